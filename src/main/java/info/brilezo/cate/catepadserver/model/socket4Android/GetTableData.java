/*
 * Reply object for a table request, carrying a success flag, a message, a list of branch table
 * records and a list of order detail lines. setMessage and setSuccess return this, so a reply can
 * be built in one chained expression; the list setters return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class GetTableData {
    private boolean success;
    private String message;

    /**
     * Both lists start empty, so a reply built only through the chained flag setters still hands
     * readers empty lists rather than null.
     */
    private ArrayList<SubbranchTableData> subbranchTableDataArrayList = new ArrayList<>();
    private ArrayList<OrderDetailData> orderDetailDataArrayList = new ArrayList<>();

    public ArrayList<SubbranchTableData> getSubbranchTableDataArrayList() {
        return subbranchTableDataArrayList;
    }

    public void setSubbranchTableDataArrayList(ArrayList<SubbranchTableData> subbranchTableDataArrayList) {
        this.subbranchTableDataArrayList = subbranchTableDataArrayList;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    public void setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
    }

    public String getMessage() {
        return message;
    }

    public GetTableData setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public GetTableData setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
