/*
 * Holds the result of ordering dishes for a table: a message, the table, the order info, the
 * order's detail list, a separate list of new details, an ordered flag and a flag for printing the
 * total order. Neither list is created here, so both read null until set. Most setters return this
 * for chaining, but setPrintTotalOrder and setNewOrderDetailDataList return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionOrderDish {

    private String message;
    private SubbranchTableData tableData;
    private OrderInfoData orderInfoData;
    private ArrayList<OrderDetailData> orderDetailDataList;
    /**
     * The class never copies or merges between this list and orderDetailDataList. A caller that
     * needs both filled must set both.
     */
    private ArrayList<OrderDetailData> newOrderDetailDataList;
    private boolean ordered;
    /**
     * isPrintTotalOrder starts as true, while ordered starts as Java's default false. A caller
     * that never sets the print flag therefore reads true.
     */
    private boolean isPrintTotalOrder = true;


    public SubbranchTableData getTableData() {
        return tableData;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public ActionOrderDish setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
        return this;
    }

    public ActionOrderDish setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataList() {
        return orderDetailDataList;
    }

    public ActionOrderDish setOrderDetailDataList(ArrayList<OrderDetailData> orderDetailDataList) {
        this.orderDetailDataList = orderDetailDataList;
        return this;
    }



    public String getMessage() {
        return message;
    }

    public ActionOrderDish setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public ActionOrderDish setOrdered(boolean ordered) {
        this.ordered = ordered;
        return this;
    }

    public boolean isPrintTotalOrder() {
        return isPrintTotalOrder;
    }

    /**
     * This returns void, unlike the other flag setter setOrdered, so it must be called outside a
     * setter chain.
     */
    public void setPrintTotalOrder(boolean printTotalOrder) {
        isPrintTotalOrder = printTotalOrder;
    }

    public ArrayList<OrderDetailData> getNewOrderDetailDataList() {
        return newOrderDetailDataList;
    }

    public void setNewOrderDetailDataList(ArrayList<OrderDetailData> newOrderDetailDataList) {
        this.newOrderDetailDataList = newOrderDetailDataList;
    }
}
