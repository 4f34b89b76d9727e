/*
 * Returns a list of QueueOrderData with a success flag and message, and also carries a tableType
 * string. Every setter returns this, so calls can be chained.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.QueueOrderData;

import java.util.ArrayList;

public class ActionGetQueueOrder {
    private String message;
    private boolean isSuccess;
    /**
     * Starts as an empty list, so getQueueOrderDataArrayList is non-null until a null list is set.
     */
    private ArrayList<QueueOrderData> queueOrderDataArrayList = new ArrayList<>();
    /**
     * Null until setTableType runs; its content is not checked.
     */
    private String tableType;

    public String getMessage() {
        return message;
    }

    public ActionGetQueueOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetQueueOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<QueueOrderData> getQueueOrderDataArrayList() {
        return queueOrderDataArrayList;
    }

    public ActionGetQueueOrder setQueueOrderDataArrayList(ArrayList<QueueOrderData> queueOrderDataArrayList) {
        this.queueOrderDataArrayList = queueOrderDataArrayList;
        return this;
    }

    public String getTableType() {
        return tableType;
    }

    public ActionGetQueueOrder setTableType(String tableType) {
        this.tableType = tableType;
        return this;
    }
}
