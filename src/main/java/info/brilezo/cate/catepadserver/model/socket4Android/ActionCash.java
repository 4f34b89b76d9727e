/*
 * Carries one checkout's state: text amounts for totals, payments, change and privileges, a
 * BigDecimal discount, the order, trade, table, member and bank-card records, and a success flag
 * with a message. Fields are only stored and returned. No amount is computed or checked against
 * another here, so the code that fills them must keep them consistent. Most setters return this
 * for chaining, but several return void and must be called as separate statements.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.UnionRecordData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ActionCash {

    /**
     * A primitive boolean, so it reads false until setSuccess(true) is called, and an undecided
     * result looks the same as a failed one.
     */
    private boolean success;//是否成功
    private String message;//消息


    private String account;//账号

    /**
     * The amounts below are Strings, not numbers. Nothing here parses, rounds or checks their
     * format, none has a default, so readers must parse the text and handle null.
     */
    private String allAmount;//总金额
    private String shouldAmount;//应收金额
    private String allPayAmount;//总付款金额
    private String changeAmount;//找零金额
    private String cashAmount;//现金金额
    private String unionPayAmount;//银联金额
    private String thirdTallyAmount;//三方记账金额
    private String paidAmount;//已付金额
    /**
     * Null until setCurDiscount is called. Unlike the amounts, it is a BigDecimal, so it keeps
     * exact decimal digits in arithmetic.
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
     * getIp and setIp sit above the field they use. setIp returns void, so it can't be chained.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Starts as an empty string, so getIp returns non-null unless setIp(null) is called.
     */
    private String ip="";

    /**
     * The getter returns this same list reference, so a caller's edits change this object's list.
     * It is null until set.
     */
    private ArrayList<OrderTradeDetailData> orderTradeDetailDataArrayList;//订单交易数据详情

    /**
     * The trade and order records are null until their void setters are called.
     */
    private OrderTradeData orderTradeData;   //交易记录
    private OrderInfoData orderInfoData;   //订单记录

    /**
     * Null until setDictReasonData is called; that setter returns this.
     */
    private DictReasonData dictReasonData; //退款原因
    private SubbranchTableData tableData;//桌台信息
    /**
     * Null until setOrderDetailDataArrayList is called; its void return ends a setter chain.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;//订单详情信息
    private PayModelData payModelData;//支付方式

    /**
     * Kept as text like the other amounts. Nothing here ties it to paidAmount or allPayAmount.
     */
    private String refundAmount;//退款金额
    public String getRefundAmount() {
        return refundAmount;
    }

    public ActionCash setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
        return this;
    }

    public PayModelData getPayModelData() {
        return payModelData;
    }

    public ActionCash setPayModelData(PayModelData payModelData) {
        this.payModelData = payModelData;
        return this;
    }

    public ArrayList<OrderDetailData> getOrderDetailDataArrayList() {
        return orderDetailDataArrayList;
    }

    public void setOrderDetailDataArrayList(ArrayList<OrderDetailData> orderDetailDataArrayList) {
        this.orderDetailDataArrayList = orderDetailDataArrayList;
    }

    public ActionCash setOrderTradeDetailDataArrayList(ArrayList<OrderTradeDetailData> orderTradeDetailDataArrayList) {
        this.orderTradeDetailDataArrayList = orderTradeDetailDataArrayList;
        return this;
    }

    public ArrayList<OrderTradeDetailData> getOrderTradeDetailDataArrayList() {
        return orderTradeDetailDataArrayList;
    }

    public SubbranchTableData getTableData() {
        return tableData;
    }

    public ActionCash setTableData(SubbranchTableData tableData) {
        this.tableData = tableData;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionCash setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this, so a result can be built in one expression, for example new
     * ActionCash().setMessage(m).setSuccess(false).
     */
    public ActionCash setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCouponType() {
        return couponType;
    }

    public BigDecimal getCurDiscount() {
        return curDiscount;
    }

    public DictReasonData getDictReasonData() {
        return dictReasonData;
    }

    public ActionCash setCouponType(int couponType) {
        this.couponType = couponType;
        return this;
    }

    public ActionCash setCurDiscount(BigDecimal curDiscount) {
        this.curDiscount = curDiscount;
        return this;
    }

    public ActionCash setDictReasonData(DictReasonData dictReasonData) {
        this.dictReasonData = dictReasonData;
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

    public ActionCash setAllAmount(String allAmount) {
        this.allAmount = allAmount;
        return this;
    }

    public ActionCash setDiscountPrivilege(String discountPrivilege) {
        this.discountPrivilege = discountPrivilege;
        return this;
    }

    public ActionCash setCouponPrivilege(String couponPrivilege) {
        this.couponPrivilege = couponPrivilege;
        return this;
    }

    public ActionCash setMaLingPrivilege(String maLingPrivilege) {
        this.maLingPrivilege = maLingPrivilege;
        return this;
    }

    public ActionCash setShouldAmount(String shouldAmount) {
        this.shouldAmount = shouldAmount;
        return this;
    }

    public ActionCash setAllPayAmount(String allPayAmount) {
        this.allPayAmount = allPayAmount;
        return this;
    }

    public ActionCash setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
        return this;
    }

    public ActionCash setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
        return this;
    }

    public ActionCash setUnionPayAmount(String unionPayAmount) {
        this.unionPayAmount = unionPayAmount;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public ActionCash setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getThirdTallyAmount() {
        return thirdTallyAmount;
    }

    public ActionCash setThirdTallyAmount(String thirdTallyAmount) {
        this.thirdTallyAmount = thirdTallyAmount;
        return this;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    /**
     * Returns void, unlike most setters here, so it can't sit inside a chain.
     */
    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public OrderTradeData getOrderTradeData() {
        return orderTradeData;
    }

    /**
     * Like setOrderInfoData below, it returns void and must be called as its own statement.
     */
    public void setOrderTradeData(OrderTradeData orderTradeData) {
        this.orderTradeData = orderTradeData;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    /**
     * Defaults to true, so isPrintCheckout() reports true unless setPrintCheckout(false) is
     * called.
     */
    private boolean isPrintCheckout=true;

    public boolean isPrintCheckout() {
        return isPrintCheckout;
    }

    public void setPrintCheckout(boolean printCheckout) {
        isPrintCheckout = printCheckout;
    }

    /**
     * Null until setPayMember is called. It is kept apart from memberId below, and nothing here
     * keeps the two in step.
     */
    private MemberInfoData payMember;//会员支付

    public MemberInfoData getPayMember() {
        return payMember;
    }

    public void setPayMember(MemberInfoData payMember) {
        this.payMember = payMember;
    }
    private UnionRecordData unionRecordData; //银联记录
    /**
     * A primitive long, so an unset instance reads 0 rather than null.
     */
    private long memberId;//会员编号
    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    public UnionRecordData getUnionRecordData() {
        return unionRecordData;
    }

    /**
     * A void setter; the record stays null until it is called.
     */
    public void setUnionRecordData(UnionRecordData unionRecordData) {
        this.unionRecordData = unionRecordData;
    }

}
