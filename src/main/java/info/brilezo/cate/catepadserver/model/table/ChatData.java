/*
 * Holds one chat message with its sender, text, file name and path, a seconds value, a type code
 * and a list of receivers, and turns that list into one receive record per receiver.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ChatData extends CateTableData {

    private String sender = "";
    private String textContent = "";
    private String fileName = "";
    private String filePath = "";
    private long seconds;
    private int messageType;
    /**
     * Starts as an empty list, so a message with no receivers yields no receive records.
     */
    private ArrayList<String> signReceiver = new ArrayList<>();

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public ArrayList<String> getSignReceiver() {
        return signReceiver;
    }

    /**
     * Stores the passed list itself; getAllReceiver reads whatever it holds at call time.
     */
    public void setSignReceiver(ArrayList<String> signReceiver) {
        this.signReceiver = signReceiver;
    }

    // 按指定接收者生成接收记录
    @JSONField(serialize = false)
    public ArrayList<ChatIsReceive> getAllReceiver() {
        // fastjson ignores this getter through the annotation above, so no allReceiver property
        // appears in JSON. One ChatIsReceive is built per entry in list order, each with that
        // receiver and the id get_id() returns at call time; duplicates yield duplicate records,
        // and a null list set through setSignReceiver makes the loop throw NullPointerException.
        ArrayList<ChatIsReceive> receives = new ArrayList<>();
        for (String receiver : signReceiver) {
            ChatIsReceive receive = new ChatIsReceive();
            receive.setReceiver(receiver);
            receive.setChatDataId(get_id());
            receives.add(receive);
        }
        return receives;
    }
}
