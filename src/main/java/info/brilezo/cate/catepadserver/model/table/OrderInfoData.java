/*
 * Holds one order's header state: ids, integer status codes, money amounts kept as strings, and
 * its list of OrderDetailData lines. fastjson serializes it, and fields marked serialize = false
 * stay out of the JSON. Instance plus/minus helpers parse a stored amount with
 * FrameUtilBigDecimal, apply BigDecimal arithmetic and store the result back as a string. Static
 * helpers total a detail list under different line filters, and another static helper uses a digit
 * mask from the subbranch settings to choose which order amounts an order-level discount applies
 * to. getDetailIndex and calculateRealDetailCount share cached state that gives a cycling print
 * counter.
 */
package info.brilezo.cate.catepadserver.model.table;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Extends CateTableData, which supplies getCreateTime and the TRUE/FALSE values used below.
 * Ordering follows creation time, newest first.
 */
public class OrderInfoData extends CateTableData implements Comparable<OrderInfoData>
{
	private long bookingId;
	private long userId;
	private String extras;
	private long workRecordId = 0;
	/**
	 * Digit-mask default for product discounts; nothing in this class reads it apart from the
	 * getter and setter.
	 */
	private long productDiscountBase = 1000000000;
	/**
	 * Matches the fallback mask in calculateOrderDiscountAmountByOrderDiscountBase, but that
	 * method reads the subbranch setting or its own literal, not this field.
	 */
	private long orderDiscountBase = 1110000000;
	private long memberId;
	private long memberLevelId;
	private long oldTableId = 0;
	private int isBooking;
	private int orderDiscountType = 1;
	private int orderCouponType = 1;
	private int eatType = 1;
	private int orderFrom = 1;
	private int orderStatus = 1;
	private int payStatus = 1;
	private int deliverStatus = 1;
	private int deviceType = 1;
	private int printSplitOrderCount = 0;
	private int isReCheckout = 0;
	private int outOfRange = 1;
	private int orderCount = 0;
	private int peopleCount;
	private int holdCount;
	private int productCount;
	private int recheckoutCount = 0;
	private long reasonId;
	private long tableId;
	private long tradeId = 0;
	private long subbranchFloorId;
	private String moduleKey = "";
	private String dailySerialNumber = "";
	private String takeNumber = "";
	private String tableName = "";
	private String username = "";
	/**
	 * Every money field is a decimal string; callers and the plus/minus helpers parse it with
	 * FrameUtilBigDecimal.getBigDecimal before doing arithmetic.
	 */
	private String productAmount = "0.00";
	private String productCouponAmount = "0.00";
	private String productDiscountAmount = "0.00";
	private String lowestDifference = "0.00";
	/**
	 * Held as a rate. When it is passed to calculateOrderDiscountAmountByOrderDiscountBase, the
	 * reduction is base × (1 − rate), so the default 1.00 gives zero.
	 */
	private String orderDiscount = "1.00";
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
	private String nickname = "";
	private String telephone = "";
	/**
	 * Uses the same "yyyy-MM-dd HH:mm:ss" text pattern that setEndTime() writes and compareTo
	 * parses.
	 */
	private String bookingTime = "2010-01-01 08:00:00";
	private String address = "";
	private String remark = "";
	private String reason = "";
	private String realGet = "0.00";
	private String endTime = "2010-01-01 08:00:00";
	private String couponCardInfo = "";
	private PaidInfoData paidInfoData;
	private OrderTradeData orderTradeData;
	private String beforeFirstRecheckoutAmount = "0.00";
	/**
	 * Set to an empty list by the constructor, so getters see a list rather than null unless
	 * setOrderDetailDatas passes null.
	 */
	private ArrayList<OrderDetailData> orderDetailDatas;

	@JSONField(serialize = false)
	private int detailIndex = 0;
	@JSONField(serialize = false)
	private int realDetailCount = 0;// 实际打印数量
	@JSONField(serialize = false)
	private String checkoutDiscount = "";// 结账折扣名称
	@JSONField(serialize = false)
	private String checkoutCoupon = "";// 结账优惠券名称
	@JSONField(serialize = false)
	private String checkoutZeroAmount = "0.00";// 结账抹零金额
	@JSONField(serialize = false)
	private boolean printTotalOrder = true;

	public OrderInfoData()
	{
		super();
		// Gives the detail list its initial empty state; the static total helpers iterate whatever
		// list they are given.
		orderDetailDatas = new ArrayList<>();
	}

	public String getExtras()
	{
		return extras;
	}

	public void setExtras(String extras)
	{
		this.extras = extras;
	}

	public OrderTradeData getOrderTradeData()
	{
		return orderTradeData;
	}

	public void setOrderTradeData(OrderTradeData orderTradeData)
	{
		this.orderTradeData = orderTradeData;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public long getBookingId()
	{
		return bookingId;
	}

	public void setBookingId(long bookingId)
	{
		this.bookingId = bookingId;
	}

	public long getMemberId()
	{
		return memberId;
	}

	public void setMemberId(long memberId)
	{
		this.memberId = memberId;
	}

	public long getMemberLevelId()
	{
		return memberLevelId;
	}

	public void setMemberLevelId(long memberLevelId)
	{
		this.memberLevelId = memberLevelId;
	}

	public long getReasonId()
	{
		return reasonId;
	}

	public void setReasonId(long reasonId)
	{
		this.reasonId = reasonId;
	}

	public long getSubbranchFloorId()
	{
		return subbranchFloorId;
	}

	public void setSubbranchFloorId(long subbranchFloorId)
	{
		this.subbranchFloorId = subbranchFloorId;
	}

	public long getTableId()
	{
		return tableId;
	}

	public void setTableId(long tableId)
	{
		this.tableId = tableId;
	}

	public long getTradeId()
	{
		return tradeId;
	}

	public void setTradeId(long tradeId)
	{
		this.tradeId = tradeId;
	}

	public long getWorkRecordId()
	{
		return workRecordId;
	}

	public void setWorkRecordId(long workRecordId)
	{
		this.workRecordId = workRecordId;
	}

	public long getProductDiscountBase()
	{
		return productDiscountBase;
	}

	public void setProductDiscountBase(long productDiscountBase)
	{
		this.productDiscountBase = productDiscountBase;
	}

	public long getOrderDiscountBase()
	{
		return orderDiscountBase;
	}

	public void setOrderDiscountBase(long orderDiscountBase)
	{
		this.orderDiscountBase = orderDiscountBase;
	}

	public ArrayList<OrderDetailData> getOrderDetailDatas()
	{
		return orderDetailDatas;
	}

	public void setOrderDetailDatas(ArrayList<OrderDetailData> orderDetailDatas)
	{
		this.orderDetailDatas = orderDetailDatas;
	}

	public int getIsBooking()
	{
		return isBooking;
	}

	public void setIsBooking(int isBooking)
	{
		this.isBooking = isBooking;
	}

	public int getPeopleCount()
	{
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount)
	{
		this.peopleCount = peopleCount;
	}

	public int getHoldCount()
	{
		return holdCount;
	}

	public void setHoldCount(int holdCount)
	{
		this.holdCount = holdCount;
	}

	public int getProductCount()
	{
		return productCount;
	}

	public void setProductCount(int productCount)
	{
		this.productCount = productCount;
	}

	public void plusProductCount(int count)
	{
		// Adjusts the counter by the signed argument with no bounds check, so a large enough
		// minusProductCount can leave it negative.
		this.productCount += count;
	}

	public void minusProductCount(int count)
	{
		this.productCount -= count;
	}

	public int getOrderDiscountType()
	{
		return orderDiscountType;
	}

	public void setOrderDiscountType(int orderDiscountType)
	{
		this.orderDiscountType = orderDiscountType;
	}

	public int getOrderCouponType()
	{
		return orderCouponType;
	}

	public void setOrderCouponType(int orderCouponType)
	{
		this.orderCouponType = orderCouponType;
	}

	public int getEatType()
	{
		return eatType;
	}

	public void setEatType(int eatType)
	{
		this.eatType = eatType;
	}

	public int getOrderFrom()
	{
		return orderFrom;
	}

	public void setOrderFrom(int orderFrom)
	{
		this.orderFrom = orderFrom;
	}

	public int getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}

	public int getPrintSplitOrderCount()
	{
		return printSplitOrderCount;
	}

	public void plusPrintSplitOrderCount()
	{
		// Bumps the split-order print counter by one each call; setPrintSplitOrderCount resets it.
		this.printSplitOrderCount++;
	}

	public void setPrintSplitOrderCount(int printSplitOrderCount)
	{
		this.printSplitOrderCount = printSplitOrderCount;
	}

	public int getIsReCheckout()
	{
		return isReCheckout;
	}

	public void setIsReCheckout(int isReCheckout)
	{
		this.isReCheckout = isReCheckout;
	}

	public int getOrderStatus()
	{
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus)
	{
		this.orderStatus = orderStatus;
	}

	public int getPayStatus()
	{
		return payStatus;
	}

	public void setPayStatus(int payStatus)
	{
		this.payStatus = payStatus;
	}

	public int getDeliverStatus()
	{
		return deliverStatus;
	}

	public void setDeliverStatus(int deliverStatus)
	{
		this.deliverStatus = deliverStatus;
	}

	public String getModuleKey()
	{
		return moduleKey;
	}

	public void setModuleKey(String moduleKey)
	{
		this.moduleKey = moduleKey;
	}

	public String getDailySerialNumber()
	{
		return dailySerialNumber;
	}

	public void setDailySerialNumber(String dailySerialNumber)
	{
		this.dailySerialNumber = dailySerialNumber;
	}

	public String getTakeNumber()
	{
		return takeNumber;
	}

	public void setTakeNumber(String takeNumber)
	{
		this.takeNumber = takeNumber;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getProductAmount()
	{
		return productAmount;
	}

	public void setProductAmount(String productAmount)
	{
		this.productAmount = productAmount;
	}

	public void plusProductAmount(BigDecimal productAmount)
	{
		// Parses the current text, adds the argument and stores the result through
		// bigDecimal2String_2. For example, "12.50" plus 3 stores the value 15.50.
		this.productAmount = FrameUtilBigDecimal.bigDecimal2String_2(
				FrameUtilBigDecimal.getBigDecimal(this.productAmount)
						.add(productAmount));
	}

	public void minusProductAmount(BigDecimal productAmount)
	{
		// Same parse, operate and reformat cycle as plusProductAmount. Nothing clamps the value,
		// so subtracting more than is held stores a negative amount.
		this.productAmount = FrameUtilBigDecimal.bigDecimal2String_2(
				FrameUtilBigDecimal.getBigDecimal(this.productAmount)
						.subtract(productAmount));
	}

	public String getProductCouponAmount()
	{
		return productCouponAmount;
	}

	public void setProductCouponAmount(String productCouponAmount)
	{
		this.productCouponAmount = productCouponAmount;
	}

	public void plusProductCouponAmount(BigDecimal amount)
	{
		// Accumulates coupon reductions on the order. getAllTruePrice and getProductRealAmount
		// subtract this total.
		productCouponAmount = FrameUtilBigDecimal
				.bigDecimal2String_2(FrameUtilBigDecimal
						.getBigDecimal(productCouponAmount).add(amount));
	}

	public void minusProductCouponAmount(BigDecimal amount)
	{
		// Reverses plusProductCouponAmount; like the other minus helpers, it does not stop below
		// zero.
		productCouponAmount = FrameUtilBigDecimal
				.bigDecimal2String_2(FrameUtilBigDecimal
						.getBigDecimal(productCouponAmount).subtract(amount));
	}

	public String getProductDiscountAmount()
	{
		return productDiscountAmount;
	}

	public void setProductDiscountAmount(String productDiscountAmount)
	{
		this.productDiscountAmount = productDiscountAmount;
	}

	public void plusProductDiscountAmount(BigDecimal amount)
	{
		// Accumulates per-product discount reductions. getAllTruePrice and getProductRealAmount
		// subtract this total.
		productDiscountAmount = FrameUtilBigDecimal
				.bigDecimal2String_2(FrameUtilBigDecimal
						.getBigDecimal(productDiscountAmount).add(amount));
	}

	public void minusProductDiscountAmount(BigDecimal amount)
	{
		// Reverses plusProductDiscountAmount, with the same unbounded subtraction.
		productDiscountAmount = FrameUtilBigDecimal
				.bigDecimal2String_2(FrameUtilBigDecimal
						.getBigDecimal(productDiscountAmount).subtract(amount));
	}

	public String getLowestDifference()
	{
		return lowestDifference;
	}

	public void setLowestDifference(String lowestDifference)
	{
		this.lowestDifference = lowestDifference;
	}

	public String getOrderDiscount()
	{
		return orderDiscount;
	}

	public void setOrderDiscount(String orderDiscount)
	{
		this.orderDiscount = orderDiscount;
	}

	public String getServerAmount()
	{
		return serverAmount;
	}

	public void setServerAmount(String serverAmount)
	{
		this.serverAmount = serverAmount;
	}

	public String getFreight()
	{
		return freight;
	}

	public void setFreight(String freight)
	{
		this.freight = freight;
	}

	public String getTips()
	{
		return tips;
	}

	public void setTips(String tips)
	{
		this.tips = tips;
	}

	public String getBookingAmount()
	{
		return bookingAmount;
	}

	public void setBookingAmount(String bookingAmount)
	{
		this.bookingAmount = bookingAmount;
	}

	public String getPackageAmount()
	{
		return packageAmount;
	}

	public void setPackageAmount(String packageAmount)
	{
		this.packageAmount = packageAmount;
	}

	public String getOrderZeroAmount()
	{
		return orderZeroAmount;
	}

	public void setOrderZeroAmount(String orderZeroAmount)
	{
		this.orderZeroAmount = orderZeroAmount;
	}

	public String getPayableAmount()
	{
		return payableAmount;
	}

	public void setPayableAmount(String payableAmount)
	{
		this.payableAmount = payableAmount;
	}

	public String getIncomeAmount()
	{
		return incomeAmount;
	}

	public void setIncomeAmount(String incomeAmount)
	{
		this.incomeAmount = incomeAmount;
	}

	public String getReceiveAmount()
	{
		return receiveAmount;
	}

	public void setReceiveAmount(String receiveAmount)
	{
		this.receiveAmount = receiveAmount;
	}

	public String getChangeAmount()
	{
		return changeAmount;
	}

	public void setChangeAmount(String changeAmount)
	{
		this.changeAmount = changeAmount;
	}

	public String getPaidAmount()
	{
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount)
	{
		this.paidAmount = paidAmount;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	public String getBookingTime()
	{
		return bookingTime;
	}

	public void setBookingTime(String bookingTime)
	{
		this.bookingTime = bookingTime;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getReason()
	{
		return this.reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getRealGet()
	{
		return realGet;
	}

	public void setRealGet(String realGet)
	{
		this.realGet = realGet;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setEndTime()
	{
		// Stamps the current time in the same pattern as the other stored timestamps, replacing
		// the placeholder default.
		this.endTime = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
	}

	public BigDecimal getAllTruePrice()
	{
		// Computes product − discount − coupon + package + (freight + service). For example, 100 −
		// 10 − 5 + 2 + (3 + 0) = 90. Tips, lowest difference and the zero amount are not part of
		// this sum.
		return FrameUtilBigDecimal.getBigDecimal(productAmount)
				.subtract(FrameUtilBigDecimal.getBigDecimal(productDiscountAmount))
				.subtract(FrameUtilBigDecimal.getBigDecimal(productCouponAmount))
				.add(FrameUtilBigDecimal.getBigDecimal(packageAmount))
				.add(FrameUtilBigDecimal.getBigDecimal(freight).add(FrameUtilBigDecimal.getBigDecimal(serverAmount)));
	}

	public BigDecimal getProductRealAmount()
	{
		// Products after per-product discount and coupon, without package, freight or service. For
		// example, 100 − 10 − 5 = 85.
		return FrameUtilBigDecimal.getBigDecimal(productAmount).subtract(FrameUtilBigDecimal.getBigDecimal(productDiscountAmount))
				.subtract(FrameUtilBigDecimal.getBigDecimal(productCouponAmount));
	}

	/**
	 * Sums amountWithPrivilege × count over lines that pass all three filters: couponType is not
	 * 2, the line is not a picked product, and packageId is 0. Lines with couponType 2 are the
	 * ones getAllGiveCount counts.
	 */
	public static BigDecimal getAllAmountWithPrivilege(ArrayList<OrderDetailData> orderDetailDatas)
	{
		BigDecimal allTruePrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		// Iterates a copy, so structural changes made to the caller's list while this loop runs do
		// not affect the walk.
		ArrayList<OrderDetailData> orderDetailDatas_ = new ArrayList<>(orderDetailDatas);
		for (OrderDetailData orderDetailData : orderDetailDatas_)
		{
			if (orderDetailData.getCouponType() != 2 && orderDetailData.getIsPickProduct() == FALSE && orderDetailData.getPackageId() == 0)
			{
				allTruePrice = allTruePrice.add(
						orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
			}
		}
		return allTruePrice;
	}

	public static BigDecimal getAllCanDiscountAmountWithPrivilege(ArrayList<OrderDetailData> orderDetailDatas)
	{
		BigDecimal allTruePrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		ArrayList<OrderDetailData> orderDetailDatas_ = new ArrayList<>();
		orderDetailDatas_.addAll(orderDetailDatas);
		for (OrderDetailData orderDetailData : orderDetailDatas_)
		{
			// A line counts only if it allows the order discount, is not inside a package, is not
			// couponType 2, and either allows superposed discounts or has zero discount privilege.
			// For example, a line priced 20 × 2 with a nonzero per-line discount and superposition
			// off adds nothing.
			if (orderDetailData.getCouponType() != 2 && orderDetailData.getIsOrderDiscount() == TRUE && orderDetailData.getPackageId() == 0 && (orderDetailData
					.getIsSuperposedDiscount() == TRUE || orderDetailData.getDiscountPrivilege().compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0))
			{
				// Adds price with privilege times count. With 12.5 and count 4, the line
				// contributes 50.
				allTruePrice = allTruePrice.add(
						orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
			}
		}
		return allTruePrice;
	}

	public static BigDecimal getAllAmountWithoutPrivilege(ArrayList<OrderDetailData> orderDetailDatas)
	{
		BigDecimal allTruePrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// Has no filter: every line adds amountWithoutPrivilege × count, including couponType
			// 2 lines and package sub-lines.
			allTruePrice = allTruePrice.add(
					orderDetailData.getAmountWithoutPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
		}
		return allTruePrice;
	}

	public static BigDecimal getAllCouponAmount(ArrayList<OrderDetailData> orderDetailDatas)
	{
		BigDecimal allCoupon = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// Every line contributes couponPrivilege × count, whatever its type.
			allCoupon = allCoupon
					.add(orderDetailData.getCouponPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
		}
		return allCoupon;
	}

	public static BigDecimal getAllDiscountAmount(ArrayList<OrderDetailData> orderDetailDatas)
	{
		BigDecimal allTruePrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// couponType 2 lines are skipped here, as they are in the amount-with-privilege
			// totals.
			if (orderDetailData.getCouponType() != 2)
			{
				allTruePrice = allTruePrice.add(
						orderDetailData.getDiscountPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
			}
		}
		return allTruePrice;
	}

	public static BigDecimal getAllPrivilege(ArrayList<OrderDetailData> orderDetailDatas)
	{
		BigDecimal allTruePrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// Unfiltered total of privilege × count over all lines.
			allTruePrice = allTruePrice
					.add(orderDetailData.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
		}
		return allTruePrice;
	}

	public static int getAllCount(ArrayList<OrderDetailData> orderDetailDatas)
	{
		int count = 0;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// A plain int sum of every line's count with no filter, so couponType 2 lines are
			// included.
			count += orderDetailData.getCount();
		}
		return count;
	}

	public static int getAllCancelCount(ArrayList<OrderDetailData> orderDetailDatas)
	{
		int count = 0;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// Sums cancelCount over every line; an empty list gives 0.
			count += orderDetailData.getCancelCount();
		}
		return count;
	}

	public static int getAllGiveCount(ArrayList<OrderDetailData> orderDetailDatas)
	{
		int count = 0;
		for (OrderDetailData orderDetailData : orderDetailDatas)
		{
			// Counts only couponType 2 lines, the same type the discount and privilege totals
			// skip.
			if (orderDetailData.getCouponType() == 2)
			{
				count += orderDetailData.getCount();
			}
		}
		return count;
	}

	public static String calculateOrderNumber(String subbranchNumber, String dailySerialNumber)
	{
		// Concatenates the three parts with no separator. For example, "A1" and "0007" give "A1",
		// then today's eight yyyyMMdd digits, then "0007".
		return subbranchNumber + FrameUtilDate.getCurrentDate("yyyyMMdd") + dailySerialNumber;
	}

	public String getCheckoutDiscount()
	{
		return checkoutDiscount;
	}

	public void setCheckoutDiscount(String checkoutDiscount)
	{
		this.checkoutDiscount = checkoutDiscount;
	}

	public String getCheckoutCoupon()
	{
		return checkoutCoupon;
	}

	public void setCheckoutCoupon(String checkoutCoupon)
	{
		this.checkoutCoupon = checkoutCoupon;
	}

	public String getCheckoutZeroAmount()
	{
		return checkoutZeroAmount;
	}

	public void setCheckoutZeroAmount(String checkoutZeroAmount)
	{
		this.checkoutZeroAmount = checkoutZeroAmount;
	}

	public boolean isPrintTotalOrder()
	{
		return printTotalOrder;
	}

	public void setPrintTotalOrder(boolean printTotalOrder)
	{
		this.printTotalOrder = printTotalOrder;
	}

	@Override
	public int compareTo(@NonNull OrderInfoData another)
	{
		// Identity returns 0 at once, without parsing the two timestamps.
		if (another == this)
		{
			return 0;
		}
		// Subtracts this order's creation time from the other's. When this order is older, the
		// difference is positive and the method returns 1, so sorting puts newer orders first.
		long difference = FrameUtilDate.string2LongDate(another.getCreateTime(), "yyyy-MM-dd HH:mm:ss")
				- FrameUtilDate.string2LongDate(getCreateTime(), "yyyy-MM-dd HH:mm:ss");
		// Only the sign of the difference is kept, so large gaps between times cannot become a
		// wrong int.
		return difference < 0
				? -1
				: difference > 0 ? 1 : 0;
	}

	@Override
	public OrderInfoData clone() throws CloneNotSupportedException
	{
		// Delegates to the superclass clone and narrows the return type, so callers need no cast.
		return (OrderInfoData) super.clone();
	}

	public int getDetailIndex()
	{
		// Ensures the cached printable-line total exists before it is compared with the counter.
		calculateRealDetailCount();
		// Wraps once the counter reaches the total. With a total of 3, successive calls return 1,
		// 2, 3, 1, 2 and so on.
		if (detailIndex == realDetailCount)
		{
			detailIndex = 0;
		}
		return ++detailIndex;
	}

	public void calculateRealDetailCount()
	{
		// The total is built only once. Details added or removed after the first non-zero result
		// are not reflected unless realDetailCount is reset to 0.
		if (realDetailCount == 0)
		{
			for (OrderDetailData orderDetailData : getOrderDetailDatas())
			{
				// A package contributes its sub-lines' print counts once for each of its own
				// prints. A package printed 2 times with sub-lines printing 1 and 3 adds 2 × (1 +
				// 3) = 8.
				if (orderDetailData.getIsPackage() == TRUE)
				{
					for (int i = 0; i < orderDetailData.getPrintCount(); i++)
					{
						for (OrderDetailData orderDetailData_ : orderDetailData.getOrderDetailDatas())
						{
							realDetailCount += orderDetailData_.getPrintCount();
						}
					}
				}
				else
				{
					// A non-package line adds its own print count directly. Adding a plain line
					// with print count 2 to the package example gives 10.
					realDetailCount += orderDetailData.getPrintCount();
				}
			}
		}
	}

	/**
	 * Builds the amount base from the order and the discountable total, then returns base × (1 −
	 * orderDiscount). Position 0 uses allAmountCanDiscount; positions 1–4 add freight, lowest
	 * difference, service and package amounts from orderInfoData.
	 */
	public static BigDecimal calculateOrderDiscountAmountByOrderDiscountBase(OrderInfoData orderInfoData, BigDecimal allAmountCanDiscount,
			BigDecimal orderDiscount)
	{
		long orderDiscountBase;
		// When the subbranch settings are absent, the literal fallback mask is used, which enables
		// positions 0, 1 and 2.
		if (MainApplication.getSubbranchSettingData() != null)
		{
			orderDiscountBase = MainApplication.getSubbranchSettingData().getOrderDiscountBase();
		}
		else
		{
			orderDiscountBase = 1110000000;
		}

		// each '1' digit of the base adds the matching amount to the discountable total
		BigDecimal baseOrderDiscount = BigDecimal.ZERO;
		// Positions are indexes into the long's decimal text, so the mask cannot carry leading
		// zeros, and any digit at position 5 or later is ignored by the switch.
		char[] chars = String.valueOf(orderDiscountBase).toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			if (chars[i] == '1')
			{
				switch (i)
				{
				case 0:
					baseOrderDiscount = baseOrderDiscount.add(allAmountCanDiscount);
					break;
				case 1:
					// With a null orderInfoData, only position 0 can contribute, so the base is
					// allAmountCanDiscount or zero.
					if (orderInfoData != null)
					{
						baseOrderDiscount = baseOrderDiscount.add(FrameUtilBigDecimal.getBigDecimal(orderInfoData.getFreight()));
					}
					break;
				case 2:
					if (orderInfoData != null)
					{
						baseOrderDiscount = baseOrderDiscount.add(FrameUtilBigDecimal.getBigDecimal(orderInfoData.getLowestDifference()));
					}
					break;
				case 3:
					if (orderInfoData != null)
					{
						baseOrderDiscount = baseOrderDiscount.add(FrameUtilBigDecimal.getBigDecimal(orderInfoData.getServerAmount()));
					}
					break;
				case 4:
					if (orderInfoData != null)
					{
						baseOrderDiscount = baseOrderDiscount.add(FrameUtilBigDecimal.getBigDecimal(orderInfoData.getPackageAmount()));
					}
					break;
				default:
					break;
				}
			}
		}
		// No rounding is applied here. With the fallback mask, amounts of 100 + 5 + 0 and a
		// discount of 0.9 give 105 × 0.1 = 10.5.
		BigDecimal discountAmount = baseOrderDiscount
				.multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(orderDiscount));
		return discountAmount;
	}

	public String getCouponCardInfo()
	{
		return couponCardInfo;
	}

	public void setCouponCardInfo(String couponCardInfo)
	{
		this.couponCardInfo = couponCardInfo;
	}

	public int getOutOfRange()
	{
		return outOfRange;
	}

	public void setOutOfRange(int outOfRange)
	{
		this.outOfRange = outOfRange;
	}

	public PaidInfoData getPaidInfoData()
	{
		return paidInfoData;
	}

	public void setPaidInfoData(PaidInfoData paidInfoData)
	{
		this.paidInfoData = paidInfoData;
	}

	public int getOrderCount()
	{
		return orderCount;
	}

	public void setOrderCount(int orderCount)
	{
		this.orderCount = orderCount;
	}

	public int getRecheckoutCount()
	{
		return recheckoutCount;
	}

	public void setRecheckoutCount(int recheckoutCount)
	{
		this.recheckoutCount = recheckoutCount;
	}

	public String getBeforeFirstRecheckoutAmount()
	{
		return beforeFirstRecheckoutAmount;
	}

	public void setBeforeFirstRecheckoutAmount(String beforeFirstRecheckoutAmount)
	{
		this.beforeFirstRecheckoutAmount = beforeFirstRecheckoutAmount;
	}

	public long getOldTableId()
	{
		return oldTableId;
	}

	public void setOldTableId(long oldTableId)
	{
		this.oldTableId = oldTableId;
	}

}
