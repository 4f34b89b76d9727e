/*
 * Records one refund against a trade: the refunded fee, a separate privilege refund fee, the pay
 * type, after-sale status, user, module key, work record and an int type. Fees are decimal strings
 * starting at "0.00", so they can be parsed without a null check before any setter runs.
 */
package info.brilezo.cate.catepadserver.model.table;

public class OrderRefundData extends CateTableData {

    private long tradeId;
    private String refundFee = "0.00";
    /**
     * payType is a string while type below is an int. They are distinct fields, and neither is
     * derived from the other.
     */
    private String payType = "";
    /**
     * afterSaleStatus has the same name and int type as OrderTradeData.afterSaleStatus, but
     * nothing here copies one to the other.
     */
    private int afterSaleStatus;
    private long userId;
    private String moduleKey = "";
    private String privilegeRefundFee = "0.00";
    private long workRecordId;
    private int type;

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(String refundFee) {
        this.refundFee = refundFee;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public void setAfterSaleStatus(int afterSaleStatus) {
        this.afterSaleStatus = afterSaleStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getPrivilegeRefundFee() {
        return privilegeRefundFee;
    }

    public void setPrivilegeRefundFee(String privilegeRefundFee) {
        this.privilegeRefundFee = privilegeRefundFee;
    }

    public long getWorkRecordId() {
        return workRecordId;
    }

    public void setWorkRecordId(long workRecordId) {
        this.workRecordId = workRecordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
