/*
 * Reuses the shared confirm layout with a fixed title and message set in onCreate. The dialog
 * keeps no record or listener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/**
 * 挂账记录页的“撤销挂账”确认框（调用方未传入挂账记录，确认与取消都只关闭对话框）
 */
public class DialogMemberWriteOffAccount extends Dialog implements View.OnClickListener {

    public DialogMemberWriteOffAccount(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view ids below belong to this shared confirm layout.
        setContentView(R.layout.dialog_comfirm);
        ((TextView) findViewById(R.id.tv_dialog_confirm_title)).setText("撤销挂账");
        ((TextView) findViewById(R.id.tv_dialog_confirm_message)).setText("是否确认撤销该挂账记录？");
        findViewById(R.id.dialog_confirm_btn_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_confirm_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked id isn't checked, so both buttons behave the same.
        dismiss();
    }
}
