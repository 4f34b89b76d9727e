/*
 * Renders order details in a grid where each cell shows the name, the count and one value chosen
 * by the dishAction code fixed at construction. The single highlighted item is held in
 * curOrderDetailData. setCurOrderDetailData replaces it and redraws the grid, and getView checks
 * each row against it.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 菜品操作（赠送、折扣、赠送金额、退菜）对话框的菜品网格，显示每个菜品当前输入的值
 */
public class DishGridViewAdapter extends FrameAdapter<OrderDetailData> {

    // 0 赠送数量，1 折扣，3 赠送金额，5 退菜数量
    private int dishAction;
    /**
     * Compared by reference, so only the exact object passed in is checked; null leaves every
     * checkbox clear.
     */
    private OrderDetailData curOrderDetailData;

    public DishGridViewAdapter(MainActivity activity, ArrayList<OrderDetailData> datas, int dishAction) {
        super(activity, datas);
        this.dishAction = dishAction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_order_detail_dia, parent, false);
            holder = new ViewHolder();
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_dia_product_selected);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_dia_product_name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_dia_product_count);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_dia_product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailData data = getItem(position);
        // Set on every bind so that a recycled cell does not keep the previous row's check state.
        holder.cbSelected.setChecked(data == curOrderDetailData);
        holder.tvName.setText(data.getProductName());
        holder.tvCount.setText("x" + data.getCount());
        switch (dishAction) {
            case 0:
                holder.tvValue.setText("赠" + data.getGiveCount());
                break;
            case 1:
                // Shows the temporary discount rate times 100 as a percentage, e.g. "0.85" becomes
                // 85 before formatting and then gets a % sign.
                holder.tvValue.setText(FrameUtilBigDecimal.bigDecimal2String_0(FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscountTemp())
                        .multiply(FrameUtilBigDecimal.getBigDecimal("100"))) + "%");
                break;
            case 3:
                holder.tvValue.setText("￥" + data.getBaseCouponTemp());
                break;
            case 5:
                holder.tvValue.setText("退" + data.getApplyCancelCount());
                break;
            // Codes other than 0, 1, 3 and 5 leave the value blank.
            default:
                holder.tvValue.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Redraws the whole grid so that both the old and the new selection repaint.
     */
    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        CheckBox cbSelected;
        TextView tvName;
        TextView tvCount;
        TextView tvValue;
    }
}
