package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;

import java.math.BigDecimal;

/**
 * 会员详细数据
 * 
 */
public class MemberInfoData extends CateTableData {
	// 会员等级主键
	private long memberLevelId;
	// 会员管理主键
	private long memberManagerId;
	// 微信用户主键
	private long wxUserId;
	// 会员你状态 01-正常 02-停用
	private int memberStatus = 1;
	// 会员性别 01-男 02-女
	private int sex = 1;
	// 会员卡状态 01-正常 02-挂失 03-停用 04-锁定
	private int cardStatus = 1;
	// 会员编号
	private String number = "";
	// 会员卡号
	private String cardNumber = "";
	// 会员芯片号
	private String chipNumber = "";
	// 会员余额
	private String remainAmount = "0.00";
	// 会员余额消费总额
	private String spentAmount = "0.00";
	// 会员积分
	private String remainPoint = "0.00";
	// 会员积分消费总额
	private String spentPoint = "0.00";
	// 会员账号
	private String account = "";
	// 会员密码
	private String pwd = "";
	// 会员支付密码
	private String memberPayPwd = "";
	// 会员名称
	private String name = "";
	// 会员手机
	private String phone = "";
	// 会员邮箱
	private String email = "";
	// 会员出生日期
	private String birthday = "2010-01-01 08:00:00";
	// 会员头像
	private String headImg;
	// 会员签名
	private String signature = "";
	// 旧卡卡号
	private String oldCardNumber = "";
	private long aliUserId;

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
	 * @return the wxUserId
	 */
	public long getWxUserId() {
		return wxUserId;
	}

	/**
	 * @param wxUserId
	 *            the wxUserId to set
	 */
	public void setWxUserId(long wxUserId) {
		this.wxUserId = wxUserId;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return the cardNumber
	 */
	public String getCardNumber() {
		return cardNumber;
	}

	/**
	 * @param cardNumber
	 *            the cardNumber to set
	 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * @return the chipNumber
	 */
	public String getChipNumber() {
		return chipNumber;
	}

	/**
	 * @param chipNumber
	 *            the chipNumber to set
	 */
	public void setChipNumber(String chipNumber) {
		this.chipNumber = chipNumber;
	}

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the headImg
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * @param headImg
	 *            the headImg to set
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * @return the memberPayPwd
	 */
	public String getMemberPayPwd() {
		return memberPayPwd;
	}

	/**
	 * @param memberPayPwd
	 *            the memberPayPwd to set
	 */
	public void setMemberPayPwd(String memberPayPwd) {
		this.memberPayPwd = memberPayPwd;
	}

	/**
	 * @return the pwd
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * @param pwd
	 *            the pwd to set
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * @return the remainPoint
	 */
	public String getRemainPoint() {
		return remainPoint;
	}

	/**
	 * @param remainPoint
	 *            the remainPoint to set
	 */
	public void setRemainPoint(String remainPoint) {
		this.remainPoint = remainPoint;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the spentAmount
	 */
	public String getSpentAmount() {
		return spentAmount;
	}

	/**
	 * @param spentAmount
	 *            the spentAmount to set
	 */
	public void setSpentAmount(String spentAmount) {
		this.spentAmount = spentAmount;
	}

	/**
	 * @return the spentPoint
	 */
	public String getSpentPoint() {
		return spentPoint;
	}

	/**
	 * @param spentPoint
	 *            the spentPoint to set
	 */
	public void setSpentPoint(String spentPoint) {
		this.spentPoint = spentPoint;
	}

	/**
	 * @return the birthday
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the memberStatus
	 */
	public int getMemberStatus() {
		return memberStatus;
	}

	/**
	 * @param memberStatus
	 *            the memberStatus to set
	 */
	public void setMemberStatus(int memberStatus) {
		this.memberStatus = memberStatus;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the remainAmount
	 */
	public String getRemainAmount() {
		return remainAmount;
	}

	/**
	 * @param remainAmount
	 *            the remainAmount to set
	 */
	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}

	/**
	 * @return the cardStatus
	 */
	public int getCardStatus() {
		return cardStatus;
	}

	/**
	 * @param cardStatus
	 *            the cardStatus to set
	 */
	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getOldCardNumber() {
		return oldCardNumber;
	}

	public void setOldCardNumber(String oldCardNumber) {
		this.oldCardNumber = oldCardNumber;
	}

	public void subtractRemainAmount(BigDecimal value) {
		remainAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(remainAmount).subtract(value));
	}

	public void plusSpentAmount(BigDecimal value) {
		spentAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(spentAmount).add(value));
	}

	public void minusSpentAmount(String value) {
		spentAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(spentAmount).subtract(FrameUtilBigDecimal.getBigDecimal(value)));
	}

	public void plusRemainAmount(String value) {
		remainAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(remainAmount).add(FrameUtilBigDecimal.getBigDecimal(value)));
	}

	public void plusRemainPointAmount(String value) {
		remainPoint = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(remainPoint).add(FrameUtilBigDecimal.getBigDecimal(value)));
	}

	public void subtractRemainPointAmount(String value) {
		remainPoint = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(remainPoint).subtract(FrameUtilBigDecimal.getBigDecimal(value)));
	}

	public long getAliUserId() {
		return aliUserId;
	}

	public void setAliUserId(long aliUserId) {
		this.aliUserId = aliUserId;
	}
}
