/*
 * Builds an account summary: money totals are strings starting at "0.00", counters are ints, and
 * the plus methods accumulate into them one record at a time. Each amount adder parses the stored
 * string and the argument with FrameUtilBigDecimal, adds them, and writes the sum back as a
 * string, so every total round-trips through text on each call. The class also holds trade and
 * refund lists and a Long-keyed map of WxTotalCancelData, which start empty and can be swapped out
 * by setters.
 */
package info.brilezo.cate.catepadserver.model.data;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;
import java.util.HashMap;

public class WxAccount {

    private String businessName = "";

    private String wxOrderAmount = "0.00";

    private String couponAmount = "0.00";

    private String cancelAmount = "0.00";

    private String receiveAmount = "0.00";

    private String payableAmount = "0.00";

    private String incomeAmount = "0.00";

    // 手续费
    private String poundage = "0.00";

    /**
     * startTime defaults to a fixed timestamp string, not an empty one, so a summary whose start
     * is never set still reports that value.
     */
    private String startTime = "2010-01-01 08:00:00";

    private int cancelCount;

    private int eatInCount;

    private int takeoutCount;

    private int selfPickUpCount;

    /**
     * wxOrderCount and cancelCount have no plus method and change only through their setters. The
     * eat-in, takeout, self-pickup and coupon counters each have one.
     */
    private int wxOrderCount;

    private int wxCouponCount;

    /**
     * The lists and map start as empty collections and are null only if a setter passes null.
     * Getters return the live collections, so callers can add entries to them directly.
     */
    private ArrayList<OrderTradeData> orderTradeDataArrayList = new ArrayList<>();

    private ArrayList<OrderRefundData> orderRefundDataArrayList = new ArrayList<>();

    private HashMap<Long, WxTotalCancelData> wxTotalCancelDataHashMap = new HashMap<>();

    public ArrayList<OrderTradeData> getOrderTradeDataArrayList() {
        return orderTradeDataArrayList;
    }

    /**
     * Replaces the list with the caller's reference rather than copying it.
     */
    public void setOrderTradeDataArrayList(ArrayList<OrderTradeData> orderTradeDataArrayList) {
        this.orderTradeDataArrayList = orderTradeDataArrayList;
    }

    public ArrayList<OrderRefundData> getOrderRefundDataArrayList() {
        return orderRefundDataArrayList;
    }

    public void setOrderRefundDataArrayList(ArrayList<OrderRefundData> orderRefundDataArrayList) {
        this.orderRefundDataArrayList = orderRefundDataArrayList;
    }

    public int getWxOrderCount() {
        return wxOrderCount;
    }

    public void setWxOrderCount(int wxOrderCount) {
        this.wxOrderCount = wxOrderCount;
    }

    public int getWxCouponCount() {
        return wxCouponCount;
    }

    public HashMap<Long, WxTotalCancelData> getWxTotalCancelDataHashMap() {
        return wxTotalCancelDataHashMap;
    }

    public void setWxTotalCancelDataHashMap(HashMap<Long, WxTotalCancelData> wxTotalCancelDataHashMap) {
        this.wxTotalCancelDataHashMap = wxTotalCancelDataHashMap;
    }

    public void setWxCouponCount(int wxCouponCount) {
        this.wxCouponCount = wxCouponCount;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    public int getEatInCount() {
        return eatInCount;
    }

    public void setEatInCount(int eatInCount) {
        this.eatInCount = eatInCount;
    }

    public int getTakeoutCount() {
        return takeoutCount;
    }

    public void setTakeoutCount(int takeoutCount) {
        this.takeoutCount = takeoutCount;
    }

    public String getWxOrderAmount() {
        return wxOrderAmount;
    }

    public void setWxOrderAmount(String wxOrderAmount) {
        this.wxOrderAmount = wxOrderAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(String cancelAmount) {
        this.cancelAmount = cancelAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getSelfPickUpCount() {
        return selfPickUpCount;
    }

    public void setSelfPickUpCount(int selfPickUpCount) {
        this.selfPickUpCount = selfPickUpCount;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    /**
     * Parses both the stored total and the argument, adds them, and stores the sum formatted by
     * bigDecimal2String_2. For example, a stored "0.00" plus "12.30" gives the sum 12.30 before
     * formatting. The other amount adders work the same way on their own fields.
     */
    public void plusCancelAmount(String cancelAmount) {
        this.cancelAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.cancelAmount).add(FrameUtilBigDecimal.getBigDecimal(cancelAmount)));
    }

    public void plusOrderAmount(String orderAmount) {
        this.wxOrderAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.wxOrderAmount).add(FrameUtilBigDecimal.getBigDecimal(orderAmount)));
    }

    public void plusCouponAmount(String couponAmount) {
        this.couponAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.couponAmount).add(FrameUtilBigDecimal.getBigDecimal(couponAmount)));
    }

    /**
     * Adds to payableAmount, the same field that getPayableAmount reads.
     */
    public void plusPayableAmountt(String payableAmountt) {
        this.payableAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.payableAmount).add(FrameUtilBigDecimal.getBigDecimal(payableAmountt)));
    }

    public void plusReceiveAmount(String receiveAmount) {
        this.receiveAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.receiveAmount).add(FrameUtilBigDecimal.getBigDecimal(receiveAmount)));
    }

    /**
     * Only bumps wxCouponCount. couponAmount moves only if the caller also calls plusCouponAmount.
     */
    public void plusCouponCount() {
        this.wxCouponCount++;
    }

    public void plusEatCount() {
        this.eatInCount++;
    }

    public void plusTakeoutCount() {
        this.takeoutCount++;
    }

    /**
     * Increments selfPickUpCount, the field read by getSelfPickUpCount.
     */
    public void plusTakeSelfCount() {
        this.selfPickUpCount++;
    }

    /**
     * Adds to incomeAmount only. None of the totals is derived from another here.
     */
    public void plusIncoumeAmount(String incomeAmount) {
        this.incomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.incomeAmount).add(FrameUtilBigDecimal.getBigDecimal(incomeAmount)));
    }

    /**
     * Accumulates into poundage, the field behind getPoundage.
     */
    public void plusChargeAmount(String poundage) {
        this.poundage = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.poundage).add(FrameUtilBigDecimal.getBigDecimal(poundage)));
    }

}
