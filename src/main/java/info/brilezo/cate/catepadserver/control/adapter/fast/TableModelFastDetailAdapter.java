/*
 * Adapts a list of order detail rows for an ExpandableListView, where each top-level row is a
 * group and its children come from that row's getOrderDetailDatas() list. The adapter keeps its
 * own ArrayList, filled by copying in the constructor and in setDataList, so changes to the
 * caller's list show only after setDataList is called. Group and child rows reuse inflated views
 * through holder objects kept in each view's tag. Both kinds of row build the name text the same
 * way and compute the shown amount as getAmountWithPrivilege() times count.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TableModelFastDetailAdapter
        extends BaseExpandableListAdapter {
    /**
     * Owned by the adapter and filled only by copying, so it is never the same list object the
     * caller passed in.
     */
    private ArrayList<OrderDetailData> dataArrayList;
    private LayoutInflater inflater;
    private FrameActivity activity;

    public TableModelFastDetailAdapter(FrameActivity activity, ArrayList<OrderDetailData> dataArrayList) {
        this.dataArrayList = new ArrayList<>();
        this.dataArrayList.clear();
        this.dataArrayList.addAll(dataArrayList);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of its own nested detail list, so that list must be
        // non-null for every group.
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
        // Packs both positions into one id, e.g. group 2, child 5 gives 20005. Ids stay distinct
        // only while a group has fewer than 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which shift when setDataList replaces the rows, so they cannot
        // be reported as stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        OrderDetailData orderDetailData = getGroup(groupPosition);
        // The holder is created once per inflated view and stored in its tag, so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expandablelistview_table_fast_order_detail_group, null);
            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolderGroup.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolderGroup.tvPrice = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolderGroup.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolderGroup.tvIsPackageProduct = (TextView) convertView.findViewById(R.id.tv_is_package);
            viewHolderGroup.isTmp = (TextView) convertView.findViewById(R.id.tv_is_tmp_dish);
            viewHolderGroup.isGift = (TextView) convertView.findViewById(R.id.tv_is_gift);
            viewHolderGroup.isDiscount = (TextView) convertView.findViewById(R.id.tv_is_discount);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // Shown index is 1-based.
        viewHolderGroup.tvIndex.setText(String.valueOf(groupPosition + 1));
        // Trimmed first, so method and property text made only of whitespace counts as empty and
        // adds no parentheses.
        String methodAndProperty = OrderDetailData.getMethodAndPropertyText(
                orderDetailData.getMethodText(), orderDetailData.getPropertyText()).trim();
        StringBuilder product = new StringBuilder(orderDetailData.getProductName());
        product.trimToSize();
        if (methodAndProperty.length() == 0) {
            viewHolderGroup.tvName.setText(product.toString().trim());
        } else {
            // If the combined text is "Hot", a product named "Tea" shows as "Tea" on one line and
            // "(Hot)" on the next.
            viewHolderGroup.tvName.setText(product.append("\n(").append(methodAndProperty).append(")").toString().trim());
        }
        viewHolderGroup.tvCount.setText(String.valueOf(orderDetailData.getCount()));
        // Each label is set to VISIBLE or GONE on every bind, so a recycled view never keeps a
        // label from its previous row.
        viewHolderGroup.isGift.setVisibility(orderDetailData.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        viewHolderGroup.isTmp.setVisibility(orderDetailData.getProductType() == 3 ? View.VISIBLE : View.GONE);

        BigDecimal originDiscount = FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseDiscount());
        // compareTo ignores scale, so "1.00" counts as 1. A base discount of 0.8 shows the label,
        // while 1 or 0 hides it.
        if (originDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("1")) != 0 &&
                originDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("0")) != 0) {
            viewHolderGroup.isDiscount.setVisibility(View.VISIBLE);
        } else {
            viewHolderGroup.isDiscount.setVisibility(View.GONE);
        }


        viewHolderGroup.tvIsPackageProduct.setVisibility(orderDetailData.getIsPackage() == 1 ? View.VISIBLE : View.GONE);
        // Count goes through its string form into a BigDecimal so the multiplication stays exact.
        // A price of 12.50 and a count of 3 give 37.50.
        BigDecimal count = FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()));
        BigDecimal price = orderDetailData.getAmountWithPrivilege();
        BigDecimal amount = price.multiply(count);
        // Group rows show the bare formatted number, unlike child rows, which wrap it in the
        // format_rmb_blank string.
        viewHolderGroup.tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(amount));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        OrderDetailData orderDetailData = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expandablelistview_table_fast_order_detail_child, null);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolderChild.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolderChild.tvPrice = (TextView) convertView.findViewById(R.id.tv_amount);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // Same name building as in getGroupView, applied to the child entry.
        String methodAndProperty = OrderDetailData.getMethodAndPropertyText(
                orderDetailData.getMethodText(), orderDetailData.getPropertyText()).trim();
        StringBuilder product = new StringBuilder(orderDetailData.getProductName());
        product.trimToSize();
        if (methodAndProperty.length() == 0) {
            viewHolderChild.tvName.setText(product.toString().trim());
        } else {
            viewHolderChild.tvName.setText(product.append("\n(").append(methodAndProperty).append(")").toString().trim());
        }
        viewHolderChild.tvCount.setText(String.valueOf(orderDetailData.getCount()));
        BigDecimal count = FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()));
        BigDecimal price = orderDetailData.getAmountWithPrivilege();
        BigDecimal amount = price.multiply(count);
        viewHolderChild.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(amount)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the eight TextViews of a group row, filled once when the row is inflated.
     */
    private class ViewHolderGroup {
        private TextView tvIndex;
        private TextView tvName;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvIsPackageProduct;
        private TextView isDiscount;
        private TextView isTmp;
        private TextView isGift;
    }

    private class ViewHolderChild {
        private TextView tvName;
        private TextView tvCount;
        private TextView tvPrice;
    }

    /**
     * Replaces the contents in place, keeping the same list object, and then notifies so the list
     * view rebinds every row.
     */
    public void setDataList(ArrayList<OrderDetailData> data) {
        dataArrayList.clear();
        dataArrayList.addAll(data);
        notifyDataSetChanged();
    }
}
