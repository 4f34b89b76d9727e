/*
 * Forwards each DualScreenManager request to a remote IDualScreenManagerService reached over
 * binder, and returns the service's int result. One shared instance holds the service stub.
 * attachImpl must be given a binder before calls can reach the service, and detachImpl drops the
 * stub again. Every forwarding method builds a one-shot InvokeWrapper whose onInvoke makes a
 * single service call. invoke guards that call and turns a missing service or a RemoteException
 * into a return code, so callers get an int in every case.
 */
package com.landicorp.android.eptapi.dualscreen;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.dualscreenmanager.aidl.IDataListener;
import com.android.dualscreenmanager.aidl.IDualScreenManagerService;
import com.landicorp.android.eptapi.log.Logger;

import java.util.List;

class DualScreenProxy implements DualScreenManager {

    static final String TAG = DualScreenProxy.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same dsmService field.
     */
    private static final DualScreenProxy instance = new DualScreenProxy();
    /**
     * Null until attachImpl runs and again after detachImpl. InvokeWrapper.invoke checks it before
     * every call, so methods called while it is null return 0xFF01 instead of throwing.
     */
    private IDualScreenManagerService dsmService;


    private DualScreenProxy() {

    }

    public static DualScreenProxy getInstance() {
        return instance;
    }

    /**
     * Turns the raw binder into a typed IDualScreenManagerService through the generated
     * Stub.asInterface. Calling it again replaces any earlier stub.
     */
    public void attachImpl(IBinder binder) {
        dsmService = IDualScreenManagerService.Stub.asInterface(binder);
    }

    /**
     * After this, every forwarding method returns 0xFF01 until attachImpl is called again with a
     * new binder.
     */
    public void detachImpl() {
        dsmService = null;
    }

    @Override
    public int startOnSubScreen(final String packageName, final String pathName,
                                final byte[] data) {
        // Each method follows this pattern: the parameters are final so the anonymous wrapper can
        // capture them, and the result of invoke is returned unchanged.
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.startOnSubScreen(packageName,pathName,data);
            }
        }.invoke();
    }

    @Override
    public int startActivityOnSubScreen(final Intent intent) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.startActivityOnSubScreen(intent);
            }
        }.invoke();
    }

    @Override
    public int setSubScreenApp(final String packageName) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenApp(packageName);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenApps(final List<String> packageNames) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenApps(packageNames);
            }
        }.invoke();
    }

    @Override
    public int removeSubScreenApp(final String packageName) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.removeSubScreenApp(packageName);
            }
        }.invoke();
    }

    @Override
    public int getCurrentMode() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getCurrentMode();
            }
        }.invoke();
    }


    @Override
    public int getWindowDisplayScreen(final IBinder windowToken) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getWindowDisplayScreen(windowToken);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenTouchable() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenTouchable();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenTouchable(final boolean touchable) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenTouchable(touchable);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenButtonEnable() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenButtonEnable();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenButtonEnable(final boolean on) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenButtonEnable(on);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenFocus() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenFocus();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenFocus(final boolean focus) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenFocus(focus);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenBrightness() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenBrightness();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenBrightness(final int brightness) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenBrightness(brightness);
            }
        }.invoke();
    }

    @Override
    public int getSubScreenKeepScreenOn() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getSubScreenKeepScreenOn();
            }
        }.invoke();
    }

    @Override
    public int setSubScreenKeepScreenOn(final boolean on) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setSubScreenKeepScreenOn(on);
            }
        }.invoke();
    }

    /**
     * Registers under clientId an adapter around the local listener, not the listener itself,
     * because only IDataListener objects can cross the binder.
     */
    @Override
    public int registerDataListener(final String clientId,
                                    final DataListener listener) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.registerDataListener(clientId,
                        new IDataListener.Stub() {
                            @Override
                            public void onReceive(byte[] data) throws RemoteException {
                                // A null listener is accepted at registration, so incoming data is
                                // then received but dropped here instead of causing a
                                // NullPointerException.
                                if (listener != null) {
                                    listener.onReceive(data);
                                }
                            }
                        });
            }
        }.invoke();
    }

    @Override
    public int unregisterDataListener(final String clientId) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.unregisterDataListener(clientId);
            }
        }.invoke();
    }

    @Override
    public int sendData(final String clientId, final byte[] data) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.sendData(clientId, data);
            }
        }.invoke();
    }


    /**
     * Passes force to the service unchanged. The stored setting can be read back through
     * getMirrorMainScreenByForce below.
     */
    @Override
    public int setMirrorMainScreenByForce(final boolean force) {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.setMirrorMainScreenByForce(force);
            }
        }.invoke();
    }


    @Override
    public int getMirrorMainScreenByForce() {
        return new InvokeWrapper() {
            @Override
            protected int onInvoke() throws RemoteException {
                return dsmService.getMirrorMainScreenByForce();
            }
        }.invoke();
    }


    /**
     * A non-static inner class, so each wrapper reads the enclosing proxy's current dsmService at
     * the moment invoke runs, not when the wrapper was built.
     */
    private abstract class InvokeWrapper {
        public final int invoke() {
            int ret;
            // Both conditions are needed: a null stub means attachImpl has not run or detachImpl
            // was called, and a dead binder means the remote process has gone even though the stub
            // is still held.
            if (dsmService != null && dsmService.asBinder().isBinderAlive()) {
                try {
                    ret = onInvoke();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // The remote call was attempted but failed in transport. The stack trace is
                    // printed and the caller gets this fixed code, never the exception.
                    ret = 0xFF00;
                }
            } else {
                Logger.error(TAG, "/// InvokeWrapper | dsmService is down!!!");
                // The call was not attempted at all. This code lets callers tell "no service"
                // apart from a failed call (0xFF00).
                ret = 0xFF01;
            }
            return ret;
        }

        /**
         * Implemented by each forwarding method with exactly one dsmService call. The
         * RemoteException it may throw is caught only in invoke.
         */
        protected abstract int onInvoke() throws RemoteException;
    }
}
