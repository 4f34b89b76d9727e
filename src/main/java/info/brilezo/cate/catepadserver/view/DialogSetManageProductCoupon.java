/*
 * Lets staff type one amount on a two-decimal keypad and apply it as a coupon value to the
 * caller's list of selected products. On confirm the amount is compared with the current staff
 * account's product coupon limit. If it is larger, a toast shows the limit, the field is
 * overwritten with the limit and the dialog stays open. Otherwise the list and the field text go
 * to the restaurant worker, and then the list is emptied, the adapter refreshed and the dialog
 * dismissed. The list and adapter are the caller's own objects, held by reference from the
 * constructor.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.manage.ManageProductPackageAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DialogSetManageProductCoupon extends AlertDialog implements View.OnClickListener {

    private BaseFragment baseFragment = null;
    /**
     * The caller's products to change. It is cleared in place after a successful confirm, so the
     * caller's list is empty afterwards.
     */
    private ArrayList<ProductData> productDataArrayList = null;
    private ManageProductPackageAdapter productAdapter = null;
    private FrameKeyboardDecimal3 keyboardDecimal3;
    private EditText etValuel;
    private Button btnCancle;
    private Button btnConfirm;

    public DialogSetManageProductCoupon(
            BaseFragment baseFragment,
            int themeResId,
            ArrayList<ProductData> productDataArrayList,
            ManageProductPackageAdapter productAdapter) {
        super(baseFragment.getFrameActivity(), themeResId);
        this.baseFragment = baseFragment;
        this.productDataArrayList = productDataArrayList;
        this.productAdapter = productAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manage_cash_discount);

        btnCancle = (Button) findViewById(R.id.btn_manage_cash_discount_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_manage_cash_discount_confirm);
        etValuel = (EditText) findViewById(R.id.et_manage_cash_discount_input);
        keyboardDecimal3 = (FrameKeyboardDecimal3) findViewById(R.id.keyboard_decimal);

        btnCancle.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // 设置小数点位数
        keyboardDecimal3.setDecimalDigits(2);
        // The keypad writes into this field. Its listener does nothing, so no limit is checked
        // while typing, only when confirm is pressed.
        keyboardDecimal3.setTargetEditext(etValuel);
        keyboardDecimal3.setKeyboardListener(new FrameKeyboardListener() {
            @Override
            public void listening(EditText targetEditText) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_manage_cash_discount_cancel:
                dismiss();
                break;
            case R.id.btn_manage_cash_discount_confirm:
                // 检查输入的优惠是否超过当前员工的最大优惠限制
                StaffAccountData currentStaffAccountData = baseFragment.getMainApplication().getCurrentStaffAccount();
                BigDecimal maxCouponBigDecimal = FrameUtilBigDecimal.getBigDecimal(currentStaffAccountData.getProductMaxCoupon());
                BigDecimal aimerCoupon = FrameUtilBigDecimal.getBigDecimal(etValuel.getText().toString().trim());
                // Only a strictly greater value fails. With a limit of 20, an input of 25 shows
                // the toast, resets the field to 20 and returns without dismissing, so the user
                // must press confirm again. An input of exactly 20 passes.
                if (aimerCoupon.compareTo(maxCouponBigDecimal) > 0) {
                    // 超过最大优惠数
                    baseFragment.getFrameActivity().getFrameToastData().reset()
                            .setMessage(String.format(baseFragment.getResources().getString(R.string.tips_input_error_product_coupon), maxCouponBigDecimal));
                    baseFragment.getFrameActivity().showToast();
                    etValuel.setText(maxCouponBigDecimal.toString());
                    return;
                }
                // The clear and refresh below run only after this call returns, so the worker gets
                // the list while it still holds the selection.
                baseFragment.getMainApplication().getRestaurantWorker().manageProductCoupon(productDataArrayList, etValuel.getText().toString());
                productDataArrayList.clear();
                productAdapter.notifyDataSetChanged();
                dismiss();
                break;
        }

    }

}
