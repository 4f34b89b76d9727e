/*
 * Lists order detail lines with name, count, amountWithPrivilege, method and property text, and
 * gift, temporary-dish and hand-up markers. One line, selectData, is highlighted by reference with
 * white text on a blue background. changeCount arms a one-shot animation that scales up the
 * selected line's count and then back down. firstPositionCount rises each time position 0 is bound
 * and holds the animation back until that has happened three times after changeCount.
 * isCountAction is cleared as soon as the animation plays.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class TakeOutOrderDetailAdapter extends FrameAdapter<OrderDetailData> {

    private OrderDetailData selectData = null;

    private boolean isCountAction = false;
    private int firstPositionCount = 0;

    private MainActivity mainActivity;

    public TakeOutOrderDetailAdapter(MainActivity mainActivity, ArrayList<OrderDetailData> orderDetailDatas) {
        super(mainActivity, orderDetailDatas);
        this.mainActivity = mainActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        OrderDetailData data = this.getItem(position);

        if (null == convertView) {

            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_listview_order, parent, false);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_list_order_table_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_order_count);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_list_order_price);
            viewHolder.tvMade = (TextView) convertView.findViewById(R.id.tv_order_made);
            viewHolder.isGift = (TextView) convertView.findViewById(R.id.tv_is_gift);
            viewHolder.isHandUp = (TextView) convertView.findViewById(R.id.tv_is_hand_up);
            viewHolder.isTmpDish = (TextView) convertView.findViewById(R.id.tv_is_tmp_dish);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(data.getProductName());
        viewHolder.tvCount.setText(String.valueOf(data.getCount()));
        // The price column shows the unit amountWithPrivilege, not multiplied by the count.
        viewHolder.tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(data.getAmountWithPrivilege()));

        // Each marker shows only for its exact code (coupon type 2, product type 3, status 3) and
        // is otherwise GONE, so recycled rows drop stale markers.
        viewHolder.isGift.setVisibility(data.getCouponType() == 2 ? View.VISIBLE : View.GONE);
        viewHolder.isTmpDish.setVisibility(data.getProductType() == 3 ? View.VISIBLE : View.GONE);
        viewHolder.isHandUp.setVisibility(data.getStatus() == 3 ? View.VISIBLE : View.GONE);

        // Method and property text is built only when either map has entries, and is hidden when
        // the built text is blank after trimming.
        if (data.getHashMapProperty().size() > 0 || data.getHashMapMethod().size() > 0) {
            viewHolder.tvMade.setText(OrderDetailData.getMethodAndPropertyText(data.createMethodText(), data.createPropertyText()));
            if(viewHolder.tvMade.getText().toString().trim().isEmpty()){
                viewHolder.tvMade.setVisibility(View.GONE);
            }else{
                viewHolder.tvMade.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.tvMade.setVisibility(View.GONE);
        }

        // Counts bindings of position 0, capped at 3; changeCount resets it, so the count reaches
        // 3 only after the list has bound its first row three times since then.
        if(position==0 && firstPositionCount < 3)
            firstPositionCount++;


        if (data == selectData) {

            // After changeCount the counter is 0. Binding position 0 three times raises it to 3,
            // and only the next bind of the selected row plays the animation, even if that row is
            // position 0 itself.
            if (isCountAction && firstPositionCount > 2) {
                final ViewHolder holder = viewHolder;
                // The count grows to 2.4 times its size, and the end listener scales it back to 1.
                viewHolder.tvCount.animate().scaleX(2.4f).scaleY(2.4f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.tvCount.animate().scaleX(1f).scaleY(1f).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
                // Cleared right after starting, so later binds of the same row do not animate
                // again until changeCount is called.
                isCountAction = false;
            }

            viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.white));
            viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.white));
            viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.white));
            viewHolder.tvMade.setTextColor(mainActivity.getResources().getColor(R.color.white));

            convertView.setBackgroundColor(mainActivity.getResources().getColor(R.color.common_blue));

        } else {
            viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
            viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
            viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.common_text));
            viewHolder.tvMade.setTextColor(mainActivity.getResources().getColor(R.color.common_text));

            convertView.setBackgroundColor(mainActivity.getResources().getColor(R.color.transparent));
        }
        return convertView;
    }

    public OrderDetailData getSelectData() {
        return selectData;
    }

    /**
     * Does not notify; the highlight moves on the next redraw.
     */
    public void setSelectData(OrderDetailData selectData) {
        this.selectData = selectData;
    }

    /**
     * Arms the animation, restarts the position-0 counter and redraws the list.
     */
    public void changeCount() {
        isCountAction = true;
        firstPositionCount = 0;
        this.notifyDataSetChanged();
    }


    private static class ViewHolder {
        public TextView tvName;
        public TextView tvCount;
        public TextView tvPrice;
        public TextView tvMade;
        public TextView isChecked;
        public TextView isGift;
        public TextView isTmpDish;
        public TextView isHandUp;
    }
}
