/*
 * Stores one subbranch as a table row extending CateTableData. It holds links by long id to a
 * brand, an area and an industry, along with contact, address and location details and display
 * text. Scalar strings default to "", so getters return empty text until set. The three List
 * fields have no initializer and start as null, so readers must check them before iterating.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.List;

public class SubbranchData extends CateTableData {

    /**
     * brandId, areaId and industryId default to 0. No check is done here that they refer to
     * existing rows.
     */
    private long brandId;
    private long areaId;
    private long industryId;
    /**
     * Plain int defaulting to 0, with no range check in its setter.
     */
    private int offsetType;
    private String subbranchType = "";
    private String principal = "";
    private String num = "";
    /**
     * Null until setModuleList runs. The setter keeps the caller's list object rather than copying
     * it.
     */
    private List<String> moduleList;
    private String logo = "";
    private String email = "";
    private String businessName = "";
    private String branchName = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";
    private String telephone = "";
    /**
     * Another list field that starts as null rather than empty.
     */
    private List<String> categories;
    /**
     * Coordinates are strings defaulting to "". Numeric use needs parsing and a rule for the empty
     * case.
     */
    private String longitude = "";
    private String latitude = "";
    private String recommend = "";
    private String introduction = "";
    private String openTime = "";
    /**
     * Kept as a string starting at "0.00", so an unset value already reads as a formatted zero
     * amount.
     */
    private String avgPrice = "0.00";
    /**
     * photoList is a List that defaults to null. localPhotoList below is a single string
     * defaulting to "", so the two need different empty checks.
     */
    private List<String> photoList;
    private String localPhotoList = "";
    /**
     * qrcode and printLogo are plain strings defaulting to "". This class does not check their
     * content.
     */
    private String qrcode = "";
    private String printLogo = "";

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(long industryId) {
        this.industryId = industryId;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public String getSubbranchType() {
        return subbranchType;
    }

    public void setSubbranchType(String subbranchType) {
        this.subbranchType = subbranchType;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<String> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<String> moduleList) {
        this.moduleList = moduleList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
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

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public String getLocalPhotoList() {
        return localPhotoList;
    }

    public void setLocalPhotoList(String localPhotoList) {
        this.localPhotoList = localPhotoList;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPrintLogo() {
        return printLogo;
    }

    public void setPrintLogo(String printLogo) {
        this.printLogo = printLogo;
    }
}
