package info.brilezo.cate.catepadserver.control.fragment.main;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutCategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutChildPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutParentPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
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
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogMemberPay;
import info.brilezo.cate.catepadserver.view.DialogOrderCheckoutMoreControl;
import info.brilezo.cate.catepadserver.view.DialogPayEatTableAction;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQueryMember;
import info.brilezo.cate.catepadserver.view.DialogSelectFreeReason;
import info.brilezo.cate.catepadserver.view.DialogSelectOtherPay;
import info.brilezo.cate.catepadserver.view.DialogSelectPackageDetail;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogSetTimePrice;
import info.brilezo.cate.catepadserver.view.DialogSettingOrderPrivilege;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.cate.catepadserver.view.SpaceItemDecoration;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

//快速下单
public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Order detail list; taps and double taps on its rows are read by a gesture detector attached
     * in initControls, not by per-row click listeners.
     */
    private RecyclerView rvOrderDetail;
    private RecyclerView rvParentCategory;
    private RecyclerView rvParentProperty;
    private RecyclerView rvChildCategory;

    /**
     * Feeds gvProduct with currProductDataArrayList; its listener switches the
     * btnNext2/btnPrevious2 pair between enabled and disabled icons as the page position changes.
     */
    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;
    /**
     * The two category adapters share one class but are built with 8 and 4 as their count
     * argument; the parent one drives btnNextPage/btnPreviousPage, the child one
     * btnNext/btnPrevious.
     */
    private OrderCheckoutCategoryAdapter parentCategoryAdapter;
    private OrderCheckoutCategoryAdapter childCategoryAdapter;
    /**
     * Both property adapters stay null until initProperty meets a selected row whose product has
     * properties; the paging buttons check for null before using them.
     */
    private OrderCheckoutParentPropertyAdapter orderCheckoutParentPropertyAdapter;
    private OrderCheckoutChildPropertyAdapter orderCheckoutChildPropertyAdapter;
    /**
     * Built over orderDetailDatas and refreshed with setDataList or notify calls after the list is
     * changed elsewhere in this class.
     */
    private FastDetailAdapter fastDetailAdapter;

    /**
     * Types into etCurAmount; its enter key is rebound to frameKeyboardListener_submit each time
     * resetData runs.
     */
    private FrameKeyboardDecimal2 keyboard;


    /**
     * Pay-method buttons; cash and union only switch curPayType and the highlighted background,
     * while the others open dialogs or start online payment.
     */
    private Button btnOther;
    private Button btnAli;
    private Button btnCash;
    private Button btnWx;
    private Button btnUnion;
    private Button btnMemberWallet;
    private Button btnCardVerify;
    private TextView tvCurPayType;


    /**
     * Summary labels rewritten by changePrice and resetData from the amount fields below.
     */
    private TextView tvShouldPay;
    private TextView tvMemberPrivilege;
    private TextView tvCashAmount;


    private TextView tvAllAmount;
    private TextView tvCardDiscount;
    private TextView tvCardCoupon;
    private TextView tvPrivilege;
    private TextView tvService;
    private TextView tvUnionAmount;
    private TextView tvOtherAmount;
    private TextView tvGoChange;
    private TextView tvMemberDetail;


    /**
     * Paging pairs: NextPage/PreviousPage page parent categories, Next/Previous page child
     * categories, Next2/Previous2 page products, NextPage2/PreviousPage2 page parent properties
     * and NextPage3/PreviousPage3 page child property choices.
     */
    private Button btnNextPage;
    private Button btnPreviousPage;
    private Button btnNextPage2;
    private Button btnPreviousPage2;
    private Button btnNextPage3;
    private Button btnPreviousPage3;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnNext2;
    private ImageButton btnPrevious2;


    /**
     * Product grid and child-property grid; both use item click listeners that read the item back
     * from their adapters.
     */
    private GridView gvProduct;
    private GridView gvChildProperty;

    private Button btnMoreControl;
    private Button btnBack;
    private Button btnMoreCoupon;
    private Button btnFree;
    private Button btnMinus;
    private Button btnEdit;
    private Button btnDelete;
    private Button btnSelectMember;
    private Button btnPlus;


    /**
     * Header labels for the daily serial number, table name and people count; an empty tvTable
     * text is how the must-select-table switch detects that no table was chosen.
     */
    private TextView tvSerialNum;
    private TextView tvTable;
    private TextView tvPeopleCount;


    /**
     * Holds the amount being entered for curPayType; the keyboard listeners parse it into
     * cashAmount or unionPayAmount.
     */
    private EditText etCurAmount;
    private CheckBox cbIsReceipt;


    /**
     * Search box: any non-blank text filters every product of the application by code, pinyin code
     * or name, and clearing it falls back to the current category.
     */
    private EditText etCode;


    /**
     * Dialogs are created lazily on first use and reused, except tableSelect and
     * dialogSelectPrintDevice, which initialize builds up front.
     */
    private DialogWeightProduct dialogWeightProduct;
    private DialogSettingOrderPrivilege dialogSettingOrderPrivilege;
    private DialogMemberPay dialogMemberPay;
    private DialogSelectFreeReason dialogSelectFreeReason;
    private DialogCardVerify dialogCardVerify;
    private DialogOrderCheckoutMoreControl dialogOrderCheckoutMoreControl;
    private DialogSelectPackageDetail dialogSelectPackageDetail;
    /**
     * Table picker; its listener sets curTableData, possibly to a shared virtual table, and
     * recomputes privileges because they depend on the table id.
     */
    private DialogTableSelect tableSelect;
    private DialogSelectOtherPay dialogSelectOtherPay;
    private DialogCountBackwards dialogCountBackwards;
    /**
     * Printer picker shown before checkout when the select-printer switch is on; its confirm
     * callback repeats the routing of checkNeedSelectPrinterForCheckout with the chosen ip.
     */
    private DialogSelectPrintDevice dialogSelectPrintDevice;
    private DialogSetTimePrice dialogSetTimePrice;



    /**
     * Enter-key action of the keyboard: validates the order and payment, then starts
     * checkoutPermission.
     */
    private FrameKeyboardListener frameKeyboardListener_submit;


    /**
     * Message codes for the fragment handler; the handler switch matches them as literal numbers,
     * along with code 1 for a data refresh.
     */
    public static final int WX_PAY_SUCCESS_OR_FAILURE = 256;
    public static final int INIT_MEMBER_DATA = 257;
    public static final int CHECK_OUT_TIME_OUT = 258;
    public static final int CHANGE_ALL_AMOUNT = 259;
    public static final int INTI_CARD_INFO = 260;
    public static final int VERIFY_CARD_INFO = 261;


    // 当前订单id
    private String serialNum;
    // 当前账单信息
    private OrderInfoData orderInfoData;
    // 当前账单信息所有订单明细
    private ArrayList<OrderDetailData> orderDetailDatas;
    // 当前订单的会员信息，如果没有则为null
    private MemberInfoData curMemberInfoData;
    // 当前的桌台
    private SubbranchTableData curTableData;
    // 当前选择的订单，如果本次无订单操作则为null
    private OrderDetailData curOrderDetailData;
    // 当前展示页面下所有商品
    private ArrayList<ProductData> currProductDataArrayList = new ArrayList<>();
    // 当前订单所有营销活动信息
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    // 当前父级分类，如果局部分类为null则也为null
    private ProductCategoryData curParentCategoryData;
    // 当前子级分类，如果分类为null则也为null
    private ProductCategoryData curChildCategoryData;

    /**
     * Pay model chosen in the other-pay dialog; checkout uses its pay type for the third-party
     * trade line.
     */
    private PayModelData curPayModelData;
    /**
     * Rounding rule code read by calculateShouldAmountByAccuracyType; reloaded from subbranch
     * settings on refresh and in resetData.
     */
    private String accuracyType;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;                // 订单总额
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;     // 可打折金额
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;                // 总优惠，包括所有活动优惠，当前优惠
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;         // 退菜退款优惠，作为一种固定优惠，去除活动优惠之后该值不会再变
    /**
     * Whole-order discount as a percentage, 100 meaning none; set from the privilege dialog and
     * checked against the staff minimum by checkDiscount.
     */
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");                   // 营销折扣
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;        // 折扣优惠
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;          // 营销扣减
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");                  // 卡折扣人折扣，卡券的一种，不参与优惠计算，在算完折后单独算
    /**
     * Member discount percentage, 100 meaning none; isMemberDiscountPass lowers it to the best
     * qualifying market discount, and aboutMember resets it when there is no member.
     */
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;      // 卡券优惠
    private int existProductCard = 0;// 是否有商品次卡或者商品优惠券
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;          // 抹零优惠
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;             // 应收金额
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;           // 银联支付金额
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;               // 现金支付金额
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;             // 找零金额
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;             // 所有流水收款金额，扫码，会员，记账
    /**
     * Service charge amount written by calculateServerAmount according to serviceChargeSetting and
     * serviceChargeRate.
     */
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Sum of tea-fee rows (product type 6), recomputed by calculateTeaFee before each service
     * charge calculation.
     */
    private BigDecimal teaFee = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Amount taken off or added by accuracy rounding, old due minus rounded due; it can be
     * negative for round-up modes and is shown inside the privilege total.
     */
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Either "cash" or "union"; decides which amount field the keyboard edits and which label
     * shows it.
     */
    private String curPayType = "cash";
    /**
     * Passed to DialogPermissionCheck when staff lack checkout, discount or coupon rights.
     */
    private String discount = "100";
    private String coupon = "0";
    /**
     * Amount paid through a third-party pay model; aboutThirdPay caps it at the remaining due.
     */
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Amount already paid on this order; resetData sets it to zero, and the due, change and trade
     * amounts subtract it.
     */
    private BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Amount due minus havePaid, clamped by changePrice to zero or below; checkout only continues
     * while it is not negative.
     */
    private BigDecimal shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Service charge rule and rate from subbranch settings; setting 6 treats the rate string as a
     * fixed amount.
     */
    private String serviceChargeRate;
    private int serviceChargeSetting;
    /**
     * Set on the worker thread when goCheckout or wxPay starts and cleared in afterCheckout; while
     * true, the refresh message leaves the selection and totals alone.
     */
    private boolean isCheckingOut = false;
    /**
     * 是否会员密码支付
     */
    private boolean memberPayByPassword = true;


    /**
     * Inflates the fast-order layout; views are bound later in initialize, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fast_order_checkout, container, false);
    }

    /**
     * Binds every view, installs the handler that reacts to refreshes and server replies, and
     * builds the category, product and detail adapters, the printer dialog and the table dialog.
     * Ends by opening the table picker when the pre-choose settings ask for it.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = getViewById(R.id.btn_fast_order_2_back);

        btnEdit = getViewById(R.id.btn_fast_order_2_edit);

        tvTable = getViewById(R.id.btn_fast_order_2_table);

        tvPeopleCount = getViewById(R.id.btn_fast_order_2_count);

        tvSerialNum = getViewById(R.id.btn_fast_order_2_serial_num);

        rvOrderDetail = getViewById(R.id.rv_fast_order_2_detail);

        btnPlus = getViewById(R.id.btn_fast_order_2_plus);

        btnMinus = getViewById(R.id.btn_fast_order_2_minus);

        btnDelete = getViewById(R.id.btn_fast_order_2_delete);

        btnMoreControl = getViewById(R.id.btn_fast_order_2_more_control);

        rvParentCategory = getViewById(R.id.rv_fast_order_2_parent_category);

        btnPreviousPage = getViewById(R.id.btn_fast_order_2_previous_page);

        btnNextPage = getViewById(R.id.btn_fast_order_2_next_page);

        rvChildCategory = getViewById(R.id.rv_fast_order_2_child_category);

        btnPrevious = getViewById(R.id.btn_fast_order_2_previous);

        btnNext = getViewById(R.id.btn_fast_order_2_next);

        gvProduct = getViewById(R.id.rv_fast_order_2_product);

        btnPrevious2 = getViewById(R.id.btn_fast_order_2_previous_2);

        btnNext2 = getViewById(R.id.btn_fast_order_2_next_2);

        etCode = getViewById(R.id.et_fast_order_2_code);

        rvParentProperty = getViewById(R.id.rv_fast_order_2_property_parent);

        gvChildProperty = getViewById(R.id.rv_fast_order_2_property_child);

        btnPreviousPage2 = getViewById(R.id.btn_fast_order_2_previous_page_2);

        btnNextPage2 = getViewById(R.id.btn_fast_order_2_next_page_2);

        btnPreviousPage3 = getViewById(R.id.btn_fast_order_2_previous_page_3);

        btnNextPage3 = getViewById(R.id.btn_fast_order_2_next_page_3);

        tvAllAmount = getViewById(R.id.tv_fast_order_2_order_amount);

        tvPrivilege = getViewById(R.id.tv_fast_order_2_order_coupon);

        btnMoreCoupon = getViewById(R.id.btn_fast_order_2_more_coupon);

        btnCardVerify = getViewById(R.id.btn_fast_order_2_card_verify);

        tvShouldPay = getViewById(R.id.tv_fast_order_2_order_should_amount);

        cbIsReceipt = getViewById(R.id.chb_is_receipt);

        btnCash = getViewById(R.id.btn_fast_order_2_cash);

        btnMemberWallet = getViewById(R.id.btn_fast_order_2_member_wallet);

        btnUnion = getViewById(R.id.btn_fast_order_2_union);

        btnWx = getViewById(R.id.btn_fast_order_2_wx);

        btnAli = getViewById(R.id.btn_fast_order_2_ali);

        btnFree = getViewById(R.id.btn_fast_order_2_free);

        btnOther = getViewById(R.id.btn_fast_order_2_other);

        tvCashAmount = getViewById(R.id.tv_fast_order_2_cash_amount);

        tvUnionAmount = getViewById(R.id.tv_fast_order_2_union_amount);

        tvOtherAmount = getViewById(R.id.tv_fast_order_2_other_amount);

        etCurAmount = getViewById(R.id.et_fast_order_2_cur_amount);

        tvCurPayType = getViewById(R.id.tv_fast_order_2_cur_pay_type);

        tvGoChange = getViewById(R.id.tv_fast_order_2_change);

        keyboard = getViewById(R.id.keyboard_fast_order_2_checkout);

        tvCardCoupon = getViewById(R.id.tv_card_coupon);
        tvCardDiscount = getViewById(R.id.tv_card_discount);
        btnSelectMember = getViewById(R.id.btn_fast_order_select_member);
        tvMemberDetail = getViewById(R.id.tv_member_discount_detail);
        tvService = getViewById(R.id.tv_fast_order_2_order_service);

        tvMemberPrivilege = getViewById(R.id.tv_member_privilege);


        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Refresh after shared data changed: reloads settings, removes rows whose
                    // products changed, rebuilds category lists and product privileges, and closes
                    // dialogs that might still show old product objects.
                    case 1:
                        accuracyType = getMainApplication().getSubbranchSettingData().getAccuracyType();
                        serviceChargeSetting = getMainApplication().getSubbranchSettingData().getServiceChargeSetting();
                        serviceChargeRate = getMainApplication().getSubbranchSettingData().getServiceChargeRate();
                        // 刷新品类和品项

                        syncProduct();

                        // Categories are reloaded after syncProduct so the product grid reflects
                        // the rebound products.
                        firstLoadCategory();
                        checkProductPrivilege();

                        // tableSelect is built in initialize, so it is not null-checked here,
                        // unlike the lazily created dialogs below.
                        if (tableSelect.isShowing()) {
                            tableSelect.initData();
                        }

                        if(dialogOrderCheckoutMoreControl != null && dialogOrderCheckoutMoreControl.isShowing()) {
                            dialogOrderCheckoutMoreControl.dismiss();
                        }

                        if(dialogWeightProduct != null && dialogWeightProduct.isShowing()) {
                            dialogWeightProduct.dismiss();
                        }

                        if(dialogSelectPackageDetail != null && dialogSelectPackageDetail.isShowing()) {
                            dialogSelectPackageDetail.dismiss();
                        }

                        accuracyType = getMainApplication().getSubbranchSettingData().getAccuracyType();

                        // During a checkout, afterCheckout will reset the list and totals anyway,
                        // so no recalculation is attempted here.
                        if (!isCheckingOut) {
                            // The selected row may have been dropped by syncProduct; in that case
                            // the selection is cleared instead of pointing at a row no longer in
                            // the list.
                            if (curOrderDetailData == null || orderDetailDatas.contains(curOrderDetailData)) {
                                setCurOrderDetailData(curOrderDetailData);

                            } else {
                                setCurOrderDetailData(null);
                            }

                            changeAllAmount();
                        }

                        // Row amounts may have changed through checkProductPrivilege, so the
                        // detail list is redrawn even when the totals were skipped.
                        fastDetailAdapter.notifyDataSetChanged();
                        break;

                    // Scan-pay result; only success triggers afterCheckout, and a failure leaves
                    // the order on screen for another attempt.
                    case 256:
                        Bundle bundle = msg.getData();
                        boolean isSuccess = bundle.getBoolean("isSuccess");
                        if (isSuccess) {
                            afterCheckout();
                        }
                        break;


                    // Member lookup reply for wallet payment; acted on only while the fragment is
                    // visible and memberPayByPassword is false, which DialogMemberPay's confirm
                    // sets before it searches.
                    case 257:
                        if(!isHidden()) {
                            if(!memberPayByPassword) {
                                MemberInfoData memberInfoData = null;
                                String msgData = (String) msg.getData().get("msg");
                                // A "msg" entry holds a member list reply, and its first member is
                                // used; without it, the "barcode_msg" entry is parsed as a
                                // single-member barcode reply.
                                if (msgData == null) {
                                    String barcodeMsgData = (String) msg.getData().get("barcode_msg");
                                    ActionGetMemberByBarcode actionNewMember = JSON.parseObject(barcodeMsgData, ActionGetMemberByBarcode.class);
                                    if (actionNewMember.getMemberData() != null) {
                                        memberInfoData = actionNewMember.getMemberData();
                                    }
                                } else {
                                    ActionGetMemberList actionGetMemberList = JSON.parseObject(msgData, ActionGetMemberList.class);
                                    if(actionGetMemberList != null && actionGetMemberList.getMemberList() != null) {
                                        ArrayList<MemberInfoData> list = actionGetMemberList.getMemberList();
                                        if(list.size() > 0) {
                                            memberInfoData = list.get(0);
                                        }
                                    }
                                }

                                // With a member found, its level's market discounts are loaded on
                                // a cached background thread and the totals are rebuilt on the UI
                                // thread.
                                if (memberInfoData != null) {
                                    curMemberInfoData = memberInfoData;

                                    BrilezoThreadManager.getInstance().executeCached(() -> {

                                        marketDiscountDatas = getMainActivity().getMainApplication().getMarketDiscountDAO().findDataByLevelId(curMemberInfoData.getMemberLevelId());

                                        getMainActivity().runOnUiThread(() -> {
                                            checkProductPrivilege();
                                            changeAllAmount();
                                            fastDetailAdapter.notifyDataSetChanged();

                                            // When a member discount applies to wallet payment,
                                            // the discounted due is shown for confirmation;
                                            // cancelling removes the member and its discounts and
                                            // rebuilds the totals.
                                            if (checkMemberDiscount("member_wallet")) {
                                                changePrice();

                                                new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips)
                                                        , "当前会员：" + curMemberInfoData.getName() + "，会员优惠后应收金额：" + tvShouldPay.getText().toString() + "\n是否确认继续支付？", new DialogConfirm.ClickConfirmListener() {


                                                    @Override
                                                    public void clickConfirm() {
                                                        checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                                    }

                                                    @Override
                                                    public void clickCancel() {

                                                        curMemberInfoData = null;
                                                        marketDiscountDatas = null;
                                                        checkProductPrivilege();
                                                        changeAllAmount();
                                                        fastDetailAdapter.notifyDataSetChanged();
                                                    }
                                                }).show();
                                            } else {
                                                // No member discount to confirm, so wallet payment
                                                // starts directly through the printer routing.
                                                checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                            }

                                            // The countdown dialog opened by searchMember or
                                            // searchMemberByBarCode is closed whichever path was
                                            // taken.
                                            if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                                                dialogCountBackwards.dismiss();
                                            }
                                        });
                                    });

                                } else {
                                    // No member could be read from the reply, so the payment stops
                                    // and the countdown dialog closes.
                                    getMainActivity().getFrameToastData().reset().setMessage("支付失败，找不到对应的会员信息！");
                                    getMainActivity().showToast();

                                    if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                                        dialogCountBackwards.dismiss();
                                    }
                                }

                            }
                        }
                        break;

                    // The checkout timer for a scan payment ran out without a server result; the
                    // operator decides from the customer's receipt whether the payment went
                    // through.
                    case 258:
                        Bundle bundle4 = msg.getData();
                        long tradeId = bundle4.getLong("tradeId");
                        String username = bundle4.getString("username");
                        String moduleKey = bundle4.getString("moduleKey");

                        WxPayResultData wxPayResultData = new WxPayResultData();
                        wxPayResultData.setTradeId(tradeId);
                        wxPayResultData.setUsername(username);
                        wxPayResultData.setModuleKey(moduleKey);
                        wxPayResultData.setErrMsg("操作成功");

                        // 关闭当前的加载框
                        getMainActivity().closeCheckoutDialog();

                        // Confirm reports errCode 0 and cancel reports -1 to
                        // wxScanCodePayCallback, so the operator's answer stands in for the server
                        // result.
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                "由于网络异常，没有接收到服务器返回的支付结果！\n请检查客户的支付凭证！\n如果成功扣款，则请按确认！否则，请按取消！", new DialogConfirm.ClickConfirmListener() {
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

                        // Takes this trade's timer out of the application's timer map so it is not
                        // looked up again.
                        Timer timer = getMainApplication().getCheckoutTimer().remove(tradeId);
                        break;

                    // Card info reply for DialogCardVerify; an errCode other than "" or "0" is
                    // shown as a toast and clears the dialog's callback.
                    case 260:
                        String msgData2 = msg.getData().getString("msg");
                        GetCardInfoDataCallback getCardInfoDataCallback = JSON.parseObject(msgData2, GetCardInfoDataCallback.class);
                        if (getCardInfoDataCallback != null) {
                            if(!getCardInfoDataCallback.getErrCode().equals("") && !getCardInfoDataCallback.getErrCode().equals("0")){
                                getMainActivity().getFrameToastData().reset().setMessage(getCardInfoDataCallback.getErrMsg());
                                getMainActivity().showToast();
                                if (dialogCardVerify != null) {
                                    dialogCardVerify.setGetCardInfoDataCallback(null);
                                }
                            } else {
                                if (dialogCardVerify != null) {
                                    dialogCardVerify.setGetCardInfoDataCallback(getCardInfoDataCallback);
                                }
                            }

                        }
                        break;
                    // Card write-off reply; "0" tells the dialog verification succeeded, otherwise
                    // its loading state is turned off, and the server message is shown either way.
                    case 261:
                        String msgData3 = msg.getData().getString("msg");
                        BaseActionData baseActionData = JSON.parseObject(msgData3, BaseActionData.class);
                        if (baseActionData != null) {

                            // 等于0表示核销成功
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
                }
            }
        });

        // 键盘输入到当前金额输入框
        keyboard.setTargetEditText(etCurAmount);

        // Created before the adapters because fastDetailAdapter is built over this same list
        // below.
        orderDetailDatas = new ArrayList<>();
        // Listener callbacks report where the adapter's paging stands: noNext enables only
        // previous, noPrevious enables only next, onlyOnePage disables both and middle enables
        // both.
        parentCategoryAdapter = new OrderCheckoutCategoryAdapter(getMainActivity(), new ArrayList<>(), 8, new OrderCheckoutCategoryAdapter.Listener() {
            @Override
            public void noNext() {
                btnNextPage.setEnabled(false);
                btnPreviousPage.setEnabled(true);
            }

            @Override
            public void noPrevious() {
                btnNextPage.setEnabled(true);
                btnPreviousPage.setEnabled(false);
            }

            @Override
            public void onlyOnePage() {
                btnNextPage.setEnabled(false);
                btnPreviousPage.setEnabled(false);
            }

            @Override
            public void middle() {
                btnNextPage.setEnabled(true);
                btnPreviousPage.setEnabled(true);
            }
        });

        // Four-column grids for both category levels; the child grid's decoration is built with 0
        // where the parent's uses 5.
        rvParentCategory.setLayoutManager(new GridLayoutManager(getMainActivity(), 4));
        rvParentCategory.addItemDecoration(new SpaceItemDecoration(5, 5, 4, getMainActivity()));
        rvParentCategory.setAdapter(parentCategoryAdapter);


        // Same callback scheme as the parent adapter, but the image buttons also swap between
        // clickable and greyed icons.
        childCategoryAdapter = new OrderCheckoutCategoryAdapter(getMainActivity(), new ArrayList<>(), 4, new OrderCheckoutCategoryAdapter.Listener() {
            @Override
            public void noNext() {
                btnNext.setEnabled(false);
                btnNext.setImageResource(R.mipmap.next_page_no_click_icon);
                btnPrevious.setEnabled(true);
                btnPrevious.setImageResource(R.mipmap.last_page_click_icon);
            }

            @Override
            public void noPrevious() {
                btnNext.setEnabled(true);
                btnNext.setImageResource(R.mipmap.next_page_click_icon);
                btnPrevious.setEnabled(false);
                btnPrevious.setImageResource(R.mipmap.last_page_no_click_icon);
            }

            @Override
            public void onlyOnePage() {
                btnNext.setEnabled(false);
                btnNext.setImageResource(R.mipmap.next_page_no_click_icon);
                btnPrevious.setEnabled(false);
                btnPrevious.setImageResource(R.mipmap.last_page_no_click_icon);
            }

            @Override
            public void middle() {
                btnNext.setEnabled(true);
                btnNext.setImageResource(R.mipmap.next_page_click_icon);
                btnPrevious.setEnabled(true);
                btnPrevious.setImageResource(R.mipmap.last_page_click_icon);
            }
        });

        rvChildCategory.setLayoutManager(new GridLayoutManager(getMainActivity(), 4));
        rvChildCategory.addItemDecoration(new SpaceItemDecoration(0, 5, 4, getMainActivity()));
        rvChildCategory.setAdapter(childCategoryAdapter);


        // Built with an empty search key; initCategory and the search box later replace its data
        // with setDatas.
        orderCheckoutProductAdapter = new OrderCheckoutProductAdapter(getMainActivity(), new ArrayList<>(), false, "", new OrderCheckoutProductAdapter.Listener() {
            @Override
            public void noNext() {
                btnNext2.setEnabled(false);
                btnNext2.setImageResource(R.mipmap.next_page_no_click_icon);
                btnPrevious2.setEnabled(true);
                btnPrevious2.setImageResource(R.mipmap.last_page_click_icon);
            }

            @Override
            public void noPrevious() {
                btnNext2.setEnabled(true);
                btnNext2.setImageResource(R.mipmap.next_page_click_icon);
                btnPrevious2.setEnabled(false);
                btnPrevious2.setImageResource(R.mipmap.last_page_no_click_icon);
            }

            @Override
            public void onlyOnePage() {
                btnNext2.setEnabled(false);
                btnNext2.setImageResource(R.mipmap.next_page_no_click_icon);
                btnPrevious2.setEnabled(false);
                btnPrevious2.setImageResource(R.mipmap.last_page_no_click_icon);
            }

            @Override
            public void middle() {
                btnNext2.setEnabled(true);
                btnNext2.setImageResource(R.mipmap.next_page_click_icon);
                btnPrevious2.setEnabled(true);
                btnPrevious2.setImageResource(R.mipmap.last_page_click_icon);
            }
        });

        gvProduct.setAdapter(orderCheckoutProductAdapter);

        // The detail adapter and the fragment work on the same orderDetailDatas object, so
        // structural edits here must be followed by a notify or setDataList call.
        fastDetailAdapter = new FastDetailAdapter(getMainActivity(), orderDetailDatas);

        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvOrderDetail.addItemDecoration(new RecycleViewDivider());
        rvOrderDetail.setAdapter(fastDetailAdapter);

        // Called with the chosen printer ip; scan types open the checkout dialog, wallet payment
        // goes to wxPay with the ip, preCheckout does nothing, and any other type stores the ip
        // and runs goCheckout.
        dialogSelectPrintDevice = new DialogSelectPrintDevice(getMainActivity(), R.style.DialogTheme, new DialogSelectPrintDevice.ClickConfirmListener() {
            @Override
            public void clickConfirm(VoidCheckoutData checkoutData, String checkoutType, String ip) {

                // The due sent to the scan dialog is shouldAmount minus havePaid, and the scanned
                // code is passed on to wxPay.
                if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                    getMainActivity().showCheckoutDialog_(orderInfoData, shouldAmount.subtract(havePaid).toString(),
                            checkoutType, 0, code -> wxPay(code, checkoutType, ""));

                    // When the scan dialog closes, member discounts are checked again with an
                    // empty pay type, so a discount limited to the scan method no longer applies
                    // if nothing was paid.
                    if (getMainActivity().getDialogCheckout() != null) {
                        getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> {
                            if (checkMemberDiscount("")) {
                                changePrice();
                            }
                        });
                    }

                } else if (checkoutType.equals("member_wallet")) {
                    // Wallet payment has no scanned code; wxPay accepts the empty code because the
                    // pay type is member_wallet.
                    wxPay("", checkoutType, ip);
                } else if (!checkoutType.equals("preCheckout")) {
                    // checkoutData is only given for ordinary and free checkouts; scan and wallet
                    // calls pass null and never reach this branch.
                    checkoutData.setIp(ip);

                    goCheckout(checkoutData);
                }


            }

            // Cancelling the printer choice undoes a pay-type-limited member discount by checking
            // again with an empty pay type.
            @Override
            public void cancel() {
                if (checkMemberDiscount("")) {
                    changePrice();
                }
            }
        });

        // Loads categories once so the product grid has content before any refresh message
        // arrives.
        firstLoadCategory();

        // On a table choice, decides between sharing the table and taking it directly, then
        // recomputes table-dependent product privileges and refreshes the secondary screen.
        tableSelect = new DialogTableSelect(this, new DialogTableSelect.TableSelectListener() {
            @Override
            public void onListening(SubbranchTableData tableData) {
                // 判断该桌台是否需要拼桌
                String startTime = "";
                // The shift start used to find unpaid orders comes from the duty-time record when
                // the cashbox setting is TRUE, otherwise from the work record.
                if(getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    startTime = getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime();
                } else {
                    startTime = getMainApplication().getWorkRecordDAO().getLastData().getStartTime();
                }
                // True when the table still holds an order since that start time, according to the
                // order DAO.
                boolean needToShareTable = getMainApplication().getOrderInfoDAO().needToShareTable(startTime, tableData);

                // 如果设置不选择未关台的，不能开台
                if(getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_not_select_not_paid_table") && needToShareTable) {

                    // With the not-select-unpaid switch on and the table busy, the operator picks
                    // a share; payEatShareTable returns the table to use, which may be null.
                    DialogPayEatTableAction dialogPayEatTableAction = new DialogPayEatTableAction(FastOrderCheckoutFragment.this, R.style.DialogTheme);
                    dialogPayEatTableAction.setCurTableData(tableData);
                    dialogPayEatTableAction.show();
                    dialogPayEatTableAction.setFreshTableListener(table_able_count -> {
                        // The dialog's count is passed on plus one; the returned table replaces
                        // curTableData, and the labels update only when it is not null.
                        SubbranchTableData subbranchTableData = getMainApplication().getRestaurantWorker().payEatShareTable(tableData, table_able_count + 1);
                        curTableData = subbranchTableData;
                        if(curTableData != null) {
                            tvTable.setText(curTableData.getTableName());
                            tvPeopleCount.setText(String.valueOf(curTableData.getPeopleCount()));
                        }
                    });
                } else {
                    // No sharing needed, so the chosen table is used as is.
                    curTableData = tableData;

                    if(curTableData != null) {
                        tvTable.setText(curTableData.getTableName());
                        tvPeopleCount.setText(String.valueOf(curTableData.getPeopleCount()));
                    }
                }

                // Privileges are recomputed right away even though the share dialog above may
                // change curTableData later.
                checkProductPrivilege();
                changeAllAmount();
                fastDetailAdapter.notifyDataSetChanged();

                // Keeps the secondary screen in step with the table and detail list.
                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refresh(curTableData, orderDetailDatas, curOrderDetailData, null);
                }
            }
        }, false);

        // 是否预选择桌台
        if(getMainApplication().getCurrFastOrder() == null && getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_pre_choose_table")
                || getMainApplication().getFrameUtilSharePreferences().getDataInt("fast_model") == 1) {
            // The && binds tighter than the ||, so fast_model 1 opens the picker even when a
            // current fast order exists, while the pre-choose switch needs no current order.
            tableSelect.show();
        }
    }


    // 更改所有的金额的显示
    private void changeAllAmount(){
        // Full recalculation: zeroes derived amounts, sums row totals, then runs member, discount,
        // coupon, third-party and union steps before changePrice. aboutThirdPay and aboutUnion
        // both zero cashAmount, so typed cash is discarded here, and their caps use the
        // shouldAmount from the previous changePrice.
        allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        // Row totals include product privileges; the discountable total is kept apart because
        // aboutDiscount applies percentages to that base only.
        allAmount = OrderInfoData.getAllAmountWithPrivilege(orderDetailDatas);
        allAmountCanDiscount = OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderDetailDatas);
        // aboutMember must run before aboutDiscount because it sets memberDiscount, one of the
        // three factors of the combined rate.
        aboutMember();
        aboutDiscount();
        aboutCoupon();
        aboutThirdPay();
        aboutUnion();
        changePrice();
    }

    // 初始化控件
    @Override
    protected void initControls() {
        btnBack.setOnClickListener(this);

        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);

        btnDelete.setOnClickListener(this);

        btnCash.setOnClickListener(this);
        btnMemberWallet.setOnClickListener(this);

        btnUnion.setOnClickListener(this);
        btnWx.setOnClickListener(this);
        btnAli.setOnClickListener(this);
        btnFree.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnMoreCoupon.setOnClickListener(this);
        btnCardVerify.setOnClickListener(this);
        btnMoreControl.setOnClickListener(this);

        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious2.setOnClickListener(this);
        btnNext2.setOnClickListener(this);
        btnPreviousPage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnPreviousPage2.setOnClickListener(this);
        btnNextPage2.setOnClickListener(this);
        btnPreviousPage3.setOnClickListener(this);
        btnNextPage3.setOnClickListener(this);
        btnSelectMember.setOnClickListener(this);

        // Double tap on a package row that has no saved order id toggles its children: expanding
        // inserts them right after the row, collapsing removes the same number of rows from that
        // position.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getMainActivity(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View view = rvOrderDetail.findChildViewUnder(e.getX(), e.getY());
                if(view != null){
                    RecyclerView.ViewHolder viewHolder = rvOrderDetail.getChildViewHolder(view);
                    OrderDetailData orderDetailData = (OrderDetailData) ((FastDetailAdapter.ViewHolder) viewHolder).tvName.getTag();
                    if (orderDetailData.getOrderId() == 0 &&
                            orderDetailData.getIsPackage() == CateTableData.TRUE) {
                        ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
                        int index = orderDetailDatas.indexOf(orderDetailData) + 1;
                        if (orderDetailData.isExpanded()) {
                            // 移除
                            for (int i = 0; i < packageOrderDetailDatas.size(); ++i) {
                                // Guards against removing past the end when fewer rows follow the
                                // package than it has children.
                                if (index < orderDetailDatas.size()) {
                                    orderDetailDatas.remove(index);
                                }
                            }

                            fastDetailAdapter.notifyItemRangeRemoved(index, packageOrderDetailDatas.size());

                            orderDetailData.setExpanded(false);
                        } else {
                            // 添加
                            for (OrderDetailData orderDetailData_ : packageOrderDetailDatas) {
                                // The parent link lets controlChildOrderDetail update the package
                                // price when a child's paid property changes.
                                orderDetailData_.setParentOrderDetailData(orderDetailData);
                            }

                            orderDetailDatas.addAll(index, packageOrderDetailDatas);

                            fastDetailAdapter.notifyItemRangeInserted(index, packageOrderDetailDatas.size());

                            orderDetailData.setExpanded(true);
                        }

                        if (OrderPresentationControl.getInstance().existListener()) { // 存在副屏
                            OrderPresentationControl.getInstance().refresh(curTableData, orderDetailDatas, curOrderDetailData, null);
                        }

                        return true;
                    }
                }

                return false;
            }

            // Single tap selects the row, which recomputes totals and properties; a package row
            // also opens the package detail dialog.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View view = rvOrderDetail.findChildViewUnder(e.getX(), e.getY());
                if(view != null){
                    RecyclerView.ViewHolder viewHolder = rvOrderDetail.getChildViewHolder(view);
                    OrderDetailData orderDetailData = (OrderDetailData) ((FastDetailAdapter.ViewHolder) viewHolder).tvName.getTag();

                    setCurOrderDetailData(orderDetailData);
                    if (curOrderDetailData != null &&
                            curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                        initPackage();
                    }
                    return true;
                }

                return false;
            }
        });

        // The detector sees every touch but onInterceptTouchEvent returns false, so the list still
        // scrolls and its rows keep their own handling.
        rvOrderDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetectorCompat.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetectorCompat.onTouchEvent(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Entries are limited to two decimals, matching the two-decimal amounts used everywhere
        // else.
        keyboard.setDecimalDigits(2);
        keyboard.setEnterInterval(4000L);
        // Fills in the remaining due for the current pay type. Example: due 100.00, union 30.00,
        // nothing paid, no third-party amount gives cash 70.00. The amount is computed again after
        // checkMemberDiscount because a member discount may have changed shouldAmount.
        keyboard.setAdditionalListener(v -> {
            BigDecimal amount = BigDecimal.ZERO;
            TextView textView = null;
            switch (curPayType){
                case "cash":

                    cashAmount = shouldAmount.subtract(unionPayAmount).subtract(havePaid).subtract(thirdPayAmount);
                    if(checkMemberDiscount("")){
                        cashAmount = shouldAmount.subtract(unionPayAmount).subtract(havePaid).subtract(thirdPayAmount);
                    }
                    amount = cashAmount;
                    textView = tvCashAmount;
                    break;
                case "union":
                    unionPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(thirdPayAmount);
                    if(checkMemberDiscount("")){
                        unionPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(thirdPayAmount);
                    }
                    amount = unionPayAmount;
                    textView = tvUnionAmount;
                    break;
            }

            // Only the shown value is clamped at zero; the cash or union field keeps the computed
            // difference.
            if(amount.compareTo(BigDecimal.ZERO) < 0){
                amount = BigDecimal.ZERO;
            }

            if(textView != null){
                if(amount.compareTo(BigDecimal.ZERO) > 0){
                    textView.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(amount)));
                    textView.setVisibility(View.VISIBLE);
                }else{
                    textView.setVisibility(View.GONE);
                }
            }

            // Writing the text here may also fire the keyboard listener, which parses the same
            // value back.
            etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(amount));

            // Everything received so far; changePrice compares it with the due to derive change.
            allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);

            changePrice();
        });
        // Parses the typed amount into the field of the current pay type; text starting with "."
        // or containing a space is cleared instead of parsed.
        keyboard.setKeyboardListener(v -> {
            String amount = v.getText().toString();
            if (amount.startsWith(".") || amount.contains(" ")) {
                v.setText("");
            } else {

                switch (curPayType) {
                    case "cash":

                        if (!amount.isEmpty()) {
                            // An empty field means zero cash rather than a parse of an empty
                            // string.
                            cashAmount = FrameUtilBigDecimal.getBigDecimal(amount);
                        } else {
                            cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        }

                        // The return value is ignored; the call only re-evaluates member discounts
                        // against the new cash amount.
                        checkMemberDiscount("");
                        if (cashAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            tvCashAmount.setVisibility(View.VISIBLE);
                            tvCashAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(cashAmount)));
                        } else {
                            tvCashAmount.setVisibility(View.GONE);
                        }

                        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);

                        break;
                    case "union":
                        if (!amount.isEmpty()) {
                            unionPayAmount = FrameUtilBigDecimal.getBigDecimal(amount);
                        } else {
                            unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        }

                        checkMemberDiscount("");
                        // aboutUnion zeroes cash and caps union plus third-party at the remaining
                        // due. Example: due 100.00, third-party 20.00, typed 90.00 gives union
                        // 80.00.
                        aboutUnion();
                        checkMemberDiscount("");

                        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);

                        break;
                }

                // Both branches end in changePrice so the due, change and secondary screen reflect
                // the new entry.
                changePrice();
            }
        });

        // Selecting a parent lists its own products and its children; when the child adapter's
        // current selection belongs to this parent, that child's products are shown instead.
        parentCategoryAdapter.setItemClick(productCategoryData -> {
            curParentCategoryData = productCategoryData;
            childCategoryAdapter.setDataList(productCategoryData.getCategoryDatas());

            initCategory(productCategoryData);

            // A parent holding products directly clears the child selection, so the search box
            // falls back to the parent.
            if(productCategoryData.getProductDatas().size() > 0){
                curChildCategoryData = null;
            }

            ProductCategoryData categoryData = childCategoryAdapter.getCurCategoryData();

            if(categoryData != null &&
                    categoryData.getParentId() == productCategoryData.get_id()){
                initCategory(categoryData);

                curChildCategoryData = categoryData;
            }
        });

        childCategoryAdapter.setItemClick(productCategoryData -> {
            curChildCategoryData = productCategoryData;

            initCategory(productCategoryData);
        });

        // Only products with status 1 can be added; type 4 opens the weight dialog, type 2 the
        // timed-price dialog, and the rest are added with count 1.
        gvProduct.setOnItemClickListener((parent, view, position, id) -> {
            ProductData productData = orderCheckoutProductAdapter.getItem(position);
            if (productData != null) {
                if (productData.getStatus() == 1) {
                    if (productData.getType() == 4) { // 称重
                        showWeightDialog(productData);
                    } else if (productData.getType() == 2) { // 计时
                        showTimePriceDialog(productData);
                    } else {
                        createProduct(productData, null, 1, "", null);
                    }

                    // Runs right after the click; for weight and timed products the dialog has not
                    // confirmed yet, so it reflects the row selected before.
                    initProperty();
                }
            }
        });

        // Rebuilds the product grid on every edit: a non-blank key searches the whole product
        // list, an empty one shows the selected child category, else the parent.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currProductDataArrayList.clear();

                String key = s.toString().trim();
                if(!key.isEmpty()){
                    for(ProductData productData : getMainApplication().getProductDatas()){
                        // contains is a case-sensitive substring match, so key "12" matches code
                        // "A123" but "a" does not match "A".
                        if(productData.getCode().contains(key) ||
                                productData.getPyCode().contains(key) ||
                                productData.getName().contains(key)){
                            if(productData.getStatus() == 1) {
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }
                }
                else{
                    ProductCategoryData categoryData = null;
                    if(curChildCategoryData != null){
                        categoryData = curChildCategoryData;
                    }
                    else if(curParentCategoryData != null){
                        categoryData = curParentCategoryData;
                    }

                    if(categoryData != null){
                        for(ProductData productData : categoryData.getProductDatas()){
                            if(productData.getStatus() == 1){
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }
                }
                // The key is passed to the adapter together with the filtered list.
                orderCheckoutProductAdapter.setDatas(currProductDataArrayList, key);
            }
        });

        // Submit requires at least one row, a table when the must-select-table switch is on, an
        // empty message from handleDynamicPackage, and payment covering the due.
        frameKeyboardListener_submit = v -> {
            if(orderDetailDatas.size() > 0) {
                if(getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_must_select_table") &&
                        tvTable.getText().equals("")){
                    getMainActivity().getFrameToastData().reset().setMessage("堂食设置已经开启了必须选择餐桌模式，请选择餐桌再进行下单！");
                    getMainActivity().showToast();
                }else{
                    String message = getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
                    if(message.isEmpty()) {
                        // Example: allPayAmount 95.00 against shouldAmount 100.00 is refused with
                        // a not-enough-payment toast.
                        if(allPayAmount.compareTo(shouldAmount) >= 0){
                            checkoutPermission();
                        }else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources()
                                    .getString(R.string.tips_submit_error_with_not_enough_payment));
                            getFrameActivity().showToast();
                        }
                    }else{
                        getMainActivity().getFrameToastData().reset().setMessage(message);
                        getMainActivity().showToast();
                    }
                }
            } else{
                getMainActivity().getFrameToastData().reset().setMessage("请选择菜品再申请结账！");
                getMainActivity().showToast();
            }
        };
    }

    /**
     * Checks run left to right and stop at the first failure, so only that check's toast appears;
     * the permission dialog then lets an authorized account approve and calls checkout.
     */
    private void checkoutPermission() {
        if(checkCheckout() && checkDiscount(FrameUtilBigDecimal.bigDecimal2String_2(curDiscount)) && checkCoupon()){
            checkout();
        }else{
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> checkout());
            dialogPermissionCheck.show(discount, coupon);
        }
    }

    /**
     * 结账
     */
    private void checkout() {
        // Builds trade lines from the cash, union and third-party amounts, copies the totals into
        // a VoidCheckoutData, and hands it to the printer routing with an empty type, which ends
        // in goCheckout.
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_checkout_open_cash_box")) {
            getMainApplication().getPrintControl().openCashBox();
        }
        // 支付列表
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        // A cash line is written when cash was given or when nothing is due, so a zero-due order
        // still carries one trade line.
        if (cashAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1 || shouldAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            // Change is taken off the cash line. Example: due 88.00, cash 100.00, change 12.00
            // records 88.00.
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(cashAmount.subtract(changeAmount)));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("union");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            // Without a chosen pay model the third-party line keeps whatever pay type
            // OrderTradeDetailData starts with.
            if (curPayModelData != null) {
                orderTradeDetailData.setPayType(curPayModelData.getPayType());
            }
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(thirdPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }


        orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

        VoidCheckoutData checkoutData = new VoidCheckoutData();
        checkoutData.setCouponType(1);
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount);
        checkoutData.setDiscountPrivilege(discountPrivilege);
        // Coupon privileges are capped so total privileges do not exceed the order. Example: all
        // 50.00, discount 10.00, coupon 60.00 records coupon 40.00.
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
        }

        // Rounding is recorded together with the manual write-off amount.
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));

        checkoutData.setShouldAmount(shouldAmount);

        checkoutData.setAllPayAmount(allPayAmount);
        checkoutData.setChangeAmount(changeAmount);
        if (cbIsReceipt.isChecked()) {
            checkoutData.setIsReceipt(CateTableData.TRUE);
        } else {
            checkoutData.setIsReceipt(CateTableData.FALSE);
        }
        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
        if (curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
            checkoutData.setMemberInfoData(curMemberInfoData);
        }
        checkoutData.setPaidAmount(havePaid);
        // changePrice keeps shouldRefund at zero or below, so checkout continues only when it is
        // exactly zero, meaning havePaid does not exceed the due.
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) >= 0) {
            checkNeedSelectPrinterForCheckout(checkoutData, "");
        }
    }

    /**
     * 判断是否需要选择打印机
     */
    public void checkNeedSelectPrinterForCheckout(VoidCheckoutData checkoutData, String checkoutType) {
        // With the select-printer switch on, the printer dialog takes over routing; otherwise scan
        // types open the scan dialog, wallet goes to wxPay, preCheckout is ignored and anything
        // else runs goCheckout.
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_select_printer_for_checkout")) {
            dialogSelectPrintDevice.show(checkoutData, checkoutType);
        } else {
            if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                getMainActivity().showCheckoutDialog_(orderInfoData, shouldAmount.subtract(havePaid).toString(), checkoutType, 0, code -> wxPay(code, checkoutType, ""));
                if (getMainActivity().getDialogCheckout() != null) {
                    getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> {
                        //判断会员折扣是否改变，改变则重新计算价格
                        if (checkMemberDiscount("")) {
                            changePrice();
                        }
                    });

                }
            } else if (checkoutType.equals("member_wallet")) {
                wxPay("", checkoutType, "");
            } else if (checkoutType.equals("preCheckout")) {
                // 预结账不在此处结账
            } else {
                goCheckout(checkoutData);
            }
        }
    }

    /**
     * 结账
     */
    private void goCheckout(final VoidCheckoutData checkoutData) {
        // Shows a blocking progress dialog, then submits the order on the single task executor;
        // closeDialog and afterCheckout run whether or not the checkout happened.
        getMainActivity().getFrameProgressData().reset().setTitle("正在结账").setMessage("正在结账，请勿操作。。。");
        getMainActivity().showProgressDialog();
        MainApplication.getSingleTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Set on the worker so the refresh message skips recalculation until afterCheckout
                // clears it on the UI thread.
                isCheckingOut = true;
                ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                tempOrderInfoDatas.add(orderInfoData);
                checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                // handleConcurrentCheckout decides whether this order may still be checked out; a
                // refusal shows a toast instead.
                if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout((OrderInfoData) checkoutData.getOrderInfoDatas().get(0))) {
                    // Rows are merged by the restaurant worker into the list to submit, and the
                    // order's own detail list is emptied before fastOrderSubmit, which returns the
                    // order object kept from here on.
                    ArrayList<OrderDetailData> orderDetailDataArrayList = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);
                    if (curTableData != null) {
                        orderInfoData.setPeopleCount(curTableData.getPeopleCount());
                    }
                    orderInfoData.getOrderDetailDatas().clear();
                    orderInfoData = getMainApplication().getRestaurantWorker().fastOrderSubmit(orderInfoData, true, orderDetailDataArrayList, 0, curTableData, getMainApplication().getCurrentStaffAccount().get_id(), 2, true);
                    // With online method 2 and the un-check-print switch off, selfTake orders go
                    // to checkOut and others to printOrderCashIpForCheckout; every other case uses
                    // checkOut.
                    if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 2 && !getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print")) {
                        if (((OrderInfoData) checkoutData.getOrderInfoDatas().get(0)).getModuleKey().equals("selfTake")) {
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
                afterCheckout();
            }
        });
    }

    /**
     * Clears member and pay model, zeroes selected counts on the products of every row and of the
     * current grid, then on the UI thread resets data, clears the secondary screen and drops the
     * selection.
     */
    public void afterCheckout() {
        curMemberInfoData = null;
        curPayModelData = null;
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            //清除（动态）套餐
            resetDynamicPackage();
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            if (currProductDataArrayList != null && currProductDataArrayList.size() > 0) {
                for (ProductData productData : currProductDataArrayList) {
                    productData.setSelectedCount(0);
                }
            }
        }
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetData();
                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refresh(null, null, null, null);
                }
                if (orderCheckoutProductAdapter != null) {
                    orderCheckoutProductAdapter.notifyDataSetChanged();
                }
                if (fastDetailAdapter != null) {
                    fastDetailAdapter.setDataList(orderDetailDatas);
                }
                setCurOrderDetailData(null);
                isCheckingOut = false;
            }
        });
    }

    /**
     * 初始化套餐
     */
    public void resetDynamicPackage() {
        // Zeroes the chosen counts inside type-2 package groups of every package row, so the next
        // order starts those groups empty.
        for (OrderDetailData orderDetailData : orderDetailDatas) {
            if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                for (PackageGroupData packageGroupData : orderDetailData.getProductData().getGroupList()) {
                    if (packageGroupData.getType() == 2) {
                        for (PackageDetailData data : packageGroupData.getDetailList()) {
                            data.setCurSelectedCount(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 在线支付
     */
    public void wxPay(String code, final String payType, String ip) {
        // Online payment for a scanned code of 16 to 24 digits or for member wallet; any other
        // code, such as "1234", reports a failed scan and asks for a rescan.
        if (payType.equals("member_wallet") || code.matches("^\\d{16,24}$")) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            // The socket client must exist with a running worker, and the application must be
            // logged in, before anything is sent.
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                if (!getMainApplication().isLoginSucceed()) {
                    getMainActivity().refreshCheckoutDialog(3, "登录服务器失败，不能进行在线支付！！！", null, null, payType);
                } else if (shouldAmount.compareTo(BigDecimal.ZERO) != 0 && shouldAmount.compareTo(BigDecimal.ZERO) != -1) {

                    // Reached only when shouldAmount is greater than zero; a zero or negative due
                    // is refused below.
                    getMainActivity().refreshCheckoutDialog(1, "", null, null, payType);

                    MainApplication.getSingleTaskExecutor().submit(() -> {
                        // The rest runs on the single task executor, like goCheckout, with the
                        // same concurrent-checkout guard.
                        isCheckingOut = true;
                        // When the order may be checked out, table fields are copied into the
                        // order and the merged row list replaces the one on screen through the UI
                        // thread.
                        if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoData)) {
                            ArrayList<OrderDetailData> orderDetailDataArrayList = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);
                            if (curTableData != null) {
                                orderInfoData.setPeopleCount(curTableData.getPeopleCount());
                                orderInfoData.setTableId(curTableData.get_id());
                                orderInfoData.setTableName(curTableData.getTableName());
                                orderInfoData.setHoldCount(curTableData.getNum());
                                orderInfoData.setTakeNumber(curTableData.getTableCode());
                            }
                            orderInfoData.setOrderDetailDatas(orderDetailDataArrayList);
                            getMainActivity().runOnUiThread(() -> {
                                orderDetailDatas.clear();
                                orderDetailDatas.addAll(orderDetailDataArrayList);
                                initDetailList();
                            });

                            // The trade and its single detail line are stored marked with IsDelete
                            // TRUE before the payment request is sent.
                            OrderTradeData orderTradeData = new OrderTradeData();
                            orderTradeData.setIsDelete(CateTableData.TRUE);

                            ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                            orderTradeDetailData.setPayType(payType);
                            // The line records the due minus havePaid, the same amount shown in
                            // the scan dialog.
                            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount.subtract(havePaid)));
                            orderTradeDetailData.setIsDelete(CateTableData.TRUE);

                            getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                            getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);

                            orderTradeDetailDatas.add(orderTradeDetailData);

                            orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

                            VoidCheckoutData checkoutData = new VoidCheckoutData();

                            ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                            tempOrderInfoDatas.add(orderInfoData);

                            checkoutData.setOrderTradeData(orderTradeData);
                            checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                            checkoutData.setCouponType(1);
                            // Discount sent as whole-order percent times card percent over 100.
                            // Example: 90 and 80 give 72.00.
                            checkoutData.setCurDiscount(curDiscount.multiply(cardDiscount).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
                            checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                            checkoutData.setAllAmount(allAmount);
                            checkoutData.setDiscountPrivilege(discountPrivilege);
                            if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
                                checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
                            } else {
                                checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
                            }

                            checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));

                            checkoutData.setShouldAmount(shouldAmount);

                            // Paid and due are equal and change is zero, because the online
                            // request covers the full remaining amount.
                            checkoutData.setAllPayAmount(shouldAmount);
                            checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);

                            if (cbIsReceipt.isChecked()) {
                                checkoutData.setIsReceipt(CateTableData.TRUE);
                            } else {
                                checkoutData.setIsReceipt(CateTableData.FALSE);
                            }
                            checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                            if (curMemberInfoData != null) {
                                checkoutData.setMemberId(curMemberInfoData.get_id());
                                checkoutData.setMemberInfoData(curMemberInfoData);
                            }
                            checkoutData.setPaidAmount(havePaid);
                            checkoutData.setIp(ip);
                            if (curMemberInfoData != null) {
                                checkoutData.setMemberId(curMemberInfoData.get_id());
                            }
                            if (getMainApplication().getCurrentStaffAccount() != null) {
                                checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                            }
                            // Sends the request; the result comes back later as handler message
                            // 256 or the 258 timeout.
                            getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, payType);
                        } else {
                            // The order was already taken, so the dialog shows the error and the
                            // screen is reset for a new order.
                            getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, payType);
                            afterCheckout();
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
     * 验证整单折扣输入
     */
    public boolean checkDiscount(String disStr) {
        // Converts the staff minimum from a fraction to a percentage and refuses a lower discount
        // string. Example: minimum "0.8" becomes 80, so "75.00" fails and "85.00" passes; an empty
        // string passes.
        BigDecimal lowestDiscount;
        boolean isPass4Discount = true;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        lowestDiscount = FrameUtilBigDecimal.getBigDecimal(currentStaffAccount.getOrderMinDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("100"));
        if (!disStr.isEmpty()) {
            BigDecimal dis = FrameUtilBigDecimal.getBigDecimal(disStr);
            if (dis.compareTo(lowestDiscount) < 0) {
                getFrameActivity().getFrameToastData().reset()
                        .setMessage(String.format(getMainActivity().getResources().getString(R.string.tips_input_error_order_discount_), FrameUtilBigDecimal.bigDecimal2String_0(lowestDiscount)));
                getFrameActivity().showToast();
                isPass4Discount = false;
            }
        }
        return isPass4Discount;
    }

    /**
     * 验证结账权限
     */
    public boolean checkCheckout() {
        // Passes when the current staff account's permission list contains "eat_checkout";
        // otherwise shows the no-permission toast.
        boolean isPass = true;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        if (!currentStaffAccount.getPermissionList().contains("eat_checkout")) {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
            getFrameActivity().showToast();
            isPass = false;
        }
        return isPass;
    }

    /**
     * 验证券
     */
    public boolean checkCoupon() {
        // Compares only couponPrivilege with the staff maximum; card coupons are not part of this
        // check.
        boolean isPass = true;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        BigDecimal maxCoupon = FrameUtilBigDecimal.getBigDecimal(currentStaffAccount.getOrderMaxCoupon());
        if (couponPrivilege.compareTo(maxCoupon) > 0) {
            isPass = false;
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources().getString(R.string.tips_input_error_order_coupon), maxCoupon));
            getFrameActivity().showToast();
        }
        return isPass;
    }

    /**
     * Screen data is reset through resetData, which also starts a new order.
     */
    @Override
    protected void initData() {
        resetData();
    }

    /**
     * Zeroes cash and caps union so union plus third-party does not exceed the remaining due.
     * Example: due 100.00, third-party 30.00, union 90.00 leaves union 70.00.
     */
    private void aboutUnion() {
        cashAmount = BigDecimal.ZERO;
        tvCashAmount.setText("");
        tvCashAmount.setVisibility(View.GONE);
        if (unionPayAmount.add(thirdPayAmount).compareTo(shouldAmount.subtract(havePaid)) > 0) {
            unionPayAmount = shouldAmount.subtract(havePaid).subtract(thirdPayAmount);
            if (curPayType.equals("union")) {
                etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
            }
        }
        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            tvUnionAmount.setVisibility(View.VISIBLE);
            tvUnionAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount)));
        } else {
            tvUnionAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid)
                .add(thirdPayAmount);
    }

    /**
     * Recomputes the privilege total; when discount and coupons exceed the order, nothing is left
     * to collect by card or third party, so those amounts and labels are cleared.
     */
    private void aboutCoupon() {
        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvUnionAmount.setText("");
            thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvOtherAmount.setText("");
            tvUnionAmount.setVisibility(View.GONE);
            tvOtherAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount
                .add(havePaid).add(thirdPayAmount)
                .add(unionPayAmount);
    }

    /**
     * Applies the product of the three percentages to the discountable total. Example: whole-order
     * 90, card 80 and member 95 give a rate of 0.9 × 0.8 × 0.95 = 0.684.
     */
    private void aboutDiscount() {
        discountPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(
                null,
                allAmountCanDiscount,
                curDiscount.movePointLeft(2).multiply(
                        cardDiscount.movePointLeft(2)).multiply(
                        memberDiscount.movePointLeft(2)));
        privilege = discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvUnionAmount.setText("");
            thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvOtherAmount.setText("");
            tvUnionAmount.setVisibility(View.GONE);
            tvOtherAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount
                .add(havePaid).add(thirdPayAmount)
                .add(unionPayAmount);
    }

    /**
     * Returns the screen to an empty order: clears rows and member, reloads settings, zeroes every
     * amount, selects cash, then creates and stores a new order marked IsDelete TRUE and loads its
     * card info.
     */
    public void resetData() {
        etCode.requestFocus();
        orderDetailDatas.clear();
        curMemberInfoData = null;
        curPayModelData = null;
        keyboard.setEnterListener(getMainActivity().getResources().getString(R.string.label_submit), frameKeyboardListener_submit);
        getMainApplication();
        accuracyType = MainApplication.getSubbranchSettingData().getAccuracyType();
        getMainApplication();
        serviceChargeSetting = MainApplication.getSubbranchSettingData().getServiceChargeSetting();
        getMainApplication();
        serviceChargeRate = MainApplication.getSubbranchSettingData().getServiceChargeRate();
        allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        // The card values must be reset before loadOrderCardInfo, because it multiplies and adds
        // onto the current values.
        cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        tvCashAmount.setText("");
        tvUnionAmount.setText("");
        tvOtherAmount.setText("");
        tvCashAmount.setVisibility(View.GONE);
        tvUnionAmount.setVisibility(View.GONE);
        tvOtherAmount.setVisibility(View.GONE);
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        tvShouldPay.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        tvGoChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
        etCurAmount.setText("");
        tvService.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        curPayType = "cash";
        tvCurPayType.setText("现金：");
        btnCash.setBackgroundResource(R.drawable.shape_rectangle_corners_red_white);
        btnUnion.setBackgroundResource(R.drawable.selector_checkout_button_corners_red_);
        // A new order object is made on every reset, so its daily serial number is what
        // tvSerialNum shows.
        orderInfoData = getMainActivity().getMainApplication().getRestaurantWorker().createOrderInfoData(0, getMainApplication().getCurrentStaffAccount().get_id(), 2);
        orderInfoData.setIsDelete(CateTableData.TRUE);
        getMainActivity().getMainApplication().getRestaurantWorker().addOrderInfoData(orderInfoData, true);
        loadOrderCardInfo(orderInfoData);
        serialNum = orderInfoData.getDailySerialNumber();
        tvSerialNum.setText(serialNum);
        tvTable.setText("");
        tvPeopleCount.setText("");
        curTableData = null;
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) == 0) {
            tvCardCoupon.setVisibility(View.GONE);
        } else {
            tvCardCoupon.setText(String.format("代金券：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(cardCouponPrivilege)));
            tvCardCoupon.setVisibility(View.VISIBLE);
        }
        if (cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
            tvCardDiscount.setVisibility(View.GONE);
        } else {
            tvCardDiscount.setText(String.format("折扣券：%s折", FrameUtilBigDecimal.bigDecimal2String_1(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvCardDiscount.setVisibility(View.VISIBLE);
        }
        // Called without a member, so this resets memberDiscount to 100 and hides the member
        // detail label.
        aboutMember();
    }

    /**
     * Refreshes the card and member labels, computes service charge, then derives the due,
     * rounding, refund and change and pushes them to the labels and the secondary screen.
     */
    private void changePrice() {
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) == 0) {
            tvCardCoupon.setVisibility(View.GONE);
        } else {
            tvCardCoupon.setText(String.format("代金券：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(cardCouponPrivilege)));
            tvCardCoupon.setVisibility(View.VISIBLE);
        }
        if (cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
            tvCardDiscount.setVisibility(View.GONE);
        } else {
            tvCardDiscount.setText(String.format("折扣券：%s折", FrameUtilBigDecimal.bigDecimal2String_1(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvCardDiscount.setVisibility(View.VISIBLE);
        }
        // The member label shows the member percentage alone applied to the discountable total,
        // separate from the combined discount already inside privilege.
        if (memberDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0) {
            tvMemberPrivilege.setVisibility(View.VISIBLE);
            BigDecimal memberPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(
                    null, allAmountCanDiscount, memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
            tvMemberPrivilege.setText(String.format("会员优惠：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(memberPrivilege)));
        } else {
            tvMemberPrivilege.setVisibility(View.GONE);
        }
        // Service charge is computed first because the due below adds it.
        calculateServerAmount();
        shouldAmount = allAmount.subtract(privilege);
        // allAmount is rounded to cents only after the due was taken from it.
        allAmount = allAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        // For percentage settings the service charge joins before the clamp at zero; setting 6
        // adds its fixed amount after. Example: all 100.00, privilege 120.00, fixed 5.00 gives due
        // 5.00 under setting 6.
        if (serviceChargeSetting != 6) {
            shouldAmount = shouldAmount.add(serviceAmount).divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }
        if (shouldAmount.compareTo(BigDecimal.ZERO) < 0) {
            shouldAmount = BigDecimal.ZERO;
        }
        if (serviceChargeSetting == 6) {
            shouldAmount = shouldAmount.add(serviceAmount).divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }
        // Rounding runs last so roundAmount measures only the accuracy step.
        calculateShouldAmountByAccuracyType();
        // shouldRefund keeps only a negative difference; any positive one is set to zero.
        shouldRefund = shouldAmount.subtract(havePaid);
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        }
        // When more was paid than is now due and privileges exist, the privilege total is kept in
        // privilegeRefound.
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0 && privilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            privilegeRefound = privilege;
        }
        // With no refund, change is payment minus due. Example: due 88.00, paid 100.00 gives
        // change 12.00; a negative result is shown as zero.
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            changeAmount = allPayAmount.subtract(shouldAmount);
        } else {
            changeAmount = allPayAmount.subtract(havePaid);
        }
        if (changeAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
            changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        }
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
        tvService.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount)));
        // The shown privilege includes rounding, so total minus shown privilege plus service
        // matches the shown due.
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(privilege.add(roundAmount))));
        tvShouldPay.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount)));
        tvGoChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount));
        // The secondary screen gets a new table object holding only the people count and name, not
        // curTableData itself.
        if (OrderPresentationControl.getInstance().existListener()) {
            VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
            voidCheckoutData.setShouldAmount(shouldAmount);
            voidCheckoutData.setCouponPrivilege(privilege);
            voidCheckoutData.setChangeAmount(changeAmount);
            voidCheckoutData.setAllPayAmount(allPayAmount);
            SubbranchTableData subbranchTableData = new SubbranchTableData();
            if (curTableData != null) {
                subbranchTableData.setPeopleCount(curTableData.getPeopleCount());
                subbranchTableData.setTableName(curTableData.getTableName());
            }
            OrderPresentationControl.getInstance().refresh(subbranchTableData, orderDetailDatas, curOrderDetailData, voidCheckoutData);
        }
    }

    /**
     * Rounds shouldAmount by accuracyType: 01/02/03 keep one decimal with half-up, up or down, and
     * 04/05/06 keep none. Examples: 12.35→12.4 (01), 12.31→12.4 (02), 12.39→12.3 (03), 12.5→13
     * (04), 12.1→13 (05), 12.9→12 (06); 00 or other codes leave it.
     */
    public void calculateShouldAmountByAccuracyType()
    {
        BigDecimal oldShouldAmount=shouldAmount;
        switch (accuracyType)
        {
            case "01":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),1,BigDecimal.ROUND_HALF_UP);
                break;
            case "02":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),1,BigDecimal.ROUND_UP);
                break;
            case "03":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),1,BigDecimal.ROUND_DOWN);
                break;
            case "04":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),0,BigDecimal.ROUND_HALF_UP);
                break;
            case "05":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),0,BigDecimal.ROUND_UP);
                break;
            case "06":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),0,BigDecimal.ROUND_DOWN);
                break;
            case "00":
            default:
                break;
        }
        // Old minus new, so round-up modes give a negative value. Example: 12.31 rounded to 12.4
        // gives -0.09.
        roundAmount=oldShouldAmount.subtract(shouldAmount);
    }

    //计算服务费(cny)，必须要在整单价格计算好之后调用
    public void calculateServerAmount()
    {
        // Settings: 1 gives zero, 2 uses all minus tea fee, 3 all, 4 all minus tea fee and
        // privilege, 5 all minus privilege, each times the rate over 100 at two decimals; 6 uses
        // the rate itself. Example: setting 3, rate "10", all 200.00 gives 20.00. Other values
        // keep the previous amount.
        calculateTeaFee();
        switch (serviceChargeSetting)
        {
            case 1:
                serviceAmount=BigDecimal.ZERO;
                break;
            case 2:
                serviceAmount=allAmount.subtract(teaFee).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 3:
                serviceAmount=allAmount.multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 4:
                serviceAmount=allAmount.subtract(teaFee).subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 5:
                serviceAmount=allAmount.subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 6:
                serviceAmount=FrameUtilBigDecimal.getBigDecimal(serviceChargeRate);
                break;
        }
    }

    //计算茶位费，必须要在allAmount计算好，尤其是privilege后，再调用该方法
    public void calculateTeaFee()
    {
        //计算茶位费(cny)
        teaFee=BigDecimal.ZERO;
        // Sums amount with privilege times count over rows of product type 6. Example: 3.00 per
        // unit and count 4 add 12.00.
        for (OrderDetailData orderDetailData : orderDetailDatas)
        {
            if(orderDetailData.getProductType()== 6)
            {
                //茶点金额取价格
                teaFee=teaFee.add(orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
            }
        }
    }

    /**
     * Shows the selected row's property groups and choices; adapters are built the first time a
     * row with properties is selected and later re-pointed at the new row. Without such a row,
     * existing adapters are cleared.
     */
    private void initProperty()
    {
        //初始化自定义属性
        if(curOrderDetailData!=null
            &&curOrderDetailData.getProductData().getProperties()!=null
            &&curOrderDetailData.getProductData().getProperties().size()>0)
        {


            // The parent adapter, its grid layout and its decoration are set up once; adding the
            // decoration again would stack spacing.
            if(orderCheckoutParentPropertyAdapter==null)
            {
                orderCheckoutParentPropertyAdapter =new OrderCheckoutParentPropertyAdapter(getMainActivity(), curOrderDetailData, new OrderCheckoutParentPropertyAdapter.Listener() {
                    @Override
                    public void noNext() {
                        btnNextPage2.setEnabled(false);
                        btnPreviousPage2.setEnabled(true);
                    }

                    @Override
                    public void noPrevious() {
                        btnNextPage2.setEnabled(true);
                        btnPreviousPage2.setEnabled(false);
                    }

                    @Override
                    public void onlyOnePage() {
                        btnNextPage2.setEnabled(false);
                        btnPreviousPage2.setEnabled(false);
                    }

                    @Override
                    public void middle() {
                        btnNextPage2.setEnabled(true);
                        btnPreviousPage2.setEnabled(true);
                    }
                });
                rvParentProperty.setLayoutManager(new GridLayoutManager(getMainActivity(), 3));
                rvParentProperty.addItemDecoration(new SpaceItemDecoration(5,5,3,getMainActivity()));
                //初始化上一页下一页
                rvParentProperty.setAdapter(orderCheckoutParentPropertyAdapter);
                // A parent property click marks that group and points the child adapter at its
                // choices for the current row.
                orderCheckoutParentPropertyAdapter.setOnItemClickListener((View v)->{

                    ProductPropertyData productPropertyData=(ProductPropertyData)v.findViewById(R.id.tv_name).getTag();
                    orderCheckoutParentPropertyAdapter.setCurProductPropertyData(productPropertyData);

                    orderCheckoutParentPropertyAdapter.notifyDataSetChanged();

                    if(orderCheckoutChildPropertyAdapter!=null)
                        orderCheckoutChildPropertyAdapter.setParent(productPropertyData,curOrderDetailData);

                });
            }
            else
            {
                orderCheckoutParentPropertyAdapter.setDatas(curOrderDetailData);
            }


            // The child adapter starts with an empty property placeholder until a parent group is
            // picked.
            if(orderCheckoutChildPropertyAdapter==null)
            {

                orderCheckoutChildPropertyAdapter =new OrderCheckoutChildPropertyAdapter(getMainActivity(), new ProductPropertyData(), curOrderDetailData, new OrderCheckoutChildPropertyAdapter.Listener() {
                    @Override
                    public void noNext() {
                        btnNextPage3.setEnabled(false);
                        btnPreviousPage3.setEnabled(true);
                    }

                    @Override
                    public void noPrevious() {
                        btnNextPage3.setEnabled(true);
                        btnPreviousPage3.setEnabled(false);
                    }

                    @Override
                    public void onlyOnePage() {
                        btnNextPage3.setEnabled(false);
                        btnPreviousPage3.setEnabled(false);
                    }

                    @Override
                    public void middle() {
                        btnNextPage3.setEnabled(true);
                        btnPreviousPage3.setEnabled(true);
                    }
                });
                gvChildProperty.setAdapter(orderCheckoutChildPropertyAdapter);
                //初始化属性选择监听
                gvChildProperty.setOnItemClickListener((adapterView, view, position, id)->{

                    // Each choice click looks up its group and the row's chosen entries for that
                    // group, keyed by choose id.
                    ProductPropertyChooseData chooseData=(ProductPropertyChooseData)orderCheckoutChildPropertyAdapter.getItem(position);
                    ProductPropertyData parent=orderCheckoutChildPropertyAdapter.getParent(position);
                    // Single choice applies when min and max are 1 and the group already has an
                    // entry; the first pick of an empty group goes through the multi-choice
                    // branch, which creates the map.
                    if(parent!=null)
                    {
                        HashMap<Long,OrderDetailPropertyData> additionalDataHashMap=curOrderDetailData.getHashMapProperty().get(parent.getPropertyId());

                        //单选模式
                        if(parent.getMin()==1&&parent.getMax()==1&&additionalDataHashMap!=null)
                        {
                            // A different choice replaces the selected one: the old entry leaves
                            // the map and the row's property list, any package price change is
                            // undone, and the new entry is added.
                            if(!chooseData.isSelected())
                            {
                                //移除之前已经选好的
                                for (ProductPropertyChooseData childData:parent.getChooseList())
                                {
                                    if(childData.isSelected())
                                    {
                                        childData.setSelected(false);
                                        controlChildOrderDetail(childData,curOrderDetailData,false);
                                        OrderDetailPropertyData needRemove=additionalDataHashMap.remove(childData.getChooseId());
                                        curOrderDetailData.getPropertyDataList().remove(needRemove);
                                        break;
                                    }
                                }
                                chooseData.setSelected(true);
                                OrderDetailPropertyData additionalData=OrderDetailPropertyData.createNewInstance(parent,chooseData);
                                additionalDataHashMap.put(additionalData.getChooseId(),additionalData);
                                curOrderDetailData.getPropertyDataList().add(additionalData);
                                // Property price is recomputed from the row's property list, and
                                // initDetailList refreshes totals.
                                curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                                controlChildOrderDetail(chooseData,curOrderDetailData,true);

                                initDetailList();
                                orderCheckoutChildPropertyAdapter.notifyDataSetChanged();


                            }
                            else
                            {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage(getMainActivity().getString(R.string.tips_have_to_choose_one)+parent.getPropertyName());
                                getMainActivity().showToast();
                                // Clicking the chosen option again in single mode is refused,
                                // because one option must stay selected.
                                return;
                            }
                        }
                        else
                        {
                            // Deselecting is refused when the group is already at its minimum.
                            // Example: min 2 with two chosen keeps both.
                            if(chooseData.isSelected())
                            {
                                if(parent.getMin()==additionalDataHashMap.size())
                                {
                                    getMainActivity().getFrameToastData().reset()
                                            .setMessage(String.format(getMainActivity().getString(R.string.format_have_to_choose_more_than),String.valueOf(parent.getMin()))+parent.getPropertyName());
                                    getMainActivity().showToast();
                                    return;
                                }


                                chooseData.setSelected(false);
                                controlChildOrderDetail(chooseData,curOrderDetailData,false);
                                OrderDetailPropertyData additionalData=additionalDataHashMap.remove(chooseData.getChooseId());

                                // An emptied group is removed from the row's property map, so the
                                // next pick creates a new map.
                                if(additionalDataHashMap.size()<=0)
                                {
                                    curOrderDetailData.getHashMapProperty().remove(parent.getPropertyId());
                                }
                                curOrderDetailData.getPropertyDataList().remove(additionalData);

                            }
                            else
                            {
                                // Selecting is refused when the group already holds its maximum
                                // number of entries.
                                if(additionalDataHashMap!=null&&parent.getMax()==additionalDataHashMap.size())
                                {
                                    getMainActivity().getFrameToastData().reset()
                                            .setMessage(String.format(getMainActivity().getString(R.string.format_can_choose_less_than),String.valueOf(parent.getMax()))+parent.getPropertyName());
                                    getMainActivity().showToast();
                                    return;
                                }



                                OrderDetailPropertyData additionalData=OrderDetailPropertyData.createNewInstance(parent,chooseData);
                                if(additionalDataHashMap==null)
                                {
                                    additionalDataHashMap=new HashMap<>();
                                    curOrderDetailData.getHashMapProperty().put(additionalData.getPropertyId(),additionalDataHashMap);
                                }
                                additionalDataHashMap.put(additionalData.getChooseId(),additionalData);
                                curOrderDetailData.getPropertyDataList().add(additionalData);
                                chooseData.setSelected(true);
                                controlChildOrderDetail(chooseData,curOrderDetailData,true);

                            }

                            // Both multi-choice paths end by recomputing property price and
                            // totals.
                            curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                            initDetailList();
                            orderCheckoutChildPropertyAdapter.notifyDataSetChanged();
                        }
                    }


                });
            }
            else
                orderCheckoutChildPropertyAdapter.setParent(new ProductPropertyData(),curOrderDetailData);



        }
        else
        {
            if(orderCheckoutParentPropertyAdapter!=null)
            {
                orderCheckoutParentPropertyAdapter.setDatas(curOrderDetailData);
            }
            if(orderCheckoutChildPropertyAdapter!=null)
            {
                orderCheckoutChildPropertyAdapter.setParent(null,curOrderDetailData);
            }
        }
    }

    /**
     * For a package child (non-zero package id) with a parent link, a positive extra price of the
     * choice is added to or taken from the parent's package price.
     */
    private void controlChildOrderDetail(ProductPropertyChooseData childData,OrderDetailData orderDetailData,boolean isPlus)
    {
        if(orderDetailData.getPackageId()!=0)
        {
            OrderDetailData parentOrderDetailData=orderDetailData.getParentOrderDetailData();
            if(parentOrderDetailData!=null)
            {
                BigDecimal price= FrameUtilBigDecimal.getBigDecimal(childData.getPlusPrice());
                if(price.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0)
                {
                    if(isPlus)
                    {
                        parentOrderDetailData.plusPackagePrice(price);
                    }
                    else
                    {
                        parentOrderDetailData.miusPackagePrice(price);
                    }
                }

            }
        }
    }


    /**
     * The weight dialog is created once; its confirm adds the product with the weight data and any
     * extra detail rows it returns.
     */
    public void showWeightDialog(ProductData productData)
    {
        if(dialogWeightProduct==null)
        {
            dialogWeightProduct=new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, 0);
            dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, WeightProductData weightProductData, ArrayList<OrderDetailData> orderDetailDatas) {
                    createProduct(productData,weightProductData,1,"",orderDetailDatas);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogWeightProduct.show(productData, null);
    }
    /**
     * Timed products get their final price from this dialog, which is passed to createProduct as
     * the price string.
     */
    public void showTimePriceDialog(ProductData productData)
    {
        if(dialogSetTimePrice==null)
        {
            dialogSetTimePrice=new DialogSetTimePrice(getMainActivity(), R.style.DialogTheme);
            dialogSetTimePrice.setClickConfirmListener(new DialogSetTimePrice.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, String finalTimePrice) {
                    createProduct(productData,null,1,finalTimePrice,null);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogSetTimePrice.show(productData);

    }
    /**
     * Adds a row for an active product. With stock tracking, stock minus sold must exceed the
     * count already selected. Example: stock 10, sold 7, selected 3 is refused with 3 remaining.
     */
    public void createProduct(ProductData productData,WeightProductData weightProductData,int count,String fianlTimePrice,ArrayList<OrderDetailData> oneMoreDetails)
    {
        if(productData.getStatus()==1)
        {
            //需要判断库存，是否足够
            if(productData.getIsStock()==CateTableData.TRUE&&productData.getStockNum()-productData.getSaleNum()<=productData.getSelectedCount())
            {
                getMainActivity().getFrameToastData().reset()
                        .setMessage(String.format(getString(R.string.tips_stock_num_remain)
                                ,String.valueOf(productData.getStockNum()-productData.getSaleNum())));
                getMainActivity().showToast();
                return;
            }

            // The product's selected count rises before the row exists, so the grid badge updates
            // at once.
            productData.plusSelectedCount(count);
            orderCheckoutProductAdapter.notifyDataSetChanged();
            OrderDetailData orderDetailDataByProduct=getMainApplication().getRestaurantWorker().createOrderDetailDataByProduct(productData,weightProductData,count,fianlTimePrice);
            orderDetailDatas.add(orderDetailDataByProduct);

            if(oneMoreDetails!=null)
                orderDetailDatas.addAll(oneMoreDetails);
            // Selecting the new row recomputes totals and properties; a package row then opens its
            // detail dialog.
            setCurOrderDetailData(orderDetailDataByProduct);

            //如果是套餐，则要弹出套餐详情选择框
            if(curOrderDetailData!=null&&curOrderDetailData.getIsPackage()==ProductData.TRUE)
            {
                initPackage();
            }
        }
    }




    /**
     * Opens the package detail dialog for the selected row; confirm redraws the list and cancel
     * takes the row back out and restores the product's selected count.
     */
    public void initPackage()
    {
        if(dialogSelectPackageDetail==null)
        {
            dialogSelectPackageDetail=new DialogSelectPackageDetail(getMainActivity(),R.style.DialogTheme);
            dialogSelectPackageDetail.setClickListener(new DialogSelectPackageDetail.ClickListener() {
                @Override
                public void clickConfirm() {
                    fastDetailAdapter.setDataList(orderDetailDatas);
                }

                @Override
                public void clickCancel() {

                    if(curOrderDetailData!=null)
                    {
                        curOrderDetailData.getProductData().minusSelectedCount(curOrderDetailData.getCount());
                        if(orderCheckoutProductAdapter!=null)
                            orderCheckoutProductAdapter.notifyDataSetChanged();
                        changeCurOrderDetailData();
                    }
                }
            });
            dialogSelectPackageDetail.show(curOrderDetailData);
        }
        else
            dialogSelectPackageDetail.show(curOrderDetailData);
    }

    /**
     * Removes the selected row and, when expanded, its children, then selects the row before it,
     * else the first row, else nothing. Example: removing index 3 selects the new index 2.
     */
    private void changeCurOrderDetailData()
    {

        int curInt=orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        //从内存里删除子订单，其实指针依然存在
        //父订单展开
        if(curOrderDetailData.isExpanded())
        {
            ArrayList<OrderDetailData> packageOrderDetailDatas=curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData orderDetailData_:packageOrderDetailDatas)
            {
                orderDetailDatas.remove(orderDetailData_);
            }

        }
        fastDetailAdapter.notifyDataSetChanged();


        if(curInt>0)
            setCurOrderDetailData(orderDetailDatas.get(curInt-1));
        else if(orderDetailDatas.size()>0)
        {
            setCurOrderDetailData(orderDetailDatas.get(0));
        }
        else
            setCurOrderDetailData(null);


    }

    /**
     * Recalculates totals without touching entered payment amounts, unlike changeAllAmount;
     * aboutDiscount runs after aboutCoupon and rebuilds privilege from the new discount.
     */
    private void initDetailList() {
        allAmount = OrderInfoData.getAllAmountWithPrivilege(orderDetailDatas);
        allAmountCanDiscount = OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderDetailDatas);
        fastDetailAdapter.setSelectData(curOrderDetailData);
        fastDetailAdapter.setDataList(orderDetailDatas);
        aboutMember();
        aboutCoupon();
        aboutDiscount();
        changePrice();
    }

    /**
     * Every selection change updates the customer display, product privileges, totals and property
     * panels, so it also serves as the refresh after count changes.
     */
    public void setCurOrderDetailData(OrderDetailData orderDetailData){
        this.curOrderDetailData = orderDetailData;
        controlDisplay();
        checkProductPrivilege();
        initDetailList();
        initProperty();
    }

    /**
     * The customer display shows the selected row's amount, or is cleared when nothing is
     * selected.
     */
    public void controlDisplay(){
        if(GuestOfLedDisplay.getInstance().existDisplay()){
            if(curOrderDetailData == null) {
                GuestOfLedDisplay.getInstance().clearDisplay();
            }else{
                String payMoney = FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege());
                GuestOfLedDisplay.getInstance().displayData(payMoney, (byte) 0x31);
            }
        }
    }

    /**
     * Keeps the current category choice across data reloads by finding the new objects by id; if
     * the parent is gone the child is dropped, and without a child the parent's first child is
     * chosen.
     */
    public void firstLoadCategory(){
        ArrayList<ProductCategoryData> productCategoryDatas = getMainApplication().getParentProductCategory();
        HashMap<Long,ProductCategoryData> allProductCategoryDataHashMap = getMainApplication().getProductCategoryDataHashMap();
        ProductCategoryData productCategoryData;
        if(curParentCategoryData != null){
            productCategoryData = allProductCategoryDataHashMap.get(curParentCategoryData.get_id());
            if(productCategoryData != null){
                curParentCategoryData = productCategoryData;
            }else{
                curChildCategoryData = null;
            }
        }else{
            if(productCategoryDatas.size() > 0){
                curParentCategoryData = productCategoryDatas.get(0);
            }
        }
        if(curChildCategoryData != null){
            productCategoryData = allProductCategoryDataHashMap.get(curChildCategoryData.get_id());
            if(productCategoryData != null){
                curChildCategoryData = productCategoryData;
            }else{
                curChildCategoryData = null;
            }
        }else{
            if(curParentCategoryData != null){
                if(curParentCategoryData.getCategoryDatas().size() > 0){
                    curChildCategoryData = curParentCategoryData.getCategoryDatas().get(0);
                }
            }
        }
        // Adapters get the current selections and lists, and the grid shows the child's products,
        // else the parent's, else nothing.
        if(curParentCategoryData != null){
            parentCategoryAdapter.setCurCategoryData(curParentCategoryData);
            parentCategoryAdapter.setDataList(getMainApplication().getParentProductCategory());
            childCategoryAdapter.setCurCategoryData(curChildCategoryData);
            childCategoryAdapter.setDataList(curParentCategoryData.getCategoryDatas());
        }else{
            parentCategoryAdapter.setCurCategoryData(null);
            parentCategoryAdapter.setDataList(getMainApplication().getParentProductCategory());
            childCategoryAdapter.setCurCategoryData(null);
            childCategoryAdapter.setDataList(new ArrayList<ProductCategoryData>());
        }
        if(curChildCategoryData != null){
            initCategory(curChildCategoryData);
        }else if(curParentCategoryData != null){
            initCategory(curParentCategoryData);
        }else{
            initCategory(null);
        }
    }

    public void setCurCategoryData(ProductCategoryData productCategoryData){
        ArrayList<ProductCategoryData> productCategoryDatas = getMainApplication().getParentProductCategory();
        for(ProductCategoryData productCategoryData1 : productCategoryDatas){
            if(productCategoryData1.getCategoryDatas().size() > 0){
                for(ProductCategoryData productCategoryData2 : productCategoryData1.getCategoryDatas()){
                    if(productCategoryData2.get_id() == productCategoryData.get_id()){
                        productCategoryData = productCategoryData2;
                        break;
                    }
                }
                continue;
            }
            if(productCategoryData1.get_id() == productCategoryData.get_id()){
                break;
            }
        }
    }

    /**
     * Lists only products with status 1; a null category gives an empty grid.
     */
    public void initCategory(ProductCategoryData productCategoryData){
        currProductDataArrayList.clear();
        if(productCategoryData != null) {
            for (ProductData productData : productCategoryData.getProductDatas()) {
                if (productData.getStatus() == 1) {
                    currProductDataArrayList.add(productData);
                }
            }
        }
        orderCheckoutProductAdapter.setDatas(currProductDataArrayList,"");
    }

    /**
     * Sets memberDiscount to the lowest percentage among market discounts whose limits pass:
     * minimum spend, product and category limits, time window and pay type. Returns true when one
     * of them lowered it from 100.
     */
    private boolean isMemberDiscountPass(String payType) {
        boolean pass = false;
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
            BigDecimal limitLeastCost = marketDiscountData.getLimitLeastCost();// 最低消费
            List<Long> limitProduct = marketDiscountData.getLimitProduct();// 限制的产品
            List<Long> limitCategory = marketDiscountData.getLimitCategory();// 限制的品类
            List<LimitUseTime> limitUseTimes = marketDiscountData.getLimitUseTime();// 限制的时间段
            String limitPayList = marketDiscountData.getLimitPayList();// 限制的支付方式
            // Minimum spend is compared with allAmount, the total before order-level privileges.
            if (allAmount.compareTo(limitLeastCost) >= 0) {
                if ((limitProduct != null && limitProduct.size() != 0) || (limitCategory != null && limitCategory.size() != 0)) {
                    // With both product and category limits, matching either one is enough.
                    if (limitProduct != null && limitProduct.size() > 0 && limitCategory != null && limitCategory.size() > 0) {
                        boolean passProduct = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            passProduct = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitProduct) {
                                        if (orderDetailData.getProductId() == limitId) {
                                            passProduct = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        boolean passCategory = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            passCategory = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitCategory) {
                                        if (orderDetailData.getCategoryId() == limitId) {
                                            passCategory = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!passProduct && !passCategory) {
                            continue;
                        }
                    } else {
                        // With one kind of limit, rows of that kind must match; a row with count 0
                        // does not count as a match.
                        boolean passProduct = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            passProduct = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitProduct) {
                                        if (orderDetailData.getProductId() == limitId) {
                                            passProduct = true;
                                            break;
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
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitCategory) {
                                        if (orderDetailData.getCategoryId() == limitId) {
                                            passCategory = true;
                                            break;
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
                // Calendar counts Sunday as 1, so after day-- Sunday is 0 and Saturday 6; the time
                // is compared as an hhmm number, e.g. 9:05 gives 905, inclusive of start and end.
                if (limitUseTimes != null && limitUseTimes.size() > 0) {
                    boolean passTime = false;
                    for (LimitUseTime timeLimit : limitUseTimes) {
                        Calendar rightNow = Calendar.getInstance();
                        int day = rightNow.get(Calendar.DAY_OF_WEEK);
                        int minute = rightNow.get(Calendar.MINUTE);
                        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
                        day--;
                        // HHmm as a number; minutes are zero-padded
                        BigDecimal time = FrameUtilBigDecimal.getBigDecimal(String.valueOf(hour) + (minute < 10 ? "0" : "") + String.valueOf(minute));
                        ArrayList<Integer> date = timeLimit.getDate();
                        for (Integer dayValue : date) {
                            if (dayValue == day) {
                                if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getStartTime()))) >= 0) {
                                    if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getEndTime()))) <= 0) {
                                        passTime = true;
                                    }
                                }
                            }
                        }
                    }
                    if (!passTime) {
                        continue;
                    }
                }
                // An empty pay type judges the entered amounts: cash needs "cash" in the list,
                // union needs "union", and any third-party amount fails.
                boolean passPayType = true;
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    passPayType = false;
                    if (payType.isEmpty()) {
                        if (!limitPayList.contains("cash") && cashAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        } else if (!limitPayList.contains("union") && unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        } else if (thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        } else {
                            passPayType = true;
                        }
                    } else {
                        // A named pay type clears every entered amount and its label, then passes
                        // when the list text contains that type.
                        cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        etCurAmount.setText("");
                        tvUnionAmount.setVisibility(View.GONE);
                        tvOtherAmount.setVisibility(View.GONE);
                        tvCashAmount.setVisibility(View.GONE);
                        if (limitPayList.contains(payType)) {
                            passPayType = true;
                        }
                    }
                }
                // Only a lower percentage replaces the current one. Example: discount 0.88 gives
                // 88, which replaces 100.
                if (passPayType && memberDiscount.compareTo(marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"))) > 0) {
                    pass = true;
                    memberDiscount = marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                }
            }
        }
        return pass;
    }

    /**
     * With a member and market discounts, lists each discount with its allowed pay names and sets
     * memberDiscount; without them memberDiscount returns to 100 and the label hides.
     */
    public void aboutMember() {
        if (curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            tvMemberDetail.setVisibility(View.VISIBLE);
            StringBuilder detail = new StringBuilder();
            int index = 0;
            for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
                // The first four discounts get numbered labels and the rest share the "other"
                // label.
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
                StringBuffer limitPay = new StringBuffer();
                String limitPayList = marketDiscountData.getLimitPayList();// 限制的支付方式
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    String[] split = limitPayList.split(",");
                    int length = split.length;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            limitPay.append(getMainActivity().getMainApplication().getPayModelDAO().getPayName(split[i]) + "、");
                        }
                        limitPay.delete(limitPay.length() - 1, limitPay.length());
                    }
                }
                marketDiscountData.setLimitPayListZh(limitPay.toString());
                // Discount shown as a tenths rating. Example: 0.88 becomes 88, then 8.8.
                detail.append("会员折扣：" + FrameUtilBigDecimal.bigDecimal2String_1(marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100")).divide(FrameUtilBigDecimal.getBigDecimal("10"),2, BigDecimal.ROUND_HALF_UP)) + "折，仅限" + ((limitPay.toString().isEmpty()) ? "无" : limitPay.toString()) + "\n");
            }
            if (!detail.toString().isEmpty()) {
                detail.delete(detail.length() - 1, detail.length());
            }
            tvMemberDetail.setText(detail);
            isMemberDiscountPass("");
        } else {
            memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
            tvMemberDetail.setVisibility(View.INVISIBLE);
            tvMemberDetail.setText("");
        }
    }

    /**
     * Returns true when member discounts were evaluated, pass or not, and then recomputes discount
     * and the due at two decimals without clamping or accuracy rounding; callers follow with
     * changePrice.
     */
    public boolean checkMemberDiscount(String payType) {
        boolean result = true;
        if (curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            boolean isP = isMemberDiscountPass(payType);
            if (isP) {
                aboutDiscount();
                shouldAmount = allAmount.subtract(privilege)
                        .add(serviceAmount)
                        .divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
            } else {
                aboutDiscount();
                shouldAmount = allAmount.subtract(privilege)
                        .add(serviceAmount)
                        .divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Dispatches every button; paging buttons forward to their adapters and the rest start member,
     * payment, row or dialog actions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // memberPayByPassword is set true so a member lookup reply on the handler does not
            // start wallet payment.
            case R.id.btn_fast_order_select_member: //点击查询或选择会员按钮
                memberPayByPassword = true;
                getMainActivity().showQueryMemberDialog(curMemberInfoData, new DialogQueryMember.OnConfirmListener() {
                    @Override
                    public void queryResult(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                        curMemberInfoData = memberInfoData;
                        FastOrderCheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                        checkProductPrivilege();
                        changeAllAmount();
                        fastDetailAdapter.notifyDataSetChanged();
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
                        fastDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void goCheckout(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                        // Checkout from the member dialog keeps an already chosen member and only
                        // adopts the dialog's member when none is set.
                        if (curMemberInfoData == null) { //当前无已选择的会员，需要同步一次当前选择的会员信息
                            curMemberInfoData = memberInfoData;
                            FastOrderCheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                            checkProductPrivilege();
                            changeAllAmount();
                            fastDetailAdapter.notifyDataSetChanged();
                        }
                        showMemberPayDialog(true);
                    }
                });
                break;
            case R.id.btn_fast_order_2_back:
                // Leaving with rows or applied card coupons asks for confirmation because they are
                // discarded.
                if (orderDetailDatas.size() > 0 || cardCouponPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0
                        || cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0) {
                    new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "退出则当前订单所点菜品与优惠券信息将会撤销，请谨慎操作\n是否确认退出？",
                            new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    onBackPressed();
                                }

                                @Override
                                public void clickCancel() {

                                }
                            }).show();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btn_fast_order_2_next:    //分类下一页按钮
                if (childCategoryAdapter != null) {
                    childCategoryAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous:    //分类上一页按钮
                if (childCategoryAdapter != null) {
                    childCategoryAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_2:  //菜品下一页按钮
                if (orderCheckoutProductAdapter != null) {
                    orderCheckoutProductAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_2:  //菜品上一页按钮
                if (orderCheckoutProductAdapter != null) {
                    orderCheckoutProductAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_page:   //上级分类下一页按钮
                if (parentCategoryAdapter != null) {
                    parentCategoryAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_page:   //上级分类上一页按钮
                if (parentCategoryAdapter != null) {
                    parentCategoryAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_page_2: //父属性下一页按钮
                if (orderCheckoutParentPropertyAdapter != null) {
                    orderCheckoutParentPropertyAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_page_2: //父属性上一页按钮
                if (orderCheckoutParentPropertyAdapter != null) {
                    orderCheckoutParentPropertyAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_page_3: //子属性下一页按钮
                if (orderCheckoutChildPropertyAdapter != null) {
                    orderCheckoutChildPropertyAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_page_3: //子属性上一页按钮
                if (orderCheckoutChildPropertyAdapter != null) {
                    orderCheckoutChildPropertyAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_cash:    //选择现金支付方式
                // Switching pay type loads the stored amount of that type into the field; an
                // amount of zero shows an empty field.
                if (!curPayType.equals("cash")) {
                    if (cashAmount.compareTo(BigDecimal.ZERO) == 0) {
                        etCurAmount.setText("");
                    } else {
                        etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(cashAmount));
                    }
                }
                curPayType = "cash";
                tvCurPayType.setText("现金：");
                btnCash.setBackgroundResource(R.drawable.shape_rectangle_corners_red_white);
                btnUnion.setBackgroundResource(R.drawable.selector_checkout_button_corners_red_);
                break;
            case R.id.btn_fast_order_2_union:   //选择银联（刷卡）支付方式
                if (!curPayType.equals("union")) {
                    if (unionPayAmount.compareTo(BigDecimal.ZERO) == 0) {
                        etCurAmount.setText("");
                    } else {
                        etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
                    }
                }
                curPayType = "union";
                tvCurPayType.setText("银联：");
                btnCash.setBackgroundResource(R.drawable.selector_checkout_button_corners_red_);
                btnUnion.setBackgroundResource(R.drawable.shape_rectangle_corners_red_white);
                break;
            case R.id.btn_fast_order_2_wx:  //点击微信扫码按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                // A wx-limited member discount is applied before payment; this clears entered
                // cash, union and third-party amounts when the discount has pay limits.
                if (checkMemberDiscount("wx")) {
                    changePrice();
                }
                checkNeedSelectPrinterForCheckout(null, "wx");
                break;
            case R.id.btn_fast_order_2_ali: //点击支付宝扫码按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                getMainApplication();
                // Alipay is refused unless the subbranch setting enables it.
                if (MainApplication.getSubbranchSettingData().getIsUseAlipay() != CateTableData.TRUE) {
                    getMainActivity().getFrameToastData().reset().setMessage("请联系服务商开通支付宝支付功能！");
                    getMainActivity().showToast();
                    return;
                }
                if (checkMemberDiscount("alipay")) {
                    changePrice();
                }
                checkNeedSelectPrinterForCheckout(null, "alipay");
                break;
            case R.id.btn_fast_order_2_free:    //点击免单按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                // Free orders need "eat_order_free"; otherwise the toast shows and an authorized
                // account can approve.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_free")) {
                    showFreeDialog();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(
                            getMainActivity().getResources().getString(R.string.tips_not_permission_free_order));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_order_free", staffAccountData -> showFreeDialog());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_fast_order_2_delete:  //点击删除按钮
                if (curOrderDetailData != null) {
                    // Package children cannot be deleted, added or reduced on their own.
                    if (curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        return;
                    }
                    // The product's selected count drops by the whole row count before the row is
                    // removed.
                    curOrderDetailData.getProductData().minusSelectedCount(curOrderDetailData.getCount());
                    if (orderCheckoutProductAdapter != null) {
                        orderCheckoutProductAdapter.notifyDataSetChanged();
                    }
                    changeCurOrderDetailData();
                }
                break;
            case R.id.btn_fast_order_2_plus:    //点击加量按钮
                if (curOrderDetailData != null) {
                    if (curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        return;
                    }
                    final ProductData productData = getMainApplication().getProductDAO().findDataById(curOrderDetailData.getProductId());
                    // Stock is checked against the row count. Example: stock 5, sold 2, row count
                    // 3 is refused.
                    if (productData != null
                            && productData.getIsStock() == CateTableData.TRUE
                            && productData.getStockNum() - productData.getSaleNum() <= curOrderDetailData.getCount()) {
                        getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                        getMainActivity().showToast();
                        return;
                    }
                    curOrderDetailData.plusCount();
                    curOrderDetailData.getProductData().plusSelectedCount();
                    if (orderCheckoutProductAdapter != null) {
                        orderCheckoutProductAdapter.notifyDataSetChanged();
                    }
                    setCurOrderDetailData(curOrderDetailData);
                }
                break;
            case R.id.btn_fast_order_2_minus:   //点击减量按钮
                if (curOrderDetailData != null) {
                    if (curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        return;
                    }
                    curOrderDetailData.minusCount();
                    curOrderDetailData.getProductData().minusSelectedCount();
                    if (orderCheckoutProductAdapter != null) {
                        orderCheckoutProductAdapter.notifyDataSetChanged();
                    }
                    // Reducing to zero removes the row; otherwise the selection is refreshed to
                    // recompute totals.
                    if (curOrderDetailData.getCount() == 0) {
                        changeCurOrderDetailData();
                    } else {
                        setCurOrderDetailData(curOrderDetailData);
                    }
                }
                break;
            case R.id.btn_fast_order_2_edit:    //点击桌台选择按钮
                tableSelect.show();
                break;
            case R.id.btn_fast_order_2_card_verify:  //点击卡券验证按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                showCardVerifyDialog();
                break;
            case R.id.btn_fast_order_2_member_wallet:   //点击会员钱包按钮
                showMemberPayDialog(false);
                break;
            case R.id.btn_fast_order_2_other:
                if (dialogSelectOtherPay == null) {
                    dialogSelectOtherPay = new DialogSelectOtherPay(getMainActivity(), R.style.DialogTheme);
                    dialogSelectOtherPay.setClickListener(new DialogSelectOtherPay.ClickListener() {
                        @Override
                        public void clickConfirm(PayModelData payModelData, BigDecimal otherAmount) {
                            // The third-party amount is capped at the remaining due, and member
                            // discounts are evaluated before and after it is applied.
                            curPayModelData = payModelData;
                            thirdPayAmount = otherAmount;
                            checkMemberDiscount("");    //检测是否要不使用会员价
                            aboutThirdPay();
                            checkMemberDiscount(""); //检测是否要使用会员价
                            changePrice();
                        }

                        @Override
                        public void clickCancel() {
                            if (checkMemberDiscount("")) {
                                changePrice();
                            }
                        }
                    });
                    dialogSelectOtherPay.show();
                } else {
                    dialogSelectOtherPay.show();
                }
                break;
            case R.id.btn_fast_order_2_more_coupon: //点击更多优惠券按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                showMoreCouponDialog();
                break;
            case R.id.btn_fast_order_2_more_control:    //点击更多功能按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                showMoreControlDialog();
                break;
        }
    }

    /**
     * Applies a wallet-limited member discount, then shows the wallet dialog with the current due;
     * autoPay is passed through to the dialog.
     */
    private void showMemberPayDialog(boolean autoPay) {
        if (checkMemberDiscount("member_wallet")) {
            changePrice();
        }
        if (dialogMemberPay == null) {
            dialogMemberPay = new DialogMemberPay(getMainActivity(), R.style.DialogTheme);
            dialogMemberPay.setOnConfirmListener(new DialogMemberPay.OnConfirmListener() {
                @Override
                public void onConfirm(MemberInfoData memberInfoData, String cardNumber, long memberId) {
                    if (orderDetailDatas.size() > 0) {
                        // A known member with no id and no card number pays directly; otherwise
                        // the member is looked up first.
                        if (memberInfoData != null && memberId == 0 && cardNumber.isEmpty()) {
                            // 直接支付
                            checkNeedSelectPrinterForCheckout(null, "member_wallet");
                        } else {
                            // 先查找会员
                            memberPayByPassword = false;
                            // A member id with no card number searches by id, anything else
                            // searches by barcode; the reply comes back as handler message 257.
                            if (memberId != 0 && cardNumber.isEmpty()) {
                                searchMember("", "", "", String.valueOf(memberId), "");
                            } else {
                                searchMemberByBarCode(cardNumber);
                            }
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品！");
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void onCancel() {
                    if (checkMemberDiscount("")) {
                        // 移除折扣
                        changePrice();
                    }
                }

                @Override
                public void autoPayControlMemberPrivilege(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                    // Adopts the dialog's member, rebuilds totals with its discounts and reopens
                    // the dialog without auto pay.
                    curMemberInfoData = memberInfoData;
                    FastOrderCheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                    checkProductPrivilege();
                    changeAllAmount();
                    fastDetailAdapter.notifyDataSetChanged();
                    showMemberPayDialog(false);
                }
            });
        }
        // Reset to true each time the dialog opens, so only a confirm inside it allows lookup
        // replies to pay.
        memberPayByPassword = true;
        dialogMemberPay.show(2, curMemberInfoData, shouldAmount, autoPay);
    }

    /**
     * Sends a member list request over the socket client and shows a countdown dialog until the
     * reply closes it; without a running client a disconnect toast appears.
     */
    public void searchMember(String code, String phone, String cardNumber, String id, String chipNumber) {
        BrilezoClientController socket = BrilezoSocketMain.getInstance().getClient("client");
        if (socket != null && socket.getWorker() != null && socket.getWorker().isRunning()) {
            ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
            MemberSearch memberSearch = new MemberSearch();
            memberSearch.setChipNumber(code);
            memberSearch.setPhone(phone);
            memberSearch.setCardNumber(cardNumber);
            memberSearch.setMemberId(id);
            memberSearch.setChipNumber(chipNumber);
            actionGetMemberList.setUsername(getMainActivity().getMainApplication().getCurrentStaffAccount().getAccount());
            actionGetMemberList.setSearch(memberSearch);
            socket.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(actionGetMemberList).setAction(6007));
            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
            }
            dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    /**
     * Sends the barcode and staff account as a lookup request with the same countdown dialog.
     */
    public void searchMemberByBarCode(String barCode) {
        BrilezoClientController socket = BrilezoSocketMain.getInstance().getClient("client");
        if (socket != null && socket.getWorker() != null && socket.getWorker().isRunning()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("barcode", barCode);
            param.put("username", getMainApplication().getCurrentStaffAccount().getAccount());
            socket.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(param).setAction(6016));
            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
            }
            dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    /**
     * Opens the item control dialog for the selected row after restoring the original price of
     * rows that have a default price set.
     */
    public void showMoreControlDialog() {
        if (curOrderDetailData != null) {
            if (dialogOrderCheckoutMoreControl == null) {
                dialogOrderCheckoutMoreControl = new DialogOrderCheckoutMoreControl(getMainActivity(), R.style.DialogTheme);
                dialogOrderCheckoutMoreControl.setClickListener(new DialogOrderCheckoutMoreControl.ClickListener() {
                    @Override
                    public void clickConfirm(OrderDetailData orderDetailData, OrderDetailData orderDetailDataGift) {
                        // 如果有赠菜
                        if (orderDetailDataGift != null) {
                            // A gift row returned by the dialog is appended, and a row reduced to
                            // zero is removed and deselected.
                            orderDetailDatas.add(orderDetailDataGift);
                        }
                        // 数量为零时移除该菜品
                        if (orderDetailData.getCount() == 0) {
                            curOrderDetailData = null;
                            orderDetailDatas.remove(orderDetailData);
                        }
                        checkProductPrivilege();
                        initDetailList();
                    }

                    @Override
                    public void clickCancel() {
                        checkProductPrivilege();
                        initDetailList();
                    }
                });
            }
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                if (!orderDetailData.getDefaultPrice().isEmpty()) {
                    getMainApplication().getRestaurantWorker().restoreNotHasProductPrivilege(orderDetailData, false);
                }
            }
            dialogOrderCheckoutMoreControl.show(curOrderDetailData);
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("请选择一项菜品！");
            getMainActivity().showToast();

        }
    }

    /**
     * Applies coupon, whole-order discount and write-off from the privilege dialog, then rebuilds
     * privilege and the due.
     */
    public void showMoreCouponDialog() {
        if (dialogSettingOrderPrivilege == null) {
            dialogSettingOrderPrivilege = new DialogSettingOrderPrivilege(getMainActivity(), R.style.DialogTheme);
            dialogSettingOrderPrivilege.setClickListener(new DialogSettingOrderPrivilege.ClickListener() {
                @Override
                public void clickConfirm(BigDecimal mDiscount, BigDecimal mCoupon, BigDecimal maLing) {
                    couponPrivilege = mCoupon;
                    aboutCoupon();
                    curDiscount = mDiscount;
                    aboutDiscount();
                    maLingPrivilege = maLing;
                    privilege = couponPrivilege.add(discountPrivilege).add(maLingPrivilege).add(cardCouponPrivilege);
                    changePrice();
                }

                @Override
                public void clickCancel() {
                }
            });
        }
        dialogSettingOrderPrivilege.show(curDiscount, couponPrivilege, maLingPrivilege, allAmount, allAmountCanDiscount, cardDiscount, cardCouponPrivilege, memberDiscount);
    }

    /**
     * Card verification: a result with no coupon and no discount only records the product card and
     * fully recalculates; otherwise coupons add up and discounts multiply. Example: 90 then 80
     * gives card discount 72.00.
     */
    public void showCardVerifyDialog() {
        if (dialogCardVerify == null) {
            dialogCardVerify = new DialogCardVerify(getMainActivity(), R.style.DialogTheme, 0);
            dialogCardVerify.setVerifyListener((coupon, discount, productAmount) -> {
                if (coupon.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 && discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
                    // 更新下单日志
                    updateOrderCardInfo(coupon, discount, productAmount);
                    changeAllAmount();
                } else {
                    // 更新下单日志
                    updateOrderCardInfo(coupon, discount, productAmount);
                    cardCouponPrivilege = cardCouponPrivilege.add(coupon);
                    aboutCoupon();
                    cardDiscount = cardDiscount.multiply(discount).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    aboutDiscount();
                    initDetailList();
                }

            });
        }
        // Tells the dialog whether a card was already applied through coupon, discount or product
        // card.
        boolean isUsedCard = false;
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) > 0
                || cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0 || existProductCard > 0) {
            isUsedCard = true;
        }
        dialogCardVerify.show(allAmount, orderDetailDatas, orderInfoData, isUsedCard);
    }

    /**
     * Appends product, coupon and discount values to the order's card info JSON and stores the
     * order.
     */
    private void updateOrderCardInfo(BigDecimal coupon, BigDecimal discount, BigDecimal productAmount) {
        CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
        if (couponCardInfo == null) {
            couponCardInfo = new CouponCardInfo();
        }
        if (productAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardProduct().add(productAmount.toString());
        }
        if (coupon.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardCouponPrivilege().add(coupon.toString());
        }

        if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) < 0) {
            couponCardInfo.getCardDiscount().add(discount.toString());
        }
        orderInfoData.setCouponCardInfo(JSON.toJSONString(couponCardInfo));
        getMainApplication().getOrderInfoDAO().update(orderInfoData);
    }

    /**
     * Adds the stored card values onto the current card fields, so callers must reset them first,
     * and counts product card entries.
     */
    private void loadOrderCardInfo(OrderInfoData orderInfoData) {
        existProductCard = 0;
        if (orderInfoData != null) {
            CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
            if (couponCardInfo != null) {
                List<String> cardDiscounts = couponCardInfo.getCardDiscount();
                List<String> cardCouponPrivileges = couponCardInfo.getCardCouponPrivilege();
                if (cardDiscounts != null) {
                    for (String item : cardDiscounts) {
                        cardDiscount = cardDiscount.multiply(FrameUtilBigDecimal.getBigDecimal(item)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    }
                }
                if (cardCouponPrivileges != null) {
                    for (String item : cardCouponPrivileges) {
                        cardCouponPrivilege = cardCouponPrivilege.add(FrameUtilBigDecimal.getBigDecimal(item));
                    }
                }
                List<String> cardProduct = couponCardInfo.getCardProduct();
                if (cardProduct != null) {
                    existProductCard = cardProduct.size();
                }
            }
        }
    }

    /**
     * Zeroes cash and union and caps the third-party amount at the remaining due. Example: due
     * 50.00, third-party 80.00 gives 50.00.
     */
    private void aboutThirdPay() {
        cashAmount = BigDecimal.ZERO;
        unionPayAmount = BigDecimal.ZERO;
        tvCashAmount.setText("");
        tvUnionAmount.setText("");
        etCurAmount.setText("");
        tvCashAmount.setVisibility(View.GONE);
        tvUnionAmount.setVisibility(View.GONE);

        // 如果第三方支付的钱比应收还多
        if (thirdPayAmount.compareTo(shouldAmount.subtract(havePaid)) > 0) {
            thirdPayAmount = shouldAmount.subtract(havePaid);
        }

        if (thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            tvOtherAmount.setVisibility(View.VISIBLE);
            tvOtherAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(thirdPayAmount)));
        } else {
            tvOtherAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);
    }

    /**
     * Resets the order and reloads categories.
     */
    @Override
    public void reset() {
        initData();
        firstLoadCategory();
    }

//    弹出选择理由的框
    public void showFreeDialog(){
        // After a reason is picked, the whole order becomes coupon privilege, a "free" trade line
        // carries allAmount, and the checkout data with coupon type 2 and zero due goes through
        // printer routing.
        if(dialogSelectFreeReason == null){
            dialogSelectFreeReason = new DialogSelectFreeReason(getMainActivity(),R.style.DialogTheme);
            dialogSelectFreeReason.setClickListener(new DialogSelectFreeReason.ClickListener() {
                @Override
                public void clickConfirm(DictReasonData dictReasonData) {
                    if (dictReasonData != null){
                        if(orderDetailDatas.size()<=0){
                            getMainActivity().getFrameToastData().reset().setMessage("请选择菜品再申请结账！");
                            getMainActivity().showToast();
                        }else if(getMainApplication().getFrameUtilSharePreferences().
                                getDataBooleanFalse("switch_must_select_table")&&
                                tvTable.getText().equals("")){
                            getMainActivity().getFrameToastData().reset().setMessage("堂食设置已经开启了必须选择餐桌模式，请选择餐桌再进行下单！");
                            getMainActivity().showToast();
                        }else {
                            String message = getMainApplication().getRestaurantWorker().
                                    handleDynamicPackage(orderDetailDatas);
                            if(!message.isEmpty()){
                                getMainActivity().getFrameToastData().reset().setMessage(message);
                                getMainActivity().showToast();
                            }else {
//                        重置支付金额，全部金额计入免单优惠
                                changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                couponPrivilege = allAmount;
                                curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                                privilege = couponPrivilege
                                        .add(discountPrivilege)
                                        .add(maLingPrivilege);

                                serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

                                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                                orderTradeDetailData.setPayType("free");
                                orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(allAmount));
                                orderTradeDetailDatas.add(orderTradeDetailData);

                                orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));
//        构造免单结账数据
                                VoidCheckoutData checkoutData = new VoidCheckoutData();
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

                                if(curMemberInfoData!=null){
                                    checkoutData.setMemberId(  curMemberInfoData.get_id());
                                    checkoutData.setMemberInfoData(curMemberInfoData);
                                }

                                checkoutData.setDictReasonData(dictReasonData);
                                if(cbIsReceipt.isChecked()){
                                    checkoutData.setIsReceipt(CateTableData.TRUE);
                                }else {
                                    checkoutData.setIsReceipt(CateTableData.FALSE);
                                }
                                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());

                                checkoutData.setPaidAmount(havePaid);
                                checkNeedSelectPrinterForCheckout(checkoutData,"");
                            }
                        }
                    }else {
                        getMainActivity().getFrameToastData().reset().
                                setMessage(getMainActivity().getResources().
                                        getString(R.string.tips_error_with_free));
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void clickCancel() {

                }
            });
            dialogSelectFreeReason.show();
        }else {
            dialogSelectFreeReason.show();
        }
    }


    /**
     * Wraps the rows in a temporary order and asks the restaurant worker to apply product
     * privileges for the table and member; a virtual table uses its share id.
     */
    public void checkProductPrivilege(){
//        检查产品优惠
        OrderInfoData orderInfoData = new OrderInfoData();
        orderInfoData.setOrderDetailDatas(orderDetailDatas);

        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        orderInfoDatas.add( orderInfoData);

        long tableId = 0;
        if(curTableData != null){
            if(curTableData.getIsVirtual() == CateTableData.TRUE){
                tableId = curTableData.getShareId();
            }else {
                tableId = curTableData.get_id();
            }
        }
        getMainApplication().getRestaurantWorker()
                .checkProductPrivilege(orderInfoDatas,
                        tableId,
                        curMemberInfoData,true,false);
    }

//  同步对于产品的改变
    public void syncProduct(){
        // When products changed, rows whose product changed or vanished are removed, the rest are
        // rebound to the current product objects and their counts are added back, and the change
        // map is cleared.
        if(getMainApplication().getChangeProductData().size()>0 && orderDetailDatas!=null && orderDetailDatas.size()>0){
            ArrayList<OrderDetailData> deleteList = new ArrayList<>();
            for (OrderDetailData orderDetailData: orderDetailDatas
            ) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            for(OrderDetailData orderDetailData:orderDetailDatas){
                if(getMainApplication().getChangeProductData().containsKey(orderDetailData.getProductId())){
                    orderDetailData.getProductData().setSelectedCount(0);
                    deleteList.add(orderDetailData);
                }else {
                    ProductData productData = (ProductData) getMainApplication().getProductDataHashMap().get(orderDetailData.getProductId());
                    if(productData==null){
                        orderDetailData.getProductData().setSelectedCount(0);
                        deleteList.add(orderDetailData);
                    }else {
                        orderDetailData.setProductData(productData);
                        orderDetailData.getProductData().plusSelectedCount(orderDetailData.getCount());
                    }
                }
            }
            if(deleteList.size()>0){
                orderDetailDatas.removeAll(deleteList);
            }
            if(orderCheckoutProductAdapter!=null){
                orderCheckoutProductAdapter.notifyDataSetChanged();
            }
            getMainApplication().getChangeProductData().clear();
        }
    }

    /**
     * Returns to the main fragment; a virtual shared table is removed from its parent and the
     * table map, marked deleted and stored.
     */
    @Override
    public boolean onBackPressed() {
        getMainActivity().changeFragment(MainFragment.class);
        if(curTableData!=null && curTableData.getIsVirtual() == CateTableData.TRUE){
            SubbranchTableData parentData = curTableData.getParentData();
            parentData.getShareTableDataList().remove(curTableData);
            getMainApplication().getSubbranchTableMap().remove(Long.valueOf(curTableData.get_id()));
            curTableData.setIsDelete(CateTableData.TRUE);
            getMainApplication().getSubbranchTableDAO().update(curTableData);
            curTableData = null;
        }
//        渲染电子单
        if(OrderPresentationControl.getInstance().existListener()){
            OrderPresentationControl.getInstance().refresh(null,null,null,null);
        }
        return false;
    }

    /**
     * On hide, clears selected counts and rows, resets data and selection, and clears the
     * checking-out flag.
     */
    @Override
    protected void hide() {
        super.hide();
        if(orderDetailDatas != null && orderDetailDatas.size()>0){
            resetDynamicPackage();

            for (OrderDetailData orderDetailData: orderDetailDatas
            ) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            if(currProductDataArrayList!=null && currProductDataArrayList.size()>0){
                for (ProductData productData: currProductDataArrayList
                ) {
                    productData.setSelectedCount(0);
                }
            }
            orderDetailDatas.clear();
        }

        if(orderCheckoutProductAdapter!=null){
            orderCheckoutProductAdapter.notifyDataSetChanged();
        }

        if (fastDetailAdapter != null){
            fastDetailAdapter.setDataList(orderDetailDatas);
        }

        resetData();
        setCurOrderDetailData(null);
        isCheckingOut = false;
    }

    /**
     * On show, opens the table picker when no fast order is current and either pre-choose setting
     * is on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            if(getMainApplication().getCurrFastOrder() == null&&(getMainApplication().getFrameUtilSharePreferences().
                    getDataBooleanFalse("switch_pre_choose_table")||
                    getMainApplication().getFrameUtilSharePreferences().getDataInt("fast_model") ==1)){
                tableSelect.show();
            }
        }
        super.onHiddenChanged(hidden);
    }
}
