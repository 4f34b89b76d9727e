/*
 * Supplies the rows of a spinner listing queue table types, writing each QueueTableData's table
 * type into a reused spinner item layout.
 */
package info.brilezo.cate.catepadserver.control.adapter.queue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;

import java.util.ArrayList;

public class SpinnerTableTypeAdapter extends FrameAdapter<QueueTableData> {

    public SpinnerTableTypeAdapter(FrameActivity activity, ArrayList<QueueTableData> lst) {
        super(activity, lst);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueueTableData queueTableData = getItem(position);
        SpinnerTableTypeAdapter.ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is passed in. Its holder is stored as the
        // view's tag, so later calls reach the TextView without searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_member_recharge_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerTableTypeAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(queueTableData.getTableType());
        return convertView;
    }

    /**
     * Being static, the holder keeps no hidden reference to the adapter instance.
     */
    private static class ViewHolder {
        public TextView name;
    }

}
