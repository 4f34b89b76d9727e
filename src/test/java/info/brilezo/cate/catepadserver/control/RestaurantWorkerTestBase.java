/*
 * Seeds a fresh store before each RestaurantWorker test. The store gets a database named with
 * System.nanoTime so tests never share rows, plus a setting row, a subbranch, one staff account
 * with a work record started an hour ago, one floor with tables A1 to A3, and two products. Rows
 * are added through the DAOs first, then the app caches are loaded. The table fields are then
 * swapped for the cached instances, so worker calls and tests touch the same objects. Helpers
 * build the standard 88.00 order and the checkout data.
 */
package info.brilezo.cate.catepadserver.control;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.*;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;

/** 测试门店：一个楼面三张桌台、两个商品、当班员工和上班记录，通过MainApplication打开数据库 */
public abstract class RestaurantWorkerTestBase {

    protected MainApplication app;
    protected RestaurantWorker worker;
    protected StaffAccountData staff;
    protected WorkRecordData work;
    /**
     * Replaced in seedStore by the instances from the app's table map, so order state the worker
     * sets on the cache is visible through these fields.
     */
    protected SubbranchTableData a1, a2, a3;
    protected ProductData fish, rice;

    /**
     * Subclasses override this to seed the setting with another online method; it is read once per
     * test in seedStore.
     */
    protected int onlineMethod() {
        return 1;
    }

    @Before
    public void seedStore() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getFrameUtilSharePreferences().saveDataString("subbranch10Number", "101234567");
        // A unique name per call means each test starts from an empty database.
        app.openDatabase("rw" + System.nanoTime());
        SubbranchSettingData setting = new SubbranchSettingData();
        setting.setOnlineMethod(onlineMethod());
        app.getSubbranchSettingDAO().initData(setting);
        // Called after initData so the app's in-memory setting holds the online method just
        // written.
        app.setSubbranchSettingData();
        SubbranchData subbranch = new SubbranchData();
        subbranch.setBusinessName("测试店");
        app.getSubbranchDAO().addData(subbranch);
        app.setSubbranchData(subbranch);
        staff = new StaffAccountData();
        staff.setAccount("lily");
        staff.setRealName("莉莉");
        app.getStaffAccountDAO().addData(staff);
        app.setCurrentStaffAccount(staff);
        work = new WorkRecordData();
        work.setUserId(staff.get_id());
        // The start time is one hour before now, in the same format used elsewhere, so everything
        // done during the test falls after the shift start.
        work.setStartTime(FrameUtilDate.date2String(System.currentTimeMillis() - 3600_000L, "yyyy-MM-dd HH:mm:ss"));
        app.getWorkRecordDAO().addData(work);
        app.setCurWorkRecordData(work);
        SubbranchFloorData floor = new SubbranchFloorData();
        floor.setFloorName("大厅");
        app.getSubbranchFloorDAO().addData(floor);
        a1 = addTable(floor, "A1");
        a2 = addTable(floor, "A2");
        a3 = addTable(floor, "A3");
        ProductCategoryData category = new ProductCategoryData();
        category.setName("热菜");
        app.getProductCategoryDAO().addData(category);
        fish = addProduct(category, "清蒸鲈鱼", "38.00");
        rice = addProduct(category, "米饭", "12.00");
        // LoadDataThread的加载顺序
        app.setSubbranchFloorDatas();
        app.setSubbranchTableDatas();
        app.setProductDatas();
        app.setPrintControl();
        // Reassigned only after setSubbranchTableDatas has filled the table map; until then these
        // fields are just the freshly inserted rows.
        a1 = table(a1);
        a2 = table(a2);
        a3 = table(a3);
        // Fetched last, once every cache it may read has been loaded.
        worker = app.getRestaurantWorker();
    }

    /** 缓存中的桌台 */
    protected SubbranchTableData table(SubbranchTableData table) {
        return app.getSubbranchTableMap().get(table.get_id());
    }

    /** 开台并点两份鱼一份饭（88元） */
    protected OrderInfoData openAndOrder(SubbranchTableData table) {
        // Opens the table for 2 people; the table object then carries the order that orderSubmit
        // adds the dishes to.
        worker.founding(table, 2, 1, true);
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        orders.add(table.getOrderInfoData());
        worker.orderSubmit(true, orders, dishes(), true, true);
        return table.getOrderInfoData();
    }

    protected ArrayList<OrderDetailData> dishes() {
        ArrayList<OrderDetailData> dishes = new ArrayList<>();
        // Products come from the cached product map rather than the local fish and rice objects.
        // Two fish at 38.00 and one rice at 12.00 make 88.00.
        dishes.add(worker.createOrderDetailDataByProduct(app.getProductDataHashMap().get(fish.get_id()), null, 2, ""));
        dishes.add(worker.createOrderDetailDataByProduct(app.getProductDataHashMap().get(rice.get_id()), null, 1, ""));
        // The raw lines pass through combineOrderDetailList4Order, and its result is what callers
        // receive.
        return worker.combineOrderDetailList4Order(dishes);
    }

    /** 结账页组装的结账数据：应收、实收、找零和各支付方式 */
    protected VoidCheckoutData checkoutData(OrderInfoData order, String should, String paid, String change, String... payTypeAmounts) {
        VoidCheckoutData data = new VoidCheckoutData();
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        orders.add(order);
        data.setOrderInfoDatas(orders);
        // The all and should amounts both take the should value, while paid and change are set
        // apart; for example should 88.00, paid 100.00 and change 12.00.
        data.setAllAmount(new BigDecimal(should));
        data.setShouldAmount(new BigDecimal(should));
        data.setAllPayAmount(new BigDecimal(paid));
        data.setChangeAmount(new BigDecimal(change));
        data.setStaffAccountData(staff);
        ArrayList<OrderTradeDetailData> details = new ArrayList<>();
        // payTypeAmounts is read in pairs of type then amount, so "cash", "88.00" gives one
        // detail. An odd count throws ArrayIndexOutOfBoundsException on the last type.
        for (int i = 0; i < payTypeAmounts.length; i += 2) {
            OrderTradeDetailData detail = new OrderTradeDetailData();
            detail.setPayType(payTypeAmounts[i]);
            detail.setAmount(payTypeAmounts[i + 1]);
            details.add(detail);
        }
        data.setTradeDetailDatas(details);
        return data;
    }

    private SubbranchTableData addTable(SubbranchFloorData floor, String name) {
        SubbranchTableData table = new SubbranchTableData();
        table.setTableName(name);
        table.setFloorId(floor.get_id());
        // Every seeded table seats 4.
        table.setNum(4);
        app.getSubbranchTableDAO().addData(table);
        return table;
    }

    private ProductData addProduct(ProductCategoryData category, String name, String price) {
        ProductData product = new ProductData();
        product.setName(name);
        product.setBasePrice(price);
        product.setCategoryId(category.get_id());
        app.getProductDAO().addData(product);
        return product;
    }
}
