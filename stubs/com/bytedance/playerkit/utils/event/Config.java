// Stand-in for ByteDance PlayerKit (not served here): event pool settings used by Pool.
package com.bytedance.playerkit.utils.event;

public final class Config {
    public static final int EVENT_POOL_SIZE = 8;

    private Config() {
    }
}
