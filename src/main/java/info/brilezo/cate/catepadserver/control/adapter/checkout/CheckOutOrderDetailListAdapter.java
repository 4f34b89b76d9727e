/*
 * Turns an order's detail lines into a two-level expandable list for the checkout screen. Each
 * top-level OrderDetailData becomes a group row, and that detail's own nested detail list supplies
 * its child rows, for example the contents of a package. The constructor takes a snapshot of the
 * order's top-level list once, and every getter and view method indexes into that snapshot. Group
 * rows show per-unit money multiplied by the count. Child rows show the nested item's count and
 * its true amount as returned.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

/**
 * 这里显示父级点菜
 */
public class CheckOutOrderDetailListAdapter extends BaseExpandableListAdapter {
    /**
     * Snapshot of the order's top-level details; a group position is an index into this list, and
     * nested lists are read live from each element.
     */
    private ArrayList<OrderDetailData> dataArrayList;
    private LayoutInflater inflater;
    //是否显示编辑数量
    private boolean isShow=false;
    /**
     * Used both to build the inflater and to read the currency format strings when each row is
     * bound.
     */
    private MainActivity activity;
    /**
     * Kept only so that getOrderInfoData can hand the same order back to the caller.
     */
    private OrderInfoData orderInfoData;

    public CheckOutOrderDetailListAdapter(MainActivity activity, OrderInfoData orderInfoData, boolean isShow) {
        //获得总的父级点菜
        this.orderInfoData=orderInfoData;
        this.dataArrayList = new ArrayList<>();
        this.dataArrayList.clear();
        // Copying the references into a new list means later adds to or removals from the order's
        // own list do not appear here until a new adapter is built, while changes to the shared
        // element objects do appear.
        this.dataArrayList.addAll(orderInfoData.getOrderDetailDatas());
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.isShow = isShow;
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty nested list has no children to expand.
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
        // Packs both positions into one id, e.g. group 2, child 5 gives 20005; distinct ids hold
        // only while a group has fewer than 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list not to rely on these position-based ids staying attached
        // to the same item across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderDetailData data = getGroup(groupPosition);
        ViewHolderGroup holder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a row is first inflated. Every field is set again below so that a reused row
        // does not keep the previous item's values.
        if (convertView == null) {
            holder = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_expandablelistview_checkout_order_detail_group, parent, false);
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_checkout_index);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_checkout_product_name);
            holder.tvProductCount = (TextView) convertView.findViewById(R.id.tv_checkout_product_count);
            holder.tvDeliverCount = (TextView) convertView.findViewById(R.id.tv_checkout_product_deliver_count);
            holder.tvCancelCount = (TextView) convertView.findViewById(R.id.tv_checkout_cancel_count);
            holder.tvPrivilege = (TextView) convertView.findViewById(R.id.tv_checkout_privilege);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_checkout_product_price);
            holder.tvIsGive=(TextView)convertView.findViewById(R.id.tv_dish_is_gift);
            holder.tvIsPackage = (TextView) convertView.findViewById(R.id.tv_trade_order_detail_is_package);
            holder.tvIsTmpDish = (TextView) convertView.findViewById(R.id.tv_trade_detail_is_tmp_dish);
            holder.tvNotOrderDiscount=(TextView)convertView.findViewById(R.id.tv_detail_not_order_discount);
            holder.tvIsReturn=(TextView)convertView.findViewById(R.id.tv_dish_is_return);
            holder.ivCanEdit=(ImageView)convertView.findViewById(R.id.iv_can_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        //判断 是否是称斤菜
        if (FrameUtilBigDecimal.getBigDecimal(data.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // A weighed dish gets its weight, its unit and a per-unit price appended to its name.
            // The price is timePrice × baseDiscount, e.g. 20 × 0.8 = 16, passed through
            // bigDecimal2String_2 and the format_yuan_blank string, then followed by "/" and the
            // unit.
            holder.tvProductName.setText(data.getProductName() + "[" + data.getWeight() + data.getWeightUnit() + "][" + String.format(activity.getResources().getString(R.string.format_yuan_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getTimePrice()).multiply(FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount())))) + "/" + data.getWeightUnit() + "]");
        } else {
            holder.tvProductName.setText(data.getProductName());
        }
        // Shown index is 1-based, so group 0 displays as 1.
        holder.tvIndex.setText(String.valueOf(groupPosition + 1));
        holder.tvProductCount.setText(String.valueOf(data.getCount()));
        holder.tvDeliverCount.setText(String.valueOf(data.getDeliverCount()));
        holder.tvCancelCount.setText(String.valueOf(data.getCancelCount()));
        // The privilege is multiplied by the count before display, e.g. privilege 2 and count 3
        // give 6. The count goes through a String so it can be converted to a BigDecimal.
        holder.tvPrivilege.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        // Uses the same count multiplication for the amount after privilege, e.g. 15 × 3 gives 45.
        holder.tvProductPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        // The gift tag appears only when couponType is 2.
        holder.tvIsGive.setVisibility(data.getCouponType()==2?View.VISIBLE:View.GONE);
        // The package tag appears whenever this detail has nested details, which are the same
        // items that become its child rows.
        holder.tvIsPackage.setVisibility(data.getOrderDetailDatas().size()>0?View.VISIBLE:View.GONE);
        // The temporary-dish tag appears only when productType is 3.
        holder.tvIsTmpDish.setVisibility(data.getProductType()== 3?View.VISIBLE:View.GONE);
        // The tag is hidden only when isOrderDiscount is 1; any other value shows it.
        holder.tvNotOrderDiscount.setVisibility(data.getIsOrderDiscount()== 1?View.GONE:View.VISIBLE);
        //判断 是否是称斤菜
        if (FrameUtilBigDecimal.getBigDecimal(data.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // The edit icon appears only for weighed dishes, using the same weight > 0 test as the
            // name above.
            holder.ivCanEdit.setVisibility(View.VISIBLE);
        } else {
            holder.ivCanEdit.setVisibility(View.GONE);
        }

        //判断 是否全退
        if(data.getCount() == 0){
            // A count of 0 marks the whole line as returned.
            holder.tvIsReturn.setVisibility(View.VISIBLE);

        }else{
            holder.tvIsReturn.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderDetailData data = getChild(groupPosition, childPosition);
        ViewHolderChild holder;
        if (convertView == null) {
            holder = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_expandablelistview_checkout_order_detail_child, parent, false);
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_checkout_index);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_checkout_product_name);
            holder.tvProductCount = (TextView) convertView.findViewById(R.id.tv_checkout_product_count);
            holder.tvDeliverCount = (TextView) convertView.findViewById(R.id.tv_checkout_product_deliver_count);
            holder.tvCancelCount = (TextView) convertView.findViewById(R.id.tv_checkout_cancel_count);
            holder.tvPrivilege = (TextView) convertView.findViewById(R.id.tv_checkout_privilege);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_checkout_product_price);
            holder.tvIsGive=(TextView)convertView.findViewById(R.id.tv_dish_is_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        holder.tvProductName.setText(data.getProductName());
        holder.tvProductCount.setText(String.valueOf(data.getCount()));
        holder.tvDeliverCount.setText(String.valueOf(data.getDeliverCount()));
        // Unlike the group row, the child's cancel column adds the pending applyCancelCount to the
        // confirmed cancelCount, e.g. 1 + 2 shows 3.
        holder.tvCancelCount.setText(String.valueOf(data.getCancelCount()+data.getApplyCancelCount()));
        holder.tvPrivilege.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        // getTrueAmount goes straight into the format string without being multiplied by the
        // count, unlike the group row's price.
        holder.tvProductPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getTrueAmount()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }

    /**
     * Caches the group row's views and is stored in the row's tag by getGroupView.
     */
    private class ViewHolderGroup {
        public TextView tvIndex;
        public TextView tvProductName;
        public TextView tvProductCount;
        public TextView tvProductBackCount;
        public TextView tvDeliverCount;
        public TextView tvCancelCount;
        public TextView tvPrivilege;
        public TextView tvProductPrice;
        public TextView tvIsGive;
		public TextView tvIsPackage;
		public TextView tvIsTmpDish;
        public TextView tvNotOrderDiscount;
		public TextView tvIsReturn;
        public ImageView ivCanEdit;
    }

    private class ViewHolderChild {
        public TextView tvIndex;
        public TextView tvProductName;
        public TextView tvProductCount;
        public TextView tvProductBackCount;
        public TextView tvDeliverCount;
        public TextView tvCancelCount;
        public TextView tvPrivilege;
        public TextView tvProductPrice;
        public TextView tvIsGive;
    }

    /**
     * Returns the order passed to the constructor, not the snapshot list.
     */
    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }
}
