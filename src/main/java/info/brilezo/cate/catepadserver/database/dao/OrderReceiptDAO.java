/*
 * Maps order receipt records between the order_receipt table and OrderReceiptData objects for the
 * shared CateDAO base. getDataFromCursor reads one row column by column into a new object.
 * createContentValues turns an object back into ContentValues under the same column names. Each
 * method ends by handing off to the base class through getEnd or createEnd, and both override
 * CateDAO hooks.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.OrderReceiptData;

public class OrderReceiptDAO extends CateDAO<OrderReceiptData> {

    public static final String TABLE_NAME = "order_receipt";

    /**
     * Hands the table name and the application to CateDAO with two fixed integers, 2019 and -1,
     * whose use is defined in CateDAO; the refund and trade detail DAOs pass a positive second
     * value here instead of -1.
     */
    public OrderReceiptDAO(MainApplication application) {
        super(TABLE_NAME, application, 2019, -1);

    }

    @Override
    protected OrderReceiptData getDataFromCursor(Cursor cursor) {
        OrderReceiptData orderReceiptData = new OrderReceiptData();
        CursorData cursorData = new CursorData(cursor);
        orderReceiptData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        orderReceiptData.setTradeId(cursorData.getCursorLong("tradeId"));
        orderReceiptData.setReceiptNumber(cursorData.getCursorString("receiptNumber"));
        orderReceiptData.setReceiptCode(cursorData.getCursorString("receiptCode"));
        orderReceiptData.setProductDetail(cursorData.getCursorString("productDetail"));
        orderReceiptData.setBuyTitle(cursorData.getCursorString("buyTitle"));
        orderReceiptData.setBuyNumber(cursorData.getCursorString("buyNumber"));
        orderReceiptData.setBuyAddressPhone(cursorData.getCursorString("buyAddressPhone"));
        orderReceiptData.setBuyBankAccount(cursorData.getCursorString("buyBankAccount"));
        orderReceiptData.setSaleTitle(cursorData.getCursorString("saleTitle"));
        orderReceiptData.setSaleNumber(cursorData.getCursorString("saleNumber"));
        orderReceiptData.setSaleAddressPhone(cursorData.getCursorString("saleAddressPhone"));
        orderReceiptData.setSaleBankAccount(cursorData.getCursorString("saleBankAccount"));
        orderReceiptData.setPayee(cursorData.getCursorString("payee"));
        orderReceiptData.setChecker(cursorData.getCursorString("checker"));
        orderReceiptData.setDrawer(cursorData.getCursorString("drawer"));
        orderReceiptData.setRemark(cursorData.getCursorString("remark"));
        orderReceiptData.setStatus(cursorData.getCursorInt("status"));
        // getEnd runs after the receipt fields are set, so the base class completes the same
        // object from the same CursorData.
        getEnd(orderReceiptData, cursorData);
        return orderReceiptData;
    }

    @Override
    protected ContentValues createContentValues(OrderReceiptData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("subbranchId", data.getSubbranchId());
        contentValues.put("tradeId", data.getTradeId());
        contentValues.put("receiptNumber", data.getReceiptNumber());
        contentValues.put("receiptCode", data.getReceiptCode());
        contentValues.put("productDetail", data.getProductDetail());
        contentValues.put("buyTitle", data.getBuyTitle());
        contentValues.put("buyNumber", data.getBuyNumber());
        contentValues.put("buyAddressPhone", data.getBuyAddressPhone());
        contentValues.put("buyBankAccount", data.getBuyBankAccount());
        contentValues.put("saleTitle", data.getSaleTitle());
        contentValues.put("saleNumber", data.getSaleNumber());
        contentValues.put("saleAddressPhone", data.getSaleAddressPhone());
        contentValues.put("saleBankAccount", data.getSaleBankAccount());
        contentValues.put("payee", data.getPayee());
        contentValues.put("checker", data.getChecker());
        contentValues.put("drawer", data.getDrawer());
        contentValues.put("remark", data.getRemark());
        contentValues.put("status", data.getStatus());
        // createEnd adds the base class's columns into the same ContentValues before it is
        // returned, so it must run before the return.
        createEnd(data, contentValues);
        return contentValues;
    }
}
