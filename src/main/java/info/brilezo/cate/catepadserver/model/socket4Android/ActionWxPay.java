/*
 * Holds everything exchanged for one payment: the order header and its detail lines, the trade
 * record and its detail list, member data, a set of amount and privilege values, and the result
 * fields message, code and isSuccess. Every member is a plain getter or setter, so the object does
 * no arithmetic of its own. Whoever fills it must keep the amount strings consistent with each
 * other. Because it implements Serializable, each field it holds must itself be serializable or be
 * null when an instance is serialized.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ActionWxPay implements Serializable {
    private String account;
    /**
     * The amount and privilege values from here to roundAmount are kept as Strings, not numbers.
     * Parsing and formatting are left to the code that reads and writes them, and a null means the
     * value was never set.
     */
    private String allAmount;
    private String refundAmount;
    private String paidAmount;
    private String shouldAmount;
    private String allPayAmount;
    private String changeAmount;
    private String discountPrivilege;
    private String maLingPrivilege;
    private String couponPrivilege;
    private String roundAmount;
    /**
     * There is no default list: this and tradeDetailList stay null until their setters run, so
     * callers must check before iterating.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;
    private OrderInfoData orderInfoData;
    /**
     * This is the only amount-like field held as a BigDecimal rather than a String, so it keeps
     * exact decimal digits without any parsing.
     */
    private BigDecimal curDiscount;
    private String payType;
    private OrderTradeData orderTradeData;
    private String ip;
    private String activeCode;
    private MemberInfoData memberInfoData;
    /**
     * As a primitive long, an unset id reads as 0 rather than null. memberInfoData is held
     * separately, and nothing here keeps the two in step.
     */
    private long memberId;
    private ArrayList<OrderTradeDetailData> tradeDetailList;
    private String memberRemainAmount;

    /**
     * Defaults to true, so it reads as true unless setPrintCheckout(false) is called.
     */
    private boolean isPrintCheckout = true;

    /**
     * Gives ip a non-null value so getIp does not return null on a fresh object; every other
     * reference field starts null.
     */
    public ActionWxPay() {
        this.ip = "";
    }

    public String getMemberRemainAmount() {
        return memberRemainAmount;
    }

    public void setMemberRemainAmount(String memberRemainAmount) {
        this.memberRemainAmount = memberRemainAmount;
    }

    public MemberInfoData getMemberInfoData() {
        return memberInfoData;
    }

    public void setMemberInfoData(MemberInfoData memberInfoData) {
        this.memberInfoData = memberInfoData;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * These result fields for the reply are declared here among the accessors. message and code
     * start null and isSuccess starts false.
     */
    private String message;
    private String code;
    private boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isPrintCheckout() {
        return isPrintCheckout;
    }

    public void setPrintCheckout(boolean printCheckout) {
        isPrintCheckout = printCheckout;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    public String getDiscountPrivilege() {
        return discountPrivilege;
    }

    public void setDiscountPrivilege(String discountPrivilege) {
        this.discountPrivilege = discountPrivilege;
    }

    public String getCouponPrivilege() {
        return couponPrivilege;
    }

    public void setCouponPrivilege(String couponPrivilege) {
        this.couponPrivilege = couponPrivilege;
    }

    public String getMaLingPrivilege() {
        return maLingPrivilege;
    }

    public void setMaLingPrivilege(String maLingPrivilege) {
        this.maLingPrivilege = maLingPrivilege;
    }

    public String getRoundAmount() {
        return roundAmount;
    }

    public void setRoundAmount(String roundAmount) {
        this.roundAmount = roundAmount;
    }

    public String getShouldAmount() {
        return shouldAmount;
    }

    public void setShouldAmount(String shouldAmount) {
        this.shouldAmount = shouldAmount;
    }

    public String getAllPayAmount() {
        return allPayAmount;
    }

    public void setAllPayAmount(String allPayAmount) {
        this.allPayAmount = allPayAmount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it are seen by
     * every holder of this object.
     */
    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show up here too.
     */
    public void setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    public BigDecimal getCurDiscount() {
        return curDiscount;
    }

    public void setCurDiscount(BigDecimal curDiscount) {
        this.curDiscount = curDiscount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public OrderTradeData getOrderTradeData() {
        return orderTradeData;
    }

    public void setOrderTradeData(OrderTradeData orderTradeData) {
        this.orderTradeData = orderTradeData;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public ArrayList<OrderTradeDetailData> getTradeDetailList() {
        return tradeDetailList;
    }

    public void setTradeDetailList(ArrayList<OrderTradeDetailData> tradeDetailList) {
        this.tradeDetailList = tradeDetailList;
    }
}
