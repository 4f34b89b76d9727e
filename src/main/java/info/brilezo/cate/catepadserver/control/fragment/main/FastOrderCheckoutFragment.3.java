package info.brilezo.cate.catepadserver.control.fragment.main;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal2;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.FastDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutCategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {
    private ArrayList<OrderDetailData> orderDetailDatas;

    private SubbranchTableData curTableData;
    private ProductCategoryData curParentCategoryData;
    private ProductCategoryData curChildCategoryData;
    private OrderDetailData curOrderDetailData;

    private RecyclerView rvOrderDetail;
    private FastDetailAdapter fastDetailAdapter;
    private ImageButton btnPrevious;
    private ImageButton btnNext;
    private ImageButton btnPrevious2;
    private ImageButton btnNext2;
    private Button btnPreviousPage;
    private Button btnNextPage;
    private Button btnPreviousPage2;
    private Button btnNextPage2;
    private Button btnPreviousPage3;
    private Button btnNextPage3;
    private Button btnPlus;
    private Button btnMinus;
    private Button btnDelete;
    private Button btnOther;
    private Button btnEdit;
    private Button btnMoreCoupon;
    private Button btnCardVerify;
    private Button btnMoreControl;
    private Button btnFree;
    private Button btnBack;
    private Button btnSelectMember;
    private Button btnCash;
    private Button btnMemberWallet;
    private Button btnUnion;
    private Button btnWx;
    private Button btnAli;
    private EditText etCurAmount;
    private TextView tvCashAmount;
    private TextView tvUnionAmount;
    private FrameKeyboardDecimal2 keyboard;
    private EditText etCode;
    private GridView gvProduct;

    private TextView tvTable;

    private OrderCheckoutCategoryAdapter parentCategoryAdapter;
    private OrderCheckoutCategoryAdapter childCategoryAdapter;
    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;

    private ArrayList<ProductData> currProductDataArrayList = new ArrayList<>();

    private FrameKeyboardListener frameKeyboardListener_submit;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;   // 总支付金额
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;    // 抹零
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO; // 第三方支付
    private BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;       // 预付
    private String curPayType = "cash";
    private String discount = "100";
    private String coupon = "0";


    // 更改所有的金额的显示
    private void changeAllAmount(){
        allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmount = OrderInfoData.getAllAmountWithPrivilege(orderDetailDatas);
        allAmountCanDiscount = OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderDetailDatas);
        aboutMember();
        aboutDiscount();
        aboutCoupon();
        aboutThirdPay();
        aboutUnion();
        changePrice();
    }

    // 初始化控件
    @Override
    protected void initControls() {
        btnBack.setOnClickListener(this);

        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);

        btnDelete.setOnClickListener(this);

        btnCash.setOnClickListener(this);
        btnMemberWallet.setOnClickListener(this);

        btnUnion.setOnClickListener(this);
        btnWx.setOnClickListener(this);
        btnAli.setOnClickListener(this);
        btnFree.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnMoreCoupon.setOnClickListener(this);
        btnCardVerify.setOnClickListener(this);
        btnMoreControl.setOnClickListener(this);

        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious2.setOnClickListener(this);
        btnNext2.setOnClickListener(this);
        btnPreviousPage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
        btnPreviousPage2.setOnClickListener(this);
        btnNextPage2.setOnClickListener(this);
        btnPreviousPage3.setOnClickListener(this);
        btnNextPage3.setOnClickListener(this);
        btnSelectMember.setOnClickListener(this);

        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getMainActivity(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View view = rvOrderDetail.findChildViewUnder(e.getX(), e.getY());
                if(view != null){
                    RecyclerView.ViewHolder viewHolder = rvOrderDetail.getChildViewHolder(view);
                    OrderDetailData orderDetailData = (OrderDetailData) ((FastDetailAdapter.ViewHolder) viewHolder).tvName.getTag();
                    if (orderDetailData.getOrderId() == 0 &&
                            orderDetailData.getIsPackage() == CateTableData.TRUE) {
                        ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
                        int index = orderDetailDatas.indexOf(orderDetailData) + 1;
                        if (orderDetailData.isExpanded()) {
                            // 移除
                            for (int i = 0; i < packageOrderDetailDatas.size(); ++i) {
                                if (index < orderDetailDatas.size()) {
                                    orderDetailDatas.remove(index);
                                }
                            }

                            fastDetailAdapter.notifyItemRangeRemoved(index, packageOrderDetailDatas.size());

                            orderDetailData.setExpanded(false);
                        } else {
                            // 添加
                            for (OrderDetailData orderDetailData_ : packageOrderDetailDatas) {
                                orderDetailData_.setParentOrderDetailData(orderDetailData);
                            }

                            orderDetailDatas.addAll(index, packageOrderDetailDatas);

                            fastDetailAdapter.notifyItemRangeInserted(index, packageOrderDetailDatas.size());

                            orderDetailData.setExpanded(true);
                        }

                        if (OrderPresentationControl.getInstance().existListener()) { // 存在副屏
                            OrderPresentationControl.getInstance().refresh(curTableData, orderDetailDatas, curOrderDetailData, null);
                        }

                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View view = rvOrderDetail.findChildViewUnder(e.getX(), e.getY());
                if(view != null){
                    RecyclerView.ViewHolder viewHolder = rvOrderDetail.getChildViewHolder(view);
                    OrderDetailData orderDetailData = (OrderDetailData) ((FastDetailAdapter.ViewHolder) viewHolder).tvName.getTag();

                    setCurOrderDetailData(orderDetailData);
                    if (curOrderDetailData != null &&
                            curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                        initPackage();
                    }
                    return true;
                }

                return false;
            }
        });

        rvOrderDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetectorCompat.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetectorCompat.onTouchEvent(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        keyboard.setDecimalDigits(2);
        keyboard.setEnterInterval(4000L);
        keyboard.setAdditionalListener(v -> {
            BigDecimal amount = BigDecimal.ZERO;
            TextView textView = null;
            switch (curPayType){
                case "cash":

                    cashAmount = shouldAmount.subtract(unionPayAmount).subtract(havePaid).subtract(thirdPayAmount);
                    if(checkMemberDiscount("")){
                        cashAmount = shouldAmount.subtract(unionPayAmount).subtract(havePaid).subtract(thirdPayAmount);
                    }
                    amount = cashAmount;
                    textView = tvCashAmount;
                    break;
                case "union":
                    unionPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(thirdPayAmount);
                    if(checkMemberDiscount("")){
                        unionPayAmount = shouldAmount.subtract(cashAmount).subtract(havePaid).subtract(thirdPayAmount);
                    }
                    amount = unionPayAmount;
                    textView = tvUnionAmount;
                    break;
            }

            if(amount.compareTo(BigDecimal.ZERO) < 0){
                amount = BigDecimal.ZERO;
            }

            if(textView != null){
                if(amount.compareTo(BigDecimal.ZERO) > 0){
                    textView.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(amount)));
                    textView.setVisibility(View.VISIBLE);
                }else{
                    textView.setVisibility(View.GONE);
                }
            }

            etCurAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(amount));

            allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);

            changePrice();
        });
        keyboard.setKeyboardListener(v -> {
            String amount = v.getText().toString();
            if (amount.startsWith(".") || amount.contains(" ")) {
                v.setText("");
            } else {

                switch (curPayType) {
                    case "cash":

                        if (!amount.isEmpty()) {
                            cashAmount = FrameUtilBigDecimal.getBigDecimal(amount);
                        } else {
                            cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        }

                        checkMemberDiscount("");
                        if (cashAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            tvCashAmount.setVisibility(View.VISIBLE);
                            tvCashAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(cashAmount)));
                        } else {
                            tvCashAmount.setVisibility(View.GONE);
                        }

                        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);

                        break;
                    case "union":
                        if (!amount.isEmpty()) {
                            unionPayAmount = FrameUtilBigDecimal.getBigDecimal(amount);
                        } else {
                            unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        }

                        checkMemberDiscount("");
                        aboutUnion();
                        checkMemberDiscount("");

                        allPayAmount = cashAmount.add(unionPayAmount).add(havePaid).add(thirdPayAmount);

                        break;
                }

                changePrice();
            }
        });

        parentCategoryAdapter.setItemClick(productCategoryData -> {
            curParentCategoryData = productCategoryData;
            childCategoryAdapter.setDataList(productCategoryData.getCategoryDatas());

            initCategory(productCategoryData);

            if(productCategoryData.getProductDatas().size() > 0){
                curChildCategoryData = null;
            }

            ProductCategoryData categoryData = childCategoryAdapter.getCurCategoryData();

            if(categoryData != null &&
                    categoryData.getParentId() == productCategoryData.get_id()){
                initCategory(categoryData);

                curChildCategoryData = categoryData;
            }
        });

        childCategoryAdapter.setItemClick(productCategoryData -> {
            curChildCategoryData = productCategoryData;

            initCategory(productCategoryData);
        });

        gvProduct.setOnItemClickListener((parent, view, position, id) -> {
            ProductData productData = orderCheckoutProductAdapter.getItem(position);
            if (productData != null) {
                if (productData.getStatus() == 1) {
                    if (productData.getType() == 4) { // 称重
                        showWeightDialog(productData);
                    } else if (productData.getType() == 2) { // 计时
                        showTimePriceDialog(productData);
                    } else {
                        createProduct(productData, null, 1, "", null);
                    }

                    initProperty();
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currProductDataArrayList.clear();

                String key = s.toString().trim();
                if(!key.isEmpty()){
                    for(ProductData productData : getMainApplication().getProductDatas()){
                        if(productData.getCode().contains(key) ||
                                productData.getPyCode().contains(key) ||
                                productData.getName().contains(key)){
                            if(productData.getStatus() == 1) {
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }
                }
                else{
                    ProductCategoryData categoryData = null;
                    if(curChildCategoryData != null){
                        categoryData = curChildCategoryData;
                    }
                    else if(curParentCategoryData != null){
                        categoryData = curParentCategoryData;
                    }

                    if(categoryData != null){
                        for(ProductData productData : categoryData.getProductDatas()){
                            if(productData.getStatus() == 1){
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }
                }
                orderCheckoutProductAdapter.setDatas(currProductDataArrayList, key);
            }
        });

        frameKeyboardListener_submit = v -> {
            if(orderDetailDatas.size() > 0) {
                if(getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_must_select_table") &&
                        tvTable.getText().equals("")){
                    getMainActivity().getFrameToastData().reset().setMessage("堂食设置已经开启了必须选择餐桌模式，请选择餐桌再进行下单！");
                    getMainActivity().showToast();
                }else{
                    String message = getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
                    if(message.isEmpty()) {
                        if(allPayAmount.compareTo(shouldAmount) >= 0){
                            checkoutPermission();
                        }else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources()
                                    .getString(R.string.tips_submit_error_with_not_enough_payment));
                            getFrameActivity().showToast();
                        }
                    }else{
                        getMainActivity().getFrameToastData().reset().setMessage(message);
                        getMainActivity().showToast();
                    }
                }
            } else{
                getMainActivity().getFrameToastData().reset().setMessage("请选择菜品再申请结账！");
                getMainActivity().showToast();
            }
        };
    }

    private void checkoutPermission() {
        if(checkCheckout() && checkDiscount(FrameUtilBigDecimal.bigDecimal2String_2(curDiscount)) && checkCoupon()){
            checkout();
        }else{
            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> checkout());
            dialogPermissionCheck.show(discount, coupon);
        }
    }

}
