/*
 * Row for one credit-account entry tying a trade and a credit user within a subbranch to an
 * amount, with a record type and a paid flag. It can also carry the trade's detail rows. amount is
 * text defaulting to "0.00", recordType starts at 1 and isPay at 0.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.ArrayList;

public class CreditRecordData extends CateTableData {

    private long subbranchId;
    private long creditUserId;
    private long tradeId;
    private int recordType = 1;
    private int isPay = 0;
    /**
     * Kept as text like the amounts in CreditUserData; no arithmetic is done on it in this class.
     */
    private String amount = "0.00";
    /**
     * Starts null, so callers must set it before iterating; the getter hands back the stored list
     * itself.
     */
    private ArrayList<OrderTradeDetailData> orderTradeDetailDatas;

    public ArrayList<OrderTradeDetailData> getOrderTradeDetailDatas() {
        return orderTradeDetailDatas;
    }

    public void setOrderTradeDetailDatas(ArrayList<OrderTradeDetailData> orderTradeDetailDatas) {
        this.orderTradeDetailDatas = orderTradeDetailDatas;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getCreditUserId() {
        return creditUserId;
    }

    public void setCreditUserId(long creditUserId) {
        this.creditUserId = creditUserId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
