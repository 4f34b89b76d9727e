/*
 * Holds a message, an OrderInfoData, an end time and a people count. Only setMessage returns this;
 * the other setters return void. endTime is stored as plain text with no format check. peopleCount
 * reads 0 until it is set, and any int value is accepted, including a negative one.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

public class ActionOrderEndTime {

    private String message;
    private OrderInfoData orderInfoData;
    private String endTime;
    private int peopleCount;

    public String getMessage() {
        return message;
    }

    public ActionOrderEndTime setMessage(String message) {
        this.message = message;
        return this;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }
}
