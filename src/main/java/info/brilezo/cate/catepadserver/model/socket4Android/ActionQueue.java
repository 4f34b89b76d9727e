/*
 * Holds a message, a success flag, an int action code and a QueueOrderData. setMessage and
 * setSuccess return this for chaining. setQueueOrderData and setAction return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.QueueOrderData;

public class ActionQueue {

    private String message;
    private boolean isSuccess;

    /**
     * action starts at -1 rather than Java's default 0. The class gives no meaning to any value
     * and does no range check.
     */
    private int action = -1;

    /**
     * Nothing assigns queueOrderData until setQueueOrderData is called, so until then it reads
     * null.
     */
    private QueueOrderData queueOrderData;


    public String getMessage() {
        return message;
    }

    public ActionQueue setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionQueue setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public QueueOrderData getQueueOrderData() {
        return queueOrderData;
    }

    public void setQueueOrderData(QueueOrderData queueOrderData) {
        this.queueOrderData = queueOrderData;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
