/*
 * Holds the page URL sent with each TikTok event, with a fixed default.
 */
package welvaren

import com.google.gson.annotations.SerializedName

data class TiktokPageUrl (
    @SerializedName("url")
    val url: String = "https://campaign.example/download-tt-campaign.html"
) {
    companion object {

    }
}
