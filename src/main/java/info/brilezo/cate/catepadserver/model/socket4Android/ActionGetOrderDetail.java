/*
 * Carries one order id with its OrderInfoData, the order's list of OrderDetailData, an int action,
 * and a success flag and message. Only setMessage and setSuccess return this; the remaining
 * setters return void, so only those two can be chained.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionGetOrderDetail {
    private boolean isSuccess;
    private String message;
    /**
     * orderId is a separate field and is not read from orderInfoData, so the two can disagree if
     * only one of them is set.
     */
    private long orderId;
    private OrderInfoData orderInfoData;
    /**
     * Empty list by default; the setter replaces it by reference.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList = new ArrayList<>();
    /**
     * 0 until setAction runs; no check limits the values it accepts.
     */
    private int action;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    public void setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetOrderDetail setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetOrderDetail setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
