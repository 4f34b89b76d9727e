/*
 * Maps rows of eat_market_second_kill_record to SecondKillRecordData objects and back, and runs
 * three lookups on that table. The page query returns lists of 20 rows, newest first, by seckill
 * product and verify state. The two order lookups return one record or null, matched on the order
 * number's ending or on the whole number. Every lookup skips soft-deleted rows and builds its
 * objects with getDataFromCursor, which shares its column names with createContentValues.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SecondKillRecordData;

import java.util.ArrayList;

/*=====================
 * 限时秒杀记录表的数据访问对象
 *=====================*/
public class SecondKillRecordDAO extends CateDAO<SecondKillRecordData> {
    //表名
    public static final String TABLE_NAME = "eat_market_second_kill_record";

    public SecondKillRecordDAO(MainApplication application) {
        super(TABLE_NAME, application, 2022, -1);
    }

    @Override
    protected SecondKillRecordData getDataFromCursor(Cursor cursor) {
        SecondKillRecordData data = new SecondKillRecordData();
        CursorData cursorData = new CursorData(cursor);

        data.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        data.setActivityId(cursorData.getCursorLong("activityId"));
        // killId is the column findDataListByKillProductId filters on.
        data.setKillId(cursorData.getCursorLong("killId"));
        data.setMemberId(cursorData.getCursorLong("memberId"));
        data.setOrderId(cursorData.getCursorLong("orderId"));
        data.setStatus(cursorData.getCursorInt("status"));
        data.setIsVerify(cursorData.getCursorInt("isVerify"));
        data.setProductName(cursorData.getCursorString("productName"));
        data.setProductImg(cursorData.getCursorString("productImg"));
        data.setOriginPrice(cursorData.getCursorString("originPrice"));
        data.setKillPrice(cursorData.getCursorString("killPrice"));
        data.setVerifyTime(cursorData.getCursorString("verifyTime"));

        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SecondKillRecordData data) {
        ContentValues cv = new ContentValues();

        cv.put("subbranchId", data.getSubbranchId());
        cv.put("activityId", data.getActivityId());
        cv.put("killId", data.getKillId());
        cv.put("memberId", data.getMemberId());
        cv.put("orderId", data.getOrderId());
        cv.put("status", data.getStatus());
        cv.put("isVerify", data.getIsVerify());
        cv.put("productName", data.getProductName());
        cv.put("productImg", data.getProductImg());
        cv.put("originPrice", data.getOriginPrice());
        cv.put("killPrice", data.getKillPrice());
        cv.put("verifyTime", data.getVerifyTime());

        // createEnd is called after the table columns so its values go into the same
        // ContentValues.
        createEnd(data, cv);
        return cv;
    }

    /*=========================
    * 根据秒杀商品id分页查询记录数据（page为-1时不分页）
    *=========================*/
    public ArrayList<SecondKillRecordData> findDataListByKillProductId(String killProductId, int page, String status) {
        // Pages start at 1 and hold 20 rows: page 1 gives " limit 0,20" and page 3 gives " limit
        // 40,20".
        String pageAged = String.format(" limit %s,20", (page - 1) * 20);
        // A page of -1 drops the limit, so every matching row comes back.
        if (page == -1) {
            pageAged = "";
        }
        ArrayList<SecondKillRecordData> list = new ArrayList<>();
        // The limit text is appended to the order-by argument, so it lands after "createTime desc"
        // in the SQL. status is compared to isVerify with LIKE, so a pattern such as "%" matches
        // every verify state while a plain value selects one.
        Cursor c = reader.query("eat_market_second_kill_record", null, "isDelete = 0 and killId = ? and isVerify like ?", new String[]{killProductId,status}, null, null, "createTime desc"+pageAged);
        while (c.moveToNext()) {
            list.add(getDataFromCursor(c));
        }
        c.close();
        return list;
    }

    /*=========================
    * 根据订单号后几位查询订单数据
    *=========================*/
    public SecondKillRecordData findDataBy7OrderId(String orderId) {
        SecondKillRecordData data = null;
        // The leading % makes this a suffix match: orderId "1234567" finds an order whose number
        // ends in those digits.
        Cursor c = reader.query("eat_market_second_kill_record", null, "isDelete = 0 and orderId like ?", new String[]{"%"+orderId}, null, null, null);
        // Each row overwrites data, so if several orders share the suffix the last row the cursor
        // returns is kept; with no match the result stays null.
        while (c.moveToNext()) {
            data = getDataFromCursor(c);
        }
        c.close();
        return data;
    }

    /*=========================
    * 根据完整订单号查询订单数据
    *=========================*/
    public SecondKillRecordData findDataByTrueOrderId(String orderId) {
        SecondKillRecordData data = null;
        // Unlike the suffix lookup, this is an exact match. The last matching row still wins, and
        // null means no record.
        Cursor c = reader.query("eat_market_second_kill_record", null, "isDelete = 0 and orderId = ?", new String[]{orderId}, null, null, null);
        while (c.moveToNext()) {
            data = getDataFromCursor(c);
        }
        c.close();
        return data;
    }
}
