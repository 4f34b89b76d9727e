/*
 * Stores short text entries in the aphorisms table. A caller can pick one by position: getCount
 * gives the number of rows, and getContentByIndex returns the entry at a zero-based offset.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.AphorismsData;

/**
 * @说明：座右铭数据表
 */

public class AphorismsDAO extends CateDAO<AphorismsData> {

    /** 数据表名 */
    public static final String TABLE_NAME = "aphorisms";

    public AphorismsDAO(MainApplication application) {
        super("aphorisms", application);
    }

    @Override
    protected AphorismsData getDataFromCursor(Cursor cursor) {
        AphorismsData data = new AphorismsData();
        CursorData cursorData = new CursorData(cursor);
        data.setContent(cursorData.getCursorString("content"));
        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(AphorismsData data) {
        ContentValues values = new ContentValues();
        values.put("content", data.getContent());
        createEnd(data, values);
        return values;
    }

    public int getCount() {
        int count = 0;
        Cursor cursor = reader.query(AphorismsDAO.TABLE_NAME, new String[]{"count(*)"}, null, null, null, null, null);
        // count(*) always yields exactly one row, so the result is 0 for an empty table.
        while (cursor.moveToNext()) { count = cursor.getInt(0); }
        cursor.close();
        return count;
    }

    public String getContentByIndex(int index) {
        String content = "";
        // The limit "index,1" skips index rows and takes the next one, so 0 is the first row. No
        // ORDER BY is given, so row order is whatever SQLite returns. An index at or past the
        // count yields "".
        Cursor cursor = reader.query(AphorismsDAO.TABLE_NAME, new String[]{"content"}, null, null, null, null, null, index + ",1");
        while (cursor.moveToNext()) { content = cursor.getString(0); }
        cursor.close();
        return content;
    }
}
