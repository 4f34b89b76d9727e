/*
 * Feeds an expandable list with one flat row per member and no child rows, drawing card number,
 * name, phone, wallet balance and spent total for each MemberInfoData. The list comes from the
 * constructor or setDataLists. The row whose object is the same reference as the one passed to
 * setCurMemberInfoData is tinted light yellow. Tapping a row's check button stores that member on
 * the MainApplication and then switches the activity to MemberDetailFragment.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberDetailFragment;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;

/**
 * 会员列表  适配器
 */
public class MemberListAdapter extends BaseExpandableListAdapter {

    // region 成员变量
    private FrameActivity activity;
    /**
     * Backing list read by getGroupCount and getGroup; it is the caller's list held by reference,
     * so changes the caller makes show up after the next notify.
     */
    private ArrayList<MemberInfoData> list;

    private LayoutInflater inflater;
    /**
     * Member to highlight, compared by reference in getGroupView, so an equal but distinct object
     * is not highlighted; null highlights nothing.
     */
    private MemberInfoData curMemberInfoData;
    // endregion

    public MemberListAdapter(FrameActivity activity, ArrayList<MemberInfoData> dataList) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.list = dataList;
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
        // Every group has zero children, so expanding a group shows nothing beneath it and the
        // child methods only return placeholders.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so an id names a slot rather than a member
        // and follows any reordering of the list.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final MemberInfoData data = getGroup(groupPosition);
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recyclerview_member_list, parent, false);
            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_member_index);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_member_item_number);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_member_item_name);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_member_item_phone);
            viewHolder.tvWalletRemain = (TextView) convertView.findViewById(R.id.tv_member_item_wallet_remain);
            viewHolder.tvConsume = (TextView) convertView.findViewById(R.id.tv_member_item_consume);
            viewHolder.btnCheck = (Button) convertView.findViewById(R.id.btn_member_item_check_detail);
            viewHolder.llBackground = (LinearLayout) convertView.findViewById(R.id.ll_member_list_background);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Shown index is 1-based: group 0 displays 1, group 4 displays 5.
        viewHolder.tvIndex.setText(String.valueOf(groupPosition + 1));
        viewHolder.tvNum.setText(data.getCardNumber());
        viewHolder.tvName.setText(data.getName());
        viewHolder.tvPhone.setText(data.getPhone());
        // A balance string of exactly "0.00" shows the label_line_line string instead of an
        // amount. Any other value, such as "12.5", is parsed to BigDecimal, rendered by
        // bigDecimal2String_2 and put into the format_rmb_blank pattern. The check compares text,
        // so "0" or "0.0" take the formatting path. The consume line below follows the same rule.
        viewHolder.tvWalletRemain.setText(data.getRemainAmount().equals("0.00") ? activity.getResources().getString(R.string.label_line_line) : String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getRemainAmount()))));
        viewHolder.tvConsume.setText(data.getSpentAmount().equals("0.00") ? activity.getResources().getString(R.string.label_line_line) : String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getSpentAmount()))));
        // Both outcomes set a color, so a recycled row that was highlighted loses the tint when it
        // shows another member.
        viewHolder.llBackground.setBackgroundColor(data == this.curMemberInfoData ? activity.getResources().getColor(R.color.common_light_yellow) : activity.getResources().getColor(R.color.transparent));

        // The listener is replaced on each bind, so a recycled button acts on the member now
        // shown, which the final data variable captures.
        viewHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainApplication) activity.getFrameApplication()).setCurMemberInfoData(data);
                // The member is stored on the application before the switch, so it is already in
                // place when MemberDetailFragment is shown.
                activity.changeFragment(MemberDetailFragment.class);
            }
        });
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

    public void setCurMemberInfoData(MemberInfoData memberInfoData) {
        this.curMemberInfoData = memberInfoData;
        // Redraws all rows so the old highlight clears and the new one appears.
        notifyDataSetChanged();
    }

    public void setDataLists(ArrayList<MemberInfoData> lists) {
        this.list = lists;
        // Tells the list the old data is no longer valid, so the view rebuilds its rows from the
        // new list.
        this.notifyDataSetInvalidated();
    }

    // region View Holder ViewHolder
    private static class ViewHolder {
        private TextView tvIndex;
        private TextView tvNum;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvWalletRemain;
        private TextView tvConsume;
        private Button btnCheck;
        private LinearLayout llBackground;
    }
    // endregion
}
