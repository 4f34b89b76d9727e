/*
 * Dialog that collects a positive whole-number quantity and hands it to a registered Listener.
 * onCreate inflates the layout, binds the decimal keyboard to the text field and wires both
 * buttons, and show clears the field on every opening. Confirm parses the text and rejects bad
 * input with a toast from the owning MainActivity; otherwise it calls the listener and closes.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/**
 * Function: 商品数量修改的dialog
 */

public class DialogModifyCount extends Dialog implements View.OnClickListener{

    private MainActivity mainActivity;

    private Button btnConfirm;
    private Button btnCancel;
    private EditText etCount;
    private FrameKeyboardDecimal3 keyboard;

    private Listener listener;

    public DialogModifyCount(MainActivity ac, int themeResId) {
        super(ac, themeResId);
        this.mainActivity = ac;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_count);
        btnConfirm = (Button) findViewById(R.id.btn_modify_count_confirm);
        btnCancel = (Button) findViewById(R.id.btn_modify_count_cancel);
        etCount = (EditText) findViewById(R.id.et_count);
        keyboard = (FrameKeyboardDecimal3) findViewById(R.id.keyboard_dialog);

        init();
        initControl();
    }

    private void init() {
        etCount.setText("");
    }

    private void initControl() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Keys pressed on the on-screen keyboard are written into etCount.
        keyboard.setTargetEditext(etCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_count_confirm:
                String msg = etCount.getText().toString();
                // Count stays 0 when parsing fails, so "", "1.5" or "-3" all end in the error
                // toast below.
                int count = 0;
                try {
                    count = Integer.valueOf(msg);
                } catch (Exception e) {
                }
                if (count <= 0) {
                    mainActivity.getFrameToastData().reset().setMessage("请输入正确的数量！");
                    mainActivity.showToast();
                    return;
                }

                // The listener is optional; without one, a valid entry just closes the dialog.
                if(listener != null)
                    listener.confirm(count);
                dismiss();
                break;
            case R.id.btn_modify_count_cancel:
                dismiss();
                break;
        }
    }

    public static interface Listener {
        void confirm(int count);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     *
     * 刷新界面
     */
    @Override
    public void show() {
        super.show();
        // Runs after super.show because the first show triggers onCreate, so etCount is only
        // assigned by then.
        init();
    }
}
