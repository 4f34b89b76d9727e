/*
 * Plain data holder that extends CateTableData with a person's profile, job and contact fields.
 * Every String field starts as "" so unset values read as empty text. The ids and integer codes
 * start at 0. No setter validates or converts its input, so the format of dates, phone numbers and
 * amounts is whatever the caller stores.
 */
package info.brilezo.cate.catepadserver.model.table;

public class UserInfoData extends CateTableData {

    /**
     * Area and brand ids are longs that stay 0 until set.
     */
    private long areaId;
    private long brandId;
    /**
     * Plain int with no enum or range check, so any number can be stored.
     */
    private int sex;
    private String headImg = "";
    /**
     * Birthday and the join and leave times are free text; nothing here parses them or checks
     * their order.
     */
    private String birthday = "";
    private String joinTime = "";
    private String leaveTime = "";
    /**
     * Defaults to 0; the class gives no meaning to particular values.
     */
    private int jobStatus;
    private String number = "";
    private String name = "";
    private String email = "";
    private String address = "";
    private String telephone = "";
    private String department = "";
    private String position = "";
    private String positionDescription = "";
    /**
     * Kept as a string like the money fields elsewhere in this model, so any arithmetic must parse
     * it first.
     */
    private String salary = "";
    /**
     * Defaults to 0, like the other int fields here.
     */
    private int code;

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionDescription() {
        return positionDescription;
    }

    public void setPositionDescription(String positionDescription) {
        this.positionDescription = positionDescription;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
