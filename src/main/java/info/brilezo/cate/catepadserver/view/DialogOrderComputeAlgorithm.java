/*
 * Shows a shift's order income and how it is made up, as a fixed-size dialog fragment. show stores
 * the work-record detail and the branch's other payment-type amounts. onStart then reads both and
 * fills every label, so they must be set before the fragment starts. Income counts cash, union,
 * WeChat, Alipay and other payments. Order cashier amount, product total and the member-wallet,
 * credit, free, coupon, cancel and zero amounts are shown beside it.
 */
package info.brilezo.cate.catepadserver.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.PayTypeAmount;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

import java.math.BigDecimal;
import java.util.List;

public class DialogOrderComputeAlgorithm extends DialogFragment implements View.OnClickListener {
    private static final String TAG = DialogOtherPayDetail.class.getSimpleName();

    /************点菜收入面板**************/
    private Button btnClose;
    private TextView tvOrderIncome, tvOrderIncome1;
    private TextView tvOrderAmount, tvMemberWalletAmount, tvCreditAmount, tvFreeAmount;
    private TextView tvOrderAmount1, tvProduct, tvCoupon, tvCancel, tvZero;
    private List<PayTypeAmount> subbranchPayTypeAmounts;
    private WorkRecordDetailData workRecordDetailData;

    /**************************************/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs in onCreateView, before the dialog's content is set, which is when window features
        // can still be requested.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own background and edges.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_order_compute_algorithm, container, false);
        btnClose = (Button) view.findViewById(R.id.btn_dialog_close);
        tvOrderIncome = (TextView) view.findViewById(R.id.tv_order_income);
        tvOrderIncome1 = (TextView) view.findViewById(R.id.tv_order_income_1);
        tvOrderAmount = (TextView) view.findViewById(R.id.tv_order_amount);
        tvMemberWalletAmount = (TextView) view.findViewById(R.id.tv_member_wallet);
        tvCreditAmount = (TextView) view.findViewById(R.id.tv_credit_amount);
        tvFreeAmount = (TextView) view.findViewById(R.id.tv_free_amount);
        tvOrderAmount1 = (TextView) view.findViewById(R.id.tv_order_amount_1);
        tvProduct = (TextView) view.findViewById(R.id.tv_product_amount);
        tvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvZero = (TextView) view.findViewById(R.id.tv_zero);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The raw dp numbers in the dimension resources are read and converted to pixels with
        // DensityUtils.dip2px, giving a window about 900 by 500 dp.
        TypedValue typedValueWidth = new TypedValue();
        TypedValue typedValueHeight = new TypedValue();
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_900, typedValueWidth, true);
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_500, typedValueHeight, true);
        getDialog().getWindow().setLayout(
                DensityUtils.dip2px(((MainActivity) getActivity()), TypedValue.complexToFloat(typedValueWidth.data)),
                DensityUtils.dip2px(((MainActivity) getActivity()), TypedValue.complexToFloat(typedValueHeight.data)));

        // The click listener is wired here, after onCreateView has assigned btnClose.
        initialize();
    }

    private void initialize() {
        btnClose.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Adds the amount of every payment type. A null list gives zero, and each string amount is
     * converted with FrameUtilBigDecimal.getBigDecimal. Amounts "10.00" and "5.50" give 15.50.
     */
    public BigDecimal initOtherAmount(List<PayTypeAmount> payTypeAmounts) { //其他支付
        BigDecimal otherAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        if (payTypeAmounts != null) {
            for (PayTypeAmount payTypeAmount : payTypeAmounts) {
                otherAmount = otherAmount.add(FrameUtilBigDecimal.getBigDecimal(payTypeAmount.getAmount()));
            }
        }
        return otherAmount;
    }

    public void show(FragmentManager fragmentManager, WorkRecordDetailData workRecordDetailData, List<PayTypeAmount> subbranchPayTypeAmounts) {
        // The fragment transaction from super.show runs later on the main thread, so the fields
        // assigned below are in place before onStart reads them.
        super.show(fragmentManager, "");
        this.subbranchPayTypeAmounts = subbranchPayTypeAmounts;
        this.workRecordDetailData = workRecordDetailData;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputed each time the dialog starts, from the data stored by show;
        // workRecordDetailData must not be null here.
        BigDecimal otherAmount = initOtherAmount(subbranchPayTypeAmounts);
        // Income is cash + union + WeChat + Alipay + other payments. Member wallet, credit and
        // free amounts are left out, as the label says. For example, 100 + 20 + 30 + 10 + 15.50
        // gives 175.50.
        String allIncomeAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCashAmount()).add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getUnionAmount())).add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getWxPayAmount())).
                add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getAlipayAmount())).add(otherAmount));
        tvOrderIncome.setText(String.format("点餐实收：￥%s（不包括会员钱包、挂账和免单消费）", allIncomeAmount));
        tvOrderIncome1.setText(String.format("点餐实收\n￥%s", allIncomeAmount));

        // The order cashier amount is the order amount minus coupon and zero amounts. For example,
        // 200 - 15 - 0.50 gives 184.50.
        String orderRealAmount = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getOrderAmount())
                .subtract(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCouponAmount()))
                .subtract(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getZeroAmount())));
        tvOrderAmount.setText(String.format("点餐收银\n￥%s", orderRealAmount));

        // These three amounts are shown as the raw strings from the record, without two-decimal
        // formatting.
        tvMemberWalletAmount.setText(String.format("会员钱包\n￥%s", workRecordDetailData.getMemberAmount()));
        tvCreditAmount.setText(String.format("挂账\n￥%s", workRecordDetailData.getCreditAmount()));
        tvFreeAmount.setText(String.format("免单\n￥%s", workRecordDetailData.getFreeAmount()));

        tvOrderAmount1.setText(String.format("点餐收银\n￥%s", orderRealAmount));
        // The product total adds the cancelled amount back onto the order amount. An order amount
        // of 200 with 12 cancelled shows 212.00.
        tvProduct.setText(String.format("商品总额\n￥%s", FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getOrderAmount()).add(FrameUtilBigDecimal.getBigDecimal(workRecordDetailData.getCancelAmount())))));
        tvCoupon.setText(String.format("优惠金额\n￥%s", workRecordDetailData.getCouponAmount()));
        tvCancel.setText(String.format("退菜金额\n￥%s", workRecordDetailData.getCancelAmount()));
        tvZero.setText(String.format("抹零金额\n￥%s", workRecordDetailData.getZeroAmount()));
    }
}
