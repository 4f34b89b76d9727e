/*
 * Holds the data for refunding a member recharge: record, trade and user ids as longs, a refund
 * fee and three cash amounts as strings, an error code and message, a username, a MemberInfoData,
 * and a trade with its detail list. Fields are declared in between the methods, but all are
 * private and reached through plain getters and setters. The long fields read 0, and every object
 * or String field reads null until set.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;

public class ActionMemberRechargeRefund {

    /**
     * bashCash, giftCash and payCash are kept as text with no parsing, and no relation between
     * them and refundFee is enforced here.
     */
    private String bashCash;
    private String giftCash;
    private String payCash;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * Defaults to 0 until set, so 0 cannot be told apart from an id that was never set; the same
     * holds for tradeId and userId.
     */
    private long recordId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private long tradeId;

    /**
     * Unlike in ActionMemberRecharge, these strings start null rather than empty, so readers must
     * handle null.
     */
    private String refundFee;
    private String errCode;
    private String errMsg;
    private String username;
    /**
     * A long here, while ActionMemberRecharge keeps userId as a String, so code moving values
     * between the two must convert.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(String refundFee) {
        this.refundFee = refundFee;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    private MemberInfoData memberInfoData;

    public MemberInfoData getMemberInfoData() {
        return memberInfoData;
    }

    public void setMemberInfoData(MemberInfoData memberInfoData) {
        this.memberInfoData = memberInfoData;
    }


    private OrderTradeData tradeData;
    private ArrayList<OrderTradeDetailData> cashDetailList;




    public String getBashCash() {
        return bashCash;
    }

    public void setBashCash(String bashCash) {
        this.bashCash = bashCash;
    }

    public String getGiftCash() {
        return giftCash;
    }

    public void setGiftCash(String giftCash) {
        this.giftCash = giftCash;
    }

    public String getPayCash() {
        return payCash;
    }

    public void setPayCash(String payCash) {
        this.payCash = payCash;
    }

    public OrderTradeData getTradeData() {
        return tradeData;
    }

    public void setTradeData(OrderTradeData tradeData) {
        this.tradeData = tradeData;
    }

    public ArrayList<OrderTradeDetailData> getCashDetailList() {
        return cashDetailList;
    }

    public void setCashDetailList(ArrayList<OrderTradeDetailData> cashDetailList) {
        this.cashDetailList = cashDetailList;
    }
}
