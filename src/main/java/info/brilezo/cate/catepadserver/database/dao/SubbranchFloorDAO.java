/*
 * Maps rows of the "subbranch_floor" table to SubbranchFloorData objects and back through the two
 * CateDAO hooks, using matching column names in both directions. findCashboxIdById builds on the
 * base's findDataById to return only the cashbox id of one floor.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;

public class SubbranchFloorDAO extends CateDAO<SubbranchFloorData> {

    public final static String TABLE_NAME = "subbranch_floor";

    public SubbranchFloorDAO(MainApplication app) {
        super(TABLE_NAME, app, -1, 2202);
    }

    @Override
    protected SubbranchFloorData getDataFromCursor(Cursor cursor) {
        SubbranchFloorData data = new SubbranchFloorData();
        CursorData cd = new CursorData(cursor);
        data.setFloorName(cd.getCursorString("floorName"));
        data.setFloorCode(cd.getCursorString("floorCode"));
        data.setParentId(cd.getCursorLong("parentId"));
        data.setSort(cd.getCursorInt("sort"));
        // cashboxId is read as an int, although findCashboxIdById returns it as a long.
        data.setCashboxId(cd.getCursorInt("cashboxId"));
        data.setDeviceId(cd.getCursorLong("deviceId"));
        // Called after the floor fields are set so the base can finish the same object from the
        // same cursor.
        this.getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchFloorData data) {
        ContentValues cv = new ContentValues();
        cv.put("floorName", data.getFloorName());
        cv.put("floorCode", data.getFloorCode());
        cv.put("parentId", data.getParentId());
        cv.put("sort", data.getSort());
        cv.put("cashboxId", data.getCashboxId());
        cv.put("deviceId", data.getDeviceId());
        this.createEnd(data, cv);
        return cv;
    }

    // 根据id, 查出收银台cashbox id
    public long findCashboxIdById(long floorId) {
        // Looks up the floor through the base's findDataById.
        SubbranchFloorData floorData = this.findDataById(floorId);
        // Yields 0 when no floor matches the id, so a caller cannot tell a missing floor from one
        // whose cashboxId is 0; an int value such as 5 is widened to 5L.
        return floorData != null ? floorData.getCashboxId() : 0;
    }

}
