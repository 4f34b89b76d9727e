/*
 * Shows a shift handover report for the current staff account and lets the user step to earlier or
 * later records. initData shows a progress dialog and, on a background thread, loads the account's
 * latest work record and builds its consumption detail list through offDuty. It then calls refresh
 * with INIT_DATA_REPEAT, the code the handler's matching case uses to fill every view on the UI
 * thread and close the dialog. The previous and next buttons look up a neighbouring record from
 * curIndex directly in onClick and refill the same views through initDataRepeat.
 * curWorkRecordData, curIndex and orderDetailDataArrayList are shared by the worker thread, the
 * handler and the click paths.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.handover.ConsumptionDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 交班记录界面
 */
public class HandOverRecordFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvHandoverRecord;
    private Button btnBack;
    private Button btnPrevious;
    private Button btnNext;

    /**
     * Lists the per-item consumption lines of the record on screen; the adapter is created on the
     * first fill and only given new data afterwards.
     */
    private RecyclerView rvConsumptionDetail;
    private ConsumptionDetailAdapter consumptionDetailAdapter;
    /**
     * Replaced as a whole by each offDuty call rather than changed in place, so the adapter is
     * handed the new list every time.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;

    //当前查看的数据
    private WorkRecordData curWorkRecordData;
    //最新的数据
    private WorkRecordData newestWorkRecordData;
    /**
     * Id of the record now shown. It is the anchor for finding the previous or next record and is
     * used to reload that record when no neighbour exists.
     */
    private long curIndex;

    //消费记录
    private TextView tvConsumptionTotal;
    private TextView tvBusinessTotal;
    private TextView tvWorkTimeConsumption;
    private TextView tvTabTimeConsumption;
    private TextView tvWorkManConsumption;
    private TextView tvBusinessOrderTotal;

    private TextView tvBusinessDiscountTotal;
    private TextView tvBusinessZeroTotal;
    private TextView tvBusinessReturnTotal;

    private TextView tvBusiCheckoutCash;
    private TextView tvBusiCheckoutUnion;
    private TextView tvBusiCheckoutWx;

    private TextView tvConsumptionByPoint;
    private TextView tvConsumptionByWallet;

    private TextView tvHandUpWaitReceive;
    private TextView tvFleeWaitReceive;

    private TextView tvBusiOtherCheckoutCash;
    private TextView tvBusiOtherCheckoutOnline;

    private TextView tvRealGetOrder;
    private TextView tvRealGetRecharge;
    private TextView tvRealGetHandUp;
    private TextView tvRealGetTotal;

    private TextView tvWaitGetOrder;
    private TextView tvWaitGetOther;
    private TextView tvWaitGetTotal;

    private TextView tvMemberConsumption;

    //营业额统计
    private TextView tvWorkTimeBusiness;
    private TextView tvTabTimeBusiness;
    private TextView tvWorkManBusiness;

    //实收账目统计
    private TextView tvRealReceiveOrder;
    private TextView tvWaitReceiveOrder;
    private TextView tvMemberConsumptionOrder;

    //充值
    private TextView tvMemberRechargeByCash;
    private TextView tvMemberRechargeByUnion;
    private TextView tvMemberRechargeByWx;
    private TextView tvMemberRechargeByOther;
    private TextView tvRechargeTotal;

    //收回挂帐
    private TextView tvHandUpByCash;
    private TextView tvHandUpByUnion;
    private TextView tvHandUpByWx;
    private TextView tvHandUpByOther;
    private TextView tvHandUpTotal;

    //设置内容
    public static final int INIT_DATA_REPEAT = 0x100;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up in initialize, or getViewById will not find
        // those views.
        return inflater.inflate(R.layout.fragment_hand_over_record, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Binds every button and text view once so the fill method can write to them later without
        // further lookups.
        btnPrevious = (Button) getViewById(R.id.btn_hand_over_record_previous);
        btnNext = (Button) getViewById(R.id.btn_hand_over_record_next);
        btnBack = (Button) getViewById(R.id.btn_hand_over_record_back);

        tvHandoverRecord = (TextView) getViewById(R.id.tv_hand_over_record);

        rvConsumptionDetail = (RecyclerView) getViewById(R.id.rv_hand_over_record_consumption_detail);

        //消费记录
        tvConsumptionTotal = (TextView) getViewById(R.id.tv_hand_over_record_product_total_amount);
        tvBusinessTotal = (TextView) getViewById(R.id.tv_hand_over_record_should_total_amount);

        tvRealReceiveOrder = (TextView) getViewById(R.id.tv_hand_over_record_real_receive_order);
        tvWaitReceiveOrder = (TextView) getViewById(R.id.tv_hand_over_record_wait_revceive_order);
        tvMemberConsumptionOrder = (TextView) getViewById(R.id.tv_hand_over_record_member_consumption_order);

        tvWorkTimeConsumption = (TextView) getViewById(R.id.tv_hand_over_record_on_duty_time_input);
        tvTabTimeConsumption = (TextView) getViewById(R.id.tv_hand_over_record_table_time_input);
        tvWorkManConsumption = (TextView) getViewById(R.id.tv_hand_over_record_name_input);

        //营业记录
        tvWorkTimeBusiness = (TextView) getViewById(R.id.tv_hand_over_record_on_duty_time_input_2);
        tvTabTimeBusiness = (TextView) getViewById(R.id.tv_hand_over_record_table_time_input_2);
        tvWorkManBusiness = (TextView) getViewById(R.id.tv_hand_over_record_name_input_2);

        tvBusinessOrderTotal = (TextView) getViewById(R.id.tv_hand_over_record_order_total);
        tvBusinessDiscountTotal = (TextView) getViewById(R.id.tv_hand_over_record_total_privilege);
        tvBusinessZeroTotal = (TextView) getViewById(R.id.tv_hand_over_record_zero_total);
        tvBusinessReturnTotal = (TextView) getViewById(R.id.tv_hand_over_record_return_total);

        //营业结账
        tvBusiCheckoutCash = (TextView) getViewById(R.id.tv_hand_over_record_checkout_cash);
        tvBusiCheckoutUnion = (TextView) getViewById(R.id.tv_hand_over_record_checkout_union);
        tvBusiCheckoutWx = (TextView) getViewById(R.id.tv_hand_over_record_checkout_wx);

        tvBusiOtherCheckoutCash = (TextView) getViewById(R.id.tv_hand_over_record_other_checkout_cash);
        tvBusiOtherCheckoutOnline = (TextView) getViewById(R.id.tv_hand_over_record_third_online_amount);

        //营业支出
        tvConsumptionByWallet = (TextView) getViewById(R.id.tv_hand_over_record_checkout_wallet);
        tvConsumptionByPoint = (TextView) getViewById(R.id.tv_hand_over_record_checkout_point);

        tvHandUpWaitReceive = (TextView) getViewById(R.id.tv_hand_over_record_wait_receive);
        tvFleeWaitReceive = (TextView) getViewById(R.id.tv_hand_over_record_flee_wait_receive);

        //充值
        tvMemberRechargeByCash = (TextView) getViewById(R.id.tv_hand_over_record_recharge_pay_by_cash);
        tvMemberRechargeByUnion = (TextView) getViewById(R.id.tv_hand_over_record_recharge_pay_by_union);
        tvMemberRechargeByWx = (TextView) getViewById(R.id.tv_hand_over_record_recharge_pay_by_wx);
        tvMemberRechargeByOther = (TextView) getViewById(R.id.tv_hand_over_record_recharge_pay_by_other);
        tvRechargeTotal = (TextView) getViewById(R.id.tv_hand_over_record_recharge_real_get_total);

        //收回挂账
        tvHandUpByCash = (TextView) getViewById(R.id.tv_hand_up_record_pay_by_cash);
        tvHandUpByUnion = (TextView) getViewById(R.id.tv_hand_up_record_pay_by_union);
        tvHandUpByWx = (TextView) getViewById(R.id.tv_hand_up_record_pay_by_wx);
        tvHandUpByOther = (TextView) getViewById(R.id.tv_hand_up_record_pay_by_other);
        tvHandUpTotal = (TextView) getViewById(R.id.tv_hand_up_record_real_get_total);

        tvRealGetTotal = (TextView) getViewById(R.id.tv_hand_over_record_total_real_amount_input);
        tvRealGetOrder = (TextView) getViewById(R.id.tv_hand_over_record_real_amount_input);
        tvRealGetRecharge = (TextView) getViewById(R.id.tv_hand_over_record_recharge_input);
        tvRealGetHandUp = (TextView) getViewById(R.id.tv_hand_over_record_buyer_input);

        tvWaitGetTotal = (TextView) getViewById(R.id.tv_hand_over_record_wait_total_input);
        tvWaitGetOrder = (TextView) getViewById(R.id.tv_hand_over_record_wait_input);
        tvWaitGetOther = (TextView) getViewById(R.id.tv_hand_over_record_wait_other_input);

        tvMemberConsumption = (TextView) getViewById(R.id.tv_hand_over_record_member_input);

        btnBack = (Button) getViewById(R.id.btn_hand_over_record_back);

        // Starts as an empty list so the field is not null before the background load replaces it.
        orderDetailDataArrayList = new ArrayList<>();

        // Runs on the thread that owns the handler, so view updates for background results happen
        // here and not on the loading thread.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Codes 0 and 1 both call reset, which reruns initData and returns the screen
                    // to the account's latest record.
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    case INIT_DATA_REPEAT:
                        // Views are filled before the dialog opened in initData is closed, so the
                        // dialog stays up for the whole calculation.
                        initDataRepeat();
                        getMainActivity().closeDialog();
                        break;
                }
            }
        });
    }

    @Override
    protected void initControls() {
        // Back, previous and next share this fragment's onClick, which tells them apart by view
        // id.
        btnBack.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Sets the dialog's title and message before showing it; the handler closes it once the
        // data is on screen.
        getMainActivity().getFrameProgressData().reset().setTitle(getString(R.string.prompt)).setMessage(getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        // Database reads and offDuty run off the UI thread here; no view is touched inside run.
        new Thread() {
            @Override
            public void run() {
                // Fetches the latest work record for the logged-in staff id; curIndex is taken
                // from it so paging starts at that record.
                curWorkRecordData = getMainApplication().getWorkRecordDAO().findLastDataByUserId(getMainApplication().getCurrentStaffAccount().get_id());
                curIndex = curWorkRecordData.get_id();
                newestWorkRecordData = curWorkRecordData;
                // offDuty turns the record into the detail list shown in the RecyclerView and
                // totalled in the consumption count.
                orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDuty(curWorkRecordData);
                // Hands control back to the handler with the same code its refill case matches.
                refresh(INIT_DATA_REPEAT);
            }
        }.start();
    }

    /**
     * Writes every field of curWorkRecordData and the current detail list to the screen. The
     * initial load, the handler and both paging buttons all use it, so it must be called on the UI
     * thread after those fields are set.
     */
    private void initDataRepeat() {
        // The total shown is the count summed over all detail lines by OrderInfoData.getAllCount.
        tvConsumptionTotal.setText(String.valueOf(OrderInfoData.getAllCount(orderDetailDataArrayList)));
        if (consumptionDetailAdapter == null) {
            // Sorting only happens on the first fill, while the adapter is still null; lists
            // passed in later through setDataList go in the order offDuty returns.
            Collections.sort(orderDetailDataArrayList, new Comparator<OrderDetailData>() {
                @Override
                public int compare(OrderDetailData lhs, OrderDetailData rhs) {
                    // Orders by count from high to low, so lines with counts 2, 5 and 5 come out
                    // as 5, 5, 2, with equal counts treated as ties.
                    return lhs.getCount() > rhs.getCount() ? -1 : lhs.getCount() < rhs.getCount() ? 1 : 0;
                }
            });
            consumptionDetailAdapter = new ConsumptionDetailAdapter(getMainActivity(), orderDetailDataArrayList);
            // A LinearLayoutManager lays the lines out as one scrolling list.
            rvConsumptionDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
            rvConsumptionDetail.setAdapter(consumptionDetailAdapter);
        } else {
            consumptionDetailAdapter.setDataList(orderDetailDataArrayList);
        }

        // Start time and staff name come from the record and are shown in both the consumption and
        // the business sections.
        tvWorkTimeConsumption.setText(curWorkRecordData.getStartTime());
        tvWorkTimeBusiness.setText(curWorkRecordData.getStartTime());
        // The table time is the current clock, not a value from the record, so paging to an older
        // record still shows the moment of display.
        tvTabTimeBusiness.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        tvTabTimeConsumption.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        tvWorkManConsumption.setText(curWorkRecordData.getUsername());
        tvWorkManBusiness.setText(curWorkRecordData.getUsername());

        // Record values are passed to setText as they are, without formatting; eat income, eat
        // wait amount and member amount also appear again in the receipts section below.
        tvRealGetOrder.setText(curWorkRecordData.getEatIncome());
        tvRealGetRecharge.setText(curWorkRecordData.getRechargeIncome());
        tvRealGetHandUp.setText(curWorkRecordData.getCreditBack());
        tvRealGetTotal.setText(curWorkRecordData.getRealGetTotal());
        tvWaitGetOrder.setText(curWorkRecordData.getEatWaitAmount());
        tvWaitGetOther.setText(curWorkRecordData.getOtherWaitAmount());
        tvWaitGetTotal.setText(curWorkRecordData.getWaitGetTotal());
        tvMemberConsumption.setText(curWorkRecordData.getMemberAmount());

        // Business totals: order amount, coupons, rounding off, cancellations and the trade amount
        // shown as the business total.
        tvBusinessOrderTotal.setText(curWorkRecordData.getOrderAmount());
        tvBusinessDiscountTotal.setText(curWorkRecordData.getCouponAmount());
        tvBusinessZeroTotal.setText(curWorkRecordData.getZeroAmount());
        tvBusinessReturnTotal.setText(curWorkRecordData.getCancelAmount());
        tvBusinessTotal.setText(curWorkRecordData.getTradeAmount());

        // Checkout amounts split by cash, union and WeChat Pay.
        tvBusiCheckoutCash.setText(curWorkRecordData.getCashAmount());
        tvBusiCheckoutUnion.setText(curWorkRecordData.getUnionAmount());
        tvBusiCheckoutWx.setText(curWorkRecordData.getWxpayAmount());

        tvConsumptionByPoint.setText(curWorkRecordData.getMemberPointAmount());
        tvConsumptionByWallet.setText(curWorkRecordData.getMemberWalletAmount());

        // Credit amounts still to collect and escape amounts.
        tvHandUpWaitReceive.setText(curWorkRecordData.getCreditAmount());
        tvFleeWaitReceive.setText(curWorkRecordData.getEscapeAmount());

        tvBusiOtherCheckoutCash.setText(curWorkRecordData.getThirdCashAmount());
        tvBusiOtherCheckoutOnline.setText(curWorkRecordData.getThirdOnlineAmount());

        tvRealReceiveOrder.setText(curWorkRecordData.getEatIncome());
        tvWaitReceiveOrder.setText(curWorkRecordData.getEatWaitAmount());
        tvMemberConsumptionOrder.setText(curWorkRecordData.getMemberAmount());

        // Member recharge split by payment method, with the recharge income as its total.
        tvMemberRechargeByCash.setText(curWorkRecordData.getRechargeCashAmount());
        tvMemberRechargeByUnion.setText(curWorkRecordData.getRechargeUnionAmount());
        tvMemberRechargeByWx.setText(curWorkRecordData.getRechargeWxpayAmount());
        tvMemberRechargeByOther.setText(curWorkRecordData.getRechargeOtherAmount());
        tvRechargeTotal.setText(curWorkRecordData.getRechargeIncome());

        // Credit collected back split by payment method; the total reuses getCreditBack, the value
        // also shown in the real income block.
        tvHandUpByCash.setText(curWorkRecordData.getCreditCashAmount());
        tvHandUpByUnion.setText(curWorkRecordData.getCreditUnionAmount());
        tvHandUpByWx.setText(curWorkRecordData.getCreditWxpayAmount());
        tvHandUpByOther.setText(curWorkRecordData.getCreditOtherAmount());
        tvHandUpTotal.setText(curWorkRecordData.getCreditBack());
    }

    @Override
    public void reset() {
        // Reloads from scratch through initData, so the screen jumps back to the latest record and
        // shows the progress dialog again.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // The back button calls this method too, so both routes go to the fragment from
        // getLastFragment.
        changeFragment(getLastFragment());
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hand_over_record_back:
                onBackPressed();
                break;
            case R.id.btn_hand_over_record_next:
                // The false flag asks the DAO for the next record, and the previous case passes
                // true. This lookup and offDuty run on the UI thread, unlike the initial load.
                curWorkRecordData = getMainApplication().getWorkRecordDAO().findDataByUserIdBeside(getMainApplication().getCurrentStaffAccount().get_id(), curIndex, false);
                if (curWorkRecordData != null) {
                    // curIndex only moves when a neighbour is found, so repeated presses at the
                    // end keep the same anchor.
                    curIndex = curWorkRecordData.get_id();
                    orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDuty(curWorkRecordData);
                    initDataRepeat();
                } else {
                    getFrameActivity().getFrameToastData().setMessage("没有下一条了！");
                    getFrameActivity().showToast();
                    // The lookup returned null, so the record at curIndex is fetched again to keep
                    // curWorkRecordData set. The views are not refilled because they already show
                    // that record. For example, with record 7 shown and no next record, curIndex
                    // stays 7 and record 7 is loaded back.
                    curWorkRecordData = getMainApplication().getWorkRecordDAO().findDataById(curIndex);
                }
                break;
            case R.id.btn_hand_over_record_previous:
                // Same steps as the next case, but the flag is true and the toast message is
                // different.
                curWorkRecordData = getMainApplication().getWorkRecordDAO().findDataByUserIdBeside(getMainApplication().getCurrentStaffAccount().get_id(), curIndex, true);
                if (curWorkRecordData != null) {
                    curIndex = curWorkRecordData.get_id();
                    orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDuty(curWorkRecordData);
                    initDataRepeat();
                } else {
                    getFrameActivity().getFrameToastData().setMessage("没有上一条了！");
                    getFrameActivity().showToast();
                    // Restores the record at curIndex after a failed lookup, just like the next
                    // case.
                    curWorkRecordData = getMainApplication().getWorkRecordDAO().findDataById(curIndex);
                }
                break;
        }
    }



}
