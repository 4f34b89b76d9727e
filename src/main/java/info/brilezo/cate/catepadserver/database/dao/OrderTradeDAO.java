/*
 * Stores and queries trade records in the order_trade table through the reader and writer handles
 * inherited from CateDAO. getDataFromCursor turns a row into an OrderTradeData and
 * createContentValues turns one back into column values, so the two must use the same column
 * names. Most query methods open a cursor with filters on isDelete, tradeStatus, payStatus,
 * moduleKey, payTypeList patterns and createTime windows (a day, a duty or a given range), map
 * each row and close the cursor. Several methods follow oldTradeId links between rows, and a few
 * raw queries select trades through an order_info subquery or attach detail rows from
 * OrderTradeDetailDAO.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.data.QueryData;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionQueryOrderTrade;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * DAO for order_trade rows; the base class supplies reader, writer, application and the generic
 * lookups findDataById, findDataByKey and getHashMapLongKeyFromCursor used below.
 */
public class OrderTradeDAO extends CateDAO<OrderTradeData> {

    /**
     * The raw SQL in findOrderTradeByOrderId and findSelfTakeMoreOrderTradeByOrderId writes
     * order_trade literally instead of using this constant, so a rename has to change those
     * strings too.
     */
    public final static String TABLE_NAME = "order_trade";

    public OrderTradeDAO(MainApplication application) {
        // The table name and the two numeric arguments are passed to CateDAO unchanged; their
        // handling lives in the base class.
        super(TABLE_NAME, application, 2005, 2211);
    }

    /**
     * Reads a column by name through the CursorData wrapper and copies it into a new
     * OrderTradeData, then passes the object and wrapper to getEnd for the remaining shared
     * handling.
     */
    @Override
    protected OrderTradeData getDataFromCursor(Cursor cursor) {
        OrderTradeData orderTradeData = new OrderTradeData();
        CursorData cursorData = new CursorData(cursor);

        orderTradeData.setMemberId(cursorData.getCursorLong("memberId"));
        orderTradeData.setUserId(cursorData.getCursorLong("userId"));
        orderTradeData.setOldTradeId(cursorData.getCursorLong("oldTradeId"));
        orderTradeData.setUserName(cursorData.getCursorString("userName"));
        orderTradeData.setIsBooking(cursorData.getCursorInt("isBooking"));
        orderTradeData.setPeopleCount(cursorData.getCursorInt("peopleCount"));
        orderTradeData.setProductCount(cursorData.getCursorInt("productCount"));
        orderTradeData.setOrderDiscountType(cursorData.getCursorInt("orderDiscountType"));
        orderTradeData.setOrderCouponType(cursorData.getCursorInt("orderCouponType"));
        orderTradeData.setTradeStatus(cursorData.getCursorInt("tradeStatus"));
        orderTradeData.setPayStatus(cursorData.getCursorInt("payStatus"));
        orderTradeData.setReasonId(cursorData.getCursorLong("reasonId"));
        orderTradeData.setModuleKey(cursorData.getCursorString("moduleKey"));
        orderTradeData.setTableName(cursorData.getCursorString("tableName"));
        orderTradeData.setProductRealAmount(cursorData.getCursorString("productRealAmount"));
        orderTradeData.setLowestDifference(cursorData.getCursorString("lowestDifference"));
        orderTradeData.setOrderDiscount(cursorData.getCursorString("orderDiscount"));
        orderTradeData.setOrderDiscountAmount(cursorData.getCursorString("orderDiscountAmount"));
        orderTradeData.setOrderCouponAmount(cursorData.getCursorString("orderCouponAmount"));
        // The column is spelled severAmount here and in createContentValues; the getter and setter
        // say Server, so only the column string links the two directions.
        orderTradeData.setServerAmount(cursorData.getCursorString("severAmount"));
        orderTradeData.setFreight(cursorData.getCursorString("freight"));
        orderTradeData.setTips(cursorData.getCursorString("tips"));
        orderTradeData.setBookingAmount(cursorData.getCursorString("bookingAmount"));
        orderTradeData.setPackageAmount(cursorData.getCursorString("packageAmount"));
        orderTradeData.setOrderZeroAmount(cursorData.getCursorString("orderZeroAmount"));
        orderTradeData.setPayableAmount(cursorData.getCursorString("payableAmount"));
        orderTradeData.setIncomeAmount(cursorData.getCursorString("incomeAmount"));
        orderTradeData.setReceiveAmount(cursorData.getCursorString("receiveAmount"));
        orderTradeData.setChangeAmount(cursorData.getCursorString("changeAmount"));
        orderTradeData.setPaidAmount(cursorData.getCursorString("paidAmount"));
        orderTradeData.setAfterSaleStatus(cursorData.getCursorInt("afterSaleStatus"));
        orderTradeData.setPayTypeList(cursorData.getCursorString("payTypeList"));
        orderTradeData.setReason(cursorData.getCursorString("reason"));
        orderTradeData.setRemark(cursorData.getCursorString("remark"));
        orderTradeData.setWorkRecordId(cursorData.getCursorLong("workRecordId"));
        getEnd(orderTradeData, cursorData);
        return orderTradeData;
    }

    /**
     * Builds the insert/update values in the same column set that getDataFromCursor reads, then
     * lets createEnd add the base-class values; a column added to one method must be added to the
     * other or it will not round-trip.
     */
    @Override
    protected ContentValues createContentValues(OrderTradeData orderTradeData) {
        ContentValues values = new ContentValues();
        values.put("memberId", orderTradeData.getMemberId());
        values.put("userId", orderTradeData.getUserId());
        values.put("oldTradeId", orderTradeData.getOldTradeId());
        values.put("userName", orderTradeData.getUserName());
        values.put("isBooking", orderTradeData.getIsBooking());
        values.put("peopleCount", orderTradeData.getPeopleCount());
        values.put("productCount", orderTradeData.getProductCount());
        values.put("orderDiscountType", orderTradeData.getOrderDiscountType());
        values.put("orderCouponType", orderTradeData.getOrderCouponType());
        values.put("tradeStatus", orderTradeData.getTradeStatus());
        values.put("payStatus", orderTradeData.getPayStatus());
        values.put("reasonId", orderTradeData.getReasonId());
        values.put("moduleKey", orderTradeData.getModuleKey());
        values.put("tableName", orderTradeData.getTableName());
        values.put("productRealAmount", orderTradeData.getProductRealAmount());
        values.put("lowestDifference", orderTradeData.getLowestDifference());
        values.put("orderDiscount", orderTradeData.getOrderDiscount());
        values.put("orderDiscountAmount", orderTradeData.getOrderDiscountAmount());
        values.put("orderCouponAmount", orderTradeData.getOrderCouponAmount());
        values.put("severAmount", orderTradeData.getServerAmount());
        values.put("freight", orderTradeData.getFreight());
        values.put("tips", orderTradeData.getTips());
        values.put("bookingAmount", orderTradeData.getBookingAmount());
        values.put("packageAmount", orderTradeData.getPackageAmount());
        values.put("orderZeroAmount", orderTradeData.getOrderZeroAmount());
        values.put("payableAmount", orderTradeData.getPayableAmount());
        values.put("incomeAmount", orderTradeData.getIncomeAmount());
        values.put("receiveAmount", orderTradeData.getReceiveAmount());
        values.put("changeAmount", orderTradeData.getChangeAmount());
        values.put("paidAmount", orderTradeData.getPaidAmount());
        values.put("afterSaleStatus", orderTradeData.getAfterSaleStatus());
        values.put("payTypeList", orderTradeData.getPayTypeList());
        values.put("reason", orderTradeData.getReason());
        values.put("remark", orderTradeData.getRemark());
        values.put("workRecordId", orderTradeData.getWorkRecordId());
        createEnd(orderTradeData, values);
        return values;
    }

    /**
     * Writes one column of one trade as a string value, matched by _id; the column name comes from
     * the caller and becomes a ContentValues key, so it must be an existing order_trade column. A
     * tradeId with no row updates nothing and reports nothing.
     */
    public void updatePartField(String coloum, String data, long tradeId){
        ContentValues values = new ContentValues();
        values.put(coloum, data);
        writer.update(TABLE_NAME, values, "_id = ?", new String[]{String.valueOf(tradeId)});
    }

    /**
     * Returns one user's non-deleted rows with tradeStatus 1 created at or after startTime, oldest
     * _id first; startTime is bound as text and compared with createTime, so it must use the
     * stored createTime format.
     */
    public ArrayList<OrderTradeData> getDataByUserIdDuringDuty(long userId, String startTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();

        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "userId=? and " +
                        "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime >= ?",
                new String[]{String.valueOf(userId), String.valueOf(CateTableData.FALSE),
                        String.valueOf(1), startTime}, null, null,
                "_id");

        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return orderTradeDatas;
    }

    /**
     * 获取本人本班次支付方式不为wx的交易订单数据
     */
    public ArrayList<OrderTradeData> getMasterPayDataByUserIdDuringDuty(long userId, String startTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();

        // A row whose payTypeList is NULL is excluded, because NULL NOT LIKE a pattern yields NULL
        // rather than true; SQLite LIKE is also case-insensitive for ASCII, so WX is excluded as
        // well.
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "payTypeList not like ? and "
                        + "userId=? and " +
                        "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime >= ?",
                new String[]{"%wx%",String.valueOf(userId), String.valueOf(CateTableData.FALSE),
                        String.valueOf(1), startTime}, null, null,
                "_id");

        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return orderTradeDatas;
    }

    /**
     * 获取本人在时间段内支付方式不为wx的交易订单数据
     */
    public ArrayList<OrderTradeData> getClientPayDataByUserIdDuringDutyByTime(long userId, String startTime, String dutyTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();

        // Same filters as getMasterPayDataByUserIdDuringDuty with an extra upper bound; both
        // createTime bounds are inclusive.
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "payTypeList not like ? and "
                        + "userId=? and " +
                        "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime >= ? and " +
                        "createTime <= ?",
                new String[]{"%wx%",String.valueOf(userId), String.valueOf(CateTableData.FALSE),
                        String.valueOf(1), startTime,dutyTime}, null, null,
                "_id");

        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return orderTradeDatas;
    }

    /**
     * 获取本班次 微信、支付宝 订单数据
     */
    public ArrayList<OrderTradeData> getWxPayDataDuringDuty(String startTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();

        // No userId filter, so rows from every user are returned; a payTypeList containing wx or
        // alipay anywhere, including a mixed payment list, matches.
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "(payTypeList like ? or payTypeList like ?) and "
                        + "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime >= ?",
                new String[]{"%wx%","%alipay%", String.valueOf(CateTableData.FALSE),
                        String.valueOf(1), startTime}, null, null,
                "_id");

        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Time-bounded form of getWxPayDataDuringDuty with both bounds inclusive, oldest _id first.
     */
    public ArrayList<OrderTradeData> getWxPayDataDuringDutyByTime(String startTime,String endTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();

        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "(payTypeList like ? or payTypeList like ?) and "
                        + "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime >= ? and " +
                        "createTime <= ?",
                new String[]{"%wx%","%alipay%", String.valueOf(CateTableData.FALSE),
                        String.valueOf(1), startTime,endTime}, null, null,
                "_id");

        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Accepts three tradeStatus values (1, 3, 5) but only payStatus 3, with inclusive createTime
     * bounds; orderBy is null, so row order is not guaranteed.
     */
    public ArrayList<OrderTradeData> getDataOnDuty(String startDutyTime, String endDutyTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? and "
                        + "(tradeStatus = ? or tradeStatus = ? or tradeStatus = ?) and "
                        + "createTime >= ? and "
                        + "createTime <= ? and "
                        + "payStatus = ?",
                new String[]{String.valueOf(CateTableData.FALSE),
                        String.valueOf(1),
                        String.valueOf(3),
                        String.valueOf(5),
                        startDutyTime, endDutyTime, String.valueOf(3)},
                null, null, null);
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Same status and payStatus filters as getDataOnDuty(String, String), but the window is a
     * workRecordId instead of a createTime range.
     */
    public ArrayList<OrderTradeData> getDataByWorkRecordId(long workRecordId){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? and "
                        + "(tradeStatus = ? or tradeStatus = ? or tradeStatus = ?) and "
                        + "workRecordId=? and "
                        + "payStatus = ?",
                new String[]{String.valueOf(CateTableData.FALSE),
                        String.valueOf(1),
                        String.valueOf(3),
                        String.valueOf(5),
                        String.valueOf(workRecordId), String.valueOf(3)},
                null, null, null);
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * A moduleKey of exactly "%" means every module; any other value is compared with =, so a "%"
     * inside a longer value is matched literally. moduleKey must not be null because equals is
     * called on it.
     */
    public ArrayList<OrderTradeData> getIdandModuleKeyDataOnDuty(String startDutyTime, String endDutyTime, String moduleKey){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor;
        if (moduleKey.equals("%")){
            // Only _id and moduleKey are selected, which is why the loop below reads them by index
            // 0 and 1 instead of through getDataFromCursor.
            cursor = reader.query(TABLE_NAME, new String[]{"_id", "moduleKey"},
                    "isDelete=? and "
                            + "tradeStatus=? and "
                            + "createTime >= ? and "
                            + "createTime <= ?",
                    new String[]{String.valueOf(CateTableData.FALSE),
                            String.valueOf(1),
                            startDutyTime, endDutyTime}, null, null, null);
        }else{
            cursor = reader.query(TABLE_NAME, new String[]{"_id", "moduleKey"},
                    "isDelete=? and "
                            + "tradeStatus=? and "
                            + "createTime >= ? and "
                            + "createTime <= ? and "
                            + "moduleKey = ?",
                    new String[]{String.valueOf(CateTableData.FALSE),
                            String.valueOf(1),
                            startDutyTime, endDutyTime, moduleKey}, null, null, null);
        }
        while (cursor.moveToNext()) {
            // Every other field of the returned objects keeps its OrderTradeData default; callers
            // get ids and module keys only.
            OrderTradeData orderTradeData = new OrderTradeData();
            orderTradeData.set_id(cursor.getLong(0));
            orderTradeData.setModuleKey(cursor.getString(1));
            orderTradeDatas.add(orderTradeData);
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * One user's non-deleted rows with tradeStatus 1 between two inclusive createTime bounds,
     * ordered by _id.
     */
    public ArrayList<OrderTradeData> getDataDuringDutyByUser(String startDutyTime, String endDutyTime, long userId){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? and "
                        + "tradeStatus=? and "
                        + "createTime >= ? and "
                        + "createTime <= ? and "
                        + "userId = ?",
                new String[]{String.valueOf(CateTableData.FALSE),
                        String.valueOf(1),
                        startDutyTime, endDutyTime, String.valueOf(userId)},
                null, null, "_id");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * 获取本人当天非外带订单条数
     */
    public int getCommonDataCountToday(long userId) {
        // datetime('now','localtime','start of day') gives local midnight as YYYY-MM-DD 00:00:00;
        // the > comparison leaves out a row stamped exactly at midnight, unlike the >= used in the
        // eatIn count.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "userId=? and "
                        + "isDelete=? and "
                        + "tradeStatus=? and "
                        + "createTime > datetime('now','localtime','start of day') and "
                        + "moduleKey <> ?  ",
                new String[]{String.valueOf(userId), String.valueOf(CateTableData.FALSE),
                String.valueOf(1), "takeOut"},
                null, null, null);
        // count(*) returns a single row even for no matches, so the 0 default is only reached if
        // the cursor has no row at all.
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取班次开始后的非外带订单条数
     */
    public int getCommonDataCountToday(WorkRecordData wrd) {
        // Counts rows of all users created strictly after the work record's start time, unlike
        // getCommonDataThisDuty, which uses >= on a given start.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "isDelete = ? and "
                        + "tradeStatus = ? and "
                        + "createTime > ? and "
                        + "moduleKey <> ?  ",
                new String[]{String.valueOf(CateTableData.FALSE),
                String.valueOf(1), wrd.getStartTime(), "takeOut"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取当天的堂食（eatIn）订单条数
     *
     * @return count
     */
    public int getCommonDataCountToday() {
        // Unlike the two overloads above, this counts only moduleKey 'eatIn' rather than
        // everything but takeOut, so other module keys are left out.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(_id)"},
                "isDelete=? and "
                        + "tradeStatus=? and "
                        + "createTime >= datetime('now','localtime','start of day') and "
                        + "moduleKey = ?  ",
                new String[]{String.valueOf(CateTableData.FALSE),
                String.valueOf(1), "eatIn"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 此班次非外带订单数
     *
     * @param startDutyTime 起始班次时间
     * @return count
     */
    public int getCommonDataThisDuty(String startDutyTime) {
        // Includes rows created exactly at startDutyTime (>=) and rows of all users.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "isDelete=? and "
                        + "tradeStatus=? and "
                        + "createTime >= ? and "
                        + "moduleKey <> ?  ",
                new String[]{String.valueOf(CateTableData.FALSE),
                String.valueOf(1), startDutyTime, "takeOut"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取本人当天的外带订单条数
     */
    public int getTakeoutDataCountToday(long userId) {
        // Per-user mirror of getCommonDataCountToday(long) with moduleKey equal to takeOut instead
        // of different from it.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "userId=? and " +
                        "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime > datetime('now','localtime','start of day') and " +
                        "moduleKey = ?",
                new String[]{String.valueOf(userId), String.valueOf(CateTableData.FALSE),
                        String.valueOf(1), "takeOut"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取班次开始后的外带订单条数
     *
     * @return count
     */
    public int getTakeoutDataCountToday(WorkRecordData wrd) {
        // Counts takeOut rows of all users created strictly after the work record's start time.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime > ? and " +
                        "moduleKey = ?",
                new String[]{String.valueOf(CateTableData.FALSE),
                String.valueOf(1), wrd.getStartTime(), "takeOut"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取当天的外带订单条数
     *
     * @return count
     */
    public int getTakeoutDataCountToday() {
        // Same as getTakeoutDataCountToday(long) without the userId filter.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(_id)"},
                "isDelete=? and " +
                        "tradeStatus=? and " +
                        "createTime > datetime('now','localtime','start of day') and " +
                        "moduleKey = ?",
                new String[]{String.valueOf(CateTableData.FALSE),
                String.valueOf(1), "takeOut"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * 此班次外带订单数
     *
     * @param startDutyTime 起始班次时间
     * @return count
     */
    public int getTakeoutDataThisDuty(String startDutyTime) {
        // Inclusive start, so a takeOut row created exactly at startDutyTime is counted.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "isDelete=? and "
                        + "tradeStatus=? and "
                        + "createTime >= ? and "
                        + "moduleKey = ?",
                new String[]{String.valueOf(CateTableData.FALSE),
                String.valueOf(1), startDutyTime, "takeOut"},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * 获取今天的订单
     */
    public ArrayList<OrderTradeData> getDataDuringToday() {
        // Formats today as yyyy-MM-dd, which SQLite datetime() accepts as a date at midnight.
        String date = FrameUtilDate.getCurrentDate("yyyy-MM-dd");
        return getDataDuringDate(date);
    }

    public ArrayList<OrderTradeData> getDataDuringYesterday() {
        // Steps back 86,400,000 ms (24 h) from now; the formatted result of date2String must be
        // something datetime() in getDataDuringDate can parse, or both bounds become NULL and no
        // rows match.
        Date date = new Date();
        date.setTime(date.getTime() - 1000 * 60 * 60 * 24);
        return getDataDuringDate(FrameUtilDate.date2String(date.getTime()));
    }

    /**
     * The window is from datetime(date,'start of day') up to the next midnight, both ends
     * exclusive; for a date D it covers rows after D 00:00:00 and before D+1 00:00:00. There is no
     * isDelete filter, so deleted rows are returned, newest _id first.
     */
    public ArrayList<OrderTradeData> getDataDuringDate(String date) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, " "
                + "createTime > datetime(?, 'start of day') and "
                + "createTime < datetime(?, '+1 day', 'start of day') and "
                + "tradeStatus = ?", new String[]{date, date, String.valueOf(1)},
                null, null, "_id desc");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Every non-deleted tradeStatus 1 row created strictly after onDuty, newest first, with no
     * upper bound.
     */
    public ArrayList<OrderTradeData> getDataOnDuty(String onDuty) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, " "
                + "createTime > ? and "
                + "tradeStatus = ? and "
                + "isDelete = ?",
                new String[]{onDuty, String.valueOf(1), String.valueOf(CateTableData.FALSE)},
                null, null, "_id desc");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * An empty tableName drops the table filter; otherwise the clause and a fourth argument are
     * added together, because the argument array must match the number of placeholders.
     */
    public ArrayList<OrderTradeData> getDataOnTimeAndTableName(String startDutyTime, String endDutyTime,String tableName) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        String sql = "";
        String[] args = new String[]{startDutyTime, endDutyTime, String.valueOf(1)};
        if (!tableName.equals("")){
            sql = " and tableName = ?";
            args = new String[]{startDutyTime, endDutyTime, String.valueOf(1), tableName};
        }
        // Both createTime bounds are exclusive and deleted rows are not filtered out.
        Cursor cursor = reader.query(TABLE_NAME, null, " "
                + "createTime > ? and "
                + "createTime < ? and "
                + "tradeStatus = ?"+sql,
                args,
                null, null, "_id desc");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    //根据moduleKey是否为takeOut取每天外带之外的订单
    public ArrayList<OrderTradeData> getDataButTakeoutDuringDate(String date) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        // Day window as in getDataDuringDate, excluding takeOut and rows with a NULL moduleKey,
        // oldest _id first.
        Cursor cursor = reader.query(TABLE_NAME, null,
                "moduleKey <> ? and "
                        + "createTime > datetime(?, 'start of day') and "
                        + "createTime < datetime(?, '+1 day', 'start of day') and "
                        + "tradeStatus = ?", new String[]{"takeOut",
                        date, date,
                        String.valueOf(1)},
                null, null, "_id");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * condition is used as the LIKE pattern as given, so the caller supplies any wildcards, for
     * example %wx% to match any list containing wx.
     */
    public ArrayList<OrderTradeData> getDataDuringByCondition(String date, String condition) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                " payTypeList like ? and "
                        + "createTime > datetime(?, 'start of day') and "
                        + "createTime < datetime(?, '+1 day', 'start of day') and "
                        + "tradeStatus = ?",
                new String[]{condition, date, date, String.valueOf(1)},
                null, null, "_id");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Plain lookup by _id through the base class; the result may be null if no row has that id.
     */
    public OrderTradeData getDataByTradeId(long tradeId) {
        return findDataById(tradeId);
    }

    /**
     * Counts a user's rows created after date regardless of isDelete or tradeStatus.
     */
    public int getAllDataCount(String date, long userId) {
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "createTime" +
                        " > ? and " +
                        "userId = ? ", new String[]{date, String.valueOf(userId)},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts every non-deleted row created after date, for all users and any tradeStatus.
     */
    public int getAllDataCount(String date) {
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(_id)"},
                "createTime" +
                        " > ? and isDelete = ?",
                new String[]{date, String.valueOf(CateTableData.FALSE)},
                null, null, null);
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns non-deleted rows after startDutyTime of any tradeStatus other than 3, in no
     * guaranteed order.
     */
    public ArrayList<OrderTradeData> findDatasByTime(String startDutyTime) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "createTime > ? and "
                        + "isDelete = ? and "
                        + "tradeStatus <> ?",
                new String[]{startDutyTime, String.valueOf(CateTableData.FALSE),
                        String.valueOf(3)},null, null,null);
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * currentTime is the inclusive lower bound and lastTime the inclusive upper bound; rows with
     * moduleKey 'kill' or NULL are left out.
     */
    public ArrayList<OrderTradeData> findDatasByTime_(String currentTime,String lastTime){
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete = ? and " +
                        "createTime >= ? and "
                        + "createTime <= ? and "
                        + "tradeStatus=? and "
                        + "moduleKey <> ?",
                new String[]{String.valueOf(CateTableData.FALSE),currentTime, lastTime,
                String.valueOf(1), "kill"}, null, null,null);
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Finds the row whose oldTradeId column equals the given id, that is, the row that points back
     * to it.
     */
    public OrderTradeData findOrderTradeDataByOldId(long oldTradeId){
        return findDataByKey("oldTradeId",String.valueOf(oldTradeId));
    }

    /**
     * Looks the id up as _id, not as oldTradeId, and returns an empty string when no row exists.
     */
    public String findIncomeAmountById(long oldTradeId) {
        OrderTradeData orderTradeData = findDataById(oldTradeId);
        if (orderTradeData != null) {
            return findDataById(oldTradeId).getIncomeAmount();
        } else {
            return "";
        }
    }

    /**
     * The limit is placed in the orderBy argument so only the newest row by _id is read; deleted
     * rows are not excluded, and null is returned when the member has no trades.
     */
    public OrderTradeData findLastOrderTradeDataByMemberId(long memberId) {
        OrderTradeData orderTradeData = null;
        Cursor cursor = reader.query(TABLE_NAME, null, "memberId = ?",
                new String[]{String.valueOf(memberId)}, null, null,
                "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            orderTradeData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderTradeData;
    }

    /**
     * 获取本人本班次非微信、非支付宝的订单，以_id为键
     */
    public HashMap<Long, OrderTradeData> getMasterPayMapDataByUserIdDuringDuty(long masterUserId, String startDutyTime, String endDutyTime) {
        // Excludes payTypeList values containing wx or alipay (and NULL ones), accepts tradeStatus
        // 1 or 3, and passes the cursor with the column name _id to getHashMapLongKeyFromCursor to
        // build the map.
        HashMap<Long, OrderTradeData> orderTradeDatas;
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "payTypeList not like ? and payTypeList not like ? and userId=? and " +
                        "isDelete=? and " +
                        "(tradeStatus = ? or tradeStatus = ? ) and " +
                        "createTime >= ? and " +
                        "createTime <= ?",
                new String[]{ "%wx%","%alipay%",String.valueOf(masterUserId),
                        String.valueOf(CateTableData.FALSE),
                        String.valueOf(1),
                        String.valueOf(3),
                        startDutyTime, endDutyTime}, null, null,
                "_id");
        orderTradeDatas = getHashMapLongKeyFromCursor(cursor, "_id");
        return orderTradeDatas;
    }

    public HashMap<Long, OrderTradeData> getMasterPayMapDataByUserIdDuringDutyIncludeoldTradeId(long masterUserId, String startDutyTime, String endDutyTime) {
        HashMap<Long, OrderTradeData> orderTradeDatas;
        // Adds oldTradeId <> 0, so only rows that refer to an earlier trade are kept, and the map
        // is built with oldTradeId as the key column.
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "payTypeList not like ? and payTypeList not like ? and oldTradeId <> 0 and userId=? and " +
                        "isDelete=? and " +
                        "(tradeStatus = ? or tradeStatus = ? )and " +
                        "createTime >= ? and " +
                        "createTime <= ?",
                new String[]{"%wx%", "%alipay%", String.valueOf(masterUserId),
                        String.valueOf(CateTableData.FALSE),
                        String.valueOf(1),
                        String.valueOf(3),
                        startDutyTime, endDutyTime}, null, null,
                "_id");
        orderTradeDatas = getHashMapLongKeyFromCursor(cursor, "oldTradeId");
        return orderTradeDatas;
    }

    /**
     * Matches number anywhere in the decimal text of _id, so 12 matches ids 12, 112 and 1203.
     */
    public ArrayList<OrderTradeData> findTradeOrderDatasByNumber(String number) {
        ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME,null,"_id like ? and isDelete = ?",
                new String[]{"%"+number+"%",String.valueOf(CateTableData.FALSE)},
                null, null, "_id");
        while (cursor.moveToNext()) {
            orderTradeDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDatas;
    }

    /**
     * Walks oldTradeId links backwards until a row with oldTradeId 0; for row 12 pointing to 7 and
     * row 7 with oldTradeId 0, findOriginalId(12) returns 7. If a linked id has no row, that id
     * itself is returned.
     */
    public long findOriginalId(long oldTradeId) {
        long tradeId = oldTradeId;
        OrderTradeData orderTradeData = findDataById(oldTradeId);
        if (orderTradeData != null) {
            if (orderTradeData.getOldTradeId() == 0) {
                tradeId = orderTradeData.get_id();
            } else {
                tradeId = findOriginalId(orderTradeData.getOldTradeId());
            }
        }
        return  tradeId;
    }

    /**
     * Walks forward: finds the row whose oldTradeId is tradeId and repeats from its _id; with 7
     * referenced by 12 and 12 by 15, findLastId(7) returns 15, and an id nothing refers to is
     * returned unchanged.
     */
    public long findLastId(long tradeId){
        long id = tradeId;
        OrderTradeData orderTradeData = findOrderTradeDataByOldId(tradeId);
        if (orderTradeData != null) {
            id = findLastId(orderTradeData.get_id());
        }
        return id;
    }

    /**
     * Selects the same rows as getMasterPayMapDataByUserIdDuringDutyIncludeoldTradeId, then
     * collects every earlier id in each row's chain.
     */
    public ArrayList<Long> findOldTradeIdList(long masterUserId, String startDutyTime, String endDutyTime) {
        ArrayList<Long> oldTradeIdList = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME,null,
                "payTypeList not like ? and payTypeList not like ? and oldTradeId <> 0 and userId=? and " +
                        "isDelete=? and " +
                        "(tradeStatus = ? or tradeStatus = ? ) and " +
                        "createTime >= ? and " +
                        "createTime <= ?",
                new String[]{"%wx%","%alipay%",String.valueOf(masterUserId),
                String.valueOf(CateTableData.FALSE),
                String.valueOf(1), String.valueOf(3),
                        startDutyTime, endDutyTime}, null, null,"_id");
        HashMap<Long, OrderTradeData> result = getHashMapLongKeyFromCursor(cursor, "oldTradeId");
        // Each row's chain is walked on its own, so an id reachable from two rows is added once
        // per row.
        for (OrderTradeData orderTradeData : result.values()) {
            addOldTradeId(orderTradeData, oldTradeIdList);
        }
        return oldTradeIdList;
    }

    /**
     * Appends the row's oldTradeId before looking that id up, so an id whose row is missing still
     * ends the list; recursion stops at null or at oldTradeId 0.
     */
    public void addOldTradeId(OrderTradeData orderTradeData,ArrayList<Long> oldTradeIdList){
        if (orderTradeData != null) {
            long oldTradeId = orderTradeData.getOldTradeId();
            if (oldTradeId != 0) {
                oldTradeIdList.add(oldTradeId);
                OrderTradeData data = findDataById(oldTradeId);
                addOldTradeId(data,oldTradeIdList);
            }
        }
    }

    /**
     * Returns null when the row is missing, deleted, or has the tradeStatus the code names cancel
     * (3).
     */
    public OrderTradeData findDataByIdButCancel(long tradeId){
        OrderTradeData orderTradeData = null;
        String cancel = String.valueOf(3);
        Cursor cursor = reader.query(TABLE_NAME,null,
                "isDelete = ? and "+
                "tradeStatus <> ? and "+
                "_id = ?",
                new String[]{String.valueOf(CateTableData.FALSE),cancel,String.valueOf(tradeId)},null,null,null);
        if (cursor.moveToNext()){
            orderTradeData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderTradeData;
    }

    /**
     * The first argument is compared with the userId column; the window is half-open, from
     * startTime inclusive to endTime exclusive.
     */
    public ArrayList<OrderTradeData> findDataListByTimePeriodAndUserId(long tableId, String startTime, String endTime) {
        ArrayList<OrderTradeData> datas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME,null,"createTime"
                +" >= ? and createTime < ? and isDelete = ?"
                        +" and userId = ? and tradeStatus = ?",
                new String[]{startTime,endTime,String.valueOf(CateTableData.FALSE),String.valueOf(tableId),String.valueOf(1)},null,null,"_id");
       while (cursor.moveToNext()){
           datas.add(getDataFromCursor(cursor));
       }
        cursor.close();
        return datas;
    }

    /**
     * Returns only payableAmount and incomeAmount of eatIn trades chosen through order_info; the
     * filters sit inside the order_info subquery.
     */
    public ArrayList<OrderTradeData> findOrderTradeByOrderId(QueryData qd,int Order) {
        ArrayList<OrderTradeData> list = new ArrayList<>();
        // This end clause starts without a space and ends with "and" so that the next literal,
        // moduleKey, follows it; the SQL is still valid after a closing parenthesis.
        String timeLimitEnd = "and createTime < datetime(?, '+1 day', 'start of day') and";
        String timeLimitStart = " and createTime > datetime(?, 'start of day')";
        ArrayList<String> timeArgs = new ArrayList<>();
        timeArgs.add(qd.getCreateTime());
        timeArgs.add(qd.getCreateTime());

        // In work-time mode the day window is replaced by a workRecordId match: the current
        // duty-time id when the subbranch uses cashboxes, otherwise the current work-record id.
        // That id is written into the SQL, and timeArgs is cleared so the bound arguments still
        // line up with the placeholders.
        if (qd.getIsWorkTime()) {
            long workTimeLimit = (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE ? application.getCurWorkDutyTimeData().get_id() : application.getCurWorkRecordData().get_id());
            timeLimitStart = String.format(" and workRecordId = '%s'", workTimeLimit);
            timeLimitEnd = " and";
            timeArgs.clear();
        }

        /**
         * 更详尽的查询条件
         */
        Cursor cursor;
        // Values 1 to 7 add a LIKE filter on tradeId; any other value replaces it with tradeId <>
        // 0, which drops one bound argument, so each branch passes a different leading array.
        switch (Order){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Argument order is the leading filters, then zero or two time arguments, then
                // eatIn and the isDelete flag, the same order the placeholders appear in the SQL.
                cursor = reader.rawQuery("SELECT payableAmount,incomeAmount FROM order_trade WHERE _id IN (SELECT tradeId FROM order_info WHERE tradeId like ? and orderFrom like ? and userId like ? and deliverStatus like ?"
                        +timeLimitStart+timeLimitEnd+" moduleKey = ? and isDelete = ?)",withTimeArgs(new String[]{qd.getTradeId(),qd.getOrderFrom(),String.valueOf(qd.getUserId()),qd.getDeliverStatus()}, timeArgs, "eatIn",String.valueOf(CateTableData.FALSE)));
                break;
            default:
                cursor = reader.rawQuery("SELECT payableAmount,incomeAmount FROM order_trade WHERE _id IN (SELECT tradeId FROM order_info WHERE tradeId <> 0 and orderFrom like ? and userId like ? and deliverStatus like ?"
                        +timeLimitStart+timeLimitEnd+" moduleKey = ? and isDelete = ?)",withTimeArgs(new String[]{qd.getOrderFrom(),String.valueOf(qd.getUserId()),qd.getDeliverStatus()}, timeArgs, "eatIn",String.valueOf(CateTableData.FALSE)));
                break;
        }
        while (cursor.moveToNext()){
            OrderTradeData data = new OrderTradeData();
            data.setPayableAmount(cursor.getString(0));
            data.setIncomeAmount(cursor.getString(1));
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns full order_trade rows for selfTake trades chosen through order_info by deliverStatus
     * and a time restriction.
     */
    public ArrayList<OrderTradeData> findSelfTakeMoreOrderTradeByOrderId(QueryData qd, int Order) {
        ArrayList<OrderTradeData> list = new ArrayList<>();

        String timeLimitEnd = " and createTime < datetime(?, '+1 day', 'start of day') and";
        String timeLimitStart = " and createTime > datetime(?, 'start of day')";
        ArrayList<String> timeArgs = new ArrayList<>();
        timeArgs.add(qd.getCreateTime());
        timeArgs.add(qd.getCreateTime());

        if (qd.getIsWorkTime()) {
            long workTimeLimit = (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE ? application.getCurWorkDutyTimeData().get_id() : application.getCurWorkRecordData().get_id());
            timeLimitStart = String.format(" and workRecordId = '%s'", workTimeLimit);
            timeLimitEnd = " and";
            timeArgs.clear();
        }

        // A time period, read as two HH:mm parts at 0–5 and 6–11, for example 09:00-11:30, is
        // applied after the work-time branch and overrides it. The first ten characters of
        // createTime are joined to each part, giving two exclusive bounds on the same day.
        if (!qd.getTimePeriod().isEmpty()) {
            String timeLimit = qd.getTimePeriod();
            // Throws StringIndexOutOfBoundsException if the period is shorter than 11 characters,
            // or createTime than 10.
            String timeStart = timeLimit.substring(0, 5);
            String timeEnd = timeLimit.substring(6, 11);
            timeLimitEnd = " and createTime < ? and";
            timeLimitStart = " and createTime > ?";
            timeArgs.clear();
            timeArgs.add(qd.getCreateTime().substring(0, 10)+" "+timeStart);
            timeArgs.add(qd.getCreateTime().substring(0, 10)+" "+timeEnd);
        }
        
        /**
         * 更详尽的查询条件
         */
        Cursor cursor;
        cursor = reader.rawQuery("SELECT * FROM order_trade WHERE _id IN (SELECT tradeId FROM order_info WHERE deliverStatus like ?"
                +timeLimitStart+timeLimitEnd+" moduleKey = ? and isDelete = ?)",withTimeArgs(new String[]{qd.getDeliverStatus()}, timeArgs, "selfTake",String.valueOf(CateTableData.FALSE)));
        
        while (cursor.moveToNext()){
            OrderTradeData data = getDataFromCursor(cursor);
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * Pages through eatIn trades with tradeStatus 1 and payStatus 3, newest first, matching
     * tableName as a substring, and loads each trade's detail rows.
     */
    public ArrayList<OrderTradeData> findBusinessOrderTradeDatas(QueryData qd, int page) {
        ArrayList<OrderTradeData> orderTrades = new ArrayList<>();

        String timeLimitEnd = " and createTime < datetime(?, '+1 day', 'start of day') and";
        String timeLimitStart = " and createTime > datetime(?, 'start of day')";
        ArrayList<String> timeArgs = new ArrayList<>();
        timeArgs.add(qd.getCreateTime());
        timeArgs.add(qd.getCreateTime());


        if (qd.getIsWorkTime()) {
            long workTimeLimit = (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE ? application.getCurWorkDutyTimeData().get_id() : application.getCurWorkRecordData().get_id());
            timeLimitStart = String.format(" and workRecordId = '%s'", workTimeLimit);
            timeLimitEnd = " and";
            timeArgs.clear();
        }

        // 按一天内的时段(HH:mm)过滤
        String startTimeWhere = "";
        String endTimeWhere = "";
        ArrayList<String> periodArgs = new ArrayList<>();
        // Compares only the hour and minute of createTime, so the period applies on whatever day
        // the other filters allow; strftime('%H:%M', '09:00') yields 09:00, and both ends are
        // exclusive.
        if (!qd.getTimePeriod().isEmpty()) {
            String timeLimit = qd.getTimePeriod();
            String timeStart = timeLimit.substring(0, 5);
            String timeEnd = timeLimit.substring(6, 11);
            endTimeWhere = " and strftime('%H:%M',createTime) < strftime('%H:%M',?)";
            startTimeWhere = " and strftime('%H:%M',createTime) > strftime('%H:%M',?)";
            periodArgs.add(timeStart);
            periodArgs.add(timeEnd);
        }
        // Arguments are added in placeholder order: moduleKey, tradeStatus, isDelete, any time
        // arguments, payStatus, tableName pattern, then any period arguments.
        ArrayList<String> args = new ArrayList<>();
        args.add("eatIn");
        args.add(String.valueOf(1));
        args.add(String.valueOf(CateTableData.FALSE));
        args.addAll(timeArgs);
        args.add(String.valueOf(3));
        args.add("%" + qd.getTableName() + "%");
        args.addAll(periodArgs);
        // Pages of 20: page 1 gives limit 0,20 and page 3 gives limit 40,20; page -1 removes the
        // limit and returns every match.
        String limit = " limit " + (page - 1) * 20 + ",20";
        if (page == -1) {
            limit = "";
        }

        Cursor cursor = reader.query(TABLE_NAME, null,
                "moduleKey = ? and "
                        + "tradeStatus = ? and "
                        + "isDelete = ?"
                        + timeLimitStart + timeLimitEnd
                        + " payStatus = ? and "
                        + "tableName like ?" + startTimeWhere + endTimeWhere,
                args.toArray(new String[args.size()]),
                null, null, "createTime desc" + limit);

        while (cursor.moveToNext()) {
            OrderTradeData orderTradeData = getDataFromCursor(cursor);
            // Runs one detail query per returned trade, so a full unpaged result issues as many
            // extra queries as it has rows.
            ArrayList<OrderTradeDetailData> orderTradeDetails = application.getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id());
            orderTradeData.setOrderTradeDetailDatas(orderTradeDetails);
            orderTrades.add(orderTradeData);
        }
        cursor.close();
        return orderTrades;
    }

    /**
     * Builds one argument array in the order leading, time, trailing, matching the SQL layout
     * where the time clauses sit between the other filters; an empty timeArgs adds nothing.
     */
    private static String[] withTimeArgs(String[] leading, ArrayList<String> timeArgs, String... trailing) {
        ArrayList<String> args = new ArrayList<>(Arrays.asList(leading));
        args.addAll(timeArgs);
        args.addAll(Arrays.asList(trailing));
        return args.toArray(new String[args.size()]);
    }

    /**
     * userId and moduleKey are used as LIKE patterns, so % matches any value, while tradeId is
     * wrapped in % for a substring match on _id. Both createTime bounds are inclusive, and the
     * delete filter is the literal 0 rather than CateTableData.FALSE.
     */
    public ArrayList<OrderTradeData> advancedQueryOrderList(ActionQueryOrderTrade action){
        ArrayList<OrderTradeData> list = new ArrayList<>();

        Cursor cursor = reader.query(TABLE_NAME,null,
                "isDelete = 0 and " +
                        "userId like ? and " +
                        "moduleKey like ? and " +
                        "createTime >= ? and " +
                        "createTime <= ? and " +
                        "_id like ?",
                new String[]{action.getUserId(),action.getModuleKey(),action.getStartTime(),action.getEndTime(),"%"+action.getTradeId()+"%"},
                null,null, null);

        while (cursor.moveToNext()){
            list.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return list;
    }
}
