/*
 * Menu dialog that turns each button tap into an integer action code for a caller-supplied
 * listener and then closes. Codes 1 to 4 come from the print, remind, clear and cancel-previous
 * buttons, and 11 to 14 from change, combine, split and share table. The cancel button has no code
 * and only closes the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

//餐中更多
public class DialogOtherControl extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity;
    private Button btnPrintTotalOrder, btnMind, btnClearTable, btnCancelPrevious, btnChangeTable, btnCombine, btnSplitTable, btnShareTable, btnCancel;
    /**
     * Optional; when null, taps still dismiss the dialog but report nothing.
     */
    private ClickListener clickListener;

    public DialogOtherControl(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eat_first_control);
        btnPrintTotalOrder = (Button) findViewById(R.id.btn_print_total_order);
        btnMind = (Button) findViewById(R.id.btn_eat_remind);
        btnClearTable = (Button) findViewById(R.id.btn_clear_table);
        btnCancelPrevious = (Button) findViewById(R.id.btn_eat_table_cancel_previous);
        btnChangeTable = (Button) findViewById(R.id.btn_change_table);
        btnCombine = (Button) findViewById(R.id.btn_combine_table);
        btnSplitTable = (Button) findViewById(R.id.btn_split_table);
        btnShareTable = (Button) findViewById(R.id.btn_share_table);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnPrintTotalOrder.setOnClickListener(this);
        btnMind.setOnClickListener(this);
        btnClearTable.setOnClickListener(this);
        btnCancelPrevious.setOnClickListener(this);
        btnChangeTable.setOnClickListener(this);
        btnCombine.setOnClickListener(this);
        btnSplitTable.setOnClickListener(this);
        btnShareTable.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Buttons without a case, such as btn_cancel, fall through to dismiss with no callback.
        switch (v.getId()) {
            case R.id.btn_print_total_order:
                if (clickListener != null) {
                    clickListener.click(1);
                }
                break;
            case R.id.btn_eat_remind:
                if (clickListener != null) {
                    clickListener.click(2);
                }
                break;
            case R.id.btn_clear_table:
                if (clickListener != null) {
                    clickListener.click(3);
                }
                break;
            case R.id.btn_eat_table_cancel_previous:
                if (clickListener != null) {
                    clickListener.click(4);
                }
                break;
            case R.id.btn_change_table:
                if (clickListener != null) {
                    clickListener.click(11);
                }
                break;
            case R.id.btn_combine_table:
                if (clickListener != null) {
                    clickListener.click(12);
                }
                break;
            case R.id.btn_split_table:
                if (clickListener != null) {
                    clickListener.click(13);
                }
                break;
            case R.id.btn_share_table:
                if (clickListener != null) {
                    clickListener.click(14);
                }
                break;
        }
        // Every tap closes the dialog, and the callback runs first.
        dismiss();
    }

    /**
     * Receives the action code of the tapped button; the dialog does nothing else with it.
     */
    public interface ClickListener {
        void click(int type);
    }
}
