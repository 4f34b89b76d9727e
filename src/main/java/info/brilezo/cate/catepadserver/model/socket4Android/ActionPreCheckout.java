/*
 * Holds pre-checkout figures as Strings: the total amount, three privilege amounts, a round amount
 * and a should amount. It also holds ip and discount strings, success and print flags, and a list
 * of orders. No arithmetic happens here, and nothing checks that the privileges and rounding
 * reconcile allAmount with shouldAmount, so that consistency depends on whoever fills the object.
 * Every setter returns void, so none can be chained.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionPreCheckout {

    private String message;

    /**
     * The amounts are Strings, so parsing them as numbers is up to the reader. They have no
     * initializer and read null until set.
     */
    private String allAmount;

    private String discountPrivilege;
    private String couponPrivilege;
    private String maLingPrivilege;
    private String roundAmount;
    private String shouldAmount;

    /**
     * ip and discount start as empty strings rather than null, so unlike the amount fields they
     * are non-null even if never set.
     */
    private String ip = "";
    private String discount = "";

    private boolean success;
    /**
     * isPrint starts as true, while success starts as Java's default false.
     */
    private boolean isPrint = true;

    /**
     * Nothing creates this list, so getOrderInfoDatas returns null until setOrderInfoDatas is
     * called.
     */
    private ArrayList<OrderInfoData> orderInfoDatas;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public void setPrint(boolean print) {
        isPrint = print;
    }

    public ArrayList<OrderInfoData> getOrderInfoDatas() {
        return orderInfoDatas;
    }

    public void setOrderInfoDatas(ArrayList<OrderInfoData> orderInfoDatas) {
        this.orderInfoDatas = orderInfoDatas;
    }
}
