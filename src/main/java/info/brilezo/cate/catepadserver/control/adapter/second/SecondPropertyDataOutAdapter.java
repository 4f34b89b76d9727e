/*
 * Lists the property groups of a product, one row per group, showing the group name after a bullet
 * and a grid of that group's choices. onBindViewHolder gives each row's GridView a new
 * SecondPropertyDataInAdapter built over the group's choice list. The grid therefore reflects the
 * choices' selection state as it was when the row was bound.
 */
package info.brilezo.cate.catepadserver.control.adapter.second;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.util.ArrayList;

public class SecondPropertyDataOutAdapter extends FrameRecyclerAdapter<ProductPropertyData> {

    private OrderDetailData orderDetailData;

    private MainActivity mainActivity;

    public SecondPropertyDataOutAdapter(MainActivity activity, ArrayList<ProductPropertyData> arrayList) {
        super(activity, arrayList);
        this.mainActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PropertyViewHolder(inflater.inflate(R.layout.item_recyclerview_property_out, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        PropertyViewHolder holder = (PropertyViewHolder) viewHolder;

        final ProductPropertyData item = getItem(position);

        // Group name is prefixed with "●" as a bullet.
        holder.tvTitle.setText("●" + item.getPropertyName());

        // A new inner adapter is built on every bind, so a recycled row never shows an earlier
        // group's choices.
        SecondPropertyDataInAdapter adapter = new SecondPropertyDataInAdapter(mainActivity, item.getChooseList());
        holder.gvProperty.setAdapter(adapter);
    }

    private class PropertyViewHolder extends FrameRecyclerAdapter<ProductPropertyData>.FrameRecyclerHolder {

        TextView tvTitle;
        GridView gvProperty;

        private PropertyViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) findViewById(R.id.tv_property_title);
            gvProperty = (GridView) findViewById(R.id.gv_property);
        }

    }

}
