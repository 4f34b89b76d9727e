/*
 * Maps general_sounds rows, each with action, type, text and path strings, to GeneralSoundsData
 * and back, and looks rows up by their exact text. Both lookups use the same text = ? condition
 * through the inherited reader. One only reports whether a matching row exists; the other returns
 * the first such row.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.GeneralSoundsData;

/**
 * 通用块音表结构
 *
 */
public class GeneralSoundsDao extends CateDAO<GeneralSoundsData>{
    public static final String TABLE_NAME = "general_sounds";

    public GeneralSoundsDao(MainApplication mainApplication) {
        // Passes -1 for both numeric settings of the base constructor.
        super(TABLE_NAME, mainApplication, -1, -1);
    }

    @Override
    protected GeneralSoundsData getDataFromCursor(Cursor cur) {
        GeneralSoundsData data = new GeneralSoundsData();
        CursorData cd = new CursorData(cur);
        data.setAction(cd.getCursorString("action"));
        data.setType(cd.getCursorString("type"));
        data.setPath(cd.getCursorString("path"));
        data.setText(cd.getCursorString("text"));

        getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(GeneralSoundsData data) {
        ContentValues cv = new ContentValues();
        // ContentValues is keyed by column, so putting text before path here, while the reader
        // reads path first, has no effect.
        cv.put("action", data.getAction());
        cv.put("type", data.getType());
        cv.put("text", data.getText());
        cv.put("path", data.getPath());
        createEnd(data, cv);
        return cv;
    }

    /**
     * 判断是否存在
     */
    public boolean isExist(String text){
        boolean flag = false;
        // Matches text exactly and does not check isDelete, so any row with that text counts.
        Cursor cur = reader.query(TABLE_NAME, null, "text = ?", new String[]{text}, null, null, null);
        if (cur.moveToNext()){
            flag = true;
        }
        cur.close();
        return flag;
    }

    /**
     * 根据text获取table
     */
    public GeneralSoundsData getDataByText(String text){
        GeneralSoundsData gsd = null;
        Cursor cur = reader.query(TABLE_NAME, null, "text = ?", new String[]{text}, null, null, null);
        // Only the first matching row is used; null is returned when no row matches.
        if (cur.moveToNext()){
            gsd = getDataFromCursor(cur);
        }
        cur.close();
        return gsd;
    }
}
