/*
 * Holds one amount line of a trade, linked by tradeId; OrderTradeData keeps a list of these in
 * orderTradeDetailDatas. Each line carries member and user ids, bill and cash type codes, a pay
 * type, a status, a module key, an amount and a remark.
 */
package info.brilezo.cate.catepadserver.model.table;

public class OrderTradeDetailData extends CateTableData {

    private long memberId;
    private long userId;
    private long tradeId;
    private int billType;
    /**
     * billType and cashType are int codes defaulting to 0, and nothing here restricts their range.
     */
    private int cashType;
    private String payType = "";
    private int status;
    private String moduleKey = "";
    /**
     * amount is a decimal string starting at "0.00", so summing lines means parsing each string
     * first.
     */
    private String amount = "0.00";
    private String remark = "";

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public int getCashType() {
        return cashType;
    }

    public void setCashType(int cashType) {
        this.cashType = cashType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
