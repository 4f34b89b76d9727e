/*
 * Binds self-take orders into RecyclerView rows and keeps one selected order for the list. Binding
 * stores each row's OrderInfoData as the tag of its index view. The click listener reads that tag
 * back, makes it the current order, rebinds all rows and then hands it to the ItemClick callback.
 * A row holding the current order by reference gets a light yellow background and setTextColor,
 * and every other row gets white and setDefaultColor. A null list item is drawn as a visible
 * progress bar with the row content hidden.
 */
package info.brilezo.cate.catepadserver.control.adapter.selftake;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class SelfTakeMoreOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;
    private ItemClick itemClick;
    /**
     * The selected order, shared by the click listener, onBindViewHolder and the public getter and
     * setter; null means no row is highlighted.
     */
    private OrderInfoData curOrderInfoData;

    public SelfTakeMoreOrderAdapter(MainActivity activity, ArrayList<OrderInfoData> dataList) {
        super(activity, dataList);
        this.activity = activity;

        // Assigns the base adapter's item click hook, which receives the clicked row view rather
        // than a position, so the order is recovered from the tag set during binding.
        onItemClickListener = (itemView) -> {
            // The tag is the OrderInfoData that onBindViewHolder last stored on this row's index
            // view.
            curOrderInfoData = (OrderInfoData) itemView.findViewById(R.id.tv_self_take_more_index).getTag();
            if (curOrderInfoData != null) {
                // Rebinds every row before the callback runs, so the previously highlighted row
                // goes back to white and the clicked one turns yellow.
                SelfTakeMoreOrderAdapter.this.notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curOrderInfoData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_self_take_more_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int position) {
        ViewHolder viewHolder = (ViewHolder) viewHolder1;

        // getItem can give null for a position; that row then shows only the progress bar, as in
        // the else branch below.
        OrderInfoData data = getItem(position);
        if (data != null) {
            // Stores the bound order on the index view so the click listener can tell which order
            // a recycled row currently shows.
            viewHolder.index.setTag(data);
            // Numbering is one-based, so position 0 reads "1".
            viewHolder.index.setText(String.valueOf(position + 1));
            // An exact match with this fixed string shows the label_line_line placeholder instead
            // of a time; calling equals on the value requires a non-null booking time.
            if (data.getBookingTime().equals("2010-01-01 08:00:00")) {
                viewHolder.takeTime.setText(activity.getResources().getString(R.string.label_line_line));
            } else {
                // For a string laid out as "yyyy-MM-dd HH:mm:ss", characters 11 to 15 are "HH:mm";
                // a string shorter than 16 characters throws StringIndexOutOfBoundsException.
                viewHolder.takeTime.setText(data.getBookingTime().substring(11, 16));
            }
            // Same slicing as the booking time but with no placeholder case, so the create time
            // must be non-null and at least 16 characters long.
            viewHolder.creatTime.setText(data.getCreateTime().substring(11, 16));
            viewHolder.phone.setText(data.getTelephone());
            // Deliver statuses 1 to 5 each set their own label, with 1 on orange, 2 on blue and 3
            // to 5 on gray; any other value leaves the text and background as last bound on this
            // holder.
            switch (data.getDeliverStatus()) {
                case 1:
                    viewHolder.status.setText(R.string.label_fast_type1);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_orange));
                    break;
                case 2:
                    viewHolder.status.setText(R.string.label_fast_type2);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_blue));
                    break;
                case 3:
                    viewHolder.status.setText(R.string.label_fast_type3);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_gry));
                    break;
                case 4:
                    viewHolder.status.setText(R.string.label_fast_type4);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_gry));
                    break;
                case 5:
                    viewHolder.status.setText(R.string.label_fast_type5);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_gry));
                    break;
                default:
                    break;
            }
            // Without trade data the income shows the same placeholder used for the fixed booking
            // time.
            if (data.getOrderTradeData() != null) {
                viewHolder.income.setText(data.getOrderTradeData().getIncomeAmount());
            } else {
                viewHolder.income.setText(activity.getResources().getString(R.string.label_line_line));
            }

            // Reference comparison: only the exact instance held in curOrderInfoData is
            // highlighted, so an equal but separately loaded order object stays white.
            if (curOrderInfoData != null && data == curOrderInfoData) {
                viewHolder.llBackground.setBackgroundResource(R.drawable.shape_rectangle_light_yellow_background);
                setTextColor(viewHolder);
            } else {
                viewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
                setDefaultColor(viewHolder);
            }

            // Both visibilities are set on every bind because a holder can be recycled between
            // loaded rows and null placeholder rows.
            viewHolder.llBackground.setVisibility(View.VISIBLE);
            viewHolder.pb.setVisibility(View.GONE);
        } else {
            viewHolder.llBackground.setVisibility(View.GONE);
            viewHolder.pb.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder extends FrameRecyclerHolder {
        /**
         * Field initializers run after super(itemView) returns, so each view is looked up once per
         * holder, after the base holder is built.
         */
        TextView index = findViewById(R.id.tv_self_take_more_index);
        TextView takeTime = findViewById(R.id.tv_self_take_more_booking_time);
        TextView phone = findViewById(R.id.tv_self_take_more_phone);
        LinearLayout llBackground = findViewById(R.id.ll_background);
        TextView status = findViewById(R.id.tv_self_take_more_order_status);
        TextView creatTime = findViewById(R.id.tv_self_take_more_create_time);
        TextView income = findViewById(R.id.tv_self_take_more_income);
        TextView count = findViewById(R.id.tv_self_take_more_product_count);
        TextView labelIncome = findViewById(R.id.label_self_take_more_income);
        TextView labelCreateTime = findViewById(R.id.label_self_take_more_create_time);
        TextView labelCount = findViewById(R.id.label_self_take_more_product_count);
        TextView labelBookingTime = findViewById(R.id.label_self_take_more_booking_time);
        /**
         * Uses the same id as takeTime, so both fields refer to one view and a color set on
         * bookingTime replaces the one set on takeTime.
         */
        TextView bookingTime = findViewById(R.id.tv_self_take_more_booking_time);
        ProgressBar pb = findViewById(R.id.pb);

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives every text and label view of the selected row the common_text color; the status view
     * keeps its own color.
     */
    private void setTextColor(ViewHolder viewHolder) {
        viewHolder.index.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.takeTime.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.phone.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.creatTime.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.income.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.count.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.labelIncome.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.labelCreateTime.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.labelCount.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.labelBookingTime.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.bookingTime.setTextColor(activity.getResources().getColor(R.color.common_text));
    }

    /**
     * Restores the unselected palette: mostly common_gray, with the phone in common_blue and the
     * income and its label in edit_border_focus.
     */
    private void setDefaultColor(ViewHolder viewHolder) {
        viewHolder.index.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.takeTime.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.phone.setTextColor(activity.getResources().getColor(R.color.common_blue));
        viewHolder.labelIncome.setTextColor(activity.getResources().getColor(R.color.edit_border_focus));
        viewHolder.income.setTextColor(activity.getResources().getColor(R.color.edit_border_focus));
        viewHolder.creatTime.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.labelCreateTime.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.labelCount.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.count.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.labelBookingTime.setTextColor(activity.getResources().getColor(R.color.common_gray));
        viewHolder.bookingTime.setTextColor(activity.getResources().getColor(R.color.common_gray));
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Changes the selection without refreshing rows, so the highlight appears only after the rows
     * are rebound, for example through notifyDataSetChanged.
     */
    public void setCurOrderInfoData(OrderInfoData curOrderInfoData) {
        this.curOrderInfoData = curOrderInfoData;
    }

    /**
     * Returns the order last clicked or set, or null if there is none.
     */
    public OrderInfoData getCurOrderInfoData() {
        return curOrderInfoData;
    }

    /**
     * Row click callback, invoked only for a non-null order and after the selection has been
     * stored and all rows refreshed.
     */
    public interface ItemClick {
        void click(OrderInfoData orderDetailData);
    }
}
