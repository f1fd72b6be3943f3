/*
 * Sends ad-platform conversion events: each call logs an analytics event and then posts it to the
 * backend, inside a fire-and-forget coroutine whose failures are swallowed. A separate helper
 * caches the Facebook user id once after a Facebook login.
 */
package welvaren

import analytics.ServiceFactory
import analytics2.AnalyticsLogger
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.cydetro.movie.AppConstants
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object Web2AppEvents {
    fun logFbEvent(event: FacebookEvent) {
        // Facebook events go out only when the held record came from AppsFlyer, as the init
        // fallback builds it; a record from another source, or no record, silences them.
        if (Web2AppAttribution.facebookAttribution?.attributionFrom != "appsflyer") return
        MainScope().launch(SilentErrorHandler(CoroutineExceptionHandler)) {
            AnalyticsLogger.logEvent(
                "w2a_fb_${event.event}",
                Web2AppAttribution.fbc,
                adPlatform = (Web2AppAttribution.facebookAttribution?.adPlatform ?: "").let {
                    // A blank or "undefined" platform is reported as "organic".
                    if (it == "undefined" || it == "") "organic"
                    else it
                },
            )
            // This runs after the local log, so if logEvent throws, the backend call is skipped.
            ServiceFactory.api.trackFacebookEvent(
                listOf(event),
                event.event,
                "${AppConstants.appName}.${AppConstants.versionName()}.android"
            )
        }
    }

    /**
     * Unlike logFbEvent, there is no source check, so TikTok events are sent on every call.
     */
    fun logTiktokEvent(event: TikTokEvent) {
        MainScope().launch(SilentErrorHandler(CoroutineExceptionHandler)) {
            AnalyticsLogger.logEvent(
                "w2a_tt_${event.event}",
                Web2AppAttribution.ttclid,
                adPlatform = (Web2AppAttribution.tiktokAttribution?.adPlatform ?: "").let {
                    if (it == "undefined" || it == "") "organic"
                    else it
                }
            )
            ServiceFactory.api.trackTiktokEvent(
                listOf(event),
                event.event,
                "${AppConstants.appName}.${AppConstants.versionName()}.android",
                "v4"
            )
        }
    }

    fun fetchFbLoginId() {
        val loginType = MMKV.defaultMMKV().getString("login", "") ?: ""
        // The request is made only when the last login was "fb" and no id is cached; the callback
        // writes only for a non-null json, so a failed request is retried on a later call.
        if(loginType == "fb" && !MMKV.defaultMMKV().containsKey("fb_login_id")){
            GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), object : GraphRequest.GraphJSONObjectCallback {
                override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
                    if (json == null) return
                    MMKV.defaultMMKV().putString("fb_login_id", json.optString("id"))
                }
            })
                .run {
                    parameters = Bundle()
                        .apply { putString("fields", "id") }
                    executeAsync()
                }
        }
    }
}
