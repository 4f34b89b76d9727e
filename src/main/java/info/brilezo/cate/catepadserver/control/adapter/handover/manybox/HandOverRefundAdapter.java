/*
 * Lists refund records for a hand-over view, one row per OrderRefundData, with a shortened order
 * id, creation time, refund fee and the name of the staff member tied to the refund. The fragment
 * passed to the constructor supplies the activity for the base adapter. It is also kept so that
 * binding can reach the application's restaurant worker and staff DAO. Each bind looks up the
 * refunded order by trade id and the staff record by user id. Both results are used without null
 * checks, so every listed refund needs a matching order and staff record.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;

import java.util.ArrayList;

public class HandOverRefundAdapter extends FrameRecyclerAdapter<OrderRefundData> {
    /**
     * Kept for application access during binding; the base adapter only receives its activity.
     */
    private BaseFragment baseFragment;

    public HandOverRefundAdapter(BaseFragment fragment, ArrayList<OrderRefundData> data) {
        super(fragment.getFrameActivity(), data);
        this.baseFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HandOverReturn1Holder(inflater.inflate(R.layout.item_recyclerview_hand_over_many_box_refund, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HandOverReturn1Holder h = (HandOverReturn1Holder) holder;
        OrderRefundData itemRefund = getItem(position);
        OrderInfoData info = baseFragment.getMainApplication().getRestaurantWorker().findRefundOrder(itemRefund.getTradeId());
        // shortened order id and HH:mm of the creation time
        h.tvId.setText(String.valueOf(info.get_id()).substring(9));
        // Takes indices 11 to 15 of the creation time string, which must be at least 16 characters
        // long.
        h.tvTime.setText(itemRefund.getCreateTime().substring(11, 16));
        // Only the exact string "0.00" is shown as is; any other fee, such as "12.50", goes
        // through the format_negative_blank resource, so a zero written another way also gets that
        // format.
        h.tvAllAmount.setText(itemRefund.getRefundFee().equals("0.00") ? itemRefund.getRefundFee() : String.format(activity.getString(R.string.format_negative_blank), itemRefund.getRefundFee()));
        h.tvWaiter.setText(baseFragment.getMainApplication().getStaffAccountDAO().findDataById(itemRefund.getUserId()).getRealName());
    }

    private class HandOverReturn1Holder extends FrameRecyclerHolder {
        private TextView tvId;
        private TextView tvTime, tvAllAmount;
        private TextView tvWaiter;

        public HandOverReturn1Holder(View itemView) {
            super(itemView);
            tvId = (TextView) findViewById(R.id.tv_hand_over_return1_id);
            tvTime = (TextView) findViewById(R.id.tv_hand_over_return1_time);
            tvAllAmount = (TextView) findViewById(R.id.tv_hand_over_return1_amount);
            tvWaiter = (TextView) findViewById(R.id.tv_hand_over_return1_waiter);
        }
    }
}
