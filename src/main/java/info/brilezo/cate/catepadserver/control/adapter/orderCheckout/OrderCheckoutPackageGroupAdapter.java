/*
 * Shows the option groups of a package order line at checkout, one row per group, and each row
 * holds a grid of that group's items that can be added or removed. The constructor and setDatas
 * sort the product's group list and mark each item as selected when the order line's children map
 * holds its "groupId_productId" key. getView binds a title and a PackageDetailAdapter to each row.
 * The adapter's add and minus callbacks change the item's selected count, the matching child
 * line's count and the package's extra price, then notify the price listener and the presentation
 * screen.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.order.PackageDetailAdapter;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderCheckoutPackageGroupAdapter extends FrameAdapter<PackageGroupData> {
    /**
     * The package order line being edited. Its children map, keyed "groupId_productId", holds one
     * child line per selected item, and initData reads the selection flags from it.
     */
    private OrderDetailData orderDetailData;
    private MainActivity mainActivity;
    /**
     * Optional, because every use checks for null, so leaving it unset only skips the price-change
     * callback.
     */
    private PackagePriceChangeListener packagePriceChangeListener;

    public OrderCheckoutPackageGroupAdapter(MainActivity mainActivity, OrderDetailData orderDetailData) {
        super(mainActivity, new ArrayList<>());
        this.mainActivity = mainActivity;

        List<PackageGroupData> dataArrayList = orderDetailData.getProductData().getGroupList();
        // Collections.sort sorts the product's own group list in place, so the natural ordering of
        // PackageGroupData also applies to the model, not only to datas.
        Collections.sort(dataArrayList);
        datas.addAll(dataArrayList);

        this.orderDetailData = orderDetailData;
        // Runs only after orderDetailData is assigned, because initData reads its children map.
        initData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PackageGroupData packageGroupData = getItem(position);

        ViewHolder viewHolder;
        // Inflates and caches the row views only when no recycled view is supplied.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_package, parent, false);

            viewHolder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 1 shows only the title. Any other type is treated as multiple choice and gets a
        // max/min hint, e.g. max 3 and min 1 append "最多选3项，必选1项".
        if (packageGroupData.getType() == 1) { //单选
            viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), packageGroupData.getTitle()));
        } else {  //复选
            viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), packageGroupData.getTitle()) +
                    "最多选" + packageGroupData.getMax() + "项，必选" + packageGroupData.getMin() + "项");
        }

        // The grid adapter and its listener are created once per inflated row. A recycled row
        // keeps both and only receives the new group through setDatas, and the listener still
        // works because it captures that same adapter.
        if (viewHolder.gvPackageDetail.getAdapter() == null) {
            PackageDetailAdapter packageDetailAdapter = new PackageDetailAdapter(mainActivity, packageGroupData, orderDetailData, null);
            viewHolder.gvPackageDetail.setAdapter(packageDetailAdapter);
            setOnItemClickListener(viewHolder, packageDetailAdapter);
        } else {
            PackageDetailAdapter packageDetailAdapter = (PackageDetailAdapter) viewHolder.gvPackageDetail.getAdapter();
            packageDetailAdapter.setDatas(packageGroupData, orderDetailData);
        }

        return convertView;
    }

    public void setDatas(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;

        List<PackageGroupData> dataArrayList = orderDetailData.getProductData().getGroupList();
        Collections.sort(dataArrayList);
        // Unlike the constructor, this replaces datas with the model's own sorted list instead of
        // copying it.
        datas = dataArrayList;

        initData();
        notifyDataSetChanged();
    }

    /**
     * Wires the grid's plus and minus actions. Both callbacks end by asking
     * OrderPresentationControl to refresh the package product whenever a listener exists there,
     * even when the change was refused.
     */
    private void setOnItemClickListener(final ViewHolder viewHolder, final PackageDetailAdapter packageDetailAdapter) {
        packageDetailAdapter.setAddOrMinusListener(new PackageDetailAdapter.AddOrMinusListener() {
                    @Override
                    public void addListener(PackageDetailData packageDetailData) {
                        OrderDetailData orderDetailData;

                        // At or above the item's max, the count is clamped to max and a toast is
                        // shown, and nothing else changes.
                        if (packageDetailData.getCurSelectedCount() >= packageDetailData.getMax()) {
                            packageDetailData.setCurSelectedCount(packageDetailData.getMax());
                            activity.getFrameToastData().reset().setMessage("亲，不可超出商品最大可选项数量！");
                            activity.showToast();
                        } else {
                            packageDetailData.plusCurCount();
                            orderDetailData = OrderCheckoutPackageGroupAdapter.this.orderDetailData
                                    .getHashMapChildren().get(packageDetailData.getGroupId() + "_" + packageDetailData.getProductId());
                            // The child line's count is the selected count times the per-selection
                            // quantity, e.g. 2 selected with getCount 3 gives 6.
                            orderDetailData.setCount(packageDetailData.getCurSelectedCount() * packageDetailData.getCount());
                            // 加价记在套餐本身上，不记在子项上
                            if (!packageDetailData.getAddPrice().isEmpty() && !packageDetailData.getAddPrice().equals("0.00")) {
                                OrderCheckoutPackageGroupAdapter.this.orderDetailData.plusPackagePrice(FrameUtilBigDecimal.getBigDecimal(packageDetailData.getAddPrice()));
                                if (packagePriceChangeListener != null) packagePriceChangeListener.packagePriceChange();
                            }
                            packageDetailAdapter.notifyDataSetChanged();
                        }
                        if (OrderPresentationControl.getInstance().existListener()) {
                            OrderPresentationControl.getInstance().refreshPackageProduct();
                        }
                    }

                    @Override
                    public void minusListener(PackageDetailData packageDetailData) {
                        // A count at or below min is refused with a toast, e.g. with min 1 a count
                        // of 1 cannot go lower.
                        if (packageDetailData.getCurSelectedCount() <= packageDetailData.getMin()) {
                            activity.getFrameToastData().reset().setMessage("亲，不能小于商品必选项数量！");
                            activity.showToast();
                        } else {
                            if (packageDetailData.getCurSelectedCount() <= 1) {
                                // Removing the key from the map returns the child line, which is
                                // then removed from the detail list, so both collections drop the
                                // same object. Here orderDetailData is the adapter's field, since
                                // the local of that name exists only in the else branch.
                                orderDetailData.getOrderDetailDatas().remove
                                        (orderDetailData.getHashMapChildren().remove(packageDetailData.getGroupId() + "_" + packageDetailData.getProductId()));

                                // Resets the count and clears the flag, so the item looks the way
                                // initData would set it now that its key is gone.
                                packageDetailData.setCurSelectedCount(0);
                                if (!packageDetailData.getAddPrice().isEmpty() && !packageDetailData.getAddPrice().equals("0.00")) {
                                    // Takes back the markup that the last add step charged.
                                    orderDetailData.miusPackagePrice(FrameUtilBigDecimal.getBigDecimal(packageDetailData.getAddPrice()));
                                    if (packagePriceChangeListener != null) packagePriceChangeListener.packagePriceChange();
                                }
                                packageDetailData.setSelected(false);
                            } else {
                                packageDetailData.minusCurCount();

                                // The item keeps at least one selection, so its child line stays,
                                // with a smaller count.
                                OrderDetailData orderDetailData = OrderCheckoutPackageGroupAdapter.this.orderDetailData
                                        .getHashMapChildren().get(packageDetailData.getGroupId() + "_" + packageDetailData.getProductId());
                                orderDetailData.setCount(packageDetailData.getCurSelectedCount() * packageDetailData.getCount());

                                if (!packageDetailData.getAddPrice().isEmpty() && !packageDetailData.getAddPrice().equals("0.00")) {
                                    OrderCheckoutPackageGroupAdapter.this.orderDetailData.miusPackagePrice(FrameUtilBigDecimal.getBigDecimal(packageDetailData.getAddPrice()));
                                    if (packagePriceChangeListener != null) packagePriceChangeListener.packagePriceChange();
                                }
                            }
                            packageDetailAdapter.notifyDataSetChanged();
                        }
                        if (OrderPresentationControl.getInstance().existListener()) {
                            OrderPresentationControl.getInstance().refreshPackageProduct();
                        }
                    }
                }
        );
    }

    /**
     * Syncs every item's selected flag with the children map across all groups in datas, so it
     * must run after any change to datas or orderDetailData.
     */
    private void initData() {
        for (PackageGroupData data : datas) {
            for (PackageDetailData childData : data.getDetailList()) {
                String key = childData.getGroupId() + "_" + childData.getProductId();
                if (orderDetailData.getHashMapChildren().containsKey(key)) {
                    childData.setSelected(true);
                } else {
                    childData.setSelected(false);
                }
            }
        }
    }

    public void setPackagePriceChangeListener(PackagePriceChangeListener packagePriceChangeListener) {
        this.packagePriceChangeListener = packagePriceChangeListener;
    }

    /**
     * Fired after each markup addition or subtraction, so the host can recompute its displayed
     * totals.
     */
    public interface PackagePriceChangeListener {
        void packagePriceChange();
    }


    /**
     * Holds a row's looked-up views, stored in the row's tag for reuse.
     */
    private static class ViewHolder {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }
}
