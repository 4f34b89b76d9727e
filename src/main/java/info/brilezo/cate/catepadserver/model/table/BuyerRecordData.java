/*
 * Holds one buyer record tied to a trade, a user and a module key, with a type code, an amount, a
 * reason given by id and by text, and the consumer's name and phone.
 */
package info.brilezo.cate.catepadserver.model.table;

public class BuyerRecordData extends CateTableData {

    private long tradeId;
    private long userId;
    private String moduleKey = "";
    private int type;
    /**
     * A string starting at "0.00"; it must be parsed before adding records, since joining "1.00"
     * and "2.00" as strings gives "1.002.00".
     */
    private String amount = "0.00";
    /**
     * The reason appears both as an id and as text; setting one leaves the other as it was, so the
     * two can disagree unless both are set.
     */
    private long reasonId;
    private String reason = "";
    private String consumerName = "";
    private String consumerPhone = "";

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getReasonId() {
        return reasonId;
    }

    public void setReasonId(long reasonId) {
        this.reasonId = reasonId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerPhone() {
        return consumerPhone;
    }

    public void setConsumerPhone(String consumerPhone) {
        this.consumerPhone = consumerPhone;
    }
}
