/*
 * Lists kitchen notice texts as checkboxes and keeps the chosen ones in selectDataList. A row
 * click finds its item through the checkbox tag, which onBindViewHolder sets, and toggles it. All
 * rows are then redrawn so the checked states follow the list.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.NotifyData;

import java.util.ArrayList;

/**
 * 厨房提醒内容，可多选
 */
public class NotifyDataAdapter extends FrameRecyclerAdapter<NotifyData> {

    /**
     * Starts empty, and getSelectDataList hands out this same list, so callers see later toggles.
     */
    private ArrayList<NotifyData> selectDataList = new ArrayList<>();

    public NotifyDataAdapter(FrameActivity activity, ArrayList<NotifyData> datas) {
        super(activity, datas);

        onItemClickListener = view -> {
            NotifyData notifyData = (NotifyData) view.findViewById(R.id.cb_notify_check).getTag();
            // Membership uses equals, and a second click on the same item removes it again.
            if (selectDataList.contains(notifyData)) {
                selectDataList.remove(notifyData);
            } else {
                selectDataList.add(notifyData);
            }
            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifyViewHolder(inflater.inflate(R.layout.check_button_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifyViewHolder viewHolder = (NotifyViewHolder) holder;
        NotifyData notifyData = getItem(position);
        // The tag links the row to its item for the click handler set in the constructor.
        viewHolder.cbCheck.setTag(notifyData);
        // The checked state is recomputed from the list on each bind, so recycled rows stay
        // correct.
        viewHolder.cbCheck.setChecked(selectDataList.contains(notifyData));
        viewHolder.cbCheck.setText(notifyData.getContent());
    }

    public ArrayList<NotifyData> getSelectDataList() {
        return selectDataList;
    }

    private class NotifyViewHolder extends FrameRecyclerHolder {
        private CheckBox cbCheck;

        public NotifyViewHolder(View itemView) {
            super(itemView);
            cbCheck = (CheckBox) findViewById(R.id.cb_notify_check);
            // 勾选由整项点击处理
            cbCheck.setClickable(false);
        }
    }
}
