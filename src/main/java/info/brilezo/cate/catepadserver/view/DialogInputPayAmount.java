/*
 * Shows a dialog where the user enters a payment amount on a custom decimal keyboard, capped at a
 * limit passed in through show. The caller calls show with the limit and a pay type, then initData
 * writes the limit into the field when onStart runs. A text watcher pulls any amount that goes
 * over the limit back down to the limit. The confirm button checks that the amount is not empty
 * and is above zero, then passes the amount and pay type to the ConfirmListener and dismisses the
 * dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

public class DialogInputPayAmount extends DialogFragment implements View.OnClickListener {

    private Button btnCancel;
    private Button btnConfirm;

    private EditText etAmount;
    private FrameKeyboardDecimal4 keyboard;

    /**
     * Upper limit for the amount and the field's starting text; show replaces it, and
     * afterTextChanged restores it whenever input goes over it or fails to parse.
     */
    private String payAmount = "0.00";
    private ConfirmListener confirmListener;
    private String payType = "";
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_pay_amount, null);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        etAmount = (EditText) view.findViewById(R.id.et_pay_amount);
        keyboard = (FrameKeyboardDecimal4) view.findViewById(R.id.keyboard);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TypedValue dialogWidthValue = new TypedValue();
        TypedValue dialogHeightValue = new TypedValue();
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_480, dialogWidthValue, true);
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_700, dialogHeightValue, true);
        // The dimension resources are read as raw TypedValues, turned into float dp numbers with
        // complexToFloat, and converted to pixels, so the window is 480 by 700 dp on any screen
        // density.
        getDialog().getWindow().setLayout(DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(dialogWidthValue.data)), DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(dialogHeightValue.data)));
        initialize();
    }

    private void initialize() {
        // TYPE_NULL stops the system soft keyboard from opening, so text only arrives through the
        // FrameKeyboardDecimal4, which is limited to 2 decimal places.
        etAmount.setInputType(InputType.TYPE_NULL);
        keyboard.setTargetEditText(etAmount);
        keyboard.setDecimalDigits(2);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String payAmountStr = etAmount.getText().toString();
                    // With payAmount "50.00", typing "60" compares greater, so a toast appears and
                    // the field is reset to "50.00". The setText call fires this watcher again,
                    // but the values are then equal, so it does not loop.
                    if (FrameUtilBigDecimal.getBigDecimal(payAmountStr).compareTo(FrameUtilBigDecimal.getBigDecimal(payAmount)) > 0) {
                        ((MainActivity) getActivity()).getFrameToastData().reset().setMessage("支付金额不能大于剩余应收金额！");
                        ((MainActivity) getActivity()).showToast();
                        etAmount.setText(payAmount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Input that getBigDecimal cannot handle is replaced by the limit rather than
                    // left in the field.
                    etAmount.setText(payAmount);
                }
            }
        });
    }

    private void initData() {
        etAmount.setText(payAmount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                dismiss();
            }
            break;
            case R.id.btn_confirm: {
                String payAmountStr = etAmount.getText().toString();
                if (payAmountStr.isEmpty()) {
                    ((MainActivity) getActivity()).getFrameToastData().reset().setMessage("请输入支付金额！");
                    ((MainActivity) getActivity()).showToast();
                    return;
                }
                // Reached only with non-empty text, so "0" or "0.00" is rejected here with its own
                // message.
                if (FrameUtilBigDecimal.getBigDecimal(payAmountStr).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
                    ((MainActivity) getActivity()).getFrameToastData().reset().setMessage("支付金额必须大于0！");
                    ((MainActivity) getActivity()).showToast();
                    return;
                }

                if (confirmListener != null) {
                    confirmListener.confirm(payAmountStr,payType);
                }
                dismiss();

            }
            break;
            default:
                break;
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show(FragmentManager manager, String tag, String payAmount,String payType) {
        // show commits the fragment transaction but does not run it at once, so these fields are
        // already set when onStart later calls initData.
        super.show(manager, tag);
        this.payAmount = payAmount;
        this.payType = payType;
    }

    public interface ConfirmListener {
        void cancel();

        void confirm(String payAmount,String payType);
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }
}
