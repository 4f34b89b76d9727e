/*
 * Shows a settings screen of on/off switches plus a first daily number field, all stored through
 * the application's FrameUtilSharePreferences. initialize looks up the views and the preferences
 * helper, initControls gives every switch a listener that writes its own key (some also push a
 * status text through the restaurant worker's syncSwitch), and initData reads the stored values
 * back into the views. When getSubbranchSettingData().getIsCashboxes() equals CateTableData.TRUE,
 * initData forces a fixed group of switches to set values and disables them; otherwise it
 * re-enables that group with the stored values. reset just reruns initData, so the screen can be
 * reloaded from storage at any time.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.view.DialogSelectDisplaySerialPort;

/**
 * Also registered as a View.OnClickListener, but its onClick only warns about rapid clicking; each
 * switch and button in this screen has its own listener set in initControls.
 */
public class FastSettingFragment extends BaseFragment implements View.OnClickListener{

    private Button btnBack;
    /**
     * Time in milliseconds of the previous onClick; it starts at 0, so the first click is always
     * far more than 3000 ms later and never warns.
     */
    private long lastTime;

    /**
     * Field names do not always match the stored key: tgbNotAutoPrintTotalOrder writes
     * "switch_auto_print_total_order" and tgbPhoneCheckout writes "switch_checkout_authority", so
     * search by key when tracing a setting.
     */
    private ToggleButton tgbFastOrderCheckout, tgbMustSelectTable, tbPreCheckoutPrint, tgbNotAutoPrintTotalOrder, tgbNotSelectHasNotPaidTable,
    tbPreChooseTable, tgbCheckoutOpenCashBox, tgbPhoneCheckout, tgbPrintVoice, tgbSetDailyNumber, tgbTotalPrintNewProduct, tgbDelivery,
    tgbOrderBigFont, tgbNotStatisticsDetailOfNotCheckout, tgbSelectPrinterCheckout, tgbPrintWwjCode, tgbRecheckoutPrintTotalOrder, tbPhoneContinueOrder,
            tgbPrintSplitSingle, tgbOpenPhoneUnion, tgbNotPrint, tbUnCheckPrint, tgbCombineWxAndAli, tgbHybridPay, tbUnReceive, tbNeedInputEatCount;

    private EditText etFirstDailyNumber;
    private Button btnSelectSerialPort;

    /**
     * Shared by every listener, initData and the lock helpers; it is assigned in initialize, so
     * nothing that reads or writes a setting may run before initialize.
     */
    private FrameUtilSharePreferences sharePreferencesUtils;
    /**
     * Holds the status text last set by a handler before it calls syncSwitch; the field is shared,
     * so it keeps whatever text the most recent such handler wrote.
     */
    private String message = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery, which adds the
        // returned root itself.
        return inflater.inflate(R.layout.fragment_fast_setting, container, false);


    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = getViewById(R.id.btn_eat_setting_back);
        tbNeedInputEatCount = getViewById(R.id.tb_need_person_count);
        tbUnReceive = getViewById(R.id.tbg_online_un_receive);
        tbUnCheckPrint = getViewById(R.id.tb_un_check_print);
        tbPreCheckoutPrint = getViewById(R.id.tgb_pre_checkout_print);
        tbPreChooseTable = getViewById(R.id.tgb_pre_choose_table);
        tgbCheckoutOpenCashBox = getViewById(R.id.tgb_checkout_open_cash_box);
        tbPhoneContinueOrder = getViewById(R.id.tb_phone_continue_order);
        tgbPhoneCheckout = getViewById(R.id.tgb_phone_checkout);
        tgbDelivery = getViewById(R.id.tgb_delivery);
        tgbPrintVoice = getViewById(R.id.tgb_print_voice);
        tgbPrintSplitSingle = getViewById(R.id.tgb_print_split_single);
        tgbSetDailyNumber = getViewById(R.id.tgb_order_daily_number);
        tgbNotAutoPrintTotalOrder = getViewById(R.id.tgb_not_auto_print_total_order);
        tgbNotSelectHasNotPaidTable = getViewById(R.id.tgb_not_select_has_not_paid_table);
        tgbMustSelectTable = getViewById(R.id.tgb_must_select_table);
        tgbSelectPrinterCheckout = getViewById(R.id.tgb_tip_select_printer_checkout);
        tgbTotalPrintNewProduct = getViewById(R.id.tgb_total_print_new_product);
        tgbFastOrderCheckout = getViewById(R.id.tgb_fast_order_checkout);
        tgbOrderBigFont = getViewById(R.id.tgb_order_big_font);
        tgbNotStatisticsDetailOfNotCheckout = getViewById(R.id.tgb_not_statistics_detail_of_not_checkout);
        tgbPrintWwjCode = getViewById(R.id.tgb_print_wwj_code);
        tgbRecheckoutPrintTotalOrder = getViewById(R.id.tgb_recheckout_print_total_order);
        tgbOpenPhoneUnion = getViewById(R.id.tgb_open_phone_union);
        tgbNotPrint = getViewById(R.id.tgb_not_print);
        tgbCombineWxAndAli = getViewById(R.id.tgb_combine_wx_and_ali);
        tgbHybridPay = getViewById(R.id.btn_switch_hybrid_pay);

        btnSelectSerialPort = getViewById(R.id.btn_select_serial_port);
        etFirstDailyNumber = getViewById(R.id.et_first_daily_number);

        // Fetched from the application rather than created here, so this screen and the rest of
        // the app read and write the same stored values.
        sharePreferencesUtils = getMainApplication().getFrameUtilSharePreferences();
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(view -> onBackPressed());

        // Opens the serial port selection dialog on the main activity's fragment manager; a null
        // tag means the dialog cannot be looked up by tag afterwards.
        btnSelectSerialPort.setOnClickListener(view -> {
            DialogSelectDisplaySerialPort dialogSelectDisplaySerialPort = new DialogSelectDisplaySerialPort();

            dialogSelectDisplaySerialPort.show(getMainActivity().getSupportFragmentManager(),null);
        });

        etFirstDailyNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Runs after every single edit, so typing "25" stores 2 and then 25; an emptied field
            // stores 0 rather than leaving the previous value.
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is parsed each time, so the stored int always matches what is currently
                // in the field, e.g. "7" becomes 7 and "" becomes 0.
                sharePreferencesUtils.saveDataInt("first_daily_number",
                        etFirstDailyNumber.getText().toString().isEmpty() ? 0 : Integer.valueOf(etFirstDailyNumber.getText().toString()));

            }
        });

        tbUnReceive.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Writes only the preference; nothing is synced, unlike the switches below that call
            // syncSwitch.
            sharePreferencesUtils.saveDataBoolean("switch_un_receive", isChecked);
        });

        // 未结账打印
        tbPreCheckoutPrint.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_pre_checkout_print", isChecked);

        });
        // 预选餐桌
        tbPreChooseTable.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_pre_choose_table", isChecked);
            // The text is chosen from the new state and passed to syncSwitch right away, so the
            // receiver is told which way the switch moved.
            message = isChecked ? "已开启下单弹窗选择餐桌" : "已关闭下单弹窗选择餐桌";
            getMainApplication().getRestaurantWorker().syncSwitch(message);

        });
        // 打开钱箱
        tgbCheckoutOpenCashBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_checkout_open_cash_box", isChecked);

        });
        tgbPrintSplitSingle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_print_split_single", isChecked);
        });
        // 打印语音
        tgbPrintVoice.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_print_voice", isChecked);
            // Besides storing the flag, the application object is updated directly so its
            // in-memory print voice setting changes without rereading preferences.
            getMainApplication().setUsePrintVoice(isChecked);
        });
        // 自动打印总单
        tgbNotAutoPrintTotalOrder.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Stored under a key without "not", so the saved value is the toggle's raw checked
            // state under that key.
            sharePreferencesUtils.saveDataBoolean("switch_auto_print_total_order", isChecked);
        });
        // 禁止选择未支付的餐桌
        tgbNotSelectHasNotPaidTable.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_not_select_not_paid_table", isChecked);
        });

        tbNeedInputEatCount.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_need_input_count", isChecked);
        });

        tbUnCheckPrint.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_un_check_print", isChecked);
            message = isChecked ? "已开未结账打单模式" : "已关闭未结账打单模式";
            // The same pattern as the other syncing switches: store first, then announce the
            // change, so whatever reacts to syncSwitch can already read the new value.
            getMainApplication().getRestaurantWorker().syncSwitch(message);


        });

        // 手机续单
        tbPhoneContinueOrder.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_phone_continue_order", isChecked);
            message = isChecked ? "已开启手机继续点餐" : "已关闭手机继续点餐";
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        // 手机收银
        tgbPhoneCheckout.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_checkout_authority", isChecked);

            message = isChecked ? "已开启手机收银" : "已关闭手机收银";
            getMainApplication().getRestaurantWorker().syncSwitch(message);

        });

        // 送单
        tgbDelivery.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_delivery", isChecked);

            message = isChecked ? "已开启送单模式" : "已关闭送单模式";
            getMainApplication().getRestaurantWorker().syncSwitch(message);

        });

        // 使用自定义首个取餐号
        tgbSetDailyNumber.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_first_daily_number", isChecked);
            // Toggling also re-saves the field's current number, so the stored first number
            // matches the visible text at the moment the option is switched, with empty text
            // stored as 0.
            sharePreferencesUtils.saveDataInt("first_daily_number",
                    etFirstDailyNumber.getText().toString().isEmpty() ? 0 : Integer.valueOf(etFirstDailyNumber.getText().toString()));
            message = isChecked ? "已开启使用自定义的首个取餐号" : "已关闭使用自定义的首个取餐号";
            getMainApplication().getRestaurantWorker().syncSwitch(message);


        });

        // 必选餐桌模式
        tgbMustSelectTable.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_must_select_table", isChecked);
            message = isChecked ? "已开启必选餐桌模式" : "已关闭必选餐桌模式";
            getMainApplication().getRestaurantWorker().syncSwitch(message);

        });

        // 结账选择打印机
        tgbSelectPrinterCheckout.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_select_printer_for_checkout", isChecked);
            // These two handlers call syncSwitch with the message field as it stands, without
            // setting it in the handler.
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        // 收银打印新增商品
        tgbTotalPrintNewProduct.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_total_print_new_product", isChecked);
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        // 快速下单结账
        tgbFastOrderCheckout.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_fast_order_checkout", isChecked);

        });

        // 点餐区字体大
        tgbOrderBigFont.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_order_big_font", isChecked);

        });
        // 未结账不统计明细
        tgbNotStatisticsDetailOfNotCheckout.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_not_statistics_detail_of_not_checkout", isChecked);

        });
        // 打印 wwj 码
        tgbPrintWwjCode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_print_wwj_code", isChecked);

        });
        // 重结账打印总单
        tgbRecheckoutPrintTotalOrder.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_recheckout_print_total_order", isChecked);

        });

        // 开启银联刷卡
        tgbOpenPhoneUnion.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_union_pay", isChecked);
            message = isChecked ? "已开启银联刷卡" : "已关闭银联刷卡";
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        // 开启混合支付
        tgbHybridPay.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_hybrid_pay", isChecked);
            message = isChecked ? "已开启混合支付" : "已关闭混合支付";
            getMainApplication().getRestaurantWorker().syncSwitch(message);
        });

        // 不打印
        tgbNotPrint.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_not_print", isChecked);
        });

        // 合并微信和支付宝
        tgbCombineWxAndAli.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            sharePreferencesUtils.saveDataBoolean("switch_combine_wx_and_ali", isChecked);
        });

    }

    @Override
    protected void initData() {
        // Filling the field runs the TextWatcher if initControls has already attached it, which
        // writes the same number straight back to storage.
        etFirstDailyNumber.setText(String.valueOf(sharePreferencesUtils.getDataInt("first_daily_number", 0)));

        // 初始化赋值
        tbUnReceive.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_un_receive"));
        // Of the reads here only switch_un_receive and switch_checkout_open_cash_box go through
        // getDataBooleanTrue; the rest use getDataBooleanFalse.
        tbUnCheckPrint.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_un_check_print"));
        tbNeedInputEatCount.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_need_input_count"));
        tbPreChooseTable.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_pre_choose_table"));
        tbPreCheckoutPrint.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_pre_checkout_print"));
        // This toggle is set again in both branches below, so its final state comes from there:
        // false when locked, or switch2able's getDataBooleanFalse read otherwise.
        tgbCheckoutOpenCashBox.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_checkout_open_cash_box"));
        tgbDelivery.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_delivery"));
        tgbPhoneCheckout.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_checkout_authority"));
        tgbPrintVoice.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_print_voice"));
        tgbPrintSplitSingle.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_print_split_single"));
        tgbNotAutoPrintTotalOrder.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_auto_print_total_order"));
        tgbNotSelectHasNotPaidTable.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_not_select_not_paid_table"));
        tgbMustSelectTable.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_must_select_table"));
        tgbSelectPrinterCheckout.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_select_printer_for_checkout"));
        tgbTotalPrintNewProduct.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_total_print_new_product"));
        tgbFastOrderCheckout.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_fast_order_checkout"));
        tgbOrderBigFont.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_order_big_font"));
        tgbNotStatisticsDetailOfNotCheckout.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_not_statistics_detail_of_not_checkout"));
        tgbPrintWwjCode.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_print_wwj_code"));
        tgbRecheckoutPrintTotalOrder.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_recheckout_print_total_order"));
        tgbOpenPhoneUnion.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_union_pay"));
        tgbNotPrint.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_not_print"));
        tgbCombineWxAndAli.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_combine_wx_and_ali"));
        // If the listeners from initControls are attached, each setChecked here that changes a
        // toggle's state re-fires its listener, which stores the same value again and, for syncing
        // switches, calls syncSwitch once more.
        tgbHybridPay.setChecked(sharePreferencesUtils.getDataBooleanFalse("switch_hybrid_pay"));





        // isCashboxes 开启时锁定以下开关
        if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            // 手机续单
            switch2DisableAndTrue(tbPhoneContinueOrder, "switch_phone_continue_order");

            // 开启未接单
            switch2DisableAndTrue(tbUnReceive, "switch_un_receive");

            // 开启人数计算
            switch2DisableAndFalse(tbNeedInputEatCount, "switch_need_input_count");
            // 未结账打印
            switch2DisableAndFalse(tbPreCheckoutPrint, "switch_pre_checkout_print");
            // 结账开钱箱
            switch2DisableAndFalse(tgbCheckoutOpenCashBox, "switch_checkout_open_cash_box");
            // 送单
            switch2DisableAndFalse(tgbDelivery, "switch_delivery");
            // 手机收银
            switch2DisableAndFalse(tgbPhoneCheckout, "switch_checkout_authority");


            // 未结账打印
            switch2DisableAndFalse(tbUnCheckPrint, "switch_un_check_print");

            // 首个取餐号
            switch2DisableAndFalse(tgbSetDailyNumber, "switch_first_daily_number");

            // 收银打印新增商品
            switch2DisableAndFalse(tgbTotalPrintNewProduct, "switch_total_print_new_product");
        } else {
            // 手机续单
            switch2able(tbPhoneContinueOrder, "switch_phone_continue_order");

            // 开启人数计算
            switch2able(tbNeedInputEatCount, "switch_need_input_count");
            // 未结账打印
            switch2able(tbPreCheckoutPrint, "switch_pre_checkout_print");
            // 结账开钱箱
            switch2able(tgbCheckoutOpenCashBox, "switch_checkout_open_cash_box");
            // 送单
            switch2able(tgbDelivery, "switch_delivery");
            // 手机收银
            switch2able(tgbPhoneCheckout, "switch_checkout_authority");

            // 未结账打印
            switch2able(tbUnCheckPrint, "switch_un_check_print");


            // 首个取餐号
            switch2able(tgbSetDailyNumber, "switch_first_daily_number");

            // 收银打印新增商品
            switch2able(tgbTotalPrintNewProduct, "switch_total_print_new_product");
        }



    }

    /**
     * Used for the locked mode: forces the switch off, stores false and blocks the user from
     * changing it.
     */
    public void switch2DisableAndFalse(ToggleButton toggleButton, String sharedName) {
        // CompoundButton calls the change listener only when the state actually changes, so this
        // may or may not re-fire the switch's handler.
        toggleButton.setChecked(false);

        // Writing the key directly guarantees false is stored even when the switch was already off
        // and its listener did not fire.
        sharePreferencesUtils.saveDataBoolean(sharedName, false);
        toggleButton.setEnabled(false);
        // The label is set after setChecked because ToggleButton resets its text to the on/off
        // label when its state changes; in the other order the custom text would be replaced.
        toggleButton.setText(R.string.label_enable_false);
    }

    /**
     * Locked-on counterpart of switch2DisableAndFalse; it keeps the normal on label since it sets
     * no text.
     */
    public void switch2DisableAndTrue(ToggleButton toggleButton, String sharedName) {
        toggleButton.setChecked(true);
        // Stored explicitly for the same reason as in switch2DisableAndFalse: the listener only
        // runs when the checked state changes.
        sharePreferencesUtils.saveDataBoolean(sharedName, true);
        toggleButton.setEnabled(false);
    }

    /**
     * Restores a switch for the unlocked mode from its stored value, defaulting through
     * getDataBooleanFalse, and lets the user change it again; it stores nothing itself.
     */
    public void switch2able(ToggleButton toggleButton, String sharedName) {
        toggleButton.setChecked(sharePreferencesUtils.getDataBooleanFalse(sharedName));
        toggleButton.setEnabled(true);
    }

    @Override
    public void reset() {
        // Reloads every view from storage and reapplies the lock rules, picking up any change to
        // the getIsCashboxes setting since the last load.
        initData();
    }

    @Override
    public void onClick(View view) {
        // A click within 3000 ms of the previous one shows a too-frequent toast but is not
        // blocked. Example: clicks at 10000 and 12000 differ by 2000, so the second warns.
        if (System.currentTimeMillis() - lastTime <= 3000) {
            getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_click_more_frequent ));
            getMainActivity().showToast();
        }
        // Updated on every click, warned or not, so clicking every 2 seconds keeps warning, while
        // a pause of more than 3 seconds resets it.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public boolean onBackPressed() {
        // Back always leads to HomeFragment instead of popping a back stack; the method still
        // returns false afterwards.
        changeFragment(HomeFragment.class);
        return false;
    }
}
