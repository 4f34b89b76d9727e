/*
 * Returns a random version 4 UUID as its 36-character hyphenated string.
 */
package info.brilezo.frame.utils;

import java.util.UUID;

public class BrilezoUtilsUuid {

    /**
     * 获取一个随机的唯一ID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
