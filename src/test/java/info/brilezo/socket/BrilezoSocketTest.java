/*
 * Runs the project's socket server and client against each other on a loopback port, using
 * newline-separated JSON frames and a shared heartbeat text. ServerReader maps actions 3, 10 and 4
 * to login, a level-1 upload and logout, and queues every rejected or failed frame. ClientReader
 * queues each frame the client receives. The main test takes one connection through idle
 * heartbeats, a refused and then allowed action, a server-side disconnect answered by reconnecting
 * inside the broken listener, and a local close. The second test checks that a refused connect
 * reaches the disconnect listener.
 */
package info.brilezo.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.read.BrilezoReadByte;
import info.brilezo.socket.read.BrilezoReadInject;
import info.brilezo.socket.read.BrilezoReadLogic;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** 项目自己的客户端与服务器在回环地址上通信 */
public class BrilezoSocketTest {

    /**
     * Both configs use this exact text, and ClientReader compares whole frames with it, so the
     * three uses must stay equal.
     */
    private static final String HEARTBEAT = "{  \"action\" : 2}";

    /** 服务器读取器：3 登录后升到等级1；10 需要等级1；4 注销并断开 */
    public static class ServerReader extends BrilezoReadInject<BrilezoServerWorker> {
        /**
         * Each entry is the action number followed by the exception message, or a core or JSON
         * failure; the test expects exactly one entry, 10 followed by the access-level message.
         */
        final BlockingQueue<String> refused = new LinkedBlockingQueue<>();

        @BrilezoReadLogic(3)
        public void login(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
            // Raising the level before replying is what lets the later action 10 through.
            worker.setLevel(1);
            worker.writeJsonData(BrilezoSocketData.getNewInstance(data, new BrilezoSocketData<String>().setData("ok")));
        }

        @BrilezoReadLogic(value = 10, level = 1)
        public void upload(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
            // The test expects this reply to carry the request's action and uuid besides the new
            // data.
            worker.writeJsonData(BrilezoSocketData.getNewInstance(data, new BrilezoSocketData<String>().setData("saved")));
        }

        @BrilezoReadLogic(4)
        public void logout(BrilezoServerWorker worker, BrilezoSocketData<String> data) {
            // Closing the server side is what makes the client's broken listener fire and
            // reconnect.
            worker.shutDown();
        }

        @Override
        protected void doWithActionException(BrilezoServerWorker worker, BrilezoSocketData<String> data, Exception exception) {
            refused.add(data.getAction() + exception.getMessage());
        }

        @Override
        protected void doWithCoreException(BrilezoServerWorker worker, BrilezoSocketData<String> data, Exception exception) {
            refused.add("core " + exception);
        }

        @Override
        protected void doWithJsonException(BrilezoServerWorker worker, String data) {
            refused.add("json " + data);
        }
    }

    /** 客户端读取器：记录收到的每一帧（包括心跳回应） */
    public static class ClientReader extends BrilezoReadByte<BrilezoClientWorker> {
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

        @Override
        public void doWithData(BrilezoClientWorker worker, byte[] data, BrilezoSocketConfig config) {
            frames.add(new String(data, config.getCharset()));
        }

        @Override
        public void preDoWithData(BrilezoClientWorker worker, byte[] data, BrilezoSocketConfig config) {
            if (HEARTBEAT.equals(new String(data, config.getCharset()))) {
                frames.add("heartbeat");
            }
            // Without the super call, the base class's own handling of the frame would be skipped.
            super.preDoWithData(worker, data, config);
        }

        String next() throws InterruptedException {
            // Waits up to five seconds and gives null on timeout, which then fails the calling
            // assertion.
            return frames.poll(5, TimeUnit.SECONDS);
        }
    }

    private static int freePort() throws Exception {
        // The port is released on return, so a later bind normally succeeds, though another
        // process could take it first.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void clientTalksToServerAndReconnects() throws Exception {
        int port = freePort();
        ServerReader serverReader = new ServerReader();
        BrilezoServerController server = BrilezoSocketMain.getInstance().createServer("test_server");
        server.getConfig().setPort(port).setReadTimeOut(1).setMaxTryCount(2).setSeparator("\n").setHeartbeat(HEARTBEAT);
        server.setReadListener(serverReader);
        server.startServer();

        ClientReader clientReader = new ClientReader();
        BlockingQueue<BrilezoClientWorker> connected = new LinkedBlockingQueue<>();
        BlockingQueue<Throwable> broken = new LinkedBlockingQueue<>();
        BrilezoClientController client = BrilezoSocketMain.getInstance().createClient("test_client");
        client.getConfig().setServerIp("127.0.0.1").setPort(port).setReadTimeOut(1).setMaxTryCount(2)
                .setSeparator("\n").setHeartbeat(HEARTBEAT);
        client.setConnectListener(connected::add);
        client.setBrokenListener((throwable, worker) -> {
            broken.add(throwable);
            // Calling startClient from inside this callback must open a fresh connection, which
            // the test waits for after logout.
            client.startClient(); // 与应用一样在断线监听中重连
        });
        client.setReadListener(clientReader);
        assertNull(client.getWorker());
        client.startClient();
        client.startClient(); // 连接中再次调用被忽略

        // Only one connection is expected; the empty poll after the idle pause confirms that the
        // second start opened none.
        BrilezoClientWorker worker = connected.poll(5, TimeUnit.SECONDS);
        assertNotNull(worker);
        assertTrue(worker.isRunning());
        assertEquals(worker, client.getWorker());

        // 空闲超过读取超时：客户端发心跳，服务器原样回应，双方都不判定断线
        assertEquals("heartbeat", clientReader.next());
        // The idle pause must not end the link, even though both sides were given a read timeout
        // of 1.
        Thread.sleep(2500);
        assertTrue(broken.isEmpty());
        assertTrue(worker.isRunning());
        assertNull(connected.poll());

        // 等级0时访问等级1的行为被拒绝；登录后可以访问
        worker.writeJsonData(new BrilezoSocketData<String>().setAction(10).setData("row"));
        assertEquals("10访问等级不足", serverReader.refused.poll(5, TimeUnit.SECONDS));
        worker.writeJsonData(new BrilezoSocketData<String>().setAction(3).setData("login"));
        // A contains check is used because this reply's full text is not pinned down; nextData
        // skips heartbeat markers.
        assertTrue(nextData(clientReader).contains("\"action\":3,\"data\":\"ok\""));
        worker.writeJsonData(new BrilezoSocketData<String>().setAction(10).setData("row").setUuid("u10"));
        // With a uuid set, the reply text is matched whole, field order included.
        assertEquals("{\"action\":10,\"data\":\"saved\",\"uuid\":\"u10\"}", nextData(clientReader));
        assertTrue(serverReader.refused.isEmpty());

        // 服务器注销并断开：断线监听被调用，在其中重连得到新的连接
        worker.writeJsonData(new BrilezoSocketData<String>().setAction(4));
        // Action 4 makes the server close the link; the broken listener gets the cause and,
        // through its startClient, a new worker follows.
        assertNotNull(broken.poll(5, TimeUnit.SECONDS));
        BrilezoClientWorker again = connected.poll(5, TimeUnit.SECONDS);
        assertNotNull(again);
        assertNotSame(worker, again);
        assertTrue(again.isRunning());
        // A new connection starts back at level 0.
        assertEquals(0, again.getLevel());

        // 主动关闭：关闭监听，不算断线
        BlockingQueue<Object> closed = new LinkedBlockingQueue<>();
        client.setCloseListener(closed::add);
        client.closeClient();
        assertEquals(again, closed.poll(5, TimeUnit.SECONDS));
        // The pause leaves time for a broken callback that must not come after a local close.
        Thread.sleep(300);
        assertTrue(broken.isEmpty());
        assertNull(client.getWorker());
        server.closeServer();
    }

    @Test
    public void refusedConnectCallsDisConnectListener() throws Exception {
        BlockingQueue<Throwable> failed = new LinkedBlockingQueue<>();
        BrilezoClientController client = BrilezoSocketMain.getInstance().createClient("test_refused");
        client.getConfig().setServerIp("127.0.0.1").setPort(freePort());
        // A connection that never opens is expected to reach this listener.
        client.setDisConnectListener((throwable, worker) -> failed.add(throwable));
        client.startClient();
        assertNotNull(failed.poll(5, TimeUnit.SECONDS));
        assertNull(client.getWorker());
    }

    private static String nextData(ClientReader reader) throws InterruptedException {
        // Heartbeat markers are skipped, and null still comes back if no frame arrives within the
        // wait.
        String frame = reader.next();
        while ("heartbeat".equals(frame)) {
            frame = reader.next();
        }
        return frame;
    }
}
