/*
 * Dialog that guards bill reprinting with a password typed on an on-screen number keyboard. On
 * confirm, the input is compared with the value stored under "permission_of_reprint" in the
 * application's shared preferences. A match shows a success toast, calls the AuthorityPassListener
 * and closes the dialog. Empty input or a mismatch shows a toast and keeps the dialog open. Cancel
 * only closes it.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/**
 * 账单重打权限验证
 */
public class DialogPermissionOfReprintCheck extends Dialog implements View.OnClickListener{

    private EditText etPassword;
    private FrameKeyboardNumber3 keyboardNumber;
    private Button btnConfirm, btnCancel;

    private AuthorityPassListener authorityPassListener;
    private MainActivity mainActivity;

    public DialogPermissionOfReprintCheck(MainActivity mainActivity, int themeResId, AuthorityPassListener authorityPassListener) {
        super(mainActivity, themeResId);
        this.authorityPassListener = authorityPassListener;
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_of_reprint_check);

        etPassword = (EditText) findViewById(R.id.et_permission_password);
        keyboardNumber = (FrameKeyboardNumber3) findViewById(R.id.permission_keyboard);
        btnConfirm = (Button) findViewById(R.id.btn_permission_confirm);
        btnCancel = (Button) findViewById(R.id.btn_permission_cancel);

        // The field is cleared only here, and onCreate runs once per dialog instance.
        etPassword.setText("");
        keyboardNumber.setTargetEditext(etPassword);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Reports every key as not handled and skips Dialog's own onKeyDown logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_permission_confirm:
                String password = etPassword.getText().toString();
                if (!password.isEmpty()) {
                    String passwordOfSave = mainActivity.getMainApplication().getFrameUtilSharePreferences().getDataString("permission_of_reprint");
                    // The comparison is exact and case-sensitive; "1234" does not match "1234 ".
                    if (password.equals(passwordOfSave)) {
                        mainActivity.getFrameToastData().reset().setMessage("权限验证成功！");
                        mainActivity.showToast();

                        // The listener is called before dismiss, so it runs while the dialog is
                        // still showing.
                        if (authorityPassListener != null)
                            authorityPassListener.onAuthorityPass();
                        dismiss();
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.login_password_wrong));
                        mainActivity.showToast();
                        // Wrong input is cleared so the next attempt starts from an empty field.
                        etPassword.setText("");
                    }
                } else {
                    mainActivity.getFrameToastData().reset().setMessage("密码不能为空！");
                    mainActivity.showToast();
                }
                break;
            case R.id.btn_permission_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Callback run once, after a correct password has been entered.
     */
    public interface AuthorityPassListener {
        void onAuthorityPass();
    }
}
