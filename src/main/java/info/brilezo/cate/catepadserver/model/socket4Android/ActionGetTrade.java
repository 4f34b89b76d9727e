/*
 * Returns a list of OrderTradeData and a map from Long to lists of OrderInfoData, with searchDate
 * and tradeStatus strings and a success flag and message. The map setter returns void; all other
 * setters return this.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionGetTrade {
    private boolean isSuccess;
    private String message;
    /**
     * Empty list by default; its setter replaces it by reference.
     */
    private ArrayList<OrderTradeData> orderTradeDataArrayList = new ArrayList<>();
    private String searchDate;
    private String tradeStatus;

    /**
     * This capitalised field is read and written only through getTradeOrderListHashMap and
     * setTradeOrderListHashMap. It has no initialiser, so the getter returns null until the setter
     * runs. Once a map is set, a key with no entry also yields null from get.
     */
    private HashMap<Long, ArrayList<OrderInfoData>> TradeOrderListHashMap;

    public String getTradeStatus() {
        return tradeStatus;
    }

    public ActionGetTrade setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
        return this;
    }

    public HashMap<Long, ArrayList<OrderInfoData>> getTradeOrderListHashMap() {
        return TradeOrderListHashMap;
    }

    public void setTradeOrderListHashMap(HashMap<Long, ArrayList<OrderInfoData>> tradeOrderListHashMap) {
        TradeOrderListHashMap = tradeOrderListHashMap;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetTrade setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetTrade setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderTradeData> getOrderTradeDataArrayList() {
        return orderTradeDataArrayList;
    }

    public ActionGetTrade setOrderTradeDataArrayList(ArrayList<OrderTradeData> orderTradeDataArrayList) {
        this.orderTradeDataArrayList = orderTradeDataArrayList;
        return this;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public ActionGetTrade setSearchDate(String searchDate) {
        this.searchDate = searchDate;
        return this;
    }
}
