/*
 * Handles an AppsFlyer deep-link result by logging analytics events and setting the
 * DeeplinkManager autoplay and install flags. It builds Web2App attribution from the click event's
 * sub parameters for Facebook or TikTok. It then runs a fingerprint attribution lookup, either at
 * once with a stored external_id or through a task on the process lifecycle scope. Finally it
 * splits the deep-link value into the application's deep-link parameters and stores today's date.
 * The MMKV keys install_time, external_id and recommend_day are the shared state it reads and
 * writes.
 */
package app.ui2

import analytics2.AnalyticsLogger
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.cydetro.movie.ShortPlayApplication
import com.tencent.mmkv.MMKV
import deeplink.DeeplinkManager
import welvaren.FingerprintManager
import welvaren.FingerprintQueryObserverTask
import welvaren.Web2AppAttribution
import welvaren.Web2AppAttributionInfo
import welvaren.Web2AppDetail
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeepLinkHandler(private val application: ShortPlayApplication) : DeepLinkListener {

    override fun onDeepLinking(result: DeepLinkResult) {
        // Yields "true" or "false" from the deferred flag, or "none" when there is no deep link.
        val status = result.deepLink?.isDeferred()?.toString() ?: "none"
        val clickEvent = result.deepLink?.clickEvent
        AnalyticsLogger.logEvent("defer_deeplink", status, clickEvent?.toString())

        //web2app_config
        val configInfo = clickEvent?.optString("deep_link_sub2")
        val mediaSource = clickEvent?.optString("deep_link_sub1")
        val adPlatform = clickEvent?.optString("deep_link_sub3")
        AnalyticsLogger.logEvent("web2app_config", configInfo, mediaSource, adPlatform)

        val campaign = clickEvent?.optString("deep_link_sub1") ?: ""
        val adset = clickEvent?.optString("deep_link_sub2") ?: ""
        val adSetString = clickEvent?.optString("deep_link_sub6") ?: ""
        val adSetString2 = clickEvent?.optString("deep_link_sub7") ?: ""
        // Example: sub6 "a", sub1 "b", sub2 "c", sub7 "d" gives "a#b#c#d"; with no click event
        // every piece is empty, giving "###".
        val afAttribution = "$adSetString#$campaign#$adset#$adSetString2"
        val map = mapOf("value2" to afAttribution)
        if (result.status == DeepLinkResult.Status.FOUND) {
            AnalyticsLogger.logEvent("af_attribution", "af_attribution_success", status, params = map)
            DeeplinkManager.adsAutoplay = true
            // A deferred link marks the first open after an ad install; a direct link counts as
            // re-engagement.
            DeeplinkManager.adsInstall = result.deepLink?.isDeferred() == true
            if (DeeplinkManager.adsInstall) {
                AnalyticsLogger.logEvent("ads_install_first_open")
            } else {
                AnalyticsLogger.logEvent("ads_reengagement_open")
            }
        } else {
            AnalyticsLogger.logEvent("af_attribution", "af_attribution_failure", status, result.status.toString(), params = map)
        }
        // Info is built only when sub3 is non-empty; an unknown platform still gets an info
        // object, but with a null detail.
        val attributeInfo = result.deepLink?.clickEvent?.let { clickEvent ->
            val adPlatform = clickEvent.optString("deep_link_sub3")
            if (adPlatform.isNotEmpty()) {
                val adDetail = when (adPlatform) {
                    "facebook" -> {
                        Web2AppDetail(
                            fbc = clickEvent.optString("deep_link_sub1"),
                            fbp = clickEvent.optString("deep_link_sub2"),
                            ip = clickEvent.optString("deep_link_sub6"),
                            userAgent = clickEvent.optString("deep_link_sub7")
                        )
                    }
                    "tiktok"-> {
                        Web2AppDetail(
                            ttclid = clickEvent.optString("deep_link_sub1"),
                            ttp = clickEvent.optString("deep_link_sub2"),
                            ip = clickEvent.optString("deep_link_sub6"),
                            userAgent = clickEvent.optString("deep_link_sub7")
                        )
                    }
                    else -> null
                }
                // The attribution timestamp comes from ClockSync, so it is server-adjusted once an
                // offset is known.
                val serverTime = ClockSync.currentServerTime()
                Web2AppAttributionInfo("appsflyer", adPlatform, serverTime, adDetail)
            } else {
                null
            }
        }
        // Platforms other than facebook and tiktok are not stored.
        when (attributeInfo?.adPlatform) {
            "facebook" -> Web2AppAttribution.updateFacebookAttribution(attributeInfo)
            "tiktok" -> Web2AppAttribution.updateTiktokAttribution(attributeInfo)
        }
        // A new install is either a deferred link or the first run, when install_time has not yet
        // been written.
        val isNewInstall = result.deepLink?.isDeferred() == true || !MMKV.defaultMMKV().contains("install_time")
        // A fingerprint match counts for a new install only; it is kept when it beats the stored attribution.
        val block: (Web2AppAttributionInfo?, Web2AppAttributionInfo?) -> Unit = { facebook, tiktok ->
            if (isNewInstall) {
                Web2AppAttribution.updateFacebookAttribution(facebook)
                Web2AppAttribution.updateTiktokAttribution(tiktok)
                // Reports whether a click-based attribution was also built in this callback.
                facebook?.reportFingerprint(attributeInfo != null)
                tiktok?.reportFingerprint(attributeInfo != null)
            }
        }
        // 已有 external_id 时直接查询，否则在进程生命周期作用域中等待后再查询
        val externalId = MMKV.defaultMMKV().getString("external_id", null)
        if (externalId != null) {
            FingerprintManager.query(externalId, block)
        } else {
            val owner = ProcessLifecycleOwner.get()
            // With no external_id yet, the query is deferred to a task tied to the process
            // lifecycle and runs on the main thread.
            owner.lifecycleScope.launch(Dispatchers.Main) {
                FingerprintQueryObserverTask(owner, block).invoke(this)
            }
        }

        val param2 = result.deepLink?.deepLinkValue
        if (param2 != null) {
            // Example: "drama/12/ep/5" gives param1 "drama" and param3 "ep" (second to last); a
            // single segment "abc" gives a null param3.
            val params = param2.split("/")
            val param1 = params.first().trim()
            val param3 = params.getOrNull(params.size - 2)?.trim()
            application.launchedFromDeepLink = true
            ShortPlayApplication.setDeepLink(param1, param3)
            // Stores the day as yyyy-MM-dd in the US locale, so the digits stay ASCII whatever the
            // device language.
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
            MMKV.defaultMMKV().putString("recommend_day", day)
        }
    }
}
