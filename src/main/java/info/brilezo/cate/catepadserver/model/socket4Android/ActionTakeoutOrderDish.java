/*
 * Holds the result of a takeout order: a message, an OrderInfoData, its detail list, an ordered
 * flag and an account. All five setters return this, so they can be chained in any order. Unlike
 * ActionOrderDish, it carries no table data and no print flag.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionTakeoutOrderDish {

    private String message;
    private OrderInfoData orderInfoData;
    /**
     * Nothing creates this list, so getOrderDetailDataList returns null until
     * setOrderDetailDataList is called.
     */
    private ArrayList<OrderDetailData> orderDetailDataList;
    /**
     * ordered reads false until setOrdered(true) is called.
     */
    private boolean ordered;

    private String account;

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public ActionTakeoutOrderDish setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
        return this;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataList() {
        return orderDetailDataList;
    }

    public ActionTakeoutOrderDish setOrderDetailDataList(ArrayList<OrderDetailData> orderDetailDataList) {
        this.orderDetailDataList = orderDetailDataList;
        return this;
    }

    public ActionTakeoutOrderDish setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }

    public ActionTakeoutOrderDish setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public ActionTakeoutOrderDish setOrdered(boolean ordered) {
        this.ordered = ordered;
        return this;
    }
}
