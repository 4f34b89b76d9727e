package info.brilezo.cate.catepadserver.control.fragment.child;
import android.view.View;
import android.widget.CheckBox;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    // 控件 ----------------------------------------------------------------------------------
    private CheckBox chbIsReceipt;// 打印小票
    private CheckBox chbHybridPay;// 混合支付
    private CheckBox chbUseMember;// 使用会员
    private CheckBox chbReCheckout;// 重新结账

    // 会员
    private MemberInfoData curMemberInfoData; // 当前会员

    // 应收金额
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 消费金额总数
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");// 当前折扣
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");// 会员卡折扣
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");// 会员折扣
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 折扣优惠总金额
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 优惠券优惠金额
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 会员卡优惠券优惠金额
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 抹零金额
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 应收金额

    // 已付金额
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 总付款
    private BigDecimal cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 现金付款
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 银联付款
    private BigDecimal memberPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 会员金额
    private BigDecimal wxPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 微信支付总额
    private BigDecimal aliPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 支付宝支付总额
    private BigDecimal creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 挂账金额
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 第三方平台支付
    private HashMap<String, BigDecimal> payModelMap = new HashMap<String, BigDecimal>();

    // 服务费
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 舍入金额
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 已收实收
    private BigDecimal hadReceived = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 对象 ----------------------------------------------------------------------------------
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();

    private boolean alipayIsSystem = true;

    // 计算所有支付金额（含第三方支付与已收金额）
    private void calculateAllPayAmount() {
        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        if (payModelMap.size() > 0) {
            for (BigDecimal value : payModelMap.values()) {
                thirdPayAmount = thirdPayAmount.add(value);
            }
        }
        allPayAmount = cashPayAmount.add(unionPayAmount).add(memberPayAmount)
                .add(wxPayAmount).add(aliPayAmount).add(creditPayAmount).add(thirdPayAmount).add(hadReceived);

    }

    /**
     * 挂账
     */
    public void creditPay(CreditUserData creditUserData) {

        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
        OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
        orderTradeDetailData.setPayType("credit");
        orderTradeDetailData.setCashType(1);
        orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount));
        orderTradeDetailDatas.add(orderTradeDetailData);

        OrderInfoData orderInfoData = orderInfoDatas.get(0);
        orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

        VoidCheckoutData checkoutData = new VoidCheckoutData();
        ArrayList<OrderInfoData> tempList = new ArrayList<>();
        tempList.addAll(orderInfoDatas);
        checkoutData.setOrderInfoDatas(tempList);
        checkoutData.setCouponType(1);
        checkoutData.setCurDiscount(curDiscount);
        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
        checkoutData.setAllAmount(allAmount); // 总价格
        checkoutData.setDiscountPrivilege(discountPrivilege); // 折扣优惠金额
        if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
            checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege)); // 优惠券优惠金额
        } else {
            checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege)); // 优惠券优惠金额
        }
        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount)); // 抹零
        checkoutData.setShouldAmount(shouldAmount); // 应收
        checkoutData.setAllPayAmount(shouldAmount); // 总支付
        checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO); // 找零
        if (chbIsReceipt.isChecked()) {
            checkoutData.setIsReceipt(CateTableData.TRUE);
        } else {
            checkoutData.setIsReceipt(CateTableData.FALSE);
        }
        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
        if (chbUseMember.isChecked() && curMemberInfoData != null) {
            checkoutData.setMemberId(curMemberInfoData.get_id());
            checkoutData.setMemberInfoData(curMemberInfoData);
        }
        checkoutData.setPaidAmount(hadReceived);
        if (chbReCheckout.isChecked()) {
            checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
        }
        checkoutData.setCreditUserData(creditUserData);

        checkNeedSelectPrinterForCheckout(checkoutData, "credit");
    }


    /**
     * 在线支付——可混合支付
     *
     * @param code 付款码
     * @param payType 支付方式
     * @param payAmount 支付的金额
     * @param ip 支付IP地址
     */
    public void hybridPay(final String code, final String payType, final String payAmount, final String ip) {

        if (passOnlinePay(code, payType)) {
            return;
        }

        getMainActivity().refreshCheckoutDialog(1, "", null, null, payType);
        BrilezoThreadManager.getInstance().executeSingle(() -> {
            String curPayType = payType;

            // 订单并发处理
            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoDatas.get(0))) {
                // 查找或新建OrderTradeData
                OrderTradeData orderTradeData = null;
                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                if (orderInfoData != null) {
                    // 查找OrderTradeData
                    PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
                    if (paidInfoData != null && paidInfoData.getPaidTradeId() != 0) {
                        orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(paidInfoData.getPaidTradeId());
                    }
                }
                if (orderTradeData == null) {
                    orderTradeData = new OrderTradeData();
                    orderTradeData.setIsDelete(CateTableData.TRUE);
                    orderTradeData.setModuleKey("eatIn");
                    getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                }

                // 分析这条支付请求走何种支付通道
                if (curPayType.equals("wx") && alipayIsSystem
                        && getMainApplication().getFrameUtilSharePreferences()
                        .getDataBooleanFalse("switch_combine_wx_and_ali")) {
                    curPayType = autoRecognitionPayType(code, curPayType);
                }

                // 再新建OrderTradeDetailData
                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                // 腾讯或阿里二维码
                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                orderTradeDetailData.setPayType(curPayType);
                orderTradeDetailData.setAmount(payAmount);
                orderTradeDetailData.setIsDelete(CateTableData.TRUE);
                getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);

                orderTradeDetailDatas.add(orderTradeDetailData);

                VoidCheckoutData checkoutData = new VoidCheckoutData();

                // 将已经创建的交易流水绑定到即将提交的交易数据中去
                checkoutData.setOrderTradeData(orderTradeData);
                checkoutData.setTradeDetailDatas(orderTradeDetailDatas);

                ArrayList<OrderInfoData> tempList = new ArrayList<>();
                tempList.addAll(orderInfoDatas);
                checkoutData.setOrderInfoDatas(tempList);
                checkoutData.setCouponType(1);
                // 当前折扣、会员卡折扣、会员折扣相乘得到总折扣
                checkoutData.setCurDiscount(curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
                checkoutData.setAllAmount(allAmount); // 总价格
                checkoutData.setDiscountPrivilege(discountPrivilege); // 折扣优惠
                if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
                    checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege)); // 优惠券优惠金额
                } else {
                    checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege)); // 优惠券优惠金额
                }
                checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount)); // 抹零
                checkoutData.setShouldAmount(shouldAmount); // 应收
                if (chbHybridPay.isChecked()) {
                    checkoutData.setAllPayAmount(FrameUtilBigDecimal.getBigDecimal(payAmount));
                } else {
                    checkoutData.setAllPayAmount(shouldAmount); // 总支付
                }

                checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO); // 找零
                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                checkoutData.setPaidAmount(hadReceived);
                checkoutData.setIp(ip);
                // 会员
                if (curPayType.equals("member_wallet")) {
                    if (chbUseMember.isChecked() && curMemberInfoData != null) {
                        checkoutData.setMemberId(curMemberInfoData.get_id());
                        checkoutData.setMemberInfoData(curMemberInfoData);
                    }
                }
                if (chbReCheckout.isChecked()) {
                    checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
                }
                if (getMainApplication().getCurrentStaffAccount() != null) {
                    checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                }

                getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, curPayType);

            } else {
                getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, curPayType);
                changeFragmentBack2Main();
            }
        });
    }

    /**
     * 在线支付
     *
     * @param code 付款码
     * @param payType 支付方式
     * @param ip 支付IP地址
     */
    public void wxPay(String code, final String payType, final String ip) {

        if (passOnlinePay(code, payType)) {
            return;
        }

        getMainActivity().refreshCheckoutDialog(1, "", null, null, payType);
        MainApplication.getSingleTaskExecutor().submit(() -> {
            String curPayType = payType;
            // 订单并发处理
            if (getMainApplication().getRestaurantWorker().handleConcurrentCheckout(orderInfoDatas.get(0))) {
                // 查找或新建OrderTradeData
                OrderTradeData orderTradeData = null;
                OrderInfoData orderInfoData = orderInfoDatas.get(0);
                if (orderInfoData != null) {
                    // 查找OrderTradeData
                    PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
                    if (paidInfoData != null && paidInfoData.getPaidTradeId() != 0) {
                        orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(paidInfoData.getPaidTradeId());
                    }
                }
                if (orderTradeData == null) {
                    orderTradeData = new OrderTradeData();
                    orderTradeData.setIsDelete(CateTableData.TRUE);
                }

                // 分析这条支付请求走何种支付通道
                if (curPayType.equals("wx") && alipayIsSystem
                        && getMainApplication().getFrameUtilSharePreferences()
                        .getDataBooleanFalse("switch_combine_wx_and_ali")) {
                    curPayType = autoRecognitionPayType(code, curPayType);
                }

                // 再新建OrderTradeDetailData
                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                // 腾讯或阿里二维码
                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                orderTradeDetailData.setPayType(curPayType);
                orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(shouldAmount.subtract(hadReceived)));
                orderTradeDetailData.setIsDelete(CateTableData.TRUE);
                getMainApplication().getOrderTradeDAO().addData(orderTradeData);
                getMainApplication().getOrderTradeDetailDAO().addData(orderTradeDetailData);

                orderTradeDetailDatas.add(orderTradeDetailData);

                OrderInfoData orderInfoDataTemp = orderInfoDatas.get(0);
                orderInfoDataTemp.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));

                VoidCheckoutData checkoutData = new VoidCheckoutData();

                // 将已经创建的交易流水绑定到即将提交的交易数据中去
                checkoutData.setOrderTradeData(orderTradeData);
                checkoutData.setTradeDetailDatas(orderTradeDetailDatas);

                ArrayList<OrderInfoData> tempList = new ArrayList<>();
                tempList.addAll(orderInfoDatas);
                checkoutData.setOrderInfoDatas(tempList);
                checkoutData.setCouponType(1);
                // 当前折扣、会员卡折扣、会员折扣相乘得到总折扣
                checkoutData.setCurDiscount(curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(FrameUtilBigDecimal.getBigDecimal("100")));
                checkoutData.setAllAmount(allAmount); // 总价格
                checkoutData.setDiscountPrivilege(discountPrivilege); // 折扣优惠
                if (discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).compareTo(allAmount) > 0) {
                    checkoutData.setCouponPrivilege(allAmount.subtract(discountPrivilege)); // 优惠券优惠金额
                } else {
                    checkoutData.setCouponPrivilege(couponPrivilege.add(cardCouponPrivilege)); // 优惠券优惠金额
                }
                checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount)); // 抹零
                checkoutData.setShouldAmount(shouldAmount); // 应收
                checkoutData.setAllPayAmount(shouldAmount); // 总支付
                checkoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO); // 找零
                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                checkoutData.setPaidAmount(hadReceived);
                checkoutData.setIp(ip);
                // 会员
                if (chbUseMember.isChecked() && curMemberInfoData != null) {
                    checkoutData.setMemberId(curMemberInfoData.get_id());
                    checkoutData.setMemberInfoData(curMemberInfoData);
                }
                if (chbReCheckout.isChecked()) {
                    checkoutData.setDeleteTradeId(orderInfoDatas.get(0).getTradeId());
                }
                if (getMainApplication().getCurrentStaffAccount() != null) {
                    checkoutData.setWxControlUserName(getMainApplication().getCurrentStaffAccount().getAccount());
                }

                getMainApplication().getRestaurantWorker().wxPaySubmit(checkoutData, code, curPayType);

            } else {
                getMainActivity().refreshCheckoutDialog(3, "此订单已经结账，不需要再结账！", null, null, curPayType);
                changeFragmentBack2Main();
            }
        });
    }


    /**
     * 根据付款码自动识别支付方式
     *
     * @param code 支付码
     * @param curPayType 当前的支付方式（此支付序列中之前设定的支付方式）
     * @return 支付类型常量字符串
     */
    private String autoRecognitionPayType(String code, String curPayType) {
        // 前两位为10~15、共18位的为微信付款码；前两位为25~30、共16~24位的为支付宝付款码
        if (code.matches("^((10)||(11)||(12)||(13)||(14)||(15))\\d{16}$")) {
            curPayType = "wx";
        } else if (code.matches("^((25)||(26)||(27)||(28)||(29)||(30))\\d{14,22}$")) {
            curPayType = "alipay";
        }
        return curPayType;
    }

    /**
     * 检查在线支付
     *
     * @param code 支付码
     * @param payType 当前的支付方式（此支付序列中之前设定的支付方式）
     * @return true 不通过；false 通过
     */
    private boolean passOnlinePay(String code, String payType) {
        boolean isNotPass = false;

        // 会员余额支付不使用code判断
        if (payType.equals("member_wallet") || code.matches("^\\d{16,24}$")) {
            BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
            if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
                // 必须先登录服务器才能进行在线支付
                if (getMainApplication().isLoginSucceed()) {
                    if ((shouldAmount.compareTo(BigDecimal.ZERO) == 0 || shouldAmount.compareTo(BigDecimal.ZERO) == -1)) {
                        getMainActivity().refreshCheckoutDialog(3, "应付金额低于0元，操作失败！", null, null, payType);
                        isNotPass = true;
                    }
                } else {
                    getMainActivity().refreshCheckoutDialog(3, "登录服务器失败，不能进行在线支付！！！", null, null, payType);
                    isNotPass = true;
                }
            } else {
                getMainActivity().refreshCheckoutDialog(3, "与服务器的连接已经断开，不能进行在线支付！", null, null, payType);
                isNotPass = true;
            }
        } else {
            getMainActivity().refreshCheckoutDialog(3, "扫码失败，请重扫！", null, null, payType);
            isNotPass = true;
        }

        return isNotPass;
    }


}
