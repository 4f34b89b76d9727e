/*
 * Pairs a table record with an order record and a message. The table and message setters chain,
 * while setOrderInfoData returns void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

public class ActionChangeTable {

    /**
     * All three fields are null until set. Nothing here checks that the order belongs to the
     * table.
     */
    private SubbranchTableData tableData;//桌台信息
    private OrderInfoData orderInfoData;//订单信息
    private String message;//消息


    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionChangeTable setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionChangeTable setMessage(String message) {
        this.message = message;
        return this;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }
}
