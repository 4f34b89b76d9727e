/*
 * Reads and writes the order_info SQLite table for the pad server. getDataFromCursor and
 * createContentValues map each column to and from OrderInfoData. The finder methods build
 * filtered, sorted and paged queries through the inherited reader, and syncData2Client pushes
 * order lists to connected socket clients. Most list finders follow one pattern: a selection with
 * ? placeholders, an args array in the same order, a loop that converts each row, then
 * cursor.close(). Work-record and duty-time ids come from the shared MainApplication, so those
 * finders depend on the current shift records being set, and the two initDataOfGetData methods
 * load a server payload into several order tables inside one writer transaction.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.data.QueryData;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionQueryOrder;
import info.brilezo.cate.catepadserver.model.socket4Android.SyncOrderInfoData;
import info.brilezo.cate.catepadserver.model.socket4Server.OrderData;
import info.brilezo.cate.catepadserver.model.socket4Server.SingleOrderData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.util.ArrayList;

/**
 * DAO for OrderInfoData rows. The shared plumbing is inherited from CateDAO: reader, writer,
 * application, findDataListByKey, getDataListFromCursor, getEnd, createEnd, initData and
 * initDataList.
 */
public class OrderInfoDAO extends CateDAO<OrderInfoData>{

    /**
     * Passed to reader.query and also concatenated into the rawQuery SQL strings in this class, so
     * the table name is written in one place.
     */
    public final static String TABLE_NAME = "order_info";

    /**
     * Registers the table with CateDAO along with two action codes; 2212 is also the action that
     * syncData2Client stamps on the packets it sends to clients.
     */
    public OrderInfoDAO(MainApplication application) {
        super(TABLE_NAME, application, 2001, 2212);
    }

    /**
     * Builds one OrderInfoData from the cursor's current row, reading every column by name rather
     * than by position. The join and rawQuery finders therefore still map correctly as long as
     * they return the order_info columns. The cursor is neither advanced nor closed here; the
     * calling loops do both.
     */
    @Override
    protected OrderInfoData getDataFromCursor(Cursor cursor) {
        OrderInfoData orderInfoData = new OrderInfoData();

        // One CursorData wrapper per row gives typed reads by column name for the setters below.
        CursorData cursorData = new CursorData(cursor);
        // The column names read here must match the keys written in createContentValues one for
        // one; a column added to only one side is lost on a write and read round trip.
        orderInfoData.setUserId(cursorData.getCursorLong("userId"));
        orderInfoData.setMemberLevelId(cursorData.getCursorLong("memberLevelId"));
        orderInfoData.setMemberId(cursorData.getCursorLong("memberId"));
        orderInfoData.setSubbranchFloorId(cursorData.getCursorLong("subbranchFloorId"));
        orderInfoData.setBookingId(cursorData.getCursorLong("bookingId"));
        orderInfoData.setIsBooking(cursorData.getCursorInt("isBooking"));
        orderInfoData.setTradeId(cursorData.getCursorLong("tradeId"));
        orderInfoData.setPeopleCount(cursorData.getCursorInt("peopleCount"));
        orderInfoData.setHoldCount(cursorData.getCursorInt("holdCount"));
        orderInfoData.setProductCount(cursorData.getCursorInt("productCount"));
        orderInfoData.setOrderDiscountType(cursorData.getCursorInt("orderDiscountType"));
        orderInfoData.setOrderCouponType(cursorData.getCursorInt("orderCouponType"));
        orderInfoData.setEatType(cursorData.getCursorInt("eatType"));
        orderInfoData.setOrderFrom(cursorData.getCursorInt("orderFrom"));
        orderInfoData.setDeviceType(cursorData.getCursorInt("deviceType"));
        orderInfoData.setOrderStatus(cursorData.getCursorInt("orderStatus"));
        orderInfoData.setPayStatus(cursorData.getCursorInt("payStatus"));
        orderInfoData.setDeliverStatus(cursorData.getCursorInt("deliverStatus"));
        orderInfoData.setReasonId(cursorData.getCursorLong("reasonId"));
        // moduleKey holds the order kind that the finders filter on; the values used in this class
        // are "eatIn", "takeOut", "selfTake" and "kill".
        orderInfoData.setModuleKey(cursorData.getCursorString("moduleKey"));
        orderInfoData.setDailySerialNumber(cursorData.getCursorString("dailySerialNumber"));
        orderInfoData.setTakeNumber(cursorData.getCursorString("takeNumber"));
        orderInfoData.setTableId(cursorData.getCursorLong("tableId"));
        orderInfoData.setTableName(cursorData.getCursorString("tableName"));
        // Amount columns travel as strings in both directions, and this class never parses them
        // into numbers.
        orderInfoData.setProductAmount(cursorData.getCursorString("productAmount"));
        orderInfoData.setProductCouponAmount(cursorData.getCursorString("productCouponAmount"));
        orderInfoData.setProductDiscountAmount(cursorData.getCursorString("productDiscountAmount"));
        orderInfoData.setLowestDifference(cursorData.getCursorString("lowestDifference"));
        orderInfoData.setOrderDiscount(cursorData.getCursorString("orderDiscount"));
        orderInfoData.setServerAmount(cursorData.getCursorString("serverAmount"));
        orderInfoData.setFreight(cursorData.getCursorString("freight"));
        orderInfoData.setTips(cursorData.getCursorString("tips"));
        orderInfoData.setBookingAmount(cursorData.getCursorString("bookingAmount"));
        orderInfoData.setPackageAmount(cursorData.getCursorString("packageAmount"));
        orderInfoData.setOrderZeroAmount(cursorData.getCursorString("orderZeroAmount"));

        orderInfoData.setPayableAmount(cursorData.getCursorString("payableAmount"));
        orderInfoData.setIncomeAmount(cursorData.getCursorString("incomeAmount"));
        orderInfoData.setReceiveAmount(cursorData.getCursorString("receiveAmount"));
        orderInfoData.setChangeAmount(cursorData.getCursorString("changeAmount"));
        orderInfoData.setPaidAmount(cursorData.getCursorString("paidAmount"));


        orderInfoData.setNickname(cursorData.getCursorString("nickname"));
        orderInfoData.setTelephone(cursorData.getCursorString("telephone"));
        orderInfoData.setBookingTime(cursorData.getCursorString("bookingTime"));
        orderInfoData.setAddress(cursorData.getCursorString("address"));
        orderInfoData.setRemark(cursorData.getCursorString("remark"));
        orderInfoData.setReason(cursorData.getCursorString("reason"));
        orderInfoData.setEndTime(cursorData.getCursorString("endTime"));
        orderInfoData.setUsername(cursorData.getCursorString("username"));

        orderInfoData.setWorkRecordId(cursorData.getCursorLong("workRecordId"));
        orderInfoData.setPrintSplitOrderCount(cursorData.getCursorInt("printSplitOrderCount"));
        orderInfoData.setProductDiscountBase(cursorData.getCursorLong("productDiscountBase"));
        orderInfoData.setOrderDiscountBase(cursorData.getCursorLong("orderDiscountBase"));
        orderInfoData.setIsReCheckout(cursorData.getCursorInt("isReCheckout"));
        orderInfoData.setExtras(cursorData.getCursorString("extras"));
        orderInfoData.setCouponCardInfo(cursorData.getCursorString("couponCardInfo"));
        orderInfoData.setOutOfRange(cursorData.getCursorInt("outOfRange"));
        // paidInfoData is stored as one JSON text column and rebuilt into a PaidInfoData with
        // fastjson. It is the only nested object in the row and mirrors the JSON.toJSONString call
        // in createContentValues.
        orderInfoData.setPaidInfoData(JSON.parseObject(cursorData.getCursorString("paidInfoData"), PaidInfoData.class));
        orderInfoData.setOrderCount(cursorData.getCursorInt("orderCount"));
        orderInfoData.setRecheckoutCount(cursorData.getCursorInt("recheckoutCount"));
        orderInfoData.setBeforeFirstRecheckoutAmount(cursorData.getCursorString("beforeFirstRecheckoutAmount"));
        orderInfoData.setOldTableId(cursorData.getCursorLong("oldTableId"));
        // getEnd receives the same object and wrapper after all order-specific columns are set,
        // matching createEnd on the write side.
        getEnd(orderInfoData, cursorData);
        return orderInfoData;
    }

    /**
     * Flattens an OrderInfoData into ContentValues keyed by column name; the key names must stay
     * identical to those read in getDataFromCursor.
     */
    @Override
    protected ContentValues createContentValues(OrderInfoData orderInfoData) {
        ContentValues contentValues = new ContentValues();
        // Some values are set only on the object in this class, namely realGet, orderTradeData and
        // the order detail list. None of them has a key here, so this method never writes them.
        contentValues.put("userId", orderInfoData.getUserId());
        contentValues.put("memberId", orderInfoData.getMemberId());
        contentValues.put("memberLevelId", orderInfoData.getMemberLevelId());
        contentValues.put("subbranchFloorId", orderInfoData.getSubbranchFloorId());
        contentValues.put("bookingId", orderInfoData.getBookingId());
        contentValues.put("tableId", orderInfoData.getTableId());
        contentValues.put("isBooking", orderInfoData.getIsBooking());
        contentValues.put("tradeId", orderInfoData.getTradeId());
        contentValues.put("peopleCount", orderInfoData.getPeopleCount());
        contentValues.put("holdCount", orderInfoData.getHoldCount());
        contentValues.put("productCount", orderInfoData.getProductCount());
        contentValues.put("orderDiscountType", orderInfoData.getOrderDiscountType());
        contentValues.put("orderCouponType", orderInfoData.getOrderCouponType());
        contentValues.put("eatType", orderInfoData.getEatType());
        contentValues.put("orderFrom", orderInfoData.getOrderFrom());
        contentValues.put("deviceType", orderInfoData.getDeviceType());
        contentValues.put("orderStatus", orderInfoData.getOrderStatus());
        contentValues.put("payStatus", orderInfoData.getPayStatus());
        contentValues.put("deliverStatus", orderInfoData.getDeliverStatus());
        contentValues.put("reasonId", orderInfoData.getReasonId());
        contentValues.put("moduleKey", orderInfoData.getModuleKey());
        contentValues.put("dailySerialNumber", orderInfoData.getDailySerialNumber());
        contentValues.put("takeNumber", orderInfoData.getTakeNumber());
        contentValues.put("tableName", orderInfoData.getTableName());
        contentValues.put("productAmount", orderInfoData.getProductAmount());
        contentValues.put("productCouponAmount", orderInfoData.getProductCouponAmount());
        contentValues.put("productDiscountAmount", orderInfoData.getProductDiscountAmount());

        contentValues.put("lowestDifference", orderInfoData.getLowestDifference());
        contentValues.put("orderDiscount", orderInfoData.getOrderDiscount());
        contentValues.put("serverAmount", orderInfoData.getServerAmount());
        contentValues.put("freight", orderInfoData.getFreight());
        contentValues.put("tips", orderInfoData.getTips());
        contentValues.put("bookingAmount", orderInfoData.getBookingAmount());
        contentValues.put("packageAmount", orderInfoData.getPackageAmount());
        contentValues.put("orderZeroAmount", orderInfoData.getOrderZeroAmount());

        contentValues.put("payableAmount", orderInfoData.getPayableAmount());
        contentValues.put("incomeAmount", orderInfoData.getIncomeAmount());
        contentValues.put("receiveAmount", orderInfoData.getReceiveAmount());
        contentValues.put("changeAmount", orderInfoData.getChangeAmount());
        contentValues.put("paidAmount", orderInfoData.getPaidAmount());


        contentValues.put("nickname", orderInfoData.getNickname());
        contentValues.put("telephone", orderInfoData.getTelephone());
        contentValues.put("bookingTime", orderInfoData.getBookingTime());
        contentValues.put("address", orderInfoData.getAddress());
        contentValues.put("remark", orderInfoData.getRemark());
        contentValues.put("reason", orderInfoData.getReason());
        contentValues.put("endTime", orderInfoData.getEndTime());
        contentValues.put("username", orderInfoData.getUsername());

        contentValues.put("workRecordId", orderInfoData.getWorkRecordId());
        contentValues.put("printSplitOrderCount", orderInfoData.getPrintSplitOrderCount());
        contentValues.put("productDiscountBase", orderInfoData.getProductDiscountBase());
        contentValues.put("orderDiscountBase", orderInfoData.getOrderDiscountBase());
        contentValues.put("isReCheckout", orderInfoData.getIsReCheckout());
        contentValues.put("extras", orderInfoData.getExtras());
        contentValues.put("couponCardInfo", orderInfoData.getCouponCardInfo());
        contentValues.put("outOfRange", orderInfoData.getOutOfRange());
        // The PaidInfoData object is serialized to JSON text so that it fits one column;
        // getDataFromCursor parses it back with the same class.
        contentValues.put("paidInfoData", JSON.toJSONString(orderInfoData.getPaidInfoData()));
        contentValues.put("orderCount", orderInfoData.getOrderCount());
        contentValues.put("recheckoutCount", orderInfoData.getRecheckoutCount());
        contentValues.put("beforeFirstRecheckoutAmount", orderInfoData.getBeforeFirstRecheckoutAmount());
        contentValues.put("oldTableId", orderInfoData.getOldTableId());
        // createEnd receives the filled ContentValues last, as the write-side counterpart of
        // getEnd.
        createEnd(orderInfoData, contentValues);
        return contentValues;
    }

    /**
     * Enriches each order in place and then sends the whole list, with the detail lists, to every
     * running socket client of the server named "server". Nothing is sent when that server or its
     * client array is missing.
     */
    @Override
    protected void syncData2Client(ArrayList<OrderInfoData> dataList) {

        // The outer list gets one inner list per order whose getOrderDetailDatas() is non-null,
        // appended in dataList order. Orders with a null detail list add nothing, so the outer
        // list can be shorter than dataList.
        ArrayList<ArrayList<OrderDetailData>> orderDetailDataListList = new ArrayList<>();
        for(OrderInfoData orderInfoData:dataList){
            //需要设置一下收入金额
            if(orderInfoData.getTradeId()!=0){
                orderInfoData.setRealGet(application.getOrderTradeDAO().findIncomeAmountById(orderInfoData.getTradeId()));
            }
            // The non-null check only decides whether details are looked up. The list that is sent
            // is re-read from the order detail table by this order's _id, not taken from the
            // object's own list.
            if(orderInfoData.getOrderDetailDatas()!=null){
                orderDetailDataListList.add(application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
            }
            // The remapping below applies only when the branch setting's online method is 2 and
            // the order has a nonzero tableId. It overwrites tableId on the objects inside
            // dataList, so any caller holding that list sees the shared id afterwards.
            if(MainApplication.getSubbranchSettingData().getOnlineMethod()==2){
                if(orderInfoData.getTableId()!=0){
                    SubbranchTableData subbranchTableData = application.getSubbranchTableDAO().findDataById(orderInfoData.getTableId());
                    // virtual tables are reported to clients as the table they share
                    if(subbranchTableData!=null&&subbranchTableData.getIsVirtual()== CateTableData.TRUE){
                        orderInfoData.setTableId(subbranchTableData.getShareId());
                    }
                }
            }
        }
        // The server is looked up by name on every call; if it is not registered, the loop is
        // skipped and no error is raised.
        BrilezoServerController serverController = BrilezoSocketMain.getInstance().getServer("server");
        if (serverController != null) {
            BrilezoServerWorker[] clients = serverController.getAllClients();
            if (clients != null) {
                // Stopped workers are skipped. Each running client gets its own packet object, but
                // all packets share the same dataList and detail lists.
                for (int i = 0; i < clients.length; i++) {
                    if (clients[i].isRunning()) {
                        // The packet's action 2212 is the same second code passed to super in the
                        // constructor. SyncOrderInfoData carries the order list and the list of
                        // detail lists as two fields.
                        BrilezoSocketData data = new BrilezoSocketData<SyncOrderInfoData>()
                                .setAction(2212)
                                .setData(new SyncOrderInfoData()
                                        .setDataArrayList(dataList)
                                        .setOrderDetailDataListList(orderDetailDataListList));
                        clients[i].writeJsonDataSafe(data);
                    }
                }
            }
        }
    }


    /**
     * Delegates to the base key lookup with the id as text, so tradeId 15 becomes the argument
     * "15". Whether deleted rows are excluded is decided by findDataListByKey.
     */
    public ArrayList<OrderInfoData> findDataListByTradeId(long tradeId){
        return findDataListByKey("tradeId", String.valueOf(tradeId));
    }


    /**
     * Returns non-deleted eatIn orders whose createTime lies strictly between the two bounds,
     * oldest _id first. The bounds are compared as text, so they must use the same format as
     * createTime.
     */
    public ArrayList<OrderInfoData> findDataListByTimePeriod(String startTime, String endTime) {
        ArrayList<OrderInfoData> dataList = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "moduleKey = ? and createTime > ? and createTime < ? and "+
                        "isDelete = ?",
                new String[]{"eatIn", startTime, endTime, String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id");
        while (cursor.moveToNext()) {
            dataList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return dataList;
    }

    /**
     * createTime >= startTime and < endTime form a half-open range, so back-to-back periods never
     * both include an order at the shared boundary. The result keeps one employee's orders that
     * have a trade (tradeId != 0) and whose orderStatus is not 3.
     */
    public ArrayList<OrderInfoData> findDataListByTimePeriodAndUserId(long userId, String startTime, String endTime) {
        ArrayList<OrderInfoData> dataList = new ArrayList<>();
        Cursor cursor = reader.query( TABLE_NAME, null,
                "createTime >= ? and " + "createTime < ? and " + "isDelete = ? and " + "userId = ? and "+"tradeId != ? and orderStatus != ?",
                new String[]{startTime, endTime, String.valueOf(CateTableData.FALSE),String.valueOf(userId), String.valueOf(0), String.valueOf(3)},
                null,
                null,
                "_id");
        while (cursor.moveToNext()) {
            dataList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return dataList;
    }


    /**
     * Lists non-deleted takeOut orders whose deliverStatus matches status with LIKE, so "%"
     * returns every delivery state. The range is either the current shift or a span of whole days.
     * Each order gets its trade record attached, and the list can then be filtered by the trade's
     * after-sale status.
     */
    public ArrayList<OrderInfoData> findTakeOutDataListByCondition(String startTime, String endTime, String status, int afterStatus, boolean isDutyDatas) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor=null;
        if(isDutyDatas){
            // In cashbox mode the current work duty time's id is used as workRecordId, otherwise
            // the current work record's id. The getter for the chosen mode must return a record
            // before get_id() is called on it.
            long workRecordId = (MainApplication.getSubbranchSettingData().getIsCashboxes()== CateTableData.TRUE)?application.getCurWorkDutyTimeData().get_id():application.getCurWorkRecordData().get_id();
            cursor = reader.query(TABLE_NAME, null,
                    "moduleKey = ? and " + "deliverStatus like ? and " + "workRecordId = ? and " + "isDelete=?",
                    new String[]{"takeOut", status, String.valueOf(workRecordId), String.valueOf(CateTableData.FALSE)},
                    null,
                    null,
                    "_id");
        }else{
            // In day mode startTime and endTime are dates; the code appends " 00:00:00" and "
            // 23:59:59" and both comparisons are strict. For start day S and end day E, the range
            // runs after S 00:00:00 and before E 23:59:59.
            cursor = reader.query(TABLE_NAME, null,
                    "moduleKey = ? and " + "deliverStatus like ? and " + "createTime > ? and " + "createTime < ? and " + "isDelete=?",
                    new String[]{"takeOut", status, startTime+" 00:00:00", endTime+" 23:59:59", String.valueOf(CateTableData.FALSE)},
                    null,
                    null,
                    "_id");
        }
        while (cursor.moveToNext()) {
            OrderInfoData orderInfoData = getDataFromCursor(cursor);
            // The trade is fetched once per traded order here, and the filter below reuses the
            // attached object instead of querying again.
            if (orderInfoData.getTradeId()!=0L){
                orderInfoData.setOrderTradeData(application.getOrderTradeDAO().findDataById(orderInfoData.getTradeId()));
            }
            orderInfoDataArrayList.add(orderInfoData);
        }
        cursor.close();
        // afterStatus 0 disables the filter. Otherwise, orders with no trade (tradeId 0) are
        // dropped, orders whose trade's afterSaleStatus differs from afterStatus are dropped, and
        // traded orders whose trade row was not found are kept.
        if(afterStatus!=0){
            // Matches are collected first and removed afterwards, because removing from
            // orderInfoDataArrayList inside the for-each would throw
            // ConcurrentModificationException.
            ArrayList<OrderInfoData> deleteDataList = new ArrayList<>();
            for(OrderInfoData orderInfoData : orderInfoDataArrayList){
                if (orderInfoData.getTradeId()!=0L){
                    OrderTradeData orderTradeData = orderInfoData.getOrderTradeData();
                    if(orderTradeData!=null){
                        orderInfoData.setOrderTradeData(orderTradeData);
                        if(orderTradeData.getAfterSaleStatus()!=afterStatus){
                            deleteDataList.add(orderInfoData);
                        }
                    }
                }else{
                    deleteDataList.add(orderInfoData);
                }
            }
            orderInfoDataArrayList.removeAll(deleteDataList);
        }

        return orderInfoDataArrayList;
    }

    /**
     * Same shape as findTakeOutDataListByCondition, but it selects moduleKey "kill" orders and has
     * no deliverStatus filter.
     */
    public ArrayList<OrderInfoData> findTakeOutDataListByCondition_(String startTime, String endTime, int afterStatus, boolean isDutyDatas) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor=null;
        if(isDutyDatas){
            // Duty mode here bounds only the start: createTime must be later than startTime as
            // given, with no end bound and no time suffix appended.
            cursor = reader.query(TABLE_NAME, null,
                    "moduleKey = ?  and " + "createTime > ? and " +  "isDelete=?",
                    new String[]{"kill", startTime, String.valueOf(CateTableData.FALSE)},
                    null,
                    null,
                    "_id");
        }else{
            // Day mode appends the same " 00:00:00" and " 23:59:59" suffixes as the takeOut
            // variant, with strict comparisons on both ends.
            cursor = reader.query(TABLE_NAME, null,
                    "moduleKey = ?  and " + "createTime > ? and " + "createTime < ? and " + "isDelete=?",
                    new String[]{"kill", startTime+" 00:00:00", endTime+" 23:59:59", String.valueOf(CateTableData.FALSE)},
                    null,
                    null,
                    "_id");
        }
        while (cursor.moveToNext()) {
            OrderInfoData orderInfoData = getDataFromCursor(cursor);
            if (orderInfoData.getTradeId()!=0L){
                orderInfoData.setOrderTradeData(application.getOrderTradeDAO().findDataById(orderInfoData.getTradeId()));
            }
            orderInfoDataArrayList.add(orderInfoData);
        }
        cursor.close();
        if(afterStatus!=0){
            ArrayList<OrderInfoData> deleteDataList = new ArrayList<>();
            for(OrderInfoData orderInfoData : orderInfoDataArrayList){
                if (orderInfoData.getTradeId()!=0L){
                    // Unlike the takeOut variant, the filter queries the trade again rather than
                    // reusing the object attached in the loop above. Each traded order therefore
                    // costs two trade lookups when afterStatus is nonzero.
                    OrderTradeData orderTradeData = application.getOrderTradeDAO().findDataById(orderInfoData.getTradeId());
                    if(orderTradeData!=null){
                        orderInfoData.setOrderTradeData(orderTradeData);
                        if(orderTradeData.getAfterSaleStatus()!=afterStatus){
                            deleteDataList.add(orderInfoData);
                        }
                    }
                }else{
                    deleteDataList.add(orderInfoData);
                }
            }
            orderInfoDataArrayList.removeAll(deleteDataList);
        }

        return orderInfoDataArrayList;
    }

    /**
     * For a date D in a form SQLite's datetime() accepts, returns non-deleted takeOut orders with
     * createTime after D 00:00:00 and before the next day's 00:00:00, newest _id first. The same
     * text is bound twice, once for each datetime() call.
     */
    public ArrayList<OrderInfoData> getTakeoutDataDuringDate(String date) {

        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "moduleKey = ? and " +
                        "createTime > datetime(?, 'start of day') and " +
                        "createTime < datetime(?, '+1 day', 'start of day') and " +
                        "isDelete=?",
                new String[]{"takeOut", date, date, String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id desc");
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Synchronized on this DAO instance. Counts eatIn rows created since local midnight, with no
     * isDelete condition, so deleted rows are counted too. The 'localtime' modifier shifts
     * SQLite's UTC 'now' to device time before 'start of day' is applied.
     */
    public synchronized int getDataEatinCountToday() {
        int count=0;
        Cursor cursor = reader.query( TABLE_NAME, new String[]{"count(*)"},
                "moduleKey = ? and " +
                        "createTime > datetime('now','localtime','start of day')",
                new String[]{"eatIn"},
                null,
                null,
                "_id");
        // count(*) without GROUP BY yields exactly one row, and its first column is the count.
        if (cursor.moveToNext()) {
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts non-deleted eatIn orders that belong to the given workRecordId; like the daily count,
     * it is synchronized on the DAO instance.
     */
    public synchronized int getCurWorkRecordDataCount(long workRecordId) {
        int count=0;
        Cursor cursor = reader.query( TABLE_NAME, new String[]{"count(*)"},
                "moduleKey = ? and " +
                        "isDelete = ? and " +
                        "workRecordId = ?",
                new String[]{"eatIn",String.valueOf(CateTableData.FALSE), String.valueOf(workRecordId)},
                null,
                null,
                null);

        if (cursor.moveToNext()) {
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Joins order_info as a with order_trade as b on a.tradeId = b._id and keeps orders whose
     * trade has tradeStatus 4. Only a.* is selected, so the columns match an order_info row.
     * Neither table's isDelete flag is checked.
     */
    public ArrayList<OrderInfoData> getAgainstData() {
        Cursor cursor = reader.query(
                TABLE_NAME+" as a, order_trade as b",new String[]{"a.*"},
                "b.tradeStatus=? and a.tradeId=b._id",
                new String[]{String.valueOf(4)},
                null,
                null,
                "a._id");
        return getDataListFromCursor(cursor);
    }

    /**
     * Lists non-deleted eatIn orders created on the day given by dutyTime, narrowed by status.
     * userName is bound against the userId column with LIKE, so "%" matches every employee.
     * Because this is a switch on a String, a null status throws NullPointerException.
     */
    public ArrayList<OrderInfoData> findDataByCondition(String dutyTime,String status, String userName) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor=null;
        switch (status){
            // Returns the matching user's orders plus every order whose deliverStatus is 1,
            // whoever created it.
            case "%":
                cursor = reader.query(TABLE_NAME, null,
                        "(userId like ? or deliverStatus like ? ) and " +
                                "moduleKey = ? and " +
                                "createTime > datetime(?, 'start of day') and " +
                                "createTime < datetime(?, '+1 day', 'start of day') and " +
                                "isDelete=? ",
                        new String[]{userName,"1", "eatIn", dutyTime, dutyTime, String.valueOf(CateTableData.FALSE)},
                        null,
                        null,
                        "_id");
                break;
            // Returns the user's orders that have no trade yet (tradeId 0), in any deliverStatus.
            case "6":
                cursor = reader.query(TABLE_NAME, null,
                        "userId like ? and " +
                                "tradeId == ? and " +
                                "moduleKey = ? and " +
                                "createTime > datetime(?, 'start of day') and " +
                                "createTime < datetime(?, '+1 day', 'start of day') and " +
                                "isDelete=? ",
                        new String[]{userName,"0", "eatIn", dutyTime, dutyTime, String.valueOf(CateTableData.FALSE)},
                        null,
                        null,
                        "_id");
                break;
            // Returns orders with deliverStatus 1 for all users; status is bound here, so it is
            // the literal "1".
            case "1":
                cursor = reader.query(TABLE_NAME, null,
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > datetime(?, 'start of day') and " +
                                "createTime < datetime(?, '+1 day', 'start of day') and " +
                                "isDelete=? ",
                        new String[]{"eatIn",status, dutyTime, dutyTime, String.valueOf(CateTableData.FALSE)},
                        null,
                        null,
                        "_id");
                break;
            // Any other status returns the user's orders that have a trade and whose deliverStatus
            // matches status with LIKE.
            default:
                cursor = reader.query(TABLE_NAME, null,
                        "userId like ? and " +
                                "tradeId <> ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > datetime(?, 'start of day') and " +
                                "createTime < datetime(?, '+1 day', 'start of day') and " +
                                "isDelete=? ",
                        new String[]{userName,"0", "eatIn",status, dutyTime, dutyTime, String.valueOf(CateTableData.FALSE)},
                        null,
                        null,
                        "_id");
                break;
        }

            while (cursor.moveToNext()) {
                orderInfoDataArrayList.add(getDataFromCursor(cursor));
            }
            cursor.close();

        return orderInfoDataArrayList;
    }

    /**
     * Paged variant restricted to orderFrom 1, with dutyTime as a plain lower bound on createTime
     * and tableId matched with LIKE, so "%" covers every table. Page p becomes " limit
     * (p-1)*20,20": page 1 reads rows 1 to 20, page 3 uses offset 40 and reads rows 41 to 60, and
     * page -1 removes the limit.
     */
    public ArrayList<OrderInfoData> findWxDataByCondition(String dutyTime, String status ,int page,String tableId) {
        // The limit text is appended to the orderBy argument, so it lands right after the ORDER BY
        // expression in the SQL that reader.query builds.
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor=null;
        // The sort keys are boolean expressions that SQLite evaluates to 1 or 0, so descending
        // order puts deliverStatus 1 first. Next come orders with no trade or with isReCheckout =
        // 1 that are not in deliverStatus 3 or 5, then the rest, with ties broken by newest
        // createTime. For example, a deliverStatus 1 order sorts before an untraded deliverStatus
        // 2 order, which sorts before a traded one.
        switch (status){
            // Matches orderFrom 1 or deliverStatus 1, joined by OR, so deliverStatus 1 orders from
            // any source are included.
            case "%":
                cursor = reader.query(TABLE_NAME, null,
                        "(orderFrom = ? or deliverStatus like ?) and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"1", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Returns untraded orderFrom 1 orders (tradeId 0) in any delivery state.
            case "6":
                cursor = reader.query(TABLE_NAME, null,
                        "orderFrom = ? and " +
                                "tradeId = ? and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"0", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Returns orderFrom 1 orders whose deliverStatus is 1.
            case "1":
                cursor = reader.query(TABLE_NAME, null,
                        "orderFrom = ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"eatIn",status, dutyTime,  String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Any other status returns traded orderFrom 1 orders whose deliverStatus matches
            // status with LIKE.
            default:
                cursor = reader.query(TABLE_NAME, null,
                        "orderFrom = ? and " +
                                "tradeId <> ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"0", "eatIn",status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
        }

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();

        return orderInfoDataArrayList;
    }

    /**
     * Uses the same four selections and args as findWxDataByCondition but selects count(*). The
     * limit string is still built from page and appended after ORDER BY _id.
     */
    public int findWxDataByConditionCount(String dutyTime, String status ,int page,String tableId) {
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        int count=0;
        Cursor cursor=null;
        switch (status){
            case "%":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "(orderFrom = ? or deliverStatus like ?) and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"1", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            case "6":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "orderFrom = ? and " +
                                "tradeId =? and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"0", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            case "1":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "orderFrom = ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"eatIn",status, dutyTime,  String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            default:
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "orderFrom = ? and " +
                                "tradeId <> ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and " +
                                "tableId like ?",
                        new String[]{String.valueOf(1),"0", "eatIn",status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
        }

        // Only the first row is read; count(*) returns one row holding the total.
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Same day window as getTakeoutDataDuringDate, but for eatIn orders, newest _id first.
     */
    public ArrayList<OrderInfoData> getEatDataDuringDate(String date) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "moduleKey = ? and " +
                "createTime > datetime(?, 'start of day') and " +
                "createTime < datetime(?, '+1 day', 'start of day') and " +
                "isDelete=?",
                new String[]{"eatIn", date, date, String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id desc");
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Passes today's device date formatted "yyyy-MM-dd", which datetime() reads as a day.
     */
    public ArrayList<OrderInfoData> getEatDataDuringToday() {
        return getEatDataDuringDate(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
    }

    public ArrayList<OrderInfoData> getTakeoutDataDuringToday() {
        return getTakeoutDataDuringDate(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
    }

    /**
     * Subtracts 24*60*60*1000 = 86,400,000 ms, one day, from now and formats the result with
     * date2String. The text goes straight into datetime(), so it must be in a form SQLite can
     * read.
     */
    public ArrayList<OrderInfoData> getEatDataDuringYesterday() {
        return getEatDataDuringDate(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
    }

    /**
     * Same window as getEatDataDuringDate, but with no moduleKey filter, so every kind of order is
     * included.
     */
    public ArrayList<OrderInfoData> getDataDuringDate(String date) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "createTime > datetime(?, 'start of day') and " +
                        "createTime < datetime(?, '+1 day', 'start of day') and " +
                        "isDelete=?",
                new String[]{date, date, String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id desc");
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    public ArrayList<OrderInfoData> getDataDuringToday() {
        return getDataDuringDate(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
    }

    public ArrayList<OrderInfoData> getDataDuringYesterday() {
        return getDataDuringDate(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
    }

    /**
     * Rolling window of createTime later than local now minus one day, for every module, newest
     * first; it is not aligned to midnight.
     */
    public ArrayList<OrderInfoData> findDataListDuring24h() {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "createTime > datetime('now','localtime','-1 day') "+
                        " and isDelete=?",
                new String[]{String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id desc");
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Matches the table by exact name or by the name followed by "—" and anything, so table "A1"
     * also picks up "A1—2" but not "A10". subbranchTableData must not be null.
     */
    public ArrayList<OrderInfoData> findTableOrderDuringWorkRecordTime(SubbranchTableData subbranchTableData,String startTime) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "(tableName = ? or tableName like ?) and " +
                        "createTime > ? and " +
                        "isDelete=?",
                new String[]{subbranchTableData.getTableName(), subbranchTableData.getTableName()+"—%", startTime, String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id desc");
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Returns all non-deleted orders of one member, oldest _id first.
     */
    public ArrayList<OrderInfoData> findDatasByMemberId(long memberId) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "memberId = ? and "+"isDelete = ?",
                new String[]{String.valueOf(memberId),String.valueOf(CateTableData.FALSE)},
                null,
                null,
                "_id");
        while (cursor.moveToNext()) {
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    public ArrayList<OrderInfoData> findDataList(QueryData queryData) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        return orderInfoDataArrayList;
    }

    /**
     * Returns non-deleted eatIn orders for one table, by exact name or name plus "—" suffix,
     * created after queryData.getCreateTime(). Results are newest first and paged 20 per page like
     * the other finders. The empty groupBy string adds no GROUP BY clause.
     */
    public ArrayList<OrderInfoData> findDataListByConditionTableModel(QueryData queryData, int page) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        Cursor cursor = reader.query(
                TABLE_NAME,
                null,
                "moduleKey = ? and " +
                        "isDelete = 0 and " +
                        "createTime > ? and " +
                        "(tableName = ? or tableName like ?)",
                new String[]{"eatIn", queryData.getCreateTime(), queryData.getTableName(), queryData.getTableName() + "—%"},
                "",
                null,
                "createTime desc" + limit);

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }
    /**
     * Flattens several arg arrays into one while keeping their order, because the selections below
     * splice in one or two time placeholders and the args must line up one for one. For example,
     * {a, b}, {c}, {d, e} gives {a, b, c, d, e}. A null part throws NullPointerException in the
     * for-each.
     */
    private static String[] joinArgs(String[]... parts) {
        ArrayList<String> list = new ArrayList<>();
        for (String[] part : parts) {
            for (String value : part) {
                list.add(value);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Builds the eatIn list for the order screen. It filters by trade, order source, user and
     * delivery status with LIKE, bounds the result to either the day of queryData.getCreateTime()
     * or the current work record, sorts pending orders first and pages 20 rows at a time.
     */
    public ArrayList<OrderInfoData> findDataListByCondition(QueryData queryData, int selectStatus,int page) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        // clauseParam and clause surround the time condition: clauseParam starts with " and" to
        // follow deliverStatus, and clause ends with " and" to lead into moduleKey. Day mode
        // yields "deliverStatus like ? and createTime > datetime(?, 'start of day') and createTime
        // < datetime(?, '+1 day', 'start of day') and moduleKey = ? and isDelete = ?".
        String clause = " and createTime < datetime(?, '+1 day', 'start of day') and";
        String clauseParam = " and createTime > datetime(?, 'start of day')";
        // Two time args fill the two datetime() placeholders, and both carry the same date text.
        String[] timeArgs = new String[]{queryData.getCreateTime(), queryData.getCreateTime()};
        String orderStr = "createTime";
        // Work-time mode replaces both halves: clause shrinks to " and" and clauseParam becomes "
        // and workRecordId = ?". The selection then reads "deliverStatus like ? and workRecordId =
        // ? and moduleKey = ?", and timeArgs holds the single id.
        if(queryData.getIsWorkTime()){
            long workRecordId = (MainApplication.getSubbranchSettingData().getIsCashboxes()== CateTableData.TRUE)?application.getCurWorkDutyTimeData().get_id():application.getCurWorkRecordData().get_id();
            clause = " and";
            clauseParam = " and workRecordId = ?";
            timeArgs = new String[]{String.valueOf(workRecordId)};
        }
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        // tradeId is matched with LIKE, so "%" accepts any trade. When it is exactly "0", orders
        // flagged isReCheckout = 1 are also included even though they have a trade. getTradeId()
        // must not be null, or equals throws.
        String tradeIdSelect = "tradeId like ?";
        if(queryData.getTradeId().equals("0")){
            tradeIdSelect = "(tradeId like ? or isReCheckout = 1)";
        }
        Cursor cursor = null;
        // selectStatus values 1 to 7 use the tradeId condition and the three-key sort. Any other
        // value forces tradeId <> 0, drops the tradeId arg, and sorts only by deliverStatus 1
        // first, then createTime.
        switch (selectStatus){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // The args are tradeId, orderFrom, userId and deliverStatus, then the one or two
                // time args, then "eatIn" and the not-deleted flag, in the same order as the
                // placeholders.
                cursor = reader.query(
                        TABLE_NAME, null,
                        tradeIdSelect+" and " +
                                "orderFrom like ? and " +
                                "userId like ? and " +
                                "deliverStatus like ?"+clauseParam+clause+" moduleKey = ? and " +
                                "isDelete = ?",
                        joinArgs(new String[]{queryData.getTradeId(),queryData.getOrderFrom(), String.valueOf(queryData.getUserId()), queryData.getDeliverStatus()}, timeArgs, new String[]{"eatIn", String.valueOf(CateTableData.FALSE)}),
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,"+orderStr+" desc"+
                                limit
                        );
                break;
            default:
                // Same args minus tradeId, because the literal tradeId <> 0 replaces that
                // placeholder.
                cursor = reader.query(
                        TABLE_NAME, null,
                        "tradeId <> 0 and " +
                                "orderFrom like ? and " +
                                "userId like ? and " +
                                "deliverStatus like ?"+clauseParam+clause+" moduleKey = ? and " +
                                "isDelete = ?",
                        joinArgs(new String[]{queryData.getOrderFrom(), String.valueOf(queryData.getUserId()), queryData.getDeliverStatus()}, timeArgs, new String[]{"eatIn", String.valueOf(CateTableData.FALSE)}),
                        null,
                        null,
                        "deliverStatus = 1 desc, "+orderStr+" desc"+limit);
                break;
        }

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Same construction as findDataListByCondition, with an extra deliverStatus <> 3 and <> 5 on
     * both branches. Those two states never appear, whatever deliverStatus pattern is passed.
     */
    public ArrayList<OrderInfoData> findDataListByConditionNotPay(QueryData queryData, int selectStatus,int page) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        String clause = " and createTime < datetime(?, '+1 day', 'start of day') and";
        String clauseParam = " and createTime > datetime(?, 'start of day')";
        String[] timeArgs = new String[]{queryData.getCreateTime(), queryData.getCreateTime()};
        String orderStr = "createTime";
        // Work-time mode swaps the date window for workRecordId = ? exactly as in
        // findDataListByCondition, with the id chosen by the cashbox setting.
        if(queryData.getIsWorkTime()){
            long workRecordId = (MainApplication.getSubbranchSettingData().getIsCashboxes()== CateTableData.TRUE)?application.getCurWorkDutyTimeData().get_id():application.getCurWorkRecordData().get_id();
            clause = " and";
            clauseParam = " and workRecordId = ?";
            timeArgs = new String[]{String.valueOf(workRecordId)};
        }
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        String tradeIdSelect = "tradeId like ?";
        if(queryData.getTradeId().equals("0")){
            tradeIdSelect = "(tradeId like ? or isReCheckout = 1)";
        }
        Cursor cursor = null;
        switch (selectStatus){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                cursor = reader.query(
                        TABLE_NAME, null,
                        tradeIdSelect+" and " +
                                "orderFrom like ? and " +
                                "userId like ? and " +
                                "deliverStatus like ?"+clauseParam+clause+" moduleKey = ? and " +
                                "isDelete = ? and "+
                                "deliverStatus <> 3 and "+
                                "deliverStatus <> 5",
                        joinArgs(new String[]{queryData.getTradeId(),queryData.getOrderFrom(), String.valueOf(queryData.getUserId()), queryData.getDeliverStatus()}, timeArgs, new String[]{"eatIn", String.valueOf(CateTableData.FALSE)}),
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5 ) desc,"+orderStr+" desc"+
                                limit
                );
                break;
            default:
                cursor = reader.query(
                        TABLE_NAME, null,
                        "tradeId <> 0 and " +
                                "orderFrom like ? and " +
                                "userId like ? and " +
                                "deliverStatus like ?"+clauseParam+clause+" moduleKey = ? and " +
                                "isDelete = ? and "+
                                "deliverStatus <> 3 and "+
                                "deliverStatus <> 5",
                        joinArgs(new String[]{queryData.getOrderFrom(), String.valueOf(queryData.getUserId()), queryData.getDeliverStatus()}, timeArgs, new String[]{"eatIn", String.valueOf(CateTableData.FALSE)}),
                        null,
                        null,
                        "deliverStatus = 1 desc, "+orderStr+" desc"+limit);
                break;
        }

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Searches non-deleted selfTake orders. createTime, tradeId and telephone are wrapped in % for
     * substring matches, while username is bound as given, so the caller decides on wildcards.
     * bookingTime must lie within both bounds inclusive.
     */
    public ArrayList<OrderInfoData> selfTakeFindDataListByCondition(String username,String createTime,String startBookingTime,String endBoolTime, String tradeId,String telephone) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        // The tradeId argument is compared with the _id column, so the text "12" finds orders
        // whose _id contains 12, such as 12, 112 or 1205.
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "username like ? and " +
                        "createTime like ? and " +
                        "bookingTime >= ? and " +
                        "bookingTime <= ? and " +
                        "_id like ? and " +
                        "telephone like ? and " +
                        "isDelete = ? and " +
                        "moduleKey = ?",
                new String[]{username, "%"+createTime+"%", startBookingTime, endBoolTime, "%"+tradeId+"%", "%"+telephone+"%", String.valueOf(CateTableData.FALSE), "selfTake"},
                null, null,
                "createTime desc");
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Returns selfTake orders whose bookingTime falls on the day of queryData.getBookingTime(),
     * excluding deliverStatus 4. deliverStatus 1 orders come first, then newest createTime.
     */
    public ArrayList<OrderInfoData> findSelfTakeDataListByCondition(QueryData queryData, int selectStatus,int page) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        String clause = " and bookingTime < datetime(?, '+1 day', 'start of day') and";
        String clauseParam = " and bookingTime > datetime(?, 'start of day')";
        String bookingTime = queryData.getBookingTime();
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        Cursor cursor = null;
        switch (selectStatus){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // The args are tradeId, deliverStatus, bookingTime twice for the two datetime()
                // calls, "selfTake" and the not-deleted flag.
                cursor = reader.query(
                        TABLE_NAME, null,
                        "deliverStatus <> 4 and tradeId like ? and " +
                                "deliverStatus like ?"+clauseParam+clause+" moduleKey = ? and " +
                                "isDelete = ?",
                        new String[]{queryData.getTradeId(), queryData.getDeliverStatus(), bookingTime, bookingTime, "selfTake", String.valueOf(CateTableData.FALSE)},
                        null,
                        null,
                        "deliverStatus = 1 desc, createTime desc"+
                                limit
                );
                break;
            default:
                // Any selectStatus outside 1 to 7 forces tradeId <> 0 and drops the tradeId arg.
                cursor = reader.query(
                        TABLE_NAME, null,
                        "deliverStatus <> 4 and tradeId <> 0 and " +
                                "deliverStatus like ?"+clauseParam+clause+" moduleKey = ? and " +
                                "isDelete = ?",
                        new String[]{queryData.getDeliverStatus(), bookingTime, bookingTime, "selfTake", String.valueOf(CateTableData.FALSE)},
                        null,
                        null,
                        "deliverStatus = 1 desc, createTime desc"+limit);
                break;
        }

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * clauseParam has no leading " and" because it opens the selection. The ordering only puts
     * deliverStatus 1 first, so SQLite does not guarantee any order for rows within each group.
     */
    public ArrayList<OrderInfoData> findDataListByCreateTime(QueryData queryData, int page) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        String clause = " and createTime < datetime(?, '+1 day', 'start of day') and";
        String clauseParam = "createTime > datetime(?, 'start of day')";
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                clauseParam+clause+" moduleKey = ? and " +
                        "isDelete = ?",
                new String[]{queryData.getCreateTime(), queryData.getCreateTime(), "selfTake", String.valueOf(CateTableData.FALSE)},
                null, null,
                "deliverStatus = 1 desc"+
                        limit
        );

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Returns non-deleted selfTake orders that match one of three cases: deliverStatus 1 with a
     * trade, deliverStatus 2 with bookingTime not after the bound, or orderFrom 1 with no trade.
     * deliverStatus 3, 4 and 5 are then excluded from all three cases.
     */
    public ArrayList<OrderInfoData> findSelfTakeNotControlOrder(int page){
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        // The bound is today's date alone, formatted "yyyy-MM-dd", and it is compared with
        // bookingTime as text.
        Cursor cursor = reader.query(TABLE_NAME,null,
                "isDelete = 0 and "+
                        "moduleKey = ? and "+
                        "((deliverStatus = 1 and tradeId <> 0) or "+
                        "(deliverStatus = 2 and bookingTime <= ?) or "+
                        "(orderFrom = 1 and tradeId =0)) and "+
                        "deliverStatus <> 3 and "+
                        "deliverStatus <> 4 and "+
                        "deliverStatus <> 5",
                new String[]{"selfTake",FrameUtilDate.date2String(System.currentTimeMillis(),"yyyy-MM-dd")},
                null,null,"createTime desc"+limit);

        while (cursor.moveToNext()){
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Returns traded selfTake orders that are either deliverStatus 4, or deliverStatus 2 with a
     * bookingTime at or after the current minute. The range is a day, a work record or a time
     * period, and results are newest createTime first.
     */
    public ArrayList<OrderInfoData> findSelfTakeMoreDataListByCondition(QueryData queryData, int selectStatus, int page) {
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        String clause = " and createTime < datetime(?, '+1 day', 'start of day') and";
        String clauseParam = " and createTime > datetime(?, 'start of day')";
        String[] timeArgs = new String[]{queryData.getCreateTime(), queryData.getCreateTime()};
        String orderStr = "createTime";
        // Work-time mode replaces the day window with workRecordId = ?, as in the other condition
        // finders.
        if(queryData.getIsWorkTime()){
            long workRecordId = (MainApplication.getSubbranchSettingData().getIsCashboxes()== CateTableData.TRUE)?application.getCurWorkDutyTimeData().get_id():application.getCurWorkRecordData().get_id();
            clause = " and";
            clauseParam = " and workRecordId = ?";
            timeArgs = new String[]{String.valueOf(workRecordId)};
        }
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        // time period is "HH:mm-HH:mm" on the day of createTime
        if(!queryData.getTimePeriod().isEmpty()){
            // A time period overrides both the day window and the work-record mode set above. For
            // example, period "08:30-11:00" gives startTime "08:30" from characters 0 to 5 and
            // endTime "11:00" from 6 to 11, so the period needs at least 11 characters.
            // getTimePeriod() must not be null for the isEmpty check.
            String timePeriod = queryData.getTimePeriod();
            String startTime = timePeriod.substring(0, 5);
            String endTime = timePeriod.substring(6, 11);
            clause = " and createTime < ? and";
            clauseParam = " and createTime > ?";
            // Both bounds reuse the date part, the first 10 characters of getCreateTime(), so the
            // window runs from "<day> 08:30" to "<day> 11:00", exclusive on both ends. createTime
            // must hold at least 10 characters.
            timeArgs = new String[]{queryData.getCreateTime().substring(0, 10)+" "+startTime, queryData.getCreateTime().substring(0, 10)+" "+endTime};
        }
        if(page==-1){
            limit ="";
        }
        // The first arg is the current time as "yyyy-MM-dd HH:mm" for the bookingTime >= ? test,
        // followed by the time args, then "selfTake" and the not-deleted flag, in placeholder
        // order.
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "tradeId <> 0 and " +
                        "(deliverStatus = 4 or (deliverStatus = 2 and bookingTime >= ?))" +
                        clauseParam+clause+" moduleKey = ? and " +
                        "isDelete = ?",
                joinArgs(new String[]{FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")}, timeArgs, new String[]{"selfTake", String.valueOf(CateTableData.FALSE)}),
                null,
                null,
                orderStr+" desc"+limit);
        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Returns the first order with that tradeId by ascending _id, or null if none matches. Deleted
     * rows are not filtered out, and when several orders share a trade only the lowest _id is
     * returned.
     */
    public OrderInfoData findDataByTradeId(long tradeId) {
        OrderInfoData orderInfoData = null;
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "tradeId = ?",
                new String[]{String.valueOf(tradeId)},
                null,
                null,
                "_id");
        if (cursor.moveToNext()) {
            orderInfoData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderInfoData;
    }

    @Override
    public OrderInfoData findDataById(long orderInfosId) {
        OrderInfoData orderInfoData = null;
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "_id = ?",
                new String[]{String.valueOf(orderInfosId)},
                null,
                null,
                "_id");
        if (cursor.moveToNext()) {
            orderInfoData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderInfoData;
    }

    /**
     * Returns the order only if its moduleKey is "selfTake"; the id arrives as text and is bound
     * unchanged.
     */
    public OrderInfoData findSelfTakeDataById(String orderInfosId) {
        OrderInfoData orderInfoData = null;
        Cursor cursor = reader.query(
                TABLE_NAME, null,
                "_id = ? and moduleKey = ?",
                new String[]{orderInfosId, "selfTake"},
                null,
                null,
                null);
        if (cursor.moveToNext()) {
            orderInfoData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderInfoData;
    }

    /**
     * Counts untraded orders created after time across all modules, including deleted rows. It
     * fetches the full rows and reads getCount() instead of selecting count(*).
     */
    public int findNotCheckoutOrderCount(String time){
        int count = 0;
        Cursor cursor = reader.query(
                TABLE_NAME,
                null,
                "tradeId = 0 and createTime > ?",
                new String[]{time},
                null,
                null,
                "_id");
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Paged eatIn list for the current duty. dutyTime is a lower bound on createTime, userId and
     * tableId use LIKE, and status selects one of five filters. Cases "6" and "5" both test
     * orderStatus 3, in opposite directions.
     */
    public ArrayList<OrderInfoData> findDutyData(String dutyTime, String status, String userId, int page,String tableId) {
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor=null;
        switch (status){
            // Returns the user's untraded orders whose orderStatus is not 3.
            case "6":
                cursor = reader.query(TABLE_NAME, null,
                        "userId like ? and " +
                                "tradeId = ? and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "orderStatus <> ? and "+
                                "tableId like ?",
                        new String[]{userId,"0", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE), String.valueOf(3), tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Returns the user's orders plus every deliverStatus 1 order, as in the other "%"
            // branches.
            case "%":
                cursor = reader.query(TABLE_NAME, null,
                        "(userId like ? or deliverStatus like ?) and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{userId, "1", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Returns deliverStatus 1 orders of all users.
            case "1":
                cursor = reader.query(TABLE_NAME, null,
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE), tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Returns orders with deliverStatus like "5" and orderStatus 3, for every user.
            case "5":
                cursor = reader.query(TABLE_NAME, null,
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "orderStatus = ? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE), String.valueOf(3), tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            // Returns the user's traded orders whose deliverStatus matches status with LIKE.
            default:
                cursor = reader.query(TABLE_NAME, null,
                        "userId like ? and " +
                                "tradeId <> ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{userId,"0", "eatIn",status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
        }

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    /**
     * Counts with the same five selections and args as findDutyData. The while loop overwrites
     * size with each row it reads, and since count(*) yields one row, that value is the count.
     */
    public int findDutyDataSize(String dutyTime, String status, String userId, int page,String tableId) {
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        int size = 0;
        Cursor cursor=null;
        switch (status){
            case "6":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "userId like ? and " +
                                "tradeId =? and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "orderStatus <> ? and "+
                                "tableId like ?",
                        new String[]{userId,"0", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE), String.valueOf(3),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            case "%":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "(userId like ? or deliverStatus like ?) and " +
                                "moduleKey = ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{userId, "1", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            case "1":

                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            case "5":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "orderStatus = ? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE), String.valueOf(3),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            default:
                cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                        "userId like ? and " +
                                "tradeId <> ? and " +
                                "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{userId,"0", "eatIn",status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
        }

        while (cursor.moveToNext()) {
            size = cursor.getInt(0);
        }
        cursor.close();
        return size;
    }

    /**
     * Cashbox-wide version of findDutyData. The lower bound is the start time of the application's
     * current work duty time. Instead of one userId, it takes the orders of every user who has an
     * eat_work_record row with handoverStatus 1. Those branches use rawQuery with the SELECT,
     * WHERE and ORDER BY written out and the limit appended.
     */
    public ArrayList<OrderInfoData> findAllDutyDataOfCashBox(String status, int page,String tableId) {
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        Cursor cursor=null;
        // getCurWorkDutyTimeData() must return a record; its getStartTime() is the only time bound
        // used.
        WorkDutyTimeData workDutyTimeData = application.getCurWorkDutyTimeData();

        String dutyTime = workDutyTimeData.getStartTime();
        switch (status){
            case "6":
                String sql = "SELECT * FROM "+OrderInfoDAO.TABLE_NAME+" WHERE userId IN (SELECT userId FROM eat_work_record WHERE handoverStatus = ?) AND tradeId = ? and moduleKey = ? and createTime > ? and isDelete=? and orderStatus <> ? and tableId like ? order by "+
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"
                        +limit;

                // The seven args bind in text order: handoverStatus 1, tradeId "0", "eatIn",
                // dutyTime, the not-deleted flag, orderStatus 3 and tableId.
                cursor = reader.rawQuery(sql,
                        new String[]{String.valueOf(1),
                                "0", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),
                                String.valueOf(3),tableId}
                );
                break;
            case "%":

                String sql1 = "SELECT * FROM "+OrderInfoDAO.TABLE_NAME+" WHERE (deliverStatus like ? or userId IN (SELECT userId FROM eat_work_record WHERE handoverStatus = ?)) "+
                        "and moduleKey = ? and createTime > ? and isDelete=? and tableId like ? order by "+
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3"+
                        " and deliverStatus <> 5) desc,createTime desc"
                        +limit;

                // The first "1" feeds deliverStatus like ? and the second feeds handoverStatus =
                // ?, because that is the order of the placeholders in sql1.
                cursor = reader.rawQuery(sql1,
                        new String[]{"1",
                                String.valueOf(1),
                                 "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId}
                );
                break;
            case "1":

                // The deliverStatus 1 branches have no user filter, so they keep reader.query with
                // the same ordering as the raw branches.
                cursor = reader.query(TABLE_NAME, null,
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            case "5":
                cursor = reader.query(TABLE_NAME, null,
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "orderStatus = ? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE), String.valueOf(3),tableId},
                        null,
                        null,
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3 and deliverStatus <> 5) desc,createTime desc"+limit);
                break;
            default:

                String sql2 = "SELECT * FROM "+OrderInfoDAO.TABLE_NAME+" WHERE userId IN (SELECT userId FROM eat_work_record WHERE handoverStatus = ?) AND tradeId <> ? and moduleKey = ? and deliverStatus like ? and createTime > ? and isDelete=? and tableId like ? order by "+
                        "deliverStatus = 1 desc, ((tradeId = 0 or isReCheckout = 1) and deliverStatus <> 3"+
                        " and deliverStatus <> 5) desc,createTime desc"
                        +limit;

                // The args are handoverStatus 1, tradeId "0", "eatIn", status for deliverStatus
                // like, then dutyTime, the not-deleted flag and tableId.
                cursor = reader.rawQuery(sql2,
                        new String[]{String.valueOf(1),
                                "0", "eatIn",status, dutyTime, String.valueOf(CateTableData.FALSE),tableId}
                );
                break;
        }

        while (cursor.moveToNext()) {
            orderInfoDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDataArrayList;
    }

    public int findAllDutyDataSizeOfCashBox(String status, int page,String tableId) {
        String limit = String.format(" limit %s,20", (page - 1) * 20);
        if(page==-1){
            limit ="";
        }
        int size = 0;
        Cursor cursor=null;
        WorkDutyTimeData workDutyTimeData = application.getCurWorkDutyTimeData();

        String dutyTime = workDutyTimeData.getStartTime();
        // Each branch selects count(*) with the same conditions and args as the matching branch of
        // findAllDutyDataOfCashBox; the raw queries carry no ORDER BY.
        switch (status){
            case "6":
                String sql = "SELECT count(*) FROM "+OrderInfoDAO.TABLE_NAME+" WHERE userId IN (SELECT userId FROM eat_work_record WHERE handoverStatus = ?) AND tradeId = ? and moduleKey = ? and createTime > ? and isDelete=? and orderStatus <> ? and tableId like ?"
                        +limit;

                cursor = reader.rawQuery(sql,
                        new String[]{String.valueOf(1),
                                "0", "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),
                                String.valueOf(3),tableId}
                );
                break;
            case "%":

                String sql1 = "SELECT count(*) FROM "+OrderInfoDAO.TABLE_NAME+" WHERE (deliverStatus like ? or userId IN (SELECT userId FROM eat_work_record WHERE handoverStatus = ?)) "+
                        "and moduleKey = ? and createTime > ? and isDelete=? and tableId like ?"
                        +limit;

                cursor = reader.rawQuery(sql1,
                        new String[]{"1",
                                String.valueOf(1),
                                "eatIn", dutyTime, String.valueOf(CateTableData.FALSE),tableId}
                );
                break;
            case "1":

                cursor = reader.query(TABLE_NAME, new String[]{"count(*) "},
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            case "5":
                cursor = reader.query(TABLE_NAME, new String[]{"count(*) "},
                        "moduleKey = ? and " +
                                "deliverStatus like ? and " +
                                "createTime > ? and " +
                                "isDelete=? and "+
                                "orderStatus = ? and "+
                                "tableId like ?",
                        new String[]{"eatIn", status, dutyTime, String.valueOf(CateTableData.FALSE), String.valueOf(3),tableId},
                        null,
                        null,
                        "_id"+limit);
                break;
            default:

                String sql2 = "SELECT count(*) FROM "+OrderInfoDAO.TABLE_NAME+" WHERE userId IN (SELECT userId FROM eat_work_record WHERE handoverStatus = ?) AND tradeId <> ? and moduleKey = ? and deliverStatus like ? and createTime > ? and isDelete=? and tableId like ?"
                        +limit;

                cursor = reader.rawQuery(sql2,
                        new String[]{String.valueOf(1),
                                "0", "eatIn",status, dutyTime, String.valueOf(CateTableData.FALSE),tableId}
                );
                break;
        }

        if (cursor.moveToNext()) {
            size = cursor.getInt(0);
        }
        cursor.close();
        return size;
    }

    /**
     * _id is matched with LIKE against %number%, so the integer id is compared as text; number
     * "40" matches 40, 140 and 4021.
     */
    public ArrayList<OrderInfoData> findOrderInfoDatasByNumber(String number) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME,null,
                "_id like ? and isDelete = ?",
                new String[]{"%"+number+"%",String.valueOf(CateTableData.FALSE)},
                null,null,"_id");
        while (cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    /**
     * Returns all non-deleted orders of any module created after startTime, oldest _id first.
     */
    public ArrayList<OrderInfoData> findCurWorkDutyOrderInfo(String startTime) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete = ? and createTime > ?",
                new String[]{String.valueOf(CateTableData.FALSE), startTime},
                null, null, "_id");
        while(cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    /**
     * Returns non-deleted orders created since local midnight with orderStatus 2 and payStatus 1;
     * no ordering is requested.
     */
    public ArrayList<OrderInfoData> findTodayNewCashAgainDatas(){
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete = ? and createTime > datetime('now','localtime','start of day') and orderStatus = ? and payStatus = ?",
                new String[]{String.valueOf(CateTableData.FALSE),String.valueOf(2),String.valueOf(1)},
                null, null, null);
        while(cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    /**
     * Finds orders through their trades. The subquery picks order_trade ids created in the
     * half-open range from startTime to endTime that are not deleted, have handleEmployeeId as
     * userId, tradeStatus 1 and a moduleKey other than "kill". The order_info rows themselves are
     * not filtered by isDelete.
     */
    public ArrayList<OrderInfoData> findOrderDatasByTradeDatas(String startTime, String endTime, long handleEmployeeId) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.rawQuery("SELECT * FROM "+OrderInfoDAO.TABLE_NAME+" WHERE tradeId IN (SELECT _id FROM order_trade WHERE createTime >= ? and createTime < ? and isDelete = ? and userId = ? and tradeStatus = ? and moduleKey <> ?)",
                new String[]{startTime, endTime, String.valueOf(CateTableData.FALSE), String.valueOf(handleEmployeeId),String.valueOf(1), "kill"});
        while (cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    /**
     * Returns non-deleted traded orders of one work record, excluding deliverStatus 3 and 5.
     */
    public ArrayList<OrderInfoData> findOrderDatasByWorkRecordId(long workRecordId) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(OrderInfoDAO.TABLE_NAME,null,
                "isDelete = ? and workRecordId = ? and tradeId <> 0 and deliverStatus <> ? and deliverStatus <> ?",
                new String[]{String.valueOf(CateTableData.FALSE),String.valueOf(workRecordId),String.valueOf(3),String.valueOf(5)},
                null,null,null);
        while (cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    /**
     * Same filter as findOrderDatasByWorkRecordId, but on a createTime range that includes both
     * bounds.
     */
    public ArrayList<OrderInfoData> findOrderDatasByTimePeriod(String startTime, String endTime) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(OrderInfoDAO.TABLE_NAME,null,
                "isDelete = ? and createTime >= ? and createTime <= ? and tradeId <> 0 and deliverStatus <> ? and deliverStatus <> ?",
                new String[]{String.valueOf(CateTableData.FALSE),startTime,endTime,String.valueOf(3),String.valueOf(5)},
                null,null,null);
        while (cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderInfoDatas;
    }

    /**
     * Every text condition uses LIKE. userId, moduleKey, tableName and dailySerialNumber are bound
     * as given, so the caller passes "%" to leave one open. orderId and phone are wrapped in % for
     * substring search, and a null one becomes the text "%null%". createTime must fall within the
     * two bounds inclusive.
     */
    public ArrayList<OrderInfoData> advancedQueryOrderList(ActionQueryOrder actionQueryOrder) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        Cursor cursor = reader.query(OrderInfoDAO.TABLE_NAME,null,
                "isDelete = 0 and userId like ? and moduleKey like ? and tableName like ? and createTime >= ? and createTime <= ? and dailySerialNumber like ? and _id like ? and telephone like ?",
                new String[]{actionQueryOrder.getUserId(),actionQueryOrder.getModuleKey(),actionQueryOrder.getTableName(),actionQueryOrder.getStartTime(),actionQueryOrder.getEndTime(),actionQueryOrder.getDailySerialNumber(),"%"+actionQueryOrder.getOrderId()+"%","%"+actionQueryOrder.getPhone()+"%"},
                null,null,null);
        while (cursor.moveToNext()){
            orderInfoDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();

        return orderInfoDatas;
    }

    /**
     * Returns true as soon as one non-deleted order of moduleKey has deliverStatus 1, 2 or 6. Only
     * the _id column is fetched, because the row itself is never read.
     */
    public boolean existNotCompleteOrder(String moduleKey,long workRecordId) {
        boolean isExist = false;
        Cursor cursor = reader.query(OrderInfoDAO.TABLE_NAME, new String[]{"_id"},
                "isDelete = 0 and moduleKey = ? and ("+
                        "deliverStatus =1 or deliverStatus = 2 or deliverStatus = 6)",new String[]{moduleKey}
                ,null,null,null);
        if(cursor.moveToNext()){
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * Returns a count, not a flag: non-deleted selfTake orders with deliverStatus 1 or 2 booked
     * between the start of today and the start of tomorrow, both inclusive. The bounds use 'now'
     * without 'localtime', so they follow SQLite's UTC day. The empty args array matches a
     * selection with no placeholders.
     */
    public int existSelfTakeNotControlOrder() {
        int count = 0;
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "isDelete = 0 and moduleKey = 'selfTake' and " +
                        "bookingTime >= datetime('now','start of day')" +
                        " and bookingTime <= datetime('now', '+1 day', 'start of day') " +
                        "and (deliverStatus = 1 or deliverStatus = 2)", new String[]{}, null, null, null);
        if(cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns true if any non-deleted order of moduleKey has no trade yet or is flagged
     * isReCheckout = 1, and its orderStatus is not 3.
     */
    public boolean existNotPayOrder(String moduleKey, long workRecordId) {
        boolean isExist = false;
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"_id"},
                "isDelete = 0 and moduleKey = ? and ("+
                        "tradeId = 0 or isReCheckout = 1)"+  " and orderStatus != 3"
                ,new String[]{moduleKey},null,null,null);
        if(cursor.moveToNext()){
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * Returns true if the table, by exact name or name plus "—" suffix, already has an untraded
     * eatIn order created after createTime that is not in deliverStatus 3 or 5.
     */
    public boolean needToShareTable(String createTime,SubbranchTableData tableData) {
        boolean isNeed = false;
        Cursor cursor = reader.query(TABLE_NAME,new String[]{"_id"},
                "isDelete = 0 and moduleKey = ? and (tableName = ? or tableName like ?) and tradeId = 0 and deliverStatus <> 3 and deliverStatus <> 5 and createTime > ?",
                new String[]{"eatIn",tableData.getTableName(),tableData.getTableName()+"—%",createTime},
                null,null,null);
        if(cursor.moveToNext()){
            isNeed = true;
        }
        cursor.close();
        return isNeed;
    }

    /**
     * Like needToShareTable, but it also counts isReCheckout = 1 orders and traded deliverStatus 1
     * orders. The last query argument "0,1" is the LIMIT, so at most one row is read.
     */
    public boolean existWaitToDeal(SubbranchTableData subbranchTableData, String singleStartTime) {
        boolean isExist = false;
        Cursor cursor = reader.query(OrderInfoDAO.TABLE_NAME, new String[]{"_id"},
                "(tableName = ? or tableName like ?) and " +
                    "createTime > ? and moduleKey = ? and " +
                    "isDelete = 0 and (" +
                    "tradeId = 0 or isReCheckout = 1 or deliverStatus = 1) and " +
                    "deliverStatus <> 3 and deliverStatus <> 5",
                new String[]{subbranchTableData.getTableName(), subbranchTableData.getTableName() + "—%",
                        singleStartTime, "eatIn"},
                null, null, null, "0,1");
        if(cursor.moveToNext()){
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * Looks for orderId as a substring of the extras text, so id 123 also matches extras holding
     * 41234. No ordering is given, so when several rows match, the first one SQLite returns is
     * used.
     */
    public OrderInfoData findMeiTuanOrderByOrderId(long orderId) {
        OrderInfoData orderInfoData = null;
        Cursor cursor = reader.query(TABLE_NAME,null,
                "extras like ? and isDelete = 0",
                new String[]{"%"+String.valueOf(orderId)+"%"},
                null,null,null);
        if(cursor.moveToNext()){
            orderInfoData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderInfoData;
    }

    /**
     * Returns the newest order of the given work record that is eatIn, has no trade, was created
     * today and has isDelete = 1, the opposite of the other finders' isDelete test. "limit 1"
     * rides on the orderBy argument. The day starts at UTC midnight because 'localtime' is absent.
     */
    public OrderInfoData findFastOrderCheckoutOrder(long curWorkRecordId) {
        OrderInfoData orderInfoData = null;
        Cursor cursor = reader.query(TABLE_NAME,null,
                "moduleKey = ? and isDelete = 1 and tradeId = 0 and createTime > datetime('now','start of day') and workRecordId = ?",
                new String[]{"eatIn",String.valueOf(curWorkRecordId)},
                null,null,"createTime desc limit 1");
        if(cursor.moveToNext()){
            orderInfoData = getDataFromCursor(cursor);
        }
        cursor.close();
        return orderInfoData;
    }

    /**
     * Writes a full server payload into the order tables inside one writer transaction. Each
     * non-null section goes to its DAO's initDataList with false, in the order orders, details,
     * trades, cash details, detail properties, detail methods and addresses.
     */
    public void initDataOfGetData(OrderData orderData) {
        // beginTransaction is paired with endTransaction in the finally block, which runs even
        // when a DAO call throws.
        writer.beginTransaction();
        try {
        if (orderData.getOrder() != null) {
            application.getOrderInfoDAO().initDataList(orderData.getOrder(), false);
        }
        if (orderData.getOrderDetail() != null) {
            application.getOrderDetailDAO().initDataList(orderData.getOrderDetail(), false);
        }
        if (orderData.getOrderTrade() != null) {
            application.getOrderTradeDAO().initDataList(orderData.getOrderTrade(), false);
        }
        if (orderData.getOrderCashDetail() != null) {
            application.getOrderTradeDetailDAO().initDataList(orderData.getOrderCashDetail(), false);
        }
        if (orderData.getOrderDetailProperty() != null) {
            application.getOrderDetailPropertyDAO().initDataList(orderData.getOrderDetailProperty(), false);
        }
        if (orderData.getOrderDetailMethod() != null) {
            application.getOrderDetailMethodDAO().initDataList(orderData.getOrderDetailMethod(), false);
        }
        if (orderData.getOrderAddress() != null) {
            application.getOrderAddressDAO().initDataList(orderData.getOrderAddress(), false);
        }
        // Reached only when every initDataList call returned normally; without it, endTransaction
        // rolls back the writes made inside the transaction.
        writer.setTransactionSuccessful();
        } finally {
        writer.endTransaction();//事务提交
        }
    }

    /**
     * Single-order counterpart of initDataOfGetData: the same seven sections in the same order,
     * each handed to its DAO's initData instead of initDataList, under the same transaction rules.
     */
    public void initDataOfGetData_(SingleOrderData orderData) {
        writer.beginTransaction();
        try {
        if (orderData.getOrder() != null) {
            application.getOrderInfoDAO().initData(orderData.getOrder(), false);
        }
        if (orderData.getOrderDetail() != null) {
            application.getOrderDetailDAO().initData(orderData.getOrderDetail(), false);
        }
        if (orderData.getOrderTrade() != null) {
            application.getOrderTradeDAO().initData(orderData.getOrderTrade(), false);
        }
        if (orderData.getOrderCashDetail() != null) {
            application.getOrderTradeDetailDAO().initData(orderData.getOrderCashDetail(), false);
        }
        if (orderData.getOrderDetailProperty() != null) {
            application.getOrderDetailPropertyDAO().initData(orderData.getOrderDetailProperty(), false);
        }
        if (orderData.getOrderDetailMethod() != null) {
            application.getOrderDetailMethodDAO().initData(orderData.getOrderDetailMethod(), false);
        }
        if (orderData.getOrderAddress() != null) {
            application.getOrderAddressDAO().initData(orderData.getOrderAddress(), false);
        }
        writer.setTransactionSuccessful();
        } finally {
        writer.endTransaction();//事务提交
        }
    }
}
