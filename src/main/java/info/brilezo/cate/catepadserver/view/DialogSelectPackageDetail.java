/*
 * Shows the group details of a package order line in a list and checks them on confirm through the
 * restaurant worker's handleDynamicPackage. show(data) stores the line and fills or refreshes the
 * list adapter. Confirm closes the dialog only when the check returns an empty message; otherwise
 * the message is toasted and the dialog stays open. A ClickListener hears clickConfirm or
 * clickCancel, and each close path is arranged so that only one of the two fires.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutPackageGroupAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class DialogSelectPackageDetail extends Dialog implements android.view.View.OnClickListener {

    private MainActivity mainActivity;

    private Button btnConfirm, btnCancel;
    private ListView listView;

    private OrderCheckoutPackageGroupAdapter orderCheckoutPackageGroupAdapter;
    private OrderDetailData curOrderDetailData;

    private ClickListener clickListener;

    public DialogSelectPackageDetail(MainActivity context, int theme) {
        super(context, theme);
        this.mainActivity = context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //return true不允许点击返回按钮
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_select_package_detail);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        listView = (ListView) findViewById(R.id.lv_order_checkout_package_detail);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Needs listView from onCreate. Builds the adapter on first use and afterwards only swaps in
     * the current order line.
     */
    public void initData() {
        if (orderCheckoutPackageGroupAdapter == null) {
            orderCheckoutPackageGroupAdapter = new OrderCheckoutPackageGroupAdapter(mainActivity, curOrderDetailData);
            listView.setAdapter(orderCheckoutPackageGroupAdapter);
        } else {
            orderCheckoutPackageGroupAdapter.setDatas(curOrderDetailData);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.clickCancel();
                }
                // super.dismiss() bypasses this class's dismiss override, so clickCancel is not
                // reported twice.
                super.dismiss();
                break;

            case R.id.btn_confirm:
                ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                orderDetailDatas.add(curOrderDetailData);

                // The line is wrapped in a one-element list for handleDynamicPackage; an empty
                // returned message counts as success.
                String message = mainActivity.getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
                if (message.isEmpty()) {
                    if (clickListener != null) {
                        clickListener.clickConfirm();
                    }
                    // As with cancel, super.dismiss() keeps the overridden dismiss from also
                    // firing clickCancel after clickConfirm.
                    super.dismiss();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage(message);
                    mainActivity.showToast();
                }
                break;
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reuses whatever order line the previous show(data) stored.
     */
    @Override
    public void show() {
        super.show();
        initData();
    }

    @Override
    public void dismiss() {
        if (clickListener != null) {
            clickListener.clickCancel();
        }
        super.dismiss();
    }

    public void show(OrderDetailData orderDetailData) {
        // The first show() runs onCreate, so listView exists by the time initData() uses the newly
        // stored line.
        super.show();
        curOrderDetailData = orderDetailData;
        initData();
    }

    public interface ClickListener {
        void clickConfirm();
        void clickCancel();
    }
}
