/*
 * Holds process-wide paywall state. It keeps the current Selnodex profile in LiveData and decides
 * from MMKV flags and that profile whether the user has bought. It also pushes custom attributes
 * to the Selnodex profile and loads paywalls through a cache keyed by scenario. Purchase and
 * restore callbacks set profileLiveData, and syncProfileAttributes reads it for its merge.
 */
package paywall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import analytics2.AnalyticsLogger
import app.firebase.FirebaseConfig
import app.ui.DeviceInfo
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexProfileParameters
import com.selnodex.utils.SelnodexResult
import com.selnodex.ui.SelnodexPaywallInsets
import com.google.firebase.auth.FirebaseAuth
import com.cydetro.movie.AppConstants
import com.tencent.mmkv.MMKV
import scenario.PaywallScenario

object PaywallManager {

    val profileLiveData = MutableLiveData<SelnodexProfile>()

    fun hasPurchases(): Boolean {
        // With no profile loaded, the answer is false even when the MMKV flags are set.
        val profile = profileLiveData.value ?: return false
        val mmkv = MMKV.defaultMMKV()
        return (mmkv.getBoolean("has_subs", false) || mmkv.getBoolean("has_iap", false))
                || mmkv.getInt("sku_level", 0) > 0
                || profile.nonSubscriptions.isNotEmpty()
                || profile.subscriptions.isNotEmpty()
    }

    val lifecycleScope = ProcessLifecycleOwner.get().lifecycleScope

    val cache = PaywallService(lifecycleScope)

    var profileSent = false
    /** Whether the profile's non-subscription purchases were made in the store's sandbox. */
    var hasSandboxPurchase = false
    var isRedeemSuccessful = false
    var language = "en"

    var purchaseCount: Double = 0.0
    var insets: SelnodexPaywallInsets = SelnodexPaywallInsets.UNSPECIFIED

    /**
     * purchaseCount is sku_level capped at 3, so five stored purchases give 3.0.
     */
    init {
        val mmkv = MMKV.defaultMMKV()
        var ct = mmkv.getInt("sku_level", 0)
        if (ct > 3) {
            ct = 3
        }
        purchaseCount = ct.toDouble()
    }

    fun syncProfileAttributes() {
        // With no signed-in user nothing is sent to Selnodex.
        val uid = FirebaseAuth.getInstance().uid ?: return
        // A missing id becomes an empty string, which is still sent.
        val appsflyerId = MMKV.defaultMMKV().getString("appsflyer_id", "") ?: ""

        val customAttributes = mutableMapOf<String, Any?>(
            "keyfrom" to "${AppConstants.appName}.${AppConstants.appVersion}.android",
            "server_environment" to FirebaseConfig.ENVIRONMENT,
            "appsflyer_id" to appsflyerId,
            "device_id" to DeviceInfo.lazyDeviceId.value,
            "user_id" to uid,
            "purchase_count" to MMKV.defaultMMKV().getInt("sku_level", 0).coerceAtMost(3).toDouble(),
        )
        // Existing profile attributes fill in only keys not set above, so fresh values win: an old
        // user_id is replaced, while an unrelated key is kept.
        val currentAttrs = profileLiveData.value?.customAttributes
        currentAttrs?.forEach { k, v ->
            if (!customAttributes.contains(k)) {
                customAttributes[k] = v
            }
        }
        if (customAttributes.isNotEmpty()) {
            val builder = SelnodexProfileParameters.Builder()
            // Only String and Double values are sent; nulls and values of other types from the
            // current profile are skipped.
            for ((key, value) in customAttributes) {
                if (value is String) {
                    builder.withCustomAttribute(key, value)
                } else if (value is Double) {
                    builder.withCustomAttribute(key, value)
                }
            }
            // The update result is ignored.
            Selnodex.updateProfile(builder.build()) { }
        }
    }

    /** Loads the current profile from Selnodex into profileLiveData. */
    fun refreshStatus() {
        Selnodex.getProfile { result ->
            if (result is SelnodexResult.Success) profileLiveData.value = result.value
        }
    }

    suspend fun getPaywall(scenario: PaywallScenario, sourcePwcId: String?): PaywallData? {
        val now = System.currentTimeMillis()
        // Checked before the fetch, so elapsed time is logged only for loads that were not already
        // cached.
        val alreadyCached = cache.isPaywallCached(scenario)
        // Concurrent calls with the same scenario key share one load, and the language is read
        // when that load starts.
        val res = cache.cache.get(scenario.key) { cache.loadPaywall(scenario, language) }
        val cost = System.currentTimeMillis() - now
        if (!alreadyCached) {
            AnalyticsLogger.logEvent("selnodex_getPaywall_elapsed", scenario.name, language, sourcePwcId, cost.toString())
        }
        return res
    }
}
