/*
 * Stores notices in the notice table and offers queries over them by read status. The cursor
 * mapping and the ContentValues mapping mirror each other column for column. Each query method
 * below keeps only rows whose isDelete equals CateTableData.FALSE. Queries go through the
 * inherited reader handle and either close the cursor themselves or pass it to
 * getDataListFromCursor.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.NoticeData;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeDAO extends CateDAO<NoticeData> {
    final static public String TABLE_NAME = "notice";

    public NoticeDAO(MainApplication app) {
        // Passes the table name and the application to the base constructor, followed by two extra
        // integers.
        super(TABLE_NAME, app, 2018, 2222);
    }

    @Override
    protected NoticeData getDataFromCursor(Cursor cursor) {
        NoticeData orderTrade = new NoticeData();
        CursorData cursorData = new CursorData(cursor);
        orderTrade.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        orderTrade.setUserId(cursorData.getCursorLong("userId"));
        orderTrade.setUserName(cursorData.getCursorString("userName"));
        orderTrade.setModuleKey(cursorData.getCursorString("moduleKey"));
        orderTrade.setModuleType(cursorData.getCursorString("moduleType"));
        orderTrade.setTitle(cursorData.getCursorString("title"));
        orderTrade.setContent(cursorData.getCursorString("content"));
        orderTrade.setDataType(cursorData.getCursorString("dataType"));
        orderTrade.setDataId(cursorData.getCursorLong("dataId"));
        orderTrade.setIsRead(cursorData.getCursorInt("isRead"));
        getEnd(orderTrade, cursorData);
        return orderTrade;
    }

    @Override
    public HashMap<Long, NoticeData> getAllDataMapKeyId() {
        return getAllHashDataLongKey("_id", "_id", "isDelete=?",
                new String[]{String.valueOf(CateTableData.FALSE)});
    }

    @Override
    protected ContentValues createContentValues(NoticeData orderTrade) {
        ContentValues cv = new ContentValues();
        cv.put("subbranchId", orderTrade.getSubbranchId());
        cv.put("userId", orderTrade.getUserId());
        cv.put("userName", orderTrade.getUserName());
        cv.put("moduleKey", orderTrade.getModuleKey());
        cv.put("moduleType", orderTrade.getModuleType());
        cv.put("title", orderTrade.getTitle());
        cv.put("content", orderTrade.getContent());
        cv.put("dataType", orderTrade.getDataType());
        cv.put("dataId", orderTrade.getDataId());
        cv.put("isRead", orderTrade.getIsRead());
        createEnd(orderTrade, cv);
        return cv;
    }

    //通过阅读状态查找消息
    public ArrayList<NoticeData> findDataByReadStatus(String isRead) {
        // isRead is matched with LIKE, so a pattern such as "%" matches any read state, while an
        // exact value such as "0" behaves as equality. Results are ordered by _id ascending, and
        // the cursor is closed before returning.
        ArrayList<NoticeData> orderTradeDataArrayList = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null, " isRead like ? and isDelete = ?",
                new String[]{isRead, String.valueOf(CateTableData.FALSE)}, null, null, "_id");
        while (cursor.moveToNext()) {
            orderTradeDataArrayList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return orderTradeDataArrayList;
    }

    public ArrayList<NoticeData> findManyDataListByReadStatus(int page, String isRead, String fromTime) {
        // The page size is fixed at 20 rows and the offset is (page - 1) * 20. Page 1 gives "
        // limit 0,20" and page 3 gives " limit 40,20".
        int rows =20;
        String limit = String.format(" limit %s,%s", (page - 1) * rows, rows);
        // A page of -1 drops the limit and returns every matching row.
        if (page == -1) {
            limit = "";
        }
        // The limit clause is appended to the orderBy argument, which gives "ORDER BY createTime
        // desc limit x,y" with the newest rows first. fromTime is bound as a text parameter and
        // compared against createTime.
        Cursor cursor = reader.query(TABLE_NAME, null, "isRead like ? and isDelete=? and createTime >= ?", new String[]{isRead, String.valueOf(CateTableData.FALSE),fromTime}, null, null, "createTime desc" + limit);
        return getDataListFromCursor(cursor);
    }

    //查找没有读取的消息数量
    public int findNotReadCount() {
        // Counts rows through the cursor's row count rather than SQL COUNT. The read state is
        // fixed at 0 in the selection string rather than bound as a parameter.
        Cursor cursor = reader.query(TABLE_NAME, null, " isRead = 0 and isDelete = ?",
                new String[]{String.valueOf(CateTableData.FALSE)}, null, null, "_id");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
