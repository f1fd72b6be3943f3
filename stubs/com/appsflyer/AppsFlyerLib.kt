// Stand-in for the AppsFlyer SDK (not served here). It reports nothing to any server and finds no
// deferred link: it hands a deep link to the subscribed listener only when one is given to it, that
// is when an Activity is started by an Intent whose URI carries a deep_link_value parameter (the
// form of an AppsFlyer OneLink). Events are written to the log.
package com.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import org.json.JSONObject
import java.util.UUID

class AppsFlyerLib private constructor() {
    private var deepLinkListener: DeepLinkListener? = null
    private var started = false

    fun subscribeForDeepLink(listener: DeepLinkListener) {
        deepLinkListener = listener
    }

    fun start(context: Context) {
        if (started) return
        started = true
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                val uri = activity.intent?.data ?: return
                if (activity.intent.getBooleanExtra(HANDLED, false) || uri.getQueryParameter("deep_link_value") == null) return
                activity.intent.putExtra(HANDLED, true)
                val clickEvent = JSONObject()
                uri.queryParameterNames.forEach { clickEvent.put(it, uri.getQueryParameter(it)) }
                clickEvent.put("link", uri.toString())
                deepLinkListener?.onDeepLinking(DeepLinkResult(DeepLink(clickEvent, false), DeepLinkResult.Status.FOUND))
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getAppsFlyerUID(context: Context): String {
        val prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE)
        return prefs.getString("uid", null) ?: "${System.currentTimeMillis()}-${UUID.randomUUID().mostSignificantBits.toULong()}"
            .also { prefs.edit().putString("uid", it).apply() }
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any?>?) {
        Log.i("AppsFlyer", "$eventName $eventValues")
    }

    companion object {
        private const val HANDLED = "com.appsflyer.handled"
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

object AFInAppEventParameterName {
    const val CONTENT_TYPE = "af_content_type"
    const val CONTENT_ID = "af_content_id"
    const val CURRENCY = "af_currency"
    const val REVENUE = "af_revenue"
}
