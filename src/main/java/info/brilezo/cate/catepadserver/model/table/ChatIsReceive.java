/*
 * Row recording whether one receiver has received one chat message, linked to that message by
 * chatDataId. receiver starts null, while isReceive and chatDataId start at zero until their
 * setters run.
 */
package info.brilezo.cate.catepadserver.model.table;

public class ChatIsReceive extends CateTableData {

    private String receiver;
    private int isReceive;
    private long chatDataId;

    public ChatIsReceive() {
        super();
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public long getChatDataId() {
        return chatDataId;
    }

    public void setChatDataId(long chatDataId) {
        this.chatDataId = chatDataId;
    }
}
