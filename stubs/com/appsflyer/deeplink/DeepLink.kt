// Stand-in for the AppsFlyer SDK's deep-link types (not served here): what
// com.appsflyer.AppsFlyerLib hands to a DeepLinkListener.
package com.appsflyer.deeplink

import org.json.JSONObject

fun interface DeepLinkListener {
    fun onDeepLinking(result: DeepLinkResult)
}

class DeepLinkResult(val deepLink: DeepLink?, val status: Status) {
    enum class Status { FOUND, NOT_FOUND, ERROR }
}

class DeepLink(val clickEvent: JSONObject, private val deferred: Boolean) {
    val deepLinkValue: String? get() = clickEvent.optString("deep_link_value").ifEmpty { null }

    fun isDeferred(): Boolean = deferred
}
