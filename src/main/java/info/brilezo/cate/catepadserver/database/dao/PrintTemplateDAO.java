/*
 * Maps print_template rows, each holding a typeName and its styleXML text, to PrintTemplateData
 * and back. It adds no queries of its own, so lookups go through the inherited CateDAO methods,
 * and each conversion ends with getEnd or createEnd like the other DAOs.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.PrintTemplateData;

public class PrintTemplateDAO extends CateDAO<PrintTemplateData> {

    public static final String TABLE_NAME = "print_template";

    public PrintTemplateDAO(MainApplication application) {
        super(TABLE_NAME, application);
    }

    @Override
    protected PrintTemplateData getDataFromCursor(Cursor cursor) {
        PrintTemplateData printTemplateData = new PrintTemplateData();
        CursorData cursorData = new CursorData(cursor);
        printTemplateData.setTypeName(cursorData.getCursorString("typeName"));
        // styleXML is carried as a plain string and is not parsed here.
        printTemplateData.setStyleXML(cursorData.getCursorString("styleXML"));
        getEnd(printTemplateData, cursorData);
        return printTemplateData;
    }

    @Override
    protected ContentValues createContentValues(PrintTemplateData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("typeName", data.getTypeName());
        contentValues.put("styleXML", data.getStyleXML());
      createEnd(data,contentValues);
        return contentValues;
    }

}
