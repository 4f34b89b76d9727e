/*
 * Adapts a list of order detail rows into a two-level expandable list for the fast-order screen.
 * The constructor merges the incoming rows with the restaurant worker's
 * combineOrderDetailListForShow and keeps the result as the groups; each group's own
 * getOrderDetailDatas() list supplies its children. Group and child views reuse recycled rows
 * through tag-stored holders and show count, refund count, discount and amount columns computed
 * from BigDecimal values. Group rows add flag labels, weighed-item pricing and an edit icon; child
 * rows show only the shared columns.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FastOrderDetailListAdapter extends BaseExpandableListAdapter {

    private MainActivity activity;
    /**
     * Filled once in the constructor and never replaced; every count and lookup below indexes into
     * this list, with children read from each element's nested detail list.
     */
    private ArrayList<OrderDetailData> dataArrayList = new ArrayList<>();
    private LayoutInflater inflater;

    public FastOrderDetailListAdapter(MainActivity activity,
                                      ArrayList<OrderDetailData> datas) {
        super();
        dataArrayList.clear();
        // The caller's list is not kept: only the entries returned by
        // combineOrderDetailListForShow are copied in, so later changes to datas do not reach this
        // adapter.
        dataArrayList.addAll(activity.getMainApplication().getRestaurantWorker().combineOrderDetailListForShow(datas));
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int i) {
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
        // Child ids pack group and child positions, e.g. group 2, child 5 gives 20005; they stay
        // distinct only while every group has fewer than 10000 children.
        return i * 10000 + i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions rather than from the data, so they are not declared
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        ViewHolderGroup holder;
        OrderDetailData data = getGroup(i);
        if (view == null) {
            holder = new ViewHolderGroup();
            view = inflater.inflate(R.layout.item_expandablelistview_fast_order_detail_group, null);
            holder.number = (TextView) view.findViewById(R.id.tv_fast_order_count);
            holder.retreatNum = (TextView) view.findViewById(R.id.tv_fast_retreat_product);
            holder.crashDiscount = (TextView) view.findViewById(R.id.tv_fast_crash_discount);
            holder.price = (TextView) view.findViewById(R.id.tv_fast_product_price);
            holder.id = (TextView) view.findViewById(R.id.tv_fast_product_id);
            holder.productName = (TextView) view.findViewById(R.id.tv_fast_product_name);
            holder.tvIsGift = (TextView) view.findViewById(R.id.tv_is_gift);
            holder.tvIsTmpDish = (TextView) view.findViewById(R.id.tv_is_tmp_dish);
            holder.tvIsDiscount = (TextView) view.findViewById(R.id.tv_fast_is_discount);
            holder.tvIsHandup = (TextView) view.findViewById(R.id.tv_is_hand_up);
            holder.tvIsPackageProdct = (TextView) view.findViewById(R.id.tv_is_package_product);
            holder.ivEdit = (ImageView) view.findViewById(R.id.iv_can_edit);
            view.setTag(holder);
        } else {
            holder = (ViewHolderGroup) view.getTag();
        }

        // Base discount factor, parsed once and used only to decide whether the discount label is
        // shown.
        BigDecimal privilege = FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount());
        holder.number.setText(String.valueOf(data.getCount()));
        // The discount column is the per-unit privilege times the count, e.g. 1.50 × 3 = 4.50,
        // rendered with two decimals through format_rmb_blank.
        holder.crashDiscount.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank)
                , FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        // The amount column is the per-unit amount after privilege times the count, e.g. 12.00 × 2
        // = 24.00.
        holder.price.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank)
                , FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        // compareTo ignores scale, so "1.00" counts as 1; the label appears for a factor such as
        // 0.8 and is hidden for exactly 1 or 0.
        if (privilege.compareTo(FrameUtilBigDecimal.getBigDecimal("1")) != 0 && privilege.compareTo(FrameUtilBigDecimal.getBigDecimal("0")) != 0) {
            holder.tvIsDiscount.setVisibility(View.VISIBLE);
        } else {
            holder.tvIsDiscount.setVisibility(View.GONE);
        }


        // A zero refund count shows the label_line_line placeholder instead of "0".
        if (data.getCancelCount() == 0) {
            holder.retreatNum.setText(R.string.label_line_line);
        } else {
            holder.retreatNum.setText(String.valueOf(data.getCancelCount()));
        }
        // Each flag label below is set to VISIBLE or GONE on every bind, so a recycled row never
        // keeps a label from its previous item; the gift label needs coupon type 2.
        if (data.getCouponType() == 2) {
            holder.tvIsGift.setVisibility(View.VISIBLE);
        } else {
            holder.tvIsGift.setVisibility(View.GONE);
        }
        if (data.getProductType() == 3) {
            holder.tvIsTmpDish.setVisibility(View.VISIBLE);
        } else {
            holder.tvIsTmpDish.setVisibility(View.GONE);
        }
        if (data.getIsPackage() == 1) {
            holder.tvIsPackageProdct.setVisibility(View.VISIBLE);
        } else {
            holder.tvIsPackageProdct.setVisibility(View.GONE);
        }

        // Row numbers are 1-based group positions, not order ids.
        holder.id.setText(String.valueOf(i + 1));
        // Trimming makes whitespace-only method text count as empty, so no empty "()" is appended
        // to the name.
        String methodText = OrderDetailData.getMethodAndPropertyText(data.getMethodText(), data.getPropertyText()).trim();
        //拼接
        StringBuilder builder = new StringBuilder(data.getProductName());
        builder.trimToSize();
        // Weighed items (weight above zero) get a bracketed weight and unit-price suffix and may
        // show the edit icon; all other rows skip both.
        if (FrameUtilBigDecimal.getBigDecimal(data.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // Unit price is the time price times the base discount, e.g. 30 × 0.8 = 24.00, then
            // formatted with two decimals.
            String price = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getTimePrice()).multiply(FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount())));

            if (methodText.length() == 0) {
                // Produces name[weight+unit][price/unit], e.g. a 0.5 weight in kg gives
                // name[0.5kg][…24.00/kg] with the price text from format_yuan_blank.
                holder.productName.setText(builder.append("[" + data.getWeight() + data.getWeightUnit()
                        + "][" + String.format(activity.getResources().getString(R.string.format_yuan_blank),
                        price)+"/"+data.getWeightUnit()+"]"));
            } else {
                holder.productName.setText(builder.append("(").append(methodText).append(")")
                        .append("[" + data.getWeight() + data.getWeightUnit()+ "][" + String.format(activity.getResources().getString(R.string.format_yuan_blank),
                                price)+"/"+data.getWeightUnit()+"]"));
            }
            // The edit icon depends on the first entry of the application-wide order list rather
            // than this row: it shows when that order's trade id is 0 or its re-checkout flag is
            // TRUE, and stays hidden for an empty list or a null first entry.
            ArrayList<OrderInfoData> orderInfoDatas = activity.getMainApplication().getOrderInfoDatas();
            if (orderInfoDatas.size() > 0 && orderInfoDatas.get(0) != null && (orderInfoDatas.get(0).getTradeId() == 0 || orderInfoDatas.get(0).getIsReCheckout() == CateTableData.TRUE)) {
                holder.ivEdit.setVisibility(View.VISIBLE);
            } else {
                holder.ivEdit.setVisibility(View.GONE);
            }
        } else {
            // Non-weighed rows always hide the edit icon, so a recycled row cannot keep it.
            holder.ivEdit.setVisibility(View.GONE);
            if (methodText.length() == 0) {
                holder.productName.setText(builder.toString().trim());
            } else {
                holder.productName.setText(builder.append("(").append(methodText).append(")").toString().trim());
            }
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolderChild holder;
        // Child rows reuse the group's count, discount, amount and refund rules but set no flag
        // labels and no edit icon.
        OrderDetailData data = getChild(i, i1);
        if (view == null) {
            holder = new ViewHolderChild();
            view = inflater.inflate(R.layout.item_expandablelistview_fast_order_detail_child, null);
            holder.number = (TextView) view.findViewById(R.id.tv_fast_order_count);
            holder.retreatNum = (TextView) view.findViewById(R.id.tv_fast_retreat_product);
            holder.crashDiscount = (TextView) view.findViewById(R.id.tv_fast_crash_discount);
            holder.price = (TextView) view.findViewById(R.id.tv_fast_product_price);
            holder.id = (TextView) view.findViewById(R.id.tv_fast_product_id);
            holder.productName = (TextView) view.findViewById(R.id.tv_fast_product_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolderChild) view.getTag();
        }

        holder.number.setText(String.valueOf(data.getCount()));
        holder.crashDiscount.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),
                FrameUtilBigDecimal.bigDecimal2String_2(data.getPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        holder.price.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank)
                , FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCount()))))));
        if (data.getCancelCount() == 0) {
            holder.retreatNum.setText(R.string.label_line_line);
        } else {
            holder.retreatNum.setText(String.valueOf(data.getCancelCount()));
        }
        String methodText = OrderDetailData.getMethodAndPropertyText(data.getMethodText(), data.getPropertyText()).trim();
        //拼接
        StringBuilder builder = new StringBuilder(data.getProductName());
        builder.trimToSize();
        if (methodText.length() == 0) {
            holder.productName.setText(builder.toString().trim());
        } else {
            holder.productName.setText(builder.append("(").append(methodText).append(")").toString().trim());
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children cannot be selected; only group rows respond to taps.
        return false;
    }

    private class ViewHolderChild {
        TextView id;
        TextView number;
        TextView crashDiscount;
        TextView price;
        TextView productName;
        TextView retreatNum;
    }

    /**
     * Cached on the group row's tag so findViewById runs only when a row is first inflated.
     */
    private class ViewHolderGroup {
        TextView id;
        TextView number;
        TextView crashDiscount;
        TextView price;
        TextView productName;
        TextView retreatNum;
        TextView tvIsDiscount;
        TextView tvIsGift;
        TextView tvIsTmpDish;
        TextView tvIsHandup;
        TextView tvIsPackageProdct;
        ImageView ivEdit;
    }
}
