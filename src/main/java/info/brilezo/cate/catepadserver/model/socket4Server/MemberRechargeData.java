/*
 * Holds three totals as strings, each starting empty, so the getters return non-null until a
 * setter is given null. No relationship among the three is computed or checked here.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class MemberRechargeData {

    private String remainTotal = "";
    private String baseTotal = "";
    private String giftTotal = "";

    public String getRemainTotal() {
        return remainTotal;
    }

    public void setRemainTotal(String remainTotal) {
        this.remainTotal = remainTotal;
    }

    public String getBaseTotal() {
        return baseTotal;
    }

    public void setBaseTotal(String baseTotal) {
        this.baseTotal = baseTotal;
    }

    public String getGiftTotal() {
        return giftTotal;
    }

    public void setGiftTotal(String giftTotal) {
        this.giftTotal = giftTotal;
    }
}
