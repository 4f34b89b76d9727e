/*
 * Lists credit users, one row per user with phone, name, total credited amount, outstanding
 * balance and a check box. MyHolder's annotated fields are filled by CommonUtils.liuInject from
 * the inflated row, and an IllegalAccessException there is only printed. The adapter holds one
 * selected user, and that is the only row whose box is ticked. Changing the selection shows only
 * on rows bound afterwards.
 */
package info.brilezo.cate.catepadserver.control.adapter.credit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.cate.catepadserver.utils.LiuInjectView;
import info.brilezo.cate.catepadserver.view.MyAdapter;

public class CreditUserAdapter extends MyAdapter<CreditUserData, CreditUserAdapter.MyHolder> {

    /**
     * Selected user, compared by identity with each row's object; null ticks no row.
     */
    private CreditUserData creditUserData;

    public class MyHolder extends MyAdapter.NormalViewHolder {

        @LiuInjectView(R.id.tv_credit_phone)
        TextView tvPhone;
        @LiuInjectView(R.id.tv_credit_name)
        TextView tvName;
        @LiuInjectView(R.id.tv_credit_all)
        TextView tvCreditAll;
        @LiuInjectView(R.id.tv_credit)
        TextView tvCredit;
        @LiuInjectView(R.id.checkBox)
        CheckBox cb;

        public MyHolder(View itemView) {
            super(itemView);
            try {
                // Runs after super so that itemView is already set when the annotated fields are
                // filled.
                CommonUtils.liuInject(itemView, this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MyHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_recyview_credit_user, parent, false));
    }

    @Override
    public void onBindNormalViewHolder(MyHolder holder, int position) {
        CreditUserData creditUserData = getItem(position);
        // Stores the row's object on the phone view so code holding that view can recover the
        // user.
        holder.tvPhone.setTag(creditUserData);
        holder.tvPhone.setText(creditUserData.getCellphone());
        holder.tvName.setText(creditUserData.getUsername());
        // Outstanding balance is credit pay amount minus credit back amount in BigDecimal, e.g.
        // 100 and 30.5 give 69.5 before bigDecimal2String_2 formats it.
        holder.tvCredit.setText("￥"+FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(creditUserData.getCreditPayAmount()).subtract(FrameUtilBigDecimal.getBigDecimal(creditUserData.getCreditBackAmount()))));
        holder.tvCreditAll.setText("￥"+creditUserData.getCreditPayAmount());
        if (creditUserData == this.creditUserData){
            holder.cb.setChecked(true);
        }else{
            holder.cb.setChecked(false);
        }
    }

    public void setCreditUserData(CreditUserData creditUserData) {
        this.creditUserData = creditUserData;
    }

    public CreditUserData getCreditUserData() {
        return creditUserData;
    }
}
