/*
 * Builds the home dashboard of the pad server: the date, staff or branch name, hours on duty,
 * order counts, server connection state and LAN IP, a paged notice list, and buttons that open
 * settings pages. initData gathers the values to show and does its database reads on a cached
 * worker thread, then calls refresh with a message code. The FrameHandler set up in initialize
 * turns STATISTICS_END into text and list updates, and turns LOADING_MORE_END into a longer notice
 * list. The counts, status, startTime and manyDataListByReadStatus fields are written by worker
 * code and read later by the handler and the paging listener. The notice adapter, its paging
 * listener and the eat statistics dialog are only set up when the branch's online method is 1.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.home.HomeNoticeAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.BackStageManagementFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.NoticeData;
import info.brilezo.cate.catepadserver.model.table.SubbranchSettingData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.update.UpdateManager;
import info.brilezo.cate.catepadserver.utils.FastUtilCommon;
import info.brilezo.cate.catepadserver.view.DialogEatStatistics;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Message code passed to refresh once the worker has counted orders and loaded notice page 1;
     * the handler's case for it writes the results into the views and hides the progress bar.
     */
    private static final int STATISTICS_END = 153;
    /* 当正在加载更多时结束*/
    private static final int LOADING_MORE_END = 2457;
    private TextView tvDateYear;
    private TextView tvDateMonth;
    private TextView tvDateDay;
    private TextView tvName;
    private TextView tvDutyTime;
    private TextView tvOrderCount;
    private TextView tvCommissionAmount;
    private TextView tvServerTitle;
    private TextView tvServerStatus;
    private TextView tvServerIp;
    private RecyclerView rvNotice;
    private RadioGroup rgNoticeStatus;
    private RadioButton rbNoticeAll;
    private RadioButton rbNoticeHasRead;
    private RadioButton rbNoticeNotRead;
    private Button btnAllSignedRead;
    /**
     * Order count since the start of the current shift or sign-in. It is written on the worker
     * thread and shown by the STATISTICS_END case, and it keeps its old value when no shift or
     * sign-in record exists.
     */
    private int allDataCount;
    private ProgressBar pb;
    private LinearLayoutManager linearLayoutManager;
    private EndLessOnScrollListener endLessOnScrollListener;
    private HomeNoticeAdapter noticeAdapter;
    private ArrayList<NoticeData> noticeDataArrayList;
    /**
     * Notice rows handed to the adapter. Worker code replaces the whole reference with page 1 or
     * with an extended copy, so code on the UI thread must read the field again instead of holding
     * an older list.
     */
    private ArrayList<NoticeData> manyDataListByReadStatus = new ArrayList<>();
    //  online
    private TextView tvEatCount;
    private TextView tvTakeoutCount;
    private LinearLayout llEat;
    /**
     * Today's dine-in order count. It is refreshed at most once a minute together with the
     * take-out count below.
     */
    private int commonDataCountToday;
    private int takeoutDataCountToday;
    private Calendar calendar;
    //  settings
    private ImageButton imbPrintSetting, imbEatSetting, imbDataSetting, imgProduct, imgTakeOutSetting, imgSelfTakeSetting;
    private Button btnUpdate;
    private TextView tvSubbranchName_;
    private TextView tvSubbranchName;
    private TextView tvVersionCode;
    /**
     * Read-status filter taken from the radio group: "%" for all, "1" for read, "0" for unread. It
     * is kept in a field so later pages are queried with the same filter as page 1.
     */
    private String status;
    /**
     * Start time passed to the notice query together with status. It is only overwritten when a
     * shift or sign-in record is found, so it can stay null or keep an earlier value.
     */
    private String startTime;
    /**
     * Last sign-in of the current staff member, used outside cashbox mode. The STATISTICS_END case
     * skips the duty-hours text while it is null.
     */
    private WorkRecordData workRecordData;
    /**
     * Last shift record, used in cashbox mode for both the order count and the duty hours; null
     * means no shift is shown.
     */
    private WorkDutyTimeData workDutyTimeData;
    private Button btnCreateDump;
    private Button btnServerManagement;
    
    //    初始化页面的布局
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    //    初始化页面
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initialize(Bundle bundle) {
        // Binds every view once. initData, the handler and initControls use these fields without
        // null checks, so this has to run before them.
        tvSubbranchName = (TextView) getViewById(R.id.tv_subbranch_name);
        btnCreateDump = getViewById(R.id.btn_create_dump);
        if ("https://cate.app-dev.example".equals("https://cate.app-prod.example")) {
            tvSubbranchName.setOnClickListener(v -> {
                SubbranchSettingData subbranchSettingData = getMainApplication().getSubbranchSettingData();
                if (subbranchSettingData.getOnlineMethod() == 1) {
                    subbranchSettingData.setOnlineMethod(2);
                    getMainActivity().getFrameToastData().setMessage("已切换门店类型为先付后吃");
                    getMainApplication().getSubbranchSettingDAO().update(subbranchSettingData);
                } else {
                    subbranchSettingData.setOnlineMethod(1);
                    getMainActivity().getFrameToastData().setMessage("已切换门店类型为先吃后付");
                    getMainApplication().getSubbranchSettingDAO().update(subbranchSettingData);
                }
                getMainActivity().showToast();
            });
            btnCreateDump.setVisibility(View.GONE);
            btnCreateDump.setOnClickListener(v -> {
            });
        } else {
            btnCreateDump.setVisibility(View.GONE);
        }
        tvDateYear = (TextView) getViewById(R.id.tv_home_date_year);
        tvDateMonth = (TextView) getViewById(R.id.tv_home_date_month);
        tvDateDay = (TextView) getViewById(R.id.tv_home_date_day);
        tvName = (TextView) getViewById(R.id.tv_home_name);
        tvDutyTime = (TextView) getViewById(R.id.tv_home_time);
        tvOrderCount = (TextView) getViewById(R.id.tv_home_order_count);
        tvCommissionAmount = (TextView) getViewById(R.id.tv_home_commission_amount);
        tvEatCount = (TextView) getViewById(R.id.tv_home_eat_count);
        tvTakeoutCount = (TextView) getViewById(R.id.tv_count_of_takeaway);
        tvServerTitle = (TextView) getViewById(R.id.tv_server_title);
        tvServerStatus = (TextView) getViewById(R.id.tv_server_status);
        rvNotice = (RecyclerView) getViewById(R.id.rv_home_notice);
        rgNoticeStatus = (RadioGroup) getViewById(R.id.rg_notice_status);
        rbNoticeAll = (RadioButton) getViewById(R.id.rb_notice_all);
        rbNoticeHasRead = (RadioButton) getViewById(R.id.rb_notice_has_read);
        rbNoticeNotRead = (RadioButton) getViewById(R.id.rb_notice_not_read);
        btnAllSignedRead = (Button) getViewById(R.id.btn_all_signed_read);
        tvServerIp = (TextView) getViewById(R.id.tv_home_printer_ip);
        llEat = (LinearLayout) getViewById(R.id.ll_home_eat);
        pb = (ProgressBar) getViewById(R.id.pb_home);
        //  设置部分初始化
        imbPrintSetting = getViewById(R.id.imb_print_setting);
        imbEatSetting = getViewById(R.id.imb_eat_setting);
        imbDataSetting = getViewById(R.id.imb_data_update_setting);
        imgProduct = getViewById(R.id.imb_product_setting);
        imgTakeOutSetting = getViewById(R.id.imb_data_take_out_setting);
        imgSelfTakeSetting = getViewById(R.id.imb_data_self_take_setting);
        btnUpdate = getViewById(R.id.btn_update);
        tvSubbranchName_ = getViewById(R.id.tv_setting_subbranch_name);
        tvVersionCode = getViewById(R.id.tv_version_code);
        btnServerManagement = getViewById(R.id.btn_server_management);
        //  设置部分赋值
        tvVersionCode.setText(getMainApplication().getVersionName());
        // The setting area's labels are filled only here; the header's branch name is refreshed on
        // every initData call instead.
        tvSubbranchName_.setText(getMainApplication().getSubbranchData().getBusinessName());
        
        // The adapter exists only in online mode. Its confirm callback marks the notice read under
        // the current staff member, saves it, redraws the list and stops the ringing once nothing
        // is unread. initData builds the same adapter later if it was not created here.
        if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
            //  实例化通知提醒
            noticeAdapter = new HomeNoticeAdapter(getMainActivity(), new ArrayList<>(), data -> {
                data.setIsRead(CateTableData.TRUE);
                // The confirm callback needs a logged-in staff account, because it reads its id
                // and real name.
                data.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
                data.setUserName(getMainApplication().getCurrentStaffAccount().getRealName());
                getMainApplication().getNoticeDAO().update(data);
                // 更新刷新列表
                noticeAdapter.notifyDataSetChanged();
                isAllReadAndStopVoice();
            });
            linearLayoutManager = new LinearLayoutManager(getMainActivity());
            rvNotice.setLayoutManager(linearLayoutManager);
            rvNotice.addItemDecoration(new RecycleViewDivider());
            rvNotice.setAdapter(noticeAdapter);
            
        }
        
        // Work done on the worker thread reaches the views through this handler. Code 0 reloads
        // through reset and code 1 through initData; the two named codes apply loaded results.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        reset();
                        break;
                    case 1:
                        initData();
                        break;
                    case STATISTICS_END:
                        // With no staff logged in, the name, duty hours and counts are left
                        // unchanged, but the notice list and progress bar are still updated
                        // further down.
                        if (getMainApplication().getCurrentStaffAccount() != null) {
                            // In cashbox mode the header shows the branch name and the shift's
                            // duration; otherwise it shows the staff member's name and the time
                            // since their sign-in.
                            if (getMainApplication().getSubbranchSettingData().getIsCashboxes() ==
                                    CateTableData.TRUE) {
                                tvName.setText(getMainApplication().getSubbranchData().getBusinessName());
                                if (workDutyTimeData != null)
                                {
                                    long startTime = FrameUtilDate.string2LongDate(workDutyTimeData.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                                    // Hours on duty are whole hours from integer division: a start
                                    // 3 h 45 min ago gives 13,500,000 ms / 3,600,000 = 3.
                                    tvDutyTime.setText(String.format(getString(R.string.format_blank_hour), String.valueOf((System.currentTimeMillis() - startTime) /
                                            (1000 * 60 * 60))));
                                }
                            } else {
                                tvName.setText(getMainApplication().getCurrentStaffAccount().getRealName());
                                if (workRecordData != null) {
                                    long startTime = FrameUtilDate.string2LongDate(workRecordData.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                                    tvDutyTime.setText(String.format(getMainActivity().getResources().getString(R.string.format_blank_hour),
                                            String.valueOf((System.currentTimeMillis() - startTime) / (1000 * 60 * 60))));
                                }
                            }
                            tvOrderCount.setText(String.valueOf(allDataCount));
                            tvEatCount.setText(String.valueOf(commonDataCountToday));
                            tvTakeoutCount.setText(String.valueOf(takeoutDataCountToday));
                        }
                        // 如果是在线的话那么需要显示消息提示
                        if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
                            if (manyDataListByReadStatus != null)
                                noticeAdapter.setDataList(manyDataListByReadStatus);
                        }
                        
                        // Swaps the progress bar that initData showed for the list, ending the
                        // loading cycle.
                        hide(false);
                        break;
                    case LOADING_MORE_END:
                        // At this point the field holds the earlier rows plus the new page,
                        // without the placeholder row.
                        noticeAdapter.setDataList(manyDataListByReadStatus);
                        break;
                }
            }
        });
    }
    
    //    初始化数据
    @Override
    protected void initData() {
        // 可以为空
        if (endLessOnScrollListener != null) {
            endLessOnScrollListener.reset();
        }
        
        tvServerIp.setText(String.format("当前局域网IP：%s", FastUtilCommon.getAreaIp()));
        
        tvSubbranchName.setText(getMainApplication().getSubbranchData().getBusinessName());
        
        // When the server is not connected, both labels are disabled as well as showing the
        // disconnected text.
        if (getMainApplication().isServerConnect()) {
            tvServerTitle.setEnabled(true);
            tvServerStatus.setEnabled(true);
            tvServerStatus.setText(R.string.label_normal);
        } else {
            tvServerStatus.setText(R.string.label_un_connect);
            tvServerTitle.setEnabled(false);
            tvServerStatus.setEnabled(false);
        }
        calendar = Calendar.getInstance();
        tvDateYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from zero, so March reads 2 and is shown as 3.
        tvDateMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        tvDateDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        
        // Shows the progress bar and hides the list until the STATISTICS_END case calls
        // hide(false).
        hide(true);
        
        // 如果是在线的话那么需要显示消息提示,需要尝试实例化
        if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
            // UI 显示
            if (noticeAdapter == null) {
                //  实例化通知提醒
                noticeAdapter = new HomeNoticeAdapter(getMainActivity(), new ArrayList<>(), data -> {
                    data.setIsRead(CateTableData.TRUE);
                    data.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
                    data.setUserName(getMainApplication().getCurrentStaffAccount().getRealName());
                    getMainApplication().getNoticeDAO().update(data);
                    // 更新刷新列表
                    noticeAdapter.notifyDataSetChanged();
                    isAllReadAndStopVoice();
                });
                // The layout manager is always created together with the adapter, so the paging
                // listener built below gets a non-null one in online mode.
                linearLayoutManager = new LinearLayoutManager(getMainActivity());
                rvNotice.setLayoutManager(linearLayoutManager);
                rvNotice.addItemDecoration(new RecycleViewDivider());
                rvNotice.setAdapter(noticeAdapter);
            }
            if (endLessOnScrollListener != null) {
                // Removes the previous paging listener so that each reload leaves just one
                // attached; otherwise every listener would start its own page load for the same
                // scroll.
                rvNotice.removeOnScrollListener(endLessOnScrollListener);
            }
            //  下拉加载逻辑
            endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
                // Loads page currentPage with the same status and startTime as page 1. A null row
                // is appended first so the adapter has an extra row while the worker runs. The
                // copy noticeDatas includes that null, and the worker drops it before appending.
                // For example, 20 rows plus null makes 21; removing the last leaves 20; a page of
                // 7 rows then gives 27.
                @Override
                public void onLoadMore(final int currentPage) {
                    // 先添加null, 这样显示是正常显示的
                    manyDataListByReadStatus.add(null);
                    noticeAdapter.setDataList(manyDataListByReadStatus);
                    final ArrayList<NoticeData> noticeDatas = new ArrayList<>();
                    noticeDatas.addAll(manyDataListByReadStatus);
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        ArrayList<NoticeData> manyDataListByReadStatus_ = getMainApplication().getNoticeDAO().findManyDataListByReadStatus(currentPage, status, startTime);
                        if (noticeDatas.size() != 0) {
                            noticeDatas.remove(noticeDatas.size() - 1);
                        }
                        // A page shorter than 20 rows is taken as the last one, so the listener
                        // stops asking for more.
                        if (manyDataListByReadStatus_.size() < 20) {
                            //  没有后续的数据
                            endLessOnScrollListener.setNoMore();
                        }
                        noticeDatas.addAll(manyDataListByReadStatus_);
                        // The field is replaced by the copy rather than changed in place, and the
                        // LOADING_MORE_END case then passes it to the adapter.
                        manyDataListByReadStatus = noticeDatas;
                        refresh(LOADING_MORE_END);
                    });
                }
            };
            rvNotice.addOnScrollListener(endLessOnScrollListener);
            // The notice is read from the tag of the row's img_is_selected view. Only unread
            // notices are changed, and unlike the adapter's confirm callback this path does not
            // record the staff id or name.
            noticeAdapter.setOnItemClickListener(v -> {
                NoticeData noticeData = (NoticeData) v.findViewById(R.id.img_is_selected).getTag();
                if (noticeData.getIsRead() == CateTableData.FALSE) {
                    noticeData.setIsRead(CateTableData.TRUE);
                    getMainApplication().getNoticeDAO().update(noticeData);
                    noticeAdapter.notifyDataSetChanged();
                    isAllReadAndStopVoice();
                }
            });
            
        }
        // Database reads run on a cached worker thread. Results go into fields and are shown only
        // after refresh reaches the handler.
        BrilezoThreadManager.getInstance().executeCached(() ->
        {
            // lastTime starts at 0, so the first call always counts. After that, counts are
            // recalculated only when more than 60,000 ms have passed; otherwise the handler shows
            // the previous values.
            if (System.currentTimeMillis() - lastTime > 1000 * 60) {
                //  说明每60秒统计一次数据
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() ==
                        CateTableData.TRUE) {
                    workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();
                    //  订单总数就只要读取订单表格
                    //  如果这个班次的数据是空的，那么不需要显示
                    if (workDutyTimeData != null) {
                        // Counts orders from the shift's start time; with no shift, allDataCount
                        // keeps its previous value.
                        allDataCount = getMainApplication().getOrderTradeDAO().getAllDataCount(workDutyTimeData.getStartTime());
                    }
                    commonDataCountToday = getMainApplication().getOrderTradeDAO().getCommonDataCountToday();
                    takeoutDataCountToday = getMainApplication().getOrderTradeDAO().getTakeoutDataCountToday();
                } else {
                    //  本机签到的显示
                    workRecordData = getMainApplication().getWorkRecordDAO()
                            .findLastDataByUserId(getMainApplication().getCurrentStaffAccount().get_id());
                    //  订单总数就只要读取订单表格
                    if (workRecordData != null) {
                        // Counts orders since the staff member's last sign-in; with no sign-in,
                        // the previous count stays.
                        allDataCount = getMainApplication().getOrderTradeDAO().getAllDataCount(workRecordData.getStartTime());
                    }
                    commonDataCountToday = getMainApplication().getOrderTradeDAO().getCommonDataCountToday();
                    takeoutDataCountToday = getMainApplication().getOrderTradeDAO().getTakeoutDataCountToday();
                }
                // lastTime is set only after all counts have been read, so a read that throws
                // leaves the next call free to retry.
                lastTime = System.currentTimeMillis();
            }
            
            // "%" stays the filter if no listed button matches, for example when nothing is
            // checked and the id is -1.
            status = "%";
            
            // The checked button is read here on the worker thread, so the reload uses the choice
            // made at the time it runs.
            switch (rgNoticeStatus.getCheckedRadioButtonId()) {
                case R.id.rb_notice_all:
                    status = "%";
                    break;
                case R.id.rb_notice_has_read:
                    status = "1";
                    break;
                case R.id.rb_notice_not_read:
                    status = "0";
                    break;
            }
            
            //  如果是在线的方式那么需要显示提示消息列表
            if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
                // In cashbox mode notices are queried from the latest shift's start; otherwise
                // from the server pad's last sign-in.
                if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                    //  工作表格读取最后的登入数据
                    WorkDutyTimeData workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();
                    if (workDutyTimeData != null) {
                        startTime = workDutyTimeData.getStartTime();
                    }
                } else {
                    //  签到表格中读取服务端最后的签到数据
                    WorkRecordData lastData = getMainApplication().getWorkRecordDAO().findServerPadLastData();
                    if (lastData != null) {
                        startTime = lastData.getStartTime();
                    }
                }
                // If no record was ever found, startTime is null and the notice list is not
                // reloaded, so the previous rows stay.
                if (startTime != null) {
                    manyDataListByReadStatus = getMainApplication().getNoticeDAO().findManyDataListByReadStatus(1, status, startTime);
                }
            }
            // Hands over to the handler's STATISTICS_END case even when nothing was recounted, so
            // the progress bar is always hidden again.
            refresh(STATISTICS_END);
        });
        
    }
    
    //    设置页面按钮点击
    @Override
    public void onClick(View v) {
        // Handles the settings buttons registered in initControls; most cases switch to a child
        // settings fragment.
        switch (v.getId()) {
            case R.id.btn_server_management:
                getMainActivity().changeFragment(BackStageManagementFragment.class);
                break;
            case R.id.btn_update:
                // Starts an update check for the Android pad app type through UpdateManager.
                UpdateManager.init(getMainApplication()).checkUpdate(UpdateManager.APP_TYPE_ANDROID_PAD);
                if ("https://cate.app-dev.example".equals("https://cate.app-prod.example")) {
                    getMainActivity().getFrameToastData().reset().setMessage("当前APP更新url地址：https://cate.app-dev.example。是DEV的url地址！请提示工作人员进行修改！");
                    getMainActivity().showToast();
                }
                break;
            //       跳转到打印设置页面
            case R.id.imb_print_setting:
                changeFragment(PrintSettingFragment.class);
                break;
            //        跳转到就餐设置页面
            case R.id.imb_eat_setting:
                // Online branches open the dine-in settings page; other branches open the
                // fast-mode settings page.
                if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
                    changeFragment(EatSettingFragment.class);
                } else {
                    changeFragment(FastSettingFragment.class);
                }
                break;
            //        跳转到同步设置页面
            case R.id.imb_data_update_setting:
                changeFragment(UpdateSettingFragment.class);
    
                break;
            //        跳转到产品设置页面
            case R.id.imb_product_setting:
                changeFragment(ManageFragment.class);
    
                break;
            //        跳转到外卖设置页面
            case R.id.imb_data_take_out_setting:
                changeFragment(TakeOutSettingFragment.class);
                break;
            case R.id.imb_data_self_take_setting:
                changeFragment(SelfTakeSettingFragment.class);
                break;
        }
    }

    //    初始化控件事件
    @Override
    protected void initControls() {
        // Sends every settings button to onClick, so each new button needs both a registration
        // here and a case there.
        imbPrintSetting.setOnClickListener(this);
        imbEatSetting.setOnClickListener(this);
        imbDataSetting.setOnClickListener(this);
        imgProduct.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        imgTakeOutSetting.setOnClickListener(this);
        imgSelfTakeSetting.setOnClickListener(this);
        btnServerManagement.setOnClickListener(this);
        
        // Changing the read-status filter reruns initData, which reloads page 1 with the new
        // status.
        rgNoticeStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                initData();
            }
        });
        // The eat statistics dialog opens only in online mode; in other modes the click is
        // ignored.
        llEat.setOnClickListener(v -> {
            if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
                DialogEatStatistics dialogEatStatistics = new DialogEatStatistics(getMainActivity(), R.style.DialogTheme);
                dialogEatStatistics.show();
            }
        });
        // Relies on noticeAdapter and linearLayoutManager created in initialize when the online
        // method is 1. initData removes whatever listener this field holds before adding its own,
        // so only the newest stays attached.
        if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
            //  下拉加载逻辑
            endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(final int currentPage) {
                    // 先添加null, 这样显示是正常显示的
                    manyDataListByReadStatus.add(null);
                    noticeAdapter.setDataList(manyDataListByReadStatus);
                    final ArrayList<NoticeData> noticeDatas = new ArrayList<>();
                    noticeDatas.addAll(manyDataListByReadStatus);
                    
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        ArrayList<NoticeData> manyDataListByReadStatus_ = getMainApplication().getNoticeDAO().findManyDataListByReadStatus(currentPage, status, startTime);
                        if (noticeDatas.size() != 0) {
                            noticeDatas.remove(noticeDatas.size() - 1);
                        }
                        // A page shorter than 20 rows ends paging for this listener.
                        if (manyDataListByReadStatus_.size() < 20) {
                            //  没有后续的数据
                            endLessOnScrollListener.setNoMore();
                        }
                        noticeDatas.addAll(manyDataListByReadStatus_);
                        manyDataListByReadStatus = noticeDatas;
                        refresh(LOADING_MORE_END);
                    });
                }
            };
            rvNotice.addOnScrollListener(endLessOnScrollListener);
            // Same rule as in initData: only an unread notice is marked read, saved and redrawn.
            noticeAdapter.setOnItemClickListener(v -> {
                NoticeData noticeData = (NoticeData) v.findViewById(R.id.img_is_selected).getTag();
                if (noticeData.getIsRead() == CateTableData.FALSE) {
                    noticeData.setIsRead(CateTableData.TRUE);
                    getMainApplication().getNoticeDAO().update(noticeData);
                    noticeAdapter.notifyDataSetChanged();
                    isAllReadAndStopVoice();
                }
            });
        }
    }

    //    判断是否全部已读，全部已读则停止提示音
    private void isAllReadAndStopVoice() {
        // Counts unread notices in the database regardless of the list's filter. Ringing is turned
        // off only when the count is zero and is never turned on here.
        int noReadCount = getMainApplication().getNoticeDAO().findNotReadCount();
        if (noReadCount == 0) {
            getMainApplication().setRinging(false);
        }
    }

    //    回显到默认界面
    @Override
    public void reset() {
        // A reset is a full reload, including the server state, date and notice page 1.
        initData();
    }

    //    返回键处理
    @Override
    public boolean onBackPressed() {
        // Returns true for every back press.
        return true;
    }
    
    // 隐藏列表
    public void hide(boolean hide) {
        // true shows the progress bar in place of the notice list; false does the reverse.
        if (hide) {
            pb.setVisibility(View.VISIBLE);
            rvNotice.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.GONE);
            rvNotice.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Time of the last statistics run in milliseconds, written on the worker thread; the value 0
     * makes the first run always count.
     */
    long lastTime = 0;
}
