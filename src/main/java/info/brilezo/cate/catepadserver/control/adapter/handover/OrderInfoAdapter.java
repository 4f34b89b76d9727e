/*
 * Shows orders as list rows: a six-character slice of the order id, the income amount formatted as
 * RMB, and the total quantity of products. The holder looks up its three text views once, and
 * onBindViewHolder fills them for each position from the item at that position.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class OrderInfoAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    /**
     * Supplies the format string used for the amount.
     */
    private BaseFragment baseFragment;

    public OrderInfoAdapter(BaseFragment baseFragment, ArrayList<OrderInfoData> data) {
        super(baseFragment.getFrameActivity(), data);
        this.baseFragment = baseFragment;
    }

    private class Holder extends FrameRecyclerAdapter<OrderInfoData>.FrameRecyclerHolder {

        /**
         * These initializers run after the base holder constructor has received itemView, so the
         * lookups search the inflated row.
         */
        private TextView number = (TextView) findViewById(R.id.tv_order_number);
        private TextView orderAmount = (TextView) findViewById(R.id.tv_order_amount);
        private TextView productCount = (TextView) findViewById(R.id.tv_product_count);

        private Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recycler_hand_over_order_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder orderInfoHolder = (Holder) holder;
        OrderInfoData orderInfoData = getItem(position);
        // An order without trade data gets an empty amount instead of being formatted, and the
        // text is cleared so that a recycled row does not keep an old amount.
        if(orderInfoData.getOrderTradeData()!=null) {
            orderInfoHolder.orderAmount.setText(String.format(baseFragment.getString(R.string.format_rmb_blank), orderInfoData.getOrderTradeData().getIncomeAmount()));
        } else {
            orderInfoHolder.orderAmount.setText("");
        }
        // Shows the characters at indexes 13 to 18 of the id as text, so the id's string must be
        // at least 19 characters long or substring throws.
        orderInfoHolder.number.setText(String.valueOf(orderInfoData.get_id()).substring(13,19));
        // Adds up the count of each detail line rather than counting the lines, so details with
        // counts 2 and 3 show 5, and an order with no details shows 0.
        int count = 0;
        for (OrderDetailData detailData:orderInfoData.getOrderDetailDatas()){
            count+=detailData.getCount();
        }
        orderInfoHolder.productCount.setText(String.valueOf(count));
    }

}
