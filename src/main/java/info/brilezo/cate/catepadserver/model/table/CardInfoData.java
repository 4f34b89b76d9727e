/*
 * Carries one coupon held by a member. It mixes the holding record (relation id, member,
 * subbranch, status, receive and validity times) with the coupon's own definition (title, type,
 * discount or cash amount, spending floor, date and time limits, product and subbranch limits,
 * gifts). Every scalar is a String that starts empty, so readers get "" rather than null. The five
 * ArrayList fields start null until a setter fills them. Several facts appear twice, as raw text
 * and as a list or display text; each pair is set separately and nothing here keeps them in step.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.cate.catepadserver.model.socket4Server.CouponProduct;
import info.brilezo.cate.catepadserver.model.socket4Server.CouponSubbranch;

import java.util.ArrayList;

public class CardInfoData extends CateTableData {
    /**
     * Named with a capital letter, unlike the other fields; the setter relies on that difference
     * to assign it without this.
     */
    private String CouponRelationId = "";        /*确定唯一性*/
    /**
     * Subbranch and member ids are kept as strings here, so callers matching them against the long
     * ids used by other rows must convert first.
     */
    private String subbranchId = "";             /*分店id*/
    private String memberId = "";                /*会员id*/
    private String rCouponId = "";               /*卡券id*/
    private String couponStatus = "";            /*卡券状态*/
    private String getTime = "";                 /*领取时间*/
    private String startTime = "";               /*开始时间*/
    private String expireTime = "";              /*有效期截止*/
    /**
     * Distinct from rCouponId and from CouponRelationId; all three are plain strings and nothing
     * here checks that they agree.
     */
    private String couponId = "";
    private String title = "";                 /*卡券标题*/
    private String moduleKey = "";              /*模块名*/
    private String introduce = "";              /*卡券描述*/
    /**
     * Spending floor as text; no number parsing happens in this class, and the value stays ""
     * until a setter changes it.
     */
    private String limitLeastCost = "";         /*最低消费*/
    /**
     * Only field with a non-empty default: a new object reads "1" here unless setLimitSuperposed
     * changes it.
     */
    private String limitSuperposed = "1";
    private String cardType = "";               /*卡券类型*/
    /**
     * Stored as text with no parsing or range check, so whatever a setter passes, well formed or
     * not, is returned unchanged.
     */
    private String discount = "";                /*卡券折扣*/
    private String cashAmount = "";              /*代金券金额*/
    /**
     * Its codes are the strings "1" and "2". Neither setLimitUseDateType nor the date setters
     * check that the other date fields agree with the chosen type.
     */
    private String limitUseDateType = "";       /*使用时间类型：1开始-结束时间,2第x天起x天内*/
    private String limitUseDateStart = "";      /*限制开始日期*/
    private String limitUseDateEnd = "";        /*限制结束日期*/
    private String limitUseDateCount = "";      /*限制天内天数*/
    private String systemType = "";             /*系统类型*/
    private String wxCardId = "";                /*微信卡管型的卡券号码*/
    private String cardTypeText = "";
    private String moduleKeyText = "";
    /**
     * Held apart from startTime and expireTime; neither pair is derived from or checked against
     * the other.
     */
    private String couponStartTime = "";        /*卡券开始时间*/
    private String couponExpireTime = "";       /*卡券过期时间*/

    /**
     * Starts null, unlike introduce, so callers must null-check before iterating; the list is not
     * built from introduce here.
     */
    private ArrayList<String> introduceText;    /*卡券描述的文本形式*/
    /**
     * Raw restriction text; limitUseTimeText is its list form and has to be set on its own to stay
     * in step.
     */
    private String limitUseTime = "";              //限制使用时间段
    private ArrayList<String> limitUseTimeText;
    private String limitProduct = "";               //限制使用产品
    /**
     * Raw text of the gifts; giftList is filled independently and starts null.
     */
    private String giftProductList = "";           // 卡券赠品
    private ArrayList<CouponProduct> giftList; //卡券赠品列表
    private ArrayList<CouponProduct> limitProductList; //限制使用产品列表
    /**
     * Raw subbranch restriction; limitSubbranchList starts null and is not parsed from this string
     * here.
     */
    private String limitSubbranch = "";              //使用分店限制列表
    private ArrayList<CouponSubbranch> limitSubbranchList; //使用分店限制列表



    public String getCouponRelationId() {
        return CouponRelationId;
    }

    public void setCouponRelationId(String couponRelationId) {
        // No "this." is needed because the parameter starts lowercase, so CouponRelationId
        // resolves to the field.
        CouponRelationId = couponRelationId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object; the result
     * is null until the setter runs.
     */
    public ArrayList<String> getLimitUseTimeText() {
        return limitUseTimeText;
    }

    public void setLimitUseTimeText(ArrayList<String> limitUseTimeText) {
        this.limitUseTimeText = limitUseTimeText;
    }

    public String getLimitUseTime() {
        return limitUseTime;
    }

    public void setLimitUseTime(String limitUseTime) {
        this.limitUseTime = limitUseTime;
    }

    // 卡券状态
    // 1正常使用
    // 2冻结（过生日后就不可用）（今天不过生日，却获得了生日卡券）
    // 3已过期
    // 4被使用
    // 5被删除

    public String getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(String subbranchId) {
        this.subbranchId = subbranchId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getrCouponId() {
        return rCouponId;
    }

    public void setrCouponId(String rCouponId) {
        this.rCouponId = rCouponId;
    }

    public String getCouponStatus() {
        // Status codes are text, so a check for normal use compares with the string "1", not the
        // int 1.
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLimitLeastCost() {
        return limitLeastCost;
    }

    public void setLimitLeastCost(String limitLeastCost) {
        this.limitLeastCost = limitLeastCost;
    }

    public String getLimitSuperposed() {
        return limitSuperposed;
    }

    public void setLimitSuperposed(String limitSuperposed) {
        this.limitSuperposed = limitSuperposed;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getLimitUseDateType() {
        return limitUseDateType;
    }

    public void setLimitUseDateType(String limitUseDateType) {
        this.limitUseDateType = limitUseDateType;
    }

    public String getLimitUseDateStart() {
        return limitUseDateStart;
    }

    public void setLimitUseDateStart(String limitUseDateStart) {
        this.limitUseDateStart = limitUseDateStart;
    }

    public String getLimitUseDateEnd() {
        return limitUseDateEnd;
    }

    public void setLimitUseDateEnd(String limitUseDateEnd) {
        this.limitUseDateEnd = limitUseDateEnd;
    }

    public String getLimitUseDateCount() {
        return limitUseDateCount;
    }

    public void setLimitUseDateCount(String limitUseDateCount) {
        this.limitUseDateCount = limitUseDateCount;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getWxCardId() {
        return wxCardId;
    }

    public void setWxCardId(String wxCardId) {
        this.wxCardId = wxCardId;
    }

    public String getCardTypeText() {
        return cardTypeText;
    }

    public void setCardTypeText(String cardTypeText) {
        this.cardTypeText = cardTypeText;
    }

    public String getModuleKeyText() {
        return moduleKeyText;
    }

    public void setModuleKeyText(String moduleKeyText) {
        this.moduleKeyText = moduleKeyText;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getCouponExpireTime() {
        return couponExpireTime;
    }

    public void setCouponExpireTime(String couponExpireTime) {
        this.couponExpireTime = couponExpireTime;
    }

    public ArrayList<String> getIntroduceText() {
        return introduceText;
    }

    public void setIntroduceText(ArrayList<String> introduceText) {
        this.introduceText = introduceText;
    }

    public String getLimitProduct() {
        return limitProduct;
    }

    public void setLimitProduct(String limitProduct) {
        this.limitProduct = limitProduct;
    }

    public String getGiftProductList() {
        return giftProductList;
    }

    public void setGiftProductList(String giftProductList) {
        this.giftProductList = giftProductList;
    }

    /**
     * Like the other list getters, this may return null. setGiftList keeps the caller's list
     * reference rather than a copy.
     */
    public ArrayList<CouponProduct> getGiftList() {
        return giftList;
    }

    public void setGiftList(ArrayList<CouponProduct> giftList) {
        this.giftList = giftList;
    }

    public ArrayList<CouponProduct> getLimitProductList() {
        return limitProductList;
    }

    public void setLimitProductList(ArrayList<CouponProduct> limitProductList) {
        this.limitProductList = limitProductList;
    }

    public String getLimitSubbranch() {
        return limitSubbranch;
    }

    public void setLimitSubbranch(String limitSubbranch) {
        this.limitSubbranch = limitSubbranch;
    }

    /**
     * Null until setLimitSubbranchList runs; setting limitSubbranch, even to "", leaves this list
     * as it was.
     */
    public ArrayList<CouponSubbranch> getLimitSubbranchList() {
        return limitSubbranchList;
    }

    public void setLimitSubbranchList(ArrayList<CouponSubbranch> limitSubbranchList) {
        this.limitSubbranchList = limitSubbranchList;
    }
}
