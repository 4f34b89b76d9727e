/*
 * Receives the member, recharge setting, pay type position and listener through the constructor.
 * onCreate writes all the text once per instance, so a different recharge needs a new dialog.
 * Confirm hands the member back to the listener; both buttons dismiss.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;

/**
 * 会员充值确认：显示会员、充值方案（面额、赠送）、实付金额和支付方式，确认后回调提交充值
 */
public class DialogMemberRechargeConfirm extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;
    /**
     * Its base cash and discount are read as text and parsed with getBigDecimal when the amount is
     * built.
     */
    private MemberRechargeSettingData rechargeSettingData;
    private MemberInfoData memberInfoData;
    // 支付方式在 member_recharge_type__ 中的位置
    private int payTypePosition;
    /**
     * May be null; confirm then only dismisses.
     */
    private ClickConfirmListener clickConfirmListener;

    public DialogMemberRechargeConfirm(MainActivity mainActivity, int theme, MemberRechargeSettingData rechargeSettingData,
                                       MemberInfoData memberInfoData, int payTypePosition, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.rechargeSettingData = rechargeSettingData;
        this.memberInfoData = memberInfoData;
        this.payTypePosition = payTypePosition;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member_recharge_confirm);

        // The amount paid is base cash times discount. For example, base 100 and discount 0.9 give
        // 90.0 before formatting. The gift cash is shown but not added.
        String payAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(rechargeSettingData.getBaseCash())
                .multiply(FrameUtilBigDecimal.getBigDecimal(rechargeSettingData.getDiscount())));
        // The position passed in indexes this array.
        String[] payTypes = mainActivity.getResources().getStringArray(R.array.member_recharge_type__);

        ((TextView) findViewById(R.id.tv_recharge_confirm_member)).setText(String.format("会员：%s（%s）",
                memberInfoData.getName(), memberInfoData.getPhone()));
        ((TextView) findViewById(R.id.tv_recharge_confirm_setting)).setText(String.format("充值方案：%s，充值￥%s，赠送￥%s",
                rechargeSettingData.getSettingName(), rechargeSettingData.getBaseCash(), rechargeSettingData.getGiftCash()));
        ((TextView) findViewById(R.id.tv_recharge_confirm_amount)).setText(String.format("实付金额：￥%s", payAmount));
        ((TextView) findViewById(R.id.tv_recharge_confirm_pay_type)).setText(String.format("支付方式：%s",
                payTypePosition >= 0 && payTypePosition < payTypes.length ? payTypes[payTypePosition] : ""));

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && clickConfirmListener != null) {
            // Only the member goes back; the caller must already hold the setting and pay type.
            clickConfirmListener.clickConfirm(memberInfoData);
        }
        dismiss();
    }

    public interface ClickConfirmListener {
        void clickConfirm(MemberInfoData memberInfoData);
    }
}
