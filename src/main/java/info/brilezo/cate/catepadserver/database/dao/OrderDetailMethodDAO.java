/*
 * Maps rows of the order_method table to OrderDetailMethodData and back. Each row points to its
 * order detail line through orderDetailId. getDataFromCursor and createContentValues list the same
 * seven columns, and CateDAO handles the rest through getEnd and createEnd.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;

public class OrderDetailMethodDAO extends CateDAO<OrderDetailMethodData>
{
	public final static String	TABLE_NAME	= "order_method";

	public OrderDetailMethodDAO(MainApplication application)
	{
		super(TABLE_NAME, application, 2003, 2215);
	}

	@Override
	protected OrderDetailMethodData getDataFromCursor(Cursor cursor)
	{
		OrderDetailMethodData data = new OrderDetailMethodData();
		CursorData cursorData = new CursorData(cursor);
		data.setOrderDetailId(cursorData.getCursorLong("orderDetailId"));
		data.setType(cursorData.getCursorInt("type"));
		data.setMethodId(cursorData.getCursorLong("methodId"));
		data.setChooseId(cursorData.getCursorLong("chooseId"));
		data.setMethodName(cursorData.getCursorString("methodName"));
		data.setChooseName(cursorData.getCursorString("chooseName"));
		data.setPlusPrice(cursorData.getCursorString("plusPrice"));
		getEnd(data, cursorData);
		return data;
	}

	@Override
	protected ContentValues createContentValues(OrderDetailMethodData data)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("orderDetailId", data.getOrderDetailId());
		contentValues.put("type", data.getType());
		contentValues.put("methodId", data.getMethodId());
		contentValues.put("chooseId", data.getChooseId());
		contentValues.put("methodName", data.getMethodName());
		contentValues.put("chooseName", data.getChooseName());
		// plusPrice travels as a string in both directions, so this class does no numeric parsing
		// or rounding of the price.
		contentValues.put("plusPrice", data.getPlusPrice());
		// Columns not listed above are left to createEnd, just as getEnd fills them on the read
		// side.
		createEnd(data, contentValues);
		return contentValues;
	}
}
