// Stand-in for the TopOn/AnyThink ad SDK (not served here): init only records the app's ids.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    private static String appId;

    public static void init(Context context, String id, String key) {
        appId = id;
    }

    public static boolean isInited() {
        return appId != null;
    }
}
