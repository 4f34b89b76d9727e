/*
 * Shows the products of one group of a set-meal package in a grid and lets the user pick them by
 * tapping. Each tap on an unselected item checks the group's selection limit. If allowed, it
 * builds a child order line for the item's product, stores it in the parent order line's children
 * map and list, and adds the item's surcharge to the package price. Tapping a selected item
 * reverses this, unless the item is required. After either change the grid redraws, the
 * price-change listener fires, and the order presentation is refreshed when it has a listener. The
 * group, the parent order line and the touch-state counter are shared by every row.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailPropertyData;
import info.brilezo.cate.catepadserver.model.table.PackageDetailData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.view.DialogSelectPropertyOrMethod;

import java.util.HashMap;
import java.util.List;

/**
 * Rows are PackageDetailData items taken from the group's detail list, so selection flags set here
 * live on those shared objects.
 */
public class PackageDetailAdapter extends FrameAdapter<PackageDetailData>  {

    /**
     * The group being shown; its type decides whether rows are fixed (type 1) or selectable, and
     * setDatas replaces it.
     */
    private PackageGroupData parent = null;
    /**
     * The package's own order line; selected products are added to its children map and detail
     * list, and its package price is raised or lowered here.
     */
    private OrderDetailData orderDetailData;
    private DialogSelectPropertyOrMethod dialogSelectPropertyOrMethod;
    private MainActivity mainActivity;
    /**
     * Touch state for the whole adapter, not per row: 1 after a single finger goes down, higher
     * once extra fingers land, and reset to 0 on release.
     */
    private int mode = 0;
    /**
     * Notified after every selection change so the enclosing group view can recompute the package
     * price.
     */
    private PackageGroupAdapter.PackagePriceChangeListener packagePriceChangeListener;
    public PackageDetailAdapter(MainActivity mainActivity,PackageGroupData parent, OrderDetailData orderDetailData, PackageGroupAdapter.PackagePriceChangeListener packagePriceChangeListener) {
        super(mainActivity, parent.getDetailList());
        this.mainActivity = mainActivity;
        this.parent = parent;
        this.orderDetailData = orderDetailData;
        this.packagePriceChangeListener = packagePriceChangeListener;
    }

    /**
     * Receives plus and minus button taps; while unset, the buttons do nothing.
     */
    private AddOrMinusListener addOrMinusListener;

    /**
     * Binds one row and attaches its handlers. Handlers are attached again on every call because
     * recycled views must capture the item now at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PackageDetailData data = getItem(position);
        ViewHolder viewHolder;
        // A fresh view is inflated and its child views cached in a ViewHolder tag; a recycled view
        // reuses the holder.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gridview_package_product,parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_product_count);
            viewHolder.tvAddPrice = convertView.findViewById(R.id.tv_product_add_price);
            viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_product_selected);
            viewHolder.btnMinus = convertView.findViewById(R.id.btn_minus);
            viewHolder.btnAdd = convertView.findViewById(R.id.btn_add);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.ivSelected.setImageDrawable(data.isSelected() ? activity.getResources().getDrawable(R.mipmap.selected_icon) : activity.getResources().getDrawable(R.mipmap.default_icon));

        // Name is shown with the per-portion count, e.g. "Cola" with count 2 becomes "ColaX2";
        // with no product only "X2" is shown.
        ProductData detailProduct = data.getDetailProduct();
        if (detailProduct != null) {
            viewHolder.tvName.setText(detailProduct.getName() + "X" + data.getCount() );
        } else {
            viewHolder.tvName.setText("X" + data.getCount());
        }

        // An empty or "0.00" surcharge counts as none; otherwise e.g. "3" is shown as "(+￥3.00)",
        // assuming the helper formats to two decimals.
        if (data.getAddPrice().isEmpty() == false && !data.getAddPrice().equals("0.00")) {
            viewHolder.tvAddPrice.setText("(+￥" + FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getAddPrice())) + ")");
        } else {
            viewHolder.tvAddPrice.setText("");
        }

        viewHolder.tvPrice.setText(data.getBasePrice());

        // The plus and minus buttons only forward the item to the listener; counts and prices are
        // left to that listener.
        viewHolder.btnMinus.setOnClickListener(v->{
            if (addOrMinusListener != null) {
                addOrMinusListener.minusListener(data);
            }
        });

        viewHolder.btnAdd.setOnClickListener(v->{
            if (addOrMinusListener != null) {
                addOrMinusListener.addListener(data);
            }
        });

        // Type 1 groups are fixed: every item shows its set count with no buttons, and the touch
        // handler below ignores taps for them.
        if (1 == this.parent.getType()) {
            viewHolder.btnAdd.setVisibility(View.GONE);
            viewHolder.btnMinus.setVisibility(View.GONE);

            viewHolder.tvCount.setVisibility(View.VISIBLE);
            viewHolder.tvCount.setText(String.valueOf(data.getCount()));
        } else {
            // An item with a minimum above zero is forced selected on every bind, so required
            // items are always selected.
            if (data.getMin() > 0) {
                data.setSelected(true);
            }

            if(data.isSelected()) {
                // Plus and minus buttons appear only when the item may be taken more than once.
                if (data.getMax() > 1) {
                    viewHolder.btnAdd.setVisibility(View.VISIBLE);
                    viewHolder.btnMinus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btnAdd.setVisibility(View.GONE);
                    viewHolder.btnMinus.setVisibility(View.GONE);
                }
                // A selected item shows how many portions are chosen now, not its per-portion
                // count.
                viewHolder.tvCount.setText(String.valueOf(data.getCurSelectedCount()));
                viewHolder.tvCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCount.setVisibility(View.GONE);
                viewHolder.btnAdd.setVisibility(View.GONE);
                viewHolder.btnMinus.setVisibility(View.GONE);
            }
        }

        // The listener returns true for every event, so it handles all touches on the row itself.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking the action lets secondary-pointer events be told apart from the first
                // finger's.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:// 单点触摸
                        mode = 1;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a release that followed exactly one finger acts; after a
                        // multi-finger gesture mode is above 1 and the tap is dropped.
                        if (mode == 1) {
                            // The fixed-group check uses the item's own group, not the adapter's
                            // parent field.
                            if (data.getPackageGroupData().getType() != 1) {

                                ProductData productData = data.getDetailProduct();
                                HashMap<String, OrderDetailData> orderDetailDataHashMap = orderDetailData.getHashMapChildren();
                                // A tap on a selected item tries to deselect it; a tap on an
                                // unselected item tries to select it.
                                if (data.isSelected()) {
                                    // Required items (min above zero) cannot be deselected; a
                                    // toast explains this and nothing changes.
                                    if (data.getMin() > 0) {
                                        activity.getFrameToastData().reset().setMessage("亲，该商品为必选商品，不能删除！");
                                        activity.showToast();
                                    } else {
                                        data.setSelected(false);
                                        // The surcharge removed is portions times surcharge, e.g.
                                        // 2 portions at 3.00 lowers the package price by 6.00.
                                        if (!data.getAddPrice().isEmpty() && !data.getAddPrice().equals("0.00")) {
                                            orderDetailData.miusPackagePrice(FrameUtilBigDecimal.getBigDecimal(String.valueOf(data.getCurSelectedCount()))
                                                    .multiply(FrameUtilBigDecimal.getBigDecimal(data.getAddPrice())));
                                        }
                                        // The child line is found under the key groupId_productId.
                                        // It is removed from the map first, and the returned
                                        // object is then removed from the detail list, so both
                                        // stay in step.
                                        orderDetailData.getOrderDetailDatas()
                                                .remove(orderDetailDataHashMap.remove(data.getGroupId() + "_" + data.getProductId()));
                                        // Resetting the portion count keeps a later reselect
                                        // starting from 1.
                                        data.setCurSelectedCount(0);
                                    }
                                } else {

                                    // The limit is checked before anything is built, so a full
                                    // group leaves the order unchanged.
                                    boolean isUpLimit = checkUpLimit(data);
                                    /**
                                     * 套餐组：组选择的个数不能大于组的最大值
                                     * 产品：选择产品时
                                     *      1.设置选中标
                                     *      2.当前选择的数量的初始值是1
                                     */
                                    if (isUpLimit) {
                                        activity.getFrameToastData().reset().setMessage("亲，超过分组最大可选项数量了！");
                                        activity.showToast();
                                    } else if (productData != null) {
                                        // A new selection always starts at one portion; the count
                                        // and the surcharge below rely on this.
                                        data.setCurSelectedCount(1);
                                        OrderDetailData curOrderDetailData = new OrderDetailData();
                                        // 不选择属性和做法
                                        curOrderDetailData.setProductData(productData);
                                        curOrderDetailData.setOrderInfoData(
                                                orderDetailData.getOrderInfoData());
                                        // 添加属性
                                        curOrderDetailData.getPropertyDataList().addAll(productData.getDefaultProperties());
                                        for (OrderDetailPropertyData propertyData : curOrderDetailData.getPropertyDataList()) {
                                            HashMap<Long, OrderDetailPropertyData> additionalDataHashMap;
                                            if (curOrderDetailData.getHashMapProperty().containsKey(propertyData.getPropertyId())) {
                                                additionalDataHashMap = curOrderDetailData.getHashMapProperty()
                                                        .get(propertyData.getPropertyId());
                                            } else {
                                                additionalDataHashMap = new HashMap<>();
                                                curOrderDetailData.getHashMapProperty()
                                                        .put(propertyData.getPropertyId(), additionalDataHashMap);
                                            }
                                            additionalDataHashMap.put(propertyData.getChooseId(), propertyData);
                                        }

                                        // The line is stamped with the logged-in staff account's
                                        // id.
                                        curOrderDetailData.setUserId(mainActivity.getMainApplication().getCurrentStaffAccount().get_id());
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
                                        // Quantity is portions times per-portion count, e.g. 1
                                        // portion of an item with count 2 gives 2.
                                        curOrderDetailData.setCount(data.getCurSelectedCount() * data.getCount());

                                        curOrderDetailData.setUnit(productData.getUnit());
                                        curOrderDetailData.setRecommendType(productData.getRecommendType());
                                        curOrderDetailData.setStar(productData.getStar());
                                        curOrderDetailData.setCost(productData.getCost());
                                        curOrderDetailData.setBasePrice(productData.getBasePrice());
                                        curOrderDetailData.setBaseDiscount(productData.getBaseDiscount());
                                        curOrderDetailData.setBaseCoupon(productData.getBaseCoupon());
                                        // Property and method prices are computed from the
                                        // properties already attached above, so this step must
                                        // follow the property loop.
                                        curOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculatePropertyPrice()));
                                        curOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(curOrderDetailData.calculateMethodPrice()));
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
                                        // The remind time starts at the current time in the shown
                                        // pattern.
                                        curOrderDetailData.setRemindLastTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                                        curOrderDetailData.setStatus(4);
                                        // Linking to the package line's product id ties this child
                                        // to the package.
                                        curOrderDetailData.setPackageId(orderDetailData.getProductId());
                                        // Only one surcharge is added, matching the single
                                        // starting portion.
                                        if (!data.getAddPrice().isEmpty() && !data.getAddPrice().equals("0.00")) {
                                            orderDetailData.plusPackagePrice(FrameUtilBigDecimal.getBigDecimal(data.getAddPrice()));
                                        }
                                        // Stored under the same groupId_productId key that
                                        // deselection uses to find and remove it.
                                        orderDetailDataHashMap.put(data.getGroupId() + "_" + data.getProductId(), curOrderDetailData);
                                        orderDetailData.getOrderDetailDatas().add(curOrderDetailData);
                                        data.setSelected(true);
                                    }
                                }
                                // Every outcome, including the toast paths, redraws the grid and
                                // notifies both listeners.
                                notifyDataSetChanged();
                                if (packagePriceChangeListener != null) {
                                    packagePriceChangeListener.packagePriceChange();
                                }
                                if (OrderPresentationControl.getInstance().existListener()) {
                                    OrderPresentationControl.getInstance().refreshPackageProduct();
                                }
                            }
                            mode = 0;
                        } else {
                            // Any other release resets the touch state without acting.
                            mode = 0;
                        }
                        break;

                    // Each extra finger raises mode above 1, which cancels the pending tap.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode += 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Swaps in another group and order line, then reloads the rows from that group's detail list.
     * Both fields must change together, because the tap handler writes to orderDetailData for
     * items of parent.
     */
    public void setDatas(PackageGroupData parent, OrderDetailData orderDetailData) {
        this.parent = parent;
        this.orderDetailData = orderDetailData;
        super.setDatas(parent.getDetailList());
    }

    /**
     * Returns the adapter's own list reference, so callers see and can change the same items that
     * checkUpLimit counts.
     */
    @Override
    public List<PackageDetailData> getDatas() {
        return datas;
    }

    public PackageGroupData getParent() {
        return parent;
    }

    /**
     * 判断数量是否超出限制
     */
    public boolean checkUpLimit(PackageDetailData chooseData) {
        // True means one more selection would exceed the group's maximum.
        boolean outOfLimit = false;
        PackageGroupData packageGroupData = chooseData.getPackageGroupData();
        // The maximum comes from the chosen item's group, while the selected count comes from this
        // adapter's rows.
        Integer max = packageGroupData.getMax();
        int count = 0;
        // Counts selected rows, not portions, so one item with 3 portions counts once.
        for (PackageDetailData packageDetailData : datas) {
            if (packageDetailData.isSelected()) {
                ++count;
            }
        }
        // Uses greater-or-equal because the check runs before the new item is selected; with max 2
        // and two already selected, the third tap is refused.
        if (count >= max) {
            outOfLimit = true;
        }

        return outOfLimit;
    }

    /**
     * Cached child views of a row, stored as the row view's tag.
     */
    private static class ViewHolder {
        private TextView tvName, tvPrice, tvCount;
        private TextView tvAddPrice;
        private ImageView ivSelected;
        Button btnMinus, btnAdd;
    }

    /**
     * Callbacks for the row's plus and minus buttons, passing the item the row showed when it was
     * bound.
     */
    public interface AddOrMinusListener {
        void addListener(PackageDetailData packageDetailData);
        void minusListener(PackageDetailData packageDetailData);
    }

    /**
     * Replaces any earlier listener; rows already bound pick up the new one, since their click
     * handlers read the field when clicked.
     */
    public void setAddOrMinusListener(AddOrMinusListener addOrMinusListener) {
        this.addOrMinusListener = addOrMinusListener;
    }
}
