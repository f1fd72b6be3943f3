/*
 * Reads the remote-config JSON once, on first access, into one shared CheckInConfig, defaulting
 * when Gson returns null.
 */
package daily

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson

object CheckInConfigHolder {
    val CONFIG = Gson().fromJson(
        Firebase.remoteConfig
            .getString("android_checkin_h5_ads"),
        CheckInConfig::class.java,
    ) ?: CheckInConfig()
}
