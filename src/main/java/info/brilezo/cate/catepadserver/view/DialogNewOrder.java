/*
 * Shows a new-order popup with the table name, order amount, order time, an order-detail list and
 * a number keypad for the guest count. onCreate binds the views, sends both action labels to
 * onClick and blanks the three text labels. In onClick, only the refuse label has a case, and it
 * dismisses the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;

/**
 * 新订单弹窗
 */
public class DialogNewOrder extends AlertDialog implements View.OnClickListener {
    private FrameActivity frameActivity;
    private MainApplication mainApplication;

    private TextView tvTableName;//桌台名称
    private TextView tvOrderAmount;//订单金额
    private TextView tvApplyTime;//下单时间
    private EditText etCustomer;//客人人数
    private ListView lvOrderDetailDia;//订单列表
    private TextView tvReceiveOrder;//接单
    private TextView tvRefuseOrder;//拒绝
    private info.brilezo.baseframework.view.FrameKeyboardNumber3 keyboard;//键盘

    public DialogNewOrder(MainApplication mainApplication, int theme) {
        super(mainApplication, theme);
        this.mainApplication = mainApplication;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_order);
        tvTableName = (TextView) findViewById(R.id.tv_new_order_table_name);
        tvOrderAmount = (TextView) findViewById(R.id.tv_new_order_amount);
        tvApplyTime = (TextView) findViewById(R.id.tv_new_order_time);
        etCustomer = (EditText) findViewById(R.id.et_new_order_customer);
        lvOrderDetailDia = (ListView) findViewById(R.id.lv_new_order_order_detail);
        tvReceiveOrder = (TextView) findViewById(R.id.tv_new_order_confirm);
        tvRefuseOrder = (TextView) findViewById(R.id.tv_new_order_refuse);
        keyboard = (info.brilezo.baseframework.view.FrameKeyboardNumber3) findViewById(R.id.keyboard_new_order);
        tvReceiveOrder.setOnClickListener(this);
        tvRefuseOrder.setOnClickListener(this);
        // Keypad presses are written into the guest-count field.
        keyboard.setTargetEditext(etCustomer);
        // Starts the labels empty, as views inflated from the layout may hold placeholder text.
        initDialogMessage("","","");
    }

    /**
     * Fills the three header labels in one call.
     */
    private void initDialogMessage(String tableName,String orderAmount,String applyTime){
        tvTableName.setText(tableName);
        tvOrderAmount.setText(orderAmount);
        tvApplyTime.setText(applyTime);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refusing only closes the dialog; no listener or callback is told.
            case R.id.tv_new_order_refuse:
                dismiss();
                break;
        }
    }

}
