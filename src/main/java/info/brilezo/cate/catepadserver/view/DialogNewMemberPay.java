/*
 * Collects a member payment for a given amount in one of two modes, chosen by the member data
 * passed to show. With member data, a password panel checks the card status, balance and pay
 * password, then deducts the amount locally. Without it, a hidden scanner reads either a numeric
 * card code or a signed QR code and passes the identifier on. Successful paths call the
 * OnConfirmListener and dismiss; rejected input shows a toast and leaves the dialog open.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.math.BigDecimal;

public class DialogNewMemberPay extends Dialog implements View.OnClickListener {
    public interface OnConfirmListener {
        /**
         * Exactly one source is filled per call: memberInfoData for wallet payments, cardCode for
         * numeric scans, or memberId from a QR code. isPwdFree is true only when the card has no
         * pay password.
         */
        void onConfirm(MemberInfoData memberInfoData, String cardCode, long memberId, BigDecimal memberConsumeAmount, boolean isPwdFree);

        void onCancel();
    }

    private MainActivity mainActivity;
    private OnConfirmListener onConfirmListener;
    /**
     * Null selects scanning mode; show replaces it on every call.
     */
    private MemberInfoData memberInfoData;
    private BigDecimal payAmount;

    private Button btnConfirm, btnCancel;
    private TextView tvPayAmount;
    private EditText etPassword;
    private LinearLayout llPayByPassword, llPayByCode;
    /**
     * A scanner view created in initControl and placed inside the code panel.
     */
    private CodeScanner cardReader;

    public DialogNewMemberPay(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_member_pay);

        btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tvPayAmount = (TextView) findViewById(R.id.tv_member_pay_amount);
        etPassword = (EditText) findViewById(R.id.et_member_password);
        llPayByPassword = (LinearLayout) findViewById(R.id.ll_pay_by_password);
        llPayByCode = (LinearLayout) findViewById(R.id.ll_pay_by_code);

        // Must run after the findViewById calls, because it adds views to llPayByCode and wires
        // the buttons.
        initControl();
    }

    /**
     * Returns an empty string when the code passes and a message to show otherwise. The code must
     * be three '&'-separated fields of the form key=value: a member identifier, a timestamp in
     * seconds, and an MD5 signature.
     */
    public String codeIsPass(String code){
        String result = "无效的二维码，请重扫！";
        String[] qrSplit = code.split("&");
        if(qrSplit != null){
            if(qrSplit.length == 3){
                String storeIdStr = qrSplit[0];
                String timeStampStr = qrSplit[1];
                String md5Str = qrSplit[2];
                // Each field needs an '=' with at least one character after its first '='; the
                // value is everything after that '='.
                if(storeIdStr.contains("=") && timeStampStr.contains("=") && md5Str.contains("=")){
                    if(storeIdStr.length() > storeIdStr.indexOf("=") + 1 && timeStampStr.length() > timeStampStr.indexOf("=") + 1 && md5Str.length() > md5Str.indexOf("=") + 1){
                        storeIdStr = storeIdStr.substring(storeIdStr.indexOf("=") + 1, storeIdStr.length());
                        timeStampStr = timeStampStr.substring(timeStampStr.indexOf("=") + 1, timeStampStr.length());
                        md5Str = md5Str.substring(md5Str.indexOf("=") + 1, md5Str.length());
                        // The signature must equal the MD5 of the identifier value, then the
                        // timestamp value, then a fixed suffix, all joined with no separators.
                        if(md5Str.equals(FrameUtilMD5.getMD5Code(storeIdStr + timeStampStr + "QR_SALT_PLACEHOLDER"))){
                            try{
                                long timeStamp = Long.valueOf(timeStampStr);
                                // The timestamp is in seconds, so it is scaled to milliseconds. A
                                // code issued 301 s ago gives 301000 > 300000 (five minutes) and
                                // is rejected; one issued 299 s ago passes.
                                if(System.currentTimeMillis() - timeStamp * 1000L > 1000 * 60 * 5){
                                    result = "支付超时，请客户刷新二维码信息！或者检查收银平板系统时间！";
                                }else{
                                    result = "";
                                }
                            }catch (NumberFormatException e){

                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public void initControl(){
        cardReader = new CodeScanner(mainActivity);
        // TYPE_NULL keeps the soft keyboard from opening when the scanner takes focus.
        cardReader.setLongCode(true);
        cardReader.setInputType(InputType.TYPE_NULL);
        // Added with zero width and height, so it takes scanner input without taking screen space.
        llPayByCode.addView(cardReader, 0, 0);
        cardReader.setScannerListener(code -> {
            // Only an optional minus sign followed by digits counts as a card code; anything else
            // is treated as a QR code.
            boolean isBarCode = code.matches("^-?\\d+$");
            if (isBarCode) { //如果是会员卡
                if (onConfirmListener != null) {
                    // Card codes go to the listener as they are, with no balance or password check
                    // here.
                    onConfirmListener.onConfirm(null, code, 0, payAmount, false);
                }
                dismiss();
            } else { //如果是二维码
                String ret = codeIsPass(code);
                if(ret.isEmpty()){
                    // codeIsPass has already confirmed three fields, with a value after the first
                    // '=' in the first field.
                    String[] qrSplit = code.split("&");
                    String storeIdStr = qrSplit[0];
                    storeIdStr = storeIdStr.substring(storeIdStr.indexOf("=") + 1, storeIdStr.length());
                    try{
                        // The first field's value becomes the member id; a value that passes the
                        // signature but is not a long shows a toast instead.
                        long memberId = Long.valueOf(storeIdStr);
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm(null, "", memberId, payAmount, false);
                        }
                        dismiss();
                    }catch (NumberFormatException e){
                        mainActivity.getFrameToastData().reset().setMessage("二维码无效，请重扫！");
                        mainActivity.showToast();
                    }
                }else{
                    mainActivity.getFrameToastData().reset().setMessage(ret);
                    mainActivity.showToast();
                }
            }
        });

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData(){
        etPassword.setText("");
        // Cleared every time so a password from an earlier payment is not reused.
        tvPayAmount.setText(String.format(mainActivity.getResources().getString(R.string.label_all_should_pay_1) + "%s", FrameUtilBigDecimal.bigDecimal2String_2(payAmount)));
        if(memberInfoData != null){
            llPayByCode.setVisibility(View.GONE);
            llPayByPassword.setVisibility(View.VISIBLE);
            etPassword.requestFocus();
            btnConfirm.setVisibility(View.VISIBLE);
            // A card with no pay password is charged at once, so the dialog can dismiss right
            // after it is shown.
            if (memberInfoData.getMemberPayPwd().isEmpty()) {//如果卡没有支付密码，直接免密支付
                walletPayConfirm();
            }
        }else{
            llPayByCode.setVisibility(View.VISIBLE);
            llPayByPassword.setVisibility(View.GONE);
            // Focus goes to the hidden scanner so scanned input reaches its listener.
            cardReader.requestFocus();
            btnConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_confirm:
                walletPayConfirm();
                break;
            case R.id.btn_dialog_cancel:
                if (onConfirmListener != null) {
                    onConfirmListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    public void show(MemberInfoData memberInfoData, BigDecimal payAmount) {
        // super.show runs onCreate the first time, so the views exist before initData uses them.
        super.show();
        this.memberInfoData = memberInfoData;
        this.payAmount = payAmount;
        initData();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void walletPayConfirm() {
        // A zero or negative amount is refused before any member check.
        if (payAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            if (memberInfoData != null) {
                // Status 3 stops the payment with a toast.
                if(memberInfoData.getCardStatus() == 3){
                    mainActivity.getFrameToastData().reset().setMessage("该会员卡已被挂失，如果拾获，请您归还！");
                    mainActivity.showToast();
                    return;
                }
                // Only a balance strictly below the amount is refused. A balance of 50.00 against
                // 50.00 compares as 0 and goes on, leaving 0.00.
                if (FrameUtilBigDecimal.getBigDecimal(memberInfoData.getRemainAmount()).compareTo(payAmount) == -1) { //余额不足
                    mainActivity.getFrameToastData().setMessage(mainActivity.getString(R.string.tips_remain_not_enough));
                    mainActivity.showToast();
                    return;
                } else { //余额充足
                    if (memberInfoData.getMemberPayPwd().isEmpty()) {//如果卡没有支付密码，进行免密支付
                        String remainAmount = memberInfoData.getRemainAmount();
                        // The balance is reduced on the shared memberInfoData object before the
                        // listener sees it. For example, 120.50 minus 30 is stored as 90.50.
                        memberInfoData.setRemainAmount(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(remainAmount).subtract(payAmount)));
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm(memberInfoData, "", 0, payAmount, true);
                        }
                        this.dismiss();
                    } else {//如果卡有支付密码，进行密码支付
                        String inputPwd = etPassword.getText().toString().trim();
                        String inputPwdMD5 = "";
                        // An empty entry keeps inputPwdMD5 empty, so it cannot match the stored
                        // password, which is non-empty on this branch.
                        if (!inputPwd.isEmpty()) {
                            inputPwdMD5 = FrameUtilMD5.getMD5Code(inputPwd + mainActivity.getMainApplication().getMD5Key());
                        }

                        // The stored password is compared against the MD5 of the trimmed input
                        // followed by the application's MD5 key.
                        if (memberInfoData.getMemberPayPwd().equals(inputPwdMD5)) {
                            String remainAmount = memberInfoData.getRemainAmount();
                            memberInfoData.setRemainAmount(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(remainAmount).subtract(payAmount)));
                            if (onConfirmListener != null) {
                                onConfirmListener.onConfirm(memberInfoData, "", 0, payAmount, false);
                            }
                            this.dismiss();
                        } else {
                            // A wrong password clears the field and keeps the dialog open so it
                            // can be entered again.
                            etPassword.setText("");
                            mainActivity.getFrameToastData().setMessage(mainActivity.getString(R.string.tips_pay_error));
                            mainActivity.showToast();
                            return;
                        }
                    }
                }
            }
        } else {
            mainActivity.getFrameToastData().setMessage(mainActivity.getString(R.string.label_tips_should_amount_not_zero));
            mainActivity.showToast();
            return;
        }
    }
}
