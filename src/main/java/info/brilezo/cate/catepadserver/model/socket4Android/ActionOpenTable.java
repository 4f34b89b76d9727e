/*
 * Holds the result of opening a table: a message, an opened flag, the SubbranchTableData and a
 * print flag. setTableData, setMessage and setOpened return this and can be chained. setPrint
 * returns void, so it cannot be part of such a chain.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.io.Serializable;

/**
 * Because the class implements Serializable, Java serialization of an instance succeeds only if
 * SubbranchTableData is serializable as well.
 */
public class ActionOpenTable implements Serializable {

    private String message;
    private boolean opened;
    private SubbranchTableData tableData;
    /**
     * isPrint starts as true, so isPrint() returns true unless setPrint(false) is called. opened
     * starts as Java's default false.
     */
    private boolean isPrint = true;

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionOpenTable setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionOpenTable setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isOpened() {
        return opened;
    }

    public ActionOpenTable setOpened(boolean opened) {
        this.opened = opened;
        return this;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public void setPrint(boolean print) {
        isPrint = print;
    }
}
