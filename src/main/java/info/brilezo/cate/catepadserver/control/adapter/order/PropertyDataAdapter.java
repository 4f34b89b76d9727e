/*
 * Shows each property of the product in an order line, each one as a name and a nested grid of
 * options. It also keeps the order line's selection state in step when options are tapped. The
 * order line stores the chosen options twice: as a map from property id to a map of choose id to
 * record, and as a flat record list. Every add or remove here updates both, marks the option's
 * selected flag, adjusts the parent package price and notifies the order fragment. initData
 * rebuilds the selected flags from the map and runs on construction and on every setDatas.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.main.OrderInterface;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.math.BigDecimal;
import java.util.HashMap;

public class PropertyDataAdapter extends FrameAdapter<ProductPropertyData> {

    /**
     * The order line whose property selections this adapter edits; it is replaced by setDatas.
     */
    private OrderDetailData orderDetailData = null;

    /**
     * Fragment callback that supplies the activity and is told after each selection change.
     */
    private OrderInterface eatOrderFragment = null;

    public PropertyDataAdapter(OrderInterface eatOrderFragment, OrderDetailData orderDetailData) {
        super(eatOrderFragment.getFrameActivity(), orderDetailData.getProductData().getProperties());
        this.eatOrderFragment = eatOrderFragment;
        this.orderDetailData = orderDetailData;
        // Must run after the fields are set, because initData reads orderDetailData to mark the
        // options already chosen.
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

        // The nested adapter and its click listener are created only once per recycled grid; later
        // binds only rebind the adapter to the current property.
        if (viewHolder.gvPackageDetail.getAdapter() == null) {
            if (data == null) {
                return convertView;
            }
            if (data.getChooseList() == null) {
                return convertView;
            }
            viewHolder.gvPackageDetail.setAdapter(new PropertyChooseAdapter(activity, data));
            // The listener reads the property from the nested adapter at click time rather than
            // capturing it, so it stays correct after the grid is rebound to another property.
            setOnItemClickListener(viewHolder);
        } else {
            ((PropertyChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setDatas(data);
        }

        return convertView;
    }

    private void setOnItemClickListener(ViewHolder viewHolder) {
        viewHolder.gvPackageDetail.setOnItemClickListener((parent, view, position, id) -> {
            ProductPropertyChooseData chooseData = (ProductPropertyChooseData) parent.getAdapter().getItem(position);
            PropertyChooseAdapter chooseAdapter = (PropertyChooseAdapter) parent.getAdapter();

            // Null means no option of this property is chosen yet, because the property's entry is
            // removed when its last option is deselected.
            HashMap<Long, OrderDetailPropertyData> additionalDataHashMap = orderDetailData.getHashMapProperty().get(chooseAdapter.getParent().getPropertyId());

            // single-choice property: selecting another option replaces the current one
            if (chooseAdapter.getParent().getMin() == 1 && chooseAdapter.getParent().getMax() == 1 && additionalDataHashMap != null) {
                if (!chooseData.isSelected()) {

                    for (ProductPropertyChooseData childData : chooseAdapter.getParent().getChooseList()) {
                        if (childData.isSelected()) {
                            childData.setSelected(false);
                            // Removing from the map returns the record, which is then removed from
                            // the flat list, so both stores drop the same object.
                            orderDetailData.getPropertyDataList().remove(additionalDataHashMap.remove(childData.getChooseId()));
                            controlChildOrderDetail(childData, false);
                            // Only the first selected option is cleared, which is enough while a
                            // single-choice property holds at most one.
                            break;
                        }
                    }

                    chooseData.setSelected(true);
                    OrderDetailPropertyData additionalData = OrderDetailPropertyData.createNewInstance(chooseAdapter.getParent(), chooseData);
                    additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                    orderDetailData.getPropertyDataList().add(additionalData);
                    controlChildOrderDetail(chooseData, true);
                    eatOrderFragment.changePropertyChoose();
                    chooseAdapter.notifyDataSetChanged();
                    return;
                } else {
                    // Tapping the option that is already chosen cannot clear a required single
                    // choice, so a message is shown and nothing changes.
                    activity.getFrameToastData()
                            .reset()
                            .setMessage(activity.getString(R.string.tips_have_to_choose_one));
                    activity.showToast();
                    return;
                }
            }

            if (chooseData.isSelected()) {
                if (additionalDataHashMap != null) {
                    // Removal is refused when it would go below the minimum; for example, with min
                    // 2 and two options chosen, tapping one shows the message and leaves both
                    // chosen.
                    if (chooseAdapter.getParent().getMin() == additionalDataHashMap.size()) {
                        activity.getFrameToastData()
                                .reset()
                                .setMessage(String.format(activity.getString(R.string.format_have_to_choose_more_than), String.valueOf(chooseAdapter.getParent().getMin())));
                        activity.showToast();
                    } else {
                        chooseData.setSelected(false);
                        OrderDetailPropertyData additionalData = additionalDataHashMap.remove(chooseData.getChooseId());
                        // An emptied map is removed from the order line, so initData and this
                        // listener see a missing key as no selection.
                        if (additionalDataHashMap.size() <= 0) {
                            orderDetailData.getHashMapProperty().remove(chooseAdapter.getParent().getPropertyId());
                        }
                        orderDetailData.getPropertyDataList().remove(additionalData);
                        controlChildOrderDetail(chooseData, false);
                    }
                }
            } else {
                // Adding is refused when the maximum is already reached; for example, with max 3
                // and three chosen, a fourth tap shows the message.
                if (additionalDataHashMap != null && chooseAdapter.getParent().getMax() == additionalDataHashMap.size()) {
                    activity.getFrameToastData()
                            .reset()
                            .setMessage(String.format(activity.getString(R.string.format_can_choose_less_than), String.valueOf(chooseAdapter.getParent().getMax())));
                    activity.showToast();
                } else {
                    OrderDetailPropertyData additionalData = OrderDetailPropertyData.createNewInstance(chooseAdapter.getParent(), chooseData);
                    // The first option chosen for a property creates its map under the record's
                    // property id.
                    if (additionalDataHashMap == null) {
                        additionalDataHashMap = new HashMap<>();
                        orderDetailData.getHashMapProperty().put(additionalData.getPropertyId(), additionalDataHashMap);
                    }
                    additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                    orderDetailData.getPropertyDataList().add(additionalData);
                    chooseData.setSelected(true);
                    controlChildOrderDetail(chooseData, true);
                }
            }
            // Runs after every path that reaches here, including refused taps, so the fragment is
            // notified and the grid redrawn even when nothing changed.
            eatOrderFragment.changePropertyChoose();
            chooseAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Only order lines inside a package with a known parent line are affected: a positive extra
     * price is added to or taken from the parent's package price. For example, an option priced
     * 3.00 adds 3.00 when chosen and removes it when cleared, and zero or negative prices are
     * ignored.
     */
    private void controlChildOrderDetail(ProductPropertyChooseData childData, boolean isPlus) {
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
     * Sets every option's selected flag from the order line's map: an option is selected only when
     * its property has a map that contains its choose id, and all options of a property with no
     * map are cleared.
     */
    private void initData() {
        if (datas != null) {
            for (ProductPropertyData data : datas) {
                if (orderDetailData.getHashMapProperty().containsKey(data.getPropertyId())) {
                    HashMap<Long, OrderDetailPropertyData> additionalDataHashMap = orderDetailData.getHashMapProperty().get(data.getPropertyId());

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
     * Points the adapter at another order line and its product's properties, rebuilds the selected
     * flags before redrawing, and leaves the fragment callback unchanged.
     */
    public void setDatas(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
        this.datas = orderDetailData.getProductData().getProperties();
        initData();
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        TextView tvPackageName;
        PackageGridView gvPackageDetail;

    }
}
