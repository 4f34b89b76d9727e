/*
 * Shows the orders held in the main application's order list, which can be several combined
 * tables, and runs the actions staff can take on them. initialize binds the views and installs a
 * handler, initControls routes every button to onClick, and initData redraws the list, the totals
 * and the button visibility from the shared order list. onClick flattens the detail items of all
 * orders and then branches on the view id. Most actions check a permission string on the current
 * staff account before they open a dialog. The handler messages and the void confirmation both
 * call initData again, so the screen always reflects the application's current list.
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
import info.brilezo.cate.catepadserver.control.adapter.detail.OrderDetailMainAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.view.DialogChooseCombineTable;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogHandUp;
import info.brilezo.cate.catepadserver.view.DialogOrderDetailSetting;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogProductExchange;
import info.brilezo.cate.catepadserver.view.DialogRemind;
import info.brilezo.cate.catepadserver.view.DialogRetreatDetail;
import info.brilezo.cate.catepadserver.view.DialogUrgeProduct;
import info.brilezo.cate.catepadserver.view.HeadButton;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llBack;

    private RecyclerView rvOrder;

    private HeadButton btnDetailCallUp;

    private LinearLayout llOrderDetailAction;
    private LinearLayout llOrderDetailPay;

    private TextView tvTableName;
    private TextView tvBackAmount;
    private TextView tvGiveAmount;
    private TextView tvPrice;

    private Button btnGive;
    private Button btnFoodBack;
    private Button btnDiscount;
    private Button btnPrivilege;
    private Button btnSubmit;


    private Button btnOrder;
    private Button btnCashier;
    private Button btnRemind;
    private HeadButton btnPrint;

    /**
     * Created once in initialize and reused: each press of the remind button shows this same
     * instance.
     */
    private DialogRemind dialogRemind;
    /**
     * Created on the first initOrderList call and then kept, so later refreshes only pass it the
     * current order list.
     */
    private OrderDetailMainAdapter orderMainAdapter;
    private Button btnProductExchange;
    private Button btnUrge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    @Override
    protected void initControls() {
        // Every listener is registered on a field that initialize fills, so initialize must have
        // run first or these calls hit null views.
        llBack.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnCashier.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnGive.setOnClickListener(this);
        btnDetailCallUp.setOnClickListener(this);
        btnFoodBack.setOnClickListener(this);
        btnDiscount.setOnClickListener(this);
        btnPrivilege.setOnClickListener(this);
        btnRemind.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnProductExchange.setOnClickListener(this);
        btnUrge.setOnClickListener(this);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        llBack = (LinearLayout) getViewById(R.id.ll_detail_back);
        rvOrder = (RecyclerView) getViewById(R.id.rv_detail_order);

        btnDetailCallUp = (HeadButton) getViewById(R.id.btn_detail_call_up);

        llOrderDetailAction = (LinearLayout) getViewById(R.id.ll_order_detail_Action);
        tvTableName = (TextView) getViewById(R.id.tv_detail_table_name);
        tvBackAmount = (TextView) getViewById(R.id.tv_detail_back_account);
        tvGiveAmount = (TextView) getViewById(R.id.tv_detail_give_amount);
        tvPrice = (TextView) getViewById(R.id.tv_detail_price);

        btnGive = (Button) getViewById(R.id.btn_detail_give);
        btnFoodBack = (Button) getViewById(R.id.btn_detail_food_back);
        btnDiscount = (Button) getViewById(R.id.btn_detail_discount);
        btnPrivilege = (Button) getViewById(R.id.btn_detail_privilege);
        btnSubmit = (Button) getViewById(R.id.btn_detail_submit);

        btnOrder = (Button) getViewById(R.id.btn_detail_order);
        btnCashier = (Button) getViewById(R.id.btn_detail_cashier);

        btnRemind = (Button) getViewById(R.id.btn_detail_remind);
        btnPrint = (HeadButton) getViewById(R.id.btn_detail_print);

        llOrderDetailPay = (LinearLayout) getViewById(R.id.ll_order_detail_pay);
        btnProductExchange = (Button) getViewById(R.id.btn_detail_product_exchange);
        btnUrge = (Button) getViewById(R.id.btn_detail_product_urge);
        // The dialog is built once here, not on each click, so any state it keeps lasts between
        // showings.
        dialogRemind = new DialogRemind(this, R.style.DialogTheme);

        // Messages 0 and 1 both redraw the screen through initData, and any other code is ignored,
        // so code elsewhere can post either value to force a refresh.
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
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The list and the totals are rebuilt before visibility is chosen, so both are current
        // whichever mode follows.
        initOrderList();
        // The paid or unpaid mode comes only from the first order's status, even when several
        // tables are combined, so the list needs at least one order. Status 1 hides the actions
        // and any other value shows them.
        if (getMainApplication().getOrderInfoDatas().get(0).getOrderStatus() == 1) {
            initActionByPaid();
        } else {
            initActionByOrder();
        }
    }


    public void initOrderList() {
        // A missing adapter means this is the first load, so the layout manager and adapter are
        // attached once. Later loads reuse the same adapter and only replace its data.
        if (rvOrder.getAdapter() == null) {
            orderMainAdapter = new OrderDetailMainAdapter(this, getMainApplication().getOrderInfoDatas());
            rvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvOrder.setAdapter(orderMainAdapter);
        } else {
            orderMainAdapter.setDataList(getMainApplication().getOrderInfoDatas());
        }
        // The summary row is recomputed on every list refresh, so the counts and price stay in
        // step with the rows shown.
        initBottom();
    }

    private void initBottom() {
        // Detail items from every order are merged so the price and the cancel and gift counts
        // cover all combined tables together.
        ArrayList<OrderDetailData> orderDetailDataArrayList = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas()) {
            orderDetailDataArrayList.addAll(orderInfoData.getOrderDetailDatas());

            // Each table name gets a leading underscore. For tables A1 and A2 this builds
            // "_A1_A2", and deleting the first character below leaves "A1_A2".
            sb.append("_").append(orderInfoData.getTableName());
        }
        // The length guard skips the delete when the order list is empty, and the label then shows
        // an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        sb.trimToSize();
        tvTableName.setText(sb.toString());
        // The price sums the merged items through getAllAmountWithPrivilege and formats the result
        // with bigDecimal2String_2.
        tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(orderDetailDataArrayList)));

        tvBackAmount.setText(String.valueOf(OrderInfoData.getAllCancelCount(orderDetailDataArrayList)));
        tvGiveAmount.setText(String.valueOf(OrderInfoData.getAllGiveCount(orderDetailDataArrayList)));

    }

    private void initActionByPaid() {
        // The same five views are hidden here that initActionByOrder shows, so switching modes on
        // a refresh fully swaps the visible controls.
        llOrderDetailAction.setVisibility(View.GONE);
        btnCashier.setVisibility(View.GONE);
        btnOrder.setVisibility(View.GONE);
        btnDetailCallUp.setVisibility(View.GONE);
        llOrderDetailPay.setVisibility(View.GONE);
    }

    private void initActionByOrder() {
        llOrderDetailAction.setVisibility(View.VISIBLE);
        btnCashier.setVisibility(View.VISIBLE);
        btnOrder.setVisibility(View.VISIBLE);
        btnDetailCallUp.setVisibility(View.VISIBLE);
        llOrderDetailPay.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // Resetting is the same as a full reload from the application's order list.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Goes back to EatFragment and returns false. The back row calls this same method, so both
        // ways of leaving take one path.
        changeFragment(EatFragment.class);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Built fresh on each click from all orders. The list holds the same item objects, so the
        // setter calls in the branches below change the shared order data before any dialog opens.
        ArrayList<OrderDetailData> orderDetailDataArrayList = new ArrayList<>();
        for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas()) {
            orderDetailDataArrayList.addAll(orderInfoData.getOrderDetailDatas());
        }

        ArrayList<OrderDetailData> selectedDataCouldActionList;

        switch (v.getId()) {

            case R.id.btn_detail_call_up:
                if (orderDetailDataArrayList != null) {
                    ArrayList<OrderDetailData> handUpOrDownDetailDataList = new ArrayList<>();
                    for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
                        // Only items whose status is 3 are offered to DialogHandUp in mode 1. If
                        // none match, a toast is shown and no dialog opens.
                        if (orderDetailData.getStatus() == 3) {
                            handUpOrDownDetailDataList.add(orderDetailData);
                        }
                    }
                    if (handUpOrDownDetailDataList.size() > 0) {
                        DialogHandUp dialogHandUp = new DialogHandUp(this, R.style.DialogTheme, handUpOrDownDetailDataList, 1);
                        dialogHandUp.show();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_call_on_error_with_empty));
                        getFrameActivity().showToast();
                    }
                }

                break;

            case R.id.btn_detail_cashier:
                // Checkout is refused while any picked product is still marked, and
                // checkExistIsPickedProduct has already shown its own toast in that case.
                if (!checkExistIsPickedProduct()) {
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                        getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                        getFrameActivity().showToast();
                        // Without the permission, a toast is shown first and then the check dialog
                        // opens. Its callback performs the same go2cashMaster call, so a staff
                        // member who has the right can approve checkout in place of the current
                        // user.
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(),
                                R.style.DialogTheme, "eat_checkout",
                                staffAccountData -> getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas()));
                        dialogPermissionCheck.show();
                    }
                }
                break;
            case R.id.btn_detail_discount:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                    selectedDataCouldActionList = new ArrayList<>();
                    for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
                        // Only items with a count above zero and a coupon type other than 2 can be
                        // discounted. Each one's current baseDiscount is copied into its temp
                        // field, so the dialog starts from the stored value.
                        if (orderDetailData.getCount() > 0 && orderDetailData.getCouponType() != 2) {
                            orderDetailData.setBaseDiscountTemp(orderDetailData.getBaseDiscount());
                            selectedDataCouldActionList.add(orderDetailData);
                        }
                    }
                    if (selectedDataCouldActionList.size() > 0) {
                        // Opened in mode 1 and kept in dialogSetting, replacing any earlier
                        // settings dialog.
                        dialogSetting = new DialogOrderDetailSetting(this, getMainApplication().getOrderInfoDatas(), selectedDataCouldActionList, 1, R.style.DialogTheme);
                        dialogSetting.show();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_order_action_discount_empty));
                        getFrameActivity().showToast();
                    }
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                    getFrameActivity().showToast();
                }
                break;
            case R.id.btn_detail_food_back:
                // This works like checkout: with eat_product_cancel the void flow starts at once.
                // Without it, a toast and a permission dialog appear, and that dialog's callback
                // starts the same flow.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_cancel")) {

                    retreatDetail();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cancel_product));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_cancel", staffAccountData -> {
                        retreatDetail();
                    });
                    dialogPermissionCheck.show();
                }
                break;

            case R.id.btn_detail_give:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_gift")) {
                    selectedDataCouldActionList = new ArrayList<>();

                    for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
                        // Same filter as the discount branch, but here each eligible item's gift
                        // count is set back to zero before the dialog opens, so gifting starts
                        // from nothing each time.
                        if (orderDetailData.getCount() > 0 && orderDetailData.getCouponType() != 2) {
                            orderDetailData.setGiveCount(0);
                            selectedDataCouldActionList.add(orderDetailData);
                        }
                    }
                    if (selectedDataCouldActionList.size() > 0) {
                        for(OrderDetailData orderDetailData : selectedDataCouldActionList){
                            if(orderDetailData.getCouponType() == 2){
                            }
                        }

                        // The same settings dialog, opened in mode 0 for gifts.
                        dialogSetting = new DialogOrderDetailSetting(this, getMainApplication().getOrderInfoDatas(), selectedDataCouldActionList, 0, R.style.DialogTheme);
                        dialogSetting.show();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_order_action_give_empty));
                        getFrameActivity().showToast();
                    }
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_gift));
                    getFrameActivity().showToast();
                }
                break;

            case R.id.btn_detail_order:
                // With more than one combined order, the user first chooses a table in
                // DialogChooseCombineTable. With one order, the ordering list is cleared and then
                // filled, so no orders from an earlier visit stay before EatOrderFragment opens.
                if (getMainApplication().getOrderInfoDatas().size() > 1) {
                    DialogChooseCombineTable dialogChooseTableForOrder = new DialogChooseCombineTable(this, R.style.DialogTheme);
                    dialogChooseTableForOrder.show();
                } else {
                    getMainApplication().getOrderInfo4Order().clear();
                    getMainApplication().getOrderInfo4Order().addAll(getMainApplication().getOrderInfoDatas());
                    getFrameActivity().changeFragment(EatOrderFragment.class);
                }


                break;
            case R.id.btn_detail_print:
                // Sends every order to printTotalOrderWithoutCache, with no permission check.
                getMainApplication().getPrintControl().printTotalOrderWithoutCache(getMainApplication().getOrderInfoDatas());
                break;

            case R.id.btn_detail_privilege:
                // Uses the same eat_product_discount permission as the discount button. It copies
                // baseCoupon into the temp field and opens the settings dialog in mode 3.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                    selectedDataCouldActionList = new ArrayList<>();
                    for (OrderDetailData orderDetailData : orderDetailDataArrayList) {
                        if (orderDetailData.getCount() > 0 && orderDetailData.getCouponType() != 2) {
                            orderDetailData.setBaseCouponTemp(orderDetailData.getBaseCoupon());
                            selectedDataCouldActionList.add(orderDetailData);
                        }
                    }
                    if (selectedDataCouldActionList.size() > 0) {
                        dialogSetting = new DialogOrderDetailSetting(this, getMainApplication().getOrderInfoDatas(), selectedDataCouldActionList, 3, R.style.DialogTheme);
                        dialogSetting.show();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_order_action_discount_price_empty));
                        getFrameActivity().showToast();
                    }
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                    getFrameActivity().showToast();
                }
                break;
            case R.id.btn_detail_product_exchange:
                // Passes the merged items of all orders but only the first order's table name.
                DialogProductExchange dialogProductExchange = new DialogProductExchange(this, R.style.DialogTheme, orderDetailDataArrayList, getMainApplication().getOrderInfoDatas().get(0).getTableName());
                dialogProductExchange.show();

                break;
            case R.id.btn_detail_product_urge:
                // The size check guards the get(0) below. An empty list only shows an error toast.
                if (getMainApplication().getOrderInfoDatas().size() > 0) {
                    ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                    for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas()) {
                        orderDetailDatas.addAll(orderInfoData.getOrderDetailDatas());
                    }
                    // The dialog gets the first order plus the items from every order.
                    DialogUrgeProduct dialogUrgeProduct = new DialogUrgeProduct(this, getMainApplication().getOrderInfoDatas().get(0), orderDetailDatas, R.style.DialogTheme);
                    dialogUrgeProduct.show();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage("订单异常！建议重新打开应用！");
                    getMainActivity().showToast();
                }

                break;
            case R.id.btn_detail_remind:
                dialogRemind.show();
                break;
            case R.id.ll_detail_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Runs in two steps. DialogRetreatDetail shows the orders for the user to choose items, and
     * its confirm then opens a yes or no DialogConfirm before anything is sent.
     */
    private void retreatDetail() {

        if (getMainApplication().getOrderInfoDatas().get(0) != null) {
            DialogRetreatDetail dialogRetreatDetail = new DialogRetreatDetail(getMainActivity(), R.style.DialogTheme, "eatIn");
            dialogRetreatDetail.setConfirmListener(new DialogRetreatDetail.ClickConfirmListener() {
                @Override
                public void clickConfirm(VoidCheckoutData voidCheckoutData) {
                    new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "是否确认进行退菜？", new DialogConfirm.ClickConfirmListener() {
                        @Override
                        public void clickConfirm() {

                            // On yes, cancelProduct gets all orders, true and the current staff
                            // member's real name, and the screen is then redrawn from the updated
                            // data.
                            getMainApplication().getRestaurantWorker().cancelProduct(getMainApplication().getOrderInfoDatas(), true, getMainApplication().getCurrentStaffAccount().getRealName());
                            initData();
                        }

                        @Override
                        public void clickCancel() {
                            // Give the pending cancel counts back to the items and recompute their amounts
                            for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas()) {
                                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                    orderDetailData.plusCount(orderDetailData.getApplyCancelCount());
                                    orderDetailData.setApplyCancelCount(0);
                                    // The amount is recalculated from the restored count. For
                                    // example, a count of 3 with 1 pending gives 4, so trueAmount
                                    // becomes amountWithPrivilege times 4, formatted with
                                    // bigDecimal2String_2.
                                    orderDetailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.getAmountWithPrivilege().multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())))));
                                }
                                // The order's product count is recalculated after all its items
                                // are restored, so it matches the new item counts.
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
     * Holds the most recent discount, gift or privilege dialog. Each of those buttons replaces it
     * with a new instance.
     */
    private DialogOrderDetailSetting dialogSetting;

    /**
     * Returns true once any item in any order has isPickProduct equal to CateTableData.TRUE. It
     * shows the warning toast as a side effect, so callers must not show a second message.
     */
    public boolean checkExistIsPickedProduct() {
        boolean isExist = false;
        ArrayList<OrderInfoData> orderInfoDatas = getMainApplication().getOrderInfoDatas();
        if (orderInfoDatas.size() > 0) {
            outer:
            for (OrderInfoData orderInfoData : orderInfoDatas) {
                for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                    if (orderDetailData.getIsPickProduct() == CateTableData.TRUE) {
                        isExist = true;
                        getMainActivity().getFrameToastData().reset().setMessage("存在未改价的取货商品，不能收银，请在堂食主页菜品列表进行改价！");
                        getMainActivity().showToast();
                        // The labelled break leaves both loops at the first match, so at most one
                        // toast appears however many picked items there are.
                        break outer;
                    }
                }
            }
        }
        // Also returns false for an empty order list, because the loops never run.
        return isExist;
    }

}
