/*
 * Maps rows of the order_property table to OrderDetailPropertyData and back, linked to an order
 * detail line by orderDetailId. Reading and writing name the same columns, so a new column has to
 * be added to both methods. CateDAO supplies the remaining columns through getEnd and createEnd.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;

public class OrderDetailPropertyDAO extends CateDAO<OrderDetailPropertyData>
{
	public final static String	TABLE_NAME	= "order_property";

	public OrderDetailPropertyDAO(MainApplication application)
	{
		super(TABLE_NAME, application, 2004, 2216);
	}

	@Override
	protected OrderDetailPropertyData getDataFromCursor(Cursor cursor)
	{
		OrderDetailPropertyData data = new OrderDetailPropertyData();
		CursorData cursorData = new CursorData(cursor);

		// Expects the cursor to be already positioned on a row; the columns are read by name, so
		// the order of the statements does not matter.
		data.setOrderDetailId(cursorData.getCursorLong("orderDetailId"));
		data.setType(cursorData.getCursorInt("type"));
		data.setPropertyId(cursorData.getCursorLong("propertyId"));
		data.setChooseId(cursorData.getCursorLong("chooseId"));
		data.setPropertyName(cursorData.getCursorString("propertyName"));
		data.setChooseName(cursorData.getCursorString("chooseName"));
		data.setPlusPrice(cursorData.getCursorString("plusPrice"));
		getEnd(data, cursorData);
		return data;
	}

	@Override
	protected ContentValues createContentValues(OrderDetailPropertyData data)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("orderDetailId", data.getOrderDetailId());
		contentValues.put("type", data.getType());
		contentValues.put("propertyId", data.getPropertyId());
		contentValues.put("chooseId", data.getChooseId());
		contentValues.put("propertyName", data.getPropertyName());
		contentValues.put("chooseName", data.getChooseName());
		// Like the method table, plusPrice is stored as text, so any numeric handling happens
		// outside this class.
		contentValues.put("plusPrice", data.getPlusPrice());
		createEnd(data, contentValues);
		return contentValues;
	}
}
