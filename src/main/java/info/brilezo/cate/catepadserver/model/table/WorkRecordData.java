/*
 * Holds one staff shift's work record for a subbranch and accumulates its money totals as orders
 * and payments are applied. Every amount is kept as a decimal string. Each plus and subtract
 * method parses the stored string and its argument with getBigDecimal, adds or subtracts them as
 * BigDecimal, and stores the result rendered by bigDecimal2String_2. The derived getters (cash to
 * hand in, real and waiting totals, total cash, member amount) recompute from the stored strings
 * on every call rather than caching a value. The accumulators are synchronized on the instance, so
 * concurrent plus and subtract calls on one record do not overwrite each other; plain setters and
 * getters take no lock.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_2;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.getBigDecimal;

/**
 * Amount fields start at "0.00" so the plus and subtract methods have a parsable value even on a
 * record whose setters were never called.
 */
public class WorkRecordData extends CateTableData {

    private int handoverStatus = 1; // 默认 1
    private long subbranchId;
    private long userId;
    /**
     * Excluded from fastjson output and has no accessor here, so it is read and written directly
     * through the public field.
     */
    @JSONField(serialize = false)
    public int productReturnCount;
    /**
     * A separate field from orderAmount: orderAmount is serialized through its getter and changed
     * by plusOrderAmount and subtractOrderAmount, while this public field is excluded from JSON
     * and not touched by any method in this class.
     */
    @JSONField(serialize = false)
    public String orderAmount_;
    /**
     * Starts as an empty list, so callers can add trade data without a null check;
     * setOrderTradeDatas can still replace it with any list, including null.
     */
    @JSONField(serialize = false)
    public ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
    /**
     * Unlike orderTradeDatas this list starts null, so callers must set it before iterating or
     * adding to it.
     */
    private ArrayList<WorkRecordDetailData> workRecordDetailDatas;
    /**
     * startTime and endTime default to the same string, so a record whose times were never set has
     * equal start and end.
     */
    private String startTime = "2010-01-01 08:00:00";
    private String endTime = "2010-01-01 08:00:00";
    private String orderAmount = "0.00"; // 订单金额
    private String tradeAmount = "0.00"; // 实收金额
    private String couponAmount = "0.00"; // 优惠券抵扣金额
    private String zeroAmount = "0.00"; // 抹零金额
    private String cashAmount = "0.00"; // 现金
    /**
     * Changed only by its setter, plusCreditAmount and subtractCreditAmount; none of the derived
     * totals in this class read it.
     */
    private String creditAmount = "0.00";
    private String unionAmount = "0.00"; // 银联
    private String wxpayAmount = "0.00"; // 微信
    /**
     * getMemberAmount does not return this field; it sums memberWalletAmount and memberPointAmount
     * instead, so values written here by setMemberAmount or plusMemberAmount do not show up
     * through that getter.
     */
    private String memberAmount = "0.00"; // 会员支付
    private String thirdCashAmount = "0.00"; // 第三方现金
    private String thirdOnlineAmount = "0.00"; // 第三方线上微信/支付宝
    /**
     * The only term that separates getShouldHandCashAmount from getShouldHandCashAmountButBackup.
     */
    private String backupAmount = "0.00"; // 备用金
    private String handInAmount = "0.00"; // 上交财务
    private String operatingExpenses = "0.00"; // 工作经费/运营费用
    private String errorAmount = "0.00"; // 误差（结算）
    /**
     * remark, username and handoverUsername default to an empty string rather than null.
     */
    private String remark = "";
    private String username = "";
    private long handoverUserId;
    private String handoverUsername = "";
    private String memberWalletAmount = "0.00"; // 会员支付-金额
    private String memberPointAmount = "0.00"; // 会员支付-积分
    /**
     * Raised only by plusEscapeAmount or replaced by its setter; it has no subtract method and is
     * not part of any derived total.
     */
    private String escapeAmount = "0.00";
    private String cancelAmount = "0.00"; // 退款金额

    /**
     * eatIncome, rechargeIncome and creditBack are the three terms summed by getRealGetTotal.
     */
    private String eatIncome = "0.00"; // 就餐支付-实收 汇总字段
    private String rechargeIncome = "0.00"; // 会员充值-实收 汇总字段
    private String creditBack = "0.00"; // 挂账还款-实收 汇总字段
    /**
     * eatWaitAmount and otherWaitAmount are the two terms summed by getWaitGetTotal.
     */
    private String eatWaitAmount = "0.00"; // 就餐支付-待收 汇总字段
    private String otherWaitAmount = "0.00"; // 其他订单-待收 汇总字段
    private String rechargeUnionAmount = "0.00"; // 会员充值-银联
    private String rechargeWxpayAmount = "0.00"; // 会员充值-微信
    private String rechargeOtherAmount = "0.00"; // 会员充值-其他
    private String creditCashAmount = "0.00"; // 挂账还款-现金
    private String creditUnionAmount = "0.00"; // 挂账还款-银联
    private String creditWxpayAmount = "0.00"; // 挂账还款-微信
    private String creditOtherAmount = "0.00"; // 挂账还款-其他
    private String offDutyFrom = "";

    /**
     * The four dining-channel cash fields below, together with rechargeCashAmount,
     * creditCashAmount and backupAmount, are the inputs to the should-hand cash sums; the channel
     * fields can only be raised by their plus methods or replaced by setters.
     */
    private String eatInCashAmount = "0.00"; // 堂食就餐
    private String takeOutCashAmount = "0.00"; // 外卖就餐
    private String selfTakeCashAmount = "0.00"; // 自取就餐
    private String bookCashAmount = "0.00"; // 预点单
    private String rechargeCashAmount = "0.00"; // 会员充值
    /**
     * Only its setter writes this field; neither should-hand sum reads it, as both take
     * creditCashAmount instead.
     */
    private String creditBackCashAmount = "0.00"; // 挂账还款
    /**
     * Raised by plusCreditAliAmount or replaced by its setter; no derived total in this class
     * reads it.
     */
    private String creditAliAmount = "0.00"; // 挂账还款-支付宝

    /**
     * Returns the stored list reference itself, so changes the caller makes to the list are made
     * to this record's list.
     */
    public ArrayList<WorkRecordDetailData> getWorkRecordDetailDatas() {
        return workRecordDetailDatas;
    }

    public void setWorkRecordDetailDatas(ArrayList<WorkRecordDetailData> workRecordDetailDatas) {
        this.workRecordDetailDatas = workRecordDetailDatas;
    }

    /**
     * Returns the same list instance the record holds; the caller shares it with this record.
     */
    public ArrayList<OrderTradeData> getOrderTradeDatas() {
        return orderTradeDatas;
    }

    public void setOrderTradeDatas(ArrayList<OrderTradeData> orderTradeDatas) {
        this.orderTradeDatas = orderTradeDatas;
    }

    /**
     * 获取应交现金金额（含备用金）
     */
    public String getShouldHandCashAmount() {
        // Sums seven stored fields. For example, eatIn "100.00", takeOut "20.50", backup "200.00"
        // and the rest "0.00" give 320.50, rendered by bigDecimal2String_2.
        return bigDecimal2String_2(getBigDecimal(eatInCashAmount)
                .add(getBigDecimal(takeOutCashAmount))
                .add(getBigDecimal(selfTakeCashAmount))
                .add(getBigDecimal(bookCashAmount))
                .add(getBigDecimal(rechargeCashAmount))
                .add(getBigDecimal(creditCashAmount))
                .add(getBigDecimal(backupAmount)));
    }

    /**
     * Same six cash terms as getShouldHandCashAmount but without backupAmount. With the figures
     * eatIn "100.00", takeOut "20.50", backup "200.00" this gives 120.50, so the two results
     * always differ by exactly backupAmount.
     */
    public String getShouldHandCashAmountButBackup() {
        return bigDecimal2String_2(getBigDecimal(eatInCashAmount)
                .add(getBigDecimal(takeOutCashAmount))
                .add(getBigDecimal(selfTakeCashAmount))
                .add(getBigDecimal(bookCashAmount))
                .add(getBigDecimal(rechargeCashAmount))
                .add(getBigDecimal(creditCashAmount)));
    }

    public String getHandoverUsername() {
        return handoverUsername;
    }

    public void setHandoverUsername(String handoverUsername) {
        this.handoverUsername = handoverUsername;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getHandoverStatus() {
        return handoverStatus;
    }

    public void setHandoverStatus(int handoverStatus) {
        this.handoverStatus = handoverStatus;
    }

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getHandoverUserId() {
        return handoverUserId;
    }

    public void setHandoverUserId(long handoverUserId) {
        this.handoverUserId = handoverUserId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Stores the given string as-is, with no parsing or formatting; the next plusOrderAmount or
     * subtractOrderAmount call parses it and writes it back in bigDecimal2String_2 form.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(String cancelAmount) {
        this.cancelAmount = cancelAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getZeroAmount() {
        return zeroAmount;
    }

    public void setZeroAmount(String zeroAmount) {
        this.zeroAmount = zeroAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getUnionAmount() {
        return unionAmount;
    }

    public void setUnionAmount(String unionAmount) {
        this.unionAmount = unionAmount;
    }

    public String getWxpayAmount() {
        return wxpayAmount;
    }

    public void setWxpayAmount(String wxpayAmount) {
        this.wxpayAmount = wxpayAmount;
    }

    /**
     * Stores the value, but getMemberAmount never reads this field, so it has no effect on that
     * getter's result.
     */
    public void setMemberAmount(String memberAmount) {
        this.memberAmount = memberAmount;
    }

    public String getThirdCashAmount() {
        return thirdCashAmount;
    }

    public void setThirdCashAmount(String thirdCashAmount) {
        this.thirdCashAmount = thirdCashAmount;
    }

    public String getThirdOnlineAmount() {
        return thirdOnlineAmount;
    }

    public void setThirdOnlineAmount(String thirdOnlineAmount) {
        this.thirdOnlineAmount = thirdOnlineAmount;
    }

    public String getRechargeCashAmount() {
        return rechargeCashAmount;
    }

    public void setRechargeCashAmount(String rechargeCashAmount) {
        this.rechargeCashAmount = rechargeCashAmount;
    }

    public String getRechargeUnionAmount() {
        return rechargeUnionAmount;
    }

    public void setRechargeUnionAmount(String rechargeUnionAmount) {
        this.rechargeUnionAmount = rechargeUnionAmount;
    }

    public String getRechargeWxpayAmount() {
        return rechargeWxpayAmount;
    }

    public void setRechargeWxpayAmount(String rechargeWxpayAmount) {
        this.rechargeWxpayAmount = rechargeWxpayAmount;
    }

    public String getBackupAmount() {
        return backupAmount;
    }

    public void setBackupAmount(String backupAmount) {
        this.backupAmount = backupAmount;
    }

    public String getHandInAmount() {
        return handInAmount;
    }

    public void setHandInAmount(String handInAmount) {
        this.handInAmount = handInAmount;
    }

    public String getOperatingExpenses() {
        return operatingExpenses;
    }

    public void setOperatingExpenses(String operatingExpenses) {
        this.operatingExpenses = operatingExpenses;
    }

    public String getMemberWalletAmount() {
        return memberWalletAmount;
    }

    public void setMemberWalletAmount(String memberWalletAmount) {
        this.memberWalletAmount = memberWalletAmount;
    }

    public String getMemberAmount() {
        // Computed on each call from wallet and points. For example, wallet "30.00" and points
        // "5.50" give 35.50, whatever memberAmount holds.
        return bigDecimal2String_2(getBigDecimal(getMemberWalletAmount())
                .add(getBigDecimal(getMemberPointAmount())));
    }

    public String getMemberPointAmount() {
        return memberPointAmount;
    }

    public void setMemberPointAmount(String memberPointAmount) {
        this.memberPointAmount = memberPointAmount;
    }

    public String getEscapeAmount() {
        return escapeAmount;
    }

    public void setEscapeAmount(String escapeAmount) {
        this.escapeAmount = escapeAmount;
    }

    public String getEatIncome() {
        return eatIncome;
    }

    public void setEatIncome(String eatIncome) {
        this.eatIncome = eatIncome;
    }

    public String getRechargeIncome() {
        return rechargeIncome;
    }

    public void setRechargeIncome(String rechargeIncome) {
        this.rechargeIncome = rechargeIncome;
    }

    public String getCreditBack() {
        return creditBack;
    }

    public void setCreditBack(String creditBack) {
        this.creditBack = creditBack;
    }

    public String getEatWaitAmount() {
        return eatWaitAmount;
    }

    public void setEatWaitAmount(String eatWaitAmount) {
        this.eatWaitAmount = eatWaitAmount;
    }

    public String getOtherWaitAmount() {
        return otherWaitAmount;
    }

    public void setOtherWaitAmount(String otherWaitAmount) {
        this.otherWaitAmount = otherWaitAmount;
    }

    public String getRechargeOtherAmount() {
        return rechargeOtherAmount;
    }

    public void setRechargeOtherAmount(String rechargeOtherAmount) {
        this.rechargeOtherAmount = rechargeOtherAmount;
    }

    public String getCreditCashAmount() {
        return creditCashAmount;
    }

    public void setCreditCashAmount(String creditCashAmount) {
        this.creditCashAmount = creditCashAmount;
    }

    public String getCreditUnionAmount() {
        return creditUnionAmount;
    }

    public void setCreditUnionAmount(String creditUnionAmount) {
        this.creditUnionAmount = creditUnionAmount;
    }

    public String getCreditWxpayAmount() {
        return creditWxpayAmount;
    }

    public void setCreditWxpayAmount(String creditWxpayAmount) {
        this.creditWxpayAmount = creditWxpayAmount;
    }

    public String getCreditOtherAmount() {
        return creditOtherAmount;
    }

    public void setCreditOtherAmount(String creditOtherAmount) {
        this.creditOtherAmount = creditOtherAmount;
    }

    public String getErrorAmount() {
        return errorAmount;
    }

    public void setErrorAmount(String errorAmount) {
        this.errorAmount = errorAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 规则：实收=就餐实收+会员充值实收+挂账还款实收
     */
    public String getRealGetTotal() {
        // For example, eatIncome "300.00", rechargeIncome "50.00" and creditBack "25.00" give
        // 375.00.
        return bigDecimal2String_2(getBigDecimal(eatIncome)
                .add(getBigDecimal(rechargeIncome))
                .add(getBigDecimal(creditBack)));
    }

    /**
     * 规则：待收=就餐待收+其他待收
     */
    public String getWaitGetTotal() {
        // For example, eatWaitAmount "40.00" and otherWaitAmount "12.00" give 52.00.
        return bigDecimal2String_2(getBigDecimal(eatWaitAmount)
                .add(getBigDecimal(otherWaitAmount)));
    }

    public String getTotalCashAmount() {
        // Adds cashAmount, rechargeCashAmount and creditCashAmount. For example, "80.00", "20.00"
        // and "10.00" give 110.00; the dining-channel cash fields and backupAmount are not part of
        // this sum.
        return bigDecimal2String_2(getBigDecimal(cashAmount)
                .add(getBigDecimal(rechargeCashAmount))
                .add(getBigDecimal(creditCashAmount)));
    }

    public synchronized String plusRealGetTotal(String amount) {
        // Returns the current real total plus the argument without storing anything. For example,
        // a real total of 375.00 plus "25.00" returns 400.00 while eatIncome, rechargeIncome and
        // creditBack stay unchanged. The lock keeps the three summed fields from changing mid-read
        // through another accumulator.
        return bigDecimal2String_2(getBigDecimal(getRealGetTotal())
                .add(getBigDecimal(amount)));
    }

    public synchronized String plusWaitGetTotal(String amount) {
        // Like plusRealGetTotal, this only returns a value: it gives getWaitGetTotal plus the
        // argument and leaves eatWaitAmount and otherWaitAmount as they are.
        return bigDecimal2String_2(getBigDecimal(getWaitGetTotal())
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusOrderAmount(String amount) {
        // Reads, adds and writes back under the instance lock, so two concurrent calls cannot both
        // read the old value and lose one addition. For example, a stored "12.30" plus "7.70"
        // stores 20.00 via bigDecimal2String_2.
        this.orderAmount = bigDecimal2String_2(getBigDecimal(orderAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusTradeAmount(String amount) {
        this.tradeAmount = bigDecimal2String_2(getBigDecimal(tradeAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusEatIncome(String amount) {
        // Raising eatIncome raises the next getRealGetTotal result by the same amount.
        this.eatIncome = bigDecimal2String_2(getBigDecimal(eatIncome)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCouponAmount(String amount) {
        this.couponAmount = bigDecimal2String_2(getBigDecimal(couponAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusZeroAmount(String amount) {
        this.zeroAmount = bigDecimal2String_2(getBigDecimal(zeroAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCancelAmount(String amount) {
        this.cancelAmount = bigDecimal2String_2(getBigDecimal(cancelAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCashAmount(String amount) {
        // Feeds getTotalCashAmount only; the should-hand cash sums do not read cashAmount.
        this.cashAmount = bigDecimal2String_2(getBigDecimal(cashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditAmount(String amount) {
        this.creditAmount = bigDecimal2String_2(getBigDecimal(creditAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusEatWaitAmount(String amount) {
        // Raises getWaitGetTotal by the same amount.
        this.eatWaitAmount = bigDecimal2String_2(getBigDecimal(eatWaitAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusOtherWaitAmount(String amount) {
        // Raises getWaitGetTotal by the same amount.
        this.otherWaitAmount = bigDecimal2String_2(getBigDecimal(otherWaitAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusUnionAmount(String amount) {
        this.unionAmount = bigDecimal2String_2(getBigDecimal(unionAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusWxPayAmount(String amount) {
        this.wxpayAmount = bigDecimal2String_2(getBigDecimal(wxpayAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusMemberWalletAmount(String amount) {
        // Raises getMemberAmount, which is recomputed from this field and memberPointAmount.
        this.memberWalletAmount = bigDecimal2String_2(getBigDecimal(memberWalletAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusMemberPointAmount(String amount) {
        // Raises getMemberAmount, which is recomputed from memberWalletAmount and this field.
        this.memberPointAmount = bigDecimal2String_2(getBigDecimal(memberPointAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusEscapeAmount(String amount) {
        this.escapeAmount = bigDecimal2String_2(getBigDecimal(escapeAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusMemberAmount(String amount) {
        // Updates the memberAmount field, which getMemberAmount does not read.
        this.memberAmount = bigDecimal2String_2(getBigDecimal(memberAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusThirdCashAmount(String amount) {
        this.thirdCashAmount = bigDecimal2String_2(getBigDecimal(thirdCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusThirdOnlineAmount(String amount) {
        this.thirdOnlineAmount = bigDecimal2String_2(getBigDecimal(thirdOnlineAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusRechargeCashAmount(String amount) {
        // rechargeCashAmount is read by both should-hand sums and by getTotalCashAmount, so all
        // three rise by the amount.
        this.rechargeCashAmount = bigDecimal2String_2(getBigDecimal(rechargeCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusRechargeWxAmount(String amount) {
        this.rechargeWxpayAmount = bigDecimal2String_2(getBigDecimal(rechargeWxpayAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusRechargeUnionAmount(String amount) {
        this.rechargeUnionAmount = bigDecimal2String_2(getBigDecimal(rechargeUnionAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusRechargeOtherAmount(String amount) {
        this.rechargeOtherAmount = bigDecimal2String_2(getBigDecimal(rechargeOtherAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusRechargeIncome(String amount) {
        // Raises getRealGetTotal by the same amount.
        this.rechargeIncome = bigDecimal2String_2(getBigDecimal(rechargeIncome)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditCashAmount(String amount) {
        // creditCashAmount is read by both should-hand sums and by getTotalCashAmount, so all
        // three rise by the amount.
        this.creditCashAmount = bigDecimal2String_2(getBigDecimal(creditCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditUnionAmount(String amount) {
        this.creditUnionAmount = bigDecimal2String_2(getBigDecimal(creditUnionAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditWxpayAmount(String amount) {
        this.creditWxpayAmount = bigDecimal2String_2(getBigDecimal(creditWxpayAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditAliAmount(String amount) {
        this.creditAliAmount = bigDecimal2String_2(getBigDecimal(creditAliAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditOtherAmount(String amount) {
        this.creditOtherAmount = bigDecimal2String_2(getBigDecimal(creditOtherAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusCreditBack(String amount) {
        // Raises getRealGetTotal by the same amount.
        this.creditBack = bigDecimal2String_2(getBigDecimal(creditBack)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusOperatingExpenses(String amount) {
        this.operatingExpenses = bigDecimal2String_2(getBigDecimal(operatingExpenses)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusBackupAmount(String amount) {
        // Changes only getShouldHandCashAmount; the ButBackup variant leaves this field out.
        this.backupAmount = bigDecimal2String_2(getBigDecimal(backupAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusHandInAmount(String amount) {
        this.handInAmount = bigDecimal2String_2(getBigDecimal(handInAmount)
                .add(getBigDecimal(amount)));
    }


    public synchronized void plusEatInCashAmount(String amount) {
        // This method and the three after it raise the channel cash that both should-hand sums add
        // up.
        this.eatInCashAmount = bigDecimal2String_2(getBigDecimal(eatInCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusTakeOutCashAmount(String amount) {
        this.takeOutCashAmount = bigDecimal2String_2(getBigDecimal(takeOutCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusSelfTakeCashAmount(String amount) {
        this.selfTakeCashAmount = bigDecimal2String_2(getBigDecimal(selfTakeCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void plusBookCashAmount(String amount) {
        this.bookCashAmount = bigDecimal2String_2(getBigDecimal(bookCashAmount)
                .add(getBigDecimal(amount)));
    }

    public synchronized void subtractOrderAmount(String amount) {
        // No lower bound is checked, so the stored total can fall below zero. For example, "20.00"
        // minus "30.00" gives -10.00 as a BigDecimal before it is rendered. Only the fields with a
        // subtract method below can be lowered through a method; the rest change only by plus or
        // by their setters.
        this.orderAmount = bigDecimal2String_2(getBigDecimal(orderAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractTradeAmount(String amount) {
        this.tradeAmount = bigDecimal2String_2(getBigDecimal(tradeAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractCouponAmount(String amount) {
        this.couponAmount = bigDecimal2String_2(getBigDecimal(couponAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractZeroAmount(String amount) {
        this.zeroAmount = bigDecimal2String_2(getBigDecimal(zeroAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractCashAmount(String amount) {
        // Lowers getTotalCashAmount by the same amount.
        this.cashAmount = bigDecimal2String_2(getBigDecimal(cashAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractCreditAmount(String amount) {
        this.creditAmount = bigDecimal2String_2(getBigDecimal(creditAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractUnionAmount(String amount) {
        this.unionAmount = bigDecimal2String_2(getBigDecimal(unionAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractWxPayAmount(String amount) {
        this.wxpayAmount = bigDecimal2String_2(getBigDecimal(wxpayAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractThirdCashAmount(String amount) {
        this.thirdCashAmount = bigDecimal2String_2(getBigDecimal(thirdCashAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractThirdOnlineAmount(String amount) {
        this.thirdOnlineAmount = bigDecimal2String_2(getBigDecimal(thirdOnlineAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractRechargeCashAmount(String amount) {
        // Lowers both should-hand sums and getTotalCashAmount, all of which read
        // rechargeCashAmount.
        this.rechargeCashAmount = bigDecimal2String_2(getBigDecimal(rechargeCashAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractRechargeWxAmount(String amount) {
        this.rechargeWxpayAmount = bigDecimal2String_2(getBigDecimal(rechargeWxpayAmount)
                .subtract(getBigDecimal(amount)));
    }

    public synchronized void subtractRechargeUnionAmount(String amount) {
        // Last of the subtract methods; the recharge "other" field has no subtract counterpart.
        this.rechargeUnionAmount = bigDecimal2String_2(getBigDecimal(rechargeUnionAmount)
                .subtract(getBigDecimal(amount)));
    }

    public String getOffDutyFrom() {
        return offDutyFrom;
    }

    public void setOffDutyFrom(String offDutyFrom) {
        this.offDutyFrom = offDutyFrom;
    }

    public String getEatInCashAmount() {
        return eatInCashAmount;
    }

    public void setEatInCashAmount(String eatInCashAmount) {
        this.eatInCashAmount = eatInCashAmount;
    }

    public String getTakeOutCashAmount() {
        return takeOutCashAmount;
    }

    public void setTakeOutCashAmount(String takeOutCashAmount) {
        this.takeOutCashAmount = takeOutCashAmount;
    }

    public String getSelfTakeCashAmount() {
        return selfTakeCashAmount;
    }

    public void setSelfTakeCashAmount(String selfTakeCashAmount) {
        this.selfTakeCashAmount = selfTakeCashAmount;
    }

    public String getBookCashAmount() {
        return bookCashAmount;
    }

    public void setBookCashAmount(String bookCashAmount) {
        this.bookCashAmount = bookCashAmount;
    }

    /**
     * The only way to change this value is setCreditBackCashAmount; no plus method and no derived
     * total uses it.
     */
    public String getCreditBackCashAmount() {
        return creditBackCashAmount;
    }

    public void setCreditBackCashAmount(String creditBackCashAmount) {
        this.creditBackCashAmount = creditBackCashAmount;
    }

    /**
     * Written by plusCreditAliAmount or this class's setter; it is returned as stored and not part
     * of any derived sum.
     */
    public String getCreditAliAmount() {
        return creditAliAmount;
    }

    public void setCreditAliAmount(String creditAliAmount) {
        this.creditAliAmount = creditAliAmount;
    }


}
