package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.dialog.TableChooseDiaAdapter;
import info.brilezo.cate.catepadserver.control.fragment.child.OrderDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class DialogChooseShareTable extends AlertDialog implements View.OnClickListener {
    private MainActivity activity;
    private MainApplication application;
    /**
     * Chooses the branch in onClick. A code outside 0 to 4 makes confirm do nothing after the
     * selection check, and the dialog stays open.
     */
    private int todo;
    private SubbranchTableData currTable = null;
    private GridView gvAction;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TableChooseDiaAdapter adapter = null;
    private ArrayList<SubbranchTableData> selectedTableList = null;
    private SubbranchTableData selectedTable = null;
    private ArrayList<SubbranchTableData> currTableList = null;
    /**
     * Set only by actions 0, 1, 2 and 4 on success. Clearing a table never sets it, so isConfirm
     * stays false after that path.
     */
    private boolean confirm = false;
    //清台时，不能直接清除的餐桌交给回调处理
    private Listener listener;

    public DialogChooseShareTable(MainActivity activity, int theme, int todo) {
        super(activity, theme);
        this.activity = activity;
        this.application = activity.getMainApplication();
        this.todo = todo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_table_share);
        // Must be set in the application before show; its share list fills the grid once per
        // onCreate.
        currTable = activity.getMainApplication().getCurTableData();
        selectedTableList = new ArrayList<>();
        currTableList = new ArrayList<>();
        tvConfirm = (TextView) findViewById(R.id.tv_table_share_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_table_share_cancel);
        gvAction = (GridView) findViewById(R.id.gv_table_share_choose);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        currTableList.addAll(currTable.getShareTableDataList());
        adapter = new TableChooseDiaAdapter(activity, currTableList);
        gvAction.setAdapter(adapter);
        // Single select: each tap replaces the selection, so the list holds at most one table and
        // every action reads element 0.
        gvAction.setOnItemClickListener((adapterView, view, position, id) -> {
            selectedTableList.clear();
            selectedTableList.add(currTableList.get(position));
            adapter.setSelectDataList(selectedTableList);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_table_share_confirm:
                if (selectedTableList.size() > 0) {
                    switch (todo) {
                        case 0://点餐
                            // Ordering fills getOrderInfo4Order, whereas actions 1, 2 and 4 fill
                            // getOrderInfoDatas. Each branch clears its list first so it holds
                            // just this one order.
                            application.getOrderInfo4Order().clear();
                            application.getOrderInfo4Order().add(selectedTableList.get(0).getOrderInfoData());
                            activity.changeFragment(EatOrderFragment.class);
                            confirm = true;
                            dismiss();
                            break;
                        case 1://续单
                            if (selectedTableList.get(0).getStatus() == 3) {
                                // Changes no screen: it only loads the order list, sets confirm
                                // and closes.
                                application.getOrderInfoDatas().clear();
                                application.getOrderInfoDatas().add(selectedTableList.get(0).getOrderInfoData());
                                confirm = true;
                                dismiss();
                            } else {
                                activity.getFrameToastData().reset().setMessage(application.getString(R.string.tips_order_error_with_status));
                                activity.showToast();
                            }
                            break;
                        case 2://结账
                            if (selectedTableList.get(0).getStatus() == 3) {

                                application.getOrderInfoDatas().clear();
                                application.getOrderInfoDatas().add(selectedTableList.get(0).getOrderInfoData());
                                // Opens the order detail as a child of the activity's current
                                // fragment instead of replacing the main fragment.
                                activity.getCurrentFragment().changeChildFragment(OrderDetailFragment.class);

                                confirm = true;
                                dismiss();
                            } else {
                                activity.getFrameToastData().reset().setMessage(application.getString(R.string.tips_order_error_with_status));
                                activity.showToast();
                            }
                            break;
                        case 3://清台
                            SubbranchTableData actionSubbranchTableData = selectedTableList.get(0);
                            // Only tables with status 2 or 5 are cleared here. Any other status
                            // goes to the listener if one is set, else to a toast.
                            if (actionSubbranchTableData.getStatus() == 2 ||
                                    actionSubbranchTableData.getStatus() == 5) {
                                // A share list with more than one entry means this table heads a
                                // shared group. The entry at index 1 is the sub-table whose order
                                // and status move onto the main table, and that sub-table's record
                                // is retired. Example: with [main, A, B], main takes A's order and
                                // A's status, the list becomes [main, B], and A gets status 5 and
                                // is marked deleted.
                                if (actionSubbranchTableData.getShareTableDataList().size() > 1) {
                                    //删除第一个子桌、主桌展示子桌信息
                                    Log.e("-->", "搭台主桌消台: ");
                                    SubbranchTableData maintTable = actionSubbranchTableData;//主桌
                                    SubbranchTableData removeTable = actionSubbranchTableData.getShareTableDataList().get(1);

                                    maintTable.setOrderInfoData(removeTable.getOrderInfoData());
                                    // The order moved from the sub-table is re-pointed at the main
                                    // table's id, so it belongs to the surviving table.
                                    maintTable.getOrderInfoData().setTableId(maintTable.get_id());
                                    maintTable.getShareTableDataList().remove(removeTable);
                                    //更新主桌状态、
                                    maintTable.setStatus(removeTable.getStatus());
                                    //子桌的清台
                                    removeTable.setStatus(5);
                                    removeTable.setIsDelete(CateTableData.TRUE);
                                    removeTable.setHasPreCheckout(false);
                                    //主桌预结账状态清除。
                                    maintTable.setHasPreCheckout(false);

                                    // Removing the sub-table from the in-memory map stops later
                                    // lookups from finding it. Both tables are then written
                                    // through the DAO so the stored rows match memory.
                                    application.getSubbranchTableMap().remove(removeTable.get_id());
                                    application.getSubbranchTableDAO().update(removeTable);
                                    application.getSubbranchTableDAO().update(maintTable);

                                } else if (actionSubbranchTableData.getShareId() != 0) {
                                    Log.e("-->", "搭台子桌消台: ");
                                    //子桌：1、找到它对应的主桌，并在主桌的搭台数据中清除它。
                                    SubbranchTableData maintTable = application.getSubbranchTableMap().get(actionSubbranchTableData.getShareId());
                                    maintTable.getShareTableDataList().remove(actionSubbranchTableData);

                                    actionSubbranchTableData.setStatus(5);
                                    actionSubbranchTableData.setIsDelete(CateTableData.TRUE);
                                    actionSubbranchTableData.setHasPreCheckout(false);

                                    application.getSubbranchTableMap().remove(actionSubbranchTableData.get_id());
                                    application.getSubbranchTableDAO().update(actionSubbranchTableData);

                                } else {
                                    // A table that neither heads a group nor belongs to one is
                                    // cleared by the restaurant worker.
                                    application.getRestaurantWorker().clearTable(actionSubbranchTableData);
                                }
                                // Runs after any of the three clearing paths so the visible
                                // fragment shows the change. The dialog then closes without
                                // setting confirm.
                                application.syncCurrentFragment();
                                dismiss();
                            } else if (listener != null) {
                                // The dialog closes after handing the table over; what happens to
                                // the table is left to the listener.
                                listener.clearEatingOrPayTable(actionSubbranchTableData);
                                dismiss();
                            } else {
                                activity.getFrameToastData().reset().setMessage(application.getString(R.string.tips_can_not_clear));
                                activity.showToast();
                            }
                            break;
                        case 4://打印账单
                            if (selectedTableList.get(0).getStatus() == 3) {
                                application.getOrderInfoDatas().clear();
                                application.getOrderInfoDatas().add(selectedTableList.get(0).getOrderInfoData());

                                // Prints the whole order list, which now holds only the picked
                                // table's order.
                                application.getPrintControl().printTotalOrderWithoutCache(application.getOrderInfoDatas());
                                confirm = true;
                                dismiss();
                            } else {
                                activity.getFrameToastData().reset().setMessage(application.getString(R.string.tips_order_error_with_status));
                                activity.showToast();
                            }
                            break;
                    }
                } else {
                    // No table picked: the dialog shows a toast and stays open.
                    activity.getFrameToastData().reset().setMessage(application.getString(R.string.tips_select_table_please));
                    activity.showToast();
                }
                break;
            case R.id.tv_table_share_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Lets clear-table pass on tables whose status is not 2 or 5; without a listener those tables
     * only get a toast.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public interface Listener {
        void clearEatingOrPayTable(SubbranchTableData actionSubbranchTableData);
    }
}
