/*
 * Fills a grid cell with each SubbranchTableData name and outlines every cell in blue except the
 * selected one, which gets a filled blue background and white text. The selection is a single
 * object reference. setSelectData replaces it and redraws, and setDatas preselects the first entry
 * of a non-empty list. getSelectData returns whatever is current, which stays null until one of
 * those two sets it.
 */
package info.brilezo.cate.catepadserver.control.adapter.marketing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;
import java.util.List;

public class MarketingTableAdapter extends FrameAdapter<SubbranchTableData>
{
    private MainActivity mainActivity;

    /**
     * Matched by reference in getView, so only the same object instance is highlighted.
     */
    private SubbranchTableData selectData;

    public MarketingTableAdapter(MainActivity mainActivity, ArrayList<SubbranchTableData> dataList)
    {
        super(mainActivity, dataList);

        this.mainActivity = mainActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SubbranchTableData tableGroupData = this.getItem(position);

        ViewHolder hd;

        // The views are inflated and looked up only for a new cell. A reused cell carries its
        // ViewHolder as the view's tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_gridview_marketing_table, parent, false);

            hd = new ViewHolder();

            hd.tvTableName = (TextView) convertView.findViewById(R.id.tv_marketing_table_name);
            hd.llBackground = (LinearLayout) convertView.findViewById(R.id.ll_background);

            convertView.setTag(hd);
        }
        else
        {
            hd = (ViewHolder) convertView.getTag();
        }

        hd.tvTableName.setText(tableGroupData.getTableName());

        // Both branches set the background and the text color, because a reused cell keeps the
        // previous cell's appearance.
        if (selectData == tableGroupData)
        {
            hd.llBackground.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background));

            hd.tvTableName.setTextColor(mainActivity.getResources().getColor(R.color.common_white));
        }
        else
        {
            hd.llBackground.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_blue_border_corners));

            hd.tvTableName.setTextColor(mainActivity.getResources().getColor(R.color.common_blue));
        }

        return convertView;
    }

    public void setSelectData(SubbranchTableData selectData)
    {
        this.selectData = selectData;

        this.notifyDataSetChanged();
    }

    @Override
    public void setDatas(List<SubbranchTableData> datas)
    {
        // Chosen before super.setDatas, so any redraw that call triggers already uses the new
        // selection. An empty list keeps the old one.
        if (datas.size() > 0)
            selectData = datas.get(0);

        super.setDatas(datas);
    }

    public SubbranchTableData getSelectData()
    {
        return selectData;
    }

    /**
     * Stored as the cell's tag so that findViewById runs only when a cell is first inflated.
     */
    private static class ViewHolder
    {
        public TextView tvTableName;

        private LinearLayout llBackground;
    }
}
