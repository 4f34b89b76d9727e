package info.brilezo.cate.catepadserver.model.table;

/**
 * 会员积分记录
 * 
 */
public class MemberPointLogData extends CateTableData {
	// 会员主键
	private long memberId;
	// 门店主键
	private long subbranchId;
	// 会员积分
	private int point;
	// 订单主键
	private long tradeId;
	// 类型 1-收入 2-支出
	private int type;
	// 用户主键
	private long userId;
	// 会员规则主键
	private long memberPointRuleId;
	// 记录类型
	private int recordType;
	// 来源类型 1-后台 2-前台
	private int fromType;
	// 用户名称
	private String username;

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
	 * @return the subbranchId
	 */
	public long getSubbranchId() {
		return subbranchId;
	}

	/**
	 * @return the point
	 */
	public int getPoint() {
		return point;
	}

	/**
	 * @param point
	 *            the point to set
	 */
	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * @param subbranchId
	 *            the subbranchId to set
	 */
	public void setSubbranchId(long subbranchId) {
		this.subbranchId = subbranchId;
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
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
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
	 * @return the memberPointRuleId
	 */
	public long getMemberPointRuleId() {
		return memberPointRuleId;
	}

	/**
	 * @param memberPointRuleId
	 *            the memberPointRuleId to set
	 */
	public void setMemberPointRuleId(long memberPointRuleId) {
		this.memberPointRuleId = memberPointRuleId;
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

}
