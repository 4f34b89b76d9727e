/*
 * Supplies spinner rows for recharge settings, showing each MemberRechargeSettingData's setting
 * name in the spinner_item_member layout; the items and the inflater come from the FrameAdapter
 * base.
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

public class RechargeSpinnerAdapter extends FrameAdapter<MemberRechargeSettingData> {

    public RechargeSpinnerAdapter(FrameActivity activity, ArrayList<MemberRechargeSettingData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberRechargeSettingData data = getItem(position);
        ViewHolder viewHolder;
        // Only a new row is inflated and tagged with a ViewHolder; a recycled row reuses the
        // TextView found before, so only the text is reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_member_recharge_name);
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
