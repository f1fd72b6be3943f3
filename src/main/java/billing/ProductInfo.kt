package billing

import com.android.billingclient.api.ProductDetails

/** A subscription product as Play Billing describes it, with the price of its first offer. */
class ProductInfo(val details: ProductDetails) {
    val productId: String get() = details.productId
    val offerToken: String? get() = details.subscriptionOfferDetails?.firstOrNull()?.offerToken
    val price: String
        get() = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
            ?.firstOrNull()?.formattedPrice ?: ""
}
