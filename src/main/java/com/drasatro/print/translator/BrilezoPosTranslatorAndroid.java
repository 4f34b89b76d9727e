/*
 * Appends image data to the inherited byte buffer bs: each method first adds zero line spacing,
 * then the bitmap rendered as print bytes.
 */
package com.drasatro.print.translator;

import com.drasatro.utils.BrilezoBitmapHelper;
import com.drasatro.utils.BrilezoPrintHelper;

import info.brilezo.frame.utils.BrilezoUtilsArray;

import java.io.File;

public class BrilezoPosTranslatorAndroid extends BrilezoPosTranslator {
    @Override
    public void addQrImage(String data) {
        try {
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setLineSpace(0));
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoBitmapHelper.getInstance().changeBitmap2PrintBytes(BrilezoBitmapHelper.getInstance().createQRImage2Image(data)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addImage(String path, int gray) {
        String localPath;
        // A leading img:: prefix of five characters is cut off, so img::/a.png becomes /a.png;
        // other paths are used as given.
        if (path.startsWith("img::")) {
            localPath = path.substring(5);
        } else {
            localPath = path;
        }

        //生成黑白图
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setLineSpace(0));
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoBitmapHelper.getInstance().changeBitmap2PrintBytes(BrilezoBitmapHelper.getInstance().adjustBitmap(new File(localPath)), gray));
    }
}
