/*
 * Shows a fixed notice from the dialog_notification_debt layout, with a close button that
 * dismisses it. Holds no data and reports nothing back to the activity.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/**
 * 消息通告
 */

public class DialogNotificationDebt extends Dialog {

    private Button btnClose;
    private MainActivity mainActivity = null;


    public DialogNotificationDebt(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_debt);
        Button btnClose = (Button) findViewById(R.id.btn_debt_close);
        // Closing only dismisses; nothing is sent back to mainActivity.
        btnClose.setOnClickListener(v -> {
            dismiss();
        });
    }
}
