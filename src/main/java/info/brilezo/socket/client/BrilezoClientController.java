/*
 * Runs one TCP client connection at a time. startClient schedules connect on the client pool;
 * connect applies the config's socket options, connects, publishes the new BrilezoClientWorker and
 * then keeps that pool thread inside worker.read until the connection ends. A failed connect fires
 * disConnectListener, a successful one connectListener, and a closing worker calls removeWorker so
 * a later startClient can reconnect. The connecting flag and worker field are changed only under
 * the controller's lock.
 */
package info.brilezo.socket.client;

import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketController;
import info.brilezo.socket.core.BrilezoStatusListenerThrowable;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class BrilezoClientController extends BrilezoSocketController<BrilezoClientConfig, BrilezoClientWorker> {

    /**
     * Receives the connect exception together with a null worker.
     */
    protected BrilezoStatusListenerThrowable<BrilezoClientWorker> disConnectListener = null; // 连接失败监听

    private BrilezoClientWorker worker; // 当前连接

    /**
     * Set before scheduling and cleared when connect ends either way, so calls made while an
     * attempt is pending are ignored.
     */
    private boolean connecting = false; // 是否正在连接

    public BrilezoClientController() {
        config = new BrilezoClientConfig();
    }

    /**
     * 启动客户端：在线程池中连接，不阻塞调用者；正在连接或连接正常时忽略本次调用
     */
    public synchronized void startClient() {
        // A worker that exists but has stopped running does not block a new attempt.
        if (connecting || (worker != null && worker.isRunning())) {
            return;
        }
        connecting = true;
        BrilezoThreadManager.getInstance().executeCached(BrilezoSocketMain.CLIENT_POOL_NAME, new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    private void connect() {
        Socket client = new Socket();
        BrilezoClientWorker newWorker;
        try {
            // All options are applied before connect.
            client.setTcpNoDelay(config.isTcpNodelay());
            client.setKeepAlive(config.isKeepalive());
            client.setReceiveBufferSize(config.getReceiveOrSendSize());
            client.setSendBufferSize(config.getReceiveOrSendSize());
            if (config.getReadTimeOut() > 0) {
                // Seconds converted to milliseconds; once set, a quiet read throws
                // SocketTimeoutException, which the worker turns into a heartbeat.
                client.setSoTimeout(config.getReadTimeOut() * 1000); // 每次读取超时发送一次心跳
            }
            // The same seconds value is the connect timeout; Socket treats 0 as no limit.
            client.connect(new InetSocketAddress(config.getServerIp(), config.getPort()), config.getReadTimeOut() * 1000);
            newWorker = new BrilezoClientWorker(this, client);
            newWorker.connected();
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            // The flag is cleared before the listener runs, so the listener may call startClient
            // again.
            synchronized (this) {
                connecting = false;
            }
            if (disConnectListener != null) {
                disConnectListener.onStatusChange(e, null);
            }
            return;
        }
        // The worker is published before connectListener runs, so getWorker already returns it
        // inside the callback.
        synchronized (this) {
            worker = newWorker;
            connecting = false;
        }
        if (connectListener != null) {
            connectListener.onStatusChange(newWorker);
        }
        // Blocks this pool thread in the read loop until the connection ends.
        newWorker.read();
    }

    /**
     * 主动关闭客户端
     */
    public void closeClient() {
        // Copied to a local because close calls removeWorker, which may set the field to null.
        BrilezoClientWorker closeWorker = worker;
        if (closeWorker != null) {
            closeWorker.shutDown();
            closeWorker.close();
        }
        if (closeListener != null) {
            // The listener receives null when no worker existed.
            closeListener.onStatusChange(closeWorker);
        }
    }

    /**
     * 连接关闭时移除当前连接
     */
    synchronized void removeWorker(BrilezoClientWorker closeWorker) {
        // Identity check so a worker that closes late cannot clear a newer connection.
        if (worker == closeWorker) {
            worker = null;
        }
    }

    /**
     * @return 当前连接，未连接过时为null
     */
    public BrilezoClientWorker getWorker() {
        return worker;
    }

    public void setDisConnectListener(BrilezoStatusListenerThrowable<BrilezoClientWorker> disConnectListener) {
        this.disConnectListener = disConnectListener;
    }
}
