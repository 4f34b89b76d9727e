/*
 * Carries a record id together with a list of ActionCreateWxTradeSyncData entries, which are set
 * and read through plain accessors with no checks.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import java.util.ArrayList;

public class ActionCreateWxTrade {

    private int recordId;
    /**
     * Stays null until setSyncList is called, and the setter keeps the caller's own list rather
     * than a copy.
     */
    private ArrayList<ActionCreateWxTradeSyncData> syncList;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public ArrayList<ActionCreateWxTradeSyncData> getSyncList() {
        return syncList;
    }

    public void setSyncList(ArrayList<ActionCreateWxTradeSyncData> syncList) {
        this.syncList = syncList;
    }
}
