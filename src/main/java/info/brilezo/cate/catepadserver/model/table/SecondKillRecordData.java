/*
 * Records one member's entry in an activity for a subbranch. It is a table row with links by long
 * id to the activity, the kill, the member and the order. Prices are kept as formatted strings.
 * The verification time can be set either from a given string or stamped from the current time
 * through the no-argument setter.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.baseframework.utils.FrameUtilDate;

public class SecondKillRecordData extends CateTableData {

    private long subbranchId;
    private long activityId;
    /**
     * The ids are raw longs with 0 as the unset value. This class does not check them against any
     * other row.
     */
    private long killId;
    private long memberId;
    private long orderId;
    private int status;
    /**
     * isVerify is an int flag, 0 by default. Setting it does not touch verifyTime, so callers
     * update the two separately.
     */
    private int isVerify;
    private String productName = "";
    private String productImg = "";
    /**
     * Prices are strings, not numbers, defaulting to "0.00". Comparing or adding them needs
     * parsing first.
     */
    private String originPrice = "0.00";
    private String killPrice = "0.00";
    private String verifyTime = "";

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getKillId() {
        return killId;
    }

    public void setKillId(long killId) {
        this.killId = killId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getKillPrice() {
        return killPrice;
    }

    public void setKillPrice(String killPrice) {
        this.killPrice = killPrice;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    /**
     * Overload with no argument. It passes the pattern "yyyy-MM-dd HH:mm:ss" to
     * FrameUtilDate.getCurrentDate and stores the returned string, replacing any earlier value.
     */
    public void setVerifyTime() {
        this.verifyTime = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }
}
