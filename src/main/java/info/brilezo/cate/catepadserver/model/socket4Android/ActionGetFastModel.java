/*
 * Holds one integer mode value, a success flag with a message, and eleven further boolean switches
 * as plain mutable state with no logic linking them. Each field has one getter and one setter.
 * Every setter returns the same instance, so a caller can build a whole reply in one chained
 * expression such as new ActionGetFastModel().setSuccess(true).setFastModel(1).setDelivery(false).
 * Fields that are never set keep Java defaults: 0 for the int, false for each boolean and null for
 * the message.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionGetFastModel {
    /**
     * No range check is made, so any int, negatives included, is kept as given; a reader sees 0
     * until setFastModel runs.
     */
    private int fastModel;
    /**
     * Null until setMessage is called; getMessage returns whatever reference was stored, null
     * included.
     */
    private String message;
    private boolean isSuccess;
    private boolean inputPersonCount;
    private boolean phoneContinueOrder;
    private boolean phoneCheckout;
    private boolean isSubmitOrderPrint;
    private boolean isCheckoutSelectPrinter;
    private boolean isTotalPrintNewProduct;
    private boolean isOpenUnionPay;
    private boolean isDelivery;
    private boolean isPreChooseTable;
    private boolean isNeedChooseTable;
    private boolean isOpenHybridPay;

    public boolean isPhoneContinueOrder() {
        return phoneContinueOrder;
    }

    /**
     * Returns this rather than void so that calls can be chained; every setter in this class
     * follows the same pattern.
     */
    public ActionGetFastModel setPhoneContinueOrder(boolean phoneContinueOrder) {
        this.phoneContinueOrder = phoneContinueOrder;
        return this;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    /**
     * Fields with an is prefix are reached through accessors without it, so setDelivery writes
     * isDelivery. Fields without the prefix, such as phoneContinueOrder, keep the same name in
     * their accessors. Keep this in mind when renaming either side.
     */
    public ActionGetFastModel setDelivery(boolean delivery) {
        isDelivery = delivery;
        return this;
    }

    public boolean isInputPersonCount() {
        return inputPersonCount;
    }

    public ActionGetFastModel setInputPersonCount(boolean inputPersonCount) {
        this.inputPersonCount = inputPersonCount;
        return this;
    }

    public int getFastModel() {
        return fastModel;
    }

    /**
     * Stores the value unchanged, so an explicit 0 cannot be told apart from never having been
     * set.
     */
    public ActionGetFastModel setFastModel(int fastModel) {
        this.fastModel = fastModel;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Accepts null and stores the reference as is.
     */
    public ActionGetFastModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetFastModel setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public boolean isPhoneCheckout() {
        return phoneCheckout;
    }

    public ActionGetFastModel setPhoneCheckout(boolean phoneCheckout) {
        this.phoneCheckout = phoneCheckout;
        return this;
    }

    public boolean isSubmitOrderPrint() {
        return isSubmitOrderPrint;
    }

    public ActionGetFastModel setSubmitOrderPrint(boolean submitOrderPrint) {
        isSubmitOrderPrint = submitOrderPrint;
        return this;
    }

    public boolean isCheckoutSelectPrinter() {
        return isCheckoutSelectPrinter;
    }

    public ActionGetFastModel setCheckoutSelectPrinter(boolean checkoutSelectPrinter) {
        isCheckoutSelectPrinter = checkoutSelectPrinter;
        return this;
    }

    public boolean isTotalPrintNewProduct() {
        return isTotalPrintNewProduct;
    }

    public ActionGetFastModel setTotalPrintNewProduct(boolean totalPrintNewProduct) {
        isTotalPrintNewProduct = totalPrintNewProduct;
        return this;
    }

    public boolean isOpenUnionPay() {
        return isOpenUnionPay;
    }

    public ActionGetFastModel setOpenUnionPay(boolean openUnionPay) {
        isOpenUnionPay = openUnionPay;
        return this;
    }

    public boolean isPreChooseTable() {
        return isPreChooseTable;
    }

    public ActionGetFastModel setPreChooseTable(boolean preChooseTable) {
        isPreChooseTable = preChooseTable;
        return this;
    }

    public boolean isNeedChooseTable() {
        return isNeedChooseTable;
    }

    public ActionGetFastModel setNeedChooseTable(boolean needChooseTable) {
        isNeedChooseTable = needChooseTable;
        return this;
    }

    public boolean isOpenHybridPay() {
        return isOpenHybridPay;
    }

    public ActionGetFastModel setOpenHybridPay(boolean openHybridPay) {
        isOpenHybridPay = openHybridPay;
        return this;
    }
}
