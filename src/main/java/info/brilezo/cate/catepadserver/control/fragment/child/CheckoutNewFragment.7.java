package info.brilezo.cate.catepadserver.control.fragment.child;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.table.CouponCardInfo;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.NewFrameKeyboardDecimal2;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private EditText etAmount;
    private EditText etMemberQueryInfo;
    private CheckBox chbUseMember;
    private TextView tvCardStatus;
    private TextView tvWalletRemain;
    private CheckBox chbHybridPay;
    private RadioGroup rgMemberQueryType;

    private TextView tvRank;
    private TextView tvName;
    private TextView tvNumber;

    private TextView tvPhone;
    private TextView tvSore;
    private TextView tvMemberPrivilegeDetail;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 会员卡 卡券 抵价信息
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private int existProductCard = 0;
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private MemberInfoData curMemberInfoData;
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    private BigDecimal cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private HashMap<String, BigDecimal> payModelMap = new HashMap<>();

    private PayModelAdapter payModelAdapter;

    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();

    private NewFrameKeyboardDecimal2 keyboardCheckout;
    private DialogCardVerify dialogCardVerify;
    private DialogCountBackwards dialogCountBackwards;

    private void goDefault(TextView tv, TextView tvUnit, View leaf) {
        if (tv != null) tv.setTextColor(getResources().getColor(R.color.edit_content_default));
        if (leaf != null) leaf.setBackground(getResources().getDrawable(R.drawable.shape_edit_default));
        if (tvUnit != null) tvUnit.setTextColor(getResources().getColor(R.color.edit_content_default));
    }

    private void goFocus(TextView tv, TextView tvUnit, View leaf, EditText ed) {
        keyboardCheckout.setTargetEditText(ed);
        if (tv != null) tv.setTextColor(getResources().getColor(R.color.edit_content_focus));
        if (leaf != null) leaf.setBackground(getResources().getDrawable(R.drawable.shape_edit_focus));
        if (tvUnit != null) tvUnit.setTextColor(getResources().getColor(R.color.edit_content_focus));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_amount:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(true);
                    keyboardCheckout.setDecimalLimit(true);
                    keyboardCheckout.setTargetEditText(etAmount);
                }
                break;
            case R.id.et_member_query_info:
                if (hasFocus) {
                    keyboardCheckout.setMaxNumberLimit(false);
                    keyboardCheckout.setDecimalLimit(false);
                    keyboardCheckout.setTargetEditText(etMemberQueryInfo);
                }
                break;
        }
    }

    private void resetAllButtonStatus() {
    }

    private void hideAllButtonActionUI() {
    }

    public void aboutMember() {
        if (curMemberInfoData != null) {
            initMemberInfo(curMemberInfoData);
            if (marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
                checkMemberDiscountPass("");
            }
        } else {
            clearMemberInfo();
        }
    }

    // 清除会员信息
    private void clearMemberInfo() {
        if (rgMemberQueryType.getCheckedRadioButtonId() == R.id.rb_query_with_read_card) {
            tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_text_red));
            tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_please_read_card));
        }
        tvRank.setText("");
        tvName.setText("");
        tvNumber.setText("");
        tvPhone.setText("");
        tvSore.setText("");
        tvWalletRemain.setText("");
        tvMemberPrivilegeDetail.setText("暂无数据");

        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");

        marketDiscountDatas = null;
    }

    // 会员营销规则
    // 判断是否符合优惠条件
    private boolean checkMemberDiscountPass(String payType) {
        boolean result = false;
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        if (chbHybridPay.isChecked()) {
            result = false;
        } else if (!chbUseMember.isChecked()) {
            result = false;
        } else if (curMemberInfoData == null) {
            result = false;
        } else if (marketDiscountDatas == null || marketDiscountDatas.size() == 0) {
            result = false;
        } else {
            // 判断优惠是否满足 并且得到最大折扣
            for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
                // 满足优惠条件的最低消费
                BigDecimal limitLeastCost = marketDiscountData.getLimitLeastCost();
                // 满足优惠条件的菜品
                List<Long> limitProduct = marketDiscountData.getLimitProduct();
                // 满足优惠条件的菜品种类
                List<Long> limitCategory = marketDiscountData.getLimitCategory();
                // 满足优惠条件的使用时间
                List<LimitUseTime> limitUseTimes = marketDiscountData.getLimitUseTime();
                // 满足优惠条件的支付方式
                String limitPayList = marketDiscountData.getLimitPayList();


                // 最低消费判断
                if (allAmount.compareTo(limitLeastCost) < 0) continue;

                // 指定限制的产品ID与指定限制的产品种类判断
                if (((limitProduct != null && limitProduct.size() != 0) || (limitCategory != null && limitCategory.size() != 0))) {
                    // 产品与产品种类都有限制时 满足其一即可
                    if (limitProduct != null && limitProduct.size() > 0 && limitCategory != null && limitCategory.size() > 0) {
                        boolean productContain = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            productContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long productId : limitProduct) {
                                            if (orderDetailData.getProductId() == productId) {
                                                productContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        boolean categoryContain = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            categoryContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long categoryId : limitCategory) {
                                            if (orderDetailData.getCategoryId() == categoryId) {
                                                categoryContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!productContain && !categoryContain) {
                            continue;
                        }
                    } else {
                        // 只限制了产品或产品种类之一 有限制的必须满足
                        boolean productContain = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            productContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long productId : limitProduct) {
                                            if (orderDetailData.getProductId() == productId) {
                                                productContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!productContain) {
                            continue;
                        }
                        boolean categoryContain = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            categoryContain = false;
                            for (OrderInfoData orderInfoData : orderInfoDatas) {
                                List<OrderDetailData> orderDetailDatas = orderInfoData.getOrderDetailDatas();
                                for (OrderDetailData orderDetailData : orderDetailDatas) {
                                    // 产品可用 并且有限制
                                    if (orderDetailData.getCount() > 0) {
                                        for (Long categoryId : limitCategory) {
                                            if (orderDetailData.getCategoryId() == categoryId) {
                                                categoryContain = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!categoryContain) {
                            continue;
                        }
                    }
                }

                // 指定限制的使用时间判断
                if (limitUseTimes != null && limitUseTimes.size() > 0) {
                    boolean match = false;
                    for (LimitUseTime timeLimit : limitUseTimes) {
                        Calendar cal = Calendar.getInstance();
                        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
                        int minute = cal.get(Calendar.MINUTE);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        BigDecimal time = FrameUtilBigDecimal.getBigDecimal(String.valueOf(hour) + String.valueOf(minute));
                        ArrayList<Integer> dates = timeLimit.getDate();
                        for (Integer dateItem : dates) {
                            if (dateItem == week) {
                                // 本星期几在限制时间
                                if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getStartTime()))) < 0) {
                                    continue;
                                }
                                if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getEndTime()))) > 0) {
                                    continue;
                                }
                                // 在限制时间内
                                match = true;
                            }
                        }
                    }
                    // 当前时间不在限制的使用时间
                    if (!match) continue;
                }
                // 判断支付类型 是否符合优惠(混合支付不 进行支付方式的判断)
                boolean payLimit = true;
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    payLimit = false;
                    if (payType.isEmpty()) {
                        // 还未支付时提前判断 （混合支付不算）
                        if (cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 && unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                            payLimit = false;
                        } else if (limitPayList.contains("cash") || cashPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) != 1) {
                            if (limitPayList.contains("union") || unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) != 1) {
                                if (payModelMap.size() > 0) {
                                    // 混合支付
                                    payLimit = false;
                                } else {
                                    payLimit = true;
                                }
                            } else {
                                payLimit = false;
                            }
                        } else {
                            payLimit = false;
                        }
                    } else {
                        // 已经支付 则正常判断
                        etAmount.setText("");
                        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        payModelMap.clear();
                        getMainActivity().runOnUiThread(() -> payModelAdapter.notifyDataSetChanged());
                        if (limitPayList.contains(payType)) {
                            payLimit = true;
                        }
                    }
                } else {
                    if (payModelMap.size() > 0) {
                        payLimit = false;
                    }
                }
                if (!payLimit) continue;

                if (memberDiscount.compareTo(marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"))) > 0) {
                    result = true;
                    memberDiscount = marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                }
            }
        }
        return result;
    }

    // 1 field price to check use  member discount
    // 2 update 折扣
    public boolean calculateMemberDiscount(String payType) {
        if (!chbUseMember.isChecked() || curMemberInfoData == null || marketDiscountDatas == null || marketDiscountDatas.size() <= 0) {
            memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
            aboutDiscount();
            changePrice();
            return false;
        }
        checkMemberDiscountPass(payType);
        aboutDiscount();
        changePrice();
        return true;
    }

    public void resetMemberDiscount() {
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        aboutDiscount();
        changePrice();
    }

    // 会员卡
    // 显示会员卡验证对话框
    public void showCardVerifyDialog() {
        if (dialogCardVerify == null) {
            dialogCardVerify = new DialogCardVerify(getMainActivity(), R.style.DialogTheme, 1);
            dialogCardVerify.setVerifyListener((couponPrivilege, discount, productPrivilege) -> {
                if (couponPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 0 && discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) == 0) {
                    updateOrderCardInfo(couponPrivilege, discount, productPrivilege);

                    changeAllAmount();
                } else {
                    updateOrderCardInfo(couponPrivilege, discount, productPrivilege);

                    cardCouponPrivilege = cardCouponPrivilege.add(couponPrivilege);
                    cardDiscount = cardDiscount.multiply(discount).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

                    aboutDiscount();
                    changePrice();
                }
            });
        }
        boolean checkCoupon = false;
        if (cardCouponPrivilege.compareTo(BigDecimal.ZERO) > 0 || cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0 || existProductCard > 0) {
            checkCoupon = true;
        }
        dialogCardVerify.show(allAmount, orderInfoDatas.get(0).getOrderDetailDatas(), orderInfoDatas.get(0), checkCoupon);
    }

    private void loadOrderCardInfo(OrderInfoData orderInfoData) {
        existProductCard = 0;
        if (orderInfoData != null) {
            CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
            if (couponCardInfo != null) {
                List<String> cardDiscounts = couponCardInfo.getCardDiscount();
                List<String> cardCouponPrivileges = couponCardInfo.getCardCouponPrivilege();
                if (cardDiscounts != null) {
                    for (String discount : cardDiscounts) {
                        BigDecimal bigNumber = FrameUtilBigDecimal.getBigDecimal(discount);
                        cardDiscount = cardDiscount.multiply(bigNumber).divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                    }
                }
                if (cardCouponPrivileges != null) {
                    for (String discount : cardCouponPrivileges) {
                        BigDecimal bigNumber = FrameUtilBigDecimal.getBigDecimal(discount);
                        cardCouponPrivilege = cardCouponPrivilege.add(bigNumber);
                    }
                }
                List<String> productCardNos = couponCardInfo.getCardProduct();
                if (productCardNos != null) {
                    existProductCard = productCardNos.size();
                }
            }
        }
    }

    private void updateOrderCardInfo(BigDecimal couponPrivilege, BigDecimal discount, BigDecimal productPrivilege) {
        OrderInfoData orderInfoData = orderInfoDatas.get(0);
        CouponCardInfo couponCardInfo = JSON.parseObject(orderInfoData.getCouponCardInfo(), CouponCardInfo.class);
        if (couponCardInfo == null) {
            couponCardInfo = new CouponCardInfo();
        }
        if (productPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardProduct().add(productPrivilege.toString());
        }
        if (couponPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            couponCardInfo.getCardCouponPrivilege().add(couponPrivilege.toString());
        }
        if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) < 0) {
            couponCardInfo.getCardDiscount().add(discount.toString());
        }
        orderInfoData.setCouponCardInfo(JSON.toJSONString(couponCardInfo));
        getMainApplication().getOrderInfoDAO().update(orderInfoData);
    }

    public void searchMember(String chipNum, String phoneNum, String cardNumber) {
        searchMember(chipNum, phoneNum, cardNumber, "", "");
    }

    public void searchMember(String chipNum, String phoneNum, String cardNumber, String memberId, String memberNumber) {
        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");

        if (clientController == null || clientController.getWorker() == null || !clientController.getWorker().isRunning()) {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
            return;
        }

        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
        MemberSearch memberSearch = new MemberSearch();
        memberSearch.setChipNumber(chipNum);
        memberSearch.setPhone(phoneNum);
        memberSearch.setCardNumber(cardNumber);
        memberSearch.setMemberId(memberId);
        memberSearch.setNumber(memberNumber);
        actionGetMemberList.setUsername(getMainActivity().getMainApplication().getCurrentStaffAccount().getAccount());
        actionGetMemberList.setSearch(memberSearch);
        clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(actionGetMemberList).setAction(6007));

        if (dialogCountBackwards == null) {
            dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
        }
        dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
    }
}
