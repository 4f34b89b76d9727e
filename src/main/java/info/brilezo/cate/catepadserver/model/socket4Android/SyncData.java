/*
 * Generic sync reply holding a success flag, a message and a list of any table record type that
 * extends CateTableData. All three setters return this for chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.CateTableData;

import java.util.ArrayList;

public class SyncData {
    private boolean success;
    private String message;
    /**
     * The wildcard lets a list of any CateTableData subtype be stored. Elements read through the
     * getter are typed as CateTableData, and nothing but null can be added through it.
     */
    private ArrayList<? extends CateTableData> dataArrayList;

    public ArrayList<? extends CateTableData> getDataArrayList() {
        return dataArrayList;
    }

    public SyncData setDataArrayList(ArrayList<? extends CateTableData> dataArrayList) {
        this.dataArrayList = dataArrayList;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SyncData setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public SyncData setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
