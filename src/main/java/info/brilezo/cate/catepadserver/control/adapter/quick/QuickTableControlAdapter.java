/*
 * Lists orders as numbered rows with pickup number, order id, creation time, a status label and a
 * checkbox for the single selected order. Tapping a row reads the order stored as the tag of its
 * index view during binding, records it as selected, calls the registered OnListening and redraws
 * so only that row is ticked. setOnlistening must come before the first tap, since the click
 * handler calls onListening directly. Selection is kept by object reference, so it survives a
 * redraw only if the same OrderInfoData object is still in the list.
 */
package info.brilezo.cate.catepadserver.control.adapter.quick;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

/**
 * 快速结账的订单列表
 *
 */

public class QuickTableControlAdapter extends FrameRecyclerAdapter<OrderInfoData>{

    public OnListening onListening;

    private OrderInfoData currSelectedOrder = null;


    private FrameActivity activity;

    public QuickTableControlAdapter(FrameActivity frameActivity, ArrayList<OrderInfoData> orderInfoDatas) {
        super(frameActivity, orderInfoDatas);

        activity = frameActivity;

        // The clicked order comes from the tag set in onBindViewHolder, so that setTag call is
        // what ties a tap to its order.
        onItemClickListener = (view)-> {

                currSelectedOrder = ((OrderInfoData)view.findViewById(R.id.tv_quick_index).getTag());

                onListening.onListeningClick();

                notifyDataSetChanged();

        };

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new QuickOrderHolder(inflater.inflate(R.layout.item_recycler_view_quick_table_control, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        QuickOrderHolder quickOrderHolder = (QuickOrderHolder)viewHolder;

        OrderInfoData orderInfoData = getItem(i);

        quickOrderHolder.cbSelected.setChecked((orderInfoData == currSelectedOrder));

        // Index is one-based: position 0 shows "1".
        quickOrderHolder.tvIndex.setText(String.valueOf(i+1));

        quickOrderHolder.tvGetDishNum.setText(orderInfoData.getDailySerialNumber());

        quickOrderHolder.tvOrderNum.setText(orderInfoData.get_id()+"");

        quickOrderHolder.tvCreateTime.setText(orderInfoData.getCreateTime());

        quickOrderHolder.tvIndex.setTag(orderInfoData);

        // Status checks run in order and the first match wins. Deliver status 1 shows type1 in
        // blue even when trade id is 0; otherwise trade id 0 shows type6 in pink, then status 2 or
        // 4 apply. Any other combination leaves the label empty and its color as the recycled row
        // had it.
        String orderStatus = "";

        if(orderInfoData.getDeliverStatus() == 1){

            orderStatus = activity.getResources().getString(R.string.label_fast_type1);
            quickOrderHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.common_blue));


        }else if(orderInfoData.getTradeId() == 0){

            orderStatus = activity.getResources().getString(R.string.label_fast_type6);
            quickOrderHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.common_pink));


        }else if(orderInfoData.getDeliverStatus() == 2){

            orderStatus = activity.getResources().getString(R.string.label_fast_type2);
            quickOrderHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.common_text));

        }else if(orderInfoData.getDeliverStatus() == 4){

            orderStatus = activity.getResources().getString(R.string.label_fast_type4);
            quickOrderHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.common_text));
        }

        quickOrderHolder.tvOrderStatus.setText(orderStatus);
    }


    private class QuickOrderHolder extends FrameRecyclerAdapter<OrderInfoData>.FrameRecyclerHolder{

        private CheckBox cbSelected;
        private TextView tvIndex;
        private TextView tvGetDishNum;
        private TextView tvOrderNum;
        private TextView tvCreateTime;
        private TextView tvOrderStatus;

        public QuickOrderHolder(View itemView) {
            super(itemView);

            cbSelected = (CheckBox)findViewById(R.id.cb_quick_table_selected);
            tvIndex = (TextView)findViewById(R.id.tv_quick_index);
            tvGetDishNum = (TextView)findViewById(R.id.tv_quick_get_dish_num);
            tvOrderNum = (TextView)findViewById(R.id.tv_quick_order_num);
            tvCreateTime = (TextView)findViewById(R.id.tv_quick_create_time);
            tvOrderStatus = (TextView)findViewById(R.id.tv_quick_order_status);

        }
    }


    public OrderInfoData getCurrSelectedOrder(){

        return currSelectedOrder;
    }

    /**
     * Does not redraw. The tick moves on the next bind or refresh.
     */
    public void setCurrSelectedOrder(OrderInfoData orderInfoData){

        currSelectedOrder = orderInfoData;
    }

    public void setOnlistening(OnListening onlistening){

        onListening = onlistening;

    }

    public interface OnListening{

        void onListeningClick();
    }
}
