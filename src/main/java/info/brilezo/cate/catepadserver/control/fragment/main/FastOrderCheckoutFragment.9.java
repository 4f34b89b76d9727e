package info.brilezo.cate.catepadserver.control.fragment.main;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.table.CouponCardInfo;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogMemberPay;
import info.brilezo.cate.catepadserver.view.DialogOrderCheckoutMoreControl;
import info.brilezo.cate.catepadserver.view.DialogSettingOrderPrivilege;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {

    private MemberInfoData curMemberInfoData;
    private OrderDetailData curOrderDetailData;
    private FastDetailAdapter fastDetailAdapter;
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    private ArrayList<OrderDetailData> orderDetailDatas;
    private OrderInfoData orderInfoData;

    private TextView tvCashAmount;
    private EditText etCurAmount;
    private TextView tvOtherAmount;
    private TextView tvUnionAmount;

    private DialogMemberPay dialogMemberPay;
    private DialogCountBackwards dialogCountBackwards;
    private DialogSettingOrderPrivilege dialogSettingOrderPrivilege;
    private DialogCardVerify dialogCardVerify;
    private DialogOrderCheckoutMoreControl dialogOrderCheckoutMoreControl;

    // 菜品应收总和
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 可打折菜品金额
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 总优惠
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 票折
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 抹零
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 抵用券
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 打折卡
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    // 会员方案打折
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    // 贵宾卡消费券折扣
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 赠送菜品数量
    private int existProductCard = 0;
    // 应收
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 银联支付
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 现金付款
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 总收
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 第三方支付
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    // 之前所付的款项
    private BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private String discount = "100";
    private String coupon = "0";

    private boolean memberPayByPassword = true;

    private void showMemberPayDialog(boolean autoPay) {
        if (checkMemberDiscount("member_wallet")) {
            changePrice();
        }
        if (dialogMemberPay == null) {
            dialogMemberPay = new DialogMemberPay(getMainActivity(), R.style.DialogTheme);
            dialogMemberPay.setOnConfirmListener(new DialogMemberPay.OnConfirmListener() {
                @Override
                public void onConfirm(MemberInfoData memberInfoData, String cardNumber, long memberId) {
                    if (orderDetailDatas.size() > 0) {
                        if (memberInfoData != null && memberId == 0 && cardNumber.isEmpty()) {
                            // 直接支付
                            checkNeedSelectPrinterForCheckout(null, "member_wallet");
                        } else {
                            // 先查找会员
                            memberPayByPassword = false;
                            if (memberId != 0 && cardNumber.isEmpty()) {
                                searchMember("", "", "", String.valueOf(memberId), "");
                            } else {
                                searchMemberByBarCode(cardNumber);
                            }
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品！");
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void onCancel() {
                    if (checkMemberDiscount("")) {
                        // 移除折扣
                        changePrice();
                    }
                }

                @Override
                public void autoPayControlMemberPrivilege(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                    curMemberInfoData = memberInfoData;
                    FastOrderCheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                    checkProductPrivilege();
                    changeAllAmount();
                    fastDetailAdapter.notifyDataSetChanged();
                    showMemberPayDialog(false);
                }
            });
        }
        memberPayByPassword = true;
        dialogMemberPay.show(2, curMemberInfoData, shouldAmount, autoPay);
    }

    public void searchMember(String code, String phone, String cardNumber, String id, String chipNumber) {
        BrilezoClientController socket = BrilezoSocketMain.getInstance().getClient("client");
        if (socket != null && socket.getWorker() != null && socket.getWorker().isRunning()) {
            ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
            MemberSearch memberSearch = new MemberSearch();
            memberSearch.setChipNumber(code);
            memberSearch.setPhone(phone);
            memberSearch.setCardNumber(cardNumber);
            memberSearch.setMemberId(id);
            memberSearch.setChipNumber(chipNumber);
            actionGetMemberList.setUsername(getMainActivity().getMainApplication().getCurrentStaffAccount().getAccount());
            actionGetMemberList.setSearch(memberSearch);
            socket.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(actionGetMemberList).setAction(6007));
            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
            }
            dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    public void searchMemberByBarCode(String barCode) {
        BrilezoClientController socket = BrilezoSocketMain.getInstance().getClient("client");
        if (socket != null && socket.getWorker() != null && socket.getWorker().isRunning()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("barcode", barCode);
            param.put("username", getMainApplication().getCurrentStaffAccount().getAccount());
            socket.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(param).setAction(6016));
            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
            }
            dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    public void showMoreControlDialog() {
        if (curOrderDetailData != null) {
            if (dialogOrderCheckoutMoreControl == null) {
                dialogOrderCheckoutMoreControl = new DialogOrderCheckoutMoreControl(getMainActivity(), R.style.DialogTheme);
                dialogOrderCheckoutMoreControl.setClickListener(new DialogOrderCheckoutMoreControl.ClickListener() {
                    @Override
                    public void clickConfirm(OrderDetailData orderDetailData, OrderDetailData orderDetailDataGift) {
                        // 如果有赠菜
                        if (orderDetailDataGift != null) {
                            orderDetailDatas.add(orderDetailDataGift);
                        }
                        // 数量为零时移除该菜品
                        if (orderDetailData.getCount() == 0) {
                            curOrderDetailData = null;
                            orderDetailDatas.remove(orderDetailData);
                        }
                        checkProductPrivilege();
                        initDetailList();
                    }

                    @Override
                    public void clickCancel() {
                        checkProductPrivilege();
                        initDetailList();
                    }
                });
            }
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                if (!orderDetailData.getDefaultPrice().isEmpty()) {
                    getMainApplication().getRestaurantWorker().restoreNotHasProductPrivilege(orderDetailData, false);
                }
            }
            dialogOrderCheckoutMoreControl.show(curOrderDetailData);
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("请选择一项菜品！");
            getMainActivity().showToast();

        }
    }

    public void showMoreCouponDialog() {
        if (dialogSettingOrderPrivilege == null) {
            dialogSettingOrderPrivilege = new DialogSettingOrderPrivilege(getMainActivity(), R.style.DialogTheme);
            dialogSettingOrderPrivilege.setClickListener(new DialogSettingOrderPrivilege.ClickListener() {
                @Override
                public void clickConfirm(BigDecimal mDiscount, BigDecimal mCoupon, BigDecimal maLing) {
                    couponPrivilege = mCoupon;
                    aboutCoupon();
                    curDiscount = mDiscount;
                    aboutDiscount();
                    maLingPrivilege = maLing;
                    privilege = couponPrivilege.add(discountPrivilege).add(maLingPrivilege).add(cardCouponPrivilege);
                    changePrice();
                }

                @Override
                public void clickCancel() {
                }
            });
        }
        dialogSettingOrderPrivilege.show(curDiscount, couponPrivilege, maLingPrivilege, allAmount, allAmountCanDiscount, cardDiscount, cardCouponPrivilege, memberDiscount);
    }

    public void showCardVerifyDialog() {
        if (dialogCardVerify == null) {
            dialogCardVerify = new DialogCardVerify(getMainActivity(), R.style.DialogTheme, 0);
            dialogCardVerify.setVerifyListener((coupon, discount, productAmount) -> {
                if (coupon.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 && discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
                    // 更新下单日志
                    updateOrderCardInfo(coupon, discount, productAmount);
                    changeAllAmount();
                } else {
                    // 更新下单日志
                    updateOrderCardInfo(coupon, discount, productAmount);
                    cardCouponPrivilege = cardCouponPrivilege.add(coupon);
                    aboutCoupon();
                    cardDiscount = cardDiscount.multiply(discount).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    aboutDiscount();
                    initDetailList();
                }

            });
        }
        boolean isUsedCard = false;
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) > 0
                || cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0 || existProductCard > 0) {
            isUsedCard = true;
        }
        dialogCardVerify.show(allAmount, orderDetailDatas, orderInfoData, isUsedCard);
    }

    private void updateOrderCardInfo(BigDecimal coupon, BigDecimal discount, BigDecimal productAmount) {
        CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
        if (couponCardInfo == null) {
            couponCardInfo = new CouponCardInfo();
        }
        if (productAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardProduct().add(productAmount.toString());
        }
        if (coupon.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardCouponPrivilege().add(coupon.toString());
        }

        if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) < 0) {
            couponCardInfo.getCardDiscount().add(discount.toString());
        }
        orderInfoData.setCouponCardInfo(JSON.toJSONString(couponCardInfo));
        getMainApplication().getOrderInfoDAO().update(orderInfoData);
    }

    private void loadOrderCardInfo(OrderInfoData orderInfoData) {
        existProductCard = 0;
        if (orderInfoData != null) {
            CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
            if (couponCardInfo != null) {
                List<String> cardDiscounts = couponCardInfo.getCardDiscount();
                List<String> cardCouponPrivileges = couponCardInfo.getCardCouponPrivilege();
                if (cardDiscounts != null) {
                    for (String item : cardDiscounts) {
                        cardDiscount = cardDiscount.multiply(FrameUtilBigDecimal.getBigDecimal(item)).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    }
                }
                if (cardCouponPrivileges != null) {
                    for (String item : cardCouponPrivileges) {
                        cardCouponPrivilege = cardCouponPrivilege.add(FrameUtilBigDecimal.getBigDecimal(item));
                    }
                }
                List<String> cardProduct = couponCardInfo.getCardProduct();
                if (cardProduct != null) {
                    existProductCard = cardProduct.size();
                }
            }
        }
    }

    private void aboutThirdPay() {
        cashAmount = BigDecimal.ZERO;
        unionPayAmount = BigDecimal.ZERO;
        tvCashAmount.setText("");
        tvUnionAmount.setText("");
        etCurAmount.setText("");
        tvCashAmount.setVisibility(View.GONE);
        tvUnionAmount.setVisibility(View.GONE);

        // 如果第三方支付的钱比应收还多
        if (thirdPayAmount.compareTo(shouldAmount.subtract(havePaid)) > 0) {
            thirdPayAmount = shouldAmount.subtract(havePaid);
        }

        if (thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            tvOtherAmount.setVisibility(View.VISIBLE);
            tvOtherAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(thirdPayAmount)));
        } else {
            tvOtherAmount.setVisibility(View.GONE);
        }
        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);
    }

    @Override
    public void reset() {
        initData();
        firstLoadCategory();
    }

}
