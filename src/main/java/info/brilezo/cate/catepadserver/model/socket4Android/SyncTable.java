/*
 * Sync reply for a single branch table record, with a success flag and a message. Every setter
 * returns this, so the reply can be built in one chained call.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

public class SyncTable {
    private boolean success;
    private String message;
    /**
     * Stays null unless setTableData is called, so readers must check it before use.
     */
    private SubbranchTableData tableData;

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public SyncTable setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SyncTable setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public SyncTable setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
