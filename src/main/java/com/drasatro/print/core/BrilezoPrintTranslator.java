/*
 * Declares the printer calls a template engine makes while building one receipt. addString adds a
 * column and stays on the line, and addStringLn adds the last column and ends the row. The other
 * calls set alignment, line spacing and font size, add QR codes or images, feed paper, cut, set
 * the copy count, or call sing.
 */
package com.drasatro.print.core;

/**
 * 小票打印翻译器：BrilezoPrintEngine解析xml时按行列调用，生成打印机指令
 */
public interface BrilezoPrintTranslator extends BrilezoBaseTranslator {

    public void setLeft();

    public void setCenter();

    public void setRight();

    public void setLineSpace(int space);

    public void setFont(int size);

    /**
     * 添加一列内容（不换行）
     *
     * @param align  对齐方式 l、c、r
     * @param length 列宽（字节），-1为不限
     */
    public void addString(String align, int length, String str);

    /**
     * 添加一行的最后一列内容并换行
     */
    public void addStringLn(String align, int length, String str);

    public void addQrImage(String data);

    /**
     * @param gray 二值化阈值
     */
    public void addImage(String path, int gray);

    public void scroll(int length);

    public void cut();

    /**
     * 打印联数
     */
    public void printTimes(int total);

    public void sing();
}
