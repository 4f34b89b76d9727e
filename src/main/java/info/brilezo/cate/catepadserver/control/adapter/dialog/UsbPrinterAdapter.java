/*
 * Lists USB printer identifiers as strings with a single choice. A click reads the string tagged
 * on the row's name view, stores it as the current printer, and redraws the list. Binding checks
 * the row whose string equals that choice. Callers preset the choice with setCurPrinter and read
 * it back with getCurPrinter.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;

import java.util.ArrayList;

/*
    usb打印机选择
 */
public class UsbPrinterAdapter extends FrameRecyclerAdapter<String> {

    /**
     * Null means no row is checked; binding tests for null before it calls equals.
     */
    private String curPrinter;

    public UsbPrinterAdapter(FrameActivity activity, ArrayList<String> dataList) {
        super(activity, dataList);

        onItemClickListener = view -> {
            String data = (String) view.findViewById(R.id.tv_usb_printer_name).getTag();

            curPrinter = data;

            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UsbPrinterHolder(inflater.inflate(R.layout.item_usb_printer, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        UsbPrinterHolder holder = (UsbPrinterHolder) viewHolder;

        String data = getItem(i);

        // Compared by content, so a string preset through setCurPrinter checks the matching row
        // even when it is a different instance; while curPrinter is null, every row is unchecked.
        holder.cbCheck.setChecked(curPrinter != null && curPrinter.equals(data));

        holder.name.setText(data);

        // The click listener reads this tag, so every bind refreshes it for recycled rows.
        holder.name.setTag(data);

    }


    public String getCurPrinter() {
        return curPrinter;
    }

    public void setCurPrinter(String curPrinter) {
        // Requests no redraw; call it before the list is drawn or refresh the adapter afterwards.
        this.curPrinter = curPrinter;
    }

    private class UsbPrinterHolder extends FrameRecyclerHolder {
        private CheckBox cbCheck;
        private TextView name;

        public UsbPrinterHolder(View itemView) {
            super(itemView);

            cbCheck = (CheckBox) findViewById(R.id.cb_usb_printer_selected);
            name = (TextView) findViewById(R.id.tv_usb_printer_name);
        }
    }
}
