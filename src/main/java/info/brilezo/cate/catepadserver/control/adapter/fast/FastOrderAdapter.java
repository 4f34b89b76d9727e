/*
 * Shows the quick-checkout order list and tracks one selected order. onBindViewHolder stores each
 * order as the tag of its order-number view; the click listener reads that tag back, makes it the
 * selection, redraws the whole list so only that row is highlighted, then passes it to the
 * ItemClick callback. setDataList preselects the first order of a non-empty list, and a null item
 * is drawn as a loading row instead of an order.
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
import info.brilezo.cate.catepadserver.model.ApplicationResources;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * description：快速结账fragment -> 订单列表适配器
 */

public class FastOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    /**
     * Optional callback; a click still changes the selection and redraws when it is unset.
     */
    private ItemClick itemClick;
    private MainActivity activity;
    /**
     * Selected order, compared by reference in onBindViewHolder; it is set by clicks, by
     * setDataList and by setCurOrderInfoData.
     */
    private OrderInfoData curOrderInfoData;

    public FastOrderAdapter(MainActivity activity, ArrayList<OrderInfoData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        this.onItemClickListener = v -> {
            // The tag is the order bound to this row in onBindViewHolder, so a row that was never
            // bound to an order has no tag and the click is ignored.
            curOrderInfoData = (OrderInfoData) v.findViewById(R.id.tv_fast_order_num).getTag();
            if (curOrderInfoData != null) {
                // A full refresh is needed because both the previously selected row and the new
                // one must change background and text colors.
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curOrderInfoData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FastViewHolder(inflater.inflate(R.layout.item_listview_fast_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastViewHolder viewHolder = (FastViewHolder) holder;
        OrderInfoData data = getItem(position);
        // A null entry marks the loading row: the order layout is hidden and the progress layout
        // is shown by the else branch at the end.
        if (data != null) {
            viewHolder.llBackground.setVisibility(View.VISIBLE);
            viewHolder.llLoading.setVisibility(View.GONE);
            OrderTradeData tradeData = data.getOrderTradeData();

            // Status 1, 3 and 5 show a labelled badge, and 2 and 4 hide it. Any other value leaves
            // the badge as this recycled holder last drew it.
            switch (data.getDeliverStatus()) {
                case 1:
                    viewHolder.tvOrderType.setText(R.string.label_fast_type1);
                    viewHolder.tvOrderType.setBackgroundResource(R.drawable.shape_fast_blue_wait_receive_order);
                    viewHolder.tvOrderType.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.tvOrderType.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.tvOrderType.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderType.setText(R.string.label_fast_type3);
                    viewHolder.tvOrderType.setBackgroundResource(R.drawable.shape_fast_refuse_order);
                    break;
                case 4:
                    viewHolder.tvOrderType.setVisibility(View.GONE);
                    break;
                case 5:
                    viewHolder.tvOrderType.setText(R.string.label_fast_type5);
                    viewHolder.tvOrderType.setBackgroundResource(R.drawable.shape_fast_refuse_order);
                    viewHolder.tvOrderType.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // The click listener in the constructor reads the order back from this tag, so the tag
            // must be set on every bind.
            viewHolder.tvOrderNum.setTag(data);
            if (data.getDailySerialNumber().isEmpty()) {
                viewHolder.tvOrderNum.setText("0000");
            } else {
                viewHolder.tvOrderNum.setText(data.getDailySerialNumber());
            }

            viewHolder.tvOrderId.setText(String.valueOf(data.get_id()));
            viewHolder.tvNumOfEat.setText(String.valueOf(data.getPeopleCount()));
            viewHolder.tvProductCount.setText(String.valueOf(data.getProductCount()));
            viewHolder.tvTableName.setText(data.getTableName().equals("") ? activity.getString(R.string.label_line_line) : data.getTableName());

            viewHolder.tvAllIncome.setText(R.string.decimal_zero);
            // With trade data the row reflects the settled payment; without it the order is unpaid
            // and the full price is shown as due.
            if (tradeData != null) {
                // 重新结账，需退钱，处理退钱数
                if (data.getIsReCheckout() == CateTableData.TRUE
                        && data.getDeliverStatus() != 3
                        && data.getDeliverStatus() != 5) {
                    // A re-checkout on an order not in status 3 or 5 shows the difference between
                    // the new price and what was already received.
                    viewHolder.tvOrderNeedPay.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderNeedPay.setText("待重新结账");
                    // Difference = current true price minus received amount. For example, 80 - 100
                    // = -20 means 20 must be refunded, while 120 - 100 = 20 is still to be
                    // collected.
                    BigDecimal resultAmount = data.getAllTruePrice().subtract(FrameUtilBigDecimal.getBigDecimal(tradeData.getIncomeAmount()));
                    if (resultAmount.compareTo(FrameUtilBigDecimal.getBigDecimal("0")) < 0) {
                        viewHolder.tvAllIncomeSign.setText(R.string.label_need_return_price);
                        String s = FrameUtilBigDecimal.bigDecimal2String_2(resultAmount);
                        // The formatted negative amount starts with a minus sign; dropping the
                        // first character shows the refund as a positive figure next to the refund
                        // label.
                        String substring = s.substring(1, s.length());
                        viewHolder.tvAllIncome.setText(substring);
                    } else {
                        viewHolder.tvAllIncomeSign.setText(R.string.label_need_income_price);
                        viewHolder.tvAllIncome.setText(FrameUtilBigDecimal.bigDecimal2String_2(resultAmount));
                    }
                } else {
                    viewHolder.tvOrderNeedPay.setVisibility(View.GONE);
                    viewHolder.tvAllIncomeSign.setText(R.string.label_all_income);
                    // Otherwise the received amount is shown as stored, without going through the
                    // two-decimal formatter.
                    viewHolder.tvAllIncome.setText(tradeData.getIncomeAmount());
                }

                // 售后状态
                if (tradeData.getAfterSaleStatus() > 0) {
                    // A positive after-sale status is mapped to its display text by
                    // ApplicationResources and shown in parentheses; zero or less hides the tag.
                    viewHolder.tvOrderStatus.setText(String.format("(%s)", ApplicationResources.getInstance().getAfterSaleStatus(tradeData.getAfterSaleStatus())));
                    viewHolder.tvOrderStatus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvOrderStatus.setVisibility(View.GONE);
                }

                // The free-order tag needs coupon type 2 and is hidden while the order is waiting
                // for re-checkout.
                if (tradeData.getOrderCouponType() == 2 && data.getIsReCheckout() == CateTableData.FALSE) {
                    viewHolder.tvOrderFree.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvOrderFree.setVisibility(View.GONE);
                }

                // 挂账状态
                if (tradeData.getPayTypeList().contains("credit")
                        && data.getIsReCheckout() == CateTableData.FALSE
                        && data.getDeliverStatus() != 5
                        && data.getDeliverStatus() != 3) {
                    // The credit tag needs "credit" in the pay types, no pending re-checkout, and
                    // a status that is neither 3 nor 5.
                    viewHolder.tvOrderPutOn.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvOrderPutOn.setVisibility(View.GONE);
                }

                // 支付方式
                if (data.getOrderFrom() == 1) {
                    // orderFrom 1 or 4 picks the icon before the pay type list is consulted, so an
                    // order with orderFrom 1 shows wechat_origin_icon even when its pay types list
                    // "alipay". Other orders check "wx" before "alipay" and hide the icon when
                    // neither is listed.
                    viewHolder.ivPayType.setImageResource(R.mipmap.wechat_origin_icon);
                    viewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else if (data.getOrderFrom() == 4) {
                    viewHolder.ivPayType.setImageResource(R.mipmap.alipay_origin_icon);
                    viewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else if (tradeData.getPayTypeList().contains("wx")) {
                    viewHolder.ivPayType.setImageResource(R.mipmap.wechat_origin_icon);
                    viewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else if (tradeData.getPayTypeList().contains("alipay")) {
                    viewHolder.ivPayType.setImageResource(R.mipmap.alipay_origin_icon);
                    viewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivPayType.setVisibility(View.GONE);
                }
            } else {
                // For an unpaid order, status 2 or 4 adds the awaiting-cashier tag, the
                // after-sale, credit and free tags are hidden, and the full true price is shown as
                // the amount due.
                viewHolder.tvOrderStatus.setVisibility(View.GONE);
                if (data.getDeliverStatus() == 2 || data.getDeliverStatus() == 4) {
                    viewHolder.tvOrderNeedPay.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderNeedPay.setText("待收银");
                } else {
                    viewHolder.tvOrderNeedPay.setVisibility(View.GONE);
                }

                viewHolder.tvOrderPutOn.setVisibility(View.GONE);
                viewHolder.tvOrderFree.setVisibility(View.GONE);

                viewHolder.tvAllIncomeSign.setText(R.string.label_need_income_price);
                viewHolder.tvAllIncome.setText(FrameUtilBigDecimal.bigDecimal2String_2(data.getAllTruePrice()));

                // Only orderFrom decides the icon here, since there is no pay type list to check.
                if (data.getOrderFrom() == 1) {
                    viewHolder.ivPayType.setImageResource(R.mipmap.wechat_origin_icon);
                    viewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else if (data.getOrderFrom() == 4) {
                    viewHolder.ivPayType.setImageResource(R.mipmap.alipay_origin_icon);
                    viewHolder.ivPayType.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivPayType.setVisibility(View.GONE);
                }
            }

            // This is a reference comparison. After setDataList supplies new objects, a row is
            // highlighted only if the selection points to one of them, which setDataList arranges
            // for the first item.
            if (curOrderInfoData == data) {
                viewHolder.llBackground.setBackgroundResource(R.drawable.shape_rectangle_light_yellow_background);
                setTextColor(viewHolder);
            } else {
                viewHolder.llBackground.setBackgroundColor(Color.WHITE);
                setDefaultColor(viewHolder);
            }

            viewHolder.tvSubmitUser.setText(data.getUsername().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : data.getUsername());

        } else {
            viewHolder.llBackground.setVisibility(View.GONE);
            viewHolder.llLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These are the highlight colors for the selected row. Every text view recolored here is also
     * reset in setDefaultColor, which matters because holders are reused across rows.
     */
    private void setTextColor(FastViewHolder viewHolder) {
        viewHolder.tvOrderNum.setTextColor(Color.BLACK);
        viewHolder.tvAllIncome.setTextColor(Color.BLACK);
        viewHolder.tvProductCount.setTextColor(Color.BLACK);
        viewHolder.tvNumOfEat.setTextColor(Color.BLACK);
        viewHolder.tvAllIncomeSign.setTextColor(Color.BLACK);
        viewHolder.tvProductCountSign.setTextColor(Color.BLACK);
        viewHolder.tvNumOfEatSign.setTextColor(Color.BLACK);
        viewHolder.tvOrderNumSign.setTextColor(Color.BLACK);
        viewHolder.tvTableNameSign.setTextColor(Color.BLACK);
        viewHolder.tvTableName.setTextColor(Color.BLACK);
        viewHolder.tvOrderStatus.setTextColor(Color.BLACK);

        viewHolder.tvSubmitUserSign.setTextColor(Color.BLACK);
        viewHolder.tvSubmitUser.setTextColor(Color.BLACK);

        viewHolder.tvOrderIdSign.setTextColor(Color.BLACK);
        viewHolder.tvOrderId.setTextColor(Color.BLACK);
    }

    /**
     * Unselected colors: ids, order number and status use border_count, amounts use
     * edit_content_focus, and the rest use common_gray.
     */
    private void setDefaultColor(FastViewHolder viewHolder) {
        viewHolder.tvOrderIdSign.setTextColor(activity.getResources().getColor(R.color.border_count));
        viewHolder.tvOrderId.setTextColor(activity.getResources().getColor(R.color.border_count));

        viewHolder.tvOrderNum.setTextColor(activity.getResources().getColor(R.color.border_count));
        viewHolder.tvOrderNumSign.setTextColor(activity.getResources().getColor(R.color.border_count));

        viewHolder.tvTableNameSign.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.tvTableName.setTextColor(activity.getResources().getColor(R.color.common_gray));

        viewHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.border_count));

        viewHolder.tvAllIncome.setTextColor(activity.getResources().getColor(R.color.edit_content_focus));
        viewHolder.tvAllIncomeSign.setTextColor(activity.getResources().getColor(R.color.edit_content_focus));

        viewHolder.tvProductCount.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.tvProductCountSign.setTextColor(activity.getResources().getColor(R.color.common_gray));

        viewHolder.tvNumOfEat.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.tvNumOfEatSign.setTextColor(activity.getResources().getColor(R.color.common_gray));

        viewHolder.tvSubmitUserSign.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.tvSubmitUser.setTextColor(activity.getResources().getColor(R.color.common_gray));
    }

    /**
     * The views are looked up in field initializers, which Java runs after super(itemView)
     * returns, so each lookup happens once per holder, when it is created.
     */
    private class FastViewHolder extends FrameRecyclerAdapter<OrderInfoData>.FrameRecyclerHolder {

        TextView tvOrderNum = (TextView) findViewById(R.id.tv_fast_order_num);
        TextView tvOrderType = (TextView) findViewById(R.id.tv_fast_order_type);
        ImageView ivPayType = (ImageView) findViewById(R.id.iv_fast_order_pay_type);
        TextView tvAllIncome = (TextView) findViewById(R.id.tv_fast_order_income);
        TextView tvProductCount = (TextView) findViewById(R.id.tv_fast_order_count);
        TextView tvNumOfEat = (TextView) findViewById(R.id.tv_fast_order_number);

        TextView tvAllIncomeSign = (TextView) findViewById(R.id.tv_fast_order_income_sign);
        TextView tvProductCountSign = (TextView) findViewById(R.id.tv_fast_order_count_sign);
        TextView tvNumOfEatSign = (TextView) findViewById(R.id.tv_fast_order_number_sign);
        TextView tvOrderNumSign = (TextView) findViewById(R.id.tv_fast_order_num_sign);
        TextView tvTableName = (TextView) findViewById(R.id.tv_fast_table_number);
        TextView tvTableNameSign = (TextView) findViewById(R.id.tv_fast_table_number_sign);
        TextView tvOrderNeedPay = (TextView) findViewById(R.id.tv_fast_order_need_pay);
        TextView tvOrderStatus = (TextView) findViewById(R.id.tv_fast_order_status);
        TextView tvOrderFree = (TextView) findViewById(R.id.tv_fast_order_free);
        TextView tvOrderPutOn = (TextView) findViewById(R.id.tv_fast_order_put_on);
        TextView tvSubmitUserSign = (TextView) findViewById(R.id.tv_fast_order_submit_user_sign);
        TextView tvSubmitUser = (TextView) findViewById(R.id.tv_fast_order_submit_user);
        TextView tvOrderIdSign = (TextView) findViewById(R.id.tv_fast_order_id_sign);
        TextView tvOrderId = (TextView) findViewById(R.id.tv_fast_order_id);

        LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
        LinearLayout llLoading = (LinearLayout) findViewById(R.id.ll_fast_pb_loading);

        private FastViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void setDataList(List<OrderInfoData> dataList) {
        // An empty list keeps the previous selection. The list must not be null, since size() is
        // called on it before the base class sees it.
        if (dataList.size() > 0) {
            curOrderInfoData = dataList.get(0);
        }
        super.setDataList(dataList);
    }

    public interface ItemClick {
        void click(OrderInfoData orderInfoData);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Sets the selection without redrawing; the highlight changes on the next bind or notify.
     */
    public void setCurOrderInfoData(OrderInfoData curOrderInfoData) {
        this.curOrderInfoData = curOrderInfoData;
    }

    public OrderInfoData getCurOrderInfoData() {
        return curOrderInfoData;
    }
}
