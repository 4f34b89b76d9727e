/*
 * Holds an id and a start and end time as download filter values; the two times have no
 * initializer and stay null until set.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class DownLoadDataCondition {

    private long _id;
    private String startTime;
    private String endTime;

    public long get_id() {
        return _id;
    }

    /**
     * Returns this, unlike the other setters, so a call can be chained right after construction.
     */
    public DownLoadDataCondition set_id(long _id) {
        this._id = _id;
        return this;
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
}
