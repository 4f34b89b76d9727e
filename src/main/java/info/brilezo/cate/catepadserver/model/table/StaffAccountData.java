/*
 * Holds a staff account as a table row extending CateTableData. It links the account to a
 * department and a post by long ids and stores personal and contact details. It also keeps login
 * credentials, login history and limits for discounts and coupons. Almost every field is a string
 * that starts as ""; tableList is the only collection and stays null until set. No field is marked
 * to be skipped by fastjson, unlike PrintDeviceData, so every property with a getter is exposed.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.List;

public class StaffAccountData extends CateTableData {

    /**
     * departmentId and postId are raw long ids defaulting to 0. postName and postNum below are
     * separate copies that nothing here keeps in step with postId.
     */
    private long departmentId;
    private long postId;
    /**
     * Plain int defaulting to 0, with no range check in the setter.
     */
    private int sex;
    private String postName = "";
    private String postNum = "";
    private String staffNum = "";
    private String realName = "";
    private String subNickname = "";
    private String staffNickname = "";
    private String card = "";
    /**
     * Numeric limits are stored as strings defaulting to "". Code that compares them must parse
     * them and decide what an empty string means.
     */
    private String minDiscount = "";
    private String maxCoupon = "";
    /**
     * A single string rather than a collection. Its format is set by the code that writes it.
     */
    private String permissionList = "";
    private String account = "";
    /**
     * Stored and returned exactly as given, with no transformation in this class.
     */
    private String pwd = "";
    private String bindKey = "";
    private String phone = "";
    private String address = "";
    private String email = "";
    private String openId = "";
    /**
     * A list of long table ids with no initializer, so getTableList returns null until set.
     */
    private List<Long> tableList;
    private String lastLoginIp = "";
    /**
     * Kept as a string. This class does not stamp it; callers must set it, together with
     * lastLoginIp, on each login.
     */
    private String lastLoginTime = "";
    /**
     * Order-level and product-level limits are kept in four strings of their own, beside
     * minDiscount and maxCoupon above. Nothing here links any of them to another.
     */
    private String orderMaxCoupon = "";
    private String orderMinDiscount = "";
    private String productMaxCoupon = "";
    private String productMinDiscount = "";

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public String getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSubNickname() {
        return subNickname;
    }

    public void setSubNickname(String subNickname) {
        this.subNickname = subNickname;
    }

    public String getStaffNickname() {
        return staffNickname;
    }

    public void setStaffNickname(String staffNickname) {
        this.staffNickname = staffNickname;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getMinDiscount() {
        return minDiscount;
    }

    public void setMinDiscount(String minDiscount) {
        this.minDiscount = minDiscount;
    }

    public String getMaxCoupon() {
        return maxCoupon;
    }

    public void setMaxCoupon(String maxCoupon) {
        this.maxCoupon = maxCoupon;
    }

    public String getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(String permissionList) {
        this.permissionList = permissionList;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBindKey() {
        return bindKey;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public List<Long> getTableList() {
        return tableList;
    }

    public void setTableList(List<Long> tableList) {
        this.tableList = tableList;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getOrderMaxCoupon() {
        return orderMaxCoupon;
    }

    public void setOrderMaxCoupon(String orderMaxCoupon) {
        this.orderMaxCoupon = orderMaxCoupon;
    }

    public String getOrderMinDiscount() {
        return orderMinDiscount;
    }

    public void setOrderMinDiscount(String orderMinDiscount) {
        this.orderMinDiscount = orderMinDiscount;
    }

    public String getProductMaxCoupon() {
        return productMaxCoupon;
    }

    public void setProductMaxCoupon(String productMaxCoupon) {
        this.productMaxCoupon = productMaxCoupon;
    }

    public String getProductMinDiscount() {
        return productMinDiscount;
    }

    public void setProductMinDiscount(String productMinDiscount) {
        this.productMinDiscount = productMinDiscount;
    }
}
