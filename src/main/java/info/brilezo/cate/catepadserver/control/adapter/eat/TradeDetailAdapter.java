/*
 * Lists the orders of a trade record, each as a card with the table name, order id, time and an
 * expandable list of its details. Every bind gives the card's ExpandableListView a new
 * CheckOutOrderDetailListAdapter built with false as its third argument. It also stores the
 * order's detail list in the holder. The group listeners, set up once in the holder constructor,
 * read that stored list.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.checkout.CheckOutOrderDetailListAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

/**
 * 营业记录：所选流水下的订单及其点菜明细（只读）
 */
public class TradeDetailAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;

    public TradeDetailAdapter(MainActivity activity, ArrayList<OrderInfoData> datas) {
        super(activity, datas);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeOrderHolder(inflater.inflate(R.layout.item_expandablelistview_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeOrderHolder orderHolder = (TradeOrderHolder) holder;
        OrderInfoData data = getItem(position);
        orderHolder.tvTableName.setText(data.getTableName());
        orderHolder.tvOrderNumber.setText(String.valueOf(data.get_id()));
        orderHolder.tvOrderTime.setText(data.getCreateTime());
        // A fresh adapter is made on each bind, because the holder may now show a different order.
        orderHolder.elOrderDetail.setAdapter(new CheckOutOrderDetailListAdapter(activity, data, false));
        // Must be refreshed on each bind, because the group-click listener indexes this list by
        // group position to decide whether a group may open.
        orderHolder.orderDetailDataList = data.getOrderDetailDatas();
    }

    private class TradeOrderHolder extends FrameRecyclerHolder {
        private ArrayList<OrderDetailData> orderDetailDataList;
        private TextView tvTableName;
        private TextView tvOrderNumber;
        private TextView tvOrderTime;
        private ExpandableListView elOrderDetail;

        public TradeOrderHolder(View itemView) {
            super(itemView);
            tvTableName = (TextView) findViewById(R.id.tv_trade_order_table_name);
            tvOrderNumber = (TextView) findViewById(R.id.tv_trade_order_detail_number);
            tvOrderTime = (TextView) findViewById(R.id.tv_trade_order_detail_time);
            elOrderDetail = (ExpandableListView) findViewById(R.id.rv_trade_main_order_detail);

            // 没有子菜品的分组不展开；同一时间只展开一个分组
            elOrderDetail.setOnGroupClickListener((parent, v, groupPosition, id) ->
                    orderDetailDataList.get(groupPosition).getOrderDetailDatas().size() == 0);
            // The list's tag keeps the last expanded group, and expanding a different one
            // collapses that one first, e.g. with group 0 open, expanding 2 collapses 0 and stores
            // 2.
            elOrderDetail.setOnGroupExpandListener(groupPosition -> {
                if (elOrderDetail.getTag() != null && (int) elOrderDetail.getTag() != groupPosition) {
                    elOrderDetail.collapseGroup((int) elOrderDetail.getTag());
                }
                elOrderDetail.setTag(groupPosition);
            });
        }
    }
}
