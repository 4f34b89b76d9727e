package info.brilezo.cate.catepadserver.control.fragment.main;

import android.view.View;
import android.widget.CheckBox;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {

    private FastDetailAdapter fastDetailAdapter;
    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;

    private ArrayList<ProductData> currProductDataArrayList = new ArrayList<>();
    private OrderInfoData orderInfoData;
    private ArrayList<OrderDetailData> orderDetailDatas;
    private SubbranchTableData curTableData;

    private MemberInfoData curMemberInfoData;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 消费金额
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100"); // 菜品折扣
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 折扣优惠总额
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 优惠券优惠总额
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100"); // 会员卡折扣
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 会员卡优惠券优惠总额
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 抹零的优惠总额
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 应收
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 银联支付
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 现金支付
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 找零
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 实收
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 服务金额
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 抹零金额
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 第三方支付金额

    private BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 已经支付的金额
    private BigDecimal shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 应该退款的金额

    private PayModelData curPayModelData; // 当前选中的支付方式

    private CheckBox cbIsReceipt; // 是否开发票

    private boolean isCheckingOut = false; // 标记正在结账

    private DialogSelectPrintDevice dialogSelectPrintDevice; // 选择打印机对话框

    /**
     * 结账
     */
    private void checkout() {
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanTrue("switch_checkout_open_cash_box")) {
            getMainApplication().getPrintControl().openCashBox();
        }
        // 支付列表
        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        if (cashAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1 || shouldAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("cash");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(cashAmount.subtract(changeAmount)));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            orderTradeDetailData.setPayType("union");
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }

        if (thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
            if (curPayModelData != null) {
                orderTradeDetailData.setPayType(curPayModelData.getPayType());
            }
            orderTradeDetailData.setCashType(1);
            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(thirdPayAmount));
            orderTradeDetailDatas.add(orderTradeDetailData);
        }


        orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

        VoidCheckoutData checkoutData = new VoidCheckoutData();
        checkoutData.setCouponType(1);
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount);
        checkoutData.setDiscountPrivilege(discountPrivilege);
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
        }

        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));

        checkoutData.setShouldAmount(shouldAmount);

        checkoutData.setAllPayAmount(allPayAmount);
        checkoutData.setChangeAmount(changeAmount);
        if (cbIsReceipt.isChecked()) {
            checkoutData.setIsReceipt(CateTableData.TRUE);
        } else {
            checkoutData.setIsReceipt(CateTableData.FALSE);
        }
        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
        if (curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
            checkoutData.setMemberInfoData(curMemberInfoData);
        }
        checkoutData.setPaidAmount(havePaid);
        if (shouldRefund.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) >= 0) {
            checkNeedSelectPrinterForCheckout(checkoutData, "");
        }
    }

    /**
     * 判断是否需要选择打印机
     */
    public void checkNeedSelectPrinterForCheckout(VoidCheckoutData checkoutData, String checkoutType) {
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_select_printer_for_checkout")) {
            dialogSelectPrintDevice.show(checkoutData, checkoutType);
        } else {
            if (checkoutType.equals("wx") || checkoutType.equals("alipay")) {
                getMainActivity().showCheckoutDialog_(orderInfoData, shouldAmount.subtract(havePaid).toString(), checkoutType, 0, code -> wxPay(code, checkoutType, ""));
                if (getMainActivity().getDialogCheckout() != null) {
                    getMainActivity().getDialogCheckout().setOnDismissListener(dialog -> {
                        //判断会员折扣是否改变，改变则重新计算价格
                        if (checkMemberDiscount("")) {
                            changePrice();
                        }
                    });

                }
            } else if (checkoutType.equals("member_wallet")) {
                wxPay("", checkoutType, "");
            } else if (checkoutType.equals("preCheckout")) {
                // 预结账不在此处结账
            } else {
                goCheckout(checkoutData);
            }
        }
    }

    /**
     * 结账
     */
    private void goCheckout(final VoidCheckoutData checkoutData) {
        getMainActivity().getFrameProgressData().reset().setTitle("正在结账").setMessage("正在结账，请勿操作。。。");
        getMainActivity().showProgressDialog();
        MainApplication.getSingleTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                isCheckingOut = true;
                ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                tempOrderInfoDatas.add(orderInfoData);
                checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout((OrderInfoData) checkoutData.getOrderInfoDatas().get(0))) {
                    ArrayList<OrderDetailData> orderDetailDataArrayList = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);
                    if (curTableData != null) {
                        orderInfoData.setPeopleCount(curTableData.getPeopleCount());
                    }
                    orderInfoData.getOrderDetailDatas().clear();
                    orderInfoData = getMainApplication().getRestaurantWorker().fastOrderSubmit(orderInfoData, true, orderDetailDataArrayList, 0, curTableData, getMainApplication().getCurrentStaffAccount().get_id(), 2, true);
                    if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 2 && !getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print")) {
                        if (((OrderInfoData) checkoutData.getOrderInfoDatas().get(0)).getModuleKey().equals("selfTake")) {
                            getMainApplication().getRestaurantWorker().checkOut(checkoutData, checkoutData.getIp(), true);
                        } else {
                            getMainApplication().getRestaurantWorker().printOrderCashIpForCheckout(checkoutData, checkoutData.getIp(), true);
                        }
                    } else {
                        getMainApplication().getRestaurantWorker().checkOut(checkoutData, checkoutData.getIp(), true);
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("此订单已经结账，不需要再结账！");
                    getMainActivity().showToast();
                }
                getMainActivity().closeDialog();
                afterCheckout();
            }
        });
    }

    public void afterCheckout() {
        curMemberInfoData = null;
        curPayModelData = null;
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            //清除（动态）套餐
            resetDynamicPackage();
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            if (currProductDataArrayList != null && currProductDataArrayList.size() > 0) {
                for (ProductData productData : currProductDataArrayList) {
                    productData.setSelectedCount(0);
                }
            }
        }
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetData();
                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refresh(null, null, null, null);
                }
                if (orderCheckoutProductAdapter != null) {
                    orderCheckoutProductAdapter.notifyDataSetChanged();
                }
                if (fastDetailAdapter != null) {
                    fastDetailAdapter.setDataList(orderDetailDatas);
                }
                setCurOrderDetailData(null);
                isCheckingOut = false;
            }
        });
    }

    /**
     * 初始化套餐
     */
    public void resetDynamicPackage() {
        for (OrderDetailData orderDetailData : orderDetailDatas) {
            if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                for (PackageGroupData packageGroupData : orderDetailData.getProductData().getGroupList()) {
                    if (packageGroupData.getType() == 2) {
                        for (PackageDetailData data : packageGroupData.getDetailList()) {
                            data.setCurSelectedCount(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 在线支付
     */
    public void wxPay(String code, final String payType, String ip) {
        if (payType.equals("member_wallet") || code.matches("^\\d{16,24}$")) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                if (!getMainApplication().isLoginSucceed()) {
                    getMainActivity().refreshCheckoutDialog(3, "登录服务器失败，不能进行在线支付！！！", null, null, payType);
                } else if (shouldAmount.compareTo(BigDecimal.ZERO) != 0 && shouldAmount.compareTo(BigDecimal.ZERO) != -1) {

                    getMainActivity().refreshCheckoutDialog(1, "", null, null, payType);

                    MainApplication.getSingleTaskExecutor().submit(() -> {
                        isCheckingOut = true;
                        if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoData)) {
                            ArrayList<OrderDetailData> orderDetailDataArrayList = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);
                            if (curTableData != null) {
                                orderInfoData.setPeopleCount(curTableData.getPeopleCount());
                                orderInfoData.setTableId(curTableData.get_id());
                                orderInfoData.setTableName(curTableData.getTableName());
                                orderInfoData.setHoldCount(curTableData.getNum());
                                orderInfoData.setTakeNumber(curTableData.getTableCode());
                            }
                            orderInfoData.setOrderDetailDatas(orderDetailDataArrayList);
                            getMainActivity().runOnUiThread(() -> {
                                orderDetailDatas.clear();
                                orderDetailDatas.addAll(orderDetailDataArrayList);
                                initDetailList();
                            });

                            OrderTradeData orderTradeData = new OrderTradeData();
                            orderTradeData.setIsDelete(CateTableData.TRUE);

                            ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                            OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                            orderTradeDetailData.setPayType(payType);
                            orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount.subtract(havePaid)));
                            orderTradeDetailData.setIsDelete(CateTableData.TRUE);

                            getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                            getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);

                            orderTradeDetailDatas.add(orderTradeDetailData);

                            orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

                            VoidCheckoutData checkoutData = new VoidCheckoutData();

                            ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                            tempOrderInfoDatas.add(orderInfoData);

                            checkoutData.setOrderTradeData(orderTradeData);
                            checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                            checkoutData.setCouponType(1);
                            checkoutData.setCurDiscount(curDiscount.multiply(cardDiscount).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP));
                            checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                            checkoutData.setAllAmount(allAmount);
                            checkoutData.setDiscountPrivilege(discountPrivilege);
                            if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
                                checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege));
                            } else {
                                checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege));
                            }

                            checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));

                            checkoutData.setShouldAmount(shouldAmount);

                            checkoutData.setAllPayAmount(shouldAmount);
                            checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);

                            if (cbIsReceipt.isChecked()) {
                                checkoutData.setIsReceipt(CateTableData.TRUE);
                            } else {
                                checkoutData.setIsReceipt(CateTableData.FALSE);
                            }
                            checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                            if (curMemberInfoData != null) {
                                checkoutData.setMemberId(curMemberInfoData.get_id());
                                checkoutData.setMemberInfoData(curMemberInfoData);
                            }
                            checkoutData.setPaidAmount(havePaid);
                            checkoutData.setIp(ip);
                            if (curMemberInfoData != null) {
                                checkoutData.setMemberId(curMemberInfoData.get_id());
                            }
                            if (getMainApplication().getCurrentStaffAccount() != null) {
                                checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                            }
                            getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, payType);
                        } else {
                            getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, payType);
                            afterCheckout();
                        }
                    });
                } else {
                    getMainActivity().refreshCheckoutDialog(3, "应付金额低于0元，操作失败！", null, null, payType);
                }
            } else {
                getMainActivity().refreshCheckoutDialog(3, "与服务器的连接已经断开，不能进行在线支付！", null, null, payType);
            }
        } else {
            getMainActivity().refreshCheckoutDialog(3, "扫码失败，请重扫！", null, null, payType);
        }

    }

}
