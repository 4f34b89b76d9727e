/*
 * Shows one staff shift's handover statistics and, for a shift not yet handed over, lets the staff
 * close it. initData loads the current user's latest work record and stamps its end time with the
 * present moment. query then runs _query on a background thread and posts INIT_DATA_REPEAT, whose
 * handler case binds every figure onto the screen. The Last/Next buttons move to neighbouring
 * records by id and repeat the same query. goHandover finalizes the record, saves and prints it,
 * and logs the user out; it needs a work_settlement permission, which another staff member can
 * grant through a dialog.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.handover.ConsumptionDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HandOverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The record on screen, shared by every method here. initData and the Last/Next buttons
     * replace it, and goHandover edits and saves it. _query hands it to the restaurant worker on a
     * background thread, and initDataRepeat then reads every displayed figure back from it on the
     * UI thread.
     */
    private WorkRecordData workRecordData;


    /**
     * Shift header values; etRealHandIn holds the counted cash that goHandover stores as the
     * hand-in amount, and it is prefilled by initDataRepeat.
     */
    private TextView tvUsername;
    private TextView tvBackAmount;
    private TextView tvOnDutyTime;
    private TextView tvOffDutyTime;
    private TextView tvCashReceive;
    private TextView tvCashSpending;
    private TextView tvHandoverRecord;
    private EditText etRealHandIn;
    private Button btnOffDuty;
    private FrameKeyboardDecimal3 keyboardHandOver;

    /**
     * Navigation buttons: the current user's latest record, or the record whose id is one lower or
     * one higher than the shown one.
     */
    private Button btnGo2Curr;
    private Button btnGo2Last;
    private Button btnGo2Next;

    private RecyclerView rvOrderDetailList;
    /**
     * Shows OrderInfoData.getAllCount over the detail list, or "0" when _query produced no list.
     */
    private TextView tvOrderDetailAmount;
    private ConsumptionDetailAdapter consumptionDetailAdapter;
    /**
     * Replaced as a whole by each _query and may be null, which initDataRepeat treats as an empty
     * list.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;

    private TextView tvBusinessRealGetOrder;
    private TextView tvBusinessRealGetHandUp;
    private TextView tvBusinessRealGetTotal;
    private TextView tvBusinessRealGetRecharge;

    private TextView tvBusinessWaitGetOrder;
    private TextView tvBusinessWaitGetOther;
    private TextView tvBusinessWaitGetTotal;

    private TextView tvHandoverOtherAmount;

    private TextView tvBusinessMemberConsumption;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_hand_over, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Every view is looked up once here; initControls and initDataRepeat use these fields
        // without null checks, so this lookup must already have happened.
        tvUsername = (TextView) getViewById(R.id.tv_hand_over_name);
        tvBackAmount = (TextView) getViewById(R.id.tv_hand_over_back_amount);
        tvOnDutyTime = (TextView) getViewById(R.id.tv_hand_over_on_duty_time);
        tvOffDutyTime = (TextView) getViewById(R.id.tv_hand_over_off_duty_time);
        tvCashReceive = (TextView) getViewById(R.id.tv_hand_over_cash);
        tvCashSpending = (TextView) getViewById(R.id.tv_hand_over_spending);
        etRealHandIn = (EditText) getViewById(R.id.et_hand_over_real_hand_in);
        btnOffDuty = (Button) getViewById(R.id.btn_hand_over_off_duty);
        keyboardHandOver = (FrameKeyboardDecimal3) getViewById(R.id.keyboard_hand_over_off_duty);

        tvHandoverRecord = (TextView) getViewById(R.id.tv_handover_record);
        btnGo2Curr = (Button) getViewById(R.id.btn_hand_over_curr);
        btnGo2Last = (Button) getViewById(R.id.btn_hand_over_last);
        btnGo2Next = (Button) getViewById(R.id.btn_hand_over_next);

        rvOrderDetailList = (RecyclerView) getViewById(R.id.rv_hand_over_normal);
        tvOrderDetailAmount = (TextView) getViewById(R.id.tv_hand_over_normal_total_amount);

        tvBusinessRealGetTotal = (TextView) getViewById(R.id.tv_hand_over_normal_total_real_amount_input);
        tvBusinessRealGetOrder = (TextView) getViewById(R.id.tv_hand_over_normal_real_amount_input);
        tvBusinessRealGetRecharge = (TextView) getViewById(R.id.tv_hand_over_normal_recharge_input);
        tvBusinessRealGetHandUp = (TextView) getViewById(R.id.tv_hand_over_normal_buyer_input);

        tvBusinessWaitGetTotal = (TextView) getViewById(R.id.tv_hand_over_normal_wait_total_input);
        tvBusinessWaitGetOrder = (TextView) getViewById(R.id.tv_hand_over_normal_wait_input);
        tvBusinessWaitGetOther = (TextView) getViewById(R.id.tv_hand_over_normal_wait_other_input);

        tvHandoverOtherAmount = (TextView) getViewById(R.id.tv_hand_over_other_amount);

        tvBusinessMemberConsumption = (TextView) getViewById(R.id.tv_hand_over_normal_member_input);

        tvOrderShouldTotal = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_should_total_amount);
        tvOrderTotal = (TextView) getViewById(R.id.tv_hand_over_normal_order_total);
        tvOrderDiscountTotal = (TextView) getViewById(R.id.tv_hand_over_normal_total_privilege);
        tvOrderZeroTotal = (TextView) getViewById(R.id.tv_hand_over_normal_zero_total);
        tvOrderReturnTotal = (TextView) getViewById(R.id.tv_hand_over_normal_return_total);

        tvCollectionCheckoutCash = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_checkout_cash);
        tvCollectionCheckoutUnion = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_checkout_union);
        tvCollectionCheckoutWx = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_checkout_wx);
        tvCollectionConsumptionByWallet = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_checkout_wallet);
        tvCollectionConsumptionByPoint = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_checkout_point);

        tvCollectionWaitReceive = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_wait_receive);
        tvCollectionWaitEscape = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_wait_receive_flee);


        tvCollectionOtherCheckoutCash = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_other_checkout_cash);
        tvCollectionOtherCheckoutOnline = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_third_online_amount);
        tvCollectionRealReceiveOrder = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_real_receive_order);
        tvCollectionWaitReceiveOrder = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_wait_receive_order);
        tvCollectionMemberConsumptionOrder = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_member_consume);


        tvMemberRechargeByCash = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_recharge_pay_by_cash);
        tvMemberRechargeByUnion = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_recharge_pay_by_union);
        tvMemberRechargeByWx = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_recharge_pay_by_wx);
        tvMemberRechargeByOther = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_recharge_pay_by_other);
        tvMemberRechargeTotal = (TextView) getViewById(
                R.id.tv_hand_over_normal_record_recharge_real_get_total);
        tvHandUpByCash = (TextView) getViewById(R.id.tv_hand_up_normal_record_pay_by_cash);
        tvHandUpByUnion = (TextView) getViewById(R.id.tv_hand_up_normal_record_pay_by_union);
        tvHandUpByWx = (TextView) getViewById(R.id.tv_hand_up_normal_record_pay_by_wx);
        tvHandUpByOther = (TextView) getViewById(R.id.tv_hand_up_normal_record_pay_by_other);
        tvHandUpTotal = (TextView) getViewById(R.id.tv_hand_up_normal_real_get_total);
        // 初始化列表
        orderDetailDataArrayList = new ArrayList<>();
        // 创建Handler
        setHandler(new FrameHandler<FrameFragment>(this) {
            // Codes 0 and 1 both reload through reset, that is, the current user's latest record.
            // INIT_DATA_REPEAT is the code query passes to refresh once its background work ends,
            // so binding happens on the handler's thread and the progress dialog opened by query
            // is closed.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        HandOverFragment.this.reset();
                        break;
                    case 1:
                        HandOverFragment.this.reset();
                        break;
                    case INIT_DATA_REPEAT:
                        HandOverFragment.this.initDataRepeat();
                        // 关闭等待弹层
                        HandOverFragment.this.getMainActivity().closeDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        // 创建适配器
        consumptionDetailAdapter = new ConsumptionDetailAdapter(getMainActivity(),
                new ArrayList<OrderDetailData>());
        // 绑定适配器
        rvOrderDetailList.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        // The adapter starts with an empty list; initDataRepeat swaps in each query's result via
        // setDataList.
        rvOrderDetailList.setAdapter(consumptionDetailAdapter);

    }

    @Override
    protected void initControls() {
        etRealHandIn.setInputType(InputType.TYPE_NULL);     //屏蔽键盘软件
        // With the system keyboard blocked, this on-screen decimal keyboard is the only way to
        // edit the hand-in amount.
        keyboardHandOver.setTargetEditext(etRealHandIn);
        // 交班事件封装
        btnOffDuty.setOnClickListener(v -> {
            // A missing logged-in account only shows a toast; nothing is saved in that case.
            StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
            if (currentStaffAccount == null) {
                getFrameActivity().getFrameToastData().reset().setMessage("数据出错，建议关闭系统，重新进入！");
                getFrameActivity().showToast();
            } else if (currentStaffAccount.getPermissionList().contains("work_settlement")) {
                goHandover();
            } else {
                getMainActivity().getFrameToastData().setMessage(getResources().getString(R.string.tips_not_permission_hand_over));
                getMainActivity().showToast();
                // 展示登陆弹层
                DialogPermissionCheck dialogPermissionCheck
                        = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme,
                        "work_settlement", staffAccountData -> goHandover());
                // The dialog's callback ignores the verified account it receives, so goHandover
                // still records the logged-in staff as the handover person.
                dialogPermissionCheck.show();
            }
        });
        // Focus goes to the hand-in field so the on-screen keyboard types into it immediately.
        etRealHandIn.requestFocus();
        btnGo2Curr.setOnClickListener(this);
        btnGo2Last.setOnClickListener(this);
        btnGo2Next.setOnClickListener(this);
    }

    /**
     * Stamps the end time with now before calling _query, so the under-two-seconds test in _query
     * picks the full offDuty settlement rather than detail only. _query runs synchronously on the
     * click's thread here, so the figures and detail list are recomputed before the hand-in
     * amount, handover user and status are set. The record is then written through the DAO.
     */
    private void goHandover() {
        // 设置交班时间
        workRecordData.setEndTime(
                FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        // 按交班时间重新统计
        _query();
        // 设置实缴金额
        workRecordData.setHandInAmount(etRealHandIn.getText().toString().trim());
        // 设置交班人
        workRecordData.setHandoverUserId(getMainApplication().getCurrentStaffAccount().get_id());
        // A non-zero handover user id is what initDataRepeat later reads as "already handed over",
        // hiding the button and keyboard for this record.
        workRecordData.setHandoverUsername(
                getMainApplication().getCurrentStaffAccount().getRealName());
        // 设置交班状态
        workRecordData.setHandoverStatus(2);
        getMainApplication().getWorkRecordDAO().update(workRecordData);
        // Printing uses the detail list just rebuilt by the synchronous _query above, sorted by
        // count.
        getMainApplication().getPrintControl().printOffDuty(workRecordData, orderDetailDataArrayList);
        // Logout happens before switching to the login screen, so no session survives the
        // handover.
        getMainApplication().logout();
        getFrameActivity().changeFragment(LoginFragment.class);
    }

    /**
     * Looks up the newest record of the logged-in staff; reached at start-up, through reset and
     * through the Current button.
     */
    @Override
    protected void initData() {
        // 获取上一条交班记录
        workRecordData = getMainApplication().getWorkRecordDAO()
                .findLastDataByUserId(getMainApplication().getCurrentStaffAccount().get_id());
        // An end time of now makes the next _query run the full offDuty statistics up to this
        // moment.
        workRecordData.setEndTime(
                FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        // 查询
        query();
    }

    /**
     * Runs the statistics off the UI thread behind a progress dialog; the dialog is closed only by
     * the INIT_DATA_REPEAT handler case after binding.
     */
    private void query() {
        // 弹出等待弹层
        getMainActivity().getFrameProgressData().reset().setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        // 获取交班期间消费信息
        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // Runs on a cached pool thread, so it must not touch views; the results reach the
                // UI only through refresh.
                _query();
                // 数据加载完毕
                refresh(INIT_DATA_REPEAT);
            }
        });
    }

    /**
     * 在后台线程中执行，获取交班的数据
     * 结束时间在两秒钟之内的，执行交班统计；否则只获取消费明细
     */
    protected void _query() {
        // The end time is stored to whole seconds, so a record stamped "now" parses up to 999 ms
        // earlier than the real moment. For example, stamped at 12:00:00.700 and queried 300 ms
        // later, the difference is 1000 ms < 2000, giving full statistics. A past record's end
        // time is far older and takes the detail-only branch. An end time in the future gives a
        // negative difference and also counts as recent.
        if (System.currentTimeMillis()
                - FrameUtilDate.string2LongDate(workRecordData.getEndTime(),
                "yyyy-MM-dd HH:mm:ss") < 2000) {
            // Full settlement over the record's start-to-end span; the worker receives the record
            // itself together with both times.
            orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDuty(
                    workRecordData, workRecordData.getStartTime(), workRecordData.getEndTime());
        } else {
            // Detail-only variant for older records; the same record and time span are passed.
            orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDutyJustGetDetail(
                    workRecordData, workRecordData.getStartTime(), workRecordData.getEndTime());
        }

        if (orderDetailDataArrayList != null) {
            // Sorts descending by count: counts 2, 5, 3 become 5, 3, 2. Collections.sort is
            // stable, so equal counts keep the order the worker returned.
            Collections.sort(orderDetailDataArrayList, new Comparator<OrderDetailData>() {
                @Override
                public int compare(OrderDetailData lhs, OrderDetailData rhs) {
                    // The counts are compared directly rather than subtracted, so no difference
                    // can overflow.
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

    /**
     * Copies the record's values into the views and prefills the hand-in amount. It runs on the UI
     * thread after _query, reading whatever the worker left in workRecordData.
     */
    private void initDataRepeat() {
        tvUsername.setText(workRecordData.getUsername());
        tvBackAmount.setText(workRecordData.getBackupAmount());
        tvOnDutyTime.setText(workRecordData.getStartTime());
        //查询的时候让结束时间为系统时间
        if (workRecordData.getEndTime().equals("2010-01-01 08:00:00")) {
            // When the stored end time equals this fixed placeholder string, the label shows the
            // current time instead of the placeholder.
            tvOffDutyTime.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        } else {
            tvOffDutyTime.setText(workRecordData.getEndTime());
        }

        // The label shows the total cash amount, while the hand-in prefill below uses the plain
        // cash amount.
        tvCashReceive.setText(workRecordData.getTotalCashAmount());
        tvCashSpending.setText(workRecordData.getOperatingExpenses());
        // Prefill = backup + cash − operating expenses, e.g. 100 + 350.5 − 20 = 430.5, before
        // formatting by bigDecimal2String_2. Each string goes through getBigDecimal, so the
        // arithmetic is done in BigDecimal rather than floating point.
        etRealHandIn.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(
                workRecordData.getBackupAmount()).add(
                FrameUtilBigDecimal.getBigDecimal(workRecordData.getCashAmount())).subtract(
                FrameUtilBigDecimal.getBigDecimal(workRecordData.getOperatingExpenses()))));

        // 绑定数据
        if (orderDetailDataArrayList != null) {
            // The adapter gets the same list instance _query built, so the on-screen rows match
            // what goHandover would print.
            consumptionDetailAdapter.setDataList(orderDetailDataArrayList);
            tvOrderDetailAmount.setText(
                    String.valueOf(OrderInfoData.getAllCount(orderDetailDataArrayList)));
        } else {
            // A null result shows as an empty list with a total of "0" instead of leaving the
            // previous record's rows on screen.
            consumptionDetailAdapter.setDataList(new ArrayList<OrderDetailData>());
            tvOrderDetailAmount.setText("0");
        }


        // Several record values appear on two labels, e.g. eat income, eat wait amount, member
        // amount, third-party online amount, recharge income and credit back. A change to one
        // getter affects both places.
        tvBusinessRealGetOrder.setText(workRecordData.getEatIncome());
        tvBusinessRealGetRecharge.setText(workRecordData.getRechargeIncome());
        tvBusinessRealGetHandUp.setText(workRecordData.getCreditBack());
        tvBusinessRealGetTotal.setText(workRecordData.getRealGetTotal());

        tvBusinessWaitGetOrder.setText(workRecordData.getEatWaitAmount());
        tvBusinessWaitGetOther.setText(workRecordData.getOtherWaitAmount());
        tvBusinessWaitGetTotal.setText(workRecordData.getWaitGetTotal());


        tvHandoverOtherAmount.setText(workRecordData.getThirdOnlineAmount());

        tvBusinessMemberConsumption.setText(workRecordData.getMemberAmount());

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

        // A handover user id of 0 marks a shift not yet handed over: only then are the off-duty
        // button and keyboard shown. Handed-over records are read-only here.
        if (workRecordData.getHandoverUserId() == 0) {
            btnOffDuty.setVisibility(View.VISIBLE);
            keyboardHandOver.setVisibility(View.VISIBLE);
        } else {
            btnOffDuty.setVisibility(View.GONE);
            keyboardHandOver.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // Reloads the latest record of the logged-in staff, not the one currently browsed.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the state of the screen.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Current reloads from scratch; Last and Next step through records by adjacent ids, and a
        // missing id leaves the shown record unchanged with a one-unit toast.
        switch (v.getId()) {
            case R.id.btn_hand_over_curr:
                // 执行刷新
                initData();
                break;
            case R.id.btn_hand_over_last:
                // Neighbouring records are found purely by id − 1, so the record shown may belong
                // to another staff member.
                WorkRecordData workRecordDataTemp = getMainApplication()
                        .getWorkRecordDAO().findDataById(workRecordData.get_id() - 1);
                if (workRecordDataTemp != null) {
                    workRecordData = workRecordDataTemp;
                    query();
                } else {
                    getMainActivity().getFrameToastData().reset().setTime(1)
                            .setMessage("已经没有上一条记录了");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_hand_over_next:
                // Same lookup with id + 1.
                workRecordDataTemp = getMainApplication().getWorkRecordDAO().findDataById(
                        workRecordData.get_id() + 1);
                if (workRecordDataTemp != null) {
                    // A later record not yet handed over gets an end time of now, so _query
                    // computes its live full statistics. Handed-over records keep their stored end
                    // time and get detail only.
                    if (workRecordDataTemp.getHandoverUserId() == 0) {
                        workRecordDataTemp.setEndTime(FrameUtilDate.getCurrentDate(
                                "yyyy-MM-dd HH:mm:ss"));
                    }
                    workRecordData = workRecordDataTemp;
                    query();
                } else {
                    getMainActivity().getFrameToastData().reset().setTime(1)
                            .setMessage("已经没有下一条记录了");
                    getMainActivity().showToast();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler code for "background query finished"; at 0x100 (256) it cannot collide with the
     * reload codes 0 and 1.
     */
    public static final int INIT_DATA_REPEAT = 0x100;
}
