/*
 * Turns images into printer data. createQRImage2Image renders a string as a 360 by 360 QR bitmap
 * through ZXing and Matrix2BitmapWriter, and adjustBitmap loads an image file and scales its
 * longer side to 360 pixels. The two changeBitmap2PrintBytes overloads turn a bitmap into ESC *
 * 24-dot bit-image bands. Every pixel goes through a px2Byte overload, which reduces it to gray
 * with RGB2Gray and yields 1 for dark and 0 for light. The single shared instance holds no state,
 * so calls need no particular order.
 */
package com.drasatro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BrilezoBitmapHelper {
    private static BrilezoBitmapHelper instance = new BrilezoBitmapHelper();
    private BrilezoBitmapHelper() {
    }
    public static BrilezoBitmapHelper getInstance(){
        return instance;
    }

    /**
     * The CHARACTER_SET hint makes ZXing encode non-ASCII text as UTF-8. The 360 size matches the
     * width and height that the one-argument changeBitmap2PrintBytes expects. Encoding errors
     * propagate to the caller.
     */
    public Bitmap createQRImage2Image(String url) throws Exception {
        Map<EncodeHintType, String> map = new HashMap<>();
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix bitMatrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE,
                360, 360, map);
        Bitmap bitmap = Matrix2BitmapWriter.toBitmap(bitMatrix);
        return bitmap;
    }
    /**
     * Uses the same factor on both axes, so the aspect ratio is kept: 720 by 480 gives 360/720 =
     * 0.5 and a 360 by 240 result, and images smaller than 360 are enlarged. Only a missing file
     * is caught and turned into a null return. The stream is closed in finally, after decoding has
     * finished.
     */
    public Bitmap adjustBitmap(File file){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // 得到图片的宽，高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 计算缩放比例，长边缩放到360
            float scaleWidth = 0;
            float scaleHeight = 0;
            // A square image takes the else branch, which gives the same factor either way.
            if(width > height){
                scaleWidth = (float) 360 / width;
                scaleHeight = (float) 360 / width;
            }else{
                scaleWidth = (float) 360 / height;
                scaleHeight = (float) 360 / height;
            }
            // 得到新的图片
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            return newbm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * 将图片转换成打印机二值化数组
     * @param bmp
     * @return
     */
    public byte[] changeBitmap2PrintBytes(Bitmap bmp){
        // The bitmap must be at least 360 by 360, because every coordinate is read through the
        // px2Byte overload that has no bounds check. The 16290-byte buffer is exactly 15 bands ×
        // (5 header bytes + 360 columns × 3 bytes + 1 line feed) = 15 × 1086. The elapsed time is
        // only logged.
        long str = System.currentTimeMillis();
        byte[] data = new byte[16290];
        int zijiesum = 0;//字节数组的长度变量
        //默认是360
        for(int j=0;j<360/24;j++){
            //设置模式   ESC：27 * 42 33 104 01
            data[zijiesum++] = 0x1B;
            data[zijiesum++] = 0x2A;
            data[zijiesum++] = 0x21;
            // nL and nH give the column count low byte first: 360 = 0x68 + 0x01 × 256.
            data[zijiesum++] = (byte) (360 % 0x100);
            data[zijiesum++] = (byte) (360 / 0x100);
            for(int i=0;i<360;i++){
                for(int z=0;z<3;z++){
                    byte[] by = new byte[8];
                    for(int z1=0;z1<8;z1++){
                        // Row 7 - z1 puts the topmost pixel of each 8-row group into by[7], which
                        // changePointPx turns into bit 7, so the top dot is the most significant
                        // bit of each column byte.
                        byte b = px2Byte(i, j*24+z*8+7-z1, bmp);
                        by[z1] = b;
                    }
                    data[zijiesum++] = (byte) changePointPx(by);
                }
            }
            data[zijiesum++] = 0x0A;
        }
        long end = System.currentTimeMillis();
        long to = end - str;
        Log.i("TAG", "str:"+to);
        return data;
    }

    /**
     * Variable-size version: width may be any value, height is cut to whole 24-row bands (height
     * 100 gives 4 bands, 96 rows), and pixels with gray below cutStandard print. The buffer needs
     * 3 bytes for ESC 3 0 plus 6 + 3 × width per band; for width 384 and height 48 the max picks
     * 2404 over 3 + 2 × 1158 = 2319, and unused tail bytes stay 0.
     */
    public byte[] changeBitmap2PrintBytes(Bitmap bmp, int cutStandard) {
        int valueOffset = 0;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // 3字节行距命令，每24行再加6字节命令和换行
        long length = Math.max((long) ((long) (width * height) / 8L + 100L),
                3L + (long) (height / 24) * (6L + 3L * width));
        byte[] data = new byte[(int) length];
        int zijiesum = valueOffset + 1;
        // ESC 3 0 sets the line spacing to zero so that consecutive 24-dot bands print with no gap
        // between them.
        data[valueOffset] = 0x1B;
        data[zijiesum++] = 0x33;
        data[zijiesum++] = 0x00;
        for (float j = 0; j < height / 24; ++j) {
            data[zijiesum++] = 0x1B;
            data[zijiesum++] = 0x2A;
            data[zijiesum++] = 0x21;
            // A width of 384, for example, is sent as 0x80 then 0x01.
            data[zijiesum++] = (byte) (width % 0x100);
            data[zijiesum++] = (byte) (width / 0x100);

            for (int i = 0; i < width; ++i) {
                for (int z = 0; z < 3; ++z) {
                    for (int z1 = 0; z1 < 8; ++z1) {
                        byte b = px2Byte(i, (int) (j * 24 + z * 8 + z1), bmp, cutStandard);
                        // x += x + b doubles the byte and adds b, which shifts earlier bits left.
                        // After eight passes, z1 = 0 (the top row of the group) sits in bit 7. The
                        // bytes start at zero because the array is freshly allocated.
                        data[zijiesum] += data[zijiesum] + b;
                    }

                    ++zijiesum;
                }
            }

            data[zijiesum++] = 0x0A;
        }
        return data;
    }

    private byte px2Byte(int x, int y, Bitmap bit,int cutStandard){
        byte b;
        //判断是否还超出照片范围
        if(x<bit.getWidth() && y<bit.getHeight()){
            int pixel = bit.getPixel(x, y);
            // Alpha is masked off, so a fully transparent pixel of value 0 reads as black and
            // prints as a dot.
            int red = (pixel & 0x00FF0000) >> 16;
            int green = (pixel & 0x0000FF00) >> 8;
            int blue = (pixel & 0x000000FF);
            int gray = RGB2Gray(red, green, blue);
            if(gray<cutStandard){
                b=1;
            }else{
                b=0;
            }
        }else{
            b=0;
        }
        return b;
    }

    private byte px2Byte(int x, int y, Bitmap bit){
        byte b;
        int pixel = bit.getPixel(x, y);
        int red = (pixel & 0x00FF0000) >> 16;
        int green = (pixel & 0x0000FF00) >> 8;
        int blue = (pixel & 0x000000FF);
        int gray = RGB2Gray(red, green, blue);
        if(gray<128){
            b=1;
        }else{
            b=0;
        }
        return b;
    }

    private int RGB2Gray(int r, int g, int b) {
        // The weights sum to 1, so gray stays within 0..255 and the cast truncates. For example,
        // pure red 255 gives 76, which is below 128, so it prints.
        int gray = (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);  //灰度转化公式
        return gray;
    }
    private int changePointPx(byte[] px){
        // Sets bit i for each px[i] equal to 1 and ignores any other value. For example, only
        // px[7] set gives 0x80.
        int result = 0;
        for(int i=0;i<px.length;i++){
            if(px[i]==1){
                result |= 1<<i;
            }
        }
        return result;
    }
}
