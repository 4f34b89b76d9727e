/*
 * Pairs a record id with an int sync flag; it does not extend BaseActionData, and both fields read
 * 0 until set.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class ActionSyncResult {

    private int recordId;
    private int isSync;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}
