/*
 * Builds a row-major int array the size of the matrix and hands it to Bitmap.createBitmap in one
 * call. Cell (x, y) goes to index y * width + x, so in a 3-wide matrix, cell (2, 1) lands at index
 * 5.
 */
package com.drasatro.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;

/**
 * 二维码矩阵转安卓图片（黑点为黑色，其余为白色）
 */
public class Matrix2BitmapWriter {

    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
