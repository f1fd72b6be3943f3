package com.cydetro.topon

/**
 * What the check-in page hears from a rewarded video: shown, reward earned, closed.
 */
interface AdRewardCallback {
    fun onImpression()

    fun onReward()

    fun onClosed()
}
