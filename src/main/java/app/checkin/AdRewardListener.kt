/*
 * Handles rewarded-video callbacks for the check-in card. onReward marks the reward as earned. If
 * it was earned, onClosed stores a watch_reward_video transaction whose callback runs
 * CheckinView.handleReward, then logs success events, taking the coin amount and milestone index
 * from the view's model.
 */
package app.checkin

import analytics2.AnalyticsLogger
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord
import com.cydetro.topon.AdRewardCallback

class AdRewardListener(val view: CheckinView) : AdRewardCallback {
    /**
     * Only onReward sets this, so closing an ad that gave no reward skips both the record and
     * every success event.
     */
    var rewarded = false
    override fun onReward() {
        rewarded = true

    }

    override fun onImpression() {
        AnalyticsLogger.logEvent("checkin_ad_reward_impression")

    }

    override fun onClosed() {
        if (rewarded) {
            view.model?.let { model ->
                val record = TransactionRecord().apply {
                    type = 3
                    coin = model.requiredDays
                    // CheckinView.setTransactionRecords counts today's records by this sku.
                    sku = "watch_reward_video"
                }
                // handleReward runs only once the insert succeeded.
                callback(view, model.requiredDays).let { cb ->
                    CheckInRecordStore.insert(record, cb)
                }
            }

            // Falls back to 0 when there is no model, so the success events still fire with coin
            // "0".
            val coin = view.model?.requiredDays ?: 0

            AnalyticsLogger.logEvent("checkin_ad_reward_success", null, null, null, coin.toString(), null)

            val model = view.model
            // Milestone event names use index + 1: index 0 logs _1, 2 logs _3, 4 logs _5 and 7
            // logs _8; any other index logs only the generic event.
            when (model?.index) {
                0 -> AnalyticsLogger.logEvent("checkin_ad_reward_success_1", null, null, null, coin.toString(), null)
                2 -> AnalyticsLogger.logEvent("checkin_ad_reward_success_3", null, null, null, coin.toString(), null)
                4 -> AnalyticsLogger.logEvent("checkin_ad_reward_success_5", null, null, null, coin.toString(), null)
                else -> {

                    if (model?.index == 7) {
                        AnalyticsLogger.logEvent("checkin_ad_reward_success_8", null, null, null, coin.toString(), null)
                    }
                }
            }

        }
    }


    /**
     * Returns a no-argument lambda instead of calling handleReward, so the reward waits until
     * whoever holds the lambda invokes it.
     */
    private fun callback(view: CheckinView, requiredDays: Int) = {
        CheckinView.handleReward(view, requiredDays)
    }
}
