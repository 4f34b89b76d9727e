/*
 * Lists member levels by name and highlights one row as current. The item at curItem gets a blue
 * background with white text; every other row gets a white background with the normal text colour.
 * setCurItem changes that position and redraws. The list, activity and inflater come from the
 * FrameAdapter base.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;

import java.util.ArrayList;

/**
 * 会员等级的适配器
 */
public class MemberLevelAdapter extends FrameAdapter<MemberLevelData> {

    /**
     * Defaults to 0, so the first level is highlighted until setCurItem is called; a position
     * outside the list highlights no row.
     */
    private int curItem;

    public MemberLevelAdapter(FrameActivity activity, ArrayList<MemberLevelData> arrayList) {
        super(activity, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final MemberLevelData data = getItem(position);
        ViewHolder viewHolder;
        // Inflates the row only when nothing is recycled and keeps its views in a holder on the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_member_level, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLevel = (TextView)convertView.findViewById(R.id.tv_member_level);
            viewHolder.tvCount = (TextView)convertView.findViewById(R.id.tv_member_count);
            viewHolder.tvSign = (TextView)convertView.findViewById(R.id.tv_member_sign);
            viewHolder.llBackGround = (LinearLayout) convertView.findViewById(R.id.ll_member_background);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvLevel.setText(data.getLevelName());

        // Both branches set the background and all three text colours, so a recycled row never
        // keeps a previous highlight.
        if (curItem == position) {
            viewHolder.llBackGround.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
            viewHolder.tvLevel.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvSign.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvCount.setTextColor(activity.getResources().getColor(R.color.common_white));
        } else {
            viewHolder.llBackGround.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvLevel.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.tvSign.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.tvCount.setTextColor(activity.getResources().getColor(R.color.common_text));
        }

        return convertView;
    }

    /**
     * The position is not range-checked. notifyDataSetChanged rebinds every row, so the old
     * highlight is cleared and the new one drawn.
     */
    public void setCurItem(int position) {
        this.curItem = position;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView tvLevel;
        public TextView tvCount;
        public TextView tvSign;
        public LinearLayout llBackGround;
    }
}
