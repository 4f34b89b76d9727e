/*
 * Shows a list of tables with one marked as the current choice by a checked box and a highlight
 * background. The current table starts as the first in the list and can be read or replaced by the
 * caller.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class TableSelectAdapter extends FrameAdapter<SubbranchTableData> {

    /**
     * Current table, compared by reference; it stays null for an empty list, and then no row is
     * marked.
     */
    private SubbranchTableData currSubbranchTableData = null;

    /**
     * Kept for colour lookups in getView.
     */
    FrameActivity activity;

    public TableSelectAdapter(FrameActivity activity, ArrayList<SubbranchTableData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        if (dataList.size() > 0) {
            currSubbranchTableData = dataList.get(0);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SubbranchTableData data = getItem(i);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_table_action_dia, viewGroup, false);
            viewHolder.tvTableName = (TextView) convertView.findViewById(R.id.tv_fast_dialog_table_name);
            viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_table_selected);
            viewHolder.llTable = (RelativeLayout) convertView.findViewById(R.id.ll_item_table);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTableName.setText(data.getTableName());
        // Reference comparison, so a different object with the same table data is not marked.
        viewHolder.cbSelected.setChecked(data == currSubbranchTableData);
        viewHolder.llTable.setBackgroundColor(
                data == currSubbranchTableData ? activity.getResources().getColor(R.color.table_selected) :
                        activity.getResources().getColor(R.color.common_white));
        return convertView;
    }

    /**
     * Does not redraw; rows show the new choice only after the caller triggers
     * notifyDataSetChanged or the rows are rebuilt.
     */
    public void setCurrSubbranchTableData(SubbranchTableData currSubbranchTableData) {
        this.currSubbranchTableData = currSubbranchTableData;
    }

    public SubbranchTableData getCurrSubbranchTableData() {
        return currSubbranchTableData;
    }

    private static class ViewHolder {

        TextView tvTableName;
        CheckBox cbSelected;
        RelativeLayout llTable;

    }

}
