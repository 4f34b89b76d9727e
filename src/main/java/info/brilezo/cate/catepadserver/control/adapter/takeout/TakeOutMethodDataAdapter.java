/*
 * Lists a product's method groups (ProductMethodData). Each row shows the group name and a grid of
 * its choices, and the choices' selected flags are kept in step with one OrderDetailData. initData
 * runs from both the constructor and setDatas. It marks a choice selected exactly when the order
 * detail's method map holds that group and choice. Tapping a choice toggles it on the choice
 * itself, in the order detail's nested map (group id to choice id to OrderDetailMethodData) and in
 * its flat method list. It then calls the TakeOutOrderFragment's changeMethodChoose and refreshes
 * that grid. With no groups at all, initData shows a toast instead.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.MethodChooseAdapter;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.HashMap;
import java.util.List;

public class TakeOutMethodDataAdapter extends FrameAdapter<ProductMethodData> {


    private OrderDetailData orderDetailData;
    private TakeOutOrderFragment orderFragment;

    /**
     * The first parameter is the fragment; the base adapter gets that fragment's FrameActivity,
     * and the fragment is kept for the changeMethodChoose callback.
     */
    public TakeOutMethodDataAdapter(TakeOutOrderFragment activity, List<ProductMethodData> datas, OrderDetailData orderDetailData) {
        super(activity.getFrameActivity(), datas);
        this.orderFragment = activity;
        this.orderDetailData = orderDetailData;
        // Selection flags must be applied before the first getView, so the grids open with the
        // order's current choices ticked.
        this.initData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        final ProductMethodData productAddition = this.getItem(position);

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_listview_package, parent, false);

            viewHolder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The group name is shown through the format_blank_colon string resource.
        viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon),productAddition.getMethodName()));
        // The grid adapter and its click listener are attached only when a row view is first
        // built; a recycled row keeps both and only swaps in the new group through setDatas. A
        // group with a null choice list gets neither adapter nor listener.
        if (null == viewHolder.gvPackageDetail.getAdapter()) {
            if (null != productAddition) {
                if (null != productAddition.getChooseList()) {
                    viewHolder.gvPackageDetail.setAdapter(new MethodChooseAdapter(activity, productAddition));
                    this.setOnItemClickListener(viewHolder);
                }
            }
        } else {
            ((MethodChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setDatas(productAddition);
        }
        return convertView;
    }

    private void initData(){

        // A null or empty group list skips all flag updates and only shows the
        // tips_subbranch_no_normal_method toast.
        if(datas != null && datas.size() > 0){
            for (ProductMethodData data : datas) {
                // The outer map is keyed by method group id, and each inner map by choice id.
                if (orderDetailData.getHashMapMethod().containsKey(data.get_id())) {
                    HashMap<Long, OrderDetailMethodData> additionalDataHashMap = orderDetailData.getHashMapMethod().get(data.get_id());
                    // Each choice of a group present in the order is set to match the inner map,
                    // so flags left over from an earlier order detail are overwritten rather than
                    // kept.
                    for (ProductMethodChooseData chooseData : data.getChooseList()) {
                        if (additionalDataHashMap.containsKey(chooseData.get_id())) {
                            chooseData.setSelected(true);
                        } else {
                            chooseData.setSelected(false);
                        }
                    }
                } else {
                    // For a group the order does not use, every choice is cleared; a null choice
                    // list is skipped.
                    if(data.getChooseList() != null) {
                        for (ProductMethodChooseData chooseData : data.getChooseList()) {
                            chooseData.setSelected(false);
                        }
                    }
                }
            }
        }else{
            activity.getFrameToastData().reset().setMessage(activity.getString(R.string.tips_subbranch_no_normal_method));
            activity.showToast();
        }

    }

    /**
     * Copies the groups into the adapter's own list, rebinds to the new order detail and reapplies
     * the flags before notifying, so rows redraw with that detail's choices.
     */
    public void setDatas(List<ProductMethodData> datas, OrderDetailData orderDetailData) {

        this.datas.clear();
        this.datas.addAll(datas);

        this.orderDetailData = orderDetailData;

        this.initData();

        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(final ViewHolder viewHolder) {

        // The choice and its MethodChooseAdapter are read from the grid at click time, so a
        // recycled grid acts on whatever group it currently shows.
        viewHolder.gvPackageDetail.setOnItemClickListener(
                (parent, view, position, id) -> {

                    ProductMethodChooseData chooseData = (ProductMethodChooseData)
                            parent.getAdapter().getItem(position);

                    MethodChooseAdapter chooseAdapter = (MethodChooseAdapter) parent.getAdapter();

                    HashMap<Long, OrderDetailMethodData> additionalDataHashMap = orderDetailData.getHashMapMethod().get(chooseAdapter.getParent().get_id());

                    // Deselecting removes the choice from the inner map and drops the group key
                    // once that map is empty, so the containsKey check in initData means "at least
                    // one choice"; the same object is then removed from the flat list.
                    if (chooseData.isSelected()) {
                        chooseData.setSelected(false);
                        OrderDetailMethodData additionalData = additionalDataHashMap.remove(chooseData.get_id());

                        if (additionalDataHashMap.size() == 0) {
                            orderDetailData.getHashMapMethod().remove(chooseAdapter.getParent().get_id());
                        }
                        orderDetailData.getMethodDataList().remove(additionalData);
                    } else {
                        // Selecting builds one OrderDetailMethodData and puts that same object
                        // into both the inner map and the flat list; the inner map is created on
                        // first use under the entry's method id.
                        OrderDetailMethodData additionalData = OrderDetailMethodData.createNewInstance(chooseAdapter.getParent(), chooseData);
                        if(additionalDataHashMap == null){
                            additionalDataHashMap = new HashMap<>();
                            this.orderDetailData.getHashMapMethod().put(additionalData.getMethodId(), additionalDataHashMap);
                        }
                        additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                        orderDetailData.getMethodDataList().add(additionalData);
                        chooseData.setSelected(true);
                    }
                    // The fragment is told about the change first, then only this grid redraws to
                    // show the new flag.
                    orderFragment.changeMethodChoose();
                    chooseAdapter.notifyDataSetChanged();
                }
        );
    }

    private static class ViewHolder {
        private TextView tvPackageName;
        private PackageGridView gvPackageDetail;
    }

}
