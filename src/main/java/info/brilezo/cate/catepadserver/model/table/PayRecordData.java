/*
 * Records one payment made against a trade: a pay type, an amount kept as a decimal string
 * starting at "0.00", and an extra text field, tipsStr.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PayRecordData extends CateTableData {

    private long tradeId;
    private String payType = "";
    /**
     * payAmount is not parsed here; the string is stored exactly as given.
     */
    private String payAmount = "0.00";
    private String tipsStr = "";

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getTipsStr() {
        return tipsStr;
    }

    public void setTipsStr(String tipsStr) {
        this.tipsStr = tipsStr;
    }
}
