/*
 * Shows one member's profile and their consumption and recharge wallet records, and lets staff
 * delete the member, undo a recharge, reset the payment password, report a card lost, or grant,
 * bind or replace a physical card. Every operation writes a JSON request with an action code to
 * the socket client named "client". Results are handled by a Handler switch on msg.what, using the
 * constants below or 0 and 1; each result updates shared fields and repaints the screen. Loading
 * runs as a chain: initData takes the member from the application, getCurMemberInfoData searches
 * it by id, the SEARCH_MEMBER result sets curMemberInfoData and requests both wallet lists, and
 * each LOADING_MORE_WALLET_LIST_END result stores a page and repaints through initDataRepeat. One
 * count-down dialog covers whichever request is pending.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.EndLessOnScrollListener;
import info.brilezo.cate.catepadserver.control.adapter.member.ConsumeRecordAdapter;
import info.brilezo.cate.catepadserver.control.adapter.member.RechargeRecordAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberWalletRecordList;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionMemberRechargeRefund;
import info.brilezo.cate.catepadserver.model.socket4Server.BindEntityCardCallbackData;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.socket4Server.Page;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.view.DialogAddOrBindEntityCard;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogEditMemberData;
import info.brilezo.cate.catepadserver.view.DialogMemberBindEntityConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogResetPassword;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own click listener, so the single onClick switch on view id serves the eight
 * buttons and the edit icon registered in initControls.
 */
public class MemberDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message what codes read by the Handler installed in initialize. They start at 256 and must
     * stay distinct from each other and from 0 and 1, which the same switch treats as a reload
     * request.
     */
    public final static int INIT_DATA_REPEAT = 256;
    public final static int SEARCH_MEMBER = 257;
    /**
     * One code covers the first page and later pages of both record lists; the record type inside
     * the parsed result's search tells consumption from recharge.
     */
    public final static int LOADING_MORE_WALLET_LIST_END = 258;
    public final static int RECHARGE_REFUND = 259;
    public final static int ADD_ENTITY_CARD = 260;
    public final static int BIND_ENTITY_CARD = 261;
    /**
     * Visible only for WeChat or Alipay members with an empty card number, and hidden whenever the
     * card status is 3; initDataRepeat sets this on every repaint.
     */
    private LinearLayout llMemberOnOnline;
    private TextView tvMemberType;//会员类型
    private Button btnBack;//返回按钮
    private Button btnDelete;//删除按钮
    private Button btnRefund;//退款按钮
    private Button btnResetPassword;//重置密码
    private Button btnReportLoss;//挂失
    private Button btnReplaceCard;//补卡
    private ImageView ivIcon;//会员头像
    private TextView tvRank;//会员等级
    private TextView tvName;//用户名称
    private TextView tvNumber;//会员卡号
    private TextView tvWalletRemain;//钱包余额
    private TextView tvPoint;//当前积分
    private TextView tvStatus;//当前状态
    private TextView tvConsume;//消费总额
    private TextView tvBirthday;//生日
    private TextView tvPhone;//手机
    private ImageView ivEdit;//编辑按钮
    /**
     * Each list backs its adapter. A page-1 result replaces the field with the result's list, and
     * a later page appends to it. The field is then passed to the adapter through setDataList, so
     * the adapter and the field hold the same list.
     */
    private ArrayList<MemberWalletRecordData> memberRechargeWalletRecordDatas;//充值记录数据
    private ArrayList<MemberWalletRecordData> memberConsumeWalletRecordDatas;//消费数据
    private ArrayList<MemberRechargeSettingData> rechargeType;//充值方式
    /**
     * Set by a click on a recharge row and read by rechargeRefund, which clears it after writing
     * the refund request. Null means no row is chosen, and the refund only shows a prompt to pick
     * one.
     */
    MemberWalletRecordData curMemberWalletRecordData;//点击的item充值记录,(退款使用)
    private RecyclerView rvConsume;//消费记录
    private RecyclerView rvRecharge;//充值记录
    /**
     * Each listener calls getMemberWalletList with 2 (consumption) or 3 (recharge). The
     * currentPage argument the listener passes in is ignored; the page number comes from
     * consumePage or rechargePage.
     */
    EndLessOnScrollListener rechargeEndLessOnScrollListener;//充值记录加载更多监听器
    EndLessOnScrollListener consumeEndLessOnScrollListener;//消费记录加载更多监听器
    private Button btnGrantCard;//发卡按钮
    private Button btnBindCard;//绑定实体卡按钮
    LinearLayoutManager rechargeLinearLayoutManager;
    LinearLayoutManager consumeLinearLayoutManager;
    private RechargeRecordAdapter rechargeRecordAdapter;
    private ConsumeRecordAdapter consumeRecordAdapter;
    /**
     * Paging state for the load-more requests. getMemberWalletList adds one to pageCurrent and
     * sends the object itself, and the Handler then replaces the field with the page object from
     * the result.
     */
    private Page rechargePage;
    private Page consumePage;
    /**
     * True from the moment a bind-card search is started until its SEARCH_MEMBER result is
     * handled. It decides whether that result opens the bind confirmation or becomes the displayed
     * member. It is reset to false after every SEARCH_MEMBER message.
     */
    private boolean isBindingEntityCard = false;
    /**
     * Filled only from the first member of a non-binding SEARCH_MEMBER result. Every repaint and
     * every write request takes the member id from this field.
     */
    private MemberInfoData curMemberInfoData;//从服务端查询到的当前会员数据
    /**
     * Query key whose id getCurMemberInfoData searches for. initData sets it from the application,
     * and a successful bind result replaces it with the member data that came back.
     */
    private MemberInfoData curMemberInfoData_;//用于查询的会员信息数据
    private MemberRechargeSettingData curRechargeType;//当前正在使用的充值方式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the views are looked up later in initialize
        // through getViewById.
        return inflater.inflate(R.layout.fragment_member_detail, container, false);
    }

    /**
     * A single waiting dialog is created in initialize and reused for every pending request.
     * Result handlers, hide() and onDestroy() dismiss it.
     */
    DialogCountBackwards dialogCountBackwards;

    /**
     * Looks up every view, creates both Page objects and the waiting dialog, installs the Handler,
     * and builds the adapters and layout managers. The scroll listeners built in initControls take
     * the layout managers created at the end of this method, so this setup has to exist before
     * them.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_member_detail_back);
        btnDelete = (Button) getViewById(R.id.btn_member_detail_delete);
        btnGrantCard = (Button) getViewById(R.id.btn_member_grant_card);
        btnBindCard = (Button) getViewById(R.id.btn_member_bind_card);
        rvConsume = (RecyclerView) getViewById(R.id.rv_member_detail_consume_record);
        rvRecharge = (RecyclerView) getViewById(R.id.rv_member_detail_recharge_record);
        ivIcon = (ImageView) getViewById(R.id.iv_member_icon);
        tvName = (TextView) getViewById(R.id.tv_member_detail_name);
        tvNumber = (TextView) getViewById(R.id.tv_member_detail_number);
        tvRank = (TextView) getViewById(R.id.tv_member_detail_rank);
        tvWalletRemain = (TextView) getViewById(R.id.tv_member_detail_wallet);
        tvPoint = (TextView) getViewById(R.id.tv_member_detail_point);
        tvPhone = (TextView) getViewById(R.id.tv_member_detail_phone);
        tvBirthday = (TextView) getViewById(R.id.tv_member_detail_birthday);
        tvStatus = (TextView) getViewById(R.id.tv_member_detail_status);
        tvConsume = (TextView) getViewById(R.id.tv_member_detail_consume_amount);
        ivEdit = (ImageView) getViewById(R.id.iv_member_detail_edit);
        btnRefund = (Button) getViewById(R.id.btn_refund);
        btnResetPassword = (Button) getViewById(R.id.btn_member_reset_password);
        btnReportLoss = (Button) getViewById(R.id.btn_member_report_loss);
        btnReplaceCard = (Button) getViewById(R.id.btn_member_replace_card);
        llMemberOnOnline = (LinearLayout) getViewById(R.id.ll_member_of_online);
        tvMemberType = (TextView) getViewById(R.id.tv_member_type);
        consumePage = new Page();
        rechargePage = new Page();
        dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
        // The listener given to the dialog shows a network-error toast whenever the dialog reports
        // a dismiss through it.
        dialogCountBackwards.setDismissListener(new DialogCountBackwards.DismissListener() {
            @Override
            public void dismiss() {
                getMainActivity().getFrameToastData().reset().setMessage("网络异常,请重试！");
                getMainActivity().showToast();
            }
        });
        //Handler
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INIT_DATA_REPEAT:
                        // Repaints from the current member and also closes the activity's own
                        // dialog, which is separate from dialogCountBackwards.
                        initDataRepeat();
                        getMainActivity().closeDialog();
                        break;
                    case LOADING_MORE_WALLET_LIST_END:
                        String data = (String) msg.getData().get("msg");
                        ActionGetMemberWalletRecordList actionGetMemberWalletRecordList = JSON.parseObject(data, ActionGetMemberWalletRecordList.class);
                        // The parsed result, its search and its record type must all be present.
                        // Otherwise the code shows the member-not-found toast and leaves both
                        // lists untouched, though the dialog is still dismissed and the screen
                        // repainted below.
                        if (actionGetMemberWalletRecordList != null && actionGetMemberWalletRecordList.getSearch() != null && actionGetMemberWalletRecordList.getSearch().getRecordType() != null) {
                            String type = actionGetMemberWalletRecordList.getSearch().getRecordType();
                            // Record type "2" is consumption, matching the requests built in
                            // getMemberWalletList; any other type, including the "1" used for
                            // recharge requests, goes to the recharge branch.
                            if (type.equals(String.valueOf(2))) {
                                consumePage = actionGetMemberWalletRecordList.getPage();
                                // The page number reported by the result decides between append
                                // and replace. Example: the first request goes out with a new
                                // Page, and the result reports page 1, so the list is replaced.
                                // After one scroll to the end, consumePage is sent as page 2, and
                                // that result's rows are appended after the first page's rows.
                                if (consumePage.getPageCurrent() > 1) {
                                    memberConsumeWalletRecordDatas.addAll(actionGetMemberWalletRecordList.getWalletRecordList());
                                } else {
                                    memberConsumeWalletRecordDatas = actionGetMemberWalletRecordList.getWalletRecordList();
                                }
                                consumeRecordAdapter.setDataList(memberConsumeWalletRecordDatas);
                            } else {
                                rechargePage = actionGetMemberWalletRecordList.getPage();
                                if (rechargePage.getPageCurrent() > 1) {
                                    memberRechargeWalletRecordDatas.addAll(actionGetMemberWalletRecordList.getWalletRecordList());
                                } else {
                                    memberRechargeWalletRecordDatas = actionGetMemberWalletRecordList.getWalletRecordList();
                                }
                                rechargeRecordAdapter.setDataList(memberRechargeWalletRecordDatas);
                            }
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("找不到对应的会员信息！");
                            getMainActivity().showToast();
                        }
                        // Runs after every wallet result, including the not-found case. During the
                        // initial load two results arrive, one per list, so the profile is
                        // repainted twice.
                        if (dialogCountBackwards != null) {
                            dialogCountBackwards.dismiss();
                        }
                        initDataRepeat();
                        break;
                    case RECHARGE_REFUND:
                        if (dialogCountBackwards != null) {
                            dialogCountBackwards.dismiss();
                        }
                        // reset reruns initData, which fetches the member again and both record
                        // lists from page 1, so the balance and recharge list reflect the refund.
                        reset();//退款后再更新一次
                        break;
                    case SEARCH_MEMBER://搜索会员结果
                        String msgs = (String) msg.getData().get("msg");
                        ActionGetMemberList actionGetMemberList = JSON.parseObject(msgs, ActionGetMemberList.class);
                        // Only the first member of a non-empty result list is used; an empty or
                        // missing list counts as a failed load.
                        if (actionGetMemberList != null && actionGetMemberList.getMemberList() != null && actionGetMemberList.getMemberList().size() > 0) {
                            ArrayList<MemberInfoData> memberInfoDatas = actionGetMemberList.getMemberList();
                            // Bind flow: the member found under the scanned card is shown in a
                            // confirmation dialog. Confirming sends action 6014 with the displayed
                            // member's id and the card and chip numbers taken from the found
                            // member.
                            if (isBindingEntityCard) {
                                DialogMemberBindEntityConfirm dialogMemberBindEntityConfirm = new DialogMemberBindEntityConfirm(getMainActivity(), R.style.DialogTheme, memberInfoDatas.get(0), new DialogMemberBindEntityConfirm.ClickConfirmListener() {
                                    @Override
                                    public void clickConfirm(MemberInfoData memberInfoData) {
                                        // Writes only when the "client" socket exists and its
                                        // worker reports running; otherwise it shows a
                                        // network-lost toast and sends nothing. Every request in
                                        // this class uses this same check.
                                        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                                        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                                            if (curMemberInfoData != null) {
                                                HashMap<String, String> hashMap = new HashMap<>();
                                                hashMap.put("memberId", String.valueOf(curMemberInfoData.get_id()));
                                                hashMap.put("cardNumber", memberInfoData.getCardNumber());
                                                hashMap.put("chipNumber", memberInfoData.getChipNumber());
                                                BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(hashMap).setAction(6014);
                                                clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                                                dialogCountBackwards.show("温馨提示", "正在处理中，请稍候。。。");
                                            }
                                        } else {
                                            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                                            getMainActivity().showToast();
                                        }
                                    }
                                });
                                dialogMemberBindEntityConfirm.show();
                            } else {
                                // Normal refresh: the first result becomes the displayed member,
                                // and both record lists are requested from their first page.
                                curMemberInfoData = memberInfoDatas.get(0);
                                getMemberWalletList(1);
                            }
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("加载失败，请重试！");
                            getMainActivity().showToast();
                        }
                        // Checks isShowing first, because a bind search and a plain refresh both
                        // end here and the dialog may already be gone.
                        if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                            dialogCountBackwards.dismiss();
                        }
                        // Cleared whatever the outcome, so the next member search is treated as a
                        // refresh unless a bind search sets the flag again.
                        isBindingEntityCard = false;
                        break;
                    case ADD_ENTITY_CARD://发卡结果
                        // Grant result: the message text from the result is shown as a toast. When
                        // the result carries member data, the member is fetched again using the
                        // existing curMemberInfoData_, whose id is unchanged by a grant.
                        if (dialogCountBackwards != null) {
                            dialogCountBackwards.dismiss();
                        }
                        String entityCardAdd = (String) msg.getData().get("msg");
                        BindEntityCardCallbackData bindEntityCardCallbackData = JSON.parseObject(entityCardAdd, BindEntityCardCallbackData.class);
                        if (bindEntityCardCallbackData != null) {
                            getMainActivity().getFrameToastData().reset().setMessage(bindEntityCardCallbackData.getErrMsg());
                            getMainActivity().showToast();
                            if (bindEntityCardCallbackData.getMemberData() != null) {
                                getCurMemberInfoData();
                            }
                        }
                        break;
                    case BIND_ENTITY_CARD://绑定实体卡结果
                        if (dialogCountBackwards != null) {
                            dialogCountBackwards.dismiss();
                        }
                        String entityCardBind = (String) msg.getData().get("msg");
                        BindEntityCardCallbackData bindEntityCardCallbackData2 = JSON.parseObject(entityCardBind, BindEntityCardCallbackData.class);
                        if (bindEntityCardCallbackData2 != null) {
                            getMainActivity().getFrameToastData().reset().setMessage(bindEntityCardCallbackData2.getErrMsg());
                            getMainActivity().showToast();
                            if (bindEntityCardCallbackData2.getMemberData() != null) {
                                // The bind result's member replaces the query key, so the refetch
                                // below searches by that member's id.
                                curMemberInfoData_ = bindEntityCardCallbackData2.getMemberData();
                                getCurMemberInfoData();
                            }
                        }
                        break;
                    // Putting default ahead of cases 0 and 1 does not change dispatch, because
                    // every case ends with break; messages 0 and 1 reload the whole screen.
                    default:
                        break;
                    case 0:
                    case 1:
                        reset();
                        break;
                }
            }
        });
        //充值消费记录
        memberRechargeWalletRecordDatas = new ArrayList<>();
        memberConsumeWalletRecordDatas = new ArrayList<>();
        consumeRecordAdapter = new ConsumeRecordAdapter(getMainActivity(), memberConsumeWalletRecordDatas);
        consumeLinearLayoutManager = new LinearLayoutManager(getMainActivity());
        // Each RecyclerView gets a divider decoration, a LinearLayoutManager and its adapter. The
        // two layout managers are kept in fields because the load-more listeners need them.
        rvConsume.addItemDecoration(new RecycleViewDivider());
        rvConsume.setLayoutManager(consumeLinearLayoutManager);
        rvConsume.setAdapter(consumeRecordAdapter);
        rechargeRecordAdapter = new RechargeRecordAdapter(getMainActivity(), memberRechargeWalletRecordDatas);
        rechargeLinearLayoutManager = new LinearLayoutManager(getMainActivity());
        rvRecharge.addItemDecoration(new RecycleViewDivider());
        rvRecharge.setLayoutManager(rechargeLinearLayoutManager);
        rvRecharge.setAdapter(rechargeRecordAdapter);
    }

    @Override
    protected void initControls() {
        // All these views send their clicks to this fragment's onClick, which dispatches on the
        // view id.
        btnBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnRefund.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        btnBindCard.setOnClickListener(this);
        btnGrantCard.setOnClickListener(this);
        btnReportLoss.setOnClickListener(this);
        btnReplaceCard.setOnClickListener(this);
        //消费记录加载更多
        consumeEndLessOnScrollListener = new EndLessOnScrollListener(consumeLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                getMemberWalletList(2);
            }
        };
        // Scrolling the consumption list to its end requests the next consumption page through
        // getMemberWalletList(2).
        rvConsume.addOnScrollListener(consumeEndLessOnScrollListener);
        //充值记录加载更多
        rechargeEndLessOnScrollListener = new EndLessOnScrollListener(rechargeLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                getMemberWalletList(3);
            }
        };
        // Scrolling the recharge list to its end requests the next recharge page through
        // getMemberWalletList(3).
        rvRecharge.addOnScrollListener(rechargeEndLessOnScrollListener);
        rechargeRecordAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read from the tag of the index TextView inside the clicked row. It
                // becomes the refund target, and the adapter is told about the choice and
                // refreshed so the rows redraw with it.
                curMemberWalletRecordData = (MemberWalletRecordData) v.findViewById(R.id.tv_member_detail_recharge_index).getTag();
                rechargeRecordAdapter.setCurMemberWalletRecordData(curMemberWalletRecordData);
                rechargeRecordAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * @description 获取当前会员信息数据
     */
    public void getCurMemberInfoData() {
        // Builds a member search holding only the id of curMemberInfoData_ and an empty record
        // type, with the logged-in staff account name and a new Page, and sends it with action
        // 6007. The result is handled as SEARCH_MEMBER. curMemberInfoData_ must be set before
        // calling.
        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
        MemberSearch memberSearch = new MemberSearch();
        memberSearch.setMemberId(String.valueOf(curMemberInfoData_.get_id()));
        memberSearch.setRecordType("");
        actionGetMemberList.setUsername(getMainActivity().getMainApplication().getCurrentStaffAccount().getAccount());
        actionGetMemberList.setPage(new Page());
        actionGetMemberList.setSearch(memberSearch);
        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
            BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(actionGetMemberList).setAction(6007);
            clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    /**
     * @description 获取钱包列表
     */
    public void getMemberWalletList(int type) {
        // Needs a displayed member; without one it shows an error toast and returns to the main
        // screen. Type 1 loads the first page of both lists, 2 the next consumption page, 3 the
        // next recharge page; other values send nothing.
        if (curMemberInfoData != null) {
            BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
            if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                switch (type) {
                    case 1:
                        //初始化获取消费记录
                        ActionGetMemberWalletRecordList actionGetMemberWalletRecordList = new ActionGetMemberWalletRecordList();
                        // Both initial requests use action 6003 and fresh Page objects, with
                        // record types "2" and "1". consumePage and rechargePage are not reset
                        // here; they are replaced when the results arrive.
                        MemberSearch memberSearch4Consume = new MemberSearch();
                        memberSearch4Consume.setMemberId(String.valueOf(curMemberInfoData.get_id()));
                        memberSearch4Consume.setRecordType(String.valueOf(2));
                        actionGetMemberWalletRecordList.setSearch(memberSearch4Consume);
                        Page page1 = new Page();
                        actionGetMemberWalletRecordList.setPage(page1);
                        BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(actionGetMemberWalletRecordList).setAction(6003);
                        clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                        //初始化获取充值记录
                        ActionGetMemberWalletRecordList actionGetMemberWalletRecordList2 = new ActionGetMemberWalletRecordList();
                        MemberSearch memberSearch2 = new MemberSearch();
                        memberSearch2.setMemberId(String.valueOf(curMemberInfoData.get_id()));
                        memberSearch2.setRecordType(String.valueOf(1));
                        actionGetMemberWalletRecordList2.setSearch(memberSearch2);
                        actionGetMemberWalletRecordList2.setPage(new Page());
                        BrilezoSocketData brilezoSocketData2 = new BrilezoSocketData().setData(actionGetMemberWalletRecordList2).setAction(6003);
                        clientController.getWorker().writeJsonDataSafe(brilezoSocketData2);
                        break;
                    case 2://获取消费记录分页
                        ActionGetMemberWalletRecordList actionGetMemberWalletRecordListConsume = new ActionGetMemberWalletRecordList();
                        MemberSearch memberSearch3 = new MemberSearch();
                        memberSearch3.setMemberId(String.valueOf(curMemberInfoData.get_id()));
                        memberSearch3.setRecordType(String.valueOf(2));
                        actionGetMemberWalletRecordListConsume.setSearch(memberSearch3);
                        // The shared page object is advanced before it is sent. For example,
                        // pageCurrent 1 becomes 2, so page 2 is requested, and the result's page
                        // then replaces consumePage.
                        consumePage.setPageCurrent(consumePage.getPageCurrent() + 1);
                        actionGetMemberWalletRecordListConsume.setPage(consumePage);
                        BrilezoSocketData brilezoSocketData_consume = new BrilezoSocketData().setData(actionGetMemberWalletRecordListConsume).setAction(6003);
                        clientController.getWorker().writeJsonDataSafe(brilezoSocketData_consume);
                        break;
                    case 3://获取充值记录分页
                        ActionGetMemberWalletRecordList actionGetMemberWalletRecordList_recharge = new ActionGetMemberWalletRecordList();
                        MemberSearch memberSearch_recharge = new MemberSearch();
                        memberSearch_recharge.setMemberId(String.valueOf(curMemberInfoData.get_id()));
                        memberSearch_recharge.setRecordType(String.valueOf(1));
                        actionGetMemberWalletRecordList_recharge.setSearch(memberSearch_recharge);
                        // Same stepping as the consumption branch, applied to rechargePage.
                        rechargePage.setPageCurrent(rechargePage.getPageCurrent() + 1);
                        actionGetMemberWalletRecordList_recharge.setPage(rechargePage);
                        BrilezoSocketData brilezoSocketData_recharge = new BrilezoSocketData().setData(actionGetMemberWalletRecordList_recharge).setAction(6003);
                        clientController.getWorker().writeJsonDataSafe(brilezoSocketData_recharge);
                        break;
                    default:
                        break;
                }

            } else {
                getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                getMainActivity().showToast();
            }
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("该会员数据详情异常！");
            getMainActivity().showToast();
            // Leaves the detail screen, because without a member there is nothing to show or
            // request.
            onBackPressed();
        }
    }

    @Override
    protected void initData() {
        // Starts the load chain only while the fragment is visible: shows the waiting dialog,
        // copies the application's current member in as the query key, and sends the member
        // search.
        if (!this.isHidden()) {
            dialogCountBackwards.show("温馨提示", "请稍候，正在努力加载中。。。");
            curMemberInfoData_ = getMainApplication().getCurMemberInfoData();
            getCurMemberInfoData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a waiting dialog left open by an unanswered request so it does not outlive the
        // fragment.
        hideCountBackWardsDialog();
    }

    @Override
    protected void hide() {
        super.hide();
        // Same cleanup when the fragment is hidden instead of destroyed.
        hideCountBackWardsDialog();
    }

    /**
     * @description 隐藏伪进度条
     */
    public void hideCountBackWardsDialog() {
        if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
            dialogCountBackwards.dismiss();
        }
    }

    public void initDataRepeat() {
        // Repaints every profile field and button state from curMemberInfoData, and does nothing
        // while that field is still null.
        if (curMemberInfoData != null) {
            tvName.setText(curMemberInfoData.getName());
            tvNumber.setText(curMemberInfoData.getCardNumber());
            // The level name comes from the local member level store by level id. A missing level
            // shows a toast but the rest of the profile is still painted.
            MemberLevelData memberLevelData = getMainApplication().getMemberLevelDAO().findDataById(curMemberInfoData.getMemberLevelId());
            if (memberLevelData != null) {
                tvRank.setText(memberLevelData.getLevelName());
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("数据异常，找不到对应的会员等级数据！");
                getMainActivity().showToast();
            }
            tvWalletRemain.setText(curMemberInfoData.getRemainAmount());
            tvPoint.setText(curMemberInfoData.getRemainPoint());
            tvPhone.setText(curMemberInfoData.getPhone());
            // A non-empty birthday is expected to be at least ten characters long; only the first
            // ten are shown.
            if (!curMemberInfoData.getBirthday().isEmpty()) {
                tvBirthday.setText(curMemberInfoData.getBirthday().substring(0, 10));
            }
            // The spent amount is converted to a BigDecimal and back to text by the framework
            // helpers, then placed into the format_rmb_blank resource string.
            tvConsume.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curMemberInfoData.getSpentAmount()))));
            // Member status 1 shows the active label; any other value shows the not-active label.
            tvStatus.setText(curMemberInfoData.getMemberStatus() == 1 ? getMainActivity().getResources().getString(R.string.label_active) : getMainActivity().getResources().getString(R.string.label_not_active));
            ivIcon.setImageBitmap(BitmapFactory.decodeResource(getMainActivity().getResources(), R.mipmap.no_haeder_bg));
            // Hands both current record lists to their adapters again, which matters after a
            // page-1 result has replaced a list object.
            consumeRecordAdapter.setDataList(memberConsumeWalletRecordDatas);
            rechargeRecordAdapter.setDataList(memberRechargeWalletRecordDatas);
            // The WeChat id is checked first, so a member with both ids non-zero is labelled a
            // WeChat member. Only members with neither id keep the delete button.
            if (curMemberInfoData.getWxUserId() != 0) {
                tvMemberType.setText("微信会员");
                btnDelete.setVisibility(View.GONE);//微信会员不显示删除按钮
                if (curMemberInfoData.getCardNumber().isEmpty()) {
                    llMemberOnOnline.setVisibility(View.VISIBLE);
                } else {
                    llMemberOnOnline.setVisibility(View.GONE);
                }
            } else if (curMemberInfoData.getAliUserId() != 0) {
                tvMemberType.setText("支付宝会员");
                if (curMemberInfoData.getCardNumber().isEmpty()) {
                    llMemberOnOnline.setVisibility(View.VISIBLE);
                } else {
                    llMemberOnOnline.setVisibility(View.GONE);
                }
                btnDelete.setVisibility(View.GONE);//支付宝会员不显示删除按钮
            } else {
                tvMemberType.setText("实体卡会员");
                llMemberOnOnline.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);//实体卡会员显示删除按钮
            }
            // Card status 3 overrides the earlier choices: the replace-card button appears, and
            // report-loss and the online-member row are hidden. In any other status, report-loss
            // needs a card number.
            if (curMemberInfoData.getCardStatus() != 3) {//非挂失状态显示挂失按钮
                if (curMemberInfoData.getCardNumber().isEmpty()) {//卡号为空不显示挂失
                    btnReportLoss.setVisibility(View.GONE);
                } else {
                    btnReportLoss.setVisibility(View.VISIBLE);
                }
                btnReplaceCard.setVisibility(View.GONE);
            } else {
                btnReplaceCard.setVisibility(View.VISIBLE);
                btnReportLoss.setVisibility(View.GONE);
                llMemberOnOnline.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reset() {
        // A reset is a full reload through initData, including the visibility check and the
        // waiting dialog.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Always switches to MainFragment and returns false.
        getMainActivity().changeFragment(MainFragment.class);
        return false;
    }

    /**
     * @description 添加实体卡和绑定实体卡弹窗
     */
    public void showAddOrBindEntityCard(int actionTryPay) {
        // The dialog gets the action (1 grant, 2 bind, 3 replace) and hands back the card number,
        // chip number and that action. Nothing is sent when no member is displayed.
        DialogAddOrBindEntityCard dialogAddOrBindEntityCard = new DialogAddOrBindEntityCard(getMainActivity(), R.style.DialogTheme, actionTryPay);
        dialogAddOrBindEntityCard.setClickListener(new DialogAddOrBindEntityCard.ClickListener() {
            @Override
            public void confirm(String cardNum, String chipNum, int action) {
                if (curMemberInfoData != null) {
                    if (action == 1) {
                        // Grant: after a confirmation naming the member and card, action 6013 is
                        // sent with the member id and the card and chip numbers; the result comes
                        // back as ADD_ENTITY_CARD.
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), String.format("是否确认向会员%s\n发放实体卡%s?\n该操作无法撤销，请谨慎操作！", curMemberInfoData.getName(), cardNum), new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                                if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                                    // The member field is read again when confirm is pressed,
                                    // because the request uses its value at that moment, not when
                                    // the dialog was built.
                                    if (curMemberInfoData != null) {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("memberId", String.valueOf(curMemberInfoData.get_id()));
                                        hashMap.put("cardNumber", cardNum);
                                        hashMap.put("chipNumber", chipNum);
                                        BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(hashMap).setAction(6013);
                                        clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                                        dialogCountBackwards.show("温馨提示", "正在处理中，请稍候。。。");
                                    }
                                } else {
                                    getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                                    getMainActivity().showToast();
                                }
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                        dialogConfirm.show();
                    } else if (action == 2) {
                        // The flag is set before the search is sent, so the SEARCH_MEMBER handler
                        // opens the bind confirmation instead of replacing the displayed member.
                        isBindingEntityCard = true;
                        //搜索绑定的卡是否被其它人绑定
                        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
                        MemberSearch memberSearch = new MemberSearch();
                        memberSearch.setCardNumber(cardNum);
                        memberSearch.setChipNumber(chipNum);
                        // The search is by card and chip number with an empty record type and no
                        // member id, sent with action 6007 like the plain member refresh.
                        memberSearch.setRecordType("");
                        actionGetMemberList.setUsername(getMainActivity().getMainApplication().getCurrentStaffAccount().getAccount());
                        actionGetMemberList.setPage(new Page());
                        actionGetMemberList.setSearch(memberSearch);
                        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                            dialogCountBackwards.show("温馨提示", "请稍候，正在努力加载中。。。");
                            BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(actionGetMemberList).setAction(6007);
                            clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                            getMainActivity().showToast();
                        }
                    } else if (action == 3) {//补卡
                        // Replace: after confirmation, action 6004 is sent with the member id, the
                        // new card and chip numbers and cardStatus "2".
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), String.format("是否确认向会员%s\n补发实体卡%s?\n该操作无法撤销，请谨慎操作！", curMemberInfoData.getName(), cardNum), new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                                if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                                    if (curMemberInfoData != null) {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("id", String.valueOf(curMemberInfoData.get_id()));
                                        hashMap.put("cardNumber", cardNum);
                                        hashMap.put("chipNumber", chipNum);
                                        hashMap.put("cardStatus", String.valueOf(2));
                                        BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(hashMap).setAction(6004);
                                        clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                                        dialogCountBackwards.show("温馨提示", "正在处理中，请稍候。。。");
                                    }
                                } else {
                                    getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                                    getMainActivity().showToast();
                                }
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                        dialogConfirm.show();
                    }
                }
            }
        });
        dialogAddOrBindEntityCard.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_member_detail_back://返回按钮点击
                onBackPressed();
                break;
            case R.id.btn_member_detail_delete://会员删除按钮
                // Delete sends action 6004 with the member id and isDelete "1". No waiting dialog
                // is shown for it; the negative button just closes the alert.
                getFrameActivity().getFrameAlertData().reset()
                        .setTitle("会员")
                        .setMessage(getMainActivity().getResources().getString(R.string.tips_confirm_delete_member))
                        .setPositiveString(getMainActivity().getResources().getString(R.string.label_confirm))
                        .setNegativeString(getMainActivity().getResources().getString(R.string.label_cancel))
                        .setPositiveListener((dialogPos, which) -> {
                            BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                            if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                                if (curMemberInfoData != null) {
                                    HashMap<String, String> member = new HashMap<>();
                                    member.put("id", String.valueOf(curMemberInfoData.get_id()));
                                    member.put("isDelete", String.valueOf(1));
                                    BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(member).setAction(6004);
                                    clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                                }
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                                getMainActivity().showToast();
                            }
                        })
                        .setNegativeListener((dialog, which) -> {
                            dialog.dismiss();
                        });
                getFrameActivity().showAlertDialog();
                break;
            case R.id.btn_refund://撤销充值/退款按钮
                getFrameActivity().getFrameAlertData().reset()
                        .setTitle("会员")
                        .setMessage("请确认是否要撤销充值？")
                        .setPositiveString(getMainActivity().getResources().getString(R.string.label_confirm))
                        .setNegativeString(getMainActivity().getResources().getString(R.string.label_cancel))
                        .setPositiveListener((dialogPos, which) -> {
                            // Staff holding the eat_member_pay_cancel permission refund at once.
                            // Others see a toast and a permission dialog, and a successful check
                            // there calls the same rechargeRefund.
                            if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_member_pay_cancel")) {
                                rechargeRefund();
                            } else {
                                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_recharge));
                                getFrameActivity().showToast();
                                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_member_pay_cancel", new DialogPermissionCheck.AuthorityPassListener() {
                                    @Override
                                    public void onAuthorityPass(StaffAccountData staffAccountData) {
                                        rechargeRefund();
                                    }
                                });
                                dialogPermissionCheck.show();
                            }
                        })
                        .setNegativeListener((dialog, which) -> {
                            dialog.dismiss();
                        });
                getFrameActivity().showAlertDialog();
                break;
            case R.id.iv_member_detail_edit://编辑按钮点击
                // The edit dialog handles its own input; this fragment only shows the waiting
                // dialog when the edit is confirmed.
                DialogEditMemberData dialogEditMemberData = new DialogEditMemberData(getMainActivity(), R.style.DialogTheme);
                dialogEditMemberData.setOnConfirmListener(new DialogEditMemberData.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialogCountBackwards.show("更新中", "正在更新，请勿操作。。。");
                    }
                });
                dialogEditMemberData.show();
                break;
            case R.id.btn_member_reset_password://重置密码
                DialogResetPassword dialogResetPassword = new DialogResetPassword(getMainActivity(), R.style.DialogTheme, new DialogResetPassword.ClickConfirmListener() {
                    @Override
                    public void clickConfirm(String password) {
                        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                            if (curMemberInfoData != null) {
                                HashMap<String, String> member = new HashMap<>();
                                member.put("id", String.valueOf(curMemberInfoData.get_id()));
                                // An empty password is sent as an empty string. Otherwise the MD5
                                // of the password joined with the application's MD5 key is sent as
                                // memberPayPwd in an action 6004 request.
                                String md5 = "";
                                if (!password.isEmpty()) {
                                    md5 = FrameUtilMD5.getMD5Code(password + getMainActivity().getMainApplication().getMD5Key());
                                }
                                member.put("memberPayPwd", md5);
                                BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(member).setAction(6004);
                                clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                            }
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                            getMainActivity().showToast();
                        }
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                dialogResetPassword.show();
                break;
            case R.id.btn_member_report_loss://挂失按钮
                // Report-loss sends action 6004 with cardStatus "3" and clears the card and chip
                // numbers, which is the state initDataRepeat treats as the status-3 branch.
                DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.label_tips), "是否确定挂失？", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                            HashMap<String, String> member = new HashMap<>();
                            member.put("id", String.valueOf(curMemberInfoData.get_id()));
                            member.put("cardStatus", String.valueOf(3));
                            member.put("cardNumber", "");
                            member.put("chipNumber", "");
                            BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setData(member).setAction(6004);
                            clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                            dialogCountBackwards.show("更新中", "正在更新，请勿操作。。。");
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                            getMainActivity().showToast();
                        }
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                dialogConfirm.show();
                break;
            case R.id.btn_member_grant_card://发卡
                // The three card buttons share one dialog and differ only in the action number
                // passed to it.
                showAddOrBindEntityCard(1);
                break;
            case R.id.btn_member_bind_card://绑定实体卡
                showAddOrBindEntityCard(2);
                break;
            case R.id.btn_member_replace_card://补卡
                showAddOrBindEntityCard(3);
                break;
            default:
                break;
        }
    }

    /**
     * @description 充值退款
     */
    public void rechargeRefund() {
        // Needs a recharge row chosen in the list; otherwise it only asks for a selection.
        if (curMemberWalletRecordData != null) {
            BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
            if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                ActionMemberRechargeRefund actionMemberRechargeRefund = new ActionMemberRechargeRefund();
                // The refund carries the staff real name and id together with the record id and
                // trade id of the chosen row, and is sent with action 6008; the result is handled
                // as RECHARGE_REFUND.
                actionMemberRechargeRefund.setUsername(getMainApplication().getCurrentStaffAccount().getRealName());
                actionMemberRechargeRefund.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
                actionMemberRechargeRefund.setRecordId(curMemberWalletRecordData.get_id());
                actionMemberRechargeRefund.setTradeId(curMemberWalletRecordData.getTradeId());
                BrilezoSocketData brilezoSocketData = new BrilezoSocketData().setAction(6008).setData(actionMemberRechargeRefund);
                clientController.getWorker().writeJsonDataSafe(brilezoSocketData);
                dialogCountBackwards.show("退款中", "正在退款，请稍等。。。");
                //清除选中的充值记录
                curMemberWalletRecordData = null;
                rechargeRecordAdapter.setCurMemberWalletRecordData(curMemberWalletRecordData);
                rechargeRecordAdapter.notifyDataSetChanged();
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
                getMainActivity().showToast();
            }
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("请选择一项充值记录！");
            getMainActivity().showToast();
        }
    }
}
