/*
 * Holds one queue-number record for a branch: member and phone, party size, table type, status,
 * source, the number with its prefix, the count still waiting ahead, and flags recording whether
 * WeChat and SMS reminders were sent. It is a plain data holder with getters and setters and no
 * logic of its own.
 */
package info.brilezo.cate.catepadserver.model.table;

/**
 * 排队号码表
 *
 */
public class QueueOrderData extends CateTableData {
    private long subbranchId;
    private long memberId;
    private int peopleCount = 0;//就餐人数
    private String tableType = "";//桌台类型：BIG大桌、SMALL小桌
    private int status = 1;//状态：1待就餐2已就餐9已过期
    private int fromType = 1;//来源：1门店2微信

    /**
     * Has no initializer, so it starts at 0 until a caller sets it.
     */
    private int waitCount;//排队前面剩余人数
    /**
     * Starts at 1; codePrefix is stored separately and nothing here combines the two.
     */
    private int code = 1;//排队号码

    private String phone = "";//手机号
    private String codePrefix = "";//排队号码前缀
    /**
     * Both reminder flags start as the CateTableData.FALSE constant, so check them against
     * CateTableData.TRUE/FALSE.
     */
    private int isSendWxMessage = CateTableData.FALSE;//是否已发送微信消息提醒：1是0否
    private int isSendSmsMessage = CateTableData.FALSE;//是否已发送短信提醒：1是0否

    /**
     * Defaults to 0; the only other documented value is 1.
     */
    private int sendErrorType = 0;//1手机号不正确




    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIsSendWxMessage() {
        return isSendWxMessage;
    }

    public void setIsSendWxMessage(int isSendWxMessage) {
        this.isSendWxMessage = isSendWxMessage;
    }

    public int getIsSendSmsMessage() {
        return isSendSmsMessage;
    }

    public void setIsSendSmsMessage(int isSendSmsMessage) {
        this.isSendSmsMessage = isSendSmsMessage;
    }

    public int getSendErrorType() {
        return sendErrorType;
    }

    public void setSendErrorType(int sendErrorType) {
        this.sendErrorType = sendErrorType;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }
}
