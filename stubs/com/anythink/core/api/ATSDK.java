// Stand-in for the TopOn/AnyThink ad SDK (not served here): init has nothing to set up.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    public static void init(Context context, String id, String key) {
    }
}
