// Stand-in for the Landi EPT SDK's MasterController (not served by any registry): the terminal's device service is not here, so every request fails with "no device".
package com.landicorp.android.eptapi.service;

import android.app.Application;
import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;

public class MasterController {
    private static final MasterController instance = new MasterController();

    private MasterController() {
    }

    public static MasterController getInstance() {
        return instance;
    }

    /** 当前应用的包名（进程名） */
    public String getDefaultAppName() {
        return Application.getProcessName();
    }

    public void request(String packageName, int code, Parcel data, Parcel reply) throws RequestException {
        throw new RequestException("no device: Landi device service not available (request " + code + ")");
    }
}
