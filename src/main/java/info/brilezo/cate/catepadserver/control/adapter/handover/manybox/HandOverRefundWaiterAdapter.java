/*
 * Summarises refunds per staff member for the hand-over view, one row per WxTotalCancelData
 * holding a user id, a cancel count and a cancel amount. The fragment supplies the base adapter's
 * activity. It also supplies the application, whose staff DAO turns the user id into the real name
 * shown in the row. Each row shows that name, the count with a unit suffix and the total cancelled
 * amount.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.WxTotalCancelData;

import java.util.ArrayList;

public class HandOverRefundWaiterAdapter extends FrameRecyclerAdapter<WxTotalCancelData> {
    private BaseFragment baseFragment;

    public HandOverRefundWaiterAdapter(BaseFragment baseFragment, ArrayList<WxTotalCancelData> data) {
        super(baseFragment.getFrameActivity(), data);
        this.baseFragment = baseFragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HandOverReturn1Holder(inflater.inflate(R.layout.item_recyclerview_hand_over_many_box_waiter_refund, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HandOverReturn1Holder h = (HandOverReturn1Holder) holder;
        WxTotalCancelData data = getItem(position);
        // findDataById's result is used directly, so each user id in the list must match a staff
        // record.
        h.tvWaiter.setText(baseFragment.getMainApplication().getStaffAccountDAO().findDataById(data.getUserId()).getRealName());
        // The count follows a full-width colon, for example a count of 3 is shown as "：3 单".
        h.tvNum.setText(String.format("：%s 单", data.getCancelCount()));
        // The amount's string form is compared with "0.00": a zero total stays as is, and any
        // other total, for example "25.00", is wrapped with format_negative_blank.
        h.tvReturnAmount.setText(data.getCancelAmount().toString().equals("0.00") ? data.getCancelAmount().toString() : String.format(activity.getString(R.string.format_negative_blank), data.getCancelAmount().toString()));
    }

    private class HandOverReturn1Holder extends FrameRecyclerHolder {
        private TextView tvNum, tvReturnAmount;
        private TextView tvWaiter;

        public HandOverReturn1Holder(View itemView) {
            super(itemView);
            tvNum = (TextView) findViewById(R.id.tv_hand_over_return2_num);
            tvReturnAmount = (TextView) findViewById(R.id.tv_hand_over_return2_amount);
            tvWaiter = (TextView) findViewById(R.id.tv_hand_over_return2_waiter);
        }
    }
}
