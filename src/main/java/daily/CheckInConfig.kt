/*
 * Holds the check-in settings that Gson fills from a JSON object, keeping these defaults for
 * absent keys.
 */
package daily

import com.google.gson.annotations.SerializedName

class CheckInConfig {
    @SerializedName("switch")
    var enabled: Boolean = false

    @SerializedName("show_after_days")
    val showAfterDays: Int = 3

    @SerializedName("get_reward_seconds")
    val rewardSeconds: Int = 5

    @SerializedName("ad_urls")
    val adUrls: Array<String> = arrayOf()
}
