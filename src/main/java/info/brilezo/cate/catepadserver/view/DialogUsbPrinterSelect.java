/*
 * Shows a dialog listing the device name of every USB device the UsbManager reports, lets the user
 * pick one through UsbPrinterAdapter, and hands the picked name back through ClickConfirmListener.
 * onCreate builds the list once and gives the adapter the printer's stored ip as its current
 * choice, so a device bound earlier starts out selected. onClick reads the adapter's current
 * choice when confirm is pressed. Confirm with nothing chosen shows a toast and keeps the dialog
 * open; cancel dismisses without calling the listener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.dialog.UsbPrinterAdapter;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;

import java.util.ArrayList;

/**
 * 为USB打印机选择已连接的USB设备，确定后把设备名回传（作为打印机的ip保存）
 */
public class DialogUsbPrinterSelect extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;
    private PrintDeviceData printDeviceData;
    /**
     * Optional; when null, confirm still dismisses but reports nothing.
     */
    private ClickConfirmListener clickConfirmListener;
    /**
     * Created in onCreate and read in onClick, so confirm relies on onCreate having run first,
     * which showing the dialog ensures.
     */
    private UsbPrinterAdapter usbPrinterAdapter;

    public DialogUsbPrinterSelect(MainActivity mainActivity, int theme, PrintDeviceData printDeviceData,
                                  ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.printDeviceData = printDeviceData;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usb_printer_select);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        RecyclerView rvUsbPrinter = (RecyclerView) findViewById(R.id.rv_usb_printer);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);

        ArrayList<String> deviceNames = new ArrayList<>();
        UsbManager usbManager = (UsbManager) mainActivity.getSystemService(Context.USB_SERVICE);
        // getSystemService can return null; the list then stays empty and the title asks the user
        // to check the printer connection.
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                deviceNames.add(device.getDeviceName());
            }
        }
        // The title depends only on whether any device was found: none gives the connection hint,
        // otherwise a prompt naming the printer.
        tvTitle.setText(deviceNames.isEmpty() ? "未检测到USB设备，请检查打印机连接" : "请为“" + printDeviceData.getName() + "”选择USB设备");

        usbPrinterAdapter = new UsbPrinterAdapter(mainActivity, deviceNames);
        // The ip field holds the USB device name saved by an earlier confirm, so it is handed to
        // the adapter as the starting choice.
        usbPrinterAdapter.setCurPrinter(printDeviceData.getIp());
        rvUsbPrinter.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvUsbPrinter.setAdapter(usbPrinterAdapter);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String curPrinter = usbPrinterAdapter.getCurPrinter();
                // Null or empty means nothing is chosen; returning before dismiss keeps the dialog
                // open so the user can pick again.
                if (curPrinter == null || curPrinter.isEmpty()) {
                    mainActivity.getFrameToastData().reset().setMessage("请选择一个USB设备！");
                    mainActivity.showToast();
                    return;
                }
                if (clickConfirmListener != null) {
                    // The chosen device name is delivered as the printerIp argument.
                    clickConfirmListener.clickConfirm(curPrinter);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ClickConfirmListener {
        /**
         * printerIp carries the selected USB device name, not a network address.
         */
        void clickConfirm(String printerIp);
    }
}
