/*
 * Dialog that applies one line-item action (give away a count, change the discount, set a coupon
 * amount or cancel a count) to order details chosen elsewhere. The action index picks the title,
 * the hint and the branch in both the keyboard listener and the confirm handler. Tapping a grid
 * cell picks which detail the keypad edits, and each keypad result is checked and written into
 * that detail's count or temp field. Confirm hands the whole selected list and the orders to the
 * restaurant worker, syncs the current fragment and shows a toast. Cancel resets the temp fields
 * on every selected detail.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.DishGridViewAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DialogOrderDetailSetting extends Dialog implements View.OnClickListener {

    private BaseFragment baseFragment;
    private DishGridViewAdapter dishGridViewAdapter;
    private ArrayList<OrderInfoData> orderInfoDataArrayList;
    private Button btnConfirm, btnCancel;
    private GridView gvProduct;
    /**
     * Details shown in the grid and passed to the worker on confirm; must not be empty, since init
     * reads element 0.
     */
    private ArrayList<OrderDetailData> selectedDataCouldActionList;
    /**
     * Index into both dish_action string arrays and selector for both switches; only 0, 1, 3 and 5
     * have branches.
     */
    private int dishAction;
    private String[] dishActionTitle, dishActionContext;
    private TextView tvTitle, tvHint;
    private FrameKeyboardDecimal3 keyboard;
    private EditText etNumber;
    /**
     * Detail the keypad writes to; starts as the first selected entry and changes on each grid
     * tap.
     */
    private OrderDetailData curOrderDetailData;
    /**
     * Result of the last discount or coupon check in the keyboard listener; confirm runs actions 1
     * and 3 only when it is true, and it stays false until the keypad reports a value.
     */
    private boolean pass = false;


    public DialogOrderDetailSetting(BaseFragment baseFragment, ArrayList<OrderInfoData> orderInfoDataArrayList, ArrayList<OrderDetailData> selectedDataArrayList, int dishAction, int theme) {
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
        this.orderInfoDataArrayList = orderInfoDataArrayList;
        this.dishAction = dishAction;
        this.selectedDataCouldActionList = selectedDataArrayList;
        this.dishActionTitle = baseFragment.getResources().getStringArray(R.array.dish_action);
        this.dishActionContext = baseFragment.getResources().getStringArray(R.array.dish_action_context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_detail_setting);
        tvTitle = (TextView) findViewById(R.id.tv_order_detail_title);
        tvHint = (TextView) findViewById(R.id.tv_order_detail_hint);
        etNumber = (EditText) findViewById(R.id.et_order_detail_number);
        keyboard = (FrameKeyboardDecimal3) findViewById(R.id.keyboard_order_detail);
        btnConfirm = (Button) findViewById(R.id.btn_order_detail_confirm);
        btnCancel = (Button) findViewById(R.id.btn_order_detail_cancel);
        gvProduct = (GridView) findViewById(R.id.gv_order_detail_product);

        // The keypad must be bound to the field before any keypad result can reach the listener
        // set up in initControl.
        keyboard.setTargetEditext(etNumber);
        etNumber.requestFocus();
        // init needs the views found above, and initControl needs the adapter built in init, so
        // this order is required.
        init();
        initControl();
    }

    private void init() {
        // Throws IndexOutOfBoundsException when the selected list is empty.
        curOrderDetailData = selectedDataCouldActionList.get(0);
        tvTitle.setText(dishActionTitle[dishAction]);
        tvHint.setText(dishActionContext[dishAction]);
        dishGridViewAdapter = new DishGridViewAdapter(baseFragment.getMainActivity(), selectedDataCouldActionList, dishAction);
        gvProduct.setAdapter(dishGridViewAdapter);
        // Tells the adapter which cell is active so the grid can mark it.
        dishGridViewAdapter.setCurOrderDetailData(curOrderDetailData);
    }

    private void initControl() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The position is used directly as an index into the selected list, which also backs the
        // adapter.
        gvProduct.setOnItemClickListener((parent, view, position, id) -> {
            curOrderDetailData = selectedDataCouldActionList.get(position);
            dishGridViewAdapter.setCurOrderDetailData(curOrderDetailData);
        });
        keyboard.setKeyboardListener(editText -> {
            // Blank input becomes "0" so the Integer and BigDecimal parses below get a number.
            if (editText.getText().toString().trim().equals("")) {
                editText.setText("0");
            }
            switch (dishAction) {
                case 0://赠送数量
                    // Counts must be whole; any decimal point clears the field and nothing is
                    // stored.
                    if (editText.getText().toString().contains(".")) {
                        editText.setText("");
                        break;
                    }
                    // Over the line's count, e.g. 7 typed with a count of 5, the field is set to 5
                    // and a toast is shown, so the stored give count is 5.
                    if (Integer.valueOf(editText.getText().toString().trim()) > curOrderDetailData.getCount()) {
                        editText.setText(String.valueOf(curOrderDetailData.getCount()));
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_give_count_more_over));
                        baseFragment.getFrameActivity().showToast();
                    }
                    curOrderDetailData.setGiveCount(Integer.valueOf(editText.getText().toString().trim()));
                    break;
                case 1://折扣
                    // Input is a percentage in (0, 100]; anything else clears the field and shows
                    // a toast.
                    if (FrameUtilBigDecimal.getBigDecimal(editText.getText().toString()).compareTo(FrameUtilBigDecimal.getBigDecimal("100")) > 0 || FrameUtilBigDecimal.getBigDecimal(editText.getText().toString()).compareTo(FrameUtilBigDecimal.getBigDecimal("0")) <= 0) {
                        editText.setText("");
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_more_than_max_discount));
                        baseFragment.getFrameActivity().showToast();
                    }
                    // The percentage becomes a factor at scale 2, rounded half up, e.g. 85 becomes
                    // 0.85 before it is formatted and stored as the temp discount.
                    curOrderDetailData.setBaseDiscountTemp(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim()).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));
                    // Rejects a discount that would put the price under the existing coupon, e.g.
                    // 0.85 × 20 = 17 is below a coupon of 18, so pass is false.
                    if (FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseDiscountTemp()).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())).compareTo(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseCoupon())) == -1) {
                        pass = false;
                        return;
                    }
                    pass = true;
                    break;
                case 3://赠送金额
                    if (FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim()).compareTo(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())) > 0) {
                        // Writing etNumber, the keypad target, clamps the coupon to the base
                        // price, e.g. 35 typed on a 30 line becomes 30.
                        etNumber.setText(curOrderDetailData.getBasePrice());
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_more_than_max_discount_price));
                        baseFragment.getFrameActivity().showToast();
                    }
                    curOrderDetailData.setBaseCouponTemp(editText.getText().toString().trim());
                    // Checks the coupon against the price after the existing discount, e.g. 0.9 ×
                    // 30 = 27 is below a coupon of 28, so pass is false.
                    if (FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice())).compareTo(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBaseCouponTemp())) == -1) {
                        pass = false;
                        return;
                    }
                    pass = true;
                    break;
                case 5://退菜数量
                    if (editText.getText().toString().contains(".")) {
                        editText.setText("");
                        break;
                    }
                    // Same rule as the give count, but the cap is the line's cancellable count.
                    if (Integer.valueOf(editText.getText().toString().trim()) > curOrderDetailData.getCanBeCancel()) {
                        editText.setText(String.valueOf(curOrderDetailData.getCanBeCancel()));
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_cancel_count_more_over));
                        baseFragment.getFrameActivity().showToast();
                    }
                    curOrderDetailData.setApplyCancelCount(Integer.valueOf(editText.getText().toString().trim()));
                    break;
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_detail_confirm:
                // An empty field returns before dismiss, so the dialog stays open.
                if (etNumber.getText().toString().equals("")) {
                    baseFragment.getMainActivity().getFrameToastData().reset().setMessage("请输入数值！");
                    baseFragment.getMainActivity().showToast();
                    return;
                }
                switch (dishAction) {
                    case 0://赠送数量
                        // The worker gets all selected details, each carrying the give count the
                        // keypad stored.
                        baseFragment.getMainApplication().getRestaurantWorker().giveOrder(orderInfoDataArrayList, selectedDataCouldActionList);
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_give_success));
                        break;
                    case 1://修改折扣
                        if (pass) {
                            StaffAccountData staffData = baseFragment.getMainApplication().getCurrentStaffAccount();
                            // The staff minimum is a factor, scaled to match the percent input,
                            // e.g. 0.8 becomes 80, so typing 75 is refused.
                            BigDecimal productMinDiscount = FrameUtilBigDecimal.getBigDecimal(staffData.getProductMinDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                            if (FrameUtilBigDecimal.getBigDecimal(etNumber.getText().toString()).compareTo(productMinDiscount) < 0) {
                                baseFragment.getMainActivity().getFrameToastData().reset().setMessage(String.format(baseFragment.getResources().getString(R.string.tips_input_error_product_discount), FrameUtilBigDecimal.bigDecimal2String_0(productMinDiscount)));
                                baseFragment.getMainActivity().showToast();
                                // This break leaves only the inner switch, so syncCurrentFragment,
                                // showToast and dismiss still run with this message.
                                break;
                            }
                            baseFragment.getMainApplication().getRestaurantWorker().changeBaseDiscount(orderInfoDataArrayList, selectedDataCouldActionList);
                            baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_discount_success));
                            break;
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage(baseFragment.getResources().getString(R.string.tips_order_action_mistake));
                            baseFragment.getMainActivity().showToast();
                            break;
                        }
                    case 3://修改赠送金额
                        if (pass) {
                            StaffAccountData staffData = baseFragment.getMainApplication().getCurrentStaffAccount();
                            BigDecimal productMaxCoupon = FrameUtilBigDecimal.getBigDecimal(staffData.getProductMaxCoupon());
                            BigDecimal coupon = FrameUtilBigDecimal.getBigDecimal(etNumber.getText().toString().trim());
                            // The coupon is capped by the current staff account's maximum; when
                            // over it, the field is reset to that maximum and the dialog still
                            // goes on to sync and dismiss.
                            if (coupon.compareTo(productMaxCoupon) > 0) {
                                baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(String.format(baseFragment.getResources().getString(R.string.tips_input_error_product_coupon), productMaxCoupon));
                                baseFragment.getFrameActivity().showToast();
                                etNumber.setText(productMaxCoupon.toString());
                                break;
                            }
                            baseFragment.getMainApplication().getRestaurantWorker().changeBaseCoupon(orderInfoDataArrayList, selectedDataCouldActionList);
                            baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_coupon_success));
                            break;
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage(baseFragment.getResources().getString(R.string.tips_order_action_mistake));
                            baseFragment.getMainActivity().showToast();
                            break;
                        }
                    case 5://退菜
                        // true and the staff member's real name are passed along with the lists.
                        baseFragment.getMainApplication().getRestaurantWorker().cancelProduct(orderInfoDataArrayList, selectedDataCouldActionList, true, baseFragment.getMainApplication().getCurrentStaffAccount().getRealName());
                        baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_cancel_success));
                }
                // Runs after every branch above, including those that set only an error message.
                baseFragment.getMainApplication().syncCurrentFragment();
                baseFragment.getFrameActivity().showToast();
                break;
            case R.id.btn_order_detail_cancel:
                // Undoes what the keypad wrote: no give count, a 0.00 coupon and a 1.00 discount
                // factor on every selected detail.
                for (OrderDetailData orderDetailData : selectedDataCouldActionList) {
                    orderDetailData.setGiveCount(0);
                    orderDetailData.setBaseCouponTemp("0.00");
                    orderDetailData.setBaseDiscountTemp("1.00");
                }
                break;
        }
        // Reached by both buttons; the only early exit is the empty-input return above.
        dismiss();
    }
}
