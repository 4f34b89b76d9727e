/*
 * Maps rows of the order_market table to OrderMarketData and back. Each row ties a market rule
 * (marketRuleId) to an order and, through orderDetailId, to one of its detail lines, along with
 * the member. The two mapping methods must name the same fourteen columns, and CateDAO fills or
 * writes the rest via getEnd and createEnd. Amounts and discounts (lowestAmount, couponAmount,
 * couponDiscount, realCouponAmount) stay strings in both directions, so this class does no
 * arithmetic or rounding on them.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.OrderMarketData;

public class OrderMarketDAO extends CateDAO<OrderMarketData>
{
	public final static String	TABLE_NAME	= "order_market";

	public OrderMarketDAO(MainApplication application)
	{
		// Unlike the three order detail DAOs, this one calls the two-argument CateDAO constructor
		// and passes no extra integers.
		super(TABLE_NAME, application);
	}

	@Override
	protected OrderMarketData getDataFromCursor(Cursor cursor)
	{
		OrderMarketData data = new OrderMarketData();
		CursorData cursorData = new CursorData(cursor);

		// Expects the cursor to sit on a row and reads each column by its name, so a typo in a
		// name here or in createContentValues breaks the round trip for that field.
		data.setMemberId(cursorData.getCursorLong("memberId"));
		data.setOrderId(cursorData.getCursorLong("orderId"));
		data.setOrderDetailId(cursorData.getCursorLong("orderDetailId"));
		data.setMarketRuleId(cursorData.getCursorLong("marketRuleId"));
		data.setMarketObject(cursorData.getCursorInt("marketObject"));
		data.setMarketType(cursorData.getCursorInt("marketType"));
		data.setGiveType(cursorData.getCursorInt("giveType"));
		data.setPropertyInclude(cursorData.getCursorInt("propertyInclude"));
		data.setCouponCount(cursorData.getCursorInt("couponCount"));
		data.setLowestAmount(cursorData.getCursorString("lowestAmount"));
		data.setPriceKey(cursorData.getCursorString("priceKey"));
		data.setCouponAmount(cursorData.getCursorString("couponAmount"));
		data.setCouponDiscount(cursorData.getCursorString("couponDiscount"));
		data.setRealCouponAmount(cursorData.getCursorString("realCouponAmount"));
		getEnd(data, cursorData);
		return data;
	}

	@Override
	protected ContentValues createContentValues(OrderMarketData data)
	{
		// Ids go in as longs and the type and flag fields as ints, matching the getters used by
		// getDataFromCursor on the way back.
		ContentValues contentValues = new ContentValues();
		contentValues.put("memberId", data.getMemberId());
		contentValues.put("orderId", data.getOrderId());
		contentValues.put("orderDetailId", data.getOrderDetailId());
		contentValues.put("marketRuleId", data.getMarketRuleId());
		contentValues.put("marketObject", data.getMarketObject());
		contentValues.put("marketType", data.getMarketType());
		contentValues.put("giveType", data.getGiveType());
		contentValues.put("propertyInclude", data.getPropertyInclude());
		contentValues.put("couponCount", data.getCouponCount());
		contentValues.put("lowestAmount", data.getLowestAmount());
		contentValues.put("priceKey", data.getPriceKey());
		contentValues.put("couponAmount", data.getCouponAmount());
		contentValues.put("couponDiscount", data.getCouponDiscount());
		contentValues.put("realCouponAmount", data.getRealCouponAmount());
		createEnd(data, contentValues);
		return contentValues;
	}
}
