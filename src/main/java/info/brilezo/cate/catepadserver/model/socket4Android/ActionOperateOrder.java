/*
 * Holds the result of an order operation: a message, a success flag, a table, a list of orders and
 * three lists of order details. After construction, the order list and the add and delete detail
 * lists are empty and non-null, so callers can add to them straight away. orderDetailDataList
 * reads null until its setter runs. Each list getter returns the stored list itself, so changes
 * made through a getter show up in this object. Only the message, success and table setters return
 * this for chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionOperateOrder {

    private String message;
    private boolean isSuccess;
    private SubbranchTableData tableData;

    private ArrayList<OrderInfoData> orderInfoDataList = new ArrayList<>();
    /**
     * This list has no initializer and the constructor does not assign it, so
     * getOrderDetailDataList returns null until setOrderDetailDataList is called.
     */
    private ArrayList<OrderDetailData> orderDetailDataList;
    private ArrayList<OrderDetailData> addOrderDetailDataList;
    private ArrayList<OrderDetailData> deleteOrderDetailDataList;


    /**
     * After this constructor runs, orderInfoDataList, addOrderDetailDataList and
     * deleteOrderDetailDataList each refer to a separate empty list.
     */
    public ActionOperateOrder() {
        orderInfoDataList = new ArrayList<>();
        addOrderDetailDataList = new ArrayList<>();
        deleteOrderDetailDataList = new ArrayList<>();
    }

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionOperateOrder setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionOperateOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionOperateOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderInfoData> getOrderInfoDataList() {
        return orderInfoDataList;
    }

    /**
     * This replaces the list rather than adding to it. Passing null makes getOrderInfoDataList
     * return null, which ends the non-null state the constructor set up.
     */
    public void setOrderInfoDataList(ArrayList<OrderInfoData> orderInfoDataList) {
        this.orderInfoDataList = orderInfoDataList;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataList() {
        return orderDetailDataList;
    }

    public void setOrderDetailDataList(ArrayList<OrderDetailData> orderDetailDataList) {
        this.orderDetailDataList = orderDetailDataList;
    }

    public ArrayList<OrderDetailData> getAddOrderDetailDataList() {
        return addOrderDetailDataList;
    }

    /**
     * Passing null here makes getAddOrderDetailDataList return null, even though the constructor
     * created an empty list.
     */
    public void setAddOrderDetailDataList(ArrayList<OrderDetailData> addOrderDetailDataList) {
        this.addOrderDetailDataList = addOrderDetailDataList;
    }

    public ArrayList<OrderDetailData> getDeleteOrderDetailDataList() {
        return deleteOrderDetailDataList;
    }

    /**
     * Passing null here makes getDeleteOrderDetailDataList return null, even though the
     * constructor created an empty list.
     */
    public void setDeleteOrderDetailDataList(ArrayList<OrderDetailData> deleteOrderDetailDataList) {
        this.deleteOrderDetailDataList = deleteOrderDetailDataList;
    }
}
