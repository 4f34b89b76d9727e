/*
 * Row of viceScreen settings for the cash register: logo, color and background. Each is kept as
 * text starting at DEFAULT_STRING, so none reads null before it is set.
 */
package info.brilezo.cate.catepadserver.model.table;

public class EatSubbranchCashRegisterSetting extends CateTableData {
    /**
     * These fields are package-private, so code in the same package can read or write them without
     * going through the setters.
     */
    String viceScreenLogo = CateTableData.DEFAULT_STRING;
    String viceScreenColor = CateTableData.DEFAULT_STRING;
    String viceScreenBg = CateTableData.DEFAULT_STRING;

    public EatSubbranchCashRegisterSetting() {
        super();
    }

    public String getViceScreenLogo() {
        return viceScreenLogo;
    }

    public void setViceScreenLogo(String viceScreenLogo) {
        this.viceScreenLogo = viceScreenLogo;
    }

    public String getViceScreenColor() {
        return viceScreenColor;
    }

    public void setViceScreenColor(String viceScreenColor) {
        this.viceScreenColor = viceScreenColor;
    }

    public String getViceScreenBg() {
        return viceScreenBg;
    }

    public void setViceScreenBg(String viceScreenBg) {
        this.viceScreenBg = viceScreenBg;
    }
}
