/*
 * Grid adapter whose cell count comes from the size argument, not from the data list. Its cells
 * show the numbers 1 to size through format_blank_person. One cell can be highlighted:
 * setSelectedItem stores a position and redraws the grid, and the matching cell gets white text on
 * a blue rounded shape while the others get black text on white.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;

import java.util.ArrayList;

public class TableShareDiaAdapter extends FrameAdapter<String> {
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedItem is called.
     */
    private int selectedItem = -1;
    private int size;

    private FrameActivity activity;

    public TableShareDiaAdapter(FrameActivity activity,ArrayList<String> datas, int size) {
        super(activity, datas);

        this.size = size;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // For example, a size of 4 gives four cells labelled 1, 2, 3 and 4, whatever datas holds.
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_share_count, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.count = convertView.findViewById(R.id.tv_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position + 1 turns zero-based positions into counts that start at one.
        viewHolder.count.setText(String.format(
                activity.getString(R.string.format_blank_person),
                String.valueOf(position + 1))
        );

        // Both branches set the text colour and the background, because recycled cells would
        // otherwise keep the highlight of an earlier position.
        if(position == selectedItem) {
            viewHolder.count.setTextColor(activity.getResources().getColor(R.color.common_white));
            convertView.setBackgroundResource(R.drawable.shape_rectangle_corners_blue_background);
        } else {
            viewHolder.count.setTextColor(activity.getResources().getColor(R.color.common_black));
            convertView.setBackgroundResource(R.drawable.shape_rectangle_corners_white_background);
        }

        return convertView;
    }

    public void setSelectedItem(int position) {
        this.selectedItem = position;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView count;
    }
}
