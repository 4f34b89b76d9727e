/*
 * Order search criteria held as strings: six filters default to "%" and the two time bounds
 * default to empty.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionQueryOrder {

    /**
     * "%" is the SQL LIKE wildcard for any run of characters. If these values are bound into LIKE
     * conditions, a filter left unset matches every row, while a set value matches exactly unless
     * it contains wildcards of its own.
     */
    private String userId = "%";
    private String moduleKey = "%";
    private String tableName = "%";
    private String dailySerialNumber = "%";
    private String orderId = "%";
    private String phone = "%";
    /**
     * The time bounds start as empty strings, not "%", so unlike the filters above they cannot act
     * as match-all patterns.
     */
    private String startTime = "";
    private String endTime = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDailySerialNumber() {
        return dailySerialNumber;
    }

    public void setDailySerialNumber(String dailySerialNumber) {
        this.dailySerialNumber = dailySerialNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
