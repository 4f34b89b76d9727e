/*
 * Runs a TCP server: startServer binds a ServerSocket to the configured port and hands one accept
 * task to the server pool, where each doWork call accepts one connection, applies socket options,
 * wraps it in a BrilezoServerWorker and starts that worker on a cached thread. All workers are
 * held in one shared list guarded by locking on the list itself, and removeWorker takes them out
 * again. Query methods scan a copy of that list. closeServer stops accepting, closes the listening
 * socket, shuts down the workers and notifies the close listener.
 */
package info.brilezo.socket.server;

import info.brilezo.frame.threads.BrilezoRunnableTask;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketController;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class BrilezoServerController extends BrilezoSocketController<BrilezoServerConfig, BrilezoServerWorker> {

    /**
     * Null before startServer and after closeServer; isRunning depends on this.
     */
    private BrilezoRunnableTask acceptTask;
    private ServerSocket server;
    // 所有连接到服务器的客户端
    private List<BrilezoServerWorker> allClients;

    public BrilezoServerController() {
        config = new BrilezoServerConfig();
        allClients = new ArrayList<>();
    }

    /**
     * 从列表中移除此工人
     *
     * @param worker 工人
     */
    public void removeWorker(BrilezoServerWorker worker) {
        synchronized (allClients) {
            allClients.remove(worker);
        }
    }

    /**
     * 启动服务器
     *
     * @throws IOException ioexception
     */
    public void startServer() throws IOException {
        // A bind failure throws here, before acceptTask is set, so the server never counts as
        // running.
        server = new ServerSocket(config.getPort());
        acceptTask = new BrilezoRunnableTask() {
            @Override
            protected void doWork() {
                try {
                    BrilezoServerWorker worker;
                    Socket client = server.accept();
                    try {
                        client.setTcpNoDelay(config.isTcpNodelay());
                        client.setKeepAlive(config.isKeepalive());
                        client.setReceiveBufferSize(config.getReceiveOrSendSize());
                        client.setSendBufferSize(config.getReceiveOrSendSize());
                        if (config.getReadTimeOut() > 0) {
                            int read = config.getReadTimeOut();
                            // The timeout is the read timeout in seconds times the retry count, in
                            // milliseconds: readTimeOut 5 and maxTryCount 3 give 15000 ms. A read
                            // timeout of zero or less sets no timeout.
                            client.setSoTimeout(config.getMaxTryCount() * read * 1000);
                        }
                    } catch (IOException e) {
                        // A client whose options cannot be set is closed and dropped without ever
                        // being listed.
                        try {
                            client.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    worker = new BrilezoServerWorker(BrilezoServerController.this, client);
                    // The worker is listed before its thread starts, so getAllClients can return
                    // it before connected() has run.
                    synchronized (allClients) {
                        allClients.add(worker);
                    }
                    BrilezoThreadManager.getInstance().executeCached(BrilezoSocketMain.SERVER_POOL_NAME, new Runnable() {
                        @Override
                        public void run() {
                            worker.connected();
                            if (connectListener != null) {
                                connectListener.onStatusChange(worker);
                            }
                            // read() runs on this pooled thread, so each client holds its own
                            // thread while it stays connected.
                            worker.read();
                        }
                    });

                } catch (IOException e) {
                    // Closing the server socket in closeServer makes accept throw here. Any accept
                    // failure while still running shuts down this task.
                    if (isRunning()) {
                        shutDown();
                    }
                }
            }
        };
        BrilezoThreadManager.getInstance().executeSingle(BrilezoSocketMain.SERVER_POOL_NAME, acceptTask);
    }

    /**
     * 关闭服务器
     */
    public void closeServer() {
        // The guard makes a second call skip socket work, but the close listener still fires every
        // time.
        if (acceptTask != null) {
            acceptTask.shutDown();
            acceptTask = null;
            try {
                server.close();
                // This loops over a copy, so workers may leave the list while being shut down.
                for (BrilezoServerWorker worker : getAllClients()) {
                    worker.shutDown();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (closeListener != null) {
            closeListener.onStatusChange(null);
        }
    }

    /**
     * 获取所有客户端
     *
     * @return 所有连接到服务器的客户端
     */
    public BrilezoServerWorker[] getAllClients() {
        synchronized (allClients) {
            // The copy lets callers iterate without holding the lock.
            BrilezoServerWorker[] workers = new BrilezoServerWorker[allClients.size()];
            allClients.toArray(workers);
            return workers;
        }
    }

    /**
     * 获取服务器客户端总数
     *
     * @return 整型：服务器客户端总数
     */
    public int getAllCount() {
        return allClients.size();
    }

    /**
     * 通过等级取总数
     *
     * @param level 等级
     * @return 通过等级取总数
     */
    public int getLevelCount(int level) {
        // Counts workers whose level equals the argument exactly.
        BrilezoServerWorker[] workers = getAllClients();
        int num = 0;
        for (BrilezoServerWorker worker : workers) {
            if (worker.getLevel() == level) {
                num++;
            }
        }
        return num;
    }

    /**
     * 通过级别计数
     *
     * @param level 等级
     * @return 通过级别计数
     */
    public int getLevelCountNotLess(int level) {
        BrilezoServerWorker[] workers = getAllClients();
        int num = 0;
        for (BrilezoServerWorker worker : workers) {
            // Counts levels at or above the argument: for levels 1, 2 and 3 and an argument of 2,
            // the result is 2.
            if (worker.getLevel() >= level) {
                num++;
            }
        }
        return num;
    }

    /**
     * 通过独特的密钥查找服务器客户端
     *
     * @param uniqueKey 独特的密钥
     * @return 服务器客户端：通过独特的密钥查找服务器客户端
     */
    public BrilezoServerWorker findWorkerByUniqueKey(String uniqueKey) {
        BrilezoServerWorker[] workers = getAllClients();
        BrilezoServerWorker worker = null;
        for (BrilezoServerWorker workerTemp : workers) {
            // Returns the first match or null. A null uniqueKey throws NullPointerException here.
            if (uniqueKey.equals(workerTemp.getUniqueKey())) {
                worker = workerTemp;
                break;
            }
        }
        return worker;
    }

    /**
     * True from a successful startServer until closeServer.
     */
    public boolean isRunning() {
        return acceptTask != null;
    }
}
