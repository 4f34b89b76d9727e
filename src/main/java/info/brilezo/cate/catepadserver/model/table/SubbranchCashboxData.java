/*
 * Table row linking a cashbox to a device and a user by long ids. It also stores the device ip,
 * cashbox name and real name as strings that start as "".
 */
package info.brilezo.cate.catepadserver.model.table;

public class SubbranchCashboxData extends CateTableData {

    /**
     * deviceId and deviceIp are set on their own. Nothing here checks that the ip matches the
     * device the id refers to.
     */
    private long deviceId;
    private long userId;
    private String deviceIp = "";
    private String cashboxName = "";
    private String realName = "";

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getCashboxName() {
        return cashboxName;
    }

    public void setCashboxName(String cashboxName) {
        this.cashboxName = cashboxName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
