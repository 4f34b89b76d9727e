/*
 * Feeds an expandable list with one flat row per wallet record and no child rows, showing its
 * position, pay cash amount, a source label and creation time. The source label is chosen by a
 * switch over fromType against string resources, and no row is highlighted. setDataList swaps the
 * backing list and then redraws.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;

import java.util.ArrayList;

/**
 * 充值历史  适配器
 */
public class RechargeRecordListAdapter extends BaseExpandableListAdapter {

    // region 成员变量
    private FrameActivity activity;
    /**
     * Caller's list held by reference; replaced wholesale by setDataList.
     */
    private ArrayList<MemberWalletRecordData> list;

    private LayoutInflater inflater;
    // endregion

    public RechargeRecordListAdapter(FrameActivity activity, ArrayList<MemberWalletRecordData> dataList) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.list = dataList;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public MemberWalletRecordData getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group has children, so the list acts as a flat list and the child methods return
        // placeholders.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position doubles as id while hasStableIds is false, so ids follow slots rather than
        // records.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MemberWalletRecordData data = getGroup(groupPosition);
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the tag, so views are looked up only on first
        // inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recyclerview_member_recharge_list, parent, false);
            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_member_detail_recharge_index);
            viewHolder.tvConsume = (TextView) convertView.findViewById(R.id.tv_member_detail_recharge_amount);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_member_detail_recharge_type);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_member_detail_recharge_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvIndex.setText(String.valueOf(groupPosition + 1));
        // Uses the pay cash amount, parsed to BigDecimal, rendered by bigDecimal2String_2 and
        // placed into the format_rmb_blank pattern.
        viewHolder.tvConsume.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getPayCash()))));
        // Starts empty, so a fromType outside 1 to 4 leaves the type cell blank; for example
        // fromType 2 picks label_pad and fromType 5 shows nothing.
        String rechargeType = "";
        switch (data.getFromType()) {
            case 1:
                rechargeType = activity.getResources().getString(R.string.label_wx);
                break;
            case 2:
                rechargeType = activity.getResources().getString(R.string.label_pad);
                break;
            case 3:
                rechargeType = activity.getResources().getString(R.string.label_member_phone_1);
                break;
            case 4:
                rechargeType = activity.getResources().getString(R.string.computer);
                break;
        }
        viewHolder.tvType.setText(rechargeType);
        viewHolder.tvTime.setText(data.getCreateTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setDataList(ArrayList<MemberWalletRecordData> list) {
        this.list = list;
        // The list reference is swapped before notifying, so the redraw reads the new data.
        this.notifyDataSetChanged();
    }

    // region View Holder ViewHolder
    private static class ViewHolder {
        private TextView tvIndex;
        private TextView tvConsume;
        private TextView tvType;
        private TextView tvTime;
    }
    // endregion
}
