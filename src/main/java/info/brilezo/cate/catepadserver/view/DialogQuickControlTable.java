/*
 * Shows a table's orders in a list, lets staff pick one and act on it, with the buttons offered
 * depending on that order's state. The constructor stores the owning fragment, the table and its
 * orders. onCreate then binds the views, wires the listeners, hands the orders to the adapter with
 * the first one selected, and sets the buttons. A selection callback from the adapter updates
 * currSelectedOrder and recomputes the buttons, and each display also starts loading that order's
 * details on a background thread. A button click re-reads the selection, then updates the order,
 * passes it to the checkout or fast-order fragment, or just closes, and always ends by refreshing
 * the owning fragment.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.quick.QuickTableControlAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogQuickControlTable extends AlertDialog implements View.OnClickListener {

   /**
    * The order whose buttons are shown; it is set from the first order in initData, from the
    * adapter's selection callback, and again by orderControl before each action.
    */
   public OrderInfoData currSelectedOrder;
   private Button btnCancel;
   private RecyclerView rvAllOrderControl;
   private Button btnConfirm;
   private Button btnCrash;
   private Button btnSetAccount;
   private Button btnGoOrder;
   private LinearLayout llBtn;

   /**
    * The orders passed in for currSelectedTable; initData gives them to the adapter, and the first
    * one becomes the initial selection.
    */
   public ArrayList<OrderInfoData> currSelectedTableOrderInfoDatas;
   public QuickTableControlAdapter quickTableControlAdapter;
   public BaseFragment baseFragment;
   public SubbranchTableData currSelectedTable;

   public DialogQuickControlTable(BaseFragment baseFragment, int themeResId, SubbranchTableData currSelectedTable, ArrayList<OrderInfoData> currSelectedTableOrderInfoDatas) {
      // The dialog is bound to the fragment's main activity, which also supplies the context for
      // the adapter and the layout manager.
      super(baseFragment.getMainActivity(),themeResId);
      this.baseFragment = baseFragment;
      this.currSelectedTableOrderInfoDatas = currSelectedTableOrderInfoDatas;
      this.currSelectedTable = currSelectedTable;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The order of steps matters: views must be looked up before listeners are attached, and the
      // adapter must exist before initData fills it and initUI reads the selection.
      setContentView(R.layout.dialog_quick_table_control);
      initialize();
      initControl();
      initData();
      initUI();
   }

   private void initialize() {
      btnCancel = getViewById(R.id.btn_quick_cancel);
      rvAllOrderControl = getViewById(R.id.rv_quick_all_table_choose);
      btnConfirm = getViewById(R.id.btn_quick_confirm);
      btnCrash = getViewById(R.id.btn_quick_crash);
      btnSetAccount = getViewById(R.id.btn_quick_setting_account);
      btnGoOrder = getViewById(R.id.btn_quick_go_order);
      llBtn = getViewById(R.id.ll_quick_btn);
      // The adapter starts empty; initData replaces its list with the table's orders.
      quickTableControlAdapter = new QuickTableControlAdapter(baseFragment.getMainActivity(), new ArrayList<OrderInfoData>());
      rvAllOrderControl.setLayoutManager(new LinearLayoutManager(baseFragment.getMainActivity()));
      rvAllOrderControl.setAdapter(quickTableControlAdapter);

   }

   private void initControl() {
      btnCancel.setOnClickListener(this);
      btnConfirm.setOnClickListener(this);
      btnCrash.setOnClickListener(this);
      btnSetAccount.setOnClickListener(this);
      btnGoOrder.setOnClickListener(this);
      // When a row is clicked, take the adapter's selection and recompute the buttons, so the
      // button row follows the selected order.
      quickTableControlAdapter.setOnlistening(new QuickTableControlAdapter.OnListening() {
         @Override
         public void onListeningClick() {
            currSelectedOrder = quickTableControlAdapter.getCurrSelectedOrder();
            initUI();
         }
      });
   }

   private void initData() {
      quickTableControlAdapter.setDataList(currSelectedTableOrderInfoDatas);
      // With an empty list nothing is selected, so currSelectedOrder stays null and initUI hides
      // the whole button row.
      if (currSelectedTableOrderInfoDatas.size()>0){
         quickTableControlAdapter.setCurrSelectedOrder(currSelectedTableOrderInfoDatas.get(0));
         currSelectedOrder = currSelectedTableOrderInfoDatas.get(0);
      }
   }

   private void initUI() {
      // The order of the checks matters: deliver status 1 wins even when the trade id is 0, and a
      // trade id of 0 wins over statuses 2 and 4. For example, status 2 with trade id 0 shows the
      // cash and go-order buttons, not confirm. When no branch matches, such as status 3 with a
      // nonzero trade id, the visibility left by the previous call stays.
      if (currSelectedOrder != null) {
         // This starts loading the details in the background and returns at once; the button
         // choice does not wait for it.
         getOrderDetail();
         if (currSelectedOrder.getDeliverStatus() == 1) { //待接单
            btnConfirm.setVisibility(View.VISIBLE);
            btnCrash.setVisibility(View.GONE);
            btnSetAccount.setVisibility(View.GONE);
            btnGoOrder.setVisibility(View.GONE);
            llBtn.setVisibility(View.VISIBLE);

            // The confirm button serves two statuses, so its label is set again each time it is
            // shown.
            btnConfirm.setText(baseFragment.getResources().getString(R.string.label_confirm_receive_order));

         } else if (currSelectedOrder.getTradeId() == 0) { //未支付
            btnConfirm.setVisibility(View.GONE);
            btnCrash.setVisibility(View.VISIBLE);
            btnSetAccount.setVisibility(View.GONE);
            btnGoOrder.setVisibility(View.VISIBLE);
            llBtn.setVisibility(View.VISIBLE);

         } else if (currSelectedOrder.getDeliverStatus() == 2) { //已买单
            btnConfirm.setVisibility(View.VISIBLE);
            btnCrash.setVisibility(View.GONE);
            btnSetAccount.setVisibility(View.GONE);
            btnGoOrder.setVisibility(View.GONE);
            llBtn.setVisibility(View.VISIBLE);

            btnConfirm.setText(baseFragment.getResources().getString(R.string.label_confirm_get_dish));

         } else if (currSelectedOrder.getDeliverStatus() == 4) { //已送达
            btnConfirm.setVisibility(View.GONE);
            btnCrash.setVisibility(View.GONE);
            btnSetAccount.setVisibility(View.GONE);
            btnGoOrder.setVisibility(View.GONE);
            llBtn.setVisibility(View.GONE);
         }
      } else {
         llBtn.setVisibility(View.GONE);
      }
   }

   /**
    * The unchecked cast lets callers assign the result to any View subtype; if the view is of
    * another type, the ClassCastException is thrown at the assignment.
    */
   public <E extends View> E getViewById(@IdRes int idRes) {
      return (E) findViewById(idRes);
   }

   @Override
   public void onClick(View v) {
      // Each action branch calls orderControl first, so it works on the adapter's current
      // selection rather than on the field's last value.
      switch (v.getId()) {

         case R.id.btn_quick_cancel:
            this.dismiss();
            break;
         case R.id.btn_quick_confirm:
            orderControl();
            // Whether it is confirming receipt or confirming the dishes, this button moves the
            // order to status 4 and saves it through the order DAO.
            currSelectedOrder.setDeliverStatus(4);
            ((MainApplication) baseFragment.getFrameApplication()).getOrderInfoDAO().update(currSelectedOrder);
            this.dismiss();
            break;
         case R.id.btn_quick_crash:
            orderControl();
            // The application's shared order list is cleared and left holding only this order
            // before switching to checkout.
            baseFragment.getMainApplication().getOrderInfoDatas().clear();
            baseFragment.getMainApplication().getOrderInfoDatas().add(currSelectedOrder);
            baseFragment.changeFragment(CheckoutNewFragment.class);
            this.dismiss();
            break;
         case R.id.btn_quick_setting_account:
            orderControl();
            baseFragment.getMainApplication().getOrderInfoDatas().clear();
            baseFragment.getMainApplication().getOrderInfoDatas().add(currSelectedOrder);
            baseFragment.changeFragment(CheckoutNewFragment.class);
            this.dismiss();
            break;
         case R.id.btn_quick_go_order:
            orderControl();
            // The order is stored as the application's current fast order before switching
            // fragments.
            baseFragment.getMainApplication().setCurrFastOrder(currSelectedOrder);
            baseFragment.getMainActivity().changeFragment(FastOrderFragment.class);
            this.dismiss();
            break;
      }
      // This runs after every click, including cancel, so the owning fragment redraws with any
      // status change.
      baseFragment.refresh(0);
   }

   /**
    * Copies the adapter's selection into the field, and if no order is selected it shows a toast
    * through the main activity.
    */
   public void orderControl() {
      currSelectedOrder = quickTableControlAdapter.getCurrSelectedOrder();
      if (currSelectedOrder == null) {
         baseFragment.getMainActivity().getFrameToastData().setMessage("亲，请选择一个订单！");
         baseFragment.getMainActivity().showToast();
      }
   }

   public void getOrderDetail() {
      final OrderInfoData order = currSelectedOrder;
      // An order's details are loaded only when its detail list is empty, which marks it as not
      // yet loaded.
      if (order.getOrderDetailDatas().size() == 0) {
         BrilezoThreadManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
               // Locking on the order and checking again inside the lock keeps two quick calls for
               // the same order from adding its details twice.
               synchronized (order) {
                  if (order.getOrderDetailDatas().size() != 0) {
                     return;
                  }
                  ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();
                  HashMap<Long, OrderDetailData> orderDetailDataMap = new HashMap<>();
                  // Top-level rows (package id 0) are added to the order directly, and those
                  // flagged as packages are also indexed by their id. Rows with a nonzero package
                  // id are held back for the second pass.
                  for (OrderDetailData orderDetailData : baseFragment.getMainApplication().getOrderDetailDAO().findDataListByOrderId(order.get_id())) {
                     if (orderDetailData.getPackageId() == 0) {
                        order.getOrderDetailDatas().add(orderDetailData);
                        if (orderDetailData.getIsPackage() == 1){
                           orderDetailDataMap.put(orderDetailData.get_id(), orderDetailData);
                        }
                     } else {
                        orderDetailDatas.add(orderDetailData);
                     }
                  }
                  // This pass runs only after every top-level row has been indexed, so each child
                  // finds its package row by parent id whatever order the query returned.
                  for (OrderDetailData orderDetailData : orderDetailDatas) {
                     orderDetailDataMap.get(orderDetailData.getParentId()).getOrderDetailDatas().add(orderDetailData);
                  }
               }
            }
         });
      }
   }
}
