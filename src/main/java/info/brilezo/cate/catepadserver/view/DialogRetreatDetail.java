/*
 * Lets staff move dish quantities from ordered to refund-requested and pick a reason for each
 * line. show() gathers the lines from the given orders. Each add or minus tap moves one unit
 * between count and apply-cancel count, then refreshAmount updates the line total and the refund
 * total. The lines are the orders' own objects, so the edits are applied to the caller's data.
 * Confirm packages the orders, current staff and refund into a VoidCheckoutData for the listener.
 * Cancel hands every requested unit back before closing.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.takeout.RetreatDetailAdapter;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 退菜：逐个菜品加减申请退菜数量（同时从点菜数量中扣除）并选择原因；
 * 确定后回调调用方处理退菜，取消则恢复数量
 */
public class DialogRetreatDetail extends Dialog implements View.OnClickListener {

    public interface ClickConfirmListener {
        void clickConfirm(VoidCheckoutData checkoutData);
    }

    private MainActivity mainActivity;
    // eatIn 堂食，takeOut 外卖
    private String moduleKey;
    private ClickConfirmListener confirmListener;

    private ArrayList<OrderInfoData> orderInfoDatas;
    /**
     * Holds the same objects as the orders' detail lists. It is cleared and refilled on every
     * show.
     */
    private ArrayList<OrderDetailData> detailDatas = new ArrayList<>();
    private RetreatDetailAdapter retreatDetailAdapter;
    private TextView tvTitle, tvRetreatAmount;

    public DialogRetreatDetail(MainActivity mainActivity, int theme, String moduleKey) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.moduleKey = moduleKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_retreat_detail);
        // The back key can't close the dialog, so the cancel button is the only path that restores
        // counts.
        setCancelable(false);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRetreatAmount = (TextView) findViewById(R.id.tv_retreat_amount);
        RecyclerView rvDetail = (RecyclerView) findViewById(R.id.rv_retreat_detail);

        retreatDetailAdapter = new RetreatDetailAdapter();
        retreatDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            OrderDetailData detailData = detailDatas.get(position);
            switch (view.getId()) {
                case R.id.btnAdd:
                    // Each tap moves exactly one unit from the ordered count to the refund
                    // request, and only while getCanBeCancel is above zero.
                    if (detailData.getCanBeCancel() > 0) {
                        detailData.plusApplyCancelCount();
                        detailData.minusCount(1);
                    } else {
                        mainActivity.getFrameToastData().reset().setMessage(mainActivity.getString(R.string.tips_cancel_count_more_over));
                        mainActivity.showToast();
                    }
                    break;
                case R.id.btnMinus:
                    // Ignored at zero, so the request never goes negative and the count isn't
                    // raised twice.
                    if (detailData.getApplyCancelCount() > 0) {
                        detailData.minusApplyCancelCount();
                        detailData.plusCount(1);
                    }
                    break;
                case R.id.btnSelectReason:
                    selectReason(detailData);
                    break;
                default:
                    break;
            }
            // Runs after every child click, including reason selection, so the line total and
            // refund sum stay current.
            refreshAmount(detailData);
            retreatDetailAdapter.notifyItemChanged(position);
        });
        rvDetail.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvDetail.addItemDecoration(new RecycleViewDivider());
        rvDetail.setAdapter(retreatDetailAdapter);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setConfirmListener(ClickConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show(ArrayList<OrderInfoData> orderInfoDatas) {
        // super.show() runs first so onCreate has created the adapter and text views used below.
        super.show();
        this.orderInfoDatas = orderInfoDatas;
        detailDatas.clear();
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            if (orderInfoData != null) {
                for (OrderDetailData detailData : orderInfoData.getOrderDetailDatas()) {
                    // Lines with nothing ordered and nothing requested are left out. Lines already
                    // partly requested stay listed so they can be reduced.
                    if (detailData.getCount() > 0 || detailData.getApplyCancelCount() > 0) {
                        detailDatas.add(detailData);
                    }
                }
            }
        }
        tvTitle.setText("takeOut".equals(moduleKey) ? "外卖退菜" : "堂食退菜");
        retreatDetailAdapter.setNewData(detailDatas);
        // A null line skips the line total and only refreshes the refund sum.
        refreshAmount(null);
    }

    // 重算菜品金额及退菜合计
    private void refreshAmount(OrderDetailData detailData) {
        if (detailData != null) {
            // The line total is the privileged unit amount times the remaining count, e.g. 12.00 ×
            // 3 = 36.00 before formatting.
            detailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(detailData.getAmountWithPrivilege()
                    .multiply(new BigDecimal(detailData.getCount()))));
        }
        tvRetreatAmount.setText("退菜金额：￥" + FrameUtilBigDecimal.bigDecimal2String_2(getRetreatAmount()));
    }

    private BigDecimal getRetreatAmount() {
        BigDecimal amount = BigDecimal.ZERO;
        for (OrderDetailData detailData : detailDatas) {
            // The refund is the privileged unit amount times the requested count, summed over all
            // lines. For example, 12.00 × 2 plus 8.50 × 1 gives 32.50.
            amount = amount.add(detailData.getAmountWithPrivilege().multiply(new BigDecimal(detailData.getApplyCancelCount())));
        }
        return amount;
    }

    private void selectReason(OrderDetailData detailData) {
        // 退菜原因：字典中除免单原因（类型4）以外的原因
        ArrayList<DictReasonData> reasons = new ArrayList<>();
        for (DictReasonData reasonData : mainActivity.getMainApplication().getDictReasonDAO().getAllDataList()) {
            if (reasonData.getReasonType() != 4) {
                reasons.add(reasonData);
            }
        }
        if (reasons.isEmpty()) {
            mainActivity.getFrameToastData().reset().setMessage("没有可选的退菜原因！");
            mainActivity.showToast();
            return;
        }
        // Names are built in the same order as reasons, so the tapped index maps straight back to
        // its reason.
        String[] names = new String[reasons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = reasons.get(i).getReason();
        }
        new AlertDialog.Builder(mainActivity).setTitle("选择退菜原因").setItems(names, (dialog, which) -> {
            // Stores both the reason id and its text on the line.
            detailData.setCancelReasonId(reasons.get(which).get_id());
            detailData.setCancelReasonText(reasons.get(which).getReason());
        }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            BigDecimal retreatAmount = getRetreatAmount();
            boolean hasRetreat = false;
            for (OrderDetailData detailData : detailDatas) {
                // Any one line with a request is enough to continue.
                hasRetreat |= detailData.getApplyCancelCount() > 0;
            }
            if (!hasRetreat) {
                mainActivity.getFrameToastData().reset().setMessage("请选择要退的菜品！");
                mainActivity.showToast();
                return;
            }
            VoidCheckoutData checkoutData = new VoidCheckoutData();
            checkoutData.setOrderInfoDatas(orderInfoDatas);
            checkoutData.setStaffAccountData(mainActivity.getMainApplication().getCurrentStaffAccount());
            checkoutData.setRefundAmount(retreatAmount);
            // The trade data comes only from the first order, so orderInfoDatas must not be empty
            // here.
            if (orderInfoDatas.get(0).getOrderTradeData() != null) {
                checkoutData.setOrderTradeData(orderInfoDatas.get(0).getOrderTradeData());
            }
            // Dismissed before the listener runs, so the listener may open another dialog.
            dismiss();
            if (confirmListener != null) {
                confirmListener.clickConfirm(checkoutData);
            }
        } else {
            // 取消：把申请退菜的数量还给菜品
            for (OrderDetailData detailData : detailDatas) {
                // Returns every requested unit to the count and zeroes the request, undoing all
                // taps made since show().
                detailData.plusCount(detailData.getApplyCancelCount());
                detailData.setApplyCancelCount(0);
                refreshAmount(detailData);
            }
            dismiss();
        }
    }
}
