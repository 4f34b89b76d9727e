/*
 * Asks for a number and hands it back through ClickConfirmListener. isOrderQuery, fixed at
 * construction, decides whether the hint, the title and the empty-input toast refer to an order
 * number or a trade order number. onCreate wires the buttons and focuses the input. On confirm the
 * text is trimmed; an empty result shows a toast and keeps the dialog open, and anything else goes
 * to clickConfirm before the dialog closes.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/**
 * 查询弹窗
 */

public class DialogQuery extends Dialog implements View.OnClickListener {
    private Button btnCancel;// 取消按钮
    private Button btnConfirm;// 确定按钮
    private EditText edNumber;// 输入框
    private TextView tvTitle;

    private MainActivity mainActivity = null;
    private ClickConfirmListener clickConfirmListener;
    /**
     * true selects the order-number texts, false the trade-order-number texts.
     */
    private boolean isOrderQuery;

    /**
     * 构造
     */
    public DialogQuery(MainActivity mainActivity, int theme, boolean isOrderQuery, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
        this.isOrderQuery = isOrderQuery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_query_order);
        btnConfirm = (Button) findViewById(R.id.btn_dialog_query_order_confirm);
        btnCancel = (Button) findViewById(R.id.btn_dialog_query_order_cancel);
        edNumber = (EditText) findViewById(R.id.et_dialog_order_query_number);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_query_title);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Focus goes to the input so the number can be typed at once.
        edNumber.requestFocus();
        if (isOrderQuery) {
            edNumber.setHint(mainActivity.getResources().getString(R.string.tips_please_input_order_number));
            tvTitle.setText(mainActivity.getResources().getString(R.string.label_search_order));
        } else {
            edNumber.setHint(mainActivity.getResources().getString(R.string.tips_please_input_trade_order_number));
            tvTitle.setText(mainActivity.getResources().getString(R.string.label_search_trade_order));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the Dialog's own handler, so key presses get
        // none of its default handling here.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_query_order_confirm:
                // 点击确定按钮
                if (edNumber.getText().toString().trim().isEmpty()) {
                    if (isOrderQuery) {
                        mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_please_input_order_number));
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(R.string.tips_please_input_trade_order_number));
                    }
                    mainActivity.showToast();
                } else {
                    // The listener receives the trimmed text, " 12 " arriving as "12", and the
                    // dialog closes only after it returns.
                    clickConfirmListener.clickConfirm(edNumber.getText().toString().trim());
                    dismiss();
                }
                break;
            // Cancel closes the dialog without calling the listener.
            case R.id.btn_dialog_query_order_cancel:
                // 点击取消按钮
                dismiss();
                break;
        }
    }

    /**
     * 自定义dialog回调接口
     */
    public interface ClickConfirmListener {
        public void clickConfirm(String number);
    }
}
