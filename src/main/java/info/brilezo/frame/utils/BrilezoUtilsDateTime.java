/*
 * Converts between epoch milliseconds and date text in the JVM default time zone without a JDK
 * formatter. date2String counts whole years and then months from 1970-01-01, forward or backward,
 * and fills a pattern in which only yyyy, MM, dd, HH, mm and ss carry meaning. string2LongDate
 * reads fields at those token positions, sums year and month lengths into a day count and removes
 * the zone offset. The class-load block fills TIME_OFF_SET, which only the parse path reads.
 */
package info.brilezo.frame.utils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Application Common Utils - Time
 */
public class BrilezoUtilsDateTime {

    public static final String DATE_YMD_ = "yyyyMMdd";
    public static final String DATE_YMD = "yyyy-MM-dd";
    public static final String DATE_MD = "MM-dd";
    public static final String DATE_YMDHM = "yyyy-MM-dd HH:mm";
    public static final String DATE_MDHM = "MM-dd HH:mm";
    public static final String DATE_HM = "HH:mm";
    public static final String DATE_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_YMD_CHINA = "yyyy年MM月dd日";
    public static final String DATE_YMDHM_CHINA = "yyyy年MM月dd日 HH:mm";
    public static final String DATE_MDHM_CHINA = "MM月dd日 HH:mm";
    public static final String DATE_DHM_CHINA = "dd日 HH:mm";
    public static final String DATE_YMDHMS_CHINA = "yyyy年MM月dd日 HH:mm:ss";



    /*系统当前时间的偏移时间，毫秒为单位*/
    public static int TIME_OFF_SET = 0;
    /*构建Java语言的时间转换、格式化工具类，基础字符串格式为 ：yyyy-MM-dd HH:MM:SS*/
    static{//初始化静态属性 - 用于计算时区
        // Runs once at class load; the raw offset ignores daylight saving, and since the field is
        // public and not final, a later assignment changes every later string2LongDate result.
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        //所处时区与标准时间的时差值，毫秒为单位
        TIME_OFF_SET = timeZone.getRawOffset();
    }


    public static String getCurrentDate(){
        return getCurrentDate(DATE_YMD_CHINA);
    }

    /**
     * 获取当前系统时间的 自定义格式时间戳
     * @param format 自定义格式
     * @return yyyy年MM月dd日 yyyy-MM-dd yyyy-MM
     */
    public static String getCurrentDate(String format){
        return date2String(System.currentTimeMillis(),format);
    }

    /**
     * 获取当前系统时间戳
     */
    public static Timestamp getCurrentTimestamp(){
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * date日期转换为字符串
     * @param timeMillis 精确日期
     * @param format 格式
     * @return 返回字符串日期
     */
    public static String date2String(long timeMillis, String format){
        // Moves to local wall-clock millis using the offset at that instant, daylight saving
        // included, so every field below is local.
        long times = timeMillis +TimeZone.getDefault().getOffset(timeMillis);
        long date = times/1000;//时间的秒单位最低值
        int second;
        int minute;
        int hour;
        int goDays;//计数实体总天数
        int day;//总天数经减法计算之后每天的值
        int nowYear = 1970;
        int nowMonth = 1;
        if(date >=0) {
            //存在多出的毫秒，向秒数进位
            if (times % 1000 != 0)
                date++;
            // Leftover milliseconds were rounded up into the next second, so 999 ms past local
            // midnight formats as 00:00:01.
            second = (int) (date % 60);
            minute = (int) (date / 60 % 60);
            hour = (int) (date / 3600 % 24);
            goDays = (int)(date /3600/24);//已经过的天数
            int days = 365;//总天数
            int midDays = 0;
            // days is the running total at the end of nowYear and midDays the total before it; for
            // goDays = 365 one pass makes nowYear 1971 and midDays 365, then days reaches 730 and
            // the loop stops.
            while (days <= goDays) {
                nowYear++;
                midDays = days;
                //判断闰年
                //每隔四年必定有闰年,能被100整除不能被400整除的都不是闰年
                if (((nowYear % 4 == 0) && (nowYear % 100 != 0)) || (nowYear % 400 == 0))
                    days += 366;
                else
                    days += 365;
            }
            //现在年份已知，midDays是当年之前各年份的总天数
            days = midDays + 31;

            // Starting from the end of January, each pass moves midDays to the next month's start;
            // for goDays = 31 in 1970 one pass gives nowMonth 2 and midDays 31, so day is 31 - 31
            // + 1 = 1, that is 1 February.
            while(days <= goDays){
                midDays = days;
                nowMonth++;
                if(nowMonth == 2){
                    //判断闰年
                    if (((nowYear % 4 == 0) && (nowYear % 100 != 0)) || (nowYear % 400 == 0))
                        days += 29;
                    else
                        days += 28;
                }else if((nowMonth >2) && (nowMonth <8))
                    days += (nowMonth%2)+30;//三、五、七月加 31，四、六月加 30
                else
                    days += 31-(nowMonth%2);//八月起偶数月加 31，奇数月加 30
            }
            day = goDays - midDays+1;
        }else{
            // Java's remainder keeps the sign, so adding 86400 gives 1..86400 seconds into the
            // day: date = -1 gives 86399, or 23:59:59, and an exact midnight gives 86400, whose
            // hour 24 % 24 is 0.
            long daySeconds = date % 86400 + 86400;//把负的秒数折算到一天之内
            second = (int) Math.abs(daySeconds %60);
            minute = Math.abs((int) (daySeconds /60 %60));
            hour = Math.abs((int)(daySeconds /3600 %24));
            // Division truncates toward zero, so every instant in the last day before the epoch
            // has goDays 0, while -86400 seconds gives -1.
            goDays = (int)(date /3600/24);//已经过的天数
            int days = 0;//总天数
            int midDays = 0;
            // Steps back a year while goDays is not below the total; midDays ends as the negative
            // day offset of 1 January of nowYear, -365 for 1969.
            while(goDays <= days){
                nowYear--;
                //判断闰年
                //每隔四年必定有闰年
                //能被100整除不能被400整除的都不是闰年
                if (((nowYear % 4 == 0) && (nowYear % 100 != 0)) || (nowYear % 400 == 0))
                    days -= 366;
                else
                    days -= 365;
                midDays = days;
            }//已知当前的年份
            days = midDays +31;
            while(days < goDays){
                midDays = days;
                nowMonth++;
                if(nowMonth == 2){
                    //判断闰年
                    if (((nowYear % 4 == 0) && (nowYear % 100 != 0)) || (nowYear % 400 == 0))
                        days += 29;
                    else
                        days += 28;
                }else if((nowMonth >2) && (nowMonth <8))
                    days += (nowMonth%2)+30;//三、五、七月加 31，四、六月加 30
                else
                    days += 31-(nowMonth%2);//八月起偶数月加 31，奇数月加 30
            }
            // Because of the truncation a partial day already sits one above its midnight, so +1
            // is added only at an exact midnight: date = -1 gives 0 - (-31) = 31 and date = -86400
            // gives -1 - (-31) + 1 = 31, both 31 December 1969.
            if(date %86400 == 0)
                day = goDays-midDays+1;
            else
                day = goDays-midDays;
        }
        // Tokens are replaced in turn as regular expressions; inserted values are digits, so no
        // later token can match them, and all fields but the year are padded to two digits.
        return format.replaceAll("yyyy",String.valueOf(nowYear))
                .replaceAll("MM",String.format(Locale.getDefault(),"%02d",nowMonth))
                .replaceAll("dd",String.format(Locale.getDefault(),"%02d",day))
                .replaceAll("HH",String.format(Locale.getDefault(),"%02d",hour))
                .replaceAll("mm",String.format(Locale.getDefault(),"%02d",minute))
                .replaceAll("ss",String.format(Locale.getDefault(),"%02d",second));
    }

    /**
     * date日期转换为字符串
     * @param time 精确日期
     * @return 返回字符串日期
     */
    public static String date2String(long time){
        return date2String(time,DATE_YMD);
    }

    /**
     * date日期转换为字符串
     * @param time 精确日期
     * @return 返回字符串日期
     */
    public static String date2String(Timestamp time){
        return date2String(time.getTime(),DATE_YMDHMS);
    }
    /**
     * String日期转换为时间戳
     * @param time 格式：yyyy-MM-dd HH:mm:ss
     * @return 返回时间戳日期
     */
    public static Timestamp string2TimeStamp(String time){
        // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException for anything else.
        return Timestamp.valueOf(time);
    }

    /**
     * String日期转换为精确的long日期
     * @param time 格式：yyyy年MM月dd日
     * @return 返回日期（默认1970、1、1时间）
     */
    public static long string2LongDate(String time){ return string2LongDate(time,DATE_YMD_CHINA);}

    /**
     * String日期转换为精确的long日期
     * @param time 字符串时间
     * @param format 字符串格式
     * @return 返回日期
     */
    public static long string2LongDate(String time,String format){
        // Each token's index in format is the start of a fixed-width field in time, so both must
        // share one layout; a token that is absent or starts past the end of time skips that field
        // and every finer one.
        int year = format.indexOf("yyyy");
        int month = format.indexOf("MM");
        int day = format.indexOf("dd");
        int hour = format.indexOf("HH");
        int minute = format.indexOf("mm");
        int seconds = format.indexOf("ss");
        // date counts local days from 1970-01-01 and hms seconds of the day; the return turns both
        // into millis and subtracts the offset found at local time minus TIME_OFF_SET, so daylight
        // saving at that instant is counted.
        long date = 0;//存放单位为天
        long hms = 0;//存放单位为秒
        if((year != -1)&&(year < time.length())){
            int nowYear = Integer.parseInt(time.substring(year,year+4),10);
            int years = 1970;//以此为基年，年份是整数天累加递进
            // 向前累加
            if((nowYear - years) >= 0) {
                while (years < nowYear) {
                    //判断闰年
                    //每隔四年必定有闰年
                    //能被100整除不能被400整除的都不是闰年
                    if (((years % 4 == 0) && (years % 100 != 0)) || (years % 400 == 0))
                        date += 366;
                    else
                        date += 365;
                    years++;
                }
                //向后递减
            }else {
                while (nowYear < years) {
                    //判断闰年
                    //每隔四年必定有闰年
                    //能被100整除不能被400整除的都不是闰年
                    years--;
                    if (((years % 4 == 0) && (years % 100 != 0)) || (years % 400 == 0))
                        date -= 366;
                    else
                        date -= 365;
                }
            }

            // With DATE_YMD_CHINA and "1970年02月01日", year, month and day sit at indexes 0, 5 and
            // 8; January adds 31 days and day 01 adds none, so a fixed UTC+8 zone returns 31 ×
            // 86400000 − 28800000.
            if((month != -1)&&(month < time.length())){
                int nowMonth = Integer.parseInt(time.substring(month,month+2),10);
                int nowMonth_a = 1;
                // Adds the length of each month before nowMonth, testing February against years,
                // which both year loops leave equal to nowYear.
                while(nowMonth_a < nowMonth){
                    //分步处理月份的总天数，相当于重新排序月份数
                    if(nowMonth_a == 1)
                        date = date + 31;
                    else if (nowMonth_a == 2) {
                        //闰年 2月有29天
                        if (((years % 4 == 0) && (years % 100 != 0)) || (years % 400 == 0))
                            date += 29;
                        else
                            date += 28;
                    }else if ((nowMonth_a >2) && (nowMonth_a <8))
                        date += 30+(nowMonth_a % 2);//三、五、七月加 31，四、六月加 30
                    else
                        date = date + (31 - (nowMonth_a % 2));//八月起偶数月加 31，奇数月加 30
                    nowMonth_a++;//月份是逐渐向上递进
                }
                if((day != -1)&&(day < time.length())){
                    int nowDay = Integer.parseInt(time.substring(day,day+2),10);
                    date = date +nowDay-1;
                    if((hour != -1)&&(hour < time.length())) {
                        int nowHour = Integer.parseInt(time.substring(hour, hour + 2), 10);
                        hms = hms + nowHour * 60 * 60;
                        if ((minute != -1) && (minute < time.length())) {
                            int nowMinute = Integer.parseInt(time.substring(minute, minute + 2), 10);
                            hms = hms + nowMinute * 60;
                            if ((seconds != -1) && (seconds < time.length())) {
                                int nowSeconds = Integer.parseInt(time.substring(seconds, seconds + 2), 10);
                                hms = hms + nowSeconds;
                            }
                        }
                    }
                }
            }
        }
        //将（（0-23：0-59：0-59）的时分秒换算为时差的时分秒，同时将整数天数换算为毫秒 + 时差
        return (date*86400 + hms)*1000 - TimeZone.getDefault().getOffset((date*86400 + hms)*1000 - TIME_OFF_SET);
    }

    /**
     * Formats an elapsed span given in seconds as HH:mm:ss without wrapping hours, so 90061
     * seconds gives 25:01:01.
     */
    public static String getTime(long startSe,long endSe){
        long time = endSe - startSe;
        int h = (int)(time / 3600);
        int m = (int)(time % 3600) / 60;
        int s = (int)(time % 3600) % 60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%02d", h)).append(":").
                append(String.format("%02d",m)).append(":").
                append(String.format("%02d",s));
        return stringBuilder.toString();
    }

}
