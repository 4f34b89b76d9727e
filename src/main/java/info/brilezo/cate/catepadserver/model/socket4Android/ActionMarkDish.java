/*
 * Holds a success flag and message, an int markAction, one OrderDetailData, a list of
 * OrderDetailData and a SubbranchTableData. Every setter returns this, so a reply can be built as
 * one chain.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionMarkDish {
    private boolean success;
    private String message;
    /**
     * 0 until setMarkAction runs; no check limits the values it accepts.
     */
    private int markAction;
    /**
     * The single detail and the list are separate fields, so setting one neither fills nor clears
     * the other.
     */
    private OrderDetailData orderDetailData;
    /**
     * Has no initialiser, so getOrderDetailDatas returns null until a list is set.
     */
    private ArrayList<OrderDetailData> orderDetailDatas;
    private SubbranchTableData subbranchTableData;

    public ActionMarkDish setSubbranchTableData(SubbranchTableData subbranchTableData) {
        this.subbranchTableData = subbranchTableData;
        return this;
    }

    public SubbranchTableData getSubbranchTableData() {
        return subbranchTableData;
    }

    public String getMessage() {
        return message;
    }

    public ActionMarkDish setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public ActionMarkDish setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getMarkAction() {
        return markAction;
    }

    public OrderDetailData getOrderDetailData() {
        return orderDetailData;
    }

    public ActionMarkDish setMarkAction(int markAction) {
        this.markAction = markAction;
        return this;
    }

    public ActionMarkDish setOrderDetailData(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
        return this;
    }

    public ActionMarkDish setOrderDetailDatas(ArrayList<OrderDetailData> orderDetailDatas) {
        this.orderDetailDatas = orderDetailDatas;
        return this;
    }

    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        return orderDetailDatas;
    }
}
