/*
 * Shows a take-out order for confirmation: phone and nickname, address, booking time, the current
 * time, total amount, remark and the dish list. The layout passed in decides what Yes does. Only
 * dialog_take_out_confirm submits the order, on a background thread, and then calls the fragment's
 * afterOrderSubmit on the UI thread. Any other layout's Yes, and every No, just dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.OrderDetailDiaAdapter;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

public class DialogTakeOutAction extends AlertDialog implements View.OnClickListener {
    private TextView tvActionName, tvYes, tvNo;
    private TextView address,phoneName,remark, getTime,createTime,price;
    /**
     * Used both as the content view and as the switch in onClick, so one class serves several
     * take-out layouts.
     */
    private int layout;
    private TakeOutOrderFragment baseFragment;
    private ListView lvActionDish;
    private ArrayList<OrderDetailData> currOrderDetailList;
    private OrderInfoData curOrderInfoData;

    public DialogTakeOutAction(TakeOutOrderFragment baseFragment, int theme, int layout, OrderInfoData curOrderInfoData, ArrayList<OrderDetailData> currOrderDetailList) {
        // The theme is passed through, and the fragment's activity serves as the context.
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
        this.layout = layout;
        this.currOrderDetailList = currOrderDetailList;
        this.curOrderInfoData = curOrderInfoData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        tvActionName = findViewById(R.id.tv_take_out_action_name);
        tvYes = findViewById(R.id.tv_take_out_action_yes);
        tvNo = findViewById(R.id.tv_take_out_action_no);
        address = findViewById(R.id.tv_take_out_dialog_address);
        phoneName = findViewById(R.id.tv_take_out_dialog_phone);
        remark = findViewById(R.id.tv_take_out_dialog_remark);
        getTime = findViewById(R.id.tv_take_out_dialog_get_time);
        createTime = findViewById(R.id.tv_take_out_dialog_create_time);
        price = findViewById(R.id.tv_take_out_dialog_price);
        lvActionDish = findViewById(R.id.lv_take_out_action_dish);
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        // Filled only after the views are found, since initDialogMessage writes into them.
        initDialogMessage();
    }

    private void initDialogMessage() {
        tvActionName.setText(R.string.label_confirm_order);
        tvYes.setText(R.string.label_confirm);
        tvNo.setText(R.string.label_cancel);
        phoneName.setText(String.format(baseFragment.getString(R.string.format_blank_bracket_blank_bracket),curOrderInfoData.getTelephone(),curOrderInfoData.getNickname()));
        address.setText(curOrderInfoData.getAddress());
        getTime.setText(curOrderInfoData.getBookingTime());
        // The device clock at the moment the dialog is built is shown here, not a time read from
        // the order.
        createTime.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        // Total = privileged amount of all detail lines + package amount + freight, formatted to
        // two places through format_rmb_blank. Example: 50.00 + 2.00 + 5.00 gives 57.00.
        price.setText(String.format(baseFragment.getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(currOrderDetailList).add(FrameUtilBigDecimal.getBigDecimal(curOrderInfoData.getPackageAmount())).add(FrameUtilBigDecimal.getBigDecimal(curOrderInfoData.getFreight())))));
        remark.setText(curOrderInfoData.getRemark());
        lvActionDish.setAdapter(new OrderDetailDiaAdapter(baseFragment.getFrameActivity(), currOrderDetailList));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_take_out_action_yes:
                switch (layout) {
                    case R.layout.dialog_take_out_confirm:
                        // The submit call runs on a cached pool thread, away from the UI thread.
                        // afterOrderSubmit is posted back with runOnUiThread so the fragment's
                        // follow-up runs on the UI thread.
                        BrilezoThreadManager.getInstance().executeCached(() -> {
                            baseFragment.getMainApplication().getRestaurantWorker().takeoutOrderSubmit(curOrderInfoData, currOrderDetailList, baseFragment.getMainApplication().getCurrentStaffAccount());
                            baseFragment.getMainActivity().runOnUiThread(() -> {
                                baseFragment.afterOrderSubmit();
                            });
                        });
                        // The dialog closes at once, without waiting for the background submit to
                        // finish.
                        dismiss();
                        break;
                    default:
                        dismiss();
                        break;
                }
                break;
            default:
                dismiss();
        }
    }
}
