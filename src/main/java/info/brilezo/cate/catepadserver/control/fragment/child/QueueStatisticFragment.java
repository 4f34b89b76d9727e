/*
 * Lists queue statistics from the queue order DAO in a vertical RecyclerView, with a back button
 * that switches to QueueFragment. The views are looked up in initialize and then used by initData
 * and initControls, so initialize has to run before either. Calling reset re-queries the DAO and
 * refreshes the same list.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.queue.QueueStatisticAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.QueueStatisticData;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;

import java.util.ArrayList;

public class QueueStatisticFragment extends BaseFragment {

    private Button btnBack;
    private RecyclerView rvStatistic;
    private ArrayList<QueueStatisticData> queueStatisticDatas;
    private QueueStatisticAdapter queueStatisticAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue_statistic, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_back_queue_statisitc);
        rvStatistic = (RecyclerView) getViewById(R.id.rv_queue_statistic);
    }

    @Override
    protected void initData() {
        // Runs a fresh DAO query on every call, so each reset shows current figures.
        queueStatisticDatas = getMainApplication().getQueueOrderDAO().statisticData();
        // The adapter is built only once. Later calls just swap its data list, so the layout
        // manager and the divider decoration are not added again on each reset.
        if (queueStatisticAdapter == null) {
            queueStatisticAdapter = new QueueStatisticAdapter(getMainActivity(), queueStatisticDatas);
            rvStatistic.setLayoutManager(new LinearLayoutManager(getMainActivity()));
            rvStatistic.addItemDecoration(new RecycleViewDivider());
            rvStatistic.setAdapter(queueStatisticAdapter);
        } else {
            queueStatisticAdapter.setDataList(queueStatisticDatas);
        }
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // The back button and the system back event both end here, so both leave for
        // QueueFragment.
        changeFragment(QueueFragment.class);
        return false;
    }
}
