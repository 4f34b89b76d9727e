/*
 * Lists a product's methods, each row holding a grid of its choices, and writes taps on those
 * choices into order detail data. In single-line mode, initData first marks each choice selected
 * when the line's method map already holds it. In multi-line mode the flags are left as they are.
 * A tap toggles the choice in each target line's two-level map (method id to choice id to entry)
 * and its method list, then asks the fragment to refresh its price text. In single-line mode it
 * also adjusts the owning package's price.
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
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MethodDataAdapter extends FrameAdapter<ProductMethodData> {
    /**
     * Receives changeMethodChoose after every tap and supplies the activity for the base adapter.
     */
    private OrderInterface eatOrderFragment;
    private OrderDetailData orderDetailData;
    private CopyOnWriteArrayList<OrderDetailData> orderDetailDatas;
    /**
     * Chooses which branch the click handler takes: orderDetailDatas when true, orderDetailData
     * when false.
     */
    private boolean isMoreProduct = false;

    /**
     * 只点一个商品
     * @param eatOrderFragment eatOrderFragment
     * @param datas            datas
     * @param orderDetailData  orderDetailData
     */
    public MethodDataAdapter(OrderInterface eatOrderFragment, List<ProductMethodData> datas, OrderDetailData orderDetailData) {
        super(eatOrderFragment.getFrameActivity(), datas);
        this.eatOrderFragment = eatOrderFragment;
        this.orderDetailData = orderDetailData;
        isMoreProduct = false;
        initData();
    }

    /**
     * 可以同时点多个商品
     * @param eatOrderFragment eatOrderFragment
     * @param datas            datas
     * @param orderDetailDatas orderDetailDatas
     */
    public MethodDataAdapter(OrderInterface eatOrderFragment, List<ProductMethodData> datas, CopyOnWriteArrayList<OrderDetailData> orderDetailDatas) {
        super(eatOrderFragment.getFrameActivity(), datas);
        this.eatOrderFragment = eatOrderFragment;
        this.orderDetailDatas = orderDetailDatas;
        // No initData call here, so choice flags keep whatever values they already have.
        isMoreProduct = true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductMethodData packageDetailData = getItem(position);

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

        viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), packageDetailData.getMethodName()));
        // A row's grid gets its adapter and click listener only once. When the row is recycled,
        // the existing grid adapter is pointed at the new method. The listener reads the adapter's
        // current parent at tap time, so it follows that change.
        if (viewHolder.gvPackageDetail.getAdapter() == null) {
            if (packageDetailData != null && packageDetailData.getChooseList() != null) {
                viewHolder.gvPackageDetail.setAdapter(new MethodChooseAdapter(activity, packageDetailData));
                setOnItemClickListener(viewHolder);
            }
        } else {
            ((MethodChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setDatas(packageDetailData);
        }

        return convertView;
    }


    private static class ViewHolder {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }

    private void initData() {
        if (datas != null && datas.size() > 0) {
            for (ProductMethodData data : datas) {
                // Example: the line's map holds method 7 with choice 21, and method 7 offers
                // choices 21 and 22; choice 21 ends up selected and 22 cleared. Methods absent
                // from the map have all their choices cleared.
                if (orderDetailData.getHashMapMethod().containsKey(data.get_id())) {
                    HashMap<Long, OrderDetailMethodData> orderDetailMethodDataHashMap = orderDetailData.getHashMapMethod().get(data.get_id());
                    for (ProductMethodChooseData chooseData : data.getChooseList()) {
                        if (orderDetailMethodDataHashMap.containsKey(chooseData.get_id())) {
                            chooseData.setSelected(true);
                        } else {
                            chooseData.setSelected(false);
                        }
                    }
                } else {
                    if (data.getChooseList() != null) {
                        for (ProductMethodChooseData chooseData : data.getChooseList()) {
                            chooseData.setSelected(false);
                        }
                    }
                }
            }
        } else {
            // An empty or null method list shows a toast instead of syncing flags.
            activity.getFrameToastData().reset().setMessage(activity.getString(R.string.tips_subbranch_no_normal_method));
            activity.showToast();
        }
    }


    public void setDatas(List<ProductMethodData> datas, OrderDetailData orderDetailData) {
        this.datas = datas;
        this.orderDetailData = orderDetailData;
        isMoreProduct = false;
        initData();
        notifyDataSetChanged();
    }

    /**
     * Unlike the single-line overload, this does not resync the selection flags.
     */
    public void setDatas(List<ProductMethodData> datas, CopyOnWriteArrayList<OrderDetailData> orderDetailDatas) {
        this.datas = datas;
        this.orderDetailDatas = orderDetailDatas;
        isMoreProduct = true;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ViewHolder viewHolder) {
        viewHolder.gvPackageDetail.setOnItemClickListener((parent, view, position, id) -> {
            ProductMethodChooseData chooseData = (ProductMethodChooseData) parent.getAdapter().getItem(position);
            MethodChooseAdapter adapter = (MethodChooseAdapter) parent.getAdapter();
            if (isMoreProduct) {
                // 同时点了几个商品
                if (chooseData.isSelected()) {
                    // Deselect removes the choice's entry from every line, drops the method's
                    // inner map once it is empty, and removes the same entry from the line's
                    // method list.
                    for (OrderDetailData dtObj : orderDetailDatas) {
                        HashMap<Long, OrderDetailMethodData> orderDetailMethodDataHashMap = dtObj.getHashMapMethod().get(adapter.getParent().get_id());
                        if (orderDetailMethodDataHashMap != null) {
                            OrderDetailMethodData methodData = orderDetailMethodDataHashMap.remove(chooseData.get_id());
                            if (orderDetailMethodDataHashMap.size() == 0) {
                                dtObj.getHashMapMethod().remove(adapter.getParent().get_id());
                            }
                            dtObj.getMethodDataList().remove(methodData);
                        }
                    }
                    // 更改显示
                    chooseData.setSelected(false);
                } else {
                    // Each line gets its own new entry instance, filed under the entry's method id
                    // and choice id and also appended to its method list.
                    for (OrderDetailData dtObj : orderDetailDatas) {
                        HashMap<Long, OrderDetailMethodData> orderDetailMethodDataHashMap = dtObj.getHashMapMethod().get(adapter.getParent().get_id());
                        OrderDetailMethodData methodData = OrderDetailMethodData.createNewInstance(adapter.getParent(), chooseData);
                        if (orderDetailMethodDataHashMap == null) {
                            orderDetailMethodDataHashMap = new HashMap<>();
                            dtObj.getHashMapMethod().put(methodData.getMethodId(), orderDetailMethodDataHashMap);
                        }
                        orderDetailMethodDataHashMap.put(methodData.getChooseId(), methodData);
                        dtObj.getMethodDataList().add(methodData);
                    }

                    // 更改显示
                    chooseData.setSelected(true);
                }
            } else {
                // Looked up before the branch; it is null when the line has no choices of this
                // method yet.
                HashMap<Long, OrderDetailMethodData> orderDetailMethodDataHashMap = orderDetailData.getHashMapMethod().get(adapter.getParent().get_id());
                // 判断该做法是否已选中
                if (chooseData.isSelected()) {
                    chooseData.setSelected(false);
                    OrderDetailMethodData methodData = orderDetailMethodDataHashMap.remove(chooseData.get_id());
                    if (orderDetailMethodDataHashMap.size() == 0) {
                        orderDetailData.getHashMapMethod().remove(adapter.getParent().get_id());
                    }
                    orderDetailData.getMethodDataList().remove(methodData);
                    // Reverses any plus price added to the owning package when the choice was
                    // selected.
                    controlChildOrderDetail(chooseData, false);
                } else {
                    OrderDetailMethodData methodData = OrderDetailMethodData.createNewInstance(adapter.getParent(), chooseData);
                    if (orderDetailMethodDataHashMap == null) {
                        orderDetailMethodDataHashMap = new HashMap<>();
                        orderDetailData.getHashMapMethod().put(methodData.getMethodId(), orderDetailMethodDataHashMap);
                    }
                    orderDetailMethodDataHashMap.put(methodData.getChooseId(), methodData);
                    orderDetailData.getMethodDataList().add(methodData);

                    // 更改显示
                    chooseData.setSelected(true);

                    // 加价的做法计入所属套餐的价格
                    controlChildOrderDetail(chooseData, true);
                }
            }

            // 刷新售价框里字
            eatOrderFragment.changeMethodChoose();
            // Redraws only this grid so the toggled choice's icon updates.
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 控制套餐加价
     *
     * @param productMethodChooseData 选中的做法
     * @param isPlus                  是否加价
     */
    private void controlChildOrderDetail(ProductMethodChooseData productMethodChooseData, boolean isPlus) {
        // Acts only for a package child line that has a parent line and a plus price above zero.
        // Example: selecting a choice with plus price 3 adds 3 to the parent's package price, and
        // deselecting it subtracts 3. A plus price of 0 changes nothing.
        if (orderDetailData.getPackageId() != 0) {
            OrderDetailData parentOrderDetailData = orderDetailData.getParentOrderDetailData();
            if (parentOrderDetailData != null) {
                BigDecimal price = FrameUtilBigDecimal.getBigDecimal(productMethodChooseData.getPlusPrice());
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
}
