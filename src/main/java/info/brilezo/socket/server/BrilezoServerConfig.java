/*
 * Server settings on top of the shared socket config, adding a connection limit that defaults to
 * 3.
 */
package info.brilezo.socket.server;

import info.brilezo.socket.core.BrilezoSocketConfig;

public class BrilezoServerConfig extends BrilezoSocketConfig {
    private long maxConnections = 3;

    public long getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(long maxConnections) {
        this.maxConnections = maxConnections;
    }
}
