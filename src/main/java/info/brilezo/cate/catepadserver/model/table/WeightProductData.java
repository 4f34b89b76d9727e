/*
 * Pricing extras for a weighed dish. DialogCreateTempProduct fills them when a temporary dish is
 * given a weight above zero: the weight text, the chosen unit, the unit price, and the unit price
 * times the weight.
 */
package info.brilezo.cate.catepadserver.model.table;

public class WeightProductData extends CateTableData {

    private String weight = "";
    private String weightUnit = "";
    private String timePrice = "";
    /**
     * The only field with a non-empty default, so an unfilled instance reads as a zero amount
     * rather than blank text.
     */
    private String baseFinalPrice = "0.00";
    /**
     * An int flag; the dialog sets it to CateTableData.FALSE.
     */
    private int isPickProduct;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getTimePrice() {
        return timePrice;
    }

    public void setTimePrice(String timePrice) {
        this.timePrice = timePrice;
    }

    public String getBaseFinalPrice() {
        return baseFinalPrice;
    }

    public void setBaseFinalPrice(String baseFinalPrice) {
        this.baseFinalPrice = baseFinalPrice;
    }

    public int getIsPickProduct() {
        return isPickProduct;
    }

    public void setIsPickProduct(int isPickProduct) {
        this.isPickProduct = isPickProduct;
    }
}
