/*
 * Converts between epoch milliseconds and date-time text using its own Gregorian calendar
 * arithmetic, with format strings whose tokens yyyy, MM, dd, HH, mm and ss are replaced on output
 * or located by position on input. date2String shifts the instant by the default zone's offset,
 * splits it into whole days and a time of day, and then walks years and months to find the
 * calendar date. string2LongDate runs the same year and month tables the other way and removes the
 * zone offset at the end. TIME_OFF_SET is captured once when the class loads and is read only by
 * the parsing path.
 */
package info.brilezo.baseframework.utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class FrameUtilDate {

    public static final String DATE_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_YMDHM = "yyyy-MM-dd HH:mm";
    public static final String DATE_YMD = "yyyy-MM-dd";
    public static final String DATE_YMD_ = "yyyyMMdd";
    public static final String DATE_MD = "MM-dd";
    public static final String DATE_MDHM = "MM-dd HH:mm";
    public static final String DATE_HM = "HH:mm";

    public static final String DATE_YMDHMS_CHINA = "yyyy年MM月dd日 HH:mm:ss";
    public static final String DATE_YMDHM_CHINA = "yyyy年MM月dd日 HH:mm";
    public static final String DATE_YMD_CHINA = "yyyy年MM月dd日";
    public static final String DATE_MDHM_CHINA = "MM月dd日 HH:mm";
    public static final String DATE_DHM_CHINA = "dd日 HH:mm";

    /**
     * Raw offset of the default zone in milliseconds, without daylight saving, read once at class
     * load; a later change of the default zone does not update it.
     */
    public static int TIME_OFF_SET = 0;//时区偏移

    static {
        java.util.Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        TIME_OFF_SET = timeZone.getRawOffset();
    }

    public static String getCurrentDate() {

        return getCurrentDate(DATE_YMD_CHINA);
    }

    public static String getCurrentDate(String format) {

        return date2String(System.currentTimeMillis(), format);
    }

    public static Timestamp getCurrentTimeStamp() {

        return new Timestamp(System.currentTimeMillis());
    }

    public static String date2String(long time, String format) {

        // Shifts the UTC instant into local wall-clock time using the zone's full offset at that
        // instant, daylight saving included; the division then drops milliseconds, truncating
        // toward zero.
        long currentTime = time + TimeZone.getDefault().getOffset(time);
        currentTime /= 1000;//转换为秒

        int year;
        int month;
        int date;
        int hour;
        int minute;
        int second;

        // At or after the epoch, the remainders give the time of day and date ends up as whole
        // days since 1970-01-01.
        if (currentTime >= 0) {

            long timeTemp = currentTime;
            second = (int) (timeTemp % 60);
            timeTemp /= 60;
            minute = (int) (timeTemp % 60);
            timeTemp /= 60;
            hour = (int) (timeTemp % 24);
            timeTemp /= 24;
            date = (int) timeTemp;
        } else {

            // Before the epoch the remainder is negative, so adding one day moves it into range;
            // e.g. currentTime -1 gives dayTime 86399, i.e. 23:59:59, while date truncates toward
            // zero to 0.
            long dayTime = currentTime % (24 * 60 * 60) + 24 * 60 * 60;
            second = (int) Math.abs(dayTime % 60);
            minute = Math.abs((int) (dayTime / 60 % 60));
            hour = Math.abs((int) (dayTime / 3600 % 24));
            date = (int) (currentTime / 3600 / 24);
        }

        year = 1970;
        if (currentTime >= 0) {

            // dateTemp is the day index where the next year starts and datePre the index where the
            // current year starts; e.g. date 365 advances once, to 1971 with datePre 365.
            int dateTemp = 365;
            int datePre = 0;
            while (dateTemp <= date) {

                datePre = dateTemp;
                year++;

                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    dateTemp += 366;
                } else {
                    dateTemp += 365;
                }
            }

            month = 1;
            // Same walk over months, with dateTemp as the first day index after the current month,
            // starting from January's 31 days.
            dateTemp = datePre + 31;
            while (dateTemp <= date) {

                datePre = dateTemp;
                month++;
                if (month == 2) {
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        dateTemp += 29;
                    } else {
                        dateTemp += 28;
                    }
                } else if (month > 2 && month < 8) {
                    // March to July: odd months get 31 days, even months 30.
                    dateTemp += 30 + (month % 2);
                } else {
                    // August to December: even months get 31 days, odd months 30, so July and
                    // August both have 31.
                    dateTemp += 31 - (month % 2);
                }
            }
            // E.g. date 365 with datePre 365 gives January 1st.
            date = date - datePre + 1;//日期从1开始
        } else {

            // Walks years backward from 1970 until dateTemp, the negative start index of the year,
            // drops below date; e.g. date 0 stops at 1969 with datePre -365.
            int dateTemp = 0;
            int datePre = 0;
            while (date <= dateTemp) {

                year--;

                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    dateTemp -= 366;
                } else {
                    dateTemp -= 365;
                }
                datePre = dateTemp;
            }

            month = 1;
            date = date - datePre;
            dateTemp = 31;
            datePre = 0;
            while (dateTemp < date) {

                datePre = dateTemp;
                month++;
                if (month == 2) {
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        dateTemp += 29;
                    } else {
                        dateTemp += 28;
                    }
                } else if (month > 2 && month < 8) {
                    dateTemp += 30 + (month % 2);
                } else {
                    dateTemp += 31 - (month % 2);
                }
            }

            // Traces: -86400 s gives date 364 and datePre 334, taking this branch for day 31 at
            // 00:00; -1 s gives date 365 and takes the other branch, also day 31.
            if (currentTime % (60 * 60 * 24) == 0) {

                date = date - datePre + 1;//日期从1开始
            } else {

                date = date - datePre;
            }
        }


        // Each token is replaced as a regular expression in this order, with case keeping MM
        // (month) apart from mm (minute); every field except the year is zero-padded to two
        // digits, and other text in the format is kept, so DATE_YMD_CHINA yields e.g. 2024年03月05日.
        return format.replaceAll("yyyy", String.valueOf(year))
                .replaceAll("MM", String.format("%02d", month))
                .replaceAll("dd", String.format("%02d", date))
                .replaceAll("HH", String.format("%02d", hour))
                .replaceAll("mm", String.format("%02d", minute))
                .replaceAll("ss", String.format("%02d", second));
    }

    public static String date2String(long time) {

        return date2String(time, DATE_YMD);
    }

    public static String date2String(Timestamp time) {

        return date2String(time.getTime(), DATE_YMDHMS);
    }

    public static Timestamp string2TimeStamp(String time) {

        // Timestamp.valueOf accepts yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException for other text.
        return Timestamp.valueOf(time);
    }

    public static long string2LongDate(String time) {

        return string2LongDate(time, DATE_YMD_CHINA);
    }

    public static long string2LongDate(String time, String format) {

        int year = 0;
        int month = 0;
        int date = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        long allDate = 0;//总天数
        long allSecond = 0;//额外的秒数

        // Each token's index in the format is used directly as its character position in the
        // input, so the input must have the same width before every field as the format, as with
        // the defaults where 年, 月 and 日 take one character each.
        int indexOfYear = format.indexOf("yyyy");
        int indexOfMonth = format.indexOf("MM");
        int indexOfDay = format.indexOf("dd");
        int indexOfHour = format.indexOf("HH");
        int indexOfMinute = format.indexOf("mm");
        int indexOfSecond = format.indexOf("ss");
        int yearTemp = 1970;
        // Fields are read in nested order: a month only after a year, a day only after a month,
        // and so on, so a missing field leaves every later one at zero. Only the start of a field
        // is checked, so input cut short inside a field makes substring throw, and non-digits make
        // parseInt throw NumberFormatException.
        if (indexOfYear != -1 && indexOfYear < time.length()) {//获取年

            year = Integer.parseInt(time.substring(indexOfYear, indexOfYear + 4), 10);
            // Counts whole-year days between 1970 and the parsed year, negative before 1970; e.g.
            // 2024 spans 54 years with 13 leap years, 19723 days.
            if (year - yearTemp < 0) {

                while (year < yearTemp) {
                    yearTemp--;
                    if (yearTemp % 4 == 0 && yearTemp % 100 != 0 || yearTemp % 400 == 0) {
                        allDate -= 366;
                    } else {
                        allDate -= 365;
                    }
                }
            } else {

                while (yearTemp < year) {
                    if (yearTemp % 4 == 0 && yearTemp % 100 != 0 || yearTemp % 400 == 0) {
                        allDate += 366;
                    } else {
                        allDate += 365;
                    }
                    yearTemp++;
                }
            }

            if (indexOfMonth != -1 && indexOfMonth < time.length()) {//获取月

                month = Integer.parseInt(time.substring(indexOfMonth, indexOfMonth + 2), 10);

                int monthTemp = 1;

                // Adds the lengths of all months before the parsed one, with February following
                // the parsed year; March 2024 adds 31 + 29 = 60.
                while (monthTemp < month) {

                    if (monthTemp == 1) {
                        allDate += 31;
                    } else if (monthTemp == 2) {
                        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                            allDate += 29;
                        } else {
                            allDate += 28;
                        }
                    } else if (monthTemp > 2 && monthTemp < 8) {
                        allDate += 30 + (monthTemp % 2);
                    } else {
                        allDate += 31 - (monthTemp % 2);
                    }

                    monthTemp++;
                }

                if (indexOfDay != -1 && indexOfDay < time.length()) {//获取日

                    date = Integer.parseInt(time.substring(indexOfDay, indexOfDay + 2), 10);

                    // Days are one-based in the text, so day 05 adds 4; 2024年03月05日 reaches 19787
                    // days.
                    allDate = allDate + date - 1;
                    if (indexOfHour != -1 && indexOfHour < time.length()) {//获取时

                        hour = Integer.parseInt(time.substring(indexOfHour, indexOfHour + 2), 10);

                        allSecond += hour * 60 * 60;

                        if (indexOfMinute != -1 && indexOfMinute < time.length()) {//获取分

                            minute = Integer.parseInt(time.substring(indexOfMinute, indexOfMinute + 2), 10);

                            allSecond += minute * 60;
                            if (indexOfSecond != -1 && indexOfSecond < time.length()) {//获取秒

                                second = Integer.parseInt(time.substring(indexOfSecond, indexOfSecond + 2), 10);

                                allSecond += second;

                            }
                        }
                    }
                }
            }
        }

        // The total so far is the local wall-clock time read as if it were UTC.
        allSecond = allSecond + allDate * 24 * 60 *60 ;
        allSecond = allSecond * 1000;//毫秒级
        // Subtracting the raw offset first approximates the real UTC instant, so getOffset picks
        // the daylight-saving state in force there; that full offset is then removed.
        allSecond -= TimeZone.getDefault().getOffset(allSecond - TIME_OFF_SET);//时区修正

        return allSecond;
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

        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }
}
