/*
 * Binds member wallet records into a RecyclerView through the FrameRecyclerAdapter base, showing
 * each record's position, base cash amount, a type label and creation time. The type label is read
 * from ApplicationConfig.MEMBER_RECHARGE_RECORD_TYPE. The record set through
 * setCurMemberWalletRecordData is drawn on the table_line color, while all other rows are white.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.ApplicationConfig;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;

import java.util.ArrayList;

/**
 * 充值列表  适配器
 */
public class RechargeRecordAdapter extends FrameRecyclerAdapter<MemberWalletRecordData> {

    // region 成员变量
    private MainActivity activity;
    private MemberWalletRecordData curMemberWalletRecordData;
    // endregion

    public RechargeRecordAdapter(MainActivity activity, ArrayList<MemberWalletRecordData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recyclerview_member_recharge_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = ((Holder) holder);
        MemberWalletRecordData data = getItem(position);
        viewHolder.tvIndex.setText(String.valueOf(position + 1));
        // Attaches the record to the index view's tag, so the row's record can be read back from
        // that view.
        viewHolder.tvIndex.setTag(data);
        viewHolder.tvConsume.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getBaseCash()))));
        // fromType is 1-based against a 0-based array: fromType 1 reads index 0, fromType 3 reads
        // index 2.
        viewHolder.tvType.setText(ApplicationConfig.MEMBER_RECHARGE_RECORD_TYPE[data.getFromType() - 1]);
        viewHolder.tvTime.setText(data.getCreateTime());
        // Reference comparison; both branches set a color, so a recycled row never keeps a stale
        // highlight.
        if (data == curMemberWalletRecordData) {
            viewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.table_line));
        } else {
            viewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
        }
    }

    public void setCurMemberWalletRecordData(MemberWalletRecordData curMemberWalletRecordData) {
        // Only stores the reference; rows show the new highlight the next time they are bound.
        this.curMemberWalletRecordData = curMemberWalletRecordData;
    }

    private class Holder extends FrameRecyclerHolder {
        /**
         * Field initializers run right after super(itemView) returns, so each lookup happens once
         * per holder rather than on each bind.
         */
        public TextView tvIndex = (TextView) findViewById(R.id.tv_member_detail_recharge_index);
        public TextView tvConsume = (TextView) findViewById(R.id.tv_member_detail_recharge_amount);
        public TextView tvType = (TextView) findViewById(R.id.tv_member_detail_recharge_type);
        public TextView tvTime = (TextView) findViewById(R.id.tv_member_detail_recharge_time);
        public LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
