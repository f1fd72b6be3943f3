/*
 * Represents one attribution record from the fingerprint query. It decides which of two records
 * takes precedence and logs a success event with the identifiers of the record's ad platform.
 */
package welvaren

import analytics2.AnalyticsLogger
import com.google.gson.annotations.SerializedName

data class Web2AppAttributionInfo(
    @SerializedName("attributionFrom")
    var attributionFrom: String = "fingerprint",

    @SerializedName("adPlatform")
    val adPlatform: String = "",

    @SerializedName("modifyTime")
    val modifyTime: Long = 0,

    @SerializedName("fingerprintDetail")
    val web2AppDetail: Web2AppDetail? = null
) {
    /**
     * Returns 1 only when this record is newer by more than pixelEventWindow days, counted in
     * milliseconds. For example, a window of 7 needs a gap above 604,800,000. Equal, older or
     * closer records give -1, so the result is never 0.
     */
    fun compareByModifyTime(other: Web2AppAttributionInfo): Int {
        val diff = modifyTime - other.modifyTime
        return if (diff > Web2AppAttribution.pixelEventWindow * 24 * 60 * 60 * 1000)
            1
        else -1
    }

    /**
     * A null other loses to this record. An appsflyer source outranks any other source, and two
     * appsflyer records, or two non-appsflyer ones, are decided by compareByModifyTime.
     */
    fun compareAttributionPriority(other: Web2AppAttributionInfo?): Int {
        other ?: return 1
        return when {
            attributionFrom == "appsflyer" -> {
                if (other.attributionFrom == "appsflyer") compareByModifyTime(other) else 1
            }

            other.attributionFrom == "appsflyer" -> {
                -1
            }

            else -> {
                compareByModifyTime(other)
            }
        }
    }

    /**
     * Logs only for facebook or tiktok records. The pii string joins IP, user agent, browser id
     * and click id with '#', and withAppsflyer false adds a second event under the withoutAF name.
     */
    fun reportFingerprint(withAppsflyer: Boolean = true) {
        if (adPlatform == "facebook") {
            val pii = "${Web2AppAttribution.fbIp}#${Web2AppAttribution.fbUserAgent}#${Web2AppAttribution.fbp}#${Web2AppAttribution.fbc}"
            val eventData = mapOf("type2" to (web2AppDetail?.campaignId ?: ""), "value2" to (web2AppDetail?.fingerprint ?: ""))
            AnalyticsLogger.logEvent("fingerprint_success", pii, params = eventData, extra = web2AppDetail?.toFbKey())
            if (!withAppsflyer) {
                AnalyticsLogger.logEvent("fingerprint_success_withoutAF", params = eventData, extra = web2AppDetail?.toFbKey())
            }
        } else if (adPlatform == "tiktok") {
            val pii = "${Web2AppAttribution.ttIp}#${Web2AppAttribution.ttUserAgent}#${Web2AppAttribution.ttTtp}#${Web2AppAttribution.ttclid}"
            val eventData = mapOf("type2" to (web2AppDetail?.campaignId ?: ""), "value2" to (web2AppDetail?.fingerprint ?: ""))
            AnalyticsLogger.logEvent("fingerprint_success_tt", pii, params = eventData, extra = web2AppDetail?.toTiktokKey())
            if (!withAppsflyer) {
                AnalyticsLogger.logEvent("fingerprint_success_withoutAF_tt", params = eventData, extra = web2AppDetail?.toTiktokKey())
            }
        }
    }
}
