// Stand-in for the Landi EPT SDK's DualScreenManager (not served by any registry): the sub-screen operations that DualScreenProxy (service) and NullDualSceen (no service) implement; each returns a status code.
package com.landicorp.android.eptapi.dualscreen;

import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public interface DualScreenManager {
    int startOnSubScreen(String packageName, String pathName, byte[] data);

    int startActivityOnSubScreen(Intent intent);

    int setSubScreenApp(String packageName);

    int getSubScreenApps(List<String> packageNames);

    int removeSubScreenApp(String packageName);

    int getCurrentMode();

    int getWindowDisplayScreen(IBinder windowToken);

    int getSubScreenTouchable();

    int setSubScreenTouchable(boolean touchable);

    int getSubScreenButtonEnable();

    int setSubScreenButtonEnable(boolean on);

    int getSubScreenFocus();

    int setSubScreenFocus(boolean focus);

    int getSubScreenBrightness();

    int setSubScreenBrightness(int brightness);

    int getSubScreenKeepScreenOn();

    int setSubScreenKeepScreenOn(boolean on);

    int registerDataListener(String clientId, DataListener listener);

    int unregisterDataListener(String clientId);

    int sendData(String clientId, byte[] data);

    int setMirrorMainScreenByForce(boolean force);

    int getMirrorMainScreenByForce();
}
