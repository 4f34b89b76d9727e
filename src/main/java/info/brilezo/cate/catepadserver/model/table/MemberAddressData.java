/*
 * Holds one postal address for a member, split into province, city, district and the remaining
 * address line.
 */
package info.brilezo.cate.catepadserver.model.table;

public class MemberAddressData extends CateTableData {

    /**
     * Named memberInfoId, not memberId as in the other table classes; it reads 0 until set.
     */
    private long memberInfoId;
    /**
     * All four parts start empty, so joining them for display never prints "null".
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    public long getMemberInfoId() {
        return memberInfoId;
    }

    public void setMemberInfoId(long memberInfoId) {
        this.memberInfoId = memberInfoId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
