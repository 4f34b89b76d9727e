/*
 * Shows per-staff figures for one shift's time window in three lists: staff, their orders, and
 * orders with returned items. On creation a background task groups the window's trades by user
 * into new WorkRecordData objects, sums each user's income and cancelled item counts, and posts
 * the staff list to the UI thread. Choosing a staff row starts a second task that loads that
 * user's orders with their detail rows and trade, then fills the order list with all of them and
 * the return list with those having a cancelled item. Progress bars cover the lists until data
 * arrives.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.handover.OrderInfoAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.ReturnOrderInfoAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.StaffAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DialogNewHandOverStaffInfo extends Dialog implements View.OnClickListener {
    private BaseFragment baseFragment;
    private WorkRecordData workRecordData;
    /**
     * Built on the background thread, then handed to staffAdapter on the UI thread.
     */
    private ArrayList<WorkRecordData> workRecordDatas;
    private ProgressBar pbWorkRecord;

    private ProgressBar pbOrderInfo;
    private ProgressBar pbProductReturn;

    private Button btnClose;

    private RecyclerView rvStaff;
    private StaffAdapter staffAdapter;

    private RecyclerView rvOrderInfoData;
    private OrderInfoAdapter orderInfoAdapter;

    private RecyclerView rvProductReturn;
    private ReturnOrderInfoAdapter returnOrderInfoAdapter;

    public DialogNewHandOverStaffInfo(BaseFragment baseFragment, int theme, WorkRecordData workRecordData) {
        super(baseFragment.getMainActivity(), theme);
        this.baseFragment = baseFragment;
        this.workRecordData = workRecordData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_hand_over_staff_info);

        btnClose = (Button) findViewById(R.id.btn_dialog_close);

        pbWorkRecord = (ProgressBar) findViewById(R.id.pb_work_record);
        pbOrderInfo = (ProgressBar) findViewById(R.id.pb_order_info);
        pbProductReturn = (ProgressBar) findViewById(R.id.pb_product_return);

        rvStaff = (RecyclerView) findViewById(R.id.rv_dialog_staff);
        rvOrderInfoData = (RecyclerView) findViewById(R.id.rv_dialog_order_info);
        rvProductReturn = (RecyclerView) findViewById(R.id.rv_dialog_product_return_info);

        // Adapters start empty; rows appear only after the background tasks post their lists.
        staffAdapter = new StaffAdapter(baseFragment, new ArrayList<>());
        rvStaff.setLayoutManager(new LinearLayoutManager(baseFragment.getMainActivity()));
        rvStaff.addItemDecoration(new RecycleViewDivider());
        rvStaff.setAdapter(staffAdapter);

        orderInfoAdapter = new OrderInfoAdapter(baseFragment, new ArrayList<>());
        rvOrderInfoData.setLayoutManager(new LinearLayoutManager(baseFragment.getMainActivity()));
        rvOrderInfoData.addItemDecoration(new RecycleViewDivider());
        rvOrderInfoData.setAdapter(orderInfoAdapter);

        returnOrderInfoAdapter = new ReturnOrderInfoAdapter(baseFragment, new ArrayList<>());
        rvProductReturn.setLayoutManager(new LinearLayoutManager(baseFragment.getMainActivity()));
        rvProductReturn.addItemDecoration(new RecycleViewDivider());
        rvProductReturn.setAdapter(returnOrderInfoAdapter);

        BrilezoThreadManager.getInstance().executeCached(() -> {
            workRecordDatas = new ArrayList<>();
            HashMap<Long, WorkRecordData> longWorkRecordDataHashMap = new HashMap<>();
            ArrayList<OrderTradeData> orderTradeDatas = baseFragment.getMainApplication().getOrderTradeDAO().findDatasByTime_(workRecordData.getStartTime(), workRecordData.getEndTime());

            for (OrderTradeData tradeData : orderTradeDatas) {
                // Trades whose user id is 0 are left out of every staff member's totals.
                if (tradeData.getUserId() == 0L) {
                    continue;
                }
                if (!longWorkRecordDataHashMap.containsKey(tradeData.getUserId())) {
                    // This local shadows the field, which is why the shift window is read through
                    // this.workRecordData; one record is created per distinct user id.
                    WorkRecordData workRecordData = new WorkRecordData();
                    workRecordData.setUserId(tradeData.getUserId());
                    workRecordData.setStartTime(this.workRecordData.getStartTime());
                    workRecordData.setEndTime(this.workRecordData.getEndTime());
                    longWorkRecordDataHashMap.put(workRecordData.getUserId(), workRecordData);
                }
                // Never null here, because the block above has just put an entry for any user not
                // yet in the map.
                longWorkRecordDataHashMap.get(tradeData.getUserId()).getOrderTradeDatas().add(tradeData);
            }
            // Row order follows HashMap iteration over user ids, not the order of the trades.
            workRecordDatas.addAll(longWorkRecordDataHashMap.values());

            for (WorkRecordData workRecordData : workRecordDatas) {
                // Income is summed per user from each trade's income amount, so trades of 12.50
                // and 7.50 give 20.00.
                BigDecimal orderAmount = FrameUtilBigDecimal.getBigDecimal("0.00");
                int productReturnCount = 0;

                for (OrderTradeData orderTradeData : workRecordData.getOrderTradeDatas()) {
                    orderAmount = orderAmount.add(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount()));
                }

                // Returned item counts come from that user's order detail rows in the window,
                // summed over cancelCount, not from the trades.
                ArrayList<OrderDetailData> datas = baseFragment.getMainApplication().getOrderDetailDAO().getDetailDatasByOrderDatas(workRecordData.getUserId(), workRecordData.getStartTime(), workRecordData.getEndTime());

                for (OrderDetailData orderDetailData : datas) {
                    productReturnCount = productReturnCount + orderDetailData.getCancelCount();
                }

                workRecordData.orderAmount_ = orderAmount.toString();
                workRecordData.productReturnCount = productReturnCount;
            }

            // The progress bar, list visibility and adapter data are changed here because views
            // may only be touched on the UI thread.
            baseFragment.getMainActivity().runOnUiThread(() -> {
                pbWorkRecord.setVisibility(View.GONE);
                rvStaff.setVisibility(View.VISIBLE);
                staffAdapter.setDataList(workRecordDatas);
            });
        });

        // Attached after the task starts; no staff row can be chosen until rows exist, since the
        // staff list is still empty.
        initControl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    public void initControl() {
        btnClose.setOnClickListener(v -> dismiss());

        // The lambda parameter shadows the field: it is the chosen row's record, so the queries
        // below use that user's id with the shift window copied into it.
        staffAdapter.setOnListeningChoose(workRecordData -> {
            // Both lower lists stay hidden behind progress bars until the new user's data is
            // posted, so rows from the previously chosen user are not shown meanwhile.
            pbOrderInfo.setVisibility(View.VISIBLE);
            pbProductReturn.setVisibility(View.VISIBLE);
            rvOrderInfoData.setVisibility(View.GONE);
            rvProductReturn.setVisibility(View.GONE);

            BrilezoThreadManager.getInstance().executeCached(() -> {
                ArrayList<OrderInfoData> orderDatasByTradeDatas = baseFragment.getMainApplication().getOrderInfoDAO().findOrderDatasByTradeDatas(workRecordData.getStartTime(), workRecordData.getEndTime(), workRecordData.getUserId());
                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                for (OrderInfoData orderInfoData : orderDatasByTradeDatas) {
                    // Each order's detail rows and trade are looked up one query at a time, so the
                    // work grows with the number of orders.
                    ArrayList<OrderDetailData> realOrderDetailByOrderId = baseFragment.getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id());
                    orderInfoData.setOrderDetailDatas(realOrderDetailByOrderId);
                    orderInfoData.setOrderTradeData(baseFragment.getMainApplication().getOrderTradeDAO().findDataById(orderInfoData.getTradeId()));
                    // An order joins the return list if any detail row has cancelCount above zero;
                    // the loop keeps scanning, but the result is the same.
                    boolean hasCancelProduct = false;
                    for (OrderDetailData orderDetailData : realOrderDetailByOrderId) {
                        if (orderDetailData.getCancelCount() > 0) {
                            hasCancelProduct = true;
                        }
                    }
                    if (hasCancelProduct) {
                        orderInfoDatas.add(orderInfoData);
                    }
                }

                baseFragment.getMainActivity().runOnUiThread(() -> {
                    // The order list gets every order for the user, while the return list gets
                    // only the subset with cancelled items.
                    orderInfoAdapter.setDataList(orderDatasByTradeDatas);
                    returnOrderInfoAdapter.setDataList(orderInfoDatas);
                    pbProductReturn.setVisibility(View.GONE);
                    pbOrderInfo.setVisibility(View.GONE);
                    rvOrderInfoData.setVisibility(View.VISIBLE);
                    rvProductReturn.setVisibility(View.VISIBLE);
                });
            });
        });
    }
}
