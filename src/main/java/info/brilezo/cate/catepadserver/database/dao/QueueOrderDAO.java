/*
 * Maps queue-order rows of the "queue_order" table to QueueOrderData objects and back, and runs
 * the queries the queue screens use. getDataFromCursor and createContentValues are the two halves
 * of one mapping, so a column must be added to both. Most lookups are limited to today, by
 * comparing createTime with SQLite's datetime(?, 'start of day') applied to the current timestamp
 * from FrameUtilDate. All queries go through the inherited reader and skip rows whose isDelete
 * flag is set.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.data.QueueStatisticData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on CateDAO for the shared reader, tableName and the cursor-to-list helper; each method
 * here builds one query and closes the cursor it opens.
 */
public class QueueOrderDAO extends CateDAO<QueueOrderData> {
    public final static String TABLE_NAME = "queue_order";

    /**
     * Hands the table name to the base class, so the inherited tableName equals TABLE_NAME.
     */
    public QueueOrderDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, 2017, 2223);
    }

    @Override
    protected QueueOrderData getDataFromCursor(Cursor cursor) {
        QueueOrderData queueOrderData = new QueueOrderData();
        CursorData cursorData = new CursorData(cursor);
        queueOrderData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        queueOrderData.setMemberId(cursorData.getCursorLong("memberId"));
        queueOrderData.setTableType(cursorData.getCursorString("tableType"));
        queueOrderData.setPhone(cursorData.getCursorString("phone"));
        queueOrderData.setPeopleCount(cursorData.getCursorInt("peopleCount"));
        queueOrderData.setCodePrefix(cursorData.getCursorString("codePrefix"));
        queueOrderData.setCode(cursorData.getCursorInt("code"));
        queueOrderData.setFromType(cursorData.getCursorInt("fromType"));
        queueOrderData.setStatus(cursorData.getCursorInt("status"));
        queueOrderData.setIsSendWxMessage(cursorData.getCursorInt("isSendWxMessage"));
        queueOrderData.setIsSendSmsMessage(cursorData.getCursorInt("isSendSmsMessage"));
        queueOrderData.setSendErrorType(cursorData.getCursorInt("sendErrorType"));
        getEnd(queueOrderData, cursorData);
        return queueOrderData;
    }

    @Override
    protected ContentValues createContentValues(QueueOrderData queueOrderData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("subbranchId", queueOrderData.getSubbranchId());
        contentValues.put("memberId", queueOrderData.getMemberId());
        contentValues.put("tableType", queueOrderData.getTableType());
        contentValues.put("phone", queueOrderData.getPhone());
        contentValues.put("peopleCount", queueOrderData.getPeopleCount());
        contentValues.put("codePrefix", queueOrderData.getCodePrefix());
        contentValues.put("code", queueOrderData.getCode());
        contentValues.put("fromType", queueOrderData.getFromType());
        contentValues.put("status", queueOrderData.getStatus());
        contentValues.put("isSendWxMessage", queueOrderData.getIsSendWxMessage());
        contentValues.put("isSendSmsMessage", queueOrderData.getIsSendSmsMessage());
        contentValues.put("sendErrorType", queueOrderData.getSendErrorType());
        createEnd(queueOrderData, contentValues);
        return contentValues;
    }

    /**
     * Returns phone values in _id order with duplicates kept, so a phone that queued twice appears
     * twice; no status or date filter applies.
     */
    public ArrayList<String> getAllPhone() {
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"phone"},
                "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)},
                null, null, "_id");
        ArrayList<String> phones = new ArrayList<>();
        while (cursor.moveToNext()) {
            phones.add(cursor.getString(0));
        }
        cursor.close();
        return phones;
    }

    /**
     * Today's rows of one exact table type whose status is 1 or 3, highest code first.
     */
    public ArrayList<QueueOrderData> getDataByTableType(String tableType) {

        ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();
        // datetime(now, 'start of day') yields midnight as 'yyyy-MM-dd 00:00:00', and the
        // comparison with createTime is textual, so createTime must use the same format; the
        // strict '>' also leaves out a row stamped exactly at midnight.
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? AND tableType = ? AND (status = ? OR status = ?) " +
                        "AND createTime > datetime(?, 'start of day')",
                new String[]{String.valueOf(CateTableData.FALSE),
                        tableType,
                        String.valueOf(1),
                        String.valueOf(3),
                        String.valueOf(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
                },
                null, null, "code desc");
        while (cursor.moveToNext()) {
            queueOrderDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return queueOrderDatas;
    }

    /**
     * Substring match on code with the same status 1 or 3 and today filters; for "12" the pattern
     * "%12%" matches codes 12, 112 and 120, and a % or _ in the input acts as a wildcard.
     */
    public ArrayList<QueueOrderData> getDataByOrderCode(String number) {
        ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? AND code LIKE ? AND (status = ? OR status = ?) " +
                        "AND createTime > datetime(?, 'start of day')",
                new String[]{String.valueOf(CateTableData.FALSE),
                        "%" + number + "%",
                        String.valueOf(1),
                        String.valueOf(3),
                        String.valueOf(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
                },
                null, null, "_id");
        while (cursor.moveToNext()) {
            queueOrderDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return queueOrderDatas;
    }

    /**
     * Same code search as getDataByOrderCode but without the status filter, so rows of every
     * status created today are returned.
     */
    public ArrayList<QueueOrderData> findDataByOrderCode(String number) {
        ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? AND code LIKE ? AND createTime > datetime(?, 'start of day')",
                new String[]{String.valueOf(CateTableData.FALSE),
                        "%" + number + "%",
                        String.valueOf(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
                },
                null, null, "_id");
        while (cursor.moveToNext()) {
            queueOrderDatas.add(getDataFromCursor(cursor));
        }

        cursor.close();
        return queueOrderDatas;
    }

    /**
     * Partial phone search for today limited to status 1 or 3; "138" matches any phone containing
     * those three digits in a row.
     */
    public ArrayList<QueueOrderData> getDataByPhone(String phone) {
        ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();

        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? AND phone LIKE ? AND (status = ? OR status = ?) " +
                        "AND createTime > datetime(?, 'start of day')",
                new String[]{String.valueOf(CateTableData.FALSE),
                        "%" + phone + "%",
                        String.valueOf(1),
                        String.valueOf(3),
                        String.valueOf(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
                },
                null, null, "_id");
        while (cursor.moveToNext()) {
            queueOrderDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();

        return queueOrderDatas;
    }

    /**
     * Same phone search without the status filter.
     */
    public ArrayList<QueueOrderData> findDataByPhone(String phone) {
        ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();

        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? AND phone LIKE ? AND createTime > datetime(?, 'start of day')",
                new String[]{String.valueOf(CateTableData.FALSE),
                        "%" + phone + "%",
                        String.valueOf(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
                },
                null, null, "_id");
        while (cursor.moveToNext()) {
            queueOrderDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return queueOrderDatas;
    }

    /**
     * Overrides the base listing to hide deleted rows and return the newest createTime first.
     */
    @Override
    public ArrayList<QueueOrderData> getAllDataList() {
        Cursor cursor = reader.query(tableName, null,
                "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)}, null, null,
                "createTime desc");
        return getDataListFromCursor(cursor);
    }

    /**
     * Groups every non-deleted order by calendar day and lets each QueueStatisticData accumulate
     * its own orders.
     */
    public ArrayList<QueueStatisticData> statisticData() {
        HashMap<String, QueueStatisticData> queueStatisticDataHashMap = new HashMap<>();

        for (QueueOrderData queueOrderData : getAllDataList()) {
            // For a "yyyy-MM-dd HH:mm:ss" value the first 11 characters are the date plus the
            // separating space, which becomes the map key; a createTime shorter than 11 characters
            // throws StringIndexOutOfBoundsException.
            String dateStr = queueOrderData.getCreateTime().trim().substring(0, 11);
            if (!queueStatisticDataHashMap.containsKey(dateStr)) {
                queueStatisticDataHashMap.put(dateStr, new QueueStatisticData(dateStr));
            }
            queueStatisticDataHashMap.get(dateStr).statistic(queueOrderData);
        }

        // HashMap iteration order is unspecified, so the days come back unsorted even though
        // getAllDataList returns them newest first.
        return new ArrayList<>(queueStatisticDataHashMap.values());
    }

    /**
     * tableType is passed to LIKE with no added wildcards, so it matches whole values only,
     * ignoring ASCII case in SQLite's default LIKE, unless the argument itself contains % or _;
     * results are today's rows ordered by code ascending.
     */
    public ArrayList<QueueOrderData> findDataByTableType(String tableType) {
        Cursor cursor = reader.query(TABLE_NAME, null,
                "tableType like ? and isDelete=? and createTime > datetime(?, 'start of day')",
                new String[]{tableType,
                        String.valueOf(CateTableData.FALSE),
                        FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss")},
                null, null, "code");
        ArrayList<QueueOrderData> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            QueueOrderData data = getDataFromCursor(cursor);
            datas.add(data);
        }
        cursor.close();
        return datas;
    }

    /*
    * 根据时间段查询数据
    * */
    public ArrayList<QueueOrderData> findDataByTimePeriod(String startTime, String endTime) {
        // Both bounds are inclusive and compared as text, so startTime and endTime must be in the
        // same format as createTime; deleted rows are excluded through the literal isDelete = 0.
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete = 0 and createTime >= ? and createTime <= ?",
                new String[]{startTime, endTime},
                null, null, "code");
        ArrayList<QueueOrderData> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            QueueOrderData data = getDataFromCursor(cursor);
            datas.add(data);
        }
        cursor.close();
        return datas;
    }

    /**
     * All of today's rows in insertion (_id) order, of any status.
     */
    public ArrayList<QueueOrderData> findTodayData() {
        Cursor cursor = reader.query(TABLE_NAME, null,
                "isDelete=? and createTime > datetime(?, 'start of day')",
                new String[]{String.valueOf(CateTableData.FALSE),
                        FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss")},
                null, null, "_id");
        ArrayList<QueueOrderData> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            QueueOrderData data = getDataFromCursor(cursor);
            datas.add(data);
        }
        cursor.close();
        return datas;
    }

    /**
     * 统计指定日期当天该桌型的排队单数
     */
    public int findEatingCount(String tableType, String date) {
        // Counts rows by stepping through the cursor rather than asking for getCount; the result
        // is the same number.
        int count = 0;
        // The window is strictly between midnight of date and midnight of the next day, so date
        // can be any string SQLite datetime accepts, such as "yyyy-MM-dd" or a full timestamp.
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "tableType = ? and isDelete=? and createTime > datetime(?, 'start of day') "
                        + "and createTime < datetime(?, 'start of day', '+1 day')",
                new String[]{tableType, String.valueOf(CateTableData.FALSE), date, date},
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        return count;
    }

    /**
     * Counts rows with status 1 and the same codePrefix created after today's midnight and
     * strictly before now; now supplies both the day start and the upper bound.
     */
    public int findWaitCount(String now, String codePrefix) {
        Cursor cursor = reader.query(TABLE_NAME,
                null,
                "createTime > datetime(?, 'start of day') and createTime < ? and isDelete=? and "
                        + "status = ? and codePrefix = ?",
                new String[]{now, now, String.valueOf(CateTableData.FALSE), String.valueOf(1), codePrefix},
                null,
                null,
                null);
        // getCount gives the row total directly, without moving through the rows.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts every non-deleted row with this codePrefix created since midnight of now's day,
     * whatever its status; an empty result yields 0.
     */
    public int findOrderCountToday(String now, String codePrefix) {
        Cursor cursor = reader.query(TABLE_NAME, null,
                "createTime > datetime(?, 'start of day') and isDelete= ? and codePrefix = ?",
                new String[]{now, String.valueOf(CateTableData.FALSE), codePrefix},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
