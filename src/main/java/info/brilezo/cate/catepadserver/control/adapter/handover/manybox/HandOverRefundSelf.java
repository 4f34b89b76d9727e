/*
 * Shows refund records as rows with a shortened order id, the creation time and the refund fee,
 * one row per OrderRefundData. It is built from the MainActivity, which is both handed to the base
 * adapter and kept to reach the application's restaurant worker. For each bound row, the refunded
 * order is found by the refund's trade id. Its id, without its first nine characters, becomes the
 * row id. Rows here carry no staff name.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;

import java.util.ArrayList;

public class HandOverRefundSelf extends FrameRecyclerAdapter<OrderRefundData> {
    private MainActivity mainActivity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HandOverReturn3Holder(inflater.inflate(R.layout.item_recyclerview_hand_over_return3, parent, false));
    }

    public HandOverRefundSelf(MainActivity mainActivity, ArrayList<OrderRefundData> data) {
        super(mainActivity, data);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HandOverReturn3Holder h = (HandOverReturn3Holder) holder;
        OrderRefundData refundData = getItem(position);
        // The lookup result is used without a null check, so every listed refund needs an order
        // the restaurant worker can find.
        OrderInfoData info = mainActivity.getMainApplication().getRestaurantWorker().findRefundOrder(refundData.getTradeId());
        // shortened order id and HH:mm of the creation time
        h.tvId.setText(String.valueOf(info.get_id()).substring(9));
        h.tvTime.setText(refundData.getCreateTime().substring(11, 16));
        // The fee is left unformatted only when it is literally "0.00"; otherwise it is wrapped
        // with format_negative_blank.
        h.tvAllAmount.setText(refundData.getRefundFee().equals("0.00") ? refundData.getRefundFee() : String.format(activity.getString(R.string.format_negative_blank), refundData.getRefundFee()));
    }

    private class HandOverReturn3Holder extends FrameRecyclerHolder {
        private TextView tvId;
        private TextView tvTime, tvAllAmount;

        public HandOverReturn3Holder(View itemView) {
            super(itemView);
            tvId = (TextView) findViewById(R.id.tv_hand_over_return3_id);
            tvTime = (TextView) findViewById(R.id.tv_hand_over_return3_time);
            tvAllAmount = (TextView) findViewById(R.id.tv_hand_over_return3_amount);
        }
    }
}
