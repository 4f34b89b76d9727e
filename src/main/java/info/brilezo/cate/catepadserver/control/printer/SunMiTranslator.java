/*
 * Pads text to a fixed column width for a receipt printer and keeps the alignment and font chosen
 * by the caller. The alignment setters store 0, 1 or 2, and setFont stores the raw font mode and
 * derives a point size from it. appendSpace uses that stored font mode to decide how wide a piece
 * of text counts. It builds its result in one shared StringBuilder.
 */
package info.brilezo.cate.catepadserver.control.printer;

import com.drasatro.print.core.BrilezoPrintTranslator;

import java.io.UnsupportedEncodingException;

/**
 * 商米小票机适配类
 */

public class SunMiTranslator implements BrilezoPrintTranslator {

    // 字号大小
    private int fontSize = 24;
    // 对齐方式
    private int alignment = 1;
    // 字体模式
    private int font;

    /**
     * Reused by every appendSpace call, which empties it first; the String returned by toString
     * stays valid after the next call empties the buffer.
     */
    private StringBuilder sb = new StringBuilder();

    public SunMiTranslator(){
    }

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
    public void setLineSpace(int lineSpace) {

    }

    @Override
    public void addString(String align, int maxStrLen, String content) {

    }

    @Override
    public void setFont(int font) {
        this.font = font;
        // Font modes 2, 4 and 5 give sizes 48, 72 and 96; 1, 3 and any other value give 24. The
        // raw mode is kept in font because appendSpace uses it to choose the width rule.
        switch (font){
            case 1: fontSize = 24; break;
            case 2: fontSize = 48; break;
            case 3: fontSize = 24; break;
            case 4: fontSize = 72; break;
            case 5: fontSize = 96; break;
            default: fontSize = 24; break;
        }
    }

    @Override
    public void addStringLn(String align, int maxStrLen, String content) {}

    @Override
    public void addQrImage(String data) {}

    @Override
    public void addImage(String image, int width) {}

    @Override
    public void cut() {}

    @Override
    public void scroll(int count) {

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
    public void clear() {

    }

    @Override
    public void printTimes(int printTimes) {

    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void sing() {

    }

    /**
     * 添加空格的方法
     *
     * @param align      对齐方式
     * @param maxStrLen  最大长度
     * @param content    输入的内容
     * @return 需要输入的内容
     */
    public String appendSpace(String align, int maxStrLen, String content) {
        sb.setLength(0);
        // A maxStrLen of -1 means no padding, so content is returned exactly as given.
        if (maxStrLen == -1) {
            sb.append(content);
        } else {
            // 字符占位等于 maxstrlen长度减去输入字符串长度
            int nResult = 0;
            try {
                // 获取 GBK 编码规格的内容长度
                nResult = content.getBytes("GBK").length;
            } catch (UnsupportedEncodingException ex) {
                // If GBK is unavailable, nResult stays 0 and the text is padded as if it were
                // empty.
                ex.printStackTrace();
            }
            if (font == 1 || font == 3){
                // 英文字体下按原长度计算
            } else {
                // 中文字体模式下 字符长度是英文的一半
                nResult *= 2;
            }
            // When content is wider than maxStrLen, n is negative, so the loops add no spaces and
            // the content is not cut.
            int n = maxStrLen - nResult;

            // A value other than "l", "r" or "c" leaves the buffer empty and returns "". A null
            // align throws NullPointerException, because switching on a null String does.
            switch (align) {
                case "l":
                    // 靠左：输入的字符串后面需要补占位空格
                    sb.append(content);
                    for (int i = 0; i < n; i++) {
                        sb.append(" ");
                    }
                    break;
                case "r":
                    // 右对齐，输入的字符串前面需要补占位空格
                    for (int i = 0; i < n; i++) {
                        sb.append(" ");
                    }
                    sb.append(content);
                    break;
                case "c":
                    // 居中：前后补空格
                    int pre = n / 2;
                    int last = n - pre;
                    for (int i = 0; i < pre; i++) {
                        sb.append(" ");
                    }
                    sb.append(content);
                    for (int i = 0; i < last; i++) {
                        sb.append(" ");
                    }
                    break;
            }
        }
        return sb.toString();
    }
}
