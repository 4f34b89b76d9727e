/*
 * Shares one writable and one readable SQLiteDatabase through static fields, so only one open
 * database is reachable this way at a time. A subclass fills them with setInstance and empties
 * them with clearInstance. Callers fetch the handles through the static getters, which return null
 * before the first open and after clearing.
 */
package info.brilezo.baseframework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 数据库帮助基类，保存当前打开数据库的读写实例，供FrameDAO使用
public abstract class FrameDatabaseHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase writer = null;
    private static SQLiteDatabase reader = null;

    protected FrameDatabaseHelper(Context context, String name, int version) {
        // Null is passed as the cursor factory, so SQLite uses its default cursors.
        super(context, name, null, version);
    }

    public static SQLiteDatabase getWriterInstance() {
        return writer;
    }

    public static SQLiteDatabase getReaderInstance() {
        return reader;
    }

    // 打开数据库，设置读写实例
    protected static void setInstance(FrameDatabaseHelper helper) {
        // getWritableDatabase runs onCreate or onUpgrade when needed before the readable handle is
        // taken.
        writer = helper.getWritableDatabase();
        reader = helper.getReadableDatabase();
    }

    // 关闭数据库，清空读写实例
    protected static void clearInstance(FrameDatabaseHelper helper) {
        // The helper may be null; the shared handles are cleared either way, so both getters
        // return null afterwards.
        if (helper != null) helper.close();
        writer = null;
        reader = null;
    }
}
