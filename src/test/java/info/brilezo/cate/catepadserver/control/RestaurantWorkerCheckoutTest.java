/*
 * Exercises the worker's checkout paths against the app's DAOs: cash checkout with change, a split
 * payment followed by anti-checkout and re-checkout, shift handover split between the staff cash
 * account and the wx account, and an online payment finished by a message from the cloud. For the
 * online case, startCloud opens a loopback server socket, connects the shared "client" socket
 * controller to it and queues every line the server receives. closeCloud runs after every test and
 * closes both, so the next test can create "client" again.
 */
package info.brilezo.cate.catepadserver.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.model.data.MasterAccount;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.data.WxAccount;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** RestaurantWorker第二部分：现金结账、组合支付、反结账、在线支付回调 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantWorkerCheckoutTest extends RestaurantWorkerTestBase {

    /**
     * Set only by startCloud, so it stays null in tests that never call it.
     */
    private ServerSocket cloud;

    @After
    public void closeCloud() throws Exception {
        // The controller is looked up by name and is null when no test created it.
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client != null) {
            client.closeClient();
        }
        if (cloud != null) {
            cloud.close();
        }
    }

    @Test
    public void cashCheckoutGivesChangeAndFreesTable() {
        // With this switch on, the freed table ends with status 1; the split-payment test leaves
        // it off and sees status 5.
        app.getFrameUtilSharePreferences().saveDataBoolean("switch_clear_table", true);
        OrderInfoData order = openAndOrder(a1);
        // Must return true before checkOut; the same call on the paid order at the end returns
        // false.
        assertTrue(worker.handleConcurrentCheckout(order));
        // Payable 88.00, received 100.00, change 12.00, then one pay type and amount pair: 100.00
        // - 88.00 = 12.00 change, and income equals payable.
        OrderTradeData trade = worker.checkOut(checkoutData(order, "88.00", "100.00", "12.00", "cash", "88.00"), "", true);

        OrderTradeData saved = app.getOrderTradeDAO().findDataById(trade.get_id());
        assertEquals("88.00", saved.getPayableAmount());
        assertEquals("100.00", saved.getReceiveAmount());
        assertEquals("12.00", saved.getChangeAmount());
        assertEquals("88.00", saved.getIncomeAmount());
        assertEquals(3, saved.getPayStatus());
        ArrayList<OrderTradeDetailData> pays = app.getOrderTradeDetailDAO().findDataByTradeId(trade.get_id());
        assertEquals(1, pays.size());
        assertEquals("cash", pays.get(0).getPayType());
        OrderInfoData paid = app.getOrderInfoDAO().findDataById(order.get_id());
        assertEquals(trade.get_id(), paid.getTradeId());
        assertEquals(3, paid.getPayStatus());
        assertEquals(1, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());
        // 已结账的订单不能再结
        assertTrue(!worker.handleConcurrentCheckout(paid));
    }

    @Test
    public void checkoutWithTwoPayMethodsThenAntiCheckout() {
        OrderInfoData order = openAndOrder(a1);
        // Two pairs, 50.00 cash plus 38.00 union, make 88.00 with no change; the trade's pay type
        // list joins them as "cash,union".
        OrderTradeData trade = worker.checkOut(checkoutData(order, "88.00", "88.00", "0.00", "cash", "50.00", "union", "38.00"), "", true);
        assertEquals("cash,union", app.getOrderTradeDAO().findDataById(trade.get_id()).getPayTypeList());
        assertEquals(2, app.getOrderTradeDetailDAO().findDataByTradeId(trade.get_id()).size());
        assertEquals(5, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());

        // 反结账：恢复就餐，订单回到桌台
        worker.newCashAgain(trade);
        assertEquals(3, app.getOrderTradeDAO().findDataById(trade.get_id()).getTradeStatus());
        OrderInfoData reopened = app.getOrderInfoDAO().findDataById(order.get_id());
        assertEquals(CateTableData.TRUE, reopened.getIsReCheckout());
        assertEquals(1, reopened.getPayStatus());
        assertEquals(3, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());

        // 重新结账：新流水指向原流水
        VoidCheckoutData again = checkoutData(reopened, "88.00", "88.00", "0.00", "cash", "88.00");
        // Linking the new checkout to the old trade makes the new trade's oldTradeId point at it
        // and moves the order's tradeId to the new trade.
        again.setDeleteTradeId(trade.get_id());
        OrderTradeData newTrade = worker.checkOut(again, "", false);
        assertEquals(trade.get_id(), app.getOrderTradeDAO().findDataById(newTrade.get_id()).getOldTradeId());
        assertEquals(newTrade.get_id(), app.getOrderInfoDAO().findDataById(order.get_id()).getTradeId());
    }

    /** 多钱箱交班：现金加微信的组合支付算进微信汇总，不算进员工的交款单 */
    @Test
    public void aTradePaidPartlyByWxCountsInTheWxAccountNotTheStaffsHandIn() {
        // The first table pays 50.00 cash plus 38.00 wx; the second table pays all 88.00 in cash.
        worker.checkOut(checkoutData(openAndOrder(a1), "88.00", "88.00", "0.00", "cash", "50.00", "wx", "38.00"), "", true);
        worker.checkOut(checkoutData(openAndOrder(a2), "88.00", "88.00", "0.00", "cash", "88.00"), "", true);
        MasterAccount master = worker.masterOffDuty(work, staff.get_id());
        // Only the all-cash trade counts here: 1 order and 88.00, so the 50.00 cash in the mixed
        // trade is left out.
        assertEquals(1, master.getOrderCount());
        assertEquals("88.00", master.getCashAmount());
        // Only the start time is copied from the shift, and wxOffDuty reads the duty from it.
        WorkDutyTimeData duty = new WorkDutyTimeData();
        duty.setStartTime(work.getStartTime());
        WxAccount wx = worker.wxOffDuty(duty);
        // The whole mixed trade, 88.00 including its cash part, lands in the wx total.
        assertEquals(1, wx.getWxOrderCount());
        assertEquals("88.00", wx.getWxOrderAmount());
    }

    @Test
    public void wxPayResultFromCloudMarksPendingPaymentPaid() throws Exception {
        // The cloud must be listening before wxPaySubmit, because the request goes out over the
        // client connection.
        BlockingQueue<String> sent = startCloud();
        OrderInfoData order = openAndOrder(a1);
        // 结账页在线支付：待支付的流水和支付明细（删除状态）
        OrderTradeData trade = new OrderTradeData();
        // The pending trade is saved as deleted, so findDataById returns null for it until the
        // result arrives.
        trade.setIsDelete(CateTableData.TRUE);
        app.getOrderTradeDAO().addData(trade);
        VoidCheckoutData data = checkoutData(order, "88.00", "88.00", "0.00", "wx", "88.00");
        data.getTradeDetailDatas().get(0).setIsDelete(CateTableData.TRUE);
        data.setOrderTradeData(trade);
        assertTrue(worker.handleConcurrentCheckout(order));
        // The number is passed as the payment code; the test only checks that it appears in the
        // action 12 request.
        worker.wxPaySubmit(data, "134567890123456789", "wx");

        String request = poll(sent, "\"action\":12");
        assertTrue(request, request.contains("134567890123456789"));
        assertNull(app.getOrderTradeDAO().findDataById(trade.get_id()));

        // 云端的支付结果（12），客户端连接已是登录后的等级1
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        client.getWorker().setLevel(1);
        // The reply is handed to the reader directly on the client's worker, with errCode 0 and
        // the pending trade's id. After it, the trade is found again with pay status 3 and its one
        // detail restored.
        new ClientMessageReader4Internet(app).doWithString(client.getWorker(), "{\"action\":12,\"uuid\":\"u1\",\"data\":{\"tradeId\":"
                + trade.get_id() + ",\"username\":\"\",\"moduleKey\":\"eatIn\",\"errCode\":0,\"errMsg\":\"\"}}");

        OrderTradeData paid = app.getOrderTradeDAO().findDataById(trade.get_id());
        assertNotNull(paid);
        assertEquals(3, paid.getPayStatus());
        assertEquals("wx", paid.getPayTypeList());
        assertEquals(1, app.getOrderTradeDetailDAO().findDataByTradeId(trade.get_id()).size());
        assertEquals(trade.get_id(), app.getOrderInfoDAO().findDataById(order.get_id()).getTradeId());
    }

    /** 回环上的"云端"：接受客户端连接，收下每一行 */
    private BlockingQueue<String> startCloud() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back with getLocalPort.
        cloud = new ServerSocket(0);
        new Thread(() -> {
            // Accepts a single connection; any exception that ends the read, such as the socket
            // closing, is swallowed.
            try (Socket socket = cloud.accept(); BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        BrilezoClientController client = BrilezoSocketMain.getInstance().createClient("client");
        // The "\n" separator matches the readLine framing on the server side.
        client.getConfig().setServerIp("127.0.0.1").setPort(cloud.getLocalPort()).setReadTimeOut(60).setSeparator("\n");
        client.startClient();
        // Waits at most 100 × 50 ms = 5 s for the worker to run, then goes on even if it never
        // starts.
        for (int i = 0; i < 100 && (client.getWorker() == null || !client.getWorker().isRunning()); i++) {
            Thread.sleep(50);
        }
        return lines;
    }

    private String poll(BlockingQueue<String> lines, String part) throws InterruptedException {
        String line;
        // Each poll waits up to 5 s. Lines that do not match are dropped, and "" comes back once
        // nothing arrives for 5 s, which makes the caller's contains check fail.
        while ((line = lines.poll(5, TimeUnit.SECONDS)) != null) {
            // Spaces are removed so both "action":12 and "action": 12 match.
            if (line.replace(" ", "").contains(part)) {
                return line;
            }
        }
        return "";
    }
}
