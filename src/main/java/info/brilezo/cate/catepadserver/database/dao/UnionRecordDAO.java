/*
 * Maps union_record rows to UnionRecordData objects and back for the shared CateDAO base.
 * getDataFromCursor reads each column by name and createContentValues writes the same column
 * names, so the two must be changed together when a column is added or renamed. Each direction
 * ends by passing the object and its cursor wrapper or value set to the base class's getEnd or
 * createEnd. findDatasByStartTime runs its own query on the inherited reader and turns each row
 * into an object through getDataFromCursor.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.UnionRecordData;

import java.util.ArrayList;

public class UnionRecordDAO extends CateDAO<UnionRecordData> {

    public static final String TABLE_NAME = "union_record";

    public UnionRecordDAO(MainApplication application) {
        super(TABLE_NAME, application, 2029, 2235);
    }

    @Override
    protected UnionRecordData getDataFromCursor(Cursor cursor) {
        UnionRecordData data = new UnionRecordData();
        CursorData cd = new CursorData(cursor);

        data.setTradeNumber(cd.getCursorString("tradeNumber"));
        data.setTradeDetailNumber(cd.getCursorString("tradeDetailNumber"));
        data.setVoucher(cd.getCursorString("voucher"));
        data.setOldVoucher(cd.getCursorString("oldVoucher"));
        data.setResult(cd.getCursorString("result"));
        data.setPhoneType(cd.getCursorString("phoneType"));
        data.setOrderId(cd.getCursorLong("orderId"));
        // amount is stored as text and parsed back through FrameUtilBigDecimal, the reverse of the
        // toString write in createContentValues.
        data.setAmount(FrameUtilBigDecimal.getBigDecimal(cd.getCursorString("amount")));
        data.setIsPay(cd.getCursorInt("isPay"));
        data.setFromType(cd.getCursorString("fromType"));
        data.setPaidInfo(cd.getCursorString("paidInfo"));
        data.setPayType(cd.getCursorString("payType"));
        data.setSuccessResult(cd.getCursorString("successResult"));

        getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(UnionRecordData data) {
        ContentValues cv = new ContentValues();

        cv.put("tradeNumber", data.getTradeNumber());
        cv.put("tradeDetailNumber", data.getTradeDetailNumber());
        cv.put("voucher", data.getVoucher());
        cv.put("oldVoucher", data.getOldVoucher());
        cv.put("result", data.getResult());
        cv.put("phoneType", data.getPhoneType());
        cv.put("orderId", data.getOrderId());
        // getAmount must not return null here, because toString is called on it directly.
        cv.put("amount", data.getAmount().toString());
        cv.put("isPay", data.getIsPay());
        cv.put("fromType", data.getFromType());
        cv.put("paidInfo", data.getPaidInfo());
        cv.put("payType", data.getPayType());
        cv.put("successResult", data.getSuccessResult());

        createEnd(data, cv);
        return cv;
    }

    public ArrayList<UnionRecordData> findDatasByStartTime(String startTime) {
        ArrayList<UnionRecordData> datas = new ArrayList<>();
        // createTime > ? is strict, so a row whose createTime equals startTime is left out, and
        // rows with a non-zero isDelete are skipped. With no order clause, the rows come back in
        // whatever order the query yields them.
        Cursor cursor = reader.query(TABLE_NAME, null, "createTime > ? and isDelete = 0", new String[]{startTime}, null, null, null);
        while (cursor.moveToNext()) {
            datas.add(getDataFromCursor(cursor));

        }
        // The cursor is closed only after every row has been read, because getDataFromCursor reads
        // from it while the loop runs.
        cursor.close();
        return datas;
    }

}
