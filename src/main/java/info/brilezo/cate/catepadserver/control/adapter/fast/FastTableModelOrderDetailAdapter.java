/*
 * Lists orders in a RecyclerView, where each order row shows its number and creation time and
 * embeds an ExpandableListView of its detail lines. On every bind, the order's details are passed
 * through combineOrderDetailListForShow and handed both to a fresh TableModelFastDetailAdapter_
 * and to the holder. The holder uses that list to block expansion of groups that have no children.
 * Its expand listener uses the list view's tag to keep at most one group open at a time.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class FastTableModelOrderDetailAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;

    public FastTableModelOrderDetailAdapter(MainActivity frameActivity, ArrayList<OrderInfoData> dataList) {
        super(frameActivity, dataList);
        this.activity = frameActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_expandablelistview_fast_table_model_order, parent, false);
        return new FastOrderDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastOrderDetailHolder viewHolder = (FastOrderDetailHolder) holder;
        OrderInfoData data = getItem(position);
        // The order number shown is the order's _id, placed after a fixed "订单编号：" (order number)
        // prefix.
        viewHolder.tvOrderNumber.setText(String.format("订单编号：%s",String.valueOf(data.get_id())));
        viewHolder.tvOrderTime.setText(data.getCreateTime());
        // A new combined list and a new adapter are built on each bind, so a recycled row never
        // shows the previous order's lines.
        ArrayList<OrderDetailData> orderDetailDatas = activity.getMainApplication().getRestaurantWorker()
                .combineOrderDetailListForShow(data.getOrderDetailDatas());
        TableModelFastDetailAdapter_ adapter = new TableModelFastDetailAdapter_(activity, orderDetailDatas);
        // Must run before any group click is handled: the click listener reads this list and would
        // fail on the initial null.
        viewHolder.setListener(orderDetailDatas);
        viewHolder.elOrderDetail.setAdapter(adapter);
    }

    private class FastOrderDetailHolder extends FrameRecyclerAdapter<OrderInfoData>
            .FrameRecyclerHolder {

        private TextView tvOrderNumber;
        private TextView tvOrderTime;
        private ExpandableListView elOrderDetail;
        private CheckBox cbSelectAll;

        /**
         * Holds the same combined list as the embedded adapter, so group positions in click events
         * index into it directly.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;

        public FastOrderDetailHolder(View itemView) {
            super(itemView);
            tvOrderNumber = (TextView) findViewById(R.id.tv_order_num);
            tvOrderTime = (TextView) findViewById(R.id.tv_create_time);
            elOrderDetail = (ExpandableListView) findViewById(R.id.el_table_model_fast_order_detail);
            cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);

            // Returning true consumes the click, so a group with no children never expands;
            // otherwise the list view handles the click normally.
            elOrderDetail.setOnGroupClickListener((expandableListView, view, i, l) -> {
                if (orderDetailDataList.get(i).getOrderDetailDatas().size() == 0) {
                    return true;
                }
                return false;
            });
            // The tag holds the last expanded group index; expanding a different group first
            // collapses that one, e.g. opening 3 while 1 is open collapses 1, and the tag then
            // becomes 3.
            elOrderDetail.setOnGroupExpandListener(i -> {
                if (elOrderDetail.getTag() != null && ((int) elOrderDetail.getTag()) != i) {
                    elOrderDetail.collapseGroup((int) elOrderDetail.getTag());
                }
                elOrderDetail.setTag(i);
            });


        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDataList) {
            this.orderDetailDataList = orderDetailDataList;
        }
    }
}
