/*
 * Accumulates running totals for one account over a period: order and coupon counts, a set of
 * money amounts, a start time, and lists of trade and refund records. Amounts are kept as strings.
 * Each plus method turns the current string and the argument into BigDecimal through
 * FrameUtilBigDecimal.getBigDecimal, adds them, and stores the sum formatted by
 * bigDecimal2String_2, so totals grow through repeated calls rather than through arithmetic in the
 * callers. Only plusCashAmount and plusUnionAmount are synchronized.
 */
package info.brilezo.cate.catepadserver.model.data;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MasterAccount {
    /**
     * All four counters start at zero. couponCount and freeOrderCount have increment methods,
     * while orderCount and cashCancelCount change only through their setters.
     */
    private int orderCount = 0, couponCount = 0, cashCancelCount = 0, freeOrderCount = 0;
    /**
     * Every amount starts as "0.00" and waiterName starts as "", so the first plus call adds to a
     * numeric string rather than an empty one.
     */
    private String waiterName = "",
            orderAmount = "0.00",
            receiveAmount = "0.00",
            backupAmount = "0.00",
            couponAmount = "0.00",
            cancelAmount = "0.00",
            selfCancelAmount = "0.00",
            payableAmount = "0.00",
            incomeAmount = "0.00",
            cashAmount = "0.00",
            unionAmount = "0.00",
            handIndAmount = "0.00";

    /**
     * A fixed default that stays in place until setStartTime replaces it.
     */
    private String startTime = "2010-01-01 08:00:00";
    /**
     * Both lists start empty rather than null. Their getters return the stored list itself, so
     * items a caller adds are seen by this account, and the setters replace the reference
     * outright.
     */
    private ArrayList<OrderTradeData> orderTradeDataArrayList = new ArrayList<>();
    private ArrayList<OrderRefundData> orderRefundDataArrayList = new ArrayList<>();

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public ArrayList<OrderTradeData> getOrderTradeDataArrayList() {
        return orderTradeDataArrayList;
    }

    public void setOrderTradeDataArrayList(ArrayList<OrderTradeData> orderTradeDataArrayList) {
        this.orderTradeDataArrayList = orderTradeDataArrayList;
    }

    public ArrayList<OrderRefundData> getOrderRefundDataArrayList() {
        return orderRefundDataArrayList;
    }

    public void setOrderRefundDataArrayList(ArrayList<OrderRefundData> orderRefundDataArrayList) {
        this.orderRefundDataArrayList = orderRefundDataArrayList;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getCashCancelCount() {
        return cashCancelCount;
    }

    public void setCashCancelCount(int cashCancelCount) {
        this.cashCancelCount = cashCancelCount;
    }

    public int getFreeOrderCount() {
        return freeOrderCount;
    }

    public void setFreeOrderCount(int freeOrderCount) {
        this.freeOrderCount = freeOrderCount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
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

    public String getSelfCancelAmount() {
        return selfCancelAmount;
    }

    public void setSelfCancelAmount(String selfCancelAmount) {
        this.selfCancelAmount = selfCancelAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getUnionAmount() {
        return unionAmount;
    }

    public void setUnionAmount(String unionAmount) {
        this.unionAmount = unionAmount;
    }

    /**
     * Example: with orderAmount "0.00" and amount "12.5", BigDecimal addition gives 12.50 (the
     * larger scale of the two), which is then formatted back into orderAmount. A second call with
     * "7.25" brings the total to 19.75.
     */
    public void plusOrderAmount(String amount) {
        orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }


    public String getWaiterName() {
        return waiterName;
    }

    public void plusCouponAmount(String amount) {
        couponAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(couponAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }

    public String getBackupAmount() {
        return backupAmount;
    }

    public void setBackupAmount(String backupAmount) {
        this.backupAmount = backupAmount;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    /**
     * Takes a BigDecimal, unlike the string-based plus methods, so only the current cashAmount is
     * parsed. It is synchronized on this object, so two threads calling plusCashAmount on the same
     * account cannot interleave the read, add and write and lose one of the additions.
     */
    synchronized public void plusCashAmount(BigDecimal amount) {
        this.cashAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(cashAmount).add(amount));
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Uses the same pattern and the same monitor as plusCashAmount, so a cash addition and a union
     * addition on one object also run one at a time.
     */
    synchronized public void plusUnionAmount(BigDecimal amount) {
        this.unionAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(unionAmount).add(amount));
    }

    /**
     * Adds exactly one per call; plusFreeCount does the same for freeOrderCount.
     */
    public void plusCouponCount() {
        this.couponCount++;
    }

    public void plusFreeCount() {
        this.freeOrderCount++;
    }

    public void plusPayableAmount(String amount) {
        payableAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(payableAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }

    public void plusReceiveAmount(String amount) {
        receiveAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(receiveAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }

    public void plusCancelAmount(String amount) {
        cancelAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(cancelAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }

    public void plusSelfCancelAmount(String amount) {
        selfCancelAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(selfCancelAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }

    /**
     * Follows the same parse, add and format path as the other string plus methods. A negative
     * amount string lowers the total, since nothing here checks the sign.
     */
    public void plusIncomeAmount(String amount) {
        incomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(incomeAmount).add(FrameUtilBigDecimal.getBigDecimal(amount)));
    }

    /**
     * handIndAmount and backupAmount have no plus method, so each holds whatever its last setter
     * call stored.
     */
    public String getHandIndAmount() {
        return handIndAmount;
    }

    public void setHandIndAmount(String handIndAmount) {
        this.handIndAmount = handIndAmount;
    }
}
