package info.brilezo.cate.catepadserver.control.fragment.child;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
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
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberByBarcode;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.BaseActionData;
import info.brilezo.cate.catepadserver.model.socket4Server.GetCardInfoDataCallback;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogCheckoutConfirm;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.NewFrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private Button btnCheckoutBack, btnSelectTable, btnResetMember, btnClearPayAmount;
    private LinearLayout llCardInput, llReCheckout, llTitle;
    private RecyclerView rvOrderInfoDetail, rvPayType;
    private RadioGroup rgDetailType, rgMemberQueryType;
    private FrameLayout flNoReturnDetail;
    private CheckBox chbUseMember, chbReCheckout, chbIsReceipt, chbHybridPay;
    private TextView tvCheckoutTime, tvHadReceived, tvShouldRefund, tvPayLabel, tvShouldPay, tvShouldAmountRemain;
    private TextView tvAllAmount, tvPrivilege, tvServerAmount,tvGiveCount;

    private TextView  tvWalletRemain, tvMemberPrivilege, tvRank, tvPhone,
            tvNumber, tvCardStatus, tvMemberPrivilegeDetail, tvName, tvSore,tvRoundAmount;
    private Button btnOpenCashBox, btnCouponDiscount,  btnRemoveZero, btnCardVerify, btnQueryMember

            , btnPreCheckPrint, btnRemark
            , btnReturnDetail;

    private EditText etMemberQueryInfo, etAmount;
    private TextView tvFloorTableNumber, tvCount, tvOrderId, tvOrderTime, tvGoChange;

    private RadioButton rbQueryMemberByNumber, rbQueryWithReadCard;

    private DialogSelectPrintDevice dialogSelectPrintDevice;//用于打印相关东西，选择打印设备

    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        private BigDecimal cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal memberPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        // 微信支付金额
    private BigDecimal wxPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal aliPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private HashMap<String, BigDecimal> payModelMap = new HashMap<>();

    private BigDecimal hadReceived = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    private ArrayList<PayModelData> payModelDatas = new ArrayList<>();
    private PayModelAdapter payModelAdapter;
    private DetailAdapter detailAdapter;
    private PayModelData curPayModelData;
    private DialogCardVerify dialogCardVerify;
    private DialogTableSelect tableSelect;
    private NewFrameKeyboardDecimal2 keyboardCheckout;

    private long tradeId = 0;
    private boolean alipayIsSystem = true;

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

        getMainApplication().getRestaurantWorker().hideSoftInputMethod(getFrameActivity(), etAmount);
        getMainApplication().getRestaurantWorker().hideSoftInputMethod(getFrameActivity(), etMemberQueryInfo);

        dialogSelectPrintDevice = new DialogSelectPrintDevice(getMainActivity(), R.style.DialogTheme,
                new DialogSelectPrintDevice.ClickConfirmListener() {
                    @Override

                    public void clickConfirm(final VoidCheckoutData checkoutData, final String checkoutType, String ip) {
                        if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                            getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), shouldAmount.subtract(hadReceived).toString(), checkoutType, 0,
                                    code -> wxPay(code, checkoutType, ip));
                            // 监听支付对话框消失事件
                            if (getMainActivity().getDialogCheckout() != null) {
                                getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> calculateMemberDiscount(""));
                            }
                        }
                        else if (checkoutType.equals("member_wallet")) {
                            wxPay("", checkoutType, ip);
                        }
                        // 预结单
                        else if (checkoutType.equals("preCheckout")) {
                            preCheckout(ip);
                        }else {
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
                switch (msg.what) {
                    // 初始化消息
                    case 0:
                        reset();
                        break;
                    // 支付模式结果
                    case 1:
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
                                wxPayResultData.setErrCode(0L);
                                VoidCheckoutData wxVoidCheckoutData = (VoidCheckoutData) getMainApplication().getOrderTradeDataIdCheckoutDataHashMap().get(wxPayResultData.getTradeId());
                                if (wxVoidCheckoutData != null) {
                                    getMainApplication().getRestaurantWorker().recordConfirmPay(wxVoidCheckoutData);

                                }
                                getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                            }

                            @Override
                            public void clickCancel() {
                                wxPayResultData.setErrCode(-1L);
                                getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                            }
                        });

                        dialogConfirm.show();
                        Timer timer = (Timer) getMainApplication().getCheckoutTimer().remove(Long.valueOf(tradeId));
                        break;
                    // 根据会员卡查询会员信息
                    case 259:
                        if(!isHidden()) {
                            MemberInfoData memberInfoData = null;
                            // 判断是通过会员卡号查询，还是通过二维码查询
                            String msgStr = (String) msg.getData().get("msg");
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
                            if (orderInfoDatas.size() > 0) {
                                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                                PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
                                if (paidInfoData == null){
                                   OrderInfoData orderInfoData1 = getMainApplication().getOrderInfoDAO().findDataById(orderInfoData.get_id());
                                    paidInfoData  = orderInfoData1.getPaidInfoData();
                                    orderInfoData.setPaidInfoData(paidInfoData);
                                }

                                if (paidInfoData == null) {
                                    // 提示消息
                                    DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "数据发生异常，请重新打开程序！", new DialogConfirm.ClickConfirmListener() {
                                        @Override
                                        public void clickConfirm() {
                                        }

                                        @Override
                                        public void clickCancel() {

                                        }
                                    });
                                    dialogConfirm.show(2);
                                } else {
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
        detailAdapter.setDataList(orderDetailDatas);

        // 添加事件
        // 支付按钮事件
        payModelAdapter = new PayModelAdapter(getMainActivity(),  hadPayListener);
        rvPayType.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rvPayType.setAdapter(payModelAdapter);
        payModelAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
                PayModelData payModelData = (PayModelData) payModelAdapter.getData().get(i);
                switch (payModelData.getPayType()) {
                    // 挂账
                    case "credit":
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
                            break;
                        }
                    default:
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
}
