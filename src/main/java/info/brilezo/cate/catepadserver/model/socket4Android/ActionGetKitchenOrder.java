/*
 * Holds OrderInfoData keyed by Long and a two-level map of OrderDetailData, along with a success
 * flag and message. Every setter returns this, so a reply can be built in one chain.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.HashMap;

public class ActionGetKitchenOrder {
    private String message;
    private boolean isSuccess;
    /**
     * Both maps start empty and non-null, and their setters replace them by reference.
     */
    private HashMap<Long, OrderInfoData> orderInfoDataHashMap = new HashMap<>();
    /**
     * Two lookups reach one detail: the outer Long picks an inner map, and the inner Long picks
     * the OrderDetailData. An outer key with no entry makes get return null, so callers must check
     * for null before the second lookup.
     */
    private HashMap<Long, HashMap<Long, OrderDetailData>> orderDetailHashMap = new HashMap<>();

    public ActionGetKitchenOrder setOrderDetailHashMap(HashMap<Long, HashMap<Long, OrderDetailData>> orderDetailHashMap) {
        this.orderDetailHashMap = orderDetailHashMap;
        return this;
    }

    public ActionGetKitchenOrder setOrderInfoDataHashMap(HashMap<Long, OrderInfoData> orderInfoDataHashMap) {
        this.orderInfoDataHashMap = orderInfoDataHashMap;
        return this;
    }

    public HashMap<Long, OrderInfoData> getOrderInfoDataHashMap() {
        return orderInfoDataHashMap;
    }

    public HashMap<Long, HashMap<Long, OrderDetailData>> getOrderDetailHashMap() {
        return orderDetailHashMap;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetKitchenOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetKitchenOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }
}
