/*
 * Lists the options of one product property in a grid, each row showing a selected or default
 * icon, the option name and its extra price. The owning property is kept next to the option list,
 * so click handling elsewhere can read its id and min/max limits from the adapter itself.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.util.List;

public class PropertyChooseAdapter extends FrameAdapter<ProductPropertyChooseData> {

    /**
     * The property whose choose list this adapter shows; setDatas keeps it and the list in step.
     */
    private ProductPropertyData parent = null;

    public PropertyChooseAdapter(FrameActivity activity, ProductPropertyData parent) {
        super(activity, parent.getChooseList());
        this.parent = parent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductPropertyChooseData data = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // In getView the parameter named parent is the grid's ViewGroup and hides the field of
            // the same name, so the inflate call receives the container, not the property.
            convertView = inflater.inflate(R.layout.item_gridview_method_product, parent, false);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_product_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.ivSelected.setImageDrawable(data.isSelected() ? activity.getResources().getDrawable(R.mipmap.selected_icon) : activity.getResources().getDrawable(R.mipmap.default_icon));
        viewHolder.tvName.setText(data.getChooseName());
        // The extra price is shown as stored, with no formatting.
        viewHolder.tvPrice.setText(data.getPlusPrice());
        return convertView;
    }

    /**
     * Lets a recycled grid switch to another property: both the owning property and the list shown
     * are replaced.
     */
    public void setDatas(ProductPropertyData parent) {
        this.parent = parent;
        super.setDatas(parent.getChooseList());
    }

    @Override
    public List<ProductPropertyChooseData> getDatas() {
        return datas;
    }

    public ProductPropertyData getParent() {
        return parent;
    }

    private static class ViewHolder {

        TextView tvName;
        TextView tvPrice;
        ImageView ivSelected;

    }
}
