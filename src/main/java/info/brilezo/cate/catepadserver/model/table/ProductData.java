/*
 * Holds one menu product's catalog data: identifiers, integer flags and counters, money values
 * kept as decimal strings, and nested price, module, property and package-group lists that stay
 * null until set. getDefaultProperties walks the property list, marks each default choice as
 * selected and builds order-detail property entries from those choices. getTruePrice parses the
 * price strings and combines them into one BigDecimal. selectedCount is excluded from fastjson
 * output and changes only through its setter and the plus/minus helpers. compareTo orders products
 * by sort value, then by creation time taken from the inherited getCreateTime.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The natural ordering comes from compareTo, so sorting a list of products puts lower sort values
 * first and older records first within the same sort value.
 */
public class ProductData extends CateTableData implements Comparable<ProductData> {
    private long categoryId;//分类编号
    private long productMakeId;//制作方法
    private int sort = 0;//排序
    private int type = 1;//产品类型
    private int makeType = 1;//制作类型
    private int packageType = 1;//新套餐类型
    private int status = 1;
    private int star = 1;
    private int recommendType = 1;
    private int isSelfGift = 1;
    private int isPackage = 0;//是否是套餐
    private int isOrderDiscount = 1;//是否参与订单级优惠：0不参与 1参与
    private int isSelfDiscount = 1;//是否参与自身优惠：0不参与 1参与
    private int isSuperposedDiscount = 1;//是否参与叠加优惠：0不参与 1参与

    /**
     * Starts as the shared CateTableData.FALSE constant, so compare it against
     * CateTableData.TRUE/FALSE rather than literals.
     */
    private int isStock = CateTableData.FALSE;
    private int stockNum = 0;
    private int saleNum = 0;


    private String name = "";
    /**
     * Parsed with FrameUtilBigDecimal.getBigDecimal in getTruePrice, so it must hold a number
     * string.
     */
    private String basePrice = "0.00";
    private String unit = "";
    private String thumbnail = "";
    /**
     * Used as a multiplier in getTruePrice; the default "1.00" leaves the base price unchanged.
     */
    private String baseDiscount = "1.00";
    /**
     * Subtracted after the discount in getTruePrice; the default "0.00" takes nothing off.
     */
    private String baseCoupon = "0.00";
    private String cost = "0.00";
    private String code = "";
    private String introduce = "";
    private String description = "";
    private String pyCode = "";
    private String point = "0.00";
    private String weightUnit = "";
    private String barCode = "";
    private String introduction = "";
    private String shelfLife = "";

    /**
     * These lists are null by default, so any reader must null-check them; getDefaultProperties
     * does this for properties.
     */
    private List<String> priceList = null;
    private List<String> moduleList = null;
    private List<ProductPropertyData> properties = null;
    private List<PackageGroupData> groupList = null;

    /**
     * Excluded from JSON serialization, so it never leaves the server in fastjson output and is
     * only changed by the counter methods below.
     */
    private @JSONField(serialize = false) int selectedCount = 0;

    /**
     * Returns a fresh list on each call and is empty when properties is null; as a side effect it
     * sets selected on every default choice object it visits.
     */
    public ArrayList<OrderDetailPropertyData> getDefaultProperties(){
        ArrayList<OrderDetailPropertyData> orderDetailPropertyDatas = new ArrayList<>();
        if (properties != null){
            for (ProductPropertyData propertyData:properties){
                for (ProductPropertyChooseData propertyChooseData:propertyData.getChooseList()){
                    // defaultSelected is a long compared with CateTableData.TRUE; with choices A
                    // (default) and B under one property, only A yields an entry.
                    if (propertyChooseData.getDefaultSelected() == CateTableData.TRUE){
                        // Mutates the shared choice object, so later readers of properties see
                        // this default as chosen.
                        propertyChooseData.setSelected(true);

                        // Each entry copies the choice's price, name and id together with its
                        // parent property's id, name and type.
                        OrderDetailPropertyData orderDetailPropertyData = new OrderDetailPropertyData();
                        orderDetailPropertyData.setPlusPrice(propertyChooseData.getPlusPrice());
                        orderDetailPropertyData.setChooseName(propertyChooseData.getChooseName());
                        orderDetailPropertyData.setChooseId(propertyChooseData.getChooseId());
                        orderDetailPropertyData.setPropertyId(propertyData.getPropertyId());
                        orderDetailPropertyData.setPropertyName(propertyData.getPropertyName());
                        orderDetailPropertyData.setType(propertyData.getType());

                        orderDetailPropertyDatas.add(orderDetailPropertyData);
                    }
                }
            }
        }
        return orderDetailPropertyDatas;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getProductMakeId() {
        return productMakeId;
    }

    public void setProductMakeId(long productMakeId) {
        this.productMakeId = productMakeId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMakeType() {
        return makeType;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getBaseDiscount() {
        return baseDiscount;
    }

    public void setBaseDiscount(String baseDiscount) {
        this.baseDiscount = baseDiscount;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }


    public List<String> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<String> priceList) {
        this.priceList = priceList;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(int isPackage) {
        this.isPackage = isPackage;
    }

    public int getIsOrderDiscount() {
        return isOrderDiscount;
    }

    public void setIsOrderDiscount(int isOrderDiscount) {
        this.isOrderDiscount = isOrderDiscount;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getIsSelfDiscount() {
        return isSelfDiscount;
    }

    public void setIsSelfDiscount(int isSelfDiscount) {
        this.isSelfDiscount = isSelfDiscount;
    }

    public int getIsSuperposedDiscount() {
        return isSuperposedDiscount;
    }

    public void setIsSuperposedDiscount(int isSuperposedDiscount) {
        this.isSuperposedDiscount = isSuperposedDiscount;
    }

    public String getBaseCoupon() {
        return baseCoupon;
    }

    public void setBaseCoupon(String baseCoupon) {
        this.baseCoupon = baseCoupon;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<String> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<String> moduleList) {
        this.moduleList = moduleList;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public List<PackageGroupData> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<PackageGroupData> groupList) {
        this.groupList = groupList;
    }

    public List<ProductPropertyData> getProperties() {
        return properties;
    }

    public void setProperties(List<ProductPropertyData> properties) {
        this.properties = properties;
    }

    /**
     * No upper bound is applied to the count.
     */
    public void plusSelectedCount(){
        this.selectedCount++;
    }
    public void plusSelectedCount(int count){
        this.selectedCount += count;
    }

    /**
     * Stops at zero, so calling this on an empty count has no effect.
     */
    public void minusSelectedCount(){
        if (this.selectedCount > 0){
            this.selectedCount--;
        }
    }
    /**
     * When count exceeds the current value the counter is clamped to zero; with selectedCount 2,
     * minusSelectedCount(5) leaves 0.
     */
    public void minusSelectedCount(int count){
        if (this.selectedCount >= count){
            this.selectedCount -= count;
        }else {
            this.selectedCount = 0;
        }
    }

    /**
     * Computes basePrice × baseDiscount − baseCoupon with no rounding or lower bound; "20.00",
     * "0.80" and "2.00" give 14, and a coupon larger than the discounted price gives a negative
     * result.
     */
    public BigDecimal getTruePrice(){
        return FrameUtilBigDecimal.getBigDecimal(basePrice).multiply(FrameUtilBigDecimal.getBigDecimal(baseDiscount)).subtract(FrameUtilBigDecimal.getBigDecimal(baseCoupon));
    }

    public int getIsSelfGift() {
        return isSelfGift;
    }

    public void setIsSelfGift(int isSelfGift) {
        this.isSelfGift = isSelfGift;
    }

    public int getIsStock() {
        return isStock;
    }

    public void setIsStock(int isStock) {
        this.isStock = isStock;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    @Override
    public int compareTo(ProductData another) {
        // Primary key is sort in ascending order; creation time is only consulted when the sort
        // values are equal.
        int resultInt = Integer.compare(this.sort, another.getSort());
        if (resultInt == 0){
            // Both creation times are parsed with the same date-time pattern before comparing.
            long created = BrilezoUtilsDateTime.string2LongDate(this.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
            long anotherCreated = BrilezoUtilsDateTime.string2LongDate(another.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
            // The earlier record sorts first; with equal sort 3, one created at 10:00 and one at
            // 11:00 gives -1 for the 10:00 record.
            if (created < anotherCreated){
                resultInt = -1;
            }else if (created == anotherCreated){
                resultInt = 0;
            }else {
                resultInt = 1;
            }
        }
        return resultInt;
    }
}
