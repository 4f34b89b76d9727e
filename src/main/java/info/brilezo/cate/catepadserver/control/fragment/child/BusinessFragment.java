/*
 * Shows a screen of past order trades for a chosen day, work shift, table and time period, with
 * the selected trade's orders, payment split and statistics beside the list. Every filter change
 * writes into the shared queryData and calls queryOrderTradeDatas. That method loads a page of
 * trades on a background thread, attaches each trade's orders and nested order details, stores the
 * result in orderTradeDatas and curOrderTradeData, and then posts a message code that the handler
 * uses to update the adapters. initAllOrderTrade sums the header totals in a separate background
 * task, and endless scrolling appends further pages to the same list. Re-checkout and the popup
 * restore actions hand the selected trade to application-level workers. initWorkTime, initToday
 * and initByDate reset endLessOnScrollListener, which is only created in initControls, so they
 * must not run before it.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.eat.BusinessOrderTradeAdapter;
import info.brilezo.cate.catepadserver.control.adapter.eat.TradeDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.handover.PayTpeAmountAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.TableNameSpinnerAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.QueryData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CouponCardInfo;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.PayTypeAmount;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQuery;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.cate.catepadserver.view.TimeTimePicker;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Both background tasks and dialogs refer back to this fragment's fields, so most state below is
 * shared between the UI thread and BrilezoThreadManager tasks.
 */
public class BusinessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message code whose handler case removes curOrderTradeData from the list shown and redraws
     * it. Being public, it can be posted from outside this class.
     */
    public static final int CASH_AGAIN = 16;
    /**
     * Message code that re-runs the page-1 query with the current queryData. It is the only
     * requery on the older-data path started from initByDate.
     */
    public static final int GET_DELETED_DATA_REFRESH = 1092;
    /**
     * Posted by initAllOrderTrade once orderTradeDataCount, orderAmount and incomeAmount hold
     * fresh totals.
     */
    public static final int STATISTICS_TITLE_FOOT_END = 1552;
    /**
     * Posted by queryOrderTradeDatas and by the order-number search once orderTradeDatas has been
     * replaced.
     */
    public static final int STATISTICS_END = 1553;
    /**
     * Posted by onLoadMore after the next page has been appended to orderTradeDatas.
     */
    public static final int LOADING_MORE_END = 1554;
    private TextView tvTradeDate;
    private RadioGroup rgDateChange;
    private RadioButton rbOtherDate;
    private TextView tvTradeOrderCount;
    private TextView tvTradeOrderPrice;
    private TextView tvTradeRealIncome;
    private Button btnTradeReprintOrder;
    private Button btnTradeCounterSettingAccounts;
    private RecyclerView rvOrderTrade;
    private RecyclerView rvOrderDetail;
    private Spinner spTable;
    private TextView etTime;
    private ProgressBar pbOrderTrade;
    private ProgressBar pbOrderDetail;
    private RadioButton rbQueryOrder;
    private RadioButton rbQueryByTable;

    /**
     * Lets onDateSet apply a picked date only once per showing of the picker. It is set back to
     * true before each show().
     */
    private boolean isOnce = true;
    /**
     * The day chosen in the picker. getDayOfStartTime and getDayOfEndTime overwrite its
     * time-of-day fields in place.
     */
    private Calendar currCalendar;
    /**
     * monthOfYear is zero-based, like Calendar.MONTH, so it is stored without adjustment. The day
     * is then passed to initByDate as a yyyy-MM-dd string.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The flag is cleared right after the first call, so any later onDateSet for the same
            // showing is ignored until isOnce is set to true again.
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                initByDate(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                isOnce = false;
            }
        }
    };
    /**
     * Built once in initialize with today's date. Later showings reuse the same dialog.
     */
    private DatePickerDialog datePickerDialog;
    private TextView tvOrderAmount;
    private TextView tvCouponAmount;
    private TextView tvDiscountAmount;
    private TextView tvGiftAmount;
    private TextView tvFreeAmount;
    private TextView tvServiceAmount;
    private TextView tvCardAmount;
    private TextView tvIncreaseAndDecreaseAmount;
    private TextView tvShoulePayAmount;
    private TextView tvReceiveAmount;
    private TextView tvChangeAmount;
    private TextView tvOrderType;
    private TextView tvRecheckoutCount;
    private TextView tvBeforeRecheckoutAmount;
    private TextView tvAfterRecheckoutAmount;
    private TextView tvCreateTime;
    private TextView tvEndTime;
    private TextView tvPeriodTime;
    private TextView tvOrderCount;
    private TextView tvOrderDetailCount;
    private TextView tvPeopleCount;
    private TextView tvPeopleAverageAmount;
    private TextView tvMaxPriceProductName;
    private TextView tvMaxPriceProductAmount;
    private TextView tvMinPriceProductName;
    private TextView tvMinPriceProductAmount;

    /**
     * Left-hand list of trades. Its data list is always replaced wholesale with orderTradeDatas.
     */
    private BusinessOrderTradeAdapter businessOrderTradeAdapter;
    /**
     * Starts as an empty trade. It becomes null when a query returns nothing, so onClick checks it
     * before use.
     */
    private OrderTradeData curOrderTradeData = new OrderTradeData();
    /**
     * Replaced by reference from background tasks and read by the handler. onLoadMore briefly
     * appends a null entry to it.
     */
    private ArrayList<OrderTradeData> orderTradeDatas = new ArrayList<>();
    /**
     * Shows the OrderInfoData list of the selected trade, filled by initCurOrderTradeData.
     */
    private TradeDetailAdapter tradeDetailAdapter;

    private Button btnBack;
    private ArrayList<SubbranchTableData> subbranchTableDatas;
    private TableNameSpinnerAdapter tableNameSpinnerAdapter;
    /**
     * Non-null only while the popup menu is open. The touch listener, onBackPressed and
     * dismissPopup all dismiss it and set it back to null.
     */
    private PopupWindow popupWindow;
    /**
     * The single filter object read by every DAO query here. A table name of "%" is used for all
     * tables, and the time period comes from the etTime text.
     */
    private QueryData queryData;
    /**
     * Created in initControls. It is reset whenever the date mode changes, so paging starts again.
     */
    private EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Kept as a field because the endless-scroll listener is built around the same layout manager
     * as rvOrderTrade.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Registered with MainActivity in initControls and unregistered in onDestroy.
     */
    private MainActivity.MyTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_order, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstance) {
        btnBack = (Button) getViewById(R.id.btn_business_order_back);
        rvOrderTrade = (RecyclerView) getViewById(R.id.rv_business_order_trade);
        rvOrderDetail = (RecyclerView) getViewById(R.id.rv_table_order_detail);
        tvTradeDate = (TextView) getViewById(R.id.tv_business_order_trade_date);
        rgDateChange = (RadioGroup) getViewById(R.id.rg_business_order_change);
        rbOtherDate = (RadioButton) getViewById(R.id.rb_business_order_more);
        tvTradeOrderCount = (TextView) getViewById(R.id.tv_business_order_count);
        tvTradeOrderPrice = (TextView) getViewById(R.id.tv_business_order_amount_input);
        tvTradeRealIncome = (TextView) getViewById(R.id.tv_business_order_real_amount_input);
        btnTradeReprintOrder = (Button) getViewById(R.id.btn_business_order_reprint);
        btnTradeCounterSettingAccounts = (Button) getViewById(R.id.btn_business_order_checkout);
        spTable = (Spinner) getViewById(R.id.sp_business_order_table);
        etTime = (TextView) getViewById(R.id.tv_business_select_time);
        pbOrderTrade = (ProgressBar) getViewById(R.id.pb_business_order_trade);
        pbOrderDetail = (ProgressBar) getViewById(R.id.pb_business_order_detail);
        rbQueryOrder = (RadioButton) getViewById(R.id.rb_business_order_query);
        rbQueryByTable = (RadioButton) getViewById(R.id.rb_business_order_query_by_table);

        tvOrderAmount = (TextView) getViewById(R.id.tv_order_amount);
        tvCouponAmount = (TextView) getViewById(R.id.tv_order_coupon_amount);
        tvDiscountAmount = (TextView) getViewById(R.id.tv_order_discount_amount);
        tvGiftAmount = (TextView) getViewById(R.id.tv_order_gift_amount);
        tvFreeAmount = (TextView) getViewById(R.id.tv_order_free_amount);
        tvIncreaseAndDecreaseAmount = (TextView) getViewById(R.id.tv_order_increase_and_decrease_amount);
        tvServiceAmount = (TextView) getViewById(R.id.tv_order_service_amount);
        tvCardAmount = (TextView) getViewById(R.id.tv_order_card_amount);
        tvShoulePayAmount = (TextView) getViewById(R.id.tv_should_pay_amount);
        tvReceiveAmount = (TextView) getViewById(R.id.tv_real_pay_amount);
        tvChangeAmount = (TextView) getViewById(R.id.tv_change_amount);
        tvOrderType = (TextView) getViewById(R.id.tv_order_type);
        tvRecheckoutCount = (TextView) getViewById(R.id.tv_recheckout_count);
        tvBeforeRecheckoutAmount = (TextView) getViewById(R.id.tv_before_recheckout_order_amount);
        tvAfterRecheckoutAmount = (TextView) getViewById(R.id.tv_after_recheckout_order_amount);
        tvCreateTime = (TextView) getViewById(R.id.tv_create_time);
        tvEndTime = (TextView) getViewById(R.id.tv_end_time);
        tvPeriodTime = (TextView) getViewById(R.id.tv_period_time);
        tvOrderCount = (TextView) getViewById(R.id.tv_order_count);
        tvOrderDetailCount = (TextView) getViewById(R.id.tv_order_detail_count);
        tvPeopleCount = (TextView) getViewById(R.id.tv_people_count);
        tvPeopleAverageAmount = (TextView) getViewById(R.id.tv_people_average_amount);
        tvMaxPriceProductName = (TextView) getViewById(R.id.tv_max_price_product_name);
        tvMaxPriceProductAmount = (TextView) getViewById(R.id.tv_max_price_product_amount);
        tvMinPriceProductName = (TextView) getViewById(R.id.tv_min_price_product_name);
        tvMinPriceProductAmount = (TextView) getViewById(R.id.tv_min_price_product_amount);
        rvPayType = (RecyclerView) getViewById(R.id.rv_pay_type);
        queryData = new QueryData();

        // Starts at the current moment. The picker therefore opens on today, and getDayOf* use
        // today until a date is picked.
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
        // Codes 0 and 1 both fall back to reset(). The named codes match the values passed to
        // refresh(...) by this class's background tasks, and each case only touches views and
        // adapters.
        setHandler(new FrameHandler<FrameFragment>(this) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    case GET_DELETED_DATA_REFRESH:
                        queryOrderTradeDatas(1);
                        break;
                    case CASH_AGAIN:
                        // Removal goes through equals on the current trade. If curOrderTradeData
                        // is null or not in the list, nothing is removed and the list is simply
                        // redrawn.
                        orderTradeDatas.remove(curOrderTradeData);
                        businessOrderTradeAdapter.setDataList(orderTradeDatas);
                        break;
                    case STATISTICS_TITLE_FOOT_END:
                        // The three fields are written by the initAllOrderTrade task before it
                        // posts this code.
                        tvTradeOrderCount.setText(String.valueOf(orderTradeDataCount));
                        tvTradeOrderPrice.setText(orderAmount.toString());
                        tvTradeRealIncome.setText(incomeAmount.toString());
                        break;
                    case STATISTICS_END:
                        // Hides the trade progress bar and shows the list again, which
                        // queryOrderTradeDatas had hidden.
                        orderTradeIsShow(true);
                        businessOrderTradeAdapter.setDataList(orderTradeDatas);
                        // With no results, initCurOrderTradeData never fills tradeDetailAdapter,
                        // so it is emptied here and the detail list is made visible again.
                        if (orderTradeDatas.size() == 0) {
                            businessOrderTradeAdapter.setDataList(new ArrayList<OrderTradeData>());
                            tradeDetailAdapter.setDataList(new ArrayList<OrderInfoData>());
                            orderDetailIsShow(true);
                        }
                        break;
                    case LOADING_MORE_END:
                        // onLoadMore has already swapped in the extended list, so redrawing it is
                        // all that is left.
                        businessOrderTradeAdapter.setDataList(orderTradeDatas);
                        break;
                }
            }
        });
        // Both adapters start empty. Data arrives through setDataList once the first query
        // finishes.
        businessOrderTradeAdapter = new BusinessOrderTradeAdapter(getMainActivity(), new ArrayList<OrderTradeData>());
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvOrderTrade.setLayoutManager(linearLayoutManager);
        rvOrderTrade.addItemDecoration(new RecycleViewDivider());
        rvOrderTrade.setAdapter(businessOrderTradeAdapter);
        tradeDetailAdapter = new TradeDetailAdapter(getMainActivity(), new ArrayList<OrderInfoData>());
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvOrderDetail.setAdapter(tradeDetailAdapter);
        // A pseudo table with only the name "全部餐桌" is inserted at position 0 of the list returned
        // by the application. onItemSelected maps that name to the "%" filter.
        subbranchTableDatas = getMainApplication().getSubbranchTableDatas();
        SubbranchTableData tableData = new SubbranchTableData();
        tableData.setTableName("全部餐桌");
        subbranchTableDatas.add(0, tableData);
        tableNameSpinnerAdapter = new TableNameSpinnerAdapter(getFrameActivity(), subbranchTableDatas);
        spTable.setAdapter(tableNameSpinnerAdapter);
        // Clicks the group's first radio button. The matching case of the rgDateChange listener
        // runs only if that listener is already set by then.
        rgDateChange.getChildAt(0).performClick();
    }

    /**
     * Sets currCalendar to 00:00:00 of its day and returns it as yyyy-MM-dd HH:mm:ss. Milliseconds
     * are left unchanged, but the format drops them.
     */
    public String getDayOfStartTime() {
        currCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currCalendar.set(Calendar.MINUTE, 0);
        currCalendar.set(Calendar.SECOND, 0);
        return FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Sets the same calendar to 23:59:59. Each getter sets all three time fields, so calling it
     * before or after getDayOfStartTime gives the same string.
     */
    public String getDayOfEndTime() {
        currCalendar.set(Calendar.HOUR_OF_DAY, 23);
        currCalendar.set(Calendar.MINUTE, 59);
        currCalendar.set(Calendar.SECOND, 59);
        return FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Runs DAO lookups, so it is called only from background tasks. For each trade it loads the
     * orders by trade id, then loads each order's details and builds a tree from them. A detail
     * whose parentId is 0 goes into the order's own list. Any other detail goes into the list of
     * the detail in the same order whose id equals its parentId. Example: details id 5 (parent 0)
     * and id 6 (parent 5) give an order holding [5], and detail 5 holding [6].
     */
    public void statisticsTradeOrderDetail(ArrayList<OrderTradeData> orderTradeDatas) {
        for (OrderTradeData orderTradeData : orderTradeDatas) {
            orderTradeData.setOrderInfoDataArrayList(getMainApplication().getOrderInfoDAO().findDataListByTradeId(orderTradeData.get_id()));
            if (orderTradeData.getOrderInfoDataArrayList() != null) {
                // Null orders inside the list are skipped rather than failing the whole trade.
                for (OrderInfoData currOrderInfoData : orderTradeData.getOrderInfoDataArrayList()) {
                    if (currOrderInfoData != null) {
                        ArrayList<OrderDetailData> orderDetailDatas = getMainApplication().getOrderDetailDAO().findDataListByOrderId(currOrderInfoData.get_id());
                        for (OrderDetailData orderDetailData : orderDetailDatas) {
                            if (orderDetailData.getParentId() == 0) {
                                currOrderInfoData.getOrderDetailDatas().add(orderDetailData);
                            } else {
                                // The parent is searched among the same order's details only. A
                                // child whose parent id matches none of them is attached nowhere.
                                for (OrderDetailData parentOrderDetailData : orderDetailDatas) {
                                    if (orderDetailData.getParentId() == parentOrderDetailData.get_id()) {
                                        parentOrderDetailData.getOrderDetailDatas().add(orderDetailData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化所有点击监听器
     */
    @Override
    protected void initControls() {
        btnBack.setOnClickListener(this);
        btnTradeReprintOrder.setOnClickListener(this);
        btnTradeCounterSettingAccounts.setOnClickListener(this);
        rbOtherDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        rbQueryOrder.setOnClickListener(this);
        rbQueryByTable.setOnClickListener(this);
        // Selecting a row makes it the current trade and redraws the right-hand details for it.
        businessOrderTradeAdapter.setItemClick(orderTradeData -> {
            curOrderTradeData = orderTradeData;
            initCurOrderTradeData();
        });
        spTable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions index subbranchTableDatas directly, including the pseudo entry
                // added at position 0 in initialize.
                SubbranchTableData tableData = subbranchTableDatas.get(position);
                // The match is by name, so a real table with exactly this name would also be
                // treated as all tables.
                if (tableData.getTableName().equals("全部餐桌")) {
                    queryData.setTableName("%");
                } else {
                    queryData.setTableName(tableData.getTableName());
                }
                // Every table change restarts from page 1 with the updated filter.
                queryOrderTradeDatas(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }
        });
        // Choosing a date mode resets the table filter and its label to all tables before
        // querying. The "more" case instead opens the picker, and initByDate does the reset once a
        // date is chosen.
        rgDateChange.setOnCheckedChangeListener((group, checkId) -> {
            switch (checkId) {
                case R.id.rb_business_mine:
                    rbQueryByTable.setText(getMainActivity().getString(R.string.label_query_by_table));
                    queryData.setTableName("%");
                    initWorkTime();
                    break;
                case R.id.rb_business_order_today:
                    rbQueryByTable.setText(getMainActivity().getString(R.string.label_query_by_table));
                    queryData.setTableName("%");
                    initToday();
                    break;
                case R.id.rb_business_order_more:
                    // Re-arms onDateSet so the picked date is applied exactly once.
                    isOnce = true;
                    datePickerDialog.show();
                    break;
            }
        });
        // Any touch reported by MainActivity closes an open popup menu, and the field is cleared
        // so later checks see it as closed.
        touchListener = new MainActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        };
        getMainActivity().registerMyTouchListener(touchListener);
        // Loads the page number passed in by the scroll listener and appends it to the trades
        // already shown.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                // A null marker goes at the end of the visible list while the page loads. It is
                // removed again from the snapshot below.
                orderTradeDatas.add(null);
                businessOrderTradeAdapter.setDataList(orderTradeDatas);

                // The snapshot is taken on the UI thread, so the background task extends its own
                // copy and only swaps it into orderTradeDatas at the end.
                final ArrayList<OrderTradeData> newOrderTradeDatas = new ArrayList<>();
                newOrderTradeDatas.addAll(orderTradeDatas);
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<OrderTradeData> currNewDatas = getMainApplication().getOrderTradeDAO().findBusinessOrderTradeDatas(queryData, currentPage);
                    // Drops the last entry of the snapshot, which is the null marker added above.
                    // The size check only guards against an empty list.
                    if (newOrderTradeDatas.size() != 0) {
                        newOrderTradeDatas.remove(newOrderTradeDatas.size() - 1);
                    }
                    statisticsTradeOrderDetail(currNewDatas);
                    // A page shorter than 20 rows counts as the last one. For example, a page
                    // returning 5 trades calls setNoMore and no further pages are requested.
                    if (currNewDatas.size() < 20) {
                        endLessOnScrollListener.setNoMore();
                    }
                    newOrderTradeDatas.addAll(currNewDatas);
                    // The field is replaced by reference, and the handler redraws from it when
                    // LOADING_MORE_END arrives.
                    orderTradeDatas = newOrderTradeDatas;
                    refresh(LOADING_MORE_END);
                });
            }
        };
        rvOrderTrade.addOnScrollListener(endLessOnScrollListener);
    }

    /**
     * 初始化需要在这个页面显示的数据
     **/
    @Override
    protected void initData() {
        // Returns every filter to its default: all tables, no time period and work-time mode.
        rbQueryByTable.setText(getMainActivity().getString(R.string.label_query_by_table));
        queryData.setTableName("%");
        // Cleared to an empty string to match the "全时段" label set on the next line.
        queryData.setTimePeriod("");
        etTime.setText("全时段");
        // initWorkTime uses endLessOnScrollListener, so this must not run before initControls has
        // created it.
        initWorkTime();
    }

    @Override
    public void onDestroy() {
        // Without this, MainActivity would keep calling the listener, and through it this
        // fragment's popup field, after the fragment is destroyed.
        getMainActivity().unRegisterMyTouchListener(touchListener);
        touchListener = null;
        super.onDestroy();
    }

    /**
     * 更新页面
     **/
    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        if (popupWindow != null) {
            dismissPopup();
        } else {
            changeFragment(EatFragment.class);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_business_order_back: {
                onBackPressed();
                break;
            }
            case R.id.btn_business_order_checkout: {
                // Re-checkout is offered only for trades whose module key is "eatIn". A null
                // current trade or any other module gets the cannot-re-checkout toast.
                if (curOrderTradeData != null && curOrderTradeData.getModuleKey().equals("eatIn")) {
                    // A staff member without the "eat_anti_checkout" permission is told so, and
                    // another staff member holding it can approve through DialogPermissionCheck.
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_anti_checkout")) {
                        reCheckout(curOrderTradeData);
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_anti_checkout_permission_not));
                        getMainActivity().showToast();
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_anti_checkout", (staffAccountData) -> {
                            // This reads the curOrderTradeData field when approval arrives, not
                            // the value it had at the click, so a selection changed in between
                            // changes the trade that is re-checked-out.
                            reCheckout(curOrderTradeData);
                        });
                        dialogPermissionCheck.show();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getString(R.string.tips_can_not_against_checkout));
                    getMainActivity().showToast();
                }
                break;
            }
            case R.id.btn_business_order_reprint: {
                if (curOrderTradeData != null) {
                    // Reprinting passes the trade id as a string. Nothing happens if no trade is
                    // selected.
                    getMainApplication().getPrintControl().printCheckoutAgain(String.valueOf(curOrderTradeData.get_id()));
                }
                break;
            }
            case R.id.rb_business_order_more: {
                // The radio group's change listener does not fire when the already-checked button
                // is clicked again, so this reopens the picker. The isShowing check stops a second
                // opening when the change listener has just shown it.
                if (rbOtherDate.isChecked() && !datePickerDialog.isShowing()) {
                    goDatePick();
                }
                break;
            }
            case R.id.rb_business_order_query: {
                // Searches by the entered number instead of the paged query. initAllOrderTrade is
                // not called, so the header totals keep the previous query's values.
                DialogQuery dialogQueryTrack = new DialogQuery(getMainActivity(), R.style.DialogTheme, false, (String number) -> {
                    orderTradeIsShow(false);
                    orderDetailIsShow(false);
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        ArrayList<OrderTradeData> trackQueryTradeDatas = getMainApplication().getOrderTradeDAO().findTradeOrderDatasByNumber(number);
                        statisticsTradeOrderDetail(trackQueryTradeDatas);
                        orderTradeDatas = trackQueryTradeDatas;
                        if (trackQueryTradeDatas.size() > 0) {
                            // The first match becomes the current trade and is drawn at once. No
                            // match leaves curOrderTradeData null, and the STATISTICS_END case
                            // then empties both lists.
                            curOrderTradeData = trackQueryTradeDatas.get(0);
                            initCurOrderTradeData();
                        } else {
                            curOrderTradeData = null;
                        }
                        refresh(STATISTICS_END);
                    });
                });
                dialogQueryTrack.show();
                break;
            }
            case R.id.rb_business_order_query_by_table: {
                // Picking a table sets both the filter and the button label to its name, then
                // restarts from page 1.
                DialogTableSelect dialogTableSelect = new DialogTableSelect(this, (SubbranchTableData tableData) -> {
                    this.queryData.setTableName(tableData.getTableName());
                    rbQueryByTable.setText(tableData.getTableName());
                    queryOrderTradeDatas(1);
                }, true);
                dialogTableSelect.show(true, false);
                break;
            }
            case R.id.tv_business_select_time: {
                // The picker writes the chosen period straight into etTime. The update callback
                // copies that text into the filter and requeries.
                TimeTimePicker timeTimePicker = new TimeTimePicker(getMainActivity(), etTime, "yyyy-MM-dd HH:mm");
                timeTimePicker.setUpdateListener(() -> {
                    queryData.setTimePeriod(etTime.getText().toString());
                    queryOrderTradeDatas(1);
                });
                timeTimePicker.show();
                break;
            }
        }
    }

    /**
     * Used only by initByDate. reCheckout declares its own local variable with the same name.
     */
    private DialogConfirm dialogConfirm;
    /**
     * Captured when reCheckout opens its dialog, so the confirm callback acts on the trade chosen
     * at that moment.
     */
    private OrderTradeData operatingOrderTradeData;

    /**
     * Asks for confirmation, and on confirm moves the trade's order back onto a table on the
     * re-checkout floor. It saves the table, updates the table maps, recomputes member points,
     * marks the order as re-checked-out, saves trade and order, and switches to EatFragment. Any
     * missing piece ends with the same data-error toast.
     */
    public void reCheckout(OrderTradeData curOrderTradeData) {
        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), getMainActivity().getResources().getString(R.string.tips_confirm_order_recheck_out), new DialogConfirm.ClickConfirmListener() {
            @Override
            public void clickConfirm() {
                // Only a single order is looked up by trade id, and the whole operation stops with
                // a toast if none is found.
                OrderInfoData orderInfoData = getMainApplication().getOrderInfoDAO().findDataByTradeId(operatingOrderTradeData.get_id());
                if (orderInfoData == null) {
                    getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("重新结账失败，发生数据错乱，请重启应用！");
                    getMainApplication().getCurrentActivity().showToast();
                    return;
                }
                // The status is set on the in-memory trade here. It is written to the database
                // only in the success branch below.
                operatingOrderTradeData.setTradeStatus(4);
                SubbranchTableData realTableData = getMainApplication().getSubbranchTableMap().get(orderInfoData.getTableId());
                if (realTableData != null) {
                    // The live table is cleared only when its status is 5 and it still holds this
                    // very order, so a table now serving another order is left alone.
                    if (realTableData.getStatus() == 5) {
                        if (realTableData.getOrderId() == orderInfoData.get_id()) {
                            getMainApplication().getRestaurantWorker().clearTable(realTableData);
                        }
                    }
                }
                HashMap<Long, ArrayList<SubbranchTableData>> hashMap = getMainApplication().getSubbranchTableListMap();
                ArrayList<SubbranchTableData> subbranchTableDatas = hashMap.get(getMainApplication().getRecheckoutFloorId());
                // The table is reloaded including deleted rows, then undeleted, moved to the
                // re-checkout floor and pointed at this order before it is saved.
                SubbranchTableData reCheckoutTableData = getMainApplication().getSubbranchTableDAO().findDataByTableIdIncludeIsDelete(String.valueOf(orderInfoData.getTableId()));
                if (hashMap != null && subbranchTableDatas != null && reCheckoutTableData != null) {
                    reCheckoutTableData.setStatus(3);
                    reCheckoutTableData.setIsDelete(CateTableData.FALSE);
                    reCheckoutTableData.setPeopleCount(orderInfoData.getPeopleCount());
                    reCheckoutTableData.setFloorId(getMainApplication().getRecheckoutFloorId());
                    reCheckoutTableData.setOrderId(orderInfoData.get_id());
                    getMainApplication().getSubbranchTableDAO().addData(reCheckoutTableData);
                    reCheckoutTableData.setOrderInfoData(orderInfoData);
                    getMainApplication().getSubbranchTableMap().put(reCheckoutTableData.get_id(), reCheckoutTableData);
                    ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                    orderInfoDatas.add(orderInfoData);
                    // Member points are recomputed for this trade and its single order, with the
                    // last argument set to true.
                    getMainApplication().getRestaurantWorker().calculateMemberPoint(getMainApplication().getMemberPointRuleData(), operatingOrderTradeData, orderInfoDatas, true);
                    orderInfoData.setIsReCheckout(CateTableData.TRUE);
                    orderInfoData.setTableId(reCheckoutTableData.get_id());
                    orderInfoData.setOrderStatus(2);
                    orderInfoData.setOrderDetailDatas(getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
                    String firstBefore = orderInfoData.getBeforeFirstRecheckoutAmount();
                    // The pre-re-checkout amount is recorded only while it is still zero, so it
                    // keeps the first value. For example, a first re-checkout stores income 88.00
                    // and the count goes 0→1; a second keeps 88.00 and the count goes 1→2.
                    if (FrameUtilBigDecimal.getBigDecimal(firstBefore).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                        orderInfoData.setBeforeFirstRecheckoutAmount(operatingOrderTradeData.getIncomeAmount());
                    }
                    orderInfoData.setRecheckoutCount(orderInfoData.getRecheckoutCount() + 1);
                    // Both updates run on a background thread, and the switch to EatFragment below
                    // does not wait for them.
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        getMainApplication().getOrderTradeDAO().update(operatingOrderTradeData);
                        getMainApplication().getOrderInfoDAO().update(orderInfoData);
                    });
                    // The table is added to the in-memory floor list only after the map and
                    // database updates above.
                    subbranchTableDatas.add(reCheckoutTableData);
                    getMainApplication().getCurrentActivity().getCurrentFragment().changeChildFragment(EatFragment.class);
                } else {
                    getMainApplication().getCurrentActivity().getFrameToastData().reset().setMessage("重新结账失败，发生数据错乱，请重启应用！");
                    getMainApplication().getCurrentActivity().showToast();
                }
            }

            @Override
            public void clickCancel() {

            }
        });
        // Must be assigned before show(), because clickConfirm reads this field rather than the
        // parameter.
        operatingOrderTradeData = curOrderTradeData;
        dialogConfirm.show();
    }

    /**
     * 触发选择时间控件
     **/
    private void goDatePick() {
        // Re-arms onDateSet, as in the radio group case, before showing the same dialog again.
        isOnce = true;
        datePickerDialog.show();
    }

    /**
     * 生成并显示PopupWindow菜单
     */
    public void showPopupWindowMenu(View view) {
        // Calling this while the menu is open closes it, so one method both opens and toggles the
        // menu.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            LinearLayout layout = (LinearLayout) getMainActivity().getLayoutInflater().inflate(R.layout.popup_window_select, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button actionNew = (Button) layout.findViewById(R.id.action_new_checkout);
            Button actionOld = (Button) layout.findViewById(R.id.action_old_checkout);
            actionNew.setText("恢复就餐状态");
            actionOld.setText("重新收银状态");
            actionNew.setOnClickListener(v -> {
                // Checks run in a fixed order, and the first one that fails picks the toast. A
                // restore needs a trade never re-checked-out (old trade id 0), the "eatIn" module,
                // none of the listed pay-type keys, and fewer than two orders.
                if (curOrderTradeData.getOldTradeId() == 0) {
                    if (curOrderTradeData.getModuleKey().equals("eatIn")) {
                        // The pay-type list is a single string matched with contains, so a key
                        // found anywhere in it, even inside a longer word, blocks the restore.
                        if (!curOrderTradeData.getPayTypeList().contains("wx") && !curOrderTradeData.getPayTypeList().contains("alipay") && !curOrderTradeData.getPayTypeList().contains("member_wallet") && !curOrderTradeData.getPayTypeList().contains("member_point") && !curOrderTradeData.getPayTypeList().contains("mtxj") && !curOrderTradeData.getPayTypeList().contains("baiduqianbao")) {
                            if (curOrderTradeData.getOrderInfoDataArrayList().size() < 2) {
                                getMainApplication().getRestaurantWorker().newCashAgain(curOrderTradeData);
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage("该流水存在多条订单，不能恢复就餐状态！");
                                getMainActivity().showToast();
                            }
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("该订单存在第三方支付方式，不能恢复就餐状态！");
                            getMainActivity().showToast();
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("该订单非堂食订单，不能恢复就餐状态！");
                        getMainActivity().showToast();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("该订单已经进行过反结账，不能恢复就餐状态！");
                    getMainActivity().showToast();
                }
                // The popup closes whether or not the restore went ahead.
                dismissPopup();
            });
            // This action passes the trade to cashAgain without any of the checks made by the
            // other button.
            actionOld.setOnClickListener(v -> {
                getMainApplication().getRestaurantWorker().cashAgain(curOrderTradeData);
                dismissPopup();
            });
            // The x position is the anchor's right edge times 2.37, truncated to int. For example,
            // a right edge of 200 gives x = 474, and y is the anchor's bottom.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (int) (view.getRight() * 2.37), view.getBottom());
        }
    }

    /**
     * Setting the field to null after dismissing is what lets onBackPressed and the toggle above
     * treat the menu as closed.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The progress bar and the trade list are always shown one at a time: true shows the list,
     * false shows the progress bar.
     */
    public void orderTradeIsShow(boolean isShow) {
        if (isShow) {
            pbOrderTrade.setVisibility(View.GONE);
            rvOrderTrade.setVisibility(View.VISIBLE);
        } else {
            pbOrderTrade.setVisibility(View.VISIBLE);
            rvOrderTrade.setVisibility(View.GONE);
        }
    }

    /**
     * Same swap for the detail progress bar and the order-detail list.
     */
    public void orderDetailIsShow(boolean isShow) {
        if (isShow) {
            pbOrderDetail.setVisibility(View.GONE);
            rvOrderDetail.setVisibility(View.VISIBLE);
        } else {
            pbOrderDetail.setVisibility(View.VISIBLE);
            rvOrderDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are hidden, then two independent background tasks start. One loads the requested
     * page and selects its first trade; the other, via initAllOrderTrade, computes header totals.
     * Either may finish first.
     */
    public void queryOrderTradeDatas(int pageIndex) {
        orderTradeIsShow(false);
        orderDetailIsShow(false);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            ArrayList<OrderTradeData> currOrderTradeDatas = getMainApplication().getOrderTradeDAO().findBusinessOrderTradeDatas(queryData, pageIndex);
            statisticsTradeOrderDetail(currOrderTradeDatas);
            // The page replaces the whole list, so any pages appended earlier by scrolling are
            // dropped.
            orderTradeDatas = currOrderTradeDatas;
            if (currOrderTradeDatas.size() > 0) {
                curOrderTradeData = currOrderTradeDatas.get(0);
            } else {
                curOrderTradeData = null;
            }
            // initCurOrderTradeData moves its work onto the UI thread itself, which is why it can
            // be called from this background task.
            initCurOrderTradeData();
            refresh(STATISTICS_END);
        });
        initAllOrderTrade();
    }

    /**
     * These three fields are written by the totals task and read by the handler's
     * STATISTICS_TITLE_FOOT_END case.
     */
    private int orderTradeDataCount = 0;
    private BigDecimal orderAmount = BigDecimal.ZERO;
    private BigDecimal incomeAmount = BigDecimal.ZERO;

    /**
     * Passes page index -1 instead of a page number and sums every trade returned. The order
     * amount adds product real, package, freight, server and booking amounts. For example, 50 + 2
     * + 0 + 5 + 0 gives 57 for one trade, while income adds only incomeAmount.
     */
    public void initAllOrderTrade() {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            BigDecimal currOrderAmount = BigDecimal.ZERO;
            BigDecimal currIncomeAmount = BigDecimal.ZERO;
            ArrayList<OrderTradeData> currOrderTradeDatas = getMainApplication().getOrderTradeDAO().findBusinessOrderTradeDatas(queryData, -1);
            for (OrderTradeData currOrderTradeData : currOrderTradeDatas) {
                currOrderAmount = currOrderAmount.add(FrameUtilBigDecimal.getBigDecimal(currOrderTradeData.getProductRealAmount())).add(FrameUtilBigDecimal.getBigDecimal(currOrderTradeData.getPackageAmount())).add(FrameUtilBigDecimal.getBigDecimal(currOrderTradeData.getFreight())).add(FrameUtilBigDecimal.getBigDecimal(currOrderTradeData.getServerAmount())).add(FrameUtilBigDecimal.getBigDecimal(currOrderTradeData.getBookingAmount()));
                currIncomeAmount = currIncomeAmount.add(FrameUtilBigDecimal.getBigDecimal(currOrderTradeData.getIncomeAmount()));
            }
            // The trade count shown in the header is the number of rows this query returned, not
            // the size of the visible list.
            orderTradeDataCount = currOrderTradeDatas.size();
            orderAmount = currOrderAmount;
            incomeAmount = currIncomeAmount;
            refresh(STATISTICS_TITLE_FOOT_END);
        });
    }

    /**
     * Bound in initialize. Its adapter is created on first use in initCurOrderTradeData.
     */
    private RecyclerView rvPayType;
    private PayTpeAmountAdapter payTpeAmountAdapter;

    /**
     * Fills every detail field for curOrderTradeData on the UI thread. A trade with at least one
     * order gets its orders, payment rows, amounts and statistics; otherwise every field is set to
     * label_line_line.
     */
    public void initCurOrderTradeData() {
        getMainActivity().runOnUiThread(() -> {
            // The pay-type adapter is created once, on the first call.
            if (payTpeAmountAdapter == null) {
                payTpeAmountAdapter = new PayTpeAmountAdapter(getMainActivity(), new ArrayList<PayTypeAmount>());
                rvPayType.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
                rvPayType.setAdapter(payTpeAmountAdapter);
            }

            if (curOrderTradeData != null && curOrderTradeData.getOrderInfoDataArrayList() != null && curOrderTradeData.getOrderInfoDataArrayList().size() > 0) {
                tradeDetailAdapter.setDataList(curOrderTradeData.getOrderInfoDataArrayList());
                orderDetailIsShow(true);

                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = curOrderTradeData.getOrderTradeDetailDatas();
                HashMap<String, PayModelData> payModelDataHashMap = getMainApplication().getPayModelDataHashMap();
                ArrayList<PayTypeAmount> payTypeAmounts = new ArrayList<>();
                // Each payment row of the trade becomes one display row, named through the pay
                // model map keyed by the row's pay type.
                for (OrderTradeDetailData orderTradeDetailData : orderTradeDetailDatas) {
                    PayModelData payModelData = payModelDataHashMap.get(orderTradeDetailData.getPayType());
                    PayTypeAmount payTypeAmount = new PayTypeAmount();
                    payTypeAmount.setType(payModelData.getPayName());
                    payTypeAmount.setAmount(orderTradeDetailData.getAmount());
                    payTypeAmounts.add(payTypeAmount);
                }
                payTpeAmountAdapter.setDataList(payTypeAmounts);

                // Adds the same five amounts that initAllOrderTrade sums for the header, for this
                // trade only, then formats them with bigDecimal2String_2.
                String orderAmountStr = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curOrderTradeData.getProductRealAmount()).add(FrameUtilBigDecimal.getBigDecimal(curOrderTradeData.getFreight())).add(FrameUtilBigDecimal.getBigDecimal(curOrderTradeData.getPackageAmount())).add(FrameUtilBigDecimal.getBigDecimal(curOrderTradeData.getBookingAmount())).add(FrameUtilBigDecimal.getBigDecimal(curOrderTradeData.getServerAmount())));
                ArrayList<OrderInfoData> orderInfoDataArrayList = curOrderTradeData.getOrderInfoDataArrayList();
                int productCount = 0;
                OrderDetailData maxDetail = null;
                OrderDetailData minDetail = null;
                BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                BigDecimal giftAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                // The card discount is kept as a percentage starting at 100, meaning no discount,
                // and each card discount scales it further.
                BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                BigDecimal cardProduct = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                for (OrderInfoData orderInfoData : orderInfoDataArrayList) {
                    allAmount = allAmount.add(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
                    allAmountCanDiscount = allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
                    // The coupon card info is stored as a JSON string. When parsing yields null,
                    // the order adds nothing to the card totals.
                    CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
                    if (couponCardInfo != null) {
                        List<String> cardProducts = couponCardInfo.getCardProduct();
                        List<String> cardCouponPrivileges = couponCardInfo.getCardCouponPrivilege();
                        List<String> cardDiscounts = couponCardInfo.getCardDiscount();
                        for (String item : cardCouponPrivileges) {
                            cardCouponPrivilege = cardCouponPrivilege.add(FrameUtilBigDecimal.getBigDecimal(item));
                        }
                        for (String item : cardProducts) {
                            cardProduct = cardProduct.add(FrameUtilBigDecimal.getBigDecimal(item));
                        }
                        for (String item : cardDiscounts) {
                            // Discounts compound, each rounded HALF_UP to two places. For example,
                            // 100 × 90 / 100 = 90.00, then 90.00 × 80 / 100 = 72.00.
                            cardDiscount = cardDiscount.multiply(FrameUtilBigDecimal.getBigDecimal(item)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                    // Every top-level detail counts toward the product total and the max/min
                    // comparison. Nested child details are not visited here.
                    for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                        productCount += orderDetailData.getCount();
                        if (maxDetail == null) {
                            maxDetail = orderDetailData;
                        } else {
                            // The comparison is strict, so on equal true prices the first detail
                            // seen stays the maximum, and likewise for the minimum below.
                            if (FrameUtilBigDecimal.getBigDecimal(maxDetail.getTruePrice()).compareTo(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice())) < 0) {
                                maxDetail = orderDetailData;
                            }
                        }
                        if (minDetail == null) {
                            minDetail = orderDetailData;
                        } else {
                            if (FrameUtilBigDecimal.getBigDecimal(minDetail.getTruePrice()).compareTo(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice())) > 0) {
                                minDetail = orderDetailData;
                            }
                        }
                        // coupon type 2 marks a gifted product
                        if (orderDetailData.getCouponType() == 2) {
                            // The base price is added once per detail row, whatever that row's
                            // count is.
                            giftAmount = giftAmount.add(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBasePrice()));
                        }
                    }
                }
                // The percentage becomes a rate with two decimals (for example, 72.00 → 0.72) and
                // is applied to the discountable amount together with a null first argument.
                BigDecimal cardDiscountAmount = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount, cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
                // The card amount shown is that discount amount plus the summed coupon privileges
                // plus the summed card products.
                BigDecimal cardPrice = cardDiscountAmount.add(cardCouponPrivilege).add(cardProduct);
                tvOrderAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), orderAmountStr));
                String payTypeList = curOrderTradeData.getPayTypeList();
                // Only a pay-type list exactly equal to "free" counts as fully free: the whole
                // order amount appears as free, and coupon and discount show 0.00.
                if (payTypeList.equals("free")) {
                    tvFreeAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), orderAmountStr));
                    tvCouponAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
                    tvDiscountAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
                } else {
                    tvFreeAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
                    tvCouponAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getOrderCouponAmount()));
                    String orderDiscount = curOrderTradeData.getOrderDiscount();
                    tvDiscountAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getOrderDiscountAmount()));
                    // A discount rate other than 1 is appended in 折 units, using the rate times
                    // 10. For example, 0.85 gives 8.5, formatted by bigDecimal2String_1.
                    if (FrameUtilBigDecimal.getBigDecimal(orderDiscount).compareTo(FrameUtilBigDecimal.getBigDecimal("1")) != 0) {
                        String discount = FrameUtilBigDecimal.bigDecimal2String_1(FrameUtilBigDecimal.getBigDecimal(orderDiscount).multiply(FrameUtilBigDecimal.getBigDecimal("10")));
                        tvDiscountAmount.setText(tvDiscountAmount.getText() + "(" + discount + "折)");
                    }
                }
                tvIncreaseAndDecreaseAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getOrderZeroAmount()));
                tvGiftAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(giftAmount)));
                tvServiceAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getServerAmount()));
                tvCardAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(cardPrice)));
                tvShoulePayAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getPayableAmount()));
                tvReceiveAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getReceiveAmount()));
                tvChangeAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getChangeAmount()));

                // Order type, re-checkout data, create time, order count and people count are all
                // taken from the first order only.
                OrderInfoData firstInfoData = orderInfoDataArrayList.get(0);
                if (firstInfoData.getOrderFrom() == 1) {
                    tvOrderType.setText("微信点餐");
                } else {
                    tvOrderType.setText("堂食点餐");
                }
                tvRecheckoutCount.setText(String.format("%s次", String.valueOf(firstInfoData.getRecheckoutCount())));
                // With at least one re-checkout, "before" is the first recorded amount and "after"
                // is the trade's current income. With none, both show 0.00.
                if (firstInfoData.getRecheckoutCount() > 0) {
                    tvBeforeRecheckoutAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), firstInfoData.getBeforeFirstRecheckoutAmount()));
                    tvAfterRecheckoutAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), curOrderTradeData.getIncomeAmount()));
                } else {
                    tvBeforeRecheckoutAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
                    tvAfterRecheckoutAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
                }
                tvCreateTime.setText(firstInfoData.getCreateTime());
                tvEndTime.setText(curOrderTradeData.getUpdateTime());

                long before = BrilezoUtilsDateTime.string2LongDate(firstInfoData.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                long end = BrilezoUtilsDateTime.string2LongDate(curOrderTradeData.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
                // Integer division truncates to whole minutes, and zero is shown as 1. For
                // example, 90 s gives 1 minute, and 30 s gives 0, which becomes 1.
                long differMinute = (end - before) / 1000 / 60;
                if (differMinute == 0) {
                    differMinute = 1L;
                }
                tvPeriodTime.setText(String.format("%s分钟", String.valueOf(differMinute)));
                tvOrderCount.setText(String.format("%s次", String.valueOf(firstInfoData.getOrderCount())));
                tvOrderDetailCount.setText(String.format("%s个", String.valueOf(productCount)));
                int peopleCount = firstInfoData.getPeopleCount();
                tvPeopleCount.setText(String.format("%s个", String.valueOf(peopleCount)));
                // With one or zero people the whole order amount is shown, which also avoids
                // dividing by zero. Otherwise it is divided HALF_UP to two places, for example
                // 100.00 / 3 = 33.33.
                String peopleAverageAmount = orderAmountStr;
                if (peopleCount > 1) {
                    peopleAverageAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderAmountStr).divide(FrameUtilBigDecimal.getBigDecimal(String.valueOf(peopleCount)), 2, BigDecimal.ROUND_HALF_UP));
                }
                tvPeopleAverageAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), peopleAverageAmount));
                // Both max and min are null only when no order had any top-level detail.
                if (maxDetail != null) {
                    tvMaxPriceProductName.setText(maxDetail.getProductName());
                    tvMaxPriceProductAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), maxDetail.getTruePrice()));
                } else {
                    tvMaxPriceProductName.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                    tvMaxPriceProductAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                }
                if (minDetail != null) {
                    tvMinPriceProductName.setText(minDetail.getProductName());
                    tvMinPriceProductAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), minDetail.getTruePrice()));
                } else {
                    tvMinPriceProductName.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                    tvMinPriceProductAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                }
            } else {
                // Reached when there is no current trade or it has no orders. Every field is
                // blanked so nothing from the previous trade remains.
                payTpeAmountAdapter.setDataList(new ArrayList<PayTypeAmount>());
                tvOrderAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvCouponAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvDiscountAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvGiftAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvFreeAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvIncreaseAndDecreaseAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvServiceAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvCardAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvShoulePayAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvReceiveAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvChangeAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));

                tvOrderType.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvRecheckoutCount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvBeforeRecheckoutAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvAfterRecheckoutAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvCreateTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvEndTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvPeriodTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderCount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderDetailCount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvPeopleCount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvPeopleAverageAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvMaxPriceProductName.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvMaxPriceProductAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvMinPriceProductName.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvMinPriceProductAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));


                // The toast appears only for a trade that exists but has no orders. An empty
                // result (null trade) blanks the fields silently.
                if (curOrderTradeData != null && (curOrderTradeData.getOrderInfoDataArrayList() == null || curOrderTradeData.getOrderInfoDataArrayList().size() == 0)) {
                    getMainActivity().getFrameToastData().reset().setMessage("找不到对应的订单数据！");
                    getMainActivity().showToast();
                }
            }
        });
    }

    /**
     * The create time is set only when the shift button is checked. It comes from the last duty
     * record when cash boxes are enabled, otherwise from the last work record. In any other mode,
     * such as when reached from initData, the previous create time is kept.
     */
    private void initWorkTime() {
        // Paging restarts, so the next scroll-triggered load follows on from the fresh first page.
        endLessOnScrollListener.reset();
        tvTradeDate.setText(FrameUtilDate.getCurrentDate());
        if (rgDateChange.getCheckedRadioButtonId() == R.id.rb_business_mine) {
            if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                queryData.setCreateTime(getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime());
            } else {
                queryData.setCreateTime(getMainApplication().getWorkRecordDAO().getLastData().getStartTime());
            }
        }
        queryData.setIsWorkTime(true);
        queryOrderTradeDatas(1);
    }

    /**
     * Filters by today's yyyy-MM-dd date with work-time mode switched off.
     */
    private void initToday() {
        endLessOnScrollListener.reset();
        tvTradeDate.setText(FrameUtilDate.getCurrentDate());
        queryData.setCreateTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
        queryData.setIsWorkTime(false);
        queryOrderTradeDatas(1);
    }

    /**
     * Yesterday is taken as exactly 24 × 60 × 60 × 1000 = 86,400,000 ms before now, for both the
     * label and the filter date.
     */
    private void initYesterday() {
        endLessOnScrollListener.reset();
        tvTradeDate.setText(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000L, "yyyy年MM月dd日"));
        queryData.setCreateTime(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000L, "yyyy-MM-dd"));
        queryData.setIsWorkTime(false);
        queryOrderTradeDatas(1);
    }

    /**
     * Resets the table filter, then filters by the picked day. When that day has no dine-in orders
     * and currCalendar lies more than 3 days (259,200,000 ms) before now, it asks whether to fetch
     * older data instead of querying.
     */
    private void initByDate(String beforeDay) {
        endLessOnScrollListener.reset();
        rbQueryByTable.setText(getMainActivity().getString(R.string.label_query_by_table));
        queryData.setTableName("%");
        queryData.setCreateTime(beforeDay);
        queryData.setIsWorkTime(false);
        tvTradeDate.setText(FrameUtilDate.date2String(FrameUtilDate.string2LongDate(beforeDay, "yyyy-MM-dd"), "yyyy年MM月dd日"));
        // currCalendar still holds whatever time of day it was last set to, so the three-day test
        // is measured from that time on the picked day.
        if (getMainApplication().getOrderInfoDAO().getEatDataDuringDate(beforeDay).size() == 0 && System.currentTimeMillis() - currCalendar.getTimeInMillis() > 3 * 24 * 60 * 60 * 1000L) {
            // On this path nothing is queried here, and the label already shows the new day.
            // Cancel leaves the earlier list in place, and a refresh depends on the
            // GET_DELETED_DATA_REFRESH case.
            dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "是否需要查看3天之前的数据？", new DialogConfirm.ClickConfirmListener() {
                @Override
                public void clickConfirm() {
                    // The end of the day is passed first and the start second. Both getters
                    // rewrite currCalendar, so after this call it rests at 00:00:00.
                    getMainApplication().getRestaurantWorker().getDeletedDataByTime(getDayOfEndTime(), getDayOfStartTime());
                }

                @Override
                public void clickCancel() {

                }
            });
            dialogConfirm.show();
        } else {
            queryOrderTradeDatas(1);
        }
    }
}
