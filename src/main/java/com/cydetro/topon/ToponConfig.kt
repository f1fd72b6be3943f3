/*
 * Decides whether rewarded video ads run for a user who came through an ad-test campaign, then
 * initializes the ad SDK and loads one rewarded ad at a time. assignAbGroup has to run first. It
 * picks a group, persists it in MMKV, logs it, and copies the group's config into rewardEnabled,
 * placementId and dailyRewardLimit, which initSdk and loadRewardAd both check. hasDailyQuota
 * compares the stored count for the current day against that limit and resets the count when the
 * date changes.
 */
package com.cydetro.topon

import analytics2.AnalyticsLogger.logEvent
import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.y_2
import com.anythink.core.api.ATSDK
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.cydetro.movie.R
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object ToponConfig {
    var sdkInitialized = false
    var rewardEnabled = false
    var dailyRewardLimit = 0

    val abGroupLiveData = y_2<AbGroup>()
    val abGroupPublic: y_2<AbGroup> = abGroupLiveData

    var placementId: String = ""

    var dailyRewardCount = 0
    var retryCount = 0
    var sessionCount = 0

    @SuppressLint("StaticFieldLeak")
    var rewardVideoAd: ATRewardVideoAd? = null

    var unlockTotalCount = MMKV.defaultMMKV().getInt("reward_unlock_total_count", 0)

    /**
     * The count is read from MMKV, not taken from the in-memory field. With the default limit of 0
     * and a count of 0 this returns false, so no ad loads until a group config sets a positive
     * limit.
     */
    fun hasDailyQuota(): Boolean {
        val saved = MMKV.defaultMMKV().getString("reward_day", "")
        // Locale.ENGLISH keeps the day key in ASCII digits whatever the device locale is.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

        // A new day, or no stored day yet, resets both the stored and the in-memory count to 0.
        // Nothing here increments the count.
        if (saved != today) {
            MMKV.defaultMMKV().putString("reward_day", today)
            MMKV.defaultMMKV().putLong("reward_count", 0L)
            dailyRewardCount = 0
        } else {
            dailyRewardCount = MMKV.defaultMMKV().getLong("reward_count", 0L).toInt()
        }

        return dailyRewardCount < dailyRewardLimit
    }

    /** 初始化 SDK，可重复调用，内部维护全局状态 */
    fun initSdk(context: Context) {
        // Runs at most once, and only after assignAbGroup has enabled rewards. The application
        // context is passed so the SDK does not hold an Activity.
        if (sdkInitialized) return
        if (!rewardEnabled) return
        ATSDK.init(
            context.applicationContext,
            context.getString(R.string.init_id),
            context.getString(R.string.init_key)
        )
        sdkInitialized = true
    }

    fun assignAbGroup() {
        val campaign = MMKV.defaultMMKV().getString("campaign", "") ?: ""
        // Only campaigns containing _adtest_ take part. For any other campaign the reward settings
        // keep their defaults, so rewardEnabled stays false.
        if (!campaign.contains("_adtest_")) return
        if (abGroupLiveData.d() != null) return

        // Randomly chosen group, used only when none was stored yet
        val index = (Random(System.currentTimeMillis()).nextInt() % 2 + 2) % 2
        val defaultKey = when (index) {
            0 -> "a"
            1 -> "c"
            else -> "d"
        }
        // The key is written only once, so later launches reuse the first group instead of drawing
        // a new one.
        if (!MMKV.defaultMMKV().containsKey("ad_group_key")) {
            MMKV.defaultMMKV().putString("ad_group_key", defaultKey)
        }
        val finalGroup = when (MMKV.defaultMMKV().getString("ad_group_key", defaultKey)) {
            "a" -> AbGroup.A
            "b" -> AbGroup.B
            "c" -> AbGroup.C
            else -> AbGroup.D
        }

        // Stores the chosen group for other readers as reward_ followed by its key.
        MMKV.defaultMMKV().putString("abtest", "reward_${finalGroup.key}")
        logEvent("reward_ab", finalGroup.key)

        // A group with no config turns rewards off and clears the placement and the limit.
        finalGroup.config?.let {
            rewardEnabled = it.enabled
            placementId = it.placementId ?: ""
            dailyRewardLimit = it.dailyLimit
        } ?: run {
            rewardEnabled = false
            placementId = ""
            dailyRewardLimit = 0
        }

        abGroupLiveData.k(finalGroup)
    }

    /** 加载激励视频广告 */
    fun loadRewardAd(context: Context) {
        // Skips the load when rewards are off, the day's quota is used up, or the held ad is still
        // loading or already ready, so a pending or ready ad is never replaced.
        if (!rewardEnabled) return
        if (!hasDailyQuota()) return

        val status = rewardVideoAd?.checkAdStatus()
        if (status?.isLoading == true || status?.isReady == true) return

        // initSdk returns early when already initialized or disabled, so this call is harmless to
        // repeat.
        if (!sdkInitialized) initSdk(context)

        ATRewardVideoAd(context, placementId).also { rewardVideoAd = it }.load()
        if (rewardEnabled) {
            logEvent("ad_request")
        }

        (context as? LifecycleOwner)?.lifecycle?.a(object : DefaultLifecycleObserver {
            // Drops the held ad when the owning lifecycle is destroyed, so the static field does
            // not keep that context alive. A new observer is added on every load.
            override fun onDestroy(owner: LifecycleOwner) {
                rewardVideoAd = null
            }
        })
    }
}
