/*
 * Converts between book_table_type rows and BookTableTypeData. Reading pulls subbranchId, sort and
 * tableTypeName from a cursor, writing puts the same three columns into ContentValues, and both
 * then defer to the base class for the rest.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.BookTableTypeData;

/**
 * 可预定座位类型
 */
public class BookTableTypeDAO extends CateDAO<BookTableTypeData> {

	public static final String TABLE_NAME = "book_table_type";

	public BookTableTypeDAO(MainApplication application) {
		super(TABLE_NAME, application);
	}

	@Override
	protected BookTableTypeData getDataFromCursor(Cursor cursor) {
		BookTableTypeData data = new BookTableTypeData();
		CursorData cdata = new CursorData(cursor);
		data.setSubbranchId(cdata.getCursorLong("subbranchId"));
		data.setSort(cdata.getCursorInt("sort"));
		data.setTableTypeName(cdata.getCursorString("tableTypeName"));
		super.getEnd(data, cdata);
		return data;
	}

	@Override
	protected ContentValues createContentValues(BookTableTypeData data) {
		ContentValues values = new ContentValues();
		// These column names must match the keys read in getDataFromCursor, or a saved value would
		// not come back on the next read.
		values.put("subbranchId", data.getSubbranchId());
		values.put("sort", data.getSort());
		values.put("tableTypeName", data.getTableTypeName());
		super.createEnd(data, values);
		return values;
	}
}
