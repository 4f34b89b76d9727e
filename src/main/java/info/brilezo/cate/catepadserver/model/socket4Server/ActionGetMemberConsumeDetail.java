/*
 * Groups one OrderTradeData and one OrderInfoData with a list of OrderDetailData and a list of
 * OrderTradeDetailData. All four fields are private, start null and are reached only through
 * direct getters and setters.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;

public class ActionGetMemberConsumeDetail {

    private OrderTradeData tradeData;
    private OrderInfoData orderData;
    /**
     * The lists are stored as given, so an empty list and a null list stay distinct for readers.
     */
    private ArrayList<OrderDetailData> orderDetailList;
    /**
     * Same element type as cashDetailList in ActionMemberRecharge and ActionMemberRechargeRefund.
     */
    private ArrayList<OrderTradeDetailData> cashDetailList;

    public OrderTradeData getTradeData() {
        return tradeData;
    }

    public void setTradeData(OrderTradeData tradeData) {
        this.tradeData = tradeData;
    }

    public OrderInfoData getOrderData() {
        return orderData;
    }

    public void setOrderData(OrderInfoData orderData) {
        this.orderData = orderData;
    }

    public ArrayList<OrderDetailData> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(ArrayList<OrderDetailData> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public ArrayList<OrderTradeDetailData> getCashDetailList() {
        return cashDetailList;
    }

    public void setCashDetailList(ArrayList<OrderTradeDetailData> cashDetailList) {
        this.cashDetailList = cashDetailList;
    }
}
