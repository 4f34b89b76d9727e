/*
 * Date formatting and parsing helpers built on shared SimpleDateFormat instances fixed to
 * Locale.CHINA. Since a SimpleDateFormat keeps mutable state in its Calendar, each helper that
 * uses a shared instance locks that instance's Calendar around the format or parse, so calls on
 * the same formatter run one at a time. Parse failures either return 0 or are rethrown as
 * RuntimeException, depending on the method.
 */
package info.brilezo.baseframework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FrameUtilDate2 {

    /**
     * These instances are shared across threads; code that uses the fields directly, outside the
     * synchronized helpers, gets no locking.
     */
    public static final SimpleDateFormat DATE_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DATE_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DATE_YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_MD = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DATE_MDHM = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DATE_HM = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static final SimpleDateFormat DATE_YMDHMS_CHINA = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DATE_YMDHM_CHINA = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DATE_YMD_CHINA = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat DATE_MDHM_CHINA = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DATE_DHM_CHINA = new SimpleDateFormat("dd日 HH:mm", Locale.CHINA);

    public static String getCurrentDate() {

        return getCurrentDate(DATE_YMD_CHINA);
    }

    public static String getCurrentDate(SimpleDateFormat dateFormat) {

        synchronized (dateFormat.getCalendar()) {
            // DateFormat.format(Object) takes a Number as epoch milliseconds and renders it in the
            // formatter's time zone.
            return dateFormat.format(System.currentTimeMillis());
        }
    }

    public static String date2String(long time) {
        synchronized (DATE_YMD.getCalendar()) {
            return DATE_YMD.format(time);
        }
    }

    public static String date2String(long time, SimpleDateFormat dateFormat) {
        synchronized (dateFormat.getCalendar()) {
            return dateFormat.format(time);
        }
    }

    public static long string2LongDate(String time) {

        return string2LongDate(time, DATE_YMD_CHINA);
    }

    public static long string2LongDate(String time, SimpleDateFormat dateFormat) {

        try {
            synchronized (dateFormat.getCalendar()) {
                Date date = dateFormat.parse(time);
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException; 0 is also the epoch instant, so this result alone
        // does not tell failure from 1970-01-01 00:00:00 UTC.
        return 0;
    }

    /**
     * 获取两秒之间的时间间隔（小时:分钟:秒）
     *
     * @param startTime 开始的时间
     * @param endTime   结束的时间
     * @return 用":"分隔的两个时间间隔
     */
    public static String getTime(long startTime, long endTime) {
        // Hours are not wrapped at 24; a difference of 90061 gives 25:01:01.
        long compare = endTime - startTime;//相差的秒数

        int hour = (int) (compare / 3600);
        int minute = (int) (compare % 3600) / 60;
        int second = (int) (compare % 3600) % 60;

        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(int i) {
        String retStr = null;
        // Pads only 0 to 9; negative values and values of 10 or more are printed unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static int compare(Date fromData, Date toDate) {
        // Negative if fromData is earlier, zero if equal, positive if later.
        return fromData.compareTo(toDate);
    }

    public static Date parseYmdhms(String date) {
        try {
            synchronized (DATE_YMDHMS.getCalendar()) {
                return DATE_YMDHMS.parse(date);
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static Date parseYmdhms(String fmt, String date) {
        // A new formatter for each call, so no lock is needed; fmt takes SimpleDateFormat pattern
        // letters.
        SimpleDateFormat formatter = new SimpleDateFormat(fmt, Locale.CHINA);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static Date parseYmd(String date) {
        try {
            synchronized (DATE_YMD.getCalendar()) {
                return DATE_YMD.parse(date);
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getCurrentTimeMillisForPHP() {

        // The first ten digits of the millisecond count are the whole seconds since the epoch, as
        // long as that count is 13 digits long.
        return String.valueOf(System.currentTimeMillis()).substring(0, 10);
    }
}
