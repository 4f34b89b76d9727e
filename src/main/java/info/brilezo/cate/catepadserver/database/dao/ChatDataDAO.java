/*
 * Stores chat messages in the chat_data table and sends each new message to the receivers who are
 * connected. getDataFromCursor and createContentValues map between a ChatData and a row, keeping
 * the receiver list as JSON array text. initData inserts the message row first. Then, for each
 * receiver, it inserts a ChatIsReceive record through the application's ChatIsReceiveDAO. If that
 * receiver has a worker on the "server" socket server, initData also writes the message to it
 * under action 2159.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.ChatData;
import info.brilezo.cate.catepadserver.model.table.ChatIsReceive;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.util.ArrayList;

public class ChatDataDAO extends CateDAO<ChatData> {

    public static final String TABLE_NAME = "chat_data";

    //构造
    public ChatDataDAO(MainApplication application) {

        super(TABLE_NAME, application);
    }

    @Override
    protected ChatData getDataFromCursor(Cursor cursor) {

        ChatData data = new ChatData();


        CursorData cursorData = new CursorData(cursor);

        data.setSender(cursorData.getCursorString("sender"));
        data.setTextContent(cursorData.getCursorString("textContent"));
        data.setFileName(cursorData.getCursorString("fileName"));
        data.setFilePath(cursorData.getCursorString("filePath"));
        // The stored JSON array text is parsed back into strings and appended to the list that
        // getSignReceiver returns, so the object must start with that list empty to mirror the
        // row.
        data.getSignReceiver().addAll(JSONObject.parseArray(cursorData.getCursorString("signReceiver"), String.class));
        data.setSeconds(cursorData.getCursorLong("seconds"));
        data.setMessageType(cursorData.getCursorInt("messageType"));

        //固定最后一个
        getEnd(data, cursorData);

        return data;
    }

    //字段转化成ContentValues
    @Override
    protected ContentValues createContentValues(ChatData data) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("sender", data.getSender());
        contentValues.put("textContent", data.getTextContent());
        contentValues.put("fileName", data.getFileName());
        contentValues.put("filePath", data.getFilePath());
        // The receiver list is saved as one JSON array string, the same format that
        // getDataFromCursor parses when it reads the row back.
        contentValues.put("signReceiver", JSONArray.toJSONString(data.getSignReceiver()));
        contentValues.put("seconds", data.getSeconds());
        contentValues.put("messageType", data.getMessageType());

        //固定最后一个
        createEnd(data, contentValues);

        return contentValues;
    }

    @Override
    public void initData(ChatData data) {

        // Both timestamps are set on the object before it is converted and inserted, so they go
        // into the same write.
        data.setCreateTime();
        data.setUpdateTime();

        // The message row is inserted before any receipt records or socket pushes are made.
        writer.insert(tableName, "", createContentValues(data));

        //处理被观察者表
        ArrayList<ChatIsReceive> isReceives = data.getAllReceiver();

        for (ChatIsReceive ires : isReceives) {

            application.getChatIsReceiveDAO().initData(ires);

            //根据接收者进行特指分发
            BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");

            if (server != null) {

                // The receiver account serves as the worker's unique key. A receiver with no
                // matching worker gets no push, and the stored receipt is the only record of the
                // message for them.
                BrilezoServerWorker worker = server.findWorkerByUniqueKey(ires.getReceiver());

                if (worker != null) {

                    worker.writeJsonData(new BrilezoSocketData<ChatData>()
                            .setData(data)
                            .setAction(2159));
                }
            }
        }
    }
}
