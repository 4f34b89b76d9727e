/*
 * Logs one payment confirmation: the trade, order and user ids, the amount paid, the username, the
 * payment type and the confirmation time.
 */
package info.brilezo.cate.catepadserver.model.table;

public class LogConfirmPayRecordData extends CateTableData {

    private long tradeId;
    private long orderId;
    private long userId;
    /**
     * A two-decimal string starting at "0.00"; it must be parsed, for example with new BigDecimal,
     * before it can be summed with other records.
     */
    private String payAmount = "0.00";
    private String username = "";
    private String payType = "";
    /**
     * A string in whatever format the writer uses; it stays empty until set, so order by it only
     * compares text.
     */
    private String confirmTime = "";

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }
}
