/*
 * Holds an order record and its detail rows with a success flag and a message. setMessage and
 * setSuccess return this and chain, while the order and list setters return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionFastOperateOrder {

    private boolean isSuccess;
    private String message;
    private OrderInfoData orderInfoData;
    /**
     * Starts as an empty list, so getOrderDetailDataList is non-null unless null is passed to the
     * setter. The getter returns this same list, so callers can add rows to it directly.
     */
    private ArrayList<OrderDetailData> orderDetailDataList=new ArrayList<>();

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    public String getMessage() {
        return message;
    }

    public ActionFastOperateOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionFastOperateOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataList() {
        return orderDetailDataList;
    }

    public void setOrderDetailDataList(ArrayList<OrderDetailData> orderDetailDataList) {
        this.orderDetailDataList = orderDetailDataList;
    }
}
