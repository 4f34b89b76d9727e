/*
 * Records one payment or refund exchanged with an outside payment channel: trade numbers,
 * vouchers, amount, channel, source and result strings, plus the order id. It is a bean with
 * setters and getters. The only logic is isRefund, which decides from oldVoucher alone. String
 * fields start empty, but amount starts null.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.math.BigDecimal;

public class UnionRecordData extends CateTableData {

    //第三方平台的交易流水号
    private String tradeNumber = "";
    //云平台的交易号
    private String tradeDetailNumber = "";

    /**
     * Starts empty; it is stored and returned as given.
     */
    private String voucher = "";

    /**
     * Its content, not isPay, decides isRefund: any non-empty value marks the record as a refund.
     */
    private String oldVoucher = "";

    private String result = "";

    /**
     * Unlike the string fields, this has no initializer and stays null until setAmount runs.
     */
    private BigDecimal amount;

    private String phoneType = "";

    //0表示退款 1表示支付
    private int isPay;

    /**
     * Zero until set.
     */
    private long orderId;

    //支付来源
    private String fromType = "";

    //支付凭证
    private String paidInfo = "";

    //支付渠道
    private String payType = "";

    /**
     * Kept apart from result; the two strings are set on their own.
     */
    private String successResult = "";

    /**
     * Leaves all fields at their initializers.
     */
    public UnionRecordData() {

    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOldVoucher() {
        return oldVoucher;
    }

    public void setOldVoucher(String oldVoucher) {
        this.oldVoucher = oldVoucher;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getTradeDetailNumber() {
        return tradeDetailNumber;
    }

    public void setTradeDetailNumber(String tradeDetailNumber) {
        this.tradeDetailNumber = tradeDetailNumber;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Reads only oldVoucher. For example, oldVoucher "" with isPay 0 gives false, and a non-empty
     * oldVoucher gives true whatever isPay holds. A null set through setOldVoucher also gives
     * false.
     */
    public boolean isRefund() {
        return oldVoucher != null && !oldVoucher.isEmpty();
    }

    public String getPaidInfo() {
        return paidInfo;
    }

    public void setPaidInfo(String paidInfo) {
        this.paidInfo = paidInfo;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSuccessResult() {
        return successResult;
    }

    public void setSuccessResult(String successResult) {
        this.successResult = successResult;
    }
}
