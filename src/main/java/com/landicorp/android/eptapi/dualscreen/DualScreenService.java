/*
 * Keeps one process-wide binding to the dual screen manager service and reports its state to a
 * single stored listener. connect binds the service, and onServiceConnected then stores the
 * binder, attaches it to DualScreenProxy, watches it for death and calls onReady. A failed bind, a
 * dead binder or a disconnect tells the listener, detaches the proxy and retries connect on the
 * main thread after the delay. init must run before connect, because binding uses the stored
 * context.
 */
package com.landicorp.android.eptapi.dualscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.landicorp.android.eptapi.log.Logger;

class DualScreenService {

    static final String TAG = DualScreenService.class.getSimpleName();
    /**
     * Delay in milliseconds before each reconnect attempt.
     */
    private static final int RETRY_DELAY = 100;
    private static final DualScreenService instance = new DualScreenService();
    private Context mContext;
    /**
     * Non-null only from onServiceConnected until disconnect, binder death or service disconnect;
     * isConnected relies on this.
     */
    private IBinder serviceBinder;
    private DSMConnectListener listener; //断线后自动重连,需要存下listener
    /**
     * Bound to the main looper, so retries run on the main thread whichever thread triggered them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DualScreenService() {

    }

    public static DualScreenService me() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    //连接服务,建议在进程创建时调用
    public void connect(final DSMConnectListener listener) {
        this.listener = listener;
        // When already bound, ready is reported again without rebinding, and onReady receives null
        // rather than the binder.
        if (isConnected()) {
            notifyReady();
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.android.dualscreenmanager", "com.android.dualscreenmanager.DualScreenManagerService");
            boolean sucess = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.warn(TAG, "----------------- bind service[com.android.dualscreenmanager] " + (sucess ? "success" : "fail")
                    + "---------------------");
            // A refused bind reports onError and schedules another connect, so it repeats every
            // 100 ms until bindService succeeds.
            if (!sucess) {
                notifyError();
                bindService();
            }
        }
    }

    //断开服务,建议在进程销毁时调用
    public void disconnect() {
        // Does nothing when no binder is held.
        if (isConnected()) {
            Logger.warn(TAG,"----------------- unbind service[com.android.dualscreenmanager] ---------------------");
            mContext.unbindService(serviceConnection);
            serviceBinder = null;
            listener = null;
        }
    }

    public IBinder getService() {
        return serviceBinder;
    }


    public boolean isConnected() {
        return serviceBinder != null;
    }


    private void linkToDeath(IBinder binder) {
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger.error(TAG,"------------- service [com.android.dualscreenmanager] binder died!!!-------------");
                    notifyDisconnect();
                    // Cleared after notifying, so isConnected still returns true inside
                    // onDisconnect.
                    serviceBinder = null;
                    bindService();
                }
            }, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void bindService() {
        // The proxy drops the lost binder before the delayed retry and holds none until
        // onServiceConnected attaches a new one.
        DualScreenProxy.getInstance().detachImpl();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the retry runs, so it passes the listener current at that
                // moment, which is null after disconnect.
                DualScreenService.this.connect(listener);
            }
        }, RETRY_DELAY);
    }


    private void notifyReady() {
        if (listener != null) {
            listener.onReady(null);
        }
    }


    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }


    private void notifyDisconnect() {
        if (listener != null) {
            listener.onDisconnect();
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG,"------------- service [com.android.dualscreenmanager] connected! -------------");
            serviceBinder = service;
            DualScreenProxy.getInstance().attachImpl(service);
            // Registered on each new binder, so a dead service process triggers the same reconnect
            // path as onServiceDisconnected.
            linkToDeath(serviceBinder);
            notifyReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.error(TAG,"------------- service [com.android.dualscreenmanager] disconnected! -------------");
            notifyDisconnect();
            serviceBinder = null;
            bindService();
        }
    };
}
