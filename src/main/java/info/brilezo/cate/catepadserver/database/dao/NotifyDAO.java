/*
 * Maps notify records to the notify table. Each row has four columns of its own, with getEnd and
 * createEnd called on the same object afterwards. It also builds an id-keyed lookup map over the
 * table.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.NotifyData;

import java.util.HashMap;

public class NotifyDAO extends CateDAO<NotifyData> {
    final static public String TABLE_NAME = "notify";

    public NotifyDAO(MainApplication app) {
        super(TABLE_NAME, app);
    }

    @Override
    protected NotifyData getDataFromCursor(Cursor cursor) {
        NotifyData notifyData = new NotifyData();
        CursorData cursorData = new CursorData(cursor);
        notifyData.setDisplayType(cursorData.getCursorInt("displayType"));
        notifyData.setMakeId(cursorData.getCursorLong("makeId"));
        notifyData.setContent(cursorData.getCursorString("content"));
        notifyData.setStatus(cursorData.getCursorInt("status"));
        getEnd(notifyData, cursorData);
        return notifyData;
    }

    @Override
    protected ContentValues createContentValues(NotifyData notifyData) {
        ContentValues cv = new ContentValues();
        cv.put("displayType", notifyData.getDisplayType());
        cv.put("makeId", notifyData.getMakeId());
        cv.put("content", notifyData.getContent());
        cv.put("status", notifyData.getStatus());
        createEnd(notifyData, cv);
        return cv;
    }

    @Override
    public HashMap<Long, NotifyData> getAllDataMapKeyId() {
        return getAllHashDataLongKey("_id", "_id");
    }
}
