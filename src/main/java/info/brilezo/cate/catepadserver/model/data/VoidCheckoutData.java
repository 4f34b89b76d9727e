/*
 * Carries the state of one checkout or refund between the steps that compute and persist it. It
 * holds the money figures as BigDecimal, the id of the trade being settled and of the trade being
 * deleted, and references to the trade, its detail rows, the orders, member, staff, wallet,
 * credit, reason and pay-mode records to update. It extends CateTableData, whose FALSE constant
 * seeds the receipt flag. Only setOrderTradeData does more than read or replace one field, since
 * it also fills tradeId, so keeping the figures consistent is left to the caller.
 */
package info.brilezo.cate.catepadserver.model.data;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;

public class VoidCheckoutData extends CateTableData {
    // 折扣
    private BigDecimal curDiscount = BrilezoUtilsBigDecimal.getBigDecimal("100");

    // 总金额
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 折扣优惠
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 优惠券优惠
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 抹零优惠
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 应收
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 总共需要支付的金额
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 找零费用
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 已经支付的金额
    private BigDecimal paidAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 退款
    private BigDecimal refundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 优惠部分的退款金额
    private BigDecimal privilegeRefundFee = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 是否打印小票
    private int isReceipt = CateTableData.FALSE;

    // 本次退款删除的trade的id
    private long deleteTradeId = 0;

    // 本次结账的trade的id
    private long tradeId = 0;

    // 微信操作者的名称
    private String wxControlUserName = "";

    // 参与结账的会员的id
    private long memberId = 0;

    // 终端ip
    private String ip = "";

    // 剩余金额
    private String remainAmount = "";

    /**
     * The credit account and credit record start null and are filled only through their setters,
     * so callers must check for null when an operation involves no credit.
     */
    private CreditUserData creditUserData;

    private CreditRecordData creditRecordData;

    // 本次结账需要更新的trade
    private OrderTradeData orderTradeData;

    // 本次结账需要更新的trade_detail
    private ArrayList<OrderTradeDetailData> tradeDetailDatas;

    // 本次结账需要更新的order
    private ArrayList<OrderInfoData> orderInfoDatas;

    // 会员信息
    private MemberInfoData memberInfoData;

    // 参与结账的员工
    private StaffAccountData staffAccountData;

    // 钱包记录
    private MemberWalletRecordData walletRecordData;

    // 优惠券类型
    private int couponType = 0;

    // 原因
    private DictReasonData dictReasonData;

    // 支付方式
    private PayModelData payModelData;

    public DictReasonData getDictReasonData() {
        return dictReasonData;
    }

    public void setDictReasonData(DictReasonData dictReasonData) {
        this.dictReasonData = dictReasonData;
    }

    public PayModelData getPayModelData() {
        return payModelData;
    }

    public void setPayModelData(PayModelData payModelData) {
        this.payModelData = payModelData;
    }

    public StaffAccountData getStaffAccountData() {
        return staffAccountData;
    }

    public void setStaffAccountData(StaffAccountData staffAccountData) {
        this.staffAccountData = staffAccountData;
    }

    /**
     * couponType defaults to 0 and is stored as given, without any range check.
     */
    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * memberInfoData and memberId are set separately. Setting one does not update the other,
     * unlike the trade object and tradeId.
     */
    public MemberInfoData getMemberInfoData() {
        return memberInfoData;
    }

    public void setMemberInfoData(MemberInfoData memberInfoData) {
        this.memberInfoData = memberInfoData;
    }

    /**
     * curDiscount starts at 100, unlike the other amounts, which start at zero. A checkout that
     * never sets it therefore reads 100.
     */
    public BigDecimal getCurDiscount() {
        return curDiscount;
    }

    public void setCurDiscount(BigDecimal curDiscount) {
        this.curDiscount = curDiscount;
    }

    public BigDecimal getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(BigDecimal allAmount) {
        this.allAmount = allAmount;
    }

    public BigDecimal getDiscountPrivilege() {
        return discountPrivilege;
    }

    public void setDiscountPrivilege(BigDecimal discountPrivilege) {
        this.discountPrivilege = discountPrivilege;
    }

    public BigDecimal getCouponPrivilege() {
        return couponPrivilege;
    }

    public void setCouponPrivilege(BigDecimal couponPrivilege) {
        this.couponPrivilege = couponPrivilege;
    }

    public BigDecimal getMaLingPrivilege() {
        return maLingPrivilege;
    }

    public void setMaLingPrivilege(BigDecimal maLingPrivilege) {
        this.maLingPrivilege = maLingPrivilege;
    }

    /**
     * shouldAmount, allPayAmount, changeAmount and the privilege fields are stored exactly as
     * given. None is recomputed here from allAmount or curDiscount, so a caller that changes one
     * figure must update the dependent ones itself.
     */
    public BigDecimal getShouldAmount() {
        return shouldAmount;
    }

    public void setShouldAmount(BigDecimal shouldAmount) {
        this.shouldAmount = shouldAmount;
    }

    public BigDecimal getAllPayAmount() {
        return allPayAmount;
    }

    public void setAllPayAmount(BigDecimal allPayAmount) {
        this.allPayAmount = allPayAmount;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public OrderTradeData getOrderTradeData() {
        return orderTradeData;
    }

    /**
     * Besides storing the trade, copies its _id into tradeId, so both agree right after this call,
     * though a later setTradeId can make them differ. Passing null throws NullPointerException at
     * get_id, so the trade cannot be cleared through this setter.
     */
    public void setOrderTradeData(OrderTradeData orderTradeData) {
        this.orderTradeData = orderTradeData;
        this.tradeId = orderTradeData.get_id();
    }

    public MemberWalletRecordData getWalletRecordData() {
        return walletRecordData;
    }

    public void setWalletRecordData(MemberWalletRecordData walletRecordData) {
        this.walletRecordData = walletRecordData;
    }

    /**
     * isReceipt is an int flag seeded with CateTableData.FALSE rather than a boolean, so callers
     * compare it against the CateTableData constants.
     */
    public int getIsReceipt() {
        return isReceipt;
    }

    public void setIsReceipt(int isReceipt) {
        this.isReceipt = isReceipt;
    }

    /**
     * Returns the stored list itself, not a copy. It stays null until setOrderInfoDatas runs, and
     * changes made through it are seen by every holder of that reference.
     */
    public ArrayList<OrderInfoData> getOrderInfoDatas() {
        return orderInfoDatas;
    }

    /**
     * Keeps the caller's list by reference, so later edits by the caller show up here too.
     */
    public void setOrderInfoDatas(ArrayList<OrderInfoData> orderInfoDatas) {
        this.orderInfoDatas = orderInfoDatas;
    }

    /**
     * Same null-until-set, shared-reference behaviour as the order list.
     */
    public ArrayList<OrderTradeDetailData> getTradeDetailDatas() {
        return tradeDetailDatas;
    }

    public void setTradeDetailDatas(ArrayList<OrderTradeDetailData> tradeDetailDatas) {
        this.tradeDetailDatas = tradeDetailDatas;
    }

    /**
     * wxControlUserName starts as an empty string, not null.
     */
    public void setWxControlUserName(String wxControlUserName) {
        this.wxControlUserName = wxControlUserName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * remainAmount is a String starting empty, unlike the BigDecimal amounts, so callers format
     * and parse it themselves.
     */
    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public BigDecimal getPrivilegeRefundFee() {
        return privilegeRefundFee;
    }

    public void setPrivilegeRefundFee(BigDecimal privilegeRefundFee) {
        this.privilegeRefundFee = privilegeRefundFee;
    }

    /**
     * Returns whichever value was written last, by setTradeId or by setOrderTradeData, and 0 until
     * either runs.
     */
    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * deleteTradeId is kept apart from tradeId, so one object can name both the trade being
     * settled and the trade being removed. It is 0 until set.
     */
    public long getDeleteTradeId() {
        return deleteTradeId;
    }

    public void setDeleteTradeId(long deleteTradeId) {
        this.deleteTradeId = deleteTradeId;
    }

    public String getWxControlUserName() {
        return wxControlUserName;
    }

    public CreditUserData getCreditUserData() {
        return creditUserData;
    }

    public void setCreditUserData(CreditUserData creditUserData) {
        this.creditUserData = creditUserData;
    }

    public CreditRecordData getCreditRecordData() {
        return creditRecordData;
    }

    public void setCreditRecordData(CreditRecordData creditRecordData) {
        this.creditRecordData = creditRecordData;
    }
}
