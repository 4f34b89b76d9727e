/*
 * Holds a list of OrderInfoData and a list of OrderTradeData, together with a search date, a
 * delivery status and an int after-sale status, plus a success flag and message. Every setter
 * returns this except setOrderTradeDataArrayList, which returns void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class ActionGetTakeoutOrder {
    private String message;
    private boolean isSuccess;

    /**
     * Initialised empty, so the getter is non-null until the list is replaced.
     */
    private ArrayList<OrderInfoData> orderInfoDataList = new ArrayList<>();

    private String searchDate;
    private String deliveryStatus;
    /**
     * Being an int, its default is 0, and unlike the string filters it can never be null.
     */
    private int afterSaleStatus;

    /**
     * Unlike orderInfoDataList, this list has no initialiser, so getOrderTradeDataArrayList
     * returns null until setOrderTradeDataArrayList has been called. Code that iterates it needs a
     * null check.
     */
    private ArrayList<OrderTradeData> orderTradeDataArrayList;

    public ArrayList<OrderTradeData> getOrderTradeDataArrayList() {
        return orderTradeDataArrayList;
    }

    public void setOrderTradeDataArrayList(ArrayList<OrderTradeData> orderTradeDataArrayList) {
        this.orderTradeDataArrayList = orderTradeDataArrayList;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetTakeoutOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetTakeoutOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderInfoData> getOrderInfoDataList() {
        return orderInfoDataList;
    }

    public ActionGetTakeoutOrder setOrderInfoDataList(ArrayList<OrderInfoData> orderInfoDataList) {
        this.orderInfoDataList = orderInfoDataList;
        return this;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public ActionGetTakeoutOrder setSearchDate(String searchDate) {
        this.searchDate = searchDate;
        return this;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public ActionGetTakeoutOrder setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
        return this;
    }

    public int getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public ActionGetTakeoutOrder setAfterSaleStatus(int afterSaleStatus) {
        this.afterSaleStatus = afterSaleStatus;
        return this;
    }
}
