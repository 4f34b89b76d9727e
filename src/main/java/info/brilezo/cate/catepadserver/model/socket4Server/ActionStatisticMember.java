/*
 * Reply payload for a member statistic over a time range, with error fields inherited from
 * BaseActionData; the range bounds and the total are all held as strings.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class ActionStatisticMember extends BaseActionData {

    private String startTime = "";
    private String endTime = "";
    /**
     * Kept as a two-decimal string that reads "0.00" until set, so callers must parse it before
     * any arithmetic.
     */
    private String remainAmountTotal = "0.00";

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

    public String getRemainAmountTotal() {
        return remainAmountTotal;
    }

    public void setRemainAmountTotal(String remainAmountTotal) {
        this.remainAmountTotal = remainAmountTotal;
    }
}
