package info.brilezo.cate.catepadserver.model.table;

/**
 * 订单明细做法数据
 * 
 */
public class OrderDetailMethodData extends CateTableData {
	// 交易明细主键
	private long orderDetailId;
	// 做法主键
	private long methodId;
	// 做法类型
	private int type;
	// 做法名称
	private String methodName = "";
	// 做法选择主键
	private long chooseId;
	// 做法选择
	private String chooseName = "";
	// 增加价格
	private String plusPrice = "0.00";

	public long getChooseId() {
		return chooseId;
	}

	public void setChooseId(long chooseId) {
		this.chooseId = chooseId;
	}

	/**
	 * @return the methodId
	 */
	public long getMethodId() {
		return methodId;
	}

	/**
	 * @param methodId
	 *            the methodId to set
	 */
	public void setMethodId(long methodId) {
		this.methodId = methodId;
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
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * @return the chooseName
	 */
	public String getChooseName() {
		return chooseName;
	}

	/**
	 * @param chooseName
	 *            the chooseName to set
	 */
	public void setChooseName(String chooseName) {
		this.chooseName = chooseName;
	}

	/**
	 * @return the plusPrice
	 */
	public String getPlusPrice() {
		return plusPrice;
	}

	/**
	 * @param plusPrice
	 *            the plusPrice to set
	 */
	public void setPlusPrice(String plusPrice) {
		this.plusPrice = plusPrice;
	}

	public static OrderDetailMethodData createNewInstance(ProductMethodData appdata,
	        ProductMethodChooseData correctappdata) {
		OrderDetailMethodData data = new OrderDetailMethodData();
		data.setPlusPrice(correctappdata.getPlusPrice());
		data.setChooseName(correctappdata.getChooseName());
		data.setChooseId(correctappdata.get_id());
		data.setMethodId(appdata.get_id());
		data.setMethodName(appdata.getMethodName());
		data.setType(appdata.getType());
		return data;
	}

}
