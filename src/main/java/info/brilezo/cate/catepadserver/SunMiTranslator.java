/*
 * Holds printer formatting state behind the BrilezoPrintTranslator interface: alignment, font type
 * and font size. Most output methods have empty bodies, getResult returns null and isLabel returns
 * false. appendSpace pads text to a column width counted in GBK bytes, and it doubles that count
 * unless setFont chose type 1 or 3.
 */
package info.brilezo.cate.catepadserver;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.drasatro.print.core.BrilezoPrintTranslator;

import java.io.UnsupportedEncodingException;

public class SunMiTranslator implements BrilezoPrintTranslator {
    private int fontSize = 24;
    /**
     * Starts at 0, so appendSpace doubles widths until setFont picks type 1 or 3.
     */
    private int font;
    private int alignment = 1;
    private StringBuilder sb = new StringBuilder();

    public SunMiTranslator() {
    }

    public void setLeft() {
        this.alignment = 0;
    }

    public void setCenter() {
        this.alignment = 1;
    }

    public void setRight() {
        this.alignment = 2;
    }

    public void setLineSpace(int lineSpace) {
    }

    /**
     * Types 1 and 3, and any unknown type, give size 24; types 2, 4 and 5 give 48, 72 and 96.
     */
    public void setFont(int fontType) {
        this.font = fontType;
        switch(fontType) {
            case 1:
                this.fontSize = 24;
                break;
            case 2:
                this.fontSize = 48;
                break;
            case 3:
                this.fontSize = 24;
                break;
            case 4:
                this.fontSize = 72;
                break;
            case 5:
                this.fontSize = 96;
                break;
            default:
                this.fontSize = 24;
        }

    }

    public void addStringLn(String text, int leftMargin, String align) {
    }

    public void addString(String text, int leftMargin, String align) {
    }

    public void addImage(String path, int fontType) {
    }

    public void addQrImage(String url) {
    }

    public void printTimes(int times) {
    }

    public void sing() {
    }

    public void scroll(int row) {
    }

    public void cut() {
    }

    public void clear() {
    }

    public void openCashbox() {
    }

    public boolean isLabel() {
        return false;
    }

    public Object getResult() {
        return null;
    }

    /**
     * Pads origin with spaces to totalLenth byte columns, or returns it unchanged when totalLenth
     * is -1. Text that is already wider is neither padded nor cut. align must be non-null, since a
     * String switch on null throws.
     */
    public String appendSpace(String align, int totalLenth, String origin) {
        String textString = null;
        // The buffer is shared by every call on this instance, so it is emptied before each use.
        this.sb.setLength(0);
        int originLenth;
        if (totalLenth == -1) {
            this.sb.append(origin);
            textString = this.sb.toString();
        } else {
            originLenth = 0;

            try {
                // If GBK is unsupported, the width stays 0 and all of totalLenth becomes padding.
                originLenth = origin.getBytes("gbk").length;
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }

            // fonts other than 1 and 3 are printed at double width
            if (this.font != 1 && this.font != 3) {
                originLenth *= 2;
            }

            // Example: 3 GBK bytes under font 2 count as 6, so a totalLenth of 10 leaves 4 spaces.
            int spaceLenth = totalLenth - originLenth;
            int alignType = -1;
            // Any other align value leaves alignType at -1, which matches no case below, so an
            // empty string is returned.
            switch(align) {
                case "c":
                    alignType = 1;
                    break;
                case "l":
                    alignType = 0;
                    break;
                case "r":
                    alignType = 2;
            }

            switch(alignType) {
                case 0:
                    this.sb.append(origin);

                    for(int i = 0; i < spaceLenth; ++i) {
                        this.sb.append(" ");
                    }
                    break;
                case 1:
                    // Odd padding puts the extra space on the right: 5 spaces split into 2 on the
                    // left and 3 on the right.
                    int leftLenth = spaceLenth / 2;
                    int rightLenth = spaceLenth - leftLenth;

                    int k;
                    for(k = 0; k < leftLenth; ++k) {
                        this.sb.append(" ");
                    }

                    this.sb.append(origin);

                    for(k = 0; k < rightLenth; ++k) {
                        this.sb.append(" ");
                    }
                    break;
                case 2:
                    for(k = 0; k < spaceLenth; ++k) {
                        this.sb.append(" ");
                    }

                    this.sb.append(origin);
            }

            textString = this.sb.toString();
        }

        return textString;
    }
}
