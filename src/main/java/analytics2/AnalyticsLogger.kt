package analytics2

import android.os.Bundle
import android.util.Log
import com.cydetro.common.ContextProvider
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.youdao.logstats.manager.LogStats

/**
 * The app's analytics facade. Each event goes with its parameters to the log-stats queue and to the
 * Facebook app-events logger; the user's profile id and VIP state ride along once known.
 */
object AnalyticsLogger {
    class State {
        var profileId: String? = null
        var isVip: Boolean = false
    }

    val state = State()

    /** Positional slots follow the callers: name, value, drama id, episode id, duration, extra params. */
    fun logEvent(
        event: String,
        value: Any? = null,
        dramaId: Any? = null,
        vid: Any? = null,
        duration: Any? = null,
        params: Map<String, Any?>? = null,
        extra: Any? = null,
        adPlatform: Any? = null,
    ) {
        val extras = LinkedHashMap<String, Any>()
        fun put(key: String, v: Any?) {
            if (v != null) extras[key] = v.toString()
        }
        put("value", value)
        put("drama_id", dramaId)
        put("vid", vid)
        put("duration", duration)
        put("extra", extra)
        put("ad_platform", adPlatform)
        params?.forEach { (key, v) -> put(key, v) }
        state.profileId?.let {
            put("profile_id", it)
            put("is_vip", state.isVip)
        }
        LogStats.recordEvent(event, extras)
        val context = ContextProvider.appContext ?: return
        if (!FacebookSdk.isInitialized()) return
        try {
            AppEventsLogger.newLogger(context).logEvent(event, Bundle().apply {
                extras.forEach { (key, v) -> putString(key, v.toString()) }
            })
        } catch (e: RuntimeException) {
            // The SDK refuses names and keys outside its rules; the log-stats copy still stands.
            Log.w("AnalyticsLogger", "facebook app event $event: ${e.message}")
        }
    }
}
