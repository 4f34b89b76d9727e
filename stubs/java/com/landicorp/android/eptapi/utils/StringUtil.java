// Stand-in for the Landi EPT SDK's StringUtil (not served by any registry): GBK encoding for the device's text.
package com.landicorp.android.eptapi.utils;

import java.nio.charset.Charset;

public class StringUtil {

    public static byte[] getGBK(String str) {
        return str == null ? new byte[0] : str.getBytes(Charset.forName("GBK"));
    }
}
