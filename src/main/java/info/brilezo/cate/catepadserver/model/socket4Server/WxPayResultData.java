/*
 * Carries the result of a payment trade for one username and module key, with its own error code
 * and message instead of those of BaseActionData.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class WxPayResultData {

    private long tradeId;
    private String username = "";
    private String moduleKey = "";
    /**
     * A long here, whereas BaseActionData keeps errCode as a string, so the two kinds of reply
     * cannot share error checks without converting.
     */
    private long errCode;
    private String errMsg = "";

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

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public long getErrCode() {
        return errCode;
    }

    public void setErrCode(long errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
