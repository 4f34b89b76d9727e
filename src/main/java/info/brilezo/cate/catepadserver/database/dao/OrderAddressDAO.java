/*
 * Converts order delivery addresses between OrderAddressData objects and rows of the order_address
 * table. Each row links an orderId and a memberId to a location. The location holds coordinates
 * kept as strings, an integer offsetType, and the province, city, area, street and address text.
 * getDataFromCursor and createContentValues must use the same column names, because reads look
 * columns up by name.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.OrderAddressData;

public class OrderAddressDAO extends CateDAO<OrderAddressData> {
    final static public String TABLE_NAME = "order_address";

    public OrderAddressDAO(MainApplication app) {
        super(TABLE_NAME, app);
    }

    @Override
    protected OrderAddressData getDataFromCursor(Cursor cursor) {
        OrderAddressData orderAddressData = new OrderAddressData();
        CursorData cursorData = new CursorData(cursor);
        orderAddressData.setOrderId(cursorData.getCursorLong("orderId"));
        orderAddressData.setMemberId(cursorData.getCursorLong("memberId"));
        orderAddressData.setOffsetType(cursorData.getCursorInt("offsetType"));
        // Longitude and latitude stay strings in both directions, so no numeric conversion happens
        // here.
        orderAddressData.setLongitude(cursorData.getCursorString("longitude"));
        orderAddressData.setLatitude(cursorData.getCursorString("latitude"));
        orderAddressData.setProvince(cursorData.getCursorString("province"));
        orderAddressData.setCity(cursorData.getCursorString("city"));
        orderAddressData.setArea(cursorData.getCursorString("area"));
        orderAddressData.setStreet(cursorData.getCursorString("street"));
        orderAddressData.setAddress(cursorData.getCursorString("address"));
        getEnd(orderAddressData, cursorData);
        return orderAddressData;
    }

    @Override
    protected ContentValues createContentValues(OrderAddressData orderAddressData) {
        ContentValues cv = new ContentValues();
        cv.put("orderId", orderAddressData.getOrderId());
        cv.put("memberId", orderAddressData.getMemberId());
        cv.put("offsetType", orderAddressData.getOffsetType());
        cv.put("longitude", orderAddressData.getLongitude());
        cv.put("latitude", orderAddressData.getLatitude());
        cv.put("province", orderAddressData.getProvince());
        cv.put("city", orderAddressData.getCity());
        cv.put("area", orderAddressData.getArea());
        cv.put("street", orderAddressData.getStreet());
        cv.put("address", orderAddressData.getAddress());
        createEnd(orderAddressData, cv);
        return cv;
    }
}
