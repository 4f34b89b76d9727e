/*
 * Runs a member lookup screen. The user can search members by name, phone, old card number or card
 * status, pick one from a paged list, read a chip card and confirm that a card was handed over.
 * getMemberList writes a socket request with action 6002, and the reply comes back to the handler
 * as LOADING_MORE_END JSON, which replaces or extends memberInfoDatas depending on the reply's
 * page. The shared page and memberSearch objects are changed and reused by every request.
 * chipNumber and canHandedCard are set by the card reader and cleared by initCardReader.
 * initialize must run before initControls, and initControls before initData, because each uses
 * objects the earlier one creates.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.member.MemberAdvancedQueryAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.socket4Server.Page;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.view.CardReader;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogMemberHandedCardConfirm;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both focus and click listeners itself, so a single onFocusChange and a single onClick
 * switch on the view to serve every field and button.
 */
public class MemberAdvancedQueryFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener{

    /**
     * Message codes read by the handler set up in initialize; they are distinct from each other
     * and from the plain 0 and 1 cases handled there.
     */
    public static final int INIT_DATA_REPEAT = 0x100;
    public static final int LOADING_MORE_END = 0x101;
    public static final int UPDATE_MEMBER = 0x102;

    private Button btnBack;
    private Button btnHasHanded;
    private Button btnNotHanded;
    private Button btnQuery;
    private Button btnHandedCard;
    private RecyclerView rvMember;

    private TextView tvHasHandedCount;
    private TextView tvNotHandedCount;

    private LinearLayout llAdvancedQuery;
    private LinearLayout llName;
    private TextView tvNameTitle;
    private EditText etName;
    private LinearLayout llPhone;
    private TextView tvPhoneTitle;
    private EditText etPhone;
    private LinearLayout llOldCardNumber;
    private TextView tvOldCardNumberTitle;
    private EditText etOldCardNumber;

    private TextView tvReadCardStatus;

    private FrameKeyboardNumber3 keyboardNumber;
    /**
     * Member selected in the list; null means none is selected, and that blocks the confirm button
     * and confirmHandedCard.
     */
    private MemberInfoData curMemberInfoData;
    /**
     * Overlay view whose click moves focus back to the card reader.
     */
    private View click;

    private LinearLayoutManager linearLayoutManager;
    private EndLessOnScrollListener endLessOnScrollListener;

    private MemberAdvancedQueryAdapter memberAdvancedQueryAdapter;

    private ArrayList<MemberInfoData> memberInfoDataArrayList;
    private ArrayList<MemberInfoData> listByQuery;
    private DialogCountBackwards dialogCountBackwards;

    private CardReader cardReader;

    /**
     * Last code read successfully from a card, sent as "chipNumber" in the update; initCardReader
     * sets it back to "".
     */
    private String chipNumber;
    private int hasHandedCount;
    private int notHandedCount;

    private ProgressBar pbMember;
    /**
     * List the adapter shows; a page-1 reply replaces it and later pages are appended to it.
     */
    private ArrayList<MemberInfoData> memberInfoDatas;

    /**
     * Reused for every request; after each reply it is replaced by the server's page, so
     * onLoadMore asks for that page number plus one.
     */
    private Page page;
    private MemberSearch memberSearch;
    /**
     * Card-status filter sent with each search: "" for a plain query, "1" or "2" from the two
     * status buttons.
     */
    private String cardStatus = "";
    /**
     * True only between a successful card read and the next initCardReader call; the confirm
     * button requires it.
     */
    private boolean canHandedCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_advanced_query, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_advanced_query_member_back);
        btnHasHanded = (Button) getViewById(R.id.btn_member_advanced_query_has_handed);
        btnNotHanded = (Button) getViewById(R.id.btn_member_advanced_query_not_handed);

        rvMember = (RecyclerView) getViewById(R.id.rv_advanced_query_member_data);

        tvHasHandedCount = (TextView) getViewById(R.id.tv_advanced_query_has_handed_count);
        tvNotHandedCount = (TextView) getViewById(R.id.tv_advanced_query_not_handed_count);

        llAdvancedQuery = (LinearLayout) getViewById(R.id.ll_advanced_query);
        llName = (LinearLayout) getViewById(R.id.ll_member_advanced_query_name);
        tvNameTitle = (TextView) getViewById(R.id.tv_member_advanced_query_name_title);
        etName = (EditText) getViewById(R.id.et_member_advanced_query_name);

        llPhone = (LinearLayout) getViewById(R.id.ll_member_advanced_query_phone);
        tvPhoneTitle = (TextView) getViewById(R.id.tv_member_advanced_query_phone_title);
        etPhone = (EditText) getViewById(R.id.et_member_advanced_query_phone);

        llOldCardNumber = (LinearLayout) getViewById(R.id.ll_member_advanced_query_old_card);
        tvOldCardNumberTitle = (TextView) getViewById(R.id.tv_member_advanced_query_old_card_title);
        etOldCardNumber = (EditText) getViewById(R.id.et_member_advanced_query_old_card);

        tvReadCardStatus = (TextView) getViewById(R.id.tv_advanced_query_read_card_status);

        btnQuery = (Button) getViewById(R.id.btn_advanced_member_query);
        btnHandedCard = (Button) getViewById(R.id.btn_advanced_member_query_confirm_handed);

        keyboardNumber = (FrameKeyboardNumber3) getViewById(R.id.keyboard_member_advanced_query);

        click = getViewById(R.id.view_click);

        pbMember = (ProgressBar) getViewById(R.id.pb_member);

        page = new Page();
        memberSearch = new MemberSearch();
        memberInfoDatas = new ArrayList<>();

        // The dismiss listener shows a network-error toast whenever the dialog reports that it was
        // dismissed.
        dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
        dialogCountBackwards.setDismissListener(() -> {
            getMainActivity().getFrameToastData().reset().setMessage("网络异常，请重新操作！");
            getMainActivity().showToast();
        });

        // The adapter starts empty and is filled later through setDataList.
        memberAdvancedQueryAdapter = new MemberAdvancedQueryAdapter(getFrameActivity(), new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvMember.setLayoutManager(linearLayoutManager);

        rvMember.addItemDecoration(new RecycleViewDivider());

        rvMember.setAdapter(memberAdvancedQueryAdapter);
        cardReader = new CardReader(getMainActivity());
        // The reader is configured for card codes of length 10.
        cardReader.setCardCodeLength(10);

        // Added with width 150 and height 0, so it takes no visible height but can still take
        // focus and receive the card input.
        llAdvancedQuery.addView(cardReader, 150, 0);

        // Every code the reader reports goes through initCardReadStatus, where an empty code
        // counts as a failed read.
        cardReader.setReaderListener(code -> initCardReadStatus(code));

        // TYPE_NULL keeps the soft keyboard away from phone and old card number; goFocus fills
        // them from the on-screen number keypad instead. The name field keeps its normal input.
        etPhone.setInputType(InputType.TYPE_NULL);
        etOldCardNumber.setInputType(InputType.TYPE_NULL);

        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                // Codes 0 and 1 both just reload through reset.
                switch (msg.what) {
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    // Redraws the list and the counts, then closes the activity's dialog.
                    case INIT_DATA_REPEAT:
                        initDataRepeat();
                        getMainActivity().closeDialog();
                        break;
                    case LOADING_MORE_END:
                        // The reply JSON arrives under the "msg" key. A failed parse, or a reply
                        // missing its page or member list, takes the failure branch.
                        String message = (String) msg.getData().get("msg");
                        ActionGetMemberList actionGetMemberList = JSON.parseObject(message,ActionGetMemberList.class);

                        if(actionGetMemberList != null && actionGetMemberList.getPage() != null && actionGetMemberList.getMemberList() != null){
                            // Taking the server's page keeps later load-more requests in step with
                            // what the server actually returned.
                            page = actionGetMemberList.getPage();
                            ArrayList<MemberInfoData> memberList =  actionGetMemberList.getMemberList();

                            // Example: a reply for page 1 replaces the list object and swaps the
                            // progress bar for the list; a reply for page 3 appends to the two
                            // pages already held.
                            if(page.getPageCurrent() > 1){
                                memberInfoDatas.addAll(memberList);
                            }else {
                                memberInfoDatas = memberList;
                                pbMember.setVisibility(View.GONE);
                                rvMember.setVisibility(View.VISIBLE);
                            }
                            memberAdvancedQueryAdapter.setDataList(memberInfoDatas);
                        }else {
                            getMainActivity().getFrameToastData().reset().setMessage("加载失败，请重试！");
                            getMainActivity().showToast();
                            pbMember.setVisibility(View.GONE);
                            rvMember.setVisibility(View.VISIBLE);
                        }

                        break;
                    case UPDATE_MEMBER:
                        // Reply to an update: closes the wait dialog, then reset reloads page 1
                        // and clears the card state.
                        if(dialogCountBackwards != null){
                            dialogCountBackwards.dismiss();
                        }
                        reset();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initControls() {
        btnNotHanded.setOnClickListener(this);
        btnHasHanded.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        llName.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llOldCardNumber.setOnClickListener(this);

        btnQuery.setOnClickListener(this);
        btnHandedCard.setOnClickListener(this);
        click.setOnClickListener(this);

        etOldCardNumber.setOnFocusChangeListener(this);
        etPhone.setOnFocusChangeListener(this);
        cardReader.setOnFocusChangeListener(this);

        // Ignores the currentPage argument and uses page + 1, so paging follows the last server
        // reply. It reuses the current field text and cardStatus, which is why every new search
        // resets this listener.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {

                getMemberList(page.getPageCurrent() + 1,
                        etName.getText().toString(),
                        etPhone.getText().toString(),
                        etOldCardNumber.getText().toString(),
                        cardStatus
                        );
            }
        };

        rvMember.addOnScrollListener(endLessOnScrollListener);

        // Selecting a row stores the member and copies its fields into the inputs.
        memberAdvancedQueryAdapter.setOnItemCheckedListener(memberInfoData -> {
            curMemberInfoData = memberInfoData;
            initCurMemberInfo();
        });
    }

    /**
     * Fills the inputs from the selected member; does nothing when no member is selected.
     */
    private void initCurMemberInfo() {
        if(curMemberInfoData != null){
            etName.setText(curMemberInfoData.getName());
            etPhone.setText(curMemberInfoData.getPhone());
            etOldCardNumber.setText(curMemberInfoData.getOldCardNumber().isEmpty()?"":curMemberInfoData.getOldCardNumber());
        }
    }

    /**
     * A failed read disables the status text but leaves canHandedCard as it was, so an earlier
     * successful read still counts. A successful read stores the code and allows the confirm step.
     */
    private void initCardReadStatus(String code) {
        if(code.equals("")){
            tvReadCardStatus.setText(R.string.tips_read_card_failure);
            tvReadCardStatus.setEnabled(false);
        }else {
            tvReadCardStatus.setText(R.string.tips_read_card_success_1);
            tvReadCardStatus.setEnabled(true);
            this.chipNumber = code;
            canHandedCard = true;
        }
    }

    @Override
    protected void initData() {
        cardStatus = "";
        endLessOnScrollListener.reset();
        getMemberList(1,
                etName.getText().toString(),
                etPhone.getText().toString(),
                etOldCardNumber.getText().toString(),
                cardStatus
                );

        initCardReader();
    }

    /**
     * Writes the arguments into the shared memberSearch and page, wraps them in an
     * ActionGetMemberList and sends it with action 6002 while the client's worker is running.
     * Without a running worker it shows a toast and empties the list.
     */
    public void getMemberList(int currPage, String name, String phone, String oldCardNumber, String cardStatus){
        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();

        memberSearch.setCardStatus(cardStatus);
        memberSearch.setName(name);
        memberSearch.setPhone(phone);
        memberSearch.setOldCardNumber(oldCardNumber);

        page.setPageCurrent(currPage);
        actionGetMemberList.setPage(page);
        actionGetMemberList.setSearch(memberSearch);

        // The connection is looked up by the name "client" in the socket singleton.
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
            // Both branches send the same request. Only page 1 shows the progress bar and hides
            // the list; later pages load behind the visible list.
            if(page.getPageCurrent() > 1){
                client.getWorker().writeJsonDataSafe(new BrilezoSocketData<ActionGetMemberList>() .setData(actionGetMemberList).setAction(6002));
            }else {
                pbMember.setVisibility(View.VISIBLE);
                rvMember.setVisibility(View.GONE);
                client.getWorker().writeJsonDataSafe(new BrilezoSocketData<ActionGetMemberList>().setData(actionGetMemberList).setAction(6002));
            }
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
            memberAdvancedQueryAdapter.setDataList(new ArrayList<>());
        }
    }

    /**
     * Clears the card state, pushes the held list to the adapter, clears the selection and shows
     * both counts through the format_set string.
     */
    public void initDataRepeat() {
        initCardReader();
        afterQuery();
        tvHasHandedCount.setText(String.format(getMainActivity().getResources().getString(R.string.format_set), String.valueOf(hasHandedCount)));
        tvNotHandedCount.setText(String.format(getMainActivity().getResources().getString(R.string.format_set), String.valueOf(notHandedCount)));
    }

    @Override
    public void reset() {
        // A reset reloads exactly as initData does.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Switches back to MemberFragment and returns false.
        changeFragment(MemberFragment.class);
        return false;
    }

    /**
     * Restores the default colour and background, only for the arguments that are not null, so
     * each caller passes just the views its field has.
     */
    private void goDefault(TextView title, TextView percent, View background) {
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.edit_content_default));
        }
        if (background != null) {
            background.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_default));
        }
        if (percent != null) {
            percent.setTextColor(getResources().getColor(R.color.edit_content_default));
        }
    }

    /**
     * Also points the on-screen keypad at editText when one is given. The name field passes null,
     * so the keypad never targets it.
     */
    private void goFocus(TextView title, TextView percent, View background, EditText editText) {
        if (editText != null) {
            keyboardNumber.setTargetEditext(editText);
        }
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.common_blue));
        }
        if (background != null) {
            background.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_selected));
        }
        if (percent != null) {
            percent.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Until a card has been read successfully, the status text switches between two prompts as
        // the reader gains or loses focus. After a successful read, the success text is left
        // alone.
        if(v == cardReader){
           if(canHandedCard == false){
               tvReadCardStatus.setEnabled(false);
               if(hasFocus){
                   tvReadCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_info_pls_2));
               }else {
                   tvReadCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_info_pls_1));
               }

           }
        }
        // The card reader's id is not among these cases, so for the reader only the block above
        // applies.
        switch (v.getId()) {
            case R.id.et_member_advanced_query_name:
                if (hasFocus) {
                    goFocus(tvNameTitle, null, null, null);
                } else {
                    goDefault(tvNameTitle, null, null);
                }
                break;
            case R.id.et_member_advanced_query_old_card:
                if (hasFocus) {
                    goFocus(tvOldCardNumberTitle, null, null, etOldCardNumber);
                } else {
                    goDefault(tvOldCardNumberTitle, null, null);
                }
                break;
            case R.id.et_member_advanced_query_phone:
                if (hasFocus) {
                    goFocus(tvPhoneTitle, null, null, etPhone);
                } else {
                    goDefault(tvPhoneTitle, null, null);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_member_advanced_query_name:
                etName.requestFocus();
                break;
            case R.id.ll_member_advanced_query_old_card:
                etOldCardNumber.requestFocus();
                break;
            case R.id.ll_member_advanced_query_phone:
                etPhone.requestFocus();
                break;
            // Starts a new search from the typed fields: resets paging, clears the status filter
            // and asks for page 1.
            case R.id.btn_advanced_member_query:
                endLessOnScrollListener.reset();
                cardStatus = "";
                getMemberList(1,
                        etName.getText().toString(),
                        etPhone.getText().toString(),
                        etOldCardNumber.getText().toString(),
                        cardStatus
                );
                break;
            case R.id.btn_advanced_query_member_back:
                this.onBackPressed();
                break;
            // Gives focus back to the reader so the next card read reaches it.
            case R.id.view_click:
                cardReader.requestFocus();
                break;
            // Needs both a selected member and a successful read. The number entered in the dialog
            // goes to confirmHandedCard. Cancel clears the card state, then hands the adapter the
            // current value of curMemberInfoData.
            case R.id.btn_advanced_member_query_confirm_handed:
                if (curMemberInfoData != null) {
                    if (canHandedCard) {
                        DialogMemberHandedCardConfirm dialogMemberHandedCardConfirm = new DialogMemberHandedCardConfirm(getMainActivity(), R.style.DialogTheme,
                                new DialogMemberHandedCardConfirm.ClickConfirmListener() {
                                    @Override
                                    public void clickConfirm(String number) {
                                        confirmHandedCard(number);
                                    }

                                    @Override
                                    public void clickCancel() {
                                        initCardReader();
                                        memberAdvancedQueryAdapter.setCurMemberInfoData(curMemberInfoData);
                                    }
                                });
                        dialogMemberHandedCardConfirm.show();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_please_read_card_success));
                        getMainActivity().showToast();
                    }
                } else {
                    getMainActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_exchange_card_info_pls_3));
                    getMainActivity().showToast();
                }
                break;
            // Clears all text fields so the search sends only the status filter "2", then loads
            // page 1 and clears the card state; the not-handed button below does the same with
            // "1".
            case R.id.btn_member_advanced_query_has_handed:
                etOldCardNumber.setText("");
                etName.setText("");
                etPhone.setText("");
                cardStatus = "2";
                endLessOnScrollListener.reset();
                getMemberList(1,
                        etName.getText().toString(),
                        etPhone.getText().toString(),
                        etOldCardNumber.getText().toString(),
                        cardStatus
                );
                initCardReader();
                break;
            case R.id.btn_member_advanced_query_not_handed:
                etOldCardNumber.setText("");
                etName.setText("");
                etPhone.setText("");
                cardStatus = "1";
                endLessOnScrollListener.reset();
                getMemberList(1,
                        etName.getText().toString(),
                        etPhone.getText().toString(),
                        etOldCardNumber.getText().toString(),
                        cardStatus
                );
                initCardReader();
                break;
        }
    }

    private void queryMemberLists(boolean isHanded) {

    }

    /**
     * Checks the connection before calling updateMemberInfo, which checks it again. On a lost
     * connection it also empties the list.
     */
    private void confirmHandedCard(String number) {
        if (curMemberInfoData != null) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                updateMemberInfo(number);
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                getMainActivity().showToast();
                memberAdvancedQueryAdapter.setDataList(new ArrayList<>());
            }
        } else {
            getMainActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_exchange_card_info_pls_3));
            getMainActivity().showToast();
        }
    }

    /**
     * Shows the wait dialog and sends the member id, the read chip code, the entered card number
     * and cardStatus "2" (the value the has-handed filter uses) with action 6004. The
     * UPDATE_MEMBER case later closes the dialog. It does nothing when no member is selected.
     */
    public void updateMemberInfo(String number) {
        if (curMemberInfoData != null) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                dialogCountBackwards.show("更新中", "正在更新，请勿操作。。。");
                HashMap<String, String> member = new HashMap<>();
                member.put("id", String.valueOf(curMemberInfoData.get_id()));
                member.put("chipNumber", chipNumber);
                member.put("cardNumber", number);
                member.put("cardStatus", String.valueOf(2));
                client.getWorker().writeJsonDataSafe(new BrilezoSocketData<HashMap<String, String>>().setData(member).setAction(6004));
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                getMainActivity().showToast();
            }
        }
    }

    /**
     * Pushes the held list to the adapter and clears the selection; skipped entirely while the
     * adapter is null.
     */
    public void afterQuery() {
        if (memberAdvancedQueryAdapter != null) {
            memberAdvancedQueryAdapter.setDataList(memberInfoDatas);
            curMemberInfoData = null;
        }
    }

    /**
     * Clears the read result, the text fields and the selection, then focuses the reader so the
     * next card is captured and shows the read prompt.
     */
    public void initCardReader() {
        canHandedCard = false;
        etName.setText("");
        etPhone.setText("");
        etOldCardNumber.setText("");
        chipNumber = "";
        tvReadCardStatus.setEnabled(false);
        cardReader.requestFocus();
        tvReadCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_info_pls_2));
        curMemberInfoData = null;
    }



}
