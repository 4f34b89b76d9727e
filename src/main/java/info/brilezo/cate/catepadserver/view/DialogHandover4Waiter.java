/*
 * Shows the hand-over accounts of several staff records, with a selectable waiter list on one side
 * and a detail panel for the selected record. show(list) opens the dialog, makes the first record
 * current and renders it. Tapping another waiter row renders that row's record in the same panel.
 * Rendering asks the application's restaurant worker for a MasterAccount built from the record,
 * then feeds its trade and refund lists to two adapters and its counts and amounts to the text
 * views. Records marked as handed over from server_pad are not rendered, so the panel keeps
 * whatever it showed before.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverRefundSelf;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverTradeAdapter;
import info.brilezo.cate.catepadserver.control.adapter.handover.manybox.HandOverWaitersAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;

public class DialogHandover4Waiter extends AlertDialog {

    private TextView tvWorkerName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private RecyclerView rvWaiter;

    private RecyclerView rvCheckoutTradeDetail;
    private TextView tvCheckoutOrderCount;
    private TextView tvCheckoutCouponCount;
    private TextView tvCheckoutCancelCount;
    private TextView tvCheckoutFreeCount;

    private TextView tvCheckoutOrderAmount;
    private TextView tvCheckoutCouponAmount;
    private TextView tvCheckoutCancelAmount;
    private TextView tvCheckoutPayableAmount;
    private TextView tvCheckoutCashAmount;
    private TextView tvCheckoutUnionAmount;

    private RecyclerView rvCheckoutRefundDetail;

    private TextView tvCheckoutIncomeAmount;

    private LinearLayout llAccount;
    private TextView tvTitle;

    private HandOverWaitersAdapter handOverWaitersAdapter;
    private HandOverTradeAdapter handOverCheckoutTradeAdapter;
    private HandOverRefundSelf handOverRefundSelf;

    private ArrayList<WorkRecordData> workRecordDatas;

    private MasterAccount masterAccount;

    /**
     * Kept as the concrete MainActivity so strings, layout managers and the restaurant worker can
     * be reached without casts.
     */
    private MainActivity activity;

    public DialogHandover4Waiter(BaseFragment baseFragment) {
        // Uses the DialogOffduty style; only the fragment's main activity is kept, not the
        // fragment itself.
        super(baseFragment.getFrameActivity(), R.style.DialogOffduty);
        this.activity = baseFragment.getMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hand_over_waiter);

        rvWaiter = getViewById(R.id.rv_hand_over_manybox_waiter);

        llAccount = getViewById(R.id.ll_hand_over_account);
        tvTitle = getViewById(R.id.tv_hand_over_account_title);

        tvWorkerName = getViewById(R.id.tv_hand_over_manybox_record_staff);
        tvStartTime = getViewById(R.id.tv_hand_over_manybox_record_work_time);
        tvEndTime = getViewById(R.id.tv_hand_over_manybox_record_time);

        rvCheckoutTradeDetail = getViewById(R.id.rv_checkout_record_trade_detail);
        rvCheckoutRefundDetail = getViewById(R.id.rv_checkout_record_refund_detail);

        tvCheckoutOrderCount = getViewById(R.id.tv_hand_over_manybox_record_order_count);
        tvCheckoutCouponCount = getViewById(R.id.tv_hand_over_manybox_record_privilege_order_count);
        tvCheckoutCancelCount = getViewById(R.id.tv_hand_over_manybox_record_return_count);
        tvCheckoutFreeCount = getViewById(R.id.tv_hand_over_manybox_record_free_count);

        tvCheckoutOrderAmount = getViewById(R.id.tv_hand_over_manybox_record_order_amount);
        tvCheckoutCouponAmount = getViewById(R.id.tv_hand_over_manybox_record_privilege_amount);
        tvCheckoutCancelAmount = getViewById(R.id.tv_hand_over_manybox_record_return_amount);
        tvCheckoutPayableAmount = getViewById(R.id.tv_hand_over_manybox_record_need_get_amount);
        tvCheckoutCashAmount = getViewById(R.id.tv_hand_over_manybox_record_crash);
        tvCheckoutUnionAmount = getViewById(R.id.tv_hand_over_manybox_record_union);

        tvCheckoutIncomeAmount = getViewById(R.id.tv_hand_over_manybox_record_income_amount);

        // The waiter adapter receives the dialog itself rather than the activity.
        handOverWaitersAdapter = new HandOverWaitersAdapter(this, new ArrayList<>());
        rvWaiter.setLayoutManager(new LinearLayoutManager(activity));
        rvWaiter.setAdapter(handOverWaitersAdapter);
        rvWaiter.addItemDecoration(new RecycleViewDivider());

        handOverCheckoutTradeAdapter = new HandOverTradeAdapter(activity, new ArrayList<>());
        rvCheckoutTradeDetail.setLayoutManager(new LinearLayoutManager(activity));
        rvCheckoutTradeDetail.setAdapter(handOverCheckoutTradeAdapter);

        handOverRefundSelf = new HandOverRefundSelf(activity, new ArrayList<>());
        rvCheckoutRefundDetail.setLayoutManager(new LinearLayoutManager(activity));
        rvCheckoutRefundDetail.setAdapter(handOverRefundSelf);

        // Each row tap re-renders the panel from the record the adapter currently reports as
        // selected.
        handOverWaitersAdapter.setOnListeningChoose(new HandOverWaitersAdapter.OnListeningChoose() {
            @Override
            public void onItemClick() {
                initDataRepeat(handOverWaitersAdapter.getCurWorkRecordData());
            }
        });
    }

    private void initData() {

        // Made visible on every call and never hidden in this class.
        llAccount.setVisibility(View.VISIBLE);

        // The list must be non-empty: index 0 becomes the initially selected waiter, and an empty
        // list throws IndexOutOfBoundsException here.
        WorkRecordData curSelectedWorkRecordData = workRecordDatas.get(0);
        // The selection is set before the list is handed over, and the same record is then
        // rendered.
        handOverWaitersAdapter.setCurWorkRecordData(curSelectedWorkRecordData);
        handOverWaitersAdapter.setDataList(workRecordDatas);
        initDataRepeat(curSelectedWorkRecordData);
    }

    private void initDataRepeat(WorkRecordData curSelectedWorkRecordData) {
        // only records not handed over on the server pad are shown here
        if (!curSelectedWorkRecordData.getOffDutyFrom().equals("server_pad")) {
            tvTitle.setText(activity.getString(R.string.label_hand_over_manybox_phone_account));
            // This fixed timestamp marks a record with no end time yet, so a notice replaces the
            // time; any other value is shown as stored.
            if (curSelectedWorkRecordData.getEndTime().equals("2010-01-01 08:00:00")) {
                tvEndTime.setText("该员工尚未交班");
            } else {
                tvEndTime.setText(curSelectedWorkRecordData.getEndTime());
            }

            tvWorkerName.setText(curSelectedWorkRecordData.getUsername());
            tvStartTime.setText(curSelectedWorkRecordData.getCreateTime());

            // The trade and refund lists and every count and amount below come from this single
            // result, which replaces the masterAccount field each time a record is rendered.
            masterAccount = activity.getMainApplication().getRestaurantWorker().masterOffDuty(curSelectedWorkRecordData, curSelectedWorkRecordData.getUserId());

            // setDataList replaces the rows of each detail list with those of the newly computed
            // account.
            handOverCheckoutTradeAdapter.setDataList(masterAccount.getOrderTradeDataArrayList());
            handOverRefundSelf.setDataList(masterAccount.getOrderRefundDataArrayList());

            // Counts go through the format_blank_unit string resource; the amounts below are set
            // directly as returned.
            tvCheckoutOrderCount.setText(String.format(activity.getString(R.string.format_blank_unit), masterAccount.getOrderCount()));
            tvCheckoutCouponCount.setText(String.format(activity.getString(R.string.format_blank_unit), masterAccount.getCouponCount()));
            tvCheckoutCancelCount.setText(String.format(activity.getString(R.string.format_blank_unit), masterAccount.getCashCancelCount()));
            tvCheckoutFreeCount.setText(String.format(activity.getString(R.string.format_blank_unit), masterAccount.getFreeOrderCount()));

            tvCheckoutOrderAmount.setText(masterAccount.getOrderAmount());
            tvCheckoutCouponAmount.setText(masterAccount.getCouponAmount());
            tvCheckoutCancelAmount.setText(masterAccount.getCancelAmount());
            tvCheckoutPayableAmount.setText(masterAccount.getPayableAmount());
            tvCheckoutCashAmount.setText(masterAccount.getCashAmount());
            tvCheckoutUnionAmount.setText(masterAccount.getUnionAmount());

            tvCheckoutIncomeAmount.setText(masterAccount.getIncomeAmount());
        }
    }


    public void show(ArrayList<WorkRecordData> workRecordDatas) {
        // super.show() must come before initData because onCreate, which binds the views and
        // adapters, runs during the first show.
        super.show();
        // The list is kept so initData can pick the first entry and hand the whole list to the
        // waiter adapter.
        this.workRecordDatas = workRecordDatas;
        initData();
    }

    /**
     * Exposes the main activity to code that holds this dialog, such as the waiter adapter it was
     * passed to.
     */
    public MainActivity getActivity() {
        return activity;
    }

    /**
     * Returns findViewById's result typed to whatever view the caller assigns it to, so onCreate
     * needs no casts. It returns null for an id that is missing from the layout.
     */
    public <E extends View> E getViewById(@IdRes int id) {
        return findViewById(id);
    }

}
