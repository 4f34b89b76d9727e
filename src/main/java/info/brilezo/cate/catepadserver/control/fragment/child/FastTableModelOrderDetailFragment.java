/*
 * Shows the first order of the application-wide order list on a detail screen and lets staff act
 * on it. initialize looks up every view, installs an adapter that starts empty and a handler whose
 * messages 0 and 1 both rerun initData. initControls then attaches this fragment as click listener
 * to the views initialize stored, so it depends on those fields being set first. initData, which
 * reset() also calls, hands the whole shared order list to the adapter, fills the text fields from
 * the first order and sets button visibility. onClick flattens the detail lines of every shared
 * order and opens discount, privilege, exchange, dish-return, checkout or reprint flows. Several
 * of these flows check staff permissions, and the dish-return callbacks change the shared order
 * lines in place before reloading.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.fast.FastTableModelOrderDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogOrderDetailSetting;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogProductExchange;
import info.brilezo.cate.catepadserver.view.DialogRetreatDetail;
import info.brilezo.cate.catepadserver.view.ListenableButton;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 查看订单详情界面
 */
public class FastTableModelOrderDetailFragment extends BaseFragment implements View.OnClickListener {

    private Button btnReturn, btnDiscount, btnPrivilege, btnExchange;
    /**
     * ListenableButton is used for continue, pay and print; showButton toggles continue and pay,
     * and print is handled in onClick.
     */
    private ListenableButton btnPay, btnPrint, btnContinue;

    /**
     * All of these are filled by initOrderInfoData, which falls back to the label_line_line string
     * resource when a value is absent.
     */
    private TextView tvShouldAmount, tvIncome, tvChange, tvDesk, tvOrderCoupon, tvOrderAmount, tvZero,
            tvServiceAmount, tvOrderPeopleCount, tvProductCount, tvCustomerPrice, tvPayType, tvOrderDate, tvOrderTime,
            tvCheckoutTime;
    /**
     * llback works as the on-screen back control. llAction is the action row that showButton shows
     * or hides together with continue and pay.
     */
    private LinearLayout llback, llAction;
    private RecyclerView rvDetail;
    /**
     * Built empty in initialize; initData replaces its list with the shared order list on every
     * reload.
     */
    private FastTableModelOrderDetailAdapter fastTableModelOrderDetailAdapter;
    /**
     * The order shown on screen. initData sets it to the first entry of the shared list when that
     * list is non-empty, and continue and print act on it.
     */
    private OrderInfoData orderInfoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the child views are looked up afterwards in initialize.
        return inflater.inflate(R.layout.fragment_fast_table_model_order_detail, container, false);
    }

    @Override
    protected void initControls() {
        // Every listener points at onClick, which dispatches on the view id.
        llback.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnReturn.setOnClickListener(this);

        btnDiscount.setOnClickListener(this);
        btnPrivilege.setOnClickListener(this);
        btnExchange.setOnClickListener(this);

    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // getViewById casts to the field's type, so each id must match the widget class declared
        // for its field.
        llback = getViewById(R.id.ll_detail_back);
        btnReturn = getViewById(R.id.btn_detail_food_back);
        btnDiscount = getViewById(R.id.btn_detail_discount);
        btnPrivilege = getViewById(R.id.btn_detail_privilege);
        btnExchange = getViewById(R.id.btn_detail_product_exchange);
        btnContinue = getViewById(R.id.btn_detail_continue);
        btnPay = getViewById(R.id.btn_detail_pay);
        btnPrint = getViewById(R.id.btn_detail_print);

        tvShouldAmount = getViewById(R.id.tv_order_should_amount);
        tvIncome = getViewById(R.id.tv_order_income_amount);
        tvChange = getViewById(R.id.tv_order_change);
        tvDesk = getViewById(R.id.tv_desk);
        tvOrderCoupon = getViewById(R.id.tv_order_coupon);
        tvOrderAmount = getViewById(R.id.tv_order_amount);
        tvZero = getViewById(R.id.tv_order_end_with_zero);
        tvServiceAmount = getViewById(R.id.tv_service_amount);
        tvOrderPeopleCount = getViewById(R.id.tv_order_people_count);
        tvProductCount = getViewById(R.id.tv_order_product_count);
        tvCustomerPrice = getViewById(R.id.tv_order_customer_price);
        tvPayType = getViewById(R.id.tv_order_pay_type);
        tvOrderDate = getViewById(R.id.tv_order_date);
        tvOrderTime = getViewById(R.id.tv_order_time);
        tvCheckoutTime = getViewById(R.id.tv_order_checkout_time);

        rvDetail = getViewById(R.id.rv_detail_order);
        llAction = getViewById(R.id.ll_order_detail_action);
        // The adapter starts with an empty list so the RecyclerView can be bound before any data
        // is loaded.
        fastTableModelOrderDetailAdapter = new FastTableModelOrderDetailAdapter(getMainActivity(),
                new ArrayList<>());
        rvDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvDetail.setAdapter(fastTableModelOrderDetailAdapter);

        // Messages 0 and 1 both reload the screen through initData; any other message code is
        // ignored.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        initData();
                        break;
                    case 1:
                        initData();
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The adapter receives every order's data, while the summary fields below describe only
        // the first order.
        fastTableModelOrderDetailAdapter.setDataList(getMainApplication().getOrderInfoDatas());
        // Guards get(0) against an empty list.
        if (getMainApplication().getOrderInfoDatas().size() > 0)
            orderInfoData = getMainApplication().getOrderInfoDatas().get(0);
        initOrderInfoData(orderInfoData);
        // Text is filled before visibility is set; both steps accept a null order.
        showButton(orderInfoData);
    }

    /**
     * Handles three cases. With no order, every field shows the placeholder. With an order but no
     * trade record, order fields are filled, trade fields show the placeholder and the checkout
     * time shows label_not_checkout. With both, every field is filled.
     */
    public void initOrderInfoData(OrderInfoData orderInfoDatas) {
        if (null != orderInfoDatas) {
            // Should-pay amount and order amount both show getAllTruePrice, formatted through
            // bigDecimal2String_2.
            tvShouldAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(orderInfoDatas.getAllTruePrice()));
            tvDesk.setText(orderInfoDatas.getTableName());
            tvOrderAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(orderInfoDatas.getAllTruePrice()));
            tvOrderPeopleCount.setText(String.valueOf(orderInfoDatas.getPeopleCount()));
            tvProductCount.setText(String.format("%s份", String.valueOf(orderInfoDatas.getProductCount())));
            // The indexes expect a timestamp shaped like yyyy-MM-dd HH:mm..., with the date at 0–9
            // and hours and minutes at 11–15. Any string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            tvOrderDate.setText(orderInfoDatas.getCreateTime().substring(0, 10));
            tvOrderTime.setText(orderInfoDatas.getCreateTime().substring(11, 16));

            OrderTradeData orderTradeData = orderInfoDatas.getOrderTradeData();
            if (null != orderTradeData) {
                // Trade amounts are strings, turned into BigDecimal by getBigDecimal before
                // formatting.
                tvIncome.setText(FrameUtilBigDecimal.bigDecimal2String_2(
                        FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount())));
                tvChange.setText(FrameUtilBigDecimal.bigDecimal2String_2(
                        FrameUtilBigDecimal.getBigDecimal(orderTradeData.getChangeAmount())));
                tvOrderCoupon.setText(orderTradeData.getPrivilege());
                tvZero.setText(FrameUtilBigDecimal.bigDecimal2String_2(
                        FrameUtilBigDecimal.getBigDecimal(orderTradeData.getOrderZeroAmount())));

                tvServiceAmount.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank),
                        FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getServerAmount()))));
                // The people count goes through its string form to become a BigDecimal divisor.
                BigDecimal tradeEatOfNum = FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderInfoDatas.getPeopleCount()));

                // compareTo returning -1 means fewer than two diners, so 0 or 1. In that case the
                // whole income is shown as the per-customer price, and no division by zero can
                // occur.
                if (tradeEatOfNum.compareTo(FrameUtilBigDecimal.getBigDecimal("2")) == -1) {
                    tvCustomerPrice.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank),
                            FrameUtilBigDecimal.bigDecimal2String_2(
                                    FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount()))));
                } else {

                    // Otherwise income is divided by the number of diners at scale 2 with rounding
                    // mode 4, BigDecimal's half-up mode. For example, 100.00 for 3 diners gives
                    // 33.33.
                    tvCustomerPrice.setText(String.format(getMainActivity().getResources().getString(R.string.format_rmb_blank),
                            FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount()).
                                    divide(tradeEatOfNum, 2, 4))));
                }


                // payTypeList is a comma-separated list of pay codes. An empty value shows the
                // placeholder; otherwise each code is looked up with getPayName and the names are
                // joined with commas.
                String typeList = orderTradeData.getPayTypeList();
                if (typeList.isEmpty()) {
                    tvPayType.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    String[] PayTypeAll = typeList.split(",");

                    for (String type : PayTypeAll) {
                        stringBuilder.append(getMainApplication().getPayModelDAO().getPayName(type)).append(",");
                    }
                    // trimToSize only shrinks capacity. The deleteCharAt that follows removes the
                    // comma appended after the last name, so "a,b" becomes "nameA,nameB".
                    stringBuilder.trimToSize();
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    tvPayType.setText(stringBuilder.toString());
                }

                // The checkout time is the trade record's createTime, shown without reformatting.
                tvCheckoutTime.setText(orderTradeData.getCreateTime());
            } else {
                // Without a trade record the order has not been checked out, so money fields show
                // the placeholder and the checkout time shows its own label.
                tvServiceAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvIncome.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvChange.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvOrderCoupon.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvZero.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvCustomerPrice.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvPayType.setText(getMainActivity().getResources().getString(R.string.label_line_line));
                tvCheckoutTime.setText(getMainActivity().getResources().getString(R.string.label_not_checkout));
            }

        } else {
            // Without any order, every summary field, including the checkout time, shows the same
            // placeholder.
            tvShouldAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvDesk.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvOrderAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvOrderPeopleCount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvProductCount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvOrderDate.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvOrderTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvServiceAmount.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvIncome.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvChange.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvOrderCoupon.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvZero.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvCustomerPrice.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvPayType.setText(getMainActivity().getResources().getString(R.string.label_line_line));
            tvCheckoutTime.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        }
    }

    /**
     * A trade status of 4 counts as an open order, the same status that print rejects, so
     * continue, pay and the action row are shown. Any other status hides them. An order without a
     * trade record also shows them. With no order, continue and pay are hidden and llAction keeps
     * its current visibility.
     */
    public void showButton(OrderInfoData orderInfoData) {
        if (orderInfoData != null) {
            OrderTradeData orderTradeData = orderInfoData.getOrderTradeData();
            if (orderTradeData != null) {
                if (orderTradeData.getTradeStatus() == 4) {
                    btnContinue.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.VISIBLE);
                    llAction.setVisibility(View.VISIBLE);
                } else {
                    btnContinue.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    llAction.setVisibility(View.GONE);
                }
            } else {
                btnContinue.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                llAction.setVisibility(View.VISIBLE);
            }
        } else {
            btnContinue.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // Resetting is just a reload from the shared order list.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Switches back to MainFragment and returns false to the caller.
        getMainActivity().changeFragment(MainFragment.class);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rebuilt on every click, including back: a flat list of every detail line from every
        // order in the shared list.
        ArrayList<OrderDetailData> orderDetailDataArrayList = new ArrayList<>();
        for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas())
            orderDetailDataArrayList.addAll(orderInfoData.getOrderDetailDatas());
        // Filled only by the discount and privilege branches with the lines the dialog may edit.
        ArrayList<OrderDetailData> selectedDataCouldActionList = new ArrayList<>();
        switch (v.getId()) {
            case R.id.ll_detail_back:
                onBackPressed();
                break;
            case R.id.btn_detail_discount:
                // Only lines with a positive count and a coupon type other than 2 qualify. Each
                // one copies its current base discount into the temp field before the dialog
                // opens.
                for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
                    if (orderDetailData.getCount() > 0 && orderDetailData.getCouponType() != 2) {
                        orderDetailData.setBaseDiscountTemp(orderDetailData.getBaseDiscount());
                        selectedDataCouldActionList.add(orderDetailData);
                    }
                }

                if (selectedDataCouldActionList.size() > 0) {
                    // Passes mode 1 for the discount dialog; the privilege branch passes 3 and
                    // cancelProduct passes 5. If no line qualifies, a toast is shown instead.
                    DialogOrderDetailSetting dialogSetting = new DialogOrderDetailSetting(this,
                            getMainApplication().getOrderInfoDatas(), selectedDataCouldActionList,
                            1, R.style.DialogTheme);
                    dialogSetting.show();
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_order_action_discount_empty));
                    getFrameActivity().showToast();
                }
                break;
            case R.id.btn_detail_food_back:
                // Staff holding "eat_product_cancel" go straight to retreatDetail. Others see a
                // toast and a permission dialog whose pass callback runs retreatDetail.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_cancel")) {
                    retreatDetail();
                } else {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_product));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_product_cancel",
                            new DialogPermissionCheck.AuthorityPassListener() {
                                @Override
                                public void onAuthorityPass(StaffAccountData staffAccountData) {
                                    retreatDetail();
                                }
                            });
                    dialogPermissionCheck.show();
                }

                break;
            case R.id.btn_detail_privilege:
                // Same filter as discount, but the base coupon is copied into its temp field and
                // the dialog opens in mode 3.
                for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
                    if (orderDetailData.getCount() > 0 && orderDetailData.getCouponType() != 2) {
                        orderDetailData.setBaseCouponTemp(orderDetailData.getBaseCoupon());
                        selectedDataCouldActionList.add(orderDetailData);
                    }
                }
                if (selectedDataCouldActionList.size() > 0) {
                    DialogOrderDetailSetting dialogSetting = new DialogOrderDetailSetting(this,
                            getMainApplication().getOrderInfoDatas(), selectedDataCouldActionList,
                            3, R.style.DialogTheme);
                    dialogSetting.show();
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_order_action_discount_price_empty));
                    getFrameActivity().showToast();
                }
                break;
            case R.id.btn_detail_product_exchange:
                // Needs at least one order, because the dialog is given the first order's table
                // name along with the flattened lines.
                if (getMainApplication().getOrderInfoDatas().size() > 0) {
                    DialogProductExchange dialogProductExchange = new DialogProductExchange(this, R.style.DialogTheme,
                            orderDetailDataArrayList, getMainApplication().getOrderInfoDatas().get(0).getTableName());
                    dialogProductExchange.show();
                }
                break;
            case R.id.btn_detail_continue:
                // Makes the shown order the current fast order before switching to
                // FastOrderFragment.
                getMainApplication().setCurrFastOrder(orderInfoData);
                getMainActivity().changeFragment(FastOrderFragment.class);
                break;
            case R.id.btn_detail_pay:
                // With "eat_checkout" the screen switches to MainFragment first and then sends it
                // refresh code 18. Without it, a toast appears and the permission dialog runs the
                // same two steps once authority is granted.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                    getMainActivity().changeFragment(MainFragment.class);
                    getMainActivity().refresh(MainFragment.class.getName(), 18);
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                            R.style.DialogTheme, "eat_checkout",
                            new DialogPermissionCheck.AuthorityPassListener() {
                                @Override
                                public void onAuthorityPass(StaffAccountData staffAccountData) {
                                    getMainActivity().changeFragment(MainFragment.class);
                                    getMainActivity().refresh(MainFragment.class.getName(), 18);
                                }
                            });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_detail_print:
                // Nothing happens without an order. A missing trade record or status 4 gives a
                // toast saying the order has not been checked out yet.
                if (orderInfoData != null) {
                    OrderTradeData orderTradeData = orderInfoData.getOrderTradeData();
                    if (orderTradeData != null) {
                        if (orderTradeData.getTradeStatus() == 4) {
                            getMainActivity().getFrameToastData().reset().setMessage("当前订单还未收银！");
                            getMainActivity().showToast();
                        } else {
                            // printCheckoutAgain is tried first with the trade id. Only when it
                            // returns false is the trade's order discount set to "1.00" and a full
                            // checkout printed with an empty third argument.
                            boolean isPrinted = getMainApplication().getPrintControl().
                                    printCheckoutAgain(String.valueOf(orderTradeData.get_id()));
                            if (!isPrinted && null != orderInfoData) {
                                orderTradeData.setOrderDiscount("1.00");
                                getMainApplication().getPrintControl().printCheckout(orderTradeData, orderInfoData, "");
                            }
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("当前订单还未收银！");
                        getMainActivity().showToast();
                    }
                }
                break;
        }
    }

    /**
     * Runs only when the first shared order exists. DialogRetreatDetail is opened with "eatIn"
     * over all orders, and its confirm callback asks for a second confirmation before returning
     * dishes.
     */
    private void retreatDetail() {
        if (getMainApplication().getOrderInfoDatas().size() > 0 && getMainApplication().getOrderInfoDatas().get(0) != null) {
            DialogRetreatDetail dialogRetreatDetail = new DialogRetreatDetail(getMainActivity(), R.style.DialogTheme, "eatIn");
            dialogRetreatDetail.setConfirmListener(new DialogRetreatDetail.ClickConfirmListener() {
                @Override
                public void clickConfirm(VoidCheckoutData voidCheckoutData) {
                    new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                            getMainActivity().getResources().getString(R.string.tips),
                            "是否确认进行退菜？",
                            new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    // On confirm, cancelProduct runs over all orders with flag
                                    // true and the current staff account's real name, then the
                                    // screen reloads.
                                    getMainApplication().getRestaurantWorker().cancelProduct(
                                            getMainApplication().getOrderInfoDatas(), true,
                                            getMainApplication().getCurrentStaffAccount().getRealName());
                                    initData();
                                }

                                @Override
                                public void clickCancel() {
                                    // On cancel, each line's applyCancelCount is added back to its
                                    // count and reset to 0. trueAmount is then recomputed as
                                    // amountWithPrivilege times count, for example 12.50 × 3 gives
                                    // 37.50.
                                    for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas()) {
                                        for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                            orderDetailData.plusCount(orderDetailData.getApplyCancelCount());
                                            orderDetailData.setApplyCancelCount(0);
                                            orderDetailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(
                                                    orderDetailData.getAmountWithPrivilege().multiply(
                                                            FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())))));

                                        }
                                        // Each order's product count is recomputed from its lines
                                        // after the counts change, and initData then redraws.
                                        orderInfoData.setProductCount(OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas()));
                                    }
                                    initData();
                                }
                            }).show();
                }
            });
            dialogRetreatDetail.show(getMainApplication().getOrderInfoDatas());
        }
    }

    /**
     * Appends every line with a positive count to the caller's list without clearing it first,
     * then opens the setting dialog in mode 5. If nothing qualifies it does nothing and shows no
     * toast.
     */
    public void cancelProduct(ArrayList<OrderDetailData> orderDetailDataArrayList,
                              ArrayList<OrderDetailData> selectedDataCouldActionList) {
        for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
            if (orderDetailData.getCount() > 0) {
                selectedDataCouldActionList.add(orderDetailData);
            }
        }
        if (selectedDataCouldActionList.size() > 0) {
            DialogOrderDetailSetting dialogSetting = new DialogOrderDetailSetting(this,
                    getMainApplication().getOrderInfoDatas(), selectedDataCouldActionList,
                    5, R.style.DialogTheme);
            dialogSetting.show();
        }
    }
}
