/*
 * Binds each order to a card with its table, shortened order id, order and checkout times, and an
 * expandable list of its items. Each bind creates a fresh FastOrderDetailListAdapter for the raw
 * detail list, and gives the holder the combined list from the restaurant worker, which the group
 * click handler indexes. Clicking a group with no children may open the temporary product dialog
 * for a weighed item, and expanding a group collapses the one opened before.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.child.FastFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.view.DialogCreateTempProduct;

import java.util.ArrayList;

public class FastOrderDetailAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;

    public FastOrderDetailAdapter(MainActivity frameActivity, ArrayList<OrderInfoData> dataList) {
        super(frameActivity, dataList);
        this.activity = frameActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FastOrderDetailHolder(inflater.inflate(R.layout.item_expandablelistview_fast_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastOrderDetailHolder viewHolder = (FastOrderDetailHolder) holder;
        OrderInfoData data = getItem(position);
        viewHolder.tvTableName.setText(data.getTableName());
        String s = String.valueOf(data.get_id());
        if (s.isEmpty()) {
            viewHolder.tvOrderNumber.setText(s);
        } else {
            // Shows characters 10 to 18 of the id text, so that text must be at least 19
            // characters long.
            viewHolder.tvOrderNumber.setText(s.substring(10, 19));
        }
        // Keeps the first 16 characters of the update time, which must be at least that long; the
        // checkout time below has the same requirement.
        viewHolder.tvOrderTime.setText(data.getUpdateTime().substring(0, 16));

        // A tradeId of 0 means the order is not checked out; a non-zero id without trade data
        // shows the data-error text.
        if (data.getTradeId() != 0) {
            OrderTradeData orderTradeData = data.getOrderTradeData();
            if (orderTradeData != null) {
                viewHolder.tvCheckoutTime.setText(orderTradeData.getUpdateTime().substring(0, 16));
            } else {
                viewHolder.tvCheckoutTime.setText("数据异常");
            }
        } else {
            viewHolder.tvCheckoutTime.setText("未结账");
        }

        // The list adapter gets the raw details, while the holder gets the list from
        // combineOrderDetailListForShow; the group click handler looks positions up in the latter.
        FastOrderDetailListAdapter adapter = new FastOrderDetailListAdapter(activity, data.getOrderDetailDatas());
        viewHolder.elOrderDetail.setAdapter(adapter);
        viewHolder.setListener(activity.getMainApplication().getRestaurantWorker().combineOrderDetailListForShow(data.getOrderDetailDatas()));
    }


    private class FastOrderDetailHolder extends FrameRecyclerAdapter<OrderInfoData>.FrameRecyclerHolder {

        /**
         * Null until the first bind calls setListener; the group click handler reads it.
         */
        private ArrayList<OrderDetailData> orderDetailDataList = null;

        private TextView tvTableName = (TextView) findViewById(R.id.tv_fast_order_table_name);
        private TextView tvOrderNumber = (TextView) findViewById(R.id.tv_fast_order_detail_number);
        private TextView tvOrderTime = (TextView) findViewById(R.id.tv_fast_order_detail_time);
        private TextView tvCheckoutTime = (TextView) findViewById(R.id.tv_fast_order_checkout_time);
        private ExpandableListView elOrderDetail = (ExpandableListView) findViewById(R.id.el_list_fast_order_detail);

        public FastOrderDetailHolder(View itemView) {
            super(itemView);
            elOrderDetail.setOnGroupClickListener((expandableListView, view, i, l) -> {
                boolean returnFlag = false;
                OrderDetailData orderDetailData = orderDetailDataList.get(i);
                // Only groups without children are handled here. Returning true consumes the click
                // so such a group does not expand, while groups with children return false and
                // expand normally.
                if (orderDetailData.getOrderDetailDatas().size() == 0) {
                    returnFlag = true;
                    // The dialog opens only if the app's first current order is unpaid or awaiting
                    // re-checkout and the clicked item has a weight above zero.
                    ArrayList<OrderInfoData> orderInfoDatas = activity.getMainApplication().getOrderInfoDatas();
                    // 当前订单存在，且未结账或待重新结账，且为称重商品
                    if (orderInfoDatas.size() > 0 && orderInfoDatas.get(0) != null
                            && (orderInfoDatas.get(0).getTradeId() == 0 || orderInfoDatas.get(0).getIsReCheckout() == CateTableData.TRUE)
                            && FrameUtilBigDecimal.getBigDecimal(orderDetailData.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        DialogCreateTempProduct dialogCreateTempProduct = new DialogCreateTempProduct(activity, R.style.DialogTheme);
                        dialogCreateTempProduct.setClickConfirmListener((name, price, currProductMakeDate, isNotOrderDiscount, remark, weightProductData) -> {
                            // Confirming with an empty name refreshes the FastFragment; other
                            // confirmations change nothing here.
                            if (name.isEmpty()) {
                                activity.refresh(FastFragment.class.getName(), 0);
                            }
                        });
                        dialogCreateTempProduct.show(orderDetailData);
                    }
                }
                return returnFlag;
            });

            // 同一时间只展开一个分组
            elOrderDetail.setOnGroupExpandListener(i -> {
                // The tag holds the last expanded group index. For example, with group 2 open,
                // expanding group 5 collapses 2 and sets the tag to 5; expanding the same group
                // again collapses nothing.
                if (elOrderDetail.getTag() != null) {
                    if ((Integer) elOrderDetail.getTag() != i) {
                        elOrderDetail.collapseGroup((Integer) elOrderDetail.getTag());
                    }
                }
                elOrderDetail.setTag(i);
            });
        }

        private void setListener(ArrayList<OrderDetailData> orderDetailDataList) {
            this.orderDetailDataList = orderDetailDataList;
        }

    }
}
