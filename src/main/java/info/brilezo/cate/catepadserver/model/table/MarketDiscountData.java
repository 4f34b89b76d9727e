/*
 * Describes one market discount rule for a subbranch and member level. It holds the discount,
 * spending floor and exchange cap as BigDecimal, the payment, product, category and time limits
 * that restrict it, and a realDiscountAmount slot for the actual saving. Money fields, moduleKey
 * and the three limit lists start null. The two pay-list strings start empty, and productDatas and
 * productCategoryDatas start as empty lists. The id lists and the full product and category rows
 * are separate fields that this class never reconciles.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MarketDiscountData extends CateTableData {

    private long subbranchId;
    private long memberLevelId;                            // 会员等级id[0-所有会员]
    /**
     * Meant to hold 0 or 1 like CateTableData's FALSE and TRUE, though nothing here enforces that
     * range.
     */
    private int isHolidayUse;                              // 节假日时间是否可用[0-否,1-是]
    private String moduleKey;                              // 模块名
    private String limitPayList = CateTableData.DEFAULT_STRING; // 限制使用支付列表
    private String limitPayListZh = CateTableData.DEFAULT_STRING; // 限制使用支付列表中文
    /**
     * Null until set, so arithmetic on getDiscount() needs a null check first; the same holds for
     * the other three BigDecimal fields.
     */
    private BigDecimal discount;                           // 折扣
    private BigDecimal mostExchangeAmount;                 // 最大可兑换金额
    private BigDecimal limitLeastCost;                     // 最低消费
    /**
     * Filled only by setRealDiscountAmount; nothing in this class derives it from discount or
     * limitLeastCost.
     */
    private BigDecimal realDiscountAmount;                 // 实际优惠金额

    /**
     * Null until set, unlike productDatas, so callers have to handle a null list as well as an
     * empty one.
     */
    private List<Long> limitProduct;                       // 限制使用产品
    private List<Long> limitCategory;                      // 限制使用产品大类
    private List<LimitUseTime> limitUseTime;               // 限制使用时间

    /**
     * Starts as an empty list so callers can add rows without a null check, though the setter can
     * still swap in null.
     */
    private ArrayList<ProductData> productDatas = new ArrayList<>();
    private ArrayList<ProductCategoryData> productCategoryDatas = new ArrayList<>();

    public MarketDiscountData() {
        super();
    }


    public String getLimitPayListZh() {
        return limitPayListZh;
    }

    public void setLimitPayListZh(String limitPayListZh) {
        this.limitPayListZh = limitPayListZh;
    }

    public ArrayList<ProductData> getProductDatas() {
        return productDatas;
    }

    /**
     * Replaces the list reference; the ids in limitProduct are not updated to match.
     */
    public void setProductDatas(ArrayList<ProductData> productDatas) {
        this.productDatas = productDatas;
    }

    public ArrayList<ProductCategoryData> getProductCategoryDatas() {
        return productCategoryDatas;
    }

    public void setProductCategoryDatas(ArrayList<ProductCategoryData> productCategoryDatas) {
        this.productCategoryDatas = productCategoryDatas;
    }

    public void setRealDiscountAmount(BigDecimal realDiscountAmount) {
        this.realDiscountAmount = realDiscountAmount;
    }

    public BigDecimal getRealDiscountAmount() {
        return realDiscountAmount;
    }

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public int getIsHolidayUse() {
        return isHolidayUse;
    }

    public void setIsHolidayUse(int isHolidayUse) {
        this.isHolidayUse = isHolidayUse;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getLimitPayList() {
        return limitPayList;
    }

    public void setLimitPayList(String limitPayList) {
        this.limitPayList = limitPayList;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getMostExchangeAmount() {
        return mostExchangeAmount;
    }

    public void setMostExchangeAmount(BigDecimal mostExchangeAmount) {
        this.mostExchangeAmount = mostExchangeAmount;
    }

    public BigDecimal getLimitLeastCost() {
        return limitLeastCost;
    }

    public void setLimitLeastCost(BigDecimal limitLeastCost) {
        this.limitLeastCost = limitLeastCost;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this rule; the result may be
     * null.
     */
    public List<Long> getLimitProduct() {
        return limitProduct;
    }

    public void setLimitProduct(List<Long> limitProduct) {
        this.limitProduct = limitProduct;
    }

    public List<Long> getLimitCategory() {
        return limitCategory;
    }

    public void setLimitCategory(List<Long> limitCategory) {
        this.limitCategory = limitCategory;
    }

    public List<LimitUseTime> getLimitUseTime() {
        return limitUseTime;
    }

    public void setLimitUseTime(List<LimitUseTime> limitUseTime) {
        this.limitUseTime = limitUseTime;
    }
}
