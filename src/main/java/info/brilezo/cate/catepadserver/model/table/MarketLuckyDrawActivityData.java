/*
 * Holds one lucky-draw activity: its name and three int codes for status, activity type and limit.
 */
package info.brilezo.cate.catepadserver.model.table;

public class MarketLuckyDrawActivityData extends CateTableData {

    private String activityName = "";
    private int status;
    private int activityType;
    /**
     * No range check is made, and each code reads 0 until set, so a stored 0 cannot be told apart
     * from an unset value here.
     */
    private int activityLimit;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityLimit() {
        return activityLimit;
    }

    public void setActivityLimit(int activityLimit) {
        this.activityLimit = activityLimit;
    }
}
