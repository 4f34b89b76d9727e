/*
 * Stores one selectable option under a product property; ProductData.getDefaultProperties copies
 * its id, name and extra price into order-detail entries and sets selected when defaultSelected
 * equals CateTableData.TRUE.
 */
package info.brilezo.cate.catepadserver.model.table;

public class ProductPropertyChooseData extends CateTableData {
    private long chooseId;
    /**
     * Declared as a long, unlike the int flag in ProductMethodChooseData, and compared against
     * CateTableData.TRUE.
     */
    private long defaultSelected;//是否默认选中：0否1是
    private String chooseName = "";
    /**
     * Defaults to an empty string rather than "0.00", so code that parses it may receive "".
     */
    private String plusPrice = "";
    private int sort = 0;
    private boolean selected = false;


    public long getChooseId() {
        return chooseId;
    }

    public void setChooseId(long chooseId) {
        this.chooseId = chooseId;
    }

    public long getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(long defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getChooseName() {
        return chooseName;
    }

    public void setChooseName(String chooseName) {
        this.chooseName = chooseName;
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
}
