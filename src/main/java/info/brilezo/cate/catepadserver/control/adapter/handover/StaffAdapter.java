/*
 * Lists staff work records for handover and lets the user pick one row as the current record.
 * onBindViewHolder fills each row from its record and stores the record as the tag of the index
 * view. The click listener set in the constructor reads that tag back, makes it curWorkRecordData,
 * rebinds all rows so the highlight moves, and reports it to the OnListeningChoose callback.
 * setWorkRecordData changes the selection from outside without firing the callback.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;

public class StaffAdapter extends FrameRecyclerAdapter<WorkRecordData> {

    private BaseFragment baseFragment;
    private OnListeningChoose onListeningChoose;
    /**
     * The selected record, compared by reference in onBindViewHolder. Until a click or
     * setWorkRecordData sets it, it is null and every row is drawn with default colors.
     */
    private WorkRecordData curWorkRecordData;
    public void setOnListeningChoose(OnListeningChoose onListeningChoose){
        this.onListeningChoose = onListeningChoose;
    }

    public interface OnListeningChoose{
        void onItemClick(WorkRecordData workRecordData);
    }

    public StaffAdapter(BaseFragment baseFragment, ArrayList<WorkRecordData> workRecordDataArrayList) {
        super(baseFragment.getFrameActivity(), workRecordDataArrayList);
        this.baseFragment = baseFragment;
        // setOnListeningChoose must be called before the first click, because the listener calls
        // onListeningChoose without a null check.
        onItemClickListener = view -> {
            // The tag holds the WorkRecordData bound to this row, so the click recovers the record
            // without needing the adapter position.
            curWorkRecordData =  (WorkRecordData) view.findViewById(R.id.tv_hand_over_index).getTag();
            notifyDataSetChanged();
            onListeningChoose.onItemClick(curWorkRecordData);
        };
    }

    private class Holder extends FrameRecyclerAdapter<WorkRecordData>.FrameRecyclerHolder {

        private TextView index = (TextView) findViewById(R.id.tv_hand_over_index);
        private TextView name = (TextView) findViewById(R.id.tv_hand_over_staff_name);
        private TextView orderCount = (TextView) findViewById(R.id.tv_hand_over_order_count);
        private TextView orderAmount = (TextView) findViewById(R.id.tv_hand_over_order_amount);
        private TextView returnCount = (TextView) findViewById(R.id.tv_hand_over_product_return_count);
        private TextView orderReturnCount = (TextView) findViewById(R.id.tv_hand_over_order_return_count);
        private LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);

        private Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recycler_hand_over_staff, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder staffHolder = (Holder) holder;
        WorkRecordData workRecordData = getItem(position);
        // Row numbers are one-based: position 0 shows 1. String.valueOf keeps setText from reading
        // the int as a resource id.
        staffHolder.index.setText(String.valueOf(position+1));
        staffHolder.index.setTag(workRecordData);
        //获取当前用户名称
        String name = baseFragment.getMainApplication().getStaffAccountDAO().findNameById(workRecordData.getUserId());
        staffHolder.name.setText(name);
        //订单数量
        staffHolder.orderCount.setText(String.valueOf(workRecordData.getOrderTradeDatas().size()));
        staffHolder.returnCount.setText(String.valueOf(workRecordData.productReturnCount));
        //订单总金额
        staffHolder.orderAmount.setText(String.format(baseFragment.getString(R.string.format_rmb_blank),FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordData.orderAmount_))));
        // Both branches set every color because holders are recycled; without defaultItem, a
        // reused row that was once selected would stay blue. Matching uses ==, so an equal record
        // that is a different instance is not highlighted.
        if (curWorkRecordData == workRecordData) clickItem((Holder) holder);
        else defaultItem((Holder) holder);
    }

    public void clickItem(Holder holder) {
        holder.llBackground.setBackgroundColor(baseFragment.getResources().getColor(R.color.common_gray_8));
        holder.index.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
        holder.name.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
        holder.orderCount.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
        holder.orderAmount.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
        holder.returnCount.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
        holder.orderReturnCount.setTextColor(baseFragment.getResources().getColor(R.color.common_blue));
    }

    public void defaultItem(Holder holder) {
        // Restores the white background and the normal text color that clickItem replaced.
        holder.llBackground.setBackgroundColor(baseFragment.getResources().getColor(R.color.common_white));
        holder.index.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
        holder.name.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
        holder.orderCount.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
        holder.orderAmount.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
        holder.returnCount.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
        holder.orderReturnCount.setTextColor(baseFragment.getResources().getColor(R.color.common_text));
    }

    public void setWorkRecordData(WorkRecordData workRecordData) {
        // Every row is rebound because the previously selected row must be redrawn with default
        // colors as well as the new one.
        curWorkRecordData = workRecordData;
        notifyDataSetChanged();
    }
}
