/*
 * Lists payment totals by payment type in a RecyclerView. Each row's label comes from the
 * application's payment-model map, keyed by the item's type. The amount is formatted through the
 * yuan format resource. The activity is kept so the adapter can reach both that map and the
 * resources. Holders look up their two text views once when created, and bind rewrites both on
 * every call.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.PayTypeAmount;

import java.util.ArrayList;

public class PayTpeAmountAdapter extends FrameRecyclerAdapter<PayTypeAmount> {

    private MainActivity mainActivity;


    public PayTpeAmountAdapter(MainActivity mainActivity, ArrayList<PayTypeAmount> data) {
        super(mainActivity, data);
        this.mainActivity = mainActivity;
    }

    private class OrderDetailHolder extends FrameRecyclerAdapter<PayTypeAmount>.FrameRecyclerHolder {

        private TextView name = (TextView) findViewById(R.id.tv_pay_type);
        private TextView amount = (TextView) findViewById(R.id.tv_pay_amount);

        private OrderDetailHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_pay_type_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetailHolder orderDetailHolder = (OrderDetailHolder) holder;
        PayTypeAmount payTypeAmount = getItem(position);
        // When the type has no entry in the map, the else branch shows the raw type value in the
        // same label format. An unknown payment type still gets a label, and a recycled holder
        // never keeps the label of the row it showed before.
        PayModelData payModelData = (PayModelData) mainActivity.getMainApplication().getPayModelDataHashMap().get(payTypeAmount.getType());
        if (payModelData != null){
            orderDetailHolder.name.setText(String.format(mainActivity.getResources().getString(R.string.format__), payModelData.getPayName()));
        }
        else {
            orderDetailHolder.name.setText(String.format(mainActivity.getResources().getString(R.string.format__), payTypeAmount.getType()));
        }
        orderDetailHolder.amount.setText(String.format(mainActivity.getResources().getString(R.string.format_yuan_blank),payTypeAmount.getAmount()));
    }

}
