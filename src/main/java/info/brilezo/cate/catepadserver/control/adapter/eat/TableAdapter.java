/*
 * Draws one grid cell per table: the name, a status label and background, the head count, the
 * order total and a lock label taken from lockTableMap. The label comes from the table_status
 * array and the background from TABLE_BACK_GROUND_DEFAULT. The fragment supplies resources and
 * strings, and the table held in selectData is drawn with a blue background and a white name.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.ApplicationConfig;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 堂食桌台网格：状态（空闲、已开台、就餐中、已预结）、人数、消费金额，客户端锁定的桌台显示锁台人
 */
public class TableAdapter extends FrameAdapter<SubbranchTableData> {

    private BaseFragment baseFragment;
    /**
     * Loaded once from resources in the constructor and indexed by the clamped status, or by 4.
     */
    private String[] tableStatus;
    // 桌台id -> 锁台的账号
    private HashMap<Long, String> lockTableMap;
    /**
     * Compared by reference in getView.
     */
    private SubbranchTableData selectData = null;

    public TableAdapter(BaseFragment baseFragment, ArrayList<SubbranchTableData> datas, HashMap<Long, String> lockTableMap) {
        super(baseFragment.getFrameActivity(), datas);
        this.baseFragment = baseFragment;
        this.lockTableMap = lockTableMap;
        this.tableStatus = baseFragment.getResources().getStringArray(R.array.table_status);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_eat_table, parent, false);
            holder = new ViewHolder();
            holder.llTable = (LinearLayout) convertView.findViewById(R.id.ll_eat_table);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_eat_table_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_eat_table_status);
            holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_eat_table_people);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_eat_table_amount);
            holder.tvLock = (TextView) convertView.findViewById(R.id.tv_eat_table_lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubbranchTableData data = getItem(position);
        // Statuses outside 0 to 5 fall back to 0, e.g. 7 and -1 both draw as status 0.
        int status = data.getStatus() > 5 || data.getStatus() < 0 ? 0 : data.getStatus();
        holder.tvName.setText(data.getTableName());
        // The pre-checkout flag overrides the status for both the label and the background, e.g.
        // status 3 with pre-checkout uses index 4.
        holder.tvStatus.setText(data.isHasPreCheckout() ? tableStatus[4] : tableStatus[status]);
        holder.tvStatus.setBackgroundResource(ApplicationConfig.TABLE_BACK_GROUND_DEFAULT[data.isHasPreCheckout() ? 4 : status]);

        OrderInfoData orderInfoData = data.getOrderInfoData();
        // Status 1, or any table without order data, shows only the seat count through
        // format_blank_person and no amount.
        if (status == 1 || orderInfoData == null) {
            holder.tvPeople.setText(String.format(baseFragment.getString(R.string.format_blank_person), String.valueOf(data.getNum())));
            holder.tvAmount.setText("");
        } else {
            // Otherwise people show as guests/seats, e.g. 3/6, and the amount is the order total
            // with privileges applied.
            holder.tvPeople.setText(data.getPeopleCount() + "/" + data.getNum());
            holder.tvAmount.setText("￥" + FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas())));
        }

        // A null map, or an id not in it, hides the lock label; visibility is reset on every bind
        // for recycled cells.
        String lockAccount = lockTableMap == null ? null : lockTableMap.get(data.get_id());
        if (lockAccount != null) {
            holder.tvLock.setVisibility(View.VISIBLE);
            holder.tvLock.setText("锁台：" + lockAccount);
        } else {
            holder.tvLock.setVisibility(View.GONE);
        }

        holder.llTable.setBackgroundResource(data == selectData ? R.drawable.shape_rectangle_corners_blue_background
                : R.drawable.shape_rectangle_corners_white_background);
        holder.tvName.setTextColor(baseFragment.getResources().getColor(data == selectData ? R.color.common_white : R.color.common_text));
        return convertView;
    }

    /**
     * Does not redraw; callers need notifyDataSetChanged for the highlight to move.
     */
    public void setSelectData(SubbranchTableData selectData) {
        this.selectData = selectData;
    }

    private static class ViewHolder {
        LinearLayout llTable;
        TextView tvName;
        TextView tvStatus;
        TextView tvPeople;
        TextView tvAmount;
        TextView tvLock;
    }
}
