/*
 * Shows a shift-handover report for one duty period that spans several cash boxes, and closes that
 * period for every selected staff member. initData picks the latest duty period and calls query.
 * query runs _query on a background thread. _query fills the shared fields wxAccount,
 * workRecordData, workRecordDatas and orderDetailDataArrayList. The handler's INIT_DATA_REPEAT
 * case then copies those fields into the views on the UI side. The previous and next buttons swap
 * workDutyTimeData and repeat the same query path. The confirm dialog's callback runs offduty in
 * the background and then logs out, so offduty depends on _query having set workDutyTimeData and
 * the other shared fields first.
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
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.handover.ConsumptionDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverRefundAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverRefundWaiterAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverTradeAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.view.DialogHandover4All;
import info.brilezo.cate.catepadserver.view.DialogHandover4Waiter;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HandOverManyboxFragment
        extends BaseFragment
        implements View.OnClickListener{

    /**
     * Message code the handler answers by filling the views and closing the progress dialog; it is
     * distinct from the codes 0 and 1, which only reload.
     */
    public static final int INIT_DATA_REPEAT = 0x100;

    /**
     * Duty period currently on screen. It is null when the DAO has no rows, and the previous and
     * next buttons replace it. Its end time may be set to "now" in memory only, so that an open
     * period is totalled up to the present.
     */
    private WorkDutyTimeData workDutyTimeData;
    /**
     * WeChat totals and trade/refund lists for the period, produced by wxOffDuty in _query; read
     * by initDataRepeat and printed by offduty.
     */
    private WxAccount wxAccount;
    /**
     * Per-staff work records whose dates fall between the period's start and end; the staff
     * statistics dialog shows them only when the list is non-empty.
     */
    private ArrayList<WorkRecordData> workRecordDatas;
    /**
     * Shop-wide aggregate record rebuilt as a new object by every _query and filled by
     * statisticsAllWorkRecordData2Server; it is passed to the confirm dialog and printed, but this
     * class never saves it.
     */
    private WorkRecordData workRecordData;
    /**
     * Order details for the period, sorted by count descending in _query; it may be null, which
     * initDataRepeat treats as an empty list.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;

    private Button btnStaffStatistics;
    private Button btnOffDutyConfirm;
    private Button btnGo2Curr;
    private Button btnGo2Last;
    private Button btnGo2Next;

    private TextView tvTotalBackAmount;
    private TextView tvTotalCashAmount;
    private TextView tvTotalShouldTake;
    private RecyclerView rvOrderDetailList;
    private TextView tvOrderDetailAmount;
    private TextView tvBusinessRealGetTotal;
    private TextView tvBusinessRealGetOrder;
    private TextView tvBusinessRealGetRecharge;
    private TextView tvBusinessRealGetHandUp;
    private TextView tvBusinessWaitGetTotal;
    private TextView tvBusinessWaitGetOrder;
    private TextView tvBusinessWaitGetOther;
    private TextView tvBusinessMemberConsumption;
    private TextView tvHandoverOtherAmount;
    private TextView tvOrderShouldTotal;
    private TextView tvOrderTotal;
    private TextView tvOrderDiscountTotal;
    private TextView tvOrderZeroTotal;
    private TextView tvOrderReturnTotal;
    private TextView tvCollectionCheckoutCash;
    private TextView tvCollectionCheckoutUnion;
    private TextView tvCollectionCheckoutWx;
    private TextView tvCollectionConsumptionByWallet;
    private TextView tvCollectionConsumptionByPoint;
    private TextView tvCollectionWaitReceive;
    private TextView tvCollectionWaitEscape;
    private TextView tvCollectionOtherCheckoutCash;
    private TextView tvCollectionOtherCheckoutOnline;
    private TextView tvCollectionRealReceiveOrder;
    private TextView tvCollectionWaitReceiveOrder;
    private TextView tvCollectionMemberConsumptionOrder;
    private TextView tvMemberRechargeByCash;
    private TextView tvMemberRechargeByUnion;
    private TextView tvMemberRechargeByWx;
    private TextView tvMemberRechargeByOther;
    private TextView tvMemberRechargeTotal;
    private TextView tvHandUpByCash;
    private TextView tvHandUpByUnion;
    private TextView tvHandUpByWx;
    private TextView tvHandUpByOther;
    private TextView tvHandUpTotal;
    private TextView tvWxOrderCount;
    private TextView tvWxCouponCount;
    private TextView tvWxCancelCount;
    private TextView tvWxEatCount;
    private TextView tvWxTakeoutCount;
    private TextView tvWxTakeSelfCount;
    private TextView tvWxOrderAmount;
    private TextView tvWxCouponAmount;
    private TextView tvWxCancelAmount;
    private TextView tvWxPayableAmount;
    private TextView tvWxReceiveAmount;
    private TextView tvWxIncomeAmount;
    private TextView tvWxChargeAmount;
    private TextView tvSubbranchName;
    private TextView tvWxEndTime;
    private TextView tvWxStartTime;
    private RecyclerView rvWxTradeDetail;
    private RecyclerView rvWxRefundDetail;
    private RecyclerView rvWxWaiterRefundDetail;
    private ConsumptionDetailAdapter consumptionDetailAdapter;
    private HandOverTradeAdapter handOverWxTradeAdapter;
    private HandOverRefundAdapter handOverWxRefundAdapter;
    private HandOverRefundWaiterAdapter handOverRefundWaiterAdapter;

    /**
     * Confirm dialog; its AllClickListener, set in initialize, hands back the records that offduty
     * should close.
     */
    protected DialogHandover4All dialogHandover4All;

    private DialogHandover4Waiter dialogHandover4Waiter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hand_over_manybox, container, false);
    }

    @Override
    protected void initialize(final Bundle savedInstanceState) {
        //find controls.
        btnStaffStatistics = getViewById(R.id.btn_hand_over_manybox_show_waiter);
        btnOffDutyConfirm = getViewById(R.id.btn_hand_over_manybox_confirm_many_box);
        btnGo2Curr = getViewById(R.id.btn_hand_over_manybox_curr);
        btnGo2Last = getViewById(R.id.btn_hand_over_manybox_last);
        btnGo2Next = getViewById(R.id.btn_hand_over_manybox_next);
        tvTotalBackAmount = getViewById(R.id.tv_hand_over_manybox_back_amount);
        tvTotalCashAmount = getViewById(R.id.tv_hand_over_manybox_cash_amount);
        tvTotalShouldTake = getViewById(R.id.tv_hand_over_manybox_should_take);
        rvOrderDetailList = getViewById(R.id.rv_hand_over_normal);
        tvOrderDetailAmount = getViewById(R.id.tv_hand_over_normal_total_amount);
        tvBusinessRealGetTotal = getViewById(R.id.tv_hand_over_normal_total_real_amount_input);
        tvBusinessRealGetOrder = getViewById(R.id.tv_hand_over_normal_real_amount_input);
        tvBusinessRealGetRecharge = getViewById(R.id.tv_hand_over_normal_recharge_input);
        tvBusinessRealGetHandUp = getViewById(R.id.tv_hand_over_normal_buyer_input);
        tvBusinessWaitGetTotal = getViewById(R.id.tv_hand_over_normal_wait_total_input);
        tvBusinessWaitGetOrder = getViewById(R.id.tv_hand_over_normal_wait_input);
        tvBusinessWaitGetOther = getViewById(R.id.tv_hand_over_normal_wait_other_input);
        tvBusinessMemberConsumption = getViewById(R.id.tv_hand_over_normal_member_input);
        tvHandoverOtherAmount = getViewById(R.id.tv_hand_over_other_amount);
        tvOrderShouldTotal = getViewById(R.id.tv_hand_over_normal_record_should_total_amount);
        tvOrderTotal = getViewById(R.id.tv_hand_over_normal_order_total);
        tvOrderDiscountTotal = getViewById(R.id.tv_hand_over_normal_total_privilege);
        tvOrderZeroTotal = getViewById(R.id.tv_hand_over_normal_zero_total);
        tvOrderReturnTotal = getViewById(R.id.tv_hand_over_normal_return_total);
        tvCollectionCheckoutCash = getViewById(R.id.tv_hand_over_normal_record_checkout_cash);
        tvCollectionCheckoutUnion = getViewById(R.id.tv_hand_over_normal_record_checkout_union);
        tvCollectionCheckoutWx = getViewById(R.id.tv_hand_over_normal_record_checkout_wx);
        tvCollectionConsumptionByWallet = getViewById(R.id.tv_hand_over_normal_record_checkout_wallet);
        tvCollectionConsumptionByPoint = getViewById(R.id.tv_hand_over_normal_record_checkout_point);
        tvCollectionWaitReceive = getViewById(R.id.tv_hand_over_normal_record_wait_receive);
        tvCollectionWaitEscape = getViewById(R.id.tv_hand_over_normal_record_wait_receive_flee);
        tvCollectionOtherCheckoutCash = getViewById(R.id.tv_hand_over_normal_record_other_checkout_cash);
        tvCollectionOtherCheckoutOnline = getViewById(R.id.tv_hand_over_normal_record_third_online_amount);
        tvCollectionRealReceiveOrder = getViewById(R.id.tv_hand_over_normal_record_real_receive_order);
        tvCollectionWaitReceiveOrder = getViewById(R.id.tv_hand_over_normal_record_wait_receive_order);
        tvCollectionMemberConsumptionOrder = getViewById(R.id.tv_hand_over_normal_record_member_consume);
        tvMemberRechargeByCash = getViewById(R.id.tv_hand_over_normal_record_recharge_pay_by_cash);
        tvMemberRechargeByUnion = getViewById(R.id.tv_hand_over_normal_record_recharge_pay_by_union);
        tvMemberRechargeByWx = getViewById(R.id.tv_hand_over_normal_record_recharge_pay_by_wx);
        tvMemberRechargeByOther = getViewById(R.id.tv_hand_over_normal_record_recharge_pay_by_other);
        tvMemberRechargeTotal = getViewById(R.id.tv_hand_over_normal_record_recharge_real_get_total);
        tvHandUpByCash = getViewById(R.id.tv_hand_up_normal_record_pay_by_cash);
        tvHandUpByUnion = getViewById(R.id.tv_hand_up_normal_record_pay_by_union);
        tvHandUpByWx = getViewById(R.id.tv_hand_up_normal_record_pay_by_wx);
        tvHandUpByOther = getViewById(R.id.tv_hand_up_normal_record_pay_by_other);
        tvHandUpTotal = getViewById(R.id.tv_hand_up_normal_real_get_total);
        tvWxOrderCount = getViewById(R.id.tv_hand_over_wx_order_count);
        tvWxCouponCount = getViewById(R.id.tv_hand_over_wx_privilege_order_count);
        tvWxCancelCount = getViewById(R.id.tv_hand_over_wx_return_count_1);
        tvWxEatCount = getViewById(R.id.tv_hand_over_wx_eat_count);
        tvWxTakeoutCount = getViewById(R.id.tv_hand_over_wx_take_out_count);
        tvWxTakeSelfCount = getViewById(R.id.tv_hand_over_wx_take_by_self_count);
        tvWxOrderAmount = getViewById(R.id.tv_hand_over_wx_order_amount);
        tvWxCouponAmount = getViewById(R.id.tv_hand_over_wx_privilege_amount);
        tvWxCancelAmount = getViewById(R.id.tv_hand_over_wx_return_amount);
        tvWxPayableAmount = getViewById(R.id.tv_hand_over_wx_need_get_amount);
        tvWxReceiveAmount = getViewById(R.id.tv_hand_over_wx_receive_amount);
        tvWxIncomeAmount = getViewById(R.id.tv_hand_over_wx_real_income_amount);
        tvWxChargeAmount = getViewById(R.id.tv_hand_over_wx_handing_charge);
        tvSubbranchName = getViewById(R.id.tv_hand_over_wx_subbranch);
        tvWxEndTime = getViewById(R.id.tv_hand_over_wx_time_end);
        tvWxStartTime = getViewById(R.id.tv_hand_over_wx_time_start);
        rvWxTradeDetail = getViewById(R.id.rv_hand_over_wx_trade_detail);
        rvWxRefundDetail = getViewById(R.id.rv_hand_over_wx_refund_detail);
        rvWxWaiterRefundDetail = getViewById(R.id.rv_hand_over_wx_waiter_refund_detail);

        // set handler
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
                    case INIT_DATA_REPEAT:
                        initDataRepeat();
                        showOrHideOffduty();
                        getMainActivity().closeDialog();
                        break;
                }
            }
        });

        //init ordered detail rv.
        consumptionDetailAdapter = new ConsumptionDetailAdapter(getMainActivity(), new ArrayList<OrderDetailData>());
        rvOrderDetailList.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvOrderDetailList.setAdapter(consumptionDetailAdapter);

        //init trade list rv.
        handOverWxTradeAdapter = new HandOverTradeAdapter(getMainActivity(), new ArrayList<>());
        rvWxTradeDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvWxTradeDetail.setAdapter(handOverWxTradeAdapter);

        //init refund list rv.
        handOverWxRefundAdapter = new HandOverRefundAdapter(this, new ArrayList<>());
        rvWxRefundDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvWxRefundDetail.setAdapter(handOverWxRefundAdapter);

        //init waiter refund detail.
        handOverRefundWaiterAdapter = new HandOverRefundWaiterAdapter(this, new ArrayList<>());
        rvWxWaiterRefundDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvWxWaiterRefundDetail.setAdapter(handOverRefundWaiterAdapter);

        //init dialog.
        dialogHandover4All = new DialogHandover4All(this);
        dialogHandover4Waiter = new DialogHandover4Waiter(this);

        //set evt to it.
        dialogHandover4All.setClickListener(new DialogHandover4All.AllClickListener() {
            @Override
            public void allClick(final ArrayList<WorkRecordData> needOffDuty) {
                BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        offduty(needOffDuty);

                        //logout
                        getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getMainApplication().logout();
                                getMainActivity().changeFragment(LoginFragment.class);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * offduty.
     * @param needOffDuty not null.
     */
    protected final void offduty(final ArrayList<WorkRecordData> needOffDuty) {
        if (needOffDuty.size() > 0) {
            for (WorkRecordData workRecordData : needOffDuty) {
                getMainApplication().getRestaurantWorker().offDuty(workRecordData);

                workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                workRecordData.setHandoverUserId(getMainApplication().getCurrentStaffAccount().get_id());
                workRecordData.setHandoverUsername(getMainApplication().getCurrentStaffAccount().getRealName());
                workRecordData.setHandoverStatus(3);
                //release the staff's cashbox.
                SubbranchCashboxData cashboxData = getMainApplication()
                        .getSubbranchCashboxDAO().findCashboxByUserId(workRecordData.getUserId());
                if (cashboxData != null) {
                    // Clearing the user id to 0 and the name to "" unbinds the cashbox so the DAO
                    // no longer finds it by this user.
                    cashboxData.setUserId(0L);
                    cashboxData.setRealName("");
                    getMainApplication().getSubbranchCashboxDAO().update(cashboxData);
                }
                //get master account for print.
                MasterAccount masterAccount = getMainApplication().getRestaurantWorker().masterOffDuty(workRecordData, workRecordData.getUserId());
                workRecordData.setHandInAmount(masterAccount.getHandIndAmount());
                getMainApplication().getWorkRecordDAO().update(workRecordData);

                getMainApplication().getPrintControl().printOffDuty4ManyBox(masterAccount, "");
            }
        }
        // The period's handover user and end time are written before _query, so the recomputed
        // totals run to this moment. A non-zero handover user also makes showOrHideOffduty hide
        // the confirm button for this period.
        workDutyTimeData.setHandoverUserId(getMainApplication().getCurrentStaffAccount().get_id());
        workDutyTimeData.setHandoverUsername(getMainApplication().getCurrentStaffAccount().getRealName());
        workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        getMainApplication().getWorkDutyTimeDAO().update(workDutyTimeData);
        //query account and print.
        _query();
        getMainApplication().getPrintControl().printOffDuty4All(wxAccount);
        workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        getMainApplication().getPrintControl().printOffDuty(workRecordData, orderDetailDataArrayList);
    }

    @Override
    protected void initData() {
        workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();

        //query.
        if (workDutyTimeData != null) {
            //handle endtime of last data.
            workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            query();
        }
    }

    /**
     * query data.
     */
    private void query() {
        getMainActivity().getFrameProgressData()
                .reset()
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.calculating));
        getMainActivity().showProgressDialog();

        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                _query();
                refresh(INIT_DATA_REPEAT);
            }
        });
    }

    /**
     * take query action.
     */
    protected void _query() {
        //get total data.
        wxAccount = getMainApplication().getRestaurantWorker().wxOffDuty(workDutyTimeData);//wx and handover.
        workRecordData = new WorkRecordData();//handover and print.
        workRecordData.setStartTime(workDutyTimeData.getStartTime());
        workRecordData.setUsername(getMainApplication().getSubbranchData().getBusinessName());
        workRecordDatas = getMainApplication().getWorkRecordDAO().findAllDatasByDate(workDutyTimeData.getStartTime(), workDutyTimeData.getEndTime());//handover show waiter.
        orderDetailDataArrayList = getMainApplication().getRestaurantWorker().statisticsAllWorkRecordData2Server(workRecordData, workDutyTimeData, workRecordDatas);// list order detail.

        if (orderDetailDataArrayList != null) {
            // Sorts by count, highest first. Counts 2, 5, 3 become 5, 3, 2. Items with equal
            // counts keep their order, because Collections.sort is stable.
            Collections.sort(orderDetailDataArrayList, new Comparator<OrderDetailData>() {
                @Override
                public int compare(OrderDetailData lhs, OrderDetailData rhs) {
                    if (lhs.getCount() > rhs.getCount()) {
                        return -1;
                    } else if (lhs.getCount() < rhs.getCount()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    @Override
    protected void initControls() {
        btnOffDutyConfirm.setOnClickListener(this);
        btnStaffStatistics.setOnClickListener(this);
        btnGo2Curr.setOnClickListener(this);
        btnGo2Last.setOnClickListener(this);
        btnGo2Next.setOnClickListener(this);
    }

    /**
     * init data repeatly.
     */
    private void initDataRepeat() {
        if (orderDetailDataArrayList != null) {
            consumptionDetailAdapter.setDataList(orderDetailDataArrayList);
            tvOrderDetailAmount.setText(String.valueOf(OrderInfoData.getAllCount(orderDetailDataArrayList)));
        } else {
            consumptionDetailAdapter.setDataList(new ArrayList<>());
            tvOrderDetailAmount.setText("0");
        }
        tvBusinessRealGetOrder.setText(workRecordData.getEatIncome());
        tvBusinessRealGetRecharge.setText(workRecordData.getRechargeIncome());
        tvBusinessRealGetHandUp.setText(workRecordData.getCreditBack());
        tvBusinessRealGetTotal.setText(workRecordData.getRealGetTotal());
        tvBusinessWaitGetOrder.setText(workRecordData.getEatWaitAmount());
        tvBusinessWaitGetOther.setText(workRecordData.getOtherWaitAmount());
        tvBusinessWaitGetTotal.setText(workRecordData.getWaitGetTotal());
        tvBusinessMemberConsumption.setText(workRecordData.getMemberAmount());
        tvHandoverOtherAmount.setText(workRecordData.getThirdOnlineAmount());
        tvOrderTotal.setText(workRecordData.getOrderAmount());
        tvOrderDiscountTotal.setText(workRecordData.getCouponAmount());
        tvOrderZeroTotal.setText(workRecordData.getZeroAmount());
        tvOrderReturnTotal.setText(workRecordData.getCancelAmount());
        tvOrderShouldTotal.setText(workRecordData.getTradeAmount());
        tvCollectionCheckoutCash.setText(workRecordData.getCashAmount());
        tvCollectionCheckoutUnion.setText(workRecordData.getUnionAmount());
        tvCollectionCheckoutWx.setText(workRecordData.getWxpayAmount());
        tvCollectionConsumptionByWallet.setText(workRecordData.getMemberWalletAmount());
        tvCollectionConsumptionByPoint.setText(workRecordData.getMemberPointAmount());
        tvCollectionWaitReceive.setText(workRecordData.getCreditAmount());
        tvCollectionWaitEscape.setText(workRecordData.getEscapeAmount());
        tvCollectionOtherCheckoutCash.setText(workRecordData.getThirdCashAmount());
        tvCollectionOtherCheckoutOnline.setText(workRecordData.getThirdOnlineAmount());
        tvCollectionRealReceiveOrder.setText(workRecordData.getEatIncome());
        tvCollectionWaitReceiveOrder.setText(workRecordData.getEatWaitAmount());
        tvCollectionMemberConsumptionOrder.setText(workRecordData.getMemberAmount());
        tvMemberRechargeByCash.setText(workRecordData.getRechargeCashAmount());
        tvMemberRechargeByUnion.setText(workRecordData.getRechargeUnionAmount());
        tvMemberRechargeByWx.setText(workRecordData.getRechargeWxpayAmount());
        tvMemberRechargeByOther.setText(workRecordData.getRechargeOtherAmount());
        tvMemberRechargeTotal.setText(workRecordData.getRechargeIncome());
        tvHandUpByCash.setText(workRecordData.getCreditCashAmount());
        tvHandUpByUnion.setText(workRecordData.getCreditUnionAmount());
        tvHandUpByWx.setText(workRecordData.getCreditWxpayAmount());
        tvHandUpByOther.setText(workRecordData.getCreditOtherAmount());
        tvHandUpTotal.setText(workRecordData.getCreditBack());
        tvTotalBackAmount.setText(workRecordData.getBackupAmount());
        tvTotalCashAmount.setText(workRecordData.getTotalCashAmount());
        // Amount to take is backup plus checkout cash (getCashAmount) minus operating expenses,
        // for example 200.00 + 1500.50 - 100.00 = 1600.50, formatted by bigDecimal2String_2.
        tvTotalShouldTake.setText(FrameUtilBigDecimal.bigDecimal2String_2(
                FrameUtilBigDecimal.getBigDecimal(workRecordData.getBackupAmount())
                        .add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getCashAmount()))
                        .subtract(FrameUtilBigDecimal.getBigDecimal(workRecordData.getOperatingExpenses()))
        ));
        tvSubbranchName.setText(getMainApplication().getSubbranchData().getBusinessName());
        tvWxStartTime.setText(workDutyTimeData.getStartTime());
        tvWxEndTime.setText(workDutyTimeData.getEndTime());

        // When wxAccount is null the WeChat views and lists keep whatever they showed before. The
        // waiter refund list is built from the cancel map's values, so its order follows the map's
        // iteration order.
        if (wxAccount != null) {
            handOverWxTradeAdapter.setDataList(wxAccount.getOrderTradeDataArrayList());
            handOverWxRefundAdapter.setDataList(wxAccount.getOrderRefundDataArrayList());
            handOverRefundWaiterAdapter.setDataList(new ArrayList<>(
                    wxAccount.getWxTotalCancelDataHashMap().values()
            ));
            // Counts go through the format_blank_unit string resource; amounts are shown as the
            // strings WxAccount returns.
            tvWxOrderCount.setText(String.format(getString(R.string.format_blank_unit), wxAccount.getWxOrderCount()));
            tvWxCouponCount.setText(String.format(getString(R.string.format_blank_unit), wxAccount.getWxCouponCount()));
            tvWxCancelCount.setText(String.format(getString(R.string.format_blank_unit), wxAccount.getCancelCount()));
            tvWxEatCount.setText(String.format(getString(R.string.format_blank_unit), wxAccount.getEatInCount()));
            tvWxTakeoutCount.setText(String.format(getString(R.string.format_blank_unit), wxAccount.getTakeoutCount()));
            tvWxTakeSelfCount.setText(String.format(getString(R.string.format_blank_unit), wxAccount.getSelfPickUpCount()));
            tvWxOrderAmount.setText(wxAccount.getWxOrderAmount());
            tvWxCouponAmount.setText(wxAccount.getCouponAmount());
            tvWxCancelAmount.setText(wxAccount.getCancelAmount());
            tvWxPayableAmount.setText(wxAccount.getPayableAmount());
            tvWxReceiveAmount.setText(wxAccount.getReceiveAmount());
            tvWxIncomeAmount.setText(wxAccount.getIncomeAmount());
            tvWxChargeAmount.setText(wxAccount.getPoundage());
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
            case R.id.btn_hand_over_manybox_confirm_many_box:
                dialogHandover4All.show(workRecordData);
                break;
            case R.id.btn_hand_over_manybox_curr:
                initData();
                break;
            case R.id.btn_hand_over_manybox_last:
                WorkDutyTimeData workDutyTimeDataTemp = workDutyTimeData == null ? null
                        : getMainApplication().getWorkDutyTimeDAO().findDataById(workDutyTimeData.get_id() - 1);
                if (workDutyTimeDataTemp != null) {
                    workDutyTimeData = workDutyTimeDataTemp;
                    query();
                } else {
                    getMainActivity().getFrameToastData()
                            .reset()
                            .setTime(1)
                            .setMessage("已经没有上一条记录了");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_hand_over_manybox_next:
                WorkDutyTimeData workDutyTimeDataTemp2 = workDutyTimeData == null ? null
                        : getMainApplication().getWorkDutyTimeDAO().findDataById(workDutyTimeData.get_id() + 1);
                if (workDutyTimeDataTemp2 != null) {
                    // A handover user id of 0 marks a period not yet closed, so its end time
                    // becomes now in memory, matching initData; the previous branch does not do
                    // this.
                    if (workDutyTimeDataTemp2.getHandoverUserId() == 0) {//is unoffduty.
                        workDutyTimeDataTemp2.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    }
                    workDutyTimeData = workDutyTimeDataTemp2;
                    query();
                } else {
                    getMainActivity().getFrameToastData()
                            .reset()
                            .setTime(1)
                            .setMessage("已经没有下一条记录了");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_hand_over_manybox_show_waiter:
                // The staff dialog opens only when the last query found staff records; otherwise a
                // toast is shown.
                if (workRecordDatas != null && workRecordDatas.size() > 0) {
                    dialogHandover4Waiter.show(workRecordDatas);
                } else {
                    getMainActivity().getFrameToastData()
                            .reset()
                            .setTime(1)
                            .setMessage("当前没有员工交班记录");
                    getMainActivity().showToast();
                }
                break;
        }
    }

    // show or hide.
    private void showOrHideOffduty() {
        if (workDutyTimeData.getHandoverUserId() != 0) {
            btnOffDutyConfirm.setVisibility(View.GONE);
        } else {
            btnOffDutyConfirm.setVisibility(View.VISIBLE);
        }
    }

}
