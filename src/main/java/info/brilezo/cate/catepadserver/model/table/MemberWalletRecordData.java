package info.brilezo.cate.catepadserver.model.table;

/**
 * 会员钱包变动数据
 * 
 */
public class MemberWalletRecordData extends CateTableData {
	// 门店主键
	private long subbranchId;
	// 门店名称
	private String subbranchName = "";
	// 会员主键
	private long memberId;
	// 会员等级主键
	private long memberLevelId;
	// 会员管理主键
	private long memberManagerId;
	// 充值规则主键
	private long memberRechargeSettingId;
	// 订单主键
	private long tradeId;
	// 用户主键
	private long userId;
	// 用户名称
	private String username = "";
	// 充值现金
	private String payCash = "0.00";
	// 基础赠送余额
	private String baseCash = "0.00";
	// 充值赠送余额
	private String giftCash = "0.00";
	// 折扣金额
	private String discount = "0.00";
	// 赠送积分
	private String point = "0.00";
	// 记录类型 1-增加金额 2-减少金额
	private int recordType;
	// 来源类型 1-pc 2-手机 3-pad
	private int fromType;
	// 变动记录
	private String remark = "";
	private OrderTradeData tradeData;

	/**
	 * @return the baseCash
	 */
	public String getBaseCash() {
		return baseCash;
	}

	/**
	 * @param baseCash
	 *            the baseCash to set
	 */
	public void setBaseCash(String baseCash) {
		this.baseCash = baseCash;
	}

	/**
	 * @return the discount
	 */
	public String getDiscount() {
		return discount;
	}

	/**
	 * @param discount
	 *            the discount to set
	 */
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * @return the fromType
	 */
	public int getFromType() {
		return fromType;
	}

	/**
	 * @param fromType
	 *            the fromType to set
	 */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	/**
	 * @return the giftCash
	 */
	public String getGiftCash() {
		return giftCash;
	}

	/**
	 * @param giftCash
	 *            the giftCash to set
	 */
	public void setGiftCash(String giftCash) {
		this.giftCash = giftCash;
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
	 * @return the memberLevelId
	 */
	public long getMemberLevelId() {
		return memberLevelId;
	}

	/**
	 * @param memberLevelId
	 *            the memberLevelId to set
	 */
	public void setMemberLevelId(long memberLevelId) {
		this.memberLevelId = memberLevelId;
	}

	/**
	 * @return the memberManagerId
	 */
	public long getMemberManagerId() {
		return memberManagerId;
	}

	/**
	 * @param memberManagerId
	 *            the memberManagerId to set
	 */
	public void setMemberManagerId(long memberManagerId) {
		this.memberManagerId = memberManagerId;
	}

	/**
	 * @return the memberRechargeSettingId
	 */
	public long getMemberRechargeSettingId() {
		return memberRechargeSettingId;
	}

	/**
	 * @param memberRechargeSettingId
	 *            the memberRechargeSettingId to set
	 */
	public void setMemberRechargeSettingId(long memberRechargeSettingId) {
		this.memberRechargeSettingId = memberRechargeSettingId;
	}

	/**
	 * @return the payCash
	 */
	public String getPayCash() {
		return payCash;
	}

	/**
	 * @param payCash
	 *            the payCash to set
	 */
	public void setPayCash(String payCash) {
		this.payCash = payCash;
	}

	/**
	 * @return the point
	 */
	public String getPoint() {
		return point;
	}

	/**
	 * @param point
	 *            the point to set
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * @return the recordType
	 */
	public int getRecordType() {
		return recordType;
	}

	/**
	 * @param recordType
	 *            the recordType to set
	 */
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the tradeId
	 */
	public long getTradeId() {
		return tradeId;
	}

	/**
	 * @param tradeId
	 *            the tradeId to set
	 */
	public void setTradeId(long tradeId) {
		this.tradeId = tradeId;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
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
	 * @return the subbranchName
	 */
	public String getSubbranchName() {
		return subbranchName;
	}

	/**
	 * @param subbranchName
	 *            the subbranchName to set
	 */
	public void setSubbranchName(String subbranchName) {
		this.subbranchName = subbranchName;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public OrderTradeData getTradeData() {
		return tradeData;
	}

	public void setTradeData(OrderTradeData tradeData) {
		this.tradeData = tradeData;
	}

}
