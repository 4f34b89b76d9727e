/*
 * Binds each queued order to a row showing its code, source icon, party size, optional phone, the
 * time part of its creation stamp and the minutes waited since then. Tapping a row stores its
 * order as the selected one, notifies the click listener and rebinds every row, so only the
 * selected row gets highlight colours. Each row's three buttons act on that row's order. Call
 * hands the order to the call listener; the other two set a status, save it through the
 * application's queue-order DAO and reset curCode. All three then ask the current fragment to
 * refresh, and the listeners' owner reads curCode and the selection back through the getters.
 */
package info.brilezo.cate.catepadserver.control.adapter.queue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QueueOrderAdapter extends FrameRecyclerAdapter<QueueOrderData> {
    private OnListeningClick onListeningClick;
    private OnListeningCallNumber onListeningCallNumber;
    private OnListeningOtherClick onListeningOtherClick;
    /**
     * Last called code, set to prefix plus code by the call button and reset to the
     * label_line_line string by the seat and pass buttons.
     */
    private String curCode;
    private BaseFragment baseFragment;
    /**
     * Selected order, matched by reference in onBindViewHolder, so if the list is refilled with
     * new objects no row stays highlighted.
     */
    private QueueOrderData curQueueOrderData;
    /**
     * Most recently bound holder; the two colour methods style this field, so they only work right
     * after onBindViewHolder assigns it.
     */
    private OrderDetailHolder holder;

    public QueueOrderAdapter(BaseFragment fragment, ArrayList<QueueOrderData> lst) {
        super(fragment.getFrameActivity(), lst);
        this.baseFragment = fragment;
        this.onItemClickListener = v -> {
            // The order is read from the tag set on the number view during binding, so no position
            // lookup is needed.
            TextView textView = (TextView) v.findViewById(R.id.tv_queue_order_num);
            curQueueOrderData = (QueueOrderData) textView.getTag();
            if (onListeningClick != null) {
                onListeningClick.onClick();
            }
            notifyDataSetChanged();
        };
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderDetailHolder viewHolder = new OrderDetailHolder(inflater.inflate(R.layout.item_recyclerview_queue_order, parent, false));
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        holder = (OrderDetailHolder) viewHolder;
        QueueOrderData queueOrderData = getItem(position);
        // This local shadows the field and is captured by the call button below; for example,
        // prefix "A" and code 12 give "A12".
        String curCode = String.format("%s%s", queueOrderData.getCodePrefix(), queueOrderData.getCode());
        holder.tvNum.setText(curCode);
        holder.tvNum.setTag(queueOrderData);
        // Only types 1 to 3 set an icon; any other value leaves whatever image the recycled view
        // last showed.
        switch (queueOrderData.getFromType()) {
            case 1:
                holder.ivFromType.setImageResource(R.mipmap.pc_icon);
                break;
            case 2:
                holder.ivFromType.setImageResource(R.mipmap.mb_icon);
                break;
            case 3:
                holder.ivFromType.setImageResource(R.mipmap.wechat_icon);
                break;
        }
        holder.tvEatCount.setText(String.format(activity.getResources().getString(R.string.format_blank_person), String.valueOf(queueOrderData.getPeopleCount())));
        // The phone must be non-null here; an empty string hides the field, which still receives
        // the text below.
        if (queueOrderData.getPhone().equals("")) {
            holder.tvPhone.setVisibility(View.GONE);
        } else {
            holder.tvPhone.setVisibility(View.VISIBLE);
        }
        holder.tvPhone.setText(queueOrderData.getPhone());
        // Takes characters 10 to 15 of the same "yyyy-MM-dd HH:mm:ss" text parsed below, which is
        // the space plus HH:mm.
        holder.tvDate.setText(queueOrderData.getCreateTime().substring(10, 16));
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(queueOrderData.getCreateTime()).getTime();
            // Wait is the current time in milliseconds minus the creation time; dividing by 60000
            // to one decimal, half up, turns 150000 ms into 2.5 minutes.
            BigDecimal waitTime = FrameUtilBigDecimal.getBigDecimal(String.valueOf(Calendar.getInstance().getTimeInMillis())).subtract(FrameUtilBigDecimal.getBigDecimal(String.valueOf(time)));
            holder.tvWaitTime.setText(FrameUtilBigDecimal.bigDecimal2String_0(waitTime.divide(FrameUtilBigDecimal.getBigDecimal("60000"), 1, BigDecimal.ROUND_HALF_UP)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each bind attaches fresh listeners that capture this row's order and code, replacing
        // those from the view's earlier item.
        holder.btnCall.setOnClickListener(view -> {
            this.curCode = curCode;
            if (onListeningCallNumber != null) {
                onListeningCallNumber.call(queueOrderData);
            }
            activity.getCurrentFragment().refresh(0);
        });
        holder.btnEating.setOnClickListener(view -> {
            // The status is saved before the listener and refresh run, so both see the stored
            // value.
            queueOrderData.setStatus(2);
            queueOrderData.setUpdateTime();
            ((MainApplication) activity.getFrameApplication()).getQueueOrderDAO().update(queueOrderData);
            this.curCode = baseFragment.getResources().getString(R.string.label_line_line);
            if (onListeningOtherClick != null) {
                onListeningOtherClick.click();
            }
            activity.getCurrentFragment().refresh(0);
        });
        holder.btnPass.setOnClickListener(view -> {
            queueOrderData.setStatus(4);
            queueOrderData.setUpdateTime();
            ((MainApplication) activity.getFrameApplication()).getQueueOrderDAO().update(queueOrderData);
            this.curCode = baseFragment.getResources().getString(R.string.label_line_line);
            if (onListeningOtherClick != null) {
                onListeningOtherClick.click();
            }
            activity.getCurrentFragment().refresh(0);
        });

        // Both branches run on every bind, so a recycled view always loses the highlight left by
        // its previous item.
        if (curQueueOrderData == queueOrderData) {
            setTextColor();
        } else {
            setTextDefaultColor();
        }
    }

    private void setTextColor() {
        holder.tvNum.setTextColor(activity.getResources().getColor(R.color.edit_content_focus));
        holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_light_yellow));
    }

    private void setTextDefaultColor() {
        holder.tvNum.setTextColor(activity.getResources().getColor(R.color.common_blue));
        holder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
    }

    public void setOnListeningCallNumber(OnListeningCallNumber onListeningCallNumber) {
        this.onListeningCallNumber = onListeningCallNumber;
    }

    public void setOnListeningOtherClick(OnListeningOtherClick onListeningOtherClick) {
        this.onListeningOtherClick = onListeningOtherClick;
    }

    public void setOnListeningClick(OnListeningClick onListeningClick) {
        this.onListeningClick = onListeningClick;
    }

    public String getCurCode() {
        return curCode;
    }

    public QueueOrderData getCurQueueOrderData() {
        return curQueueOrderData;
    }

    /**
     * Field initializers run after super(itemView) returns, so each lookup happens once per
     * holder.
     */
    private class OrderDetailHolder extends FrameRecyclerHolder {
        private TextView tvNum = (TextView) findViewById(R.id.tv_queue_order_num);
        private ImageView ivFromType = (ImageView) findViewById(R.id.iv_queue_from_type);
        private TextView tvEatCount = (TextView) findViewById(R.id.tv_queue_eat_of_count);
        private TextView tvPhone = (TextView) findViewById(R.id.tv_queue_order_phone);
        private TextView tvWaitTime = (TextView) findViewById(R.id.tv_queue_order_wait_time);
        private TextView tvDate = (TextView) findViewById(R.id.tv_queue_order_date);
        private TextView btnCall = (TextView) findViewById(R.id.btn_queue_order_call_num);
        private TextView btnEating = (TextView) findViewById(R.id.btn_queue_order_eating);
        private TextView btnPass = (TextView) findViewById(R.id.btn_queue_order_pass);
        private LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_queue_order_background);

        private OrderDetailHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Fired after a row tap has updated the selection and before the rows rebind.
     */
    public interface OnListeningClick {
        void onClick();
    }

    public interface OnListeningCallNumber {
        void call(QueueOrderData queueOrderData);
    }

    public interface OnListeningOtherClick {
        void click();
    }

}
