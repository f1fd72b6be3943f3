/*
 * Fetches the device advertising ID, caches it under "gaid" for FbInfoCallback, and logs it as a
 * "query_gaid" event.
 */
package welvaren

import analytics2.AnalyticsLogger
import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tencent.mmkv.MMKV

class RefreshGaid(private val info: Context) {
    suspend operator fun invoke() {
        AdvertisingIdClient.getAdvertisingIdInfo(info).id.let {
            MMKV.defaultMMKV().putString("gaid", it)
            AnalyticsLogger.logEvent(
                "query_gaid",
                it
            )
        }
    }
}
