/*
 * Serves one accepted server connection. read blocks on the socket's input, splits each received
 * burst into messages and passes them to the controller's read listener. Stream end, timeouts and
 * I/O errors go to the broken listener, then shutDown, and close removes the worker from its
 * controller.
 */
package info.brilezo.socket.server;

import info.brilezo.socket.core.BrilezoSocketWorker;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BrilezoServerWorker extends BrilezoSocketWorker {

    private String uniqueKey;

    public BrilezoServerWorker(BrilezoServerController controller, Socket socket) {
        super(controller, socket);
        // Starts as the inherited base key; setUniqueKey can replace it later.
        uniqueKey = baseKey;
    }

    @Override
    protected void close() {
        // The worker is removed from the controller first, so the controller stops tracking it
        // before the socket closes.
        getController().removeWorker(this);
        super.close();
    }

    public BrilezoServerController getController() {
        return (BrilezoServerController) controller;
    }

    public void read() {
        byte[] byteTemp = new byte[1];
        while (isRunning()) {
            try {
                while (isRunning() && inputStream.read(byteTemp) != -1) {// 循环读取保证读出所有的bytes
                    // After blocking for one byte, the buffer is sized to available() plus that
                    // byte; for example, 9 pending bytes give a 10-byte buffer.
                    byte[] byteCache = new byte[inputStream.available() + 1];
                    byteCache[0] = byteTemp[0];
                    int index = inputStream.read(byteCache, 1, byteCache.length - 1);
                    if (index == -1) {
                        break;
                    }
                    if (running) {
                        // Only non-empty pieces from separateData reach the listener, along with
                        // the controller's config.
                        ArrayList<byte[]> separateList = separateData(byteCache);
                        for (byte[] bs : separateList) {
                            if (bs.length > 0) {
                                controller.getReadListener().preDoWithData(this, bs, controller.getConfig());
                            }
                        }
                    }
                }
                // Reaching -1 while still running means the peer ended the stream, so it is
                // reported as a broken connection.
                if (running) {
                    if (controller.getBrokenListener() != null) {
                        controller.getBrokenListener().onStatusChange(new SocketException("读取数据的时候，出现-1位置"), this);
                    }
                }
                shutDown();
            } catch (SocketTimeoutException e) {
                if (controller.getBrokenListener() != null) {
                    controller.getBrokenListener().onStatusChange(e, this);
                }
                shutDown();
            } catch (IOException e) {
                if (controller.getBrokenListener() != null) {
                    controller.getBrokenListener().onStatusChange(e, this);
                }
                shutDown();
            }
        }
        close();
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

}
