/*
 * Shows take-out orders in a RecyclerView, one row per OrderInfoData. Each row shows an index,
 * booking and creation times, delivery and after-sale status, total price, product count and pay
 * method names. Status labels come from two string arrays loaded once in the constructor and
 * indexed by the order's status codes. A row click reads the order stored as the tag of the index
 * view, records it as selectedData, passes it to the owning TakeOutFragment and redraws, so that
 * row is painted blue with white text. Trade and pay-mode details are looked up through the main
 * application's DAOs on every bind.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.TakeOutFragment;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class TakeOutOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private String[] deliveryStatus;
    private String[] afterSaleStatus;

    private BaseFragment baseFragment;

    private OrderInfoData selectedData;


    public TakeOutOrderAdapter(BaseFragment baseFragment, ArrayList<OrderInfoData> datas) {
        super(baseFragment.getFrameActivity(), datas);
        // The status codes are used directly as indexes into these arrays, so every code must fall
        // inside its array's range.
        deliveryStatus = baseFragment.getResources().getStringArray(R.array.delivery_status);
        afterSaleStatus = baseFragment.getResources().getStringArray(R.array.after_sale_status);

        this.baseFragment = baseFragment;
        // The click handler casts baseFragment to TakeOutFragment, so a click throws
        // ClassCastException if the adapter was built with any other BaseFragment.
        this.onItemClickListener = view -> {
            selectedData = (OrderInfoData) view.findViewById(R.id.tv_take_out_order_index).getTag();
            ((TakeOutFragment)baseFragment).setCurrOrderInfoData(selectedData);
            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TakeOutOrderViewHolder(inflater.inflate(R.layout.item_recyclerview_take_out_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TakeOutOrderViewHolder viewHolder = (TakeOutOrderViewHolder) holder;

        OrderInfoData data = getItem(position);

        // The order is stored on the index view so the click listener can get it back from the
        // clicked row; this tag must be set on every bind, because rows are recycled.
        viewHolder.index.setTag(data);

        // The displayed index is 1-based: position 0 shows "1".
        viewHolder.index.setText(String.valueOf(position + 1));

        // substring(0, 16) keeps the first 16 characters of the stored time, so booking and
        // creation times must be at least 16 characters long or binding throws.
        viewHolder.deliveryTime.setText(data.getBookingTime().substring(0, 16));
        viewHolder.deliveryStatus.setText(deliveryStatus[data.getDeliverStatus()]);
        // A trade id of 0 shows the label_line_line placeholder. Otherwise the trade's after-sale
        // status is looked up, where 0 also shows the placeholder and any other code picks from
        // afterSaleStatus.
        if (data.getTradeId() == 0) {
            viewHolder.afterSaleStatus.setText(baseFragment.getString(R.string.label_line_line));
        } else {
            OrderTradeData tradeData = baseFragment.getMainApplication().getOrderTradeDAO().findDataById(
                    data.getTradeId()
            );
            viewHolder.afterSaleStatus.setText(
                    tradeData.getAfterSaleStatus() == 0 ?
                            baseFragment.getString(R.string.label_line_line)
                            :
                            afterSaleStatus[tradeData.getAfterSaleStatus()]
            );
        }
        viewHolder.price.setText(FrameUtilBigDecimal.bigDecimal2String_2(data.getAllTruePrice()));
        viewHolder.count.setText(String.valueOf(data.getProductCount()));
        // The pay method text is written only when a trade record is found for this trade id.
        OrderTradeData orderTradeData = baseFragment.getMainApplication().getOrderTradeDAO().getDataByTradeId(data.getTradeId());
        if(orderTradeData != null){
            // The stored pay types are comma-separated ids; each id's name goes through
            // format_blank_comma and is appended, then the last character of the joined text is
            // deleted. Pay types "1,3" give two formatted names before that trim.
            String[] list = orderTradeData.getPayTypeList().split(",");
            StringBuffer payMethod = new StringBuffer();
            for (String in : list){
                payMethod.append(String.format(activity.getString(R.string.format_blank_comma), baseFragment.getMainApplication().getPayModelDAO().getPayName(in)));
            }
            payMethod.deleteCharAt(payMethod.length()-1);
            viewHolder.payMethod.setText(payMethod.toString());
        }
        viewHolder.createTime.setText(data.getCreateTime().substring(0, 16));

        // Selection is compared by reference, so after the list is reloaded with new objects no
        // row highlights until setSelectedData gets one of them.
        if (data == selectedData) {
            setTextColor(viewHolder, activity.getResources().getColor(R.color.common_white));
            viewHolder.llOrder.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
        } else {
            setTextColor(viewHolder, activity.getResources().getColor(R.color.common_text));
            viewHolder.llOrder.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
        }
    }

    /**
     * The currency label is recoloured with the data fields; the row background is set separately
     * by the caller.
     */
    private void setTextColor(TakeOutOrderViewHolder viewHolder, int color) {
        viewHolder.index.setTextColor(color);
        viewHolder.rmb.setTextColor(color);
        viewHolder.deliveryTime.setTextColor(color);
        viewHolder.deliveryStatus.setTextColor(color);
        viewHolder.afterSaleStatus.setTextColor(color);
        viewHolder.count.setTextColor(color);
        viewHolder.price.setTextColor(color);
        viewHolder.payMethod.setTextColor(color);
        viewHolder.createTime.setTextColor(color);
    }


    private class TakeOutOrderViewHolder extends FrameRecyclerHolder {
        private TextView index;
        private TextView deliveryTime;
        private TextView rmb;
        private TextView deliveryStatus;
        private TextView afterSaleStatus;
        private TextView price;
        private TextView count;
        private TextView payMethod;
        private TextView createTime;

        private LinearLayout llOrder;

        public TakeOutOrderViewHolder(View itemView) {
            super(itemView);
            index = (TextView) this.findViewById(R.id.tv_take_out_order_index);
            deliveryTime = (TextView) this.findViewById(R.id.tv_take_out_order_transit_time);
            rmb = (TextView) this.findViewById(R.id.label_rmb);
            deliveryStatus = (TextView) this.findViewById(R.id.tv_take_out_order_delivery_status);
            afterSaleStatus = (TextView) this.findViewById(R.id.tv_take_out_order_after_sale_status);
            price = (TextView) this.findViewById(R.id.tv_take_out_order_all_price);
            count = (TextView) this.findViewById(R.id.tv_take_out_order_count);
            payMethod = (TextView) this.findViewById(R.id.tv_take_out_order_pay_method);
            createTime = (TextView) this.findViewById(R.id.tv_take_out_order_order_time);
            llOrder = (LinearLayout) this.findViewById(R.id.ll_take_out_order);
        }
    }

    public OrderInfoData getSelectedData() {
        return selectedData;
    }

    /**
     * Does not notify; the caller must refresh the list for the highlight to move.
     */
    public void setSelectedData(OrderInfoData selectedData) {
        this.selectedData = selectedData;
    }
}
