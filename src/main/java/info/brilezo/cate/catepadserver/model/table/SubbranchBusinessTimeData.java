/*
 * Describes one named business-hours slot for a branch module, with start and end times as "HH:mm"
 * strings, a next-day flag and a type. compareTo orders slots by start time through compareTime,
 * which parses both strings into Calendar hours and minutes; nextDay and endTime play no part in
 * the ordering.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.Calendar;

public class SubbranchBusinessTimeData extends CateTableData implements Comparable<SubbranchBusinessTimeData>{
    private String moduleKey = "";//HOME首页WAIMAI外卖
    private String name = "";//名称
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    /**
     * Not read by compareTo, so a slot that ends on the next day sorts only by its start time.
     */
    private int nextDay = 0;//次日标识：1是0否
    private int type = 1;//类型：1堂食

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getNextDay() {
        return nextDay;
    }

    public void setNextDay(int nextDay) {
        this.nextDay = nextDay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(SubbranchBusinessTimeData another) {
        // Comparing an object with itself returns 0 without parsing.
        return another == this ? 0 : compareTime(this.getStartTime(),another.getStartTime());
    }

    private int compareTime(String thisTime,String anotherTime){
        int resultInt = 0;
        // Both strings must be exactly two digits, a colon and two digits; "9:30" fails the check
        // and the method returns 0.
        if (thisTime.matches("\\d{2}:\\d{2}") && anotherTime.matches("\\d{2}:\\d{2}")){
            // Both calendars start from the current time, and only the hour and minute are
            // overwritten before comparing.
            Calendar thisCalendar = Calendar.getInstance();
            Calendar anotherCalendar = Calendar.getInstance();
            // substring(0,2) takes the hour and substring(3,5) the minute, skipping the colon at
            // index 2.
            thisCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(thisTime.substring(0,2)));
            thisCalendar.set(Calendar.MINUTE, Integer.valueOf(thisTime.substring(3,5)));
            anotherCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(anotherTime.substring(0,2)));
            anotherCalendar.set(Calendar.MINUTE, Integer.valueOf(anotherTime.substring(3,5)));
            // "08:00" against "17:30" gives -1, and "17:30" against "08:00" gives 1.
            resultInt = thisCalendar.getTime().getTime() > anotherCalendar.getTime().getTime() ? 1 : -1;
        }
        return resultInt;
    }
}
