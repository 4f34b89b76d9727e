package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * RecyclerView adapter over order detail lines that allows several rows to be selected. A click
 * reads the OrderDetailData tagged on the row's name view, toggles it in selectDataList, and then
 * redraws. Binding checks a row's box when its item is in that list. getSelectDataList hands the
 * list itself to the caller.
 */
public class UrgeProductAdapter extends FrameRecyclerAdapter<OrderDetailData> {

    /**
     * Starts empty; contains and remove go by the equals of OrderDetailData, and the order follows
     * the order of the clicks.
     */
    private ArrayList<OrderDetailData> selectDataList;

    public UrgeProductAdapter(BaseFragment baseFragment, ArrayList<OrderDetailData> dataList) {
        super(baseFragment.getMainActivity(), dataList);

        selectDataList = new ArrayList<>();

        onItemClickListener = v -> {
            OrderDetailData orderDetailData = (OrderDetailData) v.findViewById(R.id.tv_urge_product_name).getTag();

            // Toggle: the first click on an item adds it and a second click removes it, so this
            // listener never adds an item twice.
            if (selectDataList.contains(orderDetailData)) {
                selectDataList.remove(orderDetailData);
            } else {
                selectDataList.add(orderDetailData);
            }

            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_urge_product, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;

        OrderDetailData orderDetailData = getItem(i);

        holder.name.setText(orderDetailData.getProductName());
        // The click listener reads this tag back to find which item the tapped row shows.
        holder.name.setTag(orderDetailData);

        // The box is set in both branches, because a recycled holder would otherwise keep an
        // earlier row's check.
        if (selectDataList.contains(orderDetailData)) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

    }


    public ArrayList<OrderDetailData> getSelectDataList() {
        // Returns the field itself, so changes the caller makes also change which boxes are
        // checked at the next bind.
        return selectDataList;
    }

    private class ViewHolder extends FrameRecyclerAdapter<OrderDetailData>.FrameRecyclerHolder {
        private CheckBox cb;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);

            cb = (CheckBox) findViewById(R.id.cb_selected);
            name = (TextView) findViewById(R.id.tv_urge_product_name);
        }
    }
}
