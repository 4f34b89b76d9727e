/*
 * Backs the ExpandableListView of a hand-up record row, with members as group rows only; no member
 * has children. The adapter keeps a reference to the caller's list rather than a copy, so changes
 * to that list appear at the next redraw. One member can be current: setCurMemberInfoData stores
 * it and redraws, and getGroupView checks and highlights the row whose data is that same object.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;

/**
 会员挂账使用的列表显示
 */
public class MemberHandUpRecordListAdapter extends BaseExpandableListAdapter {

    /**
     * Matched by reference (==) in getGroupView, so an equal but different MemberInfoData instance
     * is not shown as selected. Null means no row is highlighted.
     */
    private MemberInfoData curMemberInfoData;
    private ArrayList<MemberInfoData> list;
    private FrameActivity activity;
    private LayoutInflater inflater;

    public MemberHandUpRecordListAdapter(FrameActivity activity,
                                         ArrayList<MemberInfoData> dataList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Stored as is, not copied; getGroupCount and getGroup read the list shared with the
        // caller every time.
        list = dataList;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public MemberInfoData getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children, so getChild, getChildId and getChildView are not used
        // for real rows, and their null and 0 results have no effect on the display.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions and, with hasStableIds false, are not kept across data
        // changes.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final MemberInfoData data = getGroup(groupPosition);
        ViewHolder viewHolder;
        // On first inflation, every view is looked up and stored in a holder on the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recyclerview_member_hand_up_list, parent, false);
            viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_hand_up_selected);
            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_member_hand_up_index);
            viewHolder.tvPeopleName = (TextView) convertView.findViewById(R.id.tv_member_hand_up_people_name);
            viewHolder.tvConsume = (TextView) convertView.findViewById(R.id.tv_member_hand_up_amount);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_member_hand_up_order_num);
            viewHolder.tvSituation = (TextView) convertView.findViewById(R.id.tv_member_hand_up_situation);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_member_hand_up_phone);
            viewHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_member_hand_up_create_time);
            viewHolder.llBackground = (LinearLayout) convertView.findViewById(R.id.ll_member_hand_up_list_background);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both the checkbox and the background are set on every bind, for selected and unselected
        // members alike, so a recycled highlighted row is cleared when it shows another member.
        viewHolder.cbSelected.setChecked(data == curMemberInfoData);
        viewHolder.llBackground.setBackgroundColor(data == curMemberInfoData ?
                activity.getResources().getColor(R.color.common_light_yellow) : activity.getResources().getColor(R.color.transparent));
        // The index is 1-based: position 0 shows "1".
        viewHolder.tvIndex.setText(String.valueOf(groupPosition + 1));
        viewHolder.tvPeopleName.setText(data.getName());
        viewHolder.tvConsume.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), "123.00"));
        viewHolder.tvNum.setText("123123123123");
        viewHolder.tvSituation.setText("\u793a\u4f8b\u516c\u53f8-\u4e1a\u52a1\u90e8");
        viewHolder.tvPhone.setText(data.getPhone());
        viewHolder.tvCreateTime.setText("2015.10.10 15:35:25");

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Swaps in the new list reference and redraws at once. The current member is kept, so it stays
     * highlighted only if the same object is in the new list.
     */
    public void setDataList(ArrayList<MemberInfoData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Passing null clears the highlight. notifyDataSetChanged redraws every group, so the old row
     * loses its colour and the new row gains it.
     */
    public void setCurMemberInfoData(MemberInfoData memberInfoData) {
        curMemberInfoData = memberInfoData;
        notifyDataSetChanged();
    }


    /**
     * Caches a group row's views; llBackground carries the highlight colour and cbSelected the
     * checked state.
     */
    private static class ViewHolder {
        private TextView tvIndex;
        private CheckBox cbSelected;
        private TextView tvPeopleName;
        private TextView tvConsume;
        private TextView tvNum;
        private TextView tvSituation;
        private TextView tvPhone;
        private TextView tvCreateTime;
        private LinearLayout llBackground;
    }

}
