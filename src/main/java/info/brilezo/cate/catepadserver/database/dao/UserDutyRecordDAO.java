/*
 * Converts between user_duty_record rows and UserDutyRecordData for the CateDAO base.
 * getDataFromCursor reads seven named columns into a new object, and createContentValues writes
 * the same seven names, so a column added to one must be added to the other. Each direction
 * finishes in the base class's getEnd or createEnd. The constructor passes only the table name and
 * the application to the base.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.UserDutyRecordData;

public class UserDutyRecordDAO extends CateDAO<UserDutyRecordData> {

    public static final String TABLE_NAME = "user_duty_record";

    public UserDutyRecordDAO(MainApplication application) {
        super(TABLE_NAME, application);
    }

    @Override
    protected UserDutyRecordData getDataFromCursor(Cursor cursor) {
        UserDutyRecordData data = new UserDutyRecordData();
        CursorData cd = new CursorData(cursor);

        data.setDutyId(cd.getCursorLong("dutyId"));
        data.setUserId(cd.getCursorLong("userId"));
        data.setOwnerType(cd.getCursorInt("ownerType"));
        data.setOwnerId(cd.getCursorLong("ownerId"));
        data.setFloorId(cd.getCursorLong("floorId"));
        // realOnTime and realOffTime are kept as plain strings in both directions, with no parsing
        // or formatting here.
        data.setRealOnTime(cd.getCursorString("realOnTime"));
        data.setRealOffTime(cd.getCursorString("realOffTime"));

        getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(UserDutyRecordData data) {
        ContentValues cv = new ContentValues();

        cv.put("dutyId", data.getDutyId());
        cv.put("userId", data.getUserId());
        cv.put("ownerType", data.getOwnerType());
        cv.put("ownerId", data.getOwnerId());
        cv.put("floorId", data.getFloorId());
        cv.put("realOnTime", data.getRealOnTime());
        cv.put("realOffTime", data.getRealOffTime());

        createEnd(data, cv);
        return cv;
    }

}
