/*
 * Holds only a success flag and an order id. Both setters return void, and unset values read false
 * and 0.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionReCheckout {

    private boolean isSuccess;
    private long orderId;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long ordeId) {
        this.orderId = ordeId;
    }
}
