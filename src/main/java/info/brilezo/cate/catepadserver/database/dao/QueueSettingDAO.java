/*
 * Maps rows of the queue_setting table to QueueSettingData objects and back, for the CateDAO base
 * class, which runs the actual queries. getDataFromCursor reads one row into a new object, and
 * createContentValues builds the column map for writes. Each then hands off to the inherited
 * getEnd or createEnd for the columns the base class handles.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.QueueSettingData;

public class QueueSettingDAO extends CateDAO<QueueSettingData> {
    public final static String TABLE_NAME = "queue_setting";

    public QueueSettingDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }

    /**
     * Reads the current cursor row by column name through CursorData. The names used here must
     * match those written in createContentValues, or a saved value would not come back on the next
     * read.
     */
    @Override
    protected QueueSettingData getDataFromCursor(Cursor cursor) {
        QueueSettingData queueSettingData = new QueueSettingData();
        CursorData cursorData = new CursorData(cursor);
        queueSettingData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        queueSettingData.setLongitude(cursorData.getCursorString("longitude"));
        queueSettingData.setLatitude(cursorData.getCursorString("latitude"));
        queueSettingData.setRemark(cursorData.getCursorString("remark"));
        queueSettingData.setLimitDistance(cursorData.getCursorInt("limitDistance"));
        getEnd(queueSettingData, cursorData);
        return queueSettingData;
    }

    @Override
    protected ContentValues createContentValues(QueueSettingData queueSettingData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("subbranchId", queueSettingData.getSubbranchId());
        contentValues.put("longitude", queueSettingData.getLongitude());
        contentValues.put("latitude", queueSettingData.getLatitude());
        contentValues.put("remark", queueSettingData.getRemark());
        contentValues.put("limitDistance", queueSettingData.getLimitDistance());
        createEnd(queueSettingData, contentValues);
        return contentValues;
    }
}
