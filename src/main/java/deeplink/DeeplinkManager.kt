/*
 * Routes deep links into the video player. handleDeepLink stores the drama id from the launch
 * intent, asks the Facebook SDK once per install for deferred app-link data, and observes the
 * stored drama id so that each change calls openDramaEpisode. openDramaEpisode plays the linked
 * drama when its summary and first episode are available; otherwise it starts a database watch
 * that calls it again once the episode arrives. autoplayed is shared state that makes later calls
 * return early, and the ads flags are only read to choose an analytics event.
 */
package deeplink

import analytics2.AnalyticsLogger
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.init.MultiCallbackHandler
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.facebook.internal.Validate
import com.cydetro.movie.MainActivity
import com.cydetro.movie.ShortPlayApplication
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.video.VodVideoActivity
import com.tencent.mmkv.MMKV
import app.discover.DiscoverManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui2.TabbedContainer

object DeeplinkManager {
    var autoplayed = false
    var adsInstall: Boolean = false
    var adsAutoplay: Boolean = false

    fun openDramaEpisode(activity: MainActivity) {
        if (this.autoplayed) {
            return
        }
        // A null id means no link is pending, and then nothing happens.
        val value = ShortPlayApplication.instance.deepLinkDramaId.value
        if (value != null) {
            // The summary is looked up in the fallback map first and then in the home model's map.
            val dramaById = DiscoverManager.fallbackDramaSummary?.get(value)
                ?: (DiscoverManager.homeModel?.dramaSummary?.get(value))
            val dramaCard = ShortPlayDatabase.instance.episodeDao().findFirstEpisode(value)
            if (dramaById != null && dramaCard != null) {
                // If the first page is a tabbed container on tab 1, home is brought back and set
                // to tab 0 after 200 ms.
                val container = activity.pageContainer().getChildAt(0) as? TabbedContainer
                if (container != null && container.currentTabPosition == 1) {
                    activity.pageContainer().postDelayed({
                        activity.pageContainer().navigate(activity.homeView())
                        activity.homeView().selectTab(0)
                    }, 200)
                }
                val episodeId = ShortPlayApplication.instance.deepLinkEpisodeId
                val intent = Intent(activity, VodVideoActivity::class.java)
                intent.putExtra("dramaId", value)
                intent.putExtra("episodeId", episodeId)
                // A null launcher opens no screen, yet the link is still marked as played and
                // cleared below.
                activity.videoLauncher?.launch(intent)
                if (this.adsAutoplay) {
                    AnalyticsLogger.logEvent(
                        if (this.adsInstall) "ads_install_autoplay" else "ads_reengagement_autoplay"
                    )
                }
                // Every later call, from the observer or from the database watch, returns at the
                // guard at the top.
                this.autoplayed = true
                AnalyticsLogger.logEvent(
                    "deep_link_open",
                    value,
                    MMKV.defaultMMKV().getString("user_source", "unknown")
                )
                // Clears both the pending drama id and the episode id.
                ShortPlayApplication.setDeepLink(null, null)
            } else {
                // Episode not stored yet: wait for it in the database, errors are ignored
                activity.lifecycleScope.launch(
                    CoroutineErrorHandler(CoroutineExceptionHandler.Key) + Dispatchers.IO
                ) {
                    observeDeepLinkEpisode(value, activity)
                }
            }
        }
    }

    fun handleDeepLink(activity: MainActivity) {
        // Deferred app-link data is requested only once per install
        if (!MMKV.defaultMMKV().containsKey("facebook_deeplink_data")) {
            // The key is written before the fetch starts, so a fetch that fails is not requested
            // again.
            MMKV.defaultMMKV().putBoolean("facebook_deeplink_data", true)
            val appLinkCallback = MultiCallbackHandler(24)
            Validate.notNull(activity, "context")
            val applicationId = FacebookSdk.getApplicationId()
            val applicationContext = activity.applicationContext
            // The fetch runs on the SDK's executor, not on the calling thread.
            FacebookSdk.getExecutor().execute(
                Runnable { AppLinkData.fetchDeferredAppLinkData(applicationContext, applicationId, appLinkCallback) }
            )
        }
        val intentData = activity.intent.data
        if (intentData != null) {
            val lastPathSegment = intentData.lastPathSegment
            if (lastPathSegment != null) {
                // Only the last path segment is kept, as the drama id with no episode id; for a
                // path /d/123 the stored id is "123".
                ShortPlayApplication.setDeepLink(lastPathSegment, null)
                AnalyticsLogger.logEvent("gg_deeplink", intentData.toString())
            }
        }
        // LiveData passes the current value on observe, and each later change, to openDramaEpisode
        // through the KIND_DEEPLINK callback while the activity's lifecycle allows.
        ShortPlayApplication.instance.deepLinkDramaId.observe(
            activity,
            Observer(MainActivityCallback(activity, MainActivityCallback.KIND_DEEPLINK))
        )
    }
}
