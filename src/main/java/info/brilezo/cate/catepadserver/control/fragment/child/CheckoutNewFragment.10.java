package info.brilezo.cate.catepadserver.control.fragment.child;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCreditControl;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private TextView tvAllAmount;
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * 所有商品可参与折扣的金额
     */
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * 应付时的总金额 - (allAmount - 折扣(普通折扣和会员折扣) - 赠送)
     */
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * 付款的总金额, 及实际客人收到的
     */
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private TextView tvShouldAmountRemain;
    /**
     * 服务费
     */
    private TextView tvServerAmount;
    private String serviceChargeRate;
    private int serviceChargeSetting;
    /**
     * 优惠金额
     */
    private TextView tvPrivilege;
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private TextView tvShouldPay;
    private TextView tvGoChange;

    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal teaFee = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private String accuracyType;
    private BigDecimal hadReceived = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private CheckBox chbUseMember;
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private TextView tvMemberPrivilege;

    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    private CreditUserData creditUserData;
    private DialogCreditControl dialogCreditControl;
    private String accuracyTypeText = "";
    private TextView tvRoundAmount;
    private BigDecimal shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private TextView tvShouldRefund;
    private BigDecimal remainShouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private DetailAdapter detailAdapter;
    private PayModelAdapter payModelAdapter;

    private BigDecimal creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    public void showCreditDialog(BigDecimal receivedAmount) {
        calculateMemberDiscount("credit");
        if (dialogCreditControl == null) {
            dialogCreditControl = new DialogCreditControl(getMainActivity(), R.style.DialogTheme, (payAmount, creditUserData) -> {
                if (payAmount.compareTo(shouldAmount) == 0) {
                    DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "挂账人：" + creditUserData.getUsername() + "\n挂账金额：￥" + BrilezoUtilsBigDecimal.bigDecimal2String_2(payAmount) + "\n是否确定进行挂账?", new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {
                            creditPay(creditUserData);
                        }

                        @Override
                        public void clickCancel() {
                            calculateMemberDiscount("");
                        }
                    });
                    dialogConfirm.show();
                } else {
                    CheckoutNewFragment.this.creditUserData = creditUserData;
                    creditPayAmount = payAmount;
                    changePrice();
                    payModelAdapter.notifyDataSetChanged();
                }
            });
            dialogCreditControl.setOnDismissListener(dialog -> {
                calculateMemberDiscount("");
            });
        }
        dialogCreditControl.show(receivedAmount);
    }

    public void checkPreCheckoutPermission() {
        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_pre_order")) {
            checkNeedSelectPrinterForCheckout(null, "preCheckout");
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_pre_order));
            getFrameActivity().showToast();
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme,
                    "eat_pre_order", staffAccountData -> checkNeedSelectPrinterForCheckout(null, "preCheckout"));
            dialogPermissionCheck.show();
        }
    }

    private void preCheckout(String ip) {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            if (orderInfoDatas.size() > 0) {
                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                if (orderInfoData.getTableId() != 0) {
                    SubbranchTableData subbranchTableData = getMainApplication().getSubbranchTableMap().get(orderInfoData.getTableId());
                    subbranchTableData.setHasPreCheckout(true);
                }
                ArrayList<OrderInfoData> orderInfoPrintList = (ArrayList<OrderInfoData>) orderInfoDatas.clone();
                PaidInfoData paidInfoData = new PaidInfoData();
                paidInfoData.setCouponPrivilege(couponPrivilege.toString());
                paidInfoData.setDiscount(curDiscount.toString());
                paidInfoData.setZeroAmount(maLingPrivilege.toString());
                orderInfoData.setPaidInfoData(paidInfoData);
                getMainApplication().getOrderInfoDAO().update(orderInfoData);
                getMainApplication().getPrintControl().printPreCheckout(orderInfoPrintList, allAmount, couponPrivilege.add(cardCouponPrivilege), discountPrivilege, maLingPrivilege, shouldAmount,
                        FrameUtilBigDecimal.bigDecimal2String_0(curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4)
                                .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4))
                                .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4))
                                .multiply(FrameUtilBigDecimal.getBigDecimal("100")))
                        , ip);
            }
        });
    }

    //改变金额后，重新计算应收，已收款，找零等
    private void changePrice() {
        calculateAllPayAmount();
        calculateServerAmount();

        shouldAmount = allAmount.subtract(privilege).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getPackageAmount())).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getFreight())).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getBookingAmount())).add(FrameUtilBigDecimal.getBigDecimal(orderInfoDatas.get(0).getLowestDifference()));

        if (serviceChargeSetting != 6) {
            shouldAmount = shouldAmount.add(serviceAmount);
            shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
            //计算四舍五入之类
        }
        if (shouldAmount.compareTo(BigDecimal.ZERO) < 0)
            shouldAmount = BigDecimal.ZERO;

        if (serviceChargeSetting == 6) {
            shouldAmount = shouldAmount.add(serviceAmount);
            shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }


        calculateShouldAmountByAccuracyType();

        shouldRefund = shouldAmount.subtract(hadReceived);
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        }

        privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0 && privilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            privilegeRefound = privilege;
        }
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            changeAmount = allPayAmount.subtract(shouldAmount);
        } else {
            changeAmount = allPayAmount.subtract(hadReceived);
        }
        if (changeAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0)
            changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
        tvServerAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount)));
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(privilege)));
        tvShouldRefund.setText(String.format("应退金额：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(shouldRefund)));
        tvShouldPay.setText(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount));

        if (memberDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0 && chbUseMember.isChecked()) {
            BigDecimal memberPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount, memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4));
            tvMemberPrivilege.setText(String.format("（会员已优惠：%s）", FrameUtilBigDecimal.bigDecimal2String_2(memberPrivilege)));
            tvMemberPrivilege.setVisibility(View.VISIBLE);
        } else {
            tvMemberPrivilege.setVisibility(View.GONE);
        }
        if (roundAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) != 0) {
            tvRoundAmount.setText(accuracyTypeText);
            tvRoundAmount.setVisibility(View.VISIBLE);
        } else {
            tvRoundAmount.setVisibility(View.GONE);
        }
        tvGoChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount));
        remainShouldAmount = shouldAmount.subtract(allPayAmount);
        if (remainShouldAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0)
            remainShouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        tvShouldAmountRemain.setText(FrameUtilBigDecimal.bigDecimal2String_2(remainShouldAmount));

        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount), (byte) 50);
        }
        if (OrderPresentationControl.getInstance().existListener()) {
            VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
            voidCheckoutData.setShouldAmount(shouldAmount);
            voidCheckoutData.setCouponPrivilege(privilege);
            voidCheckoutData.setChangeAmount(changeAmount);
            voidCheckoutData.setAllPayAmount(allPayAmount);
            SubbranchTableData subbranchTableDataTemp = new SubbranchTableData();
            OrderInfoData orderInfoDataTemp = orderInfoDatas.get(0);
            subbranchTableDataTemp.setPeopleCount(orderInfoDataTemp.getPeopleCount());
            subbranchTableDataTemp.setTableName(orderInfoDataTemp.getTableName());
            OrderPresentationControl.getInstance().refresh(subbranchTableDataTemp, orderInfoDataTemp.getOrderDetailDatas(), null, voidCheckoutData);
        }

        detailAdapter.notifyDataSetChanged();
    }

    public void calculateShouldAmountByAccuracyType() {
        BigDecimal beforeAmount = shouldAmount;
        accuracyType = getMainApplication().getSubbranchSettingData().getAccuracyType();
        switch (accuracyType) {
            case "00":
                accuracyTypeText = "";
                break;
            case "01":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 1, BigDecimal.ROUND_HALF_UP);
                break;
            case "02":
                accuracyTypeText = "(进位取整+%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 1, BigDecimal.ROUND_UP);
                break;
            case "03":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 1, BigDecimal.ROUND_DOWN);
                break;
            case "04":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 0, BigDecimal.ROUND_HALF_UP);
                break;
            case "05":
                accuracyTypeText = "(进位取整+%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 0, BigDecimal.ROUND_UP);
                break;
            case "06":
                accuracyTypeText = "(四舍五入-%s)";
                shouldAmount = shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
                break;
        }
        roundAmount = beforeAmount.subtract(shouldAmount);
        if (!accuracyTypeText.isEmpty()) {
            accuracyTypeText = String.format(accuracyTypeText, FrameUtilBigDecimal.bigDecimal2String_2(roundAmount.abs()));
        }
    }

    public void calculateServerAmount() {
        calculateTeaFee();
        serviceChargeSetting = getMainApplication().getSubbranchSettingData().getServiceChargeSetting();
        serviceChargeRate = getMainApplication().getSubbranchSettingData().getServiceChargeRate();
        switch (serviceChargeSetting) {
            case 1:
                serviceAmount = BigDecimal.ZERO;
                break;
            case 2:
                serviceAmount = allAmount.subtract(teaFee).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 3:
                serviceAmount = allAmount.multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 4:
                serviceAmount = allAmount.subtract(teaFee).subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 5:
                serviceAmount = allAmount.subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, 4);
                break;
            case 6:
                serviceAmount = FrameUtilBigDecimal.getBigDecimal(serviceChargeRate);
        }
    }

    /**
     * 计算账单里的茶位费金额
     */
    public void calculateTeaFee() {
        teaFee = BigDecimal.ZERO;
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                if (orderDetailData.getProductType() == 6) {
                    teaFee = teaFee.add(orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
                }
            }
        }
    }
}
