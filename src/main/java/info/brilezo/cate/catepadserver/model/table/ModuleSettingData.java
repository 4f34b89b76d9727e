package info.brilezo.cate.catepadserver.model.table;

import java.util.ArrayList;

/**
 * 模块设置
 * 
 */
public class ModuleSettingData extends CateTableData {
	// 模块键值 01-收银设置 02-点餐设置 03-打印机设置 04-外卖设置 05-预订设置 06-等位设置
	private String moduleKey = "";
	// 微信优惠折扣
	private String wxDiscount = "0.00";
	// 精度位置 01-角分 02-分
	private String accuracyType = "01";
	// 就餐方式
	private int eatType;
	// 模块状态
	private int status;
	// 模块下设置key值列表
	private ArrayList<String> settingKeyList = null;
	// 模块下支付方式列表
	private ArrayList<String> payList = null;

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the accuracyType
	 */
	public String getAccuracyType() {
		return accuracyType;
	}

	/**
	 * @param accuracyType
	 *            the accuracyType to set
	 */
	public void setAccuracyType(String accuracyType) {
		this.accuracyType = accuracyType;
	}

	/**
	 * @return the eatType
	 */
	public int getEatType() {
		return eatType;
	}

	/**
	 * @param eatType
	 *            the eatType to set
	 */
	public void setEatType(int eatType) {
		this.eatType = eatType;
	}

	/**
	 * @return the moduleKey
	 */
	public String getModuleKey() {
		return moduleKey;
	}

	/**
	 * @param moduleKey
	 *            the moduleKey to set
	 */
	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	/**
	 * @return the wxDiscount
	 */
	public String getWxDiscount() {
		return wxDiscount;
	}

	/**
	 * @param wxDiscount
	 *            the wxDiscount to set
	 */
	public void setWxDiscount(String wxDiscount) {
		this.wxDiscount = wxDiscount;
	}

	/**
	 * @return the settingKeyList
	 */
	public ArrayList<String> getSettingKeyList() {
		return settingKeyList;
	}

	/**
	 * @param settingKeyList
	 *            the settingKeyList to set
	 */
	public void setSettingKeyList(ArrayList<String> settingKeyList) {
		this.settingKeyList = settingKeyList;
	}

	/**
	 * @return the payList
	 */
	public ArrayList<String> getPayList() {
		return payList;
	}

	/**
	 * @param payList
	 *            the payList to set
	 */
	public void setPayList(ArrayList<String> payList) {
		this.payList = payList;
	}

}
