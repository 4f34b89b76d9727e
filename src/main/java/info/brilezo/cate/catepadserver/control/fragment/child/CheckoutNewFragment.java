/*
 * Runs a restaurant checkout screen for one or more orders: it totals the order lines, applies
 * discounts, coupons, card and member privileges, service fees and rounding, then collects payment
 * by cash, union, online code, member wallet, credit, free or configured third-party methods.
 * initData resets every amount field, loads the orders held by the application and recomputes
 * totals. changePrice derives the amount due, refund, change and remainder from the shared
 * BigDecimal fields and pushes them to the views, the LED display and the customer presentation.
 * Payment clicks lead to checkout, creditPay, showFreeDialog, wxPay or hybridPay, which build a
 * VoidCheckoutData for checkNeedSelectPrinterForCheckout, goCheckout or the restaurant worker's
 * wxPaySubmit. Socket replies for member lookup, card checks and paid-info reloads arrive as
 * handler messages that change the same fields, so any change to an input must be followed by
 * aboutDiscount and changePrice.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.checkout.HadPayListener;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberByBarcode;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.BaseActionData;
import info.brilezo.cate.catepadserver.model.socket4Server.GetCardInfoDataCallback;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CouponCardInfo;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.CardReader;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogCheckoutConfirm;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogCreditControl;
import info.brilezo.cate.catepadserver.view.DialogInputPayAmount;
import info.brilezo.cate.catepadserver.view.DialogInputRemark;
import info.brilezo.cate.catepadserver.view.DialogNewMemberPay;
import info.brilezo.cate.catepadserver.view.DialogPayEatTableAction;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQueryMemberByCode;
import info.brilezo.cate.catepadserver.view.DialogRefundPayType;
import info.brilezo.cate.catepadserver.view.DialogRetreatDetail;
import info.brilezo.cate.catepadserver.view.DialogSelectFreeReason;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogSettingOrderPrivilege;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.NewFrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Checkout screen: assembles payment details, chooses a printer or payment path,
 * runs the checkout task and returns to the main screen.
 */
public class CheckoutNewFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener  {
    public static final String TAG="new checkout";
    /**
     * Message codes for the handler installed in initialize. Its switch matches the literal values
     * 257 to 262 rather than these names, and it also handles code 0, which re-runs initData
     * through reset, and code 1, which reloads the pay methods.
     */
    public static final int CHANGE_ALL_AMOUNT=257;
    public static final int CHECK_OUT_TIME_OUT=258;
    public static final int INIT_MEMBER_DATA=259;
    public static final int INTI_CARD_INFO=260;
    public static final int VERIFY_CARD_INFO=261;
    public static final int HYBRID_PAY_SUCCESS=262;
    /**
     * Created on the first select-table click and reused after that. Its callback assigns the
     * chosen table to the first order, then re-runs product price rules and recomputes every
     * total.
     */
    private DialogTableSelect tableSelect;
    //bottom
    private CheckBox chbUseMember,chbIsReceipt,chbReCheckout;
	// 混合支付
	private CheckBox chbHybridPay;
    private Button btnCheckoutBack,btnPreCheckPrint,btnRemark,btnCouponDiscount,btnRemoveZero,
            btnOpenCashBox,btnReturnDetail,btnCardVerify,btnResetMember,btnQueryMember,btnClearPayAmount,btnSelectTable;
  //************金额初始************
    //准备
    private BigDecimal allAmount= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//总金额
    /** 折扣，优惠券，码零,服务费，抹零 */
    allAmountCanDiscount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//可打折扣总金额
    privilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,privilegeRefound=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            curDiscount= FrameUtilBigDecimal.getBigDecimal("100"),
            cardDiscount=FrameUtilBigDecimal.getBigDecimal("100"),
            memberDiscount=FrameUtilBigDecimal.getBigDecimal("100"),
            discountPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//折扣优惠
            couponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//优惠券减免
            cardCouponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//充值减免
            maLingPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//码零
    shouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应收金额
    /**
     * Count of product-card entries stored in the order's coupon card JSON. loadOrderCardInfo sets
     * it, and showCardVerifyDialog uses a value above zero to tell the verify dialog that cards
     * have already been applied to this order.
     */
    private int existProductCard=0;//含有次数卡
    /**支付*/
    private BigDecimal
            allPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//总支付
            cashPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//现金
            unionPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//银联
            memberPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//会员
            wxPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            aliPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            creditPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//挂账支付
            thirdPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//第三方支付
            changeAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//找零
            remainShouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应收剩余显示
    //支付方式显示
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    /**
     * Working copy of the application's pay methods, minus the ones handlerPayModelDatas hides.
     * The adapter displays this list and initData makes its first entry the current method, so an
     * empty list makes initData warn and leave the screen.
     */
    private ArrayList<PayModelData> payModelDatas =new ArrayList<PayModelData>();
    private PayModelAdapter payModelAdapter;
    /**
     * Amounts for the methods handled by the default click branch (configured third-party methods,
     * and alipay when it is not the system one), keyed by the pay type string rather than the
     * display name. calculateAllPayAmount sums the values into thirdPayAmount and checkout writes
     * one trade detail per key.
     */
    private HashMap<String,BigDecimal> payModelMap=new HashMap<>();//name,amount payModel
    /**
     * Trade from an earlier checkout of the first order, loaded by findOldTradeInfoData. When it
     * exists the screen works in re-checkout mode: hadReceived can come from its income, and its
     * details feed the refund pay-type dialog in checkout.
     */
    private  OrderTradeData orderTradeDataOld;
    /**
     * serviceAmount and roundAmount are derived on every changePrice. hadReceived is money already
     * taken by an earlier checkout and is counted inside allPayAmount. shouldRefund is
     * shouldAmount minus hadReceived, capped at zero, so it is zero or negative; a negative value
     * means money goes back to the guest.
     */
    private BigDecimal
            serviceAmount= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//服务费
            teaFee= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//酒水费
            roundAmount= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//抹零
            hadReceived= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//已收
            shouldRefund= FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应退

    /**
     * 输入
     */
    private NewFrameKeyboardDecimal2 keyboardCheckout ;
    private FrameKeyboardListener frameKeyboardListener_submit,frameKeyboardListener_free,frameKeyboardListener_third;
    private EditText etMemberQueryInfo,etAmount;
    private RadioGroup rgMemberQueryType,rgDetailType;
    private RadioButton rbQueryMemberByNumber,rbQueryWithReadCard;
    private LinearLayout llCardInput,llReCheckout,llTitle;
    //会员数据
    private MemberInfoData curMemberInfoData;
    private TextView tvName, tvNumber,tvPhone, tvRank,tvSore,tvWalletRemain;
    /**
     * member 优惠Dialog
     */
    private DialogSettingOrderPrivilege dialogSettingOrderPrivilege;
    //打印
    private DialogSelectPrintDevice dialogSelectPrintDevice;
    //detail
    private RecyclerView rvOrderInfoDetail,rvPayType;
    private DetailAdapter detailAdapter;
    /**
     * Both lists are rebuilt from every order on each total recalculation: lines with a count
     * above zero go into the first, lines with a cancel count above zero into the second, so one
     * line can appear in both. The list objects are refilled in place, never replaced.
     */
    private ArrayList<OrderDetailData> orderDetailDatas=new ArrayList<OrderDetailData>(),
            cancelOrderDetailDatas=new ArrayList<>();
    /**
     * Orders being settled, copied from the application in initData. Index 0 is the primary order
     * that receives table, member, remark, service amount and paid-info updates, and many methods
     * read it without checking that the list is non-empty.
     */
    private ArrayList<OrderInfoData> orderInfoDatas=new ArrayList<OrderInfoData>();
    private FrameLayout flNoReturnDetail;
    /**找卡**/
    private TextView tvCardStatus;
    private CardReader cardReader;
    /**
     * creditUserData is the credit account chosen for a partial credit payment in hybrid mode and
     * is attached to the checkout data in checkout. curCreditUserData is only written when the
     * partial-amount dialog is cancelled, where it is set to null.
     */
    private CreditUserData creditUserData,curCreditUserData;
    /**dialog*/
    private DialogCountBackwards dialogCountBackwards;
    /**优惠券,已经打过的会员折扣*/
    private PayModelData curPayModelData;
    private  DialogInputRemark dialogInputRemark;
   private DialogInputPayAmount dialogInputPayAmount;//数额输入
   private TextView tvShouldAmountRemain;//剩余应收
   private DialogCreditControl dialogCreditControl;//挂账
    /**
     * accuracyType is re-read from the subbranch settings on every rounding pass. accuracyTypeText
     * is the label template for the chosen rounding; it is formatted with the rounded-off amount
     * and shown only while roundAmount is not zero.
     */
    private String accuracyType,accuracyTypeText="";
    private DialogCardVerify dialogCardVerify;//找卡的。。。
   private DialogSelectFreeReason dialogSelectFreeReason;
    private long tradeId=0;
    private TextView tvShouldPay,tvCheckoutTime,tvAllAmount,tvServerAmount,tvRoundAmount,
    tvHadReceived,tvShouldRefund,tvPayLabel;
    private String orderType="eatIn";
   /**
    * Set in initData from the subbranch's alipay setting. When false, the alipay button falls
    * through to the ordinary third-party handling, and both the combined wx/alipay button and
    * automatic code recognition are turned off.
    */
   private boolean alipayIsSystem=true;//条形码支付，默认
    /**
     * True while a wallet payment is made with the member's password. showMemberPayDialog sets it
     * false when the member is identified by barcode or id instead, and initMemberInfo then
     * continues the payment once the server lookup returns the member.
     */
    private boolean memberPayByPassword=true;//会员支付，默认密码支付
    /**
     * Amount entered for a barcode- or id-identified wallet payment, kept until initMemberInfo has
     * found the member and can submit it through hybridPay.
     */
    private BigDecimal amountOfmemberPayByCode=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    //member info
    private TextView   tvMemberPrivilege,tvMemberPrivilegeDetail;
    private String serviceChargeRate;//服务费费率
    /**
     * Service charge mode from the subbranch settings, refreshed in calculateServerAmount. Mode 6
     * adds a fixed fee after the amount due is floored at zero in changePrice; every other mode
     * adds its computed fee before that floor.
     */
    private int serviceChargeSetting=0;//服务费设置情况
    private TextView tvGoChange;//找零显示
   private TextView tvFloorTableNumber,tvCount,tvGiveCount,tvOrderTime,tvOrderId,tvPrivilege;
    private DialogNewMemberPay dialogNewMemberPay;

    //已支付金额，按支付方式提供给适配器
    HadPayListener hadPayListener=new HadPayListener() {
        // Each getter returns the field's value at the moment the adapter asks, so the buttons
        // show amounts changed later once the adapter is notified. getThirdPay hands over the live
        // payModelMap itself.
        @Override
        public BigDecimal getCash() {
            return cashPayAmount;
        }

        @Override
        public BigDecimal getUnion() {
            return unionPayAmount;
        }

        @Override
        public BigDecimal getWx() {
            return wxPayAmount;
        }

        @Override
        public BigDecimal getAli() {
            return aliPayAmount;
        }

        @Override
        public BigDecimal getMemberPay() {
            return memberPayAmount;
        }

        @Override
        public HashMap getThirdPay() {
            return payModelMap;
        }

        @Override
        public BigDecimal getCredit() {
            return creditPayAmount;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return  inflater.inflate(R.layout.fragment_checkout_new,container,false);
    }

    /**
     * Looks up every view, wires the print-device dialog, installs the message handler and sets up
     * the detail and pay-method recycler views with their click handling; initData later fills
     * them with order data.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        llTitle = (LinearLayout) getViewById(R.id.ll_checkout_title);
        btnCheckoutBack = (Button) getViewById(R.id.btn_checkout_back);
        tvCheckoutTime = (TextView) getViewById(R.id.tv_checkout_time);
        tvFloorTableNumber = (TextView) getViewById(R.id.tv_floor_table_number);
        tvCount = (TextView) getViewById(R.id.tv_count);
        btnSelectTable = (Button) getViewById(R.id.btn_select_table);
        tvOrderId = (TextView) getViewById(R.id.tv_order_id);
        tvOrderTime = (TextView) getViewById(R.id.tv_order_time);
        rgDetailType = (RadioGroup) getViewById(R.id.rg_product_type);
        rvOrderInfoDetail = (RecyclerView) getViewById(R.id.rv_checkout_order_info_detail);
        flNoReturnDetail = (FrameLayout) getViewById(R.id.fl_no_return_detail);
        tvAllAmount = (TextView) getViewById(R.id.tv_checkout_all_amount);
        tvPrivilege = (TextView) getViewById(R.id.tv_checkout_privilege);
        tvServerAmount = (TextView) getViewById(R.id.tv_checkout_service_amount);
        tvGiveCount = (TextView) getViewById(R.id.tv_checkout_give_count);
        btnCouponDiscount = (Button) getViewById(R.id.btn_coupon_and_discount);
        btnRemoveZero = (Button) getViewById(R.id.btn_end_with_zero_action);
        btnCardVerify = (Button) getViewById(R.id.btn_checkout_card_verify);
        btnReturnDetail = (Button) getViewById(R.id.btn_fast_checkout_return);
        btnPreCheckPrint = (Button) getViewById(R.id.btn_fast_checkout_pre_print_order);
        btnRemark = (Button) getViewById(R.id.btn_checkout_remark);
        rgMemberQueryType = (RadioGroup) getViewById(R.id.rg_member_query_type);
        etMemberQueryInfo = (EditText) getViewById(R.id.et_member_query_info);
        btnQueryMember = (Button) getViewById(R.id.btn_query_member);
        tvCardStatus = (TextView) getViewById(R.id.label_card_status);
        llCardInput = (LinearLayout) getViewById(R.id.ll_card_input);
        tvWalletRemain = (TextView) getViewById(R.id.et_wallet_remain);         //余额
        tvRank = (TextView) getViewById(R.id.tv_wallet_member_rank);
        tvName = (TextView) getViewById(R.id.tv_wallet_member_name);
        tvNumber = (TextView) getViewById(R.id.tv_wallet_member_num);

        tvPhone = (TextView) getViewById(R.id.tv_wallet_member_phone);
        tvSore = (TextView) getViewById(R.id.tv_wallet_member_score);
        tvMemberPrivilegeDetail = (TextView) getViewById(R.id.tv_member_privilege_detail);
        chbUseMember = (CheckBox) getViewById(R.id.chb_use_member);
        llReCheckout = (LinearLayout) getViewById(R.id.ll_re_checkout);
        tvHadReceived = (TextView) getViewById(R.id.tv_checkout_had_received);
        tvShouldRefund = (TextView) getViewById(R.id.tv_checkout_should_refund);
        chbReCheckout = (CheckBox) getViewById(R.id.chb_re_checkout);
        rvPayType = (RecyclerView) getViewById(R.id.rv_pay_type);
        tvShouldPay = (TextView) getViewById(R.id.tv_checkout_should_pay);
        chbIsReceipt = (CheckBox) getViewById(R.id.chb_is_receipt);
        tvPayLabel = (TextView) getViewById(R.id.tv_pay_label);
        etAmount = (EditText) getViewById(R.id.et_amount);
        tvShouldAmountRemain = (TextView) getViewById(R.id.tv_should_amount_remain);
        tvGoChange = (TextView) getViewById(R.id.tv_checkout_change);
        btnOpenCashBox = (Button) getViewById(R.id.btn_open_cash_box);
        keyboardCheckout = (NewFrameKeyboardDecimal2) getViewById(R.id.keyboard_checkout);

        rbQueryMemberByNumber = (RadioButton) getViewById(R.id.rb_query_by_number);
        rbQueryWithReadCard = (RadioButton) getViewById(R.id.rb_query_with_read_card);

        chbHybridPay = (CheckBox) getViewById(R.id.chb_hybrid_pay);
        btnResetMember = (Button) getViewById(R.id.btn_reset_member);
        btnClearPayAmount = (Button) getViewById(R.id.btn_clear_pay_amount);

        tvMemberPrivilege = (TextView) getViewById(R.id.tv_checkout_member_privilege);
        tvRoundAmount = (TextView) getViewById(R.id.tv_round_amount);

        // The system soft keyboard is suppressed on both inputs because amounts and member queries
        // are typed on the on-screen keyboardCheckout, which follows focus through onFocusChange.
        getMainApplication().getRestaurantWorker().hideSoftInputMethod(getFrameActivity(), etAmount);
        getMainApplication().getRestaurantWorker().hideSoftInputMethod(getFrameActivity(), etMemberQueryInfo);

        // The listener runs after the cashier picks a printer and receives that printer's address
        // as ip. It repeats the dispatch that checkNeedSelectPrinterForCheckout performs when no
        // printer choice is needed, but passes the chosen address on instead of an empty one.
        dialogSelectPrintDevice = new DialogSelectPrintDevice(getMainActivity(), R.style.DialogTheme,
                new DialogSelectPrintDevice.ClickConfirmListener() {
                    @Override

                    public void clickConfirm(final VoidCheckoutData checkoutData, final String checkoutType, String ip) {
                        // Online code payments open the scan dialog for the amount still due after
                        // hadReceived, e.g. due 120 with 20 received earlier asks for 100; the
                        // scanned code goes to wxPay together with the printer address.
                        if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                            getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), shouldAmount.subtract(hadReceived).toString(), checkoutType, 0,
                                    code -> wxPay(code, checkoutType, ip));
                            // 监听支付对话框消失事件
                            if (getMainActivity().getDialogCheckout() != null) {
                                // Closing the scan dialog re-evaluates the member discount with no
                                // pay type, so a discount granted only because of this online
                                // method is withdrawn if the payment does not go ahead.
                                getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> calculateMemberDiscount(""));
                            }
                        }
                        else if (checkoutType.equals("member_wallet")) {
                            // Wallet payment needs no scan code; passOnlinePay skips its code
                            // format check when the pay type is member_wallet.
                            wxPay("", checkoutType, ip);
                        }
                        // 预结单
                        else if (checkoutType.equals("preCheckout")) {
                            preCheckout(ip);
                        }else {
                            // Any other type arrives with prepared checkout data (normal, free,
                            // credit or refund checkout). The printer address is attached and, in
                            // this path, the cashier always confirms the totals and payment
                            // summary before goCheckout runs.
                            checkoutData.setIp(ip);
                            String payTypeList = getPayTypeDetail();
                            DialogCheckoutConfirm dialogCheckoutConfirm = new DialogCheckoutConfirm(getMainActivity(), new DialogCheckoutConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    goCheckout(checkoutData);
                                }

                                @Override
                                public void clickCancel() {

                                }
                            });
                            dialogCheckoutConfirm.show(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount), FrameUtilBigDecimal.bigDecimal2String_2(allPayAmount), FrameUtilBigDecimal.bigDecimal2String_2(changeAmount), payTypeList);
                        }
                    }

                    @Override
                    public void cancel() {
                        calculateMemberDiscount("");
                    }
                });

        // 添加handler
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                // Cases 259 and 262 act only while the screen is visible, so replies that arrive
                // after the cashier has left checkout do not change its state.
                switch (msg.what) {
                    // 初始化消息
                    case 0:
                        reset();
                        break;
                    // 支付模式结果
                    case 1:
                        // The pay method list changed elsewhere: it is rebuilt and filtered,
                        // product price rules are re-run, an open table dialog reloads its data,
                        // and all totals are recomputed.
                        handlerPayModelDatas();
                        payModelAdapter.setNewData(payModelDatas);
                        controlProductPrivilege();

                        if (tableSelect != null && tableSelect.isShowing()) {
                            tableSelect.initData();
                        }
                        changeAllAmount();
                        break;
                    // 更新价格
                    case 257:
                        changeAllAmount();
                        break;
                    // 微信扫码支付处理
                    case 258:

                        // An online payment got no server result in time. The bundle identifies
                        // the trade, the scan dialog is closed, and the cashier is asked to check
                        // the guest's payment proof and decide by hand.
                        final Bundle data = msg.getData();
                        final long tradeId = data.getLong("tradeId");
                        final String username = data.getString("username");
                        final String moduleKey = data.getString("moduleKey");

                        final WxPayResultData wxPayResultData = new WxPayResultData();
                        wxPayResultData.setTradeId(tradeId);
                        wxPayResultData.setUsername(username);
                        wxPayResultData.setModuleKey(moduleKey);
                        wxPayResultData.setErrMsg("操作成功");
                        getMainActivity().closeCheckoutDialog();
                         DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "由于网络异常，没有接收到服务器返回的支付结果！\n请检查客户的支付凭证！\n如果成功扣款，则请按确认！否则，请按取消！", new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                // Confirming treats the payment as successful with error code 0.
                                // When the application still holds checkout data for this trade
                                // id, the confirmed payment is recorded first, then the normal
                                // payment callback runs.
                                wxPayResultData.setErrCode(0L);
                                VoidCheckoutData wxVoidCheckoutData = (VoidCheckoutData) getMainApplication().getOrderTradeDataIdCheckoutDataHashMap().get(wxPayResultData.getTradeId());
                                if (wxVoidCheckoutData != null) {
                                    getMainApplication().getRestaurantWorker().recordConfirmPay(wxVoidCheckoutData);

                                }
                                getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                            }

                            @Override
                            public void clickCancel() {
                                // Cancelling reports error code -1 through the same callback, so
                                // the payment is handled as failed.
                                wxPayResultData.setErrCode(-1L);
                                getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                            }
                        });

                        dialogConfirm.show();
                        // This trade's entry is removed from the application's checkout timer map
                        // now that its timeout has been handled.
                        Timer timer = (Timer) getMainApplication().getCheckoutTimer().remove(Long.valueOf(tradeId));
                        break;
                    // 根据会员卡查询会员信息
                    case 259:
                        if(!isHidden()) {
                            MemberInfoData memberInfoData = null;
                            // 判断是通过会员卡号查询，还是通过二维码查询
                            String msgStr = (String) msg.getData().get("msg");
                            // A "msg" entry is the reply to a list search from searchMember and
                            // only its first member is used; without it the bundle is read as the
                            // "barcode_msg" reply from searchMemberByBarCode. Either way
                            // initMemberInfo runs, and a null member clears the member panel and
                            // recomputes totals.
                            if (msgStr != null) {
                                ActionGetMemberList actionGetMemberList = JSON.parseObject(msgStr, ActionGetMemberList.class);
                                if (actionGetMemberList != null && actionGetMemberList.getMemberList() != null) {
                                    ArrayList<MemberInfoData> memberList = actionGetMemberList.getMemberList();
                                    if (memberList.size() > 0){
                                        memberInfoData = memberList.get(0) ;
                                    }

                                }
                                if (memberInfoData == null) {
                                    getMainActivity().getFrameToastData().reset().setMessage("没有查找到会员信息！");
                                    getMainActivity().showToast();
                                }
                                initMemberInfo(memberInfoData);
                                break;
                            } else {
                                String barcodeMsg = (String) msg.getData().get("barcode_msg");
                                ActionGetMemberByBarcode actionGetMemberByBarcode = JSON.parseObject(barcodeMsg, ActionGetMemberByBarcode.class);
                                if (actionGetMemberByBarcode != null) {
                                    if (actionGetMemberByBarcode.getMemberData() != null) {
                                        memberInfoData = actionGetMemberByBarcode.getMemberData();
                                    } else {
                                        getMainActivity().getFrameToastData().reset().setMessage(actionGetMemberByBarcode.getErrMsg());
                                        getMainActivity().showToast();
                                    }

                                } else {
                                    getMainActivity().getFrameToastData().reset().setMessage("没有查找到会员信息，支付失败！");
                                    getMainActivity().showToast();
                                }
                                initMemberInfo(memberInfoData);
                            }
                        }
                        break;
                    // 获取卡信息反馈对象
                    case 260:
                        GetCardInfoDataCallback getCardInfoDataCallback = JSON.parseObject(msg.getData().getString("msg"), GetCardInfoDataCallback.class);
                        if (getCardInfoDataCallback != null) {
                            // An empty or "0" error code counts as success and hands the card info
                            // to the verify dialog; any other code shows the server message and
                            // clears the dialog's card info.
                            if (getCardInfoDataCallback.getErrCode().equals("") || getCardInfoDataCallback.getErrCode().equals("0")) {
                                if (dialogCardVerify != null) {
                                    dialogCardVerify.setGetCardInfoDataCallback(getCardInfoDataCallback);
                                }
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage(getCardInfoDataCallback.getErrMsg());
                                getMainActivity().showToast();
                                if (dialogCardVerify != null) {
                                    dialogCardVerify.setGetCardInfoDataCallback(null);
                                }
                            }
                        }
                        break;
                    // 刷卡验证反馈结果
                    case 261:
                        BaseActionData baseActionData = JSON.parseObject(msg.getData().getString("msg"), BaseActionData.class);
                        if (baseActionData != null) {
                            // Only the exact code "0" marks card verification as successful; on
                            // any other code the dialog just leaves its loading state. The server
                            // message is shown in both cases.
                            if (baseActionData.getErrCode().equals("0")) {
                                if (dialogCardVerify != null) {
                                    dialogCardVerify.verifySucceed();
                                }
                            } else {
                                if (dialogCardVerify != null) {
                                    dialogCardVerify.setLoadingStatus(false);
                                }
                            }
                            getMainActivity().getFrameToastData().reset().setMessage(baseActionData.getErrMsg());
                            getMainActivity().showToast();
                        }
                        break;
                    // 读取订单已支付信息
                    case 262:
                        // 这里要判断Fragment是否已经隐藏，没隐藏才处理消息
                        if(!isHidden()) {
                            // Reloads the amounts already paid online for the primary order after
                            // a hybrid payment. When the in-memory order has no paid info it is
                            // read from the database by id and cached back on the order.
                            if (orderInfoDatas.size() > 0) {
                                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                                PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
                                if (paidInfoData == null){
                                   OrderInfoData orderInfoData1 = getMainApplication().getOrderInfoDAO().findDataById(orderInfoData.get_id());
                                    paidInfoData  = orderInfoData1.getPaidInfoData();
                                    orderInfoData.setPaidInfoData(paidInfoData);
                                }

                                // Still no paid info after the database read, so the paid amounts
                                // cannot be known and the cashier is told to restart the
                                // application.
                                if (paidInfoData == null) {
                                    // 提示消息
                                    dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "数据发生异常，请重新打开程序！", new DialogConfirm.ClickConfirmListener() {
                                        @Override
                                        public void clickConfirm() {
                                        }

                                        @Override
                                        public void clickCancel() {

                                        }
                                    });
                                    dialogConfirm.show(2);
                                } else {
                                    // Online and wallet amounts are replaced from the stored paid
                                    // info rather than added, so a repeated message does not count
                                    // them twice. Hybrid mode is then forced on and locked, and a
                                    // wallet payment also locks the member box so the paying
                                    // member cannot be changed.
                                    wxPayAmount = paidInfoData.getWxPaidAmount();
                                    aliPayAmount = paidInfoData.getAliPaidAmount();
                                    memberPayAmount = paidInfoData.getWalletPaidAmount();
                                    chbHybridPay.setChecked(true);
                                    chbHybridPay.setEnabled(false);
                                    btnClearPayAmount.setVisibility(View.VISIBLE);
                                    if (memberPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                        chbUseMember.setChecked(true);
                                        chbUseMember.setEnabled(false);
                                    }
                                    changePrice();
                                    payModelAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            }
        });

        // 初始化订单详情
        detailAdapter = new DetailAdapter(getMainActivity(), new ArrayList<>());
        rvOrderInfoDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvOrderInfoDetail.addItemDecoration(new RecycleViewDivider());
        rvOrderInfoDetail.setAdapter(detailAdapter);
        // The detail adapter starts on the submitted-lines list; the rgDetailType listener swaps
        // it for the cancelled list. Because both lists are refilled in place, the adapter keeps
        // valid references across recalculations.
        detailAdapter.setDataList(orderDetailDatas);

        // 添加事件
        // 支付按钮事件
        payModelAdapter = new PayModelAdapter(getMainActivity(),  hadPayListener);
        // Pay buttons are laid out four per row; the adapter reads paid amounts through
        // hadPayListener to show them on each button.
        rvPayType.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rvPayType.setAdapter(payModelAdapter);
        payModelAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
                PayModelData payModelData = (PayModelData) payModelAdapter.getData().get(i);
                // Payment branches first run checkCheckout, checkDiscount and checkCoupon; when
                // any fails, DialogPermissionCheck lets another staff account authorise and then
                // runs the same action. In hybrid mode the online, wallet and credit methods ask
                // for a partial amount, otherwise they settle the whole amount due.
                switch (payModelData.getPayType()) {
                    // 挂账
                    case "credit":
                        // In hybrid mode the member discount is removed first so the partial
                        // credit amount is based on the undiscounted price. The whole-order path
                        // also needs the eat_credit_pay permission and opens the credit dialog for
                        // the full shouldAmount.
                        if (chbHybridPay.isChecked()) {
                            resetMemberDiscount();
                            if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                showInputAmount("credit");
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage("没有结账权限或者优惠权限，请验证！");
                                getMainActivity().showToast();
                                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                                        staffAccountData -> showInputAmount("credit"));
                                dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                            }
                        } else {
                            if (checkCheckout() && checkCreditCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                showCreditDialog(shouldAmount);
                            } else {
                                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, new String[]{"eat_checkout", "eat_credit_pay"}, "该账号没有结账或者挂账权限",
                                        staffAccountData -> showCreditDialog(shouldAmount));
                                dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                            }
                        }
                        break;
                    // 微信支付
                    case "wx":
                        // Each online method is used once: a second wx click does nothing once
                        // wxPayAmount is above zero, and wx is refused once alipay has been paid,
                        // since both go through the same scan flow.
                        if (wxPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
                            if (aliPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                //true 表示使用支付宝支付了，微信就不能在使用了
                                getMainActivity().getFrameToastData().reset().setMessage("混合支付中已经使用支付宝支付，不能再使用微信支付了！");
                                getMainActivity().showToast();
                            } else {
                                if (chbHybridPay.isChecked()) {
                                    resetMemberDiscount();
                                    // 输入支付金额
                                    if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                        showInputAmount("wx");
                                    } else {
                                        getMainActivity().getFrameToastData().reset().setMessage("没有结账权限或者优惠权限，请验证！");
                                        getMainActivity().showToast();
                                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                                                staffAccountData -> showInputAmount("wx"));
                                        dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                                    }
                                } else {
                                    // 计算会员折扣
                                    calculateMemberDiscount("wx");
                                    // The member discount is evaluated for "wx" before the
                                    // permission checks, so rules limited to this method already
                                    // change shouldAmount when the scan dialog shows it.
                                    if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                        checkNeedSelectPrinterForCheckout(null, "wx");
                                    } else {
                                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                                                staffAccountData -> checkNeedSelectPrinterForCheckout(null, "wx"));
                                        dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                                    }
                                }
                            }
                        }
                        break;
                    // 免单
                    case "free":
                        // Free checkout is allowed only when nothing has been paid or entered: no
                        // online amount, not in hybrid mode and allPayAmount still zero. It also
                        // requires the eat_order_free permission.
                        if (wxPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0 || aliPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            getMainActivity().getFrameToastData().reset().setMessage("您已使用微信或支付宝支付，不能再进行免单操作！");
                            getMainActivity().showToast();
                        } else if (chbHybridPay.isChecked()) {
                            getMainActivity().getFrameToastData().reset().setMessage("当前是混合支付模式，不能使用免单支付！");
                            getMainActivity().showToast();
                        } else if (allPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            getMainActivity().getFrameToastData().reset().setMessage("您已使用其他支付方式，请清空支付选择再进行免单！");
                            getMainActivity().showToast();
                        } else {
                            if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_free")) {
                                showFreeDialog();
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_free_order));
                                getMainActivity().showToast();
                                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_free",
                                        staffAccountData -> showFreeDialog());
                                dialogPermissionCheck.show();
                            }
                        }
                        break;
                    // 会员支付
                    case "member_wallet":
                        // In hybrid mode the wallet can be used once; while memberPayAmount is
                        // above zero the click does nothing. Outside hybrid mode the discount is
                        // evaluated for member_wallet and the wallet pays the whole amount due.
                        if (chbHybridPay.isChecked()) {
                            if (memberPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
                                resetMemberDiscount();
                                if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                    showInputAmount("member_wallet");
                                } else {
                                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                                            staffAccountData -> showInputAmount("member_wallet"));
                                    dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                                }
                            }
                        } else if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                            // 计算会员折扣
                            calculateMemberDiscount("member_wallet");
                            showMemberPayDialog(shouldAmount);
                        } else {
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> {
                                // 计算会员折扣
                                calculateMemberDiscount("member_wallet");
                                showMemberPayDialog(shouldAmount);
                            });
                            dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                        }
                        break;
                    // 现金支付
                    case "cash":
                        // Outside hybrid mode, choosing cash drops every other entered amount so a
                        // single method covers the bill, and the member discount is re-checked
                        // with no pay type. The amount field is then pre-filled with any cash
                        // already entered, cursor at the end.
                        if (!chbHybridPay.isChecked()) {
                            clearAllPayAmount();
                            checkMemberDiscountPass("");
                            aboutDiscount();
                            changePrice();
                        }
                        curPayModelData = payModelData;
                        tvPayLabel.setText(curPayModelData.getPayName() + "：");
                        if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            etAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(cashPayAmount));
                            etAmount.setSelection(etAmount.length());
                        } else {
                            etAmount.setText("");
                        }
                        payModelAdapter.setPayModelData(curPayModelData);
                        payModelAdapter.notifyDataSetChanged();
                        break;
                    case "union":
                        // Same handling as cash, for the union amount.
                        if (!chbHybridPay.isChecked()) {
                            clearAllPayAmount();
                            checkMemberDiscountPass("");
                            aboutDiscount();
                            changePrice();
                        }
                        curPayModelData = payModelData;
                        tvPayLabel.setText(curPayModelData.getPayName() + "：");
                        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            etAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
                            etAmount.setSelection(etAmount.length());
                        } else {
                            etAmount.setText("");
                        }
                        payModelAdapter.setPayModelData(curPayModelData);
                        payModelAdapter.notifyDataSetChanged();
                        break;
                    case "alipay":
                        // 非系统支付宝时按普通支付方式处理
                        if (alipayIsSystem) {
                            // With the system alipay, the wx rules apply in mirror: one alipay
                            // payment only, refused once wx has been paid, partial amount in
                            // hybrid mode and whole amount otherwise.
                            if (aliPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
                                if (wxPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    //true 表示使用微信支付了，支付宝就不能在使用了
                                    getMainActivity().getFrameToastData().reset().setMessage("混合支付中已经使用微信支付，不能再使用支付宝支付了！");
                                    getMainActivity().showToast();
                                } else {
                                    if (chbHybridPay.isChecked()) {
                                        resetMemberDiscount();
                                        // 输入支付金额
                                        if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                            showInputAmount("alipay");
                                        } else {
                                            getMainActivity().getFrameToastData().reset().setMessage("没有结账权限或者优惠权限，请验证！");
                                            getMainActivity().showToast();
                                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                                                    staffAccountData -> showInputAmount("alipay"));
                                            dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                                        }
                                    } else {
                                        // 计算会员折扣
                                        calculateMemberDiscount("alipay");
                                        if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
                                            checkNeedSelectPrinterForCheckout(null, "alipay");
                                        } else {
                                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                                                    staffAccountData -> checkNeedSelectPrinterForCheckout(null, "alipay"));
                                            dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
                                        }
                                    }
                                }
                            }
                            // This break is reached only for the system alipay; otherwise control
                            // falls through into default, and alipay is treated as a third-party
                            // method stored in payModelMap.
                            break;
                        }
                    default:
                        // Third-party methods: outside hybrid mode other entries are cleared
                        // first. The field then shows this method's stored amount from
                        // payModelMap, or stays empty when there is none or it is zero.
                        if (!chbHybridPay.isChecked()) {
                            clearAllPayAmount();
                            changePrice();
                        }
                        curPayModelData = payModelData;
                        tvPayLabel.setText(curPayModelData.getPayName() + "：");
                        if (payModelMap.containsKey(curPayModelData.getPayType())) {
                            BigDecimal amount = payModelMap.get(curPayModelData.getPayType());
                            if (amount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                etAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(amount));
                                etAmount.setSelection(etAmount.length());
                            } else {
                                etAmount.setText("");
                            }
                        } else {
                            etAmount.setText("");
                        }
                        payModelAdapter.setPayModelData(curPayModelData);
                        payModelAdapter.notifyDataSetChanged();
                        break;
                }
        });
    }

	/**
	 * Rebuilds the screen from the application's current orders; reset, handler message 0 and the
	 * re-checkout box call it again. Step order matters: alipayIsSystem must be set before
	 * handlerPayModelDatas filters methods, amounts are zeroed before the totals loop adds onto
	 * allAmount, and card info is loaded after cardDiscount is back at 100.
	 */
	@Override
	protected void initData() {
		if (!isHidden()) {
			// 获取支付宝的开启状态（是否自己申请）
			if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE) {
				alipayIsSystem=true;
			}
			else {
				alipayIsSystem=false;
			}
			// The hybrid checkbox is shown or hidden according to the switch_hybrid_pay
			// preference.
			if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_hybrid_pay")) {
				chbHybridPay.setVisibility(View.VISIBLE);
			}
			else {
				chbHybridPay.setVisibility(View.GONE);
			}
			handlerPayModelDatas();
			// Without any pay method the screen cannot take money, so it warns and returns to the
			// previous screen.
			if (payModelDatas==null ||payModelDatas.size()==0) {
				getMainActivity().getFrameToastData().reset().setMessage("当前配置配置信息有误，没有支付方式，请联系服务商协助配置！");
				getMainActivity().showToast();
				onBackPressed();
				return;
			}
			payModelAdapter.setNewData(payModelDatas);
			// 重置数据
			resetAllCheckoutData();
			// The list object is kept and refilled from the application's list, so code holding
			// this reference sees the new orders.
			orderInfoDatas.clear();
			orderInfoDatas.addAll(getMainApplication().getOrderInfoDatas());
			if (orderInfoDatas.size()>0 && orderInfoDatas.get(0)!=null) {
				OrderInfoData orderInfoData= orderInfoDatas.get(0);
				if (orderInfoData.getModuleKey().equals("selfTake")) {
					orderType="selfTake";
				} else {
					orderType="eatIn";
				}
				// Member and hybrid controls start unlocked and unticked; restored paid info below
				// may tick and lock them again.
				chbUseMember.setChecked(false);
				chbUseMember.setEnabled(true);
				btnResetMember.setVisibility(View.GONE);

				PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();

				chbHybridPay.setEnabled(true);
				chbHybridPay.setChecked(false);
				btnClearPayAmount.setVisibility(View.GONE);

				// Saved paid info restores the coupon, discount and zero-off written by
				// preCheckout or an earlier partial payment. Any online or wallet amount means a
				// hybrid payment is in progress, so hybrid mode is forced on and locked and those
				// amounts become the current paid amounts.
				if (paidInfoData!=null) {
					couponPrivilege=FrameUtilBigDecimal.getBigDecimal(paidInfoData.getCouponPrivilege());
					curDiscount= FrameUtilBigDecimal.getBigDecimal(paidInfoData.getDiscount());
					maLingPrivilege=FrameUtilBigDecimal.getBigDecimal(paidInfoData.getZeroAmount());

					BigDecimal wxPayAmount_ = paidInfoData.getWxPaidAmount();
					BigDecimal aliPayAmount_ = paidInfoData.getAliPaidAmount();
                    BigDecimal memberPayAmount_ = paidInfoData.getWalletPaidAmount();

					if (wxPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0
							|| aliPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0
							|| memberPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0) {
						chbHybridPay.setChecked(true);
						chbHybridPay.setEnabled(false);
						btnClearPayAmount.setVisibility(View.VISIBLE);

						this.memberPayAmount=memberPayAmount_;
						this.wxPayAmount=wxPayAmount_;
						this.aliPayAmount=aliPayAmount_;

						// An order already flagged for re-checkout keeps that box ticked and
						// locked while a partial online payment is open.
						if (orderInfoData.getIsReCheckout()== CateTableData.TRUE) {
							chbReCheckout.setChecked(true);
							chbReCheckout.setEnabled(false);
						}
						if (memberPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0) {
							chbUseMember.setChecked(true);
							chbUseMember.setEnabled(false);
						}
					}
				}
				// Card discounts and coupons stored on the order are re-applied onto cardDiscount
				// and cardCouponPrivilege, which resetAllCheckoutData has just set back to 100 and
				// zero.
				loadOrderCardInfo(orderInfoData);
				// 对菜品进行优惠重算
				controlProductPrivilege();
				// An earlier trade puts the screen in re-checkout mode and disables the preview
				// print. With re-checkout ticked the old income is ignored and every method is
				// open; otherwise the old income counts as received, the refund row shows and only
				// cash and union can settle the difference.
				findOldTradeInfoData();
				if (orderTradeDataOld!=null) {
					if (orderType== "selfTake") {
						chbReCheckout.setVisibility(View.GONE);
					}
					else {
						chbReCheckout.setVisibility(View.VISIBLE);
					}

					if (chbReCheckout.isChecked()) {
						llReCheckout.setVisibility(View.GONE);
						hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
						tvHadReceived.setText(String.format("已收金额：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(hadReceived)));
						payModelAdapter.setOnlyEnableCashAndUnion(false);
					}
					else {
						llReCheckout.setVisibility(View.VISIBLE);
						hadReceived=FrameUtilBigDecimal.getBigDecimal(orderTradeDataOld.getIncomeAmount());
						tvHadReceived.setText(String.format("已收金额：￥%s",
								FrameUtilBigDecimal.bigDecimal2String_2(hadReceived)));
						payModelAdapter.setOnlyEnableCashAndUnion(true);
					}
					btnPreCheckPrint.setEnabled(false);
				}
				else {
					llReCheckout.setVisibility(View.GONE);
					hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
					chbReCheckout.setVisibility(View.GONE);
					payModelAdapter.setOnlyEnableCashAndUnion(false);
					btnPreCheckPrint.setEnabled(true);
				}
				// 计算订单详情（重算价格）
				orderDetailDatas.clear();
				cancelOrderDetailDatas.clear();
				// Totals loop: allAmount and allAmountCanDiscount add each order's amounts with
				// product privileges, people and gift counts are summed, and lines are split into
				// submitted and cancelled lists. allAmount is then rounded half-up to two
				// decimals, e.g. 99.995 becomes 100.00.
				int peopleCount=0;
				int giveCount=0;
				for (OrderInfoData orderInfoData_ : orderInfoDatas) {
					allAmount=allAmount.add(OrderInfoData.getAllAmountWithPrivilege( orderInfoData_.getOrderDetailDatas()));
					allAmountCanDiscount=allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData_.getOrderDetailDatas()));

					peopleCount += orderInfoData_.getPeopleCount();
					giveCount += OrderInfoData.getAllGiveCount(orderInfoData_.getOrderDetailDatas());

					for (OrderDetailData orderDetailData : orderInfoData_.getOrderDetailDatas()) {
						if (orderDetailData.getCount()>0) {
							orderDetailDatas.add(orderDetailData);
						}
						if (orderDetailData.getCancelCount()>0) {
							cancelOrderDetailDatas.add(orderDetailData);
						}
					}
				}
				// 四舍五入，保留两位小数
				allAmount = allAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
				tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank),
						FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
				tvCount.setText(String.format("%s人", String.valueOf(peopleCount)));
				tvGiveCount.setText(String.format("%s份", String.valueOf(giveCount)));

				tvCheckoutTime.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm"));

				// Header shows floor, table and daily serial number through initTableData.
				initTableData(orderInfoData);

				// Long ids are shortened to the seven characters from position 12 up to 19, e.g. a
				// 19-digit id shows its last seven digits; shorter ids are shown whole.
				if (String.valueOf(orderInfoData.get_id()).length() > 18) {
					tvOrderId.setText(String.valueOf(orderInfoData.get_id()).substring(12, 19));
				}
				else {
					tvOrderId.setText(String.valueOf(orderInfoData.get_id()));
				}
				// Shows the first 16 characters of the creation time.
				tvOrderTime.setText(orderInfoData.getCreateTime().substring(0, 16));
				// An order already bound to a member is searched again by id through the server,
				// with the panel cleared until a reply arrives. Otherwise the panel is redrawn
				// from curMemberInfoData, which resetAllCheckoutData has just set to null, so it
				// ends up empty.
				long memberId= orderInfoData.getMemberId();
				if (memberId!=0) {
					clearMemberInfo();
					searchMember("", "", "", String.valueOf(memberId), "");
				}
				else{
					// 会员信息
					aboutMember();
				}

				etMemberQueryInfo.setText("");
				etAmount.setText("");
				// 加载应用优惠方式
				aboutCoupon();
				// Privilege is re-summed and discountPrivilege recomputed from the restored
				// coupon, discount and zero-off, then changePrice derives the amount due and every
				// displayed figure.
				aboutDiscount();
				changePrice();
				// 默认选中第一个支付方式
				curPayModelData = payModelDatas.get(0);
				// The first pay method becomes current and the amount field takes focus, which
				// points keyboardCheckout at it through onFocusChange.
				payModelAdapter.setPayModelData(curPayModelData);
				payModelAdapter.notifyDataSetChanged();
				tvPayLabel.setText(curPayModelData.getPayName() + "：");
				etAmount.requestFocus();

				// 默认手机号方式
				if (rgMemberQueryType.getCheckedRadioButtonId()!=R.id.rb_query_with_phone_number) {
					// Member search defaults to phone number; checking the button fires the group
					// listener, which shows the input row with the phone hint and focuses the
					// query field.
					rgMemberQueryType.check(R.id.rb_query_with_phone_number);
				}
			}
			else {
				// No usable order was handed to the screen, so it shows an error and leaves.
				getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_check_out_data_is_error));
				getMainActivity().showToast();
				onBackPressed();
			}
		}
	}

	// 处理从MainApplication页面，获取的支付方式列表数据
	private void handlerPayModelDatas() {
		// Starts from a fresh copy of the application's methods on every call, so methods hidden
		// earlier come back when their switch is turned off again.
		payModelDatas.clear();
		payModelDatas.addAll(getMainApplication().getPayModelDatas());

		if (payModelDatas.size() > 0) {
			// 全局设置，是否开通支付方式
			Boolean removeUnion = getMainApplication()
					.getFrameUtilSharePreferences().getDataBooleanFalse("switch_union_pay");
			// With the combine switch on and the system alipay, the separate alipay button is
			// removed; the wx button then serves both, and autoRecognitionPayType tells the code
			// types apart at payment time.
			Boolean combineWxAndAli = getMainApplication()
					.getFrameUtilSharePreferences().getDataBooleanFalse("switch_combine_wx_and_ali");
			if (!alipayIsSystem) { // 支付宝非系统处理，不显示多余的微信和支付宝合并的支付方式
				combineWxAndAli = false;
			}
			// 待删除、隐藏的支付方式的临时数据
			ArrayList<PayModelData> delete = new ArrayList<>();
			// Removal is collected during the loop and done afterwards, since removing from
			// payModelDatas while iterating over it would throw a ConcurrentModificationException.
			for (PayModelData payModelData : payModelDatas) {
				if (removeUnion && payModelData.getPayType().equals("union")) {
					delete.add(payModelData);
				}
				if (combineWxAndAli && payModelData.getPayType().equals("alipay")) {
					delete.add(payModelData);
				}
			}
			if (delete.size() > 0) {
				// 删除隐藏的支付方式
				payModelDatas.removeAll(delete);
			}
		}
	}

	/**
	 * Writes "floor_table(serial)" to the header, e.g. floor "A", table "8" and serial 12 give
	 * "A_8(12)". Without a table name only "(12)" is shown, and a floor id missing from the floor
	 * map leaves the floor part empty, as in "_8(12)".
	 */
	private void initTableData(OrderInfoData orderInfoData){
		String tableName=orderInfoData.getTableName();
		String floorTable="";
		if (!tableName.isEmpty()) {
			SubbranchFloorData subbranchFloorData = (SubbranchFloorData)getMainApplication().getSubbranchFloorDataHashMap().get(orderInfoData.getSubbranchFloorId());
			String floorName="";
			if (subbranchFloorData!=null) {
				floorName=subbranchFloorData.getFloorName();
			}
			floorTable=String.format("%s_%s", floorName, tableName);
		}
		tvFloorTableNumber.setText(String.format("%s%s", floorTable, "("+ orderInfoData.getDailySerialNumber() +")"));
	}

	/**
	 * Sets orderType and the re-checkout box visibility from the first order's module key, then
	 * takes the trade attached to that order or, when only a trade id is known, loads the trade
	 * and its details from the database. A zero trade id with no attached trade leaves
	 * orderTradeDataOld null, meaning there was no earlier checkout.
	 */
	private void findOldTradeInfoData() {
		if (orderInfoDatas.size()>0) {
			if (orderInfoDatas.get(0).getModuleKey().equals("selfTake")) {
				orderType= "selfTake";
				chbReCheckout.setVisibility(View.GONE);
			}
			else {
				orderType = "eatIn";
				chbReCheckout.setVisibility(View.VISIBLE);
			}
			orderTradeDataOld= orderInfoDatas.get(0).getOrderTradeData();
			if (orderInfoDatas.get(0).getTradeId()!=0 && orderTradeDataOld ==null) {
				orderTradeDataOld= getMainApplication().getOrderTradeDAO().findDataById(orderInfoDatas.get(0).getTradeId());
				if (orderTradeDataOld!=null) {
					ArrayList<OrderTradeDetailData> orderTradeDetailDatas =getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(orderTradeDataOld.get_id());
					orderTradeDataOld.setOrderTradeDetailDatas(orderTradeDetailDatas);
				}
			}
		}
	}

    /**
     * 重置所有结算数据
	 */
	public void resetAllCheckoutData() {
		// Discount percentages go back to 100, meaning full price, and every amount goes to zero.
		// The member, its discount rules and the credit account are dropped and wallet payment
		// returns to password mode; card count, current pay method and checkbox states are left as
		// they are.
		allAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		allAmountCanDiscount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		privilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		privilegeRefound=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		curDiscount=FrameUtilBigDecimal.getBigDecimal("100");
		cardDiscount=FrameUtilBigDecimal.getBigDecimal("100");
        memberDiscount=FrameUtilBigDecimal.getBigDecimal("100");

		discountPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		couponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		cardCouponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		maLingPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		shouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		allPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		cashPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		unionPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		memberPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		wxPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		aliPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		creditPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		thirdPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		changeAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		payModelMap.clear();

		// 服务费、餐茶费等
		serviceAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		teaFee=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		roundAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		shouldRefund=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		curMemberInfoData =null;
        marketDiscountDatas=null;
        memberPayByPassword =true;
		creditUserData=null;
	}

    /**
     * Recomputes totals after order lines, member choice or table change. Zero-off is cleared
     * because it was a remainder of the old amount due. The member discount is re-checked only
     * when a ticked member with rules exists, otherwise it returns to 100; then discount,
     * privilege and every derived amount follow.
     */
    private void changeAllAmount() {
        allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        orderDetailDatas.clear();
        cancelOrderDetailDatas.clear();

        int count = 0;
        int giveCount = 0;
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            allAmount = allAmount.add(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
            allAmountCanDiscount = allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
            count += orderInfoData.getPeopleCount();
            giveCount += OrderInfoData.getAllGiveCount(orderInfoData.getOrderDetailDatas());

            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                if (orderDetailData.getCount() > 0) {
                    orderDetailDatas.add(orderDetailData);
                }
                if (orderDetailData.getCancelCount() > 0) {
                    cancelOrderDetailDatas.add(orderDetailData);
                }
            }
        }

        // Round the total to two decimal places.
        allAmount = allAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
        tvCount.setText(String.format("%s人", String.valueOf(count)));
        tvGiveCount.setText(String.format("%s份", String.valueOf(giveCount)));

        if (chbUseMember.isChecked() && curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            checkMemberDiscountPass("");
        } else {
            memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        }

        aboutDiscount();
        changePrice();
    }

    /**
     * Percent fields become factors through movePointLeft(2) and are multiplied, e.g. curDiscount
     * 90, cardDiscount 80 and memberDiscount 100 give 0.9 x 0.8 x 1 = 0.72. The helper turns that
     * factor and the discountable total into discountPrivilege, and privilege becomes discount
     * plus coupon, card coupon and zero-off. Call it before changePrice whenever an input changes.
     */
    private void aboutDiscount() {
        discountPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount,
                curDiscount.movePointLeft(2)
                        .multiply(cardDiscount.movePointLeft(2))
                        .multiply(memberDiscount.movePointLeft(2)));
        privilege = discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
    }

    /**
     * Re-sums privilege from the current parts without recomputing discountPrivilege; enough when
     * only the coupon or zero-off has changed.
     */
    private void aboutCoupon() {
        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
    }

    /**
     * Compares a percent discount with the staff account's minimum, stored as a factor and scaled
     * by 100, e.g. a minimum of 0.8 allows 80 and above, so "75" fails with a toast. An empty
     * string passes.
     */
    public boolean checkDiscount(String result) {
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        BigDecimal baseDiscount100 = FrameUtilBigDecimal.getBigDecimal(staffAccountData.getOrderMinDiscount()).multiply(
                FrameUtilBigDecimal.getBigDecimal("100"));

        boolean isEnough = true;
        if (!result.isEmpty() && FrameUtilBigDecimal.getBigDecimal(result).compareTo(baseDiscount100) < 0) {
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources()
                    .getString(R.string.tips_input_error_order_discount_), FrameUtilBigDecimal.bigDecimal2String_0(baseDiscount100)));
            getFrameActivity().showToast();
            isEnough = false;
        }

        return isEnough;
    }

    /**
     * The local named curDiscount holds the coupon amount being checked, not the discount field.
     * It fails with a toast when above the staff account's maximum coupon, e.g. a maximum of 50
     * rejects "60.00".
     */
    public boolean checkCoupon(String result) {
        BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal(result);
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        BigDecimal baseAmount = FrameUtilBigDecimal.getBigDecimal(staffAccountData.getOrderMaxCoupon());
        boolean isPass = true;
        if (curDiscount.compareTo(baseAmount) > 0) {
            isPass = false;
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources()
                    .getString(R.string.tips_input_error_order_coupon), baseAmount));
            getFrameActivity().showToast();
        }
        return isPass;
    }

    /**
     * True when the current staff account holds eat_checkout; otherwise shows its own toast and
     * returns false, so callers that then open DialogPermissionCheck show both the toast and the
     * dialog.
     */
    public boolean checkCheckout() {
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData.getPermissionList().contains("eat_checkout")) {
            return true;
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
            getFrameActivity().showToast();
            return false;
        }
    }

    /**
     * Same check for the eat_credit_pay permission, used only on the whole-order credit path.
     */
    public boolean checkCreditCheckout() {
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData.getPermissionList().contains("eat_credit_pay")) {
            return true;
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_credit_order));
            getFrameActivity().showToast();
            return false;
        }
    }

    /**
     * Wires click and focus listeners, the amount text watcher, both radio groups and the three
     * keyboard callbacks: Enter submits, the additional key fills in the remaining amount, and
     * every key press updates the current method's amount.
     */
    @Override
    protected void initControls() {
        btnCheckoutBack.setOnClickListener(this);
        btnSelectTable.setOnClickListener(this);
        btnCouponDiscount.setOnClickListener(this);
        btnRemoveZero.setOnClickListener(this);
        btnCardVerify.setOnClickListener(this);
        btnReturnDetail.setOnClickListener(this);
        btnPreCheckPrint.setOnClickListener(this);
        btnRemark.setOnClickListener(this);
        btnQueryMember.setOnClickListener(this);
        btnOpenCashBox.setOnClickListener(this);
        etAmount.setOnFocusChangeListener(this);
        etMemberQueryInfo.setOnFocusChangeListener(this);
        rbQueryMemberByNumber.setOnClickListener(this);
        rbQueryWithReadCard.setOnClickListener(this);
        btnResetMember.setOnClickListener(this);
        btnClearPayAmount.setOnClickListener(this);
        chbReCheckout.setOnClickListener(this);
        chbHybridPay.setOnClickListener(this);
        chbUseMember.setOnClickListener(this);
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing.
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = etAmount.getText().toString();
                // Typing "." into an empty field gives "0."; the replacement text does not start
                // with a dot, so the watcher's second run leaves it alone.
                if (!result.isEmpty() && result.startsWith(".")) {
                    etAmount.setText("0.");
                    etAmount.setSelection(etAmount.length());
                }
            }
        });

        // Switches the detail list between submitted and cancelled lines; an empty cancelled list
        // shows a placeholder instead of the recycler view.
        rgDetailType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_submitted: {
                    rvOrderInfoDetail.setVisibility(View.VISIBLE);
                    flNoReturnDetail.setVisibility(View.GONE);
                    detailAdapter.setDataList(orderDetailDatas);
                    break;
                }
                case R.id.rb_cancel: {
                    if (cancelOrderDetailDatas.size() == 0) {
                        flNoReturnDetail.setVisibility(View.VISIBLE);
                        rvOrderInfoDetail.setVisibility(View.GONE);
                    } else {
                        rvOrderInfoDetail.setVisibility(View.VISIBLE);
                        flNoReturnDetail.setVisibility(View.GONE);
                        detailAdapter.setDataList(cancelOrderDetailDatas);
                    }
                    break;
                }
            }
        });

        // Card number and phone modes both show the input row with their own hint and focus the
        // query field; read-card and scan modes are handled in onClick.
        rgMemberQueryType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_query_with_card_number: {
                    llCardInput.setVisibility(View.VISIBLE);
                    tvCardStatus.setVisibility(View.GONE);
                    etMemberQueryInfo.setHint(getMainActivity().getResources().getString(R.string.label_wallet_hint_1));
                    etMemberQueryInfo.setEnabled(true);
                    etMemberQueryInfo.requestFocus();
                    break;
                }
                case R.id.rb_query_with_phone_number: {
                    llCardInput.setVisibility(View.VISIBLE);
                    tvCardStatus.setVisibility(View.GONE);
                    etMemberQueryInfo.setHint(getMainActivity().getResources().getString(R.string.label_wallet_hint_3));
                    etMemberQueryInfo.setEnabled(true);
                    etMemberQueryInfo.requestFocus();
                    break;
                }
            }
        });

        // Amounts are limited to two decimal places on the shared keyboard.
        keyboardCheckout.setDecimalDigits(2);
        keyboardCheckout.setEnterInterval(4000L);
        // Enter submits only when payments cover the amount due. allPayAmount includes
        // hadReceived, so with 50 received earlier and 80 due, entering 30 more is enough.
        keyboardCheckout.setEnterListener("结账", editText -> {
            if (allPayAmount.compareTo(shouldAmount) >= 0) {
                checkoutPermission();
            } else {
                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_submit_error_with_not_enough_payment));
                getMainActivity().showToast();
            }
        });

        // The additional key fills in what the current method must pay to clear the bill: amount
        // due minus all payments plus what this method already holds. E.g. due 100, total paid 30
        // of which cash 10: cash becomes 80. The member discount is then re-checked, which can
        // change shouldAmount, so the amount is derived again before being shown.
        keyboardCheckout.setAdditionalListener(editText -> {
                    if (editText == etAmount) {
                        BigDecimal inputAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        switch (curPayModelData.getPayType()) {
                            case "cash": {
                                inputAmount = shouldAmount.subtract(allPayAmount).add(cashPayAmount);
                                if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    cashPayAmount = inputAmount;
                                    calculateMemberDiscount("");
                                    inputAmount = shouldAmount.subtract(allPayAmount).add(cashPayAmount);
                                }
                                break;
                            }
                            case "union": {
                                inputAmount = shouldAmount.subtract(allPayAmount).add(unionPayAmount);
                                if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    unionPayAmount = inputAmount;
                                    calculateMemberDiscount("");
                                    inputAmount = shouldAmount.subtract(allPayAmount).add(unionPayAmount);
                                }
                                break;
                            }
                            // These methods take their amounts from dialogs, so the field is just
                            // cleared. One of them can only be current when initData picked it as
                            // the first method, since their click branches never make them
                            // current.
                            case "credit":
                            case "wx":
                            case "free":
                            case "member_wallet": {
                                editText.setText("");
                                break;
                            }
                            default: {
                                if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                    inputAmount = shouldAmount.subtract(allPayAmount).add(payModelMap.get(curPayModelData.getPayType()));
                                } else {
                                    inputAmount = shouldAmount.subtract(allPayAmount);
                                }
                                // Third-party method: a positive amount is stored, the member
                                // discount returns to 100, totals are recomputed and the amount
                                // derived again against the new shouldAmount. A result of zero or
                                // less removes the method's entry instead.
                                if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    payModelMap.put(curPayModelData.getPayType(), inputAmount);
                                    memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                                    aboutDiscount();
                                    changePrice();
                                    if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                        inputAmount = shouldAmount.subtract(allPayAmount).add(payModelMap.get(curPayModelData.getPayType()));
                                    } else {
                                        inputAmount = shouldAmount.subtract(allPayAmount);
                                    }
                                    if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                        payModelMap.put(curPayModelData.getPayType(), inputAmount);
                                    } else if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                        payModelMap.remove(curPayModelData.getPayType());
                                    }
                                } else if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                    payModelMap.remove(curPayModelData.getPayType());
                                }
                                break;
                            }
                        }
                        // The shown value is floored at zero, e.g. when payments already exceed
                        // the amount due.
                        if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
                            inputAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        }
                        etAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(inputAmount));
                    }
                }
        );

        // Runs after each key press. For etAmount the typed value becomes the current method's
        // amount (empty text counts as zero, and a third-party zero removes its entry), then the
        // member discount is re-checked and totals recomputed. Member-query input may not contain
        // a dot; it is cleared with a warning.
        keyboardCheckout.setKeyboardListener(editText -> {
            if (editText == etAmount) {
                BigDecimal inputAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                if (!editText.getText().toString().trim().isEmpty()) {
                    inputAmount = FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim());
                }
                switch (curPayModelData.getPayType()) {
                    case "cash": {
                        cashPayAmount = inputAmount;
                        break;
                    }
                    case "union": {
                        unionPayAmount = inputAmount;
                        break;
                    }
                    // Same as in the additional key: these methods are paid through dialogs, so
                    // typed text is discarded.
                    case "credit":
                    case "wx":
                    case "free":
                    case "member_wallet": {
                        editText.setText("");
                        break;
                    }
                    default: {
                        if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            payModelMap.put(curPayModelData.getPayType(), inputAmount);
                        } else {
                            if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                payModelMap.remove(curPayModelData.getPayType());
                            }
                        }
                        break;
                    }
                }
                // Only the current method's button is refreshed when it is found in the adapter's
                // data; otherwise the whole list is.
                int pos = payModelAdapter.getData().indexOf(curPayModelData);
                if (pos != -1) {
                    payModelAdapter.notifyItemChanged(pos);
                } else {
                    payModelAdapter.notifyDataSetChanged();
                }

                if (chbUseMember.isChecked() && curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
                    checkMemberDiscountPass("");
                } else {
                    memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                }
                aboutDiscount();
                changePrice();
            } else if (editText == etMemberQueryInfo) {
                String msg = editText.getText().toString();
                if (!msg.isEmpty() && msg.contains(".")) {
                    editText.setText("");
                    getMainActivity().getFrameToastData().reset().setMessage("请输入正确的会员信息格式！");
                    getMainActivity().showToast();
                }
            }
        });
    }

    /**
     * Binds the current member to the primary order, or unbinds it with id 0 when there is no
     * member or the box is unticked; orders with orderFrom 1 or 4 are left alone. Only a changed
     * id is written, and a clone of the order is updated on a cached background thread.
     * CloneNotSupportedException is only printed.
     */
    private void updateOrderByMember() {
        try {
            OrderInfoData orderInfoData = orderInfoDatas.get(0);
            if (orderInfoData.getOrderFrom() != 1 && orderInfoData.getOrderFrom() != 4) {
                long memberId = 0;
                if (curMemberInfoData != null && chbUseMember.isChecked()) {
                    memberId = curMemberInfoData.get_id();
                }
                if (orderInfoData.getMemberId() != memberId) {
                    orderInfoData.setMemberId(memberId);
                    OrderInfoData tempOrderInfoData1 = orderInfoData.clone();
                    BrilezoThreadManager.getInstance().executeCached(() -> getMainApplication().getOrderInfoDAO().update(tempOrderInfoData1));
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    // 计算所有支付金额（含第三方支付与已收金额）
    private void calculateAllPayAmount() {
        // The third-party total is rebuilt from the map on each call, then every method plus
        // hadReceived gives allPayAmount, e.g. cash 30, one third-party 20 and hadReceived 50 make
        // 100.
        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        if (payModelMap.size() > 0) {
            for (BigDecimal value : payModelMap.values()) {
                thirdPayAmount = thirdPayAmount.add(value);
            }
        }
        allPayAmount = cashPayAmount.add(unionPayAmount).add(memberPayAmount)
                .add(wxPayAmount).add(aliPayAmount).add(creditPayAmount).add(thirdPayAmount).add(hadReceived);

    }

    /**
     * 挂账
     */
    public void creditPay(CreditUserData creditUserData) {

        // Whole-order credit: one credit detail for the full shouldAmount, total payment equal to
        // it and no change. The data then goes through checkNeedSelectPrinterForCheckout as
        // "credit", which reaches goCheckout directly when no printer choice is needed.
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
        orderTradeDetailData.setPayType("credit");
        orderTradeDetailData.setCashType(1);
        orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount));
        orderTradeDetailDatas.add(orderTradeDetailData);

        OrderInfoData orderInfoData = orderInfoDatas.get(0);
        orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

        VoidCheckoutData checkoutData = new VoidCheckoutData();
        ArrayList<OrderInfoData> tempList = new ArrayList<>();
        tempList.addAll(orderInfoDatas);
        checkoutData.setOrderInfoDatas(tempList);
        checkoutData.setCouponType(1);
        checkoutData.setCurDiscount(curDiscount);
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount); // 总价格
        checkoutData.setDiscountPrivilege(discountPrivilege); // 折扣优惠金额
        // The coupon part is capped so discount plus coupon never exceeds the total, e.g. total
        // 100, discount 30, coupon 50 and card coupon 40 sum to 120, so the coupon is recorded as
        // 100 - 30 = 70.
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege)); // 优惠券优惠金额
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege)); // 优惠券优惠金额
        }
        // Zero-off sent onwards includes roundAmount from calculateShouldAmountByAccuracyType.
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount)); // 抹零
        checkoutData.setShouldAmount(shouldAmount); // 应收
        checkoutData.setAllPayAmount(shouldAmount); // 总支付
        checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO); // 找零
        if (chbIsReceipt.isChecked()) {
            checkoutData.setIsReceipt(CateTableData.TRUE);
        } else {
            checkoutData.setIsReceipt(CateTableData.FALSE);
        }
        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
        if (chbUseMember.isChecked() && curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
            checkoutData.setMemberInfoData(curMemberInfoData);
        }
        checkoutData.setPaidAmount(hadReceived);
        // A ticked re-checkout asks for the first order's earlier trade to be deleted.
        if (chbReCheckout.isChecked()) {
            checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
        }
        checkoutData.setCreditUserData(creditUserData);

        checkNeedSelectPrinterForCheckout(checkoutData, "credit");
    }


    /**
     * 在线支付——可混合支付
     *
     * @param code 付款码
     * @param payType 支付方式
     * @param payAmount 支付的金额
     * @param ip 支付IP地址
     */
    public void hybridPay(final String code, final String payType, final String payAmount, final String ip) {

        // passOnlinePay returns true when the payment must not start, after it has already shown
        // the reason in the checkout dialog.
        if (passOnlinePay(code, payType)) {
            return;
        }

        // Puts the checkout dialog into state 1 while the background work runs; state 3 with a
        // message is used below when the order may not be paid.
        getMainActivity().refreshCheckoutDialog(1, "", null, null, payType);
        // Runs on the thread manager's single executor. handleConcurrentCheckout decides whether
        // the primary order may still be paid; if not, the dialog reports that it is already
        // settled and the screen returns to the main list.
        BrilezoThreadManager.getInstance().executeSingle(() -> {
            String curPayType = payType;

            // 订单并发处理
            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoDatas.get(0))) {
                // 查找或新建OrderTradeData
                OrderTradeData orderTradeData = null;
                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                if (orderInfoData != null) {
                    // 查找OrderTradeData
                    PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
                    // Partial payments reuse the trade named in the order's paid info; otherwise a
                    // new trade marked isDelete TRUE with module eatIn is created and written to
                    // the database at once.
                    if (paidInfoData != null && paidInfoData.getPaidTradeId() != 0) {
                        orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(paidInfoData.getPaidTradeId());
                    }
                }
                if (orderTradeData == null) {
                    orderTradeData = new OrderTradeData();
                    orderTradeData.setIsDelete(CateTableData.TRUE);
                    orderTradeData.setModuleKey("eatIn");
                    getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                }

                // 分析这条支付请求走何种支付通道
                if (curPayType.equals("wx") && alipayIsSystem
                        && getMainApplication().getFrameUtilSharePreferences()
                        .getDataBooleanFalse("switch_combine_wx_and_ali")) {
                    // In combined wx/alipay mode the scanned code decides which channel the
                    // payment uses.
                    curPayType = autoRecognitionPayType(code, curPayType);
                }

                // 再新建OrderTradeDetailData
                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                // 腾讯或阿里二维码
                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                orderTradeDetailData.setPayType(curPayType);
                // The detail records only this partial amount and is written with isDelete TRUE
                // before submission.
                orderTradeDetailData.setAmount(payAmount);
                orderTradeDetailData.setIsDelete(CateTableData.TRUE);
                getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);

                orderTradeDetailDatas.add(orderTradeDetailData);

                VoidCheckoutData checkoutData = new VoidCheckoutData();

                // 将已经创建的交易流水绑定到即将提交的交易数据中去
                checkoutData.setOrderTradeData(orderTradeData);
                checkoutData.setTradeDetailDatas(orderTradeDetailDatas);

                ArrayList<OrderInfoData> tempList = new ArrayList<>();
                tempList.addAll(orderInfoDatas);
                checkoutData.setOrderInfoDatas(tempList);
                // The submitted discount is the product of the three percentages, each first
                // rounded to a two-decimal factor, e.g. 90, 80 and 100 give 0.90 x 0.80 x 1.00 x
                // 100 = 72.
                checkoutData.setCouponType(1);
                // 当前折扣、会员卡折扣、会员折扣相乘得到总折扣
                checkoutData.setCurDiscount(curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
                checkoutData.setAllAmount(allAmount); // 总价格
                checkoutData.setDiscountPrivilege(discountPrivilege); // 折扣优惠
                if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
                    checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege)); // 优惠券优惠金额
                } else {
                    checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege)); // 优惠券优惠金额
                }
                checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount)); // 抹零
                checkoutData.setShouldAmount(shouldAmount); // 应收
                // In hybrid mode the total payment sent is this partial amount; otherwise it is
                // the whole amount due.
                if (chbHybridPay.isChecked()) {
                    checkoutData.setAllPayAmount(FrameUtilBigDecimal.getBigDecimal(payAmount));
                } else {
                    checkoutData.setAllPayAmount(shouldAmount); // 总支付
                }

                checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO); // 找零
                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                checkoutData.setPaidAmount(hadReceived);
                checkoutData.setIp(ip);
                // 会员
                if (curPayType.equals("member_wallet")) {
                    // The member is attached only to wallet payments here, unlike wxPay, which
                    // attaches it to every online payment while a member is in use.
                    if (chbUseMember.isChecked() && curMemberInfoData != null) {
                        checkoutData.setMemberId(curMemberInfoData.get_id());
                        checkoutData.setMemberInfoData(curMemberInfoData);
                    }
                }
                if (chbReCheckout.isChecked()) {
                    checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
                }
                if (getMainApplication().getCurrentStaffAccount() != null) {
                    checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                }

                // Hands the data, the scanned code and the resolved pay type to the restaurant
                // worker for submission.
                getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, curPayType);

            } else {
                getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, curPayType);
                changeFragmentBack2Main();
            }
        });
    }

    /**
     * 在线支付
     *
     * @param code 付款码
     * @param payType 支付方式
     * @param ip 支付IP地址
     */
    public void wxPay(String code, final String payType, final String ip) {

        // Whole-order online payment, guarded by the same checks as hybridPay.
        if (passOnlinePay(code, payType)) {
            return;
        }

        getMainActivity().refreshCheckoutDialog(1, "", null, null, payType);
        // Unlike hybridPay this runs on the application's single task executor, charges the whole
        // amount due less hadReceived, and attaches the member whenever one is in use.
        MainApplication.getSingleTaskExecutor().submit(() -> {
            String curPayType = payType;
            // 订单并发处理
            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoDatas.get(0))) {
                // 查找或新建OrderTradeData
                OrderTradeData orderTradeData = null;
                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                if (orderInfoData != null) {
                    // 查找OrderTradeData
                    PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
                    // A trade from an earlier partial payment is reused; otherwise a new one
                    // marked isDelete TRUE is built here and written below.
                    if (paidInfoData != null && paidInfoData.getPaidTradeId() != 0) {
                        orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(paidInfoData.getPaidTradeId());
                    }
                }
                if (orderTradeData == null) {
                    orderTradeData = new OrderTradeData();
                    orderTradeData.setIsDelete(CateTableData.TRUE);
                }

                // 分析这条支付请求走何种支付通道
                if (curPayType.equals("wx") && alipayIsSystem
                        && getMainApplication().getFrameUtilSharePreferences()
                        .getDataBooleanFalse("switch_combine_wx_and_ali")) {
                    curPayType = autoRecognitionPayType(code, curPayType);
                }

                // 再新建OrderTradeDetailData
                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                // 腾讯或阿里二维码
                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                orderTradeDetailData.setPayType(curPayType);
                // e.g. due 120 with 20 received earlier charges 100.00.
                orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount.subtract(hadReceived)));
                orderTradeDetailData.setIsDelete(CateTableData.TRUE);
                // The trade and its detail are both written through the DAOs before submission,
                // the detail marked isDelete TRUE.
                getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);

                orderTradeDetailDatas.add(orderTradeDetailData);

                // The service amount is written onto the primary order so it is part of the
                // submitted order data.
                OrderInfoData orderInfoDataTemp = orderInfoDatas.get(0);
                orderInfoDataTemp.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

                VoidCheckoutData checkoutData = new VoidCheckoutData();

                // 将已经创建的交易流水绑定到即将提交的交易数据中去
                checkoutData.setOrderTradeData(orderTradeData);
                checkoutData.setTradeDetailDatas(orderTradeDetailDatas);

                ArrayList<OrderInfoData> tempList = new ArrayList<>();
                tempList.addAll(orderInfoDatas);
                checkoutData.setOrderInfoDatas(tempList);
                checkoutData.setCouponType(1);
                // 当前折扣、会员卡折扣、会员折扣相乘得到总折扣
                checkoutData.setCurDiscount(curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
                checkoutData.setAllAmount(allAmount); // 总价格
                checkoutData.setDiscountPrivilege(discountPrivilege); // 折扣优惠
                if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
                    checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege)); // 优惠券优惠金额
                } else {
                    checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege)); // 优惠券优惠金额
                }
                checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount)); // 抹零
                checkoutData.setShouldAmount(shouldAmount); // 应收
                // Total payment equals the amount due and no change is given, since the code
                // payment covers everything not already received.
                checkoutData.setAllPayAmount(shouldAmount); // 总支付
                checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO); // 找零
                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                checkoutData.setPaidAmount(hadReceived);
                checkoutData.setIp(ip);
                // 会员
                if (chbUseMember.isChecked() && curMemberInfoData != null) {
                    checkoutData.setMemberId(curMemberInfoData.get_id());
                    checkoutData.setMemberInfoData(curMemberInfoData);
                }
                if (chbReCheckout.isChecked()) {
                    checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
                }
                if (getMainApplication().getCurrentStaffAccount() != null) {
                    checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                }

                getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, curPayType);

            } else {
                getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, curPayType);
                changeFragmentBack2Main();
            }
        });
    }


    /**
     * 根据付款码自动识别支付方式
     *
     * @param code 支付码
     * @param curPayType 当前的支付方式（此支付序列中之前设定的支付方式）
     * @return 支付类型常量字符串
     */
    private String autoRecognitionPayType(String code, String curPayType) {
        // 前两位为10~15、共18位的为微信付款码；前两位为25~30、共16~24位的为支付宝付款码
        if (code.matches("^((10)|(11)|(12)|(13)|(14)|(15))\\d{16}$")) {
            // e.g. an 18-digit code beginning 13 becomes "wx" and a 20-digit code beginning 28
            // becomes "alipay"; any other code keeps the pay type passed in.
            curPayType = "wx";
        } else if (code.matches("^((25)|(26)|(27)|(28)|(29)|(30))\\d{14,22}$")) {
            curPayType = "alipay";
        }
        return curPayType;
    }

    /**
     * 检查在线支付
     *
     * @param code 支付码
     * @param payType 当前的支付方式（此支付序列中之前设定的支付方式）
     * @return true 不通过；false 通过
     */
    private boolean passOnlinePay(String code, String payType) {
        // Checks run in order and the first failure wins: code format (16 to 24 digits, skipped
        // for member_wallet), a running socket client, server login, then an amount due above
        // zero. Each failure puts the checkout dialog in state 3 with a message and returns true;
        // false means the payment may proceed.
        boolean isNotPass = false;

        // 会员余额支付不使用code判断
        if (payType.equals("member_wallet") || code.matches("^\\d{16,24}$")) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                // 必须先登录服务器才能进行在线支付
                if (getMainApplication().isLoginSucceed()) {
                    // Both a zero and a negative amount due are refused.
                    if ((shouldAmount.compareTo(BigDecimal.ZERO) == 0 || shouldAmount.compareTo(BigDecimal.ZERO) == -1)) {
                        getMainActivity().refreshCheckoutDialog(3, "应付金额低于0元，操作失败！", null, null, payType);
                        isNotPass = true;
                    }
                } else {
                    getMainActivity().refreshCheckoutDialog(3, "登录服务器失败，不能进行在线支付！！！", null, null, payType);
                    isNotPass = true;
                }
            } else {
                getMainActivity().refreshCheckoutDialog(3, "与服务器的连接已经断开，不能进行在线支付！", null, null, payType);
                isNotPass = true;
            }
        } else {
            getMainActivity().refreshCheckoutDialog(3, "扫码失败，请重扫！", null, null, payType);
            isNotPass = true;
        }

        return isNotPass;
    }

    /**
     * 结账
     */
    private void checkout() {
        //判断是否开启结账开钱箱
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_checkout_open_cash_box")) {
            // The cash box opens on checkout while the switch_checkout_open_cash_box preference is
            // on.
            getMainApplication().getPrintControl().openCashBox();
        }
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        //应收、已收和总支付金额都为零时记一笔零元现金
        if (shouldAmount.compareTo(BigDecimal.ZERO) == 0 && hadReceived.compareTo(
                BigDecimal.ZERO) == 0 && allPayAmount.compareTo(BigDecimal.ZERO) == 0) {
            // When nothing is due, received or paid, the zero cash detail is written and the cash
            // branch below is skipped.
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeDetailDatas.add(orderTradeDetailData);
        } else if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            // Cash is recorded net of change, e.g. 100 handed over with 20 change records 80.00.
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(cashPayAmount.subtract(changeAmount)));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("union");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        // Partial credit only exists in hybrid mode; whole-order credit goes through creditPay
        // instead.
        if (chbHybridPay.isChecked() && creditPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("credit");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(creditPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        // One detail per third-party method held in payModelMap.
        if (payModelMap.size() > 0 && thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            for (String payType : payModelMap.keySet()) {
                BigDecimal amount = payModelMap.get(payType);
                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                orderTradeDetailData.setPayType(payType);
                orderTradeDetailData.setCashType(1);
                orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(amount));
                orderTradeDetailDatas.add(orderTradeDetailData);
            }
        }

        orderInfoDatas.get(0).setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));
        VoidCheckoutData checkoutData = new VoidCheckoutData();
        ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
        tempOrderInfoDatas.addAll(orderInfoDatas);

        checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
        checkoutData.setCouponType(1);
        checkoutData.setCurDiscount(curDiscount
                .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2,
                        BigDecimal.ROUND_HALF_UP))
                .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2,
                        BigDecimal.ROUND_HALF_UP))
                .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount);
        checkoutData.setDiscountPrivilege(discountPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)
                .compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
        }
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
        checkoutData.setShouldAmount(shouldAmount);
        // Unlike wxPay and creditPay, the total paid and the change are the amounts actually
        // entered.
        checkoutData.setAllPayAmount(allPayAmount);
        checkoutData.setChangeAmount(changeAmount);
        checkoutData.setStaffAccountData(getMainApplication().
                getCurrentStaffAccount());
        // 判断是否选择会员结账
        if (chbUseMember.isChecked() && curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
            checkoutData.setMemberInfoData(curMemberInfoData);
        }

        checkoutData.setPaidAmount(hadReceived);
        if (chbReCheckout.isChecked()) {
            checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
        }

        // The credit account picked in showCreditDialog is attached only in hybrid mode.
        if (chbHybridPay.isChecked() && creditUserData != null) {
            checkoutData.setCreditUserData(creditUserData);

        }

        //需要退款时选择退款方式
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
            // A negative shouldRefund means the earlier trade took more than is now due. The
            // refund and any privilege counted in it are attached, and the cashier picks the
            // refund method from the earlier trade's details; without those details only a warning
            // toast is shown and nothing is submitted.
            if (orderTradeDataOld != null && orderTradeDataOld.getOrderTradeDetailDatas().size() > 0) {
                checkoutData.setRefundAmount(shouldRefund);
                checkoutData.setPrivilegeRefundFee(privilegeRefound);
                //选择支付方式
                DialogRefundPayType dialogRefundPayType = new DialogRefundPayType(getMainActivity());
                // The chosen method sets payModelData, which makes
                // checkNeedSelectPrinterForCheckout go straight to goCheckout without the totals
                // confirmation when no printer choice is needed.
                dialogRefundPayType.setOnChooseConfirmListener(payModelData -> {
                    checkoutData.setPayModelData(payModelData);
                    checkNeedSelectPrinterForCheckout(checkoutData, "");
                });
                dialogRefundPayType.show(orderTradeDataOld.getOrderTradeDetailDatas(), FrameUtilBigDecimal.bigDecimal2String_2(shouldRefund));
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("数据异常请重启应用程序！！");
                getMainActivity().showToast();
            }

        } else {
            // No refund: the data goes to printer selection or to the totals confirmation.
            checkNeedSelectPrinterForCheckout(checkoutData, "");
        }
    }

    /**
     * 查询结账权限
     */
    private void checkoutPermission() {
        if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
            checkout();
        } else {
            // 权限不足时弹出权限验证对话框
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                    staffAccountData -> {
                        checkout();
                    });

            dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
        }
    }

    /**
     * 去结账
     */
    private void goCheckout(VoidCheckoutData checkoutData) {
        // Shows a progress dialog, then does the work on the application's single task executor;
        // the dialog is closed and the screen returns to the main list whatever the outcome.
        getMainActivity().getFrameProgressData().reset().setTitle("正在结账").setMessage("正在结账，请勿操作。。。");
        getMainActivity().showProgressDialog();

        getMainApplication().getSingleTaskExecutor().submit(() -> {
            //判断此单是否已结账，避免重复支付
            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(
                    checkoutData.getOrderInfoDatas().get(0))) {
                // 结账不打印开关
                boolean boUnCheckPrint = getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse(
                        "switch_un_check_print");
                // BoPrint is set when an earlier trade exists and
                // switch_recheckout_print_total_order is on. In online method 2 the print path is
                // the default and switch_un_check_print selects plain checkOut; in other modes
                // checkOut is the default and only BoPrint selects the print path.
                boolean BoPrint = false;
                if (orderTradeDataOld != null && getMainApplication().getFrameUtilSharePreferences().
                        getDataBooleanFalse("switch_recheckout_print_total_order")) {
                    BoPrint = true;
                }
                //判断工作模式
                if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 2) {
                    if (BoPrint) {
                        getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(
                                checkoutData, checkoutData.getIp(), true);
                    } else if (boUnCheckPrint) {
                        getMainApplication().getRestaurantWorker().checkOut(checkoutData,
                                checkoutData.getIp(), true);
                    } else {
                        getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(
                                checkoutData, checkoutData.getIp(), true);
                    }
                } else {
                    if (BoPrint) {
                        getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(
                                checkoutData, checkoutData.getIp(), true);
                    } else {
                        getMainApplication().getRestaurantWorker().checkOut(checkoutData,
                                checkoutData.getIp(), true);
                    }
                }
            } else {
                // handleConcurrentCheckout refused, so the order is treated as already settled and
                // nothing is submitted.
                getMainActivity().getFrameToastData().reset().setMessage(
                        "此订单已经结账，不需要再结账！");
                getMainActivity().showToast();
            }
            getMainActivity().closeDialog();

            changeFragmentBack2Main();
        });
    }

    /**
     * Central dispatch once payment details are ready. With switch_select_printer_for_checkout on,
     * the printer dialog decides and passes its address on. Otherwise wx/alipay open the scan
     * dialog, member_wallet pays at once, preCheckout prints, free, credit and refund data go
     * straight to goCheckout, and a normal checkout needs the totals confirmation. checkoutData
     * may be null only for the wx, alipay, member_wallet and preCheckout types.
     */
    public void checkNeedSelectPrinterForCheckout(VoidCheckoutData checkoutData, String checkoutType) {
        //判断是否指定打印机
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse(
                "switch_select_printer_for_checkout")) {
            dialogSelectPrintDevice.show(checkoutData, checkoutType);
        } else {
            // The scan dialog asks for the amount due less hadReceived; its dismissal re-checks
            // the member discount with no pay type.
            if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                // 二维码记录支付方式
                getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), shouldAmount.subtract(hadReceived)
                                .toString(),
                        checkoutType, 0, code -> {
                            wxPay(code, checkoutType, "");
                        });
                if (getMainActivity().getDialogCheckout() != null) {
                    getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> {
                        calculateMemberDiscount("");
                    });
                }

            } else if (checkoutType.equals("member_wallet")) {
                wxPay("", checkoutType, "");
            } else if (checkoutType.equals("preCheckout")) {
                preCheckout("");
            } else if (checkoutData.getPayModelData() != null || checkoutType.equals("free") || checkoutType.equals("credit")) {
                goCheckout(checkoutData);
            } else {
                String payTypeList = getPayTypeDetail();
                DialogCheckoutConfirm dialogCheckoutConfirm = new DialogCheckoutConfirm(getMainActivity(),
                        new DialogCheckoutConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                // On confirmation the LED display is sent 0.00 with code 48; while
                                // the confirmation is open it shows the change with code 52, and
                                // changePrice sends the amount due with code 50.
                                if (GuestOfLedDisplay.getInstance().existDisplay()) {
                                    GuestOfLedDisplay.getInstance().displayData("0.00", (byte) 48);
                                }
                                goCheckout(checkoutData);
                            }

                            @Override
                            public void clickCancel() {
                            }
                        });
                dialogCheckoutConfirm.show(
                        FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount) + "元",
                        FrameUtilBigDecimal.bigDecimal2String_2(allPayAmount) + "元",
                        FrameUtilBigDecimal.bigDecimal2String_2(changeAmount) + "元", payTypeList);
                if (GuestOfLedDisplay.getInstance().existDisplay()) {
                    GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount),
                            (byte) 52);
                }
            }
        }
    }

    /**
     * Builds the comma-separated payment summary for the confirmation dialog, one entry per method
     * with an amount above zero, e.g. cash 50 and union 30 give two entries. Third-party entries
     * use the configured display name and are skipped when the application does not know the type;
     * their amount is printed with String.valueOf rather than two-decimal formatting. The trailing
     * comma is removed.
     */
    private String getPayTypeDetail() {
        StringBuilder payTypeList = new StringBuilder();

        if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("现金支付:" + FrameUtilBigDecimal.bigDecimal2String_2(cashPayAmount) + "元,");
        }
        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("银联支付:" + FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount) + "元,");
        }
        if (wxPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("微信支付:" + FrameUtilBigDecimal.bigDecimal2String_2(wxPayAmount) + "元,");
        }
        if (aliPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("支付宝支付:" + FrameUtilBigDecimal.bigDecimal2String_2(aliPayAmount) + "元,");
        }
        if (memberPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("会员钱包:" + FrameUtilBigDecimal.bigDecimal2String_2(memberPayAmount) + "元,");
        }
        if (creditPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("挂账:" + FrameUtilBigDecimal.bigDecimal2String_2(creditPayAmount) + "元,");
        }

        HashMap<String, PayModelData> payModelDataHashMap = getMainApplication().getPayModelDataHashMap();

        for (String payType : payModelMap.keySet()) {
            PayModelData payModelData = payModelDataHashMap.get(payType);
            if (payModelData != null) {
                payTypeList.append(payModelData.getPayName() + ":" + String.valueOf(payModelMap.get(payType))
                        + "元,");
            }
        }
        if (payTypeList.length() > 0) {
            payTypeList.delete(payTypeList.length() - 1, payTypeList.length());
        }

        return payTypeList.toString();
    }

    /**
     * 返回主界面
     */
    private void changeFragmentBack2Main() {
        // Returns to the self-take list for self-take orders, otherwise to the fast screen in
        // online method 2 or to the dine-in screen.
        if (orderType.equals("selfTake")) {
            changeFragment(SelfTakeFragment.class);
        } else {
            if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 2) {
                changeFragment(FastFragment.class);
            } else {
                changeFragment(EatFragment.class);
            }
        }

        // The customer presentation is cleared on the UI thread, since this method is also called
        // from the background checkout and payment tasks.
        getMainActivity().runOnUiThread(() -> {
            // 刷新顾客订单信息显示
            if (OrderPresentationControl.getInstance().existListener()) {
                OrderPresentationControl.getInstance().refresh(null, null, null, null);
            }
        });
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    protected void hide() {

    }

    /**
     * Clears the current fast order and the re-checkout tick, leaves the screen and blanks the LED
     * display.
     */
    @Override
    public boolean onBackPressed() {
        // 清除当前快餐订单
        getMainApplication().setCurrFastOrder(null);
        chbReCheckout.setChecked(false);
        changeFragmentBack2Main();
        // 清除LED信息
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().clearDisplay();
        }
        return false;
    }

    /**
     * Restores default colours and background on an optional label, unit label and container; null
     * arguments are skipped.
     */
    private void goDefault(TextView tv, TextView tvUnit, View leaf) {
        if (tv != null) tv.setTextColor(getResources().getColor(R.color.edit_content_default));
        if (leaf != null) leaf.setBackground(getResources().getDrawable(R.drawable.shape_edit_default));
        if (tvUnit != null) tvUnit.setTextColor(getResources().getColor(R.color.edit_content_default));
    }

    /**
     * Points the shared keyboard at ed and applies focus colours to the optional views.
     */
    private void goFocus(TextView tv, TextView tvUnit, View leaf, EditText ed) {
        keyboardCheckout.setTargetEditText(ed);
        if (tv != null) tv.setTextColor(getResources().getColor(R.color.edit_content_focus));
        if (leaf != null) leaf.setBackground(getResources().getDrawable(R.drawable.shape_edit_focus));
        if (tvUnit != null) tvUnit.setTextColor(getResources().getColor(R.color.edit_content_focus));
    }

    /**
     * The keyboard follows focus: amounts use the maximum-number and decimal limits, member
     * queries turn both off so phone and card numbers can be typed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_amount:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    keyboardCheckout.setTargetEditText(etAmount);
                }
                break;
            case R.id.et_member_query_info:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(false);
                    keyboardCheckout.setDecimalLimit(false);
                    keyboardCheckout.setTargetEditText(etMemberQueryInfo);
                }
                break;
        }
    }

    private void resetAllButtonStatus() {
    }

    private void hideAllButtonActionUI() {
    }

    /**
     * Redraws the member panel from curMemberInfoData and re-checks member rules when any exist,
     * or clears the panel when there is no member.
     */
    public void aboutMember() {
        if (curMemberInfoData != null) {
            initMemberInfo(curMemberInfoData);
            if (marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
                checkMemberDiscountPass("");
            }
        } else {
            clearMemberInfo();
        }
    }

    // 清除会员信息
    private void clearMemberInfo() {
        // In read-card mode the status label returns to the read-card prompt. The member discount
        // and rules are dropped, but curMemberInfoData itself is left for the caller to clear.
        if (rgMemberQueryType.getCheckedRadioButtonId() == R.id.rb_query_with_read_card) {
            tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_text_red));
            tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_please_read_card));
        }
        tvRank.setText("");
        tvName.setText("");
        tvNumber.setText("");
        tvPhone.setText("");
        tvSore.setText("");
        tvWalletRemain.setText("");
        tvMemberPrivilegeDetail.setText("暂无数据");

        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");

        marketDiscountDatas = null;
    }

    // 会员营销规则
    // 判断是否符合优惠条件
    private boolean checkMemberDiscountPass(String payType) {
        // Finds the best member discount among marketDiscountDatas and stores it in memberDiscount
        // as a percent, returning true only if a rule lowered it below 100. It starts at 100, and
        // hybrid mode, an unticked box, no member or no rules leave it there. A rule applies when
        // every limit it sets passes: minimum spend, products or categories, weekday and time, pay
        // methods. The lowest percent wins, e.g. rules of 0.9 and 0.85 give 85.
        boolean result = false;
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        if (chbHybridPay.isChecked()) {
            result = false;
        } else if (!chbUseMember.isChecked()) {
            result = false;
        } else if (curMemberInfoData == null) {
            result = false;
        } else if (marketDiscountDatas == null || marketDiscountDatas.size() == 0) {
            result = false;
        } else {
            // 判断优惠是否满足 并且得到最大折扣
            for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
                // 满足优惠条件的最低消费
                BigDecimal limitLeastCost = marketDiscountData.getLimitLeastCost();
                // 满足优惠条件的菜品
                List<Long> limitProduct = marketDiscountData.getLimitProduct();
                // 满足优惠条件的菜品种类
                List<Long> limitCategory = marketDiscountData.getLimitCategory();
                // 满足优惠条件的使用时间
                List<LimitUseTime> limitUseTimes = marketDiscountData.getLimitUseTime();
                // 满足优惠条件的支付方式
                String limitPayList = marketDiscountData.getLimitPayList();


                // 最低消费判断
                if (allAmount.compareTo(limitLeastCost) < 0) continue;

                // 指定限制的产品ID与指定限制的产品种类判断
                if (((limitProduct != null && limitProduct.size() != 0) || (limitCategory != null && limitCategory.size() != 0))) {
                    // 产品与产品种类都有限制时 满足其一即可
                    if (limitProduct != null && limitProduct.size() > 0 && limitCategory != null && limitCategory.size() > 0) {
                        // Both products and categories are limited: a match in either one among
                        // active lines (count above zero) is enough.
                        boolean productContain = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            productContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long productId : limitProduct) {
                                            if (orderDetailData.getProductId() == productId) {
                                                productContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        boolean categoryContain = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            categoryContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long categoryId : limitCategory) {
                                            if (orderDetailData.getCategoryId() == categoryId) {
                                                categoryContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!productContain && !categoryContain) {
                            continue;
                        }
                    } else {
                        // 只限制了产品或产品种类之一 有限制的必须满足
                        boolean productContain = true;
                        // Only one kind is limited and that kind must match an active line; the
                        // flag for the unlimited kind stays true.
                        if (limitProduct != null && limitProduct.size() > 0) {
                            productContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long productId : limitProduct) {
                                            if (orderDetailData.getProductId() == productId) {
                                                productContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!productContain) {
                            continue;
                        }
                        boolean categoryContain = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            categoryContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long categoryId : limitCategory) {
                                            if (orderDetailData.getCategoryId() == categoryId) {
                                                categoryContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!categoryContain) {
                            continue;
                        }
                    }
                }

                // 指定限制的使用时间判断
                if (limitUseTimes != null && limitUseTimes.size() > 0) {
                    boolean match = false;
                    for (LimitUseTime timeLimit : limitUseTimes) {
                        // Today's weekday is numbered 0 for Sunday to 6 for Saturday, matching the
                        // date lists, and the time is hour x 100 + minute, e.g. 14:05 is 1405. A
                        // rule passes when any listed weekday is today and the time lies within
                        // start and end, both inclusive.
                        Calendar cal = Calendar.getInstance();
                        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
                        int minute = cal.get(Calendar.MINUTE);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        BigDecimal time = FrameUtilBigDecimal.getBigDecimal(String.valueOf(hour * 100 + minute));
                        ArrayList<Integer> dates = timeLimit.getDate();
                        for (Integer dateItem : dates) {
                            if (dateItem == week) {
                                // 本星期几在限制时间
                                if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getStartTime()))) < 0) {
                                    continue;
                                }
                                if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getEndTime()))) > 0) {
                                    continue;
                                }
                                // 在限制时间内
                                match = true;
                            }
                        }
                    }
                    // 当前时间不在限制的使用时间
                    if (!match) continue;
                }
                // 判断支付类型 是否符合优惠(混合支付不 进行支付方式的判断)
                boolean payLimit = true;
                // Pay-method limit. With an empty payType it passes only when some cash or union
                // is entered, each entered one is in the list and no third-party amount exists,
                // e.g. list "cash,wx" with cash 50 passes but adding union 20 fails. With a
                // payType it passes when the list text contains it, a plain substring test.
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    payLimit = false;
                    if (payType.isEmpty()) {
                        // 还未支付时提前判断 （混合支付不算）
                        if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 && unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                            payLimit = false;
                        } else if (limitPayList.contains("cash") || cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) != 1) {
                            if (limitPayList.contains("union") || unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) != 1) {
                                if (payModelMap.size() > 0) {
                                    // 混合支付
                                    payLimit = false;
                                } else {
                                    payLimit = true;
                                }
                            } else {
                                payLimit = false;
                            }
                        } else {
                            payLimit = false;
                        }
                    } else {
                        // 已经支付 则正常判断
                        etAmount.setText("");
                        // Checking a named method first wipes the cash, union and third-party
                        // amounts and the amount field, because that method will pay the whole
                        // bill; this happens for each rule that reaches this point.
                        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        payModelMap.clear();
                        getMainActivity().runOnUiThread(() -> payModelAdapter.notifyDataSetChanged());
                        if (limitPayList.contains(payType)) {
                            payLimit = true;
                        }
                    }
                } else {
                    // A rule without a pay limit still fails once any third-party amount is
                    // entered.
                    if (payModelMap.size() > 0) {
                        payLimit = false;
                    }
                }
                if (!payLimit) continue;

                // getDiscount is a factor; times 100 it compares with the percent, e.g. 0.85
                // becomes 85 and replaces a current 90.
                if (memberDiscount.compareTo(marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"))) > 0) {
                    result = true;
                    memberDiscount = marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                }
            }
        }
        return result;
    }

    // 1 field price to check use  member discount
    // 2 update 折扣
    public boolean calculateMemberDiscount(String payType) {
        // Without a ticked member, a member record or rules, the discount goes back to 100 and
        // false is returned. Otherwise the rules are checked for payType and true is returned
        // whether or not a rule passed; an empty payType checks against amounts already entered.
        // Totals are recomputed either way.
        if (!chbUseMember.isChecked() || curMemberInfoData == null || marketDiscountDatas == null || marketDiscountDatas.size() <= 0) {
            memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
            aboutDiscount();
            changePrice();
            return false;
        }
        checkMemberDiscountPass(payType);
        aboutDiscount();
        changePrice();
        return true;
    }

    /**
     * Drops the member discount and recomputes; hybrid entry points call it so partial amounts are
     * figured on the undiscounted price.
     */
    public void resetMemberDiscount() {
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        aboutDiscount();
        changePrice();
    }

    // 会员卡
    // 显示会员卡验证对话框
    public void showCardVerifyDialog() {
        // The dialog and its listener are built once. A result with no coupon and a discount of
        // 100 only changes product prices, so the card info is saved and totals rebuilt from the
        // lines. Otherwise the coupon adds onto cardCouponPrivilege and the discount multiplies
        // into cardDiscount, e.g. 100 then 90 gives 90.00, and a further 80 gives 72.00.
        if (dialogCardVerify == null) {
            dialogCardVerify = new DialogCardVerify(getMainActivity(), R.style.DialogTheme, 1);
            dialogCardVerify.setVerifyListener((couponPrivilege, discount, productPrivilege) -> {
                if (couponPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 && discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
                    updateOrderCardInfo(couponPrivilege, discount, productPrivilege);

                    changeAllAmount();
                } else {
                    updateOrderCardInfo(couponPrivilege, discount, productPrivilege);

                    cardCouponPrivilege = cardCouponPrivilege.add(couponPrivilege);
                    cardDiscount = cardDiscount.multiply(discount).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    // Zero-off is cleared because it was taken from the previous amount due.
                    maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

                    aboutDiscount();
                    changePrice();
                }
            });
        }
        boolean checkCoupon = false;
        // Tells the dialog whether any card coupon, card discount or product card is already on
        // the order.
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) > 0 || cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0 || existProductCard > 0) {
            checkCoupon = true;
        }
        dialogCardVerify.show(allAmount, orderInfoDatas.get(0).getOrderDetailDatas(), orderInfoDatas.get(0), checkCoupon);
    }

    /**
     * Re-applies card results saved in the order's coupon card JSON by multiplying into
     * cardDiscount and adding onto cardCouponPrivilege, so both must be reset first, as initData
     * does. E.g. stored discounts "90" and "80" give 90.00, then 72.00. A null order or JSON
     * leaves them unchanged with a product-card count of zero.
     */
    private void loadOrderCardInfo(OrderInfoData orderInfoData) {
        existProductCard = 0;
        if (orderInfoData != null) {
            CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
            if (couponCardInfo != null) {
                List<String> cardDiscounts = couponCardInfo.getCardDiscount();
                List<String> cardCouponPrivileges = couponCardInfo.getCardCouponPrivilege();
                if (cardDiscounts != null) {
                    for (String discount : cardDiscounts) {
                        BigDecimal bigNumber = FrameUtilBigDecimal.getBigDecimal(discount);
                        // Each step divides by 100 and rounds half-up to two decimals.
                        cardDiscount = cardDiscount.multiply(bigNumber).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    }
                }
                if (cardCouponPrivileges != null) {
                    for (String discount : cardCouponPrivileges) {
                        BigDecimal bigNumber = FrameUtilBigDecimal.getBigDecimal(discount);
                        cardCouponPrivilege = cardCouponPrivilege.add(bigNumber);
                    }
                }
                List<String> productCardNos = couponCardInfo.getCardProduct();
                if (productCardNos != null) {
                    existProductCard = productCardNos.size();
                }
            }
        }
    }

    /**
     * Appends the new card result to the order's coupon card JSON, creating it if absent: product
     * privileges and coupons above zero, and discounts below 100. The order is then written to the
     * database on the calling thread.
     */
    private void updateOrderCardInfo(BigDecimal couponPrivilege, BigDecimal discount, BigDecimal productPrivilege) {
        OrderInfoData orderInfoData = orderInfoDatas.get(0);
        CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
        if (couponCardInfo == null) {
            couponCardInfo = new CouponCardInfo();
        }
        if (productPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardProduct().add(productPrivilege.toString());
        }
        if (couponPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardCouponPrivilege().add(couponPrivilege.toString());
        }
        if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) < 0) {
            couponCardInfo.getCardDiscount().add(discount.toString());
        }
        orderInfoData.setCouponCardInfo(JSON.toJSONString(couponCardInfo));
        getMainApplication().getOrderInfoDAO().update(orderInfoData);
    }

    /**
     * Search by chip, phone or card number without member id or number.
     */
    public void searchMember(String chipNum, String phoneNum, String cardNumber) {
        searchMember(chipNum, phoneNum, cardNumber, "", "");
    }

    /**
     * Sends member search action 6007 over the socket client with the given fields, empty strings
     * for the rest, and shows a waiting dialog that initMemberInfo dismisses. With the client
     * missing or stopped only a toast is shown and nothing is sent.
     */
    public void searchMember(String chipNum, String phoneNum, String cardNumber, String memberId, String memberNumber) {
        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");

        if (clientController == null || clientController.getWorker() == null || !clientController.getWorker().isRunning()) {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
            return;
        }

        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
        MemberSearch memberSearch = new MemberSearch();
        memberSearch.setChipNumber(chipNum);
        memberSearch.setPhone(phoneNum);
        memberSearch.setCardNumber(cardNumber);
        memberSearch.setMemberId(memberId);
        memberSearch.setNumber(memberNumber);
        actionGetMemberList.setUsername(getMainActivity().getMainApplication().getCurrentStaffAccount().getAccount());
        actionGetMemberList.setSearch(memberSearch);
        clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(actionGetMemberList).setAction(6007));

        if (dialogCountBackwards == null) {
            dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
        }
        dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
    }

    /**
     * Sends barcode lookup action 6016 with the barcode and the staff account; the handler's
     * member case parses a "barcode_msg" reply. Without a running client only a toast is shown.
     */
    public void searchMemberByBarCode(String barCode) {
        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("barcode", barCode);
            map.put("username", getMainApplication().getCurrentStaffAccount().getAccount());
            clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(map).setAction(6016));

            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
            }

            dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkout_back:
                onBackPressed();
                break;
            // Only while the member box is enabled (no wallet payment made) and ticked, after
            // confirmation: forget the member, untick, unbind it from the order, re-run product
            // price rules and recompute.
            case R.id.btn_reset_member:
                // 清除会员数据和优惠
                if (chbUseMember.isEnabled()) {
                    if (chbUseMember.isChecked()) {
                        new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                "确定则会清除之前的会员数据，包括会员优惠！是否继续进行？", new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                curMemberInfoData = null;
                                btnResetMember.setVisibility(View.GONE);
                                clearMemberInfo();

                                // 解除
                                chbUseMember.setChecked(false);
                                btnResetMember.setVisibility(View.GONE);
                                updateOrderByMember();
                                controlProductPrivilege();
                                changeAllAmount();
                            }

                            @Override
                            public void clickCancel() {

                            }
                        }).show();
                    }
                } else {
                    // 当前会员已支付不可取消
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可取消！");
                    getMainActivity().showToast();
                }
                break;
            // Toggling hybrid mode drops entered cash, union, credit and third-party amounts and
            // recomputes; amounts already paid online or by wallet stay.
            case R.id.chb_hybrid_pay:
                // 清除、显示/隐藏清除按钮
                if (chbHybridPay.isChecked()) {
                    btnClearPayAmount.setVisibility(View.VISIBLE);
                } else {
                    btnClearPayAmount.setVisibility(View.INVISIBLE);
                }
                clearAllPayAmount();
                changeAllAmount();
                break;
            // Clears only amounts entered on this screen; wx, alipay and wallet amounts stay
            // because they have already been paid.
            case R.id.btn_clear_pay_amount:
                // 清楚支付金额
                new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                        "确认则会清除所有已经支付的选择！是否继续进行？", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        payModelMap.clear();
                        payModelAdapter.notifyDataSetChanged();
                        changePrice();
                        etAmount.setText("");
                    }

                    @Override
                    public void clickCancel() {

                    }
                }).show();
                break;
            case R.id.btn_check_out_choose_table:
                // 选择桌台
                tableSelect.show();
                break;
            // With switch_not_select_not_paid_table on, a table for which needToShareTable returns
            // true (measured from the current duty or work record start, depending on the cash-box
            // setting) opens the share dialog, and the shared table it creates for count + 1 is
            // assigned instead of the picked one.
            case R.id.btn_select_table:
                if (tableSelect == null) {
                    // 重新选择桌台
                    tableSelect = new DialogTableSelect(this, tableData -> {
                        OrderInfoData orderInfoData = orderInfoDatas.get(0);
                        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse(
                                "switch_not_select_not_paid_table")) {
                            if (getMainApplication().getOrderInfoDAO().needToShareTable(
                                    MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE ?
                                            getMainApplication().getCurWorkDutyTimeData().getStartTime() :
                                            getMainApplication().getCurWorkRecordData().getStartTime(), tableData)
                            ) {
                                DialogPayEatTableAction dialogPayEatTableAction = new DialogPayEatTableAction(this, R.style.DialogTheme);
                                dialogPayEatTableAction.setCurTableData(tableData);
                                dialogPayEatTableAction.setFreshTableListener(count -> {
                                    SubbranchTableData subbranchTableData = getMainApplication().getRestaurantWorker().payEatShareTable(tableData, count + 1);
                                    setTableToOrderInfoData(subbranchTableData, orderInfoData);
                                });
                                dialogPayEatTableAction.show();
                            } else {
                                setTableToOrderInfoData(tableData, orderInfoData);
                            }
                        } else {
                            setTableToOrderInfoData(tableData, orderInfoData);
                        }

                        // Price rules and totals are rerun right after the pick; with the share
                        // dialog the table itself is assigned later, when its listener fires.
                        controlProductPrivilege();
                        changeAllAmount();
                    }, false);
                }
                tableSelect.show();
                break;
            // Creates one CardReader expecting 10-character codes and adds it to the title bar
            // with width 0 and height 50; it needs focus to receive input. An empty read shows a
            // retry prompt, otherwise the code is searched as a chip number.
            case R.id.rb_query_with_read_card: // 刷卡查询
                if (chbUseMember.isEnabled()) {
                    memberPayByPassword = true;
                    llCardInput.setVisibility(View.GONE);
                    tvCardStatus.setVisibility(View.VISIBLE);
                    tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_text_red));
                    tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_please_read_card));
                    if (cardReader == null) {
                        cardReader = new CardReader(getMainActivity());
                        cardReader.setCardCodeLength(10);
                        llTitle.addView(cardReader, 0, 50);
                        cardReader.setReaderListener(code -> {
                            if (code.isEmpty()) {
                                getMainActivity().getFrameToastData().setMessage(getMainActivity().getString(R.string.tips_read_card_again));
                                getMainActivity().showToast();
                                tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_text_red));
                                tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_again));
                            } else {
                                searchMember(code, "", "", "", "");
                                tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_green));
                                tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_success_1));
                            }
                        });
                    }
                    cardReader.requestFocus();
                } else {
                    // 当前会员已支付不可更换会员
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可更换会员！");
                    getMainActivity().showToast();
                }
                break;
            // The scanned code is searched as the member number; an empty scan only warns.
            case R.id.rb_query_by_number: // 号码查询
                if (chbUseMember.isEnabled()) {
                    memberPayByPassword = true;
                    DialogQueryMemberByCode dialogQueryMemberByCode = new DialogQueryMemberByCode();
                    dialogQueryMemberByCode.setScanListener(barcode -> {
                        if (barcode.isEmpty()) {
                            getMainActivity().getFrameToastData().setMessage("扫码异常，请重扫！");
                            getMainActivity().showToast();
                        } else {
                            searchMember("", "", "", "", barcode);
                        }
                    });
                    dialogQueryMemberByCode.show(getMainActivity().getSupportFragmentManager());
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可更换会员！");
                    getMainActivity().showToast();
                }
                break;
            // The typed query goes out as phone or card number according to the selected mode; any
            // other mode sends nothing.
            case R.id.btn_query_member:
                if (chbUseMember.isEnabled()) {
                    memberPayByPassword = true;
                    String queryInfo = etMemberQueryInfo.getText().toString();
                    if (queryInfo.isEmpty()) {
                        getMainActivity().getFrameToastData().reset().setMessage("查询信息不能为空！");
                        getMainActivity().showToast();
                    } else {
                        switch (rgMemberQueryType.getCheckedRadioButtonId()) {
                            case R.id.rb_query_with_phone_number:
                                searchMember("", etMemberQueryInfo.getText().toString(), "");
                                break;
                            case R.id.rb_query_with_card_number:
                                searchMember("", "", etMemberQueryInfo.getText().toString());
                                break;
                        }
                    }
                } else {
                    // 当前会员已支付不可更换会员
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可更换会员！");
                    getMainActivity().showToast();
                }
                break;
            // Ticking without a found member is undone with a warning. Otherwise ticking or
            // unticking rebinds the member on the order, re-runs price rules and recomputes;
            // initMemberInfo reaches this branch through performClick.
            case R.id.chb_use_member:
                if (chbUseMember.isChecked()) {
                    if (curMemberInfoData == null) {
                        btnResetMember.setVisibility(View.GONE);
                        chbUseMember.setChecked(false);
                        getMainActivity().getFrameToastData().reset().setMessage("请先查找会员！");
                        getMainActivity().showToast();
                        return;
                    }
                    btnResetMember.setVisibility(View.VISIBLE);
                    updateOrderByMember();
                    controlProductPrivilege();
                    changeAllAmount();
                } else {
                    btnResetMember.setVisibility(View.GONE);
                    chbUseMember.setChecked(false);
                    updateOrderByMember();
                    controlProductPrivilege();
                    changeAllAmount();
                }
                break;
            // The warning text depends on whether refunds go back by the original method; initData
            // then rebuilds the screen and reads the new tick for hadReceived and the allowed
            // methods.
            case R.id.chb_re_checkout:
                if (!isHidden()) {
                    if (chbReCheckout.isChecked()) {
                        if (MainApplication.getSubbranchSettingData().getIsRefundOrigin() == CateTableData.TRUE) {
                            new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                    "已勾选重新结账，请把已收款的现金退回给客户！\n" +
                                            "提交结账时，在线支付，如微信支付、支付宝支付和会员支付等支付金额会自动退款！", null).show(2);
                        } else {
                            new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                    "已勾选重新结账，请把已收款的金额以现金方式退回给客户！", null).show(2);
                        }
                    }
                    initData();
                }
                break;
            case R.id.btn_fast_checkout_pre_print_order:
                // 捷结打印预结单
                checkPreCheckoutPermission();
                break;
            case R.id.btn_fast_checkout_return:
                // 退菜按钮
                // 权限校验
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_cancel")) {
                    retreatDetail();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_product));
                    getMainActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_product_cancel", staffAccountData -> retreatDetail());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_coupon_and_discount:
                // 更多优惠
                showMoreCouponDialog();
                break;
            case R.id.btn_checkout_card_verify:
                // 核销卡券
                showCardVerifyDialog();
                break;
            // Zero-off takes the fractional part of the current amount due, e.g. 123.45 gives
            // 0.45, so the next changePrice brings it to 123.00 before accuracy rounding. Without
            // eat_order_zero another account must authorise first.
            case R.id.btn_end_with_zero_action:
                // 零尾数抹零
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_zero")) {
                    maLingPrivilege = shouldAmount.remainder(FrameUtilBigDecimal.getBigDecimal("1"));
                    privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
                    changePrice();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_end_zero));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_order_zero", staffAccountData -> {
                        maLingPrivilege = shouldAmount.remainder(FrameUtilBigDecimal.getBigDecimal("1"));
                        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
                        changePrice();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_checkout_remark:
                // 备注
                showRemarkDialog();
                break;
            case R.id.btn_open_cash_box:
                // 开钱箱
                getMainActivity().getMainApplication().getPrintControl().openCashBox();
                break;
        }
    }

    // 清楚支付信息和输入框
    private void clearAllPayAmount() {
        // Online and wallet amounts are left untouched.
        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        payModelMap.clear();
        payModelAdapter.notifyDataSetChanged();
        etAmount.setText("");
    }
    /**
     * 设置优惠按钮处理（折扣、优惠券、优惠金额）
     */
    public void showMoreCouponDialog() {
        // The dialog gets the current values, totals and card and member discounts to check its
        // limits against. On confirm the coupon, discount and zero-off are replaced rather than
        // added, discountPrivilege is recomputed from the new discount, and privilege is summed
        // again before changePrice.
        if (dialogSettingOrderPrivilege == null) {
            dialogSettingOrderPrivilege = new DialogSettingOrderPrivilege(getMainActivity(), R.style.DialogTheme);
            dialogSettingOrderPrivilege.setClickListener(new DialogSettingOrderPrivilege.ClickListener() {
                // 确定
                @Override
                public void clickConfirm(BigDecimal discount, BigDecimal coupon, BigDecimal maLing) {
                    couponPrivilege = coupon;// 优惠券优惠金额
                    aboutCoupon();
                    curDiscount = discount;
                    aboutDiscount();
                    maLingPrivilege = maLing;// 抹零优惠金额
                    privilege = couponPrivilege.add(discountPrivilege).add(maLingPrivilege)
                            .add(cardCouponPrivilege);// 总优惠金额
                    changePrice();
                }

                // 取消
                @Override
                public void clickCancel() {

                }
            });

        }
        dialogSettingOrderPrivilege
                .show(curDiscount, couponPrivilege, maLingPrivilege, allAmount, allAmountCanDiscount, cardDiscount,
                        cardCouponPrivilege, memberDiscount);
    }
    /**
     * 输入备注
     */
    public void showRemarkDialog() {
        // Saves the remark on the primary order through the DAO on the UI thread.
        if (dialogInputRemark == null) {
            dialogInputRemark = new DialogInputRemark();
            dialogInputRemark.setConfirmListener(remark -> {
                if (orderInfoDatas.get(0) != null) {
                    orderInfoDatas.get(0).setRemark(remark);
                    getMainApplication().getOrderInfoDAO().update(orderInfoDatas.get(0));
                }
            });
        }
        dialogInputRemark.show(getMainActivity().getSupportFragmentManager(), null);
    }
    /**
     * 显示输入付款金额的弹出框
     */
    public void showInputAmount(String curPayType) {
        // Asks for a partial amount in hybrid mode, pre-filled with the amount still due. The
        // confirm listener, set once, routes by the dialog's pay type: credit opens the credit
        // dialog, wx and alipay the scan dialog that calls hybridPay, and member_wallet the member
        // pay dialog.
        if (dialogInputPayAmount == null) {
            dialogInputPayAmount = new DialogInputPayAmount();
            dialogInputPayAmount.setConfirmListener(new DialogInputPayAmount.ConfirmListener() {
                @Override
                public void confirm(String payAmount, final String payType) {
                    switch (payType) {
                        case "credit":
                            showCreditDialog(FrameUtilBigDecimal.getBigDecimal(payAmount));
                            break;
                        case "wx":
                        case "alipay":
                            // 第三方支付
                            getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), payAmount, payType, 0,
                                    code -> hybridPay(code, payType, payAmount, ""));
                            break;
                        case "member_wallet":
                            showMemberPayDialog(FrameUtilBigDecimal.getBigDecimal(payAmount));
                            break;
                    }
                }

                @Override
                public void cancel() {
                    curCreditUserData = null;
                }
            });
        }
        dialogInputPayAmount.show(getMainActivity().getSupportFragmentManager(), null,
                FrameUtilBigDecimal.bigDecimal2String_2(remainShouldAmount), curPayType);
    }
    /**
     * 把一个Table数据转换成OrderInfoData
     *
     * @param tableData     桌台数据
     * @param orderInfoData 订单数据
     */
    private void setTableToOrderInfoData(SubbranchTableData tableData, OrderInfoData orderInfoData) {
        // A null table clears every table field and sets one guest.
        if (tableData != null) {
            orderInfoData.setTableId(tableData.get_id());
            orderInfoData.setTableName(tableData.getTableName());
            orderInfoData.setTakeNumber(tableData.getTableCode());
            orderInfoData.setHoldCount(tableData.getNum());
            orderInfoData.setPeopleCount(tableData.getPeopleCount());
            orderInfoData.setSubbranchFloorId(tableData.getFloorId());
        } else {
            orderInfoData.setTableId((long) 0);
            orderInfoData.setTableName("");
            orderInfoData.setTakeNumber("");
            orderInfoData.setHoldCount(0);
            orderInfoData.setPeopleCount(1);
            orderInfoData.setSubbranchFloorId((long) 0);
        }
        // 更新界面信息
        tvCount.setText(String.format("%s人", String.valueOf(orderInfoData.getPeopleCount())));
        initTableData(orderInfoData);
    }
    /**
     * 退菜
     */
    private void retreatDetail() {
        // The dialog collects counts to cancel into each line's apply-cancel count; after
        // confirmation the restaurant worker cancels them in the current staff member's name and
        // totals are rebuilt.
        if (orderInfoDatas.get(0) != null) {
            DialogRetreatDetail dialogRetreatDetail = new DialogRetreatDetail(getMainActivity(), R.style.DialogTheme,
                    "eatIn");
            dialogRetreatDetail.setConfirmListener(new DialogRetreatDetail.ClickConfirmListener() {
                @Override
                public void clickConfirm(VoidCheckoutData checkoutData) {
                    new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                            getMainActivity().getResources().getString(R.string.tips), "是否确认进行退菜？",
                            new DialogConfirm.ClickConfirmListener() {

                                @Override
                                public void clickConfirm() {
                                    // 处理退菜
                                    getMainApplication().getRestaurantWorker()
                                            .cancelProduct(orderInfoDatas, true,
                                                    getMainApplication().getCurrentStaffAccount().getRealName());
                                    changeAllAmount();// 退菜时修改实付款
                                }

                                @Override
                                public void clickCancel() {
                                    // 取消时恢复申请退菜的数量
                                    for (OrderInfoData orderInfoData : orderInfoDatas) {
                                        // Cancelling restores each line's count, e.g. count 1 with
                                        // 2 applied becomes 3, and recomputes its true amount as
                                        // price with privilege x count, e.g. 10 x 3 = 30.00, then
                                        // the order's product count.
                                        for (OrderDetailData detailData : orderInfoData.getOrderDetailDatas()) {
                                            detailData.plusCount(detailData.getApplyCancelCount());
                                            detailData.setApplyCancelCount(0);
                                            detailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                                                    detailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal
                                                            .getBigDecimal(String.valueOf(detailData.getCount())))));
                                        }
                                        orderInfoData.setProductCount(OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas()));
                                    }
                                    changeAllAmount();
                                }
                            }).show();
                }
            });
            dialogRetreatDetail.show(orderInfoDatas);
        }
    }
    /**
     * 显示免单对话框
     */
    public void showFreeDialog() {
        if (dialogSelectFreeReason == null) {
            dialogSelectFreeReason = new DialogSelectFreeReason(getMainActivity(), R.style.DialogTheme);
            dialogSelectFreeReason.setClickListener(new DialogSelectFreeReason.ClickListener() {
                @Override
                public void clickConfirm(DictReasonData dictReasonData) {
                    // A reason is required. Free checkout makes the whole total a coupon with
                    // coupon type 2: every payment, discount, zero-off, service and rounding
                    // amount is zeroed, privilege equals allAmount and the amount due is zero,
                    // while one free detail records allAmount, e.g. 88.00.
                    if (dictReasonData != null) {
                        changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        memberPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        couponPrivilege = allAmount;// 优惠券优惠金额全款金额
                        curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                        privilege = couponPrivilege.add(discountPrivilege).add(maLingPrivilege);// 免单时，总优惠等于当前全款总价格
                        serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                        OrderTradeDetailData curTradeDetailData = new OrderTradeDetailData();
                        curTradeDetailData.setPayType("free");
                        curTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(allAmount));
                        orderTradeDetailDatas.add(curTradeDetailData);
                        orderInfoDatas.get(0).setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));
                        VoidCheckoutData checkoutData = new VoidCheckoutData();
                        ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                        tempOrderInfoDatas.addAll(orderInfoDatas);
                        checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                        checkoutData.setCouponType(2);
                        checkoutData.setCurDiscount(curDiscount);
                        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                        checkoutData.setAllAmount(allAmount);
                        checkoutData.setDiscountPrivilege(discountPrivilege);//折扣
                        checkoutData.setCouponPrivilege(couponPrivilege);//优惠券
                        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));// 抹零优惠金额
                        checkoutData.setShouldAmount(BigDecimal.ZERO);// 实付款
                        checkoutData.setAllPayAmount(allPayAmount);
                        checkoutData.setChangeAmount(changeAmount);
                        checkoutData.setDictReasonData(dictReasonData);
                        if (chbIsReceipt.isChecked()) {
                            checkoutData.setIsReceipt(CateTableData.TRUE);
                        } else {
                            checkoutData.setIsReceipt(CateTableData.FALSE);
                        }
                        if (chbUseMember.isChecked() && curMemberInfoData != null) {
                            checkoutData.setMemberId(curMemberInfoData.get_id());
                            checkoutData.setMemberInfoData(curMemberInfoData);
                        }
                        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                        checkoutData.setPaidAmount(hadReceived);// 已收金额，用于多次结账
                        // 检测当前选择的设备是否够用，如果不够的话要临时选择
                        checkNeedSelectPrinterForCheckout(checkoutData, "free");
                    } else {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_error_with_free));
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void clickCancel() {
                }
            });
        }
        dialogSelectFreeReason.show();
    }
    /**
     * 显示会员支付弹出框
     *
     * @param payAmount 支付金额
     */
    private void showMemberPayDialog(BigDecimal payAmount) {
        // The dialog is built once. Its confirm returns either a member record, meaning a password
        // payment for the shown member, or a barcode or id, meaning a code payment that needs a
        // lookup first.
        if (dialogNewMemberPay == null) {
            dialogNewMemberPay = new DialogNewMemberPay(getMainActivity(), R.style.DialogTheme);
            dialogNewMemberPay.setOnConfirmListener(new DialogNewMemberPay.OnConfirmListener() {
                @Override
                public void onConfirm(MemberInfoData memberInfoData, String barCode, long id, BigDecimal payAmount,
                                      boolean needToast) {
                    // Password payment: the wallet balance is refreshed and, when needToast is
                    // set, confirmed; hybrid mode then pays the partial amount through hybridPay,
                    // single mode pays the whole bill through the wallet path.
                    if (memberInfoData != null && id == 0 && barCode.isEmpty()) {
                        tvWalletRemain.setText(memberInfoData.getRemainAmount());
                        if (needToast) {
                            new DialogConfirm(getMainActivity(), R.style.DialogTheme, "会员支付",
                                    "应付金额：￥" + FrameUtilBigDecimal.bigDecimal2String_2(payAmount)
                                            + "\n是否确认支付？", new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    if (chbHybridPay.isChecked()) {
                                        hybridPay("", "member_wallet",
                                                FrameUtilBigDecimal.bigDecimal2String_2(payAmount), "");
                                    } else {
                                        checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                    }
                                }

                                @Override
                                public void clickCancel() {
                                }
                            }).show();
                        } else {
                            if (chbHybridPay.isChecked()) {
                                hybridPay("", "member_wallet",
                                        FrameUtilBigDecimal.bigDecimal2String_2(payAmount), "");
                            } else {
                                checkNeedSelectPrinterForCheckout(null, "member_wallet");
                            }
                        }
                    } else {
                        // Code payment: the member is looked up first, and initMemberInfo
                        // continues the payment with amountOfmemberPayByCode because
                        // memberPayByPassword is now false.
                        memberPayByPassword = false;// 不是密码支付
                        amountOfmemberPayByCode = payAmount;// 会员卡支付（包括扫码和出示）时记录实际金额
                        if (!barCode.isEmpty() && id == 0) {
                            // 通过条形码查
                            searchMemberByBarCode(barCode);
                        } else {
                            // 通过会员id查
                            searchMember("", "", "", String.valueOf(id), "");
                        }
                    }
                }

                @Override
                public void onCancel() {
                    calculateMemberDiscount("");
                }
            });
        }
        MemberInfoData curMember = null;
        if (chbUseMember.isChecked()) {
            curMember = curMemberInfoData;
        }
        memberPayByPassword = true;// 当前为会员密码支付
        // A known member whose balance is below the amount, e.g. 30 against 45, is refused before
        // the dialog opens.
        if (curMember != null) {
            String remainAmount = curMember.getRemainAmount();
            if (FrameUtilBigDecimal.getBigDecimal(remainAmount).compareTo(payAmount) < 0) {
                getMainActivity().getFrameToastData().reset().setMessage("当前会员余额不足！");
                getMainActivity().showToast();
                return;
            }
        }
        dialogNewMemberPay.show(curMember, payAmount);
    }

    /**
     * The member discount is checked against credit first. Confirming exactly the amount due
     * settles the whole order through creditPay; any other amount is a hybrid partial credit held
     * in creditPayAmount and creditUserData until checkout. Dismissing the dialog re-checks the
     * discount with no pay type.
     */
    public void showCreditDialog(BigDecimal receivedAmount) {
        calculateMemberDiscount("credit");
        if (dialogCreditControl == null) {
            dialogCreditControl = new DialogCreditControl(getMainActivity(), R.style.DialogTheme, (payAmount, creditUserData) -> {
                if (payAmount.compareTo(shouldAmount) == 0) {
                    DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "挂账人：" + creditUserData.getUsername() + "\n挂账金额：￥" + BrilezoUtilsBigDecimal.bigDecimal2String_2(payAmount) + "\n是否确定进行挂账?", new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {
                            creditPay(creditUserData);
                        }

                        @Override
                        public void clickCancel() {
                            calculateMemberDiscount("");
                        }
                    });
                    dialogConfirm.show();
                } else {
                    CheckoutNewFragment.this.creditUserData = creditUserData;
                    creditPayAmount = payAmount;
                    changePrice();
                    payModelAdapter.notifyDataSetChanged();
                }
            });
            dialogCreditControl.setOnDismissListener(dialog -> {
                calculateMemberDiscount("");
            });
        }
        dialogCreditControl.show(receivedAmount);
    }

    /**
     * Requires the eat_pre_order permission, or another account's authorisation, before the
     * preview checkout is printed.
     */
    public void checkPreCheckoutPermission() {
        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_pre_order")) {
            checkNeedSelectPrinterForCheckout(null, "preCheckout");
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_pre_order));
            getFrameActivity().showToast();
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme,
                    "eat_pre_order", staffAccountData -> checkNeedSelectPrinterForCheckout(null, "preCheckout"));
            dialogPermissionCheck.show();
        }
    }

    /**
     * On a background thread: marks the table as pre-checked, saves coupon, discount and zero-off
     * on the primary order as fresh paid info that initData restores later, and prints the preview
     * with the amounts and combined discount, e.g. 90, 80 and 100 print 72.
     */
    private void preCheckout(String ip) {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            if (orderInfoDatas.size() > 0) {
                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                if (orderInfoData.getTableId() != 0) {
                    SubbranchTableData subbranchTableData = getMainApplication().getSubbranchTableMap().get(orderInfoData.getTableId());
                    subbranchTableData.setHasPreCheckout(true);
                }
                // ArrayList.clone gives a shallow copy of the list for printing.
                ArrayList<OrderInfoData> orderInfoPrintList = (ArrayList<OrderInfoData>) orderInfoDatas.clone();
                PaidInfoData paidInfoData = new PaidInfoData();
                paidInfoData.setCouponPrivilege(couponPrivilege.toString());
                paidInfoData.setDiscount(curDiscount.toString());
                paidInfoData.setZeroAmount(maLingPrivilege.toString());
                // This replaces any paid info already on the order.
                orderInfoData.setPaidInfoData(paidInfoData);
                getMainApplication().getOrderInfoDAO().update(orderInfoData);
                getMainApplication().getPrintControl().printPreCheckout(orderInfoPrintList, allAmount, couponPrivilege.add(cardCouponPrivilege), discountPrivilege, maLingPrivilege, shouldAmount,
                        FrameUtilBigDecimal.bigDecimal2String_0(curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4))
                                .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4))
                                .multiply(FrameUtilBigDecimal.getBigDecimal("100")))
                        , ip);
            }
        });
    }

    //改变金额后，重新计算应收，已收款，找零等
    private void changePrice() {
        // Payments and the service fee are computed first, because the amount due needs the fee
        // and the change needs the payment total.
        calculateAllPayAmount();
        calculateServerAmount();

        // Amount due = total - privilege + the primary order's package, freight, booking and
        // lowest-difference amounts.
        shouldAmount = allAmount.subtract(privilege).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getPackageAmount())).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getFreight())).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getBookingAmount())).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getLowestDifference()));

        // Computed fees are added before the zero floor, the fixed fee of mode 6 after it. E.g.
        // total 100 and privilege 120: mode 6 with fee 5 gives max(-20, 0) + 5 = 5, while mode 3
        // at 10% gives -20 + 10 = -10, floored to 0.
        if (serviceChargeSetting != 6) {
            shouldAmount = shouldAmount.add(serviceAmount);
            shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
            //计算四舍五入之类
        }
        if (shouldAmount.compareTo(BigDecimal.ZERO) < 0)
            shouldAmount = BigDecimal.ZERO;

        if (serviceChargeSetting == 6) {
            shouldAmount = shouldAmount.add(serviceAmount);
            shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }


        // Accuracy rounding runs last and sets roundAmount.
        calculateShouldAmountByAccuracyType();

        // e.g. due 80 with 100 received earlier gives -20; positive results are capped to 0.
        shouldRefund = shouldAmount.subtract(hadReceived);
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        }

        // When money goes back and any privilege exists, the whole privilege is recorded as part
        // of the refund.
        privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0 && privilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            privilegeRefound = privilege;
        }
        // With no refund, change is payments beyond the amount due (allPayAmount already includes
        // hadReceived), e.g. due 80 and cash 100 give 20; with a refund it is payments beyond
        // hadReceived.
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            changeAmount = allPayAmount.subtract(shouldAmount);
        } else {
            changeAmount = allPayAmount.subtract(hadReceived);
        }
        if (changeAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0)
            changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
        tvServerAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount)));
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(privilege)));
        tvShouldRefund.setText(String.format("应退金额：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(shouldRefund)));
        tvShouldPay.setText(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount));

        // Member savings are shown separately, computed from the discountable total and the member
        // factor alone.
        if (memberDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0 && chbUseMember.isChecked()) {
            BigDecimal memberPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount, memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4));
            tvMemberPrivilege.setText(String.format("（会员已优惠：%s）", FrameUtilBigDecimal.bigDecimal2String_2(memberPrivilege)));
            tvMemberPrivilege.setVisibility(View.VISIBLE);
        } else {
            tvMemberPrivilege.setVisibility(View.GONE);
        }
        if (roundAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) != 0) {
            tvRoundAmount.setText(accuracyTypeText);
            tvRoundAmount.setVisibility(View.VISIBLE);
        } else {
            tvRoundAmount.setVisibility(View.GONE);
        }
        tvGoChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount));
        // The remaining amount feeds the partial-amount dialog and never goes below zero.
        remainShouldAmount = shouldAmount.subtract(allPayAmount);
        if (remainShouldAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0)
            remainShouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        tvShouldAmountRemain.setText(FrameUtilBigDecimal.bigDecimal2String_2(remainShouldAmount));

        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount), (byte) 50);
        }
        // The customer presentation gets the totals, with privilege passed as the coupon amount,
        // plus the primary order's table and lines.
        if (OrderPresentationControl.getInstance().existListener()) {
            VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
            voidCheckoutData.setShouldAmount(shouldAmount);
            voidCheckoutData.setCouponPrivilege(privilege);
            voidCheckoutData.setChangeAmount(changeAmount);
            voidCheckoutData.setAllPayAmount(allPayAmount);
            SubbranchTableData subbranchTableDataTemp = new SubbranchTableData();
            OrderInfoData orderInfoDataTemp = orderInfoDatas.get(0);
            subbranchTableDataTemp.setPeopleCount(orderInfoDataTemp.getPeopleCount());
            subbranchTableDataTemp.setTableName(orderInfoDataTemp.getTableName());
            OrderPresentationControl.getInstance().refresh(subbranchTableDataTemp, orderInfoDataTemp.getOrderDetailDatas(), null, voidCheckoutData);
        }

        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Rounds shouldAmount per the subbranch accuracy type and records roundAmount = before -
     * after. Types 01-03 round to one decimal, 04-06 to whole units, half up, up or down. E.g.
     * 23.46: 01 gives 23.5 (-0.04), 03 gives 23.4 (0.06), 04 gives 23 (0.46), 05 gives 24 (-0.54).
     * Type 00 or an unlisted code leaves the amount unchanged; an unlisted code keeps the previous
     * label.
     */
    public void calculateShouldAmountByAccuracyType() {
        BigDecimal beforeAmount = shouldAmount;
        accuracyType = getMainApplication().getSubbranchSettingData().getAccuracyType();
        switch (accuracyType) {
            case "00":
                accuracyTypeText = "";
                break;
            case "01":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 1, BigDecimal.ROUND_HALF_UP);
                break;
            case "02":
                accuracyTypeText = "(进位取整+%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 1, BigDecimal.ROUND_UP);
                break;
            case "03":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 1, BigDecimal.ROUND_DOWN);
                break;
            case "04":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 0, BigDecimal.ROUND_HALF_UP);
                break;
            case "05":
                accuracyTypeText = "(进位取整+%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 0, BigDecimal.ROUND_UP);
                break;
            case "06":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
                break;
        }
        roundAmount = beforeAmount.subtract(shouldAmount);
        // The label shows the absolute rounded amount, e.g. 0.04.
        if (!accuracyTypeText.isEmpty()) {
            accuracyTypeText = String.format(accuracyTypeText, FrameUtilBigDecimal.bigDecimal2String_2(roundAmount.abs()));
        }
    }

    /**
     * Service fee per mode with a percent rate, rounded half up (mode 4) to two decimals: 1 none,
     * 2 total minus tea fee, 3 total, 4 total minus tea fee and privilege, 5 total minus
     * privilege, 6 the rate used as a fixed amount. E.g. mode 2, total 200, tea fee 20, rate 10:
     * 180 x 10 / 100 = 18.00. Any other mode keeps the previous fee.
     */
    public void calculateServerAmount() {
        calculateTeaFee();
        serviceChargeSetting = getMainApplication().getSubbranchSettingData().getServiceChargeSetting();
        serviceChargeRate = getMainApplication().getSubbranchSettingData().getServiceChargeRate();
        switch (serviceChargeSetting) {
            case 1:
                serviceAmount = BigDecimal.ZERO;
                break;
            case 2:
                serviceAmount = allAmount.subtract(teaFee).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 3:
                serviceAmount = allAmount.multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 4:
                // Modes 4 and 5 read privilege, so aboutDiscount must have run before changePrice.
                serviceAmount = allAmount.subtract(teaFee).subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 5:
                serviceAmount = allAmount.subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 6:
                serviceAmount = FrameUtilBigDecimal.getBigDecimal(serviceChargeRate);
        }
    }

    /**
     * 计算账单里的茶位费金额
     */
    public void calculateTeaFee() {
        // Sums price with privilege x count for lines of product type 6 across all orders.
        teaFee = BigDecimal.ZERO;
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                if (orderDetailData.getProductType() == 6) {
                    teaFee = teaFee.add(orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
                }
            }
        }
    }




    /**
     * Makes memberInfoData the current member. The level and discount rules are loaded on a
     * background thread and each rule is described in text; the UI part fills the panel, closes
     * the waiting dialog, ticks the member box or reapplies the member, and continues a
     * code-identified wallet payment. A null member clears the panel and totals.
     */
    public void initMemberInfo(MemberInfoData memberInfoData) {

        if (memberInfoData != null) {

            this.curMemberInfoData = memberInfoData;



            BrilezoThreadManager.getInstance().executeCached(() -> {

                MemberLevelData memberLevelData = getMainActivity()
                        .getMainApplication().getMemberLevelDAO()
                        .findDataById(memberInfoData.getMemberLevelId());

                marketDiscountDatas =
                        getMainActivity().getMainApplication().getMarketDiscountDAO()
                                .findDataByLevelId(memberInfoData.getMemberLevelId());


                StringBuilder stringBuilder = new StringBuilder();
                int curIndex = 0;
                // Lookups for each rule also fill its display data (pay names, products,
                // categories) on the rule object.
                for (MarketDiscountData data : marketDiscountDatas) {

                    curIndex++;

                    StringBuffer limitPayListZh = new StringBuffer();
                    StringBuffer limitProductList = new StringBuffer();
                    StringBuffer limitCategory = new StringBuffer();
                    StringBuffer limitUseTimeStr = new StringBuffer();

                    if (data != null) {

                        // 使用时间
                        List<LimitUseTime> limitUseTime = data
                                .getLimitUseTime();

                        if (limitUseTime != null && limitUseTime.size() > 0) {
                            for (LimitUseTime time : limitUseTime) {

                                ArrayList<Integer> date = time.getDate();

                                // 星期
                                if (date.size() > 0) {
                                    // Weekdays are listed 0 Sunday to 6 Saturday and the trailing
                                    // separator is cut; each time range ends with a newline, the
                                    // last of which is removed after the loop.
                                    limitUseTimeStr.append("      ");
                                    for (int week : date) {
                                        switch (week) {
                                            case 0:
                                                limitUseTimeStr.append("周日、");
                                                break;
                                            case 1:
                                                limitUseTimeStr.append("周一、");
                                                break;
                                            case 2:
                                                limitUseTimeStr.append("周二、");
                                                break;
                                            case 3:
                                                limitUseTimeStr.append("周三、");
                                                break;
                                            case 4:
                                                limitUseTimeStr.append("周四、");
                                                break;
                                            case 5:
                                                limitUseTimeStr.append("周五、");
                                                break;
                                            case 6:
                                                limitUseTimeStr.append("周六、");
                                                break;
                                        }
                                    }
                                    limitUseTimeStr.delete(
                                            limitUseTimeStr.length() - 1,
                                            limitUseTimeStr.length());
                                }

                                // 时间
                                String startTime = String.valueOf(time
                                        .getStartTime());
                                String endTime = String.valueOf(time.getEndTime());


                                limitUseTimeStr.append(" ").append(controlTime(startTime)).append("-").append(controlTime(endTime))
                                        .append("\n");
                            }

                            limitUseTimeStr.delete(
                                    limitUseTimeStr.length() - 1,
                                    limitUseTimeStr.length());
                        }

                        // 限制使用支付方式(支持多个)
                        String limitPayList = data.getLimitPayList();


                        if (limitPayList != null && !limitPayList.isEmpty()) {
                            String[] limitPayListArray = limitPayList.split(",");
                            int lenght = limitPayListArray.length;

                            if (lenght > 0) {
                                for (int i = 0; i < lenght; i++) {
                                    limitPayListZh.append(getMainActivity().getMainApplication().getPayModelDAO()
                                            .getPayName(limitPayListArray[i])).append("、");
                                }
                                limitPayListZh.delete(limitPayListZh.length() - 1, limitPayListZh.length());
                            }
                        }
                        data.setLimitPayListZh(limitPayListZh.toString());

                        // 限制使用商品

                        List<Long> limitProductList1 = data
                                .getLimitProduct();

                        ArrayList<ProductData> limitProduct = new ArrayList<>();
                        if (limitProductList1 != null && limitProductList1.size() > 0) {

                            for (Long aLong : limitProductList1) {
                                ProductData productData = getMainActivity().getMainApplication().getProductDAO().findDataById(aLong);
                                if (productData != null) {
                                    limitProduct.add(productData);
                                    limitProductList.append(productData.getName() + "、");
                                }
                            }

                            if (limitProductList.length() > 0) {
                                limitProductList.delete(
                                        limitProductList.length() - 1,
                                        limitProductList.length());
                            }

                        }

                        data.setProductDatas(limitProduct);

                        // 限制商品分类
                        List<Long> limitCategory1 = data
                                .getLimitCategory();

                        ArrayList<ProductCategoryData> limitProductCategory = new ArrayList<>();

                        if (limitCategory1 != null && limitCategory1.size() > 0) {

                            for (Long aLong : limitCategory1) {
                                ProductCategoryData data1 = getMainActivity().getMainApplication().getProductCategoryDAO().findDataById(aLong);
                                if (data1 != null) {
                                    limitProductCategory.add(data1);
                                    limitCategory.append(data1.getName() + "、");
                                }
                            }

                            if (limitCategory.length() > 0) {
                                limitCategory.delete(limitCategory.length() - 1,
                                        limitCategory.length());
                            }
                        }

                        data.setProductCategoryDatas(limitProductCategory);

                        // 拼装优惠规则
                        switch (curIndex) {
                            // Only the first four rules get their own heading; later ones share a
                            // common one.
                            case 1:
                                stringBuilder.append("优惠一：\n");
                                break;
                            case 2:
                                stringBuilder.append("优惠二：\n");
                                break;
                            case 3:
                                stringBuilder.append("优惠三：\n");
                                break;
                            case 4:
                                stringBuilder.append("优惠四：\n");
                                break;
                            default:
                                stringBuilder.append("其余优惠：\n");
                                break;
                        }

                        // The discount is shown as factor x 10 with one decimal, e.g. 0.85 shows
                        // 8.5.
                        stringBuilder
                                .append("1、优惠折扣：")
                                .append(BrilezoUtilsBigDecimal
                                        .bigDecimal2String_1(data.getDiscount().multiply(BrilezoUtilsBigDecimal.getBigDecimal("10")))
                                ).append("折\n");
                        stringBuilder
                                .append("2、仅限支付方式：")
                                .append(limitPayListZh.toString())
                                .append("\n");
                        stringBuilder
                                .append("3、最低消费：￥")
                                .append(BrilezoUtilsBigDecimal
                                        .bigDecimal2String_2(
                                                data.getLimitLeastCost()))
                                .append("\n");
                        stringBuilder
                                .append("4、限制使用商品：")
                                .append(limitProductList.toString().isEmpty() ? "无"
                                        : limitProductList.toString())
                                .append("\n");
                        stringBuilder
                                .append("5、限制使用商品分类：")
                                .append(limitCategory.toString().isEmpty() ? "无" : limitCategory.toString())
                                .append("\n");

                        if (limitUseTimeStr.toString().isEmpty()) {
                            stringBuilder
                                    .append("6、使用时间：")
                                    .append("无")
                                    .append("\n\n");
                        } else {

                            stringBuilder
                                    .append("6、使用时间：")
                                    .append("\n")
                                    .append(limitUseTimeStr.toString())
                                    .append("\n\n");
                        }
                    }
                }
                // The last rule's two trailing newlines are trimmed.
                if (!stringBuilder.toString().isEmpty()) {
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                }

                getMainActivity().runOnUiThread(() -> {
                    if (memberLevelData != null) {
                        tvRank.setText(memberLevelData.getLevelName());
                    } else {
                        tvRank.setText("");
                    }
                    tvName.setText(memberInfoData.getName());
                    tvNumber.setText(memberInfoData.getCardNumber());
                    tvPhone.setText(memberInfoData.getPhone());
                    tvSore.setText(memberInfoData.getRemainPoint());
                    tvWalletRemain.setText(memberInfoData.getRemainAmount());

                    tvMemberPrivilegeDetail.setText(stringBuilder);

                    if (dialogCountBackwards != null
                            && dialogCountBackwards.isShowing()) {
                        dialogCountBackwards.dismiss();
                    }

                    // performClick toggles the unticked box and runs onClick, which binds the
                    // member and recomputes; if already ticked the same steps run directly.
                    if (!chbUseMember.isChecked()) {
                        chbUseMember.performClick();
                    } else {
                        updateOrderByMember();
                        controlProductPrivilege();
                        changeAllAmount();
                    }


                    // A code payment continues once the member is known. Outside hybrid mode, a
                    // discount passing for the wallet is applied and shown for confirmation before
                    // paying the whole bill, and cancelling drops the member. Otherwise the
                    // recorded amount goes through hybridPay.
                    if (!memberPayByPassword) {

                        if (checkMemberDiscountPass("member_wallet") && !chbHybridPay.isChecked()) {
                            aboutDiscount();

                            changePrice();
                            new DialogConfirm(
                                    getMainActivity(),
                                    R.style.DialogTheme,
                                    getMainActivity()
                                            .getResources()
                                            .getString(R.string.tips),
                                    "当前会员：" + curMemberInfoData.getName() + "，会员优惠后应收金额：" + tvShouldPay.getText().toString()
                                            + "\n" + "是否确认继续支付？",
                                    new DialogConfirm.ClickConfirmListener() {

                                        @Override
                                        public void clickConfirm() {
                                            checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                        }

                                        @Override
                                        public void clickCancel() {
                                            curMemberInfoData = null;
                                            marketDiscountDatas = null;
                                            chbUseMember.setChecked(false);
                                            btnResetMember.setVisibility(View.GONE);
                                            updateOrderByMember();
                                            controlProductPrivilege();
                                            changeAllAmount();
                                        }
                                    }).show();
                        } else {
                            hybridPay("", "member_wallet", FrameUtilBigDecimal.bigDecimal2String_2(amountOfmemberPayByCode), "");

                        }
                    }
                });
            });

        } else {
            if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                dialogCountBackwards.dismiss();
            }
            this.curMemberInfoData = null;
            clearMemberInfo();
            controlProductPrivilege();
            changeAllAmount();
        }

    }



    /**
     * Formats an hhmm number as text, e.g. "1430" gives "14:30" and "930" gives "09:30"; any other
     * length gives "00:00".
     */
    public String controlTime(String time) {

        if (time.length() == 4) {
            return String.format("%s:%s", time.substring(0, 2), time.substring(2, 4));

        } else if (time.length() == 3) {
            return String.format("0%s:%s", time.substring(0, 1), time.substring(1, 3));
        }
        return "00:00";
    }

    // 检查商品优惠规则（规则设定后价格高于商品原价时提示，取消则恢复原价）
    public void controlProductPrivilege() {


        // The restaurant worker applies product price rules for the table and member and returns
        // the lines whose rule price is above the original; only those prompt the cashier.
        ArrayList<OrderDetailData> orderDetailDatas = getMainApplication().getRestaurantWorker().checkProductPrivilege(orderInfoDatas,
                orderInfoDatas.get(0).getTableId(),
                curMemberInfoData,
                chbUseMember.isChecked(), true);

        if (orderDetailDatas.size() > 0) {

            // 提示用户
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("以下商品由于价格规则设定后高于商品原价，是否继续修改？");

            for (OrderDetailData data : orderDetailDatas) {
                String priceStr = data.getDefaultPrice();

                if (!priceStr.isEmpty()) {
                    // defaultPrice holds JSON with the original trueAmount and the rule price
                    // modifiedTruePrice.
                    HashMap<String, String> priceModel = JSON.parseObject(priceStr, HashMap.class);

                    if (priceModel != null) {
                        stringBuilder.append("\n").append(data.getProductName()).append("，原价：￥").append(priceModel.get("trueAmount"))
                                .append("，价格规则设定后价格：￥").append(priceModel.get("modifiedTruePrice"));
                    }
                }

            }

            // 弹窗提示收银员
            new DialogConfirm(
                    getMainActivity(),
                    R.style.DialogTheme,
                    getMainActivity().getResources().getString(R.string.tips),
                    stringBuilder.toString(),

                    new DialogConfirm.ClickConfirmListener() {

                        // Confirming keeps the rule prices.
                        @Override
                        public void clickConfirm() {


                        }

                        @Override
                        public void clickCancel() {
                            // 恢复商品优惠价格
                            for (OrderDetailData data : orderDetailDatas) {
                                // Cancelling restores those lines, then each order with lines gets
                                // its count and amounts recomputed and saved on a background
                                // thread, and totals are rebuilt on screen.
                                getMainApplication().getRestaurantWorker().restoreNotHasProductPrivilege(data, true);
                            }

                           // 变更数据库中的商品
                            ArrayList<OrderInfoData> orderInfoDatas1 = new ArrayList<>();
                            orderInfoDatas1.addAll(orderInfoDatas);

                            BrilezoThreadManager.getInstance().executeCached(() -> {
                                for (OrderInfoData orderInfoData : orderInfoDatas1) {

                                    if (orderInfoData.getOrderDetailDatas().size() > 0) {
                                        orderInfoData.setProductCount(OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas()));
                                        orderInfoData.setProductAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithoutPrivilege(orderInfoData.getOrderDetailDatas())));
                                        orderInfoData.setProductCouponAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllCouponAmount(orderInfoData.getOrderDetailDatas())));
                                        orderInfoData.setProductDiscountAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllDiscountAmount(orderInfoData.getOrderDetailDatas())));

                                        getMainApplication().getOrderInfoDAO().update(orderInfoData);
                                    }
                                }
                            });

                            changeAllAmount();
                        }
                    }).show();

        }
    }

    /**
     * Hiding the screen unticks re-checkout, so the next initData starts without it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 隐藏时取消重新结账的勾选
        if (hidden) {
            chbReCheckout.setChecked(false);
        }
    }

}
