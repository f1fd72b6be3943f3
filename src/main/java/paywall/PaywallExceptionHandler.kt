/*
 * When a paywall coroutine fails, logs a show-fail event with the scenario key, the milliseconds
 * since startTime and the exception message, then finishes the activity.
 */
package paywall

import analytics2.AnalyticsLogger
import com.cydetro.movie.selnodex.SelnodexActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PaywallExceptionHandler : AbstractCoroutineContextElement, CoroutineExceptionHandler {
    val startTime: Long
    val activity: SelnodexActivity?

    constructor(
        key: CoroutineExceptionHandler.Key,
        startTime: Long,
        activity: SelnodexActivity?
    ) : super(key) {
        this.startTime = startTime
        this.activity = activity
    }

    override fun handleException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // activity is forced non-null, so a null activity throws before anything is logged.
        val cost = System.currentTimeMillis() - startTime
        AnalyticsLogger.logEvent(
            "selnodex_paywall_show_fail",
            activity!!.scenario.key,
            cost.toString(),
            extra = throwable.message
        )
        activity!!.finish()
    }
}
