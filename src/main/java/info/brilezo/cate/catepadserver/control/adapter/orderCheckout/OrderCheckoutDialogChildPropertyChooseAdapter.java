/*
 * A list adapter for the choices of one product property, drawn the same way as the method
 * choices: name, extra price, and a green background for selected choices or a blue one for the
 * rest. Unlike the method adapter, setParent uses the parent's choice list as returned, with no
 * isDelete filtering. A null parent gives an empty list.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.util.ArrayList;

public class OrderCheckoutDialogChildPropertyChooseAdapter extends FrameAdapter<ProductPropertyChooseData> {
    private MainActivity activity;

    public OrderCheckoutDialogChildPropertyChooseAdapter(MainActivity activity, ProductPropertyData item) {
        super(activity, new ArrayList<>());
        this.activity = activity;
        // The constructor passes an empty list to the superclass and then fills the rows through
        // setParent.
        setParent(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row caches its two TextViews in a ViewHolder stored as the view's tag, and a
        // recycled row reads them back instead of calling findViewById again.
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
        ProductPropertyChooseData data = getItem(position);
        viewHolder.tvName.setText(data.getChooseName());
        // The extra price goes through the format_rmb_blank resource string, so its currency
        // layout comes from resources.
        viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getPlusPrice()));
        // The background is set in both branches so a recycled row does not keep the previous
        // choice's state.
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

    private ProductPropertyData parent;
    private OrderDetailData curOrderDetailData;

    public ProductPropertyData getParent() {
        return parent;
    }

    public void setParent(ProductPropertyData parent) {
        this.parent = parent;
        if (parent != null) {
            // datas takes whatever getChooseList returns, so deleted choices are shown as well.
            this.datas = parent.getChooseList();
        } else {
            this.datas = new ArrayList<>();
        }
        // Notifying here refreshes the rows at once whenever the parent changes.
        notifyDataSetChanged();
    }


}
