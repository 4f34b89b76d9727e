// Stand-in for the Landi EPT SDK's DSMConnectListener (not served by any registry): told when the dual-screen manager service is ready, failed or gone.
package com.landicorp.android.eptapi.dualscreen;

public interface DSMConnectListener {
    void onReady(DualScreenManager manager);

    void onError();

    void onDisconnect();
}
