/*
 * Builds the shift handover screen: it works out or loads cash and payment totals for one work
 * record, split by module (whole store "%", eatIn, takeOut, selfTake, appoint), shows them, and
 * lets staff page through older records, reprint them or confirm the current handover. initData
 * picks the record to show. With multiple cashboxes it builds an unsaved record from the latest
 * duty-time entry; otherwise it loads the logged-in staff's last record. query then fills the
 * per-module fields on a pooled thread, and refresh(INIT_DATA_REPEAT) reaches the handler, which
 * redraws through initDataRepeat. Handover runs checkHandOver's three pending-order checks in
 * order, driven by the type counter, before goHandover saves, prints and logs out. Fields written
 * on worker threads are read on the handler's thread, so the order query → refresh →
 * initDataRepeat must be kept.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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
import info.brilezo.cate.catepadserver.control.adapter.handover.ConsumptionDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.PayTpeAmountAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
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
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogNewHandOverCheckDetail;
import info.brilezo.cate.catepadserver.view.DialogNewHandOverSetting;
import info.brilezo.cate.catepadserver.view.DialogNewHandOverStaffInfo;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the five module radio buttons and the reprint button, dispatched
 * in onClick by view id; the other buttons get lambdas in initControls.
 */
public class NewHandOverFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message code that both query and statisticsDetail send through refresh once their background
     * work is done; the handler answers it by redrawing and closing the progress dialog, while
     * codes 0 and 1 reload everything.
     */
    public static final int INIT_DATA_REPEAT = 256;
    private RadioButton rbSubbranch, rbEat, rbTackOut, rbTakeSelf, rbBooking;
    private ConsumptionDetailAdapter consumptionDetailAdapter;
    private PayTpeAmountAdapter payTpeAmountAdapter;
    private RecyclerView rvOrderDetail, rvOtherPay;
    /**
     * Replaced by combineOrderDetail on a worker thread, so the adapter is handed the current list
     * again in initDataRepeat instead of relying on the instance passed at construction.
     */
    private ArrayList<OrderDetailData> orderDetailDataArrayList;
    private Button btnStaff, btnRePrintWorkRecord;
    private TextView tvCashConsumption, tvUnionConsumption, tvFreeConsumption, tvMemberConsumption, tvHandOnConsumption;
    private TextView tvWxConsumption, tvZfbConsumption, tvOrderAmount, tvIncomeAmount, tvStartTime, tvEndTime, tvRechargeIncome, tvHandOnReturn, tvAllAmountCalculate;
    private Button btnSetting;
    private TextView tvEatShouldHandCash, tvTakeOutShouldHandCash, tvTakeSelfShouldHandCash, tvBookingShouldHandCash, tvRechargeShouldHandCash;
    private TextView tvHandOnShouldHandCash, tvBackupShouldHandCash, tvAllShouldHandCash;
    private FrameUtilSharePreferences frameUtilSharePreferences;
    /**
     * Logged-in staff account taken from the application in initData; a null value sends the user
     * back to login or blocks handover.
     */
    private StaffAccountData staffAccountData;

    /**
     * Record being displayed, whose start and end times bound every statistics query; in
     * multi-cashbox mode the live shift is a freshly built object whose _id of 0 marks it as not
     * yet stored.
     */
    private WorkRecordData workRecordData;
    /**
     * Duty-time entry paired with workRecordData in multi-cashbox mode; previous/next step through
     * these entries, and goHandover closes it.
     */
    private WorkDutyTimeData workDutyTimeData;
    /**
     * Filled only by handOverStatistics in multi-cashbox mode with the non-pad records inside the
     * shift window; goHandover closes those still open.
     */
    private ArrayList<WorkRecordData> needOffDutyDatas;//被合并下班的账号（或者是之前未下班的账号）
    private EditText etRealHandCash;
    private TextView tvHandOverStaff;
    private FrameKeyboardDecimal3 keyboard;
    private Button btnHandOver;
    /**
     * Selected module, one of "%", "eatIn", "takeOut", "selfTake" or "appoint"; it picks which
     * detail/pay list pair is shown and filters the dish query.
     */
    private String moduleKey;
    /**
     * One detail object per module plus curWorkRecordDetailData, which points at the one matching
     * moduleKey after initModuleInfo.
     */
    private WorkRecordDetailData subbranchWorkRecordDetailData, bookWorkRecordDetailData, takeOutWorkRecordDetailData, eatInWorkRecordDetailData, selfTakeWorkRecordDetailData, curWorkRecordDetailData;
    /**
     * Other-payment lists per module, either converted from the hash maps below or parsed back
     * from stored JSON; curPayTypeAmounts aliases the selected module's list.
     */
    private List<PayTypeAmount> subbranchPayTypeAmounts, eatInPayTypeAmounts, takeOutPayTypeAmounts, selfTakePayTypeAmounts, bookPayTypeAmounts, curPayTypeAmounts;
    /**
     * Filled in place by newOffDuty, keyed by a pay-type string, then flattened into the lists
     * above.
     */
    private HashMap<String, PayTypeAmount> subbranchHashMap, takeOutHashMap, eatInHashMap, bookHashMap, selfTakeHashMap;
    /**
     * Scratch total set by initOtherAmount and read right after it, so each income sum must call
     * initOtherAmount on its own list first.
     */
    String otherAmount;//其他支付的合计
    private WxAccount wxAccount;
    private TextView tvTitle1, tvTitle2;
    /**
     * Id of the live shift (duty-time id in multi-cashbox mode, work record id otherwise); paging
     * does not change it, so statistics and pending-order checks keep using the live shift.
     */
    private long curWorkRecordId = 0;

    private Button btnCheckDeatil, btnPrevious, btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_hand_over, container,
                false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        rbSubbranch = getViewById(R.id.rb_subbranch);
        rbEat = getViewById(R.id.rb_eat_in);
        rbTackOut = getViewById(R.id.rb_take_out);
        rbTakeSelf = getViewById(R.id.rb_take_self);
        rbBooking = getViewById(R.id.rb_booking);
        rvOrderDetail = getViewById(R.id.rv_new_hand_over_normal);
        btnStaff = getViewById(R.id.btn_new_hand_over_staff_info);
        tvCashConsumption = getViewById(R.id.tv_new_hand_over_cash_consumption);
        tvUnionConsumption = getViewById(R.id.tv_new_hand_over_union_consumption);
        tvFreeConsumption = getViewById(R.id.tv_new_hand_over_free_consumption);
        tvMemberConsumption = getViewById(R.id.tv_new_hand_over_member_consumption);
        tvHandOnConsumption = getViewById(R.id.tv_new_hand_over_hand_on_consumption);
        tvWxConsumption = getViewById(R.id.tv_new_hand_over_wx_consumption);
        tvZfbConsumption = getViewById(R.id.tv_new_hand_over_zfb_consumption);
        rvOtherPay = getViewById(R.id.rv_new_hand_over_other_pay);
        tvOrderAmount = getViewById(R.id.tv_new_hand_over_order_amount);
        tvIncomeAmount = getViewById(R.id.tv_new_hand_over_income_amount);
        tvStartTime = getViewById(R.id.tv_new_hand_over_start_time);
        tvEndTime = getViewById(R.id.tv_new_hand_over_end_time);
        tvRechargeIncome = getViewById(R.id.tv_new_hand_over_recharge_income);
        tvHandOnReturn = getViewById(R.id.tv_new_hand_over_hand_return);
        tvAllAmountCalculate = getViewById(R.id.tv_new_hand_over_all_amount_calculate);
        btnSetting = getViewById(R.id.btn_new_hand_over_setting);
        tvEatShouldHandCash = getViewById(R.id.tv_eat_should_hand_cash);
        tvTakeOutShouldHandCash = getViewById(R.id.tv_take_out_hand_cash);
        tvTakeSelfShouldHandCash = getViewById(R.id.tv_take_self_hand_cash);
        tvBookingShouldHandCash = getViewById(R.id.tv_booking_hand_cash);
        tvRechargeShouldHandCash = getViewById(R.id.tv_recharge_hand_cash);
        tvHandOnShouldHandCash = getViewById(R.id.tv_hand_on_hand_cash);
        tvBackupShouldHandCash = getViewById(R.id.tv_backup_hand_cash);
        tvAllShouldHandCash = getViewById(R.id.tv_all_should_hand_cash);
        etRealHandCash = getViewById(R.id.et_real_hand_cash);
        tvHandOverStaff = getViewById(R.id.tv_new_hand_over_staff);
        keyboard = getViewById(R.id.new_hand_over_keyboard);
        btnHandOver = getViewById(R.id.btn_confirm_hand_over);
        tvTitle1 = getViewById(R.id.tv_new_hand_over_title1);
        tvTitle2 = getViewById(R.id.tv_new_hand_over_title2);
        btnCheckDeatil = getViewById(R.id.btn_new_hand_over_check_detail);
        btnPrevious = getViewById(R.id.btn_new_hand_over_previous);
        btnNext = getViewById(R.id.btn_new_hand_over_next);
        btnRePrintWorkRecord = getViewById(R.id.btn_new_hand_over_re_print);


        // The adapter starts out sharing this empty list; later redraws pass it the replacement
        // built by combineOrderDetail.
        orderDetailDataArrayList = new ArrayList<>();
        consumptionDetailAdapter = new ConsumptionDetailAdapter(getMainActivity(), orderDetailDataArrayList);
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvOrderDetail.setAdapter(consumptionDetailAdapter);

        // Starts empty; initDataRepeat later gives it curPayTypeAmounts.
        payTpeAmountAdapter = new PayTpeAmountAdapter(getMainActivity(), new ArrayList<PayTypeAmount>());
        rvOtherPay.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvOtherPay.setAdapter(payTpeAmountAdapter);

        frameUtilSharePreferences = getMainApplication().getFrameUtilSharePreferences();
        // Restores the module chosen in settings, falling back to "%" (whole store) when nothing
        // is stored.
        moduleKey = frameUtilSharePreferences.getDataString("new_hand_over_default_module", "%");
        // performClick checks the matching radio button and, if the listener from initControls is
        // already attached, also runs onClick for that module; a stored key outside these five
        // cases checks no button.
        switch (moduleKey) {
            case "%": {
                rbSubbranch.performClick();
                break;
            }
            case "eatIn": {
                rbEat.performClick();
                break;
            }
            case "takeOut": {
                rbTackOut.performClick();
                break;
            }
            case "selfTake": {
                rbTakeSelf.performClick();
                break;
            }
            case "appoint": {
                rbBooking.performClick();
                break;
            }
        }
        // Messages 0 and 1 both reload the page through reset(); INIT_DATA_REPEAT applies the
        // numbers computed off the main thread and closes the progress dialog opened by query or
        // statisticsDetail.
        setHandler(new FrameHandler<FrameFragment>(this) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        reset();
                        break;
                    }
                    case 1: {
                        reset();
                        break;
                    }
                    case INIT_DATA_REPEAT: {
                        initDataRepeat();
                        getMainActivity().closeDialog();
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void initControls() {//控件交互初始化
        // The on-screen decimal keyboard types into the real hand-in cash field that goHandover
        // reads.
        keyboard.setTargetEditext(etRealHandCash);
        rbSubbranch.setOnClickListener(this);
        rbEat.setOnClickListener(this);
        rbTackOut.setOnClickListener(this);
        rbTakeSelf.setOnClickListener(this);
        rbBooking.setOnClickListener(this);
        btnRePrintWorkRecord.setOnClickListener(this);
        // Steps back one shift: multi-cashbox mode moves to the previous duty-time entry and finds
        // the pad record inside its start/end times, single-cashbox mode loads id minus one. For
        // example, from record 15 it tries 14, and switches only if 14 exists and has detail rows.
        btnPrevious.setOnClickListener(view -> {//上一条workRecord
            WorkRecordData workRecordDataTemp = null;
            // The temporaries keep the displayed pair unchanged unless both the earlier duty entry
            // and its record are found.
            WorkDutyTimeData workDutyTimeDataTemp = workDutyTimeData;
            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {//多钱箱
                WorkDutyTimeData workDutyTimeData_ = getMainApplication().getWorkDutyTimeDAO().getPreviousData(String.valueOf(workDutyTimeData.get_id()));
                if (workDutyTimeData_ != null) {
                    WorkRecordData workRecordData_ = getMainApplication().getWorkRecordDAO().findPadDataByTime(workDutyTimeData_.getStartTime(), workDutyTimeData_.getEndTime());
                    if (workRecordData_ != null) {
                        workRecordDataTemp = workRecordData_;
                        workDutyTimeDataTemp = workDutyTimeData_;
                    }
                }
            } else {//单钱箱
                workRecordDataTemp = getMainApplication().getWorkRecordDAO().findDataById(workRecordData.get_id() - 1);
            }
            if (workRecordDataTemp != null) {//如果上一条记录存在
                ArrayList<WorkRecordDetailData> workRecordDetailDatas = getMainApplication().getWorkRecordDetailDAO().findDatasByWorkRecordId(workRecordDataTemp.get_id());
                // Detail rows are written only by handleWorkRecordDetail during handover, so a
                // record without them counts as having no previous entry.
                if (workRecordDetailDatas.size() > 0) {
                    workRecordData = workRecordDataTemp;
                    workDutyTimeData = workDutyTimeDataTemp;
                    query();
                } else {
                    getMainActivity().getFrameToastData().reset().setTime(1).setMessage("已经没有上一条记录了");
                    getMainActivity().showToast();
                }
            } else {//上一条记录不存在
                getMainActivity().getFrameToastData().reset().setTime(1).setMessage("已经没有上一条记录了");
                getMainActivity().showToast();
            }
        });
        // Steps forward one shift, using the same two lookup schemes as the previous button.
        btnNext.setOnClickListener(view -> {//下一条workRecord
            WorkRecordData workRecordDataTemp = null;
            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {//多钱箱
                // An _id of 0 is the live, unsaved shift, and nothing comes after it.
                if (workRecordData.get_id() == 0) {//当前的记录是默认的workRecordData
                    workRecordDataTemp = null;
                } else {//当前的记录不是默认的workRecordData
                    WorkDutyTimeData nextWorkDutyData = getMainApplication().getWorkDutyTimeDAO().getNextData(String.valueOf(workDutyTimeData.get_id()));
                    if (nextWorkDutyData == null) {//已经没有下一条了
                        reset();
                        return;
                    } else {//下一条的班次不是null
                        // A next duty entry with no handover user is the running shift, so reset()
                        // rebuilds the live view through initData instead of loading a stored
                        // record.
                        if (nextWorkDutyData.getHandoverUserId() == 0) {//下一条是正在交班
                            reset();
                            return;
                        } else {//下一条不是正在交班
                            WorkRecordData workRecordData_ = getMainApplication().getWorkRecordDAO().findPadDataByTime(nextWorkDutyData.getStartTime(), nextWorkDutyData.getEndTime());
                            if (workRecordData_ != null) {
                                workRecordDataTemp = workRecordData_;
                                // Only the duty entry is updated here; workRecordData is swapped
                                // further down once the record is known to exist.
                                workDutyTimeData = nextWorkDutyData;
                            }
                        }
                    }
                }
            } else {//单钱箱
                // Single-cashbox mode assumes the next record has id plus one.
                workRecordDataTemp = getMainApplication().getWorkRecordDAO().findDataById(workRecordData.get_id() + 1);
            }

            if (workRecordDataTemp != null) {//如果下一条记录存在
                // An open record has no final end time yet, so it is stretched to now so that live
                // statistics cover the shift up to this moment.
                if (workRecordDataTemp.getHandoverUserId() == 0) {//当前记录是正在交班的记录,截至时间改为当前的时间
                    workRecordDataTemp.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                }
                workRecordData = workRecordDataTemp;
                query();
            } else {//下一条记录不存在
                getMainActivity().getFrameToastData().reset().setTime(1).setMessage("已经没有下一条记录了");
                getMainActivity().showToast();
            }
        });
        // Handover needs the "work_settlement" permission; without it a permission dialog runs
        // checkHandOver through its callback once access is granted.
        btnHandOver.setOnClickListener(view -> {//确认交班
            if (staffAccountData == null) {
                getFrameActivity().getFrameToastData().reset().setMessage("数据出错，建议关闭系统，重新进入！");
                getFrameActivity().showToast();
            } else if (staffAccountData.getPermissionList().contains("work_settlement")) {//有交接班权限
                checkHandOver();
            } else {
                getMainActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_hand_over));
                getMainActivity().showToast();
                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                        R.style.DialogTheme, "work_settlement", staffAccountData -> {
                    checkHandOver();
                });
                dialogPermissionCheck.show();
            }

        });
        btnSetting.setOnClickListener(v -> {//设置默认选择
            DialogNewHandOverSetting dialogNewHandOverSetting = new DialogNewHandOverSetting(getMainActivity(), R.style.DialogTheme);
            dialogNewHandOverSetting.show();
        });
        btnStaff.setOnClickListener(v -> {//查看员工信息
            DialogNewHandOverStaffInfo dialogNewHandOverStaffInfo = new DialogNewHandOverStaffInfo(this, R.style.DialogTheme, workRecordData);
            dialogNewHandOverStaffInfo.show();
        });
        // The dialog gets whichever module detail object is selected at the moment of the click.
        btnCheckDeatil.setOnClickListener(v -> {//查看交班明细
            DialogNewHandOverCheckDetail dialogNewHandOverCheckDetail = new DialogNewHandOverCheckDetail(getMainActivity(), R.style.DialogTheme, curWorkRecordDetailData);
            dialogNewHandOverCheckDetail.show();
        });


    }

    @Override
    protected void initData() {//数据初始化
        // Resets the pending-check counter so the next handover attempt starts again at the eat-in
        // check.
        type = 0;
        staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData == null) {
            showError();
            return;
        }
        // Multi-cashbox mode builds an unsaved record from the latest duty-time entry, copying
        // user and start time and marking it as coming from "server_pad"; its id stays the
        // default, which other code reads as the live shift.
        if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastDataByCreateTime();
            if (workDutyTimeData != null) {
                curWorkRecordId = workDutyTimeData.get_id();
                workRecordData = new WorkRecordData();
                workRecordData.setUserId(workDutyTimeData.getUserId());
                workRecordData.setUsername(workDutyTimeData.getUsername());
                workRecordData.setOffDutyFrom("server_pad");
                workRecordData.setStartTime(workDutyTimeData.getStartTime());
                // The duty entry's end is set to now in memory only; it is saved when goHandover
                // updates it.
                workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            }
        } else {
            // Single-cashbox mode shows the logged-in staff's most recent stored record.
            workRecordData = getMainApplication().getWorkRecordDAO().findLastDataByUserId(staffAccountData.get_id());
            if (workRecordData != null) {
                curWorkRecordId = workRecordData.get_id();
            }
        }
        if (workRecordData == null) {//代表数据出错
            getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重新登录！");
            getMainActivity().showToast();
        } else {//数据正常
            // The query window is start time to now, so repeated loads include orders taken since
            // the last one.
            workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));//设置默认截止时间为执行查询的当前时间
            query();
        }
    }

    /**
     * Shows a progress dialog, then computes on a pooled thread; the handler closes the dialog
     * when INIT_DATA_REPEAT arrives.
     */
    private void query() {
        getMainActivity().getFrameProgressData().reset().setTitle(getMainActivity().getString(R.string.prompt)).setMessage(getMainActivity().getString(R.string.calculating));
        getMainActivity().showProgressDialog();
        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // Status 1 means the shift is not handed over yet, so totals are computed live;
                // any other status reads the totals saved at handover.
                if (workRecordData.getHandoverStatus() == 1) {// 未完成，进行实时统计
                    handOverStatistics();
                    if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {//多钱箱
                        // The result is kept in wxAccount for printOffDuty4All in goHandover.
                        wxAccount = getMainApplication().getRestaurantWorker().wxOffDuty(workDutyTimeData);
                    }

                } else {//交班完成，直接查询数据展示
                    query_();
                }
                // The dish list is always rebuilt from orders in the record's time window, even
                // when totals come from stored rows.
                combineOrderDetail(moduleKey);
                refresh(INIT_DATA_REPEAT);
            }
        });
    }


    /**
     * Used when no staff account is logged in: shows a toast, logs out and goes to the login
     * screen.
     */
    public void showError() {//显示错误信息
        getMainActivity().getFrameToastData().reset().setMessage("数据异常，需重新登录！");
        getMainActivity().showToast();
        getMainApplication().logout();
        getMainActivity().changeFragment(LoginFragment.class);
    }

    /**
     * Restores saved per-module totals by record id. Each row's otherAmount holds the JSON list
     * written by handleWorkRecordDetail, parsed back into PayTypeAmount objects; rows whose key is
     * not one of the five modules are ignored.
     */
    public void query_() {
        ArrayList<WorkRecordDetailData> workRecordDetailDatas = getMainApplication().getWorkRecordDetailDAO().findDatasByWorkRecordId(workRecordData.get_id());
        for (WorkRecordDetailData workRecordDetailData : workRecordDetailDatas) {
            switch (workRecordDetailData.getModuleKey()) {
                case "%": {//全部
                    subbranchWorkRecordDetailData = workRecordDetailData;
                    subbranchPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                }
                case "eatIn": {//堂食
                    eatInWorkRecordDetailData = workRecordDetailData;
                    eatInPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                }
                case "takeOut": {//外卖
                    takeOutWorkRecordDetailData = workRecordDetailData;
                    takeOutPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                }
                case "selfTake": {//自取
                    selfTakeWorkRecordDetailData = workRecordDetailData;
                    selfTakePayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                }
                case "appoint": {//预约
                    bookWorkRecordDetailData = workRecordDetailData;
                    bookPayTypeAmounts = JSON.parseArray(workRecordDetailData.getOtherAmount(), PayTypeAmount.class);
                    break;
                }
            }
        }
    }

    /**
     * 执行统计计算
     */
    protected void handOverStatistics() {
        // Fresh detail objects and maps on each run, because newOffDuty adds into whatever it is
        // given.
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
        // newOffDuty writes its results into the passed detail objects and maps rather than
        // returning them.
        getMainApplication().getRestaurantWorker().newOffDuty(workRecordData, moduleKey,
                subbranchWorkRecordDetailData, eatInWorkRecordDetailData, takeOutWorkRecordDetailData, selfTakeWorkRecordDetailData, bookWorkRecordDetailData,
                subbranchHashMap, eatInHashMap, takeOutHashMap, selfTakeHashMap, bookHashMap, curWorkRecordId);//统计数据到workRecordDetail、hashMap中
        // In multi-cashbox mode each staff record (other than the pad's) inside the window adds
        // its backup amount to the pad record. For example, backups of 100.00 and 50.00 raise the
        // pad record's backup by 150.00.
        if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {//多钱箱
            needOffDutyDatas = getMainApplication().getWorkRecordDAO().findAllByDateButPad(workRecordData.getStartTime(), workRecordData.getEndTime());
            for (WorkRecordData workRecordData_ : needOffDutyDatas) {
                workRecordData.plusBackupAmount(workRecordData_.getBackupAmount());
            }
        }

        // Order follows HashMap iteration, so the other-payment rows have no fixed order.
        subbranchPayTypeAmounts = hashMapToArrayList(subbranchHashMap);//针对其他支付，将hashMap转换为arrayList以便adpter展示
        eatInPayTypeAmounts = hashMapToArrayList(eatInHashMap);//针对其他支付，将hashMap转换为arrayList以便adpter展示
        takeOutPayTypeAmounts = hashMapToArrayList(takeOutHashMap);//针对其他支付，将hashMap转换为arrayList以便adpter展示
        selfTakePayTypeAmounts = hashMapToArrayList(selfTakeHashMap);//针对其他支付，将hashMap转换为arrayList以便adpter展示
        bookPayTypeAmounts = hashMapToArrayList(bookHashMap);//针对其他支付，将hashMap转换为arrayList以便adpter展示
    }


    /**
     * Copies the map's values into a new list; an empty map gives an empty list.
     */
    public ArrayList<PayTypeAmount> hashMapToArrayList(HashMap<String, PayTypeAmount> hashMap) {
        ArrayList<PayTypeAmount> data = new ArrayList<>();
        for (PayTypeAmount payTypeAmount : hashMap.values()) {
            data.add(payTypeAmount);
        }
        return data;
    }


    /**
     * Runs on the handler's thread after a query; fills the whole-store fields first, then the
     * fields of the selected module, then hands both lists to the adapters.
     */
    private void initDataRepeat() {//根据数据刷新控件
        if (workRecordData == null || subbranchWorkRecordDetailData == null || staffAccountData == null) {
            getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重新登录！");
            getMainActivity().showToast();
        } else {
            initBaseInfo();
            initModuleInfo();
            consumptionDetailAdapter.setDataList(orderDetailDataArrayList);
            payTpeAmountAdapter.setDataList(curPayTypeAmounts);
        }
    }

    private void initBaseInfo() {
        // substring(0, 16) keeps the "yyyy-MM-dd HH:mm" part of the stored timestamp, so the
        // string must have at least 16 characters.
        tvStartTime.setText(workRecordData.getStartTime().substring(0, 16));
        tvEndTime.setText(workRecordData.getEndTime().substring(0, 16));
        tvRechargeIncome.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getRechargeIncome()));
        tvHandOnReturn.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getCreditBack()));

        // Sets otherAmount from the whole-store list, which the income sum below needs.
        initOtherAmount(subbranchPayTypeAmounts);

        // Whole-store income is cash + union + WeChat + Alipay + other payments; for example
        // 100.00 + 20.00 + 30.00 + 0.00 + 5.00 = 155.00.
        String allIncomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getCashAmount())
                .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getUnionAmount()))
                .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getWxPayAmount()))
                .add(FrameUtilBigDecimal.getBigDecimal(subbranchWorkRecordDetailData.getAlipayAmount()))
                .add(FrameUtilBigDecimal.getBigDecimal(otherAmount)));

        // The grand total adds recharge income and credit repayments to income, e.g. 155.00 +
        // 40.00 + 10.00 = 205.00; the format string gets the total and then its three parts.
        tvAllAmountCalculate.setText(String.format(getMainActivity().getResources().getString(R.string.format_all_amount_calculate),
                FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(allIncomeAmount).add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getRechargeIncome())).add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getCreditBack()))),
                allIncomeAmount, workRecordData.getRechargeIncome(), workRecordData.getCreditBack()));

        tvEatShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getEatInCashAmount()));
        tvTakeOutShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getTakeOutCashAmount()));
        tvTakeSelfShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getSelfTakeCashAmount()));
        tvBookingShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getBookCashAmount()));
        tvRechargeShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getRechargeCashAmount()));
        tvHandOnShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getCreditCashAmount()));
        // The backup amount is passed through BigDecimal and formatted with two decimals before
        // display.
        tvBackupShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordData.getBackupAmount()))));

        tvAllShouldHandCash.setText(String.format(getMainActivity().getResources().getString(R.string.format_yuan_blank), workRecordData.getShouldHandCashAmount()));
        // The editable hand-in field starts at the computed should-hand amount; goHandover saves
        // whatever it holds at that time.
        etRealHandCash.setText(workRecordData.getShouldHandCashAmount());
        tvHandOverStaff.setText(workRecordData.getUsername());
    }

    /**
     * Picks titles and the detail/pay list pair for moduleKey, then shows that module's payment
     * breakdown.
     */
    private void initModuleInfo() {
        switch (moduleKey) {
            case "%": {
                tvTitle1.setText(getMainActivity().getString(R.string.label_subbranch_consumption_1));
                tvTitle2.setText(getMainActivity().getString(R.string.label_subbranch_hand_in));
                curWorkRecordDetailData = subbranchWorkRecordDetailData;
                curPayTypeAmounts = subbranchPayTypeAmounts;
                break;
            }
            case "eatIn": {
                tvTitle1.setText(getMainActivity().getString(R.string.label_eat_in_consumption_1));
                tvTitle2.setText(getMainActivity().getString(R.string.label_eat_in_hand_in));
                curWorkRecordDetailData = eatInWorkRecordDetailData;
                curPayTypeAmounts = eatInPayTypeAmounts;
                break;
            }
            case "takeOut": {
                curWorkRecordDetailData = takeOutWorkRecordDetailData;
                tvTitle1.setText(getMainActivity().getString(R.string.label_take_out_consumption_1));
                tvTitle2.setText(getMainActivity().getString(R.string.label_take_out_hand_in));
                curPayTypeAmounts = takeOutPayTypeAmounts;
                break;
            }
            case "selfTake": {
                curWorkRecordDetailData = selfTakeWorkRecordDetailData;
                tvTitle1.setText(getMainActivity().getString(R.string.label_self_take_consumption_1));
                tvTitle2.setText(getMainActivity().getString(R.string.label_self_take_hand_in));
                curPayTypeAmounts = selfTakePayTypeAmounts;
                break;
            }
            case "appoint": {
                curWorkRecordDetailData = bookWorkRecordDetailData;
                tvTitle1.setText(getMainActivity().getString(R.string.label_book_consumption_1));
                tvTitle2.setText(getMainActivity().getString(R.string.label_book_hand_in));
                curPayTypeAmounts = bookPayTypeAmounts;
                break;
            }
        }

        tvCashConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getCashAmount()));
        tvUnionConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getUnionAmount()));
        tvFreeConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getFreeAmount()));
        tvMemberConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getMemberAmount()));
        tvHandOnConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getCreditAmount()));
        tvWxConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getWxPayAmount()));
        tvZfbConsumption.setText(getMainActivity().getString(R.string.format_yuan_blank, curWorkRecordDetailData.getAlipayAmount()));
        // Net order amount is the order total minus coupons and rounding-off (zero) amounts; e.g.
        // 200.00 − 15.00 − 0.50 = 184.50.
        String orderAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getOrderAmount()).subtract(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getCouponAmount())).subtract(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getZeroAmount())));//订单金额减去优惠和抹零
        tvOrderAmount.setText(String.format(getMainActivity().getString(R.string.format_yuan_blank), orderAmount));
        // Overwrites the whole-store otherAmount from initBaseInfo with the selected module's sum.
        initOtherAmount(curPayTypeAmounts);
        // Same income formula as initBaseInfo, applied to the selected module only.
        String allIncomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getCashAmount())
                .add(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getUnionAmount()))
                .add(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getWxPayAmount()))
                .add(FrameUtilBigDecimal.getBigDecimal(curWorkRecordDetailData.getAlipayAmount()))
                .add(FrameUtilBigDecimal.getBigDecimal(otherAmount)));
        tvIncomeAmount.setText(String.format(getMainActivity().getString(R.string.format_yuan_blank), allIncomeAmount));
    }

    /**
     * Used when the module changes: the totals of all five modules are already in fields, so only
     * the dish list is rebuilt before the redraw selects the module's figures.
     */
    protected void statisticsDetail() {
        getMainActivity().getFrameProgressData().reset().setTitle(getMainActivity().getString(R.string.prompt)).setMessage(getMainActivity().getString(R.string.calculating));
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
     * Sums the list's amounts through BigDecimal, starting from "0.00"; a null or empty list
     * leaves "0.00". For example amounts "12.50" and "7.5" give "20.00".
     */
    public void initOtherAmount(List<PayTypeAmount> arrayList) {
        otherAmount = "0.00";
        if (arrayList != null) {
            for (PayTypeAmount payTypeAmount : arrayList) {
                otherAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(otherAmount).add(FrameUtilBigDecimal.getBigDecimal(payTypeAmount.getAmount())));
            }
        }
    }

    /**
     * Reloads from scratch through initData, which also resets the handover check counter.
     */
    @Override
    public void reset() {
        //页面重置时执行的方法
        initData();
    }

    @Override
    public boolean onBackPressed() {//监听返回键事件
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_hand_over_re_print: {//重打
                DialogConfirm dialogConfirm = new DialogConfirm(
                        getMainActivity(), R.style.DialogTheme,
                        getMainActivity().getResources().getString(R.string.label_tips),
                        "是否确认重打次交班记录？",
                        new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                // Only a stored record that has finished handover can be
                                // reprinted; an _id of 0 or status 1 means the shift is still
                                // open.
                                if (workRecordData != null) {
                                    if (workRecordData.get_id() == 0 //代表是还未下班的当前班次记录
                                            || workRecordData.getHandoverStatus() == 1) {
                                        getMainActivity().getFrameToastData().reset().setMessage("该上班记录未交班，不能重打！");
                                        getMainActivity().showToast();
                                    } else {
                                        // Printing and cache lookup run on a pooled thread.
                                        BrilezoThreadManager.getInstance().executeCached(() -> {
                                            // Handover print jobs are cached under the work record
                                            // id as a string.
                                            ArrayList<PrintCacheData> printCacheDatas = getMainApplication().getPrintCacheDAO().findDatasByKey(String.valueOf(workRecordData.get_id()));
                                            if (printCacheDatas.size() > 0) {//查询到交接班打印缓存
                                                for (PrintCacheData printCacheData : printCacheDatas) {
                                                    if (printCacheData != null) {//逐条打印缓存
                                                        getMainApplication().getPrintControl().printData(printCacheData);
                                                    }
                                                }
                                            } else {//找不到该交接班记录的打印缓存
                                                getMainActivity().getFrameToastData().reset().setMessage("找不到该交班记录打印缓存，已经被删除！");
                                                getMainActivity().showToast();
                                            }

                                            // Multi-cashbox mode also reprints the jobs cached
                                            // under the duty-time id.
                                            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {//多钱箱，打印班次记录
                                                ArrayList<PrintCacheData> printCacheDatas_ = getMainApplication().getPrintCacheDAO().findDatasByKey(String.valueOf(workDutyTimeData.get_id()));
                                                if (printCacheDatas_.size() > 0) {//查询到班次打印缓存
                                                    for (PrintCacheData printCacheData : printCacheDatas_) {
                                                        if (printCacheData != null) {//逐条打印缓存
                                                            getMainApplication().getPrintControl().printData(printCacheData);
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
                        });
                dialogConfirm.show();
                break;
            }
            // Each module button records the module and redraws through statisticsDetail;
            // initModuleInfo sets curWorkRecordDetailData again from moduleKey.
            case R.id.rb_booking: {
                moduleKey = "appoint";
                curWorkRecordDetailData = bookWorkRecordDetailData;
                statisticsDetail();
                break;
            }
            case R.id.rb_eat_in: {
                moduleKey = "eatIn";
                curWorkRecordDetailData = eatInWorkRecordDetailData;
                statisticsDetail();
                break;
            }
            case R.id.rb_subbranch: {
                moduleKey = "%";
                curWorkRecordDetailData = subbranchWorkRecordDetailData;
                statisticsDetail();
                break;
            }
            case R.id.rb_take_out: {
                moduleKey = "takeOut";
                curWorkRecordDetailData = takeOutWorkRecordDetailData;
                statisticsDetail();
                break;
            }
            case R.id.rb_take_self: {
                moduleKey = "selfTake";
                curWorkRecordDetailData = selfTakeWorkRecordDetailData;
                statisticsDetail();
                break;
            }
        }
    }

    /**
     * Refuses a record that already has a handover user or when no staff is logged in; otherwise
     * it finalises and saves the record on a pooled thread, prints, and logs out.
     */
    private void goHandover() {
        if (workRecordData.getHandoverUserId() != 0) {//已经交班
            getMainActivity().getFrameToastData().reset().setMessage("该交班记录已经交班，不需进行交班！");
            getMainActivity().showToast();
        } else if (staffAccountData == null) {
            getMainActivity().getFrameToastData().reset().setMessage("数据异常，需重新登录！");
            getMainActivity().showToast();
            getMainApplication().logout();
            getMainActivity().changeFragment(LoginFragment.class);
        } else {
            getMainActivity().getFrameProgressData().reset().setTitle(getMainActivity().getString(R.string.prompt)).setMessage("正在处理下班事务,请稍等");
            getMainActivity().showProgressDialog();
            BrilezoThreadManager.getInstance().executeCached(() -> {
                // The end time is fixed at the moment of handover, later than the time used for
                // the on-screen statistics.
                workRecordData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                // The typed hand-in cash goes through BigDecimal and is stored with two decimals.
                workRecordData.setHandInAmount(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(etRealHandCash.getText().toString())));
                workRecordData.setHandoverUserId(staffAccountData.get_id());
                workRecordData.setHandoverUsername(staffAccountData.getRealName());
                // Status 2 marks a staff member closing their own shift, 3 marks a shift closed by
                // someone else.
                if (workRecordData.getUserId() == staffAccountData.get_id()) {//自己交班自己
                    workRecordData.setHandoverStatus(2);
                } else {//别人交班自己
                    workRecordData.setHandoverStatus(3);
                }

                if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {//多钱箱
                    // In multi-cashbox mode the pad record was only built in memory, so it is
                    // added rather than updated.
                    getMainApplication().getWorkRecordDAO().addData(workRecordData);//添加pad交接班到数据库
                    // Each staff record in the window still without a handover user is closed by
                    // the current staff: its cashbox is freed, its own totals are worked out by
                    // masterOffDuty and printed, and the record is saved.
                    for (WorkRecordData workRecordData_ : needOffDutyDatas) {
                        if (workRecordData_.getHandoverUserId() == 0) {//这些账号还没下班
                            workRecordData_.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            workRecordData_.setHandoverUserId(staffAccountData.get_id());
                            workRecordData_.setHandoverUsername(staffAccountData.getRealName());
                            workRecordData_.setHandoverStatus(3);//将交接班状态改为由多钱箱方式交接
                            SubbranchCashboxData subbranchCashboxData = getMainApplication().getSubbranchCashboxDAO().findCashboxByUserId(workRecordData_.getUserId());
                            if (subbranchCashboxData != null) {//释放该员工的钱箱
                                subbranchCashboxData.setUserId(0);
                                subbranchCashboxData.setRealName("");
                                getMainApplication().getSubbranchCashboxDAO().update(subbranchCashboxData);
                            }
                            MasterAccount masterAccount = getMainApplication().getRestaurantWorker().masterOffDuty(workRecordData_, workRecordData_.getUserId());
                            workRecordData_.setHandInAmount(masterAccount.getHandIndAmount());//设置员工实际交款
                            getMainApplication().getPrintControl().printOffDuty4ManyBox(masterAccount, "");
                            getMainApplication().getWorkRecordDAO().update(workRecordData_);
                        }
                    }
                    // Closes the duty-time entry with the same staff member and the current time.
                    if (workDutyTimeData != null && staffAccountData != null) {
                        workDutyTimeData.setHandoverUserId(staffAccountData.get_id());
                        workDutyTimeData.setHandoverUsername(staffAccountData.getRealName());
                        workDutyTimeData.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                        getMainApplication().getWorkDutyTimeDAO().update(workDutyTimeData);
                    }
                    getMainApplication().getPrintControl().printOffDuty4All(wxAccount);

                } else {//单钱箱
                    // Single-cashbox mode updates the record loaded in initData.
                    getMainApplication().getWorkRecordDAO().update(workRecordData);
                }


                // Runs after the record is saved in both branches, because the detail rows take
                // their work record id from it.
                handleWorkRecordDetail();

                // The printout always lists whole-store dishes, so the list is rebuilt for "%"
                // when another module is on screen.
                if (!moduleKey.equals("%")) {
                    combineOrderDetail("%");
                }
                getMainApplication().getPrintControl().newPrintOffDuty(workRecordData, orderDetailDataArrayList, subbranchWorkRecordDetailData,
                        eatInWorkRecordDetailData, takeOutWorkRecordDetailData, selfTakeWorkRecordDetailData, bookWorkRecordDetailData);
                getMainActivity().closeDialog();
                // Logout and the switch to login happen on the UI thread, since this block runs on
                // a worker thread.
                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMainApplication().logout();
                        getMainActivity().changeFragment(LoginFragment.class);
                    }
                });
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Saves the five module detail rows for the current record: other-payment lists become JSON so
     * query_ can restore them, each row is linked to the record id and added, and the lists are
     * then attached in memory for newPrintOffDuty.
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

        subbranchWorkRecordDetailData.setPayTypeAmounts(subbranchPayTypeAmounts);//赋值用于打印
        eatInWorkRecordDetailData.setPayTypeAmounts(eatInPayTypeAmounts);//赋值用于打印
        takeOutWorkRecordDetailData.setPayTypeAmounts(takeOutPayTypeAmounts);//赋值用于打印
        selfTakeWorkRecordDetailData.setPayTypeAmounts(selfTakePayTypeAmounts);//赋值用于打印
        bookWorkRecordDetailData.setPayTypeAmounts(bookPayTypeAmounts);//赋值用于打印

    }

    /**
     * 合并同名菜品的订单明细，并按数量降序排列
     *
     * @param moduleKey 模块标识
     */
    public synchronized void combineOrderDetail(String moduleKey) {
        orderDetailDataArrayList = getMainApplication().getOrderDetailDAO().getHandOverDetail(workRecordData.getStartTime(), workRecordData.getEndTime(), moduleKey);
        HashMap<String, OrderDetailData> orderDetailDataHashMap = new HashMap<>();
        for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
            // Later rows for a name already present are merged whatever their count, adding count
            // × true price to the total.
            if (orderDetailDataHashMap.containsKey(orderDetailData.getProductName())) {//包含这种key了，只要细节中增加/update该条细节
                orderDetailDataHashMap.get(orderDetailData.getProductName()).plusCount(orderDetailData.getCount());
                orderDetailDataHashMap.get(orderDetailData.getProductName()).plusTotalAmount(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())).multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice()))));
            } else {//增加新的类型属性“相同的菜品”的细节
                // A row with count 0 or below is dropped only when no group exists for its name
                // yet.
                if (orderDetailData.getCount() > 0) {//数量小于等于0的不要展示
                    orderDetailData.plusTotalAmount(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())).multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTruePrice()))));
                    orderDetailDataHashMap.put(orderDetailData.getProductName(), orderDetailData);
                }
            }
        }
        // The same list object is emptied and refilled with one entry per product name.
        orderDetailDataArrayList.clear();
        orderDetailDataArrayList.addAll(orderDetailDataHashMap.values());//展示的项目
        if (orderDetailDataArrayList != null) {
            // Sorts by count, highest first; equal counts keep the order the HashMap gave.
            Collections.sort(orderDetailDataArrayList, new Comparator<OrderDetailData>() {
                @Override
                public int compare(OrderDetailData lhs, OrderDetailData rhs) {
                    if (lhs.getCount() > rhs.getCount()) {
                        return -1;
                    }
                    if (lhs.getCount() < rhs.getCount()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }


    /**
     * Step of the pending-order checks: 1 eat-in, 2 self-take, 3 take-out; cancel or initData sets
     * it back to 0.
     */
    int type = 0;

    /**
     * Each call advances one step and runs its check. A check that finds pending orders asks for
     * confirmation: confirm moves to the next step, or to goHandover after step 3, and cancel
     * opens the matching tab in MainFragment. Without a warning it moves on straight away, so with
     * nothing pending type goes 1, 2, 3 and then goHandover runs.
     */
    public void checkHandOver() {
        type++;
        String msg = "";
        boolean show = false;
        switch (type) {
            case 1: {//判断开台未结的堂食订单
                // Online method 1 checks the in-memory tables, where status 2, 3 or 4 counts as
                // unfinished; other methods ask the database for unpaid eat-in orders of the live
                // shift.
                if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 1) {//判断餐桌状态
                    ArrayList<SubbranchTableData> subbranchTableDatas = getMainApplication().getSubbranchTableDatas();
                    for (SubbranchTableData subbranchTableData : subbranchTableDatas) {
                        if (subbranchTableData.getStatus() == 3
                                || subbranchTableData.getStatus() == 2
                                || subbranchTableData.getStatus() == 4) {//餐桌未完成
                            show = true;
                            msg = "存在未完成的餐桌，是否继续交班！" + "\n\n" + "取消则前往处理餐桌！";
                            break;
                        }
                    }
                } else {//未付款的堂食订单
                    if (getMainApplication().getOrderInfoDAO().existNotPayOrder("eatIn", curWorkRecordId)) {
                        show = true;
                        msg = getMainActivity().getResources().getString(R.string.tips_exist_not_check_out_order);
                    }
                }
                break;
            }
            case 2: {//判断预约自取单
                // Counts self-take orders that are still unhandled; any positive count warns.
                int count = getMainApplication().getOrderInfoDAO().existSelfTakeNotControlOrder();
                if (count > 0) {
                    show = true;
                    msg = getMainActivity().getResources().getString(R.string.tips_self_take_exist_not_complete_order);
                }
                break;
            }
            case 3: {
                boolean existTakeOut = getMainApplication().getOrderInfoDAO().existNotCompleteOrder("takeOut", curWorkRecordId);
                if (existTakeOut) {
                    show = true;
                    msg = getMainActivity().getResources().getString(R.string.tips_take_out_exist_not_complete_order);
                    break;
                }
                break;
            }
        }
        if (show) {
            DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), msg, new DialogConfirm.ClickConfirmListener() {
                @Override
                public void clickConfirm() {
                    // After the third check has been confirmed, handover goes ahead.
                    if (type >= 3) {
                        goHandover();
                    } else {
                        checkHandOver();
                    }
                }

                @Override
                public void clickCancel() {
                    // MainFragment is found by its class-name tag; if it is missing, cancel only
                    // resets the counter.
                    MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.class.getName());
                    if (mainFragment != null) {
                        switch (type) {
                            case 1: {
                                mainFragment.rbEat.performClick();
                                break;
                            }
                            case 2: {
                                mainFragment.rbTakeSelf.performClick();
                                break;
                            }
                            case 3: {
                                mainFragment.rbTakeaway.performClick();
                                break;
                            }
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
