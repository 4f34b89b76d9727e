/*
 * Shows advanced member query results with a checkbox for single selection. Each bind stores the
 * member in its row's checkbox tag. A row tap reads the member from that tag, makes it the current
 * member, redraws so that only its checkbox is checked, and then tells an optional listener.
 * setCurMemberInfoData lets a caller set or clear the selection without calling the listener.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;

public class MemberAdvancedQueryAdapter extends FrameRecyclerAdapter<MemberInfoData> {

    private FrameActivity activity;

    /**
     * Matched by reference in onBindViewHolder. When null, no checkbox is checked.
     */
    private MemberInfoData curMemberInfoData;

    private OnItemCheckedListener onItemCheckedListener;

    public MemberAdvancedQueryAdapter(FrameActivity context, ArrayList<MemberInfoData> dataList) {
        super(context, dataList);

        activity = context;

        // If the checkbox has no tag, the current member becomes null, every checkbox is cleared,
        // and the listener is called with null.
        onItemClickListener = v -> {
            CheckBox checkBox = v.findViewById(R.id.cb_advanced_query_selected);
            curMemberInfoData = (MemberInfoData) checkBox.getTag();
            // The redraw comes before the listener call, so the checkbox states already match the
            // new selection when the listener runs.
            notifyDataSetChanged();

            if (onItemCheckedListener != null) {
                onItemCheckedListener.onItemChecked(curMemberInfoData);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_advanced_member_data, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder advancedQueryHolder = (Holder) holder;

        MemberInfoData memberInfoData = getItem(position);

        advancedQueryHolder.tvIndex.setText(String.valueOf(position + 1));
        // The checked state is set on every bind, so a recycled row never keeps a check from its
        // earlier member.
        advancedQueryHolder.cbSelected.setChecked(memberInfoData == curMemberInfoData);
        advancedQueryHolder.cbSelected.setTag(memberInfoData);

        // A card status of 1 shows "否" (no), and any other value, 0 included, shows "是" (yes).
        advancedQueryHolder.tvHasHanded.setText(memberInfoData.getCardStatus() == 1 ? "否" : "是");
        advancedQueryHolder.tvMemberNum.setText(memberInfoData.getCardNumber().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : memberInfoData.getCardNumber());
        advancedQueryHolder.tvName.setText(memberInfoData.getName().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : memberInfoData.getName());
        advancedQueryHolder.tvPhone.setText(memberInfoData.getPhone().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : memberInfoData.getPhone());
        advancedQueryHolder.tvOldMemberNum.setText(memberInfoData.getOldCardNumber().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : memberInfoData.getOldCardNumber());
        // The stored balance string is put into the currency template as it is, without the
        // BigDecimal formatting the other adapters use.
        advancedQueryHolder.tvBalance.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), memberInfoData.getRemainAmount()));
        // Only the first ten characters of the creation time are shown. A createTime shorter than
        // ten characters throws StringIndexOutOfBoundsException.
        advancedQueryHolder.tvCreateDate.setText(memberInfoData.getCreateTime().substring(0, 10));
    }

    private class Holder extends FrameRecyclerHolder {

        CheckBox cbSelected;

        TextView tvHasHanded;
        TextView tvMemberNum;
        TextView tvOldMemberNum;
        TextView tvName;
        TextView tvPhone;
        TextView tvCreateDate;
        TextView tvBalance;

        TextView tvIndex;

        public Holder(View itemView) {
            super(itemView);

            cbSelected = findViewById(R.id.cb_advanced_query_selected);

            tvHasHanded = findViewById(R.id.tv_advanced_query_has_handed);
            tvMemberNum = findViewById(R.id.tv_advanced_query_member_number);
            tvOldMemberNum = findViewById(R.id.tv_advanced_query_member_old_number);
            tvName = findViewById(R.id.tv_advanced_query_member_name);
            tvPhone = findViewById(R.id.tv_advanced_query_member_phone);
            tvCreateDate = findViewById(R.id.tv_advanced_query_create_date);
            tvBalance = findViewById(R.id.tv_advanced_query_member_balance);

            tvIndex = findViewById(R.id.tv_advanced_query_index);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    /**
     * Passing null clears every checkbox. Unlike a row tap, this does not call the listener.
     */
    public void setCurMemberInfoData(MemberInfoData memberInfoData) {
        curMemberInfoData = memberInfoData;
        notifyDataSetChanged();
    }

    /**
     * Called after a row tap with the member taken from that row's checkbox tag, which may be
     * null.
     */
    public interface OnItemCheckedListener {

        void onItemChecked(MemberInfoData memberInfoData);
    }
}
