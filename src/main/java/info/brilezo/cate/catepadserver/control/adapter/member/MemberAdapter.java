/*
 * Lists members in a RecyclerView. Tapping a row makes its member the current one, tells an
 * optional ClickListener and redraws all rows so that only that row is highlighted. The
 * check-detail button in each row stores that row's member on the main application and opens the
 * member detail fragment. Card number, phone, balance and spent amount show a placeholder when
 * they are empty or exactly "0.00". The member type label depends on which external user id is
 * non-zero.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberDetailFragment;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;

public class MemberAdapter extends FrameRecyclerAdapter<MemberInfoData> {

    /**
     * Compared by reference in onBindViewHolder, so only the very same object is highlighted. An
     * equal member in a newly loaded list is not highlighted.
     */
    private MemberInfoData curMemberInfoData;

    private ClickListener clickListener;

    public MemberAdapter(MainActivity context, ArrayList<MemberInfoData> dataList) {
        super(context, dataList);

        // The member is read from the row view's own tag, which onBindViewHolder sets. A row
        // without a tag is ignored, and neither the selection nor the listener changes.
        onItemClickListener = v -> {
            MemberInfoData item = (MemberInfoData) v.getTag();
            if (item != null) {
                curMemberInfoData = item;

                if (clickListener != null) {
                    clickListener.click(curMemberInfoData);
                }

                // The whole list is redrawn, so the old row loses its highlight and the new row
                // gets it.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recyclerview_member_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder voucherHolder = (Holder) holder;
        MemberInfoData memberInfoData = getItem(position);

        voucherHolder.itemView.setTag(memberInfoData);
        voucherHolder.tvIndex.setText(String.valueOf(position + 1));

        // isEmpty is called on the card number and the phone, so both must be non-null. An empty
        // value shows the placeholder string.
        voucherHolder.tvNum.setText(memberInfoData.getCardNumber().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : memberInfoData.getCardNumber());
        voucherHolder.tvName.setText(memberInfoData.getName());
        // The WeChat id is checked before the Alipay id. A member with both ids non-zero is
        // labelled a WeChat member, and one with both ids zero is labelled a physical card member.
        voucherHolder.tvMemberTyp.setText("");
        if (memberInfoData.getWxUserId() != 0) {
            voucherHolder.tvMemberTyp.setText("微信会员");
        }else if (memberInfoData.getAliUserId() != 0){
            voucherHolder.tvMemberTyp.setText("支付宝会员");
        }else {
            voucherHolder.tvMemberTyp.setText("实体卡会员");
        }
        voucherHolder.tvPhone.setText(memberInfoData.getPhone().isEmpty() ? activity.getResources().getString(R.string.label_line_line) : memberInfoData.getPhone());
        // The amounts are compared as plain strings, so only the exact text "0.00" shows the
        // placeholder. A value such as "0" or "0.0" does not match and is formatted as an amount
        // instead.
        voucherHolder.tvWalletRemain.setText(memberInfoData.getRemainAmount().equals("0.00") ? activity.getResources().getString(R.string.label_line_line) : String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(memberInfoData.getRemainAmount()))));
        voucherHolder.tvConsume.setText(memberInfoData.getSpentAmount().equals("0.00") ? activity.getResources().getString(R.string.label_line_line) : String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(memberInfoData.getSpentAmount()))));

        // The highlight colour is chosen for every bind, so a recycled row that was highlighted
        // before goes back to transparent.
        voucherHolder.llBackground.setBackgroundColor(memberInfoData == curMemberInfoData ? activity.getResources().getColor(R.color.background_light_blue) : activity.getResources().getColor(R.color.transparent));
        // A new listener is made on each bind and captures this position's member, so a recycled
        // button always acts on the member bound to it now. The member is set on the application
        // before the fragment changes.
        voucherHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainApplication) activity.getFrameApplication()).setCurMemberInfoData(memberInfoData);

                activity.changeFragment(MemberDetailFragment.class);
            }
        });
    }

    private class Holder extends FrameRecyclerHolder {

        private TextView tvIndex;
        private TextView tvNum;
        private TextView tvName;
        private TextView tvMemberTyp;
        private TextView tvPhone;
        private TextView tvConsume;
        private TextView tvWalletRemain;

        private Button btnCheck;

        private LinearLayout llBackground;

        public Holder(View itemView) {
            super(itemView);

            tvIndex = findViewById(R.id.tv_member_index);
            tvNum = findViewById(R.id.tv_member_item_number);
            tvName = findViewById(R.id.tv_member_item_name);
            tvMemberTyp = findViewById(R.id.tv_member_item_member_type);
            tvPhone = findViewById(R.id.tv_member_item_phone);
            tvWalletRemain = findViewById(R.id.tv_member_item_wallet_remain);
            tvConsume = findViewById(R.id.tv_member_item_consume);

            btnCheck = findViewById(R.id.btn_member_item_check_detail);

            llBackground = findViewById(R.id.ll_member_list_background);
        }
    }

    /**
     * Passing null is allowed, because the row click checks for a listener before calling it.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Receives the member that has just become current after a row tap.
     */
    public interface ClickListener{

        void click(MemberInfoData memberInfoData);
    }

}
