/*
 * Counts started activities to tell when the app enters the foreground or the background. The
 * first start of the process refreshes recommendations, and later returns from the background log
 * a hot open and may set a loading flag. Each foreground entry builds a billing client and logs
 * day-based open events. Every started activity gets an insets listener while the paywall insets
 * are unspecified.
 */
package app.ui2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import analytics2.AnalyticsLogger
import analytics2.InstallTime
import billing.ConnectionCallback
import billing.ConnectionListener
import com.selnodex.ui.SelnodexPaywallInsets
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cydetro.movie.MainActivity
import app.discover.DiscoverManager
import insets.ApplyInsetsListener
import paywall.PaywallManager
import ranking.DiscoverLayout
import app.share.setValueIfChanged
import app.ui.launchIn
import app.ui.viewconfig.ScreenViewBuilder

class ColdStartLifecycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means the app is
     * in the background.
     */
    private var activeActivities = 0
    private var lastStopTime = 0L
    private var isColdStart = true

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {
        // These checks run before isColdStart is cleared and the counter is raised, so they see
        // the state from before this activity started.
        if (isColdStart && activeActivities == 0) {
            // Cold start detected
            ProcessLifecycleOwner.get().lifecycleScope.launchIn {
                DiscoverManager.refreshRecommend()
            }
        }
        if (!isColdStart && activeActivities == 0) {
            // Hot start detected
            AnalyticsLogger.logEvent("app_open_hot")
            // Only a background stay longer than 200 ms sets the loading flag; a return after 150
            // ms logs the hot open but leaves the flag alone.
            if (System.currentTimeMillis() - lastStopTime > 200L) {
                DiscoverLayout.loadingFlag.setValueIfChanged(true)
            }
        }
        if (activeActivities == 0) {
            // Initialize billing client
            val client = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener { billingResult: BillingResult, purchases: MutableList<Purchase>? -> }
                .build()
            val connectedAction = ConnectionCallback(client, 0)
            val failureAction = ConnectionCallback(client, 1)
            // The connected callback runs at once if the client is already ready, otherwise after
            // startConnection reports back through the listener.
            if (client.isReady) {
                connectedAction()
            } else {
                client.startConnection(ConnectionListener(connectedAction, failureAction))
            }
            // The elapsed time is in milliseconds: 24 to 48 hours after install logs the day-2
            // event, 48 to 72 hours the day-3 event, and under 24 or from 72 hours on logs
            // neither.
            if (InstallTime.elapsedMillis() >= 86400000L) {
                // Track app open events for specific days since installation
                if (InstallTime.elapsedMillis() < 172800000L) {
                    AnalyticsLogger.logEvent("app_open_2_day")
                } else if (InstallTime.elapsedMillis() < 259200000L) {
                    AnalyticsLogger.logEvent("app_open_3_day")
                }
            }
        }
        isColdStart = false
        activeActivities++
        if (PaywallManager.insets != SelnodexPaywallInsets.UNSPECIFIED) {
            return
        }
        // Reached only while PaywallManager.insets is still unspecified; the listener goes on this
        // activity's decor view.
        val decorView = activity.window.decorView
        ViewCompat.setOnApplyWindowInsetsListener(
            decorView,
            ApplyInsetsListener(5, decorView, ScreenViewBuilder(29))
        )
    }

    override fun onActivityStopped(activity: Activity) {
        // Reaching zero means the last started activity has stopped; the stored time feeds the 200
        // ms check on the next start.
        activeActivities--
        if (activeActivities == 0) {
            AnalyticsLogger.logEvent("app_send_background")
            lastStopTime = System.currentTimeMillis()
            if (activity is MainActivity) {
                DiscoverManager.firstLoad = true
            }
        }
    }
}
