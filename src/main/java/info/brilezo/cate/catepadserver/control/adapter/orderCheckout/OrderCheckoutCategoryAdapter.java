/*
 * Shows product categories in a RecyclerView one page at a time, with the page size given by the
 * caller, and highlights the category last tapped. The constructor installs a click handler that
 * reads the category from the tag set on the name view during binding. The handler stores that
 * category as current, redraws, and forwards it to ItemClick. initData and setDataList copy the
 * list into allDataList and expose a sublist as dataList, and next and last slide that window
 * while reporting the position to Listener.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckoutCategoryAdapter extends
        FrameRecyclerAdapter<ProductCategoryData> {

    /**
     * The current category is compared by reference during binding, so a row is highlighted only
     * when it holds this same object.
     */
    private ProductCategoryData productCategoryData;

    private Listener listener;

    private MainActivity activity;

    private ItemClick itemClick;
    private ArrayList<ProductCategoryData> allDataList = new ArrayList<>();
    /**
     * pageSize must be positive because initData divides by it and takes a modulo. setPageSize
     * changes it without repaging until initData runs again.
     */
    private int lastPageSize, totalPage, curPage = 1, pageSize;

    public OrderCheckoutCategoryAdapter(MainActivity activity,
                                        ArrayList<ProductCategoryData> dataList, int pageSize,
                                        Listener listener) {
        super(activity, dataList);
        this.activity = activity;
        this.pageSize = pageSize;
        this.listener = listener;
        // The tag written in onBindViewHolder carries the item, so the handler needs no position.
        // A tap on a view without a tag is ignored.
        onItemClickListener = view -> {
            productCategoryData = (ProductCategoryData) view
                    .findViewById(R.id.tv_category_name).getTag();
            if (null != productCategoryData) {
                notifyDataSetChanged();
                if (null != itemClick) {
                    itemClick.click(productCategoryData);
                }
            }
        };
        // Runs after the listener is assigned, so the first page report reaches it.
        initData(dataList);
    }

    public void initData(List<ProductCategoryData> dataList) {
        curPage = 1;
        allDataList.clear();
        // A null list leaves an empty page and reports a single page.
        if (null == dataList) {
            this.dataList = allDataList;
            if (null != listener) {
                listener.onlyOnePage();
            }
        } else {
            allDataList.addAll(dataList);
            // With pageSize 8, 10 categories give (10 + 7) / 8 = 2 pages with 2 on the last. 16
            // categories give lastPageSize 8 instead of 0.
            totalPage = (allDataList.size() + pageSize - 1) / pageSize;
            lastPageSize = allDataList.size() % pageSize;
            if (0 < allDataList.size() && 0 == lastPageSize) {
                lastPageSize = pageSize;
            }
            if (totalPage > 1) {
                this.dataList = allDataList.subList(0, pageSize);
                if (null != listener) {
                    listener.noPrevious();
                }
            } else {
                this.dataList = allDataList.subList(0, lastPageSize);
                if (null != listener) {
                    listener.onlyOnePage();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int viewType) {
        return new FastViewHolder(inflater.inflate(
                R.layout.item_recyclerview_order_checkout_category,
                viewGroup, false));
    }

    /**
     * Tags the name view with its item for the click handler, then picks the check background for
     * the current category and the blue one for every other category.
     */
    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder, int position) {
        FastViewHolder fastViewHolder = (FastViewHolder) viewHolder;
        ProductCategoryData productCategoryData = getItem(position);
        fastViewHolder.tvName.setText(productCategoryData.getName());
        fastViewHolder.tvName.setTag(productCategoryData);
        if (productCategoryData == this.productCategoryData) {
            fastViewHolder.tvName.setBackground(activity.getResources()
                    .getDrawable(R.drawable.shape_rectangle_corner_category_check));
        } else {
            fastViewHolder.tvName
                    .setBackground(activity
                            .getResources()
                            .getDrawable(
                                    R.drawable.shape_rectangle_corners_blue_background));
        }
    }

    /**
     * Replaces the list, restarts at page one and redraws.
     */
    @Override
    public void setDataList(List<ProductCategoryData> dataList) {
        initData(dataList);
        notifyDataSetChanged();
    }

    public ProductCategoryData getCurCategoryData() {
        return productCategoryData;
    }

    /**
     * Only stores the value; no redraw happens here.
     */
    public void setCurCategoryData(ProductCategoryData curOrderDetailData) {
        this.productCategoryData = curOrderDetailData;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The last page's slice ends lastPageSize past its start. For 10 categories with size 8, page
     * 2 covers indices 8 to 10.
     */
    public void next() {
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                this.dataList = allDataList.subList((curPage - 1) * pageSize,
                        (curPage - 1) * pageSize + lastPageSize);
                if (null != listener) {
                    listener.noNext();
                }
            } else {
                this.dataList = allDataList.subList((curPage - 1) * pageSize,
                        curPage * pageSize);
                if (null != listener) {
                    listener.middle();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Going back never lands on the last page, so the full-width slice stays in range.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage--;
            if (null != listener) {
                if (curPage == 1) {
                    listener.noPrevious();
                } else {
                    if (null != listener) {
                        listener.middle();
                    }
                }
            }
            this.dataList = allDataList.subList((curPage - 1) * pageSize,
                    curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    public interface ItemClick {
        void click(ProductCategoryData productCategoryData);
    }

    /**
     * Each callback reports the page position after initData sets it or next or last changes it.
     */
    public interface Listener {
        void middle();

        void noNext();

        void noPrevious();

        void onlyOnePage();
    }

    private class FastViewHolder extends FrameRecyclerHolder {

        private TextView tvName;

        private FastViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_category_name);
        }

    }

}
