/*
 * Maps print_setting rows to PrintSettingData and back. Each row ties a typeName to a deviceId and
 * a templateId, with a print count, a printMakeList string, an isNeedMake flag and a floorIdList
 * string. The one extra query returns every setting stored for a typeName, and the base class
 * handles the rest.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.PrintSettingData;

import java.util.ArrayList;

public class PrintSettingDAO extends CateDAO<PrintSettingData> {

    public static final String TABLE_NAME = "print_setting";

    public PrintSettingDAO(MainApplication application) {
        super(TABLE_NAME, application, -1, 2229);
    }

    @Override
    protected PrintSettingData getDataFromCursor(Cursor cursor) {
        PrintSettingData printSettingData = new PrintSettingData();
        CursorData cursorData = new CursorData(cursor);
        printSettingData.setTypeName(cursorData.getCursorString("typeName"));
        // deviceId and templateId are read with getCursorLong, so ids beyond int range keep their
        // value on the way in.
        printSettingData.setDeviceId(cursorData.getCursorLong("deviceId"));
        printSettingData.setTemplateId(cursorData.getCursorLong("templateId"));
        printSettingData.setPrintTimes(cursorData.getCursorInt("printTimes"));
        // printMakeList and floorIdList are stored as single text columns; any list structure
        // inside them is not parsed here.
        printSettingData.setPrintMakeList(cursorData.getCursorString("printMakeList"));
        printSettingData.setIsNeedMake(cursorData.getCursorInt("isNeedMake"));
        printSettingData.setFloorIdList(cursorData.getCursorString("floorIdList"));
        getEnd(printSettingData, cursorData);
        return printSettingData;
    }

    @Override
    protected ContentValues createContentValues(PrintSettingData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("typeName", data.getTypeName());
        contentValues.put("deviceId", data.getDeviceId());
        contentValues.put("templateId", data.getTemplateId());
        contentValues.put("printTimes", data.getPrintTimes());
        contentValues.put("printMakeList", data.getPrintMakeList());
        contentValues.put("isNeedMake", data.getIsNeedMake());
        contentValues.put("floorIdList", data.getFloorIdList());
        createEnd(data, contentValues);
        return contentValues;
    }

    public ArrayList<PrintSettingData> findDataListByTypeName(String typeName) {
        // Returns every row whose typeName matches, so one type can have several settings, such as
        // one for each device.
        return findDataListByKey("typeName", typeName);
    }
}
