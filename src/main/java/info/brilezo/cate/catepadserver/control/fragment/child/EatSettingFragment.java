/*
 * Settings screen for dining options built from toggle switches, each stored as a boolean in
 * shared preferences under its own fixed key. initialize looks up the views and the preferences
 * helper, initControls attaches to each toggle a listener that saves its new state at once, and
 * initData sets every toggle from the stored values, so initialize must run before the other two.
 * The phone-checkout, union-pay, hybrid-pay, select-printer and new-product toggles also call the
 * restaurant worker's syncSwitch with a status text, and the print-voice toggle also updates the
 * application.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.view.DialogSelectDisplaySerialPort;

public class EatSettingFragment extends BaseFragment implements View.OnClickListener {
    private Button btnBack;
    private ToggleButton tbCancelClearTable, tbCancelAutoPrintTotalOrder, tgbCheckoutOpenCashBox;
    private ToggleButton tgbPhoneCheckout;
    private ToggleButton tgbSelectPrinterCheckout;
    private ToggleButton tgbTotalPrintNewProduct;
    private ToggleButton tgbRecheckoutPrintTotalOrder;
    private ToggleButton tgbOpenPhoneUnion;
    private ToggleButton tgbPrintVoice, tgbPrintPriceAmount, tgbPrintWwjCode;
    private ToggleButton tgbNotPrint;
    private ToggleButton tgbCombineWxAndAli;
    private Button btnSelectSerialPort;
    private ToggleButton tgbHybridPay;

    private FrameUtilSharePreferences sharePreferencesUtils;

    /**
     * Status text last built by the phone-checkout, union-pay or hybrid-pay listener; the
     * select-printer and new-product listeners send it unchanged, so they pass an empty string
     * until one of those three has fired, and that toggle's text afterwards.
     */
    private String message = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eat_setting, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = getViewById(R.id.btn_eat_setting_back);
        tbCancelClearTable = getViewById(R.id.tb_cancel_clear_table);
        tbCancelAutoPrintTotalOrder = getViewById(R.id.tb_cancel_auto_print_total_order);
        tgbCheckoutOpenCashBox = getViewById(R.id.tgb_checkout_open_cash_box);
        tgbPhoneCheckout = getViewById(R.id.tgb_phone_checkout);
        tgbSelectPrinterCheckout = getViewById(R.id.tgb_tip_select_printer_checkout);
        tgbTotalPrintNewProduct = getViewById(R.id.tgb_total_print_new_product);
        tgbPrintVoice = getViewById(R.id.tgb_print_voice);
        tgbPrintPriceAmount = getViewById(R.id.tgb_print_price_and_amount);
        tgbPrintWwjCode = getViewById(R.id.tgb_print_wwj_code);
        tgbRecheckoutPrintTotalOrder = getViewById(R.id.tgb_recheckout_print_total_order);
        tgbOpenPhoneUnion = getViewById(R.id.tgb_open_phone_union);
        tgbNotPrint = getViewById(R.id.tgb_not_print);
        tgbCombineWxAndAli = getViewById(R.id.tgb_combine_wx_and_ali);
        btnSelectSerialPort = getViewById(R.id.btn_select_serial_port);
        tgbHybridPay = getViewById(R.id.btn_switch_hybrid_pay);

        // Every listener and initData go through this one helper, so it must be assigned here
        // before any toggle is loaded or changed.
        sharePreferencesUtils = getMainApplication().getFrameUtilSharePreferences();
    }

    @Override
    protected void initControls() {
        // The back button reuses onBackPressed, so both routes lead to HomeFragment.
        btnBack.setOnClickListener(view -> onBackPressed());
        btnSelectSerialPort.setOnClickListener(view ->{
            // A fresh dialog is built on every click and shown through the host activity's support
            // fragment manager with no tag.
            DialogSelectDisplaySerialPort dialogSelectDisplaySerialPort = new DialogSelectDisplaySerialPort();
            dialogSelectDisplaySerialPort.show(getMainActivity().getSupportFragmentManager(),null);
        });

        // t is the toggle's new checked state; it is written immediately, so there is no separate
        // save step and leaving the screen keeps every change. Keys here must match the ones read
        // in initData character for character, or the saved value will not be found when loading.
        tbCancelClearTable.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_clear_table",t));

        tbCancelAutoPrintTotalOrder.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_auto_print_total_order",t));

        tgbCheckoutOpenCashBox.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_checkout_open_cash_box",t));

        tgbPhoneCheckout.setOnCheckedChangeListener((compoundButton, t) -> {
            sharePreferencesUtils.saveDataBoolean("switch_checkout_authority",t);
            // Builds a text saying phone checkout was turned on or off and keeps it in the shared
            // message field before syncing, so later select-printer or new-product changes resend
            // it.
            message = t ? "已开启手机收银" : "已关闭手机收银";
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        tgbSelectPrinterCheckout.setOnCheckedChangeListener((compoundButton, t) -> {
            sharePreferencesUtils.saveDataBoolean("switch_select_printer_for_checkout",t);
            // Passes whatever message currently holds; this listener does not set it.
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        tgbTotalPrintNewProduct.setOnCheckedChangeListener((compoundButton, t) -> {
            sharePreferencesUtils.saveDataBoolean("switch_total_print_new_product",t);
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        tgbPrintVoice.setOnCheckedChangeListener((compoundButton, t) -> {
            sharePreferencesUtils.saveDataBoolean("switch_print_voice",t);
            // Besides saving, the new value is pushed to the application through setUsePrintVoice.
            getMainApplication().setUsePrintVoice(t);
        });

        tgbPrintPriceAmount.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_print_price_and_amount",t));

        tgbPrintWwjCode.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_print_wwj_code",t));

        tgbRecheckoutPrintTotalOrder.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_recheckout_print_total_order",t));

        tgbOpenPhoneUnion.setOnCheckedChangeListener((compoundButton, t) -> {
            sharePreferencesUtils.saveDataBoolean("switch_union_pay",t);
            message = t ? "已开启银联刷卡" : "已关闭银联刷卡";
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        tgbNotPrint.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_not_print",t));

        tgbCombineWxAndAli.setOnCheckedChangeListener((compoundButton, t) ->
                sharePreferencesUtils.saveDataBoolean("switch_combine_wx_and_ali",t));

        tgbHybridPay.setOnCheckedChangeListener((compoundButton, t) -> {
            sharePreferencesUtils.saveDataBoolean("switch_hybrid_pay", t);
            message = t ? "已开启混合支付" : "已关闭混合支付";
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });
    }

    @Override
    protected void initData() {
        // Reads each key saved by initControls: cash box and price/amount use getDataBooleanTrue,
        // all others getDataBooleanFalse. If listeners are already attached, Android's setChecked
        // notifies them whenever the state really changes, so loading a true value re-saves it
        // and, for the syncing toggles, calls syncSwitch.
        tbCancelClearTable.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_clear_table"));
        tbCancelAutoPrintTotalOrder.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_auto_print_total_order"));
        tgbCheckoutOpenCashBox.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_checkout_open_cash_box"));
        tgbPhoneCheckout.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_checkout_authority"));
        tgbSelectPrinterCheckout.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_select_printer_for_checkout"));
        tgbTotalPrintNewProduct.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_total_print_new_product"));
        tgbPrintVoice.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_print_voice"));
        tgbPrintPriceAmount.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_print_price_and_amount"));
        tgbPrintWwjCode.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_print_wwj_code"));
        tgbRecheckoutPrintTotalOrder.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_recheckout_print_total_order"));
        tgbOpenPhoneUnion.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_union_pay"));
        tgbNotPrint.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_not_print"));
        tgbCombineWxAndAli.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_combine_wx_and_ali"));
        tgbHybridPay.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_hybrid_pay"));
    }

    @Override
    public void reset() {
        // Because changes are saved as they happen, reset only reloads the toggles from
        // preferences, bringing the screen back in line with the stored values.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Switches the container to HomeFragment.
        changeFragment(HomeFragment.class);
        return false;
    }

    /**
     * Empty; the buttons set up in initControls get their own lambdas instead of this listener.
     */
    @Override
    public void onClick(View view) {

    }
}
