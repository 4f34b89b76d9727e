/*
 * Base for reply payloads that carry an error code and an error message as strings.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

// 云端会员类回复的基类：errCode为"0"或空表示成功
public class BaseActionData {

    /**
     * Both fields start empty, so a reply whose error fields are never set already counts as
     * success under the rule above.
     */
    private String errCode = "";
    private String errMsg = "";

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
