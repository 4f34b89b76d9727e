/*
 * Binds each order to a card showing its table, id, update time, checkout time and an expandable
 * list of its dish details. The checkout time comes from looking up the order's trade id in the
 * application's trade DAO at bind time. Trade id 0 shows the not-checked-out label, and a nonzero
 * id with no stored trade shows the data-error label. Each bind builds a fresh
 * FastOrderDetailListAdapter for the detail list and hands the same detail list to the holder,
 * whose group listeners read it. Within one card, only one detail group stays expanded at a time.
 */
package info.brilezo.cate.catepadserver.control.adapter.quick;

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
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class QuickOrderDetailAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;
    public QuickOrderDetailAdapter(MainActivity frameActivity, ArrayList<OrderInfoData> orderInfoDatas) {

        super(frameActivity, orderInfoDatas);
        activity = frameActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new FastOrderDetailHolder(inflater.inflate(R.layout.item_expandablelistview_quick_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        FastOrderDetailHolder fastOrderDetailHolder = (FastOrderDetailHolder)viewHolder;
        OrderInfoData orderInfoData = getItem(i);

        fastOrderDetailHolder.tvTableName.setText(orderInfoData.getTableName());
        fastOrderDetailHolder.tvOrderNumber.setText(orderInfoData.get_id()+"");
        fastOrderDetailHolder.tvOrderTime.setText(orderInfoData.getUpdateTime());

        if(orderInfoData.getTradeId() != 0){

            OrderTradeData orderTradeData = activity.getMainApplication().getOrderTradeDAO().findDataById(orderInfoData.getTradeId());

            if(orderTradeData != null){

                fastOrderDetailHolder.tvCheckoutTime.setText(orderTradeData.getUpdateTime());

            }else {

                fastOrderDetailHolder.tvCheckoutTime.setText("数据异常");
            }

        }else {

            fastOrderDetailHolder.tvCheckoutTime.setText("未结账");
        }


        // A new child adapter on every bind, so a recycled card never shows the previous order's
        // details.
        FastOrderDetailListAdapter fastOrderDetailListAdapter =
                new FastOrderDetailListAdapter(activity, orderInfoData.getOrderDetailDatas());
        fastOrderDetailHolder.elOrderDetail.setAdapter(fastOrderDetailListAdapter);

        // Must run on each bind. The group click listener reads orderDetailDataList, so without
        // this call the holder would still point at the previous order's details.
        fastOrderDetailHolder.setListener(orderInfoData.getOrderDetailDatas());

    }

    private class FastOrderDetailHolder extends FrameRecyclerHolder{

        /**
         * Details of the order bound last. setListener sets it, and group clicks read it.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;
        private TextView tvTableName;
        private TextView tvOrderNumber;
        private TextView tvOrderTime;
        private TextView tvCheckoutTime;
        private ExpandableListView elOrderDetail;

        public FastOrderDetailHolder(View itemView) {
            super(itemView);

            tvTableName = (TextView)findViewById(R.id.tv_fast_order_table_name);
            tvOrderNumber = (TextView)findViewById(R.id.tv_fast_order_detail_number);
            tvOrderTime = (TextView)findViewById(R.id.tv_fast_order_detail_time);
            tvCheckoutTime = (TextView)findViewById(R.id.tv_fast_order_checkout_time);


            elOrderDetail = (ExpandableListView)findViewById(R.id.el_list_fast_order_detail);

            // Returning true consumes the click, so a group with no sub-details never expands,
            // e.g. group 2 with an empty child list stays closed.
            elOrderDetail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return orderDetailDataList.get(i).getOrderDetailDatas().size() == 0;
                }
            });

            elOrderDetail.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {

                    // The tag holds the last expanded group position, e.g. with group 1 open,
                    // expanding group 3 collapses 1 and stores 3. Re-expanding group 1 itself
                    // collapses nothing.
                    if(elOrderDetail.getTag()!=null){

                        if(((Integer)elOrderDetail.getTag()).intValue()!=groupPosition){

                            elOrderDetail.collapseGroup((int)elOrderDetail.getTag());
                        }

                    }

                    elOrderDetail.setTag(groupPosition);

                }
            });
        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDatas){

            orderDetailDataList = orderDetailDatas;

        }

    }
}
