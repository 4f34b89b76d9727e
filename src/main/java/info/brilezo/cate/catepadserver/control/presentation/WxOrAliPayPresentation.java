/*
 * Shows a payment-type image centered on a secondary display, and only when the device reports
 * more than one display.
 */
package info.brilezo.cate.catepadserver.control.presentation;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class WxOrAliPayPresentation extends Presentation {
    private MainActivity mainActivity;
    private ImageView ivProduct;

    public WxOrAliPayPresentation(MainActivity outerContext, Display display, int theme) {
        super(outerContext, display, theme);
        this.mainActivity = outerContext;
    }

    /**
     * Replaces the activity whose display service show() queries for the display list.
     */
    public void setMainActivity(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Centers the window before the layout is set.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.second_wx_ali_pay);
        ivProduct = (ImageView) findViewById(R.id.iv_pay_type);
    }

    public void show(String payType){
        // The displays are counted afresh on each call, so a screen attached later is taken into
        // account.
        DisplayManager mDisplayManager = (DisplayManager) mainActivity.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = mDisplayManager.getDisplays();

        //仅在有副屏时显示支付图片
        if (displays.length > 1){
            // super.show() comes first because it creates the dialog and runs onCreate, which sets
            // ivProduct before the image is chosen.
            super.show();
            // payType "wx" selects wepay_pic; any other value selects alipay_pic.
            if (payType.equals("wx")){
                ivProduct.setImageResource(R.mipmap.wepay_pic);
            }else {
                ivProduct.setImageResource(R.mipmap.alipay_pic);
            }
        }
    }
}
