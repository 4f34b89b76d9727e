package info.brilezo.cate.catepadserver.model.table;

/**
 * 会员等级数据
 * 
 */
public class MemberLevelData extends CateTableData {
	// 优惠券样式
	private String priceKey = "";
	// 会员等级名称
	private String levelName = "";
	// 升级所需最低积分
	private String lowPoint = "";
	// 会员折扣
	private String discount = "1.00";
	// 排序
	private int sort;
	// 使用优惠券类型 下列值相加 01-品牌优惠 02-会员优惠 04-微信优惠 08-满减 16-满赠 32-折扣 64-第二份半价
	// 128-按比例打折
	private int couponType;
	// 会员管理主键
	private long memberManagerId;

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
	 * @return the levelName
	 */
	public String getLevelName() {
		return levelName;
	}

	/**
	 * @param levelName
	 *            the levelName to set
	 */
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * @return the lowPoint
	 */
	public String getLowPoint() {
		return lowPoint;
	}

	public void setLowPoint(String lowPoint) {
		this.lowPoint = lowPoint;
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
	 * @return the sort
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * @param sort
	 *            the sort to set
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * @return the couponType
	 */
	public int getCouponType() {
		return couponType;
	}

	/**
	 * @param couponType
	 *            the couponType to set
	 */
	public void setCouponType(int couponType) {
		this.couponType = couponType;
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

}
