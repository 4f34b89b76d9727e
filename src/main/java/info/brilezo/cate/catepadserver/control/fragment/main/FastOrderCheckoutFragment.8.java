package info.brilezo.cate.catepadserver.control.fragment.main;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutCategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutChildPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutParentPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQueryMember;
import info.brilezo.cate.catepadserver.view.DialogSelectOtherPay;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {
    private Button btnCash;
    private Button btnUnion;
    private OrderCheckoutCategoryAdapter childCategoryAdapter;
    private MemberInfoData curMemberInfoData;
    private OrderDetailData curOrderDetailData;
    private PayModelData curPayModelData;
    private DialogSelectOtherPay dialogSelectOtherPay;
    private EditText etCurAmount;
    private FastDetailAdapter fastDetailAdapter;
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    private OrderCheckoutChildPropertyAdapter orderCheckoutChildPropertyAdapter;
    private OrderCheckoutParentPropertyAdapter orderCheckoutParentPropertyAdapter;
    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;
    private ArrayList<OrderDetailData> orderDetailDatas;
    private OrderCheckoutCategoryAdapter parentCategoryAdapter;
    private DialogTableSelect tableSelect;
    private TextView tvCurPayType;
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private String curPayType = "cash";
    private boolean memberPayByPassword = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fast_order_select_member: //点击查询或选择会员按钮
                memberPayByPassword = true;
                getMainActivity().showQueryMemberDialog(curMemberInfoData, new DialogQueryMember.OnConfirmListener() {
                    @Override
                    public void queryResult(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                        curMemberInfoData = memberInfoData;
                        FastOrderCheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                        checkProductPrivilege();
                        changeAllAmount();
                        fastDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void closeWindow(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {

                    }

                    @Override
                    public void clearInfo() {
                        curMemberInfoData = null;
                        marketDiscountDatas = null;
                        checkProductPrivilege();
                        changeAllAmount();
                        fastDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void goCheckout(MemberInfoData memberInfoData, ArrayList<MarketDiscountData> marketDiscountDatas) {
                        if (curMemberInfoData == null) { //当前无已选择的会员，需要同步一次当前选择的会员信息
                            curMemberInfoData = memberInfoData;
                            FastOrderCheckoutFragment.this.marketDiscountDatas = marketDiscountDatas;
                            checkProductPrivilege();
                            changeAllAmount();
                            fastDetailAdapter.notifyDataSetChanged();
                        }
                        showMemberPayDialog(true);
                    }
                });
                break;
            case R.id.btn_fast_order_2_back:
                if (orderDetailDatas.size() > 0 || cardCouponPrivilege.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0
                        || cardDiscount.compareTo(FrameUtilBigDecimal.getBigDecimal("100")) != 0) {
                    new DialogConfirm(getMainActivity(), R.style.DialogTheme, "温馨提示", "退出则当前订单所点菜品与优惠券信息将会撤销，请谨慎操作\n是否确认退出？",
                            new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    onBackPressed();
                                }

                                @Override
                                public void clickCancel() {

                                }
                            }).show();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btn_fast_order_2_next:    //分类下一页按钮
                if (childCategoryAdapter != null) {
                    childCategoryAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous:    //分类上一页按钮
                if (childCategoryAdapter != null) {
                    childCategoryAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_2:  //菜品下一页按钮
                if (orderCheckoutProductAdapter != null) {
                    orderCheckoutProductAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_2:  //菜品上一页按钮
                if (orderCheckoutProductAdapter != null) {
                    orderCheckoutProductAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_page:   //上级分类下一页按钮
                if (parentCategoryAdapter != null) {
                    parentCategoryAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_page:   //上级分类上一页按钮
                if (parentCategoryAdapter != null) {
                    parentCategoryAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_page_2: //父属性下一页按钮
                if (orderCheckoutParentPropertyAdapter != null) {
                    orderCheckoutParentPropertyAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_page_2: //父属性上一页按钮
                if (orderCheckoutParentPropertyAdapter != null) {
                    orderCheckoutParentPropertyAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_next_page_3: //子属性下一页按钮
                if (orderCheckoutChildPropertyAdapter != null) {
                    orderCheckoutChildPropertyAdapter.next();
                }
                break;
            case R.id.btn_fast_order_2_previous_page_3: //子属性上一页按钮
                if (orderCheckoutChildPropertyAdapter != null) {
                    orderCheckoutChildPropertyAdapter.last();
                }
                break;
            case R.id.btn_fast_order_2_cash:    //选择现金支付方式
                if (!curPayType.equals("cash")) {
                    if (cashAmount.compareTo(BigDecimal.ZERO) == 0) {
                        etCurAmount.setText("");
                    } else {
                        etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(cashAmount));
                    }
                }
                curPayType = "cash";
                tvCurPayType.setText("现金：");
                btnCash.setBackgroundResource(R.drawable.shape_rectangle_corners_red_white);
                btnUnion.setBackgroundResource(R.drawable.selector_checkout_button_corners_red_);
                break;
            case R.id.btn_fast_order_2_union:   //选择银联（刷卡）支付方式
                if (!curPayType.equals("union")) {
                    if (unionPayAmount.compareTo(BigDecimal.ZERO) == 0) {
                        etCurAmount.setText("");
                    } else {
                        etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(unionPayAmount));
                    }
                }
                curPayType = "union";
                tvCurPayType.setText("银联：");
                btnCash.setBackgroundResource(R.drawable.selector_checkout_button_corners_red_);
                btnUnion.setBackgroundResource(R.drawable.shape_rectangle_corners_red_white);
                break;
            case R.id.btn_fast_order_2_wx:  //点击微信扫码按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                if (checkMemberDiscount("wx")) {
                    changePrice();
                }
                checkNeedSelectPrinterForCheckout(null, "wx");
                break;
            case R.id.btn_fast_order_2_ali: //点击支付宝扫码按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                getMainApplication();
                if (MainApplication.getSubbranchSettingData().getIsUseAlipay() != CateTableData.TRUE) {
                    getMainActivity().getFrameToastData().reset().setMessage("请联系服务商开通支付宝支付功能！");
                    getMainActivity().showToast();
                    return;
                }
                if (checkMemberDiscount("alipay")) {
                    changePrice();
                }
                checkNeedSelectPrinterForCheckout(null, "alipay");
                break;
            case R.id.btn_fast_order_2_free:    //点击免单按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_free")) {
                    showFreeDialog();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(
                            getMainActivity().getResources().getString(R.string.tips_not_permission_free_order));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_order_free", staffAccountData -> showFreeDialog());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_fast_order_2_delete:  //点击删除按钮
                if (curOrderDetailData != null) {
                    if (curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        return;
                    }
                    curOrderDetailData.getProductData().minusSelectedCount(curOrderDetailData.getCount());
                    if (orderCheckoutProductAdapter != null) {
                        orderCheckoutProductAdapter.notifyDataSetChanged();
                    }
                    changeCurOrderDetailData();
                }
                break;
            case R.id.btn_fast_order_2_plus:    //点击加量按钮
                if (curOrderDetailData != null) {
                    if (curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        return;
                    }
                    final ProductData productData = getMainApplication().getProductDAO().findDataById(curOrderDetailData.getProductId());
                    if (productData != null
                            && productData.getIsStock() == CateTableData.TRUE
                            && productData.getStockNum() - productData.getSaleNum() <= curOrderDetailData.getCount()) {
                        getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                        getMainActivity().showToast();
                        return;
                    }
                    curOrderDetailData.plusCount();
                    curOrderDetailData.getProductData().plusSelectedCount();
                    if (orderCheckoutProductAdapter != null) {
                        orderCheckoutProductAdapter.notifyDataSetChanged();
                    }
                    setCurOrderDetailData(curOrderDetailData);
                }
                break;
            case R.id.btn_fast_order_2_minus:   //点击减量按钮
                if (curOrderDetailData != null) {
                    if (curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        return;
                    }
                    curOrderDetailData.minusCount();
                    curOrderDetailData.getProductData().minusSelectedCount();
                    if (orderCheckoutProductAdapter != null) {
                        orderCheckoutProductAdapter.notifyDataSetChanged();
                    }
                    if (curOrderDetailData.getCount() == 0) {
                        changeCurOrderDetailData();
                    } else {
                        setCurOrderDetailData(curOrderDetailData);
                    }
                }
                break;
            case R.id.btn_fast_order_2_edit:    //点击桌台选择按钮
                tableSelect.show();
                break;
            case R.id.btn_fast_order_2_card_verify:  //点击卡券验证按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                showCardVerifyDialog();
                break;
            case R.id.btn_fast_order_2_member_wallet:   //点击会员钱包按钮
                showMemberPayDialog(false);
                break;
            case R.id.btn_fast_order_2_other:
                if (dialogSelectOtherPay == null) {
                    dialogSelectOtherPay = new DialogSelectOtherPay(getMainActivity(), R.style.DialogTheme);
                    dialogSelectOtherPay.setClickListener(new DialogSelectOtherPay.ClickListener() {
                        @Override
                        public void clickConfirm(PayModelData payModelData, BigDecimal otherAmount) {
                            curPayModelData = payModelData;
                            thirdPayAmount = otherAmount;
                            checkMemberDiscount("");    //检测是否要不使用会员价
                            aboutThirdPay();
                            checkMemberDiscount(""); //检测是否要使用会员价
                            changePrice();
                        }

                        @Override
                        public void clickCancel() {
                            if (checkMemberDiscount("")) {
                                changePrice();
                            }
                        }
                    });
                    dialogSelectOtherPay.show();
                } else {
                    dialogSelectOtherPay.show();
                }
                break;
            case R.id.btn_fast_order_2_more_coupon: //点击更多优惠券按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                showMoreCouponDialog();
                break;
            case R.id.btn_fast_order_2_more_control:    //点击更多功能按钮
                if (orderDetailDatas.size() <= 0) {
                    getMainActivity().getFrameToastData().reset().setMessage("请先选择菜品再继续操作！");
                    getMainActivity().showToast();
                    return;
                }
                showMoreControlDialog();
                break;
        }
    }
}
