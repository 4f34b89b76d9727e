/*
 * Adapts a list of payment methods into simple rows that show only each method's name, for a
 * spinner-style picker. It uses the standard view-holder pattern: a row view is inflated only when
 * none is recycled, and the looked-up TextView is kept in the view's tag.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.PayModelData;

import java.util.List;

public class RefundModelAdapter extends FrameAdapter<PayModelData> {
    public RefundModelAdapter(FrameActivity activity, List<PayModelData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PayModelData payModelData = getItem(position);
        // The holder is stored as the tag, so later binds of a recycled view skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_dish_name_spinner, parent, false);
            holder = new ViewHolder();
            holder.payName = (TextView) convertView.findViewById(R.id.tv_spinner_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.payName.setText(payModelData.getPayName());
        return convertView;
    }

    private static class ViewHolder {
        public TextView payName;
    }
}
