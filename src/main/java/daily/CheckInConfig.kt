package daily

import json.JsonKey

/**
 * Gson builds this through its no-arg constructor, so absent keys keep these defaults.
 */
class CheckInConfig {
    @JsonKey("switch")
    var enabled: Boolean = false

    @JsonKey("show_after_days")
    val showAfterDays: Int = 3

    @JsonKey("get_reward_seconds")
    val rewardSeconds: Int = 5

    @JsonKey("ad_urls")
    val adUrls: Array<String> = arrayOf()
}
