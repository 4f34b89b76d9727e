/*
 * Binds an order's detail lines into a RecyclerView, one row per OrderDetailData, showing name,
 * count, price, weight, marker labels, method/property text and remark. One selected line, held by
 * reference in selectData, is drawn highlighted by setSelected and every other line is drawn by
 * setDefault. Package child lines then get their own colors and a hidden price. changeCount arms a
 * one-shot scale animation of the selected row's count that works together with a counter of
 * position-0 binds. Every list change calls notifyDataSetChanged, so all visible rows rebind.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;
import java.util.List;

public class FastDetailAdapter extends FrameRecyclerAdapter<OrderDetailData> {
    MainActivity mainActivity;
    /**
     * The line drawn highlighted, matched with == against each bound item, so it must be the very
     * instance stored in the list. Changing it does not refresh rows by itself; it takes effect on
     * the next rebind.
     */
    private OrderDetailData selectData = null;

    /**
     * Set by changeCount and cleared by setSelected right after it starts the count animation, so
     * one changeCount yields at most one animation.
     */
    private boolean isCountAction = false;

    /**
     * Counts how often position 0 has been bound since the last changeCount, stopping at 3;
     * setSelected animates only once it exceeds 2.
     */
    private int firstPositionCount = 0;


    public FastDetailAdapter(MainActivity mainActivity, ArrayList<OrderDetailData> list) {
        super(mainActivity, list);
        this.mainActivity = mainActivity;
        // Keeps the caller's list object itself, so addData and the removeData methods change that
        // same list.
        dataList = list;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        OrderDetailData orderDetailData = getItem(position);
        viewHolder.tvName.setTag(orderDetailData);
        viewHolder.tvName.setText(orderDetailData.getProductName());
        // 判断是否需要显示称重
        if (FrameUtilBigDecimal.getBigDecimal(orderDetailData.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // Unit price is the time price times the base discount, e.g. 20 × 0.8 = 16, which is
            // then formatted to two decimals and shown as price per weight unit; the edit icon
            // appears only on weighed lines.
            String timePrice = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTimePrice()).multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseDiscount())));
            viewHolder.tvWeight.setText(orderDetailData.getWeight() + orderDetailData.getWeightUnit());
            viewHolder.tvWeightPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_yuan_blank), timePrice) + "/" + orderDetailData.getWeightUnit());
            viewHolder.tvWeight.setVisibility(View.VISIBLE);
            viewHolder.tvWeightPrice.setVisibility(View.VISIBLE);
            viewHolder.ivCanEdit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvWeight.setVisibility(View.GONE);
            viewHolder.tvWeightPrice.setVisibility(View.GONE);
            viewHolder.ivCanEdit.setVisibility(View.GONE);
        }
        // The label shows for lines whose print-split flag is off and hides when it is on.
        viewHolder.tvNotPrintSplit.setVisibility(orderDetailData.isPrintSplitOrder() ? View.GONE : View.VISIBLE);
        viewHolder.tvCount.setText(String.valueOf(orderDetailData.getCount()));

        // 显示价格
        if (orderDetailData.getIsPickProduct() == CateTableData.TRUE) {
            viewHolder.tvPrice.setText(mainActivity.getResources().getString(R.string.label_line_line));
        } else {
            // Dividing by 1 at scale 2 with rounding mode 4 (half-up) rounds the privileged amount
            // to two decimals, e.g. 12.345 becomes 12.35; pick lines show a fixed placeholder
            // string instead of an amount.
            viewHolder.tvPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.getAmountWithPrivilege().divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, 4))));
        }
        // 显示赠送标记
        viewHolder.tvGift.setVisibility(orderDetailData.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        // 显示临时菜标记
        viewHolder.tvTmpDish.setVisibility(orderDetailData.getProductType() == 3 ? View.VISIBLE : View.GONE);
        // 显示暂不做标记
        viewHolder.tvHandUp.setVisibility(orderDetailData.getStatus() == 3 ? View.VISIBLE : View.GONE);

        // The made text is built only when the line has methods or properties, and it is still
        // hidden if the built text trims to empty.
        if (orderDetailData.getHashMapProperty().size() > 0 || orderDetailData.getHashMapMethod().size() > 0) {

            viewHolder.tvMade.setText(OrderDetailData.getMethodAndPropertyText(orderDetailData.createMethodText(), orderDetailData.createPropertyText()));
            if (viewHolder.tvMade.getText().toString().trim().isEmpty()) {
                viewHolder.tvMade.setVisibility(View.GONE);
            } else {
                viewHolder.tvMade.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tvMade.setVisibility(View.GONE);
        }
        // 判断是不是第一个
        if (position == 0 && firstPositionCount < 3) {
            firstPositionCount++;
        }
        // 判断是不是要显示高亮
        if (orderDetailData == selectData) {
            setSelected(viewHolder);
        } else {
            setDefault(viewHolder);
        }
        // 判断有没有套餐ID
        if (orderDetailData.getPackageId() != 0) {
            // A selected child keeps its highlight; an unselected one gets the child background
            // and text colors in place of setDefault's. INVISIBLE keeps the price's space in the
            // row, unlike GONE.
            if (orderDetailData != selectData) {
                viewHolder.llBackground.setBackgroundColor(mainActivity.getResources().getColor(R.color.text_child_background));
                viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.text_child));
                viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.text_child));
            }
            viewHolder.tvPrice.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvPrice.setVisibility(View.VISIBLE);
        }

        // 判断备注
        if (orderDetailData.getRemark().isEmpty()) {
            viewHolder.tvRemark.setVisibility(View.GONE);
        } else {
            viewHolder.tvRemark.setVisibility(View.VISIBLE);
            viewHolder.tvRemark.setText(orderDetailData.getRemark());
        }
        // 套餐
        if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
            viewHolder.tvPackage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvPackage.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_fast_detail, parent, false));
    }


    public OrderDetailData getSelectData() {
        return selectData;
    }

    public void setSelectData(OrderDetailData orderDetailData) {
        selectData = orderDetailData;
    }

    /**
     * 通知数量改变
     */
    public void changeCount() {
        // Also resets the position-0 counter, so the animation waits for fresh binds of row 0
        // before it plays.
        isCountAction = true;
        firstPositionCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once, when the holder is created, so onBindViewHolder only sets
     * values on the stored references.
     */
    public class ViewHolder extends FrameRecyclerAdapter<OrderDetailData>.FrameRecyclerHolder {
        public TextView tvName;
        TextView tvCount;
        TextView tvPrice;
        TextView tvMade;
        TextView tvGift;
        TextView tvHandUp;
        TextView tvTmpDish;
        TextView tvNotPrintSplit;
        TextView tvWeight;
        TextView tvWeightPrice;
        TextView tvRemark;
        TextView tvPackage;
        ImageView ivCanEdit;
        LinearLayout llBackground;

        private ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_list_order_table_name);
            tvCount = (TextView) findViewById(R.id.tv_order_count);
            tvPrice = (TextView) findViewById(R.id.tv_list_order_price);
            tvMade = (TextView) findViewById(R.id.tv_order_made);
            tvGift = (TextView) findViewById(R.id.tv_is_gift);
            tvHandUp = (TextView) findViewById(R.id.tv_is_hand_up);
            tvTmpDish = (TextView) findViewById(R.id.tv_is_tmp_dish);
            tvNotPrintSplit = (TextView) findViewById(R.id.tv_detail_not_print_split);
            tvWeight = (TextView) findViewById(R.id.tv_detail_weight);
            tvWeightPrice = (TextView) findViewById(R.id.tv_detail_weight_price);
            tvRemark = (TextView) findViewById(R.id.tv_remark);
            tvPackage = (TextView) findViewById(R.id.tv_is_package);
            ivCanEdit = (ImageView) findViewById(R.id.iv_can_edit);
            llBackground = (LinearLayout) findViewById(R.id.ll_background);
        }

    }

    /**
     * 正在被选中的时候
     *
     * @param viewHolder viewholder
     */
    public void setSelected(final ViewHolder viewHolder) {
        // Plays only while a count change is pending and row 0 has been bound three times since
        // changeCount. It enlarges the count to 2.4 times its size, and the listener shrinks it
        // back when that animation ends.
        if (isCountAction && firstPositionCount > 2) {
            viewHolder.tvCount.animate().scaleX(2.4f).scaleY(2.4f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Returns the count to normal size once the enlarge step finishes; a cancelled
                    // enlarge leaves the view at whatever scale it had reached.
                    viewHolder.tvCount.animate().scaleX(1.0f).scaleY(1.0f).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
            // Clearing the flag here keeps later rebinds from replaying the animation until
            // changeCount is called again.
            isCountAction = false;
        }
        viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.white));
        viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.white));
        viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.white));
        viewHolder.llBackground.setBackgroundColor(mainActivity.getResources().getColor(R.color.common_blue));
    }

    /**
     * 恢复默认
     *
     * @param viewHolder viewholder
     */
    public void setDefault(ViewHolder viewHolder) {
        viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
        viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
        viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
        // A transparent background lets the list's own background show through unselected rows.
        viewHolder.llBackground.setBackgroundColor(mainActivity.getResources().getColor(R.color.transparent));
    }

    /**
     * 添加一项
     *
     * @param orderDetailData 添加的数据
     */
    public void addData(OrderDetailData orderDetailData) {
        // Appends at the end and rebinds every row rather than notifying a single insert.
        dataList.add(orderDetailData);
        notifyDataSetChanged();
    }

    /**
     * 删除一项
     *
     * @param orderDetailData 需要删除的
     */
    public void removeData(OrderDetailData orderDetailData) {
        // Removes the first element equal to the argument, if any, and leaves selectData as it
        // was.
        dataList.remove(orderDetailData);
        notifyDataSetChanged();
    }

    public void removeData(int i) {
        // Removes by index, so the index must be within the list's size.
        dataList.remove(i);
        notifyDataSetChanged();
    }

    @Override
    public void setDataList(List<OrderDetailData> dataList) {
        // Replaces the backing list with the caller's object and rebinds everything; later addData
        // or removeData calls change that new list.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
