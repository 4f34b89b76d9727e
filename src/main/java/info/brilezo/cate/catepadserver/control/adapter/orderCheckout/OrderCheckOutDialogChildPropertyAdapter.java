/*
 * Pages the property groups of an order line for a checkout dialog, three groups per page, and
 * shows each group with its name and a nested grid of its choices. initData builds the full list
 * from one of two sources: a single given property when its product id is non-zero, or every
 * property of the order line's product. It then exposes a sublist as datas and reports the page
 * position to the Listener, and next and last slide that window. Tapping a choice in a nested grid
 * updates the order line's per-property map and property list within the property's min and max.
 * For lines inside a package, the same tap also moves the parent line's package price by the
 * choice's extra price.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderCheckOutDialogChildPropertyAdapter extends FrameAdapter<ProductPropertyData> {

    private MainActivity mainActivity;
    private ProductPropertyData parent;
    private OrderDetailData orderDetailData;
    private Listener listener;

    /**
     * Full list behind the pages. datas is either this list or a sublist view of it, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<ProductPropertyData> allDataList = new ArrayList<>();
    /**
     * curPage is 1-based and totalPage is the ceiling of size over pageSize. lastPageSize is the
     * item count on the final page.
     */
    private int lastPageSize, totalPage, curPage = 1, pageSize = 3;

    public OrderCheckOutDialogChildPropertyAdapter(MainActivity mainActivity, ProductPropertyData parent, OrderDetailData orderDetailData, Listener listener) {
        super(mainActivity, new ArrayList<>());
        this.orderDetailData = orderDetailData;
        this.mainActivity = mainActivity;
        this.parent = parent;
        this.listener = listener;
        initData();
    }

    /**
     * Resets to page one and picks one of three cases. No parent gives an empty single page. A
     * parent with a non-zero product id is shown alone on one page. Otherwise the order line's
     * product properties are paged.
     */
    public void initData() {
        curPage = 1;
        totalPage = 1;
        allDataList.clear();
        if (null == parent) {
            datas = allDataList;
            if (null != listener) {
                listener.onlyOnePage(curPage, totalPage);
            }
        } else if (0 != parent.getProductId()) {
            allDataList.add(parent);
            datas = allDataList;
            totalPage = 1;
            // One item with pageSize 3 gives 1 % 3 = 1, so the only page holds one group.
            lastPageSize = allDataList.size() % pageSize;
            if (0 < allDataList.size() && 0 == lastPageSize) {
                lastPageSize = pageSize;
            }
            if (null != listener) {
                listener.onlyOnePage(curPage, totalPage);
            }
        } else {
            // With no order line, or a product with no properties, the page stays empty and
            // totalPage stays 1.
            if (null == orderDetailData || null == orderDetailData.getProductData().getProperties() || 0 >= orderDetailData.getProductData().getProperties().size()) {
                datas = allDataList;
                if (null != listener) {
                    listener.onlyOnePage(curPage, totalPage);
                }
            } else {
                allDataList.addAll(orderDetailData.getProductData().getProperties());
                // Ceiling division: 7 groups give (7 + 2) / 3 = 3 pages, and 7 % 3 leaves 1 on the
                // last page. 6 groups give 2 pages, with lastPageSize raised from 0 to 3.
                totalPage = (allDataList.size() + pageSize - 1) / pageSize;
                lastPageSize = allDataList.size() % pageSize;
                if (0 < allDataList.size() && 0 == lastPageSize) {
                    lastPageSize = pageSize;
                }
                // With several pages, the first full page is shown and the listener hears
                // noPrevious. A single page shows only lastPageSize items.
                if (totalPage > 1) {
                    datas = allDataList.subList(0, pageSize);
                    if (null != listener) {
                        listener.noPrevious(curPage, totalPage);
                    }
                } else {
                    datas = allDataList.subList(0, lastPageSize);
                    if (null != listener) {
                        listener.onlyOnePage(curPage, totalPage);
                    }
                }
            }
        }
    }

    /**
     * Rows are reused through their ViewHolder. A recycled row keeps its nested grid adapter and
     * only swaps the parent property, so the grid's click listener is attached once, when its
     * adapter is first created.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProductPropertyData data = getItem(i);

        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.item_listview_order_checkout_child_property, viewGroup, false);
            viewHolder.tvPackageName = (TextView) view.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) view.findViewById(R.id.gv_package_detail);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getPropertyName()));

        // A grid gets an adapter only when the property has a choose list. Otherwise it stays
        // empty and has no click listener.
        if (null == viewHolder.gvPackageDetail.getAdapter()) {
            if (null != data && null != data.getChooseList()) {
                viewHolder.gvPackageDetail.setAdapter(new OrderCheckoutDialogChildPropertyChooseAdapter(mainActivity, data));
                setOnItemClickListener(viewHolder);
            }
        } else {
            ((OrderCheckoutDialogChildPropertyChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setParent(data);
        }

        return view;
    }

    /**
     * The handler reads the tapped choice and its property from the grid's current adapter, so it
     * follows whatever property a recycled row now shows. The order line's property hash map is
     * keyed by property id, and each value maps choose id to the selected OrderDetailPropertyData.
     * The line's property list mirrors those records.
     */
    private void setOnItemClickListener(ViewHolder viewHolder) {
        viewHolder.gvPackageDetail.setOnItemClickListener((adapterView, view, i, l) -> {
            ProductPropertyChooseData productPropertyChooseData = (ProductPropertyChooseData) adapterView.getAdapter().getItem(i);
            OrderCheckoutDialogChildPropertyChooseAdapter adapter = (OrderCheckoutDialogChildPropertyChooseAdapter) adapterView.getAdapter();
            ProductPropertyData parent = adapter.getParent();
            // Null when nothing in this property has been chosen yet.
            HashMap<Long, OrderDetailPropertyData> additionalDataHashMap = (HashMap<Long, OrderDetailPropertyData>) orderDetailData.getHashMapProperty().get(parent.getPropertyId());
            // A property with min and max both 1 and an existing selection acts like a radio
            // group. Tapping the selected choice is refused with a toast, and tapping another one
            // swaps the selection.
            if (1 == parent.getMin() && 1 == parent.getMax() && null != additionalDataHashMap) {
                if (productPropertyChooseData.isSelected()) {
                    activity.getFrameToastData().reset().setMessage(activity.getString(R.string.tips_have_to_choose_one));
                    activity.showToast();
                } else {
                    // Deselects the first selected choice found. Its record is removed from both
                    // the map and the property list, and its extra price is backed out before the
                    // new choice is added.
                    for (ProductPropertyChooseData productPropertyChooseData1 : parent.getChooseList()) {
                        if (productPropertyChooseData1.isSelected()) {
                            productPropertyChooseData1.setSelected(false);
                            orderDetailData.getPropertyDataList().remove(additionalDataHashMap.remove(productPropertyChooseData1.getChooseId()));
                            controlChildOrderDetail(productPropertyChooseData1, false);
                            break;
                        }
                    }

                    productPropertyChooseData.setSelected(true);
                    OrderDetailPropertyData additionalData = OrderDetailPropertyData.createNewInstance(parent, productPropertyChooseData);
                    additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                    orderDetailData.getPropertyDataList().add(additionalData);
                    controlChildOrderDetail(productPropertyChooseData, true);
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else {
                // All other cases toggle the tapped choice. Deselecting is refused when the map
                // already holds exactly min entries, and selecting is refused when it holds max
                // entries.
                if (productPropertyChooseData.isSelected()) {
                    if (parent.getMin() == additionalDataHashMap.size()) {
                        activity.getFrameToastData().reset().setMessage(String.format(activity.getString(R.string.format_have_to_choose_more_than), String.valueOf(parent.getMin())));
                        activity.showToast();
                    } else {
                        productPropertyChooseData.setSelected(false);
                        OrderDetailPropertyData additionalData = additionalDataHashMap.remove(productPropertyChooseData.getChooseId());
                        // When a property's last choice is removed, its whole entry is dropped, so
                        // the next selection recreates the map in the branch below.
                        if (additionalDataHashMap.size() <= 0) {
                            orderDetailData.getHashMapProperty().remove(parent.getPropertyId());
                        }
                        orderDetailData.getPropertyDataList().remove(additionalData);
                        controlChildOrderDetail(productPropertyChooseData, false);
                    }
                } else {
                    // A null map means nothing is chosen yet, so the max check is skipped.
                    if (null != additionalDataHashMap && parent.getMax() == additionalDataHashMap.size()) {
                        activity.getFrameToastData().reset().setMessage(String.format(activity.getString(R.string.format_can_choose_less_than), String.valueOf(parent.getMax())));
                        activity.showToast();
                    } else {
                        OrderDetailPropertyData additionalData = OrderDetailPropertyData.createNewInstance(parent, productPropertyChooseData);
                        // The new map is registered under the property id before the record is
                        // stored in it.
                        if (null == additionalDataHashMap) {
                            additionalDataHashMap = new HashMap<>();
                            orderDetailData.getHashMapProperty().put(additionalData.getPropertyId(), additionalDataHashMap);
                        }
                        additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                        orderDetailData.getPropertyDataList().add(additionalData);
                        productPropertyChooseData.setSelected(true);
                        controlChildOrderDetail(productPropertyChooseData, true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebinds to another property and order line, recomputes the pages from page one and redraws.
     */
    public void setDatas(ProductPropertyData productPropertyData, OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
        this.parent = productPropertyData;
        initData();
        notifyDataSetChanged();
    }

    /**
     * Moves forward only when a later page exists. The last page takes just lastPageSize items, so
     * with 7 groups page 3 is the slice 6 to 7, one group, and the listener hears noNext. Any
     * other page is full and reports middle.
     */
    public void next() {
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                datas = allDataList.subList((curPage - 1) * pageSize, (curPage - 1) * pageSize + lastPageSize);
                if (null != listener) {
                    listener.noNext(curPage, totalPage);
                }
            } else {
                datas = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
                if (null != listener) {
                    listener.middle(curPage, totalPage);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Moves back one page. The target is never the last page, so a full pageSize slice stays
     * within the list. On page one nothing changes and no listener call is made.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage--;
            if (null != listener) {
                if (curPage == 1) {
                    listener.noPrevious(curPage, totalPage);
                } else {
                    if (null != listener) {
                        listener.middle(curPage, totalPage);
                    }
                }
            }
            datas = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    /**
     * Acts only for lines with a non-zero package id and a parent line. A positive extra price is
     * added to or subtracted from the parent's package price, and a zero or negative price leaves
     * it unchanged.
     */
    private void controlChildOrderDetail(ProductPropertyChooseData chooseData, boolean plus) {
        if (0 != orderDetailData.getPackageId()) {
            OrderDetailData parentOrderDetailData = orderDetailData.getParentOrderDetailData();
            if (null != parentOrderDetailData) {
                BigDecimal cur = FrameUtilBigDecimal
                        .getBigDecimal(chooseData.getPlusPrice());
                if (cur.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    if (plus) {
                        parentOrderDetailData.plusPackagePrice(cur);
                    } else {
                        parentOrderDetailData.miusPackagePrice(cur);
                    }
                }
            }
        }
    }

    private static class ViewHolder {
        PackageGridView gvPackageDetail;
        TextView tvPackageName;
    }

    /**
     * Page callbacks receive the 1-based current page and the page count. One of them is called
     * whenever initData sets the page or next or last moves it.
     */
    public interface Listener {
        void middle(int cur, int total);

        void noNext(int cur, int total);

        void noPrevious(int cur, int total);

        void onlyOnePage(int cur, int total);
    }

}
