/*
 * Maps queue_table rows to QueueTableData and adds lookups on the tableType column. The two
 * mapping methods mirror each other column by column and pass the shared columns to the CateDAO
 * base through getEnd and createEnd. findTableTypeList and getAllDataMapKeyId both keep only rows
 * whose isDelete equals CateTableData.FALSE, while findDataByTableType passes straight to the
 * inherited findDataByKey with no such filter of its own.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;

import java.util.ArrayList;
import java.util.HashMap;

public class QueueTableDAO extends CateDAO<QueueTableData> {
    public final static String TABLE_NAME = "queue_table";

    public QueueTableDAO(MainApplication mainApplication) {
        super(TABLE_NAME, mainApplication, -1, 2237);
    }

    @Override
    protected QueueTableData getDataFromCursor(Cursor cursor) {
        QueueTableData queueTableData = new QueueTableData();
        CursorData cursorData = new CursorData(cursor);
        queueTableData.setSubbranchId(cursorData.getCursorLong("subbranchId"));
        queueTableData.setTableType(cursorData.getCursorString("tableType"));
        queueTableData.setCodePrefix(cursorData.getCursorString("codePrefix"));
        queueTableData.setRemark(cursorData.getCursorString("remark"));
        getEnd(queueTableData, cursorData);
        return queueTableData;
    }

    @Override
    protected ContentValues createContentValues(QueueTableData queueTableData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("subbranchId", queueTableData.getSubbranchId());
        contentValues.put("tableType", queueTableData.getTableType());
        contentValues.put("codePrefix", queueTableData.getCodePrefix());
        contentValues.put("remark", queueTableData.getRemark());
        createEnd(queueTableData, contentValues);
        return contentValues;
    }

    /**
     * Queries only the tableType column of rows whose isDelete equals CateTableData.FALSE, sorted
     * by ascending _id. The list follows that id order, an empty table gives an empty list, and
     * repeated type strings are kept as they are.
     */
    public ArrayList<String> findTableTypeList() {
        Cursor cursor = reader.query(QueueTableDAO.TABLE_NAME, new String[]{"tableType"},
                "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)},
                null, null, "_id");
        ArrayList<String> tableTypes = new ArrayList<>();
        while (cursor.moveToNext()) {
            tableTypes.add(cursor.getString(0));
        }
        cursor.close();
        return tableTypes;
    }

    public QueueTableData findDataByTableType(String tableType) {
        return findDataByKey("tableType", tableType);
    }

    /**
     * Narrows the inherited map to rows whose isDelete equals CateTableData.FALSE, keyed by the
     * _id column.
     */
    @Override
    public HashMap<Long, QueueTableData> getAllDataMapKeyId() {
        return getAllHashDataLongKey("_id", "_id",
                "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)});
    }
}
