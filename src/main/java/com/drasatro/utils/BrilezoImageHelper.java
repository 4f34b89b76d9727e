/*
 * Turns pictures into printer bitmap commands without Android classes. createQRImage2Image renders
 * text as a black-on-white QR image. changeImage2PrintBytes thresholds an image by luminance and
 * packs it into bands 24 dots high, each band made of a command header, three bytes per column and
 * a line feed. The File overload reads the file with ImageIO and passes the result on.
 */
package com.drasatro.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 图片转打印指令（非安卓环境，安卓使用BrilezoBitmapHelper）
 */
public class BrilezoImageHelper {
    private static BrilezoImageHelper instance = new BrilezoImageHelper();

    private BrilezoImageHelper() {
    }

    public static BrilezoImageHelper getInstance() {
        return instance;
    }

    /**
     * 生成360*360的二维码图片
     */
    public BufferedImage createQRImage2Image(String data) throws Exception {
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The image below takes its size from the returned matrix, and the text is encoded as
        // UTF-8 through the hint.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, 360, 360, hints);
        BufferedImage image = new BufferedImage(bitMatrix.getWidth(), bitMatrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bitMatrix.getWidth(); x++) {
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                // A set matrix cell becomes a black pixel and anything else becomes white; x is
                // the column and y the row.
                image.setRGB(x, y, bitMatrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }

    public byte[] changeImage2PrintBytes(File file, int gray) throws IOException {
        // Read errors surface as IOException from ImageIO.read.
        return changeImage2PrintBytes(ImageIO.read(file), gray);
    }

    /**
     * 图片二值化后转为24点双密度位图指令（ESC * 33），每24行一段
     *
     * @param gray 灰度低于此值的点打印
     */
    public byte[] changeImage2PrintBytes(BufferedImage image, int gray) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Rounds up to whole bands. A height of 50 gives (50 + 23) / 24 = 3 bands, and the last
        // band is padded with blank rows.
        int lines = (height + 23) / 24;
        // Each band needs 5 header bytes, 3 bytes per column and 1 line feed, hence 6 + width * 3.
        // A width of 360 with 3 bands takes 3 * 1086 = 3258 bytes.
        byte[] data = new byte[lines * (6 + width * 3)];
        int index = 0;
        for (int line = 0; line < lines; line++) {
            data[index++] = 0x1B;
            data[index++] = 0x2A;
            data[index++] = 0x21;
            // The width goes out low byte first: 360 is sent as 0x68 and then 0x01.
            data[index++] = (byte) (width % 0x100);
            data[index++] = (byte) (width / 0x100);
            for (int x = 0; x < width; x++) {
                // Three bytes cover the 24 vertical dots of one column, and the top 8 dots come
                // first.
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        // Gives the image row for this bit; in band 1, byte k = 2, bit 5 is row 24
                        // + 16 + 5 = 45.
                        int y = line * 24 + k * 8 + bit;
                        // Rows past the bottom of the image stay 0, which is what pads the last
                        // band.
                        if (y < height && isBlack(image.getRGB(x, y), gray)) {
                            // The top dot of each byte is its most significant bit: bit 0 sets
                            // 0x80 and bit 7 sets 0x01.
                            b |= 0x80 >> bit;
                        }
                    }
                    data[index++] = (byte) b;
                }
            }
            data[index++] = 0x0A;
        }
        return data;
    }

    private boolean isBlack(int rgb, int gray) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Weighted luminance, cut to an int. A pure red pixel gives 0.299 * 255 = 76, so it prints
        // when gray is 128 and stays blank when gray is 60.
        return (int) (0.299 * r + 0.587 * g + 0.114 * b) < gray;
    }
}
