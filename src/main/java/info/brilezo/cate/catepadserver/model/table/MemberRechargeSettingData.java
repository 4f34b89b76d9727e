/*
 * Holds one member recharge setting as a plain bean on top of CateTableData: two numeric links,
 * cash amounts kept as decimal strings, and a free-text name, remark and time window. Each getter
 * returns exactly what the matching setter last stored. Nothing here parses, rounds or
 * cross-checks the values.
 */
package info.brilezo.cate.catepadserver.model.table;

public class MemberRechargeSettingData extends CateTableData {

    private long memberLevelId;
    private long memberManagerId;
    /**
     * baseCash and giftCash start as "0.00" while discount starts empty, so code that parses
     * discount must handle "" as well as a number.
     */
    private String baseCash = "0.00";
    private String settingName = "";
    private String giftCash = "0.00";
    private String discount = "";
    private String remark = "";
    /**
     * The time window is stored as two plain strings. Nothing here checks their format or that
     * beginTime comes before endTime.
     */
    private String beginTime = "";
    private String endTime = "";

    public long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public long getMemberManagerId() {
        return memberManagerId;
    }

    public void setMemberManagerId(long memberManagerId) {
        this.memberManagerId = memberManagerId;
    }

    public String getBaseCash() {
        return baseCash;
    }

    public void setBaseCash(String baseCash) {
        this.baseCash = baseCash;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getGiftCash() {
        return giftCash;
    }

    public void setGiftCash(String giftCash) {
        this.giftCash = giftCash;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
