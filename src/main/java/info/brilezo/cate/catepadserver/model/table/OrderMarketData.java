package info.brilezo.cate.catepadserver.model.table;

/**
 * 交易优惠数据
 * 
 */
public class OrderMarketData extends CateTableData {
	// 门店主键
	private long subbranchId;
	// 交易主键
	private long orderId;
	// 交易明细主键
	private long orderDetailId;
	// 会员主键
	private long memberId;
	// 满打折规则主键
	private long marketRuleId;
	// 优惠对象 01-商品名称 02-分类名称 03-分类ID 04-商品码
	private int marketObject;
	// 优惠券类型 01-满打折 02-满赠送 03-满减
	private int marketType;
	// 赠送方式 01-随桌号 02-全单
	private int giveType;
	// 是否计算属性 01-不计算 02-计算
	private int propertyInclude;
	// 优惠券数量
	private int couponCount;
	// 最低消费金额
	private String lowestAmount = "0.00";
	// 优惠券样式
	private String priceKey = "0.00";
	// 优惠券金额
	private String couponAmount = "0.00";
	// 优惠券折扣
	private String couponDiscount = "0.00";
	// 优惠券实际支付
	private String realCouponAmount = "0.00";

	/**
	 * @return the marketRuleId
	 */
	public long getMarketRuleId() {
		return marketRuleId;
	}

	/**
	 * @param marketRuleId
	 *            the marketRuleId to set
	 */
	public void setMarketRuleId(long marketRuleId) {
		this.marketRuleId = marketRuleId;
	}

	/**
	 * @return the memberId
	 */
	public long getMemberId() {
		return memberId;
	}

	/**
	 * @param memberId
	 *            the memberId to set
	 */
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	/**
	 * @return the orderDetailId
	 */
	public long getOrderDetailId() {
		return orderDetailId;
	}

	/**
	 * @param orderDetailId
	 *            the orderDetailId to set
	 */
	public void setOrderDetailId(long orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the subbranchId
	 */
	public long getSubbranchId() {
		return subbranchId;
	}

	/**
	 * @param subbranchId
	 *            the subbranchId to set
	 */
	public void setSubbranchId(long subbranchId) {
		this.subbranchId = subbranchId;
	}

	/**
	 * @return the marketObject
	 */
	public int getMarketObject() {
		return marketObject;
	}

	/**
	 * @param marketObject
	 *            the marketObject to set
	 */
	public void setMarketObject(int marketObject) {
		this.marketObject = marketObject;
	}

	/**
	 * @return the marketType
	 */
	public int getMarketType() {
		return marketType;
	}

	/**
	 * @param marketType
	 *            the marketType to set
	 */
	public void setMarketType(int marketType) {
		this.marketType = marketType;
	}

	/**
	 * @return the giveType
	 */
	public int getGiveType() {
		return giveType;
	}

	/**
	 * @param giveType
	 *            the giveType to set
	 */
	public void setGiveType(int giveType) {
		this.giveType = giveType;
	}

	/**
	 * @return the propertyInclude
	 */
	public int getPropertyInclude() {
		return propertyInclude;
	}

	/**
	 * @param propertyInclude
	 *            the propertyInclude to set
	 */
	public void setPropertyInclude(int propertyInclude) {
		this.propertyInclude = propertyInclude;
	}

	/**
	 * @return the couponCount
	 */
	public int getCouponCount() {
		return couponCount;
	}

	/**
	 * @param couponCount
	 *            the couponCount to set
	 */
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	/**
	 * @return the lowestAmount
	 */
	public String getLowestAmount() {
		return lowestAmount;
	}

	/**
	 * @param lowestAmount
	 *            the lowestAmount to set
	 */
	public void setLowestAmount(String lowestAmount) {
		this.lowestAmount = lowestAmount;
	}

	/**
	 * @return the priceKey
	 */
	public String getPriceKey() {
		return priceKey;
	}

	/**
	 * @param priceKey
	 *            the priceKey to set
	 */
	public void setPriceKey(String priceKey) {
		this.priceKey = priceKey;
	}

	/**
	 * @return the couponAmount
	 */
	public String getCouponAmount() {
		return couponAmount;
	}

	/**
	 * @param couponAmount
	 *            the couponAmount to set
	 */
	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	/**
	 * @return the couponDiscount
	 */
	public String getCouponDiscount() {
		return couponDiscount;
	}

	/**
	 * @param couponDiscount
	 *            the couponDiscount to set
	 */
	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	/**
	 * @return the realCouponAmount
	 */
	public String getRealCouponAmount() {
		return realCouponAmount;
	}

	/**
	 * @param realCouponAmount
	 *            the realCouponAmount to set
	 */
	public void setRealCouponAmount(String realCouponAmount) {
		this.realCouponAmount = realCouponAmount;
	}

}
