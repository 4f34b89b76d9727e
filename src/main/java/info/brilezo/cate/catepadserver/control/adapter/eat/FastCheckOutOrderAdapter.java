/*
 * Shows each order as a list row with its table name, id and creation time, and nests the order's
 * dishes in an expandable list backed by a FastCheckOutOrderDetailListAdapter. Each bind builds a
 * fresh detail adapter and keeps the latest one in a field that getAdapter exposes. A flag set
 * through setNotSelectedAll is passed to the next detail adapter built and then cleared. Clicking
 * a dish group adds it to or removes it from that adapter's selection and redraws the list.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.checkout.FastCheckOutOrderDetailListAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class FastCheckOutOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private FrameActivity activity;
    /**
     * Detail adapter of the row bound most recently, not of any chosen row.
     */
    private FastCheckOutOrderDetailListAdapter adapter;
    /**
     * One-shot flag: setNotSelectedAll sets it, and the next bind passes it on and then resets it
     * to false.
     */
    private boolean notSelectedAll;


    public FastCheckOutOrderAdapter(FrameActivity activity, ArrayList<OrderInfoData> data) {
        super(activity, data);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new CheckOutOrderInfoHolder(inflater.inflate(R.layout.item_expandablelistview_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckOutOrderInfoHolder checkOutOrderInfoHolder = (CheckOutOrderInfoHolder) holder;
        // The order id is the visible order number.
        OrderInfoData data = getItem(position);
        checkOutOrderInfoHolder.tvTableName.setText(data.getTableName());
        checkOutOrderInfoHolder.tvOrderNumber.setText(String.valueOf(data.get_id()));
        checkOutOrderInfoHolder.tvOrderTime.setText(data.getCreateTime());
        // A new detail adapter per bind, so a recycled row starts with an empty selection unless
        // the adapter builds one from the data.
        final FastCheckOutOrderDetailListAdapter rowAdapter = new FastCheckOutOrderDetailListAdapter(activity, data, true, notSelectedAll);
        adapter = rowAdapter;
        notSelectedAll = true;
        notSelectedAll = false;
        checkOutOrderInfoHolder.elOrderDetailMain.setAdapter(adapter);
        // Hands the dishes to the holder's click check, which reads them by group index.
        checkOutOrderInfoHolder.setListener(data.getOrderDetailDatas());
        // An ExpandableListView keeps only one group-click listener, so this one replaces the
        // listener set in the holder's constructor.
        checkOutOrderInfoHolder.elOrderDetailMain.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                rowAdapter.getSelectList();
                OrderDetailData clickDetailData = data.getOrderDetailDatas().get(i);

                // toggle the clicked dish in the selection
                if (rowAdapter.getSelectList().contains(clickDetailData)) {
                    rowAdapter.getSelectList().remove(clickDetailData);
                } else {
                    rowAdapter.getSelectList().add(clickDetailData);
                }

                rowAdapter.notifyDataSetChanged();
                // Returning false lets the list still expand or collapse the clicked group as
                // usual.
                return false;
            }
        });
    }

    public FastCheckOutOrderDetailListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Affects only rows bound after this call, for example after the data set is refreshed.
     */
    public void setNotSelectedAll () {
        notSelectedAll = true;
    }

    private class CheckOutOrderInfoHolder extends FrameRecyclerHolder{
        private TextView tvTableName;
        private TextView tvOrderNumber;
        private TextView tvOrderTime;
        private ExpandableListView elOrderDetailMain;

        /**
         * Stays null until setListener runs, so the constructor's click check reads it only after
         * a bind.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;

        public CheckOutOrderInfoHolder(View itemView) {
            super(itemView);
            tvTableName = (TextView) findViewById(R.id.tv_trade_order_table_name);
            tvOrderNumber = (TextView) findViewById(R.id.tv_trade_order_detail_number);
            tvOrderTime = (TextView) findViewById(R.id.tv_trade_order_detail_time);
            elOrderDetailMain = (ExpandableListView) findViewById(R.id.rv_trade_main_order_detail);

            elOrderDetailMain.setOnGroupClickListener((ExpandableListView expandableListView, View view, int i, long l) -> {
                 // Returning true consumes the click, so a dish with no sub-items does not expand.
                 return orderDetailDataList.get(i).getOrderDetailDatas().size() == 0;
            });
            elOrderDetailMain.setOnGroupExpandListener((int groupPosition) -> {
                // The tag holds the last expanded group, so only one stays open: with group 1
                // open, expanding group 3 collapses 1 and stores 3.
                if (elOrderDetailMain.getTag() != null && (int) elOrderDetailMain.getTag() != groupPosition) {
                    elOrderDetailMain.collapseGroup((int) elOrderDetailMain.getTag());
                }
                elOrderDetailMain.setTag(groupPosition);
            });
        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDataList){
            this.orderDetailDataList = orderDetailDataList;
        }
    }
}
