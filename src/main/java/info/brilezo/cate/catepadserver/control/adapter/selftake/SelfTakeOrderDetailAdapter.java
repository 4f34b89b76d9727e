/*
 * Lists the lines of one order, one row per OrderDetailData with its product name, its count with
 * unit and its line total.
 */
package info.brilezo.cate.catepadserver.control.adapter.selftake;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class SelfTakeOrderDetailAdapter extends FrameRecyclerAdapter<OrderDetailData> {

    private MainActivity activity;

    public SelfTakeOrderDetailAdapter(MainActivity activity, ArrayList<OrderDetailData> dataList) {
        super(activity, dataList);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_order_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int position) {
        ViewHolder viewHolder = (ViewHolder) viewHolder1;

        OrderDetailData data = getItem(position);
        viewHolder.name.setText(data.getProductName());
        // Count and unit are joined with no space, so a count of 2 with unit "pcs" shows "2pcs".
        viewHolder.count.setText(data.getCount() + data.getUnit());
        // The line total is amountWithPrivilege times count, with the count turned into a
        // BigDecimal through its string form, then formatted by bigDecimal2String_2 into
        // format_rmb_blank; for example 12.50 at count 3 gives a product of 37.50.
        viewHolder.price.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
    }

    private class ViewHolder extends FrameRecyclerHolder {
        TextView name = findViewById(R.id.tv_product_name);
        TextView count = findViewById(R.id.tv_product_count);
        TextView price = findViewById(R.id.tv_product_price);

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
