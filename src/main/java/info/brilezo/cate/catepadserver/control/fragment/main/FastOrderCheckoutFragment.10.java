package info.brilezo.cate.catepadserver.control.fragment.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogSelectFreeReason;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;

import java.math.BigDecimal;
import java.util.ArrayList;

//快速下单
public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener{
//    免单理由选择框
    private DialogSelectFreeReason dialogSelectFreeReason;


//    商品列表适配器
    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;

//    当前要结账的数据
    private ArrayList<OrderDetailData> orderDetailDatas;

//  当前已选产品
    private ArrayList<ProductData> currProductDataArrayList = new ArrayList<>();
//    所有产品总金额
    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    所有优惠总和
    private  BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    所有的优惠退款部分
    private  BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    当前折扣
    private  BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
//    整单折扣优惠
    private  BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    券优惠
    private  BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    抹零优惠
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    刷卡单金额
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    现金单金额
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    找零金额
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    实收金额
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    服务费金额
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    四舍五入
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    第三方移动支付
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    已付金额
    private  BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
//    订单主数据
    private OrderInfoData orderInfoData;
//    当前会员
    private MemberInfoData curMemberInfoData;
//    是否需要收据
    private CheckBox cbIsReceipt;
//    是否在结账中
    private boolean isCheckingOut = false;

    private DialogTableSelect tableSelect;

    private TextView tvTable;

    private FastDetailAdapter fastDetailAdapter;

    private SubbranchTableData curTableData;

//    弹出选择理由的框
    public void showFreeDialog(){
        if(dialogSelectFreeReason == null){
            dialogSelectFreeReason = new DialogSelectFreeReason(getMainActivity(),R.style.DialogTheme);
            dialogSelectFreeReason.setClickListener(new DialogSelectFreeReason.ClickListener() {
                @Override
                public void clickConfirm(DictReasonData dictReasonData) {
                    if (dictReasonData != null){
                        if(orderDetailDatas.size()<=0){
                            getMainActivity().getFrameToastData().reset().setMessage("请选择菜品再申请结账！");
                            getMainActivity().showToast();
                        }else if(getMainApplication().getFrameUtilSharePreferences().
                                getDataBooleanFalse("switch_must_select_table")&&
                                tvTable.getText().equals("")){
                            getMainActivity().getFrameToastData().reset().setMessage("堂食设置已经开启了必须选择餐桌模式，请选择餐桌再进行下单！");
                            getMainActivity().showToast();
                        }else {
                            String message = getMainApplication().getRestaurantWorker().
                                    handleDynamicPackage(orderDetailDatas);
                            if(!message.isEmpty()){
                                getMainActivity().getFrameToastData().reset().setMessage(message);
                                getMainActivity().showToast();
                            }else {
//                        重置支付金额，全部金额计入免单优惠
                                changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                couponPrivilege = allAmount;
                                curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                                privilege = couponPrivilege
                                        .add(discountPrivilege)
                                        .add(maLingPrivilege);

                                serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                                roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

                                ArrayList<OrderTradeDetailData> orderTradeDetailDatas = new ArrayList<>();
                                OrderTradeDetailData orderTradeDetailData = new OrderTradeDetailData();
                                orderTradeDetailData.setPayType("free");
                                orderTradeDetailData.setAmount(FrameUtilBigDecimal.bigDecimal2String_2(allAmount));
                                orderTradeDetailDatas.add(orderTradeDetailData);

                                orderInfoData.setServerAmount(FrameUtilBigDecimal.bigDecimal2String_2(serviceAmount));
//        构造免单结账数据
                                VoidCheckoutData checkoutData = new VoidCheckoutData();
                                checkoutData.setCouponType(2);
                                checkoutData.setCurDiscount(curDiscount);
                                checkoutData.setTradeDetailDatas(orderTradeDetailDatas);
                                checkoutData.setAllAmount(allAmount);
                                checkoutData.setDiscountPrivilege(discountPrivilege);
                                checkoutData.setCouponPrivilege(couponPrivilege);
                                checkoutData.setMaLingPrivilege(maLingPrivilege.add(roundAmount));
                                checkoutData.setShouldAmount(BigDecimal.ZERO);
                                checkoutData.setAllPayAmount(allPayAmount);
                                checkoutData.setChangeAmount(changeAmount);

                                if(curMemberInfoData!=null){
                                    checkoutData.setMemberId(  curMemberInfoData.get_id());
                                    checkoutData.setMemberInfoData(curMemberInfoData);
                                }

                                checkoutData.setDictReasonData(dictReasonData);
                                if(cbIsReceipt.isChecked()){
                                    checkoutData.setIsReceipt(CateTableData.TRUE);
                                }else {
                                    checkoutData.setIsReceipt(CateTableData.FALSE);
                                }
                                checkoutData.setStaffAccountData(getMainApplication().getCurrentStaffAccount());

                                checkoutData.setPaidAmount(havePaid);
                                checkNeedSelectPrinterForCheckout(checkoutData,"");
                            }
                        }
                    }else {
                        getMainActivity().getFrameToastData().reset().
                                setMessage(getMainActivity().getResources().
                                        getString(R.string.tips_error_with_free));
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void clickCancel() {

                }
            });
            dialogSelectFreeReason.show();
        }else {
            dialogSelectFreeReason.show();
        }
    }


    public void checkProductPrivilege(){
//        检查产品优惠
        OrderInfoData orderInfoData = new OrderInfoData();
        orderInfoData.setOrderDetailDatas(orderDetailDatas);

        ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
        orderInfoDatas.add( orderInfoData);

        long tableId = 0;
        if(curTableData != null){
            if(curTableData.getIsVirtual() == CateTableData.TRUE){
                tableId = curTableData.getShareId();
            }else {
                tableId = curTableData.get_id();
            }
        }
        getMainApplication().getRestaurantWorker()
                .checkProductPrivilege(orderInfoDatas,
                        tableId,
                        curMemberInfoData,true,false);
    }

//  同步对于产品的改变
    public void syncProduct(){
        if(getMainApplication().getChangeProductData().size()>0 && orderDetailDatas!=null && orderDetailDatas.size()>0){
            ArrayList<OrderDetailData> deleteList = new ArrayList<>();
            for (OrderDetailData orderDetailData: orderDetailDatas
            ) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            for(OrderDetailData orderDetailData:orderDetailDatas){
                if(getMainApplication().getChangeProductData().containsKey(orderDetailData.getProductId())){
                    orderDetailData.getProductData().setSelectedCount(0);
                    deleteList.add(orderDetailData);
                }else {
                    ProductData productData = (ProductData) getMainApplication().getProductDataHashMap().get(orderDetailData.getProductId());
                    if(productData==null){
                        orderDetailData.getProductData().setSelectedCount(0);
                        deleteList.add(orderDetailData);
                    }else {
                        orderDetailData.setProductData(productData);
                        orderDetailData.getProductData().plusSelectedCount(orderDetailData.getCount());
                    }
                }
            }
            if(deleteList.size()>0){
                orderDetailDatas.removeAll(deleteList);
            }
            if(orderCheckoutProductAdapter!=null){
                orderCheckoutProductAdapter.notifyDataSetChanged();
            }
            getMainApplication().getChangeProductData().clear();
        }
    }

    @Override
    public boolean onBackPressed() {
        getMainActivity().changeFragment(MainFragment.class);
        if(curTableData!=null && curTableData.getIsVirtual() == CateTableData.TRUE){
            SubbranchTableData parentData = curTableData.getParentData();
            parentData.getShareTableDataList().remove(curTableData);
            getMainApplication().getSubbranchTableMap().remove(Long.valueOf(curTableData.get_id()));
            curTableData.setIsDelete(CateTableData.TRUE);
            getMainApplication().getSubbranchTableDAO().update(curTableData);
            curTableData = null;
        }
//        渲染电子单
        if(OrderPresentationControl.getInstance().existListener()){
            OrderPresentationControl.getInstance().refresh(null,null,null,null);
        }
        return false;
    }

    @Override
    protected void hide() {
        super.hide();
        if(orderDetailDatas != null && orderDetailDatas.size()>0){
            resetDynamicPackage();

            for (OrderDetailData orderDetailData: orderDetailDatas
            ) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            if(currProductDataArrayList!=null && currProductDataArrayList.size()>0){
                for (ProductData productData: currProductDataArrayList
                ) {
                    productData.setSelectedCount(0);
                }
            }
            orderDetailDatas.clear();
        }

        if(orderCheckoutProductAdapter!=null){
            orderCheckoutProductAdapter.notifyDataSetChanged();
        }

        if (fastDetailAdapter != null){
            fastDetailAdapter.setDataList(orderDetailDatas);
        }

        resetData();
        setCurOrderDetailData(null);
        isCheckingOut = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            if(getMainApplication().getCurrFastOrder() == null&&(getMainApplication().getFrameUtilSharePreferences().
                    getDataBooleanFalse("switch_pre_choose_table")||
                    getMainApplication().getFrameUtilSharePreferences().getDataInt("fast_model") ==1)){
                tableSelect.show();
            }
        }
        super.onHiddenChanged(hidden);
    }
}
