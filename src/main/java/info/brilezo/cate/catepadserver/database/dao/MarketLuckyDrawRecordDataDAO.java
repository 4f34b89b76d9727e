/*
 * Maps lucky-draw records between MarketLuckyDrawRecordData objects and rows of the
 * market_lucky_draw_record table, and runs two read queries on it. getDataFromCursor and
 * createContentValues mirror each other column by column, so a column added to one must be added
 * to the other under the same key. Both queries go through the inherited reader and skip rows
 * whose isDelete is not 0. They turn each row into an object with getDataFromCursor and close the
 * cursor before returning.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawRecordData;

import java.util.ArrayList;

/**
 * 中奖纪录Dao
 */

public class MarketLuckyDrawRecordDataDAO extends CateDAO<MarketLuckyDrawRecordData> {
    public static final String TABLE_NAME = "market_lucky_draw_record";
    public MarketLuckyDrawRecordDataDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, 2024, -1);
    }

    @Override
    protected MarketLuckyDrawRecordData getDataFromCursor(Cursor cursor) {
        MarketLuckyDrawRecordData data = new MarketLuckyDrawRecordData();
        CursorData cursorData = new CursorData(cursor);
        data.setActivityId(cursorData.getCursorLong("activityId"));
        data.setMemberId(cursorData.getCursorLong("memberId"));
        data.setDrawProductId(cursorData.getCursorLong("drawProductId"));
        data.setProductId(cursorData.getCursorLong("productId"));
        data.setProductName(cursorData.getCursorString("productName"));
        data.setIsWin(cursorData.getCursorInt("isWin"));
        data.setStatus(cursorData.getCursorInt("status"));
        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MarketLuckyDrawRecordData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("activityId",data.getActivityId());
        contentValues.put("memberId",data.getMemberId());
        contentValues.put("drawProductId",data.getDrawProductId());
        contentValues.put("productId",data.getProductId());
        contentValues.put("productName",data.getProductName());
        contentValues.put("isWin",data.getIsWin());
        contentValues.put("status",data.getStatus());
        createEnd(data,contentValues);
        return contentValues;
    }

    /**
     * 按活动ID分页查询领奖纪录
     * @param status 0 为全部
     * @param isWin 0 为全部
     * @param page -1 不分页
     */
    public ArrayList<MarketLuckyDrawRecordData> findDatasByActivityId(long activityId,int status,int isWin, int page){
        ArrayList<MarketLuckyDrawRecordData> datas = new ArrayList<MarketLuckyDrawRecordData>();
        StringBuilder sb = new StringBuilder();
        // A page of -1 adds no limit. Otherwise page counts from 1 with 20 rows per page: for
        // example, page 3 gives " limit 40,20", which skips 40 rows and returns up to 20.
        if(page != -1){
            sb.append(String.format(" limit %s,%s",((page-1)*20),20));
        }
        String statusSql = "";
        // A status or isWin of 0 becomes the LIKE pattern "%", which matches any stored value. Any
        // other number is compared as its exact text, so 2 matches 2 but not 12.
        if(status == 0){
            statusSql = "%";
        }else{
            statusSql = String.valueOf(status);
        }
        String iswinSql = "";
        if(isWin == 0){
            iswinSql = "%";
        }else{
            iswinSql = String.valueOf(isWin);
        }
        // The limit clause is appended to the order-by argument, which yields "createTime desc
        // limit x,20". Rows are therefore sorted newest first before the page is cut.
        Cursor cursor = reader.query(TABLE_NAME,null, "isDelete = 0 and " +
                "activityId = ? and " +
        "status like ? and " + "isWin like ?", new String[]{String.valueOf(activityId),statusSql,iswinSql},
                null,null, "createTime desc" + sb.toString());
        while (cursor.moveToNext()){
            datas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return datas;
    }

    /**
     * 按记录ID查记录
     */
    public MarketLuckyDrawRecordData findDataById(String id){
        MarketLuckyDrawRecordData result = null;
        Cursor cursor = reader.query(TABLE_NAME,null, "isDelete = 0 and " +
                "_id = ?", new String[]{String.valueOf(id)},null,null,null);
        // Only the first matching row is read; when nothing matches, null is returned.
        if(cursor.moveToNext()){
            result = getDataFromCursor(cursor);
        }
        cursor.close();
        return result;
    }
}
