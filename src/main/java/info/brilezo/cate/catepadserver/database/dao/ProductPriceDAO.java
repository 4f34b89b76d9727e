/*
 * Maps rows of the eat_product_price table to ProductPriceData objects and back for the CateDAO
 * base class. The id lists and the limit-use-time entries are stored as JSON text through
 * fastjson. Money values are stored as decimal strings and turned back into BigDecimal on read.
 * Reads and writes cover the same nine columns, and each path ends with the base class's getEnd or
 * createEnd step.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.ProductPriceData;

/**
 * 表名：eat_product_price
 */
public class ProductPriceDAO extends CateDAO<ProductPriceData> {

    //*** public属性
    public static final String TABLE_NAME = "eat_product_price";

    //*** override 继承
    @Override
    protected ProductPriceData getDataFromCursor(Cursor cursor) {
        ProductPriceData productPriceData = new ProductPriceData();
        CursorData cursorData = new CursorData(cursor);
        productPriceData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        productPriceData.setPriceType(cursorData.getCursorInt("priceType"));
        // A productId list holding 3 and 7 is stored as the text [3,7] and parsed back here into a
        // List of Long holding 3 and 7. tableId and memberLevelId use the same form.
        productPriceData.setProductId(JSON.parseArray(cursorData.getCursorString("productId"), Long.class));
        productPriceData.setTableId(JSON.parseArray(cursorData.getCursorString("tableId"), Long.class));
        productPriceData.setMemberLevelId(JSON.parseArray(cursorData.getCursorString("memberLevelId"), Long.class));
        // price, coupon and discount are rebuilt from their stored strings through
        // FrameUtilBigDecimal.getBigDecimal.
        productPriceData.setPrice(FrameUtilBigDecimal.getBigDecimal(cursorData.getCursorString("price")));
        productPriceData.setCoupon(FrameUtilBigDecimal.getBigDecimal(cursorData.getCursorString("coupon")));
        productPriceData.setDiscount(FrameUtilBigDecimal.getBigDecimal(cursorData.getCursorString("discount")));
        // limitUseTime is a JSON array of LimitUseTime objects, and fastjson parses it into that
        // class.
        productPriceData.setLimitUseTime(JSON.parseArray(cursorData.getCursorString("limitUseTime"), LimitUseTime.class));
        getEnd(productPriceData, cursorData);
        return productPriceData;
    }

    @Override
    protected ContentValues createContentValues(ProductPriceData productPriceData) {
        ContentValues values = new ContentValues();
        values.put("subbranchId", productPriceData.getSubbranchId());
        values.put("priceType", productPriceData.getPriceType());
        values.put("productId", JSON.toJSONString(productPriceData.getProductId()));
        values.put("tableId", JSON.toJSONString(productPriceData.getTableId()));
        values.put("memberLevelId", JSON.toJSONString(productPriceData.getMemberLevelId()));
        // BigDecimal.toString keeps the scale, so 12.50 is stored as 12.50 rather than 12.5, and
        // the read path sees the same digits.
        values.put("price", productPriceData.getPrice().toString());
        values.put("coupon", productPriceData.getCoupon().toString());
        values.put("discount", productPriceData.getDiscount().toString());
        values.put("limitUseTime", JSON.toJSONString(productPriceData.getLimitUseTime()));
        createEnd(productPriceData, values);
        return values;
    }

    //*** 构造方法
    public ProductPriceDAO(MainApplication mainApplication) {
        // Passes -1 and 2233 as extra base-class arguments, in the same form the product_method
        // DAO uses with its own number.
        super(TABLE_NAME, mainApplication, -1, 2233);
    }


}
