/*
 * Integration tests, built on StoreStartTestBase, for the store app's outside connections: a pad
 * over a local socket on port 23688, the cloud client link, network printers, and file transfer
 * with the stub server. cloud feeds frames straight into ClientMessageReader4Internet as if they
 * came from the cloud. cloudLink captures outgoing cloud frames by replacing the client's write
 * listener, so assertions read them from a queue. startAndLogIn runs before cloudLink in every
 * test, since cloudLink waits for the client worker to be running.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoWriteJson;
import info.brilezo.stub.server.VendorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/** 与外部的往来：局域网点餐机、向云端上传、云端推送、上传数据库与异常、打印队列、门店图片 */
public class CallerJobsTest extends StoreStartTestBase {

    /** 点餐机登录、读桌台和商品、开台点菜，收银端桌台显示就餐中；收银端开台同步到点餐机 */
    @Test
    public void aPadOrdersAndThePosAndThePadStayInStep() throws Exception {
        seed(true, 1);
        seedShop();
        waiter();
        startAndLogIn();
        try (Pad pad = new Pad()) {
            // Action 3 logs in with the account added by waiter(); each ask sends one line and
            // returns the data of the first reply with the same action.
            assertTrue(pad.ask(3, "{\"username\":\"wang\",\"password\":\"1234\"}").getBooleanValue("logined"));
            assertEquals(3, pad.ask(2003, null).getJSONArray("subbranchTableDataArrayList").size());
            JSONObject product = pad.ask(2005, null).getJSONArray("dataArrayList").getJSONObject(0);
            String table = "{\"_id\":" + a1.get_id() + ",\"peopleCount\":2}";
            // 2101 opens a1 for 2 people, and 2102 orders two of the first product on it; each
            // reply carries a boolean that must be true.
            assertTrue(pad.ask(2101, "{\"tableData\":" + table + "}").getBooleanValue("opened"));
            String dish = "{\"productId\":" + product.getLongValue("_id") + ",\"productName\":\"" + product.getString("name")
                    + "\",\"basePrice\":\"" + product.getString("basePrice") + "\",\"count\":2,\"moduleKey\":\"eatIn\"}";
            assertTrue(pad.ask(2102, "{\"tableData\":" + table + ",\"orderDetailDataList\":[" + dish + "]}").getBooleanValue("ordered"));

            click(R.id.rb_main_eat);
            GridView grid = activity.findViewById(R.id.gv_eat_table);
            View item = row(grid, indexOf(a1));
            assertEquals("就餐中", ((TextView) item.findViewById(R.id.tv_eat_table_status)).getText().toString());
            assertEquals("￥76.00", ((TextView) item.findViewById(R.id.tv_eat_table_amount)).getText().toString());

            openTable(a2);
            // Opening a2 on the POS pushes a 2203 frame to the pad. await skips other frames until
            // one whose data contains "A2", and status 2 is the opened state.
            JSONObject opened = pad.await(2203, "\"A2\"").getJSONObject("data").getJSONArray("dataArrayList").getJSONObject(0);
            assertEquals(a2.get_id(), opened.getLongValue("_id"));
            assertEquals(2, opened.getIntValue("status"));
        }
    }

    /** 云端未登录时新行 isUpload=0，上传请求照样发到云端连接；登录后的补传（MainUploadControl）重发积压；云端回的结果标为已上传 */
    @Test
    public void rowsGoUpTheCloudLinkAndTheResultsMarkThemUploaded() throws Exception {
        seed(true, 1);
        seedShop();
        startAndLogIn();
        BlockingQueue<JSONObject> sent = cloudLink();
        openTable(a1);
        // isUpload stays 0 because no acknowledgement has come back, yet a 2007 upload frame
        // carrying the row is still captured.
        assertEquals(0, app.getSubbranchTableDAO().findDataById(a1.get_id()).getIsUpload());
        assertEquals(a1.get_id(), sent(sent, 2007).getJSONArray("uploadDataList").getJSONObject(0).getLongValue("_id"));
        // The backlog upload sends the same row again, and this second sent call finds it after
        // the first frame.
        app.getMainUploadControl().uploadData2Server();
        assertEquals(a1.get_id(), sent(sent, 2007).getJSONArray("uploadDataList").getJSONObject(0).getLongValue("_id"));

        // A 2007 reply listing the id with isUpload 1 marks the row as uploaded.
        cloud(2007, "{\"uploadResultList\":[{\"id\":" + a1.get_id() + ",\"isUpload\":1}]}");
        assertEquals(1, app.getSubbranchTableDAO().findDataById(a1.get_id()).getIsUpload());
    }

    /** 云端推送商品、桌台、员工、门店设置：入库、刷新缓存、回 ActionSyncResult、转给已登录的点餐机 */
    @Test
    public void cloudPushesUpdateTheStoreAndReachThePads() throws Exception {
        seed(true, 1);
        seedShop();
        waiter();
        startAndLogIn();
        BlockingQueue<JSONObject> sent = cloudLink();
        try (Pad pad = new Pad()) {
            assertTrue(pad.ask(3, "{\"username\":\"wang\",\"password\":\"1234\"}").getBooleanValue("logined"));
            // The price change must reach the DAO, the in-memory product map, and the pad as a
            // 2205 frame containing the new price.
            fish.setBasePrice("42.00");
            push(4003, 1, fish);
            assertEquals("42.00", app.getProductDAO().findDataById(fish.get_id()).getBasePrice());
            assertEquals("42.00", app.getProductDataHashMap().get(fish.get_id()).getBasePrice());
            pad.await(2205, "42.00");

            a3.setTableName("A3包间");
            push(4016, 2, a3);
            assertEquals("A3包间", app.getSubbranchTableMap().get(a3.get_id()).getTableName());
            pad.await(2203, "A3包间");

            StaffAccountData li = account(1080000000003L, "li", "小李");
            push(4019, 3, li);
            assertEquals("小李", app.getStaffAccountDAO().findStaffAccountByAccount("li").getRealName());
            pad.await(2230, "\"li\"");

            SubbranchSettingData setting = app.getSubbranchSettingDAO().getFirstData();
            setting.setOnlineMethod(2);
            push(4027, 4, setting);
            assertEquals(2, MainApplication.getSubbranchSettingData().getOnlineMethod());
            pad.await(2227, "\"onlineMethod\":2");

            // sent drops frames of other actions, so the acknowledgements must arrive in push
            // order: recordIds 1 to 4 for 4003, 4016, 4019 and 4027, each with isSync 1.
            int recordId = 1;
            for (int action : new int[]{4003, 4016, 4019, 4027}) {
                JSONObject ack = sent(sent, action);
                assertEquals(recordId++, ack.getIntValue("recordId"));
                assertEquals(1, ack.getIntValue("isSync"));
            }
        }
    }

    /** 点餐机发来坏数据记为异常行并以 10 上传；云端 4028 要数据库：压缩后上传到替身 */
    @Test
    public void exceptionsAreUploadedAndTheDatabaseIsPostedOnRequest() throws Exception {
        seed(true, 1);
        startAndLogIn();
        BlockingQueue<JSONObject> sent = cloudLink();
        try (Pad pad = new Pad()) {
            // A line that is not JSON is stored as an exception row whose detail holds the raw
            // text, and that row is uploaded with action 10.
            pad.send("{not json");
            JSONObject exception = sent(sent, 10).getJSONArray("uploadDataList").getJSONObject(0);
            assertTrue(exception.getString("exceptionDetail").contains("{not json"));
            cloud(10, "{\"uploadResultList\":[{\"id\":" + exception.getLongValue("_id") + ",\"isUpload\":1}]}");
            assertEquals(1, app.getAppExceptionDAO().findDataById(exception.getLongValue("_id")).getIsUpload());
        }

        File uploaded = new File(VendorServer.uploadFolder(), "demo-app/database.zip");
        // Deleted first, so the zip opened below can only come from this request.
        uploaded.delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 存储卡已挂载，与设备上一样
        // 4028 asks for the database; the reply echoes recordId 5, and the zip posted to the stub
        // server must contain the database file.
        cloud(4028, "{\"recordId\":5}");
        assertEquals(5, sent(sent, 4028).getIntValue("recordId"));
        try (ZipFile zip = new ZipFile(uploaded)) {
            assertNotNull(zip.getEntry("WLMilkTeaMx_v2_demo-app.mx"));
        }
    }

    /** 两台打印机各自按顺序出单；不通的打印机留着它的单，恢复后按顺序补打 */
    @Test
    public void twoPrinterQueuesAndADownPrinterKeepsItsRows() throws Exception {
        seed(true, 1);
        seedShop();
        PrintDeviceData kitchen = printer(2, "厨房", "127.0.0.2");
        PrintSettingData setting = new PrintSettingData();
        setting.set_id(1080000000003L);
        setting.setTypeName("total_order");
        setting.setDeviceId(kitchen.get_id());
        setting.setTemplateId(1080000000001L);
        setting.setPrintTimes(1);
        app.getPrintSettingDAO().initData(setting, false);
        try (ServerSocket front = printerSocket()) {
            BlockingQueue<String> frontTickets = listenAsPrinter(front);
            startAndLogIn();
            order(a1);
            order(a2);
            assertTrue(frontTickets.poll(20, TimeUnit.SECONDS).contains("A1"));
            assertTrue(frontTickets.poll(20, TimeUnit.SECONDS).contains("A2"));
            waitFor("kitchen tried", () -> app.getPrintCacheDAO().findPrintingCountByIp("127.0.0.2") == 2
                    && app.getPrintCacheDAO().findPrintedCountByIp(PRINTER_IP) == 2);

            // Once the kitchen socket listens, ordering a3 lets its queue drain: the two held
            // tickets come out first, then A3.
            try (ServerSocket back = new ServerSocket(9100, 10, InetAddress.getByName("127.0.0.2"))) {
                BlockingQueue<String> kitchenTickets = listenAsPrinter(back);
                order(a3);
                for (String table : new String[]{"A1", "A2", "A3"}) {
                    String ticket = kitchenTickets.poll(20, TimeUnit.SECONDS);
                    assertTrue(table + ": " + ticket, ticket.contains("桌台：" + table));
                }
            }
            assertEquals(0, app.getPrintCacheDAO().findPrintingCountByIp("127.0.0.2"));
        }
    }

    /** 主界面打开时把门店二维码和打印 logo 从 server.example/Uploads/ 下载到照片目录 */
    @Test
    public void theStoreQrCodeAndPrintLogoAreDownloaded() throws Exception {
        seed(true, 1);
        seedShop();
        // A template whose first row prints the printLogo field as an image.
        printSetting(8, "stats", "stats", "<print id=\"b\"><b><r a=\"c\"><c n=\"printLogo\" type=\"img\"/></r><r a=\"c\"><c>堂食统计</c></r></b></print>");
        SubbranchData subbranch = app.getSubbranchDAO().getFirstData();
        subbranch.setQrcode("subbranch/qrcode.png");
        subbranch.setPrintLogo("subbranch/print_logo.png");
        app.getSubbranchDAO().updateNotUpload(subbranch);
        startAndLogIn();
        File photos = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.folder_download_photo));
        for (String name : new String[]{"qrcode.png", "print_logo.png"}) {
            // The expected bytes come from the stub server's Uploads folder (vendor.dir, default
            // stubs/server); waitFor polls until the downloaded file reaches that length, and only
            // then are the contents compared.
            byte[] served = Files.readAllBytes(new File(System.getProperty("vendor.dir", "stubs/server"), "Uploads/subbranch/" + name).toPath());
            File file = new File(photos, name);
            waitFor(name, () -> file.length() == served.length);
            assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        }
        // 模板里 img 类型的打印 logo 用下载的图片：单据里有图片的点阵（ESC * 33）
        try (ServerSocket socket = printerSocket()) {
            BlockingQueue<String> tickets = listenAsPrinter(socket);
            app.getPrintControl().stats("");
            assertTrue(ticket(tickets, "堂食统计").contains("\u001b*!"));
        }
    }

    //***********************************帮助***********************************//

    private void waiter() {
        // Adds the account wang, which the pad tests log in with.
        app.getStaffAccountDAO().initData(account(1080000000002L, "wang", "小王"), false);
    }

    private StaffAccountData account(long id, String account, String name) {
        StaffAccountData data = new StaffAccountData();
        data.set_id(id);
        data.setAccount(account);
        data.setRealName(name);
        data.setPermissionList("[\"login_phone\"]");
        data.setPwd(FrameUtilMD5.getMD5Code(PASSWORD + app.getMD5Key()));
        return data;
    }

    /** 收银端堂食网格里选桌台，按 2 人开台，进入点菜 */
    private void openTable(SubbranchTableData table) throws Exception {
        click(R.id.rb_main_eat);
        tap((GridView) activity.findViewById(R.id.gv_eat_table), indexOf(table));
        shown((EditText) activity.findViewById(R.id.et_open_eat_count)).setText("2");
        click(R.id.btn_open_table);
        // Returns once the order fragment is current, so callers can tap products at once.
        waitFor("order screen", () -> activity.getCurrentFragmentClass() == EatOrderFragment.class);
    }

    /** 收银端开台、点一份清蒸鲈鱼、下单，回到主界面 */
    private void order(SubbranchTableData table) throws Exception {
        openTable(table);
        // Taps the first product in the order grid, which adds one portion.
        tap((GridView) activity.findViewById(R.id.gv_order_product), 0);
        click(R.id.btn_order_submit);
        // Status 3 is the dining state (就餐中 in ApplicationConfig), which the table reaches after
        // submit.
        waitFor("ordered", () -> app.getSubbranchTableDAO().findDataById(table.get_id()).getStatus() == 3);
        // Goes back to the main fragment, so the next openTable starts from the table grid.
        click(R.id.ll_order_back);
        waitFor("tables", () -> activity.getCurrentFragmentClass() == MainFragment.class);
    }

    /** 桌台在堂食网格里的位置（排序号相同的桌台顺序不定） */
    private int indexOf(SubbranchTableData table) {
        GridView grid = activity.findViewById(R.id.gv_eat_table);
        // The loop has no end condition: if the table is absent, getItem past the end throws and
        // the test fails.
        for (int i = 0; ; i++) {
            if (((SubbranchTableData) grid.getAdapter().getItem(i)).get_id() == table.get_id()) {
                return i;
            }
        }
    }


    /** 记下发到云端连接上的每一帧（经连接的写入监听） */
    private BlockingQueue<JSONObject> cloudLink() throws Exception {
        // Only frames written after the listener is set below are captured, so earlier uploads are
        // not in the queue.
        waitFor("cloud link", () -> worker() != null && worker().isRunning());
        BlockingQueue<JSONObject> sent = new LinkedBlockingQueue<>();
        BrilezoSocketMain.getInstance().getClient("client").setWriteListener(new BrilezoWriteJson<BrilezoClientWorker>() {
            @Override
            public void doWithJson(BrilezoClientWorker worker, BrilezoSocketData<?> data, BrilezoSocketConfig config) {
                // Each frame is round-tripped through JSON into a JSONObject so that tests can
                // read fields by name, then handed on to the inherited doWithJson.
                sent.add(JSON.parseObject(JSON.toJSONString(data)));
                super.doWithJson(worker, data, config);
            }
        });
        return sent;
    }

    /** 云端连接上发出的第一个该行为的帧的数据 */
    private static JSONObject sent(BlockingQueue<JSONObject> sent, int action) throws InterruptedException {
        // Takes frames in order and discards those with other actions, so a discarded frame is
        // lost to later calls; a 10 s wait with no frame ends in an AssertionError.
        for (JSONObject frame; (frame = sent.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (frame.getIntValue("action") == action) {
                return frame.getJSONObject("data");
            }
        }
        throw new AssertionError("nothing sent with action " + action);
    }

    private static BrilezoClientWorker worker() {
        return BrilezoSocketMain.getInstance().getClient("client").getWorker();
    }

    /** 云端发来的一帧，连接为云端登录后的等级1 */
    private void cloud(int action, String data) throws Exception {
        worker().setLevel(1);
        // The uuid is built from the action, so action 2007 gives "u2007".
        ClientMessageReader4Internet.getInstance().doWithString(worker(), "{\"action\":" + action + ",\"uuid\":\"u" + action + "\",\"data\":" + data + "}");
        idle();
    }

    private void push(int action, int recordId, Object row) throws Exception {
        // For example, push(4016, 2, a3) sends action 4016 with {"recordId":2,"syncList":[a3 as
        // JSON]}.
        cloud(action, "{\"recordId\":" + recordId + ",\"syncList\":[" + JSON.toJSONString(row) + "]}");
    }

    /** 点餐机：一行一个 JSON */
    private static class Pad implements AutoCloseable {
        /**
         * Connects in the field initializer, so creating a Pad fails at once when nothing is
         * listening on 23688.
         */
        private final Socket socket = new Socket("127.0.0.1", 23688);
        private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

        Pad() throws IOException {
            // Reads wait at most 20 s, so a missing reply throws a timeout instead of hanging the
            // test.
            socket.setSoTimeout(20000);
        }

        void send(String line) throws IOException {
            // One frame per UTF-8 line, the same framing that await reads with readLine.
            socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }

        JSONObject ask(int action, String data) throws IOException {
            // The data key is left out when data is null; ask(2003, null) sends
            // {"action":2003,"uuid":"p2003"}.
            send("{\"action\":" + action + ",\"uuid\":\"p" + action + "\"" + (data == null ? "" : ",\"data\":" + data) + "}");
            // An empty text matches any data, so the first frame with the same action counts as
            // the reply.
            return await(action, "").getJSONObject("data");
        }

        /** 跳过其它帧，等该行为且数据含 text 的帧（整帧） */
        JSONObject await(int action, String text) throws IOException {
            while (true) {
                JSONObject frame = JSON.parseObject(in.readLine());
                // Matches against the JSON text of data, so text can also match a key and value
                // such as "onlineMethod":2.
                if (frame.getIntValue("action") == action && frame.getString("data").contains(text)) {
                    return frame;
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
