/*
 * Converts rows of subbranch_business_time to SubbranchBusinessTimeData objects and back, for use
 * by the operations CateDAO provides. getDataFromCursor and createContentValues list the same six
 * columns in the same order, so the two must change together. The class adds no queries of its
 * own. Unlike the other DAOs here, it uses the two-argument base constructor.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SubbranchBusinessTimeData;

/*=====================
 * 营业时间表的数据访问对象
 *=====================*/
public class SubbranchBusinessTimeDAO extends CateDAO<SubbranchBusinessTimeData> {
    //表名
    public static final String TABLE_NAME = "subbranch_business_time";

    public SubbranchBusinessTimeDAO(MainApplication application) {
        // Only the table name and application are passed to CateDAO.
        super(TABLE_NAME, application);
    }

    @Override
    protected SubbranchBusinessTimeData getDataFromCursor(Cursor cursor) {
        SubbranchBusinessTimeData data = new SubbranchBusinessTimeData();
        CursorData cursorData = new CursorData(cursor);

        data.setModuleKey(cursorData.getCursorString("moduleKey"));
        data.setName(cursorData.getCursorString("name"));
        data.setStartTime(cursorData.getCursorString("startTime"));
        data.setEndTime(cursorData.getCursorString("endTime"));
        // nextDay and type are read as ints; the start and end times stay strings exactly as
        // stored.
        data.setNextDay(cursorData.getCursorInt("nextDay"));
        data.setType(cursorData.getCursorInt("type"));

        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchBusinessTimeData data) {
        ContentValues cv = new ContentValues();

        cv.put("moduleKey", data.getModuleKey());
        cv.put("name", data.getName());
        cv.put("startTime", data.getStartTime());
        cv.put("endTime", data.getEndTime());
        cv.put("nextDay", data.getNextDay());
        cv.put("type", data.getType());

        // createEnd is called after the six table columns, so its values are added to the same
        // ContentValues.
        createEnd(data, cv);
        return cv;
    }
}
