/*
 * Asks for a reason before clearing a table's ordering data. It then hands the table, the typed
 * reason and the staff account to a ClickConfirmListener supplied in the constructor. show(table,
 * staff) opens the dialog, stores both objects and refreshes the labels and the input. Confirm
 * proceeds only with a non-empty reason, while Cancel notifies the listener and closes.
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
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

public class DialogInputClearTableReason extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;
    private TextView tvTableName, tvTips;
    private EditText etReason;
    private Button btnConfirm, btnCancel;

    /**
     * Given at construction and never replaced; each use checks for null, in which case the
     * buttons only dismiss.
     */
    private ClickConfirmListener clickConfirmListener;

    private SubbranchTableData subbranchTableData;
    private StaffAccountData staffAccountData;

    public DialogInputClearTableReason(MainActivity mainActivity, int themeResId, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_clear_table_reason);

        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);

        tvTableName = findViewById(R.id.tv_table_name);
        tvTips = findViewById(R.id.tv_tips);

        etReason = findViewById(R.id.et_reason);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData() {
        if (subbranchTableData != null) {
            tvTableName.setText(subbranchTableData.getTableName());
            // Status 3 selects the first wording and any other status selects the second. With a
            // null table, the name and tips keep their previous text.
            tvTips.setText(String.format("当前桌子为[%s]状态\n消台将清除桌子的点餐数据(数据不可恢复)\n是否确定消台?", subbranchTableData.getStatus() == 3 ? "就餐" : "申请支付"));
        }
        // Cleared on every show, so a reason typed for an earlier table is not carried over.
        etReason.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Dialog's default key-down handling is not run
        // and no key is consumed here.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickCancel();
                }

                dismiss();
                break;
            case R.id.btn_confirm:
                String reason = etReason.getText().toString();
                // Only a zero-length reason is refused, so a reason made only of spaces passes. On
                // refusal a toast is shown and the dialog stays open for another try.
                if (reason.isEmpty()) {
                    mainActivity.getFrameToastData().reset().setMessage("请您输清台理由！");
                    mainActivity.showToast();
                } else {
                    if (clickConfirmListener != null) {
                        // Passes the objects stored by the latest show() together with the raw,
                        // untrimmed text.
                        clickConfirmListener.clickConfirm(subbranchTableData, reason, staffAccountData);
                    }
                    dismiss();
                }
                break;
        }
    }

    public void show(SubbranchTableData subbranchTableData, StaffAccountData staffAccountData) {
        // super.show() runs first so onCreate has bound the views before initData writes to them.
        super.show();
        this.subbranchTableData = subbranchTableData;
        this.staffAccountData = staffAccountData;
        initData();
    }

    public interface ClickConfirmListener {
        void clickCancel();

        void clickConfirm(SubbranchTableData subbranchTableData, String reason, StaffAccountData staffAccountData);
    }
}
