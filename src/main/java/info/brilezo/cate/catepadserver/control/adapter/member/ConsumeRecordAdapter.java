/*
 * Binds member wallet records into list rows that show a one-based index, the amount paid, the
 * time, a type label and a party size. Each bind also writes the record into the tag of the index
 * view. The click listener reads that tag back, stores the record on the main application and
 * opens the consume detail fragment. The party size comes from a local order lookup by trade id,
 * and a placeholder string is shown when no order is found.
 */
package info.brilezo.cate.catepadserver.control.adapter.member;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberConsumeDetailFragment;
import info.brilezo.cate.catepadserver.model.ApplicationConfig;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class ConsumeRecordAdapter extends FrameRecyclerAdapter<MemberWalletRecordData> {

    private MainActivity activity;

    public ConsumeRecordAdapter(MainActivity context, ArrayList<MemberWalletRecordData> dataList) {
        super(context, dataList);
        activity = context;
        this.dataList = dataList;

        // The listener finds the index TextView inside the clicked row, because onBindViewHolder
        // puts the record in that view's tag and not in the row's own tag.
        onItemClickListener = v -> {
            TextView tvMemberDetailConsumeIndex = v.findViewById(R.id.tv_member_detail_consume_index);
            MemberWalletRecordData memberWalletRecordData = (MemberWalletRecordData) tvMemberDetailConsumeIndex.getTag();

            if (memberWalletRecordData != null) {
                // The record goes onto the application first, and only then is the fragment
                // changed, so it is already set when the switch happens.
                activity.getMainApplication().setMemberWalletRecordData(memberWalletRecordData);

                activity.changeFragment(MemberConsumeDetailFragment.class);
            } else {
                // A row whose index view carries no record only gets a toast, and nothing else is
                // changed.
                activity.getFrameToastData().reset().setMessage("数据异常，请重试！");
                activity.showToast();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_member_consume_list, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder memberConsumeAllListHolder = (Holder) holder;

        MemberWalletRecordData memberWalletRecordData = getItem(position);

        // Positions start at zero, so the first row shows 1.
        memberConsumeAllListHolder.tvIndex.setText(String.valueOf(position + 1));
        // This tag is the only link between a row and its record when the row is clicked, so it
        // must stay on the same view the click listener searches for.
        memberConsumeAllListHolder.tvIndex.setTag(memberWalletRecordData);
        // payCash is turned into a BigDecimal, rendered by bigDecimal2String_2 and then put into
        // the format_rmb_blank template.
        memberConsumeAllListHolder.tvConsume.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(memberWalletRecordData.getPayCash()))));
        memberConsumeAllListHolder.tvTime.setText(memberWalletRecordData.getCreateTime());
        // fromType is used as a one-based index into the type array, so fromType 1 reads element
        // 0. A fromType of 0, or one larger than the array length, throws
        // ArrayIndexOutOfBoundsException.
        memberConsumeAllListHolder.tvType.setText(ApplicationConfig.MEMBER_RECHARGE_RECORD_TYPE[memberWalletRecordData.getFromType() - 1]);

       // One order lookup is made for each row bind. A null result means no stored order has this
       // trade id.
       OrderInfoData orderInfoData = ((MainApplication) activity.getFrameApplication()).getOrderInfoDAO().findDataByTradeId(memberWalletRecordData.getTradeId());

        if (orderInfoData == null) {
            memberConsumeAllListHolder.tvCount.setText(activity.getResources().getString(R.string.label_line_line));
        } else {
            memberConsumeAllListHolder.tvCount.setText(String.valueOf(orderInfoData.getPeopleCount()));
        }
    }

    private class Holder extends FrameRecyclerHolder {

        private TextView tvIndex;

        private TextView tvConsume;
        private TextView tvType;
        private TextView tvTime;
        private TextView tvCount;

        public Holder(View itemView) {
            super(itemView);

            tvIndex = findViewById(R.id.tv_member_detail_consume_index);
            tvConsume = findViewById(R.id.tv_member_detail_consume_spent);
            tvType = findViewById(R.id.tv_member_detail_consume_type);
            tvTime = findViewById(R.id.tv_member_detail_consume_time);
            tvCount = findViewById(R.id.tv_member_detail_consume_eat_of_count);
        }
    }
}
