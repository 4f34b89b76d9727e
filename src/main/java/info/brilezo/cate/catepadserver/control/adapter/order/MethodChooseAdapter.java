/*
 * Shows the choices of one product method in a grid, one cell per choice with name, plus price and
 * a selected or default icon. setDatas keeps only choices whose delete flag is 0 and remembers the
 * owning method, which click handlers read back through getParent.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;

import java.util.ArrayList;
import java.util.List;

public class MethodChooseAdapter extends FrameAdapter<ProductMethodChooseData> {
    private ProductMethodData parent = null;

    /**
     * Starts from an empty list and fills it through setDatas, so the filtering applies from the
     * first display.
     */
    public MethodChooseAdapter(FrameActivity frameActivity, ProductMethodData list) {
        super(frameActivity, new ArrayList<ProductMethodChooseData>());
        parent = list;
        setDatas(parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductMethodChooseData product = getItem(position);

        ViewHolder viewHolder;

        // New cells inflate the layout and store their views in a tag holder; recycled cells reuse
        // that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gridview_method_product, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_product_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon follows each choice's selected flag, so toggling a flag and notifying the
        // adapter redraws it.
        viewHolder.ivSelected.setImageDrawable(product.isSelected() ? activity.getResources().getDrawable(R.mipmap.selected_icon) : activity.getResources().getDrawable(R.mipmap.default_icon));
        viewHolder.tvName.setText(product.getChooseName());
        viewHolder.tvPrice.setText(product.getPlusPrice());

        return convertView;
    }

    public void setDatas(ProductMethodData list) {
        this.parent = list;
        // A null choice list yields an empty grid. Example: choices with delete flags 0, 1, 0
        // leave the first and third.
        List<ProductMethodChooseData> allChooseList = parent.getChooseList();
        ArrayList<ProductMethodChooseData> chooseList = new ArrayList<>();
        if (allChooseList != null) {
            for (ProductMethodChooseData data : allChooseList) {
                if (data.getIsDelete() == 0) {
                    chooseList.add(data);
                }
            }
        }
        super.setDatas(chooseList);
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        ImageView ivSelected;
    }

    public ProductMethodData getParent() {
        return parent;
    }
}
