/*
 * Holds the result of a table operation: an int action code, a share count, a message, a success
 * flag, a list of tables and a current table. setMessage and setSuccess return this for chaining.
 * The other setters return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionTableOperation {

    /**
     * action starts at -1 and shareCount at 1, not Java's zero defaults. No range check is done,
     * so setShareCount accepts 0 or a negative count.
     */
    private int action = -1;
    private int shareCount = 1;

    private String message;
    private boolean isSuccess;

    /**
     * The list starts empty and non-null, and the getter returns this same list, so tables can be
     * added directly. setSubbranchTableList replaces the list, and passing null makes the getter
     * return null.
     */
    private ArrayList<SubbranchTableData> subbranchTableList = new ArrayList<>();
    /**
     * curTable has no link to subbranchTableList: it need not be one of its entries, and it reads
     * null until set.
     */
    private SubbranchTableData curTable;


    public String getMessage() {
        return message;
    }

    public ActionTableOperation setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionTableOperation setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<SubbranchTableData> getSubbranchTableList() {
        return subbranchTableList;
    }

    public void setSubbranchTableList(ArrayList<SubbranchTableData> subbranchTableList) {
        this.subbranchTableList = subbranchTableList;
    }

    public SubbranchTableData getCurTable() {
        return curTable;
    }

    public void setCurTable(SubbranchTableData curTable) {
        this.curTable = curTable;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
