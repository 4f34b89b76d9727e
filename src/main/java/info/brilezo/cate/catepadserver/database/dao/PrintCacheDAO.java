/*
 * Persists print jobs in print_cache with their printer ip, content and a printed status, and
 * answers queries that list, group or count them by ip and status. printed holds 0 for pending, 1
 * for printed and 2 for missing, per the note on updatePrinted, and most queries add isDelete=0
 * and order by _id. addData inserts a row and then asks the print manager singleton to start
 * printing for that row's ip, so inserting is what triggers a print. updatePrinted and
 * updatePrintedFailure move a row between these states.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.drasatro.print.BrilezoPrintManager;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.PrintCacheData;
import info.brilezo.cate.catepadserver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintCacheDAO extends CateDAO<PrintCacheData> {

    public static final String TABLE_NAME = "print_cache";

    public PrintCacheDAO(MainApplication application) {
        super(TABLE_NAME, application);
    }

    @Override
    protected PrintCacheData getDataFromCursor(Cursor cursor) {
        PrintCacheData printCacheData = new PrintCacheData();
        CursorData cursorData = new CursorData(cursor);
        printCacheData.setActionName(cursorData.getCursorString("actionName"));
        printCacheData.setTypeName(cursorData.getCursorString("typeName"));
        printCacheData.setKey(cursorData.getCursorString("key"));
        printCacheData.setIp(cursorData.getCursorString("ip"));
        printCacheData.setContent(cursorData.getCursorString("content"));
        printCacheData.setTableName(cursorData.getCursorString("tableName"));
        printCacheData.setPrinterName(cursorData.getCursorString("printerName"));
        printCacheData.setPrinted(cursorData.getCursorInt("printed"));
        printCacheData.setOnlyOnce(cursorData.getCursorInt("onlyOnce"));
        getEnd(printCacheData, cursorData);
        return printCacheData;
    }

    @Override
    protected ContentValues createContentValues(PrintCacheData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("actionName", data.getActionName());
        contentValues.put("typeName", data.getTypeName());
        contentValues.put("key", data.getKey());
        contentValues.put("ip", data.getIp());
        contentValues.put("content", data.getContent());
        contentValues.put("tableName", data.getTableName());
        contentValues.put("printerName", data.getPrinterName());
        contentValues.put("printed", data.isPrinted());
        contentValues.put("onlyOnce", data.isOnlyOnce());
        createEnd(data, contentValues);
        return contentValues;
    }

    @Override
    public void createStartLong() {
        // The aggregate query returns one row, so setStart runs once with the largest _id of all
        // rows, deleted ones included; an empty table yields NULL in that row.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"max(_id)"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            setStart(cursor.getLong(0));
        }
        cursor.close();
    }

    public void setId(PrintCacheData data) {
        // Parses getIdTail as a long; a non-numeric tail throws NumberFormatException.
        data.set_id(Long.parseLong(getIdTail()));
    }

    @Override
    public void addData(PrintCacheData data) {
        // Stamps creation and update times before createContentValues reads the object, so the row
        // carries them.
        data.setCreateTime();
        data.setUpdateTime();
        // insert returns -1 on failure; the failure is reported through controlException with the
        // job serialized to JSON, but execution continues and printing is still started.
        long id = writer.insert(TABLE_NAME, "", createContentValues(data));
        if (id == -1) {
            CommonUtils.controlException(application,"打印数据插入数据库失败，具体插入数据详情：" + JSON.toJSONString(data),null);
        }
        // With a print manager instance, printing starts for this job's ip; without one, a toast
        // on the current activity says the printer is abnormal and should be checked.
        if(BrilezoPrintManager.getInstance() != null) {
            BrilezoPrintManager.getInstance().startPrint(data.getIp());
        }else{
            application.getCurrentActivity().getFrameToastData().reset().setTime(0).setMessage("打印机异常，请检查！");
            application.getCurrentActivity().showToast();
        }
    }

    /**
     * 获取已打印缓存，按ip分组
     */
    public HashMap<String, ArrayList<PrintCacheData>> getDataListHashByIpAndPrinted() {
        // Printed (printed=1), non-deleted jobs are read in _id order and grouped into lists keyed
        // by their ip value.
        Cursor cursor = reader.query(TABLE_NAME, null, "printed=1 and isDelete=0", null, null, null, "_id");
        return getHashMapListStringKeyFromCursor(cursor, "ip");
    }

    public HashMap<String, ArrayList<PrintCacheData>> getDataListHashByIpAndPrinting() {
        // Same grouping as above for pending jobs (printed=0).
        Cursor cursor = reader.query(TABLE_NAME, null, "printed=0 and isDelete=0", null, null, null, "_id");
        return getHashMapListStringKeyFromCursor(cursor, "ip");
    }

    public ArrayList<PrintCacheData> findPrintFailureCacheListByIp(String ip) {
        // Missing jobs (printed=2) for one ip, in _id order.
        Cursor cursor = reader.query(TABLE_NAME, null, "printed=2 and isDelete=0 and ip=?", new String[]{ip}, null, null, "_id");
        return getDataListFromCursor(cursor);
    }

    /**
     * 获取已打印价格单缓存
     */
    public ArrayList<PrintCacheData> findPrintedCacheListByIp(String ip) {
        Cursor cursor = reader.query(TABLE_NAME, null, "printed=1 and isDelete=0 and ip=?",
                new String[]{ip}, null, null, "_id");
        return getDataListFromCursor(cursor);
    }

    /**
     *  获取某个ip下所有已打印价格单的个数
     */
    public int findPrintedCountByIp(String ip) {
        int count = 0;
        // count(*) returns exactly one row, so the if reads it; the ORDER BY has no effect on a
        // single aggregate row.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                 "printed=1 and isDelete=0 and ip=?",
                new String[]{ip}, null, null, "_id");
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     *  获取某个ip下所有异常单的个数
     */
    public int findMissingCountByIp(String ip) {
        int count = 0;
        // Same count as findPrintedCountByIp, but for missing jobs (printed=2).
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "printed=2 and isDelete=0 and ip=?",
                new String[]{ip}, null, null, "_id");
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取未打印价格单缓存
     */
    public ArrayList<PrintCacheData> findPrintingCacheListByIp(String ip) {
        Cursor cursor = reader.query(TABLE_NAME, null, "printed=0 and isDelete=0 and ip=?",
                new String[]{ip}, null, null, "_id");
        return getDataListFromCursor(cursor);
    }

    /**
     * 获取所有未打印缓存
     */
    public ArrayList<PrintCacheData> getAllPrintingCacheList() {
        Cursor cursor = reader.query(TABLE_NAME, null, "printed=0 and isDelete=0",
                null, null, null, "_id");
        return getDataListFromCursor(cursor);
    }

    /**
     * 获取某个ip下所有未打印价格单的个数
     */
    public int findPrintingCountByIp(String ip) {
        int count = 0;
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"count(*)"},
                "printed=0 and isDelete=0 and ip=?",
                new String[]{ip}, null, null, "_id");
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
    public PrintCacheData findDataByTypeNameKey(String typeName, String key) {
        // Returns the first non-deleted job with this typeName and key, taken by getFirstData from
        // the list ordered by _id.
        Cursor cursor = reader.query(TABLE_NAME, null, "typeName=? and key=? and isDelete = ?",
                new String[]{typeName, key, String.valueOf(CateTableData.FALSE)}, null, null, "_id");
        return getFirstData(getDataListFromCursor(cursor));
    }


    /**
     * 根据key获取未删除的记录
     */
    public ArrayList<PrintCacheData> findDatasByKey(String key) {
        ArrayList<PrintCacheData> printCacheDatas = new ArrayList<>();
        // Builds the list here instead of using getDataListFromCursor; the result is empty, not
        // null, when nothing matches.
        Cursor cursor = reader.query(TABLE_NAME, null, " key=? and isDelete = ?",
                new String[]{key, String.valueOf(CateTableData.FALSE)}, null, null, "_id");

        while (cursor.moveToNext()) {
            printCacheDatas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return printCacheDatas;
    }

    /**
     * 根据条件查询某一天的分单和总单打印记录
     */
    public ArrayList<PrintCacheData> getQueryDataList(String tableNo, String printerName, String printed, String date) {
        // Only split_order and total_order jobs match; tableNo, printerName and printed go through
        // LIKE, so '%' matches any value. The createTime bounds append 00:00:00 and 23:59:59 to
        // date, so a date D spans "D 00:00:00" through "D 23:59:59" compared as text.
        Cursor cursor = reader.query(TABLE_NAME, null,
                "typeName in(?,?)" + " and " + "tableName like ?" + " and "
                        + "printerName like ?" + " and " + "printed like ?" + " and "
                        + "(" + "createTime>=?" + " and " + "createTime<=?" + ")"
                , new String[]{"split_order", "total_order", tableNo, printerName, printed, String.format("%s 00:00:00", date),
                        String.format("%s 23:59:59", date)}, null, null, "_id");
        return getDataListFromCursor(cursor);
    }

    /**
     * 更新cache printed状态
     * @param printed   是否打印
     */
    public int updatePrinted(long id, boolean printed) {//0：未打印，1：已打印，2：缺单
        ContentValues values = new ContentValues();
        // Only 0 or 1 can be written here, while status 2 comes from updatePrintedFailure; the
        // return value is the number of rows updated, which is 0 when no row has this id.
        values.put("printed", printed ? 1 : 0);
        return writer.update(TABLE_NAME, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public void updatePrintedFailure(long id){
        ContentValues values = new ContentValues();
        // Sets the missing status 2 and discards the update count.
        values.put("printed", 2);
        writer.update(TABLE_NAME, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public PrintCacheData findFirstPrintingCacheByIp(String ip){
        // Keys and values pair by position: printed "0" (pending), this ip, and isDelete "0".
        return findDataByKey(new String[]{"printed", "ip", "isDelete"}, new String[]{"0", ip, "0"});
    }

    public PrintCacheData findFirstFailureCacheByIp(String ip) {
        // Same lookup for the first missing (printed=2) job on this ip.
        return findDataByKey(new String[]{"printed", "ip", "isDelete"}, new String[]{"2", ip, "0"});
    }

}
