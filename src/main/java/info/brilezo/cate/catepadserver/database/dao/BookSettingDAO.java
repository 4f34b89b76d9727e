/*
 * Maps rows of the book_setting table to BookSettingData and back, handling only the mealTime
 * column itself and leaving the remaining columns to the base class's getEnd and createEnd.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.BookSettingData;

/**
 * 预定设置ORM
 */
public class BookSettingDAO extends CateDAO<BookSettingData> {

	public static final String TABLE_NAME = "book_setting";

	public BookSettingDAO(MainApplication application) {
		super(TABLE_NAME, application);
	}

	@Override
	protected BookSettingData getDataFromCursor(Cursor cursor) {
		BookSettingData data = new BookSettingData();
		CursorData cdata = new CursorData(cursor);
		// mealTime is read as an int, then the base class's getEnd works on the same CursorData to
		// finish the object.
		data.setMealTime(cdata.getCursorInt("mealTime"));
		super.getEnd(data, cdata);
		return data;
	}

	@Override
	protected ContentValues createContentValues(BookSettingData data) {
		ContentValues values = new ContentValues();
		values.put("mealTime", data.getMealTime());
		super.createEnd(data, values);
		return values;
	}
}
