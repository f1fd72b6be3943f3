/*
 * Builds a TikTok event payload for Gson, and its defaults pull user, page and attribution data
 * from Web2AppAttribution at construction time.
 */
package welvaren

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class TikTokEvent(
    @SerializedName("event")
    val event: String,

    @SerializedName("event_id")
    val eventId: String = UUID.randomUUID().toString().replace("-", "").take(32),

    @SerializedName("event_time")
    val eventTime: Long = System.currentTimeMillis() / 1000,

    @SerializedName("user")
    val user: TikTokUser = TikTokUser(),

    @SerializedName("properties")
    val properties: EventProperty = EventProperty(),

    @SerializedName("page")
    val page: TiktokPageUrl = TiktokPageUrl(),

    @SerializedName("extra")
    val extra: TiktokExtraAttribution? = TiktokExtraAttribution.buildFromAttributionSource()
) {
    companion object {
        fun buildPurchaseEvent(event: String, sku: String): TikTokEvent {
            // The price is the number before the first underscore, so "4.99_coins" gives 4.99. A
            // SKU without a numeric prefix gives 0.0.
            val price = sku.split("_").firstOrNull()?.toDoubleOrNull() ?: 0.0
            return TikTokEvent(
                event = event,
                properties = EventProperty(
                    contentType = "product",
                    currency = "USD",
                    value = price,
                    contents = listOf(EventContent(sku, price))
                )
            )
        }
    }
}
