/*
 * Shows the purchase records of the current flash-sale product, filtered by verification status
 * and loaded page by page. initData reads the current activity and product from the main
 * application and fills the header. queryDataList loads the first page on a cached background
 * thread. The handler's STATISTICS_END branch then swaps the progress bar for the list and passes
 * the records to the adapter. An endless-scroll listener appends later pages the same way, and the
 * query and scan buttons open a detail dialog for a single record.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.marketing.ActivityProductRecordAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.SecondKillActivityData;
import info.brilezo.cate.catepadserver.model.table.SecondKillProductData;
import info.brilezo.cate.catepadserver.model.table.SecondKillRecordData;
import info.brilezo.cate.catepadserver.view.DialogMarketingDetail;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

public class MarketingProductDetailFragment extends BaseFragment implements View.OnClickListener {

    private Button btnBack;
    private ListenableButton btnQuery, btnScanner;
    private EditText etOrderNumber;
    private TextView tvStatus, tvActivityName;
    private RadioGroup rg;
    private RadioButton rgAll, rgNotVerify, rgHadVerified;
    private ProgressBar pbProduct;
    private LinearLayout llProduct;
    private RecyclerView rvProductRecord;
    private TextView tvProductName;
    private ActivityProductRecordAdapter activityProductRecordAdapter;
    private EndLessOnScrollListener endLessOnScrollListener;
    private SecondKillProductData curSecondKillProductData;
    private SecondKillActivityData curSecondKillActivityData;
    private ArrayList<SecondKillRecordData> secondKillRecordDatas;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Status filter passed to every DAO page query; it starts as "%", the value the All option
     * also sets, while the not-verified and verified options set "0" and "1".
     */
    private String productRecordStatus = "%";

    public static final int PRODUCT_STATISTICS_END = 0x443;
    public static final int STATISTICS_END = 0x444;

    public MarketingProductDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketing_product_detail, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = getViewById(R.id.btn_marketing_back);
        etOrderNumber = getViewById(R.id.et_marketing_order_number);
        btnQuery = getViewById(R.id.btn_marketing_query);
        btnScanner = getViewById(R.id.btn_marketing_scanner_code);

        tvStatus = getViewById(R.id.tv_activity_status);
        tvActivityName = getViewById(R.id.tv_activity_name);

        rg = getViewById(R.id.rg_marketing);
        rgAll = getViewById(R.id.rb_marketing_detail_all);
        rgNotVerify = getViewById(R.id.rb_marketing_detail_not_verify);
        rgHadVerified = getViewById(R.id.rb_marketing_detail_had_verified);
        pbProduct = getViewById(R.id.pb_product_record);
        llProduct = getViewById(R.id.ll_marketing_rv_record);
        rvProductRecord = getViewById(R.id.rv_marketing_product_record);
        tvProductName = getViewById(R.id.tv_marketing_product_detail);


        // Messages 0 and 1 both reload the whole screen through reset, which runs initData again.
        // STATISTICS_END is the only branch that shows the record list.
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
                    case STATISTICS_END:
                        productIsShow(true);
                        activityProductRecordAdapter.setDataList(secondKillRecordDatas);
                        break;
                    default:
                        break;
                }
            }
        });

        // The adapter starts with an empty list, so nothing shows until the first background load
        // finishes and the STATISTICS_END branch supplies records.
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        activityProductRecordAdapter = new ActivityProductRecordAdapter(getMainActivity(), new ArrayList<SecondKillRecordData>());
        rvProductRecord.setLayoutManager(linearLayoutManager);
        rvProductRecord.addItemDecoration(new RecycleViewDivider());
        rvProductRecord.setAdapter(activityProductRecordAdapter);

        // Checks the All radio button so the visible selection matches the default "%" filter held
        // in productRecordStatus.
        rgAll.performClick();
    }

    @Override
    protected void initData() {
        // The activity and product come from the main application rather than from fragment
        // arguments, so this screen shows whatever was selected there before it opened.
        curSecondKillProductData = getMainApplication().getCurSecondKillProductData();
        curSecondKillActivityData = getMainApplication().getCurSecondKillActivityData();
        if (curSecondKillActivityData != null) {
            // Only status 1 gets the in-progress label and the active background; every other
            // status value gets the stopped label.
            if (curSecondKillActivityData.getStatus() == 1) {
                tvStatus.setText("抢购中");
                tvStatus.setBackground(getResources().getDrawable(R.drawable.shape_active_background));
            } else {
                tvStatus.setText("停止抢购");
                tvStatus.setBackground(getResources().getDrawable(R.drawable.shape_not_active_background));
            }
            tvActivityName.setText(curSecondKillActivityData.getActivityName());
        } else {
            // With no current activity, the name shows the placeholder label and the status badge
            // is hidden entirely.
            tvActivityName.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvStatus.setVisibility(View.GONE);
        }

        if (curSecondKillProductData != null) {
            // The product name is formatted into a resource template; with no product, the same
            // template receives the placeholder label instead.
            tvProductName.setText(String.format(getMainActivity().getResources().getString(R.string.label_marketing_product_detail), curSecondKillProductData.getProductName()));
        } else {
            tvProductName.setText(String.format(getMainActivity().getResources().getString(R.string.label_marketing_product_detail), getMainActivity().getResources().getString(R.string.label_line_line)));
        }

        // Every reset ends here, so a reload always restarts from the first page with the current
        // filter.
        queryDataList(1);
    }

    /**
     * Resets the endless-scroll state so paging starts over, then hides the list behind the
     * progress bar until the loaded page arrives. The page number goes straight to the DAO, and
     * every call in this class passes 1.
     */
    public void queryDataList(final int page) {
        endLessOnScrollListener.reset();

        productIsShow(false);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            // With no current product, the DAO is skipped and an empty list is shown.
            secondKillRecordDatas = curSecondKillProductData == null ? new ArrayList<SecondKillRecordData>() : getMainApplication().getSecondKillRecordDAO().findDataListByKillProductId(String.valueOf(curSecondKillProductData.get_id()), page, productRecordStatus);
            refresh(STATISTICS_END);
        });
    }

    @Override
    protected void initControls() {
        btnScanner.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        rgAll.setOnClickListener(this);
        rgNotVerify.setOnClickListener(this);
        rgHadVerified.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnScanner.setOnClickListener(this);

        // currentPage comes from the listener and is passed as the DAO page number for the next
        // slice of records.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {

                // a null item shows the loading footer while the next page is fetched
                secondKillRecordDatas.add(null);
                activityProductRecordAdapter.setDataList(secondKillRecordDatas);

                // The copy includes the null footer. The worker edits this copy, and the field is
                // only swapped to the finished copy at the end.
                final ArrayList<SecondKillRecordData> secondKillRecordDatas_ = new ArrayList<>();
                secondKillRecordDatas_.addAll(secondKillRecordDatas);

                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<SecondKillRecordData> dataListByProductName = getMainApplication().getSecondKillRecordDAO().findDataListByKillProductId(String.valueOf(curSecondKillProductData.get_id()), currentPage, productRecordStatus);
                    // Drops the last element, which is the null footer added above, before the new
                    // page is appended; the size check keeps an empty copy from failing.
                    if (secondKillRecordDatas_.size() > 0)
                        secondKillRecordDatas_.remove(secondKillRecordDatas_.size() - 1);
                    // A page with fewer than 20 rows is taken as the last one. For example, 13
                    // rows returned for page 3 stop any further onLoadMore calls, while exactly 20
                    // leaves paging open.
                    if (dataListByProductName.size() < 20)
                        endLessOnScrollListener.setNoMore();
                    secondKillRecordDatas_.addAll(dataListByProductName);
                    // The field now points at the old records plus the new page, and
                    // STATISTICS_END pushes that list to the adapter.
                    secondKillRecordDatas = secondKillRecordDatas_;
                    refresh(STATISTICS_END);
                });
            }
        };

        rvProductRecord.addOnScrollListener(endLessOnScrollListener);
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_marketing_back:
                onBackPressed();
                break;
            case R.id.btn_marketing_query:
                if (!etOrderNumber.getText().toString().isEmpty()) {
                    // Only a number of exactly 7 characters is looked up. For example, "1234567"
                    // reaches findDataBy7OrderId, while "12345" shows the complete-number prompt
                    // and "" shows the enter-number prompt.
                    if (etOrderNumber.getText().toString().length() == 7) {
                        SecondKillRecordData dataBy7OrderId  = getMainApplication().getSecondKillRecordDAO().findDataBy7OrderId(etOrderNumber.getText().toString());
                        // A found record opens the detail dialog with it; no match shows the
                        // query-null toast.
                        if(dataBy7OrderId != null){
                            DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(getMainActivity(), R.style.DialogTheme, dataBy7OrderId, null, 1);
                            dialogMarketingDetail.show();
                        }else{
                            getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_query_null));
                            getMainActivity().showToast();
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_please_input_complete_number));
                        getMainActivity().showToast();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_please_input_order_number));
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_marketing_scanner_code:
                // Same dialog as a successful query but with a null record.
                DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(getMainActivity(), R.style.DialogTheme, null, null, 1);
                dialogMarketingDetail.show();
                break;
            case R.id.rb_marketing_detail_all:
                // Each filter change restarts paging at page 1 through queryDataList, replacing
                // the current list rather than appending to it.
                productRecordStatus = "%";
                queryDataList(1);
                break;
            case R.id.rb_marketing_detail_had_verified:
                productRecordStatus = "1";
                queryDataList(1);
                break;
            case R.id.rb_marketing_detail_not_verify:
                productRecordStatus = "0";
                queryDataList(1);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Switches back to MarketingFragment and returns false.
        changeFragment(MarketingFragment.class);
        return false;
    }

    public void activitiesIsShow(boolean isShow) {
    }

    /**
     * Shows either the record list or the progress bar, never both; false is used while a page
     * loads and true once records arrive.
     */
    public void productIsShow(boolean isShow) {
        if (isShow) {
            llProduct.setVisibility(View.VISIBLE);
            pbProduct.setVisibility(View.GONE);
        } else {
            llProduct.setVisibility(View.GONE);
            pbProduct.setVisibility(View.VISIBLE);
        }
    }
}
