/*
 * Converts between user_info rows and UserInfoData for the CateDAO base and adds two lookups by
 * row id. getDataFromCursor and createContentValues cover the same eighteen columns, listed in
 * different orders, so a new field has to be added to both. Each ends by handing off to getEnd or
 * createEnd. findUserNameById queries only the name column, while findUserInfoById returns the
 * whole object through the base findDataById.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.UserInfoData;

public class UserInfoDAO extends CateDAO<UserInfoData> {

    public static final String TABLE_NAME = "user_info";

    public UserInfoDAO(MainApplication application) {
        super(TABLE_NAME, application);
    }

    @Override
    protected UserInfoData getDataFromCursor(Cursor cursor) {
        UserInfoData data = new UserInfoData();
        CursorData cd = new CursorData(cursor);

        // The column is named brandAreaId but fills the object's areaId, and createContentValues
        // writes the value back under that same column name.
        data.setAreaId(cd.getCursorLong("brandAreaId"));
        data.setBrandId(cd.getCursorLong("brandId"));
        data.setSex(cd.getCursorInt("sex"));
        data.setHeadImg(cd.getCursorString("headImg"));
        data.setBirthday(cd.getCursorString("birthday"));
        data.setJoinTime(cd.getCursorString("joinTime"));
        data.setLeaveTime(cd.getCursorString("leaveTime"));
        data.setJobStatus(cd.getCursorInt("jobStatus"));
        data.setNumber(cd.getCursorString("number"));
        data.setName(cd.getCursorString("name"));
        data.setEmail(cd.getCursorString("email"));

        data.setAddress(cd.getCursorString("address"));

        data.setTelephone(cd.getCursorString("telephone"));
        data.setDepartment(cd.getCursorString("department"));
        data.setPosition(cd.getCursorString("position"));
        data.setPositionDescription(cd.getCursorString("positionDescription"));
        // salary is held as a string, not a number, in both directions.
        data.setSalary(cd.getCursorString("salary"));
        data.setCode(cd.getCursorInt("code"));

        getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(UserInfoData data) {
        ContentValues cv = new ContentValues();

        cv.put("brandAreaId", data.getAreaId());
        cv.put("brandId", data.getBrandId());
        cv.put("headImg", data.getHeadImg());
        cv.put("birthday", data.getBirthday());
        cv.put("joinTime", data.getJoinTime());
        cv.put("leaveTime", data.getLeaveTime());
        cv.put("jobStatus", data.getJobStatus());
        cv.put("number", data.getNumber());
        cv.put("name", data.getName());

        cv.put("address", data.getAddress());
        cv.put("telephone", data.getTelephone());
        cv.put("email", data.getEmail());

        cv.put("sex", data.getSex());
        cv.put("department", data.getDepartment());
        cv.put("position", data.getPosition());
        cv.put("positionDescription", data.getPositionDescription());
        cv.put("salary", data.getSalary());
        cv.put("code", data.getCode());

        createEnd(data, cv);
        return cv;
    }

    public String findUserNameById(long id) {
        // The name starts as an empty string, so an id with no row yields "" rather than null,
        // because the loop body never runs. If several rows matched, the name from the last one
        // read would be kept.
        String name = "";
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"name"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }

    public UserInfoData findUserInfoById(long id) {
        // This delegates to the base lookup unchanged, so whatever findDataById returns for an
        // unknown id is returned here as well.
        return findDataById(id);

    }

}
