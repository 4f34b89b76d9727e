/*
 * Binds a list of orders to a RecyclerView and tracks one current order, which gets a highlighted
 * background. A null item draws a loading row instead of order details. A row click reads the
 * OrderInfoData that binding stored as the tag of that row's order-id TextView, makes it current,
 * redraws all rows and then passes it to the ItemClick callback if one is set. setDataList resets
 * the current order to the first item of the new list, or null when the list is empty. The status
 * badge, payment icon and amount come from the delivery status, the order source and the optional
 * trade data.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TableModelFastOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {
    /**
     * Compared by reference in onBindViewHolder, so the highlight follows this exact instance.
     */
    private OrderInfoData curOrderInfoData;
    private ItemClick itemClick;

    public TableModelFastOrderAdapter(MainActivity activity, ArrayList<OrderInfoData> tableModelCoveredList) {
        super(activity, tableModelCoveredList);
        // If the order-id view carries no tag, nothing changes and no callback fires. Otherwise
        // every row is redrawn first so the highlight moves before the callback runs.
        this.onItemClickListener = (View v) -> {
            curOrderInfoData = (OrderInfoData) v.findViewById(R.id.tv_order_id).getTag();
            if (curOrderInfoData != null) {
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curOrderInfoData);
                }
            }
        };
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FastViewHolder(inflater.inflate(R.layout.item_recyclerview_table_model_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastViewHolder fastViewHolder = (FastViewHolder) holder;
        OrderInfoData orderInfoData = getItem(position);
        // A null entry stands for a row still loading: the order layout is hidden and the progress
        // layout shown.
        if (orderInfoData != null) {
            fastViewHolder.llBackground.setVisibility(View.VISIBLE);
            fastViewHolder.llLoading.setVisibility(View.GONE);
            OrderTradeData orderTradeData = orderInfoData.getOrderTradeData();
            if (curOrderInfoData == orderInfoData) {
                fastViewHolder.llBackground.setBackgroundResource(R.drawable.shape_rectangle_light_yellow_background);
            } else {
                fastViewHolder.llBackground.setBackgroundColor(Color.WHITE);
            }
            fastViewHolder.tvIndex.setText(String.valueOf(position + 1));
            // This tag is what the click listener reads back to learn which order was tapped.
            fastViewHolder.tvOrderNum.setTag(orderInfoData);
            // Shows characters 12 to 18 of the id's string form (seven characters), so the id must
            // be at least 19 characters long or substring throws.
            fastViewHolder.tvOrderNum.setText(String.valueOf(orderInfoData.get_id()).substring(12, 19));
            //订单状态显示
            int fastOrderStatus = orderInfoData.getDeliverStatus();
            // Delivery status 1, 3 or 5 takes precedence. For any other value the badge depends on
            // trade data: trade status 4 gives the orange badge, any other trade status gives
            // label_fast_type10, and no trade data gives the red badge.
            if (fastOrderStatus == 1) {
                fastViewHolder.tvOrderStatus.setText(R.string.label_fast_type1);
                fastViewHolder.tvOrderStatus.setBackgroundResource(R.drawable.shape_fast_blue_wait_receive_order);
            } else if (fastOrderStatus == 3) {
                fastViewHolder.tvOrderStatus.setText(R.string.label_fast_type3);
                fastViewHolder.tvOrderStatus.setBackgroundResource(R.drawable.shape_fast_refuse_order);
            } else if (fastOrderStatus == 5) {
                fastViewHolder.tvOrderStatus.setText(R.string.label_fast_type5);
                fastViewHolder.tvOrderStatus.setBackgroundResource(R.drawable.shape_fast_refuse_order);
            } else {
                if (orderTradeData != null) {
                    if (orderTradeData.getTradeStatus() == 4) {
                        fastViewHolder.tvOrderStatus.setText("待重新结账");
                        fastViewHolder.tvOrderStatus.setBackgroundResource(R.drawable.shape_fast_corner_button_orange);
                    } else {
                        fastViewHolder.tvOrderStatus.setText(R.string.label_fast_type10);
                        fastViewHolder.tvOrderStatus.setBackgroundResource(R.drawable.shape_fast_corner_button_blue);
                    }
                } else {
                    fastViewHolder.tvOrderStatus.setText("待收银");
                    fastViewHolder.tvOrderStatus.setBackgroundResource(R.drawable.shape_fast_corner_button_red);
                }
            }
            //支付方式显示
            if (orderTradeData != null) {
                String payType = "";
                // Order source 1 or 4 fixes the icon whatever the pay types are. Otherwise "wx" is
                // checked before "alipay", so a list holding both shows the WeChat icon.
                if (orderInfoData.getOrderFrom() == 1) {
                    payType = "wx";
                } else if (orderInfoData.getOrderFrom() == 4) {
                    payType = "alipay";
                } else {
                    if (orderTradeData.getPayTypeList().contains("wx")) {
                        payType = "wx";
                    } else if (orderTradeData.getPayTypeList().contains("alipay")) {
                        payType = "alipay";
                    }
                }
                if (payType.equals("wx")) {
                    fastViewHolder.ivPayType.setImageResource(R.mipmap.wechat_origin_icon);
                    fastViewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else if (payType.equals("alipay")) {
                    fastViewHolder.ivPayType.setImageResource(R.mipmap.alipay_origin_icon);
                    fastViewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else {
                    fastViewHolder.ivPayType.setVisibility(View.GONE);
                }
                // With trade data the amount is the income amount, and without it the order's
                // getAllTruePrice value.
                BigDecimal payTotal = FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount());
                fastViewHolder.tvOrderAmount.setText(String.format("￥%s", FrameUtilBigDecimal.bigDecimal2String_2(payTotal)));
            } else {
                // Without trade data only the order source can choose an icon, and any other
                // source hides it.
                String payType = "";
                if (orderInfoData.getOrderFrom() == 1) {
                    payType = "wx";
                } else if (orderInfoData.getOrderFrom() == 4) {
                    payType = "alipay";
                }
                if (payType.equals("wx")) {
                    fastViewHolder.ivPayType.setImageResource(R.mipmap.wechat_origin_icon);
                    fastViewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else if (payType.equals("alipay")) {
                    fastViewHolder.ivPayType.setImageResource(R.mipmap.alipay_origin_icon);
                    fastViewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else {
                    fastViewHolder.ivPayType.setVisibility(View.GONE);
                }
                fastViewHolder.tvOrderAmount.setText(String.format("￥%s", FrameUtilBigDecimal.bigDecimal2String_2(orderInfoData.getAllTruePrice())));
            }

            // Keeps characters 5 to 15, so a time formatted as yyyy-MM-dd HH:mm:ss shows as MM-dd
            // HH:mm. The string needs at least 16 characters.
            fastViewHolder.tvOrderTime.setText(orderInfoData.getCreateTime().substring(5, 16));
        } else {
            fastViewHolder.llBackground.setVisibility(View.GONE);
            fastViewHolder.llLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fields are looked up once per holder through the base holder's findViewById.
     */
    private class FastViewHolder extends FrameRecyclerAdapter<OrderInfoData>.FrameRecyclerHolder {
        private TextView tvOrderNum, tvOrderStatus, tvOrderType, tvOrderTime, tvOrderAmount, tvIndex;
        private ImageView ivPayType;
        private LinearLayout llBackground, llLoading;

        private FastViewHolder(View rootView) {
            super(rootView);
            this.tvOrderNum = (TextView) findViewById(R.id.tv_order_id);
            this.tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
            this.llBackground = (LinearLayout) findViewById(R.id.ll_background);
            this.llLoading = (LinearLayout) findViewById(R.id.ll_fast_pb_loading);
            this.tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
            this.tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
            this.tvIndex = (TextView) findViewById(R.id.tv_index);
            this.ivPayType = (ImageView) findViewById(R.id.iv_fast_order_pay_type);
        }
    }

    @Override
    public void setDataList(List<OrderInfoData> dataList) {
        // Copies into a fresh list and picks the first entry as current before handing the list to
        // the base adapter.
        ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
        orderInfoDataArrayList.addAll(dataList);
        if (orderInfoDataArrayList.size() > 0) {
            curOrderInfoData = orderInfoDataArrayList.get(0);
        } else {
            curOrderInfoData = null;
        }
        super.setDataList(orderInfoDataArrayList);
    }

    /**
     * Does not notify the adapter, so the highlight changes only when rows are next bound.
     */
    public void setCurOrderInfoData(OrderInfoData curOrderInfoData) {
        this.curOrderInfoData = curOrderInfoData;
    }

    public OrderInfoData getCurOrderInfoData() {
        return curOrderInfoData;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Receives the order that became current after a row click.
     */
    public interface ItemClick {
        void click(OrderInfoData data);
    }
}
