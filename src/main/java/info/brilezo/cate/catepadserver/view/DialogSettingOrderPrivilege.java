/*
 * Shows a dialog in which staff set an order's discount percentage, a coupon amount and a
 * rounding-off amount, previewing the payable total as they type. A caller registers a
 * ClickListener, then calls show() with the current values; show() stores them and initData()
 * fills the fields and the read-only card and member discount labels. Each key press on the
 * on-screen decimal keyboard updates coupon or discount through the keyboard listener, and each
 * change ends in calculateAmount(), which combines all the rates and deductions into shouldAmount.
 * Confirm hands discount, coupon and maLing back to the listener; the card and member values are
 * only shown, never returned.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.math.BigDecimal;

public class DialogSettingOrderPrivilege extends Dialog implements View.OnClickListener {

    /**
     * Callback for the two closing buttons; the dialog dismisses itself after calling either
     * method.
     */
    public interface ClickListener {
        public void clickConfirm(BigDecimal discount, BigDecimal coupon, BigDecimal maLing);
        public void clickCancel();
    }

    private Button btnConfirm, btnCancel, btnEndZero;
    private EditText etCoupon, etDiscount;
    private RelativeLayout llCoupon, llDiscount;
    private TextView tvCoupon, tvDiscount, tvYuan, tvPercent;
    private TextView tvAllAmount, tvAllAmountAfterPrivilege, tvCardCoupon, tvCardDiscount;
    private FrameKeyboardDecimal3 keyboardDecimal3;
    private ClickListener clickListener;

    /**
     * Coupon amount typed by staff, subtracted directly from the order total.
     */
    private BigDecimal coupon = BigDecimal.ZERO;
    private BigDecimal maLing = BigDecimal.ZERO;//抹零金额
    private BigDecimal allAmount = BigDecimal.ZERO;
    /**
     * Base amount the combined discount rate is applied to, which can differ from allAmount.
     */
    private BigDecimal allCanDiscountAmount = BigDecimal.ZERO;
    /**
     * Result of the last discount calculation, recomputed by every calculateAmount() call.
     */
    private BigDecimal discountPrivilege = BigDecimal.ZERO;
    /**
     * Percentage where 100 means no discount; 90 means pay ninety percent.
     */
    private BigDecimal discount = FrameUtilBigDecimal.getBigDecimal("100");
    /**
     * Payable total after all deductions, never below zero; the rounding button reads its
     * fractional part.
     */
    private BigDecimal shouldAmount = BigDecimal.ZERO;
    private MainActivity mainActivity;

    /**
     * Like discount, these percentages default to 100, meaning no reduction.
     */
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardCouponPrivilege = BigDecimal.ZERO;
    private TextView tvMemberDiscount;
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");

    public DialogSettingOrderPrivilege(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_order_privilege);

        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        btnEndZero = findViewById(R.id.btn_end_with_zero_action);
        etCoupon = findViewById(R.id.et_coupon);
        etDiscount = findViewById(R.id.et_discount);
        tvAllAmount = findViewById(R.id.tv_order_amount);
        tvCoupon = findViewById(R.id.label_coupon);
        tvDiscount = findViewById(R.id.label_discount);
        tvYuan = findViewById(R.id.label_yuan);
        tvPercent = findViewById(R.id.label_percent);
        tvAllAmountAfterPrivilege = findViewById(R.id.tv_order_amount_after_privilege);
        tvCardCoupon = findViewById(R.id.tv_card_coupon);
        tvCardDiscount = findViewById(R.id.tv_card_discount);
        keyboardDecimal3 = findViewById(R.id.keyboard);
        llCoupon = findViewById(R.id.ll_coupon);
        llDiscount = findViewById(R.id.ll_discount);
        tvMemberDiscount = findViewById(R.id.tv_member_discount_detail);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        btnEndZero.setOnClickListener(this);

        // TYPE_NULL keeps the system soft keyboard from editing these fields; all input comes
        // through keyboardDecimal3.
        etCoupon.setInputType(InputType.TYPE_NULL);
        etDiscount.setInputType(InputType.TYPE_NULL);

        keyboardDecimal3.setDecimalDigits(2);

        // Called after each key press for whichever field is the keyboard's current target.
        keyboardDecimal3.setKeyboardListener(new FrameKeyboardListener() {
            @Override
            public void listening(EditText editText) {

                if (editText == etCoupon) {
                    // Any coupon edit clears the rounding amount, because it was derived from the
                    // old total and would no longer leave a whole number.
                    maLing = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                    if (!editText.getText().toString().trim().isEmpty()) {
                        coupon = FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim());
                    } else {
                        coupon = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                    }
                } else if (editText == etDiscount) {
                    maLing = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                    if (editText.getText().toString().trim().isEmpty()) {
                        discount = FrameUtilBigDecimal.getBigDecimal("100");
                    } else {
                        discount = FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim());

                        // Percentages above 100 or exactly 0 are rejected: the field is cleared,
                        // discount returns to 100 and a toast is shown, so 0 cannot zero out the
                        // order.
                        if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) > 0) {
                            discount = FrameUtilBigDecimal.getBigDecimal("100");
                            editText.setText("");
                            mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_input_error_with_discount));
                            mainActivity.showToast();
                        } else if (discount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                            editText.setText("");
                            discount = FrameUtilBigDecimal.getBigDecimal("100");
                            mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_input_error_with_discount));
                            mainActivity.showToast();
                        }
                    }
                }
                calculateAmount();
            }
        });

    }

    /**
     * Resets the focus styling so the coupon field is the keyboard target, and loads stored values
     * into the fields. A coupon of zero or less and a discount of exactly 100 both show as empty
     * fields, so the placeholder state matches the "no change" values.
     */
    public void initData() {
        setFocus(llCoupon, tvCoupon, etCoupon, tvYuan);
        setDefault(llDiscount, tvDiscount, etDiscount, tvPercent);
        keyboardDecimal3.setTargetEditext(etCoupon);
        if (coupon.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            etCoupon.setText(FrameUtilBigDecimal.bigDecimal2String_2(coupon));
        } else {
            etCoupon.setText("");
        }
        if(discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
            etDiscount.setText("");
        } else {
            etDiscount.setText(FrameUtilBigDecimal.bigDecimal2String_1(discount));
        }
        tvAllAmount.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));

        //(电子券)代金券
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) > 0) {
            tvCardCoupon.setText(String.format("代金券：¥%s", FrameUtilBigDecimal.bigDecimal2String_2(cardCouponPrivilege)));
            tvCardCoupon.setVisibility(View.VISIBLE);
        } else {
            tvCardCoupon.setVisibility(View.GONE);
        }

        //(电子券)折扣券
        if (cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) < 0 && cardDiscount.compareTo(BigDecimal.ZERO) > 0) {
            tvCardDiscount.setText(String.format("折扣券：%s折", FrameUtilBigDecimal.bigDecimal2String_1(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvCardDiscount.setVisibility(View.VISIBLE);
        } else {
            tvCardDiscount.setVisibility(View.GONE);
        }

        //会员折扣
        if (memberDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) < 0 && memberDiscount.compareTo(BigDecimal.ZERO) > 0) {
            tvMemberDiscount.setText(String.format("会员折扣：%s折", FrameUtilBigDecimal.bigDecimal2String_1(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvMemberDiscount.setVisibility(View.VISIBLE);
        } else {
            tvMemberDiscount.setVisibility(View.GONE);
        }

        calculateAmount();
    }

    /**
     * Multiplies the three percentages as fractions into one rate, e.g. discount 90, card 100,
     * member 95 gives 0.90 × 1.00 × 0.95 = 0.855. That rate and allCanDiscountAmount go to the
     * OrderInfoData helper to get discountPrivilege.
     */
    public void calculateAmount() {
        discountPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allCanDiscountAmount, discount
                .movePointLeft(2)
                .multiply(cardDiscount.movePointLeft(2))
                .multiply(memberDiscount.movePointLeft(2))
        );

        // Example: total 100, discount 10, coupon 5, rounding 0, card coupon 3 gives 82.
        // Deductions larger than the total would go negative, so the result is clamped to zero
        // below.
        shouldAmount = allAmount.subtract(discountPrivilege).subtract(coupon).subtract(maLing).subtract(cardCouponPrivilege);
        if (shouldAmount.compareTo(BigDecimal.ZERO) < 0) {
            shouldAmount = FrameUtilBigDecimal.bigDecimalFloor_2(BigDecimal.ZERO);
        }
        tvAllAmountAfterPrivilege.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this dialog consumes no key-down events itself.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.clickCancel();
                }
                dismiss();
                break;
            case R.id.btn_confirm:
                if (clickListener != null) {
                    // Only the three values edited here are returned; the card and member rates
                    // stay with the caller.
                    clickListener.clickConfirm(discount, coupon,  maLing);
                }
                dismiss();
                break;
            // Tapping a row moves the keyboard target to its field and swaps the highlight styling
            // between the two rows.
            case R.id.ll_coupon:
                keyboardDecimal3.setTargetEditext(etCoupon);
                setFocus(llCoupon, tvCoupon, etCoupon, tvYuan);
                setDefault(llDiscount, tvDiscount, etDiscount, tvPercent);
                break;
            case R.id.ll_discount:
                keyboardDecimal3.setTargetEditext(etDiscount);
                setDefault(llCoupon, tvCoupon, etCoupon, tvYuan);
                setFocus(llDiscount, tvDiscount, etDiscount, tvPercent);
                break;
            // Rounding needs the "eat_order_zero" permission on the logged-in staff account.
            // Without it a toast explains why and a permission dialog asks for another account
            // that has it; passing that check applies the same rounding.
            case R.id.btn_end_with_zero_action:
                if (mainActivity.getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_zero")) {
                    // Takes the fractional part of the current payable total as the rounding
                    // amount, e.g. 82.37 gives 0.37, so the recalculated total becomes 82.00.
                    maLing = shouldAmount.remainder(FrameUtilBigDecimal.getBigDecimal("1"));
                    calculateAmount();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_not_permission_end_zero));
                    mainActivity.showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(mainActivity, R.style.DialogTheme, "eat_order_zero", new DialogPermissionCheck.AuthorityPassListener() {


                        @Override
                        public void onAuthorityPass(StaffAccountData staffAccountData) {
                            // Uses shouldAmount as it is when authorization passes, not when the
                            // button was pressed.
                            maLing = shouldAmount.remainder(FrameUtilBigDecimal.getBigDecimal("1"));
                            calculateAmount();
                        }
                    });
                    dialogPermissionCheck.show();
                }
                break;
        }
    }

    /**
     * 选择的样式
     */
    public void setFocus(RelativeLayout background, TextView title, EditText editText, TextView unit) {
        background.setBackgroundResource(R.drawable.shape_edit_focus);
        title.setTextColor(mainActivity.getResources().getColor(R.color.edit_content_focus));
        editText.setTextColor(mainActivity.getResources().getColor(R.color.edit_content_focus));
        unit.setTextColor(mainActivity.getResources().getColor(R.color.edit_content_focus));
    }

    /**
     * 默认情况下的样式
     */
    public void setDefault(RelativeLayout background, TextView title, EditText editText, TextView unit) {
        background.setBackgroundResource(R.drawable.shape_edit_default);
        title.setTextColor(mainActivity.getResources().getColor(R.color.edit_content_default));
        editText.setTextColor(mainActivity.getResources().getColor(R.color.edit_content_default));
        unit.setTextColor(mainActivity.getResources().getColor(R.color.edit_content_default));
    }

    /**
     * Must be set before the user presses Confirm or Cancel, otherwise the chosen values are
     * dropped silently.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Calling super.show() first makes sure onCreate has bound the views before initData() writes
     * to them. Then the caller's values replace every stored amount, so edits from a previous
     * cancelled session do not carry over. All arguments are used in BigDecimal arithmetic and
     * must be non-null.
     */
    public void show(BigDecimal discount, BigDecimal coupon, BigDecimal maLing, BigDecimal allAmount, BigDecimal allCanDiscountAmount, BigDecimal cardDiscount, BigDecimal cardCouponPrivilege, BigDecimal memberDiscount) {
        super.show();
        this.discount = discount;
        this.coupon = coupon;
        this.maLing = maLing;
        this.allAmount = allAmount;
        this.allCanDiscountAmount = allCanDiscountAmount;
        this.cardDiscount = cardDiscount;
        this.cardCouponPrivilege = cardCouponPrivilege;
        this.memberDiscount = memberDiscount;

        initData();
    }
}
