/*
 * Maps rows of the pay_model table to PayModelData objects and back, and adds lookups of payment
 * methods by type, by the isSystem and isUse flags, and in a fixed display order. Conversion reads
 * or writes each column by name and then hands the object to the inherited getEnd or createEnd.
 * The custom queries go through the inherited reader and close their cursors before returning.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;

import java.util.ArrayList;
import java.util.HashMap;

public class PayModelDAO extends CateDAO<PayModelData> {

    public static final String TABLE_NAME = "pay_model";

    public PayModelDAO(MainApplication application) {
        super(TABLE_NAME, application, -1, 2231);
    }

    @Override
    protected PayModelData getDataFromCursor(Cursor cursor) {
        PayModelData payModelData = new PayModelData();
        CursorData cursorData = new CursorData(cursor);
        payModelData.setPayName(cursorData.getCursorString("payName"));
        payModelData.setPayType(cursorData.getCursorString("payType"));
        payModelData.setIsSystem(cursorData.getCursorInt("isSystem"));
        payModelData.setIsUse(cursorData.getCursorInt("isUse"));
        getEnd(payModelData, cursorData);
        return payModelData;
    }

    @Override
    protected ContentValues createContentValues(PayModelData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("payName", data.getPayName());
        contentValues.put("payType", data.getPayType());
        contentValues.put("isSystem", data.getIsSystem());
        contentValues.put("isUse", data.getIsUse());
        createEnd(data, contentValues);
        return contentValues;
    }

    /**
     * 获取所有的第三方付款（根据字段 isSystem 和 isUse 判断）
     */

    public ArrayList<PayModelData> getThirdPayList() {
        // Matches rows that are not system methods, are in use and are not deleted; the three keys
        // pair with the three values by position.
        return findDataListByKey(new String[]{"isSystem", "isUse", "isDelete"}
                , new String[]{String.valueOf(CateTableData.FALSE), String.valueOf(CateTableData.TRUE), String.valueOf(CateTableData.FALSE)});
    }

    /**
     * 根据付款类型获取付款方式名称
     */
    public String getPayName(String typeName) {
        String payName = "";
        // If several live, in-use rows share the type, the loop keeps overwriting payName, so the
        // _id ordering makes the result the name of the row with the highest _id; with no match
        // the empty string is returned.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"payName"},
                "payType = ? and isUse=? and isDelete=?",
                new String[]{typeName, String.valueOf(CateTableData.TRUE),String.valueOf(CateTableData.FALSE)}, null, null, "_id");
        while (cursor.moveToNext()) {
            payName = cursor.getString(0);
        }
        cursor.close();
        return payName;
    }

    /**
     * 根据付款类型获取PayModelData
     */
    public PayModelData findPayModeByPayType(String typeName) {
        return findDataByKey("payType", typeName);
    }

    @Override
    public HashMap<Long, PayModelData> getAllDataMapKeyId() {
        // Passes an isDelete=FALSE condition so the map keyed by _id holds only rows not marked
        // deleted.
        return getAllHashDataLongKey("_id", "_id", "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)});
    }

    public ArrayList<PayModelData> getAllSortedDataList() {
        ArrayList<PayModelData> payModelDatas = new ArrayList<>();
        //按照 cash , union , member_wallet , credit , wx , alipay 的顺序排在前面
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete=0", null, null, null,
                "payType = 'cash' desc, payType = 'union' desc, payType = 'member_wallet' desc, payType = 'credit' desc , payType = 'wx' desc, payType = 'alipay' desc");
        // Each "payType = 'x' desc" term in the ORDER BY is 1 or 0, so rows matching an earlier
        // term sort first; a 'wx' row scores 0 on cash through credit and 1 on wx, landing after
        // credit rows and before alipay, and other types follow with no set order among them.
        while (cursor.moveToNext()) {
            payModelDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return payModelDatas;
    }
}
