/*
 * Builds grid cells that show each print device's name, address, printed and pending counts and a
 * status icon. Each cell has a test-print button and, for one print type, two extra command
 * buttons. The test button passes the device to the application's print control. The extra buttons
 * build a command with the print helper and send it on a cached background thread. The target is
 * chosen from the address: an IP goes to the network printer, any other non-empty address to the
 * USB printer, and an empty one to the application's own printer on one device model only.
 */
package info.brilezo.cate.catepadserver.control.adapter.setting;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.print.printer.BrilezoNetworkPrinter;
import com.drasatro.print.printer.BrilezoUSBPrinter4Android;
import com.drasatro.utils.BrilezoPrintHelper;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.ApplicationConfig;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsNetwork;

import java.util.ArrayList;

public class PrinterStatusAdapter extends FrameAdapter<PrintDeviceData> {

    /**
     * Kept as MainActivity so binding and the click handlers can reach the application's printer
     * object and print control.
     */
    private MainActivity mainActivity;

    public PrinterStatusAdapter(MainActivity activity, ArrayList<PrintDeviceData> datas) {
        super(activity, datas);
        this.mainActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrintDeviceData data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_printer_status, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_print_status);
            viewHolder.tvPrinterName = (TextView) convertView.findViewById(R.id.tv_printer_name);
            viewHolder.tvPrinterAddress = (TextView) convertView.findViewById(R.id.tv_printer_address);
            viewHolder.tvPrinterPrinted = (TextView) convertView.findViewById(R.id.tv_printer_printed);
            viewHolder.tvPrinterPrinting = (TextView) convertView.findViewById(R.id.tv_printer_printing);
            viewHolder.btnPrintTest = (Button) convertView.findViewById(R.id.btn_print_test);
            viewHolder.btnAlign = (Button) convertView.findViewById(R.id.btn_print_align);
            viewHolder.btnReverse = (Button) convertView.findViewById(R.id.btn_print_reverse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPrinterName.setText(data.getName());
        // in-type 3: built-in SunMi printer
        if (data.getInType() == 3) {
            if (mainActivity.getMainApplication().getSunMiPrinter() != null) {
                viewHolder.tvPrinterAddress.setText(Build.MODEL);
            } else {
                viewHolder.tvPrinterAddress.setText("无");
            }
        } else {
            viewHolder.tvPrinterAddress.setText(data.getIp());
        }
        viewHolder.tvPrinterPrinted.setText("已打单：" + String.valueOf(data.getPrinted()));
        viewHolder.tvPrinterPrinting.setText("未打单：" + String.valueOf(data.getPrinting()));
        // The status value indexes the icon array directly. It must lie within the array's bounds,
        // or an ArrayIndexOutOfBoundsException is thrown during binding.
        viewHolder.ivStatus.setImageResource(ApplicationConfig.PRINTER_STATUS[data.getStatus()]);

        // Listeners are set on every bind, not once per inflate, because a recycled cell must act
        // on the device at its new position. Each lambda captures that position's data.
        viewHolder.btnPrintTest.setOnClickListener(view -> mainActivity.getMainApplication().getPrintControl().devicePrintTest(data));
        // Only print type 2 shows the align and reverse buttons, though their listeners are
        // attached for every type.
        if (data.getPrintType() == 2) {
            viewHolder.btnAlign.setVisibility(View.VISIBLE);
            viewHolder.btnReverse.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnAlign.setVisibility(View.GONE);
            viewHolder.btnReverse.setVisibility(View.GONE);
        }

        // The send runs on a cached pool thread so printer I/O stays off the UI thread. Any
        // exception is only printed, so a failed send gives the user no feedback, and an empty
        // address on any other model sends nothing.
        viewHolder.btnAlign.setOnClickListener(v -> BrilezoThreadManager.getInstance().executeCached(() -> {
            try {
                String address = data.getIp();
                if (BrilezoUtilsNetwork.isIp(address)) {
                    BrilezoNetworkPrinter.getInstance().newSend2Printer(address, BrilezoPrintHelper.getInstance().homeLabel());
                } else if (!address.isEmpty()) {
                    BrilezoUSBPrinter4Android.getInstance().send2Printer(address, BrilezoPrintHelper.getInstance().homeLabel());
                } else if (Build.MODEL.equals("t1host")) {
                    mainActivity.getMainApplication().getSunMiPrinter().printCheckout(BrilezoPrintHelper.getInstance().homeLabel());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));

        // Same routing as the align button, but it sends the normal-direction label command
        // instead of the home label command.
        viewHolder.btnReverse.setOnClickListener(v -> BrilezoThreadManager.getInstance().executeCached(() -> {
            try {
                String address = data.getIp();
                if (BrilezoUtilsNetwork.isIp(address)) {
                    BrilezoNetworkPrinter.getInstance().newSend2Printer(address, BrilezoPrintHelper.getInstance().normalDirectionLabel());
                } else if (!address.isEmpty()) {
                    BrilezoUSBPrinter4Android.getInstance().send2Printer(address, BrilezoPrintHelper.getInstance().normalDirectionLabel());
                } else if (Build.MODEL.equals("t1host")) {
                    mainActivity.getMainApplication().getSunMiPrinter().printCheckout(BrilezoPrintHelper.getInstance().normalDirectionLabel());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));

        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivStatus;
        public TextView tvPrinterName;
        public TextView tvPrinterAddress;
        public TextView tvPrinterPrinted;
        public TextView tvPrinterPrinting;
        private Button btnPrintTest;
        private Button btnAlign;
        private Button btnReverse;
    }

}
