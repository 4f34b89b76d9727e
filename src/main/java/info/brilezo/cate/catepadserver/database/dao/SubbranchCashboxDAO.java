/*
 * Maps subbranch_cashbox rows to SubbranchCashboxData objects and back, and answers lookups
 * between cashboxes and users. getAllDataMapKeyId replaces the inherited map with one limited to
 * rows whose isDelete equals CateTableData.FALSE. findCashboxByUserId looks a cashbox up through
 * findDataByKey. findUserIdByCashboxId goes the other way through findDataById.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;

import java.util.HashMap;

/*=====================
 * 门店收银机表的数据访问对象
 *=====================*/
public class SubbranchCashboxDAO extends CateDAO<SubbranchCashboxData> {
    //表名
    public static final String TABLE_NAME = "subbranch_cashbox";

    public SubbranchCashboxDAO(MainApplication application) {
        // The table name and application go to the CateDAO constructor together with the two
        // numbers, unchanged.
        super(TABLE_NAME, application, 2015, 2221);
    }

    @Override
    protected SubbranchCashboxData getDataFromCursor(Cursor cursor) {
        SubbranchCashboxData data = new SubbranchCashboxData();
        CursorData cursorData = new CursorData(cursor);

        data.setDeviceId(cursorData.getCursorLong("deviceId"));
        data.setUserId(cursorData.getCursorLong("userId"));
        // Device ip, cashbox name and real name are strings; device and user ids are longs.
        data.setDeviceIp(cursorData.getCursorString("deviceIp"));
        data.setCashboxName(cursorData.getCursorString("cashboxName"));
        data.setRealName(cursorData.getCursorString("realName"));

        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchCashboxData data) {
        ContentValues cv = new ContentValues();

        cv.put("deviceId", data.getDeviceId());
        cv.put("userId", data.getUserId());
        cv.put("deviceIp", data.getDeviceIp());
        cv.put("cashboxName", data.getCashboxName());
        cv.put("realName", data.getRealName());

        createEnd(data, cv);
        return cv;
    }

    /*=========================
      * 获取所有未删除的收银机Map(以收银机id为键)
      *=========================*/
    @Override
    public HashMap<Long, SubbranchCashboxData> getAllDataMapKeyId() {
        // Passes "_id" as both key arguments, with the isDelete filter bound to the string form of
        // CateTableData.FALSE.
        return getAllHashDataLongKey("_id", "_id", "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)});
    }

    /*=========================
      * 根据用户id查询收银机数据
      *=========================*/
    public SubbranchCashboxData findCashboxByUserId(long userId) {
        // The user id is converted to a string and matched against the userId column.
        return findDataByKey("userId", String.valueOf(userId));
    }

    /*=========================
      * 根据收银机id查询用户id
      *=========================*/
    public long findUserIdByCashboxId(long cashboxId) {
        // Chains findDataById and getUserId, so the call relies on a record existing for
        // cashboxId.
        return findDataById(cashboxId).getUserId();
    }
}
