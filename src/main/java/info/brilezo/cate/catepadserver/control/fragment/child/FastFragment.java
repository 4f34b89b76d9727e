/*
 * Shows the restaurant's orders in two modes and lets staff act on the selected order: a filtered,
 * paged order list (fastModel 0) or a floor and table grid with that table's orders (fastModel 1).
 * The mode is kept in shared preferences under "fast_model". Queries run on BrilezoThreadManager
 * threads and fill the shared fields orderInfoDataList, currOrderInfoData, selectedTradeData and
 * queryData. They then call refresh with one of the message codes below, and the handler built in
 * initialize updates the views for that code. Choosing an order goes through getOrderDetail and
 * then initCurrOrderData, which fills the detail panel and sets the action buttons through
 * showButton. Background blocks that rewrite the list and the selection lock on the fragment
 * instance.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.fast.FastOrderAdapter;
import info.brilezo.cate.catepadserver.control.adapter.fast.FastOrderDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.fast.FastTableAdapter;
import info.brilezo.cate.catepadserver.control.adapter.fast.TableModelFastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.fast.TableModelFastOrderAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderCheckoutFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.data.FastFragmentSpinnerData;
import info.brilezo.cate.catepadserver.model.data.QueryData;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.BuyerRecordData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQuery;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.DialogUrgeProduct;
import info.brilezo.cate.catepadserver.view.HeadButton;
import info.brilezo.cate.catepadserver.view.OrderDetailExpandableView;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_2;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.getBigDecimal;

/**
 * 首页碎片
 */
public class FastFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 日期选择是否只处理一次
     */
    private boolean isOnce = true;
    /**
     * 上次打开钱箱的时间
     */
    private long openCashBox = 0;
    /**
     * 日期选择对话框
     */
    private DatePickerDialog datePickerDialog;
    /**
     * 当前日历（日期）
     */
    private Calendar currCalendar;
    /**
     * 反结、取消、补打、催单
     */
    private Button btnAgainstCheckout, btnCancelOrder, btnReprintOrder, btnUrge;
    /**
     * 钱箱、点菜
     */
    private HeadButton btnCashBox, btnOrderDish;
    /**
     * 桌台相关
     */
    private Button btnTableDetail, btnTablePay, btnTableContinue, btnTableConfirm, btnTableRefuse, btnChangeTable;
    /**
     * 删除记录和刷新标志
     */
    public static final int GET_DELETED_DATA_REFRESH = 0x0333, STATISTICS_TITLE_FOOT_END = 0x4445, LOADING_MORE_END = 0x4446;
    /**
     * Message codes passed to refresh; each one selects a case in the handler built in initialize,
     * so a new code needs a matching case there.
     */
    public static final int STATISTICS_END = 0x0444, ORDER_DETAIL_STATISTICS_END = 0x0447, GET_SPINNER_STATISTICS_END = 0x0448;
    /**
     * Handled by removing currOrderInfoData from orderInfoDataList, re-sorting the list by
     * OrderInfoData's natural order, and pushing it back into the order-mode adapter.
     */
    public static final int CASH_AGAIN = 0x0010;
    /**
     * Handled by checking the "all orders" tab. The rgAllOrder checked-change listener then resets
     * paging and reloads page 1.
     */
    public static final int FILTER_ORDER = 0x0011;
    /**
     * 数量
     */
    private TextView tvOrderCount, tvIsPaidCount, tvNotPaidCount, tvTotalOrderAmount, tvTotalIncome;
    /**
     * 详情区控件
     */
    private TextView tvOrderAmount, tvOrderAllDiscount, tvOrderNeedPay, tvOrderEndZero, tvOrderReceiveAmount, tvOrderChange, tvTradeCurrPayMethod, tvCustomerPrice, tvServerAmount;
    /**
     * 选择的日期
     */
    private TextView tvTradeDate;
    /**
     * 订单详情适配器
     */
    private FastOrderDetailAdapter orderDetailAdapter;
    /**
     * Adapter for the order-mode list. It starts empty, and orderInfoDataList is handed to it
     * through setDataList after each load.
     */
    private FastOrderAdapter orderInfoAdapter;
    /**
     * 当前选择的订单，订单详情和交易
     */
    private OrderInfoData currOrderInfoData;
    /**
     * Trade record of currOrderInfoData. initCurrOrderData sets it and clears it when the order
     * has no trade id. Reprint and against-checkout only proceed when it is non-null.
     */
    private OrderTradeData selectedTradeData;
    /**
     * 订单列表recycleview
     */
    private RecyclerView rvOrderInfoList;
    /**
     * Shared by rvOrderInfoList and endLessOnScrollListener, which uses it to detect when the list
     * bottom is reached.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in initControls. The date-option handlers and the spinner listener call reset() on
     * it, so they rely on initControls having already run.
     */
    private EndLessOnScrollListener endLessOnScrollListener;
    /**
     * 订单详情recycleview
     */
    private RecyclerView rvTableOrderDetail;
    /**
     * Orders currently listed. Both modes share this one list. The select methods clear and refill
     * it in place under the fragment lock. Load-more replaces the reference with a new list built
     * from a copy.
     */
    private ArrayList<OrderInfoData> orderInfoDataList;
    /**
     * 订单删选
     */
    private RadioGroup rgAllOrder, rgDataChange;
    /**
     * 模式切换
     */
    private RadioGroup rgModel;
    /**
     * 员工
     */
    private Spinner spQueryOrder;
    /**
     * 员工适配器
     */
    private ArrayList<FastFragmentSpinnerData> spinnerDatas;
    /**
     * 删选的时候用（条件，用户ID，订单来源）
     */
    private QueryData queryData;
    /**
     * 卓点
     */
    private LinearLayout llTableModel;
    /**
     * Credit details for the selected trade, filled by initPutOnInfo when the trade's pay types
     * contain "credit".
     */
    private TextView tvPutOnPeople, tvPutOnPhone, tvPutOnBill, tvPutOnOperator;
    /**
     * 挂账信息
     */
    private LinearLayout llOrderInfoMore;
    /**
     * view
     */
    private View line;
    /**
     * 删选条件
     */
    int condition = 1;
    /**
     * 统计的统计数据
     */
    int isPaidCount = 0, notPaidCount = 0, allOrderCount = 0;
    /**
     * Totals for the current filter. initAllOrderDataAndTitleData sums them off the UI thread and
     * setTitleAndFootText displays them.
     */
    BigDecimal orderAmount = BIG_DECIMAL_ZERO, incomeAmount = BIG_DECIMAL_ZERO;
    /**
     * 进度条
     */
    private ProgressBar pb, pbDetail;
    /**
     * 再结
     */
    private Button btnRecoverNotCheckout;
    /**
     * llStaff holds the staff/source spinner and is visible only in order mode. llOrderModel is
     * the container switched on for order mode.
     */
    private LinearLayout llStaff, llOrderModel;
    /**
     * Expandable order-detail list for table mode. Its view tag holds the index of the group last
     * expanded, so only one group stays open.
     */
    private OrderDetailExpandableView evTableOrderDetail;
    /**
     * Grid of the tables on the checked floor, fed by fastTableAdapter.
     */
    private GridView gvTable;
    private RecyclerView rvTableOrder;
    //table
    private RadioButton rbOrderModel, rbTableModel;
    /**
     * 0 selects order mode and 1 selects table mode. It is read from preferences in initialize and
     * set again by initOrderModel and initTableModel.
     */
    int fastModel;
    /**
     * Filled by initFloor with one radio button per floor. Each button's tag and the id map both
     * point to its floor.
     */
    private RadioGroup rgTableFloor;
    private ProgressBar pbFastTableOrder, pbFastTableOrderDetail;
    /**
     * Feeds evTableOrderDetail with the selected order's top-level detail rows.
     */
    private TableModelFastDetailAdapter tableModelFastDetailAdapter;
    /**
     * App-level preferences, used for "fast_model" and several print and checkout switches.
     */
    FrameUtilSharePreferences frameUtilSharePreferences;
    //第一次Init   Floor
    boolean firstInitFloor = true;

    /**
     * Maps each floor radio button's view id to its floor. The rgTableFloor listener resolves the
     * checked id through this map.
     */
    private HashMap<Integer, SubbranchFloorData> idSubbranchFloorDataHashMap;


    /**
     * Floor whose radio is checked. refreshFastTableAdapter does nothing while it is null.
     */
    private SubbranchFloorData curSubbranchFloorData = null;
    /**
     * Table last clicked in the grid. Once set, tableSelectData filters the order query by its
     * table name.
     */
    private SubbranchTableData curTableData = null;
    /**
     * Order list adapter for table mode. It receives orderInfoDataList on STATISTICS_END and
     * LOADING_MORE_END.
     */
    private TableModelFastOrderAdapter tableModelFastOrderAdapter;
    private LinearLayoutManager tableLinearLayoutManager;
    /**
     * Paging listener on rvTableOrder. Like the order-mode one, it is created in initControls, so
     * initTableModel null-checks it before resetting.
     */
    private EndLessOnScrollListener tableEndLessOnScrollListener;
    /**
     * Adapter for gvTable. It holds the current floor's tables and the highlighted selection.
     */
    private FastTableAdapter fastTableAdapter;
    /**
     * Table picker for moving the selected order to another table. It is built in initControls and
     * shown from the change-table button.
     */
    private DialogTableSelect tableSelect;
    private Button btnRefuseOrder, btnConfirmOrder;
    /**
     * Printer picker used by reprint when "switch_select_printer_for_checkout" is on.
     */
    private DialogSelectPrintDevice dialogSelectPrintDevice;
    private PopupWindow popupWindow;
    /**
     * Built on first need in initOrderInfoDataByDate and reused afterwards. Its confirm callback
     * reads currCalendar at click time, so reuse still fetches the latest picked day.
     */
    private DialogConfirm dialogConfirm;
    /**
     * Snapshots of the order and trade taken by reCheckout just before its confirm dialog opens.
     * The confirm work acts on these, not on whatever is selected when the user confirms.
     */
    private OrderInfoData operatingOrderInfoData;
    private OrderTradeData operatingOrderTradeData;
    /**
     * Order-mode pay and continue buttons. showButton controls their visibility.
     */
    private Button btnOrderPay;
    private Button btnContinue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates fragment_fast. View lookups happen later in initialize through
        // getViewById.
        return inflater.inflate(R.layout.fragment_fast, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnTableContinue = (Button) getViewById(R.id.btn_table_continue);
        btnTableDetail = (Button) getViewById(R.id.btn_table_order_detail);
        btnTablePay = (Button) getViewById(R.id.btn_table_pay);
        btnTableRefuse = (Button) getViewById(R.id.btn_table_refuse);
        btnTableConfirm = (Button) getViewById(R.id.btn_table_confirm);
        rgDataChange = (RadioGroup) getViewById(R.id.rg_date_change);
        /**
         *选择时间控件
         */
        tvTradeDate = (TextView) getViewById(R.id.tv_fast_time);
        /**
         * 补打反结，，，，
         */
        btnReprintOrder = (Button) getViewById(R.id.btn_fast_trade_reprint_order);
        btnAgainstCheckout = (Button) getViewById(R.id.btn_fast_trade_against_checkout);
        /**
         * 点菜、钱箱、订单操作
         */
        btnOrderDish = (HeadButton) getViewById(R.id.btn_fast_order_dish);
        btnCashBox = (HeadButton) getViewById(R.id.btn_fast_eat_cash);
        btnConfirmOrder = (Button) getViewById(R.id.btn_fast_confirm_order);
        btnRefuseOrder = (Button) getViewById(R.id.btn_fast_refuse_order);
        btnOrderPay = (Button) getViewById(R.id.btn_fast_order_pay);
        btnContinue = (Button) getViewById(R.id.btn_fast_order_continue);
        /**
         * 一些信息显示，RecyclerView
         */
        rgAllOrder = (RadioGroup) getViewById(R.id.rg_fast_order);
        rvOrderInfoList = (RecyclerView) getViewById(R.id.rv_fast_order);
        tvTotalOrderAmount = (TextView) getViewById(R.id.tv_fast_all_order_amount);
        tvOrderCount = (TextView) getViewById(R.id.tv_fast_order_count);
        tvTotalIncome = (TextView) getViewById(R.id.tv_fast_total_income);
        rvTableOrderDetail = (RecyclerView) getViewById(R.id.rv_fast_table_order_detail);
        tvCustomerPrice = (TextView) getViewById(R.id.tv_fast_trade_customer_price);
        tvOrderAmount = (TextView) getViewById(R.id.tv_fast_order_amount);
        tvOrderAllDiscount = (TextView) getViewById(R.id.tv_fast_trade_curr_all_discount);
        tvOrderNeedPay = (TextView) getViewById(R.id.tv_fast_trade_curr_need_pay);
        tvOrderEndZero = (TextView) getViewById(R.id.tv_fast_trade_curr_end_zero);
        tvOrderReceiveAmount = (TextView) getViewById(R.id.tv_fast_trade_curr_real_income);
        tvOrderChange = (TextView) getViewById(R.id.tv_fast_trade_curr_change);
        tvTradeCurrPayMethod = (TextView) getViewById(R.id.tv_fast_trade_curr_pay_method);
        /**
         * 取消
         */
        btnCancelOrder = (Button) getViewById(R.id.btn_fast_trade_cancel_order);
        tvNotPaidCount = (TextView) getViewById(R.id.tv_fast_not_paid_count);
        tvIsPaidCount = (TextView) getViewById(R.id.tv_fast_is_paid_count);
        spQueryOrder = (Spinner) getViewById(R.id.sp_fast_query_order);
        btnChangeTable = (Button) getViewById(R.id.btn_fast_change_table);
        tvPutOnPeople = (TextView) getViewById(R.id.tv_fast_put_on_people);
        tvPutOnPhone = (TextView) getViewById(R.id.tv_fast_put_on_phone);
        tvPutOnBill = (TextView) getViewById(R.id.tv_fast_put_on_bill);
        tvPutOnOperator = (TextView) getViewById(R.id.tv_fast_put_on_operator);
        llOrderInfoMore = (LinearLayout) getViewById(R.id.ll_fast_order_info_more);
        line = getViewById(R.id.view_fast_line);

        /**
         * 进度条
         */
        pb = (ProgressBar) getViewById(R.id.pb_fast);
        pbDetail = (ProgressBar) getViewById(R.id.pb_fast_detail);
        /*
         * 催单
         */
        btnUrge = (Button) getViewById(R.id.btn_fast_urge_product);
        tvServerAmount = (TextView) getViewById(R.id.tv_fast_trade_curr_server);
        /*
         * 再结
         */
        btnRecoverNotCheckout = (Button) getViewById(R.id.btn_fast_recover_not_checkout);
        //----------------------------------------------------------------------------------------------------------------------------
        rgModel = (RadioGroup) getViewById(R.id.rg_fast_model);
        //卓点
        llTableModel = (LinearLayout) getViewById(R.id.ll_fast_table_model);
        llOrderModel = (LinearLayout) getViewById(R.id.ll_fast_order_model);
        rgTableFloor = (RadioGroup) getViewById(R.id.rg_table_floor);
        rvTableOrder = (RecyclerView) getViewById(R.id.rv_fast_table_order);
        evTableOrderDetail = (OrderDetailExpandableView) getViewById(R.id.ev_fast_table_order_detail);
        llStaff = (LinearLayout) getViewById(R.id.ll_staff);
        gvTable = (GridView) getViewById(R.id.gv_fast_table);
        //进度条
        pbFastTableOrder = (ProgressBar) getViewById(R.id.pb_fast_table_order);
        pbFastTableOrderDetail = (ProgressBar) getViewById(R.id.pb_fast_table_order_detail);
        /**
         * 餐桌点单
         */
        rbOrderModel = (RadioButton) getViewById(R.id.rb_fast_order_model);
        rbTableModel = (RadioButton) getViewById(R.id.rb_fast_table_model);
        //-------------Init
        queryData = new QueryData();
        // "%" is the value every filter tab that covers all deliver states writes, so the first
        // query is not narrowed by delivery status.
        queryData.setDeliverStatus("%");
        orderInfoDataList = new ArrayList<>();
        /**
         * 订单列表
         */
        orderInfoAdapter = new FastOrderAdapter(getMainActivity(), new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvOrderInfoList.setLayoutManager(linearLayoutManager);
        rvOrderInfoList.addItemDecoration(new RecycleViewDivider());
        rvOrderInfoList.setAdapter(orderInfoAdapter);
        //----------------------------------------------------------------------------------------------------------------------------
        dialogSelectPrintDevice = new DialogSelectPrintDevice(getMainActivity(), R.style.DialogTheme, new DialogSelectPrintDevice.ClickConfirmListener() {
            @Override
            public void clickConfirm(VoidCheckoutData voidCheckoutData, String storagePrint, String ip) {
                if (currOrderInfoData != null && selectedTradeData != null) {
                    getMainApplication().getPrintControl().printCheckout(selectedTradeData, currOrderInfoData, ip);
                }
            }

            @Override
            public void cancel() {

            }
        });

        // The picker opens on the current date. onDateSetListener later moves currCalendar to the
        // picked day, keeping the current time of day.
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, currCalendar.get(Calendar.YEAR),
                currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
        // Background loads end by calling refresh with one of these codes. Each case here does the
        // view work for that code: showing lists, clearing the detail panel, or starting a
        // follow-up query.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Code 0 reloads whichever mode is active through initData.
                        reset();//重置管理
                        break;
                    case 1:
                        // In table mode, code 1 also forces initFloor to rebuild the floor radios
                        // and re-select the first floor that has tables.
                        if (fastModel == 1) {
                            firstInitFloor = true;
                        }
                        reset();
                        break;
                    case CASH_AGAIN://反结账之后更新
                        orderInfoDataList.remove(currOrderInfoData);
                        Collections.sort(orderInfoDataList);
                        orderInfoAdapter.setDataList(orderInfoDataList);
                        break;
                    // Posted by initCurrOrderData once the current order's detail data is in
                    // place. It redraws the detail panel of the active mode, and in table mode
                    // shows an empty list when no order is selected.
                    case ORDER_DETAIL_STATISTICS_END://Order订单信息修改
                        if (fastModel == 0) {
                            showDetail();
                            orderDetailAdapter.notifyDataSetChanged();
                        } else {
                            showTableDetail();
                            if (currOrderInfoData != null) {
                                tableModelFastDetailAdapter.setDataList(currOrderInfoData.getOrderDetailDatas());
                            } else {
                                tableModelFastDetailAdapter.setDataList(new ArrayList<>());
                            }
                        }
                        break;
                    // Posted after orderSelectData, tableSelectData or selectDataByNumber. It
                    // swaps the progress bar for the list. When nothing matched, it clears the
                    // detail list and runs initCurrOrderData with no order so the panel shows
                    // placeholders.
                    case STATISTICS_END: //订单列表选择之后
                        if (fastModel == 0) {
                            pb.setVisibility(View.GONE);
                            rvOrderInfoList.setVisibility(View.VISIBLE);
                            statisticsEnd();
                            if (orderInfoDataList.size() == 0) {
                                orderDetailAdapter.setDataList(new ArrayList<>());
                                initCurrOrderData();
                                showDetail();
                            }
                        } else {
                            pbFastTableOrder.setVisibility(View.GONE);
                            rvTableOrder.setVisibility(View.VISIBLE);
                            tableModelFastOrderAdapter.setDataList(orderInfoDataList);
                            if (orderInfoDataList.size() == 0) {
                                // This clears the order-mode detail adapter even in table mode.
                                // The table detail list is emptied by initCurrOrderData's table
                                // branch, which posts ORDER_DETAIL_STATISTICS_END with
                                // currOrderInfoData null.
                                orderDetailAdapter.setDataList(new ArrayList<>());
                                initCurrOrderData();
                                showTableDetail();
                            }
                        }

                        break;
                    case STATISTICS_TITLE_FOOT_END:
                        setTitleAndFootText();
                        break;
                    // Posted by the load-more listeners after orderInfoDataList has been replaced
                    // by the longer list. Only the adapter of the active mode is updated.
                    case LOADING_MORE_END:
                        if (fastModel == 0) {
                            orderInfoAdapter.setDataList(orderInfoDataList);
                        } else {
                            tableModelFastOrderAdapter.setDataList(orderInfoDataList);
                        }
                        break;
                    case GET_DELETED_DATA_REFRESH:
                        // Re-queries the day in currCalendar. getDayOfStartTime and
                        // getDayOfEndTime may have moved its time of day, but only yyyy-MM-dd is
                        // formatted, so the date stays the same.
                        queryData.setCreateTime(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                        queryData.setIsWorkTime(false);
                        orderSelectData(1);
                        break;
                    case GET_SPINNER_STATISTICS_END:
                        break;
                    case FILTER_ORDER:
                        rgAllOrder.check(R.id.rb_fast_all_order);
                        break;
                }
            }


        });
        // Detail list for order mode. setHasFixedSize tells RecyclerView that content changes do
        // not alter the view's own size.
        orderDetailAdapter = new FastOrderDetailAdapter(getMainActivity(), new ArrayList<>());
        rvTableOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTableOrderDetail.setItemAnimator(new DefaultItemAnimator());
        rvTableOrderDetail.setHasFixedSize(true);
        rvTableOrderDetail.setAdapter(orderDetailAdapter);

        // The five date options are children 0 to 4 of rgDataChange. initControls gives each one
        // its own click handler and relies on this same order.
        rgDataChange.getChildAt(0).setSoundEffectsEnabled(false);
        rgDataChange.getChildAt(1).setSoundEffectsEnabled(false);
        rgDataChange.getChildAt(2).setSoundEffectsEnabled(false);
        rgDataChange.getChildAt(3).setSoundEffectsEnabled(false);
        rgDataChange.getChildAt(4).setSoundEffectsEnabled(false);
        // With the cash-box setting on, cancel, change table, reprint, order dish and cash box are
        // hidden. showButton also hides against-checkout, pay and continue under the same setting.
        if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            btnCancelOrder.setVisibility(View.GONE);
            btnChangeTable.setVisibility(View.GONE);
            btnReprintOrder.setVisibility(View.GONE);
            btnOrderDish.setVisibility(View.GONE);
            btnCashBox.setVisibility(View.GONE);

        }
        frameUtilSharePreferences = getMainApplication().getFrameUtilSharePreferences();
        // Defaults to order mode when no mode has been saved yet.
        fastModel = frameUtilSharePreferences.getDataInt("fast_model", 0);

        idSubbranchFloorDataHashMap = new HashMap<>();
        // FastTableAdapter receives the fragment itself rather than the activity.
        fastTableAdapter = new FastTableAdapter(this, new ArrayList<>());
        gvTable.setAdapter(fastTableAdapter);

        tableModelFastOrderAdapter = new TableModelFastOrderAdapter(getMainActivity(), new ArrayList<>());
        tableLinearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvTableOrder.setLayoutManager(tableLinearLayoutManager);
        rvTableOrder.addItemDecoration(new RecycleViewDivider());
        rvTableOrder.setAdapter(tableModelFastOrderAdapter);


        tableModelFastDetailAdapter = new TableModelFastDetailAdapter(getMainActivity(), new ArrayList<>());
        evTableOrderDetail.setAdapter(tableModelFastDetailAdapter);

    }


    /**
     * Rebuilds the floor radios only while firstInitFloor is true. It checks the first floor that
     * has at least one table and then clicks table 0 of that floor, so table mode opens with a
     * floor, a table and its orders chosen. Example: floors A (no tables) and B (3 tables) give
     * currCheckedFloor 1, so B is checked and B's first table is clicked. firstInitFloor becomes
     * false only after both clicks, so the floor listener still fills the grid synchronously
     * during them.
     */
    private void initFloor() {

        if (firstInitFloor) {
            rgTableFloor.removeAllViews();
            idSubbranchFloorDataHashMap.clear();
            int currCheckedFloor = -1;
            for (SubbranchFloorData subbranchFloorData : getMainApplication().getSubbranchFloorDatas()) {
                // The radio is inflated with rgTableFloor as parent but not attached, then added
                // explicitly so it gets a place in the group.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getMainActivity()).inflate(R.layout.radio_button_floor, rgTableFloor, false);
                radioButton.setText(subbranchFloorData.getFloorName());
                radioButton.setTag(subbranchFloorData);
                rgTableFloor.addView(radioButton);
                // The index comes from the floor list, and the radios are added in that same list
                // order, so it also serves as the child index passed to getChildAt below.
                if (currCheckedFloor == -1 && getMainApplication().getTableDatas(subbranchFloorData.get_id()) != null && getMainApplication().getTableDatas(subbranchFloorData.get_id()).size() > 0) {
                    currCheckedFloor = getMainApplication().getSubbranchFloorDatas().indexOf(subbranchFloorData);
                }
                // Keyed by the radio's view id, which is the id the RadioGroup reports to its
                // checked-change listener.
                idSubbranchFloorDataHashMap.put(radioButton.getId(), subbranchFloorData);
            }
            if (currCheckedFloor != -1 && rgTableFloor.getChildCount() > 0) {
                // performClick checks the radio, which fires the rgTableFloor listener and sets
                // curSubbranchFloorData and the grid data.
                rgTableFloor.getChildAt(currCheckedFloor).performClick();
            }
            if (currCheckedFloor != -1 && gvTable.getAdapter() != null) {
                // Simulates a click on grid position 0, so the gvTable item listener selects that
                // table and loads its orders.
                gvTable.performItemClick(gvTable.getAdapter().getView(0, null, null), 0, gvTable.getItemIdAtPosition(0));
            }
            firstInitFloor = false;
        }

    }

    @Override
    protected void initData() {

        if (!isHidden()) {//没有隐藏时执行
            if (fastModel == 0) {
                rbOrderModel.setChecked(true);
                rbTableModel.setChecked(false);
                initOrderModel();
            } else {
                rbOrderModel.setChecked(false);
                rbTableModel.setChecked(true);
                initTableModel();
            }
        }
    }


    /**
     * Does not set a create time itself. orderSelectData fills it from the current work duty or
     * work record when the work-time option is the checked radio.
     */
    private void initWorkTimeOrderInfoData() {
        endLessOnScrollListener.reset();
        tvTradeDate.setText(FrameUtilDate.getCurrentDate());
        queryData.setIsWorkTime(true);
        orderSelectData(1);
    }

    private void initTodayOrderInfoData() {
        endLessOnScrollListener.reset();
        // The label uses the display date format, while queryData below uses yyyy-MM-dd.
        tvTradeDate.setText(FrameUtilDate.getCurrentDate());//"yyyy年MM月dd日"
        queryData.setCreateTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
        queryData.setIsWorkTime(false);
        orderSelectData(1);
    }

    private void initYesterdayOrderInfoData() {
        endLessOnScrollListener.reset();
        // Subtracts 86,400,000 ms (24·60·60·1000), i.e. exactly one day back from now, for both
        // the label and the query date.
        tvTradeDate.setText(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "yyyy年MM月dd日"));
        queryData.setCreateTime(FrameUtilDate.date2String(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "yyyy-MM-dd"));
        queryData.setIsWorkTime(false);
        orderSelectData(1);
    }

    /**
     * Takes a yyyy-MM-dd string. It queries local orders for that day unless the day has no local
     * eat data and is more than 259,200,000 ms (three days) older than now. In that case it asks
     * whether to fetch the deleted data for that day instead. Example: a date picked 5 days back
     * is about 432,000,000 ms old, so with no local rows the dialog appears.
     */
    private void initOrderInfoDataByDate(String dateString) {
        endLessOnScrollListener.reset();
        tvTradeDate.setText(FrameUtilDate.date2String(FrameUtilDate.string2LongDate(dateString, "yyyy-MM-dd"), "yyyy年MM月dd日"));
        if (getMainApplication().getOrderInfoDAO().getEatDataDuringDate(dateString).size() == 0 && System.currentTimeMillis() - currCalendar.getTimeInMillis() > 259200000L) {
            if (dialogConfirm == null) {
                dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "是否需要查看3天之前的数据？", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        // Passes the day's end first and its start second, both formatted from
                        // currCalendar. Note that these calls move currCalendar's time of day to
                        // 23:59:59 and then 00:00:00.
                        getMainApplication().getRestaurantWorker().getDeletedDataByTime(getDayOfEndTime(), getDayOfStartTime());
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
            }
            dialogConfirm.show();
        } else {
            queryData.setCreateTime(dateString);
            queryData.setIsWorkTime(false);
            orderSelectData(1);
        }
    }

    public String getDayOfStartTime() {
        // Moves currCalendar to 00:00:00 on its current day and returns it as "yyyy-MM-dd
        // HH:mm:ss". Milliseconds are left untouched but are not formatted. The change to
        // currCalendar lasts beyond this call.
        currCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currCalendar.set(Calendar.MINUTE, 0);
        currCalendar.set(Calendar.SECOND, 0);
        return FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public String getDayOfEndTime() {
        // Moves currCalendar to 23:59:59 of its current day and returns it formatted the same way,
        // also changing the shared calendar.
        currCalendar.set(Calendar.HOUR_OF_DAY, 23);
        currCalendar.set(Calendar.MINUTE, 59);
        currCalendar.set(Calendar.SECOND, 59);
        return FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Fills the detail area from currOrderInfoData. It touches views, so getOrderDetail always
     * routes it onto the UI thread. In order mode it refills the detail adapter, the money fields,
     * the pay methods and the credit info. In table mode it only records the trade, sets the
     * buttons and posts ORDER_DETAIL_STATISTICS_END.
     */
    private void initCurrOrderData() {
        if (fastModel == 0) {
            // The application-level order list is reduced to just the current order, which other
            // screens read through getOrderInfoDatas.
            getMainApplication().getOrderInfoDatas().clear();
            if (orderDetailAdapter != null) {
                orderDetailAdapter.getDataList().clear();
                showButton();
                if (currOrderInfoData != null) {
                    getMainApplication().getOrderInfoDatas().add(currOrderInfoData);
                    orderDetailAdapter.getDataList().addAll(getMainApplication().getOrderInfoDatas());
                }

            } else {
                orderDetailAdapter = new FastOrderDetailAdapter(getMainActivity(), getMainApplication().getOrderInfoDatas());
            }
            refresh(ORDER_DETAIL_STATISTICS_END);
            // The assignment inside the condition sets selectedTradeData as a side effect. The
            // else branch below clears it when there is no trade id or no trade.
            if (currOrderInfoData != null && currOrderInfoData.getTradeId() != 0
                    && (selectedTradeData = currOrderInfoData.getOrderTradeData()) != null) {
                // Per-customer price is income divided by people count, to 2 places with HALF_UP,
                // when two or more people are recorded. Otherwise the full income is shown.
                // Example: income 100 and 3 people give 33.33. With 0 or 1 person the display is
                // 100.00, and no division by zero occurs.
                BigDecimal curNum = getBigDecimal(String.valueOf(selectedTradeData.getPeopleCount()));
                if (curNum.compareTo(getBigDecimal("2")) == -1) {
                    tvCustomerPrice.setText(bigDecimal2String_2(getBigDecimal(selectedTradeData.getIncomeAmount())));
                } else {
                    tvCustomerPrice.setText(bigDecimal2String_2(
                            getBigDecimal(selectedTradeData.getIncomeAmount()).divide(curNum, 2, BigDecimal.ROUND_HALF_UP)));
                }
                tvOrderAmount.setText(bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(currOrderInfoData.getOrderDetailDatas())));
                tvServerAmount.setText(bigDecimal2String_2(getBigDecimal(selectedTradeData.getServerAmount())));
                // The total discount shown is the coupon amount plus the discount amount.
                tvOrderAllDiscount.setText(bigDecimal2String_2(getBigDecimal(selectedTradeData.getOrderCouponAmount()).add(getBigDecimal(selectedTradeData.getOrderDiscountAmount()))));
                // Amount due is the item total after privileges plus the package, freight and
                // service amounts. Example: 80 + 2 + 5 + 3 gives 90.00.
                tvOrderNeedPay.setText(bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(currOrderInfoData.getOrderDetailDatas()).add(getBigDecimal(currOrderInfoData.getPackageAmount())).add(getBigDecimal(currOrderInfoData.getFreight())).add(getBigDecimal(currOrderInfoData.getServerAmount()))));
                tvOrderEndZero.setText(selectedTradeData.getOrderZeroAmount());
                tvOrderReceiveAmount.setText(selectedTradeData.getIncomeAmount());
                tvOrderChange.setText(selectedTradeData.getChangeAmount());
                // The trade stores pay types as a comma-separated list of codes, and each code is
                // turned into its display name. Example: two codes give "name1,name2,", and the
                // final comma is then removed.
                String curPayMethod = selectedTradeData.getPayTypeList();
                if (curPayMethod.isEmpty()) {
                    tvTradeCurrPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                } else {
                    String[] payTypes = curPayMethod.split(",");
                    StringBuilder curPayMethods = new StringBuilder();
                    for (String type : payTypes) {
                        curPayMethods.append(getMainApplication().getPayModelDAO().getPayName(type)).append(",");

                    }
                    // trimToSize only shrinks the capacity. The deleteCharAt call is what drops
                    // the comma appended after the last name.
                    curPayMethods.trimToSize();
                    curPayMethods.deleteCharAt(curPayMethods.length() - 1);
                    tvTradeCurrPayMethod.setText(curPayMethods.toString());
                }

            } else {
                selectedTradeData = null;
                tvTradeCurrPayMethod.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvCustomerPrice.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                if (currOrderInfoData != null) {
                    tvOrderAmount.setText(bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(currOrderInfoData.getOrderDetailDatas())));
                    tvOrderNeedPay.setText(bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(currOrderInfoData.getOrderDetailDatas()).add(getBigDecimal(currOrderInfoData.getPackageAmount())).add(getBigDecimal(currOrderInfoData.getFreight())).add(getBigDecimal(currOrderInfoData.getServerAmount()))));
                } else {
                    tvOrderAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                    tvOrderNeedPay.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                }
                tvServerAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderAllDiscount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderEndZero.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderReceiveAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderChange.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            }
            // Updates the credit info panel from the selectedTradeData chosen above.
            initPutOnInfo();
        } else {
            // Table mode skips the money fields. It keeps the shared single-order list and the
            // selected trade in sync and lets the handler redraw the detail list.
            getMainApplication().getOrderInfoDatas().clear();

            if (currOrderInfoData != null) {
                getMainApplication().getOrderInfoDatas().add(currOrderInfoData);
                selectedTradeData = currOrderInfoData.getOrderTradeData();
            }
            showButton();

            refresh(ORDER_DETAIL_STATISTICS_END);

        }
    }

    /**
     * Recomputes the header and footer totals on a background thread, then posts
     * STATISTICS_TITLE_FOOT_END. isPaidCount is the number of trades matching the filter.
     * notPaidCount is the not-pay query's size minus that number. Example: the not-pay query
     * returns 12 orders and 8 trades match, so notPaidCount is 4. Page -1 is passed to the order
     * queries.
     */
    private void initAllOrderDataAndTitleData() {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            if (rgDataChange.getCheckedRadioButtonId() == R.id.rb_fast_work_time_order) {
                queryData.setIsWorkTime(true);
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    // For the work-time option, the start comes from the last work duty row
                    // (cash-box setting on) or the last work record row. orderSelectData reads the
                    // current one instead.
                    queryData.setCreateTime(getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime());
                } else {
                    queryData.setCreateTime(getMainApplication().getWorkRecordDAO().getLastData().getStartTime());
                }
            }
            isPaidCount = 0;
            notPaidCount = 0;
            BigDecimal orderAmount_ = BIG_DECIMAL_ZERO;
            BigDecimal incomeAmount_ = BIG_DECIMAL_ZERO;
            ArrayList<OrderInfoData> allOrderInfo = getMainApplication().getOrderInfoDAO().findDataListByCondition(queryData, condition, -1);
            ArrayList<OrderTradeData> allOrderTrade = getMainApplication().getOrderTradeDAO().findOrderTradeByOrderId(queryData, condition);
            isPaidCount = allOrderTrade.size();
            allOrderCount = allOrderInfo.size();
            notPaidCount = getMainApplication().getOrderInfoDAO().findDataListByConditionNotPay(queryData, condition, -1).size() - allOrderTrade.size();
            // Sums payable and income over the matched trades only, so orders without a trade add
            // nothing to the totals.
            for (OrderTradeData data : allOrderTrade) {
                orderAmount_ = orderAmount_.add(getBigDecimal(data.getPayableAmount()));
                incomeAmount_ = incomeAmount_.add(getBigDecimal(data.getIncomeAmount()));
            }
            // Assigned only after both sums finish, so the UI sees whole values rather than
            // partial ones.
            orderAmount = orderAmount_;
            incomeAmount = incomeAmount_;
            refresh(STATISTICS_TITLE_FOOT_END);
        });
    }

    /**
     * Switches the layout to order mode and builds the spinner on a background thread. Staff
     * entries come from the DAO, and three fixed entries are put in front: all orders, pad orders
     * (orderFrom 2) and phone orders (orderFrom 3), each matching any user with "%". Because each
     * one is inserted at index 0, they end up in the order all, pad, phone.
     */
    public void initOrderModel() {
        fastModel = 0;
        llOrderModel.setVisibility(View.VISIBLE);
        llTableModel.setVisibility(View.GONE);
        llStaff.setVisibility(View.VISIBLE);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            ArrayList<FastFragmentSpinnerData> spinnerDatas = getMainApplication().getStaffAccountDAO().getAllSpinnerData();
            FastFragmentSpinnerData tel = new FastFragmentSpinnerData();
            tel.setName("手机订单");
            tel.setUserId("%");
            tel.setOrderFrom(String.valueOf(3));
            spinnerDatas.add(0, tel);
            FastFragmentSpinnerData pad = new FastFragmentSpinnerData();
            pad.setName("平板订单");
            pad.setUserId("%");
            pad.setOrderFrom(String.valueOf(2));
            spinnerDatas.add(0, pad);
            FastFragmentSpinnerData all = new FastFragmentSpinnerData();
            all.setName("全部订单");
            all.setUserId("%");
            all.setOrderFrom("%");
            spinnerDatas.add(0, all);
            ArrayAdapter<FastFragmentSpinnerData> adapter = new ArrayAdapter<>(getFrameActivity(), R.layout.item_spinner_fast, spinnerDatas);
            // The adapter and listener are attached on the UI thread. The listener reads the local
            // list built above, not the field with the same name.
            getMainActivity().runOnUiThread(() -> {
                spQueryOrder.setAdapter(adapter);
                spQueryOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A selection copies that entry's user id and order source into queryData,
                        // then restarts paging and reloads page 1.
                        queryData.setUserId(spinnerDatas.get(position).getUserId());
                        queryData.setOrderFrom(spinnerDatas.get(position).getOrderFrom());
                        endLessOnScrollListener.reset();
                        orderSelectData(1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            });
        });
    }

    /**
     * Switches the layout to table mode. On the first entry, or after handler code 1, it builds
     * the floors through initFloor. Otherwise it reloads the selected table's orders and refreshes
     * the pending flags on the grid.
     */
    public void initTableModel() {
        fastModel = 1;
        llOrderModel.setVisibility(View.GONE);
        llTableModel.setVisibility(View.VISIBLE);
        llStaff.setVisibility(View.GONE);
        if (tableEndLessOnScrollListener != null) {
            tableEndLessOnScrollListener.reset();
        }
        if (!firstInitFloor) {
            tableSelectData(1);
            if (fastTableAdapter != null) {
                refreshFastTableAdapter();
            }
        } else {
            initFloor();
        }
    }

    /**
     * For each table on the checked floor, checks on a background thread whether it has an order
     * waiting to be dealt with since the current work duty or work record was created. The flag is
     * stored on the table object and the list is handed to the grid adapter on the UI thread. It
     * does nothing before a floor is chosen.
     */
    public void refreshFastTableAdapter() {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            if (curSubbranchFloorData != null) {
                ArrayList<SubbranchTableData> tableDatas = getMainApplication().getTableDatas(curSubbranchFloorData.get_id());
                for (SubbranchTableData subbranchTableData : tableDatas) {
                    boolean isNotDeal = false;
                    String curCreateTime;
                    if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                        curCreateTime = getMainApplication().getCurWorkDutyTimeData().getCreateTime();
                    } else {
                        curCreateTime = getMainApplication().getCurWorkRecordData().getCreateTime();
                    }
                    isNotDeal = getMainApplication().getOrderInfoDAO().existWaitToDeal(subbranchTableData, curCreateTime);
                    subbranchTableData.setExistNotDealOrder(isNotDeal);

                }
                getMainActivity().runOnUiThread(() -> {
                    fastTableAdapter.setDatas(tableDatas);
                });
            }
        });
    }

    @Override
    protected void initControls() {
        //----------------------------------------------------------------------------------------------------------------------------
        /**
         * 点击选择日期条件
         */
        rgDataChange.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWorkTimeOrderInfoData();
            }
        });
        // Child 1 loads today.
        rgDataChange.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTodayOrderInfoData();
            }
        });
        // Child 2 loads yesterday.
        rgDataChange.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initYesterdayOrderInfoData();
            }
        });
        // Child 3 opens the date picker. The day is handled in onDateSetListener.
        rgDataChange.getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDatePick();
            }
        });

        // Child 4 asks for an order number and lists only the orders that match it.
        rgDataChange.getChildAt(4).setOnClickListener(v -> {
            DialogQuery dialogQuery = new DialogQuery(getMainActivity(), R.style.DialogTheme, true, number -> {
                selectDataByNumber(number);
            });
            dialogQuery.show();
        });

        //----------------------------------------------------------------------------------------------------------------------------

        //---------------------------table
        rbOrderModel.setOnClickListener(v -> {
            frameUtilSharePreferences.saveDataInt("fast_model", 0);
            initOrderModel();
        });
        rbTableModel.setOnClickListener(v -> {
            frameUtilSharePreferences.saveDataInt("fast_model", 1);
            initTableModel();
        });
        // Resolves the checked radio to its floor. During initFloor it fills the grid
        // synchronously, so the performItemClick that follows has table 0 to click. The pending
        // flags are then refreshed in the background either way.
        rgTableFloor.setOnCheckedChangeListener((group, checkedId) -> {

            curSubbranchFloorData = idSubbranchFloorDataHashMap.get(checkedId);
            if (firstInitFloor) {
                fastTableAdapter.setDatas(getMainApplication().getTableDatas(curSubbranchFloorData.get_id()));
            }
            refreshFastTableAdapter();

        });
        // Picking a table restarts table-mode paging, highlights it, refreshes the pending flags
        // and loads page 1 of that table's orders.
        gvTable.setOnItemClickListener((parent, view, position, id) -> {
            tableEndLessOnScrollListener.reset();
            curTableData = fastTableAdapter.getItem(position);
            fastTableAdapter.setSelectData(curTableData);
            refreshFastTableAdapter();
            tableSelectData(1);
        });
        //按钮操作控制
        btnTableContinue.setOnClickListener(this);
        btnTablePay.setOnClickListener(this);
        btnTableDetail.setOnClickListener(this);
        btnTableConfirm.setOnClickListener(this);
        btnTableRefuse.setOnClickListener(this);
        //--------------------------------------------------------------------------------------------------------
        /*
         * 补打
         */
        btnReprintOrder.setOnClickListener(this);
        /*
         * 反结
         */
        btnAgainstCheckout.setOnClickListener(this);
        /*
         * 点菜
         */
        btnOrderDish.setOnClickListener(this);
        /*
         * 确认、拒绝
         */
        btnConfirmOrder.setOnClickListener(this);
        btnRefuseOrder.setOnClickListener(this);
        /*
         * 取消
         */
        btnCancelOrder.setOnClickListener(this);
        /*
         * 支付
         */
        btnOrderPay.setOnClickListener(this);
        /*
         *钱箱
         */
        btnCashBox.setOnClickListener(this);
        /*
         * 继续点菜
         */
        btnContinue.setOnClickListener(this);
        /*
         * 切换桌台
         */
        btnChangeTable.setOnClickListener(this);

        //----------------------------------------------------------------------------------------------------------------------------
        /*
         * 催单
         */
        btnUrge.setOnClickListener(this);//提醒

        /*
         * 再结
         */
        btnRecoverNotCheckout.setOnClickListener(this);
        getViewById(R.id.btn_fast_confirm_get_dish).setOnClickListener(this);
        //---------------------------------------------------------------------------------------------------------------------------
        rgAllOrder.check(R.id.rb_fast_all_order);
        // Any tab change restarts paging and reloads page 1 with the tab's delivery and trade
        // filters.
        rgAllOrder.setOnCheckedChangeListener((group, checkedId) -> {
            endLessOnScrollListener.reset();
            orderSelectData(1);

        });
        //----------------------------------------------------------------------------------------------------------------------------
        /**
         * 订单列表的适配器点击事件
         */
        if (orderInfoAdapter != null) {
            // Clicking a row makes it the current order, shows the detail progress bar and loads
            // its details.
            orderInfoAdapter.setItemClick(orderInfoData -> {
                currOrderInfoData = orderInfoData;
                hideDetail();
                getOrderDetail();
            });
        }
        tableModelFastOrderAdapter.setItemClick(orderInfoData -> {
            currOrderInfoData = orderInfoData;
            hideTableDetail();
            getOrderDetail();

        });
        // After the target table is picked: prints a change-table slip, marks the old table status
        // 1 (idle, per the comment below) and the new one status 3, moves the order to the new
        // table and saves everything, then refreshes the active mode. In table mode that means
        // reloading orders and pending flags.
        tableSelect = new DialogTableSelect(this, tableData -> {
            if (currOrderInfoData != null) {
                getMainApplication().getPrintControl().fastChangeTable(currOrderInfoData.getTableName(), tableData.getTableName(), currOrderInfoData.getOrderDetailDatas(), "");
                //现在的桌子状态变为空闲
                SubbranchTableData curSubbranchTableData = getMainApplication().getSubbranchTableMap().get(currOrderInfoData.getTableId());
                if (curSubbranchTableData != null) {
                    curSubbranchTableData.setStatus(1);
                    getMainApplication().getSubbranchTableDAO().update(curSubbranchTableData);
                }
                SubbranchTableData targetSubbranchTableData = getMainApplication().getSubbranchTableMap().get(tableData.get_id());
                targetSubbranchTableData.setStatus(3);
                getMainApplication().getSubbranchTableDAO().update(targetSubbranchTableData);
                currOrderInfoData.setTableId(tableData.get_id());
                currOrderInfoData.setTableName(tableData.getTableName());
                getMainApplication().getOrderInfoDAO().update(currOrderInfoData);
                if (fastModel == 0) {
                    orderInfoAdapter.notifyDataSetChanged();
                    orderDetailAdapter.notifyDataSetChanged();
                } else {
                    tableSelectData(1);
                    refreshFastTableAdapter();
                }
            }
        }, true);
        // Loads the next page of the order list. A null is appended so the adapter gets a
        // placeholder entry while loading. The list is then copied on the UI thread, the page is
        // queried in the background, the copy's last entry (the placeholder) is dropped and the
        // new rows are appended. Example: 20 rows plus the placeholder make 21; after the removal,
        // 13 new rows give 33, and because 13 is less than 20, paging stops.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                orderInfoDataList.add(null);
                orderInfoAdapter.setDataList(orderInfoDataList);
                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                orderInfoDatas.addAll(orderInfoDataList);


                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<OrderInfoData> dataListByCondition = getMainApplication().getOrderInfoDAO().findDataListByCondition(queryData, condition, currentPage);
                    if (orderInfoDatas.size() != 0) {
                        orderInfoDatas.remove(orderInfoDatas.size() - 1);
                    }
                    setOrderInfoTradeDataAndUserName(dataListByCondition);
                    // A page with fewer than 20 rows is taken as the last page.
                    if (dataListByCondition.size() < 20) {
                        endLessOnScrollListener.setNoMore();
                    }
                    orderInfoDatas.addAll(dataListByCondition);
                    // The field is replaced, not mutated, so the list the adapter was showing
                    // stays unchanged until LOADING_MORE_END hands over the new one.
                    orderInfoDataList = orderInfoDatas;
                    refresh(LOADING_MORE_END);
                });

            }
        };
        rvOrderInfoList.addOnScrollListener(endLessOnScrollListener);


        // Same paging scheme for table mode, using the table-mode query with queryData's table
        // name and create time.
        tableEndLessOnScrollListener = new EndLessOnScrollListener(tableLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                orderInfoDataList.add(null);
                tableModelFastOrderAdapter.setDataList(orderInfoDataList);
                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                orderInfoDatas.addAll(orderInfoDataList);


                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<OrderInfoData> dataListByCondition = getMainApplication().getOrderInfoDAO().findDataListByConditionTableModel(queryData, currentPage);
                    if (orderInfoDatas.size() != 0) {
                        orderInfoDatas.remove(orderInfoDatas.size() - 1);
                    }
                    setOrderInfoTradeDataAndUserName(dataListByCondition);
                    if (dataListByCondition.size() < 20) {
                        tableEndLessOnScrollListener.setNoMore();
                    }
                    orderInfoDatas.addAll(dataListByCondition);
                    orderInfoDataList = orderInfoDatas;
                    refresh(LOADING_MORE_END);
                });

            }
        };
        rvTableOrder.addOnScrollListener(tableEndLessOnScrollListener);


        // Starts the first load with the work-time option.
        if (rgDataChange.getChildCount() > 0) {
            rgDataChange.getChildAt(0).performClick();
        }
        // A click on a group with no child rows (not a package) is consumed, so it does not
        // toggle. Groups that have children expand and collapse normally.
        evTableOrderDetail.setOnGroupClickListener((expandableListView, view, i, l) -> {
            OrderDetailData orderDetailData = currOrderInfoData.getOrderDetailDatas().get(i);
            // group item没有子元素时拦截点击，有子元素时正常展开和关闭
            if (orderDetailData.getOrderDetailDatas().size() == 0) {

                return true;
            }
            return false;
        });


        // Keeps one group open. The tag remembers the last expanded index, and expanding another
        // group collapses it first. Example: expanding group 2 and then group 5 collapses 2 and
        // stores 5.
        evTableOrderDetail.setOnGroupExpandListener(i -> {
            if (evTableOrderDetail.getTag() != null) {
                if ((int) evTableOrderDetail.getTag() != i) {
                    evTableOrderDetail.collapseGroup((int) evTableOrderDetail.getTag());
                }
            }

            evTableOrderDetail.setTag(i);
        });
    }

    /**
     * Replaces the order-mode list with the orders matching the entered number, selects the first
     * one and posts STATISTICS_END. The date and tab filters are not applied.
     */
    private void selectDataByNumber(String number) {
        pb.setVisibility(View.VISIBLE);
        rvOrderInfoList.setVisibility(View.GONE);
        hideDetail();
        BrilezoThreadManager.getInstance().executeCached(() -> {
            orderInfoDataList.clear();
            orderInfoDataList.addAll(getMainApplication().getOrderInfoDAO().findOrderInfoDatasByNumber(number));
            setOrderInfoTradeDataAndUserName(orderInfoDataList);

            // Locks the same monitor as orderSelectData and tableSelectData, so the selection and
            // the list are set together.
            synchronized (FastFragment.this) {
                if (orderInfoDataList.size() > 0) {
                    currOrderInfoData = orderInfoDataList.get(0);
                    getOrderDetail();
                } else {
                    currOrderInfoData = null;
                    selectedTradeData = null;
                }

            }
            refresh(STATISTICS_END);
        });
    }

    /**
     * 控制按钮的显示
     */
    public void showButton() {
        if (currOrderInfoData != null) {
            OrderTradeData tradeData = currOrderInfoData.getOrderTradeData();
            if (tradeData == null || currOrderInfoData.getDeliverStatus() == 5 || currOrderInfoData.getDeliverStatus() == 1 ||
                    currOrderInfoData.getDeliverStatus() == 3) {
                btnAgainstCheckout.setVisibility(View.GONE);
            } else {
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    btnAgainstCheckout.setVisibility(View.GONE);
                } else {
                    // Status 4 is the trade status reCheckout writes. A trade in that status can
                    // be paid again, but cannot be re-checked-out a second time.
                    if (tradeData.getTradeStatus() == 4) {
                        btnAgainstCheckout.setVisibility(View.GONE);
                    } else {
                        btnAgainstCheckout.setVisibility(View.VISIBLE);
                    }
                }

            }
            if (fastModel == 0) {
                switch (currOrderInfoData.getDeliverStatus()) {
                    case 5:
                    case 3: //被拒绝状态
                        btnOrderPay.setVisibility(View.GONE);
                        btnContinue.setVisibility(View.GONE);
                        btnConfirmOrder.setVisibility(View.GONE);
                        btnRefuseOrder.setVisibility(View.GONE);
                        break;
                    case 1: //待确认状态
                        btnOrderPay.setVisibility(View.GONE);
                        btnContinue.setVisibility(View.GONE);
                        btnConfirmOrder.setVisibility(View.VISIBLE);
                        btnRefuseOrder.setVisibility(View.VISIBLE);
                        break;
                    // For deliver status 4, pay shows only when there is no trade or the trade is
                    // in status 4. Continue, confirm and refuse stay hidden.
                    case 4:
                        if (tradeData == null) {
                            btnOrderPay.setVisibility(View.VISIBLE);
                        } else if (tradeData.getTradeStatus() == 4) {
                            btnOrderPay.setVisibility(View.VISIBLE);
                        } else {
                            btnOrderPay.setVisibility(View.GONE);
                        }
                        btnContinue.setVisibility(View.GONE);
                        btnConfirmOrder.setVisibility(View.GONE);
                        btnRefuseOrder.setVisibility(View.GONE);
                        break;
                    // Any other deliver status: pay and continue appear for an unpaid or
                    // re-checked-out trade, unless the cash-box setting is on. Confirm and refuse
                    // stay hidden.
                    default:
                        if (tradeData == null) {
                            if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                btnOrderPay.setVisibility(View.GONE);
                                btnContinue.setVisibility(View.GONE);
                            } else {
                                btnOrderPay.setVisibility(View.VISIBLE);
                                btnContinue.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (tradeData.getTradeStatus() == 4) {
                                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                    btnOrderPay.setVisibility(View.GONE);
                                    btnContinue.setVisibility(View.GONE);
                                } else {
                                    btnOrderPay.setVisibility(View.VISIBLE);
                                    btnContinue.setVisibility(View.VISIBLE);
                                }
                            } else {
                                btnOrderPay.setVisibility(View.GONE);
                                btnContinue.setVisibility(View.GONE);
                            }
                        }
                        btnConfirmOrder.setVisibility(View.GONE);
                        btnRefuseOrder.setVisibility(View.GONE);
                        break;
                }
            } else {
                // The table-mode buttons follow the same rules, except that there is no special
                // case for deliver status 4.
                switch (currOrderInfoData.getDeliverStatus()) {
                    case 5:
                    case 3: //被拒绝状态
                        btnTablePay.setVisibility(View.GONE);
                        btnTableConfirm.setVisibility(View.GONE);
                        btnTableRefuse.setVisibility(View.GONE);
                        btnTableContinue.setVisibility(View.GONE);
                        break;
                    case 1: //待确认状态
                        btnTablePay.setVisibility(View.GONE);
                        btnTableConfirm.setVisibility(View.VISIBLE);
                        btnTableRefuse.setVisibility(View.VISIBLE);
                        btnTableContinue.setVisibility(View.GONE);
                        break;
                    default:
                        if (tradeData != null) {
                            if (tradeData.getTradeStatus() == 4) {
                                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                    btnTablePay.setVisibility(View.GONE);
                                    btnTableContinue.setVisibility(View.GONE);
                                } else {
                                    btnTablePay.setVisibility(View.VISIBLE);
                                    btnTableContinue.setVisibility(View.VISIBLE);
                                }
                            } else {
                                btnTablePay.setVisibility(View.GONE);
                                btnTableContinue.setVisibility(View.GONE);
                            }
                        } else {
                            if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                btnTablePay.setVisibility(View.GONE);
                                btnTableContinue.setVisibility(View.GONE);
                            } else {
                                btnTablePay.setVisibility(View.VISIBLE);
                                btnTableContinue.setVisibility(View.VISIBLE);
                            }
                        }

                        btnTableConfirm.setVisibility(View.GONE);
                        btnTableRefuse.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            // With no order selected, every action button of the active mode and against-checkout
            // are hidden.
            if (fastModel == 0) {
                btnOrderPay.setVisibility(View.GONE);
                btnContinue.setVisibility(View.GONE);
                btnConfirmOrder.setVisibility(View.GONE);
                btnRefuseOrder.setVisibility(View.GONE);
            } else {
                btnTablePay.setVisibility(View.GONE);
                btnTableConfirm.setVisibility(View.GONE);
                btnTableRefuse.setVisibility(View.GONE);
                btnTableContinue.setVisibility(View.GONE);
            }
            btnAgainstCheckout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the given page of table-mode orders. Under the fragment lock it sets the create time
     * to the latest work duty or work record start and, once a table has been picked, its table
     * name. It then refills the list, selects the first order and loads its details. It ends with
     * STATISTICS_END.
     */
    public void tableSelectData(int page) {
        pbFastTableOrder.setVisibility(View.VISIBLE);
        rvTableOrder.setVisibility(View.GONE);
        hideTableDetail();

        BrilezoThreadManager.getInstance().executeCached(() -> {
            synchronized (FastFragment.this) {
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    queryData.setCreateTime(getMainApplication().getWorkDutyTimeDAO().getLastData().getStartTime());
                } else {
                    queryData.setCreateTime(getMainApplication().getWorkRecordDAO().getLastData().getStartTime());
                }
                // The table name stays in queryData after this, so later table-mode queries keep
                // the last picked table until another one is picked.
                if (curTableData != null) {
                    queryData.setTableName(curTableData.getTableName());
                }
                orderInfoDataList.clear();
                orderInfoDataList.addAll(getMainApplication().getOrderInfoDAO().findDataListByConditionTableModel(queryData, page));
                setOrderInfoTradeDataAndUserName(orderInfoDataList);

                if (orderInfoDataList.size() > 0) {
                    currOrderInfoData = orderInfoDataList.get(0);
                    getOrderDetail();
                } else {
                    currOrderInfoData = null;
                    selectedTradeData = null;
                }
            }

            refresh(STATISTICS_END);
        });
    }

    /**
     * 切换视图的时候
     */
    public void orderSelectData(int page) {
        pb.setVisibility(View.VISIBLE);
        rvOrderInfoList.setVisibility(View.GONE);
        hideDetail();

        BrilezoThreadManager.getInstance().executeCached(() -> {
            synchronized (FastFragment.this) {

                // The work-time option sets the create time from the current work duty or work
                // record start at query time, so the list follows the open work period.
                if (rgDataChange.getCheckedRadioButtonId() == R.id.rb_fast_work_time_order) {
                    if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                        queryData.setCreateTime(getMainApplication().getCurWorkDutyTimeData().getStartTime());
                    } else {
                        queryData.setCreateTime(getMainApplication().getCurWorkRecordData().getStartTime());
                    }
                }
                // Each tab sets the deliver status, the trade id filter and a condition code for
                // the DAO query. Example: the wait-checkout tab sets status 2 and trade id "0"
                // with condition 7.
                switch (rgAllOrder.getCheckedRadioButtonId()) {
                    case R.id.rb_fast_wait_confirm://待确认
                        queryData.setDeliverStatus(String.valueOf(1));
                        queryData.setTradeId("%");
                        condition = 2;
                        break;
                    case R.id.rb_fast_all_order://所有
                        queryData.setDeliverStatus("%");
                        queryData.setTradeId("%");
                        condition = 1;
                        break;
                    case R.id.rb_fast_wait_checkout://待结账 tradeId = 0;deliverStatus=2
                        queryData.setDeliverStatus(String.valueOf(2));
                        queryData.setTradeId("0");
                        condition = 7;
                        break;
                    // The has-checkout tab leaves tradeId at whatever the previous tab set and
                    // relies on condition 8.
                    case R.id.rb_fast_has_checkout://已结账
                        queryData.setDeliverStatus("%");
                        condition = 8;
                        break;
                    case R.id.rb_fast_have_cancel://已取消
                        queryData.setDeliverStatus(String.valueOf(5));
                        queryData.setTradeId("%");
                        condition = 6;
                        break;
                    case R.id.rb_fast_have_refuse://已拒绝
                        queryData.setDeliverStatus(String.valueOf(3));
                        queryData.setTradeId("%");
                        condition = 4;
                        break;
                    default:
                        break;
                }
                orderInfoDataList.clear();
                orderInfoDataList.addAll(getMainApplication().getOrderInfoDAO().findDataListByCondition(queryData, condition, page));
                setOrderInfoTradeDataAndUserName(orderInfoDataList);

                if (orderInfoDataList.size() > 0) {
                    currOrderInfoData = orderInfoDataList.get(0);
                    // getOrderDetail is called here from a background thread. It posts
                    // initCurrOrderData to the UI thread instead of running it here.
                    getOrderDetail();
                } else {
                    currOrderInfoData = null;
                    selectedTradeData = null;
                }
            }

            refresh(STATISTICS_END);
        });
        // Runs after the list task has been queued, not after it finishes. Its totals arrive
        // through their own STATISTICS_TITLE_FOOT_END message.
        initAllOrderDataAndTitleData();
    }

    /**
     * Adds display data to each order in place: staff name when a user id is set, and the trade
     * when a trade id is set and none is loaded yet. Trade detail rows are added only for
     * re-checked-out orders. Iterating a copy keeps the loop independent of the caller's list, and
     * null placeholders from paging are skipped.
     */
    public void setOrderInfoTradeDataAndUserName(ArrayList<OrderInfoData> orderInfoDataList) {
        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        orderInfoDatas.addAll(orderInfoDataList);
        for (OrderInfoData i : orderInfoDatas) {
            if (i != null) {
                if (i.getUserId() != 0) {
                    String nameById = getMainApplication().getStaffAccountDAO().findNameById(i.getUserId());
                    i.setUsername(nameById);
                }

                if (i.getTradeId() != 0) {
                    // Orders that already carry a trade are skipped, so repeated loads do not
                    // query it again.
                    if (i.getOrderTradeData() == null) {//避免查询操作
                        OrderTradeData dataByTradeId = getMainApplication().getOrderTradeDAO().getDataByTradeId(i.getTradeId());
                        i.setOrderTradeData(dataByTradeId);
                        if (i.getIsReCheckout() == CateTableData.TRUE && dataByTradeId != null) {
                            ArrayList<OrderTradeDetailData> orderTradeDetailDatas = getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(dataByTradeId.get_id());
                            dataByTradeId.setOrderTradeDetailDatas(orderTradeDetailDatas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the refilled list to the order-mode adapter. It is called from the STATISTICS_END
     * handler.
     */
    public void statisticsEnd() {
        orderInfoAdapter.setDataList(orderInfoDataList);
    }

    public void setTitleAndFootText() {
        // Zero totals are shown literally as "0.00". Other values go through the two-decimal
        // formatter.
        tvOrderCount.setText(String.format("%d条", allOrderCount));
        tvTotalOrderAmount.setText(orderAmount.compareTo(getBigDecimal("0")) == 0 ? "0.00" : bigDecimal2String_2(orderAmount));
        tvTotalIncome.setText(incomeAmount.compareTo(getBigDecimal("0")) == 0 ? "0.00" : bigDecimal2String_2(incomeAmount));
        tvIsPaidCount.setText(String.valueOf(isPaidCount));
        tvNotPaidCount.setText(String.valueOf(notPaidCount));
    }

    /**
     * Loads the current order's detail rows when its list is empty, then runs initCurrOrderData on
     * the UI thread. If the rows are already present, it runs it right away or posts it, depending
     * on the calling thread. The order is captured in loadingOrderInfoData, so a later change of
     * selection does not receive these rows.
     */
    public void getOrderDetail() {
        if (currOrderInfoData != null && currOrderInfoData.getOrderDetailDatas().size() == 0) {
            final OrderInfoData loadingOrderInfoData = currOrderInfoData;
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                    ArrayList<OrderDetailData> orderDetailDatas_ = new ArrayList<>();
                    HashMap<Long, OrderDetailData> orderDetailDataMap = new HashMap<>();
                    for (OrderDetailData data : getMainApplication().getOrderDetailDAO().findDataListByOrderId(loadingOrderInfoData.get_id())) {
                        // Rows with packageId 0 are top-level. Those with isPackage 1 are indexed
                        // by id so their sub-rows can be attached. Rows with a non-zero packageId
                        // are sub-rows.
                        if (data.getPackageId() == 0) {
                            orderDetailDatas_.add(data);
                            if (data.getIsPackage() == 1) {
                                orderDetailDataMap.put(data.get_id(), data);
                            }
                        } else {
                            orderDetailDatas.add(data);
                        }

                    }
                    // Each sub-row is added under its parent found by parentId. A sub-row whose
                    // parent is not among the top-level package rows is dropped. Example: package
                    // row id 10, a sub-row with parentId 10 and a plain row give top-level
                    // [package, plain], with the sub-row under the package.
                    for (OrderDetailData data : orderDetailDatas) {
                        if (orderDetailDataMap.get(data.getParentId()) != null) {
                            orderDetailDataMap.get(data.getParentId()).getOrderDetailDatas().add(data);
                        }
                    }
                    // Only the top-level rows are stored on the order. Sub-rows are reached
                    // through their package row.
                    loadingOrderInfoData.getOrderDetailDatas().clear();
                    loadingOrderInfoData.getOrderDetailDatas().addAll(orderDetailDatas_);
                    getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initCurrOrderData();
                        }
                    });
                }
            });
        } else {
            // Callers include the background tasks of the select methods, and initCurrOrderData
            // touches views, so it is posted when not on the main looper.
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


    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fast_confirm_get_dish: //已配送
                if (currOrderInfoData != null) {
                    // Marks the order delivered by setting deliver status 4, saves it and reloads
                    // the order-mode list.
                    currOrderInfoData.setDeliverStatus(4);
                    getMainApplication().getOrderInfoDAO().update(currOrderInfoData);
                    orderSelectData(1);
                }
                break;
            case R.id.btn_fast_trade_against_checkout://反结
                // Re-checkout needs an existing trade. Without the "eat_anti_checkout" permission,
                // it runs only after the permission dialog succeeds.
                if (selectedTradeData != null) {
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_anti_checkout")) {
                        reCheckout();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_anti_checkout_permission_not));
                        getMainActivity().showToast();
                        new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_anti_checkout", staffAccountData -> reCheckout()).show();
                    }
                } else {
                    getMainActivity().getFrameAlertData().reset().setTitle("提示").setMessage("当前订单还没有收银，不能反结账！请通过正常途径对该订单进行结账！");
                    getMainActivity().showAlertDialog();
                }
                break;
            case R.id.btn_fast_order_dish://点菜
                // The "switch_fast_order_checkout" preference chooses which ordering screen opens.
                if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_fast_order_checkout")) {
                    getMainActivity().changeFragment(FastOrderCheckoutFragment.class);
                } else {
                    getMainActivity().changeFragment(FastOrderFragment.class);
                }
                break;
            case R.id.btn_fast_eat_cash: //钱箱
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_open_cash_box")) {
                    // Opens the cash box at most once per 1000 ms. Example: a second tap 400 ms
                    // after the first is ignored. A tap 1200 ms later opens it again.
                    if (System.currentTimeMillis() - openCashBox > 1000) {
                        openCashBox = System.currentTimeMillis();
                        getMainApplication().getPrintControl().openCashBox();
                    }
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cash_box));
                    getFrameActivity().showToast();
                    new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_open_cash_box", staffAccountData -> {
                        if (System.currentTimeMillis() - openCashBox > 1000) {
                            openCashBox = System.currentTimeMillis();
                            getMainApplication().getPrintControl().openCashBox();
                        }
                    }).show();
                }
                break;
            case R.id.btn_fast_trade_reprint_order: //补打
                if (selectedTradeData != null) {
                    // With printer selection on, the picker's confirm does the printing. Otherwise
                    // the stored checkout receipt is reprinted by trade id, and if that call
                    // returns false the checkout is printed afresh with an empty IP.
                    if (frameUtilSharePreferences.getDataBooleanFalse("switch_select_printer_for_checkout")) {
                        dialogSelectPrintDevice.show(null, "");
                    } else {
                        if (!getMainApplication().getPrintControl().printCheckoutAgain(String.valueOf(selectedTradeData.get_id()))) {
                            if (currOrderInfoData != null) {
                                getMainApplication().getPrintControl().printCheckout(selectedTradeData, currOrderInfoData, "");
                            }
                        }
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("当前订单还未收银！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_fast_trade_cancel_order://取消
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_cancel")) {
                    cancelOrder();
                } else {//没有取消权限
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_order));
                    getFrameActivity().showToast();
                    new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_order_cancel", staffAccountData -> cancelOrder()).show();
                }
                break;
            case R.id.btn_fast_confirm_order://确认
                // Confirms the order under the current staff id, or 0 when no staff is logged in,
                // and sends MainFragment refresh code 20. Package rows are replaced by their
                // sub-rows for the kitchen print. Example: a package with 2 sub-rows and one plain
                // row give 3 printed lines.
                if (currOrderInfoData != null) {
                    OrderInfoData order = currOrderInfoData;
                    if (getMainApplication().getCurrentStaffAccount() != null) {
                        getMainApplication().getRestaurantWorker().confirmOrder(order, selectedTradeData, getMainApplication().getCurrentStaffAccount().get_id());
                    } else {
                        getMainApplication().getRestaurantWorker().confirmOrder(order, selectedTradeData, 0);
                    }
                    getFrameActivity().refresh(MainFragment.class.getName(), 20);
                    ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                    for (OrderDetailData orderDetailData : order.getOrderDetailDatas()) {
                        if (orderDetailData.getOrderDetailDatas().size() > 0) {
                            orderDetailDatas.addAll(orderDetailData.getOrderDetailDatas());
                        } else {
                            orderDetailDatas.add(orderDetailData);
                        }
                    }
                    ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                    orderInfoDatas.add(order);

                    String ip = "";
                    // With the cash-box setting on, the printer IP is that of the cash box tied to
                    // the floor of the order's table. Otherwise it stays empty.
                    if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                        long floodId = getMainApplication().getSubbranchTableMap().get(order.getTableId()).getFloorId();
                        long cashboxId = getMainApplication().getSubbranchFloorDAO().findCashboxIdById(floodId);
                        SubbranchCashboxData cashboxData = getMainApplication().getSubbranchCashboxDAO().findDataById(cashboxId);
                        if (cashboxData != null) {
                            ip = cashboxData.getDeviceIp();
                        }
                    }

                    // A paid order prints both the checkout and the order. An unpaid one prints
                    // the order only when "switch_un_check_print" is on.
                    if (order.getTradeId() != 0 && selectedTradeData != null) {
                        getMainApplication().getPrintControl().printCheckout(selectedTradeData, orderInfoDatas.get(0), ip);
                        getMainApplication().getPrintControl().printOrder(order, orderDetailDatas, ip);
                    } else {
                        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print")) {
                            getMainApplication().getPrintControl().printOrder(order, orderDetailDatas, ip);
                        }
                    }
                    orderSelectData(1);
                }
                break;
            case R.id.btn_fast_refuse_order: //拒绝
                String message;
                // The alert text depends on whether the order already has a trade. The refusal
                // itself runs only on the alert's positive button, and the list is then reloaded.
                if (currOrderInfoData.getTradeId() != 0) {
                    message = getString(R.string.label_is_refuse_order_wx);
                } else {
                    message = getString(R.string.label_is_refuse_order);
                }
                getMainActivity().getFrameAlertData().reset().setTitle(getString(R.string.label_tips)).setMessage(message).setPositiveString(getString(R.string.confirm))
                        .setNegativeString(getString(R.string.cancel)).setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMainApplication().getRestaurantWorker().refuseOrder(currOrderInfoData, getMainApplication().getCurrentStaffAccount());
                        orderSelectData(1);
                    }
                });
                getMainActivity().showAlertDialog();
                break;
            case R.id.btn_fast_order_continue: //继续点菜
                // The current order is handed to the ordering screen through the application, so
                // further dishes are added to it.
                getMainApplication().setCurrFastOrder(currOrderInfoData);
                getMainActivity().changeFragment(FastOrderFragment.class);
                break;
            case R.id.btn_fast_change_table:
                if (currOrderInfoData != null) {
                    // Opens the table picker. Its callback from initControls moves the order.
                    tableSelect.show(false, false);
                } else {
                    getMainActivity().getFrameToastData().setMessage(getMainActivity().getString(R.string.tips_select_order_please));
                    getMainActivity().showToast();
                }
                break;

            case R.id.btn_fast_order_pay:
                // Checkout requires "eat_checkout", or a successful permission dialog.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                    changeFragment(CheckoutNewFragment.class);
                } else {//没有结账权限
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                    getFrameActivity().showToast();
                    new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> changeFragment(CheckoutNewFragment.class)).show();
                }
                break;
            case R.id.btn_fast_urge_product:
                if (currOrderInfoData != null) {
                    // The urge dialog receives the order and its top-level detail rows.
                    new DialogUrgeProduct(this, currOrderInfoData, currOrderInfoData.getOrderDetailDatas(), R.style.DialogTheme).show();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一个订单！");
                    getMainActivity().showToast();
                }
                break;
            // Same confirm and print flow as the order-mode confirm, but it reloads the table's
            // orders and pending flags instead of the order list.
            case R.id.btn_table_confirm:
                if (currOrderInfoData != null) {
                    OrderInfoData order = currOrderInfoData;
                    if (getMainApplication().getCurrentStaffAccount() != null) {
                        getMainApplication().getRestaurantWorker().confirmOrder(order, selectedTradeData, getMainApplication().getCurrentStaffAccount().get_id());
                    } else {
                        getMainApplication().getRestaurantWorker().confirmOrder(order, selectedTradeData, 0);
                    }
                    getFrameActivity().refresh(MainFragment.class.getName(), 20);
                    ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                    for (OrderDetailData orderDetailData : order.getOrderDetailDatas()) {
                        if (orderDetailData.getOrderDetailDatas().size() > 0) {
                            orderDetailDatas.addAll(orderDetailData.getOrderDetailDatas());
                        } else {
                            orderDetailDatas.add(orderDetailData);
                        }
                    }
                    ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                    orderInfoDatas.add(order);

                    String ip = "";
                    if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {

                        long floodId = getMainApplication().getSubbranchTableMap().get(order.getTableId()).getFloorId();
                        long cashboxId = getMainApplication().getSubbranchFloorDAO().findCashboxIdById(floodId);
                        SubbranchCashboxData cashboxData = getMainApplication().getSubbranchCashboxDAO().findDataById(cashboxId);
                        if (cashboxData != null) {
                            ip = cashboxData.getDeviceIp();
                        }
                    }
                    if (order.getTradeId() != 0 && selectedTradeData != null) {
                        getMainApplication().getPrintControl().printCheckout(selectedTradeData, orderInfoDatas.get(0), ip);
                        getMainApplication().getPrintControl().printOrder(order, orderDetailDatas, ip);
                    } else {
                        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print")) {
                            getMainApplication().getPrintControl().printOrder(order, orderDetailDatas, ip);
                        }
                    }
                    tableSelectData(1);
                    refreshFastTableAdapter();
                }
                break;
            // Table-mode refusal. After confirming, it reloads the table's orders and refreshes
            // the pending flags.
            case R.id.btn_table_refuse:
                String tableMessage;
                if (currOrderInfoData.getTradeId() != 0) {
                    tableMessage = getString(R.string.label_is_refuse_order_wx);
                } else {
                    tableMessage = getString(R.string.label_is_refuse_order);
                }
                getMainActivity().getFrameAlertData().reset().setTitle(getString(R.string.label_tips)).setMessage(tableMessage).setPositiveString(getString(R.string.confirm))
                        .setNegativeString(getString(R.string.cancel)).setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMainApplication().getRestaurantWorker().refuseOrder(currOrderInfoData, getMainApplication().getCurrentStaffAccount());
                        tableSelectData(1);
                        if (fastTableAdapter != null) {
                            refreshFastTableAdapter();
                        }
                    }
                });
                getMainActivity().showAlertDialog();
                break;
            case R.id.btn_table_continue: //继续点菜
                if (currOrderInfoData != null) {
                    getMainApplication().setCurrFastOrder(currOrderInfoData);
                    getMainActivity().changeFragment(FastOrderFragment.class);
                }
                break;
            case R.id.btn_table_pay:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                    changeFragment(CheckoutNewFragment.class);
                } else {//没有结账权限
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                    getFrameActivity().showToast();
                    new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> changeFragment(CheckoutNewFragment.class)).show();
                }
                break;
            case R.id.btn_table_order_detail:
                // Opens the table-mode detail screen only when an order is selected.
                if (currOrderInfoData != null) {
                    getMainActivity().changeFragment(FastTableModelOrderDetailFragment.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the current order only when its deliver status is not 5, 1 or 3, and shows a toast
     * otherwise. A paid order (trade id set) asks first, with the message chosen by orderFrom 1.
     * An unpaid order is cancelled right away. Either way, the active mode is reloaded afterwards.
     */
    private void cancelOrder() {
        if (currOrderInfoData != null) {
            if (currOrderInfoData.getDeliverStatus() != 5 && currOrderInfoData.getDeliverStatus() != 1 &&
                    currOrderInfoData.getDeliverStatus() != 3) {
                if (currOrderInfoData.getTradeId() != 0) {
                    String message;
                    if (currOrderInfoData.getOrderFrom() == 1) {
                        message = getString(R.string.label_is_cancel_order_wx);
                    } else {
                        message = getString(R.string.label_is_cancel_order);
                    }
                    getMainActivity().getFrameAlertData().reset().setTitle(getString(R.string.label_tips)).setMessage(message).setPositiveString(getString(R.string.confirm))
                            .setNegativeString(getString(R.string.cancel)).setPositiveListener((dialog, which) -> {
                        getMainApplication().getRestaurantWorker().newCancelOrder(currOrderInfoData, getMainApplication().getCurrentStaffAccount());
                        if (fastModel == 0) {
                            orderSelectData(1);
                        } else {
                            tableSelectData(1);
                            if (fastTableAdapter != null) {
                                refreshFastTableAdapter();
                            }
                        }
                    });
                    getMainActivity().showAlertDialog();
                } else {
                    getMainApplication().getRestaurantWorker().newCancelOrder(currOrderInfoData, getMainApplication().getCurrentStaffAccount());
                    if (fastModel == 0) {
                        orderSelectData(1);
                    } else {
                        tableSelectData(1);
                        if (fastTableAdapter != null) {
                            refreshFastTableAdapter();
                        }
                    }

                }

            } else {
                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_cancel_order));
                getMainActivity().showToast();
            }
        }
    }

    private void goDatePick() {
        // Re-arms the guard so that only the first onDateSet call after this dialog opens is acted
        // on.
        isOnce = true;
        datePickerDialog.show();
    }

    /**
     * Applies the picked day to currCalendar, updates the label and loads that day. The isOnce
     * check means any further callbacks are ignored until goDatePick runs again.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tvTradeDate.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy年MM月dd日"));
                initOrderInfoDataByDate(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                isOnce = false;
            }
        }
    };


    /**
     * Shows the credit panel when the selected trade's pay types include "credit" and a buyer
     * record exists for the trade. If no record is found, the panel keeps whatever visibility it
     * had before.
     */
    private void initPutOnInfo() {
        if (selectedTradeData != null && selectedTradeData.getPayTypeList().contains("credit")) {
            BuyerRecordData buyerRecordData = getMainApplication().getBuyerRecordDAO().findDataByTradeId(selectedTradeData.get_id());
            if (buyerRecordData != null) {
                llOrderInfoMore.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvPutOnPeople.setText(buyerRecordData.getConsumerName());
                tvPutOnPhone.setText(buyerRecordData.getConsumerPhone());
                StaffAccountData staffAccountData = getMainApplication().getStaffAccountDAO().findDataById(buyerRecordData.getUserId());
                if (staffAccountData != null) {
                    tvPutOnOperator.setText(staffAccountData.getRealName());
                }

                tvPutOnBill.setText(buyerRecordData.getAmount());
            }
        } else {
            llOrderInfoMore.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

    }


    /**
     * Asks for confirmation and then reopens a paid order in the background. It recalculates
     * member points with the reverse flag true, marks the order re-checked-out with deliver status
     * 2 and trade status 4, and counts the re-checkout. Both rows are saved, then the progress
     * dialog closes and the view reloads.
     */
    public void reCheckout() {
        if (currOrderInfoData != null && selectedTradeData != null) {
            DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), getMainActivity().getResources().getString(R.string.tips_confirm_order_recheck_out), new DialogConfirm.ClickConfirmListener() {
                @Override
                public void clickConfirm() {
                    getMainActivity().showCheckoutDialog(getMainActivity().getResources().getString(R.string.tips), "正在处理订单，请稍候。。。");
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                        orderInfoDatas.add(operatingOrderInfoData);
                        getMainApplication().getRestaurantWorker().calculateMemberPoint(getMainApplication().getMemberPointRuleData(), operatingOrderTradeData, orderInfoDatas, true);
                        operatingOrderInfoData.setIsReCheckout(CateTableData.TRUE);
                        operatingOrderInfoData.setDeliverStatus(2);
                        operatingOrderTradeData.setTradeStatus(4);
                        String beforeFirstRecheckoutAmount = operatingOrderInfoData.getBeforeFirstRecheckoutAmount();
                        // The pre-re-checkout amount is recorded only once. Example: the first
                        // re-checkout of an order with income 88.00 stores 88.00, and later
                        // re-checkouts keep it.
                        if (getBigDecimal(beforeFirstRecheckoutAmount).compareTo(BIG_DECIMAL_ZERO) == 0) {
                            operatingOrderInfoData.setBeforeFirstRecheckoutAmount(operatingOrderTradeData.getIncomeAmount());
                        }
                        operatingOrderInfoData.setRecheckoutCount(operatingOrderInfoData.getRecheckoutCount() + 1);
                        getMainApplication().getOrderInfoDAO().update(operatingOrderInfoData);
                        getMainApplication().getOrderTradeDAO().update(operatingOrderTradeData);
                        getMainActivity().runOnUiThread(()->{
                            getMainActivity().closeCheckoutDialog();
                            reset();
                        });
                    });
                }

                @Override
                public void clickCancel() {

                }
            });
            // Set after the dialog is built but before it shows. The confirm callback reads these
            // fields when clicked, so it uses this order and trade.
            operatingOrderInfoData = currOrderInfoData;
            operatingOrderTradeData = selectedTradeData;
            dialogConfirm.show();
        }
    }

    /**
     * Detail-panel placeholder: the progress bar shows while a selection is loading. showDetail
     * reverses it from the ORDER_DETAIL_STATISTICS_END handler.
     */
    public void hideDetail() {
        pbDetail.setVisibility(View.VISIBLE);
        rvTableOrderDetail.setVisibility(View.GONE);
    }

    public void showDetail() {
        pbDetail.setVisibility(View.GONE);
        rvTableOrderDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Table-mode counterpart of hideDetail, swapping the progress bar and the expandable detail
     * list.
     */
    public void hideTableDetail() {
        pbFastTableOrderDetail.setVisibility(View.VISIBLE);
        evTableOrderDetail.setVisibility(View.GONE);
    }

    public void showTableDetail() {
        pbFastTableOrderDetail.setVisibility(View.GONE);
        evTableOrderDetail.setVisibility(View.VISIBLE);

    }
}
