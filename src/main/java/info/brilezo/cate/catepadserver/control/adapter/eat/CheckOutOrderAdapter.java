/*
 * Lists orders, each row showing table name, order number and time above an expandable list of
 * that order's details. onBindViewHolder gives each row a fresh CheckOutOrderDetailListAdapter and
 * also hands the holder the same detail list, so group clicks can find the tapped detail by
 * position. Group clicks on details without sub-details are consumed, and they open a
 * temporary-product dialog when the weight is above zero. The expand listener keeps at most one
 * group open per row.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.checkout.CheckOutOrderDetailListAdapter;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.view.DialogCreateTempProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CheckOutOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    /**
     * Typed as MainActivity so refresh can be called from the dialog callback.
     */
    private MainActivity activity;

    public CheckOutOrderAdapter(MainActivity activity, ArrayList<OrderInfoData> data) {
        super(activity, data);
        this.activity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new CheckOutOrderAdapter.CheckOutOrderInfoHolder(inflater.inflate(R.layout.item_expandablelistview_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckOutOrderInfoHolder checkOutOrderInfoHolder = (CheckOutOrderInfoHolder) holder;
        OrderInfoData data = getItem(position);
        checkOutOrderInfoHolder.tvTableName.setText(data.getTableName());
        checkOutOrderInfoHolder.tvOrderNumber.setText(String.valueOf(data.get_id()));
        checkOutOrderInfoHolder.tvOrderTime.setText(data.getCreateTime());
        // A new adapter is built on every bind, so a reused row shows only the current order's
        // details.
        CheckOutOrderDetailListAdapter adapter = new CheckOutOrderDetailListAdapter(activity, data, true);
        checkOutOrderInfoHolder.elOrderDetailMain.setAdapter(adapter);
        // Must be the same details the adapter shows, since group positions are used as indexes
        // into this list.
        checkOutOrderInfoHolder.setListener(data.getOrderDetailDatas());
    }

    private class CheckOutOrderInfoHolder extends FrameRecyclerHolder{
        /**
         * Null until the first bind sets it through setListener.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;

        private TextView tvTableName;
        private TextView tvOrderNumber;
        private TextView tvOrderTime;
        private ExpandableListView elOrderDetailMain;

        public CheckOutOrderInfoHolder(View itemView) {
            super(itemView);
            tvTableName = (TextView) findViewById(R.id.tv_trade_order_table_name);
            tvOrderNumber = (TextView) findViewById(R.id.tv_trade_order_detail_number);
            tvOrderTime = (TextView) findViewById(R.id.tv_trade_order_detail_time);
            elOrderDetailMain = (ExpandableListView) findViewById(R.id.rv_trade_main_order_detail);

            // Returning true consumes the click so the group does not expand; false lets the list
            // expand it as usual.
            elOrderDetailMain.setOnGroupClickListener((ExpandableListView expandableListView, View view, int i, long l) -> {

                OrderDetailData orderDetailData = orderDetailDataList.get(i);

                boolean shouldInterceptParentClick = false;
                // Only details with no sub-details are intercepted; those with sub-details expand
                // normally.
                if (orderDetailData.getOrderDetailDatas().size() == 0) {
                    shouldInterceptParentClick = true;
                    BigDecimal weight = FrameUtilBigDecimal.getBigDecimal(orderDetailData.getWeight());
                    // A weight of zero or less consumes the click without opening anything.
                    if (weight.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        DialogCreateTempProduct dialogCreateTempProduct = new DialogCreateTempProduct(activity, R.style.DialogTheme);
                        dialogCreateTempProduct.setClickConfirmListener((productName, productPrice, makeData, isJoinOFT, remark, weightData) -> {
                            // An empty product name triggers a refresh aimed at CheckoutFragment
                            // with code 257; any other confirmation changes nothing here.
                            if (productName.isEmpty()) {
                                activity.refresh(CheckoutFragment.class.getName(), 257);
                            }
                        });
                        dialogCreateTempProduct.show(orderDetailData);
                    }
                }
                return shouldInterceptParentClick;
            });
            elOrderDetailMain.setOnGroupExpandListener((int groupPosition) -> {
                // The tag holds the last expanded group, and opening a different one collapses it.
                // For example, with group 1 open, expanding group 3 collapses 1 and stores 3.
                if (elOrderDetailMain.getTag() != null && (int) elOrderDetailMain.getTag() != groupPosition) {
                    elOrderDetailMain.collapseGroup((int) elOrderDetailMain.getTag());
                }
                elOrderDetailMain.setTag(groupPosition);
            });
        }

        /**
         * Called from each bind so the group-click handler looks up the current order's details.
         */
        private void setListener(ArrayList<OrderDetailData> orderDetailDataList){
            this.orderDetailDataList = orderDetailDataList;
        }
    }
}
