/*
 * Stands in for DualScreenManager where nothing is to be done: every method ignores its arguments,
 * touches no state and returns 0xFF02 at once. That code differs from the 0xFF00 and 0xFF01 that
 * DualScreenProxy returns on its failure paths, so callers can tell which object answered. The
 * single instance comes from me().
 */
package com.landicorp.android.eptapi.dualscreen;

import android.content.Intent;
import android.os.IBinder;

import java.util.List;

class NullDualSceen implements DualScreenManager {

    /**
     * Holds no state, so one shared instance serves all callers.
     */
    private static final NullDualSceen NULL = new NullDualSceen();

    private NullDualSceen() {

    }

    /**
     * Always returns the same object, which makes identity comparison against it possible.
     */
    public static NullDualSceen me() {
        return NULL;
    }

    @Override
    public int startOnSubScreen(String packageName, String pathName, byte[] data) {
        return 0xFF02;
    }

    @Override
    public int startActivityOnSubScreen(Intent intent) {
        return 0xFF02;
    }

    @Override
    public int setSubScreenApp(String packageName) {
        return 0xFF02;
    }

    @Override
    public int getSubScreenApps(List<String> packageNames) {
        return 0xFF02;
    }

    @Override
    public int removeSubScreenApp(String packageName) {
        return 0xFF02;
    }

    @Override
    public int getCurrentMode() {
        return 0xFF02;
    }

    @Override
    public int getWindowDisplayScreen(IBinder token) {
        return 0xFF02;
    }

    @Override
    public int getSubScreenTouchable() {
        return 0xFF02;
    }

    @Override
    public int setSubScreenTouchable(boolean touchable) {
        return 0xFF02;
    }

    @Override
    public int getSubScreenButtonEnable() {
        return 0xFF02;
    }

    @Override
    public int setSubScreenButtonEnable(boolean buttonEnable) {
        return 0xFF02;
    }

    @Override
    public int getSubScreenFocus() {
        return 0xFF02;
    }

    @Override
    public int setSubScreenFocus(boolean focus) {
        return 0xFF02;
    }

    @Override
    public int getSubScreenBrightness() {
        return 0xFF02;
    }

    @Override
    public int setSubScreenBrightness(int brightness) {
        return 0xFF02;

    }

    @Override
    public int getSubScreenKeepScreenOn() {
        return 0xFF02;
    }

    @Override
    public int setSubScreenKeepScreenOn(boolean keepScreenOn) {
        return 0xFF02;
    }

    /**
     * The listener is neither stored nor called, so no data is ever delivered through this object.
     */
    @Override
    public int registerDataListener(String clientId, DataListener listener) {
        return 0xFF02;
    }

    @Override
    public int unregisterDataListener(String clientId) {
        return 0xFF02;
    }

    @Override
    public int sendData(String clientId, byte[] data) {
        return 0xFF02;
    }

    @Override
    public int setMirrorMainScreenByForce(boolean force) {
        return 0xFF02;
    }

    @Override
    public int getMirrorMainScreenByForce() {
        // Returns the same 0xFF02 as the other getters, never an actual mirror setting.
        return 0xFF02;
    }
}
