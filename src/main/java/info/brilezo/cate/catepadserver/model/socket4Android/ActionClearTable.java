/*
 * Holds a table record and a message, with setters that chain, and declares itself Serializable.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and it
 * changes whenever members change.
 */
public class ActionClearTable implements Serializable {

    private SubbranchTableData tableData;//桌台信息
    private String message;//消息


    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionClearTable setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionClearTable setMessage(String message) {
        this.message = message;
        return this;
    }
}
