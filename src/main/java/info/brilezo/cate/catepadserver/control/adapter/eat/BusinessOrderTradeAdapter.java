/*
 * Shows order trades as list rows and tracks one selected trade. onBindViewHolder fills each row
 * from an OrderTradeData and shows a loading row when getItem returns null. It paints the row
 * whose item is the same object as selectData in highlight colors. A click reads the trade back
 * from the tag bound on the table-name view, stores it as selectData, redraws the list and then
 * passes it to the registered ItemClick. setDataList selects the first trade of each non-empty
 * list before handing the list to the base class.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.ApplicationResources;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderTradeAdapter extends FrameRecyclerAdapter<OrderTradeData>{
    /**
     * Callback told of each selected trade; while it is null, clicks only move the highlight.
     */
    private ItemClick itemClick;
    /**
     * The highlighted trade, compared by reference in onBindViewHolder, so only the exact object
     * from the list or from a view tag matches.
     */
    private OrderTradeData selectData = null;
    public BusinessOrderTradeAdapter(FrameActivity activity, ArrayList<OrderTradeData> data) {
        super(activity, data);
        // Assigned to the listener inherited from the base adapter; it relies on onBindViewHolder
        // having stored the trade as the tag of tv_trade_table_name inside the clicked view.
        onItemClickListener = (View view) -> {
            selectData = (OrderTradeData) view.findViewById(R.id.tv_trade_table_name).getTag();
            // A view with no bound trade leaves selectData null and fires nothing.
            if(selectData != null) {
                // Rebinds every row so the old highlight is cleared and the new one drawn before
                // the callback runs.
                notifyDataSetChanged();
                if(itemClick != null) {
                    itemClick.click(selectData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Every row uses the same layout; the type argument is not used.
        return new OrderTradeViewHolder(inflater.inflate(R.layout.item_listview_table_order_title, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderTradeViewHolder orderTradeViewHolder = (OrderTradeViewHolder) holder;
        OrderTradeData currOrderTradeData = getItem(position);
        // A null item is drawn as a loading row: the content layout is hidden and the progress
        // layout shown.
        if(currOrderTradeData != null) {
            // Tag read back by the click listener to learn which trade was tapped.
            orderTradeViewHolder.tvTableName.setTag(currOrderTradeData);
            // Eat-in trades show their table name, and the other three listed module keys show a
            // fixed label; any other key sets no text here.
            switch (currOrderTradeData.getModuleKey()) {
                case "eatIn":
                    orderTradeViewHolder.tvTableName.setText(currOrderTradeData.getTableName());
                    break;
                case "takeOut":
                    orderTradeViewHolder.tvTableName.setText(R.string.label_take_out_trade);
                    break;
                case "member":
                    orderTradeViewHolder.tvTableName.setText(R.string.label_wallet_trade);
                    break;
                case "selfTake":
                    orderTradeViewHolder.tvTableName.setText(R.string.label_self_take_trade);
                    break;
            }
            orderTradeViewHolder.tvTradeDuration.setText(currOrderTradeData.calculateDurationTime());
            orderTradeViewHolder.tvTradeDetailCount.setText(String.valueOf(currOrderTradeData.calculateOrderDetailCount()));
            orderTradeViewHolder.tvTradeRealPay.setText(currOrderTradeData.getIncomeAmount());
            orderTradeViewHolder.tvTradeNumber.setText(String.valueOf(currOrderTradeData.get_id()));
            orderTradeViewHolder.tvCreateTime.setText(currOrderTradeData.getCreateTime());
            // Only a positive after-sale status is shown, wrapped in parentheses by the format, so
            // a label L becomes "(L)". Otherwise the view is hidden so a reused row does not keep
            // an old status.
            if (currOrderTradeData.getAfterSaleStatus() > 0) {
                orderTradeViewHolder.tvTradeStatus.setText(String.format("(%s)", ApplicationResources.getInstance().getAfterSaleStatus(currOrderTradeData.getAfterSaleStatus())));
                orderTradeViewHolder.tvTradeStatus.setVisibility(View.VISIBLE);

            } else {
                orderTradeViewHolder.tvTradeStatus.setVisibility(View.GONE);
            }
            // The free tag is shown only when the coupon type is exactly 2.
            orderTradeViewHolder.tvTradeFree.setVisibility(currOrderTradeData.getOrderCouponType() == 2 ? View.VISIBLE : View.GONE);

            String payTypeList = currOrderTradeData.getPayTypeList();
            // Splits the comma-separated payment types and stops at the first exact "wx" or
            // "alipay", so whichever comes first decides the icon. For example, "cash,alipay,wx"
            // gives the Alipay icon and "wx,alipay" gives the WeChat one.
            String[] payTypeArray = payTypeList.split(",");
            boolean isWeChat = false;
            boolean isAli = false;
            for (String payType : payTypeArray) {
                if (payType.contentEquals("wx")) {
                    isWeChat = true;
                    break;
                } else if (payType.contentEquals("alipay")) {
                    isAli = true;
                    break;
                }
            }
            if (isWeChat) {
                orderTradeViewHolder.imgIsWx.setVisibility(View.VISIBLE);
                orderTradeViewHolder.imgIsWx.setImageResource(R.mipmap.wechat_origin_icon);
            } else if (isAli) {
                orderTradeViewHolder.imgIsWx.setVisibility(View.VISIBLE);
                orderTradeViewHolder.imgIsWx.setImageResource(R.mipmap.alipay_origin_icon);
            } else {
                // No matching type hides the icon, which also clears an icon left over from a
                // reused row.
                orderTradeViewHolder.imgIsWx.setVisibility(View.GONE);
            }
            // The combine marker is hidden on every bound row.
            orderTradeViewHolder.tvIsCombine.setVisibility(View.GONE);
            // Selected row: every text turns white through changeStatus, and the background takes
            // the checked color.
            if (selectData == currOrderTradeData) {
                changeStatus(orderTradeViewHolder, R.color.common_white);
                orderTradeViewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.list_checked_content_background));
            }else {
                orderTradeViewHolder.tvTableName.setTextColor(activity.getResources().getColor(R.color.common_blue));
                orderTradeViewHolder.tvTradeDuration.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.tvCreateTime.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.tvTradeDetailCount.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.tvTradeNumber.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.tvTradeRealPay.setTextColor(activity.getResources().getColor(R.color.text_orange));
                orderTradeViewHolder.labelRealPay.setTextColor(activity.getResources().getColor(R.color.text_orange));
                orderTradeViewHolder.labelCount.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.labelDuration.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.labelTradeNumber.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.labelCreateTIme.setTextColor(activity.getResources().getColor(R.color.text_gray_6));
                orderTradeViewHolder.tvTradeStatus.setTextColor(activity.getResources().getColor(R.color.common_blue));
                orderTradeViewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_transparent));
            }
            // Both layouts are set on each bind, since the holder may last have shown a loading
            // row.
            orderTradeViewHolder.llBackground.setVisibility(View.VISIBLE);
            orderTradeViewHolder.llPb.setVisibility(View.GONE);
        } else {
            orderTradeViewHolder.llBackground.setVisibility(View.GONE);
            orderTradeViewHolder.llPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one color resource to every value and label text in the row; it is called only for
     * the selected row.
     */
    private void changeStatus(BusinessOrderTradeAdapter.OrderTradeViewHolder orderTradeViewHolder, int resId) {
        orderTradeViewHolder.tvTableName.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvTradeStatus.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvTradeDuration.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvTradeDetailCount.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvTradeRealPay.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvTableName.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvTradeNumber.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.tvCreateTime.setTextColor(activity.getResources().getColor(resId));

        orderTradeViewHolder.labelRealPay.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.labelCount.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.labelDuration.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.labelTradeNumber.setTextColor(activity.getResources().getColor(resId));
        orderTradeViewHolder.labelCreateTIme.setTextColor(activity.getResources().getColor(resId));


    }

    /**
     * Holds the views of one trade row, looked up once when the row layout is inflated.
     */
    private class OrderTradeViewHolder extends FrameRecyclerHolder {
        private TextView tvTableName;
        private TextView tvTradeDuration;
        private TextView tvIsCombine;
        private TextView tvTradeDetailCount;
        private TextView tvTradeRealPay;
        private TextView labelDuration;
        private TextView labelCount;
        private TextView labelRealPay;
        private TextView labelTradeNumber;
        private TextView tvTradeNumber;
        private TextView labelCreateTIme;
        private TextView tvCreateTime;
        private ImageView imgIsWx;
        private TextView tvTradeStatus;
        private TextView tvTradeFree;
        private LinearLayout llBackground;
        private LinearLayout llPb;

        public OrderTradeViewHolder(View itemView) {
            super(itemView);
            tvTableName = (TextView) findViewById(R.id.tv_trade_table_name);
            tvTradeDuration = (TextView) findViewById(R.id.tv_trade_eat_duration);
            tvIsCombine = (TextView) findViewById(R.id.tv_trade_is_combine);
            tvTradeDetailCount = (TextView) findViewById(R.id.tv_trade_order_detail_count);
            tvTradeRealPay = (TextView) findViewById(R.id.tv_trade_real_pay);

            labelDuration = (TextView) findViewById(R.id.tv_label_duration);
            labelCount = (TextView) findViewById(R.id.label_detail_count);
            labelRealPay = (TextView) findViewById(R.id.tv_label_real_pay);
            labelTradeNumber = (TextView) findViewById(R.id.label_trade_number);
            tvTradeNumber = (TextView) findViewById(R.id.tv_trade_order_number);
            labelCreateTIme = (TextView) findViewById(R.id.label_trade_create_time);
            tvCreateTime = (TextView) findViewById(R.id.tv_trade_checkout_time);
            imgIsWx = (ImageView) findViewById(R.id.img_trade_is_wx);
            tvTradeStatus = (TextView) findViewById(R.id.tv_Trade_status);
            tvTradeFree = (TextView) findViewById(R.id.tv_fast_order_free);
            llBackground = (LinearLayout) findViewById(R.id.ll_background);
            llPb = (LinearLayout) findViewById(R.id.ll_business_pb_loading);
        }
    }

    /**
     * Receives the trade chosen by a click, after the list has been redrawn.
     */
    public interface ItemClick {
        void click(OrderTradeData data);
    }

    /**
     * Replaces any earlier callback; null stops notification.
     */
    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void setDataList(List<OrderTradeData> data) {
        // A non-empty list starts with its first trade selected before it reaches the base class.
        // An empty list keeps the previous selection reference.
        if (data.size() > 0) {
            selectData = data.get(0);
        }
        super.setDataList(data);
    }
}
