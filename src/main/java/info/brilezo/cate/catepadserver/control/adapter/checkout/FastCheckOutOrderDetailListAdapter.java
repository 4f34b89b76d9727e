/*
 * Backs the quick-checkout expandable list with the same group and child structure as the standard
 * checkout list. It adds a selection set and, when isShow is true, plus and minus buttons on each
 * group row. The constructor snapshots the order's top-level details and fills selectList, so
 * selections exist before the first bind. Each bind reads the checkbox state from selectList and
 * reattaches the button listeners. The listeners change the detail's applyCancelCount between 0
 * and its count and then redraw the list. Callers get the selection back through getSelectList.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

/**
 * 快速结账 order点菜listView的adapter
 */
public class FastCheckOutOrderDetailListAdapter extends BaseExpandableListAdapter {
    /**
     * Snapshot of the order's top-level details; a group position indexes into this list.
     */
    private ArrayList<OrderDetailData> dataArrayList;
    private LayoutInflater inflater;
    //是否显示编辑数量
    private boolean isShow=false;
    private FrameActivity activity;
    private OrderInfoData orderInfoData;
    /**
     * Holds the same object references that are in dataArrayList, so contains() in getGroupView
     * matches items through OrderDetailData equality.
     */
    private ArrayList<OrderDetailData> selectList;

    public FastCheckOutOrderDetailListAdapter(FrameActivity activity, OrderInfoData orderInfoData, boolean isShow,boolean notSelectedAll) {
        this.orderInfoData=orderInfoData;
        this.dataArrayList = new ArrayList<>();
        this.dataArrayList.clear();
        // Later structural changes to the order's own list do not reach this copy, but field
        // changes on the shared details do.
        this.dataArrayList.addAll(orderInfoData.getOrderDetailDatas());
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.isShow = isShow;
        selectList = new ArrayList<>();

        // When notSelectedAll is true, selectList stays empty and every checkbox starts unchecked.
        if (!notSelectedAll){
            for (OrderDetailData data:dataArrayList){
                //未打印的默认选中
                if (data.getIsPrint() == CateTableData.FALSE)
                    selectList.add(data);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataArrayList.get(groupPosition).getOrderDetailDatas().size();
    }

    @Override
    public OrderDetailData getGroup(int groupPosition) {
        return dataArrayList.get(groupPosition);
    }

    @Override
    public OrderDetailData getChild(int groupPosition, int childPosition) {
        return dataArrayList.get(groupPosition).getOrderDetailDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 1, child 3 gives 10003; ids stay distinct
        // only while a group has fewer than 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderDetailData data = getGroup(groupPosition);
        ViewHolderGroup holder;
        // The inflated view's tag carries the holder, so view lookups happen once for each new
        // row, and all fields below are set again on every bind.
        if (convertView == null) {
            holder = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_expandablelistview_checkout_order_detail_group_fast, parent, false);
            holder.chbIsSelect=(CheckBox)convertView.findViewById(R.id.chb_fast_checkout_order_detail);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_checkout_product_name);
            holder.tvProductCount = (TextView) convertView.findViewById(R.id.tv_checkout_product_count);
            holder.tvHasCancelCount = (TextView) convertView.findViewById(R.id.tv_checkout_has_cancel_count);
            holder.tvIsDelivery = (TextView) convertView.findViewById(R.id.tv_checkout_is_delivery);
            holder.tvCancelCount = (TextView) convertView.findViewById(R.id.tv_checkout_cancel_count);
            holder.tvPrivilege = (TextView) convertView.findViewById(R.id.tv_checkout_privilege);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_checkout_product_price);
            holder.tvIsGive=(TextView)convertView.findViewById(R.id.tv_dish_is_gift);
            holder.tvIsPackage = (TextView) convertView.findViewById(R.id.tv_trade_order_detail_is_package);
            holder.tvIsTmpDish = (TextView) convertView.findViewById(R.id.tv_trade_detail_is_tmp_dish);
            holder.btn_add = (Button) convertView.findViewById(R.id.btn_checkout_add);
            holder.btn_minus = (Button) convertView.findViewById(R.id.btn_checkout_minus);
            holder.tvNotOrderDiscount=(TextView)convertView.findViewById(R.id.tv_detail_not_order_discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        // The checkbox is only a reflection of selectList, so it is recomputed each time the row
        // binds.
        holder.chbIsSelect.setChecked(selectList.contains(data));
        holder.tvProductName.setText(data.getProductName());
        holder.tvProductCount.setText(String.valueOf(data.getCount()));
        // This column shows the confirmed cancelCount, while tvCancelCount shows the pending
        // applyCancelCount that the buttons edit.
        holder.tvHasCancelCount.setText(String.valueOf(data.getCancelCount()));
        // Only CateTableData.TRUE displays "是"; any other isPrint value displays "否".
        holder.tvIsDelivery.setText(data.getIsPrint() == CateTableData.TRUE?"是":"否");
        holder.tvCancelCount.setText(String.valueOf(data.getApplyCancelCount()));
        // Multiplies the privilege by the count, e.g. 2 × 3 gives 6.
        holder.tvPrivilege.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        holder.tvProductPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        holder.tvIsGive.setVisibility(data.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        holder.tvIsPackage.setVisibility(data.getOrderDetailDatas().size()>0?View.VISIBLE:View.GONE);
        holder.tvIsTmpDish.setVisibility(data.getProductType()== 3?View.VISIBLE:View.GONE);
        // The tag is hidden only when isOrderDiscount equals 1.
        holder.tvNotOrderDiscount.setVisibility(data.getIsOrderDiscount()== 1?View.GONE:View.VISIBLE);
        if (isShow){
            // Listeners are replaced on every bind so that a recycled row's buttons act on the
            // detail it now shows. The lambda captures this bind's data.
            holder.btn_add.setOnClickListener(v -> {
                // Caps the pending cancel count at the ordered count, e.g. with count 3 and
                // applyCancelCount 3 the press does nothing; notifyDataSetChanged rebinds rows so
                // the new number appears.
                if (data.getApplyCancelCount() < data.getCount()) {
                    data.plusApplyCancelCount();
                    notifyDataSetChanged();
                }
            });

            holder.btn_minus.setOnClickListener(v -> {
                // Floors the pending cancel count at 0, so a press at 0 does nothing.
                if (data.getApplyCancelCount()>0) {
                    data.minusApplyCancelCount();
                    notifyDataSetChanged();
                }
            });
            holder.btn_add.setVisibility(View.VISIBLE);
            holder.btn_minus.setVisibility(View.VISIBLE);
        }else{
            holder.btn_add.setVisibility(View.GONE);
            holder.btn_minus.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderDetailData data = getChild(groupPosition, childPosition);
        ViewHolderChild holder;
        if (convertView == null) {
            holder = new ViewHolderChild();
            // The child layout has no cancel or delivery columns, so only the name, count and
            // money fields are bound.
            convertView = inflater.inflate(R.layout.item_expandablelistview_checkout_order_detail_child_fast, parent, false);
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_checkout_index);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_checkout_product_name);
            holder.tvProductCount = (TextView) convertView.findViewById(R.id.tv_checkout_product_count);
            holder.tvPrivilege = (TextView) convertView.findViewById(R.id.tv_checkout_privilege);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_checkout_product_price);
            holder.tvIsGive=(TextView)convertView.findViewById(R.id.tv_dish_is_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        holder.tvProductName.setText(data.getProductName());
        holder.tvProductCount.setText(String.valueOf(data.getCount()));
        holder.tvPrivilege.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        // getTrueAmount is shown as returned, with no multiplication by the count.
        holder.tvProductPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getTrueAmount()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }

    /**
     * Caches the group row's views, including the checkbox and the two buttons, and is stored in
     * the row's tag.
     */
    private class ViewHolderGroup {
        public TextView tvProductName;
        public TextView tvProductCount;
        public TextView tvHasCancelCount;
        public TextView tvIsDelivery;
        public TextView tvProductBackCount;
        public TextView tvCancelCount;
        public TextView tvPrivilege;
        public TextView tvProductPrice;
        public TextView tvIsGive;
        public TextView tvIsPackage;
        public TextView tvIsTmpDish;
        public TextView tvNotOrderDiscount;
        private CheckBox chbIsSelect;
        public Button btn_add;
        public Button btn_minus;

    }

    private class ViewHolderChild {
        public TextView tvIndex;
        public TextView tvProductName;
        public TextView tvProductCount;
        public TextView tvProductBackCount;
        public TextView tvPrivilege;
        public TextView tvProductPrice;
        public TextView tvIsGive;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show in the checkboxes
     * on the next bind.
     */
    public ArrayList<OrderDetailData> getSelectList(){
        return selectList;
    }

}
