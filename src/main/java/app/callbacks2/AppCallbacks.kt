/*
 * Implements several library callback interfaces in one class. The constructor's kind picks the
 * behavior for the methods that branch on it, and the other methods behave the same for every
 * instance. The profile listener is the main path. It logs analytics, passes each non-subscription
 * entry to a second instance built with kind 23, and updates shared analytics state, the stored
 * VIP flag and paywall state. It reloads paywalls only when the purchase count changes. The
 * companion holds small static helpers for index arithmetic, pixel conversion and string building.
 */
package app.callbacks2

import analytics2.AnalyticsLogger
import android.util.Log
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import app.ui.CoroutineUtils
import app.ui.DimenUtils
import com.selnodex.errors.SelnodexError
import com.selnodex.listeners.OnProfileUpdatedListener
import com.selnodex.models.SelnodexProfile
import com.selnodex.utils.Callback
import com.selnodex.utils.ErrorCallback
import com.selnodex.utils.ImmutableList
import com.selnodex.utils.ImmutableMap
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydetro.movie.R
import com.google.gson.internal.ObjectConstructor
import com.tencent.mmkv.MMKV
import java.util.ArrayDeque
import kotlin.jvm.internal.Intrinsics
import paywall.PaywallManager
import scenario.PaywallScenario
import paywall.ProfileNativeCheck
import paywall.reloadWhenUpgradeSkuLevel

/**
 * Shared callback implementation; [kind] selects the behavior each callback method performs.
 */
class AppCallbacks(val kind: Int) :
    ActivityResultCallback<Boolean>,
    TabLayoutMediator.TabConfigurationStrategy,
    OnProfileUpdatedListener,
    ErrorCallback,
    Callback<Any?>,
    Continuation<Any?, Any?>,
    ObjectConstructor<Any> {
    companion object {
        /**
         * Returns i times i1 plus i2 plus i3, so (2, 10, 3, 1) gives 24; the product is plain Int
         * arithmetic and wraps on overflow.
         */
        @JvmStatic
        fun computeIndex(i: Int, i1: Int, i2: Int, i3: Int) = i * i1 + i2 + i3

        @JvmStatic
        fun resolveColor(view: TextView?, s: String, i: Int): Int {
            // Throws a NullPointerException naming s as the parameter when view is null; the
            // returned value comes only from converting i to pixels.
            Intrinsics.checkNotNullParameter(view, s)
            return DimenUtils.toPx(i)
        }

        /**
         * Appends l after s, so (42, "id=") gives "id=42".
         */
        @JvmStatic
        fun concatWithLong(l: Long, s: String) = StringBuilder(s).append(l).toString()

        @JvmStatic
        fun concatWithLongAndSuffix(l: Long, s: String, s1: String) = StringBuilder(s).append(l).append(s1).toString()

        /**
         * Appends the four strings to the caller's builder in argument order, changing that
         * builder in place and returning nothing.
         */
        @JvmStatic
        fun appendAll(builder: StringBuilder, s: String, s1: String, s2: String, s3: String) {
            builder.append(s)
            builder.append(s1)
            builder.append(s2)
            builder.append(s3)
        }
    }

    /**
     * Only kinds 0, 1 and 2 get a list, an insertion-ordered set or a sorted set; any other kind,
     * including 22 and 23, yields an ArrayDeque. The sorted set uses natural ordering, so its
     * elements must be comparable.
     */
    override fun construct(): Any =
        when (kind) {
            0 -> mutableListOf<Any>()
            1 -> mutableSetOf<Any>()
            2 -> sortedSetOf<Any>()
            else -> ArrayDeque<Any>()
        }

    /**
     * Position 0 gets the chinese label and every other position, not only 1, gets the english
     * one.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (position) {
                0 -> R.string.chinese
                else -> R.string.english
            }
        )
    }

    override fun onActivityResult(t: Boolean) {
        if (t as Boolean) AnalyticsLogger.logEvent("firststart_push_success")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onProfileReceived(profile: SelnodexProfile) {
        // The init event is logged only for a profile with no custom attributes.
        if (profile.customAttributes.isEmpty()) {
            AnalyticsLogger.logEvent("selnodex_init", profile.profileId)
        }
        AnalyticsLogger.logEvent(
            "selnodex_profile_has_purchased",
            profile.profileId,
            PaywallManager.hasPurchases().toString()
        )
        // Each entry reaches onResult on an instance of kind 23, which takes the else branch;
        // every entry overwrites the sandbox flag, so after the loop it holds the result for the
        // last entry visited.
        profile.nonSubscriptions.forEach(
            AppCallbacks(23) as Callback<ImmutableMap.Entry<String, ImmutableList<SelnodexProfile.NonSubscription>>>
        )
        val state = AnalyticsLogger.state
        state.profileId = profile.profileId
        val vip = ProfileNativeCheck.isVip(profile)
        state.isVip = vip
        MMKV.defaultMMKV().putBoolean("selnodex_vip", vip)
        PaywallManager.profileLiveData.postValue(profile)
        PaywallManager.refreshStatus()
        // A missing or non-Double attribute counts as 0.0. An unchanged count returns early, so
        // the cache reset and reload below run only when the count differs, for example stored 1.0
        // and received 2.0.
        val purchaseCount = profile.customAttributes.get("purchase_count") as? Double ?: 0.0
        if (purchaseCount == PaywallManager.purchaseCount) {
            return
        }
        PaywallManager.purchaseCount = purchaseCount
        val scenario = PaywallScenario.VIDEO
        val service = PaywallManager.cache
        // The video paywall's cached state is read before its pending jobs are removed, so the
        // reload receives the state from before the reset.
        val wasReady = service.isPaywallCached(scenario)
        val cache = service.cache
        cache.pendingJobs.remove(PaywallScenario.ME.key)
        cache.pendingJobs.remove(scenario.key)
        CoroutineUtils.launch(PaywallManager.lifecycleScope) { reloadWhenUpgradeSkuLevel(wasReady) }
    }

    override fun onResult(t: Any?) {
        when (kind) {
            // Kind 22 goes to the error overload. Every other kind expects an ImmutableMap entry
            // whose value iterates NonSubscription items, and any other input fails the cast.
            22 -> onResult(t as SelnodexError?)

            else -> {
                val entry = t as ImmutableMap.Entry<*, *>
                // Records whether any non-subscription purchase of this product was made in the sandbox.
                PaywallManager.hasSandboxPurchase =
                    (entry.value as Iterable<*>).any { (it as SelnodexProfile.NonSubscription).isSandbox }
            }
        }
    }

    /**
     * A failure that is an ApiException with status code 16 is logged and turned into a null
     * result; in every other case task.result is read, which rethrows if the task failed.
     */
    override fun then(task: Task<Any?>) = if (task.exception is ApiException && (task.exception as ApiException).statusCode == 16) {
        Log.w(
            "AuthUI",
            "Could not disable auto-sign in, maybe there are no SmartLock accounts available?",
            task.exception
        )

        null
    } else task.result as Void?

    override fun onResult(error: SelnodexError?) {
        // A null error logs nothing.
        if (error != null) {
            AnalyticsLogger.logEvent("selnodex_error", "setFallback", error.message)
        }
    }
}
