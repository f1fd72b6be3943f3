/*
 * Builds and queues one analytics event for each logged HTTP call. initLogStats must run first: it
 * points LogStats at the server's logstats/upload endpoint under the "legacy_server" key, and
 * logApiCall drops events until LogStats.initialized is true. ApiLoggingInterceptor feeds
 * logApiCall the api name, start time, outcome, failure text, form fields and extras. logApiCall
 * flattens these into one string map with timing, a network label, stored ids, per-api fields and
 * a JSON trace, then hands it to LogTracker under the event id "yd_api_call".
 */
package analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cydetro.common.ContextProvider
import com.tencent.mmkv.MMKV

import com.youdao.logstats.manager.LogStats
import com.youdao.logstats.manager.LogTracker
import com.youdao.logstats.manager.StatsConfig
import model.ServerConfig

import welvaren.Web2AppAttribution

import utils.putNotNull

object ApiEventReporter {

    /**
     * Form field names that ApiLoggingInterceptor.formBodyToJson leaves out of the logged forms
     * object; query parameters with these names are not filtered.
     */
    @JvmField
    val ignoredFormKeys = listOf("keyfrom", "product", "model", "imei")

    /**
     * Starts the log-stats queue that yd_api_call events go to; the Application calls this once at
     * start. Events are sent in plain batches to the app's server.
     */
    @JvmStatic
    fun initLogStats(context: Context) {
        val uploadUrl = ServiceFactory.BASE_URL + "logstats/upload"
        val options = StatsConfig.StatsOptions(context)
        // The "legacy_server" key must match the server name passed to logEvent at the end of
        // logApiCall, or the events have no configured destination.
        options.logServers["legacy_server"] = ServerConfig().apply {
            flatParams = true
            params["server_url"] = uploadUrl
        }
        LogStats.init(StatsConfig(options), uploadUrl)
    }

    @JvmStatic
    fun logApiCall(
        api: String,
        startTime: Long,
        result: ApiLoggingInterceptor.InterceptResult,
        failMessage: String?,
        forms: JsonObject,
        extraParams: LinkedHashMap<String, String>
    ) {
        val data = HashMap<String, String?>()
        data["api"] = api
        val requestEndTime = System.currentTimeMillis()
        // Example: a startTime of 1000 with an end time of 1250 gives responseTime "250".
        data["responseTime"] = (requestEndTime - startTime).toString()
        data["startTime"] = startTime.toString()
        data["result"] = result.label
        val context = ContextProvider.appContext
        // -1 no network, 0 wifi, 1 wap, 2 2G, 3 3G, 4 4G, anything else unknown
        var networkType = 11
        if (context != null) {
            val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
            if (connectivityManager != null) {
                // No active network, no capabilities, or a transport that is neither Wi-Fi nor
                // cellular all give -1, labelled "network disable".
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkType = 0
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        val telephonyManager = context.getSystemService("phone") as? TelephonyManager
                        val dataNetworkType: Int? = if (telephonyManager != null) {
                            // Reading dataNetworkType can throw SecurityException without the
                            // phone-state permission; 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN,
                            // which matches no branch, so the label stays "unknown".
                            try {
                                telephonyManager.dataNetworkType
                            } catch (e: SecurityException) {
                                0
                            }
                        } else {
                            null
                        }
                        // Subtypes not listed here, such as NR, and a null value when the
                        // telephony service is missing, leave networkType at 11.
                        when (dataNetworkType) {
                            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_IDEN -> networkType = 2
                            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSPAP -> networkType = 3
                            TelephonyManager.NETWORK_TYPE_LTE -> networkType = 4
                        }
                    } else {
                        networkType = -1
                    }
                } else {
                    networkType = -1
                }
            } else {
                networkType = -1
            }
        }
        data["network"] = when (networkType) {
            -1 -> "network disable"
            0 -> "wifi"
            1 -> "wap"
            2 -> "2G"
            3 -> "3G"
            4 -> "4G"
            else -> "unknown"
        }
        // extraParams is merged after the base fields, so a key such as "api" or "network" in it
        // replaces the computed value.
        data.putAll(extraParams)
        // An absent key returns the "" default; the text "null" is sent only if getString itself
        // returns null.
        val appsflyerId = MMKV.defaultMMKV().getString("appsflyer_id", "")
        data["af_id"] = appsflyerId ?: "null"
        // uid is null while no user is signed in, which sends the text "null".
        val userid = FirebaseAuth.getInstance().uid
        data["userid"] = userid ?: "null"
        // putNotNull adds nothing for a null value, so a missing form key or attribution value
        // leaves the field out; code repeats the value the interceptor put in extraParams.
        when (api) {
            "event-track" -> {
                data.putNotNull("code", extraParams["code"])
                data.putNotNull("clid", Web2AppAttribution.ttclid)
            }
            "event-track-fb" -> {
                data.putNotNull("code", extraParams["code"])
                data.putNotNull("clid", Web2AppAttribution.fbc)
            }
            "query-fingerprint" -> {
                data.putNotNull(
                    "external_id", MMKV.defaultMMKV().getString("external_id", null)
                )
                data.putNotNull(
                    "gaid", MMKV.defaultMMKV().getString("gaid", null))
            }
            "google-play-purchase" -> {
                // The purchase and subscription cases read different form keys into the same sku
                // field.
                data.putNotNull(
                    "verifyType", forms.get("verifyType")?.asString
                )
                data.putNotNull(
                    "sku", forms.get("productId")?.asString
                )
            }

            "google-play-subs" -> {
                data.putNotNull(
                    "verifyType", forms.get("verifyType")?.asString
                )
                data.putNotNull(
                    "sku", forms.get("subscriptionId")?.asString
                )
            }
        }

        // On success trace stays empty and serializes to "{}"; on failure it holds the message and
        // the filtered form JSON.
        val trace = HashMap<String, String>()
        if (failMessage != null) {
            trace["failMessage"] = failMessage
            trace["forms"] = forms.toString()
        }
        data["trace"] = Gson().toJson(trace)

        data["event_id"] = "yd_api_call"
        // Events built before initLogStats are reported through logNotInitialized and discarded.
        if (!LogStats.initialized) {
            LogStats.logNotInitialized("doEvent")
            return
        }
        val tracker = LogTracker.getInstance()
        val eventId: String
        if (!data.containsKey("event_id")) {
            val keys = tracker.logTypes
            val matched = keys.firstNotNullOfOrNull { key ->
                when {
                    data.containsKey(key) -> "${key}_${data[key]}"
                    else -> null
                }
            }
            eventId = matched ?: "unknown"
        } else {
            // event_id is removed so the id travels as the event name and not as a field inside
            // data.
            eventId = data.remove("event_id")!!
        }

        // duration can only come from extraParams; a non-numeric value such as "12s" throws
        // NumberFormatException and becomes null.
        val longDuration = if (data.containsKey("duration")) {
            try {
                data["duration"]?.toLong()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        tracker.logEvent("legacy_server", eventId, longDuration, data, null)
    }

}
