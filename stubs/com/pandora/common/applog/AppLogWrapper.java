// Stand-in for the Pandora AppLog SDK (not served here): gives a device id. No AppLog server registers
// one here, so it is a random id kept for the life of the process.
package com.pandora.common.applog;

import java.util.UUID;

public final class AppLogWrapper {
    private static final AppLogWrapper INSTANCE = new AppLogWrapper();
    private final String did = UUID.randomUUID().toString();

    private AppLogWrapper() {
    }

    public static AppLogWrapper getAppLogInstance() {
        return INSTANCE;
    }

    public String getDid() {
        return did;
    }
}
