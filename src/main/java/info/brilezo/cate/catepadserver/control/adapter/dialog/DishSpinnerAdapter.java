/*
 * Feeds order details to a dish selection spinner and shows only the product name in each row.
 * Rows are recycled with the TextView stored as the view tag.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 菜品操作对话框里选择菜品的下拉框
 */
public class DishSpinnerAdapter extends FrameAdapter<OrderDetailData> {

    public DishSpinnerAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_dish_name_spinner, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tv_spinner_name);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        // Only the product name is shown, so two details of the same product look identical in the
        // list.
        tvName.setText(getItem(position).getProductName());
        return convertView;
    }
}
