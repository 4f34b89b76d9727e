/*
 * Feeds an ExpandableListView with one order's items. Each group is a top-level order detail, and
 * its children are the nested details that group holds. Group rows show index, weighed pricing,
 * flags, counts, unit price, total, submitting staff name and remark. Child rows show a shorter
 * line without weighed pricing, total, staff or remark. Both row types keep their views in a
 * holder stored as the row view's tag, so a recycled view skips inflation and lookup. Children
 * cannot be selected.
 */
package info.brilezo.cate.catepadserver.control.adapter.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class OrderDetailListAdapter extends BaseExpandableListAdapter {
    /**
     * The adapter's own list, filled once in the constructor; later changes to the caller's list
     * are not seen.
     */
    private ArrayList<OrderDetailData> dataArrayList = new ArrayList<>();
    private LayoutInflater inflater;
    private FrameActivity activity;

    public OrderDetailListAdapter(FrameActivity activity, ArrayList<OrderDetailData> orderDetailDataArrayList) {
        dataArrayList.clear();
        // addAll copies element references, so the adapter shares the OrderDetailData objects with
        // the caller but not the list itself.
        dataArrayList.addAll(orderDetailDataArrayList);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's nested list must be non-null; an empty list gives a group with no children.
        return dataArrayList.get(groupPosition).getOrderDetailDatas().size();
    }

    @Override
    public OrderDetailData getGroup(int groupPosition) {
        return dataArrayList.get(groupPosition);
    }

    @Override
    public OrderDetailData getChild(int groupPosition, int childPosition) {
        // Both positions index straight into the lists, so out-of-range values throw
        // IndexOutOfBoundsException.
        return (OrderDetailData) dataArrayList.get(groupPosition).getOrderDetailDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2 child 5 gives 20005; ids stay distinct
        // while every group has fewer than 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, so they are reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderDetailData data = getGroup(groupPosition);
        ViewHolderGroup holder = null;
        // On the first use of a row view, inflate it and cache its views in a holder kept as the
        // view's tag; a recycled view reuses its cached holder.
        if (convertView == null) {
            holder = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_expandable_order_detail, parent, false);
            holder.tvIndex = convertView.findViewById(R.id.tv_detail_index);
            holder.tvName = convertView.findViewById(R.id.tv_detail_name);
            holder.tvProperty = convertView.findViewById(R.id.tv_detail_method_property);
            holder.tvGive = convertView.findViewById(R.id.tv_detail_give);
            holder.isTmpDish = convertView.findViewById(R.id.tv_detail_is_tmp_dish);
            holder.isHandUp = convertView.findViewById(R.id.tv_detail_is_hand_up);
            holder.tvBackAmount = convertView.findViewById(R.id.tv_order_detail_back_account);
            holder.tvAmount = convertView.findViewById(R.id.tv_detail_amount);
            holder.tvPrice = convertView.findViewById(R.id.tv_detail_price);
            holder.isPackage = convertView.findViewById(R.id.tv_detail_is_package);
            holder.tvSubmitUser = convertView.findViewById(R.id.tv_order_detail_submit_user);
            holder.tvRemark = convertView.findViewById(R.id.tv_detail_remark);
            holder.tvAllPrice = convertView.findViewById(R.id.tv_detail_all_price);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailListAdapter.ViewHolderGroup) convertView.getTag();
        }
        holder.tvIndex.setText(String.valueOf(groupPosition + 1));
        // Weighed items (weight above zero) add their weight and a per-unit price, which is time
        // price times base discount, e.g. 20 and 0.8 give 16, formatted by bigDecimal2String_2 and
        // then inserted into format_yuan_blank.
        if (FrameUtilBigDecimal.getBigDecimal(data.getWeight()).compareTo((FrameUtilBigDecimal.BIG_DECIMAL_ZERO)) > 0) {
            String money = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getTimePrice()).multiply(FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount())));
            holder.tvName.setText(
                    data.getProductName() +
                            "[" + data.getWeight() + data.getWeightUnit() + "]" +
                            "[" + String.format(activity.getResources().getString(R.string.format_yuan_blank), money) + "/" + data.getWeightUnit() + "]"
            );
        } else {
            holder.tvName.setText(data.getProductName());
        }
        // The group's data object rides on the name view for code that receives that view.
        holder.tvName.setTag(data);
        String propertyText = "";
        // Joins method and property text with a comma, e.g. method A and property B give "A,B",
        // and method A alone gives "A," with a trailing comma.
        if (!data.getMethodText().isEmpty()) {
            propertyText += data.getMethodText() + ",";
        }
        if (!data.getPropertyText().isEmpty()) {
            propertyText += data.getPropertyText();
        }
        // An empty result hides the view, though the formatted text is still set on it.
        holder.tvProperty.setVisibility(propertyText.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tvProperty.setText(String.format(activity.getString(R.string.format_bracket_blank_bracket), propertyText));
        // Fixed codes choose the badges: coupon type 2 shows the gift flag, product type 3 the
        // temporary-dish flag and status 3 the hand-up flag.
        holder.tvGive.setVisibility(data.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        holder.isTmpDish.setVisibility(data.getProductType() == 3 ? View.VISIBLE : View.GONE);
        holder.isHandUp.setVisibility(data.getStatus() == 3 ? View.VISIBLE : View.GONE);
        // The package flag shows whenever the group has nested details, the same test that lets
        // the main list's group click listener expand it.
        holder.isPackage.setVisibility(data.getOrderDetailDatas().size() > 0 ? View.VISIBLE : View.GONE);
        // A zero cancel count shows the label_line_line placeholder instead of 0.
        if (data.getCancelCount() != 0) {
            holder.tvBackAmount.setText(String.valueOf(data.getCancelCount()));
        } else {
            holder.tvBackAmount.setText(activity.getString(R.string.label_line_line));
        }
        holder.tvAmount.setText(String.valueOf(data.getCount()));
        // Pick products show the placeholder for both unit price and total. Other items show the
        // discounted unit price and that price times count, e.g. 12.50 and 3 give 37.50.
        if (data.getIsPickProduct() == CateTableData.TRUE) {
            holder.tvPrice.setText(activity.getString(R.string.label_line_line));
            holder.tvAllPrice.setText(activity.getString(R.string.label_line_line));
        } else {
            holder.tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege()));
            holder.tvAllPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount())))));
        }
        // The staff name is looked up through the application's staff DAO by the detail's user id
        // on every bind.
        MainApplication application = (MainApplication) activity.getFrameApplication();
        holder.tvSubmitUser.setText(application.getStaffAccountDAO().findNameById(data.getUserId()));
        // The remark is trimmed only for the emptiness test; a non-blank remark is shown untrimmed
        // inside parentheses.
        if (data.getRemark().trim().isEmpty()) {
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvRemark.setText("(" + data.getRemark() + ")");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderDetailData data = getChild(groupPosition, childPosition);
        ViewHolderChild holder = null;
        if (convertView == null) {
            holder = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_expandable_order_child_detail, parent, false);
            holder.tvIndex = convertView.findViewById(R.id.tv_detail_index);
            holder.tvName = convertView.findViewById(R.id.tv_detail_name);
            holder.tvProperty = convertView.findViewById(R.id.tv_detail_method_property);
            holder.tvGive = convertView.findViewById(R.id.tv_detail_give);
            holder.isTmpDish = convertView.findViewById(R.id.tv_detail_is_tmp_dish);
            holder.isHandUp = convertView.findViewById(R.id.tv_detail_is_hand_up);
            holder.tvBackAmount = convertView.findViewById(R.id.tv_order_detail_back_account);
            holder.tvAmount = convertView.findViewById(R.id.tv_detail_amount);
            holder.tvPrice = convertView.findViewById(R.id.tv_detail_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        // Child rows skip the weight, total, staff and remark handling of group rows; the rest of
        // the binding mirrors getGroupView.
        holder.tvName.setText(data.getProductName());
        String propertyText = "";
        if (!data.getMethodText().isEmpty()) {
            propertyText += data.getMethodText() + ",";
        }
        if (!data.getPropertyText().isEmpty()) {
            propertyText += data.getPropertyText();
        }
        holder.tvProperty.setVisibility(propertyText.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tvProperty.setText(String.format(activity.getString(R.string.format_bracket_blank_bracket), propertyText));
        holder.tvGive.setVisibility(data.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        holder.isTmpDish.setVisibility(data.getProductType() == 3 ? View.VISIBLE : View.GONE);
        holder.isHandUp.setVisibility(data.getStatus() == 3 ? View.VISIBLE : View.GONE);
        if (data.getCancelCount() != 0) {
            holder.tvBackAmount.setText(String.valueOf(data.getCancelCount()));
        } else {
            holder.tvBackAmount.setText(activity.getString(R.string.label_line_line));
        }
        holder.tvAmount.setText(String.valueOf(data.getCount()));
        // The unit price is shown here even for pick products, unlike the group row.
        holder.tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from being selected, so child clicks do not reach a
        // child click listener.
        return false;
    }

    /**
     * Holder stored as a group row's tag; its fields hold the views found in
     * item_expandable_order_detail.
     */
    private class ViewHolderGroup {
        private TextView tvIndex;                   //序号
        private TextView tvName;                    //名字
        private TextView tvProperty;                //口味属性
        private TextView tvGive;                    //赠送标志
        private TextView isTmpDish;                 //临时菜
        private TextView isHandUp;                  //挂单标志
        private TextView tvBackAmount;              //退菜数量
        private TextView tvPrice;                   //价格
        private TextView tvAmount;                  //数量
        private TextView isPackage;                 //是否是套餐
        private TextView tvSubmitUser;              //提交人
        private TextView tvRemark;                  //备注
        private TextView tvAllPrice;                //金额
    }

    /**
     * The same caching for child rows built from item_expandable_order_child_detail, with fewer
     * views.
     */
    private class ViewHolderChild {
        private TextView tvIndex;                   //序号
        private TextView tvName;                    //名字
        private TextView tvProperty;                //口味属性
        private TextView tvGive;                    //赠送标志
        private TextView isTmpDish;                 //临时菜
        private TextView isHandUp;                  //挂单标志
        private TextView tvBackAmount;              //退菜数量
        private TextView tvPrice;                   //价格
        private TextView tvAmount;                  //数量
    }
}
