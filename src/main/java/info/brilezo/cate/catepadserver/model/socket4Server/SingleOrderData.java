/*
 * Holds one instance of each of the seven order-related row types that OrderData keeps as lists,
 * with a plain getter and setter per field. Every field starts null and nothing ties the seven
 * objects to one another, so the caller filling it decides which belong together.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.OrderAddressData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

public class SingleOrderData {

    private OrderTradeData orderTrade;
    /**
     * A single OrderTradeDetailData here, whereas OrderData and ActionDownloadWxOrderSyncData hold
     * lists under the same name.
     */
    private OrderTradeDetailData orderCashDetail;
    /**
     * Any of the seven fields may be left null, so readers check each one before use.
     */
    private OrderInfoData order;
    private OrderDetailData orderDetail;
    private OrderDetailMethodData orderDetailMethod;
    private OrderDetailPropertyData orderDetailProperty;
    private OrderAddressData orderAddress;

    public OrderInfoData getOrder() {
        return order;
    }

    public void setOrder(OrderInfoData order) {
        this.order = order;
    }

    public OrderDetailData getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetailData orderDetail) {
        this.orderDetail = orderDetail;
    }

    public OrderTradeData getOrderTrade() {
        return orderTrade;
    }

    public void setOrderTrade(OrderTradeData orderTrade) {
        this.orderTrade = orderTrade;
    }

    public OrderTradeDetailData getOrderCashDetail() {
        return orderCashDetail;
    }

    public void setOrderCashDetail(OrderTradeDetailData orderCashDetail) {
        this.orderCashDetail = orderCashDetail;
    }

    public OrderDetailPropertyData getOrderDetailProperty() {
        return orderDetailProperty;
    }

    public void setOrderDetailProperty(OrderDetailPropertyData orderDetailProperty) {
        this.orderDetailProperty = orderDetailProperty;
    }

    public OrderDetailMethodData getOrderDetailMethod() {
        return orderDetailMethod;
    }

    public void setOrderDetailMethod(OrderDetailMethodData orderDetailMethod) {
        this.orderDetailMethod = orderDetailMethod;
    }

    public OrderAddressData getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(OrderAddressData orderAddress) {
        this.orderAddress = orderAddress;
    }
}
