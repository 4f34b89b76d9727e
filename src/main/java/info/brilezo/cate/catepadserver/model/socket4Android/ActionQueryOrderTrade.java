/*
 * Trade search criteria: userId, moduleKey and tradeId default to "%", and the time range defaults
 * to empty strings.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionQueryOrderTrade {

    /**
     * As in ActionQueryOrder, "%" is the LIKE wildcard, so an unset field matches any value when
     * it is used in a LIKE comparison.
     */
    private String userId = "%";
    private String moduleKey = "%";
    private String tradeId = "%";
    private String startTime = "";
    private String endTime = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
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
