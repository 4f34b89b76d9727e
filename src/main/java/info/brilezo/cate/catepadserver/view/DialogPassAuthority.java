/*
 * Shows a themed alert dialog with an account label, an account list and a password field filled
 * from an on-screen number keyboard. onCreate finds the views and binds the keyboard to the
 * password field. It then calls initDialogMessage with an empty title to fill the label and the
 * list, and the back view dismisses the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.AccountNameDiaAdapter;

/**
 * 带有账号列表和密码输入键盘的对话框
 */
public class DialogPassAuthority extends AlertDialog implements View.OnClickListener {
    /**
     * Kept from the constructor because the account list adapter is built with the activity.
     */
    private FrameActivity frameActivity;
    private EditText etAccountPass;
    private ListView lvAccountName;
    private TextView tvAccountName;
    private TextView tvConfirm;
    private TextView tvBack;

    private FrameKeyboardNumber3 keyboard;

    public DialogPassAuthority(FrameActivity context, int themResID) {
        super(context, themResID);
        this.frameActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pass_authority);
        tvAccountName = (TextView) this.findViewById(R.id.tv_pass_authority_account);
        tvConfirm = (TextView) this.findViewById(R.id.tv_pass_authority_confirm);
        tvBack = (TextView) this.findViewById(R.id.tv_pass_authority_back);
        etAccountPass = (EditText) this.findViewById(R.id.et_pass_authority_password);
        lvAccountName = (ListView) this.findViewById(R.id.lv_pass_authority_account);
        keyboard = (FrameKeyboardNumber3) this.findViewById(R.id.keyboard_pass_authority);

        tvConfirm.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        // Keys pressed on the number keyboard are written into the password field.
        keyboard.setTargetEditext(etAccountPass);

        initDialogMessage("");
    }

    /**
     * Each call sets the label and replaces the list's adapter with a new one built with no data
     * list.
     */
    private void initDialogMessage(String title) {
        tvAccountName.setText(title);
        lvAccountName.setAdapter(new AccountNameDiaAdapter(frameActivity, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pass_authority_back:
                dismiss();
                break;
            default:
                break;
        }
    }


}
