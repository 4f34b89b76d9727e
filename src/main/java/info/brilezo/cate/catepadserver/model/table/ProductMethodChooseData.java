/*
 * Stores one selectable option of a product method: its method id, display name, sort position,
 * extra price as a decimal string, an int default flag and an in-memory selected flag.
 */
package info.brilezo.cate.catepadserver.model.table;

public class ProductMethodChooseData extends CateTableData {
    private long methodId;
    private String chooseName = "";
    private int defaultSelected;//是否默认选中：0否1是
    /**
     * Unlike ProductPropertyChooseData, the extra price defaults to "0.00" rather than an empty
     * string.
     */
    private String plusPrice = "0.00";
    private int sort;
    /**
     * Kept separate from defaultSelected, so setting this never changes the stored default.
     */
    private boolean selected = false;

    public long getMethodId() {
        return methodId;
    }

    public void setMethodId(long methodId) {
        this.methodId = methodId;
    }

    public String getChooseName() {
        return chooseName;
    }

    public void setChooseName(String chooseName) {
        this.chooseName = chooseName;
    }

    public int getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public String getPlusPrice() {
        return plusPrice;
    }

    public void setPlusPrice(String plusPrice) {
        this.plusPrice = plusPrice;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
