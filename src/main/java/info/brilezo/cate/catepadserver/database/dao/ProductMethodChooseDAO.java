/*
 * Maps product_method_choose rows to ProductMethodChooseData objects and back for the CateDAO base
 * class. The same five columns are read and written, then the base class's getEnd or createEnd
 * step runs. In two places the field names differ from the column names, and only this mapping
 * ties them together.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;

/**
 * 表名：product_method_choose
 */
public class ProductMethodChooseDAO extends CateDAO<ProductMethodChooseData> {

    //*** public属性
    public static final String TABLE_NAME = "product_method_choose";

    //*** override 继承
    @Override
    protected ProductMethodChooseData getDataFromCursor(Cursor cursor) {
        ProductMethodChooseData productMethodChooseData = new ProductMethodChooseData();
        CursorData cursorData = new CursorData(cursor);
        // The methodId field is read from the column named tasteId, and createContentValues writes
        // it back to that same column, so any query on this value must use the name tasteId.
        productMethodChooseData.setMethodId(cursorData.getCursorLong("tasteId"));
        // defaultSelected is kept in the isDefault column as an int.
        productMethodChooseData.setDefaultSelected(cursorData.getCursorInt("isDefault"));
        productMethodChooseData.setChooseName(cursorData.getCursorString("chooseName"));
        // plusPrice is read and written as a string, so the column holds the text the object
        // carries rather than a number.
        productMethodChooseData.setPlusPrice(cursorData.getCursorString("plusPrice"));
        productMethodChooseData.setSort(cursorData.getCursorInt("sort"));
        getEnd(productMethodChooseData, cursorData);
        return productMethodChooseData;
    }

    @Override
    protected ContentValues createContentValues(ProductMethodChooseData productMethodChooseData) {
        ContentValues values = new ContentValues();
        values.put("tasteId", productMethodChooseData.getMethodId());
        values.put("isDefault", productMethodChooseData.getDefaultSelected());
        values.put("chooseName", productMethodChooseData.getChooseName());
        values.put("sort", productMethodChooseData.getSort());
        values.put("plusPrice", productMethodChooseData.getPlusPrice());
        createEnd(productMethodChooseData, values);
        return values;
    }

    //*** 构造方法
    public ProductMethodChooseDAO(MainApplication mainApplication) {
        // Uses the two-argument base constructor, passing only the table name and the application.
        super(TABLE_NAME, mainApplication);

    }

}
