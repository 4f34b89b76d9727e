/*
 * Lets the user pick one work record from a list of waiters, highlighting the picked row and
 * telling a listener about the pick. Binding stores each record as the tag of its name view. The
 * click listener set in the constructor reads that tag back, makes it the current record, redraws
 * every row and then calls OnListeningChoose. setCurWorkRecordData sets the selection from outside
 * and also redraws. getCurWorkRecordData exposes the selection to the owner, such as the
 * DialogHandover4Waiter whose activity the adapter uses.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.view.DialogHandover4Waiter;

import java.util.ArrayList;

public class HandOverWaitersAdapter extends FrameRecyclerAdapter<WorkRecordData> {
    /**
     * The selected record is compared by reference in onBindViewHolder, so it must be the very
     * instance held in the list to be highlighted; null means nothing is selected.
     */
    private WorkRecordData curWorkRecordData;
    private OnListeningChoose onListeningChoose;

    public HandOverWaitersAdapter(DialogHandover4Waiter dialogHandover4Waiter, ArrayList<WorkRecordData> workRecordDatas) {
        super(dialogHandover4Waiter.getActivity(), workRecordDatas);
        // setOnListeningChoose must be called before the first click, because the listener is
        // called without a null check.
        onItemClickListener = view -> {
            // the bound record is stored as tag on the name view
            curWorkRecordData = (WorkRecordData) view.findViewById(R.id.tv_manybox_waiter_name).getTag();
            // Redraws all rows so the old selection loses its highlight and the new one gains it.
            notifyDataSetChanged();
            onListeningChoose.onItemClick();
        };
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recyview_manybox_waiter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        WorkRecordData data = getItem(position);
        // The selected row gets a white background with light blue text; all others are
        // transparent with white text.
        h.llBackground.setBackgroundColor(data == curWorkRecordData ?
                activity.getResources().getColor(R.color.common_white) : activity.getResources().getColor(android.R.color.transparent));
        h.tvName.setTextColor(data == curWorkRecordData ?
                activity.getResources().getColor(android.R.color.holo_blue_light) : activity.getResources().getColor(android.R.color.white));
        h.tvName.setText(data.getUsername());
        // This tag is what the click listener reads to learn which record was chosen.
        h.tvName.setTag(data);
    }

    public void setCurWorkRecordData(WorkRecordData workRecordData) {
        curWorkRecordData = workRecordData;
        this.notifyDataSetChanged();
    }

    public void setOnListeningChoose(OnListeningChoose onListeningChoose) {
        this.onListeningChoose = onListeningChoose;
    }

    public WorkRecordData getCurWorkRecordData() {
        return curWorkRecordData;
    }

    private class Holder extends FrameRecyclerHolder {
        private TextView tvName;
        private LinearLayout llBackground;

        private Holder(View item) {
            super(item);
            tvName = (TextView) findViewById(R.id.tv_manybox_waiter_name);
            llBackground = (LinearLayout) findViewById(R.id.ll_waiter_background);
        }
    }

    public interface OnListeningChoose {
        void onItemClick();
    }
}
