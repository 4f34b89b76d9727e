/*
 * Maps rows of the product_images table to ProductImagesData objects and back, for the CateDAO
 * base class that holds the shared DAO logic. Reading copies sort, productId, image and title from
 * the cursor, then calls getEnd; writing puts the same four columns into a ContentValues, then
 * calls createEnd.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ProductImagesData;

/**
 * 表名：product_images
 */
public class ProductImagesDAO extends CateDAO<ProductImagesData> {

    //*** public属性
    public static final String TABLE_NAME = "product_images";

    //*** override 继承
    @Override
    protected ProductImagesData getDataFromCursor(Cursor cursor) {
        ProductImagesData productImagesData = new ProductImagesData();
        CursorData cursorData = new CursorData(cursor);
        productImagesData.setSort(cursorData.getCursorInt("sort"));
        productImagesData.setProductId(cursorData.getCursorLong("productId"));
        productImagesData.setImage(cursorData.getCursorString("image"));
        productImagesData.setTitle(cursorData.getCursorString("title"));
        // getEnd is called only after the four table columns are set, and gets the same CursorData
        // wrapper used above.
        getEnd(productImagesData, cursorData);
        return productImagesData;
    }

    @Override
    protected ContentValues createContentValues(ProductImagesData productImagesData) {
        ContentValues values = new ContentValues();
        values.put("title", productImagesData.getTitle());
        values.put("image", productImagesData.getImage());
        values.put("sort", productImagesData.getSort());
        values.put("productId", productImagesData.getProductId());
        // The column names here must match those read in getDataFromCursor, or a stored value
        // would not come back on the next read.
        createEnd(productImagesData, values);
        return values;
    }

    //*** 构造方法
    public ProductImagesDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }


}
