package app.callbacks2

import analytics2.AnalyticsLogger
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.TextView
import animation.MultiViewAnimator
import app.auth.RecaptchaTokenProvider
import app.ui.CoroutineUtils
import app.ui.DimenUtils
import app.util.ViewUtilsKt
import collect.FrozenList
import collect.ListTransforms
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
import com.google.firebase.FirebaseCommonRegistrar
import com.cydetro.movie.R
import com.tencent.mmkv.MMKV
import components.ComponentHook
import java.util.ArrayDeque
import kotlin.jvm.internal.Intrinsics
import media.GroupMapper
import media.MediaPeriodSource
import mediacodec.CodecInfo
import mediacodec.CodecSelector
import mediacodec.DecoderSelector
import paywall.PaywallManager
import paywall.PaywallScenario
import paywall.ProfileNativeCheck
import paywall.ReloadUpgradeCoroutine
import platformutil.Constants
import playback.Wrapper
import sessionjson.EventEncoders
import sessions.SessionEvent
import transportapi.PayloadTransformer
import versions.LibraryVersion

/**
 * Shared callback implementation; [kind] selects the behavior each callback method performs.
 */
class AppCallbacks(val kind: Int) :
    LayoutBlock,
    RecaptchaTokenProvider.Callback,
    TabLayoutMediator.TabConfigurationStrategy,
    DecoderSelector,
    CodecSelector.Scorer,
    PayloadTransformer,
    LibraryVersion.Extractor,
    MultiViewAnimator.Listener,
    OnProfileUpdatedListener,
    ErrorCallback,
    Callback<Any?>,
    Continuation<Any?, Any?>,
    ComponentHook {
    companion object {
        /**
         * Worked example: computeIndex(2, 10, 3, 1) is 2 * 10 + 3 + 1 = 24. Int arithmetic wraps
         * silently on overflow.
         */
        @JvmStatic
        fun computeIndex(i: Int, i1: Int, i2: Int, i3: Int) = i * i1 + i2 + i3

        @JvmStatic
        fun resolveColor(view: TextView?, s: String, i: Int): Int {
            // Throws a NullPointerException naming s as the parameter when view is null. Otherwise
            // view is not used, and the result depends only on i.
            Intrinsics.checkNotNullParameter(view, s)
            return DimenUtils.toPx(i)
        }

        /**
         * Puts the prefix first, then the number: concatWithLong(5, "id=") gives "id=5".
         */
        @JvmStatic
        fun concatWithLong(l: Long, s: String) = StringBuilder(s).append(l).toString()

        /**
         * The prefix comes first, then the number, then the suffix: (3, "w", "px") gives "w3px".
         */
        @JvmStatic
        fun concatWithLongAndSuffix(l: Long, s: String, s1: String) = StringBuilder(s).append(l).append(s1).toString()

        @JvmStatic
        fun validateAll(i: Int, i1: Int, i2: Int, i3: Int, i4: Int) {
            ViewUtilsKt.packIntToLong(i)
            ViewUtilsKt.packIntToLong(i1)
            ViewUtilsKt.packIntToLong(i2)
            ViewUtilsKt.packIntToLong(i3)
            ViewUtilsKt.packIntToLong(i4)
        }

        @JvmStatic
        fun appendAll(builder: StringBuilder, s: String, s1: String, s2: String, s3: String) {
            builder.append(s)
            builder.append(s1)
            builder.append(s2)
            builder.append(s3)
        }
    }

    /**
     * Kinds 17, 18 and 19 return SDK levels and a device type instead of an installer. Every
     * branch returns an empty string when nothing is known.
     */
    override fun installerName(context: Context): String =
        when (kind) {
            17 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
            18 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
            19 -> {
                val sdk = Build.VERSION.SDK_INT

                when {
                    // The first matching feature wins, so a device reporting both television and
                    // watch is "tv". Embedded is only checked on API 26 and later.
                    context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                    context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                    context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                    sdk >= Build.VERSION_CODES.O && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                    else -> ""
                }
            }
            else -> context.packageManager.getInstallerPackageName(context.packageName)
                ?.let { FirebaseCommonRegistrar.a(it) } ?: ""
        }

    /**
     * Kind 12 yields UTF-8 bytes of the encoded event. Kind 28 yields the wrapped object's simple
     * class name. Any other kind yields a frozen copy of the mapped track groups.
     */
    override fun apply(t: Any?): Any? =
        when (kind) {
            12 -> EventEncoders.json.encode(t as SessionEvent).toByteArray(Charsets.UTF_8)
            28 -> (t as Wrapper).wrapped().javaClass.simpleName
            else -> FrozenList.copyOf(ListTransforms.transform((t as MediaPeriodSource).trackGroups.groups, GroupMapper(2)))
        }

    override fun create(): Any =
        when (kind) {
            0 -> mutableListOf<Any>()
            1 -> mutableSetOf<Any>()
            // The sorted set needs mutually comparable elements, or adding one fails. The
            // ArrayDeque fallback rejects null elements.
            2 -> sortedSetOf<Any>()
            else -> ArrayDeque<Any>()
        }

    /**
     * animatedValue must be a Float, or the cast throws. Kind 15 scales both axes by the same
     * value, and any other kind drives alpha.
     */
    override fun animate(animator: ValueAnimator, view: View) {
        when (kind) {
            13 -> view.translationX = animator.animatedValue as Float
            14 -> view.translationY = animator.animatedValue as Float
            15 -> {
                val animatedValue = animator.animatedValue as Float
                view.scaleX = animatedValue
                view.scaleY = animatedValue
            }
            else -> view.alpha = animator.animatedValue as Float
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (position) {
                // Only position 0 is labelled Chinese; every other position gets English.
                0 -> R.string.chinese
                else -> R.string.english
            }
        )
    }

    @Throws(CodecSelector.QueryException::class)
    override fun getDecoderInfos(s: String, z: Boolean, z1: Boolean) = CodecSelector.queryDecoderInfos(s, z, z1)

    override fun getScore(codec: Any?): Int {
        val info = codec as CodecInfo
        return when (kind) {
            // Kind 10 prefers the software decoders with 1. Below API 26 it ranks the raw MTK
            // audio decoder below all others with -1.
            10 ->
                when {
                    info.name.startsWith("OMX.google") || info.name.startsWith("c2.android") -> 1
                    Constants.sdkInt < 26 && info.name == "OMX.MTK.AUDIO.DECODER.RAW" -> -1
                    else -> 0
                }
            else -> if (info.name.startsWith("OMX.google")) 1 else 0
        }
    }

    override fun onActivityResult(t: Any?) {
        // The event is logged only when the result is true; t must be a Boolean.
        if (t as Boolean) AnalyticsLogger.logEvent("firststart_push_success")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onProfileReceived(profile: SelnodexProfile) {
        // A profile without custom attributes is logged as a first init.
        if (profile.customAttributes.isEmpty()) {
            AnalyticsLogger.logEvent("selnodex_init", profile.profileId)
        }
        AnalyticsLogger.logEvent(
            "selnodex_profile_has_purchased",
            profile.profileId,
            PaywallManager.hasPurchased().toString()
        )
        // Each entry runs the kind-23 branch of onResult, which overwrites hasSandboxPurchase. The
        // value left behind reflects the last entry visited.
        profile.nonSubscriptions.forEach(
            AppCallbacks(23) as Callback<ImmutableMap.Entry<String, ImmutableList<SelnodexProfile.NonSubscription>>>
        )
        val state = AnalyticsLogger.state
        state.profileId = profile.profileId
        val vip = ProfileNativeCheck.isVip(profile)
        state.isVip = vip
        MMKV.defaultMMKV().putBoolean("selnodex_vip", vip)
        PaywallManager.profileData.i(profile)
        PaywallManager.refreshStatus()
        // A missing or non-Double purchase_count counts as 0.0.
        val purchaseCount = profile.customAttributes.get("purchase_count") as? Double ?: 0.0
        // When the count is unchanged, nothing below runs: the paywall cache is kept and no reload
        // is started.
        if (purchaseCount == PaywallManager.purchaseCount) {
            return
        }
        PaywallManager.purchaseCount = purchaseCount
        val scenario = PaywallScenario.VIDEO
        val service = PaywallManager.service
        // Readiness is read before the cached entries are dropped, so the reload sees the earlier
        // state.
        val wasReady = service.isReady(scenario)
        val cache = service.cache
        cache.entries.remove(PaywallScenario.ME.key)
        cache.entries.remove(scenario.key)
        CoroutineUtils.launch(PaywallManager.scope, ReloadUpgradeCoroutine(wasReady, null))
    }

    override fun onResult(t: Any?) {
        when (kind) {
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
     * An ApiException with status 16 is only logged, and the result becomes null. Any other
     * failure is rethrown by task.result.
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
        // A null error means success and logs nothing.
        if (error != null) {
            AnalyticsLogger.logEvent("selnodex_error", "setFallback", error.message)
        }
    }
}
