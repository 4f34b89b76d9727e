/*
 * Shows one product's properties as a paged, selectable list for the checkout dialog, and marks
 * which of each property's choices the order detail already holds. initData builds allDataList
 * from the current order detail: a freshly created ProductPropertyData at the head, then the
 * product's properties. It then sets dataList to a page-sized subList window of allDataList and
 * reports the page state to the Listener. next() and last() move that window and report again.
 * setDataList swaps the order detail and rebuilds from page 1.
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

public class OrderCheckoutDialogParentPropertyAdapter extends FrameRecyclerAdapter<ProductPropertyData> {

    /**
     * Holds every entry; dataList, which the base adapter renders, is only a subList view of it,
     * so it is reassigned on each page change.
     */
    private ArrayList<ProductPropertyData> allDataList = new ArrayList<>();
    private int curPage = 1;
    private int totalPage;
    private int lastPageSize;
    /**
     * Items per page; lastPageSize is the item count on the final page, between 1 and 15 whenever
     * there is data.
     */
    private int pageSize = 15;
    private OrderDetailData curOrderDetailData;
    /**
     * Entry drawn with the green background; onBindViewHolder compares against it by reference, so
     * it must be the same instance that is in allDataList.
     */
    private ProductPropertyData productPropertyData;
    private MainActivity activity;
    private Listener listener;

    public void setProductPropertyData(ProductPropertyData productPropertyData) {
        this.productPropertyData = productPropertyData;
    }

    public OrderCheckoutDialogParentPropertyAdapter(MainActivity activity, OrderDetailData orderDetailData, Listener listener) {
        super(activity, new ArrayList<>());

        // The listener is assigned before initData runs, because initData reports the first page
        // state to it from inside the constructor.
        this.listener = listener;
        this.activity = activity;
        this.curOrderDetailData = orderDetailData;
        initData();
    }

    private void initData() {
        curPage = 1;
        totalPage = 1;
        allDataList.clear();

        if (curOrderDetailData != null &&
                curOrderDetailData.getProductData().getProperties() != null &&
                curOrderDetailData.getProductData().getProperties().size() > 0) {
            // The head entry is a new object, and it also becomes the selected one, so a rebuild
            // always selects it again.
            productPropertyData = new ProductPropertyData();
            allDataList.add(productPropertyData);
            allDataList.addAll(curOrderDetailData.getProductData().getProperties());
            //计算分页相关
            totalPage = (allDataList.size() + pageSize - 1) / pageSize;
            lastPageSize = allDataList.size() % pageSize;
            // For an exact multiple such as 30 entries the modulo is 0, but the last page is full,
            // so 15 is used.
            if (allDataList.size() > 0 && lastPageSize == 0) {
                lastPageSize = pageSize;
            }

            if (totalPage > 1) {
                dataList = allDataList.subList(0, pageSize);

                if (listener != null) {
                    listener.noPrevious(curPage, totalPage);
                }
            } else {
                dataList = allDataList.subList(0, lastPageSize);

                if (listener != null) {
                    listener.onlyOnePage(curPage, totalPage);
                }
            }

            // Syncs each choice's selected flag with the order detail's map, which is keyed by
            // property id and then by choice id; absent keys clear the flag.
            for (ProductPropertyData productPropertyData : allDataList) {
                // Entries with property id 0 have no choices to sync and are passed over.
                if (productPropertyData.getPropertyId() == 0) {
                    continue;
                }

                if (curOrderDetailData.getHashMapProperty().containsKey(productPropertyData.getPropertyId())) {
                    HashMap<Long, OrderDetailPropertyData> additionalDataHashMap = curOrderDetailData.getHashMapProperty().get(productPropertyData.getPropertyId());
                    for (ProductPropertyChooseData productPropertyChooseData : productPropertyData.getChooseList()) {
                        if (additionalDataHashMap.containsKey(productPropertyChooseData.getChooseId())) {
                            productPropertyChooseData.setSelected(true);
                        } else {
                            productPropertyChooseData.setSelected(false);
                        }
                    }
                } else {
                    for (ProductPropertyChooseData productPropertyChooseData : productPropertyData.getChooseList()) {
                        productPropertyChooseData.setSelected(false);
                    }
                }
            }
        } else {
            // With no order detail or no properties, the list is empty and the view is reported as
            // a single page (1 of 1).
            allDataList.clear();
            dataList = allDataList;
            if (listener != null) {
                listener.onlyOnePage(curPage, totalPage);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FreeReasonViewHolder(inflater.inflate(R.layout.item_recyclerview_parent_property,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int position) {
        FreeReasonViewHolder holder = (FreeReasonViewHolder) viewHolder;
        final ProductPropertyData dictReasonData = getItem(position);
        // The tag lets click handling recover the bound entry from the view.
        holder.tvName.setTag(dictReasonData);

        // An entry with product id 0 shows the generic "all" label string instead of a property
        // name.
        if (dictReasonData.getProductId() == 0) {
            holder.tvName.setText(activity.getResources().getString(R.string.label_all_status));
        } else {
            holder.tvName.setText(dictReasonData.getPropertyName());
        }

        if (dictReasonData == productPropertyData) {
            holder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_green_background_));
        } else {
            holder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corners_blue_background));
        }
    }

    private class FreeReasonViewHolder extends FrameRecyclerHolder {
        TextView tvName;

        private FreeReasonViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_parent_property_name);
        }
    }

    public ProductPropertyData getProductPropertyData() {
        return productPropertyData;
    }

    /**
     * This rebuilds the selection flags and the paging, and always returns to page 1.
     */
    public void setDataList(OrderDetailData orderDetailData) {
        this.curOrderDetailData = orderDetailData;

        initData();
        notifyDataSetChanged();
    }


    /**
     * This does nothing on the last page; otherwise it advances one page and shows it.
     */
    public void next() {
        if (curPage < totalPage) {
            curPage++;
        } else {
            return;
        }

        // On the final page the window is cut to lastPageSize. With 31 entries, page 3 is
        // subList(30, 31).
        if (curPage >= totalPage) {
            dataList = (allDataList.subList((curPage - 1) * pageSize, (curPage - 1) * pageSize + lastPageSize));

            if (listener != null) {
                listener.noNext(curPage, totalPage);
            }
        } else {
            dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);

            if (listener != null) {
                listener.middle(curPage, totalPage);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * This does nothing on page 1; otherwise it steps back one page.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
            return;
        } else {
            curPage--;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious(curPage, totalPage);
                } else if (listener != null) {
                    listener.middle(curPage, totalPage);
                }
            }

            // Any page before the last is full, so curPage * pageSize never exceeds the list size
            // here.
            dataList = (allDataList.subList((curPage - 1) * pageSize, curPage * pageSize));
            notifyDataSetChanged();
        }
    }

    /**
     * There is one callback per page state: only one page, on the last page, on the first of
     * several, or in between. Each receives the current page and the total.
     */
    public interface Listener {
        void onlyOnePage(int curPage, int totalPage);

        void noNext(int curPage, int totalPage);

        void noPrevious(int curPage, int totalPage);

        void middle(int curPage, int totalPage);
    }
}
