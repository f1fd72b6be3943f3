// Stand-in for TTVideoEngine (not served here): holds the debug listener; no engine plays here.
package com.ss.ttvideoengine.debug;

public final class DebugManager {
    private static DebugListener listener;

    private DebugManager() {
    }

    public static void setListener(DebugListener debugListener) {
        listener = debugListener;
    }
}
