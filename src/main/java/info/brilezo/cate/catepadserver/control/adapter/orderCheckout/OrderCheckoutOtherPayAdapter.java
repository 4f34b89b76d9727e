/*
 * Lists payment methods and keeps one highlighted as the chosen method for checkout. The
 * constructor and setDataList make the first item of a non-empty list the choice. A click takes
 * the PayModelData tagged on the row's name view, stores it and redraws every row.
 * onBindViewHolder paints the chosen row green and the others blue, matching it by reference.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.PayModelData;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckoutOtherPayAdapter extends FrameRecyclerAdapter<PayModelData> {
    private MainActivity activity;
    private PayModelData curPayModelData;

    public OrderCheckoutOtherPayAdapter(MainActivity activity, ArrayList<PayModelData> datas) {
        super(activity, datas);

        this.activity = activity;
        if (datas.size() > 0) {
            curPayModelData = datas.get(0);
        }

        // Works through the tag set in onBindViewHolder; when the clicked view has no tag, the
        // choice becomes null and no redraw happens.
        onItemClickListener = view -> {
            curPayModelData = (PayModelData) view.findViewById(R.id.tv_pay_name).getTag();
            if (curPayModelData != null) {
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherPayViewHolder(inflater.inflate(R.layout.item_recyclerview_other_pay,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        OtherPayViewHolder holder = (OtherPayViewHolder) viewHolder;
        final PayModelData payModelData = getItem(position);
        holder.tvName.setText(payModelData.getPayName());
        holder.tvName.setTag(payModelData);

        // Because this compares references, the choice has to be an object from the current list
        // to be highlighted.
        if (payModelData == curPayModelData) {
            holder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_green_background_));
        } else {
            holder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background));
        }
    }

    @Override
    public void setDataList(List<PayModelData> dataList) {
        if (dataList.size() > 0) {
            curPayModelData = dataList.get(0);
        }

        super.setDataList(dataList);
    }

    public PayModelData getCurPayModelData() {
        return curPayModelData;
    }

    /**
     * The highlight does not change until the caller triggers a redraw.
     */
    public void setCurPayModelData(PayModelData curPayModelData) {
        this.curPayModelData = curPayModelData;
    }

    private class OtherPayViewHolder extends FrameRecyclerHolder {
        TextView tvName;

        private OtherPayViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_pay_name);
        }
    }
}
