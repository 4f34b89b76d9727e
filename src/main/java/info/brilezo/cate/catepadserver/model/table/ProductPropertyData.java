/*
 * Table row tying a property to a product. It has a name, a type, int max and min bounds, and a
 * list of ProductPropertyChooseData choices.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.ArrayList;

public class ProductPropertyData extends CateTableData {

    private long propertyId;
    private long productId;
    private String propertyName = "";
    private int type;
    /**
     * max and min default to 0 and the setters accept any int. Nothing here keeps min at or below
     * max.
     */
    private int max;
    private int min;
    /**
     * Declared as ArrayList, not List, so setChooseList only accepts that concrete type. It is
     * null until set.
     */
    private ArrayList<ProductPropertyChooseData> chooseList;

    public long getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(long propertyId) {
        this.propertyId = propertyId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public ArrayList<ProductPropertyChooseData> getChooseList() {
        return chooseList;
    }

    public void setChooseList(ArrayList<ProductPropertyChooseData> chooseList) {
        this.chooseList = chooseList;
    }
}
