/*
 * A list adapter for the choices of one product method, showing each choice's name and extra price
 * on a green background when it is selected and a blue one when it is not. Its rows are not kept
 * as given: every call to setParent builds a new list holding only the parent's choices whose
 * isDelete is 0, then refreshes. A null parent or a null choice list gives an empty adapter.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckoutDialogChildMethodChooseAdapter extends FrameAdapter<ProductMethodChooseData> {
    private MainActivity activity;

    public OrderCheckoutDialogChildMethodChooseAdapter(MainActivity activity, ProductMethodData item) {
        super(activity, new ArrayList<>());
        parent = item;
        this.activity = activity;
        // Routing through setParent makes the constructor apply the same filtering as any later
        // parent change.
        setParent(parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Uses the usual ListView recycling: a new row gets its views cached in a ViewHolder
        // stored as the view's tag, and a reused row reads them back.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recyclerview_child_property, viewGroup, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_property_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_property_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductMethodChooseData data = getItem(position);
        viewHolder.tvName.setText(data.getChooseName());
        viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getPlusPrice()));
        // The background is set in both branches because convertView may come from a row in the
        // other state.
        if (data.isSelected()) {
            convertView.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_green_background_));
        } else {
            convertView.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background_));
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView tvName;
        public TextView tvPrice;
    }

    private ProductMethodData parent;

    public ProductMethodData getParent() {
        return parent;
    }

    public void setParent(ProductMethodData parent) {
        this.parent = parent;
        // A fresh list is built, so the filtering never removes entries from the parent's own
        // choice list.
        ArrayList<ProductMethodChooseData> notDeleteChooseList = new ArrayList<>();
        if (parent != null) {
            List<ProductMethodChooseData> chooseList = parent.getChooseList();
            if (chooseList != null) {
                for (ProductMethodChooseData productMethodChooseData : chooseList) {
                    // Only isDelete equal to 0 counts as live; any other value is left out.
                    if (productMethodChooseData.getIsDelete() == 0) {
                        notDeleteChooseList.add(productMethodChooseData);
                    }
                }
            }
        }
        // Replacing datas and notifying here makes the new parent's choices show at once.
        this.datas = notDeleteChooseList;
        notifyDataSetChanged();
    }
}
