package info.brilezo.cate.catepadserver.control.fragment.child;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckoutNewFragment extends BaseFragment implements
        View.OnFocusChangeListener, View.OnClickListener {

    private TextView tvRank, tvName, tvNumber, tvPhone, tvSore, tvWalletRemain,
            tvMemberPrivilegeDetail, tvShouldPay;
    private DialogCountBackwards dialogCountBackwards;
    private MemberInfoData curMemberInfoData;
    private Button btnResetMember;
    private CheckBox chbUseMember, chbHybridPay, chbReCheckout;
    private ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>(); // 当前账单详情列表
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();// 当前订单信息
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    private boolean memberPayByPassword = true;// 会员支付是否使用密码
    private BigDecimal amountOfmemberPayByCode = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;




    public void initMemberInfo(MemberInfoData memberInfoData) {

        if (memberInfoData != null) {

            this.curMemberInfoData = memberInfoData;



            BrilezoThreadManager.getInstance().executeCached(() -> {

                MemberLevelData memberLevelData = getMainActivity()
                        .getMainApplication().getMemberLevelDAO()
                        .findDataById(memberInfoData.getMemberLevelId());

                marketDiscountDatas =
                        getMainActivity().getMainApplication().getMarketDiscountDAO()
                                .findDataByLevelId(memberInfoData.getMemberLevelId());


                StringBuilder stringBuilder = new StringBuilder();
                int curIndex = 0;
                for (MarketDiscountData data : marketDiscountDatas) {

                    curIndex++;

                    StringBuffer limitPayListZh = new StringBuffer();
                    StringBuffer limitProductList = new StringBuffer();
                    StringBuffer limitCategory = new StringBuffer();
                    StringBuffer limitUseTimeStr = new StringBuffer();

                    if (data != null) {

                        // 使用时间
                        List<LimitUseTime> limitUseTime = data
                                .getLimitUseTime();

                        if (limitUseTime != null && limitUseTime.size() > 0) {
                            for (LimitUseTime time : limitUseTime) {

                                ArrayList<Integer> date = time.getDate();

                                // 星期
                                if (date.size() > 0) {
                                    limitUseTimeStr.append("      ");
                                    for (int week : date) {
                                        switch (week) {
                                            case 0:
                                                limitUseTimeStr.append("周日、");
                                                break;
                                            case 1:
                                                limitUseTimeStr.append("周一、");
                                                break;
                                            case 2:
                                                limitUseTimeStr.append("周二、");
                                                break;
                                            case 3:
                                                limitUseTimeStr.append("周三、");
                                                break;
                                            case 4:
                                                limitUseTimeStr.append("周四、");
                                                break;
                                            case 5:
                                                limitUseTimeStr.append("周五、");
                                                break;
                                            case 6:
                                                limitUseTimeStr.append("周六、");
                                                break;
                                        }
                                    }
                                    limitUseTimeStr.delete(
                                            limitUseTimeStr.length() - 1,
                                            limitUseTimeStr.length());
                                }

                                // 时间
                                String startTime = String.valueOf(time
                                        .getStartTime());
                                String endTime = String.valueOf(time.getEndTime());


                                limitUseTimeStr.append(" ").append(controlTime(startTime)).append("-").append(controlTime(endTime))
                                        .append("\n");
                            }

                            limitUseTimeStr.delete(
                                    limitUseTimeStr.length() - 1,
                                    limitUseTimeStr.length());
                        }

                        // 限制使用支付方式(支持多个)
                        String limitPayList = data.getLimitPayList();


                        if (limitPayList != null && !limitPayList.isEmpty()) {
                            String[] limitPayListArray = limitPayList.split(",");
                            int lenght = limitPayListArray.length;

                            if (lenght > 0) {
                                for (int i = 0; i < lenght; i++) {
                                    limitPayListZh.append(getMainActivity().getMainApplication().getPayModelDAO()
                                            .getPayName(limitPayListArray[i])).append("、");
                                }
                                limitPayListZh.delete(limitPayListZh.length() - 1, limitPayListZh.length());
                            }
                        }
                        data.setLimitPayListZh(limitPayListZh.toString());

                        // 限制使用商品

                        List<Long> limitProductList1 = data
                                .getLimitProduct();

                        ArrayList<ProductData> limitProduct = new ArrayList<>();
                        if (limitProductList1 != null && limitProductList1.size() > 0) {

                            for (Long aLong : limitProductList1) {
                                ProductData productData = getMainActivity().getMainApplication().getProductDAO().findDataById(aLong);
                                if (productData != null) {
                                    limitProduct.add(productData);
                                    limitProductList.append(productData.getName() + "、");
                                }
                            }

                            limitProductList.delete(
                                    limitProductList.length() - 1,
                                    limitProductList.length());

                        }

                        data.setProductDatas(limitProduct);

                        // 限制商品分类
                        List<Long> limitCategory1 = data
                                .getLimitCategory();

                        ArrayList<ProductCategoryData> limitProductCategory = new ArrayList<>();

                        if (limitCategory1 != null && limitCategory1.size() > 0) {

                            for (Long aLong : limitCategory1) {
                                ProductCategoryData data1 = getMainActivity().getMainApplication().getProductCategoryDAO().findDataById(aLong);
                                if (data1 != null) {
                                    limitProductCategory.add(data1);
                                    limitCategory.append(data1.getName() + "、");
                                }
                            }

                            limitCategory.delete(limitCategory.length() - 1,
                                    limitCategory.length());
                        }

                        data.setProductCategoryDatas(limitProductCategory);

                        // 拼装优惠规则
                        switch (curIndex) {
                            case 1:
                                stringBuilder.append("优惠一：\n");
                                break;
                            case 2:
                                stringBuilder.append("优惠二：\n");
                                break;
                            case 3:
                                stringBuilder.append("优惠三：\n");
                                break;
                            case 4:
                                stringBuilder.append("优惠四：\n");
                                break;
                            default:
                                stringBuilder.append("其余优惠：\n");
                                break;
                        }

                        stringBuilder
                                .append("1、优惠折扣：")
                                .append(BrilezoUtilsBigDecimal
                                        .bigDecimal2String_1(data.getDiscount().multiply(BrilezoUtilsBigDecimal.getBigDecimal("10")))
                                ).append("折\n");
                        stringBuilder
                                .append("2、仅限支付方式：")
                                .append(limitPayListZh.toString())
                                .append("\n");
                        stringBuilder
                                .append("3、最低消费：￥")
                                .append(BrilezoUtilsBigDecimal
                                        .bigDecimal2String_2(
                                                data.getLimitLeastCost()))
                                .append("\n");
                        stringBuilder
                                .append("4、限制使用商品：")
                                .append(limitProductList.toString().isEmpty() ? "无"
                                        : limitProductList.toString())
                                .append("\n");
                        stringBuilder
                                .append("5、限制使用商品分类：")
                                .append(limitCategory.toString().isEmpty() ? "无" : limitCategory.toString())
                                .append("\n");

                        if (limitUseTimeStr.toString().isEmpty()) {
                            stringBuilder
                                    .append("6、使用时间：")
                                    .append("无")
                                    .append("\n\n");
                        } else {

                            stringBuilder
                                    .append("6、使用时间：")
                                    .append("\n")
                                    .append(limitUseTimeStr.toString())
                                    .append("\n\n");
                        }
                    }
                }
                if (!stringBuilder.toString().isEmpty()) {
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                }

                getMainActivity().runOnUiThread(() -> {
                    if (memberLevelData != null) {
                        tvRank.setText(memberLevelData.getLevelName());
                    } else {
                        tvRank.setText("");
                    }
                    tvName.setText(memberInfoData.getName());
                    tvNumber.setText(memberInfoData.getCardNumber());
                    tvPhone.setText(memberInfoData.getPhone());
                    tvSore.setText(memberInfoData.getRemainPoint());
                    tvWalletRemain.setText(memberInfoData.getRemainAmount());

                    tvMemberPrivilegeDetail.setText(stringBuilder);

                    if (dialogCountBackwards != null
                            && dialogCountBackwards.isShowing()) {
                        dialogCountBackwards.dismiss();
                    }

                    if (!chbUseMember.isChecked()) {
                        chbUseMember.performClick();
                    } else {
                        updateOrderByMember();
                        controlProductPrivilege();
                        changeAllAmount();
                    }


                    if (!memberPayByPassword) {

                        if (checkMemberDiscountPass("member_wallet") && !chbHybridPay.isChecked()) {
                            aboutDiscount();

                            changePrice();
                            new DialogConfirm(
                                    getMainActivity(),
                                    R.style.DialogTheme,
                                    getMainActivity()
                                            .getResources()
                                            .getString(R.string.tips),
                                    "当前会员：" + curMemberInfoData.getName() + "，会员优惠后应收金额：" + tvShouldPay.getText().toString()
                                            + "\n" + "是否确认继续支付？",
                                    new DialogConfirm.ClickConfirmListener() {

                                        @Override
                                        public void clickConfirm() {
                                            checkNeedSelectPrinterForCheckout(null, "member_wallet");
                                        }

                                        @Override
                                        public void clickCancel() {
                                            curMemberInfoData = null;
                                            marketDiscountDatas = null;
                                            chbUseMember.setChecked(false);
                                            btnResetMember.setVisibility(View.GONE);
                                            updateOrderByMember();
                                            controlProductPrivilege();
                                            changeAllAmount();
                                        }
                                    }).show();
                        } else {
                            hybridPay("", "member_wallet", FrameUtilBigDecimal.bigDecimal2String_2(amountOfmemberPayByCode), "");

                        }
                    }
                });
            });

        } else {
            if (dialogCountBackwards != null && dialogCountBackwards.isShowing()) {
                dialogCountBackwards.dismiss();
            }
            this.curMemberInfoData = null;
            clearMemberInfo();
            controlProductPrivilege();
            changeAllAmount();
        }

    }



    public String controlTime(String time) {

        if (time.length() == 4) {
            return String.format("%s:%s", time.substring(0, 2), time.substring(2, 4));

        } else if (time.length() == 3) {
            return String.format("0%s:%s", time.substring(0, 1), time.substring(1, 3));
        }
        return "00:00";
    }

    // 检查商品优惠规则（规则设定后价格高于商品原价时提示，取消则恢复原价）
    public void controlProductPrivilege() {


        ArrayList<OrderDetailData> orderDetailDatas = getMainApplication().getRestaurantWorker().checkProductPrivilege(orderInfoDatas,
                orderInfoDatas.get(0).getTableId(),
                curMemberInfoData,
                chbUseMember.isChecked(), true);

        if (orderDetailDatas.size() > 0) {

            // 提示用户
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("以下商品由于价格规则设定后高于商品原价，是否继续修改？");

            for (OrderDetailData data : orderDetailDatas) {
                String priceStr = data.getDefaultPrice();

                if (!priceStr.isEmpty()) {
                    HashMap<String, String> priceModel = JSON.parseObject(priceStr, HashMap.class);

                    if (priceModel != null) {
                        stringBuilder.append("\n").append(data.getProductName()).append("，原价：￥").append(priceModel.get("trueAmount"))
                                .append("，价格规则设定后价格：￥").append(priceModel.get("modifiedTruePrice"));
                    }
                }

            }

            // 弹窗提示收银员
            new DialogConfirm(
                    getMainActivity(),
                    R.style.DialogTheme,
                    getMainActivity().getResources().getString(R.string.tips),
                    stringBuilder.toString(),

                    new DialogConfirm.ClickConfirmListener() {

                        @Override
                        public void clickConfirm() {


                        }

                        @Override
                        public void clickCancel() {
                            // 恢复商品优惠价格
                            for (OrderDetailData data : orderDetailDatas) {
                                getMainApplication().getRestaurantWorker().restoreNotHasProductPrivilege(data, true);
                            }

                           // 变更数据库中的商品
                            ArrayList<OrderInfoData> orderInfoDatas1 = new ArrayList<>();
                            orderInfoDatas1.addAll(orderInfoDatas);

                            BrilezoThreadManager.getInstance().executeCached(() -> {
                                for (OrderInfoData orderInfoData : orderInfoDatas1) {

                                    if (orderInfoData.getOrderDetailDatas().size() > 0) {
                                        orderInfoData.setProductCount(OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas()));
                                        orderInfoData.setProductAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithoutPrivilege(orderInfoData.getOrderDetailDatas())));
                                        orderInfoData.setProductCouponAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllCouponAmount(orderInfoData.getOrderDetailDatas())));
                                        orderInfoData.setProductDiscountAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllDiscountAmount(orderInfoData.getOrderDetailDatas())));

                                        getMainApplication().getOrderInfoDAO().update(orderInfoData);
                                    }
                                }
                            });

                            changeAllAmount();
                        }
                    }).show();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 隐藏时取消重新结账的勾选
        if (hidden) {
            chbReCheckout.setChecked(false);
        }
    }
}
