/*
 * Carries an account string, a locked flag, a message and a SubbranchTableData, each behind a
 * getter and a setter that returns this for chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

public class ActionLockTable {
    private String message;
    private String account;
    /**
     * False until setLocked(true) runs, so an object built without that call reads as unlocked.
     */
    private boolean locked;
    /**
     * Null until setTableData runs.
     */
    private SubbranchTableData tableData;

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionLockTable setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public ActionLockTable setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionLockTable setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public ActionLockTable setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }
}
