// Stand-in for ByteDance PlayerKit (not served here): debug logging.
package com.bytedance.playerkit.utils;

import android.util.Log;

import java.util.Arrays;

public final class L {
    private L() {
    }

    public static void d(Object who, String method, Object... args) {
        Log.d("PlayerKit", (who == null ? "" : who.getClass().getSimpleName()) + " " + method + " " + Arrays.toString(args));
    }
}
