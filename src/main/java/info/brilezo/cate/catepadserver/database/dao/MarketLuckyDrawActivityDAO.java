/*
 * Maps market_lucky_draw_activity rows, each a named activity with integer status, type and limit
 * codes, to MarketLuckyDrawActivityData and back. Besides the base CateDAO operations, it lists
 * every activity not flagged deleted, newest first.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawActivityData;

import java.util.ArrayList;

/***
 * 幸运大抽奖活动表
 */
public class MarketLuckyDrawActivityDAO extends CateDAO<MarketLuckyDrawActivityData> {

    public static final String TABLE_NAME = "market_lucky_draw_activity";

    public MarketLuckyDrawActivityDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected MarketLuckyDrawActivityData getDataFromCursor(Cursor cur) {
        MarketLuckyDrawActivityData data = new MarketLuckyDrawActivityData();

        // Columns are read by name through CursorData, and getEnd runs after the activity's own
        // fields.
        CursorData cursorData = new CursorData(cur);

        data.setActivityName(cursorData.getCursorString("activityName"));
        data.setStatus(cursorData.getCursorInt("status"));
        data.setActivityType(cursorData.getCursorInt("activityType"));
        data.setActivityLimit(cursorData.getCursorInt("activityLimit"));

        getEnd(data,cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(MarketLuckyDrawActivityData data) {
        ContentValues cv = new ContentValues();

        // Integer codes are stored as given; nothing here checks their range.
        cv.put("activityName", data.getActivityName());
        cv.put("status", data.getStatus());
        cv.put("activityType", data.getActivityType());
        cv.put("activityLimit", data.getActivityLimit());

        createEnd(data,cv);
        return cv;
    }

    /**
     * 获取大抽奖活动集合
     */
    public ArrayList<MarketLuckyDrawActivityData> getAllDatalist() {
        ArrayList<MarketLuckyDrawActivityData> list = new ArrayList<>();
        // Filters on isDelete = 0 and sorts by createTime descending without paging, so every live
        // activity is loaded at once. An empty table gives an empty list.
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete = 0", null, null, null, "createTime desc");
        while (cursor.moveToNext()) {
            list.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return list;
    }
}
