/*
 * Shows the shop's credit customers on one side and the selected customer's credit records on the
 * other, and records customers repaying their credit. Both lists are read from DAOs on a cached
 * background thread and drawn back on the UI thread, 20 rows per page, with page counters and the
 * type and phone filters kept in fields. Choosing a customer updates the shared creditUserData
 * field and reloads its records. A repayment goes from DialogCreditBack to a DialogConfirm and
 * then splits by pay type: cash and union are written locally by creditBack; wx and alipay go
 * through the checkout dialog's scanned code into onlineCreditBack; member_wallet goes through
 * DialogMemberPay and, when only a barcode is known, a socket lookup whose reply the handler's
 * INIT_MEMBER_DATA case handles. reset, and so every finished local repayment, reloads both lists.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.credit.CreditRecordAdapter;
import info.brilezo.cate.catepadserver.control.adapter.credit.CreditUserAdapter_;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberByBarcode;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogCreditBack;
import info.brilezo.cate.catepadserver.view.DialogMemberPay;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class CreditUsersFragment extends BaseFragment implements View.OnClickListener{
    //定义常量
    public static final int INIT_DATA_REPEAT = 256;
    /**
     * Handler code for an online payment that got no result in time; the message bundle must carry
     * tradeId, username and moduleKey.
     */
    public static final int CHECK_OUT_TIME_OUT = 257;
    /**
     * Handler code for a member-by-barcode reply; the bundle carries the JSON text under
     * "barcode_msg".
     */
    public static final int INIT_MEMBER_DATA = 258;
    private Button btnBack;
    private RecyclerView rvUser,rvRecord;
    private SwipeRefreshLayout swUser,swRecord;
    private RadioGroup rgSelect;
    private EditText etQueryPhone;
    /**
     * Besides the rows, this adapter holds the highlighted customer, set through
     * setCreditUserData.
     */
    private CreditUserAdapter_ creditUserAdapter_;
    private CreditRecordAdapter creditRecordAdapter;
    /**
     * Pages start at 1. initData and initCreditUser set them back to 1, and the load-more
     * listeners raise them one page at a time.
     */
    private int nowPageUser=1,nowPageRecord=1;
    /**
     * Filter passed to findListByType: 0 for rb_all, 1 for rb_is_credit, 2 for rb_is_not_credit.
     */
    private int type =0;
    /**
     * Phone filter taken from etQueryPhone on every edit; it starts as an empty string.
     */
    private String phone = "";
    /**
     * Customer whose records fill the right list; initData sets it to the first row, or to null
     * when no customer matches.
     */
    private CreditUserData creditUserData;
    private DialogMemberPay dialogMemberPay;
    private DialogCountBackwards dialogCountBackwards;
    /**
     * Pending member-wallet repayment (customer here, amount below), saved by showMemberPayDialog
     * before a barcode lookup and read later by the INIT_MEMBER_DATA case, which has no other way
     * to get them.
     */
    private CreditUserData curPaycreditUserData;
    private String curCreditAmount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit_users, container, false);
    }
    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_credit_back);
        rvUser = (RecyclerView)getViewById(R.id.rv_credit_user);
        rvRecord = (RecyclerView)getViewById(R.id.rv_user_credit_record);
        swUser = (SwipeRefreshLayout)getViewById(R.id.sw_user);
        swRecord = (SwipeRefreshLayout)getViewById(R.id.sw_record);
        rgSelect = (RadioGroup) getViewById(R.id.rg_credit_user_select);
        etQueryPhone = (EditText)getViewById(R.id.et_query_phone);
        creditUserAdapter_ = new CreditUserAdapter_(getMainActivity());
        creditUserAdapter_.setOnLoadMoreListener(()->{
            // A first page that held fewer than 20 rows means there is nothing further to fetch.
            // For example, 15 customers on screen end the paging at once.
            if(creditUserAdapter_.getData().size()<20){
                creditUserAdapter_.loadMoreEnd(true);
            }else{
                // Swipe refresh is switched off while a page loads, so a refresh cannot reset
                // nowPageUser in the middle of the fetch.
                swUser.setEnabled(false);
                nowPageUser++;
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    //获取人员数据
                    ArrayList<CreditUserData> allDataList = getMainActivity().getMainApplication().getCreditUserDAO().findListByType(type,phone,nowPageUser);
                    getMainActivity().runOnUiThread(()->{
                        // An empty page ends paging only when more than 20 rows are already shown.
                        // A non-empty page is appended and the load-more state completes.
                        if(allDataList.size()==0){
                            if(creditUserAdapter_.getData().size()>20){
                                creditUserAdapter_.loadMoreEnd();
                            }
                        }else{
                            creditUserAdapter_.addData(allDataList);
                            creditUserAdapter_.loadMoreComplete();
                        }
                        // Swipe refresh is switched back on whatever the page returned.
                        swUser.setEnabled(true);
                    });
                });
            }
        },rvUser);
        rvUser.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvUser.setAdapter(creditUserAdapter_);
        creditUserAdapter_.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Selecting a row makes it the current customer, moves the highlight by redrawing the
            // list, and reloads that customer's records from page 1.
            creditUserData = (CreditUserData) creditUserAdapter_.getData().get(i);
            creditUserAdapter_.setCreditUserData(creditUserData);
            creditUserAdapter_.notifyDataSetChanged();
            initCreditUser();
        });
        creditUserAdapter_.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            // The row's child control opens DialogCreditBack for that row's customer. On confirm
            // the dialog returns the pay-type key, the amount text and the customer.
            CreditUserData creditUserData = (CreditUserData) creditUserAdapter_.getData().get(i);
            new DialogCreditBack(getMainActivity(), R.style.DialogTheme, new DialogCreditBack.ClickConfirmListener() {
                @Override
                public void clickConfirm(String creditType, String credit, CreditUserData creditUserData) {
                    String payType = "";
                    // The key only picks the label shown in the confirmation text. Any key not
                    // listed gets the fallback label.
                    switch (creditType){
                        case "cash":
                            payType = "现金支付";
                            break;
                        case "wx":
                            payType = "微信支付";
                            break;
                        case "alipay":
                            payType = "支付宝";
                            break;
                        case "union":
                            payType = "银联支付";
                            break;
                        case "member_wallet":
                            payType = "会员钱包";
                            break;
                        default:
                            payType = "其他";
                            break;
                    }
                    DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "还款人：" + creditUserData.getUsername() + "\n还款金额：￥" + credit + "\n还款方式：" + payType + "\n是否确定还款？", new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {
                            // The amount text is parsed to BigDecimal and formatted back with
                            // bigDecimal2String_2. The same string then goes into every record
                            // this repayment writes.
                            String creditAmount = BrilezoUtilsBigDecimal.bigDecimal2String_2(BrilezoUtilsBigDecimal.getBigDecimal(credit));
                            // cash and union finish at once on this thread. wx and alipay open the
                            // checkout dialog in mode 0, and its scanned code is passed to
                            // onlineCreditBack with no member. member_wallet opens the member pay
                            // dialog. Any other key does nothing on confirm.
                            switch (creditType){
                                case "cash":
                                case "union":
                                    creditBack(creditType,creditAmount,creditUserData);
                                    break;
                                case "wx":
                                case "alipay":
                                    getMainActivity().showCheckoutDialog_((CreditRecordData) null, creditAmount, creditType, 0, code -> onlineCreditBack(creditType, creditAmount, creditUserData, code,null));
                                    break;
                                case "member_wallet":
                                    showMemberPayDialog(creditAmount,creditType,creditUserData);
                                    break;
                            }
                        }
                        @Override
                        public void clickCancel() {

                        }
                    });
                    dialogConfirm.show();
                }
                @Override
                public void clickCancel() {
                }
            }).show(creditUserData);
        });
        creditRecordAdapter = new CreditRecordAdapter(getMainActivity());
        // Paging for records follows the same 20-row rules as the customer list.
        creditRecordAdapter.setOnLoadMoreListener(()->{
            if(creditRecordAdapter.getData().size()<20){
                creditRecordAdapter.loadMoreEnd(true);
            }else{
                swRecord.setEnabled(false);
                nowPageRecord++;
                // The customer is copied to a local before the background read, so a new selection
                // made during the fetch cannot change whose page is read.
                final CreditUserData curCreditUserData = creditUserData;
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    ArrayList<CreditRecordData> dataByUserId = getMainActivity().getMainApplication().getCreditRecordDAO().findDataByUserId(curCreditUserData.get_id(),nowPageRecord);
                    getMainActivity().runOnUiThread(()->{
                        if(dataByUserId.size()==0){
                            if(creditRecordAdapter.getData().size()>20){
                                creditRecordAdapter.loadMoreEnd();
                            }
                        }else{
                            creditRecordAdapter.addData(dataByUserId);
                            creditRecordAdapter.loadMoreComplete();
                        }
                        swRecord.setEnabled(true);
                    });
                });
            }
        },rvRecord);
        rvRecord.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvRecord.setAdapter(creditRecordAdapter);
        // A record's child control opens the checkout dialog for that record in mode 4, with its
        // amount and an empty pay type. The dialog's callback does nothing.
        creditRecordAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            CreditRecordData creditRecordData = (CreditRecordData) creditRecordAdapter.getData().get(i);
            getMainActivity().showCheckoutDialog_(creditRecordData,creditRecordData.getAmount(),"",4,code -> {
            });
        });
        swUser.setColorSchemeColors(getMainActivity().getResources().getColor(R.color.common_blue));
        swRecord.setColorSchemeColors(getMainActivity().getResources().getColor(R.color.common_blue));
        // Pulling the customer list reloads both lists; pulling the record list reloads only the
        // current customer's records.
        swUser.setOnRefreshListener(() -> initData());
        swRecord.setOnRefreshListener(() -> initCreditUser());
        // Each radio choice sets the type filter and reloads from page 1.
        rgSelect.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_all:
                    type = 0;
                    initData();
                    break;
                case R.id.rb_is_credit:
                    type = 1;
                    initData();
                    break;
                case R.id.rb_is_not_credit:
                    type = 2;
                    initData();
                    break;
            }
        });
        etQueryPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, one keystroke at a time, stores the phone filter and starts a
                // full reload.
                phone = etQueryPhone.getText().toString();
                initData();
            }
        });
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Codes 0 and 1 both reload both lists through reset.
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    // The cashier is asked to check the customer's own proof of payment. Confirm
                    // reports errCode 0 and cancel reports -1, both through the same worker
                    // callback, so the worker acts on the cashier's answer. errMsg is the same
                    // fixed text in both cases.
                    case CHECK_OUT_TIME_OUT:
                        //结账超时没有结果
                        Bundle bundle_msg = msg.getData();
                        long tradeId =  bundle_msg.getLong("tradeId");
                        String username = bundle_msg.getString("username");
                        String moduleKey = bundle_msg.getString("moduleKey");
                        WxPayResultData wxPayResultData = new WxPayResultData();
                        wxPayResultData.setTradeId(tradeId);
                        wxPayResultData.setUsername(username);
                        wxPayResultData.setErrMsg("操作成功");
                        wxPayResultData.setModuleKey(moduleKey);
                        // The checkout dialog is closed first so the question is not hidden behind
                        // it.
                        getMainActivity().closeCheckoutDialog();
                        DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "由于网络异常，没有接收到服务器返回的支付结果！\n请检查客户的支付凭证！\n如果成功扣款，则请按确认！否则，请按取消！", new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                wxPayResultData.setErrCode(0);
                                getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                            }
                            @Override
                            public void clickCancel() {
                                wxPayResultData.setErrCode(-1);
                                getMainApplication().getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
                            }
                        });
                        dialogConfirm.show();
                        // Drops the timer stored for this tradeId from the application's checkout
                        // timer map.
                        Timer remove = getMainApplication().getCheckoutTimer().remove(tradeId);
                        break;
                    case INIT_MEMBER_DATA:
                        // Replies are handled only while this fragment is visible.
                        if(!isHidden()){
                            String barcode_msg = (String) msg.getData().get("barcode_msg");
                            ActionGetMemberByBarcode actionGetMemberByBarcode = JSON.parseObject(barcode_msg,ActionGetMemberByBarcode.class);
                            if(actionGetMemberByBarcode!=null){
                                // When a member is found, the pending amount and customer saved by
                                // showMemberPayDialog are paid from the wallet with an empty code;
                                // the wallet path skips the code check. Otherwise a toast shows
                                // the server's errMsg, or a not-found message when the JSON parsed
                                // to null.
                                if(actionGetMemberByBarcode.getMemberData()!=null){
                                    MemberInfoData memberInfoData = actionGetMemberByBarcode.getMemberData();
                                    //开始消费
                                    onlineCreditBack("member_wallet", curCreditAmount, curPaycreditUserData,"",memberInfoData);
                                }else{
                                    getMainActivity().getFrameToastData().reset().setMessage(actionGetMemberByBarcode.getErrMsg());
                                    getMainActivity().showToast();
                                }
                            }else{
                                getMainActivity().getFrameToastData().reset().setMessage("没有查找到会员信息，支付失败！");
                                getMainActivity().showToast();
                            }
                            // Closes the wait dialog opened by searchMemberByBarCode. This runs
                            // for found, not found and unparsed replies alike.
                            if(dialogCountBackwards!=null && dialogCountBackwards.isShowing()){
                                dialogCountBackwards.dismiss();
                            }
                        }
                        break;
                }
            }
        });
    }

    public void searchMemberByBarCode(String barCode) {
        // Sends the barcode and the logged-in staff account to the "client" socket as action 6016
        // and shows a wait dialog. The reply is not awaited here. When the connection is missing
        // or not running, a toast is shown and nothing is sent.
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if(client==null || client.getWorker()==null || !client.getWorker().isRunning()){
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }else{
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("barcode",barCode);
            String account = getMainApplication().getCurrentStaffAccount().getAccount();
            hashMap.put("username",account);
            client.getWorker().writeJsonDataSafe(new BrilezoSocketData<HashMap<String,String>>().setData(hashMap).setAction(6016));
            // The wait dialog is created on first use and reused after that.
            if(dialogCountBackwards==null){
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(),R.style.DialogTheme);
            }
            dialogCountBackwards.show("会员查找","正在处理中，请稍候。。。");
        }
    }


    private void showMemberPayDialog(String creditAmount,String creditType,CreditUserData creditUserData) {
        // There is one member pay dialog, but its listener is replaced on each call so it holds
        // the current amount and customer.
        if(dialogMemberPay==null){
            dialogMemberPay = new DialogMemberPay(getMainActivity(),R.style.DialogTheme);
        }
        dialogMemberPay.setOnConfirmListener(new DialogMemberPay.OnConfirmListener() {
            @Override
            public void onConfirm(MemberInfoData memberData, String barcode, long memberId) {
                // Full member data is used first. Next comes a bare member id, wrapped in a
                // MemberInfoData that holds only that id. Last comes a barcode lookup. If all
                // three are empty, nothing happens.
                if(memberData!=null){
                    onlineCreditBack(creditType, creditAmount, creditUserData,"",memberData);
                }else if(memberId!=0){
                    MemberInfoData memberInfoData = new MemberInfoData();
                    memberInfoData.set_id(memberId);
                    onlineCreditBack(creditType, creditAmount, creditUserData,"",memberInfoData);
                }else if(!barcode.isEmpty()){
                    // Saved before the request because the reply reaches the handler later, on its
                    // own.
                    curCreditAmount = creditAmount;
                    curPaycreditUserData = creditUserData;
                    searchMemberByBarCode(barcode);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void autoPayControlMemberPrivilege(MemberInfoData memberData, ArrayList<MarketDiscountData> limitDiscountDataList) {

            }
        });
        // Opens the dialog in mode 3 with the repayment amount as a BigDecimal.
        dialogMemberPay.show(3,null, FrameUtilBigDecimal.getBigDecimal(creditAmount),false);
    }

    //开始还款
    public void creditBack(String creditType,String creditAmount,CreditUserData creditUserData){
        // Writes a finished repayment at once on the calling thread: a trade, one income detail, a
        // credit record, then the customer's updated total. The detail and the record read the
        // trade's id only after the trade's addData call, so that insert must come first.
        OrderTradeData orderTradeData = new OrderTradeData();
        // The trade is tied to the current duty time when the branch uses cash boxes, and to the
        // current work record when it does not.
        if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            WorkDutyTimeData workDutyTimeData = getMainApplication().getCurWorkDutyTimeData();
            orderTradeData.setWorkRecordId(workDutyTimeData.get_id());
        } else {
            WorkRecordData workRecordData = getMainApplication().getCurWorkRecordData();
            orderTradeData.setWorkRecordId(workRecordData.get_id());
        }
        orderTradeData.setUserName(getMainApplication().getCurrentStaffAccount().getRealName());
        orderTradeData.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
        orderTradeData.setModuleKey("credit");
        // Discount, coupon, zero-rounding and change are all zero, and payable, income, received
        // and paid all equal the repayment. For example, a repayment of "50.00" sets all four to
        // "50.00".
        orderTradeData.setOrderDiscountAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
        orderTradeData.setOrderCouponAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
        orderTradeData.setOrderZeroAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
        orderTradeData.setPayableAmount(creditAmount);
        orderTradeData.setIncomeAmount(creditAmount);
        orderTradeData.setReceiveAmount(creditAmount);
        orderTradeData.setChangeAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
        orderTradeData.setPaidAmount(creditAmount);
        orderTradeData.setTradeStatus(1);
        orderTradeData.setPayStatus(3);
        orderTradeData.setPayTypeList(creditType);
        getMainApplication().getOrderTradeDAO().addData(orderTradeData);
        OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
        orderTradeDetailData.setTradeId(orderTradeData.get_id());
        orderTradeDetailData.setAmount(creditAmount);
        orderTradeDetailData.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
        orderTradeDetailData.setModuleKey("credit");
        orderTradeDetailData.setCashType(1);//收入类型
        orderTradeDetailData.setStatus(1);
        orderTradeDetailData.setPayType(creditType);
        getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);
        CreditRecordData creditRecordData = new CreditRecordData();
        creditRecordData.setSubbranchId(getMainApplication().getSubbranchData().get_id());
        // isPay is 1 for this local path; the online path writes 0. Both use recordType 2.
        creditRecordData.setIsPay(1);
        creditRecordData.setAmount(creditAmount);
        creditRecordData.setRecordType(2);
        creditRecordData.setTradeId(orderTradeData.get_id());
        creditRecordData.setCreditUserId(creditUserData.get_id());
        getMainApplication().getCreditRecordDAO().addData(creditRecordData);
        // Adds the amount to the customer's repaid total and saves the customer. The record list
        // does not change this.
        creditUserData.plusCreditBackAmount(creditAmount);
        getMainApplication().getCreditUserDAO().update(creditUserData);
        getMainActivity().getFrameToastData().reset().setMessage("还款成功！");
        getMainActivity().showToast();
        // The lists are reloaded before printing, so the new record and total show even while the
        // receipt prints.
        reset();
        getMainApplication().getPrintControl().printCreditBack(creditUserData, getMainApplication().getCurrentStaffAccount().getRealName(), FrameUtilBigDecimal.getBigDecimal(creditAmount),creditType);
    }

    //开始还款
    public void onlineCreditBack(String payType,String creditAmount,CreditUserData creditUserData,String code,MemberInfoData memberInfoData){
        //判断是否扫码成功，会员则不需要判断
        if(!payType.equals("member_wallet") && !code.matches("^\\d{18}$")) {
            getMainActivity().refreshCheckoutDialog(3, "扫码失败，请重扫！", null, null, payType);
            return;
        }
        //失败提示
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        // Online payment needs a running socket connection and a successful server login.
        if(client==null || client.getWorker()==null || !client.getWorker().isRunning()) {
            getMainActivity().refreshCheckoutDialog(3, "与服务器的连接已经断开，不能进行在线支付！",null,null,payType);
            return;
        }
        if(!getMainApplication().isLoginSucceed()){
            getMainActivity().refreshCheckoutDialog(3, "登录服务器失败，不能进行在线支付！！！",null,null,payType);
            return;
        }
        BigDecimal shouldAmount = BrilezoUtilsBigDecimal.getBigDecimal(creditAmount);
        // A zero or negative amount stops here. For example, "0.00" compares as 0 and "-5" as -1,
        // and both are rejected.
        if (shouldAmount.compareTo(BigDecimal.ZERO) == 0 || shouldAmount.compareTo(BigDecimal.ZERO) == -1) {
            getMainActivity().refreshCheckoutDialog(3,"应付金额低于0元，操作失败！",null,null,payType);
            return;
        }
        // Runs off the UI thread. It writes the same trade, detail and record as creditBack, but
        // the trade and detail are flagged with isDelete TRUE and the record with isPay 0. The
        // customer's total is not changed here. Everything is then handed to the worker with the
        // code and pay type.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            OrderTradeData orderTradeData = new OrderTradeData();
            orderTradeData.setIsDelete(CateTableData.TRUE);
            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                WorkDutyTimeData workDutyTimeData = getMainApplication().getCurWorkDutyTimeData();
                orderTradeData.setWorkRecordId(workDutyTimeData.get_id());
            } else {
                WorkRecordData workRecordData = getMainApplication().getCurWorkRecordData();
                orderTradeData.setWorkRecordId(workRecordData.get_id());
            }
            orderTradeData.setUserName(getMainApplication().getCurrentStaffAccount().getRealName());
            orderTradeData.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
            orderTradeData.setModuleKey("credit");
            orderTradeData.setOrderDiscountAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeData.setOrderCouponAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeData.setOrderZeroAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeData.setPayableAmount(creditAmount);
            orderTradeData.setIncomeAmount(creditAmount);
            orderTradeData.setReceiveAmount(creditAmount);
            orderTradeData.setChangeAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeData.setPaidAmount(creditAmount);
            orderTradeData.setTradeStatus(1);
            orderTradeData.setPayStatus(3);
            orderTradeData.setPayTypeList(payType);
            // A member id goes onto the trade, the detail and the checkout data only when a member
            // was given, as on the wallet path.
            if(memberInfoData!=null){
                orderTradeData.setMemberId(memberInfoData.get_id());
            }
            getMainApplication().getOrderTradeDAO().addData(orderTradeData);
            ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setIsDelete(CateTableData.TRUE);
            orderTradeDetailData.setPayType(payType);
            orderTradeDetailData.setAmount(creditAmount);
            orderTradeDetailData.setTradeId(orderTradeData.get_id());
            orderTradeDetailData.setUserId(getMainApplication().getCurrentStaffAccount().get_id());
            orderTradeDetailData.setModuleKey("credit");
            orderTradeDetailData.setCashType(1);//收入类型
            orderTradeDetailData.setStatus(1);
            if(memberInfoData!=null){
                orderTradeDetailData.setMemberId(memberInfoData.get_id());
            }
            getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);
            // The detail also goes into the list given to the worker, so the worker gets the very
            // objects that were stored.
            orderTradeDetailDatas.add(orderTradeDetailData);
            CreditRecordData creditRecordData = new CreditRecordData();
            creditRecordData.setSubbranchId(getMainApplication().getSubbranchData().get_id());
            creditRecordData.setIsPay(0);
            creditRecordData.setAmount(creditAmount);
            creditRecordData.setRecordType(2);
            creditRecordData.setTradeId(orderTradeData.get_id());
            creditRecordData.setCreditUserId(creditUserData.get_id());
            getMainApplication().getCreditRecordDAO().addData(creditRecordData);
            VoidCheckoutData checkoutData = new VoidCheckoutData();
            checkoutData.setOrderTradeData(orderTradeData);
            checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
            checkoutData.setCreditUserData(creditUserData);
            checkoutData.setCreditRecordData(creditRecordData);
            checkoutData.setShouldAmount(BrilezoUtilsBigDecimal.getBigDecimal(creditAmount));
            // The worker gets the staff login account here, while the trade above stores the staff
            // member's real name.
            checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
            checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
            if(memberInfoData!=null){
                checkoutData.setMemberId(memberInfoData.get_id());
                checkoutData.setMemberInfoData(memberInfoData);
            }
            getMainApplication().getRestaurantWorker().creditOnlinePaySubmit(checkoutData, code, payType);
        });
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts from page 1 with both spinners showing. When rows come back, the first customer
        // becomes the current one and is highlighted. When none come back, the current customer is
        // null and an empty view is shown. initCreditUser then runs on the UI thread and stops the
        // record spinner.
        nowPageUser = 1;
        swUser.setRefreshing(true);
        swRecord.setRefreshing(true);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            //获取人员数据
            ArrayList<CreditUserData> allDataList = getMainActivity().getMainApplication().getCreditUserDAO().findListByType(type,phone,nowPageUser);
            getMainActivity().runOnUiThread(()->{
                if(allDataList.size()>0){
                    creditUserData = allDataList.get(0);
                    creditUserAdapter_.setCreditUserData(creditUserData);
                    creditUserAdapter_.setNewData(allDataList);
                }else{
                    creditUserData = null;
                    creditUserAdapter_.getData().clear();
                    creditUserAdapter_.setEmptyView(R.layout.empty);
                    creditUserAdapter_.notifyDataSetChanged();
                }
                swUser.setRefreshing(false);
                initCreditUser();
            });
        });
    }

    public void initCreditUser(){
        // Loads page 1 of the current customer's records, or clears the record list when there is
        // no current customer. The record spinner stops in both cases.
        if(creditUserData!=null){
            nowPageRecord = 1;
            // Copied so the background read keeps the customer that was current when the load
            // started.
            final CreditUserData curCreditUserData = creditUserData;
            BrilezoThreadManager.getInstance().executeCached(() -> {
                ArrayList<CreditRecordData> dataByUserId = getMainActivity().getMainApplication().getCreditRecordDAO().findDataByUserId(curCreditUserData.get_id(),nowPageRecord);
                getMainActivity().runOnUiThread(()->{
                    if(dataByUserId.size()>0){
                        creditRecordAdapter.setNewData(dataByUserId);
                    }else{
                        creditRecordAdapter.getData().clear();
                        creditRecordAdapter.setEmptyView(R.layout.empty);
                        creditRecordAdapter.notifyDataSetChanged();
                    }
                    swRecord.setRefreshing(false);
                });
            });
        }else{
            creditRecordAdapter.getData().clear();
            creditRecordAdapter.setEmptyView(R.layout.empty);
            creditRecordAdapter.notifyDataSetChanged();
            swRecord.setRefreshing(false);
        }
    }

    @Override
    public void reset() {
        // Reloads both lists with the current type and phone filters.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Switches to MainFragment and returns false. The back button goes the same way.
        getMainActivity().changeFragment(MainFragment.class);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_credit_back:
                onBackPressed();
                break;
        }
    }
}
