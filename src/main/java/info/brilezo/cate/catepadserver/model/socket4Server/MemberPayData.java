/*
 * Carries a member id, trade id, username, pay amount and module key for one payment. The ids
 * default to 0 and the strings to empty.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class MemberPayData {

    private long memberId;
    private long tradeId;

    private String username = "";
    /**
     * The amount is stored as text, and an unset value is an empty string, which callers must
     * handle before any numeric parsing.
     */
    private String payAmount = "";
    private String moduleKey="";

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
