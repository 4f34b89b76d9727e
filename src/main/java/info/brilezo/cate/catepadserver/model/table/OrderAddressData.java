/*
 * Stores the location attached to one order and member: coordinates, an offset type, and an
 * address split from province down to street. Each field is a bare value with a getter and setter,
 * and nothing here validates a field or derives one field from another.
 */
package info.brilezo.cate.catepadserver.model.table;

public class OrderAddressData extends CateTableData {

    private long orderId;
    private long memberId;
    /**
     * offsetType is kept next to the coordinates as an int; no code here applies it to longitude
     * or latitude.
     */
    private int offsetType;
    /**
     * Coordinates are strings that start empty, so a missing location reads as "" and must be
     * parsed by callers before any numeric use.
     */
    private String longitude = "";
    private String latitude = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String street = "";
    private String address = "";

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
