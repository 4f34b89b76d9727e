/*
 * Maps eat_market_second_kill_activity rows to SecondKillActivityData and back, and lists the rows
 * with isDelete 0 newest first. getAllDatalist reuses getDataFromCursor on each row of its own
 * query, so a column added to the mapping is picked up by the list without further change.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SecondKillActivityData;

import java.util.ArrayList;

public class SecondKillActivityDAO extends CateDAO<SecondKillActivityData> {
    public final static String TABLE_NAME = "eat_market_second_kill_activity";
    public SecondKillActivityDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }

    @Override
    protected SecondKillActivityData getDataFromCursor(Cursor cursor) {
        SecondKillActivityData secondKillActivityData = new SecondKillActivityData();
        CursorData cursorData = new CursorData(cursor);
        secondKillActivityData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        secondKillActivityData.setStatus(cursorData.getCursorInt("status"));
        secondKillActivityData.setActivityName(cursorData.getCursorString("activityName"));
        getEnd(secondKillActivityData, cursorData);
        return secondKillActivityData;
    }

    @Override
    protected ContentValues createContentValues(SecondKillActivityData secondKillActivityData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("subbranchId", secondKillActivityData.getSubbranchId());
        contentValues.put("status", secondKillActivityData.getStatus());
        contentValues.put("activityName", secondKillActivityData.getActivityName());
        createEnd(secondKillActivityData, contentValues);
        return contentValues;
    }

    /**
     * Passes null as the column list so every column comes back, and getDataFromCursor, which
     * reads by name, finds all it needs.
     */
    public ArrayList<SecondKillActivityData> getAllDatalist() {
        ArrayList<SecondKillActivityData> secondKillActivityDatas = new ArrayList<>();
        Cursor cursor = reader.query(
                TABLE_NAME,
                null,
                "isDelete = 0",
                null,
                null,
                null,
                "createTime desc"
        );

        // The literal filter keeps only rows with isDelete 0, and the order clause puts the latest
        // createTime first. When nothing matches, the loop is skipped and an empty list is
        // returned.
        while(cursor.moveToNext()) {
            secondKillActivityDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return secondKillActivityDatas;
    }
}
