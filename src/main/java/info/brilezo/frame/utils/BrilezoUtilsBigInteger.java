/*
 * Holds BigInteger constants and a parser that treats an empty string as zero.
 */
package info.brilezo.frame.utils;

import java.math.BigInteger;

public class BrilezoUtilsBigInteger {
    public static final BigInteger BIG_INTEGER_ZERO = new BigInteger("0");
    public static final BigInteger BIG_INTEGER_ONE = new BigInteger("1");


    /**
     * Other text goes to the BigInteger constructor unchanged, so non-numeric input throws
     * NumberFormatException and null throws NullPointerException.
     */
    public static BigInteger getBigInteger(String string) {
        String mString = string.equals("") ? "0" : string;
        return new BigInteger(mString);
    }
}
