/*
 * Shows a lock screen that closes only when the current staff member proves who they are, either
 * by typing their password on an on-screen number pad or by presenting their card to a card reader
 * view. Once the typed text reaches three characters, the keyboard listener appends the
 * application's key to it, runs FrameUtilMD5.getMD5Code on the result and compares that with the
 * stored password read when the dialog is created. A card code is compared with the staff
 * account's card field. On a card mismatch a toast names the on-duty staff member, and the dialog
 * stays open.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

public class DialogLockScreen extends AlertDialog {

    private MainActivity mainActivity;
    private EditText etPassword;
    private TextView tvTitle;
    private FrameKeyboardNumber3 keyboardNumber;
    private CardReader cardReader;

    public DialogLockScreen(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_lock_screen);

        // 初始化控件
        etPassword = (EditText) findViewById(R.id.et_unlock_screen_password);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        keyboardNumber = (FrameKeyboardNumber3) findViewById(R.id.keyboard_number_lock_screen);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ll_background);

        // 初始化控件属性
        etPassword.setText("");
        keyboardNumber.setTargetEditext(etPassword);
        // Read once in onCreate, so the password check keeps using this value for the life of the
        // dialog. An empty stored value never unlocks.
        final String passwordDB = mainActivity.getMainApplication().getCurrentStaffAccount().getPwd();

        keyboardNumber.setKeyboardListener(new FrameKeyboardListener() {
            @Override
            public void listening(EditText et) {
                // Whitespace-only input is wiped back to empty instead of being checked.
                if (et.getText().toString().trim().equals("")) {
                    et.setText("");
                } else if (et.getText().toString().length() >= 3) {
                    String passwordAfterEncrypt = FrameUtilMD5.getMD5Code(etPassword.getText().toString()
                            + mainActivity.getMainApplication().getMD5Key());
                    if (!passwordDB.equals("") && passwordDB.equals(passwordAfterEncrypt)) {
                        dismiss();
                    }
                }
            }
        });

        cardReader = new CardReader(mainActivity);
        cardReader.setCardCodeLength(10);
        cardReader.setReaderListener((String code) -> {
            // An empty code from the reader is treated as a failed read.
            if (code.equals("")) {
                mainActivity.getFrameToastData()
                        .reset()
                        .setMessage(mainActivity.getResources().getString(R.string.tips_read_card_failure));
                mainActivity.showToast();
            } else {
                // Unlike the password, the staff account is fetched again on every card read.
                StaffAccountData staffAccount = mainActivity.getMainApplication().getCurrentStaffAccount();
                if (staffAccount.getCard().equals(code)) {
                    dismiss();
                } else {
                    mainActivity.getFrameToastData()
                            .reset()
                            .setMessage("只允许当班员工" + staffAccount.getRealName() + "进行解锁！");
                    mainActivity.showToast();
                }
            }
        });
        // Added 100 wide and 0 high, so it takes no visible height. requestFocus then gives it
        // focus so it can receive input while the dialog is open.
        frameLayout.addView(cardReader, 100, 0);
        cardReader.requestFocus();
    }

    /**
     * 界面禁用按键，屏蔽按返回键时dismiss的行为。
     *
     * @param keyCode ..
     * @param event   ..
     * @return false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
