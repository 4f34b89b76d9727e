/*
 * Lists activity names in a RecyclerView and keeps one of them highlighted as the current
 * selection. Each bound row stores its item as the tag of its name view. The click listener reads
 * that tag back, makes the item current, redraws every row so the highlight moves, and then passes
 * the item to the ItemClick callback if one is set. setDataList preselects the first entry of a
 * non-empty list.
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
import info.brilezo.cate.catepadserver.model.table.SecondKillActivityData;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends FrameRecyclerAdapter<SecondKillActivityData>
{
    public interface ItemClick
    {
        void click(SecondKillActivityData data);
    }

    private MainActivity activity;

    /**
     * Compared by reference in onBindViewHolder, so only the very same object instance is
     * highlighted, not an equal copy.
     */
    private SecondKillActivityData curSecondKillActivityData;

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


    /**
     * The activity is kept for the color lookups done on every bind.
     */
    public ActivityAdapter(final MainActivity activity, ArrayList<SecondKillActivityData> dataList)
    {
        super(activity, dataList);

        this.activity = activity;

        this.onItemClickListener = v -> {

            // v must contain the name view. Its tag is null for a row that has not been bound, and
            // then the click does nothing.
            curSecondKillActivityData = (SecondKillActivityData) v.findViewById(R.id.tv_activity_name).getTag();
            if (curSecondKillActivityData != null)
            {
                // A full refresh is used so that the old row loses the blue background and the new
                // row gains it.
                notifyDataSetChanged();

                if (itemClick != null)
                    itemClick.click(curSecondKillActivityData);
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

        SecondKillActivityData data = this.getItem(position);

        // This tag is what the click listener reads to find the item behind the row.
        holder.name.setTag(data);
        holder.name.setText(data.getActivityName());
        // Both branches set the background and the text color, because a recycled holder would
        // otherwise keep the previous row's colors.
        if (data == curSecondKillActivityData)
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
    public void setDataList(List<SecondKillActivityData> dataList)
    {
        // An empty list leaves the previous selection in place.
        if (dataList.size() > 0)
            curSecondKillActivityData = dataList.get(0);

        super.setDataList(dataList);
    }


    public void setItemClick(ItemClick itemClick)
    {
        this.itemClick = itemClick;
    }
}
