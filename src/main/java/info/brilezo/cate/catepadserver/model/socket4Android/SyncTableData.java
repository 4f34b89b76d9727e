/*
 * Sync reply carrying a success flag, a message and a list of branch table records. Each setter
 * returns this for chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class SyncTableData {
    private boolean success;
    private String message;
    /**
     * Starts null rather than empty, unlike the table list in GetTableData, so callers must check
     * it before iterating.
     */
    private ArrayList<SubbranchTableData> dataArrayList;

    public ArrayList<SubbranchTableData> getDataArrayList() {
        return dataArrayList;
    }

    public SyncTableData setDataArrayList(ArrayList<SubbranchTableData> dataArrayList) {
        this.dataArrayList = dataArrayList;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SyncTableData setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public SyncTableData setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
