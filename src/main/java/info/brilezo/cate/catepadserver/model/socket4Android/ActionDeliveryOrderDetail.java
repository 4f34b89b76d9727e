/*
 * Holds a list of order detail rows with a message and a success flag. Only setMessage returns
 * this; the other setters return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class ActionDeliveryOrderDetail {

    /**
     * A primitive boolean, false until setSuccess(true) is called.
     */
    private boolean isSuccess;
    private String message;
    /**
     * Null until set. The getter returns this same list, so edits by callers change it.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;

    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    public void setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
    }

    public String getMessage() {
        return message;
    }

    public ActionDeliveryOrderDetail setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
