/*
 * Shows the branch's tables as grid cells with a name, a selection checkbox and a status badge. A
 * single selected table is kept in the adapter and highlighted by reference; the badge reads "待完成"
 * (pending) when the table has an unfinished order, and otherwise shows the second entry of the
 * table_status string array.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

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

public class FastTableAdapter extends FrameAdapter<SubbranchTableData> {

    private BaseFragment baseFragment;
    /**
     * Compared with == in getView, so only the exact instance held in the data list is
     * highlighted; null means no cell is checked.
     */
    private SubbranchTableData selectData = null;
    private String[] tableStatus;

    public FastTableAdapter(BaseFragment fragment, ArrayList<SubbranchTableData> datas) {
        super(fragment.getFrameActivity(), datas);
        // Loaded once; only index 1 is used, so the array must hold at least two entries.
        this.tableStatus = fragment.getFrameActivity().getResources()
                .getStringArray(R.array.table_status);
        this.baseFragment = fragment;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        SubbranchTableData data = getItem(i);
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_fast_table, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTableName = (TextView) view.findViewById(R.id.tv_table_name);
            holder.cbSelect = (CheckBox) view.findViewById(R.id.cb_fast_table_select);
            holder.tvTableStatus = (TextView) view.findViewById(R.id.tv_fast_table_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTableName.setText(data.getTableName());

        // Both branches set the checkbox and the text colour, so recycled cells never keep a
        // previous highlight.
        if(selectData == data){
            holder.cbSelect.setChecked(true);
            holder.tvTableName.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
        }else {
            holder.cbSelect.setChecked(false);
            holder.tvTableName.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
        }
        // Tables with an unfinished order take the pending text and background entry 2 of
        // TABLE_BACK_GROUND_DEFAULT; all others take status entry 1 and background entry 1.
        if(data.isExistNotDealOrder()){
            //有未完成的订单时显示待完成
            holder.tvTableStatus.setText("待完成");
            holder.tvTableStatus.setBackgroundResource(ApplicationConfig.TABLE_BACK_GROUND_DEFAULT[2]);
        }else {
            holder.tvTableStatus.setText(tableStatus[1]);
            holder.tvTableStatus.setBackgroundResource(ApplicationConfig.TABLE_BACK_GROUND_DEFAULT[1]);
        }


        return view;
    }

    /**
     * Only stores the reference; cells change only when the grid redraws them.
     */
    public void setSelectData(SubbranchTableData selectData){
        this.selectData = selectData;
    }

    private static class ViewHolder {

        public TextView tvTableName;
        public CheckBox cbSelect;
        public TextView tvTableStatus;
    }
}
