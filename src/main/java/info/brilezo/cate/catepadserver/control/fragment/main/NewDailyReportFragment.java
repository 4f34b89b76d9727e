/*
 * Runs a shift screen that either opens a shift by recording petty cash or closes an open shift by
 * totalling its takings and handing it over. initData finds the record to show. With the cashbox
 * setting on it builds one from the last duty-time row; otherwise it takes the last record made on
 * this pad. query then runs _query and comebineOrderDetail on a worker thread, and the handler
 * answers with initDataRepeat, which picks the mode and fills the views through initBaseInfo and
 * initModuleInfo. The radio buttons change the module key that filters the figures, and the
 * hand-over button runs goDuty, or checkHandOver followed by goHandover.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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
import info.brilezo.cate.catepadserver.control.adapter.handover.ConsumptionDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.PayTpeAmountAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.PayTypeAmount;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogNewHandOverCheckDetail;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NewDailyReportFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message code for the end of a background statistics run; the handler answers it by calling
     * initDataRepeat and then closing the progress dialog.
     */
    public static final int INIT_DATA_REPEAT = 256;

    private TextView tvInfo, tvStaffName;
    private Button btnChangeStaff;

    private TextView tvPetty, tvCashIncome, tvReportExpenditure;
    private EditText etCurPetty;
    /**
     * Each button stands for one module key in onClick: "%", "eatIn", "takeOut", "selfTake" and
     * "appoint".
     */
    private RadioButton rbSubbranch, rbEat, rbTackOut, rbTakeSelf, rbBooking;
    private RecyclerView rvOrderDetail;
    private TextView tvCashConsumption, tvUnionConsumption, tvFreeConsumption,
            tvMemberConsumption, tvHandOnConsumption, tvWxConsumption, tvZfbConsumption;
    private RecyclerView rvOtherPay;
    private TextView tvOrderAmount, tvIncomeAmount, tvStartTime, tvEndTime,
            tvRechargeIncome, tvHandOnReturn, tvAllAmountCalculate,
            tvEatShouldHandCash, tvTakeOutShouldHandCash, tvTakeSelfShouldHandCash,
            tvBookingShouldHandCash, tvRechargeShouldHandCash, tvHandOnShouldHandCash,
            tvBackupShouldHandCash, tvAllShouldHandCash;
    private EditText etRealHandCash;
    private TextView tvHandOverStaff;
    private Button btnCheckDetail;
    /**
     * Decimal keyboard that types into etCurPetty in go-work mode and into etRealHandCash in
     * off-duty mode; initDataRepeat and initFirstBusiness move its target when the mode changes.
     */
    private FrameKeyboardDecimal3 keyboard;
    private Button btnHandOver;

    private TextView tvTitle1, tvTitle2;
    /**
     * One list of extra pay-type amounts per module. curPayTypeAmounts points at the selected
     * module's list after initModuleInfo, and it is what the other-pay list shows.
     */
    private List<PayTypeAmount> subbranchPayTypeAmounts, eatInPayTypeAmounts,
            takeOutPayTypeAmounts, selfTakePayTypeAmounts, bookPayTypeAmounts,
            curPayTypeAmounts;
    /**
     * Filled in place by newOffDuty while a shift is open, then copied into the lists above; keys
     * are strings, so each key holds a single PayTypeAmount.
     */
    private HashMap<String, PayTypeAmount> subbranchHashMap, eatInHashMap,
            takeOutHashMap, selfTakeHashMap, bookHashMap;
    /**
     * Per-module totals. The subbranch ("%") object covers the whole shop and must be non-null
     * before initDataRepeat shows a record. curWorkRecordDetailData is the selected module's
     * object, and the check-detail dialog receives it.
     */
    private WorkRecordDetailData subbranchWorkRecordDetailData,
            eatInWorkRecordDetailData, takeOutWorkRecordDetailData,
            selfTakeWorkRecordDetailData, bookWorkRecordDetailData,
            curWorkRecordDetailData;
    /**
     * Other records in the same time window that were not made on this pad. They are gathered only
     * in cashbox mode for an open shift, and goHandover closes each of them.
     */
    private ArrayList<WorkRecordData> needOffDutyDatas;
    private ConsumptionDetailAdapter consumptionDetailAdapter;
    private PayTpeAmountAdapter payTpeAmountAdapter;
    /**
     * Same list instance the consumption adapter was built with; comebineOrderDetail clears and
     * refills it rather than replacing it.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;
    private TableLayout tlGoWork, tlOffDuty;

    /**
     * Chooses what the hand-over button does: true opens a shift through goDuty, false closes the
     * shown one through checkHandOver.
     */
    private boolean isGoWork = true;
    /**
     * Record being shown or closed; in cashbox mode it is a new, not yet inserted object built
     * from the duty-time row.
     */
    private WorkRecordData workRecordData;
    private WorkDutyTimeData workDutyTimeData;
    /**
     * Set only by _query when no record exists; while it is true, radio clicks change moduleKey
     * without starting a recount.
     */
    private boolean isFirst = false;
    private StaffAccountData staffAccountData;
    private FrameUtilSharePreferences frameUtilSharePreferences;
    /**
     * Selected module, "%" for the whole shop. It is read from preferences at start, changed by
     * the radio buttons, and passed to newOffDuty and to the order-detail query.
     */
    private String moduleKey;
    private WxAccount wxAccount;
    /**
     * Id passed to newOffDuty: the duty-time row's id in cashbox mode, otherwise the work record's
     * id, and 0 when no row is found.
     */
    private long workRecordId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_daily_report, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        tvInfo = (TextView) getViewById(R.id.tv_new_daily_report_info);
        tvStaffName = (TextView) getViewById(R.id.tv_daily_report_staff_name);
        btnChangeStaff = (Button) getViewById(R.id.btn_new_daily_report_change_staff);

        tvPetty = (TextView) getViewById(R.id.tv_new_daily_report_petty);
        tvCashIncome = (TextView) getViewById(R.id.tv_new_daily_report_cash_income);
        tvReportExpenditure = (TextView) getViewById(R.id.tv_new_daily_report_expenditure);
        etCurPetty = (EditText) getViewById(R.id.et_new_daily_report_cur_petty);
        rbSubbranch = (RadioButton) getViewById(R.id.rb_subbranch);
        rbEat = (RadioButton) getViewById(R.id.rb_eat_in);
        rbTackOut = (RadioButton) getViewById(R.id.rb_take_out);
        rbTakeSelf = (RadioButton) getViewById(R.id.rb_take_self);
        rbBooking = (RadioButton) getViewById(R.id.rb_booking);
        rvOrderDetail = (RecyclerView) getViewById(R.id.rv_new_hand_over_normal);
        tvCashConsumption = (TextView) getViewById(R.id.tv_new_hand_over_cash_consumption);
        tvUnionConsumption = (TextView) getViewById(R.id.tv_new_hand_over_union_consumption);
        tvFreeConsumption = (TextView) getViewById(R.id.tv_new_hand_over_free_consumption);
        tvMemberConsumption = (TextView) getViewById(R.id.tv_new_hand_over_member_consumption);
        tvHandOnConsumption = (TextView) getViewById(R.id.tv_new_hand_over_hand_on_consumption);
        tvWxConsumption = (TextView) getViewById(R.id.tv_new_hand_over_wx_consumption);
        tvZfbConsumption = (TextView) getViewById(R.id.tv_new_hand_over_zfb_consumption);
        rvOtherPay = (RecyclerView) getViewById(R.id.rv_new_hand_over_other_pay);
        tvOrderAmount = (TextView) getViewById(R.id.tv_new_hand_over_order_amount);
        tvIncomeAmount = (TextView) getViewById(R.id.tv_new_hand_over_income_amount);
        tvStartTime = (TextView) getViewById(R.id.tv_new_hand_over_start_time);
        tvEndTime = (TextView) getViewById(R.id.tv_new_hand_over_end_time);
        tvRechargeIncome = (TextView) getViewById(R.id.tv_new_hand_over_recharge_income);
        tvHandOnReturn = (TextView) getViewById(R.id.tv_new_hand_over_hand_return);
        tvAllAmountCalculate = (TextView) getViewById(R.id.tv_new_hand_over_all_amount_calculate);
        tvEatShouldHandCash = (TextView) getViewById(R.id.tv_eat_should_hand_cash);
        tvTakeOutShouldHandCash = (TextView) getViewById(R.id.tv_take_out_hand_cash);
        tvTakeSelfShouldHandCash = (TextView) getViewById(R.id.tv_take_self_hand_cash);
        tvBookingShouldHandCash = (TextView) getViewById(R.id.tv_booking_hand_cash);
        tvRechargeShouldHandCash = (TextView) getViewById(R.id.tv_recharge_hand_cash);
        tvHandOnShouldHandCash = (TextView) getViewById(R.id.tv_hand_on_hand_cash);
        tvBackupShouldHandCash = (TextView) getViewById(R.id.tv_backup_hand_cash);
        tvAllShouldHandCash = (TextView) getViewById(R.id.tv_all_should_hand_cash);
        etRealHandCash = (EditText) getViewById(R.id.et_real_hand_cash);
        tvHandOverStaff = (TextView) getViewById(R.id.tv_new_hand_over_staff);
        keyboard = (FrameKeyboardDecimal3) getViewById(R.id.new_hand_over_keyboard);
        btnHandOver = (Button) getViewById(R.id.btn_confirm_hand_over);

        tvTitle1 = (TextView) getViewById(R.id.tv_new_hand_over_title1);
        tvTitle2 = (TextView) getViewById(R.id.tv_new_hand_over_title2);
        tlGoWork = (TableLayout) getViewById(R.id.tl_go_work);
        tlOffDuty = (TableLayout) getViewById(R.id.tl_off_duty);
        btnCheckDetail = (Button) getViewById(R.id.btn_new_hand_over_check_detail);

        keyboard.setDecimalLimit(false);

        // The adapter keeps this list reference, so comebineOrderDetail's in-place refill is what
        // it shows once setDataList is called again.
        orderDetailDataArrayList = new ArrayList<>();
        consumptionDetailAdapter = new ConsumptionDetailAdapter(getMainActivity(), orderDetailDataArrayList);
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvOrderDetail.setAdapter(consumptionDetailAdapter);

        // Starts empty; initDataRepeat later gives it curPayTypeAmounts.
        payTpeAmountAdapter = new PayTpeAmountAdapter(getMainActivity(), new ArrayList<>());
        rvOtherPay.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvOtherPay.setAdapter(payTpeAmountAdapter);

        frameUtilSharePreferences = getMainApplication().getFrameUtilSharePreferences();
        // Falls back to "%" when nothing is saved. A saved key that matches no case clicks no
        // button, and moduleKey still holds that key.
        moduleKey = frameUtilSharePreferences.getDataString("new_hand_over_default_module", "%");
        switch (moduleKey) {
            case "%":
                rbSubbranch.performClick();
                break;
            case "eatIn":
                rbEat.performClick();
                break;
            case "takeOut":
                rbTackOut.performClick();
                break;
            case "selfTake":
                rbTakeSelf.performClick();
                break;
            case "appoint":
                rbBooking.performClick();
                break;
        }

        // Message codes 0 and 1 both reload through reset. INIT_DATA_REPEAT arrives after a
        // background statistics run and redraws the screen on the handler's thread before the
        // progress dialog is closed.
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
                        getMainActivity().closeDialog();
                        break;
                }
            }
        });
    }

    @Override
    protected void initControls() {
        // Default keyboard target is the petty-cash field; initDataRepeat moves it to the real
        // hand-in field once an open shift is shown.
        keyboard.setTargetEditext(etCurPetty);
        rbSubbranch.setOnClickListener(this);
        rbEat.setOnClickListener(this);
        rbTackOut.setOnClickListener(this);
        rbTakeSelf.setOnClickListener(this);
        rbBooking.setOnClickListener(this);

        // Changing staff only returns to the login fragment; no record is touched.
        btnChangeStaff.setOnClickListener(view -> {
            back2Login();
        });

        // isGoWork was last set by initDataRepeat or initFirstBusiness, so what the button does
        // follows the most recent data load.
        btnHandOver.setOnClickListener(view -> {
            if (isGoWork) {
                goDuty();
            } else {
                // Closing a shift needs the "work_settlement" permission. Without it a toast
                // explains and DialogPermissionCheck opens for that permission, and its callback
                // starts checkHandOver. The callback's parameter shadows the field and is not
                // used, so goHandover still records the logged-in staff as the hand-over user.
                if (staffAccountData.getPermissionList().contains("work_settlement")) {
                    checkHandOver();
                } else {
                    getMainActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_hand_over));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "work_settlement", staffAccountData -> checkHandOver());
                    dialogPermissionCheck.show();
                }
            }
        });

        btnCheckDetail.setOnClickListener(v -> {
            // Stays null until a record has been loaded and a module chosen, for example on first
            // business; in that case only a toast is shown.
            if (curWorkRecordDetailData == null) {
                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_not_found_data));
                getMainActivity().showToast();
            } else {
                DialogNewHandOverCheckDetail dialogNewHandOverCheckDetail = new DialogNewHandOverCheckDetail(getMainActivity(), R.style.DialogTheme, curWorkRecordDetailData);
                dialogNewHandOverCheckDetail.show();
            }
        });
    }

    private void back2Login() {
        getFrameActivity().changeFragment(LoginFragment.class);
    }

    @Override
    protected void initData() {
        // Resets the step counter, so the next checkHandOver starts again at the eat-in check.
        type = 0;

        // In cashbox mode the open shift lives in the duty-time table, and the record is built
        // from that table's last row. If that row was already handed over, workRecordData keeps
        // whatever value it had before this call.
        if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();
            if (workDutyTimeData != null) {
                workRecordId = workDutyTimeData.get_id();
                // A handoverUserId of 0 marks the row as still open. A fresh WorkRecordData then
                // carries its user and start time for totalling, and goHandover later inserts it
                // with addData.
                if (workDutyTimeData.getHandoverUserId() == 0) {
                    workRecordData = new WorkRecordData();
                    workRecordData.setUserId(workDutyTimeData.getUserId());
                    workRecordData.setUsername(workDutyTimeData.getUsername());
                    workRecordData.setOffDutyFrom("server_pad");
                    workRecordData.setStartTime(workDutyTimeData.getStartTime());
                    // The duty-time row also gets the current time as its end, because _query
                    // passes this row to wxOffDuty.
                    workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                }
            }
        } else {
            // Without cashboxes, the last record made on this pad is reused as it is. Its
            // handoverStatus decides in _query whether totals are computed now or read back from
            // saved rows.
            workRecordData = getMainApplication().getWorkRecordDAO().findServerPadLastData();
            if (workRecordData != null) {
                workRecordId = workRecordData.get_id();
            }
        }

        // The end time is set to now before querying, so the order-detail and other-record windows
        // run from the shift start to this moment.
        if (workRecordData != null) {
            workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            query();
        } else {
            // With no record, initDataRepeat falls through to initFirstBusiness because
            // workRecordData is null.
            initDataRepeat();
        }
    }

    /**
     * Shows a progress dialog, then does all database work on a cached worker thread. The screen
     * is only updated after refresh(INIT_DATA_REPEAT) reaches the handler, which calls
     * initDataRepeat and then closes the dialog.
     */
    private void query() {
        getMainActivity().getFrameProgressData().reset()
                .setTitle(getMainActivity().getResources().getString(R.string.prompt))
                .setMessage(getMainActivity().getResources().getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                _query();
                comebineOrderDetail(moduleKey);
                refresh(INIT_DATA_REPEAT);
            }
        });
    }

    /**
     * Used after a module switch. The five per-module totals are already held from _query, so only
     * the order-detail list, which is filtered by moduleKey, is rebuilt. Does nothing when no
     * record is loaded.
     */
    protected void statisticsDetail() {
        if (workRecordData != null) {
            getMainActivity().getFrameProgressData().reset()
                    .setTitle(getMainActivity().getResources().getString(R.string.prompt))
                    .setMessage(getMainActivity().getResources().getString(R.string.calculating));
            getMainActivity().showProgressDialog();
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    comebineOrderDetail(moduleKey);
                    refresh(INIT_DATA_REPEAT);
                }
            });
        }
    }

    /**
     * Fills the five per-module detail objects and pay-type lists. handoverStatus 1 means the
     * shift is still open, so totals are computed now; any other status reads back the detail rows
     * saved at hand-over.
     */
    protected void _query() {
        if (workRecordData == null) {
            isFirst = true;
        } else {
            if (workRecordData.getHandoverStatus() == 1) {
                // New objects and maps on every run keep totals from an earlier load from being
                // added in again; newOffDuty fills all ten in place.
                subbranchWorkRecordDetailData = new WorkRecordDetailData();
                eatInWorkRecordDetailData = new WorkRecordDetailData();
                takeOutWorkRecordDetailData = new WorkRecordDetailData();
                selfTakeWorkRecordDetailData = new WorkRecordDetailData();
                bookWorkRecordDetailData = new WorkRecordDetailData();

                subbranchHashMap = new HashMap<>();
                eatInHashMap = new HashMap<>();
                takeOutHashMap = new HashMap<>();
                selfTakeHashMap = new HashMap<>();
                bookHashMap = new HashMap<>();
                getMainApplication().getRestaurantWorker().newOffDuty(workRecordData, moduleKey,
                        subbranchWorkRecordDetailData,
                        eatInWorkRecordDetailData,
                        takeOutWorkRecordDetailData,
                        selfTakeWorkRecordDetailData,
                        bookWorkRecordDetailData,
                        subbranchHashMap,
                        eatInHashMap,
                        takeOutHashMap,
                        selfTakeHashMap,
                        bookHashMap, workRecordId);

                // In cashbox mode the petty cash of every other record in the window is added to
                // this record's backup amount, so its should-hand-in figures cover each box.
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    needOffDutyDatas = getMainApplication().getWorkRecordDAO().findAllByDateButPad(workRecordData.getStartTime(), workRecordData.getEndTime());
                    for (WorkRecordData workRecordData_ : needOffDutyDatas) {
                        workRecordData.plusBackupAmount(workRecordData_.getBackupAmount());
                    }

                    // wxOffDuty receives the duty-time row whose end initData set to now;
                    // goHandover prints its result.
                    wxAccount = getMainApplication().getRestaurantWorker().wxOffDuty(workDutyTimeData);
                }

                // The maps become lists here because the adapters and handleWorkRecordDetail work
                // on lists; their order follows HashMap iteration and is not fixed.
                subbranchPayTypeAmounts = hashMapToArrayList(subbranchHashMap);
                eatInPayTypeAmounts = hashMapToArrayList(eatInHashMap);
                takeOutPayTypeAmounts = hashMapToArrayList(takeOutHashMap);
                selfTakePayTypeAmounts = hashMapToArrayList(selfTakeHashMap);
                bookPayTypeAmounts = hashMapToArrayList(bookHashMap);

            } else {
                // Saved rows carry their module key and hold the other pay types as a JSON array
                // in otherAmount, the form handleWorkRecordDetail writes. A module without a saved
                // row leaves its fields as they were.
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
        }
    }

    /**
     * Copies only the values and drops the keys; order is the map's iteration order, and an empty
     * map gives an empty list.
     */
    public ArrayList<PayTypeAmount> hashMapToArrayList(HashMap<String, PayTypeAmount> hashMap) {
        ArrayList<PayTypeAmount> payTypeAmounts = new ArrayList<>();

        for (PayTypeAmount payTypeAmount : hashMap.values()) {
            payTypeAmounts.add(payTypeAmount);
        }

        return payTypeAmounts;
    }

    /**
     * Runs on the handler's thread after statistics, or directly from initData when there is no
     * record. It needs both the record and the whole-shop detail; otherwise the screen shows the
     * first-business placeholders.
     */
    private void initDataRepeat() {
        staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData != null) {
            tvStaffName.setText(String.format(getMainActivity().getString(R.string.label_staff_name), staffAccountData.getRealName()));
        }
        if (workRecordData != null && subbranchWorkRecordDetailData != null) {
            // Status 1 means the shift is not handed over: the off-duty table is shown and the
            // keyboard points at the real hand-in field. Any other status shows the last record's
            // summary with the go-work table, so the next shift can start. substring(0, 10) keeps
            // the yyyy-MM-dd part of the stored time format.
            if (workRecordData.getHandoverStatus() == 1) {
                // The end is refreshed to now again, so the range shown can end later than the
                // window _query used.
                workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                tvInfo.setText(String.format(getMainActivity().getResources().getString(R.string.label_found_not_hand_data), workRecordData.getStartTime().substring(0, 10), workRecordData.getEndTime().substring(0, 10)));
                tlGoWork.setVisibility(View.GONE);
                tlOffDuty.setVisibility(View.VISIBLE);
                isGoWork = false;
                keyboard.setTargetEditext(etRealHandCash);
            } else {
                tvInfo.setText(String.format(getMainActivity().getResources().getString(R.string.label_recent_work_record), workRecordData.getStartTime().substring(0, 10), workRecordData.getEndTime().substring(0, 10)));
                tlGoWork.setVisibility(View.VISIBLE);
                tlOffDuty.setVisibility(View.GONE);
                isGoWork = true;
                keyboard.setTargetEditext(etCurPetty);
            }
            // initBaseInfo reads isGoWork, so it must follow the mode choice above. initModuleInfo
            // sets curPayTypeAmounts, which the pay adapter receives two lines later.
            initBaseInfo();
            initModuleInfo();
            consumptionDetailAdapter.setDataList(orderDetailDataArrayList);
            payTpeAmountAdapter.setDataList(curPayTypeAmounts);
        } else {
            initFirstBusiness();
        }
    }

    /**
     * Used when no usable record exists. The screen goes to go-work mode, every figure is replaced
     * with the label_line_line text, both lists are emptied, and tvInfo gets a fixed first-shift
     * message.
     */
    public void initFirstBusiness() {
        tvInfo.setText("第一次上班");
        tlGoWork.setVisibility(View.VISIBLE);
        tlOffDuty.setVisibility(View.GONE);
        isGoWork = true;
        tvStartTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvEndTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvRechargeIncome.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvHandOnReturn.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvAllAmountCalculate.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvPetty.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvCashIncome.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvReportExpenditure.setText(getMainActivity().getResources().getString(R.string.label_line_line));

        consumptionDetailAdapter.setDataList(new ArrayList<>());
        payTpeAmountAdapter.setDataList(new ArrayList<>());

        tvCashConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvUnionConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvFreeConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvMemberConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvHandOnConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvWxConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvZfbConsumption.setText(getMainActivity().getResources().getString(R.string.label_line_line));

        tvOrderAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        tvIncomeAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));

        keyboard.setTargetEditext(etCurPetty);
    }

    /**
     * Go-work mode shows the previous record's petty cash and its cash due without backup, and
     * reported expenditure is always shown as 0.00. Off-duty mode shows cash due per module, the
     * backup and the total.
     */
    private void initBaseInfo() {
        if (isGoWork) {
            tvPetty.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getBackupAmount()));
            tvCashIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getShouldHandCashAmountButBackup()));

            tvReportExpenditure.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), "0.00"));
        } else {
            tvEatShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getEatInCashAmount()));
            tvTakeOutShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getTakeOutCashAmount()));
            tvTakeSelfShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getSelfTakeCashAmount()));
            tvBookingShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getBookCashAmount()));
            tvRechargeShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getRechargeCashAmount()));
            tvHandOnShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getCreditCashAmount()));
            // The backup passes through FrameUtilBigDecimal so it is formatted the same way as the
            // BigDecimal sums shown beside it.
            tvBackupShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordData.getBackupAmount()))));
            tvAllShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getShouldHandCashAmount()));
            // Pre-fills the real hand-in field with the amount due; staff may edit it, and
            // goHandover saves whatever text is there.
            etRealHandCash.setText(workRecordData.getShouldHandCashAmount());

            if (staffAccountData != null) {
                tvHandOverStaff.setText(staffAccountData.getRealName());
            }
        }

        // substring(0, 16) keeps the yyyy-MM-dd HH:mm part of the stored time.
        tvStartTime.setText(workRecordData.getStartTime().substring(0, 16));
        tvEndTime.setText(workRecordData.getEndTime().substring(0, 16));

        tvRechargeIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getRechargeIncome()));
        tvHandOnReturn.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getCreditBack()));

        // initOtherAmount writes the shared otherAmount field, so it must run just before the sum
        // that reads it; initModuleInfo later overwrites that field for the selected module.
        initOtherAmount(subbranchPayTypeAmounts);

        // Whole-shop income counts the cash, union, wxPay and alipay amounts plus other pay types,
        // but not the free, member or credit amounts. Example: 100.00 + 20.00 + 30.00 + 10.00 +
        // 5.00 gives 165.00.
        String allIncomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(
                FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getCashAmount())
                        .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getUnionAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getWxPayAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getAlipayAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(otherAmount))
        );

        // The grand total adds recharge income and credit returns to that income. With 50.00
        // recharge and 15.00 returned, the example gives 230.00, shown alongside its three parts.
        tvAllAmountCalculate.setText(String.format(getMainActivity().getResources().getString(R.string.format_all_amount_calculate),
                FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(allIncomeAmount)
                        .add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getRechargeIncome()))
                        .add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getCreditBack()))
                ),
                allIncomeAmount,
                workRecordData.getRechargeIncome(),
                workRecordData.getCreditBack()));
    }

    /**
     * Points the cur fields at the selected module's detail and pay list and sets the titles. A
     * key matching no case keeps the earlier cur fields, and curWorkRecordDetailData must be
     * non-null for the lines below.
     */
    private void initModuleInfo() {
        switch (moduleKey) {
            case "%":
                tvTitle1.setText(getMainActivity().getResources().getString(R.string.label_subbranch_consumption_1));
                tvTitle2.setText(getMainActivity().getResources().getString(R.string.label_subbranch_hand_in));
                curWorkRecordDetailData = subbranchWorkRecordDetailData;
                curPayTypeAmounts = subbranchPayTypeAmounts;
                break;
            case "eatIn":
                tvTitle1.setText(getMainActivity().getResources().getString(R.string.label_eat_in_consumption_1));
                tvTitle2.setText(getMainActivity().getResources().getString(R.string.label_eat_in_hand_in));
                curWorkRecordDetailData = eatInWorkRecordDetailData;
                curPayTypeAmounts = eatInPayTypeAmounts;
                break;
            case "takeOut":
                curWorkRecordDetailData = takeOutWorkRecordDetailData;
                tvTitle1.setText(getMainActivity().getResources().getString(R.string.label_take_out_consumption_1));
                tvTitle2.setText(getMainActivity().getResources().getString(R.string.label_take_out_hand_in));
                curPayTypeAmounts = takeOutPayTypeAmounts;
                break;
            case "selfTake":
                curWorkRecordDetailData = selfTakeWorkRecordDetailData;
                tvTitle1.setText(getMainActivity().getResources().getString(R.string.label_self_take_consumption_1));
                tvTitle2.setText(getMainActivity().getResources().getString(R.string.label_self_take_hand_in));
                curPayTypeAmounts = selfTakePayTypeAmounts;
                break;
            case "appoint":
                curWorkRecordDetailData = bookWorkRecordDetailData;
                tvTitle1.setText(getMainActivity().getResources().getString(R.string.label_book_consumption_1));
                tvTitle2.setText(getMainActivity().getResources().getString(R.string.label_book_hand_in));
                curPayTypeAmounts = bookPayTypeAmounts;
                break;
        }

        // getString with format arguments formats directly, the same as the String.format calls
        // elsewhere.
        tvCashConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getCashAmount()));
        tvUnionConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getUnionAmount()));
        tvFreeConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getFreeAmount()));
        tvMemberConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getMemberAmount()));
        tvHandOnConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getCreditAmount()));
        tvWxConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getWxPayAmount()));
        tvZfbConsumption.setText(getMainActivity().getResources().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getAlipayAmount()));

        // Order amount is net of the coupon and zero amounts: 200.00 − 10.00 − 0.50 gives 189.50.
        String orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(
                FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getOrderAmount())
                        .subtract(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getCouponAmount()))
                        .subtract(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getZeroAmount())));
        tvOrderAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), orderAmount));

        // Recomputes otherAmount for this module just before its income sum, which uses the same
        // formula as whole-shop income.
        initOtherAmount(curPayTypeAmounts);
        String allIncomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(
                FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getCashAmount())
                        .add(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getUnionAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getWxPayAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getAlipayAmount()))
                        .add(FrameUtilBigDecimal.getBigDecimal(otherAmount))
        );
        tvIncomeAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), allIncomeAmount));
    }

    /**
     * Scratch value shared by initOtherAmount and its two callers; it holds the most recent sum.
     */
    String otherAmount;
    /**
     * Sums the amounts as BigDecimal starting from "0.00" and turns the result back into text
     * after each addition; a null or empty list gives "0.00". Example: 3.00 and 2.50 give 5.50.
     */
    public void initOtherAmount(List<PayTypeAmount> payTypeAmounts) {
        otherAmount = "0.00";
        if (payTypeAmounts != null) {
            for (PayTypeAmount payTypeAmount : payTypeAmounts) {
                otherAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(otherAmount).add(FrameUtilBigDecimal.getBigDecimal(payTypeAmount.getAmount())));
            }
        }
    }


    @Override
    public void reset() {
        // Reloading through initData also resets the hand-over step counter.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every press without doing anything else.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only changes moduleKey and the current detail here. Titles and figures are redrawn when
        // statisticsDetail's background run reaches the handler, which calls initModuleInfo
        // through initDataRepeat.
        switch (v.getId()) {
            case R.id.rb_subbranch:
                moduleKey = "%";
                curWorkRecordDetailData = subbranchWorkRecordDetailData;
                break;
            case R.id.rb_eat_in:
                moduleKey = "eatIn";
                curWorkRecordDetailData = eatInWorkRecordDetailData;
                break;
            case R.id.rb_take_out:
                moduleKey = "takeOut";
                curWorkRecordDetailData = takeOutWorkRecordDetailData;
                break;
            case R.id.rb_take_self:
                moduleKey = "selfTake";
                curWorkRecordDetailData = selfTakeWorkRecordDetailData;
                break;
            case R.id.rb_booking:
                moduleKey = "appoint";
                curWorkRecordDetailData = bookWorkRecordDetailData;
                break;
        }
        // Skipped after a load that found no record, because there is no time window to query.
        if (!isFirst) {
            statisticsDetail();
        }
    }

    /**
     * Step counter for checkHandOver: 1 checks eat-in, 2 self-take, 3 take-out. It is reset only
     * in initData, so a cancelled dialog leaves it at its current step.
     */
    int type = 0;

    // Each call checks the next kind of unfinished order; after the third check the handover runs
    public void checkHandOver() {
        // The eat-in and take-out checks are scoped by the duty-time row's id when there is one,
        // and otherwise by the record's id.
        long curWorkRecordId;
        if (workDutyTimeData != null) {
            curWorkRecordId = workDutyTimeData.get_id();
        } else {
            curWorkRecordId = workRecordData.get_id();
        }
        type += 1;

        String msg = "";
        boolean show = false;
        switch (type) {
            case 1:
                // Online method 1 checks live table statuses, and the first table at status 2, 3
                // or 4 triggers a prompt about unfinished tables. Any other method asks the order
                // table for unpaid eat-in orders instead.
                if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
                    ArrayList<SubbranchTableData> subbranchTableDatas = getMainApplication().getSubbranchTableDatas();
                    for (SubbranchTableData subbranchTableData : subbranchTableDatas) {
                        if (subbranchTableData.getStatus() == 3 ||
                                subbranchTableData.getStatus() == 2 ||
                                subbranchTableData.getStatus() == 4) {
                            show = true;
                            msg = "存在未完成的餐桌，是否继续交班！\n\n取消则前往处理餐桌！";
                            break;
                        }
                    }
                } else {
                    if (getMainApplication().getOrderInfoDAO().existNotPayOrder("eatIn", curWorkRecordId)) {
                        show = true;
                        msg = getMainActivity().getResources().getString(R.string.tips_exist_not_check_out_order);
                    }
                }
                break;
            case 2:
                // The self-take check is not scoped to a record id; any count above zero triggers
                // the prompt.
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

        // After a warning, confirm moves on to the next check, or to goHandover after the third.
        // Cancel leaves the screen: it goes to MainFragment if the application still holds a
        // current duty record, otherwise to login.
        if (show) {
            DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                    getMainActivity().getResources().getString(R.string.tips),
                    msg,
                    new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {
                            if (type >= 3) {
                                goHandover();
                            } else {
                                checkHandOver();
                            }
                        }

                        @Override
                        public void clickCancel() {
                            boolean pass = false;
                            if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                pass = getMainApplication().getCurWorkDutyTimeData() != null;
                            } else {
                                pass = getMainApplication().getCurWorkRecordData() != null;
                            }

                            if (pass) {
                                getMainActivity().changeFragment(MainFragment.class);
                            } else {
                                getMainActivity().changeFragment(LoginFragment.class);
                            }
                        }
                    });
            dialogConfirm.show();
        } else {
            // Without a warning the next step runs at once. With no open orders, a call at type 0
            // recurses through 1, 2 and 3 and then hands over.
            if (type >= 3) {
                goHandover();
            } else {
                checkHandOver();
            }
        }
    }

    private void goHandover() {
        // With no logged-in staff the hand-over cannot be attributed, so the session is ended and
        // the login screen opened.
        if (staffAccountData == null) {
            getMainActivity().getFrameToastData().reset().setMessage("数据异常，需重新登录！");
            getMainActivity().showToast();
            getMainApplication().logout();
            getMainActivity().changeFragment(LoginFragment.class);
        } else {
            getMainActivity().getFrameProgressData().reset()
                    .setTitle(getMainActivity().getResources().getString(R.string.prompt))
                    .setMessage("正在处理下班事务");
            getMainActivity().showProgressDialog();
            // All saving and printing runs on a worker thread, and the final navigation is posted
            // back to the UI thread.
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    workRecordData.setHandInAmount(etRealHandCash.getText().toString().trim());
                    workRecordData.setHandoverUserId(staffAccountData.get_id());
                    workRecordData.setHandoverUsername(staffAccountData.getRealName());
                    // Status 2 is used when the shift's own staff hands over and 3 when someone
                    // else does; the other records closed below also get 3.
                    if (workRecordData.getUserId() == staffAccountData.get_id()) {
                        workRecordData.setHandoverStatus(2);
                    } else {
                        workRecordData.setHandoverStatus(3);
                    }

                    // In cashbox mode the record built in initData is inserted first, then every
                    // other record in the window is closed.
                    if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                        getMainApplication().getWorkRecordDAO().addData(workRecordData);

                        // Records not yet handed over are marked with this staff. For every
                        // record, the user's cashbox is freed by clearing its user, and
                        // masterOffDuty's hand-in is saved on the record and printed per box.
                        for (WorkRecordData data : needOffDutyDatas) {
                            if (data.getHandoverUserId() == 0) {
                                data.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                                data.setHandoverUserId(staffAccountData.get_id());
                                data.setHandoverUsername(staffAccountData.getRealName());
                                data.setHandoverStatus(3);
                            }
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

                        // The duty-time row is marked handed over after the boxes, so initData's
                        // next lookup no longer treats it as open.
                        if (workDutyTimeData != null && staffAccountData != null) {
                            workDutyTimeData.setHandoverUserId(staffAccountData.get_id());
                            workDutyTimeData.setHandoverUsername(staffAccountData.getRealName());
                            workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            getMainApplication().getWorkDutyTimeDAO().update(workDutyTimeData);
                        }

                        // One summary print for all boxes, using the wxAccount result gathered in
                        // _query.
                        getMainApplication().getPrintControl().printOffDuty4All(wxAccount);
                    } else {
                        // Without cashboxes the record already exists, so it is updated in place.
                        getMainApplication().getWorkRecordDAO().update(workRecordData);
                    }

                    // Detail rows are saved before printing. If a single module was on screen, the
                    // order list is rebuilt for the whole shop ("%") so the printout covers every
                    // module.
                    handleWorkRecordDetail();
                    if (!moduleKey.equals("%")) {
                        comebineOrderDetail("%");
                    }
                    getMainApplication().getPrintControl().newPrintOffDuty(workRecordData, orderDetailDataArrayList,
                            subbranchWorkRecordDetailData,
                            eatInWorkRecordDetailData,
                            takeOutWorkRecordDetailData,
                            selfTakeWorkRecordDetailData,
                            bookWorkRecordDetailData);

                    getMainActivity().closeDialog();

                    // Cashbox mode logs out and opens login. Otherwise initData reloads the screen
                    // and both input fields are cleared.
                    getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                getMainApplication().logout();
                                getMainActivity().changeFragment(LoginFragment.class);
                            } else {
                                initData();
                                etRealHandCash.setText("");
                                etCurPetty.setText("");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Saves the five detail rows for this record. Pay lists are stored as JSON in otherAmount, the
     * form _query parses back, and each row is linked by workRecordId before it is inserted.
     * Afterwards the lists are attached as objects for the print call that follows.
     */
    public void handleWorkRecordDetail() {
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
     * Present only for the listener interface. It does nothing, and no view in this class
     * registers it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * A blank petty-cash field only shows a toast. Otherwise a new record with this petty cash,
     * the current time, the subbranch and the staff is inserted and then opened in MainFragment.
     */
    private void goDuty() {
        if (etCurPetty.getText().toString().trim().isEmpty()) {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_input_petty_price));
            getFrameActivity().showToast();
        } else {
            getMainActivity().getFrameProgressData().reset()
                    .setTitle(getMainActivity().getResources().getString(R.string.prompt))
                    .setMessage("正在记录上班数据");
            getMainActivity().showProgressDialog();
            BrilezoThreadManager.getInstance().executeCached(() -> {
                WorkRecordData workRecordData = new WorkRecordData();
                workRecordData.setBackupAmount(etCurPetty.getText().toString().trim());
                workRecordData.setStartTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                workRecordData.setSubbranchId(getMainApplication().getSubbranchData().get_id());
                workRecordData.setUserId(staffAccountData.get_id());
                workRecordData.setUsername(staffAccountData.getRealName());
                workRecordData.setOffDutyFrom("server_pad");
                getMainApplication().getWorkRecordDAO().addData(workRecordData);
                getMainActivity().closeDialog();

                // The last pad record is read back after the insert, so the stored copy is what
                // the application keeps as its current record.
                WorkRecordData workRecordData_ = getMainApplication().getWorkRecordDAO().findServerPadLastData();
                getMainApplication().setCurWorkRecordData(workRecordData_);
                getFrameActivity().changeFragment(MainFragment.class);
            });
        }
    }

    /**
     * Synchronized on the fragment, so two background rebuilds, such as after quick radio clicks,
     * do not run over the shared list at the same time.
     */
    public synchronized void comebineOrderDetail(String moduleKey) {
        // Fetches rows in the record's start-to-end window for the given module key; "%" covers
        // every module.
        ArrayList<OrderDetailData> orderDetaildatas = getMainApplication().getOrderDetailDAO().getHandOverDetail(workRecordData.getStartTime(), workRecordData.getEndTime(), moduleKey);
        HashMap<String, OrderDetailData> stringOrderDetailDataHashMap = new HashMap<>();
        // Merges rows by product name. The first row of a name with a positive count becomes the
        // entry, and count × truePrice is added to its total. Later rows of that name add their
        // count and count × truePrice whatever the count's sign, while a first row with a count of
        // zero or less is dropped. Example: A ×2 at 12.50 adds 25.00, then A ×1 at 12.50 brings
        // the count to 3 and adds 12.50.
        for (OrderDetailData orderDetailData : orderDetaildatas) {
            if (stringOrderDetailDataHashMap.containsKey(orderDetailData.getProductName())) {
                stringOrderDetailDataHashMap.get(orderDetailData.getProductName()).plusCount(orderDetailData.getCount());
                stringOrderDetailDataHashMap.get(orderDetailData.getProductName()).plusTotalAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                        FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())).multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice()))));
            } else {
                if (orderDetailData.getCount() > 0) {
                    orderDetailData.plusTotalAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                            FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())).multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice()))));
                    stringOrderDetailDataHashMap.put(orderDetailData.getProductName(), orderDetailData);
                }
            }
        }

        // Refilled in place rather than replaced, because the adapter holds this list.
        orderDetailDataArrayList.clear();
        orderDetailDataArrayList.addAll(stringOrderDetailDataHashMap.values());

        if (orderDetailDataArrayList != null) {
            // Sorts by count, highest first; Collections.sort is stable, so equal counts keep the
            // map's iteration order.
            Collections.sort(orderDetailDataArrayList, new Comparator<OrderDetailData>() {
                @Override
                public int compare(OrderDetailData lhs, OrderDetailData rhs) {
                    if (lhs.getCount() > rhs.getCount()) {
                        return -1;
                    } else if (lhs.getCount() < rhs.getCount()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }
}
