/*
 * Converts records of app exceptions to rows of the app_exception table and back.
 * getDataFromCursor and createContentValues cover the same seven columns. The superclass
 * constructor is given two extra arguments, 10 and -1, beyond those the other DAOs pass.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.AppExceptionData;

/**
 * @说明：app异常信息数据类
 */

public class AppExceptionDAO extends CateDAO<AppExceptionData> {

    /** 数据表名 */
    public static final String TABLE_NAME = "app_exception";

    public AppExceptionDAO(MainApplication application) {
        super("app_exception", application, 10, -1);
    }

    @Override
    protected AppExceptionData getDataFromCursor(Cursor cursor) {
        AppExceptionData data = new AppExceptionData();
        CursorData cursorData = new CursorData(cursor);
        // Every field, including versionCode, is read as a string. Column names here must match
        // the keys written in createContentValues, or values will not survive a save and reload.
        data.setVersionCode(cursorData.getCursorString("versionCode"));
        data.setVersionName(cursorData.getCursorString("versionName"));
        data.setPackageName(cursorData.getCursorString("packageName"));
        data.setExceptionDetail(cursorData.getCursorString("exceptionDetail"));
        data.setPackageInfo(cursorData.getCursorString("packageInfo"));
        data.setBuildData(cursorData.getCursorString("buildData"));
        data.setBuildVersion(cursorData.getCursorString("buildVersion"));
        getEnd(data, cursorData);
        return data;
    }

    @Override
    protected ContentValues createContentValues(AppExceptionData data) {
        ContentValues values = new ContentValues();
        // These keys must match the columns read in getDataFromCursor so that a stored record
        // reads back unchanged.
        values.put("versionCode", data.getVersionCode());
        values.put("versionName", data.getVersionName());
        values.put("packageName", data.getPackageName());
        values.put("exceptionDetail", data.getExceptionDetail());
        values.put("packageInfo", data.getPackageInfo());
        values.put("buildData", data.getBuildData());
        values.put("buildVersion", data.getBuildVersion());
        createEnd(data, values);
        return values;
    }
}
