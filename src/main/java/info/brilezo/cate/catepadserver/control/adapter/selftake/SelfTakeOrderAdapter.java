/*
 * Binds self-take orders into RecyclerView rows showing take time, a shortened order id, contact
 * details, delivery status, payment state, order source icon and create time, and keeps one
 * selected order. Binding tags each row's index view with its OrderInfoData. The click listener
 * reads that tag back, stores it as the current order, rebinds all rows and then calls ItemClick.
 * The current order, compared by reference, gets a yellow background and setTextColor, the rest
 * white and setDefaultColor. Null items show a progress bar in place of the row content.
 */
package info.brilezo.cate.catepadserver.control.adapter.selftake;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.ApplicationResources;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.util.ArrayList;

/**
 * 自取单adapter
 */
public class SelfTakeOrderAdapter extends FrameRecyclerAdapter<OrderInfoData> {

    private MainActivity activity;

    private ItemClick itemClick;
    /**
     * The selected order, shared by the click listener, onBindViewHolder and the public getter and
     * setter; null means nothing is highlighted.
     */
    private OrderInfoData curOrderInfoData;

    public SelfTakeOrderAdapter(MainActivity activity, ArrayList<OrderInfoData> dataList) {
        super(activity, dataList);
        this.activity = activity;

        // The base adapter's click hook receives the row view, so the order is recovered from the
        // tag stored on the index view during binding.
        onItemClickListener = (itemView) -> {
            curOrderInfoData = (OrderInfoData) itemView.findViewById(R.id.tv_take_food_order_index).getTag();
            if (curOrderInfoData != null) {
                // Rebinds all rows so the old highlight clears and the new one appears before the
                // callback fires.
                SelfTakeOrderAdapter.this.notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curOrderInfoData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_take_food_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int position) {
        ViewHolder viewHolder = (ViewHolder) viewHolder1;

        OrderInfoData data = getItem(position);
        if (data != null) {
            // Stores the order on the index view so a click on a recycled row resolves to the
            // order it currently shows.
            viewHolder.index.setTag(data);
            viewHolder.index.setText(String.valueOf(position + 1));
            // Putting the constant first lets a null booking time fall through to the next check
            // instead of throwing; null or values shorter than 16 characters also get the
            // placeholder.
            if ("2010-01-01 08:00:00".equals(data.getBookingTime())) {
                viewHolder.takeTime.setText(activity.getResources().getString(R.string.label_line_line));
            } else if (data.getBookingTime() != null && data.getBookingTime().length() >= 16) {
                // For "yyyy-MM-dd HH:mm:ss", characters 11 to 15 give "HH:mm".
                viewHolder.takeTime.setText(data.getBookingTime().substring(11, 16));
            } else {
                viewHolder.takeTime.setText(activity.getResources().getString(R.string.label_line_line));
            }
            // Shows characters 13 to 18 of the id's string form, six characters; an id string
            // shorter than 19 characters throws StringIndexOutOfBoundsException.
            viewHolder.orderId.setText(String.valueOf(data.get_id()).substring(13, 19));
            viewHolder.man.setText(data.getNickname());
            viewHolder.phone.setText(data.getTelephone());
            // Statuses 1 to 5 each set a label; any other value keeps the text last bound on this
            // holder.
            switch (data.getDeliverStatus()) {
                case 1:
                    viewHolder.status.setText(R.string.label_fast_type1);
                    break;
                case 2:
                    viewHolder.status.setText(R.string.label_fast_type2);
                    break;
                case 3:
                    viewHolder.status.setText(R.string.label_fast_type3);
                    break;
                case 4:
                    viewHolder.status.setText(R.string.label_fast_type4);
                    break;
                case 5:
                    viewHolder.status.setText(R.string.label_fast_type5);
                    break;
                default:
                    break;
            }

            // Three payment states: no trade data shows label_take_food_arrive_pay on deep red, an
            // afterSaleStatus above 0 shows the ApplicationResources text for that status on gray,
            // and anything else shows label_take_food_had_paid on blue.
            OrderTradeData orderTradeData = data.getOrderTradeData();
            if (orderTradeData != null) {
                if (orderTradeData.getAfterSaleStatus() > 0) {
                    // Formatting with "%s" turns the looked-up value into a string, so a null
                    // result is shown as "null".
                    viewHolder.isPay.setText(String.format("%s", ApplicationResources.getInstance().getAfterSaleStatus(orderTradeData.getAfterSaleStatus())));
                    viewHolder.isPay.setBackground(activity.getResources().getDrawable(R.drawable.shape_fast_corner_button_gry));
                } else {
                    viewHolder.isPay.setText(activity.getResources().getString(R.string.label_take_food_had_paid));
                    viewHolder.isPay.setBackground(activity.getResources().getDrawable(R.drawable.shape_fast_corner_button_blue));
                }
            } else {
                viewHolder.isPay.setText(activity.getResources().getString(R.string.label_take_food_arrive_pay));
                viewHolder.isPay.setBackground(activity.getResources().getDrawable(R.drawable.shape_fast_corner_button_deep_red));
            }
            // Sources 1 to 4 each get an icon; any other value keeps the icon the recycled holder
            // last showed.
            switch (data.getOrderFrom()) {
                case 1:
                    viewHolder.orderFrom.setImageResource(R.mipmap.wechat_icon);
                    break;
                case 2:
                    viewHolder.orderFrom.setImageResource(R.mipmap.pc_icon);
                    break;
                case 3:
                    viewHolder.orderFrom.setImageResource(R.mipmap.mb_icon);
                    break;
                case 4:
                    viewHolder.orderFrom.setImageResource(R.mipmap.alipay_origin_icon);
                    break;
                default:
                    break;
            }
            // Splits a "yyyy-MM-dd HH:mm:ss" value at the space, putting the date on the first
            // line and the first five characters of the time, "HH:mm", on the second; a create
            // time without a space throws ArrayIndexOutOfBoundsException.
            String[] createTimeStr = data.getCreateTime().split(" ");
            viewHolder.creatTime.setText(createTimeStr[0] + "\n" + createTimeStr[1].substring(0, 5));

            // Reference comparison, so only the exact instance held as the current order is
            // highlighted.
            if (curOrderInfoData != null && data == curOrderInfoData) {
                viewHolder.llBackground.setBackgroundResource(R.drawable.shape_rectangle_light_yellow_background);
                setTextColor(viewHolder);
            } else {
                viewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
                setDefaultColor(viewHolder);
            }

            // Set on every bind because a holder can move between loaded rows and null placeholder
            // rows.
            viewHolder.llBackground.setVisibility(View.VISIBLE);
            viewHolder.pb.setVisibility(View.GONE);
        } else {
            viewHolder.llBackground.setVisibility(View.GONE);
            viewHolder.pb.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder extends FrameRecyclerHolder {
        TextView index = findViewById(R.id.tv_take_food_order_index);
        TextView takeTime = findViewById(R.id.tv_take_food_take_time);
        TextView orderId = findViewById(R.id.tv_take_food_order_id);
        TextView man = findViewById(R.id.tv_take_food_take_man);
        TextView phone = findViewById(R.id.tv_take_food_phone);
        TextView status = findViewById(R.id.tv_take_food_order_status);
        TextView isPay = findViewById(R.id.tv_take_food_order_is_pay);
        TextView creatTime = findViewById(R.id.tv_take_food_order_create_time);
        LinearLayout llBackground = findViewById(R.id.ll_background);
        ImageView orderFrom = findViewById(R.id.iv_order_from);
        ProgressBar pb = findViewById(R.id.pb);

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Selected palette: common_text on every listed text view; the payment badge keeps its own
     * styling.
     */
    private void setTextColor(ViewHolder viewHolder) {
        viewHolder.index.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.takeTime.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.orderId.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.man.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.phone.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.status.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.creatTime.setTextColor(activity.getResources().getColor(R.color.common_text));
    }

    /**
     * Unselected palette, differing from the selected one only in takeTime, which turns
     * common_blue.
     */
    private void setDefaultColor(ViewHolder viewHolder) {
        viewHolder.index.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.takeTime.setTextColor(activity.getResources().getColor(R.color.common_blue));
        viewHolder.orderId.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.man.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.phone.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.status.setTextColor(activity.getResources().getColor(R.color.common_text));
        viewHolder.creatTime.setTextColor(activity.getResources().getColor(R.color.common_text));
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Does not refresh rows; the highlight shows only once the rows are rebound.
     */
    public void setCurOrderInfoData(OrderInfoData curOrderInfoData) {
        this.curOrderInfoData = curOrderInfoData;
    }

    public OrderInfoData getCurOrderInfoData() {
        return curOrderInfoData;
    }

    /**
     * Row click callback, called with the non-null order after the selection is stored and the
     * rows refreshed.
     */
    public interface ItemClick {
        void click(OrderInfoData orderDetailData);
    }
}
