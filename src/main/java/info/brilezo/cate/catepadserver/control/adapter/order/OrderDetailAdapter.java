/*
 * Renders the lines of an order. Each row shows the name, count and price, the weight and unit
 * price for weighed items, tags, method and property text, a remark, and a pending or submitted
 * icon. Highlighting comes from two sources: selectData, compared by reference, and, when set,
 * curOrderDetailList, which is applied last and so decides. changeCount arms a one-shot enlarge
 * animation of the count on a highlighted row. That animation is gated by counting how many times
 * position 0 has been bound. addData, both removeData overloads and setDatas change the list and
 * refresh it.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 订菜适配器
 */

public class OrderDetailAdapter extends FrameAdapter<OrderDetailData>
{
    private MainActivity mainActivity;
    /**
     * When non-null, this decides highlighting for every row and overrides selectData.
     */
    private CopyOnWriteArrayList<OrderDetailData> curOrderDetailList;
    private OrderDetailData selectData = null;
    /**
     * Set by changeCount and cleared as soon as one count animation starts.
     */
    private boolean isCountAction = false;
    /**
     * Counts binds of position 0 since changeCount, capped at 3. The animation only runs once the
     * count exceeds 2.
     */
    private int firstPositionCount = 0;

    public OrderDetailAdapter(MainActivity mainActivity, ArrayList<OrderDetailData> orderDetailDatas)
    {
        super(mainActivity, orderDetailDatas);
        this.mainActivity = mainActivity;
        // The caller's list itself is kept, so addData and removeData also change the caller's
        // list.
        datas = orderDetailDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final OrderDetailData data = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_order, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_list_order_table_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_order_count);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_list_order_price);
            viewHolder.tvMade = (TextView) convertView.findViewById(R.id.tv_order_made);
            viewHolder.tvGift = (TextView) convertView.findViewById(R.id.tv_is_gift);
            viewHolder.tvHandUp = (TextView) convertView.findViewById(R.id.tv_is_hand_up);
            viewHolder.tvTmpDish = (TextView) convertView.findViewById(R.id.tv_is_tmp_dish);
            viewHolder.tvNotPrintSplit = (TextView) convertView.findViewById(R.id.tv_detail_not_print_split);
            viewHolder.tvWeight = (TextView) convertView.findViewById(R.id.tv_detail_weight);
            viewHolder.tvWeightPrice = (TextView) convertView.findViewById(R.id.tv_detail_weight_price);
            viewHolder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.tvPackage = (TextView) convertView.findViewById(R.id.tv_is_package);
            viewHolder.ivDetailType = (ImageView) convertView.findViewById(R.id.iv_detail_type);
            viewHolder.ivCanEdit = (ImageView) convertView.findViewById(R.id.iv_can_edit);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(data.getProductName());

        // A weight above zero marks a weighed item. Its unit price is timePrice times
        // baseDiscount; for example, 40 × 0.8 gives 32, which is shown in the yuan format followed
        // by "/" and the unit. The edit icon appears only for weighed items.
        if (FrameUtilBigDecimal.getBigDecimal(data.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0)
        {
            String truePrice = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getTimePrice())
                    .multiply(FrameUtilBigDecimal.getBigDecimal(data.getBaseDiscount())));
            viewHolder.tvWeight.setText(data.getWeight() + data.getWeightUnit());
            viewHolder.tvWeightPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_yuan_blank), truePrice)
                    + "/" + data.getWeightUnit());
            viewHolder.tvWeight.setVisibility(View.VISIBLE);
            viewHolder.tvWeightPrice.setVisibility(View.VISIBLE);
            viewHolder.ivCanEdit.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.tvWeight.setVisibility(View.GONE);
            viewHolder.tvWeightPrice.setVisibility(View.GONE);
            viewHolder.ivCanEdit.setVisibility(View.GONE);
        }

        // The not-split-print tag shows only when the line is not printed on a split order.
        viewHolder.tvNotPrintSplit.setVisibility(data.isPrintSplitOrder() ? View.GONE : View.VISIBLE);

        viewHolder.tvCount.setText(String.valueOf(data.getCount()));
        // Picked products show a fixed placeholder instead of an amount.
        if (data.getIsPickProduct() == CateTableData.TRUE)
        {
            viewHolder.tvPrice.setText(mainActivity.getResources().getString(R.string.label_line_line));
        } else
        {
            viewHolder.tvPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege())));
        }
        // Each tag appears only for an exact code match; any other value hides it.
        viewHolder.tvGift.setVisibility(data.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        viewHolder.tvTmpDish.setVisibility(data.getProductType() == 3 ? View.VISIBLE : View.GONE);
        viewHolder.tvHandUp.setVisibility(data.getStatus() == 3 ? View.VISIBLE : View.GONE);
        // The text is built when either map has entries, and it is hidden if it turns out to be
        // whitespace only.
        if (data.getHashMapProperty().size() > 0 || data.getHashMapMethod().size() > 0)
        {
            viewHolder.tvMade.setText(OrderDetailData.getMethodAndPropertyText(data.createMethodText(), data.createPropertyText()));
            if (viewHolder.tvMade.getText().toString().trim().isEmpty())
            {
                viewHolder.tvMade.setVisibility(View.GONE);
            } else
            {
                viewHolder.tvMade.setVisibility(View.VISIBLE);
            }
        } else
        {
            viewHolder.tvMade.setVisibility(View.GONE);
        }

        // The count is raised before highlighting, so the bind that reaches 3 can animate itself.
        // After changeCount, the first two binds of position 0 leave the count at 1 and 2 with no
        // animation. From the third bind on, it stays at 3, and the next highlighted row bound
        // animates.
        if (position == 0 && firstPositionCount < 3)
        {
            firstPositionCount++;
        }
        // The reference comparison matches only the exact object passed to setSelectData.
        if (data == selectData)
        {
            setSelected(viewHolder, convertView);
        } else
        {
            setDefault(viewHolder, convertView);

        }

        // Applied after the selectData check, so this list wins whenever it is set; contains uses
        // equals.
        if (curOrderDetailList != null)
        {
            if (curOrderDetailList.contains(data))
            {
                setSelected(viewHolder, convertView);
            } else
            {
                setDefault(viewHolder, convertView);
            }
        }

        // An order id of 0 selects the pending icon; any other value selects the submitted icon.
        if (data.getOrderId() == 0L)
        {
            viewHolder.ivDetailType.setImageResource(R.mipmap.pending_icon);
        } else
        {
            viewHolder.ivDetailType.setImageResource(R.mipmap.submitted_icon);
        }

        // An empty remark hides the view; getRemark is used without a null check.
        if (data.getRemark().isEmpty())
        {
            viewHolder.tvRemark.setVisibility(View.GONE);
        } else
        {
            viewHolder.tvRemark.setVisibility(View.VISIBLE);
            viewHolder.tvRemark.setText(data.getRemark());
        }

        if (data.getIsPackage() == CateTableData.TRUE)
        {
            viewHolder.tvPackage.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.tvPackage.setVisibility(View.GONE);
        }

        return convertView;
    }

    public OrderDetailData getSelectData()
    {
        return selectData;
    }

    public void setSelectData(OrderDetailData selectData)
    {
        this.selectData = selectData;
    }

    public void setCurOrderDetailList(CopyOnWriteArrayList<OrderDetailData> curOrderDetailList)
    {
        this.curOrderDetailList = curOrderDetailList;
    }

    /**
     * The count is reset so that the animation waits again for position 0 to be rebound three
     * times.
     */
    public void changeCount()
    {
        isCountAction = true;
        firstPositionCount = 0;
        notifyDataSetChanged();
    }

    public void setSelected(final ViewHolder viewHolder, final View convertView)
    {
        // The count is scaled to 2.4, and the end callback scales it back to 1.0. The flag is
        // cleared right after the start, so each changeCount animates at most one row.
        if (isCountAction && firstPositionCount > 2)
        {
            viewHolder.tvCount.animate().scaleX(2.4f).scaleY(2.4f).setListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {

                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    viewHolder.tvCount.animate().scaleX(1.0f).scaleY(1.0f).start();
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {

                }
            }).start();
            isCountAction = false;
        }
        // Highlighted rows use white text on the common blue background.
        viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.white));
        viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.white));
        viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.white));
        convertView.setBackgroundColor(mainActivity.getResources().getColor(R.color.common_blue));
    }

    /**
     * Recycled rows may still carry a previous item's highlight, so every bind that does not
     * select a row must restore these colors and the transparent background.
     */
    public void setDefault(ViewHolder viewHolder, View convertView)
    {
        viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
        viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
        viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
        convertView.setBackgroundColor(mainActivity.getResources().getColor(R.color.transparent));
    }

    public void addData(OrderDetailData data)
    {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void removeData(OrderDetailData data)
    {
        datas.remove(data);
        notifyDataSetChanged();
    }

    public void removeData(int index)
    {
        // The primitive int selects List.remove(int index), not the object overload, so this
        // removes by position.
        datas.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public void setDatas(List<OrderDetailData> datas)
    {
        // The reference is replaced rather than copied, so later changes the caller makes to this
        // list show on the next refresh.
        this.datas = datas;
        notifyDataSetChanged();
    }

    private static class ViewHolder
    {
        public TextView tvName;
        public TextView tvCount;
        public TextView tvPrice;
        public TextView tvMade;
        public TextView tvGift;
        public TextView tvHandUp;
        public TextView tvTmpDish;
        public TextView tvNotPrintSplit;
        public ImageView ivDetailType;
        public ImageView ivCanEdit;
        public TextView tvRemark;
        public TextView tvPackage;
        public TextView tvWeight;
        public TextView tvWeightPrice;
    }
}
