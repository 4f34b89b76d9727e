package info.brilezo.cate.catepadserver.control.fragment.main;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutChildPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutParentPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.view.DialogSelectPackageDetail;
import info.brilezo.cate.catepadserver.view.DialogSetTimePrice;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.SpaceItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView rvParentProperty;
    private GridView gvChildProperty;

    private Button btnPreviousPage2;
    private Button btnNextPage2;
    private Button btnPreviousPage3;
    private Button btnNextPage3;

    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;
    private OrderCheckoutParentPropertyAdapter orderCheckoutParentPropertyAdapter;
    private OrderCheckoutChildPropertyAdapter orderCheckoutChildPropertyAdapter;

    private ArrayList<OrderDetailData> orderDetailDatas;
    private FastDetailAdapter fastDetailAdapter;
    private OrderDetailData curOrderDetailData;

    private BigDecimal allAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal privilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal shouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal serviceAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal teaFee=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal roundAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private String accuracyType;
    private String serviceChargeRate;
    private int serviceChargeSetting;
    private DialogWeightProduct dialogWeightProduct;
    private DialogSetTimePrice dialogSetTimePrice;
    private DialogSelectPackageDetail dialogSelectPackageDetail;

    public void calculateShouldAmountByAccuracyType()
    {
        BigDecimal oldShouldAmount=shouldAmount;
        switch (accuracyType)
        {
            case "01":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),1,BigDecimal.ROUND_HALF_UP);
                break;
            case "02":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),1,BigDecimal.ROUND_UP);
                break;
            case "03":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),1,BigDecimal.ROUND_DOWN);
                break;
            case "04":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),0,BigDecimal.ROUND_HALF_UP);
                break;
            case "05":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),0,BigDecimal.ROUND_UP);
                break;
            case "06":
                shouldAmount=shouldAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"),0,BigDecimal.ROUND_DOWN);
                break;
            case "00":
            default:
                break;
        }
        roundAmount=oldShouldAmount.subtract(shouldAmount);
    }

    //计算服务费(cny)，必须要在整单价格计算好之后调用
    public void calculateServerAmount()
    {
        calculateTeaFee();
        switch (serviceChargeSetting)
        {
            case 1:
                serviceAmount=BigDecimal.ZERO;
                break;
            case 2:
                serviceAmount=allAmount.subtract(teaFee).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 3:
                serviceAmount=allAmount.multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 4:
                serviceAmount=allAmount.subtract(teaFee).subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 5:
                serviceAmount=allAmount.subtract(privilege).multiply(FrameUtilBigDecimal.getBigDecimal(serviceChargeRate)).divide(FrameUtilBigDecimal.getBigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
                break;
            case 6:
                serviceAmount=FrameUtilBigDecimal.getBigDecimal(serviceChargeRate);
                break;
        }
    }

    //计算茶位费，必须要在allAmount计算好，尤其是privilege后，再调用该方法
    public void calculateTeaFee()
    {
        //计算茶位费(cny)
        teaFee=BigDecimal.ZERO;
        for (OrderDetailData orderDetailData : orderDetailDatas)
        {
            if(orderDetailData.getProductType()== 6)
            {
                //茶点金额取价格
                teaFee=teaFee.add(orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount()))));
            }
        }
    }

    private void initProperty()
    {
        //初始化自定义属性
        if(curOrderDetailData!=null
            &&curOrderDetailData.getProductData().getProperties()!=null
            &&curOrderDetailData.getProductData().getProperties().size()>0)
        {


            if(orderCheckoutParentPropertyAdapter==null)
            {
                orderCheckoutParentPropertyAdapter =new OrderCheckoutParentPropertyAdapter(getMainActivity(), curOrderDetailData, new OrderCheckoutParentPropertyAdapter.Listener() {
                    @Override
                    public void noNext() {
                        btnNextPage2.setEnabled(false);
                        btnPreviousPage2.setEnabled(true);
                    }

                    @Override
                    public void noPrevious() {
                        btnNextPage2.setEnabled(true);
                        btnPreviousPage2.setEnabled(false);
                    }

                    @Override
                    public void onlyOnePage() {
                        btnNextPage2.setEnabled(false);
                        btnPreviousPage2.setEnabled(false);
                    }

                    @Override
                    public void middle() {
                        btnNextPage2.setEnabled(true);
                        btnPreviousPage2.setEnabled(true);
                    }
                });
                rvParentProperty.setLayoutManager(new GridLayoutManager(getMainActivity(), 3));
                rvParentProperty.addItemDecoration(new SpaceItemDecoration(5,5,3,getMainActivity()));
                //初始化上一页下一页
                rvParentProperty.setAdapter(orderCheckoutParentPropertyAdapter);
                orderCheckoutParentPropertyAdapter.setOnItemClickListener((View v)->{

                    ProductPropertyData productPropertyData=(ProductPropertyData)v.findViewById(R.id.tv_name).getTag();
                    orderCheckoutParentPropertyAdapter.setCurProductPropertyData(productPropertyData);

                    orderCheckoutParentPropertyAdapter.notifyDataSetChanged();

                    if(orderCheckoutChildPropertyAdapter!=null)
                        orderCheckoutChildPropertyAdapter.setParent(productPropertyData,curOrderDetailData);

                });
            }
            else
            {
                orderCheckoutParentPropertyAdapter.setDatas(curOrderDetailData);
            }


            if(orderCheckoutChildPropertyAdapter==null)
            {

                orderCheckoutChildPropertyAdapter =new OrderCheckoutChildPropertyAdapter(getMainActivity(), new ProductPropertyData(), curOrderDetailData, new OrderCheckoutChildPropertyAdapter.Listener() {
                    @Override
                    public void noNext() {
                        btnNextPage3.setEnabled(false);
                        btnPreviousPage3.setEnabled(true);
                    }

                    @Override
                    public void noPrevious() {
                        btnNextPage3.setEnabled(true);
                        btnPreviousPage3.setEnabled(false);
                    }

                    @Override
                    public void onlyOnePage() {
                        btnNextPage3.setEnabled(false);
                        btnPreviousPage3.setEnabled(false);
                    }

                    @Override
                    public void middle() {
                        btnNextPage3.setEnabled(true);
                        btnPreviousPage3.setEnabled(true);
                    }
                });
                gvChildProperty.setAdapter(orderCheckoutChildPropertyAdapter);
                //初始化属性选择监听
                gvChildProperty.setOnItemClickListener((adapterView, view, position, id)->{

                    ProductPropertyChooseData chooseData=(ProductPropertyChooseData)orderCheckoutChildPropertyAdapter.getItem(position);
                    ProductPropertyData parent=orderCheckoutChildPropertyAdapter.getParent(position);
                    if(parent!=null)
                    {
                        HashMap<Long,OrderDetailPropertyData> additionalDataHashMap=curOrderDetailData.getHashMapProperty().get(parent.getPropertyId());

                        //单选模式
                        if(parent.getMin()==1&&parent.getMax()==1&&additionalDataHashMap!=null)
                        {
                            if(!chooseData.isSelected())
                            {
                                //移除之前已经选好的
                                for (ProductPropertyChooseData childData:parent.getChooseList())
                                {
                                    if(childData.isSelected())
                                    {
                                        childData.setSelected(false);
                                        controlChildOrderDetail(childData,curOrderDetailData,false);
                                        OrderDetailPropertyData needRemove=additionalDataHashMap.remove(childData.getChooseId());
                                        curOrderDetailData.getPropertyDataList().remove(needRemove);
                                        break;
                                    }
                                }
                                chooseData.setSelected(true);
                                OrderDetailPropertyData additionalData=OrderDetailPropertyData.createNewInstance(parent,chooseData);
                                additionalDataHashMap.put(additionalData.getChooseId(),additionalData);
                                curOrderDetailData.getPropertyDataList().add(additionalData);
                                curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                                controlChildOrderDetail(chooseData,curOrderDetailData,true);

                                initDetailList();
                                orderCheckoutChildPropertyAdapter.notifyDataSetChanged();


                            }
                            else
                            {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage(getMainActivity().getString(R.string.tips_have_to_choose_one)+parent.getPropertyName());
                                getMainActivity().showToast();
                                return;
                            }
                        }
                        else
                        {
                            if(chooseData.isSelected())
                            {
                                if(parent.getMin()==additionalDataHashMap.size())
                                {
                                    getMainActivity().getFrameToastData().reset()
                                            .setMessage(String.format(getMainActivity().getString(R.string.format_have_to_choose_more_than),String.valueOf(parent.getMin()))+parent.getPropertyName());
                                    getMainActivity().showToast();
                                    return;
                                }


                                chooseData.setSelected(false);
                                controlChildOrderDetail(chooseData,curOrderDetailData,false);
                                OrderDetailPropertyData additionalData=additionalDataHashMap.remove(chooseData.getChooseId());

                                if(additionalDataHashMap.size()<=0)
                                {
                                    curOrderDetailData.getHashMapProperty().remove(parent.getPropertyId());
                                }
                                curOrderDetailData.getPropertyDataList().remove(additionalData);

                            }
                            else
                            {
                                if(additionalDataHashMap!=null&&parent.getMax()==additionalDataHashMap.size())
                                {
                                    getMainActivity().getFrameToastData().reset()
                                            .setMessage(String.format(getMainActivity().getString(R.string.format_can_choose_less_than),String.valueOf(parent.getMax()))+parent.getPropertyName());
                                    getMainActivity().showToast();
                                    return;
                                }



                                OrderDetailPropertyData additionalData=OrderDetailPropertyData.createNewInstance(parent,chooseData);
                                if(additionalDataHashMap==null)
                                {
                                    additionalDataHashMap=new HashMap<>();
                                    curOrderDetailData.getHashMapProperty().put(additionalData.getPropertyId(),additionalDataHashMap);
                                }
                                additionalDataHashMap.put(additionalData.getChooseId(),additionalData);
                                curOrderDetailData.getPropertyDataList().add(additionalData);
                                chooseData.setSelected(true);
                                controlChildOrderDetail(chooseData,curOrderDetailData,true);

                            }

                            curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                            initDetailList();
                            orderCheckoutChildPropertyAdapter.notifyDataSetChanged();
                        }
                    }


                });
            }
            else
                orderCheckoutChildPropertyAdapter.setParent(new ProductPropertyData(),curOrderDetailData);



        }
        else
        {
            if(orderCheckoutParentPropertyAdapter!=null)
            {
                orderCheckoutParentPropertyAdapter.setDatas(curOrderDetailData);
            }
            if(orderCheckoutChildPropertyAdapter!=null)
            {
                orderCheckoutChildPropertyAdapter.setParent(null,curOrderDetailData);
            }
        }
    }

    private void controlChildOrderDetail(ProductPropertyChooseData childData,OrderDetailData orderDetailData,boolean isPlus)
    {
        if(orderDetailData.getPackageId()!=0)
        {
            OrderDetailData parentOrderDetailData=orderDetailData.getParentOrderDetailData();
            if(parentOrderDetailData!=null)
            {
                BigDecimal price= FrameUtilBigDecimal.getBigDecimal(childData.getPlusPrice());
                if(price.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0)
                {
                    if(isPlus)
                    {
                        parentOrderDetailData.plusPackagePrice(price);
                    }
                    else
                    {
                        parentOrderDetailData.miusPackagePrice(price);
                    }
                }

            }
        }
    }


    public void showWeightDialog(ProductData productData)
    {
        if(dialogWeightProduct==null)
        {
            dialogWeightProduct=new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, 0);
            dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, WeightProductData weightProductData, ArrayList<OrderDetailData> orderDetailDatas) {
                    createProduct(productData,weightProductData,1,"",orderDetailDatas);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogWeightProduct.show(productData, null);
    }
    public void showTimePriceDialog(ProductData productData)
    {
        if(dialogSetTimePrice==null)
        {
            dialogSetTimePrice=new DialogSetTimePrice(getMainActivity(), R.style.DialogTheme);
            dialogSetTimePrice.setClickConfirmListener(new DialogSetTimePrice.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, String finalTimePrice) {
                    createProduct(productData,null,1,finalTimePrice,null);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogSetTimePrice.show(productData);

    }
    public void createProduct(ProductData productData,WeightProductData weightProductData,int count,String fianlTimePrice,ArrayList<OrderDetailData> oneMoreDetails)
    {
        if(productData.getStatus()==1)
        {
            //需要判断库存，是否足够
            if(productData.getIsStock()==CateTableData.TRUE&&productData.getStockNum()-productData.getSaleNum()<=productData.getSelectedCount())
            {
                getMainActivity().getFrameToastData().reset()
                        .setMessage(String.format(getString(R.string.tips_stock_num_remain)
                                ,String.valueOf(productData.getStockNum()-productData.getSaleNum())));
                getMainActivity().showToast();
                return;
            }

            productData.plusSelectedCount(count);
            orderCheckoutProductAdapter.notifyDataSetChanged();
            OrderDetailData orderDetailDataByProduct=getMainApplication().getRestaurantWorker().createOrderDetailDataByProduct(productData,weightProductData,count,fianlTimePrice);
            orderDetailDatas.add(orderDetailDataByProduct);

            if(oneMoreDetails!=null)
                orderDetailDatas.addAll(oneMoreDetails);
            setCurOrderDetailData(orderDetailDataByProduct);

            //如果是套餐，则要弹出套餐详情选择框
            if(curOrderDetailData!=null&&curOrderDetailData.getIsPackage()==ProductData.TRUE)
            {
                initPackage();
            }
        }
    }




    public void initPackage()
    {
        if(dialogSelectPackageDetail==null)
        {
            dialogSelectPackageDetail=new DialogSelectPackageDetail(getMainActivity(),R.style.DialogTheme);
            dialogSelectPackageDetail.setClickListener(new DialogSelectPackageDetail.ClickListener() {
                @Override
                public void clickConfirm() {
                    fastDetailAdapter.setDataList(orderDetailDatas);
                }

                @Override
                public void clickCancel() {

                    if(curOrderDetailData!=null)
                    {
                        curOrderDetailData.getProductData().minusSelectedCount(curOrderDetailData.getCount());
                        if(orderCheckoutProductAdapter!=null)
                            orderCheckoutProductAdapter.notifyDataSetChanged();
                        changeCurOrderDetailData();
                    }
                }
            });
            dialogSelectPackageDetail.show(curOrderDetailData);
        }
        else
            dialogSelectPackageDetail.show(curOrderDetailData);
    }

    private void changeCurOrderDetailData()
    {

        int curInt=orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        //从内存里删除子订单，其实指针依然存在
        //父订单展开
        if(curOrderDetailData.isExpanded())
        {
            ArrayList<OrderDetailData> packageOrderDetailDatas=curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData orderDetailData_:packageOrderDetailDatas)
            {
                orderDetailDatas.remove(orderDetailData_);
            }

        }
        fastDetailAdapter.notifyDataSetChanged();


        if(curInt>0)
            setCurOrderDetailData(orderDetailDatas.get(curInt-1));
        else if(orderDetailDatas.size()>0)
        {
            setCurOrderDetailData(orderDetailDatas.get(0));
        }
        else
            setCurOrderDetailData(null);


    }

}
