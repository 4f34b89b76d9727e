/*
 * Holds a trade id, a list of OrderInfoData and a list of lists of OrderDetailData, plus a success
 * flag and message.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionGetTradeDetail {
    private String message;
    private boolean isSuccess;
    /**
     * Starts empty and is replaced by reference through setOrderInfoDataArrayList, which returns
     * this; setTradeId and setOrderDetailListOfOrder return void instead.
     */
    private ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
    private long tradeId;
    /**
     * Package-private rather than private, so classes in this package can reach it without the
     * accessors. Nothing here ties inner list n to order n of orderInfoDataArrayList; any such
     * pairing depends on the code that fills both lists.
     */
    ArrayList<ArrayList<OrderDetailData>> orderDetailListOfOrder= new ArrayList<>();

    public ArrayList<ArrayList<OrderDetailData>> getOrderDetailListOfOrder() {
        return orderDetailListOfOrder;
    }

    public void setOrderDetailListOfOrder(ArrayList<ArrayList<OrderDetailData>> orderDetailListOfOrder) {
        this.orderDetailListOfOrder = orderDetailListOfOrder;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetTradeDetail setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetTradeDetail setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderInfoData> getOrderInfoDataArrayList() {
        return orderInfoDataArrayList;
    }

    public ActionGetTradeDetail setOrderInfoDataArrayList(ArrayList<OrderInfoData> orderInfoDataArrayList) {
        this.orderInfoDataArrayList = orderInfoDataArrayList;
        return this;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }
}
