/*
 * Shows a list of plain strings as spinner rows, each a single text view, reusing recycled rows
 * through a tag-stored holder.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;

import java.util.ArrayList;

public class FastOrderSpinnerAdapter extends FrameAdapter<String> {

    public FastOrderSpinnerAdapter(FrameActivity activity, ArrayList<String> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with the parent but attachToRoot false keeps the layout parameters without
            // adding the row to the parent early.
            view = inflater.inflate(R.layout.item_listview_fast_order_spinner, viewGroup, false);
            holder = new ViewHolder();
            holder.orderType = (TextView) view.findViewById(R.id.tv_spinner_fast_order_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row text is the string at the same position in the adapter's data list.
        holder.orderType.setText(datas.get(i));
        return view;
    }

    private static class ViewHolder {
        public TextView orderType;
    }
}
