/*
 * Adapts staff accounts into spinner rows that show the account followed by the real name in
 * parentheses. Row views are inflated only when none is recycled, and a tag-held holder caches the
 * single TextView between binds.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.util.ArrayList;

public class SpinnerAccountAdapter extends FrameAdapter<StaffAccountData> {
    public SpinnerAccountAdapter(FrameActivity activity, ArrayList<StaffAccountData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StaffAccountData staffAccountData = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_permission_account, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_permission_account);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Account "c01" with real name "r" shows as "c01(r)". A null real name would appear as the
        // text "null".
        holder.name.setText(staffAccountData.getAccount() + "(" + staffAccountData.getRealName() + ")");
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
    }
}
