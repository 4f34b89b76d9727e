/*
 * Maps product_method rows to ProductMethodData objects and back for the CateDAO base class.
 * Besides plain columns, each method row keeps its list of ProductMethodChooseData options in a
 * single chooseList column as JSON text. fastjson turns the list into that text on write and
 * parses it back into objects on read. The choices therefore travel with their method row and are
 * not loaded from another table here.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;

/**
 * 表名：product_method
 */
public class ProductMethodDAO extends CateDAO<ProductMethodData> {

    //*** public属性
    public static final String TABLE_NAME = "product_method";

    //*** override 继承
    @Override
    protected ProductMethodData getDataFromCursor(Cursor cursor) {
        ProductMethodData productMethodData = new ProductMethodData();
        CursorData cursorData = new CursorData(cursor);
        productMethodData.setParentId(cursorData.getCursorLong("parentId"));
        productMethodData.setType(cursorData.getCursorInt("type"));
        productMethodData.setMethodName(cursorData.getCursorString("methodName"));
        productMethodData.setSort(cursorData.getCursorInt("sort"));
        // A stored JSON array of two choice objects comes back as a list of two
        // ProductMethodChooseData. fastjson matches their fields to the JSON property names, not
        // to the product_method_choose column names.
        productMethodData.setChooseList(JSONArray.parseArray(cursorData.getCursorString("chooseList"),
                ProductMethodChooseData.class));
        getEnd(productMethodData, cursorData);
        return productMethodData;
    }

    @Override
    protected ContentValues createContentValues(ProductMethodData productMethodData) {
        ContentValues values = new ContentValues();
        values.put("parentId", productMethodData.getParentId());
        values.put("type", productMethodData.getType());
        values.put("methodName", productMethodData.getMethodName());
        values.put("sort", productMethodData.getSort());
        // The whole list is serialized into one column, so changing a single choice means
        // rewriting this column for the whole method.
        values.put("chooseList", JSONArray.toJSONString(productMethodData.getChooseList()));
        createEnd(productMethodData, values);
        return values;
    }

    //*** 构造方法
    public ProductMethodDAO(MainApplication mainApplication) {
        // Unlike the two-argument constructors, this one passes -1 and 2204 as extra base-class
        // arguments, and their meaning is set inside CateDAO.
        super(TABLE_NAME, mainApplication, -1, 2204);
    }


}
