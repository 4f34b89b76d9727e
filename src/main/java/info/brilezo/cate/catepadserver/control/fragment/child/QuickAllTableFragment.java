/*
 * Shows a floor list beside a grid of the selected floor's tables, and a header with table and
 * order counts built from today's eat-in orders. initData loads today's orders and the floors,
 * passes them to both adapters, and picks the first floor only on its first run. initTitle then
 * recounts the header from the same order list. The handler's messages and reset all rerun
 * initData, so the orders and counts are refreshed while the floor the user picked stays selected.
 * Tapping a table collects that table's orders and opens a control dialog for it.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.quick.QuickAllTableAdapter;
import info.brilezo.cate.catepadserver.control.adapter.quick.QuickFloorAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogQuickControlTable;

import java.util.ArrayList;

public class QuickAllTableFragment extends BaseFragment {
    private Button btnBack;

    private TextView tvAllTableCount;
    private TextView tvIdleTableCount;
    private TextView tvWaitReceiveCount;
    private TextView tvWaitCrashCount;

    private ListView lvFloor;
    private GridView gvAllTable;

    public QuickFloorAdapter quickFloorAdapter;
    public QuickAllTableAdapter quickAllTableAdapter;

    public ArrayList<SubbranchFloorData> subbranchFloorDataList;
    public SubbranchFloorData currSelectedFloor;

    public ArrayList<SubbranchTableData> currSelectedTableList;
    public SubbranchTableData currSelectedTable;
    /**
     * Reused for every table tap: it is cleared and refilled, and this same list object is what
     * the dialog receives.
     */
    ArrayList<OrderInfoData> currSelectedTableOrderInfoDatas = new ArrayList<>();

    public ArrayList<OrderInfoData> allOrderInfoDataList;

    /**
     * Starts at -1 to mark that no floor has been picked yet; initData raises it to 0 on its first
     * run, so later reloads skip the first-floor default.
     */
    public int index = -1;

    public QuickAllTableFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_all_table, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Messages 0 and 1 lead to the same full reload; any other what value is ignored.
        this.setHandler(new FrameHandler<FrameFragment>(this){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        QuickAllTableFragment.this.reset();
                        break;
                    case 1:
                        QuickAllTableFragment.this.reset();
                        break;
                }
            }
        });

        btnBack = (Button) this.getViewById(R.id.btn_quick_all_table_back);

        tvAllTableCount = (TextView) this.getViewById(R.id.tv_quick_all_table_table_count);
        tvIdleTableCount = (TextView) this.getViewById(R.id.tv_quick_all_table_idle_count);
        tvWaitReceiveCount = (TextView) this.getViewById(R.id.tv_quick_all_table_wait_receiver_count);
        tvWaitCrashCount = (TextView) this.getViewById(R.id.tv_quick_all_table_wait_crash_count_1);

        lvFloor = (ListView) this.getViewById(R.id.lv_quick_all_table_floor);
        gvAllTable = (GridView) this.getViewById(R.id.gv_quick_all_table);

        // Both adapters start with empty lists and get their data in initData.
        quickFloorAdapter = new QuickFloorAdapter(this.getFrameActivity() , new ArrayList<>());
        lvFloor.setAdapter(quickFloorAdapter);

        quickAllTableAdapter = new QuickAllTableAdapter(this , new ArrayList<SubbranchTableData>() , new ArrayList<OrderInfoData>());
        gvAllTable.setAdapter(quickAllTableAdapter);
    }

    @Override
    protected void initData() {
        allOrderInfoDataList = getMainApplication().getOrderInfoDAO().getEatDataDuringToday();
        subbranchFloorDataList = this.getMainApplication().getSubbranchFloorDatas();
        quickFloorAdapter.setDatas(subbranchFloorDataList);

        quickAllTableAdapter.setAllOrderInfoDatas(allOrderInfoDataList);

        // Only on the first load: later reloads keep currSelectedFloor and currSelectedTableList
        // as they are, and only the order list given to the table adapter is replaced. With no
        // floors, nothing is selected and the grid stays empty.
        if (index == -1) {
            index += 1;
            if (subbranchFloorDataList.size() > 0 ) {
                currSelectedFloor = subbranchFloorDataList.get(0);
                quickFloorAdapter.setSelectedData(currSelectedFloor);
                currSelectedTableList = getMainApplication().getTableDatas(currSelectedFloor.get_id());
                quickAllTableAdapter.setDatas(currSelectedTableList);
            }
        }

        initTitle();
    }

    /**
     * A table is busy when at least one of today's orders has its name and a deliver status of 1
     * or 2 or a trade id of 0; idle is all tables minus busy. The wait counts are counted per
     * order, not per table. Example: 10 tables, 3 of them busy, gives idle 7; one table with two
     * status-1 orders adds 2 to waitReceiveCount but only 1 to busyTablecount.
     */
    private void  initTitle() {
        int allTableCount = 0;
        int busyTablecount = 0;
        int waitReceiveCount = 0;
        int waitCrashCount = 0;

        for (SubbranchFloorData subbranchFloorData : subbranchFloorDataList) {
            // Floors for which getTableDatas returns null add nothing to the table totals.
            if (this.getMainApplication().getTableDatas(subbranchFloorData.get_id()) != null) {
                for (SubbranchTableData subbranchTableData : getMainApplication
                        ().getTableDatas(subbranchFloorData.get_id())) {
                    allTableCount++;
                    for (OrderInfoData orderInfoData : allOrderInfoDataList) {
                        if (subbranchTableData.getTableName().equals(orderInfoData.getTableName())) {
                            if (orderInfoData.getDeliverStatus() == 1 || orderInfoData
                                    .getTradeId() == 0 || orderInfoData.getDeliverStatus() == 2) {
                                busyTablecount++;
                                // Stops at the first matching order so that a table with several
                                // open orders counts as busy only once.
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (OrderInfoData orderInfoData : allOrderInfoDataList) {
            if (orderInfoData.getDeliverStatus() == 1) {
                waitReceiveCount++;
            }
            // Not an else branch: an order with status 1 and trade id 0 counts in both totals.
            if (orderInfoData.getTradeId() == 0) {
                waitCrashCount++;
            }
        }

        int idleCount = allTableCount - busyTablecount;

        tvAllTableCount.setText(String.valueOf(allTableCount));
        tvIdleTableCount.setText(String.valueOf(idleCount));
        tvWaitReceiveCount.setText(String.valueOf(waitReceiveCount));
        tvWaitCrashCount.setText(String.format("%s条", String.valueOf(waitCrashCount)));
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAllTableFragment.this.onBackPressed();
            }
        });

        lvFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes subbranchFloorDataList, which is the list given to
                // quickFloorAdapter, so rows and floors line up.
                currSelectedFloor = subbranchFloorDataList.get(position);
                quickFloorAdapter.setSelectedData(currSelectedFloor);
                currSelectedTableList = getMainApplication().getTableDatas(currSelectedFloor
                        .get_id());
                quickAllTableAdapter.setDatas(currSelectedTableList);
            }
        });

        gvAllTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes currSelectedTableList, which is the list last passed to
                // quickAllTableAdapter.setDatas.
                currSelectedTable = currSelectedTableList.get(position);
                currSelectedTableOrderInfoDatas.clear();
                for (OrderInfoData orderInfoData : allOrderInfoDataList) {
                    // Orders are matched to the table by name, as in initTitle.
                    if (currSelectedTable.getTableName().equals(orderInfoData.getTableName())) {
                        currSelectedTableOrderInfoDatas.add(orderInfoData);
                    }
                }
                DialogQuickControlTable dialog = new DialogQuickControlTable(QuickAllTableFragment
                        .this , R.style.DialogTheme , currSelectedTable , currSelectedTableOrderInfoDatas);
                dialog.show();
            }
        });
    }

    @Override
    public void reset() {
        this.initData();
    }

    @Override
    public boolean onBackPressed() {
        // Goes back to whichever fragment was shown before this one.
        this.changeFragment(this.getLastFragment());
        return false;
    }
}
