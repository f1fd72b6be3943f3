// Stand-in for the Selnodex paywall SDK (a billing service, not served here): its data models.
package com.selnodex.models

import com.android.billingclient.api.Purchase
import com.selnodex.utils.ImmutableList
import com.selnodex.utils.ImmutableMap
import java.math.BigDecimal

class SelnodexPaywall(
    val placementId: String,
    val name: String,
    val locale: String,
    val hasViewConfiguration: Boolean,
    internal val productIds: List<String>,
)

class SelnodexPaywallProduct(
    val vendorProductId: String,
    val price: Price,
    val isSubscription: Boolean,
) {
    class Price(val amount: BigDecimal, val currencyCode: String, val localizedString: String)
}

class SelnodexProfile(
    val profileId: String,
    val customAttributes: ImmutableMap<String, Any>,
    val subscriptions: ImmutableMap<String, Subscription>,
    val nonSubscriptions: ImmutableMap<String, ImmutableList<NonSubscription>>,
) {
    class Subscription(val vendorProductId: String, val isActive: Boolean)

    class NonSubscription(val vendorProductId: String, val purchaseId: String, val isSandbox: Boolean)
}

class SelnodexProfileParameters private constructor(val customAttributes: Map<String, Any>) {
    class Builder {
        private val attributes = LinkedHashMap<String, Any>()
        fun withCustomAttribute(key: String, value: String) = apply { attributes[key] = value }
        fun withCustomAttribute(key: String, value: Double) = apply { attributes[key] = value }
        fun build() = SelnodexProfileParameters(attributes.toMap())
    }
}

sealed class SelnodexPurchaseResult {
    class Success(val profile: SelnodexProfile, val purchase: Purchase?) : SelnodexPurchaseResult()
    object UserCanceled : SelnodexPurchaseResult()
}
