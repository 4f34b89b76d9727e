/*
 * Lets staff apply a whole-number percentage discount to the caller's list of selected products.
 * While typing, each key press clamps the field into the range 1 to 100 and shows a toast when the
 * value goes out of range. On confirm the value is compared with the current staff account's
 * minimum product discount scaled by 100. A lower value shows a toast and keeps the dialog open.
 * An accepted value goes as field text to the restaurant worker together with the list, and then
 * the list is emptied, the adapter refreshed and the dialog dismissed.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.manage.ManageProductPackageAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DialogSetManageProductDiscount extends AlertDialog implements View.OnClickListener {

    private BaseFragment baseFragment = null;
    private ArrayList<ProductData> productDataArrayList = null;
    private ManageProductPackageAdapter productAdapter = null;
    private FrameKeyboardNumber3 keyboardNumber;
    private EditText etValuel;
    private Button btnCancle;
    private Button btnConfirm;

    public DialogSetManageProductDiscount(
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
        setContentView(R.layout.dialog_manage_set_discount);

        btnCancle = (Button) findViewById(R.id.btn_manage_cash_discount_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_manage_cash_discount_confirm);
        etValuel = (EditText) findViewById(R.id.et_manage_cash_discount_input);
        keyboardNumber = (FrameKeyboardNumber3) findViewById(R.id.kv_manage_discount_Number);

        btnCancle.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        keyboardNumber.setTargetEditext(etValuel);
        keyboardNumber.setKeyboardListener(new FrameKeyboardListener() {
            @Override
            public void listening(EditText targetEditText) {
                // Empty text is skipped, so deleting every digit leaves the field blank instead of
                // forcing it to 1. Example: typing 1, 5 and 0 gives 150 on the third key, which is
                // replaced by 100 with a toast. A value of 0 is replaced by 1.
                if (!targetEditText.getText().toString().isEmpty()) {
                    if (Integer.valueOf(targetEditText.getText().toString()) > 100) {
                        etValuel.setText("100");
                        baseFragment.getFrameActivity().getFrameToastData().reset()
                                .setMessage("超过最大折扣!");
                        baseFragment.getFrameActivity().showToast();
                    } else if (Integer.valueOf(targetEditText.getText().toString()) < 1) {
                        etValuel.setText("1");
                        baseFragment.getFrameActivity().getFrameToastData().reset()
                                .setMessage("超过最小折扣!");
                        baseFragment.getFrameActivity().showToast();
                    }
                }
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
                // 检查输入的折扣是否低于当前员工的最低折扣限制
                StaffAccountData currentStaffAccountData = baseFragment.getMainApplication().getCurrentStaffAccount();
                // The staff minimum is multiplied by 100 to put it on the same 1 to 100 scale as
                // the input. For example, a minimum of 0.8 becomes 80.
                BigDecimal maxDiscountBigDecimal = FrameUtilBigDecimal.getBigDecimal(currentStaffAccountData.getProductMinDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                BigDecimal aimerDiscount = FrameUtilBigDecimal.getBigDecimal(etValuel.getText().toString());
                // Only a strictly lower value fails: with a scaled minimum of 80, an input of 75
                // is rejected and 80 is accepted. On rejection the field keeps what was typed and
                // the dialog stays open.
                if (aimerDiscount.compareTo(maxDiscountBigDecimal) < 0) {
                    // 低于最低折扣
                    baseFragment.getMainActivity().getFrameToastData().reset()
                            .setMessage(String.format(baseFragment.getResources().getString(R.string.tips_input_error_product_discount), FrameUtilBigDecimal.bigDecimal2String_0(maxDiscountBigDecimal)));
                    baseFragment.getMainActivity().showToast();
                    return;
                }
                // The list is cleared only after this call returns, so the worker sees the full
                // selection.
                baseFragment.getMainApplication().getRestaurantWorker().manageProductDiscount(productDataArrayList, etValuel.getText().toString());
                productDataArrayList.clear();
                productAdapter.notifyDataSetChanged();
                dismiss();
                break;
        }
    }

}
