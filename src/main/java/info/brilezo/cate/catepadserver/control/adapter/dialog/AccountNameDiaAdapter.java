/*
 * Shows staff accounts as one line of text each in a list or spinner, reusing rows through the tag
 * on convertView.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.util.ArrayList;

/**
 * 授权对话框的账号列表
 */
public class AccountNameDiaAdapter extends FrameAdapter<StaffAccountData> {

    public AccountNameDiaAdapter(FrameActivity activity, ArrayList<StaffAccountData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_permission_account, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tv_permission_account);
            // The tag holds the TextView itself, so a recycled row needs no findViewById.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        StaffAccountData staffAccountData = getItem(position);
        // The text is the account followed by the real name in parentheses, e.g. account ab with
        // real name Cd shows ab(Cd).
        tvName.setText(staffAccountData.getAccount() + "(" + staffAccountData.getRealName() + ")");
        return convertView;
    }
}
