/*
 * Pages the choices of a product property, thirteen per page, and draws each choice with its name,
 * its extra price and a background that marks selection. When the bound property has a zero
 * product id, the choices of every property on the order line's product are merged into one list.
 * In that case getParent(int) searches for the property that owns a visible choice. Otherwise only
 * the bound property's choices are used. setParent rebinds and restarts at page one, and next and
 * last move the page window while notifying Listener.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckoutChildPropertyAdapter extends
        FrameAdapter<ProductPropertyChooseData> {

    private Listener listener;
    private MainActivity activity;

    private OrderDetailData curOrderDetailData;
    private ProductPropertyData parent;
    private ArrayList<ProductPropertyChooseData> allDataList = new ArrayList<>();
    /**
     * With 13 per page, 30 choices give (30 + 12) / 13 = 3 pages, with 30 % 13 = 4 on the last.
     */
    private int lastPageSize, totalPage, curPage = 1, pageSize = 13;

    public OrderCheckoutChildPropertyAdapter(MainActivity activity,
                                             ProductPropertyData productPropertyData,
                                             OrderDetailData curOrderDetailData, Listener listener) {
        super(activity, new ArrayList<ProductPropertyChooseData>());
        this.curOrderDetailData = curOrderDetailData;
        this.parent = productPropertyData;
        this.activity = activity;
        this.listener = listener;
        initData();
    }

    /**
     * Resets to page one. A null parent, no order line or a product without properties leaves an
     * empty page reported as a single page.
     */
    public void initData() {
        curPage = 1;
        allDataList.clear();
        if (null == parent) {
            datas = allDataList;
            if (null != listener) {
                listener.onlyOnePage();
            }
        } else {
            if (null == curOrderDetailData || null == curOrderDetailData
                    .getProductData().getProperties()
                    || 0 >= curOrderDetailData.getProductData().getProperties()
                    .size()) {
                datas = allDataList;
                if (null != listener) {
                    listener.onlyOnePage();
                }
            } else {
                // A zero product id selects the merged view over all properties of the order
                // line's product.
                if (0 == parent.getProductId()) {
                    List<ProductPropertyData> ppds = curOrderDetailData.getProductData().getProperties();
                    if (null != ppds) {
                        for (ProductPropertyData ppd : ppds) {
                            allDataList.addAll(ppd.getChooseList());
                        }
                    }
                } else {
                    allDataList.addAll(parent.getChooseList());
                }
                totalPage = (allDataList.size() + pageSize - 1) / pageSize;
                lastPageSize = allDataList.size() % pageSize;
                if (0 < allDataList.size() && 0 == lastPageSize) {
                    lastPageSize = pageSize;
                }
                // With several pages the first full page is shown and the listener hears
                // noPrevious. A single page shows lastPageSize items and reports onlyOnePage.
                if (totalPage > 1) {
                    datas = allDataList.subList(0, pageSize);
                    if (null != listener) {
                        listener.noPrevious();
                    }
                } else {
                    datas = allDataList.subList(0, lastPageSize);
                    if (null != listener) {
                        listener.onlyOnePage();
                    }
                }
            }
        }
    }

    /**
     * Selection is read from each choice's own flag on every bind, so redrawing after a flag
     * change updates the highlight.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(
                    R.layout.item_recyclerview_order_checkout_property_child,
                    viewGroup, false);
            viewHolder.tvName = (TextView) view
                    .findViewById(R.id.tv_property_name);
            viewHolder.tvPrice = (TextView) view
                    .findViewById(R.id.tv_property_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ProductPropertyChooseData data = getItem(i);
        viewHolder.tvName.setText(data.getChooseName());
        // The extra price is passed straight into the currency format string.
        viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank),data.getPlusPrice()));
        if (data.isSelected()) {
            view.setBackground(activity.getResources().getDrawable(
                    R.drawable.shape_rectangle_corner_category_check));
        } else {
            view.setBackground(activity.getResources().getDrawable(
                    R.drawable.shape_rectangle_corners_green_background));
        }
        return view;
    }

    public ProductPropertyData getParent() {
        return parent;
    }

    /**
     * i is a position within the current page, since datas is the page slice. In merged mode this
     * returns the first property whose choose list contains the choice, or null when none does.
     * Otherwise it returns the bound property.
     */
    public ProductPropertyData getParent(int i) {
        if (0 == parent.getProductId()) {
            List<ProductPropertyData> ppds = curOrderDetailData
                    .getProductData().getProperties();
            ProductPropertyChooseData curData = datas.get(i);
            for (ProductPropertyData ppd : ppds) {
                if (ppd.getChooseList().contains(curData)) {
                    return ppd;
                }
            }
            return null;
        } else {
            return parent;
        }
    }

    /**
     * Rebinds the property and the order line, rebuilds the pages and redraws.
     */
    public void setParent(ProductPropertyData productPropertyData,
                          OrderDetailData curOrderDetailData) {
        this.parent = productPropertyData;
        this.curOrderDetailData = curOrderDetailData;
        initData();
        notifyDataSetChanged();
    }

    /**
     * Advances when a later page exists. The final page takes only lastPageSize items and reports
     * noNext, and any other page is full and reports middle.
     */
    public void next() {
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                datas = allDataList.subList((curPage - 1) * pageSize,
                        (curPage - 1) * pageSize + lastPageSize);
                if (null != listener) {
                    listener.noNext();
                }
            } else {
                datas = allDataList.subList((curPage - 1) * pageSize, curPage
                        * pageSize);
                if (null != listener) {
                    listener.middle();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Steps back a page. Since the target is never the last page, a full 13-item slice stays in
     * range. Page one is left as is.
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
            datas = allDataList.subList((curPage - 1) * pageSize, curPage
                    * pageSize);
            notifyDataSetChanged();
        }
    }

    /**
     * Replacing the listener does not resend the current page state.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
    }

    public interface Listener {
        void middle();

        void noNext();

        void noPrevious();

        void onlyOnePage();
    }

}
