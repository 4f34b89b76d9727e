/*
 * Starts the store's socket server on port 23688 with a ServerMessageReader4Android reader. The
 * tests then talk to it over real loopback sockets, acting as waiter and kitchen pads. Each
 * request is one JSON frame of action and data ending in a newline, and the reply comes back under
 * the same action number. Frames with other actions, such as the 2212 and 4 pushes, are queued by
 * Pad until asked for. Two extra staff with the login_phone permission and password 1234 are added
 * to the base store. The server is closed after each test so the port is free again.
 */
package info.brilezo.cate.catepadserver.control.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.cate.catepadserver.control.RestaurantWorkerTestBase;
import info.brilezo.cate.catepadserver.model.socket4Android.*;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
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
import java.util.Collections;
import java.util.Iterator;

/** 局域网点餐机：登录、读桌台、开台点菜（主机数据库和22xx同步）、同账号挤下线；厨房平板登录读订单；流水、快餐单、桌台订单、传菜、反结账 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageReader4AndroidTest extends RestaurantWorkerTestBase {

    /**
     * One server per test, created in startServer and closed in closeServer.
     */
    private BrilezoServerController server;

    @Before
    public void startServer() throws IOException {
        // The stored password is the MD5 of the plain text plus the app's key, so logging in with
        // "1234" succeeds and "9999" fails.
        for (String account : new String[]{"wang", "li"}) {
            StaffAccountData waiter = new StaffAccountData();
            waiter.setAccount(account);
            waiter.setRealName(account.equals("wang") ? "小王" : "小李");
            waiter.setPermissionList("[\"login_phone\"]");
            waiter.setPwd(FrameUtilMD5.getMD5Code("1234" + app.getMD5Key()));
            app.getStaffAccountDAO().addData(waiter);
        }
        // 与MainFragment相同的启动
        server = BrilezoSocketMain.getInstance().createServer("server");
        // Frames are split on "\n", which is why Pad ends every write with a newline. The
        // heartbeat frame carries action 2.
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
            // A wrong password must be refused and the right one accepted, both through action 3.
            assertFalse(pad.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("9999")).getBooleanValue("logined"));
            assertTrue(pad.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("1234")).getBooleanValue("logined"));
            // The reply should list all three seeded tables.
            assertEquals(3, pad.ask(2003, null).getJSONArray("subbranchTableDataArrayList").size());

            // Only the id and people count are sent, so the server must fill in the rest from its
            // own table data.
            SubbranchTableData table = new SubbranchTableData();
            table.set_id(a1.get_id());
            table.setPeopleCount(2);
            assertTrue(pad.ask(2101, new ActionOpenTable().setTableData(table)).getBooleanValue("opened"));
            assertTrue(pad.ask(2102, new ActionOrderDish().setTableData(table).setOrderDetailDataList(dishes())).getBooleanValue("ordered"));

            // The order id is read from the stored table row, which shows that opening and
            // ordering over the socket reached the host database.
            long orderId = app.getSubbranchTableDAO().findDataById(a1.get_id()).getOrderId();
            OrderInfoData saved = app.getOrderInfoDAO().findDataById(orderId);
            assertEquals("小王", saved.getUsername());
            assertEquals("88.00", saved.getProductAmount());
            assertEquals(2, app.getOrderDetailDAO().getRealOrderDetailByOrderId(orderId).size());
            // The server also pushes action 2212 carrying the new order. It may arrive before or
            // after the 2102 reply, so await checks the queued frames first.
            assertEquals(orderId, pad.await(2212).getJSONArray("dataArrayList").getJSONObject(0).getLongValue("_id"));

            // Logging the same account in on a second pad is expected to push action 4 to the
            // first pad with a forced-offline message. Afterwards getLevelCount(1) should be 1.
            assertTrue(second.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("1234")).getBooleanValue("logined"));
            assertTrue(pad.await(4).getString("message").contains("强制下线"));
            assertEquals(1, server.getLevelCount(1));
        }
    }

    @Test
    public void kitchenPadLogsInAndReadsOpenOrders() throws Exception {
        try (Pad waiter = new Pad(); Pad kitchen = new Pad()) {
            // Action 1008 accepts or refuses the kitchen login the same way action 3 does for the
            // waiter.
            assertFalse(kitchen.ask(1008, new ActionMessageLogin().setUsername("li").setPassword("9999")).getBooleanValue("logined"));
            assertTrue(kitchen.ask(1008, new ActionMessageLogin().setUsername("li").setPassword("1234")).getBooleanValue("logined"));
            assertTrue(waiter.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("1234")).getBooleanValue("logined"));
            SubbranchTableData table = new SubbranchTableData();
            table.set_id(a1.get_id());
            table.setPeopleCount(2);
            assertTrue(waiter.ask(2101, new ActionOpenTable().setTableData(table)).getBooleanValue("opened"));
            assertTrue(waiter.ask(2102, new ActionOrderDish().setTableData(table).setOrderDetailDataList(dishes())).getBooleanValue("ordered"));
            // This order is made directly through the worker, not over the socket, so the kitchen
            // read must return orders from both sources.
            long posOrderId = openAndOrder(a2).get_id();

            ActionGetKitchenOrder orders = kitchen.ask(2019, null).toJavaObject(ActionGetKitchenOrder.class);
            for (long orderId : new long[]{table(a1).getOrderId(), posOrderId}) {
                // Both maps in the reply are keyed by order id; each order is expected with its
                // two detail lines, and no other orders.
                assertEquals(orderId, orders.getOrderInfoDataHashMap().get(orderId).get_id());
                assertEquals(2, orders.getOrderDetailHashMap().get(orderId).size());
            }
            assertEquals(2, orders.getOrderInfoDataHashMap().size());
        }
    }

    @Test
    public void padReadsTradesOrdersAndDeliversFromStore() throws Exception {
        // Store state is built before the pad connects: one paid order on A1, one fast order, and
        // one open order on A2.
        OrderInfoData paid = openAndOrder(a1);
        OrderTradeData trade = worker.checkOut(checkoutData(paid, "88.00", "88.00", "0.00", "cash", "88.00"), "", false);
        OrderInfoData fast = worker.fastOrderSubmit(null, true, dishes(), 1, null, staff.get_id(), 2, false);
        OrderInfoData open = openAndOrder(a2);
        try (Pad pad = new Pad()) {
            assertTrue(pad.ask(3, new ActionMessageLogin().setUsername("wang").setPassword("1234")).getBooleanValue("logined"));

            ActionGetTrade trades = pad.ask(2013, new ActionGetTrade()).toJavaObject(ActionGetTrade.class);
            assertEquals(trade.get_id(), trades.getOrderTradeDataArrayList().get(0).get_id());
            assertEquals(paid.get_id(), trades.getTradeOrderListHashMap().get(trade.get_id()).get(0).get_id());

            // Searching from the shift start with "%" for order status and somebody is expected to
            // return all 3 orders, table orders included.
            ActionGetFastOrder query = new ActionGetFastOrder().setSearchDate(work.getStartTime()).setOrderStatus("%");
            query.setSomeBody("%");
            query.setCurrentPage(1);
            ActionGetFastOrder fastOrders = pad.ask(2015, query).toJavaObject(ActionGetFastOrder.class);
            assertEquals(3, fastOrders.getTotalSize());
            assertTrue(fastOrders.getOrderInfoDataArrayList().stream().anyMatch(order -> order.get_id() == fast.get_id()));

            ActionGetFastTableOrder tableOrders = pad.ask(2020, null).toJavaObject(ActionGetFastTableOrder.class);
            // The reply holds one list per table in the same order as the app's table list, so
            // indexOf(a1) picks A1's list, whose first entry is the paid order.
            assertEquals(paid.get_id(), tableOrders.getOrderInfoListOfTable().get(app.getSubbranchTableDatas().indexOf(a1)).get(0).get_id());

            OrderDetailData dish = open.getOrderDetailDatas().get(0);
            // Only the id, order id and delivered count are sent. Delivering the full count is
            // expected to set the detail status to 6.
            OrderDetailData deliver = new OrderDetailData();
            deliver.set_id(dish.get_id());
            deliver.setOrderId(open.get_id());
            deliver.setDeliverCount(dish.getCount());
            ActionDeliveryOrderDetail delivery = new ActionDeliveryOrderDetail();
            delivery.setOrderDetailDataArrayList(new ArrayList<>(Collections.singletonList(deliver)));
            assertTrue(pad.ask(2136, delivery).getBooleanValue("success"));
            assertEquals(6, app.getOrderDetailDAO().findDataById(dish.get_id()).getStatus());

            ActionReCheck reCheck = new ActionReCheck();
            reCheck.setTradeId(trade.get_id());
            // Reading the trade back should return income 88.00 and its cash payment line.
            ActionReCheck checked = pad.ask(2143, reCheck).toJavaObject(ActionReCheck.class);
            assertEquals("88.00", checked.getOrderTradeData().getIncomeAmount());
            assertEquals("cash", checked.getOrderTradeDetailDataArrayList().get(0).getPayType());

            ActionReCheckout reCheckout = new ActionReCheckout();
            reCheckout.setOrderId(paid.get_id());
            // Reverse checkout by order id is expected to set the trade status to 3 and keep the
            // order on A1.
            assertTrue(pad.ask(2154, reCheckout).getBooleanValue("success"));
            assertEquals(3, app.getOrderTradeDAO().findDataById(trade.get_id()).getTradeStatus());
            assertEquals(paid.get_id(), table(a1).getOrderId());
        }
    }

    /** 点餐机：一行一个JSON */
    private static class Pad implements AutoCloseable {
        /**
         * Connects in the field initializer, so the server must already be running when a Pad is
         * built.
         */
        private final Socket socket = new Socket("127.0.0.1", 23688);
        private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        /**
         * Frames read while waiting for a different action, kept in arrival order and matched
         * first by later awaits.
         */
        private final ArrayList<JSONObject> pushed = new ArrayList<>();

        Pad() throws IOException {
            // Reads block for at most 20 seconds, so a missing reply fails the test with
            // SocketTimeoutException instead of hanging.
            socket.setSoTimeout(20000);
        }

        /**
         * Writes one newline-terminated frame and returns the data of the next frame with the same
         * action number.
         */
        JSONObject ask(int action, Object data) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write((JSON.toJSONString(new BrilezoSocketData<>().setAction(action).setData(data)) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return await(action);
        }

        JSONObject await(int action) throws IOException {
            // Queued frames are checked first so that a push which arrived during an earlier ask
            // is not lost.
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
                // Any frame for another action is kept for a later await.
                pushed.add(frame);
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
