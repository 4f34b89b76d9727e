/*
 * Shows product methods in pages of three, each row with a grid of that method's choices that
 * toggle on click. Clicking edits the order detail's per-method map and flat method list. For a
 * package item with a parent order line, it also moves the parent's package price by the choice's
 * positive surcharge. initData picks the source: the parent alone when its id is nonzero,
 * otherwise the supplied list. It also reports the page position through Listener, and next and
 * last move between pages by taking slices of the full list.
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
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderCheckOutDialogChildMethodAdapter extends FrameAdapter<ProductMethodData> {

    /**
     * When its id is nonzero this method alone is shown, and the supplied list is ignored.
     */
    private ProductMethodData parent;
    private OrderDetailData orderDetailData;
    private Listener listener;

    //私有变量
    private MainActivity mainActivity;

    //全部数据
    private ArrayList<ProductMethodData> allDataList = new ArrayList<>();

    /**
     * Caller-supplied method list; it is copied into allDataList only when parent is non-null with
     * a zero id.
     */
    private ArrayList<ProductMethodData> datas_ = new ArrayList<>();

    private int curPage = 1;
    /**
     * Page geometry: lastPageSize is the row count of the final page, from 1 to pageSize when
     * there is data.
     */
    private int pageSize = 3;
    private int totalPage;
    private int lastPageSize;

    public OrderCheckOutDialogChildMethodAdapter(MainActivity mainActivity, ProductMethodData parent, ArrayList<ProductMethodData> datas, OrderDetailData orderDetailData, Listener listener) {
        // The superclass starts with an empty list; initData assigns the real first page.
        super(mainActivity, new ArrayList<ProductMethodData>());
        this.orderDetailData = orderDetailData;
        this.mainActivity = mainActivity;
        this.parent = parent;
        datas_ = datas;
        this.listener = listener;
        initData();
    }

    /**
     * Rebuilds paging from the current parent and source list and reports the first page to the
     * listener. A null parent or a null source list leaves an empty single page.
     */
    public void initData() {
        curPage = 1;
        totalPage = 1;
        // Clearing invalidates any previous page view of this list, so each branch below reassigns
        // datas.
        allDataList.clear();

        if (parent == null) {
            datas = allDataList;
            if (listener != null) {
                listener.onlyOnePage(curPage, totalPage);
            }
        } else if (parent.get_id() != 0) {
            //把父级的数据加进去
            allDataList.add(parent);
            datas = allDataList;
            totalPage = 1;

            // With the single parent row, 1 % 3 gives a one-row last page.
            lastPageSize = allDataList.size() % pageSize;
            if (allDataList.size() > 0 && lastPageSize == 0) {
                lastPageSize = pageSize;
            }
            if (listener != null) {
                listener.onlyOnePage(curPage, totalPage);
            }
        } else if (datas_ == null) {
            datas = allDataList;
            if (listener != null) {
                listener.onlyOnePage(curPage, totalPage);
            }
        } else {
            allDataList.addAll(datas_);

            // Ceiling division, e.g. 7 methods give (7 + 2) / 3 = 3 pages.
            totalPage = (allDataList.size() + pageSize - 1) / pageSize;

            // E.g. 7 % 3 = 1 row on the last page; 6 % 3 = 0 is corrected below to a full page of
            // 3.
            lastPageSize = allDataList.size() % pageSize;

            if (allDataList.size() > 0 && lastPageSize == 0) {
                lastPageSize = pageSize;
            }

            if (totalPage > 1) {
                datas = allDataList.subList(0, pageSize);
                if (listener != null) {
                    listener.noPrevious(curPage, totalPage);
                }
            } else {
                // A single page holds lastPageSize rows, e.g. 2 methods give subList(0, 2).
                datas = allDataList.subList(0, lastPageSize);
                if (listener != null) {
                    listener.onlyOnePage(curPage, totalPage);
                }
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductMethodData data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_order_checkout_child_property, parent, false);
            viewHolder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getMethodName()));
        // The grid adapter and click listener are set once per row view; recycled rows only switch
        // the adapter's method with setParent.
        if (viewHolder.gvPackageDetail.getAdapter() == null) {
            if (data != null) {
                if (data.getChooseList() != null) {
                    viewHolder.gvPackageDetail.setAdapter(new OrderCheckoutDialogChildMethodChooseAdapter(mainActivity, data));
                    setOnItemClickListener(viewHolder);
                }
            }
        } else {
            ((OrderCheckoutDialogChildMethodChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setParent(data);
        }
        return convertView;
    }

    private void setOnItemClickListener(ViewHolder viewHolder) {
        viewHolder.gvPackageDetail.setOnItemClickListener((adapterView, v, position, id) -> {
            ProductMethodChooseData chooseData = (ProductMethodChooseData) adapterView.getAdapter().getItem(position);
            OrderCheckoutDialogChildMethodChooseAdapter chooseAdapter = (OrderCheckoutDialogChildMethodChooseAdapter) adapterView.getAdapter();
            // This local shadows the field and is the clicked row's method, as held by its grid
            // adapter.
            ProductMethodData parent = chooseAdapter.getParent();
            HashMap<Long, OrderDetailMethodData> additionalDataHashMap = orderDetailData.getHashMapMethod().get(parent.get_id());
            // Plain toggle with no minimum or maximum checks, unlike the property groups.
            if (chooseData.isSelected()) {
                chooseData.setSelected(false);
                controlChildOrderDetail(chooseData, false);
                OrderDetailMethodData additionalData = additionalDataHashMap.remove(chooseData.get_id());
                // The method key is removed with its last choice, so it is present only while
                // something is selected.
                if (additionalDataHashMap.size() == 0) {
                    orderDetailData.getHashMapMethod().remove(parent.get_id());
                }
                orderDetailData.getMethodDataList().remove(additionalData);
            } else {
                OrderDetailMethodData additionalData = OrderDetailMethodData.createNewInstance(parent, chooseData);
                if (additionalDataHashMap == null) {
                    additionalDataHashMap = new HashMap<>();
                    // A new inner map is stored under the record's method id.
                    orderDetailData.getHashMapMethod().put(additionalData.getMethodId(), additionalDataHashMap);
                }
                additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                orderDetailData.getMethodDataList().add(additionalData);

                chooseData.setSelected(true);
                controlChildOrderDetail(chooseData, true);
            }
            chooseAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Rebinds to a new parent, source list and order line, then resets to page one and redraws.
     */
    public void setDatas(ProductMethodData parent, ArrayList<ProductMethodData> datas, OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
        this.parent = parent;
        datas_ = datas;

        initData();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }

    // 下一页按钮
    public void next() {
        // Does nothing on the last page or when there is only one page.
        if (curPage < totalPage) {
            curPage += 1;
            if (curPage >= totalPage) {
                // Final page slice, e.g. page 3 of 7 methods is subList(6, 7).
                datas = allDataList.subList((curPage - 1) * pageSize, (curPage - 1) * pageSize + lastPageSize);
                if (listener != null) {
                    listener.noNext(curPage, totalPage);
                }
            } else {
                // Full middle page, e.g. page 2 is subList(3, 6).
                datas = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
                if (listener != null) {
                    listener.middle(curPage, totalPage);
                }
            }
            notifyDataSetChanged();
        }
    }

    // 上一页按钮
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage -= 1;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious(curPage, totalPage);
                } else if (listener != null) {
                    listener.middle(curPage, totalPage);
                }
            }
            // Every page before the last is full, so a full pageSize slice is always in range
            // here.
            datas = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    /**
     * Only applies when the order line belongs to a package and has a parent line. A choice's
     * surcharge above zero is added to or taken from the parent's package price, and a zero or
     * negative surcharge changes nothing.
     */
    private void controlChildOrderDetail(ProductMethodChooseData childData, boolean isPlus) {
        if (orderDetailData.getPackageId() != 0) {
            OrderDetailData parentOrderDetailData = orderDetailData.getParentOrderDetailData();
            if (parentOrderDetailData != null) {
                BigDecimal price = FrameUtilBigDecimal.getBigDecimal(childData.getPlusPrice());
                if (price.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    if (isPlus) {
                        parentOrderDetailData.plusPackagePrice(price);
                    } else {
                        parentOrderDetailData.miusPackagePrice(price);
                    }
                }
            }
        }
    }

    /**
     * Page-position callbacks with the new page and page count, so the caller can enable or
     * disable its previous and next controls.
     */
    public interface Listener {
        void noNext(int curPage, int totalPage);

        void middle(int curPage, int totalPage);

        void noPrevious(int curPage, int totalPage);

        void onlyOnePage(int curPage, int totalPage);
    }

}
