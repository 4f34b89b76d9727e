/*
 * Feeds an ExpandableListView with a member's order detail lines. Each top-level OrderDetailData
 * is a group row, and the entries of its getOrderDetailDatas() are that group's child rows. The
 * constructor and setDataList copy the given items into the adapter's own list, which every count,
 * lookup and view method reads by position. Group and child views are built the same way: the
 * layout is inflated once per recycled row, its TextViews are kept in a holder set as the view
 * tag, and the row is then filled with name, count, cancelled count, privilege and base price.
 * Only group rows show a running index and the package marker.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 *
 会员的消费订单详情
 */
public class MemberConsumeDetailListAdapter extends BaseExpandableListAdapter{

    /**
     * Owned list of groups. It is refilled in place rather than reassigned, so the reference stays
     * the same for the adapter's lifetime.
     */
    private ArrayList<OrderDetailData> list = new ArrayList<>();
    private FrameActivity activity;
    private LayoutInflater inflater;

    public MemberConsumeDetailListAdapter(FrameActivity activity,
                                          ArrayList<OrderDetailData> dataList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Copies the elements, so later adding or removing items in the caller's list does not
        // change the rows shown. The OrderDetailData objects themselves are shared with the
        // caller.
        list.clear();
        list.addAll(dataList);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public OrderDetailData getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public OrderDetailData getChild(int groupPosition, int childPosition) {
        // Children come from the group's own nested detail list, so childPosition indexes into
        // that list, not into the adapter's top-level list.
        return list.get(groupPosition).getOrderDetailDatas().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = list.get(groupPosition).getOrderDetailDatas().size();
        return count;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id as groupPosition * 10000 + childPosition; for example,
        // group 3, child 5 gives 30005. Ids stay distinct only while a group has fewer than 10000
        // children, and the product is computed as an int before being widened to long.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they change whenever the list changes; returning
        // false tells the list view not to rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        OrderDetailData data = getGroup(groupPosition);
        ViewHolderGroup viewHolder;
        // A null convertView means there is no row to recycle. The group layout is inflated
        // without attaching it to parent, each TextView is looked up once and kept in a holder on
        // the view's tag, so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_recyclerview_member_detail_list_group, parent, false);

            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_member_order_detail_index);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_count);
            viewHolder.tvReturnCount = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_return_count);
            viewHolder.tvPrivilege = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_privilege);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_price);
            viewHolder.tvIsPackage = (TextView) convertView.findViewById(R.id.tv_member_consume_detail_is_package_product);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }

        // The index is 1-based: group position 0 shows "1".
        viewHolder.tvIndex.setText(String.valueOf(groupPosition + 1));
        viewHolder.tvName.setText(data.getProductName());
        viewHolder.tvCount.setText(String.valueOf(data.getCount()));
        // A cancelled count of 0 shows the label_line_line text instead of a number; any other
        // count, such as 2, is shown as "2".
        viewHolder.tvReturnCount.setText(data.getCancelCount() == 0 ?
                activity.getResources().getString(R.string.label_line_line) : String.valueOf(data.getCancelCount()));
        // Privilege is compared with compareTo rather than equals, so a zero of any scale, such as
        // 0.00, still counts as zero and shows the label_line_line text. Non-zero amounts go
        // through bigDecimal2String_2 and the format_rmb_blank pattern.
        viewHolder.tvPrivilege.setText(data.getPrivilege().compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 ?
                activity.getResources().getString(R.string.label_line_line) :
                String.format(activity.getResources().getString(R.string.format_rmb_blank),
                        FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege())));
        // The base price is first turned into a BigDecimal by getBigDecimal, then formatted like
        // the privilege. Unlike the privilege, a zero price is shown as an amount, not replaced by
        // the label.
        viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getBasePrice()))));
        // Only an isPackage value of exactly 1 shows the package marker. Any other value sets it
        // GONE, which also resets a recycled row that had shown it.
        viewHolder.tvIsPackage.setVisibility(data.getIsPackage() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        OrderDetailData data = getChild(groupPosition, childPosition);
        ViewHolderChild viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_recyclerview_member_detail_list_child, parent, false);

            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_member_order_detail_child_index);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_child_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_child_count);
            viewHolder.tvReturnCount = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_return_child_count);
            viewHolder.tvPrivilege = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_child_privilege);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_member_order_detail_product_child_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChild) convertView.getTag();
        }

        // Child rows apply the same zero-to-label rules as group rows, using the nested detail's
        // own count, cancel count, privilege and price.
        viewHolder.tvName.setText(data.getProductName());
        viewHolder.tvCount.setText(String.valueOf(data.getCount()));
        viewHolder.tvReturnCount.setText(data.getCancelCount() == 0 ?
                activity.getResources().getString(R.string.label_line_line) : String.valueOf(data.getCancelCount()));
        viewHolder.tvPrivilege.setText(data.getPrivilege().compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 ?
                activity.getResources().getString(R.string.label_line_line) :
                String.format(activity.getResources().getString(R.string.format_rmb_blank),
                        FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege())));
        viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getBasePrice()))));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected, so taps on children never produce a selection.
        return false;
    }

    /**
     * Replaces the contents of the owned list with the given references. It does not call
     * notifyDataSetChanged, so the caller must do so for the list view to redraw.
     */
    public void setDataList(ArrayList<OrderDetailData> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Caches a group row's views so that getGroupView looks them up only when the row is first
     * inflated.
     */
    private static class ViewHolderGroup {
        private TextView tvIndex;
        private TextView tvName;
        private TextView tvCount;
        private TextView tvReturnCount;
        private TextView tvPrivilege;
        private TextView tvPrice;
        private TextView tvIsPackage;
    }

    private static class ViewHolderChild {
        private TextView tvIndex;
        private TextView tvName;
        private TextView tvCount;
        private TextView tvReturnCount;
        private TextView tvPrivilege;
        private TextView tvPrice;
    }

}
