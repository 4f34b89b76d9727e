/*
 * Models one dish line of a table order, holding its prices as decimal strings, its counts, its
 * status code and any nested child lines, and derives amounts and display names from them. The
 * pricing methods parse the string fields into BigDecimal values and add up base, property, method
 * and package prices. They then apply the discount rate and the coupon to get the privilege and
 * net amounts, taking the discount flags from the global setting in MainApplication. The count
 * methods move count and printCount together, and the delivery methods also change status. The
 * object passes between Android components as a Parcelable, whose read order mirrors
 * writeToParcel, and is written as JSON by fastjson, which skips the fields marked serialize =
 * false.
 */
package info.brilezo.cate.catepadserver.model.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Three mechanisms share this class. CateTableData supplies the _id, delete, upload and timestamp
 * contract that is overridden below, Parcelable carries the object across components, and
 * MultiItemEntity lets an adapter ask getItemType for a view type.
 */
public class OrderDetailData extends CateTableData implements Parcelable, MultiItemEntity {

    /**
     * Creates all three lists and all three maps empty, so calculatePropertyPrice,
     * createMethodText, theSameAs and the parcel read can loop over them without a null check. The
     * setters can later replace any of them, including with null.
     */
    public OrderDetailData() {
        propertyDataList = new ArrayList<>();
        methodDataList = new ArrayList<>();
        orderDetailDatas = new ArrayList<>();
        hashMapProperty = new HashMap<>();
        hashMapMethod = new HashMap<>();
        hashMapChildren = new HashMap<>();
    }


    /**
     * Rebuilds a line that writeToParcel wrote. The reads must keep exactly the order and types of
     * the writes, because a Parcel stores no field names; adding a field on one side only would
     * shift every later value.
     */
    public OrderDetailData(Parcel in) {
        // Runs the no-arg constructor first so that orderDetailDatas exists before readTypedList
        // fills it at the end.
        this();
        _id = in.readLong();
        isDelete = in.readInt();
        isUpload = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        userId = in.readLong();
        memberId = in.readLong();
        packageId = in.readLong();
        productId = in.readLong();
        categoryId = in.readLong();
        productMakeId = in.readLong();
        orderId = in.readLong();
        parentId = in.readLong();
        isBooking = in.readInt();
        productType = in.readInt();
        count = in.readInt();
        orderMethod = in.readInt();
        saleType = in.readInt();
        deliverCount = in.readInt();
        cancelCount = in.readInt();
        remindCount = in.readInt();
        status = in.readInt();
        couponType = in.readInt();
        discountType = in.readInt();
        recommendType = in.readInt();
        star = in.readInt();
        makeType = in.readInt();
        isPackage = in.readInt();
        packageType = in.readInt();
        isSelfGift = in.readInt();
        isOrderDiscount = in.readInt();
        isSelfDiscount = in.readInt();
        isSuperposedDiscount = in.readInt();
        applyCancelCount = in.readInt();
        point = in.readString();
        moduleKey = in.readString();
        priceTypeKey = in.readString();
        productName = in.readString();
        productCode = in.readString();
        unit = in.readString();
        weightUnit = in.readString();
        cost = in.readString();
        basePrice = in.readString();
        baseCoupon = in.readString();
        methodPrice = in.readString();
        remindLastTime = in.readString();
        propertyText = in.readString();
        methodText = in.readString();
        propertyPrice = in.readString();
        baseDiscount = in.readString();
        weight = in.readString();
        remark = in.readString();
        truePrice = in.readString();
        trueAmount = in.readString();
        packagePrice = in.readString();
        // printCount, cancelReasonId and cancelReasonText are read after the string block because
        // writeToParcel writes them there.
        printCount = in.readInt();
        cancelReasonId = in.readLong();
        cancelReasonText = in.readString();
        // Child lines are rebuilt recursively through this class's CREATOR. The property and
        // method lists, the maps, isPickProduct, isPrint, timePrice, defaultPrice, giveCount and
        // totalAmount are not in the parcel, so they come back with their field defaults or as
        // empty collections.
        in.readTypedList(orderDetailDatas, CREATOR);
    }

    /**
     * Decides whether two lines describe the same dish choice. It requires equal productId,
     * couponType, baseCoupon, baseDiscount (compared null-safely through TextUtils.equals) and
     * remark, and this line's remark must not be null. Count, status and prices are not compared.
     * Example: two lines with productId 7, remark "" and property chooseIds {3,5} and {5,3} match,
     * because only membership is checked, not order.
     */
    public boolean theSameAs(OrderDetailData data2) {
        boolean flag = false;
        if (productId == data2.productId &&
                couponType == data2.getCouponType() &&
                TextUtils.equals(baseCoupon, data2.getBaseCoupon()) &&
                TextUtils.equals(baseDiscount, data2.getBaseDiscount()) &&
                remark.equals(data2.getRemark())) {
            // Lists of different sizes end the check early. After that, the loops only test that
            // each chooseId of this line appears somewhere in the other line.
            if (propertyDataList.size() != data2.getPropertyDataList().size()
                    || methodDataList.size() != data2.getMethodDataList().size()) {
                return false;
            }
            // Searches the other list once for each own property; f records whether a property
            // with the same chooseId was found.
            for (OrderDetailPropertyData data : propertyDataList) {
                boolean f = false;
                for (OrderDetailPropertyData propertyData : data2.getPropertyDataList()) {
                    if (data.getChooseId() == propertyData.getChooseId()) {
                        f = true;
                        break;
                    }
                }
                if (!f) {
                    return false;
                }
            }

            // Runs the same membership test for the chosen cooking methods, again by chooseId.
            for (OrderDetailMethodData data : methodDataList) {
                boolean f = false;
                for (OrderDetailMethodData methodData : data2.getMethodDataList()) {
                    if (data.getChooseId() == methodData.getChooseId()) {
                        f = true;
                        break;
                    }
                }
                if (!f) {
                    return false;
                }
            }
            flag = true;
        }
        return flag;
    }


    private long _id;
    private long userId;
    private long memberId;
    private long packageId;
    private long productId;     //商品id
    private long categoryId;    //分类id
    private long productMakeId;     //商品规格id
    private long orderId;
    private long parentId;   //父级Id，默认0
    /**
     * Flag and code fields without an initializer start at 0. Those with an initializer start at
     * the value shown, so a fresh line already holds status 1, couponType 1 and discountType 1.
     */
    private int isBooking;
    private int productType;
    private int count;
    private int orderMethod = 1;    //下单方式
    private int saleType = 1;       //售卖方式，1台点，2外卖。默认1
    private int deliverCount;
    private int cancelCount;
    private int remindCount;
    private int status = 1;                 //状态： 1 未下单，2 取消，3 下单（叫起），4 已下单（起菜），5 已传菜，6 全部传菜，9 结账，默认1
    private int couponType = 1;     // 优惠券类型，1、立减，2、赠送，默认1
    private int discountType = 1;   // 打折方式   1百分比、2直减、3优惠价，默认1
    private int recommendType = 1;  // 推荐方式   1无、2推荐、3招牌，默认1
    private int star = 1;           // 几星招牌   1，2，3星，默认1
    private int makeType = 1;//做法 1、普通 2、便捷
    private int packageType = 1;// 套餐类型，1普通单品、2套餐主品、3套餐子品
    private int isPackage;//套餐标记。是否属于套餐子品 0、否 1、是
    private int isSelfGift;// 是否是自由赠送  1、否 2、是
    private int isOrderDiscount;  // 是否属于 整单折扣 单品  1、否 2、是
    private int isSelfDiscount;// 是否自由打折  1、否 2、是
    private int isSuperposedDiscount;// 是否折上折  1、否 2、是
    private int applyCancelCount;    // 申请退菜的数量
    /**
     * plusCount and minusCount change this together with count; see those methods for the sign
     * rule.
     */
    private int printCount = 0;// 打印次数，默认0
    private int isPickProduct = 0;// 是否称重单品 （0不是，1是）

    /**
     * FALSE is the int constant from CateTableData, so a new line starts neither deleted nor
     * uploaded.
     */
    private int isDelete = FALSE;
    private int isUpload = FALSE;

    /**
     * These placeholder timestamps use the same "yyyy-MM-dd HH:mm:ss" layout that setCreateTime()
     * and setUpdateTime() write.
     */
    private String createTime = "2010-01-01 08:00:00";
    private String updateTime = "2010-01-01 08:00:00";
    private boolean isExpanded = false; //套餐或是加项是否展开过
    private String defaultPrice = "";
    /**
     * Money and rate values are kept as strings and parsed with FrameUtilBigDecimal.getBigDecimal
     * whenever arithmetic is needed, so each one must stay parseable. Their defaults give zero
     * amounts.
     */
    private String point = "0.00";
    private String moduleKey = "";
    private String priceTypeKey = "";
    private String productName = "";
    private String productCode = "";
    private String unit = "";// 单位
    private String weightUnit = "";// 称重单品的计量单位
    private String cost = "0.00";
    private String basePrice = "0.00";
    private String baseCoupon = "0.00";
    private String methodPrice = "0.00";
    private String remindLastTime = "2010-01-01 08:00:00";
    private String propertyText = "";
    private String methodText = ""; //菜谱做法
    private String propertyPrice = "0.00";
    /**
     * A rate of "1.00" makes the factor 1 − 1.00 = 0 in getDiscountPrivilege, so a new line has no
     * discount.
     */
    private String baseDiscount = "1.00";
    private String weight = "0.00"; //重量，称重单品
    private String remark = "";
    private String timePrice = "0.00";
    private String truePrice = "0.00";
    private String packagePrice = "0.00";
    private String trueAmount = "0.00"; // 实际点餐金额：元 2位小数
    private long cancelReasonId;
    private String cancelReasonText = "";
    private int isPrint = CateTableData.FALSE;//是否打印过

    /**
     * fastjson leaves out every field marked serialize = false when it writes this object, and
     * none of these fields is in the parcel either.
     */
    @JSONField(serialize = false)
    private String mtOrderNumber = "";

    /**
     * 临时对应的数据
     */
    @JSONField(serialize = false)
    private OrderInfoData orderInfoData = null;
    @JSONField(serialize = false)
    private ProductData productData = null;
    /**
     * Points to another line. It is set only through its setter and is never written to JSON or to
     * the parcel.
     */
    @JSONField(serialize = false)
    private OrderDetailData parentOrderDetailData = null;
    /**
     * When this is false, getSplitOrderName puts the literal "[免做]" in front of the tag.
     */
    private boolean printSplitOrder = true;
    // 用于记录属性
    private ArrayList<OrderDetailPropertyData> propertyDataList = null;
    // 用于记录做法选项
    private ArrayList<OrderDetailMethodData> methodDataList = null;
    // 用于记录子品数据
    private ArrayList<OrderDetailData> orderDetailDatas = null;
    /**
     * The constructor creates these lookup maps empty, and they are reached only through their
     * getters and setters. No method here keeps them in step with propertyDataList, methodDataList
     * or orderDetailDatas.
     */
    @JSONField(serialize = false)
    private HashMap<Long, HashMap<Long, OrderDetailPropertyData>> hashMapProperty = null;
    @JSONField(serialize = false)
    private HashMap<Long, HashMap<Long, OrderDetailMethodData>> hashMapMethod = null;
    @JSONField(serialize = false)
    private HashMap<String, OrderDetailData> hashMapChildren = null;
    /**
     * Both temporary values default to values that have no effect: a rate of 1.00 and a coupon of
     * 0.00. getDiscountPrivilege(String) takes a rate like this one as its argument.
     */
    @JSONField(serialize = false)
    private String baseDiscountTemp = "1.00";
    @JSONField(serialize = false)
    private String baseCouponTemp = "0.00";

    /**
     * getCanBeCancel subtracts this value. It is not serialized or parceled, so a transferred line
     * reads 0 until the value is set again.
     */
    @JSONField(serialize = false)
    private int giveCount = 0; //赠送菜数量
    @JSONField(serialize = false)
    private String totalAmount = "0.00";

    @Override
    public long get_id() {
        return _id;
    }

    @Override
    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public int getIsDelete() {
        return isDelete;
    }

    @Override
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Stamps the current time in the layout used by the placeholder defaults, replacing whatever
     * string was there.
     */
    @Override
    public void setCreateTime() {
        this.createTime = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stamps the update time the same way as setCreateTime().
     */
    @Override
    public void setUpdateTime() {
        this.updateTime = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getIsUpload() {
        return isUpload;
    }

    @Override
    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setHashMapChildren(HashMap<String, OrderDetailData> hashMapChildren) {
        this.hashMapChildren = hashMapChildren;
    }

    public void setHashMapMethod(HashMap<Long, HashMap<Long, OrderDetailMethodData>> hashMapMethod) {
        this.hashMapMethod = hashMapMethod;
    }

    public void setHashMapProperty(HashMap<Long, HashMap<Long, OrderDetailPropertyData>> hashMapProperty) {
        this.hashMapProperty = hashMapProperty;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setOrderDetailDatas(ArrayList<OrderDetailData> orderDetailDatas) {
        this.orderDetailDatas = orderDetailDatas;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getProductMakeId() {
        return productMakeId;
    }

    public void setProductMakeId(long productMakeId) {
        this.productMakeId = productMakeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getApplyCancelCount() {
        return applyCancelCount;
    }

    public void setApplyCancelCount(int applyCancelCount) {
        this.applyCancelCount = applyCancelCount;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public int getIsOrderDiscount() {
        return isOrderDiscount;
    }

    public void setIsOrderDiscount(int isOrderDiscount) {
        this.isOrderDiscount = isOrderDiscount;
    }

    public int getIsSelfGift() {
        return isSelfGift;
    }

    public void setIsSelfGift(int isSelfGift) {
        this.isSelfGift = isSelfGift;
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

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(int isPackage) {
        this.isPackage = isPackage;
    }

    public int getMakeType() {
        return makeType;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getIsBooking() {
        return isBooking;
    }

    public void setIsBooking(int isBooking) {
        this.isBooking = isBooking;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds one to count and, only while printCount is zero or more, adds one to printCount;
     * returns the new count. With printCount at -1 it stays -1, so the single-step methods never
     * move a negative printCount.
     */
    public int plusCount() {
        if (printCount >= 0) {
            printCount++;
        }
        return ++count;
    }

    /**
     * Adds num to both counters without the sign check, so it can move a negative printCount. num
     * may be negative, and count has no upper cap.
     */
    public int plusCount(int num) {
        printCount += num;
        return (count += num);
    }

    /**
     * Mirrors plusCount. A printCount of 0 drops to -1, and after that plusCount and minusCount
     * leave it alone. count can go below zero.
     */
    public int minusCount() {
        if (printCount >= 0) {
            printCount--;
        }
        return --count;
    }

    /**
     * Subtracts num from both counters without any check and returns the new count.
     */
    public int minusCount(int num) {
        count -= num;
        printCount -= num;
        return count;
    }

    /**
     * Parses the stored trueAmount and the argument, adds them and stores the sum through
     * bigDecimal2String_2. For example, "12.50" plus "3.00" stores a sum of 15.50.
     */
    public void plusTrueAmount(String trueAmount) {
        this.trueAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.trueAmount).add(FrameUtilBigDecimal.getBigDecimal(trueAmount)));
    }

    /**
     * The cancel-request counter has no lower or upper bound in either direction.
     */
    public int plusApplyCancelCount() {
        return ++applyCancelCount;
    }

    public int minusApplyCancelCount() {
        return --applyCancelCount;
    }

    /**
     * Returns the units still open to cancellation: count minus delivered minus given. Example:
     * count 5, deliverCount 2 and giveCount 1 give 2.
     */
    public int getCanBeCancel() {
        return count - deliverCount - giveCount;
    }

    public String getBaseCoupon() {
        return baseCoupon;
    }

    public void setBaseCoupon(String baseCoupon) {
        this.baseCoupon = baseCoupon;
    }


    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    public String getBaseDiscount() {
        return baseDiscount;
    }

    public void setBaseDiscount(String baseDiscount) {
        this.baseDiscount = baseDiscount;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getDeliverCount() {
        return deliverCount;
    }

    public void setDeliverCount(int deliverCount) {
        this.deliverCount = deliverCount;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getPriceTypeKey() {
        return priceTypeKey;
    }

    public void setPriceTypeKey(String priceTypeKey) {
        this.priceTypeKey = priceTypeKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getMethodPrice() {
        return methodPrice;
    }

    public void setMethodPrice(String methodPrice) {
        this.methodPrice = methodPrice;
    }

    public String getPropertyText() {
        return propertyText;
    }

    public void setPropertyText(String propertyText) {
        this.propertyText = propertyText;
    }

    public String getMethodText() {
        return methodText;
    }

    public void setMethodText(String methodText) {
        this.methodText = methodText;
    }

    public String getPropertyPrice() {
        return propertyPrice;
    }

    public void setPropertyPrice(String propertyPrice) {
        this.propertyPrice = propertyPrice;
    }

    public String getRemindLastTime() {
        return remindLastTime;
    }

    public void setRemindLastTime(String remindLastTime) {
        this.remindLastTime = remindLastTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public ArrayList<OrderDetailPropertyData> getPropertyDataList() {
        return propertyDataList;
    }

    public void setPropertyDataList(ArrayList<OrderDetailPropertyData> propertyDataList) {
        this.propertyDataList = propertyDataList;
    }

    public ArrayList<OrderDetailMethodData> getMethodDataList() {
        return methodDataList;
    }

    public void setMethodDataList(ArrayList<OrderDetailMethodData> methodDataList) {
        this.methodDataList = methodDataList;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Adds up the plusPrice of each selected property, starting from zero, so an empty list gives
     * zero. The result is only returned; propertyPrice is not updated.
     */
    public BigDecimal calculatePropertyPrice() {
        BigDecimal allPlusPrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

        for (OrderDetailPropertyData data : propertyDataList) {
            allPlusPrice = allPlusPrice.add(FrameUtilBigDecimal.getBigDecimal(data.getPlusPrice()));
        }

        return allPlusPrice;
    }

    /**
     * Adds up the method surcharges the same way. The amount methods read the stored methodPrice,
     * not this sum.
     */
    public BigDecimal calculateMethodPrice() {
        BigDecimal allPlusPrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        for (OrderDetailMethodData data : methodDataList) {
            allPlusPrice = allPlusPrice.add(FrameUtilBigDecimal.getBigDecimal(data.getPlusPrice()));
        }
        return allPlusPrice;
    }

    /**
     * The coupon privilege is baseCoupon as a fixed reduction; it is not scaled by the discount or
     * by count.
     */
    public BigDecimal getCouponPrivilege() {
        return FrameUtilBigDecimal.getBigDecimal(baseCoupon);
    }

    /**
     * Computes the discount for a given rate: adds up the prices whose flag digit is '1' and
     * multiplies the sum by (1 − rate). The flags are the decimal digits of the branch setting's
     * productDiscountBase: index 0 is basePrice, 1 is propertyPrice, 2 is methodPrice, and later
     * digits are ignored. Without settings, 1000000000 has '1' only at index 0, so only basePrice
     * is discounted. Example: basePrice 20.00 at rate 0.80 gives 20.00 × 0.20 = 4.00.
     */
    public BigDecimal getDiscountPrivilege(String baseDiscountTemp) {

        long mProductDiscountBase;

        if (MainApplication.getSubbranchSettingData() != null) {
            mProductDiscountBase = MainApplication.getSubbranchSettingData().getProductDiscountBase();
        } else {
            mProductDiscountBase = 1000000000;
        }

        BigDecimal needDisCount = BigDecimal.ZERO;

        // 每一位为1时，对应的价格（基础价、属性价、做法价）参与打折
        char[] charFlag = String.valueOf(mProductDiscountBase).toCharArray();

        // A long has no leading zeros, so index 0 is always its first digit. A base of 110 or 11
        // flags base and property, 1 flags base only, and 0 flags nothing.
        for (int i = 0; i < charFlag.length; i++) {

            if (charFlag[i] == '1') {
                switch (i) {
                    case 0:
                        needDisCount = needDisCount.add(FrameUtilBigDecimal.getBigDecimal(getBasePrice()));
                        break;
                    case 1:
                        needDisCount = needDisCount.add(FrameUtilBigDecimal.getBigDecimal(getPropertyPrice()));
                        break;
                    case 2:
                        needDisCount = needDisCount.add(FrameUtilBigDecimal.getBigDecimal(getMethodPrice()));
                        break;
                }
            }
        }

        // The result is not rounded, and count is not applied here.
        return needDisCount.multiply(FrameUtilBigDecimal.getBigDecimal("1")
                .subtract(FrameUtilBigDecimal.getBigDecimal(baseDiscountTemp)));
    }


    /**
     * Does the same computation as the overload but uses this line's own baseDiscount.
     * getPrivilege and getAmountWithDiscount go through this version, so any change to the flag
     * logic must be made in both bodies.
     */
    public BigDecimal getDiscountPrivilege() {

        long mProductDiscountBase;

        if (MainApplication.getSubbranchSettingData() != null) {
            mProductDiscountBase = MainApplication.getSubbranchSettingData().getProductDiscountBase();
        } else {
            mProductDiscountBase = 1000000000;
        }

        BigDecimal needDisCount = BigDecimal.ZERO;

        char[] charFlag = String.valueOf(mProductDiscountBase).toCharArray();

        for (int i = 0; i < charFlag.length; i++) {

            if (charFlag[i] == '1') {
                switch (i) {
                    case 0:
                        needDisCount = needDisCount.add(FrameUtilBigDecimal.getBigDecimal(getBasePrice()));
                        break;
                    case 1:
                        needDisCount = needDisCount.add(FrameUtilBigDecimal.getBigDecimal(getPropertyPrice()));
                        break;
                    case 2:
                        needDisCount = needDisCount.add(FrameUtilBigDecimal.getBigDecimal(getMethodPrice()));
                        break;
                }
            }
        }

        return needDisCount.multiply(FrameUtilBigDecimal.getBigDecimal("1")
                .subtract(FrameUtilBigDecimal.getBigDecimal(baseDiscount)));
    }

    /**
     * Total privilege is the discount privilege plus the coupon; both are read fresh from the
     * string fields on each call.
     */
    public BigDecimal getPrivilege() {
        return getDiscountPrivilege().add(getCouponPrivilege());
    }

    /**
     * Gross amount for the line: basePrice plus the property, method and package prices. Example:
     * 20.00 + 2.00 + 3.00 + 0.00 = 25.00.
     */
    public BigDecimal getAmountWithoutPrivilege() {
        return FrameUtilBigDecimal.getBigDecimal(basePrice).add(getPlusAmountWithoutDiscount());
    }

    /**
     * Continuing the example with default flags, baseDiscount 0.80 and baseCoupon 1.00: 25.00 −
     * (4.00 + 1.00) = 20.00.
     */
    public BigDecimal getAmountWithPrivilege() {
        return getAmountWithoutPrivilege().subtract(getPrivilege());
    }

    /**
     * Subtracts only the discount part; with the example above this gives 21.00.
     */
    public BigDecimal getAmountWithDiscount() {
        return getAmountWithoutPrivilege().subtract(getDiscountPrivilege());
    }

    /**
     * Subtracts only the coupon part; with the example above this gives 24.00.
     */
    public BigDecimal getAmountWithCoupon() {
        return getAmountWithoutPrivilege().subtract(getCouponPrivilege());
    }


    /**
     * Reads the stored surcharge strings rather than recomputing them from the lists, so
     * propertyPrice and methodPrice must be updated whenever the selections change.
     */
    public BigDecimal getPlusAmountWithoutDiscount() {
        return FrameUtilBigDecimal.getBigDecimal(propertyPrice)
                .add(FrameUtilBigDecimal.getBigDecimal(methodPrice))
                .add(FrameUtilBigDecimal.getBigDecimal(packagePrice));
    }


    /**
     * Joins the chooseName of each non-null property with commas and drops the trailing comma, so
     * an empty list gives "". The text is returned, not stored in propertyText.
     */
    public String createPropertyText() {
        // 创建属性
        StringBuilder propertyText = new StringBuilder();

        for (OrderDetailPropertyData data : propertyDataList) {
            if (data != null) {
                propertyText.append(data.getChooseName()).append(",");
            }
        }

        // The length check keeps deleteCharAt from failing on an empty builder.
        if (propertyText.length() > 0) {
            propertyText.deleteCharAt(propertyText.length() - 1);
        }

        propertyText.trimToSize();

        return propertyText.toString();
    }

    /**
     * Builds the method text the same way from methodDataList; the result is also not stored in
     * methodText.
     */
    public String createMethodText() {
        // 创建做法
        StringBuilder methodText = new StringBuilder();

        for (OrderDetailMethodData data : methodDataList) {
            if (data != null) {
                methodText.append(data.getChooseName()).append(",");
            }
        }

        if (methodText.length() > 0) {
            methodText.deleteCharAt(methodText.length() - 1);
        }

        methodText.trimToSize();

        return methodText.toString();
    }

    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }

    public HashMap<Long, HashMap<Long, OrderDetailMethodData>> getHashMapMethod() {
        return hashMapMethod;
    }

    public HashMap<Long, HashMap<Long, OrderDetailPropertyData>> getHashMapProperty() {
        return hashMapProperty;
    }

    /**
     * Narrows the return type so callers get an OrderDetailData without a cast. How far lists,
     * maps and linked objects are copied is left to the superclass chain.
     */
    @Override
    public OrderDetailData clone() throws CloneNotSupportedException {
        return (OrderDetailData) super.clone();
    }

    public int getGiveCount() {
        return giveCount;
    }

    public void setGiveCount(int giveCount) {
        this.giveCount = giveCount;
    }

    public String getTruePrice() {
        return truePrice;
    }

    public void setTruePrice(String truePrice) {
        this.truePrice = truePrice;
    }

    public String getTrueAmount() {
        return trueAmount;
    }

    public void setTrueAmount(String trueAmount) {
        this.trueAmount = trueAmount;
    }

    /**
     * Joins the method text first and the property text second with a comma, dropping whichever
     * side is empty. For example, ("", "Large") gives "Large", ("Spicy", "") gives "Spicy", and
     * ("Spicy", "Large") gives "Spicy,Large". Both arguments must be non-null because equals is
     * called on them.
     */
    public static String getMethodAndPropertyText(String methodText, String propertyText) {
        if (methodText.equals("")) {
            methodText = propertyText;
        } else {
            if (!propertyText.equals("")) {
                methodText = String.format("%s,%s", methodText, propertyText);
            }
        }
        return methodText;
    }

    /**
     * Adds the literal "叫起" tag only when status is 3. getTotalOrderName just delegates, so total
     * and split names come out the same.
     */
    public String getTotalOrderTrueName() {
        StringBuilder dishName = new StringBuilder();
        if (getStatus() == 3) {
            dishName.append("叫起");
        }
        return getTotalOrderName(dishName);
    }

    public String getSplitOrderTrueName() {
        StringBuilder dishName = new StringBuilder();
        if (getStatus() == 3) {
            dishName.append("叫起");
        }
        return getSplitOrderName(dishName);
    }

    /**
     * Always tags the name with the literal "起菜", whatever the status is.
     */
    public String getSplitOrderCallName() {
        StringBuilder dishName = new StringBuilder();
        dishName.append("起菜");
        return getSplitOrderName(dishName);
    }

    private String getTotalOrderName(StringBuilder dishName) {
        return getSplitOrderName(dishName);
    }

    /**
     * Builds the display name step by step. A non-blank tag is wrapped in brackets, "[免做]" goes in
     * front of it when printSplitOrder is false, productName goes in front of everything, and the
     * choices are appended in parentheses. Example: "Fish" with status 3, printSplitOrder false,
     * methodText "Spicy" and propertyText "Large" gives "Fish[免做][叫起](Spicy,Large)". The stored
     * text fields are used, not createMethodText.
     */
    private String getSplitOrderName(StringBuilder dishName) {
        if (!dishName.toString().trim().isEmpty()) {
            dishName.insert(0, "[").append("]");
        }
        if (!isPrintSplitOrder()) {
            dishName.insert(0, "[免做]");
        }
        String val = getMethodAndPropertyText(methodText, propertyText);
        if (val.isEmpty()) {
            // trim removes whitespace only at the two ends, for example when productName is blank
            // and there is no tag.
            return dishName.insert(0, productName).toString().trim();
        } else {
            return dishName.insert(0, productName).append("(").append(val).append(")").toString().trim();
        }

    }

    public HashMap<String, OrderDetailData> getHashMapChildren() {
        return hashMapChildren;
    }

    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        return orderDetailDatas;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    public String getBaseDiscountTemp() {
        return baseDiscountTemp;
    }

    public void setBaseDiscountTemp(String baseDiscountTemp) {
        this.baseDiscountTemp = baseDiscountTemp;
    }

    public String getBaseCouponTemp() {
        return baseCouponTemp;
    }

    public void setBaseCouponTemp(String baseCouponTemp) {
        this.baseCouponTemp = baseCouponTemp;
    }

    public boolean isPrintSplitOrder() {
        return printSplitOrder;
    }

    public void setPrintSplitOrder(boolean printSplitOrder) {
        this.printSplitOrder = printSplitOrder;
    }

    /**
     * Adds delivered units. status becomes 6 only when deliverCount lands exactly on count: with
     * count 3 and deliverCount 1, adding 2 reaches 3 and sets 6, but adding 3 reaches 4 and leaves
     * status unchanged.
     */
    public void plusDeliverCount(int count) {
        this.deliverCount += count;
        if (deliverCount == this.count) {
            status = 6;
        }
    }

    /**
     * Any result below count sets status to 4, whatever it was before. For example, a line at 3 of
     * 3 with status 6 drops back to 4 after removing 1.
     */
    public void minusDeliverCount(int count) {
        this.deliverCount -= count;
        if (deliverCount < this.count) {
            status = 4;
        }
    }

    public String getTimePrice() {
        return timePrice;
    }

    public void setTimePrice(String timePrice) {
        this.timePrice = timePrice;
    }

    /**
     * The annotation on the accessors as well as the field keeps fastjson from writing
     * totalAmount.
     */
    @JSONField(serialize = false)
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @JSONField(serialize = false)
    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Adds to totalAmount the same way plusTrueAmount adds to trueAmount.
     */
    public void plusTotalAmount(String totalAmount) {
        this.totalAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.totalAmount).add(FrameUtilBigDecimal.getBigDecimal(totalAmount)));
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    /**
     * Adds a BigDecimal to the stored package price and writes it back through
     * bigDecimal2String_2.
     */
    public void plusPackagePrice(BigDecimal packagePrice) {
        this.packagePrice = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.packagePrice).add(packagePrice));
    }

    /**
     * Subtracts from the package price with no floor, so the stored value can become negative.
     */
    public void miusPackagePrice(BigDecimal packagePrice) {
        this.packagePrice = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.packagePrice).subtract(packagePrice));
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor, and the two must be changed
     * together.
     */
    @Override
    public void writeToParcel(Parcel targetDest, int flags) {
        targetDest.writeLong(_id);
        targetDest.writeInt(isDelete);
        targetDest.writeInt(isUpload);
        targetDest.writeString(createTime);
        targetDest.writeString(updateTime);
        targetDest.writeLong(userId);
        targetDest.writeLong(memberId);
        targetDest.writeLong(packageId);
        targetDest.writeLong(productId);
        targetDest.writeLong(categoryId);
        targetDest.writeLong(productMakeId);
        targetDest.writeLong(orderId);
        targetDest.writeLong(parentId);
        targetDest.writeInt(isBooking);
        targetDest.writeInt(productType);
        targetDest.writeInt(count);
        targetDest.writeInt(orderMethod);
        targetDest.writeInt(saleType);
        targetDest.writeInt(deliverCount);
        targetDest.writeInt(cancelCount);
        targetDest.writeInt(remindCount);
        targetDest.writeInt(status);
        targetDest.writeInt(couponType);
        targetDest.writeInt(discountType);
        targetDest.writeInt(recommendType);
        targetDest.writeInt(star);
        targetDest.writeInt(makeType);
        targetDest.writeInt(isPackage);
        targetDest.writeInt(packageType);
        targetDest.writeInt(isSelfGift);
        targetDest.writeInt(isOrderDiscount);
        targetDest.writeInt(isSelfDiscount);
        targetDest.writeInt(isSuperposedDiscount);
        targetDest.writeInt(applyCancelCount);
        targetDest.writeString(point);
        targetDest.writeString(moduleKey);
        targetDest.writeString(priceTypeKey);
        targetDest.writeString(productName);
        targetDest.writeString(productCode);
        targetDest.writeString(unit);
        targetDest.writeString(weightUnit);
        targetDest.writeString(cost);
        targetDest.writeString(basePrice);
        targetDest.writeString(baseCoupon);
        targetDest.writeString(methodPrice);
        targetDest.writeString(remindLastTime);
        targetDest.writeString(propertyText);
        targetDest.writeString(methodText);
        targetDest.writeString(propertyPrice);
        targetDest.writeString(baseDiscount);
        targetDest.writeString(weight);
        targetDest.writeString(remark);
        targetDest.writeString(truePrice);
        targetDest.writeString(trueAmount);
        targetDest.writeString(packagePrice);
        targetDest.writeInt(printCount);
        targetDest.writeLong(cancelReasonId);
        targetDest.writeString(cancelReasonText);
        // Writes each child through its own writeToParcel, so nested lines are written
        // recursively.
        targetDest.writeTypedList(orderDetailDatas);
    }

    /**
     * Android looks up this static field by name when unparceling; the constructor also passes it
     * to readTypedList for child lines.
     */
    public static final Parcelable.Creator<OrderDetailData> CREATOR = new Parcelable
            .Creator<OrderDetailData>() {

        @Override
        public OrderDetailData createFromParcel(Parcel source) {
            return new OrderDetailData(source);
        }

        @Override
        public OrderDetailData[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new OrderDetailData[size];
        }
    };

    /**
     * isPickProduct is not part of the parcel, so it resets to 0 after a parcel round trip.
     */
    public int getIsPickProduct() {
        return isPickProduct;
    }

    public void setIsPickProduct(int isPickProduct) {
        this.isPickProduct = isPickProduct;
    }

    /**
     * Returns 0 for every line, so all lines share one adapter view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getMtOrderNumber() {
        return mtOrderNumber;
    }

    public void setMtOrderNumber(String mtOrderNumber) {
        this.mtOrderNumber = mtOrderNumber;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public OrderDetailData getParentOrderDetailData() {
        return parentOrderDetailData;
    }

    public void setParentOrderDetailData(OrderDetailData parentOrderDetailData) {
        this.parentOrderDetailData = parentOrderDetailData;
    }

    public long getCancelReasonId() {
        return cancelReasonId;
    }

    public void setCancelReasonId(long cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }

    public String getCancelReasonText() {
        return cancelReasonText;
    }

    public void setCancelReasonText(String cancelReasonText) {
        this.cancelReasonText = cancelReasonText;
    }

    /**
     * defaultPrice is not in the parcel either, so it comes back as "" after transfer.
     */
    public String getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

}
