/*
 * Shows a hand-over summary for one work record and offers to close out every staff member who is
 * still on duty at once. The caller builds it with a fragment, registers an AllClickListener and
 * calls show(WorkRecordData). show opens the dialog, loads the still-on-duty records through the
 * application's work-record DAO into the name list, then fills the name and money fields. Clicking
 * the subbranch-account view passes that same list to the listener, and clicking either account
 * view dismisses the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameRecycleDivider;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverAllNameAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;

/**
 * 下班dialog
 */

public class DialogHandover4All extends AlertDialog implements View.OnClickListener {
    /**
     * Supplies the host activity, the application (for the DAO) and the resources used for the
     * divider colour; held for the dialog's lifetime.
     */
    private BaseFragment baseFragment;
    //用户名、备用金、收银
    private TextView tvStaffName, tvBackup, tvCashReceive;
    //经营支出、总账户、备用金账户、上缴收银
    private TextView tvExpenses, tvSubbranchAccount, tvStaffAccount, tvHandIn;
    //所有未下班的员工名字
    private RecyclerView rvAllName;
    //适配器
    private HandOverAllNameAdapter allNameAdapter;

    //参数
    private WorkRecordData workRecordData;
    //未下班员工数据
    private ArrayList<WorkRecordData> needOffDuty;

    /**
     * The dialog is attached to the fragment's frame activity; none of the views exist until
     * onCreate runs on the first show.
     */
    public DialogHandover4All(BaseFragment baseFragment) {
        super(baseFragment.getFrameActivity());
        this.baseFragment = baseFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hand_over_all);
        tvStaffName = findViewById(R.id.tv_hand_over_manybox_name);
        tvBackup = findViewById(R.id.tv_hand_over_manybox_backup_crash);
        tvCashReceive = findViewById(R.id.tv_hand_over_manybox_crash_receive);
        tvExpenses = findViewById(R.id.tv_hand_over_manybox_business_expenditure);

        tvSubbranchAccount = findViewById(R.id.tv_subbranch_account);
        tvStaffAccount = findViewById(R.id.tv_staff_account);
        tvHandIn = findViewById(R.id.tv_hand_in);

        rvAllName = findViewById(R.id.rv_hand_over_all_name);
        // Only needs the two account text views, which are bound just above, so it can run before
        // the adapter is built.
        initControl();
        // Starts with an empty list; the rows arrive in show(), after the DAO query.
        allNameAdapter = new HandOverAllNameAdapter(baseFragment.getMainActivity(), new ArrayList<>());
        rvAllName.setLayoutManager(new LinearLayoutManager(baseFragment.getMainActivity()));
        // The divider uses the common_blue colour from the fragment's resources.
        rvAllName.addItemDecoration(new FrameRecycleDivider(baseFragment.getContext(), 1, 2, baseFragment.getResources().getColor(R.color.common_blue)));
        rvAllName.setAdapter(allNameAdapter);
    }

    //数据加载时逻辑判断
    public void show(WorkRecordData workRecordData) {
        // super.show() comes first because a dialog's onCreate runs during its first show; filling
        // data before that would reach unbound views.
        super.show();
        this.workRecordData = workRecordData;
        // Queried afresh on every show, so the list and the later callback reflect who is still on
        // duty at that moment.
        needOffDuty = baseFragment.getMainApplication().getWorkRecordDAO().findDataListNotOffDuty();
        allNameAdapter.setDataList(needOffDuty);
        initData();
    }

    /**
     * The hand-in figure is backup plus cash minus operating expenses, each parsed to BigDecimal
     * before formatting by bigDecimal2String_2. For example, backup 200, cash 500 and expenses 50
     * give 650.
     */
    private void initData() {
        tvStaffName.setText(workRecordData.getUsername());
        tvBackup.setText(workRecordData.getBackupAmount());
        tvCashReceive.setText(workRecordData.getTotalCashAmount());
        tvExpenses.setText(workRecordData.getOperatingExpenses());
        //备用金+现金收入-经营支出
        tvHandIn.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordData.getBackupAmount())
                .add(FrameUtilBigDecimal.getBigDecimal(workRecordData.getCashAmount()))
                .subtract(FrameUtilBigDecimal.getBigDecimal(workRecordData.getOperatingExpenses()))));
    }

    //初始化控件点击监听
    private void initControl() {
        tvSubbranchAccount.setOnClickListener(this);
        tvStaffAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the subbranch-account view fires the callback; the staff-account view falls through
        // to the dismiss below with no callback.
        switch (view.getId()) {
            case R.id.tv_subbranch_account:
                //使用额外数据，告知Fragment本次需要一起下班的名单
                if (clickListener != null) {
                    clickListener.allClick(needOffDuty);
                }
                break;
        }
        // Runs for any click, so the dialog closes whether or not a listener was set.
        dismiss();
    }

    /**
     * Stays null until setClickListener is called; the click handler checks for null and then only
     * dismisses.
     */
    private AllClickListener clickListener = null;

    //中介者接口
    public interface AllClickListener {
        void allClick(ArrayList<WorkRecordData> needOffDuty);
    }

    //设置点击监听
    public void setClickListener(AllClickListener clickListener) {
        // Replaces any earlier listener; passing null turns the callback off.
        this.clickListener = clickListener;
    }

}
