/*
 * Shows the loading dialog on the main thread and fetches paywall data for the activity's
 * scenario. It then builds the view and logs the elapsed time, and finally dismisses the dialog
 * and installs the view on the main thread.
 */
package paywall

import analytics2.AnalyticsLogger
import com.cydetro.movie.selnodex.SelnodexActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.foryou.SwitchLambda
import view.LoadingDialog

suspend fun showPaywall(
    activity: SelnodexActivity,
    startTime: Long,
    pd: LoadingDialog?
) {
    withContext(Dispatchers.Main) {
        pd?.show()
    }
    val scenario = activity.scenario
    // Throws if getPaywall returns null, and the dialog then stays shown.
    val data = PaywallManager.getPaywall(scenario, null)!!
    val view = activity.createPaywallView(
        data,
        PaywallEventListener(
            scenario,
            SwitchLambda(activity, 29)
        )
    )
    val cost = System.currentTimeMillis() - startTime
    AnalyticsLogger.logEvent(
        "selnodex_showPaywall_elapsed",
        scenario.key,
        data.paywall.name,
        extra = cost.toString()
    )
    withContext(Dispatchers.Main) {
        pd?.dismissImmediately()
        activity.layout.setChild(view)
    }
}
