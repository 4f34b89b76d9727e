/*
 * ListView adapter that shows each table's name and people count. Only rows whose table is in the
 * list given to setSelectDataList are enabled, and every row is disabled while that list is null.
 * The first row's name is passed through the format_blank_line_a string, and each count goes
 * through format_blank_person. Row views are recycled through a ViewHolder kept in each view's
 * tag.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class TableChooseDiaAdapter extends FrameAdapter<SubbranchTableData> {

    public TableChooseDiaAdapter(FrameActivity activity, ArrayList<SubbranchTableData> datas) {
        super(activity, datas);
    }

    /**
     * Null by default. Membership uses ArrayList.contains and so follows the equals of
     * SubbranchTableData.
     */
    ArrayList<SubbranchTableData> selectedDataList = null;

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_table_choose_dia_rec, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tvTableName = convertView.findViewById(R.id.tv_dia_table_name);
            // The row layout must provide tv_count_of_person as well as the name view, or the
            // count calls below fail.
            viewHolder.count = convertView.findViewById(R.id.tv_count_of_person);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SubbranchTableData subbranchTableData = getItem(position);

        // The row, the name and the count all get the same enabled state in every branch, so
        // recycled rows never carry over the previous table's state.
        if (selectedDataList != null) {
            if (selectedDataList.contains(subbranchTableData)) {

                convertView.setEnabled(true);
                viewHolder.tvTableName.setEnabled(true);
                viewHolder.count.setEnabled(true);
            } else {
                convertView.setEnabled(false);
                viewHolder.tvTableName.setEnabled(false);
                viewHolder.count.setEnabled(false);
            }
        } else {
            convertView.setEnabled(false);
            viewHolder.tvTableName.setEnabled(false);
            viewHolder.count.setEnabled(false);
        }

        // Only position 0 gets the extra format. For example, with three tables, row 0 shows its
        // name through format_blank_line_a, and rows 1 and 2 show the plain name.
        if(position == 0) {
            viewHolder.tvTableName.setText(String.format(activity.getString(R.string.format_blank_line_a),
                    subbranchTableData.getTableName()));
        } else {
            viewHolder.tvTableName.setText(subbranchTableData.getTableName());
        }

        // The people count is placed into format_blank_person with String.format, so its format
        // specifier has to accept whatever type getPeopleCount returns.
        viewHolder.count.setText(String.format(
                activity.getString(R.string.format_blank_person),
                subbranchTableData.getPeopleCount()
        ));
        return convertView;
    }

    public void setSelectDataList(ArrayList<SubbranchTableData> selectedDataList) {
        // The reference is kept, not copied, and the whole list is redrawn so the enabled states
        // are recomputed.
        this.selectedDataList = selectedDataList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView tvTableName;
        public TextView count;
    }
}
