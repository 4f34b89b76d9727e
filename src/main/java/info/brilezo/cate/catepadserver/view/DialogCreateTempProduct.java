/*
 * One dialog with two modes, chosen by whether orderDetailData is null. show() resets the form to
 * create a temporary dish. show(OrderDetailData) hides the info block and edits the price and
 * weight of an existing line. The confirm button sends the first mode to createTempProduct, which
 * validates and calls the listener at once. The second mode goes to changeWeight, which updates
 * the line, saves the line and its order on a background thread, and then calls the listener on
 * the UI thread. Either helper returns false to keep the dialog open after a toast.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.order.ProduceSpinnerAdapter;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductMakeData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;

/**
 * 临时菜：show() 新建（名称、价格、出品部门、是否参与整单折扣、备注，填了重量即为称重菜）；
 * show(orderDetailData) 修改已点称重菜的单价和重量并保存，回调时名称为空
 */
public class DialogCreateTempProduct extends Dialog implements View.OnClickListener {

    /**
     * Create mode passes the trimmed name, the formatted unit price and the chosen make
     * department. weightProductData is non-null only when the weight is above zero. Edit mode
     * passes an empty name, null make and weight data, and false.
     */
    public interface ClickConfirmListener {
        void clickConfirm(String name, String price, ProductMakeData productMakeData, boolean isNotOrderDiscount,
                          String remark, WeightProductData weightProductData);
    }

    private MainActivity mainActivity;
    private ClickConfirmListener clickConfirmListener;
    /**
     * Null in create mode. Set by show(OrderDetailData), and it decides which path the confirm
     * button takes.
     */
    private OrderDetailData orderDetailData;

    private TextView tvTitle;
    private LinearLayout llInfo;
    private EditText etName, etPrice, etRemark, etWeight;
    private Spinner spMake;
    private CheckBox cbNotDiscount;
    private RadioGroup rgUnit;

    public DialogCreateTempProduct(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are assigned only here, so they exist only after the first super.show()
        // has run onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_temp_product);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llInfo = (LinearLayout) findViewById(R.id.ll_temp_product_info);
        etName = (EditText) findViewById(R.id.et_temp_product_name);
        etPrice = (EditText) findViewById(R.id.et_temp_product_price);
        etRemark = (EditText) findViewById(R.id.et_temp_product_remark);
        etWeight = (EditText) findViewById(R.id.et_weight);
        spMake = (Spinner) findViewById(R.id.sp_temp_product_make);
        cbNotDiscount = (CheckBox) findViewById(R.id.cb_temp_product_not_discount);
        rgUnit = (RadioGroup) findViewById(R.id.rg_select_unit);

        // The spinner items come from this adapter; createTempProduct casts the selected item to
        // ProductMakeData.
        spMake.setAdapter(new ProduceSpinnerAdapter(mainActivity));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setClickConfirmListener(ClickConfirmListener clickConfirmListener) {
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has created the views before they are reset
        // below.
        super.show();
        // Cleared so a dialog reused after an edit doesn't send the confirm button down
        // changeWeight.
        orderDetailData = null;
        tvTitle.setText("临时菜");
        llInfo.setVisibility(View.VISIBLE);
        etName.setText("");
        etPrice.setText("");
        etRemark.setText("");
        etWeight.setText("");
        cbNotDiscount.setChecked(false);
        // Resets the unit to the default button on every fresh create.
        rgUnit.check(R.id.rb_jin);
    }

    public void show(OrderDetailData orderDetailData) {
        super.show();
        this.orderDetailData = orderDetailData;
        tvTitle.setText("修改称重：" + orderDetailData.getProductName());
        // Name, make, discount and remark are hidden and left untouched; only price, weight and
        // unit matter in edit mode.
        llInfo.setVisibility(View.GONE);
        etPrice.setText(orderDetailData.getTimePrice());
        etWeight.setText(orderDetailData.getWeight());
        // Checked first as a fallback, so the default stays selected when no button's text equals
        // the stored unit.
        rgUnit.check(R.id.rb_jin);
        for (int i = 0; i < rgUnit.getChildCount(); i++) {
            // Casts every child of the group, so the group must hold only RadioButtons.
            RadioButton rb = (RadioButton) rgUnit.getChildAt(i);
            if (rb.getText().toString().equals(orderDetailData.getWeightUnit())) {
                rgUnit.check(rb.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // A false result means validation failed and a toast was shown, so the method returns
            // without dismissing. Cancel, and any successful confirm, fall through to dismiss().
            if (orderDetailData == null ? !createTempProduct() : !changeWeight()) {
                return;
            }
        }
        dismiss();
    }

    private boolean createTempProduct() {
        String name = etName.getText().toString().trim();
        // Per getDecimal, a blank field becomes 0 and malformed text becomes null. A blank price
        // therefore passes as 0.00, while text such as "1.2.3" is rejected below.
        BigDecimal price = getDecimal(etPrice);
        BigDecimal weight = getDecimal(etWeight);
        ProductMakeData productMakeData = (ProductMakeData) spMake.getSelectedItem();
        if (name.isEmpty()) {
            return toast("请输入菜品名称！");
        }
        if (price == null || weight == null) {
            return toast("请输入正确的价格和重量！");
        }
        // Null when the spinner has no items.
        if (productMakeData == null) {
            return toast("没有出品部门，请先同步基础数据！");
        }
        WeightProductData weightProductData = null;
        // Only a positive weight makes the dish weighed. A blank weight parses to 0 and produces a
        // plain dish priced at the unit price. For example, price 12.5 with weight 1.2 gives a
        // base final price of 15.0 before formatting.
        if (weight.compareTo(BigDecimal.ZERO) > 0) {
            weightProductData = new WeightProductData();
            // Stores the trimmed text as typed, not the parsed BigDecimal.
            weightProductData.setWeight(etWeight.getText().toString().trim());
            weightProductData.setWeightUnit(getWeightUnit());
            weightProductData.setTimePrice(FrameUtilBigDecimal.bigDecimal2String_2(price));
            weightProductData.setBaseFinalPrice(FrameUtilBigDecimal.bigDecimal2String_2(price.multiply(weight)));
            weightProductData.setIsPickProduct(CateTableData.FALSE);
        }
        if (clickConfirmListener != null) {
            // The price passed here is always the unit price; the weighed total travels inside
            // weightProductData.
            clickConfirmListener.clickConfirm(name, FrameUtilBigDecimal.bigDecimal2String_2(price), productMakeData,
                    cbNotDiscount.isChecked(), etRemark.getText().toString().trim(), weightProductData);
        }
        return true;
    }

    private boolean changeWeight() {
        BigDecimal price = getDecimal(etPrice);
        BigDecimal weight = getDecimal(etWeight);
        // Unlike create mode, a weight of zero or a blank weight is rejected here, because an
        // edited line must stay weighed.
        if (price == null || weight == null || weight.compareTo(BigDecimal.ZERO) <= 0) {
            return toast("请输入菜品重量！");
        }
        // A local, effectively final copy lets the background lambda keep this line even if a
        // later show() changes the field.
        OrderDetailData data = orderDetailData;
        data.setTimePrice(FrameUtilBigDecimal.bigDecimal2String_2(price));
        // The base price becomes unit price times weight, e.g. 20 × 0.5 = 10.0 before formatting.
        data.setBasePrice(FrameUtilBigDecimal.bigDecimal2String_2(price.multiply(weight)));
        data.setWeight(etWeight.getText().toString().trim());
        data.setWeightUnit(getWeightUnit());
        data.setIsPickProduct(CateTableData.FALSE);
        // Computed after the new prices are stored on data, and clamped at zero so privileges
        // never produce a negative price.
        BigDecimal truePrice = data.getAmountWithPrivilege().max(BigDecimal.ZERO);
        data.setTruePrice(FrameUtilBigDecimal.bigDecimal2String_2(truePrice));
        // The line total is the true price times the count, e.g. 10.00 with count 3 gives 30.00.
        data.setTrueAmount(FrameUtilBigDecimal.bigDecimal2String_2(truePrice.multiply(new BigDecimal(data.getCount()))));

        // Returns true immediately, so the dialog is dismissed before the save finishes; the
        // listener fires only after the database work.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            // 保存菜品价格，并更新订单的菜品总额
            mainActivity.getMainApplication().getOrderDetailDAO().update(data);
            // If no order has this id, only the detail is saved, yet the listener still fires.
            OrderInfoData orderInfoData = mainActivity.getMainApplication().getOrderInfoDAO().findDataById(data.getOrderId());
            if (orderInfoData != null) {
                // Reloads the details from the database so the order total reflects the line just
                // updated.
                orderInfoData.setOrderDetailDatas(mainActivity.getMainApplication().getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
                orderInfoData.setProductAmount(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithoutPrivilege(orderInfoData.getOrderDetailDatas())));
                mainActivity.getMainApplication().getOrderInfoDAO().update(orderInfoData);
            }
            // Hops back to the UI thread because the listener is called from the background
            // thread.
            mainActivity.runOnUiThread(() -> {
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickConfirm("", data.getTimePrice(), null, false, "", null);
                }
            });
        });
        return true;
    }

    private String getWeightUnit() {
        // getCheckedRadioButtonId gives -1 when nothing is checked; the null check covers an id
        // that finds no view.
        RadioButton rb = (RadioButton) findViewById(rgUnit.getCheckedRadioButtonId());
        return rb == null ? "" : rb.getText().toString();
    }

    // 空串为 0，格式错误为 null
    private BigDecimal getDecimal(EditText editText) {
        // The trim makes a field holding only spaces count as blank.
        try {
            return FrameUtilBigDecimal.getBigDecimal(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Always returns false so callers can write return toast(...) to reject input and keep the
     * dialog open.
     */
    private boolean toast(String message) {
        mainActivity.getFrameToastData().reset().setMessage(message);
        mainActivity.showToast();
        return false;
    }
}
