package info.brilezo.cate.catepadserver.control.fragment.child;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.checkout.HadPayListener;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.view.CardReader;
import info.brilezo.cate.catepadserver.view.DialogCardVerify;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogCreditControl;
import info.brilezo.cate.catepadserver.view.DialogInputPayAmount;
import info.brilezo.cate.catepadserver.view.DialogInputRemark;
import info.brilezo.cate.catepadserver.view.DialogNewMemberPay;
import info.brilezo.cate.catepadserver.view.DialogSelectFreeReason;
import info.brilezo.cate.catepadserver.view.DialogSelectPrintDevice;
import info.brilezo.cate.catepadserver.view.DialogSettingOrderPrivilege;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.NewFrameKeyboardDecimal2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutNewFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener  {
    public static final String TAG="new checkout";
    public static final int CHANGE_ALL_AMOUNT=257;
    public static final int CHECK_OUT_TIME_OUT=258;
    public static final int INIT_MEMBER_DATA=259;
    public static final int INTI_CARD_INFO=260;
    public static final int VERIFY_CARD_INFO=261;
    public static final int HYBRID_PAY_SUCCESS=262;
    private DialogTableSelect tableSelect;
    //bottom
    private CheckBox chbUseMember,chbIsReceipt,chbReCheckout;
    private Button btnCheckoutBack,btnPreCheckPrint,btnRemark,btnCouponDiscount,btnRemoveZero,
            btnOpenCashBox,btnReturnDetail,btnCardVerify,btnResetMember,btnQueryMember,btnClearPayAmount,btnSelectTable;
  //************金额初始************
    //准备
    private BigDecimal allAmount= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//总金额
    /** 折扣，优惠券，码零,服务费，抹零 */
    allAmountCanDiscount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//可打折扣总金额
    privilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,privilegeRefound=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            curDiscount= FrameUtilBigDecimal.getBigDecimal("100"),
            cardDiscount=FrameUtilBigDecimal.getBigDecimal("100"),
            memberDiscount=FrameUtilBigDecimal.getBigDecimal("100"),
            discountPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//折扣优惠
            couponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//优惠券减免
            cardCouponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//充值减免
            maLingPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//码零
    shouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应收金额
    private int existProductCard=0;//含有次数卡
    /**支付*/
    private BigDecimal
            allPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//总支付
            cashPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//现金
            unionPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//银联
            memberPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//会员
            wxPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            aliPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            creditPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//挂账支付
            thirdPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//第三方支付
            changeAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//找零
            remainShouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应收剩余显示
    //支付方式显示
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    private ArrayList<PayModelData> payModelDatas =new ArrayList<PayModelData>();
    private PayModelAdapter payModelAdapter;
    private HashMap<String,BigDecimal> payModelMap=new HashMap<>();//name,amount payModel
    private  OrderTradeData orderTradeDataOld;
    private BigDecimal
            serviceAmount= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//服务费
            teaFee= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//酒水费
            roundAmount= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//抹零
            hadReceived= FrameUtilBigDecimal.BIG_DECIMAL_ZERO,//已收
            shouldRefund= FrameUtilBigDecimal.BIG_DECIMAL_ZERO;//应退

    /**
     * 输入
     */
    private NewFrameKeyboardDecimal2 keyboardCheckout ;
    private FrameKeyboardListener frameKeyboardListener_submit,frameKeyboardListener_free,frameKeyboardListener_third;
    private EditText etMemberQueryInfo,etAmount;
    private RadioGroup rgMemberQueryType,rgDetailType;
    private RadioButton rbQueryMemberByNumber,rbQueryWithReadCard;
    private LinearLayout llCardInput,llReCheckout,llTitle;
    //会员数据
    private MemberInfoData curMemberInfoData;
    private TextView tvName, tvNumber,tvPhone, tvRank,tvSore,tvWalletRemain;
    /**
     * member 优惠Dialog
     */
    private DialogSettingOrderPrivilege dialogSettingOrderPrivilege;
    //打印
    private DialogSelectPrintDevice dialogSelectPrintDevice;
    //detail
    private RecyclerView rvOrderInfoDetail,rvPayType;
    private DetailAdapter detailAdapter;
    private ArrayList<OrderDetailData> orderDetailDatas=new ArrayList<OrderDetailData>(),
            cancelOrderDetailDatas=new ArrayList<>();
    private ArrayList<OrderInfoData> orderInfoDatas=new ArrayList<OrderInfoData>();
    private FrameLayout flNoReturnDetail;
    /**找卡**/
    private TextView tvCardStatus;
    private CardReader cardReader;
    private CreditUserData creditUserData,curCreditUserData;
    /**dialog*/
    private DialogCountBackwards dialogCountBackwards;
    /**优惠券,已经打过的会员折扣*/
    private PayModelData curPayModelData;
    private  DialogInputRemark dialogInputRemark;
   private DialogInputPayAmount dialogInputPayAmount;//数额输入
   private TextView tvShouldAmountRemain;//剩余应收
   private DialogCreditControl dialogCreditControl;//挂账
    private String accuracyType,accuracyTypeText="";
    private DialogCardVerify dialogCardVerify;//找卡的。。。
   private DialogSelectFreeReason dialogSelectFreeReason;
    private long tradeId=0;
    private TextView tvShouldPay,tvCheckoutTime,tvAllAmount,tvServerAmount,tvRoundAmount,
    tvHadReceived,tvShouldRefund,tvPayLabel;
    private String orderType="eatIn";
   private boolean alipayIsSystem=true;//条形码支付，默认
    private boolean memberPayByPassword=true;//会员支付，默认密码支付
    private BigDecimal amountOfmemberPayByCode=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    //member info
    private TextView   tvMemberPrivilege,tvMemberPrivilegeDetail;
    private String serviceChargeRate;//服务费费率
    private int serviceChargeSetting=0;//服务费设置情况
    private TextView tvGoChange;//找零显示
   private TextView tvFloorTableNumber,tvCount,tvGiveCount,tvOrderTime,tvOrderId,tvPrivilege;
    private DialogNewMemberPay dialogNewMemberPay;

    //已支付金额，按支付方式提供给适配器
    HadPayListener hadPayListener=new HadPayListener() {
        @Override
        public BigDecimal getCash() {
            return cashPayAmount;
        }

        @Override
        public BigDecimal getUnion() {
            return unionPayAmount;
        }

        @Override
        public BigDecimal getWx() {
            return wxPayAmount;
        }

        @Override
        public BigDecimal getAli() {
            return aliPayAmount;
        }

        @Override
        public BigDecimal getMemberPay() {
            return memberPayAmount;
        }

        @Override
        public HashMap getThirdPay() {
            return payModelMap;
        }

        @Override
        public BigDecimal getCredit() {
            return creditPayAmount;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return  inflater.inflate(R.layout.fragment_checkout_new,container,false);
    }

}
