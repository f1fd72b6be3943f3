/*
 * Reports a finished subscription purchase through ServiceFactory.api as a Facebook event and then
 * as a TikTok event. Each call carries the attribution values held in Web2AppAttribution, plus
 * JSON built with Gson from app, user and page objects. The purchase id fills both of the first
 * two arguments. The calls run in sequence, so if the first one throws, the second is never made.
 */
package paywall

import analytics.ServiceFactory
import com.google.gson.Gson
import welvaren.AppData
import welvaren.EventContent
import welvaren.EventProperty
import welvaren.FacebookUser
import welvaren.TiktokExtraAttribution
import welvaren.TiktokPageUrl
import welvaren.TikTokUser
import welvaren.Web2AppAttribution

suspend fun handleSubsSuccess(purchaseId: String, productId: String?) {
    val api = ServiceFactory.api
    val fbc = Web2AppAttribution.fbc
    val fbIp = Web2AppAttribution.fbIp
    val fbp = Web2AppAttribution.fbp
    val fbUa = Web2AppAttribution.fbUserAgent
    val fbAppData = Gson().toJson(AppData.create())
    val fbUser = Gson().toJson(FacebookUser())
    api.bindFacebookEvent(purchaseId, purchaseId, fbc, fbp, fbIp, fbUa, "GooglePlay", fbAppData, fbUser)
    // Stays null when productId is null, and the TikTok call then gets no content.
    var ttContent: String? = null
    if (productId != null) {
        // The price is the part before the first underscore: "9.99_monthly" gives 9.99, while
        // "premium_monthly" does not parse and gives 0.0.
        val prime = productId.split("_").firstOrNull()
        val price = prime?.toDoubleOrNull() ?: 0.0
        ttContent = Gson().toJson(EventProperty(
            contentType = "product",
            currency = "USD",
            value = price,
            contents = listOf(
                EventContent(
                    contentId = productId,
                    price = price
                )
            )
        ))
    }
    val ttClickId = Web2AppAttribution.ttclid
    val ttTtp = Web2AppAttribution.ttTtp
    val ttIp = Web2AppAttribution.ttIp
    val ttUa = Web2AppAttribution.ttUserAgent
    val ttPageUrl = Gson().toJson(TiktokPageUrl())
    val ttUser = Gson().toJson(TikTokUser())
    val ttEa = Gson().toJson(TiktokExtraAttribution.buildFromAttributionSource())
    api.bindTiktokEvent(
        purchaseId, purchaseId,
        ttContent, ttClickId,
        ttTtp, ttIp, ttUa,
        "GooglePlay", ttPageUrl, ttUser, ttEa
    )
}
