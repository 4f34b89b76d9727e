/*
 * Shows a paged list of self-take orders with filters for date range (current duty shift, today,
 * yesterday or a picked date), an optional time period and a delivery status, and shows the
 * selected order's items, payment figures and action buttons beside it. The filters are kept in
 * one QueryData plus the int condition. Filter changes end in queryOrderList, which runs the page
 * query and a totals query on background threads and then passes message codes to the handler, so
 * the views are only changed on the UI thread. The endless scroll listener appends later pages to
 * selfTakeOrderList. The selected order's item tree is loaded lazily by getOrderDetail and drawn
 * by initCurrOrderData, and several action buttons change or print that order and then reload page
 * 1.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.selftake.SelfTakeMoreOrderAdapter;
import info.brilezo.cate.catepadserver.control.adapter.selftake.SelfTakeMoreOrderDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.QueryData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.cate.catepadserver.view.TimeTimePicker;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 自取更多订单
 */
public class SelfTakeMoreOrderFragment extends BaseFragment implements View.OnClickListener {
    private Button btnBack, btnPrintSplitOrder, btnAccept, btnConfirmTakeFood, btnCheckOut;
    /**
     * ListenableButton is used for the cashier, reprint and reject buttons, and they are wired
     * through the same onClick as the plain buttons.
     */
    private ListenableButton btnCashier,btnPrintOrder,btnReject;
    private RadioButton rbOnDuty, rbToday, rbYesterday, rbMore;
    private TextView tvTimePeriod, tvOrderCreateTime, tvOrderBookingTime,
            tvOrderCount, tvAllOrderAmount, tvAllOrderIncome,
            tvOrderAmount, tvOrderPrivilege, tvOrderZero, tvOrderShouldPay, tvOrderIncome, tvOrderChange, tvOrderNickName,tvOrderPhone,
            tvOrderPayMethod;
    private Spinner spOrderStatus;
    private RecyclerView rvOrder, rvOrderDetail;
    private SelfTakeMoreOrderAdapter selfTakeMoreOrderAdapter;
    private SelfTakeMoreOrderDetailAdapter selfTakeMoreOrderDetailAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Calendar currCalendar;
    private DatePickerDialog datePickerDialog;
    private LinearLayout llAcceptOrReject, llControl;
    private RadioGroup rgDate;
    private ProgressBar pbOrder, pbProduct;
    private ImageView ivOrderStatus;
    // 订单列表统计
    private int orderCount;
    private String allOrderAmount;
    private String allOrderIncome;
    /**
     * Message codes sent through refresh. The handler in initialize switches on them together with
     * codes 0 and 1.
     */
    public static final int STATISTICS_TITLE_FOOT_END = 2064;
    public static final int STATISTICS_END = 2065;
    public static final int LOADING_MORE_END = 2066;

    /**
     * The one filter object that every query reads. The spinner, the date radio buttons, the date
     * picker and the time period picker each overwrite their own fields in it, so the filters
     * combine across calls.
     */
    private QueryData queryData;
    private String [] orderStatus;

    /**
     * Starts at 1, the same value the spinner listener sets for position 0, where the delivery
     * status is the "%" wildcard. Each spinner position p sets condition p + 1.
     */
    int condition = 1;

    private EndLessOnScrollListener endLessOnScrollListener;

    //当前选中的订单的详情
    private OrderInfoData curOrderInfoData;
    /**
     * Copied from curOrderInfoData in initCurrOrderData. The accept, take-food and anti-checkout
     * actions use it, and it is null when the order has no trade record.
     */
    private OrderTradeData curOrderTradeData;

    /**
     * Set to true each time the "more" radio button opens the date picker. onDateSet clears it, so
     * only the first date callback after opening runs a query.
     */
    private boolean isOnce = true;
    /**
     * Shared by the background load tasks and the handler. queryOrderList clears and refills it in
     * place, and onLoadMore replaces it with a new list before sending LOADING_MORE_END.
     */
    private ArrayList<OrderInfoData> selfTakeOrderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_take_more_order,container,false);
    }

    @Override
    protected void initialize(final Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_self_take_order_back);
        btnPrintOrder = (ListenableButton) getViewById(R.id.btn_self_take_order_reprint);
        btnCheckOut = (Button) getViewById(R.id.btn_self_take_order_checkout);
        rbOnDuty = (RadioButton) getViewById(R.id.rb_self_take_on_duty);
        rbToday = (RadioButton) getViewById(R.id.rb_self_take_order_today);
        rbYesterday = (RadioButton) getViewById(R.id.rb_self_take_order_yesterday);
        rbMore = (RadioButton) getViewById(R.id.rb_self_take_order_more);
        tvTimePeriod = (TextView) getViewById(R.id.tv_self_take_time_period);
        spOrderStatus = (Spinner) getViewById(R.id.sp_self_take_order_status);
        rvOrder = (RecyclerView) getViewById(R.id.rv_self_take_more_order);
        btnAccept = (Button) getViewById(R.id.btn_self_take_confirm_accept_order);
        btnReject = (ListenableButton) getViewById(R.id.btn_self_take_reject_order);
        btnConfirmTakeFood = (Button) getViewById(R.id.btn_self_take_confirm_take_food);
        btnPrintSplitOrder = (Button) getViewById(R.id.btn_self_take_print_split_order);
        llAcceptOrReject = (LinearLayout) getViewById(R.id.ll_take_food_accept_or_reject);
        llControl = (LinearLayout) getViewById(R.id.ll_take_food_control_order);
        tvOrderCount = (TextView) getViewById(R.id.tv_self_take_order_count);
        tvAllOrderAmount = (TextView) getViewById(R.id.tv_self_take_all_order_amount);
        tvAllOrderIncome = (TextView) getViewById(R.id.tv_self_take_all_order_income);
        rvOrderDetail = (RecyclerView) getViewById(R.id.rv_table_order_detail);
        tvOrderAmount = (TextView) getViewById(R.id.tv_self_take_order_amount);
        tvOrderPrivilege = (TextView) getViewById(R.id.tv_self_take_order_privilege);
        tvOrderZero = (TextView) getViewById(R.id.tv_self_take_order_zero);
        tvOrderShouldPay = (TextView) getViewById(R.id.tv_self_take_order_should_pay);
        tvOrderIncome = (TextView) getViewById(R.id.tv_self_take_order_income);
        tvOrderChange = (TextView) getViewById(R.id.tv_self_take_order_change);
        tvOrderPayMethod = (TextView) getViewById(R.id.tv_self_take_order_pay_method);
        tvOrderNickName = (TextView) getViewById(R.id.tv_self_take_order_nickname);
        tvOrderPhone = (TextView) getViewById(R.id.tv_self_take_order_phone);
        tvOrderCreateTime = (TextView) getViewById(R.id.tv_self_take_order_create_time);
        tvOrderBookingTime = (TextView) getViewById(R.id.tv_self_take_order_booking_time);
        rgDate = (RadioGroup) getViewById(R.id.rg_self_take_order_date);
        pbOrder = (ProgressBar) getViewById(R.id.pb_self_take_more_order);
        pbProduct = (ProgressBar) getViewById(R.id.pb_self_take_more_product);
        btnCashier = (ListenableButton) getViewById(R.id.btn_self_take_cashier);
        ivOrderStatus = (ImageView) getViewById(R.id.iv_self_take_order_status);

        // The same Calendar sets the picker's first date (today) and later holds the date chosen
        // in onDateSet.
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                onDateSetListener, currCalendar.get(Calendar.YEAR),currCalendar.get(Calendar.MONTH),currCalendar.get(Calendar.DAY_OF_MONTH));

        // The list adapter starts empty and gets its rows from selfTakeOrderList when the handler
        // runs.
        selfTakeMoreOrderAdapter = new SelfTakeMoreOrderAdapter(getMainActivity(),new ArrayList<OrderInfoData>());
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvOrder.setLayoutManager(linearLayoutManager);
        rvOrder.addItemDecoration(new RecycleViewDivider());
        rvOrder.setAdapter(selfTakeMoreOrderAdapter);

        // The detail adapter is always given a list with one order, the current one, in
        // initCurrOrderData. The detail view reads that order's nested item lists.
        selfTakeMoreOrderDetailAdapter = new SelfTakeMoreOrderDetailAdapter(getMainActivity(),new ArrayList<OrderInfoData>());
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(selfTakeMoreOrderDetailAdapter);

        queryData = new QueryData();
        // The "%" wildcard matches any delivery status until the spinner picks a specific one.
        queryData.setDeliverStatus("%");

        // performClick checks the on-duty radio button, so the rgDate checks in queryOrderList and
        // initAllOrderDataAndTitleData see on-duty as the starting date mode.
        rbOnDuty.performClick();

        orderStatus = getResources().getStringArray(R.array.delivery_status_1);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getMainActivity(),R.layout.spinner_item_self_take_more_select_type, orderStatus);
        spOrderStatus.setAdapter(arrayAdapter);
        // Index 4 is the spinner position that the item listener maps to delivery status "4" and
        // condition 5.
        spOrderStatus.setSelection(4);

        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Codes 0 and 1 both lead to reset, which clears the time period and queries
                    // page 1 again.
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    // Shows the totals that the background statistics task stored in the fields.
                    // This happens here so that the TextViews are only changed on the UI thread.
                    case STATISTICS_TITLE_FOOT_END:
                        tvOrderCount.setText(String.valueOf(orderCount));
                        tvAllOrderAmount.setText(allOrderAmount);
                        tvAllOrderIncome.setText(allOrderIncome);
                        break;
                    // A new first page has arrived. The list is shown again in place of its
                    // progress bar. When the list is empty, no order is loaded, so the detail pane
                    // is cleared and its progress bar is hidden here instead of in
                    // initCurrOrderData.
                    case STATISTICS_END:
                        orderListIsShow(true);
                        selfTakeMoreOrderAdapter.setDataList(selfTakeOrderList);
                        if(selfTakeOrderList.size() ==0){
                            selfTakeMoreOrderDetailAdapter.setDataList(new ArrayList<OrderInfoData>());
                            orderDetailListIsShow(true);
                        }
                        break;
                    // onLoadMore has swapped in a new list that holds the earlier rows plus the
                    // next page, with the null placeholder removed, so it is handed to the adapter
                    // again.
                    case LOADING_MORE_END:
                        selfTakeMoreOrderAdapter.setDataList(selfTakeOrderList);
                        break;

                }
            }
        });
    }

    @Override
    protected void initData() {
        // Clearing the time period and putting back the placeholder label drops any period chosen
        // before, then page 1 is loaded with the other filters unchanged.
        queryData.setTimePeriod("");
        tvTimePeriod.setText("时间段筛选");
        queryOrderList(1);
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(this);
        btnPrintOrder.setOnClickListener(this);
        btnCheckOut.setOnClickListener(this);
        rbOnDuty.setOnClickListener(this);
        rbToday.setOnClickListener(this);
        rbYesterday.setOnClickListener(this);
        rbMore.setOnClickListener(this);
        tvTimePeriod.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnConfirmTakeFood.setOnClickListener(this);
        btnPrintSplitOrder.setOnClickListener(this);
        btnCashier.setOnClickListener(this);

        spOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position p from 1 to 5 sets the delivery status to the string of p and
                // condition to p + 1. For example, position 3 gives status "3" and condition 4,
                // and position 0 gives the "%" wildcard and condition 1. The trade id is reset to
                // "%" in every case.
                switch (position){
                    case 0:
                        queryData.setDeliverStatus("%");
                        queryData.setTradeId("%");
                        condition = 1;
                        break;
                    case 1:
                        queryData.setDeliverStatus(String.valueOf(1));
                        queryData.setTradeId("%");
                        condition = 2;
                        break;
                    case 2:
                        queryData.setDeliverStatus(String.valueOf(2));
                        queryData.setTradeId("%");
                        condition = 3;
                        break;
                    case 3:
                        queryData.setDeliverStatus(String.valueOf(3));
                        queryData.setTradeId("%");
                        condition = 4;
                        break;
                    case 4:
                        queryData.setDeliverStatus(String.valueOf(4));
                        queryData.setTradeId("%");
                        condition = 5;
                        break;
                    case 5:
                        queryData.setDeliverStatus(String.valueOf(5));
                        queryData.setTradeId("%");
                        condition = 6;
                        break;
                }
                // The scroll listener is reset before reloading, so paging for the new filter
                // starts again after page 1.
                endLessOnScrollListener.reset();
                queryOrderList(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                // A null entry is appended and pushed to the adapter right away as a placeholder
                // while the next page loads. The copy taken just after it still ends with that
                // null.
                selfTakeOrderList.add(null);
                selfTakeMoreOrderAdapter.setDataList(selfTakeOrderList);
                final ArrayList<OrderInfoData>  orderInfoDatas = new ArrayList<>();
                orderInfoDatas.addAll(selfTakeOrderList);
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<OrderInfoData> dataListByCondition = getMainApplication().getOrderInfoDAO().findSelfTakeMoreDataListByCondition(queryData, condition,currentPage);
                    // The last element of the copy is the null placeholder added above, and it is
                    // removed before the new rows are appended.
                    if (orderInfoDatas.size() != 0) {
                        orderInfoDatas.remove(orderInfoDatas.size() - 1);
                    }
                    setOrderInfoTradeDataAndUserName(dataListByCondition);
                    // A page with fewer than 20 rows is taken as the last one. For example, pages
                    // of 20, 20 and then 7 rows stop further loading after the third page.
                    if (dataListByCondition.size() < 20) {
                        endLessOnScrollListener.setNoMore();
                    }
                    orderInfoDatas.addAll(dataListByCondition);
                    // The field is pointed at the new list on the worker thread, and the handler
                    // sends that list to the adapter when it gets LOADING_MORE_END.
                    selfTakeOrderList = orderInfoDatas;
                    refresh(LOADING_MORE_END);
                });
            }
        };

        rvOrder.addOnScrollListener(endLessOnScrollListener);

        // A clicked row becomes the current order. The detail pane shows its progress bar until
        // getOrderDetail has rendered that order.
        selfTakeMoreOrderAdapter.setItemClick(orderInfoData -> {
            curOrderInfoData = orderInfoData;
            orderDetailListIsShow(false);
            getOrderDetail();
        });
    }

    @Override
    public void reset() {
        initData();
    }

    /**
     * Both panes show progress bars first. Two background tasks then start: this one loads the
     * requested page and picks its first row, and initAllOrderDataAndTitleData computes the
     * totals. Each sends its own message code when done.
     */
    public void queryOrderList(final int page) {
        orderListIsShow(false);
        orderDetailListIsShow(false);

        BrilezoThreadManager.getInstance().executeCached(() -> {
            // In on-duty mode, the start date is taken again on every query from the latest
            // duty-time record when the branch uses cashboxes, and from the latest work record
            // otherwise. It reads the checked radio button, not a stored flag.
            if (rgDate.getCheckedRadioButtonId() == R.id.rb_self_take_on_duty) {
                queryData.setIsWorkTime(true);
                if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    queryData.setCreateTime(getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime());
                } else {
                    queryData.setCreateTime(getMainApplication().getWorkRecordDAO().getLastData().getStartTime());
                }
            }
            ArrayList<OrderInfoData> selfTakeDataListByCondition = getMainApplication().getOrderInfoDAO().findSelfTakeMoreDataListByCondition(queryData, condition, page);
            // The list is cleared and refilled in place, so earlier loaded pages are dropped.
            selfTakeOrderList.clear();
            selfTakeOrderList.addAll(selfTakeDataListByCondition);
            setOrderInfoTradeDataAndUserName(selfTakeOrderList);
            // After a fresh query the first row becomes the current order and its details are
            // loaded. With no rows, the current order is cleared, and initCurrOrderData then
            // leaves the pane as it was.
            if (selfTakeOrderList.size() > 0){
                curOrderInfoData = selfTakeOrderList.get(0);
                selfTakeMoreOrderAdapter.setCurOrderInfoData(curOrderInfoData);
                getOrderDetail();
            }else {
                curOrderInfoData = null;
            }
            refresh(STATISTICS_END);
        });
        initAllOrderDataAndTitleData();
    }

    /**
     * Fills in derived fields on each order in place. The loop runs over a copy of the list, but
     * the copy holds the same order objects, so the changes appear in the caller's list. The
     * caller's list may include the null placeholder from onLoadMore.
     */
    public void setOrderInfoTradeDataAndUserName(ArrayList<OrderInfoData> orderInfoDataList) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        orderInfoDatas.addAll(orderInfoDataList);
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            // A user id of 0 means there is no staff name to look up.
            if (orderInfoData.getUserId() != 0) {
                String nameById = getMainApplication().getStaffAccountDAO().findNameById(orderInfoData.getUserId());
                orderInfoData.setUsername(nameById);
            }
            // A trade id of 0 means no trade. Trade data that is already attached is kept, so
            // calling this again on rows already loaded does not query them again.
            if (orderInfoData.getTradeId()!=0&&orderInfoData.getOrderTradeData() == null) {
                OrderTradeData dataByTradeId = getMainApplication().getOrderTradeDAO().getDataByTradeId(orderInfoData.getTradeId());
                orderInfoData.setOrderTradeData(dataByTradeId);
            }
        }
    }

    /**
     * Runs on the UI thread after a click and on a worker thread from queryOrderList. Items are
     * only loaded from the DAO when the order's detail list is still empty, and in every path the
     * result is drawn through initCurrOrderData on the main thread.
     */
    public void getOrderDetail() {
        if (curOrderInfoData.getOrderDetailDatas().size() == 0) {
            // The order being loaded is captured, so the items go onto this order even if
            // curOrderInfoData changes before the query ends. The final render draws whichever
            // order is current at that time.
            final OrderInfoData loadingOrderInfoData = curOrderInfoData;
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                    ArrayList<OrderDetailData> topOrderDetailDatas = new ArrayList<>();
                    HashMap<Long, OrderDetailData> orderDetailDataMap = new HashMap<>();
                    for (OrderDetailData data : getMainApplication().getOrderDetailDAO().findDataListByOrderId(loadingOrderInfoData.get_id())) {
                        // A package id of 0 marks a top-level row. Of those rows, the ones flagged
                        // as packages are indexed by their own id so that child rows can find
                        // them. All rows with a nonzero package id are treated as children.
                        if (data.getPackageId() == 0) {
                            topOrderDetailDatas.add(data);
                            if (data.getIsPackage() == 1) {
                                orderDetailDataMap.put(data.get_id(), data);
                            }
                        } else {
                            orderDetailDatas.add(data);
                        }
                    }
                    // Each child is attached to the package whose id equals its parent id.
                    // Children whose parent is not in the map are dropped. Example: package row id
                    // 10, child with parent id 10, and a plain row give a top level of [package,
                    // plain], and the child sits under the package.
                    for (OrderDetailData data : orderDetailDatas) {
                        if (orderDetailDataMap.get(data.getParentId()) != null) {
                            orderDetailDataMap.get(data.getParentId()).getOrderDetailDatas().add(data);
                        }
                    }
                    // Only the top-level rows are stored on the order. Children are reached
                    // through their package row.
                    loadingOrderInfoData.getOrderDetailDatas().clear();
                    loadingOrderInfoData.getOrderDetailDatas().addAll(topOrderDetailDatas);
                    getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initCurrOrderData();
                        }
                    });
                }
            });
        } else {
            // Details are already loaded. When already on the main thread, the order is rendered
            // at once. Otherwise, for example when called from queryOrderList's worker, the render
            // is posted to the UI thread.
            if (Looper.getMainLooper() == Looper.myLooper()){
                initCurrOrderData();
            }else {
                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initCurrOrderData();
                    }
                });
            }
        }
    }


    /**
     * Copies the current order into the detail pane and sets which buttons are shown. It does
     * nothing when no order is selected, and it is called again after the split-order print so
     * that the new print count is shown.
     */
    public void initCurrOrderData() {
        if (curOrderInfoData != null) {
            // The accept/reject row is hidden in both branches. The control row is hidden only for
            // delivery status 1 and shown for every other status.
            if (curOrderInfoData.getDeliverStatus() == 1) {
                llAcceptOrReject.setVisibility(View.GONE);
                llControl.setVisibility(View.GONE);
            } else {
                llAcceptOrReject.setVisibility(View.GONE);
                llControl.setVisibility(View.VISIBLE);
            }
            btnCheckOut.setVisibility(View.VISIBLE);
            btnConfirmTakeFood.setVisibility(View.GONE);

            curOrderTradeData = curOrderInfoData.getOrderTradeData();
            if (curOrderTradeData != null) {
                String typeList = curOrderTradeData.getPayTypeList();
                // An empty pay type list shows the placeholder label. Otherwise each
                // comma-separated pay type is turned into its name and the names are joined with
                // commas. For example, "1,3" gives name(1) + "," + name(3) + ",", and deleteCharAt
                // then removes the last comma.
                if(typeList.isEmpty()){
                    tvOrderPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                }else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String type :typeList.split(",")){
                        stringBuilder.append(getMainApplication().getPayModelDAO().getPayName(type)).append(",");
                    }
                    stringBuilder.trimToSize();
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                    tvOrderPayMethod.setText(stringBuilder.toString());
                }
                tvOrderPrivilege.setText(curOrderTradeData.getPrivilege());
                tvOrderZero.setText(curOrderTradeData.getOrderZeroAmount());
                tvOrderIncome.setText(curOrderTradeData.getIncomeAmount());
                tvOrderChange.setText(curOrderTradeData.getChangeAmount());
                // The should-pay field shows the trade's income amount, the same value as the
                // income field.
                tvOrderShouldPay.setText(curOrderTradeData.getIncomeAmount());
                // A paid order offers anti-checkout and reprint and hides the cashier button. An
                // order without a trade shows placeholders and only the cashier button.
                btnCheckOut.setVisibility(View.VISIBLE);
                btnPrintOrder.setVisibility(View.VISIBLE);
                btnCashier.setVisibility(View.GONE);
            } else {
                tvOrderPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderPrivilege.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderZero.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderIncome.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderChange.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderShouldPay.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                btnCheckOut.setVisibility(View.GONE);
                btnPrintOrder.setVisibility(View.GONE);
                btnCashier.setVisibility(View.VISIBLE);
            }

            ivOrderStatus.setVisibility(View.VISIBLE);
            // Only delivery statuses 1, 2 and 4 have a status image. Any other status hides the
            // image.
            switch (curOrderInfoData.getDeliverStatus()) {
                case 1:
                    ivOrderStatus.setImageResource(R.mipmap.daijiedan);
                    break;
                case 2:
                    ivOrderStatus.setImageResource(R.mipmap.yijiedan);
                    break;
                case 4:
                    ivOrderStatus.setImageResource(R.mipmap.yiqucan);
                    break;
                default:
                    ivOrderStatus.setVisibility(View.GONE);
                    break;
            }
            tvOrderAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(curOrderInfoData.getAllTruePrice()));
            tvOrderNickName.setText(curOrderInfoData.getNickname());
            tvOrderPhone.setText(curOrderInfoData.getTelephone());
            tvOrderCreateTime.setText(curOrderInfoData.getCreateTime());
            tvOrderBookingTime.setText(curOrderInfoData.getBookingTime());
            ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
            orderInfoDatas.add(curOrderInfoData);
            selfTakeMoreOrderDetailAdapter.setDataList(orderInfoDatas);
            // The split-order button label is built from a format string with the order's current
            // split-print count.
            btnPrintSplitOrder.setText(String.format(getMainActivity().getResources().getString(R.string.label_take_food_print_split_order),curOrderInfoData.getPrintSplitOrderCount()));
            orderDetailListIsShow(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cashier action passes the current order and the current staff account to the
            // restaurant worker. The list is reloaded from page 1 even when no order is selected.
            case R.id.btn_self_take_cashier:
                if(curOrderInfoData !=null){
                    getMainApplication().getRestaurantWorker().selfTakeOrderCashier(curOrderInfoData,getMainApplication().getCurrentStaffAccount(),"");
                }
                queryOrderList(1);
                break;
            case R.id.btn_self_take_confirm_accept_order:
                //确认接单
                if(curOrderInfoData !=null){
                    // When no staff account is logged in, 0 is passed as the staff id.
                    if(getMainApplication().getCurrentStaffAccount()!=null){
                        getMainApplication().getRestaurantWorker().confirmOrder(curOrderInfoData,curOrderTradeData,getMainApplication().getCurrentStaffAccount().get_id());
                    }else {
                        getMainApplication().getRestaurantWorker().confirmOrder(curOrderInfoData,curOrderTradeData,0L);

                    }
                    queryOrderList(1);
                }
                break;
            case R.id.btn_self_take_confirm_take_food: //确认取餐
                if(curOrderInfoData !=null){
                    // Status 4 is the value this branch writes. An order already at status 4 only
                    // gets a toast. Otherwise the order's delivery status becomes 4, its order
                    // status becomes 1, and the trade's status becomes 1 when a trade exists, each
                    // saved through its DAO before reloading.
                    if(curOrderInfoData.getDeliverStatus() ==4){
                        getMainActivity().getFrameToastData().reset().setMessage("该订单已经确认取餐！");
                        getMainActivity().showToast();
                    }else {
                        curOrderInfoData.setDeliverStatus(4);
                        curOrderInfoData.setOrderStatus(1);
                        getMainApplication().getOrderInfoDAO().update(curOrderInfoData);
                        if(curOrderTradeData!=null){
                            curOrderTradeData.setTradeStatus(1);
                            getMainApplication().getOrderTradeDAO().update(curOrderTradeData);
                        }

                        queryOrderList(1);
                    }
                }
                break;
            case R.id.btn_self_take_order_back:
                onBackPressed();
                break;
            case R.id.btn_self_take_order_checkout:
                //反结账
                if (curOrderTradeData != null) {
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_anti_checkout")){
                        //跳到结账界面
                        getMainApplication().getOrderInfoDatas().clear();
                        getMainApplication().getOrderInfoDatas().add(curOrderInfoData);
                        changeFragment(CheckoutNewFragment.class);
                    }else {
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_anti_checkout_permission_not));
                        getMainActivity().showToast();
                        // A staff member without the "eat_anti_checkout" permission sees a toast
                        // and then a permission-check dialog. The callback of that dialog runs the
                        // same hand-off to the checkout screen.
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme,"eat_anti_checkout", staffAccountData -> {
                            //跳到结账界面
                            getMainApplication().getOrderInfoDatas().clear();
                            getMainApplication().getOrderInfoDatas().add(curOrderInfoData);
                            changeFragment(CheckoutNewFragment.class);
                        });
                        dialogPermissionCheck.show();
                    }
                } else {
                    getMainActivity().getFrameAlertData().reset().setTitle("提示").setMessage("当前订单还没有收银，不能反结账！请通过正常途径对该订单进行结账！");
                    getMainActivity().showAlertDialog();
                }

                break;
            case R.id.btn_self_take_order_reprint: //重印小票
                // A reprint needs both an order and its trade data. Otherwise the not-checked-out
                // toast is shown.
                if (curOrderInfoData != null&&curOrderInfoData.getOrderTradeData() != null) {
                    getMainApplication().getPrintControl().printSelfTakeCheckout(curOrderInfoData.getOrderTradeData(),curOrderInfoData,"");
                }else {
                    getMainActivity().getFrameToastData().reset().setMessage("该订单未结账，打印失败！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_self_take_print_split_order:
                if(curOrderInfoData !=null){
                    // The count is increased and saved, and the pane is redrawn so the button
                    // label shows the new count before the split order is printed with the order's
                    // top-level items.
                    curOrderInfoData.plusPrintSplitOrderCount();
                    getMainApplication().getOrderInfoDAO().update(curOrderInfoData);
                    initCurrOrderData();
                    getMainApplication().getPrintControl().printSelfTakeSplitOrder(curOrderInfoData,curOrderInfoData.getOrderDetailDatas(),"");
                }
                break;
            case R.id.btn_self_take_reject_order:
                String message;
                if (curOrderInfoData == null) break;
                // A nonzero trade id selects a different confirmation text. The refusal and the
                // reload only run when the dialog's positive button is pressed.
                if(curOrderInfoData.getTradeId()!=0){
                    message = getString(R.string.label_is_refuse_order_wx);
                }else {
                    message = getString(R.string.label_is_refuse_order);
                }
                getMainActivity().getFrameAlertData().reset().setTitle(getString(R.string.label_tips)).setMessage(message).setPositiveString(getString(R.string.confirm)).setNegativeString(getString(R.string.cancel)).setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMainApplication().getRestaurantWorker().refuseOrder(curOrderInfoData,getMainApplication().getCurrentStaffAccount());
                        queryOrderList(1);
                    }
                });
                getMainActivity().showAlertDialog();
                break;
            case R.id.rb_self_take_on_duty:
                // On-duty mode sets no date here. queryOrderList reads the checked radio button
                // and takes the start time of the latest duty or work record.
                endLessOnScrollListener.reset();
                queryData.setIsWorkTime(true);
                queryOrderList(1);
                break;
            case R.id.rb_self_take_order_more:
                // Opening the picker only rearms isOnce. The query runs from onDateSet after a
                // date is chosen.
                isOnce = true;
                datePickerDialog.show();
                break;
            case R.id.rb_self_take_order_today:
                endLessOnScrollListener.reset();
                queryData.setCreateTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
                queryData.setIsWorkTime(false);
                queryOrderList(1);
                break;
            case R.id.rb_self_take_order_yesterday:
                endLessOnScrollListener.reset();
                // Yesterday is the current time minus 86,400,000 ms (24 × 60 × 60 × 1000),
                // formatted as yyyy-MM-dd.
                queryData.setCreateTime(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000,"yyyy-MM-dd"));
                queryData.setIsWorkTime(false);
                queryOrderList(1);
                break;
            case R.id.tv_self_take_time_period:
                // The picker writes the chosen period into tvTimePeriod itself. The update
                // listener then copies that text into the query and reloads page 1.
                TimeTimePicker timeTimePicker = new TimeTimePicker(getMainActivity(),tvTimePeriod,"yyyy-MM-dd HH:mm");
                timeTimePicker.setUpdateListener(() -> {
                    queryData.setTimePeriod(tvTimePeriod.getText().toString());
                    queryOrderList(1);
                });
                timeTimePicker.show();
                break;
        }
    }
    /**
     * Computes the totals for the whole filtered result on a worker thread. It sets the same
     * on-duty start time as queryOrderList, because it reads the shared queryData on its own
     * thread.
     */
    private void initAllOrderDataAndTitleData() {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            if (rgDate.getCheckedRadioButtonId() == R.id.rb_self_take_on_duty) {
                queryData.setIsWorkTime(true);
                if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    queryData.setCreateTime(getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime());
                } else {
                    queryData.setCreateTime(getMainApplication().getWorkRecordDAO().getLastData().getStartTime());
                }
            }
            BigDecimal orderAmountSum = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            BigDecimal incomeAmountSum = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

            // Page -1 is passed to fetch the result for the count and the order total, instead of
            // one page of 20.
            ArrayList<OrderInfoData> selfTakeMoreDataListByCondition = getMainApplication().getOrderInfoDAO().findSelfTakeMoreDataListByCondition(queryData, condition, -1);
            int count = selfTakeMoreDataListByCondition.size();

            ArrayList<OrderTradeData> selfTakeMoreOrderTradeByOrderId = getMainApplication().getOrderTradeDAO().findSelfTakeMoreOrderTradeByOrderId(queryData, condition);
            // Income is summed from the trade rows found for the same filter, and the order total
            // from each order's true price. For example, trade incomes 12.50 and 7.50 give an
            // income total of 20.00.
            for (OrderTradeData tradeData : selfTakeMoreOrderTradeByOrderId) {
                incomeAmountSum = incomeAmountSum.add(FrameUtilBigDecimal.getBigDecimal(tradeData.getIncomeAmount()));
            }
            for (OrderInfoData orderInfoData : selfTakeMoreDataListByCondition) {
                orderAmountSum = orderAmountSum.add(orderInfoData.getAllTruePrice());
            }

            // The results are stored in fields and shown by the handler when it gets
            // STATISTICS_TITLE_FOOT_END, not set on the views from this thread.
            orderCount = count;
            allOrderAmount = FrameUtilBigDecimal.bigDecimal2String_2(orderAmountSum);
            allOrderIncome = FrameUtilBigDecimal.bigDecimal2String_2(incomeAmountSum);

            refresh(STATISTICS_TITLE_FOOT_END);

        });
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // After the first callback runs, later callbacks are ignored until rbMore sets isOnce
            // again.
            if (isOnce) {
                currCalendar.set(Calendar.YEAR,year);
                currCalendar.set(Calendar.MONTH,monthOfYear);
                currCalendar.set(Calendar.DATE,dayOfMonth);
                endLessOnScrollListener.reset();
                // The chosen day goes through currCalendar and is formatted as yyyy-MM-dd, the
                // same format the today and yesterday buttons use. setIsWorkTime(false) switches
                // the query off on-duty mode.
                queryData.setCreateTime(FrameUtilDate.date2String(currCalendar.getTimeInMillis(),"yyyy-MM-dd"));
                queryData.setIsWorkTime(false);
                queryOrderList(1);
                isOnce = false;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Going back always switches to SelfTakeFragment and returns false.
        changeFragment(SelfTakeFragment.class);
        return false;
    }

    /**
     * The order list and its progress bar swap visibility: true shows the list, false shows the
     * spinner.
     */
    public void orderListIsShow(boolean isShow){
        if(isShow){
            rvOrder.setVisibility(View.VISIBLE);
            pbOrder.setVisibility(View.GONE);
        }else {
            rvOrder.setVisibility(View.GONE);
            pbOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap for the detail list and its progress bar. initCurrOrderData and the empty-result
     * handler path use it to end loading.
     */
    public void orderDetailListIsShow(boolean isShow){
        if(isShow){
            rvOrderDetail.setVisibility(View.VISIBLE);
            pbProduct.setVisibility(View.GONE);
        }else {
            rvOrderDetail.setVisibility(View.GONE);
            pbProduct.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference that was built in initialize once the fragment is destroyed.
        datePickerDialog =null;
    }
}
