/*
 * Base row renderer for order detail lists in dialogs and on the eat page, showing the name, the
 * count or weight, and the actual amount. getView fills the shared layout and then calls
 * bindSelected. That is the one hook subclasses override to show and check the row's checkbox;
 * here it hides the checkbox.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 对话框里的点菜明细列表（品名、数量、金额），子类可加选中框
 */
public class OrderDetailDiaAdapter extends FrameAdapter<OrderDetailData> {

    public OrderDetailDiaAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        super(activity, datas);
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
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_dia_product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailData orderDetailData = getItem(position);
        holder.tvName.setText(orderDetailData.getProductName());
        // 称重菜品显示重量，其余显示份数
        if (FrameUtilBigDecimal.getBigDecimal(orderDetailData.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            holder.tvCount.setText(orderDetailData.getWeight() + orderDetailData.getWeightUnit());
        } else {
            // A weight of zero or below lands here, e.g. weight 0 with count 2 shows x2.
            holder.tvCount.setText("x" + orderDetailData.getCount());
        }
        // Uses the true amount formatted by bigDecimal2String_2, not a price computed here.
        holder.tvPrice.setText("￥" + FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTrueAmount())));
        // Called last on every bind, recycled rows included, so an override must set the
        // checkbox's visibility and state each time.
        bindSelected(holder.cbSelected, orderDetailData);
        return convertView;
    }

    /**
     * 选中框：本类不显示
     */
    protected void bindSelected(CheckBox cbSelected, OrderDetailData orderDetailData) {
        cbSelected.setVisibility(View.GONE);
    }

    private static class ViewHolder {
        CheckBox cbSelected;
        TextView tvName;
        TextView tvCount;
        TextView tvPrice;
    }
}
