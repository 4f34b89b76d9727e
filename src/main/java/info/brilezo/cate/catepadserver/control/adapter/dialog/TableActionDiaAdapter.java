/*
 * ListView adapter that shows each table's name and enables only the rows whose table appears in a
 * selection list supplied by the caller. setSelectDataList swaps that list and triggers a redraw.
 * Until it is called, or when it is given null, every row is drawn disabled. Row views are
 * recycled through a ViewHolder kept in each view's tag.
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

public class TableActionDiaAdapter extends FrameAdapter<SubbranchTableData> {

    public TableActionDiaAdapter(FrameActivity activity, ArrayList<SubbranchTableData> datas) {
        super(activity, datas);
    }

    /**
     * Null by default. Membership uses ArrayList.contains, so it follows the equals of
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

        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the tag is reused, so that tag must always hold this ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_table_choose_dia_rec, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tvTableName = convertView.findViewById(R.id.tv_dia_table_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SubbranchTableData subbranchTableData = getItem(position);

        // The enabled state is set on both the row and its text in every branch, because a
        // recycled row would otherwise keep the state of the table it showed before.
        if (selectedDataList != null) {
            if (selectedDataList.contains(subbranchTableData)) {
                convertView.setEnabled(true);
                viewHolder.tvTableName.setEnabled(true);
            } else {
                convertView.setEnabled(false);
                viewHolder.tvTableName.setEnabled(false);
            }
        } else {
            convertView.setEnabled(false);
            viewHolder.tvTableName.setEnabled(false);
        }

        viewHolder.tvTableName.setText(subbranchTableData.getTableName());

        return convertView;
    }

    public void setSelectDataList(ArrayList<SubbranchTableData> selectedDataList) {
        // The reference is kept, not copied, so later changes the caller makes to the list appear
        // at the next redraw.
        this.selectedDataList = selectedDataList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView tvTableName;
    }
}
