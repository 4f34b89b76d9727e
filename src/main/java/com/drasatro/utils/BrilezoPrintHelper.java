/*
 * Builds raw command byte arrays for a printer. ESC/POS-style sequences cover alignment, character
 * size, line spacing, paper feed, cutting, status queries, barcodes and the cash drawer, while
 * label mode uses text commands such as DIRECTION, HOME, CASHDRAWER and a complete label script.
 * Text is sent as GBK unless another encoding is given, and getPrintByteData joins a list of these
 * arrays in order into one buffer. The font fields are public mutable arrays on the single shared
 * instance, so a setter or a direct write changes what every later caller receives.
 */
package com.drasatro.utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BrilezoPrintHelper {
    private static BrilezoPrintHelper instance = new BrilezoPrintHelper();
    private BrilezoPrintHelper() {
    }
    public static BrilezoPrintHelper getInstance(){
        return instance;
    }
    // 查询打印机状态

    public byte[] getPrinterStatus(){
        byte[] nowPrinterStatus = {0x1B, 0x76};
        return nowPrinterStatus;
    }
    public byte[] autoPrinterStatus(){
        // GS a with n = 0x0F sets the four low bits of the automatic status back mask.
        byte[] nowPrinterStatus = {0x1D, 0x61, 0x0F};
        return nowPrinterStatus;
    }
    public byte[] nowPrinterStatus(byte flag){
        // DLE EOT n is the real-time status request; flag selects which status byte the printer
        // returns.
        byte[] nowPrinterStatus = {0x10, 0x04, flag};
        return nowPrinterStatus;
    }
    // 设置打印方向
    public byte[] normalDirection(){// 正常方向打印
        // ESC { n: a last byte of 0 clears upside-down mode, and the 1 used by reverseDirection
        // sets it.
        byte[] nowPrinterStatus = {0x1B, 0x7b, 0x00};
        return nowPrinterStatus;
    }

    public byte[] reverseDirection(){// 反方向打印（倒转180°）
        byte[] nowPrinterStatus = {0x1B, 0x7b, 0x01};
        return nowPrinterStatus;
    }

    public byte[] normalDirectionLabel(){// 正常方向打印标签
        byte[] nowPrinterStatus = new byte[0];
        try {
            // Label-mode commands are plain text lines ending in a newline. Here DIRECTION 1 is
            // the normal direction, and reverseDirectionLabel sends 0. An empty array is returned
            // if GBK is unavailable.
            nowPrinterStatus = "DIRECTION 1 \n".getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nowPrinterStatus;
    }

    public byte[] reverseDirectionLabel(){// 倒转180°打印标签
        byte[] nowPrinterStatus = new byte[0];
        try {
            nowPrinterStatus = "DIRECTION 0 \n".getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nowPrinterStatus;
    }

    public byte[] homeLabel(){// 归零
        byte[] nowPrinterStatus = new byte[0];
        try {
            nowPrinterStatus = "HOME \n".getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nowPrinterStatus;
    }
    // 打印蜂鸣器鸣叫
    public byte[] sing(int num){
        // The count is cast to a byte, so only its low 8 bits are sent; the last parameter stays
        // fixed at 0x09.
        byte[] sing = {0x1B, 0x42, (byte)num, 0x09};
        return sing;
    }

    public byte[] sing(){
        byte[] sing = {0x1B, 0x42, 0x01, 0x09};
        return sing;
    }
    // 打印蜂鸣器鸣叫和顶部灯闪烁
    public byte[] singAndLight(int num){
        // As in sing, num keeps only its low 8 bits, and the two trailing parameters are fixed.
        byte[] sing = {0x1B, 0x43, (byte)num, 0x09, 0x03};
        return sing;
    }

    public byte[] singAndLight(){
        byte[] sing = {0x1B, 0x43, 0x01, 0x09, 0x03};
        return sing;
    }
    /**
     * Concatenates the arrays in list order. An empty list returns null, and a one-element list
     * returns that same array rather than a copy. Each later element recopies everything gathered
     * so far into a new array.
     */
    public byte[] getPrintByteData(List<byte[]> printData){
        byte[] printByte = null;
        for (byte[] bytes : printData) {
            if(printByte == null){
                printByte = bytes;
            }else{
                printByte = combineByte(printByte, bytes);
            }
        }
        return printByte;
    }
    public byte[] cutPaper(){
        // GS V with function 'B' and a feed amount of 0.
        byte[] cutPaper = {0x1D, 'V', 'B', 0x00};
        return cutPaper;
    }
    public byte[] setLeft(){
        byte[] setLeft = {0x1B, 0x61, 0x00};
        return setLeft;
    }
    public byte[] setCenter(){
        byte[] setCenter = {0x1B, 0x61, 0x01};
        return setCenter;
    }
    public byte[] setRight(){
        byte[] setRight = {0x1B, 0x61, 0x02};
        return setRight;
    }
    //左移，中心右移
    //ESC a 0 ESC a 1,ESC a 2


    public byte[] font_1 = {0x1D, 0x21, 0x00};
    /**
     * GS ! n: the high nibble is the width multiplier minus one and the low nibble is the height
     * multiplier minus one. So 0x00 is normal, 0x11 is double width and height, 0x01 is double
     * height only, 0x22 is triple and 0x33 is quadruple.
     */
    public byte[] font_2 = {0x1D, 0x21, 0x11};

    
    public byte[] font_3 = {0x1D, 0x21, 0x01};


    public byte[] font_4 = {0x1D, 0x21, 0x22};


    public byte[] font_5 = {0x1D, 0x21, 0x33};
    public byte[] getFont_1() {
        return font_1;
    }

    public byte[] getFont_2() {
        return font_2;
    }

    public byte[] getFont_3() {
        return font_3;
    }

    public byte[] getFont_4() {
        return font_4;
    }

    public byte[] getFont_5() {
        return font_5;
    }
    public void setFont_1(byte[] font_1) {
        this.font_1 = font_1;
    }
    public void setFont_2(byte[] font_2) {
        this.font_2 = font_2;
    }
    public void setFont_3(byte[] font_3) {
        this.font_3 = font_3;
    }
    public void setFont_4(byte[] font_4) {
        this.font_4 = font_4;
    }
    public void setFont_5(byte[] font_5) {
        this.font_5 = font_5;
    }
    /**
     * This set holds the same byte values as font_1 to font_5 but in separate arrays, and it has
     * no setters.
     */
    public byte[] font_21 = {0x1D, 0x21, 0x00};
    public byte[] font_22 = {0x1D, 0x21, 0x11};

    public byte[] font_23 = {0x1D, 0x21, 0x01};

    public byte[] font_24 = {0x1D, 0x21, 0x22};

    public byte[] font_25 = {0x1D, 0x21, 0x33};
    public byte[] getFont_21() {
        return font_21;
    }

    public byte[] getFont_22() {
        return font_22;
    }

    public byte[] getFont_23() {
        return font_23;
    }

    public byte[] getFont_24() {
        return font_24;
    }

    public byte[] getFont_25() {
        return font_25;
    }


    /**
     * Each of these arrays chains four commands: ESC 3 line spacing, FS S left and right spacing
     * for two-byte characters, ESC ! print mode, and FS ! two-byte character mode. In ESC !, 0x10
     * is double height, 0x30 adds double width and 0x38 adds emphasis. In FS !, 0x08 is double
     * height and 0x0C adds double width.
     */
    public byte[] font_31 = {0x1B, 0x33, 0x09, 0x1C, 0x53, 0x04, 0x04, 0x1B, 0x21, 0x00, 0x1C, 0x21, 0x00};
    public byte[] font_32 = {0x1B, 0x33, 0x12, 0x1C, 0x53, 0x00, 0x00, 0x1B, 0x21, 0x30, 0x1C, 0x21, 0x0C};

    public byte[] font_33 = {0x1B, 0x33, 0x12, 0x1C, 0x53, 0x04, 0x04, 0x1B, 0x21, 0x10, 0x1C, 0x21, 0x08};

    public byte[] font_34 = {0x1B, 0x33, 0x12, 0x1C, 0x53, 0x02, 0x02, 0x1B, 0x21, 0x38, 0x1C, 0x21, 0x0C};
    public byte[] font_35 = {0x1B, 0x33, 0x12, 0x1C, 0x53, 0x04, 0x04, 0x1B, 0x21, 0x38, 0x1C, 0x21, 0x0C};

    public byte[] getFont_31() {
        return font_31;
    }

    public byte[] getFont_32() {
        return font_32;
    }

    public byte[] getFont_33() {
        return font_33;
    }

    public byte[] getFont_34() {
        return font_34;
    }

    public byte[] getFont_35() {
        return font_35;
    }

    public byte[] printString(String data)throws Exception{
        // Appends a newline so the printer prints and feeds one line. An unknown encoding name
        // throws UnsupportedEncodingException.
        byte[] nowPrinterStatus = (data + "\n").getBytes("GBK");
        return nowPrinterStatus;
    }
    public byte[] printString(String data, String encoding)throws Exception{
        byte[] nowPrinterStatus = (data + "\n").getBytes(encoding);
        return nowPrinterStatus;
    }
    public byte[] printStringNoEnter(String data)throws Exception{
        // No newline is added, so the following text continues on the same line.
        byte[] nowPrinterStatus = data.getBytes("GBK");
        return nowPrinterStatus;
    }

    public byte[] printBarcode(String stBarcode){// 打印条形码
        // GS k with m = 0x43 and an explicit length byte. The length byte counts characters, while
        // the copy uses bytes in the platform default charset. The content is therefore expected
        // to be single-byte characters, at most 255 of them, for the sizes to agree.
        int iLength = 4 + stBarcode.length();
        byte[] nowPrinterStatus = new byte[iLength];

        nowPrinterStatus[0] = 0x1D;
        nowPrinterStatus[1] = 0x6B;
        nowPrinterStatus[2] = 0x43;
        nowPrinterStatus[3] = (byte) stBarcode.length();

        System.arraycopy(stBarcode.getBytes(), 0, nowPrinterStatus, 4, stBarcode.getBytes().length);
        return nowPrinterStatus;
    }

    public byte[] goPaper(int goVolume){// 向前进纸
        // ESC J n feeds n units. Values above 255 are clamped to fit the single parameter byte, so
        // 300 becomes 255. Negative values are not clamped and are sent as their low 8 bits.
        goVolume = goVolume > 255 ? 255 : goVolume;
        byte[] nowPrinterStatus = {0x1B, 0x4A, (byte)goVolume};
        return nowPrinterStatus;
    }

    public byte[] setLineSpace(){// 行距默认
        byte[] nowPrinterStatus = {0x1B, 0x32};
        return nowPrinterStatus;
    }

    public byte[] setLineSpace(int spaceVolume){// 行距设置
        // ESC 3 n sets the line spacing to n units, clamped the same way as goPaper.
        spaceVolume = spaceVolume > 255 ? 255 : spaceVolume;
        byte[] nowPrinterStatus = {0x1B, 0x33, (byte)spaceVolume};
        return nowPrinterStatus;
    }
    public byte[] openMoneyTank(){// 开钱箱
        byte[] nowPrinterStatus = new byte[6];
        nowPrinterStatus[0] = 0x1B;//命令
        nowPrinterStatus[1] = 0x70;//命令
        nowPrinterStatus[2] = 0x00;//参数，钱箱0还是1
        nowPrinterStatus[3] = 0x1E;//参数，等待时间*2(30)
        nowPrinterStatus[4] = (byte) 0xFF;//参数，on时间(255)
        return nowPrinterStatus;//int,钱箱个数，on，off，doc命令
    }

    public byte[] openMoneyTankLabel(){// 开钱箱
        // Unlike the other label helpers, this returns null rather than an empty array if GBK is
        // unavailable.
        byte[] nowPrinterStatus = null;
        try {
            nowPrinterStatus = "CASHDRAWER 0, 10, 10 \n".getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nowPrinterStatus;
    }

    public StringBuffer printLabelText(List<String> stringData){
        // Produces a script for one 40 by 30 mm label: clear, density 15 and size, then one TEXT
        // line per string in font TSS24.BF2 with rotation 0 and scale 1, then PRINT 1,1, CLS and
        // EOP. Lines start at x = 10, and y steps by 30 from 10, so three strings land at y = 10,
        // 40 and 70. An empty list still produces a print of a blank label.
        int x = 10, y= 10;
        String type = "\"TSS24.BF2\"";
        StringBuffer s = new StringBuffer();
        s.append("CLS \n");
        s.append("DENSITY 15 \n");
        s.append("SIZE 40mm,30mm \n");

        for (int i = 0; i < stringData.size(); i++) {
            String stringSystem = stringData.get(i);
            stringSystem = "\"" + stringSystem + "\"";
            s.append("TEXT " + x + "," + y + "," + type + ",0,1,1," + stringSystem + " \n");
            y += 30;
        }

        s.append("PRINT 1,1 \n");
        s.append("CLS \n");
        s.append("EOP \n");
        return s;
    }

    public byte[] printLabelTextBytes(List<String> stringData){
        byte[] nowPrinterStatus = null;
        try {
            // GBK-encodes the script, and falls back to an empty array if that encoding is
            // missing.
            nowPrinterStatus = printLabelText(stringData).toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            nowPrinterStatus = new byte[0];
        }
        return nowPrinterStatus;
    }

    private byte[] combineByte(byte[] byte1, byte[] byte2) {
        // Returns a new array holding byte1 followed by byte2; neither input is changed.
        byte[] resultByte = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, resultByte, 0, byte1.length);
        System.arraycopy(byte2, 0, resultByte, byte1.length, byte2.length);
        return resultByte;
    }
}
