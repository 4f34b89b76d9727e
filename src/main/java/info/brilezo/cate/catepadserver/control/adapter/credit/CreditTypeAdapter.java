/*
 * Binds one row per payment-type code, showing a label for each of five known codes. It gives the
 * adapter's current type a pink rounded background and every other row a blue one. The current
 * type is read on each bind, so a change through setCurCreditType affects a row only when that row
 * is bound again.
 */
package info.brilezo.cate.catepadserver.control.adapter.credit;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class CreditTypeAdapter extends BaseQuickAdapter <String, BaseViewHolder> {

    private MainActivity mainActivity;
    /**
     * Code of the highlighted payment type; while it is null no row is highlighted.
     */
    private String curCreditType;

    public CreditTypeAdapter(MainActivity mainActivity) {
        super(R.layout.item_recyclerview_credit_type);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_credit_type);
        // Codes outside these five leave the label text as it was.
        switch (item){
            case "cash":
                textView.setText("现金支付");
                break;
            case "union":
                textView.setText("银联支付");
                break;
            case "wx":
                textView.setText("微信支付");
                break;
            case "alipay":
                textView.setText("支付宝");
                break;
            case "member_wallet":
                textView.setText("会员钱包");
                break;
        }
        // The background is chosen on every bind, so a recycled view always drops the colour of
        // its previous row.
        if (curCreditType == item){
            textView.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_button_pink_corners_background));
        }else{
            textView.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background));
        }
    }

    public String getCurCreditType() {
        return curCreditType;
    }

    public void setCurCreditType(String curCreditType) {
        this.curCreditType = curCreditType;
    }
}
