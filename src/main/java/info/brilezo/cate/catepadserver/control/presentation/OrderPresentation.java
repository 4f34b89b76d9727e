/*
 * Drives a customer-facing order screen on a secondary display using Android's Presentation.
 * onCreate binds the views, builds two list adapters, reads the recommended products and registers
 * a listener with OrderPresentationControl. That listener forwards order refreshes, settings syncs
 * and package-product redraws into this class, and dismiss unregisters it. Each refresh first
 * applies a theme chosen by whether a cash-register setting exists (slideshow, logo, colour), then
 * fills the order list and payment amounts, then the highlighted product panel and the table
 * header. The setting field is shared by a background load in onCreate, the sync callback on the
 * UI thread and refresh.
 */
package info.brilezo.cate.catepadserver.control.presentation;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.second.SecondOrderDetailAdapter;
import info.brilezo.cate.catepadserver.control.adapter.second.SecondPropertyDataOutAdapter;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.EatSubbranchCashRegisterSetting;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.cate.catepadserver.view.SlideShowView;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All view fields are assigned in onCreate, so every method that touches them assumes onCreate has
 * already run.
 */
public class OrderPresentation extends Presentation {
    /**
     * Typed as MainActivity rather than Context so this class can reach getMainApplication for the
     * business name and DAOs, and can post work with runOnUiThread.
     */
    private MainActivity mainActivity;
    private Display display;

    private TextView tvTable;
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvStatus;
    private TextView tvReceive;
    private TextView tvPrivilege;
    private TextView tvShouldPay;
    private TextView tvChange;
    private TextView tvProductName;
    private TextView tvDiscount;
    private TextView tvCoupon;
    private TextView tvBasePrice;
    private TextView tvPrice;
    private TextView tvOrderAmount;
    private RecyclerView rvProduct;
    private RecyclerView rvProperty;
    private ImageView ivProduct;
    private ImageView ivSubbranchLogo;
    private PercentRelativeLayout prProduct;
    private PercentRelativeLayout prBottom;
    private LinearLayout llNoOrder;
    private LinearLayout llAdvertisement;
    private LinearLayout llTitle;
    private TextView labelShouldAmount;
    private TextView labelIncomeAmount;
    private TextView labelPrivilegeAmount;
    private TextView labelChangeAmount;
    private SecondOrderDetailAdapter secondOrderDetailAdapter;
    private SecondPropertyDataOutAdapter secondPropertyDataOutAdapter;
    /**
     * Kept in a field so dismiss unregisters the very instance that onCreate registered.
     */
    private OrderPresentationControl.PresentationListener presentationListener;
    /**
     * Read once in onCreate. initCurOrderDetailData draws a random entry from it whenever no
     * current item is given.
     */
    private ArrayList<ProductData> recommendProduct;
    /**
     * Null until the background load in onCreate or a sync call assigns it. Both refresh and sync
     * treat null as the cue for the default orange and deep-red theme.
     */
    private EatSubbranchCashRegisterSetting setting;
    private SlideShowView ssvAdvertisement;

    /**
     * Passes the display and theme on to Presentation, which places this dialog on that display.
     */
    public OrderPresentation(MainActivity outerContext, Display display, int theme) {
        super(outerContext, display, theme);
        this.display = display;
        this.mainActivity = outerContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or each lookup returns
        // null.
        setContentView(R.layout.second_order);

        tvTitle = (TextView) findViewById(R.id.tv_second_order_title);
        tvShouldPay = (TextView) findViewById(R.id.tv_should_pay);
        tvTable = (TextView) findViewById(R.id.tv_table_name);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPrivilege = (TextView) findViewById(R.id.tv_privilege_amount);
        tvReceive = (TextView) findViewById(R.id.tv_real_income);
        tvChange = (TextView) findViewById(R.id.tv_change);

        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvStatus = (TextView) findViewById(R.id.tv_product_status);
        tvDiscount = (TextView) findViewById(R.id.tv_product_discount);
        tvBasePrice = (TextView) findViewById(R.id.tv_product_base_price);
        tvPrice = (TextView) findViewById(R.id.tv_product_amount);
        tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        tvCoupon = (TextView) findViewById(R.id.tv_product_coupon);
        labelShouldAmount = (TextView) findViewById(R.id.label_should_amount);
        labelPrivilegeAmount = (TextView) findViewById(R.id.label_privilege_amount);
        labelIncomeAmount = (TextView) findViewById(R.id.label_income_amount);
        labelChangeAmount = (TextView) findViewById(R.id.label_change_amount);


        ivProduct = (ImageView) findViewById(R.id.iv_product_image);
        ivSubbranchLogo = (ImageView) findViewById(R.id.iv_second_order_logo);

        rvProduct = (RecyclerView) findViewById(R.id.rv_second_order_product);
        rvProperty = (RecyclerView) findViewById(R.id.rv_property);

        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        llAdvertisement = (LinearLayout) findViewById(R.id.ll_advertisement);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        prProduct = (PercentRelativeLayout) findViewById(R.id.pr_product);
        prBottom = (PercentRelativeLayout) findViewById(R.id.pr_bottom);
        ssvAdvertisement = (SlideShowView) findViewById(R.id.ssv_advertisement);

        // Both adapters start with empty lists. refresh and initCurOrderDetailData later swap in
        // real data through setDataList.
        secondOrderDetailAdapter = new SecondOrderDetailAdapter(mainActivity, new ArrayList<OrderDetailData>());
        rvProduct.addItemDecoration(new RecycleViewDivider());
        rvProduct.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvProduct.setAdapter(secondOrderDetailAdapter);

        secondPropertyDataOutAdapter = new SecondPropertyDataOutAdapter(mainActivity, new ArrayList<>());
        rvProperty.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvProperty.setAdapter(secondPropertyDataOutAdapter);

        // Puts the business name into a greeting format. The title text is visible only while no
        // logo replaces it.
        tvTitle.setText(String.format("欢迎光临%s", mainActivity.getMainApplication().getSubbranchData().getBusinessName()));

        recommendProduct = mainActivity.getMainApplication().getProductDAO().findRecommdProduct();

        // Bridges OrderPresentationControl to this instance. It is registered at the end of
        // onCreate, after the views and adapters it drives exist.
        presentationListener = new OrderPresentationControl.PresentationListener() {
            @Override
            public void refresh(SubbranchTableData subbranchTableData, ArrayList<OrderDetailData> orderDetailDataList, OrderDetailData curDetailData, VoidCheckoutData voidCheckout) {
                // Forwards the arguments unchanged. Unlike sync, this path does not switch threads
                // before refresh touches the views.
                OrderPresentation.this.refresh(subbranchTableData, orderDetailDataList, curDetailData, voidCheckout);
            }

            @Override
            public void sync(final EatSubbranchCashRegisterSetting eatSubbranchCashRegisterSetting) {
                // Views may only be changed on the UI thread, so both the assignment to setting
                // and all view changes are posted there. Until the posted block runs, refresh
                // still sees the previous setting.
                mainActivity.runOnUiThread(() -> {
                    setting = eatSubbranchCashRegisterSetting;
                    if (setting != null) {
                        String jsonBg = setting.getViceScreenBg();
                        final String color = setting.getViceScreenColor();
                        final String logoPath = setting.getViceScreenLogo();
                        // fastjson reads the background field as a JSON array of image URLs. A
                        // non-empty array hides the product panel in favour of the slideshow; for
                        // example, two URLs give two slides.
                        final List<String> list = JSON.parseArray(jsonBg, String.class);
                        if (list != null && list.size() > 0) {
                            llAdvertisement.setVisibility(View.VISIBLE);
                            prProduct.setVisibility(View.GONE);
                            ssvAdvertisement.setImageUrls(list);
                        } else {
                            llAdvertisement.setVisibility(View.GONE);
                            prProduct.setVisibility(View.VISIBLE);
                        }
                        ivSubbranchLogo.setVisibility(View.VISIBLE);
                        // An empty logo path keeps the text title. Otherwise the logo view
                        // replaces the title and loads the path, with no_photo passed as the
                        // fallback image.
                        if (logoPath.isEmpty()) {
                            tvTitle.setVisibility(View.VISIBLE);
                            ivSubbranchLogo.setVisibility(View.GONE);
                        } else {
                            tvTitle.setVisibility(View.GONE);
                            ivSubbranchLogo.setVisibility(View.VISIBLE);
                            ImageLoader.load(mainActivity, logoPath, ivSubbranchLogo, R.mipmap.no_photo);
                        }
                        // An empty colour leaves the title and bottom backgrounds as they were. A
                        // non-empty value goes through Color.parseColor, which accepts forms such
                        // as #RRGGBB and throws IllegalArgumentException for text it cannot parse.
                        if (!color.isEmpty()) {
                            llTitle.setBackgroundColor(Color.parseColor(color));
                            prBottom.setBackgroundColor(Color.parseColor(color));
                        }
                        // When a setting exists, all four amount labels get the yellow rounded
                        // shape. The else branch gives them the deep-red rectangle instead.
                        labelIncomeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
                        labelPrivilegeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
                        labelChangeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
                        labelShouldAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
                    } else {
                        // With no setting, the screen shows the text title, hides the slideshow
                        // and shows the product panel. It also uses a fixed orange title bar and
                        // the default bottom drawable.
                        tvTitle.setVisibility(View.VISIBLE);
                        ivSubbranchLogo.setVisibility(View.GONE);
                        llAdvertisement.setVisibility(View.GONE);
                        prProduct.setVisibility(View.VISIBLE);
                        llTitle.setBackgroundColor(Color.parseColor("#FF6C41"));
                        prBottom.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_second_order));
                        labelIncomeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
                        labelPrivilegeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
                        labelChangeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
                        labelShouldAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
                    }
                });
            }

            @Override
            public void refreshPackageProduct() {
                // Only rebinds the order list with the data it already holds. The amounts, product
                // panel and table header stay as they are.
                secondOrderDetailAdapter.notifyDataSetChanged();
            }
        };
        // Undone in dismiss.
        OrderPresentationControl.getInstance().registerListener(presentationListener);
        // Loads the first stored setting off the UI thread, so setting stays null, and the default
        // theme is used, until this finishes. Nothing redraws when it completes, so the loaded
        // theme first appears on the next refresh or sync.
        BrilezoThreadManager.getInstance().executeCached(() -> setting = mainActivity.getMainApplication().getEatSubbranchCashRegisterDAO().getFirstData());
    }

    @Override
    public void show() {
        // getDisplays includes the built-in screen, so a count above one means a secondary display
        // exists. On a device with a single screen, show does nothing.
        DisplayManager mDisplayManager = (DisplayManager) mainActivity.getSystemService(Context.DISPLAY_SERVICE);
        Display[] presentationDisplays = mDisplayManager.getDisplays();
        if (presentationDisplays.length > 1) {
            super.show();
            // Calling refresh with all nulls draws the idle state. It shows the placeholder
            // amounts, the no-order view, a random recommended product and a blank table header.
            refresh(null, null, null, null);
        }
    }

    /**
     * Redraws the whole screen in three passes: theme, order list with amounts, then product panel
     * and table header. The order of passes matters. The theme pass sets slideshow and
     * product-panel visibility, and a non-empty order list later overrides that choice depending
     * on whether a current item exists.
     */
    public void refresh(SubbranchTableData tableData, ArrayList<OrderDetailData> orderDetailDataList, OrderDetailData curDetailData, VoidCheckoutData voidCheckout) {
        if (setting != null) {
            String jsonBg = setting.getViceScreenBg();
            String color = setting.getViceScreenColor();
            String logoPath = setting.getViceScreenLogo();
            // Uses the same background parsing as sync. Unlike sync, this pass always hides the
            // text title and loads logoPath into the logo view.
            final List<String> list = JSON.parseArray(jsonBg, String.class);
            if (list != null && list.size() > 0) {
                llAdvertisement.setVisibility(View.VISIBLE);
                prProduct.setVisibility(View.GONE);
                ssvAdvertisement.setImageUrls(list);
            } else {
                llAdvertisement.setVisibility(View.GONE);
                prProduct.setVisibility(View.VISIBLE);
            }
            tvTitle.setVisibility(View.GONE);
            ivSubbranchLogo.setVisibility(View.VISIBLE);
            ImageLoader.load(mainActivity, logoPath, ivSubbranchLogo, R.mipmap.no_photo);
            if (!color.isEmpty()) {
                llTitle.setBackgroundColor(Color.parseColor(color));
                prBottom.setBackgroundColor(Color.parseColor(color));
            }
            labelIncomeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
            labelPrivilegeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
            labelChangeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
            labelShouldAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_100_corners_yellow_background));
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            ivSubbranchLogo.setVisibility(View.GONE);
            llAdvertisement.setVisibility(View.GONE);
            prProduct.setVisibility(View.VISIBLE);
            llTitle.setBackgroundColor(Color.parseColor("#FF6C41"));
            prBottom.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_second_order));
            labelIncomeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
            labelPrivilegeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
            labelChangeAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
            labelShouldAmount.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_deep_red));
        }
        // A null list and an empty list are both treated as no order.
        if (orderDetailDataList != null && orderDetailDataList.size() > 0) {
            secondOrderDetailAdapter.setCurOrderDetailData(curDetailData);
            secondOrderDetailAdapter.setDataList(orderDetailDataList);
            // indexOf compares with equals, so a current item that is not in the list gives -1 and
            // no scrolling. For example, if the current item is the third entry, index is 2 and
            // the list scrolls to row 2.
            int index = orderDetailDataList.indexOf(curDetailData);
            if (index != -1) {
                rvProduct.smoothScrollToPosition(index);
            }
            // The order total comes from OrderInfoData.getAllAmountWithPrivilege over every detail
            // and is formatted with bigDecimal2String_2.
            BigDecimal allAmountWithPrivilege = OrderInfoData.getAllAmountWithPrivilege(orderDetailDataList);
            tvOrderAmount.setText(String.format(getResources().getString(R.string.label_other_amount_), FrameUtilBigDecimal.bigDecimal2String_2(allAmountWithPrivilege)));
            // The four payment amounts come only from voidCheckout. Without it they show the
            // placeholder even though an order total is displayed.
            if (voidCheckout != null) {
                tvShouldPay.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(voidCheckout.getShouldAmount())));
                tvChange.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(voidCheckout.getChangeAmount())));
                tvPrivilege.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(voidCheckout.getCouponPrivilege())));
                tvReceive.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(voidCheckout.getAllPayAmount())));
            } else {
                tvShouldPay.setText(getResources().getString(R.string.label_line_line));
                tvChange.setText(getResources().getString(R.string.label_line_line));
                tvPrivilege.setText(getResources().getString(R.string.label_line_line));
                tvReceive.setText(getResources().getString(R.string.label_line_line));
            }
            llNoOrder.setVisibility(View.GONE);
            rvProduct.setVisibility(View.VISIBLE);
            // A selected item shows the product panel. With none, the slideshow area is shown,
            // even if the setting supplied no images.
            if (curDetailData != null) {
                llAdvertisement.setVisibility(View.GONE);
                prProduct.setVisibility(View.VISIBLE);
            } else {
                llAdvertisement.setVisibility(View.VISIBLE);
                prProduct.setVisibility(View.GONE);
            }
        } else {
            // With no order, every amount shows the placeholder. Slideshow and product-panel
            // visibility stay exactly as the theme pass left them.
            llNoOrder.setVisibility(View.VISIBLE);
            rvProduct.setVisibility(View.GONE);
            tvOrderAmount.setText(String.format(getResources().getString(R.string.label_other_amount_), getResources().getString(R.string.label_line_line)));
            tvShouldPay.setText(getResources().getString(R.string.label_line_line));
            tvChange.setText(getResources().getString(R.string.label_line_line));
            tvPrivilege.setText(getResources().getString(R.string.label_line_line));
            tvReceive.setText(getResources().getString(R.string.label_line_line));
        }
        // Both calls run on every refresh, including with null inputs, so the product panel and
        // header always match the latest call.
        initCurOrderDetailData(curDetailData);
        initTableData(tableData);
    }

    /**
     * Fills the product panel in one of three ways. It uses the given order item when one is
     * present, a random recommended product when it is null, and placeholders when there are no
     * recommended products either.
     */
    public void initCurOrderDetailData(OrderDetailData orderDetailData) {
        if (orderDetailData != null) {
            // The base price gets a strikethrough span covering the whole text, from 0 to its
            // length. It appears beside the price after privileges.
            SpannableString ss = new SpannableString(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBasePrice()))));
            StrikethroughSpan span = new StrikethroughSpan();
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBasePrice.setText(ss);
            tvPrice.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.getAmountWithPrivilege())));
            // The product name comes from the detail itself. The product data supplies the status,
            // properties and thumbnail.
            ProductData productData = orderDetailData.getProductData();
            tvProductName.setText(orderDetailData.getProductName());

            // Status values 1, 2 and 3 each set a label and a matching background. Any other value
            // keeps the previous label and background, yet the view is still made visible below.
            if (productData.getStatus() == 1) {
                tvStatus.setText("在售");
                tvStatus.setBackgroundResource(R.drawable.shape_manage_discount);
            } else if (productData.getStatus() == 2) {
                tvStatus.setText("售罄");
                tvStatus.setBackgroundResource(R.drawable.shape_manage_sellout);
            } else if (productData.getStatus() == 3) {
                tvStatus.setText("下架");
                tvStatus.setBackgroundResource(R.drawable.shape_manage_hangup);
            }
            tvStatus.setVisibility(View.VISIBLE);
            // A base discount equal to 1 shows the placeholder; compareTo ignores scale, so 1 and
            // 1.00 both match. Any other value is multiplied by 10, so 0.85 becomes 8.50, which is
            // formatted by bigDecimal2String_1 and given the discount suffix.
            BigDecimal pdisc = FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseDiscount());
            tvDiscount.setText(pdisc.compareTo(FrameUtilBigDecimal.getBigDecimal("1.00")) == 0 ? getResources().getString(R.string.label_line_line) : String.format("%s折", FrameUtilBigDecimal.bigDecimal2String_1(pdisc.multiply(FrameUtilBigDecimal.getBigDecimal("10")))));
            // contentEquals is an exact text match, so only the string 0.00 shows the placeholder.
            // Any other text, such as 5.00, is parsed and shown after the coupon prefix.
            if (orderDetailData.getBaseCoupon().contentEquals("0.00")) {
                tvCoupon.setText(getResources().getString(R.string.label_line_line));
            } else {
                tvCoupon.setText(String.format("优惠：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseCoupon()))));
            }
            secondPropertyDataOutAdapter.setDataList(productData.getProperties());
            // The thumbnail name is appended to a fixed image host prefix, with no_pic passed as
            // the fallback image.
            ImageLoader.load(mainActivity, "http://images.example/" + productData.getThumbnail(), ivProduct, R.mipmap.no_pic);
        } else {
            // A fresh Random on each call picks an index from 0 to size minus 1. With 5 products,
            // nextInt(5) yields 0 to 4, so successive refreshes without a current item may show
            // different products.
            if (recommendProduct.size() > 0) {
                Random random = new Random();
                ProductData productData = recommendProduct.get(random.nextInt(recommendProduct.size()));
                // For this product type, both prices get a slash and the weight unit appended. For
                // example, a true price of 12 with unit kg is formatted as the amount followed by
                // /kg. Here the price comes from getTruePrice, not from order privileges.
                if (productData.getType() == 4) {//称重
                    tvPrice.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(productData.getTruePrice()) + "/" + productData.getWeightUnit()));
                    SpannableString ss = new SpannableString(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBasePrice())) + "/" + productData.getWeightUnit()));
                    StrikethroughSpan span = new StrikethroughSpan();
                    ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvBasePrice.setText(ss);
                } else {
                    tvPrice.setText(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(productData.getTruePrice())));
                    SpannableString ss = new SpannableString(String.format(getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBasePrice()))));
                    StrikethroughSpan span = new StrikethroughSpan();
                    ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvBasePrice.setText(ss);
                }
                tvProductName.setText(productData.getName());

                if (productData.getStatus() == 1) {
                    tvStatus.setText("在售");
                    tvStatus.setBackgroundResource(R.drawable.shape_manage_discount);
                } else if (productData.getStatus() == 2) {
                    tvStatus.setText("售罄");
                    tvStatus.setBackgroundResource(R.drawable.shape_manage_sellout);
                } else if (productData.getStatus() == 3) {
                    tvStatus.setText("下架");
                    tvStatus.setBackgroundResource(R.drawable.shape_manage_hangup);
                }
                tvStatus.setVisibility(View.VISIBLE);
                BigDecimal pdisc = FrameUtilBigDecimal.getBigDecimal(productData.getBaseDiscount());
                tvDiscount.setText(pdisc.compareTo(FrameUtilBigDecimal.getBigDecimal("1.00")) == 0 ? getResources().getString(R.string.label_line_line) : String.format("%s折", FrameUtilBigDecimal.bigDecimal2String_1(pdisc.multiply(FrameUtilBigDecimal.getBigDecimal("10")))));
                if (productData.getBaseCoupon().contentEquals("0.00")) {
                    tvCoupon.setText(getResources().getString(R.string.label_line_line));
                } else {
                    tvCoupon.setText(String.format("优惠：￥%s", FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBaseCoupon()))));
                }
                secondPropertyDataOutAdapter.setDataList(productData.getProperties());
                ImageLoader.load(mainActivity, "http://images.example/" + productData.getThumbnail(), ivProduct, R.mipmap.no_pic);
            } else {
                // With no recommended products, every panel field shows the placeholder and the
                // property list is cleared. The fallback image is set directly, and tvStatus keeps
                // whatever visibility it had.
                tvBasePrice.setText(getResources().getString(R.string.label_line_line));
                tvPrice.setText(getResources().getString(R.string.label_line_line));
                tvProductName.setText(getResources().getString(R.string.label_line_line));
                tvStatus.setText(getResources().getString(R.string.label_line_line));
                tvDiscount.setText(getResources().getString(R.string.label_line_line));
                tvCoupon.setText(getResources().getString(R.string.label_line_line));
                secondPropertyDataOutAdapter.setDataList(new ArrayList<>());
                ivProduct.setImageResource(R.mipmap.no_pic);
            }
        }
    }

    /**
     * Fills the header from the table. An empty table name or a people count of 0 shows the
     * placeholder, and a null table shows the placeholder in both fields.
     */
    public void initTableData(SubbranchTableData tableData) {
        if (tableData != null) {
            tvTable.setText(String.format(getResources().getString(R.string.label_format_desk_), tableData.getTableName().isEmpty() ? getResources().getString(R.string.label_line_line) : tableData.getTableName()));
            // The count format receives either the placeholder String or the int count, so its
            // specifier has to accept both types.
            tvCount.setText(String.format(getResources().getString(R.string.label_format_count_), tableData.getPeopleCount() == 0 ? getResources().getString(R.string.label_line_line) : tableData.getPeopleCount()));
        } else {
            tvTable.setText(String.format(getResources().getString(R.string.label_format_desk_), getResources().getString(R.string.label_line_line)));
            tvCount.setText(String.format(getResources().getString(R.string.label_format_count_), getResources().getString(R.string.label_line_line)));
        }
    }

    @Override
    public void dismiss() {
        // Unregisters before dismissing, so no further listener callbacks reach the views of this
        // dialog.
        OrderPresentationControl.getInstance().unRegisterListener(presentationListener);
        super.dismiss();
    }
}
