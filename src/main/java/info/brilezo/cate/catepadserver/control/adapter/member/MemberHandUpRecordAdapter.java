/*
 * Hosts a member hand-up list inside a RecyclerView row. Each bound row holds an
 * ExpandableListView, and one shared MemberHandUpRecordListAdapter shows this adapter's whole data
 * list in it. Binding creates that nested adapter on first use, refreshes its data afterwards and
 * marks the first member as current. A group tap in the nested list reports the member to the
 * registered OnItemClickListener and then makes it current. setOnItemClickListener must be called
 * before any group is tapped, because the click handler calls the listener directly.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;

/**
 会员挂账使用列表
 */
public class MemberHandUpRecordAdapter extends FrameRecyclerAdapter<MemberInfoData>{

    /**
     * Single nested adapter shared by every bound row; it is created lazily in onBindViewHolder
     * and also used by the group click handler.
     */
    private MemberHandUpRecordListAdapter memberHandUpRecordListAdapter;
    private FrameActivity activity;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MemberInfoData memberInfoData);
    }

    public MemberHandUpRecordAdapter(FrameActivity activity, ArrayList<MemberInfoData> dataList) {
        super(activity, dataList);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_member_hand_up, viewGroup, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder) holder;

        // The nested adapter is created once and attached only to the ExpandableListView of the
        // holder bound at that moment. Later binds pass the current data list to it instead of
        // creating another.
        if (memberHandUpRecordListAdapter == null) {
            memberHandUpRecordListAdapter = new MemberHandUpRecordListAdapter(activity, (ArrayList<MemberInfoData>) getDataList());
            viewHolder.evHandUpPeople.setAdapter(memberHandUpRecordListAdapter);
        } else {
            memberHandUpRecordListAdapter.setDataList((ArrayList<MemberInfoData>) getDataList());
        }

        // With a non-empty list, the first member becomes current on every bind, replacing any
        // selection made earlier by a tap.
        if (getDataList().size() > 0) {
            memberHandUpRecordListAdapter.setCurMemberInfoData(getDataList().get(0));
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class Holder extends FrameRecyclerAdapter<MemberInfoData>.FrameRecyclerHolder {

        private ExpandableListView evHandUpPeople;

        public Holder(View itemView) {
            super(itemView);
            evHandUpPeople = (ExpandableListView)findViewById(R.id.rv_member_hand_up);
            evHandUpPeople.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // The tapped group position indexes the outer data list, which is the same
                    // list the nested adapter was given, so both refer to the same member.
                    MemberInfoData curSelectedMemberInfo = dataList.get(groupPosition);
                    onItemClickListener.onItemClick(curSelectedMemberInfo);
                    memberHandUpRecordListAdapter.setCurMemberInfoData(curSelectedMemberInfo);
                    // Returning false leaves the tap to the ExpandableListView's default
                    // group-click handling after the listener and the highlight have run.
                    return false;
                }
            });
        }
    }
}
