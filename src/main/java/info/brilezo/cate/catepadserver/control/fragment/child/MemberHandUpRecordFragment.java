/*
 * Shows a member charge-record screen: a member list with query filters (type, date, name, phone)
 * beside a detail panel of one order's trade figures. initialize finds the views and builds the
 * handler, the date dialog and the list adapter, and initControls wires the clicks and the type
 * radio group. initData shows a progress dialog and starts a thread that calls refresh with
 * INIT_DATA_REPEAT. The handler answers that code with initDataRepeat, which fills the list and
 * calls initOrderData, and then closes the dialog. Row clicks store the member and rerun
 * initOrderData, which reads the order in curOrderInfoData and its trade record to fill the panel.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.member.MemberHandUpRecordAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.view.DialogMemberWriteOffAccount;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>Class:MemberHandUpRecordFragment.java</p>
 * <p>Description:挂账记录</p>
 */

public class MemberHandUpRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code the loading thread passes to refresh; the handler built in initialize answers
     * it by filling the list and then closing the progress dialog.
     */
    public static final int INIT_DATA_REPEAT = 0x100;

    // 控件
    private Button btnBack;
    /**
     * Its checked button sets queryType to one of three strings through the listener in
     * initControls.
     */
    private RadioGroup rgQueryType;
    private TextView tvDate;
    private EditText etPeopleName;
    private EditText etPhone;
    private Button btnQuery;
    private RecyclerView rvHandUpPeople;
    private ImageView ivIcon;
    private TextView tvTableName;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvOrderCheckOutTime;
    private TextView tvOrderAmount;
    private TextView tvPrivilegeAmount;
    private TextView tvNeedPay;
    private TextView tvEndZero;
    private TextView tvRealIncome;
    private TextView tvChange;
    private TextView tvEatOfCount;
    private TextView tvPayType;
    private TextView tvConsumeAmount;
    private Button btnDelete;

    //adapter
    private MemberHandUpRecordAdapter memberHandUpRecordAdapter;

    //Data
    private ArrayList<MemberInfoData> handupLists = new ArrayList<>();

    /**
     * Member last chosen in the list, set by the adapter's item click before initOrderData runs.
     */
    private MemberInfoData curMemberInfoData;
    /**
     * Order whose trade figures initOrderData shows; while it is null that method only shows a
     * toast and leaves the panel as it was.
     */
    private OrderInfoData curOrderInfoData;

    // 日期选择
    private Calendar currCalendar;
    /**
     * Gate for the date callback: goDatePick sets it, and onDateSet applies only the first
     * callback after that, so a repeated onDateSet for the same pick changes nothing.
     */
    private boolean isOnce = true;
    /**
     * Built once in initialize and reused for every pick.
     */
    private DatePickerDialog datePickerDialog = null;
    /**
     * Query type string; the radio listener overwrites it with "free", "handUp" or "hasCrashed".
     */
    private String queryType = "handup";

    // 时间选择监听器
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // The gate is cleared after one use, so only a new goDatePick lets a later date
            // through.
            if (isOnce == true) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DATE, dayOfMonth);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; the
                // label shows the date as year-month-day through the given pattern.
                tvDate.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(),"yyyy-MM-dd"));
                isOnce = false;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached by the fragment system,
        // not here.
        return inflater.inflate(R.layout.fragment_member_hand_up_record, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Every later method reads these view fields, so they stay null until this lookup runs.
        btnBack = (Button) getViewById(R.id.btn_member_hand_up_back);
        rgQueryType = (RadioGroup) getViewById(R.id.rg_member_hand_up_type_change);
        tvDate = (TextView) getViewById(R.id.tv_member_hand_up_date);
        etPeopleName = (EditText)getViewById(R.id.et_member_hand_up_name);
        etPhone = (EditText)getViewById(R.id.et_member_hand_up_phone);
        btnQuery = (Button)getViewById(R.id.btn_member_hand_up_query);
        rvHandUpPeople = (RecyclerView)getViewById(R.id.rv_member_hand_up_people);
        ivIcon = (ImageView)getViewById(R.id.iv_member_hand_up_icon);
        tvTableName = (TextView)getViewById(R.id.tv_member_hand_up_table_name);
        tvOrderNum = (TextView)getViewById(R.id.tv_member_hand_up_order_number);
        tvOrderTime = (TextView)getViewById(R.id.tv_member_hand_up_order_time);
        tvOrderCheckOutTime = (TextView)getViewById(R.id.tv_member_hand_up_checkout_time);
        tvOrderAmount = (TextView)getViewById(R.id.tv_member_hand_up_order_amount);
        tvPrivilegeAmount = (TextView)getViewById(R.id.tv_member_hand_up_discount_amount);
        tvNeedPay = (TextView)getViewById(R.id.tv_member_hand_up_should_pay);
        tvEndZero = (TextView)getViewById(R.id.tv_member_hand_up_zero_end);
        tvRealIncome = (TextView)getViewById(R.id.tv_member_hand_up_real_income);
        tvChange = (TextView)getViewById(R.id.tv_member_hand_up_change_amount);
        tvEatOfCount = (TextView)getViewById(R.id.tv_member_hand_up_eat_of_count);
        tvPayType = (TextView)getViewById(R.id.tv_member_hand_up_pay_type);
        tvConsumeAmount = (TextView)getViewById(R.id.tv_member_hand_up_consume_amount);
        btnDelete = (Button) getViewById(R.id.btn_member_hand_up_delete);

        //handler
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                // Codes 0 and 1 rerun the whole load through reset; INIT_DATA_REPEAT fills the
                // list first and then closes the dialog that initData opened.
                switch (msg.what) {
                    case 0:
                    case 1:
                        reset();
                        break;
                    case INIT_DATA_REPEAT:
                        initDataRepeat();
                        getMainActivity().closeDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        // Starts at the current time; onDateSet later overwrites its year, month and day with the
        // picked date.
        currCalendar = Calendar.getInstance();

        // The dialog opens on the calendar's date at build time and reports picks to
        // onDateSetListener.
        datePickerDialog = new DatePickerDialog(
                getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener,
                currCalendar.get(Calendar.YEAR),
                currCalendar.get(Calendar.MONTH),
                currCalendar.get(Calendar.DATE)
        );

        // init adapter
        memberHandUpRecordAdapter = new MemberHandUpRecordAdapter(getFrameActivity(), new ArrayList<MemberInfoData>());
        // Rows are laid out in a single linear list.
        rvHandUpPeople.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvHandUpPeople.setAdapter(memberHandUpRecordAdapter);

        //init default show option
        rgQueryType.getChildAt(0).performClick();
    }

    @Override
    protected void initControls() {
        // All four views share onClick, which dispatches on the view id.
        btnBack.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // A row click stores that member and refreshes the detail panel.
        memberHandUpRecordAdapter.setOnItemClickListener(new MemberHandUpRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MemberInfoData curSelectedMemberInfo) {
                curMemberInfoData = curSelectedMemberInfo;
                initOrderData();
            }
        });

        rgQueryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Ids not listed here leave queryType unchanged.
                switch (checkedId){
                    case R.id.rb_member_free:{
                        queryType = "free";
                    }break;
                    case R.id.rb_member_hand_up:{
                        queryType = "handUp";
                    }break;
                    case R.id.rb_member_has_crashed:{
                        queryType = "hasCrashed";
                    }break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The progress dialog is set up and shown before the thread starts; the INIT_DATA_REPEAT
        // branch of the handler closes it.
        getMainActivity().getFrameProgressData().reset()
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.calculating));
        getMainActivity().showProgressDialog();

        // Work runs off the UI thread; the thread only calls refresh with the code, and the
        // handler does the view updates.
        new Thread() {
            @Override
            public void run() {
                refresh(INIT_DATA_REPEAT);
            }
        }.start();
    }

    /**
     * 加载数据完成，刷新
     */
    public void initDataRepeat() {
        // Builds two members with fixed names and the same phone number.
        MemberInfoData memberInfoData1 = new MemberInfoData();
        memberInfoData1.setPhone("123123132");
        memberInfoData1.setName("joy");
        MemberInfoData memberInfoData2 = new MemberInfoData();
        memberInfoData2.setPhone("123123132");
        memberInfoData2.setName("ben");

        // handupLists is a field and is not cleared here, so each reload appends to the entries it
        // already holds before handing the list to the adapter.
        handupLists.add(memberInfoData1);
        handupLists.add(memberInfoData2);
        memberHandUpRecordAdapter.setDataList(handupLists);

        //加载默认选中子项的数据
        initOrderData();
    }

    /**
     * Takes the order in curOrderInfoData, looks up its trade record by trade id and copies times,
     * amounts, head count and pay names into the panel. A missing order or a missing trade each
     * produce their own toast, and no field changes.
     */
    public void initOrderData() {
        if (curOrderInfoData == null) {
            getFrameActivity().getFrameToastData().setMessage("所选会员的消费订单不存在！");
            getFrameActivity().showToast();
        }else {

            // A null result from this lookup sends control to the second toast branch below.
            OrderTradeData tradeData = getMainApplication().getOrderTradeDAO().getDataByTradeId(curOrderInfoData.getTradeId());

            // Each amount goes through getBigDecimal and then bigDecimal2String_2; the discount
            // shown is coupon plus discount, so a coupon of 5 and a discount of 3 show as 8.
            if (tradeData != null) {
                tvTableName.setText(curOrderInfoData.getTableName());
                tvOrderNum.setText(curOrderInfoData.getDailySerialNumber());
                tvOrderTime.setText(curOrderInfoData.getCreateTime());
                tvOrderCheckOutTime.setText(tradeData.getCreateTime());
                //订单金额
                tvOrderAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getProductRealAmount())));
                // 优惠金额
                tvPrivilegeAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getOrderCouponAmount()).add(FrameUtilBigDecimal.getBigDecimal(tradeData.getOrderDiscountAmount()))));
                //应付金额
                tvNeedPay.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getPaidAmount())));
                //抹零
                tvEndZero.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getOrderZeroAmount())));
                //实收
                tvRealIncome.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getIncomeAmount())));
                //找零
                tvChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getChangeAmount())));
                //用餐人数
                tvEatOfCount.setText(String.format(getResources().getString(R.string.format_blank_person), String.valueOf(tradeData.getPeopleCount())));
                //结算方式
                String typeList = tradeData.getPayTypeList();
                // An empty pay type list shows the label_line_line string instead of names.
                if (typeList.isEmpty()) {
                    tvPayType.setText(getResources().getString(R.string.label_line_line));
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    // The list holds pay ids separated by commas; each id is turned into a name
                    // through the pay model DAO.
                    String[] split = typeList.split(",");
                    for (String id : split) {
                        // Each name is followed by a comma, so ids "1,3" give "nameOf1,nameOf3,"
                        // at this point.
                        stringBuilder.append(this.getMainApplication().getPayModelDAO().getPayName(id)).append(",");
                    }

                    // trimToSize only shrinks the buffer's capacity and leaves the text as it is;
                    // the next step drops the trailing comma, so "A,B," becomes "A,B".
                    stringBuilder.trimToSize();
                    //去除最后一个逗号
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    tvPayType.setText(stringBuilder.toString());
                }
                //消费总金额
                tvConsumeAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(tradeData.getPayableAmount())));

            }else {
                getFrameActivity().getFrameToastData().setMessage("所选会员的消费订单找不到对应的流水订单！");
                getFrameActivity().showToast();
            }
        }
    }

    @Override
    public void reset() {
        // Reset reruns the full load, progress dialog included.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Swaps the current fragment's child back to getLastFragment.
        getFrameActivity().getCurrentFragment().changeChildFragment(getLastFragment());
        return false;
    }

    @Override
    public void onClick(View view) {
        // The view id picks the action; ids without a case do nothing.
        switch (view.getId()) {
            case R.id.btn_member_hand_up_back: {
                onBackPressed();
            }break;
            case R.id.tv_member_hand_up_date:{
                goDatePick();
            }break;
            case R.id.btn_member_hand_up_delete:{
                //撤销挂账
                DialogMemberWriteOffAccount delete = new DialogMemberWriteOffAccount(getMainActivity(), R.style.DialogTheme);
                delete.show();
            }break;
            default:
                break;
        }
    }

    private void goDatePick() {
        // Reopens the gate before showing the dialog, so the next pick is applied to currCalendar
        // and the date label.
        isOnce = true;
        datePickerDialog.show();
    }
}
