/*
 * Carries the outcome of an operation back to its caller: a success flag, a text message, an int
 * code in what and, optionally, a subbranch table record.
 */
package info.brilezo.cate.catepadserver.model.data;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

public class CallBackResult {
    private boolean success;
    /**
     * Starts as an empty string, and tableData starts as null, so readers get "" rather than null
     * until setMessage stores something else.
     */
    private String message = "";
    private int what;
    private SubbranchTableData tableData = null;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this so calls can be chained, as in new
     * CallBackResult().setSuccess(true).setMessage("ok"). setWhat and setTableData return void, so
     * they must come last in a chain or be called separately.
     */
    public CallBackResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CallBackResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public void setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
    }
}
