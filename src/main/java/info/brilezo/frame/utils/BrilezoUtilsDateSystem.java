/*
 * Formats and parses dates through shared SimpleDateFormat constants with dash-separated or
 * Chinese-character patterns, and builds an HH:mm:ss string from a span of seconds. A
 * SimpleDateFormat mutates one internal Calendar while it works, so each use of a shared formatter
 * locks on that Calendar, and callers passing the same instance run one at a time. Depending on
 * the method, a parse failure either yields 0 or is rethrown as a RuntimeException.
 */
package info.brilezo.frame.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BrilezoUtilsDateSystem {

	public static final SimpleDateFormat DATE_YMDHMS = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat DATE_YMDHM = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_YMD = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat DATE_MD = new SimpleDateFormat("MM-dd",
			Locale.CHINA);
	public static final SimpleDateFormat DATE_MDHM = new SimpleDateFormat(
			"MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_HM = new SimpleDateFormat(
			"HH:mm", Locale.CHINA);

	public static final SimpleDateFormat DATE_YMDHMS_CHINA = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat DATE_YMDHM_CHINA = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_YMD_CHINA = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.CHINA);
	public static final SimpleDateFormat DATE_MDHM_CHINA = new SimpleDateFormat(
			"MM月dd日 HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_DHM_CHINA = new SimpleDateFormat(
			"dd日 HH:mm", Locale.CHINA);

	/**
	 * 取得系统当前时间
	 *
	 * @return 返回字符串类型的系统当前时间
	 */
	public static String getCurrentDate() {
		return getCurrentDate(DATE_YMD_CHINA);
	}

	/**
	 * 取得系统当前时间
	 *
	 * @return 返回字符串类型的系统当前时间
	 */
	public static String getCurrentDate(SimpleDateFormat simpleDateFormat) {
		// Locking the formatter's Calendar keeps concurrent format calls on this instance from
		// interfering with each other.
		synchronized (simpleDateFormat.getCalendar()) {
			return simpleDateFormat.format(System.currentTimeMillis());
		}
	}

	/**
	 * 将long型时间变为字符串
	 *
	 * @return 返回字符串类型时间
	 */
	public static String date2String(long currentTimeMillis) {
		synchronized (DATE_YMD.getCalendar()) {
			return DATE_YMD.format(currentTimeMillis);
		}
	}

	/**
	 * 将long型时间变为字符串
	 *
	 * @return 返回字符串类型时间
	 */
	public static String date2String(long currentTimeMillis,
			SimpleDateFormat simpleDateFormat) {
		synchronized (simpleDateFormat.getCalendar()) {
			return simpleDateFormat.format(currentTimeMillis);
		}
	}

	/**
	 * 将字符串型时间变为long型时间
	 *
	 * @return 返回long型时间
	 */
	public static long string2LongDate(String currentTimeMillis) {
		return string2LongDate(currentTimeMillis, DATE_YMD_CHINA);
	}

	/**
	 * 将字符串型时间变为long型时间
	 *
	 * @return 返回long型时间
	 */
	public static long string2LongDate(String currentTimeMillis,
			SimpleDateFormat simpleDateFormat) {
		try {
			synchronized (simpleDateFormat.getCalendar()) {
				return simpleDateFormat.parse(currentTimeMillis).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable text yields 0 after the stack trace is printed, which is the same value
			// the epoch itself would give.
			return 0;
		}
	}

	/**
	 * 差值时间
	 *
	 * @return 返回 时:分:秒 格式的差值字符串
	 */
	@SuppressWarnings("static-access")
	public static String getTime(long start, long end) {
		long startLong = start;
		long endLong = end;
		// The span is treated as seconds: 3725 gives hour 1, minute 2 and second 5, so the result
		// is "01:02:05".
		long l = endLong - startLong;

		// Hours are not wrapped at 24, so 90000 seconds gives 25 hours.
		int hour = (int) (l / 60 / 60);
		int minute = (int) (l % 3600 / 60);
		int second = (int) (l % 3600 % 60);

		return unitFormat(hour) + ":" + unitFormat(minute) + ":"
				+ unitFormat(second);
	}

	/**
	 * 字符转换
	 */
	@SuppressWarnings("static-access")
	private static String unitFormat(int i) {
		String retStr = null;
		// Only 0 to 9 get a leading zero. Negative parts, which come from end before start, and
		// values of 10 or more print as they are, so -5 stays "-5".
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	// 两时间进行比较的方法

	public static int compare(Date date1, Date date2) {

		// Returns a negative number, zero or a positive number as date1 is before, equal to or
		// after date2. A null date1 throws.
		return date1.compareTo(date2);

	}

	// 字符串日期格式转换为Date型

	public static Date parseYmdhms(String date) {

		try {
			synchronized (DATE_YMDHMS.getCalendar()) {
				return DATE_YMDHMS.parse(date);
			}

		} catch (ParseException e) {

			// Unlike string2LongDate, a failure here is rethrown unchecked, with the
			// ParseException as its cause.
			throw new RuntimeException(e);

		}

	}
	
	// 字符串日期格式转换为Date型

		public static Date parseYmdhms(String format,String date) {

			// A new formatter on each call is not shared, so no lock is taken. An invalid pattern
			// makes the constructor throw IllegalArgumentException.
			SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
			try {
				return sdf.parse(date);

			} catch (ParseException e) {

				throw new RuntimeException(e);

			}

		}

	// 字符串日期格式转换为Date型

	public static Date parseYmd(String date) {

		try {
			synchronized (DATE_YMD.getCalendar()) {
				return DATE_YMD.parse(date);
			}

		} catch (ParseException e) {

			throw new RuntimeException(e);

		}
	}
	
	/**
	 * 获取php时间戳
	 */
	public static String getCurrentTimeMillisForPHP() {
		// A 13-digit millisecond string keeps its first 10 digits, which equal the whole seconds.
		// A value with a different digit count would not give seconds.
		return String.valueOf(System.currentTimeMillis()).substring(0, 10);
	}
}
