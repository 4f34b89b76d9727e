/*
 * Shows a title and message with confirm and cancel buttons, reports the pressed button to a
 * listener given at construction, and then closes. The type field decides which buttons appear: 1
 * shows only cancel, 2 shows only confirm, and any other value shows both. Every show overload
 * calls super.show() first, because the first show runs onCreate and looks up the views. initData
 * then fills the texts and applies type; show(int) sets type first, while the other overloads keep
 * the last value, which starts at 0.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogConfirm extends Dialog implements View.OnClickListener {

    private Button btnConfirm, btnCancel;
    /**
     * Keeps its value between shows; in this class only show(int) changes it.
     */
    int type = 0;
    private TextView tvTitle, tvMessage;
    private String title, message;


    private MainActivity mainActivity;
    private ClickConfirmListener clickConfirmListener;

    public DialogConfirm(MainActivity mainActivity, int theme,
                         String title, String message, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comfirm);
        btnConfirm = (Button) findViewById(R.id.dialog_confirm_btn_confirm);
        btnCancel = (Button) findViewById(R.id.dialog_confirm_btn_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_confirm_title);
        tvMessage = (TextView) findViewById(R.id.tv_dialog_confirm_message);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Every case sets both buttons' visibility, so a later show with a different type brings back
     * a button that an earlier type hid.
     */
    public void initData() {
        tvTitle.setText(title);
        tvMessage.setText(message);
        switch (type) {
            case 1:
                btnConfirm.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                break;
            case 2:
                btnConfirm.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                break;
            default:
                btnConfirm.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Overriding without calling super skips Dialog's back-key tracking, so the back key does not
     * close this dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 确认
             */
            case R.id.dialog_confirm_btn_confirm:
                // The listener is optional; when it is null, either button only closes the dialog.
                if (clickConfirmListener != null)
                    clickConfirmListener.clickConfirm();
                dismiss();
                break;
            case R.id.dialog_confirm_btn_cancel:
                if (clickConfirmListener != null)
                    clickConfirmListener.clickCancel();
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    public void show(int type) {
        super.show();
        this.type = type;
        initData();
    }

    /**
     *
     * @param confirmMsg    确认按钮提示文字
     * @param cancelMsg     取消按钮提示文字
     */
    public void show(String confirmMsg,String cancelMsg) {
        super.show();
        // An empty string keeps that button's current label, so one button can be relabeled alone.
        // Labels set here stay on later shows of the same dialog instance, and type keeps its last
        // value.
        if (!confirmMsg.isEmpty()) {
            btnConfirm.setText(confirmMsg);
        }

        if (!cancelMsg.isEmpty()) {
            btnCancel.setText(cancelMsg);
        }
        initData();
    }

    public interface ClickConfirmListener {
        public void clickConfirm();

        public void clickCancel();
    }
}
