// Stand-in for the Landi EPT SDK's TMS (not served by any registry): no terminal here, so no system module is installed.
package com.landicorp.android.eptapi.tms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMS {

    /** 模块名 -> 版本；无终端设备时为空 */
    public Map<String, String> getModulesVersion(String path, List<String> moduleNames) {
        return new HashMap<>();
    }
}
