/*
 * Renders products in a management grid, with a checkbox, price, optional code, discount or coupon
 * badge and sale status badge per item. The search key is highlighted in the code. Which items are
 * checked is read from selectedProductList, which callers can replace. isCodeDish and key are
 * fixed at construction and decide whether the code line shows and which part of it is coloured.
 */
package info.brilezo.cate.catepadserver.control.adapter.manage;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.ProductData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 菜品管理的菜品（含套餐）网格：可多选，显示折扣、优惠和售卖状态（2 估清，3 停售）
 */
public class ManageProductPackageAdapter extends FrameAdapter<ProductData> {

    // 是否显示菜品编码，key 为编码中要高亮的部分
    private boolean isCodeDish;
    private String key;
    /**
     * Starts empty so that contains has a list to check; setSelectedProductList may swap in the
     * caller's list, which is then shared.
     */
    private ArrayList<ProductData> selectedProductList = new ArrayList<>();

    public ManageProductPackageAdapter(FrameActivity activity, ArrayList<ProductData> datas, boolean isCodeDish, String key) {
        super(activity, datas);
        this.isCodeDish = isCodeDish;
        this.key = key;
    }

    /**
     * Does not redraw; callers need notifyDataSetChanged for the checkboxes to follow.
     */
    public void setSelectedProductList(ArrayList<ProductData> selectedProductList) {
        this.selectedProductList = selectedProductList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_manage_product, parent, false);
            holder = new ViewHolder();
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_manage_product_selected);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_manage_product_name);
            holder.tvCode = (TextView) convertView.findViewById(R.id.tv_manage_product_code);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_manage_product_price);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_manage_product_discount);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_manage_product_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductData data = getItem(position);
        // Membership uses equals and is reapplied on every bind for recycled cells.
        holder.cbSelected.setChecked(selectedProductList.contains(data));
        holder.tvName.setText(data.getName());
        holder.tvPrice.setText("￥" + FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getBasePrice())));

        if (isCodeDish) {
            holder.tvCode.setVisibility(View.VISIBLE);
            SpannableString code = new SpannableString(data.getCode());
            // Only the first match is coloured, e.g. code A1203 with key 12 gets a span from index
            // 1 to 3; an empty key colours nothing.
            if (!key.isEmpty() && data.getCode().contains(key)) {
                int start = data.getCode().indexOf(key);
                code.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_card_price)),
                        start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tvCode.setText(code);
        } else {
            holder.tvCode.setVisibility(View.GONE);
        }

        // 折扣优先显示，其次显示优惠金额
        BigDecimal discount = FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount());
        BigDecimal coupon = FrameUtilBigDecimal.getBigDecimal(data.getBaseCoupon());
        // A discount shows only when it is above 0 and not numerically 1, so 1.00 or 0 falls
        // through to the coupon check.
        if (discount.compareTo(BigDecimal.ONE) != 0 && discount.compareTo(BigDecimal.ZERO) > 0) {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            // The rate times ten gives the badge value, e.g. 0.85 becomes 8.5 and reads as 8.5折.
            holder.tvDiscount.setText(FrameUtilBigDecimal.bigDecimal2String_1(discount.multiply(BigDecimal.TEN)) + "折");
        } else if (coupon.compareTo(BigDecimal.ZERO) > 0) {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText("减￥" + FrameUtilBigDecimal.bigDecimal2String_2(coupon));
        } else {
            holder.tvDiscount.setVisibility(View.GONE);
        }

        // Only codes 2 and 3 get a badge; every other status hides it, which also clears it on
        // recycled cells.
        switch (data.getStatus()) {
            case 2:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("估清");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_manage_sellout);
                break;
            case 3:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("停售");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_manage_hangup);
                break;
            default:
                holder.tvStatus.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        CheckBox cbSelected;
        TextView tvName;
        TextView tvCode;
        TextView tvPrice;
        TextView tvDiscount;
        TextView tvStatus;
    }
}
