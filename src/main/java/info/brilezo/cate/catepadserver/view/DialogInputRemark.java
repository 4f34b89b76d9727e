/*
 * Shows a remark input whose dialog is rebuilt by onCreateDialog each time the fragment creates
 * it. Either button dismisses. Confirm also hands the trimmed text to the listener when one is
 * set.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import info.brilezo.cate.catepadserver.R;

/**
 * 结账页输入整单备注
 */
public class DialogInputRemark extends DialogFragment implements View.OnClickListener {

    private EditText etRemark;
    private ConfirmListener confirmListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        // Inflated with no parent because the view becomes the dialog's whole content.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_remark, null);
        etRemark = (EditText) view.findViewById(R.id.et_remark);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // With no listener, confirm behaves like cancel and the text is dropped.
        if (view.getId() == R.id.btn_confirm && confirmListener != null) {
            confirmListener.confirm(etRemark.getText().toString().trim());
        }
        dismiss();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void confirm(String remark);
    }
}
