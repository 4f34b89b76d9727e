/*
 * Carries a paged order query and its reply: filter strings, a page number, a total count, an
 * integer action and the list of OrderInfoData found, plus a success flag and message. Setters for
 * message, success, the list, searchDate and orderStatus return this for chaining. The other
 * setters return void and therefore end a chain.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ActionGetFastOrder {
    private String message;
    private boolean isSuccess;
    /**
     * Starts as an empty list, so the getter returns a non-null list until
     * setOrderInfoDataArrayList stores another reference, which may be null.
     */
    private ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
    private String someBody;
    private String searchDate;
    private String orderStatus;
    /**
     * currentPage and totalSize are stored independently; nothing here checks that the page lies
     * within the total.
     */
    private int currentPage;
    private int totalSize;
    /**
     * Defaults to "%" rather than null, so a reader that never calls setTableId still gets a
     * non-empty value.
     */
    private String tableId = "%";
    private int action;

    public String getSomeBody() {
        return someBody;
    }

    public void setSomeBody(String someBody) {
        this.someBody = someBody;
    }

    public String getMessage() {
        return message;
    }

    public ActionGetFastOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetFastOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<OrderInfoData> getOrderInfoDataArrayList() {
        // Returns the held list itself, so adding to the returned list changes this object's
        // contents.
        return orderInfoDataArrayList;
    }

    public ActionGetFastOrder setOrderInfoDataArrayList(ArrayList<OrderInfoData> orderInfoDataArrayList) {
        this.orderInfoDataArrayList = orderInfoDataArrayList;
        return this;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public ActionGetFastOrder setSearchDate(String searchDate) {
        this.searchDate = searchDate;
        return this;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public ActionGetFastOrder setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
