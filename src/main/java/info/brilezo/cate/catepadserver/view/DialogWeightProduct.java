/*
 * Dialog for entering the weight and unit price of a weighed product, either to add a new product
 * (productData set) or to edit an existing order line (orderDetailData set). show() stores both
 * inputs and calls initData, which fills the views and calls changPrice. The custom decimal
 * keyboard types into whichever field has focus and calls changPrice after each key, keeping
 * finalBasePrice and the shown amount current. Confirm either hands a WeightProductData and
 * optional extra details to the listener, or rewrites the order line and recomputes the order
 * total on a background thread.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DialogWeightProduct extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView tvName, tvBasePrice, tvFinalAmount, tvCoupon, tvDiscount;
    private Button btnConfirm, btnCancel, btnSelectMethod;
    private EditText etLatestPrice, etWeight;
    /**
     * Custom on-screen keyboard. Its target EditText is switched by onFocusChange and initData,
     * and its listener calls changPrice after each key.
     */
    private FrameKeyboardDecimal4 frameKeyboardDecimal4;
    private CheckBox cbIsOneMoreDetail;
    private RadioGroup rgSelectUnit, rgSelectProductType;
    private ImageView ivPoduct;
    private ProductData productData;
    private OrderDetailData orderDetailData;
    /**
     * Set only by the rgSelectUnit listener, so it holds whatever unit radio button was last
     * checked, including one checked from code in initData.
     */
    private String weightUnit;
    private MainActivity mainActivity;
    private ClickConfirmListener clickConfirmListener;
    /**
     * Weight times entered unit price, before discount and coupon. It is written by changPrice and
     * is zero in take mode. Confirm stores it as the base final price.
     */
    private BigDecimal finalBasePrice;
    /**
     * When 0, the product-type group is hidden, so the dialog stays in weight mode.
     */
    int isAppearTakeProduct = 0;
    private OrderDetailData oneMoreDetailData;
    /**
     * Built by the select-method callback with one detail per outer map entry. It is replaced on
     * each selection and set to null on confirm when the checkbox is unchecked.
     */
    private ArrayList<OrderDetailData> oneMoreDetailDatas;

    public DialogWeightProduct(MainActivity activity, int theme, int isAppearTakeProduct) {
        super(activity, theme);
        mainActivity = activity;
        this.isAppearTakeProduct = isAppearTakeProduct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_weight_product);
        this.btnConfirm = (Button) this.findViewById(R.id.btn_confirm);
        this.btnCancel = (Button) this.findViewById(R.id.btn_cancel);
        this.ivPoduct = (ImageView) this.findViewById(R.id.iv_product_image);
        this.tvName = (TextView) this.findViewById(R.id.tv_product_name);
        this.tvBasePrice = (TextView) this.findViewById(R.id.tv_product_base_price);
        this.tvFinalAmount = (TextView) this.findViewById(R.id.tv_final_amount);
        this.tvDiscount = (TextView) this.findViewById(R.id.tv_discount);
        this.tvCoupon = (TextView) this.findViewById(R.id.tv_coupon);
        this.etLatestPrice = (EditText) this.findViewById(R.id.et_latest_base_price);
        this.etWeight = (EditText) this.findViewById(R.id.et_weight);
        this.frameKeyboardDecimal4 = (FrameKeyboardDecimal4) this.findViewById(R.id.keyboard);
        this.rgSelectUnit = (RadioGroup) this.findViewById(R.id.rg_select_unit);
        this.rgSelectProductType = (RadioGroup) this.findViewById(R.id.rg_product_type);
        this.cbIsOneMoreDetail = (CheckBox) this.findViewById(R.id.cb_is_one_more_detail);
        this.btnSelectMethod = (Button) this.findViewById(R.id.btn_select_more_detail);

        this.btnConfirm.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        this.btnSelectMethod.setOnClickListener(this);
        this.etLatestPrice.setOnFocusChangeListener(this);
        this.etWeight.setOnFocusChangeListener(this);
        // TYPE_NULL stops the system soft keyboard from opening, so input comes only from
        // frameKeyboardDecimal4.
        this.etLatestPrice.setInputType(InputType.TYPE_NULL);
        this.etWeight.setInputType(InputType.TYPE_NULL);
        // The method-selection button is shown only while the checkbox is ticked. show() unticks
        // it, which hides the button again.
        this.cbIsOneMoreDetail.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                btnSelectMethod.setVisibility(View.VISIBLE);
            } else {
                btnSelectMethod.setVisibility(View.GONE);
            }
        });
        this.rgSelectProductType.check(R.id.rb_type_weight);
        if (0 == isAppearTakeProduct){
            this.rgSelectProductType.setVisibility(View.GONE);
        }else{
            this.rgSelectProductType.setVisibility(View.VISIBLE);
        }
        this.frameKeyboardDecimal4.setKeyboardListener(editText -> DialogWeightProduct.this.changPrice());
        this.rgSelectUnit.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_gram:
                    weightUnit = "克";
                    break;
                case R.id.rb_jin:
                    weightUnit = "斤";
                    break;
                case R.id.rb_liang:
                    weightUnit = "两";
                    break;
                case R.id.rb_thousand_gram:
                    weightUnit = "千克";
                    break;
                default:
                    break;
            }
        });
        // Switching type re-runs initData. Take mode disables and clears the price field, and
        // changPrice then zeroes finalBasePrice. Weight mode refills the price from the data.
        this.rgSelectProductType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_type_take:
                    etLatestPrice.setEnabled(false);
                    break;
                case R.id.rb_type_weight:
                    etLatestPrice.setEnabled(true);
                    break;
                default:
                    break;
            }
            initData();
        });
    }

    public void initData() {
        if (productData != null) {
            cbIsOneMoreDetail.setVisibility(View.VISIBLE);
            // Thumbnail path is appended to a fixed image host. no_pic_03 is the placeholder.
            ImageLoader.load(mainActivity, "http://images.example/" + productData.getThumbnail(), ivPoduct, R.mipmap.no_pic_03);
            tvName.setText(String.format(mainActivity.getResources().getString(R.string.label_format_product_name), productData.getName()));
            tvBasePrice.setText(String.format(mainActivity.getResources().getString(R.string.label_format_weight_unit_price_), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBasePrice())), productData.getWeightUnit()));
            BigDecimal discount = FrameUtilBigDecimal.getBigDecimal(productData.getBaseDiscount());
            BigDecimal coupon = FrameUtilBigDecimal.getBigDecimal(productData.getBaseCoupon());

            // compareTo ignores scale, so "1" and "1.00" both mean no discount and show the
            // placeholder. Otherwise the rate is shown times ten, e.g. 0.85 becomes 8.5 before the
            // suffix.
            if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("1.00")) == 0) {
                tvDiscount.setText(mainActivity.getResources().getString(R.string.label_line_line));
            } else {
                tvDiscount.setText(FrameUtilBigDecimal.bigDecimal2String_1(discount.multiply(FrameUtilBigDecimal.getBigDecimal("10"))) + "折");
            }
            // Compared as text, so only the exact string "0.00" shows the placeholder.
            if (productData.getBaseCoupon().contentEquals("0.00")) {
                tvCoupon.setText(mainActivity.getResources().getString(R.string.label_line_line));
            } else {
                tvCoupon.setText(String.format(mainActivity.getResources().getString(R.string.label_rmb3), FrameUtilBigDecimal.bigDecimal2String_2(coupon)));
            }

            // Checking a radio button here fires the unit listener, which sets weightUnit. An
            // unknown unit leaves the previous selection and weightUnit unchanged.
            switch (productData.getWeightUnit()){
                case "克":
                    rgSelectUnit.check(R.id.rb_gram);
                    break;
                case "千克":
                    rgSelectUnit.check(R.id.rb_thousand_gram);
                    break;
                case "斤":
                    rgSelectUnit.check(R.id.rb_jin);
                    break;
                case "两":
                    rgSelectUnit.check(R.id.rb_liang);
                    break;
                default:
                    break;
            }

            if (rgSelectProductType.getCheckedRadioButtonId() == R.id.rb_type_take) {
                etLatestPrice.setText("");
            } else {
                etLatestPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBasePrice())));
            }
            // New products start on the weight field. Setting the target explicitly covers the
            // case where the field already had focus, since requestFocus then fires no focus
            // change.
            etWeight.requestFocus();
            this.frameKeyboardDecimal4.setTargetEditText(etWeight);

            changPrice();
        } else if (orderDetailData != null) {
            cbIsOneMoreDetail.setVisibility(View.GONE);

            // The product is looked up off the UI thread only to show its image and catalogue base
            // price, posted back with runOnUiThread. The local variable shadows the field, so the
            // field stays null and changPrice and confirm keep using the edit branch.
            BrilezoThreadManager.getInstance().executeCached(() -> {
                ProductData productData = mainActivity.getMainApplication().getProductDAO().findDataById(orderDetailData.getProductId());
                if (productData != null) {
                    mainActivity.runOnUiThread(() -> {
                        ImageLoader.load(mainActivity, "http://images.example/" + productData.getThumbnail(), ivPoduct, R.mipmap.no_pic_03);
                        tvBasePrice.setText(String.format(mainActivity.getResources().getString(R.string.label_format_weight_unit_price_), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBasePrice())), productData.getWeightUnit()));
                    });
                }
            });

            tvName.setText(String.format(mainActivity.getResources().getString(R.string.label_format_product_name), orderDetailData.getProductName()));
            BigDecimal discount = FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseDiscount());
            BigDecimal coupon = FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseCoupon());

            if (discount.compareTo(FrameUtilBigDecimal.getBigDecimal("1.00")) == 0) {
                tvDiscount.setText(mainActivity.getResources().getString(R.string.label_line_line));
            } else {
                tvDiscount.setText(FrameUtilBigDecimal.bigDecimal2String_1(discount.multiply(FrameUtilBigDecimal.getBigDecimal("10"))) + "折");
            }
            if (orderDetailData.getBaseCoupon().contentEquals("0.00")) {
                tvCoupon.setText(mainActivity.getResources().getString(R.string.label_line_line));
            } else {
                tvCoupon.setText(String.format(mainActivity.getResources().getString(R.string.label_rmb3), FrameUtilBigDecimal.bigDecimal2String_2(coupon)));
            }

            switch (orderDetailData.getWeightUnit()){
                case "克":
                    rgSelectUnit.check(R.id.rb_gram);
                    break;
                case "千克":
                    rgSelectUnit.check(R.id.rb_thousand_gram);
                    break;
                case "斤":
                    rgSelectUnit.check(R.id.rb_jin);
                    break;
                case "两":
                    rgSelectUnit.check(R.id.rb_liang);
                    break;
                default:
                    break;
            }

            if (rgSelectProductType.getCheckedRadioButtonId() == R.id.rb_type_take) {
                etLatestPrice.setText("");
            } else {
                // Editing prefills the price last charged (timePrice), not the catalogue base
                // price.
                etLatestPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getTimePrice())));
            }
            // Editing starts on the price field, since the weight is already known from the order
            // line.
            etLatestPrice.requestFocus();
            etWeight.setText(orderDetailData.getWeight());

            this.frameKeyboardDecimal4.setTargetEditText(etLatestPrice);
            changPrice();
        } else {
            // Reached when both productData and orderDetailData are null. It shows a toast and
            // closes at once.
            mainActivity.getFrameToastData().reset().setMessage("数据异常，请重新操作！");
            mainActivity.showToast();
            DialogWeightProduct.this.dismiss();
        }
    }

    /**
     * In take mode the amount is blank and finalBasePrice is zero. Otherwise finalBasePrice =
     * weight × price, and the shown amount = finalBasePrice × discount − coupon, clamped at zero.
     * Example: weight 2.5, price 12.00 gives 30.00, and with discount 0.8 and coupon 5.00 the
     * result is 19.00. A coupon of 30.00 would give −6.00, shown as 0.00.
     */
    public void changPrice() {
        if (rgSelectProductType.getCheckedRadioButtonId() == R.id.rb_type_take) {
            tvFinalAmount.setText("");
            finalBasePrice = BigDecimal.ZERO;
        } else {
            finalBasePrice = FrameUtilBigDecimal.getBigDecimal(etWeight.getText().toString()).multiply(FrameUtilBigDecimal.getBigDecimal(etLatestPrice.getText().toString()));
            BigDecimal finalPrice = BigDecimal.ZERO;
            if (productData != null) {
                finalPrice = finalBasePrice.multiply(FrameUtilBigDecimal.getBigDecimal(productData.getBaseDiscount())).subtract(FrameUtilBigDecimal.getBigDecimal(productData.getBaseCoupon()));
            } else if (orderDetailData != null) {
                finalPrice = finalBasePrice.multiply(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseDiscount())).subtract(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getBaseCoupon()));
            }
            // A coupon larger than the discounted amount would go negative, so 0.00 is displayed
            // instead. finalBasePrice itself is not clamped.
            if (finalPrice.compareTo(BigDecimal.ZERO) < 0) {
                tvFinalAmount.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(BigDecimal.ZERO)));
            } else {
                tvFinalAmount.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(finalPrice)));
            }
        }
    }

    /**
     * super.show() runs first so that onCreate has created the views before they are used here.
     * Callers pass exactly one non-null argument: a product for a new line or an order detail to
     * edit.
     */
    public void show(ProductData productData, OrderDetailData orderDetailData) {
        super.show();
        this.productData = productData;
        this.orderDetailData = orderDetailData;
        this.cbIsOneMoreDetail.setChecked(false);
        this.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called, so the base dialog's own key handling does not run for key-down
        // events.
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the weight so the next new-product show starts empty. The edit path overwrites it
        // from the order line anyway.
        this.etWeight.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_more_detail:
                // The method picker opens only while the checkbox is ticked. Its result replaces
                // oneMoreDetailDatas.
                if (cbIsOneMoreDetail.isChecked()) {
                    DialogSelectMethod dialogSelectMethod = new DialogSelectMethod();
                    dialogSelectMethod.setConfirmListener(orderDetailData -> {
                        HashMap<Long, HashMap<Long, OrderDetailMethodData>> orderDetailMethodDatasMap = orderDetailData.getHashMapMethod();
                        OrderDetailData oneMoreDetailData1 = null;
                        oneMoreDetailDatas = new ArrayList<>();
                        // One extra detail is made per outer map entry, starting at base price
                        // 0.00. Each positive plus price is added, e.g. choices of 2.00 and 0.00
                        // give 2.00. The product name takes the last method's name, and choice
                        // names are joined with commas into the remark.
                        for (HashMap<Long, OrderDetailMethodData> methodDataHashMap : orderDetailMethodDatasMap.values()) {
                            // Uses the productData field, which is set only on the new-product
                            // path, where the checkbox is visible.
                            oneMoreDetailData1 = mainActivity.getMainApplication().getRestaurantWorker().createOneMoreDetail(productData.getName(), "0.00", productData.getProductMakeId(), false, "", null, productData.getCategoryId());
                            for (OrderDetailMethodData orderDetailMethodData1 : methodDataHashMap.values()) {
                                if (FrameUtilBigDecimal.getBigDecimal(orderDetailMethodData1.getPlusPrice()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                                    oneMoreDetailData1.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(oneMoreDetailData1.getBasePrice()).add(FrameUtilBigDecimal.getBigDecimal(orderDetailMethodData1.getPlusPrice()))));
                                }
                                // 设置商品名称
                                oneMoreDetailData1.setProductName("【" + productData.getName() + "】" + orderDetailMethodData1.getMethodName());
                                String remark = oneMoreDetailData1.getRemark();
                                if (remark.isEmpty()) {
                                    oneMoreDetailData1.setRemark(orderDetailMethodData1.getChooseName());
                                } else {
                                    oneMoreDetailData1.setRemark(remark + "," + orderDetailMethodData1.getChooseName());
                                }
                            }
                            oneMoreDetailDatas.add(oneMoreDetailData1);
                        }
                    });
                    dialogSelectMethod.show(mainActivity.getSupportFragmentManager(),null, new OrderDetailData());
                }
                break;

            case R.id.btn_confirm:
                // An empty weight blocks confirmation with a toast and leaves the dialog open.
                if (!etWeight.getText().toString().isEmpty()) {
                    if (productData != null) {
                        if (clickConfirmListener != null) {
                            WeightProductData weightProductData = new WeightProductData();
                            weightProductData.setWeight(etWeight.getText().toString());
                            weightProductData.setWeightUnit(weightUnit);
                            String price = etLatestPrice.getText().toString();
                            // Take mode clears the price field, so an empty price is stored as
                            // "0".
                            if (price.isEmpty()) {
                                price = "0";
                            }
                            weightProductData.setTimePrice(price);
                            weightProductData.setBaseFinalPrice(FrameUtilBigDecimal.bigDecimal2String_2(finalBasePrice));
                            if (rgSelectProductType.getCheckedRadioButtonId() == R.id.rb_type_take) {
                                weightProductData.setIsPickProduct(CateTableData.TRUE);
                            } else {
                                weightProductData.setIsPickProduct(CateTableData.FALSE);
                            }
                            // Drops any earlier method selection when the checkbox was unticked
                            // afterwards.
                            if (!cbIsOneMoreDetail.isChecked()) {
                                oneMoreDetailDatas = null;
                            }
                            clickConfirmListener.clickConfirm(productData, weightProductData,oneMoreDetailDatas);
                        }
                    } else if (orderDetailData != null) {
                        String price = etLatestPrice.getText().toString();
                        if (price.isEmpty()) {
                            price = "0";
                        }
                        orderDetailData.setTimePrice(price);
                        orderDetailData.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2(finalBasePrice));
                        orderDetailData.setIsPickProduct(rgSelectProductType.getCheckedRadioButtonId() == R.id.rb_type_take ? CateTableData.TRUE : CateTableData.FALSE);
                        orderDetailData.setWeight(etWeight.getText().toString());
                        orderDetailData.setWeightUnit(weightUnit);

                        // The clamped per-unit price becomes truePrice, and trueAmount = truePrice
                        // × count, e.g. 19.00 × 2 = 38.00. Values are set on orderDetailData first
                        // because getAmountWithPrivilege reads from it.
                        BigDecimal price1 = orderDetailData.getAmountWithPrivilege();
                        if (price1.compareTo(BigDecimal.ZERO) < 0) {
                            price1 = BigDecimal.ZERO;
                        }
                        orderDetailData.setTruePrice(FrameUtilBigDecimal.bigDecimal2String_2(price1));
                        orderDetailData.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(price1.multiply(FrameUtilBigDecimal.getBigDecimal(String.valueOf(orderDetailData.getCount())))));
                        String defaultInfo = orderDetailData.getDefaultPrice();
                        // The default-price JSON is rewritten only when the line already has one.
                        // It stores the coupon, discount and the new true price and amount under
                        // fixed keys.
                        if (!defaultInfo.isEmpty()) {
                            HashMap<String, String> defaultPriceMap = new HashMap<>();
                            defaultPriceMap.put("baseCoupon", orderDetailData.getBaseCoupon());
                            defaultPriceMap.put("baseDiscount", orderDetailData.getBaseDiscount());
                            defaultPriceMap.put("truePrice", orderDetailData.getTruePrice());
                            defaultPriceMap.put("trueAmount", orderDetailData.getTrueAmount());
                            defaultInfo = JSON.toJSONString(defaultPriceMap);
                            orderDetailData.setDefaultPrice(defaultInfo);
                        }

                        // Runs off the UI thread. It saves the line, reloads the order's real
                        // details and stores their total without privileges as the order's product
                        // amount. The listener below is called without waiting, so it may run
                        // before these writes finish.
                        BrilezoThreadManager.getInstance().executeCached(() -> {
                            // 保存商品最终价格
                            mainActivity.getMainApplication().getOrderDetailDAO().update(orderDetailData);
                            // 修改Order信息
                            OrderInfoData orderInfoData = mainActivity.getMainApplication().getOrderInfoDAO().findDataById(orderDetailData.getOrderId());
                            if (orderInfoData != null) {
                                // 更新订单详细信息，主要是更新订单总金额
                                ArrayList<OrderDetailData> orderDetailDatas1 = mainActivity.getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id());
                                orderInfoData.setOrderDetailDatas(orderDetailDatas1);
                                orderInfoData.setProductAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithoutPrivilege(orderDetailDatas1)));

                                mainActivity.getMainApplication().getOrderInfoDAO().update(orderInfoData);
                            }
                        });

                        if (clickConfirmListener != null) {
                            // All arguments are null on the edit path, so listeners tell the two
                            // cases apart by the null product.
                            clickConfirmListener.clickConfirm(null, null, null);
                        }
                    }
                    // Closes after either branch, even when no listener is set.
                    this.dismiss();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage("请输入商品重量！");
                    mainActivity.showToast();
                }
                break;
            case R.id.btn_cancel:
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickCancel();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains matter. Each gain points the keyboard at the field that gained focus.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.et_weight:
                    this.frameKeyboardDecimal4.setTargetEditText(etWeight);
                    break;
                case R.id.et_latest_base_price:
                    this.frameKeyboardDecimal4.setTargetEditText(etLatestPrice);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * clickConfirm gets the product, the entered weight data and either the extra details or null
     * for a new line, and all nulls after an edit. clickCancel runs before the dialog closes on
     * cancel.
     */
    public interface ClickConfirmListener {
        void clickConfirm(ProductData product, WeightProductData weightProductData,  ArrayList<OrderDetailData> oneMoreDetailDatas);

        void clickCancel();
    }

    public void setClickConfirmListener(ClickConfirmListener clickConfirmListener) {
        this.clickConfirmListener = clickConfirmListener;
    }
}
