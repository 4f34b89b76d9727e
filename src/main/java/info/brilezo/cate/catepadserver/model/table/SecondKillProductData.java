/*
 * Links one product to a sale activity with a kill price against the original price, buy limit,
 * stock counts, claimed and used counts, a time window and a sort position. productName is kept
 * only in memory and excluded from JSON output. plusVerifiedNum increments the used count, and
 * compareTo orders entries by sort alone.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

public class SecondKillProductData extends CateTableData implements Comparable<SecondKillProductData>{
    private long activityId;//活动ID
    private long productId;//菜品ID

    /**
     * All quantity and limit fields are longs starting at 0.
     */
    private long buyLimit = 0;//限购数量
    private long marketStock = 0;//市场数量
    private long stock = 0;//限制数量
    private long getNum = 0;//领取数量
    private long verifiedNum = 0;//已使用数量
    /**
     * Stored as a long, unlike the int flags on other tables.
     */
    private long isUse = 0;//是否使用

    private int sort = 0;

    /**
     * Start and end both default to the same fixed timestamp, so a fresh object has an empty
     * window.
     */
    private String startTime = "2010-01-01 08:00:00";
    private String endTime = "2010-01-01 08:00:00";

    /**
     * Both prices are decimal strings with a "0.00" default.
     */
    private String originPrice = "0.00";//原价
    private String killPrice = "0.00";//秒杀价

    /**
     * Excluded from JSON serialization and left null by default, unlike the other string fields.
     */
    private @JSONField(serialize = false)
    String productName;
    private long subbranchId;

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getBuyLimit() {
        return buyLimit;
    }

    public void setBuyLimit(long buyLimit) {
        this.buyLimit = buyLimit;
    }

    public long getMarketStock() {
        return marketStock;
    }

    public void setMarketStock(long marketStock) {
        this.marketStock = marketStock;
    }

    public long getStock() {
        return stock;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public long getGetNum() {
        return getNum;
    }

    public void setGetNum(long getNum) {
        this.getNum = getNum;
    }

    public long getIsUse() {
        return isUse;
    }

    public void setIsUse(long isUse) {
        this.isUse = isUse;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getKillPrice() {
        return killPrice;
    }

    public void setKillPrice(String killPrice) {
        this.killPrice = killPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getVerifiedNum() {
        return verifiedNum;
    }

    public void setVerifiedNum(long verifiedNum) {
        this.verifiedNum = verifiedNum;
    }

    /**
     * Widens the int to long before adding; a negative count lowers the used count.
     */
    public void plusVerifiedNum(int count){
        this.verifiedNum += (long) count;
    }

    @Override
    public int compareTo(SecondKillProductData secondKillProductData){
        // Only sort is compared, so entries with equal sort return 0; a stable sort such as
        // Collections.sort keeps their input order.
        int resultInt = Integer.compare(this.sort,secondKillProductData.getSort());
        return resultInt;
    }
}
