/*
 * Binds one queue ticket per row of a day-summary list. onCreateViewHolder inflates the row layout
 * and wraps it in a holder that looks up its views once, and onBindViewHolder fills those views
 * from the item at each position. Source type and status are turned into an icon and a label by
 * indexing ApplicationConfig arrays with the stored 1-based codes. Waiting time is derived from
 * the two stored timestamp strings and shown in minutes.
 */
package info.brilezo.cate.catepadserver.control.adapter.queue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.ApplicationConfig;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QueueDaySummaryAdapter  extends FrameRecyclerAdapter<QueueOrderData> {

    public QueueDaySummaryAdapter(FrameActivity activity, ArrayList<QueueOrderData> lst) {
        super(activity, lst);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FastOrderDetailHolder viewHolder = new FastOrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_day_summary,parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastOrderDetailHolder viewHolder = (FastOrderDetailHolder) holder;
        QueueOrderData orderData = getItem(position);
        // Row numbers are shown 1-based, so position 0 displays 1.
        viewHolder.index.setText(String.valueOf(position+1));
        viewHolder.code.setText(orderData.getCodePrefix()+orderData.getCode());
        // fromType and status are 1-based codes, so fromType 1 picks the first icon in
        // QUEUE_FROM_TYPE; a code of 0, or one past the array length, throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.from.setImageResource(ApplicationConfig.QUEUE_FROM_TYPE[orderData.getFromType()-1]);
        viewHolder.tableType.setText(orderData.getTableType());
        viewHolder.status.setText(String.valueOf(ApplicationConfig.QUEUE_STATUS[orderData.getStatus()-1]));
        viewHolder.peopleCount.setText(String.format(activity.getString(R.string.format_blank_person),String.valueOf(orderData.getPeopleCount())));
        viewHolder.phone.setText(String.valueOf(orderData.getPhone()));
        try {
            // Both strings are parsed as yyyy-MM-dd HH:mm:ss in the default time zone. If either
            // fails, the catch skips the wait-time update, and a recycled row keeps its previous
            // wait text.
            long create = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderData.getCreateTime()).getTime();
            long update = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderData.getUpdateTime()).getTime();
            // still waiting: measure up to now, otherwise up to the last update
            BigDecimal waitingLong;
            if (orderData.getStatus() == 1) {
                 waitingLong = FrameUtilBigDecimal.getBigDecimal(String.valueOf(Calendar.getInstance().getTimeInMillis())).subtract(
                        FrameUtilBigDecimal.getBigDecimal(String.valueOf(create)));
            } else {
                waitingLong = FrameUtilBigDecimal.getBigDecimal(String.valueOf(update)).subtract(
                        FrameUtilBigDecimal.getBigDecimal(String.valueOf(create)));
            }
            // Milliseconds divided by 60000 give minutes, rounded half-up to one decimal, e.g.
            // 150000 ms becomes 2.5.
            BigDecimal waitingHour = waitingLong.divide(FrameUtilBigDecimal.getBigDecimal("60000"), 1, BigDecimal.ROUND_HALF_UP);
            viewHolder.waitTime.setText(String.format(activity.getString(R.string.format_blank_minute), FrameUtilBigDecimal.bigDecimal2String_0(waitingHour)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the raw creation string is shown even when parsing failed.
        viewHolder.createTIme.setText(String.valueOf(orderData.getCreateTime()));

    }
    private class FastOrderDetailHolder extends FrameRecyclerHolder {
        /**
         * Field initializers run after super(itemView) returns, so each lookup happens once per
         * holder rather than on every bind.
         */
        private TextView index = (TextView) findViewById(R.id.tv_queue_summary_index);
        private TextView code = (TextView) findViewById(R.id.tv_queue_summary_code);
        private ImageView from = (ImageView) findViewById(R.id.img_queue_from);
        private TextView tableType = (TextView) findViewById(R.id.tv_queue_summary_table_type);
        private TextView status = (TextView) findViewById(R.id.tv_queue_summary_status);
        private TextView peopleCount = (TextView) findViewById(R.id.tv_queue_summary_people_count);
        private TextView phone = (TextView) findViewById(R.id.tv_queue_summary_phone);
        private TextView waitTime = (TextView) findViewById(R.id.tv_queue_summary_wait_time);
        private TextView createTIme = (TextView) findViewById(R.id.tv_queue_summary_create_time);

        public FastOrderDetailHolder(View itemView) {
            super(itemView);
        }
    }
}
