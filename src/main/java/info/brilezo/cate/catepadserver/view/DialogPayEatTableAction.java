/*
 * Dialog for an eat-in table that shows the current table's name and a grid of share counts and
 * lets the user pick one cell. On confirm it passes the picked position to a FreshTableListener
 * before closing, and cancel only closes. The selection lives in setSelectedItem; the grid click
 * listener that show() installs sets it, and dismiss() resets it to -1.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.TableShareDiaAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class DialogPayEatTableAction extends AlertDialog implements View.OnClickListener {
    private BaseFragment baseFragment;
    private TextView tvConfirm;
    private TextView tvCancel;
    private GridView gvShareCount;
    private TextView tvTableName;
    private FreshTableListener freshTableListener;
    /**
     * -1 means no cell picked, and confirm passes it as is when the user tapped nothing.
     */
    private int setSelectedItem = -1;
    private SubbranchTableData curTableData = null;
    private TableShareDiaAdapter tableShareDiaAdapter = null;

    public DialogPayEatTableAction(BaseFragment baseFragment, int themResID) {
        super(baseFragment.getFrameActivity(), themResID);
        this.baseFragment = baseFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_eat_table_action);
        tvConfirm = (TextView) findViewById(R.id.tv_table_action_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_table_action_cancel);
        tvTableName = (TextView) findViewById(R.id.tv_main_table_name);
        gvShareCount = (GridView) findViewById(R.id.gv_share_count);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        tableShareDiaAdapter = new TableShareDiaAdapter(baseFragment.getFrameActivity(), new ArrayList<String>(), 20);
        gvShareCount.setAdapter(tableShareDiaAdapter);
        // The name is applied only here, and onCreate runs once on the first show(), so
        // setCurTableData must be called before that first show to take effect.
        if (curTableData != null) {
            tvTableName.setText(curTableData.getTableName());
        }

    }

    private void initControl() {

    }

    /**
     * 均摊人数GridView的点击事件处理
     */
    private void initFloor() {
        gvShareCount.setOnItemClickListener((adapterView, view, i, l) -> {
            setSelectedItem = i;
            // The same position goes to the adapter as well as being kept for confirm.
            tableShareDiaAdapter.setSelectedItem(setSelectedItem);
        });
    }

    /**
     * 对话框消失
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Reset after closing so the next opening starts with no selection.
        setSelectedItem = -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_table_action_cancel:
                dismiss();
                break;
            case R.id.tv_table_action_confirm:
                if (freshTableListener != null) {
                    // The listener is called before dismiss because dismiss resets the selection
                    // to -1.
                    freshTableListener.onListening(setSelectedItem);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use and runs onCreate, so the grid exists
        // before initFloor attaches its click listener.
        super.show();
        initFloor();
        initControl();
    }

    /**
     * 设置刷新布局的监听器
     */
    public void setFreshTableListener(FreshTableListener freshTableListener) {
        this.freshTableListener = freshTableListener;
    }

    public void setCurTableData(SubbranchTableData curTableData) {
        this.curTableData = curTableData;
    }

    /**
     * 回调----刷新界面的内容
     */
    public interface FreshTableListener {
        void onListening(int setSelectedItem);
    }
}
