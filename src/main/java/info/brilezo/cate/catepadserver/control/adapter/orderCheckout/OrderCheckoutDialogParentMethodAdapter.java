/*
 * A paged RecyclerView adapter listing method groups for the current order line, fifteen per page.
 * initData puts a new ProductMethodData at the front of the given groups, slices the current page
 * out of allDataList as dataList, and tells the Listener where that page stands. It then marks
 * each choice as selected or not, based on the order line's method hash map. next and last move
 * between pages by re-slicing, and productMethodData marks the highlighted group, which starts as
 * the new front item.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCheckoutDialogParentMethodAdapter extends FrameRecyclerAdapter<ProductMethodData> {
    private MainActivity activity;

    public OrderCheckoutDialogParentMethodAdapter(MainActivity activity, ArrayList<ProductMethodData> datas_, OrderDetailData curOrderDetailData, Listener listener) {
        super(activity, new ArrayList<>());
        this.listener = listener;
        this.activity = activity;
        this.curOrderDetailData = curOrderDetailData;
        this.datas_ = datas_;
        initData();
    }

    /**
     * Always starts over at page 1 of 1 and empties allDataList before anything else is decided.
     */
    private void initData() {
        curPage = 1;
        totalPage = 1;
        allDataList.clear();
        if (curOrderDetailData != null) {
            // With no groups, or no order line, the list stays empty and the Listener is told
            // there is only one page (1 of 1).
            if (datas_ == null) {
                this.dataList = allDataList;
                if (listener != null) {
                    listener.onlyOnePage(curPage, totalPage);
                }
            } else {
                // A new head object is made on each rebuild and becomes the highlighted group, so
                // every rebuild resets the highlight to this head row.
                productMethodData = new ProductMethodData();
                allDataList.add(productMethodData);
                allDataList.addAll(datas_);

                //分页
                totalPage = (allDataList.size() + pageSize - 1) / pageSize;
                lastPageSize = allDataList.size() % pageSize;
                if (allDataList.size() > 0 && lastPageSize == 0) lastPageSize = pageSize;
                if (totalPage > 1) {
                    // dataList is a subList view of allDataList. It is reassigned after every
                    // rebuild because a view stops being valid once its backing list is
                    // structurally changed.
                    this.dataList = allDataList.subList(0, pageSize);
                    if (listener != null) {
                        listener.noPrevious(curPage, totalPage);
                    }
                } else {
                    this.dataList = allDataList.subList(0, lastPageSize);
                    if (listener != null) {
                        listener.onlyOnePage(curPage, totalPage);
                    }
                }

                //选中
                for (ProductMethodData data : datas_) {
                    // The order line maps a method id to a map keyed by choice id; a choice is
                    // selected exactly when its id is present under its group.
                    if (curOrderDetailData.getHashMapMethod().containsKey(data.get_id())) {
                        HashMap<Long, OrderDetailMethodData> additionalDataHashMap = curOrderDetailData.getHashMapMethod().get(data.get_id());
                        for (ProductMethodChooseData chooseData : data.getChooseList()) {
                            if (additionalDataHashMap.containsKey(chooseData.get_id())) {
                                chooseData.setSelected(true);
                            } else {
                                chooseData.setSelected(false);
                            }
                        }
                    } else {
                        // Groups that do not appear on the order line have all their choices
                        // cleared, with a null check on the choice list.
                        if (data.getChooseList() != null) {
                            for (ProductMethodChooseData chooseData : data.getChooseList()) {
                                chooseData.setSelected(false);
                            }
                        }
                    }
                }
            }
        } else {
            this.dataList = allDataList;
            if (listener != null) {
                listener.onlyOnePage(curPage, totalPage);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MethodViewHolder(inflater.inflate(R.layout.item_recyclerview_parent_property, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MethodViewHolder viewHolder = (MethodViewHolder) holder;
        ProductMethodData data = getItem(position);
        viewHolder.tvName.setTag(data);
        // A row whose id is 0 shows the "all" label instead of a method name.
        if (data.get_id() == 0) {
            viewHolder.tvName.setText(activity.getResources().getString(R.string.label_all_status));
        } else {
            viewHolder.tvName.setText(data.getMethodName());
        }
        // The highlight is found by reference against productMethodData, and every row sets its
        // background because holders are recycled.
        if (data == productMethodData) {
            viewHolder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_green_background_));
        } else {
            viewHolder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background));
        }
    }


    private class MethodViewHolder extends FrameRecyclerAdapter<ProductMethodData>.FrameRecyclerHolder {
        TextView tvName;

        private MethodViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) findViewById(R.id.tv_parent_property_name);
        }
    }

    public ProductMethodData getProductMethodData() {
        return productMethodData;
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter after changing the
     * highlight.
     */
    public void setProductMethodData(ProductMethodData productMethodData) {
        this.productMethodData = productMethodData;
    }

    private OrderDetailData curOrderDetailData;
    private ProductMethodData productMethodData;


    private ArrayList<ProductMethodData> allDataList = new ArrayList<>();
    private int lastPageSize;
    private int totalPage;
    private int curPage = 1;
    private int pageSize = 15;
    private ArrayList<ProductMethodData> datas_ = new ArrayList<>();

    /**
     * Rebuilds the list and the selection flags for a new order line, then notifies. The
     * constructor skips notifying because no rows are bound yet.
     */
    public void setDataList(ArrayList<ProductMethodData> datas, OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
        this.datas_ = datas;
        initData();
        notifyDataSetChanged();
    }

    /**
     * With 31 items: going from page 1 slices 15 to 30 and reports middle; going from page 2
     * slices 30 to 31 using lastPageSize and reports noNext. On the last page it does nothing.
     */
    public void next() {
        if (curPage < totalPage) {
            ++curPage;
            if (curPage >= totalPage) {
                this.dataList = allDataList.subList((curPage - 1) * pageSize, (curPage - 1) * pageSize + lastPageSize);
                if (listener != null) {
                    listener.noNext(curPage, totalPage);
                }
            } else {
                this.dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
                if (listener != null) {
                    listener.middle(curPage, totalPage);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Moves back one page and slices a full pageSize, reporting noPrevious on reaching page 1 and
     * middle otherwise. On page 1 it does nothing and sends no refresh.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            --curPage;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious(curPage, totalPage);
                } else {
                    if (listener != null) {
                        listener.middle(curPage, totalPage);
                    }
                }
            }
            this.dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }


    private Listener listener;

    /**
     * Tells the caller which of four positions the shown page holds: the only page, the first of
     * several, the last, or one in between.
     */
    public interface Listener {
        void onlyOnePage(int curPage, int totalPage);

        void noPrevious(int curPage, int totalPage);

        void noNext(int curPage, int totalPage);

        void middle(int curPage, int totalPage);
    }
}
