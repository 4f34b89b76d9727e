/*
 * A point-of-sale dialog that looks up a coupon from a scanned or typed code, shows the coupon and
 * its member, decides whether it applies to the current order, and sends the redemption request.
 * show() stores the order amount, detail list, order and whether a card is already used, then
 * calls initData, which draws one of three states: loading, the scan/input view, or coupon
 * details. A lookup sends action 6011 and sets loading; setGetCardInfoDataCallback later supplies
 * the result and triggers initData and initPublicInfo, which run isCanUse to decide whether the
 * verify button appears. Verifying goes through product selection for gift coupons, then a confirm
 * dialog that sends action 6012. verifySucceed turns the coupon into discount values for
 * VerifyListener and closes the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductImageViewAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductSelectAdapter;
import info.brilezo.cate.catepadserver.model.socket4Server.CouponProduct;
import info.brilezo.cate.catepadserver.model.socket4Server.GetCardInfoDataCallback;
import info.brilezo.cate.catepadserver.model.table.CardInfoData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DialogCardVerify extends Dialog implements View.OnClickListener {

    private VerifyListener verifyListener;
    private Button btnCancel, btnConfirm, btnVerify;
    private MainActivity mainActivity;
    private LinearLayout llScan, llCardInfoData;
    private RelativeLayout llGiftProduct, llLimitProduct;
    private RecyclerView rvGiftProduct, rvLimitProduct;
    private ProgressBar pbGift, pbLimit;
    private FrameLayout flLoading;
    /**
     * Limit products keyed by product name. Null means the coupon names no limit products, and
     * isCanUse then accepts any order. initData resets it to null and initPublicInfo rebuilds it
     * before isCanUse reads it.
     */
    private HashMap<String, CouponProduct> productDataHashMap;
    private OrderCheckoutProductSelectAdapter orderCheckoutProductSelectAdapter;
    private OrderCheckoutProductImageViewAdapter orderCheckoutProductImageViewAdapter;
    private GetCardInfoDataCallback getCardInfoDataCallback;
    private TableRow trLimit;
    private TextView tvName, tvSex, tvBirthday, tvPhone, tvNum, tvWalletRemain ,
            tvScore, tvCard, tvCardType, tvCardTitle, tvCardUseLimit,
            tvCardNum, tvCardVerifyStatus, tvCardUseStatus, tvCardUseModule, tvCardSuperposed, tvCardUseDate, tvCardUseTime;
    private OrderInfoData orderInfoData;
    private DialogWeightProduct dialogWeightProduct;
    private CardInfoData couponData;
    /**
     * Detail built in createProduct for the chosen gift product. verifySucceed consumes it, and
     * cancelling the package dialog sets it back to null.
     */
    private OrderDetailData orderDetailData;
    /**
     * orderDetailDatas is the caller's list passed to show(); in mode 0, verifySucceed appends to
     * it directly. oneMoreDetails holds extra details returned by the weight dialog, added after
     * the gift detail.
     */
    private ArrayList<OrderDetailData> orderDetailDatas, oneMoreDetails;
    /**
     * While true, initData shows only the loading frame. Lookups and redemptions set it, and
     * setGetCardInfoDataCallback, show() and dismiss() clear it.
     */
    private boolean loading = false;
    private CodeScanner codeScanner;
    private String cardType = "";
    private DialogSetTimePrice dialogSetTimePrice;
    private DialogSelectPackageDetail dialogSelectPackageDetail;
    private EditText etCardNum;
    private int type = 0;
    /**
     * Order amount from show(). isCanUse compares it against the coupon's least-cost limit.
     */
    private BigDecimal amount;
    private RadioGroup rgQueryType;
    /**
     * 0 for scan mode and 1 for manual input. initData uses it to decide whether the confirm
     * button is visible.
     */
    private int queryType = 0;
    private LinearLayout llQuertInput;
    private ImageView ivScan;
    private MemberInfoData memberData;
    /**
     * Set in show(). When true, a coupon whose limitSuperposed is "1" is reported unusable.
     */
    boolean isUsedCard;

    /**
     * @param type 0只添加到点单列表  其他直接快速下单
     * */
    public DialogCardVerify(MainActivity context, int themeResId, int type) {
        // Only stores references here. The views are not inflated until onCreate, which the first
        // show() triggers.
        super(context, themeResId);
        this.mainActivity = context;
        this.type = type;
    }

    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_verify);
        btnCancel = (Button) findViewById(R.id.btn_dialof_confirm_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_dialof_confirm_confirm);
        btnVerify = (Button) findViewById(R.id.btn_dialog_verify);
        llScan = (LinearLayout) findViewById(R.id.ll_scan);
        llCardInfoData = (LinearLayout) findViewById(R.id.ll_card_info_data);
        llGiftProduct = (RelativeLayout) findViewById(R.id.ll_gift_product);
        llLimitProduct = (RelativeLayout) findViewById(R.id.ll_limit_product);
        rvGiftProduct = (RecyclerView) findViewById(R.id.rv_gift_product);
        rvLimitProduct = (RecyclerView) findViewById(R.id.rv_limit_product);
        pbGift = (ProgressBar) findViewById(R.id.pb_gift_produt);
        pbLimit = (ProgressBar) findViewById(R.id.pb_limit_product);
        flLoading = (FrameLayout) findViewById(R.id.fl_loading);
        trLimit = (TableRow) findViewById(R.id.tr_limit);

        tvName = (TextView) findViewById(R.id.tv_member_name);
        tvSex = (TextView) findViewById(R.id.tv_member_sex);
        tvBirthday = (TextView) findViewById(R.id.tv_member_birthday);
        tvPhone = (TextView) findViewById(R.id.tv_member_phone);
        tvNum = (TextView) findViewById(R.id.tv_member_num);
        tvWalletRemain = (TextView) findViewById(R.id.tv_member_wallet_remain);
        tvScore = (TextView) findViewById(R.id.tv_member_score);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvCardType = (TextView) findViewById(R.id.tv_card_type);
        tvCardTitle = (TextView) findViewById(R.id.tv_card_title);
        tvCardUseLimit = (TextView) findViewById(R.id.tv_card_use_condition);
        tvCardNum = (TextView) findViewById(R.id.tv_verify_number);
        tvCardVerifyStatus = (TextView) findViewById(R.id.tv_verify_status);
        tvCardUseStatus = (TextView) findViewById(R.id.tv_card_use_status);
        tvCardUseModule = (TextView) findViewById(R.id.tv_card_use_module);
        tvCardSuperposed = (TextView) findViewById(R.id.tv_card_use_superposed);
        tvCardUseDate = (TextView) findViewById(R.id.tv_card_use_date);
        tvCardUseTime = (TextView) findViewById(R.id.tv_card_use_time);

        rgQueryType = (RadioGroup) findViewById(R.id.rg_query_type);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        llQuertInput = (LinearLayout) findViewById(R.id.ll_query_input);
        etCardNum = (EditText) findViewById(R.id.et_card_verify_num);
        // The scanner is added at index 0 with zero width and height, so it sits in the layout
        // without taking visible space. requestFocus directs scan input to it.
        codeScanner = new CodeScanner(mainActivity);
        codeScanner.requestFocus();
        llScan.addView(codeScanner, 0, 0);
        codeScanner.setInputType(0);
        codeScanner.setScannerListener((code -> {
            BrilezoClientWorker brilezoClientWorker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
            if (brilezoClientWorker != null && brilezoClientWorker.isRunning()) {
                loading = true;
                HashMap<String, String> data = new HashMap<>();
                // Codes made only of digits, including an empty code because of the * quantifier,
                // are sent as couponNum; anything else is sent as couponQrcode. For example,
                // "123456" goes as couponNum and "ab12" as couponQrcode.
                if (code.matches("[0-9]*")) {
                    data.put("couponNum", code) ;
                } else {
                    data.put("couponQrcode", code) ;
                }
                brilezoClientWorker.writeJsonData(new BrilezoSocketData<HashMap<String, String>>().setData(data).setAction(6011));
                // loading is already true here, so initData only shows the loading frame until
                // setGetCardInfoDataCallback or setLoadingStatus changes it.
                initData();
            } else {
                mainActivity.getFrameToastData().reset().setMessage("网络异常，请检查网络后再进行操作！");
                mainActivity.showToast();
            }
        }));
        // Input mode shows the text field and confirm button and focuses the field. Scan mode
        // hides both and gives focus back to the scanner so scanned codes reach it.
        rgQueryType.setOnCheckedChangeListener(((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_query_by_input:
                    queryType = 1;
                    ivScan.setVisibility(View.GONE);
                    llQuertInput.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    etCardNum.requestFocus();
                    break;
                case R.id.rb_query_by_scan:
                    queryType = 0;
                    ivScan.setVisibility(View.VISIBLE);
                    llQuertInput.setVisibility(View.GONE);
                    btnConfirm.setVisibility(View.GONE);
                    codeScanner.requestFocus();
                    break;
                default:
                    break;
            }
        }));
        // check fires the listener above when the checked id changes, which puts the dialog into
        // scan mode with queryType 0.
        rgQueryType.check(R.id.rb_query_by_scan);
        initControls();
        // initControls runs first so the buttons have listeners before initData decides which of
        // them are visible.
        initData();
    }

    public void initControls() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: redeemed status, stacking with an already
     * used card, branch, products, the eatIn module with its start/end window, least cost, and
     * weekday time windows. An empty time-window list, or none at all, leaves the coupon usable.
     */
    public boolean isCanUse(CardInfoData data) {
        if (data.getCouponStatus().equals("2")) {
            return false;// 已核销
        } else if (data.getLimitSuperposed().equals("1") && isUsedCard){// 不可叠加且点餐已用卡
            return false;
        } else {
            long id = mainActivity.getMainApplication().getSubbranchData().get_id();
            String s = data.getLimitSubbranch();
            // The branch list is normalised by turning each run of non-digits into a comma and
            // wrapping it in commas, then searched for ",id,". For example, "3;15" with id 15
            // becomes ",3,15," and matches; "15,25" with id 5 does not match ",5,". An empty list
            // means every branch.
            if (!s.isEmpty() && !("," + s.replaceAll("[^0-9]+", ",") + ",").contains("," + id + ",")) {// 不适用本分店
                return false;
            }
            boolean has = false;
            // With a limit map, at least one order line's product name must be a key. An empty
            // order list therefore makes the coupon unusable.
            if (productDataHashMap != null) {
                for (OrderDetailData d : orderDetailDatas) {
                    if (productDataHashMap.containsKey(d.getProductName())) {
                        has = true;
                        break;
                    }
                }
            } else {
                has = true;
            }
            if (!has) {// 不适用产品
                return false;
            }

            String moduleKey = data.getModuleKey();
            String limitLeastCost = data.getLimitLeastCost();
            String limitUseTime = data.getLimitUseTime();
            String expireTime = data.getExpireTime();
            String startTime = data.getStartTime();
            long start = 0 , end =  0;
            // Times are strings of seconds, converted to milliseconds for currentTimeMillis. If
            // either parse fails, end stays 0, so the window check below fails.
            try {
                start  = Long.valueOf(startTime) * 1000;
                end = Long.valueOf(expireTime) * 1000;
            } catch (NumberFormatException ignored) {}

            long currentTime = System.currentTimeMillis();
            // Only the eatIn module can pass; appoint, takeOut and selfTake coupons are always
            // reported unusable here.
            if (moduleKey.equals("eatIn") // 堂食使用
                    && currentTime >= start // 开始时间
                    && currentTime <= end) {// 到期时间
                // For example, an order amount of 80 against a least cost of "100" returns false.
                if (amount.compareTo(FrameUtilBigDecimal.getBigDecimal(limitLeastCost)) < 0) {// 金额不够
                    return false;
                } else if (limitUseTime != null && !limitUseTime.isEmpty()){
                    // limitUseTime is a JSON array of LimitUseTime windows, and one matching
                    // window is enough.
                    List<LimitUseTime> list = JSON.parseArray(limitUseTime, LimitUseTime.class);
                    if (list.size() > 0) {
                        boolean b = false;
                        for (LimitUseTime l : list) {
                            Calendar ca = Calendar.getInstance();
                            int i = ca.get(Calendar.DAY_OF_WEEK);
                            int minutes = ca.get(Calendar.MINUTE);
                            int hour = ca.get(Calendar.HOUR_OF_DAY);
                            // The time is encoded as hour*100+minute, so 9:05 becomes 905 and
                            // 14:30 becomes 1430. It is compared inclusively against the window's
                            // start and end as numbers.
                            String time = String.format("%d%02d", hour, minutes);
                            BigDecimal t = FrameUtilBigDecimal.getBigDecimal(time);
                            for (Integer dayOfTheWeek : l.getDate()) {
                                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so i-1 makes
                                // Sunday 0. For example, Monday (2) matches a date entry of 1.
                                if (dayOfTheWeek == i - 1) {
                                    if (t.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(l.getStartTime()))) >= 0) {
                                        if (t.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(l.getEndTime()))) <= 0) {
                                            b = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (b) {
                                break;
                            }
                        }
                        return b;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }

        }
    }

    /**
     * cardType and productDataHashMap are cleared on every call, so details from an earlier coupon
     * cannot leak into the next render.
     */
    public void initData() {
        cardType = "";
        productDataHashMap = null;
        if (!loading) {
            flLoading.setVisibility(View.GONE);
            btnVerify.setVisibility(View.GONE);
            // No callback yet means no lookup result, so the scan/input view is shown. The confirm
            // button follows queryType.
            if (getCardInfoDataCallback == null){
                llScan.setVisibility(View.VISIBLE);
                llCardInfoData.setVisibility(View.GONE);
                flLoading.setVisibility(View.GONE);
                codeScanner.requestFocus();
                btnVerify.setVisibility(View.GONE);
                if (queryType == 0) {
                    btnConfirm.setVisibility(View.GONE);
                } else {
                    btnConfirm.setVisibility(View.VISIBLE);
                }
            } else {
                btnConfirm.setVisibility(View.GONE);
                llScan.setVisibility(View.GONE);
                llCardInfoData.setVisibility(View.VISIBLE);
                flLoading.setVisibility(View.GONE);
                memberData = getCardInfoDataCallback.getMemberData();
                // Member data may be null; initPublicInfo then leaves the member fields untouched.
                couponData = getCardInfoDataCallback.getCouponData();
                if (couponData != null) {
                    // A card type outside these three cases leaves cardType empty and tvCard
                    // unchanged.
                    switch (couponData.getCardType()) {
                        case "CASH":// 现金券
                            cardType = "CASH";
                            tvCardType.setText("现金券");
                            llGiftProduct.setVisibility(View.GONE);
                            tvCard.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(couponData.getCashAmount()))));
                            break;
                        case "DISCOUNT":// 折扣券
                            cardType = "DISCOUNT";
                            tvCardType.setText("折扣券");
                            llGiftProduct.setVisibility(View.GONE);
                            // The discount is multiplied by 10 before formatting, so 0.85 becomes
                            // 8.5 and is shown with the 折 suffix.
                            tvCard.setText(String.format("%s折", FrameUtilBigDecimal.bigDecimal2String_1(FrameUtilBigDecimal.getBigDecimal(couponData.getDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("10")))));
                            break;
                        case "GIFT":// 礼品券
                            cardType = "GIFT";
                            tvCardType.setText("礼品券");
                            llGiftProduct.setVisibility(View.VISIBLE);
                            ArrayList<CouponProduct> couponProductList = couponData.getGiftList();
                            if (couponProductList != null && couponProductList.size() != 0) {
                                // Displays the gift count followed by 选1; the operator picks one
                                // of the listed gifts.
                                tvCard.setText(String.format("%s选1", String.valueOf(couponProductList.size())));
                                llGiftProduct.setVisibility(View.VISIBLE);
                                rvGiftProduct.setVisibility(View.GONE);
                                pbGift.setVisibility(View.VISIBLE);
                                // Gift names are resolved to products off the UI thread, and only
                                // products with status 1 are kept. The list is then applied on the
                                // UI thread.
                                BrilezoThreadManager.getInstance().executeCached(() -> {
                                    ArrayList<ProductData> productDatas = new ArrayList<>();
                                    for (CouponProduct product : couponProductList) {
                                        ProductData product1 = mainActivity.getMainApplication().getProductDAO().findDataByName(product.getName());
                                        if (product1 != null && product1.getStatus() == 1) {
                                            productDatas.add(product1);
                                        }
                                    }
                                    mainActivity.runOnUiThread(() -> {
                                        rvGiftProduct.setVisibility(View.VISIBLE);
                                        pbGift.setVisibility(View.GONE);
                                        // The adapter is created once and reused. The first
                                        // product is preselected so onClick has a default gift to
                                        // redeem.
                                        if (orderCheckoutProductSelectAdapter == null) {
                                            orderCheckoutProductSelectAdapter = new OrderCheckoutProductSelectAdapter(mainActivity, productDatas);
                                            rvGiftProduct.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayout.HORIZONTAL, false));
                                            if (productDatas.size() > 0) {
                                                orderCheckoutProductSelectAdapter.setProductData(productDatas.get(0));
                                            }
                                            rvGiftProduct.setAdapter(orderCheckoutProductSelectAdapter);
                                        } else {
                                            if (productDatas.size() > 0) {
                                                orderCheckoutProductSelectAdapter.setProductData(productDatas.get(0));
                                            }
                                            orderCheckoutProductSelectAdapter.setDataList(productDatas);
                                        }
                                    });
                                });
                            } else {
                                llGiftProduct.setVisibility(View.GONE);
                            }
                            break;
                    }

                    initPublicInfo(couponData, memberData);
                } else {
                    // A callback without a coupon is dropped, and the recursive call then falls
                    // through to the scan view.
                    getCardInfoDataCallback = null;
                    initData();
                }
            }
        } else {
            // Loading hides both the scan view and the details. The button visibility set by the
            // previous render stays as it was.
            flLoading.setVisibility(View.VISIBLE);
            llScan.setVisibility(View.GONE);
            llCardInfoData.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields shared by all card types. It must run after productDataHashMap is reset
     * because it rebuilds that map before calling isCanUse.
     */
    public void initPublicInfo(CardInfoData data, MemberInfoData memberData) {
        tvCardTitle.setText(data.getTitle());
        tvCardNum.setText(String.format("核销码：%s", data.getCouponRelationId()));
        tvCardUseLimit.setText(String.format("消费满%s元可以使用", data.getLimitLeastCost()));

        // Statuses other than "1", "2" and "3" leave the previous text and background.
        switch (data.getCouponStatus()) {
            case "1":// 未核销
                tvCardVerifyStatus.setText("未核销");
                tvCardVerifyStatus.setBackgroundResource(R.drawable.shape_rectangle_corners_not_verified);
                break;
            case "2":// 已核销
                tvCardVerifyStatus.setText("已核销");
                tvCardVerifyStatus.setBackgroundResource(R.drawable.shape_rectangle_corners_is_verified);
                break;
            case "3":// 已赠送
                tvCardVerifyStatus.setText("已赠送");
                tvCardVerifyStatus.setBackgroundResource(R.drawable.shape_rectangle_corners_not_verified);
                break;
        }
        switch (data.getModuleKey()) {
            case "eatIn":
                tvCardUseModule.setText("堂食使用");
                break;
            case "appoint":
                tvCardUseModule.setText("预约使用");
                break;
            case "takeOut":
                tvCardUseModule.setText("外面使用");
                break;
            case "selfTake":
                tvCardUseModule.setText("自取使用");
                break;
        }

        if (data.getLimitSuperposed().equals("1")) {
            tvCardSuperposed.setText("不可叠加使用");
        } else {
            tvCardSuperposed.setText("可以叠加使用");
        }
        tvCardUseDate.setText(String.format("使用期限：%s 至 %s", data.getCouponStartTime(), data.getCouponExpireTime()));
        ArrayList<String>  times = data.getLimitUseTimeText();
        if (times != null && times.size() > 0) {
            // Lines are joined with newlines and the trailing newline is removed. The size check
            // guarantees there is at least one character to delete.
            StringBuffer b = new StringBuffer();
            for (String s : times) {
                b.append(s).append("\n");
            }
            b.delete(b.length() - 1, b.length());
            tvCardUseTime.setText(b.toString());
            trLimit.setVisibility(View.VISIBLE);
        } else {
            trLimit.setVisibility(View.GONE);
        }
        ArrayList<CouponProduct> limitProductList = data.getLimitProductList();
        if (limitProductList != null && limitProductList.size() != 0) {
            productDataHashMap = new HashMap<>();
            for (CouponProduct c : limitProductList) {
                productDataHashMap.put(c.getName(), c);
            }
            llLimitProduct.setVisibility(View.VISIBLE);
            rvLimitProduct.setVisibility(View.GONE);
            pbLimit.setVisibility(View.VISIBLE);
            // Limit products are resolved the same way as gifts, but without the status filter, so
            // inactive products are still shown.
            BrilezoThreadManager.getInstance().executeCached(() -> {
                ArrayList<ProductData> limitProductDatas = new ArrayList<>();
                for (CouponProduct product : limitProductList) {
                    ProductData product1 = mainActivity.getMainApplication().getProductDAO().findDataByName(product.getName());
                    if (product1 != null) {
                        limitProductDatas.add(product1);
                    }
                }
                mainActivity.runOnUiThread(() -> {
                    rvLimitProduct.setVisibility(View.VISIBLE);
                    pbLimit.setVisibility(View.GONE);
                    if (orderCheckoutProductImageViewAdapter == null) {
                        orderCheckoutProductImageViewAdapter = new OrderCheckoutProductImageViewAdapter(mainActivity, limitProductDatas);
                        rvLimitProduct.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayout.HORIZONTAL, false));
                        rvLimitProduct.setAdapter(orderCheckoutProductImageViewAdapter);
                    } else {
                        orderCheckoutProductImageViewAdapter.setDataList(limitProductDatas);
                    }
                });
            });
        } else {
            llLimitProduct.setVisibility(View.GONE);
        }

        // 判断是否可使用
        if (isCanUse(data)) {
            tvCardUseStatus.setText("可使用");
            tvCardUseStatus.setBackgroundResource(R.drawable.shape_rectangle_corners_green_background_);
            btnVerify.setVisibility(View.VISIBLE);
        } else {
            btnVerify.setVisibility(View.GONE);
            tvCardUseStatus.setText("不可使用");
            tvCardUseStatus.setBackgroundResource(R.drawable.shape_rectangle_corners_is_verified);
        }

        if (memberData != null) {
            tvName.setText(memberData.getName());
            // Any value other than 1 is shown as female.
            if (memberData.getSex() == 1) {// 男
                tvSex.setText("男");
            } else {// 女
                tvSex.setText("女");
            }
            String b = memberData.getBirthday();
            // A birthday longer than 10 characters is cut to its first 10, for example a full
            // timestamp down to its date part. A value of 10 or fewer characters is shown blank.
            if (b != null && b.length() > 10) {
                tvBirthday.setText(memberData.getBirthday().substring(0, 10));
            } else {
                tvBirthday.setText("");
            }
            tvPhone.setText(memberData.getPhone());
            tvNum.setText(memberData.getNumber());
            tvWalletRemain.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(memberData.getRemainAmount()))));
            tvScore.setText(memberData.getRemainPoint());
        }
    }

    /**
     * Returning false without calling super skips Dialog's own key handling, including tracking
     * the back key, so back does not close the dialog through this path. Key events still reach
     * the focused view, such as the scanner, before this method runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void showConfirmDialog() {
        // The confirm step sends the redemption. Cancelling does nothing and keeps
        // orderDetailData.
        DialogConfirm dialogConfirm = new DialogConfirm(mainActivity, R.style.DialogTheme, mainActivity.getResources().getString(R.string.tips), "该卡券一经核销，无法撤回！", new DialogConfirm.ClickConfirmListener() {
            @Override
            public void clickConfirm() {
                // Redemption needs an order, a coupon and a member. The member id sent is taken
                // from the coupon, not from memberData.
                if (orderInfoData != null && couponData != null && memberData != null) {
                    BrilezoClientWorker brilezoClientWorker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
                    if (brilezoClientWorker != null && brilezoClientWorker.isRunning()) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("couponeRelationId", couponData.getCouponRelationId());
                        data.put("orderId", String.valueOf(orderInfoData.get_id()));
                        data.put("memberId", String.valueOf(couponData.getMemberId()));
                        brilezoClientWorker.writeJsonData(new BrilezoSocketData<HashMap<String, String>>().setData(data).setAction(6012));
                        // loading is set after sending, so the dialog shows the loading frame
                        // until the result arrives through setLoadingStatus or verifySucceed.
                        loading = true;
                        initData();
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage("网络异常，请检查网络后再进行操作！");
                        mainActivity.showToast();
                    }
                } else {
                    mainActivity.getFrameToastData().reset().setMessage("数据异常！");
                    mainActivity.showToast();
                }
            }

            @Override
            public void clickCancel() {

            }
        });
        dialogConfirm.show();
    }

    /**
     * Products whose status is not 1 are ignored silently. For a stock-tracked product with stock
     * 10, sold 8 and 2 already selected, 10-8 ≤ 2 blocks it and shows the remaining count.
     */
    public void createProduct(ProductData product, WeightProductData weightProduct, int count, String timePrice, ArrayList<OrderDetailData> produceList) {
        if (product.getStatus() == 1) {
            if (product.getIsStock() == CateTableData.TRUE
                    && product.getStockNum() - product.getSaleNum() <= product.getSelectedCount()) {
                mainActivity.getFrameToastData().reset().setMessage(String.format(mainActivity.getString(R.string.tips_stock_num_remain), String.valueOf(product.getStockNum() - product.getSaleNum())));
                mainActivity.showToast();
            } else {
                // The selected count is raised before the detail is built. produceList is kept so
                // verifySucceed can add it after the gift detail.
                product.plusSelectedCount(count);
                orderDetailData = mainActivity.getMainApplication().getRestaurantWorker().createOrderDetailDataByProduct(product, weightProduct, count, timePrice);
                oneMoreDetails = produceList;
                if (product.getIsPackage() == ProductData.TRUE) {// 是套餐的话，进入选择套餐内容弹窗，否则弹窗确认
                    initPackage();
                } else {
                    showConfirmDialog();
                }
            }
        }
    }

    /**
     * The package dialog is created once with its listener and reused. Confirm goes on to the
     * redemption dialog, and cancel drops the pending detail so verifySucceed adds nothing.
     */
    public void initPackage() {
        if (dialogSelectPackageDetail == null) {
            dialogSelectPackageDetail = new DialogSelectPackageDetail(mainActivity, R.style.DialogTheme);
            dialogSelectPackageDetail.setClickListener(new DialogSelectPackageDetail.ClickListener() {
                @Override
                public void clickConfirm() {
                    showConfirmDialog();
                }

                @Override
                public void clickCancel() {
                    orderDetailData = null;
                }
            });
            dialogSelectPackageDetail.show(orderDetailData);
        } else {
            dialogSelectPackageDetail.show(orderDetailData);
        }
    }

    /**
     * The weight dialog is created once. Its confirm routes back through createProduct with count
     * 1, and its list becomes oneMoreDetails.
     */
    public void showWeightDialog(ProductData productData) {
        if (dialogWeightProduct == null) {
            dialogWeightProduct = new DialogWeightProduct(mainActivity, R.style.DialogTheme, 0);
            dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData product, WeightProductData weightProduct, ArrayList<OrderDetailData> list) {
                    createProduct(product, weightProduct, 1, "", list);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogWeightProduct.show(productData, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialof_confirm_cancel:
                dismiss();
                break;
            case R.id.btn_dialog_verify:
                // Only a gift coupon with a selected product goes through the product path; type 4
                // products first need weighing. Cash, discount and gift coupons without a
                // selection go straight to the confirm dialog.
                if (couponData.getCardType().equals("GIFT")
                        && orderCheckoutProductSelectAdapter != null
                        && orderCheckoutProductSelectAdapter.getProductData() != null) {
                    ProductData productData = orderCheckoutProductSelectAdapter.getProductData();
                    if (productData.getType() == 4) {// 弹窗称重
                        showWeightDialog(productData);
                    } else {
                        createProduct(productData, null, 1, "", null);
                    }
                } else {
                    showConfirmDialog();
                }
                break;
            case R.id.btn_dialof_confirm_confirm:
                // Typed codes are always sent as couponNum, even if they contain non-digits, and
                // an empty field sends nothing. The field is cleared only after a successful send.
                String code = etCardNum.getText().toString();
                if (!code.isEmpty()) {
                    BrilezoClientWorker brilezoClientWorker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
                    if (brilezoClientWorker != null && brilezoClientWorker.isRunning()) {
                        loading = true;
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("couponNum", code);
                        brilezoClientWorker.writeJsonData(new BrilezoSocketData<HashMap<String, String>>().setData(data).setAction(6011));
                        initData();
                        etCardNum.setText("");
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage("网络异常，请检查网络后再进行操作！");
                        mainActivity.showToast();
                    }
                }
                break;
        }
    }


    public void show(BigDecimal amount, ArrayList<OrderDetailData> list, OrderInfoData orderInfoData, boolean isUsedCard) {
        // super.show() runs first because the first show triggers onCreate, which must create the
        // views before initData uses them.
        super.show();
        loading = false;
        this.amount = amount;
        this.orderDetailDatas = list;
        this.orderInfoData = orderInfoData;
        this.isUsedCard = isUsedCard;
        initData();
    }

    /**
     * Defaults are a base discount of 100, with coupon and gift amounts of 0. DISCOUNT scales the
     * rate by 100, so 0.85 becomes 85. The dialog is dismissed even when couponData is null.
     */
    public void verifySucceed() {
        if (couponData != null) {
            BigDecimal baseDiscount = FrameUtilBigDecimal.getBigDecimal("100");
            BigDecimal baseCoupon = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;
            switch (couponData.getCardType()) {
                case "CASH":// 现金券
                    baseCoupon = FrameUtilBigDecimal.getBigDecimal(couponData.getCashAmount());
                    break;
                case "GIFT":// 礼品券
                    if (orderDetailData != null) {
                        // The gift line is marked with coupon type 2, and its undiscounted amount
                        // becomes its coupon value. The gift's base price is reported as the third
                        // listener value.
                        orderDetailData.setCouponType(2);
                        orderDetailData.setBaseDiscount("1");
                        orderDetailData.setBaseCoupon(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.getAmountWithoutPrivilege()));
                        amount = FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBasePrice());
                        // Mode 0 appends to the same list the caller passed to show(). Other modes
                        // submit a separate fast order containing the gift and its extra details.
                        if (type == 0) {
                            orderDetailDatas.add(orderDetailData);
                            if (oneMoreDetails != null) {
                                orderDetailDatas.addAll(oneMoreDetails);
                            }
                        } else {
                            ArrayList<OrderDetailData> list = new ArrayList<>();
                            list.add(orderDetailData);
                            if (oneMoreDetails != null) {
                                list.addAll(oneMoreDetails);
                            }
                            mainActivity.getMainApplication().getRestaurantWorker().fastOrderSubmit(orderInfoData, true, list, orderInfoData.getPeopleCount(), null, mainActivity.getMainApplication().getCurrentStaffAccount().get_id(), 2, true);
                        }
                    }
                    break;
                case "DISCOUNT":// 折扣券
                    baseDiscount = FrameUtilBigDecimal.getBigDecimal(couponData.getDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                    break;
            }

            if (verifyListener != null) {
                verifyListener.verifySucceed(baseCoupon, baseDiscount, amount);
            }
        }
        dismiss();
    }

    public void setGetCardInfoDataCallback(GetCardInfoDataCallback getCardInfoDataCallback) {
        // Clears loading before rendering so the coupon details replace the loading frame.
        this.getCardInfoDataCallback = getCardInfoDataCallback;
        loading = false;
        initData();
    }

    public void setLoadingStatus(boolean loading) {
        this.loading = loading;
        initData();
    }

    @Override
    public void dismiss() {
        // Clearing the callback and loading makes the next show() start at the scan/input view.
        // Other fields, such as couponData, keep their values.
        super.dismiss();
        getCardInfoDataCallback = null;
        loading = false;
    }

    public interface VerifyListener {
        /**
         * giftCouponAmount is the gift's base price for gift coupons and zero for cash and
         * discount coupons.
         */
        void verifySucceed(BigDecimal baseCoupon, BigDecimal baseDiscount, BigDecimal giftCouponAmount);
    }
}
