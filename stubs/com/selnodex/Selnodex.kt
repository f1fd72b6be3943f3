// Stand-in for the Selnodex paywall SDK (a billing service, not served here): one in-process
// profile and the product catalog of paywalls.json. The store is never reachable, so every profile stays
// unpaid; only a test's own call to allowTestPurchase lets makePurchase record a purchase.
package com.selnodex

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.selnodex.errors.SelnodexError
import com.selnodex.listeners.OnProfileUpdatedListener
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexProfileParameters
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.utils.Callback
import com.selnodex.utils.ErrorCallback
import com.selnodex.utils.ImmutableList
import com.selnodex.utils.ImmutableMap
import com.selnodex.utils.SelnodexResult
import java.math.BigDecimal
import org.json.JSONObject
import java.util.UUID

object Selnodex {

    /** The products every placement offers, read from paywalls.json beside this class. */
    private val catalog: List<SelnodexPaywallProduct> by lazy {
        val json = Selnodex::class.java.getResourceAsStream("paywalls.json")!!.bufferedReader().use { it.readText() }
        val products = JSONObject(json).getJSONArray("products")
        (0 until products.length()).map { i ->
            val p = products.getJSONObject(i)
            val amount = p.getString("price")
            SelnodexPaywallProduct(
                p.getString("vendorProductId"),
                SelnodexPaywallProduct.Price(BigDecimal(amount), p.getString("currencyCode"), "$$amount"),
                p.getBoolean("subscription"),
            )
        }
    }

    private val main = Handler(Looper.getMainLooper())
    private var listener: OnProfileUpdatedListener? = null
    private var profileId = UUID.randomUUID().toString()
    private val attributes = LinkedHashMap<String, Any>()
    private val subscriptions = LinkedHashMap<String, SelnodexProfile.Subscription>()
    private val nonSubscriptions = LinkedHashMap<String, ImmutableList<SelnodexProfile.NonSubscription>>()
    private val testApproved = mutableSetOf<String>()

    fun activate(context: Context, apiKey: String) {
        if (apiKey.isEmpty()) throw IllegalArgumentException("apiKey is empty")
        // Each activation starts a new anonymous profile with no purchases.
        profileId = UUID.randomUUID().toString()
        attributes.clear()
        subscriptions.clear()
        nonSubscriptions.clear()
        testApproved.clear()
        post { notifyProfile() }
    }

    fun setOnProfileUpdatedListener(listener: OnProfileUpdatedListener?) {
        this.listener = listener
    }

    fun getProfile(callback: Callback<SelnodexResult<SelnodexProfile>>) =
        post { callback.onResult(SelnodexResult.Success(profile())) }

    fun getPaywall(placementId: String, locale: String, callback: Callback<SelnodexResult<SelnodexPaywall>>) = post {
        callback.onResult(SelnodexResult.Success(
            SelnodexPaywall(placementId, "$placementId-$locale", locale, true, catalog.map { it.vendorProductId })
        ))
    }

    fun getPaywallProducts(paywall: SelnodexPaywall, callback: Callback<SelnodexResult<List<SelnodexPaywallProduct>>>) =
        post { callback.onResult(SelnodexResult.Success(catalog.filter { it.vendorProductId in paywall.productIds })) }

    fun updateProfile(params: SelnodexProfileParameters, callback: ErrorCallback) = post {
        attributes.putAll(params.customAttributes)
        callback.onResult(null)
        notifyProfile()
    }

    fun makePurchase(
        activity: Activity,
        product: SelnodexPaywallProduct,
        callback: Callback<SelnodexResult<SelnodexPurchaseResult>>,
    ) = post {
        if (!testApproved.remove(product.vendorProductId)) {
            callback.onResult(SelnodexResult.Error(SelnodexError("Billing unavailable")))
            return@post
        }
        val token = UUID.randomUUID().toString()
        val purchase = Purchase(
            """{"orderId":"GPA.$token","productId":"${product.vendorProductId}","purchaseToken":"$token","purchaseState":1}""",
            ""
        )
        val id = product.vendorProductId
        if (product.isSubscription) {
            subscriptions[id] = SelnodexProfile.Subscription(id, isActive = true)
        } else {
            val bought = nonSubscriptions[id].orEmpty() + SelnodexProfile.NonSubscription(id, token, isSandbox = true)
            nonSubscriptions[id] = ImmutableList(bought)
        }
        val profile = profile()
        callback.onResult(SelnodexResult.Success(SelnodexPurchaseResult.Success(profile, purchase)))
        listener?.onProfileReceived(profile)
    }

    /** The store holds no purchases beyond those recorded here, so a restore returns the profile. */
    fun restorePurchases(callback: Callback<SelnodexResult<SelnodexProfile>>) =
        post { callback.onResult(SelnodexResult.Success(profile())) }

    /** For tests only: lets the next purchase of this product succeed. */
    fun allowTestPurchase(vendorProductId: String) {
        testApproved += vendorProductId
    }

    private fun profile() = SelnodexProfile(
        profileId,
        ImmutableMap(attributes),
        ImmutableMap(subscriptions),
        ImmutableMap(nonSubscriptions),
    )

    private fun notifyProfile() {
        listener?.onProfileReceived(profile())
    }

    private fun post(block: () -> Unit) {
        main.post(block)
    }
}
