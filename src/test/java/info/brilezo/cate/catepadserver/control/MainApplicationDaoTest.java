/*
 * Robolectric tests that open the store database through MainApplication and use its DAOs the way
 * the app does. Before each test the store number is saved, database app1 is opened, and a setting
 * with online method 1 is stored and loaded into the application. The tests check the _id prefix
 * and login lookup of a staff account, read back an order with its detail, and verify that
 * LoadDataThread fills the application's floor, table, order and product caches from the DAOs.
 */
package info.brilezo.cate.catepadserver.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.thread.LoadDataThread;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchSettingData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 通过MainApplication打开门店数据库，按程序的用法使用DAO */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationDaoTest {

    /**
     * Set anew before every test from the Robolectric application.
     */
    private MainApplication application;

    @Before
    public void openStoreDatabase() {
        application = (MainApplication) RuntimeEnvironment.getApplication();
        // 注册完成后保存的门店编号决定_id前缀
        application.getFrameUtilSharePreferences().saveDataString("subbranch10Number", "101234567");
        // The store number is saved before the database is opened.
        application.openDatabase("app1");
        SubbranchSettingData setting = new SubbranchSettingData();
        setting.setOnlineMethod(1);
        // The setting row is stored first and only then loaded with setSubbranchSettingData.
        application.getSubbranchSettingDAO().initData(setting);
        application.setSubbranchSettingData();
    }

    @Test
    public void staffAccountIsFoundForLogin() {
        StaffAccountData staff = new StaffAccountData();
        staff.setAccount("lily");
        staff.setRealName("莉莉");
        staff.setPermissionList("[\"login_server\"]");
        // The stored password is the MD5 of the raw password followed by the application's MD5
        // key, and the lookup returns that same hash.
        staff.setPwd(FrameUtilMD5.getMD5Code("1234" + application.getMD5Key()));
        application.getStaffAccountDAO().addData(staff);

        // addData assigns the _id, and it starts with the saved store number 101234567.
        assertTrue(String.valueOf(staff.get_id()).startsWith("101234567"));
        assertEquals("[lily(莉莉)]", application.getStaffAccountDAO().getAllServerLoginAccount().toString());
        StaffAccountData found = application.getStaffAccountDAO().findStaffAccountByAccount("lily");
        assertEquals(FrameUtilMD5.getMD5Code("1234" + application.getMD5Key()), found.getPwd());
    }

    @Test
    public void orderWithDetailsIsReadBack() {
        // Table id 0 gives an order that is not tied to any stored table.
        OrderInfoData order = newTableOrder(0);
        OrderInfoData read = application.getOrderInfoDAO().findDataById(order.get_id());
        assertEquals("A1", read.getTableName());
        ArrayList<OrderDetailData> details = application.getOrderDetailDAO().getRealOrderDetailByOrderId(order.get_id());
        assertEquals(1, details.size());
        assertEquals("宫保鸡丁", details.get(0).getProductName());
        assertEquals(2, details.get(0).getCount());
    }

    @Test
    public void loadDataCachesComeFromTheDaos() throws Exception {
        SubbranchFloorData floor = new SubbranchFloorData();
        floor.setFloorName("一楼");
        application.getSubbranchFloorDAO().addData(floor);
        SubbranchTableData table = new SubbranchTableData();
        table.setTableName("A1");
        table.setFloorId(floor.get_id());
        application.getSubbranchTableDAO().addData(table);
        // The order is put on the table, and the table is saved with status 2 and that order id,
        // before the load thread reads the data.
        OrderInfoData order = newTableOrder(table.get_id());
        table.setStatus(2);
        table.setOrderId(order.get_id());
        application.getSubbranchTableDAO().update(table);
        ProductCategoryData category = new ProductCategoryData();
        category.setName("热菜");
        application.getProductCategoryDAO().addData(category);
        ProductData product = new ProductData();
        product.setCategoryId(category.get_id());
        application.getProductDAO().addData(product);

        // 登录页启动的加载线程
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // LoadDataThread calls the callback when done; the latch turns that into a wait of at most
        // 10 seconds that fails the test on timeout.
        CountDownLatch loaded = new CountDownLatch(1);
        LoadDataThread.start(activity, loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));

        assertEquals("一楼", application.getSubbranchFloorDatas().get(0).getFloorName());
        assertEquals(1, application.getTableDatas(floor.get_id()).size());
        // The floor reports one table in use, the one holding the order.
        assertEquals(1, application.getUsing(floor.get_id()));
        OrderInfoData onTable = application.getSubbranchTableMap().get(table.get_id()).getOrderInfoData();
        assertEquals(1, onTable.getOrderDetailDatas().size());
        // findTableOrder must return the very object cached on the table, not a fresh copy from
        // the database.
        assertSame(onTable, application.findTableOrder(order.get_id()));
        assertNotNull(application.getTableDatas(application.getRecheckoutFloorId()));
        assertEquals(product.get_id(), application.getParentProductCategory().get(0).getProductDatas().get(0).get_id());
    }

    /**
     * Stores an eat-in order named A1 for the given table, then a detail of two Kung Pao chicken
     * pointing at the _id that addData assigned to the order.
     */
    private OrderInfoData newTableOrder(long tableId) {
        OrderInfoData order = new OrderInfoData();
        order.setModuleKey("eatIn");
        order.setTableId(tableId);
        order.setTableName("A1");
        application.getOrderInfoDAO().addData(order);
        OrderDetailData detail = new OrderDetailData();
        detail.setOrderId(order.get_id());
        detail.setProductName("宫保鸡丁");
        detail.setCount(2);
        application.getOrderDetailDAO().addData(detail);
        return order;
    }
}
