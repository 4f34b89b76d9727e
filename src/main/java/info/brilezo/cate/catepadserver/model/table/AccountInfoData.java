/*
 * Holds one account record with its brand, area and user ids, login account, password, status and
 * a list of permission strings, on top of the fields inherited from CateTableData.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.List;

public class AccountInfoData extends CateTableData {

    private long brandId;
    private long areaId;
    private long userId;
    /**
     * Unlike the string fields, this list has no initializer and is null until setPermissionList
     * runs, so a lookup on it needs a null check.
     */
    private List<String> permissionList;
    private String account = "";
    private String password = "";
    /**
     * An int that reads 0 when never set, as do the three ids above.
     */
    private int status;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
