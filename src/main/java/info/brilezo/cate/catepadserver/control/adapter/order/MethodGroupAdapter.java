/*
 * Shows each method group of a product as a row with a title and a grid of its choices, and keeps
 * the choices' selected flags in step with one order detail. The order detail holds a nested map
 * from group id to choice id to OrderDetailMethodData, plus a flat method list. The constructor
 * and setDatas call initData, which restores each choice's selected flag from that map. A click on
 * a grid cell toggles the choice, updates both the map and the list, and then recomputes the order
 * detail's method price.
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
import info.brilezo.cate.catepadserver.model.table.OrderDetailMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodChooseData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 做法组的适配器
 */
public class MethodGroupAdapter extends FrameAdapter<ProductMethodData>
{
    private MainActivity mainActivity;
    /**
     * Order line being edited; clicks change its method map and method list, and setDatas can
     * replace it.
     */
    private OrderDetailData orderDetailData;

    public MethodGroupAdapter(MainActivity mainActivity, List<ProductMethodData> datas, OrderDetailData orderDetailData)
    {
        super(mainActivity, datas);
        this.mainActivity = mainActivity;
        this.orderDetailData = orderDetailData;
        initData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProductMethodData data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_package, parent, false);
            viewHolder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getMethodName()));
        // A recycled row already has its adapter and listener, so only the group is swapped in.
        // The listener reads the group through chooseAdapter.getParent(), so it follows the
        // swapped data.
        if (viewHolder.gvPackageDetail.getAdapter() == null)
        {
            if (data != null && data.getChooseList() != null)
            {
                viewHolder.gvPackageDetail.setAdapter(new MethodChooseAdapter(activity, data));
                // Registered once per grid; it reads the orderDetailData field at click time, so
                // an order detail set later by setDatas is used.
                setOnItemClickListener(viewHolder);
            }
        } else
        {
            ((MethodChooseAdapter) viewHolder.gvPackageDetail.getAdapter()).setDatas(data);
        }
        return convertView;
    }

    private void initData()
    {
        if (datas != null && datas.size() > 0)
        {
            for (ProductMethodData data : datas)
            {
                // Example: with the map {5: {11, 12}} and group 5 offering choices 11, 12 and 13,
                // choices 11 and 12 become selected and 13 is cleared.
                if (orderDetailData.getHashMapMethod().containsKey(data.get_id()))
                {
                    HashMap<Long, OrderDetailMethodData> additionalDataHashMap = orderDetailData.getHashMapMethod().get(data.get_id());
                    for (ProductMethodChooseData chooseData : data.getChooseList())
                    {
                        if (additionalDataHashMap.containsKey(chooseData.get_id()))
                        {
                            chooseData.setSelected(true);
                        } else
                        {
                            chooseData.setSelected(false);
                        }
                    }
                } else
                {
                    if (data.getChooseList() != null)
                    {
                        for (ProductMethodChooseData chooseData : data.getChooseList())
                        {
                            // 把所有的选择数据复位
                            chooseData.setSelected(false);
                        }
                    }
                }
            }
        } else
        {
            // With no groups at all, a toast is shown instead.
            activity.getFrameToastData().reset().setMessage(activity.getString(R.string.tips_subbranch_no_normal_method));
            activity.showToast();
        }
    }

    public void setDatas(List<ProductMethodData> datas, OrderDetailData orderDetailData)
    {
        // The new groups are copied into the existing list rather than replacing the reference.
        this.datas.clear();
        this.datas.addAll(datas);
        this.orderDetailData = orderDetailData;
        // Flags are restored before the refresh, so rows are drawn with the right selections.
        initData();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ViewHolder viewHolder)
    {
        viewHolder.gvPackageDetail.setOnItemClickListener((adapterView, view, position, id) ->
        {
            ProductMethodChooseData chooseData = (ProductMethodChooseData) adapterView.getAdapter().getItem(position);
            MethodChooseAdapter chooseAdapter = (MethodChooseAdapter) adapterView.getAdapter();
            // Null when no choice of this group has been picked yet; the else branch below creates
            // the inner map.
            HashMap<Long, OrderDetailMethodData> additionalDataHashMap = orderDetailData.getHashMapMethod().get(chooseAdapter.getParent().get_id());
            if (chooseData.isSelected())
            {
                chooseData.setSelected(false);
                OrderDetailMethodData additionalData = additionalDataHashMap.remove(chooseData.get_id());
                // A group whose last choice is deselected is removed from the outer map, so
                // initData treats it as having no selections.
                if (additionalDataHashMap.size() == 0)
                {
                    orderDetailData.getHashMapMethod().remove(chooseAdapter.getParent().get_id());
                }
                // The same object is removed from the flat list, keeping the list and the map in
                // step.
                orderDetailData.getMethodDataList().remove(additionalData);
            } else
            {
                OrderDetailMethodData additionalData = OrderDetailMethodData.createNewInstance(chooseAdapter.getParent(), chooseData);
                if (additionalDataHashMap == null)
                {
                    additionalDataHashMap = new HashMap<>();
                    // The new inner map is stored under the method id of the new entry.
                    orderDetailData.getHashMapMethod().put(additionalData.getMethodId(), additionalDataHashMap);
                }
                additionalDataHashMap.put(additionalData.getChooseId(), additionalData);
                orderDetailData.getMethodDataList().add(additionalData);
                chooseData.setSelected(true);
            }
            chooseAdapter.notifyDataSetChanged();

            // The method price is recomputed from the updated order detail after every toggle and
            // stored as a string.
            orderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.calculateMethodPrice()));
        });
    }

    private static class ViewHolder
    {
        TextView tvPackageName;
        PackageGridView gvPackageDetail;
    }
}
