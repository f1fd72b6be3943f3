package com.cydetro.topon

import android.app.Activity
import com.anythink.rewardvideo.api.ATRewardVideoListener

/**
 * Forwards the ad SDK's events to [callback] and preloads the next ad once this one closes.
 */
class RewardAdListener(private val callback: AdRewardCallback, private val activity: Activity) : ATRewardVideoListener {
    override fun onRewardedVideoAdPlayStart() = callback.onImpression()

    override fun onReward() = callback.onReward()

    override fun onRewardedVideoAdClosed() {
        callback.onClosed()
        ToponLoader.load(activity)
    }
}
