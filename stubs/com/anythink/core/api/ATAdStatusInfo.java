// Stand-in for the TopOn/AnyThink ad SDK (not served here): the state of a rewarded ad.
package com.anythink.core.api;

public final class ATAdStatusInfo {
    private final boolean loading;
    private final boolean ready;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        this.loading = loading;
        this.ready = ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }
}
