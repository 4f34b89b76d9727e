/*
 * Reads and writes credit_record rows, which link a branch, a credit user and a trade to a record
 * type, an amount stored as a string, and a paid flag. findDataByTradeId returns the first
 * non-deleted record for a trade, or null. findDataByUserId lists a user's non-deleted records
 * newest first, 20 per page. It fills each record with that trade's order detail rows, deleted
 * ones included, taken from the application's OrderTradeDetailDAO.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;

import java.util.ArrayList;

public class CreditRecordDAO extends CateDAO<CreditRecordData> {

    public static final String TABLE_NAME = "credit_record";

    //构造
    public CreditRecordDAO(MainApplication application) {

        // Unlike the chat DAOs, this one passes two extra arguments, 2026 and -1, to the base
        // constructor.
        super(TABLE_NAME, application, 2026, -1);
    }

    @Override
    protected CreditRecordData getDataFromCursor(Cursor cursor) {

        CreditRecordData data = new CreditRecordData();


        CursorData cursorData = new CursorData(cursor);

        data.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        data.setCreditUserId(cursorData.getCursorLong("creditUserId"));
        data.setTradeId(cursorData.getCursorLong("tradeId"));
        data.setRecordType(cursorData.getCursorInt("recordType"));
        // amount is read and written as text, not as a number.
        data.setAmount(cursorData.getCursorString("amount"));
        data.setIsPay(cursorData.getCursorInt("isPay"));

        //固定最后一个
        getEnd(data, cursorData);

        return data;
    }

    //字段转化成ContentValues
    @Override
    protected ContentValues createContentValues(CreditRecordData data) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("subbranchId", data.getSubbranchId());
        contentValues.put("creditUserId", data.getCreditUserId());
        contentValues.put("tradeId", data.getTradeId());
        contentValues.put("recordType", data.getRecordType());
        contentValues.put("amount", data.getAmount());
        contentValues.put("isPay", data.getIsPay());

        //固定最后一个
        createEnd(data, contentValues);

        return contentValues;
    }

    public CreditRecordData findDataByTradeId(long tradeId) {

        CreditRecordData creditRecordData = null;

        Cursor cursor = reader.query(TABLE_NAME, null, "tradeId = ? and isDelete = 0", new String[]{String.valueOf(tradeId)}, null, null, null);

        // Only the first matching row is used even if several share the trade id.
        if (cursor.moveToNext()) {

            creditRecordData = getDataFromCursor(cursor);
        }

        cursor.close();

        return creditRecordData;
    }

    public ArrayList<CreditRecordData> findDataByUserId(long userId, int page) {

        // Offsets are page-based from 1. Page 1 gives " limit 0,20" and page 3 gives " limit
        // 40,20".
        String limitCause = String.format(" limit %s,20", (page - 1) * 20);

        // Page -1 clears the limit and returns every record.
        if (page == -1) {

            limitCause = "";
        }

        ArrayList<CreditRecordData> creditRecordData = new ArrayList<>();

        // The limit clause is appended to the orderBy string, so it follows "createTime desc" in
        // the generated SQL.
        Cursor cursor = reader.query(TABLE_NAME, null, "creditUserId = ? and isDelete = 0", new String[]{String.valueOf(userId)}, null, null, "createTime desc" + limitCause);

        while (cursor.moveToNext()) {

            CreditRecordData recordData = getDataFromCursor(cursor);


            // Each record causes one extra detail query, so a full page runs up to 21 queries.
            recordData.setOrderTradeDetailDatas(application.getOrderTradeDetailDAO().findDataByTradeIdContainDelete(recordData.getTradeId()));

            creditRecordData.add(recordData);
        }

        cursor.close();

        return creditRecordData;
    }
}
