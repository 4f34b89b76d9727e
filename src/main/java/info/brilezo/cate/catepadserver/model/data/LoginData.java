/*
 * Adds login fields to SocketDetailData: app id and secret, version name, app type, device UUID
 * and a reLogin flag. The string setters return this for chaining, but setReLogin returns void, so
 * it cannot sit inside such a chain.
 */
package info.brilezo.cate.catepadserver.model.data;

public class LoginData extends SocketDetailData {
    private String appId, appSecret, versionName, appType, deviceUuid;
    /**
     * False on a new object; only setReLogin changes it.
     */
    private boolean reLogin = false;

    public String getAppId() {
        return appId;
    }

    public LoginData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public LoginData setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public void setReLogin(boolean reLogin) {
        this.reLogin = reLogin;
    }

    public String getVersionName() {
        return versionName;
    }

    public LoginData setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getAppType() {
        return appType;
    }

    public LoginData setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public LoginData setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }
}
