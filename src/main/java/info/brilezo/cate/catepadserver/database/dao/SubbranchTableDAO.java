/*
 * Maps rows of the "subbranch_table" table to SubbranchTableData objects and back, and adds
 * lookups on top of the CateDAO base. The lookups query the base's reader directly, run each
 * resulting cursor through getDataFromCursor, and close it before returning. They filter rows
 * differently: the id-keyed map and the name lookup skip rows whose isDelete is not
 * CateTableData.FALSE, the id lookup ignores isDelete, and the virtual-table lookup requires
 * isVirtual = 1.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.HashMap;

public class SubbranchTableDAO extends CateDAO<SubbranchTableData> {

    public final static String TABLE_NAME = "subbranch_table";

    public SubbranchTableDAO(MainApplication app) {
        super(TABLE_NAME, app, 2007, 2203);
    }

    @Override
    protected SubbranchTableData getDataFromCursor(Cursor cursor) {
        SubbranchTableData data = new SubbranchTableData();
        CursorData cd = new CursorData(cursor);
        data.setFloorId(cd.getCursorLong("floorId"));
        data.setIsVirtual(cd.getCursorInt("isVirtual"));
        data.setTableName(cd.getCursorString("tableName"));
        data.setTableCode(cd.getCursorString("tableCode"));
        data.setActiveCode(cd.getCursorString("activeCode"));
        data.setNum(cd.getCursorInt("num"));
        data.setPeopleCount(cd.getCursorInt("peopleCount"));
        data.setLowFeeType(cd.getCursorInt("lowFeeType"));
        data.setPayFee(cd.getCursorString("payFee"));
        data.setFeeType(cd.getCursorInt("feeType"));
        data.setFee(cd.getCursorString("fee"));
        data.setAllowAppoint(cd.getCursorInt("allowAppoint"));
        data.setStatus(cd.getCursorInt("status"));
        data.setSort(cd.getCursorInt("sort"));
        data.setCode(cd.getCursorString("code"));
        data.setOrderId(cd.getCursorLong("orderId"));
        data.setCombineId(cd.getCursorLong("combineId"));
        data.setShareId(cd.getCursorLong("shareId"));
        this.getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchTableData data) {
        ContentValues cv = new ContentValues();
        cv.put("floorId", data.getFloorId());
        cv.put("isVirtual", data.getIsVirtual());
        cv.put("tableName", data.getTableName());
        cv.put("tableCode", data.getTableCode());
        cv.put("activeCode", data.getActiveCode());
        // combineId and shareId are written before num here but read last in getDataFromCursor;
        // ContentValues is keyed by name, so the order does not matter.
        cv.put("combineId", data.getCombineId());
        cv.put("shareId", data.getShareId());
        cv.put("num", data.getNum());
        cv.put("peopleCount", data.getPeopleCount());
        cv.put("lowFeeType", data.getLowFeeType());
        cv.put("payFee", data.getPayFee());
        cv.put("feeType", data.getFeeType());
        cv.put("fee", data.getFee());
        cv.put("allowAppoint", data.getAllowAppoint());
        cv.put("status", data.getStatus());
        cv.put("sort", data.getSort());
        cv.put("code", data.getCode());
        cv.put("orderId", data.getOrderId());
        // The base adds its entries to the same ContentValues after the table columns are written.
        this.createEnd(data, cv);
        return cv;
    }

    // 获取所有按id做key的hash map
    public  HashMap<Long, SubbranchTableData> getAllHashMapKeyById() {
        // Only rows not soft-deleted are returned, ordered by sort, so any ordering the base
        // helper keeps follows sort.
        Cursor cursor = reader.query(tableName, null,
                "isDelete=?",
                new String[]{String.valueOf(CateTableData.FALSE)}, null, null, "sort");
        // The base helper builds the map from the cursor, keyed on each row's "_id" value.
        return this.getHashMapLongKeyFromCursor(cursor, "_id");
    }

    public SubbranchTableData findDataByTableName(String tableName) {
        SubbranchTableData data = null;
        Cursor cursor = this.reader.query(SubbranchTableDAO.TABLE_NAME,
                null,
                "tableName = ? and isDelete = ?",
                new String[]{tableName,String.valueOf(CateTableData.FALSE)}, null, null ,null);
        // Only the first matching row is used; if several live rows share a name, the query has no
        // ORDER BY, so which one is returned is not fixed. The result is null when none match.
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        // The cursor is closed on both the found and not-found paths before returning.
        cursor.close();
        return data;
    }

    /**
     * The id is passed as a String and matched against _id without an isDelete filter, so
     * soft-deleted tables are found too.
     */
    public SubbranchTableData findDataByTableIdIncludeIsDelete(String tableId) {
        SubbranchTableData data = null;
        Cursor cursor = this.reader.query(SubbranchTableDAO.TABLE_NAME,
                null,
                "_id = ?",
                new String[]{tableId}, null, null, null);
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        cursor.close();
        return data;
    }

    public SubbranchTableData findVirtualTableById(long tableId) {
        SubbranchTableData data = null;
        // Matches only when the row with this id is marked virtual (isVirtual = 1), so a real
        // table or a missing id both give null; isDelete is not checked.
        Cursor cursor = reader.query(tableName, null,
                "_id = ? and isVirtual = 1",
                new String[]{String.valueOf(tableId)}, null, null, null);
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        // The cursor is closed whether or not a row was read.
        cursor.close();
        return data;
    }

}
