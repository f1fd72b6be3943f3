/*
 * Handles two events for a CheckinView, chosen by mode. Mode 0 is the action-button click: it
 * shows a loaded rewarded video with a fresh AdRewardListener attached, or else starts a load and
 * asks the user to retry. Any other mode receives the countdown value and rebinds the card in
 * COUNT state. CheckinView creates one instance of each mode in its init block.
 */
package app.checkin

import android.app.Activity
import android.view.View
import analytics2.AnalyticsLogger
import com.anythink.core.api.ATAdStatusInfo
import com.cydetro.common.ToastUtils
import com.cydetro.movie.R
import daily.DailyReward
import daily.TaskState
import com.cydetro.topon.RewardAdListener
import com.cydetro.topon.ToponLoader as RewardVideoAdManager

class CheckinActionListener(
    val owner: CheckinView,
    val mode: Int
) : Function1<Any?, Unit> {


    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // The cast throws if mode 0 gets anything other than a View, and the owner's
                // context must be an Activity for show and load.
                val view = p1 as View
                AnalyticsLogger.logEvent("checkin_ad_reward_click")
                val activity = (owner.context as Activity)
                var checkAdStatus: ATAdStatusInfo? = null
                // A new listener per click, so its rewarded flag starts false for each ad shown.
                val callback = AdRewardListener(owner)
                var shownAd = false
                val rewardVideoAd = RewardVideoAdManager.getRewardVideoAd()
                // Shows only an ad that is already loaded, and attaches the listener before show
                // so the reward and close callbacks reach AdRewardListener.
                if (rewardVideoAd != null && rewardVideoAd.isAdReady) {
                    shownAd = true
                    val rewardVideoAd2 = RewardVideoAdManager.getRewardVideoAd()
                    rewardVideoAd2?.setAdListener(RewardAdListener(callback, activity))
                    val rewardVideoAd3 = RewardVideoAdManager.getRewardVideoAd()
                    rewardVideoAd3?.show(activity)
                    AnalyticsLogger.logEvent("ad_impression")
                } else {
                    val rewardVideoAd4 = RewardVideoAdManager.getRewardVideoAd()
                    if (rewardVideoAd4 != null) {
                        checkAdStatus = rewardVideoAd4.checkAdStatus()
                    }
                    // A missing ad or status counts as not loading, so a load is requested; if a
                    // load is already running, no second one starts.
                    val isLoading = checkAdStatus?.isLoading() ?: false
                    if (!isLoading) {
                        RewardVideoAdManager.load(activity)
                    }
                }
                // Every click that did not show an ad logs the empty event and shows the retry
                // toast, even when a load was just started.
                if (!shownAd) {
                    AnalyticsLogger.logEvent("checkin_ad_reward_epmty")
                    ToastUtils.show(R.string.checkin_ad_retry, owner)
                }
                return
            }

            else -> {
                // Other modes carry the DailyViewModel countdown value, so the Int cast fails on
                // any other type; rebinding with owner.rewardCount keeps today's view count on the
                // card while counting down.
                val requiredDays = p1 as Int
                owner.bind(
                    DailyReward(
                        R.drawable.playtask_cash, R.string.checkin_daily_reward, 5,
                        owner.rewardCount, TaskState.COUNT, requiredDays
                    )
                )
            }
        }
    }

}
