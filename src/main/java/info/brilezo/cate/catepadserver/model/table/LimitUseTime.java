/*
 * Describes one allowed time window by a list of weekdays and a start and end time.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.ArrayList;

// 限制使用时间段：date为星期（0周日-6周六），startTime/endTime为时分（如930表示09:30）
public class LimitUseTime {

    /**
     * Starts empty, and getDate returns the live list, so adding to it changes this window.
     */
    private ArrayList<Integer> date = new ArrayList<>();
    /**
     * For example endTime 1805 stands for 18:05 under the hours times 100 plus minutes form.
     */
    private int startTime;
    private int endTime;

    public ArrayList<Integer> getDate() {
        return date;
    }

    public void setDate(ArrayList<Integer> date) {
        this.date = date;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
