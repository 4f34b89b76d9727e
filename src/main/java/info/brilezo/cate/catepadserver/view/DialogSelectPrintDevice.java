/*
 * A modal dialog for picking which printer prints a checkout or pre-checkout receipt. Callers open
 * it through show(voidCheckoutData, checkoutType), which stores both values for the confirm
 * callback. It then loads printers from getAllDataListButLabel on a background thread. The worker
 * preselects the device named by the first print setting for the matching action, falling back to
 * the first printer when no setting exists. The UI thread then fills the grid. Confirm passes the
 * stored data, the type and the selected printer's IP to ClickConfirmListener, then closes.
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
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.dialog.PrinterAdapter;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;
import info.brilezo.cate.catepadserver.model.table.PrintSettingData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

public class DialogSelectPrintDevice extends Dialog implements android.view.View.OnClickListener {

    private MainActivity mainActivity;

    private ClickConfirmListener clickConfirmListener;

    private VoidCheckoutData voidCheckoutData;
    private String checkoutType;

    private Button btnConfirm, btnCancel;
    private RecyclerView rvPrinter;
    private ProgressBar pb;
    private TextView tvTitle;
    private PrinterAdapter printerAdapter;

    private PrintDeviceData curPrinter;


    /**
     * Returns false for every key without calling super, so Dialog's default key handling is
     * bypassed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //return true不允许点击返回按钮
        return false;
    }

    public DialogSelectPrintDevice(MainActivity context, int theme, ClickConfirmListener confirmListener) {
        super(context, theme);
        this.mainActivity = context;
        this.clickConfirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_select_printer);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        rvPrinter = (RecyclerView) findViewById(R.id.rv_printer);
        pb = (ProgressBar) findViewById(R.id.pb_select_printer);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The adapter starts with an empty list and is refilled by each initData(). Because
        // onCreate runs once per dialog, the divider is added only once.
        printerAdapter = new PrinterAdapter(mainActivity, new ArrayList<>());
        rvPrinter.setLayoutManager(new GridLayoutManager(mainActivity, 4));
        rvPrinter.addItemDecoration(new RecycleViewDivider());
        rvPrinter.setAdapter(printerAdapter);

        initControls();
    }

    public void initControls() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    public void show(VoidCheckoutData voidCheckoutData, String checkoutType) {
        // super.show() comes first so onCreate has bound the views. Both fields are then set
        // before initData() starts the worker that reads checkoutType.
        super.show();
        this.voidCheckoutData = voidCheckoutData;
        this.checkoutType = checkoutType;
        initData();
    }

    public void initData() {
        tvTitle.setText("请选择一个打印机用于打印结账单（已开启结账选择打印机开关）");
        pb.setVisibility(View.VISIBLE);
        rvPrinter.setVisibility(View.GONE);

        BrilezoThreadManager.getInstance().executeCached(() -> {
            ArrayList<PrintDeviceData> allPrintDataList = mainActivity.getMainApplication().getPrintDeviceDAO().getAllDataListButLabel();
            // Reset on each load so a printer from an earlier showing is not carried over. It
            // stays null when no printers exist.
            curPrinter = null;

            if (allPrintDataList.size() > 0) {
                PrintSettingData printSettingData = null;
                String printAction;
                // checkoutType must be non-null here. "preCheckout" maps to "pre_checkout", and
                // any other value, e.g. "checkout", maps to "checkout".
                if (checkoutType.equals("preCheckout")) {//预结账
                    printAction = "pre_checkout";
                } else {
                    printAction = "checkout";
                }
                ArrayList<PrintSettingData> dataListByTypeName = mainActivity.getMainApplication().getPrintSettingDAO().findDataListByTypeName(printAction);
                // Only the first setting returned for the action is used.
                if (dataListByTypeName.size() > 0) {
                    printSettingData = dataListByTypeName.get(0);
                }

                // When a setting exists but its device id matches no listed printer, curPrinter
                // stays null. It does not fall back to the first printer.
                if (printSettingData != null) {
                    for (PrintDeviceData printDeviceData : allPrintDataList) {
                        if (printDeviceData.get_id() == printSettingData.getDeviceId()) {
                            curPrinter = printDeviceData;
                            break;
                        }
                    }
                } else {
                    curPrinter = allPrintDataList.get(0);
                }
            }

            // Adapter and views may only be touched on the UI thread, so the results are posted
            // there.
            mainActivity.runOnUiThread(() -> {
                // The preselection is applied together with the new list, so the grid opens
                // showing the configured printer.
                printerAdapter.setCurPrinter(curPrinter);
                printerAdapter.setDataList(allPrintDataList);
                pb.setVisibility(View.GONE);
                rvPrinter.setVisibility(View.VISIBLE);
            });
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Closes without calling either listener method.
                dismiss();
                break;

            case R.id.btn_confirm:
                // Uses the adapter's selection, which the user may have changed from the
                // preselected printer. This local shadows the field of the same name.
                PrintDeviceData curPrinter = printerAdapter.getCurPrinter();
                if (curPrinter != null) {
                    if (clickConfirmListener != null) {
                        clickConfirmListener.clickConfirm(voidCheckoutData, checkoutType, curPrinter.getIp());
                    }
                }
                // The dialog closes even when no printer is selected. In that case the listener is
                // not called.
                dismiss();
                break;
        }
    }

    public interface ClickConfirmListener {
        void clickConfirm(VoidCheckoutData voidCheckoutData, String checkoutType, String ipAddress);

        void cancel();
    }
}
