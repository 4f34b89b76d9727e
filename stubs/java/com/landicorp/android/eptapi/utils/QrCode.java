// Stand-in for the Landi EPT SDK's QrCode (not served by any registry): the content and error-correction level of a QR code to print.
package com.landicorp.android.eptapi.utils;

public class QrCode {
    private final String content;
    private final int ecLevel;

    public QrCode(String content, int ecLevel) {
        this.content = content;
        this.ecLevel = ecLevel;
    }

    public String getContent() {
        return content;
    }

    public int getEcLevel() {
        return ecLevel;
    }
}
