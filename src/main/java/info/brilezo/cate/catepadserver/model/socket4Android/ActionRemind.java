/*
 * Holds the result of a reminder: a success flag, a message, an OrderInfoData and a list of
 * NotifyData. The message, success and order setters return this for chaining.
 * setNotifyDataArrayList returns void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.NotifyData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionRemind {

    private boolean isSuccess;
    private String message;
    private OrderInfoData orderInfoData;
    /**
     * The list starts empty and non-null, and the getter returns this same list, so callers can
     * add NotifyData directly. Calling setNotifyDataArrayList with null makes the getter return
     * null.
     */
    private ArrayList<NotifyData> notifyDataArrayList = new ArrayList<>();



    public String getMessage() {
        return message;
    }

    public ActionRemind setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionRemind setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public ActionRemind setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
        return this;
    }

    public ArrayList<NotifyData> getNotifyDataArrayList() {
        return notifyDataArrayList;
    }

    public void setNotifyDataArrayList(ArrayList<NotifyData> notifyDataArrayList) {
        this.notifyDataArrayList = notifyDataArrayList;
    }
}
