/*
 * Feeds a spinner with every product-make record loaded from ProductMakeDAO when the adapter is
 * built, each row showing that record's make name.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductMakeData;

public class ProduceSpinnerAdapter extends FrameAdapter<ProductMakeData> {

    public ProduceSpinnerAdapter (MainActivity activity) {
        // The list is fetched once here and is not reloaded by this class.
        super(activity,activity.getMainApplication().getProductMakeDAO().findDataList());
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are inflated once and their label is cached in the tag; recycled rows only get new
        // text.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_listview_dish_name_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dishName = (TextView) convertView
                    .findViewById(R.id.tv_spinner_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductMakeData productMakeData = getItem(position);
        viewHolder.dishName.setText(productMakeData.getMakeName());
        return convertView;
    }

    private static class ViewHolder {
        public TextView dishName;
    }
}
