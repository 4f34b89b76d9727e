// Stand-in for the Landi EPT SDK's DataListener (not served by any registry): receives data sent between the main and the sub screen.
package com.landicorp.android.eptapi.dualscreen;

public interface DataListener {
    void onReceive(byte[] data);
}
