/*
 * Fills a grid with the choices of one product property, each cell showing the choice name, its
 * extra price as currency, and a green background when selected. SecondPropertyDataOutAdapter
 * creates one of these for each property group it binds. Cells reuse convertView, with
 * PropertyViewHolder kept in the view's tag.
 */
package info.brilezo.cate.catepadserver.control.adapter.second;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;

import java.util.ArrayList;

public class SecondPropertyDataInAdapter extends FrameAdapter<ProductPropertyChooseData> {

    private OrderDetailData orderDetailData;

    private MainActivity mainActivity;

    public SecondPropertyDataInAdapter(MainActivity activity, ArrayList<ProductPropertyChooseData> arrayList) {
        super(activity, arrayList);
        this.mainActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PropertyViewHolder holder;

        final ProductPropertyChooseData item = getItem(position);

        // A holder is created only for a newly inflated view and stored as its tag, so a reused
        // view gets its holder back from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recyclerview_property_in, parent, false);
            holder = new PropertyViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_property);
            holder.price = (TextView) convertView.findViewById(R.id.tv_property_price);

            convertView.setTag(holder);
        } else {
            holder = (PropertyViewHolder) convertView.getTag();
        }


        holder.name.setText(item.getChooseName());
        // Extra price is parsed to BigDecimal and shown to two decimals.
        holder.price.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(item.getPlusPrice()))));

        // Background is set in both branches so a reused cell does not keep another choice's
        // selected look.
        if (item.isSelected()) {
            convertView.setBackground(activity.getResources().getDrawable(R.drawable.shape_fast_corner_button_green));
        } else {
            convertView.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_second_order));
        }
        return convertView;
    }

    private class PropertyViewHolder {

        TextView name;
        TextView price;

    }

}
