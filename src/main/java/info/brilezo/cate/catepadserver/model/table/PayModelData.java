/*
 * Describes one payment method with a display name, a pay type string and two int flags.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PayModelData extends CateTableData {

    private String payName = "";
    private String payType = "";
    /**
     * isSystem and isUse are ints, not booleans, so both read 0 until set and accept any int.
     */
    private int isSystem;
    private int isUse;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }
}
