/*
 * Holds the settings that workers read through their controller: the port, the charset that turns
 * strings into bytes, the separator that ends each frame, the heartbeat frame, and socket flags
 * and limits. Setters return this so calls can be chained, except the two setHeartbeat overloads.
 * Separator and heartbeat are stored as bytes, encoded with the charset that is current when they
 * are set.
 */
package info.brilezo.socket.core;

import java.nio.charset.Charset;

public abstract class BrilezoSocketConfig {
    protected int port; // 需要的端口

    protected int receiveOrSendSize = 8192; //自定义最大接受单位*内存单位 (bytes)

    protected int readTimeOut = 10; // 最大堵塞读取时间

    private boolean keepalive = true;

    private boolean tcpNodelay = false;

    private Charset charset = Charset.forName("UTF-8");

    /**
     * BrilezoSocketWorker appends this to every written frame and searches for it when splitting
     * received bytes. It is encoded with the default UTF-8 charset.
     */
    private byte[] separator = "\n".getBytes(charset);

    /**
     * BrilezoReadByte treats a received frame equal to these bytes as a heartbeat, not as data.
     */
    private byte[] heartbeat = "#$#".getBytes(charset);

    protected int maxTryCount = 3;

    public int getPort() {
        return port;
    }

    public Charset getCharset() {
        return charset;
    }

    public BrilezoSocketConfig setCharset(Charset charset) {
        this.charset = charset;
        return this;
    }

    public BrilezoSocketConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public byte[] getSeparator() {
        return separator;
    }

    /**
     * Encodes with the current charset, so call setCharset first when changing both.
     */
    public BrilezoSocketConfig setSeparator(String separator) {
        return setSeparator(separator.getBytes(charset));
    }

    public BrilezoSocketConfig setSeparator(byte[] separator) {
        this.separator = separator;
        return this;
    }

    public byte[] getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(byte[] heartbeat) {
        this.heartbeat = heartbeat;
    }

    /**
     * Like setSeparator(String), this encodes with the charset current at call time, but it
     * returns nothing, so it cannot be chained.
     */
    public void setHeartbeat(String heartbeat) {
        this.heartbeat = heartbeat.getBytes(charset);
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public BrilezoSocketConfig setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public int getReceiveOrSendSize() {
        return receiveOrSendSize;
    }

    public BrilezoSocketConfig setReceiveOrSendSize(int receiveOrSendSize) {
        this.receiveOrSendSize = receiveOrSendSize;
        return this;
    }

    public boolean isKeepalive() {
        return keepalive;
    }

    public BrilezoSocketConfig setKeepalive(boolean keepalive) {
        this.keepalive = keepalive;
        return this;
    }

    public boolean isTcpNodelay() {
        return tcpNodelay;
    }

    public BrilezoSocketConfig setTcpNodelay(boolean tcpNodelay) {
        this.tcpNodelay = tcpNodelay;
        return this;
    }

    public int getMaxTryCount() {
        return maxTryCount;
    }

    public BrilezoSocketConfig setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
        return this;
    }
}
