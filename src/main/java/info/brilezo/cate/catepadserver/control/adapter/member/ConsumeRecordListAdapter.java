/*
 * Shows member wallet records in an ExpandableListView where every record is a group with no
 * children, so rows can never expand. Rows use the same layout and fields as the recycler version.
 * The type label is chosen from fixed fromType codes 5 to 9 instead of from a config array. Row
 * views are recycled through a ViewHolder kept in each view's tag. setDataList swaps in a new list
 * and redraws.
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
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ConsumeRecordListAdapter extends BaseExpandableListAdapter {


    private FrameActivity activity;

    /**
     * This reference is read directly by getGroupCount and getGroup. setDataList replaces it
     * instead of copying into it.
     */
    private ArrayList<MemberWalletRecordData> list;

    private LayoutInflater inflater;

    public ConsumeRecordListAdapter(FrameActivity activity, ArrayList<MemberWalletRecordData> list) {
        this.activity = activity;
        // The inflater is created once from the activity and reused for every group view.
        inflater = LayoutInflater.from(activity);

        this.list = list;
    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children, so the list has no child rows to show and getChild,
        // getChildId and getChildView are left empty.
        return 0;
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
    public long getGroupId(int groupPosition) {
        // The id is just the position, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        MemberWalletRecordData memberWalletRecordData = getGroup(groupPosition);

        // A new row is inflated only when no recycled view is offered. Its looked-up TextViews are
        // cached in the view's tag, so a reused view skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_recyclerview_member_consume_list, parent, false);
            viewHolder.tvIndex = convertView.findViewById(R.id.tv_member_detail_consume_index);
            viewHolder.tvConsume = convertView.findViewById(R.id.tv_member_detail_consume_spent);
            viewHolder.tvType = convertView.findViewById(R.id.tv_member_detail_consume_type);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_member_detail_consume_time);
            viewHolder.tvCount = convertView.findViewById(R.id.tv_member_detail_consume_eat_of_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Group positions start at zero, so the first record is shown as 1.
        viewHolder.tvIndex.setText(String.valueOf(groupPosition + 1));
        viewHolder.tvConsume.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(memberWalletRecordData.getPayCash()))));
        viewHolder.tvTime.setText(memberWalletRecordData.getCreateTime());

        // Codes outside 5 to 9 leave the label empty. For example, fromType 3 falls to the default
        // branch and the type view shows an empty string.
        String type = "";
        switch (memberWalletRecordData.getFromType()) {
            case 5:
                type = activity.getResources().getString(R.string.main_eat);
                break;
            case 6:
                type = activity.getResources().getString(R.string.label_takeout);
                break;
            case 7:
                type = activity.getResources().getString(R.string.booking);
                break;
            case 8:
                type = activity.getResources().getString(R.string.label_queue);
                break;
            case 9:
                type = activity.getResources().getString(R.string.refund);
                break;
            default:
                break;
        }
        viewHolder.tvType.setText(type);

        // The party size comes from the order with the same trade id. When no such order exists,
        // the placeholder string is shown instead.
        OrderInfoData orderInfoData = ((MainApplication) activity.getFrameApplication()).getOrderInfoDAO().findDataByTradeId(memberWalletRecordData.getTradeId());

        if (orderInfoData == null) {
            viewHolder.tvCount.setText(activity.getResources().getString(R.string.label_line_line));
        } else {
            viewHolder.tvCount.setText(String.valueOf(orderInfoData.getPeopleCount()));
        }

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

    /**
     * The list reference is replaced, not copied, and notifyDataSetChanged makes the view ask for
     * the group count and group views again.
     */
    public void setDataList(ArrayList<MemberWalletRecordData> dataList) {
        this.list = dataList;
        notifyDataSetChanged();
    }

    /**
     * Holds the five TextViews of one row so that a recycled view can be rebound without looking
     * them up again.
     */
    private static class ViewHolder {

        private TextView tvIndex;
        private TextView tvConsume;
        private TextView tvType;
        private TextView tvTime;
        private TextView tvCount;
    }
}
