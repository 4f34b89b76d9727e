/*
 * Binds one row per work record into a RecyclerView list, showing the row position, the staff
 * member's username and an online or offline label. onCreateViewHolder inflates the all-name item
 * layout and wraps it in a holder that looks up its three text views once; onBindViewHolder then
 * fills them for each position. The online state is worked out at bind time. The record's user id
 * is mapped to an account through the staff DAO, and the socket server named "server" is asked for
 * a worker under that account, so the label is only as current as the last bind.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.socket.BrilezoSocketMain;

import java.util.ArrayList;

public class HandOverAllNameAdapter extends FrameRecyclerAdapter<WorkRecordData> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HandOverReturn1Holder(inflater.inflate(R.layout.item_recyclerview_hand_over_many_box_all_name, parent, false));
    }

    public HandOverAllNameAdapter(MainActivity mainActivity, ArrayList<WorkRecordData> data) {
        super(mainActivity, data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only this holder type.
        HandOverReturn1Holder h = (HandOverReturn1Holder) holder;
        WorkRecordData data = getItem(position);
        // The index is the raw zero-based adapter position, so the first row shows 0.
        h.tvIndex.setText(String.valueOf(position));
        h.tvName.setText(data.getUsername());
        // The account found here for the record's user id is the key used in the worker search
        // below.
        String account = ((MainActivity) activity).getMainApplication().getStaffAccountDAO().findAccountById(data.getUserId());
        // a staff member counts as online while a socket worker is registered under the account
        h.tvOnline.setText(BrilezoSocketMain.getInstance().getServer("server").findWorkerByUniqueKey(account) != null ?
                R.string.online : R.string.outline);
    }

    private class HandOverReturn1Holder extends FrameRecyclerHolder {
        private TextView tvIndex;
        private TextView tvName, tvOnline;

        public HandOverReturn1Holder(View itemView) {
            super(itemView);
            tvIndex = (TextView) findViewById(R.id.tv_item_all_name_index);
            tvName = (TextView) findViewById(R.id.tv_item_all_name_name);
            tvOnline = (TextView) findViewById(R.id.tv_item_all_name_online);
        }
    }
}
