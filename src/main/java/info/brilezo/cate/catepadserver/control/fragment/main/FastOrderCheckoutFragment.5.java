package info.brilezo.cate.catepadserver.control.fragment.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {
    private String accuracyType;
    private int serviceChargeSetting;
    private String serviceChargeRate;
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100"), discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private String curPayType = "cash";
    private EditText etCode;
    private String serialNum;
    private TextView tvTable, tvSerialNum, tvPeopleCount, tvAllAmount, tvPrivilege, tvShouldPay, tvGoChange, tvService,
            tvCashAmount, tvUnionAmount, tvOtherAmount, tvCurPayType, tvMemberPrivilege, tvCardCoupon, tvCardDiscount;
    private EditText etCurAmount;
    private Button btnUnion, btnCash;
    private FrameKeyboardListener frameKeyboardListener_submit;
    private FrameKeyboardDecimal2 keyboard;
    private SubbranchTableData curTableData;
    private OrderInfoData orderInfoData;
    private ArrayList<OrderDetailData> orderDetailDatas;
    private OrderDetailData curOrderDetailData;
    private BigDecimal shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private MemberInfoData curMemberInfoData;
    private PayModelData curPayModelData;

    /**
     * 验证整单折扣输入
     */
    public boolean checkDiscount(String disStr) {
        BigDecimal lowestDiscount;
        boolean isPass4Discount = true;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        lowestDiscount = FrameUtilBigDecimal.getBigDecimal(currentStaffAccount.getOrderMinDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("100"));
        if (!disStr.isEmpty()) {
            BigDecimal dis = FrameUtilBigDecimal.getBigDecimal(disStr);
            if (dis.compareTo(lowestDiscount) < 0) {
                getFrameActivity().getFrameToastData().reset()
                        .setMessage(String.format(getMainActivity().getResources().getString(R.string.tips_input_error_order_discount_), FrameUtilBigDecimal.bigDecimal2String_0(lowestDiscount)));
                getFrameActivity().showToast();
                isPass4Discount = false;
            }
        }
        return isPass4Discount;
    }

    /**
     * 验证结账权限
     */
    public boolean checkCheckout() {
        boolean isPass = true;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        if (!currentStaffAccount.getPermissionList().contains("eat_checkout")) {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
            getFrameActivity().showToast();
            isPass = false;
        }
        return isPass;
    }

    /**
     * 验证券
     */
    public boolean checkCoupon() {
        boolean isPass = true;
        StaffAccountData currentStaffAccount = getMainApplication().getCurrentStaffAccount();
        BigDecimal maxCoupon = FrameUtilBigDecimal.getBigDecimal(currentStaffAccount.getOrderMaxCoupon());
        if (couponPrivilege.compareTo(maxCoupon) > 0) {
            isPass = false;
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources().getString(R.string.tips_input_error_order_coupon), maxCoupon));
            getFrameActivity().showToast();
        }
        return isPass;
    }

    @Override
    protected void initData() {
        resetData();
    }

    private void aboutUnion() {
        cashAmount = BigDecimal.ZERO;
        tvCashAmount.setText("");
        tvCashAmount.setVisibility(View.GONE);
        if (unionPayAmount.add(thirdPayAmount).compareTo(shouldAmount.subtract(havePaid)) > 0) {
            unionPayAmount = shouldAmount.subtract(havePaid).subtract(thirdPayAmount);
            if (curPayType.equals("union")) {
                etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
            }
        }
        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            tvUnionAmount.setVisibility(View.VISIBLE);
            tvUnionAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount)));
        } else {
            tvUnionAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid)
                .add(thirdPayAmount);
    }

    private void aboutCoupon() {
        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvUnionAmount.setText("");
            thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvOtherAmount.setText("");
            tvUnionAmount.setVisibility(View.GONE);
            tvOtherAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount
                .add(havePaid).add(thirdPayAmount)
                .add(unionPayAmount);
    }

    private void aboutDiscount() {
        discountPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(
                null,
                allAmountCanDiscount,
                curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).multiply(
                        cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)).multiply(
                        memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));
        privilege = discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvUnionAmount.setText("");
            thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            tvOtherAmount.setText("");
            tvUnionAmount.setVisibility(View.GONE);
            tvOtherAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount
                .add(havePaid).add(thirdPayAmount)
                .add(unionPayAmount);
    }

    public void resetData() {
        etCode.requestFocus();
        orderDetailDatas.clear();
        curMemberInfoData = null;
        curPayModelData = null;
        keyboard.setEnterListener(getMainActivity().getResources().getString(R.string.label_submit), frameKeyboardListener_submit);
        getMainApplication();
        accuracyType = MainApplication.getSubbranchSettingData().getAccuracyType();
        getMainApplication();
        serviceChargeSetting = MainApplication.getSubbranchSettingData().getServiceChargeSetting();
        getMainApplication();
        serviceChargeRate = MainApplication.getSubbranchSettingData().getServiceChargeRate();
        allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        tvCashAmount.setText("");
        tvUnionAmount.setText("");
        tvOtherAmount.setText("");
        tvCashAmount.setVisibility(View.GONE);
        tvUnionAmount.setVisibility(View.GONE);
        tvOtherAmount.setVisibility(View.GONE);
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        tvShouldPay.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        tvGoChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
        etCurAmount.setText("");
        tvService.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
        curPayType = "cash";
        tvCurPayType.setText("现金：");
        btnCash.setBackgroundResource(R.drawable.shape_rectangle_corners_red_white);
        btnUnion.setBackgroundResource(R.drawable.selector_checkout_button_corners_red_);
        orderInfoData = getMainActivity().getMainApplication().getRestaurantWorker().createOrderInfoData(0, getMainApplication().getCurrentStaffAccount().get_id(), 2);
        orderInfoData.setIsDelete(CateTableData.TRUE);
        getMainActivity().getMainApplication().getRestaurantWorker().addOrderInfoData(orderInfoData, true);
        loadOrderCardInfo(orderInfoData);
        serialNum = orderInfoData.getDailySerialNumber();
        tvSerialNum.setText(serialNum);
        tvTable.setText("");
        tvPeopleCount.setText("");
        curTableData = null;
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) == 0) {
            tvCardCoupon.setVisibility(View.GONE);
        } else {
            tvCardCoupon.setText(String.format("代金券：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(cardCouponPrivilege)));
            tvCardCoupon.setVisibility(View.VISIBLE);
        }
        if (cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
            tvCardDiscount.setVisibility(View.GONE);
        } else {
            tvCardDiscount.setText(String.format("折扣券：%s折", FrameUtilBigDecimal.bigDecimal2String_1(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvCardDiscount.setVisibility(View.VISIBLE);
        }
        aboutMember();
    }

    private void changePrice() {
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) == 0) {
            tvCardCoupon.setVisibility(View.GONE);
        } else {
            tvCardCoupon.setText(String.format("代金券：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(cardCouponPrivilege)));
            tvCardCoupon.setVisibility(View.VISIBLE);
        }
        if (cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
            tvCardDiscount.setVisibility(View.GONE);
        } else {
            tvCardDiscount.setText(String.format("折扣券：%s折", FrameUtilBigDecimal.bigDecimal2String_1(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("10"), 2, BigDecimal.ROUND_HALF_UP))));
            tvCardDiscount.setVisibility(View.VISIBLE);
        }
        if (memberDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0) {
            tvMemberPrivilege.setVisibility(View.VISIBLE);
            BigDecimal memberPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(
                    null, allAmountCanDiscount, memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
            tvMemberPrivilege.setText(String.format("会员优惠：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(memberPrivilege)));
        } else {
            tvMemberPrivilege.setVisibility(View.GONE);
        }
        calculateServerAmount();
        shouldAmount = allAmount.subtract(privilege);
        allAmount = allAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        if (serviceChargeSetting != 6) {
            shouldAmount = shouldAmount.add(serviceAmount).divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }
        if (shouldAmount.compareTo(BigDecimal.ZERO) < 0) {
            shouldAmount = BigDecimal.ZERO;
        }
        if (serviceChargeSetting == 6) {
            shouldAmount = shouldAmount.add(serviceAmount).divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        }
        calculateShouldAmountByAccuracyType();
        shouldRefund = shouldAmount.subtract(havePaid);
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        }
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0 && privilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            privilegeRefound = privilege;
        }
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            changeAmount = allPayAmount.subtract(shouldAmount);
        } else {
            changeAmount = allPayAmount.subtract(havePaid);
        }
        if (changeAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
            changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        }
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
        tvService.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount)));
        tvPrivilege.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(privilege.add(roundAmount))));
        tvShouldPay.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount)));
        tvGoChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount));
        if (OrderPresentationControl.getInstance().existListener()) {
            VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
            voidCheckoutData.setShouldAmount(shouldAmount);
            voidCheckoutData.setCouponPrivilege(privilege);
            voidCheckoutData.setChangeAmount(changeAmount);
            voidCheckoutData.setAllPayAmount(allPayAmount);
            SubbranchTableData subbranchTableData = new SubbranchTableData();
            if (curTableData != null) {
                subbranchTableData.setPeopleCount(curTableData.getPeopleCount());
                subbranchTableData.setTableName(curTableData.getTableName());
            }
            OrderPresentationControl.getInstance().refresh(subbranchTableData, orderDetailDatas, curOrderDetailData, voidCheckoutData);
        }
    }

}
