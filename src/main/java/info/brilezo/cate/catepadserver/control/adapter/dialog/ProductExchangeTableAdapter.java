/*
 * Shows a list of branch tables, each row with its name, a status label with a matching
 * background, and a check box marking the one selected table. The caller sets the selection with
 * setCurSubbranchTableData, which redraws the list. getView then checks only the row whose item is
 * that same object, and getCurSubbranchTableData reads the selection back.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.ApplicationConfig;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class ProductExchangeTableAdapter extends FrameAdapter<SubbranchTableData> {
    /**
     * The selected table, or null, in which case no row is checked.
     */
    private SubbranchTableData curSubbranchTableData;

    private BaseFragment baseFragment;
    private String[] tableStatus;

    public ProductExchangeTableAdapter(BaseFragment baseFragment, ArrayList<SubbranchTableData> dataList) {
        super(baseFragment.getFrameActivity(), dataList);

        this.baseFragment = baseFragment;

        // Labels are loaded once and indexed directly by table status.
        tableStatus = baseFragment.getFrameActivity().getResources().getStringArray(R.array.table_status);

    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in the tag, so inflating and lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_detail_table, viewGroup, false);

            viewHolder = new ViewHolder();

            // 餐桌
            viewHolder.tvName = convertView.findViewById(R.id.tv_exchange_detail_table_name);
            // 被选中
            viewHolder.cbSelected = convertView.findViewById(R.id.cb_product_exchange_table);
            // 状态
            viewHolder.tvStatus = convertView.findViewById(R.id.tv_exchange_detail_table_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SubbranchTableData subbranchTableData = getItem(i);

        viewHolder.tvName.setText(subbranchTableData.getTableName());
        // The selection is compared by reference, so an equal but distinct object stays unchecked.
        viewHolder.cbSelected.setChecked(subbranchTableData == curSubbranchTableData);

        // statuses beyond the known ones show the first label
        if (subbranchTableData.getStatus() > 5) {
            viewHolder.tvStatus.setText(tableStatus[0]);
        } else {
            viewHolder.tvStatus.setText(tableStatus[subbranchTableData.getStatus()]);
        }

        // The background uses the same clamp as the label, so status 7 gets index 0 for both.
        viewHolder.tvStatus.setBackgroundResource(ApplicationConfig.TABLE_BACK_GROUND_DEFAULT[subbranchTableData.getStatus() > 5 ? 0 : subbranchTableData.getStatus()]);

        return convertView;
    }

    public void setCurSubbranchTableData(SubbranchTableData subbranchTableData) {
        this.curSubbranchTableData = subbranchTableData;

        // Redrawing is what unchecks the previously selected row.
        notifyDataSetChanged();
    }

    public SubbranchTableData getCurSubbranchTableData() {
        return curSubbranchTableData;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        private TextView tvName;
        private CheckBox cbSelected;
        private TextView tvStatus;
    }
}
