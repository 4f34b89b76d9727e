package info.brilezo.cate.catepadserver.control.fragment.main;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutCategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener{
    private OrderDetailData curOrderDetailData;
    // 会员
    private MemberInfoData curMemberInfoData;
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    private ProductCategoryData curParentCategoryData;
    private ProductCategoryData curChildCategoryData;
    private ArrayList<OrderDetailData> orderDetailDatas;
    private ArrayList<ProductData> currProductDataArrayList = new ArrayList<>();
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 总金额
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 优惠
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");// 会员折扣
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 应收
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 服务费
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private OrderCheckoutCategoryAdapter parentCategoryAdapter;
    private OrderCheckoutCategoryAdapter childCategoryAdapter;
    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;

    private FastDetailAdapter fastDetailAdapter;

    private EditText etCurAmount;
    private TextView tvCashAmount;
    private TextView tvMemberDetail;
    private TextView tvOtherAmount;
    private TextView tvUnionAmount;

    private void initDetailList() {
        allAmount = OrderInfoData.getAllAmountWithPrivilege(orderDetailDatas);
        allAmountCanDiscount = OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderDetailDatas);
        fastDetailAdapter.setSelectData(curOrderDetailData);
        fastDetailAdapter.setDataList(orderDetailDatas);
        aboutMember();
        aboutCoupon();
        aboutDiscount();
        changePrice();
    }

    public void setCurOrderDetailData(OrderDetailData orderDetailData){
        this.curOrderDetailData = orderDetailData;
        controlDisplay();
        checkProductPrivilege();
        initDetailList();
        initProperty();
    }

    public void controlDisplay(){
        if(GuestOfLedDisplay.getInstance().existDisplay()){
            if(curOrderDetailData == null) {
                GuestOfLedDisplay.getInstance().clearDisplay();
            }else{
                String payMoney = FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege());
                GuestOfLedDisplay.getInstance().displayData(payMoney, (byte) 0x31);
            }
        }
    }

    public void firstLoadCategory(){
        ArrayList<ProductCategoryData> productCategoryDatas = getMainApplication().getParentProductCategory();
        HashMap<Long,ProductCategoryData> allProductCategoryDataHashMap = getMainApplication().getProductCategoryDataHashMap();
        ProductCategoryData productCategoryData;
        if(curParentCategoryData != null){
            productCategoryData = allProductCategoryDataHashMap.get(curParentCategoryData.get_id());
            if(productCategoryData != null){
                curParentCategoryData = productCategoryData;
            }else{
                curChildCategoryData = null;
            }
        }else{
            if(productCategoryDatas.size() > 0){
                curParentCategoryData = productCategoryDatas.get(0);
            }
        }
        if(curChildCategoryData != null){
            productCategoryData = allProductCategoryDataHashMap.get(curChildCategoryData.get_id());
            if(productCategoryData != null){
                curChildCategoryData = productCategoryData;
            }else{
                curChildCategoryData = null;
            }
        }else{
            if(curParentCategoryData != null){
                if(curParentCategoryData.getCategoryDatas().size() > 0){
                    curChildCategoryData = curParentCategoryData.getCategoryDatas().get(0);
                }
            }
        }
        if(curParentCategoryData != null){
            parentCategoryAdapter.setCurCategoryData(curParentCategoryData);
            parentCategoryAdapter.setDataList(getMainApplication().getParentProductCategory());
            childCategoryAdapter.setCurCategoryData(curChildCategoryData);
            childCategoryAdapter.setDataList(curParentCategoryData.getCategoryDatas());
        }else{
            parentCategoryAdapter.setCurCategoryData(null);
            parentCategoryAdapter.setDataList(getMainApplication().getParentProductCategory());
            childCategoryAdapter.setCurCategoryData(null);
            childCategoryAdapter.setDataList(new ArrayList<ProductCategoryData>());
        }
        if(curChildCategoryData != null){
            initCategory(curChildCategoryData);
        }else if(curParentCategoryData != null){
            initCategory(curParentCategoryData);
        }else{
            initCategory(null);
        }
    }

    public void setCurCategoryData(ProductCategoryData productCategoryData){
        ArrayList<ProductCategoryData> productCategoryDatas = getMainApplication().getParentProductCategory();
        for(ProductCategoryData productCategoryData1 : productCategoryDatas){
            if(productCategoryData1.getCategoryDatas().size() > 0){
                for(ProductCategoryData productCategoryData2 : productCategoryData1.getCategoryDatas()){
                    if(productCategoryData2.get_id() == productCategoryData.get_id()){
                        productCategoryData = productCategoryData2;
                        break;
                    }
                }
                continue;
            }
            if(productCategoryData1.get_id() == productCategoryData.get_id()){
                break;
            }
        }
    }

    public void initCategory(ProductCategoryData productCategoryData){
        currProductDataArrayList.clear();
        if(productCategoryData != null) {
            for (ProductData productData : productCategoryData.getProductDatas()) {
                if (productData.getStatus() == 1) {
                    currProductDataArrayList.add(productData);
                }
            }
        }
        orderCheckoutProductAdapter.setDatas(currProductDataArrayList,"");
    }

    private boolean isMemberDiscountPass(String payType) {
        boolean pass = false;
        memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
            BigDecimal limitLeastCost = marketDiscountData.getLimitLeastCost();// 最低消费
            List<Long> limitProduct = marketDiscountData.getLimitProduct();// 限制的产品
            List<Long> limitCategory = marketDiscountData.getLimitCategory();// 限制的品类
            List<LimitUseTime> limitUseTimes = marketDiscountData.getLimitUseTime();// 限制的时间段
            String limitPayList = marketDiscountData.getLimitPayList();// 限制的支付方式
            if (allAmount.compareTo(limitLeastCost) >= 0) {
                if ((limitProduct != null && limitProduct.size() != 0) || (limitCategory != null && limitCategory.size() != 0)) {
                    if (limitProduct != null && limitProduct.size() > 0 && limitCategory != null && limitCategory.size() > 0) {
                        boolean passProduct = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            passProduct = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitProduct) {
                                        if (orderDetailData.getProductId() == limitId) {
                                            passProduct = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        boolean passCategory = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            passCategory = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitCategory) {
                                        if (orderDetailData.getCategoryId() == limitId) {
                                            passCategory = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!passProduct && !passCategory) {
                            continue;
                        }
                    } else {
                        boolean passProduct = true;
                        if (limitProduct != null && limitProduct.size() > 0) {
                            passProduct = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitProduct) {
                                        if (orderDetailData.getProductId() == limitId) {
                                            passProduct = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!passProduct) {
                            continue;
                        }
                        boolean passCategory = true;
                        if (limitCategory != null && limitCategory.size() > 0) {
                            passCategory = false;
                            for (OrderDetailData orderDetailData : orderDetailDatas) {
                                if (orderDetailData.getCount() > 0) {
                                    for (Long limitId : limitCategory) {
                                        if (orderDetailData.getCategoryId() == limitId) {
                                            passCategory = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!passCategory) {
                            continue;
                        }
                    }
                }
                if (limitUseTimes != null && limitUseTimes.size() > 0) {
                    boolean passTime = false;
                    for (LimitUseTime timeLimit : limitUseTimes) {
                        Calendar rightNow = Calendar.getInstance();
                        int day = rightNow.get(Calendar.DAY_OF_WEEK);
                        int minute = rightNow.get(Calendar.MINUTE);
                        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
                        day--;
                        // HHmm as a number; minutes are zero-padded
                        BigDecimal time = FrameUtilBigDecimal.getBigDecimal(String.valueOf(hour) + (minute < 10 ? "0" : "") + String.valueOf(minute));
                        ArrayList<Integer> date = timeLimit.getDate();
                        for (Integer dayValue : date) {
                            if (dayValue == day) {
                                if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getStartTime()))) >= 0) {
                                    if (time.compareTo(FrameUtilBigDecimal.getBigDecimal(String.valueOf(timeLimit.getEndTime()))) <= 0) {
                                        passTime = true;
                                    }
                                }
                            }
                        }
                    }
                    if (!passTime) {
                        continue;
                    }
                }
                boolean passPayType = true;
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    passPayType = false;
                    if (payType.isEmpty()) {
                        if (!limitPayList.contains("cash") && cashAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        } else if (!limitPayList.contains("union") && unionPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        } else if (thirdPayAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) == 1) {
                            passPayType = false;
                        } else {
                            passPayType = true;
                        }
                    } else {
                        cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        etCurAmount.setText("");
                        tvUnionAmount.setVisibility(View.GONE);
                        tvOtherAmount.setVisibility(View.GONE);
                        tvCashAmount.setVisibility(View.GONE);
                        if (limitPayList.contains(payType)) {
                            passPayType = true;
                        }
                    }
                }
                if (passPayType && memberDiscount.compareTo(marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"))) > 0) {
                    pass = true;
                    memberDiscount = marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100"));
                }
            }
        }
        return pass;
    }

    public void aboutMember() {
        if (curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            tvMemberDetail.setVisibility(View.VISIBLE);
            StringBuilder detail = new StringBuilder();
            int index = 0;
            for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
                switch (++index) {
                    case 1:
                        detail.append("优惠一：");
                        break;
                    case 2:
                        detail.append("优惠二：");
                        break;
                    case 3:
                        detail.append("优惠三：");
                        break;
                    case 4:
                        detail.append("优惠四：");
                        break;
                    default:
                        detail.append("其余优惠：");
                        break;
                }
                StringBuffer limitPay = new StringBuffer();
                String limitPayList = marketDiscountData.getLimitPayList();// 限制的支付方式
                if (limitPayList != null && !limitPayList.isEmpty()) {
                    String[] split = limitPayList.split(",");
                    int length = split.length;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            limitPay.append(getMainActivity().getMainApplication().getPayModelDAO().getPayName(split[i]) + "、");
                        }
                        limitPay.delete(limitPay.length() - 1, limitPay.length());
                    }
                }
                marketDiscountData.setLimitPayListZh(limitPay.toString());
                detail.append("会员折扣：" + FrameUtilBigDecimal.bigDecimal2String_1(marketDiscountData.getDiscount().multiply(FrameUtilBigDecimal.getBigDecimal("100")).divide(FrameUtilBigDecimal.getBigDecimal("10"),2, BigDecimal.ROUND_HALF_UP)) + "折，仅限" + ((limitPay.toString().isEmpty()) ? "无" : limitPay.toString()) + "\n");
            }
            if (!detail.toString().isEmpty()) {
                detail.delete(detail.length() - 1, detail.length());
            }
            tvMemberDetail.setText(detail);
            isMemberDiscountPass("");
        } else {
            memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
            tvMemberDetail.setVisibility(View.INVISIBLE);
            tvMemberDetail.setText("");
        }
    }

    public boolean checkMemberDiscount(String payType) {
        boolean result = true;
        if (curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            boolean isP = isMemberDiscountPass(payType);
            if (isP) {
                aboutDiscount();
                shouldAmount = allAmount.subtract(privilege)
                        .add(serviceAmount)
                        .divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
            } else {
                aboutDiscount();
                shouldAmount = allAmount.subtract(privilege)
                        .add(serviceAmount)
                        .divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            result = false;
        }
        return result;
    }


}
