/*
 * Pairs a pay type string with an amount string; unlike most classes here, it does not extend
 * CateTableData.
 */
package info.brilezo.cate.catepadserver.model.table;

public class PayTypeAmount {

    private String type = "";
    private String amount = "0.00";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
