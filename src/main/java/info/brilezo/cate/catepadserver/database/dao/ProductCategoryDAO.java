/*
 * Maps rows of the product_category table to ProductCategoryData objects and back.
 * getDataFromCursor reads one cursor row into a new object, and createContentValues builds the
 * column set for a write. Each hands off to a base class hook, getEnd or createEnd, after the
 * table-specific columns are handled. The module list is kept in a single text column as a JSON
 * array.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;

/**
 * 表名：product_category
 */
public class ProductCategoryDAO extends CateDAO<ProductCategoryData> {

    //*** public属性
    public static final String TABLE_NAME = "product_category";

    //*** override 继承
    @Override
    protected ProductCategoryData getDataFromCursor(Cursor cursor) {
        ProductCategoryData productCategoryData = new ProductCategoryData();
        CursorData cursorData = new CursorData(cursor);
        productCategoryData.setName(cursorData.getCursorString("name"));
        // The module column holds the JSON array text written by createContentValues and is parsed
        // back into a list of strings, so both methods must keep the same column name and format.
        productCategoryData.setModuleList(JSONObject.parseArray(cursorData.getCursorString("module"), String.class));
        productCategoryData.setParentId(cursorData.getCursorLong("parentId"));
        productCategoryData.setCode(cursorData.getCursorString("code"));
        productCategoryData.setSort(cursorData.getCursorInt("sort"));
        productCategoryData.setType(cursorData.getCursorInt("type"));
        productCategoryData.setPyCode(cursorData.getCursorString("pyCode"));
        productCategoryData.setStatus(cursorData.getCursorInt("status"));
        productCategoryData.setDescription(cursorData.getCursorString("description"));
        // The base-class hook runs last, after every table-specific field has been set from the
        // row.
        getEnd(productCategoryData, cursorData);
        return productCategoryData;
    }

    @Override
    protected ContentValues createContentValues(ProductCategoryData productCategoryData) {
        ContentValues values = new ContentValues();
        values.put("name", productCategoryData.getName());
        values.put("module", JSONArray.toJSONString(productCategoryData.getModuleList()));
        values.put("parentId", productCategoryData.getParentId());
        values.put("code", productCategoryData.getCode());
        values.put("sort", productCategoryData.getSort());
        values.put("type", productCategoryData.getType());
        values.put("pyCode", productCategoryData.getPyCode());
        values.put("status", productCategoryData.getStatus());
        values.put("description", productCategoryData.getDescription());
        // Called after all category columns are put, mirroring the getEnd call on the read side.
        createEnd(productCategoryData, values);
        return values;
    }

    //*** 构造方法
    public ProductCategoryDAO(MainApplication mainApplication) {
        // The table name and the two numbers are passed to the base constructor as given.
        super(TABLE_NAME, mainApplication, -1, 2206);
    }

}
