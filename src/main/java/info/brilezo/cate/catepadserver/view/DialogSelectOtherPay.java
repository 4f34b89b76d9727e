/*
 * A modal dialog for choosing a third-party payment method and typing an amount for it. Each
 * show() reloads the method list from the DAO on a background thread, then hops to the UI thread
 * to swap the progress bar for a 4-column grid. The grid's adapter is built on the first load and
 * only refilled afterwards. Confirm reads the typed amount and the adapter's current selection,
 * hands both to ClickListener and closes. If nothing is selected it shows a toast and stays open.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutOtherPayAdapter;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DialogSelectOtherPay extends Dialog implements android.view.View.OnClickListener {

    private MainActivity mainActivity;

    private Button btnConfirm, btnCancel;
    private RecyclerView recyclerView;
    private ProgressBar pb;
    private EditText etAmount;
    private FrameKeyboardDecimal3 keyboardDecimal3;
    private ArrayList<PayModelData> payModelDatas;
    private OrderCheckoutOtherPayAdapter orderCheckoutOtherPayAdapter;

    private ClickListener clickListener;

    public DialogSelectOtherPay(MainActivity context, int theme) {
        super(context, theme);
        this.mainActivity = context;
    }

    /**
     * Returns false for every key without calling super, so Dialog's own key handling is skipped
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //return true不允许点击返回按钮
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_select_other_pay);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.rv_other_pay);
        etAmount = (EditText) findViewById(R.id.et_other_pay_amount);
        keyboardDecimal3 = (FrameKeyboardDecimal3) findViewById(R.id.keyboard);
        pb = (ProgressBar) findViewById(R.id.pb);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // TYPE_NULL keeps the system soft keyboard from opening, so the amount comes only from the
        // decimal keyboard bound on the next line.
        etAmount.setInputType(InputType.TYPE_NULL);
        keyboardDecimal3.setTargetEditext(etAmount);
    }

    public void initData() {
        // Clears the amount left from the previous showing before the list reloads.
        etAmount.setText("");

        pb.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The DAO query runs off the UI thread, and payModelDatas is written there before the
        // posted runnable reads it.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            payModelDatas = mainActivity.getMainApplication().getPayModelDAO().getThirdPayList();

            mainActivity.runOnUiThread(() -> {
                pb.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Layout manager and item decoration are attached only on the first load.
                // Decorations accumulate, so adding one on every show would stack the spacing.
                if (orderCheckoutOtherPayAdapter == null) {
                    orderCheckoutOtherPayAdapter = new OrderCheckoutOtherPayAdapter(mainActivity, payModelDatas);
                    recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 4));

                    recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10, 4, mainActivity));
                    recyclerView.setAdapter(orderCheckoutOtherPayAdapter);
                } else {
                    orderCheckoutOtherPayAdapter.setDataList(payModelDatas);
                }
            });
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.clickCancel();
                }
                dismiss();
                break;

            case R.id.btn_confirm:
                BigDecimal amount = FrameUtilBigDecimal.getBigDecimal(etAmount.getText().toString());
                // The adapter is null until the first background load finishes. Confirming before
                // then counts as "no selection" and shows the toast.
                PayModelData curPayModelData = orderCheckoutOtherPayAdapter == null ? null : orderCheckoutOtherPayAdapter.getCurPayModelData();
                if (curPayModelData != null) {
                    if (clickListener != null) {
                        // The listener is told before the dialog is dismissed, and only when a
                        // method is selected.
                        clickListener.clickConfirm(curPayModelData, amount);
                    }
                    dismiss();
                } else {
                    mainActivity.getFrameToastData()
                            .reset()
                            .setMessage(mainActivity.getString(R.string.label_please_select_one_other_pay));
                    mainActivity.showToast();
                }
                break;
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void show() {
        // super.show() runs first because the first show() calls onCreate, which binds the views
        // that initData() touches.
        super.show();
        initData();
    }

    public interface ClickListener {
        void clickConfirm(PayModelData curPayModelData, BigDecimal amount);

        void clickCancel();
    }
}
