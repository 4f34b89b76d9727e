/*
 * Shows a waiter's dining statistics in two blocks: tables currently being served, and orders
 * settled within a chosen time range. onCreate binds the views and calls initData. initData loads
 * the tables with status 3 and their orders on a cached background thread, then switches to the UI
 * thread to run initDataRepeat. initDataRepeat sets the default range (last work record start to
 * now), fills both blocks, and only then calls initControl, because that is where the date pickers
 * first exist. Changing either picker recomputes only the range block. Print sends every figure to
 * the print control and closes the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 服务员就餐统计
 */
public class DialogEatStatistics extends Dialog implements View.OnClickListener {

    public static final int REFRESH = 0x111;

    private MainActivity mainActivity;

    /**打印按钮*/
    private Button btnPrint;

    /**取消按钮*/
    private Button btnCancel;

    /**开始时间*/
    private TextView tvStartTime;

    /**结束时间*/
    private TextView tvEndTime;

    /**
     * Captured when loading finishes; supplies the default end time shown and used as endDate.
     */
    private Calendar currCalendar;

    /**
     * Range bounds passed to the order query and the printer; each picker change rereads them from
     * both text views.
     */
    private String startDate = "";

    private String endDate = "";

    /**
     * The first picker writes into the start time view, the second into the end time view, both as
     * "yyyy-MM-dd HH:mm".
     */
    private DateTimePicker dateTimePicker,dateTimePicker1;

    /**开台数*/
    private TextView tvOpenCount;

    /**就餐人数*/
    private TextView tvEatCount;
    /**平均消费*/
    private TextView tvUnitPrice;

    /**餐费*/
    private TextView tvOrderAmount;
    /**优惠金额*/
    private TextView tvPrivilegeAmount;
    /**实收金额*/
    private TextView tvIncomeAmount;

    /**正在餐台数*/
    private TextView tvEatingTableCount;
    /**正在就餐人数*/
    private TextView tvEatingCount;

    /**正在餐费*/
    private TextView tvEatingOrderAmount;

    /**正在平均消费*/
    private TextView tvEatingUnitPrice;

    /**正在就餐订单集合*/
    private ArrayList<OrderInfoData> eatingOrderInfoDatas;

    /**所有餐台*/
    private ArrayList<SubbranchTableData> allTableDatas;

    /**
     * Totals for tables being served now, rebuilt by initEatingCondition; the amount comes from
     * order details, not trade records.
     */
    private int eatingPeopleCount;
    private int eatingTableCount;
    private BigDecimal eatingOrderAmount;
    private BigDecimal eatingPrivilegeAmount;

    /**
     * Average spend per current diner, rounded to 2 decimals; stays zero when nobody is seated.
     */
    private BigDecimal unitPrice;

    /**统计人数*/
    private int eatPeopleCount;
    /**消费单价*/
    private BigDecimal eatUnitPrice;
    /**就餐金额*/
    private BigDecimal eatOrderAmount;
    /**优惠金额*/
    private BigDecimal eatPrivilegeAmount;
    /**实付金额*/
    private BigDecimal eatIncomeAmount;
    /**
     * Number of orders in the range that have a trade record; orders without one are not counted
     * here or in any range total.
     */
    private int openCount;

    public DialogEatStatistics(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    /**
     * The views must be bound before initData, because its UI-thread callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eat_statistics);
        btnPrint = findViewById(R.id.btn_eat_statistics_printer);
        btnCancel = findViewById(R.id.btn_eat_statistics_cancel);
        tvStartTime = findViewById(R.id.tv_eat_statistics_start_time);
        tvEndTime = findViewById(R.id.tv_eat_statistics_end_time);
        tvOpenCount = findViewById(R.id.tv_eat_statistics_open_count);
        tvEatCount = findViewById(R.id.tv_eat_statistics_eat_number);
        tvUnitPrice = findViewById(R.id.tv_eat_statistics_unit_price);
        tvOrderAmount = findViewById(R.id.tv_eat_statistics_order_amount);
        tvPrivilegeAmount = findViewById(R.id.tv_eat_statistics_privilege_amount);
        tvIncomeAmount = findViewById(R.id.tv_eat_statistics_income_amount);
        tvEatingCount = findViewById(R.id.tv_eat_statistics_eating_people_count);
        tvEatingTableCount = findViewById(R.id.tv_eat_statistics_eating_table_count);
        tvEatingOrderAmount = findViewById(R.id.tv_eat_statistics_eating_order_amount);
        tvEatingUnitPrice = findViewById(R.id.tv_eat_statistics_eating_unit_price);
        initData();
    }

    /**
     * The progress dialog is shown before the background work and closed only after initDataRepeat
     * has filled the views.
     */
    private void initData() {
        mainActivity.getFrameProgressData().reset().setTitle(mainActivity.getString(R.string.prompt)).
                setMessage("正在加载数据，请稍等");
        mainActivity.showProgressDialog();
        BrilezoThreadManager.getInstance().executeCached(()->{
            // Rebuilt on every load and holds only orders of status-3 tables that were loaded
            // here.
            eatingOrderInfoDatas = new ArrayList<>();
            allTableDatas = mainActivity.getMainApplication().getSubbranchTableDAO().getAllDataList();
            for (SubbranchTableData subbranchTableData : allTableDatas) {
                if (subbranchTableData.getStatus() == 3){
                    OrderInfoData orderInfoData = mainActivity.getMainApplication().getOrderInfoDAO().findDataById(subbranchTableData.getOrderId());
                    // Details are loaded only for an order whose in-memory detail list is still
                    // empty. An order that already has details is skipped, so it is not added to
                    // eatingOrderInfoDatas or to the current amount.
                    if (orderInfoData != null && orderInfoData.getOrderDetailDatas().size() == 0){
                        ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                        HashMap<Long, OrderDetailData> orderDetailDataMap = new HashMap<>();
                        for (OrderDetailData orderDetailData : mainActivity.getMainApplication().getOrderDetailDAO().
                                findDataListByOrderId(orderInfoData.get_id())) {
                            // Details with packageId 0 are top level and attach to the order
                            // directly; those with isPackage 1 are also indexed by id so their
                            // children can be found. All other details wait for the second pass.
                            if (orderDetailData.getPackageId() == 0){
                                orderInfoData.getOrderDetailDatas().add(orderDetailData);
                                if (orderDetailData.getIsPackage() == 1){
                                    orderDetailDataMap.put(orderDetailData.get_id(),orderDetailData);
                                }
                            }else {
                                orderDetailDatas.add(orderDetailData);
                            }
                        }
                        // The second pass runs only after every top-level parent is indexed, so
                        // the order of the query results does not matter. A child whose parentId
                        // matches no indexed parent is dropped.
                        for (OrderDetailData orderDetailData : orderDetailDatas) {
                            if (orderDetailDataMap.get(orderDetailData.getParentId()) != null){
                                orderDetailDataMap.get(orderDetailData.getParentId()).getOrderDetailDatas().add(orderDetailData);
                            }
                        }
                        eatingOrderInfoDatas.add(orderInfoData);
                    }
                }
            }
            // Views may only be touched on the UI thread, so the computation and display move back
            // there.
            mainActivity.runOnUiThread(()->{
                initDataRepeat();
                mainActivity.closeDialog();
            });
        });
    }

    /**
     * Must run after initDataRepeat, since it dereferences both pickers. Each listener rereads
     * both text views, so a change to either end gives a consistent range.
     */
    public void initControl(){
        btnPrint.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        dateTimePicker.setUpdateListener(() -> {
            startDate = tvStartTime.getText().toString().trim();
                endDate = tvEndTime.getText().toString().trim();
                initEatTimePeriod();
        });
        dateTimePicker1.setUpdateListener(() -> {
            startDate = tvStartTime.getText().toString().trim();
                endDate = tvEndTime.getText().toString().trim();
                initEatTimePeriod();
        });
    }

    /**
     * The start view shows the first 16 characters of the last work record's start time, while
     * startDate keeps the full string until a picker changes it.
     */
    private void initDataRepeat() {
        currCalendar = Calendar.getInstance();
        mainActivity.getMainApplication().getWorkRecordDAO().
                findServerPadLastData().getStartTime();
        tvStartTime.setText(mainActivity.getMainApplication().getWorkRecordDAO().
                findServerPadLastData().getStartTime().substring(0,16));
        tvEndTime.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(),"yyyy-MM-dd HH:mm"));
        dateTimePicker = new DateTimePicker(mainActivity,tvStartTime,"yyyy-MM-dd HH:mm");
        dateTimePicker1 = new DateTimePicker(mainActivity,tvEndTime,"yyyy-MM-dd HH:mm");
        startDate = mainActivity.getMainApplication().getWorkRecordDAO().
                findServerPadLastData().getStartTime();
        endDate = FrameUtilDate.date2String(currCalendar.getTimeInMillis(),"yyyy-MM-dd HH:mm");
        // Relies on allTableDatas and eatingOrderInfoDatas having been filled by the background
        // task in initData.
        initEatingCondition();
        initEatTimePeriod();
        initControl();
    }

    /**
     * Table and diner counts come from the table rows with status 3; the amount sums
     * getAllAmountWithPrivilege over each loaded order's detail tree.
     */
    private void initEatingCondition() {
        eatingTableCount = 0;
        eatingPeopleCount = 0;
        eatingOrderAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        eatingPrivilegeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        unitPrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        for (SubbranchTableData subbranchTableData : allTableDatas) {
            if (subbranchTableData.getStatus() == 3){
                eatingTableCount = eatingTableCount + 1;
                eatingPeopleCount =  eatingPeopleCount + subbranchTableData.getPeopleCount();
            }
        }
        for (OrderInfoData orderInfoData : eatingOrderInfoDatas) {
            eatingOrderAmount = eatingOrderAmount.
                    add(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
        }
        // Guards against dividing by zero. For example, 100.00 spread over 3 diners gives 33.333,
        // which HALF_UP rounds to 33.33; 25.05 over 2 gives 12.525, which rounds to 12.53.
        if(eatingPeopleCount != 0){
            unitPrice = eatingOrderAmount.
                    divide(FrameUtilBigDecimal.getBigDecimal(String.valueOf(eatingPeopleCount)),2,BigDecimal.ROUND_HALF_UP);
        }
        tvEatingCount.setText(String.format(mainActivity.getResources().getString(R.string.format_blank_person),
                String.valueOf(eatingPeopleCount)));
        tvEatingTableCount.setText(String.format(mainActivity.getResources().getString(R.string.format_blank_table),
                String.valueOf(eatingTableCount)));
        tvEatingOrderAmount.setText(String.format(mainActivity.getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(eatingOrderAmount)));
        tvEatingUnitPrice.setText(String.format(mainActivity.getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(unitPrice)));
    }

    /**
     * Resets every range total first, so repeated picker changes never accumulate. Diner counts
     * come from each order; payable, privilege and income amounts come from the order's trade
     * record.
     */
    private void initEatTimePeriod() {
        eatPeopleCount = 0;
        openCount = 0;
        eatUnitPrice = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        eatOrderAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        eatPrivilegeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        eatIncomeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        ArrayList<OrderInfoData> orderInfoDatas = mainActivity.getMainApplication().getOrderInfoDAO().
                findDataListByTimePeriod(startDate,endDate);
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            OrderTradeData orderTradeData = mainActivity.getMainApplication().getOrderTradeDAO().
                    getDataByTradeId(orderInfoData.getTradeId());
            if (orderTradeData !=null){
                openCount = openCount + 1;
                eatPeopleCount += orderInfoData.getPeopleCount();
                eatOrderAmount = eatOrderAmount.add(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getPayableAmount()));
                eatPrivilegeAmount = eatPrivilegeAmount.add(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getPrivilege()));
                eatIncomeAmount = eatIncomeAmount.add(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount()));
            }
        }
        // The average per diner is based on the payable amount, not the income amount; it stays
        // zero when no diners are counted.
        if (eatPeopleCount != 0 ){
            eatUnitPrice = eatOrderAmount.divide(FrameUtilBigDecimal.getBigDecimal(String.valueOf(eatPeopleCount)), 2, BigDecimal.ROUND_HALF_UP);
        }
        tvOpenCount.setText(String.format(mainActivity.getString(R.string.format_blank_number),String.valueOf(openCount)));
        tvEatCount.setText(String.format(mainActivity.getString(R.string.format_blank_person), String.valueOf(eatPeopleCount)));
        tvUnitPrice.setText(String.format(mainActivity.getString(R.string.format_rmb_blank),FrameUtilBigDecimal.bigDecimal2String_2(eatUnitPrice)));
        tvOrderAmount.setText(String.format(mainActivity.getString(R.string.format_rmb_blank),FrameUtilBigDecimal.bigDecimal2String_2(eatOrderAmount)));
        tvPrivilegeAmount.setText(String.format(mainActivity.getString(R.string.format_rmb_blank),FrameUtilBigDecimal.bigDecimal2String_2(eatPrivilegeAmount)));
        tvIncomeAmount.setText(String.format(mainActivity.getString(R.string.format_rmb_blank),FrameUtilBigDecimal.bigDecimal2String_2(eatIncomeAmount)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_eat_statistics_printer:
                // Both range strings are converted to millisecond timestamps with the same minute
                // pattern before printing.
                mainActivity.getMainApplication().getPrintControl().stats(
                        String.valueOf(FrameUtilDate.string2LongDate(startDate,"yyyy-MM-dd HH:mm")),
                        String.valueOf(FrameUtilDate.string2LongDate(endDate,"yyyy-MM-dd HH:mm")),
                        String.valueOf(openCount),
                        FrameUtilBigDecimal.bigDecimal2String_2(eatOrderAmount),
                        String.valueOf(eatPeopleCount),
                        FrameUtilBigDecimal.bigDecimal2String_2(eatPrivilegeAmount),
                        FrameUtilBigDecimal.bigDecimal2String_2(eatUnitPrice),
                        FrameUtilBigDecimal.bigDecimal2String_2(eatIncomeAmount),
                        String.valueOf(eatingTableCount),
                        FrameUtilBigDecimal.bigDecimal2String_2(eatingOrderAmount),
                        String.valueOf(eatingPeopleCount),
                        FrameUtilBigDecimal.bigDecimal2String_2(eatingPrivilegeAmount),
                        FrameUtilBigDecimal.bigDecimal2String_2(unitPrice),
                        "0.00",
                        mainActivity.getMainApplication().getCurrentStaffAccount().getRealName()
                );
                // Closes the dialog right after the print request, without waiting on its result.
                dismiss();
                break;
            case R.id.btn_eat_statistics_cancel:
                dismiss();
                break;
            case R.id.tv_eat_statistics_start_time:
                dateTimePicker.show();
                break;
            case R.id.tv_eat_statistics_end_time:
                dateTimePicker1.show();
                break;
            default:
                break;
        }
    }

}
