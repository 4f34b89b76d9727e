/*
 * Maps module-setting records to and from rows of the module_setting table for the shared CateDAO
 * base. Reads go column by column through a CursorData wrapper, and writes build a ContentValues.
 * The two string lists are each kept as JSON text in one column, so the write side and the read
 * side must agree on the column names and on the list element type.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ModuleSettingData;

import java.util.ArrayList;

public class ModuleSettingDAO extends CateDAO<ModuleSettingData> {
    final static public String TABLE_NAME = "module_setting";


    /**
     * Columns are read by name, so their position in the cursor does not matter. getEnd runs after
     * the module-specific fields, on the same wrapper.
     */
    @Override
    protected ModuleSettingData getDataFromCursor(Cursor cursor) {
        ModuleSettingData moduleSettingData = new ModuleSettingData();
        CursorData cursorData = new CursorData(cursor);
        moduleSettingData.setStatus(cursorData.getCursorInt("status"));
        // The TypeReference keeps the generic element type, so fastjson yields an ArrayList of
        // String. For example, the text ["a","b"] becomes a two-element list.
        moduleSettingData.setSettingKeyList(JSON.parseObject(cursorData.getCursorString("settingKeyList"),new TypeReference<ArrayList<String>>(){}));
        moduleSettingData.setWxDiscount(cursorData.getCursorString("wxDiscount"));
        moduleSettingData.setPayList(JSON.parseObject(cursorData.getCursorString("payList"),new TypeReference<ArrayList<String>>(){}));
        moduleSettingData.setAccuracyType(cursorData.getCursorString("accuracyType"));
        moduleSettingData.setEatType(cursorData.getCursorInt("eatType"));
        getEnd(moduleSettingData, cursorData);
        return moduleSettingData;
    }

    @Override
    protected ContentValues createContentValues(ModuleSettingData moduleSettingData) {
        ContentValues cv = new ContentValues();
        cv.put("status", moduleSettingData.getStatus());
        // Serialized with JSON.toJSONString so that getDataFromCursor can parse it back with the
        // same list type.
        cv.put("settingKeyList", JSON.toJSONString(moduleSettingData.getSettingKeyList()));
        cv.put("wxDiscount", moduleSettingData.getWxDiscount());
        cv.put("payList",JSON.toJSONString(moduleSettingData.getPayList()));
        cv.put("accuracyType",moduleSettingData.getAccuracyType());
        cv.put("eatType",moduleSettingData.getEatType());
        createEnd(moduleSettingData, cv);
        return cv;
    }


    /**
     * The table name is fixed here, so callers only supply the application.
     */
    public ModuleSettingDAO(MainApplication app) {
        super(TABLE_NAME, app);
    }

}
