/*
 * Base result carrying an error code and a message, with errCode starting at 0 and errMsg at "".
 * Subclasses add their own payload fields on top.
 */
package info.brilezo.cate.catepadserver.model.data;

public class SocketDetailData {

    private int errCode;
    private String errMsg = "";

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
