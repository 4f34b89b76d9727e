package info.brilezo.cate.catepadserver.control.fragment.main;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutCategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberByBarcode;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.BaseActionData;
import info.brilezo.cate.catepadserver.model.socket4Server.GetCardInfoDataCallback;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogOrderCheckoutMoreControl;
import info.brilezo.cate.catepadserver.view.DialogPayEatTableAction;
import info.brilezo.cate.catepadserver.view.DialogSelectPackageDetail;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.cate.catepadserver.view.SpaceItemDecoration;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {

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
                    case 1:
                        accuracyType = getMainApplication().getSubbranchSettingData().getAccuracyType();
                        serviceChargeSetting = getMainApplication().getSubbranchSettingData().getServiceChargeSetting();
                        serviceChargeRate = getMainApplication().getSubbranchSettingData().getServiceChargeRate();
                        // 刷新品类和品项

                        syncProduct();

                        firstLoadCategory();
                        checkProductPrivilege();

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

                        if (!isCheckingOut) {
                            if (curOrderDetailData == null || orderDetailDatas.contains(curOrderDetailData)) {
                                setCurOrderDetailData(curOrderDetailData);

                            } else {
                                setCurOrderDetailData(null);
                            }

                            changeAllAmount();
                        }

                        fastDetailAdapter.notifyDataSetChanged();
                        break;

                    case 256:
                        Bundle bundle = msg.getData();
                        boolean isSuccess = bundle.getBoolean("isSuccess");
                        if (isSuccess) {
                            afterCheckout();
                        }
                        break;


                    case 257:
                        if(!isHidden()) {
                            if(!memberPayByPassword) {
                                MemberInfoData memberInfoData = null;
                                String msgData = (String) msg.getData().get("msg");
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

                                if (memberInfoData != null) {
                                    curMemberInfoData = memberInfoData;

                                    BrilezoThreadManager.getInstance().executeCached(() -> {

                                        marketDiscountDatas = getMainActivity().getMainApplication().getMarketDiscountDAO().findDataByLevelId(curMemberInfoData.getMemberLevelId());

                                        getMainActivity().runOnUiThread(() -> {
                                            checkProductPrivilege();
                                            changeAllAmount();
                                            fastDetailAdapter.notifyDataSetChanged();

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
                                                checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                            }

                                            if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                                                dialogCountBackwards.dismiss();
                                            }
                                        });
                                    });

                                } else {
                                    getMainActivity().getFrameToastData().reset().setMessage("支付失败，找不到对应的会员信息！");
                                    getMainActivity().showToast();

                                    if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                                        dialogCountBackwards.dismiss();
                                    }
                                }

                            }
                        }
                        break;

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

                        Timer timer = getMainApplication().getCheckoutTimer().remove(tradeId);
                        break;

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

        orderDetailDatas = new ArrayList<>();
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

        rvParentCategory.setLayoutManager(new GridLayoutManager(getMainActivity(), 4));
        rvParentCategory.addItemDecoration(new SpaceItemDecoration(5, 5, 4, getMainActivity()));
        rvParentCategory.setAdapter(parentCategoryAdapter);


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

        fastDetailAdapter = new FastDetailAdapter(getMainActivity(), orderDetailDatas);

        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvOrderDetail.addItemDecoration(new RecycleViewDivider());
        rvOrderDetail.setAdapter(fastDetailAdapter);

        dialogSelectPrintDevice = new DialogSelectPrintDevice(getMainActivity(), R.style.DialogTheme, new DialogSelectPrintDevice.ClickConfirmListener() {
            @Override
            public void clickConfirm(VoidCheckoutData checkoutData, String checkoutType, String ip) {

                if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                    getMainActivity().showCheckoutDialog_(orderInfoData, shouldAmount.subtract(havePaid).toString(),
                            checkoutType, 0, code -> wxPay(code, checkoutType, ""));

                    if (getMainActivity().getDialogCheckout() != null) {
                        getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> {
                            if (checkMemberDiscount("")) {
                                changePrice();
                            }
                        });
                    }

                } else if (checkoutType.equals("member_wallet")) {
                    wxPay("", checkoutType, ip);
                } else if (!checkoutType.equals("preCheckout")) {
                    checkoutData.setIp(ip);

                    goCheckout(checkoutData);
                }


            }

            @Override
            public void cancel() {
                if (checkMemberDiscount("")) {
                    changePrice();
                }
            }
        });

        firstLoadCategory();

        tableSelect = new DialogTableSelect(this, new DialogTableSelect.TableSelectListener() {
            @Override
            public void onListening(SubbranchTableData tableData) {
                // 判断该桌台是否需要拼桌
                String startTime = "";
                if(getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    startTime = getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime();
                } else {
                    startTime = getMainApplication().getWorkRecordDAO().getLastData().getStartTime();
                }
                boolean needToShareTable = getMainApplication().getOrderInfoDAO().needToShareTable(startTime, tableData);

                // 如果设置不选择未关台的，不能开台
                if(getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_not_select_not_paid_table") && needToShareTable) {

                    DialogPayEatTableAction dialogPayEatTableAction = new DialogPayEatTableAction(FastOrderCheckoutFragment.this, R.style.DialogTheme);
                    dialogPayEatTableAction.setCurTableData(tableData);
                    dialogPayEatTableAction.show();
                    dialogPayEatTableAction.setFreshTableListener(table_able_count -> {
                        SubbranchTableData subbranchTableData = getMainApplication().getRestaurantWorker().payEatShareTable(tableData, table_able_count + 1);
                        curTableData = subbranchTableData;
                        if(curTableData != null) {
                            tvTable.setText(curTableData.getTableName());
                            tvPeopleCount.setText(String.valueOf(curTableData.getPeopleCount()));
                        }
                    });
                } else {
                    curTableData = tableData;

                    if(curTableData != null) {
                        tvTable.setText(curTableData.getTableName());
                        tvPeopleCount.setText(String.valueOf(curTableData.getPeopleCount()));
                    }
                }

                checkProductPrivilege();
                changeAllAmount();
                fastDetailAdapter.notifyDataSetChanged();

                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refresh(curTableData, orderDetailDatas, curOrderDetailData, null);
                }
            }
        }, false);

        // 是否预选择桌台
        if(getMainApplication().getCurrFastOrder() == null && getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_pre_choose_table")
                || getMainApplication().getFrameUtilSharePreferences().getDataInt("fast_model") == 1) {
            tableSelect.show();
        }
    }

    private Button btnBack;
    private Button btnEdit;
    private Button btnDelete;
    private Button btnPlus;
    private Button btnMinus;
    private Button btnMoreControl;
    private Button btnPreviousPage;
    private Button btnNextPage;
    private ImageButton btnPrevious;
    private ImageButton btnNext;
    private Button btnCash;
    private Button btnWx;
    private Button btnAli;
    private Button btnUnion;
    private Button btnFree;
    private Button btnOther;
    private Button btnMemberWallet;
    private Button btnCardVerify;
    private Button btnNextPage2;
    private ImageButton btnPrevious2;
    private ImageButton btnNext2;
    private Button btnPreviousPage2;
    private Button btnPreviousPage3;
    private Button btnNextPage3;
    private Button btnMoreCoupon;
    private Button btnSelectMember;
    private TextView tvGoChange;
    private TextView tvTable;
    private TextView tvPeopleCount;
    private TextView tvSerialNum;
    private TextView tvAllAmount;
    private TextView tvPrivilege;
    private TextView tvCardCoupon;
    private TextView tvCardDiscount;
    private TextView tvShouldPay;
    private TextView tvCurPayType;
    private TextView tvCashAmount;
    private TextView tvUnionAmount;
    private TextView tvOtherAmount;
    private EditText etCurAmount;
    private RecyclerView rvOrderDetail;
    private RecyclerView rvParentCategory;
    private RecyclerView rvChildCategory;
    private GridView gvProduct;
    private EditText etCode;
    private GridView gvChildProperty;
    private RecyclerView rvParentProperty;
    private CheckBox cbIsReceipt;
    private FrameKeyboardDecimal2 keyboard;

    private String accuracyType;
    private int serviceChargeSetting;
    private String serviceChargeRate;
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private OrderInfoData orderInfoData;

    private boolean isCheckingOut = false;
    private boolean memberPayByPassword = true;
    private TextView tvMemberDetail;
    private TextView tvService;
    private TextView tvMemberPrivilege;


    private ArrayList<MarketDiscountData> marketDiscountDatas;

    /**
     * product
     */

    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;

    /**
     * 点单明细
     */
    private FastDetailAdapter fastDetailAdapter;

    /**
     * 品项
     */
    private ArrayList<OrderDetailData> orderDetailDatas;

    /**
     * 当前品项
     */
    private OrderDetailData curOrderDetailData;

    /**
     * 品类
     */
    private OrderCheckoutCategoryAdapter parentCategoryAdapter;
    private OrderCheckoutCategoryAdapter childCategoryAdapter;

    private SubbranchTableData curTableData;

    private MemberInfoData curMemberInfoData;

    private DialogTableSelect tableSelect;
    private DialogWeightProduct dialogWeightProduct;

    private DialogOrderCheckoutMoreControl dialogOrderCheckoutMoreControl;
    private DialogSelectPackageDetail dialogSelectPackageDetail;

    private DialogSelectPrintDevice dialogSelectPrintDevice;
    private DialogCardVerify dialogCardVerify;
    private DialogCountBackwards dialogCountBackwards;

}
