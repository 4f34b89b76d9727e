/*
 * Reads one client socket on the calling thread until the worker stops, splitting each received
 * chunk with separateData and passing every non-empty piece to the controller's read listener. The
 * socket read timeout drives a heartbeat: each timeout sends one, and once no data has arrived for
 * maxTryCount read periods the connection is reported broken. broken marks the worker stopped and
 * calls the broken listener; read then ends with close, which also detaches the worker from its
 * controller.
 */
package info.brilezo.socket.client;

import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketWorker;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class BrilezoClientWorker extends BrilezoSocketWorker {

    /**
     * Starts at construction, so silent periods are counted from connect time.
     */
    private long readDateTime = System.currentTimeMillis(); // 最后一次收到数据的时间

    public BrilezoClientWorker(BrilezoClientController controller, Socket socket) {
        super(controller, socket);
    }

    @Override
    protected void close() {
        ((BrilezoClientController) controller).removeWorker(this);
        super.close();
    }

    @Override
    public void setReadDateTime() {
        readDateTime = System.currentTimeMillis();
    }

    public void read() {
        // The one-byte read blocks until data arrives; available then tells how much more is
        // already buffered.
        byte[] byteTemp = new byte[1];
        BrilezoSocketConfig config = controller.getConfig();
        while (isRunning()) {
            try {
                while (isRunning() && inputStream.read(byteTemp) != -1) {// 循环读取保证读出所有的bytes
                    // Holds the first byte plus whatever is ready now, e.g. 1 byte read and 9
                    // available gives 10.
                    byte[] byteCache = new byte[inputStream.available() + 1];
                    byteCache[0] = byteTemp[0];
                    // With nothing available this asks for zero bytes and gets 0, not -1, so a
                    // single byte still goes on.
                    if (inputStream.read(byteCache, 1, byteCache.length - 1) == -1) {
                        break;
                    }
                    for (byte[] bs : separateData(byteCache)) {
                        // running is rechecked per piece, so a stop during dispatch drops the
                        // remaining pieces.
                        if (running && bs.length > 0) {
                            controller.getReadListener().preDoWithData(this, bs, config);
                        }
                    }
                }
                // Reached at end of stream or when running turned false; broken acts only in the
                // first case.
                broken(new SocketException("读取数据的时候，出现-1位置"));
            } catch (SocketTimeoutException e) {
                // 一个读取周期没有收到数据就发送心跳，超过最大次数仍没有数据则判定断线
                if (System.currentTimeMillis() - readDateTime >= (long) config.getMaxTryCount() * config.getReadTimeOut() * 1000) {
                    broken(e);
                } else {
                    writeHeartbeat();
                }
            } catch (IOException e) {
                broken(e);
            }
        }
        close();
    }

    /**
     * 断线：先标记停止，使断线监听中可以重新启动客户端
     */
    @SuppressWarnings("unchecked")
    private void broken(Throwable throwable) {
        // The running check makes broken take effect once even when several paths reach it.
        if (running) {
            shutDown();
            if (controller.getBrokenListener() != null) {
                controller.getBrokenListener().onStatusChange(throwable, this);
            }
        }
    }
}
