/*
 * Shows the checkout's order lines as RecyclerView rows, each with badge labels, count, line total
 * and a built-up detail text. Tapping a row reads the OrderDetailData stored as the tag of its
 * name view, makes it the current line, redraws every row so the highlight moves, then passes it
 * to the ItemClick callback. The current line, curOrderDetailData, is shared by the click handler,
 * the bind step and the public getter and setter. The setter does not refresh the list, so a
 * caller that changes the selection from outside must notify the adapter itself.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class OrderCheckoutDetailAdapter extends FrameRecyclerAdapter<OrderDetailData> {

    private MainActivity activity;

    public OrderCheckoutDetailAdapter(MainActivity activity, ArrayList<OrderDetailData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        // The handler looks up tv_product_name inside the tapped row and reads the tag that
        // onBindViewHolder put there; if the tag is null, nothing changes and no callback fires.
        this.onItemClickListener = v -> {
            curOrderDetailData = (OrderDetailData) v.findViewById(R.id.tv_product_name).getTag();
            if (curOrderDetailData != null) {
                // The whole list is redrawn because two rows change colours at once: the one
                // losing the highlight and the one gaining it.
                this.notifyDataSetChanged();
                if (itemClick != null) itemClick.click(curOrderDetailData);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FastViewHolder(inflater.inflate(R.layout.item_recyclerview_order_checkout_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastViewHolder viewHolder = (FastViewHolder) holder;
        OrderDetailData data = getItem(position);
        // Each badge is shown only on an exact match (coupon type 2, isPackage equal to
        // CateTableData.TRUE, product type 3) and hidden with GONE otherwise, so recycled rows
        // never keep an earlier row's badge.
        viewHolder.tvIsGift.setVisibility(data.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        viewHolder.tvIsPackage.setVisibility(data.getIsPackage() == CateTableData.TRUE ? View.VISIBLE : View.GONE);
        viewHolder.tvIsTmp.setVisibility(data.getProductType() == 3 ? View.VISIBLE : View.GONE);
        viewHolder.tvCount.setText(String.valueOf(data.getCount()));
        // The line total is amountWithPrivilege multiplied by count, with count turned into a
        // BigDecimal by way of its string form; for example 12.5 × 3 gives 37.5 before
        // bigDecimal2String_2 formats it into the currency string.
        viewHolder.tvAmount.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege()
                        .multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        viewHolder.tvName.setText(data.getProductName());
        // This tag is the only link the click handler has from a row back to its data, so it must
        // be set on every bind.
        viewHolder.tvName.setTag(data);
        StringBuilder stringBuilder = new StringBuilder();
        // For a package, each child is written as name, "X" and count, then its method and
        // property text in parentheses if that text is not empty, then a "、" separator. Children
        // A×1 and B×2 with "spicy" give "套餐：AX1、BX2(spicy)".
        if (data.getIsPackage() == CateTableData.TRUE) {
            stringBuilder.append("套餐：");
            for (OrderDetailData orderDetailData : data.getOrderDetailDatas()) {
                stringBuilder.append(orderDetailData.getProductName())
                        .append("X")
                        .append(String.valueOf(orderDetailData.getCount()));
                String property = OrderDetailData.getMethodAndPropertyText(orderDetailData.getMethodText(),
                        orderDetailData.getPropertyText()).trim();
                if (!property.isEmpty()) {
                    stringBuilder.append("(" + property + ")");
                }
                stringBuilder.append("、");
            }
            // This drops the trailing separator after the last child; when the child list is empty
            // it removes the colon of the prefix instead.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // Only lines with a weight above zero get the unit price and weight. The unit price is
        // timePrice × baseDiscount, so 20 × 0.8 prints 16 per unit, followed by a newline and the
        // weight with its unit. This text is appended straight after any package text.
        if (FrameUtilBigDecimal.getBigDecimal(data.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            String truePrice = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getTimePrice())
                    .multiply(FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount())));
            stringBuilder.append(String.format(activity.getResources().getString(R.string.format_yuan_blank), truePrice) + "/" + data.getWeightUnit()
                    + "\n" + data.getWeight() + data.getWeightUnit());
        }
        // The line's own method and property text is appended last, in parentheses, and only when
        // it is not empty.
        String property = OrderDetailData.getMethodAndPropertyText(data.createMethodText(), data.createPropertyText());
        if (!property.isEmpty()) stringBuilder.append("(").append(property).append(")");
        // The content view is hidden when nothing was built, so rows without extras take up no
        // space for it.
        if (stringBuilder.length() > 0) {
            viewHolder.tvContent.setText(stringBuilder);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }
        // Selection is compared by reference, not by value. Both branches set every colour,
        // because a recycled view may still carry the other state.
        if (data == curOrderDetailData) {
            viewHolder.background.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
            viewHolder.tvName.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvCount.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvAmount.setTextColor(activity.getResources().getColor(R.color.common_white));
        } else {
            viewHolder.background.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvName.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.tvCount.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.tvAmount.setTextColor(activity.getResources().getColor(R.color.button_take_apart_table_background));
        }
    }

    /**
     * Caches the row's views once per holder so binding does not look them up again.
     */
    private class FastViewHolder extends FrameRecyclerAdapter<OrderDetailData>.FrameRecyclerHolder {
        TextView tvName;
        TextView tvIsPackage;
        TextView tvIsTmp;
        TextView tvIsGift;
        TextView tvCount;
        TextView tvAmount;
        TextView tvContent;
        LinearLayout background;

        private FastViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) findViewById(R.id.tv_product_name);
            this.tvIsPackage = (TextView) findViewById(R.id.tv_is_package);
            this.tvIsTmp = (TextView) findViewById(R.id.tv_is_tmp_dish);
            this.tvIsGift = (TextView) findViewById(R.id.tv_is_gift);
            this.tvCount = (TextView) findViewById(R.id.tv_product_count);
            this.tvAmount = (TextView) findViewById(R.id.tv_product_amount);
            this.tvContent = (TextView) findViewById(R.id.tv_content);
            this.background = (LinearLayout) findViewById(R.id.ll_background);
        }
    }

    /**
     * The highlighted line, or null when none is highlighted; onBindViewHolder compares rows to it
     * by identity.
     */
    private OrderDetailData curOrderDetailData;

    public OrderDetailData getCurOrderDetailData() {
        return curOrderDetailData;
    }

    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
    }

    /**
     * Called after a tap has changed the current line and the list has been refreshed.
     */
    public interface ItemClick {
        void click(OrderDetailData orderDetailData);
    }

    private ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
