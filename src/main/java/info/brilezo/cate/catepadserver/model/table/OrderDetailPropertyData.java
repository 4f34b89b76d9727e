package info.brilezo.cate.catepadserver.model.table;

/**
 * 订单明细属性数据
 * 
 */
public class OrderDetailPropertyData extends CateTableData {
	// 明细主键
	private long orderDetailId;
	// 属性主键
	private long propertyId;
	// 属性名称
	private String propertyName = "";
	// 属性类型
	private int type;
	// 属性选择主键
	private long chooseId;
	// 属性选择名称
	private String chooseName = "";
	// 加价
	private String plusPrice = "0.00";

	/**
	 * @return the chooseId
	 */
	public long getChooseId() {
		return chooseId;
	}

	/**
	 * @param chooseId
	 *            the chooseId to set
	 */
	public void setChooseId(long chooseId) {
		this.chooseId = chooseId;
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
	 * @return the propertyId
	 */
	public long getPropertyId() {
		return propertyId;
	}

	/**
	 * @param propertyId
	 *            the propertyId to set
	 */
	public void setPropertyId(long propertyId) {
		this.propertyId = propertyId;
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
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * @param propertyName
	 *            the propertyName to set
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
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

	public static OrderDetailPropertyData createNewInstance(ProductPropertyData property,
	        ProductPropertyChooseData chooseData) {
		OrderDetailPropertyData data = new OrderDetailPropertyData();
		data.setPlusPrice(chooseData.getPlusPrice());
		data.setChooseName(chooseData.getChooseName());
		data.setChooseId(chooseData.getChooseId());
		data.setPropertyId(property.getPropertyId());
		data.setPropertyName(property.getPropertyName());
		data.setType(property.getType());
		return data;
	}
}
