/*
 * Converts text to BigDecimal and truncates values to zero, one or two decimal places, either as
 * numbers or as strings. Each string method first applies the matching floor method. The shared
 * formats and the zero constant are for callers.
 */
package info.brilezo.baseframework.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FrameUtilBigDecimal {

	public static final DecimalFormat DECIMAL_FORMAT_2 = new DecimalFormat("0.00");
	public static final DecimalFormat DECIMAL_FORMAT_1 = new DecimalFormat("0.0");
	public static final DecimalFormat DECIMAL_FORMAT_0 = new DecimalFormat("0");

	public static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal("0");

	public static BigDecimal bigDecimalFloor_0(BigDecimal bigDecimal){

		// ROUND_FLOOR rounds toward negative infinity, so 2.789 at scale 2 gives 2.78, and -2.781
		// gives -2.79.
		return bigDecimal.setScale(0, BigDecimal.ROUND_FLOOR);
	}

    public static BigDecimal bigDecimalFloor_1(BigDecimal bigDecimal){

        return bigDecimal.setScale(1, BigDecimal.ROUND_FLOOR);
    }

    public static BigDecimal bigDecimalFloor_2(BigDecimal bigDecimal){

        return bigDecimal.setScale(2, BigDecimal.ROUND_FLOOR);
    }

	public static String bigDecimal2String_0(BigDecimal bigDecimal) {

		// Because the scale is fixed first, the string keeps exactly that many decimals: 3 at
		// scale 2 becomes "3.00".
		return bigDecimalFloor_0(bigDecimal).toString();
	}

    public static String bigDecimal2String_1(BigDecimal bigDecimal) {

        return bigDecimalFloor_1(bigDecimal).toString();
    }

    public static String bigDecimal2String_2(BigDecimal bigDecimal) {

        return bigDecimalFloor_2(bigDecimal).toString();
    }

	/**
	 * Empty text is treated as zero. A null value throws from equals, and non-numeric text throws
	 * NumberFormatException from the constructor.
	 */
	public static BigDecimal getBigDecimal(String value){
		if (value.equals("")) {
			value = "0";
		}
		return new BigDecimal(value);
	}
}
