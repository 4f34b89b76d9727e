/*
 * Binds SecondKillProductData rows showing the index, name, two prices, stock, taken and verified
 * counts, and the start and end times. A null entry in the list shows the llPb layout in place of
 * the product layout. Each row's control button asks the current fragment to switch its child to
 * MarketingProductDetailFragment, then stores that row's item on the application object through
 * setCurSecondKillProductData. setDataList records the first entry of a non-empty list before
 * handing the list to the base class.
 */
package info.brilezo.cate.catepadserver.control.adapter.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.child.MarketingProductDetailFragment;
import info.brilezo.cate.catepadserver.model.table.SecondKillProductData;

import java.util.ArrayList;
import java.util.List;

public class ActivityProductAdapter extends FrameRecyclerAdapter<SecondKillProductData>
{
    public interface ItemClick
    {
        void click(SecondKillProductData data);
    }
    
    private MainActivity activity;

    /**
     * Set to the first item by setDataList. An empty list leaves it unchanged.
     */
    private SecondKillProductData curSecondKillProductData;

    private ItemClick itemClick;

    private class ActivityProductViewHolder extends FrameRecyclerHolder
    {
        TextView index;

        TextView name;

        TextView killPrice;

        TextView basePrice;

        TextView stock;

        TextView snatchedNum;

        TextView verifiedNum;

        TextView startTime;

        TextView endTime;

        TextView type;

        TextView refundAmount;

        Button btnControl;

        LinearLayout llPb;

        LinearLayout llProduct;

        private ActivityProductViewHolder(View itemView)
        {
            super(itemView);

            this.index = (TextView) this.findViewById(R.id.tv_marketing_index);

            this.name = (TextView) this.findViewById(R.id.tv_marketing_product_name);
            
            this.killPrice = (TextView) this.findViewById(R.id.tv_marketing_kill_price);

            this.basePrice = (TextView) this.findViewById(R.id.tv_marketing_base_price);

            this.stock = (TextView) this.findViewById(R.id.tv_marketing_stock);

            this.snatchedNum = (TextView) this.findViewById(R.id.tv_marketing_snatched_num);

            this.verifiedNum = (TextView) this.findViewById(R.id.tv_marketing_verified_num);

            this.startTime = (TextView) this.findViewById(R.id.tv_marketing_start_time);

            this.endTime = (TextView) this.findViewById(R.id.tv_marketing_end_time);


            this.type = (TextView) this.findViewById(R.id.tv_marketing_type);

            this.refundAmount = (TextView) this.findViewById(R.id.tv_marketing_refund_amount);

            this.btnControl = (Button) this.findViewById(R.id.btn_marketing_control);

            this.llPb = (LinearLayout) this.findViewById(R.id.ll_pb);

            this.llProduct = (LinearLayout) this.findViewById(R.id.ll_product);
        }
    }


    public ActivityProductAdapter(MainActivity activity, ArrayList<SecondKillProductData> dataList)
    {
        super(activity, dataList);

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ActivityProductViewHolder(inflater.inflate(R.layout.item_recyclerview_activity_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, int position)
    {
        ActivityProductViewHolder holder = (ActivityProductViewHolder) hd;
        // getItem may return null here, and that case is shown as the llPb layout rather than
        // skipped.
        final SecondKillProductData data = this.getItem(position);
        
        if (data != null)
        {
            // Positions are zero-based, so the first row shows 1.
            holder.index.setText(String.valueOf(position + 1));
            holder.name.setText(data.getProductName());

            // Both prices pass through the same format_rmb_blank pattern, with the price as its
            // only argument.
            holder.killPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getKillPrice()));

            holder.basePrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), data.getOriginPrice()));

            holder.stock.setText(String.valueOf(data.getStock()));

            holder.snatchedNum.setText(String.valueOf(data.getGetNum()));

            holder.verifiedNum.setText(String.valueOf(data.getVerifiedNum()));

            // date and time on separate lines, seconds dropped
            String[] startSplit = data.getStartTime().substring(0, 16).split(" ");
            // Each time string needs at least 16 characters with a space inside them. Otherwise
            // substring throws, or split yields one element and index 1 below throws.
            String[] endSplit = data.getEndTime().substring(0, 16).split(" ");

            holder.startTime.setText(startSplit[0] + "\n" + startSplit[1]);

            holder.endTime.setText(endSplit[0] + "\n" + endSplit[1]);

            // data is final, so the lambda captures this row's item. The listener is replaced on
            // every bind, so a recycled holder always acts on the item it currently shows.
            holder.btnControl.setOnClickListener(v -> {

                activity.getCurrentFragment().changeChildFragment(MarketingProductDetailFragment.class);

                activity.getMainApplication().setCurSecondKillProductData(data);
            });

            // Both visibilities are set in each branch, so a recycled holder that last showed the
            // other state is reset.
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
    public void setDataList(List<SecondKillProductData> dataList)
    {
        if (dataList.size() > 0)
            curSecondKillProductData = dataList.get(0);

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
