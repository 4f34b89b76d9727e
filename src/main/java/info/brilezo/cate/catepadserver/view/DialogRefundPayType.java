/*
 * Lets the user pick which payment method a refund goes back through. show(list, amount) must be
 * called each time: it rebuilds the radio buttons from the order's trade details and stores the
 * amount due. It fills two maps keyed by view id (one to PayModelData, one to the payType string)
 * and a per-payType total, all of which onClick later reads. Confirm checks that the chosen method
 * was paid at least the refund amount (cash is exempt), then hands the PayModelData to the
 * listener and closes.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DialogRefundPayType extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;

    private HashMap<Integer, PayModelData> radioButtonHashMap;  // key:RadioButton_id  value:PayModelData

    private HashMap<Integer, String> payTypeHashMap;    // key:RadioButton_id  value:payType

    /**
     * Total paid per payType, summed over every trade detail of that type; "cash" is always
     * present, with zero if nothing was paid in cash.
     */
    private HashMap<String, BigDecimal> stringOrderTradeDetailDataHashMap = new HashMap<>(); //key:payType

    private RadioGroup radioGroup;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvTitle;
    private CharSequence titleText;   // title from the layout, before the amount is appended

    /**
     * Kept as text and only parsed when confirm is pressed; its sign is dropped there by abs().
     */
    private String shouldRefund = "0.00";     //记录应退金额

    private OnChooseConfirmListener onChooseConfirmListener = null;

    public DialogRefundPayType(MainActivity mainActivity) {
        super(mainActivity, R.style.DialogTheme);
        this.mainActivity = mainActivity;
        radioButtonHashMap = new HashMap<>();
        payTypeHashMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refund_pay);
        radioGroup = (RadioGroup)findViewById(R.id.rg_refund_pay_type);
        btnConfirm = (Button)findViewById(R.id.btn_refund_confirm);
        btnCancel = (Button)findViewById(R.id.btn_refund_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.tv_refund_title);
        titleText = tvTitle.getText();
    }

    /**
     * super.show() comes first because onCreate, which looks up radioGroup and tvTitle, runs
     * during the first show; touching them earlier would hit null fields. Everything from the
     * previous call is cleared so buttons and totals never carry over between orders.
     */
    public void show(ArrayList<OrderTradeDetailData> orderTradeDetailDatas, String shouldRefund) {
        super.show();
        radioGroup.clearCheck();
        radioGroup.removeAllViews();
        radioButtonHashMap.clear();
        payTypeHashMap.clear();
        this.shouldRefund = shouldRefund;
        // titleText is the layout's original title saved in onCreate, so repeated calls never
        // stack amounts onto the title.
        tvTitle.setText(String.format("%s (%s %s)", titleText,
                mainActivity.getString(R.string.label_should_refund), shouldRefund));

        RadioButton radioButton;
        // 0 means no button chosen yet; the first button added becomes the default selection.
        int checkPayTypeId = 0;

        stringOrderTradeDetailDataHashMap.clear();

        int isRefundOrigin = MainApplication.getSubbranchSettingData().getIsRefundOrigin();

        HashMap<String, PayModelData> payModelDataHashMap = mainActivity.getMainApplication().getPayModelDataHashMap();

        // Original-route refunds are only offered when the subbranch setting is TRUE; otherwise
        // the loop is skipped and cash is the only option.
        if (isRefundOrigin == CateTableData.TRUE) {
            for (OrderTradeDetailData tradeDetailData : orderTradeDetailDatas) {
                // Example: details wechat 30, wechat 20, card 10 give totals wechat 50 and card
                // 10, and one button each for wechat and card, because a button is only added the
                // first time a payType is met.
                if (stringOrderTradeDetailDataHashMap.containsKey(tradeDetailData.getPayType())) {
                    BigDecimal oldAmount = stringOrderTradeDetailDataHashMap.get(tradeDetailData.getPayType());
                    BigDecimal newAmount = FrameUtilBigDecimal.getBigDecimal(tradeDetailData.getAmount());
                    stringOrderTradeDetailDataHashMap.put(tradeDetailData.getPayType(), oldAmount.add(newAmount));
                } else {
                    stringOrderTradeDetailDataHashMap.put(tradeDetailData.getPayType(), FrameUtilBigDecimal.getBigDecimal(tradeDetailData.getAmount()));

                    PayModelData payModelData = payModelDataHashMap.get(tradeDetailData.getPayType());
                    // A payType with no configured pay model still counts toward the totals but
                    // gets no button.
                    if (payModelData != null) {
                        radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_pay_type, radioGroup, false);
                        radioButton.setTextColor(mainActivity.getResources().getColor(R.color.common_blue));
                        radioButton.setText(payModelData.getPayName());
                        radioGroup.addView(radioButton);

                        payTypeHashMap.put(radioButton.getId(), tradeDetailData.getPayType());
                        radioButtonHashMap.put(radioButton.getId(), payModelData);

                        if ( checkPayTypeId == 0 ) {
                            checkPayTypeId = radioButton.getId();
                        }
                    }
                }
            }
        }

        // Cash is added last at zero when it was not among the payments, so it is always offered.
        if (!stringOrderTradeDetailDataHashMap.containsKey("cash")) {
            stringOrderTradeDetailDataHashMap.put("cash", FrameUtilBigDecimal.BIG_DECIMAL_ZERO);

            PayModelData payModelData = payModelDataHashMap.get("cash");
            radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_pay_type, radioGroup, false);
            radioButton.setTextColor(mainActivity.getResources().getColor(R.color.common_blue));
            radioButton.setText(payModelData.getPayName());
            radioGroup.addView(radioButton);

            payTypeHashMap.put(radioButton.getId(), "cash");
            radioButtonHashMap.put(radioButton.getId(), payModelData);

            if ( checkPayTypeId == 0 ) {
                checkPayTypeId = radioButton.getId();
            }
        }
        // With the example above, the wechat button is checked by default.
        radioGroup.check(checkPayTypeId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refund_cancel:
                dismiss();
                break;
            case R.id.btn_refund_confirm:
                // Looks up the pay model behind the checked button through the id-keyed map filled
                // in show().
                PayModelData payModelData = radioButtonHashMap.get(radioGroup.getCheckedRadioButtonId());

                BigDecimal amount = stringOrderTradeDetailDataHashMap.get(payModelData.getPayType());
                if (amount != null) {
                    // Continuing the example with shouldRefund "-40": abs gives 40. Wechat's 50 is
                    // not less than 40, so it is accepted. Card's 10 is less than 40, so a toast
                    // asks for another method. Cash passes whatever its total.
                    if (!payModelData.getPayType().equals("cash")
                            && (amount.compareTo(FrameUtilBigDecimal.getBigDecimal(shouldRefund).abs()) < 0)) {
                        mainActivity.getFrameToastData().reset().setMessage("退款金额大于" + payModelData.getPayName() + "支付金额" + "，请重新选择退款方式！");
                        mainActivity.showToast();
                    } else {
                        // The listener is optional; the dialog closes on a valid choice either
                        // way.
                        if (onChooseConfirmListener != null) {
                            onChooseConfirmListener.chooseListen(payModelData);
                        }
                        dismiss();
                    }
                }

                break;
        }
    }

    public void setOnChooseConfirmListener(OnChooseConfirmListener onChooseConfirmListener) {
        this.onChooseConfirmListener = onChooseConfirmListener;
    }

    public interface OnChooseConfirmListener{
        void chooseListen(PayModelData payModelData);
    }
}
