/*
 * Loads rewarded video ads without any group gating. The SDK is initialized only when the consent
 * information allows ad requests, and a single ATRewardVideoAd is kept in a static field. init and
 * load are short aliases for initSdk and loadRewardAd, and getRewardVideoAd exposes the held ad
 * under the JVM name currentRewardVideoAd.
 */
package com.cydetro.topon

import analytics2.AnalyticsLogger.logEvent
import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.core.api.ATSDK
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.cydetro.movie.R
import com.google.android.ump.UserMessagingPlatform

object ToponLoader {

    var sdkInitialized = false

    @SuppressLint("StaticFieldLeak")
    var rewardVideoAd: ATRewardVideoAd? = null

    fun init(context: Context) = initSdk(context)

    fun load(context: Context) = loadRewardAd(context)

    /**
     * The JvmName avoids a signature clash with the getter Kotlin generates for the rewardVideoAd
     * property.
     */
    @JvmName("currentRewardVideoAd")
    fun getRewardVideoAd(): ATRewardVideoAd? = rewardVideoAd

    fun initSdk(context: Context) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // Consent is checked before the once-only flag, so a call refused for lack of consent
        // leaves sdkInitialized false and a later call can try again.
        if (!consentInformation.canRequestAds()) return
        if (sdkInitialized) return
        ATSDK.init(
            context.applicationContext,
            context.getString(R.string.init_id),
            context.getString(R.string.init_key)
        )
        sdkInitialized = true
    }

    fun loadRewardAd(context: Context) {
        val status = rewardVideoAd?.checkAdStatus()
        if (status?.isLoading == true || status?.isReady == true) return

        // 首次调用确保 SDK 已初始化
        if (!sdkInitialized) initSdk(context)
        // If consent still blocks initialization, no ad is created or requested.
        if (!sdkInitialized) return

        val placementId = "YOUR_PLACEMENT_ID"
        ATRewardVideoAd(context, placementId).also { rewardVideoAd = it }.load()
        logEvent("ad_request")
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            // Clears the held ad when the owning lifecycle is destroyed, so the static field does
            // not outlive that context.
            override fun onDestroy(owner: LifecycleOwner) {
                rewardVideoAd = null
            }
        })
    }
}
