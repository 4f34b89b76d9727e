/*
 * Edits hand-over preferences kept in the app's shared-preference helper: the default order
 * module, the print switch for each of five modules, and whether order detail is printed. The
 * radio buttons change only the in-memory moduleKey, which is written under
 * new_hand_over_default_module when confirm is pressed. Every checkbox and the toggle write their
 * own key as soon as they change, so cancel discards the module choice but not those switches.
 * initControl runs before initData so that restoring the saved state goes through the same
 * listeners.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogNewHandOverSetting extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity = null;

    private RadioButton rbSubbranch;
    private RadioButton rbEat;
    private RadioButton rbTakeOut;
    private RadioButton rbSelfTake;
    private RadioButton rbBook;
    private Button btnConfirm;
    private Button btnCancel;
    private ToggleButton tgPrintDetail;

    private CheckBox cbSubbranch;
    private CheckBox cbEat;
    private CheckBox cbTakeOut;
    private CheckBox cbSelfTake;
    private CheckBox cbBook;

    /**
     * Set to one of "%", "eatIn", "takeOut", "selfTake" or "appoint" once a radio button is
     * clicked; before that it holds whatever string was stored, or "%" when nothing was saved.
     */
    private String moduleKey;

    private FrameUtilSharePreferences frameUtilSharePreferences;

    public DialogNewHandOverSetting(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_hand_over_setting);

        btnConfirm = (Button) findViewById(R.id.btn_dialog_new_hand_over_confirm);
        btnCancel = (Button) findViewById(R.id.btn_dialog_new_hand_over_cancel);

        rbSubbranch = (RadioButton) findViewById(R.id.rb_dialog_subbranch);
        rbEat = (RadioButton) findViewById(R.id.rb_dialog_eat);
        rbTakeOut = (RadioButton) findViewById(R.id.rb_dialog_take_out);
        rbSelfTake = (RadioButton) findViewById(R.id.rb_dialog_self_take);
        rbBook = (RadioButton) findViewById(R.id.rb_dialog_book);

        cbSubbranch = (CheckBox) findViewById(R.id.rb_dialog_subbranch_print);
        cbEat = (CheckBox) findViewById(R.id.rb_dialog_eat_print);
        cbTakeOut = (CheckBox) findViewById(R.id.rb_dialog_take_out_print);
        cbSelfTake = (CheckBox) findViewById(R.id.rb_dialog_self_take_print);
        cbBook = (CheckBox) findViewById(R.id.rb_dialog_book_print);

        tgPrintDetail = (ToggleButton) findViewById(R.id.tb_is_print_order_detail);

        // Fetched here, before initControl and initData, because the lambdas attached in
        // initControl and the reads in initData both use this field.
        frameUtilSharePreferences = mainActivity.getMainApplication().getFrameUtilSharePreferences();
        moduleKey = frameUtilSharePreferences.getDataString("new_hand_over_default_module", "%");

        initControl();
        initData();
    }

    private void initData() {
        // performClick dispatches to onClick, which sets moduleKey to the same value and lets the
        // radio button mark itself checked. A stored key outside these five leaves no button
        // selected and is saved back unchanged on confirm.
        switch (moduleKey) {
            case "%":
                rbSubbranch.performClick();
                break;

            case "eatIn":
                rbEat.performClick();
                break;

            case "takeOut":
                rbTakeOut.performClick();
                break;

            case "selfTake":
                rbSelfTake.performClick();
                break;

            case "appoint":
                rbBook.performClick();
                break;

            default:
                break;
        }

        // The subbranch switch is read with getDataBooleanTrue while the other four use
        // getDataBooleanFalse. setChecked here fires the listeners attached in initControl, which
        // save the value just read back under the same key.
        cbSubbranch.setChecked(frameUtilSharePreferences.getDataBooleanTrue("switch_print_module_subbranch"));
        cbEat.setChecked(frameUtilSharePreferences.getDataBooleanFalse("switch_print_module_eat"));
        cbTakeOut.setChecked(frameUtilSharePreferences.getDataBooleanFalse("switch_print_module_take_out"));
        cbSelfTake.setChecked(frameUtilSharePreferences.getDataBooleanFalse("switch_print_module_self_take"));
        cbBook.setChecked(frameUtilSharePreferences.getDataBooleanFalse("switch_print_module_book"));

        tgPrintDetail.setChecked(frameUtilSharePreferences.getDataBooleanFalse("switch_is_print_order_detail"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_dialog_book:
                moduleKey = "appoint";
                break;

            case R.id.rb_dialog_eat:
                moduleKey = "eatIn";
                break;

            case R.id.rb_dialog_self_take:
                moduleKey = "selfTake";
                break;

            case R.id.rb_dialog_subbranch:
                moduleKey = "%";
                break;

            case R.id.rb_dialog_take_out:
                moduleKey = "takeOut";
                break;

            case R.id.btn_dialog_new_hand_over_confirm:
                // This is the only branch that persists the module; the radio clicks above only
                // change moduleKey.
                frameUtilSharePreferences.saveDataString("new_hand_over_default_module", moduleKey);
                dismiss();
                break;

            case R.id.btn_dialog_new_hand_over_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void initControl() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        rbSubbranch.setOnClickListener(this);
        rbEat.setOnClickListener(this);
        rbTakeOut.setOnClickListener(this);
        rbSelfTake.setOnClickListener(this);
        rbBook.setOnClickListener(this);

        // Each switch saves immediately on every change, independent of whether the dialog is
        // later confirmed or cancelled.
        cbSubbranch.setOnCheckedChangeListener((buttonView, isChecked) -> frameUtilSharePreferences.saveDataBoolean("switch_print_module_subbranch", isChecked));
        cbEat.setOnCheckedChangeListener((buttonView, isChecked) -> frameUtilSharePreferences.saveDataBoolean("switch_print_module_eat", isChecked));
        cbTakeOut.setOnCheckedChangeListener((buttonView, isChecked) -> frameUtilSharePreferences.saveDataBoolean("switch_print_module_take_out", isChecked));
        cbSelfTake.setOnCheckedChangeListener((buttonView, isChecked) -> frameUtilSharePreferences.saveDataBoolean("switch_print_module_self_take", isChecked));
        cbBook.setOnCheckedChangeListener((buttonView, isChecked) -> frameUtilSharePreferences.saveDataBoolean("switch_print_module_book", isChecked));

        tgPrintDetail.setOnCheckedChangeListener((buttonView, isChecked) -> frameUtilSharePreferences.saveDataBoolean("switch_is_print_order_detail", isChecked));
    }
}
