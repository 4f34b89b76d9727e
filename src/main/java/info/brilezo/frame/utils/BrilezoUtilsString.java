/*
 * Two static string helpers: one capitalizes the first character, the other checks a card number
 * with the Luhn checksum.
 */
package info.brilezo.frame.utils;

public class BrilezoUtilsString {

    /**
     * 首字母大写
     */
    public static String upperCaseFirst(String str) {
        // Null and empty strings come back unchanged.
        if (str == null || str.isEmpty()) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * 银行卡号校验（Luhn算法）：从右向左，偶数位乘2（大于9减9），总和能被10整除
     */
    public static boolean isBankCard(String cardNo) {
        // Only 12 to 19 ASCII digits pass; anything else returns false before summing.
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, j = 0; i >= 0; i--, j++) {
            int k = cardNo.charAt(i) - '0';
            // j counts from the rightmost digit, so odd j marks every second digit from the right;
            // e.g. a 7 there becomes 14, then 5.
            if (j % 2 == 1) {
                k *= 2;
                if (k > 9) {
                    k -= 9;
                }
            }
            sum += k;
        }
        return sum % 10 == 0;
    }
}
