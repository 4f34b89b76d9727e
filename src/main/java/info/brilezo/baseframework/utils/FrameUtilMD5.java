/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two hex digits.
 */
package info.brilezo.baseframework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FrameUtilMD5 {

    /**
     * 字符串的MD5值（32位小写十六进制）
     */
    public static String getMD5Code(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0 to 255, so -1 prints as ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable the result is an empty string rather than an exception.
            return "";
        }
    }
}
