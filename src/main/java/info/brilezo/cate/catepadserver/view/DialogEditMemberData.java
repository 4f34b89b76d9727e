/*
 * Edits the member the application currently marks as selected: onCreate loads the level names
 * into the spinner, fills the form from the stored record, then wires the buttons and a date
 * picker. On confirm, the phone is checked against a mobile-number pattern, and the edited fields
 * are sent as a string map over the socket client registered as "client", with action 6004.
 * onConfirmListener is told afterwards whether or not the send happened.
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
import android.widget.Spinner;
import android.widget.TextView;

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
 * 编辑会员
 */
public class DialogEditMemberData  extends Dialog implements View.OnClickListener {

    /**主activity*/
    private MainActivity mainActivity = null;

    private Button btnConfirm;

    private Button btnCancel;

    /**会员级别*/
    private Spinner spMemberLevel;

    /**
     * Same list backs the spinner adapter, so a spinner position indexes straight into it, both
     * when restoring the selection and when turning the selection back into a level id.
     */
    private ArrayList<String> levelNameList;

    /**会员卡号*/
    private EditText etMemberCardNumber;

    /**手机号*/
    private EditText etPhone;

    /**昵称*/
    private EditText etNickName;

    /**生日*/
    private TextView tvBirthday;

    /**
     * Record being edited, read from the application in initData; its id is sent with the update
     * and its phone is restored when the entered one is rejected.
     */
    private MemberInfoData memberInfoData;

    private DatePickerDialog datePickerDialog;

    private Calendar currCalendar;

    /**
     * Set true each time the picker opens and cleared after the first date callback, so only one
     * onDateSet per opening writes the birthday.
     */
    private boolean isOnce = true;

    public DialogEditMemberData(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    /**
     * May stay null; updateMemberInfoData checks it before calling.
     */
    private OnConfirmListener onConfirmListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_member);
        btnConfirm = findViewById(R.id.btn_add_member_edit_confirm);
        btnCancel = findViewById(R.id.btn_add_member_edit_cancel);
        spMemberLevel = findViewById(R.id.sp_edit_member_level);
        etMemberCardNumber = findViewById(R.id.et_member_edit_card_num);
        etNickName = findViewById(R.id.et_edit_nick_name);
        etPhone = findViewById(R.id.et_edit_phone_number);
        tvBirthday = findViewById(R.id.tv_edit_birthday);

        // The level names must be loaded before initData runs, because restoring the spinner
        // selection walks this list.
        levelNameList = mainActivity.getMainApplication().getMemberLevelDAO().
                getAllLevelName();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item_select_type,levelNameList);
        spMemberLevel.setAdapter(arrayAdapter);
        initData();
        initControl();
    }
    /**
     * 初始化数据
     */
    private void initData() {
        memberInfoData = mainActivity.getMainApplication().getCurMemberInfoData();
        if (memberInfoData !=null){
                    etMemberCardNumber.setText(memberInfoData.getCardNumber());
                    etNickName.setText(memberInfoData.getName());
                    etPhone.setText(memberInfoData.getPhone());
                    // Keeps the first ten characters, the same yyyy-MM-dd width the picker writes,
                    // e.g. "2000-01-15 08:00:00" shows as "2000-01-15".
                    if (memberInfoData.getBirthday().isEmpty()){
                        tvBirthday.setText("");
                    }else {
                        tvBirthday.setText(memberInfoData.getBirthday().substring(0,10));
                    }
                    // Looks up the member's level record and selects the spinner row whose name
                    // equals its level name; if no row matches, the spinner keeps its default
                    // position.
                    for (int i = 0; i < levelNameList.size(); i++) {
                        MemberLevelData memberLevelData = mainActivity.getMainApplication().getMemberLevelDAO()
                                .findDataById(memberInfoData.getMemberLevelId());
                        if (memberLevelData!=null)
                        if (memberLevelData.getLevelName().equals(levelNameList.get(i))){
                            spMemberLevel.setSelection(i);
                        }
                    }
        }
    }

    public void initControl(){
        currCalendar = Calendar.getInstance();
        // 5: device default light theme
        datePickerDialog = new DatePickerDialog(mainActivity, 5,
                onDateSetListener, currCalendar.get(Calendar.YEAR),
                currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_member_edit_confirm:
                // Empty input is rejected with a toast and the field is refilled with the stored
                // phone, so nothing is sent.
                if (etPhone.getText().toString().isEmpty()){
                    mainActivity.getFrameToastData().
                            setMessage("请填写手机号码！");
                    mainActivity.showToast();
                    etPhone.setText(memberInfoData.getPhone());
                }else {
                    // Eleven digits starting with an allowed prefix, e.g. "15012345678" passes (15
                    // then 0), while "15412345678" fails because 15[0-35-9] skips 4.
                    if (etPhone.getText().toString().
                            matches("^((13[0-9])|(15[0-35-9])|(18[0-9])|(14[579])|" +
                                    "(17[0135678]))\\d{8}$")){
                        updateMemberInfoData();
                    }else {
                        mainActivity.getFrameToastData().
                                setMessage(mainActivity.getResources().getString(R.string.tips_input_correct_phone));
                        mainActivity.showToast();
                        etPhone.setText(memberInfoData.getPhone());
                    }
                }
                break;
            case R.id.btn_add_member_edit_cancel:
                dismiss();
                break;
            case R.id.tv_edit_birthday:
                // Re-arms the one-shot guard so the next date chosen in this opening is applied.
                isOnce = true;
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.
            OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isOnce){
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Formats the chosen date as yyyy-MM-dd; the month from the picker is zero-based,
                // which Calendar.MONTH also expects, so it is stored unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(currCalendar.getTimeInMillis());
                tvBirthday.setText(date);
                isOnce = false;
            }
        }
    };

    private void updateMemberInfoData() {
        BrilezoClientController brilezoClientController = BrilezoSocketMain.getInstance().getClient("client");
        // Sends only when the named client exists and its worker is running; otherwise a toast is
        // shown and the dialog stays open.
        if (brilezoClientController != null && brilezoClientController.getWorker() != null && brilezoClientController.getWorker().isRunning()){
            HashMap<String,String> member = new HashMap<>();
            member.put("id",String.valueOf(memberInfoData.get_id()));
            member.put("phone",etPhone.getText().toString());
            // Turns the selected spinner row back into a level id by looking up its name.
            member.put("memberLevelId",String.valueOf(mainActivity.getMainApplication().getMemberLevelDAO()
                    .findIdByLevelName(levelNameList.get(spMemberLevel.getSelectedItemPosition()))));
            member.put("birthday",tvBirthday.getText().toString());
            member.put("name",etNickName.getText().toString());
            // All values go as strings, the birthday exactly as displayed, possibly empty.
            brilezoClientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<HashMap<String, String>>()
                            .setData(member).setAction(6004));
            dismiss();
        }else {
            mainActivity.getFrameToastData().reset().
                    setMessage("网络断开了！");
            mainActivity.showToast();
        }
        // Reached after either branch, so the listener fires even when the update was not sent.
        if (onConfirmListener != null){
            onConfirmListener.onConfirm();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Callback for the owner of the dialog, invoked at the end of each confirm that passed phone
     * validation.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
