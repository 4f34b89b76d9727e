/*
 * Lists duty periods as numbered rows, shows for each the amount handed over in its latest work
 * record, and highlights one selected period. The selection is kept in curWorkDutyTimeData and
 * changes either on a row click or through setCurWorkDutyTimeData. Both paths redraw every row,
 * and a click also tells the registered listener. Each bind queries the work record DAO, so
 * database reads happen while rows are bound.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;

public class SubbranchStatisticsAdapter extends FrameRecyclerAdapter<WorkDutyTimeData> {

    private BaseFragment baseFragment;
    private OnListeningChoose onListeningChoose;
    /**
     * The selected period, compared by reference, so only the same object in the list is
     * highlighted, not an equal copy.
     */
    private WorkDutyTimeData curWorkDutyTimeData;
    private WorkRecordData serverPadLastData;

    public void setOnListeningChoose(OnListeningChoose onListeningChoose){
        this.onListeningChoose = onListeningChoose;
    }

    public interface OnListeningChoose{
        void onItemClick();
    }

    public SubbranchStatisticsAdapter(BaseFragment baseFragment, ArrayList<WorkDutyTimeData> workRecordDataArrayList) {
        super(baseFragment.getFrameActivity(), workRecordDataArrayList);
        this.baseFragment = baseFragment;
        // The click handler reads the period back from the tag that onBindViewHolder put on the
        // index view. The listener must be set before any row is clicked, because it is called
        // without a null check.
        onItemClickListener = view -> {
            curWorkDutyTimeData =  (WorkDutyTimeData) view.findViewById(R.id.tv_subbranch_statistics_index).getTag();
            // Redraws all rows so the old selection loses its highlight and the new one gains it.
            notifyDataSetChanged();
            onListeningChoose.onItemClick();
        };
    }

    private class Holder extends FrameRecyclerAdapter<WorkDutyTimeData>.FrameRecyclerHolder {

        private TextView index = (TextView) findViewById(R.id.tv_subbranch_statistics_index);
        private TextView realAmount = (TextView) findViewById(R.id.tv_hand_over_manybox_hand_crash);
        private LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
        private TextView tvTitle = (TextView) findViewById(R.id.tv_hand_over_title);

        private Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recyclerview_subbranch_statistics, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder staffHolder = (Holder) holder;
        WorkDutyTimeData workDutyTimeData = getItem(position);
        // Numbers rows from 1, so position 0 shows the label followed by 1.
        staffHolder.index.setText(baseFragment.getResources().getString(R.string.label_hand_over_manybox_statistics_record)+(position+1));
        staffHolder.index.setTag(workDutyTimeData);
        // All four colours are set on every bind, in both branches, so a recycled row never keeps
        // the selected look by mistake.
        staffHolder.llBackground.setBackgroundColor(workDutyTimeData == curWorkDutyTimeData ? baseFragment.getResources().getColor(R.color.common_blue): baseFragment.getResources().getColor(R.color.common_white));
        staffHolder.index.setTextColor(workDutyTimeData ==  curWorkDutyTimeData ? baseFragment.getResources().getColor(R.color.common_white): baseFragment.getResources().getColor(R.color.common_text));
        staffHolder.realAmount.setTextColor(workDutyTimeData == curWorkDutyTimeData ?baseFragment.getResources().getColor(R.color.common_white):baseFragment.getResources().getColor(R.color.common_blue));
        staffHolder.tvTitle.setTextColor(workDutyTimeData == curWorkDutyTimeData ? baseFragment.getResources().getColor(R.color.common_white):baseFragment.getResources().getColor(R.color.common_blue));

        String startTime = workDutyTimeData.getStartTime();
        String endTime;
        WorkRecordData serverPadLastData;

        if (workDutyTimeData.getHandoverUserId() == 0) {//未交接
            // An open period has no end time yet, so the current moment, formatted like the stored
            // times, is used as the end, and the latest record overall is taken.
            endTime = FrameUtilDate.date2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
            serverPadLastData = baseFragment.getMainApplication().getWorkRecordDAO().findServerPadLastData();
        } else {//已交接
            endTime = workDutyTimeData.getEndTime();
            // A closed period is limited to its own start and end times.
            serverPadLastData = baseFragment.getMainApplication().getWorkRecordDAO().findServerPadLastDataByTime(startTime, endTime);
        }

        if (serverPadLastData != null) {
            ArrayList<WorkRecordData> todaysData = baseFragment.getMainApplication().getWorkRecordDAO().findAllDatasByTimeExceptedId(startTime, endTime, serverPadLastData.get_id());

            if (todaysData.size() != 0) {
            }
            //实际交出金额：实收款减现金支出
            String reallyAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(serverPadLastData.getTradeAmount()).subtract(FrameUtilBigDecimal.getBigDecimal(serverPadLastData.getOperatingExpenses())));
            // Shows the trade amount minus the operating expenses: for example, 500 minus 120.5
            // gives 379.5 before the helper formats it.
            staffHolder.realAmount.setText(reallyAmount);
        } else {
            // Without a record the amount is cleared, so a recycled row does not show another
            // period's amount.
            staffHolder.realAmount.setText("");
        }

    }

    /**
     * Sets the selection from code and redraws every row; unlike a click, it does not call the
     * listener.
     */
    public void setCurWorkDutyTimeData(WorkDutyTimeData workDutyTimeData) {
        curWorkDutyTimeData = workDutyTimeData;
        notifyDataSetChanged();
    }

    public WorkDutyTimeData getCurWorkDutyTimeData() {
        return curWorkDutyTimeData;
    }

    public WorkRecordData getServerPadLastData() {
        return serverPadLastData;
    }
}
