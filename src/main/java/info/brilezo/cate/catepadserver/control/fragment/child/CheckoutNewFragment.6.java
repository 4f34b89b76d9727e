package info.brilezo.cate.catepadserver.control.fragment.child;

import android.view.View;
import android.widget.CheckBox;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.view.DialogCheckoutConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogRefundPayType;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checkout screen: assembles payment details, chooses a printer or payment path,
 * runs the checkout task and returns to the main screen.
 */
public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private DialogSelectPrintDevice dialogSelectPrintDevice;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//总金额
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//优惠退款
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");//整单当前折扣
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");//整单当前卡折扣
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");//会员折扣
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//整单折扣
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//优惠劵折扣
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//卡优惠劵折扣
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//抹零折扣
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应收
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//总支付
    private BigDecimal cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//现金
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//银联
    private BigDecimal memberPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal wxPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//微信
    private BigDecimal aliPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//支付宝
    private BigDecimal creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//挂账
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//第三方金额
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//找零
    private HashMap<String, BigDecimal> payModelMap = new HashMap<>();
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * 抹零金额
     */
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * 已收
     */
    private BigDecimal hadReceived = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    /**
     * 原单需要退款总额
     */
    private BigDecimal shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    private CreditUserData creditUserData;
    private String orderType = "eatIn";
    //会员
    private MemberInfoData curMemberInfoData;

    //已经结账过的单子
    private OrderTradeData orderTradeDataOld;

    private CheckBox chbReCheckout, chbUseMember, chbHybridPay;

    /**
     * 结账
     */
    private void checkout() {
        //判断是否开启结账开钱箱
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_checkout_open_cash_box")) {
            getMainApplication().getPrintControl().openCashBox();
        }
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        //应收、已收和总支付金额都为零时记一笔零元现金
        if (shouldAmount.compareTo(BigDecimal.ZERO) == 0 && hadReceived.compareTo(
                BigDecimal.ZERO) == 0 && allPayAmount.compareTo(BigDecimal.ZERO) == 0) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO));
            orderTradeDetailDatas.add(orderTradeDetailData);
        } else if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(cashPayAmount.subtract(changeAmount)));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("union");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (chbHybridPay.isChecked() && creditPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("credit");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(creditPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (payModelMap.size() > 0 && thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            for (String payType : payModelMap.keySet()) {
                BigDecimal amount = payModelMap.get(payType);
                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                orderTradeDetailData.setPayType(payType);
                orderTradeDetailData.setCashType(1);
                orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(amount));
                orderTradeDetailDatas.add(orderTradeDetailData);
            }
        }

        orderInfoDatas.get(0).setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));
        VoidCheckoutData checkoutData = new VoidCheckoutData();
        ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
        tempOrderInfoDatas.addAll(orderInfoDatas);

        checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
        checkoutData.setCouponType(1);
        checkoutData.setCurDiscount(curDiscount
                .divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2,
                        BigDecimal.ROUND_HALF_UP))
                .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2,
                        BigDecimal.ROUND_HALF_UP))
                .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount);
        checkoutData.setDiscountPrivilege(discountPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege)
                .compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
        }
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
        checkoutData.setShouldAmount(shouldAmount);
        checkoutData.setAllPayAmount(allPayAmount);
        checkoutData.setChangeAmount(changeAmount);
        checkoutData.setStaffAccountData(getMainApplication().
                getCurrentStaffAccount());
        // 判断是否选择会员结账
        if (chbUseMember.isChecked() && curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
            checkoutData.setMemberInfoData(curMemberInfoData);
        }

        checkoutData.setPaidAmount(hadReceived);
        if (chbReCheckout.isChecked()) {
            checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
        }

        if (chbHybridPay.isChecked() && creditUserData != null) {
            checkoutData.setCreditUserData(creditUserData);

        }

        //需要退款时选择退款方式
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
            if (orderTradeDataOld != null && orderTradeDataOld.getOrderTradeDetailDatas().size() > 0) {
                checkoutData.setRefundAmount(shouldRefund);
                checkoutData.setPrivilegeRefundFee(privilegeRefound);
                //选择支付方式
                DialogRefundPayType dialogRefundPayType = new DialogRefundPayType(getMainActivity());
                dialogRefundPayType.setOnChooseConfirmListener(payModelData -> {
                    checkoutData.setPayModelData(payModelData);
                    checkNeedSelectPrinterForCheckout(checkoutData, "");
                });
                dialogRefundPayType.show(orderTradeDataOld.getOrderTradeDetailDatas(), FrameUtilBigDecimal.bigDecimal2String_2(shouldRefund));
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("数据异常请重启应用程序！！");
                getMainActivity().showToast();
            }

        } else {
            checkNeedSelectPrinterForCheckout(checkoutData, "");
        }
    }

    /**
     * 查询结账权限
     */
    private void checkoutPermission() {
        if (checkCheckout() && checkDiscount(curDiscount.toString()) && checkCoupon(couponPrivilege.toString())) {
            checkout();
        } else {
            // 权限不足时弹出权限验证对话框
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout",
                    staffAccountData -> {
                        checkout();
                    });

            dialogPermissionCheck.show(curDiscount.toString(), couponPrivilege.toString());
        }
    }

    /**
     * 去结账
     */
    private void goCheckout(VoidCheckoutData checkoutData) {
        getMainActivity().getFrameProgressData().reset().setTitle("正在结账").setMessage("正在结账，请勿操作。。。");
        getMainActivity().showProgressDialog();

        getMainApplication().getSingleTaskExecutor().submit(() -> {
            //判断此单是否已结账，避免重复支付
            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(
                    checkoutData.getOrderInfoDatas().get(0))) {
                // 结账不打印开关
                boolean boUnCheckPrint = getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse(
                        "switch_un_check_print");
                boolean BoPrint = false;
                if (orderTradeDataOld != null && getMainApplication().getFrameUtilSharePreferences().
                        getDataBooleanFalse("switch_recheckout_print_total_order")) {
                    BoPrint = true;
                }
                //判断工作模式
                if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 2) {
                    if (BoPrint) {
                        getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(
                                checkoutData, checkoutData.getIp(), true);
                    } else if (boUnCheckPrint) {
                        getMainApplication().getRestaurantWorker().checkOut(checkoutData,
                                checkoutData.getIp(), true);
                    } else {
                        getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(
                                checkoutData, checkoutData.getIp(), true);
                    }
                } else {
                    if (BoPrint) {
                        getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(
                                checkoutData, checkoutData.getIp(), true);
                    } else {
                        getMainApplication().getRestaurantWorker().checkOut(checkoutData,
                                checkoutData.getIp(), true);
                    }
                }
            } else {
                getMainActivity().getFrameToastData().reset().setMessage(
                        "此订单已经结账，不需要再结账！");
                getMainActivity().showToast();
            }
            getMainActivity().closeDialog();

            changeFragmentBack2Main();
        });
    }

    public void checkNeedSelectPrinterForCheckout(VoidCheckoutData checkoutData, String checkoutType) {
        //判断是否指定打印机
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse(
                "switch_select_printer_for_checkout")) {
            dialogSelectPrintDevice.show(checkoutData, checkoutType);
        } else {
            if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                // 二维码记录支付方式
                getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), shouldAmount.subtract(hadReceived)
                                .toString(),
                        checkoutType, 0, code -> {
                            wxPay(code, checkoutType, "");
                        });
                if (getMainActivity().getDialogCheckout() != null) {
                    getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> {
                        calculateMemberDiscount("");
                    });
                }

            } else if (checkoutType.equals("member_wallet")) {
                wxPay("", checkoutType, "");
            } else if (checkoutType.equals("preCheckout")) {
                preCheckout("");
            } else if (checkoutData.getPayModelData() != null || checkoutType.equals("free") || checkoutType.equals("credit")) {
                goCheckout(checkoutData);
            } else {
                String payTypeList = getPayTypeDetail();
                DialogCheckoutConfirm dialogCheckoutConfirm = new DialogCheckoutConfirm(getMainActivity(),
                        new DialogCheckoutConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                if (GuestOfLedDisplay.getInstance().existDisplay()) {
                                    GuestOfLedDisplay.getInstance().displayData("0.00", (byte) 48);
                                }
                                goCheckout(checkoutData);
                            }

                            @Override
                            public void clickCancel() {
                            }
                        });
                dialogCheckoutConfirm.show(
                        FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount) + "元",
                        FrameUtilBigDecimal.bigDecimal2String_2(allPayAmount) + "元",
                        FrameUtilBigDecimal.bigDecimal2String_2(changeAmount) + "元", payTypeList);
                if (GuestOfLedDisplay.getInstance().existDisplay()) {
                    GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(changeAmount),
                            (byte) 52);
                }
            }
        }
    }

    private String getPayTypeDetail() {
        StringBuilder payTypeList = new StringBuilder();

        if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("现金支付:" + FrameUtilBigDecimal.bigDecimal2String_2(cashPayAmount) + "元,");
        }
        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("银联支付:" + FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount) + "元,");
        }
        if (wxPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("微信支付:" + FrameUtilBigDecimal.bigDecimal2String_2(wxPayAmount) + "元,");
        }
        if (aliPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("支付宝支付:" + FrameUtilBigDecimal.bigDecimal2String_2(aliPayAmount) + "元,");
        }
        if (memberPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("会员钱包:" + FrameUtilBigDecimal.bigDecimal2String_2(memberPayAmount) + "元,");
        }
        if (creditPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            payTypeList.append("挂账:" + FrameUtilBigDecimal.bigDecimal2String_2(creditPayAmount) + "元,");
        }

        HashMap<String, PayModelData> payModelDataHashMap = getMainApplication().getPayModelDataHashMap();

        for (String payType : payModelMap.keySet()) {
            PayModelData payModelData = payModelDataHashMap.get(payType);
            if (payModelData != null) {
                payTypeList.append(payModelData.getPayName() + ":" + String.valueOf(payModelMap.get(payType))
                        + "元,");
            }
        }
        if (payTypeList.length() > 0) {
            payTypeList.delete(payTypeList.length() - 1, payTypeList.length());
        }

        return payTypeList.toString();
    }

    /**
     * 返回主界面
     */
    private void changeFragmentBack2Main() {
        if (orderType.equals("selfTake")) {
            changeFragment(SelfTakeFragment.class);
        } else {
            if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 2) {
                changeFragment(FastFragment.class);
            } else {
                changeFragment(EatFragment.class);
            }
        }

        getMainActivity().runOnUiThread(() -> {
            // 刷新顾客订单信息显示
            if (OrderPresentationControl.getInstance().existListener()) {
                OrderPresentationControl.getInstance().refresh(null, null, null, null);
            }
        });
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    protected void hide() {

    }

    @Override
    public boolean onBackPressed() {
        // 清除当前快餐订单
        getMainApplication().setCurrFastOrder(null);
        chbReCheckout.setChecked(false);
        changeFragmentBack2Main();
        // 清除LED信息
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().clearDisplay();
        }
        return false;
    }

}
