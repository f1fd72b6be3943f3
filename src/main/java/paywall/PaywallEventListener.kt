/*
 * Connects Selnodex paywall UI callbacks to the app. Each purchase step is logged for the scenario
 * as a subscription or in-app event, and failures show a toast. A successful purchase or a paid
 * restore updates PaywallManager.profileLiveData and calls closeAction(true). Closing the paywall
 * calls closeAction(false), and OpenUrl actions start an ACTION_VIEW intent.
 */
package paywall

import analytics2.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.listeners.SelnodexUiDefaultEventListener
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import scenario.PaywallScenario

class PaywallEventListener(
    val scenario: PaywallScenario,
    val closeAction: (success: Boolean) -> Any?,
) : SelnodexUiDefaultEventListener() {

    override fun onActionPerformed(action: SelnodexUI.Action, context: Context) {
        // Only Close and OpenUrl are handled; any other action does nothing.
        when (action) {
            is SelnodexUI.Action.Close -> closeAction(false)
            is SelnodexUI.Action.OpenUrl ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
        }
    }

    override fun onPaywallShown(context: Context) {
        // The show event always goes through logIapEvent and has no product, even for subscription
        // paywalls.
        logIapEvent(scenario, EventLevel.SHOW)
    }

    override fun onPurchaseFailure(error: SelnodexError, product: SelnodexPaywallProduct, context: Context) {
        log(EventLevel.FAIL, product, null)
        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A finished purchase is stored (has_subs or has_iap, and sku_level counts purchases), logged,
     * bound to the web attribution (subscriptions), pushed to the profile, and closes the paywall as a success.
     */
    override fun onPurchaseFinished(result: SelnodexPurchaseResult, product: SelnodexPaywallProduct, context: Context) {
        // Any result other than Success is ignored, so nothing is stored or closed.
        if (result !is SelnodexPurchaseResult.Success) return
        val mmkv = MMKV.defaultMMKV()
        mmkv.putBoolean(if (product.isSubscription) "has_subs" else "has_iap", true)
        // Counts up from 0 with each success, so a third purchase stores 3.
        mmkv.putInt("sku_level", mmkv.getInt("sku_level", 0) + 1)
        log(EventLevel.SUCCESS, product, result.purchase)
        // Fallback order: the store order id, then the purchase token, then the profile id when
        // there is no purchase.
        val purchaseId = result.purchase?.orderId ?: result.purchase?.purchaseToken ?: result.profile.profileId
        if (product.isSubscription) {
            // Runs on the process lifecycle scope rather than a screen scope. Its exceptions go to
            // CoroutineErrorHandler, which drops them.
            ProcessLifecycleOwner.get().lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
                handleSubsSuccess(purchaseId, product.vendorProductId)
            }
        }
        PaywallManager.profileLiveData.value = result.profile
        // Runs after profileLiveData is set, so the attribute merge reads the new profile's custom
        // attributes.
        PaywallManager.syncProfileAttributes()
        closeAction(true)
    }

    override fun onPurchaseStarted(product: SelnodexPaywallProduct, context: Context) {
        log(EventLevel.START, product, null)
    }

    override fun onRestoreFailure(error: SelnodexError, context: Context) {
        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
    }

    override fun onRestoreStarted(context: Context) {
        AnalyticsLogger.logEvent("selnodex_restore_start", scenario.name)
    }

    /** The restored profile replaces the current one; a paid one closes the paywall as a success. */
    override fun onRestoreSuccess(profile: SelnodexProfile, context: Context) {
        PaywallManager.profileLiveData.value = profile
        if (ProfileNativeCheck.isPaid(profile)) closeAction(true)
    }

    /**
     * isSubscription alone picks the subscription or in-app logger for the start, fail and success
     * events.
     */
    private fun log(level: EventLevel, product: SelnodexPaywallProduct, purchase: Purchase?) {
        if (product.isSubscription) {
            logSubscriptionEvent(scenario, level, product, purchase)
        } else {
            logIapEvent(scenario, level, product, purchase)
        }
    }
}
