/*
 * Lets a cashier adjust a single order line (OrderDetailData) in a modal dialog. The adjustments
 * are properties and methods, a fixed amount off, a percentage discount, a gifted quantity, and a
 * remark. A RadioGroup switches among six panels through setVisible. The property and method tabs
 * lazily build paged parent and child adapters that all share the current line. Three on-screen
 * decimal keypads write into fields that take no system input, and their listeners redraw the
 * price previews after each key. show(OrderDetailData) is the entry point; on confirm, inputs are
 * checked against the staff account's limits and either applied to the line or split into a gifted
 * copy, and both go to the ClickListener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckOutDialogChildMethodAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckOutDialogChildPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutDialogParentMethodAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutDialogParentPropertyAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.math.BigDecimal;

/**
 * One instance can be shown again for another line: views, listeners and adapters persist across
 * show calls, while curOrderDetailData and every input field are replaced by each show.
 */
public class DialogOrderCheckoutMoreControl extends Dialog implements View.OnClickListener {

    private Button btnConfirm;
    private Button btnCancel;
    private Button btnParentPropertyNext, btnParentPropertyPrevious, btnChildPropertyNext, btnChildPropertyPrevious;
    private Button btnParentMethodNext, btnParentMethodPrevious, btnChildMethodNext, btnChildMethodPrevious;

    /**
     * Page indicators, one per paged list. Each displays "page/countPage" as reported by its
     * adapter's Listener callbacks.
     */
    private TextView tvParentPropertyPage, tvChildPropertyPage, tvParentMethodPage, tvChildMethodPage;

    private RadioGroup rgControl;
    private RecyclerView rvParentProperty, rvParentMethod;
    private ListView lvChildProperty, lvChildMethod;

    /**
     * Preview labels for the coupon and discount panels. The keypad listeners rewrite them after
     * every key, so each preview always reflects both the coupon and the discount fields.
     */
    private TextView tvPriceAfterCoupon, tvCouponProductName, tvCouponBasePrice, tvPriceAfterDiscount,
            tvDiscountBasePrice, tvDiscountProductName;
    private TextView tvGiftProductName;

    private TextView tvRemarkProductName;

    /**
     * Host activity: supplies toasts, the application object (current staff account, product
     * method list), and the context for adapters and the permission dialog.
     */
    private MainActivity mainActivity;

    /**
     * Line being edited. It is null until the first show, and every listener reads it at event
     * time, so no tab or keypad may be used before show sets it. Confirm mutates this object in
     * place.
     */
    private OrderDetailData curOrderDetailData;

    /**
     * Callback to the dialog's owner. clickConfirm receives the edited line plus either a gifted
     * copy split from it or null when nothing was gifted.
     */
    public interface ClickListener {
        void clickCancel();
        void clickConfirm(OrderDetailData curOrderDetailData, OrderDetailData clonedOrderDetailData);
    }
    /**
     * Optional; both buttons check for null before calling it, and the dialog dismisses either
     * way.
     */
    private DialogOrderCheckoutMoreControl.ClickListener clickListener;

    /**
     * Tab panels. setVisible keeps exactly one of the six shown.
     */
    private LinearLayout llProperty, llMethod, llCoupon, llGift, llRemark;
    private EditText etCoupon, etDiscount, etGift;
    private LinearLayout llDiscount;
    /**
     * Adapters are created on the first visit to their tab and kept afterwards, so they stay null
     * until then; onClick guards each pagination call for that reason.
     */
    private OrderCheckoutDialogParentPropertyAdapter orderCheckoutDialogParentPropertyAdapter;
    private OrderCheckoutDialogParentMethodAdapter orderCheckoutDialogParentMethodAdapter;
    private OrderCheckOutDialogChildPropertyAdapter orderCheckOutDialogChildPropertyAdapter;
    private OrderCheckOutDialogChildMethodAdapter orderCheckOutDialogChildMethodAdapter;

    private EditText etRemark;

    private FrameKeyboardDecimal3 giftKeyboard;

    /**
     * Views are not bound here. findViewById runs in onCreate, which Dialog invokes during the
     * first show, so nothing may touch the views before show is called.
     */
    public DialogOrderCheckoutMoreControl(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are looked up from this layout once. The page indicators are bound as
        // TextViews even though their ids start with btn_.
        setContentView(R.layout.dialog_order_checkout_more_control);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvParentPropertyPage = (TextView) findViewById(R.id.btn_parent_property_page);
        tvChildPropertyPage = (TextView) findViewById(R.id.btn_child_property_page);
        tvParentMethodPage = (TextView) findViewById(R.id.btn_parent_method_page);
        tvChildMethodPage = (TextView) findViewById(R.id.btn_child_method_page);
        btnParentPropertyPrevious = (Button) findViewById(R.id.btn_parent_property_previous);
        btnParentPropertyNext = (Button) findViewById(R.id.btn_parent_property_next);
        btnChildPropertyPrevious = (Button) findViewById(R.id.btn_child_property_previous);
        btnChildPropertyNext = (Button) findViewById(R.id.btn_child_property_next);
        btnParentMethodPrevious = (Button) findViewById(R.id.btn_parent_method_previous);
        btnParentMethodNext = (Button) findViewById(R.id.btn_parent_method_next);
        btnChildMethodPrevious = (Button) findViewById(R.id.btn_child_method_previous);
        btnChildMethodNext = (Button) findViewById(R.id.btn_child_method_next);
        rgControl = (RadioGroup) findViewById(R.id.rg_control);
        rvParentProperty = (RecyclerView) findViewById(R.id.rv_parent_property);
        rvParentMethod = (RecyclerView) findViewById(R.id.rv_parent_method);
        lvChildProperty = (ListView) findViewById(R.id.lv_child_property);
        lvChildMethod = (ListView) findViewById(R.id.lv_child_method);
        llProperty = (LinearLayout) findViewById(R.id.ll_property);
        llMethod = (LinearLayout) findViewById(R.id.ll_method);
        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        llGift = (LinearLayout) findViewById(R.id.ll_gift);
        llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        llRemark = (LinearLayout) findViewById(R.id.ll_remark);
        tvRemarkProductName = (TextView) findViewById(R.id.tv_remark_product_name);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvGiftProductName = (TextView) findViewById(R.id.tv_gift_product_name);
        etGift = (EditText) findViewById(R.id.et_gift);
        giftKeyboard = (FrameKeyboardDecimal3) findViewById(R.id.gift_keyboard);
        tvCouponProductName = (TextView) findViewById(R.id.tv_coupon_product_name);
        tvCouponBasePrice = (TextView) findViewById(R.id.tv_product_coupon_base_price);
        tvPriceAfterCoupon = (TextView) findViewById(R.id.tv_product_price_after_coupon);
        etCoupon = (EditText) findViewById(R.id.et_coupon);
        couponKeyboard = (FrameKeyboardDecimal3) findViewById(R.id.coupon_keyboard);
        tvDiscountProductName = (TextView) findViewById(R.id.tv_discount_product_name);
        tvDiscountBasePrice = (TextView) findViewById(R.id.tv_product_discount_base_price);
        tvPriceAfterDiscount = (TextView) findViewById(R.id.tv_product_price_after_discount);
        etDiscount = (EditText) findViewById(R.id.et_discount);
        discountKeyboard = (FrameKeyboardDecimal3) findViewById(R.id.discount_keyboard);
        // TYPE_NULL keeps the system soft keyboard away. Values in these three fields therefore
        // come only from the on-screen decimal keypads, whose listeners do the validation.
        etCoupon.setInputType(InputType.TYPE_NULL);
        etDiscount.setInputType(InputType.TYPE_NULL);
        etGift.setInputType(InputType.TYPE_NULL);
        // Each keypad is tied to the field it types into. Its listener below is what reacts after
        // a key.
        couponKeyboard.setTargetEditext(etCoupon);
        discountKeyboard.setTargetEditext(etDiscount);
        giftKeyboard.setTargetEditext(etGift);
        // Listeners are registered once per dialog. Everything that depends on the current line
        // happens later in initData.
        initControl();
    }

    /**
     * Declared after onCreate but assigned there, alongside the gift keypad.
     */
    private FrameKeyboardDecimal3 couponKeyboard;
    private FrameKeyboardDecimal3 discountKeyboard;

    /**
     * Resets the dialog for the line just stored by show. The panels are independent, so the order
     * of the four init calls does not matter.
     */
    public void initData() {
        // RadioGroup.check does nothing when the id is already checked, so clearing first forces
        // the change listener to fire again on reuse and rebuild the property tab for the new
        // line. The clear itself fires the listener with -1, which the default case ignores.
        rgControl.clearCheck();
        rgControl.check(R.id.rb_property);
        initDiscount();
        initCoupon();
        initGift();
        initRemark();
    }

    /**
     * Wires buttons, keypads and tabs. Each price listener redoes the full calculation from the
     * line's stored amounts and the current text of both coupon and discount fields, rather than
     * keeping running totals.
     */
    public void initControl() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnParentPropertyPrevious.setOnClickListener(this);
        btnParentPropertyNext.setOnClickListener(this);
        btnChildPropertyPrevious.setOnClickListener(this);
        btnChildPropertyNext.setOnClickListener(this);
        btnParentMethodPrevious.setOnClickListener(this);
        btnParentMethodNext.setOnClickListener(this);
        btnChildMethodPrevious.setOnClickListener(this);
        btnChildMethodNext.setOnClickListener(this);
        // Runs after each coupon key. The coupon must not exceed the discounted share of the base
        // price. A blank discount counts as 100, meaning no discount.
        couponKeyboard.setKeyboardListener(editText -> {
            String currentCoupon = etCoupon.getText().toString();
            if (currentCoupon.isEmpty()) {
                //coupon没有输入的话  那么把coupon当作0  discount有输入就保留 discount没输入就保持100
                String temp = etDiscount.getText().toString();
                if (temp.isEmpty()) {
                    // With 100, the reduction factor 1 − 100/100 is 0, so the discount term below
                    // adds nothing.
                    temp = "100";
                }
                // Discount reduction is (1 − d/100) × basePrice, with d/100 rounded to two places
                // half-up (rounding mode 4). Example: amount 50.00, basePrice 40, d 90 gives 0.10
                // × 40 = 4.00, shown as 46.00.
                tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                        FrameUtilBigDecimal.getBigDecimal(temp)
                                                .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                ).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()))))));
                // A blank coupon is treated as zero, so the two discount-panel labels below
                // subtract nothing for it.
                currentCoupon = "0.00";
                // The discount panel's base is the amount after the coupon, so switching tabs
                // shows consistent figures.
                tvDiscountBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
                // Same discount reduction as above, then the coupon is subtracted, here zero.
                tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                        FrameUtilBigDecimal.getBigDecimal(temp)
                                                .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                ).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())))
                                .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
            } else {
                //只要coupon有输入就需要判断优惠和打折后的价格是否大于0
                String discountTemp = etDiscount.getText().toString();
                // Blank discount again means 100 percent, so amountTemp equals the full base
                // price.
                if (etDiscount.getText().toString().isEmpty()) {
                    discountTemp = "100";
                }
                // Share of the base price left after the discount. Example: basePrice 40, discount
                // 90 gives 0.90 × 40 = 36.00; any coupon above 36.00 is rejected.
                BigDecimal amountTemp = FrameUtilBigDecimal.getBigDecimal(discountTemp)
                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                        .multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()));
                // Rejecting the coupon resets both the field and the local value, so every label
                // below is computed as if no coupon had been entered.
                if (amountTemp.compareTo(FrameUtilBigDecimal.getBigDecimal(currentCoupon)) < 0) {
                    mainActivity.getFrameToastData().reset()
                            .setMessage("优惠和打折后的价格不能低于0元！直接优惠初始化为0！");
                    mainActivity.showToast();
                    etCoupon.setText("0");
                    currentCoupon = "0.00";
                    tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                            curOrderDetailData.getAmountWithCoupon()
                                    .subtract(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                            FrameUtilBigDecimal.getBigDecimal(discountTemp)
                                                    .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                    ).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()))))));
                    tvDiscountBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                            curOrderDetailData.getAmountWithoutPrivilege()
                                    .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
                    tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                            curOrderDetailData.getAmountWithoutPrivilege()
                                    .subtract(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                            FrameUtilBigDecimal.getBigDecimal(discountTemp)
                                                    .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                    ).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())))
                                    .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
                } else {
                    // Valid coupon: the amount minus the discount reduction, minus the coupon.
                    // Example: 50.00 − 4.00 − 10.00 = 36.00.
                    tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                            curOrderDetailData.getAmountWithoutPrivilege()
                                    .subtract(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                            FrameUtilBigDecimal.getBigDecimal(discountTemp)
                                                    .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                    ).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())))
                                    .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
                    // The discount panel's original price moves with the coupon. Example: 50.00 −
                    // 10.00 = 40.00.
                    tvDiscountBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                            curOrderDetailData.getAmountWithoutPrivilege()
                                    .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
                    tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                            curOrderDetailData.getAmountWithoutPrivilege()
                                    .subtract(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                            FrameUtilBigDecimal.getBigDecimal(discountTemp)
                                                    .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                    ).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())))
                                    .subtract(FrameUtilBigDecimal.getBigDecimal(currentCoupon)))));
                }
            }
        });

        // Runs after each discount key. Accepted values are percentages from 1 to 100 inclusive,
        // and every label is recomputed with the current coupon text.
        discountKeyboard.setKeyboardListener(editText -> {
            String discount = etDiscount.getText().toString();
            if (discount.isEmpty()) {
                // Blank discount: the stored amount-with-discount minus the coupon currently
                // typed.
                tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithDiscount()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(etCoupon.getText().toString())))));
                // From here on, 100 means a zero reduction in the coupon-panel labels.
                discount = "100";
                // The coupon panel's base is the amount after the discount reduction, here
                // unchanged.
                tvCouponBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        ))
                                ))));
                tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        )))
                                .subtract(FrameUtilBigDecimal.getBigDecimal(etCoupon.getText().toString())))));
            } else if (FrameUtilBigDecimal.getBigDecimal(discount).compareTo(
                    FrameUtilBigDecimal.getBigDecimal("100")) <= 0
                    && FrameUtilBigDecimal.getBigDecimal(discount).compareTo(
                    FrameUtilBigDecimal.getBigDecimal("1")
            ) >= 0
            ) {
                // In range, decimals are allowed. Example: 85.5/100 rounds half-up to 0.86, so
                // basePrice 40 is reduced by 0.14 × 40 = 5.60 before the coupon is subtracted.
                tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        )))
                                .subtract(FrameUtilBigDecimal.getBigDecimal(etCoupon.getText().toString())))));
                // The coupon panel's original price takes the same discount reduction, without the
                // coupon.
                tvCouponBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        ))
                                ))));
                // The coupon preview applies the discount first, then subtracts the coupon.
                tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        )))
                                .subtract(FrameUtilBigDecimal.getBigDecimal(etCoupon.getText().toString())))));
            } else {
                // Out of range (below 1 or above 100): the field is cleared, a toast is shown, and
                // the labels are drawn exactly as in the blank case.
                etDiscount.setText("");
                mainActivity.getFrameToastData().reset()
                        .setMessage(mainActivity.getString(R.string.tips_more_than_max_discount));
                mainActivity.showToast();
                tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithDiscount()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(etCoupon.getText().toString())))));
                // Resetting the local value to 100 makes the next two labels show no discount
                // reduction.
                discount = "100";
                tvCouponBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        ))
                                ))));
                tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(
                        curOrderDetailData.getAmountWithoutPrivilege()
                                .subtract(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())
                                        .multiply(FrameUtilBigDecimal.getBigDecimal("1").subtract(
                                                FrameUtilBigDecimal.getBigDecimal(discount)
                                                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                        )))
                                .subtract(FrameUtilBigDecimal.getBigDecimal(etCoupon.getText().toString())))));
            }
        });

        // Runs after each gift key and keeps the field a whole number from blank up to the line's
        // count.
        giftKeyboard.setKeyboardListener(editText -> {
            String giftCount = etGift.getText().toString();
            // A blank gift field is accepted and later means zero gifted.
            if (giftCount.isEmpty()) {
            } else {
                // Any decimal point rejects the whole entry, because the gift is a count of items.
                if (giftCount.contains(".")) {
                    etGift.setText("");
                    mainActivity.getFrameToastData().reset()
                            .setMessage("输入不正确，已修正！");
                    mainActivity.showToast();
                } else {
                    // Compares as BigDecimal against the line count. Example: count 3, typing 5
                    // sets the field to 3 and shows a toast.
                    if (FrameUtilBigDecimal.getBigDecimal(giftCount)
                            .compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(curOrderDetailData.getCount())))
                            > 0) {
                        etGift.setText(String.valueOf(curOrderDetailData.getCount()));
                        mainActivity.getFrameToastData().reset()
                                .setMessage(String.format("超过最大赠送数量%s，已修正！", String.valueOf(curOrderDetailData.getCount())));
                        mainActivity.showToast();
                    }
                }
            }
        });

        // Tab switcher. It also runs from initData's clearCheck/check, which is how the property
        // tab is rebuilt for each newly shown line.
        rgControl.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_property: {
                    setVisible(llProperty);
                    // Created only on the first visit. Later visits just reload data, so the
                    // layout manager, decoration and click handler are attached once.
                    if (orderCheckoutDialogParentPropertyAdapter == null) {
                        // All four paging callbacks render the same "page/countPage" text. The
                        // adapter reports which edge case it hit, but this dialog does not need to
                        // tell them apart.
                        orderCheckoutDialogParentPropertyAdapter = new OrderCheckoutDialogParentPropertyAdapter(mainActivity, curOrderDetailData, new OrderCheckoutDialogParentPropertyAdapter.Listener() {
                            @Override
                            public void noNext(int page, int countPage) {
                                tvParentPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void noPrevious(int page, int countPage) {
                                tvParentPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void onlyOnePage(int page, int countPage) {
                                tvParentPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void middle(int page, int countPage) {
                                tvParentPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }
                        });
                        // Three-column grid of parent property tiles.
                        rvParentProperty.setLayoutManager(new GridLayoutManager(mainActivity, 3));
                        // Added only in the creation branch. Adding it on every visit would stack
                        // the spacing.
                        rvParentProperty.addItemDecoration(new SpaceItemDecoration(5, 5, 3, mainActivity));
                        rvParentProperty.setAdapter(orderCheckoutDialogParentPropertyAdapter);
                        // A tap marks the tapped parent as selected, redraws the grid, and refills
                        // the child list with that parent's entries for this line.
                        orderCheckoutDialogParentPropertyAdapter.setOnItemClickListener(v -> {
                            // Each tile carries its ProductPropertyData as the tag of its name
                            // view.
                            ProductPropertyData productPropertyData = (ProductPropertyData) v.findViewById(R.id.tv_parent_property_name).getTag();
                            orderCheckoutDialogParentPropertyAdapter.setProductPropertyData(productPropertyData);
                            orderCheckoutDialogParentPropertyAdapter.notifyDataSetChanged();
                            // On a normal first visit the child adapter is built just below,
                            // before any tap can arrive.
                            if (orderCheckOutDialogChildPropertyAdapter != null) {
                                orderCheckOutDialogChildPropertyAdapter.setDatas(productPropertyData, curOrderDetailData);
                            }
                        });
                    } else {
                        // Reused adapter: reloads its data for whichever line is now shown.
                        orderCheckoutDialogParentPropertyAdapter.setDataList(curOrderDetailData);
                    }
                    if (orderCheckOutDialogChildPropertyAdapter == null) {
                        // The child list starts from an empty ProductPropertyData, meaning no
                        // parent has been chosen yet.
                        orderCheckOutDialogChildPropertyAdapter = new OrderCheckOutDialogChildPropertyAdapter(mainActivity, new ProductPropertyData(), curOrderDetailData, new OrderCheckOutDialogChildPropertyAdapter.Listener() {
                            @Override
                            public void noNext(int page, int countPage) {
                                tvChildPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void noPrevious(int page, int countPage) {
                                tvChildPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void onlyOnePage(int page, int countPage) {
                                tvChildPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void middle(int page, int countPage) {
                                tvChildPropertyPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }
                        });
                        lvChildProperty.setAdapter(orderCheckOutDialogChildPropertyAdapter);
                    } else {
                        // Every re-entry to the tab clears the child list back to having no parent
                        // selected.
                        orderCheckOutDialogChildPropertyAdapter.setDatas(new ProductPropertyData(), curOrderDetailData);
                    }
                    break;
                }
                case R.id.rb_method: {
                    setVisible(llMethod);
                    if (orderCheckoutDialogParentMethodAdapter == null) {
                        // Method parents come from the application-wide product method list plus
                        // the current line.
                        orderCheckoutDialogParentMethodAdapter = new OrderCheckoutDialogParentMethodAdapter(mainActivity, mainActivity.getMainApplication().getProductMethodDatas(), curOrderDetailData, new OrderCheckoutDialogParentMethodAdapter.Listener() {
                            @Override
                            public void noNext(int page, int countPage) {
                                tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void noPrevious(int page, int countPage) {
                                tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void onlyOnePage(int page, int countPage) {
                                tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void middle(int page, int countPage) {
                                tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }
                        });
                        // Same three-column grid and single decoration as the property tab.
                        rvParentMethod.setLayoutManager(new GridLayoutManager(mainActivity, 3));
                        rvParentMethod.addItemDecoration(new SpaceItemDecoration(5, 5, 3, mainActivity));
                        rvParentMethod.setAdapter(orderCheckoutDialogParentMethodAdapter);
                        orderCheckoutDialogParentMethodAdapter.setOnItemClickListener(v -> {
                            // Method tiles also carry their data as the tag of the view with id
                            // tv_parent_property_name.
                            ProductMethodData productMethodData = (ProductMethodData) v.findViewById(R.id.tv_parent_property_name).getTag();
                            orderCheckoutDialogParentMethodAdapter.setProductMethodData(productMethodData);
                            orderCheckoutDialogParentMethodAdapter.notifyDataSetChanged();
                            if (orderCheckOutDialogChildMethodAdapter != null) {
                                // Refills the child method list for the tapped parent, from the
                                // same application-wide method list.
                                orderCheckOutDialogChildMethodAdapter.setDatas(productMethodData, mainActivity.getMainApplication().getProductMethodDatas(), curOrderDetailData);
                            }
                        });
                    } else {
                        // Reused adapter: reloads the global method list against the newly shown
                        // line.
                        orderCheckoutDialogParentMethodAdapter.setDataList(mainActivity.getMainApplication().getProductMethodDatas(), curOrderDetailData);
                    }
                    if (orderCheckOutDialogChildMethodAdapter == null) {
                        // Starts with an empty ProductMethodData, so no parent method is selected.
                        orderCheckOutDialogChildMethodAdapter = new OrderCheckOutDialogChildMethodAdapter(mainActivity, new ProductMethodData(), mainActivity.getMainApplication().getProductMethodDatas(), curOrderDetailData, new OrderCheckOutDialogChildMethodAdapter.Listener() {
                            @Override
                            public void noNext(int page, int countPage) {
                                tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void noPrevious(int page, int countPage) {
                                tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void onlyOnePage(int page, int countPage) {
                                tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }

                            @Override
                            public void middle(int page, int countPage) {
                                tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(page), String.valueOf(countPage)));
                            }
                        });
                        lvChildMethod.setAdapter(orderCheckOutDialogChildMethodAdapter);
                    } else {
                        // Re-entry clears the child method selection in the same way as the
                        // property tab.
                        orderCheckOutDialogChildMethodAdapter.setDatas(new ProductMethodData(), mainActivity.getMainApplication().getProductMethodDatas(), curOrderDetailData);
                    }
                    break;
                }
                case R.id.rb_coupon: {
                    // A non-zero package id marks an item inside a package. Coupon, gift and
                    // discount are refused for it; only a toast appears, and the previously
                    // visible panel stays shown.
                    if (curOrderDetailData.getPackageId() != 0) {
                        mainActivity.getFrameToastData().reset()
                                .setMessage("套餐子菜品不能进行此操作！");
                        mainActivity.showToast();
                    } else {
                        // Coupon and discount both require the eat_product_discount permission on
                        // the current staff account.
                        if (mainActivity.getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                            setVisible(llCoupon);
                        } else {
                            mainActivity.getFrameToastData().reset()
                                    .setMessage(mainActivity.getResources().getString(R.string.tips_not_permission_discount));
                            mainActivity.showToast();
                            // Without the permission, a second dialog asks for a permitted
                            // account. Its callback reveals the coupon panel only after that check
                            // passes.
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(mainActivity, R.style.DialogTheme, "eat_product_discount", staffAccountData -> setVisible(llCoupon));
                            dialogPermissionCheck.show();
                        }
                    }
                    break;
                }
                case R.id.rb_remark: {
                    setVisible(llRemark);
                    // Focus goes to the remark field. Unlike the numeric fields, it keeps the
                    // normal input type.
                    etRemark.requestFocus();
                    break;
                }
                case R.id.rb_gift: {
                    if (curOrderDetailData.getPackageId() != 0) {
                        mainActivity.getFrameToastData().reset()
                                .setMessage("套餐子菜品不能进行此操作！");
                        mainActivity.showToast();
                    } else {
                        // Gifting requires its own eat_product_gift permission.
                        if (mainActivity.getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_gift")) {
                            setVisible(llGift);
                        } else {
                            mainActivity.getFrameToastData().reset()
                                    .setMessage(mainActivity.getResources().getString(R.string.tips_not_permission_gift));
                            mainActivity.showToast();
                            // Opens the same override flow for the gift panel.
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(mainActivity, R.style.DialogTheme, "eat_product_gift", staffAccountData -> setVisible(llGift));
                            dialogPermissionCheck.show();
                        }
                    }
                    break;
                }
                case R.id.rb_discount: {
                    if (curOrderDetailData.getPackageId() != 0) {
                        mainActivity.getFrameToastData().reset()
                                .setMessage("套餐子菜品不能进行此操作！");
                        mainActivity.showToast();
                    } else {
                        if (mainActivity.getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                            // Shares the coupon tab's permission.
                            setVisible(llDiscount);
                        } else {
                            mainActivity.getFrameToastData().reset()
                                    .setMessage(mainActivity.getResources().getString(R.string.tips_not_permission_discount));
                            mainActivity.showToast();
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(mainActivity, R.style.DialogTheme, "eat_product_discount", staffAccountData -> setVisible(llDiscount));
                            dialogPermissionCheck.show();
                        }
                    }
                    break;
                }
                // Reached with -1 when initData clears the check.
                default: {
                    break;
                }
            }
        });
    }

    /**
     * Fills the remark field with the line's stored remark, replacing any text left from a
     * previous line.
     */
    public void initRemark() {
        etRemark.setText(curOrderDetailData.getRemark());
        tvRemarkProductName.setText(curOrderDetailData.getProductName() + "：");
    }

    /**
     * couponType 2 marks a gifted line; confirm sets it on the split-off copy. When the shown line
     * is already gifted, the field is prefilled with its whole count.
     */
    public void initGift() {
        etGift.setText("");
        tvGiftProductName.setText(curOrderDetailData.getProductName() + "：");
        if (curOrderDetailData.getCouponType() == 2) {
            etGift.setText(String.valueOf(curOrderDetailData.getCount()));
        }
    }

    /**
     * baseDiscount is stored as a fraction. Example: 0.85 is displayed as 85 in the percent field.
     */
    public void initDiscount() {
        tvDiscountProductName.setText(curOrderDetailData.getProductName() + "：");
        tvDiscountBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithCoupon())));
        tvPriceAfterDiscount.setText(String.format("折后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege())));
        // A stored 1 means no discount. The field is left blank so the keypad logic treats it as
        // 100.
        if (FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseDiscount()).compareTo(BigDecimal.ONE) == 0) {
            etDiscount.setText("");
        } else {
            etDiscount.setText(FrameUtilBigDecimal.bigDecimal2String_1(
                    FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseDiscount())
                            .multiply(FrameUtilBigDecimal.getBigDecimal("100"))));
        }
    }

    /**
     * The coupon panel starts from the line's stored amounts. A zero baseCoupon leaves the field
     * blank.
     */
    public void initCoupon() {
        tvCouponProductName.setText(curOrderDetailData.getProductName() + "：");
        tvCouponBasePrice.setText(String.format("原价：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithDiscount())));
        tvPriceAfterCoupon.setText(String.format("优惠后价格：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege())));
        if (FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseCoupon()).compareTo(BigDecimal.ZERO) == 0) {
            etCoupon.setText("");
        } else {
            etCoupon.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseCoupon())));
        }
    }

    /**
     * Hides all six panels and then shows the given one. Passing a layout that is not one of the
     * six would leave every panel hidden.
     */
    public void setVisible(LinearLayout linearLayout) {
        llProperty.setVisibility(View.GONE);
        llMethod.setVisibility(View.GONE);
        llCoupon.setVisibility(View.GONE);
        llGift.setVisibility(View.GONE);
        llDiscount.setVisibility(View.GONE);
        llRemark.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returning false for every key skips Dialog.onKeyDown, where the back key normally starts
     * tracking toward onBackPressed. Back therefore does not close the dialog; only the two
     * buttons do.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Dispatches every button. Pagination goes to the matching adapter, while cancel and confirm
     * end the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each paging button does nothing until its tab has been opened and its adapter
            // exists.
            case R.id.btn_parent_property_next: {
                if (orderCheckoutDialogParentPropertyAdapter != null) {
                    orderCheckoutDialogParentPropertyAdapter.next();
                }
                break;
            }
            case R.id.btn_parent_property_previous: {
                if (orderCheckoutDialogParentPropertyAdapter != null) {
                    // The previous buttons call the adapter's last().
                    orderCheckoutDialogParentPropertyAdapter.last();
                }
                break;
            }
            case R.id.btn_child_property_next: {
                if (orderCheckOutDialogChildPropertyAdapter != null) {
                    orderCheckOutDialogChildPropertyAdapter.next();
                }
                break;
            }
            case R.id.btn_child_property_previous: {
                if (orderCheckOutDialogChildPropertyAdapter != null) {
                    orderCheckOutDialogChildPropertyAdapter.last();
                }
                break;
            }
            case R.id.btn_parent_method_next: {
                if (orderCheckoutDialogParentMethodAdapter != null) {
                    orderCheckoutDialogParentMethodAdapter.next();
                }
                break;
            }
            case R.id.btn_parent_method_previous: {
                if (orderCheckoutDialogParentMethodAdapter != null) {
                    orderCheckoutDialogParentMethodAdapter.last();
                }
                break;
            }
            case R.id.btn_child_method_next: {
                if (orderCheckOutDialogChildMethodAdapter != null) {
                    orderCheckOutDialogChildMethodAdapter.next();
                }
                break;
            }
            case R.id.btn_child_method_previous: {
                if (orderCheckOutDialogChildMethodAdapter != null) {
                    orderCheckOutDialogChildMethodAdapter.last();
                }
                break;
            }
            // Cancel leaves curOrderDetailData untouched and only notifies the owner.
            case R.id.btn_cancel: {
                if (clickListener != null) {
                    clickListener.clickCancel();
                }
                dismiss();
                break;
            }
            // Validates in order: price floor, minimum discount, maximum coupon, gift count. Any
            // failure shows a toast and keeps the dialog open. Only a full pass mutates the line
            // and dismisses.
            case R.id.btn_confirm: {
                final String discountTemp = etDiscount.getText().toString().trim();
                final String couponTemp = etCoupon.getText().toString().trim();
                final String giftTemp = etGift.getText().toString().trim();
                final String remarkTemp = etRemark.getText().toString().trim();
                final StaffAccountData currentStaffAccount = mainActivity.getMainApplication().getCurrentStaffAccount();
                // The staff account stores its lowest allowed discount as a fraction, scaled here
                // to a percent. Example: 0.80 becomes 80, so entering 70 is refused.
                BigDecimal maxDiscount = FrameUtilBigDecimal.getBigDecimal(currentStaffAccount.getProductMinDiscount())
                        .multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                // Largest fixed amount this staff account may take off one line.
                BigDecimal maxCoupon = FrameUtilBigDecimal.getBigDecimal(currentStaffAccount.getProductMaxCoupon());
                String discountFinal = discountTemp;
                String couponFinal = couponTemp;
                String giftFinal = giftTemp;
                OrderDetailData clonedOrderDetailData = null;
                // Blank fields get neutral values: discount 100 (none), coupon 0, gift 0.
                if (discountTemp.isEmpty()) {
                    discountFinal = "100";
                }
                if (couponTemp.isEmpty()) {
                    couponFinal = "0";
                }
                if (giftTemp.isEmpty()) {
                    giftFinal = "0";
                }
                BigDecimal couponFinalBg = FrameUtilBigDecimal.getBigDecimal(couponFinal);
                // The same floor check the coupon keypad performs. Example: discount 90 and
                // basePrice 40 give 36.00, so a coupon of 40 fails.
                BigDecimal amountTemp = FrameUtilBigDecimal.getBigDecimal(discountFinal)
                        .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                        .multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()));
                if (amountTemp.compareTo(couponFinalBg) < 0) {
                    mainActivity.getFrameToastData().reset()
                            .setMessage("优惠和打折后的价格不能低于0元！已恢复默认值！");
                    mainActivity.showToast();
                    // Restores both fields and their labels from the line's stored values,
                    // discarding the entry.
                    initCoupon();
                    initDiscount();
                } else {
                    // A lower percent is a deeper cut, so anything under the staff minimum is
                    // refused.
                    if (FrameUtilBigDecimal.getBigDecimal(discountFinal).compareTo(maxDiscount) < 0) {
                        mainActivity.getFrameToastData().reset()
                                .setMessage(String.format(mainActivity.getResources().getString(R.string.tips_input_error_product_discount), FrameUtilBigDecimal.bigDecimal2String_0(maxDiscount)));
                        mainActivity.showToast();
                    } else if (FrameUtilBigDecimal.getBigDecimal(couponFinal).compareTo(maxCoupon) > 0) {
                        // Coupon above the staff maximum: the formatted limit appears in the toast
                        // and nothing is changed.
                        mainActivity.getFrameToastData().reset()
                                .setMessage(String.format(mainActivity.getResources().getString(R.string.tips_input_error_product_coupon), maxCoupon));
                        mainActivity.showToast();
                    } else {
                        // Gift above the line count is refused here; the field keeps its value and
                        // the dialog stays open.
                        if (FrameUtilBigDecimal.getBigDecimal(giftFinal)
                                .compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(curOrderDetailData.getCount()))) > 0) {
                            mainActivity.getFrameToastData().reset()
                                    .setMessage(String.format("超过最大赠送数量%s，已修正！", String.valueOf(curOrderDetailData.getCount())));
                            mainActivity.showToast();
                        } else {
                            // A positive gift splits the line, and the discount, coupon and remark
                            // fields are not applied to the original in this path.
                            if (!(giftFinal.isEmpty())
                                    && FrameUtilBigDecimal.getBigDecimal(giftFinal).compareTo(BigDecimal.ZERO) > 0
                            ) {
                                try {
                                    // The copy becomes the gifted portion.
                                    clonedOrderDetailData = (OrderDetailData) curOrderDetailData.clone();
                                    clonedOrderDetailData.setCount(Integer.valueOf(giftFinal));
                                    clonedOrderDetailData.setBaseDiscount("1");
                                    // Setting the coupon to the copy's full undiscounted amount,
                                    // with discount 1, brings the gifted portion to zero.
                                    clonedOrderDetailData.setBaseCoupon(FrameUtilBigDecimal.bigDecimal2String_2(clonedOrderDetailData.getAmountWithoutPrivilege()));
                                    clonedOrderDetailData.setCouponType(2);
                                    // Example: count 5 with gift 2 leaves the original at 3 and
                                    // gives the copy 2.
                                    curOrderDetailData.minusCount(Integer.valueOf(giftFinal));
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Stores the percent back as a two-place fraction. Example: "85"
                                // becomes "0.85", and the default "100" becomes "1.00".
                                if (!discountFinal.isEmpty()) {
                                    curOrderDetailData.setBaseDiscount(FrameUtilBigDecimal.bigDecimal2String_2(
                                            FrameUtilBigDecimal.getBigDecimal(discountFinal)
                                                    .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)));
                                }
                                if (!couponFinal.isEmpty()) {
                                    // The coupon is stored as the field's trimmed text.
                                    curOrderDetailData.setBaseCoupon(etCoupon.getText().toString().trim());
                                }
                                curOrderDetailData.setRemark(remarkTemp);
                                // Recomputes the stored method and property prices from the line
                                // itself, so they match its current state before it is handed
                                // back.
                                curOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));
                                curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                            }
                            // Receives the mutated line and, only in the gift path, the copy.
                            if (clickListener != null) {
                                clickListener.clickConfirm(curOrderDetailData, clonedOrderDetailData);
                            }
                            // Reached only after every check passes. Each failing branch above
                            // returns without dismissing.
                            dismiss();
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Can be set before or after show. Buttons read it at click time.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Order matters: super.show runs onCreate on the first call so the views exist, the line is
     * stored next, and initData then fills every panel from it.
     */
    public void show(OrderDetailData curOrderDetailData) {
        super.show();
        this.curOrderDetailData = curOrderDetailData;
        // Resets all inputs and reopens the property tab for this line.
        initData();
    }

}
