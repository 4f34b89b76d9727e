package info.brilezo.cate.catepadserver.control.fragment.main;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutChildPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutParentPropertyAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogMemberPay;
import info.brilezo.cate.catepadserver.view.DialogOrderCheckoutMoreControl;
import info.brilezo.cate.catepadserver.view.DialogSelectFreeReason;
import info.brilezo.cate.catepadserver.view.DialogSelectOtherPay;
import info.brilezo.cate.catepadserver.view.DialogSelectPackageDetail;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogSetTimePrice;
import info.brilezo.cate.catepadserver.view.DialogSettingOrderPrivilege;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FastOrderCheckoutFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rvOrderDetail;
    private RecyclerView rvParentCategory;
    private RecyclerView rvParentProperty;
    private RecyclerView rvChildCategory;

    private OrderCheckoutProductAdapter orderCheckoutProductAdapter;
    private OrderCheckoutCategoryAdapter parentCategoryAdapter;
    private OrderCheckoutCategoryAdapter childCategoryAdapter;
    private OrderCheckoutParentPropertyAdapter orderCheckoutParentPropertyAdapter;
    private OrderCheckoutChildPropertyAdapter orderCheckoutChildPropertyAdapter;
    private FastDetailAdapter fastDetailAdapter;

    private FrameKeyboardDecimal2 keyboard;


    private Button btnOther;
    private Button btnAli;
    private Button btnCash;
    private Button btnWx;
    private Button btnUnion;
    private Button btnMemberWallet;
    private Button btnCardVerify;
    private TextView tvCurPayType;


    private TextView tvShouldPay;
    private TextView tvMemberPrivilege;
    private TextView tvCashAmount;


    private TextView tvAllAmount;
    private TextView tvCardDiscount;
    private TextView tvCardCoupon;
    private TextView tvPrivilege;
    private TextView tvService;
    private TextView tvUnionAmount;
    private TextView tvOtherAmount;
    private TextView tvGoChange;
    private TextView tvMemberDetail;


    private Button btnNextPage;
    private Button btnPreviousPage;
    private Button btnNextPage2;
    private Button btnPreviousPage2;
    private Button btnNextPage3;
    private Button btnPreviousPage3;
    private ImageButton btnNext;
    private ImageButton btnPrevious;
    private ImageButton btnNext2;
    private ImageButton btnPrevious2;


    private GridView gvProduct;
    private GridView gvChildProperty;

    private Button btnMoreControl;
    private Button btnBack;
    private Button btnMoreCoupon;
    private Button btnFree;
    private Button btnMinus;
    private Button btnEdit;
    private Button btnDelete;
    private Button btnSelectMember;
    private Button btnPlus;


    private TextView tvSerialNum;
    private TextView tvTable;
    private TextView tvPeopleCount;


    private EditText etCurAmount;
    private CheckBox cbIsReceipt;


    private EditText etCode;


    private DialogWeightProduct dialogWeightProduct;
    private DialogSettingOrderPrivilege dialogSettingOrderPrivilege;
    private DialogMemberPay dialogMemberPay;
    private DialogSelectFreeReason dialogSelectFreeReason;
    private DialogCardVerify dialogCardVerify;
    private DialogOrderCheckoutMoreControl dialogOrderCheckoutMoreControl;
    private DialogSelectPackageDetail dialogSelectPackageDetail;
    private DialogTableSelect tableSelect;
    private DialogSelectOtherPay dialogSelectOtherPay;
    private DialogCountBackwards dialogCountBackwards;
    private DialogSelectPrintDevice dialogSelectPrintDevice;
    private DialogSetTimePrice dialogSetTimePrice;



    private FrameKeyboardListener frameKeyboardListener_submit;


    public static final int WX_PAY_SUCCESS_OR_FAILURE = 256;
    public static final int INIT_MEMBER_DATA = 257;
    public static final int CHECK_OUT_TIME_OUT = 258;
    public static final int CHANGE_ALL_AMOUNT = 259;
    public static final int INTI_CARD_INFO = 260;
    public static final int VERIFY_CARD_INFO = 261;


    // 当前订单id
    private String serialNum;
    // 当前账单信息
    private OrderInfoData orderInfoData;
    // 当前账单信息所有订单明细
    private ArrayList<OrderDetailData> orderDetailDatas;
    // 当前订单的会员信息，如果没有则为null
    private MemberInfoData curMemberInfoData;
    // 当前的桌台
    private SubbranchTableData curTableData;
    // 当前选择的订单，如果本次无订单操作则为null
    private OrderDetailData curOrderDetailData;
    // 当前展示页面下所有商品
    private ArrayList<ProductData> currProductDataArrayList = new ArrayList<>();
    // 当前订单所有营销活动信息
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    // 当前父级分类，如果局部分类为null则也为null
    private ProductCategoryData curParentCategoryData;
    // 当前子级分类，如果分类为null则也为null
    private ProductCategoryData curChildCategoryData;

    private PayModelData curPayModelData;
    private String accuracyType;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;                // 订单总额
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;     // 可打折金额
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;                // 总优惠，包括所有活动优惠，当前优惠
    private BigDecimal privilegeRefound = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;         // 退菜退款优惠，作为一种固定优惠，去除活动优惠之后该值不会再变
    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");                   // 营销折扣
    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;        // 折扣优惠
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;          // 营销扣减
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");                  // 卡折扣人折扣，卡券的一种，不参与优惠计算，在算完折后单独算
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;      // 卡券优惠
    private int existProductCard = 0;// 是否有商品次卡或者商品优惠券
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;          // 抹零优惠
    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;             // 应收金额
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;           // 银联支付金额
    private BigDecimal cashAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;               // 现金支付金额
    private BigDecimal changeAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;             // 找零金额
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;             // 所有流水收款金额，扫码，会员，记账
    private BigDecimal serviceAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal teaFee = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal roundAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private String curPayType = "cash";
    private String discount = "100";
    private String coupon = "0";
    private BigDecimal thirdPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal havePaid = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal shouldRefund = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private String serviceChargeRate;
    private int serviceChargeSetting;
    private boolean isCheckingOut = false;
    /**
     * 是否会员密码支付
     */
    private boolean memberPayByPassword = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fast_order_checkout, container, false);
    }
}
