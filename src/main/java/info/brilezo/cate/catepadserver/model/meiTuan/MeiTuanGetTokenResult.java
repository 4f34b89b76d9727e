/*
 * Result holding an access token and its expiry, both empty by default, plus the inherited errCode
 * and errMsg. expireTime is kept as the raw string, with no parsing.
 */
package info.brilezo.cate.catepadserver.model.meiTuan;

import info.brilezo.cate.catepadserver.model.data.SocketDetailData;

public class MeiTuanGetTokenResult extends SocketDetailData {

    private String accessToken = "";
    private String expireTime = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
