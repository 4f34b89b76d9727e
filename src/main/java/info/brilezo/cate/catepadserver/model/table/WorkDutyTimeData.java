/*
 * Describes one work-duty period: the user on duty, the user who took over, and the start and end
 * times as formatted strings. It is a bean with setters and getters only. The names start empty,
 * the user ids start at 0, and the times start at a preset text value.
 */
package info.brilezo.cate.catepadserver.model.table;

public class WorkDutyTimeData extends CateTableData {

    private long userId;
    private String username = "";
    /**
     * Stored on its own; nothing ties it to handoverUserId, so callers must keep the two in step.
     */
    private String handoverUsername = "";
    private long handoverUserId;
    /**
     * Text, not a date type; no check makes endTime later than startTime.
     */
    private String endTime = "2010-01-01 08:00:00";
    private String startTime = "2010-01-01 08:00:00";

    public WorkDutyTimeData() {
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getHandoverUserId() {
        return handoverUserId;
    }

    public void setHandoverUserId(long handoverUserId) {
        this.handoverUserId = handoverUserId;
    }

    public String getHandoverUsername() {
        return handoverUsername;
    }

    public void setHandoverUsername(String handoverUsername) {
        this.handoverUsername = handoverUsername;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
