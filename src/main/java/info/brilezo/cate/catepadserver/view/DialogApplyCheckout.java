/*
 * Shows a checkout-request popup with table name, order amount, amount due, payment method and
 * request time. onCreate binds the views and fills those five fields with empty strings. Both the
 * close area and the order-detail link simply dismiss the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;

public class DialogApplyCheckout extends AlertDialog implements View.OnClickListener {

    private TextView tvTableName;
    private TextView tvOrderAmount;
    private TextView tvShouldPay;
    private TextView tvPayMethod;
    private TextView tvApplyTime;
    private TextView tvOrderDetail;
    private TextView tvTime;
    private LinearLayout llClose;

    public DialogApplyCheckout(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_checkout);
        tvTableName = (TextView) findViewById(R.id.tv_new_order_table_name);
        tvOrderAmount = (TextView) findViewById(R.id.tv_new_order_amount);
        tvShouldPay = (TextView) findViewById(R.id.tv_apply_checkout_should_pay);
        tvPayMethod = (TextView) findViewById(R.id.tv_apply_checkout_pay_method);
        tvApplyTime = (TextView) findViewById(R.id.tv_new_order_time);
        tvOrderDetail = (TextView) findViewById(R.id.tv_apply_retreat_order_detail);
        tvTime = (TextView) findViewById(R.id.tv_apply_checkout_time);
        llClose = (LinearLayout) findViewById(R.id.ll_apply_retreat_close);
        tvOrderDetail.setOnClickListener(this);
        llClose.setOnClickListener(this);
        // Every text field starts as an empty string; nothing in this class puts real values in
        // them.
        initDialogMessage("", "", "", "", "");

    }

    private void initDialogMessage(String tableName, String orderAmount, String shouldPay, String payMethod, String applyTime) {
        tvTableName.setText(tableName);
        tvOrderAmount.setText(orderAmount);
        tvShouldPay.setText(shouldPay);
        tvPayMethod.setText(payMethod);
        tvApplyTime.setText(applyTime);
    }

    @Override
    public void onClick(View view) {
        // The order-detail link has the same effect as the close area: it only dismisses.
        switch (view.getId()) {
            case R.id.ll_apply_retreat_close:
                this.dismiss();
                break;
            case R.id.tv_apply_retreat_order_detail:
                this.dismiss();
                break;
        }
    }
}
