/*
 * Turns calls from the shared print-translation interface into a queue of steps on one
 * Printer.Progress. The alignment setters only record an int. setFont, cut, addQrImage, addImage,
 * addString and addStringLn each append a Printer.Step whose doPrint runs later, when the progress
 * is executed against a printer. Steps run in the order they were added, so a setFont step
 * reformats the printer before the text steps queued after it. The font field is used both when
 * steps are queued and when they run: text methods capture it at queue time and write it back
 * inside their step, so appendSpace pads with the font that was current when the line was added.
 * getProgress is how the shown code hands the queue out; the remaining interface methods do
 * nothing or return constants.
 */
package info.brilezo.cate.catepadserver.control.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.utils.ImageTransformer;
import com.landicorp.android.eptapi.utils.QrCode;
import com.drasatro.print.core.BrilezoPrintTranslator;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LanDiTranslator implements BrilezoPrintTranslator {
    private int fontSize = 24;//默认字体大小为24号
    private int alignment = 1;//默认对齐方式为居中对齐
    /**
     * Font type from the most recent setFont call. Before any setFont call it is 0, which
     * appendSpace treats as a wide font and doubles the byte count.
     */
    private int font;//setFont时需要设置打印的字体大小
    /**
     * Buffer shared by appendSpace and control. Each call clears it first, so the returned String
     * must be taken before the next call.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Holds the queued steps. The callbacks here are empty and the protected overrides only
     * delegate to Printer.Progress, so finishing, crashing or flush errors have no handling of
     * their own.
     */
    private Printer.Progress progress = new Printer.Progress() {
        @Override
        public void doPrint(Printer printer) throws Exception {

        }

        @Override
        public void onFinish(int code) {

        }

        @Override
        public void onCrash() {

        }

        @Override
        protected Printer getPrinter() {
            return super.getPrinter();
        }

        @Override
        protected void abort() {
            super.abort();
        }

        @Override
        protected void resume() {
            super.resume();
        }

        @Override
        protected void onFlushError(int code) {
            super.onFlushError(code);
        }
    };


    /**
     * Returns the same progress object every time, so every step queued by this translator belongs
     * to one job.
     */
    public Printer.Progress getProgress() {
        return progress;
    }

    /**
     * Alignment codes are 0 left, 1 center, 2 right. They are only stored in the alignment field
     * and are not read by any queued step.
     */
    @Override
    public void setLeft() {
        alignment = 0;
    }

    @Override
    public void setCenter() {
        alignment = 1;
    }

    @Override
    public void setRight() {
        alignment = 2;
    }

    @Override
    public void setLineSpace(int i) {

    }

    @Override
    public void setFont(final int fontType) {
        // Recorded immediately rather than inside the step, so add-string calls queued after this
        // one capture the new type.
        font = fontType;
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                Printer.Format format = new Printer.Format();
                // Types 1, 3 and any unlisted value get 1x1 scale on 24-dot glyphs. Type 2 uses
                // 2x2, type 4 uses 3x3 on the smaller 16-dot glyphs, and type 5 uses 3x3 on 24-dot
                // glyphs.
                switch (fontType) {
                    case 1:
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        printer.setFormat(format);
                        break;
                    case 2:
                        format.setAscScale(Printer.Format.ASC_SC2x2);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        format.setHzScale(Printer.Format.HZ_SC2x2);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        printer.setFormat(format);
                        break;
                    case 3:
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        printer.setFormat(format);
                        break;
                    case 4:
                        format.setAscScale(Printer.Format.ASC_SC3x3);
                        format.setAscSize(Printer.Format.ASC_DOT16x8);
                        format.setHzScale(Printer.Format.HZ_SC3x3);
                        format.setHzSize(Printer.Format.HZ_DOT16x16);
                        printer.setFormat(format);
                        break;
                    case 5:
                        format.setAscScale(Printer.Format.ASC_SC3x3);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        format.setHzScale(Printer.Format.HZ_SC3x3);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        printer.setFormat(format);
                        break;
                    default:
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        printer.setFormat(format);
                        break;
                }
            }
        });
    }

    @Override
    public void scroll(int i) {

    }

    @Override
    public void cut() {
        // Queued like the other steps, so the cut happens only after everything added before it
        // has printed.
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.cutPaper();
            }
        });
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void sing() {

    }

    @Override
    public void printTimes(int i) {

    }

    @Override
    public void addQrImage(final String content) {
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                QrCode qrCode = new QrCode(content, 1);
                // Always printed centered at 384, whatever the stored alignment is.
                printer.printQrCode(Printer.Alignment.CENTER, qrCode, 384);
            }
        });
    }

    @Override
    public void addImage(final String path, int lineDot) {
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                File file = new File(path);
                // The file is checked when the step runs, not when it is queued. A missing file is
                // skipped and the job continues without the image.
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // The decoded bitmap is reduced to 1-bit image bytes before it is printed.
                    byte[] imageData = ImageTransformer.convert1BitBmp(bitmap).toByteArray();
                    printer.printImageNew(Printer.Alignment.CENTER, imageData);
                }

            }
        });


    }

    @Override
    public void addString(final String align, final int length, final String content) {
        // Captured at queue time because later setFont calls change font before this step runs.
        final int lineFont = font;
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Restores this line's font so that appendSpace, which reads the shared field,
                // pads for this line rather than for whatever setFont was queued last.
                font = lineFont;
                String text;
                text = appendSpace(align, length, content);
                // Unlike addStringLn, no newline or println follows the text.
                printer.printText(text);

            }
        });
    }

    @Override
    public void addStringLn(final String align, final int length, final String content) {
        final int lineFont = font;
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                font = lineFont;
                Printer.Alignment printAlignment = null;
                // Any code other than l, c or r falls back to left.
                switch (align) {
                    case "l":
                        printAlignment = Printer.Alignment.LEFT;
                        break;
                    case "c":
                        printAlignment = Printer.Alignment.CENTER;
                        break;
                    case "r":
                        printAlignment = Printer.Alignment.RIGHT;
                        break;
                    default:
                        printAlignment = Printer.Alignment.LEFT;
                        break;
                }
                // A length of -1 means no padding, and the printer's alignment places the text.
                // Otherwise only the spaces from appendSpace position it, and printAlignment is
                // not used.
                if (length == -1) {
                    printer.printText(printAlignment, content + "\n");
                } else {
                    String text;
                    text = appendSpace(align, length, content);
                    printer.printText(text);
                    printer.println("");
                }

            }
        });
    }


    /**
     * Pads content with spaces to length columns for align l, c or r; a length of -1 returns
     * content unchanged. Width is the GBK byte count, so each Chinese character counts 2 and each
     * ASCII character 1, and the count is doubled for any font other than 1 or 3. Example: "ab汉"
     * is 4 bytes, which becomes 8 with font 2; with length 12 and "c" the index is 4, giving two
     * spaces before and two after. If content is wider than length the index is negative and no
     * spaces are added. Any other align code returns an empty string.
     */
    public String appendSpace(String align, int length, String content) {
        sb.setLength(0);
        if (length == -1) {
            sb.append(content);
        } else {
            int lengthT = 0;
            try {
                // If GBK is not supported the width stays 0, and the whole length becomes padding.
                lengthT = content.getBytes("gbk").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (font != 1 && font != 3) {
                lengthT *= 2;
            }
            int index = length - lengthT;
            switch (align) {
                case "l":
                    sb.append(content);
                    for (int j = 0; j < index; j++) {
                        sb.append(" ");
                    }
                    break;
                case "c":
                    // Any odd spare space goes after the text. With an index of 5 there are 2
                    // spaces before and 3 after.
                    int num = index / 2;
                    for (int i = 0; i < num; i++) {
                        sb.append(" ");
                    }
                    sb.append(content);
                    for (int i = 0; i < index - num; i++) {
                        sb.append(" ");
                    }
                    break;
                case "r":
                    for (int i = 0; i < index; i++) {
                        sb.append(" ");
                    }
                    sb.append(content);
                    break;
            }

        }

        return sb.toString();
    }

    /**
     * Pads by character count instead of bytes. Scale is 24 for font types 1, 3 and unlisted
     * values, 48 for types 2 and 4, and 72 for type 5; length is in the same units as scale.
     * Example: length 384, font 2 and 4 characters give (384 - 192) / 48 = 4 spare spaces. Integer
     * truncation drops any remainder, and a negative index adds nothing. Unlike appendSpace, "l"
     * adds no trailing spaces, and an unknown align code returns "".
     */
    public String control(String align, int length, String content) {
        sb.setLength(0);
        int scale = 0;
        switch (font) {
            case 1:
                scale = 24;
                break;
            case 3:
                scale = 24;
                break;
            case 2:
                scale = 48;
                break;
            case 4:
                scale = 48;
                break;
            case 5:
                scale = 72;
                break;
            default:
                scale = 24;
                break;
        }
        int index = (int) ((length - content.length() * scale) * 1.0 / scale);
        switch (align) {
            case "l":
                sb.append(content);
                break;
            case "c":
                int num = index / 2;
                for (int i = 0; i < num; i++) {
                    sb.append(" ");
                }
                sb.append(content);
                for (int i = 0; i < index - num; i++) {
                    sb.append(" ");
                }
                break;
            case "r":
                for (int i = 0; i < index; i++) {
                    sb.append(" ");
                }
                sb.append(content);
                break;
        }
        return sb.toString();
    }

}
