/*
 * Shows a RecyclerView of orders, each row holding the order id, creation time and an
 * ExpandableListView of that order's details. Every bind builds a new OrderDetailListAdapter for
 * the order's detail list and then hands the same list to the row holder, whose group listeners
 * read it. The holder sets its listeners once, in its constructor. They block expansion of groups
 * with no nested details and collapse the previously expanded group when another one opens.
 */
package info.brilezo.cate.catepadserver.control.adapter.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class OrderDetailMainAdapter extends FrameRecyclerAdapter<OrderInfoData> {
    private BaseFragment baseFragment;

    public OrderDetailMainAdapter(BaseFragment baseFragment, ArrayList<OrderInfoData> datas) {
        super(baseFragment.getFrameActivity(), datas);
        this.baseFragment = baseFragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_order_main, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetailHolder orderDetailHolder = (OrderDetailHolder) holder;
        OrderInfoData data = getItem(position);
        orderDetailHolder.tvOrderNumber.setText(String.valueOf(data.get_id()));
        orderDetailHolder.tvOrderTime.setText(data.getCreateTime());
        // A fresh child adapter per bind makes a recycled row show the bound order's details.
        // setListener must follow so the click listener indexes the same list the adapter shows.
        OrderDetailListAdapter adapter = new OrderDetailListAdapter(baseFragment.getFrameActivity(), data.getOrderDetailDatas());
        orderDetailHolder.elOrderDetailMain.setAdapter(adapter);
        orderDetailHolder.setListener(data.getOrderDetailDatas());
    }

    private class OrderDetailHolder extends FrameRecyclerHolder {
        private ArrayList<OrderDetailData> orderDetailDataList = null;
        /**
         * Field initialisers run after the super constructor returns, so findViewById already has
         * the item view to search.
         */
        private ExpandableListView elOrderDetailMain = findViewById(R.id.lv_main_order_detail);
        private TextView tvOrderNumber = findViewById(R.id.tv_order_detail_number);
        private TextView tvOrderTime = findViewById(R.id.tv_order_detail_time);

        private OrderDetailHolder(View itemView) {
            super(itemView);

            // Groups without children consume the click so they don't expand
            elOrderDetailMain.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                // Relies on setListener having run in onBindViewHolder, since the list starts as
                // null.
                if (orderDetailDataList.get(groupPosition).getOrderDetailDatas().size() == 0) {
                    return true;
                }
                return false;
            });
            // Keep only one group expanded at a time
            elOrderDetailMain.setOnGroupExpandListener(groupPosition -> {
                // The list view's tag holds the last expanded group position. It is null until the
                // first expansion, and expanding the same group again collapses nothing.
                if (elOrderDetailMain.getTag() != null && (int) elOrderDetailMain.getTag() != groupPosition) {
                    elOrderDetailMain.collapseGroup((int) elOrderDetailMain.getTag());
                }
                elOrderDetailMain.setTag(groupPosition);
            });
        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDataList) {
            this.orderDetailDataList = orderDetailDataList;
        }
    }
}
