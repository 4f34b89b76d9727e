/*
 * Shows one row per order detail line in a RecyclerView. onCreateViewHolder inflates the
 * consumption item layout into a holder that looks up its three text views once. onBindViewHolder
 * then fills them from the item at the given position with the product name, count and total
 * amount. The activity passed in is kept so that bind can read the amount format string from its
 * resources.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class ConsumptionDetailAdapter extends FrameRecyclerAdapter<OrderDetailData> {

    private MainActivity mainActivity;


    public ConsumptionDetailAdapter(MainActivity mainActivity, ArrayList<OrderDetailData> data) {
        super(mainActivity, data);
        this.mainActivity = mainActivity;
    }

    private class OrderDetailHolder extends FrameRecyclerAdapter<OrderDetailData>.FrameRecyclerHolder {

        /**
         * Field initializers run after super(itemView) returns, so each lookup runs once per
         * holder against the row view given to the base holder, not on every bind.
         */
        private TextView name = (TextView) findViewById(R.id.tv_consumption_name);
        private TextView count = (TextView) findViewById(R.id.tv_consumption_count);
        private TextView amount = (TextView) findViewById(R.id.tv_all_amount);

        private OrderDetailHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_consumption, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetailHolder orderDetailHolder = (OrderDetailHolder) holder;
        OrderDetailData orderDetailData = getItem(position);

        orderDetailHolder.name.setText(orderDetailData.getProductName());
        // The count goes through String.valueOf because TextView.setText(int) would treat a bare
        // int as a string resource id.
        orderDetailHolder.count.setText(String.valueOf(orderDetailData.getCount()));
        orderDetailHolder.amount.setText(String.format(mainActivity.getResources().getString(R.string.format_yuan_blank),orderDetailData.getTotalAmount()));
    }

}
