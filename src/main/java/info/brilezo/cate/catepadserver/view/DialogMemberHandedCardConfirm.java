/*
 * Asks staff to type a member card number and returns it to the caller through a listener. Confirm
 * trims the input. If the result is empty, it shows a hint toast and keeps the dialog open;
 * otherwise it passes the trimmed number on and dismisses. Cancel dismisses first and then
 * notifies the caller.
 */
package info.brilezo.cate.catepadserver.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogMemberHandedCardConfirm extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity = null;
    private Button btnConfirm;
    private Button btnCancel;
    private ClickConfirmListener clickConfirmListener;
    private EditText edNumber;

    /**
     * clickConfirm receives the trimmed, non-empty number. clickCancel is called only from the
     * cancel button.
     */
    public interface ClickConfirmListener {
        void clickConfirm(String number);

        void clickCancel();
    }

    public DialogMemberHandedCardConfirm(MainActivity mainActivity, int themeResId, ClickConfirmListener
            clickConfirmListener) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comfirm_member_handed_card);

        btnConfirm = (Button) findViewById(R.id.btn_member_handed_confirm);
        btnCancel = (Button) findViewById(R.id.btn_member_handed_cancel);
        edNumber = (EditText) findViewById(R.id.et_advanced_query_member_card_num);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    // 屏蔽按键，防止按返回键关闭对话框
    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_member_handed_confirm:
                // A number made only of spaces counts as empty, so " 12 " is passed on as "12" but
                // "   " is rejected.
                if (edNumber.getText().toString().trim().isEmpty()) {
                    mainActivity.getFrameToastData()
                            .reset()
                            .setMessage(mainActivity.getResources().getString(R.string.label_wallet_hint_1));
                    mainActivity.showToast();
                } else {
                    if (clickConfirmListener != null) {
                        // The listener runs before dismiss, so the caller gets the number while
                        // this dialog is still showing.
                        clickConfirmListener.clickConfirm(edNumber.getText().toString().trim());
                    }
                    dismiss();
                }
                break;
            case R.id.btn_member_handed_cancel:
                // Here the order is reversed: the dialog is dismissed before the caller is told of
                // the cancel.
                dismiss();
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickCancel();
                }
                break;
            default:
                break;
        }
    }
}
