/*
 * Binds SecondKillRecordData rows showing the index, a slice of the order id, the product name,
 * the verify state, the taken time and the verify time. The verify and refund buttons both open
 * DialogMarketingDetail for the row's item with the same arguments. The verify button does so only
 * while getIsVerify() is not CateTableData.TRUE and shows a toast otherwise. The refund button is
 * made unclickable and gray when getStatus() is 3. A null entry shows the llPb layout instead of
 * the record. Unlike the other RecyclerView adapters here, setDataList chooses no first item.
 */
package info.brilezo.cate.catepadserver.control.adapter.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.SecondKillRecordData;
import info.brilezo.cate.catepadserver.view.DialogMarketingDetail;
import info.brilezo.cate.catepadserver.view.ListenableButton;

import java.util.ArrayList;
import java.util.List;

public class ActivityProductRecordAdapter extends FrameRecyclerAdapter<SecondKillRecordData>
{
    public interface ItemClick
    {
        void click(SecondKillRecordData data);
    }

    private MainActivity activity;

    private SecondKillRecordData curSecondKillRecordData;

    private ItemClick itemClick;

    private class ActivityProductViewHolder extends FrameRecyclerHolder
    {
        TextView index;

        TextView orderNum;

        TextView name;

        TextView status;

        TextView snatchedTime;

        TextView verifiedTime;

        ListenableButton btnVerify;

        ListenableButton btnRefund;

        LinearLayout llPb;

        LinearLayout llProduct;

        private ActivityProductViewHolder(View itemView)
        {
            super(itemView);

            this.index = (TextView) this.findViewById(R.id.tv_marketing_detail_index);

            this.orderNum = (TextView) this.findViewById(R.id.tv_marketing_detail_order_number);

            this.name = (TextView) this.findViewById(R.id.tv_marketing_detail_product_name);

            this.status = (TextView) this.findViewById(R.id.tv_marketing_detail_status);

            this.snatchedTime = (TextView) this.findViewById(R.id.tv_marketing_detail_snatched_time);

            this.verifiedTime = (TextView) this.findViewById(R.id.tv_marketing_detail_verified_time);

            this.btnVerify = (ListenableButton) this.findViewById(R.id.tv_marketing_detail_verify);

            this.btnRefund = (ListenableButton) this.findViewById(R.id.tv_marketing_detail_refund);

            this.llPb = (LinearLayout) this.findViewById(R.id.ll_pb);

            this.llProduct = (LinearLayout) this.findViewById(R.id.ll_product);
        }
    }


    public ActivityProductRecordAdapter(MainActivity activity, ArrayList<SecondKillRecordData> dataList)
    {
        super(activity, dataList);

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ActivityProductViewHolder(inflater.inflate(R.layout.item_recyclerview_activity_product_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, int position)
    {
        ActivityProductViewHolder holder = (ActivityProductViewHolder) hd;
        final SecondKillRecordData data = this.getItem(position);

        if (data != null)
        {
            holder.index.setText(String.valueOf(position + 1));

            holder.name.setText(data.getProductName());

            // Takes the seven characters at indexes 12 to 18 of the id's decimal text. For a
            // 19-character id that is its last seven, and an id shorter than 19 characters makes
            // substring throw.
            holder.orderNum.setText(String.valueOf(data.getOrderId()).substring(12, 19));

            // A value of 1 gets the first fixed label in the edit_border_focus color. Any other
            // value gets the second label in common blue.
            if (data.getIsVerify() == 1)
            {
                holder.status.setText("已核销");

                holder.status.setTextColor(activity.getResources().getColor(R.color.edit_border_focus));
            }
            else
            {
                holder.status.setText("未核销");

                holder.status.setTextColor(activity.getResources().getColor(R.color.common_blue));
            }

            // Shown exactly as stored, with no trimming, unlike the times in the product list.
            holder.snatchedTime.setText(data.getCreateTime());

            // a zero date means the record has not been verified yet
            if (data.getVerifyTime().contains("0000-00-00"))
                holder.verifiedTime.setText(activity.getResources().getString(R.string.label_line_line));
            else
                holder.verifiedTime.setText(data.getVerifyTime());

            // Both listeners are replaced on every bind and capture the final data, so each opens
            // the dialog for the record the row currently shows.
            holder.btnVerify.setOnClickListener(v -> {

                if (data.getIsVerify() != CateTableData.TRUE)
                {
                    // The dialog receives the activity, the DialogTheme style, the record, null
                    // and the integer 1. The refund button passes the same values.
                    DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(activity, R.style.DialogTheme, data, null, 1);
                    dialogMarketingDetail.show();
                }
                else
                {
                    // reset() is called on the shared toast data before the message is set, and
                    // showToast() then displays it.
                    activity.getFrameToastData().reset().setMessage(activity.getResources().getString(R.string.tips_product_is_verified));

                    activity.showToast();
                }
            });

            holder.btnRefund.setOnClickListener(v -> {

                DialogMarketingDetail dialogMarketingDetail = new DialogMarketingDetail(activity, R.style.DialogTheme, data, null, 1);
                dialogMarketingDetail.show();


            });

            // Clickable state and background are set in both branches, so a recycled holder does
            // not keep another row's refund state.
            if (data.getStatus() == 3)
            {
                holder.btnRefund.setClickable(false);
                holder.btnRefund.setBackground(activity.getResources().getDrawable(R.drawable.shape_button_corners_gray_));
            }
            else
            {
                holder.btnRefund.setClickable(true);
                holder.btnRefund.setBackground(activity.getResources().getDrawable(R.drawable.selector_button_corners_gray));
            }

            // Both layouts are set in each branch, so a recycled holder that showed the loading
            // layout is switched back.
            holder.llProduct.setVisibility(View.VISIBLE);
            holder.llPb.setVisibility(View.GONE);
        }
        else
        {
            holder.llProduct.setVisibility(View.GONE);
            holder.llPb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDataList(List<SecondKillRecordData> dataList)
    {
        // Only delegates to the base class. No current record is chosen here.
        super.setDataList(dataList);
    }


    /**
     * Stores the callback, replacing any earlier one.
     */
    public void setItemClick(ItemClick itemClick)
    {
        this.itemClick = itemClick;
    }

}
