/*
 * Runs a marketing screen with two modes chosen by activityType: 1 shows second-kill activities
 * and their products, and 2 shows lucky-draw activities and their paged draw records. Loading
 * follows a fixed chain. initData switches the visible panel and calls statisticsActivities, which
 * reads the activity list on a cached background thread and reports STATISTICS_END. The handler
 * then picks the first activity and calls statisticsProduct, which reads its products or records
 * off the UI thread and reports PRODUCT_STATISTICS_END so the adapters are refilled. Scrolling the
 * record list to the bottom appends further pages and reports LOADING_MORE_END. The query button
 * looks up one record by a seven-character order number and opens a detail dialog.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.marketing.ActivityAdapter;
import info.brilezo.cate.catepadserver.control.adapter.marketing.ActivityProductAdapter;
import info.brilezo.cate.catepadserver.control.adapter.marketing.MarketLuckyDrawActivityAdapter;
import info.brilezo.cate.catepadserver.control.adapter.marketing.MarketLuckyDrawRecordAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.DownLoadDataCondition;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawActivityData;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawRecordData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SecondKillActivityData;
import info.brilezo.cate.catepadserver.model.table.SecondKillProductData;
import info.brilezo.cate.catepadserver.model.table.SecondKillRecordData;
import info.brilezo.cate.catepadserver.view.DialogMarketingDetail;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;

public class MarketingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes passed to refresh and matched in the handler set up in initialize. Codes 0 and
     * 1 are handled there too, and both rerun initData through reset.
     */
    public static final int SYNC_PRODUCT = 816;

    public static final int LOADING_MORE_END = 817;

    public static final int PRODUCT_STATISTICS_END = 818;

    public static final int STATISTICS_END = 819;

    private ListenableButton btnScanner;

    private RadioGroup rgMarketing;
    private RadioButton rbAll;
    private RadioButton rbKill;
    private RadioButton rbDraw;
    private RadioButton rbOnerYuanBuy;
    private RadioButton rbGroupBuy;
    private RadioButton rbDazhuanpan;
    private RadioButton rbEggFrenzy;

    private EditText etOrderNum;
    private Button btnQuery;
    private Button btnRefresh;
    private RecyclerView rvActivity;
    private ProgressBar pbActivity;
    private RecyclerView rvProduct;
    private ProgressBar pbProduct;
    private LinearLayout llProduct;
    private LinearLayout llSecondKill;
    private LinearLayout llDraw;
    private LinearLayout llDrawRv;
    private RecyclerView rvDrawActivity;
    private RecyclerView rvDrawRecord;
    private ProgressBar pbDrawActivity;
    private ProgressBar pbDrawRecord;

    private Spinner spRecordStatus, spRecordIsWin;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Selects the mode that every switch in this class branches on: 1 for the second-kill views
     * and data, 2 for the lucky-draw views and data. Any other value makes those switches do
     * nothing.
     */
    private int activityType = 1;

    private ActivityAdapter activityAdapter;
    private ActivityProductAdapter activityProductAdapter;

    private MarketLuckyDrawActivityAdapter marketLuckyDrawActivityAdapter;
    private MarketLuckyDrawRecordAdapter marketLuckyDrawRecordAdapter;
    /**
     * Records for the chosen draw activity, built page by page. While a page is loading, its last
     * element is a null placeholder. Background work replaces this field with a new list rather
     * than editing it.
     */
    private ArrayList<MarketLuckyDrawRecordData> marketLuckyDrawRecordDatas;
    /**
     * Created in initControls on the same layout manager as rvDrawRecord. Its reset is called
     * whenever the records are reloaded from page 1, so paging starts over.
     */
    private EndLessOnScrollListener endLessOnScrollListener;

    /**
     * Second-kill activity whose products are shown. statisticsProduct reads it on a background
     * thread, and null yields an empty product list.
     */
    private SecondKillActivityData curSecondKillActivityData;
    private ArrayList<SecondKillActivityData> secondKillActivityDatas;
    private ArrayList<SecondKillProductData> secondKillProductDatas;
    private SecondKillProductData curSecondKillProductData;

    private ArrayList<MarketLuckyDrawActivityData> marketLuckyDrawActivityDatas;
    private MarketLuckyDrawActivityData curMarketLuckyDrawActivityData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketing, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnScanner = getViewById(R.id.btn_marketing_scanner_code);

        rgMarketing = getViewById(R.id.rg_marketing);
        rbAll = getViewById(R.id.rb_marketing_draw);
        rbKill = getViewById(R.id.rb_marketing_kill);
        rbDraw = getViewById(R.id.rb_marketing_draw);
        rbOnerYuanBuy = getViewById(R.id.rb_marketing_one_yuan_buy);
        rbGroupBuy = getViewById(R.id.rb_marketing_group_buy);
        rbDazhuanpan = getViewById(R.id.rb_marketing_dazhuanpan);
        rbEggFrenzy = getViewById(R.id.rb_marketing_egg_frenzy);

        etOrderNum = getViewById(R.id.et_marketing_order_number);
        btnQuery = getViewById(R.id.btn_marketing_query);
        rvActivity = getViewById(R.id.rv_marketing_activity_name);
        pbActivity = getViewById(R.id.pb_activity);
        rvProduct = getViewById(R.id.rv_marketing_product);
        pbProduct = getViewById(R.id.pb_product);
        llProduct = getViewById(R.id.ll_marketing_rv);

        btnRefresh = getViewById(R.id.btn_marketing_refresh);

        llSecondKill = getViewById(R.id.ll_second_kill);
        llDraw = getViewById(R.id.ll_draw);
        llDrawRv = getViewById(R.id.ll_marketing_draw_rv);
        rvDrawActivity = getViewById(R.id.rv_marketing_draw_activity_name);
        rvDrawRecord = getViewById(R.id.rv_marketing_draw_record);
        pbDrawActivity = getViewById(R.id.pb_draw_activity);
        pbDrawRecord = getViewById(R.id.pb_record_draw);
        spRecordStatus = getViewById(R.id.sp_market_record_status);
        spRecordIsWin = getViewById(R.id.sp_market_record_win);

        // Applies the results that background tasks leave in the fields. Each case branches on
        // activityType, so only the current mode's adapter and views are touched.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        reset();
                        break;
                    // Same as code 0, but first restarts draw-record paging. The null check covers
                    // the case where the listener has not been created yet.
                    case 1:
                        if (endLessOnScrollListener != null)
                            endLessOnScrollListener.reset();
                        reset();
                        break;
                    case MarketingFragment.SYNC_PRODUCT:
                        statisticsProduct();
                        break;
                    // A page of records was appended. Only the adapter is refilled, and the
                    // progress views are left as they are.
                    case MarketingFragment.LOADING_MORE_END:
                        switch (activityType) {
                            case 1: {

                                activityProductAdapter.setDataList(secondKillProductDatas);
                            }
                            break;
                            case 2: {

                                marketLuckyDrawRecordAdapter.setDataList(marketLuckyDrawRecordDatas);
                            }
                            break;
                        }
                        break;
                    // Refills the products or records from the field that statisticsProduct
                    // replaced, then swaps the progress bar for the list.
                    case MarketingFragment.PRODUCT_STATISTICS_END:
                        switch (activityType) {
                            case 1: {

                                activityProductAdapter.setDataList(secondKillProductDatas);
                            }
                            break;
                            case 2: {

                                marketLuckyDrawRecordAdapter.setDataList(marketLuckyDrawRecordDatas);
                            }
                            break;
                        }
                        productIsShow(true);
                        break;
                    // Activities are loaded, so the list is shown. The first activity is then
                    // selected and its products are loaded. With no activities, the selection is
                    // cleared and the empty product area is shown directly, because
                    // statisticsProduct is not started.
                    case MarketingFragment.STATISTICS_END:
                        activitiesIsShow(true);

                        switch (activityType) {
                            case 1: {
                                if (secondKillActivityDatas.size() > 0) {
                                    curSecondKillActivityData = secondKillActivityDatas.get(0);
                                    // The same choice is stored on the application object, both
                                    // here and on each activity tap.
                                    getMainApplication().setCurSecondKillActivityData(curSecondKillActivityData);
                                    statisticsProduct();
                                } else {
                                    curSecondKillActivityData = null;
                                    getMainApplication().setCurSecondKillActivityData(curSecondKillActivityData);
                                    productIsShow(true);
                                }
                                activityAdapter.setDataList(secondKillActivityDatas);
                            }
                            break;
                            case 2: {
                                if (marketLuckyDrawActivityDatas.size() > 0) {
                                    curMarketLuckyDrawActivityData = marketLuckyDrawActivityDatas.get(0);
                                    statisticsProduct();
                                } else {
                                    curMarketLuckyDrawActivityData = null;
                                    productIsShow(true);
                                }
                                marketLuckyDrawActivityAdapter.setDataList(marketLuckyDrawActivityDatas);
                            }
                            break;
                        }
                        break;
                }
            }
        });

        // Starts with empty lists so the handler has lists to read before the first background
        // load replaces them.
        secondKillActivityDatas = new ArrayList<>();
        secondKillProductDatas = new ArrayList<>();

        marketLuckyDrawActivityDatas=new ArrayList<>();
        marketLuckyDrawRecordDatas = new ArrayList<>();

        activityAdapter = new ActivityAdapter(getMainActivity(), new ArrayList<>());
        rvActivity.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvActivity.addItemDecoration(new RecycleViewDivider());
        rvActivity.setAdapter(activityAdapter);

        activityProductAdapter = new ActivityProductAdapter(getMainActivity(), new ArrayList<>());
        rvProduct.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvProduct.addItemDecoration(new RecycleViewDivider());
        rvProduct.setAdapter(activityProductAdapter);

        marketLuckyDrawActivityAdapter = new MarketLuckyDrawActivityAdapter(getMainActivity(), new ArrayList<>());
        rvDrawActivity.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvDrawActivity.addItemDecoration(new RecycleViewDivider());
        rvDrawActivity.setAdapter(marketLuckyDrawActivityAdapter);

        // Kept in a field because the endless scroll listener built in initControls needs this
        // same layout manager to detect the end of the record list.
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        marketLuckyDrawRecordAdapter = new MarketLuckyDrawRecordAdapter(getMainActivity(), new ArrayList<>());
        rvDrawRecord.setLayoutManager(linearLayoutManager);
        rvDrawRecord.addItemDecoration(new RecycleViewDivider());
        rvDrawRecord.setAdapter(marketLuckyDrawRecordAdapter);

        // Both spinners show string-array entries. Their selected positions, not their text, are
        // passed to the record query as the status and win filters.
        String[] status = getResources().getStringArray(R.array.market_lucky_draw_status);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getFrameActivity(), R.layout.spinner_item_market_record_status, status);
        spRecordStatus.setAdapter(spinnerAdapter);

        status = getResources().getStringArray(R.array.market_lucky_draw_is_win);
        spinnerAdapter = new ArrayAdapter<>(getFrameActivity(), R.layout.spinner_item_market_record_status, status);
        spRecordIsWin.setAdapter(spinnerAdapter);

        // Simulated tap on the second-kill button. Through onClick, this selects mode 1 and starts
        // the first load.
        rbKill.performClick();
    }

    @Override
    protected void initData() {
        // Shows only the panel for the current mode before loading starts. The visibility helpers
        // below also switch on activityType.
        switch (activityType) {
            case 1: {
                llDraw.setVisibility(View.GONE);
                llSecondKill.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                llDraw.setVisibility(View.VISIBLE);
                llSecondKill.setVisibility(View.GONE);
            }
            break;
        }
        statisticsActivities();
    }

    @Override
    protected void initControls() {
        rbKill.setOnClickListener(this);
        rbDraw.setOnClickListener(this);
        btnScanner.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);

        // Tapping a second-kill activity makes it current, stores it on the application object and
        // reloads its products.
        activityAdapter.setItemClick(caAct -> {
            curSecondKillActivityData = caAct;
            getMainApplication().setCurSecondKillActivityData(curSecondKillActivityData);
            statisticsProduct();
        });

        // Tapping a draw activity reloads its records from page 1, so paging is reset first.
        marketLuckyDrawActivityAdapter.setItemClick(act -> {
            curMarketLuckyDrawActivityData = act;
            endLessOnScrollListener.reset();
            statisticsProduct();
        });

        // Called with the next page number when the record list scrolls near its end. A null row
        // is appended and shown at once, then the page is fetched in the background.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNo) {

                // null entry acts as the loading placeholder row
                marketLuckyDrawRecordDatas.add(null);
                marketLuckyDrawRecordAdapter.setDataList(marketLuckyDrawRecordDatas);

                // The copy is made on the UI thread. The background task works on this snapshot
                // and swaps the field only when it is done.
                ArrayList<MarketLuckyDrawRecordData> tmpList = new ArrayList<>();
                tmpList.addAll(marketLuckyDrawRecordDatas);

                // The query takes the activity id, the two spinner positions as filters, and
                // pageNo. curMarketLuckyDrawActivityData must be non-null here, since get_id is
                // called on it.
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<MarketLuckyDrawRecordData> dataList = getMainApplication().getMarketLuckyDrawRecordDataDAO().findDatasByActivityId(curMarketLuckyDrawActivityData.get_id(), spRecordStatus.getSelectedItemPosition(), spRecordIsWin.getSelectedItemPosition(), pageNo);
                    // Drops the trailing null placeholder before appending. Example: 20 records
                    // plus the placeholder make 21 entries, removal leaves 20, and a page of 10
                    // results gives 30.
                    if (tmpList.size() != 0)
                        tmpList.remove(tmpList.size() - 1);
                    tmpList.addAll(dataList);
                    marketLuckyDrawRecordDatas = tmpList;
                    refresh(LOADING_MORE_END);
                });
            }
        };

        rvDrawRecord.addOnScrollListener(endLessOnScrollListener);

        // Changing either filter resets paging and reloads page 1 of the records.
        spRecordStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                endLessOnScrollListener.reset();
                statisticsProduct();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spRecordIsWin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                endLessOnScrollListener.reset();
                statisticsProduct();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each case reads activityType to decide which mode it acts on.
        switch (v.getId()) {
            case R.id.rb_marketing_kill: {
                activityType = 1;
                initData();
            }
            break;
            case R.id.rb_marketing_draw: {

                // Restarts paging before switching, since the draw records are reloaded from page
                // 1.
                endLessOnScrollListener.reset();
                activityType = 2;
                initData();
            }
            break;
            case R.id.btn_marketing_scanner_code: {

                // No record is passed, so the dialog opens for the current mode only. When it
                // signals a refresh, the products or records are reloaded.
                DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(getMainActivity(), R.style.DialogTheme, null, null, activityType);
                dialogMarketingDetail.setRefreshListener(() -> statisticsProduct());
                dialogMarketingDetail.show();
            }
            break;
            case R.id.btn_marketing_query: {

                // Empty input shows a prompt. Otherwise the text must be exactly seven characters
                // in either mode, and any other length shows the complete-number message.
                if (!etOrderNum.getText().toString().isEmpty()) {

                    switch (activityType) {
                        case 1:
                            if (etOrderNum.getText().toString().length() == 7) {
                                SecondKillRecordData secondKillRecordData = getMainApplication().getSecondKillRecordDAO().findDataBy7OrderId(etOrderNum.getText().toString());
                                if (secondKillRecordData != null) {
                                    DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(getMainActivity(), R.style.DialogTheme, secondKillRecordData, null, activityType);
                                    dialogMarketingDetail.show();
                                } else {
                                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_query_null));
                                    getMainActivity().showToast();
                                }
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_please_input_complete_number));
                                getMainActivity().showToast();
                            }
                            break;
                        case 2:
                            if (etOrderNum.getText().toString().length() == 7) {
                                // Leading zeros are stripped before the id lookup. Example: input
                                // 0000123 searches for 123.
                                MarketLuckyDrawRecordData marketLuckyDrawRecordData = getMainApplication().getMarketLuckyDrawRecordDataDAO().findDataById(etOrderNum.getText().toString().replaceAll("^[0]+", ""));
                                if (marketLuckyDrawRecordData != null) {
                                    DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(getMainActivity(), R.style.DialogTheme, null, marketLuckyDrawRecordData, activityType);
                                    dialogMarketingDetail.setRefreshListener(() -> statisticsProduct());
                                    dialogMarketingDetail.show();
                                } else {
                                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_query_null));
                                    getMainActivity().showToast();
                                }
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_please_input_complete_number));
                                getMainActivity().showToast();
                            }
                            break;
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_please_input_order_number));
                    getMainActivity().showToast();
                }
            }
            break;
            case R.id.btn_marketing_refresh: {

                // Uses the socket client registered under the name client, and only sends when its
                // worker exists and is running. The action code and a DownLoadDataCondition with
                // id 0 are written as JSON, and nothing here reloads the lists.
                BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
                if (null != worker && worker.isRunning()) {
                    worker.writeJsonDataSafe(new BrilezoSocketData<>().setAction(1048).setData(new DownLoadDataCondition().set_id(0L)));
                }
            }
            break;
        }
    }

    /**
     * 处理需要拦截返回事件时的Button事件响应
     *
     * @return true 事件已处理，不继续向下传播
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * 统计活动表
     */
    public void statisticsActivities() {
        // Both areas of the current mode switch to their progress bars until the handler receives
        // STATISTICS_END.
        activitiesIsShow(false);
        productIsShow(false);

        // Only the current mode's activity list is read from its DAO and replaces the field. The
        // handler then displays it.
        BrilezoThreadManager.getInstance().executeCached(() -> {

            switch (activityType) {
                case 1: {
                    secondKillActivityDatas = getMainApplication().getSecondKillActivityDAO().getAllDatalist();
                }
                break;
                case 2: {

                    marketLuckyDrawActivityDatas = getMainApplication().getMarketLuckyDrawActivityDAO().getAllDatalist();
                }
                break;
            }
            refresh(STATISTICS_END);
        });
    }

    /**
     * 统计活动商品
     */
    public void statisticsProduct() {

        // The products stay hidden until PRODUCT_STATISTICS_END arrives. The background task picks
        // its branch from activityType when it runs.
        productIsShow(false);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            switch (activityType) {
                case 1: {
                    ArrayList<SecondKillProductData> mSecondKillProductDatas;
                    if (curSecondKillActivityData != null) {
                        mSecondKillProductDatas = getMainApplication().getSecondKillProductDAO().findDatasByActivityId(curSecondKillActivityData.get_id());
                    } else {
                        mSecondKillProductDatas = new ArrayList<SecondKillProductData>();
                    }

                    // Product names come from the application's product map, keyed by product id.
                    // Products missing from the map keep whatever name they already had.
                    for (SecondKillProductData secondKillProductData : mSecondKillProductDatas) {
                        ProductData productDataKey = getMainApplication().getProductDataHashMap().get(secondKillProductData.getProductId());

                        if (productDataKey != null) {
                            secondKillProductData.setProductName(productDataKey.getName());
                        }
                    }
                    secondKillProductDatas = mSecondKillProductDatas;
                }
                break;
                case 2: {
                    // This path always loads page 1. Later pages are appended by the scroll
                    // listener's onLoadMore.
                    ArrayList<MarketLuckyDrawRecordData> tmpList;
                    if (curMarketLuckyDrawActivityData != null) {
                        tmpList = getMainApplication()
                                .getMarketLuckyDrawRecordDataDAO()
                                .findDatasByActivityId(curMarketLuckyDrawActivityData.get_id(),
                                        spRecordStatus.getSelectedItemPosition(),
                                        spRecordIsWin.getSelectedItemPosition(),
                                        1);
                    } else {
                        tmpList = new ArrayList<MarketLuckyDrawRecordData>();
                    }

                    marketLuckyDrawRecordDatas = tmpList;
                }
                break;
            }
            refresh(PRODUCT_STATISTICS_END);
        });
    }

    /**
     * A true state shows the activity list and hides its progress bar, and false does the reverse,
     * only for the views of the current mode.
     */
    public void activitiesIsShow(boolean state) {
        switch (activityType) {
            case 1:
                if (state) {
                    rvActivity.setVisibility(View.VISIBLE);
                    pbActivity.setVisibility(View.GONE);
                } else {
                    rvActivity.setVisibility(View.GONE);
                    pbActivity.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (state) {
                    rvDrawActivity.setVisibility(View.VISIBLE);
                    pbDrawActivity.setVisibility(View.GONE);
                } else {
                    rvDrawActivity.setVisibility(View.GONE);
                    pbDrawActivity.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Same pattern as activitiesIsShow, applied to the product area in mode 1 and the record area
     * in mode 2.
     */
    public void productIsShow(boolean state) {

        switch (activityType) {
            case 1:
                if (state) {
                    llProduct.setVisibility(View.VISIBLE);
                    pbProduct.setVisibility(View.GONE);
                } else {
                    llProduct.setVisibility(View.GONE);
                    pbProduct.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (state) {
                    llDrawRv.setVisibility(View.VISIBLE);
                    pbDrawRecord.setVisibility(View.GONE);
                } else {
                    llDrawRv.setVisibility(View.GONE);
                    pbDrawRecord.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
