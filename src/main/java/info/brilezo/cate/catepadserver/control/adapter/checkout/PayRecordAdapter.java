/*
 * Binds payment records into a RecyclerView list: each row shows the trade id, the amount with a
 * WeChat or Alipay label, a coloured payment status and the creation time. Each row has a refresh
 * button and a confirm-success button. Both forward that row's record to an optional
 * ClickListener, and nothing happens while no listener is set.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.PayRecordData;

import java.util.ArrayList;

public class PayRecordAdapter extends FrameRecyclerAdapter<PayRecordData> {
    private ClickListener clickListener;

    public PayRecordAdapter(FrameActivity activity, ArrayList<PayRecordData> datas) {
        super(activity, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_pay_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder seller, int position) {

        // The cast holds because onCreateViewHolder in this adapter only ever creates this
        // ViewHolder.
        ViewHolder holder = (ViewHolder) seller;

        PayRecordData payRecordData = getItem(position);

        holder.tvTradeId.setText(String.format(activity.getString(R.string.format_trade_id), String.valueOf(payRecordData.getTradeId())));
        // Only the exact type "wx" gets the WeChat label. Every other pay type is shown with the
        // Alipay label.
        if (payRecordData.getPayType().equals("wx")) {
            holder.tvPayAmount.setText(String.format("微信支付：%s元", payRecordData.getPayAmount()));
        } else {
            holder.tvPayAmount.setText(String.format("支付宝支付：%s元", payRecordData.getPayAmount()));
        }
        String tips = payRecordData.getTipsStr();
        // The prefix "支付状态：" is 5 characters long, so a span from index 5 to the end colours only
        // the status text. For "支付成功" that covers indices 5 to 9. Only that exact status is blue;
        // any other status is red.
        SpannableString spannableString = new SpannableString("支付状态：" + payRecordData.getTipsStr());
        if (tips.equals("支付成功")) {
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.common_blue)), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvPayStatus.setText(spannableString);
        holder.tvPayTime.setText(String.format("支付时间：%s", payRecordData.getCreateTime()));
        // Listeners are set again on every bind and capture this position's record, so a recycled
        // holder always acts on the record it now shows.
        holder.btnRefresh.setOnClickListener(v -> {
            if (clickListener != null) clickListener.refresh(payRecordData);
        });
        holder.btnConfirmPaySuccess.setOnClickListener(v -> {
            if (clickListener != null) clickListener.paySucceed(payRecordData);
        });
    }

    /**
     * Looks up the six row views once per inflation, so binding does no view searches.
     */
    private class ViewHolder extends FrameRecyclerHolder {
        TextView tvTradeId;
        TextView tvPayAmount;
        TextView tvPayStatus;
        TextView tvPayTime;
        TextView btnRefresh;
        TextView btnConfirmPaySuccess;

        private ViewHolder(View view) {
            super(view);
            tvTradeId = (TextView) findViewById(R.id.tv_trade_id);
            tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
            tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
            tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
            btnRefresh = (TextView) findViewById(R.id.btn_refresh);
            btnConfirmPaySuccess = (TextView) findViewById(R.id.btn_confirm_pay_success);
        }
    }



    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks for the two row buttons, each given the record of the tapped row.
     */
    public interface ClickListener {
        void paySucceed(PayRecordData data);

        void refresh(PayRecordData data);
    }
}
