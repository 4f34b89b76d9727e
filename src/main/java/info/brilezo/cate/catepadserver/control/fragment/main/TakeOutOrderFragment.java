/*
 * Runs a tablet screen for entering take-out orders. The operator picks a category, taps products
 * in a grid to add order rows, edits those rows (count, price, method, property, discount, gift,
 * coupon, remark), fills in customer details and submits. The rows live in orderDetailDatas and
 * are drawn by detailAdapter. Editing acts on curOrderDetailData in single mode, or on
 * curOrderDetailList when the multi-select box is checked. currentLinearLayout records which side
 * panel is showing. Most edits end in initOrderBottom, which recomputes the row count and total
 * and pushes them to the guest display and presentation. initialize must run before the other
 * methods, because it assigns every view and adapter field they read.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.CategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.DetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.MethodDataAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PackageGroupAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.ProductOrPackageAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PropertyDataAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberAddressList;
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
import info.brilezo.cate.catepadserver.view.DialogInputTakeOutInfo;
import info.brilezo.cate.catepadserver.view.DialogOrderProductByCode;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogSetTimePrice;
import info.brilezo.cate.catepadserver.view.DialogTakeOutAction;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.DishActionInterface;
import info.brilezo.cate.catepadserver.view.HeadButton;
import info.brilezo.cate.catepadserver.view.ListenableButton;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Besides the click listeners, the class serves as the callback target for the dish-action dialogs
 * and the order adapters. Through that role they can call setCurOrderDetailData, initOrderList,
 * getOrderDetailDatas, changeMethodChoose, changePropertyChoose and reset back into this fragment.
 */
public class TakeOutOrderFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        DishActionInterface,
        OrderInterface {
    //gridView的产品list
    private ArrayList<ProductData> currProductDataArrayList;

    /**
     * The property, method, price, main and new-temp-dish layouts share one area, and only the one
     * held in currentLinearLayout is visible at a time.
     */
    private LinearLayout llOrderProperty;

    private GridView gvProduct;

    private ExpandableListView elCategory;

    private LinearLayout llOrderBack;

    private EditText etSearch;

    private Button btnPractice;
    private Button btnProperty;

    private HeadButton btnTmpDish;

    private Button btnComment;

    private LinearLayout llOrderMethod;

    private Button btnRoutine;
    private Button btnPrivilege;

    private Button btnSubmit;
    private Button btnAdd;
    private Button btnReduce;
    private Button btnDel;
    private Button btnDiscount;
    private Button btnChangePrice;
    private Button btnGive;

    private Button btnConfirmChangePride;
    private Button btnCancelChangePrice;

    private LinearLayout llOrderMain;
    private LinearLayout llNewTmpDish;
    private LinearLayout llOrderPrice;
    /**
     * llOrderProduct (category list and product grid) and lvOrderPackage (package contents) take
     * turns in the right-hand area. try2Product and try2Package switch between them.
     */
    private LinearLayout llOrderProduct;

    private ListView lvOrderProperty;
    private ListView lvOrderMethod;
    private ListView lvOrderPackage;

    /**
     * When checked, edits apply to every row in curOrderDetailList instead of to
     * curOrderDetailData. Its checked-change listener clears whichever selection is being left.
     */
    private CheckBox btnSelectMore;
    private ListenableButton btnSearchProduct;
    private Button btnChangeInfo;

    /**
     * The grid's adapter is handed currProductDataArrayList. initCategory and the search watcher
     * refill that list and then call setDatas again.
     */
    private ProductOrPackageAdapter productAdapter = null;
    private CategoryAdapter categoryAdapter = null;
    private MethodDataAdapter methodDataAdapter = null;
    private PropertyDataAdapter propertyDataAdapter;

    private TextView tvTakeOutName, tvTakeOutNumber, tvTakeOutPhone;
    private TextView tvTakeOutAddress, tvTakeOutRemark, tvTakeOutFreight;
    private TextView tvTakeOutPackage;

    private TextView tvProductName;
    private TextView tvProductPractice;
    private TextView tvAmount;
    private TextView tvPrice;
    private TextView tvOldPrice;
    private EditText etNewPrice;

    private RecyclerView lvOrderInfo;
    private DetailAdapter detailAdapter;
    /**
     * Holds every row on screen. It includes the child rows of expanded packages, which are
     * inserted straight after their parent and have a non-zero packageId. The field is assigned
     * once in initialize and after that is only changed in place.
     */
    private ArrayList<OrderDetailData> orderDetailDatas = null;

    /**
     * Replaced by a new object from the restaurant worker in every initData call. It carries the
     * customer fields plus the freight and package amounts that initOrderBottom adds to the total.
     */
    private OrderInfoData curOrderInfoData = null;

    private FrameKeyboardDecimal3 keyboardChangePrice;
    private KeyboardUtil codeKeyboardUtil;

    /**
     * Stays null until a category is clicked. initCategory and the empty-search branch read its
     * product list.
     */
    private ProductCategoryData curCategoryData = null;

    /**
     * The single selected row. It is set through setCurOrderDetailData so that the info line and
     * the open panel follow the change, although the multi-select listener clears it directly.
     */
    private OrderDetailData curOrderDetailData = null;
    /**
     * Starts as null and is set to llOrderMain by firstClickCategory. The panel-switch methods
     * hide it before showing a new panel, so they need it to be non-null.
     */
    private LinearLayout currentLinearLayout = null;

    private DialogInputTakeOutInfo takeOutInfoDialog = null;

    /**
     * Reused for every DishActionInterface dialog. The action code passed to it is 0 for gift, 1
     * for discount, 3 for coupon and 4 for remark.
     */
    private DialogDishAction dialogGive = null;
    private DialogCreateTempProduct dialogCreateTempProduct;
    /**
     * These dialogs are built on first use and kept afterwards, so each one has its confirm
     * listener attached only once.
     */
    private DialogOrderProductByCode dialogOrderProductByCode;
    private DialogSetTimePrice dialogSetTimePrice;
    private DialogWeightProduct dialogWeightProduct;

    /**
     * A copy-on-write list because the minus and delete handlers remove entries while looping over
     * it. The iterator walks a snapshot, so those removals do not throw
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OrderDetailData> curOrderDetailList = null;

    /**
     * Message codes for this fragment's handler, next to codes 0 and 1, which both trigger reset.
     */
    public static final int REFRESH_CUSTOMER_INFO = 18;
    public static final int GET_MEMBER_ADDRESS_END = 19;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_take_out_order, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Messages arrive from outside the fragment. Code 1 also closes the scan-code and weight
        // dialogs, because the product data they show is about to be reloaded by reset.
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
                    case REFRESH_CUSTOMER_INFO:
                        // Copies the customer fields from curOrderInfoData, so this message is
                        // only valid after initData has created it.
                        tvTakeOutName.setText(curOrderInfoData.getNickname());
                        tvTakeOutPhone.setText(curOrderInfoData.getTelephone());
                        tvTakeOutAddress.setText(curOrderInfoData.getAddress());
                        tvTakeOutRemark.setText(curOrderInfoData.getRemark());
                        tvTakeOutFreight.setText(curOrderInfoData.getFreight());
                        tvTakeOutPackage.setText(curOrderInfoData.getPackageAmount());
                        break;
                    case GET_MEMBER_ADDRESS_END:
                        // The bundle entry "msg" is expected to hold JSON for
                        // ActionGetMemberAddressList. A null parse result, or a missing info
                        // dialog, leaves the screen unchanged.
                        String message = (String) msg.getData().get("msg");
                        ActionGetMemberAddressList actionGetMemberAddressList = JSON.parseObject(message, ActionGetMemberAddressList.class);
                        if (actionGetMemberAddressList != null) {
                            if (null != takeOutInfoDialog) {
                                takeOutInfoDialog.initMemberAddressInfo(actionGetMemberAddressList.getMemberData(), actionGetMemberAddressList.getAddressList());

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Binds every view from fragment_take_out_order. Later methods assume each of these ids
        // exists in that layout.
        llOrderMain = (LinearLayout) getViewById(R.id.ll_take_out_order_main);
        llOrderProperty = (LinearLayout) getViewById(R.id.ll_take_out_order_property);
        llOrderMethod = (LinearLayout) getViewById(R.id.ll_take_out_order_method);
        llOrderPrice = (LinearLayout) getViewById(R.id.ll_take_out_order_price);
        llNewTmpDish = (LinearLayout) getViewById(R.id.ll_take_out_order_new_tmp_dish);
        lvOrderProperty = (ListView) getViewById(R.id.lv_take_out_order_property);
        lvOrderMethod = (ListView) getViewById(R.id.lv_take_out_order_method);
        elCategory = (ExpandableListView) getViewById(R.id.el_take_out_order_category);
        llOrderBack = (LinearLayout) getViewById(R.id.ll_take_out_order_back);

        btnSubmit = (Button) getViewById(R.id.btn_take_out_order_submit);
        btnAdd = (Button) getViewById(R.id.btn_take_out_order_plus);
        btnReduce = (Button) getViewById(R.id.btn_take_out_order_minus);
        btnDel = (Button) getViewById(R.id.btn_take_out_order_del);
        btnProperty = (Button) getViewById(R.id.btn_take_out_order_property);
        btnPractice = (Button) getViewById(R.id.btn_take_out_order_method);
        btnChangePrice = (Button) getViewById(R.id.btn_take_out_order_change_price);
        btnGive = (Button) getViewById(R.id.btn_take_out_order_give);
        btnDiscount = (Button) getViewById(R.id.btn_take_out_order_discount);
        btnRoutine = (Button) getViewById(R.id.btn_take_out_order_routine);
        btnPrivilege = (Button) getViewById(R.id.btn_take_out_order_privilege);
        btnTmpDish = (HeadButton) getViewById(R.id.btn_take_out_tmp_dish);
        btnComment = (Button) getViewById(R.id.btn_take_out_order_comment);


        tvProductName = (TextView) getViewById(R.id.tv_take_out_order_product_name);

        tvProductPractice = (TextView) getViewById(R.id.tv_take_out_order_product_practice);

        tvAmount = (TextView) getViewById(R.id.tv_take_out_order_amount);
        tvPrice = (TextView) getViewById(R.id.tv_take_out_order_price);
        tvTakeOutName = (TextView) getViewById(R.id.tv_take_out_name);
        tvTakeOutPhone = (TextView) getViewById(R.id.tv_take_out_phone);
        tvTakeOutAddress = (TextView) getViewById(R.id.tv_take_out_address);
        tvTakeOutRemark = (TextView) getViewById(R.id.tv_take_out_remark);
        tvTakeOutNumber = (TextView) getViewById(R.id.tv_take_out_number);
        tvTakeOutFreight = (TextView) getViewById(R.id.tv_take_out_freight);
        tvTakeOutPackage = (TextView) getViewById(R.id.tv_take_out_package);


        lvOrderInfo = (RecyclerView) getViewById(R.id.lv_take_out_order_info);

        gvProduct = (GridView) getViewById(R.id.gv_take_out_order_product);

        tvOldPrice = (TextView) getViewById(R.id.tv_change_price_old_price);

        etNewPrice = (EditText) getViewById(R.id.et_change_price_new_price);

        btnConfirmChangePride = (Button) getViewById(R.id.btn_change_price_confirm);

        btnCancelChangePrice = (Button) getViewById(R.id.btn_change_price_cancel);

        keyboardChangePrice = (FrameKeyboardDecimal3) getViewById(R.id.keyboard_change_price);
        etSearch = (EditText) getViewById(R.id.et_search);
        llOrderProduct = (LinearLayout) getViewById(R.id.ll_take_out_order_product);
        lvOrderPackage = (ListView) getViewById(R.id.lv_take_out_order_package);

        btnSelectMore = (CheckBox) getViewById(R.id.btn_select_more);
        btnSearchProduct = (ListenableButton) getViewById(R.id.btn_scan_code_search_product);
        btnChangeInfo = (Button) getViewById(R.id.btn_take_out_change);


        // From here on orderDetailDatas is only mutated and never reassigned, and each change is
        // followed by a notify call on detailAdapter.
        orderDetailDatas = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(getMainActivity());
        elCategory.setAdapter(categoryAdapter);
        detailAdapter = new DetailAdapter(getMainActivity(), orderDetailDatas);
        lvOrderInfo.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        lvOrderInfo.addItemDecoration(new RecycleViewDivider());
        lvOrderInfo.setAdapter(detailAdapter);
        // Starts empty, so the multi-select handlers loop over nothing until rows are tapped while
        // multi-select is on.
        curOrderDetailList = new CopyOnWriteArrayList<>();

        //初始化当前产品的list
        currProductDataArrayList = new ArrayList<>();
        productAdapter = new ProductOrPackageAdapter(getFrameActivity(), currProductDataArrayList, true, "");
        gvProduct.setAdapter(productAdapter);
        // Created once here and reused for editing customer info and for receiving member address
        // lookups through the handler.
        takeOutInfoDialog = new DialogInputTakeOutInfo(getMainActivity(), R.style.DialogTheme);

    }


    @Override
    protected void initData() {
        // Each call begins a new order info and blanks the customer fields. Because reset calls
        // this too, a reset drops the entered customer details while keeping the order rows.
        curOrderInfoData = getMainApplication().getRestaurantWorker().createOrderInfoData();
        emptyTextView();
        firstClickCategory();
    }

    @Override
    public void onDestroy() {
        // Closes the customer dialog if it is still showing, so it does not stay on screen after
        // the fragment is gone.
        super.onDestroy();
        hideInfoDialog();
    }

    /**
     * Only dismisses when the dialog exists and is showing, so it can be called repeatedly from
     * both onDestroy and hide.
     */
    public void hideInfoDialog() {
        if (null != takeOutInfoDialog) {
            if (takeOutInfoDialog.isShowing()) {
                takeOutInfoDialog.dismiss();
            }
        }
    }

    /**
     * Clears all seven customer text views, including the order number view, which nothing else in
     * this fragment fills.
     */
    private void emptyTextView() {
        tvTakeOutAddress.setText("");
        tvTakeOutNumber.setText("");
        tvTakeOutName.setText("");
        tvTakeOutPhone.setText("");
        tvTakeOutRemark.setText("");
        tvTakeOutFreight.setText("");
        tvTakeOutPackage.setText("");
    }

    // clicks categories in turn until one of them shows products
    private void firstClickCategory() {
        // performItemClick takes flat positions and getCount is re-read on every pass, so
        // expanding a group extends the loop. Example: group A has sub-categories a1 and a2, and
        // a1 has products. Index 0 clicks A; the group listener returns false, so the list expands
        // A and the count grows by two. Index 1 is now a1, whose child listener fills the grid,
        // and the loop stops. If no category has products, every position is clicked once.
        currentLinearLayout = llOrderMain;
        boolean NoProductInCategory = true;
        int index = 0;
        while (NoProductInCategory && index < elCategory.getCount()) {
            elCategory.performItemClick(null, index, 0);
            if (productAdapter != null && productAdapter.getDatas().size() != 0) {
                NoProductInCategory = false;
            }
            index++;
        }
    }


    /**
     * Points the grid adapter back at currProductDataArrayList, then redraws the categories, the
     * products and the order rows. reset uses it as its last step.
     */
    private void refreshData() {
        productAdapter.setDatas(currProductDataArrayList);
        categoryAdapter.notifyDataSetChanged();
        productAdapter.notifyDataSetChanged();
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initControls() {
        // Every button is routed to onClick, which tells them apart by view id.
        btnSubmit.setOnClickListener(this);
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
        btnTmpDish.setOnClickListener(this);
        btnComment.setOnClickListener(this);

        btnConfirmChangePride.setOnClickListener(this);
        btnCancelChangePrice.setOnClickListener(this);

        llOrderBack.setOnClickListener(this);

        gvProduct.setOnItemClickListener(this);

        btnSelectMore.setOnClickListener(this);
        btnSearchProduct.setOnClickListener(this);

        btnChangeInfo.setOnClickListener(this);


        // The on-screen decimal keyboard types into the new-price field of the price panel.
        keyboardChangePrice.setTargetEditext(etNewPrice);

        // The gesture detector separates a confirmed single tap from a double tap on an order row.
        // A double tap therefore only toggles a package and does not also select it. Each row's
        // data is read from the tag on its holder's tvName. Rows with a non-zero orderId are
        // ignored.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getMainActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean result = false;
                View child = lvOrderInfo.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = lvOrderInfo.getChildViewHolder(child);
                    OrderDetailData orderDetailData = (OrderDetailData) ((DetailAdapter.ViewHolder) viewHolder).tvName.getTag();
                    if (orderDetailData.getOrderId() == 0) {
                        // In multi-select mode a tap toggles the row in or out of
                        // curOrderDetailList. Package child rows are refused, and the single-row
                        // info line is cleared because no single row is selected.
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
                                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能参与菜品多选！");
                                getMainActivity().showToast();
                            }
                        } else {
                            // In single mode the tapped row becomes the selection; the info line
                            // and the bottom totals are then refreshed.
                            setCurOrderDetailData(orderDetailData);
                            initOrderInfo();
                            initOrderBottom();
                        }
                        result = true;
                    }
                }
                return result;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean result = false;
                View child = lvOrderInfo.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = lvOrderInfo.getChildViewHolder(child);
                    OrderDetailData orderDetailData = (OrderDetailData) ((DetailAdapter.ViewHolder) viewHolder).tvName.getTag();
                    if (orderDetailData.getOrderId() == 0) {
                        // Only package rows respond to a double tap, by showing or hiding their
                        // child rows inside the list.
                        if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                            controlShowOrClose(orderDetailData, orderDetailDatas);
                            result = true;
                        }
                    }
                }
                return result;
            }
        });

        lvOrderInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every touch is fed to the detector, but intercept returns false, so the
                // RecyclerView keeps handling scrolling itself.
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

        // Returns true so the list treats the child click as consumed once the sub-category is
        // selected.
        elCategory.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            curCategoryData = categoryAdapter.getChild(groupPosition, childPosition);
            initCategory();
            return true;
        });

        elCategory.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            boolean result = false;
            // A group with no sub-categories acts as a category and is selected directly. For
            // other groups the listener returns false, so the list expands or collapses them
            // instead.
            if (categoryAdapter.getGroup(groupPosition).getCategoryDatas().size() == 0) {
                curCategoryData = categoryAdapter.getGroup(groupPosition);
                initCategory();
                result = true;
            }
            return result;
        });

        elCategory.setOnGroupExpandListener(
                groupPosition -> {
                    // The tag remembers the last expanded group, so at most one group stays open.
                    // Example: with group 2 open, expanding group 5 collapses group 2 and sets the
                    // tag to 5.
                    if (elCategory.getTag() != null && ((Integer) elCategory.getTag()) != groupPosition) {
                        elCategory.collapseGroup(((Integer) elCategory.getTag()).intValue());
                    }
                    elCategory.setTag(groupPosition);
                }
        );

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
            // Entering multi-select drops the single selection and returns to the main panel.
            // Leaving it empties the multi list and clears both highlights in the adapter.
            if (isChecked) {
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
        };

        btnSelectMore.setOnCheckedChangeListener(onCheckedChangeListener);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the grid list from scratch. Products with status 3 are left
                // out in both branches.
                currProductDataArrayList.clear();

                String key = s.toString().trim();
                // A blank or whitespace-only key shows the current category again. Any other key
                // searches all products for a substring of code, pinyin code or name, and the
                // match is case-sensitive.
                if (key.isEmpty()) {
                    if (curCategoryData != null) {
                        for (ProductData productData : curCategoryData.getProductDatas()) {
                            if (productData.getStatus() != 3) {
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }

                } else {
                    for (ProductData productData : getMainApplication().getProductDatas()) {
                        if (productData.getCode().contains(key) || productData.getPyCode().contains(key) || productData.getName().contains(key)) {
                            if (productData.getStatus() != 3) {
                                currProductDataArrayList.add(productData);
                            }
                        }
                    }
                }
                // The key goes to the adapter together with the list, while initCategory passes an
                // empty key.
                productAdapter.setDatas(currProductDataArrayList, key);
            }
        });
    }

    /**
     * Expects a package's children to sit directly after it in the list. Example: a package at
     * index 3 with 2 children expands by inserting them at 4 and 5, and collapses by removing
     * index 4 twice. The size guard stops removal at the end of the list.
     */
    private void controlShowOrClose(OrderDetailData orderDetailData, ArrayList<OrderDetailData> curOrderDetailDatas) {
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
            for (OrderDetailData childDetailData : packageOrderDetailDatas) {
                // Each child is linked back to its package before it is shown, so later code can
                // reach the parent from a child row.
                childDetailData.setParentOrderDetailData(orderDetailData);
            }
            curOrderDetailDatas.addAll(index, packageOrderDetailDatas);
            detailAdapter.notifyItemRangeInserted(index, packageOrderDetailDatas.size());
            orderDetailData.setExpanded(true);
        }
    }

    @Override
    public void reset() {
        // getChangeProductData is treated as a map of product ids changed elsewhere. Rows for
        // those products are dropped. The other rows are re-pointed at the current ProductData
        // from the application's map, and their counts are added back to it. For example, rows of
        // one product with counts 2 and 3 add 5 to that product's selected count.
        if (getMainApplication().getChangeProductData().size() > 0) {
            if (null != orderDetailDatas && orderDetailDatas.size() > 0) {
                ArrayList<OrderDetailData> deleteList = new ArrayList<>();
                for (OrderDetailData orderDetailData : orderDetailDatas) {
                    // Selected counts are zeroed on all rows first, so the re-adding below starts
                    // from nothing and is not stacked on old totals.
                    orderDetailData.getProductData().setSelectedCount(0);
                }
                for (OrderDetailData orderDetailData : orderDetailDatas) {
                    if (getMainApplication().getChangeProductData().containsKey(orderDetailData.getProductId())) {
                        orderDetailData.getProductData().setSelectedCount(0);
                        deleteList.add(orderDetailData);
                    } else {
                        orderDetailData.setProductData((ProductData) getMainApplication().getProductDataHashMap().get(orderDetailData.getProductId()));
                        orderDetailData.getProductData().plusSelectedCount(orderDetailData.getCount());
                    }
                }
                if (deleteList.size() > 0) {
                    orderDetailDatas.removeAll(deleteList);
                }
                // If the selected row was one of those removed, the selection is cleared so
                // nothing refers to a row that is gone.
                if (curOrderDetailData != null) {
                    if (!orderDetailDatas.contains(curOrderDetailData)) {
                        setCurOrderDetailData(null);
                    }
                }
                // Clearing the map means the next reset will not remove the same rows again.
                getMainApplication().getChangeProductData().clear();
            }
        }
        // Unchecking fires the checked-change listener, which empties the multi list. initData and
        // initCategory then rebuild the info and the grid, and refreshData redraws everything.
        btnSelectMore.setChecked(false);
        initData();
        initCategory();
        refreshData();
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the screen also blanks the LED guest display and the order presentation, so
        // neither keeps showing this order.
        getFrameActivity().changeFragment(MainFragment.class);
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
            case R.id.btn_take_out_order_plus:
                // Stock is looked up fresh through the DAO. A row is skipped when its
                // stock-tracked product has stockNum minus saleNum less than or equal to the row's
                // count. Example: stock 10, sold 7, count 3 leaves 3 <= 3, so that row stays at 3
                // while the other rows still go up by one.
                if (btnSelectMore.isChecked()) {
                    if (null != curOrderDetailList && curOrderDetailList.size() > 0) {
                        boolean hasMoreThanStockNum = false;
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            ProductData productData = getMainApplication().getProductDAO().findDataById(orderDetailData.getProductId());
                            if (productData != null) {
                                if (productData.getIsStock() == CateTableData.TRUE) {
                                    if (productData.getStockNum() - productData.getSaleNum() <= orderDetailData.getCount()) {
                                        hasMoreThanStockNum = true;
                                        continue;
                                    }
                                }
                            }
                            orderDetailData.plusCount();
                            orderDetailData.getProductData().plusSelectedCount();
                        }
                        if (hasMoreThanStockNum) {
                            getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                            getMainActivity().showToast();
                        }
                        if (null != productAdapter) {
                            productAdapter.notifyDataSetChanged();
                        }
                        detailAdapter.changeCount();
                        initOrderBottom();
                    }
                } else {
                    // Single mode runs the same stock check but stops with a toast instead of
                    // skipping. Package child rows cannot change count on their own.
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() == 0) {
                            ProductData productData = getMainApplication().getProductDAO().findDataById(curOrderDetailData.getProductId());
                            if (productData != null) {
                                if (productData.getIsStock() == CateTableData.TRUE) {
                                    if (productData.getStockNum() - productData.getSaleNum() <= curOrderDetailData.getCount()) {
                                        getMainActivity().getFrameToastData().reset().setMessage(getString(R.string.tips_stock_num_remain_));
                                        getMainActivity().showToast();
                                        return;
                                    }
                                }
                            }
                            curOrderDetailData.plusCount();
                            curOrderDetailData.getProductData().plusSelectedCount();
                            if (null != productAdapter) {
                                productAdapter.notifyDataSetChanged();
                            }
                            detailAdapter.changeCount();
                            initOrderBottom();
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        }
                    }
                }
                break;
            case R.id.btn_take_out_order_minus:
                // In multi mode each row is decremented. A row that reaches zero is removed from
                // the order through changeCurOrderDetailData(row), which may move the single
                // selection, and is also dropped from the multi list.
                if (btnSelectMore.isChecked()) {
                    if (null != curOrderDetailList && curOrderDetailList.size() > 0) {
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
                        if (null != productAdapter) {
                            productAdapter.notifyDataSetChanged();
                        }
                        detailAdapter.changeCount();
                        initOrderBottom();
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() == 0) {
                            curOrderDetailData.minusCount();
                            curOrderDetailData.getProductData().minusSelectedCount();
                            if (null != productAdapter) {
                                productAdapter.notifyDataSetChanged();
                            }
                            // At zero the row is removed and the previous row, or else the first
                            // row, becomes selected. Otherwise only the counts are redrawn.
                            if (curOrderDetailData.getCount() == 0) {
                                changeCurOrderDetailData();
                            } else {
                                detailAdapter.changeCount();
                            }
                            initOrderBottom();
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        }
                    }
                }
                break;
            case R.id.btn_take_out_order_del:
                // Deleting first takes the row's whole count off its product's selected count, so
                // the grid badge stays in step, and then removes the row.
                if (btnSelectMore.isChecked()) {
                    if (null != curOrderDetailList && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            orderDetailData.getProductData().minusSelectedCount(orderDetailData.getCount());
                            changeCurOrderDetailData(orderDetailData);
                            curOrderDetailList.remove(orderDetailData);
                        }
                        if (null != productAdapter) {
                            productAdapter.notifyDataSetChanged();
                        }
                        initOrderBottom();
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getPackageId() == 0) {
                            curOrderDetailData.getProductData().minusSelectedCount(curOrderDetailData.getCount());
                            if (null != productAdapter) {
                                productAdapter.notifyDataSetChanged();
                            }
                            changeCurOrderDetailData();
                            initOrderBottom();
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                            getMainActivity().showToast();
                        }
                    }
                }
                break;
            case R.id.btn_take_out_order_change_price:
                // The change-price button toggles the price panel. It works only in single mode
                // and only for a selected row that is not a package child.
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品模式下才能进行改价！");
                    getMainActivity().showToast();
                } else {
                    if (currentLinearLayout == llOrderPrice) {
                        goOrderMainPanel();
                    } else {
                        if (curOrderDetailData != null) {
                            if (curOrderDetailData.getPackageId() == 0) {
                                goChangePricePanel();
                            } else {
                                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                                getMainActivity().showToast();
                            }
                        }
                    }
                }
                break;
            case R.id.btn_change_price_confirm:
                // Without the eat_product_change_price permission, a permission-check dialog is
                // shown, and its callback runs changePrice.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_change_price")) {
                    changePrice();
                } else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getString(R.string.tips_no_change_price_permission));
                    getFrameActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_change_price", permissionCheckData -> changePrice());
                    dialogPermissionCheck.show();
                }


                break;
            case R.id.btn_change_price_cancel:
                // Cancel only acts while the price panel is showing, and returns to the main panel
                // without changing the price.
                if (currentLinearLayout == llOrderPrice) {
                    currentLinearLayout.setVisibility(View.GONE);
                    llOrderMain.setVisibility(View.VISIBLE);
                    currentLinearLayout = llOrderMain;
                }
                break;
            case R.id.btn_take_out_order_comment:
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品模式下才能菜品备注！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        // Opens the dish-action dialog in remark mode (code 4) for the selected
                        // row.
                        dialogGive = new DialogDishAction(this, curOrderDetailData, 4, R.style.DialogTheme);
                        dialogGive.show();
                    }
                }
                break;
            case R.id.btn_take_out_order_submit:
                // handleDynamicPackage returns an empty string when the order's packages are
                // acceptable; any other text is shown as the reason the order is refused.
                String message = getMainApplication().getRestaurantWorker().handleDynamicPackage(orderDetailDatas);
                if (message.isEmpty()) {
                    if (orderDetailDatas.size() > 0) {
                        // Name, phone and address are checked on the visible text views after
                        // trimming. If any is blank, the customer dialog opens instead of the
                        // confirmation.
                        if (!tvTakeOutName.getText().toString().trim().isEmpty() && !tvTakeOutPhone.getText().toString().trim().isEmpty() && !tvTakeOutAddress.getText().toString().trim().isEmpty()) {
                            // The confirmation dialog gets the combined list from
                            // combineOrderDetailList4Order, not the raw on-screen rows.
                            ArrayList<OrderDetailData> submittedOrderDetailDatas = getMainApplication().getRestaurantWorker().combineOrderDetailList4Order(orderDetailDatas);
                            DialogTakeOutAction dialogTakeOutAction = new DialogTakeOutAction(this, R.style.DialogTheme, R.layout.dialog_take_out_confirm, curOrderInfoData, submittedOrderDetailDatas);
                            dialogTakeOutAction.show();
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_customer_info_not_complete));
                            getMainActivity().showToast();
                            takeOutInfoDialog.show(curOrderInfoData);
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
            case R.id.btn_take_out_order_property:
                if (btnSelectMore.isChecked()) {
                    getMainActivity().getFrameToastData().reset().setMessage("只有在单选菜品时才能操作属性！");
                    getMainActivity().showToast();
                } else {
                    if (curOrderDetailData != null) {
                        // Packages have no properties. The button toggles the property panel, and
                        // the panel only opens when the product has a non-empty property list.
                        if (curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_package_not_property));
                            getFrameActivity().showToast();
                        } else {
                            if (currentLinearLayout == llOrderProperty) {
                                goOrderMainPanel();
                            } else {
                                if (curOrderDetailData != null) {
                                    if (curOrderDetailData.getProductData().getProperties() != null && curOrderDetailData.getProductData().getProperties().size() > 0) {
                                        goPropertyPanel();
                                    } else {
                                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_property));
                                        getFrameActivity().showToast();
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case R.id.btn_take_out_order_method:
                if (btnSelectMore.isChecked()) {
                    // In multi mode a single package among the selected rows blocks methods for
                    // the whole selection. The first one found triggers a toast and the loop
                    // stops.
                    boolean hasPackageInMoreList = false;

                    if (null != curOrderDetailList && curOrderDetailList.size() > 0) {
                        for (OrderDetailData orderDetailData : curOrderDetailList) {
                            if (orderDetailData.getIsPackage() == CateTableData.TRUE) {
                                hasPackageInMoreList = true;
                                getMainActivity().getFrameToastData().reset().setMessage("套餐包含在多菜品中，不能选择做法！请移除！");
                                getMainActivity().showToast();
                                break;
                            }
                        }
                    }
                    if (!hasPackageInMoreList) {
                        if (currentLinearLayout == llOrderMethod) {
                            goOrderMainPanel();
                        } else {
                            // Methods come from the application-wide method list, so the panel
                            // opens only when that list is non-empty.
                            if (getMainApplication().getProductMethodDatas() != null && getMainApplication().getProductMethodDatas().size() > 0) {
                                goMethodPanel();
                            } else {
                                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_subbranch_no_normal_method));
                                getFrameActivity().showToast();
                            }
                        }
                    }
                } else {
                    if (curOrderDetailData != null) {
                        if (curOrderDetailData.getIsPackage() == ProductData.TRUE) {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_package_no_method));
                            getFrameActivity().showToast();
                        } else {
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
                }
                break;
            case R.id.btn_take_out_tmp_dish:
                // The temp-dish dialog is built once. Its confirm callback creates a row from the
                // typed name, price and other fields, appends it and selects it.
                if (null == dialogCreateTempProduct) {
                    dialogCreateTempProduct = new DialogCreateTempProduct(getMainActivity(), R.style.DialogTheme);
                    dialogCreateTempProduct.setClickConfirmListener((name, price, currProductMakeDate, isNotOrderDiscount, remark, weightProductData) -> {
                        setCurOrderDetailData(getMainApplication().getRestaurantWorker().createOrderDetailDataByTempProduct(name, price, currProductMakeDate.get_id(), isNotOrderDiscount, remark, weightProductData));
                        orderDetailDatas.add(curOrderDetailData);
                        initOrderInfo();
                        initOrderList();
                        goOrderMainPanel();
                    });
                }
                dialogCreateTempProduct.show();
                break;
            case R.id.btn_take_out_order_routine:
                initRoutine();
                break;
            case R.id.btn_take_out_order_discount:
                // Discount, coupon and gift act on either a single row or a non-empty multi list.
                // A selected package child row is refused.
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (null != curOrderDetailData && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else {
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                            goDiscount();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                            getFrameActivity().showToast();
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_discount", permissionCheckData -> {
                                goDiscount();
                            });
                            dialogPermissionCheck.show();
                        }
                    }
                }
                break;
            case R.id.btn_take_out_order_privilege:
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (null != curOrderDetailData && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else {
                        // The coupon action checks the same eat_product_discount permission as the
                        // discount action.
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_discount")) {
                            goCoupon();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_discount));
                            getFrameActivity().showToast();
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_discount", permissionCheckData -> {
                                goCoupon();
                            });
                            dialogPermissionCheck.show();
                        }
                    }
                }
                break;
            case R.id.btn_take_out_order_give:
                if (curOrderDetailData != null || (curOrderDetailList != null && curOrderDetailList.size() > 0)) {
                    if (null != curOrderDetailData && curOrderDetailData.getPackageId() != 0) {
                        getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                        getMainActivity().showToast();
                    } else {
                        // Gift needs the eat_product_gift permission, or a passed permission check
                        // whose callback runs goGift.
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_product_gift")) {
                            goGift();
                        } else {
                            getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_gift));
                            getFrameActivity().showToast();
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_product_gift", permissionCheckData -> {
                                goGift();
                            });
                            dialogPermissionCheck.show();
                        }
                    }
                }
                break;
            case R.id.btn_scan_code_search_product:
                showCodeDialog();
                break;
            case R.id.btn_take_out_change:
                // The customer dialog is only shown while this fragment is visible.
                if (!isHidden()) {
                    takeOutInfoDialog.show(curOrderInfoData);
                }
                break;
            case R.id.ll_take_out_order_back:
                onBackPressed();
                break;

            default:
                break;

        }
    }

    /**
     * The typed price is a unit price that includes the row's add-ons, so the add-ons are
     * subtracted to get the base price. Example: add-ons 3.00 and input 20 give base 17.00; input
     * 2 would give -1.00 and is refused. An empty input does nothing.
     */
    private void changePrice() {
        if (curOrderDetailData != null) {
            if (curOrderDetailData.getPackageId() == 0) {
                // A coupon type of 2 blocks price changes and shows the
                // tips_not_change_price_with_give message. Product type 4, named in its toast as a
                // weighed product, is refused as well.
                if (curOrderDetailData.getCouponType() == 2) {

                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_change_price_with_give));
                    getFrameActivity().showToast();

                } else {
                    if (curOrderDetailData.getProductType() == 4) {
                        getFrameActivity().getFrameToastData().reset().setMessage("秤重商品不能进行改价！");
                        getFrameActivity().showToast();
                    } else {
                        String price = etNewPrice.getText().toString().trim();
                        if (!price.equals("")) {
                            BigDecimal newPrice = FrameUtilBigDecimal.getBigDecimal(price);
                            BigDecimal basePrice = newPrice.subtract(curOrderDetailData.getPlusAmountWithoutDiscount());
                            if (basePrice.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) < 0) {
                                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_action_failure_with_input_price));
                                getFrameActivity().showToast();
                            } else {
                                // A manual price resets the base discount to "1" and the base
                                // coupon to "0", so the base price is used as entered rather than
                                // adjusted again.
                                curOrderDetailData.setBaseDiscount("1");
                                curOrderDetailData.setBaseCoupon("0");
                                curOrderDetailData.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2((basePrice)));
                                detailAdapter.notifyDataSetChanged();
                                initOrderBottom();
                                etNewPrice.setText("");
                            }
                        }
                    }
                }
            } else {
                getMainActivity().getFrameToastData().reset().setMessage("套餐子菜品不能进行此操作！");
                getMainActivity().showToast();
            }
        }
    }

    /**
     * Resets the three toggle buttons, highlights the price button, swaps the panel and fills in
     * the old price. It needs currentLinearLayout and curOrderDetailData to be non-null.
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
     * Same panel swap for methods. It fills the method list from the multi list or from the single
     * row, depending on the multi-select box.
     */
    private void goMethodPanel() {
        btnActionGoDefault();
        btnPractice.setBackground(getResources().getDrawable(R.drawable.use_selected_btn));
        currentLinearLayout.setVisibility(View.GONE);
        currentLinearLayout = llOrderMethod;
        currentLinearLayout.setVisibility(View.VISIBLE);
        if (btnSelectMore.isChecked()) {
            initMoreProductMethod();
        } else {
            initMethod();
        }
    }

    /**
     * The method ListView's adapter is created on first use and afterwards given new data.
     * methodDataAdapter is shared with initMethod because both fill the same list.
     */
    private void initMoreProductMethod() {
        if (null != curOrderDetailList && curOrderDetailList.size() > 0) {
            if (lvOrderMethod.getAdapter() == null) {
                methodDataAdapter = new MethodDataAdapter(this, getMainApplication().getProductMethodDatas(), curOrderDetailList);
                lvOrderMethod.setAdapter(methodDataAdapter);
            } else {
                methodDataAdapter.setDatas(getMainApplication().getProductMethodDatas(), curOrderDetailList);
            }
        }
    }

    /**
     * Same panel swap for properties. It always uses the single selected row.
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
     * Clears the finished order. It zeroes the selected counts on the products of the rows and of
     * the grid, empties the rows, clears the selection so the totals show 0 and 0.00, returns to
     * the main panel and product grid, and then leaves through onBackPressed.
     */
    public void afterOrderSubmit() {
        if (null != orderDetailDatas) {
            if (orderDetailDatas.size() > 0) {
                for (OrderDetailData orderDetailData : orderDetailDatas) {
                    orderDetailData.getProductData().setSelectedCount(0);
                }
                if (null != currProductDataArrayList) {
                    if (currProductDataArrayList.size() > 0) {
                        for (ProductData productData : currProductDataArrayList) {
                            productData.setSelectedCount(0);
                        }
                    }
                }
                orderDetailDatas.clear();
            }
        }
        if (null != productAdapter) {
            productAdapter.notifyDataSetChanged();
        }
        detailAdapter.notifyDataSetChanged();

        setCurOrderDetailData(null);

        initOrderBottom();
        if (currentLinearLayout != llOrderMain) {
            goOrderMainPanel();
        }
        try2Product();
        onBackPressed();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_take_out_order_product:
                ProductData p = productAdapter.getItem(position);
                // Only status 1 products can be ordered. Type 4 asks for a weight and type 2 asks
                // for a price; any other type is added with a count of 1.
                if (p != null && p.getStatus() == 1) {
                    if (p.getType() == 4) {
                        showWeightDialog(p);
                    } else if (p.getType() == 2) {
                        showTimePriceDialog(p);
                    } else {
                        createProduct(p, null, 1, "", null);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the category with the same id in the application's current category tree, so that
     * curCategoryData refers to the current objects. Groups with sub-categories are searched
     * through their children, and leaf groups are matched directly. If nothing matches, the old
     * object is kept. curCategoryData must be non-null.
     */
    private void initCategory() {
        ArrayList<ProductCategoryData> productCategoryDatas = getMainApplication().getParentProductCategory();
        for (ProductCategoryData productCategoryData : productCategoryDatas) {
            if (productCategoryData.getCategoryDatas().size() > 0) {
                for (ProductCategoryData productCategory : productCategoryData.getCategoryDatas()) {
                    if (productCategory.get_id() == curCategoryData.get_id()) {
                        curCategoryData = productCategory;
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
        // The grid shows every product of the category except status 3. The empty key clears any
        // search highlight, and the product grid replaces the package panel.
        currProductDataArrayList.clear();
        for (ProductData p : curCategoryData.getProductDatas()) {
            if (p.getStatus() != 3) {
                currProductDataArrayList.add(p);
            }
        }
        productAdapter.setDatas(currProductDataArrayList, "");
        try2Product();
    }

    /**
     * Shows the package group list for the selected package row. Its adapter is created once and
     * later given the new row.
     */
    private void initPackage() {
        goOrderMainPanel();
        try2Package();
        if (lvOrderPackage.getAdapter() == null) {
            PackageGroupAdapter groupAdapter = new PackageGroupAdapter(this, curOrderDetailData);
            groupAdapter.setPackagePriceChangeListener(() -> {
                // When a package's price changes, every package is marked collapsed and all child
                // rows are removed from the list. This keeps any expanded children from going
                // stale, and initOrderList then redraws.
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
                initOrderList();
            });
            lvOrderPackage.setAdapter(groupAdapter);
        } else {
            ((PackageGroupAdapter) lvOrderPackage.getAdapter()).setDatas(curOrderDetailData);
        }
    }

    @Override
    public void initOrderList() {
        // Highlights the current selection and recomputes the bottom totals.
        detailAdapter.setSelectData(curOrderDetailData);
        detailAdapter.notifyDataSetChanged();
        initOrderBottom();
    }

    public void initOrderBottom() {
        // Only top-level rows (packageId 0) are counted, so package children are not added twice.
        // The amount shown is the number of rows, not the sum of their counts.
        ArrayList<OrderDetailData> detailDatas = new ArrayList<>();
        for (OrderDetailData orderDetailData : orderDetailDatas) {
            if (orderDetailData.getPackageId() == 0) {
                detailDatas.add(orderDetailData);
            }
        }
        if (detailDatas.size() > 0) {
            tvAmount.setText(String.valueOf(detailDatas.size()));
            // Total = row amounts after privileges, plus package amount, plus freight. Example:
            // rows worth 50.00, package "2" and freight "5" show 57.00. With no rows the view
            // shows 0.00 and the extra charges are not added.
            BigDecimal priceNoFreight = OrderInfoData.getAllAmountWithPrivilege(detailDatas);
            priceNoFreight = priceNoFreight.add(FrameUtilBigDecimal.getBigDecimal(curOrderInfoData.getPackageAmount()));
            priceNoFreight = priceNoFreight.add(FrameUtilBigDecimal.getBigDecimal(curOrderInfoData.getFreight()));
            tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(priceNoFreight));
        } else {
            tvAmount.setText("0");
            tvPrice.setText("0.00");
        }
        controlDisplay();
        // The presentation gets a new SubbranchTableData, the top-level rows and the current
        // selection.
        if (OrderPresentationControl.getInstance().existListener()) {
            OrderPresentationControl.getInstance().refresh(new SubbranchTableData(), detailDatas, curOrderDetailData, null);
        }
    }

    /**
     * With no selection the name and method lines are blanked. Otherwise the row is highlighted,
     * and its method and property text is wrapped by the bracket format string when it is not
     * empty.
     */
    private void initOrderInfo() {
        if (curOrderDetailData == null) {
            tvProductName.setText("");
            tvProductPractice.setText("");
        } else {
            detailAdapter.setSelectData(curOrderDetailData);
            detailAdapter.notifyDataSetChanged();

            // The name line is left alone while the new-temp-dish panel is current.
            if (currentLinearLayout != llNewTmpDish) {
                tvProductName.setText(curOrderDetailData.getProductName());
            }
            String method = curOrderDetailData.createMethodText();
            String property = curOrderDetailData.createPropertyText();
            String methodAndProperty = OrderDetailData.getMethodAndPropertyText(method, property);
            if (methodAndProperty.equals("")) {
                tvProductPractice.setText("");
            } else {
                tvProductPractice.setText(String.format(getString(R.string.format_bracket_blank_bracket), methodAndProperty));
            }
        }
    }

    /**
     * The LED guest display shows the selected row's amount after privileges, or is cleared when
     * nothing is selected.
     */
    public void controlDisplay() {
        if (GuestOfLedDisplay.getInstance().existDisplay()) {
            if (curOrderDetailData == null) {
                GuestOfLedDisplay.getInstance().clearDisplay();
            } else {
                GuestOfLedDisplay.getInstance().displayData(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.getAmountWithPrivilege()), (byte) 49);
            }
        }
    }

    /**
     * Shows the current unit price as base price plus add-ons, the same basis changePrice expects
     * for the new price.
     */
    private void initChangePrice() {
        tvProductName.setText(curOrderDetailData.getProductName());
        tvOldPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curOrderDetailData.getBasePrice()).add(curOrderDetailData.getPlusAmountWithoutDiscount())));
    }


    private void initRoutine() {

    }

    /**
     * Needs a selected row. It reuses the method adapter in the same way initMoreProductMethod
     * does, but for a single row.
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

    /**
     * Needs a selected row. The property adapter is created once and afterwards given the new row.
     */
    private void initProperty() {
        tvProductName.setText(curOrderDetailData.getProductName());
        if (lvOrderProperty.getAdapter() == null) {
            propertyDataAdapter = new PropertyDataAdapter(this, curOrderDetailData);
            lvOrderProperty.setAdapter(propertyDataAdapter);
        } else {
            propertyDataAdapter.setDatas(curOrderDetailData);
        }
    }


    @Override
    public ArrayList<OrderDetailData> getOrderDetailDatas() {
        return orderDetailDatas;
    }

    @Override
    public void changeMethodChoose() {
        // Called back after a method is chosen. Each affected row's method price is recomputed and
        // stored as a two-decimal string before the list and totals are redrawn.
        if (btnSelectMore.isChecked()) {
            if (null != curOrderDetailList) {
                if (curOrderDetailList.size() > 0) {
                    for (OrderDetailData orderDetailData : curOrderDetailList) {
                        orderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.calculateMethodPrice()));
                    }
                    detailAdapter.setCurOrderDetailList(curOrderDetailList);
                    detailAdapter.notifyDataSetChanged();
                    initOrderBottom();
                }
            }
        } else {
            if (null != curOrderDetailData) {
                curOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));
                initOrderInfo();
                initOrderList();
            }
        }

    }

    @Override
    public void changePropertyChoose() {
        // Property changes are only single-row, so curOrderDetailData must be non-null here.
        curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
        initOrderInfo();
        initOrderList();
    }

    /**
     * Removes the selected row, plus its children if it is expanded, and selects the row before
     * it. Example: in [A, B, C], removing C at index 2 selects B; removing A at index 0 selects
     * the new first row, B; removing the last row clears the selection.
     */
    private void changeCurOrderDetailData() {
        int curInt = orderDetailDatas.lastIndexOf(curOrderDetailData);
        orderDetailDatas.remove(curOrderDetailData);
        if (curOrderDetailData.isExpanded()) {
            ArrayList<OrderDetailData> packageOrderDetailDatas = curOrderDetailData.getOrderDetailDatas();
            for (OrderDetailData orderDetailData : packageOrderDetailDatas) {
                orderDetailDatas.remove(orderDetailData);
            }
        }
        detailAdapter.notifyDataSetChanged();
        if (curInt != 0) {
            setCurOrderDetailData(orderDetailDatas.get(curInt - 1));
        } else {
            if (orderDetailDatas.size() > 0) {
                setCurOrderDetailData(orderDetailDatas.get(0));
            } else {
                setCurOrderDetailData(null);
            }
        }
    }

    /**
     * Same removal and reselection for any given row, which the multi-select handlers need. The
     * new selection is always a neighbour of the removed row, not of the previous selection.
     */
    public void changeCurOrderDetailData(OrderDetailData orderDetailData) {
        int curInt = orderDetailDatas.lastIndexOf(orderDetailData);
        orderDetailDatas.remove(orderDetailData);
        if (orderDetailData.isExpanded()) {
            ArrayList<OrderDetailData> packageOrderDetailDatas = orderDetailData.getOrderDetailDatas();
            for (OrderDetailData childDetailData : packageOrderDetailDatas) {
                orderDetailDatas.remove(childDetailData);
            }
        }
        detailAdapter.notifyDataSetChanged();
        if (curInt > 0) {
            setCurOrderDetailData(orderDetailDatas.get(curInt - 1));
        } else {
            if (orderDetailDatas.size() > 0) {
                setCurOrderDetailData(orderDetailDatas.get(0));
            } else {
                setCurOrderDetailData(null);
            }
        }
    }

    private void goGift() {
        // In multi mode, every row must allow gifting and must not already have coupon type 2. The
        // first row that fails is named in the toast and nothing is gifted.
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
            // In single mode curOrderDetailData is non-null here, because unchecking multi-select
            // empties the list and the caller needs a selection when the list is empty.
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


    private void goDiscount() {
        if (btnSelectMore.isChecked()) {
            // Discount also excludes product type 2, named in the coupon toast as a
            // temporary-price dish.
            for (OrderDetailData orderDetailData : curOrderDetailList) {
                if (orderDetailData.getIsSelfDiscount() == CateTableData.FALSE || orderDetailData.getCouponType() == 2 || orderDetailData.getProductType() == 2) {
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
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_not_discount_with_give));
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
     * Coupon does not check the self-discount or self-gift flags, only coupon type 2 and product
     * type 2.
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
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_not_discount_with_give));
                    getFrameActivity().showToast();
                } else {
                    dialogGive = new DialogDishAction(this, curOrderDetailData, 3, R.style.DialogTheme);
                    dialogGive.show();
                }
            }
        }
    }




    /**
     * Central selection setter. A null selection returns to the main panel and product grid. A
     * package row opens its package panel. Any other row keeps the open property, method or price
     * panel in step, and falls back to the main panel when there is nothing to show. It does not
     * add the row to the list.
     */
    @Override
    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
        initOrderInfo();
        if (curOrderDetailData == null) {
            goOrderMainPanel();
            try2Product();
        } else {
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


    /**
     * Swaps only when the grid is hidden, so repeated calls do nothing.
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
     * When no panel has been set yet, it only resets the button backgrounds.
     */
    private void goOrderMainPanel() {
        if (currentLinearLayout != null) {
            currentLinearLayout.setVisibility(View.GONE);
            currentLinearLayout = llOrderMain;
            currentLinearLayout.setVisibility(View.VISIBLE);
        }
        btnActionGoDefault();
    }

    /**
     * Restores the normal background on the three panel toggle buttons before one of them is
     * highlighted again.
     */
    private void btnActionGoDefault() {
        btnPractice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnProperty.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
        btnChangePrice.setBackground(getResources().getDrawable(R.drawable.btn_pink_bg));
    }


    /**
     * Builds a row and appends it, plus any extra rows from the weight dialog, after the main row.
     * setCurOrderDetailData runs before the add, so initOrderInfo and initOrderList run again
     * afterwards to include the new row in the totals.
     */
    public void createProduct(ProductData p, WeightProductData finalWeightData, int count, String finalTimePrice, ArrayList<OrderDetailData> oneMoreDetails) {
        if (p.getStatus() == 1) {
            if (p.getIsStock() == CateTableData.TRUE) {
                // Blocks the add when the remaining stock (stock minus sold) is no more than what
                // this order already selected. Example: stock 5, sold 3, selected 2 gives 2 <= 2,
                // and the toast reports 2 left.
                if (p.getStockNum() - p.getSaleNum() <= p.getSelectedCount()) {
                    getMainActivity().getFrameToastData().reset().setMessage(String.format(getString(R.string.tips_stock_num_remain), String.valueOf(p.getStockNum() - p.getSaleNum())));
                    getMainActivity().showToast();
                } else {
                    p.plusSelectedCount(count);
                    setCurOrderDetailData(getMainApplication().getRestaurantWorker().createOrderDetailDataByProduct(p, finalWeightData, count, finalTimePrice));
                    productAdapter.notifyDataSetChanged();
                    orderDetailDatas.add(curOrderDetailData);
                    if (oneMoreDetails != null) {
                        orderDetailDatas.addAll(oneMoreDetails);
                    }
                    initOrderInfo();
                    initOrderList();
                    if (p.getIsPackage() == ProductData.TRUE) {
                        initPackage();
                    }
                }
            } else {
                p.plusSelectedCount(count);
                setCurOrderDetailData(getMainApplication().getRestaurantWorker().createOrderDetailDataByProduct(p, finalWeightData, count, finalTimePrice));
                productAdapter.notifyDataSetChanged();
                orderDetailDatas.add(curOrderDetailData);
                if (oneMoreDetails != null) {
                    orderDetailDatas.addAll(oneMoreDetails);
                }
                initOrderInfo();
                initOrderList();
                if (p.getIsPackage() == ProductData.TRUE) {
                    initPackage();
                }
            }
        }
    }

    public void showWeightDialog(ProductData p) {
        if (dialogWeightProduct == null) {
            // Built once with mode 0. Confirming adds one row along with the dialog's extra detail
            // rows.
            dialogWeightProduct = new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, 0);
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
        dialogWeightProduct.show(p, null);
    }

    public void showTimePriceDialog(ProductData p) {
        if (dialogSetTimePrice == null) {
            // Built once. Confirming adds one row carrying the entered time price.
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
        dialogSetTimePrice.show(p);
    }

    public void showCodeDialog() {
        if (dialogOrderProductByCode == null) {
            dialogOrderProductByCode = new DialogOrderProductByCode(getMainActivity(), R.style.DialogTheme);
            dialogOrderProductByCode.setListener(new DialogOrderProductByCode.Listener() {
                @Override
                public void add(ProductData productData, int count) {
                    // The scanned product is swapped for the application's stored ProductData with
                    // the same id, so selected counts and stock checks apply to the object the
                    // grid shows. A missing id gives an error toast.
                    ProductData curProductData = (ProductData) getMainApplication().getProductDataHashMap().get(productData.get_id());

                    if (null != curProductData) {
                        createProduct(curProductData, null, count, "", null);
                    } else {
                        getMainActivity().getFrameToastData().reset().setMessage("数据异常，请重试！");
                        getMainActivity().showToast();
                    }

                }

                @Override
                public void isWeightOrTimePriceProduct(ProductData productData) {
                    // Scanned weighed (type 4) or time-price (type 2) products go through their
                    // input dialogs; other types do nothing here.
                    ProductData curProductData = (ProductData) getMainApplication().getProductDataHashMap().get(productData.get_id());
                    if (null != curProductData) {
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

    @Override
    protected void hide() {
        // Hiding the screen clears the current order through afterOrderSubmit and then closes the
        // customer dialog.
        super.hide();
        afterOrderSubmit();
        hideInfoDialog();
    }

}
