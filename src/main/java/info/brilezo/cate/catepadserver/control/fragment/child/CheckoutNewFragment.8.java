package info.brilezo.cate.catepadserver.control.fragment.child;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.checkout.PayModelAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.view.CardReader;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogPayEatTableAction;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogQueryMemberByCode;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private EditText etMemberQueryInfo, etAmount;
    private RadioGroup rgMemberQueryType;
    private TextView tvCardStatus;
    private LinearLayout llCardInput, llTitle;
    private Button btnResetMember, btnClearPayAmount;
    private CheckBox chbUseMember, chbHybridPay, chbReCheckout;

    // 折扣和券
    private BigDecimal privilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, discountPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            couponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, cardCouponPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            maLingPrivilege = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, shouldAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO, unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO,
            creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    // 支付方式
    private PayModelAdapter payModelAdapter;
    private HashMap<String, BigDecimal> payModelMap = new HashMap<>();

    // 会员
    private MemberInfoData curMemberInfoData;

    // 查找会员等待框
    private DialogCountBackwards dialogCountBackwards;

    // 选择桌台
    private DialogTableSelect tableSelect;

    // 订单详情
    private ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();

    // 刷卡器
    private CardReader cardReader;

    // 会员是否需要密码支付
    private boolean memberPayByPassword = true;

    public void searchMemberByBarCode(String barCode) {
        BrilezoClientController clientController = BrilezoSocketMain.getInstance().getClient("client");
        if (clientController != null && clientController.getWorker() != null && clientController.getWorker().isRunning()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("barcode", barCode);
            map.put("username", getMainApplication().getCurrentStaffAccount().getAccount());
            clientController.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setData(map).setAction(6016));

            if (dialogCountBackwards == null) {
                dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
            }

            dialogCountBackwards.show("会员查找", "正在处理中，请稍候。。。");
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了！");
            getMainActivity().showToast();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkout_back:
                onBackPressed();
                break;
            case R.id.btn_reset_member:
                // 清除会员数据和优惠
                if (chbUseMember.isEnabled()) {
                    if (chbUseMember.isChecked()) {
                        new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                "确定则会清除之前的会员数据，包括会员优惠！是否继续进行？", new DialogConfirm.ClickConfirmListener() {
                            @Override
                            public void clickConfirm() {
                                curMemberInfoData = null;
                                btnResetMember.setVisibility(View.GONE);
                                clearMemberInfo();

                                // 解除
                                chbUseMember.setChecked(false);
                                btnResetMember.setVisibility(View.GONE);
                                updateOrderByMember();
                                controlProductPrivilege();
                                changeAllAmount();
                            }

                            @Override
                            public void clickCancel() {

                            }
                        }).show();
                    }
                } else {
                    // 当前会员已支付不可取消
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可取消！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.chb_hybrid_pay:
                // 清除、显示/隐藏清除按钮
                if (chbHybridPay.isChecked()) {
                    btnClearPayAmount.setVisibility(View.VISIBLE);
                } else {
                    btnClearPayAmount.setVisibility(View.INVISIBLE);
                }
                clearAllPayAmount();
                changeAllAmount();
                break;
            case R.id.btn_clear_pay_amount:
                // 清楚支付金额
                new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                        "确认则会清除所有已经支付的选择！是否继续进行？", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                        payModelMap.clear();
                        payModelAdapter.notifyDataSetChanged();
                        changePrice();
                        etAmount.setText("");
                    }

                    @Override
                    public void clickCancel() {

                    }
                }).show();
                break;
            case R.id.btn_check_out_choose_table:
                // 选择桌台
                tableSelect.show();
                break;
            case R.id.btn_select_table:
                if (tableSelect == null) {
                    // 重新选择桌台
                    tableSelect = new DialogTableSelect(this, tableData -> {
                        OrderInfoData orderInfoData = orderInfoDatas.get(0);
                        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse(
                                "switch_not_select_not_paid_table")) {
                            if (getMainApplication().getOrderInfoDAO().needToShareTable(
                                    MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE ?
                                            getMainApplication().getCurWorkDutyTimeData().getStartTime() :
                                            getMainApplication().getCurWorkRecordData().getStartTime(), tableData)
                            ) {
                                DialogPayEatTableAction dialogPayEatTableAction = new DialogPayEatTableAction(this, R.style.DialogTheme);
                                dialogPayEatTableAction.setCurTableData(tableData);
                                dialogPayEatTableAction.setFreshTableListener(count -> {
                                    SubbranchTableData subbranchTableData = getMainApplication().getRestaurantWorker().payEatShareTable(tableData, count + 1);
                                    setTableToOrderInfoData(subbranchTableData, orderInfoData);
                                });
                                dialogPayEatTableAction.show();
                            } else {
                                setTableToOrderInfoData(tableData, orderInfoData);
                            }
                        } else {
                            setTableToOrderInfoData(tableData, orderInfoData);
                        }

                        controlProductPrivilege();
                        changeAllAmount();
                    }, false);
                }
                tableSelect.show();
                break;
            case R.id.rb_query_with_read_card: // 刷卡查询
                if (chbUseMember.isEnabled()) {
                    memberPayByPassword = true;
                    llCardInput.setVisibility(View.GONE);
                    tvCardStatus.setVisibility(View.VISIBLE);
                    tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_text_red));
                    tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_please_read_card));
                    if (cardReader == null) {
                        cardReader = new CardReader(getMainActivity());
                        cardReader.setCardCodeLength(10);
                        llTitle.addView(cardReader, 0, 50);
                        cardReader.setReaderListener(code -> {
                            if (code.isEmpty()) {
                                getMainActivity().getFrameToastData().setMessage(getMainActivity().getString(R.string.tips_read_card_again));
                                getMainActivity().showToast();
                                tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_text_red));
                                tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_again));
                            } else {
                                searchMember(code, "", "", "", "");
                                tvCardStatus.setBackgroundColor(getMainActivity().getResources().getColor(R.color.common_green));
                                tvCardStatus.setText(getMainActivity().getResources().getString(R.string.tips_read_card_success_1));
                            }
                        });
                    }
                    cardReader.requestFocus();
                } else {
                    // 当前会员已支付不可更换会员
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可更换会员！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.rb_query_by_number: // 号码查询
                if (chbUseMember.isEnabled()) {
                    memberPayByPassword = true;
                    DialogQueryMemberByCode dialogQueryMemberByCode = new DialogQueryMemberByCode();
                    dialogQueryMemberByCode.setScanListener(barcode -> {
                        if (barcode.isEmpty()) {
                            getMainActivity().getFrameToastData().setMessage("扫码异常，请重扫！");
                            getMainActivity().showToast();
                        } else {
                            searchMember("", "", "", "", barcode);
                        }
                    });
                    dialogQueryMemberByCode.show(getMainActivity().getSupportFragmentManager());
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可更换会员！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_query_member:
                if (chbUseMember.isEnabled()) {
                    memberPayByPassword = true;
                    String queryInfo = etMemberQueryInfo.getText().toString();
                    if (queryInfo.isEmpty()) {
                        getMainActivity().getFrameToastData().reset().setMessage("查询信息不能为空！");
                        getMainActivity().showToast();
                    } else {
                        switch (rgMemberQueryType.getCheckedRadioButtonId()) {
                            case R.id.rb_query_with_phone_number:
                                searchMember("", etMemberQueryInfo.getText().toString(), "");
                                break;
                            case R.id.rb_query_with_card_number:
                                searchMember("", "", etMemberQueryInfo.getText().toString());
                                break;
                        }
                    }
                } else {
                    // 当前会员已支付不可更换会员
                    getMainActivity().getFrameToastData().reset().setMessage("当前会员已支付不可更换会员！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.chb_use_member:
                if (chbUseMember.isChecked()) {
                    if (curMemberInfoData == null) {
                        btnResetMember.setVisibility(View.GONE);
                        chbUseMember.setChecked(false);
                        getMainActivity().getFrameToastData().reset().setMessage("请先查找会员！");
                        getMainActivity().showToast();
                        return;
                    }
                    btnResetMember.setVisibility(View.VISIBLE);
                    updateOrderByMember();
                    controlProductPrivilege();
                    changeAllAmount();
                } else {
                    btnResetMember.setVisibility(View.GONE);
                    chbUseMember.setChecked(false);
                    updateOrderByMember();
                    controlProductPrivilege();
                    changeAllAmount();
                }
                break;
            case R.id.chb_re_checkout:
                if (!isHidden()) {
                    if (chbReCheckout.isChecked()) {
                        if (MainApplication.getSubbranchSettingData().getIsRefundOrigin() == CateTableData.TRUE) {
                            new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                    "已勾选重新结账，请把已收款的现金退回给客户！\n" +
                                            "提交结账时，在线支付，如微信支付、支付宝支付和会员支付等支付金额会自动退款！", null).show(2);
                        } else {
                            new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips),
                                    "已勾选重新结账，请把已收款的金额以现金方式退回给客户！", null).show(2);
                        }
                    }
                    initData();
                }
                break;
            case R.id.btn_fast_checkout_pre_print_order:
                // 捷结打印预结单
                checkPreCheckoutPermission();
                break;
            case R.id.btn_fast_checkout_return:
                // 退菜按钮
                // 权限校验
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_cancel")) {
                    retreatDetail();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_product));
                    getMainActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_product_cancel", staffAccountData -> retreatDetail());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_coupon_and_discount:
                // 更多优惠
                showMoreCouponDialog();
                break;
            case R.id.btn_checkout_card_verify:
                // 核销卡券
                showCardVerifyDialog();
                break;
            case R.id.btn_end_with_zero_action:
                // 零尾数抹零
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_order_zero")) {
                    maLingPrivilege = shouldAmount.remainder(FrameUtilBigDecimal.getBigDecimal("1"));
                    privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
                    changePrice();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_end_zero));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_order_zero", staffAccountData -> {
                        maLingPrivilege = shouldAmount.remainder(FrameUtilBigDecimal.getBigDecimal("1"));
                        privilege = couponPrivilege.add(discountPrivilege).add(cardCouponPrivilege).add(maLingPrivilege);
                        changePrice();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_checkout_remark:
                // 备注
                showRemarkDialog();
                break;
            case R.id.btn_open_cash_box:
                // 开钱箱
                getMainActivity().getMainApplication().getPrintControl().openCashBox();
                break;
        }
    }

    // 清楚支付信息和输入框
    private void clearAllPayAmount() {
        cashPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        unionPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        creditPayAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        payModelMap.clear();
        payModelAdapter.notifyDataSetChanged();
        etAmount.setText("");
    }
}
