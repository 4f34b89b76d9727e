/*
 * Binds one row per credit record, showing a 1-based index, the amount after a yuan sign, the
 * record type and the creation time. Type 1 records get plain type text. Every other type is shown
 * as a repayment with a red success or failure suffix. A query button, whose clicks reach
 * BaseQuickAdapter's child-click listener, is visible only for a failed repayment that has at
 * least one trade detail whose first entry was not paid with "member_wallet".
 */
package info.brilezo.cate.catepadserver.control.adapter.credit;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

public class CreditRecordAdapter extends BaseQuickAdapter <CreditRecordData, BaseViewHolder> {

    private MainActivity mainActivity;

    public CreditRecordAdapter(MainActivity mainActivity) {
        super(R.layout.item_recyclerview_creidt_user_record);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CreditRecordData item) {
        // Subtracting the header count makes the first data row number 1; with one header, layout
        // position 1 shows 1.
        helper.setText(R.id.tv_index, String.valueOf(helper.getLayoutPosition() - getHeaderLayoutCount() + 1));
        helper.setText(R.id.tv_amount, "￥"+item.getAmount());
        helper.addOnClickListener(R.id.btn_query_pay_record);
        Button btnQuery = helper.getView(R.id.btn_query_pay_record);
        TextView type = helper.getView(R.id.tv_type);
        StringBuilder typeStr = new StringBuilder();
        if (item.getRecordType() == 1){    // 挂账
            typeStr.append("挂账");
            type.setText(typeStr.toString());
            btnQuery.setVisibility(View.GONE);
        }else{                               // 还款
            typeStr.append("还款");
            if (item.getIsPay() == CateTableData.TRUE){
                typeStr.append("(成功)");
                btnQuery.setVisibility(View.GONE);
            }else{
                typeStr.append("(失败)");
                if (item.getOrderTradeDetailDatas()!=null && item.getOrderTradeDetailDatas().size() > 0){
                    OrderTradeDetailData orderTradeDetailData = (OrderTradeDetailData) item.getOrderTradeDetailDatas().get(0);
                    if (orderTradeDetailData.getPayType().equals("member_wallet")){
                        btnQuery.setVisibility(View.GONE);
                    }else{
                        btnQuery.setVisibility(View.VISIBLE);
                    }
                }else{
                    btnQuery.setVisibility(View.GONE);
                }
            }
            SpannableString str = new SpannableString(typeStr.toString());
            // Indices 2 to 6 cover the bracketed suffix: in the six-character repayment text,
            // characters 0-1 are the type word and 2-5 are the suffix, so only the suffix turns
            // red.
            str.setSpan(new ForegroundColorSpan(mainActivity.getResources().getColor(R.color.common_text_red)),2,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            type.setText(str);
        }
        // Keeps the first 16 characters of the creation time, so the stored string must be at
        // least 16 characters long.
        helper.setText(R.id.tv_create_time, item.getCreateTime().substring(0,16));
    }
}
