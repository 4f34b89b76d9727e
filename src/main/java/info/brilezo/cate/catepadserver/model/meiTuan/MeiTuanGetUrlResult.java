/*
 * Result holding one order URL string, empty by default, alongside the inherited errCode and
 * errMsg.
 */
package info.brilezo.cate.catepadserver.model.meiTuan;

import info.brilezo.cate.catepadserver.model.data.SocketDetailData;

public class MeiTuanGetUrlResult extends SocketDetailData {

    private String waimaiOrderUrl = "";

    public String getWaimaiOrderUrl() {
        return waimaiOrderUrl;
    }

    public void setWaimaiOrderUrl(String waimaiOrderUrl) {
        this.waimaiOrderUrl = waimaiOrderUrl;
    }
}
