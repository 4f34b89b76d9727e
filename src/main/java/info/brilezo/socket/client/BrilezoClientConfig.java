/*
 * Client socket settings: the shared options from BrilezoSocketConfig plus the server address to
 * connect to, whose setter returns this so calls can be chained.
 */
package info.brilezo.socket.client;

import info.brilezo.socket.core.BrilezoSocketConfig;

public class BrilezoClientConfig extends BrilezoSocketConfig {
    private String serverIp; // 服务器地址

    public String getServerIp() {
        return serverIp;
    }

    public BrilezoClientConfig setServerIp(String serverIp) {
        this.serverIp = serverIp;
        return this;
    }
}
