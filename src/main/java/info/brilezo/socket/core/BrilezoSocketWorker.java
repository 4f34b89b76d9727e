/*
 * Wraps one client socket: connected() opens its streams, the write methods frame outgoing data,
 * and separateData cuts incoming bytes into frames. Each outgoing frame is the payload followed by
 * the config separator, built by the controller's write listener or by
 * writeStringEnd/writeByteEnd, and ends in the synchronized writeByte. Bytes after the last
 * separator wait in remainCache, so separateData must receive the stream's chunks in order.
 */
package info.brilezo.socket.core;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsArray;
import info.brilezo.socket.BrilezoSocketMain;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public abstract class BrilezoSocketWorker {

    /**
     * BrilezoReadInject runs a handler only if the handler's level is not above this value, which
     * defaults to 0.
     */
    protected int level;

    protected BrilezoSocketController controller; // 控制器及配置信息

    protected Socket client; // 控制连接端

    protected String baseKey; // key用户标识

    protected InputStream inputStream = null;

    protected OutputStream outputStream = null;

    protected boolean running = false; // 连接是否正常

    protected byte[] remainCache = null;

    protected BrilezoSocketWorker(BrilezoSocketController controller, Socket client) {
        this.controller = controller;
        this.client = client;
        baseKey = client.getRemoteSocketAddress().toString();
    }

    /**
     * Must run before any write, because writeByte uses outputStream. If opening a stream fails,
     * running stays false.
     */
    public void connected() {
        try {
            inputStream = client.getInputStream();
            outputStream = client.getOutputStream();
            running = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 关闭连接操作
     */
    protected void close() {
        running = false;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记停止运行
     */
    public void shutDown() {
        running = false;
    }

    /**
     * 心跳发送请求
     */
    public void writeHeartbeat() {
        // Heartbeats go out through writeByteEnd directly, bypassing any write listener.
        writeByteEnd(controller.getConfig().getHeartbeat());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void writeJsonDataSafe(final BrilezoSocketData<?> data) {
        // Hands the write to the thread manager's cached pool under WORKER_POOL_NAME and returns
        // without waiting.
        BrilezoThreadManager.getInstance().executeCached(BrilezoSocketMain.WORKER_POOL_NAME, new Runnable() {
            @Override
            public void run() {
                writeJsonData(data);
            }
        });
    }

    public void writeStringDataSafe(final String data) {
        BrilezoThreadManager.getInstance().executeCached(BrilezoSocketMain.WORKER_POOL_NAME, new Runnable() {
            @Override
            public void run() {
                writeStringData(data);
            }
        });
    }

    /**
     * 写入方法
     */
    @SuppressWarnings("unchecked")
    public void writeJsonData(BrilezoSocketData<?> data) {
        if (controller.getWriteListener() != null) {
            controller.getWriteListener().doWithJson(this, data, controller.getConfig());
        } else {
            // Without a listener, the object is serialized with fastjson and sent with the
            // separator, the same bytes BrilezoWriteJson produces by default.
            writeStringEnd(JSONObject.toJSONString(data));
        }
    }

    public void writeStringData(String message) {
        if (controller.getWriteListener() != null) {
            controller.getWriteListener().doWithString(this, message, controller.getConfig());
        } else {
            writeStringEnd(message);
        }
    }

    public void writeByteData(byte[] bytes) {
        if (controller.getWriteListener() != null) {
            controller.getWriteListener().doWithData(this, bytes, controller.getConfig());
        } else {
            writeByteEnd(bytes);
        }
    }

    public void writeStringEnd(String message) {
        writeByte(BrilezoUtilsArray.combineArray(message.getBytes(controller.getConfig().getCharset()), controller.getConfig().getSeparator()));
    }

    public void writeByteEnd(byte[] bytes) {
        writeByte(BrilezoUtilsArray.combineArray(bytes, controller.getConfig().getSeparator()));
    }

    /**
     * Synchronized on the worker so frames from several pool threads do not interleave. An
     * IOException is discarded and leaves running unchanged.
     */
    public synchronized void writeByte(byte[] bytes) {
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            // 写入失败时忽略
        }
    }


    public String getBaseKey() {
        return baseKey;
    }

    /**
     * Called at the start of BrilezoReadByte.preDoWithData for each frame; the body here is empty.
     */
    public void setReadDateTime() {

    }

    /**
     * Returns the complete frames, without separators, and keeps the tail for the next call. With
     * separator "\n", input ab\ncd returns [ab] and caches cd; a following e\n returns [cde] and
     * clears the cache.
     */
    protected ArrayList<byte[]> separateData(byte[] readData) {
        ArrayList<byte[]> bytelist = new ArrayList<>();
        byte[] separator = controller.getConfig().getSeparator();
        int size = readData.length;
        int position = -1;
        for (int i = 0; i < size; i++) {
            if (separator.length + i <= size) {
                int j = 0;
                for (; j < separator.length; j++) {
                    if (readData[i + j] != separator[j]) {
                        break;
                    }
                }
                if (j == separator.length) {
                    // The length counts the bytes between the previous separator's end and this
                    // match: at i = 2 with position -1 it is 2 - 1 + 1 = 2.
                    byte[] getData = new byte[i - 1 - position];
                    System.arraycopy(readData, position + 1, getData, 0, getData.length);
                    bytelist.add(getData);
                    // Skips the rest of a multi-byte separator; the loop's i++ then moves past its
                    // last byte.
                    i += separator.length - 1;
                    position = i;
                }
            } else {
                // Too few bytes remain to hold a separator, so this ends the scan.
                i = size - 1;
            }
        }
        bytelist.trimToSize();
        if (bytelist.size() > 0) {
            if (remainCache != null) {
                // Cached bytes belong only to the start of the first frame.
                bytelist.set(0, BrilezoUtilsArray.combineArray(remainCache, bytelist.get(0)));
            }
            byte[] remainData = null;
            // Zero when the chunk ends exactly on a separator, which clears the cache.
            int remain = size - position - 1;
            if (remain != 0) {
                remainData = new byte[remain];
                System.arraycopy(readData, position + 1, remainData, 0, remainData.length);
            }
            remainCache = remainData;
        } else {
            if (remainCache != null) {
                remainCache = BrilezoUtilsArray.combineArray(remainCache, readData);
            } else {
                // With no separator at all, the whole chunk is cached, keeping the passed array
                // itself rather than a copy.
                remainCache = readData;
            }
        }
        return bytelist;
    }
}
