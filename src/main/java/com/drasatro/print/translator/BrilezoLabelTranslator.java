/*
 * Collects text printer commands in a StringBuilder, one newline-ended command per call, and
 * encodes them to bytes on request. Calls append to one shared buffer, so their order is the
 * command order; getResult leaves the buffer intact, and only clear empties it.
 */
package com.drasatro.print.translator;

import com.drasatro.print.core.BrilezoBaseTranslator;

import java.io.UnsupportedEncodingException;

public class BrilezoLabelTranslator implements BrilezoBaseTranslator {
    private StringBuilder sb = new StringBuilder();

    @Override
    public byte[] getResult() {
        byte[] bytes;
        try {
            // Encodes as GBK; if the runtime lacks that charset, the platform default encoding is
            // used instead.
            bytes = sb.toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            bytes = sb.toString().getBytes();
        }
        return bytes;
    }

    @Override
    public boolean isLabel() {
        return true;
    }

    @Override
    public void openCashbox() {
        sb.append("CASHDRAWER 0, 10, 10 \n");
    }

    public void setSize(int width, int length) {
        sb.append("SIZE ").append(width).append("mm,").append(length).append("mm \n");
    }

    public void text(int x, int y, String textName, int rotation, int xScale, int yScale, String data) {
        sb.append("TEXT ").append(x).append(",").append(y).append(",\"").append(textName).append("\",").append(rotation).append(",").append(xScale).append(",").append(yScale).append(",\"").append(data).append("\"\n");
    }

    /**
     * Unlike the other overload, writes one scale value where that one writes separate x and y
     * scales.
     */
    public void text(int x, int y, String textName, int rotation, String xScale, String data) {
        sb.append("TEXT ").append(x).append(",").append(y).append(",\"").append(textName).append("\",").append(rotation).append(",").append(xScale).append(",\"").append(data).append("\"\n");
    }

    public void print(int amount) {
        sb.append("PRINT 1,").append(amount).append(" \n");
        sb.append("CLS \n");
        sb.append("EOP \n");
    }

    @Override
    public void clear() {
        sb.delete(0, sb.length());
    }
}
