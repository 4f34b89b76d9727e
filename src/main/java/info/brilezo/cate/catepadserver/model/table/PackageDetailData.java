/*
 * Describes one selectable product inside a package group: its prices, default count, min/max
 * limits and client-side selection state. The owning PackageGroupData sets the back-reference when
 * its detail list is assigned. curSelectedCount and selected track the current pick and, like the
 * back-reference, are kept out of fastjson output.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

public class PackageDetailData extends CateTableData {

    private long groupId;
    private long productId;
    private String basePrice = "0.00";
    private String addPrice = "0.00";
    /**
     * count starts at 1, unlike max and min, which default to 0.
     */
    private int count = 1;
    private int max;
    private int min;
    private ProductData detailProduct;
    /**
     * The group already lists this detail, so this back-reference is kept out of JSON output. It
     * is filled only by PackageGroupData.setDetailList.
     */
    @JSONField(serialize = false)
    private PackageGroupData packageGroupData;
    @JSONField(serialize = false)
    private int curSelectedCount;
    @JSONField(serialize = false)
    private boolean selected;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public ProductData getDetailProduct() {
        return detailProduct;
    }

    public void setDetailProduct(ProductData detailProduct) {
        this.detailProduct = detailProduct;
    }

    public PackageGroupData getPackageGroupData() {
        return packageGroupData;
    }

    public void setPackageGroupData(PackageGroupData packageGroupData) {
        this.packageGroupData = packageGroupData;
    }

    public int getCurSelectedCount() {
        return curSelectedCount;
    }

    public void setCurSelectedCount(int curSelectedCount) {
        this.curSelectedCount = curSelectedCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Increments without checking max, so any limit has to be enforced before this is called.
     */
    public void plusCurCount() {
        curSelectedCount++;
    }

    /**
     * Stops at zero: calling this when the count is 0 leaves it at 0, so the count never goes
     * negative.
     */
    public void minusCurCount() {
        if (curSelectedCount > 0) curSelectedCount--;
    }
}
