/*
 * Shows one product's picture in a dialog, with the product name as its title and a cancel button
 * that closes it. onCreate finds the views, then initControls wires the button, and initData sets
 * the name and loads the image from url through ImageLoader, passing the no_photo mipmap along
 * with it.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.utils.ImageLoader;

/**
 * 查看商品图片
 */

public class DialogProductImage extends Dialog implements View.OnClickListener {
    private Button btnCancel;
    private TextView title;
    private ImageView imageView;
    private FrameActivity activity;
    private String url;
    private String productName;

    /**
     * 构造
     */
    public DialogProductImage(FrameActivity activity, int theme, String url,String productName) {
        super(activity, theme);
        this.activity = activity;
        this.url = url;
        this.productName = productName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_image);
        // 取消按钮
        btnCancel = (Button) findViewById(R.id.btn_dialog_product_image_cancel);
        // 商品名称
        title = (TextView) findViewById(R.id.tv_product_name);

        imageView = (ImageView) findViewById(R.id.iv_product_image);

        // Runs after the views are found, since both methods use the fields set just above.
        initControls();
        initData();
    }

    public void initControls() {
        btnCancel.setOnClickListener(this);
    }

    public void initData() {
        title.setText(productName);
        // The activity given at construction serves as the loading context.
        ImageLoader.load(activity, url, imageView,R.mipmap.no_photo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default Dialog key handling still runs, but its result is dropped and every key is
        // reported as unhandled.
        super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_product_image_cancel:
                dismiss();
                break;
        }
    }
}
