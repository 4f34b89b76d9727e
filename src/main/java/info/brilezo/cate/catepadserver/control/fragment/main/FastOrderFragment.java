/*
 * Runs the fast-order screen. Staff pick a category, tap products to build a list of new order
 * lines, adjust the selected line or lines, and submit them to the current fast order. Two lists
 * back the order view. orderDetailDatas holds lines not yet submitted, and
 * submittedOrderDetailDatas is refilled from the application's current fast order; the two radio
 * buttons choose which one the detail adapter shows and initOrderBottom totals. Editing targets
 * either the single curOrderDetailData or, when the multi-select box is checked,
 * curOrderDetailList, and most button handlers branch on that box. Leaving through onBackPressed
 * parks unsubmitted lines in the application's lastOrderDetailList, keyed by order id, so that
 * initData can restore them on the next visit.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.adapter.CategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.MethodDataAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PackageGroupAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.ProductOrPackageAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PropertyDataAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductMakeData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;
import info.brilezo.cate.catepadserver.utils.KeyboardUtil;
import info.brilezo.cate.catepadserver.view.DialogCreateTempProduct;
import info.brilezo.cate.catepadserver.view.DialogDishAction;
import info.brilezo.cate.catepadserver.view.DialogOrderProductByCode;
import info.brilezo.cate.catepadserver.view.DialogPayEatTableAction;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogSetTimePrice;
import info.brilezo.cate.catepadserver.view.DialogTableSelect;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.DishActionInterface;
import info.brilezo.cate.catepadserver.view.HeadButton;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes itself to the dialogs and adapters it builds, such as DialogDishAction, MethodDataAdapter
 * and PackageGroupAdapter. The overridden callbacks further down (initOrderList,
 * changeMethodChoose, changePropertyChoose, getOrderDetailDatas, setCurOrderDetailData) are the
 * ones those objects can reach through the DishActionInterface and OrderInterface types.
 */
public class FastOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DishActionInterface, OrderInterface {

    /**
     * Key used in lastOrderDetailList when there is no current fast order. onBackPressed stores
     * the parked unsubmitted lines under it, and initData reads the entry and then removes it, so
     * the lines are restored once.
     */
    private static final long CURR_ORDER_ID = 8888L;

    //弹框
    private DialogDishAction dialogGive;
    /**
     * Created on the first showWeightDialog call and reused afterwards. Its confirm listener is
     * attached only at creation. The handler's what == 1 message dismisses it if it exists.
     */
    private DialogWeightProduct dialogWeightProduct;
    /**
     * Created on the first showTimePriceDialog call and reused afterwards. Its confirm listener
     * passes the price entered in the dialog as the basePrice argument of createProduct.
     */
    private DialogSetTimePrice dialogSetTimePrice;
    /**
     * Built once in initialize. Its listener is the only place in this class where curTableData
     * gets a non-null value.
     */
    private DialogTableSelect tableSelect;
    /**
     * Created on the first tap of the temporary-dish button. Later taps reuse the same dialog and
     * the same confirm listener.
     */
    private DialogCreateTempProduct dialogCreateTempProduct;
    /**
     * Created on the first showCodeDialog call and reused afterwards. The handler's what == 1
     * message dismisses it if it exists.
     */
    private DialogOrderProductByCode dialogOrderProductByCode;
    // 整个区域
    private LinearLayout llOrderMain;
    // 属性
    private LinearLayout llOrderProperty;
    /**
     * Gets its adapter on the first initProperty call. After that, the existing
     * propertyDataAdapter is refilled through setDatas.
     */
    private ListView lvOrderProperty;
    // 做法
    private LinearLayout llOrderMethod;
    /**
     * Single selection (initMethod) and multi-select (initMoreProductMethod) share this list.
     * Whichever runs first creates methodDataAdapter, and later calls refill it with either one
     * line or the whole selected list.
     */
    private ListView lvOrderMethod;
    // 商品列表区域
    private LinearLayout llOrderProduct;
    // 改价
    private LinearLayout llOrderPrice;
    // 分类选择
    private ExpandableListView elCategory;
    /**
     * initCategory sets the selected category on this adapter, which marks the row currently
     * driving the product grid.
     */
    private CategoryAdapter categoryAdapter;
    // 返回、收银按钮
    private Button btnOrderBack;
    private Button btnCashier;
    private Button btnAdd;
    private Button btnReduce;
    private Button btnDel;
    /**
     * The backgrounds of the property, method and change-price buttons mark which side panel is
     * open. btnActionGoDefault resets all three, and each goXxxPanel method then highlights its
     * own button.
     */
    private Button btnProperty;
    private Button btnPractice;
    private Button btnChangePrice;
    private Button btnGive;
    private Button btnDiscount;
    // 例行
    private Button btnRoutine;
    private Button btnPrivilege;
    private HeadButton btnTmpDish;
    private Button btnComment;
    /**
     * Besides showing the table, its text serves as the table check in submitOrder: when
     * switch_must_select_table is on, an empty name blocks submission.
     */
    private TextView tvTableName;
    /**
     * Filled by initOrderInfo with the selected line's name. The panel init methods
     * (initChangePrice, initMethod, initProperty) also write the name here.
     */
    private TextView tvProductName;
    /**
     * Shows the selected line's method and property text in the format_bracket_blank_bracket
     * pattern, or blank when there is none.
     */
    private TextView tvProductPractice;
    /**
     * Row taps are not handled by item click listeners. An item touch listener added in
     * initControls feeds every event to a gesture detector, which splits single taps (select) from
     * double taps (expand or collapse a package).
     */
    private RecyclerView rvOrderDetail;
    /**
     * Constructed over orderDetailDatas. The rb_new and rb_submitted clicks swap its list through
     * setDataList, so the rows may come from either list.
     */
    private DetailAdapter detailAdapter;
    // 菜品列表 "已提交"或"新增"
    private RadioGroup rgProductType;
    /**
     * Clicking this runs the rb_submitted case of onClick. initData also triggers it through
     * performClick when the current order already has submitted lines.
     */
    private RadioButton rbSubmitted;            //已提交
    /**
     * Clicking this shows the unsubmitted list. Adding a product while the submitted view is up
     * triggers it through performClick, so the new line is visible.
     */
    private RadioButton rbNew;                  //新增

    // 底部
    private TextView tvAmount;
    /**
     * Holds the total with privileges for whichever list the radio group selects, formatted by
     * bigDecimal2String_2. It shows "0.00" when that list is empty.
     */
    private TextView tvPrice;
    /**
     * Holds the privilege total for the same list as the price field, computed by
     * OrderInfoData.getAllPrivilege.
     */
    private TextView tvPrivilege;

    // 商品
    private GridView gvProduct;
    // 多选
    private CheckBox btnSelectMore;
    // 条码抓取
    private ListenableButton btnScanCode;
    private KeyboardUtil codeKeyboardUtil;
    //套餐
    private ListView lvOrderPackage;
    //当前显示的面板
    private LinearLayout currentLinearLayout;
    //商品集合
    private ProductOrPackageAdapter productAdapter;
    // 改价面板
    private TextView tvOldPrice;
    /**
     * keyboardChangePrice types into this field. changePrice reads it, and clears it only after a
     * price is accepted.
     */
    private EditText etNewPrice;
    private Button btnConfirmChangePride;
    private Button btnCancelChangePrice;
    // 改价的键盘
    private FrameKeyboardDecimal3 keyboardChangePrice;
    //搜索框
    private EditText etSearch;
    //选择桌位
    private Button btnChooseTable;

    //当前商品分类和商品分类下的商品集合
    private ProductCategoryData curCategoryData;
    /**
     * The one list the product grid is fed from. initCategory and the search watcher clear and
     * refill this same instance and then hand it to productAdapter.setDatas.
     */
    private ArrayList<ProductData> currProductDataArrayList;

    //已下单商品
    private ArrayList<OrderDetailData> submittedOrderDetailDatas;

    /**
     * Only inflates the layout. The view lookups and adapters are set up later in initialize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fast_order, container, false);
    }

    // 单品的做法、属性
    private MethodDataAdapter methodDataAdapter;
    /**
     * Created on the first initProperty call, then reused through setDatas for whichever line is
     * selected.
     */
    private PropertyDataAdapter propertyDataAdapter;

    //点餐
    private CopyOnWriteArrayList<OrderDetailData> curOrderDetailList;
    /**
     * The single selected unsubmitted line, or null. setCurOrderDetailData stores null instead of
     * a line that has a nonzero orderId or no ProductData, so submitted lines are never edited
     * through this field.
     */
    private OrderDetailData curOrderDetailData;
    /**
     * Set by the table dialog's listener. afterOrderSubmit clears it. onBackPressed deletes it
     * when it is a virtual shared table.
     */
    private SubbranchTableData curTableData;
    /**
     * Unsubmitted lines in display order. Expanding a package inserts its child lines directly
     * after it, so this list can hold lines with a nonzero packageId; initOrderBottom skips those
     * when counting and totalling.
     */
    private ArrayList<OrderDetailData> orderDetailDatas;

    /**
     * Set-up order matters here. The handler comes first. The lists are created before the
     * adapters that are built over them. The table dialog is built last, and may be shown straight
     * away.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Handles two message codes. what 0 reruns initData through reset. what 1 does the same,
        // then closes the barcode and weighing dialogs and reloads the table dialog's data if it
        // is on screen.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        FastOrderFragment.this.reset();
                        break;
                    case 1:
                        FastOrderFragment.this.reset();
                        if (dialogOrderProductByCode != null) dialogOrderProductByCode.dismiss();
                        if (dialogWeightProduct != null) dialogWeightProduct.dismiss();
                        // Reloads the table dialog's data only while it is visible, so an open
                        // table list stays current after the refresh.
                        if (tableSelect.isShowing()) tableSelect.initData();
                        break;
                    default:
                        break;
                }
            }
        });

        // Each view is looked up once here and cast to the type its layout id is expected to have.
        // A mismatched layout type would fail at these casts.
        llOrderMain = (LinearLayout) getViewById(R.id.ll_fast_order_main);
        llOrderProperty = (LinearLayout) getViewById(R.id.ll_fast_order_property);
        llOrderMethod = (LinearLayout) getViewById(R.id.ll_fast_order_method);
        llOrderPrice = (LinearLayout) getViewById(R.id.ll_fast_order_price);

        lvOrderProperty = (ListView) getViewById(R.id.lv_fast_order_property);
        lvOrderMethod = (ListView) getViewById(R.id.lv_fast_order_method);
        elCategory = (ExpandableListView) getViewById(R.id.el_fast_order_category);

        btnOrderBack = (Button) getViewById(R.id.btn_fast_order_back);
        btnCashier = (Button) getViewById(R.id.btn_fast_order_cashier);
        btnAdd = (Button) getViewById(R.id.btn_fast_order_plus);
        btnReduce = (Button) getViewById(R.id.btn_fast_order_minus);
        btnDel = (Button) getViewById(R.id.btn_fast_order_del);
        btnProperty = (Button) getViewById(R.id.btn_fast_order_property);
        btnPractice = (Button) getViewById(R.id.btn_fast_order_method);
        btnChangePrice = (Button) getViewById(R.id.btn_fast_order_change_price);
        btnGive = (Button) getViewById(R.id.btn_fast_order_give);
        btnDiscount = (Button) getViewById(R.id.btn_fast_order_discount);
        btnRoutine = (Button) getViewById(R.id.btn_fast_order_routine);
        btnPrivilege = (Button) getViewById(R.id.btn_fast_order_privilege);
        btnTmpDish = (HeadButton) getViewById(R.id.btn_fast_order_tmp_dish);
        btnComment = (Button) getViewById(R.id.btn_fast_order_comment);
        tvTableName = (TextView) getViewById(R.id.tv_fast_order_table_name);
        tvProductName = (TextView) getViewById(R.id.tv_fast_order_product_name);
        tvProductPractice = (TextView) getViewById(R.id.tv_fast_order_product_practice);
        tvAmount = (TextView) getViewById(R.id.tv_fast_order_amount);
        tvPrice = (TextView) getViewById(R.id.tv_fast_order_price);
        tvPrivilege = (TextView) getViewById(R.id.tv_fast_order_privilege);

        rvOrderDetail = (RecyclerView) getViewById(R.id.rv_order_detail);
        gvProduct = (GridView) getViewById(R.id.gv_fast_order_product);
        tvOldPrice = (TextView) getViewById(R.id.tv_change_price_old_price);
        etNewPrice = (EditText) getViewById(R.id.et_change_price_new_price);
        btnConfirmChangePride = (Button) getViewById(R.id.btn_change_price_confirm);
        btnCancelChangePrice = (Button) getViewById(R.id.btn_change_price_cancel);

        keyboardChangePrice = (FrameKeyboardDecimal3) getViewById(R.id.keyboard_change_price);
        etSearch = (EditText) getViewById(R.id.et_search);
        llOrderProduct = (LinearLayout) getViewById(R.id.ll_fast_order_product);
        lvOrderPackage = (ListView) getViewById(R.id.lv_fast_order_package);
        btnChooseTable = (Button) getViewById(R.id.btn_fast_order_choose_table);
        btnSelectMore = (CheckBox) getViewById(R.id.btn_select_more);
        btnScanCode = (ListenableButton) getViewById(R.id.btn_scan_code_search_product);

        rgProductType = (RadioGroup) getViewById(R.id.rg_product_type);
        rbSubmitted = (RadioButton) getViewById(R.id.rb_submitted);
        rbNew = (RadioButton) getViewById(R.id.rb_new);

        // Created before detailAdapter so the adapter is constructed over this same list object.
        // initData, createProduct and the delete handlers mutate this object.
        orderDetailDatas = new ArrayList<OrderDetailData>();
        submittedOrderDetailDatas = new ArrayList<OrderDetailData>();

        // A CopyOnWriteArrayList because the delete and minus handlers remove entries from this
        // list while iterating it with for-each. Each iteration walks a snapshot, so this does not
        // throw the ConcurrentModificationException an ArrayList would.
        curOrderDetailList = new CopyOnWriteArrayList<OrderDetailData>();
        categoryAdapter = new CategoryAdapter(getMainActivity());
        elCategory.setAdapter(categoryAdapter);

        // A LinearLayoutManager gives a vertical single-column list. RecycleViewDivider draws the
        // row separators.
        detailAdapter = new DetailAdapter(getMainActivity(), orderDetailDatas);
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        rvOrderDetail.addItemDecoration(new RecycleViewDivider());
        rvOrderDetail.setAdapter(detailAdapter);

        currProductDataArrayList = new ArrayList<ProductData>();
        // Starts with an empty product list and an empty search key. The simulated category clicks
        // in firstClickCategory fill it.
        productAdapter = new ProductOrPackageAdapter(getFrameActivity(), new ArrayList<ProductData>(), true, "");
        gvProduct.setAdapter(productAdapter);

        // The listener decides which table the fast order uses. With a current fast order, the
        // chosen table is taken as is. Without one, it asks the order DAO whether the table must
        // be shared for the current shift; if it must and switch_not_select_not_paid_table is on,
        // a DialogPayEatTableAction decides. The final false is passed to the dialog constructor.
        tableSelect = new DialogTableSelect(
                this,
                new DialogTableSelect.TableSelectListener() {
                    @Override
                    public void onListening(SubbranchTableData tableData) {
                        // A current fast order means the order already exists. Only the displayed
                        // table changes here, with no sharing check.
                        if (getMainApplication().getCurrFastOrder() != null) {
                            //堂食已有订单
                            curTableData = tableData;
                            if (curTableData != null) {
                                tvTableName.setText(curTableData.getTableName());
                            }
                        } else {
                            //堂食未下过单
                            String startTime;
                            // The shift start time comes from the duty record when the branch
                            // setting isCashboxes is TRUE, otherwise from the work record.
                            // needToShareTable receives whichever is chosen.
                            if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
                                startTime = getMainApplication().getCurWorkDutyTimeData().getStartTime();
                            } else {
                                startTime = getMainApplication().getCurWorkRecordData().getStartTime();
                            }

                            boolean isNeedPaid = getMainApplication().getOrderInfoDAO().needToShareTable(startTime, tableData);

                            // Both conditions must hold for the table to be diverted to the
                            // pay-eat dialog. If the switch is off, the table is taken directly
                            // even when isNeedPaid is true.
                            if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_not_select_not_paid_table") && isNeedPaid) {
                                //设置未付款且未完成不能选择
                                DialogPayEatTableAction dialogPayEatTableAction = new DialogPayEatTableAction(FastOrderFragment.this, R.style.DialogTheme);
                                dialogPayEatTableAction.setCurTableData(tableData);
                                dialogPayEatTableAction.show();
                                // The listener runs only after the dialog reports back. Until then
                                // curTableData keeps its previous value.
                                dialogPayEatTableAction.setFreshTableListener(new DialogPayEatTableAction.FreshTableListener() {
                                    @Override
                                    public void onListening(int peopleCurrCount) {
                                        // Asks the restaurant worker for a shared table built from
                                        // the chosen one, passing peopleCurrCount + 1; for
                                        // example, a report of 2 passes 3. The returned table,
                                        // possibly null, replaces curTableData.
                                        SubbranchTableData subbranchTableData = getMainApplication().getRestaurantWorker().payEatShareTable(tableData, peopleCurrCount + 1);
                                        curTableData = subbranchTableData;
                                        if (curTableData != null) {
                                            tvTableName.setText(curTableData.getTableName());
                                        }
                                    }
                                });
                            } else {
                                curTableData = tableData;
                                if (curTableData != null) {
                                    tvTableName.setText(curTableData.getTableName());
                                }
                            }
                        }
                        // Pushes the table, the unsubmitted lines and the selection to the order
                        // presentation, if one is listening. When the pay-eat dialog was shown,
                        // this runs before its listener, so it still carries the earlier table.
                        if (OrderPresentationControl.getInstance().existListener()) {
                            OrderPresentationControl.getInstance().refresh(curTableData, orderDetailDatas, curOrderDetailData, null);
                        }
                    }
                },
                false);
        // && binds tighter than ||, so the dialog opens when (there is no current fast order and
        // switch_pre_choose_table is on) or fast_model is 1. With fast_model 1 it opens even for
        // an existing order, unlike onHiddenChanged, which requires no current order for both
        // cases.
        if (getMainApplication().getCurrFastOrder() == null &&
                getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_pre_choose_table")
                || getMainApplication().getFrameUtilSharePreferences().getDataInt("fast_model") == 1) {
            tableSelect.show();
        }
    }

    @Override
    protected void initData() {
        // Rebuilds screen state from the application each time the screen is reset. The steps are:
        // refill the submitted list, restore parked lines, re-sync product counts, fix the
        // selection, then refresh categories, the grid, methods and totals in that order.
        OrderInfoData orderInfoData = getMainApplication().getCurrFastOrder();

        // Parked unsubmitted lines, keyed by the current order's id or by CURR_ORDER_ID when there
        // is no order. onBackPressed fills it.
        HashMap<Long, ArrayList<OrderDetailData>> lastOrderDetailList = getMainApplication().getLastOrderDetailList();

        // Only the submitted list is cleared here. orderDetailDatas keeps its contents, and
        // restored lines are appended to it.
        submittedOrderDetailDatas.clear();
        if (orderInfoData != null) {
            tvTableName.setText(orderInfoData.getTableName());
            submittedOrderDetailDatas.addAll(orderInfoData.getOrderDetailDatas());
            detailAdapter.notifyDataSetChanged();

            // Taking a parked list also removes its map entry. A second initData call then finds
            // nothing under the key and cannot append the same lines twice.
            ArrayList<OrderDetailData> tempList = lastOrderDetailList.get(orderInfoData.get_id());
            if (tempList != null && tempList.size() > 0) {
                showPopupTips();
                orderDetailDatas.addAll(tempList);
                // The popup is shown just before the parked lines are appended to
                // orderDetailDatas.
                lastOrderDetailList.remove(orderInfoData.get_id());
            }
        } else {
            tvTableName.setText("");

            // Same restore as above, for lines parked while no fast order existed.
            ArrayList<OrderDetailData> tempList = lastOrderDetailList.get(CURR_ORDER_ID);
            if (tempList != null && tempList.size() > 0) {
                showPopupTips();
                orderDetailDatas.addAll(tempList);
                lastOrderDetailList.remove(CURR_ORDER_ID);
            }
        }

        // The re-sync runs only when the order already has submitted lines and new lines exist. It
        // resets the counts of the products the lines point to, then rebinds each line to the
        // application's current product map and adds its count back. Lines whose product is marked
        // for change, or is missing (unless productType is 3), are dropped.
        if (submittedOrderDetailDatas.size() > 0) {
            if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
                //刷新下单中商品数据
                ArrayList<OrderDetailData> tempRemoveOrderDetailDatas = new ArrayList<OrderDetailData>();

                // Zeroing first makes the next loop rebuild counts from scratch. For example, two
                // lines of one product with counts 2 and 1 take its selectedCount from 0 to 2 to
                // 3, instead of adding on top of a stale value.
                for (OrderDetailData temp : orderDetailDatas) {
                    if (temp.getProductData() != null) {
                        temp.getProductData().setSelectedCount(0);
                    }
                }

                // Products listed in getChangeProductData are removed from the new lines. That map
                // is cleared once the loop has handled them.
                for (OrderDetailData orderDetailData : orderDetailDatas) {
                    if (getMainApplication().getChangeProductData().containsKey(orderDetailData.getProductId())) {
                        //需要切换的商品直接删除
                        orderDetailData.getProductData().setSelectedCount(0);
                        tempRemoveOrderDetailDatas.add(orderDetailData);
                    } else {
                        // Rebinding to the map's instance keeps the grid's selected count on the
                        // same object the product grid draws from.
                        ProductData tempProductData = getMainApplication().getProductDataHashMap().get(orderDetailData.getProductId());
                        if (tempProductData != null) {
                            orderDetailData.setProductData(tempProductData);
                            orderDetailData.getProductData().plusSelectedCount(orderDetailData.getCount());
                        } else {
                            ProductData tempDelProductData = orderDetailData.getProductData();
                            if (tempDelProductData != null) {
                                tempDelProductData.setSelectedCount(0);
                            }
                            //产品已删除
                            if (orderDetailData.getProductType() != 3) {
                                // Lines of productType 3 stay even when their product is no longer
                                // in the map. All other orphaned lines are queued for removal.
                                tempRemoveOrderDetailDatas.add(orderDetailData);
                            }

                        }
                    }
                }

                // Removal is deferred until after the loop, because removing from an ArrayList
                // inside its for-each would throw.
                if (tempRemoveOrderDetailDatas.size() > 0) {
                    orderDetailDatas.removeAll(tempRemoveOrderDetailDatas);
                }

                //切换中商品处理完成，清除换单商品
                getMainApplication().getChangeProductData().clear();
            }
        }

        // A selection that is no longer in orderDetailDatas, for example after a re-sync dropped
        // it, is cleared. setCurOrderDetailData(null) also returns to the main panel and the
        // product grid.
        if (curOrderDetailData == null || (curOrderDetailData != null && !orderDetailDatas.contains(curOrderDetailData))) {
            setCurOrderDetailData(null);
        }

        // Unchecking fires the checked-change listener only if the box was checked, and that
        // listener empties curOrderDetailList.
        btnSelectMore.setChecked(false);

        // initCategory re-resolves curCategoryData against the current category tree and refills
        // the grid. refreshData then pushes the list to the adapters, and initMethod refreshes the
        // method list if a line is selected.
        initCategory();
        refreshData();
        initMethod();

        // performClick on the radio button checks it and runs the rb_submitted case of onClick,
        // which swaps the detail list and calls initOrderBottom. With no submitted lines, the
        // totals are recomputed for whichever list is already selected.
        if (submittedOrderDetailDatas.size() > 0) {
            rbSubmitted.performClick();
        } else {
            initOrderBottom();
        }
    }

    /**
     * Built on the first showPopupTips call and reused. The touch interceptor inside it dismisses
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * The window is focusable, created with the final true argument. Any touch while it is showing
     * dismisses it. Because the interceptor returns false, the touch is still passed on rather
     * than swallowed.
     */
    private void showPopupTips() {
        if (popupWindow == null) {
            View conentView = getMainActivity().getLayoutInflater().inflate(R.layout.popup_of_tips, null);
            popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(getMainActivity().getResources().getDrawable(R.drawable.shape_rectangle_corner_transparent_black));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    return false;
                }
            });
        }
        // The offsets are given in dp: 120 to the right and -50, that is upward, from rbNew's
        // drop-down position. Each is passed through DensityUtils.dip2px before showAsDropDown
        // uses it.
        int xOff = 120;// 显示的X偏移
        int yOff = -50;// 显示的Y偏移

        xOff = DensityUtils.dip2px(getMainActivity(), xOff);
        yOff = DensityUtils.dip2px(getMainActivity(), yOff);
        popupWindow.showAsDropDown(rbNew, xOff, yOff);
    }

    private void initTitle() {
    }

    /**
     * Selects the first category that yields products. It clicks flat list positions in turn until
     * productAdapter has data. A group with children returns false from its click listener and so
     * expands, which places its first child at the next position; that child's click then runs
     * initCategory. It also gives currentLinearLayout its first value, which the panel-switching
     * methods need because they hide it.
     */
    private void firstClickCategory() {
        currentLinearLayout = llOrderMain;
        boolean showProduct = true;
        int index = 0;
        while (showProduct && index < elCategory.getCount()) {
            elCategory.performItemClick(null, index, 0);
            if (productAdapter != null && productAdapter.getDatas().size() != 0) showProduct = false;
            index++;
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Hands the current product list to the grid adapter, then refreshes the category and detail
     * lists.
     */
    private void refreshData() {
        productAdapter.setDatas(currProductDataArrayList);

        categoryAdapter.notifyDataSetChanged();
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * 事件监听
     */
    @Override
    protected void initControls() {
        // Every button and radio button here goes through this class's onClick, which dispatches
        // on the view id. btnSelectMore also gets a separate checked-change listener further down.
        btnCashier.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnProperty.setOnClickListener(this);
        btnPractice.setOnClickListener(this);
        btnChangePrice.setOnClickListener(this);
        btnGive.setOnClickListener(this);
        btnDiscount.setOnClickListener(this);
        btnRoutine.setOnClickListener(this);
        btnPrivilege.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        btnConfirmChangePride.setOnClickListener(this);
        btnCancelChangePrice.setOnClickListener(this);
        btnOrderBack.setOnClickListener(this);
        btnTmpDish.setOnClickListener(this);
        gvProduct.setOnItemClickListener(this);
        btnChooseTable.setOnClickListener(this);
        btnSelectMore.setOnClickListener(this);
        btnScanCode.setOnClickListener(this);
        rbSubmitted.setOnClickListener(this);
        rbNew.setOnClickListener(this);

        // Binds the on-screen decimal keyboard to the new-price field, so input there lands in
        // etNewPrice.
        keyboardChangePrice.setTargetEditext(etNewPrice);

        // A gesture detector is used so one row can react differently to single and double taps.
        // onSingleTapConfirmed fires only once the double-tap window has passed without a second
        // tap.
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getMainActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    /***
                     * 双击套餐时展开或收起其子菜品
                     */
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double tap toggles a package line's children. A nonzero orderId means
                        // the row comes from the submitted list, so the children are inserted into
                        // or removed from that list; otherwise orderDetailDatas is used.
                        // Non-package rows return false.
                        boolean reSult = false;
                        View child = rvOrderDetail.findChildViewUnder(e.getX(), e.getY());

                        if (child != null) {
                            RecyclerView.ViewHolder viewHolder = rvOrderDetail.getChildViewHolder(child);
                            // The row's OrderDetailData is read back from the tag on its name
                            // view.
                            OrderDetailData temp = (OrderDetailData) ((DetailAdapter.ViewHolder) viewHolder).tvName.getTag();

                            if (temp.getIsPackage() == CateTableData.TRUE) {
                                if (temp.getOrderId() != 0) {
                                    controlShowOrClose(temp, submittedOrderDetailDatas);
                                } else {
                                    controlShowOrClose(temp, orderDetailDatas);
                                }

                                reSult = true;
                            }
                        }
                        return reSult;

                    }

                    /****
                     * 单击选中未下单的菜品
                     */
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Single tap acts only on unsubmitted rows (orderId 0). In multi-select
                        // mode it toggles the row in curOrderDetailList and refuses package
                        // children (packageId != 0) with a toast. Otherwise it makes the row the
                        // single selection and refreshes the info line and totals.
                        boolean reSult = false;
                        View child = rvOrderDetail.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            RecyclerView.ViewHolder viewHolder = rvOrderDetail.getChildViewHolder(child);
                            OrderDetailData temp = (OrderDetailData) ((DetailAdapter.ViewHolder) viewHolder).tvName.getTag();

                            if (temp.getOrderId() == 0) {
                                if (btnSelectMore.isChecked()) {
                                    if (temp.getPackageId() == 0) {
                                        if (curOrderDetailList.contains(temp)) {
                                            curOrderDetailList.remove(temp);
                                        } else {
                                            curOrderDetailList.add(temp);
                                        }

                                        detailAdapter.setCurOrderDetailList(curOrderDetailList);
                                        detailAdapter.notifyDataSetChanged();

                                        // In multi-select mode no single line is described, so the
                                        // name and method labels are blanked.
                                        tvProductName.setText("");
                                        tvProductPractice.setText("");
                                    } else {
                                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能参与菜品多选！");
                                        getMainActivity().showToast();
                                    }
                                } else {
                                    setCurOrderDetailData(temp);

                                    initOrderInfo();
                                    initOrderBottom();
                                }

                                reSult = true;
                            }
                        }
                        return reSult;
                    }
                });

        // onInterceptTouchEvent returns false, so the RecyclerView keeps scrolling normally while
        // the detector still sees every event.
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

        // Choosing a subcategory makes it current and reloads the grid. Returning true marks the
        // click as handled.
        elCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(
                    ExpandableListView parent,
                    View v,
                    int groupPosition,
                    int childPosition,
                    long id) {
                curCategoryData = categoryAdapter.getChild(groupPosition, childPosition);

                initCategory();

                return true;
            }
        });

        // Only a group without subcategories is itself a category to open. Groups with children
        // return false, letting ExpandableListView expand or collapse them.
        elCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean reSult = false;
                if (categoryAdapter.getGroup(groupPosition).getCategoryDatas().size() == 0) {
                    curCategoryData = categoryAdapter.getGroup(groupPosition);
                    initCategory();
                    reSult = true;
                }
                return reSult;
            }

        });

        // The view's tag remembers the last expanded group. Expanding a different one collapses
        // it, which keeps at most one group open. The tag is null until the first expansion.
        elCategory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (elCategory.getTag() != null && (int) elCategory.getTag() != groupPosition) {
                    elCategory.collapseGroup((int) elCategory.getTag());
                }

                elCategory.setTag(groupPosition);

            }
        });

        // Turning multi-select on drops the single selection and returns to the main panel.
        // Turning it off empties curOrderDetailList and clears both kinds of highlight in the
        // detail adapter.
        btnSelectMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    curOrderDetailData = null;
                    detailAdapter.setSelectData(null);
                    detailAdapter.notifyDataSetChanged();

                    goOrderMainPanel();
                } else {
                    if (detailAdapter != null) {
                        curOrderDetailList.clear();
                        curOrderDetailData = null;
                        detailAdapter.setCurOrderDetailList(null);
                        detailAdapter.setSelectData(null);
                        detailAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Only afterTextChanged does work. The other two callbacks are empty.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty trimmed key searches every product in the application by code,
                // pinyin code or name, using case-sensitive String.contains. An empty key restores
                // the current category's products. Products with status 3 are left out in both
                // cases, and the key is passed on to the adapter.
                currProductDataArrayList.clear();
                String key = editable.toString().trim();
                if (!key.isEmpty()) {
                    for (ProductData data : getMainApplication().getProductDatas()) {
                        if (data.getCode().contains(key)
                                || data.getPyCode().contains(key)
                                || data.getName().contains(key)) {
                            //状态为3时不搜索
                            if (data.getStatus() != 3) {
                                currProductDataArrayList.add(data);
                            }
                        }
                    }

                } else {
                    // An empty key falls back to curCategoryData, which firstClickCategory sets
                    // before any typing can happen.
                    for (ProductData temp : curCategoryData.getProductDatas()) {
                        if (temp.getStatus() != 3) {
                            currProductDataArrayList.add(temp);
                        }
                    }
                }

                productAdapter.setDatas(currProductDataArrayList, key);
            }
        });

        // Runs last, after the category listeners are attached, because its simulated clicks
        // depend on them to select a category.
        firstClickCategory();
    }

    /**
     * Expands or collapses a package line in place within the given list. For example, with the
     * package at index 2 and three children, expanding inserts them at indices 3 to 5 and links
     * each to its parent. Collapsing removes index 3 three times, skipping any removal past the
     * list's end. The adapter is told the exact range that changed.
     */
    private void controlShowOrClose(OrderDetailData temp, ArrayList<OrderDetailData> curOrderDetailDatas) {
        ArrayList<OrderDetailData> tempPackageOrderDetailDatas = temp.getOrderDetailDatas();
        int tempIndex = curOrderDetailDatas.indexOf(temp) + 1;
        if (temp.isExpanded()) {
            //已经展开，需要合闭
            for (OrderDetailData packageTemp : tempPackageOrderDetailDatas) {
                if (tempIndex < curOrderDetailDatas.size())
                    curOrderDetailDatas.remove(tempIndex);
            }
            detailAdapter.notifyItemRangeRemoved(tempIndex, tempPackageOrderDetailDatas.size());
            temp.setExpanded(false);
        } else {
            for (OrderDetailData packageTemp : tempPackageOrderDetailDatas) {
                packageTemp.setParentOrderDetailData(temp);
            }
            curOrderDetailDatas.addAll(tempIndex, tempPackageOrderDetailDatas);
            detailAdapter.notifyItemRangeInserted(tempIndex, tempPackageOrderDetailDatas.size());
            temp.setExpanded(true);
        }
    }

    /**
     * A reset is a full initData pass.
     */
    @Override
    public void reset() {
        initData();
    }

    /**
     * Parks unsubmitted lines, leaves for MainFragment, clears the current fast order, deletes a
     * virtual shared table, and blanks the presentation and the LED display.
     */
    @Override
    public boolean onBackPressed() {
        HashMap<Long, ArrayList<OrderDetailData>> lastOrderDetailList = getMainApplication().getLastOrderDetailList();
        if (orderDetailDatas.size() > 0) {
            // The lines are copied into a new list, so the parked list is not the orderDetailDatas
            // object that afterOrderSubmit later clears.
            ArrayList<OrderDetailData> tempOrderDetailDatas = new ArrayList<OrderDetailData>();
            tempOrderDetailDatas.addAll(orderDetailDatas);

            // 未提交的菜品放入lastOrderDetailList
            OrderInfoData orderInfoData = getMainApplication().getCurrFastOrder();
            if (orderInfoData != null) {
                lastOrderDetailList.put(orderInfoData.get_id(), tempOrderDetailDatas);
            } else {
                lastOrderDetailList.put(CURR_ORDER_ID, tempOrderDetailDatas);
            }
        }

        getFrameActivity().changeFragment(MainFragment.class);
        // The current order is cleared after the fragment switch. The key choice above has already
        // read it.
        getMainApplication().setCurrFastOrder(null);

        // A virtual table is removed from its parent's share list and from the table map, marked
        // deleted, and saved through the DAO. curTableData is then nulled.
        if (curTableData != null && curTableData.getIsVirtual() == CateTableData.TRUE) {
            //快餐模式下的虚拟共享台位
            SubbranchTableData tempParent = curTableData.getParentData();
            tempParent.getShareTableDataList().remove(curTableData);

            getMainApplication().getSubbranchTableMap().remove(curTableData.get_id());
            curTableData.setIsDelete(CateTableData.TRUE);
            getMainApplication().getSubbranchTableDAO().update(curTableData);

            curTableData = null;
        }

        // Blanks the order presentation, if one is listening, with all four arguments null.
        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(null, null, null, null);
        }

        // Clears the customer LED display if one is present.
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().clearDisplay();
        }

        return false;
    }

    /**
     * Dispatches every registered button by view id. Ids without a case do nothing here,
     * btn_select_more among them; its checked-change listener handles it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the price panel only if it is the one open, falling back to the main panel.
            case R.id.btn_change_price_cancel:
                // 取消改价格
                if (currentLinearLayout == llOrderPrice) {
                    currentLinearLayout.setVisibility(View.GONE);
                    llOrderMain.setVisibility(View.VISIBLE);
                    currentLinearLayout = llOrderMain;
                }
                break;
            // Changing the price needs the eat_product_change_price permission. Without it, a
            // toast appears and a DialogPermissionCheck opens; its callback runs changePrice.
            case R.id.btn_change_price_confirm:
                // 确定改价
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_change_price")) {
                    changePrice();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getString(R.string.tips_no_change_price_permission));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_change_price", staffAccountData -> changePrice());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_fast_order_back:
                // 返回主界面
                onBackPressed();
                break;
            case R.id.btn_fast_order_cashier:
                // 提交订单
                submitOrder();
                break;
            // Works only in single-select mode. The button toggles the price panel. Nothing
            // happens with no selection, and package children are refused.
            case R.id.btn_fast_order_change_price:
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品模式下才能进行改价！");
                    getMainActivity().showToast();
                } else {
                    // 打开改价格面板
                    if (currentLinearLayout == llOrderPrice) {
                        goOrderMainPanel();
                    } else {
                        if (curOrderDetailData != null) {
                            if (curOrderDetailData.getPackageId() != 0L) {
                                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                                getMainActivity().showToast();
                            } else {
                                goChangePricePanel();
                            }
                        }
                    }
                }
                break;
            // Opens the table dialog, passing false and the switch_un_check_print preference to
            // its show method.
            case R.id.btn_fast_order_choose_table:
                tableSelect.show(false, getMainActivity().getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print"));
                break;
            // Single-select only. Opens DialogDishAction on the selected line with action code 4.
            // Nothing happens with no selection.
            case R.id.btn_fast_order_comment:
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品模式下才能菜品备注！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        dialogGive = new DialogDishAction(this, curOrderDetailData, 4, R.style.DialogTheme);
                        dialogGive.show();
                    }

                }
                break;
            // Multi-select removes every selected line. Single-select removes the current one,
            // unless it is a package child. In both cases the products' selected counts drop by
            // each line's full count, and the neighbouring line becomes selected.
            case R.id.btn_fast_order_del:
                // 删除菜品
                if (btnSelectMore.isChecked()) {
                    // For each selected line: subtract its count from the product, remove it from
                    // orderDetailDatas (which also moves the single selection to the previous
                    // line), then drop it from curOrderDetailList. The last step is possible
                    // mid-loop because that list is copy-on-write.
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData temp : curOrderDetailList) {
                            temp.getProductData().minusSelectedCount(temp.getCount());
                            changeCurOrderDetailData(temp);

                            curOrderDetailList.remove(temp);
                        }

                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }


                        initOrderInfo();
                        initOrderBottom();
                    }
                } else {
                    // Nothing happens with no selection. The product count is reduced before the
                    // line is removed, because changeCurOrderDetailData() replaces
                    // curOrderDetailData.
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() != 0L) {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        } else {
                            ProductData tempProductData = curOrderDetailData.getProductData();
                            if (tempProductData != null) {
                                tempProductData.minusSelectedCount(curOrderDetailData.getCount());
                            }

                            if (productAdapter != null) {
                                productAdapter.notifyDataSetChanged();
                            }

                            changeCurOrderDetailData();
                            initOrderInfo();
                            initOrderBottom();

                        }
                    }
                }

                break;
            case R.id.btn_fast_order_discount:
                // Needs a single selection or a non-empty multi-selection. Only a single selected
                // package child is refused here; goDiscount does the per-line checks. Permission
                // eat_product_discount gates it the same way as price changes.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0L) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else {
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                            goDiscount();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                            getFrameActivity().showToast();

                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_discount", staffAccountData -> goDiscount());
                            dialogPermissionCheck.show();
                        }
                    }

                }
                break;
            case R.id.btn_fast_order_give:
                // Same gate shape as discount, using the eat_product_gift permission and goGift.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0L) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else {
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_gift")) {
                            goGift();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_gift));
                            getFrameActivity().showToast();

                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_gift", staffAccountData -> goGift());
                            dialogPermissionCheck.show();
                        }
                    }
                }
                break;
            case R.id.btn_fast_order_method:
                // 做法
                if (btnSelectMore.isChecked()) {
                    // In multi-select, any package line in the selection aborts before the panel
                    // opens, since the method panel cannot apply to packages.
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        //多选菜品
                        for (OrderDetailData temp : curOrderDetailList) {
                            if (temp.getIsPackage() == CateTableData.TRUE) {
                                //多选时选中了套餐，不允许多选做法
                                getMainActivity().getFrameToastData()
                                        .reset().setMessage("套餐包含在多菜品中，不能选择做法！请移除！");
                                getMainActivity().showToast();
                                return;
                            }
                        }
                    }

                    // A second tap closes the method panel. Otherwise it opens only when the
                    // branch has at least one method, else a toast explains there are none.
                    if (currentLinearLayout == llOrderMethod) {
                        goOrderMainPanel();
                    } else {
                        //多选菜品时选择做法
                        if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                            goMethodPanel();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_subbranch_no_normal_method));
                            getFrameActivity().showToast();
                        }
                    }
                } else {
                    // Single-select: nothing happens with no selection. Package lines get a toast
                    // instead of the panel, and the button toggles the panel as in multi-select.
                    if (this.curOrderDetailData != null) {
                        if (this.curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_package_no_method));
                            getFrameActivity().showToast();
                        } else if (currentLinearLayout == llOrderMethod) {
                            goOrderMainPanel();
                        } else {
                            if (this.curOrderDetailData != null) {
                                if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                                    goMethodPanel();
                                } else {
                                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_subbranch_no_normal_method));
                                    getFrameActivity().showToast();
                                }
                            }
                        }
                    }
                }
                break;
            // Each selected line loses one unit, and its product loses one selected count. A line
            // that reaches 0 or less is removed from both lists. No stock check is needed when
            // reducing.
            case R.id.btn_fast_order_minus:
                // 减少数量
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData temp : curOrderDetailList) {
                            temp.minusCount();
                            temp.getProductData().minusSelectedCount();
                            if (temp.getCount() <= 0) {
                                changeCurOrderDetailData(temp);

                                curOrderDetailList.remove(temp);
                            } else {
                                detailAdapter.changeCount();
                            }
                        }

                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }

                        detailAdapter.changeCount();

                        initOrderInfo();
                        initOrderBottom();
                    }
                } else {
                    // Package children are refused. At count 0 the line is removed and the
                    // previous line selected; otherwise the detail adapter only updates counts.
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() != 0L) {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        } else {
                            curOrderDetailData.minusCount();

                            ProductData tempProductData = curOrderDetailData.getProductData();
                            if (tempProductData != null) {
                                tempProductData.minusSelectedCount();
                            }

                            if (productAdapter != null) {
                                productAdapter.notifyDataSetChanged();
                            }

                            if (curOrderDetailData.getCount() == 0) {
                                changeCurOrderDetailData();
                            } else {
                                detailAdapter.changeCount();
                            }
                            initOrderInfo();
                            initOrderBottom();
                        }
                    }
                }
                break;
            // Adds one unit per line. For products with isStock TRUE, it first checks stockNum -
            // saleNum - count - 1 against a product read fresh from the DAO. For example, stock
            // 10, sold 7 and count 2 give 0, which is allowed, and the count becomes 3. At count 3
            // the result is -1, so that line is refused.
            case R.id.btn_fast_order_plus:
                // 增加数量
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        // Set when any selected line hits its stock limit. The other lines are
                        // still incremented, and one toast is shown after the loop.
                        boolean stockNumRemain = false;

                        for (OrderDetailData temp : curOrderDetailList) {
                            ProductData tempProductData = getMainApplication().getProductDAO().findDataById(temp.getProductId());
                            if (tempProductData != null && tempProductData.getIsStock() == CateTableData.TRUE) {
                                int remainStockNum = tempProductData.getStockNum() - tempProductData.getSaleNum() - temp.getCount() - 1;
                                if (remainStockNum < 0) {
                                    stockNumRemain = true;
                                } else {
                                    //自增
                                    temp.plusCount();
                                    temp.getProductData().plusSelectedCount();
                                }
                            } else {
                                //自增
                                temp.plusCount();
                                temp.getProductData().plusSelectedCount();
                            }
                        }

                        if (stockNumRemain) {
                            getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                            getMainActivity().showToast();
                        }


                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }

                        detailAdapter.changeCount();

                        initOrderBottom();
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() != 0L) {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        } else {
                            // Same stock rule as multi-select, applied to the single line, with
                            // the same fresh DAO read. A refused increment leaves the count, the
                            // grid and the totals unchanged.
                            ProductData tempProductData = getMainApplication().getProductDAO().findDataById(curOrderDetailData.getProductId());
                            if (tempProductData != null && tempProductData.getIsStock() == CateTableData.TRUE) {
                                int remainStockNum = tempProductData.getStockNum() - tempProductData.getSaleNum() - curOrderDetailData.getCount() - 1;
                                if (remainStockNum < 0) {
                                    getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                                    getMainActivity().showToast();
                                } else {
                                    //自增
                                    curOrderDetailData.plusCount();
                                    curOrderDetailData.getProductData().plusSelectedCount();

                                    if (productAdapter != null) {
                                        productAdapter.notifyDataSetChanged();
                                    }

                                    detailAdapter.changeCount();

                                    initOrderBottom();
                                }
                            } else {
                                //自增
                                curOrderDetailData.plusCount();
                                curOrderDetailData.getProductData().plusSelectedCount();

                                if (productAdapter != null) {
                                    productAdapter.notifyDataSetChanged();
                                }

                                detailAdapter.changeCount();

                                initOrderBottom();
                            }
                        }
                    }
                }
                break;
            // Uses the same eat_product_discount permission as the discount button, but leads to
            // goCoupon.
            case R.id.btn_fast_order_privilege:
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0L) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else {
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                            goCoupon();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                            getFrameActivity().showToast();

                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_discount", staffAccountData -> goCoupon());
                            dialogPermissionCheck.show();
                        }
                    }

                }
                break;
            // Works only in single-select mode. Package lines get a toast. The panel opens only if
            // the line's product has at least one property; otherwise a toast says there are none.
            case R.id.btn_fast_order_property:
                // 商品属性
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品时才能操作属性！");
                    getMainActivity().showToast();
                } else {
                    if (this.curOrderDetailData != null) {
                        if (this.curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_package_not_property));
                            getFrameActivity().showToast();
                        } else if (currentLinearLayout == llOrderProperty) {
                            goOrderMainPanel();
                        } else {
                            if (this.curOrderDetailData != null) {
                                if (this.curOrderDetailData.getProductData().getProperties() != null && this.curOrderDetailData.getProductData().getProperties().size() > 0) {
                                    goPropertyPanel();
                                } else {
                                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_property));
                                    getFrameActivity().showToast();
                                }
                            }
                        }
                    }
                }
                break;
            // Calls initRoutine, whose body is empty.
            case R.id.btn_fast_order_routine:
                // 打开例行面板
                initRoutine();
                break;
            // The dialog and its listener are built on the first tap only. On confirm, the
            // restaurant worker builds a line from the entered name, price, make id, discount
            // flag, remark and weight data. The line is selected, appended to orderDetailDatas,
            // and the view switches to the new-lines list if the submitted list was showing.
            case R.id.btn_fast_order_tmp_dish:
                // 创建临时菜品
                if (dialogCreateTempProduct == null) {
                    dialogCreateTempProduct = new DialogCreateTempProduct(getMainActivity(), R.style.DialogTheme);
                    dialogCreateTempProduct.setClickConfirmListener(new DialogCreateTempProduct.ClickConfirmListener() {
                        @Override
                        public void clickConfirm(
                                String name,
                                String price,
                                ProductMakeData currProductMakeDate,
                                boolean isNotOrderDiscount,
                                String remark,
                                WeightProductData currWeightProductData) {
                            setCurOrderDetailData(getMainApplication().getRestaurantWorker().createOrderDetailDataByTempProduct(
                                    name,
                                    price,
                                    currProductMakeDate.get_id(),
                                    isNotOrderDiscount,
                                    remark,
                                    currWeightProductData));
                            orderDetailDatas.add(curOrderDetailData);

                            initOrderInfo();
                            goOrderMainPanel();

                            // Switching through performClick on rbNew already recalculates the
                            // totals, so initOrderBottom is called directly only when the
                            // new-lines list is already showing.
                            if (rgProductType.getCheckedRadioButtonId() == R.id.rb_submitted) {
                                rbNew.performClick();
                            } else {
                                initOrderBottom();
                            }
                        }
                    });
                }
                dialogCreateTempProduct.show();
                break;
            // Opens the barcode dialog, creating it on first use.
            case R.id.btn_scan_code_search_product:
                showCodeDialog();
                break;
            // Points the detail adapter at the unsubmitted lines and recomputes the totals for
            // that list.
            case R.id.rb_new:
                detailAdapter.setDataList(orderDetailDatas);
                initOrderBottom();
                break;
            // Points the detail adapter at the submitted lines. initOrderBottom then totals them,
            // because this radio is now checked.
            case R.id.rb_submitted:
                detailAdapter.setDataList(submittedOrderDetailDatas);
                initOrderBottom();
                break;
        }
    }

    /**
     * Applies the price typed in the panel to the selected line. The entry is treated as the price
     * including add-ons: the add-on amount without discount is subtracted, and the rest becomes
     * the base price. For example, 30 typed with 5 in add-ons stores 25; 3 typed with 5 in add-ons
     * gives -2 and is refused. Nothing happens with no selection or an empty entry.
     */
    public void changePrice() {
        if (curOrderDetailData != null) {
            if (curOrderDetailData.getPackageId() != 0L) {
                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                getMainActivity().showToast();
                return;
            }

            // Lines with couponType 2 are refused with a toast.
            if (curOrderDetailData.getCouponType() == 2) {
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_change_price_with_give));
                getFrameActivity().showToast();
                return;
            }

            // Lines of productType 4 are refused with a toast.
            if(curOrderDetailData.getProductType() == 4){
                getFrameActivity().getFrameToastData().reset().setMessage("称重商品不能进行改价！");
                getFrameActivity().showToast();
                return;
            }

            String tempNewPrice = etNewPrice.getText().toString().trim();
            if (!tempNewPrice.equals("")) {
                //输入的新价格
                BigDecimal finalPrice = FrameUtilBigDecimal.getBigDecimal(tempNewPrice);
                //不含折扣的加价金额
                BigDecimal minusAmount = curOrderDetailData.getPlusAmountWithoutDiscount();

                // Reverses what initChangePrice shows. That method displays base plus add-ons, so
                // confirming the displayed value unchanged keeps the same base price.
                BigDecimal curFinalPrice = finalPrice.subtract(minusAmount);
                if (curFinalPrice.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_action_failure_with_input_price));
                    getFrameActivity().showToast();
                } else {
                    // Setting the discount to "1" and the coupon to "0" clears the line's earlier
                    // discount and coupon, so only the new base price applies.
                    curOrderDetailData.setBaseDiscount("1");
                    curOrderDetailData.setBaseCoupon("0");
                    curOrderDetailData.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2(curFinalPrice));

                    detailAdapter.notifyDataSetChanged();

                    initOrderBottom();

                    etNewPrice.setText("");
                }
            }
        }
    }

    // 赠送
    private void goGift() {
        // Multi-select checks every selected line first. One line with isSelfGift FALSE or
        // couponType 2 aborts the whole action, naming that line in the toast. Otherwise one
        // DialogDishAction with action code 0 receives the whole list. Single-select expects
        // curOrderDetailData to be set, which the button handler ensures because the list is
        // emptied whenever multi-select is off.
        if (btnSelectMore.isChecked()) {
            //多选商品赠送
            for (OrderDetailData dietTemp : curOrderDetailList) {
                if (dietTemp.getIsSelfGift() == CateTableData.FALSE || dietTemp.getCouponType() == 2) {
                    getMainActivity().getFrameToastData().reset().setMessage(dietTemp.getProductName() + "是不参与赠送或者已经赠送的商品，请移除！");
                    getMainActivity().showToast();
                    return;
                }
            }

            dialogGive = new DialogDishAction(FastOrderFragment.this, curOrderDetailList, 0, R.style.DialogTheme);
            dialogGive.show();
        } else {
            // A single line needs isSelfGift TRUE. A couponType of 2 blocks it with its own toast.
            if (curOrderDetailData.getIsSelfGift() == CateTableData.TRUE) {
                // 判断是否赠送过
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_give_again));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(FastOrderFragment.this, curOrderDetailData, 0, R.style.DialogTheme);
                    dialogGive.show();
                }
            } else {
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_give));
                getFrameActivity().showToast();
            }
        }
    }

    //折扣
    private void goDiscount() {
        // Same shape as goGift with action code 1. A line is rejected when isSelfDiscount is
        // FALSE, couponType is 2, or productType is 2.
        if (btnSelectMore.isChecked()) {
            //多选商品折扣
            for (OrderDetailData dietTemp : curOrderDetailList) {
                if (dietTemp.getIsSelfDiscount() == CateTableData.FALSE || dietTemp.getCouponType() == 2
                        || dietTemp.getProductType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(dietTemp.getProductName() + "是不参与单品折扣或者已经赠送的商品，请移除！");
                    getFrameActivity().showToast();
                    return;
                }
            }

            dialogGive = new DialogDishAction(FastOrderFragment.this, curOrderDetailList, 1, R.style.DialogTheme);
            dialogGive.show();
        } else {
            // The single-line check combines isSelfDiscount TRUE with productType other than 2.
            // Only after passing it is couponType 2 reported separately.
            if (curOrderDetailData.getIsSelfDiscount() == CateTableData.TRUE && curOrderDetailData.getProductType() != 2) {
                // 赠送过的菜品不能再折扣
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_discount_with_give));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(FastOrderFragment.this, curOrderDetailData, 1, R.style.DialogTheme);
                    dialogGive.show();
                }
            } else {
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_discount));
                getFrameActivity().showToast();
            }
        }
    }

    //优惠券
    private void goCoupon() {
        // Action code 3. In multi-select, a line with couponType 2 or productType 2 aborts with
        // its name in the toast; otherwise the list is passed to the dialog and the method
        // returns. The checks below are for single-select.
        if (btnSelectMore.isChecked()) {
            //多选菜品时优惠券
            for (OrderDetailData dietTemp : curOrderDetailList) {
                if (dietTemp.getCouponType() == 2 || dietTemp.getProductType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(dietTemp.getProductName() + "是已经赠送的商品或临时价菜品，请移除！");
                    getFrameActivity().showToast();
                    return;
                }
            }

            dialogGive = new DialogDishAction(FastOrderFragment.this,curOrderDetailList, 3, R.style.DialogTheme);
            dialogGive.show();
            return;
        }

        // Single-select reports productType 2 and couponType 2 with different toasts, and opens
        // the dialog only when neither applies.
        if (curOrderDetailData.getProductType() == 2) {
            getMainActivity().getFrameToastData().reset().setMessage("临时价菜品不能进行此操作！");
            getMainActivity().showToast();
        } else {
            if (curOrderDetailData.getCouponType() == 2) {
                //已经赠送的商品不能优惠券
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_not_discount_with_give));
                getFrameActivity().showToast();
            } else {
                dialogGive = new DialogDishAction(FastOrderFragment.this,curOrderDetailData, 3, R.style.DialogTheme);
                dialogGive.show();
            }
        }
    }

    // 提交订单
    private void submitOrder() {

        // Three outcomes. With the must-select-table switch on and no table name shown, a toast
        // blocks submission. With no new lines, it either goes to checkout (if submitted lines
        // exist) or asks for a product. Otherwise it validates packages and submits on a
        // background thread.
        if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_must_select_table") && tvTableName.getText().equals("")) {
            getMainActivity().getFrameToastData().reset().setMessage("堂食设置已经开启了必须选择餐桌模式，请选择餐桌再进行下单！");
            getMainActivity().showToast();
        } else if (orderDetailDatas.size() <= 0) {
            // No new lines but existing submitted ones means the only step left is checkout. It
            // needs the eat_checkout permission, else a permission dialog runs the same steps.
            // Checkout sends refresh code 18 to MainFragment and switches to it.
            if (submittedOrderDetailDatas.size() > 0) {
                //菜品为空，只能结算
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                    getMainActivity().refresh(MainFragment.class.getName(), 18);
                    getMainActivity().changeFragment(MainFragment.class);
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> {
                        getMainActivity().refresh(MainFragment.class.getName(), 18);
                        getMainActivity().changeFragment(MainFragment.class);
                    });
                    dialogPermissionCheck.show();
                }
            } else {
                getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.choose_no_product));
                getMainActivity().showToast();
            }
        } else {
            //套餐验证
            String tempTips = getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
            // handleDynamicPackage returns the text to show when the dynamic packages fail its
            // checks. The order proceeds only when that text is empty.
            if (tempTips.isEmpty()) {
                // Runs on a cached background thread. The lines are merged and the table is
                // captured before afterOrderSubmit runs, because afterOrderSubmit clears
                // orderDetailDatas and nulls curTableData.
                BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        //合并下单菜品
                        ArrayList<OrderDetailData> newOrderDetailDatas = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);

                        // Local copy of the table. After the next call, the field itself is null.
                        SubbranchTableData currTableData = curTableData;
                        //下单操作
                        afterOrderSubmit();

                        if (currTableData != null) {
                            // The table is read fresh from the application's table map by id. If
                            // found, its status is set to 2 and saved, and its people count goes
                            // to the submit call; otherwise 0 is passed with a null table.
                            SubbranchTableData realTableData = getMainApplication().getSubbranchTableMap().get(currTableData.get_id());
                            if (realTableData != null) {
                                realTableData.setStatus(2);
                                getMainApplication().getSubbranchTableDAO().update(realTableData);
                            }

                            getMainApplication().getRestaurantWorker().fastOrderSubmit(
                                    getMainApplication().getCurrFastOrder(),
                                    true,
                                    newOrderDetailDatas,
                                    realTableData != null ? realTableData.getPeopleCount() : 0,
                                    realTableData,
                                    getMainApplication().getCurrentStaffAccount().get_id(),
                                    2,
                                    true);
                        }else{
                            // Without a table, the order is submitted with people count 0 and a
                            // null table. The other arguments are the same as in the table branch.
                            getMainApplication().getRestaurantWorker().fastOrderSubmit(
                                    getMainApplication().getCurrFastOrder(),
                                    true,
                                    newOrderDetailDatas,
                                    0,
                                    currTableData,
                                    getMainApplication().getCurrentStaffAccount().get_id(),
                                    2,
                                    true);
                        }

                        // After submitting, the current fast order is cleared. MainFragment
                        // receives refresh code 18 and becomes the shown fragment, as in the
                        // checkout-only path.
                        getMainApplication().setCurrFastOrder(null);

                        getMainActivity().refresh(MainFragment.class.getName(), 18);
                        getMainActivity().changeFragment(MainFragment.class);
                    }
                });

            } else {
                getMainActivity().getFrameToastData().reset().setMessage(tempTips);
                getMainActivity().showToast();
            }
        }
    }

    /**
     * Requires a selected line, because initChangePrice reads it. Resets all action button
     * backgrounds, highlights this one, hides whichever panel was open, and shows the price panel
     * with the line's current all-in price.
     */
    private void goChangePricePanel() {
        btnActionGoDefault();
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));

        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderPrice;
        currentLinearLayout.setVisibility(View.VISIBLE);

        initChangePrice();
    }

    /**
     * Same switching pattern as the price panel. The method list is filled from curOrderDetailList
     * in multi-select mode, or from the single line otherwise.
     */
    private void goMethodPanel() {
        btnActionGoDefault();
        btnPractice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));

        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMethod;
        currentLinearLayout.setVisibility(View.VISIBLE);

        if (btnSelectMore.isChecked()) {
            //多选做法
            initMoreProductMethod();
        } else {
            initMethod();
        }
    }

    /***
     * 多选初始化做法
     */
    private void initMoreProductMethod() {
        // Does nothing for an empty selection. Otherwise it fills the shared method adapter with
        // the branch's methods and the whole selected list, creating the adapter on first use.
        if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
            if (lvOrderMethod.getAdapter() == null) {
                methodDataAdapter = new MethodDataAdapter(FastOrderFragment.this, getMainApplication().getProductMethodDatas(), curOrderDetailList);
                lvOrderMethod.setAdapter(methodDataAdapter);
            } else {
                methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailList);
            }
        }
    }

    /**
     * Same switching pattern again. It requires a selected line, because initProperty reads it.
     */
    private void goPropertyPanel() {
        btnActionGoDefault();
        btnProperty.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));

        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderProperty;
        currentLinearLayout.setVisibility(View.VISIBLE);

        initProperty();
    }

    /**
     * Clears order-building state after a submit or when the screen is hidden. submitOrder calls
     * it from a background thread: the data changes run on the calling thread, and the view
     * updates are posted to the UI thread with runOnUiThread.
     */
    private void afterOrderSubmit() {
        curTableData = null;
        // Package counters and product counts are reset before the list is cleared, because both
        // are reached through the lines in it.
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            // 刷新菜品处理套餐
            resetDynamicPackage();

            //清空下单商品的已选数量
            for (OrderDetailData temp : orderDetailDatas) {
                if (temp.getProductData() != null) {
                    temp.getProductData().setSelectedCount(0);
                }
            }

            // Also zeroes the counts on the products now in the grid. Those can include products
            // no line referenced.
            if (currProductDataArrayList != null && currProductDataArrayList.size() > 0) {
                //清空当前商品列表的已选数量
                for (ProductData temp : currProductDataArrayList) {
                    temp.setSelectedCount(0);
                }
            }

            orderDetailDatas.clear();
        }

        // Posted to the UI thread. It refreshes the grid, clears the selection (which returns to
        // the main panel), rebuilds totals, and shows the product grid instead of the package
        // list.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                setCurOrderDetailData(null);
                initOrderInfo();

                initOrderBottom();

                if (currentLinearLayout != llOrderMain) {
                    goOrderMainPanel();
                }
                try2Product();
            }
        });

    }

    /**
     * For each package line, every detail in a group of type 2 has its selected count set back to
     * 0. Other group types keep their counts.
     */
    public void resetDynamicPackage() {
        // 刷新菜品处理套餐
        for (OrderDetailData tempOrderDetailData : orderDetailDatas) {
            if (tempOrderDetailData.getIsPackage() == CateTableData.TRUE) {
                for (PackageGroupData packageGroupData : tempOrderDetailData.getProductData().getGroupList()) {
                    if (packageGroupData.getType() == 2) {
                        //动态类型
                        for (PackageDetailData packageDetailData : packageGroupData.getDetailList()) {
                            packageDetailData.setCurSelectedCount(0);
                        }
                    }
                }
            }
        }
    }

    /***
     * 点击商品后创建订单细节，并加入下单列表
     */
    public void createProduct(ProductData productData, WeightProductData weightProductData, int num, String basePrice, ArrayList<OrderDetailData> oneMeal) {
        // Only products with status 1 can be added. A stocked product is refused when stockNum -
        // saleNum is at or below its selected count: stock 5, sold 3 and 2 already selected gives
        // 2 ≤ 2, so the toast reports 2 left. On success the product's count rises by num, the new
        // line becomes selected and is appended, and any lines in oneMeal follow it.
        if (productData.getStatus() == 1) {
            if (productData.getIsStock() == CateTableData.TRUE
                    && productData.getStockNum() - productData.getSaleNum() <= productData.getSelectedCount()) {
                getMainActivity().getFrameToastData().reset().setMessage(String.format(getString(R.string.tips_stock_num_remain), String.valueOf(productData.getStockNum() - productData.getSaleNum())));
                getMainActivity().showToast();
            } else {
                productData.plusSelectedCount(num);

                setCurOrderDetailData(getMainApplication().getRestaurantWorker().createOrderDetailDataByProduct(productData, weightProductData, num, basePrice));

                productAdapter.notifyDataSetChanged();

                orderDetailDatas.add(curOrderDetailData);


                //加入一锅端商品
                if (oneMeal != null) {
                    // The oneMeal lines are appended right after the new line, and the list is
                    // then refreshed together.
                    orderDetailDatas.addAll(oneMeal);
                }

                initOrderInfo();
                initOrderBottom();

                // Adding a package opens the package list for the new line, so its contents can be
                // chosen straight away.
                if (productData.getIsPackage() == ProductData.TRUE) {
                    initPackage();
                }
            }
        }
    }

    /**
     * The confirm listener always adds one unit with an empty basePrice, together with the weight
     * data and any oneMeal lines the dialog returns.
     */
    public void showWeightDialog(final ProductData currProductData) {
        if (dialogWeightProduct == null) {
            dialogWeightProduct = new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, 0);
            dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, WeightProductData weightProductData, ArrayList<OrderDetailData> oneMeal) {
                    createProduct(productData, weightProductData, 1, "", oneMeal);
                }

                @Override
                public void clickCancel() {

                }
            });
        }

        dialogWeightProduct.show(currProductData, null);
    }

    /**
     * The confirm listener adds one unit at the price entered in the dialog, with no weight data
     * and no extra lines.
     */
    public void showTimePriceDialog(final ProductData currProductData) {
        if (dialogSetTimePrice == null) {
            dialogSetTimePrice = new DialogSetTimePrice(getMainActivity(), R.style.DialogTheme);
            dialogSetTimePrice.setClickConfirmListener(new DialogSetTimePrice.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, String basePrice) {
                    createProduct(productData, null, 1, basePrice, null);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogSetTimePrice.show(currProductData);
    }

    /**
     * Products chosen by code are looked up again in getProductDataHashMap by id before ordering.
     * The new line then uses the map's instance, which initData also rebinds lines to; a missing
     * entry gives a retry toast. Type 4 products go to the weighing dialog and type 2 to the
     * time-price dialog, the same routing as a grid tap.
     */
    public void showCodeDialog() {
        if (dialogOrderProductByCode == null) {
            dialogOrderProductByCode = new DialogOrderProductByCode(getMainActivity(), R.style.DialogTheme);
            dialogOrderProductByCode.setListener(new DialogOrderProductByCode.Listener() {
                @Override
                public void add(ProductData productData, int count) {
                    //通过数据map重新取一下商品再下单
                    ProductData currTempProductData = getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (currTempProductData != null) {
                        createProduct(currTempProductData, null, count, "", null);
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重试！");
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void isWeightOrTimePriceProduct(ProductData productData) {
                    ProductData currTempProductData = getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (currTempProductData != null) {
                        if (currTempProductData.getType() == 4) {
                            showWeightDialog(currTempProductData);
                        } else if (currTempProductData.getType() == 2) {
                            showTimePriceDialog(currTempProductData);
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重试！");
                        getMainActivity().showToast();
                    }
                }
            });
        }

        dialogOrderProductByCode.show();
    }

    /**
     * Only the product grid is handled. Products with status 1 are routed by type: 4 to the
     * weighing dialog, 2 to the time-price dialog, anything else added directly with count 1. If
     * the submitted list is showing, the view then switches to new lines.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_fast_order_product:
                ProductData currProductData = productAdapter.getItem(position);

                if (currProductData != null && currProductData.getStatus() == 1) {
                    if (currProductData.getType() == 4) {
                        showWeightDialog(currProductData);
                    } else if (currProductData.getType() == 2) {
                        showTimePriceDialog(currProductData);
                    } else {
                        createProduct(currProductData, null, 1, "", null);
                    }

                    if (rgProductType.getCheckedRadioButtonId() == R.id.rb_submitted) {
                        rbNew.performClick();
                    }
                }
                break;
        }
    }

    /***
     * 区域和当前商品分类切换
     */
    private void initCategory() {
        // curCategoryData is re-resolved by id against the application's current category tree,
        // checking subcategories and childless top-level groups, so it points at the current
        // object rather than a stale one. It must already be non-null here.
        for (ProductCategoryData temp : getMainApplication().getParentProductCategory()) {
            if (temp.getCategoryDatas().size() > 0) {
                for (ProductCategoryData childCategory : temp.getCategoryDatas()) {
                    if (childCategory.get_id() == curCategoryData.get_id()) {
                        curCategoryData = childCategory;
                        break;
                    }
                }
            } else {
                if (temp.get_id() == curCategoryData.get_id()) {
                    curCategoryData = temp;
                    break;
                }
            }
        }

        categoryAdapter.setSelectData(curCategoryData);
        categoryAdapter.notifyDataSetChanged();

        // The grid is refilled with the category's products except those with status 3. The search
        // key is reset to empty, and the grid replaces any package list.
        currProductDataArrayList.clear();
        for (ProductData temp : curCategoryData.getProductDatas()) {
            //不显示状态为3的商品
            if (temp.getStatus() != 3) {
                currProductDataArrayList.add(temp);
            }
        }

        productAdapter.setDatas(currProductDataArrayList,"");

        try2Product();
    }


    /**
     * Returns to the main panel and shows the package list instead of the product grid. The list's
     * adapter is built once for the selected line and refilled through setDatas afterwards.
     */
    private void initPackage() {
        goOrderMainPanel();

        try2Package();

        if (lvOrderPackage.getAdapter() == null) {
            PackageGroupAdapter packageGroupAdapter = new PackageGroupAdapter(FastOrderFragment.this, curOrderDetailData);

            // When a package's price changes, every package line in orderDetailDatas is marked
            // collapsed and every child line (packageId != 0) is removed from that list. The next
            // expansion then inserts the current children.
            packageGroupAdapter.setPackagePriceChangeListener(new PackageGroupAdapter.PackagePriceChangeListener() {
                @Override
                public void packagePriceChange() {
                    ArrayList<OrderDetailData> tempList = new ArrayList<OrderDetailData>();
                    for (OrderDetailData temp : orderDetailDatas) {
                        if (temp.getIsPackage() == CateTableData.TRUE) {
                            temp.setExpanded(false);
                        }

                        if (temp.getPackageId() != 0) {
                            tempList.add(temp);
                        }
                    }

                    if (tempList.size() > 0) {
                        for (OrderDetailData temp : tempList) {
                            orderDetailDatas.remove(temp);
                        }
                    }

                    detailAdapter.notifyDataSetChanged();

                    initOrderBottom();
                }
            });
            lvOrderPackage.setAdapter(packageGroupAdapter);
        } else {
            ((PackageGroupAdapter) lvOrderPackage.getAdapter()).setDatas(curOrderDetailData);
        }
    }

    /**
     * Callback that re-highlights the selected line and recomputes the totals after another
     * component changes a line.
     */
    @Override
    public void initOrderList() {
        //刷新当前已点菜品单
        detailAdapter.setSelectData(curOrderDetailData);
        detailAdapter.notifyDataSetChanged();
        initOrderBottom();
    }

    /**
     * With new lines showing, package children (packageId != 0) are left out, so the count is of
     * top-level lines rather than units. For example, one dish plus one expanded package with 3
     * children shows 5 rows but an amount of 2. Empty lists show 0, 0.00 and 0.00. The LED display
     * and the order presentation are then updated.
     */
    public void initOrderBottom() {
        //当前统计的菜品
        ArrayList<OrderDetailData> tempOrderDetailDataList;

        if (rgProductType.getCheckedRadioButtonId() == R.id.rb_new) {

            tempOrderDetailDataList = new ArrayList<OrderDetailData>();
            for (OrderDetailData temp : orderDetailDatas) {
                //不计算套餐子菜品
                if (temp.getPackageId() == 0L) {
                    tempOrderDetailDataList.add(temp);
                }
            }
        } else {
            tempOrderDetailDataList = submittedOrderDetailDatas;
        }

        if (tempOrderDetailDataList.size() > 0) {
            tvAmount.setText(String.valueOf(tempOrderDetailDataList.size()));
            tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(tempOrderDetailDataList)));
            tvPrivilege.setText(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllPrivilege(tempOrderDetailDataList)));
        } else {
            tvAmount.setText("0");
            tvPrice.setText("0.00");
            tvPrivilege.setText("0.00");
        }

        controlDisplay();

        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(curTableData, tempOrderDetailDataList, curOrderDetailData, null);
        }
    }

    /**
     * 初始化当前编辑订单详情
     */
    private void initOrderInfo() {
        // Shows the selected line's name, and its method and property text in the bracket format
        // when that text is not empty. It also tells the detail adapter which line to highlight,
        // or none.
        if (curOrderDetailData == null) {
            tvProductName.setText("");
            tvProductPractice.setText("");
        } else {
            tvProductName.setText(curOrderDetailData.getProductName());
            String tempMethodText = OrderDetailData.getMethodAndPropertyText(curOrderDetailData.createMethodText(), curOrderDetailData.createPropertyText());
            if (tempMethodText.equals("")) {
                tvProductPractice.setText("");
            } else {
                tvProductPractice.setText(String.format(getString(R.string.format_bracket_blank_bracket), tempMethodText));
            }
        }

        detailAdapter.setSelectData(curOrderDetailData);
        detailAdapter.notifyDataSetChanged();
    }


    /**
     * Only acts when a customer LED display exists. It clears the display with no selection, or
     * sends the selected line's amount with privileges, formatted with bigDecimal2String_2,
     * together with the byte 49.
     */
    public void controlDisplay() {
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            if (curOrderDetailData == null) {
                GuestOfLedDisplay.getInstance().clearDisplay();
            } else {
                BigDecimal tempAmountWithPrivilege = curOrderDetailData.getAmountWithPrivilege();
                GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(tempAmountWithPrivilege), (byte) 49);
            }
        }
    }

    /**
     * Requires a selected line. It shows the base price plus the add-on amount without discount;
     * for example, base 25 and add-ons 5 show 30. changePrice later subtracts the same add-on
     * amount from the entered value.
     */
    private void initChangePrice() {
        tvProductName.setText(curOrderDetailData.getProductName());
        //当前基础价格
        BigDecimal finalPrice = FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice());
        //不含折扣的加价金额
        BigDecimal minusAmount = curOrderDetailData.getPlusAmountWithoutDiscount();

        BigDecimal curFinalPrice = finalPrice.add(minusAmount);

        tvOldPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(curFinalPrice));
    }

    private void initRoutine() {

    }

    /**
     * Does nothing with no selection. Otherwise it fills the shared method adapter with the
     * branch's methods for this one line, creating the adapter on first use.
     */
    private void initMethod() {
        if (curOrderDetailData != null) {
            tvProductName.setText(curOrderDetailData.getProductName());
            if (lvOrderMethod.getAdapter() == null) {
                methodDataAdapter = new MethodDataAdapter(FastOrderFragment.this, getMainApplication().getProductMethodDatas(), curOrderDetailData);
                lvOrderMethod.setAdapter(methodDataAdapter);
            } else {
                methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailData);
            }
        }
    }

    /**
     * Requires a selected line. The adapter is created over it on first use and refilled with
     * later selections.
     */
    private void initProperty() {
        tvProductName.setText(curOrderDetailData.getProductName());
        if (lvOrderProperty.getAdapter() == null) {
            propertyDataAdapter = new PropertyDataAdapter(FastOrderFragment.this, curOrderDetailData);
            lvOrderProperty.setAdapter(propertyDataAdapter);
        } else {
            propertyDataAdapter.setDatas(curOrderDetailData);
        }
    }

    /**
     * Callback after a method choice changes. It recomputes the stored method price for every
     * selected line in multi-select mode, or for the single line otherwise, and refreshes the list
     * and totals. With no selection it does nothing.
     */
    @Override
    public void changeMethodChoose() {
        if (btnSelectMore.isChecked()) {
            //多选菜品
            if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                //计算做法价格
                for (OrderDetailData temp : curOrderDetailList) {
                    temp.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(temp.calculateMethodPrice()));
                }

                detailAdapter.setCurOrderDetailList(curOrderDetailList);
                detailAdapter.notifyDataSetChanged();

                initOrderBottom();
            }
        } else {
            if (this.curOrderDetailData != null) {
                //计算做法价格
                this.curOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));

                initOrderInfo();
                initOrderBottom();
            }
        }
    }

    /**
     * Callback after a property choice changes. It recomputes the property price of the single
     * selected line only, then refreshes the info line, the list and the totals.
     */
    @Override
    public void changePropertyChoose() {
        if (curOrderDetailData != null) {
            curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));

            initOrderInfo();
            detailAdapter.notifyDataSetChanged();

            initOrderBottom();
        }
    }

    /****
     * 删除当前菜品，并选中其前一个菜品
     */
    private void changeCurOrderDetailData() {
        // The index is taken before removal, so after removal the line that preceded it sits at
        // index - 1. For example, removing C from [A, B, C] at index 2 selects B. Removing A at
        // index 0 selects whatever is now first, or nothing if the list is empty. Children of an
        // expanded package are removed as well.
        int tempInt = orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        if (curOrderDetailData.isExpanded()) {
            //折叠, 删除其所有子数据
            ArrayList<OrderDetailData> temp = curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData childDetail : temp) {
                orderDetailDatas.remove(childDetail);
            }
        }

        detailAdapter.notifyDataSetChanged();

        if (tempInt != 0) {
            setCurOrderDetailData(orderDetailDatas.get(tempInt - 1));
        } else {
            if (orderDetailDatas.size() > 0) {
                setCurOrderDetailData(orderDetailDatas.get(0));
            } else {
                setCurOrderDetailData(null);
            }
        }
    }

    /***
     * 删除指定菜品，并选中其前一个菜品
     */
    public void changeCurOrderDetailData(OrderDetailData curOrderDetailData) {
        // Same as the no-argument version, but removes the given line, whose parameter hides the
        // field. The field still moves to the neighbouring line, including in multi-select, where
        // the delete and minus handlers call this.
        int tempInt = orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        if (curOrderDetailData.isExpanded()) {
            //折叠, 删除其所有子数据
            ArrayList<OrderDetailData> temp = curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData childDetail : temp) {
                orderDetailDatas.remove(childDetail);
            }
        }

        detailAdapter.notifyDataSetChanged();

        if (tempInt > 0) {
            setCurOrderDetailData(orderDetailDatas.get(tempInt - 1));
        } else {
            if (orderDetailDatas.size() > 0) {
                setCurOrderDetailData(orderDetailDatas.get(0));
            } else {
                setCurOrderDetailData(null);
            }
        }

    }

    /**
     * Returns the live orderDetailDatas list itself, so changes made by the caller show up here.
     */
    @Override
    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        return orderDetailDatas;
    }

    /**
     * A line that has a nonzero orderId or no ProductData is refused: the selection becomes null
     * without any panel change. Null returns to the main panel and the grid. A package opens its
     * package list. Any other line keeps the open side panel if it still applies: properties need
     * at least one property and methods need at least one branch method, otherwise the main panel
     * is shown. The price panel refreshes its old price.
     */
    @Override
    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        if (curOrderDetailData != null && (curOrderDetailData.getOrderId() != 0L || curOrderDetailData.getProductData() == null)) {
            this.curOrderDetailData = null;
        } else {
            this.curOrderDetailData = curOrderDetailData;

            if (curOrderDetailData == null) {
                goOrderMainPanel();
                try2Product();
            } else {
                if (curOrderDetailData.getProductData().getIsPackage() == ProductData.TRUE) {
                    //打开套餐子菜品
                    initPackage();
                } else {
                    try2Product();
                    if (currentLinearLayout == llOrderProperty) {
                        if (this.curOrderDetailData.getProductData().getProperties() != null && this.curOrderDetailData.getProductData().getProperties().size() > 0) {
                            initProperty();
                        } else {
                            goOrderMainPanel();
                        }
                    } else if (currentLinearLayout == llOrderMethod) {
                        if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                            initMethod();
                        } else {
                            goOrderMainPanel();
                        }
                    } else if (currentLinearLayout == llOrderPrice) {
                        initChangePrice();
                    }
                }
            }
        }
    }
    /****
     * 商品列表
     */
    private void try2Product() {
        // Shows the product grid and hides the package list, but only when the grid is currently
        // hidden.
        if (this.llOrderProduct.getVisibility() == View.GONE) {
            this.llOrderProduct.setVisibility(View.VISIBLE);
            this.lvOrderPackage.setVisibility(View.GONE);
        }
    }

    /****
     * 套餐子列表
     */
    private void try2Package() {
        // The reverse of try2Product: shows the package list and hides the grid, only when the
        // list is currently hidden.
        if (this.lvOrderPackage.getVisibility() == View.GONE) {
            this.lvOrderPackage.setVisibility(View.VISIBLE);
            this.llOrderProduct.setVisibility(View.GONE);
        }
    }

    /**
     * currentLinearLayout must be non-null here; firstClickCategory sets it first. After hiding
     * the current panel, the main panel becomes current and the action buttons lose their
     * highlight.
     */
    private void goOrderMainPanel() {
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMain;
        currentLinearLayout.setVisibility(View.VISIBLE);

        btnActionGoDefault();
    }

    /***
     * 初始化ActionButton
     */
    private void btnActionGoDefault() {
        // Puts the method, property and change-price buttons back to the unselected background.
        btnPractice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnProperty.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
    }

    /**
     * Hiding the screen runs afterOrderSubmit, which clears the unsubmitted lines and counts.
     * onBackPressed copies those lines before they are cleared, so parked lines survive this.
     */
    @Override
    protected void hide() {
        super.hide();
        afterOrderSubmit();
    }

    /**
     * On becoming visible with no current fast order, the table dialog opens if
     * switch_pre_choose_table is on or fast_model is 1. Unlike initialize, fast_model 1 does not
     * open it when an order already exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (getMainApplication().getCurrFastOrder() == null) {
                if (getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_pre_choose_table") ||
                        getMainApplication().getFrameUtilSharePreferences().getDataInt("fast_model") == 1) {
                    tableSelect.show();
                }
            }
        }

        super.onHiddenChanged(hidden);
    }
}
