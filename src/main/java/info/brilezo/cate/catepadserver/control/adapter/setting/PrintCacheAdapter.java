/*
 * Shows print cache records in a recycler list, with a checkbox on each row, and keeps the user's
 * multi-selection in a separate list. Clicking a row toggles its record in that list and redraws
 * every row. Binding sets each checkbox from membership in the list rather than from the
 * checkbox's own state. Replacing the data clears the selection, and callers read the chosen
 * records through the selection getter.
 */
package info.brilezo.cate.catepadserver.control.adapter.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.PrintCacheData;

import java.util.ArrayList;
import java.util.List;

public class PrintCacheAdapter extends FrameRecyclerAdapter<PrintCacheData> {

    /**
     * Records the user has checked. Membership is tested with contains, so it relies on the
     * record's equals, and the list is emptied whenever the data list is replaced.
     */
    private ArrayList<PrintCacheData> selectDataList = new ArrayList<>();

    public PrintCacheAdapter(FrameActivity activity, ArrayList<PrintCacheData> dataList) {
        super(activity, dataList);
        onItemClickListener = v -> {
            // The record is read from the checkbox's tag, which is set during binding, so the
            // clicked view must be the row that contains that checkbox.
            PrintCacheData data = (PrintCacheData) v.findViewById(R.id.cb_cache_check).getTag();
            if (selectDataList.contains(data)) {
                selectDataList.remove(data);
            } else {
                selectDataList.add(data);
            }
            // A full refresh rebinds all rows so every checkbox matches the updated selection.
            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_print_cache, parent, false);
        return new PrintCacheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrintCacheViewHolder viewHolder = (PrintCacheViewHolder) holder;
        PrintCacheData data = getItem(position);
        viewHolder.cbCheck.setTag(data);

        if (selectDataList.contains(data)) {
            viewHolder.cbCheck.setChecked(true);
        } else {
            viewHolder.cbCheck.setChecked(false);
        }
        // The index shown is the zero-based adapter position, so the first row shows 0.
        viewHolder.tvIndex.setText(String.valueOf(position));
        viewHolder.tvKey.setText(data.getKey());
        viewHolder.tvTableName.setText(data.getTableName());
        viewHolder.tvPrinterName.setText(data.getPrinterName());
        viewHolder.tvTypeName.setText(data.getTypeName());
        viewHolder.tvPrintStatus.setText((data.isPrinted() == PrintCacheData.TRUE ?
                activity.getString(R.string.label_has_printed) : activity.getString(R.string.label_not_print)));
        viewHolder.tvCreateTime.setText(data.getCreateTime());
    }

    @Override
    public void setDataList(List<PrintCacheData> dataList) {
        // Clearing first stops records from the previous list from staying selected once the rows
        // change.
        selectDataList.clear();
        super.setDataList(dataList);
    }

    /**
     * Returns the selection list itself rather than a copy, so changes made through it alter which
     * rows show as checked on the next bind.
     */
    public ArrayList<PrintCacheData> getSelectDataList() {
        return selectDataList;
    }

    private class PrintCacheViewHolder extends FrameRecyclerHolder {

        private CheckBox cbCheck = (CheckBox) findViewById(R.id.cb_cache_check);
        private TextView tvIndex = (TextView) findViewById(R.id.tv_cache_index);
        private TextView tvKey = (TextView) findViewById(R.id.tv_cache_key);
        private TextView tvTableName = (TextView) findViewById(R.id.tv_cache_table_name);
        private TextView tvPrinterName = (TextView) findViewById(R.id.tv_cache_printer_name);
        private TextView tvTypeName = (TextView) findViewById(R.id.tv_cache_type_name);
        private TextView tvPrintStatus = (TextView) findViewById(R.id.tv_cache_print_status);
        private TextView tvCreateTime = (TextView) findViewById(R.id.tv_cache_create_time);

        private PrintCacheViewHolder(View itemView) {
            super(itemView);
        }
    }
}
