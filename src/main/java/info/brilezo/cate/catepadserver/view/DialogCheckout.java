/*
 * Drives a scan-to-pay checkout dialog for either an order or a credit record, switching one
 * layout between five panels according to payStatus: waiting for a scan, a paying countdown,
 * success, failure and a pay-record query. Callers open it through one of the show overloads,
 * which run onCreate on first display and then initData; later state changes arrive as further
 * initData calls, and scanned codes leave through PayListener. Pay records are queried and
 * refreshed over the "client" socket with actions 15 and 14, and the answers come back through
 * initData with a list or through refreshPayRecordItem. Confirming a record as paid hands the
 * matching VoidCheckoutData to the restaurant worker, while the failure and cancel paths remove
 * entries from the application's checkout caches.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayRecordAdapter;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PayRecordData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Back-key presses do not reach the default Dialog handling (see onKeyDown), so leaving normally
 * goes through the buttons or the success countdown.
 */
public class DialogCheckout extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;

    //入参
    private String shouldPay;
    /**
     * shouldPay is shown as-is followed by 元, so it is expected to be a preformatted amount;
     * payType is compared with "wx" and "alipay" in initData, so it must be non-null before any
     * initData call.
     */
    private String payType;

    /**
     * Created in onCreate; message what=1 drives the paying countdown and what=2 the auto-close
     * countdown, each rescheduling itself one second later.
     */
    private Handler handler;

    private Button btnCancel;//返回
    private Button btnQueryResult;//查询支付结果
    private Button btnPayAgain;//重新支付
    private Button btnComplete;//完成
    private Button btnClose;//关闭
    private Button btnQueryResultAgain;//查看支付记录

    private LinearLayout llScanCode;//扫描二维码
    private LinearLayout llPaying;//支付中动画
    private LinearLayout llPayFail;//支付失败提示
    private LinearLayout llQueryRecord;//查询记录列表
    private LinearLayout llPaySucceed;//支付成功提示

    private TextView tvShouldPay;
    private TextView tvResultShouldPay;
    private TextView tvResultOrderId;
    private TextView title;
    private TextView tvCount;
    private TextView tvFailMsg;
    private TextView tvCloseTips;

    private ProgressBar pb;
    private PayRecordAdapter payRecordAdapter;
    private RecyclerView rvPayRecord;

    /**
     * Set by initData; show passes the same numbers in, so a caller asking for 4 opens straight on
     * the query panel.
     */
    private int payStatus = 0;//0等待扫码。1支付中。2支付成功。3支付失败。4查询支付结果

    /**
     * Reset to 60 each time state 1 is entered.
     */
    private int count = 60;//支付中倒计时
    /**
     * Reset to 3 each time state 2 is entered, and that is the value the countdown starts from.
     */
    private int closeCount = 2;//自动关闭弹窗

    /**
     * After either show overload at most one of these two is non-null, because each overload
     * clears the other. They decide the order id shown, whether the query button is offered and
     * which orderId and moduleKey queryPayRecord sends. setCreditRecordData does not clear
     * orderInfoData; if both are set, the order wins in initData and queryPayRecord.
     */
    private OrderInfoData orderInfoData;
    private CreditRecordData creditRecordData;

    /**
     * Replaced only by initData calls with status 3 and read by controlCheckingData to find the
     * checkout to clear; the network-failure paths pass it back in, so a later failure keeps the
     * same record.
     */
    private WxPayResultData wxPayResultData;

    private CodeScanner codeScanner;

    /**
     * Receives codes read by the scanner; while none is set, scans are ignored.
     */
    private PayListener payListener;
    private MemberInfoData memberInfoData;
    private ArrayList<MarketDiscountData> marketDiscountDatas;

    private boolean isHybridPay = false;

    /**
     * Leaves shouldPay and payType null, so a show overload must set them before initData runs.
     */
    public DialogCheckout(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    public DialogCheckout(MainActivity mainActivity, int theme, String shouldPay, String payType) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.shouldPay = shouldPay;
        this.payType = payType;
    }

    /**
     * Runs on the first show, before show assigns its arguments. initData touches the views looked
     * up here, so calling it on a dialog that was never shown would find them null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scanner_code);

        btnCancel = findViewById(R.id.btn_cancel);
        btnQueryResult = findViewById(R.id.btn_dialog_query_result);
        btnPayAgain = findViewById(R.id.btn_dialog_pay_again);
        btnComplete = findViewById(R.id.btn_dialog_complete);
        btnClose = findViewById(R.id.btn_dialog_close);
        llScanCode = findViewById(R.id.ll_scanner);
        llPaying = findViewById(R.id.ll_paying);
        llPayFail = findViewById(R.id.ll_pay_fail);
        llQueryRecord = findViewById(R.id.ll_pay_query_result);
        llPaySucceed = findViewById(R.id.ll_pay_succeed);
        tvShouldPay = findViewById(R.id.tv_scanner_code_should_pay);
        tvResultShouldPay = findViewById(R.id.tv_result_should_pay);
        tvResultOrderId = findViewById(R.id.tv_result_order_id);
        title = findViewById(R.id.tv_scanner_title);
        tvCount = findViewById(R.id.tv_count);
        tvFailMsg = findViewById(R.id.tv_fail_msg);
        rvPayRecord = findViewById(R.id.rv_pay_record);
        pb = findViewById(R.id.pb);
        btnQueryResultAgain = findViewById(R.id.btn_dialog_query_result_again);
        tvCloseTips = findViewById(R.id.tv_close_tips);

        //监听handler消息发送情况，主要是倒计时使用
        handler = new Handler() {
            // Messages are acted on only while the dialog is showing, so dismissing it drops the
            // pending tick and ends either countdown chain.
            @Override
            public void handleMessage(Message msg) {
                if (isShowing()) {
                    switch (msg.what) {
                        // Starting from 60, the first tick one second later shows 59秒. A new tick
                        // is posted while count stays above 0, so the last update shows 0秒 about
                        // 60 seconds after state 1 began, and the chain stops there.
                        case 1:
                            count--;
                            tvCount.setText(String.valueOf(count) + "秒");
                            if (count > 0) {
                                Message msg1 = handler.obtainMessage(1);
                                handler.sendMessageDelayed(msg1, 1000);
                            }
                            break;
                        // Starting from 3, the ticks show 2 and then 1 seconds remaining. The
                        // third tick, about three seconds after success, sets 0 and dismisses
                        // instead of rescheduling.
                        case 2:
                            closeCount--;
                            tvCloseTips.setText(closeCount + "秒后自动关闭");
                            if (closeCount == 0) {
                                dismiss();
                            } else {
                                Message message = handler.obtainMessage(2);
                                handler.sendMessageDelayed(message, 1000);
                            }
                            break;
                    }
                }
            }
        };

        // Added with width and height 0, so the scanner takes no visible space; state 0 gives it
        // focus so scanned input reaches it.
        codeScanner = new CodeScanner(mainActivity);
        llScanCode.addView(codeScanner, 0, 0);
        codeScanner.setInputType(0);
        codeScanner.setScannerListener(code -> {
            if (payListener != null) {
                payListener.scanSucceed(code);
            }
        });

        // Starts empty; initData with a record list replaces its data, and refreshPayRecordItem
        // updates it in place.
        payRecordAdapter = new PayRecordAdapter(mainActivity, new ArrayList<>());
        rvPayRecord.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvPayRecord.setAdapter(payRecordAdapter);

        initControls();
    }

    /**
     * Routes all six buttons to the single onClick and registers the adapter callbacks; onCreate
     * calls it only after the adapter has been created.
     */
    public void initControls() {
        btnCancel.setOnClickListener(this);
        btnQueryResult.setOnClickListener(this);
        btnPayAgain.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnQueryResultAgain.setOnClickListener(this);
        payRecordAdapter.setClickListener(new PayRecordAdapter.ClickListener() {
            // Re-queries one trade. Without a running "client" socket worker it switches to the
            // failure state with a network error and keeps the stored result. Otherwise it sends
            // action 14 with the trade id, pay type and current staff account, then shows the
            // query panel with its spinner until an answer arrives.
            @Override
            public void refresh(PayRecordData data) {
                BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
                if (client == null || client.getWorker() == null || !client.getWorker().isRunning()) {
                    initData(3, "网络异常，请重试！", null, wxPayResultData);
                } else {
                    HashMap<String, String> tradeMap = new HashMap<>();
                    tradeMap.put("tradeId", String.valueOf(data.getTradeId()));
                    tradeMap.put("payType", String.valueOf(data.getPayType()));
                    tradeMap.put("username", mainActivity.getMainApplication().getCurrentStaffAccount().getAccount());
                    client.getWorker().writeJsonDataSafe(new BrilezoSocketData<HashMap<String, String>>().setAction(14).setData(tradeMap));
                    initData(4, "", null, null);
                }

            }

            // Staff holding "confirm_pay_result" go straight to the confirmation. Others see a
            // toast and a DialogPermissionCheck for "eat_anti_checkout", whose callback opens the
            // same confirmation.
            @Override
            public void paySucceed(PayRecordData data) {

                if (mainActivity.getMainApplication().getCurrentStaffAccount().getPermissionList().contains("confirm_pay_result")) {
                    showPaySucceedConfirmDialog(data);
                } else {
                    mainActivity.getFrameToastData()
                            .reset()
                            .setMessage(mainActivity.getResources().getString(R.string.label_have_no_confirm_pay_success_permission));
                    mainActivity.showToast();
                    DialogPermissionCheck permissionCheckDialog = new DialogPermissionCheck(mainActivity, R.style.DialogTheme, "eat_anti_checkout", staffAccountData -> showPaySucceedConfirmDialog(data));
                    permissionCheckDialog.show();
                }

            }
        });
    }

    /**
     * After the operator confirms, the checkout is looked up first in the in-memory map by trade
     * id and then through the DAO by the trade id as a string. If data is null nothing happens; if
     * both lookups miss, a toast reports the data as expired.
     */
    private void showPaySucceedConfirmDialog(PayRecordData data) {
        DialogConfirm dialogConfirm = new DialogConfirm(mainActivity, R.style.DialogTheme, "温馨提示", "请检查客户流水情况\n是否确定该流水已经支付成功？", new DialogConfirm.ClickConfirmListener() {
            @Override
            public void clickConfirm() {
                if (data != null) {
                    long tradeId = data.getTradeId();
                    VoidCheckoutData wxVoidCheckoutData = mainActivity.getMainApplication().getOrderTradeDataIdCheckoutDataHashMap().get(tradeId);
                    if (wxVoidCheckoutData != null) {
                        // Credit checkouts are settled directly. Order checkouts first record the
                        // manual confirmation, then BigDecimal.compareTo chooses full or hybrid
                        // success while ignoring scale: 10.0 paid against 10.00 due counts as
                        // full, and 6.00 of 10.00 goes to onlineHybridPaySuccess. Each path passes
                        // a new empty WxPayResultData.
                        if (wxVoidCheckoutData.getCreditRecordData() != null) {
                            mainActivity.getMainApplication().getRestaurantWorker().creditOnlinePaySuccess(wxVoidCheckoutData, new WxPayResultData());
                        } else {
                            //记录一次确认支付
                            mainActivity.getMainApplication().getRestaurantWorker().recordConfirmPay(wxVoidCheckoutData);
                            BigDecimal allPayAmount = wxVoidCheckoutData.getAllPayAmount();
                            BigDecimal shouldAmount = wxVoidCheckoutData.getShouldAmount();
                            if (allPayAmount.compareTo(shouldAmount) == 0) {
                                mainActivity.getMainApplication().getRestaurantWorker().onlinePaySuccess(wxVoidCheckoutData, new WxPayResultData());
                            } else {
                                mainActivity.getMainApplication().getRestaurantWorker().onlineHybridPaySuccess(wxVoidCheckoutData, new WxPayResultData());
                            }
                        }
                    } else {
                        // Same settlement as above, for a checkout no longer held in memory but
                        // found through the DAO.
                        VoidCheckoutData dataByTradeId = mainActivity.getMainApplication().getVoidCheckoutDAO().findDataByTradeId(String.valueOf(data.getTradeId()));
                        if (dataByTradeId != null) {
                            if (dataByTradeId.getCreditRecordData() != null) {
                                mainActivity.getMainApplication().getRestaurantWorker().creditOnlinePaySuccess(dataByTradeId, new WxPayResultData());
                            } else {
                                //记录一次确认支付
                                mainActivity.getMainApplication().getRestaurantWorker().recordConfirmPay(dataByTradeId);
                                BigDecimal allPayAmount = dataByTradeId.getAllPayAmount();
                                BigDecimal shouldAmount = dataByTradeId.getShouldAmount();
                                if (allPayAmount.compareTo(shouldAmount) == 0) {
                                    mainActivity.getMainApplication().getRestaurantWorker().onlinePaySuccess(dataByTradeId, new WxPayResultData());
                                } else {
                                    mainActivity.getMainApplication().getRestaurantWorker().onlineHybridPaySuccess(dataByTradeId, new WxPayResultData());
                                }
                            }
                        } else {
                            mainActivity.getFrameToastData().reset().setMessage("操作失败，数据已过期！");
                            mainActivity.showToast();
                        }

                    }
                }
            }

            @Override
            public void clickCancel() {
            }
        });
        dialogConfirm.show();
    }

    /**
     * Stores the status, updates the title and the amount and order-id labels, then sets every
     * button and panel for that state. It needs onCreate to have run and payType to be non-null. A
     * status outside 0–4 changes only the title and labels.
     */
    public void initData(int payStatus, String msg, List<PayRecordData> payRecordDatas, WxPayResultData wxPayResultData) {

        this.payStatus = payStatus;
        // Only the failure state replaces the stored result, so states 0, 1, 2 and 4 keep whatever
        // the last failure stored for controlCheckingData.
        if (payStatus == 3) {
            this.wxPayResultData = wxPayResultData;
        }

        if (payType.equals("wx")) {
            // WeChat is titled as combined online payment only when the branch also uses Alipay
            // and the "switch_combine_wx_and_ali" preference is true. Any payType other than "wx"
            // or "alipay" leaves the previous title.
            if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE && ((mainActivity.getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_combine_wx_and_ali")))) {
                title.setText("在线支付");
            } else {
                title.setText("微信支付");
            }
        } else if (payType.equals("alipay")) {
            title.setText("支付宝支付");
        }


        // The query state puts the amount and order id in the result labels, taking the id from
        // orderInfoData, then creditRecordData, else leaving it empty. Other states show only the
        // amount line.
        if (payStatus == 4) {
            tvShouldPay.setVisibility(View.GONE);
            tvResultShouldPay.setVisibility(View.VISIBLE);
            tvResultOrderId.setVisibility(View.VISIBLE);
            tvResultShouldPay.setText("应付金额：" + shouldPay + "元");
            if (orderInfoData != null) {
                tvResultOrderId.setText(String.format("订单编号：%s", orderInfoData.get_id()));
            } else if (creditRecordData != null) {
                tvResultOrderId.setText(String.format("订单编号：%s", creditRecordData.get_id()));
            } else {
                tvResultOrderId.setText(String.format("订单编号：%s", ""));
            }
        } else {
            tvShouldPay.setText("应付金额：" + shouldPay + "元");
            tvShouldPay.setVisibility(View.VISIBLE);
            tvResultShouldPay.setVisibility(View.GONE);
            tvResultOrderId.setVisibility(View.GONE);
        }

        switch (payStatus) {
            case 0:
                tvCloseTips.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                btnPayAgain.setVisibility(View.GONE);
                btnQueryResult.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
                btnQueryResultAgain.setVisibility(View.GONE);

                llScanCode.setVisibility(View.VISIBLE);
                llPayFail.setVisibility(View.GONE);
                llPaying.setVisibility(View.GONE);
                llQueryRecord.setVisibility(View.GONE);
                llPaySucceed.setVisibility(View.GONE);
                // Focus lets the zero-size scanner receive the next scan.
                codeScanner.requestFocus();

                // Overrides the VISIBLE set above for this state.
                if (orderInfoData == null && creditRecordData == null) {
                    //没有订单数据时无法查询，隐藏查询按钮
                    btnQueryResult.setVisibility(View.GONE);
                } else {
                    btnQueryResult.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                btnCancel.setVisibility(View.GONE);
                btnPayAgain.setVisibility(View.GONE);
                btnQueryResult.setVisibility(View.GONE);
                btnComplete.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
                btnQueryResultAgain.setVisibility(View.GONE);

                llScanCode.setVisibility(View.GONE);
                llPayFail.setVisibility(View.GONE);
                llPaying.setVisibility(View.VISIBLE);
                llQueryRecord.setVisibility(View.GONE);
                llPaySucceed.setVisibility(View.GONE);

                // Reset on every entry, so a repeated payment starts a full 60-second countdown
                // again.
                count = 60;
                tvCount.setText(String.valueOf(count) + "秒");
                Message msg1 = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg1, 1000);
                tvCloseTips.setVisibility(View.GONE);
                break;
            case 2:
                btnCancel.setVisibility(View.GONE);
                btnPayAgain.setVisibility(View.GONE);
                btnQueryResult.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                btnQueryResultAgain.setVisibility(View.GONE);

                llScanCode.setVisibility(View.GONE);
                llPayFail.setVisibility(View.GONE);
                llPaying.setVisibility(View.GONE);
                llQueryRecord.setVisibility(View.GONE);
                llPaySucceed.setVisibility(View.VISIBLE);

                tvCloseTips.setVisibility(View.VISIBLE);
                closeCount = 3;
                tvCloseTips.setText(String.valueOf(closeCount) + "秒后自动关闭");
                Message message = handler.obtainMessage(2);
                handler.sendMessageDelayed(message, 1000);
                break;
            // msg must be non-null because stringFilter dereferences it. After the message is
            // shown, controlCheckingData clears the caches tied to the stored failure result.
            case 3:
                //支付失败，清理结账中的缓存数据

                tvCloseTips.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnPayAgain.setVisibility(View.VISIBLE);
                btnQueryResult.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                btnQueryResultAgain.setVisibility(View.GONE);

                llScanCode.setVisibility(View.GONE);
                llPayFail.setVisibility(View.VISIBLE);
                llPaying.setVisibility(View.GONE);
                llQueryRecord.setVisibility(View.GONE);
                llPaySucceed.setVisibility(View.GONE);
                tvFailMsg.setText(stringFilter(msg));

                controlCheckingData();
                break;
            case 4:
                tvCloseTips.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnPayAgain.setVisibility(View.VISIBLE);
                btnQueryResult.setVisibility(View.GONE);
                btnComplete.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
                btnQueryResultAgain.setVisibility(View.VISIBLE);

                llScanCode.setVisibility(View.GONE);
                llPayFail.setVisibility(View.GONE);
                llPaying.setVisibility(View.GONE);
                llQueryRecord.setVisibility(View.VISIBLE);
                llPaySucceed.setVisibility(View.GONE);

                // A null list means the query has just been sent, so the spinner stays until a
                // later initData with a list or refreshPayRecordItem. An empty list shows an empty
                // record view.
                if (payRecordDatas == null) {
                    pb.setVisibility(View.VISIBLE);
                    rvPayRecord.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.GONE);
                    rvPayRecord.setVisibility(View.VISIBLE);
                    payRecordAdapter.setDataList(payRecordDatas);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Expects a JSON object with non-null "tradeId" and "tradeStatusZh" and matches records by
     * trade id as text. For example, tradeId 123 parsed as a number becomes "123" and matches a
     * record whose getTradeId() is 123; every match gets the status text. The spinner is hidden
     * and the list redrawn even when parsing gives null or a key is missing.
     */
    public void refreshPayRecordItem(String src) {
        String tradeId = null;
        String tipsStr = null;
        JSONObject jsonObject = JSON.parseObject(src);
        if (jsonObject != null) {
            Object tradeIdObj = jsonObject.get("tradeId");
            Object tipsStrObj = jsonObject.get("tradeStatusZh");
            if (tradeIdObj != null && tipsStrObj != null) {
                tradeId = tradeIdObj.toString();
                tipsStr = tipsStrObj.toString();
            }
        }

        if (tradeId != null && tipsStr != null) {
            for (PayRecordData payRecordData : payRecordAdapter.getDataList()) {
                if (String.valueOf(payRecordData.getTradeId()).equals(tradeId)) {
                    payRecordData.setTipsStr(tipsStr);
                }
            }
        }
        pb.setVisibility(View.GONE);
        rvPayRecord.setVisibility(View.VISIBLE);
        payRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false for every key without calling Dialog.onKeyDown, so the back key does not start
     * the dialog's default cancel handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Cancel, close, the first query and pay-again all release the current order from the
     * checkouting map before acting; query-again leaves it, and complete only dismisses. Pay-again
     * returns to state 0 for a fresh scan.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                deleteCheckoutingOrderCache(orderInfoData);
                dismiss();
                break;
            case R.id.btn_dialog_query_result:
                deleteCheckoutingOrderCache(orderInfoData);
                queryPayRecord();
                break;
            case R.id.btn_dialog_query_result_again:
                queryPayRecord();
                break;
            case R.id.btn_dialog_pay_again:
                deleteCheckoutingOrderCache(orderInfoData);
                initData(0, "", null, null);
                break;
            case R.id.btn_dialog_complete:
                dismiss();
                break;
            case R.id.btn_dialog_close:
                deleteCheckoutingOrderCache(orderInfoData);
                dismiss();
                break;
        }
    }

    /**
     * Without a running socket worker it falls to the failure state and passes the stored result,
     * so it is kept. Otherwise it sends action 15 with the order id and module "eatIn" for an
     * order, or "credit" for a credit record, or only the username when neither is set. It then
     * shows the query panel while waiting for results.
     */
    private void queryPayRecord() {
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client == null || client.getWorker() == null || !client.getWorker().isRunning()) {
            initData(3, "网络异常，请重试！", null, wxPayResultData);
        } else {
            HashMap<String, String> payRecordQueryMap = new HashMap<>();
            if (orderInfoData != null) {
                payRecordQueryMap.put("orderId", String.valueOf(orderInfoData.get_id()));
                payRecordQueryMap.put("moduleKey", "eatIn");
            } else if (creditRecordData != null) {
                payRecordQueryMap.put("orderId", String.valueOf(creditRecordData.get_id()));
                payRecordQueryMap.put("moduleKey", "credit");
            }
            payRecordQueryMap.put("username", mainActivity.getMainApplication().getCurrentStaffAccount().getAccount());
            client.getWorker().writeJsonDataSafe(new BrilezoSocketData<HashMap<String, String>>().setAction(15).setData(payRecordQueryMap));
            initData(4, "", null, null);
        }
    }

    /**
     * Looks up the checkout by the stored result's trade id and removes the entry keyed by its
     * order trade id. It also removes the credit record from the checkout-order map when present
     * and releases the first order from the checkouting map. Nothing happens when no result is
     * stored or the trade is not cached.
     */
    private void controlCheckingData() {
        if (wxPayResultData != null) {
            VoidCheckoutData wxVoidCheckoutData = mainActivity.getMainApplication().getOrderTradeDataIdCheckoutDataHashMap().get(wxPayResultData.getTradeId());
            if (wxVoidCheckoutData != null) {
                if (mainActivity.getMainApplication().getOrderTradeDataIdCheckoutDataHashMap().containsKey(wxVoidCheckoutData.getOrderTradeData().get_id())) {
                    mainActivity.getMainApplication().getOrderTradeDataIdCheckoutDataHashMap().remove(wxVoidCheckoutData.getOrderTradeData().get_id());
                }
                if (wxVoidCheckoutData.getCreditRecordData() != null && mainActivity.getMainApplication().getCheckoutOrderHashMap().containsKey(wxVoidCheckoutData.getCreditRecordData().get_id())) {
                    mainActivity.getMainApplication().getCheckoutOrderHashMap().remove(wxVoidCheckoutData.getCreditRecordData().get_id());
                }
                if (wxVoidCheckoutData.getOrderInfoDatas() != null && wxVoidCheckoutData.getOrderInfoDatas().get(0) != null) {
                    deleteCheckoutingOrderCache(wxVoidCheckoutData.getOrderInfoDatas().get(0));
                }
            }
        }
    }

    /**
     * A null order, or an id absent from the checkouting map, leaves the map unchanged.
     */
    public void deleteCheckoutingOrderCache(OrderInfoData orderInfoData) {
        if (orderInfoData != null && mainActivity.getMainApplication().getCheckoutingOrderInfoDataHashMap().containsKey(orderInfoData.get_id())) {
            mainActivity.getMainApplication().getCheckoutingOrderInfoDataHashMap().remove(orderInfoData.get_id());
        }
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * super.show() comes first so onCreate has built the views before initData runs. The
     * customer-facing presentation, if any, is shown only when more than one display exists.
     * Clearing creditRecordData keeps initData and queryPayRecord on the order, and the stored
     * result passed in is replaced only for status 3.
     */
    public void show(OrderInfoData orderInfoData, String shouldPay, String payType, int payStatus) {

        super.show();

        if (mainActivity.getWxOrAliPayPresentation() != null) {
            DisplayManager mDisplayManager = (DisplayManager) mainActivity.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = mDisplayManager.getDisplays();
            if (displays.length > 1) {
                mainActivity.getWxOrAliPayPresentation().show(payType);
            }
        }

        this.orderInfoData = orderInfoData;
        this.creditRecordData = null;//防止挂账的数据填进来
        this.shouldPay = shouldPay;
        this.payType = payType;
        this.payStatus = payStatus;

        initData(payStatus, "", null, wxPayResultData);
    }

    /**
     * Unlike the order overload, this shows the presentation without checking the display count.
     * For status 4 it queries the server at once instead of only showing the waiting panel.
     */
    public void show(CreditRecordData creditRecordData, String shouldPay, String payType, int payStatus) {

        super.show();

        if (mainActivity.getWxOrAliPayPresentation() != null) {
            mainActivity.getWxOrAliPayPresentation().show(payType);
        }

        this.creditRecordData = creditRecordData;
        this.orderInfoData = null;//防止订单的数据填进来
        this.shouldPay = shouldPay;
        this.payType = payType;
        this.payStatus = payStatus;

        if (payStatus == 4) {
            queryPayRecord();
        } else {
            initData(payStatus, "", null, wxPayResultData);
        }
    }

    public void setCreditRecordData(CreditRecordData creditRecordData) {
        this.creditRecordData = creditRecordData;
    }

    /**
     * 过滤特殊字符
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // Converts full-width brackets and punctuation to ASCII, deletes 『 and 』, then trims; for
        // example "【余额不足】！" becomes "[余额不足]!". A null str throws NullPointerException.
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replace("（", "(").replaceAll("）", ")").replaceAll("、", ",");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Also closes the customer-facing presentation so both screens leave together; once isShowing
     * is false, the handler stops acting on countdown ticks.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mainActivity.getWxOrAliPayPresentation() != null) {
            mainActivity.getWxOrAliPayPresentation().dismiss();
        }
    }

    /**
     * Implemented by the caller to receive each scanned code; the dialog only forwards the code
     * and does not change its own state.
     */
    public interface PayListener {
        void scanSucceed(String dataReturn);
    }
}
