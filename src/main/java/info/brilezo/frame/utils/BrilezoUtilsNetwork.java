/*
 * Checks whether a whole string is a dotted IPv4 address; null gives false.
 */
package info.brilezo.frame.utils;

import java.util.regex.Pattern;

public class BrilezoUtilsNetwork {

    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)");

    /**
     * 判断字符串是否为IPv4地址
     */
    public static boolean isIp(String address) {
        return address != null && IP_PATTERN.matcher(address).matches();
    }
}
