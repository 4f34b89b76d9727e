/*
 * Runs the point-of-sale work of a restaurant on top of one shared MainApplication: opening,
 * clearing, moving, combining and sharing tables; building, merging, repricing, cancelling and
 * gifting order lines; checkout, online and hybrid payment, refunds and member points; shift
 * statistics; queue numbers and product upkeep. Methods change the application's in-memory objects
 * (the table map, the current order list, the in-checkout and pending-payment maps, the reserved
 * table codes) and then write each change through the application's DAOs. The methods that open,
 * clear, move, combine or share tables, and those that check out or submit fast, take-out and
 * self-take orders, are synchronized on this instance; orderSubmit and startQueue lock it only for
 * their storage steps. Online payment runs in two steps: wxPaySubmit saves a pending trade and
 * sends it to the cloud, and wxScanCodePayCallback later finishes it through a failure, credit,
 * full or hybrid path.
 */
package info.brilezo.cate.catepadserver.control;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.BusinessFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.CreditUsersFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.EatFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.FastFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.SelfTakeFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderCheckoutFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.printer.PrintCacheHelper;
import info.brilezo.cate.catepadserver.listenerInterface.ListenerSuccessOrFail;
import info.brilezo.cate.catepadserver.model.data.CallBackResult;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
import info.brilezo.cate.catepadserver.model.data.WxTotalCancelData;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionWxPay;
import info.brilezo.cate.catepadserver.model.socket4Server.DownLoadDataCondition;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberPayData;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.http.BrilezoHttpMain;
import info.brilezo.http.listener.BrilezoWebReadListener;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @说明：餐厅业务处理类（开台、点单、结账等）
 */
public class RestaurantWorker {

    /**
     * Holds the worker's state: every cache, DAO, preference store, sound pool, activity handle
     * and printer helper used below is reached through it, and the class keeps no other field.
     */
    private MainApplication application;

    /**
     * Only stores the reference; methods read the application's DAOs and maps on each call, so
     * those must be ready before the first call.
     */
    public RestaurantWorker(MainApplication application) {
        this.application = application;
    }

    //***********************************桌台、订单、菜品***********************************//

    /**
     * 开台（空闲台）或消台（已开台未点菜、已清台）
     *
     * @param goOrder 开台后是否进入点菜
     */
    public synchronized CallBackResult founding(SubbranchTableData tableData, Integer peopleCount, int status, boolean goOrder) {
        // Works on the cached table returned by realTable, so every change lands on the object
        // that other screens read from the table map. The status argument picks the action: 1
        // opens the table, which is allowed only when the cached table is itself in status 1; 2 or
        // 5 clears it through clearTable; any other value is refused with a message. The result
        // always carries the table and starts as REFRESH_TABLE, and success is set only on the two
        // accepted paths.
        CallBackResult result = new CallBackResult();
        SubbranchTableData table = realTable(tableData);
        result.setTableData(table);
        result.setWhat(EatFragment.REFRESH_TABLE);
        if (status == 1) {
            if (table.getStatus() != 1) {
                return result.setMessage("该桌台已经开台！");
            }
            // A null head count is stored as 0; createTableOrder then copies the table's count
            // into the new order.
            table.setPeopleCount(peopleCount == null ? 0 : peopleCount);
            // The code is reserved in the application's code set before createTableOrder runs,
            // because setOrderTable copies the table code into the order's take number; reversing
            // these steps would give the order a stale code.
            table.setTableCode(createTableCode());
            table.setStatus(2);
            // The new order is attached only in memory and keeps _id 0; it is first stored when
            // orderSubmit or shiftProduct sees that zero id and calls addOrderInfoData.
            table.setOrderInfoData(createTableOrder(table));
            application.getSubbranchTableDAO().update(table);
            // Only a successful opening can ask the screen to move on to ordering; clearing always
            // answers REFRESH_TABLE.
            result.setWhat(goOrder ? EatFragment.GO_2_ORDER : EatFragment.REFRESH_TABLE);
        } else if (status == 2 || status == 5) {
            clearTable(table);
        } else {
            return result.setMessage("该桌台正在就餐，不能消台！");
        }
        return result.setSuccess(true);
    }

    /**
     * 桌台下单：保存订单和菜品，桌台变为就餐中，打印分单和总单
     *
     * @param isMaster        主机下单（false为客户端代下）
     * @param printSplitOrder 有需要打印分单（厨房单）的菜品
     * @param isPrint         是否打印
     */
    public void orderSubmit(boolean isMaster, ArrayList<OrderInfoData> orderInfoDatas, ArrayList<OrderDetailData> orderDetailDatas,
                            boolean printSplitOrder, boolean isPrint) {
        // Only the first order of orderInfoDatas receives lines, and every element of
        // orderDetailDatas is saved under it as one new batch. If either list is empty the call
        // returns before anything is saved or printed.
        if (orderInfoDatas.isEmpty() || orderDetailDatas.isEmpty()) {
            return;
        }
        OrderInfoData orderInfoData = orderInfoDatas.get(0);
        // Storing the order, lines and table happens under the same lock held by founding,
        // clearTable and the other synchronized methods; printing happens after the block, outside
        // the lock.
        synchronized (this) {
            if (orderInfoData.get_id() == 0) {
                // 重启后已开台未点菜的桌台，订单还没有桌台信息
                SubbranchTableData curTable = application.getCurTableData();
                // An order made by founding is attached to its table only in memory. If its table
                // id is still 0 and it is the very object (identity, not equality) held by the
                // current table, the table data are copied onto it before the first save.
                if (orderInfoData.getTableId() == 0 && curTable != null && curTable.getOrderInfoData() == orderInfoData) {
                    setOrderTable(orderInfoData, curTable);
                }
                if (isMaster) {
                    // Orders placed on this device get device type 2, the same value
                    // createOrderInfoData() and createTableOrder use here; orders from LAN clients
                    // keep the caller's value.
                    orderInfoData.setDeviceType(2);
                }
                // Stores the order and links it to its table. This must run before saveDetails,
                // because saveDetail copies the order's _id into each line's orderId.
                addOrderInfoData(orderInfoData, true);
            }
            saveDetails(orderInfoData, orderDetailDatas);
            // Lines join the in-memory list only after saveDetails has given them ids and parent
            // links; recalcOrder then totals the whole list, earlier batches included.
            orderInfoData.getOrderDetailDatas().addAll(orderDetailDatas);
            // orderCount counts submitted batches: the first submit of a new order makes it 1, and
            // each later add-on raises it by one.
            orderInfoData.setOrderCount(orderInfoData.getOrderCount() + 1);
            orderInfoData.setCheckoutZeroAmount("0.00");
            recalcOrder(orderInfoData);
            application.getOrderInfoDAO().update(orderInfoData);
            SubbranchTableData table = application.getSubbranchTableMap().get(orderInfoData.getTableId());
            if (table != null) {
                // Clearing the pre-checkout flag means go2cash stops reporting the table as
                // pre-checked once new lines arrive.
                table.setStatus(3);
                table.setOrderId(orderInfoData.get_id());
                table.setOrderInfoData(orderInfoData);
                table.setHasPreCheckout(false);
                application.getSubbranchTableDAO().update(table);
            }
        }
        // 出单：厨房分单按菜品的免做标记，总单可设置不自动打印
        boolean printTotal = printTotal();
        // printTotal is read from preferences on each call. Example: isPrint true, no line needing
        // a kitchen slip and automatic total printing switched off make both sides false, so
        // nothing prints; if either side is true, printOrder gets printTotal to decide whether the
        // total slip is included.
        if (isPrint && printer() != null && (printSplitOrder || printTotal)) {
            printer().printOrder(orderInfoData, orderDetailDatas, "", printTotal);
        }
    }

    /**
     * 新建外卖单（未保存）
     */
    public OrderInfoData createOrderInfoData() {
        // Builds on the dine-in template and then switches module key to takeOut and eat type to
        // 2; the daily serial set by the template is kept.
        OrderInfoData orderInfoData = createOrderInfoData(0, staffId(), 2);
        orderInfoData.setModuleKey("takeOut");
        orderInfoData.setEatType(2);
        return orderInfoData;
    }

    /**
     * 新建堂食单（未保存），带当日流水号
     */
    public OrderInfoData createOrderInfoData(int peopleCount, long userId, int deviceType) {
        // Fills the defaults every new order here starts from: module eatIn, current staff name,
        // current shift id and, when store settings are loaded, the store's discount bases.
        // Nothing is saved; the caller decides when to store it.
        OrderInfoData orderInfoData = new OrderInfoData();
        orderInfoData.setModuleKey("eatIn");
        orderInfoData.setPeopleCount(peopleCount);
        orderInfoData.setUserId(userId);
        orderInfoData.setUsername(staffName());
        orderInfoData.setDeviceType(deviceType);
        orderInfoData.setOrderFrom(2);
        orderInfoData.setDeliverStatus(2);
        orderInfoData.setOrderStatus(2);
        orderInfoData.setWorkRecordId(curWorkRecordId());
        if (MainApplication.getSubbranchSettingData() != null) {
            orderInfoData.setProductDiscountBase(MainApplication.getSubbranchSettingData().getProductDiscountBase());
            orderInfoData.setOrderDiscountBase(MainApplication.getSubbranchSettingData().getOrderDiscountBase());
        }
        // The serial is today's stored order count plus one, or 1 when the order DAO is not ready.
        // Because only stored rows are counted, two orders created before either is saved get the
        // same serial.
        int serial = application.getOrderInfoDAO() == null ? 1 : application.getOrderInfoDAO().getDataDuringToday().size() + 1;
        // With the first-daily-number switch on, the sequence is shifted to start at the
        // configured number. Example: first_daily_number 100 and 4 orders today give 5 + 99 = 104,
        // formatted 0104; %04d only pads, so 12345 stays five digits.
        if (application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_first_daily_number")) {
            serial += application.getFrameUtilSharePreferences().getDataInt("first_daily_number") - 1;
        }
        orderInfoData.setDailySerialNumber(String.format("%04d", serial));
        return orderInfoData;
    }

    /**
     * 保存订单并挂到桌台上
     *
     * @param isNew true：本机新建（生成_id并上传）；false：云端下发的订单（保留_id）
     */
    public void addOrderInfoData(OrderInfoData orderInfoData, boolean isNew) {
        // New local orders get the current shift id when they have none and are inserted; orders
        // from the cloud keep their id and are registered through initData. Either way the order
        // is then hung on its table, but only for dine-in orders whose table is in the cached map.
        if (isNew) {
            if (orderInfoData.getWorkRecordId() == 0) {
                orderInfoData.setWorkRecordId(curWorkRecordId());
            }
            application.getOrderInfoDAO().addData(orderInfoData);
        } else {
            application.getOrderInfoDAO().initData(orderInfoData);
        }
        SubbranchTableData table = application.getSubbranchTableMap().get(orderInfoData.getTableId());
        // A table takes the order only when it has no order id or is in status 2 or lower, so an
        // occupied table in status 3 keeps its current order. Example: a table opened by founding
        // (status 2) receiving a stored order that has lines becomes status 3; without lines it
        // stays 2.
        if (orderInfoData.getModuleKey().equals("eatIn") && table != null && (table.getOrderId() == 0 || table.getStatus() <= 2)) {
            table.setOrderId(orderInfoData.get_id());
            table.setOrderInfoData(orderInfoData);
            if (table.getStatus() <= 2) {
                table.setStatus(orderInfoData.getOrderDetailDatas().size() > 0 ? 3 : 2);
            }
        }
    }

    /**
     * 按商品生成点菜项（称重、时价、套餐、默认属性）
     */
    public OrderDetailData createOrderDetailDataByProduct(ProductData productData, WeightProductData weightProductData, int count, String timePrice) {
        // Copies the product's pricing and discount flags onto a fresh line, then layers on
        // default properties, a time price, weight data and fixed package contents, and finally
        // computes the line price. Nothing is stored; ids are set later by saveDetail.
        OrderDetailData data = newDetail(productData.getName(), productData.getBasePrice(), productData.getProductMakeId(), productData.getCategoryId());
        data.setProductData(productData);
        data.setProductId(productData.get_id());
        data.setProductType(productData.getType());
        data.setProductCode(productData.getCode());
        data.setMakeType(productData.getMakeType());
        data.setPackageType(productData.getPackageType());
        data.setIsPackage(productData.getIsPackage());
        data.setPoint(productData.getPoint());
        data.setUnit(productData.getUnit());
        data.setRecommendType(productData.getRecommendType());
        data.setStar(productData.getStar());
        data.setCost(productData.getCost());
        data.setBaseDiscount(productData.getBaseDiscount());
        data.setBaseCoupon(productData.getBaseCoupon());
        data.setIsSelfGift(productData.getIsSelfGift());
        data.setIsSelfDiscount(productData.getIsSelfDiscount());
        data.setIsOrderDiscount(productData.getIsOrderDiscount());
        data.setIsSuperposedDiscount(productData.getIsSuperposedDiscount());
        data.setCount(count);
        // 默认属性
        for (OrderDetailPropertyData propertyData : productData.getDefaultProperties()) {
            // Each default property goes both into the flat list and into a two-level map keyed by
            // property id and then choice id, the inner map being created on the first choice of
            // each property; a repeated choice id replaces the earlier map entry but stays twice
            // in the list.
            data.getPropertyDataList().add(propertyData);
            if (!data.getHashMapProperty().containsKey(propertyData.getPropertyId())) {
                data.getHashMapProperty().put(propertyData.getPropertyId(), new HashMap<>());
            }
            data.getHashMapProperty().get(propertyData.getPropertyId()).put(propertyData.getChooseId(), propertyData);
        }
        // Surcharge and property text are derived after all defaults are in, so they cover every
        // default choice.
        data.setPropertyPrice(str(data.calculatePropertyPrice()));
        data.setPropertyText(data.createPropertyText());
        // 时价
        if (timePrice != null && !timePrice.isEmpty() && productData.getType() == 2) {
            // A time price applies only to products of type 2 and only when the string is
            // non-empty; it replaces the base price taken from the product.
            data.setTimePrice(timePrice);
            data.setBasePrice(str(big(timePrice)));
        }
        // Weight data are applied after the time price, so for a weighed line the scale record's
        // final price becomes the base price and its timePrice replaces the one set above.
        setWeight(data, weightProductData);
        // 套餐：固定分组默认选中
        if (productData.getIsPackage() == CateTableData.TRUE && productData.getGroupList() != null) {
            // Only fixed groups (type 1) are expanded here; the other groups are left for staff to
            // fill and are checked later by handleDynamicPackage.
            for (PackageGroupData groupData : productData.getGroupList()) {
                if (groupData.getType() != 1 || groupData.getDetailList() == null) {
                    continue;
                }
                for (PackageDetailData detailData : groupData.getDetailList()) {
                    if (detailData.getDetailProduct() == null) {
                        continue;
                    }
                    // Each package item is built by this same method without weight or time price,
                    // so a nested package expands its own fixed groups too; the child's count is
                    // the item's configured count.
                    OrderDetailData child = createOrderDetailDataByProduct(detailData.getDetailProduct(), null, detailData.getCount(), "");
                    child.setPackageId(productData.get_id());
                    child.setPackageType(productData.getPackageType());
                    child.setOrderMethod(3);
                    // This writes to the PackageDetailData held by the product itself, not to a
                    // copy, so the selection count is visible wherever that product object is
                    // used.
                    detailData.setCurSelectedCount(1);
                    // Children are keyed as groupId_productId, e.g. 3_57 for product 57 in group
                    // 3; handleDynamicPackage counts selections by looking up the same key.
                    data.getHashMapChildren().put(detailData.getGroupId() + "_" + detailData.getProductId(), child);
                    data.getOrderDetailDatas().add(child);
                }
            }
        }
        refreshAmount(data);
        return data;
    }

    /**
     * 临时菜
     */
    public OrderDetailData createOrderDetailDataByTempProduct(String name, String price, long productMakeId, boolean isNotOrderDiscount,
                                                             String remark, WeightProductData weightProductData) {
        // A temporary dish has product type 3 and product id 0, so checkProductPrivilege never
        // reprices it and findSame never merges it. The flag is inverted: isNotOrderDiscount true
        // stores FALSE for order discount.
        OrderDetailData data = newDetail(name, price, productMakeId, 0);
        data.setProductType(3);
        // 点菜界面按商品操作选中的菜品：临时菜也带一个临时商品
        ProductData productData = new ProductData();
        // The ProductData built here is never saved and its _id stays 0; it only gives the
        // ordering screen a product with the dish name, type 3 and make id.
        productData.setName(name);
        productData.setType(3);
        productData.setProductMakeId(productMakeId);
        data.setProductData(productData);
        data.setIsOrderDiscount(isNotOrderDiscount ? CateTableData.FALSE : CateTableData.TRUE);
        data.setRemark(remark == null ? "" : remark);
        setWeight(data, weightProductData);
        refreshAmount(data);
        return data;
    }

    /**
     * 加一份（称重菜附带的做法加价项）
     */
    public OrderDetailData createOneMoreDetail(String name, String price, long productMakeId, boolean isNotOrderDiscount,
                                               String remark, WeightProductData weightProductData, long categoryId) {
        // Same as a temporary dish plus the category id supplied by the caller.
        OrderDetailData data = createOrderDetailDataByTempProduct(name, price, productMakeId, isNotOrderDiscount, remark, weightProductData);
        data.setCategoryId(categoryId);
        return data;
    }

    /**
     * 检查动态套餐的分组必选数量，不满足时返回提示
     */
    public String handleDynamicPackage(ArrayList<OrderDetailData> orderDetailDatas) {
        // Checks only top-level package lines (packageId 0) whose product carries a group list,
        // and within them only non-fixed groups. Selections are counted by looking up
        // groupId_productId keys in the line's child map. The first violated bound is returned as
        // a message; an empty string means every group is within bounds, which is also the result
        // for an empty list.
        for (OrderDetailData data : orderDetailDatas) {
            if (data.getIsPackage() != CateTableData.TRUE || data.getPackageId() != 0 || data.getProductData() == null
                    || data.getProductData().getGroupList() == null) {
                continue;
            }
            for (PackageGroupData groupData : data.getProductData().getGroupList()) {
                if (groupData.getType() == 1 || groupData.getDetailList() == null) {
                    continue;
                }
                int selected = 0;
                for (PackageDetailData detailData : groupData.getDetailList()) {
                    if (data.getHashMapChildren().containsKey(detailData.getGroupId() + "_" + detailData.getProductId())) {
                        selected++;
                    }
                }
                // Example: a group with min 2 and max 3 and one item picked returns the at-least-2
                // message; four picks return the at-most-3 message. A max of 0 sets no upper
                // bound.
                if (selected < groupData.getMin()) {
                    return String.format("套餐【%s】的【%s】至少要选%d项！", data.getProductName(), groupData.getTitle(), groupData.getMin());
                }
                if (groupData.getMax() > 0 && selected > groupData.getMax()) {
                    return String.format("套餐【%s】的【%s】最多只能选%d项！", data.getProductName(), groupData.getTitle(), groupData.getMax());
                }
            }
        }
        return "";
    }

    /**
     * 下单前整理：去掉展开显示的套餐子品，合并相同菜品
     */
    public ArrayList<OrderDetailData> combineOrderDetailList4Order(ArrayList<OrderDetailData> orderDetailDatas) {
        // Builds the list that is actually submitted: top-level lines plus stand-alone package
        // children, with identical ordinary lines merged. Merging changes the first matching input
        // object in place and drops the later duplicates, so that object ends with the summed
        // count.
        ArrayList<OrderDetailData> result = new ArrayList<>();
        for (OrderDetailData data : orderDetailDatas) {
            // A package child with no parent id that no other line lists among its children is
            // kept as its own line and never takes part in merging.
            if (data.getPackageId() != 0 && data.getParentId() == 0 && !isChildOf(data, orderDetailDatas)) {
                result.add(data);
                continue;
            }
            // Other package children are dropped here because they travel inside their parent's
            // child list, which saveDetails stores together with the parent.
            if (data.getPackageId() != 0) {
                continue;
            }
            // Example: rice x1 and rice x2 with the same options, status, base price and
            // split-slip flag become one rice x3 line with its price refreshed.
            OrderDetailData same = findSame(result, data);
            if (same == null) {
                result.add(data);
            } else {
                same.plusCount(data.getCount());
                refreshAmount(same);
            }
        }
        return result;
    }

    /**
     * 显示用：子品挂到主菜下，相同菜品合并数量（不改动原数据）
     */
    public ArrayList<OrderDetailData> combineOrderDetailListForShow(ArrayList<OrderDetailData> orderDetailDatas) {
        // Works on clones so the caller's line objects keep their counts: each top-level line is
        // cloned and given its own copy of the child list, identical childless rows are merged,
        // and a second pass attaches any line whose parentId names a cloned parent. The child
        // objects themselves are the originals, not clones.
        ArrayList<OrderDetailData> result = new ArrayList<>();
        HashMap<Long, OrderDetailData> parents = new HashMap<>();
        for (OrderDetailData data : orderDetailDatas) {
            if (data.getParentId() != 0) {
                continue;
            }
            OrderDetailData copy = copyDetail(data);
            copy.setOrderDetailDatas(new ArrayList<>(data.getOrderDetailDatas()));
            parents.put(data.get_id(), copy);
            // Only clones without children can merge; a package or any line with children is
            // always its own row.
            OrderDetailData same = copy.getOrderDetailDatas().isEmpty() ? findSame(result, copy) : null;
            if (same == null) {
                result.add(copy);
            } else {
                same.plusCount(copy.getCount());
                // Merged rows sum cancelled counts as well as counts, so the row shows totals for
                // all merged lines.
                same.setCancelCount(same.getCancelCount() + copy.getCancelCount());
                refreshAmount(same);
            }
        }
        // Parents are looked up by stored _id, so this pass links only saved lines; a child
        // already in the copied list is skipped so it is not shown twice.
        for (OrderDetailData data : orderDetailDatas) {
            OrderDetailData parent = parents.get(data.getParentId());
            if (data.getParentId() != 0 && parent != null && !parent.getOrderDetailDatas().contains(data)) {
                parent.getOrderDetailDatas().add(data);
            }
        }
        return result;
    }

    /**
     * 按门店价格规则（桌台、会员等级、时段）改价
     *
     * @return 改价后高于原价的菜品（defaultPrice中带原价和规则价）
     */
    public ArrayList<OrderDetailData> checkProductPrivilege(ArrayList<OrderInfoData> orderInfoDatas, long tableId, MemberInfoData memberInfoData,
                                                           boolean useMember, boolean isSave) {
        // Runs in two passes over every line of every given order: each line repriced by an
        // earlier run is restored first, then every price rule matching the table, the member
        // (only when useMember is true) and the current time is applied to the lines of its listed
        // products. Temporary dishes, lines without product id, rules without a product list and
        // gift lines (coupon type 2, as giveOrder sets) are left alone.
        ArrayList<OrderDetailData> higher = new ArrayList<>();
        ArrayList<OrderDetailData> changed = new ArrayList<>();
        // 先恢复上次规则前的价格
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            // Restored lines are remembered in changed, so they are saved even when no rule
            // applies to them any more.
            for (OrderDetailData data : orderInfoData.getOrderDetailDatas()) {
                if (!data.getDefaultPrice().isEmpty()) {
                    restoreNotHasProductPrivilege(data, false);
                    changed.add(data);
                }
            }
        }
        for (ProductPriceData priceData : application.getProductPriceDatas()) {
            if (!matchPriceRule(priceData, tableId, useMember ? memberInfoData : null)) {
                continue;
            }
            for (OrderInfoData orderInfoData : orderInfoDatas) {
                for (OrderDetailData data : orderInfoData.getOrderDetailDatas()) {
                    if (data.getProductType() == 3 || data.getProductId() == 0 || priceData.getProductId() == null
                            || !priceData.getProductId().contains(data.getProductId()) || data.getCouponType() == 2) {
                        continue;
                    }
                    // The coupon, discount, true price and true amount from before this rule are
                    // stored as JSON in defaultPrice, which is what restoreNotHasProductPrivilege
                    // reads back.
                    HashMap<String, String> defaultPrice = new HashMap<>();
                    defaultPrice.put("baseCoupon", data.getBaseCoupon());
                    defaultPrice.put("baseDiscount", data.getBaseDiscount());
                    defaultPrice.put("truePrice", data.getTruePrice());
                    defaultPrice.put("trueAmount", data.getTrueAmount());
                    // Rule type 1 turns a fixed price into a coupon of base price minus rule price
                    // with no discount: base 30.00 and rule price 25.00 give coupon 5.00 and
                    // discount 1.00. Type 2 sets the rule's coupon, type 3 the rule's discount;
                    // any other type leaves the prices as they are but still records a snapshot.
                    switch (priceData.getPriceType()) {
                        case 1:
                            data.setBaseCoupon(str(big(data.getBasePrice()).subtract(priceData.getPrice())));
                            data.setBaseDiscount("1.00");
                            break;
                        case 2:
                            data.setBaseCoupon(str(priceData.getCoupon()));
                            break;
                        case 3:
                            data.setBaseDiscount(str(priceData.getDiscount()));
                            break;
                    }
                    refreshAmount(data);
                    defaultPrice.put("modifiedTruePrice", data.getTrueAmount());
                    data.setDefaultPrice(JSON.toJSONString(defaultPrice));
                    // A line whose true amount rose above the snapshot goes into the returned
                    // list; lines that fell or stayed equal are not returned.
                    if (big(data.getTrueAmount()).compareTo(big(defaultPrice.get("trueAmount"))) > 0) {
                        higher.add(data);
                    }
                    if (!changed.contains(data)) {
                        changed.add(data);
                    }
                }
            }
        }
        // Only saved lines are written back; unsaved lines keep the new price in memory until
        // saveDetail stores them.
        if (isSave) {
            for (OrderDetailData data : changed) {
                if (data.get_id() != 0) {
                    application.getOrderDetailDAO().update(data);
                }
            }
        }
        return higher;
    }

    /**
     * 恢复价格规则前的价格
     */
    public void restoreNotHasProductPrivilege(OrderDetailData data, boolean isSave) {
        // Puts back only the coupon and discount from the JSON snapshot and recomputes true price
        // and amount with refreshAmount instead of reading the stored amounts. An empty
        // defaultPrice means the line was not repriced and the call does nothing; the snapshot is
        // cleared, so a second call is also a no-op.
        if (data.getDefaultPrice().isEmpty()) {
            return;
        }
        JSONObject defaultPrice = JSON.parseObject(data.getDefaultPrice());
        data.setBaseCoupon(defaultPrice.getString("baseCoupon"));
        data.setBaseDiscount(defaultPrice.getString("baseDiscount"));
        data.setDefaultPrice("");
        refreshAmount(data);
        if (isSave && data.get_id() != 0) {
            application.getOrderDetailDAO().update(data);
        }
    }

    /**
     * 退菜：退菜数量已从count中扣除，记在applyCancelCount
     */
    public void cancelProduct(ArrayList<OrderInfoData> orderInfoDatas, boolean isPrint, String staffName) {
        // Passes a copy of each order's line list with minusCount false, so counts are not reduced
        // again; only lines with a positive applyCancelCount are handled. Null orders are skipped.
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            if (orderInfoData != null) {
                cancelDetails(orderInfoData, new ArrayList<>(orderInfoData.getOrderDetailDatas()), false, isPrint, staffName);
            }
        }
    }

    /**
     * 退选中的菜品：applyCancelCount为要退的数量
     */
    public void cancelProduct(ArrayList<OrderInfoData> orderInfoDatas, ArrayList<OrderDetailData> selected, boolean isPrint, String staffName) {
        // Splits the selection by order id so each order is recalculated and printed once; an
        // order with none of the selected lines gets an empty list and cancelDetails returns at
        // once. Here minusCount is true, so applyCancelCount is taken off each line's count.
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            ArrayList<OrderDetailData> details = new ArrayList<>();
            for (OrderDetailData data : selected) {
                if (data.getOrderId() == orderInfoData.get_id()) {
                    details.add(data);
                }
            }
            cancelDetails(orderInfoData, details, true, isPrint, staffName);
        }
    }

    /**
     * 赠送：giveCount份拆成一条赠送项
     */
    public void giveOrder(ArrayList<OrderInfoData> orderInfoDatas, ArrayList<OrderDetailData> selected) {
        // For each selected line gives away at most its current count, clearing giveCount in
        // memory first even when nothing is given. A partial gift splits the line: a clone with id
        // 0 and no cancelled count becomes the gift, and the original keeps the rest. A full gift
        // turns the line itself into the gift. Example: 3 portions with giveCount 1 leave 2 paid
        // portions and a new 1-portion gift line; giveCount 5 on 3 portions gifts all 3.
        for (OrderDetailData data : selected) {
            int give = Math.min(data.getGiveCount(), data.getCount());
            data.setGiveCount(0);
            if (give <= 0) {
                continue;
            }
            OrderInfoData orderInfoData = findOrder(orderInfoDatas, data.getOrderId());
            OrderDetailData gift = data;
            if (give < data.getCount()) {
                gift = copyDetail(data);
                gift.set_id(0);
                gift.setCount(give);
                gift.setCancelCount(0);
                data.minusCount(give);
                refreshAmount(data);
                application.getOrderDetailDAO().update(data);
                if (orderInfoData != null) {
                    // The gift is placed right after the original; if the original is not in the
                    // list, indexOf gives -1 and the gift goes to the front. If the order is not
                    // among orderInfoDatas, the gift is saved but added to no in-memory list.
                    orderInfoData.getOrderDetailDatas().add(orderInfoData.getOrderDetailDatas().indexOf(data) + 1, gift);
                }
            }
            // A gift gets coupon type 2, no discount and a coupon equal to the line amount without
            // privilege; refreshAmount then keeps its price at zero or above. Coupon type 2 makes
            // checkProductPrivilege leave the gift alone later.
            gift.setCouponType(2);
            gift.setBaseDiscount("1.00");
            gift.setBaseCoupon(str(gift.getAmountWithoutPrivilege()));
            refreshAmount(gift);
            if (gift.get_id() == 0) {
                application.getOrderDetailDAO().addData(gift);
            } else {
                application.getOrderDetailDAO().update(gift);
            }
        }
        saveOrders(orderInfoDatas);
    }

    /**
     * 单品打折：baseDiscountTemp生效
     */
    public void changeBaseDiscount(ArrayList<OrderInfoData> orderInfoDatas, ArrayList<OrderDetailData> selected) {
        // Copies the staged discount into the line, resets the staging field to 1.00 and sets
        // discount type 1; the value is not range-checked here. The orders are recalculated and
        // saved afterwards.
        for (OrderDetailData data : selected) {
            data.setBaseDiscount(data.getBaseDiscountTemp());
            data.setBaseDiscountTemp("1.00");
            data.setDiscountType(1);
            refreshAmount(data);
            application.getOrderDetailDAO().update(data);
        }
        saveOrders(orderInfoDatas);
    }

    /**
     * 单品优惠：baseCouponTemp生效
     */
    public void changeBaseCoupon(ArrayList<OrderInfoData> orderInfoDatas, ArrayList<OrderDetailData> selected) {
        // The staged coupon passes through big and str before it is applied, and the staging field
        // is reset to 0.00; each line is saved before the orders are recalculated.
        for (OrderDetailData data : selected) {
            data.setBaseCoupon(str(big(data.getBaseCouponTemp())));
            data.setBaseCouponTemp("0.00");
            refreshAmount(data);
            application.getOrderDetailDAO().update(data);
        }
        saveOrders(orderInfoDatas);
    }

    /**
     * 催菜：记录次数并打印催菜单
     */
    public void urgeProduct(OrderInfoData orderInfoData, ArrayList<OrderDetailData> selected) {
        // Counts and timestamps each reminder on the stored line but prints clones whose remark
        // carries the reminder number, so the stored remark is unchanged. Example: a line reminded
        // for the third time prints 催菜3次.
        ArrayList<OrderDetailData> prints = new ArrayList<>();
        for (OrderDetailData data : selected) {
            data.setRemindCount(data.getRemindCount() + 1);
            data.setRemindLastTime(now());
            application.getOrderDetailDAO().update(data);
            OrderDetailData copy = copyDetail(data);
            copy.setRemark("催菜" + data.getRemindCount() + "次");
            prints.add(copy);
        }
        if (printer() != null && !prints.isEmpty()) {
            printer().printSplitOrder(orderInfoData, prints, "");
        }
    }

    /**
     * 叫起：选中的新菜暂不出品，其余正常下单
     */
    public void handUpDish(ArrayList<OrderDetailData> orderDetailDatas, ArrayList<OrderDetailData> selected) {
        // Changes statuses in memory only: selected lines become 3, and lines that were 3 but are
        // no longer selected go back to 1. Nothing is saved here; saveDetail later keeps status 3
        // and turns any other status into 4.
        for (OrderDetailData data : orderDetailDatas) {
            if (selected.contains(data)) {
                data.setStatus(3);
            } else if (data.getStatus() == 3) {
                data.setStatus(1);
            }
        }
    }

    /**
     * 起菜：叫起的菜品开始出品，打印起菜单
     */
    public void callUpDish(ArrayList<OrderDetailData> selected) {
        // Only held lines (status 3) are released to 4 and saved; other selected lines are
        // ignored. The slip is printed under the order of the first released line, loaded from
        // storage, and nothing prints if that order cannot be found.
        ArrayList<OrderDetailData> prints = new ArrayList<>();
        for (OrderDetailData data : selected) {
            if (data.getStatus() == 3) {
                data.setStatus(4);
                application.getOrderDetailDAO().update(data);
                OrderDetailData copy = copyDetail(data);
                copy.setRemark("起菜");
                prints.add(copy);
            }
        }
        if (!prints.isEmpty() && printer() != null) {
            OrderInfoData orderInfoData = application.getOrderInfoDAO().findDataById(prints.get(0).getOrderId());
            if (orderInfoData != null) {
                printer().printSplitOrder(orderInfoData, prints, "");
            }
        }
    }

    /**
     * 清台：桌台恢复空闲，未结账的订单作废，搭台子台和复核台删除
     */
    public synchronized void clearTable(SubbranchTableData tableData) {
        // Resolves the cached table, then: a saved order without a trade is marked order status 3;
        // group members are split off and those without a saved order are cleared; the table
        // leaves its parent's combine list; its share tables are removed; and the table itself is
        // finally removed (virtual or on the re-checkout floor) or cleared and saved. Orders that
        // already have a trade id are not changed.
        SubbranchTableData table = realTable(tableData);
        OrderInfoData orderInfoData = table.getOrderInfoData();
        if (orderInfoData != null && orderInfoData.get_id() != 0 && orderInfoData.getTradeId() == 0) {
            orderInfoData.setOrderStatus(3);
            application.getOrderInfoDAO().update(orderInfoData);
        }
        // 并台的副台一起清
        for (SubbranchTableData combine : new ArrayList<>(table.getCombineTableDataList())) {
            // Iterates over copies because splitTable, the parent-list removal and
            // removeVirtualTable change these lists; the lists may hold the table itself, which
            // the identity checks skip.
            if (combine != table) {
                combine.splitTable();
                if (combine.getOrderInfoData() == null || combine.getOrderInfoData().get_id() == 0) {
                    combine.clear(application);
                }
                application.getSubbranchTableDAO().update(combine);
            }
        }
        if (table.getParentData() != null && table.getCombineId() != 0) {
            table.getParentData().getCombineTableDataList().remove(table);
        }
        // 搭台的虚拟子台删除
        for (SubbranchTableData share : new ArrayList<>(table.getShareTableDataList())) {
            if (share != table) {
                removeVirtualTable(share);
            }
        }
        // Virtual share tables and tables on the re-checkout floor are deleted rather than reset,
        // so the early return skips the normal clear and save.
        if (table.getIsVirtual() == CateTableData.TRUE || table.getFloorId() == application.getRecheckoutFloorId()) {
            removeVirtualTable(table);
            return;
        }
        table.clear(application);
        application.getSubbranchTableDAO().update(table);
    }

    /**
     * 转台：订单换到空闲桌台
     */
    public synchronized SubbranchTableData turnTable(SubbranchTableData fromTable, SubbranchTableData toTable) {
        // Moves state from the source to a free target: status, head count, order id, table code,
        // active code and pre-checkout flag are copied, and the order records the old table id and
        // takes the new table's id, name and code. Returns null with nothing changed when the
        // target is not in status 1 or both resolve to the same table.
        SubbranchTableData from = realTable(fromTable);
        SubbranchTableData to = realTable(toTable);
        if (to.getStatus() != 1 || from == to) {
            return null;
        }
        OrderInfoData orderInfoData = from.getOrderInfoData();
        to.setStatus(from.getStatus());
        to.setPeopleCount(from.getPeopleCount());
        to.setOrderId(from.getOrderId());
        to.setTableCode(from.getTableCode());
        to.setActiveCode(from.getActiveCode());
        to.setHasPreCheckout(from.isHasPreCheckout());
        if (orderInfoData != null) {
            orderInfoData.setOldTableId(from.get_id());
            setOrderTable(orderInfoData, to);
            if (orderInfoData.get_id() != 0) {
                application.getOrderInfoDAO().update(orderInfoData);
            }
            to.setOrderInfoData(orderInfoData);
        }
        // The code moves with the order: it is read before clear and added back to the code set
        // afterwards, so it stays reserved for the target table.
        String code = from.getTableCode();
        from.clear(application);
        application.getCodeStrings().add(code);
        application.getSubbranchTableDAO().update(from);
        application.getSubbranchTableDAO().update(to);
        // A change-table slip is printed only when the order already has lines.
        if (orderInfoData != null && orderInfoData.getOrderDetailDatas().size() > 0 && printer() != null) {
            printer().fastChangeTable(from.getTableName(), to.getTableName(), orderInfoData.getOrderDetailDatas(), "");
        }
        return to;
    }

    /**
     * 并台：选中的桌台并到主台，结账时一起结
     */
    public synchronized boolean combineTable(SubbranchTableData mainTableData, ArrayList<SubbranchTableData> tableDatas) {
        // Checks every candidate before changing anything, so a refused call leaves all tables as
        // they were. The main table may not be combined into another or have more than one entry
        // in its share list; each candidate must differ from the main table, not be combined
        // already and not head its own group. Only the candidates are saved; the main table's list
        // grows in memory. An empty list returns false.
        SubbranchTableData main = realTable(mainTableData);
        if (main.getCombineId() != 0 || main.getShareTableDataList().size() > 1 || tableDatas.isEmpty()) {
            return false;
        }
        for (SubbranchTableData tableData : tableDatas) {
            SubbranchTableData table = realTable(tableData);
            if (table == main || table.getCombineId() != 0 || table.getCombineTableDataList().size() > 1) {
                return false;
            }
        }
        for (SubbranchTableData tableData : tableDatas) {
            SubbranchTableData table = realTable(tableData);
            table.toBeCombineTable(main.get_id(), main);
            main.getCombineTableDataList().add(table);
            application.getSubbranchTableDAO().update(table);
        }
        return true;
    }

    /**
     * 拆台：选中的桌台退出并台（选中主台则整组拆开）
     */
    public synchronized boolean splitTable(ArrayList<SubbranchTableData> tableDatas) {
        // A selected main table (combine id 0) releases every member of its group and then itself;
        // a selected member leaves its parent's list and is split alone. Members are saved, while
        // a main table is changed only in memory. Returns false only for an empty list; tables in
        // no group still give true.
        if (tableDatas.isEmpty()) {
            return false;
        }
        for (SubbranchTableData tableData : tableDatas) {
            SubbranchTableData table = realTable(tableData);
            if (table.getCombineId() == 0) {
                for (SubbranchTableData combine : new ArrayList<>(table.getCombineTableDataList())) {
                    if (combine != table) {
                        combine.splitTable();
                        application.getSubbranchTableDAO().update(combine);
                    }
                }
                table.splitTable();
            } else {
                if (table.getParentData() != null) {
                    table.getParentData().getCombineTableDataList().remove(table);
                }
                table.splitTable();
                application.getSubbranchTableDAO().update(table);
            }
        }
        return true;
    }

    /**
     * 搭台：在桌台上加count个虚拟子台，各自点单结账
     */
    public synchronized boolean shareTable(SubbranchTableData tableData, int count) {
        // Refuses a non-positive count and tables that are combined, head a group or are virtual.
        // Each new table is numbered with the share list's size at that moment, so numbers keep
        // rising; if the list holds only the table itself, two new tables are numbered 1 and 2.
        SubbranchTableData table = realTable(tableData);
        if (count <= 0 || table.getCombineId() != 0 || table.getCombineTableDataList().size() > 1 || table.getIsVirtual() == CateTableData.TRUE) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            newShareTable(table, table.getShareTableDataList().size());
        }
        return true;
    }

    /**
     * 快餐选台时桌台有未付款的单：新建一个搭台子台
     */
    public synchronized SubbranchTableData payEatShareTable(SubbranchTableData tableData, int index) {
        // Unlike shareTable, no checks are made and the caller supplies the number used in the new
        // table's name.
        return newShareTable(realTable(tableData), index);
    }

    /**
     * 转菜：选中菜品转到另一桌的订单
     */
    public synchronized boolean shiftProduct(SubbranchTableData fromTable, SubbranchTableData toTable, ArrayList<OrderDetailData> selected, String staffName) {
        // The target must be an open table (status neither 1 nor 5) different from the source, and
        // the selection non-empty. An unsaved target order is tied to the table and stored first,
        // so the moved lines get a real order id. The source order comes from the source table, or
        // from storage by the first line's order id when no source table is given.
        SubbranchTableData to = realTable(toTable);
        SubbranchTableData from = fromTable == null ? null : realTable(fromTable);
        if (to.getStatus() == 1 || to.getStatus() == 5 || from == to || selected.isEmpty()) {
            return false;
        }
        OrderInfoData toOrder = to.getOrderInfoData();
        if (toOrder.get_id() == 0) {
            setOrderTable(toOrder, to);
            addOrderInfoData(toOrder, true);
        }
        OrderInfoData fromOrder = from != null ? from.getOrderInfoData() : application.getOrderInfoDAO().findDataById(selected.get(0).getOrderId());
        for (OrderDetailData data : selected) {
            if (fromOrder != null) {
                fromOrder.getOrderDetailDatas().remove(data);
            }
            data.setOrderId(toOrder.get_id());
            // Existing remarks are kept; only an empty remark becomes the staff name followed by
            // 转菜.
            data.setRemark(data.getRemark().isEmpty() ? staffName + "转菜" : data.getRemark());
            application.getOrderDetailDAO().update(data);
            // Package children move with their parent: they are re-pointed and saved but not added
            // to the target order's top-level list.
            for (OrderDetailData child : data.getOrderDetailDatas()) {
                child.setOrderId(toOrder.get_id());
                application.getOrderDetailDAO().update(child);
            }
            toOrder.getOrderDetailDatas().add(data);
        }
        // Both orders are totalled again after the move; the source table's status is not changed
        // even if its order is left empty.
        recalcOrder(toOrder);
        application.getOrderInfoDAO().update(toOrder);
        to.setStatus(3);
        to.setOrderId(toOrder.get_id());
        application.getSubbranchTableDAO().update(to);
        if (fromOrder != null) {
            recalcOrder(fromOrder);
            application.getOrderInfoDAO().update(fromOrder);
        }
        return true;
    }

    /**
     * 向云端拉取3天以前的订单（6001，结果刷新营业记录页）
     */
    public void getDeletedDataByTime(String endTime, String startTime) {
        // The parameter order is end time first, then start time. The condition is stored on the
        // application before sending, and the progress dialog appears only when the request was
        // handed to a running cloud connection as action 6001.
        DownLoadDataCondition condition = new DownLoadDataCondition();
        condition.set_id(0);
        condition.setStartTime(startTime);
        condition.setEndTime(endTime);
        application.setDownLoadDataCondition(condition);
        if (sendToCloud(6001, condition)) {
            if (application.getMainActivity() != null) {
                application.getMainActivity().runOnUiThread(() -> {
                    application.getMainActivity().getFrameProgressData().reset().setTitle("提示").setMessage("正在获取订单数据，请稍候...");
                    application.getMainActivity().showProgressDialog();
                });
            }
        } else {
            toast("与服务器的连接已经断开，不能获取数据！");
        }
    }

    /**
     * 登录后清除3天以前已上传的订单缓存
     */
    public void clearCacheOutOf3Days(String startTime) {
        // Runs on a cached background thread and returns at once; each order-related table is
        // trimmed with the same start time, while the print cache call takes no time argument.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            application.getOrderInfoDAO().deleteDataExceed3Day(startTime);
            application.getOrderDetailDAO().deleteDataExceed3Day(startTime);
            application.getOrderDetailMethodDAO().deleteDataExceed3Day(startTime);
            application.getOrderDetailPropertyDAO().deleteDataExceed3Day(startTime);
            application.getOrderTradeDAO().deleteDataExceed3Day(startTime);
            application.getOrderTradeDetailDAO().deleteDataExceed3Day(startTime);
            application.getPrintCacheDAO().deleteDataExceed3DayOnlyPrintCacheDao();
        });
    }

    /**
     * 隐藏软键盘，输入框仍可接收扫码枪、读卡器输入
     */
    public static void hideSoftInputMethod(Activity activity, EditText editText) {
        // Keeps the soft keyboard hidden for the window and for this field while the field can
        // still take focus and receive typed input from devices.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
    }

    /**
     * 新消息铃声，直到被关闭
     */
    public void playRing() {
        // Each call starts its own background loop that plays sound 17 every three seconds while
        // the application's ringing flag is set and a sound pool exists; clearing the flag stops
        // it after the current sleep, and an interrupt ends it at once.
        BrilezoThreadManager.getInstance().executeCached(() -> {
            while (application.isRinging() && application.getFrameUtilSoundPool() != null) {
                application.getFrameUtilSoundPool().play(17);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    //***********************************结账、支付***********************************//

    /**
     * 去收银：加载订单最新菜品，打开结账页
     */
    public void go2cashMaster(ArrayList<OrderInfoData> orderInfoDatas) {
        // Reloads the lines of every saved order from storage so checkout sees what was last
        // stored, skipping nulls and orders with _id 0. If none remain, only a toast is shown.
        // Otherwise the application's shared order list is refilled in place, and on the UI thread
        // the main screen is shown with the new checkout page as its child.
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            if (orderInfoData != null && orderInfoData.get_id() != 0) {
                orderInfoData.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
                orders.add(orderInfoData);
            }
        }
        if (orders.isEmpty()) {
            toast("该桌台还没有点菜，不能结账！");
            return;
        }
        if (orders != application.getOrderInfoDatas()) {
            application.getOrderInfoDatas().clear();
            application.getOrderInfoDatas().addAll(orders);
        }
        if (application.getMainActivity() != null) {
            application.getMainActivity().runOnUiThread(() -> {
                if (application.getMainActivity().getCurrentFragmentClass() != MainFragment.class) {
                    application.getMainActivity().changeFragment(MainFragment.class);
                }
                application.getMainActivity().getCurrentFragment().changeChildFragment(CheckoutNewFragment.class);
            });
        }
    }

    /**
     * 顾客扫码买单：准备桌台（并台取主台）的待结订单
     */
    public CallBackResult go2cash(SubbranchTableData tableData) {
        // A member of a combined group is redirected to its main table, and orders are gathered
        // from the main table's combine list, keeping only saved orders that have lines. Success
        // is true even for a pre-checked table, where the message is set too, so callers need both
        // fields.
        CallBackResult result = new CallBackResult();
        SubbranchTableData table = realTable(tableData);
        if (table.getParentData() != null && table.getCombineId() != 0) {
            table = table.getParentData();
        }
        result.setTableData(table);
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        for (SubbranchTableData combine : table.getCombineTableDataList()) {
            OrderInfoData orderInfoData = combine.getOrderInfoData();
            if (orderInfoData != null && orderInfoData.get_id() != 0 && orderInfoData.getOrderDetailDatas().size() > 0) {
                orders.add(orderInfoData);
            }
        }
        if (orders.isEmpty()) {
            return result.setMessage("该桌台没有可结账的订单！");
        }
        if (table.isHasPreCheckout()) {
            result.setMessage("该桌台已预结账");
        }
        return result.setSuccess(true);
    }

    /**
     * 结账：生成流水和支付明细，订单已付，会员积分，桌台清台，打印结账单
     *
     * @param ip      结账单打印机，空为默认
     * @param isPrint 是否打印结账单
     */
    public synchronized OrderTradeData checkOut(VoidCheckoutData checkoutData, String ip, boolean isPrint) {
        // One code path serves three kinds of call: a refund on a paid trade, a re-checkout
        // replacing an old trade, and a normal or hybrid checkout. The last fills and saves the
        // trade, saves each payment line, books credit, records any shortfall refund, settles
        // every order, awards member points, drops the pending-payment entry and prints the
        // receipt.
        ArrayList<OrderInfoData> orders = checkoutData.getOrderInfoDatas() == null ? new ArrayList<>() : checkoutData.getOrderInfoDatas();
        OrderTradeData orderTradeData = checkoutData.getOrderTradeData();
        // 已结账订单退菜（外卖等）：退菜、记退款，流水金额减少
        if (checkoutData.getTradeDetailDatas() == null && orderTradeData != null && orderTradeData.get_id() != 0
                && orderTradeData.getIsDelete() == CateTableData.FALSE) {
            // No payment lines with a trade that is saved and not deleted means lines were
            // cancelled after payment: cancelProduct runs with counts already reduced, a positive
            // refund is booked against the trade's own pay type list, and the stored trade is
            // returned unchanged.
            StaffAccountData staff = checkoutData.getStaffAccountData();
            cancelProduct(orders, true, staff == null ? staffName() : staff.getRealName());
            if (checkoutData.getRefundAmount().compareTo(BigDecimal.ZERO) > 0) {
                addRefund(orderTradeData, checkoutData.getRefundAmount(), orderTradeData.getPayTypeList());
            }
            return orderTradeData;
        }
        // 反结账后重新结账：原流水作废
        if (checkoutData.getDeleteTradeId() != 0) {
            // The replaced trade is set to status 3 once; a trade already at 3 is not rewritten.
            OrderTradeData oldTrade = application.getOrderTradeDAO().findDataById(checkoutData.getDeleteTradeId());
            if (oldTrade != null && oldTrade.getTradeStatus() != 3) {
                oldTrade.setTradeStatus(3);
                application.getOrderTradeDAO().update(oldTrade);
            }
        }
        // 混合支付已在线付过的部分在同一流水上
        if (orderTradeData == null && !orders.isEmpty() && orders.get(0).getPaidInfoData() != null
                && orders.get(0).getPaidInfoData().getPaidTradeId() != 0) {
            // When the first order already has an online part paid, that trade is reused so the
            // rest of the payment lands on it; otherwise a new trade is made unless the caller
            // passed one.
            orderTradeData = application.getOrderTradeDAO().findDataById(orders.get(0).getPaidInfoData().getPaidTradeId());
        }
        if (orderTradeData == null) {
            orderTradeData = new OrderTradeData();
        }
        fillTrade(orderTradeData, checkoutData, orders);
        ArrayList<OrderTradeDetailData> tradeDetails = checkoutData.getTradeDetailDatas() == null ? new ArrayList<>() : checkoutData.getTradeDetailDatas();
        ArrayList<String> payTypes = new ArrayList<>();
        // Pay types already stored on a reused trade come first, then new ones, each once.
        // Example: an earlier wx part and a new cash line give the list wx,cash.
        if (orderTradeData.get_id() != 0) {
            for (OrderTradeDetailData paid : application.getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id())) {
                if (!payTypes.contains(paid.getPayType())) {
                    payTypes.add(paid.getPayType());
                }
            }
        }
        for (OrderTradeDetailData detail : tradeDetails) {
            if (!payTypes.contains(detail.getPayType())) {
                payTypes.add(detail.getPayType());
            }
        }
        orderTradeData.setPayTypeList(join(payTypes));
        saveTrade(orderTradeData);
        for (OrderTradeDetailData detail : tradeDetails) {
            saveTradeDetail(orderTradeData, detail);
            // 挂账：记挂账记录和挂账人欠款
            if (detail.getPayType().equals("credit") && checkoutData.getCreditUserData() != null) {
                // A credit line creates a credit record of type 1 for the credit user and raises
                // that user's owed amount by the line amount; without a credit user the line is
                // saved but no record is made.
                CreditRecordData creditRecordData = new CreditRecordData();
                creditRecordData.setCreditUserId(checkoutData.getCreditUserData().get_id());
                creditRecordData.setTradeId(orderTradeData.get_id());
                creditRecordData.setAmount(detail.getAmount());
                creditRecordData.setRecordType(1);
                if (application.getSubbranchData() != null) {
                    creditRecordData.setSubbranchId(application.getSubbranchData().get_id());
                }
                application.getCreditRecordDAO().addData(creditRecordData);
                checkoutData.getCreditUserData().plusCreditPayAmount(detail.getAmount());
                application.getCreditUserDAO().update(checkoutData.getCreditUserData());
            }
        }
        // 重新结账少收：按选择的方式退款
        if (checkoutData.getRefundAmount().compareTo(BigDecimal.ZERO) < 0) {
            // A negative refund amount means less is due than was taken before; its absolute value
            // is booked as a refund with the chosen pay model's type, or cash when none is chosen.
            // Example: -12.00 books a 12.00 refund.
            addRefund(orderTradeData, checkoutData.getRefundAmount().negate(), checkoutData.getPayModelData() == null ? "cash"
                    : checkoutData.getPayModelData().getPayType()).setPrivilegeRefundFee(str(checkoutData.getPrivilegeRefundFee()));
        }
        // Each order is settled against the trade; with exactly one order it copies the trade's
        // totals, with several each keeps its own payable as income.
        for (OrderInfoData orderInfoData : orders) {
            payOrder(orderInfoData, orderTradeData, checkoutData, orders.size() == 1);
        }
        orderTradeData.setOrderInfoDataArrayList(orders);
        orderTradeData.setOrderTradeDetailDatas(tradeDetails);
        // Points are computed after the orders are settled, from the trade's amounts, and the
        // number is printed on the receipt.
        int point = calculateMemberPoint(application.getMemberPointRuleData(), orderTradeData, orders, false);
        application.getOrderTradeDataIdCheckoutDataHashMap().remove(orderTradeData.get_id());
        // The receipt is skipped when printing is not requested, there is no printer helper, there
        // are no orders, or the switch_not_print preference is on.
        if (isPrint && printer() != null && !orders.isEmpty() && !application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_not_print")) {
            printer().printCheckout(orderTradeData, orders, new BigDecimal(point), ip,
                    checkoutData.getRemainAmount(), checkoutData.getMemberInfoData(), checkoutData.getCreditUserData());
        }
        application.syncCurrentFragment();
        return orderTradeData;
    }

    /**
     * 顾客扫码买单（4002）：为桌台订单建一笔待支付的微信流水
     */
    public synchronized OrderTradeData checkOut4Wx(VoidCheckoutData checkoutData, long memberId) {
        // Creates the pending trade for a customer paying the table bill on their own device:
        // filled from the checkout data, then set to pay status 1 before saving, so saveTrade does
        // not mark it live. Each order is linked to the trade and the member; no payment lines are
        // written.
        OrderTradeData orderTradeData = new OrderTradeData();
        checkoutData.setMemberId(memberId);
        fillTrade(orderTradeData, checkoutData, checkoutData.getOrderInfoDatas());
        orderTradeData.setPayStatus(1);
        orderTradeData.setPayTypeList("wx");
        saveTrade(orderTradeData);
        for (OrderInfoData orderInfoData : checkoutData.getOrderInfoDatas()) {
            orderInfoData.setTradeId(orderTradeData.get_id());
            orderInfoData.setMemberId(memberId);
            application.getOrderInfoDAO().update(orderInfoData);
        }
        return orderTradeData;
    }

    /**
     * 并发结账处理：订单已结账或正在别处结账时返回false，否则登记为结账中
     */
    public synchronized boolean handleConcurrentCheckout(OrderInfoData orderInfoData) {
        // Returns false for a null order, for a stored order whose trade is paid (pay status 3)
        // and live (trade status 1) unless it is being re-checked out, and for an id already
        // registered under a different object. Otherwise registers this object and returns true,
        // also on repeat calls with the same object. payOrder, onlineHybridPaySuccess and
        // payFailed remove the registration.
        if (orderInfoData == null) {
            return false;
        }
        OrderInfoData saved = application.getOrderInfoDAO().findDataById(orderInfoData.get_id());
        if (saved != null && saved.getTradeId() != 0 && saved.getIsReCheckout() != CateTableData.TRUE) {
            OrderTradeData orderTradeData = application.getOrderTradeDAO().findDataById(saved.getTradeId());
            if (orderTradeData != null && orderTradeData.getPayStatus() == 3 && orderTradeData.getTradeStatus() == 1) {
                return false;
            }
        }
        HashMap<Long, OrderInfoData> checking = application.getCheckoutingOrderInfoDataHashMap();
        if (checking.containsKey(orderInfoData.get_id()) && checking.get(orderInfoData.get_id()) != orderInfoData) {
            return false;
        }
        checking.put(orderInfoData.get_id(), orderInfoData);
        return true;
    }

    /**
     * 结账并打印点菜单（快餐未付款不打单时，付款后出单）
     */
    public void printOrderCashIpForCheckout(VoidCheckoutData checkoutData, String ip, boolean isPrint) {
        // Each order's full line list is printed after checkout, with printTotal deciding the
        // total slip; nothing prints when there is no printer helper.
        OrderTradeData orderTradeData = checkOut(checkoutData, ip, isPrint);
        if (printer() == null || orderTradeData == null) {
            return;
        }
        for (OrderInfoData orderInfoData : checkoutData.getOrderInfoDatas()) {
            printer().printOrder(orderInfoData, orderInfoData.getOrderDetailDatas(), ip, printTotal());
        }
    }

    /**
     * 反结账-重新收银：原流水作废，订单回到结账页重新结账
     */
    public void cashAgain(OrderTradeData orderTradeData) {
        // Trade status 4 is used here; reopenTrade also reverses member points and flags the
        // orders for re-checkout before checkout is opened on them.
        ArrayList<OrderInfoData> orders = reopenTrade(orderTradeData, 4);
        if (orders.isEmpty()) {
            toast("找不到该流水的订单！");
            return;
        }
        go2cashMaster(orders);
    }

    /**
     * 反结账-恢复就餐：原流水取消，订单回到原桌台继续点菜
     */
    public void newCashAgain(OrderTradeData orderTradeData) {
        // Trade status 3 is used here, and only the first order is restored: pay status back to 1,
        // lines settled at checkout (status 9) back to 4, and its table takes it back when the
        // table is free or still points at this order. A table holding another order is left
        // alone.
        ArrayList<OrderInfoData> orders = reopenTrade(orderTradeData, 3);
        if (orders.isEmpty()) {
            toast("找不到该流水的订单！");
            return;
        }
        OrderInfoData orderInfoData = orders.get(0);
        orderInfoData.setPayStatus(1);
        for (OrderDetailData data : orderInfoData.getOrderDetailDatas()) {
            if (data.getStatus() == 9) {
                data.setStatus(4);
                application.getOrderDetailDAO().update(data);
            }
        }
        application.getOrderInfoDAO().update(orderInfoData);
        SubbranchTableData table = application.getSubbranchTableMap().get(orderInfoData.getTableId());
        if (table != null && (table.getStatus() == 1 || table.getOrderId() == orderInfoData.get_id())) {
            table.setStatus(3);
            table.setOrderId(orderInfoData.get_id());
            table.setPeopleCount(orderInfoData.getPeopleCount());
            table.setOrderInfoData(orderInfoData);
            application.getSubbranchTableDAO().update(table);
        }
        toast("已恢复就餐状态！");
    }

    /**
     * 退款记录对应的订单（交班退款明细显示）
     */
    public OrderInfoData findRefundOrder(long tradeId) {
        // Tries the order linked to the trade id, then the one linked to the trade's original id,
        // and finally returns a new unsaved order whose _id is the trade id, so the result is
        // never null.
        OrderInfoData orderInfoData = application.getOrderInfoDAO().findDataByTradeId(tradeId);
        if (orderInfoData == null) {
            orderInfoData = application.getOrderInfoDAO().findDataByTradeId(application.getOrderTradeDAO().findOriginalId(tradeId));
        }
        if (orderInfoData == null) {
            orderInfoData = new OrderInfoData();
            orderInfoData.set_id(tradeId);
        }
        return orderInfoData;
    }

    /**
     * 会员积分：结账按规则加积分，反结账/取消扣回
     *
     * @return 本次积分
     */
    public int calculateMemberPoint(MemberPointRuleData ruleData, OrderTradeData orderTradeData, ArrayList<OrderInfoData> orderInfoDatas, boolean isCancel) {
        // Does nothing without a rule, a conversion rate, a trade or a member on the trade.
        // Awarding multiplies the chosen base by the rate and truncates: income 88.50 at rate 0.1
        // gives 8.85, stored as 8. Cancelling reads the trade's log and, only if it was an award
        // (type 1), writes a type 2 log with the same positive number. A result of zero or less
        // writes nothing and returns 0.
        if (ruleData == null || ruleData.getConversionRate() == null || orderTradeData == null || orderTradeData.getMemberId() == 0) {
            return 0;
        }
        int point;
        if (isCancel) {
            MemberPointLogData logData = application.getMemberPointLogDAO().findDataByTradeId(orderTradeData.get_id());
            if (logData == null || logData.getType() != 1) {
                return 0;
            }
            point = logData.getPoint();
        } else {
            BigDecimal base;
            // Point type 1 counts the payable amount, 2 the order coupon plus discount amounts,
            // any other type the income amount.
            switch (ruleData.getPointType()) {
                case 1:
                    base = big(orderTradeData.getPayableAmount());
                    break;
                case 2:
                    base = big(orderTradeData.getOrderCouponAmount()).add(big(orderTradeData.getOrderDiscountAmount()));
                    break;
                default:
                    base = big(orderTradeData.getIncomeAmount());
                    break;
            }
            point = base.multiply(ruleData.getConversionRate()).intValue();
        }
        if (point <= 0) {
            return 0;
        }
        MemberPointLogData logData = new MemberPointLogData();
        logData.setMemberId(orderTradeData.getMemberId());
        logData.setTradeId(orderTradeData.get_id());
        logData.setPoint(point);
        logData.setType(isCancel ? 2 : 1);
        logData.setUserId(staffId());
        logData.setUsername(staffName());
        logData.setMemberPointRuleId(ruleData.get_id());
        logData.setRecordType(ruleData.getPointType());
        logData.setFromType(2);
        if (application.getSubbranchData() != null) {
            logData.setSubbranchId(application.getSubbranchData().get_id());
        }
        application.getMemberPointLogDAO().addData(logData);
        return point;
    }

    /**
     * 在线支付：付款码发给云端（微信/支付宝12，会员余额6006），等待回调，超时由结账页确认
     */
    public void wxPaySubmit(VoidCheckoutData checkoutData, String code, String payType) {
        // Saves the trade and its payment lines first, so the trade has an id to send and to key
        // the pending entry by. The checkout is kept both in memory and in storage, letting
        // wxScanCodePayCallback find it after the in-memory map has lost it. Member wallet
        // payments go as action 6006, every other type as action 12 with the scanned code.
        OrderTradeData orderTradeData = checkoutData.getOrderTradeData();
        OrderInfoData orderInfoData = checkoutData.getOrderInfoDatas() == null || checkoutData.getOrderInfoDatas().isEmpty()
                ? null : checkoutData.getOrderInfoDatas().get(0);
        // Without orders the payment is a credit repayment and the module key becomes credit,
        // which later routes the timeout to the credit users page.
        String moduleKey = orderInfoData != null ? orderInfoData.getModuleKey() : "credit";
        if (orderTradeData.getModuleKey().isEmpty()) {
            orderTradeData.setModuleKey(moduleKey);
        }
        orderTradeData.setPayTypeList(payType);
        orderTradeData.setUserId(staffId());
        orderTradeData.setUserName(staffName());
        orderTradeData.setWorkRecordId(curWorkRecordId());
        orderTradeData.setMemberId(checkoutData.getMemberId());
        saveTrade(orderTradeData);
        BigDecimal amount = BigDecimal.ZERO;
        for (OrderTradeDetailData detail : checkoutData.getTradeDetailDatas()) {
            saveTradeDetail(orderTradeData, detail);
            amount = amount.add(big(detail.getAmount()));
        }
        long tradeId = orderTradeData.get_id();
        checkoutData.setTradeId(tradeId);
        application.getOrderTradeDataIdCheckoutDataHashMap().put(tradeId, checkoutData);
        application.getVoidCheckoutDAO().addData(checkoutData);
        String username = checkoutData.getWxControlUserName();
        boolean sent;
        if (payType.equals("member_wallet")) {
            MemberPayData memberPayData = new MemberPayData();
            memberPayData.setMemberId(checkoutData.getMemberId());
            memberPayData.setTradeId(tradeId);
            memberPayData.setUsername(username);
            memberPayData.setPayAmount(str(amount));
            memberPayData.setModuleKey(moduleKey);
            sent = sendToCloud(6006, memberPayData);
        } else {
            HashMap<String, String> payData = new HashMap<>();
            payData.put("tradeId", String.valueOf(tradeId));
            // orderId is the first order's id, or the credit record's id when there are no orders,
            // or 0.
            payData.put("orderId", orderInfoData != null ? String.valueOf(orderInfoData.get_id())
                    : String.valueOf(checkoutData.getCreditRecordData() == null ? 0 : checkoutData.getCreditRecordData().get_id()));
            payData.put("authCode", code);
            payData.put("payType", payType);
            payData.put("amount", str(amount));
            payData.put("username", username);
            payData.put("moduleKey", moduleKey);
            sent = sendToCloud(12, payData);
        }
        // With the cloud connection down the pending entry is dropped at once and the dialog shows
        // the failure; no timer is started.
        if (!sent) {
            payFailed(checkoutData, "与服务器的连接已经断开，不能进行在线支付！", payType, null);
            return;
        }
        // 超时未收到结果：交给当前结账页确认
        Timer timer = new Timer();
        // After 70 seconds the timer asks the open checkout page to confirm by hand. It acts only
        // while its own entry is still in the timer map and the checkout is still pending;
        // wxScanCodePayCallback removes the entry first, so a result that arrives in time prevents
        // the prompt.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (application.getCheckoutTimer().remove(tradeId) == null || !application.getOrderTradeDataIdCheckoutDataHashMap().containsKey(tradeId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("tradeId", tradeId);
                bundle.putString("username", username);
                bundle.putString("moduleKey", moduleKey);
                if (moduleKey.equals("credit")) {
                    refresh(CreditUsersFragment.class, CreditUsersFragment.CHECK_OUT_TIME_OUT, bundle);
                } else {
                    refresh(CheckoutNewFragment.class, CheckoutNewFragment.CHECK_OUT_TIME_OUT, bundle);
                    refresh(FastOrderCheckoutFragment.class, FastOrderCheckoutFragment.CHECK_OUT_TIME_OUT, bundle);
                    refresh(CheckoutFragment.class, CheckoutFragment.CHECK_OUT_TIME_OUT, bundle);
                }
            }
        }, 70 * 1000L);
        application.getCheckoutTimer().put(tradeId, timer);
    }

    /**
     * 在线支付结果（云端12/6006，或超时后人工确认）
     */
    public void wxScanCodePayCallback(WxPayResultData wxPayResultData) {
        // Takes a pay result from the cloud or a manual confirmation. The timer is cancelled
        // first, and the checkout is looked up in memory, then in storage by trade id. The result
        // is ignored when no checkout or trade data is found or when the stored trade is already
        // paid (status 3), so a repeated result does nothing.
        long tradeId = wxPayResultData.getTradeId();
        Timer timer = application.getCheckoutTimer().remove(tradeId);
        if (timer != null) {
            timer.cancel();
        }
        VoidCheckoutData checkoutData = application.getOrderTradeDataIdCheckoutDataHashMap().get(tradeId);
        if (checkoutData == null) {
            checkoutData = application.getVoidCheckoutDAO().findDataByTradeId(String.valueOf(tradeId));
        }
        // 待支付流水为删除状态；已是已付流水说明处理过了
        OrderTradeData paid = application.getOrderTradeDAO().findDataById(tradeId);
        if (checkoutData == null || checkoutData.getOrderTradeData() == null || (paid != null && paid.getPayStatus() == 3)) {
            return;
        }
        String payType = payType(checkoutData);
        // 局域网客户端发起的支付，结果转给该客户端
        BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
        // When the username in the result matches a connected LAN client's key, the result is also
        // forwarded to that client as action 2150 before local handling.
        if (!wxPayResultData.getUsername().isEmpty() && server != null && server.findWorkerByUniqueKey(wxPayResultData.getUsername()) != null) {
            server.findWorkerByUniqueKey(wxPayResultData.getUsername()).writeJsonDataSafe(new BrilezoSocketData<>().setAction(2150).setData(wxPayResultData));
        }
        // Branch order matters: an error code wins, then a credit record means a repayment, then
        // an exact match of paid and due amounts means full payment, and anything else is a
        // partial online payment. Example: 100.00 due and 100.00 paid gives full payment; 40.00 of
        // 100.00 gives hybrid. compareTo ignores scale, so 100.0 equals 100.00.
        if (wxPayResultData.getErrCode() != 0) {
            payFailed(checkoutData, wxPayResultData.getErrMsg().isEmpty() ? "支付失败！" : wxPayResultData.getErrMsg(), payType, wxPayResultData);
        } else if (checkoutData.getCreditRecordData() != null) {
            creditOnlinePaySuccess(checkoutData, wxPayResultData);
        } else if (checkoutData.getAllPayAmount().compareTo(checkoutData.getShouldAmount()) == 0) {
            onlinePaySuccess(checkoutData, wxPayResultData);
        } else {
            onlineHybridPaySuccess(checkoutData, wxPayResultData);
        }
    }

    /**
     * 在线支付全额成功：完成结账，结账页返回
     */
    public void onlinePaySuccess(VoidCheckoutData checkoutData, WxPayResultData wxPayResultData) {
        // Completes the trade through checkOut with printing on and the stored printer address,
        // then updates the payment dialog and the fast-food page. If the new checkout page is
        // still the child on screen, it switches to the self-take page for selfTake orders,
        // otherwise to the fast page when the store's online method is 2 and to the dine-in page
        // for other values.
        String payType = payType(checkoutData);
        OrderTradeData orderTradeData = checkOut(checkoutData, checkoutData.getIp(), true);
        if (application.getMainActivity() == null) {
            return;
        }
        application.getMainActivity().refreshCheckoutDialog(2, "支付成功！", null, wxPayResultData, payType);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", orderTradeData != null);
        refresh(FastOrderCheckoutFragment.class, FastOrderCheckoutFragment.WX_PAY_SUCCESS_OR_FAILURE, bundle);
        application.getMainActivity().runOnUiThread(() -> {
            FrameFragment current = application.getMainActivity().getCurrentFragment();
            if (current != null && current.getCurrentChildClass() == CheckoutNewFragment.class) {
                OrderInfoData orderInfoData = checkoutData.getOrderInfoDatas().get(0);
                current.changeChildFragment(orderInfoData.getModuleKey().equals("selfTake") ? SelfTakeFragment.class
                        : MainApplication.getSubbranchSettingData().getOnlineMethod() == 2 ? FastFragment.class : EatFragment.class);
            }
        });
    }

    /**
     * 混合支付的在线部分成功：记为订单已付金额，结账页继续收余款
     */
    public void onlineHybridPaySuccess(VoidCheckoutData checkoutData, WxPayResultData wxPayResultData) {
        // Makes the paid online part permanent: its payment lines and the trade are marked not
        // deleted, the trade gets pay status 2 and a higher paid amount, and the first order's
        // paid info points at the trade. checkOut later finds this trade through paidTradeId and
        // records the remainder on it. The order leaves the in-checkout map so the checkout page
        // can take the rest.
        String payType = payType(checkoutData);
        OrderTradeData orderTradeData = checkoutData.getOrderTradeData();
        BigDecimal amount = BigDecimal.ZERO;
        for (OrderTradeDetailData detail : checkoutData.getTradeDetailDatas()) {
            detail.setIsDelete(CateTableData.FALSE);
            application.getOrderTradeDetailDAO().update(detail);
            amount = amount.add(big(detail.getAmount()));
        }
        // 流水生效为部分支付，后续收款记在同一流水上
        orderTradeData.setIsDelete(CateTableData.FALSE);
        orderTradeData.setPayStatus(2);
        orderTradeData.setPaidAmount(plus(orderTradeData.getPaidAmount(), str(amount)));
        application.getOrderTradeDAO().update(orderTradeData);
        OrderInfoData orderInfoData = checkoutData.getOrderInfoDatas().get(0);
        PaidInfoData paidInfoData = orderInfoData.getPaidInfoData() == null ? new PaidInfoData() : orderInfoData.getPaidInfoData();
        paidInfoData.setPaidTradeId(orderTradeData.get_id());
        // Paid amounts are kept per channel: alipay and member_wallet have their own totals and
        // any other type adds to the wx total. Example: 30.00 by alipay and later 20.00 by wx
        // leave 30.00 and 20.00 in those totals and 50.00 as the order's paid amount.
        if (payType.equals("alipay")) {
            paidInfoData.setAliPaidAmount(paidInfoData.getAliPaidAmount().add(amount));
        } else if (payType.equals("member_wallet")) {
            paidInfoData.setWalletPaidAmount(paidInfoData.getWalletPaidAmount().add(amount));
        } else {
            paidInfoData.setWxPaidAmount(paidInfoData.getWxPaidAmount().add(amount));
        }
        orderInfoData.setPaidInfoData(paidInfoData);
        orderInfoData.setPaidAmount(plus(orderInfoData.getPaidAmount(), str(amount)));
        application.getOrderInfoDAO().update(orderInfoData);
        application.getOrderTradeDataIdCheckoutDataHashMap().remove(orderTradeData.get_id());
        application.getCheckoutingOrderInfoDataHashMap().remove(orderInfoData.get_id());
        if (application.getMainActivity() != null) {
            application.getMainActivity().refreshCheckoutDialog(2, "支付成功！", null, wxPayResultData, payType);
            refresh(CheckoutNewFragment.class, CheckoutNewFragment.HYBRID_PAY_SUCCESS, new Bundle());
        }
    }

    /**
     * 记录一次人工确认在线支付成功
     */
    public void recordConfirmPay(VoidCheckoutData checkoutData) {
        // Logs who confirmed an online payment by hand and for how much: the total to pay minus
        // what was already paid, so 100.00 with 40.00 paid earlier logs 60.00. The trade id comes
        // from the trade when present, otherwise from the checkout data.
        LogConfirmPayRecordData recordData = new LogConfirmPayRecordData();
        recordData.setTradeId(checkoutData.getOrderTradeData() == null ? checkoutData.getTradeId() : checkoutData.getOrderTradeData().get_id());
        if (checkoutData.getOrderInfoDatas() != null && !checkoutData.getOrderInfoDatas().isEmpty()) {
            recordData.setOrderId(checkoutData.getOrderInfoDatas().get(0).get_id());
        }
        recordData.setUserId(staffId());
        recordData.setUsername(staffName());
        recordData.setPayType(payType(checkoutData));
        recordData.setPayAmount(str(checkoutData.getAllPayAmount().subtract(checkoutData.getPaidAmount())));
        recordData.setConfirmTime(now());
        application.getLogConfirmPayRecordDAO().addData(recordData);
    }

    /**
     * 挂账在线还款：付款码发给云端
     */
    public void creditOnlinePaySubmit(VoidCheckoutData checkoutData, String code, String payType) {
        // Repayments reuse the normal submit; with no orders in the checkout data the module key
        // becomes credit, which routes both the timeout and the result to the credit paths.
        wxPaySubmit(checkoutData, code, payType);
    }

    /**
     * 挂账在线还款成功：流水生效，挂账记录已还，打印还款单
     */
    public void creditOnlinePaySuccess(VoidCheckoutData checkoutData, WxPayResultData wxPayResultData) {
        // Turns the pending repayment trade and its lines live with pay status 3, marks the credit
        // record paid and adds its amount to the credit user's repaid total. The repayment slip
        // prints only when a credit user and a printer helper exist.
        OrderTradeData orderTradeData = checkoutData.getOrderTradeData();
        orderTradeData.setIsDelete(CateTableData.FALSE);
        orderTradeData.setPayStatus(3);
        application.getOrderTradeDAO().update(orderTradeData);
        for (OrderTradeDetailData detail : checkoutData.getTradeDetailDatas()) {
            detail.setIsDelete(CateTableData.FALSE);
            application.getOrderTradeDetailDAO().update(detail);
        }
        CreditRecordData creditRecordData = checkoutData.getCreditRecordData();
        creditRecordData.setIsPay(1);
        application.getCreditRecordDAO().update(creditRecordData);
        CreditUserData creditUserData = checkoutData.getCreditUserData();
        if (creditUserData != null) {
            creditUserData.plusCreditBackAmount(creditRecordData.getAmount());
            application.getCreditUserDAO().update(creditUserData);
            if (printer() != null) {
                printer().printCreditBack(creditUserData, staffName(), big(creditRecordData.getAmount()), payType(checkoutData));
            }
        }
        application.getOrderTradeDataIdCheckoutDataHashMap().remove(orderTradeData.get_id());
        if (application.getMainActivity() != null) {
            application.getMainActivity().refreshCheckoutDialog(2, "还款成功！", null, wxPayResultData, payType(checkoutData));
        }
        application.syncCurrentFragment();
    }

    //***********************************私有：结账***********************************//

    // 流水金额取自结账数据
    private void fillTrade(OrderTradeData orderTradeData, VoidCheckoutData checkoutData, ArrayList<OrderInfoData> orders) {
        // Copies totals from the checkout data and sums per-order values over all orders: table
        // names (empty ones skipped), people, product counts, service fees, freight and packing
        // fees. It always ends with trade status 1 and pay status 3, so a caller that needs a
        // pending trade sets its own status after this call.
        StaffAccountData staff = checkoutData.getStaffAccountData() != null ? checkoutData.getStaffAccountData() : application.getCurrentStaffAccount();
        if (staff != null) {
            orderTradeData.setUserId(staff.get_id());
            orderTradeData.setUserName(staff.getRealName());
        }
        ArrayList<String> tableNames = new ArrayList<>();
        int peopleCount = 0, productCount = 0;
        BigDecimal serverAmount = BigDecimal.ZERO, freight = BigDecimal.ZERO, packageAmount = BigDecimal.ZERO;
        for (OrderInfoData orderInfoData : orders) {
            if (!orderInfoData.getTableName().isEmpty()) {
                tableNames.add(orderInfoData.getTableName());
            }
            peopleCount += orderInfoData.getPeopleCount();
            productCount += OrderInfoData.getAllCount(orderInfoData.getOrderDetailDatas());
            serverAmount = serverAmount.add(big(orderInfoData.getServerAmount()));
            freight = freight.add(big(orderInfoData.getFreight()));
            packageAmount = packageAmount.add(big(orderInfoData.getPackageAmount()));
        }
        orderTradeData.setModuleKey(orders.isEmpty() ? "eatIn" : orders.get(0).getModuleKey());
        orderTradeData.setMemberId(checkoutData.getMemberId());
        orderTradeData.setOldTradeId(checkoutData.getDeleteTradeId());
        orderTradeData.setTableName(join(tableNames));
        orderTradeData.setPeopleCount(peopleCount);
        orderTradeData.setProductCount(productCount);
        orderTradeData.setServerAmount(str(serverAmount));
        orderTradeData.setFreight(str(freight));
        orderTradeData.setPackageAmount(str(packageAmount));
        orderTradeData.setOrderCouponType(checkoutData.getCouponType());
        orderTradeData.setProductRealAmount(str(checkoutData.getAllAmount()));
        // The checkout discount is a percentage and the trade stores a factor: 85 becomes 0.85,
        // rounded half up to two places.
        orderTradeData.setOrderDiscount(str(checkoutData.getCurDiscount().divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));
        orderTradeData.setOrderDiscountAmount(str(checkoutData.getDiscountPrivilege()));
        orderTradeData.setOrderCouponAmount(str(checkoutData.getCouponPrivilege()));
        orderTradeData.setOrderZeroAmount(str(checkoutData.getMaLingPrivilege()));
        orderTradeData.setPayableAmount(str(checkoutData.getShouldAmount()));
        orderTradeData.setReceiveAmount(str(checkoutData.getAllPayAmount()));
        orderTradeData.setChangeAmount(str(checkoutData.getChangeAmount()));
        // Income is the amount received minus change: 100.00 received with 12.50 change gives
        // 87.50.
        orderTradeData.setIncomeAmount(str(checkoutData.getAllPayAmount().subtract(checkoutData.getChangeAmount())));
        orderTradeData.setPaidAmount(str(checkoutData.getPaidAmount()));
        if (checkoutData.getDictReasonData() != null) {
            orderTradeData.setReasonId(checkoutData.getDictReasonData().get_id());
            orderTradeData.setReason(checkoutData.getDictReasonData().getReason());
        }
        orderTradeData.setWorkRecordId(curWorkRecordId());
        orderTradeData.setTradeStatus(1);
        orderTradeData.setPayStatus(3);
    }

    /**
     * A fully paid trade is always made live; a pending one keeps its current deleted flag.
     * Inserts when _id is 0, otherwise updates.
     */
    private void saveTrade(OrderTradeData orderTradeData) {
        if (orderTradeData.getPayStatus() == 3) {
            orderTradeData.setIsDelete(CateTableData.FALSE);
        }
        if (orderTradeData.get_id() == 0) {
            application.getOrderTradeDAO().addData(orderTradeData);
        } else {
            application.getOrderTradeDAO().update(orderTradeData);
        }
    }

    /**
     * Stamps each payment line with the trade's id, user, member and module and status 1, and
     * turns cash type 0 into 1. The line's deleted flag mirrors the trade's, so lines of a pending
     * trade stay deleted until onlineHybridPaySuccess or creditOnlinePaySuccess switch both back.
     */
    private void saveTradeDetail(OrderTradeData orderTradeData, OrderTradeDetailData detail) {
        detail.setTradeId(orderTradeData.get_id());
        detail.setUserId(orderTradeData.getUserId());
        detail.setMemberId(orderTradeData.getMemberId());
        detail.setModuleKey(orderTradeData.getModuleKey());
        detail.setStatus(1);
        if (detail.getCashType() == 0) {
            detail.setCashType(1);
        }
        if (detail.get_id() == 0) {
            detail.setIsDelete(orderTradeData.getIsDelete());
            application.getOrderTradeDetailDAO().addData(detail);
        } else {
            detail.setIsDelete(orderTradeData.getIsDelete());
            application.getOrderTradeDetailDAO().update(detail);
        }
    }

    // 退款记录：门店退出的（现金等）为1，在线支付由云端原路退回的为2
    private OrderRefundData addRefund(OrderTradeData orderTradeData, BigDecimal amount, String payType) {
        // Pay types are matched by substring, so a list such as wx,cash gives type 2. The record
        // is returned so the caller can set more fields on it.
        OrderRefundData refundData = new OrderRefundData();
        refundData.setTradeId(orderTradeData.get_id());
        refundData.setRefundFee(str(amount));
        refundData.setPayType(payType);
        refundData.setType(payType.contains("wx") || payType.contains("alipay") || payType.contains("member") ? 2 : 1);
        refundData.setUserId(staffId());
        refundData.setModuleKey(orderTradeData.getModuleKey());
        refundData.setWorkRecordId(curWorkRecordId());
        application.getOrderRefundDAO().addData(refundData);
        return refundData;
    }

    // 订单结账：关联流水、菜品结账，桌台清台
    private void payOrder(OrderInfoData orderInfoData, OrderTradeData orderTradeData, VoidCheckoutData checkoutData, boolean single) {
        // Links the order to the trade and marks it paid; its lines are read fresh from storage
        // and every line not cancelled (2) and not yet settled (9) becomes 9. The in-checkout
        // entry is removed. Only a dine-in order still held by its table changes the table: on the
        // re-checkout floor or with switch_clear_table on it is cleared, otherwise it is set to
        // status 5.
        orderInfoData.setTradeId(orderTradeData.get_id());
        orderInfoData.setPayStatus(3);
        orderInfoData.setOrderStatus(1);
        orderInfoData.setIsReCheckout(CateTableData.FALSE);
        orderInfoData.setMemberId(checkoutData.getMemberId());
        orderInfoData.setIsDelete(CateTableData.FALSE);
        orderInfoData.setPaidInfoData(null);
        orderInfoData.setEndTime();
        // Totals are recomputed only when lines are loaded in memory; an order with an empty list
        // keeps its stored totals.
        if (!orderInfoData.getOrderDetailDatas().isEmpty()) {
            recalcOrder(orderInfoData);
        }
        if (single) {
            orderInfoData.setOrderDiscount(orderTradeData.getOrderDiscount());
            orderInfoData.setOrderZeroAmount(orderTradeData.getOrderZeroAmount());
            orderInfoData.setPayableAmount(orderTradeData.getPayableAmount());
            orderInfoData.setReceiveAmount(orderTradeData.getReceiveAmount());
            orderInfoData.setChangeAmount(orderTradeData.getChangeAmount());
            orderInfoData.setIncomeAmount(orderTradeData.getIncomeAmount());
        } else {
            orderInfoData.setIncomeAmount(orderInfoData.getPayableAmount());
        }
        for (OrderDetailData data : application.getOrderDetailDAO().findDataListByOrderId(orderInfoData.get_id())) {
            if (data.getStatus() != 2 && data.getStatus() != 9) {
                data.setStatus(9);
                application.getOrderDetailDAO().update(data);
            }
        }
        application.getOrderInfoDAO().update(orderInfoData);
        application.getCheckoutingOrderInfoDataHashMap().remove(orderInfoData.get_id());
        SubbranchTableData table = application.getSubbranchTableMap().get(orderInfoData.getTableId());
        if (!orderInfoData.getModuleKey().equals("eatIn") || table == null || table.getOrderId() != orderInfoData.get_id()) {
            return;
        }
        table.setHasPreCheckout(false);
        if (table.getFloorId() == application.getRecheckoutFloorId()
                || application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_clear_table")) {
            // clearTable leaves this order unchanged, because it voids only orders without a trade
            // id and the trade id was set above.
            clearTable(table);
        } else {
            table.setStatus(5);
            application.getSubbranchTableDAO().update(table);
        }
    }

    // 反结账：流水改状态，会员积分扣回，订单变为重新结账
    private ArrayList<OrderInfoData> reopenTrade(OrderTradeData orderTradeData, int tradeStatus) {
        // Loads the trade's orders first and changes nothing if there are none. Otherwise it sets
        // the trade status, reverses member points, and for each order records the income before
        // the first re-checkout, counts the re-checkout, flags it, sets order status 2 and reloads
        // its lines from storage.
        ArrayList<OrderInfoData> orders = application.getOrderInfoDAO().findDataListByTradeId(orderTradeData.get_id());
        if (orders.isEmpty()) {
            return orders;
        }
        orderTradeData.setTradeStatus(tradeStatus);
        application.getOrderTradeDAO().update(orderTradeData);
        calculateMemberPoint(application.getMemberPointRuleData(), orderTradeData, orders, true);
        for (OrderInfoData orderInfoData : orders) {
            // Written only while still zero, so it keeps the first checkout's income: reopened
            // twice with 88.00 and then 95.00 income, it stays 88.00.
            if (big(orderInfoData.getBeforeFirstRecheckoutAmount()).compareTo(BigDecimal.ZERO) == 0) {
                orderInfoData.setBeforeFirstRecheckoutAmount(orderTradeData.getIncomeAmount());
            }
            orderInfoData.setRecheckoutCount(orderInfoData.getRecheckoutCount() + 1);
            orderInfoData.setIsReCheckout(CateTableData.TRUE);
            orderInfoData.setOrderStatus(2);
            orderInfoData.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
            application.getOrderInfoDAO().update(orderInfoData);
        }
        refresh(BusinessFragment.class, BusinessFragment.CASH_AGAIN, new Bundle());
        refresh(FastFragment.class, FastFragment.CASH_AGAIN, new Bundle());
        return orders;
    }

    /**
     * Drops the pending entry and the first order's in-checkout registration so checkout can start
     * again; the saved pending trade and its lines are left as they are.
     */
    private void payFailed(VoidCheckoutData checkoutData, String message, String payType, WxPayResultData wxPayResultData) {
        application.getOrderTradeDataIdCheckoutDataHashMap().remove(checkoutData.getTradeId());
        if (checkoutData.getOrderInfoDatas() != null && !checkoutData.getOrderInfoDatas().isEmpty()) {
            application.getCheckoutingOrderInfoDataHashMap().remove(checkoutData.getOrderInfoDatas().get(0).get_id());
        }
        if (application.getMainActivity() != null) {
            application.getMainActivity().refreshCheckoutDialog(3, message, null, wxPayResultData, payType);
        }
    }

    /**
     * The pay type of a checkout is its first payment line's type, or wx when there are no lines.
     */
    private String payType(VoidCheckoutData checkoutData) {
        return checkoutData.getTradeDetailDatas() == null || checkoutData.getTradeDetailDatas().isEmpty()
                ? "wx" : checkoutData.getTradeDetailDatas().get(0).getPayType();
    }

    /**
     * Joins with commas and no spaces: [A1, B2] gives A1,B2, and an empty list gives an empty
     * string.
     */
    private static String join(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(builder.length() == 0 ? "" : ",").append(s);
        }
        return builder.toString();
    }

    //***********************************快餐、外卖、自取、线上订单***********************************//

    /**
     * 快餐下单：新单或加菜，可选桌台，按设置出单
     *
     * @param isConfirm 新单直接接单，否则待接单
     */
    public synchronized OrderInfoData fastOrderSubmit(OrderInfoData orderInfoData, boolean isConfirm, ArrayList<OrderDetailData> orderDetailDatas,
                                                      int peopleCount, SubbranchTableData tableData, long userId, int deviceType, boolean isPrint) {
        // Creates the order when none is passed, replaces the head count only with a positive
        // number, and ties the order to a table when one is given. Delivery status is set only for
        // new orders and orders marked deleted, 2 when confirmed and 1 otherwise; other orders
        // keep theirs. The lines are saved as one more batch and the totals recalculated under the
        // lock.
        if (orderInfoData == null) {
            orderInfoData = createOrderInfoData(peopleCount, userId, deviceType);
        }
        if (peopleCount > 0) {
            orderInfoData.setPeopleCount(peopleCount);
        }
        if (tableData != null) {
            setOrderTable(orderInfoData, tableData);
        }
        if (orderInfoData.get_id() == 0 || orderInfoData.getIsDelete() == CateTableData.TRUE) {
            orderInfoData.setDeliverStatus(isConfirm ? 2 : 1);
        }
        orderInfoData.setIsDelete(CateTableData.FALSE);
        if (orderInfoData.get_id() == 0) {
            orderInfoData.setUserId(userId);
            orderInfoData.setDeviceType(deviceType);
            application.getOrderInfoDAO().addData(orderInfoData);
        }
        saveDetails(orderInfoData, orderDetailDatas);
        orderInfoData.getOrderDetailDatas().addAll(orderDetailDatas);
        orderInfoData.setOrderCount(orderInfoData.getOrderCount() + 1);
        recalcOrder(orderInfoData);
        application.getOrderInfoDAO().update(orderInfoData);
        // 本机下的单即当前要结账的订单（点菜后 refresh 18 打开结账页）
        if (deviceType == 2) {
            // An order made on this device (type 2) becomes the application's only current order,
            // which the checkout page reads.
            application.getOrderInfoDatas().clear();
            application.getOrderInfoDatas().add(orderInfoData);
        }
        // 未付款单按设置决定是否出单，否则付款后出单
        if (isPrint && printer() != null && application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print")) {
            // Printing at submit time needs switch_un_check_print on; with it off no slip is
            // printed here.
            printer().printOrder(orderInfoData, orderDetailDatas, "", printTotal());
        }
        return orderInfoData;
    }

    /** 设置了不自动打印总单（switch_auto_print_total_order）时只打厨房分单 */
    private boolean printTotal() {
        return !application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_auto_print_total_order");
    }

    /**
     * 手工外卖单：订单、菜品和货到付款的流水
     */
    public synchronized void takeoutOrderSubmit(OrderInfoData orderInfoData, ArrayList<OrderDetailData> orderDetailDatas, StaffAccountData staff) {
        // Saves the order first to obtain its id for the lines, then records a cash trade left
        // unpaid (pay status 1) whose payable, income and received amounts all equal the order's
        // payable amount. The trade is inserted directly rather than through saveTrade, and its
        // one cash line mirrors its deleted flag. completeOrder later marks such a trade paid.
        orderInfoData.setModuleKey("takeOut");
        orderInfoData.setUserId(staff.get_id());
        orderInfoData.setUsername(staff.getRealName());
        orderInfoData.setDeliverStatus(2);
        application.getOrderInfoDAO().addData(orderInfoData);
        saveDetails(orderInfoData, orderDetailDatas);
        // The line list is replaced rather than extended because the order is always inserted as
        // new here.
        orderInfoData.setOrderDetailDatas(orderDetailDatas);
        recalcOrder(orderInfoData);
        OrderTradeData orderTradeData = new OrderTradeData();
        orderTradeData.setModuleKey("takeOut");
        orderTradeData.setUserId(staff.get_id());
        orderTradeData.setUserName(staff.getRealName());
        orderTradeData.setTableName(orderInfoData.getNickname());
        orderTradeData.setProductCount(orderInfoData.getProductCount());
        orderTradeData.setProductRealAmount(str(orderInfoData.getProductRealAmount()));
        orderTradeData.setFreight(orderInfoData.getFreight());
        orderTradeData.setPackageAmount(orderInfoData.getPackageAmount());
        orderTradeData.setPayableAmount(orderInfoData.getPayableAmount());
        orderTradeData.setIncomeAmount(orderInfoData.getPayableAmount());
        orderTradeData.setReceiveAmount(orderInfoData.getPayableAmount());
        orderTradeData.setPayTypeList("cash");
        orderTradeData.setTradeStatus(1);
        orderTradeData.setPayStatus(1);
        orderTradeData.setWorkRecordId(curWorkRecordId());
        application.getOrderTradeDAO().addData(orderTradeData);
        OrderTradeDetailData detail = new OrderTradeDetailData();
        detail.setPayType("cash");
        detail.setAmount(orderInfoData.getPayableAmount());
        saveTradeDetail(orderTradeData, detail);
        orderInfoData.setTradeId(orderTradeData.get_id());
        orderInfoData.setOrderTradeData(orderTradeData);
        application.getOrderInfoDAO().update(orderInfoData);
        if (printer() != null) {
            printer().printTakeOutOrder(orderInfoData, orderTradeData);
        }
    }

    /**
     * 自取预订单下单（已接单），打印分单
     */
    public synchronized void selfTakeOrderSubmit(OrderInfoData orderInfoData, ArrayList<OrderDetailData> orderDetailDatas, StaffAccountData staff, String ip) {
        // Marks the order accepted (2), inserts it only when new, adds the lines as a batch and
        // prints them as a self-take split slip to the given printer address.
        orderInfoData.setUserId(staff.get_id());
        orderInfoData.setUsername(staff.getRealName());
        orderInfoData.setDeliverStatus(2);
        if (orderInfoData.get_id() == 0) {
            application.getOrderInfoDAO().addData(orderInfoData);
        }
        saveDetails(orderInfoData, orderDetailDatas);
        orderInfoData.getOrderDetailDatas().addAll(orderDetailDatas);
        recalcOrder(orderInfoData);
        application.getOrderInfoDAO().update(orderInfoData);
        if (printer() != null) {
            printer().printSelfTakeSplitOrder(orderInfoData, orderDetailDatas, ip);
        }
    }

    /**
     * 新建自取单（未保存）
     */
    public OrderInfoData createSelfTakeOrderInfoData() {
        OrderInfoData orderInfoData = createOrderInfoData(0, staffId(), 2);
        orderInfoData.setModuleKey("selfTake");
        orderInfoData.setEatType(2);
        return orderInfoData;
    }

    /**
     * 自取单收银：打开结账页
     */
    public void selfTakeOrderCashier(OrderInfoData orderInfoData, StaffAccountData staff, String ip) {
        // Refuses an order that already has a trade unless it is being re-checked out.
        // go2cashMaster skips unsaved orders, so an order with _id 0 ends with the nothing-ordered
        // toast.
        if (orderInfoData.getTradeId() != 0 && orderInfoData.getIsReCheckout() != CateTableData.TRUE) {
            toast("该订单已收银！");
            return;
        }
        if (orderInfoData.getUserId() == 0 && staff != null) {
            orderInfoData.setUserId(staff.get_id());
        }
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        orders.add(orderInfoData);
        go2cashMaster(orders);
    }

    /**
     * 自取单确认取餐
     */
    public void selfTakeConfirmTakeOrder(OrderInfoData orderInfoData) {
        // Sets delivery status 4 and the end time; payment is not touched.
        orderInfoData.setDeliverStatus(4);
        orderInfoData.setEndTime();
        application.getOrderInfoDAO().update(orderInfoData);
        toast("已确认取餐！");
    }

    /**
     * 接单：线上单（扫码、外卖、自取）确认
     */
    public void confirmOrder(OrderInfoData orderInfoData, OrderTradeData orderTradeData, long userId) {
        // User id 0 keeps the existing user; a missing shift id is filled in for both order and
        // trade, so the sale counts in the current shift.
        orderInfoData.setDeliverStatus(2);
        if (userId != 0) {
            orderInfoData.setUserId(userId);
        }
        if (orderInfoData.getWorkRecordId() == 0) {
            orderInfoData.setWorkRecordId(curWorkRecordId());
        }
        orderInfoData.setOrderTradeData(orderTradeData);
        application.getOrderInfoDAO().update(orderInfoData);
        if (orderTradeData != null && orderTradeData.getWorkRecordId() == 0) {
            orderTradeData.setWorkRecordId(curWorkRecordId());
            application.getOrderTradeDAO().update(orderTradeData);
        }
    }

    /**
     * 拒单：已付款的由云端原路退款
     */
    public void refuseOrder(OrderInfoData orderInfoData, StaffAccountData staff) {
        // Delivery status 3 with a full refund through the original pay types; no refund is booked
        // unless the trade was paid.
        closeOrder(orderInfoData, staff, 3, 0, null);
    }

    /**
     * 取消订单（全额退款）
     */
    public void cancelOrder(OrderInfoData orderInfoData, StaffAccountData staff, String cancelAmount) {
        // Same as the four-argument form with type 0, so the refund goes through the original pay
        // types; a null or empty amount means the trade's full income.
        cancelOrder(orderInfoData, staff, 0, cancelAmount);
    }

    /**
     * 取消订单并退款
     *
     * @param type         0原路退回，1现金退款
     * @param cancelAmount 退款金额，空为全额
     */
    public void cancelOrder(OrderInfoData orderInfoData, StaffAccountData staff, int type, String cancelAmount) {
        closeOrder(orderInfoData, staff, 5, type, cancelAmount);
    }

    /**
     * 快餐取消订单（全额退款，桌台释放）
     */
    public void newCancelOrder(OrderInfoData orderInfoData, StaffAccountData staff) {
        // After closing, a virtual share table used by the order is removed; a real table is left
        // as it is.
        closeOrder(orderInfoData, staff, 5, 0, null);
        SubbranchTableData table = application.getSubbranchTableMap().get(orderInfoData.getTableId());
        if (table != null && table.getIsVirtual() == CateTableData.TRUE) {
            removeVirtualTable(table);
        }
    }

    /**
     * 完成订单（外卖送达）：货到付款的流水记为已付
     */
    public void completeOrder(OrderInfoData orderInfoData, OrderTradeData orderTradeData) {
        // Delivery status 4 with end time; when a trade is given, the order is marked paid and an
        // unpaid trade becomes paid, in the current shift if it had none.
        orderInfoData.setDeliverStatus(4);
        orderInfoData.setEndTime();
        if (orderTradeData != null) {
            orderInfoData.setPayStatus(3);
            if (orderTradeData.getPayStatus() != 3) {
                orderTradeData.setPayStatus(3);
                if (orderTradeData.getWorkRecordId() == 0) {
                    orderTradeData.setWorkRecordId(curWorkRecordId());
                }
                application.getOrderTradeDAO().update(orderTradeData);
            }
        }
        application.getOrderInfoDAO().update(orderInfoData);
    }

    /**
     * 饿了么接单（1）/拒单、取消（2）：经云端转给饿了么，结果由云端推送同步
     *
     * @return 不能发起时的提示，发起成功返回空
     */
    public String controlElemeOrder(int type, OrderInfoData orderInfoData, String reason, String reasonCode, ListenerSuccessOrFail listener) {
        // Returns a message at once when not logged in; otherwise posts the request and returns an
        // empty string before any reply. Only a reply parsed as JSON with errCode 0 counts as
        // success, so an unparsable reply counts as failure. For a type 1 success the order is
        // also confirmed locally with its stored trade and the current staff id. The listener must
        // not be null.
        if (!application.isLoginSucceed()) {
            return "登录服务器失败，不能处理饿了么订单！";
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("orderId", String.valueOf(orderInfoData.get_id()));
        postData.put("extras", orderInfoData.getExtras() == null ? "" : orderInfoData.getExtras());
        postData.put("type", String.valueOf(type));
        postData.put("reason", reason);
        postData.put("reasonCode", reasonCode);
        // The request carries the appId from preferences and the order's extras, with null extras
        // sent as an empty string.
        postData.put("appId", application.getFrameUtilSharePreferences().getDataString("appId"));
        BrilezoHttpMain.getInstance().getWebContentByPost("https://server.example/Server/ElemeApi/controlOrder", new BrilezoWebReadListener() {
            @Override
            public void readListen(String readString, String readLine) {
            }

            @Override
            public void readResult(String readString) {
                JSONObject result = null;
                try {
                    result = JSON.parseObject(readString);
                } catch (Exception ignored) {
                }
                if (result != null && result.getIntValue("errCode") == 0) {
                    if (type == 1) {
                        confirmOrder(orderInfoData, application.getOrderTradeDAO().findDataById(orderInfoData.getTradeId()), staffId());
                    }
                    listener.success();
                } else {
                    listener.failure();
                }
            }
        }, null, postData);
        return "";
    }

    //***********************************交班、日结***********************************//

    /**
     * 交班统计（上班记录的时间段）
     */
    public ArrayList<OrderDetailData> offDuty(WorkRecordData workRecordData) {
        // An open shift (handover status 1) is counted up to now; a closed one up to its stored
        // end time.
        return offDuty(workRecordData, workRecordData.getStartTime(),
                workRecordData.getHandoverStatus() == 1 ? now() : workRecordData.getEndTime());
    }

    /**
     * 交班统计：时间段内的流水、支付方式、退款汇总到上班记录，返回菜品销售明细
     */
    public ArrayList<OrderDetailData> offDuty(WorkRecordData workRecordData, String startTime, String endTime) {
        // Starts from cleared amounts, adds only live trades (status 1) in the range with their
        // payment lines, then adds every refund in the range to the cancelled amount.
        resetStatistics(workRecordData);
        for (OrderTradeData orderTradeData : application.getOrderTradeDAO().getDataOnDuty(startTime, endTime)) {
            if (orderTradeData.getTradeStatus() == 1) {
                statistics(workRecordData, orderTradeData, application.getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id()));
            }
        }
        for (OrderRefundData refundData : application.getOrderRefundDAO().getAllRefundDataDuringDutyByTime(startTime, endTime)) {
            workRecordData.plusCancelAmount(refundData.getRefundFee());
        }
        return offDutyJustGetDetail(workRecordData, startTime, endTime);
    }

    /**
     * 只取时间段内的菜品销售明细（按菜名合并）
     */
    public ArrayList<OrderDetailData> offDutyJustGetDetail(WorkRecordData workRecordData, String startTime, String endTime) {
        // Merges sold lines by product name alone, so one name at different prices becomes one row
        // whose amount is true price times count summed: 2 at 18.00 and 1 at 20.00 give count 3
        // and 56.00. The first line of each name is changed in place and returned.
        HashMap<String, OrderDetailData> map = new HashMap<>();
        ArrayList<OrderDetailData> result = new ArrayList<>();
        for (OrderDetailData data : application.getOrderDetailDAO().getHandOverDetail(startTime, endTime, "%")) {
            OrderDetailData same = map.get(data.getProductName());
            if (same == null) {
                data.setTrueAmount(str(big(data.getTruePrice()).multiply(new BigDecimal(data.getCount()))));
                map.put(data.getProductName(), data);
                result.add(data);
            } else {
                same.plusCount(data.getCount());
                same.setTrueAmount(plus(same.getTrueAmount(), str(big(data.getTruePrice()).multiply(new BigDecimal(data.getCount())))));
            }
        }
        return result;
    }

    /**
     * 新版交班：按班次统计全店和各模块（堂食、外卖、自取、预订）的收款，其他支付方式按类型汇总
     */
    public void newOffDuty(WorkRecordData workRecordData, String moduleKey, WorkRecordDetailData subbranchDetail, WorkRecordDetailData eatInDetail,
                           WorkRecordDetailData takeOutDetail, WorkRecordDetailData selfTakeDetail, WorkRecordDetailData bookDetail,
                           HashMap<String, PayTypeAmount> subbranchMap, HashMap<String, PayTypeAmount> eatInMap, HashMap<String, PayTypeAmount> takeOutMap,
                           HashMap<String, PayTypeAmount> selfTakeMap, HashMap<String, PayTypeAmount> bookMap, long curWorkRecordId) {
        // Uses only live trades of the given shift. The shift record gets a trade only when
        // moduleKey is % or equals the trade's module; the store-wide detail gets every trade;
        // module details get trades of their own module, so recharge or credit trades reach only
        // the store-wide detail. Refunds are added to the cancelled amounts of the shift record
        // and the store-wide detail only.
        resetStatistics(workRecordData);
        subbranchDetail.setModuleKey("%");
        eatInDetail.setModuleKey("eatIn");
        takeOutDetail.setModuleKey("takeOut");
        selfTakeDetail.setModuleKey("selfTake");
        bookDetail.setModuleKey("appoint");
        for (OrderTradeData orderTradeData : application.getOrderTradeDAO().getDataByWorkRecordId(curWorkRecordId)) {
            if (orderTradeData.getTradeStatus() != 1) {
                continue;
            }
            ArrayList<OrderTradeDetailData> details = application.getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id());
            if (moduleKey.equals("%") || moduleKey.equals(orderTradeData.getModuleKey())) {
                statistics(workRecordData, orderTradeData, details);
            }
            statisticsDetail(subbranchDetail, subbranchMap, orderTradeData, details);
            switch (orderTradeData.getModuleKey()) {
                case "eatIn":
                    statisticsDetail(eatInDetail, eatInMap, orderTradeData, details);
                    break;
                case "takeOut":
                    statisticsDetail(takeOutDetail, takeOutMap, orderTradeData, details);
                    break;
                case "selfTake":
                    statisticsDetail(selfTakeDetail, selfTakeMap, orderTradeData, details);
                    break;
                case "appoint":
                    statisticsDetail(bookDetail, bookMap, orderTradeData, details);
                    break;
            }
        }
        for (OrderRefundData refundData : application.getOrderRefundDAO().getAllRefundDataDuringDutyByWorkRecordId(curWorkRecordId)) {
            workRecordData.plusCancelAmount(refundData.getRefundFee());
            subbranchDetail.setCancelAmount(plus(subbranchDetail.getCancelAmount(), refundData.getRefundFee()));
        }
        // All five details are tied to the shift record's id after the loop.
        for (WorkRecordDetailData detailData : new WorkRecordDetailData[]{subbranchDetail, eatInDetail, takeOutDetail, selfTakeDetail, bookDetail}) {
            detailData.setWorkRecordId(workRecordData.get_id());
        }
    }

    /**
     * 多钱箱模式：某员工本班的现金、银联收款（不含线上支付），用于打印员工交款单
     */
    public MasterAccount masterOffDuty(WorkRecordData workRecordData, long userId) {
        // Totals one staff member's trades since shift start: amounts, a count of trades with any
        // coupon or discount, and per-line cash and union sums; free lines are counted per line,
        // not per trade. That staff member's refunds up to now add to the cancelled total, and
        // cash refunds also to the staff's own refunds.
        MasterAccount masterAccount = new MasterAccount();
        masterAccount.setWaiterName(application.getStaffAccountDAO().findNameById(userId));
        masterAccount.setStartTime(workRecordData.getStartTime());
        masterAccount.setBackupAmount(workRecordData.getBackupAmount());
        ArrayList<OrderTradeData> trades = application.getOrderTradeDAO().getMasterPayDataByUserIdDuringDuty(userId, workRecordData.getStartTime());
        BigDecimal orderAmount = BigDecimal.ZERO, receive = BigDecimal.ZERO, coupon = BigDecimal.ZERO, payable = BigDecimal.ZERO,
                income = BigDecimal.ZERO, cash = BigDecimal.ZERO, union = BigDecimal.ZERO, cancel = BigDecimal.ZERO, selfCancel = BigDecimal.ZERO;
        int couponCount = 0, freeCount = 0, cashCancelCount = 0;
        for (OrderTradeData orderTradeData : trades) {
            orderAmount = orderAmount.add(big(orderTradeData.getProductRealAmount()));
            receive = receive.add(big(orderTradeData.getReceiveAmount()));
            payable = payable.add(big(orderTradeData.getPayableAmount()));
            income = income.add(big(orderTradeData.getIncomeAmount()));
            BigDecimal privilege = big(orderTradeData.getOrderCouponAmount()).add(big(orderTradeData.getOrderDiscountAmount()));
            coupon = coupon.add(privilege);
            couponCount += privilege.compareTo(BigDecimal.ZERO) > 0 ? 1 : 0;
            for (OrderTradeDetailData detail : application.getOrderTradeDetailDAO().findDataByTradeId(orderTradeData.get_id())) {
                if (detail.getPayType().equals("cash")) {
                    cash = cash.add(big(detail.getAmount()));
                } else if (detail.getPayType().equals("union")) {
                    union = union.add(big(detail.getAmount()));
                } else if (detail.getPayType().equals("free")) {
                    freeCount++;
                }
            }
        }
        ArrayList<OrderRefundData> refunds = application.getOrderRefundDAO().getClientRefundDataByUserIdDuringDutyByTime(userId, workRecordData.getStartTime(), now());
        for (OrderRefundData refundData : refunds) {
            cancel = cancel.add(big(refundData.getRefundFee()));
            if (refundData.getPayType().equals("cash")) {
                selfCancel = selfCancel.add(big(refundData.getRefundFee()));
                cashCancelCount++;
            }
        }
        masterAccount.setOrderCount(trades.size());
        masterAccount.setOrderAmount(str(orderAmount));
        masterAccount.setReceiveAmount(str(receive));
        masterAccount.setCouponAmount(str(coupon));
        masterAccount.setCouponCount(couponCount);
        masterAccount.setFreeOrderCount(freeCount);
        masterAccount.setPayableAmount(str(payable));
        masterAccount.setIncomeAmount(str(income));
        masterAccount.setCashAmount(str(cash));
        masterAccount.setUnionAmount(str(union));
        masterAccount.setCancelAmount(str(cancel));
        masterAccount.setSelfCancelAmount(str(selfCancel));
        masterAccount.setCashCancelCount(cashCancelCount);
        // Cash to hand in is cash taken minus cash refunded plus the float: 500.00 - 30.00 +
        // 200.00 = 670.00.
        masterAccount.setHandIndAmount(str(cash.subtract(selfCancel).add(big(workRecordData.getBackupAmount()))));
        masterAccount.setOrderTradeDataArrayList(trades);
        masterAccount.setOrderRefundDataArrayList(refunds);
        return masterAccount;
    }

    /**
     * 多钱箱模式：当班时段的微信、支付宝收款汇总
     */
    public WxAccount wxOffDuty(WorkDutyTimeData workDutyTimeData) {
        // A null duty period gives an empty account. Otherwise sums the online trades since the
        // period start, counts them per module, and groups online refunds by staff id with a count
        // and amount each.
        WxAccount wxAccount = new WxAccount();
        if (workDutyTimeData == null) {
            return wxAccount;
        }
        wxAccount.setStartTime(workDutyTimeData.getStartTime());
        if (application.getSubbranchData() != null) {
            wxAccount.setBusinessName(application.getSubbranchData().getBusinessName());
        }
        ArrayList<OrderTradeData> trades = application.getOrderTradeDAO().getWxPayDataDuringDuty(workDutyTimeData.getStartTime());
        BigDecimal orderAmount = BigDecimal.ZERO, coupon = BigDecimal.ZERO, receive = BigDecimal.ZERO, payable = BigDecimal.ZERO,
                income = BigDecimal.ZERO, cancel = BigDecimal.ZERO;
        int eatIn = 0, takeOut = 0, selfTake = 0, couponCount = 0;
        for (OrderTradeData orderTradeData : trades) {
            orderAmount = orderAmount.add(big(orderTradeData.getProductRealAmount()));
            receive = receive.add(big(orderTradeData.getReceiveAmount()));
            payable = payable.add(big(orderTradeData.getPayableAmount()));
            income = income.add(big(orderTradeData.getIncomeAmount()));
            BigDecimal privilege = big(orderTradeData.getOrderCouponAmount()).add(big(orderTradeData.getOrderDiscountAmount()));
            coupon = coupon.add(privilege);
            couponCount += privilege.compareTo(BigDecimal.ZERO) > 0 ? 1 : 0;
            eatIn += orderTradeData.getModuleKey().equals("eatIn") ? 1 : 0;
            takeOut += orderTradeData.getModuleKey().equals("takeOut") ? 1 : 0;
            selfTake += orderTradeData.getModuleKey().equals("selfTake") ? 1 : 0;
        }
        ArrayList<OrderRefundData> refunds = application.getOrderRefundDAO().getWxRefundDataDuringDuty(workDutyTimeData.getStartTime());
        HashMap<Long, WxTotalCancelData> cancelMap = new HashMap<>();
        for (OrderRefundData refundData : refunds) {
            cancel = cancel.add(big(refundData.getRefundFee()));
            WxTotalCancelData cancelData = cancelMap.get(refundData.getUserId());
            if (cancelData == null) {
                cancelData = new WxTotalCancelData();
                cancelData.setUserId(refundData.getUserId());
                cancelMap.put(refundData.getUserId(), cancelData);
            }
            cancelData.setCancelCount(cancelData.getCancelCount() + 1);
            cancelData.setCancelAmount(cancelData.getCancelAmount().add(big(refundData.getRefundFee())));
        }
        wxAccount.setWxOrderCount(trades.size());
        wxAccount.setWxOrderAmount(str(orderAmount));
        wxAccount.setCouponAmount(str(coupon));
        wxAccount.setWxCouponCount(couponCount);
        wxAccount.setReceiveAmount(str(receive));
        wxAccount.setPayableAmount(str(payable));
        wxAccount.setIncomeAmount(str(income));
        wxAccount.setEatInCount(eatIn);
        wxAccount.setTakeoutCount(takeOut);
        wxAccount.setSelfPickUpCount(selfTake);
        wxAccount.setCancelCount(refunds.size());
        wxAccount.setCancelAmount(str(cancel));
        wxAccount.setOrderTradeDataArrayList(trades);
        wxAccount.setOrderRefundDataArrayList(refunds);
        wxAccount.setWxTotalCancelDataHashMap(cancelMap);
        return wxAccount;
    }

    /**
     * 多钱箱模式整店交班：汇总当班时段和各员工备用金，返回菜品销售明细
     */
    public ArrayList<OrderDetailData> statisticsAllWorkRecordData2Server(WorkRecordData workRecordData, WorkDutyTimeData workDutyTimeData,
                                                                         ArrayList<WorkRecordData> workRecordDatas) {
        // Runs the range statistics for the duty period, then adds every staff record's float on
        // top of the float already on the shared record, since resetStatistics leaves
        // setBackupAmount untouched.
        ArrayList<OrderDetailData> details = offDuty(workRecordData, workDutyTimeData.getStartTime(), workDutyTimeData.getEndTime());
        for (WorkRecordData data : workRecordDatas) {
            workRecordData.plusBackupAmount(data.getBackupAmount());
        }
        workRecordData.setEndTime(workDutyTimeData.getEndTime());
        return details;
    }

    //***********************************排队、预订***********************************//

    /**
     * 取号：按桌型前缀编当日号码，刷新当前界面，打印排号单
     */
    public QueueOrderData startQueue(String tableType, String phone, int peopleCount, boolean isPrint, int fromType) {
        // Numbers restart each day per prefix: the code is today's count for the prefix plus one,
        // read and stored under the lock so two callers cannot take the same number. Example: with
        // 7 tickets under one prefix today, the next gets 8. A table type not found in the queue
        // table DAO uses an empty prefix.
        String now = now();
        QueueTableData queueTableData = application.getQueueTableDAO().findDataByTableType(tableType);
        String prefix = queueTableData == null ? "" : queueTableData.getCodePrefix();
        QueueOrderData queueOrderData = new QueueOrderData();
        queueOrderData.setTableType(tableType);
        queueOrderData.setCodePrefix(prefix);
        queueOrderData.setPhone(phone);
        queueOrderData.setPeopleCount(peopleCount);
        queueOrderData.setFromType(fromType);
        queueOrderData.setStatus(1);
        if (application.getSubbranchData() != null) {
            queueOrderData.setSubbranchId(application.getSubbranchData().get_id());
        }
        synchronized (this) {
            queueOrderData.setCode(application.getQueueOrderDAO().findOrderCountToday(now, prefix) + 1);
            application.getQueueOrderDAO().addData(queueOrderData);
        }
        application.syncCurrentFragment();
        if (isPrint && printer() != null) {
            printer().startQueue(queueOrderData, "");
        }
        return queueOrderData;
    }

    /**
     * 叫号：提示音并显示叫号内容
     */
    public void callNumber(String code) {
        // Sets the text to display and plays sound 17 once when a sound pool exists.
        application.setCurText("请" + code + "号顾客就餐");
        if (application.getFrameUtilSoundPool() != null) {
            application.getFrameUtilSoundPool().play(17);
        }
    }

    /**
     * 前台新建的订位记录（已接受，未保存）
     */
    public BookRecordData createBookRecordData(BookTableTypeData bookTableTypeData, Integer peopleNum, String bookTime, String contacts,
                                               String cellphone, String remark) {
        // Returns an unsaved booking with book type 1 and status 2; the store id is set only when
        // store data are loaded.
        BookRecordData bookRecordData = new BookRecordData();
        if (application.getSubbranchData() != null) {
            bookRecordData.setSubbranchId(application.getSubbranchData().get_id());
        }
        bookRecordData.setTableTypeName(bookTableTypeData.getTableTypeName());
        bookRecordData.setPeopleNum(peopleNum);
        bookRecordData.setBookTime(bookTime);
        bookRecordData.setContacts(contacts);
        bookRecordData.setCellphone(cellphone);
        bookRecordData.setRemark(remark);
        bookRecordData.setBookType(1);
        bookRecordData.setBookStatus(2);
        return bookRecordData;
    }

    //***********************************商品管理、设置***********************************//

    /**
     * 商品状态：1在售，2售罄，3停售
     */
    public void manageProductStatus(ArrayList<ProductData> productDatas, int status) {
        // All given products get the same status and are saved one by one before the product
        // caches are rebuilt once.
        for (ProductData productData : productDatas) {
            productData.setStatus(status);
        }
        saveProducts(productDatas);
    }

    /**
     * 商品折扣（输入1-100）
     */
    public void manageProductDiscount(ArrayList<ProductData> productDatas, String discount) {
        // The input is a percentage turned into a factor rounded half up to two places: 85 becomes
        // 0.85 and 100 becomes 1.00.
        for (ProductData productData : productDatas) {
            productData.setBaseDiscount(str(big(discount).divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));
        }
        saveProducts(productDatas);
    }

    /**
     * 商品优惠金额
     */
    public void manageProductCoupon(ArrayList<ProductData> productDatas, String coupon) {
        // The coupon amount passes through big and str before it is saved.
        for (ProductData productData : productDatas) {
            productData.setBaseCoupon(str(big(coupon)));
        }
        saveProducts(productDatas);
    }

    /**
     * 重置商品：在售，无折扣无优惠
     */
    public void resetProduct(ArrayList<ProductData> productDatas) {
        // Every given product goes back to status 1, factor 1.00 and coupon 0.00.
        for (ProductData productData : productDatas) {
            productData.setStatus(1);
            productData.setBaseDiscount("1.00");
            productData.setBaseCoupon("0.00");
        }
        saveProducts(productDatas);
    }

    /**
     * 收银开关改动后同步给局域网点餐机
     */
    public void syncSwitch(String message) {
        // Sends eight checkout switches as booleans plus a message, empty when null, to every
        // running LAN client as action 2220.
        HashMap<String, Object> switches = new HashMap<>();
        for (String key : new String[]{"switch_checkout_authority", "switch_union_pay", "switch_hybrid_pay", "switch_select_printer_for_checkout",
                "switch_total_print_new_product", "switch_phone_continue_order", "switch_need_input_count", "switch_delivery"}) {
            switches.put(key, application.getFrameUtilSharePreferences().getDataBooleanFalse(key));
        }
        switches.put("message", message == null ? "" : message);
        sendToPads(2220, switches);
    }

    //***********************************云端的请求***********************************//

    /**
     * 云端回复无法识别操作员时，通知等待中的点餐机（在线支付）
     */
    public void controlServerError(ActionWxPay actionWxPay) {
        // Each overload forwards the request to every running LAN client under the action of its
        // request type: 2150 for payment, 2162 for payment record queries, 2153 for member
        // searches.
        sendToPads(2150, actionWxPay);
    }

    /**
     * 云端回复无法识别操作员时，通知等待中的点餐机（支付记录查询）
     */
    public void controlServerError(HashMap<String, String> hashMap) {
        sendToPads(2162, hashMap);
    }

    /**
     * 云端回复无法识别操作员时，通知等待中的点餐机（会员查询）
     */
    public void controlServerError(MemberSearch memberSearch) {
        sendToPads(2153, memberSearch);
    }

    /**
     * USB打印机重新插拔后设备名会变：按绑定时记下的厂商、产品号重新绑定
     */
    public void autoSetPort4PrintDevice() {
        // The setting is a list of entries joined by --, each holding printer id, vendor id,
        // product id and device id. For each four-part entry, the first connected USB device with
        // the same vendor and product ids is bound: the printer's stored address becomes the
        // device name if it changed, and the entry is rewritten with the new device id. Entries
        // without a match are left out, and the printer map is reloaded at the end.
        String setting = application.getFrameUtilSharePreferences().getDataString("usb_path_setting");
        UsbManager usbManager = (UsbManager) application.getSystemService(android.content.Context.USB_SERVICE);
        if (setting.isEmpty() || usbManager == null) {
            return;
        }
        StringBuilder newSetting = new StringBuilder();
        for (String item : setting.split("--")) {
            String[] values = item.split(",");
            if (values.length < 4) {
                continue;
            }
            // Long.parseLong throws for a non-numeric printer id, which stops the whole rebinding.
            PrintDeviceData printDeviceData = application.getPrintDeviceDAO().findDataById(Long.parseLong(values[0]));
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (printDeviceData != null && String.valueOf(device.getVendorId()).equals(values[1])
                        && String.valueOf(device.getProductId()).equals(values[2])) {
                    if (!device.getDeviceName().equals(printDeviceData.getIp())) {
                        printDeviceData.setIp(device.getDeviceName());
                        application.getPrintDeviceDAO().update(printDeviceData);
                    }
                    newSetting.append(newSetting.length() == 0 ? "" : "--").append(values[0]).append(",").append(values[1])
                            .append(",").append(values[2]).append(",").append(device.getDeviceId());
                    break;
                }
            }
        }
        application.getFrameUtilSharePreferences().saveDataString("usb_path_setting", newSetting.toString());
        application.setPrintDeviceDataHashMap();
    }

    /**
     * 云端要求上传数据库（4028）：上传打包的数据库文件
     */
    public void upLoadFile2Server(File file) {
        // Sends the file with credentials read from preferences as headers, and deletes the local
        // file once any reply has been read, whatever it says.
        HashMap<String, String> header = new HashMap<>();
        header.put("appId", application.getFrameUtilSharePreferences().getDataString("appId"));
        header.put("appSecret", application.getFrameUtilSharePreferences().getDataString("appSecret"));
        BrilezoHttpMain.getInstance().upFileByPost("https://server.example/Server/Base/uploadDatabase", header, "file", file, new BrilezoWebReadListener() {
            @Override
            public void readListen(String readString, String readLine) {
            }

            @Override
            public void readResult(String readString) {
                file.delete();
            }
        });
    }

    //***********************************私有：订单状态、统计***********************************//

    // 拒单(3)/取消(5)：退款记录、流水状态、库存退回
    private void closeOrder(OrderInfoData orderInfoData, StaffAccountData staff, int deliverStatus, int type, String cancelAmount) {
        // Sets delivery status and reason, loads the lines from storage when none are in memory,
        // marks every line cancelled (2) and returns their stock. With a trade, a refund is booked
        // only when it was paid and the amount is positive; the trade is then closed (trade status
        // 3, after-sale status 2) and member points are reversed.
        orderInfoData.setDeliverStatus(deliverStatus);
        orderInfoData.setEndTime();
        if (staff != null) {
            orderInfoData.setReason(staff.getRealName() + (deliverStatus == 3 ? "拒单" : "取消订单"));
        }
        if (orderInfoData.getOrderDetailDatas().isEmpty()) {
            orderInfoData.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
        }
        for (OrderDetailData data : orderInfoData.getOrderDetailDatas()) {
            data.setStatus(2);
            application.getOrderDetailDAO().update(data);
        }
        changeStock(orderInfoData.getOrderDetailDatas(), -1);
        OrderTradeData orderTradeData = orderInfoData.getTradeId() == 0 ? null : application.getOrderTradeDAO().findDataById(orderInfoData.getTradeId());
        if (orderTradeData != null) {
            // The refund amount is the given amount, or the trade's full income when it is null or
            // empty; type 1 refunds as cash, any other type through the trade's pay type list.
            BigDecimal amount = cancelAmount == null || cancelAmount.isEmpty() ? big(orderTradeData.getIncomeAmount()) : big(cancelAmount);
            if (orderTradeData.getPayStatus() == 3 && amount.compareTo(BigDecimal.ZERO) > 0) {
                addRefund(orderTradeData, amount, type == 1 ? "cash" : orderTradeData.getPayTypeList());
            }
            orderTradeData.setTradeStatus(3);
            orderTradeData.setAfterSaleStatus(2);
            application.getOrderTradeDAO().update(orderTradeData);
            calculateMemberPoint(application.getMemberPointRuleData(), orderTradeData, null, true);
        }
        application.getOrderInfoDAO().update(orderInfoData);
    }

    /**
     * Each product is stored and noted in the changed-product map, then the product caches are
     * rebuilt once.
     */
    private void saveProducts(ArrayList<ProductData> productDatas) {
        for (ProductData productData : productDatas) {
            application.getProductDAO().update(productData);
            application.getChangeProductData().put(productData.get_id(), productData);
        }
        application.setProductDatas();
    }

    // 统计前清零各金额字段（备用金、上交、经费、误差除外）
    private void resetStatistics(WorkRecordData workRecordData) {
        // Finds setters by reflection: every public setter taking one String whose name ends in
        // Amount, plus the eat, recharge and credit-back income setters, is set to 0.00, except
        // setBackupAmount and setHandInAmount. Example: setCashAmount is reset, setBackupAmount
        // keeps its value. A setter that throws is skipped silently.
        for (Method method : WorkRecordData.class.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && (name.endsWith("Amount") || name.equals("setEatIncome") || name.equals("setRechargeIncome") || name.equals("setCreditBack"))
                    && !name.equals("setBackupAmount") && !name.equals("setHandInAmount") && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == String.class) {
                try {
                    method.invoke(workRecordData, "0.00");
                } catch (Exception ignored) {
                }
            }
        }
    }

    // 一笔流水计入上班记录
    private void statistics(WorkRecordData w, OrderTradeData t, ArrayList<OrderTradeDetailData> details) {
        // Recharge and credit trades count only as their own income; any other module adds order,
        // trade, dine-in income, coupon plus discount and rounding totals. Each payment line is
        // then sorted by pay type and module; for cash, modules other than takeOut, selfTake and
        // appoint count as dine-in cash.
        String module = t.getModuleKey();
        if (module.equals("recharge")) {
            w.plusRechargeIncome(t.getIncomeAmount());
        } else if (module.equals("credit")) {
            w.plusCreditBack(t.getIncomeAmount());
        } else {
            w.plusOrderAmount(t.getProductRealAmount());
            w.plusTradeAmount(t.getIncomeAmount());
            w.plusEatIncome(t.getIncomeAmount());
            w.plusCouponAmount(plus(t.getOrderCouponAmount(), t.getOrderDiscountAmount()));
            w.plusZeroAmount(t.getOrderZeroAmount());
        }
        for (OrderTradeDetailData d : details) {
            String amount = d.getAmount();
            switch (d.getPayType()) {
                case "cash":
                    if (module.equals("recharge")) {
                        w.plusRechargeCashAmount(amount);
                    } else if (module.equals("credit")) {
                        w.plusCreditCashAmount(amount);
                    } else {
                        w.plusCashAmount(amount);
                        if (module.equals("takeOut")) {
                            w.plusTakeOutCashAmount(amount);
                        } else if (module.equals("selfTake")) {
                            w.plusSelfTakeCashAmount(amount);
                        } else if (module.equals("appoint")) {
                            w.plusBookCashAmount(amount);
                        } else {
                            w.plusEatInCashAmount(amount);
                        }
                    }
                    break;
                case "union":
                    if (module.equals("recharge")) {
                        w.plusRechargeUnionAmount(amount);
                    } else if (module.equals("credit")) {
                        w.plusCreditUnionAmount(amount);
                    } else {
                        w.plusUnionAmount(amount);
                    }
                    break;
                // wx and alipay share one total for orders and for recharges; only credit
                // repayments keep them apart.
                case "wx":
                case "alipay":
                    if (module.equals("recharge")) {
                        w.plusRechargeWxAmount(amount);
                    } else if (module.equals("credit")) {
                        if (d.getPayType().equals("wx")) {
                            w.plusCreditWxpayAmount(amount);
                        } else {
                            w.plusCreditAliAmount(amount);
                        }
                    } else {
                        w.plusWxPayAmount(amount);
                    }
                    break;
                // Member wallet and point payments are each added to their own total and to the
                // overall member total.
                case "member_wallet":
                    w.plusMemberWalletAmount(amount);
                    w.plusMemberAmount(amount);
                    break;
                case "member_point":
                    w.plusMemberPointAmount(amount);
                    w.plusMemberAmount(amount);
                    break;
                case "credit":
                    w.plusCreditAmount(amount);
                    break;
                // Unknown pay types count as third-party online when they start with the prefix
                // tested here or end in online, otherwise as third-party cash.
                default:
                    if (module.equals("recharge")) {
                        w.plusRechargeOtherAmount(amount);
                    } else if (module.equals("credit")) {
                        w.plusCreditOtherAmount(amount);
                    } else if (d.getPayType().startsWith("eleme") || d.getPayType().endsWith("online")) {
                        w.plusThirdOnlineAmount(amount);
                    } else {
                        w.plusThirdCashAmount(amount);
                    }
                    break;
            }
        }
    }

    // 一笔流水计入模块明细，其他支付方式按类型汇总
    private void statisticsDetail(WorkRecordDetailData detailData, HashMap<String, PayTypeAmount> others, OrderTradeData t, ArrayList<OrderTradeDetailData> details) {
        // Adds a trade's totals to one detail and its payment lines to that detail's per-type
        // fields; wallet and points share the member total, and any other type gets its own map
        // entry, created on first sight. Example: two lines of one custom type, 10.00 and 5.50,
        // leave one entry of 15.50.
        detailData.setOrderAmount(plus(detailData.getOrderAmount(), t.getProductRealAmount()));
        detailData.setIncomeAmount(plus(detailData.getIncomeAmount(), t.getIncomeAmount()));
        detailData.setCouponAmount(plus(detailData.getCouponAmount(), plus(t.getOrderCouponAmount(), t.getOrderDiscountAmount())));
        detailData.setZeroAmount(plus(detailData.getZeroAmount(), t.getOrderZeroAmount()));
        for (OrderTradeDetailData d : details) {
            switch (d.getPayType()) {
                case "cash":
                    detailData.setCashAmount(plus(detailData.getCashAmount(), d.getAmount()));
                    break;
                case "union":
                    detailData.setUnionAmount(plus(detailData.getUnionAmount(), d.getAmount()));
                    break;
                case "free":
                    detailData.setFreeAmount(plus(detailData.getFreeAmount(), d.getAmount()));
                    break;
                case "member_wallet":
                case "member_point":
                    detailData.setMemberAmount(plus(detailData.getMemberAmount(), d.getAmount()));
                    break;
                case "credit":
                    detailData.setCreditAmount(plus(detailData.getCreditAmount(), d.getAmount()));
                    break;
                case "wx":
                    detailData.setWxPayAmount(plus(detailData.getWxPayAmount(), d.getAmount()));
                    break;
                case "alipay":
                    detailData.setAlipayAmount(plus(detailData.getAlipayAmount(), d.getAmount()));
                    break;
                default:
                    PayTypeAmount payTypeAmount = others.get(d.getPayType());
                    if (payTypeAmount == null) {
                        payTypeAmount = new PayTypeAmount();
                        payTypeAmount.setType(d.getPayType());
                        others.put(d.getPayType(), payTypeAmount);
                    }
                    payTypeAmount.setAmount(plus(payTypeAmount.getAmount(), d.getAmount()));
                    break;
            }
        }
    }

    //***********************************私有：桌台、订单***********************************//

    private SubbranchTableData realTable(SubbranchTableData tableData) {
        // Returns the cached table with the same id, or the argument itself when the map has none,
        // so changes reach the shared object whenever one exists.
        SubbranchTableData table = application.getSubbranchTableMap().get(tableData.get_id());
        return table == null ? tableData : table;
    }

    // 台流水码：4位，当前就餐桌台中不重复
    private String createTableCode() {
        // Draws random codes 0000 to 9999 until one is not in the application's code set, then
        // reserves it there; that set keeps codes distinct among open tables.
        Random random = new Random();
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (application.getCodeStrings().contains(code));
        application.getCodeStrings().add(code);
        return code;
    }

    /**
     * Uses the table's head count and device type 2 and copies the table data onto the unsaved
     * order.
     */
    private OrderInfoData createTableOrder(SubbranchTableData table) {
        OrderInfoData orderInfoData = createOrderInfoData(table.getPeopleCount(), staffId(), 2);
        setOrderTable(orderInfoData, table);
        return orderInfoData;
    }

    /**
     * A share table takes its floor from its parent table; the table's head count is used only
     * when the order has none.
     */
    private void setOrderTable(OrderInfoData orderInfoData, SubbranchTableData table) {
        orderInfoData.setTableId(table.get_id());
        orderInfoData.setTableName(table.getTableName());
        orderInfoData.setTakeNumber(table.getTableCode());
        orderInfoData.setHoldCount(table.getNum());
        orderInfoData.setSubbranchFloorId(table.getShareId() != 0 && table.getParentData() != null ? table.getParentData().getFloorId() : table.getFloorId());
        if (orderInfoData.getPeopleCount() == 0) {
            orderInfoData.setPeopleCount(table.getPeopleCount());
        }
    }

    /**
     * The name is the parent's name, a dash and the index, e.g. A3—2. The table is stored before
     * its order is made because setOrderTable copies the table's _id into the order; it then joins
     * the parent's share list and the table map under that id.
     */
    private SubbranchTableData newShareTable(SubbranchTableData table, int index) {
        SubbranchTableData share = new SubbranchTableData();
        share.setTableName(table.getTableName() + "—" + index);
        share.setIsVirtual(CateTableData.TRUE);
        share.setShareId(table.get_id());
        share.setFloorId(table.getFloorId());
        share.setNum(table.getNum());
        share.setSort(table.getSort());
        share.setStatus(2);
        share.setTableCode(createTableCode());
        share.setParentData(table);
        application.getSubbranchTableDAO().addData(share);
        share.setOrderInfoData(createTableOrder(share));
        table.getShareTableDataList().add(share);
        application.getSubbranchTableMap().put(share.get_id(), share);
        return share;
    }

    /**
     * Removes a virtual table from its parent's share list, from the re-checkout floor's list when
     * it is on that floor, and from the table map, releases its code, and saves it as free and
     * deleted instead of removing the row.
     */
    private void removeVirtualTable(SubbranchTableData table) {
        if (table.getParentData() != null) {
            table.getParentData().getShareTableDataList().remove(table);
        }
        ArrayList<SubbranchTableData> floorTables = application.getTableDatas(table.getFloorId());
        if (floorTables != null && table.getFloorId() == application.getRecheckoutFloorId()) {
            floorTables.remove(table);
        }
        application.getSubbranchTableMap().remove(table.get_id());
        application.removeCodeString(table.getTableCode());
        table.setStatus(1);
        table.setIsDelete(CateTableData.TRUE);
        application.getSubbranchTableDAO().update(table);
    }

    /**
     * Linear search by id, skipping nulls; returns null when absent.
     */
    private OrderInfoData findOrder(ArrayList<OrderInfoData> orderInfoDatas, long orderId) {
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            if (orderInfoData != null && orderInfoData.get_id() == orderId) {
                return orderInfoData;
            }
        }
        return null;
    }

    /**
     * Only saved orders are recalculated and stored; nulls and unsaved orders are skipped.
     */
    private void saveOrders(ArrayList<OrderInfoData> orderInfoDatas) {
        for (OrderInfoData orderInfoData : orderInfoDatas) {
            if (orderInfoData != null && orderInfoData.get_id() != 0) {
                recalcOrder(orderInfoData);
                application.getOrderInfoDAO().update(orderInfoData);
            }
        }
    }

    // 订单金额按菜品重新汇总
    private void recalcOrder(OrderInfoData orderInfoData) {
        // Totals come only from the lines in memory, so the list must be complete before this
        // runs.
        ArrayList<OrderDetailData> details = orderInfoData.getOrderDetailDatas();
        orderInfoData.setProductCount(OrderInfoData.getAllCount(details));
        orderInfoData.setProductAmount(str(OrderInfoData.getAllAmountWithoutPrivilege(details)));
        orderInfoData.setProductCouponAmount(str(OrderInfoData.getAllCouponAmount(details)));
        orderInfoData.setProductDiscountAmount(str(OrderInfoData.getAllDiscountAmount(details)));
        orderInfoData.setPayableAmount(str(orderInfoData.getAllTruePrice()));
    }

    // 保存新下的菜品（套餐子品挂parentId），记录做法、属性，扣库存
    private void saveDetails(OrderInfoData orderInfoData, ArrayList<OrderDetailData> details) {
        // Each parent is saved before its children so its new _id can become their parentId, and
        // children take the parent's status. Stock is counted only for the top-level lines passed
        // in, not for package children.
        for (OrderDetailData data : details) {
            saveDetail(orderInfoData, data, 0);
            for (OrderDetailData child : data.getOrderDetailDatas()) {
                child.setStatus(data.getStatus());
                saveDetail(orderInfoData, child, data.get_id());
            }
        }
        changeStock(details, 1);
    }

    /**
     * Every line becomes status 4 unless it is held (3), and the print count is the current count.
     * Properties and methods are stored after the line so they can carry its new id.
     */
    private void saveDetail(OrderInfoData orderInfoData, OrderDetailData data, long parentId) {
        data.setOrderId(orderInfoData.get_id());
        data.setParentId(parentId);
        data.setMemberId(orderInfoData.getMemberId());
        data.setModuleKey(orderInfoData.getModuleKey());
        if (data.getUserId() == 0) {
            data.setUserId(orderInfoData.getUserId());
        }
        if (data.getStatus() != 3) {
            data.setStatus(4);
        }
        data.setPrintCount(data.getCount());
        // 点菜时选的属性、做法写入菜品，厨房单上显示
        if (!data.getPropertyDataList().isEmpty()) {
            data.setPropertyText(data.createPropertyText());
        }
        if (!data.getMethodDataList().isEmpty()) {
            data.setMethodText(data.createMethodText());
        }
        refreshAmount(data);
        application.getOrderDetailDAO().addData(data);
        for (OrderDetailPropertyData propertyData : data.getPropertyDataList()) {
            propertyData.setOrderDetailId(data.get_id());
            application.getOrderDetailPropertyDAO().addData(propertyData);
        }
        for (OrderDetailMethodData methodData : data.getMethodDataList()) {
            methodData.setOrderDetailId(data.get_id());
            application.getOrderDetailMethodDAO().addData(methodData);
        }
    }

    // 库存：sign=1下单占用，-1退回
    private void changeStock(ArrayList<OrderDetailData> details, int sign) {
        // Adds sign times count to the sold number of each stock-tracked product; reaching stock
        // sets status 2, and falling below it turns a status-2 product back to 1. Example: stock
        // 10 with 9 sold, ordering 1 gives 10 and status 2; cancelling it gives 9 and status 1.
        // The caches are rebuilt only if something changed.
        boolean changed = false;
        for (OrderDetailData data : details) {
            ProductData productData = application.getProductDataHashMap().get(data.getProductId());
            if (productData != null && productData.getIsStock() == CateTableData.TRUE) {
                productData.setSaleNum(productData.getSaleNum() + sign * data.getCount());
                if (productData.getSaleNum() >= productData.getStockNum()) {
                    productData.setStatus(2);
                } else if (productData.getStatus() == 2) {
                    productData.setStatus(1);
                }
                application.getProductDAO().update(productData);
                application.getChangeProductData().put(productData.get_id(), productData);
                changed = true;
            }
        }
        if (changed) {
            application.setProductDatas();
        }
    }

    /**
     * For each line with a positive applyCancelCount: reduces the count when asked, moves the
     * amount into cancelCount, marks the line and its children cancelled (2) once nothing is left,
     * and prints a clone with the cancelled number and a remark naming the staff and reason. Stock
     * is returned only for the cancelled amounts, and a saved order is recalculated.
     */
    private void cancelDetails(OrderInfoData orderInfoData, ArrayList<OrderDetailData> details, boolean minusCount, boolean isPrint, String staffName) {
        ArrayList<OrderDetailData> prints = new ArrayList<>();
        for (OrderDetailData data : details) {
            int cancel = data.getApplyCancelCount();
            if (cancel <= 0) {
                continue;
            }
            // Example: count 3, applyCancelCount 1 and minusCount true leave count 2, one more
            // cancelled portion and a 1-portion cancel slip.
            if (minusCount) {
                data.minusCount(cancel);
            }
            data.setApplyCancelCount(0);
            data.setCancelCount(data.getCancelCount() + cancel);
            if (data.getCount() <= 0) {
                data.setStatus(2);
            }
            refreshAmount(data);
            application.getOrderDetailDAO().update(data);
            for (OrderDetailData child : data.getOrderDetailDatas()) {
                if (data.getCount() <= 0) {
                    child.setStatus(2);
                    application.getOrderDetailDAO().update(child);
                }
            }
            OrderDetailData copy = copyDetail(data);
            copy.setCount(cancel);
            copy.setStatus(2);
            copy.setRemark(staffName + "退菜" + (data.getCancelReasonText().isEmpty() ? "" : "：" + data.getCancelReasonText()));
            prints.add(copy);
        }
        if (prints.isEmpty()) {
            return;
        }
        changeStock(prints, -1);
        if (orderInfoData.get_id() != 0) {
            recalcOrder(orderInfoData);
            application.getOrderInfoDAO().update(orderInfoData);
        }
        if (isPrint && printer() != null) {
            printer().printSplitOrder(orderInfoData, prints, "");
        }
    }

    //***********************************私有：菜品***********************************//

    private OrderDetailData newDetail(String name, String price, long productMakeId, long categoryId) {
        // Defaults for every new line: one portion, dine-in module, general price type, the
        // current staff and all privilege flags on; callers override what the product specifies.
        OrderDetailData data = new OrderDetailData();
        data.setProductName(name);
        data.setBasePrice(str(big(price)));
        data.setProductMakeId(productMakeId);
        data.setCategoryId(categoryId);
        data.setUserId(staffId());
        data.setModuleKey("eatIn");
        data.setPriceTypeKey("general");
        data.setCount(1);
        data.setOrderMethod(3);
        data.setIsSelfGift(CateTableData.TRUE);
        data.setIsSelfDiscount(CateTableData.TRUE);
        data.setIsOrderDiscount(CateTableData.TRUE);
        data.setIsSuperposedDiscount(CateTableData.TRUE);
        data.setRemindLastTime(now());
        return data;
    }

    // 称重菜：按重量算出的价格作为基础价
    private void setWeight(OrderDetailData data, WeightProductData weightProductData) {
        // Null weight data leave the line unchanged; otherwise weight, unit, time price and pick
        // flag are copied and the scale's final price becomes the base price.
        if (weightProductData == null) {
            return;
        }
        data.setWeight(weightProductData.getWeight());
        data.setWeightUnit(weightProductData.getWeightUnit());
        data.setTimePrice(weightProductData.getTimePrice());
        data.setIsPickProduct(weightProductData.getIsPickProduct());
        data.setBasePrice(str(big(weightProductData.getBaseFinalPrice())));
    }

    /**
     * The unit price after privileges is clamped at zero, so a coupon above the price gives zero
     * rather than a negative amount; the line amount is that price times the count, e.g. 12.50 x 3
     * = 37.50.
     */
    private void refreshAmount(OrderDetailData data) {
        BigDecimal price = data.getAmountWithPrivilege().max(BigDecimal.ZERO);
        data.setTruePrice(str(price));
        data.setTrueAmount(str(price.multiply(new BigDecimal(data.getCount()))));
    }

    /**
     * Temporary dishes, type 4 products, packages and weighed lines never merge. Others merge only
     * with a non-package line that theSameAs accepts and that has the same status, split-slip flag
     * and base price string.
     */
    private OrderDetailData findSame(ArrayList<OrderDetailData> list, OrderDetailData data) {
        if (data.getProductType() == 3 || data.getProductType() == 4 || data.getIsPackage() == CateTableData.TRUE
                || big(data.getWeight()).compareTo(BigDecimal.ZERO) > 0) {
            return null;
        }
        for (OrderDetailData same : list) {
            if (same.theSameAs(data) && same.getStatus() == data.getStatus() && same.isPrintSplitOrder() == data.isPrintSplitOrder()
                    && same.getIsPackage() != CateTableData.TRUE && same.getBasePrice().equals(data.getBasePrice())) {
                return same;
            }
        }
        return null;
    }

    /**
     * True when any other line's child list contains this line.
     */
    private boolean isChildOf(OrderDetailData data, ArrayList<OrderDetailData> list) {
        for (OrderDetailData parent : list) {
            if (parent != data && parent.getOrderDetailDatas().contains(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the argument itself when cloning throws, in which case changes made to the result
     * affect the original.
     */
    private OrderDetailData copyDetail(OrderDetailData data) {
        try {
            return data.clone();
        } catch (CloneNotSupportedException e) {
            return data;
        }
    }

    /**
     * A rule with an empty or null table list or member level list applies to all tables or
     * members, while a member level list fails when no member is given. Time windows use day
     * numbers 0 (Sunday) to 6 and times as HHMM integers, both ends inclusive: Tuesday 14:05 is
     * day 2, time 1405. No window list means any time.
     */
    private boolean matchPriceRule(ProductPriceData priceData, long tableId, MemberInfoData memberInfoData) {
        if (priceData.getTableId() != null && !priceData.getTableId().isEmpty() && !priceData.getTableId().contains(tableId)) {
            return false;
        }
        if (priceData.getMemberLevelId() != null && !priceData.getMemberLevelId().isEmpty()
                && (memberInfoData == null || !priceData.getMemberLevelId().contains(memberInfoData.getMemberLevelId()))) {
            return false;
        }
        List<LimitUseTime> limitUseTimes = priceData.getLimitUseTime();
        if (limitUseTimes == null || limitUseTimes.isEmpty()) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        for (LimitUseTime limitUseTime : limitUseTimes) {
            if (limitUseTime.getDate().contains(day) && time >= limitUseTime.getStartTime() && time <= limitUseTime.getEndTime()) {
                return true;
            }
        }
        return false;
    }

    //***********************************私有：通用***********************************//

    private PrintCacheHelper printer() {
        // May return null; every caller here checks before printing.
        return application.getPrintControl();
    }

    private static String now() {
        return FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    private static BigDecimal big(String value) {
        return FrameUtilBigDecimal.getBigDecimal(value);
    }

    private static String str(BigDecimal value) {
        return FrameUtilBigDecimal.bigDecimal2String_2(value);
    }

    private static String plus(String a, String b) {
        return str(big(a).add(big(b)));
    }

    /**
     * 0 and an empty name when nobody is logged in.
     */
    private long staffId() {
        return application.getCurrentStaffAccount() == null ? 0 : application.getCurrentStaffAccount().get_id();
    }

    private String staffName() {
        return application.getCurrentStaffAccount() == null ? "" : application.getCurrentStaffAccount().getRealName();
    }

    // 当前班次：钱箱模式为当班时段，否则为上班记录
    private long curWorkRecordId() {
        // Returns 0 when there is no current period, so records made then carry no shift id.
        if (MainApplication.getSubbranchSettingData() != null && MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            return application.getCurWorkDutyTimeData() == null ? 0 : application.getCurWorkDutyTimeData().get_id();
        }
        return application.getCurWorkRecordData() == null ? 0 : application.getCurWorkRecordData().get_id();
    }

    /**
     * Does nothing when no main activity is attached.
     */
    private void toast(String message) {
        if (application.getMainActivity() != null) {
            application.getMainActivity().getFrameToastData().reset().setMessage(message);
            application.getMainActivity().showToast();
        }
    }

    private void refresh(Class<?> fragmentClass, int what, Bundle bundle) {
        if (application.getMainActivity() != null) {
            application.getMainActivity().refresh(fragmentClass.getName(), what, bundle);
        }
    }

    // 发给云端，连接不可用时返回false
    private boolean sendToCloud(int action, Object data) {
        // A true result only means the message was handed to a running connection, not that the
        // cloud received it.
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client == null || client.getWorker() == null || !client.getWorker().isRunning()) {
            return false;
        }
        client.getWorker().writeJsonDataSafe(new BrilezoSocketData<>().setAction(action).setData(data));
        return true;
    }

    // 发给所有局域网客户端
    private void sendToPads(int action, Object data) {
        // Skips clients whose worker is not running; nothing is sent when the server or its client
        // list is absent.
        BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
        if (server == null || server.getAllClients() == null) {
            return;
        }
        for (BrilezoServerWorker worker : server.getAllClients()) {
            if (worker.isRunning()) {
                worker.writeJsonDataSafe(new BrilezoSocketData<>().setAction(action).setData(data));
            }
        }
    }
}
