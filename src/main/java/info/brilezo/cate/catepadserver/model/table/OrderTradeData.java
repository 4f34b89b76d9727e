/*
 * Models one trade with its people and product counts, status codes, and a long run of amounts
 * kept as decimal strings. It can also hold the orders that belong to it and its amount detail
 * lines, and fastjson skips both lists. Three methods derive values: getPrivilege adds the
 * discount, coupon and zero amounts; calculateDurationTime measures from the earliest order
 * creation time to the trade's own creation time; calculateOrderDetailCount totals item counts
 * across all orders. The two calculate methods read orderInfoDataArrayList, so fill it before
 * calling them.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;

import java.util.ArrayList;

public class OrderTradeData extends CateTableData {

    private long memberId;
    private long userId;
    /**
     * oldTradeId reads 0 until it is set.
     */
    private long oldTradeId;
    private String userName = "";
    /**
     * isBooking is an int flag defaulting to 0. peopleCount and productCount below are stored as
     * given, and productCount is not recomputed from the orders the way calculateOrderDetailCount
     * is.
     */
    private int isBooking;
    private int peopleCount;
    private int productCount;
    private int orderDiscountType;
    private int orderCouponType;
    /**
     * tradeStatus and payStatus are separate int codes; setting one never changes the other.
     */
    private int tradeStatus;
    private int payStatus;
    private long reasonId;
    private String moduleKey = "";
    private String tableName = "";
    /**
     * Every amount from here to paidAmount is a decimal string starting at "0.00". None is
     * recomputed when another changes, so payableAmount does not follow the discount or coupon
     * fields automatically.
     */
    private String productRealAmount = "0.00";
    private String lowestDifference = "0.00";
    /**
     * orderDiscount is the only amount that defaults to "1.00" rather than "0.00".
     */
    private String orderDiscount = "1.00";
    private String orderDiscountAmount = "0.00";
    private String orderCouponAmount = "0.00";
    private String serverAmount = "0.00";
    private String freight = "0.00";
    private String tips = "0.00";
    private String bookingAmount = "0.00";
    private String packageAmount = "0.00";
    private String orderZeroAmount = "0.00";
    private String payableAmount = "0.00";
    private String incomeAmount = "0.00";
    private String receiveAmount = "0.00";
    private String changeAmount = "0.00";
    private String paidAmount = "0.00";
    private int afterSaleStatus;
    /**
     * payTypeList is a single string, not a list, so any list structure has to be encoded by the
     * caller.
     */
    private String payTypeList = "";
    private String reason = "";
    private String remark = "";
    private long workRecordId;
    /**
     * Starts null and is left out of fastjson output. The calculate methods below check it for
     * null before reading it.
     */
    @JSONField(serialize = false)
    private ArrayList<OrderInfoData> orderInfoDataArrayList;
    /**
     * Starts as an empty list, so getOrderTradeDetailDatas never returns null unless a setter
     * passes null. It is also left out of fastjson output.
     */
    @JSONField(serialize = false)
    private ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getOldTradeId() {
        return oldTradeId;
    }

    public void setOldTradeId(long oldTradeId) {
        this.oldTradeId = oldTradeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsBooking() {
        return isBooking;
    }

    public void setIsBooking(int isBooking) {
        this.isBooking = isBooking;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getOrderDiscountType() {
        return orderDiscountType;
    }

    public void setOrderDiscountType(int orderDiscountType) {
        this.orderDiscountType = orderDiscountType;
    }

    public int getOrderCouponType() {
        return orderCouponType;
    }

    public void setOrderCouponType(int orderCouponType) {
        this.orderCouponType = orderCouponType;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getReasonId() {
        return reasonId;
    }

    public void setReasonId(long reasonId) {
        this.reasonId = reasonId;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getProductRealAmount() {
        return productRealAmount;
    }

    public void setProductRealAmount(String productRealAmount) {
        this.productRealAmount = productRealAmount;
    }

    public String getLowestDifference() {
        return lowestDifference;
    }

    public void setLowestDifference(String lowestDifference) {
        this.lowestDifference = lowestDifference;
    }

    public String getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(String orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public String getOrderDiscountAmount() {
        return orderDiscountAmount;
    }

    public void setOrderDiscountAmount(String orderDiscountAmount) {
        this.orderDiscountAmount = orderDiscountAmount;
    }

    public String getOrderCouponAmount() {
        return orderCouponAmount;
    }

    public void setOrderCouponAmount(String orderCouponAmount) {
        this.orderCouponAmount = orderCouponAmount;
    }

    public String getServerAmount() {
        return serverAmount;
    }

    public void setServerAmount(String serverAmount) {
        this.serverAmount = serverAmount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBookingAmount() {
        return bookingAmount;
    }

    public void setBookingAmount(String bookingAmount) {
        this.bookingAmount = bookingAmount;
    }

    public String getPackageAmount() {
        return packageAmount;
    }

    public void setPackageAmount(String packageAmount) {
        this.packageAmount = packageAmount;
    }

    public String getOrderZeroAmount() {
        return orderZeroAmount;
    }

    public void setOrderZeroAmount(String orderZeroAmount) {
        this.orderZeroAmount = orderZeroAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public int getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public void setAfterSaleStatus(int afterSaleStatus) {
        this.afterSaleStatus = afterSaleStatus;
    }

    public String getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(String payTypeList) {
        this.payTypeList = payTypeList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getWorkRecordId() {
        return workRecordId;
    }

    public void setWorkRecordId(long workRecordId) {
        this.workRecordId = workRecordId;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by calculateDurationTime
     * and calculateOrderDetailCount.
     */
    public ArrayList<OrderInfoData> getOrderInfoDataArrayList() {
        return orderInfoDataArrayList;
    }

    public void setOrderInfoDataArrayList(ArrayList<OrderInfoData> orderInfoDataArrayList) {
        this.orderInfoDataArrayList = orderInfoDataArrayList;
    }

    public ArrayList<OrderTradeDetailData> getOrderTradeDetailDatas() {
        return orderTradeDetailDatas;
    }

    public void setOrderTradeDetailDatas(ArrayList<OrderTradeDetailData> orderTradeDetailDatas) {
        this.orderTradeDetailDatas = orderTradeDetailDatas;
    }

    // 优惠金额：折扣 + 优惠 + 抹零
    @JSONField(serialize = false)
    public String getPrivilege() {
        // Parses the three amount strings with FrameUtilBigDecimal, adds them as BigDecimal and
        // converts the sum back to a string. For example, "5.00", "3.00" and "0.50" add up to
        // 8.50. The annotation stops fastjson from writing this getter out as a privilege
        // property.
        return FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderDiscountAmount)
                .add(FrameUtilBigDecimal.getBigDecimal(orderCouponAmount))
                .add(FrameUtilBigDecimal.getBigDecimal(orderZeroAmount)));
    }

    // 就餐时长：最早下单到结账
    public String calculateDurationTime() {
        // Starts from the trade's own creation time, then moves back to any earlier order creation
        // time.
        long start = FrameUtilDate.string2LongDate(getCreateTime(), FrameUtilDate.DATE_YMDHMS);
        if (orderInfoDataArrayList != null) {
            for (OrderInfoData orderInfoData : orderInfoDataArrayList) {
                // Math.min keeps the earliest value, so an order created after the trade does not
                // move start forward. Example: a trade at 12:30 with orders at 12:00 and 12:10
                // leaves start at 12:00.
                start = Math.min(start, FrameUtilDate.string2LongDate(orderInfoData.getCreateTime(), FrameUtilDate.DATE_YMDHMS));
            }
        }
        // The end is the trade's creation time again, and both values are divided by 1000 before
        // they go to FrameUtilDate.getTime. With a null list, start equals end. In the example
        // above, the span passed is 12:00 to 12:30.
        return FrameUtilDate.getTime(start / 1000, FrameUtilDate.string2LongDate(getCreateTime(), FrameUtilDate.DATE_YMDHMS) / 1000);
    }

    // 菜品数量
    public int calculateOrderDetailCount() {
        // Stays 0 when orderInfoDataArrayList is null.
        int count = 0;
        if (orderInfoDataArrayList != null) {
            for (OrderInfoData orderInfoData : orderInfoDataArrayList) {
                // Each order's detail list is iterated directly, so every OrderInfoData here needs
                // a non-null getOrderDetailDatas.
                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                    // Adds up quantities, not lines: one order with detail counts 2 and 1 plus
                    // another order with 3 gives 6.
                    count += orderDetailData.getCount();
                }
            }
        }
        return count;
    }
}
