package info.brilezo.cate.catepadserver.control.fragment.child;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogInputPayAmount;
import info.brilezo.cate.catepadserver.view.DialogInputRemark;
import info.brilezo.cate.catepadserver.view.DialogNewMemberPay;
import info.brilezo.cate.catepadserver.view.DialogRetreatDetail;
import info.brilezo.cate.catepadserver.view.DialogSelectFreeReason;
import info.brilezo.cate.catepadserver.view.DialogSettingOrderPrivilege;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private TextView tvWalletRemain;
    private CheckBox chbHybridPay, chbIsReceipt, chbUseMember;
    private TextView tvCount;

    // 订单价格相关变量
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//原金额（总额）
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//可打折部分的金额
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//总优惠金额
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//有运费时的总优惠金额
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");//当前折扣
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");// 本地会员折扣
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");// 实体会员折扣
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//折扣优惠金额
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//优惠券优惠金额
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 卡券（本地会员卡）优惠金额
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//抹零优惠金额
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//付款总额
    private BigDecimal cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 现金支付金额
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 银联支付金额
    private BigDecimal memberPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 会员卡支付金额
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//第三方支付金额
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//找零金额
    private BigDecimal remainShouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//剩余需补收金额
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//服务费
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 抹零金额
    private BigDecimal hadReceived = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 已收金额，用于多次结账

    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    // 会员相关信息
    private CreditUserData curCreditUserData;
    private MemberInfoData curMemberInfoData;
    // 对话框变量
    private DialogSettingOrderPrivilege dialogSettingOrderPrivilege;
    private DialogInputRemark dialogInputRemark;
    private DialogInputPayAmount dialogInputPayAmount;
    private DialogSelectFreeReason dialogSelectFreeReason;

    // 会员相关变量
    private DialogNewMemberPay dialogNewMemberPay;
    private boolean memberPayByPassword = true;
    private BigDecimal amountOfmemberPayByCode = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 扫描会员卡下单时记录实际金额
    /**
     * 设置优惠按钮处理（折扣、优惠券、优惠金额）
     */
    public void showMoreCouponDialog() {
        if (dialogSettingOrderPrivilege == null) {
            dialogSettingOrderPrivilege = new DialogSettingOrderPrivilege(getMainActivity(), R.style.DialogTheme);
            dialogSettingOrderPrivilege.setClickListener(new DialogSettingOrderPrivilege.ClickListener() {
                // 确定
                @Override
                public void clickConfirm(BigDecimal discount, BigDecimal coupon, BigDecimal maLing) {
                    couponPrivilege = coupon;// 优惠券优惠金额
                    aboutCoupon();
                    curDiscount = discount;
                    aboutDiscount();
                    maLingPrivilege = maLing;// 抹零优惠金额
                    privilege = couponPrivilege.add(discountPrivilege).add(maLingPrivilege)
                            .add(cardCouponPrivilege);// 总优惠金额
                    changePrice();
                }

                // 取消
                @Override
                public void clickCancel() {

                }
            });

        }
        dialogSettingOrderPrivilege
                .show(curDiscount, couponPrivilege, maLingPrivilege, allAmount, allAmountCanDiscount, cardDiscount,
                        cardCouponPrivilege, memberDiscount);
    }
    /**
     * 输入备注
     */
    public void showRemarkDialog() {
        if (dialogInputRemark == null) {
            dialogInputRemark = new DialogInputRemark();
            dialogInputRemark.setConfirmListener(remark -> {
                if (orderInfoDatas.get(0) != null) {
                    orderInfoDatas.get(0).setRemark(remark);
                    getMainApplication().getOrderInfoDAO().update(orderInfoDatas.get(0));
                }
            });
        }
        dialogInputRemark.show(getMainActivity().getSupportFragmentManager(), null);
    }
    /**
     * 显示输入付款金额的弹出框
     */
    public void showInputAmount(String curPayType) {
        if (dialogInputPayAmount == null) {
            dialogInputPayAmount = new DialogInputPayAmount();
            dialogInputPayAmount.setConfirmListener(new DialogInputPayAmount.ConfirmListener() {
                @Override
                public void confirm(String payAmount, final String payType) {
                    switch (payType) {
                        case "credit":
                            showCreditDialog(FrameUtilBigDecimal.getBigDecimal(payAmount));
                            break;
                        case "wx":
                        case "alipay":
                            // 第三方支付
                            getMainActivity().showCheckoutDialog_(orderInfoDatas.get(0), payAmount, payType, 0,
                                    code -> hybridPay(code, payType, payAmount, ""));
                            break;
                        case "member_wallet":
                            showMemberPayDialog(FrameUtilBigDecimal.getBigDecimal(payAmount));
                            break;
                    }
                }

                @Override
                public void cancel() {
                    curCreditUserData = null;
                }
            });
        }
        dialogInputPayAmount.show(getMainActivity().getSupportFragmentManager(), null,
                FrameUtilBigDecimal.bigDecimal2String_2(remainShouldAmount), curPayType);
    }
    /**
     * 把一个Table数据转换成OrderInfoData
     *
     * @param tableData     桌台数据
     * @param orderInfoData 订单数据
     */
    private void setTableToOrderInfoData(SubbranchTableData tableData, OrderInfoData orderInfoData) {
        if (tableData != null) {
            orderInfoData.setTableId(tableData.get_id());
            orderInfoData.setTableName(tableData.getTableName());
            orderInfoData.setTakeNumber(tableData.getTableCode());
            orderInfoData.setHoldCount(tableData.getNum());
            orderInfoData.setPeopleCount(tableData.getPeopleCount());
            orderInfoData.setSubbranchFloorId(tableData.getFloorId());
        } else {
            orderInfoData.setTableId((long) 0);
            orderInfoData.setTableName("");
            orderInfoData.setTakeNumber("");
            orderInfoData.setHoldCount(0);
            orderInfoData.setPeopleCount(1);
            orderInfoData.setSubbranchFloorId((long) 0);
        }
        // 更新界面信息
        tvCount.setText(String.format("%s人", String.valueOf(orderInfoData.getPeopleCount())));
        initTableData(orderInfoData);
    }
    /**
     * 退菜
     */
    private void retreatDetail() {
        if (orderInfoDatas.get(0) != null) {
            DialogRetreatDetail dialogRetreatDetail = new DialogRetreatDetail(getMainActivity(), R.style.DialogTheme,
                    "eatIn");
            dialogRetreatDetail.setConfirmListener(new DialogRetreatDetail.ConfirmListener() {
                @Override
                public void confirmTemp(VoidCheckoutData checkoutData) {
                    new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                            getMainActivity().getResources().getString(R.string.tips), "是否确认进行退菜？",
                            new DialogConfirm.ClickConfirmListener() {

                                @Override
                                public void clickConfirm() {
                                    // 处理退菜
                                    getMainApplication().getRestaurantWorker()
                                            .cancelProduct(orderInfoDatas, true,
                                                    getMainApplication().getCurrentStaffAccount().getRealName());
                                    changeAllAmount();// 退菜时修改实付款
                                }

                                @Override
                                public void clickCancel() {
                                    // 取消时恢复申请退菜的数量
                                    for (OrderInfoData orderInfoData : orderInfoDatas) {
                                        for (OrderDetailData detailData : orderInfoData.getOrderDetailDatas()) {
                                            detailData.plusCount(detailData.getApplyCancelCount());
                                            detailData.setApplyCancelCount(0);
                                            detailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                                                    detailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal
                                                            .getBigDecimal(String.valueOf(detailData.getCount())))));
                                        }
                                        orderInfoData.setProductCount(OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas()));
                                    }
                                    changeAllAmount();
                                }
                            }).show();
                }
            });
            dialogRetreatDetail.show(orderInfoDatas);
        }
    }
    /**
     * 显示免单对话框
     */
    public void showFreeDialog() {
        if (dialogSelectFreeReason == null) {
            dialogSelectFreeReason = new DialogSelectFreeReason(getMainActivity(), R.style.DialogTheme);
            dialogSelectFreeReason.setClickListener(new DialogSelectFreeReason.ClickListener() {
                @Override
                public void clickConfirm(DictReasonData dictReasonData) {
                    if (dictReasonData != null) {
                        changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        memberPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        couponPrivilege = allAmount;// 优惠券优惠金额全款金额
                        curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                        privilege = couponPrivilege.add(discountPrivilege).add(maLingPrivilege);// 免单时，总优惠等于当前全款总价格
                        serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                        OrderTradeDetailData curTradeDetailData = new OrderTradeDetailData();
                        curTradeDetailData.setPayType("free");
                        curTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(allAmount));
                        orderTradeDetailDatas.add(curTradeDetailData);
                        orderInfoDatas.get(0).setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));
                        VoidCheckoutData checkoutData = new VoidCheckoutData();
                        ArrayList<OrderInfoData> tempOrderInfoDatas = new ArrayList<>();
                        tempOrderInfoDatas.addAll(orderInfoDatas);
                        checkoutData.setOrderInfoDatas(tempOrderInfoDatas);
                        checkoutData.setCouponType(2);
                        checkoutData.setCurDiscount(curDiscount);
                        checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                        checkoutData.setAllAmount(allAmount);
                        checkoutData.setDiscountPrivilege(discountPrivilege);//折扣
                        checkoutData.setCouponPrivilege(couponPrivilege);//优惠券
                        checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));// 抹零优惠金额
                        checkoutData.setShouldAmount(BigDecimal.ZERO);// 实付款
                        checkoutData.setAllPayAmount(allPayAmount);
                        checkoutData.setChangeAmount(changeAmount);
                        checkoutData.setDictReasonData(dictReasonData);
                        if (chbIsReceipt.isChecked()) {
                            checkoutData.setIsReceipt(CateTableData.TRUE);
                        } else {
                            checkoutData.setIsReceipt(CateTableData.FALSE);
                        }
                        if (chbUseMember.isChecked() && curMemberInfoData != null) {
                            checkoutData.setMemberId(curMemberInfoData.get_id());
                            checkoutData.setMemberInfoData(curMemberInfoData);
                        }
                        checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());
                        checkoutData.setPaidAmount(hadReceived);// 已收金额，用于多次结账
                        // 检测当前选择的设备是否够用，如果不够的话要临时选择
                        checkNeedSelectPrinterForCheckout(checkoutData, "free");
                    } else {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_error_with_free));
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void clickCancel() {
                }
            });
        }
        dialogSelectFreeReason.show();
    }
    /**
     * 显示会员支付弹出框
     *
     * @param payAmount 支付金额
     */
    private void showMemberPayDialog(BigDecimal payAmount) {
        if (dialogNewMemberPay == null) {
            dialogNewMemberPay = new DialogNewMemberPay(getMainActivity(), R.style.DialogTheme);
            dialogNewMemberPay.setOnConfirmListener(new DialogNewMemberPay.OnConfirmListener() {
                @Override
                public void onConfirm(MemberInfoData memberInfoData, String barCode, long id, BigDecimal payAmount,
                                      boolean needToast) {
                    if (memberInfoData != null && id == 0 && barCode.isEmpty()) {
                        tvWalletRemain.setText(memberInfoData.getRemainAmount());
                        if (needToast) {
                            new DialogConfirm(getMainActivity(), R.style.DialogTheme, "会员支付",
                                    "应付金额：￥" + FrameUtilBigDecimal.bigDecimal2String_2(payAmount)
                                            + "\n是否确认支付？", new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    if (chbHybridPay.isChecked()) {
                                        hybridPay("", "member_wallet",
                                                FrameUtilBigDecimal.bigDecimal2String_2(payAmount), "");
                                    } else {
                                        checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                    }
                                }

                                @Override
                                public void clickCancel() {
                                }
                            }).show();
                        } else {
                            if (chbHybridPay.isChecked()) {
                                hybridPay("", "member_wallet",
                                        FrameUtilBigDecimal.bigDecimal2String_2(payAmount), "");
                            } else {
                                checkNeedSelectPrinterForCheckout(null, "member_wallet");
                            }
                        }
                    } else {
                        memberPayByPassword = false;// 不是密码支付
                        amountOfmemberPayByCode = payAmount;// 会员卡支付（包括扫码和出示）时记录实际金额
                        if (!barCode.isEmpty() && id == 0) {
                            // 通过条形码查
                            searchMemberByBarCode(barCode);
                        } else {
                            // 通过会员id查
                            searchMember("", "", "", String.valueOf(id), "");
                        }
                    }
                }

                @Override
                public void onCancel() {
                    calculateMemberDiscount("");
                }
            });
        }
        MemberInfoData curMember = null;
        if (chbUseMember.isChecked()) {
            curMember = curMemberInfoData;
        }
        memberPayByPassword = true;// 当前为会员密码支付
        if (curMember != null) {
            String remainAmount = curMember.getRemainAmount();
            if (FrameUtilBigDecimal.getBigDecimal(remainAmount).compareTo(payAmount) < 0) {
                getMainActivity().getFrameToastData().reset().setMessage("当前会员余额不足！");
                getMainActivity().showToast();
                return;
            }
        }
        dialogNewMemberPay.show(curMember, payAmount);
    }

}
