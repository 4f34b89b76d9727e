/*
 * Stores and queries refund records in the order_refund table and keeps the related trade's
 * after-sale status in step with them. getDataFromCursor and createContentValues convert rows to
 * OrderRefundData and back, as the other CateDAO subclasses do. updateNotUpload first writes the
 * refund's afterSaleStatus onto its trade through the application's OrderTradeDAO, and only then
 * updates the refund row itself. The remaining queries read refunds that are not flagged deleted,
 * for shift reports. They split them by pay type (wx and alipay against the rest), by cashier, by
 * a creation-time window or by work record, and return them in _id order.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class OrderRefundDAO extends CateDAO<OrderRefundData> {

    public static final String TABLE_NAME = "order_refund";

    public OrderRefundDAO(MainApplication application) {
        // Passes the table name and the application along with two fixed integers, 2011 and 2225,
        // whose use is defined in CateDAO.
        super(TABLE_NAME, application, 2011, 2225);

    }

    @Override
    protected OrderRefundData getDataFromCursor(Cursor cursor) {
        OrderRefundData orderRefundData = new OrderRefundData();
        CursorData cursorData = new CursorData(cursor);
        orderRefundData.setTradeId(cursorData.getCursorLong("tradeId"));
        orderRefundData.setRefundFee(cursorData.getCursorString("refundFee"));
        orderRefundData.setPayType(cursorData.getCursorString("payType"));
        orderRefundData.setAfterSaleStatus(cursorData.getCursorInt("afterSaleStatus"));
        orderRefundData.setUserId(cursorData.getCursorLong("userId"));
        orderRefundData.setModuleKey(cursorData.getCursorString("moduleKey"));
        orderRefundData.setPrivilegeRefundFee(cursorData.getCursorString("privilegeRefundFee"));
        orderRefundData.setWorkRecordId(cursorData.getCursorLong("workRecordId"));
        orderRefundData.setType(cursorData.getCursorInt("type"));
        getEnd(orderRefundData, cursorData);
        return orderRefundData;
    }

    @Override
    protected ContentValues createContentValues(OrderRefundData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tradeId", data.getTradeId());
        contentValues.put("refundFee", data.getRefundFee());
        contentValues.put("payType", data.getPayType());
        contentValues.put("afterSaleStatus", data.getAfterSaleStatus());
        contentValues.put("userId", data.getUserId());
        contentValues.put("moduleKey", data.getModuleKey());
        contentValues.put("privilegeRefundFee", data.getPrivilegeRefundFee());
        contentValues.put("workRecordId", data.getWorkRecordId());
        contentValues.put("type", data.getType());
        createEnd(data, contentValues);
        return contentValues;
    }

    @Override
    public int updateNotUpload(OrderRefundData data) {
        int location = 0;
        OrderTradeData orderTradeData = application.getOrderTradeDAO().findDataById(data.getTradeId());
        if (orderTradeData != null) {
            // 状态为4的单据改为取其最后一条关联单据
            if (orderTradeData.getTradeStatus() == 4) {
                // For a trade with status 4, findLastId derives another trade id from the refund's
                // tradeId, and that trade receives the after-sale status instead. Example: a
                // refund points at trade 10, whose status is 4; if findLastId(10) returns 15,
                // trade 15 is updated and trade 10 is left as it was.
                long localId = application.getOrderTradeDAO().findLastId(data.getTradeId());
                orderTradeData = application.getOrderTradeDAO().findDataById(localId);
            }
            orderTradeData.setAfterSaleStatus(data.getAfterSaleStatus());
            application.getOrderTradeDAO().update(orderTradeData);
            location = super.updateNotUpload(data);
        }
        return location;
    }


    /**
     * 查询时间段内非微信、支付宝的退款数据
     */
    public ArrayList<OrderRefundData> getMasterRefundDataDuringDuty(String startTime, String endTime) {
        ArrayList<OrderRefundData> orderRefundDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, "payType <> ? and payType <> ? and isDelete=? and createTime >= ? and createTime <= ?",
                new String[]{"wx", "alipay", String.valueOf(CateTableData.FALSE),
                        startTime, endTime}, null, null, "_id");

        while (cursor.moveToNext()) {
            orderRefundDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderRefundDatas;
    }

    /**
     * Same filter as getMasterRefundDataDuringDuty, narrowed to one cashier by userId; the six
     * arguments fill the placeholders in the order they appear in the selection.
     */
    public ArrayList<OrderRefundData> getClientRefundDataByUserIdDuringDutyByTime(long userId, String startTime, String endTime) {
        ArrayList<OrderRefundData> orderRefundDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, "payType <> ? and payType <> ? and userId = ? and isDelete=? and createTime >= ? and createTime <= ?",
                new String[]{"wx", "alipay",
                        String.valueOf(userId), String.valueOf(CateTableData.FALSE), startTime, endTime}, null, null, "_id");

        while (cursor.moveToNext()) {
            orderRefundDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderRefundDatas;
    }

    /**
     * 查询微信、支付宝的退款数据
     */

    public ArrayList<OrderRefundData> getWxRefundDataDuringDuty(String startTime) {
        ArrayList<OrderRefundData> orderRefundDatas = new ArrayList<>();


        Cursor cursor = reader.query(TABLE_NAME, null, "(payType = ? or payType = ?) and isDelete=? and createTime >= ?",
                new String[]{"wx", "alipay",
                        String.valueOf(CateTableData.FALSE), startTime}, null, null, "_id");

        while (cursor.moveToNext()) {
            orderRefundDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderRefundDatas;
    }

    /**
     * Bounded form of getWxRefundDataDuringDuty: createTime must fall between startTime and
     * endTime, both ends inclusive.
     */
    public ArrayList<OrderRefundData> getWxRefundDataDuringDutyByTime(String startTime, String endTime) {
        ArrayList<OrderRefundData> orderRefundDatas = new ArrayList<>();


        Cursor cursor = reader.query(TABLE_NAME, null, "(payType = ? or payType = ?) and isDelete=? and createTime >= ? and createTime <= ?",
                new String[]{"wx", "alipay",
                        String.valueOf(CateTableData.FALSE), startTime, endTime}, null, null, "_id");

        while (cursor.moveToNext()) {
            orderRefundDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderRefundDatas;
    }

    /**
     * 交班
     * 所有 type 为 1 的退款单
     */
    public ArrayList<OrderRefundData> getAllRefundDataDuringDutyByTime(String startTime, String endTime) {
        ArrayList<OrderRefundData> orderRefundDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete=? and createTime >= ? and createTime <= ? and type = 1",
                new String[]{String.valueOf(CateTableData.FALSE), startTime, endTime}, null, null, "_id");
        while (cursor.moveToNext()) {
            orderRefundDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderRefundDatas;
    }

    /**
     * Selects by workRecordId instead of a time window, again only type 1 rows that are not
     * flagged deleted, so the result depends on the record each refund was stamped with and not on
     * its createTime.
     */
    public ArrayList<OrderRefundData> getAllRefundDataDuringDutyByWorkRecordId(long workRecordId) {
        ArrayList<OrderRefundData> orderRefundDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete=? and workRecordId = ? and type = 1",
                new String[]{String.valueOf(CateTableData.FALSE), String.valueOf(workRecordId)}, null, null, "_id");
        while (cursor.moveToNext()) {
            orderRefundDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderRefundDatas;
    }
}
