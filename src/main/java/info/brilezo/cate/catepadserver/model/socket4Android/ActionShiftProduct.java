/*
 * Holds two SubbranchTableData references, curTable and targetTable, a list of OrderDetailData, a
 * message and a success flag. Only setMessage returns this; every other setter returns void. The
 * class does not relate the list to either table.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionShiftProduct {

    private String message;
    private boolean isSuccess;
    /**
     * Nothing checks that targetTable and curTable are non-null or different from each other. Both
     * read null until set.
     */
    private SubbranchTableData targetTable;
    private SubbranchTableData curTable;
    /**
     * Nothing creates this list, so getOrderDetailDataArrayList returns null until it is set.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;


    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    public void setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
    }

    public String getMessage() {
        return message;
    }

    public ActionShiftProduct setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public SubbranchTableData getTargetTable() {
        return targetTable;
    }

    public void setTargetTable(SubbranchTableData targetTable) {
        this.targetTable = targetTable;
    }

    public SubbranchTableData getCurTable() {
        return curTable;
    }

    public void setCurTable(SubbranchTableData curTable) {
        this.curTable = curTable;
    }
}
