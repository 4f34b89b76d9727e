/*
 * Backs a RecyclerView list of print devices in which at most one entry is shown checked. A tap on
 * a row reads the PrintDeviceData stored as the tag of its name view, records it as the current
 * printer and redraws every row. Binding then checks only the row whose item is that same object.
 * setCurPrinter lets the caller preset the choice, and getCurPrinter reads it back once the user
 * is done.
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
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;

import java.util.ArrayList;

public class PrinterAdapter extends FrameRecyclerAdapter<PrintDeviceData> {

    /**
     * Compared by reference during binding, so it only shows as checked when it is an instance
     * taken from this adapter's own list; null leaves every row unchecked.
     */
    private PrintDeviceData curPrinter;

    public PrinterAdapter(FrameActivity activity, ArrayList<PrintDeviceData> dataList) {
        super(activity, dataList);

        onItemClickListener = view -> {
            PrintDeviceData data = (PrintDeviceData) view.findViewById(R.id.tv_printer_name).getTag();

            // Replaces any earlier choice, and the full redraw below clears the old row's check.
            curPrinter = data;

            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UsbPrinterHolder(inflater.inflate(R.layout.item_printer, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        UsbPrinterHolder holder = (UsbPrinterHolder) viewHolder;

        PrintDeviceData data = getItem(i);

        holder.cbCheck.setChecked(curPrinter == data);

        holder.name.setText(data.getName());

        // The click listener reads this tag back, so a tap always resolves to the item most
        // recently bound into that recycled row.
        holder.name.setTag(data);
    }


    public PrintDeviceData getCurPrinter() {
        return curPrinter;
    }

    public void setCurPrinter(PrintDeviceData curPrinter) {
        // Requests no redraw, so call it before the list is first drawn or refresh the adapter
        // afterwards.
        this.curPrinter = curPrinter;
    }

    private class UsbPrinterHolder extends FrameRecyclerHolder {
        private CheckBox cbCheck;
        private TextView name;

        public UsbPrinterHolder(View itemView) {
            super(itemView);

            cbCheck = (CheckBox) findViewById(R.id.cb_printer_selected);
            name = (TextView) findViewById(R.id.tv_printer_name);
        }
    }
}
