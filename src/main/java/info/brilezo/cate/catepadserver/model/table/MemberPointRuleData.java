package info.brilezo.cate.catepadserver.model.table;

import java.math.BigDecimal;

/**
 * 会员积分规则
 * 
 */
public class MemberPointRuleData extends CateTableData {
	// 会员等级主键
	private long memberLevelId;
	// 会员管理主键
	private long memberManagerId;
	// 积分比率 1元=conversionRate积分
	private BigDecimal conversionRate;
	// 积分规则 01-消费金额 02-优惠金额 03-实际支付金额 04-单项消费固定积分 05-单项消费金额 06-单项消费数量 07-单项优惠金额 08-单项优惠数量
	// 09-账户充值 10-首次创建会员 11-会员连续天数 12-会员生日 13-会员纪念日 14-会员积分累计 15-账户余额累计
	private int pointType;

	/**
	 * @return the conversionRate
	 */
	public BigDecimal getConversionRate() {
		return conversionRate;
	}

	/**
	 * @param conversionRate
	 *            the conversionRate to set
	 */
	public void setConversionRate(BigDecimal conversionRate) {
		this.conversionRate = conversionRate;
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
	 * @return the pointType
	 */
	public int getPointType() {
		return pointType;
	}

	/**
	 * @param pointType
	 *            the pointType to set
	 */
	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

}
