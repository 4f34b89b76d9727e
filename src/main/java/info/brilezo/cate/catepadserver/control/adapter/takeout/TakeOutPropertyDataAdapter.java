/*
 * Lists the properties of the product behind an OrderDetailData, each as a titled row with a grid
 * of its choices, and turns taps into edits of that line's chosen properties. initData marks a
 * choice selected when the line's property map, keyed by propertyId and then chooseId, holds it.
 * Taps keep that map and the line's property list in step and check the property's min and max
 * counts, showing a toast instead of changing anything when a limit would be crossed. Changes are
 * reported through the fragment's changePropertyChoose and the tapped grid is redrawn.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.PropertyChooseAdapter;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.HashMap;

public class TakeOutPropertyDataAdapter extends FrameAdapter<ProductPropertyData> {
    /**
     * Line whose property map and property list the click handler edits; setDatas replaces it.
     */
    private OrderDetailData orderDetailData;
    private TakeOutOrderFragment orderFragment;

    public TakeOutPropertyDataAdapter(TakeOutOrderFragment orderFragment, OrderDetailData orderDetailData) {
        super(orderFragment.getFrameActivity(), orderDetailData.getProductData().getProperties());
        this.orderFragment = orderFragment;
        this.orderDetailData = orderDetailData;
        // Runs after super has stored the property list as datas, since initData walks datas.
        initData();
    }

    private static class ViewHolder {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductPropertyData data = getItem(position);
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

        holder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getPropertyName()));

        // A grid without an adapter belongs to a new row, so the listener is attached only then; a
        // recycled row just rebinds its PropertyChooseAdapter to the new property.
        if (holder.gvPackageDetail.getAdapter() == null) {
            holder.gvPackageDetail.setAdapter(new PropertyChooseAdapter(
                    activity,
                    data));
            setOnItemClickListener(holder);
        } else {
            ((PropertyChooseAdapter) holder.gvPackageDetail.getAdapter()).setDatas(data);
        }

        return convertView;
    }

    /**
     * 绑定事件
     */
    private void setOnItemClickListener(final TakeOutPropertyDataAdapter.ViewHolder holder) {
        holder.gvPackageDetail.setOnItemClickListener((parent, view, position, id) -> {
            ProductPropertyChooseData chooseData = (ProductPropertyChooseData) parent.getAdapter().getItem(position);

            PropertyChooseAdapter chooseAdapter = (PropertyChooseAdapter) parent.getAdapter();
            // Inner map of the tapped property; null when the line holds no choice of it.
            HashMap<Long, OrderDetailPropertyData> additionalDataHashMap =
                    orderDetailData.getHashMapProperty().get(chooseAdapter.getParent().getPropertyId());
            // Properties with min and max both 1 that already hold a choice act like radio
            // buttons: tapping another choice swaps it in, and tapping the held one is refused.
            if (chooseAdapter.getParent().getMin() == 1 &&
                    chooseAdapter.getParent().getMax() == 1 &&
                    additionalDataHashMap != null) {
                if (!chooseData.isSelected()) {
                    // 不是选中
                    for (ProductPropertyChooseData childData : chooseAdapter.getParent().getChooseList()) {
                        if (childData.isSelected()) {
                            childData.setSelected(false);
                            orderDetailData.getPropertyDataList().remove(
                                    additionalDataHashMap.remove(childData.getChooseId()));
                            break;
                        }
                    }

                    chooseData.setSelected(true);

                    // The new entry is built from the property and the tapped choice and stored
                    // under its chooseId.
                    OrderDetailPropertyData additionalData =
                            OrderDetailPropertyData.createNewInstance(chooseAdapter.getParent(), chooseData);

                    additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                    orderDetailData.getPropertyDataList().add(additionalData);

                    // changePropertyChoose is called only for an accepted swap here; the refused
                    // tap below leaves the fragment unnotified.
                    orderFragment.changePropertyChoose();
                    chooseAdapter.notifyDataSetChanged();
                } else {
                    // 选中
                    activity.getFrameToastData().reset().setMessage(activity.getString(R.string.tips_have_to_choose_one));
                    activity.showToast();
                }
            } else {
                if (chooseData.isSelected()) {
                    // Removal is refused when the held count already equals min, e.g. with min 2
                    // and two chosen both stay.
                    if (chooseAdapter.getParent().getMin() == additionalDataHashMap.size()) {
                        activity
                                .getFrameToastData().reset()
                                .setMessage(String.format(activity.getString(R.string.format_have_to_choose_more_than), chooseAdapter.getParent().getMin()));
                        activity.showToast();
                    } else {
                        chooseData.setSelected(false);
                        OrderDetailPropertyData additionalData = additionalDataHashMap.remove(chooseData.getChooseId());
                        // An emptied inner map is removed, so a property with no choice has no
                        // key, which the null checks on the map depend on.
                        if (additionalDataHashMap.size() <= 0){
                            orderDetailData.getHashMapProperty().remove(chooseAdapter.getParent().getPropertyId());
                        }
                        orderDetailData.getPropertyDataList().remove(additionalData);
                    }
                } else {
                    // Adding is refused when the held count equals max, e.g. with max 3 and three
                    // chosen; a null map means none are held, so adding goes ahead.
                    if (additionalDataHashMap != null &&
                            chooseAdapter.getParent().getMax() == additionalDataHashMap.size()) {
                        activity
                                .getFrameToastData().reset()
                                .setMessage(String.format(activity.getString(R.string.format_can_choose_less_than), chooseAdapter.getParent().getMax()));
                        activity.showToast();
                    } else {
                        OrderDetailPropertyData additionalData =
                                OrderDetailPropertyData.createNewInstance(chooseAdapter.getParent(), chooseData);

                        // The first choice of a property creates its inner map under the new
                        // entry's propertyId.
                        if (additionalDataHashMap == null) {
                            additionalDataHashMap = new HashMap<>();
                            orderDetailData.getHashMapProperty().put(additionalData.getPropertyId(), additionalDataHashMap);
                        }

                        additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                        orderDetailData.getPropertyDataList().add(additionalData);

                        chooseData.setSelected(true);
                    }
                }

                // Runs after every tap in this branch, including refused ones.
                orderFragment.changePropertyChoose();
                chooseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing when the product has no property list; otherwise sets each choice's flag from
     * its property's inner map and clears every flag of a property that has no map.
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
     * Switches to another line: takes its product's property list as datas, resets the choice
     * flags from its map, then redraws.
     */
    public void setDatas(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;
        this.datas = orderDetailData.getProductData().getProperties();

        initData();

        notifyDataSetChanged();
    }
}
