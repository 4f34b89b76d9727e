/*
 * Lets staff enter a temporary price for one product and shows the product's image, name and a
 * final-price label recalculated from the typed value. A caller registers a ClickConfirmListener
 * and opens the dialog with show(ProductData). On confirm the listener receives the product and
 * the formatted price. The on-screen decimal keypad is the only input, and every key press
 * refreshes the label. Confirming with an empty field shows a toast and keeps the dialog open,
 * while cancel reports clickCancel and closes it.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;

public class DialogSetTimePrice extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity;
    private ProductData productData;

    private Button btnConfirm, btnCancel;
    private ImageView ivProduct;
    private TextView tvName, tvFinalPrice;
    private EditText etTimePrice;
    private FrameKeyboardDecimal4 frameKeyboardDecimal4;

    /**
     * Optional. When it is null, confirm and cancel still close the dialog but nothing is
     * reported.
     */
    private ClickConfirmListener clickConfirmListener;

    public DialogSetTimePrice(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_time_price);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        ivProduct = (ImageView) findViewById(R.id.iv_product_image);
        tvName = (TextView) findViewById(R.id.tv_product_name);
        tvFinalPrice = (TextView) findViewById(R.id.tv_product_final_price);
        etTimePrice = (EditText) findViewById(R.id.et_time_price);
        frameKeyboardDecimal4 = (FrameKeyboardDecimal4) findViewById(R.id.keyboard);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // TYPE_NULL keeps the system soft keyboard from opening for this field, so text only
        // arrives through the keypad view.
        etTimePrice.setInputType(InputType.TYPE_NULL);
        frameKeyboardDecimal4.setDecimalDigits(2);
        // Every key press recalculates the final-price label from the current field text.
        frameKeyboardDecimal4.setKeyboardListener(editText -> changPrice());
    }

    /**
     * Resets the views for the product supplied by show: it clears the field, binds the keypad to
     * it and redraws the price label. With no product it shows a toast and dismisses instead.
     */
    public void initData() {
        if (productData != null) {
            ImageLoader.load(mainActivity, "http://cdn-assets.example/" + productData.getThumbnail(), ivProduct, R.mipmap.no_pic_03);
            tvName.setText(String.format(mainActivity.getResources().getString(R.string.label_format_product_name), productData.getName()));
            etTimePrice.setText("");
            tvFinalPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.BIG_DECIMAL_ZERO.toString()));
            // The keypad is bound here rather than in onCreate, so it only writes into the field
            // after show has supplied a product.
            frameKeyboardDecimal4.setTargetEditText(etTimePrice);
            changPrice();
        } else {
            mainActivity.getFrameToastData().reset().setMessage("数据异常，请重新操作！");
            mainActivity.showToast();
            dismiss();
        }
    }

    /**
     * 根据输入的临时价格刷新显示的最终价格
     */
    public void changPrice() {
        tvFinalPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(etTimePrice.getText().toString()))));
    }

    public void show(ProductData productData) {
        // super.show() runs first because the first show triggers onCreate, which looks up the
        // views that initData writes to. Calling initData before that would find those views
        // unset.
        super.show();
        this.productData = productData;
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the dialog's own key-down handling, which starts
        // tracking the back key, is skipped.
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (!etTimePrice.getText().toString().isEmpty()) {
                    if (clickConfirmListener != null) {
                        // The listener receives the price as formatted by bigDecimal2String_2, the
                        // same formatter the final-price label uses, rather than the raw field
                        // text.
                        clickConfirmListener.clickConfirm(productData, FrameUtilBigDecimal.bigDecimal2String_2((FrameUtilBigDecimal.getBigDecimal(etTimePrice.getText().toString()))));
                    }
                    dismiss();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage("请输入商品临时价格！");
                    mainActivity.showToast();
                }
                break;
            case R.id.btn_cancel:
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setClickConfirmListener(ClickConfirmListener clickConfirmListener) {
        this.clickConfirmListener = clickConfirmListener;
    }

    public interface ClickConfirmListener {
        void clickConfirm(ProductData productData, String tempPrice);

        void clickCancel();
    }

}
