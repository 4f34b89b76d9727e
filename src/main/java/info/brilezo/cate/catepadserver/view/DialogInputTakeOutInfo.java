/*
 * A dialog for entering take-out delivery details for an order: customer name, phone, address,
 * delivery time, delivery and packaging fees, and a remark. show(OrderInfoData) must be the entry
 * point, since it fills the fields from the order and keeps a reference to that same object. The
 * query button sends the typed phone number to the socket client named "client", and
 * initMemberAddressInfo fills name, sex and address from member data. Confirm checks the input,
 * writes it back into the kept order object, asks MainActivity to refresh the take-out order
 * fragment, and closes the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.model.table.MemberAddressData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;
import java.util.HashMap;

// 常用的外卖信息录入Dialog
public class DialogInputTakeOutInfo extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;
    private EditText etName;
    private AutoCompleteTextView avPhone;
    private EditText etAddress;
    private EditText etDeliveryPrice;
    private EditText etPackagePrice;
    private EditText etRemark;

    private TextView btnDeliveryTime;
    private Button btnConfirm;
    private Button btnCancel;
    private Button btnQuery;
    private Button btnCover;
    private CheckBox cbChangeSex;

    /**
     * The order passed to show(); confirm writes the edited values straight into this object, so
     * it is null until show() has been called.
     */
    private OrderInfoData orderInfoData;

    private View.OnClickListener onClickListener;
    /**
     * Labels for the sex checkbox: index 0 is shown when it is unchecked, index 1 when it is
     * checked.
     */
    private String[] sexArr;

    public DialogInputTakeOutInfo(MainActivity context, int themeResId) {
        super(context, themeResId);
        this.mainActivity = context;
        sexArr = new String[]{context.getString(R.string.label_women), context.getString(R.string.label_mister)};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every view lookup below returns
        // null.
        setContentView(R.layout.dialog_take_out_info);
        etName = (EditText) findViewById(R.id.et_take_out_customer_name);
        avPhone = (AutoCompleteTextView) findViewById(R.id.av_take_out_phone);
        etAddress = (EditText) findViewById(R.id.et_take_out_address);
        etDeliveryPrice = (EditText) findViewById(R.id.et_take_out_delivery_price);
        etPackagePrice = (EditText) findViewById(R.id.et_take_out_package_price);
        etRemark = (EditText) findViewById(R.id.et_take_out_remark);
        btnDeliveryTime = (TextView) findViewById(R.id.btn_take_out_get_time);
        btnConfirm = (Button) findViewById(R.id.btn_takeaway_info_confirm);
        btnCancel = (Button) findViewById(R.id.btn_takeaway_info_cancel);
        btnQuery = findViewById(R.id.btn_take_out_query);
        btnCover = findViewById(R.id.btn_take_out_cover);
        cbChangeSex = findViewById(R.id.cb_take_out_sex);

        btnQuery.setOnClickListener(this);
        btnCover.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // One picker is built per onCreate and reused by every tap on the delivery time view.
        DateTimePicker dateTimePicker = new DateTimePicker(mainActivity, btnDeliveryTime, "yyyy-MM-dd HH:mm");
        onClickListener = view -> dateTimePicker.show();
        btnDeliveryTime.setOnClickListener(onClickListener);
        // A threshold of 1 lets the dropdown filter start after the first typed character.
        avPhone.setThreshold(1);
        // Keeps the checkbox label in step with its state, including when initMemberAddressInfo
        // sets it from code.
        cbChangeSex.setOnCheckedChangeListener((compoundButton, b) -> cbChangeSex.setText(b ? sexArr[1] : sexArr[0]));
        // One watcher is shared by both fee fields, so they follow the same two-decimal,
        // 999.99-maximum rule.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputData = editable.toString().trim();
                // A value typed with a leading point, such as ".5", is rejected and the field is
                // cleared.
                if (inputData.startsWith(".")) {
                    mainActivity.getFrameToastData().reset().setMessage("输入的格式不正确！");
                    mainActivity.showToast();
                    editable.clear();
                } else {
                    if (inputData.contains(".")) {
                        // For "12.345" the part after the point is "345", three digits, so the
                        // last typed character is deleted, leaving "12.34". Editing the Editable
                        // here makes this method run again on the new text.
                        String digitsStr = inputData.substring(inputData.indexOf(".") + 1);
                        if (digitsStr.length() > 2) {
                            editable.delete(editable.length() - 1, editable.length());
                        }
                    }
                    // Values above the maximum are replaced: "1000" compares greater than 999.99,
                    // so the field becomes "999.99" and a toast is shown.
                    if (!inputData.isEmpty() && FrameUtilBigDecimal.getBigDecimal(inputData).compareTo(FrameUtilBigDecimal.getBigDecimal("999.99")) > 0) {
                        editable.clear();
                        editable.append("999.99");
                        mainActivity.getFrameToastData().reset().setMessage(mainActivity.getString(R.string.tips_can_not_beyond_max_count));
                        mainActivity.showToast();
                    }
                }
            }
        };
        etDeliveryPrice.addTextChangedListener(textWatcher);
        etPackagePrice.addTextChangedListener(textWatcher);
    }

    public void show(OrderInfoData orderInfoData) {
        // super.show() comes first because it creates the dialog the first time, which runs
        // onCreate and binds the views used below.
        super.show();
        etName.setText(orderInfoData.getNickname());
        avPhone.setText(orderInfoData.getTelephone());
        etAddress.setText(orderInfoData.getAddress());
        // The 19-character "yyyy-MM-dd HH:mm:ss" string is cut to its first 16 characters, so the
        // seconds are dropped and it matches the picker's pattern.
        btnDeliveryTime.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss").substring(0, 16));
        // A fee equal to the zero decimal resource leaves the field empty instead of showing zero.
        // The packaging fee below works the same way.
        etDeliveryPrice.setText(orderInfoData.getFreight().equals(mainActivity.getString(R.string.decimal_zero)) ? "" : orderInfoData.getFreight());
        etPackagePrice.setText(orderInfoData.getPackageAmount().equals(mainActivity.getString(R.string.decimal_zero)) ? "" : orderInfoData.getPackageAmount());
        etRemark.setText(orderInfoData.getRemark());

        this.orderInfoData = orderInfoData;
    }

    /**
     * 初始化会员信息
     */
    public void initMemberAddressInfo(MemberInfoData memberInfoData, ArrayList<MemberAddressData> memberAddressDataList) {
        // This must run after show(), because the views it writes to are bound in onCreate. If
        // either argument is null, a "no such info" toast is shown instead.
        if (memberInfoData != null && memberAddressDataList != null) {
            etName.setText(memberInfoData.getName());
            // Sex code 1 checks the box, and the listener then switches the label to sexArr[1].
            // Any other code leaves it unchecked.
            cbChangeSex.setChecked(memberInfoData.getSex() == 1);
            if (memberAddressDataList.size() > 0) {
                MemberAddressData memberAddressData = memberAddressDataList.get(0);
                // Only the first address is used. Province, city, district and street are joined
                // with no separators, then trimmed.
                etAddress.setText(new StringBuilder(memberAddressData.getProvince()).append(memberAddressData.getCity()).append(memberAddressData.getDistrict()).append(memberAddressData.getAddress()).toString().trim());
            } else {
                etAddress.setText("");
            }
        } else {
            mainActivity.getFrameToastData().reset().setMessage(mainActivity.getString(R.string.tips_have_not_such_info));
            mainActivity.showToast();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_take_out_query: {
                String phoneNumber = avPhone.getText().toString().trim();
                if (!phoneNumber.isEmpty()) {
                    // The request goes out only when the client exists and its worker is running.
                    // Nothing in this method reads the reply. An empty phone field does nothing at
                    // all.
                    BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
                    if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phone", phoneNumber);
                        clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<HashMap<String, String>>().setData(params).setAction(6009));
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage("网络断开了！");
                        mainActivity.showToast();
                    }
                }
                break;
            }
            case R.id.btn_takeaway_info_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_takeaway_info_confirm: {
                String customerName = etName.getText().toString().trim();
                String customerPhone = avPhone.getText().toString().trim();
                String customerAddress = etAddress.getText().toString().trim();
                // Name, phone and address are all required after trimming, and the dialog stays
                // open if any of them is empty.
                if (customerName.isEmpty() || customerPhone.isEmpty() || customerAddress.isEmpty()) {
                    mainActivity.getFrameToastData().reset().setMessage(mainActivity.getString(R.string.tips_input_name_address_phone));
                    mainActivity.showToast();
                    return;
                }
                // The phone must be exactly 11 digits: one of the listed three-digit prefixes
                // (such as 13x or 15x without 154) followed by eight digits.
                if (!customerPhone.matches("^((13[0-9])|(15[0-35-9])|(18[0-9])|(14[579])|(17[0135678]))\\d{8}$")) {
                    mainActivity.getFrameToastData().setMessage(mainActivity.getResources().getString(R.string.tips_input_correct_phone));
                    mainActivity.showToast();
                    return;
                }

                String deliveryTime = btnDeliveryTime.getText().toString().trim();
                String freight = etDeliveryPrice.getText().toString().trim();
                String packageAmount = etPackagePrice.getText().toString().trim();
                String takeOutRemark = etRemark.getText().toString().trim();

                // Writes into the object given to show(), so the caller's order changes in place.
                // Empty fee fields are stored as empty strings.
                orderInfoData.setNickname(customerName);
                orderInfoData.setTelephone(customerPhone);
                orderInfoData.setAddress(customerAddress);
                orderInfoData.setBookingTime(deliveryTime);
                orderInfoData.setFreight(freight);
                orderInfoData.setPackageAmount(packageAmount);
                orderInfoData.setRemark(takeOutRemark);
                // The fragment is refreshed only after the order holds the new values, and then
                // the dialog is dismissed.
                mainActivity.refresh(TakeOutOrderFragment.class.getName(), 18);
                dismiss();
                break;
            }
        }
    }
}
