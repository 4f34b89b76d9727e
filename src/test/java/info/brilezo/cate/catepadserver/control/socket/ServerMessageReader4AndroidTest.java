package info.brilezo.cate.catepadserver.control.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.RestaurantWorkerTestBase;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionMessageLogin;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionOpenTable;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionOrderDish;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/** 局域网点餐机：登录、读桌台、开台点菜（主机数据库和22xx同步）、同账号挤下线 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageReader4AndroidTest extends RestaurantWorkerTestBase {

    private BrilezoServerController server;

    @Before
    public void startServer() throws IOException {
        StaffAccountData waiter = new StaffAccountData();
        waiter.setAccount("wang");
        waiter.setRealName("小王");
        waiter.setPermissionList("[\"login_phone\"]");
        waiter.setPwd(FrameUtilMD5.getMD5Code("1234" + app.getMD5Key()));
        app.getStaffAccountDAO().addData(waiter);
        // 与MainFragment相同的启动
        server = BrilezoSocketMain.getInstance().createServer("server");
        server.getConfig().setPort(23688).setReceiveOrSendSize(1024 * 128).setReadTimeOut(10).setMaxTryCount(10)
                .setSeparator("\n").setHeartbeat("{  \"action\" : 2}");
        server.setReadListener(new ServerMessageReader4Android(app));
        server.startServer();
    }

    @After
    public void closeServer() {
        server.closeServer();
    }

    @Test
    public void padLogsInOrdersAndIsForcedOff() throws Exception {
        try (Pad pad = new Pad(); Pad second = new Pad()) {
            assertFalse(pad.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("9999")).getBooleanValue("logined"));
            assertTrue(pad.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("1234")).getBooleanValue("logined"));
            assertEquals(3, pad.ask(2003, null).getJSONArray("subbranchTableDataArrayList").size());

            SubbranchTableData table = new SubbranchTableData();
            table.set_id(a1.get_id());
            table.setPeopleCount(2);
            assertTrue(pad.ask(2101, new ActionOpenTable().setTableData(table)).getBooleanValue("opened"));
            assertTrue(pad.ask(2102, new ActionOrderDish().setTableData(table).setOrderDetailDataList(dishes())).getBooleanValue("ordered"));

            long orderId = app.getSubbranchTableDAO().findDataById(a1.get_id()).getOrderId();
            OrderInfoData saved = app.getOrderInfoDAO().findDataById(orderId);
            assertEquals("小王", saved.getUsername());
            assertEquals("88.00", saved.getProductAmount());
            assertEquals(2, app.getOrderDetailDAO().getRealOrderDetailByOrderId(orderId).size());
            assertEquals(orderId, pad.await(2212).getJSONArray("dataArrayList").getJSONObject(0).getLongValue("_id"));

            assertTrue(second.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("1234")).getBooleanValue("logined"));
            assertTrue(pad.await(4).getString("message").contains("强制下线"));
            assertEquals(1, server.getLevelCount(1));
        }
    }

    /** 点餐机：一行一个JSON */
    private static class Pad implements AutoCloseable {
        private final Socket socket = new Socket("127.0.0.1", 23688);
        private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        private final ArrayList<JSONObject> pushed = new ArrayList<>();

        Pad() throws IOException {
            socket.setSoTimeout(20000);
        }

        JSONObject ask(int action, Object data) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write((JSON.toJSONString(new BrilezoSocketData<>().setAction(action).setData(data)) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return await(action);
        }

        JSONObject await(int action) throws IOException {
            for (Iterator<JSONObject> it = pushed.iterator(); it.hasNext(); ) {
                JSONObject frame = it.next();
                if (frame.getIntValue("action") == action) {
                    it.remove();
                    return frame.getJSONObject("data");
                }
            }
            while (true) {
                JSONObject frame = JSON.parseObject(in.readLine());
                if (frame.getIntValue("action") == action) {
                    return frame.getJSONObject("data");
                }
                pushed.add(frame);
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
