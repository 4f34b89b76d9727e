/*
 * A generic holder that pairs an int record id, default 0, with a List of any element type T. The
 * setter keeps the caller's list and the getter returns it.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import java.util.List;

public class SyncMemberRechargeData<T> {
    private int recordId;
    private List<T> syncList;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public List<T> getSyncList() {
        return syncList;
    }

    public void setSyncList(List<T> syncList) {
        this.syncList = syncList;
    }
}
