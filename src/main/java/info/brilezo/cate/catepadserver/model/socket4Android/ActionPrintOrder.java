/*
 * Holds the result of a print request: a message, a success flag, a table and a list of orders.
 * setTableData, setMessage and setSuccess return this for chaining. setOrderInfoDataList returns
 * void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionPrintOrder {

    private String message;
    private boolean isSuccess;
    private SubbranchTableData tableData;

    /**
     * The list starts empty and non-null, and the getter returns this same list, so a caller can
     * add orders to it directly. setOrderInfoDataList replaces the list, and passing null makes
     * the getter return null.
     */
    private ArrayList<OrderInfoData> orderInfoDataList = new ArrayList<>();


    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionPrintOrder setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionPrintOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionPrintOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderInfoData> getOrderInfoDataList() {
        return orderInfoDataList;
    }

    public void setOrderInfoDataList(ArrayList<OrderInfoData> orderInfoDataList) {
        this.orderInfoDataList = orderInfoDataList;
    }
}
