/*
 * Runs a screen that lists booking records, shows the selected record's order details and lets
 * staff accept, reject, cancel, seat, edit or add bookings. The date buttons, status group, phone
 * field and date picker all write into one shared Query, and each change calls queryOrderList.
 * That method reads a page from the booking DAO on a cached worker thread and hands the list back
 * on the UI thread. The handler's STATISTICS_END branch then fills the adapter, selects the first
 * record and calls initCurBookRecord, which fills the detail panel and shows the action bars that
 * fit the record's status. Status changes save the record through the DAO and call reset(), which
 * reloads page one with the same Query; the listeners and queries rely on the views, adapters and
 * Query that initialize() creates.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.book.BookOrderAdapter;
import info.brilezo.cate.catepadserver.control.adapter.takeout.TakeOutDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.view.DialogBook;
import info.brilezo.cate.catepadserver.view.DialogBookDistribution;
import info.brilezo.cate.catepadserver.view.DialogBookSearch;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.OrderDetailExpandableView;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.cate.catepadserver.view.RecyclerViewScrollerListener;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约Fragment
 */

public class BookFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code passed to refresh() once a query result sits in bookRecordDatas; the handler
     * built in initialize() switches on it to show the list and select the first record.
     */
    public static final int STATISTICS_END = 2321;
    public static final int STATISTICS_COUNT_END = 2323;
    public static final int LOADING_MORE_END = 2322;

    private Button btnRefresh, btnSearch, btnSelectTime;
    private Button btnAccept, btnReject, btnReach, btnDistributionTable, btnModifyInfo
            , btnBook, btnCancel;
    private ImageView ivStatus;
    private RadioGroup rgBookDate, rgBookStatus;
    private RadioButton rbWorkTime, rbToday, rbTomorrow, rbDayAfterTomorrow;
    private EditText etPhone;
    private TextView tvBookOrderId, tvOrderServiceAmount, tvOrderAmount, tvOrderPrivilege
            , tvNamePhone, tvRemark, tvDeposit, tvPayType;
    /**
     * Containers toggled by orderListIsShow and by the status switch in initCurBookRecord: the
     * list panel, the accept/reject bar and the bar shown for status 2 records.
     */
    private LinearLayout llBookRv, llAcceptOrReject, llControlOrder;
    private ProgressBar pbBookOrder, pbDetail;
    private RecyclerView rvBookOrderList;
    private LinearLayoutManager linearLayoutManager;

    /**
     * bookOrderAdapter holds the record list; bookDetailAdapter feeds the expandable order-detail
     * view and is refilled whenever the selection changes.
     */
    private BookOrderAdapter bookOrderAdapter;
    private OrderDetailExpandableView detailExpandableView;
    private TakeOutDetailAdapter bookDetailAdapter;

    /**
     * Each dialog is created on first use and then reused; its confirm listener calls reset() to
     * reload the list.
     */
    private DialogBook dialogBook;
    private DialogBookDistribution dialogBookDistribution;

    /**
     * Set to the first record after each load or to a tapped row; the action buttons act on this
     * object, and most of them show a toast instead when it is null.
     */
    private BookRecordData curBookRecordData;   // 当前选中的预约记录
    private OrderInfoData curOrderInfoData;

    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener onDateSetListener;   // 时间选择器监听器
    /**
     * Reset to true each time the picker is opened and cleared by the first date callback, so one
     * pick runs at most one query even if the callback fires more than once.
     */
    private boolean isOnce = true;  // 仅触发时间选择一次
    /**
     * Starts as today's date in yyyy-MM-dd; the picker replaces it, and the phone watcher copies
     * it into the query.
     */
    private String createTime = ""; // 选择的时间

    private Calendar currCalendar;  // 当前日历

    /**
     * One Query lives for the fragment's lifetime; every filter control changes it in place, so a
     * field set by one control stays in effect for later queries.
     */
    private Query query; // 查询条件
    private ArrayList<BookRecordData> bookRecordDatas;  // 查询结果
    /**
     * 1-based page number passed to the DAO; reset to 1 for each new query and raised by one per
     * load-more.
     */
    private int nowPage = 1;
    /**
     * Raised by every queryOrderList call; a result is applied only if no newer call started while
     * it loaded. Example: Today is tapped (generation 1), then Tomorrow (generation 2); if the
     * Today result returns last, 1 != 2 and it is dropped.
     */
    private int queryGeneration = 0;    // 当前查询序号
    /**
     * True while the list shows a search dialog result, which the DAO returns without paging, so
     * load-more is skipped; queryOrderList sets it back to false.
     */
    private boolean isSearchResult = false; // 当前列表为搜索结果

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // All views are bound first; the adapters, listeners and date text set up below use these
        // fields.
        btnRefresh = getViewById(R.id.btn_book_refresh);
        btnSearch = getViewById(R.id.btn_book_search);
        rgBookDate = getViewById(R.id.rg_book_date);
        etPhone = getViewById(R.id.et_book_phone);
        btnSelectTime = getViewById(R.id.btn_book_select_create_time);
        rgBookStatus = getViewById(R.id.rg_book_status);

        llBookRv = getViewById(R.id.ll_book_rv);
        rvBookOrderList = getViewById(R.id.rv_book_order_list);
        pbBookOrder = getViewById(R.id.pb_book_order);
        tvBookOrderId = getViewById(R.id.tv_book_order_id);
        tvOrderServiceAmount = getViewById(R.id.tv_book_service_amount);
        detailExpandableView = getViewById(R.id.el_book_detail);
        pbDetail = getViewById(R.id.pb_book_detail);
        tvOrderAmount = getViewById(R.id.tv_book_order_amount);
        tvOrderPrivilege = getViewById(R.id.tv_book_order_privilege);
        tvNamePhone = getViewById(R.id.tv_book_name_phone);
        tvRemark = getViewById(R.id.tv_book_remark);
        tvDeposit = getViewById(R.id.tv_book_deposit);
        tvPayType = getViewById(R.id.tv_pay_method);

        ivStatus = getViewById(R.id.iv_book_record_status);

        llAcceptOrReject = getViewById(R.id.ll_book_accept_or_reject);
        llControlOrder = getViewById(R.id.ll_book_control_order);

        btnAccept = getViewById(R.id.btn_book_accept_order);
        btnReject = getViewById(R.id.btn_book_reject_order);
        btnReach = getViewById(R.id.btn_book_reach);
        btnDistributionTable = getViewById(R.id.btn_book_distribution_table);
        btnModifyInfo = getViewById(R.id.btn_book_modify_info);
        btnBook = getViewById(R.id.btn_book);
        btnCancel = getViewById(R.id.btn_book_cancel);

        rbWorkTime = getViewById(R.id.rb_work_time_book);
        rbToday = getViewById(R.id.rb_today_book);
        rbTomorrow = getViewById(R.id.rb_tomorrow_book);
        rbDayAfterTomorrow = getViewById(R.id.rb_day_after_tomorrow_book);


        // STATISTICS_END applies a finished query; messages 0 and 1 both reload through reset().
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATISTICS_END:
                        orderListIsShow(true);

                        // On a non-empty result the first record becomes the selection and is
                        // marked in the adapter before the list is set, so the highlighted row
                        // matches the detail panel.
                        if (bookRecordDatas.size() > 0) {
                            curBookRecordData = bookRecordDatas.get(0);
                            bookOrderAdapter.setCurBookRecordData(curBookRecordData);

                            bookOrderAdapter.setDataList(bookRecordDatas);
                        } else {
                            bookOrderAdapter.setDataList(bookRecordDatas);

                            bookDetailAdapter.setDataList(new ArrayList<>());
                            orderDetailListIsShow(true);
                        }

                        // Runs in both branches to fill the detail panel and action bars from
                        // curBookRecordData.
                        initCurBookRecord();
                        break;
                    case 0:
                    case 1:
                        reset();
                        break;
                }
            }
        });

        // query and bookRecordDatas must exist before the adapter is built, since the adapter
        // takes the list and the scroll listener reads the query.
        query = new Query();
        bookRecordDatas = new ArrayList<>();

        bookOrderAdapter = new BookOrderAdapter(getMainActivity(), bookRecordDatas);
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvBookOrderList.addOnScrollListener(new RecyclerViewScrollerListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                // 执行滚动到最底部操作
                if (isSearchResult) {
                    return;
                }
                // Raised before the fetch starts and read by the worker when it runs; with page 1
                // loaded, the first scroll to the end fetches page 2 with the same query.
                nowPage++;
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<BookRecordData> tmpBookRecordDatas = getMainApplication().getBookRecordDAO()
                            .findBookRecordDataList(query, nowPage);

                    // The adapter is changed only on the UI thread, as RecyclerView requires; new
                    // rows are appended to the adapter's current list.
                    getMainActivity().runOnUiThread(() -> {
                        bookOrderAdapter.getDataList().addAll(tmpBookRecordDatas);
                        bookOrderAdapter.notifyDataSetChanged();
                    });
                });
            }
        });
        // The same LinearLayoutManager instance goes to the scroll listener and to the
        // RecyclerView, so both work from the same item positions.
        rvBookOrderList.setLayoutManager(linearLayoutManager);
        rvBookOrderList.addItemDecoration(new RecycleViewDivider());
        rvBookOrderList.setAdapter(bookOrderAdapter);

        // Starts with an empty list; initCurBookRecord and the handler swap in the selected
        // order's detail lines.
        bookDetailAdapter = new TakeOutDetailAdapter(getFrameActivity(), new ArrayList<>());
        detailExpandableView.setAdapter(bookDetailAdapter);

        // The picker's month is 0-based like Calendar.MONTH, so it is stored unchanged: picking
        // the fifth month gives monthOfYear 4 and a createTime whose month part is 05, then
        // researchType 4 and a page-1 query.
        onDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DATE, dayOfMonth);

                // Clearing the preset group shows the picked day has replaced the presets; that
                // group's change listener is empty, so clearing starts no extra query.
                rgBookDate.clearCheck();
                createTime = FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd");
                btnSelectTime.setText(createTime);

                query.setCreateTime(createTime);
                query.setResearchType(4);

                nowPage = 1;
                queryOrderList(nowPage);

                isOnce = false;
            }
        };
        // Assigned after the listener is built; the lambda reads the field only when a date is
        // set, by which time it exists. The dialog opens on today's date.
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener
                , currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH)
                , currCalendar.get(Calendar.DATE));

        // Formats today as yyyy-MM-dd so the button and later phone searches have a date before
        // the picker is ever used.
        createTime = BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
        btnSelectTime.setText(createTime);
    }

    @Override
    protected void initData() {
        // Restarts at page 1 with the current query; the status group, date presets and reset()
        // all reload through here.
        nowPage = 1;
        queryOrderList(nowPage);
    }

    /**
     * Hides both lists behind their progress bars, fetches the given page on a cached worker
     * thread and returns to the UI thread. Declared synchronized, so the generation increment runs
     * under the fragment's lock.
     */
    public synchronized void queryOrderList(int page){
        orderListIsShow(false);
        orderDetailListIsShow(false);

        isSearchResult = false;
        final int generation = ++queryGeneration;
        BrilezoThreadManager.getInstance().executeCached(() -> {
            // The page comes from the parameter, not from nowPage, so later changes to nowPage do
            // not affect this fetch.
            ArrayList<BookRecordData> result = getMainApplication().getBookRecordDAO().findBookRecordDataList(query, page);

            getMainActivity().runOnUiThread(() -> {
                // Skips the result if another queryOrderList call started meanwhile, so a slow
                // older query cannot overwrite a newer one.
                if (generation == queryGeneration) {
                    // The list is replaced, not appended to; load-more appends to the adapter's
                    // list instead.
                    bookRecordDatas = result;
                    refresh(STATISTICS_END);
                }
            });
        });
    }

    /**
     * Fills the detail panel from curBookRecordData in three cases: a record with an order shows
     * the order id, service amount, total and detail lines; a record without an order shows NO.XXX
     * and 0.00 amounts; no record shows placeholders everywhere and hides both action bars and the
     * status icon.
     */
    public void initCurBookRecord() {
        if (curBookRecordData != null) {
            if(curBookRecordData.getOrderInfoData() != null) {
                OrderInfoData orderInfoData = curBookRecordData.getOrderInfoData();

                tvBookOrderId.setText("NO." + orderInfoData.get_id());

                // The service-amount label is joined to a %s, so String.format appends the amount
                // after it; the amount goes through the BigDecimal helpers first.
                tvOrderServiceAmount.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_service_amount) + "%s"
                        , BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal(orderInfoData.getServerAmount()))));

                tvOrderAmount.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_order_total)
                        , BrilezoUtilsBigDecimal.bigDecimal2String_2(orderInfoData.getAllTruePrice())));

                tvOrderPrivilege.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_privilege_)
                        , "0.00"));

                tvOrderPrivilege.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_privilege_)
                        , BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal("0.00"))));

                // Pay method shows the label_line_line placeholder in every branch.
                tvPayType.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_pay_method_)
                        , getMainActivity().getResources().getString(R.string.label_line_line)));

                // The detail view is made visible before its list is set, replacing the progress
                // bar that queryOrderList showed.
                orderDetailListIsShow(true);
                bookDetailAdapter.setDataList(orderInfoData.getOrderDetailDatas());
            }else{
                tvBookOrderId.setText("NO.XXX");

                tvOrderServiceAmount.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_service_amount) + "%s"
                        , "0.00"));

                tvOrderAmount.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_order_total)
                        ,"0.00"));

                tvOrderPrivilege.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_privilege_)
                        , "0.00"));

                tvOrderPrivilege.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_privilege_)
                        , BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal("0.00"))));

                tvPayType.setText(String.format(getMainActivity().getResources()
                                .getString(R.string.label_format_pay_method_)
                        , getMainActivity().getResources().getString(R.string.label_line_line)));

                orderDetailListIsShow(true);
                bookDetailAdapter.setDataList(new ArrayList<>());
            }

            // Contact name and phone are joined with a full-width colon.
            tvNamePhone.setText(curBookRecordData.getContacts() + "：" + curBookRecordData.getCellphone());
            tvRemark.setText(String.format(getMainActivity().getResources().getString(R.string.label_format_remark_)
                    , curBookRecordData.getRemark()));
            tvDeposit.setText(String.format(getMainActivity().getResources().getString(R.string.label_format_deposit_)
                    , BrilezoUtilsBigDecimal.bigDecimal2String_2(curBookRecordData.getDeposit())));

            // Only status 1 shows the accept/reject bar and only status 2 shows the control bar;
            // statuses 2 and 6 show an icon. A value outside 0 to 6 matches no case and leaves the
            // bars and icon as the previous record set them.
            switch (curBookRecordData.getBookStatus()) {
                case 0: // 预约中
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.GONE);

                    ivStatus.setVisibility(View.GONE);
                    break;
                case 1: // 等待处理

                    llAcceptOrReject.setVisibility(View.VISIBLE);
                    llControlOrder.setVisibility(View.GONE);

                    ivStatus.setVisibility(View.GONE);
                    break;
                case 2: // 已接收
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.VISIBLE);

                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.mipmap.booking_success_icon);
                    break;
                // Status 3 hides both bars and the icon, the same as 0, 4 and 5.
                case 3:
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.GONE);

                    ivStatus.setVisibility(View.GONE);
                    break;
                case 4: // 已取消
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.GONE);

                    ivStatus.setVisibility(View.GONE);
                    break;
                case 5:  // 已拒绝
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.GONE);

                    ivStatus.setVisibility(View.GONE);
                    break;
                case 6: // 已入座
                    llAcceptOrReject.setVisibility(View.GONE);
                    llControlOrder.setVisibility(View.GONE);

                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.mipmap.already_in_store_icon);
                    break;
            }
        } else {
            // With no selection every field falls back to placeholders, so the panel never shows a
            // stale record.
            tvBookOrderId.setText("NO.XXX");

            tvOrderServiceAmount.setText(String.format(getMainActivity().getResources()
                            .getString(R.string.label_service_amount) + "%s"
                    , "0.00"));

            tvOrderAmount.setText(String.format(getMainActivity().getResources()
                            .getString(R.string.label_format_order_total)
                    , "0.00"));

            tvOrderPrivilege.setText(String.format(getMainActivity().getResources()
                            .getString(R.string.label_format_privilege_)
                    , "0.00"));

            tvNamePhone.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvRemark.setText(String.format("备注：%s", getMainActivity().getResources().getString(R.string.label_line_line)));
            tvDeposit.setText(String.format(getMainActivity().getResources().getString(R.string.label_format_deposit_)
                    , "0.00"));
            tvPayType.setText(String.format(getMainActivity().getResources()
                            .getString(R.string.label_format_pay_method_)
                    , getMainActivity().getResources().getString(R.string.label_line_line)));

            llAcceptOrReject.setVisibility(View.GONE);
            llControlOrder.setVisibility(View.GONE);

            ivStatus.setVisibility(View.GONE);

            orderDetailListIsShow(true);
            bookDetailAdapter.setDataList(new ArrayList<>());
        }
    }

    /**
     * Shows either the list panel or its progress bar, never both; false is passed while a query
     * runs.
     */
    public void orderListIsShow(boolean isShow) {
        if(isShow){
            llBookRv.setVisibility(View.VISIBLE);
            pbBookOrder.setVisibility(View.GONE);
        }else{
            llBookRv.setVisibility(View.GONE);
            pbBookOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle for the order-detail view and its progress bar.
     */
    public void orderDetailListIsShow(boolean isShow) {
        if(isShow) {
            detailExpandableView.setVisibility(View.VISIBLE);
            pbDetail.setVisibility(View.GONE);
        }else{
            detailExpandableView.setVisibility(View.GONE);
            pbDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initControls() {
        // Left empty: the date presets are handled by click in onClick, so the clearCheck() calls
        // made by the picker, phone field and search start no query through this group.
        rgBookDate.setOnCheckedChangeListener((group, checkedId) -> {

        });
        // Maps each status button to the query's recordType code, then reloads page 1; a checked
        // id not listed here leaves recordType unchanged but still reloads.
        rgBookStatus.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_book_all:    // 全部
                    query.setRecordType(0);
                    break;
                case R.id.rb_book_not_order:  // 未下单
                    query.setRecordType(3);
                    break;
                case R.id.rb_book_had_ordered:    // 已下单
                    query.setRecordType(2);

                    break;
                case R.id.rb_book_wait_accept:    // 等待接单
                    query.setRecordType(1);

                    break;
                case R.id.rb_book_cancel: // 预约取消
                    query.setRecordType(6);

                    break;
                case R.id.rb_book_had_eat:// 已就餐
                    query.setRecordType(4);

                    break;
                case R.id.rb_book_refuse: // 预约拒绝
                    query.setRecordType(5);

                    break;
            }

            initData();
        });

        // Click listeners fire even when the already-checked preset is tapped again, so that tap
        // still reloads the list.
        rbWorkTime.setOnClickListener(this);
        rbToday.setOnClickListener(this);
        rbTomorrow.setOnClickListener(this);
        rbDayAfterTomorrow.setOnClickListener(this);

        btnSearch.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnReach.setOnClickListener(this);
        btnDistributionTable.setOnClickListener(this);
        btnModifyInfo.setOnClickListener(this);
        btnSelectTime.setOnClickListener(this);
        btnBook.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A tapped row replaces the selection and refills the detail panel; a null item is
        // ignored.
        bookOrderAdapter.setItemClick(data -> {
            if (data != null) {
                curBookRecordData = data;
                initCurBookRecord();
            }
        });

        // Every edit starts a new page-1 query for the typed phone with createTime and
        // researchType 4; queryGeneration drops results of earlier keystrokes that finish late.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();

                if (phone.isEmpty()) {
                    phone = "";
                }

                // Clearing the preset group shows the presets no longer apply to this query.
                rgBookDate.clearCheck();

                query.setResearchType(4);
                query.setPhone(phone);
                query.setCreateTime(createTime);

                nowPage = 1;
                queryOrderList(nowPage);
            }
        });
    }

    @Override
    public void reset() {
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book: // 预约登记
                // Registration opens the shared DialogBook with no record, while modify-info opens
                // the same instance with the selected record.
                if (dialogBook == null) {
                    dialogBook = new DialogBook(getMainActivity(), R.style.DialogTheme);
                    dialogBook.setOnConfirmListener(() -> reset());
                }

                dialogBook.show(null);
                break;
            case R.id.btn_book_accept_order:    // 接单
                if (curBookRecordData != null) {
                    DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme
                            , getMainActivity().getResources().getString(R.string.tips), "是否确认接单？"
                            , new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {
                            // Status 2 is written to the selected record and saved at once on the
                            // UI thread.
                            curBookRecordData.setBookStatus(2);

                            getMainApplication().getBookRecordDAO().update(curBookRecordData);

                            // reset() only starts an async reload, so curBookRecordData still
                            // points to the just-accepted record when the click below opens the
                            // table dialog for it.
                            reset();

                            btnDistributionTable.performClick();
                        }

                        @Override
                        public void clickCancel() {

                        }
                    });
                    dialogConfirm.show();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一项预约订单！");
                    getMainActivity().showToast();
                }

                break;
            case R.id.btn_book_cancel:  // 取消
                if (curBookRecordData != null) {
                    // Only status 2 bookings can be cancelled; any other status shows a toast and
                    // nothing is saved.
                    if (curBookRecordData.getBookStatus() == 2) {
                        DialogConfirm dialogConfirm_ = new DialogConfirm(getMainActivity(), R.style.DialogTheme
                                , getMainActivity().getResources().getString(R.string.tips), "是否确认取消订单？"
                                , new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                curBookRecordData.setBookStatus(4);

                                getMainApplication().getBookRecordDAO().update(curBookRecordData);

                                reset();
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                        dialogConfirm_.show();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("该订单不能进行取消！");
                        getMainActivity().showToast();
                    }

                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一项预约记录再进行操作！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_book_distribution_table:  // 分配餐台
                if (curBookRecordData != null) {
                    if (dialogBookDistribution == null) {
                        dialogBookDistribution = new DialogBookDistribution(getMainActivity(), R.style.DialogTheme);
                        dialogBookDistribution.setOnConfirmListener(() -> reset());
                    }

                    // The distribution dialog receives the selected record, and its confirm
                    // listener reloads the list.
                    dialogBookDistribution.show(curBookRecordData);
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一项预约记录！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_book_modify_info: // 修改信息
                // With no selection this click is ignored without a toast.
                if (curBookRecordData != null) {
                    if (dialogBook == null) {
                        dialogBook = new DialogBook(getMainActivity(), R.style.DialogTheme);
                        dialogBook.setOnConfirmListener(() -> reset());
                    }

                    dialogBook.show(curBookRecordData);
                }
                break;
            case R.id.btn_book_reach:   // 到达
                if (curBookRecordData != null) {
                    // A table id of 0 counts as no table assigned, so seating asks for a table
                    // first; otherwise the confirm text names the table and confirming saves
                    // status 6.
                    if (curBookRecordData.getTableId() != 0) {
                        DialogConfirm dialogConfirm__ = new DialogConfirm(getMainActivity(), R.style.DialogTheme
                                , getMainActivity().getResources().getString(R.string.tips)
                                , "请顾客到（" + curBookRecordData.getTableName() + "）就餐"
                                , new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                curBookRecordData.setBookStatus(6);

                                getMainApplication().getBookRecordDAO().update(curBookRecordData);

                                reset();
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                        dialogConfirm__.show();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("请先分配餐台！");
                        getMainActivity().showToast();
                    }

                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一项预约订单！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_book_refresh: // 刷新
                reset();
                break;
            case R.id.btn_book_reject_order:    // 拒绝
                if (curBookRecordData != null) {
                    DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme
                            , getMainActivity().getResources().getString(R.string.tips), "是否确认拒绝订单？"
                            , new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {
                            // Rejecting saves status 5 and reloads; the record then no longer
                            // shows the accept/reject bar.
                            curBookRecordData.setBookStatus(5);

                            getMainApplication().getBookRecordDAO().update(curBookRecordData);

                            reset();
                        }

                        @Override
                        public void clickCancel() {

                        }
                    });
                    dialogConfirm.show();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一项预约订单！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_book_search:    // 点击搜索
                // A new dialog is built per click; its result comes from the DAO overload that
                // takes the dialog's query data without a page, and isSearchResult stops load-more
                // from appending pages of the shared query to it.
                DialogBookSearch dialogBookSearch = new DialogBookSearch(getMainActivity(), R.style.DialogTheme);
                dialogBookSearch.setOnConfirmListener(queryData -> {
                    rgBookDate.clearCheck();

                    isSearchResult = true;
                    orderListIsShow(false);
                    orderDetailListIsShow(false);

                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        bookRecordDatas = getMainApplication().getBookRecordDAO().findBookRecordDataList(queryData);

                        refresh(STATISTICS_END);
                    });
                });
                dialogBookSearch.show();
                break;
            case R.id.btn_book_select_create_time:    // 点击选择创建时间
                // Re-arms isOnce so the next date callback is honoured.
                isOnce = true;
                datePickerDialog.show();
                break;
            case R.id.rb_day_after_tomorrow_book: // 后天

                // Each preset writes its researchType code and reloads; the phone and createTime
                // already in the query stay set.
                query.setResearchType(3);
                initData();
                break;
            case R.id.rb_today_book:  // 今天

                query.setResearchType(1);
                initData();
                break;
            case R.id.rb_tomorrow_book:   // 明天

                query.setResearchType(2);
                initData();
                break;
            case R.id.rb_work_time_book:  // 营业时间

                query.setResearchType(0);
                initData();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Holds the filters the DAO reads for paged queries; one instance is shared by all controls
     * and changed in place. Fields are package-visible, with empty phone and createTime and both
     * codes 0 by default.
     */
    public class Query {
        String phone = "";
        String createTime = "";

        int researchType = 0;   // 查询类型 0营业时间 1今天 2明天 3后天 4按选择的日期
        int recordType = 0; // 记录类型 0全部 1等待接单 2已下单 3未下单 4已就餐 5预约拒绝 6预约取消

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getResearchType() {
            return researchType;
        }

        public void setResearchType(int researchType) {
            this.researchType = researchType;
        }

        public int getRecordType() {
            return recordType;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }
    }
}
