/*
 * Carries one credit action: the buyer account, name and phone, text amounts for totals, payments,
 * change and privileges, a BigDecimal discount, and the order, trade, table and reason records,
 * plus a success flag and a message. It only stores and returns values. Nothing is computed or
 * cross-checked here. Most setters return this for chaining, but setOrderTradeData and
 * setOrderInfoData return void.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.BuyerAccountData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ActionCredit {

    /**
     * Reads false until setSuccess(true) is called.
     */
    private boolean success;//是否成功
    private String message;//消息
    /**
     * Has no access modifier, so code in the same package can read and assign it directly,
     * bypassing setBuyerAccountData.
     */
    BuyerAccountData buyerAccountData;//顾客账号

    private String account;//账号

    /**
     * These amounts are Strings with no default, so each getter returns null until it is set.
     * Callers must parse the text themselves, and nothing derives shouldAmount or changeAmount
     * from the others.
     */
    private String allAmount;//总金额
    private String shouldAmount;//应收金额
    private String allPayAmount;//总付款金额
    private String changeAmount;//找零金额
    private String cashAmount;//现金金额
    private String unionPayAmount;//银联金额

    /**
     * A BigDecimal, so discount arithmetic keeps exact decimal digits. It is null until
     * setCurDiscount is called.
     */
    private BigDecimal curDiscount;   //当前折扣
    /**
     * A plain int with no range check, so an unset instance reads 0.
     */
    private int couponType;   //优惠券类型
    private String discountPrivilege ;   //折扣优惠
    private String couponPrivilege ;   //优惠券抵扣
    private String maLingPrivilege ;   //抹零


    /**
     * Read and written through setName and setPhone. They are separate from buyerAccountData, and
     * nothing keeps them in step.
     */
    private String name;
    private String phone;

    /**
     * The getter hands back this same list, so a caller's edits change it. It is null until set.
     */
    private ArrayList<OrderTradeDetailData> orderTradeDetailDataArrayList;//订单交易数据详情

    private OrderTradeData orderTradeData;   //交易记录
    private OrderInfoData orderInfoData;   //订单记录

    public ArrayList<OrderTradeDetailData> getOrderTradeDetailDataArrayList() {
        return orderTradeDetailDataArrayList;
    }

    public ActionCredit setOrderTradeDetailDataArrayList(ArrayList<OrderTradeDetailData> orderTradeDetailDataArrayList) {
        this.orderTradeDetailDataArrayList = orderTradeDetailDataArrayList;
        return this;
    }

    public DictReasonData getDictReasonData() {
        return dictReasonData;
    }

    public ActionCredit setDictReasonData(DictReasonData dictReasonData) {
        this.dictReasonData = dictReasonData;
        return this;
    }

    /**
     * Declared below its accessors, which Java allows, so getDictReasonData still reads it. It is
     * null until set.
     */
    private DictReasonData dictReasonData; //退款原因
    /**
     * Null until setTableData is called.
     */
    private SubbranchTableData tableData;//桌台信息

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionCredit setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionCredit setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this, so, for example, new ActionCredit().setSuccess(false).setMessage(m) builds a
     * failure result in one expression.
     */
    public ActionCredit setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCouponType() {
        return couponType;
    }

    public BigDecimal getCurDiscount() {
        return curDiscount;
    }

    public ActionCredit setCouponType(int couponType) {
        this.couponType = couponType;
        return this;
    }

    public ActionCredit setCurDiscount(BigDecimal curDiscount) {
        this.curDiscount = curDiscount;
        return this;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public String getDiscountPrivilege() {
        return discountPrivilege;
    }

    public String getCouponPrivilege() {
        return couponPrivilege;
    }

    public String getMaLingPrivilege() {
        return maLingPrivilege;
    }

    public String getShouldAmount() {
        return shouldAmount;
    }

    public String getAllPayAmount() {
        return allPayAmount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getUnionPayAmount() {
        return unionPayAmount;
    }

    public ActionCredit setAllAmount(String allAmount) {
        this.allAmount = allAmount;
        return this;
    }

    public ActionCredit setDiscountPrivilege(String discountPrivilege) {
        this.discountPrivilege = discountPrivilege;
        return this;
    }

    public ActionCredit setCouponPrivilege(String couponPrivilege) {
        this.couponPrivilege = couponPrivilege;
        return this;
    }

    public ActionCredit setMaLingPrivilege(String maLingPrivilege) {
        this.maLingPrivilege = maLingPrivilege;
        return this;
    }

    public ActionCredit setShouldAmount(String shouldAmount) {
        this.shouldAmount = shouldAmount;
        return this;
    }

    public ActionCredit setAllPayAmount(String allPayAmount) {
        this.allPayAmount = allPayAmount;
        return this;
    }

    public ActionCredit setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
        return this;
    }

    public ActionCredit setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
        return this;
    }

    public ActionCredit setUnionPayAmount(String unionPayAmount) {
        this.unionPayAmount = unionPayAmount;
        return this;
    }

    public BuyerAccountData getBuyerAccountData() {
        return buyerAccountData;
    }

    public String getAccount() {
        return account;
    }

    public ActionCredit setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public ActionCredit setName(String name) {
        this.name = name;
        return this;
    }

    public ActionCredit setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Returns this and replaces any earlier account, including one assigned directly to the field.
     */
    public ActionCredit setBuyerAccountData(BuyerAccountData buyerAccountData) {
        this.buyerAccountData = buyerAccountData;
        return this;
    }

    public OrderTradeData getOrderTradeData() {
        return orderTradeData;
    }

    /**
     * Returns void, so it can't sit inside a chain of the setters that return this.
     */
    public void setOrderTradeData(OrderTradeData orderTradeData) {
        this.orderTradeData = orderTradeData;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    /**
     * Also returns void, so set the order record as its own statement.
     */
    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

}
