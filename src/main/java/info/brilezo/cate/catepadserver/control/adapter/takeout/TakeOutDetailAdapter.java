/*
 * Feeds an expandable list with order lines: each top-level OrderDetailData is a group, and the
 * entries from its getOrderDetailDatas() are its children. The constructor and setDataList copy
 * the given rows into the adapter's own list, so later changes to the caller's list are not seen
 * until setDataList runs again. Group and child rows build their name the same way: the product
 * name, plus the trimmed method and property text in parentheses when that text is non-empty. Both
 * show the count and a line total of amountWithPrivilege times count. Group rows also toggle a
 * package marker, and child rows wrap the total in a currency format string.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout;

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

public class TakeOutDetailAdapter extends BaseExpandableListAdapter {

    private FrameActivity activity;
    /**
     * The adapter's own copy of the rows, filled by clear-then-addAll in both the constructor and
     * setDataList, so it is never the caller's list object.
     */
    private ArrayList<OrderDetailData> dataArrayList = new ArrayList<>();
    private LayoutInflater inflater;

    public TakeOutDetailAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        dataArrayList.clear();
        dataArrayList.addAll(datas);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group whose getOrderDetailDatas() list is empty shows no children.
        return dataArrayList.get(i).getOrderDetailDatas().size();
    }

    @Override
    public OrderDetailData getGroup(int i) {
        return dataArrayList.get(i);
    }

    @Override
    public OrderDetailData getChild(int i, int i1) {
        return dataArrayList.get(i).getOrderDetailDatas().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Packs both indexes into one id as group*10000 + child, so group 2, child 5 gives 20005;
        // ids stay distinct only while every group has fewer than 10000 children.
        return i * 10000 + i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, not from the data, so they change whenever rows move and cannot
        // be reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        OrderDetailData data = getGroup(i);
        ViewHolderGroup viewHolderGroup;
        // A new row view is inflated only when none is recycled; its TextViews are cached in a
        // ViewHolderGroup stored as the view tag, and recycled views get them back from the tag.
        if (view == null) {
            viewHolderGroup = new ViewHolderGroup();
            view = inflater.inflate(R.layout.item_expandablelistview_take_out_detail, null);
            viewHolderGroup.tvCount = (TextView) view.findViewById(R.id.tv_take_out_count);
            viewHolderGroup.tvName = (TextView) view.findViewById(R.id.tv_take_out_name);
            viewHolderGroup.tvPrice = (TextView) view.findViewById(R.id.tv_take_out_price);
            viewHolderGroup.tvIsPackageProduct = (TextView) view.findViewById(R.id.tv_take_out_is_package_product);

            view.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) view.getTag();
        }
        // The text is trimmed so that whitespace-only method text counts as empty and no empty
        // "()" is shown.
        String method = OrderDetailData.getMethodAndPropertyText(
                data.getMethodText(),
                data.getPropertyText()
        ).trim();

        StringBuilder stringBuilder = new StringBuilder(data.getProductName());
        stringBuilder.trimToSize();
        // With product name "Noodles" and method text "spicy" the label becomes "Noodles(spicy)";
        // with no method text it is just "Noodles".
        if (method.length() == 0) {
            viewHolderGroup.tvName.setText(stringBuilder.toString().trim());
        } else {
            viewHolderGroup.tvName.setText(
                    stringBuilder.append("(").append(method).append(")").toString().trim()
            );
        }
        viewHolderGroup.tvCount.setText(String.valueOf(data.getCount()));
        // The package marker is shown only when getIsPackage() is exactly 1; any other value sets
        // it to GONE, so it takes no space.
        viewHolderGroup.tvIsPackageProduct.setVisibility(data.getIsPackage() == 1 ? View.VISIBLE : View.GONE);
        // Line total = per-unit amountWithPrivilege times count, with the count turned into a
        // BigDecimal through its string form; 12.5 × 3 gives 37.5 before bigDecimal2String_2
        // formats it.
        viewHolderGroup.tvPrice.setText(
                FrameUtilBigDecimal.bigDecimal2String_2(
                        data.getAmountWithPrivilege()
                                .multiply(
                                        FrameUtilBigDecimal.getBigDecimal(
                                                String.valueOf(data.getCount())
                                        )
                                )
                )
        );
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        OrderDetailData data = getChild(i, i1);
        ViewHolderChild viewHolderChild;
        if (view == null) {
            viewHolderChild = new ViewHolderChild();
            // Child rows use their own layout, which has no package marker.
            view = inflater.inflate(R.layout.item_expandablelistview_take_out_detail_child, null);
            viewHolderChild.tvCount = (TextView) view.findViewById(R.id.tv_take_out_count);
            viewHolderChild.tvName = (TextView) view.findViewById(R.id.tv_take_out_name);
            viewHolderChild.tvPrice = (TextView) view.findViewById(R.id.tv_take_out_price);
            view.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) view.getTag();
        }
        String method = OrderDetailData.getMethodAndPropertyText(
                data.getMethodText(),
                data.getPropertyText()
        ).trim();

        StringBuilder stringBuilder = new StringBuilder(data.getProductName());
        stringBuilder.trimToSize();
        if (method.length() == 0) {
            viewHolderChild.tvName.setText(stringBuilder.toString().trim());
        } else {
            viewHolderChild.tvName.setText(
                    stringBuilder.append("(").append(method).append(")").toString().trim()
            );
        }
        viewHolderChild.tvCount.setText(String.valueOf(data.getCount()));
        // Same line-total arithmetic as the group row, but here the formatted number is inserted
        // into the format_rmb_blank string resource.
        viewHolderChild.tvPrice.setText(
                String.format(
                        activity.getResources().getString(R.string.format_rmb_blank),
                        FrameUtilBigDecimal.bigDecimal2String_2(
                                data.getAmountWithPrivilege()
                                        .multiply(
                                                FrameUtilBigDecimal.getBigDecimal(
                                                        String.valueOf(data.getCount())
                                                )
                                        )
                        )
                )
        );
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    // ViewHolder部分

    private class ViewHolderGroup {
        TextView tvCount;
        TextView tvName;
        TextView tvPrice;
        TextView tvIsPackageProduct;
    }

    private class ViewHolderChild {
        TextView tvCount;
        TextView tvName;
        TextView tvPrice;
    }

    /**
     * Replaces every group and notifies the list, so expanded rows redraw from the new data.
     */
    public void setDataList(ArrayList<OrderDetailData> dataList) {
        dataArrayList.clear();
        dataArrayList.addAll(dataList);
        notifyDataSetChanged();
    }
}
