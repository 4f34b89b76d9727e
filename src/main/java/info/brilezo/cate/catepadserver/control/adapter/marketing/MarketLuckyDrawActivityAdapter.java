/*
 * Shows lucky-draw activities as RecyclerView rows and keeps one of them highlighted as the
 * selection. Binding stores each row's data as a tag on its name view. The click listener reads
 * that tag back, records it as the selection, redraws all rows and passes it to the registered
 * callback. Replacing the list with a non-empty one selects its first entry.
 */
package info.brilezo.cate.catepadserver.control.adapter.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawActivityData;

import java.util.ArrayList;
import java.util.List;

public class MarketLuckyDrawActivityAdapter extends FrameRecyclerAdapter<MarketLuckyDrawActivityData>
{
    public interface ItemClick
    {
        void click(MarketLuckyDrawActivityData data);
    }

    private MainActivity activity;

    /**
     * Selected row's data. Binding compares it by reference, so an equal but distinct object
     * highlights nothing.
     */
    private MarketLuckyDrawActivityData marketLuckyDrawActivityData;

    private ItemClick itemClick;

    private class ActivityViewHolder extends FrameRecyclerHolder
    {
        TextView name;

        LinearLayout llBackground;

        private ActivityViewHolder(View itemView)
        {
            super(itemView);

            this.name = (TextView) this.findViewById(R.id.tv_activity_name);

            this.llBackground = (LinearLayout) this.findViewById(R.id.ll_background);
        }
    }


    public MarketLuckyDrawActivityAdapter(final MainActivity activity, ArrayList<MarketLuckyDrawActivityData> dataList)
    {
        super(activity, dataList);

        this.activity = activity;

        // A tapped row whose tag is null is ignored. The selection and callback stay unchanged.
        this.onItemClickListener = v -> {

            marketLuckyDrawActivityData = (MarketLuckyDrawActivityData) v.findViewById(R.id.tv_activity_name).getTag();
            if (marketLuckyDrawActivityData != null)
            {
                // Redraws every row, so the old selection turns white again and the new one turns
                // blue.
                notifyDataSetChanged();

                if (itemClick != null)
                    itemClick.click(marketLuckyDrawActivityData);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ActivityViewHolder(inflater.inflate(R.layout.item_recyclerview_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, int position)
    {
        ActivityViewHolder holder = (ActivityViewHolder) hd;

        MarketLuckyDrawActivityData data = this.getItem(position);

        // The click listener reads this tag to learn which row was tapped.
        holder.name.setTag(data);
        holder.name.setText(data.getActivityName());
        // Selected row: blue background with white text. Every other row gets the reverse.
        if (data == marketLuckyDrawActivityData)
        {
            holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
            holder.name.setTextColor(activity.getResources().getColor(R.color.common_white));
        }
        else
        {
            holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
            holder.name.setTextColor(activity.getResources().getColor(R.color.common_blue));
        }
    }


    @Override
    public void setDataList(List<MarketLuckyDrawActivityData> dataList)
    {
        // An empty list keeps the previous selection, which no longer matches any row.
        if (dataList.size() > 0)
            marketLuckyDrawActivityData = dataList.get(0);

        super.setDataList(dataList);
    }


    /**
     * Pass null to stop callbacks. Selection still updates on clicks.
     */
    public void setItemClick(ItemClick itemClick)
    {
        this.itemClick = itemClick;
    }
}
