/*
 * Adds a register code, appId and appSecret to the errCode and errMsg fields inherited from
 * SocketDetailData. These three start as null, unlike the parent's errMsg.
 */
package info.brilezo.cate.catepadserver.model.data;

public class RegisterData extends SocketDetailData {

    private String registerCode;
    private String appId;
    private String appSecret;

    public String getRegisterCode() {
        return registerCode;
    }

    /**
     * The only setter here that returns this, which allows new
     * RegisterData().setRegisterCode(code) in one expression; the other setters return void.
     */
    public RegisterData setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
