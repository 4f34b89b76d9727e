/*
 * Binds credit user rows in a BaseQuickAdapter list, showing index, name, phone, balance figures,
 * remark and creation time, plus a credit button whose clicks reach the adapter's child-click
 * listener. The adapter holds one user. Its row gets the table_line colour and every other row is
 * white, which is decided again on each bind.
 */
package info.brilezo.cate.catepadserver.control.adapter.credit;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;

public class CreditUserAdapter_ extends BaseQuickAdapter<CreditUserData, BaseViewHolder> {

    private MainActivity mainActivity;
    private CreditUserData creditUserData;

    public CreditUserAdapter_(MainActivity mainActivity) {
        super(R.layout.item_recyclerview_creidt_user);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CreditUserData item) {
        // Tags the index view with the row's user so a handler holding that view can get the
        // record back.
        helper.getView(R.id.tv_index).setTag(item);
        helper.setText(R.id.tv_index, String.valueOf(helper.getLayoutPosition() - getHeaderLayoutCount() + 1));
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_phone, item.getCellphone());
        // This view gets pay amount minus back amount, while tv_credit_back on the next line gets
        // the raw pay amount.
        helper.setText(R.id.tv_credit_pay, "￥"+FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(item.getCreditPayAmount()).subtract(FrameUtilBigDecimal.getBigDecimal(item.getCreditBackAmount()))));
        helper.setText(R.id.tv_credit_back, "￥"+item.getCreditPayAmount());
        // An empty remark is replaced by a fixed placeholder word.
        helper.setText(R.id.tv_remark, item.getRemark().isEmpty() ? "无" : item.getRemark());
        // The creation time must have at least 16 characters.
        helper.setText(R.id.tv_create_time, item.getCreateTime().substring(0,16));
        helper.addOnClickListener(R.id.btn_credit);
        // Identity comparison: only the exact object passed to setCreditUserData is highlighted.
        if (creditUserData == item){
            ((LinearLayout)helper.getView(R.id.ll_background)).setBackgroundColor(mainActivity.getResources().getColor(R.color.table_line));
        }else{
            ((LinearLayout)helper.getView(R.id.ll_background)).setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        }
    }

    public void setCreditUserData(CreditUserData creditUserData) {
        this.creditUserData = creditUserData;
    }

    public CreditUserData getCreditUserData() {
        return this.creditUserData;
    }

}
