package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/** A restore succeeds with the first owned purchase; none, or a billing error, is a failure. */
class RestorePurchasesCallback(private val activity: BaseBillingActivity) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        activity.runOnUiThread {
            val purchase = purchases.firstOrNull()
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                activity.onPurchaseSuccess(purchase)
            } else {
                activity.onPurchaseError(null, result.debugMessage.ifEmpty { "No purchase to restore" })
            }
        }
    }
}
