/*
 * Shows a popup for a request to return dishes, with table name, return amount and a list of
 * dishes. onCreate binds the views, leaves both texts empty and gives the list an
 * OrderDetailDiaAdapter built with null data. The close area and the order-detail link both just
 * dismiss the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.OrderDetailDiaAdapter;

public class DialogApplyRetread extends AlertDialog implements View.OnClickListener {
    private FrameActivity frameActivity;
    private TextView tvTableName;
    private TextView tvRetreatAmount;
    private ListView lvRetreatFood;
    private TextView tvOrderDetail;
    private TextView tvTime;
    private LinearLayout llClose;

    public DialogApplyRetread(FrameActivity frameActivity, int themeResId) {
        super(frameActivity, themeResId);
        this.frameActivity = frameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_retreat);
        tvTableName = (TextView) findViewById(R.id.tv_new_order_table_name);
        tvRetreatAmount = (TextView) findViewById(R.id.tv_apply_retreat_amount);
        lvRetreatFood = (ListView) findViewById(R.id.lv_apply_retreat_food);
        tvOrderDetail = (TextView) findViewById(R.id.tv_apply_retreat_order_detail);
        tvTime = (TextView) findViewById(R.id.tv_apply_checkout_time);
        llClose = (LinearLayout) findViewById(R.id.ll_apply_retreat_close);
        tvOrderDetail.setOnClickListener(this);
        llClose.setOnClickListener(this);
        initDialogMessage("", "");
    }

    private void initDialogMessage(String tableName, String retreatAmount) {
        tvTableName.setText(tableName);
        tvRetreatAmount.setText(retreatAmount);
        // The adapter is built with the frame activity and a null data argument, so the list is
        // filled from no data here.
        lvRetreatFood.setAdapter(new OrderDetailDiaAdapter(frameActivity, null));
    }

    @Override
    public void onClick(View view) {
        // Both clickable views take the same path and only close the dialog.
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
