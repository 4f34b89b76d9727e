/*
 * Maps work_duty_time rows to WorkDutyTimeData; each row holds a user, a handover user, their
 * names and a start and end time. getDataFromCursor and createContentValues map the same six
 * columns in both directions and end in the base getEnd and createEnd. The query helpers return
 * the five newest rows by _id, the latest row by createTime, and the neighbours of a given _id.
 * They pass their order and limit clauses as SQL text to the inherited reader and tableName.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;

import java.util.ArrayList;

public class WorkDutyTimeDAO extends CateDAO<WorkDutyTimeData> {

    public static final String TABLE_NAME = "work_duty_time";

    public WorkDutyTimeDAO(MainApplication application) {
        super(TABLE_NAME, application, 2012, -1);
    }

    @Override
    protected WorkDutyTimeData getDataFromCursor(Cursor cursor) {
        WorkDutyTimeData data = new WorkDutyTimeData();
        CursorData cd = new CursorData(cursor);

        data.setUserId(cd.getCursorLong("userId"));
        data.setHandoverUserId(cd.getCursorLong("handoverUserId"));
        data.setUsername(cd.getCursorString("username"));
        data.setHandoverUsername(cd.getCursorString("handoverUsername"));
        data.setStartTime(cd.getCursorString("startTime"));
        data.setEndTime(cd.getCursorString("endTime"));
        getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(WorkDutyTimeData data) {
        ContentValues cv = new ContentValues();
        cv.put("userId", data.getUserId());
        cv.put("handoverUserId", data.getHandoverUserId());
        cv.put("username", data.getUsername());

        cv.put("handoverUsername", data.getHandoverUsername());
        cv.put("startTime", data.getStartTime());
        cv.put("endTime", data.getEndTime());
        createEnd(data, cv);
        return cv;
    }

    public ArrayList<WorkDutyTimeData> getLastNumOfDatas() {
        ArrayList<WorkDutyTimeData> datas = new ArrayList<>();
        // The limit is placed inside the orderBy argument, so the query ends "ORDER BY _id desc
        // limit 0,5". It returns at most the five highest ids, newest first, with no isDelete
        // condition.
        String sql = "_id desc limit 0,5";
        Cursor cursor = reader.query(tableName, null, null, null, null, null, sql);
        while (cursor.moveToNext()) {
            datas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return datas;
    }

    public WorkDutyTimeData getLastDataByCreateTime() {
        WorkDutyTimeData data = null;
        // The same approach with one row: this returns the record with the greatest createTime, or
        // null when the table is empty.
        String sql = "createTime desc limit 0,1";
        Cursor cursor = reader.query(tableName, null, null, null, null, null, sql);
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        cursor.close();
        return data;
    }

    public WorkDutyTimeData getPreviousData(String id) {
        WorkDutyTimeData data = null;
        // For example, with non-deleted ids 3, 5 and 8 and id "5", the descending order with limit
        // 1 picks 3. With id "3" no smaller id exists, so null comes back.
        Cursor cursor = reader.query(tableName, null, "_id < ? and isDelete = 0", new String[]{id}, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        cursor.close();
        return data;

    }

    public WorkDutyTimeData getNextData(String id) {
        WorkDutyTimeData data = null;
        // This mirrors getPreviousData: the ascending order with limit 1 gives the smallest larger
        // id. For ids 3, 5 and 8, id "5" returns 8 and id "8" returns null.
        Cursor cursor = reader.query(tableName, null, "_id > ? and isDelete = 0", new String[]{id}, null, null, "_id limit 0,1");
        if (cursor.moveToNext()) {
            data = getDataFromCursor(cursor);
        }
        cursor.close();
        return data;

    }


}
