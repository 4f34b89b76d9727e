/*
 * Shows each order as a row holding a nested ExpandableListView, which is filled with the order's
 * detail entries through a MemberConsumeDetailListAdapter. Each bind gives the holder that order's
 * detail list, and the group click handler reads it. Groups whose detail has no sub-entries use up
 * the click and so never expand. When a group expands, the group that was open before it is
 * collapsed, and the expanded index is kept in the list view's tag.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class MemberConsumeDetailAdapter extends FrameRecyclerAdapter<OrderInfoData> {
    /**
     * Overwritten on every bind, so it holds only the adapter of the row bound most recently.
     */
    private MemberConsumeDetailListAdapter memberConsumeDetailListAdapter;

    private FrameActivity activity;

    public MemberConsumeDetailAdapter(FrameActivity context, ArrayList<OrderInfoData> orderInfoDataArrayList) {
        super(context, orderInfoDataArrayList);

        activity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_member_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder memberConsumeDetailHolder = (Holder) holder;
        OrderInfoData orderInfoData = getItem(position);

        // The group click handler reads the holder's list. It must be set before the row can be
        // clicked, and a rebind must replace it so a recycled holder does not look at the previous
        // order.
        memberConsumeDetailHolder.setListener(orderInfoData.getOrderDetailDatas());
        memberConsumeDetailListAdapter = new MemberConsumeDetailListAdapter(activity, orderInfoData.getOrderDetailDatas());
        memberConsumeDetailHolder.evOrderDetail.setAdapter(memberConsumeDetailListAdapter);
    }

    private class Holder extends FrameRecyclerHolder {
        private ExpandableListView evOrderDetail;

        /**
         * Null until the first bind. A group click before that would have no list to read.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;

        public Holder(View itemView) {
            super(itemView);

            evOrderDetail = findViewById(R.id.ev_member_order_detail_consume);

            // Returning true uses up the click. This happens when the group's nested details list
            // has size 0, so such a group is never expanded.
            evOrderDetail.setOnGroupClickListener((parent, v, groupPosition, id) -> orderDetailDataList.get(groupPosition).getOrderDetailDatas().size() == 0);
            // keep only one group expanded at a time
            evOrderDetail.setOnGroupExpandListener(groupPosition -> {
                // The tag holds the index of the group expanded last. For example, with group 2
                // open, expanding group 4 collapses group 2 and stores 4. Expanding group 2 again
                // leaves it as it is.
                if (evOrderDetail.getTag() != null && (Integer) evOrderDetail.getTag() != groupPosition) {
                    evOrderDetail.collapseGroup((Integer) evOrderDetail.getTag());
                }

                evOrderDetail.setTag(groupPosition);
            });
        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDataArrayList) {
            orderDetailDataList = orderDetailDataArrayList;
        }
    }
}
