/*
 * Shows a package product's option groups as list rows, each holding a grid of that group's items,
 * and keeps the package's OrderDetailData in step with what the user picks. Tapping an item, or
 * pressing its plus or minus button, adds or removes a child OrderDetailData under the key
 * "groupId_productId" in both the parent's children map and its detail list. The same action
 * adjusts the package surcharge through plusPackagePrice/miusPackagePrice, then notifies the price
 * listener and the order presentation screen. Item selection flags are rebuilt from the children
 * map by initData whenever the data is set.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.view.PackageGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 套餐列表选择适配器
 */
public class PackageGroupAdapter extends FrameAdapter<PackageGroupData> {
    /**
     * Supplies the activity for the base adapter, the main activity for the grid adapters, and the
     * current staff account stamped on new children.
     */
    private BaseFragment baseFragment;
    /**
     * Parent package line; its children map and detail list are mutated in place by every
     * selection change below.
     */
    private OrderDetailData orderDetailData;    //当前套餐整体信息
    /**
     * May be null; every call site in this class checks it. It is handed to each grid adapter when
     * that adapter is created, so it should be set before the first getView.
     */
    private PackagePriceChangeListener packagePriceChangeListener;

    /**
     * Copies the product's groups into a new list after sorting them in place by
     * PackageGroupData's own ordering, then derives selection flags.
     */
    public PackageGroupAdapter(BaseFragment baseFragment, OrderDetailData orderDetailData) {
        super(baseFragment.getFrameActivity(), new ArrayList<PackageGroupData>());

        List<PackageGroupData> groupList = orderDetailData.getProductData().getGroupList();    //获取套餐明细列表
        Collections.sort(groupList);               //对列表进行排序，排出分组的优先级
        datas.addAll(groupList);                       //赋值到listview的数据中

        this.baseFragment = baseFragment;
        this.orderDetailData = orderDetailData;
        // Must run after orderDetailData is assigned, because initData reads its children map.
        initData();                                //首次初始化时，必要时更新列表数据
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row holder pattern: views are looked up once per inflated row and cached in the tag.
        PackageGroupData data = getItem(position);      //当前内容
        ViewHolder viewHolder;                          //当前选项卡内容holder

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_package, parent, false);

            viewHolder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            viewHolder.gvPackageDetail = (PackageGridView) convertView.findViewById(R.id.gv_package_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //根据首选项逻辑类型加载套餐名
        if (data.getType() == 1) {
            // Type 1 groups are fixed sets, so only the title is shown; other groups append their
            // limits, e.g. max 2 and min 1 give the title followed by "最多选2项，必选1项".
            viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getTitle()));
        } else {
            viewHolder.tvPackageName.setText(String.format(activity.getString(R.string.format_blank_colon), data.getTitle()) + "最多选" + data.getMax() + "项，必选" + data.getMin() + "项");
        }

        //设置套餐列表的选项
        if (null == viewHolder.gvPackageDetail.getAdapter()) {
            // Each grid gets its adapter and listeners only once; on a recycled row the existing
            // adapter just receives the new group, so the handlers attached here keep working.
            PackageDetailAdapter packageDetailAdapter = new PackageDetailAdapter(baseFragment.getMainActivity(), data, orderDetailData, packagePriceChangeListener);
            viewHolder.gvPackageDetail.setAdapter(packageDetailAdapter);
            setOnItemClickListener(viewHolder, packageDetailAdapter);
        } else {
            ((PackageDetailAdapter) viewHolder.gvPackageDetail.getAdapter()).setDatas(data, orderDetailData);
        }

        return convertView;
    }

    /**
     * Unlike the constructor, this points datas at the product's own group list rather than a
     * copy, sorting it in place, then rebuilds selection flags before redrawing.
     */
    public void setDatas(OrderDetailData orderDetailData) {
        this.orderDetailData = orderDetailData;

        List<PackageGroupData> groupList = orderDetailData.getProductData().getGroupList();    //获取套餐明细列表
        Collections.sort(groupList);               //对列表进行排序，排出分组的优先级
        datas = groupList;
        initData();

        notifyDataSetChanged();
    }

    /**
     * Wires one row's grid: item taps toggle selection, and the grid adapter's plus/minus
     * callbacks change the chosen quantity.
     */
    private void setOnItemClickListener(ViewHolder viewHolder, PackageDetailAdapter packageDetailAdapter) {
        viewHolder.gvPackageDetail.setOnItemClickListener((parent, view, position, id) -> {
            // Read through the grid's current adapter so the item matches whatever group was last
            // swapped in by getView.
            PackageDetailData chooseData = (PackageDetailData) parent.getAdapter().getItem(position);      //当前选择的套餐内容
            // Fixed groups cannot be toggled; the tap only shows a hint.
            if (chooseData.getPackageGroupData().getType() == 1) {           //如果是固定套餐，保持默认即可
                activity.getFrameToastData().reset().setMessage(activity.getString(R.string.tips_fixed_set));
                activity.showToast();
            } else {
                ProductData productData = chooseData.getDetailProduct();    //套餐中的是具体商品data(是ProductData)
                PackageDetailAdapter chooseAdapter = (PackageDetailAdapter) parent.getAdapter();

                HashMap<String, OrderDetailData> orderDetailDataHashMap = orderDetailData.getHashMapChildren();        //当前的子产品集合
                // Deselect path: items with a positive minimum stay selected.
                if (chooseData.isSelected()) {          //已经选择了
                    if (chooseData.getMin() > 0) {
                        activity.getFrameToastData().reset().setMessage("亲，该商品为必选商品，不能删除！");
                        activity.showToast();
                    } else {
                        chooseData.setSelected(false);          //去掉选中状态
                        // Removes the whole surcharge for the current quantity, e.g. count 3 with
                        // addPrice "2.00" subtracts 6.00; empty or "0.00" prices skip the
                        // arithmetic. This must happen before the count is reset below.
                        if (!chooseData.getAddPrice().isEmpty() && !chooseData.getAddPrice().equals("0.00")) {
                            orderDetailData.miusPackagePrice(FrameUtilBigDecimal.getBigDecimal(String.valueOf(chooseData.getCurSelectedCount())).multiply(FrameUtilBigDecimal.getBigDecimal(chooseData.getAddPrice())));
                        }

                        // The child removed from the map is the same object then removed from the
                        // detail list, keeping both collections in sync.
                        orderDetailData.getOrderDetailDatas().remove(orderDetailDataHashMap.remove(chooseData.getGroupId() + "_" + chooseData.getProductId()));
                        chooseData.setCurSelectedCount(0);      //已选数量归零
                    }
                } else {    //未选

                    // Blocks a new selection once the group already has as many selected items as
                    // its maximum.
                    if (checkUpLimit(chooseData, packageDetailAdapter)) {    //判定超限
                        activity.getFrameToastData().reset().setMessage("亲，超过分组最大可选项数量了！");
                        activity.showToast();

                    } else {        //没有超限，可以操作。

                        // Quantity starts at 1, which later sets the child count to 1 × the item's
                        // per-unit count and charges exactly one unit of surcharge.
                        chooseData.setCurSelectedCount(1);            //默认首选1个
                        //提交到选择序列中。注：子产品没有要求设置规则的数量，所以只添加了1个

                        OrderDetailData curOrderDetailData = new OrderDetailData();
                        curOrderDetailData.setProductData(productData);
                        curOrderDetailData.setOrderInfoData(orderDetailData.getOrderInfoData());

                        /** 设置属性信息 */
                        curOrderDetailData.getPropertyDataList().addAll(productData.getDefaultProperties());
                        // Groups default properties by property id, then by choice id; this map is
                        // filled before the property and method prices are calculated below.
                        HashMap<Long, OrderDetailPropertyData> additionalDataHashMap;
                        for (OrderDetailPropertyData propertyData : curOrderDetailData.getPropertyDataList()) {

                            if (curOrderDetailData.getHashMapProperty().containsKey(propertyData.getPropertyId())) {
                                additionalDataHashMap = curOrderDetailData.getHashMapProperty().get(propertyData.getPropertyId());
                            } else {
                                additionalDataHashMap = new HashMap<>();
                                curOrderDetailData.getHashMapProperty().put(propertyData.getPropertyId(), additionalDataHashMap);
                            }

                            additionalDataHashMap.put(propertyData.getChooseId(), propertyData);
                        }

                        //默认为堂食模式，普通价格类型
                        curOrderDetailData.setUserId(baseFragment.getMainApplication().getCurrentStaffAccount().get_id());          //设置员工

                        // New children are always created as eat-in with the general price type.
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
                        // Takes the package type from the parent line, not from the child product.
                        curOrderDetailData.setPackageType(orderDetailData.getPackageType());     //外面的套餐类型

                        curOrderDetailData.setPoint(productData.getPoint());
                        // For example, a per-unit count of 2 with quantity 1 yields a child count
                        // of 2.
                        curOrderDetailData.setCount(chooseData.getCurSelectedCount() * chooseData.getCount());

                        curOrderDetailData.setUnit(productData.getUnit());

                        curOrderDetailData.setRecommendType(productData.getRecommendType());
                        curOrderDetailData.setStar(productData.getStar());

                        curOrderDetailData.setCost(productData.getCost());

                        //设置基础价格，基础折扣，基础优惠
                        curOrderDetailData.setBasePrice(productData.getBasePrice());
                        curOrderDetailData.setBaseDiscount(productData.getBaseDiscount());
                        curOrderDetailData.setBaseCoupon(productData.getBaseCoupon());

                        //设置属性价格、做法价格
                        curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                        curOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));

                        //默认优惠类型
                        curOrderDetailData.setCouponType(1);
                        //默认折扣类型
                        curOrderDetailData.setDiscountType(1);

                        //默认为商品设置的选项
                        curOrderDetailData.setIsSelfGift(productData.getIsSelfGift());
                        curOrderDetailData.setIsSelfDiscount(productData.getIsSelfDiscount());
                        curOrderDetailData.setIsOrderDiscount(productData.getIsOrderDiscount());
                        curOrderDetailData.setIsSuperposedDiscount(productData.getIsSuperposedDiscount());

                        curOrderDetailData.setOrderMethod(3);

                        //初始化送单批次菜品的数量状态信息
                        curOrderDetailData.setDeliverCount(0);
                        curOrderDetailData.setApplyCancelCount(0);
                        curOrderDetailData.setCancelCount(0);

                        curOrderDetailData.setRemindCount(0);
                        // Reminder time starts at the moment of selection, formatted as
                        // "yyyy-MM-dd HH:mm:ss".
                        curOrderDetailData.setRemindLastTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                        curOrderDetailData.setStatus(4);

                        //----------设置套餐类标签----------
                        curOrderDetailData.setPackageId(orderDetailData.getProductId());  //记录是哪个套餐

                        // Adds one unit's surcharge, matching quantity 1.
                        if (!chooseData.getAddPrice().isEmpty() && !chooseData.getAddPrice().equals("0.00")) {
                            orderDetailData.plusPackagePrice(FrameUtilBigDecimal.getBigDecimal(chooseData.getAddPrice()));
                        }

                        // The map entry is what initData later uses to restore the selected flag,
                        // so map and list must both receive the child.
                        orderDetailDataHashMap.put(chooseData.getGroupId() + "_" + chooseData.getProductId(), curOrderDetailData);
                        orderDetailData.getOrderDetailDatas().add(curOrderDetailData);

                        chooseData.setSelected(true);               //打开选中状态
                    }
                }

                // Redraw, price notification and presentation refresh run after every non-fixed
                // tap, including blocked ones.
                chooseAdapter.notifyDataSetChanged();           //刷新listview
                if (packagePriceChangeListener != null) {
                    packagePriceChangeListener.packagePriceChange();
                }

                //判断套餐加菜界面是否存在,存在则更新界面上的套餐数量
                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refreshPackageProduct();
                }
            }
        });

        //记录套餐新增、减少数量的按钮监听器
        packageDetailAdapter.setAddOrMinusListener(new PackageDetailAdapter.AddOrMinusListener() {
            // Each successful increment adds one unit's surcharge, so the total stays quantity ×
            // addPrice, matching the bulk subtraction on deselect.
            @Override
            public void addListener(PackageDetailData packageDetailData) {
                //加一
                if (packageDetailData.getCurSelectedCount() >= packageDetailData.getMax()) {         //如果大于等于最大限制，不能再加了
                    // Clamps to the item maximum and warns; the presentation screen is still
                    // refreshed below.
                    packageDetailData.setCurSelectedCount(packageDetailData.getMax());                  //设置为最大限制
                    activity.getFrameToastData().reset().setMessage("亲，不可超出商品最大可选项数量！");
                    activity.showToast();
                } else {
                    // Only reached for selected items, since the grid shows these buttons for a
                    // chosen entry; the child is looked up by the same "groupId_productId" key,
                    // e.g. quantity 2 with per-unit count 3 gives child count 6.
                    packageDetailData.plusCurCount();                                                   //增加1个数量

                    //数量增加后，对应子商品的数量应予以更新。
                    OrderDetailData orderDetailData1 = orderDetailData.getHashMapChildren().get(packageDetailData.getGroupId() + "_" + packageDetailData.getProductId());
                    orderDetailData1.setCount(packageDetailData.getCurSelectedCount() * packageDetailData.getCount());       //更新数量
                    if (!packageDetailData.getAddPrice().isEmpty() && !packageDetailData.getAddPrice().equals("0.00")) {
                        orderDetailData.plusPackagePrice(FrameUtilBigDecimal.getBigDecimal(packageDetailData.getAddPrice()));   //加钱
                    }

                    packageDetailAdapter.notifyDataSetChanged();            //刷新列表
                    if (packagePriceChangeListener != null) {
                        packagePriceChangeListener.packagePriceChange();
                    }
                }

                //判断套餐加菜界面是否存在,存在则更新界面上的套餐数量
                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refreshPackageProduct();
                }
            }

            @Override
            public void minusListener(PackageDetailData packageDetailData) {
                // Quantities at or below the item minimum cannot go lower.
                if (packageDetailData.getCurSelectedCount() <= packageDetailData.getMin()) {         //如果已经小于等于最小必选，提示
                    activity.getFrameToastData().reset().setMessage("亲，不能小于商品必选项数量！");
                    activity.showToast();
                } else {
                    // At quantity 1 a decrement removes the child entirely: map and list entry
                    // dropped, quantity zeroed, one unit's surcharge removed and the item
                    // deselected.
                    if (packageDetailData.getCurSelectedCount() <= 1) {                                     //已经为1了，就不能再降了，只能移除

                        //从数据中移除
                        orderDetailData.getOrderDetailDatas().remove(orderDetailData.getHashMapChildren().remove(packageDetailData.getGroupId() + "_" + packageDetailData.getProductId()));
                        packageDetailData.setCurSelectedCount(0);                                            //数量归零
                        if (!packageDetailData.getAddPrice().isEmpty() && !packageDetailData.getAddPrice().equals("0.00")) {
                            orderDetailData.miusPackagePrice(FrameUtilBigDecimal.getBigDecimal(packageDetailData.getAddPrice()));
                        }       //降低价格

                        packageDetailData.setSelected(false);                                            //取消选中状态
                    } else {
                        // Above 1, the quantity drops by one and the child count and surcharge
                        // follow, mirroring addListener.
                        packageDetailData.minusCurCount();                                                  //数量减少

                        //数量减少后，对应子商品的数量应予以更新。
                        OrderDetailData orderDetailData2 = orderDetailData.getHashMapChildren().get(packageDetailData.getGroupId() + "_" + packageDetailData.getProductId());
                        orderDetailData2.setCount(packageDetailData.getCurSelectedCount() * packageDetailData.getCount());         //更新数量
                        if (!packageDetailData.getAddPrice().isEmpty() && !packageDetailData.getAddPrice().equals("0.00")) {
                            orderDetailData.miusPackagePrice(FrameUtilBigDecimal.getBigDecimal(packageDetailData.getAddPrice()));     //降低价格
                        }
                    }

                    packageDetailAdapter.notifyDataSetChanged();            //刷新列表
                    if (packagePriceChangeListener != null) {
                        packagePriceChangeListener.packagePriceChange();
                    }
                }

                //判断套餐加菜界面是否存在,存在则更新界面上的套餐数量
                if (OrderPresentationControl.getInstance().existListener()) {
                    OrderPresentationControl.getInstance().refreshPackageProduct();
                }
            }
        });
    }

    /**
     * 判定当前的数量是不是已经超出上限
     *
     * @param chooseData
     * @return false为没有超限，可以编辑
     */
    public boolean checkUpLimit(PackageDetailData chooseData, PackageDetailAdapter packageDetailAdapter) {
        // Counts selected items in the grid's list, not quantities. With max 2 and two items
        // selected it returns true; with max 0 it is always true.
        PackageGroupData packageGroupData = chooseData.getPackageGroupData();
        int max = packageGroupData.getMax();      //最大值判定

        int count = 0;                          //已经选择了的数量

        for (PackageDetailData packageDetailData : packageDetailAdapter.getDatas()) {
            if (packageDetailData.isSelected()) {
                count++;
            }
        }

        return count >= max;        //当前数量大于等于最大值，说明已达最大可选项数量了。
    }

    /**
     * Caches a row's title and grid so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tvPackageName;

        PackageGridView gvPackageDetail;
    }

    /**
     * 和OrderDetailData对应的关系
     */
    private void initData() {
        // Marks each item selected exactly when the parent's children map holds its
        // "groupId_productId" key, so selection survives data rebuilds.
        for (PackageGroupData data : datas) {
            for (PackageDetailData childData : data.getDetailList()) {
                String key = childData.getGroupId() + "_" + childData.getProductId();

                if (orderDetailData.getHashMapChildren().containsKey(key)) {
                    childData.setSelected(true);        //选中情况也要更新
                } else {
                    childData.setSelected(false);
                }
            }
        }
    }

    /**
     * Affects grid adapters created after this call; existing click handlers read the field
     * directly.
     */
    public void setPackagePriceChangeListener(PackagePriceChangeListener packagePriceChangeListener) {
        this.packagePriceChangeListener = packagePriceChangeListener;
    }

    /**
     * Called after any change to quantities or the package surcharge made through this adapter.
     */
    public interface PackagePriceChangeListener {
        void packagePriceChange();
    }
}
