// Stand-in for the ByteDance AppLog SDK (not served here): no AppLog library is present, so it has no version.
package com.bytedance.applog;

public final class AppLog {
    private AppLog() {
    }

    public static String getSdkVersion() {
        return null;
    }
}
