/*
 * Runs the shift hand-over screen for a server pad that tracks cash and income per work record, or
 * per duty period when the subbranch uses several cashboxes. initData picks the record to show and
 * whether the go-to-work or the hand-over table is visible. query then either recomputes live
 * statistics (handOverStatistics) or reloads stored detail rows (query_) on a pool thread, merges
 * product sales, and returns to the UI through the INIT_DATA_REPEAT handler case. Previous and
 * next buttons move the shared workRecordData and workDutyTimeData fields and query again. A
 * hand-over press runs checkHandOver's three warning steps before goHandover saves the record and
 * detail rows, closes the other cashboxes' records and prints.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionStatisticMember;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.PayTypeAmount;
import info.brilezo.cate.catepadserver.model.table.PrintCacheData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogConsumptionDetail;
import info.brilezo.cate.catepadserver.view.DialogNewHandOverSetting;
import info.brilezo.cate.catepadserver.view.DialogNewHandOverStaffInfo;
import info.brilezo.cate.catepadserver.view.DialogOrderComputeAlgorithm;
import info.brilezo.cate.catepadserver.view.DialogOtherPayDetail;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listener interfaces, but only the go-work, detail-statistics, re-print and
 * order-income-detail views end up dispatching to onClick; the other buttons registered there
 * later get lambdas, and a view keeps only its last click listener.
 */
public class NNDailyReportFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Handler code posted after query or statisticsDetail finishes; the handler redraws through
     * initDataRepeat and closes the progress dialog. It is kept apart from codes 0 and 1, which
     * the handler treats as a full reset.
     */
    public static final int INIT_DATA_REPEAT = 256;
    /**
     * Handler code whose message bundle carries, under the key "msg", a JSON ActionStatisticMember
     * holding the members' remaining balance total.
     */
    public static final int RESULT_OF_MEMBER_REMAIN = 257;

    /**
     * Duty period record, used only when the subbranch runs cashboxes; previous and next step
     * through these periods, and goHandover writes its handover user and end time.
     */
    private WorkDutyTimeData workDutyTimeData;
    /**
     * Set by wxOffDuty in query for cashbox mode and passed unchanged to printOffDuty4All when the
     * hand-over is saved.
     */
    private WxAccount wxAccount;

    private TextView tvSummary;
    /**
     * Exactly one of tlHandOver and tlGoWork is made visible at a time: hand-over while the shown
     * record is open, go-to-work when no record exists or the shown one is already handed over.
     */
    private TableLayout tlHandOver;
    private TableLayout tlGoWork;

    // Info of handover

    // Show info of current work record
    private TextView tvWorkRecordStatus;
    /**
     * Top summary cards; tvSubbranchIncome shows order income plus recharge income plus credit
     * repayment, while the other three show those parts alone.
     */
    private TextView tvSubbranchIncome;
    private TextView tvOrderIncome;
    private TextView tvMemberRechargeIncome;
    private TextView tvCreditBackIncome;
    private TextView tvMemberRemainAllAmount;
    private TextView tvWaitCreditBackAllAmount;

    // Info of order
    private TextView tvOrderIncome1;
    private TextView tvOrderReceive;
    private LinearLayout llOrder;
    private ImageButton ibOrderIncomeDetail;
    private LinearLayout llOrderTitle;
    private LinearLayout llOrderEatIn;
    private LinearLayout llOrderTakeOut;
    private LinearLayout llOrderSelfTake;
    private LinearLayout llOrderBook;
    private LinearLayout llOrderTotal;

    // Info of member
    private CheckBox btnOrderExpandOrClose;
    private LinearLayout llMember;
    private TextView tvMemberRechargeIncome1;
    private TextView tvMemberRechargeAllAmount;

    private CheckBox btnMemberExpandOrClose;
    private LinearLayout llMemberTitle;
    private LinearLayout llMemberDetail;

    // Info of credit
    private LinearLayout llCredit;
    private TextView tvCreditBackIncome1;
    private TextView tvCreditBackAllAmount;
    private CheckBox btnCreditExpandOrClose;
    private LinearLayout llCreditTitle;
    private LinearLayout llCreditDetail;

    // Info of should hand cash
    private TextView tvCurStaff;
    private TextView tvPetty;
    private TextView tvWorkTime;
    private Button btnPrevious;
    private Button btnNext;
    private Button btnRePrintWorkRecord;
    private TextView tvEatShouldHandCash;
    private TextView tvTakeOutShouldHandCash;
    private TextView tvTakeSelfShouldHandCash;
    private TextView tvBookingShouldHandCash;
    private TextView tvRechargeShouldHandCash;
    private TextView tvHandOnShouldHandCash;
    private TextView tvBackupShouldHandCash;
    private TextView tvAllShouldHandCash;
    /**
     * initBaseInfo prefills this with the computed should-hand cash; goHandover stores whatever
     * text it holds, rounded to two places, as the hand-in amount.
     */
    private EditText etRealHandCash;
    private FrameKeyboardDecimal3 keyboardHandOver;
    private Button btnHandOver;

    // Info of go work
    private TextView tvWorkOnStaff;
    private Button btnChangeStaff;
    private TextView tvWorkRecordPetty;
    private TextView tvCashIncome;
    private TextView tvExpenditure;
    /**
     * Petty cash for the next shift; goDuty refuses to start while this is blank.
     */
    private EditText etCurPetty;
    private FrameKeyboardDecimal3 keyboardPetty;
    private Button btnGoWork;

    private LinearLayout llInfoOfMemberAndCredit;//Hide member info and credit info init first

    private Button btnPrintSetting;
    private Button btnDetailStatistics;
    private Button btnOrderStatistics;

    /**
     * Staff account read from the application on every initData; when it is null, initData stops
     * early and showError logs out to the login screen.
     */
    private StaffAccountData staffAccountData;
    /**
     * Record currently on screen. In cashbox mode, an open period gets an unsaved record built
     * from workDutyTimeData. Previous, next and goHandover replace or modify it, and query,
     * initBaseInfo and combineOrderDetail all read it.
     */
    private WorkRecordData workRecordData;
    /**
     * Outstanding credit total; it is only recomputed when an open record (status 1) is queried,
     * and is shown only in the open-shift summary.
     */
    private BigDecimal waitCreditBackAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * Id of the latest work record, or of the latest duty period in cashbox mode, taken in
     * initData. It is passed to newOffDuty and to the unfinished-order checks, and previous and
     * next never change it.
     */
    private long curWorkRecordId = 0;

    /**
     * One detail record per module key: "%" for the whole subbranch, then eatIn, takeOut, selfTake
     * and appoint, which is displayed in the book row.
     */
    private WorkRecordDetailData subbranchWorkRecordDetailData;
    private WorkRecordDetailData eatInWorkRecordDetailData;
    private WorkRecordDetailData takeOutWorkRecordDetailData;
    private WorkRecordDetailData selfTakeWorkRecordDetailData;
    private WorkRecordDetailData bookWorkRecordDetailData;

    /**
     * Pay-type breakdowns that pair with the detail records above. handOverStatistics fills them
     * from the hash maps; query_ fills them by parsing the stored otherAmount JSON.
     */
    private List<PayTypeAmount> subbranchPayTypeAmounts;
    private List<PayTypeAmount> eatInPayTypeAmounts;
    private List<PayTypeAmount> takeOutPayTypeAmounts;
    private List<PayTypeAmount> selfTakePayTypeAmounts;
    private List<PayTypeAmount> bookPayTypeAmounts;

    private List<PayTypeAmount> curPayTypeAmounts;

    /**
     * Other cashbox records that fall inside the open period's time window, found by
     * handOverStatistics in cashbox mode; goHandover closes those that have no handover user yet.
     */
    private ArrayList<WorkRecordData> needOffDutyDatas;
    private WorkRecordDetailData curWorkRecordDetailData;

    /**
     * String-keyed maps that are recreated empty on each handOverStatistics before being handed to
     * newOffDuty, then flattened into the pay-type lists.
     */
    private HashMap<String, PayTypeAmount> subbranchHashMap;
    private HashMap<String, PayTypeAmount> eatInHashMap;
    private HashMap<String, PayTypeAmount> takeOutHashMap;
    private HashMap<String, PayTypeAmount> selfTakeHashMap;
    private HashMap<String, PayTypeAmount> bookHashMap;

    private FrameUtilSharePreferences frameUtilSharePreferences;
    /**
     * Module filter read from preferences under new_hand_over_default_module, falling back to "%".
     * It is passed to newOffDuty and used by statisticsDetail to filter the product list.
     */
    private String moduleKey;

    /**
     * Product sales merged by product name and sorted by count. combineOrderDetail replaces this
     * list; the consumption detail dialog shows it, and goHandover prints it.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;

    /**
     * Dialogs here are created on first use and then reused on later clicks.
     */
    private DialogConsumptionDetail dialogConsumptionDetail;
    private DialogOtherPayDetail dialogOtherPayDetail;
    private DialogOrderComputeAlgorithm dialogOrderComputeAlgorithm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nn_hand_over, container, false);
    }

    /**
     * Looks up every view, reads the default module key and installs the message handler.
     * initControls and initData use the fields set here, so they must run after it.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        tvSummary = getViewById(R.id.tv_fragment_summary);
        btnPrintSetting = getViewById(R.id.btn_print_setting);
        btnDetailStatistics = getViewById(R.id.btn_detail_statistics);
        btnOrderStatistics = getViewById(R.id.btn_order_statistics);

        tlHandOver = getViewById(R.id.layout_hand_over);
        tlGoWork = getViewById(R.id.layout_go_work);

        tvWorkRecordStatus = getViewById(R.id.tv_work_record_status);
        tvSubbranchIncome = getViewById(R.id.tv_subbranch_income);
        tvOrderIncome = getViewById(R.id.tv_order_income);
        tvMemberRechargeIncome = getViewById(R.id.tv_member_recharge_income);
        tvCreditBackIncome = getViewById(R.id.tv_credit_back_income);
        tvMemberRemainAllAmount = getViewById(R.id.tv_member_remain_all_amount);
        tvWaitCreditBackAllAmount = getViewById(R.id.tv_wait_credit_back_all_amount);

        tvOrderIncome1 = getViewById(R.id.tv_order_income_1);
        llOrder = getViewById(R.id.ll_order);
        ibOrderIncomeDetail = getViewById(R.id.ib_order_income_detail);
        tvOrderReceive = getViewById(R.id.tv_order_receive);
        btnOrderExpandOrClose = getViewById(R.id.btn_order_expand_or_close);
        llOrderTitle = getViewById(R.id.ll_order_title);
        llOrderEatIn = getViewById(R.id.ll_order_eat_in);
        llOrderTakeOut = getViewById(R.id.ll_order_take_out);
        llOrderSelfTake = getViewById(R.id.ll_order_self_take);
        llOrderBook = getViewById(R.id.ll_order_book);
        llOrderTotal = getViewById(R.id.ll_order_total);

        llMember = getViewById(R.id.ll_member);
        tvMemberRechargeIncome1 = getViewById(R.id.tv_member_recharge_income_1);
        tvMemberRechargeAllAmount = getViewById(R.id.tv_member_recharge_all_amount);
        btnMemberExpandOrClose = getViewById(R.id.btn_member_expand_or_close);
        llMemberTitle = getViewById(R.id.ll_member_title);
        llMemberDetail = getViewById(R.id.ll_member_detail);

        llCredit = getViewById(R.id.ll_credit);
        tvCreditBackIncome1 = getViewById(R.id.tv_credit_back_income_1);
        tvCreditBackAllAmount = getViewById(R.id.tv_credit_back_all_amount);
        btnCreditExpandOrClose = getViewById(R.id.btn_credit_expand_or_close);
        llCreditTitle = getViewById(R.id.ll_credit_title);
        llCreditDetail = getViewById(R.id.ll_credit_detail);

        tvCurStaff = getViewById(R.id.tv_cur_staff);
        tvPetty = getViewById(R.id.tv_petty_amount);
        tvWorkTime = getViewById(R.id.tv_work_time);
        btnPrevious = getViewById(R.id.btn_new_hand_over_previous);
        btnNext = getViewById(R.id.btn_new_hand_over_next);
        btnRePrintWorkRecord = getViewById(R.id.btn_new_hand_over_re_print);
        tvEatShouldHandCash = getViewById(R.id.tv_eat_should_hand_cash);
        tvTakeOutShouldHandCash = getViewById(R.id.tv_take_out_hand_cash);
        tvTakeSelfShouldHandCash = getViewById(R.id.tv_take_self_hand_cash);
        tvBookingShouldHandCash = getViewById(R.id.tv_booking_hand_cash);
        tvRechargeShouldHandCash = getViewById(R.id.tv_recharge_hand_cash);
        tvHandOnShouldHandCash = getViewById(R.id.tv_hand_on_hand_cash);
        tvBackupShouldHandCash = getViewById(R.id.tv_backup_hand_cash);
        tvAllShouldHandCash = getViewById(R.id.tv_all_should_hand_cash);
        etRealHandCash = getViewById(R.id.et_real_hand_cash);
        keyboardHandOver = getViewById(R.id.new_hand_over_keyboard);
        btnHandOver = getViewById(R.id.btn_confirm_hand_over);

        tvWorkOnStaff = getViewById(R.id.tv_work_on_staff);
        btnChangeStaff = getViewById(R.id.btn_change_staff);
        tvWorkRecordPetty = getViewById(R.id.tv_work_record_petty);
        tvCashIncome = getViewById(R.id.tv_work_record_cash_income);
        tvExpenditure = getViewById(R.id.tv_work_record_expenditure);
        etCurPetty = getViewById(R.id.et_pretty_amount);
        keyboardPetty = getViewById(R.id.keyboard_petty);
        btnGoWork = getViewById(R.id.btn_confirm_go_work);

        llInfoOfMemberAndCredit = getViewById(R.id.ll_info_of_member_and_credit);

        // Starts empty so the consumption detail dialog has a list to show even before
        // combineOrderDetail has run.
        orderDetailDataArrayList = new ArrayList<>();

        frameUtilSharePreferences = getMainApplication().getFrameUtilSharePreferences();
        moduleKey = frameUtilSharePreferences.getDataString("new_hand_over_default_module", "%");
        // The handler runs on the UI side and takes the results of background work: reset codes,
        // the finished statistics, and the member balance reply.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Codes 0 and 1 both rebuild the whole screen from the database through reset
                    // and initData.
                    case 0:
                    case 1:
                        reset();
                        break;
                    case INIT_DATA_REPEAT:
                        initDataRepeat();
                        getMainActivity().closeDialog();
                        break;
                    case RESULT_OF_MEMBER_REMAIN:
                        String data = msg.getData().getString("msg");
                        ActionStatisticMember actionStatisticMember = JSON.parseObject(data, ActionStatisticMember.class);
                        // Success means a non-null, empty errCode. A reply that fails to parse, or
                        // one with any error code, shows the server-error text instead of a total.
                        String errCode = actionStatisticMember != null ? actionStatisticMember.getErrCode() : null;
                        if (errCode != null && errCode.isEmpty()) {
                            String remainAmountTotal = actionStatisticMember.getRemainAmountTotal();
                            tvMemberRemainAllAmount.setText(String.format("会员余额合计\n￥%s", remainAmountTotal));
                        } else {
                            tvMemberRemainAllAmount.setText(String.format("会员余额合计\n%s", "服务器异常"));
                        }

                        break;
                }
            }
        });
    }

    /**
     * Switches to the login fragment without logging out, so staff can be changed while the record
     * stays open.
     */
    private void back2Login() {
        getFrameActivity().changeFragment(LoginFragment.class);
    }

    @Override
    protected void initControls() {
        // Each decimal keypad writes into its own edit text: one for the real hand-in cash, the
        // other for petty cash.
        keyboardHandOver.setTargetEditext(etRealHandCash);
        keyboardPetty.setTargetEditext(etCurPetty);

        // Registers this fragment as listener first; btnChangeStaff, btnHandOver, btnPrintSetting
        // and btnOrderStatistics get lambdas further down that replace it.
        btnPrintSetting.setOnClickListener(this);
        btnDetailStatistics.setOnClickListener(this);
        btnOrderStatistics.setOnClickListener(this);
        btnRePrintWorkRecord.setOnClickListener(this);
        btnHandOver.setOnClickListener(this);
        btnChangeStaff.setOnClickListener(this);
        btnGoWork.setOnClickListener(this);
        ibOrderIncomeDetail.setOnClickListener(this);

        btnChangeStaff.setOnClickListener((v) -> {
            back2Login();
        });
        // Checked shows the title and all five order rows with a close icon and label. Unchecked
        // hides them as GONE so the panel collapses without leaving space.
        btnOrderExpandOrClose.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This method will trigger when manually set check false by CheckBox.setCheck
            if (isChecked) {
                btnOrderExpandOrClose.setCompoundDrawablesRelativeWithIntrinsicBounds(getMainActivity().getResources().getDrawable(R.mipmap.close_tip_icon), null, null, null);
                btnOrderExpandOrClose.setText(getMainActivity().getResources().getString(R.string.label_detail_close));
                llOrderTitle.setVisibility(View.VISIBLE);
                llOrderEatIn.setVisibility(View.VISIBLE);
                llOrderTakeOut.setVisibility(View.VISIBLE);
                llOrderSelfTake.setVisibility(View.VISIBLE);
                llOrderBook.setVisibility(View.VISIBLE);
                llOrderTotal.setVisibility(View.VISIBLE);
            } else {
                btnOrderExpandOrClose.setCompoundDrawablesRelativeWithIntrinsicBounds(getMainActivity().getResources().getDrawable(R.mipmap.open_tip_icon), null, null, null);
                btnOrderExpandOrClose.setText(getMainActivity().getResources().getString(R.string.label_detail_expand));
                llOrderTitle.setVisibility(View.GONE);
                llOrderEatIn.setVisibility(View.GONE);
                llOrderTakeOut.setVisibility(View.GONE);
                llOrderSelfTake.setVisibility(View.GONE);
                llOrderBook.setVisibility(View.GONE);
                llOrderTotal.setVisibility(View.GONE);
            }
        });

        // Same expand and collapse behaviour as the order panel, applied to the member recharge
        // title and detail row.
        btnMemberExpandOrClose.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This method will trigger when manually set check false by CheckBox.setCheck
            if (isChecked) {
                btnMemberExpandOrClose.setCompoundDrawablesRelativeWithIntrinsicBounds(getMainActivity().getResources().getDrawable(R.mipmap.close_tip_icon), null, null, null);
                btnMemberExpandOrClose.setText(getMainActivity().getResources().getString(R.string.label_detail_close));
                llMemberTitle.setVisibility(View.VISIBLE);
                llMemberDetail.setVisibility(View.VISIBLE);
            } else {
                btnMemberExpandOrClose.setCompoundDrawablesRelativeWithIntrinsicBounds(getMainActivity().getResources().getDrawable(R.mipmap.open_tip_icon), null, null, null);
                btnMemberExpandOrClose.setText(getMainActivity().getResources().getString(R.string.label_detail_expand));
                llMemberTitle.setVisibility(View.GONE);
                llMemberDetail.setVisibility(View.GONE);
            }
        });
        // Same expand and collapse behaviour, applied to the credit repayment title and detail
        // row.
        btnCreditExpandOrClose.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This method will trigger when manually set check false by CheckBox.setCheck
            if (isChecked) {
                btnCreditExpandOrClose.setCompoundDrawablesRelativeWithIntrinsicBounds(getMainActivity().getResources().getDrawable(R.mipmap.close_tip_icon), null, null, null);
                btnCreditExpandOrClose.setText(getMainActivity().getResources().getString(R.string.label_detail_close));
                llCreditTitle.setVisibility(View.VISIBLE);
                llCreditDetail.setVisibility(View.VISIBLE);
            } else {
                btnCreditExpandOrClose.setCompoundDrawablesRelativeWithIntrinsicBounds(getMainActivity().getResources().getDrawable(R.mipmap.open_tip_icon), null, null, null);
                btnCreditExpandOrClose.setText(getMainActivity().getResources().getString(R.string.label_detail_expand));
                llCreditTitle.setVisibility(View.GONE);
                llCreditDetail.setVisibility(View.GONE);
            }
        });

        // In cashbox mode it finds the duty period before the current one and that period's pad
        // record by time range; otherwise it takes the record whose id is one less. Example:
        // showing id 8 loads id 7. Both fields move and query runs only when the candidate has
        // stored detail rows; if not, a toast says there is no earlier record and the screen stays
        // put.
        btnPrevious.setOnClickListener((View v) -> {
            // Instead of using query when click view, need to read from database
            WorkRecordData workRecord = null;
            // Held in a local so workDutyTimeData only changes once a candidate record is accepted
            // below.
            WorkDutyTimeData workDutyTime = workDutyTimeData;
            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                WorkDutyTimeData previousData = getMainApplication().getWorkDutyTimeDAO().getPreviousData(String.valueOf(workDutyTimeData.get_id()));
                if (previousData != null) {
                    WorkRecordData padDataByTime = getMainApplication().getWorkRecordDAO().findPadDataByTime(previousData.getStartTime(), previousData.getEndTime());
                    if (padDataByTime != null) {
                        workRecord = padDataByTime;
                        workDutyTime = previousData;
                    }
                }
            } else {
                workRecord = getMainApplication().getWorkRecordDAO().findDataById(workRecordData.get_id() - 1);
            }
            // exclude start record
            if (workRecord != null) {
                ArrayList<WorkRecordDetailData> datasByWorkRecordId = getMainApplication().getWorkRecordDetailDAO().findDatasByWorkRecordId(workRecord.get_id());
                if (datasByWorkRecordId.size() > 0) {
                    workRecordData = workRecord;
                    workDutyTimeData = workDutyTime;
                    query();
                } else {
                    getMainActivity().getFrameToastData().reset().setTime(1).setMessage("已经没有上一条记录了");
                    getMainActivity().showToast();
                }
            } else {
                getMainActivity().getFrameToastData().reset().setTime(1).setMessage("已经没有上一条记录了");
                getMainActivity().showToast();
            }
        });

        // Outside cashbox mode it loads the record with id plus one. In cashbox mode, an unsaved
        // open record (id 0) has no successor. A next period that is missing, or has no handover
        // user, is the live shift, so reset rebuilds it with fresh totals rather than opening it
        // here.
        btnNext.setOnClickListener((View v) -> {
            // Instead of using query when click view, need to read from database
            WorkRecordData workRecord = null;
            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                if (workRecordData.get_id() == 0) {
                    workRecord = null;
                } else {
                    WorkDutyTimeData nextData = getMainApplication().getWorkDutyTimeDAO().getNextData(String.valueOf(workDutyTimeData.get_id()));
                    if (nextData == null) {
                        reset();
                        return;
                    } else {
                        if (nextData.getHandoverUserId() == 0) {
                            reset();
                            return;
                        }
                        WorkRecordData padDataByTime = getMainApplication().getWorkRecordDAO().findPadDataByTime(nextData.getStartTime(), nextData.getEndTime());
                        if (padDataByTime != null) {
                            workRecord = padDataByTime;
                            workDutyTimeData = nextData;
                        }
                    }
                }
            } else {
                workRecord = getMainApplication().getWorkRecordDAO().findDataById(workRecordData.get_id() + 1);
            }
            if (workRecord != null) {
                // A record not yet handed over gets the current time as its end, so its statistics
                // window runs up to now.
                if (workRecord.getHandoverUserId() == 0) {
                    workRecord.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                }
                workRecordData = workRecord;
                query();
            } else {
                getMainActivity().getFrameToastData().reset().setTime(1).setMessage("已经没有下一条记录了");
                getMainActivity().showToast();
            }
        });

        // The logged-in staff needs the work_settlement permission. Without it,
        // DialogPermissionCheck lets someone authorise, and its callback starts the same
        // checkHandOver chain. The callback's account argument is not used; goHandover records the
        // staffAccountData field as the handover user.
        btnHandOver.setOnClickListener((View v) -> {
            // A null staff account only shows a toast here, so no hand-over starts without an
            // account.
            if (staffAccountData == null) {
                getFrameActivity().getFrameToastData().reset().setMessage("数据出错，建议关闭系统，重新进入！");
                getFrameActivity().showToast();
            } else {

                if (staffAccountData.getPermissionList().contains("work_settlement")) {
                    checkHandOver();
                } else {
                    // 引导验证
                    getMainActivity().getFrameToastData()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_hand_over));

                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "work_settlement", (staffAccountData) -> {
                        checkHandOver();
                    });
                    dialogPermissionCheck.show();
                }
            }
        });

        // Opens the hand-over print settings dialog each time, as a new instance.
        btnPrintSetting.setOnClickListener((v) -> {
            DialogNewHandOverSetting dialogNewHandOverSetting = new DialogNewHandOverSetting(getMainActivity(), R.style.DialogTheme);
            dialogNewHandOverSetting.show();
        });
        btnOrderStatistics.setOnClickListener(v -> {
            // Passes this fragment and the record currently on screen, so the staff statistics
            // follow whatever previous or next selected.
            DialogNewHandOverStaffInfo dialogNewHandOverStaffInfo = new DialogNewHandOverStaffInfo(this, R.style.DialogTheme, workRecordData);
            dialogNewHandOverStaffInfo.show();
        });

    }

    /**
     * Picks the record and layout. Cashbox mode takes the last duty period and, if it has no
     * handover user, builds an unsaved record with its user and start time. Other modes take the
     * last server-pad record. With no record it shows the first-shift go-to-work form without
     * querying; otherwise it sets up the layout and calls query.
     */
    @Override
    protected void initData() {
        // Rewinds the check step so the next hand-over press starts checkHandOver at step 1.
        type = 0;
        staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData == null) {
            showError();
            return;
        }
        if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();
            if (workDutyTimeData != null) {
                // In cashbox mode the duty period's id, not a work record's id, becomes
                // curWorkRecordId.
                curWorkRecordId = workDutyTimeData.get_id();
                if (workDutyTimeData.getHandoverUserId() == 0) {
                    workRecordData = new WorkRecordData();
                    workRecordData.setUserId(workDutyTimeData.getUserId());
                    workRecordData.setUsername(workDutyTimeData.getUsername());
                    workRecordData.setOffDutyFrom("server_pad");
                    workRecordData.setStartTime(workDutyTimeData.getStartTime());
                    // The period gets the current time as its end, so the open window covers the
                    // shift so far.
                    workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                }
            }
            // Cashbox mode starts on the hand-over table; the record branch below may switch it
            // back.
            tlGoWork.setVisibility(View.GONE);
            tlHandOver.setVisibility(View.VISIBLE);
        } else {
            workRecordData = getMainApplication().getWorkRecordDAO().findServerPadLastData();
            if (workRecordData != null) {
                curWorkRecordId = workRecordData.get_id();
            }
        }

        // No record exists, so there is nothing to hand over: the member and credit panel and both
        // navigation buttons are hidden.
        if (workRecordData == null) {
            llInfoOfMemberAndCredit.setVisibility(View.GONE);
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);


            tlGoWork.setVisibility(View.VISIBLE);
            tlHandOver.setVisibility(View.GONE);
            // First time check on duty, not need to get data from [query]
            workRecordData = new WorkRecordData();


            // An empty subbranch detail lets initBaseInfo and initDataRepeat's null check proceed
            // with blank amounts.
            subbranchWorkRecordDetailData = new WorkRecordDetailData();


            tvSummary.setText("第一次上班");
            String curUsername = getMainApplication().getCurrentStaffAccount().getRealName();
            tvWorkOnStaff.setText(curUsername);
            tvWorkRecordPetty.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getBackupAmount()));
            tvCashIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getShouldHandCashAmountButBackup()));
            tvExpenditure.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
            etCurPetty.setText("");

            // initBaseInfo fills the amount fields; the three header lines it writes are then
            // replaced with placeholders because no shift exists yet.
            initBaseInfo();
            tvCurStaff.setText(String.format("当班人:%s", ""));
            tvPetty.setText(String.format("备用金:￥%s", "0.00"));
            tvWorkTime.setText("当班时间:" + "无");
        } else {
            // An open record gets now as its end time and the hand-over table. A handed-over
            // record shows the go-to-work form, and its figures appear as last shift's summary.
            if (workRecordData.getHandoverUserId() == 0) {
                workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                tlGoWork.setVisibility(View.GONE);
                tlHandOver.setVisibility(View.VISIBLE);
                llInfoOfMemberAndCredit.setVisibility(View.VISIBLE);
                // The balance starts at zero; the RESULT_OF_MEMBER_REMAIN handler case later
                // replaces it with the socket reply.
                tvMemberRemainAllAmount.setText(String.format("会员余额合计\n￥%s", FrameUtilBigDecimal.BIG_DECIMAL_ZERO));
            } else {
                tlGoWork.setVisibility(View.VISIBLE);
                tlHandOver.setVisibility(View.GONE);
                llInfoOfMemberAndCredit.setVisibility(View.GONE);
            }
            query();
        }
    }

    /**
     * Shows a progress dialog, then works on a cached pool thread so database and socket calls
     * stay off the UI thread. The dialog is closed by the INIT_DATA_REPEAT handler case that
     * refresh posts at the end.
     */
    private void query() {
        getMainActivity().getFrameProgressData().reset().setTitle(getMainActivity().getString(R.string.prompt))
                .setMessage(getMainActivity().getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // Status 1 recomputes from orders, member balance and credit. goHandover writes
                // only status 2 or 3, so records it has closed take the query_ path and are read
                // back from their stored detail rows.
                if (workRecordData.getHandoverStatus() == 1) {
                    handOverStatistics();

                    if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                        // Get wx off duty
                        wxAccount = getMainApplication().getRestaurantWorker().wxOffDuty(workDutyTimeData);
                    }
                    getMemberRemainAmount();

                    waitCreditBackAmount = getMainApplication().getCreditUserDAO().statisticsWaitCreditBackAmount();
                } else {
                    query_();
                }
                // Uses "%" so the product list covers all modules; statisticsDetail is the path
                // that filters by moduleKey.
                combineOrderDetail("%");

                refresh(INIT_DATA_REPEAT);
            }
        });
    }

    /**
     * Sends an ActionStatisticMember for the record's start and end time as socket action 6015
     * through the client worker. If there is no running worker, it only shows a network toast, and
     * the balance keeps the value set in initData.
     */
    public void getMemberRemainAmount() {
        BrilezoClientWorker brilezoClientWorker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
        if (brilezoClientWorker != null && brilezoClientWorker.isRunning()) {
            ActionStatisticMember actionStatisticMember = new ActionStatisticMember();
            actionStatisticMember.setStartTime(workRecordData.getStartTime());
            actionStatisticMember.setEndTime(workRecordData.getEndTime());
            brilezoClientWorker.writeJsonData(new BrilezoSocketData<>().setData(actionStatisticMember).setAction(6015));
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络异常，请检查网络后再进行操作！");
            getMainActivity().showToast();
        }
    }

    /**
     * Used when no staff account is available: it shows a toast, logs out and returns to login.
     */
    public void showError() {
        getMainActivity().getFrameToastData().reset().setMessage("数据异常，需重新登录！");
        getMainActivity().showToast();
        getMainApplication().logout();
        getMainActivity().changeFragment(LoginFragment.class);
    }

    /**
     * Matches each stored detail row to a field by its module key and parses its otherAmount JSON
     * back into a pay-type list, the reverse of handleWorkRecordDetail. Rows with any other key
     * are ignored.
     */
    public void query_() {
        ArrayList<WorkRecordDetailData> datasByWorkRecordId = getMainApplication().getWorkRecordDetailDAO().findDatasByWorkRecordId(workRecordData.get_id());
        for (WorkRecordDetailData workRecordDetailData : datasByWorkRecordId) {
            switch (workRecordDetailData.getModuleKey()) {
                case "%":
                    subbranchWorkRecordDetailData = workRecordDetailData;
                    subbranchPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                case "eatIn":
                    eatInWorkRecordDetailData = workRecordDetailData;
                    eatInPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                case "takeOut":
                    takeOutWorkRecordDetailData = workRecordDetailData;
                    takeOutPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                case "selfTake":
                    selfTakeWorkRecordDetailData = workRecordDetailData;
                    selfTakePayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                case "appoint":
                    bookWorkRecordDetailData = workRecordDetailData;
                    bookPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
            }
        }
    }

    /**
     * Compute data of work record
     *
     */
    protected void handOverStatistics() {
        // 清空原先记录
        subbranchWorkRecordDetailData = new WorkRecordDetailData();
        eatInWorkRecordDetailData = new WorkRecordDetailData();
        takeOutWorkRecordDetailData = new WorkRecordDetailData();
        selfTakeWorkRecordDetailData = new WorkRecordDetailData();
        bookWorkRecordDetailData = new WorkRecordDetailData();

        // Fresh maps on every call, so no pay-type amounts carry over from an earlier computation.
        subbranchHashMap = new HashMap<>();
        eatInHashMap = new HashMap<>();
        takeOutHashMap = new HashMap<>();
        selfTakeHashMap = new HashMap<>();
        bookHashMap = new HashMap<>();
        // newOffDuty receives the record, the module filter, the five fresh detail objects, the
        // five empty maps and curWorkRecordId. The maps are then read back below as the pay-type
        // lists.
        getMainApplication().getRestaurantWorker().newOffDuty(workRecordData, moduleKey,
                subbranchWorkRecordDetailData, eatInWorkRecordDetailData, takeOutWorkRecordDetailData, selfTakeWorkRecordDetailData, bookWorkRecordDetailData,
                subbranchHashMap, eatInHashMap, takeOutHashMap, selfTakeHashMap, bookHashMap, curWorkRecordId);

        // In cashbox mode, each other record's backup amount inside this window is passed to
        // plusBackupAmount on the shown record, which affects the backup and should-hand figures
        // displayed. The list is kept in needOffDutyDatas for goHandover.
        if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            needOffDutyDatas = getMainApplication().getWorkRecordDAO().findAllByDateButPad(workRecordData.getStartTime(), workRecordData.getEndTime());
            for (WorkRecordData workRecordData_ : needOffDutyDatas) {
                workRecordData.plusBackupAmount(workRecordData_.getBackupAmount());
            }
        }

        // Flattens each map into the list form that the display, JSON storage and print calls
        // expect.
        subbranchPayTypeAmounts = hashMapToArrayList(subbranchHashMap);
        eatInPayTypeAmounts = hashMapToArrayList(eatInHashMap);
        takeOutPayTypeAmounts = hashMapToArrayList(takeOutHashMap);
        selfTakePayTypeAmounts = hashMapToArrayList(selfTakeHashMap);
        bookPayTypeAmounts = hashMapToArrayList(bookHashMap);
    }

    /**
     * Copies the map's values into a new list in HashMap iteration order, which is unspecified. An
     * empty map gives an empty list, never null.
     */
    public ArrayList<PayTypeAmount> hashMapToArrayList(HashMap<String, PayTypeAmount> hashMap) {
        ArrayList<PayTypeAmount> payTypeAmounts = new ArrayList<>();
        for (PayTypeAmount payTypeAmount : hashMap.values()) {
            payTypeAmounts.add(payTypeAmount);
        }
        return payTypeAmounts;
    }

    /**
     * Redraws after background work. A handed-over record is shown as last shift's summary next to
     * the go-to-work form for the current staff. An open record gets today's date in the title
     * plus the outstanding credit total.
     */
    private void initDataRepeat() {
        if (workRecordData == null || subbranchWorkRecordDetailData == null || staffAccountData == null) {
            getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重新登录！");
            getMainActivity().showToast();
        } else {
            if (workRecordData.getHandoverUserId() != 0) {
                tvSummary.setText("上一班交班情况");
                llInfoOfMemberAndCredit.setVisibility(View.GONE);
                String curUsername = getMainApplication().getCurrentStaffAccount().getRealName();
                tvWorkOnStaff.setText(curUsername);
                tvWorkRecordPetty.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getBackupAmount()));
                tvCashIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getShouldHandCashAmountButBackup()));
                tvExpenditure.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
                etCurPetty.setText("");
            } else {
                // Uses today's date from the clock rather than the record's start time.
                tvSummary.setText(String.format("当班交班（%s）", FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd")));
                llInfoOfMemberAndCredit.setVisibility(View.VISIBLE);
                tvWaitCreditBackAllAmount.setText(String.format("挂账待还合计\n￥%s", FrameUtilBigDecimal.bigDecimal2String_2(waitCreditBackAmount)));
            }

            initBaseInfo();
        }
    }

    /**
     * Fills all panels from workRecordData and the detail records. Order income is cash + union +
     * wx + alipay + other pay types from the "%" detail. Example: 100 + 50 + 30 + 20 + 0 = 200.
     * With recharge 80 and credit repayment 20, the subbranch income card shows 300.
     */
    private void initBaseInfo() {
        BigDecimal otherAmount = initOtherAmount(subbranchPayTypeAmounts);
        // Free, member and credit amounts are left out here, so this figure counts only money
        // actually received.
        String allIncomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(
                FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getCashAmount())
                        .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getUnionAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getWxPayAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getAlipayAmount()))
                        .add(otherAmount)
        );
        tvSubbranchIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(
                        FrameUtilBigDecimal.getBigDecimal(allIncomeAmount)
                                .add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getRechargeIncome()))
                                .add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getCreditBack()))
                )));

        tvOrderIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), allIncomeAmount));
        tvMemberRechargeIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), workRecordData.getRechargeIncome()));
        tvCreditBackIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), workRecordData.getCreditBack()));

        tvOrderIncome1.setText(String.format("点餐实收：￥%s", allIncomeAmount));
        // Order cashier total = order amount minus coupons minus rounding-off (zero amount).
        // Example: 250 − 30 − 5 = 215.
        String orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(
                FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getOrderAmount())
                        .subtract(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getCouponAmount()))
                        .subtract(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getZeroAmount()))
        );
        tvOrderReceive.setText(String.format("点餐收银：￥%s", orderAmount));

        // Fills the four module rows first, then the total row from the "%" detail; initModuleInfo
        // gives the total row its highlight colour and the order-cashier suffix.
        initModuleInfo("eatIn", llOrderEatIn, eatInWorkRecordDetailData, eatInPayTypeAmounts);
        initModuleInfo("takeOut", llOrderTakeOut, takeOutWorkRecordDetailData, takeOutPayTypeAmounts);
        initModuleInfo("selfTake", llOrderSelfTake, selfTakeWorkRecordDetailData, selfTakePayTypeAmounts);
        initModuleInfo("appoint", llOrderBook, bookWorkRecordDetailData, bookPayTypeAmounts);
        initModuleInfo("合计", llOrderTotal, subbranchWorkRecordDetailData, subbranchPayTypeAmounts);

        initMemberModule();

        initCreditModule();

        // Cash the staff should hand in, split by source; the credit cash line is labelled as the
        // hand-on amount.
        tvEatShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getEatInCashAmount()));
        tvTakeOutShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getTakeOutCashAmount()));
        tvTakeSelfShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getSelfTakeCashAmount()));
        tvBookingShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getBookCashAmount()));
        tvRechargeShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getRechargeCashAmount()));

        tvHandOnShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getCreditCashAmount()));
        // Backup amount is normalised through BigDecimal to two decimals for this line, while
        // tvPetty below shows the raw string.
        tvBackupShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordData.getBackupAmount()))));
        tvAllShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getShouldHandCashAmount()));
        // Prefills the real hand-in field with the expected total, so an unchanged field means the
        // counted cash matches.
        etRealHandCash.setText(workRecordData.getShouldHandCashAmount());

        tvCurStaff.setText(String.format("当班人:%s", workRecordData.getUsername()));
        tvPetty.setText(String.format("备用金:￥%s", workRecordData.getBackupAmount()));
        // substring(0, 16) keeps "yyyy-MM-dd HH:mm" from the stored "yyyy-MM-dd HH:mm:ss" strings,
        // so both times must hold at least 16 characters.
        tvWorkTime.setText(String.format("当班时间:%s至%s", workRecordData.getStartTime().substring(0, 16), workRecordData.getEndTime().substring(0, 16)));
    }

    /**
     * Writes both credit totals from getCreditBack. Child 0 of the detail row is never written;
     * children 1 to 5 get cash, union, wx, ali and other repayment. Any later children are left
     * untouched.
     */
    private void initCreditModule() {
        tvCreditBackIncome1.setText(String.format("挂账还款实收：￥%s", workRecordData.getCreditBack()));
        tvCreditBackAllAmount.setText(String.format("挂账还款合计：￥%s", workRecordData.getCreditBack()));

        int childCount = llCreditDetail.getChildCount();
        for (int j = 1; j < childCount; j++) {
            TextView textView = (TextView) llCreditDetail.getChildAt(j);
            switch (j) {
                case 1:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getCreditCashAmount()));
                    break;
                case 2:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getCreditUnionAmount()));
                    break;
                case 3:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getCreditWxpayAmount()));
                    break;
                case 4:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getCreditAliAmount()));
                    break;
                case 5:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getCreditOtherAmount()));
                    break;
            }
        }
    }

    /**
     * Writes both recharge totals from getRechargeIncome. Child 0 of the detail row is never
     * written; children 1 to 4 get cash, union, wx and other recharge amounts.
     */
    private void initMemberModule() {
        tvMemberRechargeIncome1.setText(String.format("会员充值实收：￥%s", workRecordData.getRechargeIncome()));
        tvMemberRechargeAllAmount.setText(String.format("会员充值合计：￥%s", workRecordData.getRechargeIncome()));

        int childCount = llMemberDetail.getChildCount();
        for (int j = 1; j < childCount; j++) {
            TextView textView = (TextView) llMemberDetail.getChildAt(j);
            switch (j) {
                case 1:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getRechargeCashAmount()));
                    break;
                case 2:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getRechargeUnionAmount()));
                    break;
                case 3:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getRechargeWxpayAmount()));
                    break;
                case 4:
                    textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), workRecordData.getRechargeOtherAmount()));
                    break;
            }
        }
    }

    /**
     * Fills children 1 to 9 of a row: cash, union, free, member, credit, wx, alipay, other pay
     * types, then a row total. It returns without touching the row when the detail or the list is
     * null, so old text stays. Example total: 100 + 0 + 10 + 20 + 0 + 30 + 0 + 15 = 175.
     */
    private void initModuleInfo(String moduleKey, LinearLayout moduleKeyLayout, WorkRecordDetailData workRecordDetailData, List<PayTypeAmount> curPayTypeAmounts) {
        if (workRecordDetailData == null || curPayTypeAmounts == null) {
            return;
        }
        int childCount = moduleKeyLayout.getChildCount();
        // The other pay-type sum is computed once and used both in its own cell and in the row
        // total.
        BigDecimal otherAmount = initOtherAmount(curPayTypeAmounts);

        String amount = "0.00";
        for (int j = 1; j < childCount; j++) {
            TextView textView = (TextView) moduleKeyLayout.getChildAt(j);
            switch (j) {
                case 1:
                    amount = workRecordDetailData.getCashAmount();
                    break;
                case 2:
                    amount = workRecordDetailData.getUnionAmount();
                    break;
                case 3:
                    amount = workRecordDetailData.getFreeAmount();
                    break;
                case 4:
                    amount = workRecordDetailData.getMemberAmount();
                    break;
                case 5:
                    amount = workRecordDetailData.getCreditAmount();
                    break;
                case 6:
                    amount = workRecordDetailData.getWxPayAmount();
                    break;
                case 7:
                    amount = workRecordDetailData.getAlipayAmount();
                    break;
                case 8:
                    amount = FrameUtilBigDecimal.bigDecimal2String_2(otherAmount);
                    // 设置数字为零和不为零的icon
                    if (otherAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        textView.setPaddingRelative(DensityUtils.dip2px(getMainActivity(), 5), 0,
                                DensityUtils.dip2px(getMainActivity(), 5), 0);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                getMainActivity().getResources().getDrawable(R.mipmap.tips_red18_icon), null, null, null);
                        // Click opens the shared other-pay dialog with a new list holding this
                        // row's entries, titled by the row's module key.
                        textView.setOnClickListener(v -> {
                            if (dialogOtherPayDetail == null) {
                                dialogOtherPayDetail = new DialogOtherPayDetail();
                            }
                            dialogOtherPayDetail.show(getMainActivity().getSupportFragmentManager(), moduleKey, new ArrayList<>(curPayTypeAmounts));
                        });
                    } else {
                        // A zero or negative other amount clears gravity, padding, icon and click
                        // listener, because the same TextView is reused on every redraw.
                        textView.setGravity(Gravity.CENTER);
                        textView.setPaddingRelative(0, 0, 0, 0);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        textView.setOnClickListener(null);
                    }
                    break;
                case 9:
                    String total = FrameUtilBigDecimal.bigDecimal2String_2(
                            FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCashAmount())
                                    .add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getUnionAmount()))
                                    .add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getWxPayAmount()))
                                    .add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getAlipayAmount()))
                                    .add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getFreeAmount()))
                                    .add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCreditAmount()))
                                    .add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getMemberAmount()))
                                    .add(otherAmount)
                    );
                    amount = total;
                    break;
            }
            // Positive amounts are highlighted, with the total row in the open-table colour; zero
            // or negative amounts are greyed out.
            if (FrameUtilBigDecimal.getBigDecimal(amount).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                if (moduleKeyLayout == llOrderTotal) {
                    textView.setTextColor(getMainActivity().getResources().getColor(R.color.button_open_table_background));
                } else {
                    textView.setTextColor(getMainActivity().getResources().getColor(R.color.common_text));
                }
            } else {
                textView.setTextColor(getMainActivity().getResources().getColor(R.color.common_gray));
            }

            // Only the total row's last cell is marked as the order cashier figure.
            if (j == 9 && moduleKeyLayout == llOrderTotal) {
                textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), amount + "\n(点餐收银)"));
            } else {
                textView.setText(String.format(getMainActivity().getString(R.string.format_rmb_blank), amount));
            }
        }
    }

    /**
     * Rebuilds the product list filtered by moduleKey on a pool thread, then posts
     * INIT_DATA_REPEAT, so the panels redraw and the progress dialog closes.
     */
    protected void statisticsDetail() {
        getMainActivity().getFrameProgressData().reset().setTitle(getMainActivity().getString(R.string.prompt))
                .setMessage(getMainActivity().getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                combineOrderDetail(moduleKey);

                refresh(INIT_DATA_REPEAT);
            }
        });
    }

    /**
     * Sums the amount of every entry; a null or empty list gives zero. Example: 12.5 and 7.5 give
     * 20.
     */
    public BigDecimal initOtherAmount(List<PayTypeAmount> payTypeAmounts) {
        BigDecimal otherAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        if (payTypeAmounts != null) {
            for (PayTypeAmount payTypeAmount : payTypeAmounts) {
                otherAmount = otherAmount.add(FrameUtilBigDecimal.getBigDecimal(payTypeAmount.getAmount()));
            }
        }
        return otherAmount;
    }

    /**
     * A reset rebuilds everything through initData, which also rewinds the check step.
     */
    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Reached only by the four views that keep this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_go_work:
                goDuty();
                break;
            case R.id.btn_detail_statistics:
                if (dialogConsumptionDetail == null) {
                    dialogConsumptionDetail = new DialogConsumptionDetail();
                }
                // Shows whatever orderDetailDataArrayList holds at the time of the click.
                dialogConsumptionDetail.show(getMainActivity().getSupportFragmentManager(), null, orderDetailDataArrayList);
                break;
            // After confirming, records that are unsaved (id 0) or still open (status 1) are
            // refused. Otherwise, on a pool thread, every print cache entry keyed by the record id
            // is printed again; in cashbox mode, entries keyed by the duty period id are printed
            // as well.
            case R.id.btn_new_hand_over_re_print:
                DialogConfirm dialogConfirm_3 = new DialogConfirm(getMainActivity(),
                        R.style.DialogTheme, getMainActivity().getResources().getString(R.string.label_tips),
                        "是否确认重打次交班记录？",
                        new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                if (workRecordData != null) {
                                    if (workRecordData.get_id() == 0 || workRecordData.getHandoverStatus() == 1) {
                                        getMainActivity().getFrameToastData().reset().setMessage("该上班记录未交班，不能重打！");
                                        getMainActivity().showToast();
                                    } else {
                                        // Print off duty again
                                        BrilezoThreadManager.getInstance().executeCached(() -> {
                                            ArrayList<PrintCacheData> datasByKey = getMainApplication().getPrintCacheDAO().findDatasByKey(String.valueOf(workRecordData.get_id()));

                                            if (datasByKey.size() > 0) {
                                                for (PrintCacheData printCacheData : datasByKey) {
                                                    if (printCacheData != null) {
                                                        getMainApplication().getPrintControl()
                                                                .printData(printCacheData);
                                                    }
                                                }
                                            } else {
                                                getMainActivity().getFrameToastData().reset().setMessage("找不到该交班记录打印缓存，已经被删除！");
                                                getMainActivity().showToast();
                                            }

                                            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                                ArrayList<PrintCacheData> datasByKey1 = getMainApplication().getPrintCacheDAO().findDatasByKey(String.valueOf(workDutyTimeData.get_id()));

                                                if (datasByKey.size() > 0) {
                                                    for (PrintCacheData printCacheData : datasByKey1) {
                                                        if (printCacheData != null) {
                                                            getMainApplication().getPrintControl()
                                                                    .printData(printCacheData);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void clickCancel() {

                            }
                        }
                );
                dialogConfirm_3.show();

                break;
            case R.id.ib_order_income_detail:
                if (dialogOrderComputeAlgorithm == null) {
                    dialogOrderComputeAlgorithm = new DialogOrderComputeAlgorithm();
                }
                // Shows how the order income is computed, from the "%" detail and its pay-type
                // list.
                dialogOrderComputeAlgorithm.show(getMainActivity().getSupportFragmentManager(), subbranchWorkRecordDetailData, subbranchPayTypeAmounts);
            default:
                break;
        }
    }

    /**
     * Check on duty
     */
    private void goDuty() {
        // Only a blank petty cash field is rejected; any other text is stored as typed.
        if (etCurPetty.getText().toString().trim().isEmpty()) {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_input_petty_price));
            getFrameActivity().showToast();
        } else {
            getMainActivity().getFrameProgressData().reset()
                    .setTitle(getMainActivity().getResources().getString(R.string.prompt))
                    .setMessage("正在记录上班数据");
            getMainActivity().showProgressDialog();
            BrilezoThreadManager.getInstance().executeCached(() -> {
                // Builds the new shift's record on a pool thread: trimmed petty cash, current
                // time, subbranch, staff, and the server_pad source.
                WorkRecordData workRecordData = new WorkRecordData();
                workRecordData.setBackupAmount(etCurPetty.getText().toString().trim());
                workRecordData.setStartTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                workRecordData.setSubbranchId(getMainApplication().getSubbranchData().get_id());
                workRecordData.setUserId(staffAccountData.get_id());
                workRecordData.setUsername(staffAccountData.getRealName());
                workRecordData.setOffDutyFrom("server_pad");
                getMainApplication().getWorkRecordDAO().addData(workRecordData);

                getMainActivity().closeDialog();
                // The record is read back through findServerPadLastData rather than using the
                // local object, and the application's current record is set to it before switching
                // to the main fragment.
                WorkRecordData workRecordData_ = getMainApplication().getWorkRecordDAO().findServerPadLastData();
                getMainApplication().setCurWorkRecordData(workRecordData_);
                getFrameActivity().changeFragment(MainFragment.class);
            });


        }
    }

    /**
     * Hand over the current work record
     */
    private void goHandover() {
        // Guards in order: an already handed-over record is refused, then a missing staff account
        // logs out. Only an open record with a staff account proceeds.
        if (workRecordData.getHandoverUserId() != 0) {
            getMainActivity().getFrameToastData().reset().setMessage("该交班记录已经交班，不需进行交班！");
            getMainActivity().showToast();
        } else if (staffAccountData == null) {
            getMainActivity().getFrameToastData().reset().setMessage("数据异常，需重新登录！");
            getMainActivity().showToast();
            getMainApplication().logout();
            getMainActivity().changeFragment(LoginFragment.class);
        } else {
            getMainActivity().getFrameProgressData().reset().setTitle(getMainActivity().getString(R.string.prompt))
                    .setMessage("正在处理下班事务,请稍等");
            getMainActivity().showProgressDialog();
            BrilezoThreadManager.getInstance().executeCached(() -> {
                // End time is now, and the hand-in amount is the real cash field rounded to two
                // places. Status is 2 when the staff who went on duty hands over, 3 otherwise.
                // Example: user 5 started and user 5 hands over gives 2; user 7 handing over gives
                // 3.
                workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                workRecordData.setHandInAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                        FrameUtilBigDecimal.getBigDecimal(etRealHandCash.getText().toString())));
                workRecordData.setHandoverUserId(staffAccountData.get_id());
                workRecordData.setHandoverUsername(staffAccountData.getRealName());
                if (workRecordData.getUserId() == staffAccountData.get_id()) {
                    workRecordData.setHandoverStatus(2);
                } else {
                    workRecordData.setHandoverStatus(3);
                }

                // In cashbox mode the record was built unsaved in initData, so it is inserted;
                // other modes update the existing row.
                if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    getMainApplication().getWorkRecordDAO().addData(workRecordData);
                    // Off duty the other cashbox records of this period
                    for (WorkRecordData data : needOffDutyDatas) {
                        if (data.getHandoverUserId() == 0) {
                            data.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            data.setHandoverUserId(staffAccountData.get_id());
                            data.setHandoverUsername(staffAccountData.getRealName());
                            data.setHandoverStatus(3);

                            // Release the cashbox held by the off-duty user
                            SubbranchCashboxData cashboxData = getMainApplication().getSubbranchCashboxDAO().findCashboxByUserId(data.getUserId());
                            if (cashboxData != null) {
                                cashboxData.setUserId(0);
                                cashboxData.setRealName("");
                                getMainApplication().getSubbranchCashboxDAO().update(cashboxData);
                            }

                            MasterAccount masterAccount = getMainApplication().getRestaurantWorker().masterOffDuty(data, data.getUserId());
                            data.setHandInAmount(masterAccount.getHandIndAmount());
                            getMainApplication().getPrintControl().printOffDuty4ManyBox(masterAccount, "");
                            getMainApplication().getWorkRecordDAO().update(data);
                        }
                    }
                    // Hand over the work duty time record
                    if (workDutyTimeData != null && staffAccountData != null) {
                        workDutyTimeData.setHandoverUserId(staffAccountData.get_id());
                        workDutyTimeData.setHandoverUsername(staffAccountData.getRealName());
                        workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                        getMainApplication().getWorkDutyTimeDAO().update(workDutyTimeData);
                    }

                    getMainApplication().getPrintControl().printOffDuty4All(wxAccount);

                } else {
                    getMainApplication().getWorkRecordDAO().update(workRecordData);
                }

                // Runs after the record is written; each detail row takes workRecordData.get_id()
                // at this point.
                handleWorkRecordDetail();

                // query already combined the list with "%". Only when moduleKey differs, and
                // statisticsDetail may have filtered the list, is the full list rebuilt before
                // printing.
                if (!moduleKey.equals("%")) {
                    // all
                    combineOrderDetail("%");
                }
                getMainApplication().getPrintControl()
                        .newPrintOffDuty(workRecordData, orderDetailDataArrayList,
                                subbranchWorkRecordDetailData, eatInWorkRecordDetailData,
                                takeOutWorkRecordDetailData, selfTakeWorkRecordDetailData,
                                bookWorkRecordDetailData);
                getMainActivity().closeDialog();
                // View changes return to the UI thread. Cashbox mode, or isGoWork() being false,
                // logs out to login; otherwise initData reloads the handed-over record as last
                // shift, and both amount fields are cleared.
                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getMainApplication().isGoWork()) {
                            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                getMainApplication().logout();
                                getMainActivity().changeFragment(LoginFragment.class);
                            } else {
                                initData();
                                etRealHandCash.setText("");
                                etCurPetty.setText("");
                            }
                        } else {
                            getMainApplication().logout();
                            getMainActivity().changeFragment(LoginFragment.class);
                        }
                    }
                });
            });

        }
    }

    /**
     * Each expand checkbox has its own lambda, so this interface method has nothing to handle.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    /**
     * Serialises each pay-type list to JSON in otherAmount (query_ parses it back), links all five
     * rows to the record id and inserts them. It then attaches the lists as objects for the print
     * call that follows in goHandover.
     */
    public void handleWorkRecordDetail() {
        // 补充详情
        // 门店
        subbranchWorkRecordDetailData.setOtherAmount(JSON.toJSONString(subbranchPayTypeAmounts));
        eatInWorkRecordDetailData.setOtherAmount(JSON.toJSONString(eatInPayTypeAmounts));
        takeOutWorkRecordDetailData.setOtherAmount(JSON.toJSONString(takeOutPayTypeAmounts));
        selfTakeWorkRecordDetailData.setOtherAmount(JSON.toJSONString(selfTakePayTypeAmounts));
        bookWorkRecordDetailData.setOtherAmount(JSON.toJSONString(bookPayTypeAmounts));

        subbranchWorkRecordDetailData.setWorkRecordId(workRecordData.get_id());
        eatInWorkRecordDetailData.setWorkRecordId(workRecordData.get_id());
        takeOutWorkRecordDetailData.setWorkRecordId(workRecordData.get_id());
        selfTakeWorkRecordDetailData.setWorkRecordId(workRecordData.get_id());
        bookWorkRecordDetailData.setWorkRecordId(workRecordData.get_id());


        // 录入工作记录详情
        getMainApplication().getWorkRecordDetailDAO().addData(subbranchWorkRecordDetailData);
        getMainApplication().getWorkRecordDetailDAO().addData(eatInWorkRecordDetailData);
        getMainApplication().getWorkRecordDetailDAO().addData(takeOutWorkRecordDetailData);
        getMainApplication().getWorkRecordDetailDAO().addData(selfTakeWorkRecordDetailData);
        getMainApplication().getWorkRecordDetailDAO().addData(bookWorkRecordDetailData);

        subbranchWorkRecordDetailData.setPayTypeAmounts(subbranchPayTypeAmounts);
        eatInWorkRecordDetailData.setPayTypeAmounts(eatInPayTypeAmounts);
        takeOutWorkRecordDetailData.setPayTypeAmounts(takeOutPayTypeAmounts);
        selfTakeWorkRecordDetailData.setPayTypeAmounts(selfTakePayTypeAmounts);
        bookWorkRecordDetailData.setPayTypeAmounts(bookPayTypeAmounts);
    }

    /**
     * Combine work record detail
     */
    public synchronized void combineOrderDetail(String moduleKey) {
        // The method is synchronized because query, statisticsDetail and goHandover call it from
        // pool threads and each replaces the shared list. It loads the rows for the record's time
        // window, filtered by module key.
        orderDetailDataArrayList = getMainApplication().getOrderDetailDAO().getHandOverDetail(workRecordData.getStartTime(), workRecordData.getEndTime(), moduleKey);
        HashMap<String, OrderDetailData> stringOrderDetailDataHashMap = new HashMap<>();

        // Groups rows by product name. The first row with a positive count starts a group and adds
        // count × truePrice to its own total; later rows with that name add their count and count
        // × truePrice. Example: A 2 × 10 then A 3 × 10 gives count 5 and 50 added. A new name
        // whose first row has count 0 or less is dropped.
        for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
            if (stringOrderDetailDataHashMap.containsKey(orderDetailData.getProductName())) {
                stringOrderDetailDataHashMap.get(orderDetailData.getProductName()).plusCount(orderDetailData.getCount());
                stringOrderDetailDataHashMap.get(orderDetailData.getProductName())
                        .plusTotalAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                                FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))
                                        .multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice()))
                        ));
            } else {
                if (orderDetailData.getCount() > 0){
                    orderDetailData.plusTotalAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                            FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))
                                    .multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice()))
                    ));
                    stringOrderDetailDataHashMap.put(orderDetailData.getProductName(), orderDetailData);
                }

            }

        }

        // Clears and refills the list returned by the DAO, keeping one merged entry per product
        // name.
        orderDetailDataArrayList.clear();
        orderDetailDataArrayList.addAll(stringOrderDetailDataHashMap.values());

        // Sort by count, descending
        if (orderDetailDataArrayList != null) {
            // Sorts by count, highest first; equal counts keep their HashMap order. Example:
            // counts 5, 2, 9 become 9, 5, 2.
            Collections.sort(orderDetailDataArrayList, new Comparator<OrderDetailData>() {
                        public int compare(OrderDetailData arg0, OrderDetailData arg1) {
                            return arg0.getCount() > arg1.getCount() ? -1 : (arg0.getCount() < arg1.getCount() ? 1 : 0);
                        }
                    }
            );
        }

    }


    /**
     * Step counter for checkHandOver: 1 checks open tables or unpaid eat-in orders, 2 checks
     * self-take orders, 3 checks take-out orders. initData and a cancelled warning set it back to
     * 0.
     */
    int type = 0;

    /**
     * Each call advances one step. With no problem at a step it calls itself for the next one, and
     * at step 3 or above it calls goHandover. Example: no problems gives steps 1, 2, 3, then
     * goHandover. A warning dialog lets the user continue along the same path or cancel.
     */
    public void checkHandOver() {
        type++;
        String msg = "";
        boolean show = false;
        switch (type) {
            case 1:
                if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 1) { // 开桌模式
                    ArrayList<SubbranchTableData> subbranchTableDatas = getMainApplication().getSubbranchTableDatas();
                    // Any table with status 2, 3 or 4 raises the warning; the scan stops at the
                    // first one found.
                    for (SubbranchTableData subbranchTableData : subbranchTableDatas) {
                        if (subbranchTableData.getStatus() == 3
                                || subbranchTableData.getStatus() == 2
                                || subbranchTableData.getStatus() == 4) {
                            show = true;
                            msg = "存在未完成的餐桌，是否继续交班！\n\n取消则前往处理餐桌！";
                            break;
                        }
                    }
                } else {
                    // Without table mode, unpaid eat-in orders tied to curWorkRecordId trigger the
                    // warning.
                    if (getMainApplication().getOrderInfoDAO().existNotPayOrder("eatIn", curWorkRecordId)) {
                        show = true;
                        msg = getMainActivity().getResources().getString(R.string.tips_exist_not_check_out_order);
                    }
                }
                break;
            case 2:
                // This check returns a count and is not tied to curWorkRecordId; any positive
                // count warns.
                if (getMainApplication().getOrderInfoDAO().existSelfTakeNotControlOrder() > 0) {
                    show = true;
                    msg = getMainActivity().getResources().getString(R.string.tips_self_take_exist_not_complete_order);
                }
                break;
            case 3:
                if (getMainApplication().getOrderInfoDAO().existNotCompleteOrder("takeOut", curWorkRecordId)) {
                    show = true;
                    msg = getMainActivity().getResources().getString(R.string.tips_take_out_exist_not_complete_order);
                }
                break;
        }
        if (show) {
            DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                    getMainActivity().getResources().getString(R.string.tips),
                    msg, new DialogConfirm.ClickConfirmListener() {
                @Override
                public void clickConfirm() {
                    // Continuing follows the same progression as a step without problems, so every
                    // step is still checked before goHandover.
                    if (type >= 3) {
                        goHandover();
                    } else {
                        checkHandOver();
                    }
                }

                @Override
                public void clickCancel() {
                    // MainFragment is found by its class-name tag. Cancelling switches it to the
                    // tab that matches the failed step, or only resets the step when it is not
                    // found.
                    MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.class.getName());
                    if (mainFragment != null) {
                        switch (type) {
                            case 1:
                                mainFragment.rbEat.performClick();
                                break;
                            case 2:
                                mainFragment.rbTakeSelf.performClick();
                                break;
                            case 3:
                                mainFragment.rbTakeaway.performClick();
                                break;
                        }
                    }
                    type = 0;
                }
            });
            dialogConfirm.show();
        } else {
            if (type >= 3) {
                goHandover();
            } else {
                checkHandOver();
            }
        }
    }
}
