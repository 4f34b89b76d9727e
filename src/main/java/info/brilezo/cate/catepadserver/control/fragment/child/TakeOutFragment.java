package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.takeout.TakeOutDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.takeout.TakeOutOrderAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.listenerInterface.ListenerSuccessOrFail;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogRetreatDetail;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class TakeOutFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llTajeOutLeft;
    private LinearLayout llTakeOutButton;
    private RecyclerView rvTakeOutOrder;
    private ExpandableListView elTakeOutDetail;

    private TextView tvDateStart;
    private TextView tvDateEnd;
    private Button btnChangeStatus;
    private Button btnRefresh;

    private Button btnCancel;
    private TextView tvTakeOutStatus;
    private Spinner spDeliveryStatus;
    private Spinner spAfterSaleStatus;

    private ListenableButton btnOrder;

    private ArrayList<String> selectedDataList = null;
    private TakeOutDetailAdapter takeOutDetailAdapter = null;

    private TextView tvTakeOutDetailNamePhone;
    private TextView tvTakeOutDetailAddress;
    private TextView tvTakeOutDetailRemark;

    private TextView tvTakeOutDetailOrderNumber;
    private TextView tvTakeOutDetailFreight;
    private TextView tvTakeOutDetailPackage;
    private TextView tvTakeOutDetailCount;
    private TextView tvTakeOutDetailPrice;

    private TextView tvTakeOutBusiness;
    private TextView tvTakeOutHasConfirm;
    private TextView tvTakeOutRefuse;
    private TextView tvTakeOutComplete;
    private TextView tvTakeOutCancel;
    private TextView tvTakeOutWaitConfirm;
    private TextView tvTakeOutAfterSale;
    private TextView tvTakeOutAfterSale_;

    private Button btnMore;
    private Button btnDelivering;
    private Button btnMeiTuan;
    private LinearLayout llControl;
    private LinearLayout llWaitConfirm;
    private LinearLayout llRefund;
    private Button btnAccept;
    private Button btnReject;
    private Button btnRefund;
    private Button btnCancelRefund;
    private Button btnPrint;
    private Button btnComplete;
    private Button btnRetreat;
    private TakeOutOrderAdapter takeOutOrderAdapter = null;
    private boolean isOnce = true;
    private DatePickerDialog datePickerDialog = null;
    private Calendar currCalendar;
    private OrderInfoData currOrderInfoData = null;
    private ArrayList<OrderInfoData> currOrderInfoDataList = null;
    private ArrayList<OrderInfoData> takeOutOrderInfoDataList = null;
    private String startDate = "";
    private String endDate = "";
    private int dateTarget;
    private int afterSaleCount = 0;
    private int afterSaleCount_ = 0;
    private String[] orderStatus;
    private PopupWindow popupWindow;
    private boolean isDutyDatas = true;
    private MainActivity.MyTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_out, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        llTajeOutLeft = (LinearLayout) getViewById(R.id.ll_take_out_left);
        llTakeOutButton = (LinearLayout) getViewById(R.id.ll_take_out_button);
        rvTakeOutOrder = (RecyclerView) getViewById(R.id.rv_take_out_order);
        elTakeOutDetail = (ExpandableListView) getViewById(R.id.el_take_out_detail);

        tvDateStart = (TextView) getViewById(R.id.take_out_date_start);
        tvDateEnd = (TextView) getViewById(R.id.take_out_date_end);

        btnChangeStatus = (Button) getViewById(R.id.btn_change_take_out_status);
        btnRefresh = (Button) getViewById(R.id.btn_take_out_refresh);
        btnOrder = (ListenableButton) getViewById(R.id.btn_take_out_manual_order);

        btnCancel = (Button) getViewById(R.id.btn_take_out_cancel);
        tvTakeOutStatus = (TextView) getViewById(R.id.tv_take_out_status);

        spDeliveryStatus = (Spinner) getViewById(R.id.sp_delivery_status);
        spAfterSaleStatus = (Spinner) getViewById(R.id.sp_after_sale_status);

        tvTakeOutDetailNamePhone = (TextView) getViewById(R.id.tv_name_phone);
        tvTakeOutDetailAddress = (TextView) getViewById(R.id.tv_takeOut_detail_address);
        tvTakeOutDetailRemark = (TextView) getViewById(R.id.tv_take_out_detail_remark);

        tvTakeOutDetailOrderNumber = (TextView) getViewById(R.id.tv_take_out_order_id);
        tvTakeOutDetailFreight = (TextView) getViewById(R.id.tv_take_out_package_amount);
        tvTakeOutDetailPackage = (TextView) getViewById(R.id.tv_take_out_detail_package);
        tvTakeOutDetailCount = (TextView) getViewById(R.id.tv_take_out_detail_count);
        tvTakeOutDetailPrice = (TextView) getViewById(R.id.tv_take_out_should_pay);

        tvTakeOutBusiness = (TextView) getViewById(R.id.tv_take_out_business);
        tvTakeOutHasConfirm = (TextView) getViewById(R.id.tv_take_out_has_confirm);
        tvTakeOutRefuse = (TextView) getViewById(R.id.tv_take_out_refuse);
        tvTakeOutComplete = (TextView) getViewById(R.id.tv_take_out_complete);
        tvTakeOutCancel = (TextView) getViewById(R.id.tv_take_out_cancel);
        tvTakeOutWaitConfirm = (TextView) getViewById(R.id.tv_take_out_wait_confirm);
        tvTakeOutAfterSale = (TextView) getViewById(R.id.tv_take_out_after_sale);
        tvTakeOutAfterSale_ = (TextView) getViewById(R.id.tv_take_out_after_sale_);

        btnMore = (Button) getViewById(R.id.btn_more);
        btnDelivering = (Button) getViewById(R.id.btn_take_out_delivering);
        btnMeiTuan = (Button) getViewById(R.id.btn_take_out_meituan);
        llControl = (LinearLayout) getViewById(R.id.ll_take_out_control);
        llWaitConfirm = (LinearLayout) getViewById(R.id.ll_take_out_wait_confirm);
        llRefund = (LinearLayout) getViewById(R.id.ll_take_out_refund);
        btnAccept = (Button) getViewById(R.id.btn_take_out_accept);
        btnReject = (Button) getViewById(R.id.btn_take_out_reject);
        btnRefund = (Button) getViewById(R.id.btn_take_out_confirm_refund);
        btnCancelRefund = (Button) getViewById(R.id.btn_take_out_cancel_refund);
        btnPrint = (Button) getViewById(R.id.btn_take_out_print);
        btnComplete = (Button) getViewById(R.id.btn_take_out_complete);
        btnRetreat = (Button) getViewById(R.id.btn_take_out_retreat);
        btnCancel = (Button) getViewById(R.id.btn_take_out_cancel);


        currOrderInfoDataList = new ArrayList<>();
        tmpOrderInfoDatas = new ArrayList<>();
        takeOutOrderInfoDataList = new ArrayList<>();
        takeOutOrderAdapter = new TakeOutOrderAdapter(this, currOrderInfoDataList);
        rvTakeOutOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTakeOutOrder.setItemAnimator(new DefaultItemAnimator());
        rvTakeOutOrder.setAdapter(takeOutOrderAdapter);

        takeOutDetailAdapter = new TakeOutDetailAdapter(getFrameActivity(), new ArrayList<>());
        elTakeOutDetail.setAdapter(takeOutDetailAdapter);
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener
                , currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));

        tvDateStart.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy年MM月dd日"));
        tvDateEnd.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy年MM月dd日"));

        if(MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE){
            startDate = getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime();
        }else{
            startDate = getMainApplication().getWorkRecordDAO().getLastData().getStartTime();
        }

        orderStatus = getResources().getStringArray(R.array.delivery_status);
        ArrayAdapter<String> deliveryStatusAdapter = new ArrayAdapter<>(getFrameActivity(), R.layout.spinner_item_order_status, orderStatus);
        spDeliveryStatus.setAdapter(deliveryStatusAdapter);

        orderStatus = getResources().getStringArray(R.array.after_sale_status);
        ArrayAdapter<String> afterSaleStatusAdapter = new ArrayAdapter<>(getFrameActivity(), R.layout.spinner_item_order_status, orderStatus);
        spAfterSaleStatus.setAdapter(afterSaleStatusAdapter);

        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        TakeOutFragment.this.reset();
                        break;
                    }
                    case 1: {
                        TakeOutFragment.this.reset();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void initControls() {
        tvDateStart.setOnClickListener(this);
        tvDateEnd.setOnClickListener(this);

        btnChangeStatus.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnDelivering.setOnClickListener(this);
        btnMeiTuan.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnRefund.setOnClickListener(this);
        btnCancelRefund.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        btnRetreat.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        spDeliveryStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initCurrTakeOutOrderInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spAfterSaleStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initCurrTakeOutOrderInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        touchListener = new MainActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                if(popupWindow!= null){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        };
        getMainActivity().registerMyTouchListener(touchListener);
    }
    private ArrayList<OrderInfoData> tmpOrderInfoDatas;
    private void refreshTakeOutOrderList() {
        if (takeOutOrderAdapter != null) {
            takeOutOrderAdapter.setDataList(currOrderInfoDataList);
        } else {
            takeOutOrderAdapter = new TakeOutOrderAdapter(this, currOrderInfoDataList);
            rvTakeOutOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvTakeOutOrder.setAdapter(takeOutOrderAdapter);
        }
        setCurrOrderInfoData(null);
    }

    @Override
    public void reset() {
        isDutyDatas = true;
        initCurrTakeOutOrderInfo();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestroy() {getMainActivity().unRegisterMyTouchListener(touchListener);
        touchListener = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_take_out_retreat: {
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("takeout_product_cancel")) {
                    retreatDetail();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_takeout_cancel_product));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "takeout_product_cancel",
                            staffAccountData -> retreatDetail()
                    );
                    dialogPermissionCheck.show();
                }
                break;
            }
            case R.id.btn_take_out_cancel_refund:
            case R.id.btn_take_out_cancel:
            case R.id.btn_take_out_reject: {
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_cancel")) {
                    cancelOrder();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_order));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_cancel",
                            staffAccountData -> cancelOrder()
                    );
                    dialogPermissionCheck.show();
                }
                break;
            }
            case R.id.btn_take_out_accept: {
                if (currOrderInfoData != null) {
                    OrderTradeData orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(currOrderInfoData.getTradeId());
                    if (orderTradeData != null) {
                        if (orderTradeData.getPayTypeList().equals("elemepay")) {
                            final OrderInfoData acceptOrderInfoData = currOrderInfoData;
                            BrilezoThreadManager.getInstance().executeCached(() -> {
                                String msg = getMainApplication().getRestaurantWorker().controlElemeOrder(1, acceptOrderInfoData, "", "", new ListenerSuccessOrFail() {
                                    @Override
                                    public void success() {
                                        getMainActivity().getFrameToastData().reset().setMessage("操作成功，数据同步可能会延迟，请稍等片刻！");
                                        getMainActivity().showToast();
                                    }

                                    @Override
                                    public void failure() {
                                        getMainActivity().getFrameToastData().reset().setMessage("操作失败，数据正在努力同步中，请稍等片刻！");
                                        getMainActivity().showToast();
                                    }
                                });
                                if (!msg.isEmpty()) {
                                    getMainActivity().getFrameToastData().reset().setMessage(msg);
                                    getMainActivity().showToast();
                                }
                            });
                        } else {
                            getMainApplication().getRestaurantWorker().confirmOrder(currOrderInfoData, orderTradeData,
                                    getMainApplication().getCurrentStaffAccount().get_id());
                            if(getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_take_out_auto_complete")){
                                getMainApplication().getRestaurantWorker().completeOrder(currOrderInfoData, orderTradeData);
                            }
                            if(getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_take_out_auto_print")){
                                getMainApplication().getPrintControl().printTakeOutOrder(currOrderInfoData, orderTradeData);
                            }
                        }
                        initCurrTakeOutOrderInfo();
                    }
                }
                break;
            }
            case R.id.btn_take_out_print: {
                if (currOrderInfoData != null) {
                    OrderTradeData orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(currOrderInfoData.getTradeId());
                    if (orderTradeData != null) {
                        getMainApplication().getPrintControl().printTakeOutOrder(currOrderInfoData, orderTradeData);
                        initCurrTakeOutOrderInfo();
                    }
                }
                break;
            }
            case R.id.btn_take_out_complete: {
                if (currOrderInfoData != null && currOrderInfoData.getDeliverStatus() != 4) {
                    OrderTradeData orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(currOrderInfoData.getTradeId());
                    if (orderTradeData != null) {
                        getMainApplication().getRestaurantWorker().completeOrder(currOrderInfoData, orderTradeData);
                        initCurrTakeOutOrderInfo();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("数据异常，找不到对应流水！");
                        getMainActivity().showToast();
                    }
                }
                break;
            }
            case R.id.btn_take_out_confirm_refund: {
                if (currOrderInfoData != null && currOrderInfoData.getTradeId() != 0L) {
                    OrderTradeData tradeData = getMainApplication().getOrderTradeDAO().findDataById(currOrderInfoData.getTradeId());
                    if (tradeData.getAfterSaleStatus() == 1) {
                        tradeData.setAfterSaleStatus(2);
                        getMainApplication().getOrderTradeDAO().update(tradeData);
                        initCurrTakeOutOrderInfo();
                    }
                }
                break;
            }
            case R.id.btn_take_out_delivering: {
                if (currOrderInfoData != null && currOrderInfoData.getDeliverStatus() == 2) {
                    currOrderInfoData.setDeliverStatus(6);
                    getMainApplication().getOrderInfoDAO().update(currOrderInfoData);
                    initCurrTakeOutOrderInfo();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("该订单不能进行此操作！");
                    getMainActivity().showToast();
                }
                break;
            }
            case R.id.take_out_date_start: {
                isOnce = true;
                dateTarget = R.id.take_out_date_start;
                datePickerDialog.show();
                break;
            }
            case R.id.take_out_date_end: {
                isOnce = true;
                dateTarget = R.id.take_out_date_end;
                datePickerDialog.show();
                break;
            }
            case R.id.btn_take_out_manual_order: {
                getFrameActivity().changeFragment(TakeOutOrderFragment.class);
                break;
            }
            case R.id.btn_take_out_refresh: {
                if(MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE){
                    startDate = getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime();
                }else{
                    startDate = getMainApplication().getWorkRecordDAO().getLastData().getStartTime();
                }
                isDutyDatas = true;
                initCurrTakeOutOrderInfo();
                break;
            }
            case R.id.btn_take_out_meituan: {
                if (CommonUtils.isNetworkAvailable(getMainActivity())) {
                    changeFragment(MeiTuanFragment.class);
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("网络异常！请检查！");
                    getMainActivity().showToast();
                }
                break;
            }
        }
    }

    private void retreatDetail() {
        if (currOrderInfoData != null) {
            OrderTradeData orderTradeData = currOrderInfoData.getOrderTradeData();
            if (orderTradeData != null && (orderTradeData.getPayTypeList().equals("elemepay") || orderTradeData.getPayTypeList().equals("mt_wm_cash")
                    || orderTradeData.getPayTypeList().equals("mt_wm_online"))) {
                getMainActivity().getFrameToastData().reset().setMessage("该订单为饿了么或美团订单，暂不提供退菜功能！");
                getMainActivity().showToast();
            } else {
                DialogRetreatDetail dialogRetreatDetail = new DialogRetreatDetail(getMainActivity(), R.style.DialogTheme, "takeOut");
                dialogRetreatDetail.setConfirmListener(checkoutData -> new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                        getMainActivity().getResources().getString(R.string.tips), "是否确认进行退菜？",
                        new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                getMainApplication().getRestaurantWorker().checkOut(checkoutData, "", false);
                            }

                            @Override
                            public void clickCancel() {
                                for(OrderDetailData orderDetailData:currOrderInfoData.getOrderDetailDatas()){
                                    orderDetailData.plusCount(orderDetailData.getApplyCancelCount());
                                    orderDetailData.setApplyCancelCount(0);
                                    orderDetailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())))));

                                }
                                currOrderInfoData.setProductCount(OrderInfoData.getAllCount(currOrderInfoData.getOrderDetailDatas()));
                                initData();
                            }
                        }).show());
                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                orderInfoDatas.add(currOrderInfoData);
                dialogRetreatDetail.show(orderInfoDatas);
            }
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                isDutyDatas = false;
                switch (dateTarget) {
                    case R.id.take_out_date_start: {
                        startDate = FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd");
                        tvDateStart.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy年MM月dd日"));
                        initCurrTakeOutOrderInfo();
                        break;
                    }
                    case R.id.take_out_date_end: {
                        endDate = FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd");
                        tvDateEnd.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy年MM月dd日"));
                        initCurrTakeOutOrderInfo();
                        break;
                    }
                }
                isOnce = false;
            }
        }
    };

    public void cancelOrder() {
        if (currOrderInfoData != null && currOrderInfoData.getTradeId() != 0L) {
            final OrderInfoData orderInfoData = currOrderInfoData;
            final OrderTradeData orderTradeData;
            orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(orderInfoData.getTradeId());
            if (orderTradeData != null) {
                switch (orderTradeData.getAfterSaleStatus()) {
                    default: {
                        switch (orderInfoData.getDeliverStatus()) {
                            case 1: {
                                String message;
                                if (orderInfoData.getTradeId() != 0L) {
                                    message = getMainActivity().getResources().getString(R.string.label_is_refuse_order_wx);
                                } else {
                                    message = getMainActivity().getResources().getString(R.string.label_is_refuse_order);
                                }
                                getMainActivity().getFrameAlertData().reset().setTitle(getString(R.string.label_tips))
                                        .setMessage(message)
                                        .setPositiveString(getString(R.string.confirm)).setNegativeString(getString(R.string.cancel))
                                        .setPositiveListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (orderTradeData.getPayTypeList().equals("elemepay")) {
                                                    BrilezoThreadManager.getInstance().executeCached(() -> {
                                                        String msg = getMainApplication().getRestaurantWorker().controlElemeOrder(2, orderInfoData, "", "fakeOrder", new ListenerSuccessOrFail() {
                                                            @Override
                                                            public void success() {
                                                                getMainActivity().getFrameToastData().reset().setMessage("操作成功，数据同步可能会延迟，请稍等片刻！");
                                                                getMainActivity().showToast();
                                                            }

                                                            @Override
                                                            public void failure() {
                                                                getMainActivity().getFrameToastData().reset().setMessage("操作失败，数据正在努力同步中，请稍等片刻！");
                                                                getMainActivity().showToast();
                                                            }
                                                        });
                                                        if (!msg.isEmpty()) {
                                                            getMainActivity().getFrameToastData().reset().setMessage(msg);
                                                            getMainActivity().showToast();
                                                        }
                                                    });
                                                } else {
                                                    getMainApplication().getRestaurantWorker().refuseOrder(orderInfoData, getMainApplication().getCurrentStaffAccount());
                                                }
                                                initCurrTakeOutOrderInfo();
                                            }
                                        });
                                getMainActivity().showAlertDialog();
                                break;
                            }
                            case 2:
                            case 4: {
                                if (orderInfoData.getTradeId() != 0L) {
                                    String message;
                                    if (orderInfoData.getOrderFrom() == 1) {
                                        message = getString(R.string.label_is_cancel_order_wx);
                                    } else {
                                        message = getString(R.string.label_is_cancel_order);
                                    }
                                    getMainActivity().getFrameAlertData().reset().setTitle(getString(R.string.label_tips))
                                            .setMessage(message)
                                            .setPositiveString(getString(R.string.confirm)).setNegativeString(getString(R.string.cancel))
                                            .setPositiveListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (orderTradeData.getPayTypeList().equals("elemepay")) {
                                                        BrilezoThreadManager.getInstance().executeCached(() -> {
                                                            String msg = getMainApplication().getRestaurantWorker().controlElemeOrder(2, orderInfoData, "", "fakeOrder", new ListenerSuccessOrFail() {
                                                                @Override
                                                                public void success() {
                                                                    getMainActivity().getFrameToastData().reset().setMessage("操作成功，数据同步可能会延迟，请稍等片刻！");
                                                                    getMainActivity().showToast();
                                                                }

                                                                @Override
                                                                public void failure() {
                                                                    getMainActivity().getFrameToastData().reset().setMessage("操作失败，数据正在努力同步中，请稍等片刻！");
                                                                    getMainActivity().showToast();
                                                                }
                                                            });
                                                            if (!msg.isEmpty()) {
                                                                getMainActivity().getFrameToastData().reset().setMessage(msg);
                                                                getMainActivity().showToast();
                                                            }
                                                        });
                                                    } else {
                                                        getMainApplication().getRestaurantWorker().cancelOrder(orderInfoData, getMainApplication().getCurrentStaffAccount(), null);
                                                    }
                                                    initCurrTakeOutOrderInfo();
                                                }
                                            });
                                    getMainActivity().showAlertDialog();
                                } else {
                                    getMainApplication().getRestaurantWorker().cancelOrder(orderInfoData, getMainApplication().getCurrentStaffAccount(), null);
                                    initCurrTakeOutOrderInfo();
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        break;
                    }
                }
            }
        }
    }

    private void initCurrTakeOutOrderInfo() {
        takeOutOrderInfoDataList.clear();
        currOrderInfoDataList.clear();
        tmpOrderInfoDatas.clear();
        if (isDutyDatas) {
            endDate = FrameUtilDate.date2String(System.currentTimeMillis() + 1000*60*60*24, "yyyy-MM-dd HH:mm");
        }
        if (spDeliveryStatus.getSelectedItemPosition() == 7) {
            takeOutOrderInfoDataList.addAll(getMainApplication().getOrderInfoDAO().findTakeOutDataListByCondition_(startDate, endDate
                    , spAfterSaleStatus.getSelectedItemPosition(), isDutyDatas));
        } else {
            takeOutOrderInfoDataList.addAll(getMainApplication().getOrderInfoDAO().findTakeOutDataListByCondition(startDate, endDate
                    , spDeliveryStatus.getSelectedItemPosition() == 0 ? "%" : String.valueOf(spDeliveryStatus.getSelectedItemPosition())
                    , spAfterSaleStatus.getSelectedItemPosition(), isDutyDatas));
        }
        int waitCount = 0;
        int confirmCount = 0;
        int RefuseCount = 0;
        int completeCount = 0;
        int cancelCount = 0;
        afterSaleCount = 0;
        afterSaleCount_ = 0;
        for (OrderInfoData data : takeOutOrderInfoDataList) {
            if (data.getDeliverStatus() == 1) {
                waitCount++;
            } else if (data.getDeliverStatus() == 2) {
                confirmCount++;
            } else if (data.getDeliverStatus() == 3) {
                RefuseCount++;
            } else if (data.getDeliverStatus() == 4) {
                completeCount++;
            } else if (data.getDeliverStatus() == 5) {
                cancelCount++;
            }
            if (data.getTradeId() != 0L) {
                OrderTradeData tradeData = getMainApplication().getOrderTradeDAO().findDataById(data.getTradeId());
                if (tradeData.getAfterSaleStatus() != 0) {
                    if (tradeData.getAfterSaleStatus() == 1) {
                        afterSaleCount++;
                    } else {
                        afterSaleCount_++;
                    }
                }
            }
        }
        tvTakeOutBusiness.setText(String.valueOf(takeOutOrderInfoDataList.size()));
        tvTakeOutHasConfirm.setText(String.valueOf(confirmCount));
        tvTakeOutRefuse.setText(String.valueOf(RefuseCount));
        tvTakeOutComplete.setText(String.valueOf(completeCount));
        tvTakeOutCancel.setText(String.valueOf(cancelCount));
        tvTakeOutWaitConfirm.setText(String.valueOf(waitCount));
        tvTakeOutAfterSale.setText(String.valueOf(afterSaleCount));
        tvTakeOutAfterSale_.setText(String.valueOf(afterSaleCount_));
        Collections.sort(takeOutOrderInfoDataList);
        if(spDeliveryStatus.getSelectedItemPosition() == 0){
            for(OrderInfoData data:takeOutOrderInfoDataList){
                if(data.getDeliverStatus() == 1){
                    currOrderInfoDataList.add(data);
                }else{
                    tmpOrderInfoDatas.add(data);
                }
            }
            currOrderInfoDataList.addAll(tmpOrderInfoDatas);
        } else{
            currOrderInfoDataList.addAll(takeOutOrderInfoDataList);
        }
        refreshTakeOutOrderList();
        refreshTakeOutOrderDetailList();
    }


    private void refreshTakeOutOrderDetailList() {
        if (takeOutDetailAdapter != null) {
            if(currOrderInfoData != null){
                takeOutDetailAdapter.setDataList(currOrderInfoData.getOrderDetailDatas());
            }
        } else {
            takeOutDetailAdapter = new TakeOutDetailAdapter(getFrameActivity(), currOrderInfoData.getOrderDetailDatas());
            elTakeOutDetail.setAdapter(takeOutDetailAdapter);
        }
    }

    public void setCurrOrderInfoData(OrderInfoData orderInfoData) {
        currOrderInfoData = orderInfoData;
        if (orderInfoData != null) {

            llTajeOutLeft.setVisibility(View.VISIBLE);
            if(currOrderInfoData.getOrderDetailDatas().size() == 0){
                for (OrderDetailData data : getMainApplication().getOrderDetailDAO().findDataListByOrderId(currOrderInfoData.get_id())) {
                    if (data.getParentId() == 0L) {
                        currOrderInfoData.getOrderDetailDatas().add(data);
                    }
                    if (data.getIsPackage() == 1) {
                        for (OrderDetailData data_2 : getMainApplication().getOrderDetailDAO().findDataListByOrderId(currOrderInfoData.get_id())) {
                            if (data_2.getParentId() == data.get_id()) {
                                data.getOrderDetailDatas().add(data_2);
                            }
                        }
                    }
                }
            }
            refreshTakeOutOrderDetailList();
            elTakeOutDetail.setOnGroupClickListener((expandableListView, view, i, l) -> {//该方法返回true则点击无效，否则有效
                return currOrderInfoData.getOrderDetailDatas().get(i).getIsPackage() == 0;
            });
            elTakeOutDetail.setOnGroupExpandListener(i -> {//组展开后
                if (elTakeOutDetail.getTag() != null && (int) elTakeOutDetail.getTag() != i) {
                    elTakeOutDetail.collapseGroup((int) elTakeOutDetail.getTag());
                }
                elTakeOutDetail.setTag(i);
            });
            tvTakeOutDetailNamePhone.setText(String.format(getString(R.string.format_blank_colon_blank), currOrderInfoData.getNickname(),
                    currOrderInfoData.getTelephone()));
            tvTakeOutDetailAddress.setText(currOrderInfoData.getAddress());
            tvTakeOutDetailRemark.setText(currOrderInfoData.getRemark());
            tvTakeOutDetailOrderNumber.setText(String.valueOf(currOrderInfoData.get_id()));
            if (!currOrderInfoData.getFreight().isEmpty()) {
                tvTakeOutDetailFreight.setText(currOrderInfoData.getFreight());
            } else {
                tvTakeOutDetailFreight.setText(getMainActivity().getResources().getText(R.string.label_line_line));
            }
            if (!currOrderInfoData.getPackageAmount().isEmpty()) {
                tvTakeOutDetailPackage.setText(currOrderInfoData.getPackageAmount());
            } else {
                tvTakeOutDetailPackage.setText(getMainActivity().getResources().getText(R.string.label_line_line));
            }
            tvTakeOutDetailCount.setText(String.valueOf(currOrderInfoData.getOrderDetailDatas().size()));
            tvTakeOutDetailPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(currOrderInfoData.getAllTruePrice()));
            if (currOrderInfoData.getTradeId() != 0L) {
                OrderTradeData orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(currOrderInfoData.getTradeId());
                if (orderTradeData != null) {
                    tvTakeOutDetailPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount())));
                    switch (orderTradeData.getAfterSaleStatus()) {
                        case 1: {
                            llWaitConfirm.setVisibility(View.GONE);
                            llControl.setVisibility(View.GONE);
                            llRefund.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            if (orderTradeData.getOldTradeId() != 0L) {
                                llControl.setVisibility(View.VISIBLE);
                                btnComplete.setVisibility(View.VISIBLE);
                            } else {
                                llControl.setVisibility(View.GONE);
                            }
                            llWaitConfirm.setVisibility(View.GONE);
                            llRefund.setVisibility(View.GONE);
                            if (currOrderInfoData.getDeliverStatus() == 5) {
                                llControl.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 3: {
                            llWaitConfirm.setVisibility(View.GONE);
                            llControl.setVisibility(View.GONE);
                            llRefund.setVisibility(View.GONE);
                            break;
                        }
                        default: {
                            switch (currOrderInfoData.getDeliverStatus()) {
                                case 1: {
                                    llWaitConfirm.setVisibility(View.VISIBLE);
                                    llControl.setVisibility(View.GONE);
                                    llRefund.setVisibility(View.GONE);
                                    break;
                                }
                                case 2: {
                                    llWaitConfirm.setVisibility(View.GONE);
                                    llControl.setVisibility(View.VISIBLE);
                                    btnComplete.setVisibility(View.VISIBLE);
                                    llRefund.setVisibility(View.GONE);
                                    break;
                                }
                                case 5: {
                                    llWaitConfirm.setVisibility(View.GONE);
                                    llControl.setVisibility(View.GONE);
                                    llRefund.setVisibility(View.GONE);
                                    break;
                                }
                                default: {
                                    llWaitConfirm.setVisibility(View.GONE);
                                    llControl.setVisibility(View.VISIBLE);
                                    btnComplete.setVisibility(View.GONE);
                                    llRefund.setVisibility(View.GONE);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            llTajeOutLeft.setVisibility(View.GONE);
        }
    }
}
