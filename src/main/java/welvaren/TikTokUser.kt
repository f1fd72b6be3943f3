/*
 * Carries the user identifiers for a TikTok event. Each default is read from Web2AppAttribution
 * when an instance is created.
 */
package welvaren

import com.google.gson.annotations.SerializedName

data class TikTokUser(
    @SerializedName("ttp")
    val ttp: String? = Web2AppAttribution.ttTtp,

    @SerializedName("ttclid")
    val ttclid: String? = Web2AppAttribution.ttclid,

    @SerializedName("ip")
    val ip: String = Web2AppAttribution.ttIp,

    @SerializedName("user_agent")
    val ua: String = Web2AppAttribution.ttUserAgent
) {
    companion object {

    }
}
