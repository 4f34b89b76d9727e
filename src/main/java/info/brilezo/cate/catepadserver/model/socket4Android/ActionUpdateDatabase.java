/*
 * Bundles order headers, their detail lines and one branch table record into a single carrier
 * object with plain getters and setters. Both lists start empty rather than null, so a reader can
 * iterate them before any setter runs. The setters replace the whole list reference rather than
 * copying it.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ActionUpdateDatabase {
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    private ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
    /**
     * Unlike the two lists, this has no default and stays null until setSubbranchTableData is
     * called.
     */
    private SubbranchTableData subbranchTableData;

    public ArrayList<OrderInfoData> getOrderInfoDatas() {
        return orderInfoDatas;
    }

    public void setOrderInfoDatas(ArrayList<OrderInfoData> orderInfoDatas) {
        this.orderInfoDatas = orderInfoDatas;
    }

    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        return orderDetailDatas;
    }

    public void setOrderDetailDatas(ArrayList<OrderDetailData> orderDetailDatas) {
        this.orderDetailDatas = orderDetailDatas;
    }

    public SubbranchTableData getSubbranchTableData() {
        return subbranchTableData;
    }

    public void setSubbranchTableData(SubbranchTableData subbranchTableData) {
        this.subbranchTableData = subbranchTableData;
    }
}
