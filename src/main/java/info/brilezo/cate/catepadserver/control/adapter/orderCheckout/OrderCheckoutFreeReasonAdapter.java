/*
 * Lists free-of-charge reasons and keeps exactly one highlighted as the current choice. When data
 * is supplied, the first non-empty list's first item becomes the choice. A click reads the
 * DictReasonData that onBindViewHolder stored as the name view's tag, stores it as the choice and
 * redraws every row. The choice is matched to rows by reference, so it must be an instance that is
 * in the list.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckoutFreeReasonAdapter extends FrameRecyclerAdapter<DictReasonData> {
    private MainActivity activity;
    private DictReasonData curDictReasonData;

    public OrderCheckoutFreeReasonAdapter(MainActivity activity, ArrayList<DictReasonData> datas) {
        super(activity, datas);

        this.activity = activity;
        if (datas.size() > 0) {
            curDictReasonData = datas.get(0);
        }

        // The clicked row's tag is the bound reason; redraw happens only when a tag was found.
        onItemClickListener = view -> {
                curDictReasonData = (DictReasonData) view.findViewById(R.id.tv_free_reason_name).getTag();
                if (curDictReasonData != null) {
                    notifyDataSetChanged();
                }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FreeReasonViewHolder(inflater.inflate(R.layout.item_recyclerview_free_reason,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int position) {
        FreeReasonViewHolder holder = (FreeReasonViewHolder) viewHolder;
        final DictReasonData dictReasonData = getItem(position);
        holder.tvName.setText(dictReasonData.getReason());
        holder.tvName.setTag(dictReasonData);

        // This is a reference comparison, so a separate but equal DictReasonData object is not
        // highlighted.
        if (dictReasonData == curDictReasonData) {
            holder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_green_background_));
        } else {
            holder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background));
        }
    }

    @Override
    public void setDataList(List<DictReasonData> dataList) {
        if (dataList.size() > 0) {
            curDictReasonData = dataList.get(0);
        }

        super.setDataList(dataList);
    }

    public DictReasonData getCurDictReasonData() {
        return curDictReasonData;
    }

    /**
     * This does not call notifyDataSetChanged, so rows keep their old highlight until the caller
     * refreshes.
     */
    public void setCurDictReasonData(DictReasonData curDictReasonData) {
        this.curDictReasonData = curDictReasonData;
    }

    private class FreeReasonViewHolder extends FrameRecyclerHolder {
        TextView tvName;

        private FreeReasonViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_free_reason_name);
        }
    }
}
