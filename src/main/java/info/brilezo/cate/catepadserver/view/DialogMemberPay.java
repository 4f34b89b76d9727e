/*
 * Collects a member wallet payment. show() either skips the dialog for auto-pay or shows one of
 * two modes. Auto-pay with a member loads the member level's discounts on a background thread and
 * hands them to the listener on the UI thread. With a member the dialog asks for a password, and
 * walletPayConfirm checks amount, card status, balance and password. Without a member it waits for
 * a scanned code, and onScan reads it as a card number or a member code. Every success path goes
 * through confirm, which calls onConfirm and then dismisses.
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
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 会员钱包支付：已选会员时输入支付密码（无密码直接支付），未选会员时扫会员卡号或会员码
 */
public class DialogMemberPay extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        // 已选会员验证通过：memberInfoData 非空；扫卡：cardNumber 非空；扫会员码：memberId 非 0
        void onConfirm(MemberInfoData memberInfoData, String cardNumber, long memberId);

        /**
         * Fired only by the cancel button, not by successful confirms.
         */
        void onCancel();

        // 自动支付前先把会员的优惠同步到订单
        void autoPayControlMemberPrivilege(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas);
    }

    private MainActivity mainActivity;
    private OnConfirmListener onConfirmListener;

    // 2 订单支付，3 挂账还款
    private int type;
    private MemberInfoData memberInfoData;
    /**
     * Must be non-null once shown: initData formats it and walletPayConfirm compares it.
     */
    private BigDecimal payAmount;

    private Button btnConfirm;
    private TextView tvPayAmount;
    private EditText etPassword;
    private LinearLayout llPayByPassword, llPayByCode;
    private CodeScanner codeScanner;

    public DialogMemberPay(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_member_pay);

        btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        tvPayAmount = (TextView) findViewById(R.id.tv_member_pay_amount);
        etPassword = (EditText) findViewById(R.id.et_member_password);
        llPayByPassword = (LinearLayout) findViewById(R.id.ll_pay_by_password);
        llPayByCode = (LinearLayout) findViewById(R.id.ll_pay_by_code);

        // Built in code and added at index 0 with zero width and height, so it is never seen;
        // initData focuses it in scan mode.
        codeScanner = new CodeScanner(mainActivity);
        codeScanner.setLongCode(true);
        // TYPE_NULL is the plain non-text input type, so no soft keyboard opens when the scanner
        // takes focus.
        codeScanner.setInputType(InputType.TYPE_NULL);
        llPayByCode.addView(codeScanner, 0, 0);
        codeScanner.setScannerListener(this::onScan);

        btnConfirm.setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show(int type, MemberInfoData memberInfoData, BigDecimal payAmount, boolean autoPay) {
        this.type = type;
        this.memberInfoData = memberInfoData;
        this.payAmount = payAmount;

        // Returns before super.show(), so the dialog never appears in auto-pay. A null member
        // falls through and shows scan mode instead.
        if (autoPay && memberInfoData != null) {
            BrilezoThreadManager.getInstance().executeCached(() -> {
                ArrayList<MarketDiscountData> marketDiscountDatas = mainActivity.getMainApplication().getMarketDiscountDAO()
                        .findDataByLevelId(memberInfoData.getMemberLevelId());
                mainActivity.runOnUiThread(() -> {
                    if (onConfirmListener != null) {
                        onConfirmListener.autoPayControlMemberPrivilege(memberInfoData, marketDiscountDatas);
                    }
                });
            });
            return;
        }
        // super.show() must come first so onCreate has created the views that initData uses.
        super.show();
        initData();
    }

    private void initData() {
        etPassword.setText("");
        tvPayAmount.setText((type == 3 ? "还款金额：￥" : "应付金额：￥") + FrameUtilBigDecimal.bigDecimal2String_2(payAmount));
        // The member decides the mode. With one, password entry and confirm show. Without one,
        // only the hidden scanner takes input, and a scan alone completes the dialog.
        if (memberInfoData != null) {
            llPayByCode.setVisibility(View.GONE);
            llPayByPassword.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            etPassword.requestFocus();
        } else {
            llPayByCode.setVisibility(View.VISIBLE);
            llPayByPassword.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            codeScanner.requestFocus();
        }
    }

    // 纯数字为会员卡号，否则按会员码校验（规则同 DialogNewMemberPay）
    private void onScan(String code) {
        // Digits with an optional leading minus count as a card number: "12345" calls confirm with
        // that card and member id 0.
        if (code.matches("^-?\\d+$")) {
            confirm(null, code, 0);
            return;
        }
        // A temporary DialogNewMemberPay is built only to run its check; an empty result means the
        // code passed, and any other text is the toast message.
        String ret = new DialogNewMemberPay(mainActivity, 0).codeIsPass(code);
        if (ret.isEmpty()) {
            // The member id is the text after the first '=' in the part before the first '&'. For
            // example, "a=42&b=x" gives 42. With no '=', indexOf is -1 and the whole part is
            // parsed.
            String storeIdStr = code.split("&")[0];
            try {
                confirm(null, "", Long.valueOf(storeIdStr.substring(storeIdStr.indexOf("=") + 1)));
                return;
            } catch (NumberFormatException e) {
                ret = "二维码无效，请重扫！";
            }
        }
        mainActivity.getFrameToastData().reset().setMessage(ret);
        mainActivity.showToast();
    }

    private void confirm(MemberInfoData memberInfoData, String cardNumber, long memberId) {
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(memberInfoData, cardNumber, memberId);
        }
        dismiss();
    }

    /**
     * The checks run in order and the first failure sets the toast: a zero or negative amount, a
     * card in status 3, then a balance below the amount. Only after those is the password tested.
     */
    private void walletPayConfirm() {
        String message;
        if (payAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
            message = mainActivity.getString(R.string.label_tips_should_amount_not_zero);
        } else if (memberInfoData.getCardStatus() == 3) {
            message = "该会员卡已被挂失，如果拾获，请您归还！";
        } else if (FrameUtilBigDecimal.getBigDecimal(memberInfoData.getRemainAmount()).compareTo(payAmount) < 0) {
            message = mainActivity.getString(R.string.tips_remain_not_enough);
        } else {
            String inputPwd = etPassword.getText().toString().trim();
            // An empty stored password lets any input pass. Otherwise the MD5 of the input plus
            // the application key must equal the stored value.
            if (memberInfoData.getMemberPayPwd().isEmpty()
                    || memberInfoData.getMemberPayPwd().equals(FrameUtilMD5.getMD5Code(inputPwd + mainActivity.getMainApplication().getMD5Key()))) {
                confirm(memberInfoData, "", 0);
                return;
            }
            // A wrong password clears the field and shows the pay-error toast, leaving the dialog
            // open.
            etPassword.setText("");
            message = mainActivity.getString(R.string.tips_pay_error);
        }
        mainActivity.getFrameToastData().reset().setMessage(message);
        mainActivity.showToast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_confirm:
                // The button is visible only in password mode, where memberInfoData is non-null.
                walletPayConfirm();
                break;
            case R.id.btn_dialog_cancel:
                if (onConfirmListener != null) {
                    onConfirmListener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
