// Stand-in for the TopOn/AnyThink ad SDK (not served here): events of a rewarded video.
package com.anythink.rewardvideo.api;

public interface ATRewardVideoListener {
    void onRewardedVideoAdPlayStart();

    void onReward();

    void onRewardedVideoAdClosed();
}
