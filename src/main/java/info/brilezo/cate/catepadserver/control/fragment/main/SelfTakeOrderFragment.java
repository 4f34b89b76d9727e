/*
 * Builds a take-out order on the pad: the staff member picks categories and products, edits the
 * resulting order lines, and submits them with a customer nickname, phone and booking time.
 * Category clicks fill currProductDataArrayList for the product grid. A grid tap goes through
 * createProduct, which asks the restaurant worker for an OrderDetailData and appends it to
 * orderDetailDatas, the list DetailAdapter displays. The line being edited is either
 * curOrderDetailData (single mode) or curOrderDetailList (when the select-more box is checked),
 * and currentLinearLayout records which side panel is showing. Views are bound in initialize
 * before initControls wires listeners to them, and submit runs on a worker thread before returning
 * to the main fragment.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.CategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.MethodDataAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PackageGroupAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.ProductOrPackageAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PropertyDataAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.SelfTakeFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.utils.KeyboardUtil;
import info.brilezo.cate.catepadserver.view.DialogCreateTempProduct;
import info.brilezo.cate.catepadserver.view.DialogDishAction;
import info.brilezo.cate.catepadserver.view.DialogOrderProductByCode;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogSelfTakeNickNameInfo;
import info.brilezo.cate.catepadserver.view.DialogSetTimePrice;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.DishActionInterface;
import info.brilezo.cate.catepadserver.view.HeadButton;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 外带
 */
public class SelfTakeOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DishActionInterface,
        OrderInterface {

    /**
     * Header and status texts; tvProductName and tvProductPractice show the selected line's name
     * and its method/property text.
     */
    private TextView tvTableName, tvActiveCode, tvProductName, tvProductPractice;
    private Button btnSubmit, btnDetail, btnCashier, btnHandUp, btnAdd, btnReduce, btnDel, btnProperty, btnPractice, btnChangePrice,
            btnGive, btnDiscount, btnRoutine;
    private Button btnPrivilege, btnComment;
    private ListenableButton btnSearchProduct;
    private LinearLayout llOrderMain, llOrderProperty, llOrderMethod, llOrderPrice, llNewTmpDish;
    private ExpandableListView elCategory;
    private ListView lvOrderPackage, lvOrderProperty, lvOrderMethod;
    private GridView gvProduct;
    private LinearLayout llOrderBack;
    private TextView tvNumber, tvAmount, tvPrice;
    private RecyclerView lvOrderInfo;
    private LinearLayout llOrderProduct;
    private EditText etSearch;
    private ArrayList<OrderDetailData> combineOrderDetailDataArrayList;
    private KeyboardUtil codeKeyboardUtil;

    private CheckBox btnSelectMore;

    /**
     * Holds the most recent DialogDishAction, created fresh each time; goGift passes mode 0,
     * goDiscount 1, goCoupon 3 and the comment button 4.
     */
    private DialogDishAction dialogGive = null;

    private DetailAdapter detailAdapter;
    private ProductOrPackageAdapter productAdapter = null;
    private CategoryAdapter categoryAdapter = null;
    private PropertyDataAdapter propertyDataAdapter = null;
    private MethodDataAdapter methodDataAdapter = null;

    /**
     * Flat list of order lines shown by DetailAdapter, which receives it at construction; it is
     * only mutated in place and never reassigned. Expanded package rows have their children
     * (getPackageId() != 0) inserted directly after them.
     */
    private ArrayList<OrderDetailData> orderDetailDatas = null;

    /**
     * Products shown in the grid; initCategory and the search watcher clear and refill it.
     */
    private ArrayList<ProductData> currProductDataArrayList = null;
    /**
     * Category whose products the grid shows; the search watcher (on an empty key) and
     * initCategory read it without a null check, so a category click must set it first.
     */
    private ProductCategoryData curCategoryData = null;
    /**
     * Line selected in single mode, or null; it is cleared whenever the select-more box changes
     * state.
     */
    private OrderDetailData curOrderDetailData = null;

    private Button btnPrintOrderSetting;
    /**
     * Lines picked in multi-select mode. Its copy-on-write iterator walks a snapshot, so the
     * delete and minus loops can remove entries while iterating without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OrderDetailData> curOrderDetailList = null;

    /**
     * The right-hand panel currently visible (main, property, method or price). Panel switches
     * hide it and show the new one; firstClickCategory first sets it to llOrderMain.
     */
    private LinearLayout currentLinearLayout = null;
    private HeadButton btnTmpDish;

    private EditText etNewPrice;
    private Button btnConfirmChangePride, btnCancelChangePrice;
    private FrameKeyboardDecimal3 keyboardChangePrice;
    private TextView tvOldPrice;
    /**
     * Customer fields filled by the info dialog; submit requires all three to be non-empty, and
     * onBackPressed clears them. bookingTime is parsed with the pattern "yyyy-MM-dd HH:mm".
     */
    private String nickname = "";
    private String phone = "";
    private String bookingTime = "";
    /**
     * Order header from the restaurant worker; initData replaces it, and submit copies the
     * customer fields onto it.
     */
    private OrderInfoData curOrderInfoData;
    /**
     * Created once by showEditOrderInfoDialog and reused afterwards.
     */
    DialogSelfTakeNickNameInfo dialogSelfTakeNickNameInfo;
    private DialogCreateTempProduct dialogCreateTempProduct;

    /**
     * Lookup dialogs created on first use and reused; handler message 1 dismisses the code and
     * weight dialogs.
     */
    private DialogOrderProductByCode dialogOrderProductByCode;
    private DialogWeightProduct dialogWeightProduct;
    private DialogSetTimePrice dialogSetTimePrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up later in initialize.
        return inflater.inflate(R.layout.fragment_self_take_order, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Message 0 reloads the screen through reset; message 1 first dismisses any open
        // code-lookup or weight dialog, then resets. Other codes are ignored.
        setHandler(new FrameHandler<FrameFragment>(this) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        reset();
                        break;
                    case 1:
                        if (dialogOrderProductByCode != null) {
                            dialogOrderProductByCode.dismiss();
                        }
                        if (dialogWeightProduct != null) {
                            dialogWeightProduct.dismiss();
                        }
                        reset();
                        break;
                    default:
                        break;
                }
            }
        });

        // Every field used by initControls and the panel methods is bound here, so this must run
        // first.
        llOrderMain = (LinearLayout) getViewById(R.id.ll_order_main);
        llOrderProperty = (LinearLayout) getViewById(R.id.ll_order_property);
        llOrderMethod = (LinearLayout) getViewById(R.id.ll_order_method);
        llOrderPrice = (LinearLayout) getViewById(R.id.ll_order_price);
        llNewTmpDish = (LinearLayout) getViewById(R.id.ll_order_temp_dish);
        lvOrderProperty = (ListView) getViewById(R.id.lv_order_property);
        lvOrderMethod = (ListView) getViewById(R.id.lv_order_method);
        elCategory = (ExpandableListView) getViewById(R.id.el_order_category);
        llOrderBack = (LinearLayout) getViewById(R.id.ll_order_back);
        btnSubmit = (Button) getViewById(R.id.btn_order_submit);
        btnDetail = (Button) getViewById(R.id.btn_order_detail);
        btnCashier = (Button) getViewById(R.id.btn_order_cashier);
        btnHandUp = (Button) getViewById(R.id.btn_order_hand_up);
        btnAdd = (Button) getViewById(R.id.btn_order_plus);
        btnReduce = (Button) getViewById(R.id.btn_order_minus);
        btnDel = (Button) getViewById(R.id.btn_order_del);
        btnProperty = (Button) getViewById(R.id.btn_order_property);
        btnPractice = (Button) getViewById(R.id.btn_order_method);
        btnChangePrice = (Button) getViewById(R.id.btn_order_change_price);
        btnGive = (Button) getViewById(R.id.btn_order_give);
        btnDiscount = (Button) getViewById(R.id.btn_order_discount);
        btnRoutine = (Button) getViewById(R.id.btn_order_routine);
        btnPrivilege = (Button) getViewById(R.id.btn_order_privilege);
        btnTmpDish = (HeadButton) getViewById(R.id.btn_order_tmp_dish);
        btnComment = (Button) getViewById(R.id.btn_order_comment);
        tvTableName = (TextView) getViewById(R.id.tv_order_table_name);
        tvActiveCode = (TextView) getViewById(R.id.tv_active_code);
        tvProductName = (TextView) getViewById(R.id.tv_order_product_name);
        tvProductPractice = (TextView) getViewById(R.id.tv_order_product_practice);
        tvNumber = (TextView) getViewById(R.id.tv_order_number);
        tvAmount = (TextView) getViewById(R.id.tv_order_amount);
        tvPrice = (TextView) getViewById(R.id.tv_order_price);
        lvOrderInfo = (RecyclerView) getViewById(R.id.lv_order_info);
        gvProduct = (GridView) getViewById(R.id.gv_order_product);
        tvOldPrice = (TextView) getViewById(R.id.tv_change_price_old_price);
        etNewPrice = (EditText) getViewById(R.id.et_change_price_new_price);
        btnConfirmChangePride = (Button) getViewById(R.id.btn_change_price_confirm);
        btnCancelChangePrice = (Button) getViewById(R.id.btn_change_price_cancel);
        keyboardChangePrice = (FrameKeyboardDecimal3) getViewById(R.id.keyboard_change_price);
        etSearch = (EditText) getViewById(R.id.et_search);
        llOrderProduct = (LinearLayout) getViewById(R.id.ll_order_product);
        lvOrderPackage = (ListView) getViewById(R.id.lv_order_package);

        btnPrintOrderSetting = (Button) getViewById(R.id.btn_print_order_setting);

        btnSelectMore = (CheckBox) getViewById(R.id.btn_select_more);
        btnSearchProduct = (ListenableButton) getViewById(R.id.btn_scan_code_search_product);

        // DetailAdapter gets orderDetailDatas, and ProductOrPackageAdapter gets
        // currProductDataArrayList; later code changes these lists and then calls notify on the
        // adapters.
        orderDetailDatas = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(getMainActivity());
        elCategory.setAdapter(categoryAdapter);
        curOrderDetailList = new CopyOnWriteArrayList<>();
        detailAdapter = new DetailAdapter(getMainActivity(), orderDetailDatas);
        lvOrderInfo.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        lvOrderInfo.addItemDecoration(new RecycleViewDivider());
        lvOrderInfo.setAdapter(detailAdapter);
        currProductDataArrayList = new ArrayList<>();
        productAdapter = new ProductOrPackageAdapter(getFrameActivity(), currProductDataArrayList, true, "");
        gvProduct.setAdapter(productAdapter);
    }

    @Override
    protected void initData() {
        // Each call starts a new order header and asks for customer details. reset calls this too,
        // so every reset begins a fresh header.
        curOrderInfoData = getMainApplication().getRestaurantWorker().createSelfTakeOrderInfoData();
        showEditOrderInfoDialog();
    }

    @Override
    public void onDestroy() {
        // Closes the customer info dialog if it is still showing.
        super.onDestroy();
        hideInfoDialog();
    }

    /**
     * Simulates taps on the category rows from the top until the product grid has data. Each tap
     * runs the group, child and expand listeners from initControls, so this is called at the end
     * of initControls.
     */
    private void firstClickCategory() {
        currentLinearLayout = llOrderMain;
        // click the categories one after another until one of them shows products
        boolean searching = true;
        int i = 0;
        // getCount() is re-read on every pass, so child rows added when a group expands are
        // reached too. Example: if rows 0 and 1 give no products and row 2 does, rows 0, 1 and 2
        // are clicked and the loop stops; if none gives products, the grid stays empty.
        while (searching && i < elCategory.getCount()) {
            elCategory.performItemClick(null, i, 0);
            if (productAdapter != null && productAdapter.getDatas().size() != 0) {
                searching = false;
            }
            i++;
        }
    }

    /**
     * Rebinds the product list and refreshes all three adapters; reset calls it last.
     */
    private void refreshData() {

        productAdapter.setDatas(currProductDataArrayList);
        categoryAdapter.notifyDataSetChanged();
        productAdapter.notifyDataSetChanged();
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initControls() {

        btnSubmit.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
        btnCashier.setOnClickListener(this);
        btnHandUp.setOnClickListener(this);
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

        llOrderBack.setOnClickListener(this);
        btnTmpDish.setOnClickListener(this);

        gvProduct.setOnItemClickListener(this);

        btnPrintOrderSetting.setOnClickListener(this);

        btnSelectMore.setOnClickListener(this);

        btnSearchProduct.setOnClickListener(this);

        // The on-screen decimal keyboard types into the new-price field.
        keyboardChangePrice.setTargetEditext(etNewPrice);
        // Double taps toggle a package row's children, and single taps select a line;
        // onSingleTapConfirmed does not fire for a tap that turns out to be part of a double tap.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getMainActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View child = lvOrderInfo.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = lvOrderInfo.getChildViewHolder(child);
                    // The row's OrderDetailData is read back from the tag on the row's name view.
                    OrderDetailData orderDetailData = (OrderDetailData) ((DetailAdapter.ViewHolder) viewHolder).tvName.getTag();
                    // Only rows with order id 0 that are package rows expand or collapse; other
                    // double taps are left unconsumed.
                    if (orderDetailData.getOrderId() == 0 && orderDetailData.getIsPackage() == CateTableData.TRUE) {
                        controlShowOrClose(orderDetailData, orderDetailDatas);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean isConsume = false;
                View child = lvOrderInfo.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = lvOrderInfo.getChildViewHolder(child);
                    OrderDetailData orderDetailData = (OrderDetailData) ((DetailAdapter.ViewHolder) viewHolder).tvName.getTag();
                    // Only rows with order id 0 react to a single tap.
                    if (orderDetailData.getOrderId() == 0) {
                        if (btnSelectMore.isChecked()) {
                            // In multi-select mode a tap toggles the line in curOrderDetailList;
                            // package child rows (packageId != 0) are rejected with a toast.
                            if (orderDetailData.getPackageId() == 0) {
                                if (curOrderDetailList.contains(orderDetailData)) {
                                    curOrderDetailList.remove(orderDetailData);
                                } else {
                                    curOrderDetailList.add(orderDetailData);
                                }
                                detailAdapter.setCurOrderDetailList(curOrderDetailList);
                                detailAdapter.notifyDataSetChanged();
                                tvProductName.setText("");
                                tvProductPractice.setText("");
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能参与菜品多选！");
                                getMainActivity().showToast();
                            }
                        } else {
                            // In single mode the tapped line becomes the selection, which also
                            // switches panels through setCurOrderDetailData.
                            setCurOrderDetailData(orderDetailData);
                            initOrderInfo();
                            initOrderBottom();
                        }
                        isConsume = true;
                    }
                }
                return isConsume;
            }
        });
        // Every touch event goes to the gesture detector. Interception always returns false, so
        // the RecyclerView still scrolls and its rows still get their touches.
        lvOrderInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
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

        // A subcategory tap makes it current, reloads the grid and consumes the click.
        elCategory.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            curCategoryData = categoryAdapter.getChild(groupPosition, childPosition);
            initCategory();
            return true;
        });

        // A group with no subcategories acts as a category itself and consumes the click. A group
        // with subcategories returns false, so the list expands or collapses it.
        elCategory.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            boolean consumed = false;
            if (categoryAdapter.getGroup(groupPosition).getCategoryDatas().size() == 0) {
                consumed = true;
                curCategoryData = categoryAdapter.getGroup(groupPosition);
                initCategory();
            }
            return consumed;
        });

        // Keeps at most one group open; the list's tag stores the last expanded position. Example:
        // with group 1 open (tag 1), expanding group 3 collapses 1 and stores 3.
        elCategory.setOnGroupExpandListener(groupPosition -> {
            if (elCategory.getTag() != null && (int) elCategory.getTag() != groupPosition) {
                elCategory.collapseGroup((int) elCategory.getTag());
            }
            elCategory.setTag(groupPosition);
        });

        // Turning multi-select on drops the single selection and returns to the main panel.
        // Turning it off empties the multi-select list and clears both highlights in the adapter.
        btnSelectMore.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                curOrderDetailData = null;
                detailAdapter.setSelectData(null);
                detailAdapter.notifyDataSetChanged();
                goOrderMainPanel();

            } else if (detailAdapter != null) {
                curOrderDetailList.clear();
                curOrderDetailData = null;
                detailAdapter.setCurOrderDetailList(null);
                detailAdapter.setSelectData(null);
                detailAdapter.notifyDataSetChanged();
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A non-empty trimmed key searches every product in the application whose getCode(),
            // getPyCode() or getName() contains it. The match is case-sensitive, so "ab" does not
            // match a code "XAB1". An empty key restores the current category's products. Products
            // with status 3 are skipped either way, and the key is passed on to the adapter.
            @Override
            public void afterTextChanged(Editable s) {

                currProductDataArrayList.clear();
                String key = s.toString().trim();
                if (!key.isEmpty()) {
                    for (ProductData productData : getMainApplication().getProductDatas()) {
                        if (productData.getCode().contains(key) || productData.getPyCode().contains(key)
                                || productData.getName().contains(key)) {
                            if (productData.getStatus() != 3) {
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }
                } else {
                    for (ProductData productData : curCategoryData.getProductDatas()) {
                        if (productData.getStatus() != 3) {
                            currProductDataArrayList.add(productData);
                        }
                    }
                }
                productAdapter.setDatas(currProductDataArrayList, key);
            }
        });
        // Runs after every listener above is attached, because the simulated clicks rely on them.
        firstClickCategory();
    }

    /**
     * Expands or collapses a package row by inserting or removing its children in the flat list
     * directly after it.
     */
    private void controlShowOrClose(OrderDetailData orderDetailData, ArrayList<OrderDetailData> curOrderDetailDatas) {
        ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
        // index is the slot just after the parent. Example: [A, P, B] with P holding c1 and c2
        // gives index 2; expanding makes [A, P, c1, c2, B].
        int index = curOrderDetailDatas.indexOf(orderDetailData) + 1;
        if (orderDetailData.isExpanded()) {
            // Collapsing removes as many entries at index as the package has children, which
            // relies on the children sitting contiguously after the parent. The bound check stops
            // a short tail from throwing.
            for (int i = 0; i < packageOrderDetailDatas.size(); i++) {
                if (index < curOrderDetailDatas.size()) {
                    curOrderDetailDatas.remove(index);
                }
            }
            detailAdapter.notifyItemRangeRemoved(index, packageOrderDetailDatas.size());
            orderDetailData.setExpanded(false);
        } else {
            for (OrderDetailData packageDetailData : packageOrderDetailDatas) {
                // Each child gets a link back to its package row before insertion.
                packageDetailData.setParentOrderDetailData(orderDetailData);
            }
            curOrderDetailDatas.addAll(index, packageOrderDetailDatas);
            detailAdapter.notifyItemRangeInserted(index, packageOrderDetailDatas.size());
            orderDetailData.setExpanded(true);
        }
    }

    /**
     * Reloads the screen after product data may have changed. If the application has recorded
     * changed products and the order has lines, each line is either dropped or rebound to the
     * current product object. The selection, multi-select state, order header, category and
     * adapters are then refreshed.
     */
    @Override
    public void reset() {
        if (getMainApplication().getChangeProductData().size() > 0 && orderDetailDatas != null && orderDetailDatas.size() > 0) {

            ArrayList<OrderDetailData> deleteList = new ArrayList<OrderDetailData>();
            // Selected counts are zeroed first, so the loop below can rebuild them from the
            // surviving lines. Example: two lines of product 7 with counts 2 and 1 rebuild its
            // count to 3 on the map's instance.
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                // A line is dropped if its product id is in the changed-products map or no longer
                // in the product map; otherwise it is pointed at the map's current ProductData.
                if (getMainApplication().getChangeProductData().containsKey(orderDetailData.getProductId())) {
                    orderDetailData.getProductData().setSelectedCount(0);
                    deleteList.add(orderDetailData);
                } else {
                    ProductData productData = (ProductData) getMainApplication().getProductDataHashMap().get(orderDetailData.getProductId());
                    if (productData == null) {
                        orderDetailData.getProductData().setSelectedCount(0);
                        deleteList.add(orderDetailData);
                    } else {
                        orderDetailData.setProductData(productData);
                        orderDetailData.getProductData().plusSelectedCount(orderDetailData.getCount());
                    }
                }
            }
            if (deleteList.size() > 0) {
                orderDetailDatas.removeAll(deleteList);
            }
            // If the selected line was dropped, the selection is cleared, which also returns to
            // the main panel.
            if (curOrderDetailData != null && !orderDetailDatas.contains(curOrderDetailData)) {
                setCurOrderDetailData(null);
            }
            // The change map is cleared so the next reset does not process the same changes again.
            getMainApplication().getChangeProductData().clear();
        }
        // Unchecking fires the select-more listener, which empties the multi-select list.
        btnSelectMore.setChecked(false);
        initData();
        initCategory();
        refreshData();
    }

    /**
     * Returns to MainFragment and pre-selects the day tab on SelfTakeFragment that matches the
     * booking time, then clears the customer fields and the guest displays.
     */
    @Override
    public boolean onBackPressed() {
        getFrameActivity().changeFragment(MainFragment.class);
        SelfTakeFragment selfTakeFragment = ((SelfTakeFragment) getMainActivity().findFragmentByTag(SelfTakeFragment.class.getName()));
        // time comes from bookingTime; l is today's "yyyy-MM-dd" string parsed back to
        // milliseconds.
        long time = FrameUtilDate.string2LongDate(bookingTime, "yyyy-MM-dd HH:mm");
        String s = FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
        long l = FrameUtilDate.string2LongDate(s);
        // The windows cover four consecutive days from l, and their edges touch. Because of the
        // else-if order, a time exactly on an edge picks the earlier day. Example: tomorrow at
        // 10:00 is l + 34 h, which falls in the second window, so the tomorrow tab is clicked. A
        // time outside all four windows clicks no tab.
        if (l <= time && time <= l + 24 * 60 * 60 * 1000L) {
            selfTakeFragment.rbToday.performClick();
        } else if (l + 24 * 60 * 60 * 1000L <= time && time <= l + 2 * 24 * 60 * 60 * 1000L) {
            selfTakeFragment.rbTomorrow.performClick();
        } else if (l + 2 * 24 * 60 * 60 * 1000L <= time && time <= l + 3 * 24 * 60 * 60 * 1000L) {
            selfTakeFragment.rbDayAfterTomorrow.performClick();
        } else if (l + 3 * 24 * 60 * 60 * 1000L <= time && time <= l + 4 * 24 * 60 * 60 * 1000L) {
            selfTakeFragment.rbDayAfterBigDay.performClick();
        }
        nickname = "";
        phone = "";
        bookingTime = "";
        // Blanks the LED guest display and the order presentation once the order screen is left.
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().clearDisplay();
        }
        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(null, null, null, null);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the price panel only when it is the one showing.
            case R.id.btn_change_price_cancel:
                if (currentLinearLayout == llOrderPrice) {
                    currentLinearLayout.setVisibility(View.GONE);
                    llOrderMain.setVisibility(View.VISIBLE);
                    currentLinearLayout = llOrderMain;
                }
                break;
            case R.id.btn_change_price_confirm:
                // Changing a price needs "eat_product_change_price"; without it a toast appears
                // and a permission dialog opens whose callback runs changePrice.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_change_price")) {
                    changePrice();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getString(R.string.tips_no_change_price_permission));
                    getFrameActivity().showToast();
                    new DialogPermissionCheck(
                            getMainActivity(), R.style.DialogTheme, "eat_product_change_price", staffAccountData -> changePrice()
                    ).show();
                }
                break;
            case R.id.btn_order_change_price:
                // The price button toggles the price panel in single mode only; package children
                // are refused, and nothing happens with no selection.
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品模式下才能进行改价！");
                    getMainActivity().showToast();
                } else {
                    if (currentLinearLayout == llOrderPrice) {
                        goOrderMainPanel();
                    } else {
                        if (curOrderDetailData != null) {
                            if (curOrderDetailData.getPackageId() != 0) {
                                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                                getMainActivity().showToast();
                                break;
                            }
                            goChangePricePanel();
                        }
                    }

                }
                break;
            case R.id.btn_order_comment:
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品模式下才能菜品备注！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        // Opens DialogDishAction in mode 4 on the selected line.
                        dialogGive = new DialogDishAction(this, curOrderDetailData, 4, R.style.DialogTheme);
                        dialogGive.show();
                    }
                }
                break;
            case R.id.btn_order_del:
                if (btnSelectMore.isChecked()) {
                    // Each picked line gives back its whole count to its product's selected count
                    // and is then removed from the order, with the selection moving to a
                    // neighbour. The copy-on-write list allows removing it during the loop.
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            orderDetailData.getProductData().minusSelectedCount(orderDetailData.getCount());
                            changeCurOrderDetailData(orderDetailData);
                            curOrderDetailList.remove(orderDetailData);
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        initOrderBottom();
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() != 0) {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                            break;
                        }
                        // Single delete works the same way for the selected line; package children
                        // are refused.
                        curOrderDetailData.getProductData().minusSelectedCount(curOrderDetailData.getCount());
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        changeCurOrderDetailData();
                        initOrderBottom();
                    }
                }
                break;
            case R.id.btn_order_detail:
                showEditOrderInfoDialog();
                break;
            case R.id.btn_order_discount:
                // Discount needs a single selection or a non-empty multi list. The package-child
                // check applies only to a single selection, and "eat_product_discount" is
                // required, or granted through the permission dialog, before goDiscount runs.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        break;
                    }
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                        goDiscount();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                        getFrameActivity().showToast();
                        new DialogPermissionCheck(
                                getMainActivity(), R.style.DialogTheme, "eat_product_discount", staffAccountData -> goDiscount()
                        ).show();
                    }
                }
                break;
            case R.id.btn_order_give:
                // Gift follows the same pattern with "eat_product_gift" and goGift.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        break;
                    }
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_gift")) {
                        goGift();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_gift));
                        getFrameActivity().showToast();
                        new DialogPermissionCheck(
                                getMainActivity(), R.style.DialogTheme, "eat_product_gift", staffAccountData -> goGift()
                        ).show();
                    }
                }
                break;
            case R.id.btn_order_method:
                if (btnSelectMore.isChecked()) {
                    // In multi mode any package line in the picked list blocks the method panel
                    // with a toast.
                    boolean hasPackage = false;
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                                getMainActivity().getFrameToastData().reset().setMessage("套餐包含在多菜品中，不能选择做法！请移除！");
                                getMainActivity().showToast();
                                hasPackage = true;
                                break;
                            }
                        }
                    }
                    if (hasPackage) {
                        break;
                    }
                    // The button toggles the method panel, which opens only if the application has
                    // method data.
                    if (currentLinearLayout == llOrderMethod) {
                        goOrderMainPanel();
                    } else {
                        if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                            goMethodPanel();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_subbranch_no_normal_method));
                            getFrameActivity().showToast();
                        }
                    }
                } else {
                    if (curOrderDetailData != null) {
                        // In single mode a package line cannot take methods.
                        if (curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_package_no_method));
                            getFrameActivity().showToast();
                            break;
                        }
                        if (currentLinearLayout == llOrderMethod) {
                            goOrderMainPanel();
                        } else {
                            if (curOrderDetailData != null) {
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
            case R.id.btn_order_minus:
                // Each picked line loses one unit; a line whose count drops to 0 or below leaves
                // the order and the multi list. Example: a line at count 1 becomes 0 and is
                // removed.
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            orderDetailData.minusCount();
                            orderDetailData.getProductData().minusSelectedCount();
                            if (orderDetailData.getCount() <= 0) {
                                changeCurOrderDetailData(orderDetailData);
                                curOrderDetailList.remove(orderDetailData);
                            } else {
                                detailAdapter.changeCount();
                            }
                            initOrderBottom();
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        detailAdapter.changeCount();
                        initOrderBottom();
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() != 0) {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                            break;
                        }
                        // The product's selected count is decremented along with the line so the
                        // grid badge stays in step; a count of exactly 0 removes the line and
                        // moves the selection.
                        curOrderDetailData.minusCount();
                        curOrderDetailData.getProductData().minusSelectedCount();
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        if (curOrderDetailData.getCount() == 0) {
                            changeCurOrderDetailData();
                        } else {
                            detailAdapter.changeCount();
                        }
                        initOrderBottom();
                    }
                }
                break;
            case R.id.btn_order_plus:
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        // A stock-tracked product (isStock TRUE) may grow only while stockNum −
                        // saleNum exceeds the line's current count. Example: stock 10, sold 7,
                        // remaining 3: a line at 2 goes to 3, but a line at 3 is refused. Products
                        // the DAO does not find skip the check.
                        boolean hasMoreThanStockNum = false;
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            ProductData productData = getMainApplication().getProductDAO().findDataById(orderDetailData.getProductId());
                            if (productData == null || productData.getIsStock() != CateTableData.TRUE
                                    || productData.getStockNum() - productData.getSaleNum() > orderDetailData.getCount()) {
                                orderDetailData.plusCount();
                                orderDetailData.getProductData().plusSelectedCount();
                            } else {
                                hasMoreThanStockNum = true;
                            }
                        }
                        // In multi mode the other lines are still incremented, and one toast
                        // covers any line that was refused.
                        if (hasMoreThanStockNum) {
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
                        if (curOrderDetailData.getPackageId() != 0) {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                            break;
                        }
                        // The same stock rule is applied to the single selected line, re-reading
                        // the product from the DAO.
                        ProductData productData = getMainApplication().getProductDAO().findDataById(curOrderDetailData.getProductId());
                        if (productData != null && productData.getIsStock() == CateTableData.TRUE
                                && productData.getStockNum() - productData.getSaleNum() <= curOrderDetailData.getCount()) {
                            getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                            getMainActivity().showToast();
                        } else {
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
                break;
            case R.id.btn_order_privilege:
                // Privilege has the same entry rules as discount, checks the same
                // "eat_product_discount" permission, and opens goCoupon.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                        break;
                    }
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                        goCoupon();
                    } else {
                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                        getFrameActivity().showToast();
                        new DialogPermissionCheck(
                                getMainActivity(), R.style.DialogTheme, "eat_product_discount", staffAccountData -> goCoupon()
                        ).show();
                    }
                }
                break;
            case R.id.btn_order_property:
                // Properties work only in single mode, not on package lines, and the panel opens
                // only when the product has properties.
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品时才能操作属性！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_package_not_property));
                            getFrameActivity().showToast();
                            break;
                        }
                        if (currentLinearLayout == llOrderProperty) {
                            goOrderMainPanel();
                        } else {
                            if (curOrderDetailData != null) {
                                if (curOrderDetailData.getProductData().getProperties() != null
                                        && curOrderDetailData.getProductData().getProperties().size() > 0) {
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
            case R.id.btn_order_routine:
                initRoutine();
                break;
            case R.id.btn_order_submit:
                // handleDynamicPackage returns an empty string when the lines may be submitted;
                // any other text is shown as a toast and stops submission.
                String message = getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
                if (message.isEmpty()) {
                    if (orderDetailDatas.size() > 0) {
                        final ArrayList<OrderDetailData> subbmitedOrderDetailDatas =
                                getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);
                        // All three customer fields must be filled; otherwise a toast appears and
                        // the info dialog reopens.
                        if (!nickname.isEmpty() && !phone.isEmpty() && !bookingTime.isEmpty()) {
                            // The button stays disabled until the UI-thread callback re-enables
                            // it, so repeated taps cannot start a second submission meanwhile.
                            btnSubmit.setEnabled(false);
                            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                                @Override
                                public void run() {
                                    // The customer fields are copied onto the order header on the
                                    // worker thread just before selfTakeOrderSubmit. The combined
                                    // line list was built beforehand on the UI thread.
                                    curOrderInfoData.setNickname(nickname);
                                    curOrderInfoData.setBookingTime(bookingTime);
                                    curOrderInfoData.setTelephone(phone);
                                    getMainApplication().getRestaurantWorker().selfTakeOrderSubmit(
                                            curOrderInfoData,
                                            subbmitedOrderDetailDatas,
                                            getMainApplication().getCurrentStaffAccount(),
                                            ""
                                    );
                                    // Back on the UI thread the order is cleared, the screen
                                    // switches away through onBackPressed (which also blanks the
                                    // customer fields), and the button is enabled again.
                                    getMainActivity().runOnUiThread(() -> {
                                        afterOrderSubmit();
                                        onBackPressed();
                                        btnSubmit.setEnabled(true);
                                    });
                                }
                            });

                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.label_take_food_order_info_not_completed));
                            getMainActivity().showToast();
                            showEditOrderInfoDialog();
                        }

                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.choose_no_product));
                        getMainActivity().showToast();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(message);
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_order_tmp_dish:
                // The temporary-product dialog is built once. Its confirm callback creates a line
                // through the worker, selects it, appends it, refreshes the list and returns to
                // the main panel.
                if (dialogCreateTempProduct == null) {
                    dialogCreateTempProduct = new DialogCreateTempProduct(getMainActivity(), R.style.DialogTheme);
                    dialogCreateTempProduct.setClickConfirmListener(
                            (name, price, currProductMakeDate, isNotOrderDiscount, remark, weightProductData) -> {
                                setCurOrderDetailData(getMainApplication().getRestaurantWorker()
                                        .createOrderDetailDataByTempProduct(name, price, currProductMakeDate.get_id(), isNotOrderDiscount, remark, weightProductData));
                                orderDetailDatas.add(curOrderDetailData);
                                initOrderInfo();
                                initOrderList();
                                goOrderMainPanel();

                            }
                    );
                }
                dialogCreateTempProduct.show();
                break;
            case R.id.btn_scan_code_search_product:
                showCodeDialog();
                break;
            case R.id.ll_order_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Applies the typed price to the selected line. Package children, lines with coupon type 2 and
     * product type 4 are refused with toasts, and an empty field does nothing.
     */
    private void changePrice() {
        if (curOrderDetailData != null) {
            if (curOrderDetailData.getPackageId() != 0) {
                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                getMainActivity().showToast();
            } else {

                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_change_price_with_give));
                    getFrameActivity().showToast();
                } else {
                    if (curOrderDetailData.getProductType() == 4) {
                        getFrameActivity().getFrameToastData().reset().setMessage("称重商品不能进行改价！");
                        getFrameActivity().showToast();
                    } else {
                        String price = etNewPrice.getText().toString().trim();
                        if (!price.isEmpty()) {
                            // The new base price is the input minus
                            // getPlusAmountWithoutDiscount(), matching how initChangePrice shows
                            // the old price as base plus that amount. Example: input 30.00 with
                            // 5.00 extra stores "25.00"; input 3.00 gives −2.00 and is refused.
                            BigDecimal finalPrice = FrameUtilBigDecimal.getBigDecimal(price).subtract(
                                    curOrderDetailData.getPlusAmountWithoutDiscount());
                            if (finalPrice.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
                                getFrameActivity().getFrameToastData().reset()
                                        .setMessage(getMainActivity().getResources().getString(R.string.tips_action_failure_with_input_price));
                                getFrameActivity().showToast();
                            } else {
                                // Discount is reset to "1" and coupon to "0" along with the new
                                // base price, and the field is emptied for the next entry.
                                curOrderDetailData.setBaseDiscount("1");
                                curOrderDetailData.setBaseCoupon("0");
                                curOrderDetailData.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2(finalPrice));
                                detailAdapter.notifyDataSetChanged();
                                initOrderBottom();
                                etNewPrice.setText("");
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Creates the customer info dialog once; its confirm callback stores the three fields. It is
     * shown pre-filled with the current values, and only while the fragment is not hidden.
     */
    public void showEditOrderInfoDialog() {
        if (dialogSelfTakeNickNameInfo == null) {
            dialogSelfTakeNickNameInfo = new DialogSelfTakeNickNameInfo(getMainActivity(), R.style.DialogTheme);
            dialogSelfTakeNickNameInfo.setOnConfirmListener((nickname, phone, bookingTime) -> {
                this.nickname = nickname;
                this.phone = phone;
                this.bookingTime = bookingTime;
            });
        }
        if (!isHidden()) {
            dialogSelfTakeNickNameInfo.show(nickname, phone, bookingTime);
        }
    }


    /**
     * Opens DialogDishAction in mode 3. In multi mode the first picked line with coupon type 2 or
     * product type 2 aborts with a toast naming it. In single mode the same two conditions are
     * refused with separate toasts.
     */
    private void goCoupon() {
        if (btnSelectMore.isChecked()) {
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getCouponType() == 2 || orderDetailData.getProductType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(orderDetailData.getProductName() + "是已经赠送的商品或临时价菜品，请移除！");
                    getFrameActivity().showToast();
                    return;
                }
            }
            dialogGive = new DialogDishAction(this, curOrderDetailList, 3, R.style.DialogTheme);
            dialogGive.show();

        } else {
            if (curOrderDetailData.getProductType() == 2) {
                getMainActivity().getFrameToastData().reset().setMessage("临时价菜品不能进行此操作！");
                getMainActivity().showToast();
            } else {
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.label_not_discount_with_give));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(this, curOrderDetailData, 3, R.style.DialogTheme);
                    dialogGive.show();
                }
            }
        }
    }

    /**
     * Opens mode 1. Each line must have isSelfDiscount TRUE, product type other than 2 and coupon
     * type other than 2. In multi mode the first failing line aborts with its name.
     */
    private void goDiscount() {
        if (btnSelectMore.isChecked()) {
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getIsSelfDiscount() == CateTableData.FALSE
                        || orderDetailData.getCouponType() == 2 || orderDetailData.getProductType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(orderDetailData.getProductName() + "是不参与单品折扣或者已经赠送的商品，请移除！");
                    getFrameActivity().showToast();
                    return;
                }
            }
            dialogGive = new DialogDishAction(this, curOrderDetailList, 1, R.style.DialogTheme);
            dialogGive.show();

        } else {
            if (curOrderDetailData.getIsSelfDiscount() == CateTableData.TRUE && curOrderDetailData.getProductType() != 2) {
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_discount_with_give));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(this, curOrderDetailData, 1, R.style.DialogTheme);
                    dialogGive.show();
                }
            } else {
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_discount));
                getFrameActivity().showToast();
            }
        }
    }

    /**
     * Opens mode 0. Each line must have isSelfGift TRUE and coupon type other than 2; product type
     * is not checked here.
     */
    private void goGift() {
        if (btnSelectMore.isChecked()) {
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getIsSelfGift() == CateTableData.FALSE || orderDetailData.getCouponType() == 2) {
                    getMainActivity().getFrameToastData().reset().setMessage(orderDetailData.getProductName() + "是不参与赠送或者已经赠送的商品，请移除！");
                    getMainActivity().showToast();
                    return;
                }
            }
            dialogGive = new DialogDishAction(this, curOrderDetailList, 0, R.style.DialogTheme);
            dialogGive.show();

        } else {
            if (curOrderDetailData.getIsSelfGift() == CateTableData.TRUE) {
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_give_again));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(this, curOrderDetailData, 0, R.style.DialogTheme);
                    dialogGive.show();
                }
            } else {
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_give));
                getFrameActivity().showToast();
            }
        }
    }

    /**
     * Each panel switch resets the three toggle buttons, highlights its own button, hides the
     * current panel and shows the new one.
     */
    private void goChangePricePanel() {
        btnActionGoDefault();
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderPrice;
        currentLinearLayout.setVisibility(View.VISIBLE);
        initChangePrice();
    }

    private void goMethodPanel() {
        btnActionGoDefault();
        btnPractice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMethod;
        currentLinearLayout.setVisibility(View.VISIBLE);
        // The method panel fills from the multi list or from the single selection, depending on
        // the select-more box.
        if (btnSelectMore.isChecked()) {
            initMoreProductMethod();
        } else {
            initMethod();
        }
    }

    /**
     * The method adapter is created on first use and rebound afterwards. The methodDataAdapter
     * field and the list's adapter stay the same object across single and multi use.
     */
    private void initMoreProductMethod() {
        if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
            if (lvOrderMethod.getAdapter() == null) {
                methodDataAdapter = new MethodDataAdapter(this, getMainApplication().getProductMethodDatas(), curOrderDetailList);
                lvOrderMethod.setAdapter(methodDataAdapter);
            } else {
                methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailList);
            }
        }
    }

    private void goPropertyPanel() {
        btnActionGoDefault();
        btnProperty.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderProperty;
        currentLinearLayout.setVisibility(View.VISIBLE);
        initProperty();
    }

    private void orderCashier() {
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_checkout_after_submit_order_pls));
            getFrameActivity().showToast();
        } else {
            getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
        }
    }

    /**
     * Zeroes the selected counts of the order's products and of the products on screen, then
     * empties the order. hide() calls this too, so hiding the fragment discards unsubmitted lines.
     */
    private void afterOrderSubmit() {
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            if (currProductDataArrayList != null && currProductDataArrayList.size() > 0) {
                for (ProductData productData : currProductDataArrayList) {
                    productData.setSelectedCount(0);
                }
            }
            orderDetailDatas.clear();
        }
        // runOnUiThread runs the block at once when already on the UI thread. The block refreshes
        // both adapters, clears the selection and totals, returns to the main panel and shows the
        // product grid.
        getMainActivity().runOnUiThread(() -> {
            {
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                detailAdapter.notifyDataSetChanged();
                setCurOrderDetailData(null);
                initOrderBottom();
                if (currentLinearLayout != llOrderMain) {
                    goOrderMainPanel();
                }

                try2Product();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_order_product:
                // Only products with status 1 can be ordered. Type 4 opens the weight dialog, type
                // 2 the time-price dialog, and any other type adds one unit directly.
                ProductData productData = ((ProductData) productAdapter.getItem(position));
                if (productData == null || productData.getStatus() != 1) {
                    break;
                } else {
                    if (productData.getType() == 4) {
                        showWeightDialog(productData);
                    } else if (productData.getType() == 2) {
                        showTimePriceDialog(productData);
                    } else {
                        createProduct(productData, null, 1, "", null);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Re-finds the current category by _id in the application's category tree so the grid uses the
     * current object. It then highlights the category, refills the grid (skipping status 3) and
     * shows the product grid.
     */
    private void initCategory() {
        for (ProductCategoryData productCategoryData : getMainApplication().getParentProductCategory()) {
            if (productCategoryData.getCategoryDatas().size() > 0) {
                // For a parent with subcategories only its children are compared, and the break
                // leaves just the inner loop. A parent without children is compared itself and
                // ends the search. If nothing matches, the old object is kept.
                for (ProductCategoryData productCategoryData2 : productCategoryData.getCategoryDatas()) {
                    if (productCategoryData2.get_id() == curCategoryData.get_id()) {
                        curCategoryData = productCategoryData2;
                        break;
                    }
                }
            } else if (productCategoryData.get_id() == curCategoryData.get_id()) {
                curCategoryData = productCategoryData;
                break;
            }
        }
        categoryAdapter.setSelectData(curCategoryData);
        categoryAdapter.notifyDataSetChanged();
        currProductDataArrayList.clear();
        for (ProductData productData : curCategoryData.getProductDatas()) {
            if (productData.getStatus() != 3) {
                currProductDataArrayList.add(productData);
            }
        }
        productAdapter.setDatas(currProductDataArrayList, "");
        try2Product();
    }

    /**
     * Shows the main panel with the package list in place of the product grid.
     */
    private void initPackage() {
        goOrderMainPanel();
        try2Package();
        // The package adapter is created once and rebound to the selected line later.
        if (lvOrderPackage.getAdapter() == null) {
            PackageGroupAdapter groupAdapter = new PackageGroupAdapter(this, curOrderDetailData);
            // When a package's price changes, every package row is marked collapsed and all child
            // rows are removed from the flat list, so the display is rebuilt from top-level lines.
            groupAdapter.setPackagePriceChangeListener(() -> {
                ArrayList<OrderDetailData> removeDetails = new ArrayList<OrderDetailData>();
                for (OrderDetailData orderDetailData : orderDetailDatas) {
                    if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                        orderDetailData.setExpanded(false);
                    }
                    if (orderDetailData.getPackageId() != 0) {
                        removeDetails.add(orderDetailData);
                    }
                }
                if (removeDetails.size() > 0) {
                    for (OrderDetailData orderDetailData : removeDetails) {
                        orderDetailDatas.remove(orderDetailData);
                    }
                }
                initOrderList();
            });
            lvOrderPackage.setAdapter(groupAdapter);
        } else {
            ((PackageGroupAdapter) lvOrderPackage.getAdapter()).setDatas(curOrderDetailData);
        }

    }

    /**
     * Highlights the selection, refreshes the rows and recomputes the totals.
     */
    @Override
    public void initOrderList() {

        detailAdapter.setSelectData(curOrderDetailData);
        detailAdapter.notifyDataSetChanged();
        initOrderBottom();
    }


    /**
     * Totals count only top-level lines (packageId 0), so expanded package children are not
     * counted twice. Example: [P, c1, c2, A] shows 2 lines and the privilege total of P and A.
     */
    public void initOrderBottom() {
        ArrayList<OrderDetailData> detailDatas = new ArrayList<OrderDetailData>();
        for (OrderDetailData orderDetailData : orderDetailDatas) {
            if (orderDetailData.getPackageId() == 0) {
                detailDatas.add(orderDetailData);
            }
        }
        if (detailDatas.size() > 0) {
            tvAmount.setText(String.valueOf(detailDatas.size()));
            tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(detailDatas)));
        } else {
            tvAmount.setText("0");
            tvPrice.setText("0.00");
        }
        controlDisplay();
        // The order presentation gets the top-level lines, the selection and a new empty
        // SubbranchTableData.
        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(new SubbranchTableData(), detailDatas, curOrderDetailData, null);
        }
    }

    private void initOrderInfo() {
        if (curOrderDetailData == null) {
            tvProductName.setText("");
            tvProductPractice.setText("");
        } else {
            detailAdapter.setSelectData(curOrderDetailData);
            detailAdapter.notifyDataSetChanged();
            // The name is left unchanged while the temporary-dish panel is the current one.
            if (currentLinearLayout != llNewTmpDish) {
                tvProductName.setText(curOrderDetailData.getProductName());
            }

            // Method and property text are combined and wrapped with the bracket format string; an
            // empty result clears the text.
            String methodText = OrderDetailData.getMethodAndPropertyText(curOrderDetailData.createMethodText(), curOrderDetailData.createPropertyText());
            if (methodText.isEmpty()) {
                tvProductPractice.setText("");
            } else {
                tvProductPractice.setText(String.format(getString(R.string.format_bracket_blank_bracket), methodText));
            }
        }
    }

    /**
     * The LED guest display shows the selected line's amount with privilege to two decimals, or is
     * cleared when nothing is selected.
     */
    public void controlDisplay() {
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            if (curOrderDetailData == null) {
                GuestOfLedDisplay.getInstance().clearDisplay();
            } else {
                GuestOfLedDisplay.getInstance()
                        .displayData(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege()),
                                (byte) 0x31);
            }
        }
    }


    private void initChangePrice() {
        tvProductName.setText(curOrderDetailData.getProductName());
        // The old price shown is base price plus getPlusAmountWithoutDiscount(), the same total
        // that changePrice subtracts the extra from.
        tvOldPrice.setText(FrameUtilBigDecimal
                .bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()).add(
                        curOrderDetailData.getPlusAmountWithoutDiscount())));
    }

    private void initRoutine() {
    }

    /**
     * Both panel fillers assume curOrderDetailData is set; their adapters are created on first use
     * and rebound afterwards.
     */
    private void initMethod() {
        tvProductName.setText(curOrderDetailData.getProductName());
        if (lvOrderMethod.getAdapter() == null) {
            methodDataAdapter = new MethodDataAdapter(this, getMainApplication().getProductMethodDatas(), curOrderDetailData);
            lvOrderMethod.setAdapter(methodDataAdapter);
        } else {
            methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailData);
        }
    }

    private void initProperty() {
        tvProductName.setText(curOrderDetailData.getProductName());
        if (lvOrderProperty.getAdapter() == null) {
            propertyDataAdapter = new PropertyDataAdapter(this, curOrderDetailData);
            lvOrderProperty.setAdapter(propertyDataAdapter);
        } else {
            propertyDataAdapter.setDatas(curOrderDetailData);
        }
    }

    /**
     * Called back through OrderInterface when the method choice changes. It recomputes and stores
     * each affected line's method price as a two-decimal string, then refreshes the rows and
     * totals.
     */
    @Override
    public void changeMethodChoose() {
        if (btnSelectMore.isChecked()) {
            if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                for (OrderDetailData orderDetailData : curOrderDetailList) {
                    orderDetailData.setMethodPrice((FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.calculateMethodPrice())));
                }
                detailAdapter.setCurOrderDetailList(curOrderDetailList);
                detailAdapter.notifyDataSetChanged();
                initOrderBottom();
            }
        } else {
            if (curOrderDetailData != null) {
                curOrderDetailData.setMethodPrice((FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice())));
                initOrderInfo();
                initOrderList();
            }
        }
    }

    /**
     * Only the single selected line is recomputed, and it must not be null.
     */
    @Override
    public void changePropertyChoose() {
        curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
        initOrderInfo();
        initOrderList();
    }

    /**
     * Removes the selected line and, if it is expanded, its children. It then selects the row
     * before its old position, else the first row, else nothing. Example: removing B from [A, B,
     * C] selects A; removing A selects B.
     */
    private void changeCurOrderDetailData() {
        // The position is taken before removal. Children follow their parent, so curInt − 1 still
        // points at the preceding row afterwards.
        int curInt = orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        if (curOrderDetailData.isExpanded()) {
            ArrayList<OrderDetailData> packageOrderDetailDatas = curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData packageDetailData : packageOrderDetailDatas) {
                orderDetailDatas.remove(packageDetailData);
            }
        }
        detailAdapter.notifyDataSetChanged();
        if (curInt != 0) {
            setCurOrderDetailData(orderDetailDatas.get(curInt - 1));
        } else if (orderDetailDatas.size() > 0) {
            setCurOrderDetailData(orderDetailDatas.get(0));
        } else {
            setCurOrderDetailData(null);
        }
    }

    /**
     * Same removal for a given line. A position of 0 or below, including −1 when the line is
     * absent, falls back to the first row.
     */
    public void changeCurOrderDetailData(OrderDetailData orderDetailData) {
        int curInt = orderDetailDatas.lastIndexOf(orderDetailData);
        orderDetailDatas.remove(orderDetailData);
        if (orderDetailData.isExpanded()) {
            ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
            for (OrderDetailData packageDetailData : packageOrderDetailDatas) {
                orderDetailDatas.remove(packageDetailData);
            }
        }
        detailAdapter.notifyDataSetChanged();
        if (curInt > 0) {
            setCurOrderDetailData(orderDetailDatas.get(curInt - 1));
        } else if (orderDetailDatas.size() > 0) {
            setCurOrderDetailData(orderDetailDatas.get(0));
        } else {
            setCurOrderDetailData(null);
        }
    }

    /**
     * Changing the selection also decides the panels. Null shows the main panel and product grid,
     * and a package product opens its package list. Any other line shows the product grid and
     * refreshes whichever side panel is open, falling back to the main panel when the product has
     * no properties or there are no methods.
     */
    @Override
    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
        initOrderInfo();
        if (curOrderDetailData == null) {
            goOrderMainPanel();
            try2Product();
        } else if (curOrderDetailData.getProductData().getIsPackage() == ProductData.TRUE) {
            initPackage();
        } else {
            try2Product();
            if (currentLinearLayout == llOrderProperty) {
                if (curOrderDetailData.getProductData().getProperties() != null && curOrderDetailData.getProductData().getProperties().size() > 0) {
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

    /**
     * The product grid and the package list take turns in the same area; each helper acts only
     * when its target is hidden.
     */
    private void try2Product() {
        if (llOrderProduct.getVisibility() == View.GONE) {
            llOrderProduct.setVisibility(View.VISIBLE);
            lvOrderPackage.setVisibility(View.GONE);
        }
    }

    private void try2Package() {
        if (lvOrderPackage.getVisibility() == View.GONE) {
            lvOrderPackage.setVisibility(View.VISIBLE);
            llOrderProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the current panel and shows the main one; currentLinearLayout must already be set.
     */
    private void goOrderMainPanel() {
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMain;
        currentLinearLayout.setVisibility(View.VISIBLE);
        btnActionGoDefault();
    }

    /**
     * Resets the three panel toggle buttons to the default background; callers highlight the
     * active one afterwards.
     */
    private void btnActionGoDefault() {
        btnPractice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnProperty.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
    }

    /**
     * Adds a line for a product with status 1. The stock rule compares what remains (stockNum −
     * saleNum) with units already selected. Example: stock 10, sold 8: with 2 already selected it
     * is refused, and the toast reports 2 remaining.
     */
    public void createProduct(ProductData productData, WeightProductData weightProductData,
                              int count, String finalTimePrice, ArrayList<OrderDetailData> oneMoreDetails) {
        if (productData.getStatus() == 1) {
            if (productData.getIsStock() == CateTableData.TRUE && (productData.getStockNum() - productData.getSaleNum() <= productData.getSelectedCount())) {
                getMainActivity().getFrameToastData().reset().setMessage(
                        String.format(getString(R.string.tips_stock_num_remain), String.valueOf(productData.getStockNum() - productData.getSaleNum())));
                getMainActivity().showToast();
            } else {
                // The selected count is raised before the line is created. The new line becomes
                // the selection before it is appended, and any extra lines from the weight dialog
                // follow it.
                productData.plusSelectedCount(count);
                setCurOrderDetailData(getMainApplication().getRestaurantWorker()
                        .createOrderDetailDataByProduct(productData, weightProductData, count,
                                finalTimePrice));
                productAdapter.notifyDataSetChanged();

                orderDetailDatas.add(curOrderDetailData);
                if (oneMoreDetails != null) {
                    orderDetailDatas.addAll(oneMoreDetails);
                }
                initOrderInfo();
                initOrderList();
                if (productData.getIsPackage() == ProductData.TRUE) {
                    initPackage();
                }
            }
        }
    }

    /**
     * The weight dialog is created once; its confirm adds one weighted line plus the extra lines
     * it returns.
     */
    public void showWeightDialog(ProductData productData) {
        if (dialogWeightProduct == null) {
            dialogWeightProduct =
                    new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, 0);
            dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {

                @Override
                public void clickConfirm(ProductData productData, WeightProductData weightProductData,
                                         ArrayList<OrderDetailData> orderDetailDatas) {
                    createProduct(productData, weightProductData, 1, "", orderDetailDatas);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogWeightProduct.show(productData, null);
    }

    /**
     * The time-price dialog is created once; its confirm adds one line with the entered price
     * string.
     */
    public void showTimePriceDialog(ProductData productData) {
        if (dialogSetTimePrice == null) {
            dialogSetTimePrice = new DialogSetTimePrice(getMainActivity(), R.style.DialogTheme);
            dialogSetTimePrice.setClickConfirmListener(new DialogSetTimePrice.ClickConfirmListener() {

                @Override
                public void clickConfirm(ProductData productData, String finalTimePrice) {
                    createProduct(productData, null, 1, finalTimePrice, null);
                }

                @Override
                public void clickCancel() {
                }
            });
        }
        dialogSetTimePrice.show(productData);
    }

    /**
     * Products found by code are looked up again in the application's product map, so the line
     * uses the current object; a missing entry gives a toast. Type 4 and type 2 products are sent
     * to their dialogs.
     */
    public void showCodeDialog() {
        if (dialogOrderProductByCode == null) {
            dialogOrderProductByCode = new DialogOrderProductByCode(getMainActivity(), R.style.DialogTheme);
            dialogOrderProductByCode.setListener(new DialogOrderProductByCode.Listener() {

                @Override
                public void add(ProductData productData, int count) {
                    ProductData curProductData = (ProductData) getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (curProductData != null) {
                        createProduct(curProductData, null, count, "", null);
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重试！");
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void isWeightOrTimePriceProduct(ProductData productData) {
                    ProductData curProductData = (ProductData) getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (curProductData != null) {
                        if (curProductData.getType() == 4) {
                            showWeightDialog(curProductData);
                        } else if (curProductData.getType() == 2) {
                            showTimePriceDialog(curProductData);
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
     * Returns the live order list itself, not a copy.
     */
    @Override
    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        return orderDetailDatas;
    }

    /**
     * Hiding the fragment clears the order lines and selection through afterOrderSubmit and closes
     * the customer info dialog.
     */
    @Override
    protected void hide() {
        super.hide();
        afterOrderSubmit();
        hideInfoDialog();
    }

    /**
     * Dismisses the customer info dialog only if it exists and is showing.
     */
    public void hideInfoDialog() {
        if (dialogSelfTakeNickNameInfo != null && dialogSelfTakeNickNameInfo.isShowing()) {
            dialogSelfTakeNickNameInfo.dismiss();
        }
    }
}
