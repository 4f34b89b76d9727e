/*
 * Shows a read-only breakdown of one shift record's order totals. Net income is the order amount
 * minus the coupon and zero amounts, and the displayed order amount is the order amount plus the
 * cancelled amount. The coupon, zero and cancelled amounts are shown as stored, and every figure
 * goes through the format_yuan_blank string once in onCreate; the close button only dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;

public class DialogNewHandOverCheckDetail extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity = null;
    private WorkRecordDetailData workRecordDetailData;

    private TextView tvOrderRealAmount;
    private TextView tvOrderAmount;
    private TextView tvOrderCouponAmount;
    private TextView tvOrderZeroAmoutn;
    private TextView tvOrderCancelAmount;

    private Button btnClose;

    public DialogNewHandOverCheckDetail(MainActivity mainActivity, int theme, WorkRecordDetailData workRecordDetailData) {
        super(mainActivity, theme);
        this.workRecordDetailData = workRecordDetailData;
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_hand_over_check_detail);

        tvOrderRealAmount = (TextView) findViewById(R.id.tv_new_hand_over_detail_order_real_amount);
        tvOrderAmount = (TextView) findViewById(R.id.tv_new_hand_over_detail_order_amount);
        tvOrderCouponAmount = (TextView) findViewById(R.id.tv_new_hand_over_detail_order_coupon_amount);
        tvOrderZeroAmoutn = (TextView) findViewById(R.id.tv_new_hand_over_detail_order_zero_amount);
        tvOrderCancelAmount = (TextView) findViewById(R.id.tv_new_hand_over_detail_order_cancel_amount);

        btnClose = (Button) findViewById(R.id.btn_new_hand_over_detail_close);

        initControl();
        initData();
    }

    private void initData() {
        // Worked example: order 100.00, coupon 10.00 and zero 0.50 give 100.00 − 10.00 − 0.50 =
        // 89.50, which bigDecimal2String_2 turns into the displayed text.
        String orderRealAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getOrderAmount()).subtract(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCouponAmount())).subtract(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getZeroAmount())));
        tvOrderRealAmount.setText(String.format(this.mainActivity.getString(R.string.format_yuan_blank), orderRealAmount));
        // The cancelled amount is added back onto the record's order amount, so order 100.00 with
        // 20.00 cancelled displays 120.00.
        tvOrderAmount.setText(String.format(this.mainActivity.getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getOrderAmount()).add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCancelAmount())))));
        // These three values are passed as stored, without the BigDecimal conversion used for the
        // two computed totals above.
        tvOrderCouponAmount.setText(String.format(this.mainActivity.getString(R.string.format_yuan_blank), workRecordDetailData.getCouponAmount()));
        tvOrderZeroAmoutn.setText(String.format(this.mainActivity.getString(R.string.format_yuan_blank), workRecordDetailData.getZeroAmount()));
        tvOrderCancelAmount.setText(String.format(this.mainActivity.getString(R.string.format_yuan_blank), workRecordDetailData.getCancelAmount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    public void initControl() {
        // Close is wired with its own lambda, so its click does not pass through onClick.
        btnClose.setOnClickListener(v -> dismiss());
    }
}
