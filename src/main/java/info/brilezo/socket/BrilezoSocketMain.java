/*
 * A process-wide registry of socket server and client controllers keyed by name, held in a
 * singleton built at class load. Its constructor registers the named thread pools with
 * BrilezoThreadManager before any controller exists, and controllers look those pools up by the
 * public names. Creating with a name already in use replaces the map entry and leaves the earlier
 * controller as it was.
 */
package info.brilezo.socket;

import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.server.BrilezoServerController;

import java.util.HashMap;

/**
 * Socket入口：按名称管理服务器与客户端控制器，并创建它们使用的线程池
 */
public class BrilezoSocketMain {

    public static final String WORKER_POOL_NAME = "brilezo_socket_worker"; // 写入数据的线程池

    public static final String SERVER_POOL_NAME = "brilezo_socket_server"; // 服务器监听与读取的线程池

    public static final String CLIENT_POOL_NAME = "brilezo_socket_client"; // 客户端连接与读取的线程池

    /**
     * Built eagerly, so the pools exist as soon as the class is first used.
     */
    private static BrilezoSocketMain instance = new BrilezoSocketMain();

    /**
     * Both maps are touched only inside synchronized methods because HashMap is not thread-safe
     * and callers may be on any thread.
     */
    private final HashMap<String, BrilezoServerController> serverMap = new HashMap<>();

    private final HashMap<String, BrilezoClientController> clientMap = new HashMap<>();

    private BrilezoSocketMain() {
        BrilezoThreadManager.getInstance().createNewCachedPool(WORKER_POOL_NAME);
        BrilezoThreadManager.getInstance().createNewCachedPool(SERVER_POOL_NAME);
        BrilezoThreadManager.getInstance().createNewSinglePool(SERVER_POOL_NAME);
        BrilezoThreadManager.getInstance().createNewCachedPool(CLIENT_POOL_NAME);
    }

    public static BrilezoSocketMain getInstance() {
        return instance;
    }

    /**
     * 创建并登记服务器控制器
     */
    public synchronized BrilezoServerController createServer(String name) {
        BrilezoServerController controller = new BrilezoServerController();
        // put replaces any controller already registered under this name.
        serverMap.put(name, controller);
        return controller;
    }

    /**
     * @return 未创建时返回null
     */
    public synchronized BrilezoServerController getServer(String name) {
        return serverMap.get(name);
    }

    /**
     * 创建并登记客户端控制器
     */
    public synchronized BrilezoClientController createClient(String name) {
        BrilezoClientController controller = new BrilezoClientController();
        clientMap.put(name, controller);
        return controller;
    }

    /**
     * @return 未创建时返回null
     */
    public synchronized BrilezoClientController getClient(String name) {
        return clientMap.get(name);
    }
}
