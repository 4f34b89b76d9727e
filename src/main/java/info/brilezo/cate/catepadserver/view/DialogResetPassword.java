/*
 * Asks for a new password twice and passes it to the caller's listener only when both entries are
 * non-empty and equal. Confirm stays open on any validation failure, showing a toast, while cancel
 * reports to the listener and closes. Every key press is swallowed by onKeyDown, so the buttons
 * are the intended way out.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogResetPassword extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;

    private ClickConfirmListener clickConfirmListener;

    private Button btnConfirm;

    private Button btnCancel;

    private EditText etPassword;

    private EditText etPasswordSure;


    public DialogResetPassword(MainActivity mainActivity, int theme, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_reset_password);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordSure = (EditText) findViewById(R.id.et_password_sure);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String password = etPassword.getText().toString();
                String passwordSure = etPasswordSure.getText().toString();
                // An empty field shows a toast and breaks out of the switch, leaving the dialog
                // open.
                if (password.isEmpty() || passwordSure.isEmpty()) {
                    mainActivity.getFrameToastData().reset().setMessage("密码不能为空，请输入！");
                    mainActivity.showToast();
                    break;
                }
                // On mismatch only the confirmation field is cleared, keeping the first entry for
                // a retry; for example, "abc" then "abd" clears the second box.
                if (!password.equals(passwordSure)) {
                    mainActivity.getFrameToastData().reset().setMessage("输入的两次密码不一致，请重输！");
                    mainActivity.showToast();
                    etPasswordSure.setText("");
                } else {
                    if (clickConfirmListener != null) {
                        clickConfirmListener.clickConfirm(password);
                    }
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                // Cancel tells the listener before closing, so the caller can react to the user
                // backing out.
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickCancel();
                }
                dismiss();
                break;
        }
    }

    public interface ClickConfirmListener{
        void clickConfirm(String password);

        void clickCancel();
    }
}
