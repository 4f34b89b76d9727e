/*
 * Collects a new member's details in a dialog and sends them as a map of string parameters through
 * the socket client registered as "client". onCreate finds the views, fills the level spinner from
 * the member level DAO, enables the inputs and wires the listeners. Tapping the read-card status
 * opens DialogReadCode, whose confirm stores the chip number. The birthday is filled from a date
 * picker. Confirm checks the name and phone, then createMemberInfoData looks up the selected
 * level, hashes any pay password, writes the data, notifies the listener and dismisses; if the
 * worker is not running it shows a toast and stays open.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 添加会员弹窗
 */
public class DialogAddNewMember extends Dialog implements View.OnClickListener {
    /**
     * Owning activity, used for resources, toasts, the member level DAO and the application's hash
     * key.
     */
    private MainActivity mainActivity = null;

    private Button btnConfirm;
    private Button btnCancel;
    private Spinner spMemberLevel;
    private EditText etMemberCardNumber;
    private TextView tvReadCardStatus;// 读卡状态
    private EditText etNickName;
    private EditText etPhone;
    private LinearLayout llAddMember;// 添加会员时的布局
    private EditText etPassword;
    private TextView tvBirthday;

    private MemberInfoData memberInfoData;
    private OnConfirmListener onConfirmListener;
    /**
     * Level names in spinner order, so a spinner position is also an index into this list when the
     * level is looked up on confirm.
     */
    private ArrayList<String> levelNameList;
    private CardReader cardReader;
    /**
     * Stays empty until DialogReadCode confirms a read, and is sent as-is, so an empty string goes
     * out when no card was read.
     */
    private String chipNumber = "";
    /**
     * Lets only the first date callback after each picker show update the birthday; onClick sets
     * it back to true before showing.
     */
    private boolean isOnce = true;
    private DatePickerDialog datePickerDialog = null;
    /**
     * Starts at the current date and receives the picked date, so the picker and formatter share
     * one calendar.
     */
    private Calendar currCalendar;

    public DialogAddNewMember(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_new_member);
        btnConfirm = (Button) findViewById(R.id.btn_add_member_confirm);
        btnCancel = (Button) findViewById(R.id.btn_add_member_cancel);
        spMemberLevel = (Spinner) findViewById(R.id.sp_member_level);
        etMemberCardNumber = (EditText) findViewById(R.id.et_member_card_num);
        tvReadCardStatus = (TextView) findViewById(R.id.tv_read_card_status);
        etNickName = (EditText) findViewById(R.id.et_nick_name);
        etPhone = (EditText) findViewById(R.id.et_phone_number);
        etPassword = (EditText) findViewById(R.id.et_pay_password);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        llAddMember = (LinearLayout) findViewById(R.id.ll_add_new_member);
        // Must be loaded before the adapter is built, because the adapter and the confirm lookup
        // both rely on this list's order.
        levelNameList = mainActivity.getMainApplication().getMemberLevelDAO().getAllLevelName();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_item_select_type, levelNameList);
        spMemberLevel.setAdapter(adapter);
        // Runs after every findViewById, since both calls use the views and would fail on nulls if
        // called earlier.
        initData();
        initControl();
    }

    private void initData() {
        chipNumber = "";
        // Enables all input views, the level spinner, card number and birthday included.
        isAfterReadedCard(true);
    }

    public void initControl() {
        currCalendar = Calendar.getInstance();
        // The picker opens on today; Calendar months are zero-based, matching what
        // DatePickerDialog expects.
        datePickerDialog = new DatePickerDialog(
                mainActivity,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                onDateSetListener,
                currCalendar.get(Calendar.YEAR),
                currCalendar.get(Calendar.MONTH),
                currCalendar.get(Calendar.DAY_OF_MONTH));
        // 设置确定监听
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        // 点击读卡状态，弹出读卡窗口
        tvReadCardStatus.setOnClickListener(v -> {
            /** 启动一个弹窗 */
            DialogReadCode dialogReadCode = new DialogReadCode(mainActivity, R.style.DialogTheme, new DialogReadCode.ClickConfirmListener() {
                @Override
                public void clickConfirm(String chipNum) {
                    // Keeps the chip number for createMemberInfoData and turns the status view
                    // into the success style and text.
                    chipNumber = chipNum;
                    tvReadCardStatus.setTextColor(mainActivity.getResources().getColor(R.color.common_blue));
                    tvReadCardStatus.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_read_card_success));
                    tvReadCardStatus.setText(mainActivity.getResources().getString(R.string.tips_read_card_success));
                }
            });
            dialogReadCode.show();
        });
    }


    private void initCardReadStatus(String cardNumber) {

    }

    // 设置输入控件是否可用
    private void isAfterReadedCard(boolean isUsable) {
        spMemberLevel.setEnabled(isUsable);
        etNickName.setEnabled(isUsable);
        etPhone.setEnabled(isUsable);
        etPassword.setEnabled(isUsable);
        etMemberCardNumber.setEnabled(isUsable);
        tvBirthday.setEnabled(isUsable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_member_confirm:
                // 添加当前会员
                String phoneNum = etPhone.getText().toString();
                String name = etNickName.getText().toString();
                if (name.isEmpty() || phoneNum.isEmpty()) {
                    mainActivity.getFrameToastData().setMessage(mainActivity.getString(R.string.tips_input_card_number_phone_pls));
                    mainActivity.showToast();
                    return;
                } else {
                    // Requires exactly 11 digits: a listed prefix then eight more, e.g.
                    // "13812345678" matches as "138" + "12345678", while "12812345678" fails on
                    // the prefix.
                    String regex = "^((13[0-9])|(15[0-35-9])|(18[0-9])|(14[579])|(17[0135678]))\\d{8}$";//   限制手机号码
                    if (!phoneNum.matches(regex)) {
                        mainActivity.getFrameToastData().setMessage(mainActivity.getResources().getString(R.string.tips_input_correct_phone));
                        mainActivity.showToast();
                        // Only the phone field is cleared; the name is kept for the next attempt.
                        etPhone.setText("");
                        return;
                    } else {
                        createMemberInfoData();
                    }
                }
                break;
            case R.id.btn_add_member_cancel:
                dismiss();
                break;
            case R.id.tv_birthday:
                // Re-arms the date callback so this showing can write the birthday.
                isOnce = true;
                datePickerDialog.show();
                break;
        }
    }

    private void createMemberInfoData() {
        BrilezoClientController controller = BrilezoSocketMain.getInstance().getClient("client");
        // Short-circuit order matters: getWorker() is only called on a non-null controller, and
        // isRunning() only on a non-null worker.
        if (controller != null && controller.getWorker() != null && controller.getWorker().isRunning()) {
            HashMap<String, String> params = new HashMap<>();
            // Maps the spinner's selected position back to a level name, then loads that level's
            // record to get its id and manager id.
            MemberLevelData memberLevelDataItem = mainActivity.getMainApplication().getMemberLevelDAO().findDataByKey_(levelNameList.get(spMemberLevel.getSelectedItemPosition()));
            params.put("memberLevelId", String.valueOf(memberLevelDataItem.get_id()));// 等级
            params.put("memberManagerId", String.valueOf(memberLevelDataItem.getMemberManagerId()));// 管理方ID
            params.put("phone", etPhone.getText().toString().trim());// 电话
            String password = etPassword.getText().toString().trim();
            String md5Pass = "";
            // An empty password sends an empty string instead of a hash.
            if (!password.isEmpty()) {
                // Hashes the trimmed password with the application's key appended to it before
                // MD5.
                md5Pass = FrameUtilMD5.getMD5Code(etPassword.getText().toString().trim() + mainActivity.getMainApplication().getMD5Key());
            }
            params.put("memberPayPwd", md5Pass);// 支付密码
            params.put("birthday", tvBirthday.getText().toString().trim());// 生日
            params.put("name", etNickName.getText().toString().trim());// 昵称
            params.put("cardNumber", etMemberCardNumber.getText().toString().trim());// 卡号
            params.put("cardStatus", String.valueOf(2));// 卡状态
            params.put("chipNumber", chipNumber);// 一卡通卡号
            controller.getWorker().writeJsonDataSafe(new BrilezoSocketData().setData(params).setAction(6004));
            // 回调参数
            if (onConfirmListener != null) {
                // The listener is called right after the data is handed to the worker; no reply is
                // awaited here.
                onConfirmListener.onConfirm(memberInfoData);
            }
            dismiss();
        } else {
            // reset() clears earlier toast settings; the dialog stays open so the user can retry
            // once connected.
            mainActivity.getFrameToastData().reset().setMessage("网络断开了！");
            mainActivity.showToast();
        }
    }

    // 获取年月日 - 选择日期回调
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Example: year 1990, monthOfYear 4, day 7 are set on the calendar, and "yyyy-MM-dd"
            // prints "1990-05-07", because MM is one-based while Calendar months start at zero.
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(currCalendar.getTimeInMillis());
                tvBirthday.setText(dateStr);
                isOnce = false;
            }
        }
    };

    // 会员添加好后的回调
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        // Holds one listener; a later call replaces the earlier one.
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Receives the memberInfoData field after a successful send, just before the dialog dismisses.
     */
    public interface OnConfirmListener {
        void onConfirm(MemberInfoData memberInfoData);
    }
}
