/*
 * Holds the Facebook and TikTok web-to-app attribution records, seeded once in init from MMKV. A
 * saved JSON record wins; otherwise one is assembled from raw keys. The update methods replace a
 * record only when the priority comparison is not negative, and they persist it under the key init
 * reads. The getters flatten the records into strings, using "" for anything absent.
 */
package welvaren

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object Web2AppAttribution {
    /**
     * Read once, when the object is first touched, and fixed for the life of the process.
     */
    val pixelEventWindow: Long = Firebase.remoteConfig.getLong("pixel_event_window")

    var facebookAttribution: Web2AppAttributionInfo? = null
        private set

    var tiktokAttribution: Web2AppAttributionInfo? = null
        private set

    init {
        val kv = MMKV.defaultMMKV()
        when {
            kv.contains("facebook_attribution") -> facebookAttribution =
                Gson().fromJson(kv.getString("facebook_attribution", ""), Web2AppAttributionInfo::class.java)

            else -> {
                val clidOrFbc = kv.getString("web2app_clid", "") ?: ""
                val ttpOrFbp = kv.getString("web2app_ttp", "")
                val referrer = kv.getString("web2app_vendor", "")
                val ip = kv.getString("af_ip", "")
                val ua = kv.getString("af_ua", "")
                // A Facebook record is built only when the vendor is "facebook" and the clid
                // starts with "fb."; otherwise facebookAttribution stays null and logFbEvent sends
                // nothing.
                if (referrer == "facebook" && clidOrFbc.startsWith("fb.")) {
                    facebookAttribution = Web2AppAttributionInfo(
                        attributionFrom = "appsflyer",
                        adPlatform = referrer,
                        web2AppDetail = Web2AppDetail(
                            ip,
                            ua,
                            fbp = ttpOrFbp,
                            fbc = clidOrFbc,
                        )
                    )
                }
            }
        }

        when {
            kv.contains("tiktok_attribution") -> tiktokAttribution =
                Gson().fromJson(kv.getString("tiktok_attribution", ""), Web2AppAttributionInfo::class.java)

            else -> {
                val clid = kv.getString("ttclid", "") ?: ""
                val ttp = kv.getString("ttp", "")
                // The "tt_" values are preferred, and the "af_" ones are used only when the "tt_"
                // key is missing, so an empty string stored under "tt_ip" still wins.
                val ip = kv.getString("tt_ip",null)?:kv.getString("af_ip", "")
                val ua = kv.getString("tt_ua",null)?:kv.getString("af_ua", "")
                // Unlike the Facebook branch, this branch always creates a record, even when the
                // clid and ttp are empty.
                tiktokAttribution = Web2AppAttributionInfo(
                    adPlatform = "tiktok",
                    web2AppDetail = Web2AppDetail(
                        ip,
                        ua,
                        ttp = ttp,
                        ttclid = clid,
                    )
                )
            }
        }
    }

    fun updateFacebookAttribution(attribution: Web2AppAttributionInfo?) {
        if (attribution == null) return
        // Only a negative comparison against the held record rejects the update; a zero or
        // positive result replaces it.
        if (attribution.compareAttributionPriority(facebookAttribution) < 0) {
            return
        }
        facebookAttribution = attribution
        // The record is saved under the key init checks first, so on the next start it is loaded
        // instead of being rebuilt from the raw keys.
        MMKV.defaultMMKV().putString("facebook_attribution", Gson().toJson(attribution))
    }

    fun updateTiktokAttribution(attribution: Web2AppAttributionInfo?) {
        if (attribution == null) return
        if (attribution.compareAttributionPriority(tiktokAttribution) < 0) {
            return
        }
        tiktokAttribution = attribution
        MMKV.defaultMMKV().putString("tiktok_attribution", Gson().toJson(attribution))
    }

    val fbIp get() = facebookAttribution?.web2AppDetail?.ip ?: ""
    val fbUserAgent get() = facebookAttribution?.web2AppDetail?.userAgent ?: ""
    val fbp get() = facebookAttribution?.web2AppDetail?.fbp ?: ""
    val fbc get() = facebookAttribution?.web2AppDetail?.fbc ?: ""

    val ttIp get() = tiktokAttribution?.web2AppDetail?.ip ?: ""
    val ttUserAgent get() = tiktokAttribution?.web2AppDetail?.userAgent ?: ""
    val ttTtp get() = tiktokAttribution?.web2AppDetail?.ttp ?: ""
    val ttclid get() = tiktokAttribution?.web2AppDetail?.ttclid ?: ""
}
