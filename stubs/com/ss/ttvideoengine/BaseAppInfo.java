// Stand-in for TTVideoEngine (not served here): the app channel the engine was set up with; none here.
package com.ss.ttvideoengine;

public final class BaseAppInfo {
    public static String mAppChannel;

    private BaseAppInfo() {
    }
}
