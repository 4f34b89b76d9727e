/*
 * Keeps what has already been paid for one trade: three paid amounts as BigDecimal, plus coupon
 * privilege, discount and zero amount as strings. It does not extend CateTableData and has only
 * getters and setters.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.math.BigDecimal;

// 订单已支付信息（存为JSON）
public class PaidInfoData {

    private long paidTradeId;
    /**
     * The three paid amounts start at BigDecimal.ZERO, so they can be added without a null check
     * until a setter is given null.
     */
    private BigDecimal wxPaidAmount = BigDecimal.ZERO;
    private BigDecimal aliPaidAmount = BigDecimal.ZERO;
    private BigDecimal walletPaidAmount = BigDecimal.ZERO;
    private String couponPrivilege = "0";
    /**
     * This default of "100" differs from the "1.00" default of OrderTradeData.orderDiscount, so
     * check the scale before moving a value between the two.
     */
    private String discount = "100";
    private String zeroAmount = "0";

    public long getPaidTradeId() {
        return paidTradeId;
    }

    public void setPaidTradeId(long paidTradeId) {
        this.paidTradeId = paidTradeId;
    }

    public BigDecimal getWxPaidAmount() {
        return wxPaidAmount;
    }

    public void setWxPaidAmount(BigDecimal wxPaidAmount) {
        this.wxPaidAmount = wxPaidAmount;
    }

    public BigDecimal getAliPaidAmount() {
        return aliPaidAmount;
    }

    public void setAliPaidAmount(BigDecimal aliPaidAmount) {
        this.aliPaidAmount = aliPaidAmount;
    }

    public BigDecimal getWalletPaidAmount() {
        return walletPaidAmount;
    }

    public void setWalletPaidAmount(BigDecimal walletPaidAmount) {
        this.walletPaidAmount = walletPaidAmount;
    }

    public String getCouponPrivilege() {
        return couponPrivilege;
    }

    public void setCouponPrivilege(String couponPrivilege) {
        this.couponPrivilege = couponPrivilege;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getZeroAmount() {
        return zeroAmount;
    }

    public void setZeroAmount(String zeroAmount) {
        this.zeroAmount = zeroAmount;
    }
}
