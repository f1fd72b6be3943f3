/*
 * Reports paywall purchase outcomes to the app's own logger and, for successful purchases, to
 * AppsFlyer, Firebase and Facebook. logIapEvent and logSubscriptionEvent log every level with the
 * current episode attached. Only on SUCCESS, and only while PaywallManager.isRedeemSuccessful is
 * false, do they hand off to logRevenueEvent, which sends the revenue to the three SDKs and uses
 * logFirebasePurchase for the Firebase part.
 */
package paywall

import android.os.Bundle
import com.selnodex.models.SelnodexPaywallProduct
import com.android.billingclient.api.Purchase
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.cydetro.common.ContextProvider
import com.cydetro.movie.AppConstants
import app.shortvideo.BounceReporter
import scenario.PaywallScenario
import analytics2.AnalyticsLogger

/**
 * The transaction ID is added only for the purchase event and falls back to an empty string when
 * there is no purchase or order ID; other events carry just item, currency and value.
 */
fun logFirebasePurchase(eventName: String, product: SelnodexPaywallProduct, purchase: Purchase?) {
    val analytics = Firebase.analytics
    analytics.logEvent(eventName) {
        val productBundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, product.vendorProductId)
        }
        param(FirebaseAnalytics.Param.ITEMS, arrayOf(productBundle))
        param(FirebaseAnalytics.Param.CURRENCY, product.price.currencyCode)
        param(FirebaseAnalytics.Param.VALUE, product.price.amount.toDouble())
        if (eventName == "purchase") {
            param(FirebaseAnalytics.Param.TRANSACTION_ID, purchase?.orderId ?: "")
        }
    }
}

fun logIapEvent(
    scenario: PaywallScenario,
    level: EventLevel,
    product: SelnodexPaywallProduct? = null,
    purchase: Purchase? = null
) {
    val episode = BounceReporter.currentPlayingEpisode
    // Null parts print as the text null, so dramaId 12, episode 3, product p1 and scenario name X
    // give 12#3#p1#X, while no episode and no product give null#null#null#X.
    AnalyticsLogger.logEvent(
        event = level.iapEvent,
        value = "${episode?.dramaId}#${episode?.id}#${product?.vendorProductId}#${scenario.name}",
        dramaId = episode?.dramaId,
        vid = episode?.id,
        extra = product?.vendorProductId,
    )
    if (level == EventLevel.SUCCESS && !PaywallManager.isRedeemSuccessful) {
        logRevenueEvent("iap_success_value", product, purchase)
    }
}

/**
 * Same flow as logIapEvent, but the logged value is only the scenario name and revenue goes under
 * subs_success_value.
 */
fun logSubscriptionEvent(
    scenario: PaywallScenario,
    level: EventLevel,
    product: SelnodexPaywallProduct? = null,
    purchase: Purchase? = null
) {
    val episode = BounceReporter.currentPlayingEpisode
    AnalyticsLogger.logEvent(
        event = level.subscriptionEvent,
        value = scenario.name,
        dramaId = episode?.dramaId,
        vid = episode?.id,
        extra = product?.vendorProductId,
    )
    if (level == EventLevel.SUCCESS && !PaywallManager.isRedeemSuccessful) {
        logRevenueEvent("subs_success_value", product, purchase)
    }
}

fun logRevenueEvent(eventName: String, product: SelnodexPaywallProduct?, purchase: Purchase?) {
    if (product == null) return
    val contentType = AppConstants.contentType
    val contentId = product.vendorProductId
    val currency = product.price.currencyCode
    val revenue = product.price.amount.toDouble()

    val eventValues = mapOf(
        AFInAppEventParameterName.CONTENT_TYPE to contentType,
        AFInAppEventParameterName.CONTENT_ID to contentId,
        AFInAppEventParameterName.CURRENCY to currency,
        AFInAppEventParameterName.REVENUE to revenue,
    )
    // Without an application context nothing is sent to any of the three SDKs, since the Facebook
    // logger needs it too.
    val context = ContextProvider.appContext ?: return
    AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues)

    // Only the two known success event names continue past AppsFlyer; each also logs Firebase's
    // standard purchase event right after its mapped event.
    val firebaseEventName = when (eventName) {
        "subs_success_value" -> FirebaseAnalytics.Event.ADD_PAYMENT_INFO
        "iap_success_value" -> FirebaseAnalytics.Event.ADD_TO_CART
        else -> return
    }
    logFirebasePurchase(firebaseEventName, product, purchase)
    logFirebasePurchase(FirebaseAnalytics.Event.PURCHASE, product, purchase)

    val facebookEventName = when (eventName) {
        "subs_success_value" -> AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO
        "iap_success_value" -> AppEventsConstants.EVENT_NAME_ADDED_TO_CART
        else -> return
    }
    val logger = AppEventsLogger.newLogger(context)
    val bundle = Bundle().apply {
        putString(AppEventsConstants.EVENT_PARAM_CURRENCY, product.price.currencyCode)
        putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, product.vendorProductId)
        putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
    }
    // The amount is passed as the value to sum, with currency, product ID and content type as
    // parameters.
    logger.logEvent(facebookEventName, product.price.amount.toDouble(), bundle)
}
