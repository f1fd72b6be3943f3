// Stand-in for the TopOn/AnyThink ad SDK (not served here): a rewarded video that loads on the
// main thread, and when shown starts, grants its reward and closes, with no network and no video.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.anythink.core.api.ATAdStatusInfo;

public class ATRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean loading;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading || ready) return;
        loading = true;
        main.post(() -> {
            loading = false;
            ready = true;
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready);
    }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        final ATRewardVideoListener l = listener;
        if (l == null) return;
        main.post(() -> {
            l.onRewardedVideoAdPlayStart();
            l.onReward();
            l.onRewardedVideoAdClosed();
        });
    }
}
