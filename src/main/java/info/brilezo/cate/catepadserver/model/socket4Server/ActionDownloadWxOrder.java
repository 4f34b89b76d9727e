/*
 * Pairs a record id with a list of ActionDownloadWxOrderSyncData entries behind plain getters and
 * setters.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import java.util.ArrayList;

public class ActionDownloadWxOrder {

    private int recordId;
    /**
     * The explicit null matches the Java default, so getSyncList returns null until a list is set.
     */
    private ArrayList<ActionDownloadWxOrderSyncData> syncList = null;


    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public ArrayList<ActionDownloadWxOrderSyncData> getSyncList() {
        return syncList;
    }

    public void setSyncList(ArrayList<ActionDownloadWxOrderSyncData> syncList) {
        this.syncList = syncList;
    }
}
