/*
 * Builds the external attribution field of a TikTok event as a quoted key-value fragment.
 */
package welvaren

import com.google.gson.annotations.SerializedName

data class TiktokExtraAttribution(
    @SerializedName("external_attribution_data")
    val extraAttribution: String
) {
    companion object {
        fun buildFromAttributionSource(): TiktokExtraAttribution {
            return TiktokExtraAttribution(
                "\"attributed_to\":\"" +
                    when {
                        Web2AppAttribution.ttclid.isNotEmpty() -> "tiktok"
                        Web2AppAttribution.fbc.isNotEmpty() -> "meta"
                        else -> "other"
                    } + "\""
            )
        }
    }
}
