/*
 * Maps rows of the "subbranch_order_time" table to SubbranchOrderTimeData objects and back.
 * getDataFromCursor reads each column by name through CursorData, createContentValues writes the
 * same names, and both finish by calling the base's getEnd or createEnd.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SubbranchOrderTimeData;

public class SubbranchOrderTimeDAO extends CateDAO<SubbranchOrderTimeData> {

    public final static String TABLE_NAME = "subbranch_order_time";

    public SubbranchOrderTimeDAO(MainApplication app) {
        super(TABLE_NAME, app);
    }

    @Override
    protected SubbranchOrderTimeData getDataFromCursor(Cursor cursor) {
        SubbranchOrderTimeData data = new SubbranchOrderTimeData();
        CursorData cd = new CursorData(cursor);
        data.setName(cd.getCursorString("name"));
        data.setModuleKey(cd.getCursorString("moduleKey"));
        // repeatTime, beginTime, endTime and appointTime are all kept as raw strings; only
        // dateType is read as a number.
        data.setRepeatTime(cd.getCursorString("repeatTime"));
        data.setBeginTime(cd.getCursorString("beginTime"));
        data.setEndTime(cd.getCursorString("endTime"));
        data.setDateType(cd.getCursorInt("dateType"));
        data.setAppointTime(cd.getCursorString("appointTime"));
        // Hands the filled object and cursor wrapper to the base after the order-time fields are
        // set.
        this.getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchOrderTimeData data) {
        ContentValues cv = new ContentValues();
        cv.put("name", data.getName());
        cv.put("moduleKey", data.getModuleKey());
        cv.put("repeatTime", data.getRepeatTime());
        cv.put("beginTime", data.getBeginTime());
        cv.put("endTime", data.getEndTime());
        cv.put("dateType", data.getDateType());
        cv.put("appointTime", data.getAppointTime());
        // The base adds its entries to the same ContentValues after the order-time columns are
        // written.
        this.createEnd(data, cv);
        return cv;
    }
}
