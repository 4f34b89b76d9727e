/*
 * Holds one user's duty report: duty, floor, user and reduction-reason ids, a user type, an order
 * count, times as date-time strings and money values as decimal strings. orderCount and
 * orderAmount are meant to be built up incrementally through the plus/minus helpers. The amount
 * helpers parse the stored string, apply BigDecimal arithmetic and write the result back through
 * bigDecimal2String_2, so the field stays a string between calls.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;

import java.math.BigDecimal;

public class ReportDutyData extends CateTableData {
    private long dutyId;
    private long floorId;
    private long reduceReasonId;
    private long userId;
    /**
     * Defaults to 1, the first value in the documented range of 1 to 4.
     */
    private int userType = 1;//用户类型：1内部员工2外部人员3机器人4超级管理员

    /**
     * Starts at 0 and grows through plusOrderCount.
     */
    private int orderCount;//订单数量

    private String pettyCash = "0.00";//备用金
    /**
     * Both time fields default to the same fixed timestamp string, so they are non-null even
     * before a real time is set.
     */
    private String realOnTime = "2010-01-01 08:00:00";//真实上班时间
    private String realOffTime = "2010-01-01 08:00:00";//真实下班时间
    /**
     * Changed by plusOrderAmount and minusOrderAmount, so it must stay a parseable number string.
     */
    private String orderAmount = "0.00";//订单营业额
    private String realCashAmount = "0.00";//实际现金营业额
    private String royalty = "0.00";//提成
    private String totalCash = "0.00";//合计
    private String errorAmount = "0.00";//误差（服务员填写）
    private String reduceAmount = "0.00";//实收（减免）
    private String reduceReason = "";

    public long getDutyId() {
        return dutyId;
    }

    public void setDutyId(long dutyId) {
        this.dutyId = dutyId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getReduceReasonId() {
        return reduceReasonId;
    }

    public void setReduceReasonId(long reduceReasonId) {
        this.reduceReasonId = reduceReasonId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPettyCash() {
        return pettyCash;
    }

    public void setPettyCash(String pettyCash) {
        this.pettyCash = pettyCash;
    }

    public String getErrorAmount() {
        return errorAmount;
    }

    public void setErrorAmount(String errorAmount) {
        this.errorAmount = errorAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getRealCashAmount() {
        return realCashAmount;
    }

    public void setRealCashAmount(String realCashAmount) {
        this.realCashAmount = realCashAmount;
    }

    public String getRealOffTime() {
        return realOffTime;
    }

    public void setRealOffTime(String realOffTime) {
        this.realOffTime = realOffTime;
    }

    public String getRealOnTime() {
        return realOnTime;
    }

    public void setRealOnTime(String realOnTime) {
        this.realOnTime = realOnTime;
    }

    public String getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(String reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public String getReduceReason() {
        return reduceReason;
    }

    public void setReduceReason(String reduceReason) {
        this.reduceReason = reduceReason;
    }

    public String getRoyalty() {
        return royalty;
    }

    public void setRoyalty(String royalty) {
        this.royalty = royalty;
    }

    public String getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Adds without any bound check; a negative count lowers the total.
     */
    public void plusOrderCount(int count){
        this.orderCount += count;
    }

    /**
     * Reads the current string, adds the BigDecimal and stores the formatted result; 12.50 plus
     * 3.25 stores the string form of 15.75.
     */
    public void plusOrderAmount(BigDecimal productAmount){
        this.orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.orderAmount).add(productAmount));
    }

    /**
     * Subtracts with no lower bound, so the stored amount can become negative.
     */
    public void minusOrderAmount(BigDecimal productAmount) {
        this.orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.orderAmount).subtract(productAmount));
    }
}
