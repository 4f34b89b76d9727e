/*
 * Shows the lines of an order as rows in a list: position, name, unit price, count and line total,
 * plus optional weight, property, method, remark, gift, temporary-dish and package markers.
 * onCreateViewHolder inflates one row layout, FastViewHolder looks up its views once, and
 * onBindViewHolder fills them from the item at that position. The line set through
 * setCurOrderDetailData is drawn highlighted, and that is decided only while a row is being bound.
 * Changing it shows nothing until the affected rows are bound again.
 */
package info.brilezo.cate.catepadserver.control.adapter.second;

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

import java.math.BigDecimal;
import java.util.ArrayList;

public class SecondOrderDetailAdapter extends FrameRecyclerAdapter<OrderDetailData> {

    /**
     * The highlighted line, compared by reference (==), so it must be the same instance held in
     * the list to match; null highlights no row.
     */
    private OrderDetailData curOrderDetailData;

    /**
     * Typed as MainActivity and used for some resource lookups; the base adapter's activity field
     * is used for the others.
     */
    private MainActivity mainActivity;

    public SecondOrderDetailAdapter(MainActivity activity, ArrayList<OrderDetailData> arrayList) {
        super(activity, arrayList);

        this.mainActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new FastViewHolder(inflater.inflate(R.layout.item_second_screen_detail, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        FastViewHolder holder = (FastViewHolder) viewHolder;
        OrderDetailData item = getItem(position);

        holder.tvIndex.setTag(item);
        // Index is 1-based: position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(position + 1));
        holder.tvCount.setText(String.valueOf(item.getCount()));
        // Line total is the per-unit amount after privilege times the count, shown to two
        // decimals; e.g. 12.50 × 3 shows 37.50.
        holder.tvAmount.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(item.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(item.getCount()))))));
        holder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(item.getAmountWithPrivilege())));
        holder.tvName.setText(item.getProductName());

        // Only items with weight above zero show weight fields. The per-unit price is time price
        // times base discount, e.g. 20 × 0.9 shows "18.00/unit".
        if (FrameUtilBigDecimal.getBigDecimal(item.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // 根据商品价格
            BigDecimal bigDecimalPrice = FrameUtilBigDecimal.getBigDecimal(item.getTimePrice());
            // 商品基础折扣
            BigDecimal bigDecimalPlusAmount = FrameUtilBigDecimal.getBigDecimal(item.getBaseDiscount());

            String productPrice = FrameUtilBigDecimal.bigDecimal2String_2(bigDecimalPrice.multiply(bigDecimalPlusAmount));

            holder.tvWeight.setText(item.getWeight() + item.getWeightUnit());
            String str = String.format(mainActivity.getResources().getString(R.string.format_yuan_blank), productPrice) + "/" + item.getWeightUnit();

            holder.tvWeightPrice.setText(str);
            holder.tvWeight.setVisibility(View.VISIBLE);
            holder.tvWeightPrice.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are recycled and a row may have shown a
            // weighed item before.
            holder.tvWeight.setVisibility(View.GONE);
            holder.tvWeightPrice.setVisibility(View.GONE);
        }

        // Gift marker appears for coupon type 2, temporary-dish marker for product type 3.
        holder.tvGift.setVisibility(item.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        holder.tvTmpDish.setVisibility(item.getProductType() == 3 ? View.VISIBLE : View.GONE);
        // Property row is visible whenever the item has any property entries; its text is set only
        // when the built text is non-empty.
        if (item.getHashMapProperty().size() > 0) {
            holder.tvProperty.setVisibility(View.VISIBLE);
            if (!item.createPropertyText().isEmpty()) {
                holder.tvProperty.setText(String.format("搭配：%s", item.createPropertyText()));
            }
        } else {
            holder.tvProperty.setVisibility(View.GONE);
        }
        // Method row follows the same rule as the property row, using the method entries.
        if (item.getHashMapMethod().size() > 0) {
            holder.tvMethod.setVisibility(View.VISIBLE);
            if (!item.createMethodText().isEmpty()) {
                holder.tvMethod.setText(String.format("做法：%s", item.createMethodText()));
            }
        } else {
            holder.tvMethod.setVisibility(View.GONE);
        }

        // Highlighted row gets the highlight background and alternate text colour; every other row
        // is reset to white and normal colour, which recycled rows need.
        if (item == curOrderDetailData) {
            holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.second_presentation_item_background));
            holder.tvName.setTextColor(activity.getResources().getColor(R.color.common_text_3));
            holder.tvPrice.setTextColor(activity.getResources().getColor(R.color.common_text_3));
            holder.tvCount.setTextColor(activity.getResources().getColor(R.color.common_text_3));
            holder.tvIndex.setTextColor(activity.getResources().getColor(R.color.common_text_3));
        } else {
            holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
            holder.tvName.setTextColor(activity.getResources().getColor(R.color.common_text));
            holder.tvPrice.setTextColor(activity.getResources().getColor(R.color.common_text));
            holder.tvCount.setTextColor(activity.getResources().getColor(R.color.common_text));
            holder.tvIndex.setTextColor(activity.getResources().getColor(R.color.common_text));
        }

        // Items with a non-zero package id get the child colours unless highlighted; this runs
        // after the block above so it overrides the default colours. Price and total use INVISIBLE
        // rather than GONE, so the columns keep their space.
        if (item.getPackageId() != 0) {
            if (item != curOrderDetailData) {
                holder.llBackground.setBackgroundColor(mainActivity.getResources().getColor(R.color.text_child_background));
                holder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.text_child));
                holder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.text_child));
            }
            holder.tvPrice.setVisibility(View.INVISIBLE);
            holder.tvAmount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvAmount.setVisibility(View.VISIBLE);
        }

        // Remark row shows only for a non-empty remark; getRemark must not return null here.
        if (item.getRemark().isEmpty()) {
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvRemark.setText(item.getRemark());
        }

        // Package marker shows only when isPackage equals CateTableData.TRUE.
        if (item.getIsPackage() == CateTableData.TRUE) {
            holder.tvPackage.setVisibility(View.VISIBLE);
        } else {
            holder.tvPackage.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves every row view once when the holder is created, so binding does no lookups.
     */
    private class FastViewHolder extends FrameRecyclerAdapter<OrderDetailData>.FrameRecyclerHolder {

        TextView tvIndex;
        TextView tvName;
        TextView tvPrice;
        TextView tvCount;
        TextView tvAmount;
        TextView tvProperty;
        TextView tvGift;
        TextView tvTmpDish;

        TextView tvWeight;
        TextView tvWeightPrice;

        LinearLayout llBackground;
        TextView tvMethod;
        TextView tvRemark;
        TextView tvPackage;

        private FastViewHolder(View itemView) {
            super(itemView);

            tvIndex = (TextView) findViewById(R.id.tv_index);
            tvName = (TextView) findViewById(R.id.tv_product_name);
            tvPrice = (TextView) findViewById(R.id.tv_product_price);
            tvCount = (TextView) findViewById(R.id.tv_product_count);
            tvAmount = (TextView) findViewById(R.id.tv_product_amount);
            llBackground = (LinearLayout) findViewById(R.id.ll_background);
            tvProperty = (TextView) findViewById(R.id.tv_order_property);
            tvMethod = (TextView) findViewById(R.id.tv_order_method);
            tvGift = (TextView) findViewById(R.id.tv_is_gift);
            tvTmpDish = (TextView) findViewById(R.id.tv_is_tmp_dish);

            tvWeight = (TextView) findViewById(R.id.tv_detail_weight);
            tvWeightPrice = (TextView) findViewById(R.id.tv_detail_weight_price);
            tvRemark = (TextView) findViewById(R.id.tv_remark);
            tvPackage = (TextView) findViewById(R.id.tv_is_package);

        }

    }

    public OrderDetailData getCurOrderDetailData() {
        return curOrderDetailData;
    }

    /**
     * Takes effect on rows only when they are bound again.
     */
    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
    }

}
