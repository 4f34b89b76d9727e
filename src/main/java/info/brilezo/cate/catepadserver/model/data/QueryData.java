/*
 * Holds the filter parameters for a query, each with a plain getter and setter: creation time,
 * delivery status, trade id, order source, time period, user id, booking time, table name and a
 * work-time flag.
 */
package info.brilezo.cate.catepadserver.model.data;

public class QueryData {
    /**
     * Declared static but not final, so these long user markers are shared by all instances and
     * are not compile-time constants. userId itself is a String, so comparing it with them needs a
     * conversion by the caller.
     */
    public static long USER_CLIENT = -2, USER_SERVER = -1, USER_ALL = 0;
    /**
     * A new QueryData has deliverStatus "" rather than this "0", so a fresh object's status does
     * not equal DELIVER_STATUS_ALL until it is set.
     */
    public static String DELIVER_STATUS_ALL = "0";
    private String createTime = "2010-01-01 08:00:00";
    /**
     * tradeId, orderFrom and tableName default to "%"; deliverStatus, timePeriod and bookingTime
     * default to ""; userId defaults to null, so callers must set userId before using it as a
     * string.
     */
    private String deliverStatus = "", tradeId = "%", orderFrom = "%", timePeriod = "", userId, bookingTime = "", tableName = "%";
    /**
     * Defaults to false. Its accessors are named getIsWorkTime and setIsWorkTime, not the usual
     * isWorkTime form.
     */
    private boolean isWorkTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(String deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsWorkTime(boolean isWorkTime) {
        this.isWorkTime = isWorkTime;
    }

    public boolean getIsWorkTime() {
        return isWorkTime;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
