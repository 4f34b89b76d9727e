/*
 * Lists trades for the hand-over view, one row per OrderTradeData with an order id, the time, the
 * product amount, the privilege discount and the amount received. The MainActivity given to the
 * constructor is passed to the base adapter and kept for reaching the application's order DAO.
 * Binding resolves each trade to its order through findDataByTradeId, using the trade's own id. It
 * shows that order's id with its first nine characters cut off. The amounts come straight from the
 * trade as strings.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

public class HandOverTradeAdapter extends FrameRecyclerAdapter<OrderTradeData> {
    private MainActivity mainActivity;

    public HandOverTradeAdapter(MainActivity activity, ArrayList<OrderTradeData> data) {
        super(activity, data);
        mainActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HandOverOrderHolder(inflater.inflate(R.layout.item_recyclerview_hand_over_many_box_trade, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HandOverOrderHolder h = (HandOverOrderHolder) holder;
        OrderTradeData data = getItem(position);

        // shortened id of the order belonging to this trade
        h.tvId.setText(String.valueOf(mainActivity.getMainApplication().getOrderInfoDAO().findDataByTradeId(data.get_id()).get_id()).substring(9));
        // Indices 11 to 15 of the creation time string are kept, so it must be at least 16
        // characters long.
        h.tvTime.setText(data.getCreateTime().substring(11, 16));
        h.tvAllAmount.setText(data.getProductRealAmount());
        // A privilege of exactly "0.00" is shown plainly; any other value is formatted with
        // format_negative_blank, which sets a discount apart from the full amount.
        h.tvCouponAmount.setText(data.getPrivilege().equals("0.00") ? data.getPrivilege() : String.format(activity.getString(R.string.format_negative_blank), data.getPrivilege()));
        // Income is shown as stored, with no sign formatting.
        h.tvReceive.setText(data.getIncomeAmount());
    }

    private class HandOverOrderHolder extends FrameRecyclerHolder {
        private TextView tvId;
        private TextView tvTime, tvAllAmount, tvCouponAmount;
        private TextView tvReceive;


        public HandOverOrderHolder(View itemView) {
            super(itemView);
            tvId = (TextView) findViewById(R.id.tv_hand_over_order_id);
            tvTime = (TextView) findViewById(R.id.tv_hand_over_order_time);
            tvAllAmount = (TextView) findViewById(R.id.tv_hand_over_order_amount);
            tvCouponAmount = (TextView) findViewById(R.id.tv_hand_over_order_coupon);
            tvReceive = (TextView) findViewById(R.id.tv_hand_over_order_receive);

        }
    }
}
