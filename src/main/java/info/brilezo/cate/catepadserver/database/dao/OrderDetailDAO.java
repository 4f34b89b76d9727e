/*
 * Maps rows of the order_detail table to OrderDetailData objects and back, and adds finders that
 * load an order's detail lines. getDataFromCursor and createContentValues must list the same
 * columns under the same names, and each ends by handing over to CateDAO through getEnd or
 * createEnd. Detail rows form a parent/child tree: parentId holds the _id of a package row, and 0
 * marks a top-level line. Several finders rebuild that tree in memory. The hand-over and
 * cancellation reports run raw SQL that reaches through order_info and order_trade with nested IN
 * subqueries.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailDAO extends CateDAO<OrderDetailData>
{
	/**
	 * Used both for the base-class constructor and inside the raw SQL strings below, so a rename
	 * has to stay consistent in both places.
	 */
	public final static String																										TABLE_NAME	= "order_detail";

	public OrderDetailDAO(MainApplication application)
	{
		// The two integers are passed unchanged to CateDAO; OrderMarketDAO below uses the
		// constructor without them.
		super(TABLE_NAME, application, 2002, 2213);
	}

	/**
	 * Expects the cursor to be positioned on a row and reads each column by name. Note that the
	 * column productCategoryId fills categoryId, which createContentValues writes back to the same
	 * column.
	 */
	@Override
	protected OrderDetailData getDataFromCursor(Cursor cursor)
	{
		OrderDetailData data = new OrderDetailData();
		CursorData cursorData = new CursorData(cursor);

		data.setMemberId(cursorData.getCursorLong("memberId"));
		data.setOrderId(cursorData.getCursorLong("orderId"));
		data.setUserId(cursorData.getCursorLong("userId"));
		data.setModuleKey(cursorData.getCursorString("moduleKey"));
		data.setPriceTypeKey(cursorData.getCursorString("priceTypeKey"));
		data.setProductType(cursorData.getCursorInt("productType"));
		data.setPackageId(cursorData.getCursorLong("packageId"));
		data.setParentId(cursorData.getCursorLong("parentId"));
		data.setIsBooking(cursorData.getCursorInt("isBooking"));
		data.setProductId(cursorData.getCursorLong("productId"));
		data.setCategoryId(cursorData.getCursorLong("productCategoryId"));
		data.setProductMakeId(cursorData.getCursorLong("productMakeId"));
		data.setProductName(cursorData.getCursorString("productName"));
		data.setProductCode(cursorData.getCursorString("productCode"));
		data.setMakeType(cursorData.getCursorInt("makeType"));
		data.setIsPackage(cursorData.getCursorInt("isPackage"));
		data.setPackageType(cursorData.getCursorInt("packageType"));
		data.setPoint(cursorData.getCursorString("point"));
		data.setCount(cursorData.getCursorInt("count"));
		data.setUnit(cursorData.getCursorString("unit"));
		data.setWeight(cursorData.getCursorString("weight"));
		data.setWeightUnit(cursorData.getCursorString("weightUnit"));
		data.setRecommendType(cursorData.getCursorInt("recommendType"));
		data.setStar(cursorData.getCursorInt("star"));
		data.setCost(cursorData.getCursorString("cost"));
		data.setBasePrice(cursorData.getCursorString("basePrice"));
		data.setBaseDiscount(cursorData.getCursorString("baseDiscount"));
		data.setBaseCoupon(cursorData.getCursorString("baseCoupon"));
		data.setPropertyPrice(cursorData.getCursorString("propertyPrice"));
		data.setMethodPrice(cursorData.getCursorString("methodPrice"));
		data.setTruePrice(cursorData.getCursorString("truePrice"));
		data.setTrueAmount(cursorData.getCursorString("trueAmount"));
		data.setCouponType(cursorData.getCursorInt("couponType"));
		data.setDiscountType(cursorData.getCursorInt("discountType"));
		data.setIsSelfGift(cursorData.getCursorInt("isSelfGift"));
		data.setIsOrderDiscount(cursorData.getCursorInt("isOrderDiscount"));
		data.setIsSelfDiscount(cursorData.getCursorInt("isSelfDiscount"));
		data.setIsSuperposedDiscount(cursorData.getCursorInt("isSuperposedDiscount"));
		data.setPropertyText(cursorData.getCursorString("propertyText"));
		data.setMethodText(cursorData.getCursorString("methodText"));
		data.setOrderMethod(cursorData.getCursorInt("orderMethod"));
		data.setSaleType(cursorData.getCursorInt("saleType"));
		data.setDeliverCount(cursorData.getCursorInt("deliverCount"));
		data.setApplyCancelCount(cursorData.getCursorInt("applyCancelCount"));
		data.setCancelCount(cursorData.getCursorInt("cancelCount"));
		data.setRemindCount(cursorData.getCursorInt("remindCount"));
		data.setRemindLastTime(cursorData.getCursorString("remindLastTime"));
		data.setStatus(cursorData.getCursorInt("status"));
		data.setRemark(cursorData.getCursorString("remark"));
		data.setIsPrint(cursorData.getCursorInt("isPrint"));
		data.setPrintCount(cursorData.getCursorInt("printCount"));
		data.setTimePrice(cursorData.getCursorString("timePrice"));
		data.setPackagePrice(cursorData.getCursorString("packagePrice"));
		data.setIsPickProduct(cursorData.getCursorInt("isPickProduct"));
		data.setCancelReasonId(cursorData.getCursorInt("cancelReasonId"));
		data.setCancelReasonText(cursorData.getCursorString("cancelReasonText"));
		data.setDefaultPrice(cursorData.getCursorString("defaultPrice"));
		getEnd(data, cursorData);
		return data;
	}

	/**
	 * Mirror of getDataFromCursor: a column added to one method must be added to the other, or it
	 * will either never be saved or never be loaded.
	 */
	@Override
	protected ContentValues createContentValues(OrderDetailData data)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("memberId", data.getMemberId());
		contentValues.put("orderId", data.getOrderId());
		contentValues.put("userId", data.getUserId());
		contentValues.put("moduleKey", data.getModuleKey());
		contentValues.put("priceTypeKey", data.getPriceTypeKey());
		contentValues.put("productType", data.getProductType());
		contentValues.put("packageId", data.getPackageId());
		contentValues.put("parentId", data.getParentId());
		contentValues.put("isBooking", data.getIsBooking());
		contentValues.put("productId", data.getProductId());
		contentValues.put("productCategoryId", data.getCategoryId());
		contentValues.put("productMakeId", data.getProductMakeId());
		contentValues.put("productName", data.getProductName());
		contentValues.put("productCode", data.getProductCode());
		contentValues.put("makeType", data.getMakeType());
		contentValues.put("isPackage", data.getIsPackage());
		contentValues.put("packageType", data.getPackageType());
		contentValues.put("point", data.getPoint());
		contentValues.put("count", data.getCount());
		contentValues.put("unit", data.getUnit());
		contentValues.put("weight", data.getWeight());
		contentValues.put("weightUnit", data.getWeightUnit());
		contentValues.put("recommendType", data.getRecommendType());
		contentValues.put("star", data.getStar());
		contentValues.put("cost", data.getCost());
		contentValues.put("basePrice", data.getBasePrice());
		contentValues.put("baseDiscount", data.getBaseDiscount());
		contentValues.put("baseCoupon", data.getBaseCoupon());
		contentValues.put("propertyPrice", data.getPropertyPrice());
		contentValues.put("methodPrice", data.getMethodPrice());
		contentValues.put("truePrice", data.getTruePrice());
		contentValues.put("trueAmount", data.getTrueAmount());
		contentValues.put("couponType", data.getCouponType());
		contentValues.put("discountType", data.getDiscountType());
		contentValues.put("isSelfGift", data.getIsSelfGift());
		contentValues.put("isOrderDiscount", data.getIsOrderDiscount());
		contentValues.put("isSelfDiscount", data.getIsSelfDiscount());
		contentValues.put("isSuperposedDiscount", data.getIsSuperposedDiscount());
		contentValues.put("propertyText", data.getPropertyText());
		contentValues.put("methodText", data.getMethodText());
		contentValues.put("orderMethod", data.getOrderMethod());
		contentValues.put("saleType", data.getSaleType());
		contentValues.put("deliverCount", data.getDeliverCount());
		contentValues.put("applyCancelCount", data.getApplyCancelCount());
		contentValues.put("cancelCount", data.getCancelCount());
		contentValues.put("remindCount", data.getRemindCount());
		contentValues.put("remindLastTime", data.getRemindLastTime());
		contentValues.put("status", data.getStatus());
		contentValues.put("remark", data.getRemark());
		contentValues.put("isPrint", data.getIsPrint());
		contentValues.put("printCount", data.getPrintCount());
		contentValues.put("timePrice", data.getTimePrice());
		contentValues.put("packagePrice", data.getPackagePrice());
		contentValues.put("isPickProduct", data.getIsPickProduct());
		// cancelReasonId is held as an int and read back with getCursorInt, but it is boxed as a
		// Long here, so the stored value is an integer either way.
		contentValues.put("cancelReasonId", Long.valueOf(data.getCancelReasonId()));
		contentValues.put("cancelReasonText", data.getCancelReasonText());
		contentValues.put("defaultPrice", data.getDefaultPrice());
		createEnd(data, contentValues);
		return contentValues;
	}

	/**
	 * An orderId of 0 returns a fresh empty list without touching the database; any other id is
	 * turned into a string key for the base lookup.
	 */
	public ArrayList<OrderDetailData> findDataListByOrderId(long orderId)
	{
		if (orderId == 0)
		{
			return new ArrayList<OrderDetailData>();
		}
		return findDataListByKey("orderId", String.valueOf(orderId));
	}

	public ArrayList<OrderDetailData> findDataListByOrderIdIsPackage(long orderId)
	{
		if (orderId == 0)
		{
			return new ArrayList<OrderDetailData>();
		}
		// Costs one query for the package rows plus one per package. For example, order 42 with
		// package rows _id 7 and 9 runs three queries, and the parentId=7 and parentId=9 results
		// are appended to each package's existing child list.
		ArrayList<OrderDetailData> data = findDataListByKey(new String[]{"orderId", "isPackage"}, new String[]{String.valueOf(orderId), String.valueOf(CateTableData.TRUE)});
		for (OrderDetailData orderDetailData:data)
		{
			orderDetailData.getOrderDetailDatas().addAll(findDataListByKey(new String[]{"parentId"}, new String[]{String.valueOf(orderDetailData.get_id())}));
		}
		return data;
	}

	public ArrayList<OrderDetailData> findDataListByOrderIdNotPackage(long orderId)
	{
		if (orderId == 0)
		{
			return new ArrayList<OrderDetailData>();
		}
		// Returns only loose top-level lines: rows that are not packages and whose parentId is
		// "0", so the children of packages are left out.
		return findDataListByKey(new String[]{"orderId", "isPackage", "parentId"}, new String[]{String.valueOf(orderId), String.valueOf(CateTableData.FALSE), "0"});
	}

	/**
	 * Issues one update call per element, in list order; an empty list does nothing.
	 */
	public void updateDataList(ArrayList<OrderDetailData> orderDetailDatas)
	{
		for (OrderDetailData orderDetailData:orderDetailDatas)
		{
			update(orderDetailData);
		}
	}

	@Override
	public void addDataList(List<OrderDetailData> orderDetailDatas)
	{
		super.addDataList(orderDetailDatas);
	}

	/**
	 * Insertion of addDatas runs before the list update of updateDatas, and both go through the
	 * base class.
	 */
	public void deleteAddUpdateDataList(ArrayList<OrderDetailData> updateDatas, ArrayList<OrderDetailData> addDatas)
	{
		super.addDataList(addDatas);
		super.update(updateDatas);
	}

	/**
	 * Reads the non-deleted rows of the order newest first (descending _id), while tracking
	 * whether every row has status 6. For example, statuses [6, 2] return both rows, including the
	 * status-6 one. Statuses [6, 6], or an order with no rows, return an empty list.
	 */
	public ArrayList<OrderDetailData> findNotMarkedDataListByOrderId(long orderId)
	{
		ArrayList<OrderDetailData> datas = new ArrayList<OrderDetailData>();
		if (orderId == 0)
		{
			return datas;
		}
		boolean isAllComplete = true;
		Cursor cursor = reader.query(TABLE_NAME, null, "orderId = ?  and isDelete=?", new String[]{String.valueOf(orderId), String.valueOf(CateTableData.FALSE)}, null, null, "_id desc");
		while (cursor.moveToNext())
		{
			OrderDetailData data = getDataFromCursor(cursor);
			datas.add(data);
			if (data.getStatus() != 6)
			{
				isAllComplete = false;
			}
		}
		cursor.close();
		// every detail already in status 6: nothing left to report
		if(isAllComplete){
			datas.clear();
		}
		return datas;
	}

	public HashMap<Long, OrderDetailData> getAllDataMapKeyIdByOrderId(long orderId)
	{
		// Same query as getRealOrderDetailByOrderId. That method looks up parents with
		// get(parentId), so it depends on this map being keyed by _id.
		if(orderId ==0)return new HashMap<Long, OrderDetailData>();
		return getAllHashDataLongKey("_id", "_id", "isDelete=? and orderId =?", new String[]{String.valueOf(CateTableData.FALSE), String.valueOf(orderId)});
	}

	public ArrayList<OrderDetailData> getRealOrderDetailByOrderId(long orderId)
	{
		ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<OrderDetailData>();
		if (orderId == 0)
		{
			return orderDetailDatas;
		}
		// Loads every non-deleted row of the order at once, so that parents can be found by _id
		// without a query per row.
		HashMap<Long, OrderDetailData> orderDetailDataHashMap = getAllHashDataLongKey("_id", "_id", "isDelete=? and orderId =?", new String[]{String.valueOf(CateTableData.FALSE), String.valueOf(orderId)});
		for (OrderDetailData orderDetailData:orderDetailDataHashMap.values())
		{
			// Top-level rows go into the result, and every other row is attached to its parent's
			// child list. Result order follows HashMap iteration, not _id.
			if (orderDetailData.getParentId() == 0)
			{
				orderDetailDatas.add(orderDetailData);
			}
			else
			{
				// Needs the parent row to be present in the same non-deleted set; the lookup is by
				// the parent's _id.
				orderDetailDataHashMap.get(orderDetailData.getParentId()).getOrderDetailDatas().add(orderDetailData);
			}
		}
		return orderDetailDatas;
	}

	public ArrayList<OrderDetailData> getOrderDetailByOrderId_(long orderId)
	{
		ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<OrderDetailData>();
		// Filters parentId against CateTableData.FALSE, and unlike the finders above it has no
		// early return for orderId 0.
		Cursor cursor = reader.query(TABLE_NAME, null, "orderId = ? and isDelete = ? and parentId = ?", new String[]{String.valueOf(orderId), String.valueOf(CateTableData.FALSE), String.valueOf(CateTableData.FALSE)}, null, null, null);
		while (cursor.moveToNext())
		{
			orderDetailDatas.add(getDataFromCursor(cursor));
		}
		cursor.close();
		return orderDetailDatas;
	}

	/**
	 * Sums nothing itself. It returns the top-level lines of orders whose trade is not deleted,
	 * has tradeStatus 1, and has a createTime inside the inclusive range [creatTimeStart,
	 * creatTimeEnd]. moduleKey must not be null, because equals is called on it.
	 */
	public ArrayList<OrderDetailData> getHandOverDetail(String creatTimeStart, String creatTimeEnd, String moduleKey)
	{
		ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
		Cursor cursor;
		// A moduleKey of exactly "%" drops the moduleKey condition altogether; any other value
		// must match exactly, since it is compared with = and not LIKE.
		if (moduleKey.equals("%"))
		{
			cursor = reader.rawQuery("SELECT productName,count,truePrice,productCategoryId FROM " + TABLE_NAME + " WHERE parentId = 0 and orderId IN (SELECT _id FROM order_info WHERE tradeId IN (SELECT _id FROM order_trade WHERE isDelete = 0 AND tradeStatus = 1 AND createTime >= ? AND createTime <= ?))", new String[]{creatTimeStart, creatTimeEnd});
		}
		else
		{
			cursor = reader.rawQuery("SELECT productName,count,truePrice,productCategoryId FROM " + TABLE_NAME + " WHERE parentId = 0 and orderId IN (SELECT _id FROM order_info WHERE tradeId IN (SELECT _id FROM order_trade WHERE isDelete = 0 AND tradeStatus = 1 AND createTime >= ? AND createTime <= ? AND moduleKey = ?))", new String[]{creatTimeStart, creatTimeEnd, moduleKey});
		}
		// Only productName, count, truePrice and categoryId are selected and set; every other
		// field keeps the default of a new OrderDetailData.
		while (cursor.moveToNext())
		{
			OrderDetailData orderDetailData = new OrderDetailData();
			orderDetailData.setProductName(cursor.getString(0));
			orderDetailData.setCount(cursor.getInt(1));
			orderDetailData.setTruePrice(cursor.getString(2));
			orderDetailData.setCategoryId(cursor.getLong(3));
			orderDetailDatas.add(orderDetailData);
		}
		cursor.close();
		return orderDetailDatas;
	}

	public ArrayList<OrderDetailData> getDetailDatasByOrderDatas(long userId, String creatTimeStart, String creatTimeEnd)
	{
		ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
		// Selects this user's lines with cancelCount > 0 in orders created within [creatTimeStart,
		// creatTimeEnd). The end is exclusive here, unlike getHandOverDetail. The orders must also
		// be not deleted, have a non-zero tradeId, and have a deliverStatus other than 5 and 3.
		Cursor cursor = reader.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE orderId IN (SELECT _id FROM order_info WHERE createTime >= ? AND createTime < ? AND isDelete = ? AND tradeId != ? and deliverStatus <> ? and deliverStatus <> ?) and cancelCount > 0 and userId = ?", new String[]{creatTimeStart, creatTimeEnd, String.valueOf(CateTableData.FALSE), String.valueOf(0), String.valueOf(5), String.valueOf(3), String.valueOf(userId)});
		while (cursor.moveToNext())
		{
			orderDetailDatas.add(getDataFromCursor(cursor));
		}
		cursor.close();
		return orderDetailDatas;
	}
}
