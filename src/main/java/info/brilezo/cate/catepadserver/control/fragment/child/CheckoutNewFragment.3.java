package info.brilezo.cate.catepadserver.control.fragment.child;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
	private PayModelData curPayModelData;
	private PayModelAdapter payModelAdapter;
    // 固定折扣表
    private ArrayList<MarketDiscountData> marketDiscountDatas;
	private ArrayList<OrderInfoData> orderInfoDatas=new ArrayList<OrderInfoData>();
	private ArrayList<PayModelData> payModelDatas=new ArrayList<PayModelData>();

	// 桌号信息
	private TextView tvFloorTableNumber;

	private TextView tvAllAmount;
	private TextView tvPayLabel;

	private BigDecimal allAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	// 重结布局
	private CheckBox chbReCheckout;
	private LinearLayout llReCheckout;
	private Button btnPreCheckPrint;

	// 混合支付
	private CheckBox chbHybridPay;
	private Button btnClearPayAmount;

	// 支付方式页面- 开始
	private EditText etAmount;
	private TextView tvHadReceived;
	// 支付方式页面 - 结束

	private BigDecimal hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 已收金额
	private BigDecimal shouldRefund=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;// 应退款
	// 可打折的总金额
	private BigDecimal allAmountCanDiscount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	// 优惠金额
	private BigDecimal privilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	// 优惠退款金额
	private BigDecimal privilegeRefound=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	private BigDecimal curDiscount=FrameUtilBigDecimal.getBigDecimal("100");
	private BigDecimal cardDiscount=FrameUtilBigDecimal.getBigDecimal("100");

    // 会员折扣
    private BigDecimal memberDiscount=FrameUtilBigDecimal.getBigDecimal("100");

	private BigDecimal discountPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	private BigDecimal couponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal cardCouponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	// 抹零优惠
	private BigDecimal maLingPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	// 应收现金，除零后
	private BigDecimal shouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	private BigDecimal allPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal cashPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal unionPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal memberPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal wxPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal aliPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal creditPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	private BigDecimal thirdPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private BigDecimal changeAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	private HashMap<String, BigDecimal> payModelMap=new HashMap<String, BigDecimal>();

	// 服务费
	private BigDecimal serviceAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	// 餐茶费
	private BigDecimal teaFee=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

	private BigDecimal roundAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
	// 下单菜品（可买单的菜品）
	private ArrayList<OrderDetailData> orderDetailDatas=new ArrayList<OrderDetailData>();
	// 取消的菜品
	private ArrayList<OrderDetailData> cancelOrderDetailDatas=new ArrayList<OrderDetailData>();
	// 订单价格（已收信息）
	private OrderTradeData orderTradeDataOld;// 修改单子之前的价格

	// 订单基本信息 - 开始
	private TextView tvOrderId;
	private TextView tvOrderTime;
	private TextView tvCheckoutTime;
	private TextView tvCount;
	private TextView tvGiveCount;

	private EditText etMemberQueryInfo;
	private RadioGroup rgMemberQueryType;

	private CheckBox chbUseMember;
	private Button btnResetMember;

	// 订单基本信息 - 结束

	// 信息层额外参数
	private String orderType="eatIn";
	private boolean alipayIsSystem=true;
	// 会员是否是密码支付
	private boolean memberPayByPassword=true;
	// 会员信息
	private MemberInfoData curMemberInfoData;
	private CreditUserData creditUserData;

	@Override
	protected void initData() {
		if (!isHidden()) {
			// 获取支付宝的开启状态（是否自己申请）
			if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE) {
				alipayIsSystem=true;
			}
			else {
				alipayIsSystem=false;
			}
			if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_hybrid_pay")) {
				chbHybridPay.setVisibility(View.VISIBLE);
			}
			else {
				chbHybridPay.setVisibility(View.GONE);
			}
			handlerPayModelDatas();
			if (payModelDatas==null ||payModelDatas.size()==0) {
				getMainActivity().getFrameToastData().reset().setMessage("当前配置配置信息有误，没有支付方式，请联系服务商协助配置！");
				getMainActivity().showToast();
				onBackPressed();
				return;
			}
			payModelAdapter.setNewData(payModelDatas);
			// 重置数据
			resetAllCheckoutData();
			orderInfoDatas.clear();
			orderInfoDatas.addAll(getMainApplication().getOrderInfoDatas());
			if (orderInfoDatas.size()>0 && orderInfoDatas.get(0)!=null) {
				OrderInfoData orderInfoData= orderInfoDatas.get(0);
				if (orderInfoData.getModuleKey().equals("selfTake")) {
					orderType="selfTake";
				} else {
					orderType="eatIn";
				}
				chbUseMember.setChecked(false);
				chbUseMember.setEnabled(true);
				btnResetMember.setVisibility(View.GONE);

				PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();

				chbHybridPay.setEnabled(true);
				chbHybridPay.setChecked(false);
				btnClearPayAmount.setVisibility(View.GONE);

				if (paidInfoData!=null) {
					couponPrivilege=FrameUtilBigDecimal.getBigDecimal(paidInfoData.getCouponPrivilege());
					curDiscount= FrameUtilBigDecimal.getBigDecimal(paidInfoData.getDiscount());
					maLingPrivilege=FrameUtilBigDecimal.getBigDecimal(paidInfoData.getZeroAmount());

					BigDecimal wxPayAmount_ = paidInfoData.getWxPaidAmount();
					BigDecimal aliPayAmount_ = paidInfoData.getAliPaidAmount();
                    BigDecimal memberPayAmount_ = paidInfoData.getWalletPaidAmount();

					if (wxPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0
							|| aliPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0
							|| memberPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0) {
						chbHybridPay.setChecked(true);
						chbHybridPay.setEnabled(false);
						btnClearPayAmount.setVisibility(View.VISIBLE);

						this.memberPayAmount=memberPayAmount_;
						this.wxPayAmount=wxPayAmount_;
						this.aliPayAmount=aliPayAmount_;

						if (orderInfoData.getIsReCheckout()== CateTableData.TRUE) {
							chbReCheckout.setChecked(true);
							chbReCheckout.setEnabled(false);
						}
						if (memberPayAmount_.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO)>0) {
							chbUseMember.setChecked(true);
							chbUseMember.setEnabled(false);
						}
					}
				}
				loadOrderCardInfo(orderInfoData);
				// 对菜品进行优惠重算
				controlProductPrivilege();
				findOldTradeInfoData();
				if (orderTradeDataOld!=null) {
					if (orderType== "selfTake") {
						chbReCheckout.setVisibility(View.GONE);
					}
					else {
						chbReCheckout.setVisibility(View.VISIBLE);
					}

					if (chbReCheckout.isChecked()) {
						llReCheckout.setVisibility(View.GONE);
						hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
						tvHadReceived.setText(String.format("已收金额：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(hadReceived)));
						payModelAdapter.setOnlyEnableCashAndUnion(false);
					}
					else {
						llReCheckout.setVisibility(View.VISIBLE);
						hadReceived=FrameUtilBigDecimal.getBigDecimal(orderTradeDataOld.getIncomeAmount());
						tvHadReceived.setText(String.format("已收金额：￥%s",
								FrameUtilBigDecimal.bigDecimal2String_2(hadReceived)));
						payModelAdapter.setOnlyEnableCashAndUnion(true);
					}
					btnPreCheckPrint.setEnabled(false);
				}
				else {
					llReCheckout.setVisibility(View.GONE);
					hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
					chbReCheckout.setVisibility(View.GONE);
					payModelAdapter.setOnlyEnableCashAndUnion(false);
					btnPreCheckPrint.setEnabled(true);
				}
				// 计算订单详情（重算价格）
				orderDetailDatas.clear();
				cancelOrderDetailDatas.clear();
				int peopleCount=0;
				int giveCount=0;
				for (OrderInfoData orderInfoData_ : orderInfoDatas) {
					allAmount=allAmount.add(OrderInfoData.getAllAmountWithPrivilege( orderInfoData_.getOrderDetailDatas()));
					allAmountCanDiscount=allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData_.getOrderDetailDatas()));

					peopleCount += orderInfoData_.getPeopleCount();
					giveCount += OrderInfoData.getAllGiveCount(orderInfoData_.getOrderDetailDatas());

					for (OrderDetailData orderDetailData : orderInfoData_.getOrderDetailDatas()) {
						if (orderDetailData.getCount()>0) {
							orderDetailDatas.add(orderDetailData);
						}
						if (orderDetailData.getCancelCount()>0) {
							cancelOrderDetailDatas.add(orderDetailData);
						}
					}
				}
				// 四舍五入，保留两位小数
				allAmount = allAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
				tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank),
						FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
				tvCount.setText(String.format("%s人", String.valueOf(peopleCount)));
				tvGiveCount.setText(String.format("%s份", String.valueOf(giveCount)));

				tvCheckoutTime.setText(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm"));

				initTableData(orderInfoData);

				if (String.valueOf(orderInfoData.get_id()).length() > 18) {
					tvOrderId.setText(String.valueOf(orderInfoData.get_id()).substring(12, 19));
				}
				else {
					tvOrderId.setText(String.valueOf(orderInfoData.get_id()));
				}
				tvOrderTime.setText(orderInfoData.getCreateTime().substring(0, 16));
				long memberId= orderInfoData.getMemberId();
				if (memberId!=0) {
					clearMemberInfo();
					searchMember("", "", "", String.valueOf(memberId), "");
				}
				else{
					// 会员信息
					aboutMember();
				}

				etMemberQueryInfo.setText("");
				etAmount.setText("");
				// 加载应用优惠方式
				aboutCoupon();
				aboutDiscount();
				changePrice();
				// 默认选中第一个支付方式
				curPayModelData = payModelDatas.get(0);
				payModelAdapter.setPayModelData(curPayModelData);
				payModelAdapter.notifyDataSetChanged();
				tvPayLabel.setText(curPayModelData.getPayName() + "：");
				etAmount.requestFocus();

				// 默认手机号方式
				if (rgMemberQueryType.getCheckedRadioButtonId()!=R.id.rb_query_with_phone_number) {
					rgMemberQueryType.check(R.id.rb_query_with_phone_number);
				}
			}
			else {
				getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_check_out_data_is_error));
				getMainActivity().showToast();
				onBackPressed();
			}
		}
	}

	// 处理从MainApplication页面，获取的支付方式列表数据
	private void handlerPayModelDatas() {
		payModelDatas.clear();
		payModelDatas.addAll(getMainApplication().getPayModelDatas());

		if (payModelDatas.size() > 0) {
			// 全局设置，是否开通支付方式
			Boolean removeUnion = getMainApplication()
					.getFrameUtilSharePreferences().getDataBooleanFalse("switch_union_pay");
			Boolean combineWxAndAli = getMainApplication()
					.getFrameUtilSharePreferences().getDataBooleanFalse("switch_combine_wx_and_ali");
			if (!alipayIsSystem) { // 支付宝非系统处理，不显示多余的微信和支付宝合并的支付方式
				combineWxAndAli = false;
			}
			// 待删除、隐藏的支付方式的临时数据
			ArrayList<PayModelData> delete = new ArrayList<>();
			for (PayModelData payModelData : payModelDatas) {
				if (removeUnion && payModelData.getPayType().equals("union")) {
					delete.add(payModelData);
				}
				if (combineWxAndAli && payModelData.getPayType().equals("alipay")) {
					delete.add(payModelData);
				}
			}
			if (delete.size() > 0) {
				// 删除隐藏的支付方式
				payModelDatas.removeAll(delete);
			}
		}
	}

	private void initTableData(OrderInfoData orderInfoData){
		String tableName=orderInfoData.getTableName();
		String floorTable="";
		if (!tableName.isEmpty()) {
			SubbranchFloorData subbranchFloorData = (SubbranchFloorData)getMainApplication().getSubbranchFloorDataHashMap().get(orderInfoData.getSubbranchFloorId());
			String floorName="";
			if (subbranchFloorData!=null) {
				floorName=subbranchFloorData.getFloorName();
			}
			floorTable=String.format("%s_%s", floorName, tableName);
		}
		tvFloorTableNumber.setText(String.format("%s%s", floorTable, "("+ orderInfoData.getDailySerialNumber() +")"));
	}

	private void findOldTradeInfoData() {
		if (orderInfoDatas.size()>0) {
			if (orderInfoDatas.get(0).getModuleKey().equals("selfTake")) {
				orderType= "selfTake";
				chbReCheckout.setVisibility(View.GONE);
			}
			else {
				orderType = "eatIn";
				chbReCheckout.setVisibility(View.VISIBLE);
			}
			orderTradeDataOld= orderInfoDatas.get(0).getOrderTradeData();
			if (orderInfoDatas.get(0).getTradeId()!=0 && orderTradeDataOld ==null) {
				orderTradeDataOld= getMainApplication().getOrderTradeDAO().findDataById(orderInfoDatas.get(0).getTradeId());
				if (orderTradeDataOld!=null) {
					ArrayList<OrderTradeDetailData> orderTradeDetailDatas =getMainApplication().getOrderTradeDetailDAO().findDataByTradeId(orderTradeDataOld.get_id());
					orderTradeDataOld.setOrderTradeDetailDatas(orderTradeDetailDatas);
				}
			}
		}
	}

    /**
     * 重置所有结算数据
	 */
	public void resetAllCheckoutData() {
		allAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		allAmountCanDiscount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		privilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		privilegeRefound=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		curDiscount=FrameUtilBigDecimal.getBigDecimal("100");
		cardDiscount=FrameUtilBigDecimal.getBigDecimal("100");
        memberDiscount=FrameUtilBigDecimal.getBigDecimal("100");

		discountPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		couponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		cardCouponPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		maLingPrivilege=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		shouldAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		allPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		cashPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		unionPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		memberPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		wxPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		aliPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		creditPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		thirdPayAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		changeAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		payModelMap.clear();

		// 服务费、餐茶费等
		serviceAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		teaFee=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		roundAmount=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		hadReceived=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
		shouldRefund=FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

		curMemberInfoData =null;
        marketDiscountDatas=null;
        memberPayByPassword =true;
		creditUserData=null;
	}
}
