/*
 * Sync reply for orders, holding a success flag, a message, a list of order headers and a list of
 * detail-line lists. Every setter returns this, so the reply can be filled in one chained
 * expression. Both lists start null until set.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class SyncOrderInfoData {
    private boolean success;
    private String message;
    private ArrayList<OrderInfoData> dataArrayList;
    /**
     * Each inner list is a separate group of detail lines. This class does not tie its size or
     * order to dataArrayList, so any pairing by index is left to the code that fills and reads it.
     */
    private ArrayList<ArrayList<OrderDetailData>> orderDetailDataListList;

    public ArrayList<ArrayList<OrderDetailData>> getOrderDetailDataListList() {
        return orderDetailDataListList;
    }

    public SyncOrderInfoData setOrderDetailDataListList(ArrayList<ArrayList<OrderDetailData>> orderDetailDataListList) {
        this.orderDetailDataListList = orderDetailDataListList;
        return this;
    }

    public ArrayList<OrderInfoData> getDataArrayList() {
        return dataArrayList;
    }

    public SyncOrderInfoData setDataArrayList(ArrayList<OrderInfoData> dataArrayList) {
        this.dataArrayList = dataArrayList;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SyncOrderInfoData setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public SyncOrderInfoData setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
