/*
 * Maps log_confirm_pay_record rows to LogConfirmPayRecordData and back, adding no queries beyond
 * the CateDAO base. Each row ties a trade id, order id and user id to a payment amount, payment
 * type, user name and confirmation time.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.LogConfirmPayRecordData;

/**
 * 已操作支付
 */

public class LogConfirmPayRecordDAO extends CateDAO<LogConfirmPayRecordData> {
    public static final String TABLE_NAME = "log_confirm_pay_record";

    public LogConfirmPayRecordDAO(MainApplication mainApplication) {
        // Passes two numeric settings to CateDAO in the same form as CreditUserDAO; the base class
        // decides how they are used.
        super(TABLE_NAME, mainApplication, 2031, -1);
    }

    @Override
    protected LogConfirmPayRecordData getDataFromCursor(Cursor cur) {

        LogConfirmPayRecordData data = new LogConfirmPayRecordData();
        CursorData cd = new CursorData(cur);

        data.setTradeId(cd.getCursorLong("tradeId"));
        data.setOrderId(cd.getCursorLong("orderId"));
        data.setUserId(cd.getCursorLong("userId"));
        // payAmount and confirmTime are stored and read as strings, so no number or date parsing
        // happens in this class.
        data.setPayAmount(cd.getCursorString("payAmount"));
        data.setUsername(cd.getCursorString("username"));
        data.setPayType(cd.getCursorString("payType"));
        data.setConfirmTime(cd.getCursorString("confirmTime"));
        getEnd(data, cd);

        return data;
    }

    @Override
    protected ContentValues createContentValues(LogConfirmPayRecordData data) {
        ContentValues cv = new ContentValues();
        // These keys mirror the columns read in getDataFromCursor, with createEnd called last.
        cv.put("tradeId", data.getTradeId());
        cv.put("orderId", data.getOrderId());
        cv.put("userId", data.getUserId());
        cv.put("payAmount", data.getPayAmount());
        cv.put("username", data.getUsername());
        cv.put("payType", data.getPayType());
        cv.put("confirmTime", data.getConfirmTime());
        createEnd(data, cv);
        return cv;
    }
}
