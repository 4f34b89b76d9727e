/*
 * Maps print_switch rows, each pairing a typeName with an actionName, to PrintSwitchData and back.
 * findDataListByActionName returns every pairing for one actionName, so one action can be linked
 * to several type names.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.PrintSwitchData;

import java.util.ArrayList;

public class PrintSwitchDAO extends CateDAO<PrintSwitchData> {

    public static final String TABLE_NAME = "print_switch";

    public PrintSwitchDAO(MainApplication application) {
        super(TABLE_NAME, application);
    }

    @Override
    protected PrintSwitchData getDataFromCursor(Cursor cursor) {

        PrintSwitchData printSwitchData = new PrintSwitchData();
        CursorData cursorData = new CursorData(cursor);
        printSwitchData.setTypeName(cursorData.getCursorString("typeName"));
        printSwitchData.setActionName(cursorData.getCursorString("actionName"));
        getEnd(printSwitchData, cursorData);
        return printSwitchData;
    }

    @Override
    protected ContentValues createContentValues(PrintSwitchData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("typeName", data.getTypeName());
        contentValues.put("actionName", data.getActionName());
       createEnd(data,contentValues);
        return contentValues;
    }
    public ArrayList<PrintSwitchData> findDataListByActionName(String actionName) {
        // Delegates to the inherited single-key list lookup on actionName; the result may hold
        // several rows.
        return findDataListByKey("actionName", actionName);
    }
}
