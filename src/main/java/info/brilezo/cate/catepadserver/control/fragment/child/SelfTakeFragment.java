/*
 * Drives a screen that lists self-pickup orders, shows the selected order's lines and payment, and
 * runs order actions such as accept, reject, cashier, confirm pickup, cancel with refund, reprint
 * and re-checkout. Filter buttons write into one shared QueryData and the queryType and condition
 * fields, then queryOrderList loads page 1 on a cached worker thread, fills in each order's trade
 * data and staff name, selects the first order and posts STATISTICS_END so the handler binds the
 * list on the UI thread. Scrolling to the end appends more pages through the same filters. Picking
 * a row loads its detail lines once and renders them through initCurrOrderData. A separate
 * counting task fills the badge numbers on the four booking-day buttons.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.selftake.SelfTakeOrderAdapter;
import info.brilezo.cate.catepadserver.control.adapter.takeout.TakeOutDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.SelfTakeOrderFragment;
import info.brilezo.cate.catepadserver.model.data.QueryData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogModifyTime;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogRefundByType;
import info.brilezo.cate.catepadserver.view.DialogScannerResearchSelfOrder;
import info.brilezo.cate.catepadserver.view.DialogSelfTakeSearch;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.MyRadioButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All buttons on the screen share this one click listener, which is attached in initControls and
 * dispatches on view id in onClick.
 */
public class SelfTakeFragment extends BaseFragment implements View.OnClickListener {
    private Button btnCancelOrder, btnRefresh, btnQuickResearchOrder, btnQuickModifyBookingTime, btnSubmitOrder, btnMoreOrder, btnTakeFood, btnConfirmOrder, btnRejectOrder;
    private RadioButton rbAll, rbArrivePay, rbHadPaid, rbHadTaken, rbWaitAccept, rbWaitTake, rbHadRejected, rbHadCanceled, rbCurDate, rbNotControlOrder;
    private TextView tvNamePhone, tvRemark, tvOrderId, tvPackageAmount, tvPayMethod, tvShouldPay, tvDetailCount, tvOrderAmount;
    private TextView tvTodayCount, tvTomorrowCount, tvDayAfterTomorrowCount, tvDayAfterBigDayCount;
    private RecyclerView rvOrder;
    private ExpandableListView elProduct;
    private ListenableButton btnPrintTotalOrder, btnCashAgain, btnPrintSplitOrder, btnCashier, btnScannerCode;
    /**
     * The four booking-day buttons, for today through three days ahead, each show a badge holding
     * the order count that statisticsCount computed for that day.
     */
    public MyRadioButton rbToday, rbTomorrow, rbDayAfterTomorrow, rbDayAfterBigDay;
    private ProgressBar pbOrder, pbProduct;
    private RadioGroup rgStatus, rgDate;
    private LinearLayout llAcceptOrReject, llControlOrder;

    private QueryData queryData;
    private SelfTakeOrderAdapter selfTakeOrderAdapter;
    private TakeOutDetailAdapter selfTakeOrderDetailAdapter;

    /**
     * curOrderInfoData is the order shown in the detail panel and the target of the action
     * buttons, and curOrderTradeData is read from it in initCurrOrderData. The operating pair is a
     * snapshot taken when the re-checkout dialog opens, so its confirm step acts on that order
     * even if the selection changes while the dialog is up.
     */
    private OrderInfoData curOrderInfoData, operatingOrderInfoData;
    private OrderTradeData curOrderTradeData, operatingOrderTradeData;

    private LinearLayoutManager linearLayoutManager;
    private EndLessOnScrollListener endLessOnScrollListener;

    /**
     * Orders bound to the list adapter. Queries refill it in place, while quick search and
     * load-more replace the reference. During a page load it ends with a null entry that stands
     * for the loading row.
     */
    private ArrayList<OrderInfoData> selfTakeOrderList = new ArrayList<>();

    private Calendar currCalendar;
    private DatePickerDialog datePickerDialog;

    /**
     * Set to true by each click on the order-date button; the first onDateSet after that click
     * runs the query and clears the flag, so any later onDateSet call is ignored until the button
     * is clicked again.
     */
    private boolean isOnce = true;

    /**
     * Message codes that background tasks pass to refresh; the handler built in initialize
     * switches on them to update views on the UI thread.
     */
    public static final int STATISTICS_END = 2321;
    public static final int LOADING_MORE_END = 2322;
    public static final int STATISTICS_COUNT_END = 2323;

    /**
     * Order counts for today, tomorrow, two days ahead and three days ahead. They are written on a
     * worker thread in statisticsCount and read by the STATISTICS_COUNT_END case.
     */
    private int count1 = 0, count2 = 0, count3 = 0, count4 = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_take_food_byself,viewGroup,false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnCancelOrder = getViewById(R.id.btn_take_food_cancel_order);
        btnPrintTotalOrder = getViewById(R.id.btn_take_food_print_total_order);
        btnRefresh = getViewById(R.id.btn_take_food_refresh);
        btnQuickResearchOrder = getViewById(R.id.btn_take_food_quick_research_order);
        btnQuickModifyBookingTime = getViewById(R.id.btn_take_food_modify_booking_time);
        btnMoreOrder = getViewById(R.id.btn_take_food_more_order);
        btnSubmitOrder = getViewById(R.id.btn_take_food_submit_order);

        rbToday = getViewById(R.id.rb_today);
        rbTomorrow = getViewById(R.id.rb_tomorrow);
        rbDayAfterTomorrow = getViewById(R.id.rb_day_after_tomorrow);
        rbDayAfterBigDay = getViewById(R.id.rb_day_after_big_day);

        pbOrder = getViewById(R.id.pb_take_food_order);
        pbProduct = getViewById(R.id.pb_take_food_product);
        rvOrder = getViewById(R.id.rv_take_food_order_list);
        elProduct = getViewById(R.id.el_take_food_product);
        rbAll = getViewById(R.id.rb_take_food_all);
        rbArrivePay = getViewById(R.id.rb_take_food_arrive_pay);
        rbHadPaid = getViewById(R.id.rb_take_food_had_paid);
        rbHadTaken = getViewById(R.id.rb_take_food_had_taken);
        rbWaitTake = getViewById(R.id.rb_take_food_wait_take);
        rbWaitAccept = getViewById(R.id.rb_take_food_wait_accept);
        rbHadRejected = getViewById(R.id.rb_take_food_had_rejected);
        rbHadCanceled = getViewById(R.id.rb_take_food_had_canceled);
        tvNamePhone = getViewById(R.id.tv_take_food_name_phone);
        tvRemark = getViewById(R.id.tv_take_food_detail_remark);
        tvOrderId = getViewById(R.id.tv_take_food_order_id);
        tvPackageAmount = getViewById(R.id.tv_take_food_package_amount);
        tvPayMethod = getViewById(R.id.tv_pay_method);
        tvDetailCount = getViewById(R.id.tv_take_food_detail_count);
        tvShouldPay = getViewById(R.id.tv_take_food_should_pay);
        btnTakeFood = getViewById(R.id.btn_take_food_confirm_take_food);
        btnConfirmOrder = getViewById(R.id.btn_take_food_confirm_accept_order);
        btnRejectOrder = getViewById(R.id.btn_take_food_reject_order);
        btnCashAgain = getViewById(R.id.btn_take_food_return_cash_again);
        btnPrintSplitOrder = getViewById(R.id.btn_take_food_print_split_order);
        rgStatus = getViewById(R.id.rg_take_food_status);
        rgDate = getViewById(R.id.rg_take_food_date);
        llAcceptOrReject = getViewById(R.id.ll_take_food_accept_or_reject);
        llControlOrder = getViewById(R.id.ll_take_food_control_order);
        btnCashier = getViewById(R.id.btn_take_food_cashier);
        rbNotControlOrder = getViewById(R.id.rb_not_control_order);
        rbCurDate = getViewById(R.id.rb_take_food_cur_date);
        btnScannerCode = getViewById(R.id.btn_take_food_scanner_code);

        tvTodayCount = getViewById(R.id.tv_today_count);
        tvTomorrowCount = getViewById(R.id.tv_tomorrow_count);
        tvDayAfterTomorrowCount = getViewById(R.id.tv_day_after_tomorrow_count);
        tvDayAfterBigDayCount = getViewById(R.id.tv_day_after_big_day);

        tvOrderAmount = getViewById(R.id.tv_order_amount);

        currCalendar = Calendar.getInstance();
        // The picker opens on the current date. Calendar.MONTH is zero-based, which matches the
        // month argument DatePickerDialog expects.
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));

        // Both adapters start empty and later get their rows through setDataList.
        selfTakeOrderAdapter = new SelfTakeOrderAdapter(getMainActivity(), new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvOrder.setLayoutManager(linearLayoutManager);
        rvOrder.addItemDecoration(new RecycleViewDivider());
        rvOrder.setAdapter(selfTakeOrderAdapter);

        selfTakeOrderDetailAdapter = new TakeOutDetailAdapter(getFrameActivity(), new ArrayList<>());
        elProduct.setAdapter(selfTakeOrderDetailAdapter);

        // Shared filter object. The day, date, status and search paths all write into it, and
        // queryOrderList and onLoadMore read from it.
        queryData = new QueryData();

        // performClick checks the Today button and the All status button, so both radio groups
        // open with those choices selected.
        rbToday.performClick();
        rbAll.performClick();

        // Default filters are created today and booked today, with "%" for deliver status and
        // trade id, the same values the All status case sets.
        String curDate = FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd");

        queryData.setCreateTime(curDate);
        queryData.setDeliverStatus("%");
        queryData.setTradeId("%");
        queryData.setBookingTime(curDate);

        rbCurDate.setText(String.format("下单日期\n%s",FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd")));
        rbToday.setText(String.format(getMainActivity().getString(R.string.label_take_food_today), curDate));

        // 24 * 3600 * 1000 is 86,400,000 ms, one day. Times 3 it is 259,200,000, which still fits
        // in an int, so each label date is the current time plus 1, 2 or 3 whole days.
        String tomorrowDate = FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000, "yyyy-MM-dd");
        rbTomorrow.setText(String.format(getMainActivity().getString(R.string.label_take_food_tomorrow), tomorrowDate));

        String dayAfterTomorrowDate = FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000 * 2, "yyyy-MM-dd");
        rbDayAfterTomorrow.setText(String.format(getMainActivity().getString(R.string.label_take_food_day_after_tomorrow), dayAfterTomorrowDate));

        String dayAfterBigDayDate = FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000 * 3, "yyyy-MM-dd");
        rbDayAfterBigDay.setText(String.format(getMainActivity().getString(R.string.label_take_food_after_big_day), dayAfterBigDayDate));

        // Background work calls refresh with one of the codes below, and this handler applies the
        // result to the views.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Codes 0 and 1 both re-run initData, which reloads the day counts and the
                    // order list.
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    case STATISTICS_END:
                        // Swaps the progress bar back to the list and binds the loaded orders.
                        // When the list is empty, the selection, trade data and detail rows are
                        // cleared, and initCurrOrderData then takes its null branch and blanks the
                        // detail fields.
                        orderListIsShow(true);
                        selfTakeOrderAdapter.setDataList(selfTakeOrderList);
                        if(selfTakeOrderList.size() == 0){
                            curOrderInfoData = null;
                            curOrderTradeData = null;
                            selfTakeOrderDetailAdapter.setDataList(new ArrayList<>());
                            orderDetailListIsShow(true);
                            initCurrOrderData();
                        }
                        break;
                    case LOADING_MORE_END:
                        // A page was appended by onLoadMore; only the adapter needs the new list,
                        // and the selection is left as it was.
                        selfTakeOrderAdapter.setDataList(selfTakeOrderList);
                        break;
                    case STATISTICS_COUNT_END:
                        // Pushes the four counts from statisticsCount into the badges on the day
                        // buttons.
                        rbToday.setNotificationsCount(count1);
                        rbTomorrow.setNotificationsCount(count2);
                        rbDayAfterTomorrow.setNotificationsCount(count3);
                        rbDayAfterBigDay.setNotificationsCount(count4);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Counts run on their own worker task, independent of the list query, and the list reloads
        // page 1 with the current queryType.
        statisticsCount();
        queryOrderList(1, queryType);
    }

    /**
     * 统计今天/明天/后天/大后天的单量
     */
    public void statisticsCount(){
        // Runs four queries one after another on a worker thread. It uses a local QueryData so the
        // shared filter is left alone, with condition 1 and "%" filters as for All, so each count
        // covers every status for that booking day. The page argument -1 is passed to the DAO as
        // given, and each count is the size of the returned list.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            QueryData queryData = new QueryData();
            queryData.setDeliverStatus("%");
            queryData.setTradeId("%");
            queryData.setBookingTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
            ArrayList<OrderInfoData> orderInfoDatas = getMainApplication().getOrderInfoDAO().findSelfTakeDataListByCondition(queryData, 1, -1);
            count1 = orderInfoDatas.size();
            queryData.setBookingTime(FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000, "yyyy-MM-dd"));
            orderInfoDatas = getMainApplication().getOrderInfoDAO().findSelfTakeDataListByCondition(queryData, 1, -1);
            count2 = orderInfoDatas.size();
            queryData.setBookingTime(FrameUtilDate.date2String(System.currentTimeMillis() + 86400000 * 2, "yyyy-MM-dd"));
            orderInfoDatas = getMainApplication().getOrderInfoDAO().findSelfTakeDataListByCondition(queryData, 1, -1);
            count3 = orderInfoDatas.size();
            queryData.setBookingTime(FrameUtilDate.date2String(System.currentTimeMillis() + 86400000 * 3, "yyyy-MM-dd"));
            orderInfoDatas = getMainApplication().getOrderInfoDAO().findSelfTakeDataListByCondition(queryData, 1, -1);
            count4 = orderInfoDatas.size();
            // Posts a single update once all four counts are set, so the badges change together.
            refresh(STATISTICS_COUNT_END);
        });
    }

    @Override
    protected void initControls() {
        rbToday.setOnClickListener(this);
        rbTomorrow.setOnClickListener(this);
        rbDayAfterTomorrow.setOnClickListener(this);
        rbDayAfterBigDay.setOnClickListener(this);
        rbAll.setOnClickListener(this);
        rbArrivePay.setOnClickListener(this);
        rbHadPaid.setOnClickListener(this);
        rbHadTaken.setOnClickListener(this);
        rbWaitTake.setOnClickListener(this);
        rbWaitAccept.setOnClickListener(this);
        rbHadRejected.setOnClickListener(this);
        rbHadCanceled.setOnClickListener(this);
        btnConfirmOrder.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        btnMoreOrder.setOnClickListener(this);
        btnPrintTotalOrder.setOnClickListener(this);
        btnPrintSplitOrder.setOnClickListener(this);
        btnQuickResearchOrder.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnSubmitOrder.setOnClickListener(this);
        btnRejectOrder.setOnClickListener(this);
        btnCashAgain.setOnClickListener(this);
        btnTakeFood.setOnClickListener(this);
        btnCashier.setOnClickListener(this);
        rbNotControlOrder.setOnClickListener(this);
        btnScannerCode.setOnClickListener(this);
        btnQuickModifyBookingTime.setOnClickListener(this);
        rbCurDate.setOnClickListener(this);

        // Pages after the first come from this listener. reset is called on it before every fresh
        // page-1 query so paging starts over.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // null entry stands for the loading item at the end of the list
                selfTakeOrderList.add(null);
                // The loading row shows at once on the UI thread, before the worker starts.
                selfTakeOrderAdapter.setDataList(selfTakeOrderList);
                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                // The snapshot is taken after the null was appended, so it ends with the loading
                // placeholder.
                orderInfoDatas.addAll(selfTakeOrderList);
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    // Each load-more task locks on the fragment, so two page loads never run their
                    // queries and list swaps at the same time.
                    synchronized (SelfTakeFragment.this){


                        ArrayList<OrderInfoData> orderInfoDataList = null;
                        // Reads the fields queryType and condition that the last full query left
                        // behind, so each later page follows the same day, date or status filter
                        // as page 1.
                        switch (queryType) {
                            case 0:
                                orderInfoDataList = getMainApplication().getOrderInfoDAO().findSelfTakeDataListByCondition(queryData, condition, current_page);
                                break;
                            case 1:
                                orderInfoDataList = getMainApplication().getOrderInfoDAO().findDataListByCreateTime(queryData, current_page);
                                break;
                            case 2:
                                orderInfoDataList = getMainApplication().getOrderInfoDAO().findSelfTakeNotControlOrder(current_page);
                                break;
                        }

                        if (orderInfoDatas.size() != 0) {
                            // Drops the trailing loading placeholder from the snapshot before the
                            // new rows are appended.
                            orderInfoDatas.remove(orderInfoDatas.size() - 1);
                        }

                        // This check runs before setNoMore below, so the toast appears only when
                        // an earlier page had already marked the end.
                        if (endLessOnScrollListener.isNoMore()) {
                            getMainActivity().getFrameToastData().reset().setMessage("没有更多的订单了！");
                            getMainActivity().showToast();
                        }

                        // Only the new page is enriched; rows already in the list have their trade
                        // data and names from earlier loads.
                        setOrderInfoTradeDataAndUserName(orderInfoDataList);

                        // A page shorter than 20 rows is taken as the last one. For example, 15
                        // returned rows mark the listener as having no more, and further scrolling
                        // then only shows the toast.
                        if (orderInfoDataList.size() < 20) {
                            endLessOnScrollListener.setNoMore();
                        }

                        orderInfoDatas.addAll(orderInfoDataList);
                        // Replaces the list reference instead of editing the bound list on the
                        // worker thread; the handler then hands the new list to the adapter.
                        selfTakeOrderList = orderInfoDatas;
                        refresh(LOADING_MORE_END);
                    }
                });
            }
        };

        rvOrder.addOnScrollListener(endLessOnScrollListener);

        selfTakeOrderAdapter.setItemClick(orderInfoData -> {
            // A tapped row becomes the current order. The detail panel shows its progress bar
            // until getOrderDetail ends in initCurrOrderData, which shows the panel again.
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
     * condition is the status code last sent to findSelfTakeDataListByCondition. queryType picks
     * the query: 0 filters by booking day and status, 1 by order creation date, and 2 uses
     * findSelfTakeNotControlOrder. Both fields are read again by onLoadMore.
     */
    int condition = 1;
    int queryType = 0;

    /**
     * The queryType parameter hides the field of the same name, so the worker's switch uses the
     * value passed in; the callers here pass the field anyway. The list and detail panels show
     * progress bars until the STATISTICS_END message arrives.
     */
    public void queryOrderList(int current_page, int queryType) {
        orderListIsShow(false);
        orderDetailListIsShow(false);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            ArrayList<OrderInfoData> orderInfoDataList = null;

            switch (queryType) {
                case 0:
                    // Only for queryType 0, the checked status button picks the deliver-status and
                    // trade-id filters and the condition code. For example, "arrive pay" sets
                    // status "2", trade id "0" and condition 7, while "wait take" sets status "2",
                    // trade id "%" and condition 3.
                    switch (rgStatus.getCheckedRadioButtonId()) {
                        case R.id.rb_take_food_all:
                            queryData.setDeliverStatus("%");
                            queryData.setTradeId("%");
                            condition = 1;
                            break;
                        case R.id.rb_take_food_arrive_pay:
                            queryData.setDeliverStatus(String.valueOf(2));
                            queryData.setTradeId("0");
                            condition = 7;
                            break;
                        case R.id.rb_take_food_had_canceled:
                            queryData.setDeliverStatus(String.valueOf(5));
                            queryData.setTradeId("%");
                            condition = 6;
                            break;
                        case R.id.rb_take_food_had_paid:
                            queryData.setDeliverStatus("%");
                            condition = 8;
                            break;
                        case R.id.rb_take_food_had_rejected:
                            queryData.setDeliverStatus(String.valueOf(3));
                            queryData.setTradeId("%");
                            condition = 4;
                            break;
                        case R.id.rb_take_food_had_taken:
                            queryData.setDeliverStatus(String.valueOf(4));
                            queryData.setTradeId("%");
                            condition = 5;
                            break;
                        case R.id.rb_take_food_wait_accept:
                            queryData.setDeliverStatus(String.valueOf(1));
                            queryData.setTradeId("%");
                            condition = 2;
                            break;
                        case R.id.rb_take_food_wait_take:
                            queryData.setDeliverStatus(String.valueOf(2));
                            queryData.setTradeId("%");
                            condition = 3;
                            break;
                    }
                    orderInfoDataList = getMainApplication().getOrderInfoDAO().findSelfTakeDataListByCondition(queryData, condition, current_page);
                    break;
                case 1:
                    orderInfoDataList = getMainApplication().getOrderInfoDAO().findDataListByCreateTime(queryData, current_page);
                    break;
                case 2:
                    orderInfoDataList = getMainApplication().getOrderInfoDAO().findSelfTakeNotControlOrder(current_page);
                    break;
            }

            // The list object is refilled in place, then enriched before the handler binds it.
            selfTakeOrderList.clear();
            selfTakeOrderList.addAll(orderInfoDataList);

            setOrderInfoTradeDataAndUserName(selfTakeOrderList);

            // Selects the first row and starts loading its details before STATISTICS_END is
            // posted, so the detail panel fills without a tap. With no rows, the handler clears
            // the selection instead.
            if (selfTakeOrderList.size() > 0) {
                curOrderInfoData = selfTakeOrderList.get(0);
                selfTakeOrderAdapter.setCurOrderInfoData(curOrderInfoData);
                getOrderDetail();
            }
            refresh(STATISTICS_END);
        });
    }

    /**
     * Fills in related data on the given orders in place and makes database calls, so it is called
     * from worker threads. It loops over a copy, so the loop reads a fixed snapshot of the
     * caller's list. A user id of 0 leaves the username unset, and a trade id of 0 leaves the
     * order without trade data.
     */
    public void setOrderInfoTradeDataAndUserName(ArrayList<OrderInfoData> orderInfoDataList) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        orderInfoDatas.addAll(orderInfoDataList);
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            if (orderInfoData.getUserId() != 0) {
                String username = getMainApplication().getStaffAccountDAO().findNameById(orderInfoData.getUserId());
                orderInfoData.setUsername(username);
            }

            // Trade data already attached is kept, so orders passed here a second time cost no
            // further queries. When a trade row is found, its detail rows are loaded as well. A
            // missing trade row is stored as null, and such an order then takes the no-trade
            // branches in initCurrOrderData.
            if (orderInfoData.getTradeId() != 0 && orderInfoData.getOrderTradeData() == null) {
                OrderTradeData orderTradeData = getMainApplication().getOrderTradeDAO().getDataByTradeId(orderInfoData.getTradeId());
                orderInfoData.setOrderTradeData(orderTradeData);
                if (orderTradeData != null) {
                    ArrayList<OrderTradeDetailData> orderTradeDetailDatas = getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id());
                    orderTradeData.setOrderTradeDetailDatas(orderTradeDetailDatas);
                }
            }
        }
    }

    /**
     * Needs curOrderInfoData to be non-null. Detail lines are read from the database only while
     * the order's list is empty. Either way it ends by running initCurrOrderData on the UI thread,
     * which renders whatever order is current at that moment.
     */
    public void getOrderDetail() {
        // The order is captured in a local, so a change of selection during the load cannot send
        // these rows to a different order.
        final OrderInfoData loadingOrderInfoData = curOrderInfoData;
        if (loadingOrderInfoData.getOrderDetailDatas().size() == 0) {
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                    ArrayList<OrderDetailData> mainOrderDetailDatas = new ArrayList<>();
                    HashMap<Long, OrderDetailData> mainOrderDetailDataHashMap = new HashMap<Long, OrderDetailData>();
                    ArrayList<OrderDetailData> orderDetailDataList = getMainApplication().getOrderDetailDAO().findDataListByOrderId(loadingOrderInfoData.get_id());
                    for (OrderDetailData mOrderDetailData : orderDetailDataList) {
                        // Rows with packageId 0 are the top-level lines, and those with isPackage
                        // 1 are also indexed by _id as package heads. Rows with a non-zero
                        // packageId are package members, kept aside until every head is indexed.
                        if (mOrderDetailData.getPackageId() == 0) {
                            orderDetailDatas.add(mOrderDetailData);
                            if (mOrderDetailData.getIsPackage() == 1) {
                                mainOrderDetailDataHashMap.put(mOrderDetailData.get_id(), mOrderDetailData);
                            }
                        } else {
                            mainOrderDetailDatas.add(mOrderDetailData);
                        }
                    }

                    // Each member is nested under the head whose _id equals its parentId. For
                    // example, a head with _id 10 receives a member with parentId 10. A member
                    // whose head is not in the map is left out of the order.
                    for (OrderDetailData orderDetailData : mainOrderDetailDatas) {
                        if (mainOrderDetailDataHashMap.get(orderDetailData.getParentId()) != null) {
                            mainOrderDetailDataHashMap.get(orderDetailData.getParentId()).getOrderDetailDatas().add(orderDetailData);
                        }
                    }

                    // Only top-level lines go into the order's list, with members reachable
                    // through their heads; this list is what the expandable product view and the
                    // detail count use.
                    loadingOrderInfoData.getOrderDetailDatas().clear();
                    loadingOrderInfoData.getOrderDetailDatas().addAll(orderDetailDatas);

                    getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initCurrOrderData();
                        }
                    });
                }
            });
        } else {
            // When the lines were already loaded, the caller may be the UI thread, as on a row
            // tap, or a worker, as after a query, so it renders directly or posts to the UI
            // thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                initCurrOrderData();
            } else {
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
     * Fills the detail panel from curOrderInfoData and must run on the UI thread. With no current
     * order it blanks the text fields and resets the split-print label to 0.
     */
    public void initCurrOrderData() {
        if (curOrderInfoData != null) {
            // Deliver status 1 shows only the accept/reject buttons, status 5 or 3 hides both
            // button rows, and every other status shows the order-control row.
            if (curOrderInfoData.getDeliverStatus() == 1) {
                llAcceptOrReject.setVisibility(View.VISIBLE);
                llControlOrder.setVisibility(View.GONE);
            } else {
                if (curOrderInfoData.getDeliverStatus() == 5 || curOrderInfoData.getDeliverStatus() == 3) {
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.GONE);
                } else {
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.VISIBLE);
                }
            }
            tvNamePhone.setText(curOrderInfoData.getNickname() + ":" + curOrderInfoData.getTelephone());
            tvRemark.setText(curOrderInfoData.getRemark());
            tvOrderId.setText(String.valueOf(curOrderInfoData.get_id()));
            tvPackageAmount.setText(curOrderInfoData.getPackageAmount());

            curOrderTradeData = curOrderInfoData.getOrderTradeData();
            if (curOrderTradeData != null) {
                // The trade's pay types are a comma-separated list of codes, and each code is
                // turned into its display name through PayModelDAO. An empty string shows the
                // placeholder label instead.
                String typeList = curOrderTradeData.getPayTypeList();
                if (typeList.isEmpty()) {
                    tvPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                } else {
                    StringBuilder payName = new StringBuilder();
                    String[] typesList = typeList.split(",");
                    for (String payCode : typesList) {
                        String name = getMainApplication().getPayModelDAO().getPayName(payCode);
                        payName.append(name).append(",");
                    }

                    // trimToSize only shrinks capacity, and deleteCharAt removes the trailing
                    // comma. For example, codes "1,3" build "A,B," and show "A,B", where A and B
                    // are their names.
                    payName.trimToSize();
                    payName.deleteCharAt(payName.length() - 1);
                    tvPayMethod.setText(payName.toString());
                }
                // An order that has trade data shows the re-checkout button in place of cashier,
                // and one without it shows cashier.
                btnCashier.setVisibility(View.GONE);
                btnCashAgain.setVisibility(View.VISIBLE);
            } else {
                tvPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                btnCashier.setVisibility(View.VISIBLE);
                btnCashAgain.setVisibility(View.GONE);
            }

            tvDetailCount.setText(String.valueOf(curOrderInfoData.getOrderDetailDatas().size()));
            tvOrderAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(curOrderInfoData.getAllTruePrice()));

            // The amount to pay comes from the trade's income amount, or "0.00" when the order has
            // no trade data.
            if (curOrderTradeData != null) {
                tvShouldPay.setText(curOrderTradeData.getIncomeAmount());
            } else {
                tvShouldPay.setText("0.00");
            }

            selfTakeOrderDetailAdapter.setDataList(curOrderInfoData.getOrderDetailDatas());

            // The split-print button label carries the order's print count, so it updates each
            // time the print button re-renders the panel.
            btnPrintSplitOrder.setText(String.format(getMainActivity().getResources().getString(R.string.label_take_food_print_split_order), String.valueOf(curOrderInfoData.getPrintSplitOrderCount())));

            orderDetailListIsShow(true);
        } else {
            tvNamePhone.setText("");
            tvRemark.setText("");
            tvOrderId.setText("");
            tvPackageAmount.setText("");
            btnPrintSplitOrder.setText(String.format(getMainActivity().getResources().getString(R.string.label_take_food_print_split_order), String.valueOf(0)));
            tvPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvShouldPay.setText(getMainActivity().getString(R.string.label_line_line));
            tvDetailCount.setText(getMainActivity().getString(R.string.label_line_line));
            tvOrderAmount.setText(getMainActivity().getString(R.string.label_line_line));
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, month);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endLessOnScrollListener.reset();
                rbCurDate.setText(String.format("下单日期\n%s", FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd")));
                queryData.setCreateTime(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                endLessOnScrollListener.reset();
                // Later pages in onLoadMore read this field, so they also use the creation-date
                // query.
                queryType = 1;
                queryOrderList(1,queryType);
                isOnce = false;
            }
        }
    };

    /**
     * Works only when an order with trade data is selected; otherwise a toast says that unpaid or
     * unselected orders cannot be re-checked out. The confirm step reopens the paid order for
     * payment and then opens CheckoutNewFragment.
     */
    public void reCheckout() {
        if (curOrderInfoData != null && curOrderTradeData != null) {
            DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), getMainActivity().getResources().getString(R.string.tips_confirm_order_recheck_out), new DialogConfirm.ClickConfirmListener() {
                @Override
                public void clickConfirm() {
                    // Marks the order as re-checked out, sets deliver status 2 and trade status 4
                    // on the snapshot taken below when the dialog opened.
                    operatingOrderInfoData.setIsReCheckout(CateTableData.TRUE);
                    operatingOrderInfoData.setDeliverStatus(2);
                    operatingOrderTradeData.setTradeStatus(4);

                    String beforeFirstRecheckoutAmount = operatingOrderInfoData.getBeforeFirstRecheckoutAmount();

                    // The amount before the first re-checkout is recorded only while the stored
                    // value is zero, so later re-checkouts keep the amount from the first one.
                    if (FrameUtilBigDecimal.getBigDecimal(beforeFirstRecheckoutAmount).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                        operatingOrderInfoData.setBeforeFirstRecheckoutAmount(operatingOrderTradeData.getIncomeAmount());
                    }

                    operatingOrderInfoData.setRecheckoutCount(operatingOrderInfoData.getRecheckoutCount() + 1);

                    // The trade row is written before the order row, and both are written before
                    // the order is handed to the checkout screen.
                    getMainApplication().getOrderTradeDAO().update(operatingOrderTradeData);

                    getMainApplication().getOrderInfoDAO().update(operatingOrderInfoData);

                    // The application's shared order list is cleared and left holding just this
                    // order, which the checkout screen switched to below can read.
                    getMainApplication().getOrderInfoDatas().clear();
                    getMainApplication().getOrderInfoDatas().add(operatingOrderInfoData);
                    ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                    orderInfoDatas.add(operatingOrderInfoData);

                    // Member points are recalculated for this trade and order with the last
                    // argument true before the checkout screen opens.
                    getMainApplication().getRestaurantWorker().calculateMemberPoint(getMainApplication().getMemberPointRuleData(), operatingOrderTradeData, orderInfoDatas, true);

                    changeFragment(CheckoutNewFragment.class);
                }

                @Override
                public void clickCancel() {

                }
            });

            // The snapshot is taken after the dialog is built but before it shows, so clickConfirm
            // always sees the order selected when the dialog opened.
            operatingOrderInfoData = curOrderInfoData;
            operatingOrderTradeData = curOrderTradeData;
            dialogConfirm.show();
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("请选择订单或者未结账的订单不可进行反结账！");
            getMainActivity().showToast();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_take_food_quick_research_order://快速查单
                DialogSelfTakeSearch dialogSelfTakeSearch = new DialogSelfTakeSearch(getMainActivity(), R.style.DialogTheme);
                // Quick search replaces the list with the dialog's results, enriches them on a
                // worker, selects the first one or clears the selection when there are none, and
                // then posts STATISTICS_END to bind them.
                dialogSelfTakeSearch.setOnConfirmListener(orderInfos -> {
                    selfTakeOrderList = orderInfos;
                    orderDetailListIsShow(false);
                    orderListIsShow(false);
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        setOrderInfoTradeDataAndUserName(selfTakeOrderList);
                        if (selfTakeOrderList.size() > 0) {
                            curOrderInfoData = selfTakeOrderList.get(0);
                            selfTakeOrderAdapter.setCurOrderInfoData(curOrderInfoData);
                            getOrderDetail();
                        } else {
                            curOrderInfoData = null;
                            curOrderTradeData = null;
                        }
                        refresh(STATISTICS_END);
                    });
                });
                dialogSelfTakeSearch.show();
                break;
            case R.id.btn_take_food_modify_booking_time:
                // Changing the booking time needs a selected order. Confirming re-runs page 1 with
                // the current queryType so the list reflects the new time.
                if (curOrderInfoData != null) {
                    DialogModifyTime dialogModifyTime = new DialogModifyTime(getMainActivity(), R.style.DialogTheme, curOrderInfoData);
                    dialogModifyTime.setListener(new DialogModifyTime.Listener() {
                        @Override
                        public void confirm() {
                            queryOrderList(1, queryType);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialogModifyTime.show();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一条订单！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.rb_day_after_big_day://大后天
                // Each booking-day button resets paging, sets the booking-date filter to now plus
                // its day offset, and switches back to queryType 0.
                endLessOnScrollListener.reset();
                queryData.setBookingTime(FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000 * 3, "yyyy-MM-dd"));
                queryType = 0;
                queryOrderList(1, queryType);
                break;
            case R.id.rb_day_after_tomorrow://后天
                endLessOnScrollListener.reset();
                queryData.setBookingTime(FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000 * 2, "yyyy-MM-dd"));
                queryType = 0;
                queryOrderList(1, queryType);
                break;
            case R.id.rb_today://今天
                endLessOnScrollListener.reset();
                queryData.setBookingTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
                queryType = 0;
                queryOrderList(1, queryType);
                break;
            case R.id.rb_tomorrow://明天
                endLessOnScrollListener.reset();
                queryData.setBookingTime(FrameUtilDate.date2String(System.currentTimeMillis() + 24 * 3600 * 1000 * 1, "yyyy-MM-dd"));
                queryType = 0;
                queryOrderList(1, queryType);
                break;
            case R.id.rb_take_food_all:
            case R.id.rb_take_food_arrive_pay:
            case R.id.rb_take_food_had_accepted:
            case R.id.rb_take_food_had_canceled:
            case R.id.rb_take_food_had_paid:
            case R.id.rb_take_food_had_rejected:
            case R.id.rb_take_food_had_taken:
            case R.id.rb_take_food_wait_accept:
            case R.id.rb_take_food_wait_take:
                // Status buttons keep the current queryType, so the status filter takes effect
                // only under queryType 0. Under queryType 1 or 2 they just reload page 1 of that
                // query.
                endLessOnScrollListener.reset();
                queryOrderList(1, queryType);
                break;
            case R.id.rb_not_control_order://未接单
                // Switches to queryType 2, which ignores the day and status filters.
                endLessOnScrollListener.reset();
                queryType = 2;
                queryOrderList(1, queryType);
                break;
            case R.id.rb_take_food_cur_date://日期
                // Re-arms isOnce so the next date picked in the dialog triggers one query.
                isOnce = true;
                datePickerDialog.show();
                break;
            case R.id.btn_take_food_refresh://刷新
                endLessOnScrollListener.reset();
                queryOrderList(1, queryType);
                break;
            case R.id.btn_take_food_print_split_order:
                // The print count is incremented and saved before printing, and initCurrOrderData
                // runs so the button label shows the new count.
                if (curOrderInfoData != null) {
                    curOrderInfoData.plusPrintSplitOrderCount();
                    getMainApplication().getOrderInfoDAO().update(curOrderInfoData);
                    initCurrOrderData();
                    getMainApplication().getPrintControl().printSelfTakeSplitOrder(curOrderInfoData, curOrderInfoData.getOrderDetailDatas(), "");
                }
                break;
            case R.id.btn_take_food_more_order://更多订单列表
                changeFragment(SelfTakeMoreOrderFragment.class);
                break;
            case R.id.btn_take_food_submit_order:
                getMainActivity().changeFragment(SelfTakeOrderFragment.class);
                break;
            case R.id.btn_take_food_print_total_order:
                if (curOrderInfoData != null) {
                    // Prints with the order's trade data as loaded, which is null for an order
                    // without a trade.
                    getMainApplication().getPrintControl().printSelfTakeCheckout(curOrderInfoData.getOrderTradeData(), curOrderInfoData, "");
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择订单！！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_take_food_cancel_order:
                // Without the "eat_order_cancel" permission, a toast shows and a permission-check
                // dialog opens; when another account passes the check, the same cancelOrder runs.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_cancel")) {
                    cancelOrder();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_order));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_cancel", new DialogPermissionCheck.AuthorityPassListener() {
                        @Override
                        public void onAuthorityPass(StaffAccountData staffAccountData) {
                            cancelOrder();
                        }
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_take_food_cashier://收银
                // Hands the selected order to the cashier flow, then refreshes the list rows and
                // the detail panel from the same order object.
                if (curOrderInfoData != null) {
                    getMainApplication().getRestaurantWorker().selfTakeOrderCashier(curOrderInfoData, getMainApplication().getCurrentStaffAccount(), "");
                    selfTakeOrderAdapter.notifyDataSetChanged();
                    initCurrOrderData();
                }
                break;
            case R.id.btn_take_food_return_cash_again:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_anti_checkout")) {
                    reCheckout();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_anti_checkout_permission_not));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_anti_checkout", new DialogPermissionCheck.AuthorityPassListener() {
                        @Override
                        public void onAuthorityPass(StaffAccountData staffAccountData) {
                            reCheckout();
                        }
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_take_food_confirm_accept_order:
                // Accepts the order under the current staff account's id, or 0 when no account is
                // signed in, then refreshes the row and the detail panel.
                if (curOrderInfoData != null) {
                    if (getMainApplication().getCurrentStaffAccount() != null) {
                        getMainApplication().getRestaurantWorker().confirmOrder(curOrderInfoData, curOrderTradeData, getMainApplication().getCurrentStaffAccount().get_id());
                    } else {
                        getMainApplication().getRestaurantWorker().confirmOrder(curOrderInfoData, curOrderTradeData, 0L);
                    }
                    selfTakeOrderAdapter.notifyDataSetChanged();
                    initCurrOrderData();
                }
                break;
            case R.id.btn_take_food_reject_order:
                String message;
                if (curOrderInfoData == null) break;
                // Orders with a trade id get a different confirmation text from unpaid ones. The
                // positive button refuses the order under the current staff account and refreshes
                // the views.
                if(curOrderInfoData.getTradeId() != 0){
                    message = getMainActivity().getString(R.string.label_is_refuse_order_wx);
                }else{
                    message = getMainActivity().getString(R.string.label_is_refuse_order);
                }
                getMainActivity().getFrameAlertData().reset()
                        .setTitle(getMainActivity().getString(R.string.label_tips))
                        .setMessage(message)
                        .setPositiveString(getMainActivity().getString(R.string.confirm))
                        .setNegativeString(getString(R.string.cancel))
                        .setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                getMainApplication().getRestaurantWorker().refuseOrder(curOrderInfoData, getMainApplication().getCurrentStaffAccount());
                                selfTakeOrderAdapter.notifyDataSetChanged();
                                initCurrOrderData();
                            }
                        });
                getMainActivity().showAlertDialog();
                break;
            case R.id.btn_take_food_confirm_take_food:
                if (curOrderInfoData != null) {
                    // Pickup is blocked until the order has a trade id, meaning it was cashiered,
                    // and also blocked when the deliver status is already 4. On success initData
                    // reloads both the counts and the list.
                    if(curOrderInfoData.getTradeId() == 0){
                        getMainActivity().getFrameToastData().reset().setMessage("请先对该订单进行收银，再确认取餐！");
                        getMainActivity().showToast();
                        break;
                    }
                    if(curOrderInfoData.getDeliverStatus() == 4){
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_order_has_confirm_taken));
                        getMainActivity().showToast();
                        break;
                    }
                    getMainApplication().getRestaurantWorker().selfTakeConfirmTakeOrder(curOrderInfoData);
                    initData();
                }
                break;
            case R.id.btn_take_food_scanner_code:
                DialogScannerResearchSelfOrder dialogScannerResearchSelfOrder = new DialogScannerResearchSelfOrder(getMainActivity(), R.style.DialogTheme);
                dialogScannerResearchSelfOrder.setScanCallBack(new DialogScannerResearchSelfOrder.ScanCallBack() {
                    @Override
                    public void succeed(String content) {

                    }

                    @Override
                    public void cancel() {
                        queryOrderList(1,queryType);
                    }
                });
                dialogScannerResearchSelfOrder.show();
                break;
        }
    }

    /**
     * Does nothing without a selected order and refuses orders whose deliver status is 5, 1 or 3.
     * A paid order goes through a refund dialog, and an unpaid one through a plain confirm alert.
     */
    private void cancelOrder() {
        if (curOrderInfoData != null) {
            if (curOrderInfoData.getDeliverStatus() == 5 || curOrderInfoData.getDeliverStatus() == 1 || curOrderInfoData.getDeliverStatus() == 3) {
                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_cancel_order));
                getMainActivity().showToast();
            } else {
                // A non-zero trade id means the order was paid, so the refund dialog needs its
                // trade data; without it a data-error toast shows. The chosen refund type and
                // amount go to cancelOrder, and page 1 is then reloaded.
                if (curOrderInfoData.getTradeId() != 0){
                    if (curOrderTradeData != null) {
                        DialogRefundByType dialogRefundByType = new DialogRefundByType(getMainActivity(), R.style.DialogTheme, curOrderTradeData);
                        dialogRefundByType.setListener((type, cancelAmount) -> {
                            getMainApplication().getRestaurantWorker().cancelOrder(curOrderInfoData, getMainApplication().getCurrentStaffAccount(), type, cancelAmount);
                            queryOrderList(1, queryType);
                        });
                        dialogRefundByType.show();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_data_error));
                        getMainActivity().showToast();
                    }
                }else {
                    getMainActivity().getFrameAlertData().reset()
                            .setTitle(getMainActivity().getString(R.string.label_tips))
                            .setMessage(getMainActivity().getString(R.string.label_confirm_cancel_order))
                            .setPositiveString(getMainActivity().getString(R.string.confirm))
                            .setNegativeString(getMainActivity().getString(R.string.cancel))
                            .setPositiveListener((dialogInterface, which) -> {
                                // An unpaid order is cancelled with a null refund type, and the
                                // views are refreshed from the same object instead of re-querying.
                                getMainApplication().getRestaurantWorker().cancelOrder(curOrderInfoData, getMainApplication().getCurrentStaffAccount(), null);
                                selfTakeOrderAdapter.notifyDataSetChanged();
                                initCurrOrderData();
                            });
                    getMainActivity().showAlertDialog();
                }

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Passing false hides the order list and shows its progress bar while a query runs; true swaps
     * them back.
     */
    public void orderListIsShow(boolean visibility) {
        if (visibility) {
            rvOrder.setVisibility(View.VISIBLE);
            pbOrder.setVisibility(View.GONE);
        } else {
            rvOrder.setVisibility(View.GONE);
            pbOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap for the detail product list and its progress bar, used while an order's lines are
     * loading.
     */
    public void orderDetailListIsShow(boolean visibility) {
        if (visibility) {
            elProduct.setVisibility(View.VISIBLE);
            pbProduct.setVisibility(View.GONE);
        } else {
            elProduct.setVisibility(View.GONE);
            pbProduct.setVisibility(View.VISIBLE);
        }
    }
}
