/*
 * Shows recharge settings in a spinner, one row per MemberRechargeSettingData, displaying only its
 * setting name. The list, activity and inflater belong to the FrameAdapter base, which this class
 * feeds through its constructor.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;

import java.util.ArrayList;

/**
 *
 充值下拉框的适配器
 */
public class MemberDetailRechargeSpinnerAdapter extends FrameAdapter<MemberRechargeSettingData> {

    public MemberDetailRechargeSpinnerAdapter(FrameActivity activity, ArrayList<MemberRechargeSettingData> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberRechargeSettingData data = getItem(position);
        ViewHolder viewHolder;
        // Inflates the row only when nothing is recycled and keeps the name TextView in a holder
        // on the tag, so reused rows just get new text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_select_type_blue_text, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_member_detail_recharge_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(data.getSettingName());

        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
    }

}
