/*
 * Lets the user pick one or more tables from the current table's combined group, then opens the
 * ordering screen for them. The candidates come from the application's current table: its own
 * combined list when it has no parent, otherwise its parent's list. If confirm is pressed with at
 * least one table picked, the application's order-for-ordering list is replaced by the chosen
 * tables' orders, the dialog closes and EatOrderFragment is shown. With none picked, a toast asks
 * for a selection and the dialog stays open.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.TableActionDiaAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class DialogChooseCombineTable extends AlertDialog implements View.OnClickListener {
    private BaseFragment baseFragment;
    private SubbranchTableData currTable = null;
    private GridView gvAction;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TableActionDiaAdapter adapter = null;
    private ArrayList<SubbranchTableData> selectedTableList = null;
    private ArrayList<SubbranchTableData> currTableList = null;

    public DialogChooseCombineTable(BaseFragment baseFragment, int theme) {
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_table_combine);
        // Read on each onCreate, so the application's current table must be set before the dialog
        // is first shown.
        currTable = baseFragment.getMainApplication().getCurTableData();
        selectedTableList = new ArrayList<>();
        currTableList = new ArrayList<>();
        tvConfirm = (TextView) findViewById(R.id.tv_combine_table_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_combine_table_cancel);
        gvAction = (GridView) findViewById(R.id.gv_combine_table_choose);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // A null parent marks this table as the group's head. Either way the list is the head's
        // combined list, so the grid shows the same group whichever member was opened.
        if (currTable.getParentData() == null)
            currTableList.addAll(currTable.getCombineTableDataList());
        else
            currTableList.addAll(currTable.getParentData().getCombineTableDataList());

        adapter = new TableActionDiaAdapter(baseFragment.getFrameActivity(), currTableList);
        gvAction.setAdapter(adapter);


        // Multi-select toggle by equals: tapping a table adds it, and tapping it again removes it.
        gvAction.setOnItemClickListener((adapterView, view, position, id) -> {
            if (selectedTableList.contains(currTableList.get(position)))
                selectedTableList.remove(currTableList.get(position));
            else
                selectedTableList.add(currTableList.get(position));
            adapter.setSelectDataList(selectedTableList);
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_combine_table_confirm:
                if (selectedTableList.size() > 0) {
                    // Clearing first leaves only the tables picked now, in tap order, with no
                    // orders left from an earlier pick.
                    baseFragment.getMainApplication().getOrderInfo4Order().clear();
                    for (SubbranchTableData tableData : selectedTableList) {
                        baseFragment.getMainApplication().getOrderInfo4Order().add(tableData.getOrderInfoData());
                    }
                    dismiss();
                    baseFragment.getFrameActivity().changeFragment(EatOrderFragment.class);
                } else {
                    baseFragment.getFrameActivity().getFrameToastData().reset().setMessage(baseFragment.getString(R.string.tips_select_table_please));
                    baseFragment.getFrameActivity().showToast();
                }
                break;
            case R.id.tv_combine_table_cancel:
                dismiss();
                break;
        }
    }
}
