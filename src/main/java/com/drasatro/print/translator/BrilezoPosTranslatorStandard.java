/*
 * Builds a printer byte stream by appending the command bytes from BrilezoPrintHelper and
 * BrilezoImageHelper to bs, which getResult returns and clear empties. Column text is measured in
 * GBK bytes multiplied by the factor that setFont stores in size, so when size is 2 each byte of
 * text takes two units of a column's width. addString fills one column without a line end.
 * addStringLn ends the row and then prints what each of its columns overflowed, using lastList and
 * hasNext as shared state. printTimes wraps the buffer into numbered copies, each ending with a
 * cut.
 */
package com.drasatro.print.translator;

import com.drasatro.print.core.BrilezoPrintTranslator;
import com.drasatro.utils.BrilezoImageHelper;
import com.drasatro.utils.BrilezoPrintHelper;

import info.brilezo.frame.reflection.BrilezoClassParser;
import info.brilezo.frame.utils.BrilezoUtilsArray;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrilezoPosTranslatorStandard implements BrilezoPrintTranslator {
    /**
     * Width factor, 1 or 2 after setFont. It starts at 0, and doWithString divides by it, so
     * setFont must run before any text is added.
     */
    protected int size;

    /**
     * Accumulated output, reassigned only once a helper call has returned, so a failing step
     * inside a try leaves it unchanged.
     */
    protected byte[] bs = new byte[0];
    protected HashMap<String, Method> methodMap = BrilezoClassParser.createMethodMap(BrilezoPrintHelper.class, "getFont_");
    protected StringBuilder valueBuilder = new StringBuilder();
    /**
     * Holds one entry per column since the last line end, with the text still owed (empty if it
     * fit).
     */
    protected List<AddData> lastList = new ArrayList<>();
    /**
     * Raised when an overflowing column's remainder shrank; drives the continuation loop in
     * addStringLn.
     */
    protected boolean hasNext = false;

    @Override
    public void setRight() {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setRight());
    }

    @Override
    public void setLineSpace(int space) {
    }

    @Override
    public void setLeft() {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setLeft());
    }

    @Override
    public void setFont(int size) {
        if (size != 1 && size != 3) {
            this.size = 2;
        } else {
            this.size = 1;
        }
        // Sizes 1 and 3 give factor 1 and all others give 2, but the command bytes come from
        // getFont_<size> with the raw value.
        bs = BrilezoUtilsArray.combineArray(bs, (byte[]) BrilezoClassParser.invoke(methodMap.get("getFont_" + size), BrilezoPrintHelper.getInstance()));
    }

    @Override
    public void setCenter() {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setCenter());
    }

    @Override
    public void scroll(int length) {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().goPaper(length));
    }

    /**
     * Example at factor 1 with two left-aligned 4-wide columns 'abcdef' and 'xy': the first line
     * is 'abcd' and 'xy  ', the next is 'ef  ' and four spaces.
     */
    @Override
    public void addStringLn(String align, int length, String str) {
        try {
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().printString(doWithString(new AddData(align, length, str))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        while (hasNext) {
            // Cleared first so that only overflow met during this pass requests another.
            hasNext = false;
            List<AddData> temp = lastList;
            lastList = new ArrayList<>();
            for (int i = 0; i < temp.size() - 1; i++) {
                try {
                    bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().printStringNoEnter(doWithString(temp.get(i))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().printString(doWithString(temp.get(temp.size() - 1))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Discards the entries queued by the last pass so the next row starts empty.
        lastList.clear();
    }

    @Override
    public void addString(String align, int length, String str) {
        try {
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().printStringNoEnter(doWithString(new AddData(align, length, str))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits one column to addData.length units and queues its leftover in lastList. A length of -1
     * returns the text unchanged and queues an empty entry.
     */
    protected String doWithString(AddData addData) {
        if (addData.length == -1) {
            lastList.add(new AddData(addData.align, addData.length, ""));
        } else {
            try {

                byte[] bsTemp = addData.str.getBytes("gbk");
                // Units are GBK bytes times size, e.g. 'ab' at size 2 takes 4.
                int lengthTrue = bsTemp.length * size;
                if (lengthTrue < addData.length) {
                    valueBuilder.delete(0, valueBuilder.length());
                    switch (addData.align) {
                        case "l":
                            // Padding is counted in characters of the current font, so the unit
                            // gap is divided by size and an odd unit is dropped: width 9, 'ab' at
                            // size 2 gives (9 - 4) / 2 = 2 spaces.
                            int size = (addData.length - lengthTrue) / this.size;
                            int j;
                            valueBuilder.append(addData.str);
                            for (j = 0; j < size; j++) {
                                valueBuilder.append(" ");
                            }
                            break;
                        case "c":
                            int temp = (addData.length - lengthTrue) / this.size;
                            // An odd count of spaces puts the extra one on the right.
                            int size1 = temp / 2;
                            int size2 = temp - size1;
                            int k;
                            for (k = 0; k < size1; k++) {
                                valueBuilder.append(" ");
                            }
                            valueBuilder.append(addData.str);
                            for (k = 0; k < size2; k++) {
                                valueBuilder.append(" ");
                            }
                            break;
                        case "r":
                            // This writes the local size declared in the "l" case, not the field.
                            size = (addData.length - lengthTrue) / this.size;
                            for (int k1 = 0; k1 < size; k1++) {
                                valueBuilder.append(" ");
                            }
                            valueBuilder.append(addData.str);
                            break;
                    }
                    addData.str = valueBuilder.toString();
                    // A fitting column queues an empty entry so that it prints as blank padding on
                    // continuation lines.
                    lastList.add(new AddData(addData.align, addData.length, ""));
                } else if (lengthTrue == addData.length) {
                    lastList.add(new AddData(addData.align, addData.length, ""));
                } else {
                    // Cuts at addData.length / size bytes, e.g. width 10 at size 2 keeps 'abcde'
                    // of 'abcdefg' and queues 'fg'.
                    SubString temp = subString(addData.str, addData.length / this.size);
                    addData.str = temp.content;
                    lastList.add(new AddData(addData.align, addData.length, temp.last));
                    // The remainder is compared with the unscaled byte length. A cut that takes
                    // nothing (count 0, or count 1 on half a character) therefore stops the loop.
                    hasNext = hasNext || temp.last.getBytes("gbk").length < bsTemp.length;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addData.str;
    }

    @Override
    public void addQrImage(String data) {
        try {
            // Line spacing 0 precedes the image bytes and is not restored here.
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setLineSpace(0));
            // The QR image is converted with a fixed gray value of 128.
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoImageHelper.getInstance().changeImage2PrintBytes(BrilezoImageHelper.getInstance().createQRImage2Image(data), 128));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addImage(String path, int gray) {
        String localPath;
        // An 'img::' prefix of 5 characters is removed before the file is opened.
        if (path.startsWith("img::")) {
            localPath = path.substring(5);
        } else {
            localPath = path;
        }

        //生成黑白图
        try {
            // Only IOException is caught; anything else propagates.
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().setLineSpace(0));
            bs = BrilezoUtilsArray.combineArray(bs, BrilezoImageHelper.getInstance().changeImage2PrintBytes(new File(localPath), gray));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getResult() {
        // Returns the live buffer, not a copy.
        return bs;
    }

    @Override
    public void cut() {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().cutPaper());
    }

    @Override
    public void printTimes(int amount) {
        // For two or more copies, each is font 1, goPaper(60), a centred separator numbered from
        // 1, goPaper(30), the current buffer and a cut. Otherwise only a cut is appended.
        if (amount > 1) {
            try {
                byte[] temp = new byte[0];
                for (int i = 0; i < amount; i++) {
                    temp = BrilezoUtilsArray.combineArray(temp, BrilezoPrintHelper.getInstance().getFont_1());
                    temp = BrilezoUtilsArray.combineArray(temp, BrilezoPrintHelper.getInstance().goPaper(60));
                    temp = BrilezoUtilsArray.combineArray(temp, BrilezoPrintHelper.getInstance().setCenter());
                    temp = BrilezoUtilsArray.combineArray(temp, BrilezoPrintHelper.getInstance().printString("-------------第" + (i + 1) + "联-------------"));
                    temp = BrilezoUtilsArray.combineArray(temp, BrilezoPrintHelper.getInstance().goPaper(30));
                    temp = BrilezoUtilsArray.combineArray(temp, bs);
                    temp = BrilezoUtilsArray.combineArray(temp, BrilezoPrintHelper.getInstance().cutPaper());
                }
                bs = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cut();
        }
    }

    @Override
    public void openCashbox() {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().openMoneyTank());
    }

    @Override
    public void sing() {
        bs = BrilezoUtilsArray.combineArray(bs, BrilezoPrintHelper.getInstance().sing());
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public void clear() {
        // Resets the byte buffer only.
        bs = new byte[0];
    }

    /**
     * @param str   要截取的字符串
     * @param count 要截取的字节数
     * @return 截取出的字符串与剩下的字符串
     * @throws UnsupportedEncodingException
     */
    public final static SubString subString(String str, int count) throws UnsupportedEncodingException {
        // 判断是否有中文字符, 是否刚把一个中文字符给分离。
        boolean isHalf = false;
        // Bytes with the high bit set toggle isHalf; an odd count within the first count bytes
        // marks a split character, whose first byte becomes a space and moves to the remainder.
        // Example: 'ab' plus a two-byte character with count 3 yields 'ab ' and that character.
        // count must not exceed the byte length.
        byte[] bs;
        bs = str.getBytes("gbk");
        byte[] out = new byte[count];// 存储截取字符的数组。
        int i;
        for (i = 0; i < out.length; i++) {
            out[i] = bs[i];
            if (out[i] < 0) {
                if (isHalf) {
                    isHalf = false;
                } else {
                    isHalf = true;
                }
            }
        }
        int end;
        if (isHalf) {
            out[count - 1] = ' ';
            end = count - 1;
        } else {
            end = count;
        }
        // The remainder starts at end, one byte earlier when a split byte was handed over.
        byte[] end_byte = new byte[bs.length - end];// 存储除去后的字符串。
        for (i = 0; i < end_byte.length; i++) {
            end_byte[i] = bs[end + i];
        }
        return new SubString(new String(out, "gbk"), new String(end_byte, "gbk"));
    }

}
