package info.brilezo.cate.catepadserver.control.fragment.child;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.view.NewFrameKeyboardDecimal2;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private Button btnCheckoutBack;
    private Button btnSelectTable;
    private Button btnCouponDiscount;
    private Button btnRemoveZero;
    private Button btnCardVerify;
    private Button btnReturnDetail;
    private Button btnPreCheckPrint;
    private Button btnRemark;
    private TextView tvAllAmount;
    private TextView tvCount;
    private TextView tvGiveCount;
    private RecyclerView rvOrderInfoDetail;
    private RadioGroup rgMemberQueryType;
    private RadioButton rbQueryMemberByNumber;
    private RadioButton rbQueryWithReadCard;
    private EditText etMemberQueryInfo;
    private Button btnQueryMember;
    private LinearLayout llCardInput;
    private TextView tvCardStatus;
    private Button btnResetMember;
    private CheckBox chbUseMember;
    private Button btnOpenCashBox;
    private CheckBox chbHybridPay;
    private EditText etAmount;
    private Button btnClearPayAmount;
    private CheckBox chbReCheckout;
    private NewFrameKeyboardDecimal2 keyboardCheckout;
    private RadioGroup rgDetailType;
    private FrameLayout flNoReturnDetail;
    private PayModelAdapter payModelAdapter;

    private PayModelData curPayModelData;

    private BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal cardDiscount = FrameUtilBigDecimal.getBigDecimal("100");
    private BigDecimal memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");

    private BigDecimal discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private BigDecimal shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal allPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
    private BigDecimal unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private HashMap<String, BigDecimal> payModelMap = new HashMap<>();

    private MemberInfoData curMemberInfoData;
    private ArrayList<MarketDiscountData> marketDiscountDatas;

    private DetailAdapter detailAdapter;

    private ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
    private ArrayList<OrderDetailData> cancelOrderDetailDatas = new ArrayList<>();
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();

    private void changeAllAmount() {
        allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        allAmountCanDiscount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        orderDetailDatas.clear();
        cancelOrderDetailDatas.clear();

        int count = 0;
        int giveCount = 0;
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            allAmount = allAmount.add(OrderInfoData.getAllAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
            allAmountCanDiscount = allAmountCanDiscount.add(OrderInfoData.getAllCanDiscountAmountWithPrivilege(orderInfoData.getOrderDetailDatas()));
            count += orderInfoData.getPeopleCount();
            giveCount += OrderInfoData.getAllGiveCount(orderInfoData.getOrderDetailDatas());

            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                if (orderDetailData.getCount() > 0) {
                    orderDetailDatas.add(orderDetailData);
                }
                if (orderDetailData.getCancelCount() > 0) {
                    cancelOrderDetailDatas.add(orderDetailData);
                }
            }
        }

        // Round the total to two decimal places.
        allAmount = allAmount.divide(FrameUtilBigDecimal.getBigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP);
        tvAllAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(allAmount)));
        tvCount.setText(String.format("%s人", String.valueOf(count)));
        tvGiveCount.setText(String.format("%s份", String.valueOf(giveCount)));

        if (chbUseMember.isChecked() && curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
            checkMemberDiscountPass("");
        } else {
            memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
        }

        aboutDiscount();
        changePrice();
    }

    private void aboutDiscount() {
        discountPrivilege = OrderInfoData.calculateOrderDiscountAmountByOrderDiscountBase(null, allAmountCanDiscount,
                curDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(cardDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
                        .multiply(memberDiscount.divide(FrameUtilBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));
        privilege = discountPrivilege.add(couponPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
    }

    private void aboutCoupon() {
        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
    }

    public boolean checkDiscount(String result) {
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        BigDecimal baseDiscount100 = FrameUtilBigDecimal.getBigDecimal(staffAccountData.getOrderMinDiscount()).multiply(
                FrameUtilBigDecimal.getBigDecimal("100"));

        boolean isEnough = true;
        if (!result.isEmpty() && FrameUtilBigDecimal.getBigDecimal(result).compareTo(baseDiscount100) < 0) {
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources()
                    .getString(R.string.tips_input_error_order_discount_), FrameUtilBigDecimal.bigDecimal2String_0(baseDiscount100)));
            getFrameActivity().showToast();
            isEnough = false;
        }

        return isEnough;
    }

    public boolean checkCoupon(String result) {
        BigDecimal curDiscount = FrameUtilBigDecimal.getBigDecimal(result);
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        BigDecimal baseAmount = FrameUtilBigDecimal.getBigDecimal(staffAccountData.getOrderMaxCoupon());
        boolean isPass = true;
        if (curDiscount.compareTo(baseAmount) > 0) {
            isPass = false;
            getFrameActivity().getFrameToastData().reset().setMessage(String.format(getMainActivity().getResources()
                    .getString(R.string.tips_input_error_order_coupon), baseAmount));
            getFrameActivity().showToast();
        }
        return isPass;
    }

    public boolean checkCheckout() {
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData.getPermissionList().contains("eat_checkout")) {
            return true;
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
            getFrameActivity().showToast();
            return false;
        }
    }

    public boolean checkCreditCheckout() {
        StaffAccountData staffAccountData = getMainApplication().getCurrentStaffAccount();
        if (staffAccountData.getPermissionList().contains("eat_credit_pay")) {
            return true;
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_credit_order));
            getFrameActivity().showToast();
            return false;
        }
    }

    @Override
    protected void initControls() {
        btnCheckoutBack.setOnClickListener(this);
        btnSelectTable.setOnClickListener(this);
        btnCouponDiscount.setOnClickListener(this);
        btnRemoveZero.setOnClickListener(this);
        btnCardVerify.setOnClickListener(this);
        btnReturnDetail.setOnClickListener(this);
        btnPreCheckPrint.setOnClickListener(this);
        btnRemark.setOnClickListener(this);
        btnQueryMember.setOnClickListener(this);
        btnOpenCashBox.setOnClickListener(this);
        etAmount.setOnFocusChangeListener(this);
        etMemberQueryInfo.setOnFocusChangeListener(this);
        rbQueryMemberByNumber.setOnClickListener(this);
        rbQueryWithReadCard.setOnClickListener(this);
        btnResetMember.setOnClickListener(this);
        btnClearPayAmount.setOnClickListener(this);
        chbReCheckout.setOnClickListener(this);
        chbHybridPay.setOnClickListener(this);
        chbUseMember.setOnClickListener(this);
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing.
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = etAmount.getText().toString();
                if (!result.isEmpty() && result.startsWith(".")) {
                    etAmount.setText("0.");
                    etAmount.setSelection(etAmount.length());
                }
            }
        });

        rgDetailType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_submitted: {
                    rvOrderInfoDetail.setVisibility(View.VISIBLE);
                    flNoReturnDetail.setVisibility(View.GONE);
                    detailAdapter.setDataList(orderDetailDatas);
                    break;
                }
                case R.id.rb_cancel: {
                    if (cancelOrderDetailDatas.size() == 0) {
                        flNoReturnDetail.setVisibility(View.VISIBLE);
                        rvOrderInfoDetail.setVisibility(View.GONE);
                    } else {
                        rvOrderInfoDetail.setVisibility(View.VISIBLE);
                        flNoReturnDetail.setVisibility(View.GONE);
                        detailAdapter.setDataList(cancelOrderDetailDatas);
                    }
                    break;
                }
            }
        });

        rgMemberQueryType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_query_with_card_number: {
                    llCardInput.setVisibility(View.VISIBLE);
                    tvCardStatus.setVisibility(View.GONE);
                    etMemberQueryInfo.setHint(getMainActivity().getResources().getString(R.string.label_wallet_hint_1));
                    etMemberQueryInfo.setEnabled(true);
                    etMemberQueryInfo.requestFocus();
                    break;
                }
                case R.id.rb_query_with_phone_number: {
                    llCardInput.setVisibility(View.VISIBLE);
                    tvCardStatus.setVisibility(View.GONE);
                    etMemberQueryInfo.setHint(getMainActivity().getResources().getString(R.string.label_wallet_hint_3));
                    etMemberQueryInfo.setEnabled(true);
                    etMemberQueryInfo.requestFocus();
                    break;
                }
            }
        });

        keyboardCheckout.setDecimalDigits(2);
        keyboardCheckout.setEnterInterval(4000L);
        keyboardCheckout.setEnterListener("结账", editText -> {
            if (allPayAmount.compareTo(shouldAmount) >= 0) {
                checkoutPermission();
            } else {
                getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_submit_error_with_not_enough_payment));
                getMainActivity().showToast();
            }
        });

        keyboardCheckout.setAdditionalListener(editText -> {
                    if (editText == etAmount) {
                        BigDecimal inputAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        switch (curPayModelData.getPayType()) {
                            case "cash": {
                                inputAmount = shouldAmount.subtract(allPayAmount).add(cashPayAmount);
                                if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    cashPayAmount = inputAmount;
                                    calculateMemberDiscount("");
                                    inputAmount = shouldAmount.subtract(allPayAmount).add(cashPayAmount);
                                }
                                break;
                            }
                            case "union": {
                                inputAmount = shouldAmount.subtract(allPayAmount).add(unionPayAmount);
                                if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    unionPayAmount = inputAmount;
                                    calculateMemberDiscount("");
                                    inputAmount = shouldAmount.subtract(allPayAmount).add(unionPayAmount);
                                }
                                break;
                            }
                            case "credit":
                            case "wx":
                            case "free":
                            case "member_wallet": {
                                editText.setText("");
                                break;
                            }
                            default: {
                                if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                    inputAmount = shouldAmount.subtract(allPayAmount).add(payModelMap.get(curPayModelData.getPayType()));
                                } else {
                                    inputAmount = shouldAmount.subtract(allPayAmount);
                                }
                                if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    payModelMap.put(curPayModelData.getPayType(), inputAmount);
                                    memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                                    aboutDiscount();
                                    changePrice();
                                    if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                        inputAmount = shouldAmount.subtract(allPayAmount).add(payModelMap.get(curPayModelData.getPayType()));
                                    } else {
                                        inputAmount = shouldAmount.subtract(allPayAmount);
                                    }
                                    if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                        payModelMap.put(curPayModelData.getPayType(), inputAmount);
                                    } else if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                        payModelMap.remove(curPayModelData.getPayType());
                                    }
                                } else if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                    payModelMap.remove(curPayModelData.getPayType());
                                }
                                break;
                            }
                        }
                        if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
                            inputAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        }
                        etAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(inputAmount));
                    }
                }
        );

        keyboardCheckout.setKeyboardListener(editText -> {
            if (editText == etAmount) {
                BigDecimal inputAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                if (!editText.getText().toString().trim().isEmpty()) {
                    inputAmount = FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim());
                }
                switch (curPayModelData.getPayType()) {
                    case "cash": {
                        cashPayAmount = inputAmount;
                        break;
                    }
                    case "union": {
                        unionPayAmount = inputAmount;
                        break;
                    }
                    case "credit":
                    case "wx":
                    case "free":
                    case "member_wallet": {
                        editText.setText("");
                        break;
                    }
                    default: {
                        if (inputAmount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            payModelMap.put(curPayModelData.getPayType(), inputAmount);
                        } else {
                            if (payModelMap.containsKey(curPayModelData.getPayType())) {
                                payModelMap.remove(curPayModelData.getPayType());
                            }
                        }
                        break;
                    }
                }
                int pos = payModelAdapter.getData().indexOf(curPayModelData);
                if (pos != -1) {
                    payModelAdapter.notifyItemChanged(pos);
                } else {
                    payModelAdapter.notifyDataSetChanged();
                }

                if (chbUseMember.isChecked() && curMemberInfoData != null && marketDiscountDatas != null && marketDiscountDatas.size() > 0) {
                    checkMemberDiscountPass("");
                } else {
                    memberDiscount = FrameUtilBigDecimal.getBigDecimal("100");
                }
                aboutDiscount();
                changePrice();
            } else if (editText == etMemberQueryInfo) {
                String msg = editText.getText().toString();
                if (!msg.isEmpty() && msg.contains(".")) {
                    editText.setText("");
                    getMainActivity().getFrameToastData().reset().setMessage("请输入正确的会员信息格式！");
                    getMainActivity().showToast();
                }
            }
        });
    }

    private void updateOrderByMember() {
        try {
            OrderInfoData orderInfoData = orderInfoDatas.get(0);
            if (orderInfoData.getOrderFrom() != 1 && orderInfoData.getOrderFrom() != 4) {
                long memberId = 0;
                if (curMemberInfoData != null && chbUseMember.isChecked()) {
                    memberId = curMemberInfoData.get_id();
                }
                if (orderInfoData.getMemberId() != memberId) {
                    orderInfoData.setMemberId(memberId);
                    OrderInfoData tempOrderInfoData1 = orderInfoData.clone();
                    BrilezoThreadManager.getInstance().executeCached(() -> getMainApplication().getOrderInfoDAO().update(tempOrderInfoData1));
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

}
