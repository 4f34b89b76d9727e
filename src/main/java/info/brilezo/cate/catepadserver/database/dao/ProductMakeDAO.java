/*
 * Converts product_make rows to ProductMakeData objects and back for the CateDAO base class, and
 * adds findDataList to load the whole table. Reads and writes use the same five columns, makeName,
 * parentId, code, sort and description, followed by the base class's getEnd or createEnd step.
 * findDataList runs each row of a query cursor through getDataFromCursor, so every loaded item
 * goes through the same mapping as any other read.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ProductMakeData;

import java.util.ArrayList;

/**
 * 表名：product_make
 */
public class ProductMakeDAO extends CateDAO<ProductMakeData> {

    //*** public属性
    public static final String TABLE_NAME = "product_make";


    //*** override 继承
    @Override
    protected ProductMakeData getDataFromCursor(Cursor cursor) {
        ProductMakeData productMakeData = new ProductMakeData();
        CursorData cursorData = new CursorData(cursor);
        productMakeData.setMakeName(cursorData.getCursorString("makeName"));
        productMakeData.setParentId(cursorData.getCursorLong("parentId"));
        productMakeData.setCode(cursorData.getCursorString("code"));
        productMakeData.setSort(cursorData.getCursorInt("sort"));
        productMakeData.setDescription(cursorData.getCursorString("description"));
        getEnd(productMakeData, cursorData);
        return productMakeData;
    }

    @Override
    protected ContentValues createContentValues(ProductMakeData productMakeData) {
        ContentValues values = new ContentValues();
        values.put("makeName", productMakeData.getMakeName());
        values.put("parentId", productMakeData.getParentId());
        values.put("code", productMakeData.getCode());
        values.put("sort", productMakeData.getSort());
        values.put("description", productMakeData.getDescription());
        createEnd(productMakeData, values);
        return values;
    }

    //*** 构造方法
    public ProductMakeDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication);
    }

    //*** public方法 对外接口
    public ArrayList<ProductMakeData> findDataList() {
        ArrayList<ProductMakeData> tableDataList = new ArrayList<>();
        // Null columns and selection fetch every row and column, and ordering by _id returns rows
        // in ascending id order, so ids 5, 2, 9 come back as 2, 5, 9.
        Cursor cursor = reader.query(TABLE_NAME, null, null,
                null, null, null, "_id");
        // An empty table skips the loop, and the method returns an empty list, never null.
        while (cursor.moveToNext()) {
            tableDataList.add(getDataFromCursor(cursor));
        }
        // The cursor is closed only after every row has been copied into a data object.
        cursor.close();
        return tableDataList;
    }

}
