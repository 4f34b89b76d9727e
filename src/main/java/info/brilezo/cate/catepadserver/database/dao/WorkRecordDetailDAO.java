/*
 * Maps rows of the eat_work_record_detail table to WorkRecordDetailData objects and back, and
 * lists the detail rows filed under one workRecordId. Each row holds a workRecordId, a moduleKey
 * and a set of amount columns handled as strings. The two overrides are the CateDAO hooks for
 * reading a cursor row and for building ContentValues. The single finder queries through the
 * inherited reader and closes its cursor before returning.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;

import java.util.ArrayList;

public class WorkRecordDetailDAO extends CateDAO<WorkRecordDetailData> {
    public static final String TABLE_NAME = "eat_work_record_detail";

    public WorkRecordDetailDAO(MainApplication application) {
        super(TABLE_NAME, application, 2020, 2226);
    }

    /**
     * Reads the row at the cursor's current position, so the caller moves the cursor first. Column
     * keys must stay identical to those in createContentValues, including the mixed-case
     * wxPayAmount, so each value written can be read back.
     */
    @Override
    protected WorkRecordDetailData getDataFromCursor(Cursor cursor) {
        WorkRecordDetailData workRecordDetailData = new WorkRecordDetailData();
        CursorData cursorData = new CursorData(cursor);
        workRecordDetailData.setWorkRecordId(cursorData.getCursorLong("workRecordId"));
        workRecordDetailData.setModuleKey(cursorData.getCursorString("moduleKey"));
        workRecordDetailData.setCashAmount(cursorData.getCursorString("cashAmount"));
        workRecordDetailData.setUnionAmount(cursorData.getCursorString("unionAmount"));
        workRecordDetailData.setFreeAmount(cursorData.getCursorString("freeAmount"));
        workRecordDetailData.setMemberAmount(cursorData.getCursorString("memberAmount"));
        workRecordDetailData.setCreditAmount(cursorData.getCursorString("creditAmount"));
        workRecordDetailData.setWxPayAmount(cursorData.getCursorString("wxPayAmount"));
        workRecordDetailData.setAlipayAmount(cursorData.getCursorString("alipayAmount"));
        workRecordDetailData.setOtherAmount(cursorData.getCursorString("otherAmount"));
        workRecordDetailData.setOrderAmount(cursorData.getCursorString("orderAmount"));
        workRecordDetailData.setIncomeAmount(cursorData.getCursorString("incomeAmount"));
        workRecordDetailData.setCouponAmount(cursorData.getCursorString("couponAmount"));
        workRecordDetailData.setZeroAmount(cursorData.getCursorString("zeroAmount"));
        workRecordDetailData.setCancelAmount(cursorData.getCursorString("cancelAmount"));
        getEnd(workRecordDetailData, cursorData);
        return workRecordDetailData;
    }

    /**
     * Keys are the column names read in getDataFromCursor. Table-specific columns go in first and
     * createEnd is called last on the same ContentValues.
     */
    @Override
    protected ContentValues createContentValues(WorkRecordDetailData workRecordDetailData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("workRecordId", workRecordDetailData.getWorkRecordId());
        contentValues.put("moduleKey", workRecordDetailData.getModuleKey());
        contentValues.put("cashAmount", workRecordDetailData.getCashAmount());
        contentValues.put("unionAmount", workRecordDetailData.getUnionAmount());
        contentValues.put("freeAmount", workRecordDetailData.getFreeAmount());
        contentValues.put("memberAmount", workRecordDetailData.getMemberAmount());
        contentValues.put("creditAmount", workRecordDetailData.getCreditAmount());
        contentValues.put("wxPayAmount", workRecordDetailData.getWxPayAmount());
        contentValues.put("alipayAmount", workRecordDetailData.getAlipayAmount());
        contentValues.put("otherAmount", workRecordDetailData.getOtherAmount());
        contentValues.put("orderAmount", workRecordDetailData.getOrderAmount());
        contentValues.put("incomeAmount", workRecordDetailData.getIncomeAmount());
        contentValues.put("couponAmount", workRecordDetailData.getCouponAmount());
        contentValues.put("zeroAmount", workRecordDetailData.getZeroAmount());
        contentValues.put("cancelAmount", workRecordDetailData.getCancelAmount());
        createEnd(workRecordDetailData, contentValues);
        return contentValues;
    }

    public ArrayList<WorkRecordDetailData> findDatasByWorkRecordId(long id) {
        ArrayList<WorkRecordDetailData> workRecordDetailDatas = new ArrayList<>();
        // Returns the non-deleted details of one work record in ascending _id order. An id with no
        // details, or only deleted ones, yields an empty list rather than null.
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete = ? and workRecordId = ?",
                new String[]{String.valueOf(CateTableData.FALSE), String.valueOf(id)}, null, null, "_id");
        // Each moveToNext advances one row and returns false after the last, which ends the loop.
        while (cursor.moveToNext()) {
            workRecordDetailDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return workRecordDetailDatas;
    }

}
