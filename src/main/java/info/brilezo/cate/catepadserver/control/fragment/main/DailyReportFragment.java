/*
 * Shows the shift report for the pad: it loads the latest work record, shows its totals, and lets
 * staff either start a new shift or close the open one. initData shows a progress dialog and reads
 * the record and its order details on a background thread, then posts INIT_DATA_REPEAT; the
 * handler set up in initControls answers that message on the UI thread by filling the views and
 * closing the dialog. initDataRepeat picks the confirm button's mode by setting isGoDuty, which
 * onClick reads to call either goDuty or goDailyReport. initControls uses views that initialize
 * looks up, so initialize must run first.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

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
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

public class DailyReportFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message code posted after the background load in initData; the handler set up in
     * initControls acts on no other code.
     */
    public static final int INIT_DATA_REPEAT = 0x100;

    // Control
    private TextView tvAccountName = null;
    private TextView tvPosition = null;
    private Button btnChangeAccount = null;

    private TextView tvInputTitle = null;
    private EditText etReserve = null;
    private FrameKeyboardDecimal3 keyboardDailyReport = null;
    private Button btnConfirmDuty = null;

    private TextView tvTitle = null;
    private TextView tvTitleDate = null;
    private TextView tvWorkMan;
    private TextView tvWorkTime;
    private TextView tvCheckoutMan;
    private TextView tvCheckoutTime;

    // 表格区域
    private TextView tvToday = null;
    private RecyclerView rvConsumptionDetail = null;

    private TextView tvCashAmount; //现金
    private TextView tvUnionAmount; //银联
    private TextView tvWxAmount; //微信
    private TextView tvPointConsume; //积分消费
    private TextView tvWalletConsume; //余额消费
    private TextView tvCreditAmount; //签单
    private TextView tvEscapeAmount; //逃单
    private TextView tvThirdCashAmount; //第三方（现金）
    private TextView tvThirdOnlineAmount; //第三方（线上）
    private TextView tvEatIncome_; //堂食收入
    private TextView tvEatWaitAmount_; //堂食未收
    private TextView tvMemberAmount_; //会员充值金额

    private TextView tvRechargeCashAmount; //会员充值现金
    private TextView tvRechargeUnionAmount; //会员充值银联
    private TextView tvRechargeWxAmount; //会员充值微信
    private TextView tvRechargeOtherAmount; //会员充值其他
    private TextView tvRechargeIncome_; //充值合计

    private TextView tvCreditCashAmount; //签单现金
    private TextView tvCreditUnionAmount; //签单银联
    private TextView tvCreditWxAmount; //签单微信
    private TextView tvCreditOtherAmount; //签单其他
    private TextView tvCreditBack_; //签单合计

    private TextView tvTotalRealAmount; //实收合计
    private TextView tvEatIncome; //堂食合计
    private TextView tvRechargeIncome; //充值合计
    private TextView tvCreditBack; //签单合计

    private TextView tvTotalWaitAmount; //未收合计
    private TextView tvEatWaitAmount; //堂食未收
    private TextView tvOtherWaitAmount; //其他未收

    private TextView tvMemberAmount; //会员充值金额
    private TextView tvOtherAmount; //第三方线上
    private TextView tvOrderAmount; //订单合计

    private TextView tvPrivilegeAmount; //优惠
    private TextView tvZeroAmount; //抹零
    private TextView tvCancelAmount; //退单
    private TextView tvTradeAmount; //交易次数
    private TextView tvProductCount; //产品总数
    private TextView tvBackupAmount; //备用金
    private TextView tvCashAmount_; //现金合计

    /**
     * Latest work record, written by the background thread in initData and read on the UI thread
     * after INIT_DATA_REPEAT arrives. Null means no record exists yet. goDailyReport changes and
     * saves this object, but goDuty builds its own local record and leaves this field alone.
     */
    private WorkRecordData workRecordData;
    private ConsumptionDetailAdapter consumptionDetailAdapter; //消费明细
    /**
     * Order lines for the shown shift. The background load replaces the whole list rather than
     * filling the existing one, so the adapter has to be given each new list.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList; //本班结营业数据

    /**
     * True when the confirm button should start a shift through goDuty, and false when it should
     * close the open shift through goDailyReport. Only initDataRepeat changes it.
     */
    private boolean isGoDuty = true; //是否上班

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_report, container, false);
    }

    @Override
    protected void initControls() {
        btnConfirmDuty.setOnClickListener(this);
        btnChangeAccount.setOnClickListener(this);
        // The keyboard listener is a no-op; the keyboard only writes into the field it is bound
        // to.
        keyboardDailyReport.setKeyboardListener(editText -> {});

        // Runs the view update after the background load and closes the progress dialog that
        // initData opened, so each initData call ends here.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == INIT_DATA_REPEAT) {
                    initDataRepeat();
                    getMainActivity().closeDialog();
                }
            }
        });
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        keyboardDailyReport = (FrameKeyboardDecimal3)getViewById(R.id.keyboard_daily_report);
        etReserve = (EditText)getViewById(R.id.et_reserve);
        btnChangeAccount = (Button)getViewById(R.id.btn_daily_report_change_account);
        btnConfirmDuty = (Button)getViewById(R.id.btn_daily_report_confirm_duty);

        tvTitle = (TextView)getViewById(R.id.tv_daily_report_title);
        tvTitleDate = (TextView)getViewById(R.id.tv_daily_report_date);
        tvAccountName = (TextView)getViewById(R.id.tv_daily_report_business_account_name);
        tvPosition = (TextView)getViewById(R.id.tv_daily_report_business_position);
        tvInputTitle = (TextView)getViewById(R.id.tv_input_title);
        tvWorkMan = (TextView)getViewById(R.id.tv_daily_report_work_man_daily);
        tvWorkTime = (TextView)getViewById(R.id.tv_daily_report_work_time_daily);
        tvCheckoutMan = (TextView)getViewById(R.id.tv_daily_report_checkout_man_daily);
        tvCheckoutTime = (TextView)getViewById(R.id.tv_daily_report_checkout_time_daily);

        tvToday = (TextView)getViewById(R.id.tv_today_date);
        rvConsumptionDetail = (RecyclerView)getViewById(R.id.rv_daily_report_consumption_detail);

        tvCashAmount = (TextView)getViewById(R.id.tv_daily_report_cash_amount);
        tvUnionAmount = (TextView)getViewById(R.id.tv_daily_report_union_amount);
        tvWxAmount = (TextView)getViewById(R.id.tv_daily_report_wx_amount);
        tvWalletConsume = (TextView)getViewById(R.id.tv_daily_report_wallet_amount);
        tvPointConsume = (TextView)getViewById(R.id.tv_daily_report_point_amount);
        tvCreditAmount = (TextView)getViewById(R.id.tv_daily_report_credit_amount);
        tvEscapeAmount = (TextView)getViewById(R.id.tv_daily_report_escape_amount);
        tvThirdCashAmount = (TextView)getViewById(R.id.tv_daily_report_third_cash_amount);
        tvThirdOnlineAmount = (TextView)getViewById(R.id.tv_daily_report_third_online_amount);
        tvEatIncome_ = (TextView)getViewById(R.id.tv_daily_report_eat_income_);
        tvEatWaitAmount_ = (TextView)getViewById(R.id.tv_daily_report_eat_wait_amount_);
        tvMemberAmount_ = (TextView)getViewById(R.id.tv_daily_report_member_amount_);

        tvRechargeCashAmount = (TextView)getViewById(R.id.tv_daily_report_recharge_cash_amount);
        tvRechargeUnionAmount = (TextView)getViewById(R.id.tv_daily_report_recharge_union_amount);
        tvRechargeWxAmount = (TextView)getViewById(R.id.tv_daily_report_recharge_wx_amount);
        tvRechargeOtherAmount = (TextView)getViewById(R.id.tv_daily_report_recharge_other_amount);
        tvRechargeIncome_ = (TextView)getViewById(R.id.tv_daily_report_recharge_income_);

        tvCreditCashAmount = (TextView)getViewById(R.id.tv_daily_report_credit_cash_amount);
        tvCreditUnionAmount = (TextView)getViewById(R.id.tv_daily_report_credit_union_amount);
        tvCreditWxAmount = (TextView)getViewById(R.id.tv_daily_report_credit_wx_amount);
        tvCreditOtherAmount = (TextView)getViewById(R.id.tv_daily_report_credit_other_amount);
        tvCreditBack_ = (TextView)getViewById(R.id.tv_daily_report_credit_credit_back_);

        tvTotalRealAmount = (TextView)getViewById(R.id.tv_daily_report_total_real_amount);
        tvEatIncome = (TextView)getViewById(R.id.tv_daily_report_eat_income);
        tvRechargeIncome = (TextView)getViewById(R.id.tv_daily_report_recharge_income);
        tvCreditBack = (TextView)getViewById(R.id.tv_daily_report_credit_back);

        tvTotalWaitAmount = (TextView)getViewById(R.id.tv_daily_report_total_wait_amount);
        tvEatWaitAmount = (TextView)getViewById(R.id.tv_daily_report_eat_wait_amount);
        tvOtherWaitAmount = (TextView)getViewById(R.id.tv_daily_report_other_wait_amount);

        tvMemberAmount = (TextView)getViewById(R.id.tv_daily_report_member_amount);
        tvOtherAmount = (TextView)getViewById(R.id.tv_daily_report_other_amount);
        tvOrderAmount = (TextView)getViewById(R.id.tv_daily_report_order_amount);

        tvPrivilegeAmount = (TextView)getViewById(R.id.tv_daily_report_privilege_amount);
        tvZeroAmount = (TextView)getViewById(R.id.tv_daily_report_zero_amount);
        tvCancelAmount = (TextView)getViewById(R.id.tv_daily_report_cancel_amount);
        tvTradeAmount = (TextView)getViewById(R.id.tv_daily_report_trade_amount);
        tvProductCount = (TextView)getViewById(R.id.tv_daily_report_product_count);
        tvBackupAmount = (TextView)getViewById(R.id.tv_daily_report_backup_amount);
        tvCashAmount_ = (TextView)getViewById(R.id.tv_daily_report_cash_amount_);

        // The field then takes input only from the custom decimal keyboard bound to it below.
        etReserve.setInputType(InputType.TYPE_NULL); //去除系统键盘
        // With the cash box setting on, the entry area is hidden and the field is preset to
        // "0.00", so the non-empty check in onClick still passes. The forced-close branch of
        // initDataRepeat can still overwrite this text with a computed amount.
        if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            tvInputTitle.setVisibility(View.GONE);
            etReserve.setVisibility(View.GONE);
            keyboardDailyReport.setVisibility(View.GONE);
            etReserve.setEnabled(false);

            etReserve.setText("0.00");
        } else {
            keyboardDailyReport.setTargetEditext(etReserve);
            etReserve.requestFocus();
        }

        // Starts empty until the background load in initData replaces it.
        orderDetailDataArrayList = new ArrayList<>();
    }

    /**
     * 载入本班结管理界面数据
     */
    private void initBusinessReportData() {
        // The adapter and layout manager are created on the first load only. Later reloads pass in
        // the freshly assigned list, because the old list object is no longer the one in the
        // field.
        if (consumptionDetailAdapter == null) {
            consumptionDetailAdapter = new ConsumptionDetailAdapter(getMainActivity(), orderDetailDataArrayList);
            rvConsumptionDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
            rvConsumptionDetail.setAdapter(consumptionDetailAdapter);
        } else {
            consumptionDetailAdapter.setDataList(orderDetailDataArrayList);
        }

        // Requires workRecordData to be non-null; initDataRepeat calls this method only in that
        // case.
        tvWorkMan.setText(workRecordData.getUsername());
        tvWorkTime.setText(workRecordData.getStartTime());
        // Status 1 means the shift is still open, so there is no checkout person or time yet.
        // goDailyReport later sets the status to 2 or 3.
        if (workRecordData.getHandoverStatus() == 1) { //未下班
            tvCheckoutMan.setText(getString(R.string.label_none));
            tvCheckoutTime.setText(getString(R.string.label_none));
        } else {
            tvCheckoutMan.setText(workRecordData.getHandoverUsername());
            tvCheckoutTime.setText(workRecordData.getEndTime());
        }

        tvCashAmount.setText(workRecordData.getCashAmount());
        tvUnionAmount.setText(workRecordData.getUnionAmount());
        tvWxAmount.setText(workRecordData.getWxpayAmount());
        tvPointConsume.setText(workRecordData.getMemberPointAmount());
        tvWalletConsume.setText(workRecordData.getMemberWalletAmount());
        tvCreditAmount.setText(workRecordData.getCreditAmount());
        tvEscapeAmount.setText(workRecordData.getEscapeAmount());
        tvThirdCashAmount.setText(workRecordData.getThirdCashAmount());
        tvThirdOnlineAmount.setText(workRecordData.getThirdOnlineAmount());
        tvEatIncome_.setText(workRecordData.getEatIncome());
        tvEatWaitAmount_.setText(workRecordData.getEatWaitAmount());
        tvMemberAmount_.setText(workRecordData.getMemberAmount());

        tvRechargeCashAmount.setText(workRecordData.getRechargeCashAmount());
        tvRechargeUnionAmount.setText(workRecordData.getRechargeUnionAmount());
        tvRechargeWxAmount.setText(workRecordData.getRechargeWxpayAmount());
        tvRechargeOtherAmount.setText(workRecordData.getRechargeOtherAmount());
        tvRechargeIncome_.setText(workRecordData.getRechargeIncome());

        tvCreditCashAmount.setText(workRecordData.getCreditCashAmount());
        tvCreditUnionAmount.setText(workRecordData.getCreditUnionAmount());
        tvCreditWxAmount.setText(workRecordData.getCreditWxpayAmount());
        tvCreditOtherAmount.setText(workRecordData.getCreditOtherAmount());
        tvCreditBack_.setText(workRecordData.getCreditBack());

        tvEatIncome.setText(workRecordData.getEatIncome());
        tvRechargeIncome.setText(workRecordData.getRechargeIncome());
        tvCreditBack.setText(workRecordData.getCreditBack());
        tvTotalRealAmount.setText(workRecordData.getRealGetTotal());

        tvEatWaitAmount.setText(workRecordData.getEatWaitAmount());
        tvOtherWaitAmount.setText(workRecordData.getOtherWaitAmount());
        tvTotalWaitAmount.setText(workRecordData.getWaitGetTotal());

        tvMemberAmount.setText(workRecordData.getMemberAmount());
        // This field shows the same third-party online amount as tvThirdOnlineAmount above.
        tvOtherAmount.setText(workRecordData.getThirdOnlineAmount());
        tvOrderAmount.setText(workRecordData.getOrderAmount());

        tvPrivilegeAmount.setText(workRecordData.getCouponAmount());
        tvZeroAmount.setText(workRecordData.getZeroAmount());
        tvCancelAmount.setText(workRecordData.getCancelAmount());
        tvTradeAmount.setText(workRecordData.getTradeAmount());
        // The product count is the only figure computed here, from the loaded order lines; every
        // other figure comes straight from the record's getters.
        tvProductCount.setText(String.valueOf(OrderInfoData.getAllCount(orderDetailDataArrayList)));
        tvBackupAmount.setText(workRecordData.getBackupAmount());
        tvCashAmount_.setText(workRecordData.getTotalCashAmount());

        // Today's date is shown from the device clock, whatever the record's own dates are.
        tvToday.setText(FrameUtilDate.getCurrentDate("yyyy年MM月dd日"));
        // The account labels are left unchanged when no staff account is signed in.
        if (getMainApplication().getCurrentStaffAccount() != null) {
            tvAccountName.setText(getMainApplication().getCurrentStaffAccount().getRealName());
            tvPosition.setText(getMainApplication().getCurrentStaffAccount().getPostName());
        }
    }

    /**
     * 载入第一次本班结界面数据
     * @param s 各数据项显示的占位文本
     */
    private void initFirstBusinessReportData(String s) {
        // Used when there is no work record at all: every report field gets the same placeholder
        // text, such as the dash label passed in by initDataRepeat.
        tvWorkMan.setText(s);
        tvWorkTime.setText(s);
        tvCheckoutMan.setText(s);
        tvCheckoutTime.setText(s);

        tvCashAmount.setText(s);
        tvUnionAmount.setText(s);
        tvWxAmount.setText(s);
        tvPointConsume.setText(s);
        tvWalletConsume.setText(s);
        tvCreditAmount.setText(s);
        tvEscapeAmount.setText(s);
        tvThirdCashAmount.setText(s);
        tvThirdOnlineAmount.setText(s);
        tvEatIncome_.setText(s);
        tvEatWaitAmount_.setText(s);
        tvMemberAmount_.setText(s);

        tvRechargeCashAmount.setText(s);
        tvRechargeUnionAmount.setText(s);
        tvRechargeWxAmount.setText(s);
        tvRechargeOtherAmount.setText(s);
        tvRechargeIncome_.setText(s);

        tvCreditCashAmount.setText(s);
        tvCreditUnionAmount.setText(s);
        tvCreditWxAmount.setText(s);
        tvCreditOtherAmount.setText(s);
        tvCreditBack_.setText(s);

        tvEatIncome.setText(s);
        tvRechargeIncome.setText(s);
        tvCreditBack.setText(s);
        tvTotalRealAmount.setText(s);

        tvEatWaitAmount.setText(s);
        tvOtherWaitAmount.setText(s);
        tvTotalWaitAmount.setText(s);

        tvMemberAmount.setText(s);
        tvOrderAmount.setText(s);
        tvPrivilegeAmount.setText(s);
        tvZeroAmount.setText(s);
        tvCancelAmount.setText(s);
        tvTradeAmount.setText(s);
        tvProductCount.setText(s);
        tvBackupAmount.setText(s);
        tvCashAmount_.setText(s);

        tvToday.setText(FrameUtilDate.getCurrentDate("yyyy年MM月dd日"));
        if (getMainApplication().getCurrentStaffAccount() != null) {
            tvAccountName.setText(getMainApplication().getCurrentStaffAccount().getRealName());
            tvPosition.setText(getMainApplication().getCurrentStaffAccount().getPostName());
        }
    }

    @Override
    public void reset() {
        // Resets any child fragment first, then reloads this report from storage.
        if (getSonFragment() != null) {
            getSonFragment().reset();
        }
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // This dialog stays open until the handler receives INIT_DATA_REPEAT.
        getMainActivity().getFrameProgressData().reset().setTitle(getString(R.string.prompt)).setMessage(getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        // Reading from the database and computing the details happen off the UI thread. The fields
        // written here are only read after the message is posted.
        new Thread() {
            @Override
            public void run() {
                // Null here leaves orderDetailDataArrayList unchanged and leads initDataRepeat
                // into its no-record branch.
                workRecordData = getMainApplication().getWorkRecordDAO().findServerPadLastData();
                if (workRecordData != null) {
                    // For an open shift, the end time is set to now on the loaded object, so the
                    // details cover the span from the start time to the current moment. This
                    // method itself saves nothing to the DAO.
                    if (workRecordData.getHandoverStatus() == 1) { //未下班
                        workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                        orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDuty(workRecordData, workRecordData.getStartTime(), workRecordData.getEndTime());
                    } else {
                        // For a closed shift, the details are rebuilt from its stored start and
                        // end times.
                        orderDetailDataArrayList = getMainApplication().getRestaurantWorker().offDutyJustGetDetail(workRecordData, workRecordData.getStartTime(), workRecordData.getEndTime());
                    }
                }
                // The message is posted in every case, including when no record exists, so the
                // progress dialog always closes and the views always update.
                refresh(INIT_DATA_REPEAT);
            }
        }.start();
    }

    private void initDataRepeat() {
        // No record yet: the screen shows placeholders, and the button starts the first shift.
        if (workRecordData == null) { //没有上班记录
            tvTitle.setText(getResources().getString(R.string.label_last_daily_report));
            tvTitleDate.setText(R.string.label_date_empty);
            isGoDuty = true;
            initFirstBusinessReportData(getString(R.string.label_line_line));
        }
        else {
            // The figures are filled in first; the branches below only adjust the title, the input
            // area and the button state.
            initBusinessReportData();
            if (workRecordData.getHandoverStatus() == 1) { //未下班
                tvInputTitle.setText(R.string.label_real_hand_in);
                // Only an account whose permission list contains "work_end_force" may close the
                // open shift; other accounts get a disabled button.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("work_end_force")) { //有强制下班权限
                    btnConfirmDuty.setClickable(true);
                    btnConfirmDuty.setBackgroundResource(R.drawable.selector_button_pink);
                    // Prefills the amount to hand in as backup amount plus cash amount minus
                    // operating expenses. For example, 200.00 + 1350.50 - 50.00 gives 1500.50,
                    // which is formatted with bigDecimal2String_2 and later saved as the hand-in
                    // amount.
                    etReserve.setText(FrameUtilBigDecimal.bigDecimal2String_2(
                            FrameUtilBigDecimal.getBigDecimal(workRecordData.getBackupAmount()).add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getCashAmount())).subtract(FrameUtilBigDecimal.getBigDecimal(workRecordData.getOperatingExpenses()))
                    ));
                } else {
                    // isGoDuty is still set to false below, but the button cannot be clicked, so
                    // neither action runs.
                    etReserve.setHint(R.string.label_turn_account);
                    btnConfirmDuty.setBackgroundResource(R.drawable.shape_button_unclick);
                    btnConfirmDuty.setClickable(false);
                }
                tvTitle.setText(getResources().getString(R.string.label_not_commit_daily_report));
                // substring(0, 10) takes the yyyy-MM-dd part of the stored "yyyy-MM-dd HH:mm:ss"
                // start time, so the stored string must have at least ten characters.
                tvTitleDate.setText(String.format(getResources().getString(R.string.format_work_blank_to_now), workRecordData.getStartTime().substring(0, 10)));
                isGoDuty = false;
            } else { //已下班
                // After a closed shift the field asks for the new float, and confirming creates a
                // new record.
                btnConfirmDuty.setClickable(true);
                btnConfirmDuty.setBackgroundResource(R.drawable.selector_button_pink);
                etReserve.setHint(R.string.label_input_petty_price);
                tvInputTitle.setText(R.string.label_petty_cash_);
                tvTitle.setText(getResources().getString(R.string.label_last_daily_report));
                // Both dates are cut to their first ten characters, so both stored times need at
                // least that length.
                tvTitleDate.setText(String.format(getString(R.string.format_work_blank_to_blank), workRecordData.getStartTime().substring(0, 10), workRecordData.getEndTime().substring(0, 10)));
                isGoDuty = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to the login screen; the method returns false to its caller.
        back2Login();
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_daily_report_change_account: //换班
                back2Login();
                break;
            case R.id.btn_daily_report_confirm_duty: //确认上班/下班
                // A blank or whitespace-only field blocks both actions. The toast asks for the
                // float or for the hand-in amount, depending on the current mode.
                if (!etReserve.getText().toString().trim().isEmpty()) {
                    if (isGoDuty) {
                        goDuty();
                    } else {
                        goDailyReport();
                    }
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(isGoDuty ? getResources().getString(R.string.label_input_petty_price) : getResources().getString(info.brilezo.cate.catepadserver.R.string.label_input_date_price));
                    getFrameActivity().showToast();
                }
                break;
        }
    }

    /**
     * 提交下班记录并打印交班单
     */
    private void goDailyReport() {
        // Closes the open shift: it stamps and saves the record, then prints the handover slip,
        // all on a pooled background thread.
        getMainActivity().getFrameProgressData().reset().setTitle(getString(R.string.prompt)).setMessage("正在处理下班事务");
        getMainActivity().showProgressDialog();

        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // A new end time is taken here, so the printed details cover the span up to the
                // moment of confirming, not the moment the report was loaded.
                workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                // The field text is saved as typed (trimmed), whether it was entered by hand or
                // prefilled by initDataRepeat.
                workRecordData.setHandInAmount(etReserve.getText().toString().trim());
                workRecordData.setHandoverUserId(getMainApplication().getCurrentStaffAccount().get_id());
                workRecordData.setHandoverUsername(getMainApplication().getCurrentStaffAccount().getRealName());

                // Status 2 marks a shift closed by the same account that started it. Status 3
                // marks one closed by a different account using the force permission.
                if (workRecordData.getUserId() == getMainApplication().getCurrentStaffAccount().get_id()) { //本人
                    workRecordData.setHandoverStatus(2);
                } else { //非本人移交
                    workRecordData.setHandoverStatus(3);
                }

                // The record is updated before printing, so the slip and the stored record carry
                // the same end time and status.
                getMainApplication().getWorkRecordDAO().update(workRecordData);
                // The details are recomputed with the final start and end times and passed
                // straight to the printer; the fragment's list is not updated here.
                getMainApplication().getPrintControl().printOffDuty(
                        workRecordData,
                        getMainApplication().getRestaurantWorker().offDutyJustGetDetail(
                                workRecordData,
                                workRecordData.getStartTime(),
                                workRecordData.getEndTime()
                        )
                );
                getMainActivity().closeDialog();

                // The reload runs on the UI thread because initData shows a dialog. Since the
                // status is now 2 or 3, the reload switches the screen to start-shift mode.
                // Clearing the field keeps the hand-in amount from being reused as the next float.
                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        etReserve.getText().clear();
                    }
                });
            }
        });
    }

    /**
     * 记录上班数据并进入主界面
     */
    private void goDuty() {
        // Starts a shift by storing a new record built from the entered float and the signed-in
        // account, then moves to the main screen.
        getMainActivity().getFrameProgressData().reset().setTitle(getString(R.string.prompt)).setMessage("正在记录上班数据");
        getMainActivity().showProgressDialog();

        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // This local record hides the field of the same name, so the shown report data
                // stays unchanged until the next load.
                WorkRecordData workRecordData = new WorkRecordData();
                // The entered float becomes the backup amount, which initDataRepeat later adds to
                // the cash amount when it prefills the hand-in amount.
                workRecordData.setBackupAmount(etReserve.getText().toString().trim());
                workRecordData.setStartTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                workRecordData.setSubbranchId(getMainApplication().getSubbranchData().get_id());
                workRecordData.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
                workRecordData.setUsername(getMainApplication().getCurrentStaffAccount().getRealName());
                // Marks the record with the "server_pad" source; findServerPadLastData is the DAO
                // query that initData uses to load the latest record.
                workRecordData.setOffDutyFrom("server_pad");
                getMainApplication().getWorkRecordDAO().addData(workRecordData);

                getMainActivity().closeDialog();
                // There is no reload here; the screen changes to the main fragment right after the
                // record is added.
                getFrameActivity().changeFragment(MainFragment.class);
            }
        });
    }

    /**
     * 返回登录界面
     */
    private void back2Login() {
        // Used both by the change-account button and by the back key.
        getFrameActivity().changeFragment(LoginFragment.class);
    }
}
