/*
 * Shows the day's queue orders for a table type picked in a spinner, next to a side panel that
 * either looks orders up by queue number or phone, or takes a new queue number by hand. initialize
 * binds the views and fills both spinners from the queue table DAO. initData and reset both reach
 * reFreshData, which reloads the list for the summary spinner's current choice. Listeners set in
 * initControls keep the shared state current: isQueryByCode from the radio group, curTableType and
 * prefix from the gather spinner, and which EditText the FrameKeyboardNumber3 view types into.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.queue.QueueDaySummaryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.queue.SpinnerTableTypeAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;

import java.util.ArrayList;

public class QueueDaySummaryFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener {
    private Button btnBack;
    private RecyclerView rvSummary;
    private Spinner spTableType;
    private Button btnQueryNum;
    private Button btnManualGetNum;
    // 查询号码
    private LinearLayout llQueryNum;
    // 就餐人数
    private LinearLayout llEatCount;
    // 手机号码
    private LinearLayout llPhoneNumber;
    //手动排号
    private LinearLayout llManualNum;
    private TextView tvEatCountTitle;
    private TextView tvPhoneNumberTitle;
    private EditText etQueryNum;
    private EditText etEatCount;
    private EditText etPhoneNum;
    private Button btnQuery;
    private FrameKeyboardNumber3 keyboard;
    private RadioGroup rgFunction;
    private TextView tvQueryTypeTitle;
    private Spinner spGatherTableType;
    private Button btnGetNum;
    //按号码查询
    private boolean isQueryByCode = true;
    //当前类型数据列表
    private ArrayList<QueueOrderData> queueOrderDatas;
    //当前选择的类型
    private String curTableType;
    /**
     * Feeds spGatherTableType, so a spinner position is also an index into this list.
     */
    private ArrayList<QueueTableData> allTableTypeList;
    /**
     * Set from the gather spinner as 'A' plus the selected position; for example, position 2 gives
     * 'C'.
     */
    private char prefix = 'A';
    /**
     * Stays null until reFreshData first finds a selected summary type, and is then reused for
     * every later reload and query result.
     */
    private QueueDaySummaryAdapter queueDaySummaryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue_today_gather, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = getViewById(R.id.btn_back_queue_summary);
        rvSummary = getViewById(R.id.rv_queue_summary);
        spTableType = getViewById(R.id.sp_queue_summary_table_type);

        btnQueryNum = getViewById(R.id.btn_queue_gather_query_number);
        btnManualGetNum = getViewById(R.id.btn_queue_gather_manual_get_number);
        llQueryNum = getViewById(R.id.ll_queue_gather_query_number);
        llEatCount = getViewById(R.id.ll_queue_gather_eat_count);
        llPhoneNumber = getViewById(R.id.ll_queue_gather_phone_number);
        llManualNum = getViewById(R.id.ll_manual_gather_get_number);
        tvEatCountTitle = getViewById(R.id.tv_queue_gather_eat_count_title);
        tvPhoneNumberTitle = getViewById(R.id.tv_queue_gather_phone_number_title);
        etQueryNum = getViewById(R.id.et_queue_gather_query_num);
        etEatCount = getViewById(R.id.et_queue_gather_table_eat_count);
        etPhoneNum = getViewById(R.id.et_queue_gather_phone_number);
        btnQuery = getViewById(R.id.btn_queue_gather_query);
        keyboard = getViewById(R.id.keyboard_queue_gather);
        rgFunction = getViewById(R.id.rg_queue_gather_select_type);
        tvQueryTypeTitle = getViewById(R.id.tv_queue_gather_query_type_title);
        spGatherTableType = getViewById(R.id.sp_queue_gather_table_type);
        btnGetNum = getViewById(R.id.btn_queue_gather_get_number);
        // Clicking the first radio button checks it, so the group starts with one option chosen
        // rather than none.
        rgFunction.getChildAt(0).performClick();

        // TYPE_NULL keeps the system soft keyboard from opening for these fields, so text reaches
        // them through the keyboard view set as their target.
        etEatCount.setInputType(InputType.TYPE_NULL);
        etPhoneNum.setInputType(InputType.TYPE_NULL);
        etQueryNum.setInputType(InputType.TYPE_NULL);

        // These full table records back the gather spinner, whose listener reads the table type of
        // the chosen position.
        allTableTypeList = getMainApplication().getQueueTableDAO().getAllDataList();
        SpinnerTableTypeAdapter spinnerTableTypeAdapter = new SpinnerTableTypeAdapter(getFrameActivity(),
                allTableTypeList);
        spGatherTableType.setAdapter(spinnerTableTypeAdapter);

        // The summary spinner gets only plain type strings, and the selected string is passed
        // straight to findDataByTableType in reFreshData.
        ArrayList<String> tableType = getMainApplication().getQueueTableDAO().findTableTypeList();
        //把所有的类型添进spinner
        ArrayAdapter<String> tableTypeAdapter = new ArrayAdapter<String>(getFrameActivity(), R.layout
                .spinner_item_order_status, tableType);
        spTableType.setAdapter(tableTypeAdapter);
    }

    @Override
    protected void initData() {
        reFreshData();
    }

    /**
     * When the summary spinner has no selection, for example when the type list is empty, nothing
     * loads and any previous list stays on screen.
     */
    private void reFreshData() {
        if (spTableType.getSelectedItem() != null) {
            queueOrderDatas = getMainApplication().getQueueOrderDAO().findDataByTableType(spTableType
                    .getSelectedItem().toString());
            // Layout manager, divider and adapter are set up only once, because each
            // addItemDecoration call adds another decoration. Later reloads only swap the data
            // list.
            if (queueDaySummaryAdapter == null) {
                queueDaySummaryAdapter = new QueueDaySummaryAdapter(getMainActivity(), queueOrderDatas);
                rvSummary.setLayoutManager(new LinearLayoutManager(getMainActivity()));
                rvSummary.addItemDecoration(new RecycleViewDivider());
                rvSummary.setAdapter(queueDaySummaryAdapter);
            } else {
                queueDaySummaryAdapter.setDataList(queueOrderDatas);
            }
        }
    }

    @Override
    protected void initControls() {
        // Picking another type in the summary spinner reloads the list for that type.
        spTableType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reFreshData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each option sets both the label over the query field and the meaning of the query text.
        // A checked id matching neither case leaves both unchanged.
        rgFunction.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_queue_gather_query_with_card_number:
                    tvQueryTypeTitle.setText(getMainActivity().getResources().getString(R.string
                            .label_queue_number_));
                    isQueryByCode = true;
                    break;
                case R.id.rb_queue_gather_query_with_phone_number:
                    tvQueryTypeTitle.setText(getMainActivity().getResources().getString(R.string
                            .label_queue_phone_number_));
                    isQueryByCode = false;
                    break;
            }
        });
        spGatherTableType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes allTableTypeList, which is the same list the gather
                // spinner's adapter was built from.
                curTableType = allTableTypeList.get(position).getTableType();
                prefix = 'A';
                // A char compound assignment casts back to char implicitly, so position 1 turns
                // 'A' into 'B'.
                prefix += position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
        btnQueryNum.setOnClickListener(this);
        btnManualGetNum.setOnClickListener(this);
        llEatCount.setOnClickListener(this);
        llPhoneNumber.setOnClickListener(this);
        etEatCount.setOnFocusChangeListener(this);
        etPhoneNum.setOnFocusChangeListener(this);
        btnQuery.setOnClickListener(this);
        btnGetNum.setOnClickListener(this);
        // The query field is the keyboard's first target. Later focus changes and the query-number
        // button move the target.
        keyboard.setTargetEditext(etQueryNum);
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after switching to QueueFragment.
        changeFragment(QueueFragment.class);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A blank eat count is sent as 0. Text that does not parse, such as "3a" or a value
            // beyond int range, is cleared and the click ends without starting a queue.
            case R.id.btn_queue_gather_get_number:
                int count = 0;
                if (!etEatCount.getText().toString().trim().isEmpty()) {
                    try {
                        count = Integer.valueOf(etEatCount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        etEatCount.setText("");
                        return;
                    }
                }
                // The table type passed here is whatever the gather spinner last selected, and the
                // phone text is passed as typed, even when empty.
                getMainApplication().getRestaurantWorker().startQueue(curTableType, etPhoneNum
                        .getText().toString(), count, true, 1);
                getFrameActivity().getFrameToastData().setMessage(getMainActivity().getResources()
                        .getString(R.string.tips_get_number_succeed));
                getFrameActivity().showToast();
                // Reloads the summary so the new entry shows if its type is the one selected in
                // the summary spinner.
                reFreshData();
                break;
            // Swaps the side panel to manual numbering. Focusing the eat-count field runs
            // onFocusChange, which highlights the row and points the keyboard at that field.
            case R.id.btn_queue_gather_manual_get_number:
                btnQueryNum.setTextColor(getResources().getColor(R.color.common_text));
                btnManualGetNum.setTextColor(getResources().getColor(R.color.common_blue));
                llQueryNum.setVisibility(View.GONE);
                llManualNum.setVisibility(View.VISIBLE);
                etEatCount.requestFocus();
                break;
            // The same query text is matched either as an order code or as a phone number,
            // depending on isQueryByCode.
            case R.id.btn_queue_gather_query:
                //根据订单号查询
                if (isQueryByCode) {
                    queueOrderDatas = getMainApplication().getQueueOrderDAO().findDataByOrderCode
                            (etQueryNum.getText().toString());
                } else {
                    //根据手机号查询
                    queueOrderDatas = getMainApplication().getQueueOrderDAO().findDataByPhone
                            (etQueryNum.getText().toString());
                }

                // A match replaces the displayed list even though the summary spinner still shows
                // its old type, and the next reFreshData brings that type's list back. With no
                // match, the current list stays.
                if (queueOrderDatas.size() > 0) {
                    queueDaySummaryAdapter.setDataList(queueOrderDatas);
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity()
                            .getResources().getString(R.string.tips_query_null));
                    getFrameActivity().showToast();
                    //清空查询号码的文本框
                    etQueryNum.setText("");
                }
                break;
            // Points the keyboard back at the query field, because focusing a manual field earlier
            // moved the keyboard's target.
            case R.id.btn_queue_gather_query_number:
                btnManualGetNum.setTextColor(getResources().getColor(R.color.common_text));
                btnQueryNum.setTextColor(getResources().getColor(R.color.common_blue));
                llQueryNum.setVisibility(View.VISIBLE);
                llManualNum.setVisibility(View.GONE);
                keyboard.setTargetEditext(etQueryNum);
                break;
            // A tap anywhere on the row container focuses its field, and the focus listener then
            // applies the highlight.
            case R.id.ll_queue_gather_eat_count:
                etEatCount.requestFocus();
                break;
            case R.id.ll_queue_gather_phone_number:
                etPhoneNum.requestFocus();
                break;
        }
    }

    /**
     * Only the two manual fields have this listener. Gaining focus highlights the row and
     * retargets the keyboard, while losing focus only restores default colours, so the keyboard
     * keeps its last target.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_queue_gather_phone_number:
                if (hasFocus) {
                    goFocus(tvPhoneNumberTitle, null, llPhoneNumber, etPhoneNum);
                } else {
                    goDefault(tvPhoneNumberTitle, null, llPhoneNumber);
                }
                break;
            case R.id.et_queue_gather_table_eat_count:
                if (hasFocus) {
                    goFocus(tvEatCountTitle, null, llEatCount, etEatCount);
                } else {
                    goDefault(tvEatCountTitle, null, llEatCount);
                }
                break;
        }
    }
    /**
     * Any argument may be null and is then skipped. Both callers pass null for percent.
     */
    private void goDefault(TextView title, TextView percent, View background) {
        if (title != null)
            title.setTextColor(getResources().getColor(R.color.edit_content_default));
        if (background != null)
            background.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_default));
        if (percent != null)
            percent.setTextColor(getResources().getColor(R.color.edit_content_default));
    }
    /**
     * Retargets the keyboard before recolouring. A null editText leaves the keyboard's current
     * target as it was.
     */
    private void goFocus(TextView title, TextView percent, View background, EditText editText) {
        if (editText != null) {
            keyboard.setTargetEditext(editText);
        }
        if (title != null)
            title.setTextColor(getResources().getColor(R.color.common_blue));
        if (background != null)
            background.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_selected));
        if (percent != null)
            percent.setTextColor(getResources().getColor(R.color.common_blue));
    }
}
