/*
 * Shows each self-take order as a card with its take number, id and an expandable list of its
 * order details. Every bind builds a new FastOrderDetailListAdapter from the order's details and
 * gives the holder the list returned by combineOrderDetailListForShow, which the group click
 * listener indexes by group position. The holder's listeners are attached once, when the holder is
 * created, and keep at most one group expanded at a time.
 */
package info.brilezo.cate.catepadserver.control.adapter.selftake;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.fast.FastOrderDetailListAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class SelfTakeMoreOrderDetailAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;

    public SelfTakeMoreOrderDetailAdapter(MainActivity frameActivity, ArrayList<OrderInfoData> dataList) {
        super(frameActivity, dataList);
        this.activity = frameActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FastOrderDetailHolder(inflater.inflate(R.layout.item_expandablelistview_self_take_more_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FastOrderDetailHolder holder = (FastOrderDetailHolder) viewHolder;

        // Assumes a non-null order at every position; the following calls dereference it directly.
        OrderInfoData orderInfoData = getItem(position);

        holder.takeNum.setText(orderInfoData.getTakeNumber());
        holder.orderId.setText(String.valueOf(orderInfoData.get_id()));

        FastOrderDetailListAdapter adapter = new FastOrderDetailListAdapter(activity, orderInfoData.getOrderDetailDatas());
        holder.elOrderDetail.setAdapter(adapter);

        // The group click listener reads this list by group position, so it must be set before any
        // group is clicked and its entries must line up with the groups the adapter shows.
        holder.setListener(activity.getMainApplication().getRestaurantWorker().combineOrderDetailListForShow(orderInfoData.getOrderDetailDatas()));
    }

    private class FastOrderDetailHolder extends FrameRecyclerHolder {

        private ExpandableListView elOrderDetail = findViewById(R.id.el_self_take_more_order_detail);
        private TextView takeNum = findViewById(R.id.tv_self_take_more_take_num);
        private TextView orderId = findViewById(R.id.tv_self_take_more_order_id);

        /**
         * Stays null until setListener runs during binding.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;

        /**
         * Returning true from the group click listener consumes the click, so a group whose entry
         * has no sub-details never expands.
         */
        public FastOrderDetailHolder(View itemView) {
            super(itemView);

            //没有子项的菜品不展开
            elOrderDetail.setOnGroupClickListener((parent, view, groupPosition, id) -> orderDetailDataList.get(groupPosition).getOrderDetailDatas().size() == 0);
            //只展开一个套餐
            elOrderDetail.setOnGroupExpandListener(groupPosition -> {
                // The tag holds the position of the last expanded group; expanding a different
                // group collapses that one first, so at most one group stays open.
                if (elOrderDetail.getTag() != null && (int) elOrderDetail.getTag() != groupPosition) {
                    elOrderDetail.collapseGroup((int) elOrderDetail.getTag());
                }
                elOrderDetail.setTag(groupPosition);
            });
        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDataList) {
            this.orderDetailDataList = orderDetailDataList;
        }
    }
}
