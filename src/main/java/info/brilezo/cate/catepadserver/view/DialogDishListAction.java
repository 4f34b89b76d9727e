/*
 * Shows a dialog that applies one of four dish actions, chosen by an index, to a list of selected
 * order dishes: give away (0), discount (1), coupon deduction (3) or cancel (5). A spinner picks
 * the current dish, and that dish's stored value for the action is loaded into the input. Each
 * number-keyboard entry is capped and written straight back onto that dish object, so the edits
 * live on the shared dish records rather than in the dialog. For discount and coupon, every entry
 * rechecks all selected dishes and keeps the result in a flag that confirm depends on. Confirm
 * hands the whole list to the restaurant worker, refreshes the fragment's order list and shows a
 * toast. Cancel resets the give count and the temporary discount and coupon values on every
 * selected dish, and both buttons close the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.DishSpinnerAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.OrderDetailFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_0;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.bigDecimal2String_2;
import static info.brilezo.baseframework.utils.FrameUtilBigDecimal.getBigDecimal;

/**
 * 菜品列表：赠送、折扣、抵扣、取消操作弹窗
 */

public class DialogDishListAction extends Dialog implements View.OnClickListener {

    private BaseFragment baseFragment;
    private ArrayList<OrderInfoData> orderInfoDataArrayList;
    /**
     * Index into both string arrays and the action selector. The switches handle 0 give, 1
     * discount, 3 coupon and 5 cancel; any other value only sets the texts.
     */
    private int dishAction;
    private String[] dishActionTitle;
    private String[] dishActionContext;
    private TextView tvDialogTitle;
    private TextView tvDialogText;
    private EditText etDialog;
    private TextView tvDialogConfirm;
    private TextView tvDialogCancel;
    private FrameKeyboardNumber3 keyboard;
    private Spinner spActionName;
    /**
     * Result of the last allDishesPass check. It starts false and is only set by keyboard input
     * for discount or coupon, so confirming either of those without any entry takes the error
     * branch.
     */
    private boolean pass = false;
    /**
     * Dishes the action applies to. The dialog edits these objects in place and passes the same
     * list to the worker on confirm.
     */
    private ArrayList<OrderDetailData> selectedDataCouldActionList = null;
    /**
     * Dish that keyboard input is written to; it follows the spinner selection.
     */
    private OrderDetailData curOrderDetailData = null;
    private DishSpinnerAdapter dishSpinnerAdapter = null;


    /**
     * dishAction must be a valid index into the dish_action and dish_action_context arrays,
     * because onCreate reads both at that position. The selected list is kept by reference.
     */
    public DialogDishListAction(BaseFragment baseFragment, ArrayList<OrderInfoData> orderInfoDataArrayList, ArrayList<OrderDetailData> selectedDataArrayList, int dishAction, int dialoStyle) {
        super(baseFragment.getFrameActivity(), dialoStyle);
        this.baseFragment = baseFragment;
        this.orderInfoDataArrayList = orderInfoDataArrayList;
        this.dishAction = dishAction;
        selectedDataCouldActionList = selectedDataArrayList;
        dishActionTitle = baseFragment.getResources().getStringArray(R.array.dish_action);
        dishActionContext = baseFragment.getResources().getStringArray(R.array.dish_action_context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_actions_default);

        tvDialogTitle = findViewById(R.id.tv_dialog_actions_default_title);
        tvDialogText = findViewById(R.id.tv_actions_default_input);
        etDialog = findViewById(R.id.et_actions_default_input);
        tvDialogConfirm = findViewById(R.id.tv_actions_default_confirm);
        tvDialogCancel = findViewById(R.id.tv_actions_default_cancel);
        spActionName = findViewById(R.id.sp_actions_default_dish_name);
        keyboard = findViewById(R.id.keyboard_actions_default);

        tvDialogTitle.setText(dishActionTitle[dishAction]);
        tvDialogText.setText(dishActionContext[dishAction]);

        tvDialogConfirm.setOnClickListener(this);
        tvDialogCancel.setOnClickListener(this);
        // The number keyboard types into etDialog, so the keyboard listener below receives that
        // field.
        keyboard.setTargetEditext(etDialog);

        //设置背景透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // init must run before initControl's listeners can fire, because they read
        // curOrderDetailData and the list behind the adapter.
        init();
        initControl();
    }

    private void init() {
        // Requires a non-empty list. The first dish becomes the current one so keyboard input has
        // a target before any spinner event.
        curOrderDetailData = selectedDataCouldActionList.get(0);
        dishSpinnerAdapter = new DishSpinnerAdapter(baseFragment.getFrameActivity(), selectedDataCouldActionList);
        spActionName.setAdapter(dishSpinnerAdapter);
    }

    private void initControl() {
        spActionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching dishes loads that dish's stored value into the input. Discount is held
                // as a fraction and shown as a percent: a stored 0.85 becomes 0.85 × 100 = 85.00,
                // formatted by bigDecimal2String_0.
                curOrderDetailData = selectedDataCouldActionList.get(position);

                switch (dishAction) {
                    case 5:
                        etDialog.setText(String.valueOf(curOrderDetailData.getApplyCancelCount()));
                        break;
                    case 0:
                        //赠送数量
                        etDialog.setText(String.valueOf(curOrderDetailData.getGiveCount()));
                        break;
                    case 1:
                        etDialog.setText(bigDecimal2String_0((getBigDecimal(curOrderDetailData.getBaseDiscountTemp())).multiply(getBigDecimal("100"))));
                        break;
                    case 3:
                        etDialog.setText(curOrderDetailData.getBaseCouponTemp());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        keyboard.setKeyboardListener(editText -> {
            // An empty field is treated as 0 so the parsing below always has a number.
            if (editText.getText().toString().trim().equals("")) {
                editText.setText("0");
            }
            // Each case caps the typed value, replaces the text and shows a toast when the cap is
            // hit, then stores the capped value on the current dish.
            switch (dishAction) {
                case 5:
                    // The cancel count is capped at getCanBeCancel, and in the next case the give
                    // count is capped at the dish's count.
                    if (Integer.valueOf(editText.getText().toString().trim()) > curOrderDetailData.getCanBeCancel()) {
                        editText.setText(String.valueOf(curOrderDetailData.getCanBeCancel()));
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_cancel_count_more_over));
                        baseFragment.getFrameActivity().showToast();
                    }
                    curOrderDetailData.setApplyCancelCount(Integer.valueOf(editText.getText().toString().trim()));
                    break;
                case 0:
                    if (Integer.valueOf(editText.getText().toString().trim()) > curOrderDetailData.getCount()) {
                        editText.setText(String.valueOf(curOrderDetailData.getCount()));
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_give_count_more_over));
                        baseFragment.getFrameActivity().showToast();
                    }
                    curOrderDetailData.setGiveCount(Integer.valueOf(editText.getText().toString().trim()));
                    break;
                case 1:
                    // Discount is typed as a whole percent, capped at 100 and stored as a fraction
                    // with two decimals using rounding mode 4 (half up). Typing 85 stores 85 / 100
                    // = 0.85.
                    if (Integer.valueOf(editText.getText().toString().trim()) > 100) {
                        editText.setText("100");
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_more_than_max_discount));
                        baseFragment.getFrameActivity().showToast();
                    }
                    curOrderDetailData.setBaseDiscountTemp(bigDecimal2String_2(
                            getBigDecimal(editText.getText().toString().trim()).divide(getBigDecimal("100"), 2, 4)
                    ));

                    // Rechecks every selected dish, not just the current one, because the flag
                    // governs confirming the whole list.
                    pass = allDishesPass();
                    break;
                case 3:
                    // The coupon amount is capped only at the dish's base price. Whether it also
                    // fits under the discounted price is left to allDishesPass.
                    if (getBigDecimal(editText.getText().toString().trim()).compareTo(getBigDecimal(curOrderDetailData.getBasePrice())) > 0) {
                        etDialog.setText(curOrderDetailData.getBasePrice());
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_more_than_max_discount_price));
                        baseFragment.getFrameActivity().showToast();
                    }

                    curOrderDetailData.setBaseCouponTemp(editText.getText().toString().trim());
                    pass = allDishesPass();

                    break;
            }
        });
    }

    /**
     * Returns false at the first dish whose discounted price falls strictly below its coupon. For
     * discount, the new temporary rate is checked against the saved coupon; otherwise the saved
     * rate is checked against the new temporary coupon. Example: price 20.00 at rate 0.50 gives
     * 10.00, so a coupon of 12 fails because 10.00 < 12. Equal values pass, and an empty list
     * returns true.
     */
    private boolean allDishesPass() {
        for (OrderDetailData data : selectedDataCouldActionList) {
            boolean invalid = dishAction == 1
                    ? getBigDecimal(data.getBaseDiscountTemp())
                    .multiply(getBigDecimal(data.getBasePrice()))
                    .compareTo(getBigDecimal(data.getBaseCoupon())) == -1
                    : getBigDecimal(data.getBaseDiscount())
                    .multiply(getBigDecimal(data.getBasePrice()))
                    .compareTo(getBigDecimal(data.getBaseCouponTemp())) == -1;
            if (invalid) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm sends the whole selected list to the worker for the chosen action, and
            // cancellation also passes the current staff member's real name. Discount and coupon
            // are only sent when pass is true; otherwise an error toast appears. baseFragment must
            // be an OrderDetailFragment, since it is cast to refresh its order list.
            case R.id.tv_actions_default_confirm:
                switch (dishAction) {
                    case 5:
                        baseFragment.getMainApplication().getRestaurantWorker().cancelProduct(orderInfoDataArrayList, selectedDataCouldActionList, true, baseFragment.getMainApplication().getCurrentStaffAccount().getRealName());
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_cancel_success));
                        break;
                    case 0:
                        baseFragment.getMainApplication().getRestaurantWorker().giveOrder(orderInfoDataArrayList, selectedDataCouldActionList);
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_give_success));
                        break;
                    case 1:
                        if (pass) {
                            baseFragment.getMainApplication().getRestaurantWorker().changeBaseDiscount(orderInfoDataArrayList, selectedDataCouldActionList);
                            baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_discount_success));
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage(baseFragment.getResources().getString(R.string.tips_order_action_mistake));
                            baseFragment.getMainActivity().showToast();
                        }
                        break;
                    case 3:
                        if (pass) {
                            baseFragment.getMainApplication().getRestaurantWorker().changeBaseCoupon(orderInfoDataArrayList, selectedDataCouldActionList);
                            baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_coupon_success));
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage(baseFragment.getResources().getString(R.string.tips_order_action_mistake));
                            baseFragment.getMainActivity().showToast();
                        }
                        break;
                }

                ((OrderDetailFragment) baseFragment).initOrderList();
                // Shows whichever message the case above set, after the order list has been
                // refreshed.
                baseFragment.getFrameActivity().showToast();
                break;
            case R.id.tv_actions_default_cancel:

                // Discarding resets the edited fields on every selected dish to neutral values: no
                // gift, a zero coupon and a full-price rate of 1.00.
                for (OrderDetailData orderDetailData : selectedDataCouldActionList) {
                    orderDetailData.setGiveCount(0);
                    orderDetailData.setBaseCouponTemp("0.00");
                    orderDetailData.setBaseDiscountTemp("1.00");
                }
                break;
        }
        // Both buttons close the dialog, including confirm when a discount or coupon check has
        // failed.
        dismiss();
    }
}
