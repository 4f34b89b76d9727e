/*
 * Shared base for tests that start the app from launch under Robolectric. Before each test a fresh
 * vendor server starts and the application object is fetched; afterwards the socket singletons,
 * the database and the vendor server are shut down. The seed methods write store state through the
 * app's own DAOs and must run before start(), and seedShop must precede any helper that reads the
 * printer field. The interaction helpers click only views a user could see and advance the main
 * looper while background threads answer in real time. The printer listener collects raw tickets
 * from a loopback server socket.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.database.BrilezoDataHelper;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 从启动开始跑的工作的测试底座：厂商服务器替身、授权后的门店状态（由测试经 app 自己的代码写入）、启动与登录、
 * 主线程消息循环、回环上的网络打印机
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreStartTestBase {

    /**
     * The seeded printer's address and the one printerSocket() binds, so both share one host.
     */
    protected static final String PRINTER_IP = "127.0.0.1";
    /**
     * Staff password; seed stores its salted MD5, and the lock screen accepts the same digits.
     */
    protected static final String PASSWORD = "1234";

    protected VendorServer vendor;
    protected MainApplication app;
    protected MainActivity activity;
    protected StaffAccountData staff;
    /**
     * Set by seedShop; null until it runs.
     */
    protected SubbranchTableData a1, a2, a3;
    protected ProductData fish, rice;
    /**
     * Read by printSetting and seedOffDutyTemplate, so seedShop must set it before either runs.
     */
    protected PrintDeviceData printer;

    /** 替身在测试环境（含 Conscrypt 安全提供者）建好之后启动，与 app 用同一套 TLS 实现 */
    @Before
    public void startVendor() throws Exception {
        // Runs before each test; the two permissions are granted so the app sees them as already
        // held.
        vendor = VendorServer.startDefault();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** 云端连接与局域网服务器是进程内的单例：每个测试后关闭并移除 */
    @After
    public void stopAll() throws Exception {
        // Closing the client and server alone would leave them in the singleton's maps for the
        // next test, so the private maps are also cleared by reflection.
        BrilezoSocketMain main = BrilezoSocketMain.getInstance();
        if (main.getClient("client") != null) {
            main.getClient("client").closeClient();
        }
        if (main.getServer("server") != null) {
            main.getServer("server").closeServer();
        }
        for (String name : new String[]{"clientMap", "serverMap"}) {
            Field field = BrilezoSocketMain.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(main)).clear();
        }
        BrilezoDataHelper.closeDB();
        vendor.stop();
    }

    /** 授权后的状态：firstOpenApp=false、appId，门店数据库含门店、门店设置、可登录收银端的员工（密码 1234） */
    protected void seed(boolean onDuty, int onlineMethod, String... permissions) {
        // Must run before start(): with firstOpenApp false and an app id saved before launch, the
        // app opens on login instead of the guide.
        FrameUtilSharePreferences preferences = app.getFrameUtilSharePreferences();
        preferences.saveDataBoolean("firstOpenApp", false);
        preferences.saveDataString("appId", "demo-app");
        preferences.saveDataString("appSecret", "demo-secret");
        preferences.saveDataString("subbranch10Number", "100000008"); // "10" + 7 位门店号：新行的 _id 为 19 位
        // Opens the store database named by the app id before any DAO write below.
        app.openDatabase("demo-app");
        SubbranchData subbranch = new SubbranchData();
        subbranch.set_id(8);
        subbranch.setNum("0000008");
        subbranch.setBusinessName("示例餐厅");
        app.getSubbranchDAO().initData(subbranch, false);
        SubbranchSettingData setting = new SubbranchSettingData();
        setting.set_id(8);
        setting.setOnlineMethod(onlineMethod);
        app.getSubbranchSettingDAO().initData(setting, false);
        staff = new StaffAccountData();
        staff.set_id(1080000000001L);
        staff.setAccount("manager");
        staff.setRealName("店长");
        // Builds a JSON array that always starts with login_server, e.g. seed(true, 1,
        // "work_settlement") gives ["login_server","work_settlement"].
        StringBuilder list = new StringBuilder("[\"login_server\"");
        for (String permission : permissions) {
            list.append(",\"").append(permission).append('"');
        }
        staff.setPermissionList(list.append(']').toString());
        // The password is stored as the MD5 of PASSWORD followed by the app's key, not as plain
        // text.
        staff.setPwd(FrameUtilMD5.getMD5Code(PASSWORD + app.getMD5Key()));
        app.getStaffAccountDAO().initData(staff, false);
        // An on-duty seed opens a shift with status 1, a 100 float and a start time of now; tests
        // backdate it for the over-24-hour case.
        if (onDuty) {
            WorkRecordData work = new WorkRecordData();
            work.set_id(1080000000001L);
            work.setUserId(staff.get_id());
            work.setUsername(staff.getRealName());
            work.setHandoverStatus(1);
            work.setOffDutyFrom("server_pad");
            work.setBackupAmount("100");
            work.setStartTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            app.getWorkRecordDAO().initData(work, false);
        }
        // 与下载数据后一样，按已有的 id 重新起算新行的 id
        app.getStaffAccountDAO().createStartLong();
        app.getWorkRecordDAO().createStartLong();
    }

    /** 门店的楼面、三张桌台、一个分类两个商品，和一台 IP 为 127.0.0.1 的网络打印机（厨房总单、结账单模板） */
    protected void seedShop() {
        // Call after seed, since the DAOs need the opened database.
        SubbranchFloorData floor = new SubbranchFloorData();
        floor.set_id(1080000000001L);
        floor.setFloorName("大厅");
        app.getSubbranchFloorDAO().initData(floor, false);
        a1 = table(floor, 1, "A1");
        a2 = table(floor, 2, "A2");
        a3 = table(floor, 3, "A3");
        ProductCategoryData category = new ProductCategoryData();
        category.set_id(1080000000001L);
        category.setName("热菜");
        app.getProductCategoryDAO().initData(category, false);
        fish = product(category, 1, "清蒸鲈鱼", "38.00");
        rice = product(category, 2, "米饭", "12.00");
        // Must be assigned before the printSetting calls below, which read it.
        printer = printer(1, "前台", PRINTER_IP);
        printSetting(1, "order", "total_order", "<print id=\"b\"><b><r a=\"c\"><c f=\"2\">厨房总单</c></r><r a=\"l\"><c>桌台：</c><c n=\"tableName\"/></r></b>"
                + "<b id=\"d\" n=\"dishList\"><d><r a=\"l\"><c n=\"dishName\" l=\"24\" a=\"l\"/><c n=\"count\" l=\"8\" a=\"r\"/></r></d></b></print>");
        printSetting(2, "checkout", "checkout", "<print id=\"b\"><b><r a=\"c\"><c>结账单</c></r></b>"
                + "<b id=\"d\" n=\"dishList\"><d><r a=\"l\"><c n=\"dishName\" l=\"20\" a=\"l\"/><c n=\"allPrice\" l=\"12\" a=\"r\"/></r></d></b>"
                + "<b><r a=\"l\"><c>应收：</c><c n=\"payableAmount\"/></r></b></print>");
        // Restarted only after all rows exist, as in seed, so ids the app assigns later follow the
        // seeded ones.
        app.getSubbranchFloorDAO().createStartLong();
        app.getSubbranchTableDAO().createStartLong();
        app.getProductCategoryDAO().createStartLong();
        app.getProductDAO().createStartLong();
        app.getPrintDeviceDAO().createStartLong();
        app.getPrintTemplateDAO().createStartLong();
        app.getPrintSwitchDAO().createStartLong();
        app.getPrintSettingDAO().createStartLong();
    }

    /** 收银要的：门店的抹零方式（结账页按它算应收）和现金支付方式（云端总会下发） */
    protected void seedCashier() {
        // Edits the first settings row that seed created, so seed must run first.
        SubbranchSettingData setting = app.getSubbranchSettingDAO().getFirstData();
        setting.setAccuracyType("00");
        app.getSubbranchSettingDAO().updateNotUpload(setting);
        PayModelData cash = new PayModelData();
        cash.set_id(1080000000001L);
        cash.setPayType("cash");
        cash.setPayName("现金");
        cash.setIsSystem(1);
        cash.setIsUse(1);
        app.getPayModelDAO().initData(cash, false);
    }

    /** 会员等级“金卡” */
    protected MemberLevelData goldLevel() {
        MemberLevelData level = new MemberLevelData();
        level.set_id(1080000000001L);
        level.setLevelName("金卡");
        app.getMemberLevelDAO().initData(level, false);
        return level;
    }

    /** 挂账人“老王”：已挂账 200 元，已还 50 元 */
    protected CreditUserData creditCustomer() {
        // Leaves 200 − 50 = 150 outstanding.
        CreditUserData customer = new CreditUserData();
        customer.set_id(1080000000001L);
        customer.setUsername("老王");
        customer.setCellphone("13700000000");
        customer.setCreditPayAmount("200.00");
        customer.setCreditBackAmount("50.00");
        customer.setCreateTime("2024-05-01 12:00:00");
        app.getCreditUserDAO().initData(customer, false);
        return customer;
    }

    /** MainActivity 像宿主那样启动 */
    protected void start() {
        // setup() takes the activity through create, start, resume and visible, so fragments begin
        // loading at once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** 启动、登录，到主界面（须已 seed 为在班） */
    protected void startAndLogIn() throws Exception {
        // The seed must be on duty; otherwise login goes to the go-on-duty screen and the wait for
        // main fails after 20 seconds.
        start();
        waitFor("login", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
        logIn(PASSWORD);
        waitFor("main", () -> activity.getCurrentFragmentClass() == MainFragment.class);
    }

    protected void logIn(String password) throws Exception {
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        // The password field is set directly rather than keyed, but click() still requires the
        // confirm button to be shown.
        click(R.id.btn_login_confirm);
    }

    /** 用户看得到、点得到的 View（先像用户那样把它滚进屏幕）：显示着，有大小，在窗口之内 */
    protected static <T extends View> T shown(T view) throws InterruptedException {
        // requestRectangleOnScreen scrolls any scrolling parent to the view, and idle() lets
        // layout settle before the checks.
        assertNotNull("no such view", view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        assertTrue(view + " is not shown with a size inside the window", view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** 点主界面上显示着的 View */
    protected void click(int id) throws InterruptedException {
        // Fails with an assertion if the id is not found or the view is not shown.
        click(activity.findViewById(id));
    }

    protected static void click(Dialog dialog, int id) throws InterruptedException {
        click(dialog.findViewById(id));
    }

    protected static void click(View view) throws InterruptedException {
        // Clicks only after shown() passes, then idles so work posted by the click runs.
        shown(view).performClick();
        idle();
    }

    /** 在键盘上逐个点数字键（键的 tag 是数字） */
    protected static void keys(View keyboard, String digits) throws InterruptedException {
        for (char c : digits.toCharArray()) {
            // Each digit is matched to a key by its string tag; a missing key fails in shown().
            click(keyboard.findViewWithTag(String.valueOf(c)));
        }
    }

    /** 列表或网格排出来的第 position 行（先滚到它） */
    protected static View row(AdapterView<?> list, int position) throws InterruptedException {
        // setSelection brings the item into range; the child index is position minus the first
        // visible position, e.g. position 7 with 5 first visible is child 2.
        shown(list).setSelection(position);
        idle();
        return shown(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** RecyclerView 排出来的第 position 项（先滚到它） */
    protected static View row(RecyclerView list, int position) throws InterruptedException {
        shown(list).scrollToPosition(position);
        idle();
        // After scrolling, child order is screen order, so the child whose layout position equals
        // position is searched for; none means it was not laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) {
                return shown(list.getChildAt(i));
            }
        }
        throw new AssertionError("row " + position + " is not laid out");
    }

    /** 列表（后台线程查询）里排出该记录的行后点它：行内 tagView 的 tag 是该记录 */
    protected static void pick(RecyclerView list, int tagView, long id) throws InterruptedException {
        // A one-element array carries the found position out of the lambda.
        int[] position = {-1};
        waitFor("row " + id, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows from the background query may appear over several rounds, so the scan
                // repeats inside waitFor until some row's tagged record has the id.
                Object tag = list.getChildAt(i).findViewById(tagView).getTag();
                if (tag != null && ((CateTableData) tag).get_id() == id) {
                    position[0] = list.getChildLayoutPosition(list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        click(row(list, position[0]));
    }

    /** 像用户那样点列表或网格里排出来的一行 */
    protected static void tap(AdapterView<?> list, int position) throws InterruptedException {
        // performItemClick calls the list's item-click listener with the laid-out row view, its
        // position and its id.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    protected String refusal(int errCode, String errMsg) {
        // Builds the text as label, code, label, message, the form compared against the app's
        // refusal toasts.
        return app.getString(R.string.label_wrong_code_) + errCode + app.getString(R.string.babel_wrong_info) + errMsg;
    }

    protected static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected static void idle() throws InterruptedException {
        // Ten rounds of 50 ms looper time and 10 ms real sleep: 500 ms of scheduled main-thread
        // work and about 100 ms for background threads to deliver.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** 运行主线程消息循环（后台线程的连接与回应在真实时间里到达），直到条件成立 */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 s of real time; each round runs 50 ms of looper time and sleeps 20 ms
        // so background replies can arrive.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** 回环上 9100 端口的网络打印机：每个连接收到的数据按 GBK 解码为一张单；用完关闭 */
    public static BlockingQueue<String> listenAsPrinter(ServerSocket serverSocket) {
        BlockingQueue<String> tickets = new LinkedBlockingQueue<>();
        Thread thread = new Thread(() -> {
            // Accepts one connection at a time until the server socket is closed; a job ends when
            // the sender closes its end and read returns -1.
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // Each connection becomes exactly one ticket, decoded as GBK.
                    tickets.add(out.toString("GBK"));
                } catch (Exception e) {
                    // Any failure, including accept() throwing once the socket is closed, ends the
                    // thread.
                    return;
                }
            }
        });
        // Daemon, so a listener left waiting cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return tickets;
    }

    /** 打印机收到的单里第一张含 title 的 */
    protected static String ticket(BlockingQueue<String> tickets, String title) throws InterruptedException {
        // Waits up to 20 s for each next ticket; tickets without the title are taken off the queue
        // and lost, so searches must follow print order.
        for (String ticket; (ticket = tickets.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (ticket.contains(title)) {
                return ticket;
            }
        }
        throw new AssertionError("no ticket with " + title);
    }

    protected static ServerSocket printerSocket() throws Exception {
        // Backlog of 10 on port 9100 of the loopback host; binding fails if the port is already
        // taken.
        return new ServerSocket(9100, 10, InetAddress.getByName(PRINTER_IP));
    }

    private SubbranchTableData table(SubbranchFloorData floor, long id, String name) {
        SubbranchTableData table = new SubbranchTableData();
        // Ids add the small id to a fixed base, e.g. table 1 gets 1080000000001, and product and
        // printer ids follow the same rule.
        table.set_id(1080000000000L + id);
        table.setTableName(name);
        table.setFloorId(floor.get_id());
        table.setNum(4);
        app.getSubbranchTableDAO().initData(table, false);
        return table;
    }

    /** IP 为 ip 的网络打印机 */
    protected PrintDeviceData printer(long id, String name, String ip) {
        PrintDeviceData device = new PrintDeviceData();
        device.set_id(1080000000000L + id);
        device.setName(name);
        device.setIp(ip);
        device.setInType(1);
        device.setPrintType(1);
        app.getPrintDeviceDAO().initData(device, false);
        return device;
    }

    private ProductData product(ProductCategoryData category, long id, String name, String price) {
        ProductData product = new ProductData();
        product.set_id(1080000000000L + id);
        product.setName(name);
        product.setBasePrice(price);
        product.setCategoryId(category.get_id());
        app.getProductDAO().initData(product, false);
        return product;
    }

    /** 打印动作 actionName 打 typeName 类型的单（只开开关，用已有的模板与设置） */
    protected void printSwitch(long id, String actionName, String typeName) {
        PrintSwitchData printSwitch = new PrintSwitchData();
        printSwitch.set_id(1080000000000L + id);
        printSwitch.setActionName(actionName);
        printSwitch.setTypeName(typeName);
        app.getPrintSwitchDAO().initData(printSwitch, false);
    }

    /** 打印动作 actionName 用模板 xml 打到前台打印机 */
    protected void printSetting(long id, String actionName, String typeName, String xml) {
        PrintTemplateData template = new PrintTemplateData();
        // Template, switch and setting all get the same id, e.g. id 2 gives 1080000000002 for
        // each.
        template.set_id(1080000000000L + id);
        template.setTypeName(typeName);
        template.setStyleXML(xml);
        app.getPrintTemplateDAO().initData(template, false);
        printSwitch(id, actionName, typeName);
        PrintSettingData setting = new PrintSettingData();
        setting.set_id(1080000000000L + id);
        setting.setTypeName(typeName);
        // Reads printer, so seedShop's printer assignment must come before any call.
        setting.setDeviceId(printer.get_id());
        setting.setTemplateId(template.get_id());
        setting.setPrintTimes(1);
        app.getPrintSettingDAO().initData(setting, false);
    }
}
