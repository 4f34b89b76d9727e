/*
 * Lists table types with each one's name and the count that the queue-order DAO's findEatingCount
 * returns for that type and today's date. The current number appears only on the row whose type
 * matches curTableType. A row is selected either by a tap, which also notifies the listener, or by
 * setCurQueueTableData, which does not. Each setter stores its state and calls
 * notifyDataSetChanged, so every row rebinds. Because the DAO is queried inside each bind, every
 * refresh rereads the counts.
 */
package info.brilezo.cate.catepadserver.control.adapter.queue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;

import java.util.ArrayList;

public class TableTypeAdapter extends FrameRecyclerAdapter<QueueTableData> {

    private OnListeningClick onListeningClick;
    private BaseFragment baseFragment;
    /**
     * Selected row's data, matched by reference, so refilling the list with new objects clears the
     * highlight.
     */
    private QueueTableData curQueueTableData;
    private OrderDetailHolder holder;
    /**
     * Shown only on the row whose type equals curTableType and blank elsewhere.
     */
    private String currentNumber;
    private String curTableType;

    public TableTypeAdapter(BaseFragment fragment, ArrayList<QueueTableData> lst) {
        super(fragment.getFrameActivity(), lst);
        this.baseFragment = fragment;
        this.onItemClickListener = v -> {
            TextView textView = (TextView) v.findViewById(R.id.tv_queue_table_type_name);
            curQueueTableData = (QueueTableData) textView.getTag();
            if(curQueueTableData!=null){
                // The listener is called without a null check, so it must be set before the first
                // tap.
                onListeningClick.onClick(curQueueTableData);
            }
            notifyDataSetChanged();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderDetailHolder viewHolder = new OrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_queue_table_type, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        holder = (OrderDetailHolder) viewHolder;
        QueueTableData queueTableData = getItem(position);
        holder.tvName.setText(queueTableData.getTableType());
        holder.tvName.setTag(queueTableData);
        if (curQueueTableData == queueTableData) {
            setTextWhiteColor();
        } else {
            setTextDefaultColor();
        }
        // One DAO query per bound row, keyed by type and today's date in "yyyy-MM-dd".
        int hasTakenCount = ((MainApplication) activity.getFrameApplication()).getQueueOrderDAO().findEatingCount(queueTableData.getTableType(), FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
        holder.tvHasTakenCount.setText(String.format(activity.getResources().getString(R.string.format_blank_person), String.valueOf(hasTakenCount)));
        // Both must hold; for example, setCurrentNumber("A12", "Small") shows A12 only on the
        // "Small" row. Other rows are cleared because recycled views keep old text.
        if(currentNumber!=null&&queueTableData.getTableType().equals(curTableType)){
            holder.tvCurrentNum.setText(currentNumber);
        } else {
            holder.tvCurrentNum.setText("");
        }
    }
    /**
     * Selects without calling the click listener.
     */
    public void setCurQueueTableData(QueueTableData queueTableData) {
        this.curQueueTableData = queueTableData;
        notifyDataSetChanged();
    }

    /**
     * Styles the holder field, so it must run right after onBindViewHolder assigns that field.
     */
    private void setTextWhiteColor() {
        holder.tvName.setTextColor(activity.getResources().getColor(R.color.common_white));
        holder.tvHasTakenCountTitle.setTextColor(activity.getResources().getColor(R.color.common_white));
        holder.tvHasTakenCount.setTextColor(activity.getResources().getColor(R.color.common_white));
        holder.tvCurrentNumTitle.setTextColor(activity.getResources().getColor(R.color.common_white));
        holder.tvCurrentNum.setTextColor(activity.getResources().getColor(R.color.common_white));
        holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
    }

    private void setTextDefaultColor() {
        holder.tvName.setTextColor(activity.getResources().getColor(R.color.common_text));
        holder.tvHasTakenCountTitle.setTextColor(activity.getResources().getColor(R.color.common_blue));
        holder.tvHasTakenCount.setTextColor(activity.getResources().getColor(R.color.common_blue));
        holder.tvCurrentNumTitle.setTextColor(activity.getResources().getColor(R.color.edit_border_focus));
        holder.tvCurrentNum.setTextColor(activity.getResources().getColor(R.color.edit_border_focus));
        holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
    }

    public void setOnListeningClick(OnListeningClick onListeningClick) {
        this.onListeningClick = onListeningClick;
    }

    /**
     * Sets both values before one rebind, so the number never appears on the wrong row.
     */
    public void setCurrentNumber(String currentNumber,String curTableType) {
        this.currentNumber = currentNumber;
        this.curTableType = curTableType;
        notifyDataSetChanged();
    }

    /**
     * Moves the current number to a different row without changing the number itself.
     */
    public void setCurTableType(String curTableType) {
        this.curTableType = curTableType;
        notifyDataSetChanged();
    }

    /**
     * The views are looked up once per holder in field initializers, which run after
     * super(itemView).
     */
    private class OrderDetailHolder extends FrameRecyclerHolder {
        private TextView tvName = (TextView) findViewById(R.id.tv_queue_table_type_name);
        private TextView tvHasTakenCountTitle = (TextView) findViewById(R.id.tv_queue_has_taken_title);
        private TextView tvHasTakenCount = (TextView) findViewById(R.id.tv_has_taken_count);
        private TextView tvCurrentNumTitle = (TextView) findViewById(R.id.tv_queue_current_num_title);
        private TextView tvCurrentNum = (TextView) findViewById(R.id.tv_queue_current_num);
        private LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_queue_background);

        private OrderDetailHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnListeningClick {
        void onClick(QueueTableData queueTableData);
    }
}
