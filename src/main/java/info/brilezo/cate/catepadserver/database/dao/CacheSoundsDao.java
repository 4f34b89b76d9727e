/*
 * Stores text-to-path pairs in cache_sounds as CacheSoundsData, and looks a record up by its exact
 * text.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CacheSoundsData;

public class CacheSoundsDao extends CateDAO<CacheSoundsData> {

	public static final String TABLE_NAME = "cache_sounds";

	public CacheSoundsDao(MainApplication application) {
		// Passes -1 for both extra integer arguments of the base constructor.
		super(TABLE_NAME, application,-1,-1);
	}

	@Override
	protected CacheSoundsData getDataFromCursor(Cursor cursor) {
		CacheSoundsData data = new CacheSoundsData();
		CursorData cdata = new CursorData(cursor);
		data.setPath(cdata.getCursorString("path"));
		data.setText(cdata.getCursorString("text"));
		super.getEnd(data, cdata);
		return data;
	}

	@Override
	protected ContentValues createContentValues(CacheSoundsData data) {
		ContentValues values = new ContentValues();
		values.put("text", data.getText());
		values.put("path", data.getPath());
		super.createEnd(data, values);
		return values;
	}

	/**
	 * 根据文字获取对象
	 * 
	 * @param text
	 */
	public CacheSoundsData getDataByText(String text) {
		CacheSoundsData data = null;
		Cursor cursor = reader.query(TABLE_NAME, null, "text = ?", new String[] { text }, null, null, null);
		// The loop exits after the first row, so it acts like an if: the first exact text match is
		// returned, or null when none exists.
		while (cursor.moveToNext()) {
			data = getDataFromCursor(cursor);
			break;
		}
		// The cursor is released here before returning, whether or not a row was found.
		cursor.close();
		return data;
	}
}
