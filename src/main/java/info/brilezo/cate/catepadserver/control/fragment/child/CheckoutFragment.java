/*
 * Runs the checkout screen for the orders held by the application. It totals their items, applies
 * product price rules, the typed discount and coupon, coupon-card and member offers, rounding-off
 * and a service charge, and settles by cash, union, third-party, scan code, member wallet, credit
 * or free order. Money state lives in BigDecimal fields. Keyboard and button listeners change one
 * input, then call the about* helpers and changePrice, which derives shouldAmount, shouldRefund
 * and changeAmount and redraws the labels and the presentation display. initData has to load
 * orders, settings and any earlier trade before a recalculation means anything. Submissions build
 * a VoidCheckoutData, pass permission checks (another account can authorize through a dialog), may
 * ask for a printer, and hand off to RestaurantWorker before returning to the calling fragment.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.view.FrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.RestaurantWorker;
import info.brilezo.cate.catepadserver.control.adapter.eat.CheckOutOrderAdapter;
import info.brilezo.cate.catepadserver.control.adapter.eat.CheckOutTradeDataAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.BaseActionData;
import info.brilezo.cate.catepadserver.model.socket4Server.GetCardInfoDataCallback;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.CouponCardInfo;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductPriceData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogMemberPay;
import info.brilezo.cate.catepadserver.view.DialogPayEatTableAction;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQueryMember;
import info.brilezo.cate.catepadserver.view.DialogRefundPayType;
import info.brilezo.cate.catepadserver.view.DialogRetreatDetail;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_0;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_1;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_2;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.getBigDecimal;
import static info.brilezo.cate.catepadserver.model.table.CateTableData.FALSE;
import static info.brilezo.cate.catepadserver.model.table.CateTableData.TRUE;

/**
 * Serves as focus listener for the amount fields and as click listener for its buttons; both
 * callbacks dispatch on the view id.
 */
public class CheckoutFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * View references, looked up by id in initialize.
     */
    private LinearLayout llFastTitleLayout;
    private Button btnCheckoutBack;
    private TextView tvCheckoutTime;
    private TextView tvFastSerialNumber;
    private EditText etFastPeopleCount;
    private TextView tvFastPeopleCount;
    private FrameKeyboardDecimal2 keyboardCheckout;
    private RecyclerView rvOrderInfoDetail;
    private RecyclerView rvTradeDetailData;
    private EditText etDiscount;
    private EditText etCoupon;
    private TextView tvEndWithZero;
    private TextView tvShouldPay;
    private EditText etCashPay;
    private TextView tvGoChange;
    private EditText etUnion;
    private LinearLayout llDiscount;
    private TextView tvDiscountTitle;
    private TextView tvPercent;
    private LinearLayout llDiscountPrice;
    private LinearLayout llFastPeopleCount;
    private LinearLayout llTradeDetalData;
    private TextView tvDiscountPriceTitle;
    private TextView tvUnionPayTitle;
    private TextView tvPayWithCashTitle;
    private LinearLayout llPayWithCash;
    private RadioGroup rgChangeSubmit;
    private LinearLayout rgChangeSubmitAlipayWx;
    private Button btnRemoveZero;
    private LinearLayout llCheckoutDefault;
    private LinearLayout llCheckoutThird;
    private LinearLayout llCheckoutFree;
    private LinearLayout llUnionPay;
    private TextView tvPeopleCount;
    private TextView tvAllAmount;
    private TextView tvPrivilege;
    private TextView tvGiveCount;
    private RadioGroup rgFreeReason;
    private RadioGroup rgThirdPay;
    private DialogTableSelect tableSelect;
    private Button btnChooseTable;
    private TextView tvHavePaid;
    private TextView tvShouldRefund;
    private Button btnPreCheckPrint;
    private CheckBox chbIsReceipt;
    private Button rbAlipay;
    private Button rbWxPay;
    private CheckBox chbChangeCheckoutType;
    private Button btnQueryMember;
    private LinearLayout llThirdPayAmount;
    private LinearLayout llThirdPayNumber;
    private TextView tvThirdPayAmountTitle;
    private TextView tvThirdPayNumberTitle;
    private EditText etThirdPayAmount;
    private EditText etThirdPayNumber;
    private TextView tvServerAmount;
    private Button rbMemberPay;
    private Button btnCredit;
    private TextView tvMemberDiscount;
    private View viewSpecial;
    private Button btnCardVerify;
    private TextView tvCardCoupon;
    private TextView tvCardDiscount;
    private TextView tvMemberPrivilege;
    private Button btnReturnDetail;

    /**
     * Store rounding mode for the amount due, read from the subbranch settings by initDataRepeat
     * and the refresh message. calculateShouldAmountByAccuracyType switches on it, so it must be
     * set before changePrice runs.
     */
    private String accuracyType;
    /**
     * Service charge rate as text: a percentage for settings 2 to 5 and a fixed amount for setting
     * 6 in calculateServerAmount.
     */
    private String serviceChargeRate;
    /**
     * Selects how calculateServerAmount derives serviceAmount, and whether changePrice adds that
     * amount before or after clamping the amount due at zero.
     */
    private int serviceChargeSetting;

    /**
     * Sum of item amounts with per-item privileges over all orders being settled, rebuilt by
     * initData and changeAllAmount.
     */
    private BigDecimal allAmount = BIG_DECIMAL_ZERO;
    /**
     * Part of allAmount that order discounts may apply to; the discount and member privileges are
     * computed from this, not from allAmount.
     */
    private BigDecimal allAmountCanDiscount = BIG_DECIMAL_ZERO;
    private BigDecimal privilege = BIG_DECIMAL_ZERO;
    /**
     * Set to the total privilege when changePrice finds more was already paid than is now due;
     * checkout sends it as the privilege refund fee.
     */
    private BigDecimal privilegeRefound = BIG_DECIMAL_ZERO;
    /**
     * Discounts are kept as percentages where 100 means no discount: curDiscount is typed by
     * staff, cardDiscount comes from coupon cards on the order, memberDiscount from the best
     * member offer.
     */
    private BigDecimal curDiscount = getBigDecimal("100");
    private BigDecimal cardDiscount = getBigDecimal("100");
    private BigDecimal memberDiscount = getBigDecimal("100");


    /**
     * The four privilege parts summed into privilege: order discount, typed coupon, coupon-card
     * coupons and the rounded-off small change kept in maLingPrivilege.
     */
    private BigDecimal discountPrivilege = BIG_DECIMAL_ZERO;
    private BigDecimal couponPrivilege = BIG_DECIMAL_ZERO;
    private BigDecimal cardCouponPrivilege = BIG_DECIMAL_ZERO;
    private BigDecimal maLingPrivilege = BIG_DECIMAL_ZERO;

    /**
     * Amount due after privileges, order extras, service charge and rounding; clamped at zero and
     * recomputed by changePrice.
     */
    private BigDecimal shouldAmount = BIG_DECIMAL_ZERO;
    private BigDecimal unionPayAmount = BIG_DECIMAL_ZERO;
    private BigDecimal cashAmount = BIG_DECIMAL_ZERO;
    private BigDecimal changeAmount = BIG_DECIMAL_ZERO;
    /**
     * Sum of cash, union, third-party and earlier paid amounts; a submission needs it to reach
     * shouldAmount.
     */
    private BigDecimal allPayAmount = BIG_DECIMAL_ZERO;
    private BigDecimal serviceAmount = BIG_DECIMAL_ZERO;
    /**
     * Sum of items with product type 6; settings 2 and 4 leave it out of the service charge base.
     */
    private BigDecimal teaFee = BIG_DECIMAL_ZERO;
    /**
     * Amount cut off by accuracy rounding, shouldAmount before minus after; negative when rounding
     * up.
     */
    private BigDecimal roundAmount = BIG_DECIMAL_ZERO;
    private BigDecimal thirdPayAmount = BIG_DECIMAL_ZERO;

    /**
     * Income of an earlier trade on this order when that trade is shown again without re-checkout;
     * zero otherwise.
     */
    private BigDecimal havePaid = BIG_DECIMAL_ZERO;
    /**
     * Never positive after changePrice: zero when the amount due covers what was paid, otherwise
     * the negative excess to refund.
     */
    private BigDecimal shouldRefund = BIG_DECIMAL_ZERO;


    /**
     * Enter-key actions for the default, free and third-party settlement modes; the rgChangeSubmit
     * listener installs one of them on the keyboard.
     */
    private FrameKeyboardListener frameKeyboardListener_submit;
    private FrameKeyboardListener frameKeyboardListener_free;
    private FrameKeyboardListener frameKeyboardListener_third;

    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    private CheckOutOrderAdapter checkOutOrderAdapter;
    private CheckOutTradeDataAdapter checkOutTradeDataAdapter;
    /**
     * Offers of the selected member, set together with curMemberInfoData by the member query
     * dialog and scanned by isMemberDiscountPass.
     */
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    /**
     * Earlier trade of the first order. When present and re-checkout is not ticked, the screen
     * lists its payment lines and treats its income as already paid.
     */
    private OrderTradeData orderTradeDataOld;
    private long tradeId = 0;
    /**
     * Either selfTake or eatIn, taken from the first order's module key; decides which fragment
     * changeFragmentBack2Main returns to.
     */
    private String orderType = "eatIn";
    private MemberInfoData curMemberInfoData;
    /**
     * Clones of order details taken before checkProductPrivilege rewrote their prices, keyed by
     * detail id, so the next run can put the old values back first.
     */
    private HashMap<Long, OrderDetailData> longArrayListHashMap = new HashMap<>();
    /**
     * Third-party pay model read from the checked rgThirdPay button; checkout uses its pay type
     * for the third-party trade line.
     */
    private PayModelData curPayModelData;
    private DialogMemberPay dialogMemberPay;
    private DialogSelectPrintDevice dialogSelectPrintDevice;
    private DialogCardVerify dialogCardVerify;
    /**
     * Message codes for the fragment handler; codes 0 and 1 are handled there as well, for a full
     * reset and a refresh.
     */
    public static final int CHANGE_ALL_AMOUNT = 257;
    public static final int CHECK_OUT_TIME_OUT = 258;
    public static final int INIT_MEMBER_DATA = 259;
    public static final int INTI_CARD_INFO = 260;
    public static final int VERIFY_CARD_INFO = 261;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkout, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Note that etCashPay is the view with id et_member_number, which onFocusChange also
        // treats as the cash field.
        llFastTitleLayout = getViewById(R.id.ll_fast_checkout_title);
        btnCheckoutBack = getViewById(R.id.btn_checkout_back);
        tvCheckoutTime = getViewById(R.id.tv_checkout_time);
        tvFastSerialNumber = getViewById(R.id.tv_fast_checkout_serial_number);
        etFastPeopleCount = getViewById(R.id.et_fast_checkout_people_num);
        tvFastPeopleCount = getViewById(R.id.tv_fast_checkout_eat_number_title);
        keyboardCheckout = getViewById(R.id.keyboard_checkout);
        rvOrderInfoDetail = getViewById(R.id.rv_checkout_order_info_detail);
        rvTradeDetailData = getViewById(R.id.rv_trade_detail_data);
        etDiscount = getViewById(R.id.et_checkout_discount);
        etCoupon = getViewById(R.id.et_checkout_coupon);
        tvEndWithZero = getViewById(R.id.tv_end_with_zero);
        tvShouldPay = getViewById(R.id.tv_checkout_should_pay);
        etCashPay = getViewById(R.id.et_member_number);
        tvGoChange = getViewById(R.id.et_checkout_change);
        etUnion = getViewById(R.id.et_checkout_union);
        llDiscount = getViewById(R.id.ll_checkout_discount);
        tvDiscountTitle = getViewById(R.id.tv_discount_title);
        tvPercent = getViewById(R.id.tv_percent);
        llDiscountPrice = getViewById(R.id.ll_checkout_coupon);
        llFastPeopleCount = getViewById(R.id.ll_fast_checkout_people_count);
        llTradeDetalData = getViewById(R.id.ll_trade_detail_data);
        tvDiscountPriceTitle = getViewById(R.id.tv_discount_price_title);
        tvUnionPayTitle = getViewById(R.id.tv_union_pay_title);
        tvPayWithCashTitle = getViewById(R.id.tv_pay_with_cash_title);
        llPayWithCash = getViewById(R.id.ll_checkout_cash);
        rgChangeSubmit = getViewById(R.id.rg_checkout_change_submit);
        rgChangeSubmitAlipayWx = getViewById(R.id.rg_checkout_alipay_wx);
        btnRemoveZero = getViewById(R.id.btn_end_with_zero_action);
        llCheckoutDefault = getViewById(R.id.ll_checkout_default);
        llCheckoutThird = getViewById(R.id.ll_checkout_third);
        llCheckoutFree = getViewById(R.id.ll_checkout_free);
        llUnionPay = getViewById(R.id.ll_union_pay);
        tvPeopleCount = getViewById(R.id.tv_checkout_people_count);
        tvAllAmount = getViewById(R.id.tv_checkout_all_amount);
        tvPrivilege = getViewById(R.id.tv_checkout_privilege);
        tvGiveCount = getViewById(R.id.tv_checkout_give_count);
        rgFreeReason = getViewById(R.id.rg_checkout_free_reason);
        rgThirdPay = getViewById(R.id.rg_checkout_third_pay);
        btnChooseTable = getViewById(R.id.btn_check_out_choose_table);
        tvHavePaid = getViewById(R.id.tv_checkout_have_paid);
        tvShouldRefund = getViewById(R.id.tv_checkout_should_refund);
        btnPreCheckPrint = getViewById(R.id.btn_fast_checkout_pre_print_order);
        chbIsReceipt = getViewById(R.id.chb_is_receipt);
        rbAlipay = getViewById(R.id.rb_checkout_alipay);
        rbWxPay = getViewById(R.id.rb_checkout_wx);
        chbChangeCheckoutType = getViewById(R.id.chb_is_change_checkout_type);
        btnQueryMember = getViewById(R.id.btn_checkout_query_member);
        llThirdPayAmount = getViewById(R.id.ll_third_pay_amount);
        llThirdPayNumber = getViewById(R.id.ll_third_pay_number);
        tvThirdPayAmountTitle = getViewById(R.id.tv_third_pay_amount_title);
        tvThirdPayNumberTitle = getViewById(R.id.tv_third_pay_number_title);
        etThirdPayAmount = getViewById(R.id.et_third_pay_amount);
        etThirdPayNumber = getViewById(R.id.et_third_pay_number);
        tvServerAmount = getViewById(R.id.tv_checkout_service_amount);
        rbMemberPay = getViewById(R.id.rb_checkout_member);
        btnCredit = getViewById(R.id.rb_checkout_put);
        tvMemberDiscount = getViewById(R.id.tv_member_discount_detail);
        viewSpecial = getViewById(R.id.view_special);
        btnCardVerify = getViewById(R.id.btn_checkout_card_verify);
        tvCardCoupon = getViewById(R.id.tv_card_coupon);
        tvCardDiscount = getViewById(R.id.tv_card_discount);
        tvMemberPrivilege = getViewById(R.id.tv_member_privilege);
        btnReturnDetail = getViewById(R.id.btn_fast_checkout_return);
        // When printer choice is switched on, checkNeedSelectPrinterForCheckout opens this dialog.
        // Its confirm repeats the same dispatch by checkout type but with the chosen printer ip;
        // cancel re-runs the member offer check with no pay type.
        dialogSelectPrintDevice = new DialogSelectPrintDevice(getMainActivity(), R.style.DialogTheme, new DialogSelectPrintDevice.ClickConfirmListener() {
            @Override
            public void clickConfirm(VoidCheckoutData checkoutData, String checkoutType, String ip) {
                if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                    // Scan types open the checkout dialog for the outstanding amount, shouldAmount
                    // minus havePaid, and each scanned code goes to wxPay with the chosen ip.
                    getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), shouldAmount.subtract(havePaid).toString(), checkoutType, 0, code -> wxPay(code, checkoutType, ip));
                    if (getMainActivity().getDialogCheckout() != null) {
                        // When the scan dialog closes, member offers are evaluated again with no
                        // pay type, replacing the pay-type-specific discount chosen when the scan
                        // button was pressed.
                        getMainActivity().getDialogCheckout().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                checkMemberDiscount("");
                            }
                        });
                    }
                } else if (checkoutType.equals("member_wallet")) {
                    wxPay("", checkoutType, ip);
                } else if (checkoutType.equals("preCheckout")) {
                    preCheckout(ip);
                } else {
                    // Other types already carry a prepared VoidCheckoutData; the chosen ip travels
                    // inside it to goCheckout.
                    checkoutData.setIp(ip);
                    goCheckout(checkoutData);
                }
            }

            @Override
            public void cancel() {
                checkMemberDiscount("");
            }
        });
        // The getRestaurantWorker result is discarded; hideSoftInputMethod is static and keeps the
        // system keyboard off each amount field, since input comes from keyboardCheckout.
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etDiscount);
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etCoupon);
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etCashPay);
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etUnion);
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etFastPeopleCount);
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etThirdPayAmount);
        getMainApplication().getRestaurantWorker();
        RestaurantWorker.hideSoftInputMethod(getFrameActivity(), etThirdPayNumber);

        // Limits typed coupons: an integer part longer than five digits is replaced by 99999.00
        // and more than two decimals clears the field, so 123456.7 becomes 99999.00 and 12.345
        // becomes empty. The replacement text fires this watcher again but passes both checks, so
        // it stops there.
        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    String num = s.toString();
                    int i = num.indexOf(".");
                    if (i != -1) {
                        // Only digits before the point count here, so 99999.99 is accepted.
                        if (num.substring(0, i).length() > 5) {
                            getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("数值过大，已修正！");
                            getMainApplication().getCurrentActivity().showToast();
                            etCoupon.setText("99999.00");
                        }
                        // Three or more decimals clear the whole entry; 12.34 stays as typed.
                        if (num.substring(i + 1).length() > 2) {
                            getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("超过精确位数，请重新输入！");
                            getMainApplication().getCurrentActivity().showToast();
                            etCoupon.setText("");

                        }
                    } else if (num.length() > 5) {
                        getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("数值过大，已修正！");
                        getMainApplication().getCurrentActivity().showToast();
                        etCoupon.setText("99999.00");
                    }
                }
            }
        });
        // Same limits as the coupon watcher, applied to the cash field.
        etCashPay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    String num = s.toString();
                    int i = num.indexOf(".");
                    if (i != -1) {
                        if (num.substring(0, i).length() > 5) {
                            getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("数值过大，已修正！");
                            getMainApplication().getCurrentActivity().showToast();
                            etCashPay.setText("99999.00");
                        }
                        if (num.substring(i + 1).length() > 2) {
                            getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("超过精确位数，请重新输入！");
                            getMainApplication().getCurrentActivity().showToast();
                            etCashPay.setText("");
                        }
                    } else if (num.length() > 5) {
                        getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("数值过大，已修正！");
                        getMainApplication().getCurrentActivity().showToast();
                        etCashPay.setText("99999.00");
                    }
                }
            }
        });
        // Same limits again, for the union field.
        etUnion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    String num = s.toString();
                    int i = num.indexOf(".");
                    if (i != -1) {
                        if (num.substring(0, i).length() > 5) {
                            getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("数值过大，已修正！");
                            getMainApplication().getCurrentActivity().showToast();
                            etUnion.setText("99999.00");
                        }
                        if (num.substring(i + 1).length() > 2) {
                            getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("超过精确位数，请重新输入！");
                            getMainApplication().getCurrentActivity().showToast();
                            etUnion.setText("");
                        }
                    } else if (num.length() > 5) {
                        getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("数值过大，已修正！");
                        getMainApplication().getCurrentActivity().showToast();
                        etUnion.setText("99999.00");
                    }
                }
            }
        });
        // Messages posted to this fragment: 0 reloads everything; 1 refreshes settings, reason and
        // pay-model buttons, price rules and totals after shared data changes; CHANGE_ALL_AMOUNT
        // recomputes totals; CHECK_OUT_TIME_OUT asks staff to settle a scan payment whose result
        // never came; the card codes hand server replies to the card verify dialog.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        reset();
                        break;
                    case 1:
                        // Buttons and price rules are rebuilt before totals, so changeAllAmount
                        // sums the updated item prices.
                        initDataRepeat();
                        checkProductPrivilege();
                        // The table list in the table dialog is reloaded only while that dialog is
                        // on screen.
                        if (tableSelect.isShowing()) {
                            tableSelect.initData();
                        }
                        getMainApplication();
                        accuracyType = MainApplication.getSubbranchSettingData().getAccuracyType();
                        changeAllAmount();
                        break;
                    case CHANGE_ALL_AMOUNT:
                        changeAllAmount();
                        break;
                    case CHECK_OUT_TIME_OUT:
                        // The bundle carries the trade id, user name and module key of the payment
                        // whose result did not arrive.
                        final Bundle data = msg.getData();
                        final long tradeId = data.getLong("tradeId");
                        final String username = data.getString("username");
                        final String moduleKey = data.getString("moduleKey");
                        final WxPayResultData wxPayResultData = new WxPayResultData();
                        wxPayResultData.setTradeId(tradeId);
                        wxPayResultData.setUsername(username);
                        wxPayResultData.setModuleKey(moduleKey);
                        wxPayResultData.setErrMsg("操作成功");
                        // The waiting scan dialog is closed before asking; confirm reports the
                        // payment to wxScanCodePayCallback with errCode 0, cancel with errCode -1.
                        getMainActivity().closeCheckoutDialog();
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                "由于网络异常，没有接收到服务器返回的支付结果！\n请检查客户的支付凭证！\n如果成功扣款，则请按确认！否则，请按取消！",
                                new DialogConfirm.ClickConfirmListener() {
                                    @Override
                                    public void clickConfirm() {
                                        wxPayResultData.setErrCode(0L);
                                        getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                                    }

                                    @Override
                                    public void clickCancel() {
                                        wxPayResultData.setErrCode(-1L);
                                        getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                                    }
                                });
                        dialogConfirm.show();
                        // The trade's timer is taken out of the application's checkout timer map
                        // right after the question is shown.
                        Timer remove = getMainApplication().getCheckoutTimer().remove(tradeId);
                        break;
                    case INTI_CARD_INFO:
                        // The reply is JSON in the msg string. An errCode of empty or 0 hands the
                        // card info to an open verify dialog; any other code shows its message and
                        // gives the dialog null.
                        GetCardInfoDataCallback getCardInfoDataCallback = JSON.parseObject(msg.getData().getString("msg"), GetCardInfoDataCallback.class);
                        if (getCardInfoDataCallback != null) {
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
                    case VERIFY_CARD_INFO:
                        // Verification counts as success only on errCode 0; a failure just stops
                        // the dialog's loading state. The server message is shown as a toast
                        // either way.
                        BaseActionData baseActionData = JSON.parseObject(msg.getData().getString("msg"), BaseActionData.class);
                        if (baseActionData != null) {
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
                    default:
                        break;
                }
            }
        });
        // Online method 1 hides the fast-checkout title layout; other methods show it.
        if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
            llFastTitleLayout.setVisibility(View.GONE);
        } else {
            llFastTitleLayout.setVisibility(View.VISIBLE);
        }
        // Choosing a table during checkout rewrites table, floor, seats and people count on the
        // first order, then reapplies price rules (they can be limited by table) and recomputes
        // totals.
        tableSelect = new DialogTableSelect(CheckoutFragment.this, new DialogTableSelect.TableSelectListener() {
            @Override
            public void onListening(final SubbranchTableData tableData) {
                // Only the first order receives the new table.
                final OrderInfoData orderInfoData = orderInfoDatas.get(0);
                String startTime = "";
                // Stores using cash boxes pass the current duty start, others the current work
                // record start, to needToShareTable.
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == TRUE) {
                    startTime = getMainApplication().getCurWorkDutyTimeData().getStartTime();
                } else {
                    startTime = getMainApplication().getCurWorkRecordData().getStartTime();
                }
                boolean need = getMainApplication().getOrderInfoDAO().needToShareTable(startTime, tableData);
                // With the not-paid-table switch on and the table needing sharing, staff pick a
                // share slot. The dialog's position is zero-based, so position + 1 goes to
                // payEatShareTable. A null result clears the table and sets one person.
                if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_not_select_not_paid_table") && need) {
                    DialogPayEatTableAction dialogPayEatTableAction = new DialogPayEatTableAction(CheckoutFragment.this, R.style.DialogTheme);
                    dialogPayEatTableAction.setCurTableData(tableData);
                    dialogPayEatTableAction.setFreshTableListener(position -> {
                        SubbranchTableData subbranchTableData = getMainApplication().getRestaurantWorker().payEatShareTable(tableData, position + 1);
                        if (subbranchTableData != null) {
                            orderInfoData.setTableId(subbranchTableData.get_id());
                            orderInfoData.setTableName(subbranchTableData.getTableName());
                            orderInfoData.setTakeNumber(subbranchTableData.getTableCode());
                            orderInfoData.setHoldCount(subbranchTableData.getNum());
                            orderInfoData.setPeopleCount(subbranchTableData.getPeopleCount());
                            orderInfoData.setSubbranchFloorId(subbranchTableData.getFloorId());
                        } else {
                            orderInfoData.setTableId(0);
                            orderInfoData.setTableName("");
                            orderInfoData.setTakeNumber("");
                            orderInfoData.setHoldCount(0);
                            orderInfoData.setPeopleCount(1);
                            orderInfoData.setSubbranchFloorId(0);
                        }
                        tvPeopleCount.setText(String.format("%s位", String.valueOf(orderInfoData.getPeopleCount())));
                        checkOutOrderAdapter.notifyDataSetChanged();
                    });
                    dialogPayEatTableAction.show();
                } else {
                    // A null table clears the order's table data and falls back to one person.
                    if (tableData != null) {
                        orderInfoData.setTableId(tableData.get_id());
                        orderInfoData.setTableName(tableData.getTableName());
                        orderInfoData.setTakeNumber(tableData.getTableCode());
                        orderInfoData.setHoldCount(tableData.getNum());
                        orderInfoData.setPeopleCount(tableData.getPeopleCount());
                        orderInfoData.setSubbranchFloorId(tableData.getFloorId());
                    } else {
                        orderInfoData.setTableId(0);
                        orderInfoData.setTableName("");
                        orderInfoData.setTakeNumber("");
                        orderInfoData.setHoldCount(0);
                        orderInfoData.setPeopleCount(1);
                        orderInfoData.setSubbranchFloorId(0);
                    }
                    tvPeopleCount.setText(String.format("%s位", String.valueOf(orderInfoData.getPeopleCount())));
                    checkOutOrderAdapter.notifyDataSetChanged();
                }
                // Reapply table-dependent price rules, then recompute totals and the amount due.
                checkProductPrivilege();
                changeAllAmount();

                // When a presentation listener exists it gets the table, items and amounts, with
                // the outstanding amount clamped at zero for display.
                if (OrderPresentationControl.getInstance().existListener()) {
                    VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
                    BigDecimal shouldAmount_ = shouldAmount.subtract(havePaid);
                    if (shouldAmount_.compareTo(BigDecimal.ZERO) < 0) {
                        shouldAmount_ = BigDecimal.ZERO;
                    }
                    voidCheckoutData.setShouldAmount(shouldAmount_);
                    voidCheckoutData.setCouponPrivilege(privilege);
                    voidCheckoutData.setChangeAmount(changeAmount);
                    voidCheckoutData.setAllPayAmount(allPayAmount);

                    SubbranchTableData subbranchTableData = new SubbranchTableData();
                    subbranchTableData.setPeopleCount(orderInfoData.getPeopleCount());
                    subbranchTableData.setTableName(orderInfoData.getTableName());
                    OrderPresentationControl.getInstance().refresh(subbranchTableData, orderInfoData.getOrderDetailDatas(), null, voidCheckoutData);
                }
            }
        }, false);
        // Scan buttons first apply member offers limited to this pay type, which clears typed
        // amounts when an offer restricts pay types. Then checkout permission, minimum discount
        // and maximum coupon are checked; on any failure an authorization dialog can approve and
        // continue the same way.
        rbWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMemberDiscount("wx");
                // The checks short-circuit: when checkout permission fails, discount and coupon
                // are not examined, and checkCoupon does not refresh couponPrivilege.
                if (!checkCheckout() || !checkDiscount(etDiscount.getText().toString().trim()) || !checkCoupon(etCoupon.getText().toString().trim())) {
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                            staffAccountData -> checkNeedSelectPrinterForCheckout(null, "wx"));
                    dialogPermissionCheck.show(etDiscount.getText().toString().trim(), etCoupon.getText().toString().trim());
                } else {
                    checkNeedSelectPrinterForCheckout(null, "wx");
                }
            }
        });
        // Same flow as the wx button, for alipay.
        rbAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMemberDiscount("alipay");
                if (!checkCheckout() || !checkDiscount(etDiscount.getText().toString().trim()) || !checkCoupon(etCoupon.getText().toString().trim())) {
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                            staffAccountData -> checkNeedSelectPrinterForCheckout(null, "alipay"));
                    dialogPermissionCheck.show(etDiscount.getText().toString().trim(), etCoupon.getText().toString().trim());
                } else {
                    checkNeedSelectPrinterForCheckout(null, "alipay");
                }
            }
        });
        // The adapter starts with an empty list; initData gives it the orders.
        checkOutOrderAdapter = new CheckOutOrderAdapter(getMainActivity(), new ArrayList<OrderInfoData>());
        rvOrderInfoDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvOrderInfoDetail.setAdapter(checkOutOrderAdapter);
    }

    /**
     * Reloads the screen from the application's current orders: resets all money state, decides
     * whether an earlier trade counts as paid, restores saved discount, coupon and rounding text,
     * and recomputes the amount due. Does nothing while hidden; without a usable first order it
     * shows an error toast and goes back.
     */
    @Override
    protected void initData() {
        if (!isHidden()) {
            getMainApplication();
            // When the built-in alipay button is visible, the spacer's weight drops from 2 to 1 to
            // make room for it.
            if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == TRUE) {
                rbAlipay.setVisibility(View.VISIBLE);
                viewSpecial.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            } else {
                rbAlipay.setVisibility(View.GONE);
                viewSpecial.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
            }
            // All money fields return to their start values; the three discounts return to 100,
            // meaning none.
            allAmount = BIG_DECIMAL_ZERO;
            allAmountCanDiscount = BIG_DECIMAL_ZERO;
            privilege = BIG_DECIMAL_ZERO;
            privilegeRefound = BIG_DECIMAL_ZERO;
            curDiscount = getBigDecimal("100");
            cardDiscount = getBigDecimal("100");
            memberDiscount = getBigDecimal("100");
            discountPrivilege = BIG_DECIMAL_ZERO;
            couponPrivilege = BIG_DECIMAL_ZERO;
            cardCouponPrivilege = BIG_DECIMAL_ZERO;
            maLingPrivilege = BIG_DECIMAL_ZERO;

            shouldAmount = BIG_DECIMAL_ZERO;
            thirdPayAmount = BIG_DECIMAL_ZERO;
            serviceAmount = BIG_DECIMAL_ZERO;
            cashAmount = BIG_DECIMAL_ZERO;
            unionPayAmount = BIG_DECIMAL_ZERO;
            havePaid = BIG_DECIMAL_ZERO;
            changeAmount = BIG_DECIMAL_ZERO;
            allPayAmount = BIG_DECIMAL_ZERO;
            shouldRefund = BIG_DECIMAL_ZERO;
            curMemberInfoData = null;

            // The snapshot map is emptied before orders are reloaded, so checkProductPrivilege
            // does not copy old clones onto the new details.
            orderInfoDatas.clear();
            longArrayListHashMap.clear();
            orderInfoDatas.addAll(getMainApplication().getOrderInfoDatas());
            if (orderInfoDatas != null && orderInfoDatas.size() > 0 && orderInfoDatas.get(0) != null) {
                // Card coupons and discounts stored on the first order are folded into
                // cardDiscount and cardCouponPrivilege, which were just reset.
                loadOrderCardInfo(orderInfoDatas.get(0));
                checkProductPrivilege();
                if (orderInfoDatas.size() > 0) {
                    // Self-take orders hide the re-checkout box.
                    if (orderInfoDatas.get(0).getModuleKey().equals("selfTake")) {
                        orderType = "selfTake";
                        chbChangeCheckoutType.setVisibility(View.GONE);
                    } else {
                        orderType = "eatIn";
                        chbChangeCheckoutType.setVisibility(View.VISIBLE);
                    }
                    orderTradeDataOld = orderInfoDatas.get(0).getOrderTradeData();
                    // If the order points at a trade not yet attached, the trade and its detail
                    // lines are loaded from the database.
                    if (orderInfoDatas.get(0).getTradeId() != 0 && orderTradeDataOld == null) {
                        orderTradeDataOld = getMainApplication().getOrderTradeDAO().findDataById(orderInfoDatas.get(0).getTradeId());
                        if (orderTradeDataOld != null) {
                            ArrayList<OrderTradeDetailData> orderTradeDetailDatas = getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(orderTradeDataOld.get_id());
                            orderTradeDataOld.setOrderTradeDetailDatas(orderTradeDetailDatas);
                        }
                    }
                }
                // An earlier trade without re-checkout lists its payment lines and hides the
                // pay-type buttons and member query; its income becomes havePaid, so changePrice
                // ends with zero due or a refund. Ticking re-checkout reruns initData into the
                // else branch, where nothing counts as paid.
                if (orderTradeDataOld != null && !chbChangeCheckoutType.isChecked()) {
                    rgChangeSubmitAlipayWx.setVisibility(View.GONE);
                    rgChangeSubmit.setVisibility(View.GONE);
                    btnQueryMember.setVisibility(View.GONE);
                    llTradeDetalData.setVisibility(View.VISIBLE);
                    havePaid = getBigDecimal(orderTradeDataOld.getIncomeAmount());
                    // The trade adapter is created the first time an earlier trade is shown.
                    if (checkOutTradeDataAdapter == null) {
                        checkOutTradeDataAdapter = new CheckOutTradeDataAdapter(getMainActivity(), new ArrayList<OrderTradeDetailData>());
                        rvTradeDetailData.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
                        rvTradeDetailData.setAdapter(checkOutTradeDataAdapter);
                    }
                    if (orderTradeDataOld.getOrderTradeDetailDatas() != null) {
                        checkOutTradeDataAdapter.setDataList(orderTradeDataOld.getOrderTradeDetailDatas());
                    } else {
                        checkOutTradeDataAdapter.setDataList(new ArrayList<OrderTradeDetailData>());
                    }
                } else {
                    rgChangeSubmit.setVisibility(View.VISIBLE);
                    rgChangeSubmitAlipayWx.setVisibility(View.VISIBLE);
                    btnQueryMember.setVisibility(View.VISIBLE);
                    llTradeDetalData.setVisibility(View.GONE);
                    havePaid = BIG_DECIMAL_ZERO;
                }
                tvHavePaid.setText(bigDecimal2String_2(havePaid));
                int peopleCount = 0;
                int giveCount = 0;
                // Totals and counts are summed over all orders; people counts add up, e.g. orders
                // of 3 and 4 people show 7.
                for (OrderInfoData orderInfoData : orderInfoDatas) {
                    allAmount = allAmount.add(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
                    allAmountCanDiscount = allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
                    peopleCount += orderInfoData.getPeopleCount();
                    giveCount += OrderInfoData.getAllGiveCount(orderInfoData.getOrderDetailDatas());
                }
                tvPeopleCount.setText(String.format("%s位", String.valueOf(peopleCount)));
                tvGiveCount.setText(String.format("%s份", String.valueOf(giveCount)));
                tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), "0.00"));
                getMainApplication();
                // Fast mode (online method 2) shows the first order's daily serial number.
                if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 2) {
                    if (orderInfoDatas.size() > 0) {
                        tvFastSerialNumber.setText(orderInfoDatas.get(0).getDailySerialNumber());
                    }
                }
                checkOutOrderAdapter.setDataList(orderInfoDatas);
                tvCheckoutTime.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm"));
                tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), bigDecimal2String_2(allAmount)));
                // Discount, coupon and rounding text saved on the first order by preCheckout are
                // restored into the inputs.
                tvEndWithZero.setText(orderInfoDatas.get(0).getCheckoutZeroAmount());
                etDiscount.setText(orderInfoDatas.get(0).getCheckoutDiscount());
                etCoupon.setText(orderInfoDatas.get(0).getCheckoutCoupon());
                etCashPay.setText("");
                etUnion.setText("");
                etThirdPayAmount.setText("");
                etThirdPayNumber.setText("");
                // The cash field takes focus, so keyboard input starts there.
                etCashPay.requestFocus();
                etFastPeopleCount.setText(String.valueOf(peopleCount));
                // Settings have to be loaded before changePrice, which switches on accuracyType
                // and serviceChargeSetting.
                initDataRepeat();
                // Privilege parts are rebuilt from the restored inputs; aboutMember must set
                // memberDiscount before aboutDiscount multiplies it in.
                maLingPrivilege = getBigDecimal(tvEndWithZero.getText().toString().trim());
                couponPrivilege = getBigDecimal(etCoupon.getText().toString().trim());
                aboutCoupon();
                if (etDiscount.getText().toString().trim().isEmpty()) {
                    curDiscount = getBigDecimal("100");
                } else {
                    curDiscount = getBigDecimal(etDiscount.getText().toString().trim());
                }
                aboutMember();
                aboutDiscount();
                changePrice();
                // Clicking the first submit option selects the default mode and installs its enter
                // action.
                if (rgChangeSubmit.getChildAt(0) != null) {
                    rgChangeSubmit.getChildAt(0).performClick();
                }
            } else {
                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_check_out_data_is_error));
                getMainActivity().showToast();
                onBackPressed();
            }
        }
    }

    /**
     * Applies the store's product price rules to order details. It first puts back the prices of
     * details changed by the previous run, then lets each rule that passes its table, member level
     * and weekday-time filters rewrite matching details, saving a clone of each one first. Rules
     * run in list order, so a later matching rule overwrites what an earlier one set on the same
     * detail.
     */
    public void checkProductPrivilege() {
        // Restore phase: copy the four price fields back from the saved clone with the same id,
        // then drop all clones.
        if (orderInfoDatas != null && orderInfoDatas.size() > 0) {
            for (OrderInfoData orderInfoData : orderInfoDatas) {
                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                    for (OrderDetailData orderDetailData_ : longArrayListHashMap.values()) {
                        if (orderDetailData.get_id() == orderDetailData_.get_id()) {
                            orderDetailData.setBaseCoupon(orderDetailData_.getBaseCoupon());
                            orderDetailData.setBaseDiscount(orderDetailData_.getBaseDiscount());
                            orderDetailData.setTruePrice(orderDetailData_.getTruePrice());
                            orderDetailData.setTrueAmount(orderDetailData_.getTrueAmount());
                        }
                    }
                }
            }
            longArrayListHashMap.clear();
        }

        ArrayList<ProductPriceData> productPriceDatas = getMainApplication().getProductPriceDatas();
        // Rules with a table list apply only when the first order's table is in it.
        if (productPriceDatas.size() > 0) {
            for (ProductPriceData productPriceData : productPriceDatas) {
                List<Long> tableId = productPriceData.getTableId();
                List<Long> memberLevelId = productPriceData.getMemberLevelId();
                List<LimitUseTime> limitUseTimes = productPriceData.getLimitUseTime();
                List<Long> productId = productPriceData.getProductId();
                if (tableId != null && tableId.size() > 0) {
                    boolean tablePass = false;
                    long curTableId = orderInfoDatas.get(0).getTableId();
                    for (Long aLong : tableId) {
                        if (curTableId == aLong) {
                            tablePass = true;
                        }
                    }
                    if (!tablePass) {
                        continue;
                    }
                }
                // Rules with member levels need a selected member whose level is listed; without a
                // member they are skipped.
                if (memberLevelId != null && memberLevelId.size() > 0) {
                    if (curMemberInfoData != null) {
                        boolean memberPass = false;
                        long curMemberLevelId = curMemberInfoData.getMemberLevelId();
                        for (Long aLong : memberLevelId) {
                            if (curMemberLevelId == aLong) {
                                memberPass = true;
                            }
                        }
                        if (!memberPass) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                // A rule's time windows pass when one lists today and the current time lies
                // between its start and end, compared as numbers. Calendar counts Sunday as 1, so
                // day - 1 gives 0 for Sunday and 1 for Monday.
                if (limitUseTimes != null && limitUseTimes.size() > 0) {
                    boolean passTime = false;
                    for (LimitUseTime timeLimit : limitUseTimes) {
                        Calendar rightNow = Calendar.getInstance();
                        int day = rightNow.get(Calendar.DAY_OF_WEEK);
                        int minute = rightNow.get(Calendar.MINUTE);
                        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
                        day = day - 1;
                        // Hour is not padded and minute is, so 0:07 gives 7 and 13:30 gives 1330;
                        // a window of 800 to 1400 accepts 905.
                        BigDecimal time = getBigDecimal(String.valueOf(hour) + String.format("%02d", minute));
                        ArrayList<Integer> date = timeLimit.getDate();
                        for (Integer integer : date) {
                            if (integer == day) {
                                if (time.compareTo(getBigDecimal(String.valueOf(timeLimit.getStartTime()))) >= 0
                                        && time.compareTo(getBigDecimal(String.valueOf(timeLimit.getEndTime()))) <= 0) {
                                    passTime = true;
                                }
                            }
                        }
                    }
                    if (!passTime) {
                        continue;
                    }
                }
                if (orderInfoDatas != null && orderInfoDatas.size() > 0) {
                    for (OrderInfoData orderInfoData : orderInfoDatas) {
                        for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                            // Details of product type 3 are never touched by price rules; other
                            // details need a nonzero product id found in the rule's product list.
                            if (orderDetailData.getProductType() != 3) {
                                if (!String.valueOf(orderDetailData.getProductId()).isEmpty() && orderDetailData.getProductId() != 0 &&
                                        productId != null && productId.contains(Long.valueOf(orderDetailData.getProductId()))) {
                                    try {
                                        // The clone is stored before the change so the next call
                                        // can undo it.
                                        longArrayListHashMap.put(orderDetailData.get_id(), (OrderDetailData) orderDetailData.clone());
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    // Type 1 fixes the price: baseCoupon = basePrice - price with
                                    // baseDiscount 1.00, so base 38 and price 30 give 8.00. Type 2
                                    // stores the rule coupon negated, 5 giving -5.00. Type 3 sets
                                    // baseDiscount from the rule. Any other type changes nothing,
                                    // though the true price is still refreshed.
                                    switch (productPriceData.getPriceType()) {
                                        case 1:
                                            BigDecimal price = productPriceData.getPrice();
                                            orderDetailData.setBaseCoupon(bigDecimal2String_2(getBigDecimal(orderDetailData.getBasePrice()).subtract(price)));
                                            orderDetailData.setBaseDiscount("1.00");
                                            break;
                                        case 2:
                                            orderDetailData.setBaseCoupon(bigDecimal2String_2(BigDecimal.ZERO.subtract(productPriceData.getCoupon())));
                                            break;
                                        case 3:
                                            orderDetailData.setBaseDiscount(bigDecimal2String_2(productPriceData.getDiscount()));
                                            break;
                                    }
                                    // truePrice is the unit amount with privileges; trueAmount
                                    // multiplies it by the count.
                                    orderDetailData.setTruePrice(bigDecimal2String_2(orderDetailData.getAmountWithPrivilege()));
                                    orderDetailData.setTrueAmount(bigDecimal2String_2(orderDetailData.getAmountWithPrivilege().multiply(getBigDecimal(String.valueOf(orderDetailData.getCount())))));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes from the items: totals, member offer, discount, coupon, payment caps and finally
     * the amount due. The rounding-off amount is dropped, so remove-zero has to be pressed again
     * after any total change. aboutThirdPay and aboutUnion compare against the shouldAmount left
     * by the previous changePrice.
     */
    private void changeAllAmount() {
        allAmount = BIG_DECIMAL_ZERO;
        allAmountCanDiscount = BIG_DECIMAL_ZERO;
        maLingPrivilege = BIG_DECIMAL_ZERO;
        privilegeRefound = BIG_DECIMAL_ZERO;
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            allAmount = allAmount.add(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
            allAmountCanDiscount = allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
        }
        aboutMember();
        aboutDiscount();
        aboutCoupon();
        aboutThirdPay();
        aboutUnion();
        changePrice();
    }

    /**
     * All three discounts combine into one factor, each divided by 100 to two decimals: 90, 100
     * and 95 give 0.90 x 1.00 x 0.95 = 0.855, applied to allAmountCanDiscount by OrderInfoData.
     * When discount, coupon and card coupon together exceed allAmount, the union and third-party
     * entries are cleared.
     */
    private void aboutDiscount() {
        discountPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount, curDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                .multiply(cardDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(memberDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))));
        // privilege includes maLing, but the over-allAmount test below leaves it out.
        privilege = discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
        if ((discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)).compareTo(allAmount) > 0) {
            unionPayAmount = BIG_DECIMAL_ZERO;
            etUnion.setText("");
            thirdPayAmount = BIG_DECIMAL_ZERO;
            etThirdPayAmount.setText("");
            etThirdPayNumber.setText("");
        }
        allPayAmount = cashAmount.add(havePaid).add(thirdPayAmount).add(unionPayAmount);
    }

    /**
     * Rebuilds privilege after the typed coupon changes, reusing the discount part as last
     * computed, with the same clearing of union and third-party entries when privileges exceed
     * allAmount.
     */
    private void aboutCoupon() {
        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
        if ((discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)).compareTo(allAmount) > 0) {
            unionPayAmount = BIG_DECIMAL_ZERO;
            etUnion.setText("");
            thirdPayAmount = BIG_DECIMAL_ZERO;
            etThirdPayAmount.setText("");
            etThirdPayNumber.setText("");
        }
        allPayAmount = cashAmount.add(havePaid).add(thirdPayAmount).add(unionPayAmount);
    }

    /**
     * Clears union and third-party entries and recomputes allPayAmount from cash and the earlier
     * paid amount.
     */
    public void resetAllPayAmount() {
        unionPayAmount = BIG_DECIMAL_ZERO;
        etUnion.setText("");
        thirdPayAmount = BIG_DECIMAL_ZERO;
        etThirdPayAmount.setText("");
        etThirdPayNumber.setText("");
        allPayAmount = cashAmount.add(havePaid).add(thirdPayAmount).add(unionPayAmount);
    }

    /**
     * Caps a typed union amount at the outstanding due, shouldAmount - havePaid: with 80 due, 100
     * typed becomes 80 and cash and third-party are cleared. A pending refund forces union to
     * 0.00. An empty field skips both.
     */
    private void aboutUnion() {
        if (!etUnion.getText().toString().trim().isEmpty()) {
            if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) == 0) {
                if (unionPayAmount.compareTo(shouldAmount.subtract(havePaid)) > 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("所输入金额大于应收金额，已修正！");
                    getMainActivity().showToast();
                    unionPayAmount = shouldAmount.subtract(havePaid);
                    etUnion.setText(bigDecimal2String_2(unionPayAmount));
                    etCashPay.setText("");
                    etThirdPayAmount.setText("");
                    etThirdPayNumber.setText("");
                    cashAmount = BIG_DECIMAL_ZERO;
                    thirdPayAmount = BIG_DECIMAL_ZERO;
                }
            } else {
                unionPayAmount = BIG_DECIMAL_ZERO;
                etUnion.setText(bigDecimal2String_2(unionPayAmount));
            }
        }
        allPayAmount = cashAmount.add(havePaid).add(thirdPayAmount).add(unionPayAmount);
    }

    /**
     * Same cap for the third-party amount, clearing cash and union when it is exceeded; a pending
     * refund forces it to zero and clears the reference number. Unlike aboutUnion this runs even
     * for an empty field, where the amount is already zero.
     */
    private void aboutThirdPay() {
        if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) == 0) {
            if (thirdPayAmount.compareTo(shouldAmount.subtract(havePaid)) > 0) {
                getMainActivity().getFrameToastData().reset().setMessage("所输入金额大于应收金额，已修正！");
                getMainActivity().showToast();
                thirdPayAmount = shouldAmount.subtract(havePaid);
                etThirdPayAmount.setText(bigDecimal2String_2(thirdPayAmount));
                etCashPay.setText("");
                etUnion.setText("");
                cashAmount = BIG_DECIMAL_ZERO;
                unionPayAmount = BIG_DECIMAL_ZERO;
            }
        } else {
            thirdPayAmount = BIG_DECIMAL_ZERO;
            etThirdPayAmount.setText(bigDecimal2String_2(thirdPayAmount));
            etThirdPayNumber.setText("");
        }
        allPayAmount = cashAmount.add(havePaid).add(thirdPayAmount).add(unionPayAmount);
    }

    /**
     * The staff minimum discount is a fraction scaled to percent: 0.8 gives 80, so an input of 85
     * or an empty field passes and 75 fails with a toast.
     */
    public boolean checkDiscount(String startDiscount) {
        boolean isPass4Discount;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        BigDecimal minDiscount_ = getBigDecimal(currentStaffAccount.getOrderMinDiscount()).multiply(getBigDecimal("100"));
        if (startDiscount.isEmpty() || getBigDecimal(startDiscount).compareTo(minDiscount_) >= 0) {
            isPass4Discount = true;
        } else {
            isPass4Discount = false;
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources().getString(R.string.tips_input_error_order_discount_), bigDecimal2String_0(minDiscount_)));
            getFrameActivity().showToast();
        }
        return isPass4Discount;
    }

    /**
     * Besides checking, this overwrites couponPrivilege with the parsed input. It passes when the
     * coupon is at most the staff maximum, so with a maximum of 50 the value 50 passes and 50.01
     * fails.
     */
    public boolean checkCoupon(String startCoupon) {
        boolean pass;
        couponPrivilege = getBigDecimal(startCoupon);
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        BigDecimal maxCoupon_ = getBigDecimal(currentStaffAccount.getOrderMaxCoupon());
        if (couponPrivilege.compareTo(maxCoupon_) > 0) {
            pass = false;
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources().getString(R.string.tips_input_error_order_coupon), maxCoupon_));
            getFrameActivity().showToast();
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * True when the current staff holds eat_checkout; otherwise shows a toast and returns false.
     */
    public boolean checkCheckout() {
        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
            return true;
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
            getFrameActivity().showToast();
            return false;
        }
    }

    /**
     * Same check for the eat_credit_pay permission.
     */
    public boolean checkCreditCheckout() {
        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_credit_pay")) {
            return true;
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_credit_order));
            getFrameActivity().showToast();
            return false;
        }
    }

    /**
     * Wires the listeners: focus and click handlers, the re-checkout box, the keyboard actions and
     * the settlement mode group.
     */
    @Override
    protected void initControls() {
        btnCheckoutBack.setOnClickListener(this);
        etDiscount.setOnFocusChangeListener(this);
        etCoupon.setOnFocusChangeListener(this);
        etThirdPayAmount.setOnFocusChangeListener(this);
        etThirdPayNumber.setOnFocusChangeListener(this);
        etFastPeopleCount.setOnFocusChangeListener(this);
        etCashPay.setOnFocusChangeListener(this);
        etUnion.setOnFocusChangeListener(this);
        llDiscount.setOnClickListener(this);
        llDiscountPrice.setOnClickListener(this);
        llFastPeopleCount.setOnClickListener(this);
        llUnionPay.setOnClickListener(this);
        llPayWithCash.setOnClickListener(this);
        llThirdPayAmount.setOnClickListener(this);
        llThirdPayNumber.setOnClickListener(this);
        btnRemoveZero.setOnClickListener(this);
        btnChooseTable.setOnClickListener(this);
        btnPreCheckPrint.setOnClickListener(this);
        rbMemberPay.setOnClickListener(this);
        btnCredit.setOnClickListener(this);
        btnQueryMember.setOnClickListener(this);
        btnCardVerify.setOnClickListener(this);
        btnReturnDetail.setOnClickListener(this);
        // Ticking re-checkout warns that collected money must go back to the customer; the text
        // differs by the refund-to-origin setting. Either way initData reruns and switches between
        // showing the earlier trade and a fresh payment.
        chbChangeCheckoutType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean button_isChecked) {
                if (button_isChecked) {
                    if (getMainApplication().getSubbranchSettingData().getIsRefundOrigin() == TRUE) {
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                "已勾选重新结账，请把已收款的现金退回给客户！\n提交结账时，在线支付，如微信支付、支付宝支付和会员支付等支付金额会自动退款！",
                                null);
                        dialogConfirm.show(2);
                    } else {
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                "已勾选重新结账，请把已收款的金额以现金方式退回给客户！",
                                null);
                        dialogConfirm.show(2);
                    }
                }
                initData();
            }
        });
        // Keyboard entries take two decimals.
        keyboardCheckout.setDecimalDigits(2);
        keyboardCheckout.setEnterInterval(4000);
        // The additional key fills the focused payment field with what remains: shouldAmount minus
        // the other payments and havePaid, so 120 due with 50 union fills 70 cash. It is ignored
        // while a refund is pending. When the member has offers, the offer check can change
        // shouldAmount, so the fill is repeated with the new due.
        keyboardCheckout.setAdditionalListener(editText -> {
            if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) >= 0) {
                if (editText == etCashPay) {
                    cashAmount = shouldAmount.subtract(unionPayAmount).subtract(havePaid).subtract(thirdPayAmount);
                    etCashPay.setText(bigDecimal2String_2(cashAmount));
                    if (checkMemberDiscount("")) {
                        cashAmount = shouldAmount.subtract(unionPayAmount).subtract(havePaid).subtract(thirdPayAmount);
                        etCashPay.setText(bigDecimal2String_2(cashAmount));
                    }
                } else if (editText == etUnion) {
                    unionPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(thirdPayAmount);
                    etUnion.setText(bigDecimal2String_2(unionPayAmount));
                    if (checkMemberDiscount("")) {
                        unionPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(thirdPayAmount);
                        etUnion.setText(bigDecimal2String_2(unionPayAmount));
                    }
                } else if (editText == etThirdPayAmount) {
                    thirdPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(unionPayAmount);
                    etThirdPayAmount.setText(bigDecimal2String_2(thirdPayAmount));
                    if (checkMemberDiscount("")) {
                        thirdPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(unionPayAmount);
                        etThirdPayAmount.setText(bigDecimal2String_2(thirdPayAmount));
                    }
                }
                allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);
                changePrice();
            }
        });
        // Runs after keyboard input into the target field; each branch reads its field and the
        // call ends in changePrice.
        keyboardCheckout.setKeyboardListener(new FrameKeyboardListener() {
            @Override
            public void listening(EditText editText) {
                if (editText == etDiscount) {
                    // A new discount drops the rounding-off amount, which was based on the old
                    // due.
                    maLingPrivilege = BIG_DECIMAL_ZERO;
                    if (editText.getText().toString().trim().isEmpty()) {
                        curDiscount = getBigDecimal("100");
                    } else {
                        curDiscount = getBigDecimal(editText.getText().toString().trim());
                        // The discount must lie in (0, 100]; 0 or anything above 100 clears the
                        // field and falls back to 100 with a toast.
                        if (curDiscount.compareTo(getBigDecimal("100")) > 0) {
                            curDiscount = getBigDecimal("100");
                            editText.setText("");
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_input_error_with_discount));
                            getFrameActivity().showToast();
                        } else if (curDiscount.compareTo(BIG_DECIMAL_ZERO) == 0) {
                            editText.setText("");
                            curDiscount = getBigDecimal("100");
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_input_error_with_discount));
                            getFrameActivity().showToast();
                        }
                    }
                    aboutDiscount();
                } else if (editText == etCoupon) {
                    // A new coupon drops the rounding-off amount too.
                    maLingPrivilege = BIG_DECIMAL_ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        couponPrivilege = getBigDecimal(editText.getText().toString().trim());
                    } else {
                        couponPrivilege = BIG_DECIMAL_ZERO;
                    }
                    aboutCoupon();
                } else if (editText == etCashPay) {
                    if (!editText.getText().toString().trim().isEmpty()) {
                        cashAmount = getBigDecimal(editText.getText().toString().trim());
                    } else {
                        cashAmount = BIG_DECIMAL_ZERO;
                    }
                    // Cash can change which member offer applies, since offers may be limited to
                    // cash.
                    checkMemberDiscount("");
                    allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);
                } else if (editText == etUnion) {
                    if (!editText.getText().toString().trim().isEmpty()) {
                        unionPayAmount = getBigDecimal(editText.getText().toString().trim());
                    } else {
                        unionPayAmount = BIG_DECIMAL_ZERO;
                    }
                    checkMemberDiscount("");
                    aboutUnion();
                } else if (editText == etFastPeopleCount) {
                    // People count must be whole; it is stored on the first order only.
                    if (editText.getText().toString().trim().contains(".")) {
                        getFrameActivity().getFrameToastData().reset().setMessage("请输入整数！");
                        getFrameActivity().showToast();
                        editText.setText("");
                    } else if (!editText.getText().toString().trim().equals("")) {
                        if (orderInfoDatas.size() > 0) {
                            orderInfoDatas.get(0).setPeopleCount(Integer.valueOf(editText.getText().toString().trim()));
                        }
                    }
                } else if (editText == etThirdPayAmount) {
                    if (!editText.getText().toString().trim().isEmpty()) {
                        thirdPayAmount = getBigDecimal(editText.getText().toString().trim());
                    } else {
                        thirdPayAmount = BIG_DECIMAL_ZERO;
                    }
                    checkMemberDiscount("");
                    aboutThirdPay();
                }
                changePrice();
            }
        });
        // Default enter submits only when payments including havePaid reach the due: 88 due with
        // 100 cash passes and leaves 12 change.
        frameKeyboardListener_submit = new FrameKeyboardListener() {
            @Override
            public void listening(EditText editText) {
                if (allPayAmount.compareTo(shouldAmount) >= 0) {
                    checkoutPermission();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_submit_error_with_not_enough_payment));
                    getFrameActivity().showToast();
                }
            }
        };
        // Free settlement needs a reason taken from the checked rgFreeReason button's tag. The
        // whole allAmount becomes coupon privilege, the due is zero, and one free trade line of
        // allAmount is recorded with coupon type 2. The money fields are zeroed here, before the
        // permission check.
        frameKeyboardListener_free = new FrameKeyboardListener() {
            @Override
            public void listening(EditText editText) {
                final View view = rgFreeReason.findViewById(rgFreeReason.getCheckedRadioButtonId());
                final DictReasonData dictReasonData = view == null ? null : (DictReasonData) view.getTag();
                if (dictReasonData != null) {
                    changeAmount = BIG_DECIMAL_ZERO;
                    allPayAmount = BIG_DECIMAL_ZERO;
                    cashAmount = BIG_DECIMAL_ZERO;
                    unionPayAmount = BIG_DECIMAL_ZERO;
                    thirdPayAmount = BIG_DECIMAL_ZERO;
                    discountPrivilege = BIG_DECIMAL_ZERO;
                    maLingPrivilege = BIG_DECIMAL_ZERO;
                    privilegeRefound = BIG_DECIMAL_ZERO;
                    curDiscount = getBigDecimal("100");
                    couponPrivilege = allAmount;
                    privilege = discountPrivilege.add(couponPrivilege).add(maLingPrivilege);
                    serviceAmount = BIG_DECIMAL_ZERO;
                    roundAmount = BIG_DECIMAL_ZERO;

                    ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                    OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                    orderTradeDetailData.setPayType("free");
                    orderTradeDetailData.setAmount(bigDecimal2String_2(allAmount));
                    orderTradeDetailDatas.add(orderTradeDetailData);
                    // The service amount, zero at this point, is written to the first order before
                    // submission.
                    orderInfoDatas.get(0).setServerAmount(bigDecimal2String_2(serviceAmount));

                    final VoidCheckoutData checkoutData = new VoidCheckoutData();
                    // The VoidCheckoutData gets its own list object holding the same orders.
                    ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                    tempOrderInfoDatas.addAll(orderInfoDatas);
                    checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                    checkoutData.setCouponType(2);
                    checkoutData.setCurDiscount(curDiscount);
                    checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                    checkoutData.setAllAmount(allAmount);
                    checkoutData.setDiscountPrivilege(discountPrivilege);
                    checkoutData.setCouponPrivilege(couponPrivilege);
                    checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
                    checkoutData.setShouldAmount(BigDecimal.ZERO);
                    checkoutData.setAllPayAmount(allPayAmount);
                    checkoutData.setChangeAmount(changeAmount);
                    checkoutData.setDictReasonData(dictReasonData);
                    if (chbIsReceipt.isChecked()) {
                        checkoutData.setIsReceipt(TRUE);
                    } else {
                        checkoutData.setIsReceipt(FALSE);
                    }
                    checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());

                    if (curMemberInfoData != null) {
                        checkoutData.setMemberId(curMemberInfoData.get_id());
                    }
                    checkoutData.setPaidAmount(havePaid);
                    // With re-checkout ticked, the earlier trade id is sent for deletion.
                    if (chbChangeCheckoutType.isChecked()) {
                        checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
                    }
                    // Without eat_order_free, another account can authorize through the permission
                    // dialog.
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_free")) {
                        checkNeedSelectPrinterForCheckout(checkoutData, "");
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                        getFrameActivity().showToast();
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_free",
                                staffAccountData -> checkNeedSelectPrinterForCheckout(checkoutData, ""));
                        dialogPermissionCheck.show();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_error_with_free));
                    getMainActivity().showToast();
                }
            }
        };

        // Third-party enter needs a checked pay model (the radio's tag) and enough payment, then
        // follows the usual permission path.
        frameKeyboardListener_third = new FrameKeyboardListener() {
            @Override
            public void listening(EditText editText) {
                final View view = rgThirdPay.findViewById(rgThirdPay.getCheckedRadioButtonId());
                curPayModelData = view == null ? null : (PayModelData) view.getTag();
                if (curPayModelData != null) {
                    if (allPayAmount.compareTo(shouldAmount) >= 0) {
                        checkoutPermission();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_submit_error_with_not_enough_payment));
                        getFrameActivity().showToast();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_error_with_third));
                    getMainActivity().showToast();
                }
            }
        };
        // Switching mode hides all three panels, then shows the chosen one and installs its enter
        // action on the keyboard.
        rgChangeSubmit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hideAllButtonActionUI();
                switch (checkedId) {
                    case R.id.rb_checkout_default:
                        keyboardCheckout.setEnterListener(getMainActivity().getResources().getString(R.string.label_checkout), frameKeyboardListener_submit);
                        llCheckoutDefault.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_checkout_free:
                        // Without eat_order_free the default panel stays; authorization switches
                        // to free mode, and cancelling clicks the first option to return to
                        // default.
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_free")) {
                            keyboardCheckout.setEnterListener(getMainActivity().getResources().getString(R.string.label_free_order), frameKeyboardListener_free);
                            llCheckoutFree.setVisibility(View.VISIBLE);
                        } else {
                            llCheckoutDefault.setVisibility(View.VISIBLE);
                            getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_free_order));
                            getMainActivity().showToast();
                            final DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_free", staffAccountData -> {
                                hideAllButtonActionUI();
                                keyboardCheckout.setEnterListener(getMainActivity().getResources().getString(R.string.label_free_order), frameKeyboardListener_free);
                                llCheckoutFree.setVisibility(View.VISIBLE);
                            });
                            dialogPermissionCheck.setCancelListener(() -> rgChangeSubmit.getChildAt(0).performClick());
                            dialogPermissionCheck.show();
                        }
                        break;
                    case R.id.rb_checkout_third:
                        keyboardCheckout.setEnterListener(getMainActivity().getResources().getString(R.string.label_other_account), frameKeyboardListener_third);
                        llCheckoutThird.setVisibility(View.VISIBLE);
                        // The pay model is read at once so curPayModelData matches the visible
                        // selection.
                        final View view = rgThirdPay.findViewById(rgThirdPay.getCheckedRadioButtonId());
                        curPayModelData = view == null ? null : (PayModelData) view.getTag();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a credit settlement for the full due as one credit trade line and passes it on with
     * the credit user. curDiscount goes out as typed, not combined with card and member discounts.
     */
    public void creditPay(CreditUserData creditUserData) {
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
        orderTradeDetailData.setPayType("credit");
        orderTradeDetailData.setCashType(1);
        orderTradeDetailData.setAmount(bigDecimal2String_2(shouldAmount));
        orderTradeDetailDatas.add(orderTradeDetailData);
        orderInfoDatas.get(0).setServerAmount(bigDecimal2String_2(serviceAmount));
        VoidCheckoutData checkoutData = new VoidCheckoutData();
        ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
        tempOrderInfoDatas.addAll(orderInfoDatas);
        checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
        checkoutData.setCouponType(1);
        checkoutData.setCurDiscount(curDiscount);
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount);
        checkoutData.setDiscountPrivilege(discountPrivilege);
        // The coupon sent is capped so discount plus coupon never exceed allAmount: allAmount 100,
        // discount 20 and coupons 90 send 80.
        if ((discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)).compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
        }
        // Rounding-off and accuracy rounding go out together as the maLing privilege.
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
        checkoutData.setShouldAmount(shouldAmount);
        checkoutData.setAllPayAmount(allPayAmount);
        checkoutData.setChangeAmount(changeAmount);
        if (chbIsReceipt.isChecked()) {
            checkoutData.setIsReceipt(TRUE);
        } else {
            checkoutData.setIsReceipt(FALSE);
        }
        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
        if (curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
        }
        checkoutData.setPaidAmount(havePaid);
        if (chbChangeCheckoutType.isChecked()) {
            checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
        }
        checkoutData.setCreditUserData(creditUserData);
        checkNeedSelectPrinterForCheckout(checkoutData, "");
    }

    /**
     * Submits a scan-code or member-wallet payment. The code must be exactly 18 digits unless
     * paying by wallet, the socket client named client must be running and the due must be above
     * zero; each failure shows a message in the checkout dialog with state 3. The submission is
     * queued on MainApplication's single-task executor.
     */
    public void wxPay(String code, final String payType, String ip) {
        if (payType.equals("member_wallet") || code.matches("^\\d{18}$")) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                // The two comparisons together mean shouldAmount > 0.
                if (shouldAmount.compareTo(BigDecimal.ZERO) != 0 && shouldAmount.compareTo(BigDecimal.ZERO) != -1) {
                    getMainApplication();
                    MainApplication.getSingleTaskExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            // handleConcurrentCheckout checks the order has not been settled
                            // elsewhere; if it has, the dialog says so and the screen goes back.
                            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoDatas.get(0))) {
                                // A trade and one detail line for the outstanding amount are
                                // stored flagged as deleted before submission, and the trade
                                // travels with the checkout data.
                                OrderTradeData orderTradeData = new OrderTradeData();
                                orderTradeData.setIsDelete(TRUE);
                                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                                orderTradeDetailData.setPayType(payType);
                                orderTradeDetailData.setAmount(bigDecimal2String_2(shouldAmount.subtract(havePaid)));
                                orderTradeDetailData.setIsDelete(TRUE);
                                getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                                getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);
                                orderTradeDetailDatas.add(orderTradeDetailData);
                                orderInfoDatas.get(0).setServerAmount(bigDecimal2String_2(serviceAmount));

                                VoidCheckoutData checkoutData = new VoidCheckoutData();
                                ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                                tempOrderInfoDatas.addAll(orderInfoDatas);
                                checkoutData.setOrderTradeData(orderTradeData);
                                checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                                checkoutData.setCouponType(1);
                                // The combined discount goes out as a percentage: 90, 100 and 95
                                // give 0.90 x 1.00 x 0.95 x 100 = 85.5.
                                checkoutData.setCurDiscount(curDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                                        .multiply(cardDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                                                .multiply(memberDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)))
                                        .multiply(getBigDecimal("100")));
                                checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                                checkoutData.setAllAmount(allAmount);
                                checkoutData.setDiscountPrivilege(discountPrivilege);
                                if ((discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)).compareTo(allAmount) > 0) {
                                    checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
                                } else {
                                    checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
                                }
                                checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
                                checkoutData.setShouldAmount(shouldAmount);
                                // The payment covers the whole due, so paid equals due and there
                                // is no change.
                                checkoutData.setAllPayAmount(shouldAmount);
                                checkoutData.setChangeAmount(BIG_DECIMAL_ZERO);
                                if (chbIsReceipt.isChecked()) {
                                    checkoutData.setIsReceipt(TRUE);
                                } else {
                                    checkoutData.setIsReceipt(FALSE);
                                }
                                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                                checkoutData.setPaidAmount(havePaid);
                                checkoutData.setIp(ip);
                                if (curMemberInfoData != null) {
                                    checkoutData.setMemberId(curMemberInfoData.get_id());
                                    checkoutData.setMemberInfoData(curMemberInfoData);
                                }
                                if (chbChangeCheckoutType.isChecked()) {
                                    checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
                                }
                                if (getMainApplication().getCurrentStaffAccount() != null) {
                                    checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                                }
                                getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, payType);
                            } else {
                                getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, payType);
                                changeFragmentBack2Main();
                            }
                            // The re-checkout box is unticked on the UI thread whatever the
                            // outcome.
                            getMainActivity().runOnUiThread(() -> chbChangeCheckoutType.setChecked(false));
                        }
                    });
                } else {
                    getMainActivity().refreshCheckoutDialog(3, "应付金额低于0元，操作失败！", null, null, payType);
                }
            } else {
                getMainActivity().refreshCheckoutDialog(3, "与服务器的连接已经断开，不能进行在线支付！", null, null, payType);
            }
        } else {
            getMainActivity().refreshCheckoutDialog(3, "扫码失败，请重扫！", null, null, payType);
        }
    }

    /**
     * Builds the normal settlement from the cash, union and third-party amounts and submits it,
     * asking first for a refund pay model when more was already paid than is due.
     */
    private void checkout() {
        // Opens the cash drawer when the switch_checkout_open_cash_box preference reads true.
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_checkout_open_cash_box")) {
            getMainApplication().getPrintControl().openCashBox();
        }
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        // When nothing is due, paid or entered, a zero cash line is still recorded. Otherwise
        // positive cash is recorded net of change: 100 given with 12 change records 88.00.
        if (shouldAmount.compareTo(BigDecimal.ZERO) == 0 && havePaid.compareTo(BigDecimal.ZERO) == 0 && allPayAmount.compareTo(BigDecimal.ZERO) == 0) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeDetailDatas.add(orderTradeDetailData);
        } else if (cashAmount.compareTo(BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(bigDecimal2String_2(cashAmount.subtract(changeAmount)));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }
        if (unionPayAmount.compareTo(BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("union");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(bigDecimal2String_2(unionPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }
        if (thirdPayAmount.compareTo(BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            // Without a selected pay model the third-party line has no pay type.
            if (curPayModelData != null) {
                orderTradeDetailData.setPayType(curPayModelData.getPayType());
            }
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(bigDecimal2String_2(thirdPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        getMainApplication();
        // Fast mode takes the people count typed on this screen.
        if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 2) {
            String s = etFastPeopleCount.getText().toString().trim();
            if (!s.isEmpty()) {
                orderInfoDatas.get(0).setPeopleCount(Integer.valueOf(s));
            }
        }
        orderInfoDatas.get(0).setServerAmount(bigDecimal2String_2(serviceAmount));

        VoidCheckoutData checkoutData = new VoidCheckoutData();
        ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
        tempOrderInfoDatas.addAll(orderInfoDatas);
        checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
        checkoutData.setCouponType(1);
        checkoutData.setCurDiscount(curDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                .multiply(cardDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(memberDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)))
                .multiply(getBigDecimal("100")));
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount);
        checkoutData.setDiscountPrivilege(discountPrivilege);
        // Same coupon cap as in creditPay.
        if ((discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)).compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
        }
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
        checkoutData.setShouldAmount(shouldAmount);
        checkoutData.setAllPayAmount(allPayAmount);
        checkoutData.setChangeAmount(changeAmount);
        if (chbIsReceipt.isChecked()) {
            checkoutData.setIsReceipt(TRUE);
        } else {
            checkoutData.setIsReceipt(FALSE);
        }
        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
        if (curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
        }
        checkoutData.setPaidAmount(havePaid);
        if (chbChangeCheckoutType.isChecked()) {
            checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
        }
        // Refund case: the negative shouldRefund and privilegeRefound go with the data, and staff
        // choose the refund pay model from the earlier trade's lines before submission continues.
        if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) < 0) {
            checkoutData.setRefundAmount(shouldRefund);
            checkoutData.setPrivilegeRefundFee(privilegeRefound);
            DialogRefundPayType dialogRefundPayType = new DialogRefundPayType(getMainActivity());
            dialogRefundPayType.setOnChooseConfirmListener(payModelData -> {
                checkoutData.setPayModelData(payModelData);
                checkNeedSelectPrinterForCheckout(checkoutData, "");
            });
            dialogRefundPayType.show(getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(orderInfoDatas.get(0).getTradeId()), bigDecimal2String_2(shouldRefund));
        } else {
            checkNeedSelectPrinterForCheckout(checkoutData, "");
        }
    }

    /**
     * Runs checkout when the staff passes the checkout, minimum discount and maximum coupon
     * checks; otherwise an authorization dialog showing the discount and coupon can approve it.
     */
    private void checkoutPermission() {
        if (!checkCheckout() || !checkDiscount(etDiscount.getText().toString().trim()) || !checkCoupon(etCoupon.getText().toString().trim())) {
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> checkout());
            dialogPermissionCheck.show(etDiscount.getText().toString().trim(), etCoupon.getText().toString().trim());
        } else {
            checkout();
        }
    }

    /**
     * Submits prepared checkout data on the executor behind a progress dialog, then closes it and
     * returns to the calling fragment whether or not the order turned out to be settled already.
     */
    private void goCheckout(final VoidCheckoutData checkoutData) {
        // If the box was ticked, unticking it also reruns initData through its listener.
        chbChangeCheckoutType.setChecked(false);
        getMainActivity().getFrameProgressData().reset().setTitle("正在结账").setMessage("正在结账，请勿操作。。。");
        getMainActivity().showProgressDialog();
        getMainApplication();
        MainApplication.getSingleTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(checkoutData.getOrderInfoDatas().get(0))) {
                    getMainApplication();
                    // In fast mode, unless switch_un_check_print is on, eat-in orders go through
                    // printOrderCashIpForCheckout and self-take orders through checkOut; all other
                    // cases use checkOut.
                    if ((MainApplication.getSubbranchSettingData().getOnlineMethod() == 2 && !getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print"))) {
                        if (checkoutData.getOrderInfoDatas().get(0).getModuleKey().equals("selfTake")) {
                            getMainApplication().getRestaurantWorker().checkOut(checkoutData, checkoutData.getIp(), true);
                        } else {
                            getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(checkoutData, checkoutData.getIp(), true);
                        }
                    } else {
                        getMainApplication().getRestaurantWorker().checkOut(checkoutData, checkoutData.getIp(), true);
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("此订单已经结账，不需要再结账！");
                    getMainActivity().showToast();
                }
                getMainActivity().closeDialog();
                changeFragmentBack2Main();
            }
        });
    }

    /**
     * Routes a submission through the printer choice dialog when
     * switch_select_printer_for_checkout is on, otherwise straight on with an empty ip: scan types
     * open the scan dialog, member_wallet pays at once, preCheckout prints, anything else goes to
     * goCheckout. checkoutData is null for the scan, wallet and pre-checkout types.
     */
    public void checkNeedSelectPrinterForCheckout(VoidCheckoutData checkoutData, String checkoutType) {
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_select_printer_for_checkout")) {
            dialogSelectPrintDevice.show(checkoutData, checkoutType);
        } else {
            if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), shouldAmount.subtract(havePaid).toString(), checkoutType, 0, code -> wxPay(code, checkoutType, ""));
                if (getMainActivity().getDialogCheckout() != null) {
                    getMainActivity().getDialogCheckout().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            checkMemberDiscount("");
                        }
                    });
                }
            } else if (checkoutType.equals("member_wallet")) {
                wxPay("", checkoutType, "");
            } else if (checkoutType.equals("preCheckout")) {
                preCheckout("");
            } else {
                goCheckout(checkoutData);
            }
        }
    }

    /**
     * Returns to the self-take, fast (online method 2) or eat-in screen and clears the
     * presentation display. The clear is posted to the UI thread because goCheckout and wxPay call
     * this from their executor tasks.
     */
    private void changeFragmentBack2Main() {
        if (orderType.equals("selfTake")) {
            changeFragment(SelfTakeFragment.class);
        } else {
            getMainApplication();
            if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 2) {
                changeFragment(FastFragment.class);
            } else {
                changeFragment(EatFragment.class);
            }
        }
        if (OrderPresentationControl.getInstance().existListener()) {
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrderPresentationControl.getInstance().refresh(null, null, null, null);
                }
            });
        }
    }

    /**
     * Reloads the accuracy and service charge settings and rebuilds the free-reason and
     * third-party radio buttons, clicking the first of each so a choice is preselected.
     */
    private void initDataRepeat() {
        getMainApplication();
        accuracyType = MainApplication.getSubbranchSettingData().getAccuracyType();
        getMainApplication();
        serviceChargeSetting = MainApplication.getSubbranchSettingData().getServiceChargeSetting();
        getMainApplication();
        serviceChargeRate = MainApplication.getSubbranchSettingData().getServiceChargeRate();
        RadioButton radioButton;
        // Reasons of type 4 fill the free-reason group; each button carries its DictReasonData as
        // tag for frameKeyboardListener_free.
        ArrayList<DictReasonData> dictReasonDatas = getMainApplication().getDictReasonDAO().findDataByReasonType(4);
        rgFreeReason.removeAllViews();
        if (dictReasonDatas.size() > 0) {
            for (DictReasonData dictReasonData : dictReasonDatas) {
                radioButton = (RadioButton) LayoutInflater.from(getMainActivity()).inflate(R.layout.radio_button_free_reason, rgFreeReason, false);
                radioButton.setText(dictReasonData.getReason());
                radioButton.setTag(dictReasonData);
                rgFreeReason.addView(radioButton);
            }
            if (rgFreeReason.getChildAt(0) != null) {
                rgFreeReason.getChildAt(0).performClick();
            }
        }

        ArrayList<PayModelData> payModelDatas = getMainApplication().getPayModelDAO().getThirdPayList();
        rgThirdPay.removeAllViews();
        if (payModelDatas.size() > 0) {
            for (PayModelData payModelData : payModelDatas) {
                radioButton = (RadioButton) LayoutInflater.from(getMainActivity()).inflate(R.layout.radio_button_free_reason, rgThirdPay, false);
                radioButton.setText(payModelData.getPayName());
                radioButton.setTag(payModelData);
                // The alipay pay model is left out of the third-party choices when the store uses
                // the built-in alipay button, which initData shows in that case.
                if (payModelData.getPayType().equals("alipay")) {
                    if (getMainApplication().getSubbranchSettingData().getIsUseAlipay() != TRUE) {
                        rgThirdPay.addView(radioButton);
                    }
                } else {
                    rgThirdPay.addView(radioButton);
                }

            }
            if (rgThirdPay.getChildAt(0) != null) {
                rgThirdPay.getChildAt(0).performClick();
            }
        }
    }

    /**
     * Handler message 0 ends up here.
     */
    @Override
    public void reset() {
        initData();
    }

    /**
     * When hidden, the settlement panels return to the default mode's panel.
     */
    @Override
    protected void hide() {
        resetAllButtonStatus();
        hideAllButtonActionUI();
        llCheckoutDefault.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving clears the application's current fast order and unticks re-checkout, which reruns
     * initData if it was ticked, before switching fragments.
     */
    @Override
    public boolean onBackPressed() {
        getMainApplication().setCurrFastOrder(null);
        chbChangeCheckoutType.setChecked(false);
        changeFragmentBack2Main();
        return false;
    }

    /**
     * Restores the default colors and frame of a field's title, percent sign and background; null
     * parts are skipped.
     */
    private void goDefault(TextView title, TextView percent, View background) {
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.edit_content_default));
        }
        if (background != null) {
            background.setBackground(getResources().getDrawable(R.drawable.shape_edit_default));
        }
        if (percent != null) {
            percent.setTextColor(getResources().getColor(R.color.edit_content_default));
        }
    }

    /**
     * Points the on-screen keyboard at the field, which is how input reaches it, and highlights
     * its title, percent sign and frame.
     */
    private void goFocus(TextView title, TextView percent, View background, EditText editText) {
        keyboardCheckout.setTargetEditText(editText);
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.edit_content_focus));
        }
        if (background != null) {
            background.setBackground(getResources().getDrawable(R.drawable.shape_edit_focus));
        }
        if (percent != null) {
            percent.setTextColor(getResources().getColor(R.color.edit_content_focus));
        }
    }

    /**
     * Focus decides where keyboard input goes. Most fields turn on the keyboard's number and
     * decimal limits; the third-party reference number turns them off so any digits can be typed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_checkout_coupon:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    goFocus(tvDiscountPriceTitle, null, llDiscountPrice, etCoupon);
                } else {
                    goDefault(tvDiscountPriceTitle, null, llDiscountPrice);
                }
                break;
            case R.id.et_checkout_discount:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    goFocus(tvDiscountTitle, tvPercent, llDiscount, etDiscount);
                } else {
                    goDefault(tvDiscountTitle, tvPercent, llDiscount);
                }
                break;
            case R.id.et_checkout_union:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    goFocus(tvUnionPayTitle, null, llUnionPay, etUnion);
                } else {
                    goDefault(tvUnionPayTitle, null, llUnionPay);
                }
                break;
            case R.id.et_fast_checkout_people_num:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    goFocus(tvFastPeopleCount, null, null, etFastPeopleCount);
                } else {
                    goDefault(tvFastPeopleCount, null, null);
                }
                break;
            case R.id.et_member_number:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    goFocus(tvPayWithCashTitle, null, llPayWithCash, etCashPay);
                } else {
                    goDefault(tvPayWithCashTitle, null, llPayWithCash);
                }
                break;
            case R.id.et_third_pay_amount:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    goFocus(tvThirdPayAmountTitle, null, llThirdPayAmount, etThirdPayAmount);
                } else {
                    goDefault(tvThirdPayAmountTitle, null, llThirdPayAmount);
                }
                break;
            case R.id.et_third_pay_number:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(false);
                    keyboardCheckout.setDecimalLimit(false);
                    goFocus(tvThirdPayNumberTitle, null, llThirdPayNumber, etThirdPayNumber);
                } else {
                    goDefault(tvThirdPayNumberTitle, null, llThirdPayNumber);
                }
                break;
            default:
                break;
        }
    }

    private void resetAllButtonStatus() {

    }

    /**
     * Hides the default, free and third-party panels; callers then show one of them.
     */
    private void hideAllButtonActionUI() {
        llCheckoutDefault.setVisibility(View.GONE);
        llCheckoutFree.setVisibility(View.GONE);
        llCheckoutThird.setVisibility(View.GONE);
    }

    /**
     * With a member and offers, lists the offers one per line, labelled first to fourth and then
     * the rest, each discount shown in tenths (0.85 shows 8.5), then picks the best offer with no
     * pay type. Otherwise memberDiscount returns to 100 and the label is hidden.
     */
    public void aboutMember() {
        if (curMemberInfoData != null) {
            if (marketDiscountDatas != null) {
                if (marketDiscountDatas.size() > 0) {
                    tvMemberDiscount.setVisibility(View.VISIBLE);
                    int index = 0;
                    StringBuilder detail = new StringBuilder();
                    for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
                        switch (++index) {
                            case 1:
                                detail.append("优惠一：");
                                break;
                            case 2:
                                detail.append("优惠二：");
                                break;
                            case 3:
                                detail.append("优惠三：");
                                break;
                            case 4:
                                detail.append("优惠四：");
                                break;
                            default:
                                detail.append("其余优惠：");
                                break;
                        }
                        detail.append("会员折扣：").append(bigDecimal2String_1(marketDiscountData.getDiscount().multiply(getBigDecimal("100")).divide(getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP)))
                                .append("折").append("，仅限").append(marketDiscountData.getLimitPayListZh().isEmpty() ? "无" : marketDiscountData.getLimitPayListZh()).append("\n");
                    }
                    if (!detail.toString().isEmpty()) {
                        // Drops the newline after the last offer.
                        detail.delete(detail.length() - 1, detail.length());
                    }
                    tvMemberDiscount.setText(detail);
                    isMemberDiscountPass("");
                } else {
                    memberDiscount = getBigDecimal("100");
                    tvMemberDiscount.setVisibility(View.INVISIBLE);
                    tvMemberDiscount.setText("");
                }
            } else {
                memberDiscount = getBigDecimal("100");
                tvMemberDiscount.setVisibility(View.INVISIBLE);
                tvMemberDiscount.setText("");
            }
        } else {
            memberDiscount = getBigDecimal("100");
            tvMemberDiscount.setVisibility(View.INVISIBLE);
            tvMemberDiscount.setText("");
        }
    }

    /**
     * Resets memberDiscount to 100 and lowers it to the best qualifying offer, returning true if
     * any qualified. An offer needs allAmount of at least its minimum spend, then must pass its
     * product or category, time and pay-type limits; a discount of 0.85 becomes 85. Callers check
     * that marketDiscountDatas is not null.
     */
    private boolean isMemberDiscountPass(String payType) {
        boolean pass = false;
        memberDiscount = getBigDecimal("100");
        for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
            BigDecimal limitLeastCost = marketDiscountData.getLimitLeastCost();
            List<Long> limitProduct = marketDiscountData.getLimitProduct();
            List<Long> limitCategory = marketDiscountData.getLimitCategory();
            List<LimitUseTime> limitUseTimes = marketDiscountData.getLimitUseTime();
            String limitPayList = marketDiscountData.getLimitPayList();
            if (allAmount.compareTo(limitLeastCost) >= 0) {
                if ((limitProduct != null && limitProduct.size() != 0) || (limitCategory != null && limitCategory.size() != 0)) {
                    // With both product and category limits a match on either is enough; with only
                    // one kind, that kind must match. Only details with a count above zero are
                    // looked at.
                    if (limitProduct != null && limitProduct.size() > 0 && limitCategory != null && limitCategory.size() > 0) {
                        boolean passProduct = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            passProduct = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long aLong : limitProduct) {
                                            if (orderDetailData.getProductId() == aLong) {
                                                passProduct = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        boolean passCategory = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            passCategory = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long aLong : limitCategory) {
                                            if (orderDetailData.getCategoryId() == aLong) {
                                                passCategory = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!passProduct && !passCategory) {
                            continue;
                        }
                    } else {
                        boolean passProduct = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            passProduct = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long aLong : limitProduct) {
                                            if (orderDetailData.getProductId() == aLong) {
                                                passProduct = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!passProduct) {
                            continue;
                        }
                        boolean passCategory = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            passCategory = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long aLong : limitCategory) {
                                            if (orderDetailData.getCategoryId() == aLong) {
                                                passCategory = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!passCategory) {
                            continue;
                        }
                    }
                }
                // Same weekday and hhmm window test as the price rules.
                if (limitUseTimes != null && limitUseTimes.size() > 0) {
                    boolean passTime = false;
                    for (LimitUseTime timeLimit : limitUseTimes) {
                        Calendar rightNow = Calendar.getInstance();
                        int day = rightNow.get(Calendar.DAY_OF_WEEK);
                        int minute = rightNow.get(Calendar.MINUTE);
                        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
                        day = day - 1;
                        BigDecimal time = getBigDecimal(String.valueOf(hour) + String.format("%02d", minute));
                        ArrayList<Integer> date = timeLimit.getDate();
                        for (Integer integer : date) {
                            if (integer == day) {
                                if (time.compareTo(getBigDecimal(String.valueOf(timeLimit.getStartTime()))) >= 0
                                        && time.compareTo(getBigDecimal(String.valueOf(timeLimit.getEndTime()))) <= 0) {
                                    passTime = true;
                                }
                            }
                        }
                    }
                    if (!passTime) {
                        continue;
                    }
                }
                boolean passPayType = true;
                // With no pay type: the offer passes if there is no cash or cash is allowed, and
                // fails if any union or third-party money is entered. With a pay type: all typed
                // payments are cleared first, and the type must be in the offer's list.
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    passPayType = false;
                    if (payType.isEmpty()) {
                        if (cashAmount.compareTo(BIG_DECIMAL_ZERO) == 1) {
                            if (limitPayList.contains("cash")) {
                                passPayType = true;
                            }
                        } else {
                            passPayType = true;
                        }
                        if (unionPayAmount.compareTo(BIG_DECIMAL_ZERO) == 1
                                || thirdPayAmount.compareTo(BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        }
                    } else {
                        cashAmount = BIG_DECIMAL_ZERO;
                        unionPayAmount = BIG_DECIMAL_ZERO;
                        thirdPayAmount = BIG_DECIMAL_ZERO;
                        etCashPay.setText("");
                        etUnion.setText("");
                        etThirdPayAmount.setText("");
                        etThirdPayNumber.setText("");
                        if (limitPayList.contains(payType)) {
                            passPayType = true;
                        }
                    }
                }
                if (passPayType) {
                    // Keeps the lowest percentage, which is the largest discount.
                    if (memberDiscount.compareTo(marketDiscountData.getDiscount().multiply(getBigDecimal("100"))) > 0) {
                        pass = true;
                        memberDiscount = marketDiscountData.getDiscount().multiply(getBigDecimal("100"));
                    }
                }
            }
        }
        return pass;
    }

    /**
     * Recomputes discount and due with the member offer for the given pay type. Returns false when
     * there is no member or no offers, and in that case recomputes nothing.
     */
    public boolean checkMemberDiscount(String payType) {
        boolean hasMemberDiscount = true;
        if (curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            if (isMemberDiscountPass(payType)) {
                aboutDiscount();
                changePrice();
            } else {
                aboutDiscount();
                changePrice();
            }
        } else {
            hasMemberDiscount = false;
        }
        return hasMemberDiscount;
    }

    public void showCardVerifyDialog() {
    }

    /**
     * Reads the first order's coupon card JSON. Each card discount multiplies in as a percentage,
     * so 100 then 90 then 80 gives 90.00 and then 72.00; each card coupon adds to
     * cardCouponPrivilege.
     */
    private void loadOrderCardInfo(OrderInfoData orderInfoData) {
        if (orderInfoData != null) {
            CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
            if (couponCardInfo != null) {
                List<String> cardDiscounts = couponCardInfo.getCardDiscount();
                List<String> cardCouponPrivileges = couponCardInfo.getCardCouponPrivilege();
                if (cardDiscounts != null) {
                    for (String discount : cardDiscounts) {
                        cardDiscount = cardDiscount.multiply(getBigDecimal(discount)).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    }
                }
                if (cardCouponPrivileges != null) {
                    for (String coupon : cardCouponPrivileges) {
                        cardCouponPrivilege = cardCouponPrivilege.add(getBigDecimal(coupon));
                    }
                }
            }
        }
    }

    private void updateOrderCardInfo(BigDecimal coupon, BigDecimal discount) {
        OrderInfoData orderInfoData = orderInfoDatas.get(0);
        CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
        if (couponCardInfo == null) {
            couponCardInfo = new CouponCardInfo();
        }
        couponCardInfo.getCardCouponPrivilege().add(coupon.toString());
        couponCardInfo.getCardDiscount().add(discount.toString());
        orderInfoData.setCouponCardInfo(JSON.toJSONString(couponCardInfo));
        getMainApplication().getOrderInfoDAO().update(orderInfoData);
    }

    /**
     * Dispatches clicks by view id; the ll_ rows move focus into their fields so the keyboard
     * follows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_out_choose_table:
                tableSelect.show();
                break;
            case R.id.btn_checkout_back: {
                onBackPressed();
                break;
            }
            case R.id.btn_checkout_card_verify:
                showCardVerifyDialog();
                break;
            case R.id.btn_checkout_query_member: {
                // The member dialog's callbacks set or clear the member and offers; each reapplies
                // price rules, which can be limited by member level, before recomputing totals.
                getMainActivity().showQueryMemberDialog(curMemberInfoData, new DialogQueryMember.OnConfirmListener() {
                    @Override
                    public void goCheckout(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                        // Confirming keeps any member already chosen and only then opens member
                        // pay.
                        if (curMemberInfoData == null) {
                            curMemberInfoData = memberInfoData;
                            CheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                            checkProductPrivilege();
                            changeAllAmount();
                        }
                        showMemberPayDialog(true);
                    }

                    @Override
                    public void closeWindow(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                    }

                    @Override
                    public void clearInfo() {
                        curMemberInfoData = null;
                        marketDiscountDatas = null;
                        checkProductPrivilege();
                        changeAllAmount();
                    }

                    @Override
                    public void queryResult(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                        curMemberInfoData = memberInfoData;
                        CheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                        checkProductPrivilege();
                        changeAllAmount();
                    }
                });
                break;
            }
            case R.id.btn_end_with_zero_action: {
                // Remove-zero sets maLing to the fractional part of the current due, so 57.80
                // gives 0.80 and changePrice then yields 57.00. Without eat_order_zero another
                // account can authorize.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_zero")) {
                    maLingPrivilege = shouldAmount.remainder(getBigDecimal("1"));
                    privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
                    changePrice();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_end_zero));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_zero", staffAccountData -> {
                        maLingPrivilege = shouldAmount.remainder(getBigDecimal("1"));
                        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
                        changePrice();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            }
            case R.id.btn_fast_checkout_pre_print_order:
                checkPreCheckoutPermission();
                break;
            case R.id.btn_fast_checkout_return:
                // Cancelling items needs eat_product_cancel or authorization.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_cancel")) {
                    retreatDetail();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_product));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_cancel", staffAccountData -> retreatDetail());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.ll_checkout_cash: {
                etCashPay.requestFocus();
                break;
            }
            case R.id.ll_checkout_coupon: {
                etCoupon.requestFocus();
                break;
            }
            case R.id.ll_checkout_discount: {
                etDiscount.requestFocus();
                break;
            }
            case R.id.ll_fast_checkout_people_count: {
                etFastPeopleCount.requestFocus();
                break;
            }
            case R.id.ll_third_pay_amount: {
                etThirdPayAmount.requestFocus();
                break;
            }
            case R.id.ll_third_pay_number: {
                etThirdPayNumber.requestFocus();
                break;
            }
            case R.id.ll_union_pay: {
                etUnion.requestFocus();
                break;
            }
            case R.id.rb_checkout_member: {
                // Member pay opens with autoPay when a member is already chosen.
                boolean autoPay = false;
                if (curMemberInfoData != null) {
                    autoPay = true;
                }
                showMemberPayDialog(autoPay);
                break;
            }
            case R.id.rb_checkout_put:
                // Credit needs checkout and credit permission plus the discount and coupon limits;
                // a single dialog can authorize both permissions.
                if (!checkCheckout() || !checkCreditCheckout() || !checkDiscount(etDiscount.getText().toString().trim()) || !checkCoupon(etCoupon.getText().toString().trim())) {
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme,
                            new String[]{"eat_checkout", "eat_credit_pay"}, "该账号没有结账或者挂账权限",
                            staffAccountData -> showCreditDialog());
                    dialogPermissionCheck.show(etDiscount.getText().toString().trim(), etCoupon.getText().toString().trim());
                } else {
                    showCreditDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets staff mark items to cancel. Confirming cancels them through RestaurantWorker under the
     * staff's real name; cancelling adds each applyCancelCount back to the count, zeroes it and
     * recomputes item and order counts. Totals are recomputed in both cases.
     */
    private void retreatDetail() {
        if (orderInfoDatas.get(0) != null) {
            final DialogRetreatDetail dialogRetreatDetail = new DialogRetreatDetail(getMainActivity(), R.style.DialogTheme, "eatIn");
            dialogRetreatDetail.setConfirmListener(checkoutData -> {
                new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "是否确认进行退菜？", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        getMainApplication().getRestaurantWorker().cancelProduct(orderInfoDatas, true, getMainApplication().getCurrentStaffAccount().getRealName());
                        changeAllAmount();
                    }

                    @Override
                    public void clickCancel() {
                        for (OrderInfoData orderInfoData : orderInfoDatas) {
                            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                orderDetailData.plusCount(orderDetailData.getApplyCancelCount());
                                orderDetailData.setApplyCancelCount(0);
                                orderDetailData.setTrueAmount(bigDecimal2String_2(orderDetailData.getAmountWithPrivilege().multiply(getBigDecimal(String.valueOf(orderDetailData.getCount())))));
                            }
                            orderInfoData.setProductCount(OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas()));
                        }
                        changeAllAmount();
                    }
                }).show();
            });
            dialogRetreatDetail.show(orderInfoDatas);
        }
    }

    private void showMemberPayDialog(boolean autoPay) {
    }

    public void showCreditDialog() {
    }

    /**
     * Pre-checkout printing needs eat_pre_order or authorization.
     */
    public void checkPreCheckoutPermission() {
        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_pre_order")) {
            checkNeedSelectPrinterForCheckout(null, "preCheckout");
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_pre_order));
            getFrameActivity().showToast();
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_pre_order",
                    staffAccountData -> checkNeedSelectPrinterForCheckout(null, "preCheckout"));
            dialogPermissionCheck.show();
        }
    }

    /**
     * Marks the first order's table as pre-checked-out, prints a pre-checkout slip with the
     * current totals, and saves the typed discount, coupon and rounding on the first order so
     * initData can restore them.
     */
    private void preCheckout(String ip) {
        if (orderInfoDatas != null) {
            ArrayList<SubbranchTableData> subbranchTableDatas = getMainApplication().getSubbranchTableDatas();
            for (SubbranchTableData subbranchTableData : subbranchTableDatas) {
                if (subbranchTableData.get_id() == orderInfoDatas.get(0).getTableId()) {
                    subbranchTableData.setHasPreCheckout(true);
                }
            }
            // A shallow copy of the list goes to printing; the order objects themselves are
            // shared.
            ArrayList<OrderInfoData> orderInfoPrintList = (ArrayList<OrderInfoData>) orderInfoDatas.clone();
            orderInfoDatas.get(0).setCheckoutCoupon(etCoupon.getText().toString().trim());
            orderInfoDatas.get(0).setCheckoutDiscount(etDiscount.getText().toString().trim());
            orderInfoDatas.get(0).setCheckoutZeroAmount(tvEndWithZero.getText().toString().trim());
            getMainApplication().getPrintControl().printPreCheckout(orderInfoPrintList, allAmount, couponPrivilege.add(cardCouponPrivilege), discountPrivilege,
                    maLingPrivilege.add(roundAmount), shouldAmount, etDiscount.getText().toString().trim(), ip);
        }
    }

    private void btnAction(Button curButton, LinearLayout llAction) {
        if (curButton.getTag().equals("default")) {
            curButton.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
            if (llAction != null) {
                llAction.setVisibility(View.VISIBLE);
            }
            curButton.setTag("focus");
        } else {
            curButton.setTag("default");
            llCheckoutDefault.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Central recalculation: updates card and member labels, computes the service charge and the
     * due, applies rounding, derives refund and change, then redraws amounts and the presentation
     * display.
     */
    private void changePrice() {
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) == 0) {
            tvCardCoupon.setVisibility(View.GONE);
        } else {
            tvCardCoupon.setText(String.format("代金券：￥%s", bigDecimal2String_2(cardCouponPrivilege)));
            tvCardCoupon.setVisibility(View.VISIBLE);
        }
        if (cardDiscount.compareTo(getBigDecimal("100")) == 0) {
            tvCardDiscount.setVisibility(View.GONE);
        } else {
            tvCardDiscount.setText(String.format("折扣券：%s折", bigDecimal2String_1(cardDiscount.divide(getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvCardDiscount.setVisibility(View.VISIBLE);
        }
        if (memberDiscount.compareTo(getBigDecimal("100")) != 0) {
            tvMemberPrivilege.setVisibility(View.VISIBLE);
            // The member label shows the privilege of the member discount alone on
            // allAmountCanDiscount.
            BigDecimal memberPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount, memberDiscount.divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
            tvMemberPrivilege.setText(String.format("会员优惠：￥%s", bigDecimal2String_2(memberPrivilege)));
        } else {
            tvMemberPrivilege.setVisibility(View.GONE);
        }

        calculateServerAmount();
        // Due = allAmount - privilege + the first order's package, freight, booking and
        // lowest-difference amounts.
        shouldAmount = allAmount.subtract(privilege)
                .add(getBigDecimal(orderInfoDatas.get(0).getPackageAmount()))
                .add(getBigDecimal(orderInfoDatas.get(0).getFreight()))
                .add(getBigDecimal(orderInfoDatas.get(0).getBookingAmount()))
                .add(getBigDecimal(orderInfoDatas.get(0).getLowestDifference()));
        // A percentage service charge is added before clamping at zero and a fixed one (setting 6)
        // after, so a fixed charge is still due on a fully discounted order: allAmount 50 with 60
        // privilege and a fixed 5 gives 0, then 5.
        if (serviceChargeSetting != 6) {
            shouldAmount = shouldAmount.add(serviceAmount).divide(getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }
        if (shouldAmount.compareTo(BigDecimal.ZERO) < 0) {
            shouldAmount = BigDecimal.ZERO;
        }
        if (serviceChargeSetting == 6) {
            shouldAmount = shouldAmount.add(serviceAmount).divide(getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }
        // Rounding comes last so roundAmount reflects the final cut.
        calculateShouldAmountByAccuracyType();
        // shouldRefund is capped at zero: 80 due with 100 paid gives -20; 120 due gives 0.
        shouldRefund = shouldAmount.subtract(havePaid);
        if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) > 0) {
            shouldRefund = BIG_DECIMAL_ZERO;
        }
        if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) < 0) {
            if (privilege.compareTo(BIG_DECIMAL_ZERO) > 0) {
                privilegeRefound = privilege;
            }
        }
        // Change counts against the due normally, but against havePaid when a refund is pending.
        if (shouldRefund.compareTo(BIG_DECIMAL_ZERO) == 0) {
            changeAmount = allPayAmount.subtract(shouldAmount);
        } else {
            changeAmount = allPayAmount.subtract(havePaid);
        }
        if (changeAmount.compareTo(BIG_DECIMAL_ZERO) < 0) {
            changeAmount = BIG_DECIMAL_ZERO;
        }
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), bigDecimal2String_2(allAmount)));
        tvServerAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), bigDecimal2String_2(serviceAmount)));
        // The privilege shown includes roundAmount.
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), bigDecimal2String_2(privilege.add(roundAmount))));
        tvShouldRefund.setText(String.valueOf(shouldRefund));
        tvShouldPay.setText(bigDecimal2String_2(shouldAmount));
        tvGoChange.setText(bigDecimal2String_2(changeAmount));
        tvEndWithZero.setText(String.valueOf(maLingPrivilege));

        if (OrderPresentationControl.getInstance().existListener()) {
            VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
            voidCheckoutData.setShouldAmount(shouldAmount);
            voidCheckoutData.setCouponPrivilege(privilege);
            voidCheckoutData.setChangeAmount(changeAmount);
            voidCheckoutData.setAllPayAmount(allPayAmount);

            SubbranchTableData subbranchTableData = new SubbranchTableData();
            OrderInfoData orderInfoData = orderInfoDatas.get(0);
            subbranchTableData.setPeopleCount(orderInfoData.getPeopleCount());
            subbranchTableData.setTableName(orderInfoData.getTableName());
            OrderPresentationControl.getInstance().refresh(subbranchTableData, orderInfoData.getOrderDetailDatas(), null, voidCheckoutData);
        }

        checkOutOrderAdapter.notifyDataSetChanged();
        if (curMemberInfoData != null) {
            btnQueryMember.setText(curMemberInfoData.getName());
        } else {
            btnQueryMember.setText(getMainActivity().getResources().getString(R.string.label_query_member));
        }
    }

    public void calculateShouldAmountByAccuracyType() {
        // Round the amount due by the store's accuracy setting; the difference goes to roundAmount
        BigDecimal oldShouldAmount = shouldAmount;
        // Codes 01 to 03 keep one decimal and 04 to 06 none, rounding half-up, up (away from zero)
        // and down in turn: 23.47 gives 23.5, 23.5, 23.4, 23, 24 and 23, and roundAmount is 23.47
        // minus that, e.g. -0.03 for 02. A null accuracyType throws here, so the settings must be
        // loaded first.
        switch (accuracyType) {
            case "01":
                shouldAmount = shouldAmount.divide(getBigDecimal("1"), 1, BigDecimal.ROUND_HALF_UP);
                break;
            case "02":
                shouldAmount = shouldAmount.divide(getBigDecimal("1"), 1, BigDecimal.ROUND_UP);
                break;
            case "03":
                shouldAmount = shouldAmount.divide(getBigDecimal("1"), 1, BigDecimal.ROUND_DOWN);
                break;
            case "04":
                shouldAmount = shouldAmount.divide(getBigDecimal("1"), 0, BigDecimal.ROUND_HALF_UP);
                break;
            case "05":
                shouldAmount = shouldAmount.divide(getBigDecimal("1"), 0, BigDecimal.ROUND_UP);
                break;
            case "06":
                shouldAmount = shouldAmount.divide(getBigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
                break;
            case "00":
            default:
                break;
        }
        roundAmount = oldShouldAmount.subtract(shouldAmount);
    }

    /**
     * Service charge by setting: 1 none; 2 rate percent of allAmount less tea fee; 3 rate percent
     * of allAmount; 4 and 5 the same two bases less privilege; 6 the rate as a fixed amount.
     * Setting 2 with allAmount 200, tea fee 20 and rate 10 gives 18.00. Any other setting keeps
     * the previous serviceAmount.
     */
    public void calculateServerAmount() {
        calculateTeaFee();
        switch (serviceChargeSetting) {
            case 1:
                serviceAmount = BigDecimal.ZERO;
                break;
            case 2:
                serviceAmount = allAmount.subtract(teaFee).multiply(getBigDecimal(serviceChargeRate)).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                break;
            case 3:
                serviceAmount = allAmount.multiply(getBigDecimal(serviceChargeRate)).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                break;
            case 4:
                serviceAmount = allAmount.subtract(teaFee).subtract(privilege).multiply(getBigDecimal(serviceChargeRate)).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                break;
            case 5:
                serviceAmount = allAmount.subtract(privilege).multiply(getBigDecimal(serviceChargeRate)).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                break;
            case 6:
                serviceAmount = getBigDecimal(serviceChargeRate);
                break;
            default:
                break;
        }
    }

    /**
     * Tea fee is the sum of amount times count over details of product type 6.
     */
    public void calculateTeaFee() {
        teaFee = BigDecimal.ZERO;
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                if (orderDetailData.getProductType() == 6) {
                    teaFee = teaFee.add(orderDetailData.getAmountWithPrivilege().multiply(getBigDecimal(String.valueOf(orderDetailData.getCount()))));
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
