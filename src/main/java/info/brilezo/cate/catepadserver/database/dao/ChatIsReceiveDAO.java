/*
 * Maps rows of chat_is_receive to ChatIsReceive objects. Each row links a chat message id to one
 * receiver account and holds an integer received flag. Inserts and updates are plain single-row
 * writes. findNotReceiveData lets a caller collect every record for an account whose flag is still
 * 0.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ChatIsReceive;

import java.util.ArrayList;

public class ChatIsReceiveDAO extends CateDAO<ChatIsReceive> {

    public static final String TABLE_NAME = "chat_is_receive";

    //构造
    public ChatIsReceiveDAO(MainApplication application) {

        super(TABLE_NAME, application);
    }

    @Override
    protected ChatIsReceive getDataFromCursor(Cursor cursor) {

        ChatIsReceive data = new ChatIsReceive();


        CursorData cursorData = new CursorData(cursor);

        data.setChatDataId(cursorData.getCursorLong("chatDataId"));
        data.setReceiver(cursorData.getCursorString("receiver"));
        data.setIsReceive(cursorData.getCursorInt("isReceive"));

        //固定最后一个
        getEnd(data, cursorData);

        return data;
    }

    //字段转化成ContentValues
    @Override
    protected ContentValues createContentValues(ChatIsReceive data) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("chatDataId", data.getChatDataId());
        contentValues.put("receiver", data.getReceiver());
        contentValues.put("isReceive", data.getIsReceive());

        //固定最后一个
        createEnd(data, contentValues);

        return contentValues;
    }

    @Override
    public void initData(ChatIsReceive data) {

        // Plain insert with no timestamps set here, unlike the chat message insert.
        writer.insert(tableName, "", createContentValues(data));
    }

    @Override
    public int update(ChatIsReceive data) {

        // Targets exactly one row by its _id primary key and returns the count from the inherited
        // three-argument update.
        return update(data, "_id = ?", new String[]{String.valueOf(data.get_id())});
    }

    public ArrayList<ChatIsReceive> findNotReceiveData(String account) {

        ArrayList<ChatIsReceive> chatIsReceives = new ArrayList<>();

        // All columns are selected, with the account and the literal 0 bound as arguments. Rows
        // come back oldest first by createTime. There is no isDelete condition, so deleted rows
        // also match.
        Cursor cursor = reader.query(TABLE_NAME, null, "receiver = ? and isReceive = ?", new String[]{account, String.valueOf(0)}, null, null, "createTime");

        while (cursor.moveToNext()) {

            ChatIsReceive chatIsReceive = getDataFromCursor(cursor);

            chatIsReceives.add(chatIsReceive);
        }

        // An account with no pending rows yields an empty list, never null.
        cursor.close();

        return chatIsReceives;
    }
}
