/*
 * Shows a dialog that edits one order line, or a selected group of lines, through one action
 * chosen by an index: quantity split, discount, coupon or remark. The constructor picks single or
 * group mode and loads the title and prompt string arrays. onCreate builds the views, init
 * pre-fills the input for a single line, and initControl attaches live checks to the decimal
 * keypad. On confirm, onClick checks the input against the current staff account's limits, writes
 * the new values into the OrderDetailData objects and asks the DishActionInterface to rebuild its
 * order list through initOrderList. In group mode the quantity, discount and coupon actions then
 * empty the passed selection list.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_0;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_2;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.getBigDecimal;

/**
 * The dialog closes only on paths that reach dismiss(). A decimal quantity, a discount below the
 * staff minimum or a coupon above the staff maximum therefore leaves it open for the user to edit
 * and confirm again.
 */
public class DialogDishAction extends Dialog implements View.OnClickListener {

    //UI
    private TextView tvDialogTitle, tvDialogMessage, tvDialogText, tvDialogConfirm, tvDialogCancel;
    /**
     * One input shared by every action; the keypad writes into it, except for the remark action,
     * which switches it to plain text entry.
     */
    private EditText etDialog;
    private FrameKeyboardDecimal3 keyboard;

    //data
    private DishActionInterface dishActionInterface;
    /**
     * Set only by the single-line constructor and null in group mode; every use below is guarded
     * by isMoreProduct.
     */
    private OrderDetailData curOrderDetailData = null;
    /**
     * Set only by the group constructor and null in single mode; it is the list object passed in,
     * so clear() below also empties the caller's selection.
     */
    private CopyOnWriteArrayList<OrderDetailData> orderDetailDatas;
    /**
     * Chooses between the two modes above and is fixed at construction.
     */
    private boolean isMoreProduct;
    /**
     * Action index: 0 quantity, 1 discount, 3 coupon, 4 remark. It also indexes both string
     * arrays, so it must lie within their length; any other value still shows a title, but confirm
     * does nothing.
     */
    private int dishAction;
    private String[] dishActionTitle;
    private String[] dishActionContext;

    /**
     * Single-line mode: only curOrderDetailData is edited.
     */
    public DialogDishAction(DishActionInterface dishActionInterface, OrderDetailData curOrderDetailData, int dishAction, int themeResId) {
        super(dishActionInterface.getMainActivity(), themeResId);
        this.dishActionInterface = dishActionInterface;
        this.curOrderDetailData = curOrderDetailData;
        this.dishAction = dishAction;
        this.isMoreProduct = false;
        dishActionTitle = dishActionInterface.getResources().getStringArray(R.array.dish_action);
        dishActionContext = dishActionInterface.getResources().getStringArray(R.array.dish_action_context);
    }

    /**
     * Group mode: the same action is applied to every line in orderDetailDatas.
     */
    public DialogDishAction(DishActionInterface dishActionInterface, CopyOnWriteArrayList<OrderDetailData> orderDetailDatas, int dishAction, int themeResId) {
        super(dishActionInterface.getMainActivity(), themeResId);
        this.dishActionInterface = dishActionInterface;
        this.orderDetailDatas = orderDetailDatas;
        this.dishAction = dishAction;
        this.isMoreProduct = true;
        dishActionTitle = dishActionInterface.getResources().getStringArray(R.array.dish_action);
        dishActionContext = dishActionInterface.getResources().getStringArray(R.array.dish_action_context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvDialogMessage = (TextView) findViewById(R.id.tv_dialog_message);
        tvDialogText = (TextView) findViewById(R.id.tv_dialog_text);
        etDialog = (EditText) findViewById(R.id.et_dialog);
        tvDialogConfirm = (TextView) findViewById(R.id.tv_dialog_confirm);
        tvDialogCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        keyboard = (FrameKeyboardDecimal3) findViewById(R.id.keyboard_dialog);

        tvDialogTitle.setText(dishActionTitle[dishAction]);

        // Summarises the line's current pricing; the stored discount is a fraction, so 0.85 is
        // shown as 85.00%.
        StringBuilder sb = new StringBuilder();
        if (!isMoreProduct) {
            sb.append("原价").append(curOrderDetailData.getBasePrice()).append("元，")
                    .append("原价优惠").append(curOrderDetailData.getBaseCoupon()).append("元，")
                    .append("原价折扣").append(
                    bigDecimal2String_2(
                            getBigDecimal(curOrderDetailData.getBaseDiscount()).multiply(getBigDecimal("100"))
                    )
            ).append("%");
        }
        sb.trimToSize();
        // In group mode nothing was appended, so the message stays empty.
        tvDialogMessage.setText(sb.toString());

        tvDialogText.setText(dishActionContext[dishAction]);
        tvDialogConfirm.setOnClickListener(this);
        tvDialogCancel.setOnClickListener(this);

        // The keypad writes into the shared input and allows two decimal places.
        keyboard.setTargetEditext(etDialog);
        keyboard.setDecimalDigits(2);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        init();
        initControl();
    }

    /**
     * Pre-fills the input from the single line; group mode starts blank, and the quantity action
     * gets no pre-fill.
     */
    private void init() {
        switch (dishAction) {
            case 1://折扣
                if (!isMoreProduct) {
                    // Shown as a whole percent, e.g. 0.9 becomes 90, the same scale that the
                    // keypad check and confirm use.
                    etDialog.setText(bigDecimal2String_0(getBigDecimal(curOrderDetailData.getBaseDiscount()).multiply(getBigDecimal("100"))));
                }
                break;
            case 3://优惠
                if (!isMoreProduct) {
                    // A coupon stored as exactly "0.00" is shown blank, so the user does not have
                    // to erase it before typing.
                    etDialog.setText(curOrderDetailData.getBaseCoupon().equals("0.00") ? "" : curOrderDetailData.getBaseCoupon());
                }
                break;
            case 4://备注
                if (!isMoreProduct) {
                    etDialog.setText(curOrderDetailData.getRemark());
                }
                // Remarks need letters, so the system text keyboard replaces the decimal keypad.
                etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
                etDialog.requestFocus();
                keyboard.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Corrects the input whenever the keypad listener fires: blanks become 0, and values above a
     * cap are clamped with a toast before confirm is pressed.
     */
    private void initControl() {
        keyboard.setKeyboardListener(editText -> {
            switch (dishAction) {
                case 0://数量
                    if (editText.getText().toString().trim().isEmpty()) {
                        editText.setText("0");
                    }
                    // Quantities must be whole numbers; here a decimal only raises a toast and is
                    // not cleared, unlike the discount case.
                    if (editText.getText().toString().trim().contains(".")) {
                        dishActionInterface.getMainActivity().getFrameToastData().reset()
                                .setMessage("输入有误，请重新输入！");
                        dishActionInterface.getMainActivity().showToast();
                    } else if (!isMoreProduct && Integer.valueOf(editText.getText().toString().trim()) > curOrderDetailData.getCount()) {
                        editText.setText(String.valueOf(curOrderDetailData.getCount()));
                        dishActionInterface.getMainActivity().getFrameToastData().reset()
                                .setMessage(dishActionInterface.getString(R.string.tips_give_count_more_over));
                        dishActionInterface.getMainActivity().showToast();
                    }
                    break;
                case 1://折扣
                    // A decimal percent clears the input, because only whole percents are
                    // accepted.
                    if (editText.getText().toString().contains(".")) {
                        etDialog.setText("");
                        dishActionInterface.getMainActivity().getFrameToastData().reset()
                                .setMessage("输入有误，请重新输入！");
                        dishActionInterface.getMainActivity().showToast();
                    } else {
                        if (editText.getText().toString().trim().isEmpty()) {
                            editText.setText("0");
                        }
                        // The percent scale ends at 100, which corresponds to a stored discount of
                        // 1.
                        if (Integer.valueOf(editText.getText().toString().trim()) > 100) {
                            editText.setText("100");
                            dishActionInterface.getMainActivity().getFrameToastData().reset()
                                    .setMessage(dishActionInterface.getString(R.string.tips_more_than_max_discount));
                            dishActionInterface.getMainActivity().showToast();
                        }
                    }
                    break;
                case 3://优惠
                    if (editText.getText().toString().trim().isEmpty()) {
                        editText.setText("0");
                    }
                    // In single mode a coupon above the line's base price is replaced by the base
                    // price.
                    if (!isMoreProduct && getBigDecimal(editText.getText().toString().trim())
                            .compareTo(getBigDecimal(curOrderDetailData.getBasePrice())) > 0) {
                        etDialog.setText(curOrderDetailData.getBasePrice());
                        dishActionInterface.getMainActivity().getFrameToastData().reset()
                                .setMessage(dishActionInterface.getString(R.string.tips_more_than_max_discount_price));
                        dishActionInterface.getMainActivity().showToast();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Cancel closes without changes; confirm runs the branch for the current action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_confirm:
                switch (dishAction) {
                    case 0://数量
                        // A decimal quantity is cleared and the dialog stays open.
                        if (etDialog.getText().toString().contains(".")) {
                            etDialog.setText("");
                            dishActionInterface.getMainActivity().getFrameToastData().reset()
                                    .setMessage("输入有误，请重新输入！");
                            dishActionInterface.getMainActivity().showToast();
                        } else {
                            // An empty or non-positive amount changes nothing but still closes the
                            // dialog.
                            if (!etDialog.getText().toString().trim().isEmpty()) {
                                int amount = Integer.valueOf(etDialog.getText().toString().trim());
                                if (amount > 0) {
                                    try {
                                        if (isMoreProduct) {
                                            if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
                                                // Each selected line is split. A clone takes up to
                                                // amount units, with discount 1, a coupon from its
                                                // getAmountWithoutPrivilege and coupon type 2, and
                                                // the original loses amount units. For example,
                                                // amount 3 on a line of 2 gives a clone of 2, and
                                                // the original is removed once its count reads 0 or
                                                // less.
                                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                                    // Cloning first lets the clone keep the original's
                                                    // other fields before the original's count is
                                                    // reduced.
                                                    OrderDetailData orderDetailDataClone = orderDetailData.clone();
                                                    orderDetailDataClone.setBaseDiscount("1");
                                                    orderDetailDataClone.setBaseCoupon(bigDecimal2String_2(orderDetailDataClone.getAmountWithoutPrivilege()));
                                                    orderDetailDataClone.setCouponType(2);
                                                    if (amount > orderDetailData.getCount()) {
                                                        orderDetailDataClone.setCount(orderDetailData.getCount());
                                                    } else {
                                                        orderDetailDataClone.setCount(amount);
                                                    }
                                                    orderDetailData.minusCount(amount);
                                                    dishActionInterface.getOrderDetailDatas().add(orderDetailDataClone);
                                                    if (orderDetailData.getCount() <= 0) {
                                                        dishActionInterface.getOrderDetailDatas().remove(orderDetailData);
                                                    }
                                                }
                                                // The list is refreshed once after all lines are
                                                // split, then the selection is emptied.
                                                dishActionInterface.initOrderList();
                                                orderDetailDatas.clear();
                                            }
                                        } else {
                                            // The single line is split the same way, using amount
                                            // directly as the clone's count; the clone then
                                            // becomes the interface's current line.
                                            OrderDetailData orderDetailDataClone = curOrderDetailData.clone();

                                            orderDetailDataClone.setCount(amount);
                                            orderDetailDataClone.setBaseDiscount("1");
                                            orderDetailDataClone.setBaseCoupon(bigDecimal2String_2(orderDetailDataClone.getAmountWithoutPrivilege()));
                                            orderDetailDataClone.setCouponType(2);
                                            curOrderDetailData.minusCount(amount);
                                            dishActionInterface.getOrderDetailDatas().add(orderDetailDataClone);
                                            // The original line leaves the order only when its
                                            // count reaches exactly 0.
                                            if (curOrderDetailData.getCount() == 0) {
                                                dishActionInterface.getOrderDetailDatas().remove(curOrderDetailData);
                                            }
                                            dishActionInterface.setCurOrderDetailData(orderDetailDataClone);
                                            dishActionInterface.initOrderList();
                                        }
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            dismiss();
                        }
                        break;
                    case 1://折扣
                        // The staff minimum discount is a fraction, scaled to percent to compare
                        // with the input. For example, 0.7 becomes 70, so entering 65 is refused
                        // and the dialog stays open.
                        StaffAccountData currentStaffAccount = dishActionInterface.getMainActivity().getMainApplication().getCurrentStaffAccount();
                        BigDecimal productMinDiscount = getBigDecimal(currentStaffAccount.getProductMinDiscount()).multiply(getBigDecimal("100"));
                        if (getBigDecimal(etDialog.getText().toString()).compareTo(productMinDiscount) < 0) {
                            dishActionInterface.getMainActivity().getFrameToastData().reset()
                                    .setMessage(String.format(dishActionInterface.getMainActivity().getResources().getString(R.string.tips_input_error_product_discount), bigDecimal2String_0(productMinDiscount)));
                            dishActionInterface.getMainActivity().showToast();
                        } else {
                            // Converts the percent back to a two-place fraction, rounding half up,
                            // so 85 becomes 0.85.
                            String discountTemp = bigDecimal2String_2(getBigDecimal(etDialog.getText().toString().trim()).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));//新的折扣
                            if (isMoreProduct) {
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // Each line gets the new discount, then its coupon is capped
                                    // at the discount times getAmountWithPrivilege, evaluated
                                    // after the change. For example, a coupon of 10 with a cap of
                                    // 8 becomes 8, while a coupon of 5 stays 5.
                                    BigDecimal baseCoupon = getBigDecimal(orderDetailData.getBaseCoupon());
                                    orderDetailData.setBaseDiscount(bigDecimal2String_2(getBigDecimal(etDialog.getText().toString().trim()).divide(getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));//新的折扣
                                    BigDecimal amount = getBigDecimal(orderDetailData.getBaseDiscount()).multiply(orderDetailData.getAmountWithPrivilege());
                                    if (baseCoupon.compareTo(amount) <= 0) {
                                        amount = baseCoupon;
                                    }
                                    orderDetailData.setBaseCoupon(bigDecimal2String_2(amount));
                                }
                                dishActionInterface.initOrderList();
                                orderDetailDatas.clear();
                            } else {
                                // The new discount is tried and kept only if
                                // getAmountWithPrivilege stays non-negative; otherwise the old
                                // value is restored with a toast. The dialog closes either way.
                                String discount = curOrderDetailData.getBaseDiscount();
                                curOrderDetailData.setBaseDiscount(discountTemp);
                                if (curOrderDetailData.getAmountWithPrivilege().compareTo(BIG_DECIMAL_ZERO) < 0) {
                                    curOrderDetailData.setBaseDiscount(discount);
                                    dishActionInterface.getMainActivity().getFrameToastData().reset()
                                            .setMessage(dishActionInterface.getString(R.string.tips_more_than_max_discount));
                                    dishActionInterface.getMainActivity().showToast();
                                } else {
                                    dishActionInterface.initOrderList();
                                }
                            }
                            dismiss();
                        }
                        break;
                    case 3://优惠
                        // Above the staff maximum coupon, the input is replaced by that maximum
                        // and the dialog stays open for another confirm.
                        StaffAccountData currentStaffAccount2 = dishActionInterface.getMainActivity().getMainApplication().getCurrentStaffAccount();
                        BigDecimal productMaxCoupon = getBigDecimal(currentStaffAccount2.getProductMaxCoupon());
                        BigDecimal coupon = getBigDecimal(etDialog.getText().toString().trim());
                        if (coupon.compareTo(productMaxCoupon) > 0) {
                            dishActionInterface.getMainActivity().getFrameToastData().reset()
                                    .setMessage(String.format(dishActionInterface.getMainActivity().getResources().getString(R.string.tips_input_error_product_coupon), productMaxCoupon));
                            dishActionInterface.getMainActivity().showToast();
                            etDialog.setText(productMaxCoupon.toString());
                        } else {
                            if (!isMoreProduct) {
                                // The new coupon is tried on the line and rolled back if it would
                                // push getAmountWithPrivilege below zero; the dialog closes either
                                // way.
                                String baseCoupon = curOrderDetailData.getBaseCoupon();
                                String baseCouponTemp = etDialog.getText().toString().trim();
                                curOrderDetailData.setBaseCoupon(baseCouponTemp);
                                if (curOrderDetailData.getAmountWithPrivilege().compareTo(BIG_DECIMAL_ZERO) < 0) {
                                    curOrderDetailData.setBaseCoupon(baseCoupon);
                                    dishActionInterface.getMainActivity().getFrameToastData().reset()
                                            .setMessage(dishActionInterface.getString(R.string.tips_more_than_max_discount_price));
                                    dishActionInterface.getMainActivity().showToast();
                                } else {
                                    dishActionInterface.initOrderList();
                                }
                            } else {
                                // For each line the coupon becomes the input, capped at the
                                // discount times the base price. For example, with discount 0.8
                                // and price 20, an input of 5 gives 5 and an input of 30 gives 16.
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    BigDecimal baseCouponTemp = getBigDecimal(etDialog.getText().toString().trim());
                                    BigDecimal amount = getBigDecimal(orderDetailData.getBaseDiscount()).multiply(getBigDecimal(orderDetailData.getBasePrice()));
                                    if (baseCouponTemp.compareTo(amount) <= 0) {
                                        amount = baseCouponTemp;
                                    }
                                    orderDetailData.setBaseCoupon(bigDecimal2String_2(amount));
                                    // The refresh and clear run inside the loop, yet the loop does
                                    // not end early: the CopyOnWriteArrayList iterator walks a
                                    // snapshot taken before clear(), so every selected line still
                                    // gets its coupon.
                                    dishActionInterface.initOrderList();
                                    orderDetailDatas.clear();
                                }
                            }
                            dismiss();
                        }
                        break;
                    case 4://备注
                        // The trimmed remark is written to every target line; unlike the other
                        // group actions, the selection is not cleared here.
                        if (isMoreProduct) {
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                orderDetailData.setRemark(etDialog.getText().toString().trim());
                            }
                        } else {
                            curOrderDetailData.setRemark(etDialog.getText().toString().trim());
                        }
                        dishActionInterface.initOrderList();
                        dismiss();
                        break;
                    default:
                        break;
                }
                break;
            // Closes without touching any order data.
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
