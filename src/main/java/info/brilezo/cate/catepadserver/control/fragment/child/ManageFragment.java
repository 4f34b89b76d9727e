/*
 * Drives a product-management screen: a category tree picks which products fill a grid, a search
 * box replaces the grid with products matched by name, and grid taps toggle products in a
 * selection list. The four edit buttons (status, discount, coupon, reset) each check the current
 * staff account for the eat_update_product permission, falling back to a permission-check dialog
 * that runs the same action, and then hand the selection to a dialog or worker; the label-print
 * button needs no permission. The product adapter is created lazily by refreshProductAdapter, so
 * it stays null until a category or search first fills the grid. On the first initData the code
 * clicks categories itself so the grid opens non-empty.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.manage.ManageCategoryAdapter;
import info.brilezo.cate.catepadserver.control.adapter.manage.ManageProductPackageAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogLabelPrint;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogSetManageProductCoupon;
import info.brilezo.cate.catepadserver.view.DialogSetManageProductDiscount;
import info.brilezo.cate.catepadserver.view.DialogSetManageProductStatus;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

public class ManageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Guards firstClickCategory so the automatic category click happens once per fragment
     * instance, even though initData also runs on every reset.
     */
    private boolean first = true;

    private Button btnBack;
    private Button btnLabelPrint;
    private Button btnSetStatus;
    private Button btnSetDiscount;
    private Button btnDirectDiscount;
    private Button btnResetChange;
    private ExpandableListView elCategory;
    private GridView gvManagerProduct;
    private EditText etSearch;

    private ManageCategoryAdapter categoryAdapter;
    private ManageProductPackageAdapter productAdapter;

    /**
     * Category last picked in the tree; an emptied search box brings back its products, or an
     * empty grid when it is null.
     */
    private ProductCategoryData curCategoryData;
    /**
     * List currently shown in the grid: either a category's own product list or a name-search
     * result.
     */
    private ArrayList<ProductData> curProductDataArrayList;
    /**
     * Products toggled by grid taps, kept across category changes and searches; it is handed to
     * the product adapter and to every edit dialog, and cleared after a print or a confirmed
     * reset.
     */
    private ArrayList<ProductData> selectedProductList;

    /**
     * Created on the first print and reused, so its print listener is attached only once.
     */
    private DialogLabelPrint dialogLabelPrint;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnSetStatus = (Button) getViewById(R.id.btn_manage_change_status);
        btnSetDiscount = (Button) getViewById(R.id.btn_manage_change_discount);

        btnDirectDiscount = (Button) getViewById(R.id.btn_manage_direct_discount);
        btnResetChange = (Button) getViewById(R.id.btn_manage_reset_change);


        elCategory = (ExpandableListView) getViewById(R.id.el_manage_category);
        gvManagerProduct = (GridView) getViewById(R.id.gv_manage_product);

        btnBack = (Button) getViewById(R.id.btn_product_manage_back);
        btnLabelPrint = (Button) getViewById(R.id.btn_manage_label_print);
        etSearch = (EditText) getViewById(R.id.et_search);

        // Starts as an empty list so the grid has a list even before any category is chosen.
        curProductDataArrayList = new ArrayList<>();

        categoryAdapter = new ManageCategoryAdapter(getMainActivity());
        elCategory.setAdapter(categoryAdapter);

        selectedProductList = new ArrayList<>();

        // Message 0 re-runs initData and message 1 runs reset; any other code is ignored.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        initData();
                        break;
                    case 1:
                        reset();
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both adapters may still be null here; the product adapter exists only after the first
        // refreshProductAdapter.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        firstClickCategory();
    }

    @Override
    protected void initControls() {

        btnSetStatus.setOnClickListener(this);
        btnSetDiscount.setOnClickListener(this);
        btnDirectDiscount.setOnClickListener(this);
        btnResetChange.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnLabelPrint.setOnClickListener(this);


        // Picking a child category selects it and fills the grid; returning true marks the click
        // as handled.
        elCategory.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            curCategoryData = categoryAdapter.getChild(groupPosition, childPosition);
            initCategory(curCategoryData);
            return true;
        });

        elCategory.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Only a group without children acts as a category itself; a group with children
            // returns false so the list expands or collapses it as usual.
            if (categoryAdapter.getGroup(groupPosition).getCategoryDatas().size() == 0) {
                curCategoryData = categoryAdapter.getGroup(groupPosition);
                initCategory(curCategoryData);
                return true;
            }
            return false;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = etSearch.getText().toString();
                // An empty box goes back to the last picked category, which may be null and then
                // gives an empty grid.
                if (search.isEmpty()) {
                    initCategory(curCategoryData);
                } else {
                    // The name query runs on a cached worker thread; locking on the fragment lets
                    // only one query run at a time, and the result is swapped in on the UI thread
                    // because the grid adapter may only change there.
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        synchronized (ManageFragment.this) {
                            ArrayList<ProductData> productDataArrayList = getMainApplication().getProductDAO().findDataByLikeName(search);
                            getMainActivity().runOnUiThread(() -> {
                                curProductDataArrayList = productDataArrayList;
                                refreshProductAdapter();
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks the category as selected in the tree and shows its products; with null, null is passed
     * to the tree adapter and the grid gets a fresh empty list.
     */
    private void initCategory(ProductCategoryData curCategoryData) {

        categoryAdapter.setSelectData(curCategoryData);
        categoryAdapter.notifyDataSetChanged();

        if (curCategoryData != null) {
            curProductDataArrayList = curCategoryData.getProductDatas();
        } else {
            curProductDataArrayList = new ArrayList<>();
        }

        refreshProductAdapter();
    }

    private void refreshProductAdapter() {
        // The adapter and the grid's item listener are created on the first call only; later calls
        // just swap in the current data list.
        if (gvManagerProduct.getAdapter() == null) {
            productAdapter = new ManageProductPackageAdapter(getFrameActivity(), curProductDataArrayList, false, "");
            productAdapter.setSelectedProductList(selectedProductList);
            gvManagerProduct.setAdapter(productAdapter);
            gvManagerProduct.setOnItemClickListener(this);
        } else {
            productAdapter.setDatas(curProductDataArrayList);
        }
    }

    @Override
    public void reset() {
        if (categoryAdapter != null) {
            // Reloads the top-level category list from the application before redrawing; initData
            // will not auto-click again because first is already false.
            categoryAdapter.setCategoryDataArrayList(getMainApplication().getParentProductCategory());
        }
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Switches to the home fragment and returns false.
        changeFragment(HomeFragment.class);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_manage_label_print:
                // Printing needs at least one selected product but no permission.
                if (selectedProductList.size() == 0) {
                    getFrameActivity().getFrameToastData().reset().setMessage("请选择菜品！");
                    getFrameActivity().showToast();
                } else {
                    if (dialogLabelPrint == null) {
                        dialogLabelPrint = new DialogLabelPrint();
                        // After a print the selection is emptied and the grid redrawn.
                        dialogLabelPrint.setPrintListener(() -> {
                            selectedProductList.clear();
                            productAdapter.notifyDataSetChanged();
                        });
                    }
                    dialogLabelPrint.show(getMainActivity().getSupportFragmentManager(), selectedProductList);
                }
                break;
            case R.id.btn_manage_change_discount:
                // The same gate guards all four edit buttons: with eat_update_product the action
                // runs at once; without it a toast appears and a permission-check dialog calls the
                // same action from its callback.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_update_product")) {
                    controlDiscount();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_update_product_permission_not));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_update_product", staffAccountData -> controlDiscount());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_manage_direct_discount:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_update_product")) {
                    controlCoupon();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_update_product_permission_not));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_update_product", staffAccountData -> controlCoupon());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_manage_change_status:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_update_product")) {
                    changeProductStatus();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_update_product_permission_not));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_update_product", staffAccountData -> changeProductStatus());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_manage_reset_change:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_update_product")) {
                    resetProduct();
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_update_product_permission_not));
                    getMainActivity().showToast();
                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_update_product", staffAccountData -> resetProduct());
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_product_manage_back:
                onBackPressed();

                break;
        }
    }

    /**
     * 设置折扣
     */
    private void controlDiscount() {
        // Any selected product of type 2 aborts the whole action with a toast naming it; the scan
        // runs before the size check, so an empty selection falls through to the select-products
        // toast.
        for (ProductData productData : selectedProductList) {
            if (productData.getType() == 2) {
                getFrameActivity().getFrameToastData().reset().setMessage(productData.getName() + "是临时价菜品，请移除！");
                getFrameActivity().showToast();
                return;
            }
        }
        if (selectedProductList.size() > 0) {
            DialogSetManageProductDiscount dialogSetManageProductDiscount = new DialogSetManageProductDiscount(this, R.style.DialogTheme, selectedProductList, productAdapter);
            dialogSetManageProductDiscount.show();
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage("请选择菜品！");
            getFrameActivity().showToast();
        }
    }

    /**
     * 设置直接优惠
     */
    private void controlCoupon() {
        // Same type 2 scan and empty check as controlDiscount, but it opens the coupon dialog
        // instead.
        for (ProductData productData : selectedProductList) {
            if (productData.getType() == 2) {
                getFrameActivity().getFrameToastData().reset().setMessage(productData.getName() + "是临时价菜品，请移除！");
                getFrameActivity().showToast();
                return;
            }
        }
        if (selectedProductList.size() > 0) {
            DialogSetManageProductCoupon dialogManage = new DialogSetManageProductCoupon(this, R.style.DialogTheme, selectedProductList, productAdapter);
            dialogManage.show();
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage("请选择菜品！");
            getFrameActivity().showToast();
        }
    }

    /**
     * 商品启用管理
     */
    private void changeProductStatus() {
        // Status changes skip the type 2 scan that discount and coupon apply.
        if (selectedProductList.size() > 0) {
            DialogSetManageProductStatus dialogManage = new DialogSetManageProductStatus(this, R.style.DialogTheme, selectedProductList, productAdapter);
            dialogManage.show();
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage("请选择菜品！");
            getFrameActivity().showToast();
        }
    }

    /**
     * 重置菜品
     */
    private void resetProduct() {
        if (selectedProductList.size() > 0) {
            new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "优惠设置和打折设置将会重置为默认状态！\n是否确定重置菜品？", new DialogConfirm.ClickConfirmListener() {
                @Override
                public void clickConfirm() {
                    // On confirm the worker resets the selected products, then the selection is
                    // cleared and the grid redrawn; cancel leaves everything as it was.
                    getMainApplication().getRestaurantWorker().resetProduct(selectedProductList);
                    selectedProductList.clear();
                    productAdapter.notifyDataSetChanged();
                }

                @Override
                public void clickCancel() {

                }
            }).show();
        } else {
            getFrameActivity().getFrameToastData().reset().setMessage("请选择菜品！");
            getFrameActivity().showToast();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the product grid is handled; a click from any other view id is ignored.
        switch (parent.getId()) {
            case R.id.gv_manage_product:
                ProductData productData = productAdapter.getItem(position);
                // Tapping toggles membership, so tapping the same product twice removes it again;
                // contains and remove rely on ProductData equality.
                if (selectedProductList.contains(productData)) {
                    selectedProductList.remove(productData);
                } else {
                    selectedProductList.add(productData);
                }
                productAdapter.notifyDataSetChanged();
                break;
        }
    }

    // On first load, click categories in order until one shows products
    private void firstClickCategory() {
        if (first) {
            first = false;

            boolean needSearchMore = true;
            int i = 0;
            // Each performItemClick goes through the group or child listener above. Example: if
            // group 0 has two children, its click returns false and expands it, so the count grows
            // by two and i = 1 now hits its first child, whose listener calls initCategory; if
            // that child has products the loop stops, otherwise it moves on to i = 2. If no
            // category has products, the loop ends after the last row.
            while (needSearchMore && i < elCategory.getCount()) {
                elCategory.performItemClick(null, i, 0);

                // A null adapter or an empty data list both mean no category with products has
                // been shown yet, so clicking continues.
                if (productAdapter != null && productAdapter.getDatas().size() != 0) {
                    needSearchMore = false;
                }
                i++;
            }
        }
    }
}
