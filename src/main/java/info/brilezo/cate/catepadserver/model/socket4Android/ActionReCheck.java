/*
 * Holds a success flag, a re-check flag, an order id, an int action code, a trade id, an
 * OrderTradeData and a list of OrderTradeDetailData. Every setter returns void, so none can be
 * chained. The fields are independent: setting one never updates another.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;

public class ActionReCheck {

    private boolean isSuccess;
    private boolean isReCheck;
    /**
     * orderId and tradeId read 0 until set. Nothing checks that tradeId matches the trade held in
     * orderTradeData.
     */
    private long orderId;
    /**
     * Unlike the action fields in ActionQueue and ActionTableOperation, this one has no
     * initializer, so it reads 0 until set.
     */
    private int action;
    private long tradeId;
    private OrderTradeData orderTradeData;
    /**
     * Nothing creates this list, so getOrderTradeDetailDataArrayList returns null until it is set.
     */
    private ArrayList<OrderTradeDetailData> orderTradeDetailDataArrayList;

    public OrderTradeData getOrderTradeData() {
        return orderTradeData;
    }

    public void setOrderTradeData(OrderTradeData orderTradeData) {
        this.orderTradeData = orderTradeData;
    }

    public ArrayList<OrderTradeDetailData> getOrderTradeDetailDataArrayList() {
        return orderTradeDetailDataArrayList;
    }

    public void setOrderTradeDetailDataArrayList(ArrayList<OrderTradeDetailData> orderTradeDetailDataArrayList) {
        this.orderTradeDetailDataArrayList = orderTradeDetailDataArrayList;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isReCheck() {
        return isReCheck;
    }

    public void setReCheck(boolean reCheck) {
        isReCheck = reCheck;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
