/*
 * Binds MarketLuckyDrawRecordData rows and lets each row's control button change its record after
 * a confirmation dialog. The status and win texts come from string-array resources, indexed by the
 * record's status and isWin values. Confirming does three things: it sets the record's status to
 * 1, writes it through the application's MarketLuckyDrawRecordDataDAO, and rebinds the row. That
 * rebind then disables the button, because status is 1. A null entry shows the llPb layout in
 * place of the record.
 */
package info.brilezo.cate.catepadserver.control.adapter.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawRecordData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;

import java.util.ArrayList;
import java.util.List;

public class MarketLuckyDrawRecordAdapter extends FrameRecyclerAdapter<MarketLuckyDrawRecordData> {

    public interface ItemClick {
        void click(MarketLuckyDrawRecordData data);
    }

    private MainActivity activity;

    /**
     * Set to the first item by setDataList. An empty list leaves it unchanged.
     */
    private MarketLuckyDrawRecordData marketLuckyDrawRecordData;

    private ItemClick itemClick;


    public MarketLuckyDrawRecordAdapter(MainActivity activity, ArrayList<MarketLuckyDrawRecordData> dataList) {
        super(activity, dataList);

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityProductViewHolder(inflater.inflate(R.layout.item_recyclerview_draw_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, int position) {
        ActivityProductViewHolder holder = (ActivityProductViewHolder) hd;
        final MarketLuckyDrawRecordData data = this.getItem(position);

        if (data != null) {
            holder.index.setText(String.valueOf(position + 1));

            holder.name.setText(data.getProductName());

            // Zero-pads the id to seven digits, so 42 becomes 0000042. Ids with more than seven
            // digits print in full.
            holder.orderId.setText(String.format("%07d", data.get_id()));

            String[] status = activity.getResources().getStringArray(R.array.market_lucky_draw_status);
            // The value is used directly as an array index, so it must lie within the array's
            // length or the bind throws. The same holds for isWin two lines below.
            holder.status.setText(status[data.getStatus()]);
            String[] win = activity.getResources().getStringArray(R.array.market_lucky_draw_is_win);
            holder.isWin.setText(win[data.getIsWin()]);

            // Keeps only the first 16 characters. A shorter string makes substring throw.
            holder.drawTime.setText(data.getCreateTime().substring(0, 16));

            // Disabled when status is 1 or isWin is 2, so status 0 with isWin 1 leaves it enabled.
            // Both branches set the state, so recycled holders are reset.
            if (data.getStatus() == 1 || data.getIsWin() == 2) {
                holder.btnControl.setEnabled(false);
            } else {
                holder.btnControl.setEnabled(true);
            }

            // The listener is attached even when the button is disabled. A disabled Button does
            // not deliver clicks, so only enabled rows reach the dialog.
            holder.btnControl.setOnClickListener(v -> {
                DialogConfirm dialogConfirm = new DialogConfirm(activity, R.style.DialogTheme, "温馨提示", "是否确认核销此中奖纪录？", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        // The item in the list is changed in place, so the rebind triggered below
                        // reads status 1 from it.
                        data.setStatus(1);
                        activity.getMainApplication().getMarketLuckyDrawRecordDataDAO().update(data);
                        // position is the value captured at bind time, and notifyItemChanged
                        // rebinds that slot.
                        notifyItemChanged(position);
                    }

                    @Override
                    public void clickCancel() {

                    }
                });

                dialogConfirm.show();
            });

            holder.llProduct.setVisibility(View.VISIBLE);
            holder.llPb.setVisibility(View.GONE);
        } else {
            holder.llProduct.setVisibility(View.GONE);
            holder.llPb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDataList(List<MarketLuckyDrawRecordData> dataList) {
        if (dataList.size() > 0)
            marketLuckyDrawRecordData = dataList.get(0);

        super.setDataList(dataList);
    }


    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }


    /**
     * Holder for item_recyclerview_draw_record. Its views are looked up once, when the holder is
     * created.
     */
    private class ActivityProductViewHolder extends FrameRecyclerHolder {
        TextView index;

        TextView orderId;

        TextView name;

        TextView status;

        TextView isWin;

        TextView drawTime;

        Button btnControl;

        LinearLayout llPb;

        LinearLayout llProduct;

        private ActivityProductViewHolder(View itemView) {
            super(itemView);

            this.index = (TextView) this.findViewById(R.id.tv_marketing_index);

            this.orderId = (TextView) this.findViewById(R.id.tv_marketing_order_id);

            this.name = (TextView) this.findViewById(R.id.tv_marketing_product_name);

            this.status = (TextView) this.findViewById(R.id.tv_marketing_status);

            this.isWin = (TextView) this.findViewById(R.id.tv_marketing_is_win);

            this.drawTime = (TextView) this.findViewById(R.id.tv_marketing_draw_time);

            this.btnControl = (Button) this.findViewById(R.id.btn_marketing_control);

            this.llPb = (LinearLayout) this.findViewById(R.id.ll_pb);

            this.llProduct = (LinearLayout) this.findViewById(R.id.ll_product);
        }
    }
}
