// Stand-in for TTVideoEngine (not served here): the engine's device id, which comes from AppLog.
package com.ss.ttvideoengine;

import com.pandora.common.applog.AppLogWrapper;

public final class TTVideoEngine implements TTVideoEngineInterface {
    private TTVideoEngine() {
    }

    public static String getDeviceID() {
        return AppLogWrapper.getAppLogInstance().getDid();
    }
}
