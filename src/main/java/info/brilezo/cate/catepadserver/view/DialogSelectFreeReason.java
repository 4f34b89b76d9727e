/*
 * A modal dialog that lets the user pick one reason of type 4 from a four-column grid and reports
 * the pick, or a cancel, to a registered ClickListener. Each call to show loads the reasons on a
 * background thread while a progress bar is visible, then swaps in the grid on the UI thread.
 * Confirm only closes the dialog once a reason is selected; otherwise it shows a toast and stays
 * open.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutFreeReasonAdapter;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

public class DialogSelectFreeReason extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity;
    private Button btnConfirm, btnCancel;
    private RecyclerView recyclerView;
    private ProgressBar pb;
    private OrderCheckoutFreeReasonAdapter orderCheckoutFreeReasonAdapter;
    private ArrayList<PayModelData> payModelDatas;
    private ClickListener clickListener;

    /**
     * The activity is kept as MainActivity because data access, UI-thread posting and toasts all
     * go through it.
     */
    public DialogSelectFreeReason(MainActivity activity, int themeResId) {
        super(activity, themeResId);
        mainActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up here, and initData needs them. On the first show, super.show()
        // runs onCreate before initData is called.
        setContentView(R.layout.dialog_select_free_reason);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        recyclerView = findViewById(R.id.rv_free_season);
        pb = findViewById(R.id.pb);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        pb.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Database reads run on a cached worker thread, and only the view changes are posted back
        // with runOnUiThread.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            //获取类型为4的原因列表及第三方支付方式列表
            ArrayList<DictReasonData> dictReasonDatas = mainActivity.getMainApplication().getDictReasonDAO().findDataByReasonType(4);
            payModelDatas = mainActivity.getMainApplication().getPayModelDAO().getThirdPayList();
            mainActivity.runOnUiThread(() -> {
                pb.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // On the first load the adapter, grid and spacing decoration are created. The
                // decoration is added only once, so repeated shows don't stack spacing. Later
                // loads just replace the adapter's list.
                if (orderCheckoutFreeReasonAdapter == null) {
                    orderCheckoutFreeReasonAdapter = new OrderCheckoutFreeReasonAdapter(
                            mainActivity,
                            dictReasonDatas
                    );
                    recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 4));
                    recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10, 4, mainActivity));
                    recyclerView.setAdapter(orderCheckoutFreeReasonAdapter);
                } else {
                    orderCheckoutFreeReasonAdapter.setDataList(dictReasonDatas);
                }
            });
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false skips Dialog's default handling, which tracks the back key so it can
        // close the dialog. The back key therefore does not close it here.
        return false;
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
                // The adapter is still null if confirm is tapped before the first background load
                // finishes, and that case is treated as no selection.
                DictReasonData curDictReasonData = orderCheckoutFreeReasonAdapter != null ? orderCheckoutFreeReasonAdapter.getCurDictReasonData() : null;
                if (curDictReasonData != null) {
                    if (clickListener != null) {
                        clickListener.clickConfirm(curDictReasonData);
                    }
                    dismiss();
                } else {
                    // With nothing selected, the listener is not called and the dialog stays open.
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
        super.show();
        // The list is reloaded on every show, so it reflects the current table contents.
        initData();
    }

    public interface ClickListener {
        void clickCancel();

        void clickConfirm(DictReasonData dictReasonData);
    }
}
