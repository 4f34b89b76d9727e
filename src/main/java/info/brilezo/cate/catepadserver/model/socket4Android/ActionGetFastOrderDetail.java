/*
 * Pairs a trade id and an order id with one OrderTradeData and a list of OrderDetailData, plus a
 * success flag and message. Every setter except setOrderTradeData returns this, so that setter is
 * the only one that cannot sit inside a chain.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class ActionGetFastOrderDetail {
    private String message;
    private boolean isSuccess;
    /**
     * Both ids default to 0 until set. Nothing here ties them to the ids held inside
     * orderTradeData or the detail list, so they can disagree.
     */
    private long tradeId;
    private long orderId;
    private OrderTradeData orderTradeData;

    /**
     * Non-null empty list by default; the setter swaps in the given reference without copying,
     * null included.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList = new ArrayList<>();

    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    public ActionGetFastOrderDetail setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetFastOrderDetail setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetFastOrderDetail setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public long getTradeId() {
        return tradeId;
    }

    public ActionGetFastOrderDetail setTradeId(long tradeId) {
        this.tradeId = tradeId;
        return this;
    }

    public long getOrderId() {
        return orderId;
    }

    public ActionGetFastOrderDetail setOrderId(long orderId) {
        this.orderId = orderId;
        return this;
    }

    public OrderTradeData getOrderTradeData() {
        // Null until setOrderTradeData runs.
        return orderTradeData;
    }

    public void setOrderTradeData(OrderTradeData orderTradeData) {
        this.orderTradeData = orderTradeData;
    }
}
