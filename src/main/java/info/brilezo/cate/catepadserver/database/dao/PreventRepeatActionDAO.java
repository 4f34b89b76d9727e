/*
 * Stores records keyed by a uuid and an integer action type with a JSON payload, lets callers
 * check whether a uuid and action type pair is already stored, and prunes old records relative to
 * the newest one. Mapping between rows and PreventRepeatAction objects follows the same getEnd and
 * createEnd pattern as the other DAOs.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.PreventRepeatAction;

public class PreventRepeatActionDAO extends CateDAO<PreventRepeatAction> {

    public static final String TABLE_NAME = "prevent_repeat_action";

    public PreventRepeatActionDAO(MainApplication application) {
        super(TABLE_NAME, application);
    }

    @Override
    protected PreventRepeatAction getDataFromCursor(Cursor cursor) {
        PreventRepeatAction db = new PreventRepeatAction();
        CursorData cursorData = new CursorData(cursor);
        db.setUuid(cursorData.getCursorString("uuid"));
        db.setJson(cursorData.getCursorString("json"));
        db.setActionType(cursorData.getCursorInt("actionType"));
        getEnd(db, cursorData);
        return db;
    }

    @Override
    protected ContentValues createContentValues(PreventRepeatAction data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", data.getUuid());
        contentValues.put("json", data.getJson());
        contentValues.put("actionType", data.getActionType());
        createEnd(data, contentValues);
        return contentValues;
    }

    /**
     * Returns the first matching row, or null when none exists, so a non-null result means the
     * pair is already recorded.
     */
    public PreventRepeatAction isExist(String uuid, int actionType) {
        PreventRepeatAction action = null;
        Cursor cursor = reader.query(TABLE_NAME, null, "uuid = ? and actionType = ?",
                new String[]{uuid, String.valueOf(actionType)}, null, null, null);
        if (cursor.moveToNext()) {
            action = getDataFromCursor(cursor);
        }
        cursor.close();
        return action;
    }

    /**
     * 删除比最新记录早一天以上的缓存
     */
    public void deleteDataYesterday() {
        if (getLastTimeData() != null) {
            // The newest record's createTime is parsed at minute precision and one day in
            // milliseconds (86,400,000) is subtracted; a newest time of 10:30 gives a cutoff of
            // 10:30 on the previous day.
            long yesterday = FrameUtilDate.string2LongDate(getLastTimeData().getCreateTime(), "yyyy-MM-dd HH:mm") - 24 * 60 * 60 * 1000;
            // The cutoff is compared to createTime as text, so the format produced by date2String
            // and the stored createTime must share a layout that sorts in time order.
            writer.delete(tableName, "createTime < ?", new String[]{FrameUtilDate.date2String(yesterday)});
        }
    }
}
