/*
 * A dialog that finds a self-pickup order from a barcode or QR scan, shows its details and items,
 * and lets staff take payment, confirm pickup, print split slips, change the time, accept, refuse
 * or re-check out. A zero-size scanner view sits inside the scan area, and its listener looks the
 * order up on a background thread. It then hands the result to initData on the UI thread.
 * curOrderInfoData is the shared state: setOrderInfoData can preset it before the dialog is shown,
 * and the action buttons act on it and then call initData to redraw.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.selftake.SelfTakeOrderDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

/**
 * 扫码查询自提订单
 */
public class DialogScannerResearchSelfOrder extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity;
    private TextView title, name, phone, orderNumber, shouldAmount, createTime, bookingTime, status, isPay;
    private Button btnConfirmTakeFood, btnCash, btnPrintSplit, btnDelay, btnAccept, btnRefuse, btnRecheckOut, btnCancel;
    private RelativeLayout llProduct;
    private RecyclerView rv;
    private CodeScanner codeScanner;
    /**
     * The order currently displayed; null puts the dialog in scan mode. It is written by
     * setOrderInfoData and by the scan lookup on a worker thread, and it is read by initData and
     * onClick on the UI thread.
     */
    private OrderInfoData curOrderInfoData;
    private SelfTakeOrderDetailAdapter selfTakeOrderDetailAdapter;
    private FrameLayout progress;
    private LinearLayout llCode, llAccepted, llNotAccepted;
    /**
     * Optional listener; only its cancel method is called here, from the cancel button.
     */
    private ScanCallBack scanCallBack;

    public DialogScannerResearchSelfOrder(MainActivity activity, int themeResId) {
        super(activity, themeResId);
        mainActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scanner_code_research_self_order);
        title = findViewById(R.id.tv_scanner_title);
        status = findViewById(R.id.tv_status);
        isPay = findViewById(R.id.tv_is_pay);
        btnCancel = findViewById(R.id.btn_cancel);
        llCode = findViewById(R.id.ll_scanner);
        llAccepted = findViewById(R.id.ll_accepted);
        llNotAccepted = findViewById(R.id.ll_not_accepted);
        llProduct = findViewById(R.id.ll_product_detail);
        rv = findViewById(R.id.rv_order_detail);
        name = findViewById(R.id.tv_booking_name);
        phone = findViewById(R.id.tv_phone);
        orderNumber = findViewById(R.id.tv_order_number);
        shouldAmount = findViewById(R.id.tv_should_amount);
        createTime = findViewById(R.id.tv_create_time);
        bookingTime = findViewById(R.id.tv_booking_time);
        btnConfirmTakeFood = findViewById(R.id.btn_confirm_take_food);
        btnCash = findViewById(R.id.btn_cashier);
        btnPrintSplit = findViewById(R.id.btn_print_split);
        btnDelay = findViewById(R.id.btn_delay);
        btnRecheckOut = findViewById(R.id.btn_re_checkout);
        btnAccept = findViewById(R.id.btn_accept);
        btnRefuse = findViewById(R.id.btn_refuse);
        progress = findViewById(R.id.fl_progress);
        // The scanner view is added with width and height 0, so it takes no visible space in the
        // scan area while it can still hold focus. TYPE_NULL keeps the soft keyboard from being
        // shown for it.
        codeScanner = new CodeScanner(mainActivity);
        llCode.addView(codeScanner, 0, 0);
        codeScanner.setInputType(InputType.TYPE_NULL);
        codeScanner.requestFocus();
        codeScanner.setScannerListener(code -> {
            // While the lookup runs, only the progress overlay is visible.
            progress.setVisibility(View.VISIBLE);
            llProduct.setVisibility(View.GONE);
            llCode.setVisibility(View.GONE);
            // The database reads run off the UI thread, and every view change is posted back
            // through runOnUiThread.
            BrilezoThreadManager.getInstance().executeCached(() -> {
                // The scanned text is passed unchanged as the lookup key. A miss leaves
                // curOrderInfoData null, which replaces any order shown before.
                curOrderInfoData = mainActivity.getMainApplication().getOrderInfoDAO().findSelfTakeDataById(code);
                if (curOrderInfoData != null) {
                    //获取对应的支付流水
                    OrderTradeData orderTradeData = mainActivity.getMainApplication().getOrderTradeDAO().getDataByTradeId(curOrderInfoData.getTradeId());
                    curOrderInfoData.setOrderTradeData(orderTradeData);
                    ArrayList<OrderDetailData> orderDetailDatas = mainActivity.getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(curOrderInfoData.get_id());
                    // The order's detail list is cleared and refilled in place, so the list object
                    // later handed to the adapter stays the one held by the order.
                    curOrderInfoData.getOrderDetailDatas().clear();
                    curOrderInfoData.getOrderDetailDatas().addAll(orderDetailDatas);
                }
                mainActivity.runOnUiThread(() -> {
                    if (curOrderInfoData == null) {//扫码枪识别错误
                        mainActivity.getFrameToastData()
                                .reset()
                                .setMessage("条形码或二维码无效！找不到对应的订单！");
                        mainActivity.showToast();
                        // Focus returns to the hidden scanner so it can take the next scan, and
                        // the scan area is shown again.
                        codeScanner.requestFocus();
                        progress.setVisibility(View.GONE);
                        llProduct.setVisibility(View.GONE);
                        llCode.setVisibility(View.VISIBLE);
                    } else {//识别成功
                        // Focus leaves the scanner while the order is displayed; initData then
                        // switches the dialog to the detail view.
                        codeScanner.clearFocus();
                        initData();
                    }
                });
            });
        });
        // The adapter starts empty; initData fills it with the order's detail rows.
        selfTakeOrderDetailAdapter = new SelfTakeOrderDetailAdapter(mainActivity, new ArrayList<>());
        rv.setLayoutManager(new LinearLayoutManager(mainActivity));
        rv.addItemDecoration(new RecycleViewDivider());
        rv.setAdapter(selfTakeOrderDetailAdapter);
        initControls();
        // This runs before any scan. An order set through setOrderInfoData before show therefore
        // appears at once; otherwise the scan prompt does.
        initData();
    }

    /**
     * 初始化控件
     */
    public void initControls() {
        btnCancel.setOnClickListener(this);
        btnConfirmTakeFood.setOnClickListener(this);
        btnCash.setOnClickListener(this);
        btnPrintSplit.setOnClickListener(this);
        btnRecheckOut.setOnClickListener(this);
        btnDelay.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Redraws the whole dialog from curOrderInfoData, so each action calls it after changing
        // the order, and it can be called any number of times.
        if (curOrderInfoData == null) {//请扫描二维码或者条形码
            llCode.setVisibility(View.VISIBLE);
            llProduct.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            title.setText(mainActivity.getString(R.string.label_take_food_scanner_code));
        } else {
            title.setText(mainActivity.getString(R.string.label_order_detail_));
            llCode.setVisibility(View.GONE);
            llProduct.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            name.setText(curOrderInfoData.getNickname());
            phone.setText(curOrderInfoData.getTelephone());
            // The order number shown is the order's id.
            orderNumber.setText(String.valueOf(curOrderInfoData.get_id()));
            shouldAmount.setText(String.format(mainActivity.getString(R.string.format_rmb_blank), curOrderInfoData.getAllTruePrice()));
            // Only the first 16 characters of each time string are shown. A string shorter than 16
            // characters makes substring throw StringIndexOutOfBoundsException.
            createTime.setText(curOrderInfoData.getCreateTime().substring(0, 16));
            bookingTime.setText(curOrderInfoData.getBookingTime().substring(0, 16));
            if (selfTakeOrderDetailAdapter != null) {
                selfTakeOrderDetailAdapter.setDataList(curOrderInfoData.getOrderDetailDatas());
            }
            // A trade id of 0 shows the cash button and the unpaid label and hides re-checkout.
            // Any other id reverses all three.
            if (curOrderInfoData.getTradeId() == 0) {//没有支付记录
                btnCash.setVisibility(View.VISIBLE);
                btnRecheckOut.setVisibility(View.GONE);
                isPay.setVisibility(View.VISIBLE);
            } else {//有支付记录
                isPay.setVisibility(View.GONE);
                btnCash.setVisibility(View.GONE);
                btnRecheckOut.setVisibility(View.VISIBLE);
            }
            // The deliver status picks the label, its background and which button row appears.
            // Status 1 shows the row for orders not yet accepted, 2 and 4 show the accepted row,
            // and 3 and 5 show neither. Any other value leaves the label and both rows as they
            // were last set.
            switch (curOrderInfoData.getDeliverStatus()) {
                case 1:
                    status.setText(R.string.label_fast_type1);
                    status.setBackgroundResource(R.drawable.shape_fast_blue_wait_receive_order);
                    llAccepted.setVisibility(View.GONE);
                    llNotAccepted.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    status.setText(R.string.label_fast_type2);
                    status.setBackgroundResource(R.drawable.shape_fast_corner_button_orange);
                    llAccepted.setVisibility(View.VISIBLE);
                    llNotAccepted.setVisibility(View.GONE);
                    break;
                case 3:
                    status.setText(R.string.label_fast_type3);
                    status.setBackgroundResource(R.drawable.shape_fast_refuse_order);
                    llAccepted.setVisibility(View.GONE);
                    llNotAccepted.setVisibility(View.GONE);
                    break;
                case 4:
                    status.setText(R.string.label_fast_type4);
                    status.setBackgroundResource(R.drawable.shape_fast_corner_button_green);
                    llAccepted.setVisibility(View.VISIBLE);
                    llNotAccepted.setVisibility(View.GONE);
                    break;
                case 5:
                    status.setText(R.string.label_fast_type5);
                    status.setBackgroundResource(R.drawable.shape_fast_refuse_order);
                    llAccepted.setVisibility(View.GONE);
                    llNotAccepted.setVisibility(View.GONE);
                    break;
            }
            // The split-print button label includes how many split slips have been printed, so it
            // changes after each print.
            btnPrintSplit.setText(String.format(mainActivity.getResources().getString(R.string.label_take_food_print_split_order), curOrderInfoData.getPrintSplitOrderCount()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super bypasses Dialog's own key-down handling, which is
        // where the back key is normally picked up.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The callback is told before the dialog is dismissed.
            case R.id.btn_cancel:
                if (scanCallBack != null) {
                    scanCallBack.cancel();
                }
                dismiss();
                break;
            case R.id.btn_re_checkout:
                // Re-checkout needs a loaded payment record. The application's order list is
                // replaced so it holds exactly this order when the checkout fragment is opened.
                if (curOrderInfoData.getOrderTradeData() != null) {
                    mainActivity.getMainApplication().getOrderInfoDatas().clear();
                    mainActivity.getMainApplication().getOrderInfoDatas().add(curOrderInfoData);
                    mainActivity.getCurrentFragment().changeFragment(CheckoutNewFragment.class);
                    dismiss();
                } else {
                    mainActivity.getFrameToastData()
                            .reset()
                            .setMessage("未结账的订单不可进行反结账！");
                    mainActivity.showToast();
                }
                break;
            case R.id.btn_confirm_take_food:
                if (curOrderInfoData != null) {
                    // Pickup is confirmed only for paid orders not already in status 4. The other
                    // two cases just show a toast and leave the display unchanged.
                    if (curOrderInfoData.getTradeId() == 0) {//订单未支付
                        mainActivity.getFrameToastData()
                                .reset()
                                .setMessage("请先对该订单进行收银，再确认取餐！");
                        mainActivity.showToast();
                    } else if (curOrderInfoData.getDeliverStatus() == 4) {
                        mainActivity.getFrameToastData()
                                .reset()
                                .setMessage(mainActivity.getResources().getString(R.string.tips_order_has_confirm_taken));
                        mainActivity.showToast();
                    } else {
                        mainActivity.getMainApplication().getRestaurantWorker().selfTakeConfirmTakeOrder(curOrderInfoData);
                        initData();
                    }
                }
                break;
            case R.id.btn_cashier:
                if (curOrderInfoData != null) {
                    // Payment is recorded with the current staff account and an empty string as
                    // the third argument. initData then redraws, so the buttons follow whatever
                    // trade id the order now holds.
                    mainActivity.getMainApplication().getRestaurantWorker().selfTakeOrderCashier(curOrderInfoData, mainActivity.getMainApplication().getCurrentStaffAccount(), "");
                    initData();
                }
                break;
            case R.id.btn_print_split:
                if (curOrderInfoData != null) {
                    // The count is raised and saved before printing, so a count of 2 is stored as
                    // 3 before the slip is printed. initData then shows 3 on the button.
                    curOrderInfoData.plusPrintSplitOrderCount();
                    mainActivity.getMainApplication().getOrderInfoDAO().update(curOrderInfoData);
                    mainActivity.getMainApplication().getPrintControl().printSelfTakeSplitOrder(
                            curOrderInfoData,
                            curOrderInfoData.getOrderDetailDatas(),
                            ""
                    );
                    initData();
                }
                break;
            case R.id.btn_delay:
                // The time dialog gets the same order object. Only its confirm path redraws this
                // dialog; cancel leaves it as it is.
                DialogModifyTime dialogModifyTime = new DialogModifyTime(mainActivity, R.style.DialogTheme, curOrderInfoData);
                dialogModifyTime.setListener(new DialogModifyTime.Listener() {
                    @Override
                    public void confirm() {
                        initData();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialogModifyTime.show();
                break;
            case R.id.btn_accept:
                if (curOrderInfoData != null) {
                    // The accepting staff id comes from the current account, or is 0 when no
                    // current staff account is set.
                    if (mainActivity.getMainApplication().getCurrentStaffAccount() != null) {
                        mainActivity.getMainApplication().getRestaurantWorker().confirmOrder(curOrderInfoData, curOrderInfoData.getOrderTradeData(), mainActivity.getMainApplication().getCurrentStaffAccount().get_id());
                    } else {
                        mainActivity.getMainApplication().getRestaurantWorker().confirmOrder(curOrderInfoData, curOrderInfoData.getOrderTradeData(), 0);
                    }
                    initData();
                }
                break;
            case R.id.btn_refuse:
                String message;
                // Orders with a trade id get a different refusal prompt than orders with id 0.
                // Refusal and redraw happen only when the positive button is pressed; the negative
                // button has no listener.
                if (curOrderInfoData.getTradeId() != 0) {
                    message = mainActivity.getString(R.string.label_is_refuse_order_wx);
                } else {
                    message = mainActivity.getString(R.string.label_is_refuse_order);
                }
                mainActivity.getFrameAlertData()
                        .reset()
                        .setTitle(mainActivity.getString(R.string.label_tips))
                        .setMessage(message)
                        .setPositiveString(mainActivity.getString(R.string.confirm))
                        .setNegativeString(mainActivity.getString(R.string.cancel))
                        .setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mainActivity.getMainApplication().getRestaurantWorker().refuseOrder(curOrderInfoData, mainActivity.getMainApplication().getCurrentStaffAccount());
                                initData();
                            }
                        });
                mainActivity.showAlertDialog();
                break;
        }
    }

    /**
     * Null is accepted; the cancel button then just dismisses without notifying anyone.
     */
    public void setScanCallBack(ScanCallBack scanCallBack) {
        this.scanCallBack = scanCallBack;
    }

    public void setOrderInfoData(OrderInfoData orderInfoData) {
        // Call this before show so that onCreate's initData opens on this order. A later call
        // changes the state but does not redraw until initData runs again.
        this.curOrderInfoData = orderInfoData;
    }

    public interface ScanCallBack {
        void succeed(String code);

        void cancel();
    }
}
