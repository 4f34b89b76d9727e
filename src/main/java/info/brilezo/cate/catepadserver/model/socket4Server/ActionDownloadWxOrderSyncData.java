/*
 * Bundles everything gathered for one order: a single OrderInfoData and OrderTradeData, one
 * SubbranchTableData and MemberInfoData, and separate lists of detail, property, method and
 * trade-detail rows. It is the element type of ActionDownloadWxOrder's syncList. Each private
 * field is reached only through its own getter and setter, which store and return the reference as
 * is, so a list changed through a getter changes the one held here.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionDownloadWxOrderSyncData {

    private OrderInfoData order;
    /**
     * The three detail lists are kept side by side, not nested, and nothing here links a property
     * or method row to its detail row.
     */
    private ArrayList<OrderDetailData> orderDetail;
    private ArrayList<OrderDetailPropertyData> orderDetailProperty;
    private ArrayList<OrderDetailMethodData> orderDetailMethod;
    /**
     * Named cash detail but typed as OrderTradeDetailData, the same type other classes here hold
     * as cashDetailList or orderCashDetail.
     */
    private ArrayList<OrderTradeDetailData> orderCashDetail;
    private OrderTradeData orderTrade;
    private SubbranchTableData table;
    /**
     * Every object field starts null, so a consumer must handle any of them being absent.
     */
    private MemberInfoData memberData;

    public OrderInfoData getOrder() {
        return order;
    }

    public void setOrder(OrderInfoData order) {
        this.order = order;
    }

    public ArrayList<OrderDetailData> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(ArrayList<OrderDetailData> orderDetail) {
        this.orderDetail = orderDetail;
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


    public ArrayList<OrderTradeDetailData> getOrderCashDetail() {
        return orderCashDetail;
    }

    public void setOrderCashDetail(ArrayList<OrderTradeDetailData> orderCashDetail) {
        this.orderCashDetail = orderCashDetail;
    }

    public OrderTradeData getOrderTrade() {
        return orderTrade;
    }

    public void setOrderTrade(OrderTradeData orderTrade) {
        this.orderTrade = orderTrade;
    }

    public SubbranchTableData getTable() {
        return table;
    }

    public void setTable(SubbranchTableData table) {
        this.table = table;
    }

    public MemberInfoData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberInfoData memberData) {
        this.memberData = memberData;
    }
}
