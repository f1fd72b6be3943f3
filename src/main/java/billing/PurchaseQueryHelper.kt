package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams

object PurchaseQueryHelper {
    /** Asks Play Billing for the owned in-app products (inApp) or subscriptions. */
    fun queryPurchases(listener: PurchasesResponseListener, client: BillingClient, inApp: Boolean) {
        val type = if (inApp) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), listener)
    }
}
