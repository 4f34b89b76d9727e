/*
 * Shows one row per returned order: a six-character slice of the order id, the value of the
 * cancelled items and how many items were cancelled. Both totals are rebuilt from the order's
 * detail lines on every bind instead of being read from the order. The fragment supplies the
 * activity for the base adapter and the format string for the amount.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReturnOrderInfoAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private BaseFragment baseFragment;

    public ReturnOrderInfoAdapter(BaseFragment baseFragment, ArrayList<OrderInfoData> data) {
        super(baseFragment.getFrameActivity(), data);
        this.baseFragment = baseFragment;
    }

    private class Holder extends FrameRecyclerAdapter<OrderInfoData>.FrameRecyclerHolder {

        private TextView number = (TextView) findViewById(R.id.tv_order_number);
        private TextView orderAmount = (TextView) findViewById(R.id.tv_order_amount);
        private TextView productCount = (TextView) findViewById(R.id.tv_product_count);

        private Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recycler_hand_over_order_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder orderReturnInfoHolder = (Holder) holder;
        OrderInfoData orderInfoData = getItem(position);
        // Takes characters 13 through 18 of the id text, so the id must be at least 19 characters
        // long or substring throws StringIndexOutOfBoundsException.
        orderReturnInfoHolder.number.setText(String.valueOf(orderInfoData.get_id()).substring(13,19));
        //计算退单金额
        int count = 0;
        BigDecimal orderReturnAmount = FrameUtilBigDecimal.getBigDecimal("0.00");
        //遍历详单计算数量和单品总价
        for (OrderDetailData detailData:orderInfoData.getOrderDetailDatas()){
            count+=detailData.getCancelCount();
            // Each line adds truePrice times cancelCount in BigDecimal arithmetic. For example,
            // lines of 12.50 x 2 and 3.00 x 1 give a count of 3 and a sum worth 28.00. An empty
            // detail list leaves 0 and 0.00.
            orderReturnAmount = orderReturnAmount.add(FrameUtilBigDecimal.getBigDecimal(detailData.getTruePrice()).multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(detailData.getCancelCount()))));
        }
        orderReturnInfoHolder.orderAmount.setText(String.format(baseFragment.getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(orderReturnAmount)));

        orderReturnInfoHolder.productCount.setText(String.valueOf(count));
    }

}
