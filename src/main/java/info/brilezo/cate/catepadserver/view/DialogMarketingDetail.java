/*
 * Shows and acts on one marketing record inside a dialog: a flash-sale purchase (activity type 1)
 * or a lucky-draw record (type 2). When the record for the chosen type is null, initData shows a
 * hidden scanner field. A scanned code is looked up through the application's DAOs and stored in
 * the record field, and initData runs again to show the detail panel. From the detail panel, the
 * verify button either opens the floor, table and print options, whose confirm button writes the
 * verification and may print the order, or, for lucky draws, asks for confirmation and marks the
 * record verified. The refund button checks a staff permission, then refund voids the whole linked
 * order through the restaurant worker and marks the flash-sale record refunded.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.marketing.MarketingTableAdapter;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SecondKillProductData;
import info.brilezo.cate.catepadserver.model.table.SecondKillRecordData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog whose record fields are filled either by the constructor or by a scan; initData, onClick
 * and refund all read them, so they are the state shared between display, verification and refund.
 */
public class DialogMarketingDetail extends Dialog implements View.OnClickListener {
    /**
     * Relabelled for lucky draws so the time row reads as the winning time.
     */
    private TextView timeLabel;
    private TextView tvTitle;

    /**
     * 刷新回调
     */
    public interface RefreshListener {
        void refresh();
    }

    /**
     * 刷新回调对象
     */
    private RefreshListener refreshListener;

    private TextView title; // 标题

    private MainActivity mainActivity;

    private Button btnConfirm; // 提交按钮
    private Button btnCancel; // 返回按钮
    private Button btnVerify; // 核销按钮
    private Button btnRefund; // 退款按钮

    private RadioButton rbYes;
    private RadioButton rbNo;
    private RadioButton rbRequire;
    private RadioButton rbNotRequire;
    private RadioGroup rgRequire;
    private RadioGroup rgYes;

    /**
     * Created only in scan mode, so it stays null when the dialog opens with a record already
     * given.
     */
    private CodeScanner codeScanner;

    private FrameLayout flImg; // 商品图页
    private ImageView img; // 商品图片
    private TextView productName; // 商品名称
    private TextView killPrice; // 商品秒杀价格
    private TextView basePrice; // 商品正常售价
    private TextView orderNum; // 订单号
    private TextView snatchedTime; // 抢购时间


    /**
     * Three panels (scanner, detail, input); initData and the verify button show exactly one of
     * them at a time.
     */
    private LinearLayout llScanner;
    private LinearLayout llVerify;
    private LinearLayout llInput;
    private TextView isVerified; // 是否被核销

    private HorizontalScrollView hsv;
    private RadioGroup rgFloor;
    private GridView gv;
    /**
     * Keys are the view ids of the floor radio buttons; initFloor fills the map and the floor
     * change listener reads it.
     */
    private HashMap<Integer, SubbranchFloorData> idSubbranchFloorDataHashMap = new HashMap<>(); // label对应SubbranchFloorData
    private MarketingTableAdapter marketingTableAdapter; // 餐桌域适配器

    /**
     * Set by the floor change listener; the table grid's click handler needs it to look up the
     * clicked table.
     */
    private SubbranchFloorData curSubbranchFloorData; // 当前选择域
    /**
     * Stored when a table is clicked; confirm reads the selection from the adapter instead.
     */
    private SubbranchTableData curTableData; // 当前选择桌台

    /**
     * Set from the constructor or by a scan; onClick and refund read the flash-sale record, and
     * the lucky-draw verification reads the draw record.
     */
    private SecondKillRecordData secondKillRecordData; // 秒杀数据
    private MarketLuckyDrawRecordData marketLuckyDrawRecordData; // 抽奖数据

    /**
     * 活动类型：1代表秒杀，2代表抽奖
     */
    private int activityType;

    /**
     * Either record may be null, and a null record for the chosen type opens the dialog in scan
     * mode. Any type other than 1 or 2 leaves initData and the verify button without effect.
     */
    public DialogMarketingDetail(MainActivity mainActivity, int theme, SecondKillRecordData secondKillRecordData, MarketLuckyDrawRecordData marketLuckyDrawRecordData, int activityType) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.secondKillRecordData = secondKillRecordData;
        this.marketLuckyDrawRecordData = marketLuckyDrawRecordData;
        this.activityType = activityType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_marketing_detail);

        btnConfirm = findViewById(R.id.btn_dialog_confirm);
        btnCancel = findViewById(R.id.btn_dialog_cancel);
        btnVerify = findViewById(R.id.btn_dialog_verify);
        btnRefund = findViewById(R.id.btn_dialog_refund);

        img = findViewById(R.id.iv_marketing_detail_img);
        flImg = findViewById(R.id.fl_img);
        productName = findViewById(R.id.tv_marketing_detail_product_name);
        killPrice = findViewById(R.id.tv_marketing_detail_product_kill_price);
        basePrice = findViewById(R.id.tv_marketing_detail_product_base_price);
        orderNum = findViewById(R.id.tv_marketing_detail_order_num);
        snatchedTime = findViewById(R.id.tv_marketing_detail_snatched_time);
        title = findViewById(R.id.tv_marketing_title);

        rbYes = findViewById(R.id.rb_yes);
        rbNo = findViewById(R.id.rb_no);
        rbRequire = findViewById(R.id.rb_require);
        rbNotRequire = findViewById(R.id.rb_require);
        hsv = findViewById(R.id.hsv_marketing_floor);
        gv = findViewById(R.id.gv_marketing_table);
        rgFloor = findViewById(R.id.rg_marketing_floor);
        rgRequire = findViewById(R.id.rg_require_or_not_require);
        rgYes = findViewById(R.id.rg_yes_or_no);

        llScanner = findViewById(R.id.ll_scanner);
        llVerify = findViewById(R.id.ll_verify);
        llInput = findViewById(R.id.ll_input_info);
        isVerified = findViewById(R.id.tv_marketing_verified);
        timeLabel = findViewById(R.id.label_marketing_detail_snatched_time);
        tvTitle = findViewById(R.id.tv_title);

        // 设置删除线
        basePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The adapter starts empty; the floor change listener fills it once a floor is checked.
        marketingTableAdapter = new MarketingTableAdapter(mainActivity, new ArrayList<SubbranchTableData>());
        gv.setAdapter(marketingTableAdapter);

        // Clicking these buttons checks them, so the input panel defaults to printing the order
        // and to taking the selected table; the confirm branch reads both groups.
        rbYes.performClick();
        rbRequire.performClick();

        // initControls must run before initFloor. initFloor checks a floor by performClick, and
        // only the listener set here records the current floor and loads its tables into the
        // adapter.
        initControls();

        initFloor();

        // initData comes last because it decides from the record fields which panel is visible.
        initData();

    }

    /**
     * 初始化控件
     */
    public void initControls() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnRefund.setOnClickListener(this);
        // Fires whenever a floor button is checked, including the programmatic click in initFloor;
        // a floor with a null table list leaves the adapter's previous tables in place.
        rgFloor.setOnCheckedChangeListener((group, checkedId) -> {
            curSubbranchFloorData = idSubbranchFloorDataHashMap.get(checkedId);

            ArrayList<SubbranchTableData> subbranchTableDatas = mainActivity.getMainApplication().getTableDatas(curSubbranchFloorData.get_id());
            if (subbranchTableDatas != null) {
                marketingTableAdapter.setDatas(subbranchTableDatas);
            }
        });
        // The position indexes a fresh table list for the current floor, which matches the
        // adapter's list once the floor listener has set it.
        gv.setOnItemClickListener((parent, view, position, id) -> {
            curTableData = mainActivity.getMainApplication().getTableDatas(curSubbranchFloorData.get_id()).get(position);
            marketingTableAdapter.setSelectData(curTableData);
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Each case has two modes: scanning when its record is null, details otherwise. The scan
        // callbacks store the found record and call initData again, which then takes the detail
        // branch.
        switch (activityType) {
            case 1:
                // 秒杀活动


                if (secondKillRecordData == null) {
                    // Only the scanner panel shows, and confirm stays hidden until the verify
                    // button opens the input panel.
                    llScanner.setVisibility(View.VISIBLE);
                    llVerify.setVisibility(View.GONE);
                    llInput.setVisibility(View.GONE);

                    btnConfirm.setVisibility(View.GONE);
                    title.setText(mainActivity.getResources().getString(R.string.label_take_food_scanner_code));

                    // The scanner view is added with width and height 0, so it takes no space.
                    // TYPE_NULL keeps the soft keyboard closed, and requestFocus makes the view
                    // receive key input.
                    codeScanner = new CodeScanner(mainActivity);
                    llScanner.addView(codeScanner, 0, 0);
                    codeScanner.setInputType(InputType.TYPE_NULL);
                    codeScanner.requestFocus();
                    codeScanner.setScannerListener(code -> {
                        // The scanned code is matched against the true order id. On a miss the
                        // dialog shows a toast and closes, unlike the lucky-draw case, which keeps
                        // scanning.
                        SecondKillRecordData killRecordData = mainActivity.getMainApplication().getSecondKillRecordDAO().findDataByTrueOrderId(code);
                        if (killRecordData != null) {
                            secondKillRecordData = killRecordData;
                            initData();
                        } else {
                            mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_scanner_null));
                            mainActivity.showToast();
                            dismiss();
                        }

                    });
                } else {
                    tvTitle.setText("找到如下订单：");
                    llScanner.setVisibility(View.GONE);
                    llVerify.setVisibility(View.VISIBLE);
                    llInput.setVisibility(View.GONE);

                    btnConfirm.setVisibility(View.GONE);
                    title.setText(mainActivity.getResources().getString(R.string.label_order_detail_));
                    productName.setText(secondKillRecordData.getProductName());
                    killPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), secondKillRecordData.getKillPrice()));
                    basePrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), secondKillRecordData.getOriginPrice()));
                    // Shows the characters at indices 12 to 18 of the order id, e.g. the last
                    // seven digits of a 19-digit id; an id shorter than 19 characters makes
                    // substring throw.
                    orderNum.setText(String.valueOf(secondKillRecordData.getOrderId()).substring(12, 19));
                    // Keeps the first 16 characters of the creation time; a shorter string throws.
                    snatchedTime.setText(secondKillRecordData.getCreateTime().substring(0, 16));

                    // A verified record hides the verify button; otherwise the button is shown so
                    // staff can open the input panel.
                    if (secondKillRecordData.getIsVerify() == CateTableData.TRUE) {
                        btnVerify.setVisibility(View.GONE);
                        isVerified.setText(mainActivity.getResources().getString(R.string.label_marketing_had_verified));
                        isVerified.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_is_verified));
                    } else {
                        isVerified.setText(mainActivity.getResources().getString(R.string.label_marketing_not_verify));
                        isVerified.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_not_verified));
                        btnVerify.setVisibility(View.VISIBLE);
                    }

                    // Status 3 is the value refund writes, so a refunded record no longer offers
                    // the refund button.
                    if (secondKillRecordData.getStatus() == 3) {
                        btnRefund.setVisibility(View.GONE);
                    } else {
                        btnRefund.setVisibility(View.VISIBLE);
                    }
                    // 根据秒杀商品获取商品，再根据商品缩略图设置img
                    SecondKillProductData secondKillProductData = mainActivity.getMainApplication().getSecondKillProductDAO().findDataById(secondKillRecordData.getKillId());
                    // If either lookup misses, the image view keeps what the layout gave it.
                    if (secondKillProductData != null) {
                        ProductData productData = mainActivity.getMainApplication().getProductDAO().findDataById(secondKillProductData.getProductId());
                        if (productData != null) {
                            String thumbnail = productData.getThumbnail();
                            // The URL is a fixed host prefix plus the product's thumbnail; the
                            // no_photo mipmap is passed to ImageLoader with it.
                            String uri = "http://product-images.example/" + thumbnail;
                            ImageLoader.load(mainActivity, uri, img, R.mipmap.no_photo);
                        }
                    }
                }
                break;
            case 2:
                // 抽奖活动
                if (marketLuckyDrawRecordData == null) {
                    llScanner.setVisibility(View.VISIBLE);
                    llVerify.setVisibility(View.GONE);
                    llInput.setVisibility(View.GONE);

                    btnConfirm.setVisibility(View.GONE);
                    title.setText(mainActivity.getResources().getString(R.string.label_take_food_scanner_code));

                    codeScanner = new CodeScanner(mainActivity);
                    llScanner.addView(codeScanner, 0, 0);
                    codeScanner.setInputType(InputType.TYPE_NULL);
                    codeScanner.requestFocus();
                    codeScanner.setScannerListener(code -> {
                        // Leading zeros are stripped before the id lookup, matching the zero
                        // padding used for display: a scanned 0000042 looks up id 42.
                        MarketLuckyDrawRecordData recordData = mainActivity.getMainApplication().getMarketLuckyDrawRecordDataDAO().findDataById(code.replaceAll("^[0]+", ""));
                        // On a miss the scanner is refocused instead of closing the dialog, so
                        // another code can be scanned.
                        if (recordData == null) {
                            mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_scanner_null));
                            mainActivity.showToast();
                            codeScanner.requestFocus();
                        } else {
                            marketLuckyDrawRecordData = recordData;
                            initData();
                        }

                    });
                } else {
                    tvTitle.setText("找到如下中奖纪录：");
                    llScanner.setVisibility(View.GONE);
                    llVerify.setVisibility(View.VISIBLE);
                    llInput.setVisibility(View.GONE);

                    btnConfirm.setVisibility(View.GONE);
                    title.setText(mainActivity.getResources().getString(R.string.label_order_detail_));
                    productName.setText(marketLuckyDrawRecordData.getProductName());

                    // Lucky draws have no prices, so both price views are hidden but keep their
                    // space.
                    killPrice.setVisibility(View.INVISIBLE);
                    basePrice.setVisibility(View.INVISIBLE);
                    // Pads the record id with zeros to at least seven digits, e.g. id 42 shows
                    // 0000042.
                    orderNum.setText(String.format("%07d", marketLuckyDrawRecordData.get_id()));

                    timeLabel.setText("中奖时间：");
                    snatchedTime.setText(marketLuckyDrawRecordData.getCreateTime().substring(0, 16));

                    // Status 1 is the value the verify confirmation writes. Such a record is shown
                    // as verified, and its verify button is disabled rather than hidden.
                    if (marketLuckyDrawRecordData.getStatus() == 1) {
                        btnVerify.setEnabled(false);
                        isVerified.setText(mainActivity.getResources().getString(R.string.label_marketing_had_verified));
                        isVerified.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_is_verified));
                    } else {
                        btnVerify.setEnabled(true);
                        isVerified.setText(mainActivity.getResources().getString(R.string.label_marketing_not_verify));
                        isVerified.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_not_verified));
                        btnVerify.setVisibility(View.VISIBLE);
                    }

                    // Checked after the status, so an isWin of 2 overrides the label with the
                    // no-prize text and disables verifying, whatever the status.
                    if (marketLuckyDrawRecordData.getIsWin() == 2) {
                        btnVerify.setEnabled(false);
                        isVerified.setText("不中奖");
                        isVerified.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_is_verified));
                    }

                    // Refund applies only to flash-sale records.
                    btnRefund.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * 初始化餐厅域节点
     */
    private void initFloor() {
        // Clearing both the buttons and the map lets the method rebuild from the application's
        // current floor list.
        rgFloor.removeAllViews();
        idSubbranchFloorDataHashMap.clear();
        // tempIndex ends as the list index of the first floor whose table list is non-null and
        // non-empty, or -1 if no floor has tables.
        int tempIndex = -1;
        for (SubbranchFloorData floorData : mainActivity.getMainApplication().getSubbranchFloorDatas()) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(mainActivity).inflate(R.layout.radio_button_marketing_floor, rgFloor, false);
            radioButton.setText(floorData.getFloorName());
            radioButton.setTag(floorData);
            rgFloor.addView(radioButton);
            if (tempIndex == -1) {
                if (mainActivity.getMainApplication().getTableDatas(floorData.get_id()) != null) {
                    if (mainActivity.getMainApplication().getTableDatas(floorData.get_id()).size() > 0) {
                        // The index comes from the floor list and is later used as a child index
                        // in rgFloor, where one button was added per floor in iteration order.
                        tempIndex = mainActivity.getMainApplication().getSubbranchFloorDatas().indexOf(floorData);
                    }
                }
            }
            // The id is read after addView, because RadioGroup gives a child without an id a
            // generated one when it is added; the change listener looks floors up by this id.
            idSubbranchFloorDataHashMap.put(radioButton.getId(), floorData);
        }
        if (tempIndex != -1 && rgFloor.getChildCount() > 0) {
            // Clicking the chosen floor checks it, which fires the floor listener and loads that
            // floor's tables into the adapter.
            rgFloor.getChildAt(tempIndex).performClick();
        }
        if (tempIndex != -1 && gv.getAdapter() != null) {
            // Then simulates a click on the first table, which works because the floor listener
            // has already put that floor's non-empty table list in the adapter; the click listener
            // stores that table as selected.
            gv.performItemClick(gv.getAdapter().getView(0, null, null), 0, gv.getItemIdAtPosition(0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the dialog itself handles no key, and the back
        // key does not cancel it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Confirm writes the flash-sale verification, cancel closes, verify depends on the
        // activity type, and refund voids the flash-sale order after a permission check.
        switch (v.getId()) {
            case R.id.btn_dialog_confirm:
                // Confirm is only visible after the flash-sale verify button opened the input
                // panel. Only status 1 may be verified; any other status gets a toast and the
                // dialog stays open.
                if (secondKillRecordData != null) {
                    if (secondKillRecordData.getStatus() == 1) {
                        // b is true when the print option is checked; tableData stays null when no
                        // table is required.
                        boolean b = false;
                        if (rgYes.getCheckedRadioButtonId() == R.id.rb_yes) {
                            b = true;
                        }
                        SubbranchTableData tableData = null;
                        if (rgRequire.getCheckedRadioButtonId() == R.id.rb_require) {
                            tableData = marketingTableAdapter.getSelectData();
                        }
                        // 核销
                        secondKillRecordData.setVerifyTime();
                        // The record is written before the product counter and the print, so a
                        // missing product or order still leaves the record verified.
                        secondKillRecordData.setIsVerify(CateTableData.TRUE);
                        mainActivity.getMainApplication().getSecondKillRecordDAO().update(secondKillRecordData);

                        // 增加核销数量
                        SecondKillProductData secondKillProductData = mainActivity.getMainApplication().getSecondKillProductDAO().findDataById(secondKillRecordData.getKillId());
                        if (secondKillProductData != null) {
                            // Adds one to the product's verified count and saves it; a missing
                            // product skips only this step.
                            secondKillProductData.plusVerifiedNum(1);
                            mainActivity.getMainApplication().getSecondKillProductDAO().update(secondKillProductData);
                        }

                        if (b) {
                            OrderInfoData orderInfoData = mainActivity.getMainApplication().getOrderInfoDAO().findDataById(secondKillRecordData.getOrderId());

                            if (orderInfoData != null) {
                                // Without a required table, the order keeps its stored table name.
                                if (tableData != null) {
                                    orderInfoData.setTableName(tableData.getTableName());
                                }
                                // Details are reloaded from the DAO before the print count is
                                // raised and the order saved, and the printer gets that same
                                // detail list.
                                orderInfoData.setOrderDetailDatas(mainActivity.getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
                                orderInfoData.plusPrintSplitOrderCount();
                                mainActivity.getMainApplication().getOrderInfoDAO().update(orderInfoData);
                                mainActivity.getMainApplication().getPrintControl().printSplitOrder(orderInfoData, orderInfoData.getOrderDetailDatas(), "");
                            }
                        }
                        // The current fragment is reset so it reflects the verification before the
                        // dialog closes.
                        mainActivity.getCurrentFragment().reset();
                        dismiss();
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage("该订单未付款或者已经退款！不能进行核销！");
                        mainActivity.showToast();
                    }
                }
                break;
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.btn_dialog_verify:
                // Type 1 only switches panels and shows confirm, where the actual write happens.
                // Type 2 writes as soon as the confirmation dialog is accepted.
                switch (activityType) {
                    case 1:
                        title.setText(mainActivity.getResources().getString(R.string.label_marketing_verify_order));
                        llScanner.setVisibility(View.GONE);
                        llVerify.setVisibility(View.GONE);
                        llInput.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        DialogConfirm dialogConfirm = new DialogConfirm(mainActivity, R.style.DialogTheme, "温馨提示", "是否确认核销此中奖纪录？", new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                // Marks the record verified and saves it. It then rebuilds the
                                // detail panel, which now disables the verify button, and notifies
                                // the refresh listener if one was set.
                                marketLuckyDrawRecordData.setStatus(1);
                                mainActivity.getMainApplication().getMarketLuckyDrawRecordDataDAO().update(marketLuckyDrawRecordData);
                                initData();
                                if (refreshListener != null) {
                                    refreshListener.refresh();
                                }
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                        dialogConfirm.show();
                        break;
                }
                break;
            case R.id.btn_dialog_refund:
                // Staff holding the eat_anti_checkout permission get the refund confirmation
                // directly. Others get a toast and a permission-check dialog whose success
                // callback shows the same confirmation.
                if (mainActivity.getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_anti_checkout")) {

                    // 确认退款
                    mainActivity.getFrameAlertData().reset().setTitle(mainActivity.getString(R.string.label_tips)).setMessage(mainActivity.getString(R.string.label_refund_order_wx)).setPositiveString(mainActivity.getString(R.string.confirm)).setNegativeString(mainActivity.getString(R.string.cancel)).setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes right after refund runs, whether refund showed the
                            // success toast or a failure toast.
                            refund(secondKillRecordData);
                            dismiss();
                        }
                    });
                    mainActivity.showAlertDialog();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_not_permission_checkout));
                    mainActivity.showToast();

                    // The staff account passed to the callback is not used here; the callback only
                    // opens the same refund confirmation.
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(mainActivity, R.style.DialogTheme, "eat_anti_checkout", staffAccountData -> {

                        mainActivity.getFrameAlertData().reset().setTitle(mainActivity.getString(R.string.label_tips)).setMessage(mainActivity.getString(R.string.label_refund_order_wx)).setPositiveString(mainActivity.getString(R.string.confirm)).setNegativeString(mainActivity.getString(R.string.cancel)).setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refund(secondKillRecordData);
                                dismiss();
                            }
                        });
                        mainActivity.showAlertDialog();
                    });
                    dialogPermissionCheck.show();
                }
                break;
        }
    }

    /**
     * Voids the whole order linked to a flash-sale record. Every detail line gets its full count
     * as the cancel count, the paid total is summed from the trade's payment rows, and a
     * VoidCheckoutData with zero receivable amounts and a negative refund goes to the restaurant
     * worker's checkOut. A missing order, trade or payment row shows a failure toast and changes
     * nothing.
     */
    public void refund(SecondKillRecordData secondKillRecordData) {
        OrderInfoData orderInfoData = mainActivity.getMainApplication().getOrderInfoDAO().findDataById(secondKillRecordData.getOrderId());
        if (orderInfoData != null) {
            orderInfoData.setOrderDetailDatas(mainActivity.getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
            ArrayList<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
            // Setting the cancel count to the full count marks every line for cancellation.
            for (OrderDetailData od : orderDetailDatas) {
                od.setApplyCancelCount(od.getCount());
            }
            OrderTradeData orderTradeData = mainActivity.getMainApplication().getOrderTradeDAO().getDataByTradeId(orderInfoData.getTradeId());
            if (orderTradeData != null) {
                BigDecimal allPayAmount = BigDecimal.ZERO;
                // 总支付金额
                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = mainActivity.getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id());
                // Sums every payment row, e.g. rows of 10 and 5.5 give 15.5.
                for (OrderTradeDetailData otd : orderTradeDetailDatas) {
                    allPayAmount = allPayAmount.add(FrameUtilBigDecimal.getBigDecimal(otd.getAmount()));
                }
                if (orderTradeDetailDatas.size() > 0) {
                    VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
                    PayModelData payModelData = new PayModelData();
                    // Only the first payment row's pay type is passed on, even when the trade has
                    // several rows.
                    payModelData.setPayType(orderTradeDetailDatas.get(0).getPayType());
                    voidCheckoutData.setPayModelData(payModelData);
                    // This list is passed to the checkout data without any rows added.
                    ArrayList<OrderTradeDetailData> tradeDetailDatas = new ArrayList<>();
                    // 订单信息
                    ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                    tempOrderInfoDatas.add(orderInfoData);
                    // 添加到orderInfos
                    voidCheckoutData.setOrderInfoDatas(tempOrderInfoDatas);

                    // 设置server使用的数据
                    voidCheckoutData.setCouponType(1);
                    // A discount of 100 is passed together with coupon type 1.
                    voidCheckoutData.setCurDiscount(FrameUtilBigDecimal.getBigDecimal("100"));
                    voidCheckoutData.setTradeDetailDatas(tradeDetailDatas);
                    voidCheckoutData.setAllAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
                    voidCheckoutData.setDiscountPrivilege(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
                    voidCheckoutData.setCouponPrivilege(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
                    voidCheckoutData.setMaLingPrivilege(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
                    // 折扣后的金额,实际应收
                    voidCheckoutData.setShouldAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
                    // 所有已支付的金额,顾客支付的钱
                    voidCheckoutData.setAllPayAmount(allPayAmount);
                    // 找零
                    voidCheckoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
                    voidCheckoutData.setIsReceipt(CateTableData.FALSE);
                    voidCheckoutData.setStaffAccountData(mainActivity.getMainApplication().getCurrentStaffAccount());
                    voidCheckoutData.setPaidAmount(allPayAmount); // 支付金额和实付款相同
                    // The refund amount is the paid total negated, e.g. 15.5 paid gives -15.5.
                    voidCheckoutData.setRefundAmount(BigDecimal.ZERO.subtract(allPayAmount));
                    voidCheckoutData.setStaffAccountData(mainActivity.getMainApplication().getCurrentStaffAccount());
                    // After checkOut the record gets status 3, which hides the refund button when
                    // the record is shown again, and the current fragment is reset.
                    mainActivity.getMainApplication().getRestaurantWorker().checkOut(voidCheckoutData, "", false);
                    secondKillRecordData.setStatus(3);
                    mainActivity.getMainApplication().getSecondKillRecordDAO().update(secondKillRecordData);
                    mainActivity.getCurrentFragment().reset();
                    mainActivity.getFrameToastData().reset().setMessage("退款成功！");
                    mainActivity.showToast();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage("数据异常！退款失败！");
                    mainActivity.showToast();
                }
            } else {
                mainActivity.getFrameToastData().reset().setMessage("数据异常！退款失败！");
                mainActivity.showToast();
            }
        } else {
            mainActivity.getFrameToastData().reset().setMessage("数据异常！退款失败！");
            mainActivity.showToast();
        }
    }

    /**
     * 设置刷新监听
     */
    public void setRefreshListener(DialogMarketingDetail.RefreshListener refreshListener) {
        // Only the lucky-draw verification calls this listener, and it may stay null.
        this.refreshListener = refreshListener;
    }
}
