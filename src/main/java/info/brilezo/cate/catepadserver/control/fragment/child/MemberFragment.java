/*
 * Runs the member screen: a member-level list on the left, a paged member list in the middle, and
 * a right panel that switches between member search and wallet recharge. syncData loads levels,
 * recharge settings and pay types from local DAOs and a preference switch. getMemberList sends a
 * search over the "client" socket, and the reply comes back through the handler as
 * LOADING_MORE_END, which replaces or appends the list depending on the page number. Searches
 * start from the card reader, the query button, a level click or endless scrolling, and all of
 * them share the page and memberSearch objects. Picking a member opens recharge, where the
 * recharge keyboard tracks the received amount and the change, and Enter checks the amount and
 * permission before the confirm dialog sends the recharge.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal2;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.member.MemberAdapter;
import info.brilezo.cate.catepadserver.control.adapter.member.MemberLevelAdapter;
import info.brilezo.cate.catepadserver.control.adapter.member.RechargeSpinnerAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionMemberRecharge;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.socket4Server.Page;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;
import info.brilezo.cate.catepadserver.view.CardReader;
import info.brilezo.cate.catepadserver.view.DialogAddNewMember;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogMemberRechargeConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 会员界面
 */

public class MemberFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    // 当前查询方式
    private int searchType = 0;
    // 需要支付的
    private BigDecimal shouldPayAmount;
    // 实际支付的钱
    private BigDecimal allPayAmount;
    // 找零的钱
    private BigDecimal changeAmount;
    // 所有的会员数据
    private ArrayList<MemberInfoData> searchMemberInfoDataArrayList;
    // 满足搜索的用户数据
    private ArrayList<MemberInfoData> memberInfoDatas;
    // 当前选中的会员
    private MemberInfoData curSelectedMemberInfoData;
    // 当前选中的会员类型
    private MemberLevelData curSelectedMemberLevel;

    // 所有的会员等级信息
    private ArrayList<MemberLevelData> allMemberLevelDatas;
    // 所有的充值类型
    private ArrayList<MemberRechargeSettingData> rechargeType;
    // 当前选中的充值类型
    private MemberRechargeSettingData curRechargeType = null;
    // 当前选中的支付方式
    private String curPayType;
    //当前时间
    long lastTime;

    /**
     * Single paging object reused by every request: getMemberList writes the wanted page into it
     * before sending, and LOADING_MORE_END replaces it with the page carried by the reply, so
     * onLoadMore reads the reply's current page to ask for the next one.
     */
    private Page page;
    /**
     * Search filter reused by every request; getMemberList overwrites all four text fields and the
     * level on each call, so no filter from an earlier search carries over.
     */
    private MemberSearch memberSearch;

    // 初始化data
    public static final int INIT_DATA_REPEAT = 0x100;
    // 加载更多完成
    public static final int LOADING_MORE_END = 0x101;
    // 修改信息
    public static final int UPDATE_MEMBER = 0x102;
    // 充值结果
    public static final int RECHARGE_RESULT = 0x103;

    // 数据
    private String[] payType;
    /**
     * Written into the count and consume-amount labels by initDataRepeat.
     */
    private String curCountStr;
    private String consumeAmountStr;

    // controller
    private TextView tvCurCount;
    private TextView tvConsumeAmount;
    private TextView tvReadStatus;
    private TextView tvSelectTypeTitle;
    private TextView tvNumTitle;
    private TextView tvRechargeTypeTitle;
    private TextView tvPayTypeTitle;
    private TextView tvNeedGetAmountTitle;
    private TextView tvRealGetAmountTitle;
    private ProgressBar pbMember;

    private Spinner spPayType;
    private Spinner spRechargeType;
    private ListView lvMemberLevel;
    private RecyclerView rvMember;
    private RadioGroup rgSelectFunction, rgSelectType;
    private Button btnQuery, btnMemberAdd, btnHandUpRecord, btnPrivilegeTicket,btnAdvancedQuery,btnCreditUsers;
    private FrameKeyboardNumber3 keyboard;
    private FrameKeyboardDecimal2 keyboardRecharge;
    private LinearLayout llResearch, llNumber, llQuery, llRecharge, llTop;
    private LinearLayout llPayType, llNeedGetAmount, llRealGetAmount,llRechargeType;
    private EditText etResearch, etMemberNum, etNeedGetAmount, etRealGetAmount;
    private CardReader cardReader;
    // adapter
    private MemberLevelAdapter memberLevelAdapter;
    private MemberAdapter memberAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared between goAddMember, which creates and shows it, and the UPDATE_MEMBER case, which
     * dismisses it.
     */
    DialogCountBackwards dialogCountBackwards;
    private TextView tvChange;
    /**
     * Built in initControls; its reset() is called before every page-1 request so endless
     * scrolling starts over with the new search.
     */
    private EndLessOnScrollListener endLessOnScrollListener;

    /**
     * Inflates fragment_member without attaching it to the container; the views are looked up
     * afterwards in initialize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        tvCurCount = (TextView) getViewById(R.id.tv_member_current_count);
        tvConsumeAmount = (TextView) getViewById(R.id.tv_member_consume_amount);
        tvSelectTypeTitle = (TextView) getViewById(R.id.tv_member_select_type_title);
        lvMemberLevel = (ListView) getViewById(R.id.lv_member_level);
        rvMember = (RecyclerView) getViewById(R.id.rv_member);

        rgSelectFunction = (RadioGroup) getViewById(R.id.rg_function_select);
        rgSelectType = (RadioGroup) getViewById(R.id.rg_member_select_type);
        llQuery = (LinearLayout) getViewById(R.id.ll_query_member);
        llRecharge = (LinearLayout) getViewById(R.id.ll_wallet_recharge);
        etResearch = (EditText) getViewById(R.id.et_member_research);
        etMemberNum = (EditText) getViewById(R.id.et_member_num);

        etNeedGetAmount = (EditText) getViewById(R.id.et_need_get_amount);
        etRealGetAmount = (EditText) getViewById(R.id.et_real_get_amount);
        keyboard = (FrameKeyboardNumber3) getViewById(R.id.keyboard_member);
        keyboardRecharge = (FrameKeyboardDecimal2) getViewById(R.id.keyboard_member_recharge);
        llResearch = (LinearLayout) getViewById(R.id.ll_member_research);
        tvReadStatus = (TextView) getViewById(R.id.tv_member_read_card_status);
        llNumber = (LinearLayout) getViewById(R.id.ll_member_number);
        llPayType = (LinearLayout) getViewById(R.id.ll_pay_type);
        llNeedGetAmount = (LinearLayout) getViewById(R.id.ll_need_get_amount);
        llRealGetAmount = (LinearLayout) getViewById(R.id.ll_real_get_amount);
        llRechargeType = (LinearLayout) getViewById(R.id.ll_recharge_type);
        tvNumTitle = (TextView) getViewById(R.id.tv_member_number_title);
        tvRechargeTypeTitle = (TextView) getViewById(R.id.tv_recharge_type_title);
        tvPayTypeTitle = (TextView) getViewById(R.id.tv_pay_type_title);
        tvNeedGetAmountTitle = (TextView) getViewById(R.id.tv_need_get_amount_title);
        tvRealGetAmountTitle = (TextView) getViewById(R.id.tv_real_get_amount_title);

        spPayType = (Spinner) getViewById(R.id.sp_pay_type);
        spRechargeType = (Spinner) getViewById(R.id.sp_recharge_type);

        // button
        btnHandUpRecord = (Button) getViewById(R.id.btn_member_hand_up_record);
        btnPrivilegeTicket = (Button) getViewById(R.id.btn_member_privilege_ticket);
        btnMemberAdd = (Button) getViewById(R.id.btn_member_add);
        btnQuery = (Button) getViewById(R.id.btn_member_query);
        tvChange = (TextView) getViewById(R.id.tv_member_change);

        llTop = (LinearLayout) getViewById(R.id.ll_member_top);
        btnAdvancedQuery=(Button)getViewById(R.id.btn_advanced_query);
        pbMember = (ProgressBar) getViewById(R.id.pb_member);
        btnCreditUsers = (Button)getViewById(R.id.btn_credit_users);

        // TYPE_NULL keeps the system soft keyboard from opening on these fields, so text only
        // arrives through the on-screen FrameKeyboard views or from code.
        etResearch.setInputType(InputType.TYPE_NULL);
        etMemberNum.setInputType(InputType.TYPE_NULL);
        etNeedGetAmount.setInputType(InputType.TYPE_NULL);
        etRealGetAmount.setInputType(InputType.TYPE_NULL);

        // 赋值dataClass
        page = new Page();
        memberSearch = new MemberSearch();

        // 设置事件
        rgSelectFunction.getChildAt(0).performClick();
        // Clicking the first child of each radio group selects the default function and query
        // mode; once the check listeners from initControls are registered, such clicks run the
        // same view switching as a user tap.
        rgSelectType.getChildAt(0).performClick();
        etResearch.requestFocus();
        keyboard.setTargetEditext(etResearch);
        keyboard.setHeadNotZero(false);
        memberLevelAdapter = new MemberLevelAdapter(getFrameActivity(), new ArrayList<>());
        lvMemberLevel.setAdapter(memberLevelAdapter);

        memberAdapter = new MemberAdapter(getMainActivity(), new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvMember.setLayoutManager(linearLayoutManager);
        rvMember.addItemDecoration(new RecycleViewDivider());
        rvMember.setAdapter(memberAdapter);

        // Amounts start at zero so changePrice and the Enter check can compare them before any
        // recharge type or input exists.
        shouldPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

        searchMemberInfoDataArrayList = new ArrayList<>();
        memberInfoDatas = new ArrayList<>();

        cardReader = new CardReader(getMainActivity());
        // The reader expects 10-character card codes and is inserted as the first child of the top
        // bar through ViewGroup.addView(child, width, height), with width 0 and height 50.
        cardReader.setCardCodeLength(10);
        llTop.addView(cardReader, 0, 50);

        // An empty read shows a read-again toast. Otherwise paging is reset and page 1 is
        // requested for the selected level, with the card number passed in the chipNumber slot, so
        // curSelectedMemberLevel must already be set by syncData.
        cardReader.setReaderListener(cardNumber -> {
            if (cardNumber.isEmpty()) {
                getMainActivity().getFrameToastData().setMessage(getMainActivity().getString(R.string.tips_read_card_again));
                getMainActivity().showToast();
            } else {
                endLessOnScrollListener.reset();
                getMemberList(1, curSelectedMemberLevel.get_id(), cardNumber, "", "", "");
            }
        });
        cardReader.requestFocus();
        // Handler for this screen's messages: 0 and 1 both refresh through reset, with 1 first
        // reloading local settings; LOADING_MORE_END carries the JSON list reply under "msg";
        // UPDATE_MEMBER follows adding a member; RECHARGE_RESULT carries "errCode" and "msg".
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        MemberFragment.this.reset();
                        break;
                    case 1:
                        // syncData runs before reset because reset leads to initData, which reads
                        // curSelectedMemberLevel, and syncData points that back at the "all"
                        // pseudo-level.
                        syncData();
                        MemberFragment.this.reset();
                        break;
                    // 加载完成后
                    case LOADING_MORE_END:
                        // The reply body is parsed with fastjson. A missing reply, page or member
                        // list counts as failure: the list is emptied, the progress bar hidden and
                        // a retry toast shown.
                        String toJsonLoadMore = (String) msg.getData().get("msg");
                        ActionGetMemberList actionGetMemberListLoadMore = JSON.parseObject(toJsonLoadMore, ActionGetMemberList.class);
                        if (actionGetMemberListLoadMore == null || actionGetMemberListLoadMore.getPage() == null || actionGetMemberListLoadMore.getMemberList() == null) {
                            memberInfoDatas = new ArrayList<>();
                            pbMember.setVisibility(View.GONE);
                            rvMember.setVisibility(View.VISIBLE);
                            getMainActivity().getFrameToastData().reset().setMessage("加载失败，请重试！");
                            getMainActivity().showToast();
                        } else {
                            page = actionGetMemberListLoadMore.getPage();
                            ArrayList<MemberInfoData> memberInfoDataArrayList = actionGetMemberListLoadMore.getMemberList();
                            // A reply for page 1 replaces the list and hides the progress bar that
                            // getMemberList showed; a reply for page 2 or later appends its rows
                            // after the ones already loaded.
                            if (page.getPageCurrent() > 1) {
                                memberInfoDatas.addAll(memberInfoDataArrayList);
                            } else {
                                memberInfoDatas = memberInfoDataArrayList;
                                pbMember.setVisibility(View.GONE);
                                rvMember.setVisibility(View.VISIBLE);
                            }
                            // The count label shows the server's total record count, not the
                            // number of rows loaded so far.
                            tvCurCount.setText(String.valueOf(page.getRecordTotal()));
                        }
                        // The adapter gets the list on both paths, so a failed reply leaves an
                        // empty list on screen.
                        memberAdapter.setDataList(memberInfoDatas);
                        break;
                    case UPDATE_MEMBER:
                        // Dismissing the countdown dialog opened by goAddMember ends the wait;
                        // then the whole list is reloaded from page 1 with level -1 (all levels)
                        // and no text filters.
                        if (dialogCountBackwards != null) {
                            dialogCountBackwards.dismiss();
                        }
                        endLessOnScrollListener.reset();
                        getMemberList(1, -1, "", "", "", "");
                        break;
                    case RECHARGE_RESULT:
                        Bundle data = msg.getData();
                        String title;
                        // errCode 0 gives the success title and any other value gives the failure
                        // title; the server's message is the dialog text in both cases.
                        if (data.getInt("errCode") == 0) {
                            title = "充值成功";
                        } else {
                            title = "充值失败";
                        }
                        String message = data.getString("msg");
                        new DialogConfirm(getMainActivity(), R.style.DialogTheme, title, message, null).show(2);
                        break;
                }
            }
        });
        // Fills levels, recharge settings and pay types at once, so curSelectedMemberLevel and the
        // spinners are set before initData sends its first request.
        syncData();
    }

    public void initTitle() {

    }

    @Override
    protected void initControls() {
        etResearch.setOnFocusChangeListener(this);
        etNeedGetAmount.setOnFocusChangeListener(this);
        etRealGetAmount.setOnFocusChangeListener(this);

        llResearch.setOnClickListener(this);
        llNeedGetAmount.setOnClickListener(this);
        llPayType.setOnClickListener(this);
        llRechargeType.setOnClickListener(this);
        llRealGetAmount.setOnClickListener(this);

        btnHandUpRecord.setOnClickListener(this);
        btnMemberAdd.setOnClickListener(this);
        btnPrivilegeTicket.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnAdvancedQuery.setOnClickListener(this);
        btnCreditUsers.setOnClickListener(this);

        // Endless scroll asks for page.getPageCurrent() + 1 with the filter that the current
        // searchType implies. Mode 0 sends only the level, 1 sends the entered text as card
        // number, 2 as phone and 3 as number. Every branch passes the selected level id.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                switch (searchType) {
                    case 0:
                        getMemberList(page.getPageCurrent() + 1, curSelectedMemberLevel.get_id(), "", "", "", "");
                        break;
                    case 1:
                        getMemberList(page.getPageCurrent() + 1, curSelectedMemberLevel.get_id(), "", etResearch.getText().toString(), "", "");
                        break;
                    case 2:
                        getMemberList(page.getPageCurrent() + 1, curSelectedMemberLevel.get_id(), "", "", etResearch.getText().toString(), "");
                        break;
                    case 3:
                        getMemberList(page.getPageCurrent() + 1, curSelectedMemberLevel.get_id(), "", "", "", etResearch.getText().toString());
                        break;
                }
            }
        };
        rvMember.addOnScrollListener(endLessOnScrollListener);

        // 左侧listView选择事件
        lvMemberLevel.setOnItemClickListener((parent, view, position, id) -> {
            // Selecting a level highlights it, stores it, resets paging and loads page 1 of that
            // level without text filters. Position 0 is the "all" pseudo-level, whose id is -1.
            memberLevelAdapter.setCurItem(position);
            curSelectedMemberLevel = allMemberLevelDatas.get(position);
            endLessOnScrollListener.reset();
            getMemberList(1, curSelectedMemberLevel.get_id(), "", "", "", "");
        });

        // 右侧功能监听
        rgSelectFunction.setOnCheckedChangeListener((group, checkedId) -> {
            // Query mode shows the number keyboard aimed at the search field and gives focus to
            // the card reader. Recharge mode shows the decimal keyboard, focuses the
            // received-amount field and recomputes the amount due from the current recharge type.
            switch (checkedId) {
                case R.id.rb_query_member:
                    keyboard.setTargetEditext(etResearch);
                    keyboard.setVisibility(View.VISIBLE);
                    keyboardRecharge.setVisibility(View.GONE);
                    llRecharge.setVisibility(View.GONE);
                    llQuery.setVisibility(View.VISIBLE);
                    cardReader.requestFocus();
                    break;
                case R.id.rb_wallet_recharge:
                    keyboardRecharge.setVisibility(View.VISIBLE);
                    keyboard.setVisibility(View.GONE);
                    etRealGetAmount.requestFocus();
                    llRecharge.setVisibility(View.VISIBLE);
                    llQuery.setVisibility(View.GONE);
                    refreshShouldPayAmount();
                    break;
            }
        });

        // 右侧选择查询方式
        rgSelectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each query mode sets searchType, the title, and whether the search field and the
                // query button are shown. Card, phone and member-number modes (1, 2, 3) point the
                // keyboard at the search field. Read-card mode (0) hides both, detaches the
                // keyboard and focuses the cleared card reader so swipes land there.
                switch (checkedId) {
                    case R.id.rb_query_with_card_number:
                        searchType = 1;
                        tvSelectTypeTitle.setText(getMainActivity().getResources().getString(R.string.label_member_number_2));
                        btnQuery.setVisibility(View.VISIBLE);
                        llResearch.setVisibility(View.VISIBLE);
                        tvReadStatus.setVisibility(View.GONE);
                        keyboard.setTargetEditext(etResearch);
                        etResearch.setText("");
                        break;
                    case R.id.rb_query_with_phone_number:
                        searchType = 2;
                        tvSelectTypeTitle.setText(getMainActivity().getResources().getString(R.string.label_member_phone_));
                        btnQuery.setVisibility(View.VISIBLE);
                        llResearch.setVisibility(View.VISIBLE);
                        tvReadStatus.setVisibility(View.GONE);
                        keyboard.setTargetEditext(etResearch);
                        etResearch.setText("");
                        break;
                    case R.id.rb_query_with_read_card:
                        searchType = 0;
                        tvSelectTypeTitle.setText("请刷会员卡");
                        btnQuery.setVisibility(View.GONE);
                        llResearch.setVisibility(View.GONE);
                        tvReadStatus.setVisibility(View.VISIBLE);
                        etResearch.setText("");
                        keyboard.setTargetEditext(null);
                        cardReader.setText("");
                        cardReader.requestFocus();
                        break;
                    case R.id.rb_query_with_member_num:
                        searchType = 3;
                        tvSelectTypeTitle.setText(getMainActivity().getResources().getString(R.string.label_member_query_by_wx_member_num_));
                        btnQuery.setVisibility(View.VISIBLE);
                        llResearch.setVisibility(View.VISIBLE);
                        tvReadStatus.setVisibility(View.GONE);
                        keyboard.setTargetEditext(etResearch);
                        etResearch.setText("");
                        break;
                }
            }
        });

        // 储值的键盘监听
        keyboardRecharge.setDecimalDigits(2);
        // After each key on the received-amount field, the typed text becomes allPayAmount and the
        // change is recomputed.
        keyboardRecharge.setKeyboardListener(editText -> {
            if (editText == etRealGetAmount) {
                allPayAmount = FrameUtilBigDecimal.getBigDecimal(etRealGetAmount.getText().toString().trim());
                changePrice();
            }
        });
        // The additional listener copies the amount due into the received field, which means exact
        // payment: with 90.00 due, the received amount becomes 90.00 and the change 0.00.
        keyboardRecharge.setAdditionalListener(new FrameKeyboardListener() {
            @Override
            public void listening(EditText editText) {
                etRealGetAmount.setText(etNeedGetAmount.getText().toString());
                allPayAmount = FrameUtilBigDecimal.getBigDecimal(etRealGetAmount.getText().toString().trim());
                changePrice();
            }
        });
        // Enter is refused with a toast when the received amount is below the amount due, for
        // example 80 against 90. Otherwise the current staff account needs the "member_recharge"
        // permission; without it a toast appears and DialogPermissionCheck opens, and its callback
        // runs submitRecharge.
        keyboardRecharge.setEnterListener(editText -> {
            if (allPayAmount.compareTo(shouldPayAmount) == -1) {
                getFrameActivity().getFrameToastData().setMessage(getMainActivity().getString(R.string.tips_can_not_recharge));
                getFrameActivity().showToast();
            } else {
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("member_recharge")) {
                    submitRecharge();
                } else {
                    getMainActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_member_recharge));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "member_recharge", staffAccountData -> submitRecharge());
                    dialogPermissionCheck.show();
                }
            }
        });
        // 选择要进行充值的会员信息
        memberAdapter.setClickListener(memberInfoData -> {
            // Clicking a member makes it the recharge target and shows its card number. If query
            // mode is checked, the right panel switches to recharge by clicking the second radio
            // child. Focus then goes to the received-amount field.
            curSelectedMemberInfoData = memberInfoData;
            etMemberNum.setText(curSelectedMemberInfoData.getCardNumber());
            if (rgSelectFunction.getCheckedRadioButtonId() == R.id.rb_query_member) {
                rgSelectFunction.getChildAt(1).performClick();
            }
            etRealGetAmount.requestFocus();
        });
        // 充值类型选择
        spRechargeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an empty settings list; the amount due is only refreshed when a
                // real setting is selected.
                if (rechargeType.size() > 0) {
                    curRechargeType = rechargeType.get(position);
                    refreshShouldPayAmount();
                } else {
                    curRechargeType = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 支付类型选择监听
        spPayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes payType, which must be the same array that is currently in
                // this spinner's adapter.
                curPayType = payType[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The amount due is baseCash times discount from the current recharge setting, both parsed by
     * FrameUtilBigDecimal; for example "100" and "0.9" give 90.0, which is shown through
     * bigDecimal2String_2. With no setting it falls back to 0.00. Only the due field changes here,
     * and the change is not recomputed.
     */
    private void refreshShouldPayAmount() {
        if (curRechargeType != null) {
            shouldPayAmount = FrameUtilBigDecimal.getBigDecimal(curRechargeType.getBaseCash()).multiply(FrameUtilBigDecimal.getBigDecimal(curRechargeType.getDiscount()));
        } else {
            shouldPayAmount = FrameUtilBigDecimal.getBigDecimal("0.00");
        }
        etNeedGetAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(shouldPayAmount));
    }

    /**
     * Returns true on every back press and touches no state.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Picks the pay-type array by the "switch_union_pay" preference, refills the pay spinner and
     * reloads page 1 of the selected level. curSelectedMemberLevel must not be null here, which
     * syncData ensures.
     */
    @Override
    protected void initData() {
        // 读取支付方式
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_union_pay")) {
            payType = getResources().getStringArray(R.array.member_recharge_type__);
        } else {
            payType = getResources().getStringArray(R.array.member_recharge_type);
        }
        spPayType.setAdapter(new ArrayAdapter(getFrameActivity(), R.layout.spinner_item_select_type, payType));
        endLessOnScrollListener.reset();
        getMemberList(1, curSelectedMemberLevel.get_id(), "", "", "", "");

    }

    /**
     * Reloads recharge settings and member levels from the local DAOs and resets the selections:
     * the first pay type, the first recharge setting (or null when there are none), and a built
     * "all" level with id -1 that is placed at index 0 and selected. The level adapter and both
     * spinners are then rebuilt from these lists.
     */
    public void syncData() {
        rechargeType = getMainApplication().getMemberRechargeSettingDAO().getAllDataList();
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_union_pay")) {
            payType = getResources().getStringArray(R.array.member_recharge_type__);
        } else {
            payType = getResources().getStringArray(R.array.member_recharge_type);
        }
        // payType[0] requires the chosen resource array to be non-empty.
        curPayType = payType[0];
        if (rechargeType.size() > 0) {
            curRechargeType = rechargeType.get(0);
        } else {
            curRechargeType = null;
        }

        MemberLevelData memberLevelData = new MemberLevelData();
        memberLevelData.set_id(-1);
        memberLevelData.setLevelName(getMainActivity().getResources().getString(R.string.label_member_all));
        allMemberLevelDatas = getMainApplication().getMemberLevelDAO().getAllDataList();
        // Inserting at index 0 shifts the DAO levels by one, so positions in the level ListView
        // match the indices of allMemberLevelDatas.
        allMemberLevelDatas.add(0, memberLevelData);

        curSelectedMemberLevel = allMemberLevelDatas.get(0);
        // 更新界面
        memberLevelAdapter.setDatas(allMemberLevelDatas);
        spPayType.setAdapter(new ArrayAdapter(getFrameActivity(), R.layout.spinner_item_select_type, payType));
        spRechargeType.setAdapter(new RechargeSpinnerAdapter(getFrameActivity(), rechargeType));
    }

    /**
     * Restores the screen when it is shown again: refocuses the card reader in read-card mode,
     * rewrites the count labels from the stored strings, highlights the first level and rebuilds
     * both spinners from the current arrays.
     */
    public void initDataRepeat() {
        if (rgSelectType.getCheckedRadioButtonId() == R.id.rb_query_with_read_card) {
            cardReader.requestFocus();
        }
        tvCurCount.setText(curCountStr);
        tvConsumeAmount.setText(consumeAmountStr);
        if (memberLevelAdapter != null) {
            memberLevelAdapter.setDatas(allMemberLevelDatas);
            memberLevelAdapter.setCurItem(0);
        }
        spPayType.setAdapter(new ArrayAdapter(getFrameActivity(), R.layout.spinner_item_select_type, payType));
        spRechargeType.setAdapter(new RechargeSpinnerAdapter(getFrameActivity(), rechargeType));
    }

    /**
     * Throttled refresh that runs only if at least 500 ms have passed since the last run, so a
     * burst of 0/1 handler messages causes one reload. lastTime starts at 0, so the first call
     * runs. It clears the recharge target and then calls initData.
     */
    @Override
    public void reset() {
        if (System.currentTimeMillis() - lastTime >= 500) {
            lastTime = System.currentTimeMillis();
            curSelectedMemberInfoData = null;
            initData();
        }
    }

    /**
     * Builds and sends one list request. A memberLevelId of -1 becomes an empty level filter (all
     * levels), and any other id is sent as text; an empty string leaves a text filter unused. If
     * the "client" socket worker is missing or not running, a disconnected toast is shown and the
     * adapter is cleared.
     */
    public void getMemberList(int currPage, long memberLevelId, String chipNumber, String cardNumber, String phone, String number) {
        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
        if (memberLevelId != -1) {
            memberSearch.setMemberLevelId(String.valueOf(memberLevelId));
        } else {
            memberSearch.setMemberLevelId("");
        }
        memberSearch.setNumber(number);
        memberSearch.setChipNumber(chipNumber);
        memberSearch.setCardNumber(cardNumber);
        memberSearch.setPhone(phone);
        // The shared page is updated before sending, so the request carries the wanted page number
        // together with the other fields from the last reply.
        page.setPageCurrent(currPage);
        actionGetMemberList.setPage(page);
        actionGetMemberList.setSearch(memberSearch);
        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
            // Only page 1 hides the list behind the progress bar, and LOADING_MORE_END shows the
            // list again; both branches send the same request with action 6002.
            if (page.getPageCurrent() > 1) {
                clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<ActionGetMemberList>().setData(actionGetMemberList).setAction(6002));
            } else {
                pbMember.setVisibility(View.VISIBLE);
                rvMember.setVisibility(View.GONE);
                clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<ActionGetMemberList>().setData(actionGetMemberList).setAction(6002));
            }
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
            memberAdapter.setDataList(new ArrayList<MemberInfoData>());
        }
    }

    // 失去焦点
    private void goDefault(TextView textView, TextView unitTextView, View view) {
        // Restores the default text colour and background of a field's title, unit and frame after
        // it loses focus; null arguments are skipped.
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.edit_content_default));
        }
        if (view != null) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_default));
        }
        if (unitTextView != null) {
            unitTextView.setTextColor(getResources().getColor(R.color.edit_content_default));
        }
    }

    // 获取焦点
    private void goFocus(TextView textView, TextView unitTextView, View view, EditText editText) {
        // Aims the recharge keyboard at the given field, if there is one, and paints the title,
        // unit and frame in the selected style; this is the counterpart of goDefault.
        if (editText != null) {
            keyboardRecharge.setTargetEditText(editText);
        }
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.common_blue));
        }
        if (view != null) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_selected));
        }
        if (unitTextView != null) {
            unitTextView.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    // 焦点变化监听
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two amount fields are handled. Gaining focus shows the recharge keyboard, hides
        // the number keyboard and highlights the field; losing focus restores the default style.
        switch (v.getId()) {
            case R.id.et_need_get_amount:
                if (hasFocus) {
                    keyboard.setVisibility(View.GONE);
                    keyboardRecharge.setVisibility(View.VISIBLE);
                    goFocus(tvNeedGetAmountTitle, null, llNeedGetAmount, etNeedGetAmount);
                } else {
                    goDefault(tvNeedGetAmountTitle, null, llNeedGetAmount);
                }
                break;
            case R.id.et_real_get_amount:
                if (hasFocus) {
                    // Focusing the received field sets the keyboard to 1 decimal digit with limits
                    // on, replacing the 2 digits set in initControls.
                    keyboardRecharge.setMaxNumberLimit(true);
                    keyboardRecharge.setDecimalDigits(1);
                    keyboardRecharge.setDecimalLimit(true);
                    keyboard.setVisibility(View.GONE);
                    keyboardRecharge.setVisibility(View.VISIBLE);
                    goFocus(tvRealGetAmountTitle, null, llRealGetAmount, etRealGetAmount);
                } else {
                    goDefault(tvRealGetAmountTitle, null, llRealGetAmount);
                }
                break;
        }
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        // Clicks on the amount rows pass focus to their fields, which onFocusChange then styles.
        // The buttons open child fragments, start the add-member flow or run a search.
        switch (v.getId()) {
            case R.id.ll_need_get_amount:
                etNeedGetAmount.requestFocus();
                break;
            case R.id.ll_real_get_amount:
                etRealGetAmount.requestFocus();
                break;
            case R.id.btn_member_hand_up_record:
                getFrameActivity().getCurrentFragment().changeChildFragment(MemberHandUpRecordFragment.class);
                break;
            case R.id.btn_member_add:
                // Adding a member needs the "member_add_card" permission; without it a toast
                // explains this, and DialogPermissionCheck calls goAddMember from its callback.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("member_add_card")) {
                    goAddMember();
                } else {
                    getMainActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_add_member));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "member_add_card", staffAccountData -> {
                        goAddMember();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_member_query:
                // Empty search text is refused. Otherwise paging is reset and page 1 is searched
                // across all levels (-1), with the text sent as card number, phone or number
                // according to searchType. searchType 0 has no branch because read-card mode hides
                // this button.
                if (etResearch.getText().toString().equals("")) {
                    getFrameActivity().getFrameToastData().setMessage("查询码不能为空，请重新输入！");
                    getFrameActivity().showToast();
                } else {
                    endLessOnScrollListener.reset();
                    switch (searchType) {
                        case 1:
                            getMemberList(1, -1, "", etResearch.getText().toString(), "", "");
                            break;
                        case 2:
                            getMemberList(1, -1, "", "", etResearch.getText().toString(), "");
                            break;
                        case 3:
                            getMemberList(1, -1, "", "", "", etResearch.getText().toString());
                            break;
                    }

                }
                break;
            case R.id.btn_member_privilege_ticket:
                getFrameActivity().getFrameToastData().setMessage("优惠券功能已经在开发路上，敬请期待！");
                getFrameActivity().showToast();
                break;
            case R.id.btn_advanced_query:
                getFrameActivity().getCurrentFragment().changeChildFragment(MemberAdvancedQueryFragment.class);
                break;
            case R.id.btn_credit_users:
                getMainActivity().changeFragment(CreditUsersFragment.class);
                break;
        }
    }

    // 增加新会员
    private void goAddMember() {
        // Shows the add-member dialog. On confirm, a countdown dialog is shown while the add is
        // pending, and the UPDATE_MEMBER case dismisses it later. Its dismiss listener shows a
        // network-error toast.
        DialogAddNewMember dialogMemberAdd = new DialogAddNewMember(getMainActivity(), R.style.DialogTheme);
        dialogMemberAdd.setOnConfirmListener(memberInfoData -> {
            // The countdown dialog is created only once and then kept, so its dismiss listener is
            // registered a single time.
            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
                dialogCountBackwards.setDismissListener(() -> {
                    getMainActivity().getFrameToastData().reset().setMessage("网络异常，请重试！");
                    getMainActivity().showToast();
                });
            }
            dialogCountBackwards.show("温馨提示", "正在添加会员信息，请稍等。。。");
        });
        dialogMemberAdd.show();
    }

    // 提交充值信息
    public void submitRecharge() {
        // Needs a member picked from the list and at least one recharge setting; if either is
        // missing, a toast is shown. Otherwise a confirm dialog shows the setting, the member and
        // the selected pay position, and its callback builds and sends the recharge.
        if (curSelectedMemberInfoData == null) {
            getFrameActivity().getFrameToastData().setMessage("请选择一个会员再进行操作！");
            getFrameActivity().showToast();
        } else {
            if (curRechargeType == null) {
                getMainActivity().getFrameToastData().reset().setTime(1).setMessage("当前没有任何充值设置，请到后台设置充值数据或联系客服人员处理");
                getMainActivity().showToast();
            } else {
                DialogMemberRechargeConfirm dialogMemberRechargeConfirm = new DialogMemberRechargeConfirm(getMainActivity(), R.style.DialogTheme, curRechargeType, curSelectedMemberInfoData, spPayType.getSelectedItemPosition(), memberInfoData -> {
                    ActionMemberRecharge actionMemberRecharge = new ActionMemberRecharge();
                    actionMemberRecharge.setMemberId(String.valueOf(memberInfoData.get_id()));
                    // The pay type sent is read from member_recharge_type_ at the spinner's
                    // position, so that array needs an entry for every position of the displayed
                    // payType array.
                    String[] stringArray = getResources().getStringArray(R.array.member_recharge_type_);
                    actionMemberRecharge.setPayType(stringArray[spPayType.getSelectedItemPosition()]);
                    actionMemberRecharge.setUserId(String.valueOf(getMainApplication().getCurrentStaffAccount().get_id()));
                    actionMemberRecharge.setUsername(getMainApplication().getCurrentStaffAccount().getRealName());
                    actionMemberRecharge.setMemberRechargeSettingId(String.valueOf(curRechargeType.get_id()));
                    // The amount sent is the amount due, not the received amount typed by staff;
                    // the difference only appears as change.
                    actionMemberRecharge.setReceiveAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldPayAmount));
                    // 调用socket发送数据给Server端
                    BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                    // With a running socket, the request goes out with action 6005 and the
                    // received and change fields are cleared; the handler's RECHARGE_RESULT case
                    // shows the outcome. Otherwise a failure dialog is shown and the inputs are
                    // kept.
                    if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                        clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<ActionMemberRecharge>().setData(actionMemberRecharge).setAction(6005));
                        etRealGetAmount.setText("");
                        tvChange.setText("");
                    } else {
                        new DialogConfirm(getMainActivity(), R.style.DialogTheme, "充值失败", "网络断开了！充值失败！", null).show(2);
                    }
                });
                dialogMemberRechargeConfirm.show();
            }
        }
    }

    // 计算找零金额
    private void changePrice() {
        // Change is the received amount minus the amount due, and a negative result shows
        // decimal_zero. For example, 100 received against 90 due shows 10.00; 80 received shows
        // the zero text while changeAmount holds -10.
        changeAmount = allPayAmount.subtract(shouldPayAmount);
        if (changeAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
            tvChange.setText(R.string.decimal_zero);
        } else {
            tvChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount));
        }
    }
}
