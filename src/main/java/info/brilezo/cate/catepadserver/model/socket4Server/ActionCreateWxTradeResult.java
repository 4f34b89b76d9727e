/*
 * Holds one result: a record id, an int flag, a text message, one OrderTradeData and a list of
 * OrderInfoData. Every accessor reads or writes its field directly, with no validation or copying.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class ActionCreateWxTradeResult {

    private int recordId;
    /**
     * An int rather than a boolean; nothing here limits its values, and it reads 0 until set.
     */
    private int isSync;
    private String info;

    /**
     * trade and other start null, so readers must expect null whenever they were never set.
     */
    private OrderTradeData trade;
    private ArrayList<OrderInfoData> other;


    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public OrderTradeData getTrade() {
        return trade;
    }

    public void setTrade(OrderTradeData trade) {
        this.trade = trade;
    }

    public ArrayList<OrderInfoData> getOther() {
        return other;
    }

    public void setOther(ArrayList<OrderInfoData> other) {
        this.other = other;
    }
}
