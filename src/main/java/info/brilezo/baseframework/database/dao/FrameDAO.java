/*
 * Generic base for table-specific data access over SQLite, where E is an entity type exposing
 * get_id(). A subclass supplies createContentValues and getDataFromCursor to map an entity to and
 * from a row, and the shared methods build queries against tableName and turn the resulting
 * cursors into lists or maps. Reads go through reader and writes through writer; both are taken
 * from FrameDatabaseHelper in the constructor and can be fetched again with setReader and
 * setWriter. Each cursor-to-collection helper drains its cursor and closes it, so query methods
 * hand back collections that no longer depend on the cursor. Ordering defaults to ascending "_id"
 * wherever a caller gives none.
 */
package info.brilezo.baseframework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.brilezo.baseframework.database.FrameDatabaseHelper;
import info.brilezo.baseframework.model.entity.table.FrameTableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 数据库数据存储类
public abstract class FrameDAO<E extends FrameTableData> {

    /**
     * Name of the table used by every query, insert, update and delete in this class; the
     * constructor sets it.
     */
    protected String tableName = "";
    /**
     * Connection for inserts, updates, deletes and the transaction in addDataListLarge; setWriter
     * replaces it.
     */
    protected SQLiteDatabase writer = null;
    /**
     * Connection for every query in this class; setReader replaces it.
     */
    protected SQLiteDatabase reader = null;

    // 构造函数
    protected FrameDAO(String tableName) {
        // Both connections are fetched here, so a subclass can query and write right after
        // construction without first calling setWriter or setReader.
        this.writer = FrameDatabaseHelper.getWriterInstance();
        this.reader = FrameDatabaseHelper.getReaderInstance();
        this.tableName = tableName;
    }

    // region 1.数据共用操作

        // region 1.1.更新操作
        // 更新
        protected int update(E data, String whereClause, String[] whereArgs) {
            // The entity is converted through the subclass's createContentValues; whereArgs bind
            // to the ? marks in whereClause in order, and the row count reported by update is
            // returned.
            return writer.update(tableName, createContentValues(data), whereClause, whereArgs);
        }
    // endregion

        // region 1.2.数据获取操作
        // 获取第一个
        protected E getFirstData(List<E> dataList) {
            // Returns null rather than throwing on an empty list, which is how the single-result
            // finders report that nothing matched.
            return dataList.size() > 0 ? dataList.get(0) : null;
        }
        // 获取最后一个
        protected E getLastData(ArrayList<E> dataList) {
            // Same empty-list rule as getFirstData; otherwise returns the element at index size
            // minus one.
            return dataList.size() > 0 ? dataList.get(dataList.size() - 1) : null;
        }
        // 转化为List类型记录
        protected ArrayList<E> getDataListFromCursor(Cursor cursor) {
            ArrayList<E> datas = new ArrayList<>();
            // moveToNext advances from the cursor's current position, so a freshly queried cursor
            // gives every row from the first, and an empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                E data = this.getDataFromCursor(cursor);
                datas.add(data);
            }
            // The cursor is closed here, so a caller must not read it again after passing it in.
            cursor.close();
            return datas;
        }
        // 获取HashMap形式
        protected HashMap<Long, E> getHashMapLongKeyFromCursor(Cursor cursor, String key) {
            HashMap<Long, E> datas = new HashMap<>();
            while (cursor.moveToNext()) {
                E data = this.getDataFromCursor(cursor);
                // The key is read from the same row as the entity, and key must name a column in
                // the cursor. When rows share a key, put overwrites, so the row later in the sort
                // order wins: rows with _id 1 and 2 that both have key 7 leave only row 2 in the
                // map.
                datas.put(cursor.getLong(cursor.getColumnIndex(key)), data);
            }
            cursor.close();
            return datas;
        }
        // String型获取HashMap形式
        protected HashMap<String, E> getHashMapStringKeyFromCursor(Cursor cursor, String key) {
            HashMap<String, E> datas = new HashMap<>();
            while (cursor.moveToNext()) {
                E data = this.getDataFromCursor(cursor);
                // String-keyed form of the Long map above, with the same rule that the later row
                // wins when keys repeat.
                datas.put(cursor.getString(cursor.getColumnIndex(key)), data);
            }
            cursor.close();
            return datas;
        }
        // 获取带有List集合的HashMap形式
        protected HashMap<Long, ArrayList<E>> getHashMapListLongKeyFromCursor(Cursor cursor, String key) {
            HashMap<Long, ArrayList<E>> dataMaps = new HashMap<>();
            while (cursor.moveToNext()) {
                E data = this.getDataFromCursor(cursor);
                // Unlike the single-value maps, rows that share a key are all kept. Each key maps
                // to a list in cursor order: keys 7, 9, 7 give {7: [row1, row3], 9: [row2]}.
                Long realKey = cursor.getLong(cursor.getColumnIndex(key));
                if(dataMaps.containsKey(realKey)) {
                    dataMaps.get(realKey).add(data);
                } else {
                    ArrayList<E> datas = new ArrayList<>();
                    datas.add(data);
                    dataMaps.put(realKey, datas);
                }
            }
            cursor.close();
            return dataMaps;
        }
        // String型获取带有List集合的HashMap形式
        protected HashMap<String, ArrayList<E>> getHashMapListStringKeyFromCursor(Cursor cursor, String key) {
            HashMap<String, ArrayList<E>> dataMaps = new HashMap<>();
            while (cursor.moveToNext()) {
                E data = this.getDataFromCursor(cursor);
                // Same grouping as the Long version, with the key column read as text.
                String realKey = cursor.getString(cursor.getColumnIndex(key));
                if(dataMaps.containsKey(realKey)) {
                    dataMaps.get(realKey).add(data);
                } else {
                    ArrayList<E> datas = new ArrayList<>();
                    datas.add(data);
                    dataMaps.put(realKey, datas);
                }
            }
            cursor.close();
            return dataMaps;
        }
        // endregion

        // region 1.3.数据查询操作

            // region 1.3.1.单字段查询
            // 通过键值查询
            protected ArrayList<E> findDataListByKey(String key, String value, String sort) {
                // key is written into the SQL text while value is bound as an argument, so key
                // must be a column name; sort becomes the ORDER BY clause.
                return this.getDataListFromCursor(reader.query(tableName, null, key + " = ?", new String[] {value}, null, null, sort));
            }
            // 通过键值查询
            protected ArrayList<E> findDataListByKey(String key, String value) {
                // With ascending _id as the default order, findDataByKey below returns the
                // matching row with the smallest _id.
                return this.findDataListByKey(key, value, "_id");
            }
            // 通过键值查询
            protected E findDataByKey(String key, String value) {
                // Returns null when no row matches.
                return this.getFirstData(this.findDataListByKey(key, value));
            }
            // endregion

            // region 1.3.2.多字段查询
            // 通过多个字段数据来查询
            protected ArrayList<E> findDataListByKey(String[] keys, String[] values, String sort) {
                StringBuilder keyBuilder = new StringBuilder();
                for(String key : keys) {
                    // Builds an AND of equality tests. Keys {"a","b"} give "a=? and b=? and ", and
                    // the trim below removes the trailing " and " (five characters), leaving "a=?
                    // and b=?".
                    keyBuilder.append(key).append("=? and ");
                }
                // The length check skips the trim for an empty keys array, which leaves an empty
                // selection. values must match keys in count and order.
                if(keyBuilder.length() > 0) keyBuilder.delete(keyBuilder.length() - 5, keyBuilder.length());
                return this.getDataListFromCursor(reader.query(tableName, null, keyBuilder.toString(), values, null, null, sort));
            }
            // 通过多个字段数据来查询
            protected ArrayList<E> findDataListLikeKey(String[] keys, String[] values, String sort) {
                StringBuilder keyBuilder = new StringBuilder();
                for(String key : keys) {
                    // Same scheme with LIKE, giving "a like ? and b like ?". No wildcards are
                    // added, so any % or _ must already be in values.
                    keyBuilder.append(key).append(" like ? and ");
                }
                if(keyBuilder.length() > 0) keyBuilder.delete(keyBuilder.length() - 5, keyBuilder.length());
                return this.getDataListFromCursor(reader.query(tableName, null, keyBuilder.toString(), values, null, null, sort));
            }
            // 通过多个字段数据来查询
            protected ArrayList<E> findDataListByKey(String[] keys, String[] values) {
                return this.findDataListByKey(keys, values, "_id");
            }
            // 通过多个字段数据来查询
            protected ArrayList<E> findDataListLikeKey(String[] keys, String[] values) {
                // Both two-argument forms default to ascending _id order.
                return this.findDataListLikeKey(keys, values, "_id");
            }
            // 通过多个字段数据来查询第一个数据
            protected E findDataByKey(String[] keys, String[] values) {
                // Returns the lowest-_id row that matches every key, or null.
                return this.getFirstData(this.findDataListByKey(keys, values));
            }
            // endregion

        // endregion

        // region 1.4.数据添加处理
        // 创建ContentValues
        protected abstract ContentValues createContentValues(E data);
        // 从数据库中获取数据
        protected abstract E getDataFromCursor(Cursor cursor);
        // 得到数据库数量总量
        public int getDatabaseCount() {
            // count(*) is the only selected column, so the single result row holds the total at
            // index 0.
            Cursor cursor = reader.query(tableName,new String[]{"count(*)"},null,null,null,null,"_id");
            int count = 0;
            // If no row comes back, count stays 0.
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        }
        // 添加单个数据
        protected void addData(E data) {
            // Inserts one row built by createContentValues; the row id returned by insert is not
            // passed back.
            writer.insert(tableName, "", this.createContentValues(data));
        }
        // 添加数据列表
        protected void addDataList(List<E> dataList) {
            // Inserts one row at a time and opens no transaction of its own; addDataListLarge
            // wraps this same loop in one.
            for (E data : dataList) {
                this.addData(data);
            }
        }
        // 添加数据列表，大批量数据
        protected void addDataListLarge(List<E> dataList) {
            // All the inserts commit together as one transaction. setTransactionSuccessful must
            // run before endTransaction, otherwise SQLite rolls the inserts back.
            writer.beginTransaction();
            this.addDataList(dataList);
            writer.setTransactionSuccessful();
            writer.endTransaction();
        }
        // 设置writer
        protected void setWriter() {
            // Fetches the writer from FrameDatabaseHelper again, replacing the connection taken in
            // the constructor.
            writer = FrameDatabaseHelper.getWriterInstance();
        }
        // 设置reader
        protected void setReader() {
            reader = FrameDatabaseHelper.getReaderInstance();
        }
        // endregion

        // region 1.5.数据删除处理
        // 删除列表内容
        protected void deleteTableData(String whereClause, String[] whereArgs) {
            writer.delete(tableName, whereClause, whereArgs);
        }
        // 清空表格数据
        public void clearTableData() {
            // An empty where clause adds no WHERE condition, so every row in the table is deleted.
            this.deleteTableData("", null);
        }
        // endregion

        // region 1.6. 获取全部数据
        // 取得全部数据
        protected ArrayList<E> getAllDataList() {
            return this.getAllDataList("_id");
        }
        // 取得全部数据
        protected ArrayList<E> getAllDataList(String sort) {
            // No selection is given, so every row comes back in the order set by sort.
            Cursor cursor = reader.query(tableName, null,null,null,null,null, sort);
            return this.getDataListFromCursor(cursor);
        }
        // 获取所有数据，通过String型来构造HashMap
        protected HashMap<String, E> getAllHashDataStringKey(String sort, String key) {
            // Duplicate keys follow the later-row-wins rule of getHashMapStringKeyFromCursor.
            Cursor cursor = reader.query(tableName, null,null,null,null,null, sort);
            return this.getHashMapStringKeyFromCursor(cursor, key);
        }
        // 获取所有数据，通过String型来构造带List集合的HashMap
        protected HashMap<String, ArrayList<E>> getAllHashDataListStringKey(String sort, String key) {
            Cursor cursor = reader.query(tableName, null,null,null,null,null, sort);
            return this.getHashMapListStringKeyFromCursor(cursor, key);
        }
        // 获取所有数据，通过Long型来构造HashMap
        protected HashMap<Long, E> getAllHashDataLongKey(String sort, String key) {
            // A null selection reads every row before mapping by key.
            return this.getAllHashDataLongKey(sort, key, null, null);
        }
        // 获取所有数据，通过Long型来构造HashMap
        protected HashMap<Long, E> getAllHashDataLongKey(String sort, String key, String selection, String[] selectionArgs) {
            // selection and selectionArgs narrow the rows before they are keyed; duplicates keep
            // the later row.
            Cursor cursor = reader.query(tableName, null,selection,selectionArgs,null,null, sort);
            return this.getHashMapLongKeyFromCursor(cursor, key);
        }
        // 获取所有数据，通过Long型来构造带List集合的HashMap
        protected HashMap<Long, ArrayList<E>> getAllHashDataListLongKey(String sort, String key) {
            Cursor cursor = reader.query(tableName, null,null,null,null,null, sort);
            return this.getHashMapListLongKeyFromCursor(cursor, key);
        }
        // endregion
    // endregion

    // region 2.通过_id标识进行操作

        // region 2.1.更新操作
        // 按_id更新数据
        protected int update(E data) {
            // Targets the row whose _id equals the entity's get_id() and returns the affected
            // count, which is 0 when no row has that _id.
            return this.update(data, "_id=?", new String[] { String.valueOf(data.get_id()) });
        }
        // endregion

        // region 2.2.数据查询操作
        // 按_id查询单个数据
        protected E findDataById(long _id) {
            // Returns null when no row has this _id.
            return this.findDataByKey("_id", String.valueOf(_id));
        }
        // 按_id查询数据列表
        protected ArrayList<E> findDataListById(long id, String sort) {
            return this.findDataListByKey("_id", String.valueOf(id), sort);
        }
        // endregion

        // region 2.3.数据获取操作
        // 获取最后一个数据
        protected E getLastData() {
            E data = null;
            // LIMIT is appended to the ORDER BY text, so the query returns at most one row: the
            // one with the highest _id. On an empty table the method returns null.
            Cursor cursor = reader.query(tableName, null, null, null,null, null,"_id desc limit 0,1");
            if (cursor.moveToNext()) {
                data = this.getDataFromCursor(cursor);
            }
            cursor.close();
            return data;
        }
        // 获取第一个数据
        protected E getFirstData() {
            E data = null;
            // Same approach in ascending order, returning the lowest-_id row or null.
            Cursor cursor = reader.query(tableName, null, null, null,null, null,"_id limit 0,1");
            if (cursor.moveToNext()) {
                data = this.getDataFromCursor(cursor);
            }
            cursor.close();
            return data;
        }
        // endregion
    // endregion

    // region 3.Cursor数据封装类
    public class CursorData {

        // 数据库记录
        private Cursor cursor;

        /**
         * Wraps a cursor without moving or closing it; the caller must position it on a row before
         * reading and close it afterwards.
         */
        public CursorData(Cursor cursor) {
            this.cursor = cursor;
        }

        public String getCursorString(String key) {
            // The column is looked up by name on every call, and the name must exist in the
            // cursor; the Int and Long readers below work the same way.
            return cursor.getString(cursor.getColumnIndex(key));
        }

        public int getCursorInt(String key) {
            return cursor.getInt(cursor.getColumnIndex(key));
        }

        public long getCursorLong(String key) {
            return cursor.getLong(cursor.getColumnIndex(key));
        }
    }
    // endregion
}
