/*
 * Shows a dialog for ordering a product by scanning its bar code. It waits for scanner input,
 * looks up the product on a background thread, and then shows either the product with a quantity,
 * or the scan prompt again. The shared fields curProductData and count decide what initData draws.
 * Every path that changes them calls initData afterwards. The caller receives the chosen product
 * and quantity through the Listener, or receives weight and time-price products right away without
 * a quantity.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;
import info.brilezo.frame.threads.BrilezoThreadManager;

/**
 * 使用条形码扫描点单
 */
public class DialogOrderProductByCode extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity;
    private LinearLayout llPleaseScan, llScanSuccess;
    private Button btnAddCar, btnCancel, btnAdd, btnDecrease;
    private CodeScanner codeScanner;
    private TextView tvCount, tvProductName, tvTruePrice, tvBasePrice, tvTitle, tvBarCode;
    private ImageView ivProduct;
    /**
     * Null means the dialog is in scan mode. Non-null means it shows the product details. initData
     * branches on this value alone.
     */
    private ProductData curProductData;
    /**
     * The quantity shown and passed to Listener.add. It starts at 1, the decrease button never
     * takes it below 1, and show() resets it.
     */
    private int count = 1;
    private Listener listener;
    private FrameLayout flLoading;
    private String barCode;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * mainActivity is kept because the scan callback needs its DAO, its toast helpers and its UI
     * thread.
     */
    public DialogOrderProductByCode(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_product_by_code);
        llPleaseScan = (LinearLayout) findViewById(R.id.ll_please_scan);
        llScanSuccess = (LinearLayout) findViewById(R.id.ll_scan_success);
        btnAddCar = (Button) findViewById(R.id.btn_add_car_shop);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnDecrease = (Button) findViewById(R.id.btn_decrease);
        tvCount = (TextView) findViewById(R.id.tv_product_count);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvBarCode = (TextView) findViewById(R.id.tv_product_bar_code);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvTruePrice = (TextView) findViewById(R.id.tv_product_true_price);
        tvBasePrice = (TextView) findViewById(R.id.tv_product_base_price);
        ivProduct = (ImageView) findViewById(R.id.iv_product);
        flLoading = (FrameLayout) findViewById(R.id.fl_loading);

        // Draws the base price struck through, so it reads as the old price beside the true price.
        tvBasePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The scanner view is added at zero size, so it can hold focus and receive input without
        // taking up layout space. initData requests focus for it whenever it returns to scan mode.
        codeScanner = new CodeScanner(mainActivity);
        codeScanner.setInputType(0);
        llPleaseScan.addView(codeScanner, 0, 0);
        // On each scan the dialog hides both content panels and shows the loading frame. It then
        // queries the DAO off the UI thread, because findDataByBarCode runs a lookup that should
        // not block the UI.
        codeScanner.setScannerListener(barCode -> {
            flLoading.setVisibility(View.VISIBLE);
            llPleaseScan.setVisibility(View.GONE);
            llScanSuccess.setVisibility(View.GONE);
            BrilezoThreadManager.getInstance().executeCached(() -> {
                curProductData = mainActivity.getMainApplication().getProductDAO().findDataByBarCode(barCode);
                this.barCode = barCode;
                // The result is handled on the UI thread because it changes views. A missing
                // product shows a toast and falls back to scan mode. A status of 1 is handled
                // below. Any other status shows a toast, clears the product, and falls back to
                // scan mode.
                mainActivity.runOnUiThread(() -> {
                    if (curProductData == null) {
                        mainActivity.getFrameToastData().reset().setMessage("亲，找不到对应的商品，请重试！");
                        mainActivity.showToast();
                        initData();
                    } else if (curProductData.getStatus() == 1) {
                        if (curProductData.getType() == 4 || curProductData.getType() == 2) {//重量和时价商品
                            // The dialog closes before the listener is told, so the caller can
                            // open its own flow for this product. The quantity in count is not
                            // passed in this case.
                            dismiss();
                            if (listener != null) {
                                listener.isWeightOrTimePriceProduct(curProductData);
                            }
                        } else {
                            initData();
                        }
                    } else {
                        mainActivity.getFrameToastData().reset().setTime(1).setMessage("亲，该商品已售罄或下架！");
                        mainActivity.showToast();
                        curProductData = null;
                        initData();
                    }
                });
            });
        });
        initControls();
    }

    public void initControls() {
        btnAddCar.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnDecrease.setOnClickListener(this);
    }

    /**
     * Chooses between the two layouts. A non-null product fills the name, the prices formatted to
     * two decimals, the count, the bar code text and a thumbnail, and shows the add-to-cart
     * button. Null hides that button and shows the scan prompt.
     */
    public void initData() {
        if (curProductData != null) {
            llPleaseScan.setVisibility(View.GONE);
            llScanSuccess.setVisibility(View.VISIBLE);
            flLoading.setVisibility(View.GONE);
            btnAddCar.setVisibility(View.VISIBLE);
            tvTitle.setText(mainActivity.getResources().getString(R.string.label_product_detail));
            tvProductName.setText(curProductData.getName());
            tvBasePrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curProductData.getBasePrice()))));
            tvTruePrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(curProductData.getTruePrice())));
            tvCount.setText(String.valueOf(count));
            tvBarCode.setText(String.format("扫描条形码\"%s\"成功！", curProductData.getBarCode()));
            ImageLoader.load(mainActivity, "http://product-images.example/" + curProductData.getThumbnail(), ivProduct, R.mipmap.no_photo);
        } else {
            codeScanner.requestFocus();
            llPleaseScan.setVisibility(View.VISIBLE);
            flLoading.setVisibility(View.GONE);
            llScanSuccess.setVisibility(View.GONE);
            btnAddCar.setVisibility(View.GONE);
            tvTitle.setText(mainActivity.getResources().getString(R.string.label_scan_code_search_product));
        }
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has inflated the views on the first display.
        // initData would find null views without this order. Clearing the state then makes each
        // opening start in scan mode with a quantity of 1.
        super.show();
        curProductData = null;
        count = 1;
        initData();
    }

    /**
     * Returns false without calling the Dialog implementation, so key-down events are not handled
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            // Passes the current product and count, for example a product with a count of 3, and
            // then closes the dialog.
            case R.id.btn_add_car_shop:
                if (listener != null) {
                    listener.add(curProductData, count);
                }
                dismiss();
                break;
            case R.id.btn_add:
                count++;
                initData();
                break;
            case R.id.btn_decrease:
                // Guards the lower bound. At count 1 a press does nothing and the display is not
                // redrawn.
                if (count > 1) {
                    count--;
                    initData();
                }
                break;
        }
    }

    /**
     * add receives the product and quantity from the add-to-cart button.
     * isWeightOrTimePriceProduct receives a type 2 or type 4 product, after the dialog has already
     * been dismissed.
     */
    public interface Listener {
        void add(ProductData productData, int count);

        void isWeightOrTimePriceProduct(ProductData curProductData);
    }

}
