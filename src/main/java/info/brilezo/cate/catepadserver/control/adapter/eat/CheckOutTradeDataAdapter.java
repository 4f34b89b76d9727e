/*
 * Shows the payments recorded against a trade, one numbered row each. onBindViewHolder turns the
 * stored codes into readable text. The cash type goes through ApplicationResources, and the pay
 * type and collecting staff member go through DAOs reached from the MainActivity's application.
 * The amount goes through a currency format string.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.ApplicationResources;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;

public class CheckOutTradeDataAdapter extends FrameRecyclerAdapter<OrderTradeDetailData> {
    /**
     * Typed as MainActivity so getMainApplication is available for the DAO lookups.
     */
    private MainActivity activity;

    public CheckOutTradeDataAdapter(MainActivity activity, ArrayList<OrderTradeDetailData> data) {
        super(activity, data);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new CheckOutTradeDataAdapter.CheckOutOrderInfoHolder(inflater.inflate(R.layout.item_recycler_checkout_trade_data, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckOutOrderInfoHolder checkOutOrderInfoHolder = (CheckOutOrderInfoHolder) holder;
        OrderTradeDetailData data = getItem(position);
        // Row numbers start at 1: position 0 shows "1", position 4 shows "5".
        checkOutOrderInfoHolder.tvIndex.setText(String.valueOf(position + 1));
        checkOutOrderInfoHolder.tvGatherType.setText(ApplicationResources.getInstance().getCashType(data.getCashType()));
        // Both name lookups run on every bind, including rebinds while scrolling.
        checkOutOrderInfoHolder.tvPayType.setText(activity.getMainApplication().getPayModelDAO().getPayName(data.getPayType()));
        checkOutOrderInfoHolder.tvGatherOfPeople.setText(activity.getMainApplication().getStaffAccountDAO().findNameById(data.getUserId()));
        // The amount is inserted into the format_rmb_blank string resource.
        checkOutOrderInfoHolder.tvRealCome.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getAmount()));
    }

    private class CheckOutOrderInfoHolder extends FrameRecyclerHolder{

        private TextView tvIndex;
        private TextView tvPayType;
        private TextView tvGatherType;
        private TextView tvGatherOfPeople;
        private TextView tvRealCome;

        public CheckOutOrderInfoHolder(View itemView) {
            super(itemView);
            tvIndex =(TextView) findViewById(R.id.tv_index);
            tvPayType =(TextView) findViewById(R.id.tv_pay_type);
            tvGatherType =(TextView) findViewById(R.id.tv_gather_type);
            tvGatherOfPeople =(TextView) findViewById(R.id.tv_gather_of_people);
            tvRealCome =(TextView) findViewById(R.id.tv_real_income);
        }
    }
}
