/*
 * Binds a product's property groups to a list, one row per property, each with a grid of that
 * property's choices. Clicking a choice edits the given order detail in place. Its per-property
 * map of choice id to record and its flat property list are kept in step, each choice's selected
 * flag is set, and the property price is recalculated. initData copies selections already held in
 * the order detail into the choice flags before the list is shown, and setDatas rebinds to another
 * order detail and product.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.HashMap;

public class PropertyGroupAdapter extends FrameAdapter<ProductPropertyData> {

    /**
     * Order line whose property selections the click handler edits directly; swapped by setDatas.
     */
    private OrderDetailData orderDetailData;
    private ProductData productData;

    public PropertyGroupAdapter(MainActivity activity, OrderDetailData orderDetailData, ProductData productData) {
        // The rows are the product's property groups; initData runs after both fields are set
        // because it reads orderDetailData.
        super(activity, productData.getProperties());
        this.orderDetailData = orderDetailData;
        this.productData = productData;
        initData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductPropertyData data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_package, parent, false);
            viewHolder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getPropertyName()));
        // The choice grid gets its adapter and click listener only the first time a row view is
        // built; a recycled row keeps both and only has its property swapped, and the listener
        // reads the property back from the grid's adapter, so it follows the rebinding.
        if (viewHolder.gvPackageDetail.getAdapter() == null) {
            if (data != null) {
                if (data.getChooseList() != null) {
                    viewHolder.gvPackageDetail.setAdapter(new PropertyChooseAdapter(activity, data));
                    setOnItemClickListener(viewHolder);
                }
            }
        } else {
            ((PropertyChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setDatas(data);
        }
        return convertView;
    }

    private void setOnItemClickListener(ViewHolder viewHolder) {
        viewHolder.gvPackageDetail.setOnItemClickListener((parent, v, position, id) -> {
            ProductPropertyChooseData chooseData = (ProductPropertyChooseData) parent.getAdapter().getItem(position);
            PropertyChooseAdapter chooseAdapter = (PropertyChooseAdapter) parent.getAdapter();
            // Inner map of choice id to selection record for this property; it is null when
            // nothing has been chosen for the property yet.
            HashMap<Long, OrderDetailPropertyData> additionalDataHashMap = orderDetailData.getHashMapProperty().get(chooseAdapter.getParent().getPropertyId());
            // Exactly-one properties use swap semantics only once a map exists; the very first
            // pick, with the map still null, goes through the general branch below, which creates
            // it.
            if (chooseAdapter.getParent().getMin() == 1 && chooseAdapter.getParent().getMax() == 1 && additionalDataHashMap != null) {

                if (!chooseData.isSelected()) {
                    // Deselect the one currently selected choice, stopping at the first found,
                    // before selecting the clicked one.
                    for (ProductPropertyChooseData childData : chooseAdapter.getParent().getChooseList()) {
                        if (childData.isSelected()) {
                            childData.setSelected(false);
                            // The map removal returns the record, which is then removed from the
                            // flat list, so both structures drop the same object.
                            orderDetailData.getPropertyDataList().remove(additionalDataHashMap.remove(childData.getChooseId()));
                            break;
                        }
                    }
                    chooseData.setSelected(true);
                    OrderDetailPropertyData additionalData = OrderDetailPropertyData.createNewInstance(chooseAdapter.getParent(), chooseData);
                    additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                    orderDetailData.getPropertyDataList().add(additionalData);
                    chooseAdapter.notifyDataSetChanged();
                } else {
                    // Clicking the already selected choice of an exactly-one property cannot clear
                    // it; only a toast is shown and nothing changes.
                    activity.getFrameToastData()
                            .reset()
                            .setMessage(activity.getString(R.string.tips_have_to_choose_one));
                    activity.showToast();
                }
            } else {
                if (chooseData.isSelected()) {
                    // 判断选择的数量是否已经低于最小值,如果低于则进行提示
                    if (chooseAdapter.getParent().getMin() == additionalDataHashMap.size()) {
                        activity.getFrameToastData()
                                .reset()
                                .setMessage(String.format(activity.getString(R.string.format_have_to_choose_more_than), chooseAdapter.getParent().getMin()));
                        activity.showToast();
                    } else {
                        chooseData.setSelected(false);
                        OrderDetailPropertyData additionalData = additionalDataHashMap.remove(chooseData.getChooseId());
                        // The property key is dropped once its last choice is removed, so the key
                        // exists only while at least one choice is selected, which initData relies
                        // on through containsKey.
                        if (additionalDataHashMap.size() <= 0) {
                            orderDetailData.getHashMapProperty().remove(chooseAdapter.getParent().getPropertyId());
                        }
                        orderDetailData.getPropertyDataList().remove(additionalData);
                    }
                } else if (additionalDataHashMap != null
                        && chooseAdapter.getParent().getMax() == additionalDataHashMap.size()) {// 判断已选择的数量不能大于属性最大值
                    activity.getFrameToastData()
                            .reset()
                            .setMessage(String.format(activity.getString(R.string.format_can_choose_less_than), chooseAdapter.getParent().getMax()));
                    activity.showToast();
                } else {
                    OrderDetailPropertyData additionalData = OrderDetailPropertyData.createNewInstance(chooseAdapter.getParent(), chooseData);
                    // Lazily create the inner map, stored under the new record's property id.
                    if (additionalDataHashMap == null) {
                        additionalDataHashMap = new HashMap<>();
                        orderDetailData.getHashMapProperty().put(additionalData.getPropertyId(), additionalDataHashMap);
                    }
                    additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                    orderDetailData.getPropertyDataList().add(additionalData);
                    chooseData.setSelected(true);
                }

                chooseAdapter.notifyDataSetChanged();
            }

            // The property price is recalculated after every click, including refused ones, and
            // stored as a string by the base framework's two-decimal formatter.
            orderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.calculatePropertyPrice()));
        });
    }

    /**
     * Resets every choice's flag from the order detail's maps, so flags left over from an earlier
     * binding are cleared; a property with no entry gets all choices unselected.
     */
    private void initData() {
        if (datas != null) {

            HashMap<Long, OrderDetailPropertyData> additionalDataHashMap;
            for (ProductPropertyData data : datas) {
                if (orderDetailData.getHashMapProperty().containsKey(data.getPropertyId())) {
                    additionalDataHashMap = orderDetailData.getHashMapProperty().get(data.getPropertyId());
                    for (ProductPropertyChooseData chooseData : data.getChooseList()) {
                        if (additionalDataHashMap.containsKey(chooseData.getChooseId())) {
                            chooseData.setSelected(true);
                        } else {
                            chooseData.setSelected(false);
                        }
                    }
                } else {
                    for (ProductPropertyChooseData chooseData : data.getChooseList()) {
                        chooseData.setSelected(false);
                    }
                }

            }
        }
    }

    /**
     * Rebinds the adapter to another order line and product: the rows become the new product's
     * properties, and the flags are resynced before the list is redrawn.
     */
    public void setDatas(OrderDetailData orderDetailData, ProductData productData) {
        this.orderDetailData = orderDetailData;
        this.productData = productData;
        this.datas = productData.getProperties();

        initData();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }

}
