// Stand-in for the dual-screen manager's AIDL interface IDualScreenManagerService (device system service, not served by any registry): only a local implementation is reachable; the device service is not here.
package com.android.dualscreenmanager.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IDualScreenManagerService extends IInterface {
    int startOnSubScreen(String packageName, String pathName, byte[] data) throws RemoteException;

    int startActivityOnSubScreen(Intent intent) throws RemoteException;

    int setSubScreenApp(String packageName) throws RemoteException;

    int getSubScreenApps(List<String> packageNames) throws RemoteException;

    int removeSubScreenApp(String packageName) throws RemoteException;

    int getCurrentMode() throws RemoteException;

    int getWindowDisplayScreen(IBinder windowToken) throws RemoteException;

    int getSubScreenTouchable() throws RemoteException;

    int setSubScreenTouchable(boolean touchable) throws RemoteException;

    int getSubScreenButtonEnable() throws RemoteException;

    int setSubScreenButtonEnable(boolean on) throws RemoteException;

    int getSubScreenFocus() throws RemoteException;

    int setSubScreenFocus(boolean focus) throws RemoteException;

    int getSubScreenBrightness() throws RemoteException;

    int setSubScreenBrightness(int brightness) throws RemoteException;

    int getSubScreenKeepScreenOn() throws RemoteException;

    int setSubScreenKeepScreenOn(boolean on) throws RemoteException;

    int registerDataListener(String clientId, IDataListener listener) throws RemoteException;

    int unregisterDataListener(String clientId) throws RemoteException;

    int sendData(String clientId, byte[] data) throws RemoteException;

    int setMirrorMainScreenByForce(boolean force) throws RemoteException;

    int getMirrorMainScreenByForce() throws RemoteException;

    /**
     * This Stub has no onTransact, so calls arriving over the binder from another process are not
     * dispatched to these methods, unlike an AIDL-generated Stub.
     */
    abstract class Stub extends Binder implements IDualScreenManagerService {
        private static final String DESCRIPTOR = "com.android.dualscreenmanager.aidl.IDualScreenManagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** 只认得同进程的实现；远端的设备服务不存在时返回 null（调用方按“服务不可用”处理） */
        public static IDualScreenManagerService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process, which AIDL-generated code would wrap in a proxy, also
            // gives null here.
            return local instanceof IDualScreenManagerService ? (IDualScreenManagerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
