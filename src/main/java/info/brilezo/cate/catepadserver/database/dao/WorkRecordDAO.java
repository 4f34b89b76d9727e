/*
 * Maps shift handover records in the eat_work_record table to WorkRecordData objects and back, and
 * offers the queries the server uses over them. getDataFromCursor reads each column through
 * CursorData and createContentValues writes the same column names, and both finish with the
 * base-class hooks getEnd and createEnd. Each finder queries the inherited reader, maps matching
 * rows with getDataFromCursor and closes the cursor before returning. Single-record finders return
 * null when nothing matches, and list finders return an empty list. Rows are told apart by
 * offDutyFrom ("server_pad" or "client_phone"), and "last" or "nearest" is judged by _id order.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;

/**
 * Column names are plain string literals repeated in the reader, the writer and the queries, so
 * renaming a column means changing every copy by hand.
 */
public class WorkRecordDAO extends CateDAO<WorkRecordData> {
    public static final String TABLE_NAME = "eat_work_record";

    public WorkRecordDAO(MainApplication application) {
        // The table name goes to the base class and is also used directly by the queries below;
        // the two numeric arguments are passed on to CateDAO unchanged.
        super(TABLE_NAME, application, 2008, 2217);
    }

    @Override
    protected WorkRecordData getDataFromCursor(Cursor cursor) {
        WorkRecordData workRecordData = new WorkRecordData();
        CursorData cursorData = new CursorData(cursor);
        workRecordData.setHandoverStatus(cursorData.getCursorInt("handoverStatus"));
        workRecordData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        workRecordData.setUserId(cursorData.getCursorLong("userId"));
        workRecordData.setHandoverUserId(cursorData.getCursorLong("handoverUserId"));
        workRecordData.setUsername(cursorData.getCursorString("username"));
        workRecordData.setHandoverUsername(cursorData.getCursorString("handoverUsername"));
        workRecordData.setStartTime(cursorData.getCursorString("startTime"));
        workRecordData.setEndTime(cursorData.getCursorString("endTime"));
        workRecordData.setOrderAmount(cursorData.getCursorString("orderAmount"));
        workRecordData.setTradeAmount(cursorData.getCursorString("tradeAmount"));
        workRecordData.setCouponAmount(cursorData.getCursorString("couponAmount"));
        workRecordData.setZeroAmount(cursorData.getCursorString("zeroAmount"));
        workRecordData.setCashAmount(cursorData.getCursorString("cashAmount"));
        workRecordData.setCreditAmount(cursorData.getCursorString("creditAmount"));
        workRecordData.setUnionAmount(cursorData.getCursorString("unionAmount"));
        workRecordData.setWxpayAmount(cursorData.getCursorString("wxpayAmount"));
        workRecordData.setThirdCashAmount(cursorData.getCursorString("thirdCashAmount"));
        workRecordData.setThirdOnlineAmount(cursorData.getCursorString("thirdOnlineAmount"));
        workRecordData.setBackupAmount(cursorData.getCursorString("backupAmount"));
        workRecordData.setHandInAmount(cursorData.getCursorString("handInAmount"));
        workRecordData.setOperatingExpenses(cursorData.getCursorString("operatingExpenses"));
        workRecordData.setErrorAmount(cursorData.getCursorString("errorAmount"));
        workRecordData.setRemark(cursorData.getCursorString("remark"));
        workRecordData.setMemberAmount(cursorData.getCursorString("memberAmount"));
        // The column is "walletAmount" while the setter says MemberWallet, and likewise
        // "pointAmount" below; keep these two in step with the puts in createContentValues.
        workRecordData.setMemberWalletAmount(cursorData.getCursorString("walletAmount"));
        workRecordData.setMemberPointAmount(cursorData.getCursorString("pointAmount"));
        workRecordData.setEscapeAmount(cursorData.getCursorString("escapeAmount"));
        workRecordData.setCancelAmount(cursorData.getCursorString("cancelAmount"));
        workRecordData.setEatIncome(cursorData.getCursorString("eatIncome"));
        workRecordData.setRechargeIncome(cursorData.getCursorString("rechargeIncome"));
        workRecordData.setCreditBack(cursorData.getCursorString("creditBack"));
        workRecordData.setEatWaitAmount(cursorData.getCursorString("eatWaitAmount"));
        workRecordData.setOtherWaitAmount(cursorData.getCursorString("otherWaitAmount"));
        workRecordData.setRechargeCashAmount(cursorData.getCursorString("rechargeCashAmount"));
        workRecordData.setRechargeUnionAmount(cursorData.getCursorString("rechargeUnionAmount"));
        workRecordData.setRechargeWxpayAmount(cursorData.getCursorString("rechargeWxpayAmount"));
        workRecordData.setRechargeOtherAmount(cursorData.getCursorString("rechargeOtherAmount"));
        workRecordData.setCreditCashAmount(cursorData.getCursorString("creditCashAmount"));
        workRecordData.setCreditUnionAmount(cursorData.getCursorString("creditUnionAmount"));
        workRecordData.setCreditWxpayAmount(cursorData.getCursorString("creditWxpayAmount"));
        workRecordData.setCreditOtherAmount(cursorData.getCursorString("creditOtherAmount"));
        workRecordData.setCreditAliAmount(cursorData.getCursorString("creditAliAmount"));
        workRecordData.setOffDutyFrom(cursorData.getCursorString("offDutyFrom"));
        workRecordData.setEatInCashAmount(cursorData.getCursorString("eatInCashAmount"));
        workRecordData.setTakeOutCashAmount(cursorData.getCursorString("takeOutCashAmount"));
        workRecordData.setSelfTakeCashAmount(cursorData.getCursorString("selfTakeCashAmount"));
        workRecordData.setBookCashAmount(cursorData.getCursorString("bookCashAmount"));
        workRecordData.setCreditBackCashAmount(cursorData.getCursorString("creditBackCashAmount"));
        // getEnd fills the fields the base class owns from the same CursorData, so it must run
        // before the object is returned.
        getEnd(workRecordData, cursorData);
        return workRecordData;
    }

    @Override
    protected ContentValues createContentValues(WorkRecordData workRecordData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("handoverStatus", workRecordData.getHandoverStatus());
        contentValues.put("subbranchId", workRecordData.getSubbranchId());
        contentValues.put("userId", workRecordData.getUserId());
        contentValues.put("handoverUserId", workRecordData.getHandoverUserId());
        contentValues.put("username", workRecordData.getUsername());
        contentValues.put("handoverUsername", workRecordData.getHandoverUsername());
        contentValues.put("startTime", workRecordData.getStartTime());
        contentValues.put("endTime", workRecordData.getEndTime());
        contentValues.put("orderAmount", workRecordData.getOrderAmount());
        contentValues.put("tradeAmount", workRecordData.getTradeAmount());
        contentValues.put("couponAmount", workRecordData.getCouponAmount());
        contentValues.put("zeroAmount", workRecordData.getZeroAmount());
        contentValues.put("cashAmount", workRecordData.getCashAmount());
        contentValues.put("creditAmount", workRecordData.getCreditAmount());
        contentValues.put("unionAmount", workRecordData.getUnionAmount());
        contentValues.put("wxpayAmount", workRecordData.getWxpayAmount());
        contentValues.put("thirdCashAmount", workRecordData.getThirdCashAmount());
        contentValues.put("thirdOnlineAmount", workRecordData.getThirdOnlineAmount());
        contentValues.put("backupAmount", workRecordData.getBackupAmount());
        contentValues.put("handInAmount", workRecordData.getHandInAmount());
        contentValues.put("operatingExpenses", workRecordData.getOperatingExpenses());
        contentValues.put("errorAmount", workRecordData.getErrorAmount());
        contentValues.put("remark", workRecordData.getRemark());
        contentValues.put("memberAmount", workRecordData.getMemberAmount());
        contentValues.put("walletAmount", workRecordData.getMemberWalletAmount());
        contentValues.put("pointAmount", workRecordData.getMemberPointAmount());
        contentValues.put("escapeAmount", workRecordData.getEscapeAmount());
        contentValues.put("cancelAmount", workRecordData.getCancelAmount());
        contentValues.put("eatIncome", workRecordData.getEatIncome());
        contentValues.put("rechargeIncome", workRecordData.getRechargeIncome());
        contentValues.put("creditBack", workRecordData.getCreditBack());
        contentValues.put("eatWaitAmount", workRecordData.getEatWaitAmount());
        contentValues.put("otherWaitAmount", workRecordData.getOtherWaitAmount());
        contentValues.put("rechargeCashAmount", workRecordData.getRechargeCashAmount());
        contentValues.put("rechargeUnionAmount", workRecordData.getRechargeUnionAmount());
        contentValues.put("rechargeWxpayAmount", workRecordData.getRechargeWxpayAmount());
        contentValues.put("rechargeOtherAmount", workRecordData.getRechargeOtherAmount());
        contentValues.put("creditCashAmount", workRecordData.getCreditCashAmount());
        contentValues.put("creditUnionAmount", workRecordData.getCreditUnionAmount());
        contentValues.put("creditWxpayAmount", workRecordData.getCreditWxpayAmount());
        contentValues.put("creditOtherAmount", workRecordData.getCreditOtherAmount());
        contentValues.put("creditAliAmount", workRecordData.getCreditAliAmount());
        contentValues.put("offDutyFrom", workRecordData.getOffDutyFrom());
        contentValues.put("eatInCashAmount", workRecordData.getEatInCashAmount());
        contentValues.put("takeOutCashAmount", workRecordData.getTakeOutCashAmount());
        contentValues.put("selfTakeCashAmount", workRecordData.getSelfTakeCashAmount());
        contentValues.put("bookCashAmount", workRecordData.getBookCashAmount());
        contentValues.put("creditBackCashAmount", workRecordData.getCreditBackCashAmount());
        // createEnd adds the base-class columns, so rows written without it would lack them.
        createEnd(workRecordData, contentValues);
        return contentValues;
    }

    public WorkRecordData findServerPadLastData() {
        WorkRecordData workRecordData = null;
        // The "limit 0,1" is appended inside the orderBy argument, which SQLite accepts because it
        // follows the ORDER BY text: offset 0, one row, highest _id first. Unlike
        // manyBoxFindTheLastPadData this does not filter on isDelete.
        Cursor cursor = reader.query(TABLE_NAME, null, "offDutyFrom = ?", new String[]{"server_pad"}, null, null, "_id desc limit 0,1");
        // On a fresh cursor moveToNext moves to the first row and returns false when the result is
        // empty, leaving the result null.
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    public WorkRecordData findClientPadLastData(long userId) {
        WorkRecordData workRecordData = null;
        // Despite the method name, the match is on "client_phone" rows for the given user that are
        // not deleted, newest _id first.
        Cursor cursor = reader.query(TABLE_NAME, null, "offDutyFrom = ? and userId = ? and isDelete = ?",
                new String[]{"client_phone",
                        String.valueOf(userId),
                        String.valueOf(CateTableData.FALSE)}, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    // handoverStatus 1: not yet off duty
    public ArrayList<WorkRecordData> findDataListNotOffDuty() {
        // findDataListByKey is inherited; the status is bound as the text "1".
        return findDataListByKey("handoverStatus", String.valueOf(1));
    }

    public WorkRecordData findLastDataByUserId(long userId) {
        WorkRecordData workRecordData = null;
        // No offDutyFrom or isDelete filter, so the newest row of any kind for this user is
        // returned.
        Cursor cursor = reader.query(TABLE_NAME, null, "userId=?", new String[]{String.valueOf(userId)}, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    //查找该员工在此id之前（previous）或之后离它最近的记录
    public WorkRecordData findDataByUserIdBeside(long userId, long id, boolean previous) {
        WorkRecordData workRecordData = null;
        // Both bounds are strict, so the row with the given id is never returned. For example,
        // with rows 40, 50 and 60 for the user and id 50, previous=true sorts _id<50 descending
        // and gives 40, while previous=false sorts _id>50 ascending and gives 60.
        Cursor cursor = reader.query(TABLE_NAME, null, previous ? "userId=? and _id<?" : "userId=? and _id>?",
                new String[]{String.valueOf(userId), String.valueOf(id)}, null, null, previous ? "_id desc limit 0,1" : "_id limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }


    //查找所有员工结班记录中除去当前id的这一段时间内的记录
    public ArrayList<WorkRecordData> findAllDatasByTimeExceptedId(String startTime, String endTime, long exceptedId) {
        ArrayList<WorkRecordData> workRecordDatas = new ArrayList<>();
        // Both bounds are inclusive, and the times are compared as text, so results are
        // chronological only when every value uses the same fixed-width format. Results come
        // oldest first by _id.
        Cursor cursor = reader.query(TABLE_NAME, null, " endTime >= ? and endTime <= ? and _id != ?",
                new String[]{startTime, endTime, String.valueOf(exceptedId)}, null, null, "_id");
        while (cursor.moveToNext()) {
            workRecordDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return workRecordDatas;
    }

    //查找某一天内所有员工的workrecord
    public ArrayList<WorkRecordData> findAllDatasByDate(String nowDate) {
        ArrayList<WorkRecordData> workRecordDatas = new ArrayList<>();
        // SQLite's datetime turns nowDate into midnight of that day and, with '+1 day', into the
        // next midnight, so a record ending exactly at the following midnight is included. Rows
        // whose handoverUserId is 0 are left out, and the newest come first.
        Cursor cursor = reader.query(TABLE_NAME, null, "endTime >= datetime(?, 'start of day') and endTime <= datetime(?, '+1 day', 'start of day') and handoverUserId !=?",
                new String[]{nowDate, nowDate, "0"}, null, null, "_id desc");
        while (cursor.moveToNext()) {
            workRecordDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return workRecordDatas;
    }

    //查找某一结次内所有员工记录
    public ArrayList<WorkRecordData> findAllDatasByDate(String startTime, String endTime) {
        ArrayList<WorkRecordData> workRecordDatas = new ArrayList<>();
        // A row matches when it started at or after startTime and either ended inside the range or
        // has an endTime equal to the fixed literal bound as the second argument. That literal
        // must match the stored text exactly for the first branch to apply.
        Cursor cursor = reader.query(TABLE_NAME, null, "startTime >= ? and (endTime = ? or " +
                        "(endTime >= ? and endTime <= ?)" +
                        ") ",
                new String[]{startTime, "2010-01-01 08:00:00", startTime, endTime}, null, null, "_id desc");
        while (cursor.moveToNext()) {
            workRecordDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return workRecordDatas;
    }

    public WorkRecordData findPadDataByTime(String startTime, String endTime) {
        WorkRecordData workRecordData = null;
        // With no orderBy, which matching row comes first is left to SQLite, and only that row is
        // returned. Unlike the other finders, isDelete is compared to an inline 0 rather than a
        // bound CateTableData.FALSE.
        Cursor cursor = reader.query(TABLE_NAME, null,
                "startTime >= ? and startTime <= ? and " +
                        "offDutyFrom = ? and isDelete = 0",
                new String[]{startTime, endTime, "server_pad"}, null, null, null);
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    //查找某一结次内除当前记录外的所有workrecord
    public ArrayList<WorkRecordData> findAllDatasByDateButNotThis(String startTime, String endTime, long notThisId) {
        ArrayList<WorkRecordData> workRecordDatas = new ArrayList<>();
        // Same filter as findAllDatasByTimeExceptedId, but the results come newest first.
        Cursor cursor = reader.query(TABLE_NAME, null, " endTime >= ? and endTime <= ? and _id <> ?",
                new String[]{startTime, endTime, String.valueOf(notThisId)}, null, null, "_id desc");
        while (cursor.moveToNext()) {
            workRecordDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return workRecordDatas;
    }

    ////查询某一结次除去Pad登录记录外的所有用户登录记录
    public ArrayList<WorkRecordData> findAllByDateButPad(String startTime, String endTime) {
        ArrayList<WorkRecordData> workRecordDatas = new ArrayList<>();
        // Filters on startTime rather than endTime and keeps only non-deleted "client_phone" rows.
        // There is no ordering, so callers should not rely on row order.
        Cursor cursor = reader.query(TABLE_NAME, null,
                " startTime >= ? and startTime <= ? and " +
                        "offDutyFrom = ? and isDelete = ?",
                new String[]{startTime, endTime, "client_phone", String.valueOf(CateTableData.FALSE)},
                null, null, null);
        while (cursor.moveToNext()) {
            workRecordDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return workRecordDatas;
    }

    ////查询某段时间内最后一条pad登录记录
    public WorkRecordData findServerPadLastDataByTime(String startTime, String endTime) {
        WorkRecordData workRecordData = null;
        // Selects by endTime within the inclusive range and does not check isDelete; returns the
        // newest matching "server_pad" row.
        Cursor cursor = reader.query(TABLE_NAME, null, "offDutyFrom = ? and endTime >=? and endTime <=?",
                new String[]{"server_pad", startTime, endTime}, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    //多设备使用 查找在此id之前的离他最近的pad登录记录
    public WorkRecordData manyBoxFindPreviousPadData(long exceptedId) {
        WorkRecordData workRecordData = null;
        // Only non-deleted "server_pad" rows below the given id count. For example, with such rows
        // at ids 3, 7 and 9 and exceptedId 7, this returns row 3.
        Cursor cursor = reader.query(TABLE_NAME, null, "offDutyFrom = ? and _id < ? and isDelete = ?",
                new String[]{"server_pad", String.valueOf(exceptedId), String.valueOf(CateTableData.FALSE)}, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    //查找比此id大的 离它最近的pad登录记录
    public WorkRecordData manyBoxFindNextPadData(long exceptedId) {
        WorkRecordData workRecordData = null;
        // Mirror of the previous lookup with ascending order: in the same example exceptedId 7
        // gives row 9, and a null result means no later pad record exists.
        Cursor cursor = reader.query(TABLE_NAME, null, "offDutyFrom = ? and _id > ? and isDelete = ?",
                new String[]{"server_pad", String.valueOf(exceptedId), String.valueOf(CateTableData.FALSE)}, null, null, "_id limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }

    //多设备使用 查找pad登录记录中最后一条记录
    public WorkRecordData manyBoxFindTheLastPadData() {
        WorkRecordData workRecordData = null;
        // Like findServerPadLastData, but deleted rows are skipped, so the two can return
        // different records.
        Cursor cursor = reader.query(TABLE_NAME, null, "offDutyFrom = ? and isDelete = ? ",
                new String[]{"server_pad", String.valueOf(CateTableData.FALSE)}, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            workRecordData = getDataFromCursor(cursor);
        }
        cursor.close();
        return workRecordData;
    }
}
