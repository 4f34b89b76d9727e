/*
 * Table row for an activity tied to a subbranch. It has an int status, 0 by default, and an
 * activity name that starts as "".
 */
package info.brilezo.cate.catepadserver.model.table;

public class SecondKillActivityData extends CateTableData {

    private long subbranchId;
    private int status;
    private String activityName = "";

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
