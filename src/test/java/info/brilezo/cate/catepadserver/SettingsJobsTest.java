/*
 * Robolectric tests that reach settings and home pages through their buttons and check the effects
 * in shared preferences, DAO rows, tickets captured on a local printer socket, JSON frames sent to
 * a connected pad or written to the cloud client, and started activities. Each test seeds data
 * through inherited helpers, then logs in, and open() moves from the home page to the page under
 * test. Cloud pushes are simulated by passing JSON strings straight to
 * ClientMessageReader4Internet with the "client" worker. The helpers at the end build printer
 * devices, order details and pushed-order JSON, each with its id offset from 1080000000000.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.fragment.child.*;
import info.brilezo.cate.catepadserver.control.fragment.main.BackStageManagementFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionDownloadWxOrder;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionDownloadWxOrderSyncData;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.cate.catepadserver.update.DialogUpdate;
import info.brilezo.cate.catepadserver.view.DialogUsbPrinterSelect;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoWriteJson;
import info.brilezo.stub.server.VendorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** 设置（打印、就餐、外卖自取）、商品管理与标签、手动重新下载数据、后台管理、首页与通知、应用更新 */
public class SettingsJobsTest extends StoreStartTestBase {

    @Test
    public void printSettingsListReprintTestPrintStatusAndUsbBinding() throws Exception {
        seed(true, 1);
        seedShop();
        // Stored ids are 1080000000002 and 1080000000003; the device with an empty ip is the one
        // later found with position(grid, "").
        device(2, "后厨", "127.0.0.2", 1);
        device(3, "USB", "", 2);
        // try-with-resources closes the printer socket when the test ends; tickets collects what
        // arrives on it.
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            startAndLogIn();
            open(R.id.imb_print_setting, PrintSettingFragment.class);
            // 回环上的打印机在线，127.0.0.2 上没有打印机、USB 打印机没有设备：脱机
            waitFor("printer status", () -> "3".equals(text(R.id.tv_setting_printer_count))
                    && "1".equals(text(R.id.tv_setting_printer_normal)) && "2".equals(text(R.id.tv_setting_printer_offline)));
            GridView grid = activity.findViewById(R.id.gv_printer_status);
            // The row is located by ip, so the test does not depend on the grid's order.
            click(row(grid, position(grid, PRINTER_IP)).findViewById(R.id.btn_print_test));
            assertTrue(ticket(tickets, "打印测试").contains(PRINTER_IP));

            // 缓存里的一张厨房总单（点菜时 app 打的单）
            OrderInfoData order = new OrderInfoData();
            order.setTableName("A1");
            app.getPrintControl().printOrder(order, new ArrayList<>(java.util.Collections.singletonList(detail(1, 1))), "");
            // Consuming the first ticket here means the later ticket call can only match the
            // reprint.
            ticket(tickets, "厨房总单");
            click(R.id.btn_setting_printer_refresh);
            RecyclerView cache = activity.findViewById(R.id.rv_setting_print_cache);
            waitFor("cache row", () -> cache.getAdapter() != null && cache.getAdapter().getItemCount() == 1);
            View cached = row(cache, 0);
            assertEquals("A1", ((TextView) shown(cached.findViewById(R.id.tv_cache_table_name))).getText());
            assertEquals(app.getString(R.string.label_has_printed), ((TextView) shown(cached.findViewById(R.id.tv_cache_print_status))).getText());
            // The cached row is selected before the reprint button is pressed.
            click(cached);
            click(R.id.btn_setting_cache_print);
            assertTrue(ticket(tickets, "厨房总单").contains("清蒸鲈鱼"));

            tap(grid, position(grid, ""));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DialogUsbPrinterSelect);
            assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.rv_usb_printer)).getAdapter().getItemCount());
            assertEquals("未检测到USB设备，请检查打印机连接", ((TextView) shown(dialog.findViewById(R.id.tv_title))).getText());
            // With no USB device, confirming keeps the dialog open and stores no path.
            click(dialog, R.id.btn_confirm);
            assertTrue(dialog.isShowing());
            assertEquals("", app.getFrameUtilSharePreferences().getDataString("usb_path_setting"));
        }
    }

    @Test
    public void dineInOptionsSyncToPadsAndTheCustomerDisplayPortIsChosen() throws Exception {
        seed(true, 1);
        startAndLogIn();
        open(R.id.imb_eat_setting, EatSettingFragment.class);
        // The 20 s read timeout makes readLine fail instead of hanging if no frame is sent.
        try (Socket pad = new Socket(PRINTER_IP, 23688)) {
            pad.setSoTimeout(20_000);
            // The toggle is clicked only after the server lists exactly one client, so the
            // broadcast has this pad to reach.
            waitFor("pad connected", () -> BrilezoSocketMain.getInstance().getServer("server").getAllClients().length == 1);
            click(R.id.tgb_phone_checkout);
            assertTrue(app.getFrameUtilSharePreferences().getDataBooleanFalse("switch_checkout_authority"));
            // One frame is read as one UTF-8 line of JSON.
            String frame = new BufferedReader(new InputStreamReader(pad.getInputStream(), StandardCharsets.UTF_8)).readLine();
            assertEquals(2220, JSON.parseObject(frame).getIntValue("action"));
            assertTrue(JSON.parseObject(frame).getJSONObject("data").getBooleanValue("switch_checkout_authority"));
            assertEquals("已开启手机收银", JSON.parseObject(frame).getJSONObject("data").getString("message"));
        }

        // 客显串口（这里是个普通文件）：选中即打开，亮出 66666666
        File port = File.createTempFile("ttyS", "");
        port.deleteOnExit();
        // The property points the serial-port list at the temp file, so the dialog must list
        // exactly one port.
        System.setProperty("android_serialport_api.devices", port.getPath());
        click(R.id.btn_select_serial_port);
        RecyclerView ports = ShadowDialog.getLatestDialog().findViewById(R.id.rv_serial_port);
        assertEquals(1, ports.getAdapter().getItemCount());
        click(row(ports, 0));
        assertEquals(port.getPath(), app.getFrameUtilSharePreferences().getDataString("serial_port_path"));
        assertTrue(((CompoundButton) shown(row(ports, 0).findViewById(R.id.cb_notify_check))).isChecked());
        // The file's bytes are read as ASCII and must contain the sequence written when the port
        // was opened.
        assertTrue(new String(Files.readAllBytes(port.toPath()), StandardCharsets.US_ASCII).contains("\u001bQA66666666"));
    }

    @Test
    public void takeOutAndSelfPickupSwitchesApplyToPushedOrders() throws Exception {
        seed(true, 1);
        seedShop();
        printSwitch(3, "take_out", "total_order");
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            startAndLogIn();
            open(R.id.imb_data_take_out_setting, TakeOutSettingFragment.class);
            click(R.id.tb_take_out_auto_complete); // 不自动完成
            assertFalse(app.getFrameUtilSharePreferences().getDataBooleanTrue("switch_take_out_auto_complete"));
            click(R.id.btn_take_out_setting_back);
            open(R.id.imb_data_self_take_setting, SelfTakeSettingFragment.class);
            click(R.id.tgb_self_take_not_pay_un_receive); // 未付款也自动接单
            assertTrue(app.getFrameUtilSharePreferences().getDataBooleanFalse("switch_self_take_not_pay_un_receiver"));

            // The worker's level is set to 1 before feeding it pushes, as the notice test also
            // does.
            BrilezoClientWorker cloud = BrilezoSocketMain.getInstance().getClient("client").getWorker();
            cloud.setLevel(1);
            // Pushes 1 and 2 become orders 1080000000001 and 1080000000002, both sent with deliver
            // status 1.
            ClientMessageReader4Internet.getInstance().doWithString(cloud, pushedOrder(1, "takeOut", "wx"));
            ClientMessageReader4Internet.getInstance().doWithString(cloud, pushedOrder(2, "selfTake", "cash"));
            assertEquals(2, app.getOrderInfoDAO().findDataById(1080000000001L).getDeliverStatus()); // 已接单、未完成
            assertTrue(ticket(tickets, "厨房总单").contains("清蒸鲈鱼"));
            assertEquals(2, app.getOrderInfoDAO().findDataById(1080000000002L).getDeliverStatus());
        }
    }

    @Test
    public void manageProductsSoldOutDiscountCouponResetAndLabels() throws Exception {
        seed(true, 1, "eat_update_product");
        seedShop();
        printSetting(4, "label", "label", "<print id=\"b\"><b><r a=\"l\"><c>标签</c><c n=\"name\"/></r></b></print>");
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            startAndLogIn();
            // A limit of 10 is set before the page opens; the coupon entered later is 5.
            app.getCurrentStaffAccount().setProductMaxCoupon("10");
            open(R.id.imb_product_setting, ManageFragment.class);
            GridView products = activity.findViewById(R.id.gv_manage_product);
            // Both seeded products must be listed before manage() searches the grid.
            waitFor("products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 2);

            click(manage(products, R.id.btn_manage_change_status), R.id.btn_manage_status_sellout);
            assertEquals(2, app.getProductDAO().findDataById(fish.get_id()).getStatus());
            Dialog discount = manage(products, R.id.btn_manage_change_discount);
            ((EditText) shown(discount.findViewById(R.id.et_manage_cash_discount_input))).setText("80");
            click(discount, R.id.btn_manage_cash_discount_confirm);
            assertEquals("0.80", app.getProductDAO().findDataById(fish.get_id()).getBaseDiscount());
            Dialog coupon = manage(products, R.id.btn_manage_direct_discount);
            ((EditText) shown(coupon.findViewById(R.id.et_manage_cash_discount_input))).setText("5");
            click(coupon, R.id.btn_manage_cash_discount_confirm);
            assertEquals("5.00", app.getProductDAO().findDataById(fish.get_id()).getBaseCoupon());
            // Reset must return status, discount and coupon to 1, "1.00" and "0.00".
            click(manage(products, R.id.btn_manage_reset_change), R.id.dialog_confirm_btn_confirm);
            ProductData reset = app.getProductDAO().findDataById(fish.get_id());
            assertEquals(1, reset.getStatus());
            assertEquals("1.00", reset.getBaseDiscount());
            assertEquals("0.00", reset.getBaseCoupon());

            click(manage(products, R.id.btn_manage_label_print), R.id.btn_confirm);
            // The label dialog's confirm opens a second confirmation dialog, which is the latest
            // shown.
            click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn_confirm);
            assertTrue(ticket(tickets, "标签").contains("清蒸鲈鱼"));
        }
    }

    @Test
    public void redownloadSelectedDataAsksTheCloudAndTheReplyRefreshesTheTable() throws Exception {
        seed(true, 1);
        seedShop();
        startAndLogIn();
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // The wrapper records each outgoing frame as JSON and then calls super, so frames are
        // still sent.
        BrilezoSocketMain.getInstance().getClient("client").setWriteListener(new BrilezoWriteJson<BrilezoClientWorker>() {
            @Override
            public void doWithJson(BrilezoClientWorker worker, BrilezoSocketData<?> data, BrilezoSocketConfig config) {
                sent.add(JSON.toJSONString(data));
                super.doWithJson(worker, data, config);
            }
        });
        open(R.id.imb_data_update_setting, UpdateSettingFragment.class);
        RecyclerView list = activity.findViewById(R.id.rv_update_setting);
        // 19 rows are expected before row indexes 9 and 11 are used.
        waitFor("data sets", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 19);
        assertFalse(shown(row(list, 11).findViewById(R.id.btn_update)).isEnabled()); // 1013 不可更新
        View products = row(list, 9);
        assertEquals("门店商品数据", ((TextView) shown(products.findViewById(R.id.tv_title))).getText());
        click(products.findViewById(R.id.btn_update));
        // Poll waits up to 10 s for the frame written by the update button.
        assertEquals(1010, JSON.parseObject(sent.poll(10, TimeUnit.SECONDS)).getIntValue("action"));

        // The reply carries the renamed product with isMore false; both the DAO row and the
        // in-memory product map must show the new name.
        fish.setName("清蒸鲈鱼（大）");
        ClientMessageReader4Internet.getInstance().doWithString(BrilezoSocketMain.getInstance().getClient("client").getWorker(),
                "{\"action\":1010,\"uuid\":\"u\",\"data\":{\"isMore\":false,\"productList\":[" + JSON.toJSONString(fish) + "]}}");
        assertEquals("清蒸鲈鱼（大）", app.getProductDAO().findDataById(fish.get_id()).getName());
        assertEquals("清蒸鲈鱼（大）", app.getProductDataHashMap().get(fish.get_id()).getName());
    }

    @Test
    public void serverManagementOpensFromHomeAndGoesBack() throws Exception {
        seed(true, 1);
        startAndLogIn();
        waitFor("home", () -> child() == HomeFragment.class);
        click(R.id.btn_server_management);
        // The top-level fragment class is checked here, not the child page.
        assertEquals(BackStageManagementFragment.class, activity.getCurrentFragmentClass());
        click(R.id.btn_back_stage_back);
        assertEquals(MainFragment.class, activity.getCurrentFragmentClass());
    }

    @Test
    public void homeDashboardListsCloudNoticesAndMarksThemRead() throws Exception {
        seed(true, 1);
        startAndLogIn();
        waitFor("home", () -> child() == HomeFragment.class);
        waitFor("dashboard", () -> "店长".equals(text(R.id.tv_home_name)));
        assertEquals("0", text(R.id.tv_home_order_count));
        waitFor("cloud link shown", () -> app.getString(R.string.label_normal).equals(text(R.id.tv_server_status))); // 替身接受连接（登录被拒）
        assertTrue(text(R.id.tv_home_printer_ip).startsWith("当前局域网IP："));
        // The year is compared with the JVM's current calendar year.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), text(R.id.tv_home_date_year));

        NoticeData notice = new NoticeData();
        notice.set_id(1080000000001L);
        notice.setTitle("系统通知");
        notice.setContent("今晚22点升级");
        notice.setCreateTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        BrilezoClientWorker cloud = BrilezoSocketMain.getInstance().getClient("client").getWorker();
        cloud.setLevel(1);
        // A 4021 frame carrying the notice in syncList; the home list must then show exactly one
        // row.
        ClientMessageReader4Internet.getInstance().doWithString(cloud,
                "{\"action\":4021,\"uuid\":\"u\",\"data\":{\"recordId\":1,\"syncList\":[" + JSON.toJSONString(notice) + "]}}");
        RecyclerView notices = activity.findViewById(R.id.rv_home_notice);
        waitFor("notice listed", () -> notices.getAdapter() != null && notices.getAdapter().getItemCount() == 1);
        View listed = row(notices, 0);
        assertEquals("系统通知", ((TextView) shown(listed.findViewById(R.id.tv_notice_title))).getText());
        click(listed.findViewById(R.id.btn_notice_read));
        assertEquals(CateTableData.TRUE, app.getNoticeDAO().findDataById(notice.get_id()).getIsRead());
        assertEquals(0, app.getNoticeDAO().findNotReadCount());
    }

    @Test
    public void updateCheckAtStartAndFromSettingsDownloadsAndInstallsTheNewerApk() throws Exception {
        seed(true, 1);
        startAndLogIn();
        // The first check runs against the default stub after login and reports the same version.
        waitFor("same version", () -> ShadowToast.showedToast("已经是最新版！"));

        File dir = Files.createTempDirectory("vendor").toFile();
        new File(dir, "updates").mkdirs();
        Files.write(new File(dir, "updates/version.json").toPath(), ("{\"apkName\":\"catepadserver-2.21.7.apk\",\"versionCode\":125,"
                + "\"versionName\":\"2.21.7\",\"description\":\"新版本\",\"updateLevel\":2}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "updates/catepadserver-2.21.7.apk").toPath(), new byte[4096]);
        // The old stub is stopped before the new one binds the same ports, by default 10086 and
        // 443, now serving files from dir.
        vendor.stop();
        vendor = new VendorServer(Integer.getInteger("vendor.cloudPort", 10086), Integer.getInteger("vendor.httpsPort", 443), dir);
        vendor.start();

        waitFor("home", () -> child() == HomeFragment.class);
        click(R.id.btn_update);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) shown(update.findViewById(R.id.tv_update_title))).getText().toString().contains("2.21.7"));
        click(update, R.id.btn_update_confirm);
        // Expected download location: external storage root joined with the folder_download
        // string.
        File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + app.getString(R.string.folder_download),
                "catepadserver-2.21.7.apk");
        waitFor("install intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The download must equal the 4096 bytes written to the stub's directory.
        assertEquals(4096, apk.length());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The versionCode from version.json, 125, is saved in preferences.
        assertEquals(125, app.getFrameUtilSharePreferences().getDataInt("downloadVersion"));
    }

    //***********************************辅助***********************************//

    private Class<? extends FrameFragment> child() {
        return activity.getCurrentFragment().getCurrentChildClass();
    }

    /** 从首页的设置按钮进入页面 */
    private void open(int button, Class<? extends FrameFragment> page) throws Exception {
        // Waiting for HomeFragment first means open() only works for buttons shown on the home
        // page.
        waitFor("home", () -> child() == HomeFragment.class);
        click(button);
        assertEquals(page, child());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int position(GridView grid, String ip) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (ip.equals(((PrintDeviceData) grid.getAdapter().getItem(i)).getIp())) {
                return i;
            }
        }
        // A missing ip fails the test with the ip in the message; the first matching row is
        // returned.
        throw new AssertionError("no printer " + ip);
    }

    /** 选中清蒸鲈鱼，点商品管理的按钮，返回弹出的对话框 */
    private Dialog manage(GridView products, int button) throws Exception {
        // Every row with the fish's id is tapped; the loop does not stop at the first match.
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            if (((ProductData) products.getAdapter().getItem(i)).get_id() == fish.get_id()) {
                tap(products, i);
            }
        }
        click(button);
        return ShadowDialog.getLatestDialog();
    }

    private void device(long id, String name, String ip, int inType) {
        PrintDeviceData device = new PrintDeviceData();
        // Example: id 2 is stored as 1080000000002; printType is always 1.
        device.set_id(1080000000000L + id);
        device.setName(name);
        device.setIp(ip);
        device.setInType(inType);
        device.setPrintType(1);
        app.getPrintDeviceDAO().initData(device, false);
    }

    private OrderDetailData detail(long id, long orderId) {
        OrderDetailData detail = new OrderDetailData();
        // Name and base price are copied from fish, and the count is always 1.
        detail.set_id(1080000000000L + id);
        detail.setOrderId(orderId);
        detail.setProductId(fish.get_id());
        detail.setProductName(fish.getName());
        detail.setBasePrice(fish.getBasePrice());
        detail.setCount(1);
        return detail;
    }

    /** 云端推送的线上订单（4001）：一道清蒸鲈鱼，待接单 */
    private String pushedOrder(long id, String moduleKey, String payType) {
        OrderInfoData order = new OrderInfoData();
        // The order and its trade share one id, and the detail gets the same offset id; id 1 gives
        // 1080000000001, the id the take-out assertion reads.
        order.set_id(1080000000000L + id);
        order.setModuleKey(moduleKey);
        order.setDeliverStatus(1);
        order.setOutOfRange(1);
        OrderTradeData trade = new OrderTradeData();
        trade.set_id(1080000000000L + id);
        trade.setPayTypeList(payType);
        ActionDownloadWxOrderSyncData data = new ActionDownloadWxOrderSyncData();
        data.setOrder(order);
        data.setOrderTrade(trade);
        data.setOrderDetail(new ArrayList<>(java.util.Collections.singletonList(detail(id, order.get_id()))));
        ActionDownloadWxOrder push = new ActionDownloadWxOrder();
        push.setRecordId((int) id);
        push.setSyncList(new ArrayList<>(java.util.Collections.singletonList(data)));
        return "{\"action\":4001,\"uuid\":\"u\",\"data\":" + JSON.toJSONString(push) + "}";
    }
}
