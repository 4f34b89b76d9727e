/*
 * Bundles a config of type C with the listeners that workers of type W consult while running.
 * BrilezoSocketWorker asks getConfig() for the charset, separator and heartbeat, and asks
 * getWriteListener() on every write. Replacing or clearing the write listener therefore takes
 * effect on the next write; with none set, workers fall back to their own separator framing.
 */
package info.brilezo.socket.core;

import info.brilezo.socket.read.BrilezoReadByte;

public class BrilezoSocketController<C extends BrilezoSocketConfig, W extends BrilezoSocketWorker> {
    /**
     * Has no setter here; subclasses assign it. Workers call getConfig() on each write, so it must
     * be set before any worker writes.
     */
    protected C config;

    protected BrilezoReadByte<W> readListener;

    protected BrilezoWriteJson<W> writeListener;

    protected BrilezoStatusListenerThrowable<W> brokenListener = null;

    protected BrilezoStatusListener<W> connectListener = null;

    protected BrilezoStatusListener<W> closeListener = null;

    public C getConfig() {
        return config;
    }

    public BrilezoReadByte<W> getReadListener() {
        return readListener;
    }

    public void setReadListener(BrilezoReadByte<W> readListener) {
        this.readListener = readListener;
    }

    public BrilezoWriteJson<W> getWriteListener() {
        return writeListener;
    }

    public void setWriteListener(BrilezoWriteJson<W> writeListener) {
        this.writeListener = writeListener;
    }

    public BrilezoStatusListenerThrowable<W> getBrokenListener() {
        return brokenListener;
    }

    public void setBrokenListener(BrilezoStatusListenerThrowable<W> brokenListener) {
        this.brokenListener = brokenListener;
    }

    public BrilezoStatusListener<W> getConnectListener() {
        return connectListener;
    }

    public void setConnectListener(BrilezoStatusListener<W> connectListener) {
        this.connectListener = connectListener;
    }

    public void setCloseListener(BrilezoStatusListener<W> closeListener) {
        this.closeListener = closeListener;
    }
}
