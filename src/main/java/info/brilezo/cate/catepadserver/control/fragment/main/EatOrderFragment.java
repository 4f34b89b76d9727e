/*
 * Drives the dine-in ordering screen for one or more joined tables: a category tree and product
 * grid, plus an order list that shows either new unsubmitted lines (orderDetailDatas) or the lines
 * of already submitted orders (submittedOrderDetailDatas). Product taps and the code, weight and
 * time-price dialogs all go through createProduct, which adds a line and selects it. The action
 * buttons then work on that line or, in multi-select mode, on every line in curOrderDetailList.
 * currentLinearLayout tracks the one visible side panel, and initOrderBottom recomputes totals and
 * pushes them to the customer displays. New lines are parked on the table when leaving, restored
 * by initData, and cleared after submission.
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
import info.brilezo.cate.catepadserver.control.fragment.child.OrderDetailFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;
import info.brilezo.cate.catepadserver.utils.KeyboardUtil;
import info.brilezo.cate.catepadserver.view.DialogCancelPrintSplitOrder;
import info.brilezo.cate.catepadserver.view.DialogCreateTempProduct;
import info.brilezo.cate.catepadserver.view.DialogDishAction;
import info.brilezo.cate.catepadserver.view.DialogHandUp;
import info.brilezo.cate.catepadserver.view.DialogOrderProductByCode;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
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
 * Passes itself as host or listener to the dish-action, method, property and package dialogs and
 * adapters it creates, which is why it implements the two callback interfaces whose methods are
 * overridden below.
 */
public class EatOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DishActionInterface, OrderInterface {
    private GridView gvProduct;
    private ExpandableListView elCategory;

    private LinearLayout llOrderMain;
    private LinearLayout llOrderProduct;
    private LinearLayout llOrderProperty;
    private LinearLayout llOrderMethod;
    private LinearLayout llOrderPrice;
    private LinearLayout llOrderBack;
    private LinearLayout llNewTmpDish;
    /**
     * Which side panel (main, property, method or price) is currently visible. Every panel switch
     * hides this one before showing the next, so it must be non-null before any switch runs;
     * firstClickCategory sets it to the main panel first.
     */
    private LinearLayout currentLinearLayout;
    private Button btnSubmit;
    private Button btnDetail;
    private Button btnCashier;
    private Button btnHandUp;
    private Button btnAdd;
    private Button btnReduce;
    private Button btnDel;
    private Button btnProperty;
    private Button btnPractice;
    private Button btnChangePrice;
    private Button btnGive;
    private Button btnDiscount;
    private Button btnRoutine;
    private Button btnPrivilege;
    private HeadButton btnTmpDish;
    private Button btnComment;
    private Button btnConfirmChangePride;
    private Button btnCancelChangePrice;
    private CategoryAdapter categoryAdapter;
    private RecyclerView lvOrderInfo;
    private ListView lvOrderProperty;
    private ListView lvOrderMethod;
    private DetailAdapter detailAdapter;
    private ProductOrPackageAdapter productAdapter;
    private PropertyDataAdapter propertyDataAdapter;
    private MethodDataAdapter methodDataAdapter;
    private TextView tvTableName, tvActiveCode, tvProductName, tvProductPractice, tvNumber, tvAmount, tvPrice;

    /**
     * Products shown in the grid. The list is cleared and refilled in place by category selection
     * and by search, then handed to productAdapter.setDatas again.
     */
    private ArrayList<ProductData> currProductDataArrayList;
    /**
     * Single selected unsubmitted line. Apart from the multi-select toggle clearing it directly,
     * it is set only through setCurOrderDetailData, which refuses submitted lines and lines
     * without product data.
     */
    private OrderDetailData curOrderDetailData;

    private DialogOrderProductByCode dialogOrderProductByCode;
    private DialogWeightProduct dialogWeightProduct;
    private DialogSetTimePrice dialogSetTimePrice;
    private DialogCreateTempProduct dialogCreateTempProduct;
    private TextView tvOldPrice;
    private EditText etNewPrice;
    private FrameKeyboardDecimal3 keyboardChangePrice;
    private KeyboardUtil codeKeyboardUtil;
    private EditText etSearch;
    /**
     * Category whose products fill the grid. initCategory and an empty search dereference it, so a
     * category must already have been chosen, as firstClickCategory does.
     */
    private ProductCategoryData curCategoryData;
    private ListView lvOrderPackage;
    private Button btnPrintOrderSetting;
    private CheckBox btnSelectMore;
    /**
     * Holds the last dish-action dialog opened. The same field is reused for gift (mode 0),
     * discount (mode 1), coupon (mode 3) and comment (mode 4) dialogs, and each new dialog
     * replaces the reference.
     */
    private DialogDishAction dialogGive;
    /**
     * Lines picked in multi-select mode. Because this is a CopyOnWriteArrayList, the minus and
     * delete loops can remove entries while iterating: each loop walks a snapshot of the list.
     */
    private CopyOnWriteArrayList<OrderDetailData> curOrderDetailList;
    private ListenableButton btnSearchProduct;
    private RadioGroup rgProductType;
    private RadioButton rbSubmitted, rbNew;
    /**
     * Flattened lines of every order returned by getOrderInfo4Order. Each initData rebuilds it.
     */
    private ArrayList<OrderDetailData> submittedOrderDetailDatas;
    /**
     * Lines not yet submitted, including expanded package sub-item rows (packageId not 0).
     * detailAdapter is built around this list and starts on it.
     */
    private ArrayList<OrderDetailData> orderDetailDatas;
    private ArrayList<OrderDetailData> combineOrderDetailDataArrayList;
    /**
     * Tip shown when parked lines are restored. It is created on first use and reused afterwards.
     */
    private PopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Messages with what 0 rebuild the screen through reset. Messages with what 1 first
        // dismiss the code-scan and weight dialogs (if they were ever created) and then rebuild.
        // Any other value is ignored.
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

                }
            }
        });
        // Binds every view once. The panel layouts found here are the ones currentLinearLayout
        // switches between.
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
        rgProductType = (RadioGroup) getViewById(R.id.rg_product_type);
        rbSubmitted = (RadioButton) getViewById(R.id.rb_submitted);
        rbNew = (RadioButton) getViewById(R.id.rb_new);
        // The backing lists are created before the adapters because the adapters are built around
        // these same objects. detailAdapter shows the new-lines list until a tab click swaps it.
        orderDetailDatas = new ArrayList<>();
        submittedOrderDetailDatas = new ArrayList<>();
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
        // Gathers the lines of every order for the current table group into one list for the
        // submitted tab. Clearing it first keeps repeated resets from duplicating entries.
        ArrayList<OrderInfoData> orderInfoDatas = getMainApplication().getOrderInfo4Order();
        submittedOrderDetailDatas.clear();
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            submittedOrderDetailDatas.addAll(orderInfoData.getOrderDetailDatas());
        }
        SubbranchTableData curTableData = getMainApplication().getCurTableData();
        // Restores lines parked on the table by onBackPressed or the detail button and shows a tip
        // next to the new-lines tab. The table's list is then emptied so the same lines are not
        // restored a second time.
        if (curTableData != null && curTableData.getLastOrderDetailDataList().size() > 0) {
            showPopupTips();
            orderDetailDatas.addAll(curTableData.getLastOrderDetailDataList());
            curTableData.getLastOrderDetailDataList().clear();
        }
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            ArrayList<OrderDetailData> deleteList = new ArrayList<>();
            // Recounts the selection badges from scratch: first every line's product count is
            // zeroed, then each surviving line's count is added back. Example: two lines of the
            // same product with counts 2 and 1 leave its selectedCount at 3.
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                orderDetailData.getProductData().setSelectedCount(0);
            }
            for (OrderDetailData data : orderDetailDatas) {
                // Products listed in the application's changed-product map are dropped from the
                // order. The map is cleared only after it has been applied to every line.
                if (getMainApplication().getChangeProductData().containsKey(data.getProductId())) {
                    data.getProductData().setSelectedCount(0);
                    deleteList.add(data);
                } else {
                    // Otherwise the line is rebound to the instance currently held in the product
                    // map, so the grid badge and the line refer to one object.
                    ProductData productData = getMainApplication().getProductDataHashMap().get(data.getProductId());
                    if (productData == null) {
                        productData = data.getProductData();
                        if (productData != null) {
                            productData.setSelectedCount(0);
                        }
                        // A product missing from the map removes its line, except for productType
                        // 3 lines, which are kept with their own product data.
                        if (data.getProductType() != 3) {
                            deleteList.add(data);
                        }
                    } else {
                        data.setProductData(productData);
                        data.getProductData().plusSelectedCount(data.getCount());
                    }
                }
            }
            // Removal happens after the loop so the for-each iteration over orderDetailDatas is
            // not disturbed.
            if (deleteList.size() > 0) {
                orderDetailDatas.removeAll(deleteList);
            }
            getMainApplication().getChangeProductData().clear();
        }
        // Drops the selection when nothing is selected or the selected line is no longer in the
        // list. Through setCurOrderDetailData this also returns to the main panel and the product
        // grid.
        if (curOrderDetailData == null || ((curOrderDetailData != null) && !orderDetailDatas.contains(curOrderDetailData))) {
            setCurOrderDetailData(null);
        }
        // If the box was checked, unchecking it fires the checked-change listener, which empties
        // curOrderDetailList.
        btnSelectMore.setChecked(false);
        initTitle();
        // initCategory re-resolves curCategoryData against the reloaded category tree and refills
        // the grid.
        initCategory();
        refreshData();
        // When submitted orders exist, performClick goes through onClick so the submitted tab is
        // checked, shown and totalled. Otherwise only the totals of whichever tab is already
        // checked are refreshed.
        if (submittedOrderDetailDatas.size() > 0) {
            rbSubmitted.performClick();
        } else {
            initOrderBottom();
        }

    }

    private void showPopupTips() {
        // Built once. The touch interceptor dismisses the tip on any touch and returns false, so
        // the touch is still handled normally.
        if (popupWindow == null) {
            View view = getMainActivity().getLayoutInflater().inflate(R.layout.popup_of_tips, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(getMainActivity().getResources().getDrawable(R.drawable.shape_rectangle_corner_transparent_black));
            popupWindow.setTouchInterceptor((v, event) -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            });
        }
        // The offsets are converted from dp so the tip lands 120dp right of and 50dp above the
        // anchor's bottom edge at any screen density.
        int x = DensityUtils.dip2px(getMainActivity(), 120);
        int y = DensityUtils.dip2px(getMainActivity(), -50);
        popupWindow.showAsDropDown(rbNew, x, y);
    }

    private void initTitle() {
        // getOrderInfo4Order must hold at least one entry, because deleteCharAt(0) and get(0) both
        // need one. Table names are joined with underscores: tables A and B build "_A_B", and
        // dropping the first character gives "A_B". People counts are summed for the bracketed
        // number.
        StringBuilder sb = new StringBuilder();
        int tableCount = 0;
        for (OrderInfoData orderInfoData : getMainApplication().getOrderInfo4Order()) {
            sb.append("_" + orderInfoData.getTableName());
            tableCount += orderInfoData.getPeopleCount();
        }
        sb.deleteCharAt(0);
        sb.trimToSize();
        tvTableName.setText(sb.toString());
        // The active code comes from the first order's table as found by the table DAO. The lookup
        // is repeated rather than stored, and nothing is set when the table is not found.
        if (getMainApplication().getOrderInfo4Order().get(0)
                != null && getMainApplication().getSubbranchTableDAO()
                .findDataById(getMainApplication().getOrderInfo4Order()
                        .get(0).getTableId()) != null) {
            tvActiveCode.setText(getMainApplication().getSubbranchTableDAO()
                    .findDataById(getMainApplication().getOrderInfo4Order()
                            .get(0).getTableId())
                    .getActiveCode());
        }
        tvNumber.setText(String.format(getString(R.string.format_bracket_blank_bracket), String.valueOf(tableCount)));
    }


    private void firstClickCategory() {
        // Set here because setCurOrderDetailData and the panel switches dereference
        // currentLinearLayout.
        currentLinearLayout = llOrderMain;
        // Each performItemClick goes through the group or child click listener registered in
        // initControls, which sets curCategoryData and fills productAdapter. The loop stops at the
        // first position that leaves the adapter non-empty, or when elCategory runs out of
        // positions.
        boolean flag = true;
        int i = 0;
        while (flag && i < elCategory.getCount()) {
            elCategory.performItemClick(null, i, 0);
            if (productAdapter != null && productAdapter.getDatas().size() != 0) {
                flag = false;
            }
            i++;
        }

    }

    private void refreshData() {
        // Rebinds the grid to the current product list and redraws all three adapters after
        // initData has rebuilt the lists.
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
        rbSubmitted.setOnClickListener(this);
        rbNew.setOnClickListener(this);

        // The change-price keypad types straight into the new-price field.
        keyboardChangePrice.setTargetEditext(etNewPrice);
        // RecyclerView has no item click listener, so taps on order rows are decoded with a
        // gesture detector. Each row's OrderDetailData is read from the tag on its tvName view.
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getMainActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // A double-tap toggles a package line's sub-item rows. Submitted lines (orderId
                // not 0) are toggled inside submittedOrderDetailDatas and new ones inside
                // orderDetailDatas, the list each belongs to.
                boolean consume = false;
                View child = lvOrderInfo.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = lvOrderInfo.getChildViewHolder(child);
                    TextView textView = ((DetailAdapter.ViewHolder) viewHolder).tvName;
                    OrderDetailData orderDetailData = (OrderDetailData) textView.getTag();
                    if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                        if (orderDetailData.getOrderId() != 0) {
                            controlShowOrClose(orderDetailData, submittedOrderDetailDatas);
                        } else {
                            controlShowOrClose(orderDetailData, orderDetailDatas);
                        }
                        consume = true;
                    }
                }
                return consume;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // onSingleTapConfirmed waits out the double-tap window, so a double-tap on a
                // package does not also select it. Only unsubmitted lines (orderId 0) react.
                boolean consume = false;
                View child = lvOrderInfo.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = lvOrderInfo.getChildViewHolder(child);
                    TextView textView = ((DetailAdapter.ViewHolder) viewHolder).tvName;
                    OrderDetailData orderDetailData = (OrderDetailData) textView.getTag();
                    if (orderDetailData.getOrderId() == 0) {
                        // In multi-select mode a tap adds or removes the line in
                        // curOrderDetailList and blanks the single-line labels. Package sub-items
                        // (packageId not 0) are refused with a toast.
                        if (btnSelectMore.isChecked()) {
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
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage("套餐子菜品不能参与菜品多选！");
                                getMainActivity().showToast();
                            }
                        } else {
                            // Without multi-select the tapped line becomes the current one, and
                            // setCurOrderDetailData decides which panel follows.
                            setCurOrderDetailData(orderDetailData);
                            initOrderInfo();
                            initOrderBottom();
                        }
                        consume = true;
                    }
                }
                return consume;
            }
        });
        // Every touch is fed to the detector, and the intercept returns false so scrolling and the
        // row views still receive the events.
        lvOrderInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                gestureDetectorCompat.onTouchEvent(motionEvent);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                gestureDetectorCompat.onTouchEvent(motionEvent);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // A child click selects that subcategory and returns true to mark the click handled.
        elCategory.setOnChildClickListener((expandableListView, view, int1, int2, l) -> {
            curCategoryData = categoryAdapter.getChild(int1, int2);
            initCategory();
            return true;
        });
        // Groups without children are categories in their own right and consume the click, so
        // nothing expands. Groups with children return false so the list expands them normally.
        elCategory.setOnGroupClickListener((expandableListView, view, i, l) -> {
            boolean consume = false;
            if (categoryAdapter.getGroup(i).getCategoryDatas().size() == 0) {
                curCategoryData = categoryAdapter.getGroup(i);
                initCategory();
                consume = true;
            }
            return consume;
        });
        // Keeps one group open at a time; the tag holds the last expanded position. Example: with
        // group 2 open, expanding group 5 collapses 2 and stores 5.
        elCategory.setOnGroupExpandListener(groupPosition -> {
            if (elCategory.getTag() != null) {
                if ((Integer) elCategory.getTag() != groupPosition) {
                    elCategory.collapseGroup((Integer) elCategory.getTag());
                }
            }
            elCategory.setTag(groupPosition);
        });
        // Entering multi-select clears the single selection and returns to the main panel. Leaving
        // it empties curOrderDetailList and clears both highlights in the adapter.
        btnSelectMore.setOnCheckedChangeListener((compoundButton, b) -> {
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
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit rebuilds the grid list. A non-empty trimmed keyword matches
                // case-sensitive substrings of the code, getPyCode or name across all products. An
                // empty keyword restores the current category. Status 3 products are skipped
                // either way, and the keyword is passed on to the adapter.
                currProductDataArrayList.clear();
                String keyWord = editable.toString().trim();
                if (!keyWord.isEmpty()) {
                    for (ProductData productData : getMainApplication().getProductDatas()) {
                        if ((productData.getCode().contains(keyWord)
                                || productData.getPyCode().contains(keyWord)
                                || productData.getName().contains(keyWord)) && productData.getStatus() != 3) {
                            currProductDataArrayList.add(productData);
                        }
                    }
                } else {
                    for (ProductData product : curCategoryData.getProductDatas()) {
                        if (product.getStatus() != 3) {
                            currProductDataArrayList.add(product);
                        }
                    }
                }
                productAdapter.setDatas(currProductDataArrayList, keyWord);
            }
        });
        // Runs last so the category listeners above are already in place when it simulates clicks.
        firstClickCategory();
    }

    private void controlShowOrClose(OrderDetailData orderDetailData, ArrayList<OrderDetailData> curOrderDetailDatas) {
        // A package's sub-item rows sit directly after it. Example: a package at index 3 with two
        // sub-items inserts them at 4 and 5, and collapsing later removes two rows starting at 4.
        // The size guard stops removal at the end of the list, and range notifications redraw only
        // those rows.
        ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
        int index = curOrderDetailDatas.indexOf(orderDetailData);
        index += 1;
        if (orderDetailData.isExpanded()) {
            for (int i = 0; i < packageOrderDetailDatas.size(); i++) {
                if (index < curOrderDetailDatas.size()) {
                    curOrderDetailDatas.remove(index);
                }
            }
            detailAdapter.notifyItemRangeRemoved(index, packageOrderDetailDatas.size());
            orderDetailData.setExpanded(false);
        } else {
            for (OrderDetailData orderDetailData_ : packageOrderDetailDatas) {
                // Each sub-item is linked to its package before it is inserted.
                orderDetailData_.setParentOrderDetailData(orderDetailData);
            }
            curOrderDetailDatas.addAll(index, packageOrderDetailDatas);
            detailAdapter.notifyItemRangeInserted(index, packageOrderDetailDatas.size());
            orderDetailData.setExpanded(true);
        }
    }

    @Override
    public synchronized void reset() {
        // Synchronized on the fragment, so callers on different threads cannot run initData at the
        // same time.
        initData();
    }

    /*导航栏返回*/
    @Override
    public boolean onBackPressed() {
        // Parks unsubmitted lines on the current table so initData restores them next time. This
        // needs getCurTableData to be non-null whenever there are lines.
        if (orderDetailDatas.size() > 0) {
            getMainApplication().getCurTableData().getLastOrderDetailDataList().addAll(orderDetailDatas);
        }
        getFrameActivity().changeFragment(MainFragment.class);
        // Clears the presentation screen and the LED when leaving the order screen.
        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(null, null, null, null);
        }
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            GuestOfLedDisplay.getInstance().clearDisplay();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_print_order_setting:
                // Lines chosen in the dialog have their printSplitOrder flag cleared; unchosen
                // lines keep theirs. With no new lines a toast is shown instead.
                if (orderDetailDatas.size() > 0) {
                    DialogCancelPrintSplitOrder dialogCancelPrintSplitOrder = new DialogCancelPrintSplitOrder(this, R.style.DialogTheme, orderDetailDatas);
                    dialogCancelPrintSplitOrder.setClickConfirmListener((selectedDataList) -> {
                        for (OrderDetailData orderDetailData : orderDetailDatas) {
                            if (selectedDataList.contains(orderDetailData)) {
                                orderDetailData.setPrintSplitOrder(false);
                            }
                        }
                        detailAdapter.notifyDataSetChanged();
                    });
                    dialogCancelPrintSplitOrder.show();

                } else {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("请选择菜品！");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_scan_code_search_product:
                showCodeDialog();
                break;
            case R.id.ll_order_back:
                onBackPressed();
                break;
            case R.id.btn_order_submit:
                // handleDynamicPackage returns an empty string when the new lines may be
                // submitted, and otherwise an error message that is shown as a toast.
                String message = getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
                if (message.isEmpty()) {
                    if (orderDetailDatas.size() > 0) {
                        // After a pre-checkout on this table, the first order's checkout zero
                        // amount is reset to 0.00 before the new lines are added.
                        if (getMainApplication().getCurTableData() != null && getMainApplication().getCurTableData().isHasPreCheckout()) {
                            if (getMainApplication().getOrderInfoDatas().size() > 0) {
                                getMainApplication().getOrderInfoDatas().get(0).setCheckoutZeroAmount("0.00");
                            }
                        }
                        // Submission runs on a cached background thread. orderSubmit receives true
                        // for its split-print argument when any combined line has printSplitOrder
                        // set; the loop returns after the first match so it submits only once.
                        ArrayList<OrderDetailData> submitOrderDetailDatas = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);

                        BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                            @Override
                            public void run() {
                                for (OrderDetailData orderDetailData : submitOrderDetailDatas) {
                                    if (orderDetailData.isPrintSplitOrder()) {
                                        getMainApplication().getRestaurantWorker().orderSubmit(true, getMainApplication().getOrderInfo4Order(), submitOrderDetailDatas, true, true);
                                        return;
                                    }
                                }
                                getMainApplication().getRestaurantWorker().orderSubmit(true, getMainApplication().getOrderInfo4Order(), submitOrderDetailDatas, false, true);

                            }
                        });
                        // Runs at once on the UI thread rather than after the background submit
                        // finishes, resetting badges and clearing the new lines.
                        afterOrderSubmit();
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.choose_no_product));
                        getMainActivity().showToast();
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(message);
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_order_detail:
                // Opens the detail view for the first order that already has lines. That order
                // becomes the only entry of getOrderInfoDatas, new lines are parked on the table,
                // and the main fragment is shown with its order-detail child. The break leaves the
                // loop after that first match; if no order has lines, a toast is shown.
                boolean isNotEating = true;
                for (OrderInfoData data : getMainApplication().getOrderInfo4Order()) {
                    if (data.getOrderDetailDatas().size() > 0) {
                        isNotEating = false;
                        getMainApplication().getOrderInfoDatas().clear();
                        getMainApplication().getOrderInfoDatas().add(data);
                        if (orderDetailDatas.size() > 0) {
                            getMainApplication().getCurTableData().getLastOrderDetailDataList().addAll(orderDetailDatas);
                        }
                        getMainActivity().changeFragment(MainFragment.class);
                        getMainActivity().getCurrentFragment().changeChildFragment(OrderDetailFragment.class);
                        break;
                    }
                }
                if (isNotEating) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("当前餐桌还没有下单");
                    getMainActivity().showToast();
                }
                break;
            case R.id.btn_order_cashier:
                // Checkout needs the eat_checkout permission. Without it a toast is shown and a
                // permission dialog opens whose callback runs orderCashier.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                    orderCashier();
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> {
                        orderCashier();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_order_hand_up:
                // Hand-up works only on new lines, and the dialog receives the live list.
                if (orderDetailDatas.size() > 0) {
                    DialogHandUp dialogHandUp = new DialogHandUp(this, R.style.DialogTheme, orderDetailDatas, 0);
                    dialogHandUp.show();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage("没有可以叫起的菜品！");
                    getFrameActivity().showToast();
                }
                break;

            case R.id.btn_order_plus:
                // Multi-select plus: each line gains one unless its product tracks stock and the
                // remaining stock (stockNum minus saleNum, read from the product DAO) is not above
                // the line's count. Example: stock 10 with 7 sold leaves 3, so a line at 3 is
                // blocked and a line at 2 rises to 3. Blocked lines are skipped, the others still
                // increase, and one toast reports the block.
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        boolean hasMoreThanStockNum = false;
                        ProductData productData;
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            productData = getMainApplication().getProductDAO().findDataById(orderDetailData.getProductId());
                            if (productData != null && productData.getIsStock() == CateTableData.TRUE && (productData.getStockNum() - productData.getSaleNum()) <= orderDetailData.getCount()) {
                                hasMoreThanStockNum = true;
                            } else {
                                orderDetailData.plusCount();
                                orderDetailData.getProductData().plusSelectedCount();
                            }
                        }
                        if (hasMoreThanStockNum) {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage(getString(R.string.tips_stock_num_remain_));
                            getMainActivity().showToast();
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        detailAdapter.changeCount();
                        initOrderBottom();
                    }
                } else {
                    // Single plus applies the same stock rule to the current line. Package
                    // sub-items are refused.
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() == 0) {
                            ProductData productData = getMainApplication().getProductDAO().findDataById(curOrderDetailData.getProductId());
                            if (productData != null && productData.getIsStock() == CateTableData.TRUE && (productData.getStockNum() - productData.getSaleNum()) <= curOrderDetailData.getCount()) {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage(getString(R.string.tips_stock_num_remain_));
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
                        } else {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        }
                    }
                }
                break;
            case R.id.btn_order_minus:
                // Multi-select minus: every line loses one from itself and from its product's
                // badge. A line that reaches zero or below is removed from the order, with
                // changeCurOrderDetailData also moving the selection, and is removed from
                // curOrderDetailList, which the snapshot iteration allows.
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
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        detailAdapter.changeCount();
                        initOrderInfo();
                        initOrderBottom();
                    }
                } else {
                    // Single minus: removing the last unit deletes the line and selects its
                    // neighbour; otherwise only the counts are redrawn. Product data is
                    // null-checked before the badge is lowered.
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() == 0) {
                            curOrderDetailData.minusCount();
                            ProductData productData = curOrderDetailData.getProductData();
                            if (productData != null) {
                                productData.minusSelectedCount();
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
                        } else {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        }
                    }
                }
                break;
            case R.id.btn_order_del:
                // Delete subtracts the whole line count from the product badge before removing the
                // line. Example: deleting a line of 3 on a product showing 5 leaves 2.
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            orderDetailData.getProductData().minusSelectedCount(orderDetailData.getCount());
                            changeCurOrderDetailData(orderDetailData);
                            curOrderDetailList.remove(orderDetailData);
                        }
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }
                        initOrderInfo();
                        initOrderBottom();
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() == 0) {
                            ProductData productData = curOrderDetailData.getProductData();
                            if (productData != null) {
                                productData.minusSelectedCount(curOrderDetailData.getCount());
                            }
                            if (productAdapter != null) {
                                productAdapter.notifyDataSetChanged();
                            }
                            changeCurOrderDetailData();
                            initOrderInfo();
                            initOrderBottom();
                        } else {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        }
                    }
                }
                break;
            case R.id.btn_order_property:
                // Properties belong to one line, so they are refused in multi-select mode and for
                // package lines. Pressing again while the property panel is open closes it, and
                // opening it needs the product to have at least one property.
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("只有在单选菜品时才能操作属性！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_package_not_property));
                            getFrameActivity().showToast();
                        } else {
                            //属性实现隐藏或显示功能
                            if (currentLinearLayout == llOrderProperty) {
                                goOrderMainPanel();
                            } else {
                                if (curOrderDetailData != null) {
                                    if (curOrderDetailData.getProductData().getProperties() != null && curOrderDetailData.getProductData().getProperties().size() > 0) {
                                        goPropertyPanel();
                                    } else {
                                        getFrameActivity().getFrameToastData().reset()
                                                .setMessage(getMainActivity().getResources().getString(R.string.tips_not_property));
                                        getFrameActivity().showToast();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.btn_order_method:
                // Methods can be applied to several lines at once, but not when any selected line
                // is a package. The button toggles the method panel, which needs the branch to
                // have at least one method; goMethodPanel then binds either the selection or the
                // current line.
                if (btnSelectMore.isChecked()) {
                    if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage("套餐包含在多菜品中，不能选择做法！请移除！");
                                getMainActivity().showToast();
                                return;
                            }
                        }
                    }
                    if (currentLinearLayout == llOrderMethod) {
                        goOrderMainPanel();
                    } else {
                        if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                            goMethodPanel();
                        } else {
                            getFrameActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_subbranch_no_normal_method));
                            getFrameActivity().showToast();
                        }
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_package_no_method));
                            getFrameActivity().showToast();
                        } else {
                            if (currentLinearLayout == llOrderMethod) {
                                goOrderMainPanel();
                            } else {
                                if (curOrderDetailData != null) {
                                    if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                                        goMethodPanel();
                                    } else {
                                        getFrameActivity().getFrameToastData().reset()
                                                .setMessage(getMainActivity().getResources().getString(R.string.tips_subbranch_no_normal_method));
                                        getFrameActivity().showToast();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.btn_order_change_price:
                // Price changes are single-line only. The button toggles the price panel, and
                // package sub-items are refused.
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("只有在单选菜品模式下才能进行改价！");
                    getMainActivity().showToast();
                } else {
                    if (currentLinearLayout == llOrderPrice) {
                        goOrderMainPanel();
                    } else {
                        if (curOrderDetailData != null) {
                            if (curOrderDetailData.getPackageId() == 0) {
                                goChangePricePanel();
                            } else {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage("套餐子菜品不能进行此操作！");
                                getMainActivity().showToast();
                            }
                        }
                    }
                }
                break;
            case R.id.btn_change_price_confirm:
                // Applying a new price needs eat_product_change_price. Without it a permission
                // dialog opens whose callback applies the price.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_change_price")) {
                    changPrice();
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getString(R.string.tips_no_change_price_permission));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_change_price", staffAccountData -> {
                        changPrice();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_change_price_cancel:
                // Cancel closes the price panel and shows the main one directly.
                if (currentLinearLayout == llOrderPrice) {
                    currentLinearLayout.setVisibility(View.GONE);
                    llOrderMain.setVisibility(View.VISIBLE);
                    currentLinearLayout = llOrderMain;
                }

                break;
            case R.id.btn_order_routine:
                initRoutine();
                break;
            case R.id.btn_order_privilege:
                // Privilege, gift and discount each need a current line or a non-empty
                // multi-selection, and each refuses a current line that is a package sub-item.
                // Each checks a permission before opening its dialog; privilege and discount both
                // check eat_product_discount.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                        goCoupon();
                    } else {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                        getFrameActivity().showToast();
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_discount", staffAccountData -> {
                            goCoupon();
                        });
                        dialogPermissionCheck.show();
                    }
                }
                break;
            case R.id.btn_order_give:
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_gift")) {
                        goGift();
                    } else {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_gift));
                        getFrameActivity().showToast();
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_gift", staffAccountData -> {
                            goGift();
                        });
                        dialogPermissionCheck.show();
                    }
                }
                break;
            case R.id.btn_order_discount:
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (curOrderDetailData != null && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                        goDiscount();
                    } else {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                        getFrameActivity().showToast();
                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_discount", staffAccountData -> {
                            goDiscount();
                        });
                        dialogPermissionCheck.show();
                    }
                }
                break;
            case R.id.btn_order_tmp_dish:
                // The temporary-dish dialog is created once and reused. On confirm, the restaurant
                // worker builds a line from the entered name, price, make id, discount exclusion,
                // remark and weight data, and the line is selected and appended. If the submitted
                // tab was showing, clicking the new tab shows and totals the list; otherwise the
                // totals are refreshed directly.
                if (dialogCreateTempProduct == null) {
                    dialogCreateTempProduct = new DialogCreateTempProduct(getMainActivity(), R.style.DialogTheme);
                    dialogCreateTempProduct.setClickConfirmListener((name, price, currProductMakeData, isNotOrderDiscount, remark, weightProductData) -> {
                        setCurOrderDetailData(getMainApplication().getRestaurantWorker().createOrderDetailDataByTempProduct(name, price, currProductMakeData.get_id(), isNotOrderDiscount, remark, weightProductData));
                        orderDetailDatas.add(curOrderDetailData);
                        initOrderInfo();
                        goOrderMainPanel();
                        if (rgProductType.getCheckedRadioButtonId() == R.id.rb_submitted) {
                            rbNew.performClick();
                        } else {
                            initOrderBottom();
                        }
                    });
                }
                dialogCreateTempProduct.show();
                break;
            case R.id.btn_order_comment:
                // Comments are single-line only and open the dish-action dialog in mode 4 for the
                // current line.
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("只有在单选菜品模式下才能菜品备注！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        dialogGive = new DialogDishAction(this, curOrderDetailData, 4, R.style.DialogTheme);
                        dialogGive.show();
                    }
                }
                break;
            case R.id.rb_new:
                // Each tab swaps the list the detail adapter shows and recomputes the bottom
                // totals for it.
                detailAdapter.setDataList(orderDetailDatas);
                initOrderBottom();
                break;
            case R.id.rb_submitted:
                detailAdapter.setDataList(submittedOrderDetailDatas);
                initOrderBottom();
                break;
        }
    }

    /*改价确定*/
    private void changPrice() {
        // The entered value is treated as the full unit price, so the line's add-on amount
        // (getPlusAmountWithoutDiscount) is subtracted before it is stored as the base price.
        // Example: entering 30 with add-ons of 5 stores 25.00, while entering 4 gives -1 and is
        // refused. Discount is reset to 1 and coupon to 0. Empty input does nothing, and
        // couponType 2 lines, productType 4 lines and package sub-items are refused.
        if (curOrderDetailData != null) {
            if (curOrderDetailData.getPackageId() == 0) {
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_change_price_with_give));
                    getFrameActivity().showToast();
                } else if (curOrderDetailData.getProductType() == 4) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage("称重商品不能进行改价！");
                    getFrameActivity().showToast();
                } else {
                    String price = etNewPrice.getText().toString().trim();
                    if (!price.isEmpty()) {
                        BigDecimal bigDecimal = FrameUtilBigDecimal.getBigDecimal(price);
                        bigDecimal = bigDecimal.subtract(curOrderDetailData.getPlusAmountWithoutDiscount());
                        if (bigDecimal.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
                            getFrameActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_action_failure_with_input_price));
                            getFrameActivity().showToast();
                        } else {
                            curOrderDetailData.setBaseDiscount("1");
                            curOrderDetailData.setBaseCoupon("0");
                            curOrderDetailData.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2(bigDecimal));
                            detailAdapter.notifyDataSetChanged();
                            initOrderBottom();
                            etNewPrice.setText("");
                        }
                    }
                }
            } else {
                getMainActivity().getFrameToastData().reset()
                        .setMessage("套餐子菜品不能进行此操作！");
                getMainActivity().showToast();
            }
        }
    }

    /*折扣*/
    private void goCoupon() {
        // In multi-select mode the whole batch is refused if any line has couponType 2 or
        // productType 2, naming the first such line; otherwise one mode-3 dialog covers every
        // selected line. The single path applies the same two checks separately and relies on the
        // caller having confirmed that a current line exists.
        if (btnSelectMore.isChecked()) {
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getCouponType() == 2 || orderDetailData.getProductType() == 2) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(orderDetailData.getProductName() + "是已经赠送的商品或临时价菜品，请移除！");
                    getFrameActivity().showToast();
                    return;
                }
            }
            dialogGive = new DialogDishAction(this, curOrderDetailList, 3, R.style.DialogTheme);
            dialogGive.show();
        } else {
            if (curOrderDetailData.getProductType() == 2) {
                getMainActivity().getFrameToastData().reset()
                        .setMessage("临时价菜品不能进行此操作！");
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

    /*单菜赠送*/
    private void goGift() {
        // A line qualifies for a gift only if isSelfGift is TRUE and couponType is not 2.
        // Multi-select refuses the whole batch at the first line that fails, while single mode
        // gives a separate toast for each failure. Qualifying selections open the dish-action
        // dialog in mode 0.
        if (btnSelectMore.isChecked()) {
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getIsSelfGift() == CateTableData.FALSE || orderDetailData.getCouponType() == 2) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage(orderDetailData.getProductName() + "是不参与赠送或者已经赠送的商品，请移除！");
                    getMainActivity().showToast();
                    return;
                }
            }
            dialogGive = new DialogDishAction(this, curOrderDetailList, 0, R.style.DialogTheme);
            dialogGive.show();
        } else {
            if (curOrderDetailData.getIsSelfGift() == CateTableData.TRUE) {
                if (curOrderDetailData.getCouponType() == 2) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_give_again));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(this, curOrderDetailData, 0, R.style.DialogTheme);
                    dialogGive.show();
                }
            } else {
                getFrameActivity().getFrameToastData().reset()
                        .setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_give));
                getFrameActivity().showToast();
            }

        }
    }

    /*单菜折扣*/
    private void goDiscount() {
        // A discount needs isSelfDiscount TRUE, a productType other than 2 and a couponType other
        // than 2. The batch and single paths mirror goGift and open mode 1.
        if (btnSelectMore.isChecked()) {
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getIsSelfDiscount() == CateTableData.FALSE || orderDetailData.getCouponType() == 2 || orderDetailData.getProductType() == 2) {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(orderDetailData.getProductName() + "是不参与单品折扣或者已经赠送的商品，请移除！");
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
                getFrameActivity().getFrameToastData().reset()
                        .setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_discount));
                getFrameActivity().showToast();
            }
        }
    }

    /*结账*/
    private void orderCashier() {
        // Checkout is refused while new lines are still unsubmitted. It is also refused while the
        // first entry of getOrderInfoDatas holds any line whose isPickProduct is TRUE. Only after
        // both checks are the orders handed to go2cashMaster.
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            getFrameActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_checkout_after_submit_order_pls));
            getFrameActivity().showToast();
        } else {
            ArrayList<OrderInfoData> orderInfoDatas = getMainApplication().getOrderInfoDatas();
            if (orderInfoDatas.size() > 0) {
                for (OrderDetailData orderDetailData : orderInfoDatas.get(0).getOrderDetailDatas()) {
                    if (orderDetailData.getIsPickProduct() == CateTableData.TRUE) {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage("存在未改价的取货商品，不能收银，请在堂食主页菜品列表进行改价！");
                        getMainActivity().showToast();
                        return;
                    }
                }
            }
            getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
        }
    }

    /*点餐结束*/
    private void afterOrderSubmit() {
        // Zeroes the badge of every product on a new line and of every product in the grid, then
        // empties the new-lines list.
        if (orderDetailDatas != null && orderDetailDatas.size() > 0) {
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                if (orderDetailData.getProductData() != null) {
                    orderDetailData.getProductData().setSelectedCount(0);
                }
            }
            if (currProductDataArrayList != null && currProductDataArrayList.size() > 0) {
                for (ProductData productData : currProductDataArrayList) {
                    productData.setSelectedCount(0);
                }
            }
            orderDetailDatas.clear();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        // Then clears the selection, labels, totals and customer displays, restores the main
        // panel, and brings the product grid back in place of any package list.
        setCurOrderDetailData(null);
        initOrderInfo();
        initOrderBottom();
        if (currentLinearLayout != llOrderMain) {
            goOrderMainPanel();
        }
        try2Product();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only status 1 products can be ordered. Type 4 products open the weight dialog and type 2
        // products the time-price dialog, both of which call createProduct on confirm; any other
        // type is added at once with count 1. If the submitted tab was showing, the new tab is
        // switched to immediately, even before a dialog is confirmed.
        switch (adapterView.getId()) {
            case R.id.gv_order_product:
                ProductData productData = (ProductData) productAdapter.getItem(i);
                if (productData != null && productData.getStatus() == 1) {
                    if (productData.getType() == 4) {
                        showWeightDialog(productData);
                    } else if (productData.getType() == 2) {
                        showTimePriceDialog(productData);
                    } else {
                        createProduct(productData, null, 1, "", null);
                    }
                    if (rgProductType.getCheckedRadioButtonId() == R.id.rb_submitted) {
                        rbNew.performClick();
                    }
                }
                break;
        }
    }

    private void initCategory() {
        // Finds the category with curCategoryData's _id in the current tree, so a reloaded tree
        // replaces the stale object. Parents that have children are searched through their
        // children, and childless parents are compared directly. The inner break ends only that
        // parent's children, while a match on a childless parent ends the search. Without a match
        // the old object is kept.
        for (ProductCategoryData productCategoryData : getMainApplication().getParentProductCategory()) {
            if (productCategoryData.getCategoryDatas().size() > 0) {
                for (ProductCategoryData productCategoryData_ : productCategoryData.getCategoryDatas()) {
                    if (productCategoryData_.get_id() == curCategoryData.get_id()) {
                        curCategoryData = productCategoryData_;
                        break;
                    }
                }
            } else {
                if (productCategoryData.get_id() == curCategoryData.get_id()) {
                    curCategoryData = productCategoryData;
                    break;
                }
            }
        }
        categoryAdapter.setSelectData(curCategoryData);
        categoryAdapter.notifyDataSetChanged();
        // The grid receives every product of the category except status 3 ones, the search keyword
        // is reset to empty, and the product grid replaces any package list.
        currProductDataArrayList.clear();
        for (ProductData product : curCategoryData.getProductDatas()) {
            if (product.getStatus() != 3) {
                currProductDataArrayList.add(product);
            }
        }
        productAdapter.setDatas(currProductDataArrayList, "");
        try2Product();
    }

    private void initPackage() {
        // Shows the package editor for the current line in place of the product grid. The adapter
        // is created once and later repointed with setDatas, so the listener below is registered
        // only once.
        goOrderMainPanel();
        try2Package();
        if (lvOrderPackage.getAdapter() == null) {
            PackageGroupAdapter groupAdapter = new PackageGroupAdapter(this, curOrderDetailData);
            groupAdapter.setPackagePriceChangeListener(() -> {
                // After a package's contents or price change, every package line is marked
                // collapsed and every sub-item row is removed from the new list, so no stale child
                // rows remain. Removal happens after the loop, and the totals are then recomputed.
                ArrayList<OrderDetailData> removeDetails = new ArrayList<>();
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
                detailAdapter.notifyDataSetChanged();
                initOrderBottom();
            });
            lvOrderPackage.setAdapter(groupAdapter);
        } else {
            ((PackageGroupAdapter) lvOrderPackage.getAdapter()).setDatas(curOrderDetailData);
        }
    }

    @Override
    public void initOrderList() {
        // Called through OrderInterface; re-highlights the current line and recomputes the totals.
        detailAdapter.setSelectData(curOrderDetailData);
        detailAdapter.notifyDataSetChanged();
        initOrderBottom();
    }

/*底部订单显示*/

    public void initOrderBottom() {
        ArrayList<OrderDetailData> detailDatas;
        // The new tab counts and prices only top-level lines (packageId 0), so expanded sub-item
        // rows are not counted twice. Example: one expanded package with two sub-items plus one
        // dish shows four rows but a count of 2. The submitted tab uses its list as it stands.
        if (rgProductType.getCheckedRadioButtonId() == R.id.rb_new) {
            detailDatas = new ArrayList<>();
            for (OrderDetailData orderDetailData : orderDetailDatas) {
                if (orderDetailData.getPackageId() == 0) {
                    detailDatas.add(orderDetailData);
                }
            }
        } else {
            detailDatas = submittedOrderDetailDatas;
        }
        if (detailDatas.size() > 0) {
            tvAmount.setText(String.valueOf(detailDatas.size()));
            // The total comes from OrderInfoData.getAllAmountWithPrivilege over those lines and is
            // shown with two decimals.
            tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(detailDatas)));
        } else {
            tvAmount.setText("0");
            tvPrice.setText("0.00");
        }
        // The LED and the presentation screen are refreshed after every total change. The
        // presentation receives the table, the counted lines and the current line.
        controlDisplay();
        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(getMainApplication().getCurTableData(), detailDatas, curOrderDetailData, null);
        }
    }

    private void initOrderInfo() {
        // Shows the current line's name and, when non-empty, its combined method and property text
        // in brackets, then moves the adapter highlight to it. The name is left alone while the
        // temporary-dish layout is the current panel.
        if (curOrderDetailData == null) {
            tvProductName.setText("");
            tvProductPractice.setText("");
        } else {
            if (currentLinearLayout != llNewTmpDish) {
                tvProductName.setText(curOrderDetailData.getProductName());
            }
            String methodText = OrderDetailData.getMethodAndPropertyText(curOrderDetailData.createMethodText(), curOrderDetailData.createPropertyText());
            if (methodText.isEmpty()) {
                tvProductPractice.setText("");
            } else {
                tvProductPractice.setText(String.format(getString(R.string.format_bracket_blank_bracket), methodText));
            }
        }
        detailAdapter.setSelectData(curOrderDetailData);
        detailAdapter.notifyDataSetChanged();
    }

    public void controlDisplay() {
        // With an LED attached, it shows the current line's amount with privileges at two
        // decimals, or clears the display when nothing is selected.
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            if (curOrderDetailData == null) {
                GuestOfLedDisplay.getInstance().clearDisplay();
            } else {
                GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege()), (byte) 49);
            }
        }
    }

    /*菜品改价*/
    private void initChangePrice() {
        // The old price shown is the base price plus the add-on amount, the same total that
        // changPrice expects the user to enter. Example: base 25.00 with add-ons of 5 shows 30.00.
        tvProductName.setText(curOrderDetailData.getProductName());
        tvOldPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()).add(curOrderDetailData.getPlusAmountWithoutDiscount())));
    }

    /*常用菜品*/
    private void initRoutine() {

    }

    /*做法*/
    private void initMethod() {
        // The adapter is created on first use and later repointed. The multi-select path in
        // initMoreProductMethod reuses the same adapter with a list of lines.
        tvProductName.setText(curOrderDetailData.getProductName());
        if (lvOrderMethod.getAdapter() == null) {
            methodDataAdapter = new MethodDataAdapter(this, getMainApplication().getProductMethodDatas(), curOrderDetailData);
            lvOrderMethod.setAdapter(methodDataAdapter);
        } else {
            methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailData);
        }
    }

    /*属性*/
    private void initProperty() {
        // Binds the current line's properties, creating the adapter once and repointing it
        // afterwards.
        tvProductName.setText(curOrderDetailData.getProductName());
        if (lvOrderProperty.getAdapter() == null) {
            propertyDataAdapter = new PropertyDataAdapter(this, curOrderDetailData);
            lvOrderProperty.setAdapter(propertyDataAdapter);
        } else {
            propertyDataAdapter.setDatas(curOrderDetailData);
        }
    }

    /*做法、属性选择变更后重新计算价格并刷新*/
    @Override
    public void changeMethodChoose() {
        // Recomputes each affected line's method price from its chosen methods and stores it as a
        // two-decimal string. In multi-select mode that is every selected line; otherwise it is
        // the current line. Labels or highlights and the totals are then refreshed.
        if (btnSelectMore.isChecked()) {
            if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
                for (OrderDetailData orderDetailData : curOrderDetailList) {
                    orderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.calculateMethodPrice()));
                }
                detailAdapter.setCurOrderDetailList(curOrderDetailList);
                detailAdapter.notifyDataSetChanged();
                initOrderBottom();
            }
        } else {
            if (curOrderDetailData != null) {
                curOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));
                initOrderInfo();
                initOrderBottom();
            }
        }
    }

    @Override
    public void changePropertyChoose() {
        // Property choices exist only for a single current line, so that line is used directly;
        // its property price is recomputed and stored with two decimals.
        curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
        initOrderInfo();
        initOrderBottom();
    }

    /*删除当前菜品，或者减菜直到0*/
    private void changeCurOrderDetailData() {
        // Removes the current line, plus its sub-item rows if it is expanded, then selects the row
        // just above its old position. Example: in [A, B, C], removing C at index 2 selects B;
        // removing A at index 0 selects the new first row B; removing the only row clears the
        // selection. Removal at curInt leaves the row at curInt - 1 unchanged.
        int curInt = orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        if (curOrderDetailData.isExpanded()) {
            ArrayList<OrderDetailData> packageOrderDetailDatas = curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData orderDetailData_ : packageOrderDetailDatas) {
                orderDetailDatas.remove(orderDetailData_);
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

    public void changeCurOrderDetailData(OrderDetailData orderDetailData) {
        // Performs the same removal and neighbour selection for a given line and is used by
        // multi-select minus and delete. curInt above 0 picks the row above; otherwise the first
        // row is picked, or nothing when the list is empty.
        int curInt = orderDetailDatas.lastIndexOf(orderDetailData);
        orderDetailDatas.remove(orderDetailData);
        if (orderDetailData.isExpanded()) {
            ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
            for (OrderDetailData orderDetailData_ : packageOrderDetailDatas) {
                orderDetailDatas.remove(orderDetailData_);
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

    /*设置当前菜品详情，调整布局*/
    @Override
    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        // Submitted lines (orderId not 0) and lines without product data cannot be selected; they
        // clear the selection without touching the panels. Passing null returns to the main panel
        // and the product grid.
        if (curOrderDetailData != null && (curOrderDetailData.getOrderId() != 0 || curOrderDetailData.getProductData() == null)) {
            this.curOrderDetailData = null;
        } else {
            this.curOrderDetailData = curOrderDetailData;
            if (curOrderDetailData == null) {
                goOrderMainPanel();
                try2Product();
            } else {
                // A package line opens the package editor. Any other line brings back the product
                // grid and refreshes whichever side panel is open. The panel falls back to the
                // main one when the product has no properties or the branch has no methods.
                if (curOrderDetailData.getProductData().getIsPackage() == ProductData.TRUE) {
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
        }
    }

    private void try2Product() {
        // Swaps only when the grid is hidden, so repeated calls leave visibility unchanged.
        if (llOrderProduct.getVisibility() == View.GONE) {
            llOrderProduct.setVisibility(View.VISIBLE);
            lvOrderPackage.setVisibility(View.GONE);
        }
    }

    private void try2Package() {
        // The mirror of try2Product: the package list replaces the grid only when it is hidden.
        if (lvOrderPackage.getVisibility() == View.GONE) {
            lvOrderPackage.setVisibility(View.VISIBLE);
            llOrderProduct.setVisibility(View.GONE);
        }
    }

    private void goOrderMainPanel() {
        // Hides whatever panel is current, shows the main one, and resets the three action buttons
        // to their default background.
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMain;
        currentLinearLayout.setVisibility(View.VISIBLE);
        btnActionGoDefault();
    }

    private void goPropertyPanel() {
        // All action buttons are reset first so only the property button stays highlighted; the
        // panels are then swapped and the current line's properties are bound.
        btnActionGoDefault();
        btnProperty.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderProperty;
        currentLinearLayout.setVisibility(View.VISIBLE);
        initProperty();
    }

    private void goMethodPanel() {
        btnActionGoDefault();
        btnPractice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMethod;
        currentLinearLayout.setVisibility(View.VISIBLE);
        // Multi-select binds the whole selection to the method list; otherwise the current line is
        // bound.
        if (btnSelectMore.isChecked()) {
            initMoreProductMethod();
        } else {
            initMethod();
        }
    }

    private void initMoreProductMethod() {
        // Does nothing when the selection is empty, leaving the method list as it was.
        if (curOrderDetailList != null && curOrderDetailList.size() > 0) {
            if (lvOrderMethod.getAdapter() == null) {
                methodDataAdapter = new MethodDataAdapter(this, getMainApplication().getProductMethodDatas(), curOrderDetailList);
                lvOrderMethod.setAdapter(methodDataAdapter);
            } else {
                methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailList);
            }
        }
    }

    private void goChangePricePanel() {
        // Same swap as the other panels, highlighting the price button and filling in the old
        // price for the current line.
        btnActionGoDefault();
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderPrice;
        currentLinearLayout.setVisibility(View.VISIBLE);
        initChangePrice();
    }


    private void btnActionGoDefault() {
        btnPractice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnProperty.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
    }

    /*弹称重框*/
    public void showWeightDialog(ProductData productData) {
        // The weight dialog is created once. Its confirm callback adds the weighed product with
        // count 1 and appends any extra lines the dialog returns right after it.
        if (dialogWeightProduct == null) {
            //会员端点餐开通了再显示（0为不开通，1为开通）
            int isAppearTakeProduct = 0;
            if (MainApplication.getSubbranchSettingData().getOnlineMethod() == 1) {
                isAppearTakeProduct = 1;
            }
            dialogWeightProduct = new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, isAppearTakeProduct);
            dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {
                @Override
                public void clickConfirm(ProductData productData, WeightProductData weightProductData, ArrayList<OrderDetailData> orderDetailDatas) {
                    createProduct(productData, weightProductData, 1, "", orderDetailDatas);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogWeightProduct.show(productData, null);
    }

    /*弹时价框*/
    public void showTimePriceDialog(ProductData productData) {
        // Created once; confirm adds the product with count 1 at the entered time price.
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

    /*弹条码框*/
    public void showCodeDialog() {
        // The code dialog is created once. Its callbacks look the product up by _id in the
        // application's product map, so the instance used is the one the grid counts against, and
        // a missing product gives a retry toast. Type 4 and type 2 products are routed to their
        // dialogs instead of being added.
        if (dialogOrderProductByCode == null) {
            dialogOrderProductByCode = new DialogOrderProductByCode(getMainActivity(), R.style.DialogTheme);
            dialogOrderProductByCode.setListener(new DialogOrderProductByCode.Listener() {
                @Override
                public void add(ProductData productData, int count) {
                    ProductData curProductData = getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (curProductData != null) {
                        createProduct(curProductData, null, count, "", null);
                    } else {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage("数据异常，请重试！");
                        getMainActivity().showToast();
                    }
                }

                @Override
                public void isWeightOrTimePriceProduct(ProductData productData) {
                    ProductData curProductData = getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (curProductData != null) {
                        if (curProductData.getType() == 4) {
                            showWeightDialog(curProductData);
                        } else if (curProductData.getType() == 2) {
                            showTimePriceDialog(curProductData);
                        }
                    } else {
                        getMainActivity().getFrameToastData().reset()
                                .setMessage("数据异常，请重试！");
                        getMainActivity().showToast();
                    }
                }
            });
        }
        dialogOrderProductByCode.show();
    }

    /*点选菜品*/
    public void createProduct(ProductData productData, WeightProductData weightProductData, int count, String finalTimePrice, ArrayList<OrderDetailData> oneMoreDetails) {
        // Only status 1 products are added. Stock-tracked products are refused once remaining
        // stock is not above what is already selected. Example: stock 5 with 2 sold leaves 3, so
        // with 3 selected the product is refused and with 2 it is added. The badge rises by count,
        // the restaurant worker builds the line, and the line is selected and appended, followed
        // by any extra lines.
        if (productData.getStatus() == 1) {
            if (productData.getIsStock() == CateTableData.TRUE && (productData.getStockNum() - productData.getSaleNum()) <= productData.getSelectedCount()) {
                getMainActivity().getFrameToastData().reset()
                        .setMessage(String.format(getString(R.string.tips_stock_num_remain), String.valueOf(productData.getStockNum() - productData.getSaleNum())));
                getMainActivity().showToast();
            } else {
                productData.plusSelectedCount(count);
                setCurOrderDetailData(getMainApplication().getRestaurantWorker()
                        .createOrderDetailDataByProduct(productData, weightProductData, count, finalTimePrice));
                productAdapter.notifyDataSetChanged();
                orderDetailDatas.add(curOrderDetailData);
                if (oneMoreDetails != null) {
                    orderDetailDatas.addAll(oneMoreDetails);
                }
                initOrderInfo();
                initOrderBottom();
                // A package product also opens the package editor for its new line.
                if (productData.getIsPackage() == ProductData.TRUE) {
                    initPackage();
                }
            }
        }
    }

    @Override
    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        // Returns the live new-lines list itself, so changes made through it show up on this
        // screen.
        return orderDetailDatas;
    }

    @Override
    protected void hide() {
        // Hiding discards the new lines and badges through afterOrderSubmit. Lines survive only if
        // they were parked on the table, as onBackPressed and the detail button do.
        super.hide();
        afterOrderSubmit();
    }
}
