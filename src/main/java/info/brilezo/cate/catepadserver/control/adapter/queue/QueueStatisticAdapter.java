/*
 * Shows one row of per-day queue statistics. The holder caches its views once, and
 * onBindViewHolder fills them for the item at each position. Each row shows the date, count and
 * eatCount, the percentage that eatCount forms of count, and the queue counts split by source (wx,
 * pad, phone).
 */
package info.brilezo.cate.catepadserver.control.adapter.queue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.data.QueueStatisticData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class QueueStatisticAdapter extends FrameRecyclerAdapter<QueueStatisticData> {

    public QueueStatisticAdapter(FrameActivity activity, ArrayList<QueueStatisticData> lst) {
        super(activity, lst);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FastOrderDetailHolder viewHolder = new FastOrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_statistic,parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastOrderDetailHolder viewHolder = (FastOrderDetailHolder) holder;
        QueueStatisticData orderData = getItem(position);
        // Rows are numbered from 1 for display, so position 0 shows 1.
        viewHolder.index.setText(String.valueOf(position+1));
        viewHolder.date.setText(orderData.getDate());
        viewHolder.count.setText(String.valueOf(orderData.getCount()));
        viewHolder.eatCount.setText(String.valueOf(orderData.getEatCount()));
        // The rate divides eatCount by count to three decimals, rounded half-up, then multiplies
        // by 100. For example, 2 of 3 gives 0.667, then 66.700, before bigDecimal2String_0 formats
        // it.
        String eatRate=FrameUtilBigDecimal.bigDecimal2String_0(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderData.getEatCount()))
                .divide(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderData.getCount())),3,BigDecimal.ROUND_HALF_UP)
                .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
        // The doubled percent in the pattern emits a literal percent sign after the number.
        viewHolder.eatRate.setText(String.format("%s%%",eatRate));
        viewHolder.wxCount.setText(String.valueOf(orderData.getWxQueueCount()));
        viewHolder.padCount.setText(String.valueOf(orderData.getPadQueueCount()));
        viewHolder.phoneCount.setText(String.valueOf(orderData.getPhoneQueueCount()));

    }
    private class FastOrderDetailHolder extends FrameRecyclerHolder {
        /**
         * Initializers run after the super constructor has received the row view, so each view is
         * found once per holder.
         */
        private TextView index = (TextView) findViewById(R.id.tv_queue_statistic_index);
        private TextView date = (TextView) findViewById(R.id.tv_queue_statistic_date);
        private TextView count = (TextView) findViewById(R.id.tv_queue_statistic_count);
        private TextView eatCount = (TextView) findViewById(R.id.tv_queue_statistic_eat_count);
        private TextView eatRate = (TextView) findViewById(R.id.tv_queue_statistic_eat_rate);
        private TextView wxCount = (TextView) findViewById(R.id.tv_queue_statistic_wx_queue_count);
        private TextView padCount = (TextView) findViewById(R.id.tv_queue_statistic_pad_queue_count);
        private TextView phoneCount = (TextView) findViewById(R.id.tv_queue_statistic_phone_queue_count);

        public FastOrderDetailHolder(View itemView) {
            super(itemView);
        }
    }
}
