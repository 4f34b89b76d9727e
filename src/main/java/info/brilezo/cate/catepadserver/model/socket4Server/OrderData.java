/*
 * Gathers lists of seven order-related row types: addresses, detail properties, detail methods,
 * orders, details, trades and trade details. Each list is held separately, and nothing in this
 * holder links an order to its rows. SingleOrderData holds the same seven types as one object
 * each.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.OrderAddressData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;

public class OrderData {

    /**
     * All seven lists start null, so a reader must treat null and empty as separate cases.
     */
    private ArrayList<OrderAddressData> orderAddress;
    private ArrayList<OrderDetailPropertyData> orderDetailProperty;
    private ArrayList<OrderDetailMethodData> orderDetailMethod;
    /**
     * Named in the singular but holds a list, as do orderDetail and orderTrade.
     */
    private ArrayList<OrderInfoData> order;
    private ArrayList<OrderDetailData> orderDetail;
    private ArrayList<OrderTradeData> orderTrade;
    /**
     * Typed OrderTradeDetailData despite the cash name, matching orderCashDetail in
     * SingleOrderData and ActionDownloadWxOrderSyncData.
     */
    private ArrayList<OrderTradeDetailData> orderCashDetail;

    public ArrayList<OrderAddressData> getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(ArrayList<OrderAddressData> orderAddress) {
        this.orderAddress = orderAddress;
    }

    public ArrayList<OrderDetailPropertyData> getOrderDetailProperty() {
        return orderDetailProperty;
    }

    public void setOrderDetailProperty(ArrayList<OrderDetailPropertyData> orderDetailProperty) {
        this.orderDetailProperty = orderDetailProperty;
    }

    public ArrayList<OrderDetailMethodData> getOrderDetailMethod() {
        return orderDetailMethod;
    }

    public void setOrderDetailMethod(ArrayList<OrderDetailMethodData> orderDetailMethod) {
        this.orderDetailMethod = orderDetailMethod;
    }

    public ArrayList<OrderInfoData> getOrder() {
        return order;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show through getOrder.
     */
    public void setOrder(ArrayList<OrderInfoData> order) {
        this.order = order;
    }

    public ArrayList<OrderDetailData> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(ArrayList<OrderDetailData> orderDetail) {
        this.orderDetail = orderDetail;
    }

    public ArrayList<OrderTradeData> getOrderTrade() {
        return orderTrade;
    }

    public void setOrderTrade(ArrayList<OrderTradeData> orderTrade) {
        this.orderTrade = orderTrade;
    }

    public ArrayList<OrderTradeDetailData> getOrderCashDetail() {
        return orderCashDetail;
    }

    public void setOrderCashDetail(ArrayList<OrderTradeDetailData> orderCashDetail) {
        this.orderCashDetail = orderCashDetail;
    }
}
