// Stand-in for the Landi EPT SDK's ImageTransformer (not served by any registry): turns a bitmap into a 1-bit (black/white) BMP file.
package com.landicorp.android.eptapi.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class ImageTransformer {

    public static ByteArrayOutputStream convert1BitBmp(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int rowSize = ((width + 31) / 32) * 4;
        int dataOffset = 14 + 40 + 8;
        int fileSize = dataOffset + rowSize * height;
        ByteArrayOutputStream out = new ByteArrayOutputStream(fileSize);
        // 文件头
        out.write('B');
        out.write('M');
        writeInt(out, fileSize);
        writeInt(out, 0);
        writeInt(out, dataOffset);
        // 信息头
        writeInt(out, 40);
        writeInt(out, width);
        writeInt(out, height);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, 0);
        writeInt(out, rowSize * height);
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 2);
        writeInt(out, 0);
        // 调色板：0 黑，1 白
        writeInt(out, 0x00000000);
        writeInt(out, 0x00FFFFFF);
        // 像素自下而上，每行补齐到 4 字节
        byte[] row = new byte[rowSize];
        for (int y = height - 1; y >= 0; y--) {
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                boolean white = Color.alpha(pixel) < 128 || gray >= 128;
                if (white) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            out.write(row, 0, rowSize);
        }
        return out;
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }
}
