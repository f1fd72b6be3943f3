/*
 * Routes one Function1 to one of four behaviors picked by kind, casting target to the type that
 * behavior expects; the argument p1 is ignored and every branch returns Unit. Kind 3 refreshes a
 * DailyContainer, kind 4 sends back navigation to the activity hosting an ImageView, kind 5 moves
 * a check-in reward button through its ad and claim states, and any other kind starts RtdbWatcher
 * and then runs a MainAction. A target of the wrong type for its kind fails with a
 * ClassCastException.
 */
package app.util2

import analytics2.AnalyticsLogger
import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord
import daily.CheckInConfigHolder
import daily.DailyContainer
import daily.ForegroundObserver
import daily.TaskState
import daily.RewardCallback
import app.share.openUrl
import app.checkin.TaskRewardView
import app.ui2.MainAction
import app.firebase.RtdbWatcher

/**
 * One function object for several lambda bodies; [kind] selects which one runs on [target].
 */
class DispatchFunction(
    val target: Any,
    val kind: Int
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            3 -> {
                val g = target as DailyContainer
                // Feeds the container its own current records, so the task list is rebuilt from
                // existing state.
                g.updateTasks(g.records)
                return Unit
            }
            4 -> {
                val view = target as ImageView
                val context = view.getContext()
                var activity: Activity? = null
                // When the view's context is not an Activity, the click does nothing.
                if (context is Activity) {
                    activity = context
                }
                activity?.onBackPressed()
                return Unit
            }
            5 -> {
                val e = target as TaskRewardView
                val model = e.model
                val state =
                    if (model != null)
                        model.adStatus
                    else
                        null
                // GO opens the ad page, CLAIM saves the reward, and any other state,
                // including a null model, does nothing.
                val branch =
                    when (state) {
                        TaskState.GO -> 1
                        TaskState.CLAIM -> 2
                        else -> -1
                    }
                if (branch != 1) {
                    if (branch == 2) {
                        val model1 = e.model
                        if (model1 != null) {
                            // The coin amount is taken from the model's requiredDays value.
                            val coins = model1.requiredDays
                            val stage = e.stage
                            // Stage 0 maps to placement 1 and stage 1 to placement 2; any other
                            // stage, for example 2, falls through to placement 3.
                            val sku = if (stage != 0)
                                if (stage != 1)
                                    "html_ad_placement_3"
                                else
                                    "html_ad_placement_2"
                            else
                                "html_ad_placement_1"
                            val record = TransactionRecord()
                            record.type = TransactionRecord.TYPE_DAILY_BONUS
                            record.coin = coins
                            record.sku = sku
                            // Once saved the stage starts over, and the host flashes the coins.
                            val onSaved = RewardCallback {
                                TaskRewardView.claimedStates[stage] = false
                                (e.context as? RewardCallback)?.onResult(it)
                            }
                            CheckInRecordStore.save(record, onSaved)
                            // The button is disabled right after the save call, so a second tap
                            // cannot submit another record.
                            e.btnAction.setEnabled(false)
                        }
                    }
                } else {
                    // The event name uses the one-based stage, so stage 0 logs
                    // checkin_h5_ad1_click.
                    AnalyticsLogger.logEvent("checkin_h5_ad${e.stage + 1}_click")
                    val context2 = e.context
                    val stage = e.stage
                    // Back from the page after long enough: the stage can be claimed.
                    val onBack = {
                        TaskRewardView.claimedStates[stage] = true
                        e.updateView()
                    }
                    // adUrls is indexed directly by stage, so the stage must be within the list's
                    // bounds.
                    val opened: Boolean = context2.openUrl(CheckInConfigHolder.CONFIG.adUrls[stage])
                    // The observer is added only when the page opened and the context has a
                    // lifecycle; otherwise the stage is never marked claimable.
                    if (opened) {
                        val owner: LifecycleOwner? = if (context2 is LifecycleOwner) context2 else null
                        if (owner != null) {
                            val lifecycle = owner.lifecycle
                            lifecycle.addObserver(ForegroundObserver(onBack, context2, lifecycle))
                        }
                    }
                }
                return Unit
            }
            else -> {
                // Every kind but 3 to 5 lands here.
                val t = target as MainAction
                RtdbWatcher.start()
                t.invoke()
                return Unit
            }
        }
    }
}
