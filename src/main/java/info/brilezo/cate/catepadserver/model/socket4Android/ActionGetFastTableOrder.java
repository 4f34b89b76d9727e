/*
 * Returns a success flag, a message and orders grouped as a list of lists, where each inner list
 * of OrderInfoData forms one group.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionGetFastTableOrder {
    private String message;
    private boolean isSuccess;
    /**
     * The outer list starts empty and the inner lists come from whoever fills it. The setter
     * replaces the whole structure by reference.
     */
    private ArrayList<ArrayList<OrderInfoData>> orderInfoListOfTable = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public ActionGetFastTableOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetFastTableOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<ArrayList<OrderInfoData>> getOrderInfoListOfTable() {
        return orderInfoListOfTable;
    }

    public void setOrderInfoListOfTable(ArrayList<ArrayList<OrderInfoData>> orderInfoListOfTable) {
        this.orderInfoListOfTable = orderInfoListOfTable;
    }
}
