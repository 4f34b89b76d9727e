/*
 * Shows a product's properties for one order line as pages of up to seven buttons, with an extra
 * entry at the front. initData builds allDataList from curOrderDetailData and works out the page
 * counts. It also marks each property choice as selected when the order line's property map holds
 * that choice. next() and last() move the visible dataList window one page at a time and tell the
 * Listener whether paging is at the first, middle or last page. curProductPropertyData picks the
 * highlighted button by object identity.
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
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCheckoutParentPropertyAdapter extends FrameRecyclerAdapter<ProductPropertyData> {
    /**
     * Full property list; dataList is either this list itself or a subList view over it, so
     * dataList must be reassigned after this list is cleared or refilled, as initData does.
     */
    private ArrayList<ProductPropertyData> allDataList = new ArrayList<>();
    /**
     * One-based page index; it only moves between 1 and totalPage through next() and last().
     */
    private int curPage = 1;
    private int totalPage;
    private int pageSize = 7;
    /**
     * Item count of the final page; for a non-empty list it lies between 1 and pageSize.
     */
    private int lastPageSize;
    private OrderDetailData curOrderDetailData;
    private ProductPropertyData curProductPropertyData;
    private MainActivity activity;

    private Listener listener;

    public OrderCheckoutParentPropertyAdapter(MainActivity activity, OrderDetailData orderDetailData, Listener listener) {
        super(activity, new ArrayList<ProductPropertyData>());
        this.activity = activity;
        this.curOrderDetailData = orderDetailData;
        this.listener = listener;

        // Runs after listener is assigned, so the first page-state callback already reaches the
        // caller.
        initData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParentPropertyViewHolder(inflater.inflate(R.layout.item_recyclerview_order_checkout_property, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ParentPropertyViewHolder poHolder = (ParentPropertyViewHolder) holder;
        final ProductPropertyData productPropertyData = getItem(position);
        // Items whose productId is 0 get the generic "all" label instead of a property name.
        if (productPropertyData.getProductId() == 0){
            poHolder.tvName.setText(activity.getResources().getString(R.string.label_all_status));
        }else {
            poHolder.tvName.setText(productPropertyData.getPropertyName());
        }
        // The tag lets a click handler get the data item back from the view.
        poHolder.tvName.setTag(productPropertyData);
        // Compared by reference, so the highlight follows the exact object set through
        // setCurProductPropertyData or created in initData.
        if (productPropertyData == curProductPropertyData){
            poHolder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corner_category_check));
        }else {
            poHolder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_green_background));
        }
    }

    private class ParentPropertyViewHolder extends FrameRecyclerAdapter<ProductPropertyData>.FrameRecyclerHolder {
        TextView tvName;

        private ParentPropertyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_name);
        }
    }

    /**
     * Rebuilds pages and selection flags and redraws, unlike setCurOrderDetailData, which only
     * stores the reference.
     */
    public void setDatas(OrderDetailData orderDetailData) {
        this.curOrderDetailData = orderDetailData;
        initData();
        notifyDataSetChanged();
    }

    public void setCurProductPropertyData(ProductPropertyData productPropertyData){
        this.curProductPropertyData = productPropertyData;
    }

    public OrderDetailData getCurOrderDetailData() {
        return curOrderDetailData;
    }

    public void setCurOrderDetailData(OrderDetailData curOrderDetailData) {
        this.curOrderDetailData = curOrderDetailData;
    }

    private void initData() {
        curPage = 1;
        totalPage = 1;
        allDataList.clear();
        // With no order line or no properties, the page is empty and totalPage stays 1, so next()
        // and last() do nothing.
        if (curOrderDetailData == null || curOrderDetailData.getProductData().getProperties() == null || curOrderDetailData.getProductData().getProperties().size() <= 0) {
            allDataList.clear();
            dataList = allDataList;
            if (listener != null) {
                listener.onlyOnePage();
            }
            return;
        }
        // A new entry is put first and becomes the highlighted one by default.
        ProductPropertyData productPropertyData = new ProductPropertyData();
        curProductPropertyData = productPropertyData;
        allDataList.add(productPropertyData);
        allDataList.addAll(curOrderDetailData.getProductData().getProperties());
        // Ceiling division, e.g. 15 items with pageSize 7 gives (15+6)/7 = 3 pages and 15%7 = 1
        // item on the last page.
        totalPage = (allDataList.size() + pageSize - 1) / pageSize;
        lastPageSize = allDataList.size() % pageSize;
        // An exact multiple, e.g. 14 items, gives 14%7 = 0, so the last page is set to hold a full
        // 7.
        if (allDataList.size() > 0 && lastPageSize == 0) {
            lastPageSize = pageSize;
        }
        if (totalPage > 1) {
            dataList = allDataList.subList(0, pageSize);
            if (listener != null) {
                listener.noPrevious();
            }
        } else {
            dataList = allDataList.subList(0, lastPageSize);
            if (listener != null) {
                listener.onlyOnePage();
            }
        }

        // Syncs choice flags with the order line: the outer map is keyed by property id and the
        // inner map by choose id. If the outer map has no entry for a property, all of its choices
        // are cleared.
        for (ProductPropertyData productPData : allDataList) {
            // Skips entries with property id 0, such as the leading entry.
            if (productPData.getPropertyId() == 0) {
                continue;
            }
            if (curOrderDetailData.getHashMapProperty().containsKey(productPData.getPropertyId())){
                HashMap<Long, OrderDetailPropertyData> additionalDataHashMap = curOrderDetailData.getHashMapProperty().get(productPData.getPropertyId());
                for (ProductPropertyChooseData productPropertyChooseData : productPData.getChooseList()) {
                    if (additionalDataHashMap.containsKey(productPropertyChooseData.getChooseId())){
                        productPropertyChooseData.setSelected(true);
                    }else {
                        productPropertyChooseData.setSelected(false);
                    }
                }
            }else {
                for (ProductPropertyChooseData productPropertyChooseData : productPData.getChooseList()) {
                    productPropertyChooseData.setSelected(false);
                }
            }
        }
    }

    public void next() {
        // On the final page the end index uses lastPageSize, because that page may be short, e.g.
        // page 3 of 15 items is subList(14, 15).
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                dataList = allDataList.subList((curPage - 1) * pageSize, ((curPage - 1) * pageSize + lastPageSize));
                if (listener != null) {
                    listener.noNext();
                }
            } else {
                dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
                if (listener != null) {
                    listener.middle();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Going back from page 2 or higher always lands on a page before the last one, so a full
     * pageSize slice fits; at page 1 nothing is redrawn.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage--;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious();

                } else if (listener != null) {
                    listener.middle();
                }
            }
            dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    /**
     * Page-boundary callbacks the caller uses to enable or disable its paging controls.
     */
    public interface Listener {
        void middle();

        void noPrevious();

        void noNext();

        void onlyOnePage();
    }

}
