/*
 * Carries one notice record for a user: who it belongs to, which module produced it, its title and
 * text, a typed link to related data, and a read flag. Every String field starts as "" and every
 * numeric field as 0, so a fresh instance has no null values until a setter is handed null.
 */
package info.brilezo.cate.catepadserver.model.table;

public class NoticeData extends CateTableData {

    private long subbranchId;
    private long userId;
    /**
     * userName is stored separately from userId, so changing one through its setter does not
     * update the other.
     */
    private String userName = "";
    private String moduleKey = "";
    private String moduleType = "";
    private String title = "";
    private String content = "";
    private String dataType = "";
    /**
     * dataId pairs with dataType above and stays 0 until set.
     */
    private long dataId;
    private int isRead;

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
