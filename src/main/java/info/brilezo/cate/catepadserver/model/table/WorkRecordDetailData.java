/*
 * Keeps one work record's money totals as decimal strings, alongside workRecordId, moduleKey and a
 * list of PayTypeAmount entries. Each total can be replaced through its setter or grown through a
 * matching plus method. A plus method parses the stored string and the argument with
 * FrameUtilBigDecimal.getBigDecimal, adds them, and stores the sum as formatted by
 * bigDecimal2String_2. Only the plus methods are synchronized on the instance, so concurrent plus
 * calls on one object run one after another, while setters and getters take no lock.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;

import java.util.List;

public class WorkRecordDetailData extends CateTableData {

	/**
	 * Null until setPayTypeAmounts is called; the getter and setter pass the list reference
	 * itself, so every holder of it sees changes made through any other.
	 */
	private List<PayTypeAmount> payTypeAmounts;
	private long workRecordId;
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String moduleKey = "";
	/**
	 * This total and the ones declared after it start at "0.00", except otherAmount, so a plus
	 * call made before any setter adds onto zero.
	 */
	private String cashAmount = "0.00";
	private String unionAmount = "0.00";
	private String freeAmount = "0.00";
	private String memberAmount = "0.00";
	private String creditAmount = "0.00";
	private String wxPayAmount = "0.00";
	private String alipayAmount = "0.00";
	/**
	 * Starts empty rather than "0.00" and has no plus method, so it changes only through
	 * setOtherAmount.
	 */
	private String otherAmount = "";
	private String orderAmount = "0.00";
	private String incomeAmount = "0.00";
	private String couponAmount = "0.00";
	private String zeroAmount = "0.00";
	private String cancelAmount = "0.00";

	public List<PayTypeAmount> getPayTypeAmounts() {
		return payTypeAmounts;
	}

	public void setPayTypeAmounts(List<PayTypeAmount> payTypeAmounts) {
		this.payTypeAmounts = payTypeAmounts;
	}

	public long getWorkRecordId() {
		return workRecordId;
	}

	/**
	 * The field is a primitive, so it reads 0 until this setter is called.
	 */
	public void setWorkRecordId(long workRecordId) {
		this.workRecordId = workRecordId;
	}

	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	public String getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(String cashAmount) {
		this.cashAmount = cashAmount;
	}

	public String getUnionAmount() {
		return unionAmount;
	}

	public void setUnionAmount(String unionAmount) {
		this.unionAmount = unionAmount;
	}

	public String getFreeAmount() {
		return freeAmount;
	}

	public void setFreeAmount(String freeAmount) {
		this.freeAmount = freeAmount;
	}

	public String getMemberAmount() {
		return memberAmount;
	}

	public void setMemberAmount(String memberAmount) {
		this.memberAmount = memberAmount;
	}

	public String getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(String creditAmount) {
		this.creditAmount = creditAmount;
	}

	public String getWxPayAmount() {
		return wxPayAmount;
	}

	public void setWxPayAmount(String wxPayAmount) {
		this.wxPayAmount = wxPayAmount;
	}

	public String getAlipayAmount() {
		return alipayAmount;
	}

	public void setAlipayAmount(String alipayAmount) {
		this.alipayAmount = alipayAmount;
	}

	public String getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getIncomeAmount() {
		return incomeAmount;
	}

	public void setIncomeAmount(String incomeAmount) {
		this.incomeAmount = incomeAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getZeroAmount() {
		return zeroAmount;
	}

	public void setZeroAmount(String zeroAmount) {
		this.zeroAmount = zeroAmount;
	}

	public String getCancelAmount() {
		return cancelAmount;
	}

	public void setCancelAmount(String cancelAmount) {
		this.cancelAmount = cancelAmount;
	}

	/**
	 * Reads, adds and writes cashAmount under the instance lock. For example, starting from
	 * "0.00", plusCashAmount("12.50") then plusCashAmount("3.25") makes the second call add 12.50
	 * and 3.25 and pass the sum 15.75 to bigDecimal2String_2. Each plus method below follows the
	 * same pattern for its own field.
	 */
	public synchronized void plusCashAmount(String amount) {
		this.cashAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.cashAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusUnionAmount(String amount) {
		this.unionAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.unionAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusFreeAmount(String amount) {
		this.freeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.freeAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusMemberAmount(String amount) {
		this.memberAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.memberAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusCreditAmount(String amount) {
		this.creditAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.creditAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	/**
	 * Despite its name, this method updates wxPayAmount, the field read by getWxPayAmount.
	 */
	public synchronized void plusWxAmount(String amount) {
		this.wxPayAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.wxPayAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusAlipayAmount(String amount) {
		this.alipayAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.alipayAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusOrderAmount(String amount) {
		this.orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.orderAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusIncomeAmount(String amount) {
		this.incomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.incomeAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusCouponAmount(String amount) {
		this.couponAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.couponAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	public synchronized void plusZeroAmount(String amount) {
		this.zeroAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.zeroAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

	/**
	 * As with the other plus methods, the lock orders this call only against other synchronized
	 * plus calls on the same object, not against setCancelAmount.
	 */
	public synchronized void plusCancelAmount(String amount) {
		this.cancelAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(this.cancelAmount)
				.add(FrameUtilBigDecimal.getBigDecimal(amount)));
	}

}
