/*
 * Shows a five-column grid of notice items for the current table and, on confirm, prints the
 * selected items together with that table's order info. The notice list is fetched from the
 * application once, in the constructor, and handed to the adapter in onCreate. The current table
 * is read again on every show() and kept for the print.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.NotifyDataAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.NotifyData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class DialogRemind extends AlertDialog implements View.OnClickListener {

    private BaseFragment baseFragment;

    private TextView tvTableName;
    private Button btnConfirm;
    private Button btnCancel;
    private RecyclerView rvRemindContent;
    private NotifyDataAdapter adapter = null;

    private ArrayList<NotifyData> notifyDataList;               //提醒数据List

    private SubbranchTableData currTable = null;

    public DialogRemind(BaseFragment baseFragment, int theme) {
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
        // Fetched once per dialog instance, so changes made to the application's list afterwards
        // only show up if it is the same list object.
        notifyDataList = baseFragment.getMainApplication().getAllNotifyDataList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_produce_remind);
        tvTableName = (TextView) findViewById(R.id.tv_produece_remind_table);
        btnConfirm = (Button) findViewById(R.id.btn_produce_remind_confirm);
        btnCancel = (Button) findViewById(R.id.btn_produce_remind_cancel);
        rvRemindContent = (RecyclerView) findViewById(R.id.rv_produce_remind_content);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        adapter = new NotifyDataAdapter(baseFragment.getFrameActivity(), notifyDataList);
        rvRemindContent.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        rvRemindContent.setAdapter(adapter);
    }

    @Override
    public void show() {
        // super.show() runs first because onCreate, which binds tvTableName, happens during the
        // first show.
        super.show();
        // Captured at show time, so the print uses the table that was current when the dialog
        // opened, not when confirm is pressed.
        currTable = baseFragment.getMainApplication().getCurTableData();
        tvTableName.setText(currTable.getTableName());
    }

    @Override
    public void onClick(View view) {
        // Only confirm prints; every click, confirm or cancel, then dismisses.
        if (view.getId() == R.id.btn_produce_remind_confirm) {
            baseFragment.getMainApplication().getPrintControl()
                    .printNotify(adapter.getSelectDataList(), currTable.getOrderInfoData());
        }
        dismiss();
    }
}
