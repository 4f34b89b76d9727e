/*
 * Shows a dialog that runs one of four table operations, chosen by the action code passed to show:
 * 11 moves the current table to another table, 12 combines it with others, 13 splits a
 * combination, and 14 shares the table among a chosen number of parties. show sets the code and
 * calls initData. initData reads the current table from the application and rebuilds the floor
 * radio buttons. It then fills the candidate grid, shows the share panel, or refuses with a toast
 * and dismisses. Checking a floor refilters the candidates for that floor, grid taps edit
 * selectedDataList, and the confirm button hands the selection to the application's restaurant
 * worker. The candidate and selection lists are shared by the listeners and reused across shows,
 * so each initData call clears them first.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.dialog.TableActionDiaAdapter;
import info.brilezo.cate.catepadserver.control.adapter.dialog.TableShareDiaAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 餐台相关操作
 */
public class DialogTableAction extends AlertDialog implements View.OnClickListener {
    /**
     * Supplies the activity used as context, the application, strings and toasts.
     */
    private BaseFragment baseFragment;
    /**
     * Fetched in onCreate, so it is null until the dialog has been shown once.
     */
    private MainApplication application;

    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvTitle;
    private GridView gvTable;
    private ScrollView svFloor;
    private TextView tvTableName;
    private GridView gvShareCount;
    private RadioGroup rgFloor;
    private LinearLayout llActionPanel;
    private LinearLayout llActionSharePanel;

    /**
     * The table the operation acts on, read from the application by each initData call.
     */
    private SubbranchTableData curTableData;
    private TableActionDiaAdapter tableActionDiaAdapter;
    private TableShareDiaAdapter tableShareDiaAdapter;
    /**
     * Tables the user has tapped: at most one entry for action 11, any number for 12 and 13.
     * Confirm passes it to the worker.
     */
    private ArrayList<SubbranchTableData> selectedDataList;
    /**
     * Candidates shown in gvTable; this same list object is given to the adapter and is refilled
     * in place by the floor listener and initData.
     */
    private ArrayList<SubbranchTableData> currentTableDataList;
    /**
     * Position chosen in the share count grid, -1 while none is chosen; confirm for action 14
     * shares with position + 1 parties, so position 0 means 1 and position 3 means 4.
     */
    private int setSelectedItem = -1;

    /**
     * Operation code 11 to 14, set by show before initData, so the floor listener triggered during
     * initData already sees the new code.
     */
    private int action;
    private FreshTableListener freshTableListener;

    private SubbranchFloorData curSubbranchFloorData;
    /**
     * Maps each floor radio button's view id to its floor so the check listener can look the floor
     * up from checkedId; rebuilt by initFloor.
     */
    private HashMap<Integer, SubbranchFloorData> idSubbranchFloorDataHashMap = new HashMap<>();

    /**
     * Context and theme come from the fragment's frame activity; views are not looked up here but
     * in onCreate.
     */
    public DialogTableAction(BaseFragment baseFragment, int theme, FreshTableListener freshTableListener) {
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
        this.freshTableListener = freshTableListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_table_action);
        application = baseFragment.getMainApplication();

        tvConfirm = (TextView) findViewById(R.id.tv_table_action_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_table_action_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        gvTable = (GridView) findViewById(R.id.gv_table);
        svFloor = (ScrollView) findViewById(R.id.sv_floor);
        tvTableName = (TextView) findViewById(R.id.tv_target_table_name);
        gvShareCount = (GridView) findViewById(R.id.gv_share_count);
        rgFloor = (RadioGroup) findViewById(R.id.rg_dia_floor);
        llActionPanel = (LinearLayout) findViewById(R.id.ll_action_panel);
        llActionSharePanel = (LinearLayout) findViewById(R.id.ll_produce_remind_panel);

        selectedDataList = new ArrayList<>();
        currentTableDataList = new ArrayList<>();

        // The share count adapter starts with an empty list.
        tableShareDiaAdapter = new TableShareDiaAdapter(baseFragment.getFrameActivity(), new ArrayList<>(), 20);
        gvShareCount.setAdapter(tableShareDiaAdapter);

        // The adapter is given currentTableDataList itself, which the listeners later refill.
        tableActionDiaAdapter = new TableActionDiaAdapter(baseFragment.getFrameActivity(), currentTableDataList);
        gvTable.setAdapter(tableActionDiaAdapter);

        // Listeners are attached last, once every view and adapter they touch exists.
        initControl();
    }

    private void initControl() {
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Runs when a floor is checked, including the click that initFloor performs. It drops the
        // selection and candidates, then rebuilds candidates from that floor's tables for actions
        // 11 and 12 only, so for 13 and 14 the grid is handed an empty list.
        rgFloor.setOnCheckedChangeListener((group, checkedId) -> {
            selectedDataList.clear();
            currentTableDataList.clear();

            curSubbranchFloorData = idSubbranchFloorDataHashMap.get(checkedId);
            ArrayList<SubbranchTableData> subbranchTableDatas;

            switch (action) {
                case 11: // 转台
                    // Transfer targets are the floor's tables whose status is 1; a null table list
                    // leaves the candidates empty.
                    subbranchTableDatas = application.getTableDatas(curSubbranchFloorData.get_id());

                    if (subbranchTableDatas != null) {
                        for (SubbranchTableData data : application.getTableDatas(curSubbranchFloorData.get_id())) {
                            if (data.getStatus() == 1 && data.getStatus() != 5) {
                                currentTableDataList.add(data);
                            }
                        }
                    }

                    break;
                case 12: // 并台
                    // Combine candidates are tables on this floor whose status is neither 1 nor 5,
                    // other than the current table, with combineId 0, one combine entry and one
                    // share entry. A null table list returns before setDatas, so the adapter is
                    // not refreshed even though both lists were just cleared.
                    if (application.getTableDatas(curSubbranchFloorData.get_id()) != null) {
                        for (SubbranchTableData data : application.getTableDatas(curSubbranchFloorData.get_id())) {
                            if (data.getStatus() != 1
                                    && data.getStatus() != 5
                                    && data != curTableData
                                    && data.getCombineTableDataList().size() == 1
                                    && data.getCombineId() == 0
                                    && data.getShareTableDataList().size() == 1)
                                currentTableDataList.add(data);
                        }
                    } else {
                        return;
                    }
                    break;
            }

            tableActionDiaAdapter.setDatas(currentTableDataList);
        });

        // Toggles the tapped table, which is the adapter's item at that position, in
        // selectedDataList, then pushes the selection to the adapter.
        gvTable.setOnItemClickListener((parent, view, position, id) -> {
            switch (action) {
                case 11: // 转台
                    // Transfer is single-choice: tapping the selected table deselects it and
                    // tapping another replaces it, so the list never holds more than one.
                    if (selectedDataList.contains(tableActionDiaAdapter.getItem(position))) {
                        selectedDataList.remove(tableActionDiaAdapter.getItem(position));
                    } else {
                        selectedDataList.clear();
                        selectedDataList.add(tableActionDiaAdapter.getItem(position));
                    }
                    break;
                case 12: // 并台
                    // Combine allows several tables; each tap adds or removes one.
                    if (selectedDataList.contains(tableActionDiaAdapter.getItem(position))) {
                        selectedDataList.remove(tableActionDiaAdapter.getItem(position));
                    } else {
                        selectedDataList.add(tableActionDiaAdapter.getItem(position));
                        if (selectedDataList.size() == tableActionDiaAdapter.getCount()) {
                        }
                    }
                    break;
                case 13: // 拆台
                    // Split works like combine: each tap adds or removes one table of the
                    // combination.
                    if (selectedDataList.contains(tableActionDiaAdapter.getItem(position))) {
                        selectedDataList.remove(tableActionDiaAdapter.getItem(position));
                    } else {
                        selectedDataList.add(tableActionDiaAdapter.getItem(position));
                        if (selectedDataList.size() == tableActionDiaAdapter.getCount()) {
                        }
                    }
                    break;
            }

            tableActionDiaAdapter.setSelectDataList(selectedDataList);
        });

        // Remembers the tapped share count and marks it in the adapter; a later tap overwrites it.
        gvShareCount.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedItem = position;
            tableShareDiaAdapter.setSelectedItem(setSelectedItem);
        });
    }

    /**
     * initFloor runs before the switch because the click it performs clears currentTableDataList.
     * The split branch fills the list afterwards, so that clearing does not wipe it.
     */
    public void initData() {
        curTableData = application.getCurTableData();
        tvTableName.setText(curTableData.getTableName());
        selectedDataList.clear();
        currentTableDataList.clear();
        initFloor();

        switch (action) {
            case 11: // 转台
                tvTitle.setText("转台");
                gvTable.setNumColumns(4);
                llActionSharePanel.setVisibility(View.GONE);
                llActionPanel.setVisibility(View.VISIBLE);
                svFloor.setVisibility(View.VISIBLE);

                // A table in a combination, meaning a non-zero combineId or more than one combine
                // entry, cannot be transferred; the dialog shows a toast and closes.
                if (curTableData.getCombineId() != 0 || curTableData.getCombineTableDataList().size() > 1) {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_table_can_not_change));
                    baseFragment.getFrameActivity().showToast();
                    dismiss();
                    return;
                }

                // A table shared by more than one party cannot be transferred either.
                if (curTableData.getShareTableDataList().size() > 1) {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_table_can_not_change));
                    baseFragment.getFrameActivity().showToast();
                    dismiss();
                    return;
                }

                // Rebuilds the same transfer list the floor listener built, from the floor chosen
                // in initFloor, so it needs curSubbranchFloorData to be set.
                currentTableDataList.clear();
                for (SubbranchTableData data : application.getTableDatas(curSubbranchFloorData.get_id())) {
                    if (data.getStatus() == 1) {
                        currentTableDataList.add(data);
                    }
                }

                break;
            case 12: // 并台
                tvTitle.setText("并台");
                gvTable.setNumColumns(4);

                if (curTableData.getShareTableDataList().size() > 1) {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_table_can_not_combine));
                    baseFragment.getFrameActivity().showToast();
                    dismiss();
                    return;
                }

                llActionSharePanel.setVisibility(View.GONE);
                llActionPanel.setVisibility(View.VISIBLE);
                svFloor.setVisibility(View.VISIBLE);
                currentTableDataList.clear();
                // Same combine filter as the floor listener, applied to the floor chosen in
                // initFloor.
                for (SubbranchTableData data : application.getTableDatas(curSubbranchFloorData.get_id())) {
                    if (data.getStatus() != 1
                            && data.getStatus() != 5
                            && data != curTableData
                            && data.getShareTableDataList().size() == 1
                            && data.getCombineTableDataList().size() == 1
                            && data.getCombineId() == 0) {
                        currentTableDataList.add(data);
                    }
                }
                break;
            case 13: // 拆台
                tvTitle.setText("拆台");
                // Split candidates use five columns; transfer and combine use four.
                gvTable.setNumColumns(5);

                // A shared table cannot be split.
                if (curTableData.getShareTableDataList().size() > 1) {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_table_can_not_split));
                    baseFragment.getFrameActivity().showToast();
                    dismiss();
                    return;
                }

                // Only a table in a combination can be split. If its own combine list has more
                // than one entry, those entries are listed; otherwise, with a non-zero combineId,
                // its parent's combine list is used. Example: a combine list of size 1 with
                // combineId 0 passes this test, but neither branch adds anything, so the grid
                // stays empty.
                if (curTableData.getCombineId() != 0 || curTableData.getCombineTableDataList().size() != 0) {
                    llActionSharePanel.setVisibility(View.GONE);
                    llActionPanel.setVisibility(View.VISIBLE);
                    // The floor list is hidden because split candidates come from the combination,
                    // not from a floor.
                    svFloor.setVisibility(View.GONE);

                    if (curTableData.getCombineTableDataList().size() > 1) {
                        currentTableDataList.addAll(curTableData.getCombineTableDataList());
                    } else if (curTableData.getCombineId() != 0) {
                        currentTableDataList.addAll(curTableData.getParentData().getCombineTableDataList());
                    }

                    tableActionDiaAdapter.setDatas(currentTableDataList);
                } else {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_table_can_not_split));
                    baseFragment.getFrameActivity().showToast();
                    dismiss();
                    return;
                }

                break;

            case 14: // 搭台
                tvTitle.setText("搭台");

                // A table in a combination cannot be shared.
                if (curTableData.getCombineId() != 0 || curTableData.getCombineTableDataList().size() > 1) {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_table_can_not_share));
                    baseFragment.getFrameActivity().showToast();
                    dismiss();
                    return;
                }

                // Swaps the table grid panel for the share panel; sharing only needs a party
                // count.
                llActionSharePanel.setVisibility(View.VISIBLE);
                llActionPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds one radio button per floor from the application, skipping the floor whose id equals
     * getRecheckoutFloorId, and records each button's id in the map.
     */
    private void initFloor() {
        idSubbranchFloorDataHashMap.clear();
        rgFloor.removeAllViews();

        for (SubbranchFloorData subbranchFloorData : application.getSubbranchFloorDatas()) {
            if (subbranchFloorData.get_id() == application.getRecheckoutFloorId()) {
                continue;
            }

            RadioButton radioButton = (RadioButton) LayoutInflater.from(baseFragment.getMainActivity())
                    .inflate(R.layout.radio_button_floor_vertical, rgFloor, false);
            radioButton.setText(subbranchFloorData.getFloorName());
            radioButton.setTag(subbranchFloorData);
            rgFloor.addView(radioButton);

            idSubbranchFloorDataHashMap.put(radioButton.getId(), subbranchFloorData);
        }

        // With at least one floor, it takes the first value the map iterates and clicks the first
        // button. When that click checks the button, the check listener replaces
        // curSubbranchFloorData with the checked floor and rebuilds the candidates. With no
        // floors, curSubbranchFloorData keeps its previous value.
        if (idSubbranchFloorDataHashMap.size() > 0) {
            curSubbranchFloorData = idSubbranchFloorDataHashMap.values().iterator().next();
            rgFloor.getChildAt(0).performClick();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog without calling the worker.
            case R.id.tv_table_action_cancel:
                dismiss();
                break;
            case R.id.tv_table_action_confirm:
                switch (action) {
                    case 11: // 转台
                        // Transfer uses the single selected table, and a non-null result from
                        // turnTable becomes the application's current table. The dialog closes
                        // whether or not a table came back; with nothing selected it stays open
                        // with a prompt.
                        if (selectedDataList.size() > 0) {
                            SubbranchTableData tableData = application.getRestaurantWorker().turnTable(curTableData, selectedDataList.get(0));

                            if (tableData != null) {
                                application.setCurTableData(tableData);
                            }
                            dismiss();
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage("请选择转台餐桌");
                            baseFragment.getMainActivity().showToast();
                        }
                        break;
                    case 12: // 并台
                        if (selectedDataList.size() > 0) {
                            // Combine and split close the dialog even when the worker reports
                            // failure, after showing the failure toast.
                            if (!application.getRestaurantWorker().combineTable(curTableData, selectedDataList)) {
                                baseFragment.getMainActivity().getFrameToastData().reset().setMessage(application.getString(R.string.tips_combine_table_failure));
                                baseFragment.getMainActivity().showToast();
                            }
                            dismiss();
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage("请选择并台餐桌");
                            baseFragment.getMainActivity().showToast();
                        }
                        break;
                    case 13: // 拆台
                        if (selectedDataList.size() > 0) {
                            // Split passes only the selected tables, not the current table.
                            if (!application.getRestaurantWorker().splitTable(selectedDataList)) {
                                baseFragment.getMainActivity().getFrameToastData().reset().setMessage(application.getString(R.string.tips_split_table_failure));
                                baseFragment.getMainActivity().showToast();
                            }
                            dismiss();
                        } else {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage("请选择拆台餐桌");
                            baseFragment.getMainActivity().showToast();
                        }
                        break;
                    case 14: // 搭台
                        // Sharing needs a chosen count and a table with combineId 0, and either
                        // failure shows the same prompt. The count sent is position + 1. Unlike
                        // the other actions, a failed share leaves the dialog open.
                        if (curTableData.getCombineId() != 0 || setSelectedItem < 0) {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage("请选择搭台人数!");
                            baseFragment.getMainActivity().showToast();
                        } else {
                            if (application.getRestaurantWorker().shareTable(curTableData, setSelectedItem + 1)) {
                                dismiss();
                            } else {
                                baseFragment.getMainActivity().getFrameToastData().reset().setMessage(application.getString(R.string.tips_share_table_failure));
                                baseFragment.getMainActivity().showToast();
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * super.show runs first because the dialog's onCreate, which finds the views and fetches the
     * application, runs on the first show. action is set before initData so its floor click
     * filters by the new action.
     */
    public void show(int action) {
        super.show();
        this.action = action;
        initData();
    }

    /**
     * Callback type passed to the constructor and kept in freshTableListener.
     */
    public interface FreshTableListener {
        void onListening();
    }

}
