/*
 * Shows each package group of the package product behind an OrderDetailData as a titled row
 * holding a grid of its detail choices, and turns taps on those choices into child order-detail
 * lines. The constructor and setDatas both point the list at the product's group list and run
 * initData, which marks a detail selected when the parent's children map already holds its
 * groupId_productId key. getView builds or reuses a row and gives each grid one
 * PackageDetailAdapter and one click listener the first time. The listener adds or removes a child
 * OrderDetailData in both the children map and the parent's detail list, always under the same
 * key, so the two collections stay matched.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.PackageDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.HashMap;

public class TakeOutPackageGroupAdapter extends FrameAdapter<PackageGroupData> {
    /**
     * Package line whose children map and detail list the click handler edits; setDatas replaces
     * it.
     */
    private OrderDetailData orderDetailData;
    private TakeOutOrderFragment orderFragment;

    public TakeOutPackageGroupAdapter(TakeOutOrderFragment orderFragment, OrderDetailData orderDetailData) {
        super(orderFragment.getFrameActivity(),
                orderDetailData.getProductData().getGroupList());
        this.orderFragment = orderFragment;
        this.orderDetailData = orderDetailData;
        // Runs after super has stored the group list as datas, because initData walks datas to set
        // each detail's selected flag.
        initData();
    }

    /**
     * Caches the title view and nested grid of one inflated row so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PackageGroupData data = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_package, parent, false);

            holder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            holder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getTitle()));

        // A grid with no adapter belongs to a freshly inflated row, so the listener is attached
        // only then; a recycled row keeps its single listener and just has its adapter rebound to
        // the new group and line.
        if (holder.gvPackageDetail.getAdapter() == null) {
            holder.gvPackageDetail.setAdapter(
                    new PackageDetailAdapter(
                            orderFragment.getMainActivity(),
                            data,
                            orderDetailData,
                            null));
            setOnItemClickListener(holder);
        } else {
            ((PackageDetailAdapter) holder.gvPackageDetail.getAdapter()).setDatas(data, orderDetailData);
        }

        return convertView;
    }

    /**
     * Switches to another package line: takes its group list as datas, resets every selection flag
     * from its children map, then redraws.
     */
    public void setDatas(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
        this.datas = orderDetailData.getProductData().getGroupList();

        initData();

        notifyDataSetChanged();
    }

    /**
     * 绑定事件
     */
    private void setOnItemClickListener(final TakeOutPackageGroupAdapter.ViewHolder holder) {
        // The tapped detail and its adapter are read from the grid at tap time, so the handler
        // follows any rebinding done in getView.
        holder.gvPackageDetail.setOnItemClickListener((parent, view, position, id) -> {
            PackageDetailData chooseData = (PackageDetailData) parent.getAdapter().getItem(position);
            // Groups of type 1 cannot be changed here; a tap only shows a toast and leaves the
            // order untouched.
            if (chooseData.getPackageGroupData().getType() == 1) {
                activity
                        .getFrameToastData().reset()
                        .setMessage(activity.getString(R.string.tips_fixed_set));
                activity.showToast();
            } else {
                ProductData productData = chooseData.getDetailProduct();
                PackageDetailAdapter chooseAdapter = (PackageDetailAdapter) parent.getAdapter();

                // Children are keyed as groupId_productId, e.g. group 5 and product 12 give
                // "5_12", the same form initData checks.
                HashMap<String, OrderDetailData> orderDetailDataHashMap = orderDetailData.getHashMapChildren();
                if (chooseData.isSelected()) {
                    chooseData.setSelected(false);
                    // Deselect: the map removal returns the child stored under the key, and that
                    // same object is then dropped from the parent's detail list.
                    orderDetailData.getOrderDetailDatas().remove(
                            orderDetailDataHashMap.remove(chooseData.getGroupId() + "_" + chooseData.getProductId()));
                } else {
                    // Select: builds a new child line from the product's fields and links it to
                    // the parent's order info.
                    OrderDetailData curOrderDetailData = new OrderDetailData();
                    curOrderDetailData.setProductData(productData);
                    curOrderDetailData.setOrderInfoData(orderDetailData.getOrderInfoData());

                    // 加默认属性
                    curOrderDetailData.getPropertyDataList().addAll(productData.getDefaultProperties());

                    // Indexes the default properties just added by propertyId and then chooseId in
                    // the child's property map, creating the inner map on the first property with
                    // each id.
                    for (final OrderDetailPropertyData propertyData : curOrderDetailData.getPropertyDataList()) {
                        HashMap<Long, OrderDetailPropertyData> additionalDataHashMap;
                        if (curOrderDetailData.getHashMapProperty().containsKey(propertyData.getPropertyId())) {
                            additionalDataHashMap = curOrderDetailData.getHashMapProperty().get(propertyData.getPropertyId());
                        } else {
                            additionalDataHashMap = new HashMap<>();
                            curOrderDetailData.getHashMapProperty()
                                    .put(propertyData.getPropertyId(), additionalDataHashMap);
                        }
                        additionalDataHashMap.put(propertyData.getChooseId(), propertyData);
                    }


                    // Order and user ids come from the application's current table order and
                    // current staff account, not from the parent line.
                    curOrderDetailData.setOrderId(orderFragment.getMainApplication().getCurTableData().getOrderInfoData().get_id());
                    curOrderDetailData.setUserId(orderFragment.getMainApplication().getCurrentStaffAccount().get_id());
                    curOrderDetailData.setModuleKey("eatIn");
                    curOrderDetailData.setPriceTypeKey("general");
                    curOrderDetailData.setProductType(productData.getType());
                    curOrderDetailData.setProductId(productData.get_id());
                    curOrderDetailData.setCategoryId(productData.getCategoryId());
                    curOrderDetailData.setProductMakeId(productData.getProductMakeId());
                    curOrderDetailData.setProductName(productData.getName());
                    curOrderDetailData.setProductCode(productData.getCode());
                    curOrderDetailData.setMakeType(productData.getMakeType());
                    curOrderDetailData.setIsPackage(productData.getIsPackage());
                    curOrderDetailData.setPackageType(orderDetailData.getPackageType());
                    curOrderDetailData.setPoint(productData.getPoint());
                    curOrderDetailData.setCount(1);
                    curOrderDetailData.setUnit(productData.getUnit());
                    curOrderDetailData.setRecommendType(productData.getRecommendType());
                    curOrderDetailData.setStar(productData.getStar());
                    curOrderDetailData.setCost(productData.getCost());

                    curOrderDetailData.setBasePrice(productData.getBasePrice());
                    curOrderDetailData.setBaseDiscount(productData.getBaseDiscount());
                    curOrderDetailData.setBaseCoupon(productData.getBaseCoupon());
                    // Property and method prices are calculated only after the default properties
                    // are listed and indexed above, and are stored as strings through
                    // bigDecimal2String_2.
                    curOrderDetailData.setPropertyPrice(
                            FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                    curOrderDetailData.setMethodPrice(
                            FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));
                    curOrderDetailData.setCouponType(1);
                    curOrderDetailData.setDiscountType(1);
                    curOrderDetailData.setIsSelfGift(productData.getIsSelfGift());
                    curOrderDetailData.setIsSelfDiscount(productData.getIsSelfDiscount());
                    curOrderDetailData.setIsOrderDiscount(productData.getIsOrderDiscount());
                    curOrderDetailData.setIsSuperposedDiscount(productData.getIsSuperposedDiscount());

                    curOrderDetailData.setOrderMethod(3);
                    curOrderDetailData.setDeliverCount(0);
                    curOrderDetailData.setApplyCancelCount(0);
                    curOrderDetailData.setCancelCount(0);
                    curOrderDetailData.setRemindCount(0);
                    // Remind time is the current time formatted as yyyy-MM-dd HH:mm:ss.
                    curOrderDetailData.setRemindLastTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    curOrderDetailData.setStatus(4);
                    // packageId ties the child back to the parent line's product id.
                    curOrderDetailData.setPackageId(orderDetailData.getProductId());

                    // Stored under the same key the deselect branch removes, then appended to the
                    // parent's detail list.
                    orderDetailDataHashMap.put(chooseData.getGroupId() + "_" + chooseData.getProductId(), curOrderDetailData);
                    orderDetailData.getOrderDetailDatas().add(curOrderDetailData);

                    chooseData.setSelected(true);
                }

                // Redraws only the tapped grid so it shows the changed selected flag.
                chooseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets each detail's flag from whether the parent's children map holds its groupId_productId
     * key, clearing any flag left from a previous line.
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
}
